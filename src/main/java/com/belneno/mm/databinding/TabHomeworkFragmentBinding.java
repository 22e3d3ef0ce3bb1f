/*
 * Declares the typed handle for fragment_tab_homework. It exposes a RecyclerView and a
 * SmartRefreshLayout as public final fields, holds one bindable HomeworkViewModel, and offers
 * static factories. Code obtains an instance through inflate or bind, uses the two fields to
 * configure the list and refresh behaviour, and stores the view model through the abstract setter.
 * getViewModel returns the stored view model unchanged, possibly null.
 */
package com.belneno.mm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belneno.app.R;
import com.belneno.mm.homework.HomeworkViewModel;

public abstract class TabHomeworkFragmentBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView homeworkList;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    /**
     * Last view model passed to setViewModel; the subclass never reads it while binding.
     */
    @android.databinding.Bindable
    protected HomeworkViewModel mViewModel;

    /**
     * The subclass passes 0 for _localFieldCount because it observes no fields.
     */
    protected TabHomeworkFragmentBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , RecyclerView homeworkList
        , SmartRefreshLayout refreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.homeworkList = homeworkList;
        this.refreshLayout = refreshLayout;
    }

    /**
     * The subclass implementation only stores the reference.
     */
    public abstract void setViewModel(@Nullable HomeworkViewModel viewModel);

    @Nullable
    public HomeworkViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the library's default DataBindingComponent; attachToRoot follows LayoutInflater rules.
     */
    @NonNull
    public static TabHomeworkFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Casts the binding built for fragment_tab_homework; a different mapping would throw
     * ClassCastException.
     */
    @NonNull
    public static TabHomeworkFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
        return (TabHomeworkFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_tab_homework, root, attachToRoot, component);
    }
    @NonNull
    public static TabHomeworkFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * With no parent the root view is returned unattached.
     */
    @NonNull
    public static TabHomeworkFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
        return (TabHomeworkFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_tab_homework, null, false, component);
    }
    public static TabHomeworkFragmentBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Builds the binding for a view already inflated from fragment_tab_homework.
     */
    public static TabHomeworkFragmentBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        return (TabHomeworkFragmentBinding)bind(component, view, R.layout.fragment_tab_homework);
    }

}
