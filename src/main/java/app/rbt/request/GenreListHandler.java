/*
 * Passes genre listings to a delegate after keeping only chart entries, turning a mixed
 * track-store list into a list of chart items. Cached responses go through the same path as fresh
 * ones. Unlike the catalogue filter, no chart names are excluded here. An empty result produces no
 * delegate callback, and the result must be non-null because its size is read before any check.
 */
package app.rbt.request;

import android.util.Log;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IContent;
import com.welleto.sdk.data.ITrackStore;

import java.util.ArrayList;

import app.util.Logger;

public class GenreListHandler implements IContentResponseHandler {
	public final IContentResponseHandler delegate;

	public GenreListHandler(StoreContentManager manager,
			IContentResponseHandler delegatee) {
		this.delegate = delegatee;
	}

	public void handelCachedResponse(Object object, Object object2) {
		ArrayList<ITrackStore> result = (ArrayList<ITrackStore>) object;
		ContentType type = (ContentType) object2;

		// A cached payload must be non-null: its size is read here, so null throws
		// NullPointerException before handelResponse is reached.
		String msg = Logger.message("getGenreList handelCachedResponse result.size()")
				.append(result.size()).toString();
		handelResponse(result, type);
	}

	public void handelException(RBTConnectorException rbtConnectorException) {
		Log.e("StoreContentProvider", Logger.message("getGenreList give exception ")
				.append(rbtConnectorException.getMessage()).toString());
		if (delegate != null)
			delegate.handelException(rbtConnectorException);
	}

	public void handelResponse(Object object, Object object2) {
		ArrayList<ITrackStore> result = (ArrayList<ITrackStore>) object;
		ContentType type = (ContentType) object2;

		String showLog = Logger.message("getGenreList handelResponse result.size()")
				.append(result.size()).toString();

		// With zero items nothing is forwarded, so the delegate gets no callback for an empty
		// genre list.
		if (result.size() > 0) {
			ArrayList<IContent> list = new ArrayList<IContent>();

			for (IContent baseContent : result) {
				// Items that are not charts are skipped. For example, a list of three tracks and
				// two charts forwards just the two charts.
				if (baseContent instanceof ChartsDTO) {
					ChartsDTO dto = (ChartsDTO) baseContent;

					String showLog2 = Logger
							.message("ChartsDTO getChartId--> ")
							.append(dto.getChartId())
							.toString();
					showLog2 = "ChartsDTO getChartName--> " + dto.getChartName();
					list.add(dto);
				}

			}

			if (delegate != null)
				delegate.handelResponse(list, type);
		}
	}

	@Override
	public void handleProgress(int arg0) {
	}
}
