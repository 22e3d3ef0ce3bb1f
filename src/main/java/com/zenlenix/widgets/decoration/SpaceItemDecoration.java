/*
 * Insets every item by half the space on all four sides, so neighbouring items end up one full
 * space apart and the outer edges get half a space.
 */
package com.zenlenix.widgets.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space around each item; the default space is 8dp.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(Context context) {
        this(context, (int) (8 * context.getResources().getDisplayMetrics().density));
    }

    public SpaceItemDecoration(Context context, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving drops an odd pixel: a space of 9 gives 4 on each side, so neighbours sit
        // 8 apart.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
