/*
 * Shows one store section as a vertical list of charts and keeps it in step with download,
 * deletion and credit events. When the view is created, it derives a track subtype from the
 * section named in its arguments. It then builds the adapter over the charts list and asks the
 * user session for that section's charts, with a response handler that is given this fragment.
 * Event-bus handlers run while the fragment is attached, and redraw the adapter when an event
 * concerns this tab. playTrack and onPlayClicked start full playback through the hosting activity
 * or a short preview through a preview player, and createOptions turns option actions into
 * labelled entries.
 */
package app.genre.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;
import app.util.DisplayUtils;
import app.download.DownloadTrack;
import app.download.storage.IdHolder;
import app.download.storage.TypedTrack;
import app.connector.RbtManager;
import app.media.MediaHost;

import app.mylibrary.OptionsFragment;
import app.playlist.dialog.TrackOptionsDialog;
import app.player.events.ItemDeletedEvent;
import app.purchase.ui.BlockViewBuilder;
import app.store.model.TypedTrackHolder;
import app.rbt.request.CatalogueHandler;
import app.rbt.request.RbtRequester;
import app.rbt.request.StoreContentManager;
import app.store.common.BottomPaddingDecoration;
import app.database.DatabaseController;
import media.player.PreviewPlayer;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.db.LanguageCache;
import com.welleto.sdk.core.exception.RBTActionNotSupported;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IContent;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.MainActivity;
import com.welleto.smp.custom.CustomPlayButton;
import com.welleto.smp.custom.CustomSMPButton;
import com.welleto.smp.dto.OptionDTO;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

public class StoreTabFragment extends OptionsFragment {


    /**
     * Shared by every instance because it is static; each received download event adds one, and
     * the count is only written to the log.
     */
    public static int downloadEventCount=0;
    public View rootView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public StoreContentManager storeManager;
    public RbtRequester storeViewModel;
    public String contentRootId;
    public ArrayList<ChartsDTO> charts = new ArrayList<>();
    public MusicStoreAdapter tabAdapter;
    public Context context;

    //to handle player logic
    public PreviewPlayer previewPlayer;
    /**
     * Track subtype this tab shows. It starts at 12 and is replaced in onViewCreated from the
     * section ordinal; download events are compared against it, and full playback is only wired
     * when it stays 12.
     */
    public int storeType = 12;

    /**
     * Read from the flow_from argument; only the value 0, together with storeType 12, makes the
     * activity the playback host.
     */
    public int flowFrom = 0;
    // holding mediahost reference

    public MediaHost playbackHost;

