package com.zenlenix.widgets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zenlenix.R;
import com.zenlenix.dialog.CommonDialog;

/**
 * Screen with a title bar above its content area. setContentView puts the given layout or view
 * (none for 0) into the content area and then adds the fragment that createFragment returns on
 * top of it. The title shows the activity title, so setTitle and setTitleText both change it.
 */
public class BaseTitleActivity extends BaseActivity {

    private TextView mTitleView;
    private ProgressDialog mProgressDialog;
    private boolean mFitSystemWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen draws its own title bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.zenlenix_title_activity);
        if (layoutResID != 0) {
            getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.zenlenix_content));
        }
        initContent();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.zenlenix_title_activity);
        ((ViewGroup) findViewById(R.id.zenlenix_content)).addView(view);
        initContent();
    }

    private void initContent() {
        mTitleView = findViewById(R.id.zenlenix_title);
        mTitleView.setText(getTitle());
        findViewById(R.id.zenlenix_back).setOnClickListener(v -> onBackPressed());
        Fragment fragment = createFragment();
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.zenlenix_content, fragment).commit();
        }
    }

    /**
     * The page shown in the content area, or null for none.
     */
    protected Fragment createFragment() {
        return null;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public String getTitleText() {
        return String.valueOf(getTitle());
    }

    public void setTitleBarRight(String text, View.OnClickListener listener) {
        TextView right = findViewById(R.id.zenlenix_title_right);
        right.setText(text);
        right.setOnClickListener(listener);
        right.setVisibility(View.VISIBLE);
    }

    public void setNoTitle() {
        findViewById(R.id.zenlenix_title_bar).setVisibility(View.GONE);
    }

    public void setFitSystemWindow(boolean fit) {
        mFitSystemWindow = fit;
        findViewById(R.id.zenlenix_root).setFitsSystemWindows(fit);
    }

    /**
     * Lets the given view keep clear of the system bars as the screen does (setFitSystemWindow).
     */
    protected void wrapView(View view) {
        view.setFitsSystemWindows(mFitSystemWindow);
        ViewCompat.requestApplyInsets(view);
    }

    public void hideNavigateBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Loads the screen's data; screens that load override it.
     */
    protected void getData() {
    }

    /**
     * Called to load again after a failure; screens that reload override it.
     */
    protected void onReload() {
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    public void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void showDialog(String msg, String button, View.OnClickListener listener) {
        showDialog(msg, button, listener, null, null);
    }

    /**
     * A message with one button, or with two buttons when button2 is given (button on the left,
     * button2 on the right). Either button closes the dialog before its listener runs.
     */
    public void showDialog(String msg, String button, View.OnClickListener listener, String button2, View.OnClickListener listener2) {
        CommonDialog.Builder builder = CommonDialog.builder(this).setMessage(msg).setCancelable(false);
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

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
