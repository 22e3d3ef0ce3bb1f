/*
 * Shows a text with a close button. Builder.createDialog sizes the dialog and creates it, then the
 * base class calls initViews to find the views and populate to fill them. Closing dismisses the
 * dialog and reports 0 as its result.
 */
package com.belneno.mm.mine.account.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.dialog.BaseDialog;
import com.zenlenix.dialog.DialogViewHolder;
import com.zenlenix.utils.DensityUtils;
import com.belneno.app.R;
import com.yuri.xlog.XLogger;

public class AccountQuestionDialog extends BaseDialog<Integer, AccountQuestionDialog> {


    /**
     * Set in initViews and written in populate, so initViews must run first.
     */
    private TextView contentTextView;
    private String content;

    public static Builder create(Context context) {
        return new Builder(context);
    }

    @Override
    protected void initViews(View contentView) {
        contentTextView = contentView.findViewById(R.id.tv_content);
        ((ImageView) contentView.findViewById(R.id.iv_close)).setOnClickListener(this::onCloseClick);
    }

    /**
     * The only result this dialog reports is 0, sent after dismissal.
     */
    private void onCloseClick(View close) {
        dismiss();
        notifyResult(0);
    }

    /**
     * The text is only stored here and reaches the view in populate, so set it before the dialog
     * binds its data.
     */
    public AccountQuestionDialog setContent(String content) {
        XLogger.e();
        this.content = content;
        return this;
    }

    @Override
    protected void populate(DialogViewHolder param) {
        XLogger.e();
        contentTextView.setText(content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_account_question;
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
         * Width is the screen width minus 32dp on each side. For example, a 1080px screen at
         * density 3 gives 1080 - 96 * 2 = 888px, and the height follows the content.
         */
        public AccountQuestionDialog createDialog() {
            // screen width minus a 32dp margin on each side
            int width = (int) DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 32.0F) * 2;
            setSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            AccountQuestionDialog dialog = new AccountQuestionDialog();
            // The builder's settings go to the dialog as fragment arguments rather than through
            // setters.
            dialog.setArguments(buildArguments());
            return dialog;
        }
    }

}
