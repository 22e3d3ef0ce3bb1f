/*
 * Declares the binding for the fragment_homework_unsub layout. It holds six non-null view fields,
 * a bindable HomeworkUnSubViewModel and HomeworkUnSubFragment.Presenter, and static inflate and
 * bind factories that all reach DataBindingUtil with that layout id.
 * FragmentHomeworkUnsubBindingImpl fills the constructor from its mapped views and implements the
 * setters. Of the two setters there, only setHandler marks the binding dirty and requests a
 * rebind.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belneno.app.R;
import com.belneno.mm.homework.unsub.HomeworkUnSubFragment;
import com.belneno.mm.homework.unsub.HomeworkUnSubViewModel;

public abstract class FragmentHomeworkUnsubBinding extends ViewDataBinding {

    @Bindable
    protected HomeworkUnSubViewModel viewModel;
    /**
     * Click target that FragmentHomeworkUnsubBindingImpl attaches to ivBack and tvEmpty on the
     * next executeBindings.
     */
    @Bindable
    protected HomeworkUnSubFragment.Presenter handler;

    /**
     * Arguments are stored by position, so the subclass must pass rootLayout, ivBack,
     * recyclerView, refreshLayout, tvEmpty and tvSubmit in this order.
     */
    protected FragmentHomeworkUnsubBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout rootLayout
        , ImageView ivBack
        , RecyclerView recyclerView
        , SmartRefreshLayout refreshLayout
        , TextView tvEmpty
        , TextView tvSubmit
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.ivBack = ivBack;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.tvEmpty = tvEmpty;
        this.tvSubmit = tvSubmit;
    }

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TextView tvEmpty;
    @NonNull
    public final TextView tvSubmit;
    /**
     * Returns whatever was last stored, which is null before any setViewModel call.
     */
    @Nullable
    public HomeworkUnSubViewModel getViewModel() {
        return viewModel;
    }
    @Nullable
    public HomeworkUnSubFragment.Presenter getHandler() {
        return handler;
    }
    public abstract void setViewModel(@Nullable HomeworkUnSubViewModel viewModel);
    public abstract void setHandler(@Nullable HomeworkUnSubFragment.Presenter handler);
    /**
     * Delegates to the four-argument overload with DataBindingUtil's default component.
     */
    @NonNull
    public static FragmentHomeworkUnsubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static FragmentHomeworkUnsubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (FragmentHomeworkUnsubBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_homework_unsub, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentHomeworkUnsubBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    /**
     * Inflates with no parent and attachToRoot false, so the returned root view is not yet in any
     * hierarchy.
     */
    @NonNull
    public static FragmentHomeworkUnsubBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (FragmentHomeworkUnsubBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_homework_unsub, null, false, component);
    }

    public static FragmentHomeworkUnsubBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an already-inflated fragment_homework_unsub view; the cast assumes that layout.
     */
    public static FragmentHomeworkUnsubBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (FragmentHomeworkUnsubBinding)bind(component, view, R.layout.fragment_homework_unsub);
    }
}
