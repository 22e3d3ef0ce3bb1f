/*
 * ViewPager that reports each horizontal scroll step to at most one listener, as the difference
 * between the new and old horizontal scroll positions.
 */
package com.belneno.mm.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可监听横向滚动偏移的ViewPager
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(@NonNull Context context) {
        super(context);
    }

    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnVPScrollChangeListener {
        void onScrollChanged2(int offset);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Moving from scroll x 300 to 340 reports 40, and scrolling back reports -40; vertical
            // change is ignored.
            scrollListener.onScrollChanged2(l - oldl);
        }
    }

    /**
     * Holds only one listener, so setting a new one replaces the old one, and null stops
     * reporting.
     */
    public OnVPScrollChangeListener scrollListener;

    public void setOnVPScrollChangeListener(OnVPScrollChangeListener listener){
        scrollListener = listener;
    }
}
