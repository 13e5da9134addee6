/*
 * Removes a default RBT playrule through the service, then fetches the playrules again before
 * answering the caller. The entry point gets the playrule id from the local playrule cache and
 * passes the track, id and type to a RemovePlayrule request. Its success callback starts a
 * GetPlayrules request, and only when that second request completes does the caller's handler hear
 * back. The generic chart-style entry point is empty, so callers must use
 * initiateSetRBTActionCall.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetPlayrules;
import com.welleto.sdk.core.api.impl.RemovePlayrule;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.PlayruleCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetRemoveRBTAction extends AChartActionHandler< ArrayList< ITrackStore > > {
    /** Returns the id of the cached default playrule when its schedule type matches the given type, else null.
     */
    private String getPlayruleId(final IConnector connector, final PlayruleType type) {
        // DAY_DEFAULT is looked up in the cache under "DEFAULT" and every other type,
        // NIGHT_DEFAULT included, under "SEGMENTOFDAY". A null track means nothing is cached, and
        // the method then returns null.
        PlayTrackDTO track = new PlayruleCache().getDefaultPlayrule(connector.getApplicationContext(),
                type == PlayruleType.DAY_DEFAULT ? "DEFAULT" : "SEGMENTOFDAY");

        String playruleId = null;
        if (null != track) {
            SDKLog.d(GetSetRBTAction.class.getSimpleName(), "getPlayruleId " + track.getPlayruleId(), Log.DEBUG);
            SDKLog.d(GetSetRBTAction.class.getSimpleName(), "getScheduleId " + track.getScheduleId(), Log.DEBUG);
            SDKLog.d(GetSetRBTAction.class.getSimpleName(), "getScheduleType " + track.getScheduleType(), Log.DEBUG);

            // The cached schedule type is checked again, ignoring case, so a row yields its id
            // only when it matches the requested type. For example, NIGHT_DEFAULT with a cached
            // type of "segmentofday" returns the id, while any type other than DAY_DEFAULT or
            // NIGHT_DEFAULT falls to default and returns null.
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
     * @see com.welleto.sdk.core.action.AChartActionHandler#initiateActionCall(com.welleto.sdk.core.connector.IConnector, com.welleto.sdk.core.connector.IRBTUserSession, java.lang.String, com.welleto.sdk.data.ContentType, int, int, java.lang.String, com.welleto.sdk.core.api.IContentResponseHandler)
     */
    @Override
    public void initiateActionCall(final IConnector connector, final IRBTUserSession session, final String id,
            final ContentType contentType, final int pageNum, final int itemsPerPage, final String language,
            final IContentResponseHandler< ArrayList< ITrackStore >, ContentType > handler) {
        //Not required
    }

    /* (non-Javadoc)
     * @see com.welleto.sdk.core.action.AChartActionHandler#getActionType()
     */
    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.DELETE_DEFAULT_RBT;
    }

    /**
     * playruleId may be null when the cache holds no matching rule, and it is handed to
     * RemovePlayrule unchanged. The token is read from the session when the request is built, so
     * the session must already hold credentials.
     */
    public void initiateSetRBTActionCall(final IConnector connector, final IRBTUserSession userSession,
            final String track, final PlayruleType type, final IUIResponseHandler< Response > uiResponseHandler) {
        SDKLog.d(GetSetRBTAction.class.getSimpleName(), "initiateActionCall " + getActionType(), Log.DEBUG);

        final String playruleId = getPlayruleId(connector, type);
        RemovePlayrule request = new RemovePlayrule(connector, userSession.getCredentails().getToken(),
                track, playruleId, type, new IUIResponseHandler< Response >() {
            @Override
            public void handleException(final RBTConnectorException excpt) {
                // A removal failure goes straight to the caller, with no token refresh or retry.
                uiResponseHandler.handleException(excpt);
            }

            @SuppressWarnings("hiding")
            @Override
            public void handleResponse(final Response response) {

                GetPlayrules request = new GetPlayrules(connector, userSession.getCredentails().getToken(), new IUIResponseHandler< ArrayList< PlayTrackDTO > >() {
                    @Override
                    public void handleException(final RBTConnectorException excpt) {
                        // A failed playrule fetch is not reported as an error; the caller still
                        // gets the removal Response, because the removal itself succeeded.
                        uiResponseHandler.handleResponse(response);
                    }

                    @Override
                    public void handleResponse(final ArrayList< PlayTrackDTO > response1) {
                        // The fetched list is discarded, and only the removal Response is
                        // forwarded.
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
        // Starts the removal and returns at once; all outcomes arrive through the callbacks above.
        request.setDefaultRBT();
    }
}
