/*
 * Gives the fragment_player layout a binding with no bound views. The constructor maps only the
 * root, the two setters only store their variables, and executeBindings just clears the dirty
 * flags. The flag methods follow the same lock-protected snapshot-and-clear pattern as the other
 * bindings, so hasPendingBindings turns false after the first pass.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

public class PlayerFragmentBindingImpl extends PlayerFragmentBinding {

    // Views
    @NonNull
    private final ConstraintLayout rootLayout;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * No ids are mapped; with one slot, mapBindings fills only the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    private long dirtyFlags = -1L;

    public PlayerFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot, holding the root ConstraintLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includedLayouts, sViewsWithIds));
    }

    private PlayerFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x4, the only bit used here, so the first pass runs and clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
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
        // Id 1 is the presenter and id 2 the model; any other id returns false.
        if (1 == variableId) {
            setPresenter((com.belneno.mm.music.PlayerFragment.Presenter) variable);
        }
        else if (2 == variableId) {
            setViewModel((com.belneno.mm.music.MusicViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable com.belneno.mm.music.PlayerFragment.Presenter presenter) {
        // Stores only: no flag is set, no change is announced and no rebind is requested.
        this.presenter = presenter;
    }

    @Override
    public void setViewModel(@Nullable com.belneno.mm.music.MusicViewModel viewModel) {
        // Stores only, like setPresenter; nothing in executeBindings reads the model.
        this.viewModel = viewModel;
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
            // Clearing the snapshot is the whole pass.
            this.dirtyFlags = 0;
        }
    }
}
