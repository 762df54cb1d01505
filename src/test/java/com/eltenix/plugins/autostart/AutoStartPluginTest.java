/*
 * Drives the AutoStart Cordova plugin through CordovaCalls on a fully set up activity. It checks
 * that init stores the activity's class name in shared preferences, that the autostart flag set to
 * true reads back as the string "true", and that a boot-completed broadcast starts the activity
 * only while the flag is on.
 */
package com.eltenix.plugins.autostart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.eltenix.tsb.Eltenix;

import org.apache.cordova.CordovaCalls;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoStartPluginTest {
    /**
     * Statuses are compared as ordinals because getStatus returns an int.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    private Eltenix activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(Eltenix.class).setup().get();
    }

    private PluginResult call(String action, JSONArray args) throws Exception {
        return CordovaCalls.execute(activity, "AutoStart", action, args);
    }

    @Test
    public void initAndAutoStartFlag() throws Exception {
        assertEquals(OK, call("init", new JSONArray()).getStatus());
        assertEquals(Eltenix.class.getName(), activity.getSharedPreferences(AutoStartPlugin.PREF_NAME, 0)
                .getString(AutoStartPlugin.CLASSNAME_KEY, null));

        PluginResult set = call("setAutoStart", new JSONArray("[true]"));
        assertEquals(OK, set.getStatus());
        assertEquals("true", set.getStrMessage());
        assertEquals("true", call("getAutoStart", new JSONArray()).getStrMessage());
    }

    @Test
    public void setAutoStartWithoutArgumentAndUnknownAction() throws Exception {
        // setAutoStart with no argument sends an error result, while the plugin refuses an unknown
        // action, so CordovaCalls returns null.
        assertEquals(ERROR, call("setAutoStart", new JSONArray()).getStatus());
        assertNull(call("launchRocket", new JSONArray()));
    }

    @Test
    public void bootCompletedStartsEltenixOnlyWhenAutoStartIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // init runs before the broadcasts; as the first test shows, it writes the activity's class
        // name to preferences.
        call("init", new JSONArray());

        call("setAutoStart", new JSONArray("[false]"));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is handled on the main looper, so the looper is idled before checking for
        // a started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        call("setAutoStart", new JSONArray("[true]"));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Eltenix.class.getName(), started.getComponent().getClassName());
        assertEquals("Boot", started.getStringExtra("startMode"));
        // Other flags are masked off; only FLAG_ACTIVITY_NEW_TASK must be set, as a start from a
        // non-activity context requires.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
