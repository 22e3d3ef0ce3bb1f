package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belneno.mm.circle.CircleActivity;
import com.belneno.mm.player.SimpleVideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The circle feed, as the home's circle button opens it. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * Backend.use must run before the sign-in: it resets the app's shared state and points
     * RetrofitClient at this run's server, so the login request and every later one go there.
     */
    @Before
    public void setUp() throws Exception {
        Backend.use();
        Backend.signIn("wx-lily-dad");
    }

    /**
     * Sends a four-event gesture: down at fromY, a move half-way, a move to toY and up, 50 ms
     * apart. For 600 to 100 the middle move lands at 350, an upward pull of 500 pixels.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Scrolls to the position, then measures and lays the list out by hand at 480 by 800 so the
     * holder for that position exists. The test calls it again after every change instead of
     * keeping a row, so it always reads the holder bound to the current data.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void feedPagesByTenLikesToggleOnTheServerAndVideosPlay() throws Exception {
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        RecyclerView list = circle.findViewById(R.id.recycler_view);
        // Ten rows mark a full first page.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        View first = row(list, 0).itemView;
        assertEquals("Hello, Sun! 绘本", ((TextView) first.findViewById(R.id.tv_circle_title)).getText().toString());
        assertEquals("学21天", ((TextView) first.findViewById(R.id.tv_circle_day)).getText().toString());

        // a like counts on the server; the second tap takes it back
        TextView praise = first.findViewById(R.id.tv_circle_praise);
        // The starting count comes from the server's stored likes; a tap must turn 3 into 4 and a
        // second tap back into 3, showing that each toggle is sent and answered.
        assertEquals("3", praise.getText().toString());
        Thread.sleep(550); // the app's fast-click window
        praise.performClick();
        // Polls a freshly laid-out row, since the count only changes once the server has answered.
        Backend.waitFor(() -> "4".equals(((TextView) row(list, 0).itemView.findViewById(R.id.tv_circle_praise)).getText().toString()));
        assertTrue(row(list, 0).itemView.findViewById(R.id.tv_circle_praise).isSelected());
        Thread.sleep(550);
        row(list, 0).itemView.findViewById(R.id.tv_circle_praise).performClick();
        Backend.waitFor(() -> "3".equals(((TextView) row(list, 0).itemView.findViewById(R.id.tv_circle_praise)).getText().toString()));
        assertFalse(row(list, 0).itemView.findViewById(R.id.tv_circle_praise).isSelected());

        // the video snapshot opens the simple player on the homework video
        Thread.sleep(550);
        row(list, 0).itemView.findViewById(R.id.imageView).performClick();
        Intent video = shadowOf(circle).getNextStartedActivity();
        assertEquals(SimpleVideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("url").endsWith("homework/video-12.mp4"));
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(video.getStringExtra("url")).openConnection()).getResponseCode());

        // pulling up at the end loads the next page, the last two posts, and then no more
        row(list, 9);
        // row(list, 9) has just brought the last row into view, so this upward drag asks for the
        // next page.
        drag(circle.findViewById(R.id.refreshLayout), 600, 100);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Hello, Sun! 动画", ((TextView) row(list, 11).itemView.findViewById(R.id.tv_circle_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The second page held only two posts, so load-more is now switched off and twelve is the
        // total.
        assertFalse(((com.scwang.smartrefresh.layout.SmartRefreshLayout) circle.findViewById(R.id.refreshLayout)).isEnableLoadMore());
    }
}
