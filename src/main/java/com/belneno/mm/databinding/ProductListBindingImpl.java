/*
 * Maps the list screen's refresh layout and list into a MaterialPurchaseBinding subclass and
 * accepts a ProductViewModel, without binding values to any view. The id map feeds mapBindings,
 * and the constructor casts the resulting three-slot array and passes it to the superclass. The
 * dirty flags use the same lock-protected snapshot-and-clear pattern as the other bindings, and
 * executeBindings only clears them.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.belneno.app.R;

public class ProductListBindingImpl extends MaterialPurchaseBinding {

    // Views
    @NonNull
    private final ConstraintLayout rootLayout;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();


    static {
        // materialRefreshLayout goes to slot 1 and materialPurchaseList to slot 2; the constructor
        // passes slot 2 as the RecyclerView and slot 1 as the SmartRefreshLayout.
        sViewsWithIds.put(R.id.materialRefreshLayout, 1);
        sViewsWithIds.put(R.id.materialPurchaseList, 2);
    }

    private long dirtyFlags = -1L;

    public ProductListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root in slot 0 plus the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, sViewsWithIds));
    }

    private ProductListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.support.v7.widget.RecyclerView) bindings[2]
                , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[1]
        );
        rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, the only bit set anywhere here, so the first pass runs and clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 2 carries the ProductViewModel; any other id returns false.
        if (2 == variableId) {
            setViewModel((com.belneno.mm.mine.product.ProductViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.belneno.mm.mine.product.ProductViewModel viewModel) {
        // Stores only: no flag is set and no rebind is requested.
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing the snapshot is the whole pass; hasPendingBindings stays false afterwards
            // until invalidateAll runs again.
            this.dirtyFlags = 0;
        }
    }
}
