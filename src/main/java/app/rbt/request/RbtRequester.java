/*
 * Thin front for the ringback service, where each method forwards its arguments and handler to the
 * RbtManager held by the application. getService casts the stored context to SMPApplication, so
 * the constructor must receive that application object or every call fails with a
 * ClassCastException.
 */
package app.rbt.request;

import android.content.Context;

import app.util.Logger;
import app.util.DisplayUtils;

import app.connector.RbtManager;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.RingbacklistType;
import com.welleto.smp.application.SMPApplication;

import java.util.ArrayList;

public class RbtRequester {
	
	public Context context = null;

	public RbtRequester(Context cntx) {
		context = cntx;
	}
	

	/**
	 * Normalizes the DTO's phone number in place through DisplayUtils before the request. A null
	 * number is reported through Logger.reportError with the handler, and a null DTO is passed on
	 * unchanged.
	 */
	public void setCallerRbt(AddCallerDTO callDto, String feature, PlayruleType playruleType,
			IUIResponseHandler<Response> handler) {
		if (callDto != null) {
			String contactNumber = callDto.getPhonenumber();
			if (contactNumber != null) {
						final String normalizeNumber = DisplayUtils.normalizeNumber(contactNumber);
						callDto.setPhonenumber(normalizeNumber);
						String message = "setCallerRBT normalizeNumber--->" + normalizeNumber;
			} else {
				Logger.reportError("Contact number not found", handler);
			}
		}
		// The request is sent even when the contact number is missing
		getService().setContactPlayrule(callDto, feature, playruleType, handler);
	}

	public void enableAutoRenew(String feature, boolean on, IUIResponseHandler<Response> handler) {
		String message = "enableAutoRenew --->" + on;
		getService().manageAutoRenew(feature, on, handler);
		
	}
	
	public void setPlayrule(String feature,PlayruleType rule,IUIResponseHandler<Response> handler) {
		getService().setPlayrule2(feature, rule, handler);
	}
	public void addToShuffle(String feature, boolean on,IUIResponseHandler<Response> handler) {
		String message = "add2Shuffle --->" + on;
		getService().add2Shuffle(feature, on, handler);
	}
	
	/**
	 * Wraps the caller's handler so the result list is cast on the way through; progress updates
	 * are dropped, and the method always returns null.
	 */
	public String getRingbackList(RingbacklistType listType, final IUIResponseHandler<ArrayList<RingbackTrackDTO>> handler) {
		getService().getRingbackList(listType, new IUIResponseHandler() {
			
			@Override
			public void handleResponse(Object realData) {
				ArrayList<RingbackTrackDTO> lists= (ArrayList<RingbackTrackDTO>) realData;
				handler.handleResponse(lists);
			}
			
			@Override
			public void handleProgress(int percentage) {
			}
			
			@Override
			public void handleException(RBTConnectorException excp) {
				handler.handleException(excp);
			}
		});
		return null;
	}

	

	/**
	 * Looked up on every call instead of being cached.
	 */
	public final RbtManager getService() {
		return ((SMPApplication) context).getRbtManager();
	}

}
