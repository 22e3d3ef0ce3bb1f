package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import com.belneno.mm.clazz.ClassViewModel;

/**
 * Binding for activity_class_detail, as ClassDetailActivity uses it. Every view is found by its
 * id; the root carries the tag layout/activity_class_detail_0.
 */
public abstract class ActivityClassDetailBinding extends ViewDataBinding {
    @Bindable
    protected ClassViewModel mViewModel;

    protected ActivityClassDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable ClassViewModel viewModel);

    @Nullable
    public ClassViewModel getViewModel() {
        return mViewModel;
    }
}
