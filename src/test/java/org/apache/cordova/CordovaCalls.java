package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Test helper: reaches CordovaActivity's protected appView, and calls a registered plugin
 * as PluginManager.exec does, recording the result that the plugin sends.
 */
public class CordovaCalls {
    public static CordovaWebView appView(CordovaActivity activity) {
        return activity.appView;
    }

    /**
     * @return the result the plugin sent, or null when it refused the action
     */
    public static PluginResult execute(CordovaActivity activity, String feature, String action, JSONArray args) throws JSONException {
        final PluginResult[] sent = new PluginResult[1];
        CallbackContext callbackContext = new CallbackContext("test", activity.appView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                sent[0] = pluginResult;
            }
        };
        boolean accepted = activity.appView.getPluginManager().getPlugin(feature).execute(action, args, callbackContext);
        return accepted ? sent[0] : null;
    }
}
