/*
 * Handles taps on the contact details screen's tone list. A tap on row 0 opens
 * ProfileToneDetailsActivity with the row title, the contact's phone number, any multiple-contact
 * selection and the row's track. Other rows are handed to the activity's handleItemClick. An edit
 * tap on row 0 opens the activity's tone dialog instead.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import app.util.Logger;
import app.profile.tone.ProfileToneAdapter;

import com.welleto.smp.profile.ContactDetailsActivity;
import com.sprint.android.musicplus2033.R;

public class ContactDetailsItemListener implements ProfileToneAdapter.ItemClickListener {
    public final ContactDetailsActivity activity;

    public ContactDetailsItemListener(final ContactDetailsActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(View view, int position) {
        new StringBuilder().append("onItemClick calling to ChooseRTActivity --->").append(position).append(", view--->").append(view.getId()).toString();
        switch (view.getId()) {
            // Taps on the edit button are ignored here, since they arrive through onEditClick.
            case R.id.edit_button:
                break;
            default:
                if (position == 0) {
                    Intent intent = new Intent(activity,
                            com.welleto.smp.profile.ProfileToneDetailsActivity.class);
                    // The title and track are both read by position, so profileConfigItemTitles
                    // and tracks must stay index-aligned.
                    intent.putExtra("title", activity.adapter.profileConfigItemTitles[position]);

                    // The number goes in the "frag_type" extra only when a contact with a non-null
                    // number is present.
                    if (activity.contact != null && activity.contact.getContactNumber().getPhoneNumber() !=
                            null)
                        intent.putExtra("frag_type", activity.contact.getContactNumber().getPhoneNumber());


                    // The selection is attached only when it holds at least one contact.
                    if (activity.multipleContacts != null && activity.multipleContacts.size() > 0) {
                        StringBuilder sb = new StringBuilder().append("onItemClick calling to selectedMultipleContacts --->");
                        Logger.appendList(activity.multipleContacts, sb);
                        intent.putParcelableArrayListExtra("multiple_caller_data", activity.multipleContacts);
                    }

                    intent.putExtra("data", activity.tracks.get(position));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    activity.handleItemClick(view, position, true, activity.tracks.get(position));
                }
                break;
        }
    }

    public void onEditClick(View view, int position) {
        if (position == 0) {
            activity.showToneDialog(view, activity.profileAdapterListener, position);
        } else {
            // Rows other than 0 behave the same for edit taps and plain taps.
            activity.handleItemClick(view, position, true, activity.tracks.get(position));
        }
    }

}
