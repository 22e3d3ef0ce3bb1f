/*
 * Declares typed handles for the invite poster layout's tab strip, title and pager, plus one
 * bindable view model and static factories for creating them. Inflating or binding goes through
 * DataBindingUtil with R.layout.activity_invite_poster, which yields the concrete subclass that
 * supplies the three views. No presenter variable is declared, so this binding sets up no click
 * wiring.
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

import com.zenlenix.widgets.CustomViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.belneno.app.R;
import com.belneno.mm.mine.invite.InviteViewModel;

public abstract class ActivityInvitePosterBinding extends ViewDataBinding {

    /**
     * Written only through the subclass's setViewModel and read through getViewModel.
     */
    @Bindable
    protected InviteViewModel viewModel;

    @NonNull
    public final SlidingTabLayout tabLayout;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final CustomViewPager viewPager;

    /**
     * The three views arrive already found in the inflated tree; they are final and stay fixed for
     * the binding's life.
     */
    protected ActivityInvitePosterBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, SlidingTabLayout tabLayout, TextView tvTitle, CustomViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.tabLayout = tabLayout;
        this.tvTitle = tvTitle;
        this.viewPager = viewPager;
    }

    public abstract void setViewModel(@Nullable InviteViewModel viewModel);

    @Nullable
    public InviteViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static ActivityInvitePosterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component so that registered binding adapters are used.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInvitePosterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the inflated root is added under root or root only lends
        // layout params.
        return (ActivityInvitePosterBinding) DataBindingUtil.inflate(inflater, R.layout.activity_invite_poster, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityInvitePosterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInvitePosterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is passed, so the new tree stands alone until the caller adds it somewhere.
        return (ActivityInvitePosterBinding)DataBindingUtil.inflate(inflater, R.layout.activity_invite_poster, null, false, bindingComponent);
    }

    public static ActivityInvitePosterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityInvitePosterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes view came from activity_invite_poster.
        return (ActivityInvitePosterBinding)bind(bindingComponent, view, R.layout.activity_invite_poster);
    }
}
