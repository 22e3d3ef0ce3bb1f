/*
 * Abstract binding for the account screen. It holds the view model and presenter variables but
 * exposes no view fields. The concrete subclass implements both setters, and the getters read the
 * stored fields directly.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import com.belneno.mm.mine.account.AccountActivity;
import com.belneno.mm.mine.account.AccountViewModel;

/**
 * Binding for activity_account, as AccountActivity uses it. Every view is found by its id; the
 * root carries the tag layout/activity_account_0.
 */
public abstract class ActivityAccountBinding extends ViewDataBinding {
    @Bindable
    protected AccountViewModel mViewModel;
    @Bindable
    protected AccountActivity.Presenter mPresenter;

    protected ActivityAccountBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable AccountViewModel viewModel);

    /**
     * Returns whatever setViewModel last stored, which is null before the first call.
     */
    @Nullable
    public AccountViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setPresenter(@Nullable AccountActivity.Presenter presenter);

    @Nullable
    public AccountActivity.Presenter getPresenter() {
        return mPresenter;
    }
}
