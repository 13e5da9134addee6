/*
 * Logs each list of further track content and forwards it, with cached and fresh lists both
 * reaching the delegate through handelResponse. Failures are logged and passed to the delegate's
 * handelException, and progress is ignored.
 */
package app.rbt.request;

import android.util.Log;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IContent;

import java.util.ArrayList;

import app.util.Logger;

public class MoreTracksLogHandler implements IContentResponseHandler {
	public final IContentResponseHandler delegate;
	public MoreTracksLogHandler(StoreContentManager manager,
			IContentResponseHandler delegatee) {
		this.delegate = delegatee;
	}
	/**
	 * Cached data is delivered as an ordinary response, so the delegate receives no signal that it
	 * is cached.
	 */
	public void handelCachedResponse(Object object, Object object2) {
		ArrayList<IContent> result = (ArrayList<IContent>) object;
		ContentType type = (ContentType) object2;
		
		Logger.log(result,Logger.message("getMoreTracks handelCachedResponse :"));
		if(delegate!=null)
			delegate.handelResponse(result, type);
		
	}

	public void handelException(RBTConnectorException rbtConnectorException) {
		Log.e("StoreContentProvider", Logger.message("getMoreTracks give exception ")
				.append(rbtConnectorException.getMessage()).toString());
		if(delegate!=null)
			delegate.handelException(rbtConnectorException);
	}

	public void handelResponse(Object object, Object object2) {
		// The cast throws ClassCastException if the connector supplies anything other than a list.
		ArrayList<IContent> result = (ArrayList<IContent>) object;
		ContentType type = (ContentType) object2;
		
		Logger.log(result,Logger.message("getMoreTracks handelResponse :"));
		
		if(delegate!=null)
			delegate.handelResponse(result, type);
	}

	@Override
	public void handleProgress(int arg0) {
		
	}
}
