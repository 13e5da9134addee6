/*
 * Contract for action handlers that are called without an IRBTUserSession. initiateActionCall
 * takes an MSISDN and profile data instead and reports a Response through the handler.
 */
package com.welleto.sdk.core.action;

import com.welleto.sdk.core.api.ISDKActionHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.responce.Response;

public interface IUserAuthActionHandler<PARAM, RESPONSE,PARAM2> extends ISDKActionHandler<PARAM,RESPONSE>{

    void initiateActionCall(IConnector rbtConnector, String msisdn, String profileData, IUIResponseHandler<Response> uiResponseHandler);
}
