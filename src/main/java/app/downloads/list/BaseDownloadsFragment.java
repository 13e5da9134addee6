/*
 * Shared base for the downloads lists. onCreateView inflates the recycler layout, keeps the
 * inflater, the root FrameLayout and the RecyclerView for later use, and loads the options for
 * type 12 from TrackOptionsDialog. Subclasses fill tracks and call showEmptyState to switch
 * between the list and an empty-message layout. Playback goes through playTrack or playMediaItem,
 * which turn a TrackStoreDTO list into a playable MediaItem and hand it, with a list intent, to
 * the hosting MediaHost.
 */
package app.downloads.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadTrack;
import app.media.MediaHost;
import app.mylibrary.OptionsFragment;
import app.playlist.dialog.TrackOptionsDialog;

import com.welleto.sdk.data.TrackStoreDTO;
import com.sprint.android.musicplus2033.R;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class BaseDownloadsFragment extends OptionsFragment {

    public RecyclerView trackList;
    /**
     * Filled by subclasses from the download store; showEmptyState reads its size, so it must be
     * set before that call.
     */
    public List<DownloadTrack> tracks;
    public LinearLayout emptyView;
    public TextView emptyMessage;
    public LayoutInflater inflater;
    public FrameLayout container;
    /**
     * Set by subclasses from the host activity; playMediaItem calls it, so it must be set before
     * any playback.
     */
    public MediaHost playerHost;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        this.container = (FrameLayout)rootView.findViewById(R.id.fragment_root);
        this.trackList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        this.inflater = inflater;
        // options is inherited from OptionsFragment; CompletedDownloadsFragment may replace it per
        // track before showing the options dialog.
        options = TrackOptionsDialog.getOptionsForType(12);
        return rootView;
    }

    public void showEmptyState(String message) {

        // Empty list: hide the RecyclerView and add a freshly inflated empty layout carrying the
        // message to the root FrameLayout. Otherwise show the list and hide any empty layout shown
        // earlier.
        if (tracks.size() == 0) {
            trackList.setVisibility(View.GONE);
            emptyView = (LinearLayout) inflater.inflate(R.layout.empty_downloads_layout, null, false);
            emptyMessage = (TextView) emptyView.findViewById(R.id.tv_empty_download_msg);
            emptyMessage.setText(message);
            container.addView(emptyView);
        } else {
            trackList.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void playTrack(int position, ArrayList<TrackStoreDTO> tracks) {
        // A null or empty list means there is nothing to play, so a toast is shown instead of
        // indexing into it.
        if (tracks == null || tracks.isEmpty()) {
            Toast.makeText(context, "Couldn't find this track in your device.", Toast.LENGTH_SHORT).show();
            return;
        }
        playMediaItem(position,tracks);
    }

    public void playMediaItem(int position, ArrayList<TrackStoreDTO> tracks) {
        // position must be a valid index into tracks, or get throws.
        TrackStoreDTO track = tracks.get(position);

        String title =  track.getTrackName();
        String subTitle =  track.getTrackArtistName() ;
        String trackPath =  Logger.getMediaId(track);

        // The preview path is parsed as a URI and used as the media URI of the description.
        Uri artUri = Uri.parse(track.getTrackPreviewPath());

        // The artist name goes into the description field while the subtitle is left null; the
        // media id comes from Logger.getMediaId.
        MediaDescriptionCompat desc = new MediaDescriptionCompat.Builder().setMediaId(trackPath).setTitle(title).setSubtitle(null).setDescription(subTitle).setMediaUri(artUri).build();
        MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(desc, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
        // The whole list is sent in an intent under "songList" alongside the selected item.
        Intent intent = Logger.buildListIntent("songList", tracks);
        playerHost.onMediaItemSelected(mediaItem,intent);
    }
}
