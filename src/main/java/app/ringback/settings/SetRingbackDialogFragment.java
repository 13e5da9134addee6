/*
 * Dialog that shows a track's current ringback settings as checkboxes and reports which ones the
 * user changed. bindViews fills the boxes from the ringback and play-rule caches,
 * collectSelectedActions then snapshots that state into initialActions, and on OK each box is
 * compared with its snapshot by resolveChange. Only changed settings reach the callback, as
 * SelectionItems whose index is 1 to turn on or -1 to turn off, the form
 * RingbackSettingsHelper.applyActions reads.
 */
package app.ringback.settings;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.fragment.app.DialogFragment;

import com.welleto.sdk.core.db.PlayruleCache;
import com.welleto.sdk.core.db.SMPRingbackCache;
import com.welleto.sdk.data.smp.RingbackAssetDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class SetRingbackDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Changes gathered on OK; each entry has a non-zero index.
     */
    public ArrayList<SelectionItem> selectedActions = new ArrayList<>();
    public LinearLayout dialogView;
    public AppCompatCheckBox autoRenewBox;
    public AppCompatCheckBox shuffleBox;
    public AppCompatCheckBox dayDefaultBox;
    public AppCompatCheckBox nightDefaultBox;
    public DialogCallback callback;
    public RingbackAssetDTO ringbackAsset;
    /**
     * Number of checkboxes in use: 2 for track type 2, otherwise 4; bounds every loop over the
     * boxes.
     */
    public int actionCount;
    /**
     * Checkbox states at open time, one per box, stored at the same position as the loop index
     * used on OK.
     */
    public ArrayList<SelectionItem> initialActions = new ArrayList<>();
    public String trackName;


    /**
     * The arguments are read back in bindViews; a track type of 2 hides the default play-rule
     * section.
     */
    public static SetRingbackDialogFragment newInstance(String trackId, String trackName, int trackType) {
        SetRingbackDialogFragment fragment = new SetRingbackDialogFragment();
        Bundle args = new Bundle();
        args.putString("track_name", trackName);
        args.putString("track_id", trackId);
        args.putInt("track_type", trackType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The layout root must be a LinearLayout for this cast.
        dialogView = (LinearLayout) inflater.inflate(R.layout.set_action_ringback_dailog, null);
        try {

            //data Init
            bindViews();
            // Runs after bindViews, since the snapshot needs actionCount and the checkbox states
            // it sets from the caches.
            collectSelectedActions();
            builder.setView((View) dialogView);

        } catch (ClassCastException e) {
            // Any ClassCastException during binding, such as a view of an unexpected type, is
            // rethrown with this fixed message in place of the original.
            throw new ClassCastException(" must implement NoticeDialogListener");
        }
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        // Without a callback the OK button does nothing.
        if (view.getId() == R.id.btn_ok && callback != null) {

            // Position i picks both the box and its snapshot: 0 auto-renew, 1 shuffle, 2 day
            // default, 3 night default; with actionCount 2 the last two are never visited, so
            // their null boxes are not touched.
            for (int i = 0; i < actionCount; i++) {
                SelectionItem oldItem = initialActions.get(i);
                SelectionItem item = new SelectionItem();
                switch (i) {
                    case 0:
                        item.target = RingbackSettingsHelper.ActionType.ENBALE_AUTO_RENEW;
                        item = resolveChange(autoRenewBox, oldItem, item);
                        break;
                    case 1:
                        item.target = RingbackSettingsHelper.ActionType.ADD_TO_SHUFFLE;
                        item = resolveChange(shuffleBox, oldItem, item);
                        break;
                    case 2:
                        item.target = RingbackSettingsHelper.ActionType.SET_DAY_DEFAULT;
                        item = resolveChange(dayDefaultBox, oldItem, item);
                        break;
                    case 3:
                        item.target = RingbackSettingsHelper.ActionType.SET_NIGHT_DEFAULT;
                        item = resolveChange(nightDefaultBox, oldItem, item);
                        break;
                }
                // Index 0 means no change, so unchanged settings are left out.
                if (item.index != 0) selectedActions.add(item);
            }


            // onSelectionChanged fires in both branches; onActionsSubmitted fires only when at
            // least one setting changed.
            if (selectedActions != null && selectedActions.size() > 0) {

                callback.onSelectionChanged(this, 1);
                callback.onActionsSubmitted(this, selectedActions);
            } else {
                callback.onSelectionChanged(this, 1);
            }


        }
        // Only cancel dismisses the dialog in this method.
        if (view.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }


    /**
     * Records index 1 for a checked box and 0 for an unchecked one.
     */
    public final void collectSelectedActions() {
        for (int i = 0; i < actionCount; i++) {
            SelectionItem item = new SelectionItem();
            switch (i) {
                case 0:
                    item.target = RingbackSettingsHelper.ActionType.ENBALE_AUTO_RENEW;
                    item.index = autoRenewBox.isChecked() ? 1 : 0;
                    break;
                case 1:
                    item.target = RingbackSettingsHelper.ActionType.ADD_TO_SHUFFLE;
                    item.index = shuffleBox.isChecked() ? 1 : 0;
                    break;
                case 2:
                    item.target = RingbackSettingsHelper.ActionType.SET_DAY_DEFAULT;
                    item.index = dayDefaultBox.isChecked() ? 1 : 0;
                    break;
                case 3:
                    item.target = RingbackSettingsHelper.ActionType.SET_NIGHT_DEFAULT;
                    item.index = nightDefaultBox.isChecked() ? 1 : 0;
                    break;
            }
            initialActions.add(item);
        }
    }


    public interface DialogCallback {
        void onSelectionChanged(DialogFragment channel, int actionType);

        void onActionsSubmitted(DialogFragment channel, ArrayList<SelectionItem> actions);
    }

    /**
     * Reads the arguments, binds the views and checks each box from cached data, so what the user
     * sees first matches the stored settings.
     */
    public final void bindViews() {
        SMPRingbackCache ringbackCache = new SMPRingbackCache();
        PlayruleCache playruleCache = new PlayruleCache();
        String trackName = null;
        if (getArguments().getString("track_name") != null) {
            trackName = getArguments().getString("track_name");
            this.trackName = trackName;
            ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(trackName);
        }


        String trackId = null;
        if (getArguments().getString("track_id") != null) {
            trackId = getArguments().getString("track_id");
        }

        // Default actions assets
        autoRenewBox = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_select_1);
        shuffleBox = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_select_2);

        // Type 2 hides the day/night section and leaves dayDefaultBox and nightDefaultBox null.
        if (getArguments().getInt("track_type") == 2) {
            dialogView.findViewById(R.id.ll_set_default).setVisibility(View.GONE);
            actionCount = 2;
        } else {
            actionCount = 4;
            dayDefaultBox = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_select_3);
            nightDefaultBox = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_select_4);
            // A non-null lookup result means the track is stored with that play rule, which checks
            // the box.
            if (playruleCache.isTrackSetAsDefault(getActivity(), trackId, "DEFAULT") != null) {
                dayDefaultBox.setChecked(true);
            }
            if (playruleCache.isTrackSetAsDefault(getActivity(), trackId, "SEGMENTOFDAY") != null) {
                nightDefaultBox.setChecked(true);
            }
        }

        ringbackAsset = ringbackCache.getRingbackDTO(getActivity(), trackId, 1);
        RingbackAssetDTO shuffleddAsset = ringbackCache.getRingbackDTO(getActivity(), trackId, 2);
        if (shuffleddAsset != null) {
            shuffleBox.setChecked(true);
        }
        // Without a cached asset the expiry text and auto-renew box keep their layout defaults.
        if (ringbackAsset != null) {
            TextView expireTextView = (TextView) dialogView.findViewById(R.id.expire_date);
            if (ringbackAsset.getValiddate() != null) {
                expireTextView.setText(getActivity().getResources().getString(R.string.set_rbt_expired, ringbackAsset.getValiddate()));

            } else {
                expireTextView.setVisibility(View.GONE);
            }
            autoRenewBox.setChecked(ringbackAsset.getAutoRenew());
        }

        dialogView.findViewById(R.id.btn_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);

    }


    /**
     * Compares the box with its snapshot: checked and was 1 gives 0, unchecked and was 1 gives -1,
     * unchecked and was 0 gives 0, and checked and was 0 falls to the else branch and gives 1. The
     * same item is returned after its index is set.
     */
    public final SelectionItem resolveChange(AppCompatCheckBox cBox, SelectionItem oldItem, SelectionItem item) {
        if (cBox.isChecked() && oldItem.index == 1)
            item.index = 0;
        else if (!cBox.isChecked() && oldItem.index == 1)
            item.index = -1;
        else if (!cBox.isChecked() && oldItem.index == 0)
            item.index = 0;
        else
            item.index = 1;

        return item;
    }
}
