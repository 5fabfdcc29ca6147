/*
 * Runs the home screen: a navigation drawer with share, more-apps and store entries, a grouped
 * lesson catalogue in a RecyclerView, a sentence header and a rate prompt. onCreate parses a fixed
 * JSON catalogue into Category objects. It then turns each child into a CatalogueLesson numbered
 * group index times 100 plus the child's position, and hands the groups to GroupedList. Taps come
 * back through the ItemListener callbacks, which route by that number to the alphabet screen, a
 * video dialog, HotestActivity or GoldenActivity. On first launch a background task builds the
 * RecordDao and migrates its data, and the first-launch flag is cleared only when that task
 * finishes.
 */
package sr.daiv.france.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sr.daiv.france.AppConfig;
import sr.daiv.france.R;
import sr.daiv.france.adapter.GroupedList;
import sr.daiv.france.adapter.Group;
import sr.daiv.france.adapter.ItemListener;
import sr.daiv.france.adapter.MenuDialogAdapter;
import sr.daiv.france.cache.RecordDao;
import sr.daiv.france.entity.CatalogueLesson;
import sr.daiv.france.fragment.VedioFragment;
import sr.daiv.france.model.Category;
import sr.daiv.france.util.AppUtils;
import sr.daiv.france.util.DebugLog;
import sr.daiv.france.views.PlayerEvents;
import sr.daiv.france.views.RatePrompt;

