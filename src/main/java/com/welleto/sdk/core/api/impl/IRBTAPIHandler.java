/*
 * Contract for API request classes: supply the base URL, report the request content type, and send
 * a packet to a response parser.
 */
package com.welleto.sdk.core.api.impl;

import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestContentType;

public interface IRBTAPIHandler {

	
	public  void initAPIRequest(IRequestPacket packet,final IHTTPResponceParser httpResponceParser);
	
	public  String getBaseAPIURL();
	
	public RequestContentType getRequestType();

	
	
}
