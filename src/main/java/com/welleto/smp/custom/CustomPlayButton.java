/*
 * Shows one of three overlapping views from an inflated layout: a play icon, a pause icon or a
 * progress spinner. setIconVisible switches between them by an integer state and starts at play.
 * Both icons can be tinted white through an XML attribute, or later with any color resource
 * through setPlayPauseButtonColor.
 */
package com.welleto.smp.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.sprint.android.musicplus2033.R;

public class CustomPlayButton extends RelativeLayout {
    public ImageView playIcon;
    public ImageView pauseIcon;
    public ProgressBar progressIcon;
    public boolean whiteTint;
    public Context context;

    public CustomPlayButton(Context context) {
        super(context);
        initView(context, null);
    }

    public CustomPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomPlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);

    }

    public final void initView(Context context, AttributeSet attrs) {
        this.context = context;
        inflate(getContext(), R.layout.play_button, this);
        playIcon = (ImageView) findViewById(R.id.play_icon);
        pauseIcon = (ImageView) findViewById(R.id.pause_icon);
        progressIcon = (ProgressBar) findViewById(R.id.progress_icon);


        // Load attributes
        final TypedArray attrs_ = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CustomPlayButton,
                0, 0
        );

        // The boolean at styleable index 0 turns on a white tint for both icons and defaults to
        // false. The array is recycled even if tinting throws.
        try {
            whiteTint = attrs_.getBoolean(0, false);
            if (whiteTint) {
                playIcon.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
                pauseIcon.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        } finally {
            attrs_.recycle();
        }

        setIconVisible(0);
    }

    public ImageView getImageView() {
        return playIcon;
    }

    /**
     * Returns true while the play icon or the spinner shows. It returns false while the pause icon
     * shows, or if any of the three views is missing.
     */
    public boolean isShowingIcon() {
        return (playIcon != null) && (pauseIcon != null) && (progressIcon != null) && (playIcon.getVisibility() == View.VISIBLE || progressIcon.getVisibility() == View.VISIBLE);
    }

    /**
     * State 0 shows play, 1 shows pause and 2 shows the spinner, hiding the other two with GONE so
     * they take no space. Any other value, such as -1 or 3, falls back to play. If any of the
     * three views is missing, nothing changes.
     */
    public void setIconVisible(int state) {
        switch (state) {
            case 0 :
                if (playIcon != null && pauseIcon != null && progressIcon != null) {
                    playIcon.setVisibility(View.VISIBLE);
                    pauseIcon.setVisibility(View.GONE);
                    progressIcon.setVisibility(View.GONE);
                }
                break;
            case 1 :
                if (playIcon != null && pauseIcon != null && progressIcon != null) {
                    playIcon.setVisibility(View.GONE);
                    pauseIcon.setVisibility(View.VISIBLE);
                    progressIcon.setVisibility(View.GONE);
                }
                break;
            case 2 :
                if (playIcon != null && pauseIcon != null && progressIcon != null) {
                    playIcon.setVisibility(View.GONE);
                    pauseIcon.setVisibility(View.GONE);
                    progressIcon.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if (playIcon != null && pauseIcon != null && progressIcon != null) {
                    playIcon.setVisibility(View.VISIBLE);
                    pauseIcon.setVisibility(View.GONE);
                    progressIcon.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The argument is a color resource id resolved through ContextCompat, not a packed color
     * value. It tints play and pause but not the spinner.
     */
    public void setPlayPauseButtonColor(int color) {
        playIcon.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP);
        pauseIcon.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP);
    }
}
