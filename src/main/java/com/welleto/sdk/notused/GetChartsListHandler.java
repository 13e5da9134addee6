/*
 * Turns an HTTP response body holding a JSON "charts" array into a list of track-store DTOs and
 * passes the outcome to a UI response handler. The entry point is parser. An empty body is
 * reported as error 4210. A body that fails to parse, or yields no entries, is reported as error
 * 4000. Any other body is delivered through handelResponse tagged ContentType.CHARTS. Success and
 * error callbacks are both posted through the Handler made in the constructor, so they run on that
 * Handler's looper thread.
 */
package com.welleto.sdk.notused;

import android.util.Log;
import android.os.Handler;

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

public class GetChartsListHandler implements IHTTPResponceParser
{
    public String TAG = "GetChartsListHandler";
    public static final String CHARTS = "charts";
    public static final String NAME = "name";
    public static final String ID = "id";
    public IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiResponseHandler;
    public Handler mHandler;
    public IConnector mConnector;

    public GetChartsListHandler(IConnector connector, IContentResponseHandler<ArrayList<ITrackStore>, ContentType> handler)
    {
        this.uiResponseHandler = handler;
        this.mConnector = connector;
        // The no-argument Handler binds to the Looper of the thread running the constructor, so
        // the object must be built on a thread that has one, usually the main thread.
        mHandler = new Handler();
    }

    @Override
    public void handelException(int partnerId, final RBTConnectorException ex)
    {
        // Posting moves the error callback onto the Handler's thread whatever thread called
        // parser, matching how successful results are delivered.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                uiResponseHandler.handelException(ex);
            }
        });
    }


    /**
     * Returns an empty list when there is no "charts" key, and null when any parse step throws.
     * For example, {"charts":[{"name":"A","id":"7"}]} gives one DTO with name "A" and id "7".
     */
    public ArrayList<ITrackStore> parse(String response)
    {
        ArrayList<ITrackStore> responseList = new ArrayList<ITrackStore>();
        try
        {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.has(CHARTS))
            {
                // The charts value is read as text and parsed again as a JSONArray; a value that
                // is not array JSON throws here, and the whole method returns null.
                String classObj = jsonResponse.getString(CHARTS);

                JSONArray jsonArray = new JSONArray(classObj);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    TrackStoreDTO trackStoreDTO = new TrackStoreDTO();
                    JSONObject chartObj = jsonArray.getJSONObject(i);
                    if (chartObj.has(NAME))
                    {
                        trackStoreDTO.setTrackName(chartObj.getString(NAME));
                    }
                    if (chartObj.has(ID))
                    {
                        trackStoreDTO.setTrackId(chartObj.getString(ID));
                    }
                    // Each element is added even when it has neither name nor id, leaving those
                    // DTO fields unset.
                    responseList.add(trackStoreDTO);
                }
            }

        } catch (Exception  e)
        {
            // Any failure discards entries already built; parser treats this null the same as an
            // empty list.
            return null;
        }
        SDKLog.d(TAG, "returning the results", Log.DEBUG);
        return responseList;
    }

    @Override
    public void parser(int partnerId, String response, Headers netHttpReplyMessage)
    {
        // Empty input is rejected before parsing, with its own code 4210, so it is not confused
        // with malformed JSON.
        if (StringUtils.isEmpty(response))
        {
            handelException(partnerId, new RBTConnectorException(
                    ResponseConstant.getString(4210),
                    4210));
            return;
        }
        final ArrayList<ITrackStore> response1 = parse(response);

            /*
            * Validate Content List
            *
            * */
        if (response1 != null && response1.size() > 0)
        {

            SDKLog.d(TAG, "GetChartsListHandler response size:" + response1.size(), Log.DEBUG);
            // The list is final so the posted Runnable can capture it; the UI handler receives it
            // on the Handler's thread.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {

                    uiResponseHandler.handelResponse(response1, ContentType.CHARTS);

                }
            });
        } else
        {
            // Covers both a null result from a parse failure and a well-formed response with zero
            // charts.
            SDKLog.d(TAG, "GetChartsListHandler response is null or empty:", Log.DEBUG);
            handelException(partnerId, new RBTConnectorException(
                    ResponseConstant.getString(4000),
                    4000));
        }

    }
}
