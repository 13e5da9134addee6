/*
 * Buys a track through GetPurchaseId and, once the purchase reply arrives in purchaseHandler,
 * finishes the purchase according to the track's subtype before handing an accumulated list of
 * TrackStoreDTO objects to the caller's UI handler. initiateActionCall stores the connector,
 * session, track and UI handler in public fields that purchaseHandler and every nested callback
 * read later, so it must run before any callback fires. An error with code 3001 sends the flow
 * through callGetToken, which refreshes the session token and re-issues the purchase, with a
 * shared retry counter capping the refreshes. Depending on subtype, the handler resolves download
 * URLs, expands an album into its tracks, or refreshes credits and purchased ringbacks and may set
 * the track as day and night default.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetAlbumTrackList;
import com.welleto.sdk.core.api.impl.GetCreditsListAPI;
import com.welleto.sdk.core.api.impl.GetDownloadURL;
import com.welleto.sdk.core.api.impl.GetPurchaseId;
import com.welleto.sdk.core.api.impl.GetPurchasedRingbacksorShufflelist;
import com.welleto.sdk.core.api.impl.GetToken;
import com.welleto.sdk.core.client.UserCredentials;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.PlayruleCache;
import com.welleto.sdk.core.db.PurchaseListCache;
import com.welleto.sdk.core.db.SMPRingbackCache;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.CreditsInfo;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.data.RingbacklistType;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.smp.RingbackAssetDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Typed on ArrayList<TrackStoreDTO> because each success path hands resultList, not a single
 * track, to the UI handler.
 */
public class GetTracksPurchaseAction extends AChartActionHandler<ArrayList<TrackStoreDTO>> {

	/**
	 * Caller's handler; set by initiateActionCall and read only when the asynchronous purchase
	 * chain finishes or fails.
	 */
	public IUIResponseHandler<ArrayList<TrackStoreDTO>> uiResponseHandler;

	public IRBTUserSession userSession;
	public TrackStoreDTO trackStoreDTO;
	public final static String TAG = GetTracksPurchaseAction.class
			.getSimpleName();
	public IConnector connector;

	/**
	 * With MAX_TOKEN_RETRY at 2 and retry starting at 0, callGetToken increments retry on each
	 * refresh: the first 3001 is seen at retry 0 (then 1), the second at 1 (then 2), and a third
	 * sees 2 < 2 false and goes to the UI. Nothing in this class resets retry, so the cap covers
	 * the instance's lifetime.
	 */
	public int MAX_TOKEN_RETRY = 2;
	public int retry = 0;
	/**
	 * Collects every track handed to the UI; nothing in this class clears it, so repeated
	 * deliveries on one instance include earlier entries.
	 */
	public ArrayList<TrackStoreDTO> resultList = new ArrayList<TrackStoreDTO>();

	/**
	 * Identifies this action to the SDK as the track-purchase request.
	 */
	@Override
	public final ERBTActionType getActionType() {
		return ERBTActionType.GET_TRACKS_PURCHASE_ID;
	}

	/**
	 * Starts the purchase with the token currently held in the session; results and errors arrive
	 * in purchaseHandler rather than here.
	 */
	public void initiateActionCall(IConnector connector,
			IRBTUserSession iuserSession, TrackStoreDTO a_ITrackStore,
			IUIResponseHandler<ArrayList<TrackStoreDTO>> uiResponseHandler) {
		Logger.log(Logger.message("initiateActionCall "),
				ERBTActionType.GET_PLAYRULES,
				TAG, Log.DEBUG);
		// These fields must be set before GetPurchaseId starts, because purchaseHandler reads them
		// when the reply arrives.
		this.trackStoreDTO = a_ITrackStore;
		this.userSession = iuserSession;
		this.uiResponseHandler = uiResponseHandler;
		this.connector = connector;
		this.trackStoreDTO = a_ITrackStore;
		
		GetPurchaseId purchaseId = new GetPurchaseId(connector,
				iuserSession.getCredentails().getToken(),
				a_ITrackStore, purchaseHandler);
		purchaseId.getPurchaseId();

	}

