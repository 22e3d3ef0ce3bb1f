/*
 * Implements the player binding: it fills the fourteen view slots once, then keeps seven controls
 * wired to the presenter's click handler. Setters and invalidateAll set bits in dirtyFlags and
 * request a rebind. executeBindings takes and clears the bits and reattaches listeners when bit
 * 0x1 (presenter) or bit 0x4 (full invalidate) is set. A single cached OnClickListenerImpl serves
 * all seven views and has its presenter swapped on change, while the view model is kept for
 * getViewModel only.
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
import com.belneno.mm.music.MusicViewModel;
import com.belneno.mm.music.PlayerActivity;

public class ActivityPlayerBindingImpl extends ActivityPlayerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps ids to bindings slots 8 to 13; slots 1 to 7 are not listed because those views
        // carry layout tags that mapBindings reads instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131231130, 8);
        sViewsWithIds.put(R.id.view_music_icon_bg, 9);
        sViewsWithIds.put(R.id.iv_cover, 10);
        sViewsWithIds.put(2131231654, 11);
        sViewsWithIds.put(2131231655, 12);
        sViewsWithIds.put(2131231376, 13);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // variables
    private OnClickListenerImpl clickListener;

    // System flags used for coordinating during bindings
    private long dirtyFlags = -1L;

    /**
     * 14 slots: slot 0 holds the root and slots 1 to 13 hold the views cast in the private
     * constructor.
     */
    public ActivityPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the superclass expects, so a layout with different view
        // types throws ClassCastException here.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[8]
            , (NiceImageView) bindings[10]
            , (ImageView) bindings[5]
            , (ImageView) bindings[7]
            , (ImageView) bindings[6]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (SeekBar) bindings[13]
            , (TextView)bindings[2]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (View) bindings[9]
            );
        // Clears the tags that mapBindings used to find the seven tagged controls, which frees the
        // tag for other code.
        this.ivPrevious.setTag(null);
        this.ivNext.setTag(null);
        this.ivLike.setTag(null);
        this.ivMode.setTag(null);
        this.ivDownload.setTag(null);
        this.ivMore.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvCurrentTime.setTag(null);
        // Tags the root so that a later lookup from the view returns this binding.
        setRootTag(root);
        // Sets bit 0x4 so that the first pass sets or clears the listeners whatever the presenter
        // state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, including the initial -1 before the first pass.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 selects the presenter and id 2 the view model; false tells the caller the id is not
        // handled.
        if (1 == variableId) {
            setPresenter((PlayerActivity.Presenter) variable);
        }
        else if (2 == variableId) {
            setViewModel((MusicViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable PlayerActivity.Presenter Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // Bit 0x1 passes the 0x5 mask: for example, 0x1 & 0x5 = 0x1, so all seven listeners
            // are reset on the next pass.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable MusicViewModel ViewModel) {
        // Only stores the reference; no bit is set and no rebind is scheduled.
        this.viewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps a bit set by a concurrent setter for the
            // next pass instead of losing it.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PlayerActivity.Presenter Presenter = this.presenter;
        OnClickListenerImpl PresenterOnClickAndroidViewViewOnClickListener = null;

        // The listener is prepared only when the presenter changed or everything was invalidated,
        // and only if a presenter exists; otherwise it stays null.
        if (((dirtyFlags & 0x5L) != 0) && (Presenter != null)) {
                PresenterOnClickAndroidViewViewOnClickListener = clickListener;
                if (PresenterOnClickAndroidViewViewOnClickListener == null) {
                    PresenterOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    clickListener = PresenterOnClickAndroidViewViewOnClickListener;
                }
                // Reuses the one cached instance and points it at the new presenter.
                PresenterOnClickAndroidViewViewOnClickListener = PresenterOnClickAndroidViewViewOnClickListener.withPresenter(Presenter);
        }
        // With a null presenter this passes null, so the seven views stop reacting to clicks.
        if ((dirtyFlags & 0x5L) != 0) {
            this.ivPrevious.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
            this.ivNext.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
            this.ivLike.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
            this.ivMode.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
            this.ivDownload.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
            this.ivMore.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
            this.tvCurrentTime.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Holds one presenter reference that withPresenter overwrites, and forwards every click to it.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private PlayerActivity.Presenter Presenter;
        public OnClickListenerImpl withPresenter(PlayerActivity.Presenter Presenter) {
            this.Presenter = Presenter;
            // A null target yields null, so that setOnClickListener removes the listener.
            return (Presenter == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Dispatches to onClick, and the same call handles all seven views, told apart by the
            // View passed.
            Presenter.onClick(arg0);
        }
    }
}
