/*
 * Wraps the RBT connector to run subscribe and unsubscribe requests and to fetch purchase details
 * for a track. Subscribe and unsubscribe wrap the caller's callback in dedicated response
 * handlers. loadTracks builds a fresh requester each call, sends returned tracks to the download
 * queue or onto the event bus, then forwards the list. A failed track lookup shows a toast and
 * reaches the callback as a null list rather than an exception.
 */
package app.subscription;

import android.widget.Toast;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.smp.application.SMPApplication;

import java.util.ArrayList;

import app.util.Logger;
import org.greenrobot.eventbus.EventBus;
import app.connector.RbtManager;
import app.download.DownloadManager;
import app.download.storage.TypedTrack;
import app.rbt.request.ArrayListResponseForwarder;
import app.rbt.request.RbtRequester;

public class TrackLoader {
    public RbtManager connector;

    public TrackLoader(RbtManager connector) {
        this.connector = connector;
    }

    public final void subscribe(UserSubscriptionDTO subscription, IUIResponseHandler callback) {
        // Passing a null track makes the handler forward the subscription response straight to the
        // callback without loading tracks.
        connector.createSubscription2(subscription, new SubscribeResponseHandler(this, null, callback));
    }

    public final void unSubscribe(UserSubscriptionDTO subscription, IUIResponseHandler callback) {
        connector.unsubscribe2(subscription, new UnsubscribeResponseHandler(this, callback));
    }

    public final void loadTracks(TrackStoreDTO track, IUIResponseHandler<ArrayList<TrackStoreDTO>> callback) {
        // A new requester is created per call and handed to the forwarder together with the inner
        // handler.
        RbtRequester requester = new RbtRequester(SMPApplication.getInstance());
        requester.getService().getTrackPurchaseDetails(track, new ArrayListResponseForwarder(requester, new IUIResponseHandler<ArrayList<TrackStoreDTO>>() {
            public void handleException(RBTConnectorException e) {
                // The toast appears only when both the exception and its message are non-null; the
                // callback is notified either way.
                if (!(e == null || e.getMessage() == null)) {
                    Toast.makeText(SMPApplication.getInstance(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Errors surface as handleResponse(null), so callers must accept a null list.
                callback.handleResponse(null);
            }

            public void handleResponse(ArrayList<TrackStoreDTO> arrayList) {
                // A null or empty list skips processing and is forwarded unchanged.
                if (arrayList != null && arrayList.size() > 0) {
                    for (TrackStoreDTO trackStoreDTO : arrayList) {
                        StringBuilder message = Logger.message("getTrackName-->");
                        message.append(trackStoreDTO.getTrackName());
                        message.append(", getAlbumName -->");
                        message.append(trackStoreDTO.getAlbumName());
                        message.append(", getTrackArtistName -->");
                        message.append(trackStoreDTO.getTrackArtistName());
                        message.append(", getTrackDuration -->");
                        message.append(trackStoreDTO.getTrackDuration());
                        message.append(", getTrackSubType -->");
                        message.append(trackStoreDTO.getTrackSubType());
                        message.toString();
                        // sub types 12, 11 and 14 are downloaded, all others are posted as events
                        if (trackStoreDTO.getTrackSubType() == 12 || trackStoreDTO.getTrackSubType() == 11 || trackStoreDTO.getTrackSubType() == 14) {
                            DownloadManager.getInstance(null).enqueueDownload(trackStoreDTO, false);
                        } else {
                            // Any other sub type, for example 13, becomes a TypedTrack event
                            // tagged with byte -3.
                            EventBus.getDefault().post(new TypedTrack((byte) -3, trackStoreDTO));
                        }
                    }
                }
                // The whole list, including tracks queued for download, reaches the callback after
                // processing.
                callback.handleResponse(arrayList);
            }

            public void handleProgress(int progress) {
            }
        }));
    }
}
