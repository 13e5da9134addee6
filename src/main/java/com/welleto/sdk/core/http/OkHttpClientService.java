/*
 * Performs one HTTP call and reports the outcome through an IHTTPResponceParser. run() builds the
 * URL by appending the params map as an encoded query string, adds the headers, picks the verb
 * from method, and executes the call synchronously on the client from OkHttpClientSingleton. A 2xx
 * status goes to parser.parser, and any other status goes to parser.handelException. IO and
 * bad-argument failures become a CONNECTION_ERROR exception that is passed to the same parser
 * instead of being thrown to the caller.
 */
package com.welleto.sdk.core.http;

import android.util.Log;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.request.RequestContentType;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.log.SDKLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Carries out one HTTP request with OkHttp and hands the result to the parser.
 */
public class OkHttpClientService implements Runnable {

    public static final String TAG = OkHttpClientService.class.getSimpleName();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public RequestContentType requestType;
    public String url;
    public Map<String, String> headers;
    public Map<String, String> params;
    public String data;
    public String method;
    public IHTTPResponceParser parser;

    public OkHttpClientService(RequestContentType requestType, String url, Map<String, String> headers,
                               Map<String, String> params, String data, String method, IHTTPResponceParser parser) {
        this.requestType = requestType;
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.data = data;
        this.method = method;
        this.parser = parser;
    }

    private String getRequestUrl() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder(url.trim());
        if (params != null && !params.isEmpty()) {
            if (builder.indexOf("?") < 0) {
                builder.append("?");
            } else if (builder.charAt(builder.length() - 1) != '?' && builder.charAt(builder.length() - 1) != '&') {
                builder.append("&");
            }
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first) {
                    builder.append("&");
                }
                first = false;
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=");
                if (entry.getValue() != null) {
                    builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void run() {
        try {
            String requestUrl = getRequestUrl();
            SDKLog.d(TAG, "request " + method + " " + requestUrl + " data " + data, Log.DEBUG);
            Request.Builder builder = new Request.Builder().url(requestUrl);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            // The JSON body is built even for GET. A null data becomes an empty string so that
            // RequestBody.create gets a non-null string.
            RequestBody body = RequestBody.create(JSON, data != null ? data : "");
            // The method is matched case-insensitively, and a null or unrecognised method falls
            // back to GET.
            if (method == null) {
                builder.get();
            } else if (method.equalsIgnoreCase("post")) {
                builder.post(body);
            } else if (method.equalsIgnoreCase("put")) {
                builder.put(body);
            } else if (method.equalsIgnoreCase("delete")) {
                // DELETE sends a body only when data was given.
                builder.delete(data != null ? body : null);
            } else {
                builder.get();
            }
            OkHttpClient client = OkHttpClientSingleton.getInstance();
            Response response = client.newCall(builder.build()).execute();
            int status = response.code();
            // The body is read into a string before close(), because it cannot be read after the
            // response is closed; the headers are still passed to the parser afterwards.
            String responseBody = response.body() != null ? response.body().string() : "";
            response.close();
            SDKLog.d(TAG, "response " + status + " " + responseBody, Log.DEBUG);
            // Only 2xx counts as success. Any other status, such as 404, goes to handelException
            // with the response text as the message and the status as the code.
            if (status >= 200 && status < 300) {
                parser.parser(status, responseBody, response.headers());
            } else {
                parser.handelException(status, new RBTConnectorException(responseBody, status));
            }
        } catch (IOException | IllegalArgumentException e) {
            SDKLog.d(TAG, "request failed " + e, Log.DEBUG);
            parser.handelException(ResponseConstant.ErrorCode.CONNECTION_ERROR, new RBTConnectorException(
                    ResponseConstant.getString(ResponseConstant.ErrorCode.CONNECTION_ERROR),
                    ResponseConstant.ErrorCode.CONNECTION_ERROR));
        }
    }
}
