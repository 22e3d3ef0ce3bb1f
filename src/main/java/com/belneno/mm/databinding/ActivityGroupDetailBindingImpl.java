/*
 * Implements the group detail binding: it locates the layout's views once, then keeps five of them
 * wired to the presenter's click handler. Setters record changes as bits in dirtyFlags and call
 * requestRebind. The framework later runs executeBindings, which takes and clears the bits and
 * reapplies listeners only when the presenter bit or the full-invalidate bit is set. One
 * OnClickListenerImpl is cached and reused, with its target swapped on each presenter change, and
 * the view model is stored but read by no view here.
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
import android.widget.TextView;

import com.zenlenix.widgets.DrawableRightCenterTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belneno.app.R;
import com.belneno.mm.mine.account.AccountGroupDetailActivity;
import com.belneno.mm.mine.account.AccountViewModel;

public class ActivityGroupDetailBindingImpl extends ActivityGroupDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to slots in the bindings array that mapBindings fills; slots 1 to 5 are
        // absent because those views are found through their layout tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_date, 6);
        sViewsWithIds.put(R.id.tv_date_text, 7);
        sViewsWithIds.put(R.id.view_select, 8);
        sViewsWithIds.put(R.id.tv_select_sort, 9);
        sViewsWithIds.put(R.id.iv_back, 10);
        sViewsWithIds.put(R.id.refreshLayout, 11);
        sViewsWithIds.put(R.id.recyclerView, 12);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // variables
    private OnClickListenerImpl clickListener;

    // System flags used for coordinating during bindings
    private long dirtyFlags = -1L;

    /**
     * 13 is the slot count: slot 0 is the root and slots 1 to 12 match the indices cast in the
     * private constructor.
     */
    public ActivityGroupDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityGroupDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the superclass expects, so a layout whose view types
        // differ fails here with ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[10]
            , (RecyclerView) bindings[12]
            , (SmartRefreshLayout) bindings[11]
            , (TextView) bindings[7]
            , (DrawableRightCenterTextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[9]
            , (TextView) bindings[3]
            , (DrawableRightCenterTextView) bindings[1]
            , (View) bindings[6]
            , (View) bindings[8]
            , (View) bindings[5]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // mapBindings located these views by their tags; clearing the tags leaves the tag free for
        // other code.
        this.rootLayout.setTag(null);
        this.tvSortOrder.setTag(null);
        this.tvDateLabel.setTag(null);
        this.tvGroupName.setTag(null);
        this.tvGroupMore.setTag(null);
        this.viewDivider.setTag(null);
        // Tags the root so that later lookups starting from the view return this binding.
        setRootTag(root);
        // Sets only bit 0x4, which is enough for the first pass to set the five listeners even
        // before any presenter exists.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites rather than ORs, because bit 0x4 alone already forces every step in
        // executeBindings.
        synchronized(this) {
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the initial -1, until the first executeBindings zeroes
            // the field.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 selects the presenter and id 2 the view model; any other id is left alone and
        // reported by returning false.
        if (1 == variableId) {
            setPresenter((AccountGroupDetailActivity.ClassBaseFragment) variable);
        }
        else if (2 == variableId) {
            setViewModel((AccountViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable AccountGroupDetailActivity.ClassBaseFragment Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // Bit 0x1 marks the presenter: for example, flags 0x1 masked with 0x5 in
            // executeBindings gives 1, so the listeners are reset.
            dirtyFlags |= 0x1L;
        }
        // Notifies observers of property 1 before scheduling the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable AccountViewModel ViewModel) {
        // Only stores the reference; no dirty bit is set and no rebind is requested.
        this.viewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a setter that runs during this pass sets a
        // fresh bit for the next pass instead of having it cleared unseen.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AccountGroupDetailActivity.ClassBaseFragment Presenter = this.presenter;
        OnClickListenerImpl PresenterOnClickAndroidViewViewOnClickListener = null;

        // The mask 0x5 covers the presenter bit and the full-invalidate bit; a null presenter
        // leaves the local listener null.
        if (((dirtyFlags & 0x5L) != 0) && (Presenter != null)) {
                PresenterOnClickAndroidViewViewOnClickListener = clickListener;
                if (PresenterOnClickAndroidViewViewOnClickListener == null) {
                    PresenterOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    clickListener = PresenterOnClickAndroidViewViewOnClickListener;
                }
                // For a non-null presenter, withPresenter returns the same cached instance, so all
                // five views share one listener object.
                PresenterOnClickAndroidViewViewOnClickListener = PresenterOnClickAndroidViewViewOnClickListener.withPresenter(Presenter);
        }
        // Runs even when the presenter is null and then passes null, so the five views lose their
        // click handling.
        if ((dirtyFlags & 0x5L) != 0) {
            this.tvSortOrder.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
            this.tvDateLabel.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
            this.tvGroupName.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
            this.tvGroupMore.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
            this.viewDivider.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Forwards every click to one stored presenter, which withPresenter replaces.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private AccountGroupDetailActivity.ClassBaseFragment Presenter;
        public OnClickListenerImpl withPresenter(AccountGroupDetailActivity.ClassBaseFragment Presenter) {
            this.Presenter = Presenter;
            // Returning null for a null target lets the result go straight to setOnClickListener
            // to remove the listener.
            return (Presenter == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // A single onClick call handles all five views, which it tells apart by the View
            // passed.
            Presenter.onClick(arg0);
        }
    }
}
