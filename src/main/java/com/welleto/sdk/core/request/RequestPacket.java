/*
 * Carries the parts of one request through the IRequestPacket setters and getters: a header map, a
 * method, a URL, a query parameter map and a data string. The maps are stored by reference, so
 * later changes the caller makes to them show through the getters. After release() every getter
 * returns null until the setters are called again.
 */
package com.welleto.sdk.core.request;

import java.util.Map;

public class RequestPacket implements IRequestPacket {

	private Map<String, String> mHeader;
	private String mMethod;
	private String mUrl;
	private Map<String, String> mRequestParam;
	private String mData;

	@Override
	public void setHeader(Map<String, String> mHeader) {
		this.mHeader = mHeader;
	}

	@Override
	public void setMethod(String sMethod) {
		this.mMethod = sMethod;
	}

	@Override
	public void setUrl(String sUrl) {
		this.mUrl = sUrl;
	}

	@Override
	public void setRequestParam(Map<String, String> mRequestParam) {
		this.mRequestParam = mRequestParam;
	}

	@Override
	public void setData(String strJsonParam) {
		this.mData = strJsonParam;
	}

	@Override
	public String getMethod() {
		return mMethod;
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	@Override
	public String getData() {
		return mData;
	}

	@Override
	public Map<String, String> getHeader() {
		return mHeader;
	}

	@Override
	public Map<String, String> getRequestParam() {
		return mRequestParam;
	}

	@Override
	public void release() {
		mHeader = null;
		mMethod = null;
		mUrl = null;
		mRequestParam = null;
		mData = null;
	}
}
