/*
 * ImageView that clips its content to a rounded rectangle covering the whole view. The radius
 * starts at 18 pixels and can be changed in dp or px, and each change requests a redraw. onDraw
 * rebuilds the clip path from the current size and radius before the image is drawn.
 */
package com.belneno.mm.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 带圆角的图片
 */
public class RoundCornerImageView extends AppCompatImageView {

    /**
     * Always stored in pixels, because setRadiusDp converts before storing.
     */
    private float radius = 18.0f;
    private Path path;
    private RectF rect;

    public RoundCornerImageView(Context context) {
        super(context);
        path = new Path();
        rect = new RectF();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        rect = new RectF();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        rect = new RectF();
    }

    public void setRadiusDp(float radiusDp) {
        // With a display density of 3, for example, 6dp becomes 18px.
        radius = dpToPx(radiusDp, getResources());
        postInvalidate();
    }

    public void setRadiusPx(int radiusPx) {
        radius = radiusPx;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle and path are rebuilt on every draw, so a size change after layout is
        // picked up with no extra bookkeeping.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip has to be applied before super.onDraw; otherwise the image would be drawn with
        // square corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    private float dpToPx(float dp, Resources resources) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.getDisplayMetrics()
        );
    }
}
