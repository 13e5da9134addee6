package app.genre.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SearchPageChangeListener implements ViewPager.OnPageChangeListener{

    public final StoreMainFragment v;

    public SearchPageChangeListener(StoreMainFragment storeMainFragment) {
        v=storeMainFragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {}

    @Override
    public void onPageSelected(int i) {
        String message = "OnPageSelected " + i;

        View indicator = v.tabIndicator;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
