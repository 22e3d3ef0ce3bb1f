/*
 * Binds the account screen layout to an AccountActivity.Presenter by putting one shared click
 * listener on four layouts. The constructor maps the inflated view tree into an array, passes the
 * views to the base class, then marks everything dirty. setHandler sets a dirty bit and asks for a
 * rebind. executeBindings later reads and clears the bits under the object lock, and installs
 * listeners only when the handler bit or the full-rebind bit is set. The view model is stored but
 * feeds no binding, so only the handler drives view updates.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.mine.account.AccountActivity;
import com.belneno.mm.mine.account.AccountViewModel;

public class AccountBinding extends AccountBindingBase {
    /**
     * The layout includes no other layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that need no binding expression to their slot in the bindings array. Slots
     * 0 to 4 are not listed because mapBindings finds those views through their layout tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_1, 5);
        sViewsWithIds.put(R.id.tv_text8, 6);
        sViewsWithIds.put(R.id.cl_account_cash, 7);
        sViewsWithIds.put(R.id.tv_text1, 8);
        sViewsWithIds.put(R.id.tv_money_gold, 9);
        sViewsWithIds.put(R.id.view_divider_h_1, 10);
        sViewsWithIds.put(R.id.view_divider_p_1, 11);
        sViewsWithIds.put(R.id.tv_text2, 12);
        sViewsWithIds.put(R.id.tv_money_card, 13);
        sViewsWithIds.put(R.id.tv_text3, 14);
        sViewsWithIds.put(R.id.tv_money_wx, 15);
        sViewsWithIds.put(R.id.view_divider_h_2, 16);
        sViewsWithIds.put(R.id.view_divider_p_2, 17);
        sViewsWithIds.put(R.id.tv_text5, 18);
        sViewsWithIds.put(R.id.tv_money_ali, 19);
        sViewsWithIds.put(R.id.view_divider_h_3, 20);
        sViewsWithIds.put(R.id.view_account_invite, 21);
        sViewsWithIds.put(R.id.view_divider_invite, 22);
        sViewsWithIds.put(R.id.tv_text6, 23);
        sViewsWithIds.put(R.id.tv_money_invite, 24);
        sViewsWithIds.put(R.id.tv_text7, 25);
        sViewsWithIds.put(R.id.tv_online_invite, 26);
        sViewsWithIds.put(R.id.iv_2, 27);
        sViewsWithIds.put(R.id.tv_text_group, 28);
        sViewsWithIds.put(R.id.tv_money_group, 29);
        sViewsWithIds.put(R.id.view_divider_group, 30);
        sViewsWithIds.put(R.id.tv_order_30_tip, 31);
        sViewsWithIds.put(R.id.tv_order_30_money, 32);
        sViewsWithIds.put(R.id.view_divider_group_1, 33);
        sViewsWithIds.put(R.id.tv_order_7_tip, 34);
        sViewsWithIds.put(R.id.tv_order_7_money, 35);
        sViewsWithIds.put(R.id.view_divider_group_2, 36);
        sViewsWithIds.put(R.id.tv_order_yesterday_tip, 37);
        sViewsWithIds.put(R.id.tv_order_yesterday_money, 38);
    }

    /**
     * Dirty bits: 0x1 means the handler changed and 0x4 means rebind everything. 0x2 is never set
     * in this class. The field starts at -1 (all bits set), but the constructor's invalidateAll
     * replaces that with 0x4 before any pass runs.
     */
    private long mDirtyFlags = -1;
    /**
     * Root of the layout, taken from slot 0 of the bindings array. Apart from clearing its tag,
     * nothing here binds to it.
     */
    @NonNull
    private final NestedScrollView scrollView;

    /**
     * The single ClickListener, created on the first pass that has a handler and reused afterwards
     * with only its handler swapped.
     */
    private ClickListener mOldListener;

    /**
     * mapBindings fills a 39-slot array, one slot per mapped view, and the private constructor
     * then casts each slot to its view type.
     */
    public AccountBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }

    /**
     * The casts must follow the base constructor's parameter order; a slot holding a view of
     * another type throws ClassCastException here. The 0 passed up means this binding watches no
     * observable fields.
     */
    private AccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[7]
                , (ConstraintLayout) bindings[27]
                , (ImageView) bindings[1]
                , (ImageView) bindings[5]
                , (TextView) bindings[2]
                , (TextView) bindings[15]
                , (TextView) bindings[9]
                , (TextView) bindings[26]
                , (TextView) bindings[24]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[19]
                , (TextView) bindings[29]
                , (TextView) bindings[32]
                , (TextView) bindings[31]
                , (TextView) bindings[35]
                , (TextView) bindings[34]
                , (TextView) bindings[38]
                , (TextView) bindings[37]
                , (TextView) bindings[8]
                , (TextView) bindings[12]
                , (TextView) bindings[14]
                , (TextView) bindings[18]
                , (TextView) bindings[23]
                , (TextView) bindings[25]
                , (TextView) bindings[28]
                , (TextView) bindings[13]
                , (TextView) bindings[6]
                , (View) bindings[21]
                , (View) bindings[30]
                , (View) bindings[33]
                , (View) bindings[36]
                , (View) bindings[10]
                , (View) bindings[16]
                , (View) bindings[20]
                , (View) bindings[22]
                , (View) bindings[11]
                , (View) bindings[17]
        );
        // Clearing the tags removes the markers mapBindings used to locate these views.
        this.accountCashLayout.setTag(null);
        this.scrollView = (NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.accountInviteLayout.setTag(null);
        this.accountGroupLayout.setTag(null);
        this.accountOrderLayout.setTag(null);
        // Links the root view to this binding so a lookup from the view can find it.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass installs the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
            setHandler((AccountActivity.Presenter) variable);
        } else if (2 == variableId) {
            setViewModel((AccountViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable AccountActivity.Presenter handler) {
        this.mHandler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable AccountViewModel viewModel) {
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
        AccountBinding.ClickListener mHandlerOnClickAndroidViewViewOnClickListener = null;
        AccountActivity.Presenter handler = this.mHandler;
        if ((dirtyFlags & 0x5L) != 0) {
            // With a null handler the local stays null, so all four layouts below receive a null
            // listener.
            if (handler != null) {
                // read handler::onClick
                if (mOldListener == null) {
                    mHandlerOnClickAndroidViewViewOnClickListener = new ClickListener();
                    this.mOldListener = mHandlerOnClickAndroidViewViewOnClickListener;
                } else {
                    mHandlerOnClickAndroidViewViewOnClickListener = this.mOldListener;
                }
                // updateHandler returns the same instance here, because handler is known to be
                // non-null.
                mHandlerOnClickAndroidViewViewOnClickListener = mHandlerOnClickAndroidViewViewOnClickListener.updateHandler(handler);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // The same listener instance goes on all four layouts.
            this.accountCashLayout.setOnClickListener(mHandlerOnClickAndroidViewViewOnClickListener);
            this.accountInviteLayout.setOnClickListener(mHandlerOnClickAndroidViewViewOnClickListener);
            this.accountGroupLayout.setOnClickListener(mHandlerOnClickAndroidViewViewOnClickListener);
            this.accountOrderLayout.setOnClickListener(mHandlerOnClickAndroidViewViewOnClickListener);
        }
    }

    /**
     * The one instance stays installed on the views. updateHandler changes its handler in place,
     * so clicks reach whichever handler the latest pass supplied.
     */
    public static class ClickListener implements View.OnClickListener {
        private AccountActivity.Presenter mHandler;

        /**
         * Stores the handler and returns this, or returns null when given null so that the caller
         * installs no listener.
         */
        public ClickListener updateHandler(AccountActivity.Presenter value) {
            this.mHandler = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Every click goes to onClick. The handler tells the four layouts apart by the View
            // argument.
            this.mHandler.onClick(arg0);
        }
    }
}
