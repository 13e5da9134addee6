package com.welleto.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.custom.tabs.CustomTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void startSignsInBySimNumberAndOpensTheHomeTabs() {
        MainActivity main = AppStart.signIn().get();
        CustomTabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals("Store", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Account", pager.getAdapter().getPageTitle(3).toString());
    }
}
