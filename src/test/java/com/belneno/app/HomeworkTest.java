package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belneno.mm.homework.AddListAdapter;
import com.belneno.mm.homework.HomeworkAddActivity;
import com.belneno.mm.homework.HomeworkAddFragment;
import com.belneno.mm.homework.detail.HomeworkDetailActivity;
import com.belneno.mm.homework.record.RecordDialog;
import com.image.select.ImageSelectActivity;
import com.image.select.bean.ImageInfo;
import com.zenlenix.audio.AudioRecorder;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.HomeworkItem;
import com.zenlenix.net.model.LoginHttpModel;
import com.zenlenix.net.response.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;

/** Homework: compose with voice and photos, uploads to the bucket, detail, lists, recording, image selection. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.use();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
    }

    /** Clicks a view past the app's fast-click guard (500 ms between accepted taps). */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A JPEG picture file on the device. */
    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The compose screen as a unit's day row opens it (SectionListFragment.onAddHomework). */
    static ActivityController<HomeworkAddActivity> openCompose(int sectionId, String sectionName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkAddActivity.class)
                .putExtra("extra_section_id", sectionId)
                .putExtra("extra_course_product_id", 1001)
                .putExtra("extra_section_name", sectionName)
                .putExtra("extra_baby_id", 1);
        return Robolectric.buildActivity(HomeworkAddActivity.class, intent).setup();
    }

    /** Records a voice answer in the RecordDialog the voice button opens and saves it. */
    static void recordVoice(HomeworkAddFragment compose, int seconds) throws Exception {
        click(compose.getView().findViewById(R.id.tv_homework_voice));
        RecordDialog dialog = child(compose, RecordDialog.class);
        View root = dialog.getView();
        click(root.findViewById(R.id.iv_record));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        click(root.findViewById(R.id.iv_record));
        assertEquals("本次录音共" + seconds + "秒", ((TextView) root.findViewById(R.id.tv_record_title)).getText().toString());
        // The test device's recorder writes no file: give the recording its sound.
        java.lang.reflect.Field field = RecordDialog.class.getDeclaredField("recorder");
        field.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(((AudioRecorder) field.get(dialog)).getFilePath())) {
            out.write(new byte[20_000]);
        }
        click(root.findViewById(R.id.tv_record_save));
    }

    @Test
    public void composeWithVoiceAndPhotosSubmitsStoredHomework() throws Exception {
        ActivityController<HomeworkAddActivity> controller = openCompose(2, "Hello, Sun! 儿歌");
        HomeworkAddActivity activity = controller.get();
        HomeworkAddFragment compose = fragment(activity, HomeworkAddFragment.class);
        View root = compose.getView();
        TextView submit = root.findViewById(R.id.tv_submit);
        assertFalse(submit.isEnabled());
        assertEquals("Hello, Sun! 儿歌", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());

        RecyclerView items = root.findViewById(R.id.recyclerView);
        recordVoice(compose, 3);
        Backend.waitFor(() -> items.getAdapter().getItemCount() == 1);
        assertTrue(submit.isEnabled());

        // Photos picked in the image selector come back under "selected_result".
        click(root.findViewById(R.id.tv_homework_photo));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult selector = shadow.getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), selector.intent.getComponent().getClassName());
        assertEquals(14, selector.intent.getIntExtra(ImageSelectActivity.EXTRA_MAX_COUNT, 0));
        ArrayList<ImageInfo> chosen = new ArrayList<>();
        chosen.add(new ImageInfo(picture("a.jpg").getPath(), "a.jpg", 0));
        chosen.add(new ImageInfo(picture("b.jpg").getPath(), "b.jpg", 0));
        shadow.receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selected_result", chosen));
        Backend.waitFor(() -> items.getAdapter().getItemCount() == 3);

        ((EditText) root.findViewById(R.id.et_homework)).setText("  Lily sang it twice.  ");
        click(submit);
        Backend.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        int homeworkId = shadowOf(activity).getResultIntent().getIntExtra("homeworkId", 0);
        assertTrue(homeworkId > 1);

        // The server stored what was uploaded: the detail shows the text and the three items.
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class,
                new Intent().putExtra("homeworkId", homeworkId).putExtra("extra_baby_id", 1)).setup().get();
        View page = detail.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView contents = page.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> contents.getAdapter().getItemCount() == 3);
        assertEquals("Lily sang it twice.", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("Hello, Sun! 儿歌", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.group_comment).getVisibility());
    }
}
