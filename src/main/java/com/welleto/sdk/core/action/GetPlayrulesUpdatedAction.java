/*
 * Fetches the user's play rules, adds track details to each one, and hands the list to a UI
 * handler. A live request goes out through GetPlayrules with the session token. Its response lands
 * in playTrackDTOsHandler, which refills the shared lists and starts a chain through
 * getMissingTrackDetails. The chain handles one rule per step: index advances before each lookup,
 * and each callback either starts the next step or, once index reaches the list size, delivers
 * resultGettingPlaybackDTOs. An error with code 3001 triggers a token refresh through callGetToken
 * and a repeat of the live request, at most MAX_TOKEN_RETRY times per instance.
 */
package com.welleto.sdk.core.action;

import android.util.Log;

import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetPlayrules;
import com.welleto.sdk.core.api.impl.GetTrackById;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.PlayruleCache;
import com.welleto.sdk.core.db.TrackHistoryCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;

public class GetPlayrulesUpdatedAction extends AChartActionHandler<Response> {
	@Override
	public final ERBTActionType getActionType() {
		return ERBTActionType.GET_PLAYRULES;
	}

	public String TAG = "GetPlayrulesUpdatedAction";

	/**
	 * Receives the finished list from the chain, or the errors from the live request and the token
	 * refresh.
	 */
	public IUIResponseHandler<ArrayList<PlayTrackDTO>> uiResponseHandler;
	public IContentResponseHandler<ITrackStore, ContentType> trackByIdHandler;
	public CacheCriteriaType mCacheCriteriaType;
	public IRBTUserSession userSession;
	public IConnector connector;
	public int MAX_TOKEN_RETRY = 2;
	/**
	 * retry is only ever incremented, so the limit of 2 holds for the whole lifetime of this
	 * instance, not per request.
	 */
	public int retry = 0;
	/**
	 * Position of the next rule to resolve; getMissingTrackDetails increments it before its
	 * lookup, so during a callback the rule being resolved sits at index - 1.
	 */
	public int index = 0;
	/**
	 * Input queue holding the rules from the latest response, in the order they arrived.
	 */
	public ArrayList<PlayTrackDTO> resultPlayTrackDTOs = new ArrayList<PlayTrackDTO>();
	/**
	 * Output list, filled in the order the chain finishes each rule; rules whose lookup ends in an
	 * exception are not added.
	 */
	public ArrayList<PlayTrackDTO> resultGettingPlaybackDTOs = new ArrayList<PlayTrackDTO>();
	/**
	 * Rules keyed by track ID; a later rule with the same track ID replaces the earlier entry.
	 */
	public HashMap<String, PlayTrackDTO> mapPlaybackDTOs = new HashMap<String, PlayTrackDTO>();

	/**
	 * Stores the connector, session and UI handler that getLiveData and every callback read later,
	 * so they must be set before any request starts.
	 */
	public void initiateActionCall(CacheCriteriaType cacheCriteriaType, IConnector connectorObj, IRBTUserSession userSessionObj, IUIResponseHandler<ArrayList<PlayTrackDTO>> uiResponseHandlerObj) {
		Logger.log(Logger.message("initiateActionCall "), ERBTActionType.GET_ACTIVE_RBT_OR_SHUFFLELIST, TAG, Log.DEBUG);
		mCacheCriteriaType = cacheCriteriaType;
		userSession = userSessionObj;
		uiResponseHandler = uiResponseHandlerObj;
		connector = connectorObj;

		// only the first criteria (by declaration order) triggers a live request
		if (mCacheCriteriaType.ordinal() == 0) {
			getLiveData();
		}
	}

	/**
	 * The generic entry point is empty; play rules are only requested through the criteria
	 * overload above.
	 */
	@Override
	public void initiateActionCall(final IConnector connectorObj, IRBTUserSession userSession, String msisdn, ContentType contentType, int offset, int limit,
			String query, IContentResponseHandler<Response, ContentType> contentResponseHandler) {
	}

	private void getLiveData() {
		// The token is read from the session on each call, so a repeat after a token refresh uses
		// whatever token the session holds at that moment.
		GetPlayrules getPlayRules = new GetPlayrules(connector, userSession.getCredentails().getToken(), playTrackDTOsHandler);
		getPlayRules.getPlayrules();
	}

