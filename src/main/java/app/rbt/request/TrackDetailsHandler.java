/*
 * Forwards a single track's details to a delegate. Fresh responses are first checked for a free
 * promo message-tone buy id, and a match sets the track sub type to 14 on the object before it is
 * passed on. Cached details skip that adjustment and go straight to the delegate's handelResponse.
 */
package app.rbt.request;

import android.util.Log;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.TrackStoreDTO;

import app.util.Logger;

public class TrackDetailsHandler implements IContentResponseHandler {
	public final IContentResponseHandler delegate;

	public TrackDetailsHandler(StoreContentManager manager,
			IContentResponseHandler delegatee) {
		this.delegate = delegatee;
	}

	public void handelCachedResponse(Object object, Object object2) {
		ITrackStore result = (ITrackStore) object;

		ContentType type = (ContentType) object2;
		String logg = "getTracksDetails handelCachedResponse :" + result;
		if (delegate != null)
			delegate.handelResponse(result, type);
	}

	public void handelException(RBTConnectorException rbtConnectorException) {
		Log.e("StoreContentProvider", Logger.message("getTracksDetails give exception ")
				.append(rbtConnectorException.getMessage()).toString());
		if (delegate != null)
			delegate.handelException(rbtConnectorException);
	}

	public void handelResponse(Object object, Object object2) {

		ITrackStore result = (ITrackStore) object;
		ContentType type = (ContentType) object2;

		String logg = "getTracksDetails handelResponse :" + result;

		if (delegate != null) {
			// A fresh result must be a TrackStoreDTO with a non-null buyId; otherwise the cast or
			// the equals call throws before the delegate is notified. Without a delegate neither
			// is evaluated.
			TrackStoreDTO handleTrack = (TrackStoreDTO) result;
			// free promo message tones get their own track sub type
			if (handleTrack.buyId.equals("MESSAGETONE.PROMO.FREE")) {
				// handleTrack and result are the same object, so the delegate sees the changed sub
				// type.
				handleTrack.setTrackSubType(14);
			}
			delegate.handelResponse(result, type);
		}
	}

	public void handleProgress(int arg0) {
	}
}
