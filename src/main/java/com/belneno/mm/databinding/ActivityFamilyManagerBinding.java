/*
 * Abstract binding for the family manager layout. It exposes four views found by id and the family
 * view model variable. The subclass constructor passes the views in slot order, and they stay
 * fixed for the life of the binding.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belneno.mm.mine.family.FamilyViewModel;

/**
 * Binding for activity_family_manager, as FamilyManagerActivity uses it: viewTop, viewBottom,
 * ivAvatar, babyRecyclerView. Every view is found by its id; the root carries the tag
 * layout/activity_family_manager_0.
 */
public abstract class ActivityFamilyManagerBinding extends ViewDataBinding {
    @NonNull
    public final View viewTop;
    @NonNull
    public final View viewBottom;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final RecyclerView babyRecyclerView;
    @Bindable
    protected FamilyViewModel mViewModel;

    /**
     * viewTop and viewBottom share the type View, so swapping their arguments would compile but
     * bind the wrong views.
     */
    protected ActivityFamilyManagerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, View viewTop, View viewBottom, ImageView ivAvatar, RecyclerView babyRecyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.viewTop = viewTop;
        this.viewBottom = viewBottom;
        this.ivAvatar = ivAvatar;
        this.babyRecyclerView = babyRecyclerView;
    }

    public abstract void setViewModel(@Nullable FamilyViewModel viewModel);

    /**
     * Returns the last stored view model, or null before setViewModel is called.
     */
    @Nullable
    public FamilyViewModel getViewModel() {
        return mViewModel;
    }
}