	/**
	 * Refreshes the token for the MSISDN cached in UserProfileCache and, on success, re-issues
	 * GetPurchaseId with it. Replies to the re-issued purchase go to purchaseHandler; the
	 * uiResponseHandler argument receives only the null-response error, token exceptions and the
	 * missing-MSISDN error.
	 */
	final void callGetToken(final IConnector connector,
			final IRBTUserSession userSession, final TrackStoreDTO a_DTO,
			final IUIResponseHandler<Response> uiResponseHandler) {
		final UserProfileCache cache = new UserProfileCache();

		String msisdn = cache.getUserMSISDN(connector
				.getApplicationContext());
		// Counted before the MSISDN check, so a missing MSISDN still uses up one retry.
		retry++;
		if (msisdn != null) {
			GetToken token = new GetToken(connector,
					msisdn, new IUIResponseHandler<Response>() {

						@Override
						public void handleProgress(int value) {
						}

						@Override
						public void handleResponse(Response response) {
							if (response != null) {
								Logger.log(new StringBuilder().append("Response ").append(response).append(" "),
										ERBTActionType.SUBSCRIBER_INFO,
										"callGetToken", Log.DEBUG);

								// The new token goes to the cache and then the session; the
								// re-issued purchase reads it back from the session.
								cache.updateToken(
										connector.getApplicationContext(),
										response.getResultString());
								userSession.setCredentials(new UserCredentials(
										response.getResultString()));
								GetPurchaseId userSubscription = new GetPurchaseId(
										connector, userSession
												.getCredentails().getToken(),
										a_DTO, purchaseHandler);

								userSubscription.getPurchaseId();
							} else {
								Logger.log(Logger.message("Response null "),
										ERBTActionType.SUBSCRIBER_INFO,
										"callGetToken", Log.DEBUG);
								Logger.reportError("GetToken give response null",
										uiResponseHandler);
							}
						}

						@Override
						public void handleException(RBTConnectorException exp) {
							Logger.log(Logger.message("Exception ").append(exp.getMessage()).append(" "),
									ERBTActionType.SUBSCRIBER_INFO,
									"callGetToken", Log.DEBUG);
							uiResponseHandler.handleException(exp);
						}
					});
			token.getToken();
		} else {
			// Without a cached MSISDN no token can be requested, so the flow ends with the 4213
			// message reported to the handler.
			Logger.log(Logger.message("Exception ")
					.append(ResponseConstant.getString(4213))
					.append(" "), ERBTActionType.SUBSCRIBER_INFO, "callGetToken",
					Log.DEBUG);
			Logger.reportError(ResponseConstant.getString(4213),
					uiResponseHandler);

		}
	}

