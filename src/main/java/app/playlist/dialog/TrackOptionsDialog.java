/*
 * Shows a titled list of actions for an album or track, and builds the action sets offered for
 * each numeric item type. The newInstance factories pack the title and an OptionDTO list into the
 * arguments; onCreateDialog reads them back, shortens and quotes the title, and hands the list to
 * OptionsAdapter, which reports taps to listener with the option and its row position.
 * getOptionsForType is a separate static helper returning OptionAction arrays, and in its
 * list-building cases it removes SHARE_ON_FACEBOOK when isFacebookAvailable finds no matching
 * share app.
 */
package app.playlist.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.DialogFragment;

import app.util.Logger;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.dto.AlbumDTO;
import com.welleto.smp.dto.OptionDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used to display add to options screen that is dialog format with Album name and options available
 */
public class TrackOptionsDialog extends DialogFragment
{

    /**
     * Actions that can be offered in the options list.
     */
    public enum OptionAction
    {
        PLAY,
        PLAY_ALL,
        ADD_TO_QUEUE,
        ADD_TO_PLAYLIST,
        REMOVE_FROM_PLAYLIST,
        SHARE_ON_FACEBOOK,
        DELETE_ALBUM,
        MORE_FROM_THIS_ARTIST,
        DELETE_TONE,
        DELETE_ARTIST,
        SET_DEFAULT_RINGTONE,
        SET_CONTACT_RINGTONE,
        DELETE_RINGTONE,
        DELETE_PLAYLIST,
        RENAME_PLAYLIST,
        PLAY_PLAYLIST,
        DELETE_RECENT_PLAYED_TRACK,
        SET_DEFAULT_NOTIFICATION_TONE,
        DELETE_NOTIFICATION_TONE
    }

    public LinearLayout dialogView;
    public OptionsAdapter adapter;
    public RecyclerView optionsView;
    public String title;
    /**
     * Filled from the "optionsList" argument; it stays null when that argument is absent, and the
     * adapter then shows no rows.
     */
    public ArrayList<OptionDTO> options;
    /**
     * Must be set by the host before a row is tapped, because the row click calls it without a
     * null check.
     */
    public OnOptionSelectedListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Inflated without a parent because the builder attaches it through setView.
        dialogView = (LinearLayout) inflater.inflate(R.layout.option_list_with_header_dialog, null);
        optionsView = (RecyclerView) dialogView.findViewById(R.id.rv_options_list);
        // getArguments() is used without a null check, so the dialog must be created through
        // newInstance or otherwise given arguments.
        if(getArguments().getString("dialog_title") != null)
        {
            this.title = getArguments().getString("dialog_title");

            TextView albumNameView = (TextView) dialogView.findViewById(R.id.tv_title);
            String displayTitle = title;
            // Titles longer than the limit minus 2 are cut to the limit minus 5 characters and
            // passed through the ellipsize format; with a limit of 20, a 19-character title is cut
            // to its first 15. Titles at or under the limit minus 2 are shown whole, and either
            // result is then wrapped by the between_quotes format.
            if(title.length() > (getResources().getInteger(R.integer.my_music_dialog_title_max_char) -2))
            {
                String part = title.substring(0, getResources().getInteger(R.integer.my_music_dialog_title_max_char) - 5);
                displayTitle = getResources().getString(R.string.ellipsize, part);
            }
            albumNameView.setText(getResources().getString(R.string.between_quotes, displayTitle));

        }
        if(getArguments().getParcelableArrayList("optionsList")!= null)
        {
            this.options = getArguments().getParcelableArrayList("optionsList");
        }
        // The adapter reads this dialog's options field directly rather than holding its own copy.
        adapter = new OptionsAdapter();

        getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        optionsView.setLayoutManager(layoutManager);
        optionsView.setAdapter(adapter);

