/*
 * Contract for action handlers that fetch content. initiateActionCall takes search text, a
 * ContentType, an offset, a limit and an artist name, and delivers RESPONSE with its ContentType
 * through an IContentResponseHandler.
 */
package com.welleto.sdk.core.action;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.ISDKActionHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.data.ContentType;

public interface IGetContentActionHandler<RESPONSE> extends ISDKActionHandler<Object,RESPONSE>{

    void initiateActionCall(IConnector rbtConnector, IRBTUserSession rbtUserSession, String searchText, ContentType type, int offset, int limit, String artistName,IContentResponseHandler<RESPONSE, ContentType> uiResponseHandler);
}
