package app.downloads.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import standin.Library;
import standin.StoreDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /** Buys the free notification tone "Soft Chime" in the store and waits until its download has completed. */
    static MainActivity boughtSoftChime() {
        Library.deviceWithSongs();
        MainActivity main = standin.AppStart.signIn(standin.ProfileDriver.freshNumber()).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View row = StoreDriver.row(StoreDriver.awaitText(StoreDriver.tab(main, "Notification Tones", "Soft Chime"), "Soft Chime"));
        View price = row.findViewById(R.id.tv_action_button);
        price.performClick();
        price.performClick();
        TestServer.await(() -> new app.database.LwmRingtoneStore().isTrackDownloaded(main, "14001"));
        return main;
    }

    /** The system's "modify system settings" permission of the app (Settings.System.canWrite). */
    static void writeSettings(int mode) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void aBoughtToneIsDownloadedListedAsCompletedInTheLibraryAndDeviceAndSetAsDefaultOnlyWithTheSettingsPermission() {
        MainActivity main = boughtSoftChime();
        MyLibraryFragment library = Library.homeTab(main, 1, MyLibraryFragment.class);
        ((ViewGroup) Library.laidOut(library.recyclerView).findViewById(R.id.ll_header_items_layout)).getChildAt(3).performClick();
        DownloadsActivity downloads = StoreDriver.next(main, DownloadsActivity.class);
        assertTrue(Library.shows(Library.fragment(downloads, PendingDownloadsFragment.class).getView(), "You have no downloads pending"));
        ((ViewPager) downloads.findViewById(R.id.viewpager)).setCurrentItem(1);
        TestServer.await(() -> Library.row(Library.list(downloads, CompletedDownloadsFragment.class), "Soft Chime") != null);
        View done = Library.row(Library.list(downloads, CompletedDownloadsFragment.class), "Soft Chime");
        assertTrue(((TextView) done.findViewById(R.id.tv_download_status)).getText().toString().startsWith("Completed on "));
        Cursor media = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.TITLE + "=?", new String[]{"Soft Chime"}, null);
        assertEquals(1, media.getCount());

        done.performClick();
        assertEquals("Notification Tones can't be previewed here.", ShadowToast.getTextOfLatestToast());

        // its options: set as the default notification tone, only once the system settings may be written
        writeSettings(AppOpsManager.MODE_ERRORED);
        Library.click(Library.row(Library.list(downloads, CompletedDownloadsFragment.class), "Soft Chime"), R.id.iv_options);
        Library.choose("Set as default notification tone");
        Library.answer(DialogInterface.BUTTON_POSITIVE); // the permission dialog's OK
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(downloads).getNextStartedActivity().getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(downloads, RingtoneManager.TYPE_NOTIFICATION));

        writeSettings(AppOpsManager.MODE_ALLOWED); // the user allowed it in the system's settings
        Library.click(Library.row(Library.list(downloads, CompletedDownloadsFragment.class), "Soft Chime"), R.id.iv_options);
        Library.choose("Set as default notification tone");
        assertEquals("Soft Chime- Set as Default notification", ShadowToast.getTextOfLatestToast());
        Cursor tone = downloads.getContentResolver().query(
                RingtoneManager.getActualDefaultRingtoneUri(downloads, RingtoneManager.TYPE_NOTIFICATION), null, null, null, null);
        assertTrue(tone.moveToFirst());
        assertEquals("Soft Chime", tone.getString(tone.getColumnIndex(MediaStore.Audio.Media.TITLE)));
    }
}
