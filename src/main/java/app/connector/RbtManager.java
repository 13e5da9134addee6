/*
 * Wraps the RBT client SDK for the app. initialize builds the IConnector and its user session, and
 * most other methods fetch the connector's current session and forward a request to it. Many of
 * them place an anonymous IUIResponseHandler between the SDK and the caller's handler, which logs
 * failures through Logger before passing them on. Many also turn a synchronously thrown
 * RBTActionNotSupported into an RBTConnectorException sent to that same handler. The context,
 * connector and userSession fields are public and shared: login, LoginTokenHandler and
 * OtpLoginHandler reassign userSession after refreshing the connector's session.
 */
package app.connector;

import android.util.Log;
import android.content.Context;

import app.util.Logger;
import com.welleto.express.connector.exception.ConnectorException;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.RBTClientSDK;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.GenresCache;
import com.welleto.sdk.core.db.LanguageCache;
import com.welleto.sdk.core.db.SDKParamCache;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.InitilizationFailureException;
import com.welleto.sdk.core.exception.OperatorNotSupportedException;
import com.welleto.sdk.core.exception.RBTActionNotSupported;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.exception.RBTServiceException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.CallerPlayruleDTO;
import com.welleto.sdk.data.ConfigType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.CreditsInfo;
import com.welleto.sdk.data.IContent;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.ImageSize;
import com.welleto.sdk.data.NotificationDTO;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.RingbacklistType;
import com.welleto.sdk.data.SMPBundleTrackDTO;
import com.welleto.sdk.data.SearchType;
import com.welleto.sdk.data.TermsDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

/**
 * The Class RBTManager.
 */
public class RbtManager {

    /**
     * The context.
     */
    public Context context = null;

    /**
     * The connector.
     */
    public IConnector connector;

    /**
     * The session.
     */
    public IRBTUserSession userSession;

    /**
     * Must run before the other methods, because getUserSession and the language and genre lookups
     * all dereference connector, and connector stays null if initSDK throws. This method returns
     * normally even when setup fails, since both SDK exceptions are only printed or logged, so
     * check connector before relying on it.
     */
    public void initialize(Context context) {
        // Stored before SDK setup, so hasGcmToken and getCreditsCount still have a context even if
        // setup fails.
        this.context = context;
        try {
            connector = RBTClientSDK.getInstance(context).getRBTClient()
                    .initSDK();
            // The session is created on the connector and then read back. userSession keeps that
            // reference until a login path replaces it.
            connector.initRBTUserSession();
            userSession = connector.getRBTUserSession();

        } catch (OperatorNotSupportedException nspe) {
            nspe.printStackTrace();
        } catch (InitilizationFailureException e) {
            SDKLog.d("SDKConfig.java.initSDKConfig()",
                    "SDKConfig : RBT SDK Initilization failure" + e, Log.DEBUG);

        }
    }

    /**
     * Requests credit info with the given cache criteria through the current session. With no
     * session nothing is sent and handler never gets a callback. Otherwise the reply passes
     * straight through to handler.
     */
    public void getCredits2(CacheCriteriaType cacheCriteria,
                            final IUIResponseHandler<CreditsInfo> handler) {
        String msg = "got calling getCreditList --->" + cacheCriteria;
        if (getUserSession() != null) {
            try {

                getUserSession().getCredits(cacheCriteria,
                        new IUIResponseHandler<CreditsInfo>() {

                            @Override
                            public void handleProgress(int progress) {

                            }

                            @Override
                            public void handleResponse(CreditsInfo creditInfo) {

                                handler.handleResponse(creditInfo);
                            }

                            @Override
                            public void handleException(RBTConnectorException exception) {
                                // Each wrapper in this class logs under a method label before
                                // forwarding, so SDK failures reach the app log even if the
                                // caller's handler ignores them.
                                Logger.logError(exception,
                                        Logger.message("getCredits handleException "));
                                handler.handleException(exception);
                            }
                        });
            } catch (RBTActionNotSupported e) {
                e.printStackTrace();
                // The SDK throws RBTActionNotSupported synchronously. Converting it means the
                // caller sees this failure through handleException too, with the message and code
                // copied across.
                handler.handleException(new RBTConnectorException(e
                        .getMessage(), e.getCode()));
            }
        }
    }

