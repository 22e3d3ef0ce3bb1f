/*
 * Maps fourteen ids to slots 1 to 14. The first ten go to the superclass fields, and the last four
 * are click targets kept as private fields. A binding pass wires one shared listener that forwards
 * to the presenter onto six views. setPresenter sets bit 0x1 and invalidateAll sets 0x2, and
 * executeBindings clears both under the lock. The view model is only stored.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.mine.baby.BabyEditFragment;
import com.belneno.mm.mine.baby.BabyViewModel;
import com.shehuan.niv.NiceImageView;

/**
 * Clicks on btn_confirm, baby_boy_wrap, baby_girl_wrap, view_baby_parent, view_baby_birthday,
 * img_upload_btn go to the presenter; the view model is only stored.
 */
public class FragmentBabyEditBindingImpl extends FragmentBabyEditBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 10 follow the superclass constructor order. Slots 11 to 14 are read only by
        // this class.
        sViewsWithIds.put(R.id.img_baby_head, 1);
        sViewsWithIds.put(R.id.img_baby_boy, 2);
        sViewsWithIds.put(R.id.img_baby_girl, 3);
        sViewsWithIds.put(R.id.et_baby_name, 4);
        sViewsWithIds.put(R.id.tv_baby_birthday, 5);
        sViewsWithIds.put(R.id.tv_baby_boy, 6);
        sViewsWithIds.put(R.id.tv_baby_girl, 7);
        sViewsWithIds.put(R.id.tv_baby_parent, 8);
        sViewsWithIds.put(R.id.view_baby_parent, 9);
        sViewsWithIds.put(R.id.btn_confirm, 10);
        sViewsWithIds.put(R.id.baby_boy_wrap, 11);
        sViewsWithIds.put(R.id.baby_girl_wrap, 12);
        sViewsWithIds.put(R.id.view_baby_birthday, 13);
        sViewsWithIds.put(R.id.img_upload_btn, 14);
    }
    @NonNull
    private final View babyBoyWrap;
    @NonNull
    private final View babyGirlWrap;
    @NonNull
    private final View viewBabyBirthday;
    @NonNull
    private final View imgUploadBtn;
    private OnClickListenerImpl mPresenterOnClick;
    // 0x1L: presenter, 0x2L: everything invalidated
    private long mDirtyFlags = -1;

    public FragmentBabyEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 15 is the root plus fourteen ids. It has to grow with sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private FragmentBabyEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (NiceImageView) bindings[2], (NiceImageView) bindings[3], (EditText) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (View) bindings[9], (View) bindings[10]);
        // These four views exist only to take clicks, so they are kept here rather than exposed.
        this.babyBoyWrap = (View) bindings[11];
        this.babyGirlWrap = (View) bindings[12];
        this.viewBabyBirthday = (View) bindings[13];
        this.imgUploadBtn = (View) bindings[14];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // invalidateAll sets 0x2 and schedules the first pass, so the listeners are applied once
        // even without a presenter.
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
        // Ids 1 and 2 are accepted, and any other id returns false.
        if (1 == variableId) {
            setPresenter((BabyEditFragment.Presenter) variable);
            return true;
        }
        if (2 == variableId) {
            setViewModel((BabyViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable BabyViewModel viewModel) {
        // Only stores the value: no view depends on it.
        this.mViewModel = viewModel;
    }

    @Override
    public void setPresenter(@Nullable BabyEditFragment.Presenter presenter) {
        this.mPresenter = presenter;
        // This lock pairs with executeBindings, so a flag set during a pass is not lost.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of the presenter property are told that it changed before the rebind is
        // scheduled.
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
        // After only setPresenter the flags are 0x1, and after invalidateAll they are 0x2. Either
        // passes the 0x3 mask, so all six listeners are reapplied.
        if ((dirtyFlags & 0x3L) != 0) {
            // a null presenter removes the listeners
            OnClickListenerImpl listener = null;
            if (mPresenter != null) {
                // The listener is created once and reused. A new presenter only replaces its
                // value.
                if (mPresenterOnClick == null) {
                    mPresenterOnClick = new OnClickListenerImpl();
                }
                listener = mPresenterOnClick.setValue(mPresenter);
            }
            // btnConfirm and viewBabyParent are superclass fields, and the other four targets are
            // this class's private views.
            this.btnConfirm.setOnClickListener(listener);
            this.babyBoyWrap.setOnClickListener(listener);
            this.babyGirlWrap.setOnClickListener(listener);
            this.viewBabyParent.setOnClickListener(listener);
            this.viewBabyBirthday.setOnClickListener(listener);
            this.imgUploadBtn.setOnClickListener(listener);
        }
    }

    /**
     * Each click goes to the presenter's onClick with the clicked view. The presenter has to tell
     * the six views apart itself.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private BabyEditFragment.Presenter value;

        public OnClickListenerImpl setValue(BabyEditFragment.Presenter value) {
            this.value = value;
            // Returning null for a null presenter means the views get no listener at all, rather
            // than one holding nothing.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            value.onClick(arg0);
        }
    }
}
