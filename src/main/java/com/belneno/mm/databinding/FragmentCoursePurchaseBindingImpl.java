/*
 * Concrete binding for the course purchase layout. The constructor maps the inflated tree into a
 * five-slot view array and passes four of the views to the base class. The flags start fully set
 * until invalidateAll narrows them to one bit and requests the first pass. Setting the product
 * model only stores the reference, and executeBindings only takes and clears the flags, so this
 * class writes nothing to any view after inflation.
 */
package com.belneno.mm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.belneno.mm.mine.product.ProductViewModel;

public class FragmentCoursePurchaseBindingImpl extends FragmentCoursePurchaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view id to its slot in the bindings array. The root fills slot 0 without an entry
        // here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131231729, 1);
        sViewsWithIds.put(2131231733, 2);
        sViewsWithIds.put(2131231351, 3);
        sViewsWithIds.put(2131231342, 4);
    }

    @NonNull
    private final ConstraintLayout boundView0;
    /**
     * Starts with every bit set, so hasPendingBindings already reports true before the constructor
     * reaches invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentCoursePurchaseBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array size: the root in slot 0 plus the four id-mapped views in slots 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentCoursePurchaseBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed by position: 4 and 3 become recyclerView and refreshLayout, and 1 and 2
        // become the two texts. 0 means no observable slots are registered.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.RecyclerView) bindings[4]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
        );
        this.boundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // The root's layout tag is cleared, then setRootTag stores this binding on the root, so a
        // later lookup on the same view finds this instance.
        this.boundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 2 is accepted; any other id returns false and leaves the state unchanged.
        if (2 == variableId) {
            setProductViewModel((ProductViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProductViewModel(@Nullable ProductViewModel ProductViewModel) {
        this.productViewModel = ProductViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags under the same lock the setters and invalidateAll use, so a
        // bit raised after this snapshot survives for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
