/*
 * Hosts alternative action controls in one slot: a price button, purchase spinner, play button,
 * options, edit, more-info, generic action and download views. It shows at most one of them at a
 * time. setViewVisibility stores the state in currentView and asks matchesState, for each child,
 * whether it belongs to that state. During setup the price button is handed the action icon view
 * as its background.
 */
package com.welleto.smp.custom;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.sprint.android.musicplus2033.R;

public class CustomSMPButton extends RelativeLayout {

    public CustomPlayButton playButton;
    public CustomPriceButton priceButton;
    public ProgressBar purchaseProgress;
    public ImageView actionIconView;
    public ImageView optionsView;
    public ImageView editView;
    public CustomTextView moreInfoView;
    public CustomTextView genericActionView;
    public CustomTextView downloadView;

    public int currentView = 0;

    public CustomSMPButton(Context context) {
        super(context);
        initView(context, null);
    }

    public CustomSMPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomSMPButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);

    }

    public final void initView(Context context, AttributeSet attrs) {

        inflate(getContext(), R.layout.smp_button, this);

        playButton = (CustomPlayButton) findViewById(R.id.play_btn_ringback);
        priceButton = (CustomPriceButton) findViewById(R.id.tv_action_button);
        purchaseProgress = (ProgressBar) findViewById(R.id.purchase_progress);
        editView = (ImageView) findViewById(R.id.iv_edit);
        actionIconView = (ImageView) findViewById(R.id.iv_action_button);
        // Tints the purchase spinner with the primary color through MULTIPLY, and it keeps that
        // tint whenever state 1 shows it.
        purchaseProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        optionsView = (ImageView) findViewById(R.id.iv_options);
        moreInfoView = (CustomTextView) findViewById(R.id.tv_more_info);
        genericActionView = (CustomTextView) findViewById(R.id.tv_generic_action_button);
        downloadView = (CustomTextView) findViewById(R.id.tv_download);

        // Load attributes
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.Custom_smp_button, 0, 0);

        // Give the price button its background image view.
        ((CustomPriceButton) priceButton).setBgView(actionIconView);

        // Starts in state 0, which shows the price button together with its icon.
        setViewVisibility(0);
        currentView = 0;
    }

    public int getCurrentVisiableView() {
        return currentView;
    }

    /**
     * Each child is set VISIBLE or GONE, so hidden views take no space. The action icon is tested
     * against priceButton rather than itself, so it shows and hides with the price button. A state
     * outside 0 to 9 hides every child while currentView still records that state.
     */
    public void setViewVisibility(int state) {
        this.currentView = state;
        priceButton.setVisibility(matchesState(state, priceButton) ? View.VISIBLE : View.GONE);
        actionIconView.setVisibility(matchesState(state, priceButton) ? View.VISIBLE : View.GONE);
        playButton.setVisibility(matchesState(state, playButton) ? View.VISIBLE : View.GONE);
        optionsView.setVisibility(matchesState(state, optionsView) ? View.VISIBLE : View.GONE);
        purchaseProgress.setVisibility(matchesState(state, purchaseProgress) ? View.VISIBLE : View.GONE);
        editView.setVisibility(matchesState(state, editView) ? View.VISIBLE : View.GONE);
        moreInfoView.setVisibility(matchesState(state, moreInfoView) ? View.VISIBLE : View.GONE);
        genericActionView.setVisibility(matchesState(state, genericActionView) ? View.VISIBLE : View.GONE);
        downloadView.setVisibility(matchesState(state, downloadView) ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps a state to the id of the one child it shows: 0 and 6 the price button, 1 the purchase
     * spinner, 2 and 3 the play button, 4 options, 5 edit, 7 more info, 8 generic action and 9
     * download. Any other state returns false for every view.
     */
    public final boolean matchesState(int state, View view) {
        boolean res = false;
        switch (state) {
            case 0: {
                res = view.getId() == R.id.tv_action_button;
                if (priceButton != null) {

                }
            }
            break;

            case 1: {
                res = view.getId() == R.id.purchase_progress;
            }
            break;

            case 2:
            case 3: {
                res = view.getId() == R.id.play_btn_ringback;
            }
            break;

            case 4: {
                res = view.getId() == R.id.iv_options;
            }
            break;

            case 5: {
                res = view.getId() == R.id.iv_edit;
            }
            break;

            case 6: {
                // While testing the price button, state 6 also sets its text to the buy credit
                // string. Calling setViewVisibility(6) therefore changes the label, and switching
                // back to 0 does not restore it here.
                res = view.getId() == R.id.tv_action_button;
                if (priceButton != null && res) {
                    priceButton.setText(R.string.buy_credit);
                }
            }
            break;

            case 7: {
                res = view.getId() == R.id.tv_more_info;
            }
            break;

            case 8: {
                res = view.getId() == R.id.tv_generic_action_button;
            }
            break;

            case 9: {
                res = view.getId() == R.id.tv_download;
            }
        }
        return res;
    }

}
