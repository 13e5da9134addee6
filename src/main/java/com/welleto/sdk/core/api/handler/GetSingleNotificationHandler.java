/*
 * Reads one notification from a JSON response, stores it in NotificationCache and passes it to the
 * UI as a one-element list under NOTIFICATION. parser checks the body, parse fills a
 * NotificationDTO from top-level keys and from the nested "text" and "data" objects, and a
 * non-null result is saved and then posted through mHandler. Failures go through handelException,
 * which posts on the same Handler, so callbacks run on the thread that built this handler.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.NotificationCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.NotificationDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetSingleNotificationHandler implements IHTTPResponceParser{

	 /**
	  * The tag value does not match the class name, so log lines from this class appear under this
	  * string.
	  */
	 public String TAG = "GetNotificationHandler";
	    public IContentResponseHandler<ArrayList<NotificationDTO>, ContentType> uiResponseHandler;
	    public IConnector mConnector;
	    public Handler mHandler;

	    /**
	     * Top-level keys. Each is optional: a missing key leaves that DTO field at whatever
	     * NotificationDTO sets by default.
	     */
	    public static final String CAMPAIGN = "campaign";
	    public static final String CAMPAIGN_DESCRIPTION = "campaign_description";
	    public static final String MESSAGE_ID = "message_id";
	    public static final String VALID_UNTIL = "valid_until";
	    public static final String SEND_DATE = "send_date";

	    public static final String LANG = "lang";
	    public static final String NEW = "new";
	    public static final String READ = "read";

	    /**
	     * Keys read inside the nested "text" object.
	     */
	    public static final String TEXT = "text";
	    public static final String TITLE = "title";
	    public static final String DESCRIPTION = "description";

	    /**
	     * Keys read inside the nested "data" object.
	     */
	    public static final String DATA = "data";
	    public static final String ACTION = "action";
	    public static final String CONTENT_TYPE = "content_type";
	    public static final String CONTENT_ID = "content_id";

	    public GetSingleNotificationHandler(IConnector connector,IContentResponseHandler<ArrayList<NotificationDTO>, ContentType> contentRequestHandler){
	        this.uiResponseHandler = contentRequestHandler;
	        mConnector = connector;
	        mHandler = new Handler();
	    }
	    
	    @Override
	    public void handelException(int responseCode, final RBTConnectorException exception) {
	        mHandler.post(new Runnable() {

	            @Override
	            public void run() {
	                uiResponseHandler.handelException(exception);
	            }
	        });
	    }

	    /**
	     * Returns null only when an exception occurs. Any valid JSON object, even {}, produces a
	     * non-null DTO, so parser treats an empty object as a notification and caches it.
	     */
	    public NotificationDTO parse(String httpResponseStr) {
	    	NotificationDTO notificationDTO = null;
	        try{
	        	JSONObject jsonObject = new JSONObject(httpResponseStr);
	        	notificationDTO = new NotificationDTO();
	        	if(jsonObject.has(CAMPAIGN)){
	        		String tmpName = jsonObject.getString(CAMPAIGN);
	        		notificationDTO.setCampaign(tmpName);
	        	}
	        	if(jsonObject.has(CAMPAIGN_DESCRIPTION)){
	        		String tmpDescription = jsonObject.getString(CAMPAIGN_DESCRIPTION);
	        		notificationDTO.setCampaignDescription(tmpDescription);
	        	}
	        	if(jsonObject.has(MESSAGE_ID)){
	        		String msgId = jsonObject.getString(MESSAGE_ID);
	        		notificationDTO.setMessageId(msgId);
	        	}

	        	if(jsonObject.has(VALID_UNTIL)){
	        		String validUntil = jsonObject.getString(VALID_UNTIL);
	        		notificationDTO.setValidUntil(validUntil);
	        	}

	        	if(jsonObject.has(SEND_DATE)){
	        		String sendDate = jsonObject.getString(SEND_DATE);
	        		notificationDTO.setSendDate(sendDate);
	        	}

	        	if(jsonObject.has(LANG)){
	        		String lang = jsonObject.getString(LANG);
	        		notificationDTO.setLang(lang);
	        	}
	        	if(jsonObject.has(NEW)){
	        		// getBoolean accepts JSON booleans and the strings "true"/"false". Any other
	        		// value throws, and then the whole parse returns null.
	        		boolean isNew = jsonObject.getBoolean(NEW);
	        		notificationDTO.setNew(isNew);
	        	}
	        	if(jsonObject.has(READ)){
	        		boolean read = jsonObject.getBoolean(READ);
	        		notificationDTO.setRead(read);
	        	}

	        	if(jsonObject.has(TEXT)){
	        		// getString on a nested object returns its JSON text, which is parsed again
	        		// here. If "text" is a plain non-JSON string, this throws and the parse fails.
	        		String textJson = jsonObject.getString(TEXT);
	        		JSONObject textObj = new JSONObject(textJson);
	        		if(textObj.has(TITLE)){
	        			String title = textObj.getString(TITLE);
	        			notificationDTO.setTitle(title);
	        		}
	        		if(textObj.has(DESCRIPTION)){
	        			String discription = textObj.getString(DESCRIPTION);
	        			notificationDTO.setDescription(discription);
	        		}
	        	}


	        	if(jsonObject.has(DATA)){
	        		// "data" follows the same rule as "text": it must hold a JSON object or the
	        		// parse fails, and each of its three keys is optional.
	        		String dataJson = jsonObject.getString(DATA);
	        		JSONObject dataObj = new JSONObject(dataJson);
	        		if(dataObj.has(ACTION)){
	        			String action = dataObj.getString(ACTION);
	        			notificationDTO.setAction(action);
	        		}

	        		if(dataObj.has(CONTENT_TYPE)){
	        			String contentType = dataObj.getString(CONTENT_TYPE);
	        			notificationDTO.setContentType(contentType);
	        		}
	        		if(dataObj.has(CONTENT_ID)){
	        			String contentId = dataObj.getString(CONTENT_ID);
	        			notificationDTO.setContentId(contentId);
	        		}
	        	}
	        }catch(Exception e){
	        	SDKLog.d(TAG, "Parse exception " + e.getMessage(), Log.DEBUG);
	            return null;
	        }
	        SDKLog.d(TAG, "returning the results",Log.DEBUG);
	        return notificationDTO;
	    }

	    @Override
	    public void parser(int responseCode,String httpResponseStr, Headers response) {

	        if( !StringUtils.isEmpty(httpResponseStr) ){


	            final NotificationDTO response1 = parse(httpResponseStr);

	            if( response1 != null ){
	            	// The single result is wrapped in a list because both NotificationCache and
	            	// the UI callback take a list.
	            	ArrayList<NotificationDTO> notificationDTOList = new ArrayList<NotificationDTO>();
	            	notificationDTOList.add(response1);
	            	// The cache write happens on the calling thread before the post, so the
	            	// notification is already stored when the UI callback runs.
	            	new NotificationCache().saveNotifications(mConnector.getApplicationContext(), notificationDTOList);
	                mHandler.post(new Runnable() {

	                    @Override
	                    public void run() {
	                        uiResponseHandler.handelResponse(notificationDTOList,ContentType.NOTIFICATION);
	                    }
	                });
	            }else{
	                // Unparseable JSON is reported as 4000. A blank body is reported as 4210
	                // below.
	                handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4000),4000) );
	            }
	        }
	        else{
	            handelException(responseCode, new RBTConnectorException(ResponseConstant.getString(4210),4210));
	        }
	    }

	    /**
	     * This constructor leaves uiResponseHandler, mConnector and mHandler null. On such an
	     * instance only parse can run without a NullPointerException.
	     */
	    public GetSingleNotificationHandler() {}
}
