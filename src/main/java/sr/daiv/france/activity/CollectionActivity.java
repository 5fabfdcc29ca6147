/*
 * Lists the favorite records in a swipe menu list inside a nested fragment. The activity creates a
 * RecordDao and loads the favorites into static fields, and the fragment reads and replaces those
 * fields. So the activity's onCreate must run before the fragment sets up its list. Swiping a row
 * shows one button whose icon depends on the row's view type; tapping it adds or removes that
 * record as a favorite by sid, then reloads. Tapping a row opens TestActivity with the record's
 * sid. The fragment reloads from the DAO each time it resumes.
 */
package sr.daiv.france.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

import sr.daiv.france.R;
import sr.daiv.france.adapter.CollectionAdapter;
import sr.daiv.france.cache.RecordDao;
import sr.daiv.france.entity.Record;

public class CollectionActivity extends AActivity {
    /**
     * Static so the static nested fragment can reach the list and DAO; both are replaced on every
     * onCreate.
     */
    protected static ArrayList<Record> collectionItems;
    protected static RecordDao collectionManager;
    @BindView(R.id.colletcion_toolbar)
    Toolbar colletcion_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        ButterKnife.bind(this);

        // setupToolbar returns the same bound toolbar, so this assignment leaves the field
        // unchanged.
        colletcion_toolbar = setupToolbar();

        collectionManager = new RecordDao(this);
        collectionItems = collectionManager.getFavorites();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance())
                .commit();
    }

    private Toolbar setupToolbar() {
        setSupportActionBar(colletcion_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        colletcion_toolbar.setTitle(R.string.title_activity_collection);
        return colletcion_toolbar;
    }

    public static class PlaceholderFragment extends Fragment {

        protected SwipeMenuListView listView;
        protected CollectionAdapter adapter;

        public static PlaceholderFragment newInstance() {
            return new PlaceholderFragment();
        }

        /**
         * Replaces the static list as well as the adapter's data, so the positions that the click
         * handlers look up match the rows on screen.
         */
        private void reloadItems() {
            collectionItems = collectionManager.getFavorites();
            adapter.updateData(collectionItems);
        }

        /**
         * Turns density-independent pixels into pixels for the current screen, truncated to an
         * int; at density 2.0, 100 dp gives 200 px.
         */
        private int dpToPx(int dp) {
            return (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dp,
                    getResources().getDisplayMetrics());
        }

        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

            private void addOffMenuItem(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getActivity());
                item.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                item.setWidth(dpToPx(100));
                item.setIcon(R.drawable.ic_collection_off_selector);
                menu.addMenuItem(item);
            }

            private void addOnMenuItem(SwipeMenu menu) {
                // add Collection Delete
                SwipeMenuItem item = new SwipeMenuItem(getActivity());
                item.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                item.setWidth(dpToPx(100));
                item.setIcon(R.drawable.ic_collection_on_selector);
                menu.addMenuItem(item);
            }

            @Override
            public void create(SwipeMenu menu) {
                // Rows of view type 0 get the "off" icon and rows of type 1 get the "on" icon; any
                // other type gets an empty menu.
                switch (menu.getViewType()) {
                    case 0:
                        addOffMenuItem(menu);
                        break;
                    case 1:
                        addOnMenuItem(menu);
                        break;
                }

            }
        };

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setupList();
        }

        protected void setupList() {
            adapter = new CollectionAdapter(getActivity(), collectionItems);
            listView.setAdapter(adapter);

            // set creator
            listView.setMenuCreator(menuCreator);

            // listener item click event
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Each menu has a single button, so only index 0 is handled.
                    if (index == 0) {
                        int viewType = menu.getViewType();
                        Record record = collectionItems.get(position);
                        // The view type picks the action: type 0 adds the record as a favorite and
                        // type 1 removes it.
                        switch (viewType) {
                            case 0:
                                collectionManager.addFavorite(record.getSid());
                                break;
                            case 1:
                                collectionManager.removeFavorite(record.getSid());
                                break;
                        }
                        reloadItems();
                    }
                    return false;
                }
            });

            /**
             * list item click listener
             */
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list that the adapter was last given, because
                    // reloadItems updates both together.
                    int sid = collectionItems.get(position).getSid();
                    Intent intent = new Intent(getContext(), TestActivity.class)
                            .putExtra("sid", sid);
                    startActivity(intent);
                }
            });
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_hotest, container, false);
            // Assigned here, before onActivityCreated calls setupList, which uses it.
            listView = rootView.findViewById(R.id.listView);
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reloads on every resume, so favorites changed while another screen was on top are
            // shown.
            reloadItems();
        }
    }
}
