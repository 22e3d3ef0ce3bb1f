/*
 * Keeps two statistics TextViews in step with the view model's ObservableField<String> counters:
 * customerCount feeds tvInviteSuccessCount and orderCount feeds tvInviteOrderCount. setViewModel
 * and invalidateAll set bits in mDirtyFlags and request a rebind. A change inside either field
 * reaches onFieldChange, which sets that field's bit; returning true there makes the base class
 * request a rebind. executeBindings copies and clears the flags, re-reads and re-registers only
 * the fields whose bits apply, and writes only the TextViews that depend on them. Every read and
 * write of the flags happens inside synchronized(this).
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belneno.app.R;
import com.belneno.mm.mine.account.AccountViewModel;

public class FragmentAccountInviteListBindingImpl extends FragmentAccountInviteListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only id-mapped views are listed here. Slots 1 and 2, the two count TextViews, have no
        // entry because mapBindings finds them through their binding tags.
        sViewsWithIds.put(R.id.view_invite_statistics, 3);
        sViewsWithIds.put(R.id.tv_invite_success_tip, 4);
        sViewsWithIds.put(R.id.view_divider_statistics, 5);
        sViewsWithIds.put(R.id.tv_invite_order_tip, 6);
        sViewsWithIds.put(R.id.view_divider_1, 7);
        sViewsWithIds.put(R.id.view_invite_title, 8);
        sViewsWithIds.put(R.id.tv_invite_my_friend, 9);
        sViewsWithIds.put(R.id.guideLine1, 10);
        sViewsWithIds.put(R.id.tv_invite_info, 11);
        sViewsWithIds.put(R.id.guideLine2, 12);
        sViewsWithIds.put(R.id.tv_invite_award, 13);
        sViewsWithIds.put(R.id.view_divider_2, 14);
        sViewsWithIds.put(R.id.refreshLayout, 15);
        sViewsWithIds.put(R.id.recyclerView, 16);
    }
    @NonNull
    private final ConstraintLayout rootLayout;

    public FragmentAccountInviteListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the root in 0, the two tagged count TextViews in 1 and 2, and the fourteen
        // id-mapped views in 3 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentAccountInviteListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 reserves listener slots 0 (customerCount) and 1 (orderCount),
        // which updateRegistration and onFieldChange refer to by index.
        super(bindingComponent, root, 2
            , (Guideline) bindings[10]
            , (Guideline) bindings[12]
            , (RecyclerView) bindings[16]
            , (SmartRefreshLayout) bindings[15]
            , (TextView) bindings[13]
            , (TextView) bindings[11]
            , (TextView) bindings[9]
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (View) bindings[7]
            , (View) bindings[14]
            , (View) bindings[5]
            , (View) bindings[3]
            , (View) bindings[8]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the tags that located these two views during mapping, now that they are held in
        // fields.
        this.tvInviteOrderCount.setTag(null);
        this.tvInviteSuccessCount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit. It is part of both the 0xd and 0xe masks, so the
                // next pass refreshes both counters.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the id of the viewModel variable
        if (2 == variableId) {
            setViewModel((AccountViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable AccountViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x4 marks the model itself as replaced and is also in both masks, so both fields are
            // fetched again from the new model and their listeners move to it.
            mDirtyFlags |= 0x4L;
        }
        // Id 2 is the same viewModel id that setVariable accepts; notifying it lets observers of
        // this binding react to the swap.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for customerCount, 1 for
        // orderCount; any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCustomerCount((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelOrderCount((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCustomerCount(ObservableField<String> viewModelCustomerCount, int fieldId) {
        // 0 means all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Setting 0x1 limits the next pass to the success count. Other fieldIds are
                    // ignored because ObservableField reports a new value with id 0.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOrderCount(ObservableField<String> viewModelOrderCount, int fieldId) {
        // 0 means all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Same pattern as above for slot 1: 0x2 limits the next pass to the order
                    // count.
                    mDirtyFlags |= 0x2L;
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
        String viewModelOrderCountGet = null;
        AccountViewModel viewModel = this.viewModel;
        String viewModelCustomerCountGet = null;
        ObservableField<String> viewModelCustomerCount = null;
        ObservableField<String> viewModelOrderCount = null;

        // 0xf covers all four flags, so the whole fetch block is skipped when nothing is dirty.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd = customerCount (0x1) | viewModel (0x4) | full refresh (0x8). For example, if
            // only customerCount changed, dirtyFlags is 0x1. Then 0x1 & 0xd is nonzero and this
            // block runs, while 0x1 & 0xe is 0 and the order count is skipped.
            if ((dirtyFlags & 0xdL) != 0) {
                    viewModelCustomerCount = viewModel != null ? viewModel.customerCount : null;
                    // Points listener slot 0 at the current field, dropping any earlier one; with
                    // a null model the slot is simply emptied.
                    updateRegistration(0, viewModelCustomerCount);


                    if (viewModelCustomerCount != null) {
                        // The value stays null when the model or field is missing, so setText
                        // below blanks the view instead of keeping an old count.
                        viewModelCustomerCountGet = viewModelCustomerCount.get();
                    }
            }
            // 0xe = orderCount (0x2) | viewModel (0x4) | full refresh (0x8), handled the same way
            // through slot 1.
            if ((dirtyFlags & 0xeL) != 0) {
                    viewModelOrderCount = viewModel != null ? viewModel.orderCount : null;
                    updateRegistration(1, viewModelOrderCount);


                    if (viewModelOrderCount != null) {
                        viewModelOrderCountGet = viewModelOrderCount.get();
                    }
            }
        }
        // The setText checks use the same masks as the fetch blocks, so each TextView is written
        // exactly when its value was just fetched.
        if ((dirtyFlags & 0xeL) != 0) {

            TextViewBindingAdapter.setText(this.tvInviteOrderCount, viewModelOrderCountGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.tvInviteSuccessCount, viewModelCustomerCountGet);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x8 before
     * the first pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.customerCount
        flag 1 (0x2L): viewModel.orderCount
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
