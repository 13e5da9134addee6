/*
 * A CoordinatorLayout behavior for a BottomNavigationView. It slides the bar down by its own
 * height while content scrolls up, and back to zero while content scrolls down. It joins only
 * purely vertical nested scrolls and makes the bar depend on any FrameLayout sibling.
 */
package com.welleto.smp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior {

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public BottomNavigationBehavior() {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View view, View directTargetChild, View target, int nestedScrollAxes) {

        return axisCheck(nestedScrollAxes);

    }

    /**
     * Needs exact equality, so a scroll reporting both axes (1 | 2 = 3) is not joined.
     */
    public boolean axisCheck(int axes){

        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;

    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View view, View target, int dx, int dy, int[] consumed) {

        // The view is cast, so this behavior must be attached to a BottomNavigationView. consumed
        // is left untouched, so the content still receives the whole scroll.
        slideNavigation((BottomNavigationView)view, dy);
    }

    public void slideNavigation (BottomNavigationView bottomNavigation, int dy){

        // A dy of 0 leaves the bar where it is; each nonzero dy starts a new animation toward
        // shown or hidden.
        if (dy < 0) {

            bottomNavigation.animate().translationY(0);

        } else if (dy > 0) {

            bottomNavigation.animate().translationY(bottomNavigation.getHeight());

        }

    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {

        return frameLayoutCheck(dependency);

    }

    public boolean frameLayoutCheck (View dependency){

        return dependency instanceof FrameLayout;

    }

}
