/*
 * Receives the outcome of a profile load started by SplashScreen. A loaded profile is stored on
 * the screen and the user moves on to the main activity. An error response or a failure is shown
 * as an alert dialog with message code 300, where only the second option is set, to OK.
 */
package com.welleto.smp;

import app.home.ProfileLoader;

import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.IUserProfile;
import com.sprint.android.musicplus2033.R;

//CHECKSTYLE:OFF
public class SplashProfileCallback implements ProfileLoader.ProfileCallback {

  public final SplashScreen splashScreen;

  public SplashProfileCallback(SplashScreen splashScreen) {
    this.splashScreen = splashScreen;
  }

  @Override
  public void onProfile(IUserProfile userProfile) {
    splashScreen.userProfile = userProfile;
    String userStst = "userProfile.getUserStatus() -->" + userProfile.getUserStatus();
    splashScreen.goToMainActivity();
  }

  @Override
  public void onError(Response response) {
    // A null response falls back to the network-unavailable dialog, so both failure paths end in
    // the same kind of dialog.
    if (response != null) {
      SplashScreen.showErrorDialog(splashScreen, 300,
          response.getResultTitleString(),
          response.getResultString(),
          null,
          splashScreen.getString(R.string.ok_caps), null, null);
    } else {
      onFailed();
    }
  }

  @Override
  public void onFailed() {
    SplashScreen.showErrorDialog(
        splashScreen, 300,
        splashScreen.getString(R.string.network_unavailable),
        splashScreen.getString(R.string.network_unavailable_body),
        null,
        splashScreen.getString(R.string.ok_caps), null, null);
  }

}
