/*
 * Drives the home screen that MainActivity shows for a signed-in parent against the stub server,
 * and checks the header, the three content rows, the cards' routing, the stored notice and a
 * refused session. Each test starts from `setUp`, which takes a fresh server from `Backend.use`
 * and signs in as the first family. It then opens the app through the splash route, takes the
 * `NewHomeFragment`, and waits for its rows before reading them. Some tests change the server's
 * store and then reload or refresh, so later checks see the new data.
 */
package com.belneno.app;

import static com.belneno.app.Backend.click;
import static com.belneno.app.Backend.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belneno.mm.activity.BundleUtils;
import com.belneno.mm.circle.CircleActivity;
import com.belneno.mm.clazz.ClassDetailActivity;
import com.belneno.mm.home.NewHomeFragment;
import com.belneno.mm.lesson.LessonListActivity;
import com.belneno.mm.lesson.LessonListFragment;
import com.belneno.mm.level.LevelListActivity;
import com.belneno.mm.level.LevelListFragment;
import com.belneno.mm.login.WxLoginActivity;
import com.belneno.mm.mine.MineActivity;
import com.belneno.mm.mine.account.AccountActivity;
import com.belneno.mm.mine.baby.BabyEditActivity;
import com.belneno.mm.section.SectionListActivity;
import com.belneno.mm.section.SectionListFragment;
import com.belneno.mm.views.MyWebActivity;
import com.belneno.mm.views.dialog.AnnouncementDialog;
import com.zenlenix.bus.LiveDataEventBus;
import com.zenlenix.db.Baby;
import com.zenlenix.db.model.BabyDbModel;
import com.zenlenix.utils.DateUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** The home screen as the app opens it for a signed-in parent: header, rows, cards, notice, expiry. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Assigned anew before each test. Tests read the seeded data from its store and change that
     * store to alter what the app receives.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is taken before signing in so that the sign-in below has a backend to talk
        // to.
        server = Backend.use();
        signIn("wx-lily-mum");
    }

    /** Grants the start's permissions and signs in through the app's login model. */
    static void signIn(String wxCode) throws InterruptedException {
        // A test run before this one (of any class) may have tapped just now: the app's fast-click
        // guard outlives tests, so the first tap here waits out its window from this point.
        Backend.lastClick = System.currentTimeMillis();
        // Permissions are granted before the login call, in the same order the app's start asks
        // for them.
        Backend.grantStartPermissions();
        Backend.signIn(wxCode);
    }

    /** The app's start for a signed-in user: the splash routes to MainActivity. */
    static MainActivity openHome() {
        // The route is asserted before the activity is built, so a sign-in that went wrong fails
        // here as a wrong destination rather than as a missing view later on.
        Intent next = StartTest.splashRoute();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // `setup()` runs create, start and resume, so the home fragment is attached and has
        // started loading when this returns.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Looks up the home fragment inside the main activity; later helpers read views from its root.
     */
    static NewHomeFragment homeOf(MainActivity main) {
        return Backend.fragment(main, NewHomeFragment.class);
    }

    private static RecyclerView loadedRows(NewHomeFragment home) throws InterruptedException {
        // The count of 3 matches the three rows the tests address, positions 0 to 2, so every row
        // exists before any row is read.
        return Backend.loaded(home.getView().findViewById(R.id.recyclerView), 3);
    }

    /** The row at a position, scrolled into view and laid out. */
    private static View row(RecyclerView rows, int position) throws InterruptedException {
        // Scrolling first gives an off-screen position a view holder, which it needs before it can
        // be laid out and read.
        rows.scrollToPosition(position);
        return Backend.laidOutRow(rows, position);
    }

    /** The card at a position of a row's inner list. */
    private static View card(View row, int position) throws InterruptedException {
        // The cards sit in the row's own `grid_view` list, so the same layout helper is applied
        // one level down.
        return Backend.laidOutRow(row.findViewById(R.id.grid_view), position);
    }

    @Test
    public void homeShowsBabyAwardRowsAndOpensHeaderTargets() throws Exception {
        MainActivity main = openHome();
        NewHomeFragment home = homeOf(main);
        RecyclerView rows = loadedRows(home);
        View page = home.getView();

        // the family's selected baby, stored on the way in
        Backend.waitFor(() -> "Lily".equals(((TextView) page.findViewById(R.id.tv_baby_name)).getText().toString()));
        // The age comes from the app's own helper, so the check holds on whatever day the test
        // runs. The non-empty check keeps two empty strings from passing as equal.
        String age = DateUtils.getBabyAge("2019-05-01");
        assertFalse(age.isEmpty());
        assertEquals(age, ((TextView) page.findViewById(R.id.tv_baby_age)).getText().toString());
        // Lily's award as the server holds it (350 in the seed; other tests' rewards add to it)
        int award = server.store.babies.stream().filter(b -> b.id == 1).findFirst().get().award;
        // Worked example: a seeded award of 350 gives 350 / 100.0 = 3.5, which prints as "3.50".
        // `Locale.US` keeps the dot as the decimal separator whatever the default locale is.
        String shown = String.format(java.util.Locale.US, "%.2f", award / 100.0);
        Backend.waitFor(() -> StartTest.texts(page.findViewById(R.id.view_badge)).contains(shown));

        // horizontal (course strip with the ad image), square and tiled rows, as the server sends them
        assertNotNull(row(rows, 0).findViewById(R.id.iv_pen));
        assertTrue(StartTest.texts(row(rows, 0)).contains("我的课程"));
        assertTrue(StartTest.texts(row(rows, 1)).contains("分级阅读"));
        assertTrue(StartTest.texts(row(rows, 2)).contains("免费试听"));
        // Before any purchase, the first course card carries the trial label.
        assertTrue(StartTest.texts(card(row(rows, 0), 0)).contains("立即试听"));

        // a purchase shows after the baby switch reloads the home data
        server.store.purchase(1, 1001);
        // Posting the current baby on the "baby_switch" channel makes the home reload its data
        // without a new start.
        LiveDataEventBus.with("baby_switch", Baby.class).setValue(BabyDbModel.getBaby());
        // The lambda cannot throw the checked InterruptedException from `card`, so it is rethrown
        // unchecked and the test still fails.
        Backend.waitFor(() -> {
            try {
                return StartTest.texts(card(row(rows, 0), 0)).contains("立即学习");
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // and its end shows after a pull to refresh
        synchronized (server.store) {
            server.store.purchases.clear();
        }
        // `autoRefresh()` returns true only if a refresh actually began. Asserting it keeps the
        // wait below from passing on stale data.
        assertTrue(((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoRefresh());
        Backend.waitFor(() -> {
            try {
                return StartTest.texts(card(row(rows, 0), 0)).contains("立即试听");
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });

        click(page.findViewById(R.id.view_top_avatar));
        // The avatar opens the baby editor for baby 1. A default of 0 would mean the extra was
        // never set.
        assertEquals(1, nextStarted(main, BabyEditActivity.class).getIntExtra("extra_baby_id", 0));
        click(page.findViewById(R.id.tv_mine));
        nextStarted(main, MineActivity.class);
        click(page.findViewById(R.id.tv_circle));
        nextStarted(main, CircleActivity.class);
        click(page.findViewById(R.id.view_badge));
        nextStarted(main, AccountActivity.class);
    }

    /** Another family's parent signs in: the header shows that family's selected baby. */
    @Test
    public void freshSignInShowsTheFamilysSelectedBaby() throws Exception {
        // Creates a second family alongside the seeded one and selects a baby named Kim for it
        // before the home opens.
        Store.Customer parent = MineTest.newFamily(server, "wx-home-kim", "13900000041");
        parent.selectedBabyId = MineTest.addBaby(server, parent, "Kim").id;
        View page = homeOf(openHome()).getView();
        Backend.waitFor(() -> "Kim".equals(((TextView) page.findViewById(R.id.tv_baby_name)).getText().toString()));
        assertEquals(DateUtils.getBabyAge("2020-03-04"), ((TextView) page.findViewById(R.id.tv_baby_age)).getText().toString());
        // Besides the header, the selected baby is also the one kept in the local database.
        assertEquals(parent.selectedBabyId, BabyDbModel.getBaby().id);
    }

    @Test
    public void homeCardsRouteByPageName() throws Exception {
        MainActivity main = openHome();
        RecyclerView rows = loadedRows(homeOf(main));

        // The first course card opens the section list, and its extras tie course 101 to product
        // 1001 and index 1.
        click(card(row(rows, 0), 0));
        SectionListFragment.SectionParam section = BundleUtils.INSTANCE.getSectionParam(
                nextStarted(main, SectionListActivity.class).getExtras());
        assertEquals(101, section.getCourseId());
        assertEquals(1001, section.getCourseProductId());
        assertEquals(1, section.getCourseIndexId());
        // the unit's own lesson, from which it finds the next unit
        assertEquals(1, section.getLessonId());

        // The second course card opens the lesson list for course 102 and product 1002 instead,
        // with type "2".
        click(card(row(rows, 0), 1));
        Intent lessonList = nextStarted(main, LessonListActivity.class);
        LessonListFragment.LessonListParam lessons = BundleUtils.INSTANCE.getLessonParam(lessonList.getExtras());
        assertEquals(102, lessons.getCourseId());
        assertEquals(1002, lessons.getCourseProductId());
        assertEquals("2", lessons.getCourseProductType());
        assertFalse(lessons.getFromLesson());
        // the lesson list opened with these extras shows that course's lessons
        LessonListActivity lessonScreen = Robolectric.buildActivity(LessonListActivity.class, lessonList).setup().get();
        Backend.waitFor(() -> StartTest.texts(lessonScreen.findViewById(R.id.recyclerView)).contains("Songs 1"));

        // The first card of the second row opens the level list at index 3.
        click(card(row(rows, 1), 0));
        Intent levelList = nextStarted(main, LevelListActivity.class);
        LevelListFragment.LevelParam level = BundleUtils.INSTANCE.getLevelParam(levelList.getExtras());
        assertEquals(3, level.getCourseIndexId());
        assertFalse(level.getFromLesson());
        LevelListActivity levelScreen = Robolectric.buildActivity(LevelListActivity.class, levelList).setup().get();
        Backend.waitFor(() -> StartTest.texts(levelScreen.findViewById(R.id.recyclerView)).contains("Level A"));

        // The first card of the third row goes straight to the class detail for course 101, lesson
        // 1, section 1.
        click(card(row(rows, 2), 0));
        Intent detail = nextStarted(main, ClassDetailActivity.class);
        assertEquals(101, detail.getIntExtra("extra_course_id", 0));
        assertEquals(1, detail.getIntExtra("extra_lesson_id", 0));
        assertEquals(1, detail.getIntExtra("extra_section_id", 0));

        click(row(rows, 0).findViewById(R.id.iv_pen));
        nextStarted(main, MyWebActivity.class);
    }

    @Test
    public void noticeIsKeptAndShownFromMore() throws Exception {
        MainActivity main = openHome();
        NewHomeFragment home = homeOf(main);
        loadedRows(home);
        // The notice is saved in preferences under "announcement". With a default of "", the wait
        // fails until the text is actually stored.
        Backend.waitFor(() -> com.zenlenix.utils.PrefsUtil.getString(main, "announcement", "").contains("寒假课表"));

        click(home.getView().findViewById(R.id.tv_announcement_more));
        AnnouncementDialog dialog = null;
        // The dialog is a child fragment of the home, so it is searched for there; if several
        // match, the last one is kept.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof AnnouncementDialog) dialog = (AnnouncementDialog) f;
        }
        assertNotNull(dialog);
        assertTrue(StartTest.texts(dialog.getView()).contains("寒假课表"));
        assertTrue(StartTest.texts(dialog.getView()).contains("寒假期间每天更新一节新课。"));
    }

    @Test
    public void expiredLoginOnHomeGoesToLogin() throws Exception {
        synchronized (server.store) {
            // Dropping every token that maps to customer 1 ends the session on the server, so the
            // app's first request on the home is refused.
            server.store.tokens.values().removeIf(customerId -> customerId == 1);
        }
        MainActivity main = openHome();
        // Any other activity started first is taken off the queue, while the login intent is only
        // peeked at, so `nextStarted` below still finds it.
        Backend.waitFor(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            if (next != null && !WxLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(main).getNextStartedActivity();
            }
            return next != null && WxLoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent login = nextStarted(main, WxLoginActivity.class);
        // The login screen is told that it was opened because the session expired, not as a first
        // sign-in.
        assertTrue(login.getBooleanExtra("loginExpire", false));
    }
}
