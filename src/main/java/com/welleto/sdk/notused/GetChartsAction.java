/*
 * Starts a chart track-list request and delivers the result, a list of ITrackStore, to the
 * caller's handler. Both initiateActionCall overloads build a GetChartsList from the connector, an
 * optional language and the handler, then call getCharts on it. getStoreID reads the HOME_CHART_ID
 * setting from the connector's config.
 */
package com.welleto.sdk.notused;

import com.welleto.sdk.core.action.AChartActionHandler;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.log.SDKLog;
import com.welleto.sdk.log.SDKLoggerConstant;

import java.util.ArrayList;

public class GetChartsAction extends AChartActionHandler<ArrayList<ITrackStore>>
{

    @Override
    public final ERBTActionType getActionType()
    {
        return ERBTActionType.GET_TRACKS_FROM_CHART;
    }

    /**
     * Returns the setting's trimmed string form, so " 42 " becomes "42", or "0" when the key is
     * absent.
     */
    public String getStoreID(IConnector connector)
    {
        if(connector.getConfig("HOME_CHART_ID") !=null)
        {
            return connector.getConfig("HOME_CHART_ID").toString().trim();
        }
        else
            return "0";
    }


    @Override
    public void initiateActionCall(IConnector connector, IRBTUserSession userSession, String chartid, ContentType contentType, int offset, int limit, String language, IContentResponseHandler<ArrayList<ITrackStore>, ContentType> requestHandler) {
        SDKLog.d("GetChartsAction", "initiateActionCall 11" + ERBTActionType.GET_CONTENT, SDKLoggerConstant.PRIORITY_LEVEL_DEV);
        // Only the connector, language and handler reach GetChartsList; the chart id, session,
        // content type, offset and limit are not passed on.
        GetChartsList getChartList = new GetChartsList(connector, language, requestHandler);
        getChartList.getCharts();
    }

    /**
     * Overload without a session or language, so GetChartsList receives null for the language.
     */
    public void initiateActionCall(IConnector connector, String chartid, IContentResponseHandler<ArrayList<ITrackStore>, ContentType> requestHandler) {
        SDKLog.d("GetChartsAction", "initiateActionCall 22" + ERBTActionType.GET_CONTENT, SDKLoggerConstant.PRIORITY_LEVEL_DEV);
        GetChartsList getChartList = new GetChartsList(connector, null, requestHandler);
        getChartList.getCharts();
    }
}
