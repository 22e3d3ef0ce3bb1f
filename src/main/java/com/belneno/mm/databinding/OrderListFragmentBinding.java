/*
 * Declares the typed handle for the fragment_order_list layout: a RecyclerView, a
 * SmartRefreshLayout and an OrderViewModel variable. Static factories inflate or bind that layout
 * through DataBindingUtil and cast the result back to this type. The constructor fixes the view
 * fields; the subclass setter stores the model and getViewModel reads it back.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belneno.app.R;
import com.belneno.mm.mine.order.OrderViewModel;

public abstract class OrderListFragmentBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView orderList;

	@NonNull
	public final SmartRefreshLayout refreshLayout;

	/**
	 * Exposed through getViewModel and setViewModel rather than under its field name.
	 */
	@Bindable
	protected OrderViewModel orderViewModel;

	/**
	 * The implementation passes localFieldCount 0, since it tracks no observable field.
	 */
	protected OrderListFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RecyclerView orderList, SmartRefreshLayout refreshLayout) {
		super(bindingComponent, root, localFieldCount);
		this.orderList = orderList;
		this.refreshLayout = refreshLayout;
	}

	/**
	 * Implementations decide whether storing a model triggers a rebind.
	 */
	public abstract void setViewModel(@Nullable OrderViewModel orderViewModel);

	@Nullable
	public OrderViewModel getViewModel() {
		return orderViewModel;
	}

	@NonNull
	public static OrderListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static OrderListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		// With attachToRoot false root only supplies layout params; with true the inflated view is
		// also added to root.
		return (OrderListFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_order_list, root, attachToRoot, bindingComponent);
	}

	@NonNull
	public static OrderListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static OrderListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
		// No parent is given, so the view is inflated detached, with no container layout params.
		return (OrderListFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_order_list, null, false, bindingComponent);
	}

	public static OrderListFragmentBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	public static OrderListFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		// The cast assumes view was inflated from fragment_order_list.
		return (OrderListFragmentBinding)bind(bindingComponent, view, R.layout.fragment_order_list);
	}
}
