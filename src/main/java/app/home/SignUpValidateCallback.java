/*
 * Handles the result of validating the sign-up code. Success shows the success message, hides the
 * progress view and, when the application has a connector, loads the profile into a
 * SignUpProfileCallback. Failure shows a toast and resets the screen so the code can be entered
 * again.
 */
package app.home;

import android.view.View;
import android.widget.Toast;

import app.connector.RbtManager;
import app.connector.ResultCallback;
import app.util.Logger;

import com.welleto.express.connector.exception.ConnectorException;
import com.welleto.smp.SignUpActivity;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

public class SignUpValidateCallback implements ResultCallback {
    public final SignUpActivity activity;

    public SignUpValidateCallback(SignUpActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onSuccess(Object o) {
        Logger.concat("validate response ", (String) o);
        activity.verificationDescription.setVisibility(View.INVISIBLE);
        activity.verificationDescription.setText("");
        activity.verificationDescription.setText(R.string.sign_up_success);
        activity.verificationDescription.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.progress).setVisibility(View.GONE);
        RbtManager conn = ((SMPApplication) activity.getApplication()).getRbtManager();
        // Without a connector the success text stays, but no profile is loaded and the user is not
        // marked logged in.
        if (conn != null) {
            new ProfileLoader(activity.context, conn).loadProfile(new SignUpProfileCallback(activity));
        }
    }

    @Override
    public void onFailure(ConnectorException e) {
        // Restores the code prompt, both next buttons and the dot indicator, and empties the code
        // field for another try.
        Logger.message("validate exception ").append(e.getMessage()).toString();
        Toast.makeText(activity.context, R.string.error_wrong_code, Toast.LENGTH_LONG).show();
        activity.verificationDescription.setText(R.string.sign_up_enter_code);
        activity.nextButton2.setVisibility(View.VISIBLE);
        activity.nextButton.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.progress).setVisibility(View.GONE);
        activity.findViewById(R.id.dot_framelayout).setVisibility(View.VISIBLE);
        activity.verificationCodeField.setText("");
    }
}
