/*
 * Parses a JSON array of notifications, handing each element to GetSingleNotificationHandler, and
 * delivers the list to the UI handler. A non-empty list is saved through NotificationCache on the
 * calling thread and then posted, as the same list, to the Handler's thread. An empty body yields
 * error 4210, and a parse failure or an empty array yields 4000.
 */
package com.welleto.sdk.core.api.handler;

import android.util.Log;
import android.os.Handler;

import app.util.Logger;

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

import org.json.JSONArray;

public class GetNotificationHandler implements IHTTPResponceParser {

	public IContentResponseHandler<ArrayList<NotificationDTO>, ContentType> uiResponseHandler;
	public Handler mHandler;
	public String TAG = GetNotificationHandler.class.getSimpleName();
	public IConnector mConnector;

	public GetNotificationHandler(IConnector p_IConnector,
			IContentResponseHandler<ArrayList<NotificationDTO>, ContentType> p_IuiResponseHandler) {
		this.uiResponseHandler = p_IuiResponseHandler;
		mConnector = p_IConnector;
		// A no-argument Handler binds to the constructing thread's Looper, which must exist; all
		// callbacks run there.
		mHandler = new Handler();
	}
	
	@Override
	public void handelException(final int p_ResponseCode,
			final RBTConnectorException p_exception) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				uiResponseHandler.handelException(p_exception);
			}
		});
	}

	public ArrayList<NotificationDTO> parse(String p_Response) {
		ArrayList<NotificationDTO> _NotificationList = new ArrayList<NotificationDTO>();
		// One single-item parser is reused for every element of the array.
		GetSingleNotificationHandler _SingleNotificationParser = new GetSingleNotificationHandler();
		try {
			JSONArray _NotificationArray = new JSONArray(p_Response);
			for (int i = 0; i < _NotificationArray.length(); i++) {
				NotificationDTO _NotificationData = _SingleNotificationParser
						.parse( _NotificationArray.getString(i));
				_NotificationList.add(_NotificationData);
			}
		} catch (Exception e) {
			// Any failure is logged and the whole list is dropped, so one bad element fails the
			// entire call.
			Logger.logError(e, Logger.message("Parse exception "), TAG);
			return null;
		}
		SDKLog.d(TAG, "returning the results", Log.DEBUG);
		return _NotificationList;
	}

	@Override
	public void parser(final int p_ResponseCode, final String p_Response,
			Headers p_Response2) {
		if (!StringUtils.isEmpty(p_Response)) {
			final ArrayList<NotificationDTO> p_responseList = parse(p_Response);
			// An empty array is treated the same as a parse failure.
			if ((p_responseList != null) && (p_responseList.size() > 0)) {
				SDKLog.d(TAG, Logger.message(" response size:")
						.append(p_responseList.size()).toString(), Log.DEBUG);
				new NotificationCache().saveNotifications(
						mConnector.getApplicationContext(), p_responseList);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						uiResponseHandler.handelResponse(p_responseList,
								ContentType.NOTIFICATION);
					}
				});
			} else {
				handelException(p_ResponseCode, new RBTConnectorException(
						ResponseConstant
								.getString(4000),
						4000));
			}
		} else {
			handelException(
					p_ResponseCode,
					new RBTConnectorException(
							ResponseConstant
									.getString(4210),
							4210));
		}
	}
}
