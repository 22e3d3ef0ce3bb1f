/*
 * Declares the binding for the fragment_lesson_list layout. It holds eight non-null view fields, a
 * bindable LessonViewModel and LessonListFragment.LessonHandler, and static inflate and bind
 * factories tied to that layout id through DataBindingUtil. The constructor stores some views
 * under names that differ from their parameter names, and the setters are left to a subclass.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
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
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.lesson.LessonListFragment;
import com.belneno.mm.lesson.LessonViewModel;
import com.belneno.mm.views.ScrollBigImageView;

public abstract class FragmentLessonListBinding extends ViewDataBinding {

    @Bindable
    protected LessonViewModel viewModel;
    @Bindable
    protected LessonListFragment.LessonHandler handler;

    /**
     * Arguments are taken by position, so their order must match the subclass's call.
     */
    protected FragmentLessonListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView ivCover
        , ImageView ivAvatar
        , RecyclerView recyclerView
        , ConstraintLayout rootLayout
        , ScrollBigImageView scrollBigImageView
        , TextView tvTitle
        , TextView tvClassDesc
        , TextView tvClassPrice
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivCover = ivCover;
        this.ivAvatar = ivAvatar;
        this.recyclerView = recyclerView;
        this.rootLayout = rootLayout;
        // Three parameters land in differently named fields: scrollBigImageView in bigImage,
        // tvClassDesc in tvSubtitle and tvClassPrice in tvCount. Code that reads the views must
        // use the field names.
        this.bigImage = scrollBigImageView;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvClassDesc;
        this.tvCount = tvClassPrice;
    }

    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ScrollBigImageView bigImage;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvCount;
    /**
     * Null until a subclass setter has stored a value.
     */
    @Nullable
    public LessonViewModel getViewModel() {
        return viewModel;
    }
    @Nullable
    public LessonListFragment.LessonHandler getHandler() {
        return handler;
    }
    public abstract void setViewModel(@Nullable LessonViewModel viewModel);
    /**
     * The subclass decides whether setting either variable schedules a rebind.
     */
    public abstract void setHandler(@Nullable LessonListFragment.LessonHandler handler);
    @NonNull
    public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    /**
     * The cast requires fragment_lesson_list to map to this binding type; root and attachToRoot
     * behave as in LayoutInflater.
     */
    @NonNull
    public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (FragmentLessonListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_lesson_list, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    /**
     * Inflates detached, so the caller must attach getRoot() itself.
     */
    @NonNull
    public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (FragmentLessonListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_lesson_list, null, false, component);
    }

    public static FragmentLessonListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an already-inflated fragment_lesson_list view instead of creating a new one.
     */
    public static FragmentLessonListBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (FragmentLessonListBinding)bind(component, view, R.layout.fragment_lesson_list);
    }
}
