/*
 * Fills the video binding. The constructor maps two views, keeps the root privately, clears its
 * tag and requests a full rebind. Both setters only store their argument. executeBindings just
 * clears the dirty flags, so neither variable changes any view, and hasPendingBindings is true
 * only between construction and that first pass.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.belneno.mm.clazz.ClassJzvdStd;
import com.belneno.mm.clazz.ClassVideoFragment.Presenter;
import com.belneno.mm.login.LoginViewModel;

public class ClassVideoBindingImpl extends ClassVideoBinding {
    /**
     * Set to 4 by invalidateAll and reset to 0 by executeBindings; no setter here changes it.
     */
    private long mDirtyFlags;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Root view taken from bindings[0]; it is held here rather than as a public field.
     */
    @NonNull
    private final ConstraintLayout mboundView0;

    public ClassVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: index 0 is the root and index 1 is the video view found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ClassVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ClassJzvdStd) bindings[1]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        // Stores the item without setting a flag, notifying or requesting a rebind, since no view
        // here depends on it.
        this.mItem = item;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags to 0; no view is written, so later calls change nothing on screen.
        synchronized (this) {
            long j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // Maps the single id-based view to slot 1, which the constructor casts to ClassJzvdStd.
        sViewsWithIds.put(2131231829, 1);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered (localFieldCount is 0).
        return false;
    }
}
