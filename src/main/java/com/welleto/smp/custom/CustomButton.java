/*
 * Turns a text button into a two-step purchase control. The first click saves the current label,
 * switches to the buy label and style, and records the button in the shared
 * DisplayUtils.selectedButton field. The second click restores the saved label. Only one button
 * holds the buy state at a time, because a new first click reverts whichever button that field
 * held before. The caller's listener runs on both clicks.
 */
package com.welleto.smp.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.util.DisplayUtils;
import app.home.widget.ButtonResetTask;

import com.sprint.android.musicplus2033.R;

public class CustomButton extends CustomTextView {
    public boolean active;
    public int clickCount = 0;
    public Handler handler;
    public Runnable resetRunnable;
    public String originalText = null;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context) {
        super(context);
    }

    /**
     * Passing true shows the buy label and posts resetRunnable to a new Handler 2500 ms later.
     * Passing false cancels that post and restores originalText, so a false call expects an
     * earlier true call to have set handler. The field active ends up as the opposite of the
     * argument.
     */
    public void setPurchaseState(boolean active) {
        this.active = !active;
        if (active) {
            setText(R.string.buy);
            setTextColor(ContextCompat.getColorStateList(getContext(), R.color.text_black_to_white));
            setBackgroundResource(R.drawable.yellow_round_rect_button_style2_18px);
            handler = new Handler();
            resetRunnable = new ButtonResetTask(this);
            handler.postDelayed(resetRunnable, 2500);
        } else {
            handler.removeCallbacks(resetRunnable);
            setText(originalText);
            clickCount = 0;
            setTextColor(ContextCompat.getColorStateList(getContext(), R.color.text_black_to_white));
            setBackgroundResource(R.drawable.yellow_btn_round_rect_solid_on_pressed);
        }
    }

    public void setOnClickListener(final ButtonClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = "Click ont the custom button " + clickCount;
                // clickCount only moves between 0 and 1. A first click takes this branch, and any
                // later click falls to the else branch, which resets it to 0.
                if (clickCount == 0) {
                    originalText = getText().toString();
                    clickCount++;
                    CustomButton btn = (CustomButton) view;

                    // Only one button at a time may stay in the buy state
                    CustomButton selected = DisplayUtils.selectedButton;
                    if ((selected != null) && (selected != btn)) {
                        selected.setPurchaseState(false);
                    }

                    DisplayUtils.selectedButton = btn;
                    setPurchaseState(true);
                    listener.onClick(view);
                } else {
                    setPurchaseState(false);
                    clickCount = 0;
                    listener.onClick(view);
                    return;
                }
            }
        });
    }

    public interface ButtonClickListener {
        void onClick(View view);
    }

}
