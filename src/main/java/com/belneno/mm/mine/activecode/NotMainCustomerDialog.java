/*
 * Dialog fragment that shows the main account's nickname, mobile number and avatar. It reports one
 * Boolean result: true when the FAQ button is tapped, false when the close button is. Instances
 * come from the nested builder, which sets the size before the fragment exists. The customer is
 * then handed over through setCustomer before show, and populate fills the views from it.
 */
package com.belneno.mm.mine.activecode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.dialog.ClassBaseFragment;
import com.zenlenix.dialog.DialogViewHolder;
import com.zenlenix.net.response.MainCustomerResponse;
import com.zenlenix.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.belneno.app.R;
import com.belneno.mm.activity.CommonUtils;

public class NotMainCustomerDialog extends ClassBaseFragment<Boolean, NotMainCustomerDialog> {


    private ImageView closeButton;
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView mobileView;
    private ImageView faqButton;
    private MainCustomerResponse customer;


    public static NotMainCustomerDialogBuilder newBuilder(Context context) {
        return new NotMainCustomerDialogBuilder(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_not_main_customer;
    }

    @Override
    protected void initViews(View contentView) {
        // populate writes into the views found here, so these lookups must have happened before it
        // runs.
        closeButton = contentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(v -> onCloseClick(v));

        avatarView = contentView.findViewById(R.id.iv_avatar);
        nickNameView = contentView.findViewById(R.id.iv_user_name);
        mobileView = contentView.findViewById(R.id.iv_user_mobile);
        faqButton = contentView.findViewById(R.id.iv_faq);
        faqButton.setOnClickListener(v->onFaqClick(v));
    }

    private void onCloseClick(View v) {
        // Both buttons dismiss before notifying, so the listener acts after the dialog has started
        // closing.
        dismiss();
        notifyResult(false);
    }

    private void onFaqClick(View v){
        dismiss();
        notifyResult(true);
    }

    @Override
    protected void populate(DialogViewHolder converter) {
        // Without a customer, the views keep their layout defaults.
        if (customer == null) {
            return;
        }
        nickNameView.setText(customer.nickname);
        mobileView.setText(customer.mobile);

        Context context = getContext();
        // Skips the avatar load when the fragment has no context, as happens when it is not
        // attached.
        if (context == null) return;
        // Requests a resized avatar URL with 300 as the size argument and shows a gray placeholder
        // until the image loads. Glide.with(this) ties the load to this fragment's lifecycle.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(
                CommonUtils.INSTANCE.getResizeImageUrl(customer.headimg, 300)
        ).placeholder(R.drawable.baselib_default_gray_place_holder);
        requestBuilder.into(avatarView);
    }

    public NotMainCustomerDialog setCustomer(MainCustomerResponse customer) {
        this.customer = customer;
        return this;
    }

    public static class NotMainCustomerDialogBuilder extends Builder {

        public NotMainCustomerDialogBuilder(@NonNull Context context) {
            super(context);
        }


        @Override
        public ClassBaseFragment build() {
            // Delegates to buildDialog, so the generic build path applies the same size settings.
            return buildDialog();
        }

        public NotMainCustomerDialog buildDialog() {
            setFullWidth(false);
            // Screen width minus a 32dp margin on each side. For example, on a 1080 px screen
            // where dp2px(32) yields 96, the width is 1080 - 192 = 888 px, and the height wraps
            // its content.
            int width = (int) DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 32f) * 2;
            setSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            NotMainCustomerDialog dialog = new NotMainCustomerDialog();
            // Only the builder's arguments are attached here; the customer is supplied afterwards
            // through setCustomer.
            dialog.setArguments(buildArguments());
            return dialog;
        }

    }

}