    /**
     * Reads the cached GCM token using the context saved by initialize. Returns true only when the
     * token is non-null and non-empty.
     */
    public boolean hasGcmToken() {
        UserProfileCache userProfileCache = new UserProfileCache();

        String token = userProfileCache.getGCMToken(this.context);
        if (token != null && !token.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Applies a playrule of the given type to promoId through the current session. The reply is
     * relayed unchanged, and errors are logged before they reach handler.
     */
    public void setPlayrule2(String promoId, PlayruleType type,
                             final IUIResponseHandler<Response> handler) {
        try {
            getUserSession().setPlayrule(promoId, type,
                    new IUIResponseHandler<Response>() {

                        @Override
                        public void handleProgress(int progress) {

                        }

                        @Override
                        public void handleResponse(Response response) {

                            handler.handleResponse(response);
                        }

                        @Override
                        public void handleException(RBTConnectorException exception) {
                            Logger.logError(exception,
                                    Logger.message("setPlayrules handleException "));
                            handler.handleException(exception);
                        }
                    });
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
            handler.handleException(new RBTConnectorException(e
                    .getMessage(), e.getCode()));
        }
    }

    /**
     * Gets the current user session from the connector.
     *
     * @return the user session
     */
    public final IRBTUserSession getUserSession() {
        // Reads the connector's session on every call rather than the userSession field, so it
        // reflects the latest initRBTUserSession. It throws NullPointerException if initialize
        // never set connector, and callers that invoke a session method on the result without
        // checking for null need a session to exist.
        return connector.getRBTUserSession();
    }

    /**
     * Fetches a window of content through the session, filtered by the app's cached language
     * string. The SDK takes the arguments in the order sort, contentType, start, limit, which
     * differs from this method's own parameter order. Results and SDK errors go straight to
     * responseHandler, and only RBTActionNotSupported is converted here, through handelException.
     */
    public void getTracksList(int start, ImageSize size,
                              ContentType contentType, String sort, int limit,
                              IContentResponseHandler<ArrayList<ITrackStore>, ContentType> responseHandler) {

        // With no session the request is skipped and responseHandler gets no callback.
        if (getUserSession() != null) {
            IRBTUserSession client = getUserSession();
            try {
                String msg = "got inside BrowsingContentManagement.getTracksList--> "
                        + limit;
                LanguageCache languageCache = new LanguageCache();

                client.getContent(sort, contentType, start, limit,
                        languageCache.getLanguageString(connector
                                .getApplicationContext()), responseHandler);
            } catch (RBTActionNotSupported e) {
                e.printStackTrace();
                responseHandler.handelException(new RBTConnectorException(e.getMessage(), e.getCode()));
            }
        }
    }

    /**
     * Sends an AUTO_RENEW song action for promoId, with isRenew as the action's boolean.
     * add2Shuffle uses the same manageSongActions call with a different action type.
     */
    public void manageAutoRenew(String promoId, boolean isRenew,
                                final IUIResponseHandler<Response> handler) {
        try {
            getUserSession().manageSongActions(ERBTActionType.AUTO_RENEW,
                    promoId, isRenew, new IUIResponseHandler<Response>() {

                        @Override
                        public void handleProgress(int progress) {

                        }

                        @Override
                        public void handleResponse(Response response) {

                            handler.handleResponse(response);
                        }

                        @Override
                        public void handleException(RBTConnectorException exception) {

                            Logger.logError(exception,
                                    Logger.message("manageAutoRenew handleException "));
                            handler.handleException(exception);
                        }
                    });
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
            handler.handleException(new RBTConnectorException(e
                    .getMessage(), e.getCode()));
        }
    }



    /**
     * Hands unSubscriptionHandler directly to the SDK, so no logging wrapper sits in between. If
     * the action is unsupported, only the stack trace is printed and the handler is never called.
     */
    @SuppressWarnings("rawtypes")
    public void unsubscribe2(final UserSubscriptionDTO subscription,
                             final IUIResponseHandler<UserSubscriptionDTO> unSubscriptionHandler) {
        try {
            getUserSession().unsubscribe(subscription, unSubscriptionHandler);
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
        }
    }
    /**
     * This method is to get the credits count from the cache Here we have
     * stored the credits count from the user profile response.
     *
     * @param creditType the credit type
     * @return the int
     */

    public int getCreditsCount(int creditType) {
        // Maps the credit type to a cached preference key: 10 reads prefs_credits_ringback, 11
        // reads prefs_credits_ringtones and 12 reads prefs_credits_tracks. Any other type, a
        // missing session or a failed read leaves the result at 0. For example,
        // getCreditsCount(12) returns the value stored under prefs_credits_tracks, while
        // getCreditsCount(13) returns 0.
        int creditsCount = 0;

        // The session only acts as a gate here; the counts themselves come from SDKParamCache,
        // read with the stored context.
        if (getUserSession() != null) {

            switch (creditType) {

                case 11:
                    try {
                        creditsCount = SDKParamCache.getCachedIntParams(context, "prefs_credits_ringtones");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    try {
                        creditsCount = SDKParamCache.getCachedIntParams(context, "prefs_credits_tracks");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Last case, so no break is needed. As in the other cases, a failed read leaves
                // creditsCount at 0.
                case 10:
                    try {
                        creditsCount = SDKParamCache.getCachedIntParams(context, "prefs_credits_ringback");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
        Logger.log("got Credits count--->", creditsCount);
        return creditsCount;
    }

    /**
     * Reads the token from the current session's credentials. Any exception along the way,
     * including one caused by a null session or null credentials, is printed and returns null, so
     * callers must handle a null token.
     */
    public String getToken2() {
        try {
            return getUserSession().getCredentails().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This API is for getting details of a content
     *
     * @param promoId               the promo id
     * @param contentType           the content type
     * @param iContentResponseHandler the  response handler
     */

    public void getContentDetails(String promoId, ContentType contentType,
                                  IContentResponseHandler<ITrackStore, ContentType> iContentResponseHandler) {

        // The null check reads the connector's current session, but the request goes through the
        // userSession field, which initialize, login and the two login handlers set from the
        // connector's session. An unsupported action reaches iContentResponseHandler through
        // handelException.
        try {
            if (getUserSession() != null) {
                LanguageCache languageCache = new LanguageCache();

                userSession.getContentDetails(promoId, contentType,
                        languageCache.getLanguageString(connector
                                .getApplicationContext()),
                        iContentResponseHandler);
            }
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
            iContentResponseHandler.handelException(new RBTConnectorException(e.getMessage(), e.getCode()));
        }
    }

    /**
     * Gets the genres.
     *
     * @param genreProfileName the genre profile name
     * @return the genres
     */
    public ArrayList<IContent> getGenres(String genreProfileName) {

        // Served from GenresCache rather than the session, so it needs no session, but it still
        // needs connector from initialize to supply the application context.
        GenresCache cache = new GenresCache();
        ArrayList<IContent> list = cache.getCorrespondingGenres(
                this.connector.getApplicationContext(), genreProfileName);
        return list;
    }


    /**
     * This method is to get the user information by calling the api getuserprofile.
     *
     * @param cacheCriteriaType        the cache criteria type
     * @param userProfileResponseHandler the presenter response handler
     */
    public void getUserProfile2(
            CacheCriteriaType cacheCriteriaType,
            final IUserProfileResponseHandler<IUserProfile> userProfileResponseHandler) {
        // Hands userProfileResponseHandler to the SDK unwrapped. An unsupported action is only
        // printed, so the handler gets no callback in that case.
        try {
            getUserSession().getUserProfile(cacheCriteriaType,
                    userProfileResponseHandler);
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
        }

    }


    /**
     * Removes the playrule of the given type for promoId. It uses the same relay-and-log wrapper
     * and unsupported-action conversion as setPlayrule2.
     */
    public void removePlayrule2(String promoId, PlayruleType type,
                                final IUIResponseHandler<Response> handler) {
        try {
            getUserSession().removePlayrule(promoId, type,
                    new IUIResponseHandler<Response>() {

                        @Override
                        public void handleProgress(int progress) {
                        }

                        @Override
                        public void handleResponse(Response response) {
                            handler.handleResponse(response);
                        }

                        @Override
                        public void handleException(RBTConnectorException exception) {
                            Logger.logError(exception,
                                    Logger.message("setPlayrules handleException "));
                            handler.handleException(exception);
                        }
                    });
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
            handler.handleException(new RBTConnectorException(e.getMessage(), e.getCode()));
        }
    }

    /**
     * Works like setPlayrule2 but also passes addCallerDTO to the SDK's setConatctPlayrule.
     * Results and errors reach handler the same way.
     */
    public void setContactPlayrule(AddCallerDTO addCallerDTO, String promoId, PlayruleType type,
                                   final IUIResponseHandler<Response> handler) {
        try {
            getUserSession().setConatctPlayrule(addCallerDTO, promoId, type,
                    new IUIResponseHandler<Response>() {

                        @Override
                        public void handleProgress(int progress) {
                        }

                        @Override
                        public void handleResponse(Response response) {
                            handler.handleResponse(response);
                        }

                        @Override
                        public void handleException(RBTConnectorException exception) {
                            Logger.logError(exception,
                                    Logger.message("setContactPlayrules handleException "));
                            handler.handleException(exception);
                        }
                    });
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();

            handler.handleException(new RBTConnectorException(e
                    .getMessage(), e.getCode()));
        }
    }

    /**
     * Sends the ADD_2_SHUFFLE song action. isSubscription fills the same boolean slot that
     * manageAutoRenew uses for isRenew.
     */
    public void add2Shuffle(String promoId, boolean isSubscription,
                            final IUIResponseHandler<Response> handler) {

        try {
            getUserSession().manageSongActions(ERBTActionType.ADD_2_SHUFFLE,
                    promoId, isSubscription, new IUIResponseHandler<Response>() {

                        @Override
                        public void handleProgress(int progress) {

                        }

                        @Override
                        public void handleResponse(Response response) {
                            handler.handleResponse(response);
                        }

                        @Override
                        public void handleException(RBTConnectorException exception) {
                            Logger.logError(exception,
                                    Logger.message("add2Shuffle handleException "));
                            handler.handleException(exception);
                        }
                    });
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
            handler.handleException(new RBTConnectorException(e
                    .getMessage(), e.getCode()));
        }

    }

    /**
     * This method is to get all the playrules for the individual users and group users single api call is
     * responsible for getting all playrules
     *
     * @param cacheCriteriaType        the cache criteria type
     * @param handler the presenter response handler
     */

    public void getCallerPlayrules(
            CacheCriteriaType cacheCriteriaType,
            final IUIResponseHandler<ArrayList<CallerPlayruleDTO>> handler) {

        // A single request returns the playrules for both individual and group users as one list.
        // The wrapper only logs errors and relays both outcomes to handler.
        try {
            getUserSession().getCallersPlayrules(cacheCriteriaType,
                    new IUIResponseHandler<ArrayList<CallerPlayruleDTO>>() {
                        @Override
                        public void handleProgress(int progress) {
                        }

                        @Override
                        public void handleResponse(ArrayList<CallerPlayruleDTO> response) {
                            handler.handleResponse(response);
                        }

                        @Override
                        public void handleException(RBTConnectorException exception) {
                            Logger.logError(exception,
                                    Logger.message("getPlayrules handleException "));
                            handler.handleException(exception);
                        }
                    });
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
            handler.handleException(new RBTConnectorException(e.getMessage(), e.getCode()));
        }

    }

    public void getRingbackList(RingbacklistType cacheCriteriaType,
                                final IUIResponseHandler<ArrayList<RingbackTrackDTO>> handler) {

        try {
            // The RingbacklistType argument selects which list is fetched, while the cache
            // criteria is fixed to CACHED_AND_LIVE. An unsupported action reaches handler as an
            // RBTConnectorException built with no message or code, unlike the setters above, which
            // copy both.
            getUserSession().getRBTList(cacheCriteriaType,
                    CacheCriteriaType.CACHED_AND_LIVE,
                    new IUIResponseHandler<ArrayList<RingbackTrackDTO>>() {

                        @Override
                        public void handleProgress(int progress) {
                        }

                        @Override
                        public void handleResponse(ArrayList<RingbackTrackDTO> response) {
                            handler.handleResponse(response);
                        }

                        @Override
                        public void handleException(RBTConnectorException exception) {

                            Logger.logError(exception,
                                    Logger.message("getRBTList handleException "));
                            handler.handleException(exception);
                        }
                    });
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
            handler.handleException(new RBTConnectorException());
        }

    }

    public void getTrackPurchaseDetails(TrackStoreDTO track,
                                        final IUIResponseHandler<ArrayList<TrackStoreDTO>> handler) {
        try {
            // Looks up purchase details for a single track and relays a list of TrackStoreDTO. As
            // in getRingbackList, an unsupported action is reported as an RBTConnectorException
            // with no message or code.
            getUserSession().getTracksPurchaseDetails(track,
                    new IUIResponseHandler<ArrayList<TrackStoreDTO>>() {
                        @Override
                        public void handleProgress(int progress) {
                        }

                        @Override
                        public void handleResponse(ArrayList<TrackStoreDTO> response) {
                            handler.handleResponse(response);
                        }

                        @Override
                        public void handleException(RBTConnectorException exception) {
                            Logger.logError(exception,
                                    Logger.message("getTracksPurchaseId handleException "));
                            handler.handleException(exception);
                        }
                    });
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
            handler.handleException(new RBTConnectorException());
        }

    }

    public void getBundlePurchaseDetails(final ITrackStore track,
                                         final IUIResponseHandler<ArrayList<TrackStoreDTO>> handler) {
        try {
            // Picks the SDK call by runtime type: an SMPBundleTrackDTO goes to
            // getBundleTracksPurchaseDetails, and anything else is cast to TrackStoreDTO. Another
            // ITrackStore implementation therefore throws ClassCastException before any request is
            // sent. Both branches relay to the same handler.
            if (track instanceof SMPBundleTrackDTO) {
                getUserSession().getBundleTracksPurchaseDetails(
                        (SMPBundleTrackDTO) track,
                        new IUIResponseHandler<ArrayList<TrackStoreDTO>>() {
                            @Override
                            public void handleProgress(int progress) {
                            }

                            @Override
                            public void handleResponse(ArrayList<TrackStoreDTO> response) {
                                handler.handleResponse(response);
                            }

                            @Override
                            public void handleException(RBTConnectorException exception) {
                                Logger.logError(exception,
                                        Logger.message("getTracksPurchaseId handleException "));
                                handler.handleException(exception);
                            }
                        });
            } else {
                getUserSession().getTracksPurchaseDetails(
                        (TrackStoreDTO) track,
                        new IUIResponseHandler<ArrayList<TrackStoreDTO>>() {
                            @Override
                            public void handleProgress(int progress) {
                            }

                            @Override
                            public void handleResponse(ArrayList<TrackStoreDTO> response) {
                                handler.handleResponse(response);

                            }

                            @Override
                            public void handleException(RBTConnectorException exception) {

                                Logger.logError(exception,
                                        Logger.message("getTracksPurchaseId handleException "));
                                handler.handleException(exception);
                            }
                        });

            }
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
            handler.handleException(new RBTConnectorException());
        }

    }

    public void getConfigContent(ConfigType type, final ResultCallback<TermsDTO> iConfigCallback) {
        try {
            // Always requests the config with ONLY_LIVE and adapts the SDK handler to a
            // ResultCallback. The TermsDTO goes to onSuccess. SDK errors and an unsupported action
            // both become a ConnectorException carrying the original code and message.
            getUserSession().getConfig(type, CacheCriteriaType.ONLY_LIVE, new IUIResponseHandler<TermsDTO>() {
                @Override
                public void handleProgress(int i) {

                }

                @Override
                public void handleResponse(TermsDTO termsDTO) {
                    iConfigCallback.onSuccess(termsDTO);

                }

                @Override
                public void handleException(RBTConnectorException e) {
                    Logger.logError(e,
                            Logger.message("getConfigContent handleException "));
                    iConfigCallback.onFailure(new ConnectorException(e.getCode(),e.getMessage()));
                }
            });
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
            iConfigCallback.onFailure(new ConnectorException(e.getCode(),e.getMessage()));
        }

    }


    public void search2(String keyword, SearchType searchType,
                        int offset, int limit,
                        IContentResponseHandler<ArrayList<ITrackStore>, ContentType> contentResponseHandler) {

        // Passes keyword, searchType, offset and limit through, along with the cached language
        // string; the extra braces only scope languageCache. An unsupported action is only
        // printed, leaving contentResponseHandler without a callback.
        try {
            {

                LanguageCache languageCache = new LanguageCache();
                getUserSession().search(keyword, searchType, offset, limit,
                        languageCache.getLanguageString(connector
                                .getApplicationContext()),
                        contentResponseHandler);

            }
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();

        }

    }
    /**
     * This API is for fetching the suggestions based on keyword.
     *
     * @param Keyword      the Keyword
     * @param Offset       the Offset
     * @param Limit        the Limit
     * @param responseHandler the Response Handler
     */
    public void searchSuggestions(String Keyword,
                                  int Offset, int Limit ,
                                  IContentResponseHandler<ArrayList<String>, ContentType> responseHandler) {

        // Same shape as search2, but calls searchSuggestion with the cached language string and
        // returns results as plain strings to responseHandler. An unsupported action produces no
        // callback.
        try {
            {
                LanguageCache languageCache = new LanguageCache();
                getUserSession().searchSuggestion(Keyword,
                        "", Offset, Limit, languageCache.getLanguageString(connector
                                .getApplicationContext()),responseHandler);
            }
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();

        }

    }

    public void createSubscription2(UserSubscriptionDTO subscription,
                                    final IUIResponseHandler<UserSubscriptionDTO> manageSubscriptionHandler) {
        // Hands manageSubscriptionHandler directly to the SDK. As in unsubscribe2, an unsupported
        // action is only printed and the handler is not called.
        try {
            getUserSession().createSubscription(subscription, manageSubscriptionHandler);
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
        }
    }
//----------login functions-----------------//

    public void login(final String userKey, final String phoneNumber, final ResultCallback<String> callback) {
        // Requests an authentication token for phoneNumber through the userSession field, so
        // initialize must have set it. On a reply, the result string is cached with userKey and
        // phoneNumber. The connector's session is then re-created and read back into userSession
        // before the callback fires, so the callback already sees the refreshed session.
        try {
            userSession.getAuthenticationToken(phoneNumber, new IUIResponseHandler<Response>() {

                @Override
                public void handleProgress(int progress) {

                }

                @Override
                public void handleResponse(Response response) {
                    UserProfileCache userProfileCache = new UserProfileCache();
                    userProfileCache.cacheUserNumber(connector.getApplicationContext(),
                            userKey, phoneNumber, response.getResultString());
                    connector.initRBTUserSession();

                    String token = connector.getRBTUserSession().getCredentails().getToken();
                    String debugToken = "get token " + token;
                    userSession = connector.getRBTUserSession();
                    callback.onSuccess(response.getResultString());

                }

                @Override
                public void handleException(final RBTConnectorException ex) {
                    // Service errors keep their code in the ConnectorException, while any other
                    // connector error keeps only its message. An unsupported action is reported
                    // the same message-only way.
                    if (ex instanceof RBTServiceException) {
                        callback.onFailure(new ConnectorException(ex.getCode(), ex.getMessage()));
                    } else {
                        callback.onFailure(new ConnectorException(ex.getMessage()));
                    }

                }

            });
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
            callback.onFailure(new ConnectorException(e.getMessage()));
        }


    }


    public void getNotifications(
            IContentResponseHandler<ArrayList<NotificationDTO>, ContentType> iNotificationResponseHandler) {
        try {
            // Uses CACHED_AND_LIVE with a null last-notification id, whereas getLiveNotifications
            // uses ONLY_LIVE and passes lastNotificationID. An unsupported action is only printed.
            getUserSession().getUserNotification(CacheCriteriaType.CACHED_AND_LIVE, null, iNotificationResponseHandler);
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
        }
    }

    public void getLiveNotifications(String lastNotificationID,
                                     IContentResponseHandler<ArrayList<NotificationDTO>, ContentType> iNotificationResponseHandler) {
        try {
            // lastNotificationID goes to the SDK unchanged. As in getNotifications, an unsupported
            // action leaves the handler without a callback.
            getUserSession().getUserNotification(CacheCriteriaType.ONLY_LIVE, lastNotificationID, iNotificationResponseHandler);
        } catch (RBTActionNotSupported e) {
            e.printStackTrace();
        }
    }
}
