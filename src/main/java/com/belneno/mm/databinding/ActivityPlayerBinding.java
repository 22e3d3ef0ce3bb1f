/*
 * Declares typed handles for the music player layout (transport buttons, cover image, seek bar and
 * time labels) and two bindable variables, the music view model and the player presenter.
 * Instances come from the static inflate and bind methods, which pass R.layout.activity_player to
 * DataBindingUtil. DataBindingUtil returns the concrete subclass that finds the views and
 * implements the setters. The view fields are final and set once by the constructor, while the
 * variables change only through the abstract setters.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shehuan.niv.NiceImageView;
import com.belneno.app.R;
import com.belneno.mm.music.MusicViewModel;
import com.belneno.mm.music.PlayerActivity;

public abstract class ActivityPlayerBinding extends ViewDataBinding {

    /**
     * Returned by getViewModel; whether setting it updates any view is up to the subclass.
     */
    @Bindable
    protected MusicViewModel viewModel;

    /**
     * Target for clicks on the views the subclass wires up; a null presenter leaves those views
     * without a listener.
     */
    @Bindable
    protected PlayerActivity.Presenter presenter;

    @NonNull
    public final ImageView ivPrevious;

    @NonNull
    public final ImageView ivPlayPause;

    @NonNull
    public final NiceImageView ivCover;

    @NonNull
    public final ImageView ivNext;

    @NonNull
    public final ImageView ivLike;

    @NonNull
    public final ImageView ivMode;

    @NonNull
    public final ImageView ivDownload;

    @NonNull
    public final ImageView ivMore;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView tvCurrentTime;

    @NonNull
    public final TextView tvTotalTime;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View viewMusicIconBg;

    /**
     * Takes the thirteen views in the order listed and stores each unchanged; localFieldCount is
     * how many observable fields the subclass tracks.
     */
    protected ActivityPlayerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView ivPrevious, ImageView ivPlayPause, NiceImageView ivCover, ImageView ivNext, ImageView ivLike, ImageView ivMode, ImageView ivDownload, ImageView ivMore, SeekBar seekBar, TextView tvCurrentTime, TextView tvTotalTime, TextView tvTitle, View viewMusicIconBg) {
        super(bindingComponent, root, localFieldCount);
        this.ivPrevious = ivPrevious;
        this.ivPlayPause = ivPlayPause;
        this.ivCover = ivCover;
        this.ivNext = ivNext;
        this.ivLike = ivLike;
        this.ivMode = ivMode;
        this.ivDownload = ivDownload;
        this.ivMore = ivMore;
        this.seekBar = seekBar;
        this.tvCurrentTime = tvCurrentTime;
        this.tvTotalTime = tvTotalTime;
        this.tvTitle = tvTitle;
        this.viewMusicIconBg = viewMusicIconBg;
    }

    public abstract void setViewModel(@Nullable MusicViewModel viewModel);

    @Nullable
    public MusicViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setPresenter(@Nullable PlayerActivity.Presenter presenter);

    @Nullable
    public PlayerActivity.Presenter getPresenter() {
        return presenter;
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component keeps any registered binding adapters in effect.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the inflated tree is added under root; with false root is used
        // only for layout params.
        return (ActivityPlayerBinding) DataBindingUtil.inflate(inflater, R.layout.activity_player, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, with no parent for the root element to be sized against.
        return (ActivityPlayerBinding)DataBindingUtil.inflate(inflater, R.layout.activity_player, null, false, bindingComponent);
    }

    public static ActivityPlayerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityPlayerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Assumes view is the root of an activity_player tree, because the cast depends on it.
        return (ActivityPlayerBinding)bind(bindingComponent, view, R.layout.activity_player);
    }
}
