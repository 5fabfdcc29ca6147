/*
 * Tests the catalogue activity: its expandable grid of groups and lessons, how lesson indices pick
 * a screen, the first-run database copy, the drawer's share, market and more-apps actions, the
 * daily sentence sizing, the date check and the rate prompt. Most tests start from
 * AppHost.catalogue(), then inspect the intents the activity records and turn them into screens
 * with AppHost.follow. Some tests put state in place before the activity starts, such as a stale
 * database file, a static sentence or a backdated install time, so that startup takes the branch
 * under test.
 */
package sr.daiv.france;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import sr.daiv.france.activity.AActivity;
import sr.daiv.france.activity.AlphabetActvitiy;
import sr.daiv.france.activity.GoldenActivity;
import sr.daiv.france.activity.HotestActivity;
import sr.daiv.france.activity.ScrollingActivity;
import sr.daiv.france.cache.RecordDao;
import sr.daiv.france.entity.CatalogueLesson;
import sr.daiv.france.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScrollingActivityTest {

    private static List<String> rows(RecyclerView grid) {
        // Each grid child is read as a TextView, so this lists the visible headers and lessons in
        // screen order.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            rows.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void theGridOpensAndClosesGroupsAndRoutesTheirLessons() throws Exception {
        ScrollingActivity catalogue = AppHost.catalogue();
        RecyclerView grid = catalogue.findViewById(R.id.main_rcy);
        assertEquals(List.of("认识26个法语字母", "跟着视频学法语音素", "常用的法语口语", "金典的法语课程"), rows(grid));
        // In the two-column grid, headers span both columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));

        AppHost.tap(grid, "常用的法语口语");
        // Opening the phrase group adds its seven topics after the four headers, 4 + 7 = 11.
        // Topics take one column each.
        assertEquals(11, grid.getAdapter().getItemCount());
        assertEquals("交通", rows(grid).get(4));
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(4));
        AppHost.tap(grid, "交通");
        assertEquals(1, AppHost.follow(catalogue, HotestActivity.class).getIntent().getIntExtra("bigClassifyIDIndex", -1));

        // Tapping the alphabet header opens its screen and also expands its single child, 11 + 1 =
        // 12. Groups open independently, so tapping the phrase header again closes only its seven
        // rows, leaving 5.
        AppHost.tap(grid, "认识26个法语字母");
        AppHost.follow(catalogue, AlphabetActvitiy.class);
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("法语字母", rows(grid).get(1));
        AppHost.tap(grid, "常用的法语口语");
        assertEquals(List.of("认识26个法语字母", "法语字母", "跟着视频学法语音素", "常用的法语口语", "金典的法语课程"), rows(grid));
    }

    @Test
    public void lessonIndicesRouteToTheirScreens() throws Exception {
        ScrollingActivity catalogue = AppHost.catalogue();
        // The hundreds digit picks the screen and the remainder is passed on as an index. 0 opens
        // the alphabet screen, 206 opens topic 6 and 316 opens lesson 16.
        catalogue.onLessonClicked(new CatalogueLesson("", 0));
        AppHost.follow(catalogue, AlphabetActvitiy.class);
        catalogue.onLessonClicked(new CatalogueLesson("", 206));
        assertEquals(6, AppHost.follow(catalogue, HotestActivity.class).getIntent().getIntExtra("bigClassifyIDIndex", -1));
        catalogue.onLessonClicked(new CatalogueLesson("", 316));
        Intent golden = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(GoldenActivity.class.getName(), golden.getComponent().getClassName());
        assertEquals(16, golden.getIntExtra("lessonIndex", -1));
    }

    @Test
    public void theFirstRunCopiesTheDatabaseAfreshAndLaterRunsKeepIt() throws Exception {
        File stale = new File(AppConfig.DATABASE_DIR, "fr.db");
        stale.getParentFile().mkdirs();
        // A file that is not a database is put where the copy goes, so the test can tell whether
        // the first run replaced it.
        Files.write(stale.toPath(), "stale".getBytes());
        ScrollingActivity catalogue = AppHost.catalogue();
        // The first run clears "firstInSplash", so the copy is made only once.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(catalogue).getBoolean("firstInSplash", true));
        new RecordDao(catalogue).addFavorite(5);
        assertEquals(5, new RecordDao(catalogue).getFavorites().get(0).getSid()); // reads "difficult"

        // A second launch must leave the database alone. The sleep and idle let it finish any work
        // it starts, and reopening from disk then still shows the one favourite.
        Robolectric.buildActivity(ScrollingActivity.class).setup();
        Thread.sleep(200);
        AppHost.idle(100);
        AppHost.forgetDatabase();
        assertEquals(1, new RecordDao(catalogue).getFavorites().size());
    }

    @Test
    public void theDrawerSharesAndOpensTheMarketOrSaysThereIsNone() throws Exception {
        ScrollingActivity catalogue = AppHost.catalogue();
        NavigationView nav = catalogue.findViewById(R.id.nav_view);
        // The "more" item is visible in the drawer.
        assertTrue(nav.getMenu().findItem(R.id.nav_more).isVisible());

        catalogue.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_share));
        Intent chooser = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser that wraps a send intent, whose text carries the app's
        // description and link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我正在使用Android《法语学习》1.0,简单实用,爱学习的你不要错过！\n"
                + "http://a.app.qq.com/o/simple.jsp?pkgname=sr.daiv.france", send.getStringExtra(Intent.EXTRA_TEXT));

        catalogue.findViewById(R.id.to_market).performClick();
        assertEquals("market://details?id=sr.daiv.france", shadowOf(catalogue).getNextStartedActivity().getDataString());

        // With activity checking on, starting an intent that nothing can handle fails, so the
        // market action falls back to a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        catalogue.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_market));
        assertEquals("oops,您的手机上未安装市场.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreListsTheSisterAppsAndFallsBackToTheWebStore() throws Exception {
        ScrollingActivity catalogue = AppHost.catalogue();
        NavigationView nav = catalogue.findViewById(R.id.nav_view);
        catalogue.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_more));
        AppHost.idle(1000);
        ListView list = AppHost.find(catalogue.getWindow().getDecorView(), ListView.class);
        // The sister-app names are read past the list's header rows, so positions stay correct
        // whatever the header count.
        assertEquals("英语学习", list.getAdapter().getItem(list.getHeaderViewsCount()));
        assertEquals("韩语学习", list.getAdapter().getItem(list.getHeaderViewsCount() + 6));

        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        // Picking an app opens the market page for that app's package.
        assertEquals("market://details?id=sr.daiv.alls.fr", shadowOf(catalogue).getNextStartedActivity().getDataString());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=sr.daiv.alls.ja"));
        // Only the web store address resolves here. With activity checking on, picking the next
        // app must fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(null, list.getHeaderViewsCount() + 5, 0);
        assertEquals(web.getDataString(), shadowOf(catalogue).getNextStartedActivity().getDataString());
    }

    private static float sentenceSize(String sentence) throws Exception {
        // The static sentence is set before the activity is built, because the catalogue reads it
        // while it starts.
        AppHost.field(AActivity.class, "beautySentence").set(null, sentence);
        ScrollingActivity catalogue = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
        TextView text = catalogue.findViewById(R.id.beauty_sen);
        assertEquals("\n\n" + sentence.replace("|", "\n"), text.getText().toString());
        // The size is returned in sp by dividing by scaledDensity.
        return text.getTextSize() / catalogue.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void theSentenceShowsSmallerWhenLong() throws Exception {
        AppHost.catalogue();
        // A short two-line sentence shows at 15 sp, 101 characters at 13 sp and 150 characters at
        // 12 sp.
        assertEquals(15, sentenceSize("Je pense, donc je suis.|我思故我在。"), 0.01);
        assertEquals(13, sentenceSize(new String(new char[99]).replace('\0', 'a') + "|b"), 0.01);
        assertEquals(12, sentenceSize(new String(new char[150]).replace('\0', 'a')), 0.01);
    }

    @Test
    public void isAfterDateComparesWithNow() {
        // A past timestamp counts as after, a far-future one does not, and a value with no time
        // part is also rejected.
        assertTrue(AppUtils.isAfterDate("2018-07-21 00:00:00"));
        assertFalse(AppUtils.isAfterDate("2999-01-01 00:00:00"));
        assertFalse(AppUtils.isAfterDate("2018-07-21"));
    }

    @Test
    public void theRatePromptShowsOnceTheCriteriaAreMetUntilDeclined() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ScrollingActivity catalogue = AppHost.catalogue();
        // The first launch shows no rating dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ActivityController<ScrollingActivity> controller = Robolectric.buildActivity(ScrollingActivity.class).setup();
        for (int i = 2; i < 10; i++) controller.stop().start();
        // With the setup start of this controller, this loop brings the start count to ten.
        assertNull(ShadowDialog.getLatestDialog()); // 10 starts, but installed today

        // The install time is moved three days back, so the age rule is met on the next start.
        app.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE).edit()
                .putLong("install_date", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L).commit();
        controller.stop().start();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.rate_my_app_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(0);
        ShadowDialog.reset();
        controller.stop().start();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(catalogue);
    }
}
