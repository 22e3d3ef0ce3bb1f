/*
 * Declares the typed binding for the mine-tab layout. It fixes eight view fields in the
 * constructor and holds a view model, a click presenter and a lifecycle owner for the concrete
 * subclass. The subclass implements both abstract setters. The getters only read back the stored
 * fields, so they return null until a setter runs. bind(view) goes through the shared binding
 * lookup with the default component and this layout's id, then narrows the result to this type.
 */
package com.belneno.mm.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.mine.MineTabFragment;
import com.belneno.mm.mine.MineViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binding for fragment_tab_mine, as MineTabFragment uses it: refreshLayout, recyclerViewBaby,
 * llCenterContent, llService, tvUsername, tvUserPhone, ivMineMainCustomer, ivAvatar. Every view is
 * found by its id; the root carries the tag layout/fragment_tab_mine_0.
 */
public abstract class FragmentTabMineBinding extends ViewDataBinding {
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerViewBaby;
    @NonNull
    public final LinearLayout llCenterContent;
    @NonNull
    public final LinearLayout llService;
    @NonNull
    public final TextView tvUsername;
    @NonNull
    public final TextView tvUserPhone;
    @NonNull
    public final ImageView ivMineMainCustomer;
    @NonNull
    public final ImageView ivAvatar;
    @Bindable
    protected MineViewModel mViewModel;
    /**
     * Set through setPresenter. The subclass routes the menu clicks in this layout to it, so a
     * null presenter leaves those views without listeners.
     */
    @Bindable
    protected MineTabFragment.Presenter mPresenter;
    @Nullable
    protected LifecycleOwner mLifecycleOwner;

    /**
     * localFieldCount is the number of observable fields the subclass watches; the subclass passes
     * 0.
     */
    protected FragmentTabMineBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, SmartRefreshLayout refreshLayout, RecyclerView recyclerViewBaby, LinearLayout llCenterContent, LinearLayout llService, TextView tvUsername, TextView tvUserPhone, ImageView ivMineMainCustomer, ImageView ivAvatar) {
        super(bindingComponent, root, localFieldCount);
        this.refreshLayout = refreshLayout;
        this.recyclerViewBaby = recyclerViewBaby;
        this.llCenterContent = llCenterContent;
        this.llService = llService;
        this.tvUsername = tvUsername;
        this.tvUserPhone = tvUserPhone;
        this.ivMineMainCustomer = ivMineMainCustomer;
        this.ivAvatar = ivAvatar;
    }

    public abstract void setViewModel(@Nullable MineViewModel viewModel);

    @Nullable
    public MineViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setPresenter(@Nullable MineTabFragment.Presenter presenter);

    @Nullable
    public MineTabFragment.Presenter getPresenter() {
        return mPresenter;
    }

    /** Kept for the caller; no expression in this layout observes LiveData. */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    @NonNull
    public static FragmentTabMineBinding bind(@NonNull View view) {
        // Passes this layout's id so the lookup creates the binding for fragment_tab_mine; the
        // cast narrows the base type that the lookup returns.
        return (FragmentTabMineBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_tab_mine);
    }
}
