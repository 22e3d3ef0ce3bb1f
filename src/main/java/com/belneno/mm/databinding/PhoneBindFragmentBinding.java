/*
 * Declares the typed handle for the fragment_phone_bind layout: eleven view references, a
 * LoginViewModel variable, a PhoneBindFragment.Presenter variable, and factories that inflate or
 * bind that layout. The inflate and bind overloads differ only in whether a parent and a
 * DataBindingComponent are supplied. Each ends in DataBindingUtil or the base bind with the same
 * layout and a cast to this type. The constructor fixes the views; the subclass setters write the
 * two variables and the getters read them back.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.login.LoginViewModel;
import com.belneno.mm.login.PhoneBindFragment;

public abstract class PhoneBindFragmentBinding extends ViewDataBinding {
	@NonNull
	public final Button loginButton;

	@NonNull
	public final EditText phoneInput;

	@NonNull
	public final EditText codeInput;

	@NonNull
	public final ImageView avatarView;

	@NonNull
	public final TextView titleText;

	@NonNull
	public final TextView subtitleText;

	@NonNull
	public final TextView hintText;

	@NonNull
	public final TextView countdownText;

	@NonNull
	public final TextView agreementText;

	@NonNull
	public final View phoneDivider;

	@NonNull
	public final View codeDivider;

	/**
	 * The implementation stores this without scheduling a rebind, and no view reads it.
	 */
	@Bindable
	protected LoginViewModel loginViewModel;

	/**
	 * Setting it schedules a pass that attaches one click listener forwarding to this presenter.
	 */
	@Bindable
	protected PhoneBindFragment.Presenter presenter;

	/**
	 * The implementation passes localFieldCount 0, so no observable field is tracked.
	 */
	protected PhoneBindFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button loginButton, EditText phoneInput, EditText codeInput, ImageView avatarView, TextView titleText, TextView subtitleText, TextView hintText, TextView countdownText, TextView agreementText, View phoneDivider, View codeDivider) {
		super(bindingComponent, root, localFieldCount);
		this.loginButton = loginButton;
		this.phoneInput = phoneInput;
		this.codeInput = codeInput;
		this.avatarView = avatarView;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.hintText = hintText;
		this.countdownText = countdownText;
		this.agreementText = agreementText;
		this.phoneDivider = phoneDivider;
		this.codeDivider = codeDivider;
	}

	/**
	 * Implementations decide whether a new model reaches the views.
	 */
	public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);

	@Nullable
	public LoginViewModel getLoginViewModel() {
		return loginViewModel;
	}

	/**
	 * A null presenter removes the click listeners on the next pass.
	 */
	public abstract void setPresenter(@Nullable PhoneBindFragment.Presenter presenter);

	@Nullable
	public PhoneBindFragment.Presenter getPresenter() {
		return presenter;
	}

	@NonNull
	public static PhoneBindFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Default component from DataBindingUtil, null when none was set.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static PhoneBindFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		// With attachToRoot false the view is not added to root but still takes root's layout
		// params.
		return (PhoneBindFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_phone_bind, root, attachToRoot, bindingComponent);
	}

	@NonNull
	public static PhoneBindFragmentBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static PhoneBindFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
		// Inflated with no parent and not attached.
		return (PhoneBindFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_phone_bind, null, false, bindingComponent);
	}

	public static PhoneBindFragmentBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	public static PhoneBindFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		// The cast assumes view came from fragment_phone_bind.
		return (PhoneBindFragmentBinding)bind(bindingComponent, view, R.layout.fragment_phone_bind);
	}
}
