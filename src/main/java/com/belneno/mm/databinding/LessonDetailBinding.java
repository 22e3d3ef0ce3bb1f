/*
 * Binds the lesson detail layout to a LessonHandler and a LessonViewModel. One shared click
 * listener goes on ivCover, ivAvatar, tvSubtitle and tvCount, and tvCount shows the view model's
 * observable keyword. The setters and the keyword's change callback set dirty bits and ask for a
 * rebind. executeBindings takes and clears the bits, then updates only the parts whose masks
 * match. The keyword is watched through observable-field slot 0, which is re-registered on each
 * pass that covers the view model.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.lesson.LessonViewModel;
import com.belneno.mm.lesson.LessonListFragment.LessonHandler;
import com.belneno.mm.views.ScrollBigImageView;

public class LessonDetailBinding extends FragmentLessonListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 5 to 7 are views found by id. Slots 0 to 4 are found through their layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.line1, 5);
        sViewsWithIds.put(2131231342, 6);
        sViewsWithIds.put(R.id.tv_award, 7);
    }

    /**
     * Dirty bits: 0x1 keyword content changed, 0x2 handler changed, 0x4 view model changed, 0x8
     * rebind everything.
     */
    private long mDirtyFlags = -1;
    /**
     * Cached listener reused across passes. executeBindings declares a local with the same name,
     * so there the cache is reached only as this.mLessonClickListener.
     */
    private LessonDetailBinding.ClickListener mLessonClickListener;

    public LessonDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private LessonDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 passed up reserves one observable-field slot, which holds viewModel.keyword.
        super(bindingComponent, root, 1
                , (ImageView) bindings[4]
                , (ImageView) bindings[1]
                , (RecyclerView) bindings[6]
                , (ConstraintLayout) bindings[0]
                , (ScrollBigImageView) bindings[5]
                , (TextView) bindings[7]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        this.ivCover.setTag(null);
        this.ivAvatar.setTag(null);
        this.rootLayout.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvCount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 on its own satisfies both the 0xa and 0xd masks, so the next pass does all its
            // work.
            mDirtyFlags = 0x8L;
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
            setHandler((LessonHandler) variable);
        } else if (2 == variableId) {
            setViewModel((LessonViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable LessonHandler handler) {
        this.handler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable LessonViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelKeyword((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * ObservableField.set reports its change with property id 0. That sets 0x1 and returns true,
     * so the base class schedules a rebind. Other property ids return false.
     */
    private boolean onChangeViewModelKeyword(ObservableField<String> viewModelKeyword, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LessonHandler handler = this.handler;
        String viewModelKeywordGet = null;
        LessonDetailBinding.ClickListener mLessonClickListener = null;
        LessonViewModel viewModel = this.viewModel;
        ObservableField<String> viewModelKeyword = null;

        if ((dirtyFlags & 0xaL) != 0) {

            // A null handler leaves the local null, and the four views then receive a null
            // listener.
            if (handler != null) {
                // read handler::onClick
                if (this.mLessonClickListener == null) {
                    mLessonClickListener = new LessonDetailBinding.ClickListener();
                    this.mLessonClickListener = mLessonClickListener;
                } else {
                    mLessonClickListener = this.mLessonClickListener;
                }
                mLessonClickListener = mLessonClickListener.updateLesson(handler);
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {


            // With no view model, both the keyword and its value stay null, and tvCount is given
            // null text.
            if (viewModel != null) {
                // read viewModel.keyword
                viewModelKeyword = viewModel.keyword;
            }
            // This runs even when viewModelKeyword is null, so clearing the view model also drops
            // the old registration.
            updateRegistration(0, viewModelKeyword);


            if (viewModelKeyword != null) {
                // read viewModel.keyword.get()
                viewModelKeywordGet = viewModelKeyword.get();
            }
        }
        // batch finished
        if ((dirtyFlags & 0xaL) != 0) {

            // The same listener instance goes on all four views.
            this.ivCover.setOnClickListener(mLessonClickListener);
            this.ivAvatar.setOnClickListener(mLessonClickListener);
            this.tvSubtitle.setOnClickListener(mLessonClickListener);
            this.tvCount.setOnClickListener(mLessonClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Depends only on the 0xd bits, so a handler-only change never resets the text.
            TextViewBindingAdapter.setText(this.tvCount, viewModelKeywordGet);
        }
    }

    /**
     * Installed once and then kept; updateLesson swaps its handler in place on later passes.
     */
    public static class ClickListener implements View.OnClickListener {
        private LessonHandler mLesson;

        /**
         * Returns this, or null for a null handler so that the caller installs no listener.
         */
        public LessonDetailBinding.ClickListener updateLesson(LessonHandler value) {
            this.mLesson = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.mLesson.onClick(arg0);
        }
    }
}
