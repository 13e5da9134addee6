package app.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * A DialogFragment that can be asked to dismiss while its activity is not resumed: it then remembers
 * the request ({@link #dismissPending}) and dismisses itself on its next resume.
 */
public class BaseDialogFragment extends DialogFragment {

    public boolean dismissPending;

    @Override
    public void onResume() {
        super.onResume();
        if (dismissPending) {
            dismissSafely(true);
        }
    }

    public void dismissSafely(boolean allowStateLoss) {
        dismissPending = false;
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else if (isStateSaved()) {
            dismissPending = true;
        } else {
            dismiss();
        }
    }
}
