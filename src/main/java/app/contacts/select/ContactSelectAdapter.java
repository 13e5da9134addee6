/*
 * Binds a contacts cursor to list rows that show a name with the search match highlighted, an
 * alphabet section letter, and a picture with a selection check. Expanded contacts also get one
 * checkable row per phone number. The cursor is read by column index: 0 contact id, 1 lookup key,
 * 2 display name, 3 photo URI, and 4 is the column the alphabet indexer groups by, so swapCursor
 * keeps the indexer and the adapter on the same cursor. Number clicks update selectedNumbers, hand
 * a contact DTO to the activity's toggleSelectedContact, then refresh the check overlay from
 * selectedContactIds.
 */
package app.contacts.select;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.welleto.sdk.dto.ContactNumber;
import com.welleto.sdk.dto.MyContactDTO;
import com.welleto.smp.custom.CustomContactPicture;
import com.welleto.smp.setrbt.contact.SelectContactActivity;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactSelectAdapter extends CursorAdapter implements SectionIndexer {

    public LayoutInflater inflater;
    public AlphabetIndexer alphabetIndexer;
    public SelectContactActivity selectActivity;
    /**
     * Contact ids whose picture shows the check overlay; within this class bindView and the click
     * handlers only read it, while unselectContact removes from it.
     */
    public ArrayList<Long> selectedContactIds;
    /**
     * Checked phone numbers, matched by their text alone, so the same number under two contacts is
     * checked in both rows.
     */
    public ArrayList<String> selectedNumbers;
    /**
     * Contact ids whose number list is shown; expandContact appends to it without checking for
     * duplicates.
     */
    public List<Long> expandedContactIds;
    /**
     * Text to highlight in names; null or empty turns highlighting off.
     */
    public String searchQuery;
    public TextAppearanceSpan highlightSpan;

    /**
     * Starts with no cursor; the indexer is also given null and receives the real cursor through
     * swapCursor.
     */
    public ContactSelectAdapter(Context context, SelectContactActivity activity) {
        super(context, null, 0);
        selectActivity = activity;
        inflater = LayoutInflater.from(context);
        selectedContactIds = new ArrayList<Long>();
        selectedNumbers = new ArrayList<String>();
        expandedContactIds = new ArrayList<Long>();
        String alphabet = context.getString(R.string.alphabet);
        // Column 4 is the cursor column whose first letters are matched against the alphabet
        // string; AlphabetIndexer expects the cursor to be sorted on that column.
        alphabetIndexer = new AlphabetIndexer(null, 4, alphabet);
    }

      @Override
    public void bindView(View v, Context context, Cursor c) {
          // The holder was attached in newView, so recycled rows reuse its view references.
          ViewHolder holder = (ViewHolder) v.getTag();

          final String PhotoUri = c.getString(3);
          final String name = c.getString(2);

          // Built from the id and lookup key so the DTO created on a number click carries a lookup
          // URI.
          Uri lookupUri = ContactsContract.Contacts.getLookupUri(c.getLong(0), c.getString(1));
          final Uri mlookupUri = lookupUri;
          final long contactId = c.getLong(0);

          /**
           * Sets the name TextView
           */
          int start = -1;
          if (!TextUtils.isEmpty(searchQuery)) {
              // Both sides are lowercased with the default locale, so matching ignores case; for
              // name "Maria Lopez" and query "lo" the match starts at 6 and the span covers 6 to
              // 8.
              start = name.toLowerCase(Locale.getDefault()).indexOf(searchQuery.toLowerCase(Locale.getDefault()));
          }

          if (start == -1) {
              holder.nameView.setText(name);
          } else {
              SpannableString highlightedName = new SpannableString(name);
              highlightedName.setSpan(highlightSpan, start, start + searchQuery.length(), 0);
              holder.nameView.setText(highlightedName);
          }

          // Reset the numbers section
          holder.numbersLayout.setVisibility(View.GONE);
          // Rows are recycled, so number views left over from another contact must be removed
          // before this contact's are added.
          holder.numbersLayout.removeAllViews();

          if (expandedContactIds.contains(contactId)) {
              holder.numbersLayout.setVisibility(View.VISIBLE);
              // Numbers are queried from the activity on every bind of an expanded row, not cached
              // here.
              final ArrayList<ContactNumber> numbersCopy = selectActivity.queryContactNumbers(contactId);
              for (int i = 0; i < numbersCopy.size(); i++) {
                  // Inflated against the numbers layout for its layout params but not attached,
                  // then added explicitly below.
                  View v1 = inflater.inflate(R.layout.mycontacts_selectcontact_child_item_contact__list, holder.numbersLayout, false);
                  String log1 = "inside the for loop--->" + " " + i;
                  TextView number = (TextView) v1.findViewById(R.id.number);
                  TextView numberType = (TextView) v1.findViewById(R.id.number_type);
                  holder.numbersLayout.addView(v1);

                  // Copied into a final so the click listeners below capture this row's index.
                  final int position = i;

                  number.setText(numbersCopy.get(position).getPhoneNumber());
                  numberType.setText(numbersCopy.get(position).getPhoneType());
                  final CheckBox checkBox = (CheckBox) v1.findViewById(R.id.number_checkbox);

                  if (numbersCopy.size() >= 1) {
                      // Each number row is freshly inflated, so its check state comes only from
                      // whether selectedNumbers holds that number.
                      if (selectedNumbers.contains(numbersCopy.get(position).getPhoneNumber())) {
                          if (!checkBox.isChecked()) {
                              checkBox.setChecked(true);
                          }
                      } else {
                          if (checkBox.isChecked()) {
                              checkBox.setChecked(false);
                          }
                      }
                  }

                  // The CheckBox has already flipped itself when onClick runs, so isChecked is the
                  // new state: unchecked removes the number, checked adds it, and the contains
                  // checks keep the list free of duplicates.
                  checkBox.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          String logNumber =
                                  numbersCopy.get(position).getPhoneNumber();
                          MyContactDTO mycontactdto = new MyContactDTO(contactId,
                                  numbersCopy.get(position), name, name, name, mlookupUri, PhotoUri);

                          String logMessage = "Click on number :" + logNumber + " --isChecked-->" + checkBox.isChecked();
                          if (!checkBox.isChecked()) {
                              if (selectedNumbers.contains(numbersCopy.get(position).getPhoneNumber())) {
                                  selectedNumbers.remove(numbersCopy.get(position).getPhoneNumber());
                              }
                          } else {
                              if (!selectedNumbers.contains(numbersCopy.get(position).getPhoneNumber())) {
                                  selectedNumbers.add(numbersCopy.get(position).getPhoneNumber());
                              }
                          }
                          expandContact(-1l);
                          // Called after selectedNumbers is updated; the overlay below is read
                          // from selectedContactIds afterwards, so it reflects whatever that call
                          // leaves in the list.
                          selectActivity.toggleSelectedContact(contactId, mycontactdto);

                          // Update the contact picture to show a check image (or not)
                          if (selectedContactIds.contains(contactId)) {
                              holder.pictureView.setContactCheckVisibility(View.VISIBLE);
                          } else {
                              holder.pictureView.setContactCheckVisibility(View.GONE);
                          }
                      }
                  });

                  // Clicking the row itself does not toggle the CheckBox, so the logic is
                  // inverted: a currently checked number is removed, an unchecked one added, and
                  // the box is flipped by hand afterwards to match.
                  v1.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          String lognumber =
                                  numbersCopy.get(position).getPhoneNumber();
                          MyContactDTO mycontactdto = new MyContactDTO(
                                  contactId, numbersCopy.get(position), name, name, name, mlookupUri, PhotoUri);
                          String logMessage = "Click on number :" + lognumber + " --isChecked-->" + checkBox.isChecked();

                          if (checkBox.isChecked()) {
                              if (selectedNumbers.contains(numbersCopy.get(position).getPhoneNumber())) {
                                  selectedNumbers.remove(numbersCopy.get(position).getPhoneNumber());
                              }
                          } else {
                              if (!selectedNumbers.contains(numbersCopy.get(position).getPhoneNumber())) {
                                  selectedNumbers.add(numbersCopy.get(position).getPhoneNumber());
                              }
                          }
                          checkBox.setChecked(!checkBox.isChecked());
                          expandContact(-1l);
                          selectActivity.toggleSelectedContact(contactId, mycontactdto);

                          // Update the contact picture to show a check image (or not)
                          if (selectedContactIds.contains(contactId)) {
                              holder.pictureView.setContactCheckVisibility(View.VISIBLE);
                          } else {
                              holder.pictureView.setContactCheckVisibility(View.GONE);
                          }
                      }
                  });
              }
          }
          // Get the section title for this contact
          int section = getSectionForPosition(c.getPosition());
          // If this item is the first in the section, show the associated letter
          if (getPositionForSection(section) == c.getPosition()) {
              // For rows Adam, Alice, Bob, positions 0 and 2 start sections A and B and show their
              // letter, while Alice at position 1 hides it.
              holder.letterView.setText(getSections()[section].toString());
              holder.letterView.setVisibility(View.VISIBLE);
          } else {
              // INVISIBLE rather than GONE keeps the letter's space, so names stay aligned across
              // rows.
              holder.letterView.setVisibility(View.INVISIBLE);
          }

          // If the contact picture is set, show it
          holder.pictureView.setContactImage(name, PhotoUri);

          // Show a 'select contact' image depending on whether this contact is selected or not
          if (selectedContactIds.contains(contactId)) {
              holder.pictureView.setContactCheckVisibility(View.VISIBLE);
          } else {
              holder.pictureView.setContactCheckVisibility(View.GONE);
          }
      }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated once per recycled view; bindView fills in the contents.
        final View view = inflater.inflate(R.layout.mycontacts_selectcontact_item_contact__list, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.contact_name);
        holder.letterView = (TextView) view.findViewById(R.id.letter_index);
        holder.numbersLayout = (LinearLayout) view.findViewById(R.id.number_layout);
        holder.pictureView = (CustomContactPicture) view.findViewById(R.id.custom_contact_picture);
        LinearLayout item = (LinearLayout) view.findViewById(R.id.item_layout);
        // Stored as the tag so bindView can skip repeated findViewById lookups.
        view.setTag(holder);
        return view;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // The indexer gets the new cursor first, so when rows rebind after super.swapCursor
        // notifies the list, section lookups already use the new data.
        alphabetIndexer.setCursor(newCursor);
        return super.swapCursor(newCursor);
    }

    @Override
    public int getCount() {
        // Returns 0 while no cursor is set, such as before the first swap.
        if (getCursor() == null) {
            return 0;
        }
        return super.getCount();
    }

    @Override
    public int getPositionForSection(int section) {
        // Without a cursor, every section maps to position 0 and every position maps to section 0.
        if (getCursor() == null) {
            return 0;
        }
        return alphabetIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (getCursor() == null) {
            return 0;
        }
        return alphabetIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        // Not guarded, because the sections come from the alphabet string rather than from the
        // cursor.
        return alphabetIndexer.getSections();
    }

    /**
     * Caches a row's child views; created in newView and read in bindView.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView letterView;
        public LinearLayout numbersLayout;
        public CustomContactPicture pictureView;
    }

    /**
     * Appends without a duplicate check, so the same id can be listed more than once.
     */
    public void expandContact(long contactId) {
        expandedContactIds.add(contactId);
    }

    public void unselectContact(long contactId) {
        // Removes by the index of the first match, so only one occurrence goes; an id that is not
        // present is ignored.
        if (selectedContactIds.contains(contactId))
            selectedContactIds.remove(selectedContactIds.indexOf(contactId));
    }

}
