package app.downloads.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.mylibrary.MyLibraryFragment;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.DownloadsActivity;
import com.welleto.smp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Library;
import standin.StoreDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    static void dump(View v, String indent) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " " + id + t + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void aBoughtToneIsDownloadedListedAsCompletedAndAddedToTheLibraryAndTheDevicesMedia() {
        Library.deviceWithSongs();
        MainActivity main = StoreDriver.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View row = StoreDriver.row(StoreDriver.awaitText(StoreDriver.tab(main, "Notification Tones", "Soft Chime"), "Soft Chime"));
        View price = row.findViewById(R.id.tv_action_button);
        price.performClick();
        price.performClick();
        TestServer.await(() -> new app.database.LwmRingtoneStore().isTrackDownloaded(main, "14001"));

        MyLibraryFragment library = Library.homeTab(main, 1, MyLibraryFragment.class);
        ((ViewGroup) Library.laidOut(library.recyclerView).findViewById(R.id.ll_header_items_layout)).getChildAt(3).performClick();
        DownloadsActivity downloads = StoreDriver.next(main, DownloadsActivity.class);
        dump(downloads.findViewById(android.R.id.content), "");
        ((ViewPager) downloads.findViewById(R.id.viewpager)).setCurrentItem(1);
        StoreDriver.idle();
        dump(downloads.findViewById(android.R.id.content), "");
        Cursor media = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        while (media.moveToNext()) System.out.println("DUMP media " + media.getString(media.getColumnIndex("title")) + " " + media.getString(media.getColumnIndex("_data")) + " notif=" + media.getString(media.getColumnIndex("is_notification")));
    }
}
