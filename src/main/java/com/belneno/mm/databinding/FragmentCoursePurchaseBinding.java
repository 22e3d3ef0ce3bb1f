/*
 * Gives typed access to the views of the course purchase layout, plus one bindable
 * ProductViewModel slot. Every static inflate and bind overload ends in DataBindingUtil or
 * ViewDataBinding.bind with R.layout.fragment_course_purchase. The framework creates the concrete
 * subclass for that layout, which is why each result can be cast to this type. The view fields are
 * final and are filled once by the constructor. The model is stored later through the abstract
 * setter and is null until then.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belneno.app.R;
import com.belneno.mm.mine.product.ProductViewModel;

public abstract class FragmentCoursePurchaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView firstText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TextView secondText;
    /**
     * Protected so the concrete setter can write it directly; the getter below returns the last
     * stored reference unchanged, or null.
     */
    @android.databinding.Bindable
    protected ProductViewModel productViewModel;

    /**
     * Views are stored by parameter position, which differs from the field declaration order, so a
     * subclass must pass them in exactly this order. localFieldCount is how many observable slots
     * the subclass registers.
     */
    protected FragmentCoursePurchaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , RecyclerView recyclerView, SmartRefreshLayout refreshLayout, TextView firstText, TextView secondText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.firstText = firstText;
        this.secondText = secondText;
    }
    public abstract void setProductViewModel(@Nullable ProductViewModel productViewModel);

    @Nullable
    public ProductViewModel getProductViewModel() {
        return productViewModel;
    }

    @NonNull
    public static FragmentCoursePurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses the process-wide default component; a custom DataBindingComponent is only applied
        // through the four-argument overload.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCoursePurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // parent still supplies layout params when attachToParent is false; when it is true the
        // new root is added to parent before returning.
        return (FragmentCoursePurchaseBinding)DataBindingUtil
            .inflate(inflater, R.layout.fragment_course_purchase, parent, attachToParent, bindingComponent);
    }
    @NonNull
    public static FragmentCoursePurchaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCoursePurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no container layout params and the caller must
        // attach it itself.
        return (FragmentCoursePurchaseBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_course_purchase
            , null, false, bindingComponent);
    }
    /**
     * view must be the root of a tree inflated from fragment_course_purchase, because the
     * framework resolves the binding by that layout id.
     */
    public static FragmentCoursePurchaseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCoursePurchaseBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentCoursePurchaseBinding)bind(bindingComponent, view, R.layout.fragment_course_purchase);
    }
}
