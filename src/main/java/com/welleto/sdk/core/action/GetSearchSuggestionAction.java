/*
 * Requests search suggestions for typed-in text. The inherited generic entry point is empty.
 * initiateSearchActionCall builds a GetSearchSuggestion request from the session token and the
 * query settings and starts it, and the suggestions arrive at the caller's handler as a list of
 * strings.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.GetSearchSuggestion;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetSearchSuggestionAction extends AChartActionHandler<ArrayList<ITrackStore>> {

    /* (non-Javadoc)
     * @see com.welleto.sdk.core.action.AChartActionHandler#initiateActionCall(com.welleto.sdk.core.connector.IConnector, com.welleto.sdk.core.connector.IRBTUserSession, java.lang.String, com.welleto.sdk.data.ContentType, int, int, java.lang.String, com.welleto.sdk.core.api.IContentResponseHandler)
     */
    @Override
    public void initiateActionCall(final IConnector connector, final IRBTUserSession session, final String id,
            final ContentType contentType, final int pageNum, final int itemsPerPage, final String language,
            final IContentResponseHandler<ArrayList<ITrackStore>, ContentType> handler) {
        // Not required

    }

    /* (non-Javadoc)
     * @see com.welleto.sdk.core.action.AChartActionHandler#getActionType()
     */
    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.GET_SEARCH_SUGGESTION;
    }

    /**
     * Get Search Suggestion
     */
    public void initiateSearchActionCall(final IConnector connector, final IRBTUserSession userSession,
            final String inComVal, final String lang, final int selectorId, final int itemsCount,
            final String sortKey, final IContentResponseHandler<ArrayList<String>, ContentType> searchSuggestionResponseHandler) {
        SDKLog.d(GetSearchSuggestionAction.class.getSimpleName(), "initiateActionCall " + getActionType(), Log.DEBUG);

        // inComVal, lang, selectorId, itemsCount and sortKey are forwarded unchanged. The token is
        // read from the session here, so the session must already hold credentials. The handler
        // takes ArrayList<String>, not the ITrackStore list the class is parameterised with.
        GetSearchSuggestion request = new GetSearchSuggestion(connector, userSession.getCredentails().getToken(),
        		inComVal, lang, selectorId, itemsCount, sortKey, searchSuggestionResponseHandler);
        // Returns immediately; suggestions or errors come only through
        // searchSuggestionResponseHandler.
        request.GetSearchSuggestion();

    }
}
