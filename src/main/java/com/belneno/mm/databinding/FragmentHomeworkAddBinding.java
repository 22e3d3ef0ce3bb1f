/*
 * Gives typed access to the homework add layout and holds two bindable slots, a HomeworkViewModel
 * and a HomeworkAddFragment.Presenter. Its views are a CheckBox, an EditText, two images, six
 * texts, two dividers, a RelativeLayout, a RecyclerView and the ConstraintLayout root. The static
 * factories inflate or bind R.layout.fragment_homework_add through DataBindingUtil and cast the
 * result, because the framework creates the concrete subclass for that layout. A subclass supplies
 * every view once through the constructor and implements both setters. The getters return the last
 * value stored, or null before any setter call.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belneno.app.R;
import com.belneno.mm.homework.HomeworkAddFragment;
import com.belneno.mm.homework.HomeworkViewModel;

public abstract class FragmentHomeworkAddBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox checkBox;
    /**
     * The field holds the view itself; the user's current input must be read through
     * editText.getText() each time.
     */
    @NonNull
    public final EditText editText;
    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final View firstDivider;
    @NonNull
    public final TextView fourthText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final View secondDivider;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final TextView sixthText;
    @NonNull
    public final TextView fifthText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final RelativeLayout relativeLayout;
    /**
     * Expected to be the layout's root view, supplied by the subclass like every other field.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView thirdText;
    /**
     * Protected so the concrete setter can store it directly; null until that setter runs.
     */
    @android.databinding.Bindable
    protected HomeworkViewModel homeworkViewModel;
    /**
     * The presenter slot, read back unchanged by getHandler; what it is wired to depends on the
     * concrete subclass.
     */
    @android.databinding.Bindable
    protected HomeworkAddFragment.Presenter handler;

    /**
     * Fields are assigned by parameter position, which differs from their declaration order. Six
     * TextViews, two Views and two ImageViews share types here, so a misordered call compiles but
     * swaps views.
     */
    protected FragmentHomeworkAddBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , CheckBox checkBox, EditText editText, ImageView firstImage, ImageView secondImage
        , RecyclerView recyclerView, ConstraintLayout rootLayout, TextView firstText, TextView secondText
        , TextView thirdText, TextView fourthText, TextView fifthText, TextView sixthText, View firstDivider
        , RelativeLayout relativeLayout, View secondDivider
    ) {
        // localFieldCount sizes the base class's table of observable registrations that the
        // subclass may use.
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.editText = editText;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.recyclerView = recyclerView;
        this.rootLayout = rootLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.firstDivider = firstDivider;
        this.relativeLayout = relativeLayout;
        this.secondDivider = secondDivider;
    }
    /**
     * Abstract, so whether storing a model schedules a rebind is decided by the concrete subclass.
     */
    public abstract void setHomeworkViewModel(@Nullable HomeworkViewModel homeworkViewModel);

    @Nullable
    public HomeworkViewModel getHomeworkViewModel() {
        return homeworkViewModel;
    }

    /**
     * Abstract like the model setter; the subclass decides how the presenter reaches the views.
     */
    public abstract void setHandler(@Nullable HomeworkAddFragment.Presenter handler);

    @Nullable
    public HomeworkAddFragment.Presenter getHandler() {
        return handler;
    }

    @NonNull
    public static FragmentHomeworkAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates with the process-wide default DataBindingComponent.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHomeworkAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // parent supplies layout params even when attachToParent is false; when it is true the
        // root is added to parent.
        return (FragmentHomeworkAddBinding)DataBindingUtil
            .inflate(inflater, R.layout.fragment_homework_add, parent, attachToParent, bindingComponent);
    }
    @NonNull
    public static FragmentHomeworkAddBinding inflate(@NonNull LayoutInflater inflater) {
        // The two-argument form inflates without any parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHomeworkAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent the root has no container layout params and must be attached by the
        // caller.
        return (FragmentHomeworkAddBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_homework_add
            , null, false, bindingComponent);
    }
    public static FragmentHomeworkAddBinding bind(@NonNull View view) {
        // Delegates with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeworkAddBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // view must be the root of a fragment_homework_add tree, because the framework looks up
        // the binding by that layout id.
        return (FragmentHomeworkAddBinding)bind(bindingComponent, view, R.layout.fragment_homework_add);
    }
}
