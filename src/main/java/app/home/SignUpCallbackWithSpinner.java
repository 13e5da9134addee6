/*
 * Reports profile loading results to the sign-up screen, hiding its progress view first on every
 * path: a profile is stored and the user is marked logged in, and errors open a dialog.
 */
package app.home;

import android.view.View;

import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.smp.SignUpActivity;
import com.sprint.android.musicplus2033.R;

public class SignUpCallbackWithSpinner implements ProfileLoader.ProfileCallback {
    public final SignUpActivity activity;

    public SignUpCallbackWithSpinner(SignUpActivity act) {
        this.activity = act;
    }

    @Override
    public void onProfile(IUserProfile profile) {
        activity.progressHolder.setVisibility(View.GONE);
        // Stored before markLoggedIn so the activity field is already set when that call runs.
        activity.userProfile = profile;
        activity.markLoggedIn(profile);
    }

    @Override
    public void onError(Response response) {
        activity.progressHolder.setVisibility(View.GONE);
        // A null response falls back to the generic network-unavailable dialog through onFailed.
        if (response != null) {
            SignUpActivity.showCustomDialog(activity, 300, response.getResultTitleString(), response.getResultString(), null, activity.getString(R.string.ok_caps), null, null);
        } else {
            onFailed();
        }
    }

    @Override
    public void onFailed() {
        activity.progressHolder.setVisibility(View.GONE);
        SignUpActivity.showCustomDialog(activity, 300, activity.getString(R.string.network_unavailable), activity.getString(R.string.network_unavailable_body), null, activity.getString(R.string.ok_caps), null, null);
    }
}
