/*
 * Page listener that ignores scrolling and scroll-state changes and passes each newly selected
 * page index to Logger.concat. The fragment handed to the constructor is not kept.
 */
package app.mylibrary;

import androidx.viewpager.widget.ViewPager;

import app.util.Logger;

/**
 * 	Logs the page events.
 */
public class PageChangeLogger implements ViewPager.OnPageChangeListener {

	public PageChangeLogger(MyMusicMainFragment myMusicMainFragment) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// do nothing
	}

	@Override
	public void onPageSelected(int position) {
		Logger.concat("OnPageSelected ", position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// do nothing
	}
}
