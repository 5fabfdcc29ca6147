/*
 * Robolectric tests that drive the alphabet screen and the phoneme video dialog through the real
 * catalogue, using AppHost to launch the app, tap rows and advance the main looper. Sound checks
 * read the ShadowSoundPool behind SoundManager's static soundPool field. A letter shown in a grid
 * is mapped back to its sound through its index in AppConfig.letterImages, which works only while
 * that array and Sounds.RES_IDS keep the same a-to-z order. Each test starts from its own launch.
 */
package sr.daiv.france;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import sr.daiv.france.activity.AlphabetActvitiy;
import sr.daiv.france.activity.ScrollingActivity;
import sr.daiv.france.data.Sounds;
import sr.daiv.france.util.SoundManager;
import sr.daiv.france.views.VideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen matters because the tests reach rows and cells through getChildAt, which finds
 * only items that have been laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AlphabetAndVideoTest {

    /**
     * Read by reflection through AppHost.field, so the name must match SoundManager's field
     * exactly.
     */
    private static ShadowSoundPool sounds() throws Exception {
        return shadowOf((SoundPool) AppHost.field(SoundManager.class, "soundPool").get(null));
    }

    /** Opens the alphabet from the catalogue, once its sounds are loaded, on the given tab. */
    private static ActivityController<AlphabetActvitiy> alphabet(String tab) throws Exception {
        ScrollingActivity catalogue = AppHost.catalogue();
        // Tapping the row only records the intent in the shadow; the alphabet activity is built
        // from that intent on the next line, and setup runs it through create, start and resume.
        AppHost.tap(catalogue.findViewById(R.id.main_rcy), "认识26个法语字母");
        ActivityController<AlphabetActvitiy> controller = Robolectric.buildActivity(AlphabetActvitiy.class,
                shadowOf(catalogue).getNextStartedActivity()).setup();
        AlphabetActvitiy alphabet = controller.get();
        HashMap<?, ?> loaded = (HashMap<?, ?>) AppHost.field(SoundManager.class, "soundIds").get(null);
        // Polls with real sleeps until all 26 letters are in SoundManager's map, for at most about
        // 2 s (100 × 20 ms); it goes on even if they are not all loaded by then.
        for (int i = 0; i < 100 && loaded.size() < 26; i++) Thread.sleep(20);
        TabLayout tabs = alphabet.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // getText returns a CharSequence, hence contentEquals. When no tab matches, the
            // default tab stays selected.
            if (tab.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        AppHost.idle(500);
        return controller;
    }

    /**
     * Maps a cell's image back to its letter index, 0 for a. An image missing from letterImages
     * gives -1, which then fails as an index into Sounds.RES_IDS.
     */
    private static int letterAt(GridView grid, int cell) {
        int image = shadowOf(((ImageView) grid.getChildAt(cell).findViewById(R.id.fragment_itemimage))
                .getDrawable()).getCreatedFromResId();
        return Arrays.stream(AppConfig.letterImages).boxed().collect(Collectors.toList()).indexOf(image);
    }

    @Test
    public void theStudyTabShows26LettersAndPlaysTheTappedOne() throws Exception {
        AlphabetActvitiy alphabet = alphabet("学习字母").get();
        ViewPager pager = alphabet.findViewById(R.id.container);
        // The pager's second child view, which this test expects to hold the study grid.
        GridView grid = pager.getChildAt(1).findViewById(R.id.gridview_alphabet);
        assertEquals(26, grid.getCount());
        // Clicks position 3 with a null view, so the grid's item listener must not use the view;
        // index 3 is d, as the last assertion checks.
        grid.performItemClick(null, 3, 3);
        assertTrue(sounds().wasResourcePlayed(Sounds.RES_IDS[3]));
        // The neighbouring letter must not have played, showing that one sound was chosen by
        // position.
        assertFalse(sounds().wasResourcePlayed(Sounds.RES_IDS[2]));
        assertEquals(R.raw.d, Sounds.RES_IDS[3]);
    }

    @Test
    public void theGameAsksForOneOfFourLettersAndSaysRightOrWrong() throws Exception {
        ActivityController<AlphabetActvitiy> controller = alphabet("字母游戏");
        AlphabetActvitiy alphabet = controller.get();
        GridView grid = alphabet.findViewById(R.id.unit_gd);
        Set<Integer> images = new HashSet<>();
        // Cells are labelled 1 to 4, and the set must end up with four different images, so no
        // letter is shown twice.
        for (int i = 0; i < 4; i++) {
            assertEquals(String.valueOf(i + 1), ((TextView) grid.getChildAt(i).findViewById(R.id.fragment_itemtext)).getText());
            images.add(shadowOf(((ImageView) grid.getChildAt(i).findViewById(R.id.fragment_itemimage)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(4, images.size());

        Button answer = alphabet.findViewById(R.id.showanswerbtn);
        answer.performClick();
        // Pressing the answer button puts the number of the correct cell, 1 to 4, on it as text.
        int number = Integer.parseInt(answer.getText().toString());
        // Cleared so that the next check sees only what the repeat button plays.
        sounds().clearPlayed();
        ((ImageButton) alphabet.findViewById(R.id.bt_again)).performClick();
        // Repeating plays the letter in cell number − 1, the answer, and blanks the answer
        // button's text.
        assertTrue(sounds().wasResourcePlayed(Sounds.RES_IDS[letterAt(grid, number - 1)]));
        assertEquals("", answer.getText().toString());

        // number % 4 is always another cell, the one after the answer with wrap-around: answer 1
        // gives cell 1, answer 4 gives cell 0. Tapping it plays that letter and shows the
        // wrong-answer message.
        grid.getChildAt(number % 4).performClick();
        assertTrue(sounds().wasResourcePlayed(Sounds.RES_IDS[letterAt(grid, number % 4)]));
        assertEquals("回答错误,可点击查看答案或重听", AppHost.snackbar(alphabet));
        grid.getChildAt(number - 1).performClick();
        assertEquals("恭喜,答对了,2秒后进行下一题", AppHost.snackbar(alphabet));
        Object before = grid.getAdapter();
        // The right answer schedules a new question; within 1000 ms of looper time the grid has a
        // new adapter.
        AppHost.idle(1000);
        assertNotEquals(before, grid.getAdapter());

        answer.performClick();
        grid.getChildAt(Integer.parseInt(answer.getText().toString()) - 1).performClick();
        controller.pause().stop().destroy(); // left before the next question comes
        // Runs the pending next question after the activity is destroyed, so the test also fails
        // if that delayed work throws.
        AppHost.idle(1000);
    }

    @Test
    public void theVideoDialogPlaysWithItsSeekBarAndNeedsStorage() throws Exception {
        ScrollingActivity catalogue = AppHost.catalogue();
        RecyclerView grid = catalogue.findViewById(R.id.main_rcy);
        // The tap shows a DialogFragment under this tag instead of starting an activity.
        AppHost.tap(grid, "跟着视频学法语音素");
        DialogFragment dialog = (DialogFragment) catalogue.getSupportFragmentManager().findFragmentByTag("PlayVedioDiaglogFragment");
        VideoPlayer video = dialog.getDialog().findViewById(R.id.surfaceView);
        video.surfaceCreated(video.getHolder()); // the device's part: its surface is ready
        MediaPlayer player = video.getMediaPlayer();
        // With AppHost's media info the clip prepares at once, so playback has already started.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        SeekBar seekBar = dialog.getDialog().findViewById(R.id.seekbar);
        assertEquals(560, seekBar.getMax());
        seekBar.setProgress(125);
        // 125 appears as 02:05 in the seek label, that is 2 × 60 + 5.
        assertEquals("02:05", ((TextView) dialog.getDialog().findViewById(R.id.seektime)).getText());
        AppHost.idle(5000);
        Thread.sleep(1100);
        AppHost.idle(0);
        // Both clocks are advanced: 5000 ms of looper time, a real 1.1 s sleep, then one more
        // idle. The elapsed label must then read 00:05, so setting the bar to 125 did not move it.
        assertEquals("00:05", ((TextView) dialog.getDialog().findViewById(R.id.Texttime)).getText());

        ImageButton pause = dialog.getDialog().findViewById(R.id.pause);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        pause.performClick();
        // With storage reported removed, pause shows the storage error toast and playback keeps
        // running, so the button checks the storage state first.
        assertEquals(catalogue.getString(R.string.sdcarderror), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isPlaying());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Once storage is mounted the button toggles: the first press pauses and swaps in the play
        // icon, the second resumes.
        pause.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.mipmap.ic_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        pause.performClick();
        assertTrue(player.isPlaying());
        dialog.getDialog().findViewById(R.id.reset).performClick();
        AppHost.idle(0);
        // After one idle the reset button has put the player back at position 0.
        assertEquals(0, player.getCurrentPosition());
        dialog.getDialog().cancel(); // the back button
        AppHost.idle(100);
        // Cancelling removes the fragment, so 100 ms later its tag is gone from the manager.
        assertNull(catalogue.getSupportFragmentManager().findFragmentByTag("PlayVedioDiaglogFragment"));
        assertNull(video.getMediaPlayer()); // released, and not kept for the surface's next callback
    }
}
