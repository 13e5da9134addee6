/*
 * Turns the result of the splash screen's MSISDN lookup into a server login through the
 * RbtManager. When a number arrives, login is called with that number and the config bitmask. On
 * success, the "user_loggedin" preference is set and profile loading starts. A login failure or a
 * lookup error shows a dialog instead. When the ENABLE_TESTING string resource equals "true" in
 * any letter case, both failure paths call handleNonDspUser instead of showing a dialog.
 */
package app.home;

import app.util.Logger;
import app.connector.RbtManager;
import app.connector.ResultCallback;
import app.store.common.Marker;
import com.welleto.express.connector.exception.ConnectorException;
import com.welleto.smp.SplashScreen;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

/**
 * A callback implementation to handle msisdn retrieval action and reacts to all respective server
 * login callback methods.
 */

public class SplashTokenCallback implements Marker {
    public final SplashScreen splashScreen;
    public final RbtManager tokenService;

    public SplashTokenCallback(SplashScreen splashScreen, RbtManager tokenService) {
        this.splashScreen = splashScreen;
        this.tokenService = tokenService;
    }

    public void onMsisdnReceived(String receivedMsisdn, String configBitMask) {
        Logger.concat("getMSISDN return ", receivedMsisdn);
        int msisdnValue = (receivedMsisdn == null || receivedMsisdn.isEmpty()) ? 0 : 1;

        // The number is passed to login exactly as received, so a null or empty value still
        // reaches the server.
        tokenService.login(receivedMsisdn, configBitMask,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        String message = "generateToken success " + (String) result;
                        // The logged-in flag is stored before profile loading begins. Later code
                        // reading the preference therefore sees the user as logged in even if the
                        // profile load fails.
                        Logger.putBoolean(SMPApplication.getInstance().preferences, "user_loggedin", true);
                        SplashScreen.startProfileLoad(splashScreen, tokenService);
                    }

                    @Override
                    public void onFailure(ConnectorException th) {
                        if (splashScreen.getString(R.string.ENABLE_TESTING).equalsIgnoreCase("true")) {
                            SplashScreen.handleNonDspUser(splashScreen);
                        } else {
                            // Only a failure whose message contains this marker text gets the
                            // not-DSP-user dialog. A null message or any other text falls through
                            // to the network-unavailable dialog.
                            if (null != th.getMessage() && th.getMessage().contains("SprintFreeMsg")) {
                                splashScreen.showMessageDialog(300, null, splashScreen.context.getString(R.string.not_dsp_user_error_message), splashScreen.context.getString(R.string.btn_ok), splashScreen.context.getString(R.string.btn_ok));
                            } else {
                                SplashScreen.showErrorDialog(splashScreen, 300, splashScreen.getString(R.string.network_unavailable), splashScreen.getString(R.string.network_unavailable_body), null, splashScreen.getString(R.string.ok_caps), null, null);
                            }
                        }
                    }
                }
        );
    }

    /**
     * A failed lookup never attempts a login. Outside testing mode, it shows the same not-DSP-user
     * dialog id 300, with an empty title instead of null.
     */
    public void onMsisdnError(String errorMessage) {
        Logger.concat("getMSISDN give exception ", errorMessage);
        if (splashScreen.getString(R.string.ENABLE_TESTING).equalsIgnoreCase("true")) {
            SplashScreen.handleNonDspUser(splashScreen);
            return;
        }
        splashScreen.showMessageDialog(300, "", splashScreen.context.getString(R.string.not_dsp_user_error_message), splashScreen.context.getString(R.string.btn_ok), splashScreen.context.getString(R.string.btn_ok));
    }
}
