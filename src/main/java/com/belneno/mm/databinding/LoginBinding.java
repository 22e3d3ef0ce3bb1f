/*
 * Base binding type for the fragment_login layout. It holds twelve views plus the view model and
 * handler variables, and leaves the setters to a subclass that decides when to rebind. The static
 * inflate and bind methods resolve the layout through DataBindingUtil and cast the result to this
 * type. Overloads without a DataBindingComponent use the default one.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.login.LoginFragment;
import com.belneno.mm.login.LoginViewModel;

public abstract class LoginBinding extends ViewDataBinding {

    // views
    @NonNull
    public final Button loginButton;
    @NonNull
    public final EditText phoneInput;
    @NonNull
    public final EditText codeInput;
    @NonNull
    public final ImageView phoneIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView codeHint;
    @NonNull
    public final TextView codeButton;
    @NonNull
    public final TextView agreementText;
    @NonNull
    public final View phoneView;
    @NonNull
    public final View codeView;
    @NonNull
    public final View agreementView;

    // variables
    @Bindable
    protected LoginViewModel mViewModel;
    @Bindable
    protected LoginFragment.LoginHandler mHandler;

    /**
     * The subclass passes the views in exactly this parameter order, and each is stored in the
     * field of the same name. localFieldCount goes to ViewDataBinding unchanged.
     */
    protected LoginBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , Button loginButton
            , EditText phoneInput
            , EditText codeInput
            , ImageView phoneIcon
            , TextView titleText
            , TextView subtitleText
            , TextView codeHint
            , TextView codeButton
            , TextView agreementText
            , View phoneView
            , View codeView
            , View agreementView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.loginButton = loginButton;
        this.phoneInput = phoneInput;
        this.codeInput = codeInput;
        this.phoneIcon = phoneIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.codeHint = codeHint;
        this.codeButton = codeButton;
        this.agreementText = agreementText;
        this.phoneView = phoneView;
        this.codeView = codeView;
        this.agreementView = agreementView;
    }

    /**
     * Whether a new view model causes a rebind is up to the subclass.
     */
    public abstract void setViewModel(@Nullable LoginViewModel viewModel);
    @Nullable
    public LoginViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * The subclass decides how a new handler reaches the views.
     */
    public abstract void setHandler(@Nullable LoginFragment.LoginHandler handler);
    @Nullable
    public LoginFragment.LoginHandler getHandler() {
        return mHandler;
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (LoginBinding)DataBindingUtil
            .inflate(inflater, R.layout.fragment_login, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (LoginBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_login, null, false, bindingComponent);
    }
    public static LoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds a view that is already inflated. The cast throws ClassCastException if the view's
     * binding is of another type.
     */
    public static LoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (LoginBinding)bind(bindingComponent, view, R.layout.fragment_login);
    }
}
