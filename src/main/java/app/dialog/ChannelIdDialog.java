/*
 * Shows a two-button confirmation on the given activity and passes the user's answer to a
 * ChannelIdShareListener: Share calls onShare and Dismiss calls onDismiss.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks whether to share the push channel id (shown after seven taps in the settings).
 */
public class ChannelIdDialog {
    public Activity activity;

    public ChannelIdDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener must be non-null, as both buttons call it. Closing the dialog with back or a
     * touch outside cancels it and calls neither method.
     */
    public void display(final ChannelIdShareListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Channel ID")
                .setMessage("Share the channel id of this device?")
                .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onShare();
                    }
                })
                .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDismiss();
                    }
                })
                .show();
    }

    public interface ChannelIdShareListener {
        void onShare();

        void onDismiss();
    }
}
