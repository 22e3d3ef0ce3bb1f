/*
 * Maps the fragment_order_list views into the binding and accepts an OrderViewModel, but binds no
 * values to the views. The id map feeds mapBindings, and the constructor casts the resulting array
 * into the refresh layout and list fields. The dirty-flag methods follow the same lock-protected
 * snapshot-and-clear pattern as the other bindings, and executeBindings only clears the flags.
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

public class OrderListFragmentBindingImpl extends OrderListFragmentBinding {

    // Views
    @NonNull
    private final ConstraintLayout rootLayout;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();


    static {
        // materialRefreshLayout lands in slot 1 and becomes refreshLayout; materialPurchaseList
        // lands in slot 2 and becomes orderList.
        sViewsWithIds.put(R.id.materialRefreshLayout, 1);
        sViewsWithIds.put(R.id.materialPurchaseList, 2);
    }

    private long dirtyFlags = -1L;

    public OrderListFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root in slot 0 plus the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, sViewsWithIds));
    }

    private OrderListFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.support.v7.widget.RecyclerView) bindings[2]
                , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[1]
        );
        rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the only bit set anywhere here; no setter adds one.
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
        // Id 2 is the model; any other id returns false.
        if (2 == variableId) {
            setViewModel((com.belneno.mm.mine.order.OrderViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.belneno.mm.mine.order.OrderViewModel viewModel) {
        // Stores only: no flag is set, no rebind is requested, and executeBindings reads nothing.
        this.orderViewModel = viewModel;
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
            // Clearing the snapshot is the whole pass, after which hasPendingBindings returns
            // false.
            this.dirtyFlags = 0;
        }
    }
}
