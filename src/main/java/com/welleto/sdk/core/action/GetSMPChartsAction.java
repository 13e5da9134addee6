/*
 * Fetches the chart list for a given id and language by building a GetSMPChartsList request and
 * starting it with the CACHED_AND_LIVE cache criterion; the results go straight to the caller's
 * content handler.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.GetSMPChartsList;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IContent;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetSMPChartsAction extends AChartActionHandler< ArrayList< IContent> > {

    /* (non-Javadoc)
     * @see com.welleto.sdk.core.action.AChartActionHandler#getActionType()
     */
    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.GET_CHARTS;
    }

    /* (non-Javadoc)
     * @see com.welleto.sdk.core.action.AChartActionHandler#initiateActionCall(com.welleto.sdk.core.connector.IConnector, com.welleto.sdk.core.connector.IRBTUserSession, 
     * java.lang.String, com.welleto.sdk.data.ContentType, int, int, java.lang.String, com.welleto.sdk.core.api.IContentResponseHandler)
     */
    @Override
    public void initiateActionCall(final IConnector connector, final IRBTUserSession session, final String id,
            final ContentType contentType, final int pageNum, final int itemsPerPage, final String language,
            final IContentResponseHandler< ArrayList< IContent>, ContentType > contentResponseHandler) {
        SDKLog.d(GetSMPChartsAction.class.getSimpleName(), "initiateActionCall " + getActionType(), Log.DEBUG);

        // Only the connector, language, id and handler are passed on. The session, content type
        // and paging arguments are not used, so no token goes with this request.
        GetSMPChartsList request = new GetSMPChartsList(connector, language, id, contentResponseHandler);
        // Returns at once. How cached and live results reach the handler is decided inside
        // GetSMPChartsList.
        request.getCharts(CacheCriteriaType.CACHED_AND_LIVE);
    }

}
