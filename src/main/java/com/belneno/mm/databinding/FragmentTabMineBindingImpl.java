/*
 * Implements the mine-tab binding and wires nine tappable views to the presenter. The constructor
 * resolves 17 views from the id table: eight go up as public fields and nine stay private. It then
 * marks everything dirty. setPresenter stores the presenter, sets bit 0x1, notifies property 1 and
 * schedules a pass. executeBindings then puts one reusable click adapter onto all nine views, or
 * takes it off. The view model is only stored, so changing it never triggers a pass.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.mine.MineTabFragment;
import com.belneno.mm.mine.MineViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Clicks on iv_mine_activity, tv_mine_money, tv_mine_family, tv_mine_order, tv_mine_purchase,
 * tv_mine_exchange, tv_mine_contact, tv_mine_setting, tv_mine_scan go to the presenter; the view
 * model is only stored.
 */
public class FragmentTabMineBindingImpl extends FragmentTabMineBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 8 back the public fields and slots 9 to 17 the click targets; slot 0 is the
        // root, so mapBindings allocates 18.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refreshLayout, 1);
        sViewsWithIds.put(R.id.recycler_view_baby, 2);
        sViewsWithIds.put(R.id.ll_center_content, 3);
        sViewsWithIds.put(R.id.ll_service, 4);
        sViewsWithIds.put(R.id.tv_username, 5);
        sViewsWithIds.put(R.id.tv_user_phone, 6);
        sViewsWithIds.put(R.id.iv_mine_main_customer, 7);
        sViewsWithIds.put(R.id.iv_avatar, 8);
        sViewsWithIds.put(R.id.iv_mine_activity, 9);
        sViewsWithIds.put(R.id.tv_mine_money, 10);
        sViewsWithIds.put(R.id.tv_mine_family, 11);
        sViewsWithIds.put(R.id.tv_mine_order, 12);
        sViewsWithIds.put(R.id.tv_mine_purchase, 13);
        sViewsWithIds.put(R.id.tv_mine_exchange, 14);
        sViewsWithIds.put(R.id.tv_mine_contact, 15);
        sViewsWithIds.put(R.id.tv_mine_setting, 16);
        sViewsWithIds.put(R.id.tv_mine_scan, 17);
    }
    @NonNull
    private final View ivMineActivity;
    @NonNull
    private final View tvMineMoney;
    @NonNull
    private final View tvMineFamily;
    @NonNull
    private final View tvMineOrder;
    @NonNull
    private final View tvMinePurchase;
    @NonNull
    private final View tvMineExchange;
    @NonNull
    private final View tvMineContact;
    @NonNull
    private final View tvMineSetting;
    @NonNull
    private final View tvMineScan;
    /**
     * Created on the first pass that sees a non-null presenter and reused afterwards, so a new
     * presenter becomes the adapter's target instead of a new listener being allocated.
     */
    private OnClickListenerImpl mPresenterOnClick;
    // 0x1L: presenter, 0x2L: everything invalidated
    private long mDirtyFlags = -1;

    public FragmentTabMineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private FragmentTabMineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (SmartRefreshLayout) bindings[1], (RecyclerView) bindings[2], (LinearLayout) bindings[3], (LinearLayout) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (ImageView) bindings[7], (ImageView) bindings[8]);
        this.ivMineActivity = (View) bindings[9];
        this.tvMineMoney = (View) bindings[10];
        this.tvMineFamily = (View) bindings[11];
        this.tvMineOrder = (View) bindings[12];
        this.tvMinePurchase = (View) bindings[13];
        this.tvMineExchange = (View) bindings[14];
        this.tvMineContact = (View) bindings[15];
        this.tvMineSetting = (View) bindings[16];
        this.tvMineScan = (View) bindings[17];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks everything dirty; the first pass sees a null presenter and sets null listeners
        // until setPresenter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Id 1 is the presenter and id 2 the view model; any other id returns false so the caller
        // knows it was not taken.
        if (1 == variableId) {
            setPresenter((MineTabFragment.Presenter) variable);
            return true;
        }
        if (2 == variableId) {
            setViewModel((MineViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable MineViewModel viewModel) {
        // Only stores the value: no view depends on it.
        this.mViewModel = viewModel;
    }

    @Override
    public void setPresenter(@Nullable MineTabFragment.Presenter presenter) {
        // The field is written before the bit is set and the pass is requested, so that pass reads
        // the new presenter.
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of property id 1 that the presenter changed, then schedules a pass to
        // rewire the clicks.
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
        // 0x3 covers both the presenter bit and the invalidate-all bit, so either one rewires the
        // listeners; a pass with neither bit set changes nothing.
        if ((dirtyFlags & 0x3L) != 0) {
            // a null presenter removes the listeners
            OnClickListenerImpl listener = null;
            if (mPresenter != null) {
                if (mPresenterOnClick == null) {
                    mPresenterOnClick = new OnClickListenerImpl();
                }
                // For a non-null presenter, setValue returns the adapter itself. For example,
                // swapping presenter A for B leaves the same object on all nine views, which now
                // calls B.
                listener = mPresenterOnClick.setValue(mPresenter);
            }
            // All nine views share one listener, so the presenter tells taps apart by the View
            // passed to its onClick.
            this.ivMineActivity.setOnClickListener(listener);
            this.tvMineMoney.setOnClickListener(listener);
            this.tvMineFamily.setOnClickListener(listener);
            this.tvMineOrder.setOnClickListener(listener);
            this.tvMinePurchase.setOnClickListener(listener);
            this.tvMineExchange.setOnClickListener(listener);
            this.tvMineContact.setOnClickListener(listener);
            this.tvMineSetting.setOnClickListener(listener);
            this.tvMineScan.setOnClickListener(listener);
        }
    }

    /**
     * Bridges View.OnClickListener to the presenter: it holds one presenter at a time and forwards
     * each click with the tapped view.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private MineTabFragment.Presenter value;

        public OnClickListenerImpl setValue(MineTabFragment.Presenter value) {
            this.value = value;
            // Returning null for a null presenter lets the caller install no listener, rather than
            // one with no target.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            value.onClick(arg0);
        }
    }
}
