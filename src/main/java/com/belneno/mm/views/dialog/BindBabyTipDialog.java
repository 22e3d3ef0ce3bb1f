/*
 * Non-cancelable tip with a confirm button that reports 0 and a close icon that reports -1, each
 * after dismissing the dialog. It follows the same pattern as BindBabyDialog but has its own
 * layout. Its width leaves a margin of dp2px(32) on each side of the screen.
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
import com.yuri.xlog.XLogger;

public class BindBabyTipDialog extends ClassBaseFragment<Integer, BindBabyTipDialog> {


    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    @Override
    protected void initViews(View view) {
        XLogger.e();
        TextView confirmButton = view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
        ImageView closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    /**
     * The two results differ only in value, so the listener has to compare against -1 and 0 to
     * know which control was used.
     */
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
        return R.layout.layout_dialog_bind_baby_tip;
    }

    /**
     * Left empty because nothing in this dialog depends on data.
     */
    @Override
    protected void populate(DialogViewHolder data) {

    }

    public static class Builder extends ClassBaseFragment.Builder {
        public Builder(@NonNull Context context) {
            super(context);
        }

        public BindBabyTipDialog create() {
            setCancelable(false);
            // The width is the screen width minus twice the dp2px value for 32. If dp2px returns
            // 96, a 1080-pixel screen gives 1080 - 192 = 888 pixels. The height wraps the content.
            setSize((int) DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 32.0F) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            BindBabyTipDialog dialog = new BindBabyTipDialog();
            dialog.setArguments(buildArguments());
            return dialog;
        }


        @Override
        public ClassBaseFragment build() {
            return create();
        }
    }

}
