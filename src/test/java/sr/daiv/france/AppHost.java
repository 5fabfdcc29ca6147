/*
 * Helpers shared by the Robolectric tests. launch grants two permissions, gives every media source
 * a 22-second duration, clears the app's cached database handle and starts the launch activity;
 * catalogue builds on it to reach ScrollingActivity. Later activities are built from the intents
 * the previous activity recorded, so navigation follows the app's own startActivity calls. Waiting
 * is done with idle, which moves the main looper's virtual clock, combined with real sleeps where
 * a helper polls.
 */
package sr.daiv.france;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import sr.daiv.france.activity.HotestActivity;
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
        // MediaInfo(22000, 0): every data source reports a duration of 22000 ms and prepares with
        // no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(22000, 0));
        // Done before any activity starts, so none of them sees the previous test's handle.
        forgetDatabase();
        // getLaunchIntentForPackage names the activity the manifest marks as MAIN and LAUNCHER;
        // start builds whatever class that is.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Robolectric closed the last test's database; the app keeps its handle in a static field. */
    public static void forgetDatabase() throws Exception {
        // The first null is the instance, since the field is static; the second is the value
        // stored.
        field(RecordDao.class, "database").set(null, null);
    }

    /** A field of the app's that its tests read or set, made accessible. */
    public static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // getDeclaredField finds only fields declared on that exact class, not inherited ones;
        // setAccessible lets non-public fields be read and written.
        field.setAccessible(true);
        return field;
    }

    /** Starts the app and follows the splash to the catalogue, once its first-run copy is done. */
    public static ScrollingActivity catalogue() throws Exception {
        Activity splash = launch(true);
        // 2100 ms of looper time lets the splash request the next activity before its intent is
        // read.
        idle(2100);
        ScrollingActivity catalogue = (ScrollingActivity) follow(splash);
        // Polls the firstInSplash preference until it turns false, running due looper tasks each
        // round, for at most about 5 s (100 × 50 ms); it returns even if the flag never turns
        // false.
        for (int i = 0; i < 100 && PreferenceManager.getDefaultSharedPreferences(catalogue)
                .getBoolean("firstInSplash", true); i++) {
            Thread.sleep(50);
            idle(0);
        }
        return catalogue;
    }

    /** Starts the activity that the given one asked for. */
    public static Activity follow(Activity from) throws Exception {
        // Each call takes the next intent the activity recorded, so calling it twice moves through
        // the intents in order.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the activity that the given one asked for, checking it is the expected one. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A wrong activity fails with a readable assertion rather than a cast error.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected.cast(start(intent));
    }

    /** Taps the catalogue row showing the given text. */
    public static void tap(RecyclerView grid, String text) {
        // Searches only the rows laid out now and casts each one to TextView, which holds for
        // GroupedAdapter's rows. The text must match exactly.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().toString().equals(text)) {
                grid.getChildAt(i).performClick();
                // 100 ms of looper time lets the click's work, such as opening a group or starting
                // a screen, run before returning.
                idle(100);
                return;
            }
        }
        throw new AssertionError(text + " is not shown");
    }

    /** Opens a phrasebook topic from the catalogue as the user does. */
    public static HotestActivity topic(String name) throws Exception {
        ScrollingActivity catalogue = catalogue();
        RecyclerView grid = catalogue.findViewById(R.id.main_rcy);
        tap(grid, "常用的法语口语");
        // The first tap opens the phrasebook group, so its topic rows exist by the time of this
        // second tap.
        tap(grid, name);
        return follow(catalogue, HotestActivity.class);
    }

    /**
     * Depth-first search that returns the first view, the given one included, that is an instance
     * of type, or null when there is none.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the snackbar the activity shows. */
    public static String snackbar(Activity activity) {
        // Idles first so that a snackbar posted by a click is on screen; returns null when there
        // is none.
        idle(100);
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    public static void idle(long millis) {
        // Runs every main-looper task due within the next millis of virtual time; 0 runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Needs an intent with an explicit component, since its class name decides which activity
        // is built.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
