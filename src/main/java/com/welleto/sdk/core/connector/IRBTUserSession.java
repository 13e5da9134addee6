package com.welleto.sdk.core.connector;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.core.client.UserCredentials;
import com.welleto.sdk.core.connector.param.ERBTActionType;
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

import java.util.ArrayList;

/**
 * When the client of the SDK would like to perform any operation related to the
 * operator or partner the client needs to call the relevant community API on
 * this object instance.
 * <p/>
 * Each connector object will be configured with the user credentials and along
 * with the relevant configurations. The SDK will only expose the {@link IConnector} object
 * to the client. The {@link IConnector} object will expose this object.
 * 
 * <p/>
 * At any given point in time this object instance will be associated with one
 * of the {@link UserCredentials} object. The operations specific to the operator
 * or the partner will not be allowed if the connectorSession has a {@link UserCredentials}
 * object associated with the anonymous user. 
 * 
 * After the configuration of the connector object the anonymous user credentials has to be updated into
 * this object via the {@link #setCredentials(UserCredentials)} method.
 * 
 * 
 */
public interface IRBTUserSession {
	
	/**
	 * configuration of the html links and video links
	 * @param configType
	 * @param cacheCriteriaType
	 * @param iUIResponseHandler
	 */
	void getConfig(ConfigType configType,
			CacheCriteriaType cacheCriteriaType,
			IUIResponseHandler<TermsDTO> iUIResponseHandler) throws RBTActionNotSupported;
	
	/**
	 * Returns the connector this session belongs to.
	 * @return
	 */
	IConnector getConnector();
	
	/**
	 * Search content based on Track name or Artists name etc...
	 * @param searchText
	 * @param searchBasedOnType
	 * @param StartIndex
	 * @param Count
	 * @param selectedLanguage
	 * @param iContentResponseHandler
	 */
	public void search(
			String searchText,
			SearchType searchBasedOnType,
			final int StartIndex, 
			final int Count,
			String selectedLanguage,
			IContentResponseHandler<ArrayList<ITrackStore>, ContentType> iContentResponseHandler) throws RBTActionNotSupported;
	
	/**
	 * Results reach the handler as plain strings rather than track objects. Like search, this
	 * method is declared to throw RBTActionNotSupported.
	 */
	public void searchSuggestion(String text, String Tracks, int i, int count, 
			String admin,
			final IContentResponseHandler<ArrayList<String>,ContentType> iContentResponseHandler) throws RBTActionNotSupported;
	
	/**
	 * Per the class contract, operator or partner operations are refused while these credentials
	 * belong to the anonymous user.
	 */
	public UserCredentials getCredentails();
	/**
	 * Per the class contract, anonymous credentials are set here after the connector is
	 * configured, and the session holds one credentials object at a time.
	 */
	public void setCredentials(UserCredentials userCredentials);

	/**
	 * Returns the whole charts category like Global, New popular, Obdme, Caller choice etc. But if categoryName mentioned then it should send back the particular category chart
	 * @param selectedLanguage
	 * @param categoryName
	 * @param iContentResponseHandler
	 */
	public void getCharts(
			String selectedLanguage,
			String categoryName, 
			IContentResponseHandler<ArrayList<IContent>, ContentType> iContentResponseHandler) throws RBTActionNotSupported;
	
	/**
	 * Returns the actual charts according to the chart name and the content type. The popular type may be star, Album.
	 * @param chartName
	 * @param contentType
	 * @param startIndex
	 * @param count
	 * @param selectedLanguage
	 * @param iContentResponseHandler
	 */
	
	public void getChart(String chartName,
			ContentType contentType, int startIndex,
			int count, String selectedLanguage,
			IContentResponseHandler<ArrayList<ITrackStore>, ContentType> iContentResponseHandler) throws RBTActionNotSupported;
	
	/**
	 * 
	 * @param contentId
	 * @param contentType
	 * @param startIndex
	 * @param count
	 * @param selectedLanguage
	 * @param iContentResponseHandler
	 */
	
	public void getContent(
			String contentId, 
			ContentType contentType,
			int startIndex,
			int count,
			String selectedLanguage,
			IContentResponseHandler<ArrayList<ITrackStore>, ContentType> iContentResponseHandler) throws RBTActionNotSupported;
	
	/**
	 * This overload also takes elementId and delivers IContent items instead of ITrackStore, so
	 * the handler type decides which getContent is meant.
	 */
	public void getContent(
			String contentId,
            String elementId,
			ContentType contentType,
			int startIndex,
			int count, String selectedLanguage,
			IContentResponseHandler<ArrayList<IContent>, ContentType> iContentResponseHandler) throws RBTActionNotSupported;
	
