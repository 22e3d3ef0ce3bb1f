/*
 * Implements the bind-baby binding. A static table maps each of the five view ids to a slot, and
 * the constructor resolves those slots from the inflated tree and passes them up. A single dirty
 * bit drives the rebind cycle: invalidateAll sets the bit and schedules a pass, hasPendingBindings
 * reports it, and executeBindings takes and clears it under the instance lock. setViewModel and
 * setVariable store the view model without scheduling anything.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.mine.activecode.BindBabyViewModel;

/**
 * No expression in this layout reads the view model, so a binding pass changes no view.
 */
public class FragmentBindBabyBindingImpl extends FragmentBindBabyBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is kept for the root, so the ids take slots 1 to 5; this is why the constructor
        // asks mapBindings for 6 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bind_baby_code_title, 1);
        sViewsWithIds.put(R.id.btn_bind_baby_next, 2);
        sViewsWithIds.put(R.id.bind_baby_baby_list, 3);
        sViewsWithIds.put(R.id.bind_baby_course_list, 4);
        sViewsWithIds.put(R.id.iv_can_not_bind, 5);
    }
    // 0x1L: everything invalidated
    private long mDirtyFlags = -1;

    public FragmentBindBabyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentBindBabyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2], (RecyclerView) bindings[3], (LinearLayout) bindings[4], (ImageView) bindings[5]);
        ((View) bindings[0]).setTag(null);
        // The inflater's layout tag on the root was cleared just above, so the root now carries
        // this binding instead, and later lookups on the view return this instance.
        setRootTag(root);
        // Starts with everything dirty, so the first pass runs after construction.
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
        // Only variable id 2 belongs to this layout; any other id returns false so the caller
        // knows it was not consumed.
        if (2 == variableId) {
            setViewModel((BindBabyViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable BindBabyViewModel viewModel) {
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
