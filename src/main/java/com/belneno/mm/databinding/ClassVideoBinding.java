/*
 * Binds the fragment_class_video layout to a LoginViewModel and a ClassVideoFragment Presenter,
 * exposing only the ClassJzvdStd video view as a field. All static inflate and bind overloads call
 * DataBindingUtil with this layout id and cast the result to ClassVideoBinding, using the default
 * component when none is given. ClassVideoBindingImpl implements the setters and passes the video
 * view to the protected constructor.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belneno.app.R;
import com.belneno.mm.clazz.ClassJzvdStd;
import com.belneno.mm.clazz.ClassVideoFragment.Presenter;
import com.belneno.mm.login.LoginViewModel;

public abstract class ClassVideoBinding extends ViewDataBinding {
    @Bindable
    protected LoginViewModel mViewModel;
    @Bindable
    protected Presenter mItem;
    /**
     * The only view exposed; the root ConstraintLayout is kept privately by ClassVideoBindingImpl.
     */
    @NonNull
    public final ClassJzvdStd videoView;

    /**
     * localFieldCount is forwarded to ViewDataBinding; ClassVideoBindingImpl passes 0.
     */
    protected ClassVideoBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ClassJzvdStd videoView) {
        super(bindingComponent, root, localFieldCount);
        this.videoView = videoView;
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
    public static ClassVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The cast relies on fragment_class_video producing a ClassVideoBinding. attachToRoot
        // decides whether the view is added to root.
        return (ClassVideoBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_class_video, root, attachToRoot, component);
    }

    @NonNull
    public static ClassVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // No parent and no attachment, so the caller adds the root view to a container.
        return (ClassVideoBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_class_video, null, false, component);
    }

    public static ClassVideoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ClassVideoBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Wraps a view tree already inflated from fragment_class_video.
        return (ClassVideoBinding) bind(component, view, R.layout.fragment_class_video);
    }

    public abstract void setViewModel(@Nullable LoginViewModel loginViewModel);
}
