/*
 * Declares the typed binding for the withdraw-list layout, which exposes no view fields. It holds
 * only a view model, which the concrete subclass sets and getViewModel reads back. bind(view)
 * resolves the binding through the shared lookup with the default component and this layout's id,
 * then narrows the result.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belneno.app.R;
import com.belneno.mm.mine.account.AccountViewModel;

/**
 * Binding for fragment_with_draws_list, as WithDrawsListFragment uses it. Every view is found by
 * its id; the root carries the tag layout/fragment_with_draws_list_0.
 */
public abstract class FragmentWithDrawsListBinding extends ViewDataBinding {
    @Bindable
    protected AccountViewModel mViewModel;

    /**
     * Takes no view arguments because the layout exposes none.
     */
    protected FragmentWithDrawsListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable AccountViewModel viewModel);

    @Nullable
    public AccountViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentWithDrawsListBinding bind(@NonNull View view) {
        return (FragmentWithDrawsListBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_with_draws_list);
    }
}
