/*
 * Non-cancelable two-button prompt. The close icon reports -1 and the confirm button reports 0,
 * each after dismissing the dialog. Builder.create fixes the width to half the screen and wraps
 * the height before it calls buildArguments.
 */
package com.belneno.mm.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.dialog.ClassBaseFragment;
import com.zenlenix.dialog.DialogViewHolder;
import com.zenlenix.utils.DensityUtils;
import com.belneno.app.R;

public class BindBabyDialog extends ClassBaseFragment<Integer, BindBabyDialog> {
    /**
     * Kept as a field, but it is only used here to attach the click listener.
     */
    private ImageView closeButton;

    public static BindBabyDialog.Builder newBuilder(Context context) {
        return new BindBabyDialog.Builder(context);
    }


    @Override
    protected void initViews(View view) {
        closeButton = view.findViewById(R.id.iv_close);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        confirm.setOnClickListener(v -> onConfirmClicked(v));
    }

    private void onCloseClicked(View v) {
        dismiss();
        notifyResult(-1);
    }

    private void onConfirmClicked(View v) {
        dismiss();
        notifyResult(0);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_bind_baby;
    }

    /**
     * Nothing is filled in; the dialog shows its layout unchanged.
     */
    @Override
    protected void populate(DialogViewHolder data) {
    }

    public static class Builder extends ClassBaseFragment.Builder {
        public Builder(@NonNull Context context) {
            super(context);
        }

        public BindBabyDialog create() {
            setCancelable(false);
            // The cast applies to the screen width before the division, so the division is
            // integer: a width of 1081 gives 540, with the height wrapping the content.
            setSize((int) DensityUtils.getScreenWidth(getContext()) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            BindBabyDialog dialog = new BindBabyDialog();
            dialog.setArguments(buildArguments());
            return dialog;
        }

        @Override
        public ClassBaseFragment build() {
            return create();
        }
    }

}
