/*
 * Shows a modal loading dialog holding a tinted progress spinner and an optional message.
 * newInstance stores the message in the fragment's arguments under a fixed key, and onCreateDialog
 * reads it back under the same key, so the two must agree. newEmpty sets no arguments, which
 * leaves the layout's own title text. onCreateView returns no view, so the AlertDialog built in
 * onCreateDialog supplies all the content, and onCreateView only marks that dialog as
 * non-cancelable.
 */
package app.purchase.ui;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.dialog.BaseDialogFragment;

import com.welleto.smp.custom.CustomTextView;
import com.sprint.android.musicplus2033.R;

public class LoadingDialog extends BaseDialogFragment {
    /**
     * Implement this code to call the dialog.
     *
     * @example
     *          LoadingDialog dialog = LoadingDialog.newInstance("Loading...");
     *          dialog.show(activity.getSupportFragmentManager(), "Loading");
     */
    public static LoadingDialog newInstance(String mTextLoading) {
        LoadingDialog dialog = new LoadingDialog();
        // Put your arguments here
        Bundle args = new Bundle();
        // Arguments survive fragment recreation, unlike a constructor parameter.
        args.putString("LoadingDialog.EXTRA_DIALOG_TEXT", mTextLoading);
        dialog.setArguments(args);
        return dialog;
    }

    public static LoadingDialog newEmpty() {
        LoadingDialog dialog = new LoadingDialog();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Neither a back press nor a touch outside closes it, so the code that showed it must
        // dismiss it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        LinearLayout loading_dialog = (LinearLayout) inflater.inflate(R.layout.loading_dailog, null);
        ProgressBar progressBar = (ProgressBar) loading_dialog.findViewById(R.id.loading);
        // MULTIPLY tints the indeterminate spinner drawable with the primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        CustomTextView textView = ((CustomTextView) loading_dialog.findViewById(R.id.dialog_title));
        if (getArguments() != null) {
            String mTextLoading = getArguments().getString("LoadingDialog.EXTRA_DIALOG_TEXT");

            // A null or empty message keeps the title text from the layout.
            if (mTextLoading != null && !mTextLoading.isEmpty()) {
                TextView dialogTitle = ((TextView) loading_dialog.findViewById(R.id.dialog_title));
                dialogTitle.setText(mTextLoading);
            }
        }

        builder.setView(loading_dialog);
        return builder.create();
    }
}
