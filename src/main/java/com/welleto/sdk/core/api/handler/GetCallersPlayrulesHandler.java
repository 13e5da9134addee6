/*
 * Turns a JSON response listing callers and their play rules into a list of CallerPlayruleDTO
 * objects, hands the list to a UI callback and then stores it in two local caches. parser is the
 * entry point: it rejects an empty body, calls parse, and posts either the list or an error to
 * mHandler, so every UI callback and both cache writes run on the thread whose Looper backs that
 * Handler. handelException maps server error codes, extracted by parseError from the base class,
 * to the SDK's own RBTConnectorException codes before posting them. Each caller carries nested
 * play rules, and each rule carries a schedule and an asset.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.util.OnmoEncription;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.CallerCache;
import com.welleto.sdk.core.db.CallerPlayruleCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.CallerPlayruleDTO;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCallersPlayrulesHandler extends AbstactBaseHandler {


    public String TAG = "GetCallersPlayrulesHandler";
    /**
     * Key of the top-level array; its value is read as a string and re-parsed as a JSONArray.
     */
    public static final String CALLERS = "callers";
    /**
     * Used at two levels: a caller's "playrules" value is itself an object whose "playrules"
     * member holds the array of rules.
     */
    public static final String PLAYRULES = "playrules";


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so construction must happen on a thread with a Looper, and all posted callbacks run
     * there.
     */
    public Handler mHandler;

    public IUIResponseHandler<ArrayList<CallerPlayruleDTO>> uiResponseHandler = null;
    public IConnector mConnector = null;


    /**
     * Keeps the connector for its application context, which the cache writes in parser need.
     */
    public GetCallersPlayrulesHandler(IConnector connector, IUIResponseHandler<ArrayList<CallerPlayruleDTO>> responseHandler) {
        uiResponseHandler = responseHandler;
        mConnector = connector;
        mHandler = new Handler();
    }

    /**
     * JSON keys at every nesting level; "id" is shared by the caller, the play rule, the schedule
     * and the asset, and each use reads the id of its own object.
     */
    public interface TrackConstant {
        String CALLER_NAME = "name";
        String CALLER_PHONENUMBER = "phonenumber";
        String CALLER_ID = "id";
        String ID = "id";
        String STATUS = "status";
        String SCHEDULE = "schedule";
        String TYPE = "type";
        String START_TIME = "starttime";
        String END_TIME = "endtime";
        String ASSET = "asset";
        String TRACK_NAME = "title";
        String ARTIST_NAME = "artist";
        String PREVIEW_URL = "preview";
        String VALID_DATE = "validdate";

    }

    /**
     * Error codes PLAYRULENOTEXIST and GENERAL_ERROR both become code 4210, and
     * authentication_token_expired becomes 3001, compared case-insensitively. Any other code, or a
     * message from which parseError yields null, passes the original exception through unchanged.
     * In every branch the callback is posted to mHandler rather than called directly.
     */
    @Override
    public void handelException(final int responseCode, final RBTConnectorException exception) {

        String code = parseError(exception.getMessage());
        if (code != null) {
            if (code.equalsIgnoreCase(ResponseConstant.ResponseCode.PLAYRULENOTEXIST.toString())) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiResponseHandler.handleException(new RBTConnectorException(ResponseConstant.getString(4210), 4210));
                    }
                });
            } else if (code.equalsIgnoreCase(ResponseConstant.ResponseCode.GENERAL_ERROR.toString())) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiResponseHandler.handleException(new RBTConnectorException(ResponseConstant.getString(4210), 4210));
                    }
                });
            } else if (code.equalsIgnoreCase(ResponseConstant.ResponseCode.authentication_token_expired.toString())) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiResponseHandler.handleException(new RBTConnectorException(ResponseConstant.getString(3001), 3001));
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiResponseHandler.handleException(exception);
                    }
                });
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    uiResponseHandler.handleException(exception);
                }
            });
        }
    }

    /**
     * Returns one DTO per entry in "callers", in array order, or an empty list when the key is
     * absent. Any exception anywhere, such as a non-numeric caller id or a malformed nested
     * object, makes the whole call return null, so a single bad caller discards all of them.
     */
    public ArrayList<CallerPlayruleDTO> parse(String data) {
        ArrayList<CallerPlayruleDTO> callerDTOs = new ArrayList<CallerPlayruleDTO>();
        try {
            SDKLog.d(TAG, "parse()" + "inside -->", Log.DEBUG);
            JSONObject callerObject = new JSONObject(data);
            // if there are any callers.
            if (callerObject.has(CALLERS)) {
                // contains all the caller information
                String mainCallerObect = callerObject.getString(CALLERS);
                SDKLog.d(TAG, "parse() 1" + " mainCallerObect -->"
                        + mainCallerObect, Log.DEBUG);
                // The array is rebuilt from the string value, which works because getString on an
                // array returns its JSON text.
                JSONArray mainCallerJSONArray = new JSONArray(mainCallerObect);
                for (int i = 0; i < mainCallerJSONArray.length(); i++) {
                    JSONObject mainCallerJSONObject = mainCallerJSONArray
                            .getJSONObject(i);
                    SDKLog.d(TAG, i + "parse() 2" + " mainCallerJSONObject -->"
                            + mainCallerJSONObject, Log.DEBUG);
                    CallerPlayruleDTO callerDTO = new CallerPlayruleDTO();
                    // Name and phone number arrive encoded and are passed through
                    // OnmoEncription.decrypt before being stored; other fields are stored as read.
                    if (mainCallerJSONObject.has(TrackConstant.CALLER_NAME)) {
                        String callerName = OnmoEncription.decrypt(mainCallerJSONObject
                                .getString(TrackConstant.CALLER_NAME));
                        SDKLog.d(TAG, "callerName " + " -->"
                                + callerName, Log.DEBUG);
                        callerDTO.setName(callerName);
                    }
                    if (mainCallerJSONObject.has(TrackConstant.CALLER_PHONENUMBER)) {
                        String callerNumber = OnmoEncription.decrypt(mainCallerJSONObject
                                .getString(TrackConstant.CALLER_PHONENUMBER));
                        SDKLog.d(TAG, "callerNumber " + " -->"
                                + callerNumber, Log.DEBUG);
                        callerDTO.setPhonenumber(callerNumber);
                    }
                    // getInt throws if the id is not numeric, which ends parsing through the catch
                    // below.
                    if (mainCallerJSONObject.has(TrackConstant.CALLER_ID)) {
                        callerDTO.setId(mainCallerJSONObject
                                .getInt(TrackConstant.CALLER_ID));
                    }
                    // The nested "playrules" object is optional; a caller without it still ends up
                    // in the result with only name, number and id set.
                    if (mainCallerJSONObject.has(PLAYRULES)) {
                        String playrules = mainCallerJSONObject
                                .getString(PLAYRULES);
                        JSONObject playrulesObj = new JSONObject(playrules);
                        if (playrulesObj.has(PLAYRULES)) {
                            String resultPlayrules = playrulesObj
                                    .getString(PLAYRULES);
                            JSONArray trackJsonArray = new JSONArray(
                                    resultPlayrules);
                            SDKLog.d(TAG, "trackJsonArray.length() " + " -->"
                                    + trackJsonArray.length(), Log.DEBUG);
                            ArrayList<PlayTrackDTO> trackList = new ArrayList<PlayTrackDTO>();
                            for (int j = 0; j < trackJsonArray.length(); j++) {
                                PlayTrackDTO trackDTO = new PlayTrackDTO();
                                JSONObject mainTrackJSONObject = trackJsonArray
                                        .getJSONObject(j);

                                if (mainTrackJSONObject.has(TrackConstant.ID)) {
                                    trackDTO.setPlayruleId(mainTrackJSONObject
                                            .getString(TrackConstant.ID));
                                }
                                // This status can be replaced further down: if the asset also has
                                // a "status", the asset value is written last and wins. For
                                // example, a rule with status "active" and an asset with status
                                // "expired" ends up as "expired".
                                if (mainTrackJSONObject.has(TrackConstant.STATUS)) {
                                    trackDTO.setStatus(mainTrackJSONObject
                                            .getString(TrackConstant.STATUS));
                                }
                                // Schedule is a nested object giving type, start and end times and
                                // a numeric schedule id; each field is copied only when present.
                                if (mainTrackJSONObject.has(TrackConstant.SCHEDULE)) {
                                    String schedule = mainTrackJSONObject.getString(TrackConstant.SCHEDULE);
                                    JSONObject scheduleObject = new JSONObject(schedule);
                                    if (scheduleObject.has(TrackConstant.TYPE)) {
                                        trackDTO.setScheduleType(scheduleObject
                                                .getString(TrackConstant.TYPE));
                                    }
                                    if (scheduleObject.has(TrackConstant.START_TIME)) {

                                        trackDTO.setStartTime(scheduleObject
                                                .getString(TrackConstant.START_TIME));

                                    }
                                    if (scheduleObject.has(TrackConstant.END_TIME)) {
                                        trackDTO.setEndTime(scheduleObject
                                                .getString(TrackConstant.END_TIME));
                                    }
                                    if (scheduleObject.has(TrackConstant.ID)) {
                                        trackDTO.setScheduleId(scheduleObject.getInt(TrackConstant.ID));
                                    }
                                }
                                // The asset supplies the track id, title, artist, preview path,
                                // status, valid date and subtype.
                                if (mainTrackJSONObject.has(TrackConstant.ASSET)) {
                                    String asset = mainTrackJSONObject
                                            .getString(TrackConstant.ASSET);

                                    JSONObject assetJson = new JSONObject(asset);
                                    if (assetJson.has(TrackConstant.ID)) {
                                        trackDTO.setTrackId(assetJson.getString(TrackConstant.ID));
                                    }

                                    if (assetJson.has(TrackConstant.TRACK_NAME)) {
                                        trackDTO.setTrackName(assetJson.getString(TrackConstant.TRACK_NAME));
                                    }

                                    if (assetJson.has(TrackConstant.ARTIST_NAME)) {
                                        trackDTO.setTrackArtistName(assetJson.getString(TrackConstant.ARTIST_NAME));
                                    }

                                    if (assetJson.has(TrackConstant.PREVIEW_URL)) {
                                        trackDTO.setTrackPreviewPath(assetJson.getString(TrackConstant.PREVIEW_URL));
                                    }
                                    if (assetJson.has(TrackConstant.STATUS)) {
                                        trackDTO.setStatus(assetJson.getString(TrackConstant.STATUS));
                                    }
                                    if (assetJson.has(TrackConstant.VALID_DATE)) {
                                        trackDTO.setValidDate(assetJson.getString(TrackConstant.VALID_DATE));
                                    }
                                    // Subtype "song" maps to 10 and "SHUFFLELIST" to 8, ignoring
                                    // case; any other value leaves the subtype unset.
                                    if (assetJson.has(TrackConstant.TYPE)) {
                                        String trackSubType = assetJson.getString(TrackConstant.TYPE);
                                        if (trackSubType != null) {
                                            if (trackSubType.equalsIgnoreCase("song")) {
                                                trackDTO.setTrackSubType(10);
                                            } else if (trackSubType.equalsIgnoreCase("SHUFFLELIST")) {
                                                trackDTO.setTrackSubType(8);
                                            }

                                        }
                                    }
                                    // Track ids "3" and "2" get fixed display names, replacing any
                                    // title read from the asset above.
                                    if (trackDTO.getTrackId().equalsIgnoreCase("3")) {
                                        trackDTO.setTrackName("Ring ring(Default)");

                                    } else if (trackDTO.getTrackId().equalsIgnoreCase("2")) {
                                        trackDTO.setTrackName("Shuffle list");
                                    }

                                }

                                trackList.add(trackDTO);
                            }
                            // The list is attached only when at least one rule was parsed, so a
                            // caller with an empty rules array keeps whatever the DTO holds by
                            // default.
                            if (trackList.size() > 0) {

                                callerDTO.setPlayTrackDTOs(trackList);
                            }
                        }
                    }
                    SDKLog.d(TAG, "adding caller object " + "parse() inside -->", Log.DEBUG);
                    // Added whether or not any play rules were found.
                    callerDTOs.add(callerDTO);

                }
            } else {
                SDKLog.d(TAG, "no caller object " + "parse()" + "inside -->", Log.DEBUG);
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "parse() got exception -->" + e.getMessage(),
                    Log.DEBUG);
            // Returning null rather than a partial list lets parser treat a parse failure the same
            // as an empty result.
            return null;
        }
        Logger.log(callerDTOs, Logger.message("returning the results:"), TAG,
                Log.DEBUG);
        return callerDTOs;
    }

    /**
     * Entry point for the HTTP body; the headers argument is not read here.
     */
    @Override
    public void parser(int responseCode, String response, Headers imdoHttpResponse) {

        // An empty body is reported as code 4000 without attempting to parse.
        if (StringUtils.isEmpty(response)) {
            handelException(responseCode, new RBTConnectorException(
                    ResponseConstant.getString(4000),
                    4000));
            return;
        }
        final ArrayList<CallerPlayruleDTO> callerPlayruleDTOS = parse(response);

        // A null result (parse failure) and an empty list (no callers) both fall to the else
        // branch and are reported as code 4210.
        if (callerPlayruleDTOS != null && callerPlayruleDTOS.size() > 0) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The UI receives the list first; the two cache writes follow on the same
                    // thread, in this order, after the callback returns.
                    uiResponseHandler.handleResponse(callerPlayruleDTOS);
                    // now we will store the values in DB
                    new CallerPlayruleCache().saveCallerPlayrules(
                            mConnector.getApplicationContext(), callerPlayruleDTOS);
                    // save caller information to database

                    new CallerCache().addServerCallerInfo(
                            mConnector.getApplicationContext(),
                            callerPlayruleDTOS);


                }
            });

        } else {
            SDKLog.d(TAG,
                    "parser response is null or empty: ", Log.DEBUG);
            // Goes through handelException, so this 4210 exception is also run through parseError
            // before it is posted.
            handelException(
                    responseCode,
                    new RBTConnectorException(
                            ResponseConstant.getString(4210),
                            4210));
        }
    }
}
