package app.mylibrary;

import androidx.viewpager.widget.ViewPager;

import helpers.Logger;

/**
 * 	Logs the page events.
 */
public class PageChangeLogger implements ViewPager.j {

	public PageChangeLogger(MyMusicMainFragment myMusicMainFragment) {
	}

	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels) {
		// do nothing
	}

	@Override
	public void b(int position) {
		Logger.concat("OnPageSelected ", position);
	}

	@Override
	public void a(int state) {
		// do nothing
	}
}
