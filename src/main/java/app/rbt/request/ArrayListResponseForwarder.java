/*
 * Passes a ringback list response to the wrapped handler after casting it to an ArrayList of
 * RingbackTrackDTO; exceptions are forwarded and progress updates are dropped.
 */
package app.rbt.request;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.RingbackTrackDTO;

import java.util.ArrayList;

public class ArrayListResponseForwarder implements IUIResponseHandler{

	public final IUIResponseHandler handler;
	
	/**
	 * The RbtRequester argument is not kept.
	 */
	public ArrayListResponseForwarder(RbtRequester rbtRequester,IUIResponseHandler hndler) {
		this.handler = hndler;
	}
	
	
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

}
