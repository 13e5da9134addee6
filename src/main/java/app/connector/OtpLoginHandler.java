/*
 * Turns the SDK's reply to an OTP login step into a ResultCallback outcome for an RbtManager. The
 * result code and the connector's OTP_VALIDATE setting pick one of two success strings or a
 * failure. Only the validating branch caches the number and writes to the manager's shared
 * userSession field.
 */
package app.connector;

import app.util.Logger;
import com.welleto.express.connector.exception.ConnectorException;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;

public class OtpLoginHandler implements IUIResponseHandler<Response> {
    public final ResultCallback<String> callback;
    public final RbtManager manager;
    public final String userKey;
    public final String phoneNumber;


    public OtpLoginHandler(RbtManager manager, String userKey, String phoneNumber, ResultCallback<String> callback) {
        this.manager = manager;
        this.userKey = userKey;
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }
    @Override
    public void handleProgress(int progress) {

    }

    @Override
    public void handleResponse(Response response) {
        // Result codes 2000, 3014 and 2003 all count as success. Any other code fails with the
        // result string followed by the code, so result string Failed with code 5 gives the
        // message "Failed 5".
        if (response.getResultCode() == 2000 ||
                response.getResultCode() == 3014 ||
                response.getResultCode() == 2003) {
            //if otp validation is on, cache the user number and refresh the session
            if (manager.connector.getConfig("OTP_VALIDATE") != null && manager.connector.getConfig("OTP_VALIDATE")
                    .equalsIgnoreCase("true")) {
                UserProfileCache userProfileCache = new UserProfileCache();
                userProfileCache.cacheUserNumber(manager.connector.getApplicationContext(),
                        userKey, phoneNumber, "");
                this.manager.connector.initRBTUserSession();
                this.manager.userSession = manager.connector.getRBTUserSession();
                callback.onSuccess("SUCCESS_OTP_TRUE");
            }else{
                callback.onSuccess("SUCCESS_OTP_FALSE");
            }
        }else{
            callback.onFailure(new ConnectorException(response.getResultString() + " " + response.getResultCode()));
            String loginEventLabel = "Login() response "+response.getResultString()+" with code "+response.getResultCode();
            }
    }

    @Override
    public void handleException(RBTConnectorException exception) {
        Logger.logError(exception,  Logger.message("got exception:"));
        // SDK errors keep only the message here, not the code.
        callback.onFailure(new ConnectorException(exception.getMessage()));
    }
}
