/*
 * Overlay with exit and continue buttons. Exit reports 0 and continue reports -1, both after the
 * overlay is removed through dismissSelf. bindData is empty, so the layout shows exactly as
 * inflated.
 */
package com.belneno.mm.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.belneno.app.R;

public class CourseExitDialog extends BaseQieDialog<Integer> {
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View view) {
        Button exit = view.findViewById(R.id.btn_exit);
        Button confirm = view.findViewById(R.id.btn_continue);
        exit.setOnClickListener(v -> onExitClicked(v));
        confirm.setOnClickListener(v -> onContinueClicked(v));
    }

    private void onExitClicked(View view) {
        dismissSelf();
        notifyResult(0);
    }

    private void onContinueClicked(View view) {
        dismissSelf();
        notifyResult(-1);
    }

    @Override
    protected void bindData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_course_exit;
    }

    /**
     * Holds no options; build only constructs the overlay, which the caller then shows with show.
     */
    public static class Builder {
        public CourseExitDialog build() {
            return new CourseExitDialog();
        }
    }
}