	private void getCachedData(CacheCriteriaType cacheCriteriaType) {
		// get CachePlayrules
		PlayruleCache playruleCache = new PlayruleCache();
		ArrayList<PlayTrackDTO> savedPlaybackDTOs = playruleCache.getCachedPlayrules(connector.getApplicationContext());
		// Cached rules are appended without clearing the lists first, and the chain starts from
		// the current index.
		if (savedPlaybackDTOs != null && savedPlaybackDTOs.size() > 0) {
			for (PlayTrackDTO dto : savedPlaybackDTOs) {
				resultPlayTrackDTOs.add(dto);
				mapPlaybackDTOs.put(dto.getTrackId(), dto);
			}
			getMissingTrackDetails(resultPlayTrackDTOs.get(index), cacheCriteriaType);
		} else {
			// With nothing cached, a live request starts and the empty cache is also reported to
			// the UI handler.
			getLiveData();
			Logger.failure("No Content from Cache!", uiResponseHandler);
		}
	}

	private void getMissingTrackDetails(final PlayTrackDTO dto, final CacheCriteriaType cacheCriteriaType) {
		SDKLog.d(TAG, Logger.message("getMissingTrackDetails------>").append(dto.getTrackId()).append(", dto.getPlayruleId()")
				.append(dto.getPlayruleId()).toString(), Log.DEBUG);
		// Count is the queue size at this step; with three rules, index becomes 1, 2, 3 across the
		// steps, and the third step sees 3 >= 3 and delivers.
		final int Count = resultPlayTrackDTOs.size();
		index++;
		SDKLog.d(TAG, Logger.message("getMissingTrackDetails------>").append(index).append(", Count -->").append(resultPlayTrackDTOs.size())
				.toString(), Log.DEBUG);

		// Track IDs "2" and "3" get a fixed name and subtype here instead of a lookup, and go
		// straight into the output.
		if (dto.getTrackId().equalsIgnoreCase("2") || dto.getTrackId().equalsIgnoreCase("3")) {
			if (dto.getTrackId().equalsIgnoreCase("3")) {
				dto.setTrackName("Ring Ring");
				dto.setTrackSubType(0);
			} else {
				dto.setTrackName("Shuffle list");
				dto.setTrackSubType(8);
			}
			resultGettingPlaybackDTOs.add(dto);

			// Exceptions thrown by the UI handler, by the follow-up live request or by the next
			// step are caught and only logged.
			try {
				if (index >= Count) {
					uiResponseHandler.handleResponse(resultGettingPlaybackDTOs);
					// On the live path the chain runs with ONLY_LIVE and ends here; any other
					// criteria starts a fresh live request after delivering.
					if (cacheCriteriaType != CacheCriteriaType.ONLY_LIVE) {
						getLiveData();
					}
				} else {
					getMissingTrackDetails(resultPlayTrackDTOs.get(index), cacheCriteriaType);
				}
			} catch (Exception e) {
				SDKLog.d(TAG, Logger.message("Exception-else case ----->").append(e.getMessage()).toString(), Log.DEBUG);
			}

		} else {
			getTrackByID(dto, new IContentResponseHandler<ITrackStore, ContentType>() {
				@Override
				public void handleProgress(int progress) {
				}

				@Override
				public void handelResponse(ITrackStore trackStore, ContentType contentType) {
					// Only a TrackStoreDTO result is saved to the track history cache and has its
					// image path copied onto the rule; a null or other result adds the rule
					// unchanged.
					if (trackStore != null && trackStore instanceof TrackStoreDTO) {
						TrackHistoryCache cache = new TrackHistoryCache();
						cache.saveTrack(connector.getApplicationContext(), trackStore);

						// index - 1 is the rule this step began with, because index was
						// incremented before the lookup and the next step only starts from this
						// callback.
						PlayTrackDTO tempDto = (PlayTrackDTO) resultPlayTrackDTOs.get(index - 1);
						tempDto.setTrackImagePath(trackStore.getTrackImagePath());
						resultGettingPlaybackDTOs.add(tempDto);
					} else {
						resultGettingPlaybackDTOs.add(dto);
					}
					if (index >= Count) {
						uiResponseHandler.handleResponse(resultGettingPlaybackDTOs);
						if (cacheCriteriaType != CacheCriteriaType.ONLY_LIVE) {
							getLiveData();
						}
					} else {
						getMissingTrackDetails(resultPlayTrackDTOs.get(index), cacheCriteriaType);
					}
				}

				@Override
				public void handelException(RBTConnectorException rbtException) {
					// A failed lookup adds nothing, so that rule is absent from the delivered
					// list, but the chain still moves on.
					if (index >= Count) {
						uiResponseHandler.handleResponse(resultGettingPlaybackDTOs);
						if (cacheCriteriaType != CacheCriteriaType.ONLY_LIVE) {
							getLiveData();
						}
					} else {
						getMissingTrackDetails(resultPlayTrackDTOs.get(index), cacheCriteriaType);
					}
				}

				@Override
				public void handelCachedResponse(ITrackStore trackStore, ContentType contentType) {
				}
			});
		}
	}

