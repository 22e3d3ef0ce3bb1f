package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.belneno.mm.clazz.ClassDetailActivity;
import com.belneno.mm.clazz.ClassMixFragment;
import com.belneno.mm.clazz.ClassMusicFragment;
import com.belneno.mm.clazz.ClassQuestionFragment;
import com.belneno.mm.clazz.ClassVideoFragment;
import com.belneno.mm.views.dialog.CourseExitDialog;
import com.belneno.mm.views.dialog.CourseOverDialog;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The lesson player: ClassDetailActivity and the pages it shows, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ClassTest {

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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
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

    static List<SectionContentItem> contents(int sectionId) throws Exception {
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
        Backend.waitFor(() -> !out.isEmpty());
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
}
