/*
 * Base binding type for the fragment_material_purchase layout. It holds a RecyclerView and a
 * SmartRefreshLayout plus a ProductViewModel variable, and leaves the setter to a subclass that
 * decides when to rebind. The static inflate and bind methods resolve the layout through
 * DataBindingUtil and cast the result to this type. Overloads without a DataBindingComponent use
 * the default one.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belneno.app.R;
import com.belneno.mm.mine.product.ProductViewModel;

public abstract class MaterialPurchaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final RecyclerView purchaseList;
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    // variables
    @Bindable
    protected ProductViewModel mViewModel;

    /**
     * The subclass passes the list and then the refresh layout. localFieldCount goes to
     * ViewDataBinding unchanged.
     */
    protected MaterialPurchaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , RecyclerView purchaseList
            , SmartRefreshLayout refreshLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.purchaseList = purchaseList;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Whether a new view model causes a rebind is up to the subclass.
     */
    public abstract void setViewModel(@Nullable ProductViewModel viewModel);
    @Nullable
    public ProductViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static MaterialPurchaseBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MaterialPurchaseBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (MaterialPurchaseBinding)DataBindingUtil
            .inflate(inflater, R.layout.fragment_material_purchase, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MaterialPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MaterialPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (MaterialPurchaseBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_material_purchase, null, false, bindingComponent);
    }
    public static MaterialPurchaseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds a view that is already inflated. The cast throws ClassCastException if the view's
     * binding is of another type.
     */
    public static MaterialPurchaseBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (MaterialPurchaseBinding)bind(bindingComponent, view, R.layout.fragment_material_purchase);
    }
}
