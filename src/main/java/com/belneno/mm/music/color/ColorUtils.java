/*
 * Colour helpers: darken cuts the HSV value by 10%, contrastTextColor picks opaque black or white
 * from weighted luminance, and opaque forces full alpha.
 */
package com.belneno.mm.music.color;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class ColorUtils {

    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f;
        return Color.HSVToColor(hsv);
    }

    public static int contrastTextColor(int color) {
        // For pure red, darkness is 1 − 0.299 = 0.701, so the text is white.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5 ? 0xff000000 : 0xffffffff;
    }

    public static int opaque(@ColorInt int color) {
        return color | 0xff000000;
    }

}
