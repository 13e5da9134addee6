package com.welleto.smp.custom.tabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout whose selected-tab indicator can have a fixed width, centred under the tab.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void selectTabAt(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    public void setSelectedTabIndicatorWidth(int width) {
        setSelectedTabIndicator(new FixedWidthIndicator(width));
    }

    /** The indicator drawable: drawn at most width pixels wide, in the middle of the bounds the TabLayout gives it. */
    private static final class FixedWidthIndicator extends GradientDrawable {
        private final int width;

        FixedWidthIndicator(int width) {
            this.width = width;
            setColor(Color.WHITE);
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            int center = (left + right) / 2;
            int half = Math.min(width, right - left) / 2;
            super.setBounds(center - half, top, center + half, bottom);
        }
    }
}
