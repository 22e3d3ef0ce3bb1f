/*
 * Typed view holder for R.layout.fragment_address. It exposes thirteen views: four EditTexts,
 * three TextViews, three Buttons, two LinearLayouts and one RecyclerView. It also keeps two
 * bindable variables, an AddressHandler and an AddressViewModel, whose setters a concrete subclass
 * implements. Static inflate overloads without a DataBindingComponent forward DataBindingUtil's
 * default component. bind wraps a view already inflated from the same layout.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.mine.address.AddressViewModel;
import com.belneno.mm.mine.address.handler.AddressHandler;

public abstract class FragmentAddressBinding extends ViewDataBinding {
  @NonNull
  public final EditText addressAddressInput;

  @NonNull
  public final EditText addressCodeInput;

  @NonNull
  public final TextView addressCodeLabel;

  @NonNull
  public final LinearLayout addressCodeWrap;

  @NonNull
  public final RecyclerView addressMaterialRv;

  @NonNull
  public final LinearLayout addressMaterialRvWrap;

  @NonNull
  public final EditText addressMobileInput;

  @NonNull
  public final EditText addressNameInput;

  @NonNull
  public final TextView addressTitle;

  @NonNull
  public final Button addressSaveButton;

  @NonNull
  public final Button addressDeleteButton;

  @NonNull
  public final Button addressSelectButton;

  @NonNull
  public final TextView addressTip;

  @Bindable
  protected AddressHandler handler;

  @Bindable
  protected AddressViewModel viewModel;

  /**
   * The subclass's super call must keep exactly this argument order. Several parameters share a
   * type (four EditTexts, three TextViews, three Buttons, two LinearLayouts), so a swap would
   * still compile.
   */
  protected FragmentAddressBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, EditText addressAddressInput, EditText addressCodeInput,
      TextView addressCodeLabel, LinearLayout addressCodeWrap, RecyclerView addressMaterialRv,
      LinearLayout addressMaterialRvWrap, EditText addressMobileInput, EditText addressNameInput,
      TextView addressTitle, Button addressSaveButton, Button addressDeleteButton,
      Button addressSelectButton, TextView addressTip) {
    // _localFieldCount tells the base class how many observable fields the subclass will register
    // listeners for.
    super(_bindingComponent, _root, _localFieldCount);
    this.addressAddressInput = addressAddressInput;
    this.addressCodeInput = addressCodeInput;
    this.addressCodeLabel = addressCodeLabel;
    this.addressCodeWrap = addressCodeWrap;
    this.addressMaterialRv = addressMaterialRv;
    this.addressMaterialRvWrap = addressMaterialRvWrap;
    this.addressMobileInput = addressMobileInput;
    this.addressNameInput = addressNameInput;
    this.addressTitle = addressTitle;
    this.addressSaveButton = addressSaveButton;
    this.addressDeleteButton = addressDeleteButton;
    this.addressSelectButton = addressSelectButton;
    this.addressTip = addressTip;
  }

  /**
   * The subclass implementation flags the handler dirty and requests a rebind, so the click
   * listeners follow a new or null handler.
   */
  public abstract void setHandler(@Nullable AddressHandler handler);

  @Nullable
  public AddressHandler getHandler() {
    return handler;
  }

  public abstract void setViewModel(@Nullable AddressViewModel viewModel);

  @Nullable
  public AddressViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static FragmentAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentAddressBinding)DataBindingUtil.<FragmentAddressBinding>inflate(inflater, R.layout.fragment_address, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent and attachToRoot false give a detached root that the caller must add to a
    // container.
    return (FragmentAddressBinding)DataBindingUtil.<FragmentAddressBinding>inflate(inflater, R.layout.fragment_address, null, false, bindingComponent);
  }

  public static FragmentAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentAddressBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id lets the base class pick the binding that matches a view inflated from
    // fragment_address.
    return (FragmentAddressBinding)bind(bindingComponent, view, R.layout.fragment_address);
  }
}