	/**
	 * Central callback for the purchase reply. As a field initialiser it exists when
	 * initiateActionCall passes it to GetPurchaseId, and it reads connector, userSession,
	 * trackStoreDTO and uiResponseHandler only when invoked.
	 */
	public IUIResponseHandler purchaseHandler = new IUIResponseHandler<Response>() {

		@Override
		public void handleProgress(int value) {

		}

		@Override
		public void handleException(RBTConnectorException exp) {
			// 3001: fetch a new token, then retry the purchase
			if (exp != null
					&& exp.getCode() == 3001 && retry < MAX_TOKEN_RETRY) {

				callGetToken(connector, userSession, trackStoreDTO,
						purchaseHandler);
			} else {

				// Any other code, a null exception, or a used-up retry count goes straight to the
				// UI handler.
				uiResponseHandler.handleException(exp);
			}

		}

		@Override
		public void handleResponse(final Response response) {
			// The track is cached as purchased before any subtype handling, so it is recorded even
			// if later lookups fail.
			PurchaseListCache listCache = new PurchaseListCache();
			listCache.cachePurchaseTrack(
					connector.getApplicationContext(), trackStoreDTO);

			// The reply's result string is the download id reused for every URL lookup below,
			// including each album track.
			final String downLoadId = response
					.getResultString();

			// Subtypes 11 and 12 also start a credit refresh that runs alongside the URL lookup
			// and is not awaited.
			if (trackStoreDTO.getTrackSubType() == 12
					|| trackStoreDTO.getTrackSubType() == 11) {
				updateCreditCount();
			}

			if (trackStoreDTO.getTrackSubType() == 12
					|| trackStoreDTO.getTrackSubType() == 11
					|| trackStoreDTO.getTrackSubType() == 14) {

				// getDownloadURL returns the URL directly, so the track is delivered in the same
				// call; subtype 14 skips the credit refresh but still gets a URL.
				GetDownloadURL downloadURL = new GetDownloadURL(
						connector, userSession.getCredentails()
								.getToken());
				String tarckDownloadId = downloadURL.getDownloadURL(
						trackStoreDTO.getTrackId(),
						trackStoreDTO.getTrackSubType(), downLoadId);
				trackStoreDTO.setTrackCompletePreviewPath(tarckDownloadId);
				resultList.add(trackStoreDTO);
				uiResponseHandler.handleResponse(resultList);

			} else if (trackStoreDTO.getTrackSubType() == 6) {
				final GetDownloadURL downloadURL = new GetDownloadURL(
						connector, userSession.getCredentails()
								.getToken());
				// Subtype 6: the album's tracks are fetched live in English and each becomes a
				// separate result entry.
				GetAlbumTrackList getAlbumTrack = new GetAlbumTrackList(
						connector, userSession.getCredentails().getToken(),
						trackStoreDTO.getTrackId(), "en",
						new IContentResponseHandler<ArrayList<ITrackStore>, ContentType>() {

							@Override
							public void handleProgress(int value) {

							}

							@Override
							public void handelResponse(
									ArrayList<ITrackStore> response,
									ContentType contentType) {
								ITrackStore iTrackStore;

								// A null or empty track list skips the loop and delivers
								// resultList without album entries.
								if (response != null
										&& response.size() > 0) {
									Iterator<ITrackStore> iterator = response
											.iterator();
									while (iterator.hasNext()) {
										iTrackStore = iterator.next();
										// Entries must be TrackStoreDTO instances; any other
										// ITrackStore implementation fails this cast.
										TrackStoreDTO convertiTrackStore = (TrackStoreDTO) iTrackStore;
										// Entries that are themselves subtype 6 are dropped; the
										// rest take the album's image and get their own URL from
										// the album's download id.
										if (convertiTrackStore
												.getTrackSubType() != 6) {
											convertiTrackStore
													.setTrackImagePath(trackStoreDTO
															.getTrackImagePath());
											String trackPrevURL = downloadURL
													.getDownloadURL(
															convertiTrackStore
																	.getTrackId(),
															convertiTrackStore
																	.getTrackSubType(),
															downLoadId);
											iTrackStore
													.setTrackCompletePreviewPath(trackPrevURL);
											resultList
													.add(convertiTrackStore);
										}
									}
								}

								uiResponseHandler
										.handleResponse(resultList);

							}

							@Override
							public void handelException(
									RBTConnectorException excep) {
								Logger.logError(excep,
										Logger.message("handelException--->"));
								uiResponseHandler.handleException(excep);

							}

							// Cached results are ignored, matching the ONLY_LIVE request below.
							@Override
							public void handelCachedResponse(
									ArrayList<ITrackStore> response,
									ContentType type) {

							}

						});
				getAlbumTrack.getTracks(CacheCriteriaType.ONLY_LIVE);

			}else if (trackStoreDTO.getTrackSubType() == 10) {
				
				// Subtype 10: the track is added first, then credits and the live
				// purchased-ringback list are fetched in sequence before the UI hears anything.
				resultList.add(trackStoreDTO);
				
				SDKLog.d(TAG, "GetCreditsListAPI is in progress ", Log.DEBUG);
				GetCreditsListAPI creditsListAPI = new GetCreditsListAPI(connector, userSession.getCredentails().getToken(), new IUIResponseHandler<CreditsInfo>() {
					@Override
					public void handleResponse(CreditsInfo creditsInfo) {
						SDKLog.d(TAG, "updateCreditCount is done ", Log.DEBUG);
						GetPurchasedRingbacksorShufflelist ringbackAction = new GetPurchasedRingbacksorShufflelist(
								connector, userSession.getCredentails()
										.getToken(), RingbacklistType.RINGBACKS_LIST,
								new IUIResponseHandler<ArrayList<RingbackAssetDTO>>() {

									@Override
									public void handleProgress(int value) {

									}

									@Override
									public void handleResponse(
											ArrayList<RingbackAssetDTO> ringbacks) {
										// Replaces the locally cached ringback list with the fresh
										// one before play rules are checked.
										resetAndSave(ringbacks);
										// With cached play rules present the list is delivered as
										// is; with none, delivery waits for the default-setting
										// chain.
										ArrayList<PlayTrackDTO> playRules = (new PlayruleCache()).getCachedPlayrules(connector.getApplicationContext());
										if(playRules != null && playRules.size() != 0){
											SDKLog.d(TAG,"GetPurchasedRingbacksor RINGBACKS_LIST is completed need to update the VIEW ",Log.DEBUG);
											uiResponseHandler.handleResponse(resultList);
										} else{
											// no play rules yet: set the purchased track as day and night default
											TrackStoreDTO tempStore = resultList.get(0);
											// Uses the first list entry, which on a fresh instance
											// is the track added above.
											handlePurchaseAndDefaultSet(connector, tempStore, response);	
										}
									}

									@Override
									public void handleException(RBTConnectorException exp) {
										if (exp != null
												&& exp.getCode() == 3001 && retry < MAX_TOKEN_RETRY) {

											// A 3001 failure of the ringback fetch refreshes the
											// token under the same capped retry counter; token
											// errors go to the UI.
											callGetToken(connector, userSession,
													trackStoreDTO,
													new IUIResponseHandler<Response>() {
														@Override
														public void handleProgress(
																int track) {

														}

														@Override
														public void handleException(
																RBTConnectorException exp) {
															uiResponseHandler.handleException(exp);
														}

														@Override
														public void handleResponse(
																Response response2) {
															// Replays the whole purchase handling with the
															// original purchase reply, ignoring the token reply,
															// so caching and the subtype 10 flow run again.
															purchaseHandler
																	.handleResponse(response);
														}
													});

										} else if (exp != null
												&& exp.getCode() == 4210) {
											// For 4210 the purchase still counts as done and the
											// list is delivered.
											uiResponseHandler
													.handleResponse(resultList);

										} else {
											uiResponseHandler.handleException(exp);
										}

									}
								});
						ringbackAction
								.getPurchasedRBTs(CacheCriteriaType.ONLY_LIVE);
					}
					@Override
					public void handleException(RBTConnectorException exp) {

						if (exp != null
								&& exp.getCode() == 3001 && retry < MAX_TOKEN_RETRY) {

							callGetToken(connector, userSession,
									trackStoreDTO,
									new IUIResponseHandler<Response>() {
										@Override
										public void handleProgress(
												int track) {

										}

										@Override
										public void handleException(
												RBTConnectorException exp) {
											uiResponseHandler.handleException(exp);
										}

										@Override
										public void handleResponse(
												Response response2) {
											purchaseHandler
													.handleResponse(response);
										}
									});

						} else if (exp != null
								&& exp.getCode() == 4210) {
							// Re-enters this handler's own success path; that path never reads its
							// CreditsInfo argument, so the ringback fetch runs as after a normal
							// credits reply.
							handleResponse(null);

						} else {
							// Other credit failures still end the flow with the collected list
							// rather than an error.
							uiResponseHandler.handleResponse(resultList);
						}
					
					}

					@Override
					public void handleProgress(int value) {
						
					}
				});
				creditsListAPI.getCreditsList();	
			} else {
				// Any other subtype needs no follow-up call and is delivered at once.
				resultList.add(trackStoreDTO);
				uiResponseHandler.handleResponse(resultList);
			}

		}
	};

