/*
 * Calls the CookieManager Cordova plugin through CordovaCalls after an init that must succeed. It
 * sets cookies for one URL, reads them back by name and clears them all. String arguments go into
 * a JSONArray in order, so setCookie takes url, name and value, and getCookie takes url and name.
 */
package com.eltenix.plugins.cookiemanager;

import static org.junit.Assert.assertEquals;

import com.eltenix.tsb.Eltenix;

import org.apache.cordova.CordovaCalls;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieManagerPluginTest {
    private static final String URL = "https://eltenix.example/";

    private Eltenix activity;

    @Before
    public void launchAndInit() throws Exception {
        activity = Robolectric.buildActivity(Eltenix.class).setup().get();
        assertEquals(PluginResult.Status.OK.ordinal(), call("init").getStatus());
    }

    private PluginResult call(String action, String... args) throws Exception {
        return CordovaCalls.execute(activity, "CookieManager", action, new JSONArray(args));
    }

    @Test
    public void setAndGetCookies() throws Exception {
        // setCookie replies with the value it stored.
        assertEquals("abc", call("setCookie", URL, "session", "abc").getStrMessage());
        call("setCookie", URL, "lang", "de");

        assertEquals("abc", call("getCookie", URL, "session").getStrMessage());
        assertEquals("de", call("getCookie", URL, "lang").getStrMessage());

        PluginResult missing = call("getCookie", URL, "user");
        assertEquals(PluginResult.Status.ERROR.ordinal(), missing.getStatus());
        // A missing cookie gives an error whose message starts with "Cookie <name> not found";
        // only that prefix is checked.
        assertEquals(true, missing.getStrMessage().startsWith("Cookie user not found"));
    }

    @Test
    public void clearAllCookies() throws Exception {
        call("setCookie", URL, "session", "abc");
        // After clearAllCookies the earlier session cookie reads as missing.
        assertEquals(PluginResult.Status.OK.ordinal(), call("clearAllCookies").getStatus());
        PluginResult cleared = call("getCookie", URL, "session");
        assertEquals(PluginResult.Status.ERROR.ordinal(), cleared.getStatus());
        assertEquals(true, cleared.getStrMessage().startsWith("Cookie session not found"));
    }
}
