/*
 * Base fragment that fetches store content for a track through the StoreContentManager's connector
 * and hands the results to overridable hooks. onCreateView inflates the subclass layout and
 * onViewCreated binds the progress bar and builds the content loader, so the load methods can only
 * run after both. Each load method builds an IContentResponseHandler whose cached and live
 * responses share one private handler method. Status codes go to the optional stateListener: 1 for
 * progress, 2 when a result is handled, 3 for a cached result and 4 for an error. The bundle load
 * reports errors only for subtype 9, and the artist-albums load reports no codes at all.
 */
package app.genre.ui;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.albums.BackHandlingFragment;
import app.mylibrary.OptionsFragment;
import app.purchase.ui.ResultCallback;
import app.store.request.AlbumTracksHandler;
import app.rbt.request.ArtistAlbumsHandler;
import app.store.request.BundleTracksHandler;
import app.rbt.request.StoreContentManager;
import app.rbt.request.TrackDetailsHandler;

import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.ImageSize;
import com.welleto.sdk.data.SMPBundleTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

/**
 * Base fragment that loads album tracks, artist albums, bundle info and track details from the store.
 */

public class StoreTracksFragment extends OptionsFragment implements BackHandlingFragment.BackHandlerListener {
    /**
     * Bound in onViewCreated; the album-tracks load shows it and hides it on response or error,
     * and the bundle load hides it on error.
     */
    public ProgressBar progressBar;
    /**
     * The inflated layout from onCreateView; onViewCreated looks up the progress bar in it.
     */
    public View rootView;
    /**
     * Each use is guarded by a null check, so leaving it unset only silences the status codes.
     */
    public ResultCallback stateListener;
    /**
     * Created in onViewCreated; each load sends its request only when this loader's connector is
     * non-null.
     */
    public StoreContentManager contentLoader;

    /**
     * No-op hook called by loadTrackDetails with the result cast to TrackStoreDTO.
     */
    public void onTrackDetailsLoaded(TrackStoreDTO trackStoreDTO) {}

    /**
     * No-op hook; loadAlbumsFromArtist passes the shared artistAlbums list on success and null on
     * error.
     */
    public void onArtistAlbumsLoaded(ArrayList<TrackStoreDTO> albumTracks) {}

    /**
     * No-op hook that gets a new list from each non-empty bundle response.
     */
    public void onBundleInfoLoaded(ArrayList<SMPBundleTrackDTO> bundleTracks) {}

    /** Must be overridden by subclasses. */
    public void onAlbumTracksLoaded(TrackStoreDTO album, ArrayList<TrackStoreDTO> tracks) {

        // Throwing null raises a NullPointerException, so the base version fails whenever
        // loadAlbumTracks gets a non-empty response.
        throw null;
    }

    /** Must be overridden by subclasses. */
    public int getLayoutId() {
        // Called from onCreateView, so the base version fails with a NullPointerException as soon
        // as the view is created.
        throw null;
    }

    /**
     * Filled by loadAlbumTracks and passed by reference to onAlbumTracksLoaded; a new album load
     * starts only while this list is empty.
     */
    public ArrayList<TrackStoreDTO> albumTracks = new ArrayList<>();
    /**
     * Refilled by loadAlbumsFromArtist and passed by reference to onArtistAlbumsLoaded, so a later
     * response changes a list the subclass already holds.
     */
    public ArrayList<TrackStoreDTO> artistAlbums = new ArrayList<>();
    /**
     * Null until the first non-empty bundle response; each such response replaces it with a new
     * list instead of clearing the old one.
     */
    public ArrayList<SMPBundleTrackDTO> bundleTracks;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Uses rootView from onCreateView, which is the same view passed in here.
        progressBar = (ProgressBar)rootView.findViewById(R.id.loading);
        // Tints the spinner with the dark primary color using MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
        // Built with the Application rather than the activity.
        contentLoader = new StoreContentManager(getActivity().getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment framework.
        rootView = inflater.inflate(getLayoutId(),container,false);
        return rootView;
    }

    public void setStateListener(ResultCallback stateListener) {
        this.stateListener = stateListener;
    }

