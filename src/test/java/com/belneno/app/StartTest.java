/*
 * Checks where the launcher goes under Robolectric. Each test runs SplashActivity past its delay
 * and reads the next activity it started. A fresh start must reach WxLoginActivity with the launch
 * flag set and show both login choices. A signed-in start must reach MainActivity, whose home list
 * must show course text from the server. The texts helper gathers visible text from a view tree
 * for these checks.
 */
package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belneno.mm.home.NewHomeFragment;
import com.belneno.mm.login.WxLoginActivity;
import com.zenlenix.db.model.UserDbModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's start: SplashActivity routes to the login screen, or home for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs before every test, so each one starts from the same backend setup and granted start
     * permissions.
     */
    @Before
    public void setUp() throws Exception {
        Backend.use();
        Backend.grantStartPermissions();
    }

    /** Starts the launcher activity and returns the screen it routes to after the splash. */
    static Intent splashRoute() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper 2100 ms of simulated time runs any splash work posted with a
        // shorter delay. If the splash waits longer than that, the isFinishing check below fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(splash.isFinishing());
        // Returns the intent the splash started. A null here would fail the callers at
        // getComponent.
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Collects text depth-first, node before children, in child index order. EditText and Button
     * extend TextView, so their text counts too. Example: a group holding a visible "A" and a GONE
     * "B" gives ["A"].
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown is false when this view or any ancestor is not VISIBLE, so hidden text never
        // enters the list.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void freshStartOpensLogin() {
        Intent next = splashRoute();
        assertEquals(WxLoginActivity.class.getName(), next.getComponent().getClassName());
        // The launch extra is true on this cold-start route. WebTest expects false when the bridge
        // routes to login.
        assertTrue(next.getBooleanExtra("launch", false));

        WxLoginActivity login = Robolectric.buildActivity(WxLoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.tv_wx_login).isShown());
        assertTrue(login.findViewById(R.id.tv_mobile_login).isShown());
    }

    @Test
    public void signedInStartOpensHomeWithServerData() throws Exception {
        // Signs in before the splash starts, because splashRoute reads the login state at that
        // point.
        Backend.signIn("wx-lily-mum");
        assertTrue(UserDbModel.isLogin());

        Intent next = splashRoute();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        NewHomeFragment home = Backend.fragment(main, NewHomeFragment.class);
        RecyclerView list = Backend.loaded(home.getView().findViewById(R.id.recyclerView), 3);
        // Polled rather than asserted at once, because the list gets its text from server data
        // after setup.
        Backend.waitFor(() -> texts(list).contains("我的课程"));
        assertTrue(texts(list).contains("自然拼读 Level 1"));
    }
}
