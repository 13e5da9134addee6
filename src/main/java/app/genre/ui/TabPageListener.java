/*
 * StoreMainFragment2 registers this listener on its ViewPager. When a page is selected it reads
 * the fragment's loadingIndicator and tabIndicator; the scroll callbacks are empty.
 */
package app.genre.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.albums.ArtistDetailsFragment;

public class TabPageListener implements ViewPager.OnPageChangeListener {
    /**
     * Host fragment, set once in the constructor, whose fields onPageSelected reads.
     */
    public final StoreMainFragment2 fragment;
    public TabPageListener(StoreMainFragment2 fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // debug message is built but never logged
        new StringBuilder().append("OnPageSelected ").append(i).toString();
        StoreMainFragment2 fragment = this.fragment;
        ArtistDetailsFragment.ArtistDetailsCallback loadingIndicator = fragment.loadingIndicator;
        View tabIndicator = fragment.tabIndicator;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
