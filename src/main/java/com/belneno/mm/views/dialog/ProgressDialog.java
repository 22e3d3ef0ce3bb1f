/*
 * Overlay showing a message that can change while it is on screen. setMessage stores the text and,
 * once initViews has found the view, also writes it to the view at once. bindData applies the
 * stored text at startup, so a message set before showing still appears. onCancel removes the
 * overlay without sending a result.
 */
package com.belneno.mm.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.belneno.app.R;

public class ProgressDialog extends BaseQieDialog<Integer> {
    private TextView messageView;
    /**
     * Starts as an empty string, so bindData writes null only if setMessage(null) was called.
     */
    private String message = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View view) {
        messageView = view.findViewById(R.id.tv_pd_message);

    }

    @Override
    protected void bindData() {
        messageView.setText(message);
    }

    public ProgressDialog setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    public void onCancel() {
        dismissSelf();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_progress;
    }

    public static class Builder {
        public ProgressDialog build() {
            return new ProgressDialog();
        }
    }
}
