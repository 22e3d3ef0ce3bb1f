/*
 * Looks up four views by id into slots 1 to 4 and passes them to the superclass. setVariable
 * accepts id 2 as the view model, which is only stored. The dirty flag cycle is simply
 * invalidateAll setting 0x1 and executeBindings clearing it, with no view changed in between.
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

import com.belneno.app.R;
import com.belneno.mm.mine.family.FamilyViewModel;

/**
 * No expression in this layout reads the view model, so a binding pass changes no view.
 */
public class ActivityFamilyManagerBindingImpl extends ActivityFamilyManagerBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The slot numbers must match the order of the casts passed to the superclass constructor.
        sViewsWithIds.put(R.id.view_top, 1);
        sViewsWithIds.put(R.id.view_bottom, 2);
        sViewsWithIds.put(R.id.iv_avatar, 3);
        sViewsWithIds.put(R.id.baby_recycler_view, 4);
    }
    // 0x1L: everything invalidated
    private long mDirtyFlags = -1;

    public ActivityFamilyManagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 5 is the root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityFamilyManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast fails with a ClassCastException if the layout's view has a different type, for
        // example if iv_avatar is not an ImageView.
        super(bindingComponent, root, 0, (View) bindings[1], (View) bindings[2], (ImageView) bindings[3], (RecyclerView) bindings[4]);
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
        if (2 == variableId) {
            setViewModel((FamilyViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable FamilyViewModel viewModel) {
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
            // Clearing the flags is the whole pass, since no expression reads the view model.
            mDirtyFlags = 0;
        }
    }
}
