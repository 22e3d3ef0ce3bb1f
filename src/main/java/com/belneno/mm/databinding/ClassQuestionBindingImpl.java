/*
 * Fills the question binding. The constructor maps nine views, clears the tags on btnNext and
 * rootLayout, and requests a full rebind. setItem stores the ClassQuestionItem, sets bit 1 and
 * asks for a rebind. executeBindings reads and clears the flags under the lock and, when bit 1 or
 * 4 was set, gives both views one shared listener that forwards each click and its view to the
 * item.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belneno.app.R;
import com.belneno.mm.clazz.ClassQuestionFragment.ClassQuestionItem;
import com.belneno.mm.login.LoginViewModel;

public class ClassQuestionBindingImpl extends ClassQuestionBinding {
    // 1: item changed, 4: everything invalidated
    private long mDirtyFlags;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 2 to 8 of the bindings array; slots 0 and 1 are taken from the tagged
     * root and button.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private OnClickListenerImpl mItemOnClickAndroidViewViewOnClickListener;

    public ClassQuestionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots, indices 0 to 8: for example, bindings[1] is btnNext and bindings[4] is
        // guideLine.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ClassQuestionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[1], (CheckBox) bindings[6], (CheckBox) bindings[5], (CheckBox) bindings[7], (CheckBox) bindings[8], (ConstraintLayout) bindings[0], (Guideline) bindings[4], (ImageView) bindings[3], (ImageView) bindings[2]);
        // Every bit is set here, then invalidateAll() narrows the flags to 4.
        this.mDirtyFlags = -1;
        this.btnNext.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True after construction or any setItem, until the next executeBindings clears the
            // flags.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 maps to setItem and id 2 to setViewModel. Other ids give false so the caller knows
        // the variable does not exist here.
        if (1 == variableId) {
            setItem((ClassQuestionItem) variable);
        } else if (2 == variableId) {
            setViewModel((LoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable ClassQuestionItem item) {
        // The field is assigned outside the lock; only the dirty bit is guarded.
        // notifyPropertyChanged(1) and requestRebind follow, so observers and the views both catch
        // up.
        this.mItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel viewModel) {
        // Only the reference is kept; nothing is marked dirty and executeBindings does not use it.
        this.mViewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing the flags in one lock means a setItem arriving after this line
            // sets bit 1 again and gets its own pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        OnClickListenerImpl itemOnClickAndroidViewViewOnClickListener = null;
        ClassQuestionItem classQuestionItem = this.mItem;
        // Mask 5 selects bits 1 and 4. After setItem the flags are 1 (1 & 5 = 1), and after
        // invalidateAll they are 4 (4 & 5 = 4), so the listener is rebuilt in both cases.
        if ((dirtyFlags & 5) != 0 && classQuestionItem != null) {
            OnClickListenerImpl onClickListenerImpl;
            if (this.mItemOnClickAndroidViewViewOnClickListener == null) {
                onClickListenerImpl = new OnClickListenerImpl();
                this.mItemOnClickAndroidViewViewOnClickListener = onClickListenerImpl;
            } else {
                onClickListenerImpl = this.mItemOnClickAndroidViewViewOnClickListener;
            }
            itemOnClickAndroidViewViewOnClickListener = onClickListenerImpl.setValue(classQuestionItem);
        }
        // A null item leaves the local null, so both views have their click listener removed.
        if ((dirtyFlags & 5) != 0) {
            this.btnNext.setOnClickListener(itemOnClickAndroidViewViewOnClickListener);
            this.rootLayout.setOnClickListener(itemOnClickAndroidViewViewOnClickListener);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_class_q_line, 2);
        sViewsWithIds.put(2131231086, 3);
        sViewsWithIds.put(R.id.guideLine, 4);
        sViewsWithIds.put(2131230861, 5);
        sViewsWithIds.put(2131230860, 6);
        sViewsWithIds.put(2131230862, 7);
        sViewsWithIds.put(2131230863, 8);
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private ClassQuestionItem value;

        public OnClickListenerImpl setValue(ClassQuestionItem value) {
            this.value = value;
            // Returns null for a null item so that no listener is installed with nothing to call.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            value.onClick(arg0);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
