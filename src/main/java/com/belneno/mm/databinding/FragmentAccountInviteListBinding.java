/*
 * Typed view holder for R.layout.fragment_account_invite_list. It holds sixteen views and a
 * bindable AccountViewModel: two Guidelines, the invite RecyclerView, a SmartRefreshLayout, seven
 * TextViews and five plain Views. A concrete subclass passes the view references in through the
 * constructor and implements setViewModel and the update pass. Callers get an instance from the
 * static inflate overloads, where those without a DataBindingComponent forward DataBindingUtil's
 * default. They can also call bind on a view already inflated from the same layout.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belneno.app.R;
import com.belneno.mm.mine.account.AccountViewModel;

public abstract class FragmentAccountInviteListBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideLine1;

  @NonNull
  public final Guideline guideLine2;

  @NonNull
  public final RecyclerView inviteRecyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvInviteAward;

  @NonNull
  public final TextView tvInviteInfo;

  @NonNull
  public final TextView tvInviteMyFriend;

  @NonNull
  public final TextView tvInviteOrderCount;

  @NonNull
  public final TextView tvInviteOrderTip;

  @NonNull
  public final TextView tvInviteSuccessCount;

  @NonNull
  public final TextView tvInviteSuccessTip;

  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewDivider2;

  @NonNull
  public final View viewDividerStatistics;

  @NonNull
  public final View viewInviteStatistics;

  @NonNull
  public final View viewInviteTitle;

  @Bindable
  protected AccountViewModel viewModel;

  /**
   * The subclass's super call must pass arguments in exactly this order. Views of the same type
   * (two Guidelines, seven TextViews, five Views) could be swapped without any compile error.
   */
  protected FragmentAccountInviteListBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Guideline guideLine1, Guideline guideLine2,
      RecyclerView inviteRecyclerView, SmartRefreshLayout refreshLayout,
      TextView tvInviteAward, TextView tvInviteInfo, TextView tvInviteMyFriend,
      TextView tvInviteOrderCount, TextView tvInviteOrderTip, TextView tvInviteSuccessCount,
      TextView tvInviteSuccessTip, View viewDivider1, View viewDivider2,
      View viewDividerStatistics, View viewInviteStatistics, View viewInviteTitle) {
    // _localFieldCount tells the base class how many observable fields the subclass will register
    // listeners for.
    super(_bindingComponent, _root, _localFieldCount);
    this.guideLine1 = guideLine1;
    this.guideLine2 = guideLine2;
    this.inviteRecyclerView = inviteRecyclerView;
    this.refreshLayout = refreshLayout;
    this.tvInviteAward = tvInviteAward;
    this.tvInviteInfo = tvInviteInfo;
    this.tvInviteMyFriend = tvInviteMyFriend;
    this.tvInviteOrderCount = tvInviteOrderCount;
    this.tvInviteOrderTip = tvInviteOrderTip;
    this.tvInviteSuccessCount = tvInviteSuccessCount;
    this.tvInviteSuccessTip = tvInviteSuccessTip;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
    this.viewDividerStatistics = viewDividerStatistics;
    this.viewInviteStatistics = viewInviteStatistics;
    this.viewInviteTitle = viewInviteTitle;
  }

  /**
   * The subclass implementation also marks the model dirty and requests a rebind, so the count
   * TextViews pick up the new model's fields.
   */
  public abstract void setViewModel(@Nullable AccountViewModel viewModel);

  @Nullable
  public AccountViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static FragmentAccountInviteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards DataBindingUtil's default component; a component is only needed when the layout
    // uses custom binding adapters that live on one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAccountInviteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id fixes which XML is inflated. The result is cast to this abstract type,
    // whichever concrete binding DataBindingUtil creates.
    return (FragmentAccountInviteListBinding)DataBindingUtil.<FragmentAccountInviteListBinding>inflate(inflater, R.layout.fragment_account_invite_list, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentAccountInviteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAccountInviteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false yields a detached root; the caller adds getRoot() to
    // its container.
    return (FragmentAccountInviteListBinding)DataBindingUtil.<FragmentAccountInviteListBinding>inflate(inflater, R.layout.fragment_account_invite_list, null, false, bindingComponent);
  }

  public static FragmentAccountInviteListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentAccountInviteListBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id lets the base class pick the binding that matches a view already inflated from
    // fragment_account_invite_list.
    return (FragmentAccountInviteListBinding)bind(bindingComponent, view, R.layout.fragment_account_invite_list);
  }
}
