/*
 * When boot completes, reads the preferences that AutoStartPlugin writes. If the flag is true and
 * a class name was saved, it starts that activity in a new task with a start-mode extra.
 */
package com.eltenix.plugins.autostart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class AutoStartReceiver extends BroadcastReceiver {
  private static final String START_MODE_BOOT = "Boot";
  private static final String START_MODE_NAME = "startMode";

  @Override
  public void onReceive(Context context, Intent intent) {
    // Any other broadcast delivered to this receiver is ignored.
    if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
      SharedPreferences settings = context.getSharedPreferences(AutoStartPlugin.PREF_NAME, Context.MODE_PRIVATE);
      boolean autoStart = settings.getBoolean(AutoStartPlugin.FLAG_KEY, false);
      // Null until the plugin's "init" action has stored a class name, which blocks the launch
      // below.
      String className = settings.getString(AutoStartPlugin.CLASSNAME_KEY, null);

      Log.d(AutoStartPlugin.TAG, "Boot completion received, auto start: " + autoStart + ", " + className);

      // If auto start is activated and there is a class name for the activity
      if(autoStart && className != null)
      {
        Intent targetIntent = new Intent();
        targetIntent.setClassName(context, className);
        // A receiver's context is not an activity, so starting an activity from it needs this
        // flag.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Set the start mode
        targetIntent.putExtra(START_MODE_NAME, START_MODE_BOOT);

        Log.d(AutoStartPlugin.TAG, "Auto starting activity " + className);

        context.startActivity(targetIntent);
      }
    }
  }
}
