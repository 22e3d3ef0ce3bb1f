/*
 * Routes clicks on five views of the address screen to an AddressHandler: addressCodeLabel, the
 * save, delete and select buttons, and addressTip. All five share one OnClickListenerImpl that
 * forwards each click to the handler. setHandler sets flag 0x1 and requests a rebind.
 * executeBindings copies and clears the flags, and when the handler or full-refresh bit is set it
 * installs the shared listener on all five views, or null if there is no handler. setViewModel
 * only stores the model, and no view here reads from it.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.mine.address.AddressViewModel;
import com.belneno.mm.mine.address.handler.AddressHandler;

public class FragmentAddressBindingImpl extends FragmentAddressBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only id-mapped views are listed; slots 1 to 5 hold the five click targets, which
        // mapBindings finds through their binding tags.
        sViewsWithIds.put(R.id.address_material_rv_wrap, 6);
        sViewsWithIds.put(R.id.address_material_rv, 7);
        sViewsWithIds.put(R.id.address_title, 8);
        sViewsWithIds.put(R.id.address_name, 9);
        sViewsWithIds.put(R.id.address_mobile, 10);
        sViewsWithIds.put(R.id.address_code_wrap, 11);
        sViewsWithIds.put(R.id.address_code, 12);
        sViewsWithIds.put(R.id.address_address, 13);
    }
    @NonNull
    private final ScrollView rootLayout;
    private OnClickListenerImpl clickListener;

    public FragmentAddressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: the root in 0, the five tagged click targets in 1 to 5, and the eight
        // id-mapped views in 6 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentAddressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0: nothing observable is registered, so onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (EditText) bindings[13]
            , (EditText) bindings[12]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[11]
            , (RecyclerView) bindings[7]
            , (LinearLayout) bindings[6]
            , (EditText) bindings[10]
            , (EditText) bindings[9]
            , (TextView) bindings[8]
            , (Button) bindings[5]
            , (Button) bindings[1]
            , (Button) bindings[2]
            , (TextView) bindings[4]
            );
        // Clears the tags that located the tagged views during mapping, now that they are held in
        // fields.
        this.addressCodeLabel.setTag(null);
        this.addressSaveButton.setTag(null);
        this.addressDeleteButton.setTag(null);
        this.addressSelectButton.setTag(null);
        this.rootLayout = (ScrollView) bindings[0];
        this.rootLayout.setTag(null);
        this.addressTip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit; it falls inside the 0x5 mask, so the first pass
                // installs the listeners.
                mDirtyFlags = 0x4L;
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
        // 1 is the id of the handler variable, 2 the id of the viewModel variable
        if (1 == variableId) {
            setHandler((AddressHandler) variable);
        }
        else if (2 == variableId) {
            setViewModel((AddressViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable AddressHandler handler) {
        this.handler = handler;
        synchronized(this) {
            // Flag 0x1 makes the next pass reapply the listeners for the new handler.
            mDirtyFlags |= 0x1L;
        }
        // Id 1 is the same handler id that setVariable accepts; notifying it lets observers of
        // this binding react.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable AddressViewModel ViewModel) {
        // Only the field changes. Flag 0x2 is not set here and is outside the 0x5 mask, so a new
        // model triggers no rebind.
        this.viewModel = ViewModel;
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
        AddressHandler handler = this.handler;

        // 0x5 = handler (0x1) | full refresh (0x4). For example, setHandler after the first pass
        // leaves dirtyFlags at 0x1; 0x1 & 0x5 is nonzero, so the listeners are reapplied.
        if ((dirtyFlags & 0x5L) != 0) {
            View.OnClickListener handlerOnClickListener = null;
            // the listener is reused and only exists while a handler is set
            handlerOnClickListener = (((handler != null) ? (((clickListener == null) ? (clickListener = new OnClickListenerImpl()) : clickListener).setPresenter(handler)) : null));
            // The same listener instance is set on all five views, so the handler must tell them
            // apart by the View passed to onClick.
            this.addressCodeLabel.setOnClickListener(handlerOnClickListener);
            this.addressSaveButton.setOnClickListener(handlerOnClickListener);
            this.addressDeleteButton.setOnClickListener(handlerOnClickListener);
            this.addressSelectButton.setOnClickListener(handlerOnClickListener);
            this.addressTip.setOnClickListener(handlerOnClickListener);
        }
    }
    public static class OnClickListenerImpl implements View.OnClickListener{
        private AddressHandler value;
        /**
         * Returns this only for a non-null handler, which lets the binding expression yield a null
         * listener when the handler is null. The instance stays cached and is reused with the next
         * handler.
         */
        public OnClickListenerImpl setPresenter(AddressHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            // Forwards the clicked view unchanged to the current handler.
            this.value.onClick(view); 
        }
    }
    /**
     * All bits start set; the constructor's invalidateAll replaces them with 0x4 before the first
     * pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
