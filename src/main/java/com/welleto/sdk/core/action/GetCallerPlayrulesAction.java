/*
 * Fetches the caller playrules for the session's user from the live service and hands them to a UI
 * handler, refreshing the token and retrying when the service reports an expired token.
 * initiateActionCall stores the connector, session and UI handler in fields that every later
 * callback reads, so it must run before any callback fires. The two response handlers share the
 * retry counter, so token refreshes from either one count toward the same MAX_TOKEN_RETRY limit.
 * playTrackDTOsHandler collects a play-track list into a list and a map keyed by track id,
 * clearing earlier results first.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetCallersPlayrules;
import com.welleto.sdk.core.api.impl.GetTrackById;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.PlayruleCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.CallerPlayruleDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GetCallerPlayrulesAction extends AChartActionHandler<Response>
{
	public CacheCriteriaType mCacheCriteriaType = null;
	public IUIResponseHandler<ArrayList<CallerPlayruleDTO>> uiResponseHandler;
	public IRBTUserSession userSession;
	public IConnector connector = null;
	public IContentResponseHandler<ITrackStore, ContentType> trackByIdHandler;

	/**
	 * MAX_TOKEN_RETRY caps the number of token refreshes, and retry counts them. This class only
	 * ever increments retry. index is the position in resultPlayTrackDTOs that
	 * getMissingTrackDetails uses next, and resetAndSave sets it back to 0.
	 */
	public int MAX_TOKEN_RETRY = 2, retry = 0, index = 0;
	public ArrayList<PlayTrackDTO> resultPlayTrackDTOs = new ArrayList<PlayTrackDTO>();
	public ArrayList<CallerPlayruleDTO> resultGettingPlaybackDTOs = new ArrayList<CallerPlayruleDTO>();
	/**
	 * Keyed by track id, so a duplicate id replaces the earlier entry here while
	 * resultPlayTrackDTOs keeps both.
	 */
	public HashMap<String, PlayTrackDTO> mapPlaybackDTOs = new HashMap<String, PlayTrackDTO>();


	/**
	 * Only ONLY_LIVE starts a request. Any other criteria stores the arguments and returns without
	 * calling the handler.
	 */
	public void initiateActionCall(CacheCriteriaType criteriaType,
								   IConnector connector,
								   IRBTUserSession userSession,
								   IUIResponseHandler<ArrayList<CallerPlayruleDTO>> uiResponseHandler)
	{
		SDKLog.d("GetCallerPlayrulesAction", new StringBuilder("initiateActionCall ").append(getActionType()).toString(), Log.DEBUG);

		this.mCacheCriteriaType = criteriaType;
		this.userSession = userSession;
		this.uiResponseHandler = uiResponseHandler;
		this.connector = connector;

		// Switching on an enum throws NullPointerException if criteriaType is null.
		switch (this.mCacheCriteriaType)
		{
			case ONLY_LIVE:
				getLiveData();
				break;
			default:
				break;
		}
	}


	@Override
	public void initiateActionCall(IConnector aConnector, IRBTUserSession aUserSession,
								   String aCatId, ContentType aContentType, int anOffset, int aLimit, String aBrowsingLanguage,
								   IContentResponseHandler<Response, ContentType> aUIResponseHandler) {

	}

	private void getCachedData(CacheCriteriaType type)
	{
		PlayruleCache playruleCache = new PlayruleCache();
		ArrayList<PlayTrackDTO> playrulesInCache = playruleCache.getCachedPlayrules(connector.getApplicationContext());

		if (playrulesInCache != null && playrulesInCache.size() > 0)
		{
			for (PlayTrackDTO playTrackDTO : playrulesInCache)
			{
				resultPlayTrackDTOs.add(playTrackDTO);
				mapPlaybackDTOs.put(playTrackDTO.getTrackId(), playTrackDTO);
			}
			getMissingTrackDetails(resultPlayTrackDTOs.get(index), type);
		}
		else
		{
			getLiveData();
			uiResponseHandler.handleException(new RBTConnectorException("No Content from Cache!"));
		}
	}

	private void getLiveData()
	{
		// The token is read from the session on every call, including the retry that follows a
		// refresh.
		new GetCallersPlayrules(connector, userSession.getCredentails().getToken(), new IUIResponseHandler<ArrayList<CallerPlayruleDTO>>() {
			@Override
			public void handleException(RBTConnectorException exception) {
				// 3001: token expired, refresh it and retry
				if (exception.getCode() == 3001 && retry < MAX_TOKEN_RETRY) {
					retry++;
					callGetToken(connector, userSession, new IUIResponseHandler<Response>() {
						@Override
						public void handleException(RBTConnectorException exception) {
							// If the refresh itself fails, its exception goes to the UI handler
							// and no further retry is attempted.
							uiResponseHandler.handleException(exception);
						}

						@Override
						public void handleResponse(Response response) {
							getLiveData();
						}

						@Override
						public void handleProgress(int progress) {
						}
					});
				} else {
					uiResponseHandler.handleException(exception);
				}
			}

			@Override
			public void handleResponse(ArrayList<CallerPlayruleDTO> response) {
				uiResponseHandler.handleResponse(response);
			}

			@Override
			public void handleProgress(int progress) {
			}
		}).getPlayrules();
	}

	public IUIResponseHandler playTrackDTOsHandler = new IUIResponseHandler<ArrayList<PlayTrackDTO>>() {
		@Override
		public void handleException(RBTConnectorException exception) {
			// Uses the same retry counter and limit as getLiveData, and a successful refresh
			// continues with getLiveData.
			if (exception.getCode() == 3001 && retry < MAX_TOKEN_RETRY) {
				retry++;
				callGetToken(connector, userSession, new IUIResponseHandler<Response>() {
					@Override
					public void handleException(RBTConnectorException exception) {
						uiResponseHandler.handleException(exception);
					}

					@Override
					public void handleResponse(Response response) {
						getLiveData();
					}

					@Override
					public void handleProgress(int progress) {
					}
				});
			} else
				uiResponseHandler.handleException(exception);
		}

		@Override
		public void handleResponse(ArrayList<PlayTrackDTO> response) {

			if (response != null && response.size() > 0)
			{
				// Clears the list, the map and index so this response does not append to results
				// from an earlier one.
				resetAndSave(response);

				Iterator<PlayTrackDTO> iterator = response.iterator();
				while (iterator.hasNext())
				{
					TrackStoreDTO trackStoreDTO = iterator.next();
					// The iterator variable is typed as TrackStoreDTO, so each element is cast
					// back to PlayTrackDTO before it is stored.
					resultPlayTrackDTOs.add((PlayTrackDTO)trackStoreDTO);
					mapPlaybackDTOs.put(trackStoreDTO.getTrackId(), (PlayTrackDTO)trackStoreDTO);
				}
				// index is 0 right after the reset, so this always starts with the first track in
				// the response.
				getMissingTrackDetails(resultPlayTrackDTOs.get(index), CacheCriteriaType.ONLY_LIVE);
			}
			else
			{
				// A null or empty list is reported to the UI handler as an exception instead of as
				// an empty result.
				uiResponseHandler.handleException(new RBTConnectorException("no tracks found"));
			}
		}

		@Override
		public void handleProgress(int progress) {

		}
	};

	/**
	 * Logs the track and playrule ids, then advances index by one; it issues no request.
	 */
	private void getMissingTrackDetails(PlayTrackDTO dto, CacheCriteriaType type)
	{
		SDKLog.d("GetPurchasedRingbacksAction", new StringBuilder("getMissingTrackDetails------>")
					.append(dto.getTrackId())

					.append(", dto.getPlayruleId()").append(dto.getPlayruleId())
					.toString(),
				Log.DEBUG);

		resultPlayTrackDTOs.size();
		index++;

	}

	private void getTrackByID(PlayTrackDTO dto, IContentResponseHandler<ITrackStore, ContentType> trackByIdHandler)
	{
		try
		{
			new GetTrackById(connector, dto.getTrackId(), ContentType.TRACK_RINGBACK_DETAILS, trackByIdHandler).getTrackById(0);
		} catch (NumberFormatException e)
		{
			// an invalid track id is ignored
		}

	}

	private void resetAndSave(ArrayList<PlayTrackDTO> result)
	{
		resultPlayTrackDTOs.clear();
		resultGettingPlaybackDTOs.clear();
		mapPlaybackDTOs.clear();
		index = 0;
	}



	@Override
	public final ERBTActionType getActionType() {
		return ERBTActionType.GET_CALLER_PLAYRULES;
	}
}
