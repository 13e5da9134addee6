package com.welleto.smp.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

import com.sprint.android.musicplus2033.R;

/**
 * TextView that can load its typeface from an asset file named in XML.
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * Constructor
     *
     * @param context : context
     */
    public CustomTextView(Context context) {
        super(context);
        initAttributes(null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * Using this method to load the correct font from the assets' folder.
     *
     * @param attrs : attributes from XML file. In this case, its the name of the font.
     */
    public final void initAttributes(AttributeSet attrs) {
        // Without attrs nothing changes. The name in styleable index 0 is a file under
        // assets/font/, for example "a.ttf" becomes "font/a.ttf". createFromAsset throws if the
        // file is missing.
        if (attrs != null) {
            final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            final String font = styledAttributes.getString(0);
            if (font != null) {
                final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/" + font);
                setIncludeFontPadding(true);
                setTypeface(typeface);
            }
            styledAttributes.recycle();
        }
    }

    /**
     * This method is for smooth effect of changing text: the view fades out, then the new text is shown.
     *
     * @param text : the text to be set.
     */
    public void setTextWithSmoothAnimation(final String text) {

        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0);
        fadeOut.setDuration(500);

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1);
        fadeOut.setDuration(500);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The new text is set only after the fade-out has finished.
                CustomTextView.this.setText(text);
                startAnimation(fadeOut);
                clearAnimation();
            }
        });
        startAnimation(fadeOut);

    }

}
