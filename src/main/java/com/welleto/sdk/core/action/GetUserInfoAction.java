/*
 * Loads the user's profile and attaches subscriptions to it through a chain of asynchronous calls.
 * GetUserInfo runs first with the session token. Its profile then drives two
 * GetAllowedSubscription requests, the first started with true and the second with false, followed
 * by a GetUserSubscription request. Each request starts only from the success callback of the one
 * before it. At the end the profile takes its subscriptions from AllowedSubscriptionCache and goes
 * to the caller's handler. If any step fails with the 3001 message, callGetToken fetches a fresh
 * token for the cached MSISDN and restarts the whole chain from GetUserInfo.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.api.impl.GetAllowedSubscription;
import com.welleto.sdk.core.api.impl.GetToken;
import com.welleto.sdk.core.api.impl.GetUserInfo;
import com.welleto.sdk.core.api.impl.GetUserSubscription;
import com.welleto.sdk.core.client.UserCredentials;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.AllowedSubscriptionCache;
import com.welleto.sdk.core.db.LanguageCache;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

/**
 * Action handler for ERBTActionType.SUBSCRIBER_INFO. It keeps no fields, so every value a step
 * needs travels through the final parameters that the anonymous handlers capture.
 */
public class GetUserInfoAction extends AUserProfileActionHandler<IUserProfile> {

