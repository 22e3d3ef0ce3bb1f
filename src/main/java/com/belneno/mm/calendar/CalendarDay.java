/*
 * Holds one calendar grid cell, either a weekday header or a date, and paints it with a Paint
 * shared between cells. CalendarGenerator fills the fields. draw fills a rounded background for
 * date cells and then centers the text over it, picking colors from highlighted and type. All
 * coordinates start at the canvas's current origin, so the cell lands wherever that origin is.
 */
package com.belneno.mm.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zenlenix.utils.DensityUtils;

/**
 * 日历每一天的存储类
 */
public class CalendarDay {

    /**
     * Cell size used both to center the text and to size the background; CalendarGenerator makes
     * cells square at a seventh of the view width.
     */
    public int width, height;

    /**
     * CalendarGenerator also sets 2 for the selected day and 3 for today; the drawing code here
     * only tells 0 apart from the rest.
     */
    public int type; // 1 表示正常的日期   0 表示星期几
    public String text;
    public int color;
    /**
     * Header cells keep "-1"; CalendarGenerator sets a key on every date cell.
     */
    public String dateKey = "-1";

    public int weekday;
    public int week;
    public boolean enabled = true;
    public boolean highlighted = false; // 是否高亮文字

    public CalendarDay(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The background goes first so the text lands on top. Each step sets the Paint's color and
     * style itself, because the same Paint carries state from cell to cell.
     */
    public void draw(Canvas canvas, Context context, Paint paint) {
        drawBackground(canvas, paint, context);
        drawText(canvas, paint, context);
    }



    private void drawText(Canvas canvas, Paint paint, Context context) {
        // 15sp is converted to pixels so the text follows the user's font scale.
        float textSize = DensityUtils.sp2px(context, 15.0f);

        if (highlighted) {
            paint.setColor(0xff922200);
        } else{
            if(type == 0){
                paint.setColor(0xff2b8dff);
            }else {
                paint.setColor(0xff9B9B9B);
            }
        }

        // Header and current-month cells are enabled and drawn bold; the greyed filler days of
        // neighbouring months are not.
        if (enabled) {
            paint.setFakeBoldText(true);
        } else {
            paint.setFakeBoldText(false);
        }
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        Rect rect = new Rect();
        // The measured glyph box, not the font size, is what centers date text.
        paint.getTextBounds(text, 0, text.length(), rect);
        int textwidth = rect.width();
        int textheight = rect.height();
        // Integer division runs before the float assignment: width 100 and text 23 wide give x =
        // 38, and the half pixel is dropped.
        float x = (width - textwidth) / 2;
        // The baseline goes half the glyph height below the middle: height 100 and text height 20
        // give y = 60.
        float y = (height + textheight) / 2;
        if(type == 0){
            // Header cells use half the text size instead of the measured bounds, so every weekday
            // name sits on the same baseline whatever its glyph shape.
            y = (height+textSize/2f)/2f;
        }
        canvas.drawText(text, x, y, paint);
    }

    private void drawBackground(Canvas canvas, Paint paint, Context context) {
        // Weekday header cells get no background.
        if (type == 0) {
            return;
        }

        float corner = 4f;
        float padding = 2f;
        if(highlighted){
            paint.setColor(0xffffDC00);
        }else {
            paint.setColor(0xfff5f5f5);
        }
        paint.setStyle(Paint.Style.FILL);
        float left = 0, top = 0, right = width, bottom = height;
        // Inset 2dp on each side, so adjacent cells show a gap of about 4dp between their rounded
        // boxes.
        RectF rect = new RectF(left + DensityUtils.dp2px(context, padding), top + DensityUtils.dp2px(context, padding),
                                right - DensityUtils.dp2px(context, padding), bottom - DensityUtils.dp2px(context, padding));
        canvas.drawRoundRect(rect, DensityUtils.dp2px(context, corner), DensityUtils.dp2px(context, corner), paint);
    }
}
