/*
 * Loads the signed-in user's profile in stages. It logs in with the number kept in the profile
 * cache, fetches the live profile through ProfileHandler, then fetches credits, and finally
 * reports to a ProfileCallback. Login errors with code 9000 go to onError with a split title and
 * body, and other login errors go to onFailed.
 */
package app.home;

import android.content.Context;
import android.widget.Toast;

import app.connector.RbtManager;
import app.connector.ResultCallback;
import app.util.Logger;

import com.welleto.express.connector.exception.ConnectorException;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.IUserProfile;

public class ProfileLoader {
    public Context context;
    public RbtManager connector;

    public interface ProfileCallback {
        void onError(Response response);

        void onFailed();

        void onProfile(IUserProfile iUserProfile);
    }

    public ProfileLoader(Context context2, RbtManager conn) {
        this.context = context2;
        this.connector = conn;
    }

    public void loadProfile(final ProfileCallback callback) {
        // With no connector nothing is requested and the callback is never called.
        if (this.connector != null) {
            // The stored number is passed as both login arguments.
            String msisdn = new UserProfileCache().getUserMSISDN(this.context);
            this.connector.login(msisdn, msisdn, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    Logger.concat("generateToken success ", (String) o);
                    // connector is a public field, so it is checked again before use inside the
                    // asynchronous callback.
                    if (ProfileLoader.this.connector != null) {
                        ProfileLoader.this.connector.getUserProfile2(CacheCriteriaType.ONLY_LIVE, new ProfileHandler(ProfileLoader.this, callback));
                    }
                }

                @Override
                public void onFailure(ConnectorException e) {
                    if (e.getErrorCode() == 9000) {
                        String result = e.getMessage();
                        String title = null;
                        // The message is split at the first '$': the title ends one character
                        // before it and the body starts right after it. Example: "Oops $Try again"
                        // gives the title "Oops" and the body "Try again".
                        if (result != null && result.contains("$")) {
                            title = result.substring(0, result.indexOf("$") - 1);
                            result = result.substring(result.indexOf("$") + 1, result.length());
                        }
                        Response response = new Response(e.getErrorCode(), result);
                        response.setmResultTitleString(title);
                        callback.onError(response);
                        return;
                    }
                    String freeMsg = null;
                    if (e.getMessage() != null) {
                        String msg = e.getMessage();
                        if (msg.contains("SprintFreeMsg")) {
                            // The toast text runs from the marker to the end of the message, minus
                            // the message's last two characters.
                            freeMsg = msg.substring(msg.indexOf("SprintFreeMsg"), msg.length() - 2);
                            Toast.makeText(ProfileLoader.this.context, freeMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    Logger.message("generateToken exception ").append(e.getMessage()).toString();
                    callback.onFailed();
                }
            });
        }
    }
}
