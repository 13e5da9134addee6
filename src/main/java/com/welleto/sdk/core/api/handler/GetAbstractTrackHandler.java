/*
 * Turns a store API JSON response into ITrackStore items and hands them to a UI callback through
 * an Android Handler. parser receives the body and headers, keeps the ETag, and calls parse, which
 * walks the items array and builds each entry with getTrack. getTrack copies known keys into a
 * TrackStoreDTO, maps the type name through getSubtype, and formats a price from the first
 * availability offer read with Gson. Results and errors go to the single-track callback when one
 * was given, otherwise to the list callback. When built with isRefreshedNeeded and type TRACKS,
 * the parsed tracks also replace the category's cached tracks.
 */
package com.welleto.sdk.core.api.handler;

import android.os.Handler;
import android.util.Log;

import app.util.Logger;
import com.google.gson.Gson;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.RBTAPIBaseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.SMPTrackStoreCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.smp.SMPTrackDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base parser for track-list responses; subclasses reuse getTrack and parse and replace parser to
 * change how results are delivered.
 */
public class GetAbstractTrackHandler extends RBTAPIBaseHandler implements IHTTPResponceParser {

    public String TAG = "GetAbstractTrackHandler";


    /**
     * Set from the ETag response header in parser before the body is parsed; stays null until a
     * response carries one.
     */
    public String eTag = null;
    /**
     * Category id stamped on every parsed track and used as the cache key when tracks are cached.
     */
    public String aParentCategoryID;
    public IConnector mConnector;
    /**
     * Created in the constructor, so callbacks run on the Looper of the thread that built this
     * handler.
     */
    public Handler mHandler;
    /**
     * Only the boolean constructor can set this; the other two constructors pass false, so caching
     * never happens through them.
     */
    public boolean isRefreshedNeeded = false;
    /**
     * Receives the whole parsed list; it is used only when uiTrackResponseHandler is null.
     */
    public IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiResponseHandler;
    /**
     * When non-null, it takes precedence: it receives only the first parsed item and all errors.
     */
    public IContentResponseHandler<ITrackStore, ContentType> uiTrackResponseHandler;
    public ContentType mType;
    /**
     * JSON keys and type values read from the store response; TRACK_COUNT and TRACKS_COUNT name
     * the same key.
     */
    public interface TrackConstant {
        String ID = "id";
        String NAME = "name";
        String TYPE = "type";
        String ITEMS = "items";
        String SUBTYPE = "subtype";
        String TRACK_NAME = "track_name";
        String ARTIST_NAME = "primary_artist_name";
        String ARTIST_ID = "primary_artist_id";
        String GENRE_ID = "genre_id";
        String GENRE_NAME = "genre_name";
        String IMAGE_PATH = "primary_image";
        String TRACK_COUNT = "track_count";
        String TRACKS_COUNT = "track_count";
        String DURATION = "duration";
        String PREVIEW_URL = "preview_url";
        String ALBUM_ID = "album_id";
        String ALBUM_NAME = "album_name";
        String AVAILABILITY = "availability";
        String TYPE_MUSIC_TRACK = "track";
        String TYPE_BUNDLE = "bundle";
        String TYPE_CHART = "chart";
        String TYPE_ALBUM = "album";
        String TYPE_RINGTONE = "realtone";
        String TYPE_RBT = "ringback";
        String ISRC = "isrc";
        String EXPLICIT_FLAG = "explicit_flag";
        String NEW_LABEL_NAME = "marketing_label";
        String LABEL_NAME = "label_name";
        String LABEL_ID = "label_id";
        String LABEL_SPE_ID = "label_specific_id";
        String ITEM_ID = "item_analytics_id";
    }

    private String getEtag() {
        return eTag;
    }

    public void setEtag(String etag) {
        eTag = etag;
    }

