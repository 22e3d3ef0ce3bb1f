/*
 * Concrete binding for fragment_homework_unsub. The constructor maps the inflated hierarchy into a
 * six-slot array and hands the slots to the base constructor. It then clears the tags on
 * rootLayout, ivBack and tvEmpty and calls invalidateAll, so a first bind is pending. setHandler
 * sets a bit in dirtyFlags and requests a rebind. executeBindings later takes and clears the flags
 * under the lock, then attaches one reusable ClickListener, forwarding to the presenter, to ivBack
 * and tvEmpty, or removes it when the handler is null.
 */
package com.belneno.mm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belneno.app.R;
import com.belneno.mm.homework.unsub.HomeworkUnSubFragment;
import com.belneno.mm.homework.unsub.HomeworkUnSubViewModel;

public class FragmentHomeworkUnsubBindingImpl extends FragmentHomeworkUnsubBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to array slots 3 to 5. Slots 0 to 2 have no entry here and are filled from the
     * root and tagged views, which is why the constructor reads bindings[0], [1] and [2] without
     * an id entry.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_submit, 3);
        viewsWithIds.put(R.id.refreshLayout, 4);
        viewsWithIds.put(R.id.recyclerView, 5);
    }
    // variables
    private ClickListener clickListener;
    // bit 0: handler changed, bit 2: everything invalidated
    private long dirtyFlags = -1L;

    /**
     * The slot count 6 passed to mapBindings must cover the highest slot index used, 5.
     */
    public FragmentHomeworkUnsubBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }
    private FragmentHomeworkUnsubBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[2]
            , (RecyclerView) bindings[5]
            , (SmartRefreshLayout) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            );
        // Clears the tags that mapping used on these views, then setRootTag ties this binding to
        // the root view.
        this.rootLayout.setTag(null);
        this.ivBack.setTag(null);
        this.tvEmpty.setTag(null);
        setRootTag(root);
        // Sets the all-invalidated bit so the first executeBindings attaches listeners even if no
        // setter has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: flags of 0x1 become 0x4, which the 0x5 mask in
                // executeBindings still treats as dirty.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set and waiting for executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 1 and 2 select the handler and the view model. Any other id returns false, so the
        // caller knows this layout has no such variable.
        if (1 == variableId) {
            setHandler((HomeworkUnSubFragment.Presenter) variable);
        }
        else if (2 == variableId) {
            setViewModel((HomeworkUnSubViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable HomeworkUnSubFragment.Presenter Handler) {
        this.handler = Handler;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable HomeworkUnSubViewModel ViewModel) {
        // Only stores the model: no dirty bit or rebind request follows, and executeBindings reads
        // nothing from it.
        this.viewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing inside the lock means a setter that runs during the bind sets
            // fresh bits for another pass instead of losing them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ClickListener handlerOnClick = null;
        HomeworkUnSubFragment.Presenter handler = this.handler;

        // 0x5 combines bit 0 (handler set) and bit 2 (invalidated). Example: after setHandler the
        // flags are 0x1, and 0x1 & 0x5 = 1, so both listeners are rewritten.
        long handlerDirty = 0x5L & dirtyFlags;

        if ((handlerDirty != 0) && (handler != null)) {
            ClickListener listener;
            // One listener instance is kept and repointed at the latest presenter rather than
            // allocated on every bind.
            if (this.clickListener == null) {
                listener = new ClickListener();
                this.clickListener = listener;
            } else {
                listener = this.clickListener;
            }
            handlerOnClick = listener.setValue(handler);
        }

        // Runs for a null handler too, so setHandler(null) leaves ivBack and tvEmpty with a null
        // listener.
        if (handlerDirty != 0) {
            this.ivBack.setOnClickListener(handlerOnClick);
            this.tvEmpty.setOnClickListener(handlerOnClick);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Listener Stub Implementations
    public static class ClickListener implements View.OnClickListener{
        private HomeworkUnSubFragment.Presenter value;
        /**
         * Returns null for a null presenter, so the result can go straight to setOnClickListener.
         */
        public ClickListener setValue(HomeworkUnSubFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view. The listener is only installed when value is non-null.
            this.value.onClick(arg0);
        }
    }
}
