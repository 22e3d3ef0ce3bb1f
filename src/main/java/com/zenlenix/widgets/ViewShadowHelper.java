package com.zenlenix.widgets;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

/**
 * Gives a view a rounded background with a shadow around it.
 */
public class ViewShadowHelper {

    /**
     * bgColor fills a rectangle with corner radius; a shadowColor band shadowSize wide surrounds
     * it, moved by dx and dy.
     */
    public static void setShadow(View view, int bgColor, int radius, int shadowColor, int shadowSize, int dx, int dy) {
        GradientDrawable shadow = new GradientDrawable();
        shadow.setColor(shadowColor);
        shadow.setCornerRadius(radius + shadowSize);
        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        background.setCornerRadius(radius);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{shadow, background});
        drawable.setLayerInset(0, Math.max(dx, 0), Math.max(dy, 0), Math.max(-dx, 0), Math.max(-dy, 0));
        drawable.setLayerInset(1, shadowSize, shadowSize, shadowSize, shadowSize);
        view.setBackground(drawable);
    }
}
