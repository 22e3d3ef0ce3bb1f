/*
 * Abstract binding for the baby edit layout. It exposes ten views, with the two gender pictures
 * typed as NiceImageView, plus the view model and presenter variables. The subclass fills the
 * fields in slot order, and the getters return the stored variables. The static bind builds the
 * binding for a view that already exists, using the default DataBindingComponent.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.mine.baby.BabyEditFragment;
import com.belneno.mm.mine.baby.BabyViewModel;
import com.shehuan.niv.NiceImageView;

/**
 * Binding for fragment_baby_edit, as BabyEditFragment uses it: imgBabyHead, imgBabyBoy,
 * imgBabyGirl, etBabyName, tvBabyBirthday, tvBabyBoy, tvBabyGirl, tvBabyParent, viewBabyParent,
 * btnConfirm. Every view is found by its id; the root carries the tag layout/fragment_baby_edit_0.
 */
public abstract class FragmentBabyEditBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgBabyHead;
    @NonNull
    public final NiceImageView imgBabyBoy;
    @NonNull
    public final NiceImageView imgBabyGirl;
    @NonNull
    public final EditText etBabyName;
    @NonNull
    public final TextView tvBabyBirthday;
    @NonNull
    public final TextView tvBabyBoy;
    @NonNull
    public final TextView tvBabyGirl;
    @NonNull
    public final TextView tvBabyParent;
    @NonNull
    public final View viewBabyParent;
    @NonNull
    public final View btnConfirm;
    @Bindable
    protected BabyViewModel mViewModel;
    @Bindable
    protected BabyEditFragment.Presenter mPresenter;

    /**
     * The argument order must match the casts in the subclass. tvBabyBirthday, tvBabyBoy,
     * tvBabyGirl and tvBabyParent are all TextView, so a swap among them would compile but bind
     * the wrong views.
     */
    protected FragmentBabyEditBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView imgBabyHead, NiceImageView imgBabyBoy, NiceImageView imgBabyGirl, EditText etBabyName, TextView tvBabyBirthday, TextView tvBabyBoy, TextView tvBabyGirl, TextView tvBabyParent, View viewBabyParent, View btnConfirm) {
        super(bindingComponent, root, localFieldCount);
        this.imgBabyHead = imgBabyHead;
        this.imgBabyBoy = imgBabyBoy;
        this.imgBabyGirl = imgBabyGirl;
        this.etBabyName = etBabyName;
        this.tvBabyBirthday = tvBabyBirthday;
        this.tvBabyBoy = tvBabyBoy;
        this.tvBabyGirl = tvBabyGirl;
        this.tvBabyParent = tvBabyParent;
        this.viewBabyParent = viewBabyParent;
        this.btnConfirm = btnConfirm;
    }

    public abstract void setViewModel(@Nullable BabyViewModel viewModel);

    @Nullable
    public BabyViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Implementations decide whether setting the presenter schedules a rebind.
     */
    public abstract void setPresenter(@Nullable BabyEditFragment.Presenter presenter);

    @Nullable
    public BabyEditFragment.Presenter getPresenter() {
        return mPresenter;
    }

    @NonNull
    public static FragmentBabyEditBinding bind(@NonNull View view) {
        // The layout id tells the binding library which layout the view belongs to, so it can
        // build the matching binding.
        return (FragmentBabyEditBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_baby_edit);
    }
}
