/*
 * Parses a search reply into a track list for a content callback, using the category id, content
 * type, handler and parse method inherited from GetAbstractTrackHandler. A non-empty list is
 * posted to handelResponse together with mType. An empty or null list becomes error 4210 and an
 * empty body error 4000, both through the inherited handelException.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

public class SearchHandler extends GetAbstractTrackHandler implements IHTTPResponceParser{

    public String TAG = "SearchHandler";

    /**
     * Delegates to the GetAbstractTrackHandler constructor.
     */
    public SearchHandler(String categoryID, IConnector connector, ContentType type, IContentResponseHandler<ArrayList<ITrackStore>,ContentType>
            uiResponseHandler){
        super(categoryID,connector,type,uiResponseHandler);
    }

    @Override
    public void parser(int statuscode, final String response, Headers httpResponse) {
        if(!StringUtils.isEmpty(response)) {
            final ArrayList<ITrackStore> trackList = parse(response,aParentCategoryID);
            // Both null and zero size count as no results, so the callback is never handed an
            // empty list.
            if (trackList != null && trackList.size() > 0) {
                SDKLog.d(TAG, " response size:" + trackList.size(), Log.DEBUG);
                // Posting runs the callback later on mHandler's Looper, not inside parser().
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        uiResponseHandler.handelResponse(trackList, mType);
                    }
                });
            } else {
                handelException(statuscode, new RBTConnectorException(ResponseConstant.getString(4210), 4210));
            }
        } else{
            handelException(statuscode, new RBTConnectorException(ResponseConstant.getString(4000), 4000));
        }


        return;
    }
}
