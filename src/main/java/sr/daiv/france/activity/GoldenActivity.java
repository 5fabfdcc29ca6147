/*
 * Shows one lesson, chosen by the "lessonIndex" extra, as three pages: the text with audio, the
 * words, and the explanation. A spinner in the toolbar picks one of the lesson's two or three
 * units. The Lesson is parsed once in onCreate, and every page reads it. Picking a unit rebuilds
 * only the text page: getItemPosition reports every page as gone, and page 0 alone gets a fresh
 * random id. Menu items set the bilingual mode, save it and pass it to the newest text page.
 * perform() tells the words page to refresh its text size.
 */
package sr.daiv.france.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ThemedSpinnerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Random;

import sr.daiv.france.AppConfig;
import sr.daiv.france.R;
import sr.daiv.france.adapter.BilingualListener;
import sr.daiv.france.entity.Lesson;
import sr.daiv.france.fragment.DetailFragment;
import sr.daiv.france.fragment.LessonLrcFragment;
import sr.daiv.france.fragment.WordsFragment;
import sr.daiv.france.task.Action;
import sr.daiv.france.util.DebugLog;

public class GoldenActivity extends AActivity implements Action {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.container)
    ViewPager mViewPager;
    private SectionsPagerAdapter pagerAdapter;
    private int lessonIndex = 0;
    private int unitCount = 2;
    /**
     * Index into the lesson's text lines and audio paths; it starts at 0, matching the spinner's
     * first entry.
     */
    private int selectedUnit = 0;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.spinner)
    Spinner spinner;
    Lesson lessonData;
    LessonLrcFragment lrcFragment;
    BilingualListener lrcUpdater;
    WordsFragment wordsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built here from the lesson, so saved pages are not brought back; the
        // system could only recreate them empty.
        super.onCreate(null);
        setContentView(R.layout.activity_golden);

        lessonIndex = getIntent().getIntExtra("lessonIndex", 0);
        // The unit count comes from a table indexed by lessonIndex, so an index outside that table
        // throws here.
        unitCount = AppConfig.lessonUnitCounts[lessonIndex];
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // If parsing fails, a snackbar is shown and the activity closes 2000 ms later so the
        // message can be read.
        // No page is built then, as every page reads the lesson.
        try {
            lessonData = new Lesson(this, lessonIndex, unitCount);
        } catch (Exception e) {
            showSnackbar(toolbar, "未知错误,解析数据失败");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
            return;
        }
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        // Set up the ViewPager with the sections adapter.
        tabLayout.setupWithViewPager(mViewPager);
        // The limit of 4 is more than the three pages, so all pages stay alive while the user
        // swipes.
        mViewPager.setOffscreenPageLimit(4);
        setupUnitSpinner(toolbar);
    }

    private void setupUnitSpinner(Toolbar toolbar) {
        toolbar.setTitle("");
        // Only counts of 2 and 3 get entries; any other count leaves the spinner without an
        // adapter.
        if (unitCount == 2) {
            spinner.setAdapter(new UnitSpinnerAdapter(toolbar.getContext(),
                    new String[]{"课文-1", "课文-2"}));
        } else if (unitCount == 3) {
            spinner.setAdapter(new UnitSpinnerAdapter(toolbar.getContext(),
                    new String[]{"课文-1", "课文-2", "课文-3"}));
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the unit that is already selected does nothing.
                if (selectedUnit != position) {
                    selectedUnit = position;
                    // The old text page is sought to its end before notifyDataSetChanged makes the
                    // pager build a new one for the new selectedUnit.
                    refreshLrc();
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void loadLrcFragment() {
        // Builds the text page for the selected unit from that unit's lines and audio path, and
        // points lrcFragment and lrcUpdater at the newest page.
        lrcFragment = LessonLrcFragment.newInstance(this,
                lessonData.getTextLines()[selectedUnit],
                bilingualMode,
                lessonData.getAudioPaths()[selectedUnit]);
        lrcUpdater = lrcFragment;
        DebugLog.log("get Lesson Lrc");
    }

    // called after the selected unit changes; a unit restored before the pager's first page has
    // no text page to stop yet
    private void refreshLrc() {
        if (lrcFragment != null) lrcFragment.seekToEnd();
        DebugLog.log("update Lesson Lrc");
    }

    @Override
    public void perform() {
        // wordsFragment is set only once the pager has built page 1.
        wordsFragment.refreshTextSize();
    }

    private static class UnitSpinnerAdapter
            extends ArrayAdapter<String>
            implements ThemedSpinnerAdapter {
        private final ThemedSpinnerAdapter.Helper themeHelper;

        public UnitSpinnerAdapter(Context context, String[] items) {
            super(context, android.R.layout.simple_list_item_1, items);
            themeHelper = new ThemedSpinnerAdapter.Helper(context);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = themeHelper.getDropDownViewInflater();
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            TextView textView = convertView.findViewById(android.R.id.text1);
            textView.setText(getItem(position));
            return convertView;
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lesson, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.lrc_setting) {
            // This item returns at once, so the mode is neither saved nor sent to the text page.
            return true;
        } else if (id == R.id.bilingual) {
            // The mode values are: bilingual gives 0, onlyfr gives -1, and onlych gives 1.
            bilingualMode = 0;

        } else if (id == R.id.onlyfr) {
            bilingualMode = -1;

        } else if (id == R.id.onlych) {
            bilingualMode = 1;
        }
        // Any other item, such as home, also reaches here and saves and resends the current,
        // unchanged mode.
        preferencesEditor.putInt("isBilingual", bilingualMode);
        preferencesEditor.commit();
        // lrcUpdater always refers to the text page built most recently.
        lrcUpdater.onBilingualChanged(bilingualMode);
        return super.onOptionsItemSelected(item);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: // lesson text
                    loadLrcFragment();
                    return lrcFragment;
                case 1:
                    wordsFragment = (WordsFragment) WordsFragment.newInstance(lessonData);
                    return wordsFragment;
                case 2:
                    return DetailFragment.newInstance(lessonData, GoldenActivity.this);
                default:
                    return null;
            }
        }

        @Override
        public long getItemId(int position) {
            if (position == 0) {
                // Returns a new id on almost every call: a random non-negative int, for example
                // 12345, becomes the hash of the string "12345". The fragment manager then finds
                // no fragment under that id and calls getItem again for page 0.
                return String.valueOf(new Random().nextInt(Integer.MAX_VALUE))
                        .hashCode();
            } else {
                return super.getItemId(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as gone on notifyDataSetChanged. Pages 1 and 2 keep their ids,
            // so their existing fragments are reattached instead of built again.
            return POSITION_NONE; //don't return POSITION_UNCHANGED
        }

        /**
         * The old text page is never asked for again, so it is removed rather than only detached,
         * and its player is released.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // super only detaches the fragment; for page 0 it is also removed in its own
            // transaction.
            super.destroyItem(container, position, object);
            if (position == 0) {
                getSupportFragmentManager().beginTransaction().remove((Fragment) object).commit();
            }
        }


        @Override
        public int getCount() {
            // Always three pages; getItem and getPageTitle return null for any other position.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "课文";
                case 1:
                    return "单词";
                case 2:
                    return "讲解";
            }
            return null;
        }
    }
}
