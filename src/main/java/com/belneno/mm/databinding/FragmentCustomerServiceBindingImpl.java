/*
 * Concrete binding for the customer service layout. After mapping nine views and clearing the tags
 * of the root and both buttons, it marks everything dirty and requests a pass. Setting the handler
 * raises bit 0x1, notifies property 1 and requests a rebind. executeBindings then wraps the
 * handler in one reused OnClickListenerImpl and attaches it to both buttons, or detaches the
 * buttons' listeners when the handler is null. Setting the view model only stores the reference.
 */
package com.belneno.mm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import com.belneno.app.R;
import com.belneno.mm.mine.service.CustomerServiceActions;
import com.belneno.mm.mine.service.CustomerServiceViewModel;

public class FragmentCustomerServiceBindingImpl extends FragmentCustomerServiceBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The six id-mapped views occupy slots 3 to 8. The root in slot 0 and the two buttons in
        // slots 1 and 2 are located through their layout tags instead.
        sViewsWithIds.put(R.id.iv_top, 3);
        sViewsWithIds.put(R.id.iv_center, 4);
        sViewsWithIds.put(R.id.view_qrcode_bg, 5);
        sViewsWithIds.put(R.id.image_wechat_code, 6);
        sViewsWithIds.put(R.id.tv_tip1, 7);
        sViewsWithIds.put(R.id.tv_tip2, 8);
    }

    @NonNull
    private final ScrollView scrollView;
    /**
     * Created on the first pass that has a non-null handler and reused afterwards; one instance
     * serves both buttons.
     */
    private OnClickListenerImpl onClickListener;
    /**
     * Bit 0x1 marks a handler change and 0x4 a full invalidation. The initial -1 sets every bit
     * until invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;

    public FragmentCustomerServiceBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentCustomerServiceBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positions decide the fields: slot 6 becomes firstImage, 4 secondImage, 3 thirdImage, 7
        // and 8 the two texts, and 5 the divider.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[5]
        );
        // The buttons were located through their layout tags, which are cleared once the views are
        // held in fields.
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Id 1 routes to setHandler and id 2 to the view model setter. Any other id returns false,
        // telling the caller this layout has no such variable.
        if (1 == variableId) {
            setHandler((CustomerServiceActions.ClickHandler) variable);
        }
        else if (2 == variableId) {
            setCustomerServiceViewModel((CustomerServiceViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCustomerServiceViewModel(@Nullable CustomerServiceViewModel CustomerServiceViewModel) {
        this.customerServiceViewModel = CustomerServiceViewModel;
    }
    @Override
    public void setHandler(@Nullable CustomerServiceActions.ClickHandler Handler) {
        this.handler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The property id matches the variable id accepted in setVariable. Observers of this
        // binding are told before the scheduled rebind actually runs.
        notifyPropertyChanged(1);
        // Schedules executeBindings instead of running it now, so several setter calls before the
        // next pass collapse into one.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CustomerServiceActions.ClickHandler handler = this.handler;
        OnClickListenerImpl handlerOnClickListener = null;

        // 0x5 combines the handler bit 0x1 and the full-invalidation bit 0x4. After setHandler the
        // flags are 0x1, and 0x1 & 0x5 = 1, so the listener is rebuilt. A pass with neither bit
        // leaves the buttons' existing listeners in place.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null handler, handlerOnClickListener stays null, and the calls below
                // remove any listener set in an earlier pass.
                if (handler != null) {
                    // read handler == null ? null : handler::onClick
                    handlerOnClickListener = (((onClickListener == null) ? (onClickListener = new OnClickListenerImpl()) : onClickListener).setValue(handler));
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Both buttons get the same listener, so the handler can only tell them apart by the
            // View passed to onClick.
            this.firstButton.setOnClickListener(handlerOnClickListener);
            this.secondButton.setOnClickListener(handlerOnClickListener);
        }
    }
    /**
     * Forwards a View click to the stored handler. setValue returns null for a null handler, so
     * its result can go straight into setOnClickListener.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.belneno.mm.mine.service.CustomerServiceActions.ClickHandler value;
        public OnClickListenerImpl setValue(com.belneno.mm.mine.service.CustomerServiceActions.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is not null-checked here. The binding attaches this instance only after
            // setValue has returned it, which happens only for a non-null handler.
            this.value.onClick(arg0);
        }
    }
}