    public DatabaseController purchaseChecker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the Toast in playTrack and the option labels built in createOptions.
        context = getActivity();
    }


    /**
     * Builds the fragment with its two arguments, which onViewCreated reads back under the same
     * keys. content_root_id must be the name of a StoreSection constant, because it is passed to
     * valueOf.
     */
    public static StoreTabFragment newInstance(int flowFrom, String contentId) {

        StoreTabFragment storeTabFragment = new StoreTabFragment();
        Bundle args = new Bundle();
        args.putInt("flow_from", flowFrom);
        args.putString("content_root_id", contentId);
        storeTabFragment.setArguments(args);
        return storeTabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Uses rootView from onCreateView rather than the view parameter; both refer to the same
        // inflated layout.
        recyclerView = rootView.findViewById(R.id.rv_list);
        if (getArguments() != null) {
            // Defaults to an empty string when the key is absent, and valueOf rejects that with
            // IllegalArgumentException.
            contentRootId = getArguments().getString("content_root_id", "");

            String tag =new StringBuilder().append("contentRootID-->").append(contentRootId).toString();
            if (contentRootId != null) {
                // pick the track subtype shown by this tab
                StoreContentManager.StoreSection storeSection = StoreContentManager.StoreSection.valueOf(contentRootId);
                // The mapping depends on constant order, not names, so reordering StoreSection
                // changes which subtype a tab gets. Ordinal 1 gives 12, 4 gives 11, 7 gives 10 and
                // 10 gives 14; any other ordinal leaves storeType at its initial 12. For example,
                // ordinal 4 sets 11, so handleDownloadStatus only reacts to subtype 11 tracks and
                // no playback host is set.
                switch (storeSection.ordinal()) {
                    case 1:
                        storeType = 12;
                        break;

                    case 4:
                        storeType = 11;
                        break;
                    case 7:
                        storeType = 10;
                        break;
                    case 10:
                        storeType = 14;
                        break;
                    default:break;

                    }
            }

            flowFrom = getArguments().getInt("flow_from");
            // Only this combination casts the activity to MediaHost, so the activity must
            // implement it here or a ClassCastException follows. Otherwise playbackHost stays null
            // and playTrack forwards nothing.
            if (flowFrom == 0 && storeType == 12) {
                playbackHost = (MediaHost) getActivity();
            }
        }
        progressBar = rootView.findViewById(R.id.loading);

        // Built from the Application, not the activity, and shared with the adapter and the chart
        // request below.
        storeManager = new StoreContentManager(getActivity().getApplication());

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getCurrentTitle();
        }

        // The adapter receives the charts list itself rather than a copy, so changes to that list
        // show after the adapter is notified.
        tabAdapter = new MusicStoreAdapter(getActivity(), charts, storeManager, contentRootId,
                new TrackActionHandler(this), storeType);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // The padding is stored in dp in an integer resource and converted to pixels for the
        // current display before it is applied as a bottom decoration.
        int bottomPadddingSize = getResources().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on);
        int bottomPadding = DisplayUtils.dpToPx(bottomPadddingSize, getActivity());
        recyclerView.addItemDecoration(new BottomPaddingDecoration(bottomPadding));
        recyclerView.setAdapter(tabAdapter);

        purchaseChecker = new DatabaseController();

        // load the charts of this tab's section
        StoreContentManager contentManager = storeManager;
        // Parses the section again from contentRootId, so the same valueOf rule applies.
        StoreContentManager.StoreSection section = StoreContentManager.StoreSection.valueOf(contentRootId);
        ChartsResponseHandler responseHandler = new ChartsResponseHandler(this);
        String chartId = contentManager.getStoreId(section);
        String message = new StringBuilder().append("getCatalogue.chartId--> ").append(chartId)
                .append(" --contentId-->").append(section.toString()).toString();
        // The request is sent only when both a connector and a user session exist; otherwise no
        // chart request is made and the list keeps its current content.
        if (contentManager.getConnector() != null) {
            RbtManager rbtManager = contentManager.getConnector();
            IContentResponseHandler<ArrayList<IContent>, ContentType> handler = new CatalogueHandler(contentManager, responseHandler);
            if (rbtManager.getUserSession() != null) {
                IRBTUserSession session = rbtManager.getUserSession();
                IConnector connector = rbtManager.connector;
                try {
                    // Charts are requested for the section's store id in the language held by
                    // LanguageCache. Results go to the CatalogueHandler built around the
                    // ChartsResponseHandler.
                    session.getCharts(chartId, new LanguageCache().getLanguageString(connector.getApplicationContext()), handler);
                } catch (RBTActionNotSupported e) {
                    e.printStackTrace();
                    // The unsupported action becomes a connector exception with the same message
                    // and code and is passed to the same handler, so the failure goes through the
                    // handler's error path.
                    handler.handelException(new RBTConnectorException(e.getMessage(), e.getCode()));
                }
            }
        }

    }

    /**
     * Builds one OptionDTO per action, in the given order, with a label from DisplayUtils for this
     * fragment's context. Null or empty input logs an error and returns an empty list, never null.
     */
    public final ArrayList<OptionDTO> createOptions(TrackOptionsDialog.OptionAction[] args) {
        ArrayList<OptionDTO> actions = new ArrayList<>();
        if (args != null && args.length != 0) {
            for (TrackOptionsDialog.OptionAction option : args

            ) {
                actions.add(new OptionDTO(DisplayUtils.getOptionLabel(option, context), option));
            }
        } else {
            Log.e("Null Argument List", "Argument list can't be null or zero argument.\npass an array of " +
                    " ListWithHeaderDialog.Action[] that will be used as Available Options");
        }

        return actions;
    }


    /*Subscribing and Unsubscribing onStore fragment*/

    @Override
    public void onPause() {
        super.onPause();
        // A preview must not keep playing once the tab leaves the foreground; onDestroy stops it
        // again.
        if (previewPlayer != null) {
            previewPlayer.stopPlayback();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach, so the subscriber methods below only receive
        // events between attach and detach.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previewPlayer != null) {
            previewPlayer.stopPlayback();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here means events can arrive before onViewCreated has built the adapter,
        // which is why the handlers check tabAdapter for null.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumTrackDownloadStatusChanged(TypedTrackHolder spec) {
        // Both download events go through handleDownloadStatus with the event's track and type.
        downloadEventCount=downloadEventCount+1;
        handleDownloadStatus(spec.track,spec.type);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatusChanged(TypedTrack spec) {
        downloadEventCount=downloadEventCount+1;
        handleDownloadStatus(spec.track,spec.type);
    }


    /**
     * Redraws the list only for events about this tab: the activity must still be alive, the
     * track's subtype must equal storeType, and type must be nonzero. For example, with storeType
     * 11 a subtype 12 track is only logged, and a subtype 11 track with type 0 does nothing.
     */
    public final void handleDownloadStatus(TrackStoreDTO track,byte type) {

        if(getActivity() == null || getActivity().isFinishing())
        {
            return;
        }
        if (track!=null && track.getTrackSubType()== storeType){


            Log.e("StoreTabFragment","No. of time AlbumTrackDownloadStatChangedEvent RECEIVED in SteTagFragment is= "+downloadEventCount+"  at time "+System.currentTimeMillis());
            if (tabAdapter != null  && type != 0) {

                // bannersLoaded is cleared before every full refresh, here and in the other two
                // event handlers.
                tabAdapter.bannersLoaded =false;
                Log.e("StoreTabFragment", "Refreshing music tab adapter");
                tabAdapter.notifyDataSetChanged();
            }
        }
        else {
            if (track==null){
                Log.e("StoreTabFragment","onDownloadStatusChanged event received but recoeved DTO was NULL");
            }
            else {
                Log.e("StoreTabFragment","TasksManagerModel.getCategory(dto.getTrackSubType())="+DownloadTrack.categoryFromSubType(track.getTrackSubType()) +"And storeView is ="+DownloadTrack.categoryFromSubType(storeType));
            }

        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDeleted(ItemDeletedEvent event) {
        int pos = event.position;
        // The deleted position is read, but the whole list is refreshed, not just that row.
        if(getActivity() == null || getActivity().isFinishing())
        {
            return;
        }
        //Update the UI
        if (tabAdapter != null) {
            tabAdapter.bannersLoaded =false;
            tabAdapter.notifyDataSetChanged();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreditInfoChangeEvent(IdHolder trackTypeSpec) {
        // Any credit change refreshes the tab, with no filter by subtype.
        if(getActivity() == null || getActivity().isFinishing())
        {
           return;
        }
        //Update the UI
        if (tabAdapter != null) {
            tabAdapter.bannersLoaded =false;

            Log.e("StoreTabFragment", "Refreshing tab adapter");
            tabAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Forwards one track of list to the playback host together with the whole list. position must
     * be a valid index into list, and the track's preview path must be non-null, because its
     * hashCode and Uri are taken from it.
     */
    public final void playTrack(int position, ArrayList<TrackStoreDTO> list) {

        if (list != null && !list.isEmpty()) {
            TrackStoreDTO trackDTO = list.get(position);
            String trackId = String.valueOf(trackDTO.getTrackPreviewPath().hashCode());
            String title = trackDTO.getTrackName();
            String artist = trackDTO.getTrackArtistName();
            String mediaIdAlbum = Logger.getMediaId(trackDTO);
            Uri uri = Uri.parse(trackDTO.getTrackPreviewPath());
            // The description carries the media id from Logger.getMediaId, the title, the artist
            // as description text and the preview path as the media URI.
            MediaDescriptionCompat track = new MediaDescriptionCompat.Builder()
                    .setMediaId(mediaIdAlbum)
                    .setTitle(title)
                    .setDescription(artist)
                    .setMediaUri(uri)
                    .build();

            MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(track, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);

            // The full list is packed into an intent under the key songList and passed next to the
            // selected item.
            Intent intent = Logger.buildListIntent("songList", list);
            if (playbackHost != null) {
                playbackHost.onMediaItemSelected(item, intent);
            }
        } else {
            // Only a null or empty list reaches this message; a non-empty list with a null host
            // shows nothing.
            Toast.makeText(context, "Couldn't found this track in your device.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Toggles a preview from a play button and ignores clicks on other view types. If the button
     * shows its icon, it moves the icon to state 2 and starts the preview; the player callbacks
     * then set state 1 on start and 0 on end. Otherwise it sets state 0 and stops playback.
     */
    public void onPlayClicked(View clickedButton, TrackStoreDTO trackStoreDTO) {
        if (clickedButton instanceof CustomPlayButton) {
            CustomPlayButton mBtnPlay = (CustomPlayButton) clickedButton;
            if (previewPlayer == null) {
                // The player is fetched on the first click and kept, so onPause and onDestroy can
                // stop it.
                previewPlayer = PreviewPlayer.getInstance(getActivity());
            }
            if (mBtnPlay.isShowingIcon()) {
                mBtnPlay.setIconVisible(2);

                String message =new StringBuilder().append("playBtn clicked here --->").append(trackStoreDTO.getTrackPreviewPath()).toString();
                // A URL stored on the button under this key takes priority over the track's own
                // preview path.
                String tempUrl = (String) clickedButton.getTag(R.string.bundle_track_preview_path);
                if (trackStoreDTO.getTrackPreviewPath() != null) {
                    // Play is skipped when the track has no preview path, even if the tag holds a
                    // URL, and the icon then stays in state 2.
                    previewPlayer.play(tempUrl == null ? trackStoreDTO.getTrackPreviewPath() : tempUrl, trackStoreDTO,
                            mBtnPlay, new PreviewPlayer.PlaybackListener() {
                                @Override
                                public void onPlaybackStarted(MediaPlayer mp) {
                                    mBtnPlay.setIconVisible(1);
                                }

                                @Override
                                public void onPlaybackEnded() {
                                    mBtnPlay.setIconVisible(0);
                                }
                            });
                }
            } else {
                mBtnPlay.setIconVisible(0);
                previewPlayer.stopPlayback();
            }
        }
    }


    //callbacks for track actions
    public interface TrackActionListener {

        void showOptions(TrackStoreDTO dto, TrackOptionsDialog.OptionAction[] actions);

        void onBuyClicked(TrackStoreDTO dto, CustomSMPButton smpButton, BlockViewBuilder blockViewBuilder);

        void onPlayButtonClicked(TrackStoreDTO dto, CustomSMPButton smpButton, CustomPlayButton playButton, BlockViewBuilder viewBuilder);

    }

    /**
     * These static accessors give other classes access to createOptions, the charts list and
     * storeViewModel of a given fragment; getCharts returns the list itself, not a copy.
     */
    public static ArrayList buildOptions(StoreTabFragment storeTabFragment, TrackOptionsDialog.OptionAction[] actions) {
        return storeTabFragment.createOptions(actions);
    }

    public static ArrayList getCharts(StoreTabFragment storeTabFragment) {
        return storeTabFragment.charts;
    }

    public static RbtRequester getStoreViewModel(StoreTabFragment storeTabFragment) {
        return storeTabFragment.storeViewModel;
    }
}