	/**
	 * Sets the track as DAY_DEFAULT through the first-purchase call, then as NIGHT_DEFAULT. The
	 * night call starts whether the day call succeeds or fails, and either outcome of the night
	 * call delivers resultList, so setting defaults never reports an error to the UI.
	 */
	final void handlePurchaseAndDefaultSet(final IConnector iConnector,final TrackStoreDTO ringbackAssetDTO,final Response response){
		try{
		GetSetRBTAction actionSetd = new GetSetRBTAction();
		actionSetd.initiateSetRBTForFirstPurchase(iConnector, userSession, ringbackAssetDTO.getTrackId(), PlayruleType.DAY_DEFAULT,
						new IUIResponseHandler<Response>() {

							@Override
							public void handleResponse(Response responsed) {
								SDKLog.d(TAG,Logger.message("handlePurchaseAndDefaultSet for DAY_DEFAULT success ")
										.append(ERBTActionType.SET_DEFAULT_RBT).toString(),Log.DEBUG);
								
								GetSetRBTAction actionSetn = new GetSetRBTAction();
								actionSetn.initiateSetRBTActionCall(iConnector,userSession, ringbackAssetDTO.getTrackId(),
										PlayruleType.NIGHT_DEFAULT,
										new IUIResponseHandler<Response>() {
											@Override
											public void handleProgress(
													int value) {
											}

											@Override
											public void handleResponse(Response response) {
												SDKLog.d(TAG,Logger.message("handlePurchaseAndDefaultSet for NIGHT_DEFAULT success ")
														.append(ERBTActionType.SET_DEFAULT_RBT).toString(), Log.DEBUG);
												SDKLog.d(TAG,"GetPurchasedRingbacksor RINGBACKS_LIST is completed need to update the VIEW ",Log.DEBUG);
												uiResponseHandler.handleResponse(resultList);
											}

											@Override
											public void handleException(RBTConnectorException exp) {
												SDKLog.d(TAG,"GetPurchasedRingbacksor RINGBACKS_LIST is completed need to update the VIEW ",Log.DEBUG);
												uiResponseHandler.handleResponse(resultList);
											}
										});

							}

							@Override
							public void handleProgress(int value) {

							}

							@Override
							public void handleException(RBTConnectorException exp) {
								// A day-default failure logs the same text as success and
								// continues with the night default.
								SDKLog.d(TAG,Logger.message("handlePurchaseAndDefaultSet for DAY_DEFAULT success ")
										.append(ERBTActionType.SET_DEFAULT_RBT).toString(),Log.DEBUG);
								
								GetSetRBTAction actionSetn = new GetSetRBTAction();
								actionSetn.initiateSetRBTActionCall(iConnector,userSession, ringbackAssetDTO.getTrackId(),
										PlayruleType.NIGHT_DEFAULT,
										new IUIResponseHandler<Response>() {
											@Override
											public void handleProgress(
													int value) {
											}

											@Override
											public void handleResponse(Response response) {
												SDKLog.d(TAG,Logger.message("handlePurchaseAndDefaultSet for NIGHT_DEFAULT success ")
														.append(ERBTActionType.SET_DEFAULT_RBT).toString(), Log.DEBUG);
												SDKLog.d(TAG,"GetPurchasedRingbacksor RINGBACKS_LIST is completed need to update the VIEW ",Log.DEBUG);
												uiResponseHandler.handleResponse(resultList);
											}

											@Override
											public void handleException(RBTConnectorException exp) {
												SDKLog.d(TAG,"GetPurchasedRingbacksor RINGBACKS_LIST is completed need to update the VIEW ",Log.DEBUG);
												uiResponseHandler.handleResponse(resultList);
												
											}
										});
							}

						});
		
		}catch(Exception e){
		}
	}
	/**
	 * A null list leaves the cache untouched; otherwise the entries under key 1 are deleted and
	 * rewritten, so the cache mirrors the fetched list rather than growing.
	 */
	final void resetAndSave(ArrayList<RingbackAssetDTO> response){

		SMPRingbackCache ringbackCache = new SMPRingbackCache();
		if (response != null) {
			ringbackCache.deleteListOfRingbacks(connector.getApplicationContext(),
					1);
			ringbackCache.cacheMaker(
					1,
					connector.getApplicationContext(),
					response);
		}
	}

    /**
     * Starts a credits refresh and returns at once; the reply is only logged and failures are
     * dropped, so the purchase flow never waits on it.
     */
    final void updateCreditCount(){
    	GetCreditsListAPI creditsListAPI = new GetCreditsListAPI(connector, userSession.getCredentails().getToken(), new IUIResponseHandler<CreditsInfo>() {
			@Override
			public void handleProgress(int value) {
			}
			@Override
			public void handleResponse(CreditsInfo response) {
				SDKLog.d(TAG, "updateCreditCount is doen ", Log.DEBUG);
			}			
			@Override
			public void handleException(RBTConnectorException exp) {
			}
		});
    	creditsListAPI.getCreditsList();
    	
		
	}

	@Override
	public void initiateActionCall(IConnector connector,
			IRBTUserSession userSession, String contentId, ContentType type,
			int sortBy, int page, String brandId,
			IContentResponseHandler<ArrayList<TrackStoreDTO>, ContentType> contentResponseHandler) {

	}

}