	/**
	 * The handler receives a single ITrackStore, not a list.
	 */
	public void getContentDetails(
			String contentId,
			ContentType contentType, String selectedLanguage,
			IContentResponseHandler<ITrackStore, ContentType> iContentResponseHandler) throws RBTActionNotSupported;
	
	/**
	 * Starts from one track. The next method starts from a bundle, and both deliver a list of
	 * TrackStoreDTO.
	 */
	public void getTracksPurchaseDetails(TrackStoreDTO songStoreDTO,
			IUIResponseHandler<ArrayList<TrackStoreDTO>> iUIResponseHandler) throws RBTActionNotSupported;

	public void getBundleTracksPurchaseDetails(SMPBundleTrackDTO bundleTrack,
			IUIResponseHandler<ArrayList<TrackStoreDTO>> iUIResponseHandler) throws RBTActionNotSupported;
	/**
	 * Returns the user meta information like name, address, etc
	 * @param cacheCriteria
	 * @param iUserProfileResponseHandler
	 */
	public void getUserProfile(CacheCriteriaType cacheCriteria,
			IUserProfileResponseHandler<IUserProfile> iUserProfileResponseHandler) throws RBTActionNotSupported;
	
	/**
	 * Update the user information
	 * 
	 * @param wompAuthToken
	 * @param language
	 * @param iUserProfileResponseHandler
	 * @throws RBTActionNotSupported 
	 */
	public void updateUserProfile(String wompAuthToken, String language,
			IUserProfileResponseHandler<IUserProfile> iUserProfileResponseHandler) throws RBTActionNotSupported;
	
	//LOGIN AND OTP HANDLER
	public void login(String userName, String password, String appId,
			IUIResponseHandler<Response> iUIResponseHandler) throws RBTActionNotSupported;

	/**
	 * Neither OTP method declares RBTActionNotSupported, so an implementation cannot report a
	 * missing action through that checked exception.
	 */
	public void generateOneTimePassword( 
			String phoneNumber, 
			IUIResponseHandler<Response> iUIResponseHandler);
	 
	/**
	 * Validates the authentication token received over SMS
	 * @param onetimePassword
	 * @param phoneNumber
	 * @param appId
	 * @param iUIResponseHandler
	 */
	public void validateOneTimePassword(
			String onetimePassword, 
			String phoneNumber,
			String appId,
			IUIResponseHandler<Response> iUIResponseHandler);

	/**
	 * Unlike the OTP methods above, this one declares RBTActionNotSupported.
	 */
	public void getAuthenticationToken(String appId, 
			IUIResponseHandler<Response> iUIResponseHandler) throws RBTActionNotSupported;

	/**Manages the configuration of a publisher*/
	public void manageConfiguration(ArrayList<LanguageDTO> languageDTOs,
			CacheCriteriaType cacheCriteria,
			IUIResponseHandler<ArrayList<LanguageDTO>> iUIResponseHandler);

	//RBT HANDLER
	/**
	 * @param cacheCriteria 
	 * @param statusType
	 * @param iContentResponseHandler
	 */
	public void getUserNotification(CacheCriteriaType cacheCriteria,
			String statusType,
			IContentResponseHandler<ArrayList<NotificationDTO>, ContentType> iContentResponseHandler) throws RBTActionNotSupported;

	/**
	 * 
	 * @param notificationStatus
	 * @param iUIResponseHandler
	 */
	public void subscribeNotification(String notificationStatus,
			IUIResponseHandler<String> iUIResponseHandler) throws RBTActionNotSupported;
	
	//---Credit---
	/**
	 * @param cacheCriteria 
	 * @param iUIResponseHandler
	 */
	public void getCredits(
			CacheCriteriaType cacheCriteria, 
			IUIResponseHandler<CreditsInfo> iUIResponseHandler) throws RBTActionNotSupported;
	//--subscription--
	/**
	 * @param userSubscription
	 * @param iUIResponseHandler
	 */
	public void createSubscription(
			UserSubscriptionDTO userSubscription,
			IUIResponseHandler<UserSubscriptionDTO> iUIResponseHandler) throws RBTActionNotSupported;

	/**
	 * @param iAddCallerDTO
	 * @param callerId
	 * @param wompCallerType
	 * @param iUIResponseHandler
	 */
	@SuppressWarnings("rawtypes")
	public void setConatctPlayrule(
			AddCallerDTO iAddCallerDTO,
			String callerId,
			PlayruleType wompCallerType,
			IUIResponseHandler<Response> iUIResponseHandler) throws RBTActionNotSupported;

