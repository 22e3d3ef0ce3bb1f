/*
 * Declares the binding for the fragment_homework_detail layout. It holds non-null references to
 * the layout's views, two bindable variables (a HomeworkViewModel and a
 * HomeworkDetailFragment.Presenter) and static factories. Every inflate and bind overload ends in
 * DataBindingUtil with the fixed layout id, and the overloads without a component pass the default
 * one. A subclass such as HomeworkDetailBindingImpl supplies the views to the constructor and
 * implements the two setters, so it decides whether a change schedules a rebind.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shehuan.niv.NiceImageView;
import com.belneno.app.R;
import com.belneno.mm.homework.HomeworkViewModel;
import com.belneno.mm.homework.detail.HomeworkDetailFragment;

public abstract class FragmentHomeworkDetailBinding extends ViewDataBinding {

    /**
     * Bindable slot read by getViewModel. This class only holds it; what a write does is up to the
     * subclass setter.
     */
    @Bindable
    protected HomeworkViewModel viewModel;
    /**
     * Presenter that receives clicks once the subclass wires it to views. In
     * HomeworkDetailBindingImpl a null value leaves the wired views with no listener.
     */
    @Bindable
    protected HomeworkDetailFragment.Presenter detailHandler;

    /**
     * Receives every view in a fixed positional order, and each argument lands in the field of the
     * same position. A subclass must pass its mapped views in exactly this order: swapping two
     * arguments of the same type would store a view under the other's name with no compile error.
     */
    protected FragmentHomeworkDetailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , Group contentGroup
        , ImageView ivAvatar
        , NiceImageView ivHeadPic
        , ImageView ivStatus
        , NiceImageView ivCover
        , LinearLayout llTeacherCommentContent
        , RecyclerView recyclerView
        , ConstraintLayout rootLayout
        , TextView tvContent
        , TextView tvTeacherComment
        , TextView tvTime
        , TextView tvOrderTime
        , TextView tvTitle
        , TextView tvState
        , TextView tvOrderName
        , TextView tvName
        , TextView tvUnit
        , View viewDivider
        , RelativeLayout viewTitleBar
        , View viewBottomDivider
    ) {
        // The superclass call must come first. _localFieldCount is the number of observable fields
        // the binding tracks, and HomeworkDetailBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.contentGroup = contentGroup;
        this.ivAvatar = ivAvatar;
        this.ivHeadPic = ivHeadPic;
        this.ivStatus = ivStatus;
        this.ivCover = ivCover;
        this.llTeacherCommentContent = llTeacherCommentContent;
        this.recyclerView = recyclerView;
        this.rootLayout = rootLayout;
        this.tvContent = tvContent;
        this.tvTeacherComment = tvTeacherComment;
        this.tvTime = tvTime;
        this.tvOrderTime = tvOrderTime;
        this.tvTitle = tvTitle;
        this.tvState = tvState;
        this.tvOrderName = tvOrderName;
        this.tvName = tvName;
        this.tvUnit = tvUnit;
        this.viewDivider = viewDivider;
        this.viewTitleBar = viewTitleBar;
        this.viewBottomDivider = viewBottomDivider;
    }

    /**
     * The view fields are final and assigned once in the constructor, so they keep the instances
     * found at inflation for the binding's whole lifetime.
     */
    @NonNull
    public final Group contentGroup;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final NiceImageView ivHeadPic;
    @NonNull
    public final ImageView ivStatus;
    @NonNull
    public final NiceImageView ivCover;
    @NonNull
    public final LinearLayout llTeacherCommentContent;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvTeacherComment;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final TextView tvOrderTime;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvState;
    @NonNull
    public final TextView tvOrderName;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvUnit;
    @NonNull
    public final View viewDivider;
    @NonNull
    public final RelativeLayout viewTitleBar;
    @NonNull
    public final View viewBottomDivider;
    @Nullable
    public HomeworkViewModel getViewModel() {
        return viewModel;
    }
    @Nullable
    public HomeworkDetailFragment.Presenter getDetailHandler() {
        return detailHandler;
    }
    public abstract void setViewModel(@Nullable HomeworkViewModel viewModel);
    public abstract void setDetailHandler(@Nullable HomeworkDetailFragment.Presenter detailHandler);
    /**
     * Shortcut that supplies DataBindingUtil's default component to the four-argument overload.
     */
    @NonNull
    public static FragmentHomeworkDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    /**
     * The cast holds only if the layout resource maps to this binding type. root supplies layout
     * params, and when attachToRoot is true the inflated view is also added to it.
     */
    @NonNull
    public static FragmentHomeworkDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (FragmentHomeworkDetailBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_homework_detail, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentHomeworkDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    /**
     * Inflates with no parent and attachToRoot false, so the caller must add getRoot() to a
     * container itself.
     */
    @NonNull
    public static FragmentHomeworkDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (FragmentHomeworkDetailBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_homework_detail, null, false, component);
    }

    public static FragmentHomeworkDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a view already inflated from fragment_homework_detail instead of inflating a new one;
     * the cast assumes that layout.
     */
    public static FragmentHomeworkDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (FragmentHomeworkDetailBinding)bind(component, view, R.layout.fragment_homework_detail);
    }
}
