/*
 * Receives ViewPager page changes for RingbackTabsFragment. Only page selection does anything: it
 * logs the new index and reads the fragment's tabListener and tabIndicator into local variables.
 * The scroll callbacks are empty.
 */
package app.ringback.settings;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.util.Logger;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public final RingbackTabsFragment tabs;

    public TabPageChangeListener(RingbackTabsFragment ringbackTabsFragment) {
        this.tabs = ringbackTabsFragment;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        Logger.log("OnPageSelected ", i);
        RingbackTabsFragment.TabSelectListener tabListener = this.tabs.tabListener;
        View tabIndicator = this.tabs.tabIndicator;
    }
}
