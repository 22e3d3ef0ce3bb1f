/*
 * Wires the fragment_phone_bind views to a PhoneBindFragment.Presenter through one shared click
 * listener. The dirty flags use 0x1 for the presenter and 0x4 for rebind all. setPresenter sets
 * its bit and requests a rebind. executeBindings takes and clears the bits under the instance lock
 * and, when either bit is set, reattaches the listener to the button, the avatar image and two
 * text views. The LoginViewModel is stored but not bound, and no observable field is registered.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import com.belneno.app.R;
import com.belneno.mm.login.LoginViewModel;
import com.belneno.mm.login.PhoneBindFragment;

public class PhoneBindFragmentBindingImpl extends PhoneBindFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();


    static {
        // Maps view ids to the slots mapBindings fills, and the constructor casts each slot by
        // position; e.g. tv_login_title goes to slot 5 and becomes countdownText, and view_code
        // goes to slot 10 and becomes codeDivider. Slots 1 to 4 are the views whose tags the
        // constructor clears.
        sViewsWithIds.put(R.id.tv_login_title, 5);
        sViewsWithIds.put(R.id.tv_login_subtitle, 6);
        sViewsWithIds.put(R.id.view_phone, 7);
        sViewsWithIds.put(R.id.iv_phone_icon, 8);
        sViewsWithIds.put(2131230954, 9);
        sViewsWithIds.put(R.id.view_code, 10);
        sViewsWithIds.put(2131230953, 11);
    }

    /**
     * Cached across passes and repointed at the current presenter, so rebinding does not allocate
     * a new listener.
     */
    private PhoneBindClickListener mPresenterOnClickAndroidViewViewOnClickListener;

    // Views
    @NonNull
    private final ScrollView scrollRoot;

    // 0x1: presenter, 0x4: rebind all
    private long dirtyFlags = -1L;

    public PhoneBindFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root in slot 0 plus eleven views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includedLayouts, sViewsWithIds));
    }

    private PhoneBindFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[4]
                , (android.widget.EditText) bindings[11]
                , (android.widget.EditText) bindings[9]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.view.View) bindings[7]
                , (android.view.View) bindings[10]
        );
        // Clears the tags of the slot 1 to 4 views and of the root once they are mapped, then
        // stores this binding on the root view.
        loginButton.setTag(null);
        avatarView.setTag(null);
        scrollRoot = (android.widget.ScrollView) bindings[0];
        scrollRoot.setTag(null);
        subtitleText.setTag(null);
        agreementText.setTag(null);
        setRootTag(root);
        // Sets the rebind-all bit so the first pass attaches listeners before any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls in mask 0x5, so this bit alone triggers every binding step.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending; only executeBindings clears them.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the presenter and id 2 the model; any other id returns false.
        if (1 == variableId) {
            setPresenter((PhoneBindFragment.Presenter) variable);
        }
        else if (2 == variableId) {
            setLoginViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable PhoneBindFragment.Presenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // 0x1 is in mask 0x5, so the next pass rebuilds and reattaches the listener.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLoginViewModel(@Nullable LoginViewModel loginViewModel) {
        // Stores only: no bit is set, no property change is announced, and no rebind is requested.
        this.loginViewModel = loginViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The snapshot is taken and cleared under the lock, so a presenter set during the pass
            // sets a fresh bit for the next one.
            this.dirtyFlags = 0;
        }
        android.view.View.OnClickListener presenterOnClickAndroidViewViewOnClickListener = null;
        PhoneBindFragment.Presenter presenter = this.presenter;

        // Mask 0x5 is presenter (0x1) or rebind all (0x4). A null presenter leaves the local null.
        if ((dirtyFlags & 0x5L) != 0) {
                if (presenter != null) {
                    // read presenter::onClick
                    presenterOnClickAndroidViewViewOnClickListener = (((mPresenterOnClickAndroidViewViewOnClickListener == null) ? (mPresenterOnClickAndroidViewViewOnClickListener = new PhoneBindClickListener()) : mPresenterOnClickAndroidViewViewOnClickListener).withPresenter(presenter));
                }
        }
        // Same mask as above, so the four views always get the listener just computed; with a null
        // presenter that listener is null and their click handling is removed.
        if ((dirtyFlags & 0x5L) != 0) {
            this.loginButton.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
            this.avatarView.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
            this.subtitleText.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
            this.agreementText.setOnClickListener(presenterOnClickAndroidViewViewOnClickListener);
        }
    }

    /**
     * Forwards every click to the current presenter; withPresenter returns null for a null
     * presenter, so the result can go straight to setOnClickListener.
     */
    public static class PhoneBindClickListener implements android.view.View.OnClickListener{
        private PhoneBindFragment.Presenter value;
        public PhoneBindClickListener withPresenter(PhoneBindFragment.Presenter presenter) {
            this.value = presenter;
            return presenter == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Only reached from views given this instance, which happens only after a non-null
            // presenter was stored in value.
            this.value.onClick(arg0);
        }
    }
}