    public void loadAlbumTracks(final TrackStoreDTO trackStoreDTO) {
        Logger.message("getAlbumTracks getAlbumId ").append(trackStoreDTO.getAlbumId()).toString();
        // Loads only while albumTracks is empty, so after an album has been shown further calls do
        // nothing; an empty response also leaves the list empty, which allows a retry.
        if (albumTracks != null && albumTracks.size() <= 0) {
            // Shown before the request and hidden again in handleAlbumTracks or handelException.
            progressBar.setVisibility(View.VISIBLE);
            String message = "getAlbumTracks-->" + trackStoreDTO.getAlbumId();
            String albumId = trackStoreDTO.getAlbumId();
            IContentResponseHandler responseHandler = new IContentResponseHandler() {
                @Override
                public void handelCachedResponse(Object realData, Object sourceContent) {
                    // A cached result reports 3, and handleAlbumTracks then reports 2 as well.
                    if (stateListener != null) {
                        stateListener.onResult(null,3);
                    }
                    handleAlbumTracks((ArrayList<TrackStoreDTO>)realData);
                }

                @Override
                public void handleProgress(int percentage) {
                    if (stateListener != null) {
                        stateListener.onResult(null,1);
                    }
                }

                @Override
                public void handelException(RBTConnectorException excp) {
                    // An error hides the spinner and reports 4; albumTracks keeps its previous
                    // contents.
                    progressBar.setVisibility(View.GONE);
                    if (stateListener != null) {
                        stateListener.onResult(null,4);
                    }
                }

                @Override
                public void handelResponse(Object realData, Object sourceContent) {
                    handleAlbumTracks((ArrayList<TrackStoreDTO>)realData);
                }

                // Rebuilds albumTracks without subtype 6 entries and passes the response's first
                // entry as the album. Example: [A sub 6, T1 sub 1, T2 sub 1] gives album A and
                // tracks [T1, T2]. A null or empty response only clears albumTracks and hides the
                // spinner, and no hook is called.
                private void handleAlbumTracks(ArrayList<TrackStoreDTO> paramArrayList) {
                    if (stateListener != null) {
                        stateListener.onResult(null,2);
                    }
                    albumTracks.clear();
                    if (paramArrayList != null && paramArrayList.size() > 0) {
                        // The first entry is used as the album even when the filter below leaves
                        // it out.
                        TrackStoreDTO dto = paramArrayList.get(0);
                        Logger.message("handelResponse getTracksCount->").append(dto.getTracksCount()).toString();
                        for (TrackStoreDTO track : paramArrayList) {
                            if (track.getTrackSubType() != 6)
                                albumTracks.add(track);
                        }
                        onAlbumTracksLoaded(dto, albumTracks);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            };
            if (contentLoader.getConnector() != null) {
                // Requests ALBUM_TRACKS for the album id through an AlbumTracksHandler given the
                // loader and responseHandler.
                contentLoader.getConnector().getTracksList(20, new ImageSize(100, 100), ContentType.ALBUM_TRACKS,
                        albumId, 0, new AlbumTracksHandler(contentLoader, responseHandler));
            }
        }
    }


    /**
     * There is no empty-list guard and no spinner here, so each call sends a new request.
     */
    public void loadTrackDetails(final TrackStoreDTO trackStoreDTO) {
        Logger.message("getTrackDetails-:").append(trackStoreDTO.getTrackId()).toString();
        IContentResponseHandler responseHandler = new IContentResponseHandler() {
            @Override
            public void handelCachedResponse(Object realData, Object sourceContent) {
                if (stateListener != null) {
                    stateListener.onResult(null,3);
                }
                handleTrackDetails((ITrackStore) realData);
            }

            @Override
            public void handelException(RBTConnectorException excp) {
                if(stateListener!=null){
                    stateListener.onResult(null,4);
                }
            }

            @Override
            public void handleProgress(int percentage) {
                if (stateListener != null) {
                    stateListener.onResult(null,1);
                }
            }

            @Override
            public void handelResponse(Object realData, Object sourceContent) {
                handleTrackDetails((ITrackStore) realData);
            }

            // A null result still reports 2 but calls no hook.
            private void handleTrackDetails(ITrackStore paramITrackStore) {
                if (stateListener != null) {
                    stateListener.onResult(null,2);
                }
                if (paramITrackStore != null) {
                    TrackStoreDTO paramITrackStore1 = (TrackStoreDTO) paramITrackStore;
                    Logger.message("hanldeTrackDetails->").append(paramITrackStore1.getTrackName()).toString();
                    onTrackDetailsLoaded(paramITrackStore1);
                }
            }
        };
        if (contentLoader.getConnector() != null) {
            // Picks the detail type from the subtype: 12 gives TRACK_MUSIC_DETAILS, 11 or 14 give
            // TRACK_RINGTONE_DETAILS, 10 gives TRACK_RINGBACK_DETAILS, and any other value gives
            // TRACK_MUSIC. For example, subtype 14 asks for ringtone details.
            contentLoader.getConnector().getContentDetails(trackStoreDTO.getTrackId(),
                    trackStoreDTO.getTrackSubType() == 12 ? ContentType.TRACK_MUSIC_DETAILS:
                            (trackStoreDTO.getTrackSubType() == 11 || trackStoreDTO.getTrackSubType() == 14) ?
                                    ContentType.TRACK_RINGTONE_DETAILS:
                                    (trackStoreDTO.getTrackSubType() == 10) ?
                                            ContentType.TRACK_RINGBACK_DETAILS:
                                            ContentType.TRACK_MUSIC,
                    new TrackDetailsHandler(contentLoader, responseHandler));
        }
    }

    /**
     * Looks up bundle contents by track id; every call sends a request and the spinner is not
     * shown.
     */
    public void loadBundleInfo(final TrackStoreDTO trackStoreDTO) {
        Logger.message("getBundleInfo id ").append(trackStoreDTO.getTrackId()).toString();
        String trackId = trackStoreDTO.getTrackId();
        IContentResponseHandler responseHandler = new IContentResponseHandler() {
            @Override
            public void handelCachedResponse(Object realData, Object sourceContent) {
                if (stateListener != null) {
                    stateListener.onResult(null,3);
                }
                hanldeBundleInfo((ArrayList<SMPBundleTrackDTO>)realData);
            }

            @Override
            public void handelException(RBTConnectorException excp) {
                // Errors are reported as 4 only for subtype 9 tracks, while the spinner is hidden
                // in every case.
                if (stateListener != null && trackStoreDTO.getTrackSubType() == 9) {
                    stateListener.onResult(null,4);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void handleProgress(int percentage) {
                if (stateListener != null) {
                    stateListener.onResult(null,1);
                }
            }

            @Override
            public void handelResponse(Object realData, Object sourceContent) {
                hanldeBundleInfo((ArrayList<SMPBundleTrackDTO>)realData);
            }

            // Adds every bundle of a non-empty response, in order, to a new bundleTracks list
            // whatever its offers hold; the offer and track arrays are only read for logging. A
            // null or empty response reports 2 and changes nothing.
            private void hanldeBundleInfo(ArrayList<SMPBundleTrackDTO> paramArrayList)
            {
                if (stateListener != null) {
                    stateListener.onResult(null,2);
                }
                if (paramArrayList != null)
                {
                    if ((paramArrayList != null) && (paramArrayList.size() > 0))
                    {
                        bundleTracks = new ArrayList<>();
                        Logger.message("handelResponse getBundleInfo size->").append(paramArrayList.size()).toString();
                        for (SMPBundleTrackDTO bundle : paramArrayList) {
                            // Only bundles with a non-empty offer array have their details and
                            // tracks logged.
                            if ((bundle.bundleTracksOffer != null)
                                    && (bundle.bundleTracksOffer.length > 0)) {
                                Logger.message("bundle discountPrice --->").append(bundle.discountPrice)
                                        .append("\ngetIndividualBuyId --->").append(bundle.getIndividualBuyId())
                                        .append("\ngetCurrency --->").append(bundle.getCurrency())
                                        .append("\ngetTrackId --->").append(bundle.getTrackId())
                                        .append("\ngetTrackSubType --->").append(bundle.getTrackSubType())
                                        .append("\ndiscountPercentage --->").append(bundle.discountPercentage)
                                        .append("\ngetPrice --->").append(bundle.getPrice())
                                        .append("\ngetTrackName --->").append(bundle.getTrackName()).toString();
                                int length = bundle.bundleTracksOffer.length;
                                for (int i = 0; i < length; i++) {
                                    String str = i + "bundle offer --->" + bundle.bundleTracksOffer[i];
                                }
                                bundle.trackStoreDTOArrayList.size();
                                for (TrackStoreDTO storeDTO : bundle.trackStoreDTOArrayList) {
                                    Logger.message("Track getTrackId --->").append(storeDTO.getTrackId())
                                            .append("\ngetTrackName --->")
                                            .append(storeDTO.getTrackName()).append("\ngetCurrency --->")
                                            .append(storeDTO.getCurrency()).append("\ngetTrackSubType --->")
                                            .append(storeDTO.getTrackSubType())
                                            .append("\ngetIndividualBuyId --->")
                                            .append(storeDTO.getIndividualBuyId()).append("\ngetPrice --->")
                                            .append(storeDTO.getPrice()).append("\ngetTrackName --->")
                                            .append(storeDTO.getTrackName()).toString();
                                }
                            }
                            bundleTracks.add(bundle);
                        }
                        onBundleInfoLoaded(bundleTracks);
                    }
                }
            }
        };
        if (contentLoader.getConnector() != null) {
            // Uses the same list request as the album load, but asks for BUNDLE_TRACKS keyed by
            // the track id.
            contentLoader.getConnector().getTracksList(20, new ImageSize(100, 100), ContentType.BUNDLE_TRACKS,
                    trackId, 0, new BundleTracksHandler(contentLoader, responseHandler));
        }
    }

    /**
     * Fetches the artist's albums by artist id; sends no status codes and uses no spinner.
     */
    public void loadAlbumsFromArtist(TrackStoreDTO trackStoreDTO) {
        Logger.message("getAlbumsFromArtist  getArtistId-:").append(trackStoreDTO.getArtistId()).toString();
        String artistId = trackStoreDTO.getArtistId();
        IContentResponseHandler responseHandler = new IContentResponseHandler() {
            @Override
            public void handelCachedResponse(Object realData, Object sourceContent) {
                handelArtistAlbums((ArrayList<TrackStoreDTO>) realData);
            }

            @Override
            public void handleProgress(int percentage) {

            }

            @Override
            public void handelException(RBTConnectorException excp) {
                // Errors reach the hook as null, so overrides must accept a null list.
                onArtistAlbumsLoaded(null);
            }

            @Override
            public void handelResponse(Object realData, Object sourceContent) {
                handelArtistAlbums((ArrayList<TrackStoreDTO>) realData);
            }

            // Keeps only subtype 6 entries with more than one track, the reverse of the
            // album-track filter. Example: [X sub 6 count 3, Y sub 6 count 1, Z sub 1] gives [X].
            // A null or empty response clears artistAlbums without calling the hook.
            private void handelArtistAlbums(ArrayList<TrackStoreDTO> trackStoreDTOs) {
                artistAlbums.clear();
                if (trackStoreDTOs != null && trackStoreDTOs.size() > 0) {
                    TrackStoreDTO dto = trackStoreDTOs.get(0);
                    Logger.message("handelResponse getTracksCount->").append(dto.getTracksCount())
                            .toString();
                    for (TrackStoreDTO track : trackStoreDTOs) {
                        if (track.getTrackSubType() == 6 && track.getTracksCount() > 1)
                            artistAlbums.add(track);
                    }
                    onArtistAlbumsLoaded(artistAlbums);
                }
            }
        };
        if (contentLoader.getConnector() != null) {
            contentLoader.getConnector().getTracksList(20, new ImageSize(100, 100), ContentType.ARTIST_ALBUMS,
                    artistId, 0, new ArtistAlbumsHandler(contentLoader, responseHandler));
        }
    }
}
