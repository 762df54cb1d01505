/*
 * Exposes the WebView cookie store to the web side through four actions. "init" turns on cookie
 * acceptance, including for file URLs, and caches the shared CookieManager; the other three
 * actions use that cached instance. Before "init" the field is null, so any other action throws
 * and its catch reports the exception text as an error. Known actions return true whether they
 * succeed or fail; anything else returns false.
 */
package com.eltenix.plugins.cookiemanager;

import android.util.Log;
import android.webkit.CookieManager;

import java.net.HttpCookie;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CookieManagerPlugin extends CordovaPlugin {

  private static final String TAG = "CookieManagerPlugin";
  /**
   * Assigned only by "init"; null until then.
   */
  private CookieManager cookieManager;

  public CookieManagerPlugin() {}

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    boolean result = false;

    if ("init".equals(action)) {
      try {
        // Set on the class before getInstance is called, so it is in place when the instance is
        // obtained.
        CookieManager.setAcceptFileSchemeCookies(true);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Log.d(TAG, "Cookie manager initialized");
        callbackContext.success();
      } catch(Exception e) {
        callbackContext.error(e.toString());
      }
      result = true;
    } else if ("clearAllCookies".equals(action)) {
      try {
        cookieManager.removeAllCookie();
        Log.d(TAG, "All cookies cleared");
        callbackContext.success();
      } catch (Exception e) {
        callbackContext.error(e.toString());
      }
      result = true;
    } else if ("getCookie".equals(action)) {
      try {
        String url = args.getString(0);
        String name = args.getString(1);
        String cookieHeader = cookieManager.getCookie(url);
        // No cookie header when the URL has no cookies
        String[] cookies = cookieHeader == null ? new String[0] : cookieHeader.split(";");

        for(int i=0; i < cookies.length; i++) {
          // Parse cookie and find desired one
          List<HttpCookie> cookieFromHeader = HttpCookie.parse(cookies[i]);
          for (HttpCookie cookie : cookieFromHeader) {
            if (name.equals(cookie.getName())) {
              String value = cookie.getValue();
              Log.d(TAG, "Cookie " + name + " found for URL " + url + ":" + value);
              callbackContext.success(value);
              // Returns at the first match, so a later cookie with the same name is never looked
              // at.
              return true;
            }
            else {
              Log.d(TAG, "Cookie '" + cookie.getName() + "' for URL " + url + " is not what we want.");
            }
          }
        }

        Log.d(TAG, "Cookie " + name + " not found in URL " + url + "'s cookie header '" + cookieHeader + "'");
        // Reached when no piece matched, including a null header; the error text includes the
        // header, and a null one prints as "null".
        callbackContext.error("Cookie " + name + " not found in URL " + url + "'s cookie header '" + cookieHeader + "'");
      } catch(Exception e) {
        callbackContext.error(e.toString());
      }
      result = true;
    } else if ("setCookie".equals(action)) {
      try {
        String url = args.getString(0);
        String key = args.getString(1);
        String value = args.getString(2);
        // Writes a bare "key=value" pair with no attributes; the value is echoed back on success.
        cookieManager.setCookie(url, key + "=" + value);
        Log.d(TAG, "Cookie " + key + " for URL " + url + " set to " + value);
        callbackContext.success(value);
      } catch (Exception e) {
        callbackContext.error(e.toString());
      }
      result = true;
    }

    return result;
  }

}
