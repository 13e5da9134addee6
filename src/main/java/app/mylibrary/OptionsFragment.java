/*
 * Serves as a base fragment for library screens, turning a chosen track option into its effect:
 * queueing, adding to playlists, sharing, setting tones, and deleting tracks, albums or artists.
 * performAction dispatches on the option's enum ordinal. Delete paths first ask through a confirm
 * dialog unless the shared "delete_prompt_info_dont_show" preference is set, then run a fixed
 * cleanup chain: live queue, download tables, recently played tables, preview files, media store,
 * playlist store, then bus events so other screens can refresh. Per-contact ringtones span two
 * calls: performAction stores the track in pendingRingtoneTrack and starts a contact picker, and
 * onActivityResult applies it to the picked contacts. Subclasses override the listener hooks and
 * onMessage, and use showEmptyView for empty lists.
 */
package app.mylibrary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.Logger;
import app.media.MediaHost;
import app.smp.host.PlaylistManager;
import app.media.TrackMediaHelper;
import app.albums.BackHandlingFragment;
import app.database.DatabaseController;
import app.database.LwmPurchasedTracks;
import app.database.LwmRingtoneStore;
import app.database.PlaylistMigrationCache;
import app.database.PlaylistTracksCache;
import app.database.SmpSqliteHelper;
import app.database.TrackCache;
import app.playback.PlaybackManager;
import app.playlist.dialog.AddToPlaylistDialog;
import app.playlist.dialog.CreatePlaylistDialog;
import app.playlist.dialog.TrackOptionsDialog;
import app.player.events.EmptyEvent;
import app.player.events.ItemDeletedEvent;
import app.ringtone.RingtoneHandler;
import app.store.common.FontManager;
import app.subscription.CustomDialogFragment;
import app.util.DisplayUtils;

import com.welleto.player.RingbacktoneService;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.dto.MyContactDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.dto.ArtistDTO;
import com.welleto.smp.dto.OptionDTO;
import com.welleto.smp.dto.PlaylistDTO;
import com.welleto.smp.setrbt.contact.SelectContactActivity;
import com.welleto.smp.store.ui.SearchByArtistCommonActivity;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment is responsible for doing delete track/album/artist operation and
 * handling buttons clicks on MyMusic Options dialog.
 */
public class OptionsFragment extends BackHandlingFragment implements TabEventListener {
    /**
     * Actions this screen offers; getOptions turns each into a labelled OptionDTO in array order.
     * Subclasses fill it before the options dialog is built, since the default is an empty array
     * and yields an empty list.
     */
    public TrackOptionsDialog.OptionAction[] options = {};

    /**
     * Signals delivered to onMessage. Within this class only NO_PLAYING_QUEUE is sent, from
     * addToQueue when the media session has no queue to append to.
     */
    public enum PlayerMessage {
        NO_PLAYING_QUEUE,
        NO_DELETE_CONTENT,
        ONLY_DISMISS_DIALOG
    }

    /**
     * Set to the host activity in onCreate and used for labels, toasts, database access and, in
     * showDeleteConfirmDialog, cast to AppCompatActivity; it is null until onCreate has run, so no
     * action may be triggered earlier.
     */
    public Context context;

    /**
     * Database helper used for download-table deletes, purchase status updates and track lookups;
     * it is created in onCreate, so every delete and the add-to-playlist path depend on onCreate
     * having run first.
     */
    public DatabaseController downloadManager;
    /**
     * Track waiting for the contact picker result in the per-contact ringtone flow. It is assigned
     * only when that option starts the picker and is not cleared afterwards, so a later picker
     * result reuses the last stored track.
     */
    public TrackStoreDTO pendingRingtoneTrack = null;
    /**
     * Contacts returned by the picker with duplicates dropped; rebuilt from scratch on every
     * non-empty picker result before the ringtone is applied.
     */
    public ArrayList<MyContactDTO> selectedContacts;

    /**
     * All setup is deferred to onCreate, so a fragment recreated by the framework gets its context
     * and database helper the same way as a new one.
     */
    public OptionsFragment() {
        // Required empty public constructor
    }

    /**
     * Both fields set here are read by nearly every action below; the context is the activity at
     * this point, not the application.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        downloadManager = new DatabaseController();
    }

    /**
     * The four listener hooks below only log an error by default; a screen must override them for
     * tab focus changes, clear, page change and refresh to have any effect.
     */
    @Override
    public void onStateChanged(int focus) {
        Log.e("FragmentWithOptions", "override this method to get the Option Click Listener working");
    }

    @Override public void clear(){
        Log.e("FragmentWithOptions", "override this method to get the Item Click Listener working");
    }

    @Override public void onPageChanged(int focus){
        Log.e("FragmentWithOptions", "override this method to get the Item Click Listener working");
    }

    @Override public void refresh(){
        Log.e("FragmentWithOptions", "override this method to get the Item Click Listener working");
    }

    /**
     * Pairs each action with its display label from DisplayUtils, keeping array order; for example
     * two actions yield a two-entry list in the same order. A null or empty array returns an empty
     * list and logs an error instead of throwing, so the dialog simply shows nothing.
     */
    public ArrayList<OptionDTO> getOptions() {
        ArrayList<OptionDTO> list = new ArrayList<>();

        if (options != null && options.length != 0) {
            for (TrackOptionsDialog.OptionAction option : options) {
                list.add(new OptionDTO(DisplayUtils.getOptionLabel(option, context), option));
            }
        }
        else
            Log.e("Null Argument List", "Argument list can't be null or zero argument." +
                    "\npass an array of  ListWithHeaderDialog.Action[] that will be used as Available Options");
        return list;
    }

    /**
     * Static so the add-to-playlist listener can reach it with the outer fragment. The
     * create-playlist dialog gets a DeleteConfirmListener holding the fragment and the track list,
     * which lets it act on those tracks once a playlist is made.
     */
    public static void generatePlaylist(OptionsFragment fragment, final List<TrackStoreDTO> trackList) {
        ((AppCompatActivity) fragment.getActivity()).getSupportFragmentManager().beginTransaction().addToBackStack(null);
        CreatePlaylistDialog playlistDialog = new CreatePlaylistDialog();
        playlistDialog.setListener(new DeleteConfirmListener(fragment, trackList));
        playlistDialog.show(fragment.getActivity().getSupportFragmentManager(), "createPlaylistDailog");
    }

