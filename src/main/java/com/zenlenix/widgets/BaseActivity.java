package com.zenlenix.widgets;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenlenix.event.AppExitEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's screens. Each screen is on the EventBus while it exists, so its own
 * {@code @Subscribe} methods receive events, and an {@link AppExitEvent} closes it.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onAppExitEvent(AppExitEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