    /**
     * Delegates with isRefreshedNeeded false, so results are never cached.
     */
    public GetAbstractTrackHandler(String aParentCategoryID, IConnector connector,ContentType aType,IContentResponseHandler<ArrayList<ITrackStore>,  ContentType> uiResponseHandler) {

        this(false, aParentCategoryID, connector, aType,uiResponseHandler);
    }

    /**
     * The second string argument, not the first, becomes aParentCategoryID, and the list callback
     * is null, so parser and handelException route to aUiTrackResponseHandler.
     */
    public GetAbstractTrackHandler(String aParentAlbumID, String aTestLocalPath, IConnector mConnector, ContentType aType,IContentResponseHandler<ITrackStore,  ContentType> aUiTrackResponseHandler) {

        this(false, aTestLocalPath, mConnector, aType,null);
        this.uiTrackResponseHandler = aUiTrackResponseHandler;

    }


    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one, normally the main thread.
     */
    public GetAbstractTrackHandler(boolean isRefreshedNeeded, String aParentCategoryID, IConnector connector,ContentType aType,IContentResponseHandler<ArrayList<ITrackStore>,  ContentType> uiResponseHandler) {
        super(connector);
        this.uiResponseHandler = uiResponseHandler;
        this.mConnector = connector;
        mHandler = new Handler();
        this.aParentCategoryID = aParentCategoryID;
        this.isRefreshedNeeded = isRefreshedNeeded;
        this.mType = aType;
    }
    // preview URL template; $content_id$ is replaced with each track's id
    public String preview_path = Logger.message(getStoreBaseURL() + "media/$content_id$/preview?store_id=").append(getStoreID()).toString();

    /**
     * Returns "$" for null and for any code other than USD, EUR or INR; the match ignores case, so
     * "eur" gives "€".
     */
    public String getCurrencySymble(String currencyCode) {
        String currencySymble = "$";
        if (currencyCode != null) {
            if (currencyCode.equalsIgnoreCase("USD")) {
                currencySymble = "$";
            } else if (currencyCode.equalsIgnoreCase("EUR")) {
                currencySymble = "€";
            } else if (currencyCode.equalsIgnoreCase("INR")) {
                currencySymble = "₹";
            }
        }

        return currencySymble;
    }

    /**
     * The old category entries are deleted before the new list is written, so tracks missing from
     * the new response do not linger in the cache.
     */
    public void makeTracksCached(List<ITrackStore> tracks) {

        SMPTrackStoreCache cache = new SMPTrackStoreCache();
        cache.deleteCategoryTracks(mConnector.getApplicationContext(), aParentCategoryID);
		cache.cacheMaker(mConnector.getApplicationContext(), tracks);

    }
    /**
     * Maps in two steps, from type name to an index and then to the stored subtype. For example,
     * "chart" gives 5 and then 13, and "album" gives 0 and then 6. An unknown name stays at -1 and
     * falls to the default, giving 1.
     */
    public int getSubtype(String type) {
        int stype = -1;
        // map the content type name to an intermediate index, then to the store subtype
        switch (type) {
            case TrackConstant.TYPE_RINGTONE:
                stype = 2;
                break;
            case TrackConstant.TYPE_MUSIC_TRACK:
                stype = 1;
                break;
            case TrackConstant.TYPE_RBT:
                stype = 3;
                break;
            case TrackConstant.TYPE_BUNDLE:
                stype = 4;
                break;
            case TrackConstant.TYPE_CHART:
                stype = 5;
                break;
            case TrackConstant.TYPE_ALBUM:
                stype = 0;
                break;
        }
        switch (stype) {
            case 0:
                stype = 6;
                break;
            case 1:
                stype = 12;
                break;
            case 2:
                stype = 11;
                break;
            case 3:
                stype = 10;
                break;
            case 4:
                stype = 9;
                break;
            case 5:
                stype = 13;
                break;
            default:
                stype = 1;
                break;
        }
        return stype;
    }

