/*
 * Declares the handles for the pre-login layout's four text buttons, plus two bindable variables:
 * the login view model and a click handler. The static inflate and bind methods pass
 * R.layout.activity_pre_login to DataBindingUtil, which returns the concrete subclass that
 * supplies the views and implements the setters. The view fields are fixed after construction,
 * while the variables change only through the setters.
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
import android.widget.TextView;

import com.zenlenix.widgets.DrawableLeftCenterTextView;
import com.belneno.app.R;
import com.belneno.mm.login.LoginViewModel;
import com.belneno.mm.login.WxLoginActivity;

public abstract class ActivityPreLoginBinding extends ViewDataBinding {

    /**
     * Exposed by getViewModel; the subclass decides whether setting it touches any view.
     */
    @Bindable
    protected LoginViewModel viewModel;

    /**
     * Receives clicks from the buttons the subclass wires up; while it is null those buttons have
     * no listener.
     */
    @Bindable
    protected WxLoginActivity.ClickHandler presenter;

    @NonNull
    public final TextView tvLogin;

    @NonNull
    public final TextView tvRegister;

    @NonNull
    public final TextView tvForget;

    @NonNull
    public final DrawableLeftCenterTextView tvWxLogin;

    /**
     * Stores the four views as passed; localFieldCount is the count of observable fields the
     * subclass tracks.
     */
    protected ActivityPreLoginBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView tvLogin, TextView tvRegister, TextView tvForget, DrawableLeftCenterTextView tvWxLogin) {
        super(bindingComponent, root, localFieldCount);
        this.tvLogin = tvLogin;
        this.tvRegister = tvRegister;
        this.tvForget = tvForget;
        this.tvWxLogin = tvWxLogin;
    }

    public abstract void setViewModel(@Nullable LoginViewModel viewModel);

    @Nullable
    public LoginViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setPresenter(@Nullable WxLoginActivity.ClickHandler presenter);

    @Nullable
    public WxLoginActivity.ClickHandler getPresenter() {
        return presenter;
    }

    @NonNull
    public static ActivityPreLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component keeps registered binding adapters in effect.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPreLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot chooses between adding the tree under root and using root only for layout
        // params.
        return (ActivityPreLoginBinding) DataBindingUtil.inflate(inflater, R.layout.activity_pre_login, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityPreLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPreLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so the tree is returned detached.
        return (ActivityPreLoginBinding)DataBindingUtil.inflate(inflater, R.layout.activity_pre_login, null, false, bindingComponent);
    }

    public static ActivityPreLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityPreLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes view was inflated from activity_pre_login.
        return (ActivityPreLoginBinding)bind(bindingComponent, view, R.layout.activity_pre_login);
    }
}
