/*
 * Parses an album-detail response whose top-level object is the album itself and whose tracks key
 * holds its tracks. The result is one list with the album first, followed by each track, and each
 * track takes the album's name and the album id as its category. The subclass declares its own
 * mHandler, uiResponseHandler and mConnector, which hide the inherited fields of the same names;
 * its constructor fills both sets, and its overridden methods use its own. Results always reach
 * the list callback tagged as TRACKS, and the ETag is recorded, but nothing is cached.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAlbumTrackHandler extends GetAbstractTrackHandler implements IHTTPResponceParser {

    public String TAG = "GetAlbumTrackHandler";
    /**
     * Key of the nested track array in this response, used instead of items.
     */
    public static final String ITEMS = "tracks";
    /**
     * Hides the inherited mHandler; only the overridden methods here post through this one.
     */
    public Handler mHandler;
    public IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiResponseHandler;
    public IConnector mConnector;
    /**
     * The same value is passed to super as aParentCategoryID; parser passes this copy to parse.
     */
    public String aParentAlbumID;

    public GetAlbumTrackHandler(String aParentAlbumID, IConnector connector, ContentType type,IContentResponseHandler<ArrayList<ITrackStore>,  ContentType> uiResponseHandler) {
        super(aParentAlbumID,connector, type,uiResponseHandler);
        this.uiResponseHandler = uiResponseHandler;
        this.mConnector = connector;
        mHandler = new Handler();
        this.aParentAlbumID = aParentAlbumID;
    }

    /**
     * Overridden so that errors go through this class's own handler and list callback, without
     * checking for a single-track callback.
     */
    @Override
    public void handelException(final int requestCode, final RBTConnectorException exception) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                uiResponseHandler.handelException(exception);
            }
        });
    }

    @Override
    public ArrayList<ITrackStore> parse(String json, String aTrackCategoryId) {

        ArrayList<ITrackStore> arrayList = new ArrayList<>();

        try {
            JSONObject responseJSONObject = new JSONObject(json);
            ITrackStore album = getTrack(responseJSONObject,aTrackCategoryId);
            if(album != null){
                arrayList.add(album);
            }
            String itemString;
            if (responseJSONObject.has(ITEMS)) {
                JSONArray arrJsonArray;
                itemString = responseJSONObject.getString(ITEMS);
                arrJsonArray = new JSONArray(itemString);
                for (int i = 0; i < arrJsonArray.length(); i++) {
                    JSONObject jsonObject = arrJsonArray.getJSONObject(i);
                    // The cast holds because getTrack always builds a TrackStoreDTO.
                    TrackStoreDTO track = (TrackStoreDTO)getTrack(jsonObject,aTrackCategoryId);
                    // The album's name overwrites any album_name the track JSON carried; the
                    // category id is set again to the same value getTrack already used.
                    track.setAlbumName(album.getAlbumName());
                    track.setTrackCategoryId(aTrackCategoryId);
                    String trackInfo = "Parse adding to getAlbumName --> " + track.getAlbumName() + ", getTrackName:" + track.getTrackName() + ", getTrackDuration:" + track.getTrackDuration();
                    arrayList.add(track);
                }
            }




        } catch (Exception e) {
            Logger.logError(e, Logger.message("Parse exception "), TAG);
            return null;
        }
        SDKLog.d(TAG, "returning the results", Log.DEBUG);
        return arrayList;

    }


    @Override
    public void parser(int requestCode, final String json, Headers responce) {
        if (!StringUtils.isEmpty(json)) {
            String eTag = responce.get("ETag");
            if (eTag != null) {
                setEtag(eTag);
                SDKLog.d(TAG, " eTag:" + eTag, Log.DEBUG);
            } else {
                SDKLog.d(TAG, " eTag is null:", Log.DEBUG);
            }
            final ArrayList<ITrackStore> response = parse(json,aParentAlbumID);
            if (response != null && response.size() > 0) {
                Logger.log(response, Logger.message(" response size:"), TAG, Log.DEBUG);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        uiResponseHandler.handelResponse(response, ContentType.TRACKS);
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
