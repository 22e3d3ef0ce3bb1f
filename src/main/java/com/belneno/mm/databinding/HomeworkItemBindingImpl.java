/*
 * Concrete binding that extends FragmentHomeworkAddBinding, filling in its fields and setters. Its
 * constructor maps the hierarchy into 16 slots, passes 15 of them to the base constructor and
 * keeps slot 0 as a private root LinearLayout. It then clears tags on the root and the six
 * clickable views and calls invalidateAll. setHandler sets bit 0 and requests a rebind.
 * executeBindings takes the flags under the lock and, when bit 0 or bit 2 is set, gives the six
 * views one shared ClickListener that forwards to HomeworkAddFragment.Presenter, or clears them
 * for a null presenter.
 */
package com.belneno.mm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.homework.HomeworkAddFragment;
import com.belneno.mm.homework.HomeworkViewModel;

public class HomeworkItemBindingImpl extends FragmentHomeworkAddBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Ids map to slots 7 to 15. Slots 0 to 6 have no entry, and the constructor reads them as the
     * root LinearLayout, one ImageView and five TextViews.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.view_title_bar, 7);
        viewsWithIds.put(com.image.select.R.id.rootView, 8);
        viewsWithIds.put(R.id.first_horizontal_guide, 9);
        viewsWithIds.put(R.id.iv_title, 10);
        viewsWithIds.put(R.id.iv_title_arrow, 11);
        viewsWithIds.put(R.id.et_title, 12);
        viewsWithIds.put(R.id.recyclerView, 13);
        viewsWithIds.put(R.id.view_bottom_divider, 14);
        viewsWithIds.put(R.id.checkbox, 15);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout2;
    // variables
    private ClickListener clickListener;
    // bit 0: handler changed, bit 2: everything invalidated
    private long dirtyFlags = -1L;

    public HomeworkItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is one more than the highest slot index used, 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
    }
    private HomeworkItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are positional and must follow the base constructor's parameter order.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[15]
            , (EditText) bindings[12]
            , (ImageView) bindings[1]
            , (ImageView) bindings[10]
            , (RecyclerView) bindings[13]
            , (ConstraintLayout) bindings[8]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[11]
            , (View) bindings[14]
            , (RelativeLayout) bindings[7]
            , (View) bindings[9]
            );
        // Clears the tags that mapping used on the six clickable views and the root, so none keeps
        // a tag.
        this.firstImage.setTag(null);
        this.rootLayout2 = (LinearLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.firstText.setTag(null);
        this.secondText.setTag(null);
        this.thirdText.setTag(null);
        this.fourthText.setTag(null);
        this.fifthText.setTag(null);
        setRootTag(root);
        // Bit 2 makes the first bind set the six listeners even before setHandler is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits with 0x4, which the 0x5 mask still counts as dirty.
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
        // Id 1 selects the presenter and id 2 the HomeworkViewModel; any other id returns false.
        if (1 == variableId) {
            setHandler((HomeworkAddFragment.Presenter) variable);
        }
        else if (2 == variableId) {
            setHomeworkViewModel((HomeworkViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable HomeworkAddFragment.Presenter Handler) {
        this.handler = Handler;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Property id 1 matches the id that setVariable routes to this setter.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setHomeworkViewModel(@Nullable HomeworkViewModel HomeworkViewModel) {
        // Stores the model only. No dirty bit is set, so this call alone does not rebind any view.
        this.homeworkViewModel = HomeworkViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Zeroing under the same lock the setters use means bits set during a bind stay for
            // the next pass.
            this.dirtyFlags = 0;
        }
        ClickListener handlerOnClick = null;
        HomeworkAddFragment.Presenter handler = this.handler;

        // Example: setHandler on a fresh binding, before any bind ran, gives 0x4 | 0x1 = 0x5. Then
        // 0x5 & 0x5 = 5, so a single pass wires all six views.
        long handlerDirty = 0x5L & dirtyFlags;

        if ((handlerDirty != 0) && (handler != null)) {
            ClickListener listener;
            // The ClickListener is allocated once and reused across binds.
            if (this.clickListener == null) {
                listener = new ClickListener();
                this.clickListener = listener;
            } else {
                listener = this.clickListener;
            }
            handlerOnClick = listener.setValue(handler);
        }

        // Runs for a null handler too, which removes the listener from all six views.
        if (handlerDirty != 0) {
            this.firstImage.setOnClickListener(handlerOnClick);
            this.firstText.setOnClickListener(handlerOnClick);
            this.secondText.setOnClickListener(handlerOnClick);
            this.thirdText.setOnClickListener(handlerOnClick);
            this.fourthText.setOnClickListener(handlerOnClick);
            this.fifthText.setOnClickListener(handlerOnClick);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Listener Stub Implementations
    public static class ClickListener implements View.OnClickListener{
        private HomeworkAddFragment.Presenter value;
        public ClickListener setValue(HomeworkAddFragment.Presenter value) {
            this.value = value;
            // Returns null for a null presenter, so the views get no listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // One presenter serves all six views, and the View argument is the one that was
            // clicked.
            this.value.onClick(arg0);
        }
    }
}
