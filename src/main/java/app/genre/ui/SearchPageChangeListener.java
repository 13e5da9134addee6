/*
 * Receives scroll, selection and state events from the search ViewPager; StoreMainFragment
 * registers it in onViewCreated and passes itself, so the listener can read fields such as the tab
 * indicator.
 */
package app.genre.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SearchPageChangeListener implements ViewPager.OnPageChangeListener{

    public final StoreMainFragment fragment;

    public SearchPageChangeListener(StoreMainFragment storeMainFragment) {
        fragment=storeMainFragment;
    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int i2) {}

    @Override
    public void onPageSelected(int i) {
        String message = "OnPageSelected " + i;

        View indicator = fragment.tabIndicator;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
