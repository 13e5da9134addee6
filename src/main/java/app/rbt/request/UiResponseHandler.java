/*
 * Relays UI-level responses and exceptions to a wrapped handler, casting each response to a raw
 * ArrayList; progress is ignored.
 */
package app.rbt.request;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;

import java.util.ArrayList;

public class UiResponseHandler implements IUIResponseHandler {

	public final IUIResponseHandler delegate;

	/**
	 * The requester is not stored. The delegate must be non-null because both callbacks call it
	 * without a check.
	 */
	public UiResponseHandler(RbtRequester requester, IUIResponseHandler delegatee) {
		this.delegate = delegatee;
	}

	@Override
	public void handleException(RBTConnectorException rbtConnectorException) {
		delegate.handleException(rbtConnectorException);
	}

	@Override
	public void handleProgress(int arg0) {
	}

	@Override
	public void handleResponse(Object object) {
		// A response that is not an ArrayList throws ClassCastException, while null passes
		// through.
		ArrayList resultSet = (ArrayList) object;
		delegate.handleResponse(resultSet);
	}

}
