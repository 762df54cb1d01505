package org.apache.cordova;

/**
 * Test helper: reaches CordovaActivity's protected appView from the tests.
 */
public class AppViews {
    public static CordovaWebView of(CordovaActivity activity) {
        return activity.appView;
    }
}
