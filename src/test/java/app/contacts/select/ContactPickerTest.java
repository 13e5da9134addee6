/*
 * Tests the contact picker reached from the profile's contacts tab: a fake contacts provider is
 * put under the system contacts authority, so the picker's queries read two fixed people from it.
 * The test opens the picker, picks the first contact, ticks its number and presses Done. It then
 * checks that the picker finishes and that its result carries exactly that one number.
 * DeviceContacts builds every answer from the columns the caller asks for, so it suits the
 * contact-list query and the phone-number query alike.
 */
package app.contacts.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StoreDriver.awaitText;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import app.profile.ContactsHistoryFragment;
import app.profile.ProfileFragment;

import com.sprint.android.musicplus2033.R;
import com.welleto.sdk.dto.MyContactDTO;
import com.welleto.smp.MainActivity;
import com.welleto.smp.setrbt.contact.SelectContactActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ProfileDriver;
import standin.StoreDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {

    /** The device's contacts: one row per contact with one mobile number, answering the picker's two queries. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Each person is {id, display name, number}: the id also serves as contact_id and as the
         * suffix of the lookup key.
         */
        static final String[][] PEOPLE = {{"1", "Ann Lee", "+19135550111"}, {"2", "Bob Ray", "+19135550122"}};

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready; the data is static, so there is nothing
            // to open.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone-number queries have a "phones" path segment and are filtered by contact; the
            // contact-list query returns everyone.
            boolean phones = uri.getPathSegments().contains("phones");
            // Columns follow the caller's projection exactly, so each column the picker reads
            // exists; the caller must pass a projection, since its length sizes each row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] person : PEOPLE) {
                // For a phone query, args[0] is taken as the contact id: args {"1"} keeps only Ann
                // Lee's row, and with no args every number is returned.
                if (phones && args != null && !args[0].equals(person[0])) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        // For Ann Lee this yields _id 1L and lookup "key1"; columns not named here
                        // are filled with null.
                        case "_id": case "contact_id": row[i] = Long.parseLong(person[0]); break;
                        case "lookup": row[i] = "key" + person[0]; break;
                        case "display_name": case "sort_key": row[i] = person[1]; break;
                        case "data1": row[i] = person[2]; break;
                        // Every number is reported as a mobile number.
                        case "data2": row[i] = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE; break;
                        default: row[i] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: no MIME type, inserts return null, and deletes and
            // updates report zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePickerListsTheContactsAndReturnsTheChosenNumber() {
        MainActivity main = StoreDriver.home();
        // Registered before the contacts tab is opened, so the picker's queries reach this
        // provider rather than an empty one.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        ProfileFragment profile = ProfileDriver.homeTab(main, 2, ProfileFragment.class);
        profile.tabLayout.getTabAt(1).select();
        StoreDriver.idle();
        ContactsHistoryFragment contacts = ProfileDriver.find(main, ContactsHistoryFragment.class);
        // Waits for the list to finish loading and become clickable; a click made earlier could be
        // ignored.
        TestServer.await(() -> contacts.loaded && contacts.recyclerView.isClickable());
        ProfileDriver.row(ProfileDriver.awaitText(contacts.getView(), "Add contact")).performClick();
        SelectContactActivity picker = StoreDriver.next(main, SelectContactActivity.class);
        ListView list = picker.findViewById(R.id.rv_list);
        // A Robolectric ListView creates no item views by itself; populateItems builds them so
        // their text can be found.
        shadowOf(list).populateItems();
        awaitText(list, "Bob Ray");
        View ann = awaitText(list, "Ann Lee");
        // Position 0 is Ann Lee, the first row the provider returns; the click changes the list's
        // contents, so the items are built again.
        shadowOf(list).performItemClick(0);
        shadowOf(list).populateItems();
        View number = awaitText(list, "+19135550111");
        View numberRow = number;
        // Climbs from the number's text view to the ancestor row that holds the checkbox.
        while (numberRow.findViewById(R.id.number_checkbox) == null) {
            numberRow = (View) numberRow.getParent();
        }
        numberRow.findViewById(R.id.number_checkbox).performClick();
        picker.findViewById(R.id.tv_done).performClick();
        assertTrue(picker.isFinishing());
        ArrayList<MyContactDTO> chosen = shadowOf(picker).getResultIntent()
                .getParcelableArrayListExtra("SelectContactActivity.CONTACT_SELECTED");
        // Exactly one contact comes back, and it holds Ann Lee's number.
        assertEquals(1, chosen.size());
        assertEquals("+19135550111", chosen.get(0).getContactNumber().getPhoneNumber());
    }
}
