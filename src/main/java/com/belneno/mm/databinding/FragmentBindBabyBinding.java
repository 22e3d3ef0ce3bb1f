/*
 * Describes the typed binding for the bind-baby layout. It has five view fields that the
 * constructor fills once, and a view-model slot that the concrete subclass fills through
 * setViewModel. Callers get an instance either from bind(view) or from inflation. bind(view) hands
 * the view and this layout's resource id to the shared binding lookup, using the default
 * component. Either way, the views are final and set before any binding pass.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.mine.activecode.BindBabyViewModel;

/**
 * Binding for fragment_bind_baby, as BindBabyFragment uses it: bindBabyCodeTitle, btnBindBabyNext,
 * bindBabyBabyList, bindBabyCourseList, ivCanNotBind. Every view is found by its id; the root
 * carries the tag layout/fragment_bind_baby_0.
 */
public abstract class FragmentBindBabyBinding extends ViewDataBinding {
    @NonNull
    public final TextView bindBabyCodeTitle;
    @NonNull
    public final TextView btnBindBabyNext;
    @NonNull
    public final RecyclerView bindBabyBabyList;
    @NonNull
    public final LinearLayout bindBabyCourseList;
    @NonNull
    public final ImageView ivCanNotBind;
    /**
     * Only the subclass's setViewModel writes this, and getViewModel reads it back; it starts as
     * null.
     */
    @Bindable
    protected BindBabyViewModel mViewModel;

    protected FragmentBindBabyBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView bindBabyCodeTitle, TextView btnBindBabyNext, RecyclerView bindBabyBabyList, LinearLayout bindBabyCourseList, ImageView ivCanNotBind) {
        super(bindingComponent, root, localFieldCount);
        this.bindBabyCodeTitle = bindBabyCodeTitle;
        this.btnBindBabyNext = btnBindBabyNext;
        this.bindBabyBabyList = bindBabyBabyList;
        this.bindBabyCourseList = bindBabyCourseList;
        this.ivCanNotBind = ivCanNotBind;
    }

    public abstract void setViewModel(@Nullable BindBabyViewModel viewModel);

    @Nullable
    public BindBabyViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentBindBabyBinding bind(@NonNull View view) {
        // Passes this layout's id so the lookup builds the binding for fragment_bind_baby; the
        // cast narrows the base type that the lookup returns.
        return (FragmentBindBabyBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_bind_baby);
    }
}
