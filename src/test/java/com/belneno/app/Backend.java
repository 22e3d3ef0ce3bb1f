package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belneno.mm.activity.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.RetrofitClient;
import com.zenlenix.net.model.LoginHttpModel;
import com.zenlenix.net.response.LoginResponse;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The stand-in server, started once per test JVM on a free loopback port, and the app pointed at
 * it through its SERVICE_URL setting (RetrofitClient.BASE_URL).
 */
public final class Backend {
    private static StubServer server;

    private Backend() {
    }

    public static synchronized StubServer use() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        // answers still on their way to an earlier test's screens reach them before this test begins
        long end = System.currentTimeMillis() + 5_000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            quiet = server.inFlight() == 0 ? quiet + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
        // a purchase that a test makes is for that test alone
        server.store.purchases.clear();
        startAsTheAppDoes();
        RetrofitClient.BASE_URL = server.baseUrl();
        CommonUtils.MEDIA_URL = server.baseUrl() + "media/";
        RetrofitClient.release();
        return server;
    }

    /**
     * Each test starts as the app does: no screen of an earlier test on the EventBus (Robolectric
     * destroys none), and no tap or login screen yet for CommonUtils's guards, which count real
     * time across tests.
     */
    private static void startAsTheAppDoes() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        for (String guard : new String[] {"lastClickTime", "lastLoginTime"}) {
            Field time = CommonUtils.class.getDeclaredField(guard);
            time.setAccessible(true);
            time.setLong(null, 0);
        }
        Field tap = CommonUtils.class.getDeclaredField("inAcceptedTap");
        tap.setAccessible(true);
        tap.setBoolean(null, false);
        // FileProvider keeps each authority's roots, which lie under the files folder of the test
        // that asked first: each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, letting io threads answer in between. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Signs in the parent of a WeChat answer through the app's login model, as the login screen does. */
    public static LoginResponse signIn(String wechatCode) throws InterruptedException {
        LoginResponse[] login = {null};
        new LoginHttpModel().loginWX(4, wechatCode, new HttpCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                login[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        waitFor(() -> login[0] != null);
        return login[0];
    }

    /** The customer the server holds for this WeChat user. */
    public static Store.Customer customer(String openId) {
        synchronized (server.store) {
            for (Store.Customer c : server.store.customers) if (openId.equals(c.openId)) return c;
        }
        throw new AssertionError(openId);
    }

    /** Glide fetches images from this server only: those at hosts the code names fail without a request. */
    public static void onlyThisServersImages() {
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().replace(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                        ModelLoader<GlideUrl, InputStream> http = new HttpGlideUrlLoader();
                        return new ModelLoader<GlideUrl, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                                return handles(url) ? http.buildLoadData(url, width, height, options) : null;
                            }

                            @Override
                            public boolean handles(GlideUrl url) {
                                return url.toStringUrl().startsWith(server.baseUrl());
                            }
                        };
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }

    /** When the last click() was taken (wall clock), which the app's fast-click guard counts from. */
    static long lastClick;

    /** Clicks after the app's fast-click window (500 ms of wall clock) has passed since the last click. */
    public static void click(View view) throws InterruptedException {
        waitFor(() -> System.currentTimeMillis() - lastClick > 600);
        assertTrue(view.performClick());
        lastClick = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started next, which must be of that class. */
    public static Intent nextStarted(Activity activity, Class<?> target) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + target.getSimpleName(), intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The activity's fragment of that type. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list once its adapter holds that many rows. */
    public static RecyclerView loaded(RecyclerView list, int count) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The row at a position of the list, once it is laid out. */
    public static View laidOutRow(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Grants the permissions the app's start asks for (storage and phone state). */
    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }
}
