/*
 * Defines a callback for HTTP results: parser receives a request type, an event string and the
 * response headers, and handelException receives the same request type with the failure.
 */
package com.welleto.sdk.core.http.parser;

import com.welleto.sdk.core.exception.RBTConnectorException;

import okhttp3.Headers;

public interface IHTTPResponceParser {

	public void parser(int iReqType, String sEvent, Headers objHttpResponce);

	public void handelException(int iReqType, RBTConnectorException e);
}
