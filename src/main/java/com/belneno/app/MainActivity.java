/*
 * Hosts the home fragment: creation initialises the cache, pushes itself onto the activity stack
 * and checks the version; pausing clears Glide's memory cache; back needs a double press to exit;
 * destruction releases the checker and pops the stack.
 */
package com.belneno.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.zenlenix.utils.ToastUtils;
import com.zenlenix.widgets.BaseTitleActivity;
import com.bumptech.glide.Glide;
import com.belneno.mm.activity.ActivityStack;
import com.belneno.mm.activity.CacheUtil;
import com.belneno.mm.activity.VersionChecker;
import com.belneno.mm.home.NewHomeFragment;
import com.belneno.mm.views.MyWebActivity;
import com.yuri.activity.lib.launcher.ActivityLauncher;

public class MainActivity extends BaseTitleActivity {
    private VersionChecker helper;
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // The cache is given the application context, which does not hold on to this activity.
        CacheUtil.Companion.getInstance().init(getApplicationContext());
        setFitSystemWindow(true);
        ActivityStack.push(this);
        this.helper = new VersionChecker(this);
        this.helper.checkVersion();
    }

    @Override
    protected Fragment createFragment() {
        return NewHomeFragment.Companion.newInstance();
    }

    public void openAdPage() {
        try {
            // Any exception while launching is caught and only printed, so a failed launch leaves
            // the user on this screen.
            ActivityLauncher.from(this).target(MyWebActivity.class).putExtra("title", "").putExtra("url", "https://m.sampleapp.example/h5/adv.html").start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavigateBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Glide.get(getApplicationContext()).clearMemory();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores that time; a press at 11500 ms (gap 1500) finishes,
        // one at 12100 ms (gap 2100) shows the hint again, and a gap of exactly 2000 finishes.
        long currentTimeMillis = System.currentTimeMillis();
        // A second press within two seconds exits; otherwise only a hint is shown
        if (currentTimeMillis - this.lastBackPressTime > 2000) {
            ToastUtils.show(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\u9000\u51fa");
            this.lastBackPressTime = currentTimeMillis;
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The checker is released once and nulled, so a repeated destroy skips it; popAndFinish
        // pairs with the push in onCreate.
        if (this.helper != null) {
            this.helper.release();
            this.helper = null;
        }
        ActivityStack.popAndFinish();
    }
}
