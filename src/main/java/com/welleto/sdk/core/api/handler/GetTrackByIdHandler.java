/*
 * Turns a single track's JSON reply into a `TrackStoreDTO` and delivers it to a content response
 * handler tagged as `ContentType.TRACKS`. `parser` rejects an empty body with code 4210, calls
 * `parse`, and reports code 4000 when `parse` yields null. `parse` fills only the DTO fields whose
 * keys are present and returns null on any exception, so one malformed field discards the whole
 * track. `getSubtype` maps the type string to the numeric subtype stored by `parse`, and all
 * callbacks are posted through `mHandler` to the thread that built the handler.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.RBTAPIBaseHandler;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTrackByIdHandler extends RBTAPIBaseHandler implements IHTTPResponceParser {

    public static final String ITEMS = "items";

    public String TAG = GetTrackByIdHandler.class.getSimpleName();
    public IContentResponseHandler<ITrackStore, ContentType> uiResponseHandler;
    public IConnector mConnector;
    public Handler mHandler;


    public GetTrackByIdHandler(IConnector mConnector, IContentResponseHandler<ITrackStore, ContentType> uiResponseHandler) {
        super(mConnector);
        this.uiResponseHandler=uiResponseHandler;
        this.mConnector=mConnector;
        // Must be constructed on a thread with a Looper, since the no-argument Handler binds to it
        // and runs every callback there.
        mHandler=new Handler();
    }


    /**
     * Compares case-insensitively and returns the first match; both ringback_musictune and track
     * give 1, album gives 6, and any unlisted name such as "video" gives 0.
     */
    public int getSubtype(String typeName) {
        if (typeName.equalsIgnoreCase("ringback_musictune"))
            return 1;
        if (typeName.equalsIgnoreCase("ringback_devotional"))
            return 5;
        if (typeName.equalsIgnoreCase("ringback_nametune"))
            return 3;
        if (typeName.equalsIgnoreCase("ringback_profile"))
            return 4;
        if (typeName.equalsIgnoreCase("ringback_cooltune"))
            return 2;
        if (typeName.equalsIgnoreCase("ringback_cooltune"))
            return 2;
        if (typeName.equalsIgnoreCase("album"))
            return 6;
        if (typeName.equalsIgnoreCase("track"))
            return 1;
        else
            return 0;
    }
    @Override
    public void handelException(int code, final RBTConnectorException e) {
        // The code argument is dropped; only the exception reaches the content handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                uiResponseHandler.handelException(e);
            }
        });

    }

    public ITrackStore parse(String jsonResponse) {
        TrackStoreDTO dto = new TrackStoreDTO();
        try {
            JSONObject mainObject = new JSONObject(jsonResponse);
            if (mainObject.has("track_name"))
                dto.setTrackName(mainObject.getString("track_name"));
            if (mainObject.has("id")) {
                // Prefixed ids ("prefix:id") fall back to the analytics id or the part after the colon
                if (mainObject.getString("id").contains(":")) {
                    // An `item_analytics_id`, when present, takes priority over splitting the
                    // prefixed id.
                    if(mainObject.has("item_analytics_id")){
                        dto.setTrackId(mainObject.getString("item_analytics_id"));
                    }else {
                        String trackId = mainObject.getString("id");
                        // Keeps everything after the first colon, so "abc:123" gives 123 and
                        // "a:b:c" gives b:c.
                        trackId = trackId.substring((trackId.indexOf(":") + 1), trackId.length());
                        dto.setTrackId(trackId);
                    }
                }else{
                    dto.setTrackId(mainObject.getString("id"));
                }
            }
            if (mainObject.has("primary_artist_name"))
                dto.setTrackArtistName(mainObject.getString("primary_artist_name"));
            // The text null, in any letter case, is treated as absent and leaves the genre unset.
            if (mainObject.has("genre_id")
                    && !mainObject.getString("genre_id")
                    .equalsIgnoreCase("null"))
                dto.setTrackGenreId((mainObject
                        .getString("genre_id")));
            if (mainObject.has("primary_image"))
                dto.setTrackImagePath(mainObject
                        .getString("primary_image"));
            if (mainObject.has("preview_url"))
                dto.setTrackPreviewPath((mainObject
                        .getString("preview_url")));
            if (mainObject.has("fullTrackFile")
                    && !mainObject.getString("fullTrackFile")
                    .equalsIgnoreCase("null"))
                dto.setTrackCompletePreviewPath(mainObject.getString(("fullTrackFile")));
            // Stores `getSubtype`'s number, so an unrecognised type is stored as 0.
            if (mainObject.has("type")) {
                String logData = "track get type "
                        + mainObject.getString("type");
                dto.setTrackSubType(getSubtype(mainObject.getString("type")));
                logData = "GEt track get subtype " + dto.getTrackSubType();
            }
            // The value is itself JSON array text that is parsed separately; only a non-empty
            // first element is kept, e.g. ["Pop","Rock"] sets Pop, and text that is not an array
            // throws and makes `parse` return null.
            if (mainObject.has("subcategory")
                    && !mainObject.getString("subcategory")
                    .equalsIgnoreCase("null") && !mainObject.getString("subcategory").equalsIgnoreCase(""))
            {
                JSONArray trackSubCategories = new JSONArray(
                        mainObject.getString("subcategory"));

                if (trackSubCategories.length() > 0 && !trackSubCategories.get(0).toString().equalsIgnoreCase(""))
                    dto.setSubCategory(trackSubCategories.get(0).toString());
            }
            if (mainObject.has("album_name") && !mainObject.getString("album_name").equalsIgnoreCase("null"))
                dto.setAlbumName(mainObject.getString("album_name")) ;
            if(mainObject.has("label_name") && !mainObject.getString("label_name").equalsIgnoreCase("null"))
                dto.setLabelName(mainObject.getString("label_name"));

            // Only yes, ignoring case, sets the flag; any other value leaves the DTO's default.
            if (mainObject.has("parentalAdvisory"))
                if(mainObject.getString("parentalAdvisory").equalsIgnoreCase("yes"))
                    dto.setParentalAdvisory(true);

        }catch (Exception e){
            // Any failure discards the fields already filled, and `parser` then reports code 4000.
            return null;
        }
        SDKLog.d(TAG, "returning the results", Log.DEBUG);
        return dto;
    }

    @Override
    public void parser(final int code, final String httpResponseStr, Headers httpResponse) {
        if(!StringUtils.isEmpty(httpResponseStr)){
            final ITrackStore responseEntity =  parse(httpResponseStr);
            if (responseEntity!=null){
                SDKLog.d(TAG, "GetTrackByIdHandler response : " + responseEntity.getTrackName(), Log.DEBUG);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiResponseHandler.handelResponse(responseEntity,ContentType.TRACKS);
                    }
                });
            }else {
                SDKLog.d("com.onmobile.client.core.api.impl.GetTrackByIdHandler.java.parser(httpResponseStr)", "GetTrackByIdHandler response is null or empty:", Log.DEBUG);
                // A null here means the body was present but `parse` failed, so it gets 4000
                // rather than the empty-body code 4210.
                handelException(code,new RBTConnectorException(ResponseConstant.getString(4000),4000));
            }
        }else {
            handelException(code,new RBTConnectorException(ResponseConstant.getString(4210),4210));
        }
    }

}
