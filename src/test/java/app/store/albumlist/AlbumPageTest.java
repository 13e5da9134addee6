/*
 * One Robolectric test for an album page. A user marked paid opens the album from the second
 * highlight banner under Music > Top Songs, and the test checks the album's title and a track. It
 * waits for the album's price to arrive, taps it, and then waits until each of the album's three
 * tracks is in the download task database.
 */
package app.store.albumlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.StoreDriver.awaitText;
import static standin.StoreDriver.dump;
import static standin.StoreDriver.home;
import static standin.StoreDriver.next;
import static standin.StoreDriver.tab;
import static standin.StoreDriver.texts;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.custom.CustomSMPButton;
import com.welleto.smp.store.ui.StoreSeeAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppStart;
import standin.StoreDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AlbumPageTest {

    @Test
    public void theAlbumPageShowsItsHeaderAndTracksAndBuysTheAlbumOncePaid() {
        MainActivity main = home();
        // The number signed in by default is marked paid before the purchase is tried.
        TestServer.get().markPaid(AppStart.NUMBER);
        // on the device WRITE_EXTERNAL_STORAGE (granted at the start) implies READ_EXTERNAL_STORAGE
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View page = tab(main, "Music", "Top Songs");
        RecyclerView banners = page.findViewById(R.id.rv_highlights);
        // The test waits for exactly three banners before tapping index 1; a different count keeps
        // the wait going.
        TestServer.await(() -> banners.getChildCount() == 3);
        banners.getChildAt(1).performClick(); // the album "Northern Lights"
        StoreSeeAllActivity album = next(main, StoreSeeAllActivity.class);
        View root = album.findViewById(R.id.container);
        awaitText(root, "Glass Harbour");
        TextView title = root.findViewById(R.id.tv_album_title);
        assertEquals("Northern Lights", title.getText().toString());
        // The loop walks up from the title until an ancestor contains the buy button. It has no
        // stop at the root, so the button must be inside the album header.
        View header = (View) title.getParent();
        while (header.findViewById(R.id.custom_smp_button) == null) {
            header = (View) header.getParent();
        }
        CustomSMPButton buy = header.findViewById(R.id.custom_smp_button);
        TextView price = buy.findViewById(R.id.tv_action_button);
        // contentEquals is used because getText returns a CharSequence, not always a String.
        TestServer.await(() -> "$9.99".contentEquals(price.getText())); // the album's details have arrived
        price.performClick();
        price.performClick();
        // Each await polls a new TaskDbController until that track's object id has a record, so
        // the test passes only once all three are stored.
        for (String track : new String[] {"12001", "12002", "12003"}) {
            TestServer.await(() -> new app.download.TaskDbController().getTrackByObjectId(track) != null); // queued
        }
    }
}
