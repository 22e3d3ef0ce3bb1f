/*
 * A dialog fragment for choosing one of up to three babies to bind a purchased course to. populate
 * starts loadBabies with the course's courseProductId. That call fills three fixed slots through
 * showBabies and shows the add slot while fewer than three babies come back. Tapping a slot
 * records selectedIndex and highlights its avatar, unless that baby already has the course.
 * Confirm sends the bind request for the chosen baby, using course.id as the purchase id.
 * setCourse must be called before the dialog is shown, and the host must be a BaseTitleActivity,
 * which supplies the progress dialog. A successful bind closes the dialog and reports 1 through
 * notifyResult.
 */
package com.belneno.mm.mine.product;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.dialog.ClassBaseFragment;
import com.zenlenix.dialog.DialogViewHolder;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.ToastUtils;
import com.zenlenix.net.bean.ProductCourseBean;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.request.BindCourseByPurchaseIdRequest;
import com.zenlenix.net.response.ActiveCodeBabyListResponse;
import com.zenlenix.widgets.BaseTitleActivity;
import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.belneno.app.R;
import com.belneno.mm.mine.baby.BabyEditActivity;
import com.belneno.mm.activity.CommonUtils;
import com.yuri.activity.lib.launcher.ActivityLauncher;
import com.yuri.activity.lib.result.ActivityResult;
import com.yuri.activity.lib.result.ResultOkFilter;
import com.yuri.activity.lib.result.ResultObserver;
import com.yuri.xlog.XLogger;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BindBabyDialog extends ClassBaseFragment<Integer, BindBabyDialog> {

    /**
     * Set through setCourse. Its courseProductId selects the baby list, and its id becomes the
     * purchase id of the bind request.
     */
    private ProductCourseBean course;
    private NiceImageView avatarView1, avatarView2, avatarView3;
    private TextView nameView1, nameView2, nameView3;
    private TextView courseExistView1, courseExistView2, courseExistView3;
    private TextView confirmButton;
    private LinearLayout babyLayout1, babyLayout2, babyLayout3;
    private LinearLayout addBabyLayout;
    /**
     * The list shown last. Slot n (from 1 to 3) shows element n-1, and the click handlers and
     * bindCourse index into it the same way.
     */
    private List<ActiveCodeBabyListResponse> babyResponses;
    /**
     * Cast in onAttach and cleared in onDetach. Progress calls that arrive after detach, such as
     * from a late network callback, then do nothing.
     */
    private BaseTitleActivity activity;
    // 绑定的宝宝编号
    private int selectedIndex = -1;

    public static Builder create(Context context) {
        return new Builder(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not a BaseTitleActivity.
        activity = (BaseTitleActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_product_bind_baby;
    }

    @Override
    protected void initViews(View view) {
        XLogger.e();
        this.confirmButton = view.findViewById(R.id.tv_confirm);
        this.confirmButton.setOnClickListener(v -> onConfirmClick(v));
        this.avatarView1 = view.findViewById(R.id.iv_baby_avatar1);
        this.avatarView2 = view.findViewById(R.id.iv_baby_avatar2);
        this.avatarView3 = view.findViewById(R.id.iv_baby_avatar3);
        this.nameView1 = view.findViewById(R.id.tv_baby_name1);
        this.nameView2 = view.findViewById(R.id.tv_baby_name2);
        this.nameView3 = view.findViewById(R.id.tv_baby_name3);
        this.courseExistView1 = view.findViewById(R.id.tv_baby_course_exist1);
        this.courseExistView2 = view.findViewById(R.id.tv_baby_course_exist2);
        this.courseExistView3 = view.findViewById(R.id.tv_baby_course_exist3);
        this.babyLayout1 = view.findViewById(R.id.ll_baby1);
        this.babyLayout2 = view.findViewById(R.id.ll_baby2);
        this.babyLayout3 = view.findViewById(R.id.ll_baby3);
        this.addBabyLayout = view.findViewById(R.id.ll_baby_add);
        // Each slot has its own handler, tied to fixed list indexes 0, 1 and 2.
        this.babyLayout1.setOnClickListener(v -> onBaby1Click(v));
        this.babyLayout2.setOnClickListener(v -> onBaby2Click(v));
        this.babyLayout3.setOnClickListener(v -> onBaby3Click(v));
        addBabyLayout.setOnClickListener(v -> onAddBabyClick(v));
    }

    private void onConfirmClick(View v) {
        confirmBind();
    }

    private void onBaby1Click(View v) {
        // A baby flagged isExchangeCourseProduct cannot be chosen. The toast is shown instead, and
        // any earlier selection and highlight stay as they were.
        if (!babyResponses.get(0).isExchangeCourseProduct) {
            selectedIndex = 0;
            // Accent border on the tapped avatar and white on the other two, so only one is
            // marked. Enabling confirm follows the first valid pick.
            this.avatarView1.setBorderColor(getResources().getColor(R.color.colorAccent));
            this.avatarView2.setBorderColor(Color.WHITE);
            this.avatarView3.setBorderColor(Color.WHITE);
            this.confirmButton.setEnabled(true);
        } else {
            ToastUtils.show("该宝宝已经拥有该课程");
        }
    }

    private void onBaby2Click(View v) {
        if (!babyResponses.get(1).isExchangeCourseProduct) {
            this.avatarView2.setBorderColor(getResources().getColor(R.color.colorAccent));
            this.avatarView1.setBorderColor(Color.WHITE);
            this.avatarView3.setBorderColor(Color.WHITE);
            selectedIndex = 1;
            this.confirmButton.setEnabled(true);
        } else {
            ToastUtils.show("该宝宝已经拥有该课程");
        }
    }

    private void onBaby3Click(View v) {
        if (!babyResponses.get(2).isExchangeCourseProduct) {
            this.avatarView3.setBorderColor(getResources().getColor(R.color.colorAccent));
            this.avatarView1.setBorderColor(Color.WHITE);
            this.avatarView2.setBorderColor(Color.WHITE);
            selectedIndex = 2;
            this.confirmButton.setEnabled(true);
        } else {
            ToastUtils.show("该宝宝已经拥有该课程");
        }
    }

    private void onAddBabyClick(View v) {
        // Opens BabyEditActivity for a result. When a result passes ResultOkFilter, the baby list
        // is reloaded so a newly added baby appears in a slot.
        ActivityLauncher.from(getContext()).target(BabyEditActivity.class)
                .startForResult()
                .filter(new ResultOkFilter())
                .subscribe(new ResultObserver() {
                               @Override
                               public void onNext(ActivityResult response) {
                                   loadBabies(course.courseProductId);
                               }
                           }
                );
    }

    private void confirmBind() {
        if (selectedIndex == -1) {
            ToastUtils.show("请先选择一个宝宝");
            return;
        }
        bindCourse(selectedIndex);
    }

    private void bindCourse(int selectedIndex) {
        // The progress dialog is shown before the request, and both callbacks hide it.
        showProgress("绑定中...");
        ActiveCodeBabyListResponse baby = babyResponses.get(selectedIndex);
        if (baby == null) {
            return;
        }
        BindCourseByPurchaseIdRequest request = new BindCourseByPurchaseIdRequest();
        request.babyId = baby.babyId;
        // The bind uses course.id, the purchase record, not the courseProductId used to list the
        // babies.
        request.purchasedId = course.id;
        HttpModel.getInstance().bindCourseByPurchaseId(request, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                hideProgress();
                // On a false answer, progress is hidden but the dialog stays open with no toast,
                // so the user can try again.
                if (data) {
                    ToastUtils.show("绑定成功");
                    dismiss();
                    // notifyResult(1) tells the caller that the bind succeeded; its type follows
                    // the Integer parameter of ClassBaseFragment.
                    notifyResult(1);
                }
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                hideProgress();
                ToastUtils.show(msg);
            }
        });
    }

    private void showProgress(String msg) {
        // A null or empty message shows the default progress dialog. loadBabies passes null to get
        // it.
        if (TextUtils.isEmpty(msg)) {
            if (activity != null)
                activity.showProgressDialog();
        } else {
            if (activity != null)
                activity.showProgressDialog(msg);
        }
    }

    private void hideProgress() {
        if (activity != null)
            activity.dismissProgressDialog();
    }

    private void loadBabies(int courseProductId) {
        showProgress(null);
        HttpModel.getInstance().getActiveBabyListByCourseProductId(courseProductId, new HttpCallback<List<ActiveCodeBabyListResponse>>() {
            @Override
            public void onSuccess(List<ActiveCodeBabyListResponse> data) {
                hideProgress();
                // There are only three slots, so the add slot shows while there is room. Two
                // babies give slots 1 and 2 plus the add slot; three hide it.
                if (data.size() < 3) {
                    addBabyLayout.setVisibility(View.VISIBLE);
                } else {
                    addBabyLayout.setVisibility(View.GONE);
                }
                showBabies(data);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                XLogger.i("code:" + code + ",msg:" + msg);
                hideProgress();
                ToastUtils.show(msg);
            }
        });
    }

    @Override
    protected void populate(DialogViewHolder params) {
        // The first load starts here and reads course, so setCourse must already have been called.
        loadBabies(course.courseProductId);
    }

    public BindBabyDialog setCourse(ProductCourseBean course) {
        this.course = course;
        return this;
    }

    private void showBabies(List<ActiveCodeBabyListResponse> dataList) {
        int babyCount = dataList.size();
        babyResponses = dataList;
        // All three slots are hidden first, so slots beyond the new count do not keep content from
        // an earlier list.
        this.babyLayout1.setVisibility(View.GONE);
        this.babyLayout2.setVisibility(View.GONE);
        this.babyLayout3.setVisibility(View.GONE);
        if (babyCount > 0) {
            this.babyLayout1.setVisibility(View.VISIBLE);
            ActiveCodeBabyListResponse baby = dataList.get(0);
            this.nameView1.setText(baby.name);
            // The avatar URL is passed through getResizeImageUrl with 100, and the placeholder
            // shows until the image loads.
            Glide.with(getContext()).load(CommonUtils.INSTANCE.getResizeImageUrl(baby.headimg, 100))
                    .placeholder(R.drawable.baselib_default_white_place_holder)
                    .into(this.avatarView1);
            // INVISIBLE rather than GONE keeps the label's space, so slot layout does not shift
            // between babies with and without the course.
            if (baby.isExchangeCourseProduct) {
                this.courseExistView1.setVisibility(View.VISIBLE);
            } else {
                this.courseExistView1.setVisibility(View.INVISIBLE);
            }
        }
        if (babyCount > 1) {
            this.babyLayout2.setVisibility(View.VISIBLE);
            ActiveCodeBabyListResponse baby = dataList.get(1);
            this.nameView2.setText(baby.name);
            Glide.with(getContext()).load(CommonUtils.INSTANCE.getResizeImageUrl(baby.headimg, 100))
                    .placeholder(R.drawable.baselib_default_white_place_holder)
                    .into(this.avatarView2);
            if (baby.isExchangeCourseProduct) {
                this.courseExistView2.setVisibility(View.VISIBLE);
            } else {
                this.courseExistView2.setVisibility(View.INVISIBLE);
            }
        }
        // Indexes 0 to 2 are all that get shown; any further babies in the list get no slot.
        if (babyCount > 2) {
            this.babyLayout3.setVisibility(View.VISIBLE);
            ActiveCodeBabyListResponse baby = dataList.get(2);
            this.nameView3.setText(baby.name);
            Glide.with(getContext()).load(CommonUtils.INSTANCE.getResizeImageUrl(baby.headimg, 100))
                    .placeholder(R.drawable.baselib_default_white_place_holder)
                    .into(this.avatarView3);
            if (baby.isExchangeCourseProduct) {
                this.courseExistView3.setVisibility(View.VISIBLE);
            } else {
                this.courseExistView3.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static class Builder extends ClassBaseFragment.Builder {
        public Builder(@NonNull Context context) {
            super(context);
        }

        @Override
        public BindBabyDialog build() {
            // The width is the screen width minus 32dp on each side, and the height wraps its
            // content. For example, a 1080px screen where 32dp is 96px gives 1080 - 192 = 888px.
            this.setSize((int) DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 32.0F) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            BindBabyDialog bindBabyDialog = new BindBabyDialog();
            // The builder's collected arguments become the fragment's arguments. Course is not
            // among them, so setCourse is still needed on the returned dialog.
            bindBabyDialog.setArguments(buildArguments());
            return bindBabyDialog;
        }
    }
}
