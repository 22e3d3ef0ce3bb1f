package com.zenlenix.widgets;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change effect: pages beside the current one are drawn smaller and fainter.
 */
public class ViewPagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - 0.15f * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * offset);
    }
}
