package com.eltenix.tsb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.PrintStream;
import java.util.Date;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LOG;

/**
 * Eltenix activity.
 *
 */
public class Eltenix extends CordovaActivity 
{
  // Constants
  private static final String START_MODE_BOOT = "Boot";
  private static final String START_MODE_NAME = "startMode";
  private static final String TAG = "EltenixActivity";

  // Global handler installed by this activity, and the one it hands exceptions to
  private Thread.UncaughtExceptionHandler exceptionHandler;
  private Thread.UncaughtExceptionHandler oldHandler;

  /**
   * Called when the activity is first created.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    // Base class implementation
    super.onCreate(savedInstanceState);
  
    if (this.appView != null) {
      this.appView.getPluginManager().postMessage("onCreate", this);
    }
    
    super.init();

    // Set by <content src="index.html" /> in config.xml
    super.loadUrl(Config.getStartUrl());

    Intent launchIntent = getIntent();
    if(launchIntent != null)
    {
      if (launchIntent.hasExtra(START_MODE_NAME)) 
      {
        String startMode = launchIntent.getStringExtra(START_MODE_NAME);

        Log.d(TAG, "Eltenix started with start mode = " + startMode);

        // Started at boot: keep the activity in the background
        if(START_MODE_BOOT.equals(startMode))
        {
          moveTaskToBack(true);
        }
      }
      else {
        Log.d(TAG, "Eltenix started without start mode parameter");
      }
    }
    else {
      Log.w(TAG, "Intent is null.");
    }

    // Write uncaught exceptions to a file, then hand them to the previous handler
    oldHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(
        exceptionHandler = new Thread.UncaughtExceptionHandler() {
          @Override
          public void uncaughtException(Thread thread, Throwable throwable) {
            PrintStream out = null;
            Context context = getApplicationContext();
            File f = new File(context.getExternalFilesDir(null), "eltenix_exceptions.txt");
            try {
              out = new PrintStream(f);
              out.println("Date: " + new Date());
              throwable.printStackTrace(out);
            } catch (Exception e) {
              LOG.e(TAG, "Couldn't write to the damn file");
            } finally {
              if (out != null) {
                try {
                  out.close();
                } catch (Exception e) {
                  LOG.e(TAG, "Coulnd't close the damn file");
                }
              }
            }
            if (oldHandler != null) {
              oldHandler.uncaughtException(thread, throwable);
            } else {
              System.exit(2);
            }
          }
        }
    );
  }

  @Override
  protected void onStart() {
    super.onStart();

    if (this.appView != null) {
      this.appView.getPluginManager().postMessage("onStart", this);
    }
  }
  
  @Override
  protected void onStop() {
    super.onStop();

    if (this.appView != null) {
      this.appView.getPluginManager().postMessage("onStop", this);
    }
  }

  @Override
  public void onDestroy() {
    // Give back the previous handler, so a recreated activity doesn't wrap this one
    if (Thread.getDefaultUncaughtExceptionHandler() == exceptionHandler) {
      Thread.setDefaultUncaughtExceptionHandler(oldHandler);
    }
    super.onDestroy();
  }
}
