/*
 * Binds the fragment_class_mix layout to two bindable variables, a LoginViewModel and a
 * ClassMixFragment Presenter, and exposes the layout's root, eight image views and a title text
 * view as final fields. Every static inflate and bind overload ends in DataBindingUtil with this
 * layout id and casts the result. The overloads without a component pass DataBindingUtil's default
 * one. A subclass supplies setItem and setViewModel and fills the view fields through the
 * protected constructor.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.clazz.ClassMixFragment.Presenter;
import com.belneno.mm.login.LoginViewModel;

public abstract class ClassMixBinding extends ViewDataBinding {
    /**
     * Written only by the subclass setters and returned unchanged by getViewModel, so it stays
     * null until setViewModel runs.
     */
    @Bindable
    protected LoginViewModel mViewModel;
    @Bindable
    protected Presenter mItem;
    /**
     * Each view field is final and assigned once in the constructor, so callers can hold these
     * references for the life of the binding.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final ImageView ivQie;
    @NonNull
    public final ImageView ivLike;
    @NonNull
    public final ImageView ivBg;
    @NonNull
    public final ImageView ivDz;
    @NonNull
    public final ImageView ivPlayStatus;
    @NonNull
    public final ImageView ivExtra;
    @NonNull
    public final ImageView ivPlayBg;
    @NonNull
    public final TextView tvTitle;

    /**
     * localFieldCount tells ViewDataBinding how many observable fields to track;
     * ClassMixBindingImpl passes 0.
     */
    protected ClassMixBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, ImageView ivImage, ImageView ivQie, ImageView ivLike, ImageView ivBg, ImageView ivDz, ImageView ivPlayStatus, ImageView ivExtra, ImageView ivPlayBg, TextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.ivImage = ivImage;
        this.ivQie = ivQie;
        this.ivLike = ivLike;
        this.ivBg = ivBg;
        this.ivDz = ivDz;
        this.ivPlayStatus = ivPlayStatus;
        this.ivExtra = ivExtra;
        this.ivPlayBg = ivPlayBg;
        this.tvTitle = tvTitle;
    }

    public abstract void setItem(@Nullable Presenter item);

    @Nullable
    public LoginViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public Presenter getItem() {
        return mItem;
    }

    @NonNull
    public static ClassMixBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast relies on DataBindingUtil producing a ClassMixBinding for fragment_class_mix. A
     * non-null root supplies layout parameters, and the view is added to it only when attachToRoot
     * is true.
     */
    @NonNull
    public static ClassMixBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ClassMixBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_class_mix, root, attachToRoot, component);
    }

    @NonNull
    public static ClassMixBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, so no parent layout parameters are applied to
     * the returned root.
     */
    @NonNull
    public static ClassMixBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (ClassMixBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_class_mix, null, false, component);
    }

    public static ClassMixBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a view tree already inflated from fragment_class_mix instead of inflating a new one.
     */
    public static ClassMixBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (ClassMixBinding) bind(component, view, R.layout.fragment_class_mix);
    }

    public abstract void setViewModel(@Nullable LoginViewModel loginViewModel);
}
