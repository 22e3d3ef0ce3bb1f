/*
 * Extends the builder-made dialog with a layout id read from its arguments and an optional
 * negative button. When the dialog's builder is an AlertDialogBuilder with negative text,
 * onCreateView wraps the inflated content in a vertical LinearLayout and appends a Button that
 * forwards clicks to the builder's listener. Otherwise the content is returned as is.
 * AlertDialogBuilder writes the layout id into the arguments but keeps the button text and
 * listener on itself, where they are reached later through getBuilder.
 */
package com.zenlenix.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dialog page whose layout and negative button may come from an {@link AlertDialogBuilder}; the
 * button sits below the content and works while the builder is in memory.
 */
public abstract class BaseDialog<R, D extends BaseDialog> extends ClassBaseFragment<R, D> {

    private static final String KEY_LAYOUT = "layout_id";

    private View mContentView;

    @Override
    protected int getLayoutId() {
        // This requires arguments built by a builder; if setLayoutId was never called, getInt
        // yields 0.
        return getArguments().getInt(KEY_LAYOUT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = super.onCreateView(inflater, container, savedInstanceState);
        ClassBaseFragment.Builder builder = getBuilder();
        // No button is added when the builder is gone, is another kind of builder, or has no
        // negative text.
        if (!(builder instanceof AlertDialogBuilder) || ((AlertDialogBuilder) builder).mNegativeText == null) {
            return mContentView;
        }
        AlertDialogBuilder alert = (AlertDialogBuilder) builder;
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mContentView);
        Button button = new Button(inflater.getContext());
        button.setText(alert.mNegativeText);
        // The click only calls the listener, passing the dialog and BUTTON_NEGATIVE; closing the
        // dialog is left to that listener.
        button.setOnClickListener(v -> {
            if (alert.mNegativeListener != null) {
                alert.mNegativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }
        });
        layout.addView(button);
        return layout;
    }

    /**
     * The inflated layout, without the button row.
     */
    public View getContentView() {
        return mContentView;
    }

    public abstract static class Builder extends ClassBaseFragment.Builder {
        public Builder(Context context) {
            super(context);
        }
    }

    public abstract static class AlertDialogBuilder extends Builder {
        private String mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;

        public AlertDialogBuilder(Context context) {
            super(context);
        }

        public AlertDialogBuilder setLayoutId(int layoutId) {
            getArgs().putInt(KEY_LAYOUT, layoutId);
            return this;
        }

        public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }
    }
}
