/*
 * Concrete binding for the level list layout that puts one click listener on levelImage and
 * forwards clicks to a LevelListFragment.Presenter. setLevel sets a dirty bit and asks for a
 * rebind. executeBindings reads and clears the bits under the lock, and sets the listener only
 * when the presenter bit or the full-rebind bit is set. The view model is stored without affecting
 * any view.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.belneno.mm.level.LevelListFragment.Presenter;
import com.belneno.mm.level.LevelViewModel;

public class LevelListItemBinding extends LevelListBinding  {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131231342, 2);
    }

    /**
     * Dirty bits: 0x1 means the presenter changed and 0x4 means rebind everything. 0x2 is never
     * set here. The constructor's invalidateAll replaces the starting -1 with 0x4.
     */
    private long mDirtyFlags = -1;

    /**
     * The single listener, created on the first pass that has a presenter and reused afterwards.
     */
    private ClickListener mOldListener;

    public LevelListItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LevelListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed up means no observable fields are watched. The casts must match the base
        // constructor's parameter order.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (RecyclerView) bindings[2]
                , (ConstraintLayout) bindings[0]
        );
        this.levelImage.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x4 passes the 0x5 mask, so the next pass sets the listener.
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setLevel((Presenter) variable);
        } else if (2 == variableId) {
            setViewModel((LevelViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLevel(@Nullable Presenter level) {
        this.mLevel = level;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable LevelViewModel viewModel) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LevelListItemBinding.ClickListener mLevelOnClickAndroidViewViewOnClickListener = null;
        Presenter level = this.mLevel;
        if ((dirtyFlags & 0x5L) != 0) {
            if (level != null) {
                // read level::onClick
                if (mOldListener == null) {
                    mLevelOnClickAndroidViewViewOnClickListener = new ClickListener();
                    this.mOldListener = mLevelOnClickAndroidViewViewOnClickListener;
                } else {
                    mLevelOnClickAndroidViewViewOnClickListener = this.mOldListener;
                }
                mLevelOnClickAndroidViewViewOnClickListener = mLevelOnClickAndroidViewViewOnClickListener.updateLevel(level);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            this.levelImage.setOnClickListener(mLevelOnClickAndroidViewViewOnClickListener);
        }
    }

    /**
     * Kept installed on levelImage; updateLevel swaps its presenter in place.
     */
    public static class ClickListener implements View.OnClickListener {
        private Presenter mLevel;

        /**
         * Returns this, or null for a null presenter so that the caller installs no listener.
         */
        public LevelListItemBinding.ClickListener updateLevel(Presenter value) {
            this.mLevel = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.mLevel.onClick(arg0);
        }
    }
}
