/*
 * Carries the arguments of a pending row download across the Wi-Fi dialog shown by
 * DownloadListAdapter. Option 1 turns the Wi-Fi-only preference off, posts Options(false) on the
 * EventBus, and starts the download through startTrackDownload with the saved adapter, position,
 * DTO, track and row holder. Option 2 only runs the base behavior, so nothing is downloaded.
 */
package app.download;

import androidx.fragment.app.DialogFragment;

import app.settings.Options;
import app.subscription.CustomDialogFragment;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;

import org.greenrobot.eventbus.EventBus;

public class WifiPromptCallback extends CustomDialogFragment.NoOpDialogListener {

    public final DownloadListAdapter adapter;
    public final int position;
    public final TrackStoreDTO trackDto;
    public final DownloadTrack listItem;
    public final DownloadListAdapter.TrackViewHolder viewHolder;

    public WifiPromptCallback(DownloadListAdapter adapter, int position, TrackStoreDTO storeDTO, DownloadTrack item, DownloadListAdapter.TrackViewHolder viewHolder) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.trackDto = storeDTO;
        this.listItem = item;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onOption2Clicked ( DialogFragment dialog, int type){
        super.onOption2Clicked(dialog, type);
    }

    @Override
    public void onOption1Clicked ( DialogFragment dialog, int type){
        super.onOption1Clicked(dialog, type);
        // With the preference off, later taps in the list start downloads directly without the
        // dialog.
        SMPApplication.getAppPreferences().prefs.edit().putBoolean("download_through_wifi", false).apply();
        EventBus.getDefault().post(new Options(false));

        DownloadListAdapter.startTrackDownload(adapter, position, trackDto, listItem, viewHolder);
    }

}
