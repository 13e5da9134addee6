/*
 * Parses album-list responses with the inherited parse and getTrack, delivering the whole list to
 * the list callback on the UI thread. Unlike the base parser, it does not record the ETag, never
 * caches, and does not consult a single-track callback.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;

import okhttp3.Headers;

import java.util.ArrayList;

public class GetAlbumHandler extends GetAbstractTrackHandler implements IHTTPResponceParser{

    public String TAG = "GetAlbumHandler";

    public GetAlbumHandler(String aCategoryId, IConnector connector,
                           ContentType type,IContentResponseHandler<ArrayList<ITrackStore>,  ContentType> uiResponseHandler) {
        super(aCategoryId, connector, type, uiResponseHandler);

    }

    /**
     * Always uses the list callback. The inherited handelException falls back to that same
     * callback, because this constructor leaves uiTrackResponseHandler null. An empty body reports
     * 4210, and an empty or failed parse reports 4000.
     */
    @Override
    public void parser(int requestCode, final String json, Headers responce) {
        if (!StringUtils.isEmpty(json)) {
            // Items are stamped with the category id given to the constructor.
            final ArrayList<ITrackStore> response = parse(json, aParentCategoryID);
            if (response != null && response.size() > 0) {
                Logger.log(response, Logger.message(" response size:"), TAG, Log.DEBUG);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        uiResponseHandler.handelResponse(response, mType);
                    }
                });
            } else {
                handelException(requestCode,new RBTConnectorException(ResponseConstant.getString(4000), 4000));
            }
        } else {
            handelException(requestCode,new RBTConnectorException(ResponseConstant.getString(4210), 4210));
        }
    }
}
