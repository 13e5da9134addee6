/*
 * A per-user session that turns each request from the app into a call on an action object, passing
 * along its connector and usually itself. Content, profile and song-management requests ask the
 * connector for a handler by action type and cast it to the expected handler interface. Most other
 * requests build a concrete action class directly. OTP login and verification go through the
 * connector's default authenticator, cast to the SMS OTP authenticator type. The credentials field
 * is set by the constructor and can be replaced later by setCredentials. Results arrive through
 * the handler or callback passed to each method; nearly every method returns void.
 */
package com.welleto.sdk.core.connector;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.action.AddCallerSettingsAction;
import com.welleto.sdk.core.action.CreateSubscriptionAction;
import com.welleto.sdk.core.action.DeletePlayruleAction;
import com.welleto.sdk.core.action.GetAllowedSubscriptionAction;
import com.welleto.sdk.core.action.GetAppConfigAction;
import com.welleto.sdk.core.action.GetBundlePurchaseAction;
import com.welleto.sdk.core.action.GetCallerPlayrulesAction;
import com.welleto.sdk.core.action.GetCatalogSubscriptionAction;
import com.welleto.sdk.core.action.GetCreditsAction;
import com.welleto.sdk.core.action.GetNotificationAction;
import com.welleto.sdk.core.action.GetPlayrulesUpdatedAction;
import com.welleto.sdk.core.action.GetPurchasedRingbacksAction;
import com.welleto.sdk.core.action.GetRemoveRBTAction;
import com.welleto.sdk.core.action.GetSearchSuggestionAction;
import com.welleto.sdk.core.action.GetSetRBTAction;
import com.welleto.sdk.core.action.GetTokenAction;
import com.welleto.sdk.core.action.GetTracksPurchaseAction;
import com.welleto.sdk.core.action.GetUserSubscriptionAction;
import com.welleto.sdk.core.action.IContentManageActionHandler;
import com.welleto.sdk.core.action.IGetContentActionHandler;
import com.welleto.sdk.core.action.IGetUserProfileActionHandler;
import com.welleto.sdk.core.action.NotificationSubscriptionAction;
import com.welleto.sdk.core.action.SearchAction;
import com.welleto.sdk.core.action.UpdateSubscriptionAction;
import com.welleto.sdk.core.action.UpdateUserInfoAction;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.api.auth.otp.ISMSOTPSubscriberAuthenticator;
import com.welleto.sdk.core.api.impl.GetConfig;
import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.core.client.UserCredentials;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.LanguageCache;
import com.welleto.sdk.core.exception.RBTActionNotSupported;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.CallerPlayruleDTO;
import com.welleto.sdk.data.ConfigType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.CreditsInfo;
import com.welleto.sdk.data.IContent;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.LanguageDTO;
import com.welleto.sdk.data.NotificationDTO;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.data.PriceDTO;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.RingbacklistType;
import com.welleto.sdk.data.SMPBundleTrackDTO;
import com.welleto.sdk.data.SearchType;
import com.welleto.sdk.data.TermsDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class RBTUserSession implements IRBTUserSession {

	public static final String TAG = "RBTUserSession";
	/**
	 * Both fields are public and non-final, so other code can replace them at any time. Every
	 * action started afterwards receives whatever value the field holds at that moment.
	 */
	public IConnector connector = null;
	public UserCredentials credentials = null;

	@Override
	public IConnector getConnector() {
		return connector;
	}

	@Override
	public UserCredentials getCredentails() {
		return credentials;
	}

	/**
	 * Neither argument is checked. A null connector only fails later, when a method dereferences
	 * it to get a builder, authenticator or context.
	 */
	public RBTUserSession(IConnector a_Connector,
			UserCredentials a_Credentials) {
		connector = a_Connector;
		credentials = a_Credentials;
	}

	/**
	 * Maps a content type to the action type used to look up its handler. For example,
	 * ALBUM_TRACKS gives GET_TRACKS_FROM_ALBUM, and all three TRACK_*_DETAILS types give
	 * GET_TRACK_DETAILS_BY_ID. Any type not listed, such as CHARTS or NOTIFICATION, falls to
	 * GET_TRACKS_FROM_CHART. Because this is a switch on an enum, a null a_CType throws
	 * NullPointerException instead of reaching default.
	 */
	private ERBTActionType getContentType(ContentType a_CType) {
		ERBTActionType a_ActionType = null;

		switch (a_CType) {
		case TRACKS:
			a_ActionType = ERBTActionType.GET_TRACKS_FROM_CHART;
			break;

		case ALBUM_TRACKS:
			a_ActionType = ERBTActionType.GET_TRACKS_FROM_ALBUM;
			break;

		case ARTIST_ALBUMS:
			a_ActionType = ERBTActionType.GET_ALBUM_FROM_ARTIST;
			break;

		case BUNDLE_TRACKS:
			a_ActionType = ERBTActionType.GET_TRACKS_FROM_BUNDLE;
			break;

		case GENRE:
			a_ActionType = ERBTActionType.GET_GENRE;
			break;

		case BANNERS:
			a_ActionType = ERBTActionType.GET_BANNERS;
			break;

		case CREDITS:
			a_ActionType = ERBTActionType.GET_CREDITS;
			break;

		case TRACK_MUSIC_DETAILS:
			a_ActionType = ERBTActionType.GET_TRACK_DETAILS_BY_ID;
			break;

		case TRACK_RINGBACK_DETAILS:
			a_ActionType = ERBTActionType.GET_TRACK_DETAILS_BY_ID;
			break;

		case TRACK_RINGTONE_DETAILS:
			a_ActionType = ERBTActionType.GET_TRACK_DETAILS_BY_ID;
			break;

		// Unlisted types are requested as chart tracks, not rejected.
		default:
			a_ActionType = ERBTActionType.GET_TRACKS_FROM_CHART;
			break;
		}

		return a_ActionType;
	}

	@Override
	public void getContent(String a_ContentID, ContentType a_CType,
			int a_Limit, int a_Offset, final String a_Lang,
			IContentResponseHandler<ArrayList<ITrackStore>, ContentType> a_Handler)
			throws RBTActionNotSupported {

		IGetContentActionHandler getContentActionHandler = null;
		ERBTActionType a_ActionType;

		try {
			// set type of action
			a_ActionType = getContentType(a_CType);

			SDKLog.d(TAG, "getContent a_Offset=" + a_Offset + ", "
					+ a_CType.toString(), Log.DEBUG);
			// The cast assumes the builder registered for the mapped type implements
			// IGetContentActionHandler. A ClassCastException is not caught here, because the catch
			// below only handles RBTActionNotSupported.
			getContentActionHandler = (IGetContentActionHandler) connector
					.getRBTActionBuilder(a_ActionType);

			getContentActionHandler.initiateActionCall(getConnector(), this,
					a_ContentID, a_CType, a_Limit, a_Offset, a_Lang, a_Handler);
		} catch (RBTActionNotSupported ex) {
			SDKLog.d(TAG, Logger.message(
					"Error loading relevant class for action ").append(
					ERBTActionType.GET_CONTENT).append(ex).toString(), Log.DEBUG);
			throw new RBTActionNotSupported(ERBTActionType.GET_CONTENT);
		}
	}

	/**
	 * Uses the same type mapping and handler as getContent, but delivers a single ITrackStore.
	 */
	@Override
	public void getContentDetails(String a_ContentID, ContentType a_CType,
			final String a_Lang,
			IContentResponseHandler<ITrackStore, ContentType> a_Handler)
			throws RBTActionNotSupported {
		IGetContentActionHandler getContentActionHandler = null;
		ERBTActionType a_ActionType;

		try {
			// set type of action
			a_ActionType = getContentType(a_CType);
			SDKLog.d(TAG, "getContentDetails =", Log.DEBUG);
			getContentActionHandler = (IGetContentActionHandler) connector
					.getRBTActionBuilder(a_ActionType);

			// Limit and offset are fixed at 0 for a details request.
			getContentActionHandler.initiateActionCall(getConnector(), this,
					a_ContentID, a_CType, 0, 0, a_Lang, a_Handler);
		} catch (RBTActionNotSupported ex) {
			SDKLog.d(TAG, Logger.message(
					"Error loading relevant class for action ").append(
					ERBTActionType.GET_CONTENT).append(ex).toString(), Log.DEBUG);
			// The rethrown exception carries GET_TRACKS_FROM_CHART whatever action type was
			// actually looked up.
			throw new RBTActionNotSupported(ERBTActionType.GET_TRACKS_FROM_CHART);
		}

	}

	/**
	 * Dispatches exactly like the ITrackStore overload, but the handler receives IContent items.
	 * Only the content ID, type, paging and language are forwarded to the action.
	 */
	@Override
	public void getContent(String a_Subscriber, String a_ContentID,
			ContentType a_CType, int a_Limit, int a_Offset, final String a_Lang,
			IContentResponseHandler<ArrayList<IContent>, ContentType> a_Handler)
			throws RBTActionNotSupported {

		IGetContentActionHandler getContentActionHandler = null;
		ERBTActionType a_ActionType;

		try {
			// set type of action
			a_ActionType = getContentType(a_CType);

			SDKLog.d(TAG, "getContent a_Offset=" + a_Offset + ", "
					+ ERBTActionType.GET_CONTENT, Log.DEBUG);
			getContentActionHandler = (IGetContentActionHandler) connector
					.getRBTActionBuilder(a_ActionType);

			getContentActionHandler.initiateActionCall(getConnector(), this,
					a_ContentID, a_CType, a_Limit, a_Offset, a_Lang, a_Handler);
		} catch (RBTActionNotSupported ex) {
			SDKLog.d(TAG, Logger.message(
					"Error loading relevant class for action ").append(
					ERBTActionType.GET_CONTENT).append(ex).toString(), Log.DEBUG);
			throw new RBTActionNotSupported(ERBTActionType.GET_TRACKS_FROM_CHART);
		}
	}

	@Override
	public void getCharts(String a_Subscriber, final String a_Lang,
			IContentResponseHandler<ArrayList<IContent>, ContentType> a_Handler)
			throws RBTActionNotSupported {

		// No try block here, so an RBTActionNotSupported from the builder lookup reaches the
		// caller unchanged.
		ERBTActionType a_ActionType = ERBTActionType.GET_CHARTS;
		IGetContentActionHandler getContentActionHandler = (IGetContentActionHandler) connector
				.getRBTActionBuilder(a_ActionType);

		// The subscriber value goes in the content-ID position, with the type fixed to CHARTS and
		// limit and offset fixed at 0.
		getContentActionHandler.initiateActionCall(getConnector(), this,
				a_Subscriber, ContentType.CHARTS, 0, 0, a_Lang, a_Handler);

	}

	@Override
	public void getChart(String a_Subscriber, ContentType a_CType, int a_Limit,
			int a_Offset, final String a_Lang,
			IContentResponseHandler<ArrayList<ITrackStore>, ContentType> a_Handler)
			throws RBTActionNotSupported {

		IGetContentActionHandler getContentActionHandler = null;
		ERBTActionType a_ActionType;

		try {
			// set type of action
			if (a_CType == ContentType.TRACKS || a_CType == ContentType.TAG_TRACK) {

				a_ActionType = ERBTActionType.GET_TRACKS_FROM_CHART;
				SDKLog.d(TAG, "getContent a_Offset=" + a_Offset + ", "
						+ ERBTActionType.GET_CONTENT, Log.DEBUG);
				getContentActionHandler = (IGetContentActionHandler) connector
						.getRBTActionBuilder(a_ActionType);

				getContentActionHandler.initiateActionCall(getConnector(),
						this, a_Subscriber, a_CType, a_Limit, a_Offset, a_Lang,
						a_Handler);
			}
		} catch (RBTActionNotSupported ex) {
			SDKLog.d(TAG, Logger.message(
					"Error loading relevant class for action ").append(
					ERBTActionType.GET_CONTENT).append(ex).toString(), Log.DEBUG);
			throw new RBTActionNotSupported(ERBTActionType.GET_TRACKS_FROM_CHART);
		}
	}

	@Override
	public boolean isActionSupported(ERBTActionType a_Action) {
		return connector.isActionSupported(a_Action);
	}

	@Override
	public void login(String a_MSISDN, String a_Provider, String a_Token,
			IUIResponseHandler<Response> a_Callback) {
		// The default authenticator must be an ISMSOTPSubscriberAuthenticator, or this cast throws
		// before any argument is checked.
		ISMSOTPSubscriberAuthenticator authenticator = (ISMSOTPSubscriberAuthenticator) connector
				.getDefaultAuthenticator();

		// A number with no token starts OTP registration, and a number with a token verifies it. A
		// null MSISDN is reported as a failure through the callback instead of being thrown. For
		// example, ("555", p, null) registers, while ("555", p, "1234") verifies.
		if (a_Token == null && a_MSISDN != null) {
			authenticator.registerUser(a_MSISDN, a_Callback);
		} else if (a_Token != null && a_MSISDN != null) {
			authenticator.verifyUser(a_MSISDN, a_Provider, a_Token, a_Callback);
		} else {
			Logger.failure("MSISDN or OTP is null", a_Callback);
		}
	}

	/**
	 * will initiate OTP generation for subscription
	 * 
	 * @param a_Subscriber
	 *            , MSISDN of user for which to generate otp
	 * @param a_Callback
	 *            , will provide {@link Response} to {@link IUIResponseHandler}
	 */
	@Override
	public void generateOneTimePassword(String a_Subscriber,
			IUIResponseHandler<Response> a_Callback) {
		// The authenticator is fetched and cast before the null check, so a cast failure surfaces
		// even for a null subscriber.
		ISMSOTPSubscriberAuthenticator authenticator = (ISMSOTPSubscriberAuthenticator) connector
				.getDefaultAuthenticator();
		if (a_Subscriber != null) {
			authenticator.registerUser(a_Subscriber, a_Callback);
		} else {
			Logger.failure("MSISDN is null", a_Callback);
		}
	}

	/**
	 * Replaces the credentials for every later action started from this session; no request
	 * already in flight is touched.
	 */
	@Override
	public void setCredentials(UserCredentials a_Credentials) {
		credentials = a_Credentials;
	}

	@Override
	public void validateOneTimePassword(String a_Subscriber, String a_Provider,
			String a_Token, IUIResponseHandler<Response> a_Callback) {
		ISMSOTPSubscriberAuthenticator authenticator = (ISMSOTPSubscriberAuthenticator) connector
				.getDefaultAuthenticator();
		// Both the token and the subscriber must be non-null; otherwise failure is reported
		// through the callback and nothing is sent.
		if (a_Token != null && a_Subscriber != null) {
			authenticator.verifyUser(a_Subscriber, a_Provider, a_Token,
					a_Callback);
		} else {
			Logger.failure("MSISDN or OTP is null", a_Callback);
		}
	}

	@Override
	public void getAuthenticationToken(String a_Subscriber,
			IUIResponseHandler<Response> a_Callback) {
		// Only the connector is passed; this action does not receive the session.
		new GetTokenAction().initiateGetTokenCall(connector, a_Subscriber,
				a_Callback);
	}

	@Override
	public ArrayList<ERBTActionType> getSupportedActions() {
		// Returns null, not an empty list, so callers must check for null before iterating.
		return null;
	}

	@Override
	public void subscribeNotification(final String subscriber,
			IUIResponseHandler<String> a_Callback) {

		// The session itself is passed so the action can read the connector and credentials it
		// needs.
		new NotificationSubscriptionAction()
				.initiateNotificationSubscriptionActionCall(connector, this,
						subscriber, a_Callback);

	}

	@Override
	public void getUserSubscription(CacheCriteriaType a_CriteriaType,
			IUIResponseHandler<ArrayList<UserSubscriptionDTO>> a_Callback) {
		// The subscription actions below take their arguments in different orders. For example,
		// the allowed and catalog actions put the cache criteria first, while this one puts the
		// connector first, so check each signature when editing.
		new GetUserSubscriptionAction().initiateUserSubscriptionCall(connector,
				this, a_CriteriaType, a_Callback);
	}

	@Override
	public void getAllowedSubscriptions(CacheCriteriaType a_CriteriaType,
			String a_ChargeClass,
			IUIResponseHandler<ArrayList<UserSubscriptionDTO>> a_Callback) {
		new GetAllowedSubscriptionAction().initiateUserSubscriptionCall(
				a_CriteriaType, connector, this, a_ChargeClass, a_Callback);
	}

	@Override
	public void getPrice(CacheCriteriaType a_CriteriaType,
			String subscription_type, IUIResponseHandler<PriceDTO> a_Callback) {
		// The subscription_type string chooses which catalog price is fetched; the result comes
		// back as a single PriceDTO.
		new GetCatalogSubscriptionAction().initiateUserSubscriptionCall(
				a_CriteriaType, connector, this, subscription_type, a_Callback);

	}

	@Override
	public void createSubscription(UserSubscriptionDTO subscriptionDTO,
			IUIResponseHandler<UserSubscriptionDTO> a_Callback) {
		new CreateSubscriptionAction().initiateCreateSubscriptionActionCall(
				connector, this, subscriptionDTO, a_Callback);
	}

	@Override
	public void unsubscribe(UserSubscriptionDTO subscriptionDTO,
			IUIResponseHandler<UserSubscriptionDTO> a_Callback) {
		// Unsubscribing goes through the update action with the given DTO; no separate delete
		// action is used.
		new UpdateSubscriptionAction().initiateUpdateSubscriptionActionCall(
				connector, this, subscriptionDTO, a_Callback);

	}

	@Override
	public void getUserNotification(CacheCriteriaType a_CriteriaType,
			String subscriber,
			IContentResponseHandler<ArrayList<NotificationDTO>, ContentType> a_Callback) {

		// Limit 100, offset 0 and language "en" are fixed here, so callers cannot page through
		// notifications or choose a language.
		new GetNotificationAction().initiateCallGetNotification(connector,
				this, subscriber, ContentType.NOTIFICATION, 100, 0, "en",
				a_CriteriaType, a_Callback);

	}

	@Override
	public void getUserProfile(CacheCriteriaType a_CriteriaType,
			IUserProfileResponseHandler<IUserProfile> a_Callback)
			throws RBTActionNotSupported {
		IGetUserProfileActionHandler userProfActionHandler = null;
		ERBTActionType a_ActionType;
		// Unlike getContent, this catches every Exception, including a ClassCastException from the
		// cast. Any such failure becomes RBTActionNotSupported tagged SUBSCRIBER_INFO.
		try {
			a_ActionType = ERBTActionType.SUBSCRIBER_INFO;
			userProfActionHandler = (IGetUserProfileActionHandler) connector
					.getRBTActionBuilder(a_ActionType);
			userProfActionHandler.initiateActionCall(getConnector(), this,
					a_CriteriaType, a_Callback);
		} catch (Exception ex) {
			SDKLog.d(TAG, Logger.message(
					"Error loading relevant class for action ").append(
					ERBTActionType.SUBSCRIBER_INFO).append(ex).toString(), Log.DEBUG);
			throw new RBTActionNotSupported(ERBTActionType.SUBSCRIBER_INFO);
		}

	}

	@Override
	public void updateUserProfile(String a_Name, String a_Value,
			IUserProfileResponseHandler<IUserProfile> a_Callback)
			throws RBTActionNotSupported {
		// The name/value pair is handed to the action unchanged. Any exception thrown while
		// starting the call is reported as SUBSCRIBER_INFO not supported.
		try {
			new UpdateUserInfoAction().initiateUpdateUserInfoCall(
					getConnector(), a_Name, a_Value, this, a_Callback);
		} catch (Exception ex) {
			SDKLog.d(TAG, Logger.message(
					"Error loading relevant class for action ").append(
					ERBTActionType.SUBSCRIBER_INFO).append(ex).toString(), Log.DEBUG);
			throw new RBTActionNotSupported(ERBTActionType.SUBSCRIBER_INFO);
		}
	}

	@Override
	public void getCredits(CacheCriteriaType a_CriteriaType,
			IUIResponseHandler<CreditsInfo> a_Callback) {
		// Credit info is delivered only through a_Callback, according to the given cache criteria.
		new GetCreditsAction().initiateActionCall(a_CriteriaType, connector,
				this, a_Callback);
	}

	@Override
	public void getConfig(ConfigType a_ConfigType,
			CacheCriteriaType a_CacheCriteria,
			IUIResponseHandler<TermsDTO> a_Callback) {
		// A null config type is reported as a failure through the callback. Otherwise the key
		// comes from the enum's toString.
		if (a_ConfigType != null) {
			// privacy is requested with the terms key
			if (a_ConfigType == ConfigType.privacy) {
				// The trailing flag is true only for privacy. For example, privacy sends the key
				// terms with true, and terms sends the key terms with false; that flag is what
				// tells the two requests apart.
				new GetConfig(connector, null, ConfigType.terms.toString(),
						a_Callback).getConfig(a_CacheCriteria, true);
			} else {
				new GetConfig(connector, null, a_ConfigType.toString(),
						a_Callback).getConfig(a_CacheCriteria, false);
			}
		} else {
			Logger.failure("ConfigType param is null", a_Callback);
		}
	}

	@Override
	public void getRBTList(RingbacklistType lType,
			CacheCriteriaType a_CriteriaType,
			IUIResponseHandler<ArrayList<RingbackTrackDTO>> a_Callback) {
		// The list type and cache criteria go to the action ahead of the connector and session.
		new GetPurchasedRingbacksAction().initiateActionCall(lType,
				a_CriteriaType, connector, this, a_Callback);
	}

	@Override
	public void getListPlayrule(CacheCriteriaType a_CriteriaType, int offSet,
			int size, IUIResponseHandler<ArrayList<PlayTrackDTO>> a_Callback) {
	}

	@Override
	public void getTracksPurchaseDetails(final TrackStoreDTO a_TrackStore,
			IUIResponseHandler<ArrayList<TrackStoreDTO>> a_Callback) {
		// The purchase options for the given track are returned as a list of TrackStoreDTO through
		// the callback.
		new GetTracksPurchaseAction().initiateActionCall(connector, this,
				a_TrackStore, a_Callback);
	}

	@Override
	public void getBundleTracksPurchaseDetails(
			final SMPBundleTrackDTO a_BundleTrack,
			IUIResponseHandler<ArrayList<TrackStoreDTO>> a_Callback) {
		// Handles a bundle the same way track purchase details are handled, with results in the
		// same TrackStoreDTO list form.
		new GetBundlePurchaseAction().initiateActionCall(connector, this,
				a_BundleTrack, a_Callback);
	}

	@Override
	public void setPlayrule(String a_SongCode, PlayruleType lType,
			IUIResponseHandler<Response> a_Callback)
			throws RBTActionNotSupported {
		// Any exception while starting the set call becomes RBTActionNotSupported tagged
		// SET_DEFAULT_RBT.
		try {
			new GetSetRBTAction().initiateSetRBTActionCall(getConnector(),
					this, a_SongCode, lType, a_Callback);
		} catch (Exception ex) {
			SDKLog.d(TAG, Logger.message(
					" Error loading relevant class for action ").append(
					ERBTActionType.SET_DEFAULT_RBT).append(ex).toString(), Log.DEBUG);
			throw new RBTActionNotSupported(ERBTActionType.SET_DEFAULT_RBT);
		}
	}

	@Override
	public void removePlayrule(String a_SongCode, PlayruleType lType,
			IUIResponseHandler<Response> a_Callback)
			throws RBTActionNotSupported {
		// Takes the same song code and playrule type as setPlayrule. Failures are also tagged
		// SET_DEFAULT_RBT.
		try {
			new GetRemoveRBTAction().initiateSetRBTActionCall(getConnector(),
					this, a_SongCode, lType, a_Callback);
		} catch (Exception ex) {
			SDKLog.d(TAG, Logger.message(
					" Error loading relevant class for action ").append(
					ERBTActionType.SET_DEFAULT_RBT).append(ex).toString(), Log.DEBUG);
			throw new RBTActionNotSupported(ERBTActionType.SET_DEFAULT_RBT);
		}
	}

	@Override
	public void setConatctPlayrule(AddCallerDTO callerDTO, String a_SongCode,
			PlayruleType lType, IUIResponseHandler<Response> a_Callback)
			throws RBTActionNotSupported {
		// Passes the caller DTO along with the song code, so the rule applies to the callers it
		// describes. Failures are reported as SET_DEFAULT_RBT.
		try {
			new AddCallerSettingsAction().initiateActionCall(getConnector(),
					this, callerDTO, a_SongCode, lType, a_Callback);
		} catch (Exception ex) {
			SDKLog.d(TAG, Logger.message(
					" Error loading relevant class for action ").append(
					ERBTActionType.SET_DEFAULT_RBT).append(ex).toString(), Log.DEBUG);
			throw new RBTActionNotSupported(ERBTActionType.SET_DEFAULT_RBT);
		}
	}

	@Override
	public void getPlayrules(CacheCriteriaType a_CacheCriteria,
			IUIResponseHandler<ArrayList<PlayTrackDTO>> a_Callback) {
		// ONLY_LIVE is always passed, so the caller's a_CacheCriteria has no effect on this
		// request.
		new GetPlayrulesUpdatedAction().initiateActionCall(
				CacheCriteriaType.ONLY_LIVE, connector, this, a_Callback);
	}

	@Override
	public void getCallersPlayrules(CacheCriteriaType a_CacheCriteria,
			IUIResponseHandler<ArrayList<CallerPlayruleDTO>> a_Callback) {
		// As with getPlayrules, ONLY_LIVE is always used whatever criteria the caller gives.
		new GetCallerPlayrulesAction().initiateActionCall(
				CacheCriteriaType.ONLY_LIVE, connector, this, a_Callback);
	}

	@Override
	public void deletePlayrule(final PlayruleType a_CallerId,
			IUIResponseHandler<Response> a_Callback)
			throws RBTActionNotSupported {
		try {
			// Any exception while starting the delete becomes RBTActionNotSupported tagged
			// DELETE_PLAYRULE.
			new DeletePlayruleAction().initiateActionDeletePlayruleCall(
					getConnector(), this, a_CallerId, a_Callback);
		} catch (Exception ex) {
			SDKLog.d(TAG, Logger.message(
					" Error loading relevant class for action ").append(
					ERBTActionType.DELETE_PLAYRULE).append(ex).toString(), Log.DEBUG);
			throw new RBTActionNotSupported(ERBTActionType.DELETE_PLAYRULE);
		}
	}

	@Override
	public void manageConfiguration(ArrayList<LanguageDTO> a_LanguageDTOs,
			CacheCriteriaType a_CacheCriteria,
			IUIResponseHandler<ArrayList<LanguageDTO>> a_Callback) {
		// With a non-null list, the languages are written to a LanguageCache using the connector's
		// application context, and a_Callback is never called. With null, the app config is
		// fetched through GetAppConfigAction, which reports to the callback using the given cache
		// criteria.
		if (a_LanguageDTOs != null) {
			LanguageCache lCache = new LanguageCache();

			lCache.updateLanguages(getConnector().getApplicationContext(),
					a_LanguageDTOs);
		} else {
			new GetAppConfigAction().initiateAppConfigCall(a_CacheCriteria,
					getConnector(), this, a_Callback);
		}

	}

	@Override
	public void manageSongActions(ERBTActionType a_ActionType, String a_CallerId,
			boolean a_ActionFlag,
			IUIResponseHandler<Response> a_Callback)
			throws RBTActionNotSupported {
		try {
			// The caller chooses the action type, and its builder must implement
			// IContentManageActionHandler. A lookup failure or a wrong handler type is rethrown as
			// SET_DEFAULT_RBT, not as the requested type.
			IContentManageActionHandler getContentActionHandler = (IContentManageActionHandler) connector
					.getRBTActionBuilder(a_ActionType);
			getContentActionHandler.initiateActionCall(getConnector(), this,
					a_CallerId, a_ActionFlag, a_Callback);
		} catch (Exception ex) {
			SDKLog.d(TAG, Logger.message(
					" Error loading relevant class for action ").append(
					ERBTActionType.SET_DEFAULT_RBT).append(ex).toString(), Log.DEBUG);
			throw new RBTActionNotSupported(ERBTActionType.SET_DEFAULT_RBT);
		}
	}

	@Override
	public void search(String a_SearchText, SearchType a_SearchType,
			int a_Offset, int a_Limit, final String a_Lang,
			IContentResponseHandler<ArrayList<ITrackStore>, ContentType> a_Callback) {
		// The content type is always CHART, and the search type is passed separately. This method
		// takes offset before limit, while getContent takes limit before offset.
		new SearchAction().initiateSearchActionCall(getConnector(), this,
				a_SearchText, ContentType.CHART, a_Offset, a_Limit,
				a_Lang, a_SearchType, a_Callback);

	}

	@Override
	public void searchSuggestion(String tempSearchText,
			final String a_Subscriber, int offSet, int size,
			final String a_Lang,
			IContentResponseHandler<ArrayList<String>, ContentType> a_Callback) {

		// The subscriber goes before the search text in this call, the reverse of this method's
		// own parameter order. Offset and size are passed through unchanged.
		new GetSearchSuggestionAction().initiateSearchActionCall(
				getConnector(), this, a_Subscriber, tempSearchText, offSet,
				size, a_Lang, a_Callback);
	}

}
