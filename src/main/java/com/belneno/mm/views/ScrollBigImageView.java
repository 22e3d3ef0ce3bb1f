/*
 * Draws the part of one decoded bitmap that fits the view after scaling it to the view's height.
 * Calls to setScrollOffset add to the offset, and each draw clamps that offset and stores it back,
 * so scrolling past an end builds up nothing once a draw has run.
 */
package com.belneno.mm.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a wide picture at the view's height and scrolls it sideways; each setScrollOffset moves it
 * by that many pixels, kept within the picture's ends.
 */
public class ScrollBigImageView extends View {
    private Bitmap bitmap;
    private int offset;
    private final Rect src = new Rect();
    private final Rect dst = new Rect();

    public ScrollBigImageView(Context context) {
        super(context);
    }

    public ScrollBigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the picture and closes the stream.
     */
    public void setImage(InputStream input) {
        bitmap = BitmapFactory.decodeStream(input);
        try {
            input.close();
        } catch (IOException ignored) {
        }
        invalidate();
    }

    public void setScrollOffset(int dx) {
        offset += dx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a picture is set or before layout gives the view a height,
        // because the scale is taken from that height.
        if (bitmap == null || getHeight() == 0) {
            return;
        }
        float scale = (float) getHeight() / bitmap.getHeight();
        // Example: a 2000×500 bitmap in a 400×1000 view has scale 2, a scaled width of 4000 and a
        // maxOffset of 3000.
        int maxOffset = Math.max(0, (int) (bitmap.getWidth() * scale) - getWidth());
        offset = Math.max(0, Math.min(offset, maxOffset));
        // Maps the on-screen window back to bitmap pixels. With scale 2, offset 1000 takes source
        // x 500 to 700, which fills the 400 px width.
        src.set((int) (offset / scale), 0, (int) ((offset + getWidth()) / scale), bitmap.getHeight());
        dst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, src, dst, null);
    }
}
