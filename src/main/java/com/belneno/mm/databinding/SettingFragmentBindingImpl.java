/*
 * Binds the settings screen to a SettingListener and a SettingViewModel using a four-bit dirty
 * mask. Setters and the observable-field callback set bits under the lock and request a rebind.
 * executeBindings takes and clears the mask, then updates only what the set bits reach. The
 * listener is wrapped in one reused SettingClickListener and installed on topDivider and
 * bottomDivider. The view model's ObservableField<Integer> from getVisibility() drives aboutText's
 * visibility, and its registration sends later changes back through onFieldChange.
 */
package com.belneno.mm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.mine.setting.SettingFragment;
import com.belneno.mm.mine.setting.SettingViewModel;

public class SettingFragmentBindingImpl extends SettingFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 4–7 are found by resource id; slots 0–3 are the views whose tags the constructor
        // clears.
        sViewsWithIds.put(R.id.iv_about_icon, 4);
        sViewsWithIds.put(R.id.tv_about_app_name, 5);
        sViewsWithIds.put(R.id.tv_version, 6);
        sViewsWithIds.put(R.id.iv_version_arrow_right, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Created on first use in executeBindings and then only retargeted, so the dividers keep the
     * same listener object.
     */
    private SettingClickListener mListener;

    public SettingFragmentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots, one more than the highest index 7 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SettingFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves observer slot 0 for the visibility field.
        super(bindingComponent, root, 1
            , (ImageView) bindings[4]
            , (ImageView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            , (View) bindings[3]
            , (View) bindings[1]
            );
        // The root is kept only in this class because the superclass has no field for it.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.aboutText.setTag(null);
        this.topDivider.setTag(null);
        this.bottomDivider.setTag(null);
        // Stores this binding on the root view so later lookups on it find this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 appears in both masks 0xa and 0xd, so the first pass installs the listener
                // and sets aboutText's visibility.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
          // Ids 1 and 2 reach the typed setters through an unchecked cast; any other id returns
          // false and changes nothing.
          if (1 == variableId) {
            setSettingListener((com.belneno.mm.mine.setting.SettingFragment.SettingListener) variable);
        }
        else if (2 == variableId) {
            setViewModel((com.belneno.mm.mine.setting.SettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSettingListener(@Nullable SettingFragment.SettingListener settingListener) {
        this.mSettingListener = settingListener;
        synchronized(this) {
            // Bit 0x2 matches only the listener mask 0xa.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable SettingViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x4 matches only 0xd; for example 0x4 & 0xa is 0, so the dividers keep their
            // current listener.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVisibility((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelVisibility(android.databinding.ObservableField<java.lang.Integer> viewModelVisibility, int fieldId) {
        // fieldId 0 is reported when the ObservableField's value is set; bit 0x1 plus the true
        // result leads ViewDataBinding to request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask under the lock lets a change made during this pass set new
        // bits for a following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingFragment.SettingListener settingListener = mSettingListener;
        SettingViewModel viewModel = mViewModel;
        SettingClickListener settingListenerHandlerClickAndroidViewViewOnClickListener = null;
        android.databinding.ObservableField<java.lang.Integer> viewModelVisibility = null;
        java.lang.Integer viewModelVisibilityGet = null;
        int viewModelVisibilityGetSafeUnbox = 0;

        // Runs on 0x2 or 0x8; a null listener leaves the local null, and both dividers then get a
        // null click listener.
        if ((dirtyFlags & 0xaL) != 0) {

                if (settingListener != null) {
                    settingListenerHandlerClickAndroidViewViewOnClickListener = (((mListener == null) ? (mListener = new SettingClickListener()) : mListener).setValue(settingListener));
                }
        }
        // 0xd is 0x1 | 0x4 | 0x8: a field change, a new view model or a full invalidate.
        if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getVisibility()
                        viewModelVisibility = viewModel.getVisibility();
                    }
                    // Registering null releases the observer on a previous view model's field.
                    updateRegistration(0, viewModelVisibility);

                    if (viewModelVisibility != null) {
                        // read viewModel.getVisibility().get()
                        viewModelVisibilityGet = viewModelVisibility.get();
                    }

                    // A null view model or unset field unboxes to 0, which is View.VISIBLE.
                    viewModelVisibilityGetSafeUnbox = ViewDataBinding.safeUnbox(viewModelVisibilityGet);
        }
        // Same mask as the block above, so aboutText always receives the value just computed.
        if ((dirtyFlags & 0xdL) != 0) {

            this.aboutText.setVisibility(viewModelVisibilityGetSafeUnbox);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.topDivider.setOnClickListener(settingListenerHandlerClickAndroidViewViewOnClickListener);
            this.bottomDivider.setOnClickListener(settingListenerHandlerClickAndroidViewViewOnClickListener);
        }
    }
    /**
     * Adapts View.OnClickListener to SettingListener; setValue returns null for a null listener so
     * no wrapper is installed in that case.
     */
    public static class SettingClickListener implements android.view.View.OnClickListener{
        private SettingFragment.SettingListener value;
        public SettingClickListener setValue(SettingFragment.SettingListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.getVisibility()
        flag 1 (0x2L): settingListener
        flag 2 (0x4L): viewModel
    flag mapping end*/
}
