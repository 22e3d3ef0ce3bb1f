// Stand-in for Android-PickerView's picker base (com.bigkoo.pickerview, not served): a bottom
// dialog with a cancel and a submit button above the picker content.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BasePickerView {
    final Dialog dialog;
    final TextView submitView;

    BasePickerView(Context context, String cancelText, String submitText, int cancelColor, int submitColor,
                   View content) {
        // This stub always shows the picker in a Dialog, whereas the library by default lays it
        // over the activity's decor view and uses a dialog only when configured to.
        dialog = new Dialog(context);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        TextView cancel = new TextView(context);
        cancel.setText(cancelText);
        cancel.setTextColor(cancelColor);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submitView = new TextView(context);
        submitView.setText(submitText);
        submitView.setTextColor(submitColor);
        submitView.setPadding(pad, pad, pad, pad);
        submitView.setOnClickListener(v -> {
            onSubmit();
            dialog.dismiss();
        });
        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submitView);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(content);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    abstract void onSubmit();

    public void show() {
        dialog.show();
    }
}
