/*
 * Implements the invite poster binding: it finds the tab layout, title and pager by id once at
 * construction. After that it has nothing to bind, so executeBindings only clears the pending
 * flags. The view model is stored for the getter but drives no view. Dirty tracking still runs, so
 * hasPendingBindings reports true until the first binding pass has completed.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.widgets.CustomViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.belneno.app.R;
import com.belneno.mm.mine.invite.InviteViewModel;

public class ActivityInvitePosterBindingImpl extends ActivityInvitePosterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // All three views are found by id; together with the root in slot 0, this fills the four
        // slots mapped below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tabLayout, 1);
        sViewsWithIds.put(R.id.viewPager, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    // System flags used for coordinating during bindings
    private long dirtyFlags = -1L;

    public ActivityInvitePosterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its declared type, so a change of view type in the layout surfaces here
     * as a ClassCastException.
     */
    private ActivityInvitePosterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SlidingTabLayout) bindings[1]
            , (TextView) bindings[3]
            , (CustomViewPager) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only bit this binding uses; it keeps hasPendingBindings true
                // until the next pass.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 2 is accepted; other ids return false, so callers know the variable does not
        // belong to this binding.
        if (2 == variableId) {
            setViewModel((InviteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable InviteViewModel ViewModel) {
        // Stores the reference only; no flag is set and no rebind is requested.
        this.viewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags is the whole pass, because no view in this layout depends
        // on a variable.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because this binding observes no fields, so a field change never triggers
        // a rebind.
        return false;
    }
}
