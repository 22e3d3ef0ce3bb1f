package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.belneno.mm.clazz.ClassDetailActivity;
import com.belneno.mm.clazz.ClassJzvdStd;
import com.belneno.mm.player.media.PlayerSettings;
import com.belneno.mm.player.media.PlayerTypeOne;
import com.zenlenix.utils.PrefsUtil;
import com.belneno.mm.clazz.ClassMixFragment;
import com.belneno.mm.clazz.ClassMusicFragment;
import com.belneno.mm.clazz.ClassQuestionFragment;
import com.belneno.mm.clazz.ClassVideoFragment;
import com.belneno.mm.views.dialog.CourseExitDialog;
import com.belneno.mm.views.dialog.CourseOverDialog;
import com.zenlenix.BaseApplication;
import com.zenlenix.db.model.SectionDbModel;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.bean.SectionBean;
import com.zenlenix.net.bean.SectionContentItem;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.model.LoginHttpModel;
import com.zenlenix.net.response.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The lesson player: ClassDetailActivity and the pages it shows, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ClassTest {
    /** What the media player was asked to play, in order. */
    static final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.use();
        boolean[] answered = {false};
        new LoginHttpModel().loginWX(4, "wx-lily-mum", new HttpCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                answered[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        Backend.waitFor(() -> answered[0]);
        // The host's media player knows every address: each lasts 3 s and prepares at once.
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
    }

    /** The extras the home "contentDetail" card and the section list send. */
    static Intent detail(int courseId, int courseProductId, int lessonId, int sectionId) {
        return new Intent(RuntimeEnvironment.getApplication(), ClassDetailActivity.class)
                .putExtra("extra_course_id", courseId)
                .putExtra("extra_course_product_id", courseProductId)
                .putExtra("extra_lesson_id", lessonId)
                .putExtra("extra_section_id", sectionId)
                .putExtra("extra_course_product_type", "1");
    }

    static Fragment page(ClassDetailActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    static <T extends Fragment> T dialog(ClassDetailActivity activity, Class<T> type) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("QIE_DIALOG");
        return type.isInstance(f) && f.isResumed() ? type.cast(f) : null;
    }

    static List<SectionContentItem> contents(int sectionId) {
        List<List<SectionContentItem>> out = new ArrayList<>();
        HttpModel.getInstance().getContentList(101, 1001, 1, sectionId, new HttpCallback<List<SectionContentItem>>() {
            @Override
            public void onSuccess(List<SectionContentItem> data) {
                out.add(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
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
        ActivityController<ClassDetailActivity> controller = Robolectric.buildActivity(ClassDetailActivity.class, detail(101, 1001, 1, 1)).setup();
        ClassDetailActivity activity = controller.get();
        TextView count = activity.findViewById(R.id.tv_class_count);
        Backend.waitFor(() -> "1/4".equals(count.getText().toString()) && page(activity) instanceof ClassVideoFragment);
        assertTrue(activity.findViewById(R.id.iv_video_dlna).isShown());

        activity.findViewById(R.id.iv_class_next).performClick();
        Backend.waitFor(() -> "2/4".equals(count.getText().toString()) && page(activity) instanceof ClassMusicFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_video_dlna).getVisibility());
        activity.findViewById(R.id.iv_class_prev).performClick();
        Backend.waitFor(() -> "1/4".equals(count.getText().toString()) && page(activity) instanceof ClassVideoFragment);
        activity.next();
        activity.next();
        Backend.waitFor(() -> "3/4".equals(count.getText().toString()) && page(activity) instanceof ClassMixFragment);
        activity.next();
        Backend.waitFor(() -> "4/4".equals(count.getText().toString()) && page(activity) instanceof ClassQuestionFragment);

        activity.next();
        Backend.waitFor(() -> dialog(activity, CourseOverDialog.class) != null);
        // No section list was stored, so there is no next section to offer.
        assertEquals(View.INVISIBLE, dialog(activity, CourseOverDialog.class).getView().findViewById(R.id.btn_next_course).getVisibility());
        dialog(activity, CourseOverDialog.class).getView().findViewById(R.id.btn_replay).performClick();
        Backend.waitFor(() -> "1/4".equals(count.getText().toString()) && page(activity) instanceof ClassVideoFragment);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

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

    /** Job 1, the end of a section: the over dialog offers the next stored section and opens it. */
    @Test
    public void lastItemOffersNextSection() throws Exception {
        List<SectionBean> list = new ArrayList<>();
        for (int id : new int[]{1, 2, 3}) {
            SectionBean bean = new SectionBean();
            bean.id = id;
            bean.dayOfTheWeek = id == 3 ? 2 : 1;
            list.add(bean);
        }
        SectionDbModel.save(list);
        ClassDetailActivity activity = Robolectric.buildActivity(ClassDetailActivity.class, detail(101, 1001, 1, 2)).setup().get();
        TextView count = activity.findViewById(R.id.tv_class_count);
        Backend.waitFor(() -> "1/1".equals(count.getText().toString()) && page(activity) instanceof ClassMusicFragment);

        activity.next();
        Backend.waitFor(() -> dialog(activity, CourseOverDialog.class) != null);
        View next = dialog(activity, CourseOverDialog.class).getView().findViewById(R.id.btn_next_course);
        assertTrue(next.isShown());
        next.performClick();
        Backend.waitFor(() -> page(activity) instanceof ClassMixFragment);
        assertEquals("1/1", count.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Job 1, a refused load: a paid section the family has not bought offers only exit. */
    @Test
    public void refusedLoadOffersExit() throws Exception {
        ClassDetailActivity activity = Robolectric.buildActivity(ClassDetailActivity.class, detail(101, 1001, 2, 5)).setup().get();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("购买课程后才能学习", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(activity::isFinishing);
    }

    /** Job 1, login expiry: the token is unknown, the user is signed out and the screen leaves without asking. */
    @Test
    public void expiredLoginSignsOut() throws Exception {
        BaseApplication.Companion.setToken("expired");
        ClassDetailActivity activity = Robolectric.buildActivity(ClassDetailActivity.class, detail(101, 1001, 1, 1)).setup().get();
        Backend.waitFor(() -> "登录失效，请重新登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserDbModel.isLogin());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    static ClassDetailActivity openSection1() throws Exception {
        ClassDetailActivity activity = Robolectric.buildActivity(ClassDetailActivity.class, detail(101, 1001, 1, 1)).setup().get();
        Backend.waitFor(() -> page(activity) instanceof ClassVideoFragment && page(activity).getView() != null);
        return activity;
    }

    /** Job 2: the video item plays the stored clarity on the stored player; the clarity picker switches and remembers. */
    @Test
    public void videoItemClarityAndPlayerType() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PrefsUtil.put(app, "key_player_type", 1);
        ClassDetailActivity activity = openSection1();
        ClassJzvdStd video = page(activity).getView().findViewById(R.id.videoView);
        assertEquals(PlayerTypeOne.class, video.mediaInterfaceClass);
        // A fresh install plays 480 (标清).
        assertEquals("http://media.example/video/hello-sun-480.mp4", video.jzDataSource.getCurrentUrl());

        video.clarity.performClick();
        assertTrue(activity.findViewById(R.id.fl_clarity_root).isShown());
        activity.findViewById(R.id.tv_clarity_720).performClick();
        assertFalse(activity.findViewById(R.id.fl_clarity_root).isShown());
        assertEquals("已切换至高清", ShadowToast.getTextOfLatestToast());
        assertEquals("http://media.example/video/hello-sun-720.mp4", video.jzDataSource.getCurrentUrl());
        assertEquals(720, (int) PrefsUtil.get(app, "key_clarity", 0));

        // After five playback errors the next start moves to another player and stores it.
        video.errorCount = 5;
        video.clarity.performClick();
        activity.findViewById(R.id.tv_clarity_360).performClick();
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
        String proxied = MyApplication.getProxy().getProxyUrl("http://media.example/audio/hello-sun.mp3");
        assertTrue(proxied.startsWith("http://127.0.0.1:"));
        Backend.waitFor(() -> played.contains(DataSource.toDataSource(proxied)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00:03", ((TextView) view.findViewById(R.id.tv_class_music_duration)).getText().toString());
        assertEquals(3000, ((SeekBar) view.findViewById(R.id.sb_class_music)).getMax());
        Backend.waitFor(() -> view.findViewById(R.id.iv_class_music_fm).getRotation() > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Backend.waitFor(() -> page(activity) instanceof ClassMixFragment);
        assertEquals("3/4", ((TextView) activity.findViewById(R.id.tv_class_count)).getText().toString());
    }

    /** Job 4: the mixed item shows its picture and plays its lines in turn with their text; its end moves on and counts as learnt. */
    @Test
    public void mixedItemPlaysLinesInTurn() throws Exception {
        ClassDetailActivity activity = openSection1();
        activity.next();
        activity.next();
        Backend.waitFor(() -> page(activity) instanceof ClassMixFragment && page(activity).getView() != null);
        TextView text = page(activity).getView().findViewById(R.id.tv_class_mix_text);
        Backend.waitFor(() -> played.contains(DataSource.toDataSource("http://media.example/audio/sun-line-1.mp3")));
        assertEquals("Hello, Sun!", text.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Backend.waitFor(() -> played.contains(DataSource.toDataSource("http://media.example/audio/sun-line-2.mp3")));
        assertEquals("Good morning, Sun!", text.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Backend.waitFor(() -> page(activity) instanceof ClassQuestionFragment);
        // Both lines were heard, so the item is stored as learnt.
        Backend.waitFor(() -> contents(1).get(2).process == 100);
    }
}
