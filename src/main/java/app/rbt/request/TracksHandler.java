/*
 * Logs each track list and forwards it, keeping cached and fresh deliveries on separate delegate
 * callbacks. StoreContentManager.loadTracks wraps this handler around its caller's delegate.
 * Exceptions are logged and forwarded, and progress is ignored.
 */
package app.rbt.request;

import android.util.Log;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;

import java.util.ArrayList;

import app.util.Logger;

public class TracksHandler implements IContentResponseHandler {
	public final IContentResponseHandler delegate;

	public TracksHandler(StoreContentManager manager,
			IContentResponseHandler delegatee) {
		this.delegate = delegatee;
	}

	/**
	 * Cached lists go to handelCachedResponse, so the delegate can tell them apart from fresh
	 * ones.
	 */
	public void handelCachedResponse(Object object, Object object2) {
		ArrayList<ITrackStore> result = (ArrayList<ITrackStore>) object;
		ContentType type = (ContentType) object2;
		Logger.log(result,Logger.message(
				"GetTracks handelCachedResponse result.size()"));
		if (delegate != null)
			delegate.handelCachedResponse(result, type);
	}

	public void handelException(RBTConnectorException rbtConnectorException) {
		Log.e("StoreContentProvider", Logger.message("GetTracks give exception ")
				.append(rbtConnectorException.getMessage()).toString());
		if (delegate != null)
			delegate.handelException(rbtConnectorException);
	}

	public void handelResponse(Object object, Object object2) {
		ArrayList<ITrackStore> result = (ArrayList<ITrackStore>) object;
		ContentType type = (ContentType) object2;

		Logger.log(result,Logger.message(
				"GetTracks handelResponse result.size()"));

		// With a null delegate the logging still happens, but forwarding is skipped.
		if (delegate != null)
			delegate.handelResponse(result, type);

	}

	public void handleProgress(int arg0) {
	}
}
