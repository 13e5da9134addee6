/*
 * Relays banner content lists to a delegate, and for the notification-tone banner store rewrites
 * each banner's type before passing the list on. The store id given at construction is compared
 * against a string resource read through the manager's context, so the manager must hold a usable
 * context. Cached responses skip that tagging and the emptiness check and go straight to the
 * delegate's handelResponse. Exceptions are logged and forwarded.
 */
package app.rbt.request;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.BannerDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IContent;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

import app.util.Logger;

public class BannerHandler implements IContentResponseHandler {

	public final StoreContentManager manager;
	public final String storeId;
	public final IContentResponseHandler delegate;

	public BannerHandler(StoreContentManager manager, String storeId,
			IContentResponseHandler delegatee) {
		this.manager = manager;
		this.storeId = storeId;
		this.delegate = delegatee;
	}

	@Override
	public void handelCachedResponse(Object object, Object object2) {
		ArrayList<IContent> result = (ArrayList<IContent>) object;
		ContentType type = (ContentType) object2;
		if (delegate != null)
			delegate.handelResponse(result, type);
	}

	@Override
	public void handelException(RBTConnectorException rbtConnectorException) {
		Logger.log(rbtConnectorException, Logger.message("getBanners give exception "));
		if (delegate != null)
			delegate.handelException(rbtConnectorException);
	}

	@Override
	public void handelResponse(Object object, Object object2) {
		ArrayList<IContent> result = (ArrayList<IContent>) object;
		ContentType type = (ContentType) object2;
		// A null or empty result is dropped silently, and the delegate gets no callback at all for
		// it.
		if (result != null && result.size() > 0) {
			Logger.log(result,Logger.message("banner.handelResponse --> "));

			// notification tone banners are tagged with their banner type
			if (storeId.equals(manager.context
					.getString(R.string.store_nt_banner_id))) {
				// An indexed loop lets the same slot be reassigned. Entries that are not BannerDTO
				// stay as they are; for example, in a list of two banners and one other item only
				// the two banners are retagged.
				for (int i = 0; i < result.size(); i++) {
					IContent content = result.get(i);
					if (content instanceof BannerDTO) {
						BannerDTO bannerContent = (BannerDTO) content;
						
						bannerContent.setBannerType("notificationtone");
						result.set(i, bannerContent);
					}
				}
			}

			if (delegate != null)
				delegate.handelResponse(result, type);
		}
	}

	@Override
	public void handleProgress(int arg0) {

	}

}
