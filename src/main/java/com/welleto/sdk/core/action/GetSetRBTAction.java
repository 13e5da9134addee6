/*
 * Sets a track as the default playrule of a given type and recovers from authentication failures
 * by fetching a new token. Both entry points get the playrule id from the local playrule cache and
 * send a SetPlayrule request. An RBTAuthException or error code 3001 calls callGetToken, and if
 * that succeeds the same entry point runs again in full. initiateSetRBTActionCall then fetches the
 * playrules again before answering, while initiateSetRBTForFirstPurchase answers with the
 * SetPlayrule Response directly.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetPlayrules;
import com.welleto.sdk.core.api.impl.SetPlayrule;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.PlayruleCache;
import com.welleto.sdk.core.exception.RBTAuthException;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetSetRBTAction extends AChartActionHandler< ArrayList< ITrackStore > > {
    /**
     * retry counts token refreshes across every call on this instance and is shared by both entry
     * points. With MAX_TOKEN_RETRY at 2, the first and second qualifying failures each trigger a
     * refresh (0<2, then 1<2), and the third is passed to the caller because 2<2 is false.
     */
    public int MAX_TOKEN_RETRY = 2, retry = 0;
    /** Returns the id of the cached default playrule when its schedule type matches the given type, else null.
     */
    private String getPlayruleId(final IConnector connector, final PlayruleType type) {
        // DAY_DEFAULT is looked up under "DEFAULT" and any other type under "SEGMENTOFDAY". A null
        // track means nothing is cached, and null is returned.
        PlayTrackDTO track = new PlayruleCache().getDefaultPlayrule(connector.getApplicationContext(),
                type == PlayruleType.DAY_DEFAULT ? "DEFAULT" : "SEGMENTOFDAY");

        String playruleId = null;
        if (null != track) {
            SDKLog.d(GetSetRBTAction.class.getSimpleName(), "getPlayruleId " + track.getPlayruleId(), Log.DEBUG);
            SDKLog.d(GetSetRBTAction.class.getSimpleName(), "getScheduleId " + track.getScheduleId(), Log.DEBUG);
            SDKLog.d(GetSetRBTAction.class.getSimpleName(), "getScheduleType " + track.getScheduleType(), Log.DEBUG);

            // The cached schedule type must match the requested type, ignoring case, before its id
            // is used. Any other PlayruleType falls to default, so SetPlayrule then receives a
            // null id.
            switch (type) {
                case DAY_DEFAULT:
                    if (track.getScheduleType().equalsIgnoreCase("DEFAULT")) {
                        playruleId = track.getPlayruleId();
                    }
                    break;
                case NIGHT_DEFAULT:
                    if (track.getScheduleType().equalsIgnoreCase("SEGMENTOFDAY")) {
                        playruleId = track.getPlayruleId();
                    }
                    break;
                default:
                    break;
            }
        } else {
            SDKLog.d(GetSetRBTAction.class.getSimpleName(), "there is no cache ", Log.DEBUG);
        }
        SDKLog.d(GetSetRBTAction.class.getSimpleName(), "getPlayruleId " + playruleId, Log.DEBUG);
        return playruleId;
    }

    /* (non-Javadoc)
     * @see com.welleto.sdk.core.action.AChartActionHandler#getActionType()
     */
    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.SET_DEFAULT_RBT;
    }

    /**
     * This entry point may call itself again after a token refresh. The cache lookup and the token
     * read are therefore repeated on each attempt, so the new token is picked up.
     */
    public void initiateSetRBTActionCall(final IConnector connector, final IRBTUserSession userSession,
            final String track, final PlayruleType type, final IUIResponseHandler< Response > uiResponseHandler) {
        SDKLog.d(GetSetRBTAction.class.getSimpleName(), "initiateActionCall " + getActionType(), Log.DEBUG);

        final String playruleId = getPlayruleId(connector, type);
        SetPlayrule request = new SetPlayrule(connector, userSession.getCredentails().getToken(),
                track, playruleId, type, new IUIResponseHandler< Response >() {
            @Override
            public void handleException(final RBTConnectorException excpt) {
                SDKLog.d(GetSetRBTAction.class.getSimpleName(), " handleException  -->", Log.DEBUG);
                // The && tests short-circuit, so retry++ runs only for an auth exception or code
                // 3001, and other errors never use up the budget. A null exception skips the retry
                // and is forwarded as null.
                if(excpt != null && (excpt instanceof RBTAuthException ||  excpt.getCode() == 3001) && retry++ < MAX_TOKEN_RETRY) {
                    SDKLog.d(GetSetRBTAction.class.getSimpleName(), " got RBTAuthException -->", Log.DEBUG);
                    callGetToken(connector,userSession, new IUIResponseHandler<Response>(){

                        @Override
                        public void handleException(RBTConnectorException excp) {
                            // If the token refresh fails, that failure goes to the caller in place
                            // of the original one.
                            uiResponseHandler.handleException(excp);
                        }

                        @Override
                        public void handleResponse(Response response) {
                            // Runs the whole entry point again with the same arguments and
                            // handler, so a later auth failure can retry until the shared counter
                            // runs out.
                            initiateSetRBTActionCall(connector,userSession, track, type,uiResponseHandler);
                        }

                        @Override
                        public void handleProgress(int progress) {
                        }});
                }else{
                    uiResponseHandler.handleException(excpt);
                }
            }

            @SuppressWarnings("hiding")
            @Override
            public void handleResponse(final Response response) {
                // After a successful set the playrules are fetched again. The caller is answered
                // only when this completes, and the fetched list is discarded.
                GetPlayrules request = new GetPlayrules(connector, userSession.getCredentails().getToken(), new IUIResponseHandler< ArrayList< PlayTrackDTO > >() {
                    @Override
                    public void handleException(final RBTConnectorException excpt) {
                        // A failed fetch still reports the SetPlayrule Response as success, since
                        // the default was already set.
                        uiResponseHandler.handleResponse(response);
                    }

                    @Override
                    public void handleResponse(final ArrayList< PlayTrackDTO > response1) {
                        uiResponseHandler.handleResponse(response);
                    }

                    @Override
                    public void handleProgress(final int progress) {
                    }
                });
                request.getPlayrules();
            }

            @Override
            public void handleProgress(final int progress) {
            }
        });
        request.setDefaultRBT();
    }

    /* (non-Javadoc)
     * @see com.welleto.sdk.core.action.AChartActionHandler#initiateActionCall(com.welleto.sdk.core.connector.IConnector, com.welleto.sdk.core.connector.IRBTUserSession,
     * java.lang.String, com.welleto.sdk.data.ContentType, int, int, java.lang.String, com.welleto.sdk.core.api.IContentResponseHandler)
     */
    @Override
    public void initiateActionCall(final IConnector connector, final IRBTUserSession session, final String id,
            final ContentType contentType, final int pageNum, final int itemsPerPage, final String language,
            final IContentResponseHandler< ArrayList< ITrackStore >, ContentType > handler) {
        //Not required

    }
    
    /**
     * Retries the same way as initiateSetRBTActionCall, but on success it answers with the
     * SetPlayrule Response at once, without fetching the playrules again.
     */
    public void initiateSetRBTForFirstPurchase(final IConnector connector, final IRBTUserSession userSession,
            final String track, final PlayruleType type, final IUIResponseHandler< Response > uiResponseHandler) {
        SDKLog.d(GetSetRBTAction.class.getSimpleName(), "initiateActionCall " + getActionType(), Log.DEBUG);

        final String playruleId = getPlayruleId(connector, type);
        SetPlayrule request = new SetPlayrule(connector, userSession.getCredentails().getToken(),
                track, playruleId, type, new IUIResponseHandler< Response >() {
            @Override
            public void handleException(final RBTConnectorException excpt) {
                SDKLog.d(GetSetRBTAction.class.getSimpleName(), " handleException  -->", Log.DEBUG);
                if(excpt != null && (excpt instanceof RBTAuthException ||  excpt.getCode() == 3001) && retry++ < MAX_TOKEN_RETRY) {
                    SDKLog.d(GetSetRBTAction.class.getSimpleName(), " got RBTAuthException -->", Log.DEBUG);
                    callGetToken(connector,userSession, new IUIResponseHandler<Response>(){

                        @Override
                        public void handleException(RBTConnectorException excp) {
                            uiResponseHandler.handleException(excp);
                        }

                        @Override
                        public void handleResponse(Response response) {
                            // Runs this variant again, not initiateSetRBTActionCall, so a retried
                            // call still skips the playrule fetch.
                            initiateSetRBTForFirstPurchase(connector,userSession, track, type,uiResponseHandler);
                        }

                        @Override
                        public void handleProgress(int progress) {
                        }});
                }else{
                    uiResponseHandler.handleException(excpt);
                }
            }

            @Override
            public void handleResponse(final Response response) {
            	uiResponseHandler.handleResponse(response);
            }

            @Override
            public void handleProgress(final int progress) {
                //not required
            }
        });
        request.setDefaultRBT();
    }
}
