/*
 * Receives the user profile response and chains a live credits request that carries the profile to
 * CreditsHandler, which reports it; a profile error goes straight to the callback's onFailed.
 */
package app.home;

import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.IUserProfile;

import app.util.Logger;

public class ProfileHandler implements IUserProfileResponseHandler {
    public final ProfileLoader.ProfileCallback callback;
    public final ProfileLoader loader;

    public ProfileHandler(ProfileLoader loader2, ProfileLoader.ProfileCallback callback2) {
        this.loader = loader2;
        this.callback = callback2;
    }

    @Override
    public void handleCache(Object cachedObj) {
        // Cached profiles end here; the callback is only reached through a live response.
        IUserProfile iUserProfile = (IUserProfile) cachedObj;
    }

    @Override
    public void handleResponse(Object networkResponse) {
        // ONLY_LIVE asks for fresh credits, and the profile is not delivered until that request
        // finishes, whether it succeeds or fails.
        this.loader.connector.getCredits2(CacheCriteriaType.ONLY_LIVE, new CreditsHandler(this, (IUserProfile) networkResponse));
    }

    @Override
    public void handleException(RBTConnectorException e) {
        Logger.logError(e, Logger.message("getUserProfile exception "));
        this.callback.onFailed();
    }

    @Override
    public void handleProgress(int progress) {
    }
}
