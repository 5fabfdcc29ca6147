package sr.daiv.france;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import sr.daiv.france.activity.ScrollingActivity;
import sr.daiv.france.cache.RecordDao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: starts the app as its launcher does, grants what the user
 * grants, tells the media player its clips, and lets time pass.
 */
public class AppHost {

    /** Starts the launcher activity from the package manager's launch intent. */
    public static Activity launch(boolean grantPermissions) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (grantPermissions) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(22000, 0));
        // Robolectric closed the last test's database; the app keeps its handle in a static field.
        Field database = RecordDao.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the app and follows the splash to the catalogue, once its first-run copy is done. */
    public static ScrollingActivity catalogue() throws Exception {
        Activity splash = launch(true);
        idle(2100);
        ScrollingActivity catalogue = (ScrollingActivity) follow(splash);
        for (int i = 0; i < 100 && PreferenceManager.getDefaultSharedPreferences(catalogue)
                .getBoolean("firstInSplash", true); i++) {
            Thread.sleep(50);
            idle(0);
        }
        return catalogue;
    }

    /** Starts the activity that the given one asked for. */
    public static Activity follow(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the activity that the given one asked for, checking it is the expected one. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
