package com.welleto.sdk.core.http.parser;

import com.welleto.sdk.core.exception.RBTConnectorException;

import httpclient.HttpResponse;

public interface IHTTPResponceParser {

	public void parser(int iReqType, String sEvent, HttpResponse objHttpResponce);

	public void handelException(int iReqType, RBTConnectorException e);
}
