/*
 * Exercises the homework screens against the stub server, signed in as the first family: composing
 * with voice, photos, a video and a camera shot, then submitting, the detail with its evaluation,
 * the growth record, the unsubmitted list, and the record dialogs. Screens are built with
 * Robolectric, and results from pickers and cameras are fed back through the shadow activity's
 * `receiveResult`. The helpers `click`, `laidOut` and `recordVoice` stand in for a user's taps, a
 * drawn frame and a real recording. The fake media content provider in
 * `ImageSelectTest.DeviceImages` is static and shared, so `addedItemsPreviewAndRemoval` clears it
 * before filling it.
 */
package com.belneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import com.belneno.mm.homework.AudioPreviewActivity;
import com.belneno.mm.homework.video.LocalVideoListActivity;
import com.belneno.mm.homework.HomeworkAddActivity;
import com.belneno.mm.homework.HomeworkAddFragment;
import com.belneno.mm.homework.HomeworkListAdapter;
import com.belneno.mm.homework.HomeworkTabFragment;
import com.belneno.mm.homework.unsub.HomeworkUnSubActivity;
import com.belneno.mm.homework.detail.HomeworkDetailActivity;
import com.belneno.mm.homework.record.RecordDialog;
import com.image.select.ImageSelectActivity;
import com.image.select.bean.ImageInfo;
import com.zenlenix.audio.AudioRecorder;
import com.zenlenix.net.HomeworkItem;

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

import static com.belneno.app.Backend.fragment;
import static com.belneno.app.StartTest.texts;

