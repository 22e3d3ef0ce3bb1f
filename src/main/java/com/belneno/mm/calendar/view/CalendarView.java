/*
 * Draws one month as a grid of square cells, seven per row, each one seventh of the view's width;
 * CalendarGenerator builds the cell list and the view only measures and places it. A new month
 * triggers both a new measure and a redraw, since the row count can change.
 */
package com.belneno.mm.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belneno.mm.calendar.CalendarDay;

import java.util.Calendar;
import java.util.List;

/**
 * Month grid: a weekday header row, then the days of the shown month, seven square cells a row;
 * signed days are highlighted.
 */
public class CalendarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Calendar calendar = Calendar.getInstance();

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCalendar(Calendar calendar) {
        // Cloned so later changes to the caller's Calendar don't move the shown month.
        this.calendar = (Calendar) calendar.clone();
        requestLayout();
        invalidate();
    }

    /**
     * Days as yyyyMMdd.
     */
    public void setSignDays(List<String> signDays) {
        CalendarGenerator.setMarkedDates(signDays);
        invalidate();
    }

    private List<CalendarDay> createDays(int width) {
        return CalendarGenerator.createDays((Calendar) calendar.clone(), width, width / 7, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Rows round up: 35 cells give (35 + 6) / 7 = 5 rows, 36 give 6; height is rows times the
        // cell width, keeping cells square.
        int rows = (createDays(width).size() + 6) / 7;
        setMeasuredDimension(width, rows * (width / 7));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<CalendarDay> days = createDays(getWidth());
        for (int i = 0; i < days.size(); i++) {
            CalendarDay day = days.get(i);
            canvas.save();
            // Cell i goes to column i % 7 and row i / 7, e.g. i = 9 lands in column 2 of row 1.
            canvas.translate((i % 7) * day.width, (i / 7) * day.height);
            day.draw(canvas, getContext(), paint);
            canvas.restore();
        }
    }
}
