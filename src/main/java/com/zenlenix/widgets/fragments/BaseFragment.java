package com.zenlenix.widgets.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.dialog.CommonDialog;

/**
 * Base of the app's pages. It shows a loading dialog and message dialogs, and, for the content
 * view given to setContentLayout, an empty or load-failed state in the content's place; tapping
 * the load-failed state calls onReload.
 */
public class BaseFragment extends Fragment {

    private ProgressDialog mLoadingDialog;
    private View mContentLayout;
    private TextView mStateView;

    /**
     * The page's view; only between onCreateView and onDestroyView.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    /**
     * Loads the page's data; pages that load override it.
     */
    public void getData() {
    }

    /**
     * Called when the load-failed state is tapped.
     */
    protected void onReload() {
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String msg) {
        showLoading(msg, false);
    }

    public void showLoading(String msg, boolean cancelable) {
        if (getContext() == null) return;
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(getContext());
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.show();
    }

    public void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void showProgressDialog(String msg) {
        showLoading(msg);
    }

    public void dismissProgressDialog() {
        hideLoading();
    }

    public void showDialog(String msg, String button, View.OnClickListener listener) {
        showDialog(msg, button, listener, null, null);
    }

    /**
     * A message with one button, or with two buttons when button2 is given (button on the left,
     * button2 on the right). Either button closes the dialog before its listener runs.
     */
    public void showDialog(String msg, String button, View.OnClickListener listener, String button2, View.OnClickListener listener2) {
        if (getContext() == null) return;
        CommonDialog.Builder builder = CommonDialog.builder(getContext()).setMessage(msg).setCancelable(false);
        if (button2 == null) {
            builder.setPositiveButton(button, click(listener));
        } else {
            builder.setNegativeButton(button, click(listener)).setPositiveButton(button2, click(listener2));
        }
        builder.build().show(this);
    }

    private static DialogInterface.OnClickListener click(View.OnClickListener listener) {
        return listener == null ? null : (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which));
    }

    /**
     * The view that the empty and load-failed states replace.
     */
    public void setContentLayout(View view) {
        mContentLayout = view;
    }

    public void showContent() {
        if (mContentLayout == null) return;
        mContentLayout.setVisibility(View.VISIBLE);
        if (mStateView != null) {
            mStateView.setVisibility(View.GONE);
        }
    }

    public void showEmpty(String msg) {
        showState(msg, false);
    }

    public void showLoadFail() {
        showState("加载失败，点击重试", true);
    }

    private void showState(String text, boolean reload) {
        if (mContentLayout == null || !(mContentLayout.getParent() instanceof ViewGroup)) return;
        if (mStateView == null) {
            // Placed beside the content with the content's layout parameters, so it takes the
            // content's place while the content is hidden.
            mStateView = new TextView(mContentLayout.getContext());
            mStateView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams lp = mContentLayout.getLayoutParams();
            if (lp instanceof ConstraintLayout.LayoutParams) {
                lp = new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) lp);
            } else if (lp instanceof RelativeLayout.LayoutParams) {
                lp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
            } else if (lp instanceof FrameLayout.LayoutParams) {
                lp = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
            } else if (lp instanceof LinearLayout.LayoutParams) {
                lp = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
            } else if (lp instanceof ViewGroup.MarginLayoutParams) {
                lp = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) lp);
            } else {
                lp = new ViewGroup.LayoutParams(lp);
            }
            ViewGroup parent = (ViewGroup) mContentLayout.getParent();
            parent.addView(mStateView, parent.indexOfChild(mContentLayout) + 1, lp);
        }
        mStateView.setText(text);
        mStateView.setOnClickListener(reload ? v -> {
            showContent();
            onReload();
        } : null);
        mStateView.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        mContentLayout = null;
        mStateView = null;
        super.onDestroyView();
    }
}
