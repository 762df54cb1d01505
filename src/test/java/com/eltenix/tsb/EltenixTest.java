/*
 * Starts the Eltenix activity under Robolectric and checks three things: the start page its
 * WebView loads, that a launch intent with startMode Boot moves the task to the back, and the
 * default uncaught exception handler it installs. That handler writes a crash report to a file in
 * the external files directory, then passes the exception on to the handler that was in place
 * before it, and it is removed again when the activity is destroyed.
 */
package com.eltenix.tsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.apache.cordova.CordovaCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EltenixTest {

    @Test
    public void launchLoadsStartPageFromConfig() {
        Eltenix activity = Robolectric.buildActivity(Eltenix.class).setup().get();

        // CordovaCalls is needed because appView is protected in CordovaActivity.
        WebView webView = (WebView) CordovaCalls.appView(activity).getView();
        String loaded = shadowOf(webView).getLastLoadedUrl();
        System.out.println("Eltenix loaded " + loaded);
        assertEquals("file:///android_asset/www/index.html", loaded);
        assertEquals("Eltenix", activity.getString(R.string.app_name));
    }

    @Test
    public void bootStartMovesTaskToBack() {
        Intent boot = new Intent().putExtra("startMode", "Boot");
        Eltenix booted = Robolectric.buildActivity(Eltenix.class, boot).setup().get();
        assertTrue(shadowOf(booted).isTaskMovedToBack());

        Eltenix normal = Robolectric.buildActivity(Eltenix.class).setup().get();
        assertFalse(shadowOf(normal).isTaskMovedToBack());
    }

    @Test
    public void uncaughtExceptionIsWrittenThenHandedOn() throws Exception {
        // The original default handler is saved and restored in finally, so later tests run with
        // it whatever this test's outcome.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler testHandler = (thread, e) -> handedOn[0] = e;
        // Installed before setup so the activity chains to it, and handedOn records what it
        // receives.
        Thread.setDefaultUncaughtExceptionHandler(testHandler);
        try {
            ActivityController<Eltenix> controller = Robolectric.buildActivity(Eltenix.class).setup();
            Eltenix activity = controller.get();
            RuntimeException crash = new RuntimeException("test crash");
            // Calls whatever handler is now the default, which should be the one the activity
            // installed during setup.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            String written = new String(Files.readAllBytes(
                    new File(activity.getExternalFilesDir(null), "eltenix_exceptions.txt").toPath()));
            assertTrue(written.startsWith("Date: "));
            assertTrue(written.contains("java.lang.RuntimeException: test crash"));
            // The report must hold the stack trace; a frame from this test class shows where the
            // exception was created.
            assertTrue(written.contains("at com.eltenix.tsb.EltenixTest"));
            assertSame(crash, handedOn[0]);

            // A destroyed activity, e.g. one recreated on rotation, no longer holds the handler
            controller.destroy();
            assertSame(testHandler, Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
