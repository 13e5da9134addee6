/*
 * Loads the tracks of one chart, one page at a time, through a GetChart request built with the
 * session token, content type, paging values and language, and started with the CACHED_AND_LIVE
 * criterion.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.GetChart;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetTrackAction extends AChartActionHandler<ArrayList<ITrackStore>> {

    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.GET_TRACKS_FROM_CHART;
    }

    @Override
    public void initiateActionCall(final IConnector connector, final IRBTUserSession session, final String chartId,
            final ContentType contentType, final int pageNum, final int itemsPerPage, final String langauge,
            final IContentResponseHandler<ArrayList<ITrackStore>, ContentType> itemListResponseHandler) {
        SDKLog.d(GetTrackAction.class.getSimpleName(), "initiateActionCall " + ERBTActionType.GET_CONTENT, Log.DEBUG);

        // If building or starting the request throws a NumberFormatException, it is swallowed and
        // the handler is not told.
        try {
            // A null chartId does nothing: no request is made and the handler is never called.
            if (null != chartId) {
                GetChart request = new GetChart(connector, session.getCredentails().getToken(), chartId, contentType,
                        pageNum, itemsPerPage, langauge, itemListResponseHandler);
                request.getTracks(CacheCriteriaType.CACHED_AND_LIVE);
            }            
        } catch (final NumberFormatException e) {
            // ignored
        }
    }    
}
