/*
 * Tells the user a reward was granted and shows the amount passed through the builder. The builder
 * writes the amount under the "money" argument, and bindData reads it back and formats it with
 * MoneyUtils. Of the three buttons, only the check button calls notifyResult, passing 1; close and
 * no-check only dismiss.
 */
package com.belneno.mm.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.utils.MoneyUtils;
import com.belneno.app.R;

public class RewardSuccessDialog extends BaseQieDialog<Integer> {
    private TextView rewardText;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Defaults to 0, so building without setMoney shows a zero amount.
         */
        private int money;

        public Builder setMoney(int money) {
            this.money = money;
            return this;
        }

        public RewardSuccessDialog build() {
            RewardSuccessDialog dialog = new RewardSuccessDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("money", money);
            dialog.setArguments(bundle);
            return dialog;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View v) {
        rewardText = v.findViewById(R.id.tv_reward);
        v.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        v.findViewById(R.id.btn_no_check).setOnClickListener(this::onNoCheckClick);
        v.findViewById(R.id.btn_click_check).setOnClickListener(this::onCheckClick);
    }

    private void onCloseClick(View v) {
        dismissSelf();
    }

    private void onNoCheckClick(View v) {
        dismissSelf();
    }

    /**
     * This is the only path that gives the caller a result: it dismisses first, then reports 1.
     */
    private void onCheckClick(View v) {
        dismissSelf();
        notifyResult(1);
    }

    @Override
    protected void bindData() {
        Bundle bundle = getArguments();
        // Assumes the dialog came from the builder, because the arguments are read without a null
        // check.
        int money = bundle.getInt("money");
        rewardText.setText(MoneyUtils.formatMoney(money) + "元");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_reward_success;
    }
}
