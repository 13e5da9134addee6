/*
 * Tests a bought notification tone's download as shown on the Library's Downloads screen, with its
 * Pending and Completed pages. Shared helpers sign in, buy the free tone "Soft Chime", open the
 * Downloads screen and wait for the downloader. The tests switch the device's network, the app's
 * write-settings permission and the test server's media delivery (held, partly sent, failing) to
 * drive each case. Completion is judged by the app's ringtone store reporting track "14001" as
 * downloaded.
 */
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

    /** A new user signed in on a device with no music, the app allowed to read the storage. */
    static MainActivity signedIn() {
        // Prepares the device's media library before sign-in, and the storage read permission is
        // granted once the home screen exists.
        Library.deviceWithSongs();
        MainActivity main = standin.AppStart.signIn(standin.ProfileDriver.freshNumber()).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return main;
    }

    /** Buys the free notification tone "Soft Chime" in the store: its download starts. */
    static void buySoftChime(MainActivity main) {
        View row = StoreDriver.row(StoreDriver.awaitText(StoreDriver.tab(main, "Notification Tones", "Soft Chime"), "Soft Chime"));
        View price = row.findViewById(R.id.tv_action_button);
        // The price button is clicked twice and nothing is awaited here, so callers wait for the
        // download themselves.
        price.performClick();
        price.performClick();
    }

    static boolean softChimeDownloaded(MainActivity main) {
        // Asks the app's ringtone store whether track "14001" is recorded as downloaded; every
        // test buys and checks this same id.
        return new app.database.LwmRingtoneStore().isTrackDownloaded(main, "14001");
    }

    /** Buys "Soft Chime" and waits until its download has completed. */
    static MainActivity boughtSoftChime() {
        MainActivity main = signedIn();
        buySoftChime(main);
        TestServer.await(() -> softChimeDownloaded(main));
        return main;
    }

    /** The Library tab's Downloads shortcut. */
    static DownloadsActivity downloads(MainActivity main) {
        MyLibraryFragment library = Library.homeTab(main, 1, MyLibraryFragment.class);
        ((ViewGroup) Library.laidOut(library.recyclerView).findViewById(R.id.ll_header_items_layout)).getChildAt(3).performClick();
        return StoreDriver.next(main, DownloadsActivity.class);
    }

    static View pendingRow(DownloadsActivity downloads, String title) {
        // Yields null while the Pending list has no row with this title, which lets awaits poll on
        // it.
        return Library.row(Library.list(downloads, PendingDownloadsFragment.class), title);
    }

    /** Waits, letting time pass: FileDownloader hands a task's end (completed, failed) to the screens after a short delay. */
    static void awaitDownloader(java.util.function.BooleanSupplier done) {
        TestServer.await(() -> {
            // Each poll first advances the main looper by 20 so the delayed end-of-task callbacks
            // get to run, then checks the condition.
            StoreDriver.idleFor(20);
            return done.getAsBoolean();
        });
    }

    /** The device's active network: Wi-Fi or mobile data. */
    static void network(int type) {
        android.net.ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        // Reports a connected network of the given type, so a test can move from mobile data to
        // Wi-Fi mid-run.
        shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** The system's "modify system settings" permission of the app (Settings.System.canWrite). */
    static void writeSettings(int mode) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Sets the write-settings app-op for this uid and package: MODE_ALLOWED makes
        // Settings.System.canWrite true, MODE_ERRORED false.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void aBoughtToneIsDownloadedListedAsCompletedInTheLibraryAndDeviceAndSetAsDefaultOnlyWithTheSettingsPermission() {
        MainActivity main = boughtSoftChime();
        DownloadsActivity downloads = downloads(main);
        // The download has already finished, so the Pending page is empty.
        assertTrue(Library.shows(Library.fragment(downloads, PendingDownloadsFragment.class).getView(), "You have no downloads pending"));
        ((ViewPager) downloads.findViewById(R.id.viewpager)).setCurrentItem(1);
        TestServer.await(() -> Library.row(Library.list(downloads, CompletedDownloadsFragment.class), "Soft Chime") != null);
        View done = Library.row(Library.list(downloads, CompletedDownloadsFragment.class), "Soft Chime");
        assertTrue(((TextView) done.findViewById(R.id.tv_download_status)).getText().toString().startsWith("Completed on "));
        // The tone is also added to the device's media store, exactly once under its title.
        Cursor media = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.TITLE + "=?", new String[]{"Soft Chime"}, null);
        assertEquals(1, media.getCount());

        // A notification tone in this list is not played; clicking it only shows a toast.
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
        // With the permission, the toast confirms and the default notification URI resolves to the
        // media row titled "Soft Chime".
        assertEquals("Soft Chime- Set as Default notification", ShadowToast.getTextOfLatestToast());
        Cursor tone = downloads.getContentResolver().query(
                RingtoneManager.getActualDefaultRingtoneUri(downloads, RingtoneManager.TYPE_NOTIFICATION), null, null, null, null);
        assertTrue(tone.moveToFirst());
        assertEquals("Soft Chime", tone.getString(tone.getColumnIndex(MediaStore.Audio.Media.TITLE)));
    }

    @Test
    public void aDownloadInProgressShowsItsProgressUnderPendingUntilItCompletes() {
        MainActivity main = signedIn();
        TestServer.get().holdMedia(); // the server sends the file a quarter at a time
        buySoftChime(main);
        DownloadsActivity downloads = downloads(main);
        assertNotNull(pendingRow(downloads, "Soft Chime"));
        // After one part, the status must read a percentage from 1 to 99 (for example "25%"): one
        // or two digits, none leading with 0.
        TestServer.get().sendMediaPart();
        awaitDownloader(() -> ((TextView) pendingRow(downloads, "Soft Chime").findViewById(R.id.tv_download_status))
                .getText().toString().matches("[1-9]\\d?%"));
        int progress = ((android.widget.ProgressBar) pendingRow(downloads, "Soft Chime").findViewById(R.id.pbar_download_progress)).getProgress();
        // The progress bar agrees, strictly between 0 and 100, and the store has not yet recorded
        // the tone.
        assertTrue(progress > 0 && progress < 100);
        assertEquals(false, softChimeDownloaded(main));

        // Sending the rest lets the download finish: the row leaves Pending and the store records
        // the tone.
        TestServer.get().releaseMedia();
        awaitDownloader(() -> Library.shows(Library.fragment(downloads, PendingDownloadsFragment.class).getView(), "You have no downloads pending")
                && softChimeDownloaded(main)); // the library records it after the row has gone
    }

    @Test
    public void aFailedDownloadsRetryWaitsForWifiWhenDownloadsAreWifiOnlyAndRunsOnWifi() {
        MainActivity main = signedIn();
        // The device starts on mobile data, so the later retry meets the Wi-Fi-only rule.
        network(android.net.ConnectivityManager.TYPE_MOBILE);
        TestServer.get().failMedia(true);
        buySoftChime(main);
        app.subscription.AccountMainFragment account = standin.ProfileDriver.homeTab(main, 3, app.subscription.AccountMainFragment.class);
        // Tab index 2 of the account screen holds the settings with the Wi-Fi-only switch.
        account.tabLayout.getTabAt(2).select();
        standin.ProfileDriver.idle();
        standin.ProfileDriver.find(main, app.subscription.SettingsFragment.class).wifiSwitch.performClick(); // Wi-Fi only
        DownloadsActivity downloads = downloads(main);
        // Waits until the failed download stays under Pending with its failure message.
        awaitDownloader(() -> pendingRow(downloads, "Soft Chime") != null
                && Library.shows(pendingRow(downloads, "Soft Chime"), "Download failed. Please contact customer service."));
        // The server serves the file again, so a retry can succeed.
        TestServer.get().failMedia(false);

        Library.click(pendingRow(downloads, "Soft Chime"), R.id.tv_download);
        assertTrue(Library.shows(Library.dialog(), "Downloads are set to Wi-Fi only. Download over mobile data?"));
        // Per its comment, the positive button here is "Cancel": the row keeps its failure state
        // and the download is not started.
        Library.answer(DialogInterface.BUTTON_POSITIVE); // "Cancel": it waits, not started again
        assertTrue(Library.shows(pendingRow(downloads, "Soft Chime"), "Download failed. Please contact customer service."));

        // On Wi-Fi the retry goes ahead without the prompt and completes like a normal download.
        network(android.net.ConnectivityManager.TYPE_WIFI);
        Library.click(pendingRow(downloads, "Soft Chime"), R.id.tv_download);
        awaitDownloader(() -> Library.shows(Library.fragment(downloads, PendingDownloadsFragment.class).getView(), "You have no downloads pending")
                && softChimeDownloaded(main)); // the library records it after the row has gone
    }
}
