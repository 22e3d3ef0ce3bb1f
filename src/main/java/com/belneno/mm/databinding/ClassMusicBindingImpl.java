/*
 * Fills the music binding. The constructor maps ten views, clears the tags on rootLayout, ivCover
 * and viewBar, and requests a full rebind. setItem stores the Presenter, marks bit 1 and requests
 * a rebind. executeBindings clears the flags under the lock and, when bit 1 or 4 was set, gives
 * those three views one shared listener that passes each click and its view to the Presenter.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.shehuan.niv.NiceImageView;
import com.belneno.app.R;
import com.belneno.mm.clazz.ClassMusicFragment.Presenter;
import com.belneno.mm.login.LoginViewModel;

public class ClassMusicBindingImpl extends ClassMusicBinding {
    // 1: item changed, 4: everything invalidated
    private long mDirtyFlags;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns view ids to slots 3 to 9 of the bindings array. Slots 0 to 2 are filled from the
     * tagged views instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private OnClickListenerImpl mItemOnClickAndroidViewViewOnClickListener;

    public ClassMusicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: for example, bindings[1] becomes ivCover and bindings[2] becomes viewBar.
        // These are the two non-root views that get click listeners.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ClassMusicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ImageView) bindings[1], (ImageView) bindings[3], (NiceImageView) bindings[6], (ImageView) bindings[5], (SeekBar) bindings[7], (TextView) bindings[9], (TextView) bindings[8], (View) bindings[4], (View) bindings[2]);
        // Starts with every bit set. invalidateAll() then replaces this with 4 before any rebind runs.
        this.mDirtyFlags = -1;
        this.rootLayout.setTag(null);
        this.ivCover.setTag(null);
        this.viewBar.setTag(null);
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
            // True from construction, or from any setItem, until executeBindings resets the flags
            // to 0.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 goes to setItem and id 2 to setViewModel. Any other id returns false, telling the
        // caller this layout has no such variable.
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
        // The item is stored before the synchronized block; only the flag update is locked.
        // notifyPropertyChanged(1) then reports the change, and requestRebind schedules
        // executeBindings.
        this.mItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel viewModel) {
        // Stores the reference only. No flag is set and no rebind follows, and executeBindings
        // does not read it.
        this.mViewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags in one locked step means a concurrent setItem re-marks
            // bit 1 and triggers a further pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        OnClickListenerImpl itemOnClickAndroidViewViewOnClickListener = null;
        Presenter presenter = this.mItem;
        // Dirty mask 5 is 1 | 4. The listener is rebuilt after either setItem (1 & 5 = 1) or
        // invalidateAll (4 & 5 = 4).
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
        // If the item is null, null is installed on all three views, so they stop forwarding
        // clicks to an earlier Presenter.
        if ((dirtyFlags & 5) != 0) {
            this.rootLayout.setOnClickListener(itemOnClickAndroidViewViewOnClickListener);
            this.ivCover.setOnClickListener(itemOnClickAndroidViewViewOnClickListener);
            this.viewBar.setOnClickListener(itemOnClickAndroidViewViewOnClickListener);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131231081, 3);
        sViewsWithIds.put(R.id.view_music_center, 4);
        sViewsWithIds.put(R.id.iv_class_music_fm_bg, 5);
        sViewsWithIds.put(2131231082, 6);
        sViewsWithIds.put(2131231375, 7);
        sViewsWithIds.put(2131231526, 8);
        sViewsWithIds.put(2131231525, 9);
    }

    /**
     * One instance per binding is kept in mItemOnClickAndroidViewViewOnClickListener, and only its
     * Presenter is swapped on each rebind.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private Presenter value;

        public OnClickListenerImpl setValue(Presenter value) {
            this.value = value;
            // A null Presenter yields a null listener, which executeBindings uses to clear the
            // click handlers.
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
