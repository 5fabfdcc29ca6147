/*
 * Shows the records of one top-level classify group as a swipeable list, with a toolbar spinner
 * for switching between its sub-categories, a favorites button and a banner ad. onCreate picks the
 * group from the intent index. loadCategories then fills the static categories and
 * recordsByCategory, and items is pointed at the first category's list before the first fragment
 * is committed. PlaceholderFragment works on that shared static state. setupList hands items to a
 * CollectionAdapter. Each swipe-menu action or fragment resume re-reads the category from the
 * RecordDao through loadRecords, which writes the new list back into items and the cache. A
 * spinner change updates selectedIndex and items, then replaces the fragment so that it is rebuilt
 * from them.
 */
package sr.daiv.france.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ThemedSpinnerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sr.daiv.france.AppConfig;
import sr.daiv.france.R;
import sr.daiv.france.adapter.CollectionAdapter;
import sr.daiv.france.cache.RecordDao;
import sr.daiv.france.entity.Record;
import sr.daiv.france.entity.WordEntry;
import sr.daiv.france.model.ClassifyData;

/*
 * 列表游览窗口
 * */
public class HotestActivity extends AActivity {
    /**
     * These fields are static so the static nested fragment can read them directly. They live as
     * long as the process; onCreate starts selectedIndex again at the first category.
     */
    protected static RecordDao recordDao;
    protected static ArrayList<WordEntry> categories = new ArrayList<>();
    /**
     * Keyed by category id as returned by WordEntry.getId. loadCategories fills it for a whole
     * group, and loadRecords overwrites one entry at a time.
     */
    protected static HashMap<Integer, ArrayList<Record>> recordsByCategory = new HashMap<>();
    /**
     * The list that the current fragment's adapter and click handlers index by position. It is
     * reassigned in onCreate, in the spinner listener and in loadRecords.
     */
    protected static ArrayList<Record> items;
    /**
     * A position in categories and in the spinner, not a category id.
     */
    protected static int selectedIndex;
    /**
     * The group id taken from bigClassifyIds, not the intent index that selected it.
     */
    protected static int classifyId;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    /**
     * Placement id passed to the BannerView constructor in createBanner.
     */
    String adPosId = AppConfig.bannerPosId;
    ViewGroup bannerContainer;
    BannerView bannerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Matches classifyId against bigClassifyIds. On a match, it replaces categories and caches the
     * records of every id listed under the same key in classifyJson. With no match, categories and
     * recordsByCategory keep their earlier contents. Any exception is only printed, which can
     * leave recordsByCategory partly filled.
     */
    private static void loadCategories(int classifyId) {
        try {
            JSONObject json = new JSONObject(ClassifyData.classifyJson);
            for (int id : ClassifyData.bigClassifyIds) {
                if (id == classifyId) {
                    categories = recordDao.getClassifies(id);
                    // The JSON is keyed by the id written as a decimal string. If the key is
                    // missing, get throws JSONException, which the catch below prints.
                    JSONArray indexes = (JSONArray) json.get("" + id);
                    for (int i = 0; i < indexes.length(); i++) {
                        // The cast needs every array entry to be an integer. Any other value
                        // throws ClassCastException, which is caught the same way.
                        int categoryId = (Integer) indexes.get(i);
                        ArrayList<Record> records = recordDao.getRecordsByCategory(categoryId);
                        recordsByCategory.put(categoryId, records);
                    }
                    // Only the first matching id is used; a repeated id later in bigClassifyIds is
                    // never reached.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Spinner labels come from each category's getChinese, in the same order as categories, so a
     * spinner position is also an index into categories. The toolbar's context is passed so the
     * adapter's Helper inflates the drop-down with the toolbar's theme.
     */
    private void setupSpinner(Toolbar toolbar) {
        Spinner spinner = findViewById(R.id.spinner);
        String[] spinnerItems = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            spinnerItems[i] = categories.get(i).getChinese();
        }
        spinner.setAdapter(
                new HotestActivity.CategorySpinnerAdapter(
                        toolbar.getContext(),
                        spinnerItems
                )
        );
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // 当选择的事件改变时的业务处理
                        if (selectedIndex != position) { // 防止第一个初始化
                            selectedIndex = position;
                            // Takes the cached list for the new category. The new fragment
                            // re-reads it from the DAO in its onResume anyway.
                            items = recordsByCategory.get(categories.get(selectedIndex).getId());
                            // Replace rather than add keeps one list fragment in the container.
                            // The new fragment builds its adapter from the items set just above.
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, PlaceholderFragment.newInstance(selectedIndex + 1))
                                    .commit();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );

    }

    /*
     * 绑定标题栏
     * */
    private Toolbar setupToolbar() {
        // toolbar must already be bound by ButterKnife, and getSupportActionBar only returns the
        // bar after setSupportActionBar.
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return toolbar;
    }

    /*
     * 开启浮动按钮，作为列表入口
     * */
    private void setupFab() {
        // onResume, which runs after onCreate, replaces this listener, so taps normally reach the
        // favorites handler set there.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    private void setupBanner() {
        // The container must be found before createBanner adds the ad view to it.
        bannerContainer = this.findViewById(R.id.bannerContainer);
        this.createBanner().loadAD();
    }

    private BannerView createBanner() {
        this.bannerView = new BannerView(this, ADSize.BANNER, AppConfig.APP_ID, adPosId);
        bannerView.setRefresh(30);
        // Both callbacks only log. A missing ad leaves the container as it is, with no retry.
        bannerView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        // The view is attached before setupBanner calls loadAD on it.
        bannerContainer.addView(bannerView);
        return bannerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotest);
        ButterKnife.bind(this);
        // Must exist before loadCategories and before any fragment calls loadRecords.
        recordDao = new RecordDao(this);
        setupFab();
        toolbar = setupToolbar();
        // The extra is an index into bigClassifyIds and defaults to 0. For example,
        // ScrollingActivity sends lesson 203 as 203 % 200 = 3, which selects bigClassifyIds[3]. An
        // index outside the array throws ArrayIndexOutOfBoundsException.
        classifyId = ClassifyData.bigClassifyIds[getIntent().getIntExtra("bigClassifyIDIndex", 0)];
        loadCategories(classifyId);
        // This requires categories to be non-empty, otherwise get throws. The spinner starts on
        // the first category.
        selectedIndex = 0;
        items = recordsByCategory.get(categories.get(selectedIndex).getId());
        setupSpinner(toolbar);
        // Commits the first list fragment; later fragments come only from the spinner listener.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(selectedIndex))
                .commit();
        // Runs last, after the list is set up.
        setupBanner();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check together with the reset below lets destroy run at most once per created
        // banner.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume, replacing the Snackbar listener from
        // setupFab.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DAO is queried on each tap, so favorites added through this screen's swipe
                // menu count without a reload.
                if (recordDao.getFavorites().size() == 0) {
                    showSnackbar(view, "没有收藏");
                } else {
                    Intent intent = new Intent(HotestActivity.this, CollectionActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /*
     * 数据列表窗口
     * */
    public static class PlaceholderFragment extends Fragment {
        /**
         * Created in setupList and reused by loadRecords through updateData, so the ListView keeps
         * the same adapter.
         */
        protected CollectionAdapter adapter;
        /**
         * Set in onCreateView, which runs before onActivityCreated calls setupList.
         */
        protected SwipeMenuListView listView;

        /**
         * The section number is stored in the fragment's arguments, which the fragment manager
         * keeps when it recreates the fragment.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /*
         * 根据列表项类型创建收藏或取消收藏的侧滑菜单
         * */
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

            // The swiped row's view type picks the menu. Type 0 gets the off icon, which the click
            // handler treats as add, and type 1 gets the on icon, which it treats as remove. Any
            // other type gets an empty menu.
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        addOffItem(menu);
                        break;
                    case 1:
                        addOnItem(menu);
                        break;
                }
            }

            // Each menu holds exactly one item, so this item arrives as index 0 in the click
            // listener.
            private void addOffItem(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(
                        getActivity());

                // set item background
                item.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                // set item width
                item.setWidth(dpToPx(100));
                // set a icon
                item.setIcon(R.drawable.ic_collection_off_selector);
                // add to menu
                menu.addMenuItem(item);
            }

            // Same background and width as addOffItem; only the icon differs.
            private void addOnItem(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(
                        getActivity());
                //  set item background
                item.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                // set item width
                item.setWidth(dpToPx(100));
                // set a icon
                item.setIcon(R.drawable.ic_collection_on_selector);
                // add to menu
                menu.addMenuItem(item);
            }
        };

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // By this point onCreateView has set listView and the activity has set items, both of
            // which setupList needs.
            super.onActivityCreated(savedInstanceState);
            setupList();
        }

        /**
         * Converts using the screen density, and the int cast truncates. For example, 100 dp gives
         * 200 px at density 2.0, and 100 dp at density 1.33 gives 133.0 px, which becomes 133.
         */
        private int dpToPx(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        }

        /**
         * Re-reads the selected category from the DAO and stores the fresh list both in
         * recordsByCategory and in the static items. Keeping items equal to the adapter's data is
         * what lets the click handlers index items by list position. Called from onResume and
         * after each favorite toggle.
         */
        private void loadRecords() {
            items = recordDao.getRecordsByCategory(
                    categories.get(selectedIndex).getId()
            );
            recordsByCategory.put(
                    categories.get(selectedIndex).getId(),
                    items
            );
            adapter.updateData(items);
        }

        protected void setupList() {
            // The adapter starts with whatever items holds at creation; loadRecords replaces it
            // later.
            adapter = new CollectionAdapter(getActivity(), items);
            listView.setAdapter(adapter);
            listView.setMenuCreator(menuCreator);
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The view type of the swiped row decides between add and remove, matching the
                    // icon chosen in menuCreator.
                    int itemType = menu.getViewType();
                    // Index 0 is the only item any menu has.
                    if (index == 0) {
                        // 添加或移除收藏
                        Record item = items.get(position);
                        switch (itemType) {
                            case 0:  //添加
                                recordDao.addFavorite(item.getSid());
                                break;
                            case 1:  // 移除
                                recordDao.removeFavorite(item.getSid());
                                break;
                        }
                        // Reloads so that the list and its favorite state are read back from the
                        // DAO after the change.
                        loadRecords();
                    }
                    // Returning false lets the list close the open menu after the click.
                    return false;
                }
            });
            //open A seperate Page
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the static items, which loadRecords keeps in step with the
                    // adapter data.
                    Intent intent = new Intent(PlaceholderFragment.this.getContext(), TestActivity.class).putExtra(
                            "sid",
                            items.get(position).getSid()
                    );
                    startActivity(intent);
                }
            });

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            View rootView = inflater.inflate(R.layout.fragment_hotest, container, false);
            listView = rootView.findViewById(R.id.listView);
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reloading on every resume picks up changes made while another screen was on top.
            loadRecords();
        }
    }

    /**
     * The ThemedSpinnerAdapter.Helper lets the Spinner pass in a drop-down theme, and the
     * drop-down rows are inflated with that theme instead of the adapter's own context.
     */
    private static class CategorySpinnerAdapter extends ArrayAdapter<String> implements ThemedSpinnerAdapter {
        private final ThemedSpinnerAdapter.Helper themeHelper;

        public CategorySpinnerAdapter(Context context, String[] objects) {
            super(context, android.R.layout.simple_list_item_1, objects);
            themeHelper = new ThemedSpinnerAdapter.Helper(context);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view;

            // Recycled rows are reused, and only a null convertView inflates a new one.
            if (convertView == null) {
                // Inflate the drop down using the helper's LayoutInflater
                LayoutInflater inflater = themeHelper.getDropDownViewInflater();
                view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            } else {
                view = convertView;
            }

            // text1 is the TextView id inside simple_list_item_1.
            TextView textView = view.findViewById(android.R.id.text1);
            textView.setText(getItem(position));

            return view;
        }

        @Override
        public Resources.Theme getDropDownViewTheme() {
            return themeHelper.getDropDownViewTheme();
        }

        @Override
        public void setDropDownViewTheme(Resources.Theme theme) {
            themeHelper.setDropDownViewTheme(theme);
        }
    }
}
