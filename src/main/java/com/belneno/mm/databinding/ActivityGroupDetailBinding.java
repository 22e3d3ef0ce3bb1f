/*
 * Declares the typed view handles and the two bindable variables for the group detail layout,
 * along with static ways to create them. Callers get an instance either by inflating
 * R.layout.activity_group_detail or by binding a view already inflated from it. Both routes go
 * through DataBindingUtil, which returns the concrete subclass that fills the view fields and
 * implements the two setters. The final view fields are set once in the constructor and never
 * change, while viewModel and presenter change only through the abstract setters.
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
import android.widget.TextView;

import com.zenlenix.widgets.DrawableRightCenterTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belneno.app.R;
import com.belneno.mm.mine.account.AccountGroupDetailActivity;
import com.belneno.mm.mine.account.AccountViewModel;

public abstract class ActivityGroupDetailBinding extends ViewDataBinding {

    /**
     * Held here so that getViewModel can return it; the subclass decides whether setting it
     * schedules any view update.
     */
    @Bindable
    protected AccountViewModel viewModel;

    /**
     * Receives click events from the views the subclass wires up; while it is null those views get
     * no click listener.
     */
    @Bindable
    protected AccountGroupDetailActivity.ClassBaseFragment presenter;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final TextView tvDateText;

    @NonNull
    public final DrawableRightCenterTextView tvSortOrder;

    @NonNull
    public final TextView tvDateLabel;

    @NonNull
    public final TextView tvSelectSort;

    @NonNull
    public final TextView tvGroupName;

    @NonNull
    public final DrawableRightCenterTextView tvGroupMore;

    @NonNull
    public final View viewDate;

    @NonNull
    public final View viewSelect;

    @NonNull
    public final View viewDivider;

    /**
     * The view arguments arrive already located in the inflated tree, and each is stored
     * unchanged; localFieldCount is the number of observable fields the subclass watches.
     */
    protected ActivityGroupDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView ivBack, RecyclerView recyclerView, SmartRefreshLayout refreshLayout, TextView tvDateText, DrawableRightCenterTextView tvSortOrder, TextView tvDateLabel, TextView tvSelectSort, TextView tvGroupName, DrawableRightCenterTextView tvGroupMore, View viewDate, View viewSelect, View viewDivider) {
        super(bindingComponent, root, localFieldCount);
        this.ivBack = ivBack;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.tvDateText = tvDateText;
        this.tvSortOrder = tvSortOrder;
        this.tvDateLabel = tvDateLabel;
        this.tvSelectSort = tvSelectSort;
        this.tvGroupName = tvGroupName;
        this.tvGroupMore = tvGroupMore;
        this.viewDate = viewDate;
        this.viewSelect = viewSelect;
        this.viewDivider = viewDivider;
    }

    public abstract void setViewModel(@Nullable AccountViewModel viewModel);

    @Nullable
    public AccountViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setPresenter(@Nullable AccountGroupDetailActivity.ClassBaseFragment presenter);

    @Nullable
    public AccountGroupDetailActivity.ClassBaseFragment getPresenter() {
        return presenter;
    }

    @NonNull
    public static ActivityGroupDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the app-wide default component, so any binding adapters registered through
        // DataBindingUtil.setDefaultComponent stay in effect.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGroupDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout params and the inflated tree is not
        // added under it; with true it is added.
        return (ActivityGroupDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_group_detail, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityGroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGroupDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the tree comes back detached and the layout attributes of
        // its root element have no container to resolve against.
        return (ActivityGroupDetailBinding)DataBindingUtil.inflate(inflater, R.layout.activity_group_detail, null, false, bindingComponent);
    }

    public static ActivityGroupDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGroupDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes view is the root of a tree inflated from activity_group_detail.
        return (ActivityGroupDetailBinding)bind(bindingComponent, view, R.layout.activity_group_detail);
    }
}
