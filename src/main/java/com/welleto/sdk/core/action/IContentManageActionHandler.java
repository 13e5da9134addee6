/*
 * Contract for action handlers that act on a single tone. initiateActionCall takes the tone id and
 * a boolean status and reports the outcome as a Response through the handler.
 */
package com.welleto.sdk.core.action;

import com.welleto.sdk.core.api.ISDKActionHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.responce.Response;

public interface IContentManageActionHandler<RESPONSE> extends ISDKActionHandler<Object,RESPONSE>{

    void initiateActionCall(IConnector rbtConnector, IRBTUserSession rbtUserSession, String toneId, boolean status, IUIResponseHandler<Response> uiResponseHandler);
}
