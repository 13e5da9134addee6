/*
 * Removes a caller-specific play rule. The caller number, the id from the AddCallerDTO and the
 * PlayruleType are passed with the session token to RemoveCallerPlayrule, and setDefaultRBT()
 * starts the request. Successful responses reach the caller unchanged, while other errors are
 * mapped to a single generic not-found exception.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.RemoveCallerPlayrule;
import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.exception.RBTAuthException;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.PlayruleType;

import java.util.ArrayList;

public class RemoveCallerSettingsAction extends AChartActionHandler<ArrayList<ITrackStore>> {
    public static final String TAG = "RemoveCallerSettingsAction";
    /**
     * Each call of the six-argument initiateActionCall overwrites this field, so it holds the
     * handler from the most recent call on this instance. The error path reads the handler from
     * here.
     */
    public IUIResponseHandler<Response> uiResponseHandler;
    public IConnector mConnector;

    public RemoveCallerSettingsAction() {
        super();
        uiResponseHandler = null;
    }

    /**
     * The inherited eight-argument entry point does nothing; the six-argument overload below does
     * the work.
     */
    @Override
    public void initiateActionCall(IConnector rbtConnector, IRBTUserSession userSession, String calledNumber, ContentType type, int offset, int limit, String artistName,IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiResponseHandler) {

    }

    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.REMOVE_CALLERS_SETTINGS;
    }

    public void initiateActionCall(IConnector rbtConnector, IRBTUserSession userSession, AddCallerDTO setCallerDTO, String callerNumber, PlayruleType crbtType, final IUIResponseHandler<Response> uiResponseHandler) {
        Logger.log(Logger.message("initiateActionCall "),
                ERBTActionType.REMOVE_CALLERS_SETTINGS, "AddCallerSettingsAction", Log.DEBUG);
        mConnector = rbtConnector;
        this.uiResponseHandler = uiResponseHandler;
        // Success is forwarded through the handler parameter captured by the callback, while
        // errors go through the field set just above.
        new RemoveCallerPlayrule(rbtConnector, userSession.getCredentails().getToken(), callerNumber, setCallerDTO.getId(), crbtType,new IUIResponseHandler<Response>() {
            public void handleProgress(int progress) {

            }
            public void handleResponse(Response responseCache) {
                uiResponseHandler.handleResponse(responseCache);
            }

            public void handleException(RBTConnectorException exception) {
                if(exception instanceof RBTAuthException){
                }
                else{
                    // Any error other than RBTAuthException reaches the caller as a new
                    // RBTConnectorException with the text "No Content found" and code 404,
                    // whatever the original cause was.
                    RemoveCallerSettingsAction.this.uiResponseHandler.handleException(new RBTConnectorException("No Content found", 404));
                }
            }
        }).setDefaultRBT();
    }
}
