/*
 * Fills the mix binding: the constructor resolves the layout into a ten-slot view array, passes it
 * to ClassMixBinding and requests a full rebind. setItem stores the Presenter, sets dirty bit 1
 * and asks for a rebind. executeBindings then takes and clears the flags under the object lock.
 * When bit 1 or 4 is set, it gives rootLayout, ivDz and ivPlayStatus one shared
 * OnClickListenerImpl that forwards clicks to the Presenter.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.clazz.ClassMixFragment.Presenter;
import com.belneno.mm.login.LoginViewModel;

public class ClassMixBindingImpl extends ClassMixBinding {
    // 1: item changed, 4: everything invalidated
    private long mDirtyFlags;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to array slots 3 to 9. Slots 0 to 2 are the tagged views whose tags the
     * constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private OnClickListenerImpl mItemOnClickAndroidViewViewOnClickListener;

    public ClassMixBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the number of slots mapBindings fills. Index 0 is the root layout, and each index
        // matches one cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ClassMixBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ImageView) bindings[3], (ImageView) bindings[7], (ImageView) bindings[5], (ImageView) bindings[4], (ImageView) bindings[2], (ImageView) bindings[1], (ImageView) bindings[9], (ImageView) bindings[6], (TextView) bindings[8]);
        // All bits are set until invalidateAll() below narrows the flags to 4, so the first rebind sees a full
        // invalidation.
        this.mDirtyFlags = -1;
        // These three are the views executeBindings() puts listeners on. Their tags are cleared once mapping is
        // done.
        this.rootLayout.setTag(null);
        this.ivDz.setTag(null);
        this.ivPlayStatus.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setItem((Presenter) variable);
        } else if (2 == variableId) {
            setViewModel((LoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable Presenter item) {
        // Only the dirty bit is written under the lock; the field itself is set before it.
        // notifyPropertyChanged(1) informs observers of the bindable item, and requestRebind
        // schedules executeBindings.
        this.mItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel viewModel) {
        // Only stores the reference. No dirty bit is set, no rebind is requested, and
        // executeBindings does not read it.
        this.mViewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are read and cleared under one lock. A setItem that runs after this point
            // sets bit 1 again and gets its own pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        OnClickListenerImpl itemOnClickAndroidViewViewOnClickListener = null;
        Presenter presenter = this.mItem;
        // Mask 5 covers bits 1 and 4. For example, flags 1 after setItem gives 1 & 5 = 1, and
        // flags 4 after invalidateAll gives 4 & 5 = 4. Either way the listeners are rebuilt.
        if ((dirtyFlags & 5) != 0 && presenter != null) {
            OnClickListenerImpl onClickListenerImpl;
            if (this.mItemOnClickAndroidViewViewOnClickListener == null) {
                onClickListenerImpl = new OnClickListenerImpl();
                this.mItemOnClickAndroidViewViewOnClickListener = onClickListenerImpl;
            } else {
                onClickListenerImpl = this.mItemOnClickAndroidViewViewOnClickListener;
            }
            itemOnClickAndroidViewViewOnClickListener = onClickListenerImpl.setValue(presenter);
        }
        // With a null item the local stays null, so this pass removes the listener from all three
        // views rather than leaving an earlier Presenter attached.
        if ((dirtyFlags & 5) != 0) {
            this.rootLayout.setOnClickListener(itemOnClickAndroidViewViewOnClickListener);
            this.ivDz.setOnClickListener(itemOnClickAndroidViewViewOnClickListener);
            this.ivPlayStatus.setOnClickListener(itemOnClickAndroidViewViewOnClickListener);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131231073, 3);
        sViewsWithIds.put(R.id.iv_class_mix_image_bg, 4);
        sViewsWithIds.put(2131231075, 5);
        sViewsWithIds.put(R.id.iv_class_mix_qie, 7);
        sViewsWithIds.put(R.id.iv_class_mix_dz, 6);
        sViewsWithIds.put(2131231524, 8);
        sViewsWithIds.put(R.id.iv_class_mix_play_status_bg, 9);
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private Presenter value;

        public OnClickListenerImpl setValue(Presenter value) {
            this.value = value;
            // Returns null for a null Presenter, so executeBindings installs no listener that
            // would have nothing to forward to.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            value.onClick(arg0);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
