/*
 * Implements the withdraw-list binding with one dirty bit and no bound views. Because the id table
 * is null, the constructor asks mapBindings for a single slot, the root. It then clears the root's
 * layout tag, attaches itself and marks everything dirty. executeBindings only consumes that bit,
 * and setViewModel stores the value without scheduling a pass.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.belneno.mm.mine.account.AccountViewModel;

/**
 * No expression in this layout reads the view model, so a binding pass changes no view.
 */
public class FragmentWithDrawsListBindingImpl extends FragmentWithDrawsListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // A null table means no view in this layout is looked up by id; only the root is mapped.
        sViewsWithIds = null;
    }
    // 0x1L: everything invalidated
    private long mDirtyFlags = -1;

    public FragmentWithDrawsListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private FragmentWithDrawsListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 2 is the view model; any other id returns false so the caller knows it was not taken.
        if (2 == variableId) {
            setViewModel((AccountViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable AccountViewModel viewModel) {
        // Only stores the value: no view depends on it.
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Because the flags are read and zeroed under the lock, hasPendingBindings returns false
        // once a pass has started.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
