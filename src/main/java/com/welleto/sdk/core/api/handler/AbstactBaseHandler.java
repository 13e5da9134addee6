/*
 * Turns server error bodies into strings for response handlers: getResponceDescription reads a
 * readable message through Gson, and parseError reads the error code through org.json. Its parser
 * and handelException do nothing, so a subclass such as AddCallerHandler supplies the response
 * handling and reuses the two helpers.
 */
package com.welleto.sdk.core.api.handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.welleto.sdk.core.api.json.ErrorMessage;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;

import okhttp3.Headers;

import org.json.JSONObject;

public class AbstactBaseHandler implements IHTTPResponceParser {

    public static final String ERROR_CODE = "code";
    public static final String ERROR_SUBCODE = "sub_code";
    public static final String ERROR_RBT = "rbt_error";
    public static final String ERROR_GENERAL = "general_error";
    public static final String ERROR_TOKEN_EXPIRED = "authentication_token_expired";

    public String getResponceDescription(String result) {

	Gson gson = new Gson();
	// This default is returned for null input, for unparsable JSON, and for a body whose
	// description and summary are both empty or the text "null".
	String errorMsg = ResponseConstant.ResponseCode.GENERAL_ERROR.toString();
	if (result != null) {
	    ErrorMessage jsonError = null;
	    try {
		jsonError = gson.fromJson(result, ErrorMessage.class);
	    } catch (JsonParseException e) {
	    }
	    if (jsonError == null) {
		return errorMsg;
	    }
	    // The description wins over the summary; for example, {"summary":"Bad"} with no
	    // description yields "Bad".
	    if (jsonError.getDescription() != null && !jsonError.getDescription().equalsIgnoreCase("") && !jsonError.getDescription().equalsIgnoreCase("null")) {
		errorMsg = jsonError.getDescription();
	    } else if (jsonError.getSummary() != null && !jsonError.getSummary().equalsIgnoreCase("") && !jsonError.getSummary().equalsIgnoreCase("null")) {
		errorMsg = jsonError.getSummary();
	    }
	}
	return errorMsg;
    }

    public String parseError(String result) {
	String error = null;
	try {
	    // Example: {"code":"rbt_error","sub_code":"X"} yields "X", and an
	    // authentication_token_expired code yields the code itself. Any other code, a missing
	    // sub_code, or text that is not a JSON object yields null.
	    JSONObject resJson = new JSONObject(result);
	    if (resJson.has(ERROR_CODE)) {
		if (resJson.getString(ERROR_CODE).equalsIgnoreCase(ERROR_RBT)) {
		    if (resJson.has(ERROR_SUBCODE)) {
			error = resJson.getString(ERROR_SUBCODE);
		    }
		} else if (resJson.getString(ERROR_CODE).equalsIgnoreCase(ERROR_GENERAL)) {
		    if (resJson.has(ERROR_SUBCODE)) {
			error = resJson.getString(ERROR_SUBCODE);
		    }
		} else if(resJson.getString(ERROR_CODE).equalsIgnoreCase(ERROR_TOKEN_EXPIRED)){
		   error = resJson.getString(ERROR_CODE);
		}
	    }
	} catch (Exception e) {

	}
	return error;

    }

    @Override
    public void parser(int responseCode, String result, Headers dataResponse) {

    }

    @Override
    public void handelException(int responseCode, RBTConnectorException exception) {


    }
}