    /**
     * Results reach the caller only through uiResponseHandler: handleCache with a cached profile,
     * handleResponse with the completed profile, or handleException. The parameters are final
     * because the nested callbacks capture them, and callGetToken passes these same four values
     * back in here on a retry.
     */
    @Override
    public void initiateActionCall(final IConnector connector, final IRBTUserSession userSession, final CacheCriteriaType cacheCriteriaType, final IUserProfileResponseHandler<IUserProfile> uiResponseHandler) {
        SDKLog.d("GetUserInfoAction", Logger.message("initiateActionCall ").append(getActionType()).toString(), Log.DEBUG);
        // The language is read once here and reused by both GetAllowedSubscription requests, so
        // both requests get the same value.
        final String languageString = new LanguageCache().getLanguageString(connector.getApplicationContext());
        // The token is read from the session at call time. After callGetToken installs a new
        // credential, the rerun call picks up that new token here.
        new GetUserInfo(connector, userSession.getCredentails().getToken(), cacheCriteriaType, new IUserProfileResponseHandler<IUserProfile>() {
            @Override
            public void handleException(RBTConnectorException exception) {
                // Errors are told apart by comparing the message text, ignoring case, with
                // ResponseConstant strings. The 3001 message leads to a token refresh and a full
                // restart, and any other error goes to the caller unchanged.
                if (exception.getMessage().equalsIgnoreCase(ResponseConstant.getString(3001))) {
                    Logger.log(Logger.message("Exception ").append(exception.getMessage()).append(" "), ERBTActionType.SUBSCRIBER_INFO, "GetUserInfoAction", Log.DEBUG);
                    callGetToken(connector, userSession, cacheCriteriaType, uiResponseHandler);
                } else {
                    uiResponseHandler.handleException(exception);
                }
            }

            // This runs only after GetUserInfo succeeds. profile.getUserId() keys both
            // allowed-subscription requests, and this same profile object is the one finally
            // delivered.
            @Override
            public void handleResponse(final IUserProfile profile) {
               // Load the full catalog subscriptions, then the available ones, then the user's own subscriptions
               new GetAllowedSubscription(cacheCriteriaType,connector, profile.getUserId(), languageString,new IUIResponseHandler<ArrayList<UserSubscriptionDTO>>() {
                   @Override
                   public void handleResponse(ArrayList<UserSubscriptionDTO> catalogSubscription) {

                       // A null list ends the chain: the caller gets an RBTConnectorException
                       // carrying the 4210 message instead of the profile. The list's contents are
                       // only logged by size here.
                       if(catalogSubscription!=null){
                           SDKLog.d("GetAllowedSubscription", Logger.message("Get all catalog subscription size ").append(catalogSubscription.size()).toString(), Log.DEBUG);
                           // This second request uses the same user and language as the first but
                           // is started with getUserSubscription(false) at the end of the
                           // statement.
                           new GetAllowedSubscription(cacheCriteriaType,connector, profile.getUserId(), languageString, new IUIResponseHandler<ArrayList<UserSubscriptionDTO>>() {
                               @Override
                               public void handleResponse(ArrayList<UserSubscriptionDTO> userSubs) {
                                   // The same null rule applies here: a null list sends the 4210
                                   // exception to the caller, and GetUserSubscription is never
                                   // started.
                                   if(userSubs!=null){
                                       SDKLog.d("GetAllowedSubscription", Logger.message("Get only available subscription size ").append(userSubs.size()).toString(), Log.DEBUG);
                                       // The token is read from the session again at this point
                                       // rather than captured when the chain began.
                                       GetUserSubscription getUserSubscription = new GetUserSubscription(connector, userSession.getCredentails().getToken(),cacheCriteriaType, new IUIResponseHandler<ArrayList<UserSubscriptionDTO>>() {
                                           @Override
                                           public void handleResponse(ArrayList<UserSubscriptionDTO> subscriptionList) {
                                               // The profile's subscriptions are read from
                                               // AllowedSubscriptionCache through the application
                                               // context. The 4210 branch below takes the same
                                               // path, so either outcome hands the caller a
                                               // profile.
                                               AllowedSubscriptionCache allowedSubscriptionCache = new AllowedSubscriptionCache();
                                               profile.setUserSubscription(allowedSubscriptionCache.getCachedData(connector.getApplicationContext()));
                                               uiResponseHandler.handleResponse(profile);
                                           }

                                           @Override
                                           public void handleException(RBTConnectorException exception) {
                                               // A 4210 error is handled like success: the profile
                                               // is still delivered with the cached allowed
                                               // subscriptions. Only 3001 triggers a token refresh
                                               // at this step.
                                               if(exception.getMessage().equalsIgnoreCase(ResponseConstant.getString(4210))){
                                                   AllowedSubscriptionCache allowedSubscriptionCache = new AllowedSubscriptionCache();
                                                   profile.setUserSubscription(allowedSubscriptionCache.getCachedData(connector.getApplicationContext()));
                                                   uiResponseHandler.handleResponse(profile);
                                               }else if (exception.getMessage().equalsIgnoreCase(ResponseConstant.getString(3001))) {
                                                   callGetToken(connector, userSession, cacheCriteriaType, uiResponseHandler);
                                               }else{
                                                   uiResponseHandler.handleException(exception);
                                               }
                                           }

                                           @Override
                                           public void handleProgress(int progress) {

                                           }
                                       });
                                       // The request is only built above; nothing is sent until
                                       // this call starts it.
                                       getUserSubscription.getUserSubscription();
                                   }else{
                                       SDKLog.d("GetAllowedSubscription", "Get only available subscription return null ", Log.DEBUG);
                                       uiResponseHandler.handleException(new RBTConnectorException(ResponseConstant.getString(4210)));
                                   }

                               }

                               @Override
                               public void handleException(RBTConnectorException exception) {
                                   SDKLog.d("GetAllowedSubscription", Logger.message("Exception ").append(exception.getMessage()).toString(), Log.DEBUG);
                                   // This is the same 3001 rule as at the other steps. A refresh
                                   // restarts from GetUserInfo, so both allowed-subscription
                                   // requests run again.
                                   if (exception.getMessage().equalsIgnoreCase(ResponseConstant.getString(3001))) {
                                       callGetToken(connector, userSession, cacheCriteriaType, uiResponseHandler);
                                   } else {
                                       uiResponseHandler.handleException(exception);
                                   }
                               }

                               @Override
                               public void handleProgress(int progress) {

                               }
                           }).getUserSubscription(false);

                       }else{
                           SDKLog.d("GetAllowedSubscription", "Get all catalog subscription return null ", Log.DEBUG);
                           // When the catalog list is null, the second allowed-subscription
                           // request and GetUserSubscription are both skipped.
                           uiResponseHandler.handleException(new RBTConnectorException(ResponseConstant.getString(4210)));
                       }

                   }

                   @Override
                   public void handleException(RBTConnectorException exception) {
                       SDKLog.d("GetAllowedSubscription", Logger.message("Exception ").append(exception.getMessage()).toString(), Log.DEBUG);
                       // A 3001 failure of the first allowed-subscription request also restarts
                       // from GetUserInfo rather than retrying only this request.
                       if (exception.getMessage().equalsIgnoreCase(ResponseConstant.getString(3001))) {
                           callGetToken(connector, userSession, cacheCriteriaType, uiResponseHandler);
                       } else {
                           uiResponseHandler.handleException(exception);
                       }
                   }

                   @Override
                   public void handleProgress(int progress) {

                   }
               }).getUserSubscription(true);
            }

            // Cached profiles are passed straight to the caller without going through the
            // subscription steps.
            @Override
            public void handleCache(IUserProfile profile) {
                uiResponseHandler.handleCache(profile);
            }

            @Override
            public void handleProgress(int progress) {

            }
        }).getUserInfo();
    }


