/*
 * Connects the fragment_new_home views to a HomeViewModel and a Presenter through a bit set of
 * dirty flags. Setters and observable changes set bits and request a rebind. executeBindings later
 * takes and clears the bits under the instance lock and refreshes only the views whose bits are
 * set. The presenter is wrapped in one reused HomeClickListener attached to four views. The
 * model's earnings ObservableField is registered in local slot 0, so its changes come back through
 * onFieldChange to refresh actionText.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.image.select.R;
import com.belneno.app.BR;

public class HomeFragmentBindingImpl extends HomeFragmentBinding {

    // Views
    @NonNull
    private final ConstraintLayout rootLayout;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();


    static {
        // Maps view ids to slots in the array that mapBindings fills, and the constructor casts
        // each slot to one field by position; e.g. iv_top_coin goes to slot 10 and becomes
        // coinIcon. Slots 1 to 5 are the views whose tags the constructor clears.
        sViewsWithIds.put(R.id.rootView, 6);
        sViewsWithIds.put(2131231055, 7);
        sViewsWithIds.put(2131231494, 8);
        sViewsWithIds.put(2131231489, 9);
        sViewsWithIds.put(com.belneno.app.R.id.iv_top_coin, 10);
        sViewsWithIds.put(2131231351, 11);
        sViewsWithIds.put(2131231342, 12);
    }

    /**
     * One listener instance is cached across passes and repointed at the current presenter, so
     * rebinding does not allocate a new one.
     */
    private HomeClickListener mPresenterOnClickAndroidViewViewOnClickListener;

    // 0x1: homeViewModel.earnings, 0x2: presenter, 0x4: homeViewModel, 0x8: rebind all
    private long dirtyFlags = -1L;

    public HomeFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root in slot 0 plus twelve views, matching the highest index, 12, cast
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, sViewsWithIds));
    }

    private HomeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves the single observable slot used by updateRegistration(0,
        // ...).
        super(bindingComponent, root, 1
                , (com.shehuan.niv.NiceImageView) bindings[7]
                , (android.widget.ImageView) bindings[10]
                , (android.support.v7.widget.RecyclerView) bindings[12]
                , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[11]
                , (android.view.View) bindings[6]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.view.View) bindings[1]
                , (android.widget.LinearLayout) bindings[2]
        );
        rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the tags of the root and of the slot 1 to 5 views once they are mapped;
        // setRootTag then stores this binding on the root so it can be found from that view.
        rootLayout.setTag(null);
        this.priceText.setTag(null);
        labelText.setTag(null);
        actionText.setTag(null);
        dividerView.setTag(null);
        container.setTag(null);
        setRootTag(root);
        // Sets the rebind-all bit so the first pass binds every view even before any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR: 0x8 matches both masks in executeBindings, so any other
            // pending bit would add nothing.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending; executeBindings is the only place that clears them.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 1 routes to the presenter and id 2 to the model; any other id returns false so the
        // caller learns this layout has no such variable.
        boolean variableSet = true;
        if (1 == variableId) {
            setPresenter((com.belneno.mm.home.NewHomeFragment.Presenter) variable);
        }
        else if (2 == variableId) {
            setHomeViewModel((com.belneno.mm.home.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable com.belneno.mm.home.NewHomeFragment.Presenter presenter) {
        // The field is written before the bit is set, so the pass triggered by the rebind request
        // sees the new presenter.
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // Announces the change under the same id that setVariable uses for the presenter; the
        // scheduled pass rebuilds the listener because 0x2 falls in mask 0xa.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setHomeViewModel(@Nullable com.belneno.mm.home.HomeViewModel homeViewModel) {
        this.homeViewModel = homeViewModel;
        synchronized (this) {
            // 0x4 falls only in mask 0xd, so the next pass re-reads earnings and the text but
            // keeps the current click listeners.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the earnings field registered in executeBindings; no other slot exists here,
        // so anything else reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeHomeViewModelEarnings((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHomeViewModelEarnings(ObservableField<java.lang.String> homeViewModelEarnings, int fieldId) {
        // Only a whole-object change id (BR._all), the id ObservableField.set reports, marks
        // earnings dirty; returning true lets the base class schedule a rebind, and any other id
        // returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied to a local and cleared under the lock, so a change arriving mid-pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Fields are read once into locals so the whole pass uses one consistent presenter and
        // model.
        com.belneno.mm.home.NewHomeFragment.Presenter presenter = this.presenter;
        com.belneno.mm.home.HomeViewModel homeViewModel = this.homeViewModel;
        android.view.View.OnClickListener presenterOnClickAndroidViewViewOnClickListener = null;
        ObservableField<java.lang.String> homeViewModelEarnings = null;
        java.lang.String homeViewModelEarningsGet = null;

        // Mask 0xa is presenter (0x2) or rebind all (0x8). With a null presenter the local stays
        // null and the views below lose their click listener.
        if ((dirtyFlags & 0xaL) != 0) {
                if (presenter != null) {
                    // read presenter::onClick
                    presenterOnClickAndroidViewViewOnClickListener = (((mPresenterOnClickAndroidViewViewOnClickListener == null) ? (mPresenterOnClickAndroidViewViewOnClickListener = new HomeClickListener()) : mPresenterOnClickAndroidViewViewOnClickListener).withPresenter(presenter));
                }
        }
        // Mask 0xd is earnings (0x1), model (0x4) or rebind all (0x8). Example: after only
        // setHomeViewModel the flags are 0x4; 0x4 & 0xa is 0, so the listeners are left alone, and
        // 0x4 & 0xd is 4, so earnings is re-read.
        if ((dirtyFlags & 0xdL) != 0) {

                if (homeViewModel != null) {
                    // read homeViewModel.earnings, the only observable text HomeViewModel has
                    homeViewModelEarnings = homeViewModel.earnings;
                }
            // Runs even when the field is null: registering null in slot 0 stops listening to the
            // previous model's earnings, and a new field starts reporting through onFieldChange.
            updateRegistration(0, homeViewModelEarnings);

                if (homeViewModelEarnings != null) {
                    // read homeViewModel.earnings.get()
                    homeViewModelEarningsGet = homeViewModelEarnings.get();
                }
        }
        // Same mask as the listener build, so the four views are updated exactly when a new
        // listener, or null, was computed.
        if ((dirtyFlags & 0xaL) != 0) {
            this.priceText.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
            this.labelText.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
            this.dividerView.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
            this.container.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A null model, null field or null value sets the text to null.
            TextViewBindingAdapter.setText(this.actionText, homeViewModelEarningsGet);
        }
    }

    /**
     * Forwards each click to the presenter it was last given; withPresenter returns null for a
     * null presenter, so the result can go straight to setOnClickListener.
     */
    public static class HomeClickListener implements android.view.View.OnClickListener{
        private com.belneno.mm.home.NewHomeFragment.Presenter value;
        public HomeClickListener withPresenter(com.belneno.mm.home.NewHomeFragment.Presenter presenter) {
            this.value = presenter;
            return presenter == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Only reached from views given this instance, which happens only after withPresenter
            // received a non-null presenter.
            this.value.onClick(arg0);
        }
    }
}
