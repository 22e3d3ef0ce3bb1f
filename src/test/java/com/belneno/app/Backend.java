package com.belneno.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.belneno.mm.activity.CommonUtils;
import com.zenlenix.net.RetrofitClient;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

import java.util.function.BooleanSupplier;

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
}
