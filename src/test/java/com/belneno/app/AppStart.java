package com.belneno.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.model.LoginHttpModel;
import com.zenlenix.net.response.LoginResponse;
import com.zenlenix.utils.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command (start.sh, not part of the test run): the stand-in server on the port of the
 * app's SERVICE_URL setting, then the app from its manifest's Application and SplashActivity,
 * following its own routing and printing each screen it reaches. With -Dstart.login=<WeChat code>
 * the user of that WeChat answer is signed in (and stored) before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String serviceUrl = ConfigUtil.getString(RuntimeEnvironment.getApplication(), "SERVICE_URL");
        StubServer server = StubServer.start(URI.create(serviceUrl).getPort());
        try {
            String code = System.getProperty("start.login", "");
            if (!code.isEmpty()) signIn(code);
            // the user allows the permissions the splash asks for
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            for (int i = 0; i < 5 && screen != null; i++) {
                settle();
                print(screen);
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next == null) break;
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    private static void signIn(String code) throws InterruptedException {
        boolean[] done = {false};
        new LoginHttpModel().loginWX(4, code, new HttpCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                System.out.println("== signed in as " + data.customerRes.nickname);
                done[0] = true;
            }

            @Override
            public void onFailure(int failCode, String msg) {
                System.out.println("== sign-in failed: " + failCode + " " + msg);
                done[0] = true;
            }
        });
        Backend.waitFor(() -> done[0]);
    }

    /** Lets the screen's timers run and its requests answer (about 3 s of app time). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                System.out.println("   fragment: " + f.getClass().getName());
            }
        }
        for (String text : StartTest.texts(screen.getWindow().getDecorView())) {
            if (!text.trim().isEmpty()) System.out.println("   text: " + text);
        }
    }
}