    /**
     * Runs the chosen option on either a track list or a single track. The switch keys on the enum
     * ordinal of the option, so each case number depends on the declaration order of OptionAction,
     * and reordering that enum silently changes which branch runs. optionalBundle carries extra
     * objects under "albumDTO" and "artistDTO". Ordinals without a case reach default and do
     * nothing.
     */
    public void performAction(final OptionDTO selectedItem, final List<TrackStoreDTO> trackStoreDTOList,
                              final TrackStoreDTO storeDTOToBeOperated, final Bundle optionalBundle) {

        Logger.message("performAction -->").append(selectedItem.getLabel()).toString();
        switch (selectedItem.getValue().ordinal()) {
            // A given list wins over the single track here; the single track is wrapped in a
            // one-item list so addToQueue always receives a list. With neither, nothing is queued.
            case 2:
                // add to playing queue
                if (trackStoreDTOList != null) {
                    addToQueue(trackStoreDTOList);
                } else if (storeDTOToBeOperated != null) {
                    List<TrackStoreDTO> list = new ArrayList<>();
                    list.add(storeDTOToBeOperated);
                    addToQueue(list);
                }
                break;

            // Here the single track wins over the list, the reverse of the queue case; with
            // neither present the option does nothing.
            case 3:
                // add to playlist
                if (storeDTOToBeOperated != null) {
                    ArrayList<TrackStoreDTO> list = new ArrayList<>();
                    list.add(storeDTOToBeOperated);
                    showAddToPlaylistDialog(list);
                } else {
                    if (trackStoreDTOList != null)
                        showAddToPlaylistDialog(trackStoreDTOList);
                }
                break;

            case 5:
                shareOnFacebook();
                break;

            // Asks before deleting unless the don't-show-again box was ticked earlier. The album,
            // track and artist paths all read and write the same preference key, so one tick
            // silences the prompt for all three kinds of delete.
            case 6: {
                // delete album
                SharedPreferences prefs = SMPApplication.getInstance().preferences;
                boolean isEnabled = prefs.getBoolean("delete_prompt_info_dont_show", false);

                Logger.log(" DELETE_PROMPT_INFO_DONT_SHOW isEnabled ", isEnabled);
                if (!isEnabled) {

                    // The album name shown in the prompt comes from the bundle's album object when
                    // present, otherwise from the first listed track.
                    TrackStoreDTO dto = null;
                    if (optionalBundle != null && optionalBundle.getParcelable("albumDTO") != null)
                        dto = optionalBundle.getParcelable("albumDTO");

                    String albumName = null;
                    if (dto != null) {
                        albumName = dto.getAlbumName();
                    }
                    if (albumName == null && trackStoreDTOList.get(0) != null) {
                        albumName = trackStoreDTOList.get(0).getAlbumName();
                    }

                    // showDeleteConfirmDialog returns the shown dialog, and the listener is
                    // attached to it right away; option 2 runs the delete while option 1 keeps
                    // only the default behaviour of the no-op base listener.
                    showDeleteConfirmDialog(DisplayUtils.getOptionLabel(selectedItem.getValue(), context),
                            "" + albumName).listener = new CustomDialogFragment.NoOpDialogListener() {

                                @Override
                                public void onCheckBoxClicked(DialogFragment dialog,
                                                              AppCompatCheckBox appCompatCheckBox, int checkBoxResId) {
                                    // Every checkbox callback stores true at once, before the user
                                    // picks yes or no, so later deletes skip the prompt even if
                                    // this one is cancelled.
                                    SharedPreferences prefs = SMPApplication.getInstance().preferences;
                                    Logger.putBoolean(prefs, "delete_prompt_info_dont_show", true);
                                }

                                @Override
                                public void onOption2Clicked(DialogFragment dialog,
                                                             int positiveOptionHex) {
                                    super.onOption2Clicked(dialog, positiveOptionHex);
                                    // Shows a progress indicator and then runs the album delete on
                                    // the calling thread; deleteAlbum posts its events when done.
                                    PlaybackManager.getInstance().showProgress(getActivity(), "Please wait");
                                    deleteAlbum(optionalBundle, trackStoreDTOList, selectedItem, storeDTOToBeOperated);
                                }

                                @Override
                                public void onOption1Clicked(DialogFragment dialog, int id) {
                                    super.onOption1Clicked(dialog, id);
                                }
                            };
                } else {
                    // Prompt disabled: the delete runs immediately with exactly the steps of the
                    // confirmed path.
                    PlaybackManager.getInstance().showProgress(getActivity(), "Please wait");
                    deleteAlbum(optionalBundle, trackStoreDTOList, selectedItem, storeDTOToBeOperated);
                }

                break;
            }

            // The artist name comes from the single track first, otherwise from the first listed
            // track; a null name opens nothing.
            case 7:
                // view artist
                if (storeDTOToBeOperated != null) {
                    if (storeDTOToBeOperated.getTrackArtistName() != null) {
                        // The search screen receives the artist name under "search_data"; the
                        // slide animation is set right after startActivity because that call only
                        // affects the transition just started.
                        Intent i = new Intent(getActivity(), SearchByArtistCommonActivity.class);
                        i.putExtra("search_data", storeDTOToBeOperated.getTrackArtistName());
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    }
                } else if (trackStoreDTOList != null && trackStoreDTOList.size() > 0) {
                    TrackStoreDTO dto = trackStoreDTOList.get(0);
                    if (dto.getTrackArtistName() != null) {
                        Intent i = new Intent(getActivity(), SearchByArtistCommonActivity.class);
                        i.putExtra("search_data", dto.getTrackArtistName());
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    }
                }
                break;

            // Three option ordinals share one track-delete path, and downloadTrack chooses the
            // type-specific caches to clear. Nothing happens for a null or empty list, even if a
            // single track was passed.
            case 8:
            case 12:
            case 18: {
                // delete track
                Logger.message("Clicked ").append(DisplayUtils.getOptionLabel(selectedItem.getValue(),
                        context)).toString();

                if (trackStoreDTOList != null && trackStoreDTOList.size() > 0) {
                    //check if user has opted for not showing it again

                    SharedPreferences prefs = SMPApplication.getInstance().preferences;
                    boolean isEnabled = prefs.getBoolean("delete_prompt_info_dont_show", false);

                    Logger.log(" DELETE_PROMPT_INFO_DONT_SHOW isEnabled ", isEnabled);
                    if (!isEnabled) {
                        // The prompt names only the first track, even when several tracks are to
                        // be deleted.
                        showDeleteConfirmDialog(DisplayUtils.getOptionLabel(selectedItem.getValue(), context),
                                trackStoreDTOList.get(0).getTrackName()).listener =
                                new CustomDialogFragment.NoOpDialogListener() {

                                    @Override
                                    public void onCheckBoxClicked(DialogFragment dialog,
                                                                  AppCompatCheckBox appCompatCheckBox, int checkBoxResId) {
                                        SharedPreferences prefs = SMPApplication.getInstance().preferences;
                                        Logger.putBoolean(prefs, "delete_prompt_info_dont_show", true);
                                    }

                                    @Override
                                    public void onOption2Clicked(DialogFragment dialog,
                                                                 int positiveOptionHex) {
                                        super.onOption2Clicked(dialog, positiveOptionHex);
                                        PlaybackManager.getInstance().showProgress(getActivity(), "Please wait");
                                        // downloadTrack runs the full delete chain for the whole
                                        // list after the user confirms.
                                        downloadTrack(selectedItem, trackStoreDTOList, storeDTOToBeOperated, optionalBundle);
                                    }

                                    @Override
                                    public void onOption1Clicked(DialogFragment dialog, int id) {
                                        super.onOption1Clicked(dialog, id);
                                    }
                                };
                    } else {
                        PlaybackManager.getInstance().showProgress(getActivity(), "Please wait");
                        downloadTrack(selectedItem, trackStoreDTOList, storeDTOToBeOperated, optionalBundle);
                    }
                }
                break;
            }

            // Artist deletion needs the artist object in the bundle under "artistDTO" and a
            // non-empty track list; without either, nothing is deleted.
            case 9:
                // delete artist
                if (optionalBundle != null) {
                    final ArtistDTO artist = (ArtistDTO) optionalBundle.getParcelable("artistDTO");
                    if (artist != null) {
                        SharedPreferences prefs = SMPApplication.getInstance().preferences;
                        boolean isEnabled = prefs.getBoolean("delete_prompt_info_dont_show", false);

                        Logger.log(" DELETE_PROMPT_INFO_DONT_SHOW isEnabled ", isEnabled);
                        if (!isEnabled) {
                            showDeleteConfirmDialog(DisplayUtils.getOptionLabel(selectedItem.getValue(), context),
                                    Logger.message("").append(artist.getArtistName()).toString()).listener =
                                    new CustomDialogFragment.NoOpDialogListener() {

                                        @Override
                                        public void onCheckBoxClicked(DialogFragment dialog,
                                                                      AppCompatCheckBox appCompatCheckBox, int checkBoxResId) {
                                            SharedPreferences prefs = SMPApplication.getInstance().preferences;
                                            Logger.putBoolean(prefs, "delete_prompt_info_dont_show", true);
                                        }

                                        @Override
                                        public void onOption2Clicked(DialogFragment dialog,
                                                                     int positiveOptionHex) {
                                            super.onOption2Clicked(dialog, positiveOptionHex);
                                            // A null artist name skips everything, since the
                                            // download table is purged by that name.
                                            String artistName = artist.getArtistName();
                                            if (artistName != null) {
                                                if (trackStoreDTOList != null && trackStoreDTOList.size() > 0) {
                                                    PlaybackManager.getInstance().showProgress(getActivity(), "Please wait");
                                                    // Order of steps: take the tracks out of the live
                                                    // queue first, then purge the download table by
                                                    // artist name, recently played entries, preview
                                                    // files, media store rows, playlist entries and
                                                    // purchased rows for the artist, and finally post
                                                    // the deleted and empty events.
                                                    removeFromQueue(trackStoreDTOList);
                                                    downloadManager.deleteByType("download_track_detials", 113,
                                                            null, null, artistName, null, null);
                                                    deleteFromRecentlyPlayed(trackStoreDTOList);
                                                    allPreviewsAvailable(TrackOptionsDialog.OptionAction.DELETE_ARTIST,
                                                            trackStoreDTOList);
                                                    TrackMediaHelper.deleteEntriesFromMediaStore(SMPApplication.getAppContext(),
                                                            trackStoreDTOList);
                                                    removeFromStore(trackStoreDTOList);
                                                    new LwmPurchasedTracks().deleteTracksByArtist(context, artistName);
                                                    EventBus.getDefault().post(new ItemDeletedEvent(3));
                                                    EventBus.getDefault().post(new EmptyEvent(0));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onOption1Clicked(DialogFragment dialog, int id) {
                                            super.onOption1Clicked(dialog, id);
                                        }
                                    };
                            // Leaves the switch once the prompt is shown, so the direct delete
                            // below runs only when the prompt is disabled.
                            break;
                        }
                        // Same chain as the confirm handler, run without asking.
                        String artistName = artist.getArtistName();
                        if (artistName != null && trackStoreDTOList != null && trackStoreDTOList.size() > 0) {
                            PlaybackManager.getInstance().showProgress(getActivity(), "Please wait");
                            removeFromQueue(trackStoreDTOList);
                            downloadManager.deleteByType("download_track_detials", 113, null, null, artistName,
                                    null, null);
                            deleteFromRecentlyPlayed(trackStoreDTOList);
                            allPreviewsAvailable(TrackOptionsDialog.OptionAction.DELETE_ARTIST, trackStoreDTOList);
                            TrackMediaHelper.deleteEntriesFromMediaStore(SMPApplication.getAppContext(), trackStoreDTOList);
                            removeFromStore(trackStoreDTOList);
                            new LwmPurchasedTracks().deleteTracksByArtist(context, artistName);
                            EventBus.getDefault().post(new ItemDeletedEvent(3));
                            EventBus.getDefault().post(new EmptyEvent(0));
                        }
                    }
                }
                break;

            // Sets the track as the default ringtone only if the helper reports that permission is
            // available and a single track was given.
            case 10: {
                // set as ringtone for all contacts
                RingtoneHelper helper = new RingtoneHelper(context);

                if (helper.checkRingtonePermission() && storeDTOToBeOperated != null) {
                    //check in cache and update the path
                    if (storeDTOToBeOperated.getTrackCompletePreviewPath() == null) {
                        LwmRingtoneStore ringtoneStore = new LwmRingtoneStore();
                        TrackStoreDTO cachedStore = ringtoneStore.getCachedTrack(SMPApplication.getAppContext()
                                , storeDTOToBeOperated.getTrackId());
                        if (cachedStore != null && cachedStore.getTrackCompletePreviewPath() != null) {
                            storeDTOToBeOperated.setTrackCompletePreviewPath(cachedStore.getTrackCompletePreviewPath());
                        }
                    }
                    // Passes the "all" target to the helper; only a successful set is reported
                    // through Logger.postEvent with code 11 and the default bus.
                    boolean isRingtoneSet = helper.setAsDefault(storeDTOToBeOperated, "all");
                    if (isRingtoneSet){
                        Logger.postEvent(11, EventBus.getDefault());
                    }
                }
                break;
            }

            // Per-contact ringtones take two steps: the track is kept in pendingRingtoneTrack and
            // a contact picker is started with request code 1000, which onActivityResult matches
            // to finish the job. No permission check runs here, unlike the all-contacts case.
            case 11:
                // set as ringtone for selected contacts
                if (storeDTOToBeOperated != null) {
                    //check in cache and update the path
                    if (storeDTOToBeOperated.getTrackCompletePreviewPath() == null) {
                        // Same cache fill-in as the all-contacts case, so the stored track carries
                        // a full path when the picker returns.
                        Logger.message("going to check our db record for path-->").append(storeDTOToBeOperated.getTrackId()).toString();
                        LwmRingtoneStore ringtoneStore = new LwmRingtoneStore();
                        TrackStoreDTO cachedStore = ringtoneStore.getCachedTrack(SMPApplication.getAppContext()
                                , storeDTOToBeOperated.getTrackId());
                        if (cachedStore != null && cachedStore.getTrackCompletePreviewPath() != null) {
                            storeDTOToBeOperated.setTrackCompletePreviewPath(cachedStore.getTrackCompletePreviewPath());
                        }
                    }
                    // Must be stored before the picker starts, because onActivityResult reads only
                    // this field to know which track to apply.
                    pendingRingtoneTrack = storeDTOToBeOperated;

                    Intent intent = new Intent(getActivity(), SelectContactActivity.class);
                    intent.putExtra("contactType", "-012345678987");
                    startActivityForResult(intent, 1000);
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }

                break;

            // Only takes the tracks out of the playing queue and the recently played tables; no
            // files, downloads or store entries are touched, and ItemDeletedEvent(6) tells
            // listeners.
            case 16:
                PlaybackManager.getInstance().showProgress(getActivity(), "Please wait");
                removeFromQueue(trackStoreDTOList);
                deleteFromRecentlyPlayed(trackStoreDTOList);
                EventBus.getDefault().post(new ItemDeletedEvent(6));
                break;

            // Setting system tones needs write-settings permission from API level M onward;
            // without it the helper shows a permission dialog and nothing is set on this tap. An
            // exception during the check is logged and treated as permission granted, and older
            // versions skip the check.
            case 17: {
                // set as default notification tone
                RingtoneHelper helper1 = new RingtoneHelper(context);
                boolean canWrite = false;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        //if does not has permission, ask for the same
                        if (!Settings.System.canWrite(helper1.context)) {
                            helper1.showPermissionDialog(300,
                                    helper1.context.getString(R.string.permissions_title),
                                    helper1.context.getString(R.string.allow_system_override_notificationtones),
                                    helper1.context.getString(R.string.buy_btn_ok),
                                    helper1.context.getString(R.string.buy_btn_ok));
                        } else {
                            canWrite = true;
                        }
                    } catch (Exception e) {
                        Logger.logError(e, Logger.message("error at checkRingtonePermission --->"), "RingtoneHelper");
                        canWrite = true;
                    }
                } else {
                    canWrite = true;
                }

                // The path fill-in mirrors the ringtone cases; success is reported with code 14
                // instead of 11.
                if (canWrite && storeDTOToBeOperated != null) {
                    //check in cache and update the path
                    if (storeDTOToBeOperated.getTrackCompletePreviewPath() == null) {
                        LwmRingtoneStore ringtoneStore = new LwmRingtoneStore();
                        TrackStoreDTO cachedStore = ringtoneStore.getCachedTrack(SMPApplication.getAppContext()
                                , storeDTOToBeOperated.getTrackId());
                        if (cachedStore != null && cachedStore.getTrackCompletePreviewPath() != null) {
                            storeDTOToBeOperated.setTrackCompletePreviewPath(cachedStore.getTrackCompletePreviewPath());
                        }
                    }
                    boolean isRingtoneSet = helper1.setAsDefault(storeDTOToBeOperated, "all");

                    if (isRingtoneSet){
                        Logger.postEvent(14, EventBus.getDefault());
                    }
                }
                break;
            }

            default:
                break;
        }
    }


    /**
     * Deletes an album. With an album object holding an id in the bundle, its album download
     * record is removed using its artist name. With a non-empty track list, the host is told to
     * prepare, download and album rows are purged by the first track's name and album, purchased
     * rows for that album go, and the per-track chain runs. The deleted and empty events are
     * posted in every case, even when nothing matched.
     */
    public final void deleteAlbum(Bundle optionalBundle, List<TrackStoreDTO> trackStoreDTOList
            , OptionDTO selectedItem, TrackStoreDTO storeDTOToBeOperated) {

        if (optionalBundle != null && optionalBundle.getParcelable("albumDTO") != null) {
            TrackStoreDTO dto = (TrackStoreDTO) optionalBundle.getParcelable("albumDTO");
            //getting album full obj
            if (dto != null && dto.getAlbumId() != null)
                downloadManager.deleteByType("album_download_details", 111,
                        null, dto.getTrackArtistName(), null, null, optionalBundle);
        }


        // The host activity must implement MediaHost; the cast throws otherwise.
        if (trackStoreDTOList != null && trackStoreDTOList.size() > 0) {
            ((MediaHost) getActivity()).prepareAlbumDelete();

            downloadManager.deleteByType("download_track_detials", 114,
                    trackStoreDTOList.get(0).getTrackName(), trackStoreDTOList.get(0).getAlbumName(), null, null, null);

            downloadManager.deleteByType("album_download_details", 111,
                    trackStoreDTOList.get(0).getTrackName(), trackStoreDTOList.get(0).getAlbumName(), null, null, null);


            TrackCache pendingTck = new LwmPurchasedTracks();
            String albumName = trackStoreDTOList.get(0).getAlbumName();
            boolean isTrackDowanlodedFromLWM;
            // A failing purchased-rows delete is logged and counted as false so the rest of the
            // cleanup still runs.
            try {
                // quotes in the album name are doubled so they stay inside the SQL literal
                isTrackDowanlodedFromLWM = pendingTck.deleteTrackRows(SmpSqliteHelper.getInstance(context).getReadableDatabase(),
                        "table_smp_lwm_purchased_tracks", new StringBuffer()
                                .append("album_name = '" + String.valueOf(albumName).replace("'", "''") + "'").toString());

            } catch (Exception e) {
                Logger.logError(e, Logger.message("got exception deleteAlbumTrack :"));
                isTrackDowanlodedFromLWM = false;
            }
            String message = "deleteAlbumTrack :" + isTrackDowanlodedFromLWM;

            // Recently played entries are removed before preview files, media store rows and
            // playlist entries, the same order used for tracks and artists.
            deleteFromRecentlyPlayed(trackStoreDTOList);

            allPreviewsAvailable(TrackOptionsDialog.OptionAction.DELETE_ALBUM, trackStoreDTOList);


            TrackMediaHelper.deleteEntriesFromMediaStore(SMPApplication.getAppContext(), trackStoreDTOList);

            removeFromStore(trackStoreDTOList);

        }


        EventBus.getDefault().post(new ItemDeletedEvent(2));
        EventBus.getDefault().post(new EmptyEvent(0));
    }

    /**
     * Deletes the local preview file of each track, preferring the complete preview path and
     * falling back to the short one, and returns true only when every track had a path. Example:
     * three tracks with paths for two gives 2 versus 3, so false, although both files are deleted.
     * Other actions delete nothing and return false; an empty list under a matching action gives 0
     * equals 0, so true.
     */
    public final boolean allPreviewsAvailable(TrackOptionsDialog.OptionAction action, List<TrackStoreDTO> trackStoreDTOList) {
        int ordinal = action.ordinal();
        // album, track and artist deletions only
        if (ordinal == 6 || ordinal == 8 || ordinal == 9) {
            String previewPath = null;
            int previesAvailable = 0;
            for (TrackStoreDTO dto : trackStoreDTOList) {
                previewPath = dto.getTrackCompletePreviewPath();
                if (previewPath == null)
                    previewPath = dto.getTrackPreviewPath();

                if (previewPath != null) {
                    DisplayUtils.deleteFiles(new String[]{previewPath});
                    previesAvailable++;
                }
            }

            if (previesAvailable == trackStoreDTOList.size())
                return true;
        }

        return false;
    }

    /**
     * Deletes the listed tracks. Queue removal, recently played, preview files, media store and
     * playlist store cover every track, but the download-table delete, the purchased or ringtone
     * cache rows and the posted event all look only at the first track's sub type and category, so
     * the list is treated as one type. An empty or null list throws on the first access.
     */
    public final void downloadTrack(OptionDTO selectedItem, List<TrackStoreDTO> trackStoreDTOList,
                                    TrackStoreDTO storeDTOToBeOperated, Bundle optionalBundle) {

        removeFromQueue(trackStoreDTOList);

        //deleting from download queue too
        try {
            // Failures in the download-table step are only printed, so the remaining cleanup still
            // runs.
            downloadManager.deleteByType("download_track_detials", 112,
                    trackStoreDTOList.get(0).getTrackName(), trackStoreDTOList.get(0).getAlbumName()
                    , trackStoreDTOList.get(0).getTrackArtistName(), trackStoreDTOList.get(0), null);
            // For sub type 12 or category "music" the album rows for the tracks are removed; if
            // that reports failure, the first track's purchase status is set to 0 instead.
            if(trackStoreDTOList.get(0).getTrackSubType() == 12
                    || "music".equals(trackStoreDTOList.get(0).getTrackCategoryId())){
                boolean value = downloadManager.removeAlbumOfTracks(trackStoreDTOList);
                if(!value){
                    downloadManager.updatePurchaseStatus(trackStoreDTOList.get(0),0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //deleting from recently played first
        deleteFromRecentlyPlayed(trackStoreDTOList);
        // Preview files are deleted only when this action's ordinal is one that
        // allPreviewsAvailable accepts.
        allPreviewsAvailable(TrackOptionsDialog.OptionAction.DELETE_TONE, trackStoreDTOList);
        TrackMediaHelper.deleteEntriesFromMediaStore(SMPApplication.getAppContext(), trackStoreDTOList);

        removeFromStore(trackStoreDTOList);

        // Purchased-track rows are removed by the normalized id of the first track only; errors
        // are logged and the result is only logged.
        if(trackStoreDTOList.get(0).getTrackSubType() == 12
                || "music".equals(trackStoreDTOList.get(0).getTrackCategoryId())){
            TrackCache purchasedTracks = new LwmPurchasedTracks();
            boolean deleteTrack;
            try {
                deleteTrack = purchasedTracks.deleteTrackById(SmpSqliteHelper.getInstance(context).getReadableDatabase()
                        , "table_smp_lwm_purchased_tracks", DisplayUtils.normalizeId(trackStoreDTOList.get(0).getTrackId()));

            } catch (Exception e) {
                Logger.logError(e, Logger.message("got exception deleteTrack :"));
                deleteTrack = false;
            }
            Logger.log("deleteTrack :", deleteTrack);

        }
        // Ringtone and notification tone tracks, matched by sub type 11 or 14 or by the category
        // strings, also lose their row in the purchased ringtone table, again keyed by the
        // normalized id of the first track.
        if(trackStoreDTOList.get(0).getTrackSubType() == 11
                || "ringtone".equals(trackStoreDTOList.get(0).getTrackCategoryId()) ||
                trackStoreDTOList.get(0).getTrackSubType() == 14
                || "notificationtone".equals(trackStoreDTOList.get(0).getTrackCategoryId())){
            TrackCache ringtonesCache = new LwmRingtoneStore();

            String trackId = trackStoreDTOList.get(0).getTrackId();
            String message = "delete Ringotne" + trackId;
            trackId = DisplayUtils.normalizeId(trackId);

            boolean isTrackDowanlodedFromLWM;
            try {
                isTrackDowanlodedFromLWM = ringtonesCache.deleteTrackById(SmpSqliteHelper.getInstance(context).getReadableDatabase()
                        , "table_smp_lwm_purchased_ringtones" ,trackId);

            } catch (Exception e) {
                Logger.logError(e, Logger.message("got exception isTrackDowanlodedFromLWM :"));
                isTrackDowanlodedFromLWM = false;
            }
            Logger.log("isTrackDowanlodedFromLWM :", isTrackDowanlodedFromLWM);

        }

        // Sub types are distinct ints, so at most one of these events fires; any other sub type
        // posts only the empty event.
        if(trackStoreDTOList.get(0).getTrackSubType() == 12)
            EventBus.getDefault().post(new ItemDeletedEvent(1));
        if(trackStoreDTOList.get(0).getTrackSubType() == 11)
            EventBus.getDefault().post(new ItemDeletedEvent(5));
        if(trackStoreDTOList.get(0).getTrackSubType() == 14)
            EventBus.getDefault().post(new ItemDeletedEvent(7));
        EventBus.getDefault().post(new EmptyEvent(0));
    }


    /**
     * Removes the given tracks from the playlist store.
     *
     * @param trackStoreDTOList
     */
    public final void removeFromStore(List<TrackStoreDTO> trackStoreDTOList) {
        // Each track is passed to PlaylistTracksCache.removeTrack one at a time with the
        // application context; the list must not be null.
        for (TrackStoreDTO dto : trackStoreDTOList) {
            PlaylistTracksCache.removeTrack(SMPApplication.getAppContext(), dto);
        }
    }

    /**
     * Removes each track from the recently played table using its id as given, and from the
     * recently added table using its normalized id, putting the saved id back afterwards so
     * callers see the object unchanged. The return value reflects only the last track processed:
     * true if either of its two deletes succeeded. Null or empty input returns false.
     */
    public final boolean deleteFromRecentlyPlayed(List<TrackStoreDTO> trackStoreDTOList){
        boolean resultRat = false, resultFavourites = false;
        if (trackStoreDTOList != null && trackStoreDTOList.size() > 0) {
            //delting from recently updated also
            for (TrackStoreDTO dto : trackStoreDTOList) {
                resultRat = new PlaylistMigrationCache().deleteTrackEntry(context, "table_smp_recently_played_tracks",
                        dto);
                String id = dto.getTrackId();
                dto.setTrackId(DisplayUtils.normalizeId(dto.getTrackId()));
                resultFavourites = new PlaylistMigrationCache().deleteTrackEntry(context, "table_smp_recently_added_tracks",
                        dto);
                dto.setTrackId(id);
            }
        }
        return resultRat || resultFavourites;
    }

    /**
     * Appends tracks to the live session queue only when a controller exists and its queue is
     * non-empty; a missing controller returns silently, while an empty queue shows a toast and
     * sends NO_PLAYING_QUEUE to onMessage. Each track goes into the session queue only if the
     * host's addTrack accepts it. Synchronized on the fragment so concurrent calls do not
     * interleave.
     */
    public final synchronized void addToQueue(List<TrackStoreDTO> trackStoreDTOList) {

        Log.e("FragmentWithOptions", "User tried to add" + trackStoreDTOList.size() + "SONSG to playing ");

        final String LOG_TAG = "FragmentWithOptions";
        PlaylistManager manager = RingbacktoneService.instance.playlistManager;
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
        if (controller == null) {
            return;
        }
        if (controller.getQueue() != null && controller.getQueue().size() > 0) {
            // Counts down once per track so the confirmation toast and EmptyEvent(1) fire once,
            // after the last item, whether or not any track was inserted; an empty list never
            // reaches zero and shows nothing.
            int size = trackStoreDTOList.size();
            for (TrackStoreDTO dto : trackStoreDTOList) {
                MediaMetadataCompat metadataCompat = PlaylistManager.buildMetadata(dto);

                boolean inserted = ((MediaHost) getActivity()).addTrack(dto);
                if (inserted) {
                    MediaDescriptionCompat descriptionCompat = metadataCompat.getDescription();
                    controller.addQueueItem(descriptionCompat);
                    Log.e(LOG_TAG, "Added song in the MedisSession Queue: " + dto.getTrackName());
                }

                if (--size == 0) {
                    String message = "Added Songs to Playing Queue";
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EmptyEvent(1));

                }
            }

        } else {
            String message = "No Playing Queue Available. Can't add track.";
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            onMessage(OptionsFragment.PlayerMessage.NO_PLAYING_QUEUE);
        }
    }

    /**
     * Removes tracks from the live session queue and settles playback. Whether the playing item is
     * among them, and which item follows the last listed track, are worked out before removal,
     * while the queue still holds them. If the queue ends up empty playback stops; if the playing
     * item was removed playback also stops and a toast tells the user. Exceptions inside are
     * printed and swallowed.
     */
    public final void removeFromQueue(final List<TrackStoreDTO> trackStoreDTOList) {
        // Locks on the caller's list so removals of the same list do not interleave; the list must
        // be non-null, since locking on null throws before the try can catch it.
        synchronized (trackStoreDTOList) {
            try {
                Log.e("FragmentWithOptions", "User tried to delete" + trackStoreDTOList.size() + "SONSG to playing ");

                final String LOG_TAG = "FragmentWithOptions";
                PlaylistManager manager = RingbacktoneService.instance.playlistManager;
                MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
                if (controller == null) {
                    return;
                }
                if (controller.getQueue() != null && controller.getQueue().size() != 0) {
                    MediaMetadataCompat currentlyPlayingItem = controller.getMetadata();
                    boolean deletedCurrentlyPlaying = false;
                    MediaSessionCompat.QueueItem nextItemSetInQueue = null;

                    // Compares media ids built from each track with the current metadata; no
                    // metadata means the playing item is treated as not removed.
                    deletedCurrentlyPlaying = containsInQueue(trackStoreDTOList, currentlyPlayingItem);
                    if (deletedCurrentlyPlaying) {
                        // The following item is looked up from the last track in the list; a
                        // one-item queue or no match yields null.
                        nextItemSetInQueue = findNextQueueItem(controller.getQueue(), trackStoreDTOList.get(trackStoreDTOList.size() - 1));
                    }

                    for (TrackStoreDTO dto : trackStoreDTOList) {
                        // Each track is removed both from the host's own list and from the session
                        // queue, matched through the description built from the same metadata.
                        MediaMetadataCompat metadataCompat = PlaylistManager.buildMetadata(dto);
                        ((MediaHost) getActivity()).removeQueueTrack(dto);
                        MediaDescriptionCompat descriptionCompat = metadataCompat.getDescription();
                        controller.removeQueueItem(descriptionCompat);
                        Log.e(LOG_TAG, "DELETED song in the MedisSession Queue: " + dto.getTrackName());
                    }

                    //when nothing is there in the queue
                    if (controller.getQueue().isEmpty()) {
                        controller.getTransportControls().stop();
                        return;
                    }

                    // The playing item was removed and no following item exists, so playback stops
                    // and the method ends here.
                    if (deletedCurrentlyPlaying && nextItemSetInQueue == null) {
                        controller.getTransportControls().stop();
                        if (context != null)
                            Toast.makeText(context, "You deleted currently playing song.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // With a following item the outcome is the same stop and toast, after which
                    // the method ends normally.
                    if (deletedCurrentlyPlaying && nextItemSetInQueue != null) {
                        controller.getTransportControls().stop();
                        if (context != null)
                            Toast.makeText(context, "You deleted currently playing song.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the contact picker started for per-contact ringtones, matched by request code 1000.
     * Duplicates are dropped with contains, so this depends on MyContactDTO equality. The pending
     * track is set for each contact's phone number, but only the last contact's result decides the
     * toast, which names just the first contact. Null data or an empty selection does nothing; a
     * selection with no pending track shows the error text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && requestCode == 1000) {
            ArrayList<MyContactDTO> contacts = data.getParcelableArrayListExtra("SelectContactActivity.CONTACT_SELECTED");
            if (contacts != null && contacts.size() > 0) {
                selectedContacts = new ArrayList<>();
                for (MyContactDTO dto : contacts) {
                    Logger.message("dto.getContactDisplayName() -->").append(dto.getContactDisplayName()).toString();
                    if (!selectedContacts.contains(dto)) {
                        selectedContacts.add(dto);
                    }
                }
                if (selectedContacts != null && selectedContacts.size() > 0 && pendingRingtoneTrack != null) {
                    RingtoneHandler ringtoneHandler = new RingtoneHandler();
                    boolean isSet = false;
                    for (MyContactDTO dto : selectedContacts) {
                        isSet = ringtoneHandler.setRingtone(context, pendingRingtoneTrack, 1,
                                dto.getContactNumber().getPhoneNumber());
                        Logger.log("myContactDTO set RINGTONE -->", isSet);
                    }
                    if (isSet) {
                        Toast.makeText(context, pendingRingtoneTrack.getTrackName() + " - updated as a ringtone to "
                                + selectedContacts.get(0).getContactDisplayName(), Toast.LENGTH_LONG).show();
                        Logger.postEvent(11, EventBus.getDefault());
                    } else {
                        Toast.makeText(context, R.string.error_contact_customer_service, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, R.string.error_contact_customer_service, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Returns the queue item after the one whose media id matches the track's built metadata,
     * wrapping to the start when the match is last. Example: in A, B, C a match on C at index 2
     * returns A, a match on A returns B. A single-item queue or no match returns null; the loop
     * does not stop early, so if the id occurs twice the later match decides.
     */
    public final MediaSessionCompat.QueueItem findNextQueueItem(List<MediaSessionCompat.QueueItem> queue, TrackStoreDTO trackStoreDTO) {
        MediaMetadataCompat metadataCompat = PlaylistManager.buildMetadata(trackStoreDTO);
        MediaSessionCompat.QueueItem nextItemSetInQueue = null;
        for (int i = 0; i < queue.size(); i++) {

            if (queue.get(i).getDescription().getMediaId().equals(metadataCompat.getDescription().getMediaId())) {
                if (queue.size() > 1) {
                    if ((i + 1) == queue.size())
                        nextItemSetInQueue = queue.get(0);
                    else
                        nextItemSetInQueue = queue.get(i + 1);
                }
            }
        }
        return nextItemSetInQueue;
    }

    /**
     * Checks whether the currently playing item is one of the listed tracks by comparing media ids
     * of metadata built from each track, stopping at the first hit. A null item, description or
     * media id gives false without scanning the list.
     */
    public final boolean containsInQueue(List<TrackStoreDTO> trackStoreDTOList, MediaMetadataCompat currentlyPlayingItem) {
        boolean deletedCurrentlyPlaying = false;
        if (currentlyPlayingItem != null && currentlyPlayingItem.getDescription() != null) {
            if (currentlyPlayingItem.getDescription().getMediaId() != null) {
                for (TrackStoreDTO dto1 : trackStoreDTOList) {
                    if (PlaylistManager.buildMetadata(dto1).getDescription().getMediaId().
                            equals(currentlyPlayingItem.getDescription().getMediaId())) {
                        deletedCurrentlyPlaying = true;
                        break;
                    }
                }

            }
        }
        return deletedCurrentlyPlaying;
    }

    /**
     * Shows the playlist picker. Choosing a playlist adds every listed track to it and confirms
     * with a toast and EmptyEvent(1); a null choice opens the create-playlist dialog via
     * generatePlaylist with the same tracks. The picker is dismissed first in both branches.
     */
    public final void showAddToPlaylistDialog(final List<TrackStoreDTO> trackStoreDTOList) {
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
        final AddToPlaylistDialog add2PlaylistDialog = new AddToPlaylistDialog();

        add2PlaylistDialog.listener = new AddToPlaylistDialog.OnPlaylistSelectedListener() {
            @Override
            public void onPlaylistSelected(PlaylistDTO playlist) {
                add2PlaylistDialog.dismiss();
                if (playlist != null) {
                    if (trackStoreDTOList != null && trackStoreDTOList.size() > 0) {
                        PlaylistTracksCache playlistTracksCache = new PlaylistTracksCache();
                        for (TrackStoreDTO dto : trackStoreDTOList) {
                            TrackStoreDTO storeDTO = downloadManager.getTrackFromDb(dto.getTrackId(), dto.getTrackName()
                                    , dto.getAlbumName(), dto.getTrackArtistName());
                            if (storeDTO != null) {
                                if (dto.getTrackPreviewPath().startsWith("http://"))
                                    dto.setTrackPreviewPath(storeDTO.getTrackPreviewPath());
                            }
                            playlistTracksCache.addTrack(getActivity(), dto, playlist.getPlaylistId());
                            String message = "true: isAdded -->" + dto.getTrackId();
                        }
                        //posting a message to show
                        String message;
                        // One track is named in the toast, for example 'Song' is added to Road
                        // Trip; more give a count, such as 3 Songs are added to Road Trip.
                        if (trackStoreDTOList.size() == 1)
                            message = Logger.message("'").
                                    append(trackStoreDTOList.get(0).getTrackName()).append("' is added to ")
                                    .append(playlist.getName()).toString();
                        else
                            message = trackStoreDTOList.size() + " Songs are added to " + playlist.getName();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                        EventBus.getDefault().post(new EmptyEvent(1));

                    }
                } else {
                    // no playlist chosen: create a new one
                    generatePlaylist(OptionsFragment.this, trackStoreDTOList);
                }
            }
        };
        add2PlaylistDialog.show(getActivity().getSupportFragmentManager(), "add2PlaylistDialog");
    }

    /**
     * Builds and shows a confirm dialog with a don't-show-again checkbox, its body a string
     * resource with the item name inserted. It returns the dialog so callers can attach their
     * listener. context must be an AppCompatActivity or the cast throws.
     */
    public final CustomDialogFragment showDeleteConfirmDialog(String title, String message) {
        AppCompatActivity compatActivity = (AppCompatActivity) context;
        FragmentTransaction transaction = compatActivity.getSupportFragmentManager().beginTransaction();

        String body = context.getResources().getString(R.string.dialog_delete_confirm_text, message);

        transaction.addToBackStack(null);


        String noText = compatActivity.getString(R.string.btn_no);
        String yesText = compatActivity.getString(R.string.btn_yes);
        String donotShowAgain = compatActivity.getString(R.string.don_t_show_this_message_again);

        // Arguments go in the order dialog id, title, body, checkbox text, no label, yes label;
        // the same id appears in the tag "dialog100".
        CustomDialogFragment dialog = CustomDialogFragment.newInstance(100, title, body,
                donotShowAgain, noText, yesText);
        dialog.show(compatActivity.getSupportFragmentManager(), "dialog100");

        return dialog;
    }

    /**
     * Shares a fixed store-page link as plain text in EXTRA_TEXT; the send intent is limited to
     * one target package and wrapped in a chooser with its own title.
     */
    public final void shareOnFacebook() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String website = "https://play.google.com/store/apps/details?id=com.example.player&hl=en";
        shareIntent.putExtra(Intent.EXTRA_TEXT, website);

        shareIntent.setPackage("com.facebook.katana");
        startActivity(Intent.createChooser(shareIntent, "Share on Facebook"));
    }


    /**
     * Receives NO_PLAYING_QUEUE from addToQueue; the base version ignores every message.
     */
    public void onMessage(PlayerMessage genericMessage) {
        //should be implemented by each fragment
    }

    /**
     * Hides the list and shows the empty-state view inside the given root, then chooses icon,
     * tint, text and background by a small code rather than a resource id. An unknown code keeps
     * whatever the layout defines for icon and text. The playlist and messages codes also hide the
     * store button, so those screens offer no way to the store.
     */
    public void showEmptyView(View view, int layoutTypeResId) {

        view.findViewById(R.id.rv_list).setVisibility(View.GONE);
        View emptyView = view.findViewById(R.id.no_music_view);
        emptyView.setVisibility(View.VISIBLE);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_text);
        ImageView emptyIcon = (ImageView) emptyView.findViewById(R.id.iv_no_tones_icon);
        Button btnGotToStore = (Button) emptyView.findViewById(R.id.btn_got_to_store);
        // Button background and font are set before the switch so every case shares them,
        // including codes that later hide the button.
        btnGotToStore.setBackgroundResource(R.drawable.white_to_yellow_btn_bg);
        FontManager.applyToButton(SMPApplication.getAppContext(), btnGotToStore, FontManager.romanFont);

        switch (layoutTypeResId) {
            case 2:
                // ringback tones
                emptyIcon.setImageResource(R.drawable.ic_empty_ringback_tones);
                emptyIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_ATOP);
                view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                emptyText.setText(R.string.my_ringback_no_tones_found);
                break;

            case 1:
                // ringtones
                emptyIcon.setImageResource(R.drawable.ic_empty_ringtones);
                emptyIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_ATOP);
                emptyText.setText(R.string.my_ringtone_no_tones_found);
                view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;

            case 10:
                // notification tones
                emptyIcon.setImageResource(R.drawable.ic_empty_ringtones);
                emptyIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_ATOP);
                emptyText.setText(R.string.my_notificationtones_no_tones_found);
                view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;
            case 5:
                // songs
                emptyIcon.setImageResource(R.drawable.ic_empty_turntables);
                emptyIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_ATOP);
                view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                emptyText.setText(R.string.you_haven_t_downloaded_any_music_yet);
                break;

            case 3:
                // pending downloads
                emptyIcon.setImageResource(R.drawable.ic_empty_turntables);
                emptyIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.empty_downloads_gray_color), PorterDuff.Mode.SRC_ATOP);
                emptyText.setText(R.string.you_have_no_downloads_pending);
                view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;

            case 4:
                // downloads
                emptyIcon.setImageResource(R.drawable.ic_empty_turntables);
                emptyIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.empty_downloads_gray_color), PorterDuff.Mode.SRC_ATOP);
                emptyText.setText(R.string.you_have_no_downloads);
                view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;

            case 7:
                // playlist
                emptyIcon.setImageResource(R.drawable.ic_empty_turntables);
                emptyIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_ATOP);
                emptyText.setText(R.string.my_playlist_no_songs_found);
                view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                btnGotToStore.setVisibility(View.GONE);
                break;

            case 6:
                // messages
                emptyIcon.setImageResource(R.drawable.ic_empty_inbox);
                emptyIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.empty_downloads_gray_color), PorterDuff.Mode.SRC_ATOP);
                emptyText.setText(R.string.inbox_no_messages_text);
                view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                btnGotToStore.setVisibility(View.GONE);
                break;

            case 9:
                // artist songs
                emptyIcon.setImageResource(R.drawable.ic_empty_turntables);
                emptyIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_ATOP);
                view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                emptyText.setText(R.string.you_have_no_songs_from_this_artist);
                break;

            case 8:
                // album songs
                emptyIcon.setImageResource(R.drawable.ic_empty_turntables);
                emptyIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_ATOP);
                view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                emptyText.setText(R.string.you_have_no_songs_in_this_album);
                break;

            default:
                break;
        }
    }
}
