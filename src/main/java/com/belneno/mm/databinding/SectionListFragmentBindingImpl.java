/*
 * Keeps the section list screen's views in step with a presenter and a SectionViewModel by
 * tracking changes in a bit mask. It then applies only the affected updates in executeBindings.
 * Setters and observable-field callbacks set bits in mDirtyFlags under the object's lock and
 * request a rebind. executeBindings later takes and clears the mask and installs one shared click
 * listener on seven views when the presenter changes. It also sets the visibility of subtitleText
 * and actionText from the view model's two ObservableField<Integer> values. The registrations it
 * makes send later field changes back through onFieldChange, which sets bits again.
 */
package com.belneno.mm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.section.SectionListFragment;
import com.belneno.mm.section.SectionViewModel;
import com.belneno.mm.views.ScrollBigImageView;

public class SectionListFragmentBindingImpl extends SectionListFragmentBinding  {

    /**
     * No included layouts, so mapBindings has nothing extra to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view resource ids to slots 8–13 of the array mapBindings fills; slots 0–7 are the views
     * whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.big_image_view, 8);
        sViewsWithIds.put(R.id.recycler_view, 9);
        sViewsWithIds.put(R.id.iv_hand_tip, 10);
        sViewsWithIds.put(R.id.frame_container, 11);
        sViewsWithIds.put(R.id.iv_left, 12);
        sViewsWithIds.put(R.id.iv_right, 13);
    }
    /**
     * One SectionClickListener reused across passes: created on first need, afterwards only
     * retargeted with setValue.
     */
    private SectionClickListener mListener;

