/*
 * Shows a reward amount with two buttons, and both of them only close the dialog. Unlike the other
 * builders here, this one puts nothing into the arguments. setAmount stores the amount in a field,
 * and bindData formats it with MoneyUtils and appends the currency suffix.
 */
package com.belneno.mm.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.utils.MoneyUtils;
import com.belneno.app.R;

public class RewardDialog extends BaseQieDialog<Integer> {
    private TextView rewardText;
    /**
     * Held in memory only. It stays 0 if setAmount is not called before bindData runs.
     */
    private int amount;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * Builds with no arguments, so call setAmount on the result.
         */
        public RewardDialog build() {
            return new RewardDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View v) {
        rewardText = v.findViewById(R.id.tv_reward);
        v.findViewById(R.id.btn_study).setOnClickListener(this::onStudyClick);
        v.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
    }

    /**
     * Neither button calls notifyResult; both only dismiss.
     */
    private void onStudyClick(View v) {
        dismissSelf();
    }

    private void onCloseClick(View v) {
        dismissSelf();
    }

    public RewardDialog setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    @Override
    protected void bindData() {
        rewardText.setText(MoneyUtils.formatMoney(amount) + "元");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_reward;
    }
}
