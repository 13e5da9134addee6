/*
 * Models one outgoing HTTP request as settable fields (method, URL, headers, request parameters
 * and a JSON body string) that request-sending code reads back through the matching getters, with
 * release declared for implementations to define.
 */
package com.welleto.sdk.core.request;

import java.util.Map;

public interface IRequestPacket {
	public void setHeader(Map<String, String> mHeader);

	public void setMethod(String sMethod);

	public void setUrl(String sUrl);

	public void setRequestParam(Map<String, String> mRequestParam);

	public void setData(String strJsonParam);

	public String getMethod();

	public String getUrl();

	public String getData();

	public Map<String, String> getHeader();

	public Map<String, String> getRequestParam();

	public void release();
}
