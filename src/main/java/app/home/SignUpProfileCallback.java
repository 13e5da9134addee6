/*
 * Reports profile loading to the sign-up screen without touching any progress view: a profile is
 * stored and marked logged in, a server response shows its title and body in a dialog, and
 * anything else shows the network-unavailable dialog.
 */
package app.home;

import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.smp.SignUpActivity;
import com.sprint.android.musicplus2033.R;

public class SignUpProfileCallback implements ProfileLoader.ProfileCallback {
    public final SignUpActivity activity;

    public SignUpProfileCallback(SignUpActivity act) {
        this.activity = act;
    }

    @Override
    public void onProfile(IUserProfile profile) {
        activity.userProfile = profile;
        activity.markLoggedIn(profile);
    }

    @Override
    public void onError(Response response) {
        // With no response there is no text to show, so the generic failure dialog is used
        // instead.
        if (response != null) {
            SignUpActivity.showCustomDialog(activity, 300, response.getResultTitleString(), response.getResultString(), null, activity.getString(R.string.ok_caps), null, null);
        } else {
            onFailed();
        }
    }

    @Override
    public void onFailed() {
        SignUpActivity.showCustomDialog(activity, 300, activity.getString(R.string.network_unavailable), activity.getString(R.string.network_unavailable_body), null, activity.getString(R.string.ok_caps), null, null);
    }
}
