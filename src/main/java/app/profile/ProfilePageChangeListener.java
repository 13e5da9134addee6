/*
 * Drives the tab screen's animations from ViewPager callbacks, working on the fields of the
 * ProfileFragment it was given. Scrolling fades and shrinks the record button, and selecting a
 * page slides the tab indicator from its last resting x to the new tab.
 */
package app.profile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.viewpager.widget.ViewPager;

import app.util.Logger;

public class ProfilePageChangeListener implements ViewPager.OnPageChangeListener {
    public final ProfileFragment fragment;

    public ProfilePageChangeListener(ProfileFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        View fabRecord = fragment.fabRecord;
        if (fabRecord != null) {
            // Worked example: at position 1 scrolled a quarter of the way, positionOffset is 0.25,
            // so the button is drawn at 0.75 scale and 0.75 alpha. The button is visible only
            // while position is 1.
            float scaleFactor = 1.0f - positionOffset;
            fabRecord.setScaleX(scaleFactor);
            fragment.fabRecord.setScaleY(scaleFactor);
            fragment.fabRecord.setAlpha(scaleFactor);

            if (position == 1)
                fragment.fabRecord.setVisibility(View.VISIBLE);
            else
                fragment.fabRecord.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        Logger.concat("OnPageSelected ", position);
        ProfileFragment.ProfileTabListener listener = fragment.tabListener;
        if (fragment.tabIndicator != null && fragment.indicatorVisible) {
            fragment.tabLayout.selectTabAt(position);
            // This is integer arithmetic. With a 1080px bar, 2 tabs and a 100px indicator: width
            // is 540, the centering gap is (540-100)/2 = 220, and tab 1 gives nextX = 760.
            int width = fragment.tabLayout.getWidth() / fragment.tabLayout.getTabCount();
            float nextX = position * width + (width - fragment.tabIndicator.getWidth()) / 2;

            Animation animation = new TranslateAnimation(fragment.indicatorOffset,
                    nextX, 0, 0);
            animation.setFillAfter(true);
            animation.setInterpolator(new BounceInterpolator());
            animation.setDuration(1000l);
            fragment.tabIndicator.startAnimation(animation);
            // setFillAfter keeps the indicator at nextX after the animation. Storing nextX here
            // makes the next animation start where this one ended.
            fragment.indicatorOffset = nextX;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