    /**
     * Builds a TrackStoreDTO from one JSON object, setting only keys that are present. Most string
     * keys are skipped when their value is the text "null". The method never returns null; a JSON
     * error stops filling but still returns the partly filled DTO.
     */
    public ITrackStore getTrack(JSONObject json, String aTrackCategoryId) {
        TrackStoreDTO smpTrackDTO = new TrackStoreDTO();
        try {
            if (json.has(TrackConstant.TRACKS_COUNT)) {
                smpTrackDTO.setTracksCount(json.getInt(TrackConstant.TRACKS_COUNT));
            }
            smpTrackDTO.setTrackCategoryId(aTrackCategoryId);

            if (json.has(TrackConstant.TRACK_NAME)) {
                smpTrackDTO.setTrackName(json.getString(TrackConstant.TRACK_NAME));
            }
            // Checked after track_name, so when both keys exist the name value wins.
            if (json.has(TrackConstant.NAME)) {
                smpTrackDTO.setTrackName(json.getString(TrackConstant.NAME));
            }

            // The preview path and the subtype are set only when the item has an id.
            if (json.has(TrackConstant.ID)) {
                String trackID = json.getString(TrackConstant.ID);
                smpTrackDTO.setTrackId(json.getString(TrackConstant.ID));
                smpTrackDTO.setTrackPreviewPath(preview_path.replace("$content_id$",trackID));
                if (json.has(TrackConstant.TYPE)) {
                    // A subtype of 6 means the type was "album", so the item's own id is recorded
                    // as its album id.
                    int type = getSubtype(json.getString(TrackConstant.TYPE));
                    smpTrackDTO.setTrackSubType(type);
                    if(smpTrackDTO.getTrackSubType() == 6){
                        // for album items the item id is the album id
                        smpTrackDTO.setAlbumId(trackID);
                    }
                }
            }
            if (json.has(TrackConstant.ARTIST_NAME)) {
                smpTrackDTO.setTrackArtistName(json.getString(TrackConstant.ARTIST_NAME));
            }
            if (json.has(TrackConstant.ARTIST_ID)) {
                smpTrackDTO.setArtistId(json.getString(TrackConstant.ARTIST_ID));
            }
            // A string "null" is rejected here, matching how the other optional keys are filtered.
            if (json.has(TrackConstant.GENRE_ID) && !json.getString(TrackConstant.GENRE_ID).equalsIgnoreCase("null")) {
                smpTrackDTO.setTrackGenreId(json.getString(TrackConstant.GENRE_ID));
            }
            if (json.has(TrackConstant.GENRE_NAME) && !json.getString(TrackConstant.GENRE_NAME).equalsIgnoreCase("null")) {
                smpTrackDTO.setGenreName(json.getString(TrackConstant.GENRE_NAME));
            }
            if (json.has(TrackConstant.IMAGE_PATH) && json.getString(TrackConstant.IMAGE_PATH) != null && !json.getString(TrackConstant.IMAGE_PATH).equalsIgnoreCase("null")) {

                String image = json.getString(TrackConstant.IMAGE_PATH);
                // Only images ending in "100x100.jpg" are upsized, for example
                // ".../art_100x100.jpg" becomes ".../art_300x300.jpg"; other sizes pass through
                // unchanged.
                if(image.endsWith("100x100.jpg")){
                    image=image.replace("100x100","300x300");
                }
                smpTrackDTO.setTrackImagePath(image);
            }
            if (json.has(TrackConstant.TRACK_COUNT)) {
                smpTrackDTO.setTracksCount(json.getInt(TrackConstant.TRACK_COUNT));

            }
            // Duration arrives in seconds and is stored in milliseconds, so 30 becomes 30000; zero
            // or negative values leave the duration unset.
            if (json.has(TrackConstant.DURATION)) {
                int temp = json.getInt(TrackConstant.DURATION);
                if (temp > 0)
                    smpTrackDTO.setTrackDuration(temp * 1000);
            }
            if (json.has(TrackConstant.ALBUM_NAME) && !json.getString(TrackConstant.ALBUM_NAME).equalsIgnoreCase("null")) {
                smpTrackDTO.setAlbumName(json.getString(TrackConstant.ALBUM_NAME));
            }
            // Read after the type check, so an explicit album_id overrides the item id set for
            // album items.
            if (json.has(TrackConstant.ALBUM_ID) && !json.getString(TrackConstant.ALBUM_ID).equalsIgnoreCase("null")) {
                smpTrackDTO.setAlbumId(json.getString(TrackConstant.ALBUM_ID));
            }
            // marketing_label is preferred; label_name is used only when marketing_label is
            // absent, "null" or empty.
            if (json.has(TrackConstant.NEW_LABEL_NAME) && !json.getString(TrackConstant.NEW_LABEL_NAME).equalsIgnoreCase("null") && !(json.getString(TrackConstant.NEW_LABEL_NAME).isEmpty())) {
                smpTrackDTO.setLabelName(json.getString(TrackConstant.NEW_LABEL_NAME));
            } else if (json.has(TrackConstant.LABEL_NAME) && !json.getString(TrackConstant.LABEL_NAME).equalsIgnoreCase("null") && !(json.getString(TrackConstant.LABEL_NAME).isEmpty())) {
                smpTrackDTO.setLabelName(json.getString(TrackConstant.LABEL_NAME));
            }
            if (json.has(TrackConstant.LABEL_ID) && !json.getString(TrackConstant.LABEL_ID).equalsIgnoreCase("null")) {
                smpTrackDTO.setLableId(json.getString(TrackConstant.LABEL_ID));
            }
            if (json.has(TrackConstant.LABEL_SPE_ID) && !json.getString(TrackConstant.LABEL_SPE_ID).equalsIgnoreCase("null")) {
                smpTrackDTO.setLableSpecificId(json.getString(TrackConstant.LABEL_SPE_ID));
            }
            // Only "Y" (in any case) sets explicit; any other value leaves the DTO default.
            if (json.has(TrackConstant.EXPLICIT_FLAG) && (json.getString(TrackConstant.EXPLICIT_FLAG).equalsIgnoreCase("Y"))) {
                smpTrackDTO.setExplicit(true);
            }
            if (json.has(TrackConstant.ISRC) && !json.getString(TrackConstant.ISRC).equalsIgnoreCase("null")) {
                smpTrackDTO.setIsrc(json.getString(TrackConstant.ISRC));
            }
            // The same JSON is mapped again with Gson only to reach the nested availability
            // offers; errors here are caught separately, so fields set above are kept.
            try {
                Gson mapper = new Gson();
                SMPTrackDTO smpTrackStoreDTO ;
                    smpTrackStoreDTO = mapper.fromJson(json.toString(), SMPTrackDTO.class);

                if (smpTrackStoreDTO == null) {
                    return smpTrackDTO;
                }

                // Only the first individual offer of the first availability entry is used; without
                // one, the buy id, currency and price stay unset.
                if (smpTrackStoreDTO.availability != null && smpTrackStoreDTO.availability.length > 0 && smpTrackStoreDTO.availability[0].individual != null && smpTrackStoreDTO.availability[0].individual.length > 0) {

                    String currencyCode = smpTrackStoreDTO.availability[0].individual[0].currency;
                    String individualBuyId = smpTrackStoreDTO.availability[0].individual[0].id;
                    if (individualBuyId != null) {
                        smpTrackDTO.setIndividualBuyId(individualBuyId);
                    }
                    if (currencyCode != null) {
                        smpTrackDTO.setCurrency(currencyCode);
                    }

                    // The currency symbol falls back to "$" when the currency is missing or
                    // unknown.
                    String currencySymble = getCurrencySymble(currencyCode);
                    String trackPrice = smpTrackStoreDTO.availability[0].individual[0].amount;
                    // An amount of exactly "0" becomes "Free". Any other amount gets the symbol
                    // prefixed, so a USD amount of "1.9" becomes "$1.9" before padding. A null
                    // amount makes concat throw, which the enclosing catch logs, leaving the price
                    // unset.
                    if (trackPrice != null && trackPrice.equalsIgnoreCase("0")) {
                        trackPrice = "Free";
                    } else {
                        trackPrice = currencySymble.concat(trackPrice);
                    }
                    try {
                        // pad a single decimal digit, e.g. 0.9 becomes 0.90
                        if (trackPrice.contains(".")) {

                            // Counts the characters after the first dot; "$1.25" has two and is
                            // left as is.
                            if (trackPrice.substring((trackPrice.indexOf(".") + 1)).length() == 1) {

                                trackPrice += "0";
                        }
                    }
                    } catch (Exception e) {
                        Log.e(TAG, "Formatting text send exception ");
                        e.printStackTrace();
                    }

                    smpTrackDTO.setPrice(trackPrice);
                }
                            } catch (Exception e) {
                Log.e(TAG, "smpTrackDTO error--->" + e.getMessage());
            }
        } catch (Exception e) {
            // return whatever was parsed so far
        }

        return smpTrackDTO;

    }

