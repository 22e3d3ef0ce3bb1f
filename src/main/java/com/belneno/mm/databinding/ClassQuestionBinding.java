/*
 * Binds the fragment_class_question layout to a LoginViewModel and a ClassQuestionFragment
 * ClassQuestionItem. It exposes a next button, four check boxes, the root layout, a Guideline and
 * two image views as final fields. The inflate and bind overloads all call DataBindingUtil with
 * this layout id and cast the result. Overloads without a component use the default one.
 * ClassQuestionBindingImpl implements the setters and supplies the views through the protected
 * constructor.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belneno.app.R;
import com.belneno.mm.clazz.ClassQuestionFragment.ClassQuestionItem;
import com.belneno.mm.login.LoginViewModel;

public abstract class ClassQuestionBinding extends ViewDataBinding {
    @Bindable
    protected LoginViewModel mViewModel;
    /**
     * The bindable item is a ClassQuestionItem, not a Presenter. Its onClick receives clicks from
     * btnNext and rootLayout in ClassQuestionBindingImpl.
     */
    @Bindable
    protected ClassQuestionItem mItem;
    @NonNull
    public final Button btnNext;
    /**
     * The four check boxes are exposed only as references; ClassQuestionBindingImpl sets no
     * listener or state on them.
     */
    @NonNull
    public final CheckBox cbFirst;
    @NonNull
    public final CheckBox cbSecond;
    @NonNull
    public final CheckBox cbThird;
    @NonNull
    public final CheckBox cbFourth;
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Typed as a ConstraintLayout Guideline, which positions other views and does not draw itself.
     */
    @NonNull
    public final Guideline guideLine;
    @NonNull
    public final ImageView ivLine;
    @NonNull
    public final ImageView ivBg;

    /**
     * Stores each resolved view in its final field; localFieldCount is forwarded to
     * ViewDataBinding, and the subclass passes 0.
     */
    protected ClassQuestionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button btnNext, CheckBox cbFirst, CheckBox cbSecond, CheckBox cbThird, CheckBox cbFourth, ConstraintLayout rootLayout, Guideline guideLine, ImageView ivLine, ImageView ivBg) {
        super(bindingComponent, root, localFieldCount);
        this.btnNext = btnNext;
        this.cbFirst = cbFirst;
        this.cbSecond = cbSecond;
        this.cbThird = cbThird;
        this.cbFourth = cbFourth;
        this.rootLayout = rootLayout;
        this.guideLine = guideLine;
        this.ivLine = ivLine;
        this.ivBg = ivBg;
    }

    public abstract void setItem(@Nullable ClassQuestionItem item);

    @Nullable
    public LoginViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public ClassQuestionItem getItem() {
        return mItem;
    }

    @NonNull
    public static ClassQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The cast relies on fragment_class_question mapping to a ClassQuestionBinding. root
        // supplies layout parameters, and attachToRoot decides whether the view is added to it.
        return (ClassQuestionBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_class_question, root, attachToRoot, component);
    }

    @NonNull
    public static ClassQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates without a parent and detached; adding the root to a container is left to the
        // caller.
        return (ClassQuestionBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_class_question, null, false, component);
    }

    public static ClassQuestionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ClassQuestionBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Wraps an existing view inflated from fragment_class_question instead of inflating again.
        return (ClassQuestionBinding) bind(component, view, R.layout.fragment_class_question);
    }

    public abstract void setViewModel(@Nullable LoginViewModel loginViewModel);
}
