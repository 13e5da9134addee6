/*
 * Click listener that calls the held activity's onBackPressed, so clicking the view runs the
 * activity's own Back handling.
 */
package app.profile;

import android.view.View;

import com.welleto.smp.profile.ProfileToneDetailsActivity;

public class BackClickListener implements View.OnClickListener {
    public final ProfileToneDetailsActivity activity;

    public BackClickListener(ProfileToneDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
