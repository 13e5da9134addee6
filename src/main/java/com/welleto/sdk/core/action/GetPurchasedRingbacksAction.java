/*
 * Loads the user's purchased ringbacks or shuffle list, resolves each asset into a
 * RingbackTrackDTO, and hands the list to a UI handler. Based on the criteria ordinal,
 * initiateActionCall either requests live data through GetPurchasedRingbacksorShufflelist or first
 * serves assets from SMPRingbackCache. Both paths fill resultRingbackAssetDTOs and hand them to
 * handleRinbackTrack, which resolves one asset per step with GetRingbackTrackById and delivers
 * resultRingbackTrackDTOs once index reaches the list size. A cached run ends by starting a live
 * request, so the UI handler can receive the cached list and then the live one, and each live
 * response replaces the cached list of its type.
 */
package com.welleto.sdk.core.action;

import android.util.Log;

import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetPurchasedRingbacksorShufflelist;
import com.welleto.sdk.core.api.impl.GetRingbackTrackById;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.SMPRingbackCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.RingbacklistType;
import com.welleto.sdk.data.smp.RingbackAssetDTO;

import java.util.ArrayList;

public class GetPurchasedRingbacksAction extends AChartActionHandler<Response> {
	@Override
	public final ERBTActionType getActionType() {
		return ERBTActionType.GET_ACTIVE_RBT_OR_SHUFFLELIST;
	}

	public IUIResponseHandler<ArrayList<RingbackTrackDTO>> uiResponseHandler;
	public IContentResponseHandler<ITrackStore, ContentType> trackByIdHandler;
	public CacheCriteriaType mCacheCriteriaType;
	public IRBTUserSession userSession;
	public IConnector connector;
	/**
	 * Selects the list kind; RINGBACKS_LIST maps to cache type 1 and any other value maps to 2.
	 */
	public RingbacklistType mRingbacklistType;
	public int MAX_TOKEN_RETRY = 2;
	public int retry = 0;
	/**
	 * Next asset to resolve; handleRinbackTrack increments it before its lookup, so it also counts
	 * the steps already started.
	 */
	public int index = 0;
	/**
	 * Input queue of assets, from the cache or the latest live response.
	 */
	public ArrayList<RingbackAssetDTO> resultRingbackAssetDTOs = new ArrayList<RingbackAssetDTO>();
	/**
	 * Output list; only results that are RingbackTrackDTO instances are added.
	 */
	public ArrayList<RingbackTrackDTO> resultRingbackTrackDTOs = new ArrayList<RingbackTrackDTO>();

	public void initiateActionCall(RingbacklistType ringbacklistType, CacheCriteriaType cacheCriteriaType, IConnector connectorObj, IRBTUserSession userSessionObj,
			IUIResponseHandler<ArrayList<RingbackTrackDTO>> uiResponseHandlerObj) {
		Logger.log(Logger.message("initiateActionCall "), ERBTActionType.GET_ACTIVE_RBT_OR_SHUFFLELIST, "GetPurchasedRingbacksAction",
				Log.DEBUG);
		mCacheCriteriaType = cacheCriteriaType;
		mRingbacklistType = ringbacklistType;
		userSession = userSessionObj;
		uiResponseHandler = uiResponseHandlerObj;
		connector = connectorObj;

		// dispatch by the criteria's declaration order
		int ordinal = mCacheCriteriaType.ordinal();
		if (ordinal != 0) {
			if (ordinal == 1 || ordinal == 3) {
				getCachedData(mCacheCriteriaType);
			}
		} else {
			getLiveData();
		}

	}

	@Override
	public void initiateActionCall(IConnector connector, IRBTUserSession session, String msisdn, ContentType contentType, int offset, int limit, String query,
			IContentResponseHandler<Response, ContentType> resultHandler) {
	}

	private void getLiveData() {
		GetPurchasedRingbacksorShufflelist getrbs = new GetPurchasedRingbacksorShufflelist(connector, userSession.getCredentails().getToken(), mRingbacklistType,
				ringbacksHandler);
		// The criteria stored at start is passed along, not ONLY_LIVE, even when this runs after a
		// cached run.
		getrbs.getPurchasedRBTs(mCacheCriteriaType);
	}

	private void getCachedData(CacheCriteriaType cacheCriteriaType) {
		SMPRingbackCache ringbackData = new SMPRingbackCache();
		int type = mRingbacklistType == RingbacklistType.RINGBACKS_LIST ? 1 : 2;
		ArrayList<RingbackAssetDTO> ringbackAssetDTOs = ringbackData.getCachedData(connector.getApplicationContext(), type);
		if (ringbackAssetDTOs != null && ringbackAssetDTOs.size() > 0) {
			// Cached assets are appended and the chain starts at the current index, which is 0 on
			// a fresh instance.
			for (RingbackAssetDTO ringbackAssetDTO : ringbackAssetDTOs) {
				resultRingbackAssetDTOs.add(ringbackAssetDTO);
			}
			handleRinbackTrack(resultRingbackAssetDTOs.get(index), cacheCriteriaType);
		} else {
			// On an empty cache a live request still starts, and the UI handler also gets code
			// 4300, so it can see this error before the live list arrives.
			getLiveData();
			uiResponseHandler.handleException(new RBTConnectorException("No Content from Cache", 4300));
		}
	}

