/*
 * Filters a chart catalogue before handing it to a delegate. Only chart entries survive, and those
 * whose names match a fixed set of genre, bundle and playlist titles, in English and Spanish, are
 * dropped. Cached responses run through the same filtering as fresh ones, so both reach the
 * delegate's handelResponse. When a delegate is set it receives a list, possibly empty, even when
 * the input is null or the filtering throws.
 */
package app.rbt.request;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IContent;

import java.util.ArrayList;

import app.util.Logger;

public class CatalogueHandler implements IContentResponseHandler {
	public final IContentResponseHandler delegate;

	public CatalogueHandler(StoreContentManager manager,
			IContentResponseHandler delegatee) {
		this.delegate = delegatee;
	}

	public void handelCachedResponse(Object object, Object object2) {
		ArrayList<IContent> result = (ArrayList<IContent>) object;
		ContentType type = (ContentType) object2;

		String contlog = "handelCachedResponse --> " + result;
		// Reusing handelResponse means a cached catalogue is filtered exactly like a fresh one.
		handelResponse(result, type);
	}

	public void handelException(RBTConnectorException rbtConnectorException) {
		Logger.log(rbtConnectorException, Logger.message("GetTracks give exception "));
		if (delegate != null)
			delegate.handelException(rbtConnectorException);
	}

	public void handelResponse(Object object, Object object2) {
		ArrayList<IContent> result = (ArrayList<IContent>) object;
		ContentType type = (ContentType) object2;
		// This list is built fresh on each call, and the delegate gets it rather than the input
		// list.
		ArrayList<IContent> list = new ArrayList<IContent>();
		
		try {
			final String resultlog = "getCatalogue.result() --> " + result;
			if (result != null && result.size() > 0) {
				for (IContent baseContent : result) {

					// Entries that are not ChartsDTO are discarded rather than passed through.
					// Name matching ignores case, so "by genre" is excluded too. A chart with a
					// null name throws in the test below and is caught, which ends the loop with
					// whatever was collected so far.
					if (baseContent instanceof ChartsDTO) {
						ChartsDTO dto = (ChartsDTO) baseContent;

						// genre, bundle and playlist charts are left out of the catalogue
						if (!dto.getChartName().equalsIgnoreCase("By Genre")
								&& (!dto.getChartName().equalsIgnoreCase(
										"Género"))
										&& (!dto.getChartName().equalsIgnoreCase(
												"Bundle & Save"))
												&& (!dto.getChartName().equalsIgnoreCase(
														"Combinaciones"))
														&& (!dto.getChartName().equalsIgnoreCase(
																"Ringback Playlists"))
																&& (!dto.getChartName().equalsIgnoreCase(
																		"Listas De Reproducción"))
																		) {
							final String chartlog = "ChartsDTO getChartId--> " + dto.getChartId();
							final String chartnamlog = "ChartsDTO getChartName--> " + dto.getChartName();
							list.add(dto);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure stops the loop, but items added before it are still sent.
			Logger.log(e, Logger.message("Exception is no tracks--"));
		}
		// This runs after the try block, so the delegate is notified even when filtering fails.
		if (delegate != null)
			delegate.handelResponse(list, type);
	}

	@Override
	public void handleProgress(int arg0) {
	}
}
