/*
 * Handles the credits request made after a profile arrives, handing the same profile to the parent
 * handler's callback on success and on failure alike, so a credits error never stops the profile
 * from being delivered.
 */
package app.home;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.CreditsInfo;
import com.welleto.sdk.data.IUserProfile;

import app.util.Logger;

public class CreditsHandler implements IUIResponseHandler {
    public final ProfileHandler parent;
    public final IUserProfile profile;

    public CreditsHandler(ProfileHandler ph, IUserProfile user) {
        this.parent = ph;
        this.profile = user;
    }

    @Override
    public void handleException(RBTConnectorException e) {
        // The error is only logged, and the flow then continues as if credits had loaded.
        Logger.logError(e, Logger.message("getCredits give exception "));
        this.parent.callback.onProfile(this.profile);
    }

    @Override
    public void handleResponse(Object credits) {
        CreditsInfo ci = (CreditsInfo) credits;
        this.parent.callback.onProfile(this.profile);
    }

    @Override
    public void handleProgress(int progress) {
    }
}
