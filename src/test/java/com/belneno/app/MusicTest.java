/*
 * Robolectric tests for the course songs screen, PlayerActivity, and the music player service it
 * binds. setUp points the app at the test backend, signs a family in, makes every song three
 * minutes long, and registers one MusicPlayerService instance for binding. Each test calls open(),
 * which starts the screen for a course and keeps its controller so tearDown can close it. The
 * helpers read the song title, click a view and then drain the main looper, and reset
 * CommonUtils's fast-click clock by reflection so that a tap is accepted. The tests cover next and
 * previous, the playlist dialog, an empty playlist, the notification broadcasts and the sleep
 * timer.
 */
package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.mm.activity.CommonUtils;
import com.belneno.mm.music.PlayListDialog;
import com.belneno.mm.music.PlayerActivity;
import com.belneno.mm.music.color.CountDownUtils;
import com.belneno.mm.music.player.MusicPlayerController;
import com.belneno.mm.music.player.MusicPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/** The course songs screen and its player service, as a unit's headset button opens them. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private Application app;
    /**
     * Stays null until a test calls open(), which is why tearDown checks it before closing the
     * screen.
     */
    private ActivityController<PlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        Backend.use();
        app = RuntimeEnvironment.getApplication();
        Backend.signIn("wx-lily-mum");
        // The device's media player: every song prepares and lasts three minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        // Android binds the player service for the screen; here the test stands for the system.
        MusicPlayerService service = Robolectric.setupService(MusicPlayerService.class);
        // Binding to this component returns the binder of the service created above, so the
        // screen's bindService connects to that same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayerService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // Runs pause, stop and destroy in order, so that the screen unbinds and is released before
        // the next test.
        if (controller != null) controller.pause().stop().destroy();
    }

    private PlayerActivity open(int courseId, int courseProductId) {
        Intent intent = new Intent(app, PlayerActivity.class)
                .putExtra("extra_course_id", courseId)
                .putExtra("extra_course_product_id", courseProductId);
        // setup() takes the activity through create, start, resume and visible, and that is when
        // it begins loading songs and binding the service.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        return controller.get();
    }

    private static String title(PlayerActivity player) {
        return ((TextView) player.findViewById(R.id.tv_audio_title)).getText().toString();
    }

    private static void tap(PlayerActivity player, int id) {
        player.findViewById(id).performClick();
        // Runs the work the click posted to the main thread, so a title change can be asserted
        // right after tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the time of the last accepted tap, which CommonUtils's fast-click guard counts from. */
    private static void lastTapAt(long time) throws Exception {
        // lastClickTime is a static field, so setLong is given a null receiver.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, time);
    }

    /** Whether the two image views show the same drawable resource. */
    private static boolean sameIcon(View root, int first, int second) {
        // Drawables inflated from the same resource share one ConstantState, so identity here
        // means the same image.
        return ((ImageView) root.findViewById(first)).getDrawable().getConstantState()
                == ((ImageView) root.findViewById(second)).getDrawable().getConstantState();
    }

    /** A tap once the app's fast-click window has passed. */
    private static void tapLater(PlayerActivity player, int id) throws Exception {
        // With a last tap at time 0, the current time minus 0 is far beyond the 500 ms window, so
        // the next tap always passes.
        lastTapAt(0);
        tap(player, id);
    }

    @Test
    public void songsPlayInTurnWithTheFastClickGuard() throws Exception {
        PlayerActivity player = open(102, 1002);
        // The first song of course 102 is loaded, and then playback starts on its own.
        Backend.waitFor(() -> "Twinkle Twinkle Little Star".equals(title(player)));
        Backend.waitFor(MusicPlayerController::isPlaying);
        // The 180_000 ms given by the media info provider is shown as minutes and seconds: 03:00.
        assertEquals("03:00", ((TextView) player.findViewById(R.id.tv_music_duration)).getText().toString());

        tapLater(player, R.id.iv_music_next);
        assertEquals("Old MacDonald", title(player));
        // a tap within 500 ms of an accepted tap is a fast click and is ignored
        lastTapAt(System.currentTimeMillis() + 400);
        // The last tap is set 400 ms ahead, so the current time minus the last tap is negative,
        // which is under 500. The tap is dropped and the title does not change.
        tap(player, R.id.iv_music_next);
        assertEquals("Old MacDonald", title(player));
        tapLater(player, R.id.iv_music_pre);
        assertEquals("Twinkle Twinkle Little Star", title(player));
        // previous and back each have a look of their own
        assertFalse(sameIcon(player.getWindow().getDecorView(), R.id.iv_music_pre, R.id.iv_music_next));
        assertFalse(sameIcon(player.getWindow().getDecorView(), R.id.back, R.id.iv_music_next));

        tapLater(player, R.id.iv_music_play_pause);
        assertFalse(MusicPlayerController.isPlaying());
    }

    @Test
    public void playlistDialogPlaysTheChosenSongOfAnotherTerm() throws Exception {
        PlayerActivity player = open(102, 1002);
        Backend.waitFor(MusicPlayerController::isPlaying);
        // The playlist button shows PlayListDialog as a support fragment, so the test finds it
        // through the fragment manager instead of ShadowDialog.
        tapLater(player, R.id.iv_music_play_list);

        PlayListDialog dialog = null;
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayListDialog) dialog = (PlayListDialog) f;
        }
        assertNotNull(dialog);
        assertTrue(StartTest.texts(dialog.getView()).contains("默认列表"));
        // the second tab, "Bedtime", and its only song
        ((android.support.v4.view.ViewPager) dialog.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling lets the ViewPager create and attach the fragment for the second page before its
        // views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
            // ViewPager sets the user-visible hint only on its current page, so this picks the
            // Bedtime page's list.
            if (page.getUserVisibleHint() && page.getView() != null) list = page.getView().findViewById(R.id.recyclerView);
        }
        assertNotNull(list);
        // Robolectric does no real layout pass, so the list is measured and laid out by hand to
        // give it a view holder at position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Backend.waitFor(() -> "Rock-a-bye Baby".equals(title(player)));
    }

    @Test
    public void lockedTermsLeaveAnEmptyPlaylist() throws Exception {
        // course 101's songs belong to its paid lessons, which this family has not bought
        open(101, 1001);
        // Polls until the latest dialog is showing the empty-playlist message.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && StartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("播放列表为空"));
    }

    @Test
    public void notificationActionsReachTheService() throws Exception {
        PlayerActivity player = open(102, 1002);
        Backend.waitFor(MusicPlayerController::isPlaying);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts one notification for the current song, and that notification is read
        // here.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Twinkle Twinkle Little Star", shown.extras.getString(Notification.EXTRA_TITLE));
        // The custom content view is inflated with apply, so its rewind and forward icons can be
        // compared as real views.
        assertFalse(sameIcon(shown.contentView.apply(app, null), R.id.notificationFRewind, R.id.notificationFForward));

        // These actions go to the service's broadcast receiver: next song, toggle play and pause,
        // then close.
        app.sendBroadcast(new Intent("com.cyl.music_lake.notify.next"));
        Backend.waitFor(() -> "Old MacDonald".equals(title(player)));
        app.sendBroadcast(new Intent("com.cyl.music_lake.notify.play_state"));
        Backend.waitFor(() -> !MusicPlayerController.isPlaying());
        app.sendBroadcast(new Intent("com.cyl.music_lake.notify.close"));
        // Close removes the notification from the manager.
        Backend.waitFor(() -> shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void sleepTimerCountsDownAndPausesWhenItsSwitchSaysSo() throws Exception {
        PlayerActivity player = open(102, 1002);
        Backend.waitFor(MusicPlayerController::isPlaying);
        TextView view = new TextView(player);
        // Registered with the singleton, the view receives each tick's remaining time as text.
        CountDownUtils.INSTANCE.addTextView(view);
        CountDownUtils.INSTANCE.setOpenSleepSwitch(true);
        CountDownUtils.INSTANCE.starCountDownById(1);
        // idleFor moves the main looper clock forward, so the timer's posted ticks run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(view.getText().toString().startsWith("13:5"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // When the countdown ends it clears the text, pauses playback because the sleep switch is
        // on, and resets its type to -1.
        assertEquals("", view.getText().toString());
        assertFalse(MusicPlayerController.isPlaying());
        assertEquals(-1, CountDownUtils.INSTANCE.getType());
        // INSTANCE is shared across tests, so the view is removed to keep later timers from
        // writing to it.
        CountDownUtils.INSTANCE.removeTextView(view);
    }
}
