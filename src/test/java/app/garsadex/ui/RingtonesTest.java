/*
 * Robolectric tests of the ringtone actions that start from the library's ringtones screen and
 * from a contact's details page. Each test calls annAndOldTone to seed the device with the contact
 * Ann Lee, a media-store row for the tone and the old app's purchase of it. It then signs in,
 * waits for the migration threads and drives the screens by clicks. The outcome is read back from
 * the device's contacts, a toast or the profile tab.
 */
package app.garsadex.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.library.MyRing_CommonActivity;
import com.welleto.smp.profile.ContactDetailsActivity;
import com.welleto.smp.profile.ProfileToneDetailsActivity;
import com.welleto.smp.profile.RingbackProfileCallFlowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welleto.smp.setrbt.contact.SelectContactActivity;
import app.mylibrary.LwmMigrationTest;
import standin.AppStart;
import standin.Library;
import standin.ProfileDriver;
import standin.StoreDriver;

@RunWith(RobolectricTestRunner.class)
public class RingtonesTest {

    /** The old app's database lies outside the app's own files: no later test (of any area) finds it on its device. */
    @org.junit.After
    public void noOldLibraryLeft() {
        Library.newDevice();
    }

    /** The device's contact Ann Lee and "Old Tone", a ringtone bought in the old app (its file in the device's media). */
    private static Uri annAndOldTone() throws Exception {
        Library.deviceWithSongs();
        ProfileDriver.addContact("Ann Lee", "+19135550111", null);
        ContentValues file = new ContentValues(); // the tone's file, in the device's media
        file.put(MediaStore.Audio.Media.TITLE, "Old Tone");
        file.put(MediaStore.Audio.Media.DATA, "/sdcard/lwm/r1.mp3");
        file.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        file.put(MediaStore.Audio.Media.IS_MUSIC, 0);
        // The content URI returned for the inserted row is what the tests later expect to find
        // stored as Ann Lee's ringtone. IS_RINGTONE 1 and IS_MUSIC 0 file the row as a ringtone
        // rather than a song.
        Uri media = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file);
        LwmMigrationTest.oldRingtone(LwmMigrationTest.oldLibrary()); // a ringtone bought in the old app
        return media;
    }

    @Test
    public void aRingtoneIsSetAsTheRingtoneOfTheChosenContact() throws Exception {
        // The media URI is kept for the final assertion on the contact.
        Uri media = annAndOldTone();
        MainActivity main = AppStart.signIn().get();
        // Waiting for the migration threads gives the old app's purchase time to reach the new
        // library before the ringtones screen lists it.
        LwmMigrationTest.awaitMigrationThreads();

        // Home tab 1 is the library, and child 1 of its header is the "My Ringtones" shortcut
        // (LibraryTest lists the titles in this order), which opens MyRing_CommonActivity.
        app.mylibrary.MyLibraryFragment library = Library.homeTab(main, 1, app.mylibrary.MyLibraryFragment.class);
        ((android.view.ViewGroup) Library.laidOut(library.recyclerView).findViewById(R.id.ll_header_items_layout)).getChildAt(1).performClick();
        MyRing_CommonActivity ringtones = StoreDriver.next(main, MyRing_CommonActivity.class);
        StoreDriver.idleFor(600);
        Library.click(Library.row(Library.list(ringtones, GarsaDexFragment.class), "Old Tone"), R.id.img_edit); // its options
        Library.choose("Set as contact ringtone");
        // The option starts the contact picker for a result. The intent is kept because the result
        // must later be delivered against this same request.
        Intent pick = shadowOf(ringtones).getNextStartedActivity();
        // Robolectric does not start activities by itself, so the picker is built from that intent
        // and set up by hand.
        SelectContactActivity picker = org.robolectric.Robolectric.buildActivity(SelectContactActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.rv_list);
        // populateItems makes the ListView create its row views so their text can be searched. It
        // is called again after the click because the tapped contact then shows rows with her
        // numbers.
        shadowOf(list).populateItems();
        StoreDriver.awaitText(list, "Ann Lee");
        shadowOf(list).performItemClick(0);
        shadowOf(list).populateItems();
        View numberRow = StoreDriver.awaitText(list, "+19135550111");
        // The view found for the number lies somewhere inside its row. Walking up the parents
        // stops at the first ancestor that holds the checkbox, and that ancestor is the row to
        // tick.
        while (numberRow.findViewById(R.id.number_checkbox) == null) {
            numberRow = (View) numberRow.getParent();
        }
        numberRow.findViewById(R.id.number_checkbox).performClick();
        picker.findViewById(R.id.tv_done).performClick();
        // The picker's result intent is handed back to the ringtones screen as the result of the
        // kept request, as the platform would do when the picker finishes.
        shadowOf(ringtones).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        StoreDriver.idle();
        // The contact's first column must equal the media row's URI, showing that the ringtone set
        // is the file inserted by annAndOldTone.
        assertEquals(media.toString(), ProfileDriver.deviceContact("Ann Lee").getString(0));
    }

    @Test
    public void aDefaultRingtoneThePhoneNoLongerHasLeavesTheProfileTabOnThePhonesDefault() throws Exception {
        annAndOldTone();
        // WRITE_SETTINGS is allowed through app ops before sign-in, so the app may write the
        // system ringtone when the tone is set as default.
        shadowOf((android.app.AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                        RuntimeEnvironment.getApplication().getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        MainActivity main = AppStart.signIn().get();
        LwmMigrationTest.awaitMigrationThreads();
        app.mylibrary.MyLibraryFragment library = Library.homeTab(main, 1, app.mylibrary.MyLibraryFragment.class);
        ((android.view.ViewGroup) Library.laidOut(library.recyclerView).findViewById(R.id.ll_header_items_layout)).getChildAt(1).performClick();
        MyRing_CommonActivity ringtones = StoreDriver.next(main, MyRing_CommonActivity.class);
        StoreDriver.idleFor(600);
        Library.click(Library.row(Library.list(ringtones, GarsaDexFragment.class), "Old Tone"), R.id.img_edit);
        Library.choose("Set as default ringtone");
        assertEquals("Old Tone- Set as Default ringtone", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // the phone's ringtone is then set to none in its settings, and the app started again
        android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.RINGTONE, null);
        // A new MainActivity built from the first one's intent is the app started again. Its
        // profile tab must then read the phone's ringtone setting, which is now cleared.
        MainActivity again = org.robolectric.Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        ProfileDriver.homeTab(again, 2, app.profile.ProfileFragment.class);
        app.profile.ProfileDefaultFragment tones = ProfileDriver.find(again, app.profile.ProfileDefaultFragment.class);
        // With the system ringtone cleared, the profile's first track has no name instead of "Old
        // Tone".
        assertEquals(null, tones.tracks.get(0).getTrackName());
    }

    @Test
    public void aContactsPageChangesItsRingtoneToOnePickedFromMyRingtones() throws Exception {
        Uri media = annAndOldTone();
        // This test signs in with ProfileDriver.freshNumber() rather than the default number.
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        LwmMigrationTest.awaitMigrationThreads();
        View contacts = ProfileDriver.contactsPage(main);
        // The add-contacts row on the contacts page opens the picker in which Ann Lee is chosen;
        // her details screen follows.
        ProfileDriver.row(ProfileDriver.awaitText(contacts, ProfileDriver.str(R.string.store_add_contacts))).performClick();
        ProfileDriver.pick(main, "Ann Lee");
        ContactDetailsActivity ann = StoreDriver.next(main, ContactDetailsActivity.class);
        Library.laidOut(ann.recyclerView).getChildAt(0).performClick();   // her ringtone card
        ProfileToneDetailsActivity details = StoreDriver.next(ann, ProfileToneDetailsActivity.class);
        details.findViewById(R.id.item1_2).performClick();   // from my library
        // peek, unlike get, leaves the intent queued, so StoreDriver.next can still build the
        // picker from it. The extra typeof_garsadex must be 101 for the library source.
        Intent pick = shadowOf(details).peekNextStartedActivity();
        assertEquals(101, pick.getIntExtra("typeof_garsadex", 0));
        RingbackProfileCallFlowActivity picker = StoreDriver.next(details, RingbackProfileCallFlowActivity.class);
        // Tapping the tone's row in the picker sets the picker's result, which is then delivered
        // back to the details screen against the peeked request.
        StoreDriver.row(StoreDriver.awaitText(picker.findViewById(R.id.fragment_container), "Old Tone")).performClick();
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // As in the first test, the contact's stored ringtone must be the URI of the seeded media
        // row.
        assertEquals(media.toString(), ProfileDriver.deviceContact("Ann Lee").getString(0));
    }
}
