/*
 * Builds a GET URL for downloading one media item instead of sending a request. getRequestPacket
 * fills a packet with the media path and query parameters taken from the instance fields, and
 * getEncodedReqParam flattens those parameters into key=value pairs that follow the packet's
 * trailing "?". The three-argument getDownloadURL overwrites the media id, type and purchase id
 * and reloads the MSISDN before building the URL, while the no-argument form uses the fields as
 * they stand. When mMSISDN is present it is passed through OnmoEncription and sent as cred.msisdn;
 * otherwise cred.token carries the subscriber id.
 */
package com.welleto.sdk.core.api.impl;

import android.util.Log;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.util.OnmoEncription;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.log.SDKLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetDownloadURL extends RBTAPIBaseHandler {
    public IUIResponseHandler<Response> uiHandler;
    public IConnector mConnector;
    public String mSubscriberID;
    public String mMediaId;
    public int mMediaType;

    public static final String TAG = "GetDownloadURL";

    public String purchase_id;

    /**
     * Stays null until the three-argument getDownloadURL loads it, and while it is null
     * getRequestPacket sends cred.token instead of cred.msisdn.
     */
    public String mMSISDN;

    /**
     * Uses the fields as they are; after the long constructor mMSISDN is still null, so this URL
     * carries cred.token unless the field was set some other way.
     */
    public String getDownloadURL() {

        IRequestPacket requestPacket = getRequestPacket();
        StringBuilder url = new StringBuilder(requestPacket.getUrl());
        String encodedParam = getEncodedReqParam(requestPacket.getRequestParam());
        url.append(encodedParam);
        return url.toString();
    }

    public GetDownloadURL(IConnector connector,
                          String subscriberID,
                          String mediaID,
                          int mediaType,
                          String purchase_id,
                          IUIResponseHandler<Response> responseIUIResponseHandler
    ) {
        super(connector, "media/{id}");
        mConnector = connector;
        mSubscriberID = subscriberID;
        uiHandler = responseIUIResponseHandler;
        this.mMediaId = mediaID;
        this.mMediaType = mediaType;
        this.purchase_id = purchase_id;
        SDKLog.d(TAG, "GetDownloadURL() ", Log.DEBUG);
    }

    public GetDownloadURL(IConnector connector, String subscriberID) {
        super(connector, "media/{id}");
        mConnector = connector;
        mSubscriberID = subscriberID;
        SDKLog.d(TAG, "GetDownloadURL() ", Log.DEBUG);
    }

    public String getDownloadURL(String trackId, int type, String purchaseId) {
        this.mMediaId = trackId;
        this.mMediaType = type;
        this.purchase_id = purchaseId;

        // The MSISDN is read on every call, so the credential picked in getRequestPacket follows
        // the stored profile.
        UserProfileCache userProfileCache = new UserProfileCache();
        mMSISDN = userProfileCache.getUserMSISDN(mConnector.getApplicationContext());

        SDKLog.d(TAG, "getDownloadURL() ", Log.DEBUG);
        IRequestPacket requestPacket = getRequestPacket();
        StringBuilder url = new StringBuilder(requestPacket.getUrl());
        String encodedParam = getEncodedReqParam(requestPacket.getRequestParam());
        url.append(encodedParam);
        return url.toString();
    }


    /**
     * Values are joined without encoding, so only cred.msisdn, which getRequestPacket encodes, is
     * percent-encoded, and a null value becomes the text "null". Pair order follows HashMap
     * iteration, which Java does not fix. Example: {store_id=5, media_id=9} gives
     * "store_id=5&media_id=9&", and the final '&' is then dropped. A null or empty map yields "",
     * and an exception returns whatever was built before it.
     */
    private String getEncodedReqParam(Map<String, String> reqParam) {
        String encodedParams = "";
        if (reqParam != null) {
            try {
                Iterator<String> iterator = reqParam.keySet().iterator();
                while (iterator.hasNext()) {

                    String key = iterator.next();
                    String value = reqParam.get(key);
                    encodedParams = encodedParams.concat(key + "=" + value) + "&";

                }
                if (encodedParams.length() > 0) {
                    if (encodedParams.charAt(encodedParams.length() - 1) == '&') {
                        encodedParams = encodedParams.substring(0, encodedParams.length() - 1);
                    }
                }


            } catch (Exception e) {
                SDKLog.d(TAG, "getEncodedReqParam ex-- >" + e.getMessage(), Log.DEBUG);
            }
        }
        return encodedParams;
    }

    @Override
    public String getBaseAPIURL() {
        return getStoreBaseURLEncryption();
    }

    public IRequestPacket getRequestPacket() {
        IRequestPacket requestPacket;
        requestPacket = new RequestPacket();
        // mMediaId must be non-null because String.replace throws NullPointerException on a null
        // replacement. For id "abc", a base ending in "media/{id}" becomes "...media/abc?".
        requestPacket.setUrl(getBaseAPIURL().replace("{id}", mMediaId) + "?");
        Map<String, String> param = new HashMap<>();
        param.put("store_id", getStoreID());
        param.put("item_type", getTrackType(mMediaType));
        param.put("encoding_id", getEncodeId(mMediaType));
        param.put("media_id", mMediaId);

        String encryptedMsisdn = mMSISDN;
        if (encryptedMsisdn != null) {
            try {
                encryptedMsisdn = OnmoEncription.encrypt(mMSISDN);

                // The encrypted value is URL-encoded here because getEncodedReqParam joins values
                // without encoding them.
                param.put("cred.msisdn", URLEncoder.encode(encryptedMsisdn.trim(), "UTF-8").trim());
            } catch (Exception e) {
                // fall back to the subscriber token when the MSISDN cannot be encrypted
                param.put("cred.token", mSubscriberID);
            }
        } else {

            param.put("cred.token", mSubscriberID);
        }

        param.put("purchase_id", purchase_id);

        requestPacket.setRequestParam(param);
        return requestPacket;
    }

    /**
     * Maps 6 to album, 10 to ringback, 11 and 14 to realtone, and every other type to track.
     */
    private String getTrackType(int mediaType) {
        switch (mediaType) {
            case 6:
                return "album";
            case 10:
                return "ringback";
            case 11:
            case 14:
                return "realtone";
            default:
                return "track";
        }
    }

    /**
     * Types 11 and 14 get a fixed "37". Other types use the ENCODING_ID config value, or "10" when
     * that value is missing or empty.
     */
    private String getEncodeId(int mediaType) {
        String encodeId = null;
        switch (mediaType) {
            case 11:
            case 14:
                encodeId = "37";
                break;
            default:
                encodeId = mConnector.getConfig("ENCODING_ID");
                if (encodeId == null || encodeId.isEmpty()) {
                    encodeId = "10";
                }
                break;
        }
        return encodeId;
    }


}
