/*
 * An ImageView that makes itself square from its width when the width is fixed and the height is
 * free.
 */
package com.welleto.smp.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only a fixed width with a non-fixed height is handled here; every other combination uses
        // the normal measurement. With no height limit the height equals the width. With an
        // AT_MOST limit the height is capped, so a width of exactly 300 with a height of at most
        // 200 gives 300 by 200.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (heightMode != MeasureSpec.AT_MOST) {
                height = widthSize;
            } else {
                height = Math.min(widthSize, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(widthSize, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
