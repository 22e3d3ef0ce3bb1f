/*
 * Typed view holder for R.layout.fragment_active_code. It exposes an EditText (codeEdit) and a
 * Button (nextButton) and keeps a bindable ActiveCodeViewModel whose setter a concrete subclass
 * implements. Static inflate overloads without a DataBindingComponent pass DataBindingUtil's
 * default on. bind wraps a view that was already inflated from the same layout.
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
import android.widget.Button;
import android.widget.EditText;

import com.belneno.app.R;
import com.belneno.mm.mine.activecode.ActiveCodeViewModel;

public abstract class FragmentActiveCodeBinding extends ViewDataBinding {
  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final Button nextButton;

  @Bindable
  protected ActiveCodeViewModel viewModel;

  /**
   * The subclass passes the views already located, in this order: EditText first, then Button.
   */
  protected FragmentActiveCodeBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, EditText codeEdit, Button nextButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.codeEdit = codeEdit;
    this.nextButton = nextButton;
  }

  public abstract void setViewModel(@Nullable ActiveCodeViewModel viewModel);

  @Nullable
  public ActiveCodeViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static FragmentActiveCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the default component; every overload ends in DataBindingUtil with the
    // fragment_active_code layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentActiveCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentActiveCodeBinding)DataBindingUtil.<FragmentActiveCodeBinding>inflate(inflater, R.layout.fragment_active_code, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentActiveCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentActiveCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent and attachToRoot false return a detached root that the caller must add to a
    // container.
    return (FragmentActiveCodeBinding)DataBindingUtil.<FragmentActiveCodeBinding>inflate(inflater, R.layout.fragment_active_code, null, false, bindingComponent);
  }

  public static FragmentActiveCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentActiveCodeBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id lets the base class pick the binding that matches a view already inflated from
    // this layout.
    return (FragmentActiveCodeBinding)bind(bindingComponent, view, R.layout.fragment_active_code);
  }
}
