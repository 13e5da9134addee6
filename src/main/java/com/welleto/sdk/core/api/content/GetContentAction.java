/*
 * Entry point for the get-content action: it reports its type as GET_CONTENT and forwards the
 * request to the handler the connector returns for that type.
 */
package com.welleto.sdk.core.api.content;

import com.welleto.sdk.core.action.ARBTActionHandler;
import com.welleto.sdk.core.action.IGetContentActionHandler;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.exception.RBTActionNotSupported;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;

import java.util.ArrayList;

/**
 * 
 * Implementation for getContent action.
 */
public class GetContentAction extends ARBTActionHandler<Object, ArrayList<ITrackStore>> {

    @Override
    public final ERBTActionType getActionType() {
	return ERBTActionType.GET_CONTENT;
    }

    public void initiateActionCall(IConnector connector, IRBTUserSession session, String title,
	    ContentType type, int idx, int length, String order,
	    IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiResponseHandler)
	    throws RBTActionNotSupported {


	// The builder must implement IGetContentActionHandler, or the cast throws ClassCastException.
	// Any RBTActionNotSupported raised here or by the delegate passes on to the caller.
	IGetContentActionHandler imp = (IGetContentActionHandler) connector
		.getRBTActionBuilder(ERBTActionType.GET_CONTENT);
	
	imp.initiateActionCall(connector, session, title, type, idx, length, order, uiResponseHandler);

    }
}
