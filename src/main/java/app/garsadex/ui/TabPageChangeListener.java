/*
 * Listens to page changes of the ProfileTabsFragment pager; only onPageSelected does anything,
 * logging the selected index, while the scroll callbacks are empty.
 */
package app.garsadex.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.util.Logger;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    public final ProfileTabsFragment profileTabs;

    public TabPageChangeListener(ProfileTabsFragment profileTabs) {
        this.profileTabs = profileTabs;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {}

    @Override
    public void onPageSelected(int i) {
        Logger.concat("OnPageSelected ", i);

        // Reads the fragment's selection listener and indicator view at the moment of selection.
        ProfileTabsFragment.TabSelectionListener midCallback = profileTabs.tabSelectionListener;
        View indicator = profileTabs.indicatorView;

    }

    @Override
    public void onPageScrollStateChanged(int i) {}
}
