/*
 * Base for overlay dialogs that are plain fragments added into a container view of the host
 * activity, not window dialogs. show adds the fragment under the tag QIE_DIALOG. onViewCreated
 * then places and sizes the shared content frame from getGravity and getHeightPercent, inflates
 * the subclass layout into it and hands it to initViews. onActivityCreated later calls bindData.
 * dismissSelf removes the fragment through the activity stored in onAttach, and notifyResult
 * forwards a value to the listener given to setListener.
 */
package com.belneno.mm.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenlenix.callback.ResultCallback;
import com.belneno.app.R;

public abstract class BaseQieDialog<T> extends Fragment {
    private AppCompatActivity activity;
    private ResultCallback<T> listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not retained, so after a configuration change the fragment is rebuilt and fields set
        // through setters are lost; subclasses have to cope with that in bindData.
        setRetainInstance(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Any exception from the superclass save is printed and swallowed, so saving state cannot
        // crash the host.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; any other context throws ClassCastException here.
        // onDetach clears this reference, so dismissSelf does nothing once the fragment is
        // detached.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_qie_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout frameContainer = view.findViewById(R.id.frameContainer);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameContainer.getLayoutParams();
        params.gravity = getGravity();
        if (getHeightPercent() > 0) {
            // Multiplies before dividing to keep integer precision. A 1920-pixel-high screen with
            // 50 percent gives 1920 * 50 / 100 = 960 pixels.
            params.height = getResources().getDisplayMetrics().heightPixels * getHeightPercent() / 100;
        }
        int layoutId = getLayoutId();
        // A subclass that returns 0 gets only the empty frame, and its initViews is never called.
        if (layoutId != 0) {
            // The layout is inflated without a parent, so the root layout_* attributes of the
            // subclass layout are not applied. addView supplies the frame's default params
            // instead.
            View content = LayoutInflater.from(getContext()).inflate(layoutId, null);
            frameContainer.addView(content);
            initViews(content);
        }

        setupTouch(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so bindData can use the views assigned in initViews.
        bindData();
    }

    private void setupTouch(View view) {
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Share of the screen height the content frame takes; 0 keeps the frame's own height.
     */
    public int getHeightPercent() {
        return 0;
    }

    /**
     * Returns the raw type, so a chained call loses the subclass type. If no listener is set,
     * notifyResult drops results.
     */
    public BaseQieDialog setListener(ResultCallback<T> listener) {
        this.listener = listener;
        return this;
    }

    protected void dismissSelf() {
        if (activity != null) {
            // commitAllowingStateLoss lets the removal go ahead even after the activity has saved
            // its state, though that state then does not record the removal.
            activity.getSupportFragmentManager().beginTransaction().remove(this)
                    .commitAllowingStateLoss();
        }
    }

    protected void notifyResult(T value) {
        if (listener != null) {
            listener.onResult(value);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView);

    protected abstract void bindData();

    /**
     * Every subclass uses the same tag, so looking a fragment up by that tag cannot tell these
     * overlays apart.
     */
    public void show(int containerId, FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, this, "QIE_DIALOG");
        ft.commitAllowingStateLoss();
    }

    // Swallows touches so they do not reach the views below the dialog
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }
}