    // Fetches a new token for the cached MSISDN and retries the user info call
    final void callGetToken(final IConnector connector, final IRBTUserSession userSession, final CacheCriteriaType cacheCriteriaType, final IUserProfileResponseHandler<IUserProfile> uiResponseHandler) {
        // The cache is held in a final local so that the GetToken callback can write the new token
        // back through it.
        final UserProfileCache cache = new UserProfileCache();
        String userMSISDN = cache.getUserMSISDN(connector.getApplicationContext());
        // The MSISDN comes from UserProfileCache, not from the session. When none is stored, no
        // token request is made and the caller gets the 4213 message.
        if (userMSISDN != null) {
            GetToken getToken = new GetToken(connector, userMSISDN, new IUIResponseHandler<Response>() {
                @Override
                public void handleResponse(Response resResponse) {
                    if (resResponse != null) {
                        Logger.log(Logger.message("Response ").append(resResponse).append(" "), ERBTActionType.SUBSCRIBER_INFO, "callGetToken", Log.DEBUG);
                        // Order matters here. The new token is stored in the cache and set on the
                        // session before initiateActionCall runs, because the restart reads the
                        // token from userSession.getCredentails().
                        cache.updateToken(connector.getApplicationContext(), resResponse.getResultString());
                        userSession.setCredentials(new UserCredentials(resResponse.getResultString()));
                        // Each refresh restarts the whole chain, so a further 3001 failure leads
                        // to another token fetch and another restart.
                        initiateActionCall(connector, userSession, cacheCriteriaType, uiResponseHandler);
                    } else {
                        Logger.log(Logger.message("Response null "), ERBTActionType.SUBSCRIBER_INFO, "callGetToken", Log.DEBUG);
                        // A null GetToken result ends the flow with an exception rather than a
                        // retry.
                        uiResponseHandler.handleException(new RBTConnectorException("GetToken give response null"));
                    }
                }

                @Override
                public void handleException(RBTConnectorException exception) {
                    Logger.log(Logger.message("Exception ").append(exception.getMessage()).append(" "), ERBTActionType.SUBSCRIBER_INFO, "callGetToken", Log.DEBUG);
                    // Errors from GetToken itself are forwarded as they are and not retried.
                    uiResponseHandler.handleException(exception);

                }

                @Override
                public void handleProgress(int progress) {

                }
            });
            getToken.getToken();
        } else {
            Logger.log(Logger.message("Exception ").append(ResponseConstant.getString(4213)).append(" "), ERBTActionType.SUBSCRIBER_INFO, "callGetToken", Log.DEBUG);
            uiResponseHandler.handleException(new RBTConnectorException(ResponseConstant.getString(4213)));
        }
    }

    /**
     * The returned value also labels the log line written at the start of initiateActionCall.
     */
    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.SUBSCRIBER_INFO;
    }
}
