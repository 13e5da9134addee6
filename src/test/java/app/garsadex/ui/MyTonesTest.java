/*
 * Follows a free notification tone from purchase into the My Tones list, then picks it there for
 * the profile's message tone. The test buys "Soft Chime", waits for the ringtone store to record
 * track "14001", and checks that My Tones lists it. It then goes from the profile's message-tone
 * row through the tone details to the library picker and checks the track the picker returns. That
 * result is handed back to the details screen, which must set the device's default notification
 * tone and let the profile card play it.
 */
package app.garsadex.ui;

import static org.robolectric.Shadows.shadowOf;
import static standin.StoreDriver.awaitText;
import static standin.StoreDriver.dump;
import static standin.StoreDriver.row;
import static standin.StoreDriver.tab;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import app.mylibrary.MyLibraryFragment;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.library.MyRing_CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Library;
import standin.StoreDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MyTonesTest {

    @Test
    public void aFreeNotificationToneOnceDownloadedIsListedInMyTonesAndPickedFromThereAsTheProfilesNotificationTone() {
        Library.deviceWithSongs();
        MainActivity main = StoreDriver.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Buys the tone as the downloads tests do: the price button is clicked twice, then the
        // test waits for the store to record the download.
        View row = row(awaitText(tab(main, "Notification Tones", "Soft Chime"), "Soft Chime"));
        View price = row.findViewById(R.id.tv_action_button);
        price.performClick();
        price.performClick();
        TestServer.await(() -> new app.database.LwmRingtoneStore().isTrackDownloaded(main, "14001"));
        MyLibraryFragment library = Library.homeTab(main, 1, MyLibraryFragment.class);
        ViewGroup shortcuts = Library.laidOut(library.recyclerView).findViewById(R.id.ll_header_items_layout);
        // The fifth header shortcut (index 4) opens My Tones; this depends on the header's child
        // order.
        shortcuts.getChildAt(4).performClick();
        MyRing_CommonActivity tones = StoreDriver.next(main, MyRing_CommonActivity.class);
        View list = tones.findViewById(android.R.id.content);
        awaitText(list, "Soft Chime");
        // The count line comes from the list grouped by artist, which has one notification tone.
        awaitText(list, "1 notification tone"); // the by-artist tab: Mina Solace

        // the profile's message tone, "from my library": the picker returns the chosen tone
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Allows writing system settings first; without it, setting the default tone would not go
        // ahead directly.
        shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(),
                        android.app.AppOpsManager.MODE_ALLOWED);
        Library.homeTab(main, 2, app.profile.ProfileFragment.class);
        View profile = standin.ProfileDriver.find(main, app.profile.ProfileDefaultFragment.class).getView();
        row(awaitText(profile, main.getString(R.string.profile_messagetone))).performClick();
        com.welleto.smp.profile.ProfileToneDetailsActivity details =
                StoreDriver.next(main, com.welleto.smp.profile.ProfileToneDetailsActivity.class);
        // The details screen starts the picker with extra "typeof_garsadex" set to 205, which is
        // asserted before the picker is taken as the next activity.
        details.findViewById(R.id.item1_2).performClick();
        android.content.Intent pick = shadowOf(details).peekNextStartedActivity();
        org.junit.Assert.assertEquals(205, pick.getIntExtra("typeof_garsadex", 0));
        com.welleto.smp.profile.RingbackProfileCallFlowActivity picker =
                StoreDriver.next(details, com.welleto.smp.profile.RingbackProfileCallFlowActivity.class);
        row(awaitText(picker.findViewById(R.id.fragment_container), "Soft Chime")).performClick();
        org.junit.Assert.assertTrue(picker.isFinishing());
        // The picked row finishes the picker with the chosen track under "track_data"; its id must
        // be the bought "14001".
        com.welleto.sdk.data.TrackStoreDTO chosen = shadowOf(picker).getResultIntent().getParcelableExtra("track_data");
        org.junit.Assert.assertEquals("14001", chosen.getTrackId());

        // the details set it as the notification tone, and the profile's card shows it with its preview
        shadowOf(details).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        android.database.Cursor tone = app.getContentResolver().query(android.media.RingtoneManager.getActualDefaultRingtoneUri(
                app, android.media.RingtoneManager.TYPE_NOTIFICATION), null, null, null, null);
        org.junit.Assert.assertTrue(tone.moveToFirst());
        org.junit.Assert.assertEquals("Soft Chime", tone.getString(tone.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE)));
        // Idles so the profile screen can refresh before its card is searched for the tone's
        // title.
        StoreDriver.idle();
        View card = row(standin.ProfileDriver.awaitText(profile, "Soft Chime"));
        com.welleto.smp.custom.CustomPlayButton play = card.findViewById(R.id.play_btn_ringback);
        play.performClick();
        // The play button shows its pause icon once playback starts; the test waits for that.
        TestServer.await(() -> play.pauseIcon.getVisibility() == View.VISIBLE);   // the device's media player plays it
    }
}
