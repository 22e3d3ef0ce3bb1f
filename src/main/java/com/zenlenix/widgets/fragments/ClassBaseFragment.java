package com.zenlenix.widgets.fragments;

import com.tencent.smtt.sdk.WebView;

/**
 * Base of the lesson pages: a page that may show a web view and handles the back key itself.
 */
public class ClassBaseFragment extends BaseFragment {

    private WebView mWebView;

    /**
     * The web view is the page's content; a failed page is shown as load-failed, and a tap on it
     * loads the page again.
     */
    protected void setupWebView(WebView webView) {
        mWebView = webView;
        setContentLayout(webView);
    }

    protected void setContentVisible(boolean visible) {
        if (visible) {
            showContent();
        } else {
            showLoadFail();
        }
    }

    @Override
    protected void onReload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Handles the back key; true when the page used it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
