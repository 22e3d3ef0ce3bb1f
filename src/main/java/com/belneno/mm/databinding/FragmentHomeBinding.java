/*
 * Gives typed access to the home layout's fifteen views and holds two bindable slots, a
 * HomeViewModel and a HomeTabFragment.Presenter. The views include images, texts, dividers, a
 * banner LinearLayout, a second LinearLayout, the RecyclerView with its SmartRefreshLayout, and
 * the ConstraintLayout root. The static factories inflate or bind R.layout.fragment_home through
 * DataBindingUtil and cast the result to this type. The concrete subclass fills the final view
 * fields once in its constructor and implements both setters, whose values drive the click wiring
 * and the earnings text on the next binding pass. The getters return the last value set, or null.
 */
package com.belneno.mm.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belneno.app.R;
import com.belneno.mm.home.HomeTabFragment;
import com.belneno.mm.home.HomeViewModel;

public abstract class FragmentHomeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final View firstDivider;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final View secondDivider;
    @NonNull
    public final LinearLayout bannerLayout;
    @NonNull
    public final TextView fifthText;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    /**
     * The same view as the binding's root, held in slot 0 by the subclass.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView thirdText;
    @NonNull
    public final View thirdDivider;
    @NonNull
    public final TextView fourthText;
    /**
     * The subclass reads this model's earnings ObservableField, shows it in fifthText and
     * re-renders whenever that field is set.
     */
    @android.databinding.Bindable
    protected HomeViewModel homeViewModel;
    /**
     * Once bound, its onClick receives clicks from firstText, secondDivider and linearLayout, all
     * through one shared listener.
     */
    @android.databinding.Bindable
    protected HomeTabFragment.Presenter handler;

    /**
     * Views are assigned by parameter position, which differs from the field declaration order.
     * Several parameters share a type, so a misordered call compiles but attaches the wrong views.
     */
    protected FragmentHomeBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView firstImage, ImageView secondImage, LinearLayout bannerLayout, RecyclerView recyclerView
        , SmartRefreshLayout refreshLayout, ConstraintLayout rootLayout, TextView firstText, TextView secondText
        , TextView thirdText, TextView fourthText, TextView fifthText, View firstDivider, View secondDivider
        , LinearLayout linearLayout, View thirdDivider
    ) {
        // localFieldCount sizes the base class's table of observable registrations; the concrete
        // subclass passes 1, for the earnings field.
        super(bindingComponent, root, localFieldCount);
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.bannerLayout = bannerLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.rootLayout = rootLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.linearLayout = linearLayout;
        this.thirdDivider = thirdDivider;
    }
    /**
     * The concrete version raises dirty bit 0x4, notifies property 2 and requests a rebind, which
     * re-registers the earnings field.
     */
    public abstract void setHomeViewModel(@Nullable HomeViewModel homeViewModel);

    @Nullable
    public HomeViewModel getHomeViewModel() {
        return homeViewModel;
    }

    /**
     * The concrete version raises dirty bit 0x2, notifies property 1 and requests a rebind, which
     * rewires the three clickable views.
     */
    public abstract void setHandler(@Nullable HomeTabFragment.Presenter handler);

    @Nullable
    public HomeTabFragment.Presenter getHandler() {
        return handler;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates with the process-wide default DataBindingComponent.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // parent supplies layout params even when attachToParent is false; when it is true the new
        // root is added to parent.
        return (FragmentHomeBinding)DataBindingUtil
            .inflate(inflater, R.layout.fragment_home, parent, attachToParent, bindingComponent);
    }
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // The two-argument form inflates without any parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent the root gets no container layout params and must be attached by the
        // caller.
        return (FragmentHomeBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_home
            , null, false, bindingComponent);
    }
    public static FragmentHomeBinding bind(@NonNull View view) {
        // Delegates with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // view must be the root of a fragment_home tree, because the framework resolves the
        // binding from that layout id.
        return (FragmentHomeBinding)bind(bindingComponent, view, R.layout.fragment_home);
    }
}