	/**
	 * 
	 * @param callerId
	 * @param wompPlayruleType
	 * @param iUIResponseHandler
	 */
	public void setPlayrule(
			String callerId,
			PlayruleType wompPlayruleType,
			IUIResponseHandler<Response> iUIResponseHandler) throws RBTActionNotSupported;

    /**
     * Delivers CallerPlayruleDTO items, a different type from the PlayTrackDTO lists of
     * getPlayrules and getListPlayrule.
     */
    public void getCallersPlayrules(
            CacheCriteriaType cacheCriteria,
            IUIResponseHandler<ArrayList<CallerPlayruleDTO>> iUIResponseHandler) throws RBTActionNotSupported;

	//---RBT List---
	public void getAllowedSubscriptions(CacheCriteriaType cacheCriteria, String rbtType,
										IUIResponseHandler<ArrayList<UserSubscriptionDTO>> iUIResponseHandler);

	/**
	 * Neither subscription lookup declares RBTActionNotSupported. Any failure has to reach the
	 * caller through the handler or an unchecked exception.
	 */
	public void getUserSubscription(CacheCriteriaType cacheCriteria,
			IUIResponseHandler<ArrayList<UserSubscriptionDTO>> iUIResponseHandler);

	/**
	 * Lets a caller test an action before calling a method declared to throw
	 * RBTActionNotSupported.
	 */
	public boolean isActionSupported(ERBTActionType actionType);

	/**
	 * The result arrives as RingbackTrackDTO items through the handler, not as a return value.
	 */
	public void getRBTList(RingbacklistType listType,
						   CacheCriteriaType cacheCriteria, 
						   IUIResponseHandler<ArrayList<RingbackTrackDTO>> iUIResponseHandler) throws RBTActionNotSupported;
	/**
	 * 
	 * @param songActionType
	 * @param songId
	 * @param active false if object stored on the server in inactivated state.
	 * @param iUIResponseHandler
	 */
	public  void manageSongActions(
			ERBTActionType songActionType,
			String songId,
			boolean active,
			IUIResponseHandler<Response> iUIResponseHandler) throws RBTActionNotSupported;

	/**
	 * Get the price associated with the given track and the current user context.
	 * @param cacheCriteria
	 * @param trackId
	 * @param iUIResponseHandler
	 */
	public void getPrice (CacheCriteriaType cacheCriteria, 
							String trackId, 
							IUIResponseHandler<PriceDTO> iUIResponseHandler);
	
	/**
	 * 
	 * @param playRuleType the type of playrule to be removed from the given callerId.
	 * @param callerId the callerId from which the given playrule should be removed.
	 * @param iUIResponseHandler the response handler for the having the response.
	 * @throws RBTActionNotSupported 
	 */
	public void removePlayrule(String callerId, 
			PlayruleType playRuleType,
			IUIResponseHandler<Response> iUIResponseHandler) throws RBTActionNotSupported;

	/**
	 * Gets the users video and audio playrules.
	 * 
	 * @param cacheCriteria
	 * @param iUIResponseHandler
	 */
	void getPlayrules(
			CacheCriteriaType cacheCriteria,
			IUIResponseHandler<ArrayList<PlayTrackDTO>> iUIResponseHandler);
	
	/**
	 * Gets the list of playrules based on the cache.
	 * @param cacheCriteria
	 * @param startIndex
	 * @param count
	 * @param iUIResponseHandler
	 */
	public void getListPlayrule(
	  						CacheCriteriaType cacheCriteria,
							int startIndex,
							int count,
							IUIResponseHandler<ArrayList<PlayTrackDTO>> iUIResponseHandler);
	
	/**
	 * API to delete the playrule 
	 * @param playruleType
	 * @param iUIResponseHandler
	 */
	public void deletePlayrule(PlayruleType playruleType,
			IUIResponseHandler<Response> iUIResponseHandler) throws RBTActionNotSupported;
	
	/**
	 * 
	 * @param subscriptionDTO
	 * @param iUIResponseHandler
	 */
	public void unsubscribe(
			UserSubscriptionDTO subscriptionDTO,
			IUIResponseHandler<UserSubscriptionDTO> iUIResponseHandler) throws RBTActionNotSupported;

	/**
	 * Returns the supported keys on the connector.
	 * 
	 * @return
	 */
	public ArrayList<ERBTActionType> getSupportedActions();


}
