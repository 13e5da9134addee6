/*
 * Shows the device contacts that have a phone number, ordered by their sort key, in a list backed
 * by a cursor; tapping a row expands or collapses it. The adapter is built with this activity, and
 * the public queryContactNumbers and toggleSelectedContact work on the adapter's sets of expanded
 * and selected contact ids. The Done button optionally stars each chosen contact, then returns the
 * chosen list and finishes. onDestroy closes the cursor the adapter still holds.
 */
package com.welleto.smp.setrbt.contact;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.contacts.select.ContactSelectAdapter;

import com.welleto.sdk.dto.ContactNumber;
import com.welleto.sdk.dto.MyContactDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

/**
 * Lets the user pick contact numbers from the device's contacts. Returns them as the
 * "SelectContactActivity.CONTACT_SELECTED" list; with "SelectContactActivity.FAVORITE_CONTACT" the
 * chosen contacts are also marked as favourites (starred) in the contacts.
 */
public class SelectContactActivity extends AppCompatActivity {

    /**
     * Besides the contact cursor, it holds the sets of expanded and selected contact ids, which
     * this activity reads and changes directly.
     */
    public ContactSelectAdapter adapter;
    /**
     * Holds one entry per chosen number, so a contact chosen with two numbers appears twice; this
     * is the list Done returns.
     */
    public ArrayList<MyContactDTO> selectedContacts = new ArrayList<>();
    public boolean favoriteMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_contact_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_chevron_24px);
        favoriteMode = getIntent().getBooleanExtra("SelectContactActivity.FAVORITE_CONTACT", false);
        ((TextView) toolbar.findViewById(R.id.tv_action_bar_title))
                .setText(favoriteMode ? R.string.favorites : R.string.contact);

        adapter = new ContactSelectAdapter(this, this);
        ListView listView = (ListView) findViewById(R.id.rv_list);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is the contact _ID, because the cursor supplies the _ID column, and
                // the adapter's sets hold the same ids. A second tap on an expanded contact
                // collapses it.
                if (adapter.expandedContactIds.contains(id)) {
                    adapter.expandedContactIds.remove(id);
                } else {
                    adapter.expandContact(id);
                }
                // Redraws the rows so that the expand or collapse becomes visible.
                adapter.notifyDataSetChanged();
            }
        });
        // HAS_PHONE_NUMBER=1 leaves out contacts with no number to pick. The query runs on the
        // main thread during onCreate.
        adapter.swapCursor(getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
                        ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                        ContactsContract.Contacts.SORT_KEY_PRIMARY},
                ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1", null,
                ContactsContract.Contacts.SORT_KEY_PRIMARY));

        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteMode) {
                    // Sets STARRED to 1 on each chosen contact's row; a contact chosen with two
                    // numbers is updated twice with the same value.
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Contacts.STARRED, 1);
                    for (MyContactDTO contact : selectedContacts) {
                        getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                                ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(contact.getContactId())});
                    }
                }
                Intent result = new Intent();
                // The list is sent even when empty, so the caller gets RESULT_OK with no contacts
                // if none were picked.
                result.putParcelableArrayListExtra("SelectContactActivity.CONTACT_SELECTED", selectedContacts);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // swapCursor(null) hands back the old cursor without closing it, which is why it is closed
        // here.
        Cursor cursor = adapter.swapCursor(null);
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }

    /**
     * Reads each phone number of one contact together with a type label; getTypeLabel turns the
     * type code into a localized label, and uses the LABEL text when the type is custom. A number
     * is skipped when it is null or when an equal ContactNumber is already in the list, so
     * duplicates are dropped as far as ContactNumber.equals tells them apart. The result is an
     * empty list when the query yields no cursor.
     */
    public ArrayList<ContactNumber> queryContactNumbers(long contactId) {
        ArrayList<ContactNumber> numbers = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.LABEL},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    CharSequence type = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(),
                            cursor.getInt(1), cursor.getString(2));
                    ContactNumber contactNumber = new ContactNumber(String.valueOf(type), number);
                    if (number != null && !numbers.contains(contactNumber)) {
                        numbers.add(contactNumber);
                    }
                }
            } finally {
                // Closes the cursor even if reading a row throws.
                cursor.close();
            }
        }
        return numbers;
    }

    /** Selects the contact's number, or unselects it when it was selected. */
    public void toggleSelectedContact(long contactId, MyContactDTO contact) {
        // An entry matches when both the contact id and the phone number string are equal; if
        // there are duplicates, the last match is the one removed.
        MyContactDTO selected = null;
        for (MyContactDTO dto : selectedContacts) {
            if (dto.getContactId() == contactId
                    && dto.getContactNumber().getPhoneNumber().equals(contact.getContactNumber().getPhoneNumber())) {
                selected = dto;
            }
        }
        if (selected != null) {
            selectedContacts.remove(selected);
        } else {
            selectedContacts.add(contact);
        }
        // After the change, the contact stays marked while any of its numbers remains in the list.
        // For example, choosing two numbers and removing one keeps it marked, and removing the
        // second unmarks it through unselectContact.
        boolean anySelected = false;
        for (MyContactDTO dto : selectedContacts) {
            if (dto.getContactId() == contactId) {
                anySelected = true;
            }
        }
        if (anySelected) {
            // The contains check keeps the same id from being added twice.
            if (!adapter.selectedContactIds.contains(contactId)) {
                adapter.selectedContactIds.add(contactId);
            }
        } else {
            adapter.unselectContact(contactId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key, which leaves without setting a result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
