// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served): one
// wheel of options; submit reports the chosen index.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel;
    private final OnOptionsSelectListener listener;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String cancelText, String submitText,
                             int cancelColor, int submitColor) {
        this(context, new NumberPicker(context), listener, cancelText, submitText, cancelColor, submitColor);
    }

    private OptionsPickerView(Context context, NumberPicker wheel, OnOptionsSelectListener listener, String cancelText,
                              String submitText, int cancelColor, int submitColor) {
        super(context, cancelText, submitText, cancelColor, submitColor, wheel);
        this.wheel = wheel;
        this.listener = listener;
    }

    public void setPicker(List<T> options) {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            // Labels come only from String.valueOf here; the library shows getPickerViewText() for
            // items that implement its IPickerViewData.
            labels[i] = String.valueOf(options.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        wheel.setDisplayedValues(labels.length == 0 ? null : labels);
        wheel.setValue(0);
    }

    @Override
    void onSubmit() {
        listener.onOptionsSelect(wheel.getValue(), 0, 0, submitView);
    }
}