        builder.setView(dialogView);
        return builder.create();
    }

    /**
     * Titles the dialog with the album title; putParcelableArrayList requires the OptionDTO
     * entries to be Parcelable.
     */
    public static TrackOptionsDialog newInstance(AlbumDTO album, ArrayList<OptionDTO> options)
    {
        TrackOptionsDialog trackOptionsDialog = new TrackOptionsDialog();
        Bundle args = new Bundle();

        args.putString("dialog_title", album.getAlbumTitle());
        args.putParcelableArrayList("optionsList", options);
        trackOptionsDialog.setArguments(args);

        return trackOptionsDialog;
    }

    /**
     * Same as the album factory but titled with the track name.
     */
    public static TrackOptionsDialog newInstance(TrackStoreDTO trackStoreDTO, ArrayList<OptionDTO> options)
    {
        TrackOptionsDialog trackOptionsDialog = new TrackOptionsDialog();
        Bundle args = new Bundle();

        args.putString("dialog_title", trackStoreDTO.getTrackName());
        args.putParcelableArrayList("optionsList", options);
        trackOptionsDialog.setArguments(args);

        return trackOptionsDialog;
    }
    
    /**
     * Asks the PackageManager for every activity that can receive a plain-text ACTION_SEND and
     * returns true on the first whose lowercased package name starts with com.facebook.katana. It
     * returns false when none matches or the list is empty, and it runs a fresh query on each
     * call.
     */
    public static boolean isFacebookAvailable()
    {
        boolean isAvailable = false;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "text to be shared");

        PackageManager pm = SMPApplication.getInstance().getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo app : activityList)
        {
            if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana"))
            {
                isAvailable = true;
                shareIntent.setPackage(app.activityInfo.packageName);
                break;
            }
        }
        return isAvailable;
    }

    
    /**
     * Maps an item type code to its action list, and unknown codes fall to default. Each array is
     * built fresh per call, so callers may change it.
     */
    public static OptionAction[] getOptionsForType(int type)
    {
        OptionAction[] optionsFinal = null;
        List<OptionAction> optionsList = new ArrayList<TrackOptionsDialog.OptionAction>();
        
        switch (type)
        {

            case 6:
                optionsFinal = new OptionAction[] {};
                optionsList.clear();
                
                // Copying into a new ArrayList makes the list resizable; the list from
                // Arrays.asList alone is fixed-size, and its remove would throw
                // UnsupportedOperationException.
                optionsList = new ArrayList<OptionAction>(Arrays.asList(OptionAction.ADD_TO_QUEUE, OptionAction.ADD_TO_PLAYLIST, OptionAction.SHARE_ON_FACEBOOK, OptionAction.DELETE_ALBUM,
                        OptionAction.MORE_FROM_THIS_ARTIST));
                if(!isFacebookAvailable())
                {
                    optionsList.remove(OptionAction.SHARE_ON_FACEBOOK);
                }
                // toArray with the empty array allocates a new OptionAction array of the list's
                // size, so here the result has 4 entries when the share action was removed and 5
                // otherwise.
                optionsFinal = optionsList.toArray(optionsFinal);

                break;
            case 0:
                optionsFinal = new OptionAction[] {};
                optionsList.clear();
                optionsList = new ArrayList<OptionAction>(Arrays.asList(OptionAction.ADD_TO_QUEUE, OptionAction.ADD_TO_PLAYLIST, OptionAction.SHARE_ON_FACEBOOK, OptionAction.DELETE_ARTIST,
                        OptionAction.MORE_FROM_THIS_ARTIST));
                if(!isFacebookAvailable())
                {
                    optionsList.remove(OptionAction.SHARE_ON_FACEBOOK);
                }
                optionsFinal = optionsList.toArray(optionsFinal);
                
                break;
            // Cases 10 and 11 return the same three ringtone actions; neither of them, nor case
            // 14, queries for the share app.
            case 10:
                optionsFinal = new OptionAction[] { OptionAction.SET_DEFAULT_RINGTONE, OptionAction.SET_CONTACT_RINGTONE,
                        OptionAction.DELETE_RINGTONE };
                break;
            case 14:
                optionsFinal = new OptionAction[] { OptionAction.SET_DEFAULT_NOTIFICATION_TONE, OptionAction.DELETE_NOTIFICATION_TONE };
                break;
            case 11:
                optionsFinal = new OptionAction[] { OptionAction.SET_DEFAULT_RINGTONE, OptionAction.SET_CONTACT_RINGTONE,
                        OptionAction.DELETE_RINGTONE };
                break;
            // Cases 21 and 22 differ from the plain track and album lists by putting PLAY or
            // PLAY_ALL first, which gives 6 actions, or 5 without share.
            case 12:
                optionsFinal = new OptionAction[] {};
                optionsList.clear();
                
                optionsList = new ArrayList<OptionAction>(Arrays.asList(OptionAction.ADD_TO_QUEUE, OptionAction.ADD_TO_PLAYLIST, OptionAction.SHARE_ON_FACEBOOK,
                        OptionAction.DELETE_TONE, OptionAction.MORE_FROM_THIS_ARTIST));
                if(!isFacebookAvailable())
                {
                    optionsList.remove(OptionAction.SHARE_ON_FACEBOOK);
                }
                optionsFinal = optionsList.toArray(optionsFinal);
                break;
            case 21:
                optionsFinal = new OptionAction[] {}; 
                optionsList.clear();
                
                optionsList = new ArrayList<OptionAction>(Arrays.asList(OptionAction.PLAY, OptionAction.ADD_TO_QUEUE, OptionAction.ADD_TO_PLAYLIST, OptionAction.SHARE_ON_FACEBOOK,
                        OptionAction.DELETE_TONE, OptionAction.MORE_FROM_THIS_ARTIST));
                if(!isFacebookAvailable())
                {
                    optionsList.remove(OptionAction.SHARE_ON_FACEBOOK);
                }
                optionsFinal = optionsList.toArray(optionsFinal);
                
                break;
            case 22:
                optionsFinal = new OptionAction[] {};
                optionsList.clear();
                
                optionsList = new ArrayList<OptionAction>(Arrays.asList(OptionAction.PLAY_ALL, OptionAction.ADD_TO_QUEUE, OptionAction.ADD_TO_PLAYLIST, OptionAction.SHARE_ON_FACEBOOK,
                        OptionAction.DELETE_ALBUM, OptionAction.MORE_FROM_THIS_ARTIST));
                if(!isFacebookAvailable())
                {
                    optionsList.remove(OptionAction.SHARE_ON_FACEBOOK);
                }
                optionsFinal = optionsList.toArray(optionsFinal);
                break;
            case 23:
                optionsFinal = new OptionAction[] {};
                optionsList.clear();
                
                optionsList = new ArrayList<OptionAction>(Arrays.asList(OptionAction.ADD_TO_QUEUE, OptionAction.ADD_TO_PLAYLIST, OptionAction.SHARE_ON_FACEBOOK,
                        OptionAction.DELETE_RECENT_PLAYED_TRACK, OptionAction.MORE_FROM_THIS_ARTIST));
                if(!isFacebookAvailable())
                {
                    optionsList.remove(OptionAction.SHARE_ON_FACEBOOK);
                }
                optionsFinal = optionsList.toArray(optionsFinal);
                
                break;
            case 24:
                optionsFinal = new OptionAction[] {};
                optionsList.clear();

                // Only this case adds REMOVE_FROM_PLAYLIST, giving 6 actions, or 5 without share.
                optionsList = new ArrayList<OptionAction>(Arrays.asList(OptionAction.ADD_TO_QUEUE, OptionAction.ADD_TO_PLAYLIST, OptionAction.SHARE_ON_FACEBOOK,
                        OptionAction.REMOVE_FROM_PLAYLIST, OptionAction.DELETE_TONE, OptionAction.MORE_FROM_THIS_ARTIST));
                if(!isFacebookAvailable())
                {
                    optionsList.remove(OptionAction.SHARE_ON_FACEBOOK);
                }
                optionsFinal = optionsList.toArray(optionsFinal);

                break;
            default:
                // A fixed set of five actions; no availability query runs for this branch.
                optionsFinal = new OptionAction[] { OptionAction.ADD_TO_QUEUE, OptionAction.ADD_TO_PLAYLIST,
                        OptionAction.SHARE_ON_FACEBOOK, OptionAction.DELETE_TONE, OptionAction.MORE_FROM_THIS_ARTIST };
                break;
        }
        
        return optionsFinal;
    }

    /**
     * Receives the tapped option and the row position it was bound at.
     */
    public interface OnOptionSelectedListener
    {
        void onOptionSelected(OptionDTO option, int position);
    }

    public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = Logger.inflate(parent, R.layout.simple_option_list_item, parent, false);
            return new OptionViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
            optionViewHolder.titleView.setText(options.get(position).getLabel());
            // The listener captures position at bind time, so the reported index and option come
            // from the last bind of this row.
            optionViewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    listener.onOptionSelected(options.get(position), position);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // A missing options list counts as zero rows rather than failing.
            if(options == null)
            {
                return 0;
            }
            return (options.size() != 0 ? options.size() : 0);
        }

        public class OptionViewHolder extends RecyclerView.ViewHolder
        {
            public TextView titleView;
            public View itemView;

            /**
             * Holds only the row's title view; the click listener is set on each bind in
             * onBindViewHolder rather than here.
             */
            public OptionViewHolder(View itemView)
            {
                super(itemView);
                this.itemView = itemView;
                titleView = (TextView) itemView.findViewById(R.id.tv_option_title);
            }
        }
    }
}