    /**
     * Reads the items value as text and parses it as an array, converting each element with
     * getTrack. A response without items yields an empty list. Malformed JSON or a non-object
     * element returns null, and parser treats that the same as an empty list.
     */
    public ArrayList<ITrackStore> parse(String json, String aTrackCategoryId) {

        ArrayList<ITrackStore> arrayList = new ArrayList<ITrackStore>();

        try {

            JSONObject responseJSONObject = new JSONObject(json);
            String itemString;
            if (responseJSONObject.has(TrackConstant.ITEMS)) {

                JSONArray arrJsonArray;
                itemString = responseJSONObject.getString(TrackConstant.ITEMS);
                arrJsonArray = new JSONArray(itemString);
                for (int i = 0; i < arrJsonArray.length(); i++) {
                    JSONObject jsonObject = arrJsonArray.getJSONObject(i);
                    ITrackStore track = getTrack(jsonObject, aTrackCategoryId);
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

    /**
     * An empty body reports error 4210. A null or empty parsed list reports 4000. Otherwise the
     * list is posted to the UI thread, and caching runs afterwards on the calling thread.
     */
    @Override
    public void parser(int hashcode, String result, Headers responce) {

        if (!StringUtils.isEmpty(result)) {
            // The ETag is recorded before parsing, so it is kept even when the body turns out to
            // hold no items.
            String eTag = responce.get("ETag");
            if (eTag != null) {
                setEtag(eTag);
                SDKLog.d(TAG, " eTag:" + eTag, Log.DEBUG);
            } else {
                SDKLog.d(TAG, " eTag is null:", Log.DEBUG);
            }
            final ArrayList<ITrackStore> response = parse(result, aParentCategoryID);
            if (response != null && response.size() > 0) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (uiTrackResponseHandler != null) {
                            // The single-track callback sees only the first item; the rest of the
                            // list is dropped.
                            uiTrackResponseHandler.handelResponse(response.get(0), mType);
                        } else {
                            uiResponseHandler.handelResponse(response, mType);
                        }
                    }
                });
                // Caching is limited to track lists requested with refresh on; other content types
                // are delivered without touching the cache.
                if(isRefreshedNeeded && mType==ContentType.TRACKS){
                    makeTracksCached(response);
                }
            } else {
                handelException(hashcode, new RBTConnectorException(ResponseConstant.getString(4000),4000));
            }
        } else {
            handelException(hashcode, new RBTConnectorException(ResponseConstant.getString(4210),4210));
        }

    }


    @Override
    public void handelException(final int hashCode, final RBTConnectorException net) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if(uiTrackResponseHandler != null ){
                    uiTrackResponseHandler.handelException(net);
                } else{
                    uiResponseHandler.handelException(net);
                }

            }
        });

    }
}