public class ScrollingActivity extends AActivity
        implements NavigationView.OnNavigationItemSelectedListener, ItemListener {
    @BindView(R.id.beauty_sen)
    TextView beautySen;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.main_rcy)
    RecyclerView mRecyclerView;

    @BindView(R.id.nav_view)
    NavigationView navigationView;

    @BindView(R.id.cool_toolbar)
    Toolbar toolbar;

    PlayerEvents.Callback holder = new PlayerEvents.Callback() {

    };
    /**
     * When the first-launch flag is off, this is set on the UI thread in onCreate. Otherwise it is
     * set from PreloadTask's worker thread, so it can still be null just after onCreate returns.
     */
    protected RecordDao store;

    /**
     * Only lessons from the last two groups get here, since 0 and 100 are handled in
     * onLessonClicked. For example, 305 opens GoldenActivity with lesson 5, and 203 opens
     * HotestActivity with index 3.
     */
    private void openByIndex(int index) {
        if (index - 300 >= 0) {
            openGolden(index);
        } else {
            openHotest(index);
        }
    }

    private void openHotest(int index) {
        // index % 200 turns lessons 200 to 206 into 0 to 6, the position HotestActivity looks up
        // in bigClassifyIds.
        startActivity(
                new Intent(this, HotestActivity.class)
                        .putExtra("bigClassifyIDIndex", index % 200)    //数组下标
        );
    }


    private void openGolden(int index) {
        // index % 300 turns lessons 300 to 316 into 0 to 16.
        startActivity(
                new Intent(this, GoldenActivity.class).putExtra(
                        "lessonIndex", index % 300)
        );
    }

    /**
     * Reads beautySentence after calling showBeautySentence, then shrinks the header for long
     * text. Length 150 or more gets 12sp, 100 to 149 gets 13sp, and anything shorter keeps the
     * size from the layout.
     */
    private void adjustTextSize() {
        showBeautySentence(beautySen);
        DebugLog.log("beauty.length() is " + beautySentence.length());
        if (beautySentence.length() >= 150) {
            this.beautySen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        } else if (beautySentence.length() >= 100) {
            this.beautySen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        }
    }

    @OnClick(R.id.to_market)
    void toMarket() {
        openMarketPage();
    }

    private void openMarketPage() {
        String appPackageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Points the store scheme at this app's own package name.
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        intent.setData(uri);

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(ScrollingActivity.this, "oops,您的手机上未安装市场.", Toast.LENGTH_LONG).show();
        }
    }

    private void openAlphabet() {
        startActivity(new Intent(this, AlphabetActvitiy.class));
    }

    private void openVideoDialog() {
        VedioFragment frg = new VedioFragment();
        // The tag lets the fragment manager find the dialog fragment by name.
        frg.show(getSupportFragmentManager(), "PlayVedioDiaglogFragment");
    }

    @Override
    public void onEntrySelected(Group entry) {
        // Group titles are matched by their exact text, and any other title is ignored.
        switch (entry.getTitle()) {
            case "认识26个法语字母":
                openAlphabet();
                break;
            case "跟着视频学法语音素":
                openVideoDialog();
                break;
        }
    }

    @Override
    public void onLessonClicked(CatalogueLesson lesson) {
        // 0 and 100 are the single lessons of the first and second groups; every other number goes
        // to openByIndex.
        switch (lesson.getIndex()) {
            case 0:
                openAlphabet();
                break;
            case 100:
                openVideoDialog();
                break;
            default:
                openByIndex(lesson.getIndex());
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_share) {
            String appPackageName = AppUtils.getAppPackageName(ScrollingActivity.this);
            String downloadUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=" + appPackageName;
            Intent intentWithImage = new Intent(Intent.ACTION_SEND);
            intentWithImage.setType("image/*");
            intentWithImage.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");

            // The shared text joins the app name, the version name and the download link.
            intentWithImage.putExtra(
                    Intent.EXTRA_TEXT,
                    "我正在使用Android《"
                            + getString(R.string.app_name)
                            + "》"
                            + AppUtils.getVersionName(this)
                            + ",简单实用,爱学习的你不要错过！\n"
                            + downloadUrl
            );
            intentWithImage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(
                    Intent.createChooser(
                            intentWithImage,
                            getString(R.string.app_name)
                    )
            );
        } else if (id == R.id.nav_more) {
            OnItemClickListener clickListener = new OnItemClickListener() {

                @Override
                public void onItemClick(DialogPlus dialog, Object state, View view, int position) {
                    // The dialog position indexes this array, so MenuDialogAdapter's rows must be
                    // in the same order and number no more than seven. A higher position throws
                    // ArrayIndexOutOfBoundsException.
                    String[] downtag = {"en", "fr", "de", "es", "it", "ja", "ko"};
                    System.out.println("position:" + position);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("market://details?id=" + "sr.daiv.alls." + downtag[position]);
                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        // Falls back to the store's web page when no app handles the store scheme.
                        Intent not_found = new Intent();
                        not_found.setAction(Intent.ACTION_VIEW);
                        not_found.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "sr.daiv.alls." + downtag[position]));
                        startActivity(not_found);
                    }
                }
            };
            MenuDialogAdapter adapter_menu = new MenuDialogAdapter(ScrollingActivity.this);

            DialogPlus dialog =
                    DialogPlus.newDialog(ScrollingActivity.this).setAdapter(adapter_menu)
                            .setOnItemClickListener(clickListener)
                            .setGravity(Gravity.TOP)
                            .setExpanded(false, 600)
                            .create();
            dialog.show();
        } else if (id == R.id.nav_market) {
            openMarketPage();
        }

        // The drawer closes for every item, including ids that match none of the branches above.
        // Returning true marks the tapped item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        DebugLog.log("ScrollingActivity Created");
        // Caches the version name in AppConfig for code that reads it from there.
        AppConfig.versionName = AppUtils.getVersionName(this);

        // Must come before any bound field is used below.
        ButterKnife.bind(this);

        // The more-apps entry stays hidden unless AppUtils.isAfterDate reports that the fixed
        // timestamp has passed.
        if (!AppUtils.isAfterDate("2018-07-21 00:00:00")) {
            navigationView.getMenu().findItem(R.id.nav_more).setVisible(false);
        }
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(
                        this,
                        drawer,
                        toolbar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close
                );
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        /*a widget animation*/
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final GroupedList list = new GroupedList(this, mRecyclerView, this, 2);
        ArrayList<Category> categories = new ArrayList<>();
        try {
            // A fixed array of groups, each with postion, info and a children array of postion and
            // item entries. A parse error is only printed, which leaves categories holding the
            // groups built before it.
            JSONArray jsonArray = new JSONArray(
                    "[\n{\"postion\":0,\"info\":\"\u8ba4\u8bc626\u4e2a\u6cd5\u8bed\u5b57\u6bcd\",\"children\":[{\"postion\":0,\"item\":\"\u6cd5\u8bed\u5b57\u6bcd\"}]},\n{\"postion\":1,\"info\":\"\u8ddf\u7740\u89c6\u9891\u5b66\u6cd5\u8bed\u97f3\u7d20\",\"children\":[{\"postion\":0,\"item\":\"\u6cd5\u8bed\u97f3\u7d20\"}]},\n{\"postion\":2,\"info\":\"\u5e38\u7528\u7684\u6cd5\u8bed\u53e3\u8bed\",\n\"children\":[{\"postion\":0,\"item\":\"\u65e5\u5e38\u793c\u8c8c\u7528\u8bed\"},\n{\"postion\":1,\"item\":\"\u4ea4\u901a\"},\n{\"postion\":2,\"item\":\"\u4f4f\u5bbf\"},\n{\"postion\":3,\"item\":\"\u5c31\u9910\"},\n{\"postion\":4,\"item\":\"\u8d2d\u7269\"},\n{\"postion\":5,\"item\":\"\u65c5\u6e38\u89c2\u5149\"},\n{\"postion\":6,\"item\":\"\u5176\u4ed6\"}]},\n{\"postion\":3,\"info\":\"\u91d1\u5178\u7684\u6cd5\u8bed\u8bfe\u7a0b\",\"children\":\n[{\"postion\":0,\"item\":\"Qui est-ce? \n \u8fd9\u662f\u8c01\uff1f\"},\n{\"postion\":1,\"item\":\"Qu'est-ce que c'est? \n \u8fd9\u662f\u4ec0\u4e48\uff1f\"},\n{\"postion\":2,\"item\":\"O\u00f9 vas-tu? \n \u4f60\u53bb\u54ea\u91cc\uff1f\"},\n{\"postion\":3,\"item\":\"Quelle heure est-il? \n\u51e0\u70b9\u4e86\uff1f\"},\n{\"postion\":4,\"item\":\"Qu'est-ce qu'il fait? \n \u4ed6\u662f\u505a\u4ec0\u4e48\u7684\uff1f\"},\n{\"postion\":5,\"item\":\"O\u00f9 habite-t-elle? \n \u5979\u4f4f\u5728\u54ea\u91cc\uff1f\"},\n{\"postion\":6,\"item\":\"Qu'est-oe qu'ils font? \n \u4ed6\u4eec\u5728\u5e72\u5417\uff1f\"},\n{\"postion\":7,\"item\":\"Comment vous appelez-vous? \n \u60a8\u53eb\u4ec0\u4e48\u540d\u5b57\uff1f\"},\n{\"postion\":8,\"item\":\"Qu'est-ce que tu \u00e9tudies? \n \u4f60\u5b66\u7684\u662f\u4ec0\u4e48\uff1f\"},\n{\"postion\":9,\"item\":\"La famille \n \u5bb6\u5ead\"},\n{\"postion\":10,\"item\":\"La chambre \n \u5367\u5ba4\"},\n{\"postion\":11,\"item\":\"Le temps \n \u5929\u6c14\"},\n{\"postion\":12,\"item\":\"Le restaurant \n \u9910\u9986\"},\n{\"postion\":13,\"item\":\"Le cours \n \u4e0a\u8bfe\"},\n{\"postion\":14,\"item\":\"Une journ\u00e9e \n \u4e00\u5929\"},\n{\"postion\":15,\"item\":\"Une lettre \n \u4fe1\u4ef6\"},\n{\"postion\":16,\"item\":\"Le personnage \n \u4eba\u7269\"}]}\n]"
            );

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                Category c = new Category();
                // The cast needs postion to be a JSON integer; any other number type throws
                // ClassCastException, which this catch does not handle.
                c.setId((Integer) o.get("postion"));
                c.setName((String) o.get("info"));
                JSONArray jsonArr = o.getJSONArray("children");

                //Sub object list
                List<Category.Item> subs = new ArrayList<>();
                for (int j = 0; j < jsonArr.length(); j++) {
                    Category.Item sub = new Category.Item();

                    JSONObject subo = jsonArr.getJSONObject(j);
                    sub.setId(((Integer) subo.get("postion")));
                    sub.setName((String) subo.get("item"));
                    subs.add(sub);
                }


                c.setItems(subs);
                categories.add(c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < categories.size(); i++) {
            Category o = categories.get(i);

            List<Category.Item> beanitems = o.getItems();

            ArrayList<CatalogueLesson> items = new ArrayList<>();

            for (Category.Item beanitem : beanitems) {
                //分区后就是100，200，300...依次比较，方面定位到各个分区
                items.add(new CatalogueLesson(beanitem.getName(), i * 100 + beanitem.getId()));
            }

            list.addGroup(o.getName(), items);
        }
        // Called once, after all groups have been added.
        list.refresh();

        //第一次打开时预加载数据
        if (preferences.getBoolean("firstInSplash", true)) {
            new PreloadTask().execute();
        } else {
            store = new RecordDao(this);
        }


        // Runs after bind, so beautySen is set.
        adjustTextSize();
    }

    /**
     * The DAO is built on a worker thread. The flag is written only in onPostExecute, so if the
     * process ends mid-task, the next launch preloads again.
     */
    class PreloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            store = new RecordDao(ScrollingActivity.this, true);
            store.migrateDifficulty();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            preferencesEditor.putBoolean("firstInSplash", false);
            // commit writes the preference synchronously and returns whether it succeeded; the
            // result is ignored.
            preferencesEditor.commit();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The rate prompt is configured on every start, then RatePrompt.onStart and
        // showRateDialogIfNeeded decide whether to show the dialog.
        RatePrompt.RateConfig config = new RatePrompt.RateConfig(3, 10);
        config.setTitle(R.string.app_name); //dialog title
        config.setMessage(R.string.rate_my_app_message);
        RatePrompt.init(config);
        RatePrompt.onStart(this);
        RatePrompt.showRateDialogIfNeeded(this);
    }

}
