/*
 * A two-tap purchase button built on a text view. The first tap saves the shown price, swaps in
 * the buy label with white text and a highlighted background, and posts a reset to the handler. A
 * second tap in time removes that pending reset before reporting the click. The state field, the
 * saved price text and the posted runnable are shared between the click handler and resetState.
 * The background changes only if setBgView was called first.
 */
package com.welleto.smp.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.sprint.android.musicplus2033.R;

/**
 * The price button of a track: a first tap turns it into a "Buy" confirmation for 2.5 seconds, a second
 * tap within that time buys (PriceClickListener.onClick); when the time runs out it shows the price again
 * (PriceClickListener.onCancel).
 */
public class CustomPriceButton extends CustomTextView {

    /** 0: shows the price, 1: asks for the confirming tap. */
    public int state = 0;
    public String priceText;
    public ImageView backgroundView;
    /**
     * Created on the thread that builds the view, normally the main thread, so the delayed reset
     * runs there too.
     */
    public Handler handler = new Handler();
    public Runnable resetRunnable;

    public CustomPriceButton(Context context) {
        super(context);
    }

    public CustomPriceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgView(ImageView backgroundView) {
        this.backgroundView = backgroundView;
    }

    /**
     * Takes a PriceClickListener and installs an ordinary click listener in its place; calling it
     * again replaces both the click listener and the reset runnable.
     */
    public void setOnClickListener(final PriceClickListener listener) {
        resetRunnable = new Runnable() {
            @Override
            public void run() {
                resetState();
                listener.onCancel();
            }
        };
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state == 0) {
                    // The text is saved at the first tap, so whatever was shown then is what
                    // resetState puts back.
                    priceText = getText().toString();
                    state = 1;
                    setText(R.string.buy);
                    setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    if (backgroundView != null) {
                        backgroundView.setBackgroundResource(R.drawable.yellow_round_rect_button_style2_18px);
                    }
                    handler.postDelayed(resetRunnable, 2500);
                } else {
                    // Removing the pending reset first keeps onCancel from firing after a
                    // completed purchase.
                    handler.removeCallbacks(resetRunnable);
                    resetState();
                    listener.onClick(view);
                }
            }
        });
    }

    /** Shows the price again. */
    public void resetState() {
        state = 0;
        // priceText stays null until the first tap, so a reset before then leaves the text
        // unchanged.
        if (priceText != null) {
            setText(priceText);
        }
        setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        if (backgroundView != null) {
            backgroundView.setBackgroundResource(R.drawable.yellow_btn_round_rect_solid_on_pressed);
        }
    }

    public interface PriceClickListener {
        void onClick(View view);

        void onCancel();
    }
}
