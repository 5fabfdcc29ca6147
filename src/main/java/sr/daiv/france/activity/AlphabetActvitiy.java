/*
 * Shows two tabs, a letter game and a letter study page, in a pager tied to a tab strip, and
 * builds a SoundManager on a background thread once the layout is ready. When getItem builds the
 * game page, it keeps that page in gameRefresher. When the loader thread finishes, it calls
 * refresh on that page only if the pager has already built it by then. If the game page is built
 * after the loader ends, nothing here refreshes it. The loader and the pager touch these fields
 * from different threads.
 */
package sr.daiv.france.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import sr.daiv.france.R;
import sr.daiv.france.adapter.Refreshable;
import sr.daiv.france.fragment.AlphabetGameFragment;
import sr.daiv.france.fragment.AlphabetStudyFragment;
import sr.daiv.france.util.SoundManager;

public class AlphabetActvitiy extends AActivity {

    Refreshable gameRefresher;
    SoundManager dataLoader;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.container)
    ViewPager mViewPager;
    private SectionsPagerAdapter pagerAdapter;
    @BindView(R.id.tabs)
    TabLayout tabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alphabet_actvitiy);

        // Binding must come before the toolbar, pager and tabs are used, since those fields stay
        // null until this call.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setTitle("认识26个法语字母");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);

        // Loading runs off the main thread, so onCreate returns without waiting for the sounds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dataLoader = new SoundManager(AlphabetActvitiy.this);
                if (gameRefresher != null) gameRefresher.refresh();
            }
        }).start();
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: // Fragment # 0
                    AlphabetGameFragment gameFragment = AlphabetGameFragment.newInstance();
                    // The game page is remembered here so the loader thread can refresh it once
                    // the sounds are ready.
                    gameRefresher = gameFragment;
                    return gameFragment;
                case 1:
                    return AlphabetStudyFragment.newInstance();
                default:
                    return AlphabetStudyFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // There are always two pages, so getItem and getPageTitle only see positions 0 and 1;
            // their default branches repeat the study page.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "字母游戏";
                case 1:
                    return "学习字母";
                default:
                    return "学习字母";
            }
        }
    }
}