	/**
	 * Rewinds the chain; for a non-null list it deletes the cached list of this type and writes
	 * the new one, and with null it only clears the in-memory state.
	 */
	private void resetAndSave(ArrayList<RingbackAssetDTO> ringbackAssetDTOs) {
		resultRingbackAssetDTOs.clear();
		resultRingbackTrackDTOs.clear();
		index = 0;
		int type = mRingbacklistType == RingbacklistType.RINGBACKS_LIST ? 1 : 2;
		SMPRingbackCache ringbackData = new SMPRingbackCache();
		if (ringbackAssetDTOs != null) {
			ringbackData.deleteListOfRingbacks(connector.getApplicationContext(), type);
			ringbackData.cacheMaker(type, connector.getApplicationContext(), ringbackAssetDTOs);
		}
	}

	private void getTrackByID(RingbackAssetDTO dto, IContentResponseHandler<ITrackStore, ContentType> contentResponseHandler) {
		GetRingbackTrackById trackById = new GetRingbackTrackById(connector, dto, contentResponseHandler);
		trackById.getRingbackTrackById();
	}

	private void handleRinbackTrack(final RingbackAssetDTO ringbackAssetDTO, final CacheCriteriaType cacheCriteriaType) {
		// Count is the queue size when this step starts; with two assets, index becomes 1 and then
		// 2, and the second callback sees 2 >= 2 and delivers.
		final int Count = resultRingbackAssetDTOs.size();
		index++;
		String massage = index + " :handleRinbackTrack --->" + cacheCriteriaType;
		getTrackByID(ringbackAssetDTO, new IContentResponseHandler<ITrackStore, ContentType>() {
			@Override
			public void handleProgress(int progress) {
			}

			@Override
			public void handelResponse(ITrackStore result, ContentType type) {
				// A null or other result skips that asset, but the chain continues.
				if (result != null && result instanceof RingbackTrackDTO) {
					RingbackTrackDTO ringbackTrackDTO = (RingbackTrackDTO) result;
					resultRingbackTrackDTOs.add(ringbackTrackDTO);
				}
				if (index >= Count) {
					uiResponseHandler.handleResponse(resultRingbackTrackDTOs);
					// A cached run finishes by requesting live data, while the live run passes
					// ONLY_LIVE and stops here.
					if (cacheCriteriaType != CacheCriteriaType.ONLY_LIVE) {
						getLiveData();
					}
				} else {
					handleRinbackTrack(resultRingbackAssetDTOs.get(index), cacheCriteriaType);
				}
			}

			@Override
			public void handelException(RBTConnectorException exception) {
				// A failed lookup drops that asset and moves on or delivers, the same as a skipped
				// result.
				if (index >= Count) {
					uiResponseHandler.handleResponse(resultRingbackTrackDTOs);
					if (cacheCriteriaType != CacheCriteriaType.ONLY_LIVE) {
						getLiveData();
					}
				} else {
					handleRinbackTrack(resultRingbackAssetDTOs.get(index), cacheCriteriaType);
				}
			}

			@Override
			public void handelCachedResponse(ITrackStore result, ContentType type) {
			}
		});
	}

	/**
	 * Receives the live list, saves it to the cache, restarts the chain from index 0, and reports
	 * an empty result with code 4300.
	 */
	public IUIResponseHandler ringbacksHandler = new IUIResponseHandler<ArrayList<RingbackAssetDTO>>() {

		@Override
		public void handleResponse(ArrayList<RingbackAssetDTO> ringbackArrayList) {
			if (ringbackArrayList != null && ringbackArrayList.size() > 0) {
				resetAndSave(ringbackArrayList);
				for (RingbackAssetDTO dto : ringbackArrayList) {
					resultRingbackAssetDTOs.add(dto);
				}
				handleRinbackTrack(resultRingbackAssetDTOs.get(index), CacheCriteriaType.ONLY_LIVE);
			} else {
				// An empty live result clears the in-memory state but leaves the cached list
				// untouched.
				resetAndSave(null);
				uiResponseHandler.handleException(new RBTConnectorException("no tracks found", 4300));
			}
		}

		@Override
		public void handleProgress(int asyncOperationProgress) {
		}

		@Override
		public void handleException(RBTConnectorException exception) {
			// Code 3001 gets at most two token refreshes per instance, each followed by a repeat
			// of the live request; a third goes to the error branch.
			if (exception.getCode() == 3001 && retry < MAX_TOKEN_RETRY) {
				retry++;
				callGetToken(connector, userSession, new IUIResponseHandler<Response>() {

					@Override
					public void handleResponse(Response response) {
						getLiveData();
					}

					@Override
					public void handleException(RBTConnectorException exception) {
						uiResponseHandler.handleException(exception);
					}

					@Override
					public void handleProgress(int asyncOperationProgress) {
					}
				});
			} else {
				// Other errors clear the in-memory lists before being passed on, whereas a failed
				// token refresh above is passed on without clearing.
				resetAndSave(null);
				uiResponseHandler.handleException(exception);
			}
		}
	};
}
