/*
 * Concrete binding for the login layout that puts one click listener on loginButton, phoneIcon,
 * subtitleText and agreementText, forwarding clicks to a LoginHandler. setHandler sets a dirty bit
 * and asks for a rebind. executeBindings takes and clears the bits under the lock, and installs
 * the listener only when the handler bit or the full-rebind bit is set. The view model is stored
 * but read by no binding.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.login.LoginFragment.LoginHandler;
import com.belneno.mm.login.LoginViewModel;

public class LoginFormBinding extends LoginBinding  {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 5 to 12 are found by id. Slots 0 to 4 are found through their layout tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.view, 5);
        sViewsWithIds.put(R.id.tv_login_title, 6);
        sViewsWithIds.put(R.id.tv_login_subtitle, 7);
        sViewsWithIds.put(R.id.view_phone, 8);
        sViewsWithIds.put(R.id.iv_phone_icon, 9);
        sViewsWithIds.put(R.id.tv_login_country_code, 10);
        sViewsWithIds.put(R.id.view_code, 11);
        sViewsWithIds.put(R.id.tv_login_send, 12);
    }

    /**
     * Dirty bits: 0x1 means the handler changed and 0x4 means rebind everything. 0x2 is never set
     * here. The constructor's invalidateAll replaces the starting -1 with 0x4.
     */
    private long mDirtyFlags = -1;
    /**
     * Root layout from slot 0. Beyond clearing its tag, it takes no binding.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * The single listener, created on the first pass that has a handler and reused afterwards.
     */
    private ClickListener mOldListener;

    public LoginFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 13-slot array before the private constructor casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private LoginFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the base constructor's parameter order; a slot holding a view of
        // another type throws ClassCastException. The 0 means no observable fields are watched.
        super(bindingComponent, root, 0
                , (Button) bindings[3]
                , (EditText) bindings[12]
                , (EditText) bindings[10]
                , (ImageView) bindings[1]
                , (TextView) bindings[9]
                , (TextView) bindings[2]
                , (TextView) bindings[7]
                , (TextView) bindings[6]
                , (TextView) bindings[4]
                , (View) bindings[5]
                , (View) bindings[11]
                , (View) bindings[8]
        );
        // Clears the tags that mapBindings used to locate these views.
        this.loginButton.setTag(null);
        this.phoneIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.agreementText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 on its own passes the 0x5 mask, so the first pass installs the listener.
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
            setHandler((LoginHandler) variable);
        } else if (2 == variableId) {
            setViewModel((LoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable LoginHandler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel viewModel) {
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
        LoginFormBinding.ClickListener mHandlerOnClickAndroidViewViewOnClickListener = null;
        LoginHandler Handler = this.mHandler;
        if ((dirtyFlags & 0x5L) != 0) {
            // A null handler leaves the local null, and the four views receive a null listener.
            if (Handler != null) {
                // read Handler::onClick
                if (mOldListener == null) {
                    mHandlerOnClickAndroidViewViewOnClickListener = new ClickListener();
                    this.mOldListener = mHandlerOnClickAndroidViewViewOnClickListener;
                } else {
                    mHandlerOnClickAndroidViewViewOnClickListener = this.mOldListener;
                }
                mHandlerOnClickAndroidViewViewOnClickListener = mHandlerOnClickAndroidViewViewOnClickListener.updateHandler(Handler);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // The same listener instance goes on all four views.
            this.loginButton.setOnClickListener(mHandlerOnClickAndroidViewViewOnClickListener);
            this.phoneIcon.setOnClickListener(mHandlerOnClickAndroidViewViewOnClickListener);
            this.subtitleText.setOnClickListener(mHandlerOnClickAndroidViewViewOnClickListener);
            this.agreementText.setOnClickListener(mHandlerOnClickAndroidViewViewOnClickListener);
        }
    }

    /**
     * Stays installed on the views; updateHandler swaps its handler in place.
     */
    public static class ClickListener implements View.OnClickListener {
        private LoginHandler mHandler;

        /**
         * Returns this, or null for a null handler so that the caller installs no listener.
         */
        public LoginFormBinding.ClickListener updateHandler(LoginHandler value) {
            this.mHandler = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.mHandler.onClick(arg0);
        }
    }
}
