/*
 * Fetches one track's details by id through a GetTrackById request and delivers the single track
 * to the caller's handler.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.GetTrackById;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.log.SDKLog;

public class GetTrackDetailsAction extends AChartActionHandler< ITrackStore > {

    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.GET_TRACK_DETAILS_BY_ID;
    }

    @Override
    public void initiateActionCall(final IConnector connector, final IRBTUserSession userSession, final String trackId, final ContentType contentType,
            final int pageNum, final int itemsPerPage, final String langauge,
            final IContentResponseHandler< ITrackStore, ContentType > itemResponseHandler) {
        SDKLog.d(GetTrackDetailsAction.class.getSimpleName(), "initiateActionCall " + ERBTActionType.GET_CONTENT, Log.DEBUG);

        // If building or starting the request throws a NumberFormatException, it is swallowed, and
        // the handler gets no callback.
        try {
            // A null trackId is ignored: no request is sent and the handler never hears back. No
            // session token is passed to this request.
            if (null != trackId) {
                GetTrackById request = new GetTrackById(connector,
                		trackId, contentType, itemResponseHandler);
                request.getTrackById(0);
            }            
        } catch (final NumberFormatException e) {
            // ignored
        }
    }    
}
