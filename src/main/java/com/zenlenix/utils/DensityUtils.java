/*
 * Converts dp or sp to pixels and reads the screen size, all from the context's display metrics.
 */
package com.zenlenix.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive input to the nearest pixel: 3dp at
        // density 1.5 is 4.5 + 0.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2px(Context context, float sp) {
        // Not rounded, and scaledDensity also follows the user's font size setting.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
