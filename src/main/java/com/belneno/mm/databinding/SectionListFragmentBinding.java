/*
 * Declares the typed handle for the fragment_section_list layout. It holds fourteen view
 * references fixed at construction, two bindable variables (a click presenter and a
 * SectionViewModel) and static factories that create or attach a binding. Callers get an instance
 * through inflate or bind, then pass in the presenter and view model through the abstract setters.
 * The implementing subclass answers those setters by scheduling view updates rather than touching
 * views at once. The getters return whatever was last stored, possibly null.
 */
package com.belneno.mm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.section.SectionListFragment;
import com.belneno.mm.section.SectionViewModel;
import com.belneno.mm.views.ScrollBigImageView;

public abstract class SectionListFragmentBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ImageView topImage;

    @NonNull
    public final ImageView handTipImage;

    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final ImageView rightImage;

    @NonNull
    public final RecyclerView sectionList;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ScrollBigImageView bigImageView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView actionText;

    /**
     * Written only by the subclass setter, which also notifies property observers; null is allowed
     * and leads to a null click listener on the clickable views.
     */
    @android.databinding.Bindable
    protected SectionListFragment.Presenter mSectionListener;

    /**
     * Last view model passed to setViewModel, possibly null; the subclass reads its two visibility
     * fields from it during a binding pass.
     */
    @android.databinding.Bindable
    protected SectionViewModel mViewModel;

    /**
     * Receives views the subclass has already located and cast; _localFieldCount tells
     * ViewDataBinding how many observer slots to reserve for observable fields.
     */
    protected SectionListFragmentBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , FrameLayout frameContainer
        , ImageView topImage
        , ImageView handTipImage
        , ImageView leftImage
        , ImageView rightImage
        , RecyclerView sectionList
        , ConstraintLayout rootLayout
        , ScrollBigImageView bigImageView
        , TextView titleText
        , TextView subtitleText
        , TextView countText
        , TextView dateText
        , TextView statusText
        , TextView actionText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer;
        this.topImage = topImage;
        this.handTipImage = handTipImage;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.sectionList = sectionList;
        this.rootLayout = rootLayout;
        this.bigImageView = bigImageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.actionText = actionText;
    }

    /**
     * The implementation stores the value, marks it dirty and requests a rebind, so views change
     * when pending bindings next run rather than inside this call.
     */
    public abstract void setViewModel(@Nullable SectionViewModel viewModel);

    /**
     * Same deferred pattern as setViewModel: the views get the new click listener only on the next
     * binding pass.
     */
    public abstract void setSectionListener(@Nullable SectionListFragment.Presenter sectionListener);

    @Nullable
    public SectionListFragment.Presenter getSectionListener() {
        return mSectionListener;
    }

    @Nullable
    public SectionViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the library's default DataBindingComponent; attachToRoot works as in LayoutInflater and
     * adds the new view to root when true.
     */
    @NonNull
    public static SectionListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Casts the binding DataBindingUtil creates for fragment_section_list, so a ClassCastException
     * results if that layout maps to a different binding class.
     */
    @NonNull
    public static SectionListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
        return (SectionListFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_section_list, root, attachToRoot, component);
    }
    /**
     * Delegates with the default component and no parent.
     */
    @NonNull
    public static SectionListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a null parent and attachToRoot false, the root view is left unattached and receives no
     * layout params from a parent, so the caller must add it to a container.
     */
    @NonNull
    public static SectionListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
        return (SectionListFragmentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_section_list, null, false, component);
    }
    public static SectionListFragmentBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Uses ViewDataBinding's static bind with this layout's id to build the binding for an
     * existing view.
     */
    public static SectionListFragmentBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        return (SectionListFragmentBinding)bind(component, view, R.layout.fragment_section_list);
    }

}
