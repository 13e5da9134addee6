package app.store.request;

import com.welleto.sdk.core.api.IContentResponseHandler;

import app.rbt.request.ArtistAlbumsHandler;
import app.rbt.request.StoreContentManager;

/** Hands the Album tracks list on to the screen's handler, as ArtistAlbumsHandler does for an artist's albums. */
public class AlbumTracksHandler extends ArtistAlbumsHandler {

	public AlbumTracksHandler(StoreContentManager manager, IContentResponseHandler delegatee) {
		super(manager, delegatee);
	}
}
