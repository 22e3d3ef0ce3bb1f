/*
 * Shows a dialog with a close button and a copy button that puts a fixed account text on the
 * clipboard. It has no data to fill, so populate does nothing. The builder sizes it to the screen
 * width minus margins and passes its settings as arguments.
 */
package com.belneno.mm.mine.account.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlenix.dialog.BaseDialog;
import com.zenlenix.dialog.DialogViewHolder;
import com.belneno.app.R;
import com.belneno.mm.activity.CommonUtils;
import com.zenlenix.utils.DensityUtils;

public class AccountWithdrawDialog extends BaseDialog<Integer, AccountWithdrawDialog> {


    public static Builder create(Context context) {
        return new Builder(context);
    }

    @Override
    protected void initViews(View contentView) {
        ((ImageView) contentView.findViewById(R.id.iv_close)).setOnClickListener(this::onCloseClick);
        // Copying leaves the dialog open, so the user can copy again or close it.
        contentView.findViewById(R.id.tv_account_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.INSTANCE.copyToClipboard(getContext(), "示例账号");
            }
        });
    }

    /**
     * Dismisses first and then reports 0, the only result this dialog sends.
     */
    private void onCloseClick(View close) {
        dismiss();
        notifyResult(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_account_withdraw;
    }

    /**
     * Left empty because every view is fully set up in initViews.
     */
    @Override
    protected void populate(DialogViewHolder param) {

    }

    public static class Builder extends BaseDialog.Builder {

        public Builder(@NonNull Context context) {
            super(context);
        }

        @Override
        public BaseDialog build() {
            return createDialog();
        }

        /**
         * Width is the screen width minus 32dp on each side. On a 720px screen at density 2 that
         * is 720 - 64 * 2 = 592px, and the height wraps the content.
         */
        public AccountWithdrawDialog createDialog() {
            // screen width minus a 32dp margin on each side
            int width = (int) DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 32.0F) * 2;
            setSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            AccountWithdrawDialog dialog = new AccountWithdrawDialog();
            dialog.setArguments(buildArguments());
            return dialog;
        }
    }
}