	/**
	 * Clears the queue, output and map and rewinds index, so a new live response starts a fresh
	 * run instead of appending to the previous one.
	 */
	private void resetAndSave(ArrayList<PlayTrackDTO> resultPlaybackDTOs) {
		resultPlayTrackDTOs.clear();
		resultGettingPlaybackDTOs.clear();
		mapPlaybackDTOs.clear();
		index = 0;
	}

	// Looks the track up in the history cache first, then falls back to the track API.
	private void getTrackByID(PlayTrackDTO dto, IContentResponseHandler<ITrackStore, ContentType> contentResponseHandler) {
		try {
			TrackHistoryCache history = new TrackHistoryCache();
			PlayTrackDTO playTrackDTO = history.getPlayTrackDTOById(connector.getApplicationContext(), dto);

			if (playTrackDTO != null) {
				contentResponseHandler.handelResponse(playTrackDTO, ContentType.TRACK_RINGBACK);
			} else {
				GetTrackById trackById = new GetTrackById(connector, dto.getTrackId(), ContentType.TRACK_RINGBACK_DETAILS, contentResponseHandler);
				trackById.getTrackById(0);
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Receives the GetPlayrules result and drives everything that follows a live request.
	 */
	public IUIResponseHandler playTrackDTOsHandler = new IUIResponseHandler<ArrayList<PlayTrackDTO>>() {

		@Override
		public void handleResponse(ArrayList<PlayTrackDTO> arrayList) {
			SDKLog.d(TAG, "handleResponse------>", Log.DEBUG);
			if (arrayList != null && arrayList.size() > 0) {
				Logger.log(arrayList, Logger.message("handleResponse----result-->"), TAG, Log.DEBUG);
				resetAndSave(arrayList);
				for (PlayTrackDTO dto : arrayList) {
					resultPlayTrackDTOs.add(dto);
					mapPlaybackDTOs.put(dto.getTrackId(), dto);
				}

				// The chain starts at index 0 here because resetAndSave rewound it, and ONLY_LIVE
				// keeps it from starting another live request at the end.
				getMissingTrackDetails(resultPlayTrackDTOs.get(index), CacheCriteriaType.ONLY_LIVE);
			} else {
				// A null or empty list is reported through Logger.failure with the UI handler
				// rather than delivered as an empty list.
				Logger.failure("no tracks found", uiResponseHandler);
			}
		}

		@Override
		public void handleException(final RBTConnectorException exception) {
			// With retry at 0 and then 1, a token refresh runs and, on success, the live request
			// repeats; a third 3001 error goes straight to the UI handler.
			if (exception.getCode() == 3001 && retry < MAX_TOKEN_RETRY) {
				retry++;
				callGetToken(connector, userSession, new IUIResponseHandler<Response>() {

					@Override
					public void handleResponse(Response response) {
						getLiveData();
					}

					@Override
					public void handleException(RBTConnectorException exception) {
						// A failed refresh is passed on and ends the action.
						uiResponseHandler.handleException(exception);
					}

					@Override
					public void handleProgress(int asyncOperationProgress) {
					}
				});
			} else {
				uiResponseHandler.handleException(exception);
			}
		}

		@Override
		public void handleProgress(int asyncOperationProgress) {
		}
	};
}
