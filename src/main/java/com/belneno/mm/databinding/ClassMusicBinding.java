/*
 * Binds the fragment_class_music layout to a LoginViewModel and a ClassMusicFragment Presenter. It
 * exposes the root, three image views, a NiceImageView cover, a SeekBar, two text views and two
 * plain views as final fields. All inflate and bind overloads call DataBindingUtil with this
 * layout id and cast the result. The component-less overloads pass the default component.
 * ClassMusicBindingImpl provides the two setters and passes the resolved views to the protected
 * constructor.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.shehuan.niv.NiceImageView;
import com.belneno.app.R;
import com.belneno.mm.clazz.ClassMusicFragment.Presenter;
import com.belneno.mm.login.LoginViewModel;

public abstract class ClassMusicBinding extends ViewDataBinding {
    @Bindable
    protected LoginViewModel mViewModel;
    /**
     * Holds whatever setItem last stored; getItem returns it without copying, and it is null
     * before the first setItem.
     */
    @Bindable
    protected Presenter mItem;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final ImageView ivBack;
    /**
     * Typed as NiceImageView, so that view's own methods are reachable without a cast.
     */
    @NonNull
    public final NiceImageView ivMusicCover;
    @NonNull
    public final ImageView ivFmBg;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvTime;
    /**
     * viewCenter and viewBar are typed only as View, so only View methods are available on them
     * without a cast.
     */
    @NonNull
    public final View viewCenter;
    @NonNull
    public final View viewBar;

    /**
     * Each argument is stored in its final field once. localFieldCount goes to ViewDataBinding,
     * and the subclass passes 0.
     */
    protected ClassMusicBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, ImageView ivCover, ImageView ivBack, NiceImageView ivMusicCover, ImageView ivFmBg, SeekBar seekBar, TextView tvTitle, TextView tvTime, View viewCenter, View viewBar) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.ivCover = ivCover;
        this.ivBack = ivBack;
        this.ivMusicCover = ivMusicCover;
        this.ivFmBg = ivFmBg;
        this.seekBar = seekBar;
        this.tvTitle = tvTitle;
        this.tvTime = tvTime;
        this.viewCenter = viewCenter;
        this.viewBar = viewBar;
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
    public static ClassMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The cast relies on fragment_class_music resolving to a ClassMusicBinding. attachToRoot
        // decides whether the inflated view is added to root.
        return (ClassMusicBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_class_music, root, attachToRoot, component);
    }

    @NonNull
    public static ClassMusicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates detached with a null parent, so the caller must add the root view to a
        // container itself.
        return (ClassMusicBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_class_music, null, false, component);
    }

    public static ClassMusicBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ClassMusicBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Wraps a view already inflated from fragment_class_music rather than creating a new tree.
        return (ClassMusicBinding) bind(component, view, R.layout.fragment_class_music);
    }

    public abstract void setViewModel(@Nullable LoginViewModel loginViewModel);
}
