/*
 * Hosts a WebFragment built from the intent's "url" and "title" extras and titles the bar from
 * "title". Only for one specific title does it add a right-hand button, which opens another
 * instance of this activity. Back presses go to the fragment first, and the activity finishes
 * whenever a MainTabEvent is delivered to it.
 */
package com.belneno.mm.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.zenlenix.widgets.BaseTitleActivity;
import com.belneno.mm.event.MainTabEvent;
import com.yuri.activity.lib.launcher.ActivityLauncher;

import org.greenrobot.eventbus.Subscribe;

/**
 * 显示网页的Activity
 * <p>
 * 必须要传入标题和URL
 * 支持返回上一层
 */
public class MyWebActivity extends BaseTitleActivity {

    private WebFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(0);
        // 标题
        String title = getIntent().getStringExtra("title");
        // A null or empty title both become empty text.
        if (TextUtils.isEmpty(title)) {
            setTitleText("");
        } else {
            setTitleText(title);
        }

        // 订单记录显示右标题
        if ("订单记录".equals(title)) {
            // The button starts a fresh MyWebActivity with its own fixed title and URL extras, so
            // a new instance is stacked on top of this one.
            setTitleBarRight("默认地址", this::onDefaultAddressClick);
        }

        // The result stays RESULT_CANCELED unless something later sets another.
        setResult(RESULT_CANCELED);
    }

    private void onDefaultAddressClick(View view) {
        ActivityLauncher.from(this)
                .target(MyWebActivity.class)
                .putExtra("title", "默认地址")
                .putExtra("url", "https://m.shop.example/mine/address?type=default")
                .start();
    }

    @Subscribe
    public void onMainTabEvent(MainTabEvent event) {
        finish();
    }

    @Override
    protected Fragment createFragment() {
        // Keeps the reference so that onBackPressed can ask the fragment to navigate back.
        fragment = WebFragment.newInstance(
                getIntent().getStringExtra("url"),
                getIntent().getStringExtra("title")
        );
        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (fragment == null) {
            super.onBackPressed();
        } else {
            // The activity's default back handling runs only when goBack returns false, or when
            // the fragment was never created.
            if (!fragment.goBack()) {
                super.onBackPressed();
            }
        }
    }
}
