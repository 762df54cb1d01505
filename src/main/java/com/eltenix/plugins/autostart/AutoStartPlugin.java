/*
 * Stores two values in private shared preferences: the class name of the hosting activity and a
 * boolean auto-start flag. The "init", "getAutoStart" and "setAutoStart" actions from the web side
 * read and write them. AutoStartReceiver reads the same values at boot, so "init" must have run
 * once before any launch can happen.
 */
package com.eltenix.plugins.autostart;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class AutoStartPlugin extends CordovaPlugin {
	// Name of the shared preferences
	public static final String PREF_NAME = "AutoStartPlugin";
	// Name of the autostart flag within the shared preferences
	public static final String FLAG_KEY = "autostart";
	/**
	 * Key for the activity class name that "init" writes and the receiver reads at boot.
	 */
	public static final String CLASSNAME_KEY = "classname";
	public static final String TAG = "AutoStartPlugin";
		
	public AutoStartPlugin() {		
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
			// Stays true for the three known actions even when one fails, because failures go
			// through callbackContext.error; only an unknown action returns false.
			boolean retval = true;

			if ("init".equals(action)) {
				try {
					SharedPreferences settings = cordova.getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// The runtime class of the current activity is saved so the receiver can
					// relaunch exactly that activity.
					editor.putString(CLASSNAME_KEY, this.cordova.getActivity().getClass().getName());
					// commit writes synchronously, so the value is stored before success is sent.
					editor.commit();

					Log.d(TAG, "Auto start initialized");
					callbackContext.success();
				}
				catch(Exception e) {
					callbackContext.error(e.toString());
				}
			}
			else if ("getAutoStart".equals(action)) {				
				try {
					// The flag reads as false if setAutoStart has never been called.
					boolean autoStart = cordova.getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(FLAG_KEY, false);
					// The flag is sent back as the text "true" or "false", not as a JSON boolean.
					callbackContext.success(Boolean.toString(autoStart));
				}
				catch (Exception e) {
					callbackContext.error(e.toString());
				}
			}
			else if ("setAutoStart".equals(action)) {
				try {
					// A missing or non-boolean first argument throws JSONException here, which is
					// caught below and sent as an error.
					boolean autoStart = args.getBoolean(0);

					SharedPreferences settings = cordova.getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();					
					editor.putBoolean(FLAG_KEY, autoStart);					
					editor.commit();
					
					// Return the current state
					callbackContext.success(Boolean.toString(autoStart));
				}
				catch (Exception e) {
					callbackContext.error(e.toString());
				}
			}
      		else {
        		retval = false;
      		}

			return retval;
	}

}
