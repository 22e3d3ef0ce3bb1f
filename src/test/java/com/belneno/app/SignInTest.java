/*
 * Checks the sign-in calendar dialog for baby 1 and product 1001 against a stub server. setUp
 * signs in and records the baby's award; each test then shows the dialog on a bare
 * FragmentActivity, clicks through Backend.click and checks the dialog's texts and the server
 * store. tearDown clears sign days, awards and finished lessons and puts the award back, so no
 * record outlives its test. signedEarlier and the lesson seeding change the store before the
 * dialog opens, so the dialog's first load sees them.
 */
package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.belneno.mm.home.SignInDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The sign-in (scholarship) calendar, from its own entry SignInDialog.create (no screen opens it),
 * for the family's baby and course product 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The day keys are written with this pattern, both when seeding earlier days and when looking
     * up today's key in the assertions.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private StubServer server;
    /**
     * The award before the test: tests compare against it and tearDown restores it.
     */
    private int awardBefore;

    @Before
    public void setUp() throws Exception {
        server = Backend.use();
        HomeTest.signIn("wx-lily-mum");
        awardBefore = lily().award;
    }

    @After
    public void tearDown() {
        // The store is shared with the stub server, so it is changed under the store's own
        // monitor.
        synchronized (server.store) {
            server.store.signDays.clear();
            server.store.signAwards.clear();
            server.store.finishedLessons.clear();
            lily().award = awardBefore;
        }
    }

    private Store.Baby lily() {
        // The family's baby with id 1, the same id passed to setCourse. An AssertionError stops
        // the test if the store lacks it.
        for (Store.Baby b : server.store.babies) if (b.id == 1) return b;
        throw new AssertionError();
    }

    /** Days signed before today, as the server would have recorded them on earlier days. */
    private void signedEarlier(int days) {
        Set<String> signed = new HashSet<>();
        // For days = 14, this adds the 14 days before today but not today, so today still counts
        // as unsigned. The put replaces any set already stored under that key.
        for (int i = 1; i <= days; i++) signed.add(LocalDate.now().minusDays(i).format(DAY));
        synchronized (server.store) {
            server.store.signDays.put("1:1001", signed);
        }
    }

    private SignInDialog open(FragmentActivity host, int[] result) {
        // The listener writes into the one-element array, because a lambda can't assign a local
        // variable.
        SignInDialog dialog = SignInDialog.create(host).buildDialog().setCourse(1, 1001)
                .setOnResultListener(r -> result[0] = r);
        dialog.show(host);
        return dialog;
    }

    private static String text(SignInDialog dialog, int id) {
        // Valid only once the dialog's view exists, which is why every wait checks getView before
        // calling this.
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void signsTodayAndCountsIt() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] result = {0};
        SignInDialog dialog = open(host, result);
        Backend.waitFor(() -> dialog.getView() != null && "立即签到".equals(text(dialog, R.id.tv_get)));
        // A fresh store shows 0 days signed out of 14, with the unit label "/3".
        assertEquals("0", text(dialog, R.id.tv_custom_day));
        assertEquals("/14", text(dialog, R.id.tv_total_));
        assertEquals("/3", text(dialog, R.id.tv_unit));

        Backend.click(dialog.getView().findViewById(R.id.tv_get));
        Backend.waitFor(() -> "今日已签到".equals(text(dialog, R.id.tv_get)));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(dialog, R.id.tv_custom_day));
        // Signing stores today's key under the same key signedEarlier writes to.
        assertTrue(server.store.signDays.get("1:1001").contains(LocalDate.now().format(DAY)));

        // the detail link hands back the course index of the product
        Backend.click(dialog.getView().findViewById(R.id.tv_detail));
        // The detail link hands the index 1 to the result listener.
        assertEquals(1, result[0]);
    }

    @Test
    public void signsTodayAfterPagingToThePreviousMonth() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignInDialog dialog = open(host, new int[1]);
        Backend.waitFor(() -> dialog.getView() != null && "立即签到".equals(text(dialog, R.id.tv_get)));

        // The calendar is paged to the previous month before signing, and the sign-in must still
        // record today.
        Backend.click(dialog.getView().findViewById(R.id.iv_prev));
        Backend.click(dialog.getView().findViewById(R.id.tv_get));
        Backend.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store.signDays.get("1:1001").contains(LocalDate.now().format(DAY)));
    }

    @Test
    public void claimsTheScholarshipOnceAllDaysAndLessonsAreDone() throws Exception {
        // Fourteen earlier days plus finished lessons 1, 2 and 3 for baby 1 make the button offer
        // the scholarship on first load.
        signedEarlier(14);
        synchronized (server.store) {
            server.store.finishedLessons.put(1, new HashSet<>(Set.of(1, 2, 3)));
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignInDialog dialog = open(host, new int[1]);
        Backend.waitFor(() -> dialog.getView() != null && "领取奖学金".equals(text(dialog, R.id.tv_get)));

        Backend.click(dialog.getView().findViewById(R.id.tv_get));
        Backend.waitFor(() -> "已领奖学金".equals(text(dialog, R.id.tv_get)));
        // Claiming adds exactly 1000 to the baby's award.
        assertEquals(awardBefore + 1000, lily().award);
    }

    @Test
    public void allDaysSignedButLessonsUnfinishedClaimsNothing() throws Exception {
        signedEarlier(14);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignInDialog dialog = open(host, new int[1]);
        // The wait is for the count of 14, because the button offers the scholarship even though
        // no lessons are finished.
        Backend.waitFor(() -> dialog.getView() != null && "14".equals(text(dialog, R.id.tv_custom_day)));
        assertEquals("领取奖学金", text(dialog, R.id.tv_get));

        Backend.click(dialog.getView().findViewById(R.id.tv_get));
        // The refusal toast is asserted right after the click, with no wait, and the award stays
        // unchanged.
        assertEquals("学完课程才能领取奖学金", ShadowToast.getTextOfLatestToast());
        assertEquals(awardBefore, lily().award);
    }
}
