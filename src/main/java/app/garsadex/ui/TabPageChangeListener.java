package app.garsadex.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import common.support.Logger;

public class TabPageChangeListener implements ViewPager.j {

    public final ProfileTabsFragment profileTabs;

    public TabPageChangeListener(ProfileTabsFragment profileTabs) {
        this.profileTabs = profileTabs;
    }

    @Override
    public void a(int position, float offset, int offsetPixels) {}

    @Override
    public void b(int i) {
        Logger.concat("OnPageSelected ", i);

        ProfileTabsFragment.TabSelectionListener midCallback = profileTabs.tabSelectionListener;
        View indicator = profileTabs.indicatorView;

    }

    @Override
    public void a(int i) {}
}
