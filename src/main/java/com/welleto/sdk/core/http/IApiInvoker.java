/*
 * Contract for sending a request packet with a response parser; setRequestType sets the content
 * type used by later invoke calls.
 */
package com.welleto.sdk.core.http;

import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestContentType;

public interface IApiInvoker {
    public void setRequestType(RequestContentType requestType);
    public boolean invoke(IHTTPResponceParser httpRespParser, IRequestPacket request);
}
