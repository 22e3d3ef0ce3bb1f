/*
 * Declares the typed handle for the fragment_player layout, which exposes no view fields, only a
 * MusicViewModel and a PlayerFragment.Presenter variable with getters and abstract setters. The
 * static inflate and bind overloads supply the default DataBindingComponent when none is given.
 * They cast the DataBindingUtil or base-class result back to this type.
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

import com.belneno.app.R;
import com.belneno.mm.music.MusicViewModel;
import com.belneno.mm.music.PlayerFragment;

public abstract class PlayerFragmentBinding extends ViewDataBinding {
	/**
	 * Read by getViewModel; the implementation's setter stores it without scheduling a rebind.
	 */
	@Bindable
	protected MusicViewModel viewModel;

	/**
	 * Read by getPresenter; the implementation's setter only stores it.
	 */
	@Bindable
	protected PlayerFragment.Presenter presenter;

	/**
	 * Takes no views; the implementation passes localFieldCount 0.
	 */
	protected PlayerFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
		super(bindingComponent, root, localFieldCount);
	}

	public abstract void setViewModel(@Nullable MusicViewModel viewModel);

	@Nullable
	public MusicViewModel getViewModel() {
		return viewModel;
	}

	public abstract void setPresenter(@Nullable PlayerFragment.Presenter presenter);

	@Nullable
	public PlayerFragment.Presenter getPresenter() {
		return presenter;
	}

	@NonNull
	public static PlayerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static PlayerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		// With attachToRoot false the view stays out of root while still using root for layout
		// params.
		return (PlayerFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_player, root, attachToRoot, bindingComponent);
	}

	@NonNull
	public static PlayerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static PlayerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
		// Inflated detached, with no parent.
		return (PlayerFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_player, null, false, bindingComponent);
	}

	public static PlayerFragmentBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	public static PlayerFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		// The cast assumes view came from fragment_player.
		return (PlayerFragmentBinding)bind(bindingComponent, view, R.layout.fragment_player);
	}
}
