/*
 * Sends a request by wrapping its URL, headers, parameters, body and method, along with the
 * content type and a response parser, into an OkHttpClientService task queued on the shared
 * Scheduler. invoke() returns true once the task is queued, not when the request completes.
 */
package com.welleto.sdk.core.http;

import com.welleto.sdk.core.executor.Scheduler;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestContentType;

public class ApiInvoker implements IApiInvoker {
    /**
     * Plain text is used until setRequestType changes it, and the value is read each time invoke
     * builds a task.
     */
    public RequestContentType requType = RequestContentType.REQUEST_CONTENT_TEXT;
    public Runnable mHttpClientService;
    /** useOKHTTP Flag indicates the http request must be carryout by OkHttp lib. */ 
    public boolean useOKHTTP = true;

    private RequestContentType getRequestType() {
        return requType;
    }
    
    @Override
    public void setRequestType(RequestContentType requestType) {
        requType = requestType;
    }
    
    @Override
    public boolean invoke(IHTTPResponceParser httpRespParser, IRequestPacket request) {
        
        Scheduler executor = Scheduler.getInstance();
        
        if (useOKHTTP) {
            mHttpClientService = new OkHttpClientService(getRequestType(), request.getUrl(),
                request.getHeader(), request.getRequestParam(), request.getData(),
                request.getMethod(), httpRespParser);
        }

        executor.schedule(mHttpClientService);

        return true;
    }
}
