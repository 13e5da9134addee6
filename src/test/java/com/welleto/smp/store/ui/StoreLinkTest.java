package com.welleto.smp.store.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.StoreDriver.awaitText;
import static standin.StoreDriver.home;
import static standin.StoreDriver.next;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.urbanairship.UADeeplinkNavigatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StoreDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {

    @Test
    public void aStoreLinkShowsItsPageAndBackLeadsToTheStore() {
        home();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), UADeeplinkNavigatorActivity.class)
                .setData(Uri.parse("musicplus://store/track?id=12004&name=Static%20Fields"));
        UADeeplinkNavigatorActivity navigator = Robolectric.buildActivity(UADeeplinkNavigatorActivity.class, link).setup().get();
        StoreSeeAllActivity details = next(navigator, StoreSeeAllActivity.class);
        View root = details.findViewById(R.id.container);
        awaitText(root, "Standin Records");
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_full_track_preview).getVisibility());
        // Back from the details page is expected to start MainActivity, so the test builds that
        // activity from the started intent.
        details.onBackPressed();
        StoreDriver.idle();
        Intent back = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        StoreDriver.idle();
        assertEquals(0, main.viewPager.getCurrentItem()); // the Store tab
        // The store fragment's own pager must be on the page titled Music.
        assertEquals("Music", StoreDriver.store(main).viewPager.getAdapter()
                .getPageTitle(StoreDriver.store(main).viewPager.getCurrentItem()).toString());
    }

    @Test
    public void aGenresLinkOpensTheStoreOnItsGenresTab() {
        home();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), UADeeplinkNavigatorActivity.class)
                .setData(Uri.parse("musicplus://store/genre_content"));
        UADeeplinkNavigatorActivity navigator = Robolectric.buildActivity(UADeeplinkNavigatorActivity.class, link).setup().get();
        MainActivity main = next(navigator, MainActivity.class);
        StoreDriver.idle();
        // Pop appearing in the store fragment's view shows that the genre content has loaded.
        awaitText(StoreDriver.store(main).getView(), "Pop");
        assertEquals(0, StoreDriver.store(main).viewPager.getCurrentItem());
    }
}