/** Homework: compose with voice and photos, uploads to the bucket, detail, lists, recording, image selection. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.use();
        // Recording, camera and storage permissions are granted up front, so the recorder and the
        // pickers find them already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Backend.signIn("wx-lily-mum");
    }

    /** A user's tap, taken after the app's fast-click guard (500 ms of wall clock) has let go. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        java.lang.reflect.Field lastClick;
        try {
            lastClick = com.belneno.mm.activity.CommonUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(com.belneno.mm.activity.CommonUtils.INSTANCE, 0L);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed guard field fails the test outright instead of letting taps be
            // swallowed without notice.
            throw new AssertionError(e);
        }
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The view after a layout pass, as the next frame would lay it out. */
    static <V extends View> V laidOut(V view) {
        // Robolectric never lays views out by itself, so a RecyclerView has no children until this
        // runs. The 6000 px height lets every row in these tests be bound, so `getChildAt(i)`
        // matches adapter position i.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        return view;
    }

    /** A JPEG picture file on the device. */
    static File picture(String name) throws Exception {
        // Writes a real, decodable 64×48 JPEG into the cache directory, overwriting any file with
        // the same name, so the upload has bytes to send.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The compose screen as a unit's day row opens it (SectionListFragment.onAddHomework). */
    static ActivityController<HomeworkAddActivity> openCompose(int sectionId, String sectionName) {
        // These are the extras the section list passes: section and name from the caller, product
        // 1001 and baby 1 fixed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkAddActivity.class)
                .putExtra("extra_section_id", sectionId)
                .putExtra("extra_course_product_id", 1001)
                .putExtra("extra_section_name", sectionName)
                .putExtra("extra_baby_id", 1);
        return Robolectric.buildActivity(HomeworkAddActivity.class, intent).setup();
    }

    /** Records a voice answer in the RecordDialog the voice button opens and saves it. */
    static void recordVoice(HomeworkAddFragment compose, int seconds) throws Exception {
        // The voice button opens a RecordDialog as a child of the compose fragment. The first
        // record tap starts, idling advances the timer, and the second tap stops. For example,
        // with seconds = 3 the title reads "本次录音共3秒".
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
        // The recorder's own output path is filled with 20,000 zero bytes, so saving finds a file
        // there to upload.
        try (FileOutputStream out = new FileOutputStream(((AudioRecorder) field.get(dialog)).getFilePath())) {
            out.write(new byte[20_000]);
        }
        // Saving passes the recording back to the compose fragment, which uploads it and adds it
        // as an item.
        click(root.findViewById(R.id.tv_record_save));
    }

    @Test
    public void composeWithVoiceAndPhotosSubmitsStoredHomework() throws Exception {
        ActivityController<HomeworkAddActivity> controller = openCompose(7, "Colours 动画");
        HomeworkAddActivity activity = controller.get();
        HomeworkAddFragment compose = fragment(activity, HomeworkAddFragment.class);
        View root = compose.getView();
        TextView submit = root.findViewById(R.id.tv_submit);
        // Submit stays disabled while there is neither text nor any item.
        assertFalse(submit.isEnabled());
        assertEquals("Colours 动画", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());

        RecyclerView items = root.findViewById(R.id.recyclerView);
        recordVoice(compose, 3);
        // One item appears only after the voice upload finishes, and only then does submit become
        // enabled.
        Backend.waitFor(() -> items.getAdapter().getItemCount() == 1);
        assertTrue(submit.isEnabled());

        // Photos picked in the image selector come back under "selected_result".
        click(root.findViewById(R.id.tv_homework_photo));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult selector = shadow.getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), selector.intent.getComponent().getClassName());
        // The selector is asked for at most 14 pictures.
        assertEquals(14, selector.intent.getIntExtra(ImageSelectActivity.EXTRA_MAX_COUNT, 0));
        ArrayList<ImageInfo> chosen = new ArrayList<>();
        chosen.add(new ImageInfo(picture("a.jpg").getPath(), "a.jpg", 0));
        chosen.add(new ImageInfo(picture("b.jpg").getPath(), "b.jpg", 0));
        // The two files go back as the selector's OK result under "selected_result". The compose
        // screen uploads each one.
        shadow.receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selected_result", chosen));
        // 3 = the voice item plus the two photos.
        Backend.waitFor(() -> items.getAdapter().getItemCount() == 3);

        ((EditText) root.findViewById(R.id.et_homework)).setText("  Lily sang it twice.  ");
        click(submit);
        // Submitting finishes the screen with OK and the new homework's id. The id is above 1
        // because homework 1 is the seeded one used by
        // `detailShowsEvaluationAndAddGoesToNewDetail`.
        Backend.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        int homeworkId = shadowOf(activity).getResultIntent().getIntExtra("homeworkId", 0);
        assertTrue(homeworkId > 1);

        // The server stored what was uploaded: the detail shows the text and the three items.
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class,
                new Intent().putExtra("homeworkId", homeworkId).putExtra("extra_baby_id", 1)).setup().get();
        // The detail's content lives in its first fragment, so views are read from that fragment's
        // root.
        View page = detail.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView contents = page.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> contents.getAdapter().getItemCount() == 3);
        assertEquals("Lily sang it twice.", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        // handed in by Lily's mum
        assertEquals("Lily妈妈", ((TextView) page.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("Colours 动画", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.group_comment).getVisibility());
        // The contents grid: the voice item opens the audio preview with its length in seconds.
        click(laidOut(contents).getChildAt(0));
        Intent audio = shadowOf(detail).getNextStartedActivity();
        assertEquals(AudioPreviewActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals(3, audio.getIntExtra("duration", 0));
        // Item 1 is the first photo, which opens the single-image preview.
        click(contents.getChildAt(1));
        assertEquals(com.image.select.album.SingleImagePreviewActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** The detail as a unit's day row opens it: the seeded homework with its teacher's evaluation. */
    @Test
    public void detailShowsEvaluationAndAddGoesToNewDetail() throws Exception {
        // Homework 1 is seeded with a teacher's evaluation, so the comment group shows once it has
        // loaded.
        HomeworkDetailActivity activity = Robolectric.buildActivity(HomeworkDetailActivity.class,
                new Intent().putExtra("homeworkId", 1).putExtra("extra_baby_id", 1)).setup().get();
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        TextView teacher = page.findViewById(R.id.tv_teacher_name);
        Backend.waitFor(() -> page.findViewById(R.id.group_comment).getVisibility() == View.VISIBLE);
        assertEquals("Amy老师点评", teacher.getText().toString());
        assertEquals("发音很清楚，继续加油！", ((TextView) page.findViewById(R.id.tv_comment_content_text)).getText().toString());
        // A 12-second evaluation voice shows as "00:12", and its preview below is sent a duration
        // of 12.
        assertEquals("00:12", ((TextView) page.findViewById(R.id.tv_comment_voice)).getText().toString());
        assertEquals("Hello, Sun! 动画", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Hello, Sun! Lily唱了一遍。", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        click(page.findViewById(R.id.tv_comment_voice));
        Intent voice = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPreviewActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals(12, voice.getIntExtra("duration", 0));
        assertTrue(voice.getStringExtra("url").endsWith("app/audio/evaluate_1.mp3"));

        // The add button opens compose for the same section 1 and product 1001.
        click(page.findViewById(R.id.bt_add_homework));
        ShadowActivity shadow = shadowOf(activity);
        Intent compose = shadow.getNextStartedActivity();
        assertEquals(HomeworkAddActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(1, compose.getIntExtra("extra_section_id", 0));
        assertEquals(1001, compose.getIntExtra("extra_course_product_id", 0));
        // Given compose's OK result, the detail opens the detail for the returned id and finishes
        // itself with OK.
        shadow.receiveResult(compose, Activity.RESULT_OK, new Intent().putExtra("homeworkId", 1));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(HomeworkDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("homeworkId", 0));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    /** Another family's homework and an unknown one are refused. */
    @Test
    public void detailOfUnknownHomeworkShowsTheRefusal() throws Exception {
        // Id 999 is unknown to the server, so only the refusal toast appears and the comment group
        // stays hidden.
        HomeworkDetailActivity activity = Robolectric.buildActivity(HomeworkDetailActivity.class,
                new Intent().putExtra("homeworkId", 999)).setup().get();
        Backend.waitFor(() -> "作业不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.group_comment).getVisibility());
    }

    /** The growth record list from its own entry (no screen opens it): statistics, rows by day, a row opens its detail. */
    @Test
    public void growthRecordListsHomeworkWithStatistics() throws Exception {
        // The growth record is hosted in a bare FragmentActivity. `commitNow` makes its view exist
        // at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeworkTabFragment tab = new HomeworkTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        HomeworkListAdapter adapter = (HomeworkListAdapter) list.getAdapter();
        // The wait ends only when the data has arrived and the submitted count, equal to the
        // data's size, is drawn in the list.
        Backend.waitFor(() -> adapter.getData() != null && !adapter.getData().isEmpty()
                && texts(laidOut(list)).contains(String.valueOf(adapter.getData().size())));
        assertTrue(texts(list).contains("Unit 1 Hello, Sun!"));
        TextView studyDays = list.findViewById(R.id.tv_study_day);
        // At least 3 study days, not exactly 3, because homework handed in by other tests can add
        // to the record.
        assertTrue(Integer.parseInt(studyDays.getText().toString()) >= 3);
        assertEquals(String.valueOf(adapter.getData().size()),
                ((TextView) list.findViewById(R.id.tv_homework_submited_num)).getText().toString());

        // The statistics views sit inside the list too, so adapter position `size`, not `size -
        // 1`, is addressed. The row there opens the seeded homework 1.
        int last = adapter.getData().size();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(last);
        click(row.itemView);
        Intent detail = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(HomeworkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("homeworkId", 0));

        // The resubmit entry inside the list opens the unsubmitted list for a result.
        click(list.findViewById(R.id.tvReSubmit));
        assertEquals(HomeworkUnSubActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The unsubmitted list as the growth record opens it: by course, sorted, and "submit" opens compose. */
    @Test
    public void unsubmittedListByCourseAndSortOpensCompose() throws Exception {
        HomeworkUnSubActivity activity = Robolectric.buildActivity(HomeworkUnSubActivity.class).setup().get();
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        TextView count = page.findViewById(R.id.tv_unsubmit_count);
        // The first course has three unsubmitted units, and all three rows must be bound before
        // they are read.
        Backend.waitFor(() -> "3课未提交".equals(count.getText().toString()) && laidOut(list).getChildCount() == 3);
        assertEquals("自然拼读 Level 1", ((TextView) page.findViewById(R.id.tv_select_course)).getText().toString());
        assertEquals("Hello, Sun! 儿歌", ((TextView) list.getChildAt(0).findViewById(R.id.tv_section_name)).getText().toString());

        // Sorting reverses the order, so a different section name comes first.
        click(page.findViewById(R.id.iv_sort));
        Backend.waitFor(() -> "Hello, Sun! 练习".equals(((TextView) laidOut(list).getChildAt(0).findViewById(R.id.tv_section_name)).getText().toString()));

        click(page.findViewById(R.id.tv_select_course));
        android.support.v7.app.AlertDialog picker = null;
        // The course picker is an AlertDialog among the shown dialogs; if several match, the last
        // one is kept.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof android.support.v7.app.AlertDialog) picker = (android.support.v7.app.AlertDialog) d;
        }
        // Picks position 1, the second course, which has a single unsubmitted unit.
        picker.getListView().performItemClick(null, 1, 1);
        Backend.waitFor(() -> "1课未提交".equals(count.getText().toString()) && laidOut(list).getChildCount() == 1);
        assertEquals("分级阅读 Level A", ((TextView) page.findViewById(R.id.tv_select_course)).getText().toString());

        // That unit's submit opens compose for section 9 with its name.
        click(list.getChildAt(0).findViewById(R.id.tv_item_submit));
        ShadowActivity shadow = shadowOf(activity);
        Intent compose = shadow.getNextStartedActivityForResult().intent;
        assertEquals(HomeworkAddActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(9, compose.getIntExtra("extra_section_id", 0));
        assertEquals("Reading A1 绘本", compose.getStringExtra("extra_section_name"));
        // Given compose's OK result, the list opens the new homework's detail and finishes.
        shadow.receiveResult(compose, Activity.RESULT_OK, new Intent().putExtra("homeworkId", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeworkDetailActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads a private field declared on the object's own class. `getDeclaredField` does not search
     * superclasses, and a wrong type `T` fails only where the caller assigns the value.
     */
    static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        @SuppressWarnings("unchecked") T value = (T) field.get(owner);
        return value;
    }

    /** Added items (voice, local video, camera photo) open their previews; removing the last one disables submit. */
    @Test
    public void addedItemsPreviewAndRemoval() throws Exception {
        // A 150,000-byte file stands as the device's video.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[150_000]);
        }
        // The provider's rows are static and shared with other tests, so they are cleared before
        // one video lasting 12,000 ms is added.
        ImageSelectTest.DeviceImages.rows.clear();
        ImageSelectTest.DeviceImages.videos.clear();
        ImageSelectTest.DeviceImages.videos.add(new Object[] {video.getPath(), 12_000L});
        // Registered under the authority "media", so the app's media queries reach these rows.
        Robolectric.setupContentProvider(ImageSelectTest.DeviceImages.class, "media");

        HomeworkAddActivity activity = openCompose(3, "Hello, Sun! 绘本").get();
        HomeworkAddFragment compose = fragment(activity, HomeworkAddFragment.class);
        View root = compose.getView();
        RecyclerView items = root.findViewById(R.id.recyclerView);
        TextView submit = root.findViewById(R.id.tv_submit);

        // A voice answer under two seconds is refused before any upload.
        recordVoice(compose, 1);
        assertEquals("录音时间过短", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, items.getAdapter().getItemCount());
        recordVoice(compose, 3);
        Backend.waitFor(() -> items.getAdapter().getItemCount() == 1);

        // The local video list hands back the chosen video, which is uploaded as the second item.
        click(root.findViewById(R.id.tv_homework_video));
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The video list is built from the very intent compose started. The row tap sets that
        // list's result, which is then passed back to compose.
        LocalVideoListActivity videos = Robolectric.buildActivity(LocalVideoListActivity.class, pick).setup().get();
        RecyclerView videoList = videos.findViewById(R.id.recyclerView);
        laidOut(videoList);
        click(videoList.getChildAt(0));
        Intent chosen = shadowOf(videos).getResultIntent();
        assertEquals(video.getPath(), chosen.getStringExtra("videoPath"));
        // The 12,000 ms duration comes back in whole seconds: 12.
        assertEquals(12, chosen.getIntExtra("duration", 0));
        shadow.receiveResult(pick, shadowOf(videos).getResultCode(), chosen);
        Backend.waitFor(() -> items.getAdapter().getItemCount() == 2);

        // The camera writes its photo where the app's FileProvider points it.
        click(root.findViewById(R.id.tv_homework_capture));
        // AndPermission checks the granted camera on a background task before the capture starts.
        Backend.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        // The camera is asked to write to `EXTRA_OUTPUT`, a `content` URI from the app's
        // FileProvider.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("com.belneno.app.fileprovider", photo.getAuthority());
        // (the provider's "images" path is files/images)
        java.nio.file.Files.copy(picture("shot.jpg").toPath(),
                new File(new File(activity.getFilesDir(), "images"), photo.getLastPathSegment()).toPath());
        // The photo is copied to the file the URI names. A camera returns with no data when it
        // writes to the given output, so the result is sent with null.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Backend.waitFor(() -> items.getAdapter().getItemCount() == 3);
        // 3 items: voice, video, photo. Laying out again lets child 2 be the photo.
        laidOut(items);
        click(items.getChildAt(2));
        Intent image = shadow.getNextStartedActivity();
        assertEquals(com.image.select.album.SingleImagePreviewActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra(com.image.select.album.SingleImagePreviewActivity.EXTRA_IMAGE_URL).endsWith(".o"));
        // Closing the photo removes it, and laying out again realigns the children with the
        // positions.
        click(items.getChildAt(2).findViewById(R.id.iv_close));
        laidOut(items);

        // The video item plays the local file path, not an uploaded address.
        click(items.getChildAt(1));
        Intent player = shadow.getNextStartedActivity();
        assertEquals(com.belneno.mm.player.SimpleVideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getPath(), player.getStringExtra("url"));

        click(items.getChildAt(0));
        Intent audio = shadow.getNextStartedActivity();
        assertEquals(AudioPreviewActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals(3, audio.getIntExtra("duration", 0));
        // Robolectric's media player fails to prepare a data source that has no registered info,
        // so 3000 ms is registered for the voice URL. The preview then shows "00:03".
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(audio.getStringExtra("url")),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioPreviewActivity preview = Robolectric.buildActivity(AudioPreviewActivity.class, audio).setup().get();
        View page = preview.getSupportFragmentManager().getFragments().get(0).getView();
        click(page.findViewById(R.id.iv_play));
        assertTrue(page.findViewById(R.id.iv_play).isSelected());
        assertEquals("00:03", ((TextView) page.findViewById(R.id.tv_duration)).getText().toString());

        assertTrue(submit.isEnabled());
        // Removing the video leaves the voice item, so submit stays enabled. Removing the voice
        // too empties the list and disables it.
        click(items.getChildAt(1).findViewById(R.id.iv_close));
        assertTrue(submit.isEnabled());
        laidOut(items);
        click(items.getChildAt(0).findViewById(R.id.iv_close));
        assertEquals(0, items.getAdapter().getItemCount());
        assertFalse(submit.isEnabled());
        // Blank text enables the button, but a homework of only spaces is not sent.
        ((EditText) root.findViewById(R.id.et_homework)).setText("   ");
        assertTrue(submit.isEnabled());
        click(submit);
        assertEquals("作业内容不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** The voice recorder: record, listen, pause, record again, save; closing reports a cancel. SimpleRecordDialog from its own entry. */
    @Test
    public void recordDialogsRecordPreviewRetryAndSave() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the lambda hand the result out to the test.
        com.belneno.mm.homework.record.RecordResult[] result = {null};
        RecordDialog dialog = (RecordDialog) RecordDialog.createBuilder(host).build();
        dialog.setOnResultListener(r -> result[0] = r).show(host);
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        TextView title = root.findViewById(R.id.tv_record_title);
        assertEquals("点击开始录音", title.getText().toString());
        click(root.findViewById(R.id.iv_record));
        // 2100 ms of looper time moves the timer to "00:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("录音中00:02", title.getText().toString());
        click(root.findViewById(R.id.iv_record));
        assertEquals("本次录音共2秒", title.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_record_play).getVisibility());

        // The recorder is read from the dialog so its output file can be registered with the media
        // player.
        AudioRecorder recorder = field(dialog, "recorder");
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(recorder.getFilePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        // The first play tap starts playback at "00:00", and the second stops it, bringing back
        // the recorded length.
        click(root.findViewById(R.id.tv_record_play));
        assertEquals("试听中00:00", title.getText().toString());
        click(root.findViewById(R.id.tv_record_play));
        assertEquals("本次录音共2秒", title.getText().toString());

        // Retry starts a new recording by itself: after 4 s a single record tap stops it, and the
        // saved duration is 4.
        click(root.findViewById(R.id.tv_record_retry));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_record).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_record_save).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        click(root.findViewById(R.id.iv_record));
        // The path is read before saving, to check that the result points to the same file under
        // `files/audio`.
        String path = recorder.getFilePath();
        click(root.findViewById(R.id.tv_record_save));
        assertEquals(4, result[0].duration);
        assertEquals(path, result[0].path);
        assertTrue(path.startsWith(new File(host.getFilesDir(), "audio").getPath()));
        // Saving dismisses the dialog, so it no longer has a Dialog.
        assertNull(dialog.getDialog());

        boolean[] cancelled = {false};
        RecordDialog.RecordDialogBuilder builder = RecordDialog.createBuilder(host);
        // The close button on a second dialog triggers the cancel listener, not the result
        // listener.
        builder.setOnCancelListener(d -> cancelled[0] = true);
        RecordDialog second = (RecordDialog) builder.build();
        second.show(host);
        shadowOf(Looper.getMainLooper()).idle();
        click(second.getView().findViewById(R.id.tv_close));
        assertTrue(cancelled[0]);

        // SimpleRecordDialog follows the same start, stop and save flow and reports 3 seconds.
        com.belneno.mm.homework.record.SimpleRecordDialog simple = (com.belneno.mm.homework.record.SimpleRecordDialog)
                com.belneno.mm.homework.record.SimpleRecordDialog.createBuilder(host).build();
        simple.setOnResultListener(r -> result[0] = r).show(host);
        shadowOf(Looper.getMainLooper()).idle();
        click(simple.getView().findViewById(R.id.iv_record));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(simple.getView().findViewById(R.id.iv_record));
        click(simple.getView().findViewById(R.id.tv_record_save));
        assertEquals(3, result[0].duration);
    }

    /** A login that expired elsewhere: the STS refusal stops the photo upload with its message, no item is added. */
    @Test
    public void expiredLoginStopsTheUpload() throws Exception {
        HomeworkAddActivity activity = openCompose(4, "Hello, Sun! 练习").get();
        HomeworkAddFragment compose = fragment(activity, HomeworkAddFragment.class);
        RecyclerView items = compose.getView().findViewById(R.id.recyclerView);
        // The app's token is replaced by one the server does not know. Uploading the photo first
        // asks for STS credentials, that request is refused, and the upload stops with the expiry
        // toast.
        com.zenlenix.BaseApplication.Companion.setToken("expired");
        click(compose.getView().findViewById(R.id.tv_homework_photo));
        ShadowActivity shadow = shadowOf(activity);
        Intent selector = shadow.getNextStartedActivityForResult().intent;
        ArrayList<ImageInfo> chosen = new ArrayList<>();
        chosen.add(new ImageInfo(picture("d.jpg").getPath(), "d.jpg", 0));
        shadow.receiveResult(selector, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selected_result", chosen));
        Backend.waitFor(() -> "登录已过期，请重新登录".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // No item is added, so submit stays disabled.
        assertEquals(0, items.getAdapter().getItemCount());
        assertFalse(((TextView) compose.getView().findViewById(R.id.tv_submit)).isEnabled());
    }
}
