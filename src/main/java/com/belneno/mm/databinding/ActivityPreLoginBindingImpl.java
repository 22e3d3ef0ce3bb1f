/*
 * Implements the pre-login binding: every view is found through its layout tag, and the four
 * buttons are kept wired to the click handler's onClick5. Setters and invalidateAll mark bits in
 * dirtyFlags and request a rebind. executeBindings takes and clears those bits and reattaches
 * listeners when bit 0x1 or bit 0x4 is set. One cached OnClickListenerImpl is shared by all four
 * buttons, and the view model is stored but read by no view.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.widgets.DrawableLeftCenterTextView;
import com.belneno.mm.login.LoginViewModel;
import com.belneno.mm.login.WxLoginActivity;

public class ActivityPreLoginBindingImpl extends ActivityPreLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null means no view is found by id, so mapBindings relies on layout tags for all five
        // slots.
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    private OnClickListenerImpl clickListener;

    // System flags used for coordinating during bindings
    private long dirtyFlags = -1L;

    public ActivityPreLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: slot 0 is the LinearLayout root and slots 1 to 4 are the buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityPreLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot numbers: slot 1 is tvWxLogin, 2 is tvLogin, 3 is tvForget and
        // 4 is tvRegister.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (DrawableLeftCenterTextView) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tags used to find these views, so the tag is free for other code.
        this.rootLayout.setTag(null);
        this.tvLogin.setTag(null);
        this.tvRegister.setTag(null);
        this.tvForget.setTag(null);
        this.tvWxLogin.setTag(null);
        // Tags the root so that later lookups from the view return this binding.
        setRootTag(root);
        // Bit 0x4 makes sure the first pass sets the listeners, whether or not a handler exists.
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
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 selects the click handler and id 2 the view model; any other id returns false.
        if (1 == variableId) {
            setPresenter((WxLoginActivity.ClickHandler) variable);
        }
        else if (2 == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable WxLoginActivity.ClickHandler Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // 0x1 & 0x5 is nonzero, so the next pass reassigns all four listeners.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        // Only stores the reference; no bit is set and no rebind is requested.
        this.viewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing together under the lock keeps a bit set by a concurrent setter for
        // the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        WxLoginActivity.ClickHandler Presenter = this.presenter;
        OnClickListenerImpl PresenterOnClickAndroidViewViewOnClickListener = null;

        // Without a handler the local stays null, and the buttons receive a null listener in the
        // next step.
        if (((dirtyFlags & 0x5L) != 0) && (Presenter != null)) {
                PresenterOnClickAndroidViewViewOnClickListener = clickListener;
                if (PresenterOnClickAndroidViewViewOnClickListener == null) {
                    PresenterOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    clickListener = PresenterOnClickAndroidViewViewOnClickListener;
                }
                // Reuses the cached listener, now pointing at this handler.
                PresenterOnClickAndroidViewViewOnClickListener = PresenterOnClickAndroidViewViewOnClickListener.withPresenter(Presenter);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.tvLogin.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
            this.tvRegister.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
            this.tvForget.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
            this.tvWxLogin.setOnClickListener(PresenterOnClickAndroidViewViewOnClickListener);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Routes every click to onClick5 on the stored handler, passing along the clicked view.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private WxLoginActivity.ClickHandler Presenter;
        public OnClickListenerImpl withPresenter(WxLoginActivity.ClickHandler Presenter) {
            this.Presenter = Presenter;
            // A null handler gives null, which clears the buttons' listeners.
            return (Presenter == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            Presenter.onClick5(arg0);
        }
    }
}
