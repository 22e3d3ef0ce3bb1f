/*
 * Declares the typed handle for the fragment_setting layout. It holds seven view references fixed
 * at construction, a SettingListener and a SettingViewModel as bindable variables, and static
 * factories. Code obtains an instance through inflate or bind, then passes the listener and view
 * model to the abstract setters the subclass implements. Views are read from the final fields, and
 * the getters return the last values set, possibly null.
 */
package com.belneno.mm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.mine.setting.SettingFragment;
import com.belneno.mm.mine.setting.SettingViewModel;

public abstract class SettingFragmentBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView versionText;

    @NonNull
    public final TextView aboutText;

    @NonNull
    public final View topDivider;

    @NonNull
    public final View bottomDivider;

    /**
     * Last listener set; the subclass installs it on both divider views as their click handler, or
     * clears their click handler when null.
     */
    @android.databinding.Bindable
    protected SettingFragment.SettingListener mSettingListener;

    /**
     * Last view model set; during binding only its getVisibility() field is read.
     */
    @android.databinding.Bindable
    protected SettingViewModel mViewModel;

    /**
     * _localFieldCount reserves observer slots for observable fields; the subclass passes 1.
     */
    protected SettingFragmentBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView iconImage
        , ImageView arrowImage
        , TextView nameText
        , TextView versionText
        , TextView aboutText
        , View topDivider
        , View bottomDivider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.arrowImage = arrowImage;
        this.nameText = nameText;
        this.versionText = versionText;
        this.aboutText = aboutText;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }

    /**
     * Implemented to store the value, mark it dirty and request a rebind, so views change on a
     * later binding pass.
     */
    public abstract void setViewModel(@Nullable SettingViewModel viewModel);

    /**
     * Same deferred pattern: the dividers get the new click listener only when pending bindings
     * run.
     */
    public abstract void setSettingListener(@Nullable SettingFragment.SettingListener settingListener);

    @Nullable
    public SettingFragment.SettingListener getSettingListener() {
        return mSettingListener;
    }

    @Nullable
    public SettingViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the library's default DataBindingComponent; attachToRoot follows LayoutInflater rules.
     */
    @NonNull
    public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Casts the binding built for fragment_setting; a ClassCastException results if that layout
     * maps to another binding class.
     */
    @NonNull
    public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
        return (SettingFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_setting, root, attachToRoot, component);
    }
    @NonNull
    public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * No parent, so the returned root view is unattached and the caller must place it.
     */
    @NonNull
    public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
        return (SettingFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_setting, null, false, component);
    }
    public static SettingFragmentBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Builds the binding for a view already inflated from fragment_setting, using
     * ViewDataBinding's static bind.
     */
    public static SettingFragmentBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        return (SettingFragmentBinding)bind(component, view, R.layout.fragment_setting);
    }

}
