/*
 * Gives typed access to the customer service layout: two buttons, three images, two texts and a
 * divider. It also holds two bindable slots, a CustomerServiceViewModel and a
 * CustomerServiceActions.ClickHandler. The static factories inflate or bind
 * R.layout.fragment_customer_service through DataBindingUtil and cast the result, because the
 * framework creates the concrete subclass for that layout. The subclass constructor fills the
 * final view fields once. Both variables stay null until their abstract setters run, and the
 * getters return whatever was last stored.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.mine.service.CustomerServiceActions;
import com.belneno.mm.mine.service.CustomerServiceViewModel;

public abstract class FragmentCustomerServiceBinding extends ViewDataBinding {
    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final View divider;
    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final ImageView thirdImage;
    /**
     * Written directly by the concrete setter, which stores it without scheduling any view update.
     */
    @android.databinding.Bindable
    protected CustomerServiceViewModel customerServiceViewModel;
    /**
     * In the concrete subclass this handler is what both buttons forward their clicks to. A new
     * value reaches the buttons only after the next binding pass, not at the moment it is stored.
     */
    @android.databinding.Bindable
    protected CustomerServiceActions.ClickHandler handler;

    /**
     * Parameters arrive in a different order from the field declarations. Because three of them
     * are ImageViews and two are TextViews, passing them out of order would still compile but
     * would attach the wrong views to the fields.
     */
    protected FragmentCustomerServiceBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button firstButton, Button secondButton, ImageView firstImage, ImageView secondImage, ImageView thirdImage
        , TextView firstText, TextView secondText, View divider
    ) {
        // localFieldCount sizes the base class's table of observable registrations; the concrete
        // subclass passes 0.
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.firstText = firstText;
        this.secondText = secondText;
        this.divider = divider;
    }
    /**
     * The concrete version only stores the model; it raises no dirty bit and requests no rebind.
     */
    public abstract void setCustomerServiceViewModel(@Nullable CustomerServiceViewModel customerServiceViewModel);

    @Nullable
    public CustomerServiceViewModel getCustomerServiceViewModel() {
        return customerServiceViewModel;
    }

    /**
     * The concrete version raises the handler's dirty bit, notifies property 1 and requests a
     * rebind, so clicks are rewired on the next pass.
     */
    public abstract void setHandler(@Nullable CustomerServiceActions.ClickHandler handler);

    @Nullable
    public CustomerServiceActions.ClickHandler getHandler() {
        return handler;
    }

    @NonNull
    public static FragmentCustomerServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Same as the four-argument form, using the process-wide default DataBindingComponent.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCustomerServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // parent supplies layout params even when attachToParent is false; when it is true the
        // root is added to parent.
        return (FragmentCustomerServiceBinding)DataBindingUtil
            .inflate(inflater, R.layout.fragment_customer_service, parent, attachToParent, bindingComponent);
    }
    @NonNull
    public static FragmentCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
        // The two-argument form inflates without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCustomerServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent the root gets no container layout params, and the caller must attach
        // it.
        return (FragmentCustomerServiceBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_customer_service
            , null, false, bindingComponent);
    }
    public static FragmentCustomerServiceBinding bind(@NonNull View view) {
        // Delegates with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCustomerServiceBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // view must be the root of a fragment_customer_service tree, because the framework looks
        // up the binding by that layout id.
        return (FragmentCustomerServiceBinding)bind(bindingComponent, view, R.layout.fragment_customer_service);
    }
}
