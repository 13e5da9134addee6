/*
 * Builds a configurable alert dialog from arguments saved by newInstance and sends each button or
 * check-box action to a listener. onCreateDialog reads the type and picks a layout: type 100 gives
 * two buttons and an optional check box, type 200 gives two buttons and optional radio choices,
 * and any other type gives one button. Each callback receives the dialog type, except the type-200
 * confirm callback, which receives the chosen radio option.
 */
package app.subscription;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;

/**
 * Common message dialog of the app.
 * type 100: two buttons (option 1, option 2) and an optional "don't show again" check box,
 * type 200: unsubscribe dialog; with a downgrade offer the user picks 1 = downgrade or 2 = unsubscribe, confirm calls option 4,
 * type 300 (and any other): a single button.
 */
public class CustomDialogFragment extends DialogFragment {

    /**
     * When this is null, every button still closes the dialog but reports nothing.
     */
    public DialogListener listener;

    /**
     * No "checkbox_text2" is stored, so type-200 radio choices appear only when the arguments
     * carry both check-box texts.
     */
    public static CustomDialogFragment newInstance(int type, String title, String message, String checkboxText,
                                                   String button1Text, String button2Text) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("checkbox_text1", checkboxText);
        bundle.putString("button_1_text", button1Text);
        bundle.putString("button_2_text", button2Text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments the type reads as 0, which falls to the single-button branch with null
        // texts.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final int type = args.getInt("type");
        String checkboxText1 = args.getString("checkbox_text1");
        String checkboxText2 = args.getString("checkbox_text2");
        String button1Text = args.getString("button_1_text");
        String button2Text = args.getString("button_2_text");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getString("title"));
        builder.setMessage(args.getString("message"));
        // Side padding is 16dp in pixels. For example, density 2.0 gives 32px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        if (type == 100) {
            if (checkboxText1 != null) {
                final AppCompatCheckBox checkBox = new AppCompatCheckBox(getActivity());
                checkBox.setText(checkboxText1);
                checkBox.setOnClickListener(v -> {
                    // Only a click that leaves the box checked is reported, so unchecking it sends
                    // nothing.
                    if (listener != null && checkBox.isChecked()) {
                        listener.onCheckBoxClicked(this, checkBox, type);
                    }
                });
                LinearLayout holder = new LinearLayout(getActivity());
                holder.setPadding(padding, 0, padding, 0);
                holder.addView(checkBox);
                builder.setView(holder);
            }
            // Option 1 is on the negative button and option 2 on the positive one.
            builder.setNegativeButton(button1Text, (dialog, which) -> {
                if (listener != null) {
                    listener.onOption1Clicked(this, type);
                }
            });
            builder.setPositiveButton(button2Text, (dialog, which) -> {
                if (listener != null) {
                    listener.onOption2Clicked(this, type);
                }
            });
        } else if (type == 200) {
            // The group is created even when it is not shown, because the confirm handler reads
            // it. A group with no buttons reports -1, which maps to choice 2.
            final RadioGroup choices = new RadioGroup(getActivity());
            if (checkboxText1 != null && checkboxText2 != null) {
                choices.setPadding(padding, 0, padding, 0);
                RadioButton downgrade = new RadioButton(getActivity());
                downgrade.setId(1);
                downgrade.setText(checkboxText1);
                RadioButton unsubscribe = new RadioButton(getActivity());
                unsubscribe.setId(2);
                unsubscribe.setText(checkboxText2);
                choices.addView(downgrade);
                choices.addView(unsubscribe);
                // Downgrade starts selected, and the ids 1 and 2 are the values sent to
                // onOption4Clicked.
                choices.check(1);
                builder.setView(choices);
            }
            builder.setNegativeButton(button1Text, (dialog, which) -> {
                if (listener != null) {
                    listener.onOption3Clicked(this, type);
                }
            });
            builder.setPositiveButton(button2Text, (dialog, which) -> {
                if (listener != null) {
                    listener.onOption4Clicked(this, choices.getCheckedRadioButtonId() == 1 ? 1 : 2);
                }
            });
        } else {
            // The single button shows button1Text as the positive action, and button2Text goes
            // unused.
            builder.setPositiveButton(button1Text, (dialog, which) -> {
                if (listener != null) {
                    listener.onSingleOptionClicked(this, type);
                }
            });
        }
        return builder.create();
    }

    /**
     * messageId is the dialog type in every callback except onOption4Clicked, where it is the
     * radio choice, 1 or 2.
     */
    public interface DialogListener {
        void onOption1Clicked(DialogFragment dialog, int messageId);

        void onOption2Clicked(DialogFragment dialog, int messageId);

        void onOption3Clicked(DialogFragment dialog, int messageId);

        void onOption4Clicked(DialogFragment dialog, int messageId);

        void onSingleOptionClicked(DialogFragment dialog, int messageId);

        void onCheckBoxClicked(DialogFragment dialog, AppCompatCheckBox checkBox, int messageId);
    }

    /**
     * Lets a caller extend it and override only the callbacks it needs.
     */
    public static class NoOpDialogListener implements DialogListener {
        public void onOption1Clicked(DialogFragment dialog, int messageId) {
        }

        public void onOption2Clicked(DialogFragment dialog, int messageId) {
        }

        public void onOption3Clicked(DialogFragment dialog, int messageId) {
        }

        public void onOption4Clicked(DialogFragment dialog, int messageId) {
        }

        public void onSingleOptionClicked(DialogFragment dialog, int messageId) {
        }

        public void onCheckBoxClicked(DialogFragment dialog, AppCompatCheckBox checkBox, int messageId) {
        }
    }
}
