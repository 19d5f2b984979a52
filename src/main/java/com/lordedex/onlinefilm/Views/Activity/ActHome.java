/*
 * Hosts a two-page pager, home and favorites, with a tab strip, and keeps LocalVars.CurrentPageTag
 * matched to the page on screen. The ISFavorite int extra picks the page, both in onCreate and in
 * onNewIntent. On the second page, back returns to the first. On the first page, two back presses
 * within four seconds exit, and pending API calls are cancelled first. SectionsPagerAdapter
 * supplies the fragments, the custom tab views and the page tags that the activity publishes.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Managers.Service.DownloadReciever;
import com.lordedex.onlinefilm.MyApplication;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Fragment.FragFavorite;
import com.lordedex.onlinefilm.Views.Fragment.FragHome;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class ActHome extends ActBase {

    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.sliding_tabs)
    TabLayout mSlidingTabLayout;

    /**
     * Index of the page that onPageSelected last reported. onBackPressed reads it to choose
     * between returning to page 0 and starting the exit sequence.
     */
    private int CurrentTab = 0;

    ShowDialog mshowDialog = new ShowDialog();
    /**
     * True during the four-second window after the first back press on page 0. ExitCount sets it
     * back to false when that window ends.
     */
    private boolean ExitTry = false;
    Handler TimeHandle = new Handler();
    Runnable ExitCount;

    DownloadReciever downloadReciever;

    /**
     * The ISFavorite extra is read as a page index here, 0 for home and 1 for favorites. As in
     * onCreate, an intent without it shows home.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        mViewPager.setCurrentItem(intent.getIntExtra(Consts.Key.ISFavorite.toString(), 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);
        ButterKnife.bind(this);
        InitToolbar(Enums.ActMode.Filter);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The extra must be 0 or 1, because getPageTag indexes a two-element array with it.
        int startPage = 0;
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(Consts.Key.ISFavorite.toString()))
                startPage = getIntent().getExtras().getInt(Consts.Key.ISFavorite.toString());
        }
        mViewPager.setCurrentItem(startPage);
        // Set by hand because the page listener is only registered below, so onPageSelected does
        // not report this starting page.
        LocalVars.CurrentPageTag = mSectionsPagerAdapter.getPageTag(startPage);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CurrentTab = position;
                // On the first tab a swipe from anywhere opens the sliding menu; on the others only
                // one from its edge.
                if (position == 0) {
                    getSlidingMenu().setTouchModeAbove(1);
                    LocalVars.CurrentPageTag = mSectionsPagerAdapter.getPageTag(position);
                } else if (position != 0) {
                    LocalVars.CurrentPageTag = mSectionsPagerAdapter.getPageTag(position);
                    getSlidingMenu().setTouchModeAbove(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSlidingTabLayout.setupWithViewPager(mViewPager);
        mSlidingTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // With the adapter's two pages this always takes the fixed branch. Scrollable tabs would
        // need more than five pages.
        if (mSlidingTabLayout.getTabCount() > 5) {
            mSlidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else
            mSlidingTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Must run after setupWithViewPager, which creates one tab per page. Each default tab view
        // is then replaced by the inflated layouttab view.
        for (int i = 0; i < mSlidingTabLayout.getTabCount(); i++) {
            mSlidingTabLayout.getTabAt(i).setCustomView(mSectionsPagerAdapter.getTabView(i));
        }
        // The initial mode is 0 whichever page is shown. Mode 1 applies only once onPageSelected
        // reports page 0.
        getSlidingMenu().setTouchModeAbove(0);
    }

    @Override
    public void onBackPressed() {
        if (CurrentTab != 0) {
            CurrentTab = 0;
            mViewPager.setCurrentItem(CurrentTab);
        } else {
            // Require a second back press within the timeout to exit
            if (!ExitTry) {
                mshowDialog.Toast(getString(R.string.message_exit));
                ExitTry = true;
                ExitCount = new Runnable() {
                    public void run() {
                        ExitTry = false;
                    }
                };
                // Example: a second press 3 s after the first finds ExitTry true and exits. At 5 s
                // the runnable has already reset it, so the toast shows again.
                TimeHandle.postDelayed(ExitCount, 4000L);
            } else {
                // The pending reset is removed so it cannot run after the activity has gone.
                TimeHandle.removeCallbacks(ExitCount);
                ApiService.CancellAll();
                super.onBackPressed();
            }
        }
    }

    SectionsPagerAdapter mSectionsPagerAdapter;

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Resolved through the outer activity, so the adapter can only be built once that activity
         * has a context, as it is in onCreate.
         */
        String[] tabTitles = {ActHome.this.getString(R.string.tabnav_home),
                ActHome.this.getString(R.string.tabnav_FragFavorite)};

        /**
         * Parallel to tabTitles, indexed by page position. These are the values written to
         * LocalVars.CurrentPageTag.
         */
        int[] PageTab = {Enums.PageTag.HomeFrg, Enums.PageTag.FavoriteFrg};

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        public View getTabView(int position) {
            View v = LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.layouttab, null);
            TypedTextView title = v.findViewById(R.id.item);
            title.setText(tabTitles[position]);
            return v;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FragHome();
                case 1:
                    return new FragFavorite();
                // Not reached in practice, since getCount limits positions to 0 and 1.
                default:
                    return new FragFavorite();
            }

        }

        @Override
        public int getItemPosition(Object object) {
            // On notifyDataSetChanged, the pager treats every item's position as unknown, so it
            // removes and re-instantiates all pages.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return ActHome.this.getString(R.string.tabnav_home);
            }
            return null;
        }

        public int getPageTag(int i) {
            return PageTab[i];
        }

    }


    @Override
    public void onResume() {
        // Restores the tag for the current page when returning from screens such as ActPackages,
        // which sets its own tag in onResume.
        LocalVars.CurrentPageTag = mSectionsPagerAdapter.getPageTag(mViewPager.getCurrentItem());
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
