/*
 * Base binding type for the fragment_level_list layout. It holds the image, list and root views
 * plus the view model and presenter variables, and leaves the setters to a subclass that decides
 * what triggers a rebind. The static inflate and bind methods resolve the layout through
 * DataBindingUtil and cast the result to this type. Overloads without a DataBindingComponent pass
 * the default one.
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

import com.belneno.app.R;
import com.belneno.mm.level.LevelListFragment;
import com.belneno.mm.level.LevelViewModel;

public abstract class LevelListBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView levelImage;
    @NonNull
    public final RecyclerView levelList;
    @NonNull
    public final ConstraintLayout rootLayout;

    // variables
    @Bindable
    protected LevelViewModel mViewModel;
    @Bindable
    protected LevelListFragment.Presenter mLevel;

    /**
     * localFieldCount is the number of observable fields the subclass watches, and it is passed to
     * ViewDataBinding unchanged.
     */
    protected LevelListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , ImageView levelImage
            , RecyclerView levelList
            , ConstraintLayout rootLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.levelImage = levelImage;
        this.levelList = levelList;
        this.rootLayout = rootLayout;
    }

    /**
     * Whether a new view model causes a rebind is up to the subclass.
     */
    public abstract void setViewModel(@Nullable LevelViewModel viewModel);
    @Nullable
    public LevelViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setLevel(@Nullable LevelListFragment.Presenter level);
    @Nullable
    public LevelListFragment.Presenter getLevel() {
        return mLevel;
    }

    @NonNull
    public static LevelListBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LevelListBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (LevelListBinding)DataBindingUtil
            .inflate(inflater, R.layout.fragment_level_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LevelListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LevelListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (LevelListBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_level_list, null, false, bindingComponent);
    }
    public static LevelListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds a view that is already inflated. The cast throws ClassCastException if the view's
     * binding is of another type.
     */
    public static LevelListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (LevelListBinding)bind(bindingComponent, view, R.layout.fragment_level_list);
    }
}
