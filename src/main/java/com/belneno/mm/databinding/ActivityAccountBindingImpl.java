/*
 * On construction, looks up the three click targets through sViewsWithIds. On each binding pass,
 * it wires them to the presenter through one reused OnClickListenerImpl. setPresenter sets bit 0x1
 * and requests a rebind, and invalidateAll sets 0x2. executeBindings takes and clears the flags
 * under the lock and reapplies the listeners when either bit is set. setVariable maps id 1 to the
 * presenter and id 2 to the view model.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.belneno.app.R;
import com.belneno.mm.mine.account.AccountActivity;
import com.belneno.mm.mine.account.AccountViewModel;

/**
 * Clicks on tv_account_detail, tv_account_with_draw, tv_check_detail_group go to the presenter;
 * the view model is only stored.
 */
public class ActivityAccountBindingImpl extends ActivityAccountBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each value is a slot in the array that mapBindings fills. Slot 0 is the root.
        sViewsWithIds.put(R.id.tv_account_detail, 1);
        sViewsWithIds.put(R.id.tv_account_with_draw, 2);
        sViewsWithIds.put(R.id.tv_check_detail_group, 3);
    }
    @NonNull
    private final View tvAccountDetail;
    @NonNull
    private final View tvAccountWithDraw;
    @NonNull
    private final View tvCheckDetailGroup;
    private OnClickListenerImpl mPresenterOnClick;
    // 0x1L: presenter, 0x2L: everything invalidated
    private long mDirtyFlags = -1;

    public ActivityAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 4 is the root plus the three mapped ids. Adding an id to sViewsWithIds
        // means raising this number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are watched, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        this.tvAccountDetail = (View) bindings[1];
        this.tvAccountWithDraw = (View) bindings[2];
        this.tvCheckDetailGroup = (View) bindings[3];
        ((View) bindings[0]).setTag(null);
        // setRootTag attaches this binding to the root view.
        setRootTag(root);
        // The initial -1 already makes hasPendingBindings true. invalidateAll narrows the flags to
        // 0x2 and schedules the first pass, which sets the listeners even if no presenter has been
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are assigned, not OR-ed. Dropping a pending 0x1 is harmless because the
            // 0x3 mask in executeBindings covers both bits.
            mDirtyFlags = 0x2L;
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
        // Any other id returns false, so the caller can tell that the variable is not part of this
        // layout.
        if (1 == variableId) {
            setPresenter((AccountActivity.Presenter) variable);
            return true;
        }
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
    public void setPresenter(@Nullable AccountActivity.Presenter presenter) {
        this.mPresenter = presenter;
        // This lock pairs with the one in executeBindings. A flag set during a pass is either
        // taken by that pass or kept for the next one.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of the presenter property are told that it changed.
        notifyPropertyChanged(1);
        super.requestRebind();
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
        // After only setPresenter the flags are 0x1, and after invalidateAll they are 0x2. Both
        // pass the 0x3 mask, so the listeners are reapplied.
        if ((dirtyFlags & 0x3L) != 0) {
            // a null presenter removes the listeners
            OnClickListenerImpl listener = null;
            if (mPresenter != null) {
                // One listener object is created and kept. Later presenters are swapped into it
                // through setValue.
                if (mPresenterOnClick == null) {
                    mPresenterOnClick = new OnClickListenerImpl();
                }
                listener = mPresenterOnClick.setValue(mPresenter);
            }
            this.tvAccountDetail.setOnClickListener(listener);
            this.tvAccountWithDraw.setOnClickListener(listener);
            this.tvCheckDetailGroup.setOnClickListener(listener);
        }
    }

    /**
     * Every click on any of the three views goes to the presenter's onClick with the clicked view.
     * The presenter has to tell the views apart itself.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private AccountActivity.Presenter value;

        public OnClickListenerImpl setValue(AccountActivity.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            value.onClick(arg0);
        }
    }
}
