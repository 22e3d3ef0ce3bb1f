/*
 * Non-cancelable notice, half the screen wide, that shows a title inside 《 》 brackets and one
 * button. The caller sets the title with setTitle, and populate writes it into the text view that
 * initViews found. The button only dismisses, so this dialog sends no result to a listener.
 */
package com.belneno.mm.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.dialog.ClassBaseFragment;
import com.zenlenix.dialog.DialogViewHolder;
import com.zenlenix.db.VersionUpdate;
import com.zenlenix.utils.DensityUtils;
import com.belneno.app.R;

public class CourseGiftDialog extends ClassBaseFragment<VersionUpdate, CourseGiftDialog> {

    private TextView text;
    /**
     * Read only in populate. If it was never set, string concatenation shows 《null》.
     */
    private String title;

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    @Override
    protected void initViews(View view) {
        text = view.findViewById(R.id.tv_course_gift_title);
        TextView confirmButton = view.findViewById(R.id.tv_course_gift_confirm);
        confirmButton.setOnClickListener(v -> onCloseClicked(v));
    }

    private void onCloseClicked(View v) {
        // There is no notifyResult call, so listeners of this dialog never receive a value.
        dismiss();
    }

    /**
     * populate is the only place that writes the text, so a title set after populate has run is
     * not shown unless populate runs again.
     */
    public CourseGiftDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void populate(DialogViewHolder data) {
        text.setText("《" + title + "》");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_course_gift;
    }

    public static class Builder extends ClassBaseFragment.Builder {
        public Builder(@NonNull Context context) {
            super(context);
        }

        public CourseGiftDialog create() {
            setCancelable(false);
            // Same half-width sizing as the other prompts: a 1080-pixel screen gives 540 pixels.
            setSize((int) DensityUtils.getScreenWidth(getContext()) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            CourseGiftDialog dialog = new CourseGiftDialog();
            dialog.setArguments(buildArguments());
            return dialog;
        }


        @Override
        public ClassBaseFragment build() {
            return create();
        }
    }

}
