/*
 * Concrete binding for fragment_homework_detail, built on FragmentHomeworkDetailBinding. The
 * constructor maps the hierarchy into 21 slots, passes 20 of them to the base constructor and
 * keeps slot 0 as a private root LinearLayout. It then clears tags and calls invalidateAll.
 * setDetailHandler marks bit 0 and requests a rebind. executeBindings takes the flags under the
 * lock and, when bit 0 or bit 2 is set, points ivAvatar and tvTitle at one shared ClickListener
 * that forwards to the presenter, or clears them for a null presenter.
 */
package com.belneno.mm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shehuan.niv.NiceImageView;
import com.belneno.app.R;
import com.belneno.mm.homework.HomeworkViewModel;
import com.belneno.mm.homework.detail.HomeworkDetailFragment;

public class HomeworkDetailBindingImpl extends FragmentHomeworkDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Ids map to slots 3 to 20. Slots 0, 1 and 2 have no entry, and the constructor reads them as
     * the root LinearLayout, ivAvatar and tvTitle.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.view_title_bar, 3);
        viewsWithIds.put(com.image.select.R.id.rootView, 4);
        viewsWithIds.put(R.id.first_horizontal_guide, 5);
        viewsWithIds.put(R.id.iv_title, 6);
        viewsWithIds.put(R.id.iv_title_arrow, 7);
        viewsWithIds.put(R.id.iv_head_pic, 8);
        viewsWithIds.put(R.id.iv_status, 9);
        viewsWithIds.put(R.id.tv_title, 10);
        viewsWithIds.put(R.id.tv_unit, 11);
        viewsWithIds.put(R.id.recyclerView, 12);
        viewsWithIds.put(R.id.view_divider, 13);
        viewsWithIds.put(R.id.iv_cover, 14);
        viewsWithIds.put(R.id.tv_order_time, 15);
        viewsWithIds.put(R.id.tv_time, 16);
        viewsWithIds.put(R.id.ll_teacher_comment_content, 17);
        viewsWithIds.put(R.id.tv_subtitle, 18);
        viewsWithIds.put(R.id.tv_teacher_comment, 19);
        viewsWithIds.put(R.id.content_group, 20);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout3;
    // variables
    private ClickListener clickListener;
    // bit 0: handler changed, bit 2: everything invalidated
    private long dirtyFlags = -1L;

    public HomeworkDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is one more than the highest slot index used, 20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, includes, viewsWithIds));
    }
    private HomeworkDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast's slot must follow the base constructor's parameter order, because the base
        // stores the views by position.
        super(bindingComponent, root, 0
            , (Group) bindings[20]
            , (ImageView) bindings[1]
            , (NiceImageView) bindings[14]
            , (ImageView) bindings[6]
            , (NiceImageView) bindings[8]
            , (LinearLayout) bindings[17]
            , (RecyclerView) bindings[12]
            , (ConstraintLayout) bindings[4]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[2]
            , (TextView) bindings[16]
            , (TextView) bindings[15]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            , (View) bindings[13]
            , (RelativeLayout) bindings[3]
            , (View) bindings[5]
            );
        this.ivAvatar.setTag(null);
        // The base has no field for slot 0, so the root LinearLayout is kept in this private
        // field.
        this.rootLayout3 = (LinearLayout) bindings[0];
        this.rootLayout3.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Sets bit 2 so the first bind wires the click listeners even before setDetailHandler is
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits; 0x4 alone is enough because the 0x5 mask covers it.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any dirty bit is waiting for executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 selects the presenter and id 2 the view model; any other id returns false.
        if (1 == variableId) {
            setDetailHandler((HomeworkDetailFragment.Presenter) variable);
        }
        else if (2 == variableId) {
            setViewModel((HomeworkViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDetailHandler(@Nullable HomeworkDetailFragment.Presenter DetailHandler) {
        this.detailHandler = DetailHandler;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies property id 1, the same id setVariable routes to this setter.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable HomeworkViewModel ViewModel) {
        // Stores the model only. No dirty bit is set and executeBindings does not read it, so the
        // views are unaffected.
        this.viewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and zeroing under the lock keeps bits set by a concurrent setter for the next
            // pass.
            this.dirtyFlags = 0;
        }
        ClickListener detailHandlerOnClick = null;
        HomeworkDetailFragment.Presenter detailHandler = this.detailHandler;

        // Example: right after construction the flags are 0x4, and 0x4 & 0x5 = 4. The listeners
        // are therefore written even with a null presenter, which leaves them null.
        long detailHandlerDirty = 0x5L & dirtyFlags;

        if ((detailHandlerDirty != 0) && (detailHandler != null)) {
            ClickListener listener;
            // The single ClickListener is created on first use and later repointed instead of
            // recreated.
            if (this.clickListener == null) {
                listener = new ClickListener();
                this.clickListener = listener;
            } else {
                listener = this.clickListener;
            }
            detailHandlerOnClick = listener.setValue(detailHandler);
        }

        // Also runs for a null presenter, which removes the listeners from both views.
        if (detailHandlerDirty != 0) {
            this.ivAvatar.setOnClickListener(detailHandlerOnClick);
            this.tvTitle.setOnClickListener(detailHandlerOnClick);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Listener Stub Implementations
    public static class ClickListener implements View.OnClickListener{
        private HomeworkDetailFragment.Presenter value;
        public ClickListener setValue(HomeworkDetailFragment.Presenter value) {
            this.value = value;
            // A null presenter yields null, so the click listener is cleared.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Passes the clicked view, so ivAvatar and tvTitle reach the same presenter method.
            this.value.onClick(arg0);
        }
    }
}
