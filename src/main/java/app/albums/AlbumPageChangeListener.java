/*
 * Implements the ViewPager page-change callbacks with empty bodies, so it reacts to no scroll,
 * selection or state change; it only keeps the ArtistDetailsFragment it was given.
 */
package app.albums;

import androidx.viewpager.widget.ViewPager;

public class AlbumPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ArtistDetailsFragment fragment;

    public AlbumPageChangeListener(ArtistDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
