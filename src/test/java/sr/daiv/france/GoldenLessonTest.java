/*
 * Drives a full lesson screen from the catalogue and checks what it does: timed text playback,
 * phone-call pausing, drag-to-seek, language mode, unit switching, word and note tabs, and text
 * sizing. The lesson helper taps through the catalogue grid and turns the recorded intent into a
 * GoldenActivity controller. The field helper then reads private state such as the text fragment,
 * its MediaPlayer and the LrcView's lines, so each assertion sees what the user would hear and
 * see. A second test recreates the activity, and a third replaces decryption so the screen has to
 * report unreadable data and close.
 */
package sr.daiv.france;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sr.daiv.france.activity.GoldenActivity;
import sr.daiv.france.activity.ScrollingActivity;
import sr.daiv.france.fragment.LessonLrcFragment;
import sr.daiv.france.util.DesUtil;
import sr.daiv.france.views.lrcview.LrcLine;
import sr.daiv.france.views.lrcview.LrcView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall portrait qualifier gives every page enough room to lay out its rows, which the
 * getChildAt lookups in these tests need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class GoldenLessonTest {

    /** Opens a lesson from the catalogue as the user does. */
    private static ActivityController<GoldenActivity> lesson(String title) throws Exception {
        // Each lesson opens from a catalogue that AppHost has just started, so the grid starts
        // with its groups collapsed.
        ScrollingActivity catalogue = AppHost.catalogue();
        RecyclerView grid = catalogue.findViewById(R.id.main_rcy);
        // The group must be expanded before its lesson rows exist in the grid; the second tap
        // records a started intent, which Robolectric does not launch, so the intent is handed to
        // buildActivity by hand.
        AppHost.tap(grid, "金典的法语课程");
        AppHost.tap(grid, title);
        ActivityController<GoldenActivity> controller = Robolectric.buildActivity(GoldenActivity.class,
                shadowOf(catalogue).getNextStartedActivity()).setup();
        AppHost.idle(100);
        return controller;
    }

    private static Object field(Object owner, String name) throws Exception {
        // Fields are looked up on the owner's runtime class, so private members of the concrete
        // activity, fragment or view are reachable.
        return AppHost.field(owner.getClass(), name).get(owner);
    }

    private static void tab(GoldenActivity golden, int position) {
        ((TabLayout) golden.findViewById(R.id.tabs)).getTabAt(position).select();
        // Idling half a second after selecting a tab lets the pager settle before its page views
        // are queried.
        AppHost.idle(500);
    }

    @Test
    public void aLessonPlaysItsTextInStepSwitchesUnitsAndModesAndShowsWordsAndNotes() throws Exception {
        ActivityController<GoldenActivity> controller = lesson("Où vas-tu? \n 你去哪里？");
        GoldenActivity golden = controller.get();
        LessonLrcFragment text = (LessonLrcFragment) field(golden, "lrcFragment");
        LrcView lrc = golden.findViewById(R.id.lrcview);
        List<LrcLine> lines = (List<LrcLine>) field(lrc, "lrcLines");
        // The first unit has six timed lines, each stored as its French part and its Chinese part
        // joined by a caret.
        assertEquals(6, lines.size());
        assertEquals("Bonjour, Pierre ! Où vas-tu ?^你好，皮埃尔！你去哪里？", lines.get(0).content);
        MediaPlayer player = (MediaPlayer) field(text, "mediaPlayer");
        assertTrue(player.isPlaying());
        CheckBox play = golden.findViewById(R.id.btn_play);
        assertTrue(play.isChecked());
        Thread.sleep(5300); // the text moves on its own clock, once a second
        ShadowLooper.idleMainLooper();
        // About 5.3 seconds of real time have moved the highlighted line from index 0 to index 1.
        assertEquals(1, field(lrc, "currentLine"));

        // Unchecking and rechecking the play box pauses and resumes the same MediaPlayer instance,
        // with no new player created.
        play.setChecked(false);
        assertFalse(player.isPlaying());
        play.setChecked(true);
        assertTrue(player.isPlaying());
        // A ringing call pauses playback and a return to idle resumes it, through the listener the
        // fragment registers with TelephonyManager.
        shadowOf(golden.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isPlaying());
        shadowOf(golden.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlaying());

        long now = SystemClock.uptimeMillis();
        lrc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        lrc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 400 - 3 * lrc.textSize - 5, 0));
        lrc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400 - 3 * lrc.textSize - 5, 0));
        assertEquals(4, field(lrc, "currentLine"));
        AppHost.idle(0);
        assertEquals(14500, player.getCurrentPosition());

        // The French-only menu item sets the static LrcView.layoutMode to -1 and saves the same
        // value under "isBilingual".
        golden.onOptionsItemSelected(((Toolbar) golden.findViewById(R.id.toolbar)).getMenu().findItem(R.id.onlyfr));
        assertEquals(-1, LrcView.layoutMode);
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(golden).getInt("isBilingual", 0));

        Spinner units = golden.findViewById(R.id.spinner);
        assertEquals(3, units.getCount());
        // A new unit rebuilds the text view, so the view is looked up again. The mode stays at -1
        // because it lives in a static field, not in the old view.
        units.setSelection(1);
        AppHost.idle(500);
        lrc = golden.findViewById(R.id.lrcview);
        assertEquals("Où vas-tu, Marie ?^玛丽，你去哪里？", ((List<LrcLine>) field(lrc, "lrcLines")).get(0).content);
        assertEquals(-1, LrcView.layoutMode);

        tab(golden, 1);
        ListView words = golden.findViewById(android.R.id.list);
        // The word tab lists seven rows; each row shows the French word in R.id.en and its
        // translation in R.id.cn.
        assertEquals(7, words.getCount());
        assertEquals("la gare", ((TextView) words.getChildAt(1).findViewById(R.id.en)).getText());
        assertEquals("火车站", ((TextView) words.getChildAt(1).findViewById(R.id.cn)).getText());

        tab(golden, 2);
        ScrollView notes = golden.findViewById(R.id.parentLayout);
        TextView note = (TextView) notes.getChildAt(0);
        assertTrue(note.getText().toString().startsWith("\n1. Où vas-tu ? 用来询问去处"));
        ImageButton plus = golden.findViewById(R.id.btn_plus);
        // The size starts at 25 and goes up by 1 per click, so six clicks reach the cap of 31. A
        // seventh click only shows a toast and leaves the stored size at 31.
        for (int i = 0; i < 6; i++) plus.performClick();
        assertEquals(31f, PreferenceManager.getDefaultSharedPreferences(golden).getFloat("StudyTextSizeDefault", 0), 0);
        ShadowToast.reset();
        plus.performClick();
        assertEquals("够大了~又不瞎", ShadowToast.getTextOfLatestToast());
        assertEquals(31 * note.getResources().getDisplayMetrics().scaledDensity, note.getTextSize(), 0.01);
        AppHost.idle(100);
        // Once the handlers have run, the word list uses the same size as the notes, so one
        // setting covers both tabs.
        assertEquals(31 * note.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) words.getChildAt(1).findViewById(R.id.cn)).getTextSize(), 0.01);
        ImageButton minus = golden.findViewById(R.id.btn_minus);
        // From 31, twenty-two clicks of 1 reach the floor of 9, and the next click shows the
        // matching toast.
        for (int i = 0; i < 22; i++) minus.performClick();
        assertEquals(9f, PreferenceManager.getDefaultSharedPreferences(golden).getFloat("StudyTextSizeDefault", 0), 0);
        minus.performClick();
        assertEquals("够小了~视力100？", ShadowToast.getTextOfLatestToast());
        // The fragment and its player are read again here, because the unit switch may have
        // replaced them.
        text = (LessonLrcFragment) field(golden, "lrcFragment");
        player = (MediaPlayer) field(text, "mediaPlayer");
        // Destroying the activity must release the player, which leaves it in END, and unregister
        // the call listener with LISTEN_NONE. The shadow keeps the last listener it was given, and
        // that must be the fragment's own.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        ShadowTelephonyManager phone = shadowOf(golden.getSystemService(TelephonyManager.class));
        assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
        assertTrue(phone.getListener() == field(text, "callStateListener"));
    }

    @Test
    public void aTurnedScreenBuildsTheLessonsPagesAgainFromItsData() throws Exception {
        ActivityController<GoldenActivity> controller = lesson("Où vas-tu? \n 你去哪里？");
        ((Spinner) controller.get().findViewById(R.id.spinner)).setSelection(1);
        AppHost.idle(500);
        // recreate() stands in for a screen turn. The unit chosen before it, the playing text and
        // the seven-word list all have to come back from the lesson's data.
        controller.recreate();
        AppHost.idle(500);
        GoldenActivity golden = controller.get();
        LrcView lrc = golden.findViewById(R.id.lrcview);
        assertEquals("Où vas-tu, Marie ?^玛丽，你去哪里？", ((List<LrcLine>) field(lrc, "lrcLines")).get(0).content);
        assertTrue(((MediaPlayer) field(field(golden, "lrcFragment"), "mediaPlayer")).isPlaying());
        tab(golden, 1);
        assertEquals(7, ((ListView) golden.findViewById(android.R.id.list)).getCount());
        tab(golden, 2);
        golden.findViewById(R.id.btn_plus).performClick();
        // Preferences are fresh in each test, so one click from the default 25 gives 26.
        assertEquals(26f, PreferenceManager.getDefaultSharedPreferences(golden).getFloat("StudyTextSizeDefault", 0), 0);
    }

    /** Lesson text that no longer decrypts, as with a wrong key. */
    @Implements(DesUtil.class)
    public static class UnreadableText {
        @Implementation
        public static String decrypt(String message, String key) {
            // Returning an empty string for every input matches what the real decrypt returns for
            // a wrong key, as LessonTextTest shows.
            return "";
        }
    }

    /**
     * The app's util package must be instrumented before Robolectric can apply the shadow to
     * DesUtil, which is the app's own class.
     */
    @Test
    @Config(shadows = UnreadableText.class, instrumentedPackages = "sr.daiv.france.util")
    public void unreadableLessonDataSaysSoAndCloses() throws Exception {
        ActivityController<GoldenActivity> controller = lesson("Qui est-ce? \n 这是谁？");
        GoldenActivity golden = controller.get();
        assertEquals("未知错误,解析数据失败", AppHost.snackbar(golden));
        // The error appears as a snackbar first; the activity finishes only after a delay that two
        // seconds of idling cover.
        assertFalse(golden.isFinishing());
        AppHost.idle(2000);
        assertTrue(golden.isFinishing());
    }
}
