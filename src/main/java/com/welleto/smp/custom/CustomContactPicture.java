/*
 * Shows a contact avatar from an inflated layout that stacks a letter badge, a photo, a favorite
 * or placeholder icon and two check marks. setContactImage fills the badge with the name's first
 * character on a color from ColorGenerator.DEFAULT, then loads the URL with Glide and draws the
 * bitmap as a circle. setContactPlaceholder instead clears the letter, tints the badge, shows an
 * icon in the favorite view and hides the photo. Both methods absorb any exception, so a failure
 * part way leaves the views partly updated.
 */
package com.welleto.smp.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import app.home.widget.ColorGenerator;

import com.sprint.android.musicplus2033.R;

public class CustomContactPicture extends FrameLayout {
    public TextView letterView;
    public Context context;
    public ImageView pictureView;
    public ImageView favoriteView;
    public ImageView checkView;
    public ImageView suggestedCheckView;

    public ColorGenerator avatarShape;

    public CustomContactPicture(Context context) {
        super(context);
        initView(context, null);
    }

    public CustomContactPicture(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomContactPicture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Every constructor runs this, so the child view fields are set before any setter is called.
     * The null checks in the setters cover a layout that lacks one of the ids.
     */
    public final void initView(Context context, AttributeSet attrs) {
        this.context = context;


        inflate(getContext(), R.layout.contact_picture, this);

        letterView = (TextView) findViewById(R.id.contact_letter);
        pictureView = (ImageView) findViewById(R.id.contact_picture);
        favoriteView = (ImageView) findViewById(R.id.contact_favorate);
        checkView = (ImageView) findViewById(R.id.contact_icon_check);
        suggestedCheckView = (ImageView) findViewById(R.id.suggested_icon_check);

        avatarShape = ColorGenerator.DEFAULT;

        float textSize = 0;
        if (attrs != null) {

            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.CustomContactPicture,
                    0, 0);

            try {
                // Reads the styleable entry at index 1 as a pixel dimension. With no attribute
                // set, or a zero value, the letter falls back to 20sp below. Recycling in finally
                // returns the array even if the read throws.
                textSize = a.getDimension(1, 0.0f);
            } finally {
                a.recycle();
            }
        }

        if (textSize > 0) {
            letterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            letterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
    }

    public ImageView getContactFavorite() {
        return favoriteView;
    }

    public ImageView getContactPicture() {
        return pictureView;
    }

    public void setContactCheckVisibility(int visibility){
        if (checkView != null) {
            checkView.setVisibility(visibility);
        }
    }

    public void setContactSuggestedCheckVisibility(int visibility){
        if (suggestedCheckView != null) {
            suggestedCheckView.setVisibility(visibility);
        }
    }

    public void setContactImage(String contactName, String contactUrl) {
        try {
            if (letterView != null && contactName != null) {
                // An empty name makes charAt throw, which the catch below absorbs, so neither the
                // badge nor the photo is updated.
                char letter = contactName.charAt(0);
                // A leading '+' or digit shows "#", so phone numbers share one badge. Any other
                // character is shown as is; for example "anna" shows "a".
                switch (letter) {
                    case '+' :
                    case '0' :
                    case '1' :
                    case '2' :
                    case '3' :
                    case '4' :
                    case '5' :
                    case '6' :
                    case '7' :
                    case '8' :
                    case '9' :
                        letterView.setText("#");
                        break;
                    default :
                        letterView.setText(String.valueOf(letter));
                }
                // The same name always maps to the same color: the absolute value of its hash
                // modulo the palette size gives the index. For example, "A" hashes to 65, which
                // with five colors picks index 0.
                int shape = contactName.hashCode();
                shape = Math.abs(shape) % avatarShape.colors.size();

                letterView.getBackground().setColorFilter(avatarShape.colors.get(shape).intValue(), PorterDuff.Mode.SRC_ATOP);
            }

            if (pictureView != null) {
                pictureView.setVisibility(View.VISIBLE);
                BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(contactUrl).asBitmap();
                request.centerCrop();
                // The target is overridden so the loaded bitmap is wrapped in a circular
                // RoundedBitmapDrawable instead of being set as a square image.
                request.into(new BitmapImageViewTarget(pictureView) {
                    @Override
                    protected void setResource(Bitmap resource) {

                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        drawable.setCircular(true);
                        pictureView.setImageDrawable(drawable);
                    }
                });
            }
            if (favoriteView != null) {
                favoriteView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            String msg = "Exception when setting contact picture " + e;
        }
    }

    public void setContactPlaceholder(String contactName, int placeHolderId) {
        try {
            if (letterView != null) {
                letterView.setText("");
                // Two fixed names, compared ignoring case, select the primary and white badge
                // colors. Any other name, null included, gets grey.
                if (contactName != null && contactName.equalsIgnoreCase("-012345678999")) {
                    letterView.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                } else if (contactName != null && contactName.equalsIgnoreCase("-012345678987")) {
                    letterView.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
                } else {
                    letterView.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.grey), PorterDuff.Mode.SRC_ATOP);
                }
            }
            if (favoriteView != null) {
                favoriteView.setVisibility(View.VISIBLE);
                favoriteView.setImageDrawable(null);
                // The same two names pick the icon: the first shows the caller's placeHolderId in
                // white, the second a black add icon, and any other name a white avatar icon.
                // Clearing the drawable first drops any image left from an earlier call.
                if (contactName != null && contactName.equalsIgnoreCase("-012345678999")) {
                    favoriteView.setImageResource(placeHolderId);
                    favoriteView.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
                } else if (contactName != null && contactName.equalsIgnoreCase("-012345678987")) {
                    favoriteView.setImageResource(R.drawable.ic_add_40px);
                    favoriteView.setColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.SRC_ATOP);
                } else {
                    favoriteView.setImageResource(R.drawable.ic_avatar_36dp); // place holder
                    favoriteView.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
            }

            if (pictureView != null) {
                pictureView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            String msg = "Exception when setting contact picture " + e;
        }
    }
}
