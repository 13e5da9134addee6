/*
 * Adapts album lists returned for an artist query to a caller-supplied handler. Cached and fresh
 * responses are both cast to a list of track-store items plus a content type, logged, and
 * forwarded through the delegate's handelResponse, so the delegate cannot tell the cached path
 * apart. Exceptions are logged under the "StoreContentProvider" tag and passed on, and progress is
 * ignored.
 */
package app.rbt.request;

import android.util.Log;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;

import java.util.ArrayList;

import app.util.Logger;

public class ArtistAlbumsHandler  implements IContentResponseHandler{
	public final IContentResponseHandler delegate;

	/**
	 * The manager argument is accepted but not kept. Only the delegate is stored, and it may be
	 * null, in which case each callback ends after logging.
	 */
	public ArtistAlbumsHandler(StoreContentManager manager, IContentResponseHandler delegatee) {
		this.delegate = delegatee;
	}

	@Override
	public void handelCachedResponse(Object object, Object object2) {
		// Unchecked cast: a payload that is not an ArrayList fails here with ClassCastException
		// before the delegate runs.
		ArrayList<ITrackStore> result = (ArrayList<ITrackStore>) object;
		ContentType type = (ContentType) object2;
		Logger.log(result,Logger.message("getAlbumsFromArtist handelCachedResponse :"));
		if(delegate!=null)
			delegate.handelResponse(result, type);
	}

	@Override
	public void handelException(RBTConnectorException rbtConnectorException) {
		Log.e("StoreContentProvider", Logger.message("getAlbumsFromArtist give exception ")
				.append(rbtConnectorException.getMessage()).toString());
		if(delegate!=null)
			delegate.handelException(rbtConnectorException);
	}

	@Override
	public void handelResponse(Object object, Object object2) {
		ArrayList<ITrackStore> result = (ArrayList<ITrackStore>) object;
		ContentType type = (ContentType) object2;
		Logger.log(result,Logger.message("getAlbumsFromArtist handelResponse :"));
		if(delegate!=null)
			delegate.handelResponse(result, type);
	}

	@Override
	public void handleProgress(int arg0) {
		
	}
}
