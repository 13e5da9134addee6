/*
 * Covers the profile tab's contacts page and the contact details screen. The tests check how
 * device contacts with their own ringtone and callers with a server-side ringback are listed,
 * resetting and copying a contact's ringtone, picking a contact to add, and adding favourites.
 * Fixtures write to Robolectric's content providers, using a media-store row flagged as a ringtone
 * whose URI becomes a contact's custom ringtone. Ringbacks are set on the server through
 * RbtRequester. Each test signs in with a fresh number, builds screens from the intents the app
 * started, and waits for asynchronously loaded rows by their text.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.rbt.request.RbtRequester;

import com.sprint.android.musicplus2033.R;
import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.data.PlayruleType;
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
import standin.SdkCalls;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** A device whose contact Ann has her own ringtone "Harbor Bell" (a ringtone of the device's MediaStore). */
    private static void annWithHerOwnRingtone() {
        // Adds a song to the media store, flags it as a ringtone and stores its content URI as the
        // contact's ringtone, so that ringtone resolves to a real media-store row.
        Library.deviceWithSongs();
        Uri bell = Library.addSong("Harbor Bell", "Device", "Tones");
        android.content.ContentValues ringtone = new android.content.ContentValues();
        // Setting IS_RINGTONE to 1 marks the media-store row as a ringtone.
        ringtone.put(android.provider.MediaStore.Audio.Media.IS_RINGTONE, 1);
        RuntimeEnvironment.getApplication().getContentResolver().update(bell, ringtone, null, null);
        ProfileDriver.addContact("Ann Smith", "+19135557001", bell.toString());
    }

    /**
     * Clicks the contact's row once its text has loaded and checks that the started intent targets
     * ContactDetailsActivity. It then builds that activity and idles so its tone list is filled
     * before returning.
     */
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
        View page = ProfileDriver.contactsPage(main);
        View row = ProfileDriver.row(ProfileDriver.awaitText(page, "Ann Smith"));
        // The row's subtitle names a Ringtone; a dump of the row serves as the failure message.
        assertNotNull(ProfileDriver.dump(row), ProfileDriver.text(row, "Ringtone"));
        ContactDetailsActivity ann = openContact(main, page, "Ann Smith");
        assertNotNull(ProfileDriver.dump(ann.recyclerView), ProfileDriver.awaitText(ann.recyclerView, "Harbor Bell"));
    }

    /** A ringback for a caller, set for this user on the server (as RbtRequester sends it). */
    private static void callerRingback(String name, String number, PlayruleType when) {
        // Sends the caller through setCallerRbt with "3" and the given day or night rule, then
        // blocks on the answer's result so the server holds the rule before the page opens.
        AddCallerDTO caller = new AddCallerDTO();
        caller.setName(name);
        caller.setPhonenumber(number);
        SdkCalls.Answer<com.welleto.sdk.core.responce.Response> set = new SdkCalls.Answer<>();
        new RbtRequester(RuntimeEnvironment.getApplication()).setCallerRbt(caller, "3", when, set);
        set.result();
    }

    @Test
    public void callersWithARingbackOnTheServerAreListedWithItsDayOrNightAndTheirContactsRingtone() {
        annWithHerOwnRingtone();
        // Sign-in comes first because the ringbacks are set for the signed-in user.
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        callerRingback("Ann Smith", "+19135557001", PlayruleType.DAY_DEFAULT);
        callerRingback("Carl", "+19135557003", PlayruleType.NIGHT_DEFAULT);
        View page = ProfileDriver.contactsPage(main);
        View ann = ProfileDriver.row(ProfileDriver.awaitText(page, "Ann Smith"));
        // A contact with both a server ringback and a device ringtone shows both in a single
        // subtitle, with the ringback first.
        assertNotNull(ProfileDriver.dump(ann), ProfileDriver.text(ann, "Ringback day | Ringtone"));
        // Lays out the history list so rows further down, such as the second caller's, are bound
        // and can be found.
        Library.laidOut(ProfileDriver.find(main, ContactsHistoryFragment.class).recyclerView);
        View carl = ProfileDriver.row(ProfileDriver.awaitText(page, "Carl"));   // a caller who is not a device contact
        assertNotNull(ProfileDriver.dump(carl), ProfileDriver.text(carl, "Ringback night"));
    }

    @Test
    public void resetToDefaultClearsTheContactsOwnRingtone() {
        annWithHerOwnRingtone();
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        ContactDetailsActivity ann = openContact(main, ProfileDriver.contactsPage(main), "Ann Smith");
        ChangeRbtDialog popup = toneOptions(ann);
        popup.getView().findViewById(R.id.tv_reset_default).performClick();
        // The toast text keeps its leading and trailing spaces.
        assertEquals(" Updated ringtone to default ", ShadowToast.getTextOfLatestToast());
        // Column 0 of the device contact row is its custom ringtone, which is now null.
        assertNull(ProfileDriver.deviceContact("Ann Smith").getString(0));
    }

    /** The options popup of Ann's ringtone card (its edit button). */
    private static ChangeRbtDialog toneOptions(ContactDetailsActivity ann) {
        // Finds the tone card by the ringtone's title, presses its edit button, and idles so the
        // popup is added under the tag "dialog".
        View card = ProfileDriver.row(ProfileDriver.awaitText(ann.recyclerView, "Harbor Bell"));
        card.findViewById(R.id.edit_button).performClick();
        ProfileDriver.idle();
        return (ChangeRbtDialog) ann.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void addContactPicksADeviceContactAndOpensItsPage() {
        ProfileDriver.addContact("Bob Ray", "+19135557002", null);
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        View page = ProfileDriver.contactsPage(main);
        // The add-contact row opens a contact picker, which ProfileDriver.pick answers with the
        // chosen contact.
        ProfileDriver.row(ProfileDriver.awaitText(page, ProfileDriver.str(R.string.store_add_contacts))).performClick();
        ProfileDriver.pick(main, "Bob Ray");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ContactDetailsActivity bob = Robolectric.buildActivity(ContactDetailsActivity.class, intent).setup().get();
        assertEquals("Bob Ray", bob.collapsingToolbar.getTitle().toString());
        assertEquals("+19135557002", bob.contact.getContactNumber().getPhoneNumber());
        // A picked contact with no ringtone of its own still gets one card.
        assertEquals(1, bob.tracks.size());   // its ringtone card, to change it from there
    }

    @Test
    public void favouritesPageAddsPickedContactsToTheFavourites() {
        // The trailing flag marks the contact as a favourite, and only the first contact has it
        // set.
        ProfileDriver.addContact("Ann Lee", "+19135557011", null, true);
        ProfileDriver.addContact("Bob Ray", "+19135557012", null, false);
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        View page = ProfileDriver.contactsPage(main);
        ProfileDriver.row(ProfileDriver.awaitText(page, ProfileDriver.str(R.string.store_set_favorites))).performClick();
        ContactDetailsActivity favourites = Robolectric.buildActivity(ContactDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(ProfileDriver.str(R.string.favorites), favourites.collapsingToolbar.getTitle().toString());
        shadowOf(favourites).clickMenuItem(R.id.ic_favorites);
        ProfileDriver.pick(favourites, "Bob Ray");
        // Column 1 of the device contact is its favourite flag, which picking sets to 1.
        assertEquals(1, ProfileDriver.deviceContact("Bob Ray").getInt(1));
        // Both contacts now count as favourites.
        assertEquals(2, app.util.DisplayUtils.getFavoriteContacts(favourites).size());
    }

    @Test
    public void copyGivesTheContactsRingtoneToThePickedContact() {
        annWithHerOwnRingtone();
        ProfileDriver.addContact("Bob Ray", "+19135557002", null);
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        ContactDetailsActivity ann = openContact(main, ProfileDriver.contactsPage(main), "Ann Smith");
        ChangeRbtDialog popup = toneOptions(ann);
        popup.getView().findViewById(R.id.tv_copy_for_contact).performClick();
        ProfileDriver.pick(ann, "Bob Ray");
        assertEquals("Updated Ringtone to Bob Ray", ShadowToast.getTextOfLatestToast());
        // Both contacts now hold the same ringtone value.
        assertEquals(ProfileDriver.deviceContact("Ann Smith").getString(0), ProfileDriver.deviceContact("Bob Ray").getString(0));
    }
}
