/*
 * Declares the typed handle for fragment_tab_circle. It holds a RecyclerView, a SmartRefreshLayout
 * and the root ConstraintLayout as public final fields, one bindable CircleViewModel, and static
 * factories. Callers inflate or bind through the static methods and then set up the list and
 * refresh layout directly through the fields. The view model goes in through the abstract setter,
 * and getViewModel returns it unchanged, possibly null.
 */
package com.belneno.mm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belneno.app.R;
import com.belneno.mm.circle.CircleViewModel;

public abstract class TabCircleFragmentBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView circleList;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Holds the view model last passed to setViewModel; nothing in the subclass reads it during
     * binding.
     */
    @android.databinding.Bindable
    protected CircleViewModel mViewModel;

    /**
     * The subclass passes 0 for _localFieldCount because it observes no fields.
     */
    protected TabCircleFragmentBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , RecyclerView circleList
        , SmartRefreshLayout refreshLayout
        , ConstraintLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.circleList = circleList;
        this.refreshLayout = refreshLayout;
        this.rootLayout = rootLayout;
    }

    /**
     * The subclass implementation only stores the reference.
     */
    public abstract void setViewModel(@Nullable CircleViewModel viewModel);

    @Nullable
    public CircleViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the library's default DataBindingComponent; attachToRoot follows LayoutInflater rules.
     */
    @NonNull
    public static TabCircleFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Casts the binding built for fragment_tab_circle; a different mapping would throw
     * ClassCastException.
     */
    @NonNull
    public static TabCircleFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
        return (TabCircleFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_tab_circle, root, attachToRoot, component);
    }
    @NonNull
    public static TabCircleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * With no parent the root view is returned unattached.
     */
    @NonNull
    public static TabCircleFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
        return (TabCircleFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_tab_circle, null, false, component);
    }
    public static TabCircleFragmentBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Builds the binding for a view already inflated from fragment_tab_circle.
     */
    public static TabCircleFragmentBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        return (TabCircleFragmentBinding)bind(component, view, R.layout.fragment_tab_circle);
    }

}
