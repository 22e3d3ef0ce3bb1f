/*
 * Declares the typed handle for the fragment_new_home layout: twelve view references, a
 * HomeViewModel variable, a NewHomeFragment.Presenter variable, and factories that inflate or bind
 * that layout. Each static inflate and bind overload passes the same layout to DataBindingUtil or
 * the base class and casts the returned binding back to this type. The constructor fixes the view
 * fields once. The concrete subclass's setters store the two variables, and the getters read them
 * back.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shehuan.niv.NiceImageView;
import com.belneno.app.R;
import com.belneno.mm.home.HomeViewModel;
import com.belneno.mm.home.NewHomeFragment;

public abstract class HomeFragmentBinding extends ViewDataBinding {
    @NonNull
    public final NiceImageView avatarView;

    @NonNull
    public final ImageView coinIcon;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final View headerView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final View dividerView;

    @NonNull
    public final LinearLayout container;

    /**
     * Read back by getHomeViewModel; the implementation's setter stores it and schedules the views
     * to be rebound.
     */
    @Bindable
    protected HomeViewModel homeViewModel;

    /**
     * Read back by getPresenter; setting it schedules a pass that rebuilds the click listener
     * shared by several views.
     */
    @Bindable
    protected NewHomeFragment.Presenter presenter;

    /**
     * localFieldCount is the number of observable slots the base class tracks; the implementation
     * passes 1, for the earnings field. The views arrive already cast from the mapped bindings
     * array.
     */
    protected HomeFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, NiceImageView avatarView, ImageView coinIcon, RecyclerView recyclerView, SmartRefreshLayout refreshLayout, View headerView, TextView titleText, TextView subtitleText, TextView priceText, TextView labelText, TextView actionText, View dividerView, LinearLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.avatarView = avatarView;
        this.coinIcon = coinIcon;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.headerView = headerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.labelText = labelText;
        this.actionText = actionText;
        this.dividerView = dividerView;
        this.container = container;
    }

    /**
     * Implementations store the value and mark it dirty so the next binding pass re-reads it; null
     * is accepted and leaves the bound text null.
     */
    public abstract void setHomeViewModel(@Nullable HomeViewModel homeViewModel);

    @Nullable
    public HomeViewModel getHomeViewModel() {
        return homeViewModel;
    }

    /**
     * A null presenter leaves the clickable views with no listener after the next binding pass.
     */
    public abstract void setPresenter(@Nullable NewHomeFragment.Presenter presenter);

    @Nullable
    public NewHomeFragment.Presenter getPresenter() {
        return presenter;
    }

    @NonNull
    public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent, which is null when none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false the inflated view is not added to root but still takes its
        // layout params from it.
        return (HomeFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_new_home, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no container layout params until it is added
        // somewhere.
        return (HomeFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_new_home, null, false, bindingComponent);
    }

    /**
     * Binds to an already inflated view; the cast in the overload below assumes that view came
     * from fragment_new_home.
     */
    public static HomeFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HomeFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (HomeFragmentBinding)bind(bindingComponent, view, R.layout.fragment_new_home);
    }
}
