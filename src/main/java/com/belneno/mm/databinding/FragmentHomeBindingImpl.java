/*
 * Concrete binding for the home layout, tracking four dirty bits: 0x1 earnings value changed, 0x2
 * handler set, 0x4 view model set and 0x8 full invalidation. The handler setter leads to one
 * shared click listener on three views. The view model setter leads to registering its earnings
 * ObservableField in observable slot 0, so later set calls on that field raise 0x1 through
 * onFieldChange. executeBindings snapshots and clears the flags, then updates only the listeners
 * or the earnings text whose masks match.
 */
package com.belneno.mm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.belneno.app.R;
import com.belneno.mm.home.HomeTabFragment;
import com.belneno.mm.home.HomeViewModel;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 14 are id-mapped. Slots 1 to 4 are found through layout tags, and slot 0 is
        // the root.
        sViewsWithIds.put(2131231889, 5);
        sViewsWithIds.put(2131231886, 6);
        sViewsWithIds.put(2131231055, 7);
        sViewsWithIds.put(2131231494, 8);
        sViewsWithIds.put(2131231489, 9);
        sViewsWithIds.put(R.id.iv_top_coin, 10);
        sViewsWithIds.put(R.id.ll_announcement, 11);
        sViewsWithIds.put(R.id.tv_announcement_text, 12);
        sViewsWithIds.put(2131231351, 13);
        sViewsWithIds.put(2131231342, 14);
    }

    /**
     * Built on the first pass with a non-null handler and reused afterwards, so rewiring does not
     * allocate again.
     */
    private OnClickListenerImpl onClickListener;
    /**
     * Starts with every bit set until invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;

    public FragmentHomeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the array size, one slot per view, 0 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 reserves the single observable slot later filled by updateRegistration(0, ...). The
        // bindings are then mapped by position, so slot 4 becomes firstText and slot 3 fifthText.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.support.v7.widget.RecyclerView) bindings[14]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[13]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.view.View) bindings[5]
        );
        // These five views were located through their layout tags, which are cleared once the
        // fields hold them.
        this.rootLayout.setTag(null);
        this.firstText.setTag(null);
        this.fifthText.setTag(null);
        this.secondDivider.setTag(null);
        this.linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 falls inside both masks used below, 0xa and 0xd, so a full invalidation
                // refreshes both the listeners and the earnings text.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setHandler((HomeTabFragment.Presenter) variable);
        }
        else if (2 == variableId) {
            setHomeViewModel((HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable HomeTabFragment.Presenter Handler) {
        this.handler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // The property id matches the variable id 1 in setVariable.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setHomeViewModel(@Nullable HomeViewModel HomeViewModel) {
        this.homeViewModel = HomeViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies property 2, matching the variable id in setVariable, before the scheduled pass
        // re-reads the model.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and only slot 0, the earnings
        // field, is ever registered.
        switch (localFieldId) {
            case 0 :
                return onChangeHomeViewModelEarnings((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHomeViewModelEarnings(android.databinding.ObservableField<java.lang.String> homeViewModelEarnings, int fieldId) {
        // Returning true marks the change as handled, and the framework then requests a rebind.
        // Any other fieldId returns false and triggers nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeTabFragment.Presenter handler = this.handler;
        java.lang.String homeViewModelEarningsGet = null;
        HomeViewModel homeViewModel = this.homeViewModel;
        OnClickListenerImpl handlerOnClickListener = null;
        android.databinding.ObservableField<java.lang.String> homeViewModelEarnings = null;

        // 0xa is the handler bit 0x2 plus the full bit 0x8. After only setHomeViewModel the flags
        // are 0x4, and 0x4 & 0xa = 0, so the listeners are left as they are.
        if ((dirtyFlags & 0xaL) != 0) {



                if (handler != null) {
                    // read handler == null ? null : handler::onClick
                    handlerOnClickListener = (((onClickListener == null) ? (onClickListener = new OnClickListenerImpl()) : onClickListener).setValue(handler));
                }
        }
        // 0xd is 0x1, 0x4 and 0x8 combined. An earnings change gives 0x1, and 0x1 & 0xd = 1, so
        // the text is refreshed without touching the listeners.
        if ((dirtyFlags & 0xdL) != 0) {



                // With a null model, earnings stays null, the registration is dropped and
                // fifthText receives null.
                if (homeViewModel != null) {
                    // read homeViewModel.earnings
                    homeViewModelEarnings = homeViewModel.earnings;
                }
                // This runs even when homeViewModelEarnings is null, so the previous model's field
                // is unregistered and stops triggering rebinds.
                updateRegistration(0, homeViewModelEarnings);


                // The field's current value may itself be null, in which case fifthText is also
                // set to null.
                if (homeViewModelEarnings != null) {
                    // read homeViewModel.earnings.get()
                    homeViewModelEarningsGet = homeViewModelEarnings.get();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // All three views share one listener, so the presenter can only distinguish them by
            // the View passed to onClick.
            this.firstText.setOnClickListener(handlerOnClickListener);
            this.secondDivider.setOnClickListener(handlerOnClickListener);
            this.linearLayout.setOnClickListener(handlerOnClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // TextViewBindingAdapter.setText leaves the view untouched when the new text equals
            // the text already shown.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.fifthText, homeViewModelEarningsGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Set only from executeBindings with a non-null presenter, because a null one leaves this
         * instance unattached.
         */
        private com.belneno.mm.home.HomeTabFragment.Presenter value;
        public OnClickListenerImpl setValue(com.belneno.mm.home.HomeTabFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // No null check is needed here, since this listener is attached only after setValue
            // has received a non-null presenter.
            this.value.onClick(arg0);
        }
    }
}
