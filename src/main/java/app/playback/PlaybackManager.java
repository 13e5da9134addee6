package app.playback;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.purchase.ui.LoadingDialog;

/**
 * Shows one "please wait" progress dialog over the screen while the library works
 * ({@link #showProgress}) and hides it when the work is done ({@link #refresh}).
 */
public class PlaybackManager {

    private static PlaybackManager instance;

    private LoadingDialog dialog;

    public static synchronized PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
        }
        return instance;
    }

    public void showProgress(Context context, String message) {
        refresh();
        if (context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
            dialog = LoadingDialog.newInstance(message);
            dialog.setCancelable(false);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "PlaybackManager");
        }
    }

    public void refresh() {
        if (dialog != null) {
            if (dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            } else {
                dialog.dismissPending = true;
            }
            dialog = null;
        }
    }
}
