package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.profile.ContactDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Library;
import standin.AppStart;
import standin.ProfileDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** A device whose contact Ann has her own ringtone "Harbor Bell" (a tone of the device's MediaStore). */
    private static void annWithHerOwnRingtone() {
        Library.deviceWithSongs();
        Uri bell = Library.addSong("Harbor Bell", "Device", "Tones");
        ProfileDriver.addContact("Ann Smith", "+19135557001", bell.toString());
    }

    /** Profile tab, Contacts page, once its lists are loaded. */
    private static View contactsPage(MainActivity main) {
        ProfileFragment profile = ProfileDriver.homeTab(main, 2, ProfileFragment.class);
        profile.tabLayout.getTabAt(1).select();
        ProfileDriver.idle();
        ContactsHistoryFragment contacts = ProfileDriver.find(main, ContactsHistoryFragment.class);
        TestServer.await(() -> contacts.loaded && contacts.recyclerView.isClickable());
        return contacts.getView();
    }

    private static ContactDetailsActivity openContact(MainActivity main, View page, String name) {
        ProfileDriver.row(ProfileDriver.awaitText(page, name)).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, intent).setup().get();
        ProfileDriver.idle();
        return details;
    }

    @Test
    public void aContactWithHerOwnRingtoneIsListedAndHerPageShowsTheTone() {
        annWithHerOwnRingtone();
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        View page = contactsPage(main);
        View row = ProfileDriver.row(ProfileDriver.awaitText(page, "Ann Smith"));
        assertNotNull(ProfileDriver.dump(row), ProfileDriver.text(row, "Ringtone"));
        ContactDetailsActivity ann = openContact(main, page, "Ann Smith");
        assertNotNull(ProfileDriver.dump(ann.recyclerView), ProfileDriver.awaitText(ann.recyclerView, "Harbor Bell"));
    }

    @Test
    public void resetToDefaultClearsTheContactsOwnRingtone() {
        annWithHerOwnRingtone();
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        ContactDetailsActivity ann = openContact(main, contactsPage(main), "Ann Smith");
        View card = ProfileDriver.row(ProfileDriver.awaitText(ann.recyclerView, "Harbor Bell"));
        card.findViewById(R.id.edit_button).performClick();
        ProfileDriver.idle();
        ChangeRbtDialog popup = (ChangeRbtDialog) ann.getSupportFragmentManager().findFragmentByTag("dialog");
        popup.getView().findViewById(R.id.tv_reset_default).performClick();
        assertEquals(" Updated ringtone to default ", ShadowToast.getTextOfLatestToast());
        Cursor contact = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null);
        contact.moveToFirst();
        assertNull(contact.getString(0));
    }
}
