/*
 * Image that spins about its centre: startLoading shows it with an endless rotation, and
 * stopLoading clears the rotation and hides it.
 */
package com.zenlenix.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.zenlenix.R;

/**
 * Image that turns round while loading runs.
 */
public class ProgressImageView extends AppCompatImageView {

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Falls back to the built-in drawable only when the layout gave no image.
        if (getDrawable() == null) {
            setImageResource(R.drawable.zenlenix_progress);
        }
    }

    public void startLoading() {
        // The pivot is at half the view's width and height, and the view makes one full turn per
        // second.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        setVisibility(VISIBLE);
        // Each call starts a fresh animation in place of any that is running.
        startAnimation(rotate);
    }

    public void stopLoading() {
        clearAnimation();
        setVisibility(GONE);
    }
}
