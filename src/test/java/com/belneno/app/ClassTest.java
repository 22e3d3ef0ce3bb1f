package com.belneno.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import com.belneno.mm.activity.CommonUtils;
import com.belneno.mm.clazz.ClassDetailActivity;
import com.aliyun.player.IPlayer;
import com.belneno.mm.activity.AutoRotateHelper;
import com.belneno.mm.activity.OrientationController;
import com.belneno.mm.clazz.ClassAliVideoView;
import com.belneno.mm.clazz.ClassJzvdStd;
import com.belneno.mm.clazz.PlaybackControl;
import com.belneno.mm.player.PlaybackProgressStore;
import com.belneno.mm.clazz.DLNAFragment;
import com.hpplay.sdk.source.protocol.session.ClientSessionImpl;
import com.hpplay.sdk.source.protocol.srp.SessionKeyUtil;
import com.sun.net.httpserver.HttpServer;
import com.belneno.mm.player.media.PlayerSettings;
import com.belneno.mm.player.media.PlayerTypeOne;
import com.zenlenix.utils.PrefsUtil;
import com.belneno.mm.clazz.ClassMixFragment;
import com.belneno.mm.clazz.ClassMusicFragment;
import com.belneno.mm.clazz.ClassQuestionFragment;
import com.belneno.mm.clazz.ClassVideoFragment;
import com.belneno.mm.databinding.ClassQuestionBinding;
import com.belneno.mm.login.WxLoginActivity;
import com.belneno.mm.views.dialog.CourseExitDialog;
import com.belneno.mm.views.dialog.QuestionResultDialog;
import com.belneno.mm.views.dialog.CourseOverDialog;
import com.zenlenix.BaseApplication;
import com.zenlenix.db.model.SectionDbModel;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.bean.SectionBean;
import com.zenlenix.net.bean.SectionContentItem;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.callback.HttpCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The lesson player: ClassDetailActivity and the pages it shows, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ClassTest {
    /** What the media player was asked to play, in order. */
    static final List<DataSource> played = new ArrayList<>();

    /**
     * Backend.use runs first because it clears app state and repoints RetrofitClient; the sign-in
     * that follows then goes to this run's server.
     */
    @Before
    public void setUp() throws Exception {
        Backend.use();
        Backend.signIn("wx-lily-mum");
        // The host's media player knows every address: each lasts 3 s and prepares at once.
        played.clear();
        // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay. played is static
        // and shared by every test, so it is cleared before the provider starts adding to it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
    }

    /** The extras the home "contentDetail" card and the section list send. */
    static Intent detail(int courseId, int courseProductId, int lessonId, int sectionId) {
        // The ids go in as int extras and the product type as the String "1"; for example
        // detail(101, 1001, 1, 2) opens section 2 of lesson 1 of course 101.
        return new Intent(RuntimeEnvironment.getApplication(), ClassDetailActivity.class)
                .putExtra("extra_course_id", courseId)
                .putExtra("extra_course_product_id", courseProductId)
                .putExtra("extra_lesson_id", lessonId)
                .putExtra("extra_section_id", sectionId)
                .putExtra("extra_course_product_type", "1");
    }

    /**
     * The page is whichever fragment currently fills frameContainer; tests poll it because next
     * and prev replace it.
     */
    static Fragment page(ClassDetailActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /**
     * Returns the fragment under the QIE_DIALOG tag only while it is of the asked type and
     * resumed, so a dialog that was dismissed, or one of another type, reads as null and waitFor
     * can poll for it to appear or go.
     */
    static <T extends Fragment> T dialog(ClassDetailActivity activity, Class<T> type) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("QIE_DIALOG");
        return type.isInstance(f) && f.isResumed() ? type.cast(f) : null;
    }

    /**
     * Fetches a section's items for course 101, product 1001, lesson 1 through the app's own model
     * and blocks until they arrive; callers read each item's process, where 100 means learnt.
     */
    static List<SectionContentItem> contents(int sectionId) {
        List<List<SectionContentItem>> out = new ArrayList<>();
        HttpModel.getInstance().getContentList(101, 1001, 1, sectionId, new HttpCallback<List<SectionContentItem>>() {
            @Override
            public void onSuccess(List<SectionContentItem> data) {
                // A list carries the answer out of the callback, which cannot assign a local; not
                // empty means answered.
                out.add(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request fails the test at once instead of leaving waitFor to time out.
                throw new AssertionError(code + " " + msg);
            }
        });
        // contents is called inside waitFor conditions, which are BooleanSuppliers and cannot
        // throw a checked exception, so the interrupt is wrapped in an unchecked one.
        try {
            Backend.waitFor(() -> !out.isEmpty());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return out.get(0);
    }

    /** Job 1: the section's items one page each, n/N, next and prev, the end dialog, replay, exit. */
    @Test
    public void classDetailStepsThroughSection() throws Exception {
        // Section 1 of lesson 1 holds four items, shown in turn as video, audio, mixed and
        // question pages, as the counts below trace.
        ActivityController<ClassDetailActivity> controller = Robolectric.buildActivity(ClassDetailActivity.class, detail(101, 1001, 1, 1)).setup();
        ClassDetailActivity activity = controller.get();
        TextView count = activity.findViewById(R.id.tv_class_count);
        // The label and the page type are checked together so the step is known to have reached
        // the item, not just the counter.
        Backend.waitFor(() -> "1/4".equals(count.getText().toString()) && page(activity) instanceof ClassVideoFragment);
        // Only the video page shows the cast button; on the audio page it is GONE.
        assertTrue(activity.findViewById(R.id.iv_video_dlna).isShown());

        activity.findViewById(R.id.iv_class_next).performClick();
        Backend.waitFor(() -> "2/4".equals(count.getText().toString()) && page(activity) instanceof ClassMusicFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_video_dlna).getVisibility());
        activity.findViewById(R.id.iv_class_prev).performClick();
        Backend.waitFor(() -> "1/4".equals(count.getText().toString()) && page(activity) instanceof ClassVideoFragment);
        // next() is called directly, past the click path; two calls move from 1/4 to 3/4.
        activity.next();
        activity.next();
        Backend.waitFor(() -> "3/4".equals(count.getText().toString()) && page(activity) instanceof ClassMixFragment);
        activity.next();
        Backend.waitFor(() -> "4/4".equals(count.getText().toString()) && page(activity) instanceof ClassQuestionFragment);

        // next() on the fourth item brings up the over dialog instead of a fifth page.
        activity.next();
        Backend.waitFor(() -> dialog(activity, CourseOverDialog.class) != null);
        // No section list was stored, so there is no next section to offer.
        assertEquals(View.INVISIBLE, dialog(activity, CourseOverDialog.class).getView().findViewById(R.id.btn_next_course).getVisibility());
        dialog(activity, CourseOverDialog.class).getView().findViewById(R.id.btn_replay).performClick();
        Backend.waitFor(() -> "1/4".equals(count.getText().toString()) && page(activity) instanceof ClassVideoFragment);
        // By now the activity has set RESULT_OK as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Back does not leave at once: it shows the exit dialog, whose continue button closes it
        // and keeps the screen open.
        activity.onBackPressed();
        Backend.waitFor(() -> dialog(activity, CourseExitDialog.class) != null);
        dialog(activity, CourseExitDialog.class).getView().findViewById(R.id.btn_continue).performClick();
        Backend.waitFor(() -> dialog(activity, CourseExitDialog.class) == null);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        Backend.waitFor(() -> dialog(activity, CourseExitDialog.class) != null);
        dialog(activity, CourseExitDialog.class).getView().findViewById(R.id.btn_exit).performClick();
        // The exit waits for the progress upload to end.
        Backend.waitFor(activity::isFinishing);
    }

    /** Job 1, the end of a section: the over dialog offers the next stored section and, auto-playing, opens it. */
    @Test
    public void lastItemOffersNextSection() throws Exception {
        // Stores three sections, ids 1 to 3, with dayOfTheWeek 1 for the first two and 2 for id 3,
        // then opens section 2, whose only item plays as music; the stored list lets the over
        // dialog offer a following section.
        List<SectionBean> list = new ArrayList<>();
        for (int id : new int[]{1, 2, 3}) {
            SectionBean bean = new SectionBean();
            bean.id = id;
            bean.dayOfTheWeek = id == 3 ? 2 : 1;
            list.add(bean);
        }
        SectionDbModel.save(list);
        // With this preference on, the over dialog counts down and opens the next section without
        // a tap.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "key_course_auto_play", true);
        ClassDetailActivity activity = Robolectric.buildActivity(ClassDetailActivity.class, detail(101, 1001, 1, 2)).setup().get();
        TextView count = activity.findViewById(R.id.tv_class_count);
        Backend.waitFor(() -> "1/1".equals(count.getText().toString()) && page(activity) instanceof ClassMusicFragment);

        activity.next();
        Backend.waitFor(() -> dialog(activity, CourseOverDialog.class) != null);
        assertTrue(dialog(activity, CourseOverDialog.class).getView().findViewById(R.id.btn_next_course).isShown());
        // With auto-play on, the dialog counts down and opens the next section by itself.
        Backend.waitFor(() -> page(activity) instanceof ClassMixFragment);
        // The section opened next also has a single item, so the counter reads 1/1 again.
        assertEquals("1/1", count.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Job 1, a refused load: a paid section the family has not bought offers only exit. */
    @Test
    public void refusedLoadOffersExit() throws Exception {
        // On the server, section 5 of lesson 2 is paid and not bought by this family, so the load
        // is refused with an alert whose negative button is hidden; the positive one closes the
        // screen.
        ClassDetailActivity activity = Robolectric.buildActivity(ClassDetailActivity.class, detail(101, 1001, 2, 5)).setup().get();
        AlertDialog dialog = SectionTest.alert();
        assertEquals("购买课程后才能学习", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(activity::isFinishing);
    }

    /** Job 1, login expiry: the token is unknown, the user is signed out, the login screen opens and this one leaves without asking. */
    @Test
    public void expiredLoginSignsOut() throws Exception {
        // A token the server does not know makes the first content request fail as a login expiry.
        BaseApplication.Companion.setToken("expired");
        ClassDetailActivity activity = Robolectric.buildActivity(ClassDetailActivity.class, detail(101, 1001, 1, 1)).setup().get();
        Backend.waitFor(() -> "登录失效，请重新登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserDbModel.isLogin());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(WxLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("loginExpire", false));
        // After the expiry, back finishes the screen at once, with no exit dialog in between.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens section 1 and waits until the video page has its view, since callers look up views
     * inside it next.
     */
    static ClassDetailActivity openSection1() throws Exception {
        ClassDetailActivity activity = Robolectric.buildActivity(ClassDetailActivity.class, detail(101, 1001, 1, 1)).setup().get();
        Backend.waitFor(() -> page(activity) instanceof ClassVideoFragment && page(activity).getView() != null);
        return activity;
    }

    /** Job 2: the video item plays the stored clarity on the stored player; the clarity picker switches and remembers. */
    @Test
    public void videoItemClarityAndPlayerType() throws Exception {
        // Player type 1 is stored before the screen opens, so the video starts on PlayerTypeOne.
        Context app = RuntimeEnvironment.getApplication();
        PrefsUtil.put(app, "key_player_type", 1);
        ClassDetailActivity activity = openSection1();
        ClassJzvdStd video = page(activity).getView().findViewById(R.id.videoView);
        assertEquals(PlayerTypeOne.class, video.mediaInterfaceClass);
        // A fresh install plays 480 (标清).
        assertEquals(CommonUtils.MEDIA_URL + "video/hello-sun-480.mp4", video.jzDataSource.getCurrentUrl());

        video.clarity.performClick();
        assertTrue(activity.findViewById(R.id.fl_clarity_root).isShown());
        activity.findViewById(R.id.tv_clarity_720).performClick();
        assertFalse(activity.findViewById(R.id.fl_clarity_root).isShown());
        assertEquals("已切换至高清", ShadowToast.getTextOfLatestToast());
        assertEquals(CommonUtils.MEDIA_URL + "video/hello-sun-720.mp4", video.jzDataSource.getCurrentUrl());
        // The chosen clarity is stored as an int under key_clarity.
        assertEquals(720, (int) PrefsUtil.get(app, "key_clarity", 0));

        // After five playback errors the next start moves to another player and stores it.
        video.errorCount = 5;
        video.clarity.performClick();
        activity.findViewById(R.id.tv_clarity_360).performClick();
        // The stored error count, not the clarity choice, causes the switch: the restart made by
        // picking 360 moves the video to PlayerSettings and stores type 0, while 360 is still
        // remembered.
        assertEquals(PlayerSettings.class, video.mediaInterfaceClass);
        assertEquals(0, (int) PrefsUtil.get(app, "key_player_type", -1));
        assertEquals(360, (int) PrefsUtil.get(app, "key_clarity", 0));
    }

    /** Job 3: the audio item plays through the caching proxy with cover, seek bar and times; its end moves on. */
    @Test
    public void audioItemPlaysAndMovesOn() throws Exception {
        ClassDetailActivity activity = openSection1();
        activity.next();
        Backend.waitFor(() -> page(activity) instanceof ClassMusicFragment && page(activity).getView() != null);
        View view = page(activity).getView();
        String proxied = MyApplication.getProxy().getProxyUrl(CommonUtils.MEDIA_URL + "audio/hello-sun.mp3");
        assertTrue(proxied.startsWith("http://127.0.0.1:"));
        Backend.waitFor(() -> played.contains(DataSource.toDataSource(proxied)));
        // One second of looper time is enough for the 3000 ms duration to show as 00:03 and as the
        // seek bar's maximum.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00:03", ((TextView) view.findViewById(R.id.tv_class_music_duration)).getText().toString());
        assertEquals(3000, ((SeekBar) view.findViewById(R.id.sb_class_music)).getMax());
        // The cover turns while the audio plays, so its rotation grows past 0.
        Backend.waitFor(() -> view.findViewById(R.id.iv_class_music_fm).getRotation() > 0);

        // 1000 ms and then 2500 ms add up to 3500, past the 3000 ms clip, so its end moves the
        // player to the third item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Backend.waitFor(() -> page(activity) instanceof ClassMixFragment);
        assertEquals("3/4", ((TextView) activity.findViewById(R.id.tv_class_count)).getText().toString());
        // played to its end, the item is stored as learnt
        Backend.waitFor(() -> contents(1).get(1).process == 100);
    }

    /** The video item played to its end is stored as learnt and moves on. */
    @Test
    public void videoItemPlayedToItsEndCountsAsLearnt() throws Exception {
        ClassDetailActivity activity = openSection1();
        ClassJzvdStd video = page(activity).getView().findViewById(R.id.videoView);
        // the screen hands the player its surface, and the 3 s video plays through
        video.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        // The test hands over the surface by hand, so the player prepares and starts only after
        // that call.
        Backend.waitFor(() -> video.state == Jzvd.STATE_PREPARED && video.mediaInterface.isPlaying());
        // 3100 ms is just past the 3000 ms clip, so the video completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Backend.waitFor(() -> page(activity) instanceof ClassMusicFragment);
        Backend.waitFor(() -> contents(1).get(0).process == 100);
    }

    /** Job 4: the mixed item shows its picture and plays its lines in turn with their text; its end moves on and counts as learnt. */
    @Test
    public void mixedItemPlaysLinesInTurn() throws Exception {
        ClassDetailActivity activity = openSection1();
        activity.next();
        activity.next();
        Backend.waitFor(() -> page(activity) instanceof ClassMixFragment && page(activity).getView() != null);
        TextView text = page(activity).getView().findViewById(R.id.tv_class_mix_text);
        // The first line's audio starts first, together with its text.
        Backend.waitFor(() -> played.contains(DataSource.toDataSource(CommonUtils.MEDIA_URL + "audio/sun-line-1.mp3")));
        assertEquals("Hello, Sun!", text.getText().toString());
        // 3100 ms ends the first 3 s clip, which starts the second line and replaces the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Backend.waitFor(() -> played.contains(DataSource.toDataSource(CommonUtils.MEDIA_URL + "audio/sun-line-2.mp3")));
        assertEquals("Good morning, Sun!", text.getText().toString());
        // The end of the second line ends the item and moves on to the question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Backend.waitFor(() -> page(activity) instanceof ClassQuestionFragment);
        // Both lines were heard, so the item is stored as learnt.
        Backend.waitFor(() -> contents(1).get(2).process == 100);
    }

    /** Job 5: the question item takes the chosen options; the result box shows right, or wrong with the right options, then moves on. */
    @Test
    public void questionItemShowsResult() throws Exception {
        ClassDetailActivity activity = openSection1();
        activity.next();
        activity.next();
        activity.next();
        Backend.waitFor(() -> page(activity) instanceof ClassQuestionFragment && page(activity).getView() != null);
        View view = page(activity).getView();
        // The first option is labelled A; with only A checked, section 1's question is answered
        // wrongly, and the result shows B as the right option.
        assertEquals("A", ((CheckBox) view.findViewById(R.id.cb_class_q_1)).getText().toString());
        ((CheckBox) view.findViewById(R.id.cb_class_q_1)).setChecked(true);
        // The next button is reached through the page's data binding.
        DataBindingUtil.<ClassQuestionBinding>getBinding(view).btnNext.performClick();
        Backend.waitFor(() -> dialog(activity, QuestionResultDialog.class) != null);
        View result = dialog(activity, QuestionResultDialog.class).getView();
        assertEquals("啊哦，答错了，正确答案是", ((TextView) result.findViewById(R.id.tv_question_result_text)).getText().toString());
        assertTrue(result.findViewById(R.id.iv_answer_b).isShown());
        assertFalse(result.findViewById(R.id.iv_answer_a).isShown());
        // The box closes itself after two seconds and the section's end follows.
        Backend.waitFor(() -> dialog(activity, CourseOverDialog.class) != null);

        // Section 4 opens directly on a question whose right answer is options 1 and 3 together.
        ClassDetailActivity other = Robolectric.buildActivity(ClassDetailActivity.class, detail(101, 1001, 1, 4)).setup().get();
        Backend.waitFor(() -> page(other) instanceof ClassQuestionFragment && page(other).getView() != null);
        View question = page(other).getView();
        ((CheckBox) question.findViewById(R.id.cb_class_q_3)).setChecked(true);
        ((CheckBox) question.findViewById(R.id.cb_class_q_1)).setChecked(true);
        DataBindingUtil.<ClassQuestionBinding>getBinding(question).btnNext.performClick();
        Backend.waitFor(() -> dialog(other, QuestionResultDialog.class) != null);
        assertEquals("恭喜你！答对了哦！", ((TextView) dialog(other, QuestionResultDialog.class).getView()
                .findViewById(R.id.tv_question_result_text)).getText().toString());
    }

    /** A TV on loopback: answers the casting SDK's pushes with the given status and keeps what it got. */
    static HttpServer tv(int status, List<String> got) throws Exception {
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 leaves it at the
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Each push is recorded as path and body joined by a space and trimmed, so a push
            // without a body is stored as just its path, such as /stop; got is locked because the
            // handler runs on the server's own thread.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (got) {
                got.add((exchange.getRequestURI().getPath() + " " + body).trim());
            }
            // A length of -1 sends no body; the status is the one the test chose, 500 for the TV
            // that fails.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Lays the device list out by hand at 600 by 600 so its rows exist as children; called on each
     * poll so newly listed TVs appear.
     */
    static RecyclerView devices(DLNAFragment cast) {
        RecyclerView list = cast.getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        return list;
    }

    /** Job 6: the cast button lists the TVs set up, a tap connects and pushes the video; exit stops it; a TV that does not answer ends with a toast. */
    @Test
    public void castVideoToTv() throws Exception {
        List<String> got = new ArrayList<>();
        HttpServer good = tv(200, got);
        HttpServer mute = tv(500, new ArrayList<>());
        // Each entry is a name, @, then loopback host and port; the two entries are joined by a
        // comma and point at the answering and the failing TV.
        System.setProperty("lelink.devices", "客厅电视@127.0.0.1:" + good.getAddress().getPort()
                + ",卧室电视@127.0.0.1:" + mute.getAddress().getPort());
        try {
            ClassDetailActivity activity = openSection1();
            activity.findViewById(R.id.iv_video_dlna).performClick();
            Backend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.coverContainer) instanceof DLNAFragment);
            DLNAFragment cast = (DLNAFragment) activity.getSupportFragmentManager().findFragmentById(R.id.coverContainer);
            // Two children mean both configured TVs are listed.
            Backend.waitFor(() -> devices(cast).getChildCount() == 2);
            assertEquals("客厅电视", ((TextView) devices(cast).getChildAt(0).findViewById(R.id.tv_dlna_tv)).getText().toString());

            devices(cast).getChildAt(0).performClick();
            // The play push carries the 480 video address as Content-Location and a start position
            // of 0.
            Backend.waitFor(() -> got.contains("/play Content-Location: " + CommonUtils.MEDIA_URL + "video/hello-sun-480.mp4\nStart-Position: 0"));
            Backend.waitFor(() -> cast.getView().findViewById(R.id.cl_dlna_ing).isShown());
            // While casting, back is refused with a toast and the screen stays open.
            activity.onBackPressed();
            assertEquals("正在投屏中,请先退出投屏", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());

            cast.getView().findViewById(R.id.tv_dlna_exit).performClick();
            // Exit sends a stop push and removes the cast page.
            Backend.waitFor(() -> got.contains("/stop") && !cast.isAdded());

            activity.findViewById(R.id.iv_video_dlna).performClick();
            Backend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.coverContainer) instanceof DLNAFragment);
            DLNAFragment again = (DLNAFragment) activity.getSupportFragmentManager().findFragmentById(R.id.coverContainer);
            Backend.waitFor(() -> devices(again).getChildCount() == 2);
            // The second TV answers 500, so the push ends with a toast and the cast page removed.
            devices(again).getChildAt(1).performClick();
            Backend.waitFor(() -> "播放无响应".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) && !again.isAdded());
        } finally {
            // Clears the device list and stops both TVs whatever happened, so later tests list no
            // TVs.
            System.clearProperty("lelink.devices");
            good.stop(0);
            mute.stop(0);
        }
    }

    /**
     * Hashes the parts as one run of bytes: sha1(salt, h) equals SHA-1 of the salt followed by h.
     */
    static byte[] sha1(byte[]... parts) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        for (byte[] part : parts) digest.update(part);
        return digest.digest();
    }

    /** Job 6, the casting session: the app's ClientSessionImpl agrees with a TV's SRP side on the key H(S|0)|H(S|1). */
    @Test
    public void castSessionKeyMatchesTv() throws Exception {
        // Rebuilds the TV's side of an SRP exchange from the client's own N and g and checks that
        // both sides reach the same key and evidence.
        ClientSessionImpl client = new ClientSessionImpl();
        BigInteger n = client.getConfig().N;
        BigInteger g = client.getConfig().g;
        byte[] salt = {7, 1, 7, 1, 7, 1, 7, 1};
        // The TV's side: verifier v = g^x, x = H(s | H(I:P)); B = k*v + g^b.
        BigInteger x = new BigInteger(1, sha1(salt, sha1("tv:1234".getBytes(StandardCharsets.UTF_8))));
        BigInteger v = g.modPow(x, n);
        // g is left-padded with zeros to N's byte length before hashing, so k = H(N | PAD(g)); N's
        // bytes are hashed as SessionKeyUtil gives them.
        byte[] gPadded = new byte[(n.bitLength() + 7) / 8];
        byte[] gBytes = SessionKeyUtil.toBytes(g);
        System.arraycopy(gBytes, 0, gPadded, gPadded.length - gBytes.length, gBytes.length);
        BigInteger k = new BigInteger(1, sha1(SessionKeyUtil.toBytes(n), gPadded));
        // A random 256-bit private value for the TV.
        BigInteger b = new BigInteger(256, new SecureRandom());
        // B = (k*v + g^b) mod N, the value the client receives together with the salt.
        BigInteger publicB = k.multiply(v).add(g.modPow(b, n)).mod(n);

        // step1 takes the user, password, salt and B and returns the client's public A.
        BigInteger publicA = client.step1("tv", "1234", salt, publicB);
        // u = H(A | B) over the byte forms of both public values.
        BigInteger u = new BigInteger(1, sha1(SessionKeyUtil.toBytes(publicA), SessionKeyUtil.toBytes(publicB)));
        // The TV's secret S = (A * v^u)^b mod N, which the client must reach from its own side.
        byte[] secret = SessionKeyUtil.toBytes(publicA.multiply(v.modPow(u, n)).modPow(b, n));
        // A 40-byte key: the SHA-1 of S with a four-byte counter 0 fills bytes 0 to 19, and with
        // counter 1 bytes 20 to 39.
        byte[] key = new byte[40];
        System.arraycopy(sha1(secret, new byte[]{0, 0, 0, 0}), 0, key, 0, 20);
        System.arraycopy(sha1(secret, new byte[]{0, 0, 0, 1}), 0, key, 20, 20);
        assertArrayEquals(key, client.getSessionKeyHash());

        // M2 = H(A | M1 | K); step2 must accept it and reject the same value plus one.
        BigInteger m2 = new BigInteger(1, sha1(SessionKeyUtil.toBytes(publicA), SessionKeyUtil.toBytes(client.getClientEvidence()), key));
        assertTrue(client.step2(m2));
        assertFalse(client.step2(m2.add(BigInteger.ONE)));
    }

    /** Job 7, from the view's own entry (no screen opens it): play, seek, controls, pause saving the position, quality switch remembered. */
    @Test
    public void aliyunViewPlaysSeeksAndSwitchesQuality() throws Exception {
        String url = CommonUtils.MEDIA_URL + "video/hello-sun-480.mp4";
        // A duration of 60000 ms is registered for this address, so the view reports 60 s.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // A plain Activity hosts the view, since no screen of the app opens it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClassAliVideoView view = new ClassAliVideoView(host);
        host.setContentView(view);
        long[] duration = {-1};
        boolean[] controls = {false};
        view.setOnPlayListener(new PlaybackControl() {
            @Override
            public boolean isPlaying() {
                return view.isPlaying();
            }

            @Override
            public void play() {
            }

            @Override
            public void pause() {
            }

            @Override
            public void stop() {
            }

            @Override
            public void setDuration(long d) {
                duration[0] = d;
            }

            @Override
            public void setSubmitting(boolean shown) {
                controls[0] = shown;
            }
        });
        view.setScreenFullscreen();
        view.playUrl(url, "Hello, Sun!");
        view.prepareAliPlayer();
        Backend.waitFor(view::isPlaying);
        assertEquals(60000, duration[0]);
        // Five seconds pass; as the position is reported once a second, it reads between 4000 and
        // 5000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // The position is reported once a second.
        assertTrue(view.getCurrentPositionWhenPlaying() >= 4000 && view.getCurrentPositionWhenPlaying() <= 5000);

        // 50 on the bar is half of the 60000 ms duration, so letting go seeks to 30000.
        view.progressBar.setProgress(50);
        view.onStopTrackingTouch(view.progressBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, view.getCurrentPositionWhenPlaying());

        // A tap on the picture brings the controls up; they hide again three seconds later.
        View surface = view.findViewById(R.id.surface_container);
        // A down and an up at the same point read as a tap on the picture.
        view.onTouch(surface, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouch(surface, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(controls[0]);
        assertEquals(View.VISIBLE, view.bottomLayout.getVisibility());
        Backend.waitFor(() -> !controls[0] && view.bottomLayout.getVisibility() == View.INVISIBLE);

        view.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isPlaying());
        // A url source has no video id, so its position is kept under the id-less key.
        assertTrue(view.getCurrentPositionWhenPlaying() >= 30000);
        // The saved position equals the current one after the pause.
        assertEquals(view.getCurrentPositionWhenPlaying(), PlaybackProgressStore.getProgress(host, null));

        // A video id source with an auth value; the view must leave its initialized state before
        // the quality can be changed.
        view.playVid("vid-hello-sun", "auth");
        view.prepareAliPlayer();
        Backend.waitFor(() -> view.getState() != IPlayer.initalized);
        // Choosing SD sets the label to 高清 and stores "SD" under key_quality.
        view.changeQuality("SD");
        assertEquals("高清", view.qualityView.getText().toString());
        assertEquals("SD", PrefsUtil.getString(host, "key_quality", ""));
    }

    static void tilt(SensorManager sensors, float x, float y) {
        // Builds an accelerometer reading with the given x and y and 0 on z, delivers it to the
        // registered listeners and runs the looper so the reaction lands.
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{x, y, 0}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 8, from their own entries (no player uses them): the accelerometer turns the screen, and a toggle holds until the device follows. */
    @Test
    public void orientationFollowsAccelerometer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so getDefaultSensor has one to return to the helpers.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        AutoRotateHelper helper = new AutoRotateHelper(activity);
        helper.enable();
        // Gravity of 9.8 along x means the device lies on its side, giving landscape; 9.8 along y
        // means upright, giving portrait.
        tilt(sensors, 9.8f, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        tilt(sensors, 1f, 9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        helper.disable();

        List<Integer> asked = new ArrayList<>();
        // The callback records each orientation the controller asks for, in order.
        OrientationController controller = new OrientationController(activity, new OrientationController.OrientationCallback() {
            @Override
            public void onLandscapeRequested(int orientation) {
                asked.add(orientation);
            }

            @Override
            public void onPortraitRequested(int orientation) {
                asked.add(orientation);
            }
        });
        controller.enable();
        // The toggle asks for landscape once, even though the device is held upright.
        controller.toggleOrientation();
        assertEquals(List.of(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE), asked);
        // Still held upright: the toggle stands, nothing more is asked.
        tilt(sensors, 1f, 9.8f);
        assertEquals(1, asked.size());
        // Once the device is turned, following resumes.
        tilt(sensors, 9.8f, 0);
        // After the device is turned to landscape and back upright, portrait is asked for, making
        // two requests in all.
        tilt(sensors, 1f, 9.8f);
        assertEquals(List.of(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), asked);
        controller.disable();
    }
}
