/*
 * Robolectric checks of the splash screen's two paths. With the permissions granted, it shows one
 * of the app's sentences and opens the scrolling catalogue only once two seconds have passed,
 * since the ad stubs never have an ad. With a permission refused, it shows a toast, opens the
 * app's settings page and finishes without going on. Time moves only through AppHost.idle, and
 * started intents are read from the activity's shadow: getNextStartedActivity takes an intent off
 * the queue, while peekNextStartedActivity leaves it there.
 */
package sr.daiv.france;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import sr.daiv.france.activity.ScrollingActivity;
import sr.daiv.france.activity.SplashActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsASentenceThenOpensTheCatalogueAfterTwoSecondsWithoutAnAd() throws Exception {
        // The splash stays at least 2 s after asking for the ad, counted on the wall clock, so a
        // first start warms the classes up and the second one is timed.
        Activity warmUp = AppHost.launch(true);
        // 2100 ms passes the 2 s minimum with 100 ms to spare, so the warm-up splash must already
        // have started its next screen.
        AppHost.idle(2100);
        assertTrue(shadowOf(warmUp).getNextStartedActivity() != null);
        Activity splash = AppHost.launch(true);
        assertTrue(splash instanceof SplashActivity);
        // The sentence is shown after two blank lines, with each '|' of the resource turned into a
        // line break: an entry "a|b" must appear as "\n\na\nb". The shown text is the assertion's
        // message, so a failure prints it.
        String shown = ((TextView) splash.findViewById(R.id.splash_holder)).getText().toString();
        assertTrue(shown, Arrays.stream(splash.getResources().getStringArray(R.array.beauty))
                .anyMatch(sentence -> shown.equals("\n\n" + sentence.replace("|", "\n"))));

        // At 1500 ms the 2 s minimum has not run out, so nothing may have been started yet.
        AppHost.idle(1500);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // 600 ms more makes 2100 ms in all, past the minimum, so the catalogue must be started
        // now.
        AppHost.idle(600);
        AppHost.follow(splash, ScrollingActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDeniedPermissionOpensTheAppSettingsAndFinishes() throws Exception {
        // With false, the splash has to ask for its permissions, and the request can then be
        // answered by hand.
        Activity splash = AppHost.launch(false);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(splash).getNextStartedActivity(); // the permission dialog

        // Only the second of the two permissions is refused, and that alone must take the refusal
        // path.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app's own package, given as a package: URI.
        assertEquals("package:sr.daiv.france", settings.getDataString());
        assertTrue(splash.isFinishing());
        // Once finished, the splash must start nothing more, even after 3 s, longer than the
        // catalogue's 2 s wait.
        AppHost.idle(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
