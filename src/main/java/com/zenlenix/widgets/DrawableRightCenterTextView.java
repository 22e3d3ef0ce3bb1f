/*
 * Mirror of the left version: shifts the canvas left so the text and the right drawable sit
 * centred together.
 */
package com.zenlenix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView that centres its text and its right drawable together.
 */
public class DrawableRightCenterTextView extends AppCompatTextView {

    public DrawableRightCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable right = getCompoundDrawables()[2];
        if (right != null) {
            float bodyWidth = getPaint().measureText(getText().toString()) + right.getIntrinsicWidth() + getCompoundDrawablePadding();
            // The minus moves drawing left by half the free room: width 200 with no padding, text
            // 80, drawable 20 and padding 10 give a shift of -45.
            canvas.translate(-(getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
