/*
 * Shows a popup with a baby's name, a rounded avatar and change, edit and cancel options.
 * BabySelectPopup_ViewBinding fills the view fields and routes taps to the three handlers. Callers
 * chain setBabyInfo and setListener after construction. Change and edit forward to the listener
 * and then dismiss, while cancel only dismisses.
 */
package com.belneno.mm.mine;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlenix.glide.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.belneno.app.R;
import com.yuri.xlog.XLogger;

import razerdp.basepopup.BasePopupWindow;

public class BabySelectPopup extends BasePopupWindow {


    @BindView(R.id.tv_baby_select_popup_edit)
    TextView tvEdit;
    @BindView(R.id.tv_baby_select_popup_change)
    TextView tvChange;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_baby_select_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_baby_name)

    TextView tvBabyName;

    private BabySelectListener listener;

    private Context context;

    public BabySelectPopup(Context context) {
        super(context);
        // The content view is built by the base class from onCreateContentView, so the binding can
        // run here and fill every annotated field before any setter uses it.
        ButterKnife.bind(this, getContentView());
        // Glide in setBabyInfo loads through this context, so setBabyInfo depends on the
        // constructor having finished.
        this.context = context;

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.layout_baby_select_popup);
    }

    /**
     * Returns this for chaining. tvBabyName is used without a null check, so the binding must
     * already have run. A null showLoginOut would fail on unboxing in the if below, but only while
     * tvChange is bound.
     */
    public BabySelectPopup setBabyInfo(String name, String URI, Boolean showLoginOut) {
        tvBabyName.setText(name);
        if (ivAvatar != null) {
            // The placeholder stays in place until the image at URI has loaded and been
            // transformed.
            Glide.with(context).load(URI)
                    .placeholder(R.drawable.baselib_default_gray_place_holder)
                    .transform(new RoundedCornersTransformation(100))
                    .into(ivAvatar);
        }
        XLogger.e("ysl" + tvChange + "   " + showLoginOut);
        if (tvChange != null) {
            // the change option is hidden while the flag is set
            if (showLoginOut) {
                tvChange.setVisibility(View.GONE);
            } else {
                tvChange.setVisibility(View.VISIBLE);
            }

        }
        return this;
    }

    /**
     * Replaces any earlier listener. Leaving it null turns change and edit taps into no-ops that
     * keep the popup open.
     */
    public BabySelectPopup setListener(BabySelectListener listener) {
        this.listener = listener;
        return this;
    }


    @OnClick(R.id.tv_baby_select_cancel)
    void onClick() {
        dismiss();
    }

    @OnClick(R.id.tv_baby_select_popup_change)
    void onChange() {
        // With no listener set, the tap does nothing and dismiss() is not called. Otherwise the listener
        // runs before dismiss().
        if (listener != null) {
            listener.onChange();
            dismiss();
        }
    }

    /**
     * Works the same as onChange, but forwards to onEdit.
     */
    @OnClick(R.id.tv_baby_select_popup_edit)
    void onEdit() {
        if (listener != null) {
            listener.onEdit();
            dismiss();
        }
    }
}
