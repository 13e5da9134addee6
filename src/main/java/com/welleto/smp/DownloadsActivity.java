/*
 * A downloads screen with a sliding player panel. When SMPApplication reports a single downloads
 * view, it hosts one EmptyTonesFragment. Otherwise it shows a two-tab pager of pending and
 * completed downloads. The toolbar gets a back chevron, a fixed title and the downloads menu. Back
 * first collapses an expanded player panel before leaving. Player metadata changes are re-posted
 * on the default EventBus as MediaItemHolder events for any subscribers.
 */
package com.welleto.smp;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.util.Logger;
import app.library.LibraryPagerAdapter;
import app.downloads.list.CompletedDownloadsFragment;
import app.downloads.list.PendingDownloadsFragment;
import app.mylibrary.EmptyTonesFragment;
import app.mylibrary.MediaItemHolder;

import com.welleto.player.BaseActivity;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;

public class DownloadsActivity extends BaseActivity {
    public Toolbar toolbar;
    public ViewPager viewPager;
    public CustomTabLayout tabLayout;
    public TextView titleView;
    /**
     * Read by TabPagerAdapter.getCount. getPageTitle indexes a two-entry title array, so a value
     * above 2 without more titles makes it throw ArrayIndexOutOfBoundsException.
     */
    public int tabCount = 2;
    @Override
    public void onBackPressed() {
        // A first back press while the player panel is expanded only collapses it; a later press
        // runs normal back handling.
        if (getSlidingPanel().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
            getSlidingPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        else super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (CustomTabLayout) findViewById(R.id.tab_layout);
        if (SMPApplication.getInstance().isSingleDownloadsView()) {
            Fragment fragment;
            FragmentTransaction transaction;
            // The tag lookup stops a second copy being added when the activity is recreated with
            // its fragment restored.
            if (getSupportFragmentManager().findFragmentByTag("Downloads") == null) {
                fragment = EmptyTonesFragment.newInstance(5);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_container, fragment, "Downloads");
                transaction.commit();
            }

        }
        else {
            TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(tabPagerAdapter);
            // With only two pages, a limit of 3 keeps both fragments alive off screen.
            viewPager.setOffscreenPageLimit(3);
            tabPagerAdapter.setupTabs(viewPager, tabLayout);
            // getDimension returns pixels as a float; the cast truncates toward zero.
            tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.top_style_tab_indicator_height));
            tabLayout.setSelectedTabIndicatorWidth((int) getResources().getDimension(R.dimen.top_style_tab_indicator_width));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_chevron_24px);
        titleView = toolbar.findViewById(R.id.tv_action_bar_title);
        if(titleView!=null){
            titleView.setText(getResources().getString(R.string.my_downloads));
        }
        toolbar.inflateMenu(R.menu.downloads_menu);
        // The player panel is wired to the sliding layout only after the content view and toolbar
        // are set up.
        initPlayerView(findViewById(R.id.sliding_layout));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (metadata != null) {
                if(metadata.getDescription()!=null) {
                    metadata.getDescription().getMediaId();
                    // An event is posted only when both the metadata and its description are
                    // non-null; it carries the full metadata object.
                    EventBus.getDefault().post(new MediaItemHolder(metadata));
                }
            }
    }

    /**
     * An inner class, so it reads the activity's resources and tabCount directly.
     */
    public class TabPagerAdapter extends LibraryPagerAdapter {

         public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // tabTitles comes from LibraryPagerAdapter and is filled here with the two tab labels,
            // in tab order.
            tabTitles = new String[]{getResources().getString(R.string.downloads_tab_1), getResources().getString(R.string.downloads_tab_2)};
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Logger.concat("getItem -->", position);
            // Position 0 is pending and 1 is completed; any other position also falls back to a
            // pending-downloads fragment.
            switch (position) {
                case 0:
                    return new PendingDownloadsFragment();
                case 1:
                    return new CompletedDownloadsFragment();
            }
            return new PendingDownloadsFragment();
        }
    }
}