    /**
     * mapBindings walks the root view and fills a 14-slot array, one more than the highest slot
     * index 13 used below.
     */
    public SectionListFragmentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type of its superclass parameter. The 2 reserves observer slots 0
     * and 1, which updateRegistration uses for appreciateVisibility and toolsVisibility.
     */
    private SectionListFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (FrameLayout) bindings[11]
            , (ImageView) bindings[1]
            , (ImageView) bindings[10]
            , (ImageView) bindings[12]
            , (ImageView) bindings[13]
            , (RecyclerView) bindings[9]
            , (ConstraintLayout) bindings[0]
            , (ScrollBigImageView) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            );
        // Slots 0–7 were located by their view tags; clearing them after lookup frees the tag
        // property of those eight views.
        this.topImage.setTag(null);
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.countText.setTag(null);
        this.dateText.setTag(null);
        this.statusText.setTag(null);
        this.actionText.setTag(null);
        // Stores this binding on the root view so later lookups on the same view can find it
        // without mapping again.
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with 0x10 and schedules the first
        // full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings (0x14, 0x1b, 0x19, 0x1a) contains 0x10, so
                // one pass after this refreshes listeners and both visibilities.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one set by a setter or field callback since
            // the last pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids 1 and 2 route to the typed setters through an unchecked cast, so an object of the wrong
     * type throws ClassCastException; any other id changes nothing and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
          if (1 == variableId) {
            setSectionListener((com.belneno.mm.section.SectionListFragment.Presenter) variable);
        }
        else if (2 == variableId) {
            setViewModel((com.belneno.mm.section.SectionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x4 reaches only the listener mask 0x14. Repeated calls before a pass merge into the
     * same bit, and the pass reads the latest presenter.
     */
    @Override
    public void setSectionListener(@Nullable SectionListFragment.Presenter sectionListener) {
        this.mSectionListener = sectionListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Bit 0x8 is in masks 0x19 and 0x1a but not 0x14, so a new view model re-reads and
     * re-registers both observable fields while the click listeners stay as they are.
     */
    @Override
    public void setViewModel(@Nullable SectionViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration: 0 for appreciateVisibility and 1 for
     * toolsVisibility; any other slot is ignored with false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAppreciateVisibility((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelToolsVisibility((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAppreciateVisibility(android.databinding.ObservableField<java.lang.Integer> viewModelAppreciateVisibility, int fieldId) {
        // fieldId 0 is what an ObservableField reports when its value is set; only then is bit 0x1
        // set, and returning true lets ViewDataBinding request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelToolsVisibility(android.databinding.ObservableField<java.lang.Integer> viewModelToolsVisibility, int fieldId) {
        // Bit 0x2 passes only the actionText branch: 0x2 & 0x1a is nonzero while 0x2 & 0x19 is 0.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change arriving during this pass sets fresh bits
        // and gets its own pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SectionListFragment.Presenter sectionListener = mSectionListener;
        SectionViewModel viewModel = mViewModel;
        SectionClickListener sectionListenerHandlerClickAndroidViewViewOnClickListener = null;
        android.databinding.ObservableField<java.lang.Integer> viewModelAppreciateVisibility = null;
        java.lang.Integer viewModelAppreciateVisibilityGet = null;
        int viewModelAppreciateVisibilityGetSafeUnbox = 0;
        android.databinding.ObservableField<java.lang.Integer> viewModelToolsVisibility = null;
        java.lang.Integer viewModelToolsVisibilityGet = null;
        int viewModelToolsVisibilityGetSafeUnbox = 0;

        // Runs on 0x4 or 0x10. With a null presenter the local stays null, and the seven views
        // later receive a null click listener, removing their click handling.
        if ((dirtyFlags & 0x14L) != 0) {

                if (sectionListener != null) {
                    // Returns the shared mListener retargeted at the new presenter; views that
                    // already hold that object start calling the new presenter at once.
                    sectionListenerHandlerClickAndroidViewViewOnClickListener = (((mListener == null) ? (mListener = new SectionClickListener()) : mListener).setValue(sectionListener));
                }
        }
        // 0x1b is the union of the inner masks 0x19 and 0x1a. For example, a lone toolsVisibility
        // change (0x2) passes 0x1b and 0x1a but not 0x19.
        if ((dirtyFlags & 0x1bL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        viewModelAppreciateVisibility = viewModel.appreciateVisibility;
                    }
                    // Registering even a null field removes any observer left on a previous view
                    // model's field, so that field's later changes no longer reach this binding.
                    updateRegistration(0, viewModelAppreciateVisibility);

                    if (viewModelAppreciateVisibility != null) {
                        viewModelAppreciateVisibilityGet = viewModelAppreciateVisibility.get();
                    }

                    // safeUnbox turns null into 0, which equals View.VISIBLE, so a null view model
                    // or unset field leaves subtitleText visible.
                    viewModelAppreciateVisibilityGetSafeUnbox = ViewDataBinding.safeUnbox(viewModelAppreciateVisibilityGet);
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        viewModelToolsVisibility = viewModel.toolsVisibility;
                    }
                    // Same registration step for slot 1; a null here also releases the previous
                    // field's observer.
                    updateRegistration(1, viewModelToolsVisibility);

                    if (viewModelToolsVisibility != null) {
                        viewModelToolsVisibilityGet = viewModelToolsVisibility.get();
                    }

                    viewModelToolsVisibilityGetSafeUnbox = ViewDataBinding.safeUnbox(viewModelToolsVisibilityGet);
            }
        }
        // Same 0x14 test as the first block, so the seven views always receive the listener
        // computed there, or null.
        if ((dirtyFlags & 0x14L) != 0) {

            this.topImage.setOnClickListener(sectionListenerHandlerClickAndroidViewViewOnClickListener);
            this.titleText.setOnClickListener(sectionListenerHandlerClickAndroidViewViewOnClickListener);
            this.subtitleText.setOnClickListener(sectionListenerHandlerClickAndroidViewViewOnClickListener);
            this.countText.setOnClickListener(sectionListenerHandlerClickAndroidViewViewOnClickListener);
            this.dateText.setOnClickListener(sectionListenerHandlerClickAndroidViewViewOnClickListener);
            this.statusText.setOnClickListener(sectionListenerHandlerClickAndroidViewViewOnClickListener);
            this.actionText.setOnClickListener(sectionListenerHandlerClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The unboxed Integer is passed straight to setVisibility.
            this.subtitleText.setVisibility(viewModelAppreciateVisibilityGetSafeUnbox);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.actionText.setVisibility(viewModelToolsVisibilityGetSafeUnbox);
        }
    }
    /**
     * Adapts View.OnClickListener to the presenter. setValue returns null for a null presenter,
     * and in that case executeBindings installs no listener object.
     */
    public static class SectionClickListener implements android.view.View.OnClickListener{
        private SectionListFragment.Presenter value;
        public SectionClickListener setValue(SectionListFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through unchanged, so the presenter can tell the seven views
            // apart by its argument.
            this.value.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.appreciateVisibility
        flag 1 (0x2L): viewModel.toolsVisibility
        flag 2 (0x4L): sectionListener
        flag 3 (0x8L): viewModel
    flag mapping end*/
}
