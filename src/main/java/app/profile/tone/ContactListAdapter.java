/*
 * Feeds a RecyclerView with two sections in one list: call-log rows come first, using the tone
 * item layout, and contact rows follow, using the contact layout with a first-letter index.
 * getItemViewType and onBindViewHolder both split positions at callLogs.size(), so any change to
 * the call-log list shifts the index of every contact row. For each contact row, getContactStatus
 * builds a label from the contact's custom ringtone in the contacts provider and from the caller
 * playrules cached under "DEFAULT" and "SEGMENTOFDAY". Row clicks are passed to the
 * ContactItemClickListener with the position in the whole list.
 */
package app.profile.tone;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.profile.ContactsHistoryFragment;

import app.ringtone.RingtoneHandler;
import app.ringtone.ToneInfo;

import app.util.DisplayUtils;

import com.welleto.sdk.core.db.CallerPlayruleCache;
import com.welleto.sdk.dto.MyContactDTO;
import com.welleto.sdk.notused.CallLogDTO;
import com.welleto.smp.custom.CustomContactPicture;
import com.sprint.android.musicplus2033.R;

import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<MyContactDTO> contacts;
    public ArrayList<CallLogDTO> callLogs;

    public ContactItemClickListener itemClickListener;


    /**
     * The lists are kept by reference, so the caller's later edits appear at the next count or
     * bind.
     */
    public ContactListAdapter( Context context, ArrayList callLogs, ArrayList contacts, ContactItemClickListener itemClickListener ) {
        this.context = context;
        this.callLogs = callLogs;
        this.contacts = contacts;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

        View view;
        RecyclerView.ViewHolder viewHolder = null;
        // viewType 1 comes from getItemViewType for call-log positions. Any other value gets the
        // contact layout.
        if ( viewType == 1 ) {
          view =  Logger.inflate(parent,R.layout.customization_tone_item,parent,false);
          viewHolder = new ToneViewHolder(view, itemClickListener);

        } else {
            view = Logger.inflate(parent,R.layout.contact_with_rbt_item, parent, false);
            viewHolder = new ContactViewHolder(view, itemClickListener);
        }

        return viewHolder;
    }

    @Override
    public void onViewRecycled( RecyclerView.ViewHolder holder ) {
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        Logger.concat("onBindViewHolder--->", position);
        if ( holder instanceof ToneViewHolder ) {

            // Call-log rows occupy positions 0 to callLogs.size()-1, so position indexes the
            // call-log list directly.
            CallLogDTO callLog = callLogs.get(position);
            ToneViewHolder customNullHolder = (ToneViewHolder) holder;
            customNullHolder.nameView.setText(callLogs.get(position).getContactDisplayName());
            // Rows whose number equals one of these three fixed strings show the favorite
            // placeholder icon instead of a photo. The last of the three also has the padding of
            // its favorite view removed.
            if ( callLog.getPhonenumber().equalsIgnoreCase("-012345678999") || callLog.getPhonenumber().equalsIgnoreCase("-012345678988") || callLog.getPhonenumber().equalsIgnoreCase("-012345678987") ) {

                callLog.getContactDisplayName();
                customNullHolder.pictureView.setContactPlaceholder(callLog.getPhonenumber(),
                        R.drawable.ic_fave_24px);
                if ( callLog.getPhonenumber().equalsIgnoreCase("-012345678987") ) {
                  customNullHolder.pictureView.getContactFavorite().setPadding(0,0,0,0);
                }
            } else {

                customNullHolder.pictureView.setContactImage(callLog.getContactDisplayName(),  callLog.getPicture());
            }
            // Call-log rows set lastLetter to the literal text "null". Only contact rows set it to
            // a real letter.
            lastLetter = "null";

        } else if ( holder instanceof ContactViewHolder ) {

            ContactViewHolder customViewHolder = (ContactViewHolder) holder;
            // Contact index is the position minus the call-log count. Example: with 3 call logs,
            // position 5 binds contacts.get(2).
            MyContactDTO myContactDTO = contacts.get(position - callLogs.size());
            customViewHolder.nameView.setText(myContactDTO.getContactDisplayName());
            customViewHolder.pictureView.setContactImage(myContactDTO.getContactDisplayName(), myContactDTO.getContactPicture());
            /**
             * Show alphabet character to sort names
             */

            int contactIndex = position - callLogs.size();
            // The letter is hidden when the previous contact starts with the same first character,
            // ignoring case. Example: "Anna", "alex", "Ben" show A, nothing, B. INVISIBLE keeps
            // the letter's space so names stay aligned. Display names must be non-empty, since
            // substring(0, 1) is taken.
            if ( contactIndex > 0 && contacts.get(contactIndex - 1).getContactDisplayName().substring(0, 1).equalsIgnoreCase(myContactDTO.getContactDisplayName().substring(0, 1)) ) {
                customViewHolder.letterView.setVisibility(View.INVISIBLE);
            } else {
                lastLetter = myContactDTO.getContactDisplayName().substring(0, 1);
                customViewHolder.letterView.setText(String.valueOf(lastLetter));
                customViewHolder.letterView.setVisibility(View.VISIBLE);
            }

            /**
             * Showing RBT settings and sync to current RBT settings
             */
            String contactId = myContactDTO.getContactNumber().getPhoneNumber();

            // The raw phone number is the map key. Both branches recompute the status, and the map
            // is written only the first time a number is bound.
            if ( contactStatusCache.get(contactId) != null ) {
                String contactStatus = getContactStatus(contactId);
                customViewHolder.statusView.setText(contactStatus);
            } else {

                String contactStatus = getContactStatus(contactId);
                contactStatusCache.put(contactId, contactStatus);
                customViewHolder.statusView.setText(contactStatus);
            }

        }

    }

    /**
     * Maps a raw phone number to the status text computed the first time that number was bound.
     */
    public HashMap<String, String> contactStatusCache = new HashMap<String, String>();

    /**
     * Sums flags into indexCount: 6 for a custom ringtone, 1 for a cached "DEFAULT" playrule and 4
     * for a cached "SEGMENTOFDAY" one. Every combination gives a distinct sum (0, 1, 4, 5, 6, 7,
     * 10, 11). Example: ringtone plus night rule gives 10, which maps to "Ringback night |
     * Ringtone".
     */
    public String getContactStatus( String contactId ) {

        String LOGTAG = "getting generateConatctStatus";
        String startMessage = LOGTAG + "-->" + contactId;

        int indexCount = 0;
        RingtoneHandler ringtoneHandler = new RingtoneHandler();
        Context context = this.context;
        ToneInfo info = null;
        try {
            String lookupMessage = "getContactDefaultToneDetails aContact- >" + contactId;
            // PhoneLookup matches contacts by the raw number appended to the filter URI. Only the
            // first matching row is read.
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactId);
            String[] projection = {"_id", "lookup", "custom_ringtone"};
            Cursor cursor = context.getContentResolver().query(lookupUri, projection, null, null, null);
            try {
            if ( cursor != null && cursor.moveToFirst() ) {
                String foundMessage = "getContactDefaultToneDetails got data here- >" + contactId;
                cursor.moveToFirst();
                cursor.getLong(0);
                cursor.getString(1);
                String customRingtone = cursor.getString(2);
                // A null custom_ringtone means the contact uses the default ringtone, so info
                // stays null and the ringtone flag is not added.
                if ( customRingtone != null ) {
                    info = new ToneInfo();
                    Uri ringtoneUri = Uri.parse(customRingtone);
                    String pathMessage = "getContactDefaultToneDetails UriRingtonePath- >" + ringtoneUri.toString();
                    String notNullMessage = "UriRingtonePath is not null- >" + ringtoneUri.toString();
                    info.uri = ringtoneUri.toString();
                    // 1 when the tone is not on external storage, else 0
                    int internal = !ringtoneUri.toString().contains("external") ? 1 : 0;
                    // readMediaInfo receives the URI's last path segment and the internal flag,
                    // and its return value replaces info.
                    info = ringtoneHandler.readMediaInfo(ringtoneUri.getLastPathSegment(), internal, context, info);
                }
            }
            } finally {
                // The finally block closes the cursor even when reading a column or the media info
                // throws.
                if ( cursor != null ) {
                    cursor.close();
                }
            }
        } catch ( Exception e ) {
            // A lookup failure is only logged. The playrule checks below still run, so the label
            // can still show ringback parts.
            Logger.logError(e, Logger.message(": got Exception @ isRingtoneChangedByUser ->"));
        }
        if ( info != null ) {
            indexCount = indexCount + 6;
        }
        // The playrule checks use the normalized number, matching how SetCallerRbtHandler2 stores
        // rules, while the contacts lookup above used the raw number.
        String normalizedId = DisplayUtils.normalizeNumber(contactId);
        CallerPlayruleCache cache = new CallerPlayruleCache();
        if ( cache.getCachedPlayrule(this.context, normalizedId, "DEFAULT") != null ) {
            indexCount = indexCount + 1;
        }
        if ( cache.getCachedPlayrule(this.context, normalizedId, "SEGMENTOFDAY") != null ) {
            indexCount = indexCount + 4;
        }
        Logger.concat(LOGTAG + " indexCount-->", indexCount);
        String contactStatusString = "";
        // Sum 0 matches no case and returns the empty string. Example: "DEFAULT" plus
        // "SEGMENTOFDAY" gives 5, which maps to "Ringback day | Ringback night".
        switch ( indexCount ) {
            case 1:
                contactStatusString = "Ringback day";

                break;

            case 4:
                contactStatusString = "Ringback night";

                break;
            case 5:
                contactStatusString = "Ringback day | Ringback night";
                break;
            case 6:
                contactStatusString = "Ringtone";
                break;
            case 7:
                contactStatusString = "Ringback day | Ringtone";
                break;
            case 10:
                contactStatusString = "Ringback night | Ringtone";

                break;
            case 11:
                contactStatusString = "Ringback day | Ringback night | Ringtone";
                break;
        }

        String endMessage = contactId + " : getContactStatusString -->" + contactStatusString;
        return contactStatusString;
    }

    /**
     * Holds the most recently shown index letter, or "null" after a call-log row.
     */
    public String lastLetter = "^";

    @Override
    public int getItemCount() {
        int count = 0;
        // The total is call logs plus contacts. Example: 3 call logs and 20 contacts give 23 rows.
        count = callLogs.size() + contacts.size();

        return count;
    }


    @Override
    public int getItemViewType( int position ) {
        int type = 0;
        // Call-log positions return 1 and contact positions return 2. onCreateViewHolder treats
        // anything other than 1 as a contact.
        if ( position < callLogs.size() ) {
            type = 1;
        } else {
            type = 2;
        }

        return type;
    }

    /**
     * Holder for call-log rows: name text and contact picture. Clicks are forwarded to the shared
     * listener.
     */
    public class ToneViewHolder
            extends RecyclerView.ViewHolder {

        public TextView nameView;
        public CustomContactPicture pictureView;
        public ContactItemClickListener listener;

        public ToneViewHolder( View itemView, ContactItemClickListener listener ) {
            super(itemView);
            this.listener = listener;
            nameView= (TextView) itemView.findViewById(R.id.contact_name);
            pictureView = (CustomContactPicture) itemView.findViewById(R.id.custom_contact_picture);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick( View v ) {
                    // -1 is RecyclerView.NO_POSITION, returned when the holder has no current
                    // position, such as during a pending removal. Such clicks are ignored.
                    if ( getAdapterPosition() != -1 ){
                        ToneViewHolder.this.listener.onItemClick(itemView, getAdapterPosition());
                    }

                }
            });

        }
    }

    public class ContactViewHolder
            extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView statusView;
        public TextView letterView;
        public CustomContactPicture pictureView;
        public ContactItemClickListener listener;

        public ContactViewHolder( View itemView, ContactItemClickListener listener ) {
            super(itemView);
            this.listener = listener;
            nameView= (TextView) itemView.findViewById(R.id.contact_name);
            letterView = (TextView)itemView.findViewById(R.id.letter_index);
            statusView = (TextView)itemView.findViewById(R.id.contact_status_text);
            pictureView = (CustomContactPicture) itemView.findViewById(R.id.custom_contact_picture);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick( View v ) {
                    // Same NO_POSITION guard. The position passed on still counts the call-log
                    // rows in front of the contacts.
                    if ( getAdapterPosition() != -1 ){
                        ContactViewHolder.this.listener.onItemClick(itemView, getAdapterPosition());
                    }

                }
            });

        }
    }

    /**
     * Receives the position in the whole list. For a contact row, subtract callLogs.size() to get
     * its index in the contacts list.
     */
    public interface ContactItemClickListener {
        void onItemClick(View view, int position);
    }

}
