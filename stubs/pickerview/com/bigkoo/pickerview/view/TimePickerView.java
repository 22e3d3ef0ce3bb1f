// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): a date
// wheel; submit reports the chosen day (time of day 00:00).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final DatePicker datePicker;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, OnTimeSelectListener listener, String cancelText, String submitText,
                          int cancelColor, int submitColor) {
        this(context, new DatePicker(context), listener, cancelText, submitText, cancelColor, submitColor);
    }

    private TimePickerView(Context context, DatePicker datePicker, OnTimeSelectListener listener, String cancelText,
                           String submitText, int cancelColor, int submitColor) {
        super(context, cancelText, submitText, cancelColor, submitColor, datePicker);
        this.datePicker = datePicker;
        this.listener = listener;
    }

    @Override
    void onSubmit() {
        Calendar day = Calendar.getInstance();
        day.clear();
        // Only year, month and day are read, so the time is always midnight; the library can be
        // set to show and report hours, minutes and seconds.
        day.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        listener.onTimeSelect(day.getTime(), submitView);
    }
}
