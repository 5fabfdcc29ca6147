/*
 * Exercises the phrasebook through its screens and its DAO. A topic screen lists the phrases of
 * one category and favourites a phrase when its row is swiped and the revealed menu is tapped. The
 * favourites screen lists, removes and re-reads them. A phrase card plays its clip, toggles the
 * favourite and quizzes four cards. Each UI action is checked against RecordDao, so screen state
 * and stored state must agree. The last test works on a freshly copied database to check the
 * difficulty migration, random quiz draws and reopening the helper.
 */
package sr.daiv.france;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.Set;

import sr.daiv.france.activity.CollectionActivity;
import sr.daiv.france.activity.HotestActivity;
import sr.daiv.france.activity.TestActivity;
import sr.daiv.france.cache.RecordDao;
import sr.daiv.france.entity.Record;
import sr.daiv.france.util.AudioPlayer;
import sr.daiv.france.util.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen keeps all the rows these tests read by child index laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PhrasebookTest {

    private static String row(ListView list, int position) {
        // Rows are read by child index, which matches the adapter position only while the list has
        // not scrolled.
        ViewGroup row = (ViewGroup) list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.record_foreign)).getText() + " / "
                + ((TextView) row.findViewById(R.id.record_chinese)).getText();
    }

    /** Swipes the row to the left and taps the single item of the menu that shows. */
    private static void swipeAndTapMenu(ListView list, int position) {
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The pointer moves 200 px left within 100 ms, enough for the list to open the row's swipe
        // menu.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, y, 0));
        AppHost.idle(100);
        // After the swipe, child 1 of the row is the menu; its first child is the single action.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(position)).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(0).performClick();
        AppHost.idle(100);
    }

    @Test
    public void aTopicShowsItsCategoriesAndSwipesPhrasesIntoFavourites() throws Exception {
        HotestActivity topic = AppHost.topic("日常礼貌用语");
        Spinner spinner = topic.findViewById(R.id.spinner);
        // The topic has two categories. The first lists five phrases, each row showing the French
        // and the Chinese.
        assertEquals(2, spinner.getCount());
        assertEquals("问候", spinner.getItemAtPosition(0));
        ListView list = topic.findViewById(R.id.listView);
        assertEquals(5, list.getCount());
        assertEquals("Bonjour ! / 你好！", row(list, 0));

        topic.findViewById(R.id.fab).performClick();
        // With no favourites stored, the button shows a snackbar instead of opening the favourites
        // screen.
        assertEquals("没有收藏", AppHost.snackbar(topic));

        // Favouriting row 1 stores record 2. That row then uses view type 1 and hides its menu.
        swipeAndTapMenu(list, 1);
        RecordDao dao = new RecordDao(topic);
        assertTrue(dao.getRecord(2).isFavorite());
        assertEquals(1, list.getAdapter().getItemViewType(1));
        assertEquals(View.GONE, ((ViewGroup) list.getChildAt(1)).getChildAt(1).getVisibility());
        // The same swipe on a favourited row removes the favourite again.
        swipeAndTapMenu(list, 1);
        assertFalse(dao.getRecord(2).isFavorite());

        spinner.setSelection(1);
        AppHost.idle(100);
        // Changing the category rebuilds the list, so it is looked up again.
        list = topic.findViewById(R.id.listView);
        assertEquals("Merci ! / 谢谢！", row(list, 0));
        list.performItemClick(list.getChildAt(2), 2, 0);
        // Tapping a phrase opens its card, with the record's id passed as "sid".
        assertEquals(8, AppHost.follow(topic, TestActivity.class).getIntent().getIntExtra("sid", 0));

        // Once one favourite exists, the same button opens the favourites screen.
        dao.addFavorite(7);
        topic.findViewById(R.id.fab).performClick();
        AppHost.follow(topic, CollectionActivity.class);
    }

    private static MediaPlayer clipPlayer() throws Exception {
        // The clip player is a static field, so it is read with a null receiver.
        return (MediaPlayer) AppHost.field(AudioPlayer.class, "player").get(null);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aPhraseCardPlaysItsClipTogglesTheFavouriteAndQuizzesFourCards() throws Exception {
        HotestActivity topic = AppHost.topic("交通");
        ListView list = topic.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(1), 1, 0);
        MediaPlayer before = clipPlayer();
        TestActivity card = AppHost.follow(topic, TestActivity.class);
        assertEquals("Allez tout droit.", card.phrase.getForeign());
        AppHost.idle(400);
        // At 400 ms the previous player is still in place; by 600 ms a new one has started. The
        // card's clip therefore plays after a delay that falls between the two.
        assertTrue(clipPlayer() == before);
        AppHost.idle(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(clipPlayer()).getState());
        MediaPlayer first = clipPlayer();
        // The extra button plays the clip again on a fresh player, rather than restarting the old
        // one.
        card.findViewById(R.id.test_fab_extra).performClick();
        assertTrue(clipPlayer() != first);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(clipPlayer()).getState());

        View fab = card.findViewById(R.id.test_fab);
        // The card's button flips the favourite of record 12 each time, with a different snackbar
        // for adding and for removing.
        fab.performClick();
        assertEquals("收藏成功", AppHost.snackbar(card));
        assertTrue(new RecordDao(card).getRecord(12).isFavorite());
        fab.performClick();
        assertEquals("取消收藏", AppHost.snackbar(card));
        assertFalse(new RecordDao(card).getRecord(12).isFavorite());

        RecyclerView cards = card.findViewById(R.id.cardList);
        assertEquals(4, cards.getAdapter().getItemCount());
        // The correct card is the one whose French text matches the card's phrase; its position
        // changes from draw to draw.
        int right = -1;
        for (int i = 0; i < 4; i++) {
            String french = ((TextView) cards.getChildAt(i).findViewById(R.id.vEn)).getText().toString();
            if (french.equals(card.phrase.getForeign())) right = i;
        }
        // (right + 1) % 4 is always a different card; for example, right = 3 gives card 0.
        View wrong = cards.getChildAt((right + 1) % 4);
        // The answers are raw touches on the RecyclerView, 5 px inside the chosen card, rather
        // than performClick on the card.
        touch(cards, MotionEvent.ACTION_DOWN, wrong.getLeft() + 5, wrong.getTop() + 5);
        touch(cards, MotionEvent.ACTION_UP, wrong.getLeft() + 5, wrong.getTop() + 5);
        assertEquals("答题错误", AppHost.snackbar(card));
        View correct = cards.getChildAt(right);
        touch(cards, MotionEvent.ACTION_DOWN, correct.getLeft() + 5, correct.getTop() + 5);
        touch(cards, MotionEvent.ACTION_UP, correct.getLeft() + 5, correct.getTop() + 5);
        assertEquals("答题正确", AppHost.snackbar(card));
    }

    @Test
    public void favouritesAreListedRemovedBySwipeAndReReadOnResume() throws Exception {
        HotestActivity topic = AppHost.topic("日常礼貌用语");
        ListView list = topic.findViewById(R.id.listView);
        // Favouriting rows 0 and 2 gives the favourites screen two rows. Its second row is the
        // phrase from row 2, record 3.
        swipeAndTapMenu(list, 0);
        swipeAndTapMenu(list, 2);
        topic.findViewById(R.id.fab).performClick();
        ActivityController<CollectionActivity> controller = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(topic).getNextStartedActivity()).setup();
        CollectionActivity favourites = controller.get();
        list = favourites.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        assertEquals("Comment allez-vous ? / 您好吗？", row(list, 1));
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(3, AppHost.follow(favourites, TestActivity.class).getIntent().getIntExtra("sid", 0));

        // Removing by swipe drops the row from the list at once.
        swipeAndTapMenu(list, 0);
        assertEquals(1, list.getCount());
        assertEquals("Comment allez-vous ? / 您好吗？", row(list, 0));
        // A favourite added straight through the DAO appears only after the screen reads the list
        // again in onResume.
        new RecordDao(favourites).addFavorite(70);
        controller.pause().resume();
        AppHost.idle(100);
        assertEquals(2, list.getCount());
    }

    @Test
    public void theDaoKeepsFavouritesDrawsQuizCardsAndBandsDifficultyOnce() throws Exception {
        // The database is forgotten first, so the DAO works on a fresh copy with the difficulty
        // bands not yet set.
        AppHost.forgetDatabase();
        RecordDao dao = new RecordDao(RuntimeEnvironment.getApplication(), true);
        dao.migrateDifficulty();
        SQLiteDatabase db = dao.getDatabase(null);
        int[][] bands = {{21, 0}, {4, 1}, {14, 1}, {19, 2}}; // GBK bytes 10, 14, 20, 22
        for (int[] band : bands) {
            assertEquals(band[1], DatabaseUtils.longForQuery(db, "select difficult from records where _id = " + band[0], null));
        }
        // A second migration leaves the hand-set 9 in place, so the banding runs only once.
        db.execSQL("update records set difficult = 9 where _id = 21");
        dao.migrateDifficulty();
        assertEquals(9, DatabaseUtils.longForQuery(db, "select difficult from records where _id = 21", null));

        Record phrase = dao.getRecord(33);
        assertFalse(dao.isFavorite(phrase));
        dao.addFavorite(33);
        assertTrue(dao.isFavorite(phrase));
        assertEquals(33, dao.getFavorites().get(0).getSid());
        dao.removeFavorite(33);
        assertFalse(dao.isFavorite(phrase));
        assertEquals(0, dao.getFavorites().size());

        // Twenty draws check that, despite the randomness, every draw gives four distinct phrases
        // from the asked category and always includes the asked phrase.
        for (int i = 0; i < 20; i++) {
            Set<Integer> sids = new HashSet<>();
            for (Record card : dao.getRandomRecords(7, 33)) {
                assertEquals(7, card.getClassify());
                sids.add(card.getSid());
            }
            assertEquals(4, sids.size());
            assertTrue(sids.contains(33));
        }
        db.execSQL("delete from records where cid = 7 and _id > 32"); // a category of two phrases
        // A category with fewer than four phrases gives all of them, here two. An unknown category
        // gives only the asked record.
        assertEquals(2, dao.getRandomRecords(7, 31).size());
        assertEquals(1, dao.getRandomRecords(99, 31).size()); // and one of none

        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.getDatabase();
        helper.close();
        // Closing the helper does not stop later getDatabase calls; the next call hands back an
        // open database.
        assertTrue(helper.getDatabase().isOpen());
    }
}
