/*
 * Typed view holder for R.layout.fragment_account_award_list. It exposes the layout's RecyclerView
 * and SmartRefreshLayout and a bindable AccountViewModel slot. A concrete subclass supplies
 * setViewModel and the binding pass. Each static inflate or bind overload that takes no
 * DataBindingComponent forwards DataBindingUtil's default component. Every path therefore ends in
 * DataBindingUtil.inflate or the base bind with this layout id.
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
import com.belneno.mm.mine.account.AccountViewModel;

public abstract class FragmentAccountAwardListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @Bindable
  protected AccountViewModel viewModel;

  /**
   * The view references arrive already looked up by the subclass, so these final fields are fixed
   * for the binding's lifetime. _localFieldCount sizes the base class's table of observed fields.
   */
  protected FragmentAccountAwardListBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, SmartRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  public abstract void setViewModel(@Nullable AccountViewModel viewModel);

  @Nullable
  public AccountViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static FragmentAccountAwardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAccountAwardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentAccountAwardListBinding)DataBindingUtil.<FragmentAccountAwardListBinding>inflate(inflater, R.layout.fragment_account_award_list, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentAccountAwardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAccountAwardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false returns a detached root whose layout params are not
    // resolved against any container, so the caller must add getRoot() itself.
    return (FragmentAccountAwardListBinding)DataBindingUtil.<FragmentAccountAwardListBinding>inflate(inflater, R.layout.fragment_account_award_list, null, false, bindingComponent);
  }

  /**
   * For a view that was already inflated from fragment_account_award_list; the layout id lets the
   * base class pick the matching binding.
   */
  public static FragmentAccountAwardListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentAccountAwardListBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentAccountAwardListBinding)bind(bindingComponent, view, R.layout.fragment_account_award_list);
  }
}
