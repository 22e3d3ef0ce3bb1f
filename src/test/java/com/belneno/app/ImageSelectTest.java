/*
 * Robolectric tests drive the image-selection screens against a fake media provider, DeviceImages,
 * which setUp registers under the "media" authority and fills with three pictures listed newest
 * first. Two pictures share a day and the third is two days later. The selector and batch-import
 * tests read those rows through the real activities and check the result intents they finish with.
 * The preview test builds its own list and checks which indices it reports as deleted. The last
 * test saves an upload record twice on worker threads and reads it back through the DAO.
 */
package com.belneno.app;

import static com.belneno.app.HomeworkTest.click;
import static com.belneno.app.HomeworkTest.laidOut;
import static com.belneno.app.HomeworkTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belneno.mm.homework.HomeworkAddActivity;
import com.belneno.mm.homework.HomeworkAddFragment;
import com.image.select.ImageSelectActivity;
import com.image.select.album.ImagePreviewActivity;
import com.image.select.batchimport.BatchImageInfo;
import com.image.select.batchimport.BatchImportActivity;
import com.image.select.bean.ImageInfo;
import com.image.select.bean.UploadRecorder;
import com.image.select.db.LibDbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** Image selection (com.image.select): the selector, batch import by day, the preview with deletion, upload records. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectTest {
    /** Seconds: two pictures taken on 1 Dec 2026, one on 3 Dec 2026 (local noon). */
    private static final long DEC_1 = java.time.LocalDate.of(2026, 12, 1).atTime(12, 0)
            .atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
    /**
     * Two days later in seconds (2 × 86400 = 172800), so DEC_3 lands on a different day from DEC_1
     * and DEC_1 + 60, and batch import shows two groups.
     */
    private static final long DEC_3 = DEC_1 + 2 * 86400;

    /** The device's media store: the pictures a test puts on the device, newest first. */
    public static class DeviceImages extends ContentProvider {
        /**
         * Image rows as {path, DATE_ADDED seconds}. The list is static, so the provider instance
         * Robolectric creates reads what setUp puts here, and query returns the rows in list
         * order.
         */
        static final List<Object[]> rows = new ArrayList<>();
        /** Videos: path, duration in ms. */
        static final List<Object[]> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor carries exactly the requested columns; image rows fill each column by its
            // name below.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Video queries are recognised by the URI path. Their rows are filled by position as
            // {id from 1, path, duration}, so the projection must have three columns in that order
            // for MatrixCursor to accept them.
            if (uri.getPath().contains("/video/")) {
                for (int id = 0; id < videos.size(); id++) {
                    cursor.addRow(new Object[] {id + 1, videos.get(id)[0], videos.get(id)[1]});
                }
                return cursor;
            }
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Images.Media.DATA: values[i] = row[0]; break;
                        case MediaStore.Images.Media.DISPLAY_NAME: values[i] = new File((String) row[0]).getName(); break;
                        case MediaStore.Images.Media.DATE_ADDED: values[i] = row[1]; break;
                        // SIZE is read from the file on disk, so it is 0 when the path does not
                        // exist.
                        case MediaStore.Images.Media.SIZE: values[i] = new File((String) row[0]).length(); break;
                        // Every picture reports 64×48; the selector test checks that width 64
                        // survives into the result.
                        case MediaStore.Images.Media.WIDTH: values[i] = 64; break;
                        case MediaStore.Images.Media.HEIGHT: values[i] = 48; break;
                        // Any other requested column, whatever its kind, reads as the string
                        // "Camera".
                        default: values[i] = "Camera";
                    }
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * insert returns null and delete and update report zero rows, so the image set changes
         * only through rows and videos.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        Backend.use();
        // Both storage permissions are granted up front so the screens' permission checks pass
        // before they query the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The lists are static and outlive each test, so they are emptied before refilling.
        DeviceImages.rows.clear();
        DeviceImages.videos.clear();
        // Rows go in newest first: c (DEC_3), then b (DEC_1 + 60), then a (DEC_1).
        DeviceImages.rows.add(new Object[] {picture("c.jpg").getPath(), DEC_3});
        DeviceImages.rows.add(new Object[] {picture("b.jpg").getPath(), DEC_1 + 60});
        DeviceImages.rows.add(new Object[] {picture("a.jpg").getPath(), DEC_1});
        Robolectric.setupContentProvider(DeviceImages.class, "media");
    }

    /** The compose screen's photo button opens the selector; two checked pictures come back. */
    @Test
    public void selectorReturnsCheckedPictures() throws Exception {
        HomeworkAddActivity compose = Robolectric.buildActivity(HomeworkAddActivity.class, new Intent()
                .putExtra("extra_section_id", 2).putExtra("extra_section_name", "Hello, Sun! 儿歌")).setup().get();
        HomeworkAddFragment fragment = Backend.fragment(compose, HomeworkAddFragment.class);
        click(fragment.getView().findViewById(R.id.tv_homework_photo));
        // Tapping the photo button must start an activity for result; its intent is replayed into
        // a real selector below.
        Intent started = shadowOf(compose).getNextStartedActivityForResult().intent;

        ImageSelectActivity selector = Robolectric.buildActivity(ImageSelectActivity.class, started).setup().get();
        RecyclerView grid = selector.findViewById(R.id.rv_image_select);
        // The grid fills asynchronously, so the test waits until all three pictures are laid out.
        Backend.waitFor(() -> laidOut(grid).getChildCount() == 3);
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.cb_photo)).setChecked(true);
        ((CheckBox) grid.getChildAt(2).findViewById(R.id.cb_photo)).setChecked(true);
        // Grid positions 0 and 2 hold c.jpg and a.jpg because the rows come newest first.
        TextView confirm = selector.findViewById(R.id.tv_image_select_confirm);
        assertEquals("完成(2/15)", confirm.getText().toString());
        click(confirm);

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        ArrayList<ImageInfo> chosen = shadowOf(selector).getResultIntent().getParcelableArrayListExtra("selected_result");
        assertEquals(2, chosen.size());
        // The result keeps grid order: c.jpg first, then a.jpg.
        assertTrue(chosen.get(0).getPath().endsWith("c.jpg"));
        assertTrue(chosen.get(1).getPath().endsWith("a.jpg"));
        assertEquals(64, chosen.get(0).getWidth());
    }

    /** Batch import groups the pictures by day; checking a whole day returns that day under "buckimport". */
    @Test
    public void batchImportGroupsByDayAndReturnsCheckedGroup() throws Exception {
        BatchImportActivity activity = Robolectric.buildActivity(BatchImportActivity.class).setup().get();
        RecyclerView days = activity.findViewById(R.id.rv_batch_import);
        Button importButton = activity.findViewById(R.id.btn_import);
        // Three pictures over two distinct days give exactly two day rows, with none checked yet.
        Backend.waitFor(() -> laidOut(days).getChildCount() == 2);
        assertEquals("0/3 导入", importButton.getText().toString());

        // Row 1 is the older day (DEC_1 and DEC_1 + 60), so checking all of it selects b.jpg and
        // a.jpg, giving 2 of 3.
        click(days.getChildAt(1).findViewById(R.id.btn_all_checked));
        assertEquals("2/3 导入", importButton.getText().toString());
        click(importButton);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<BatchImageInfo> imported = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("buckimport");
        assertEquals(1, imported.size());
        // The group carries the time of its newest picture, b.jpg at DEC_1 + 60, and a.jpg sits
        // second in it.
        assertEquals(DEC_1 + 60, imported.get(0).getTime());
        assertEquals(2, imported.get(0).getImageList().size());
        assertTrue(imported.get(0).getImageList().get(1).getPath().endsWith("a.jpg"));
    }

    /** The preview pages through pictures and reports the original indices of the deleted ones. */
    @Test
    public void previewReturnsDeletedIndices() throws Exception {
        ArrayList<ImageInfo> images = new ArrayList<>();
        // All three images share DEC_1; only their paths and names differ.
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) images.add(new ImageInfo(picture(name).getPath(), name, DEC_1));
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, new Intent()
                .putParcelableArrayListExtra(ImagePreviewActivity.EXTRA_IMAGE_LIST, images)
                .putExtra(ImagePreviewActivity.EXTRA_CURRENT_POSITION, 1)
                .putExtra(ImagePreviewActivity.EXTRA_PREVIEW_TYPE, ImagePreviewActivity.PREVIEW_TYPE_DELETE)).setup().get();
        TextView title = preview.findViewById(R.id.tv_preview_title);
        // Position 1 is shown one-based, as 2/3.
        assertEquals("2/3", title.getText().toString());
        android.support.v4.view.ViewPager pager = preview.findViewById(R.id.preview_viewpager);
        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        // Back to b.jpg, so the first delete removes original index 1.
        pager.setCurrentItem(1);

        click(preview.findViewById(R.id.iv_preview_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A delete takes effect only after the dialog's positive button and an idle main looper.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // With b.jpg gone the pager shows c.jpg as 2/2; deleting it removes original index 2 and
        // leaves 1/1.
        assertEquals("2/2", title.getText().toString());
        click(preview.findViewById(R.id.iv_preview_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("1/1", title.getText().toString());
        click(preview.findViewById(R.id.iv_preview_back));

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // Indices refer to the list passed in, not the shrinking one, so the result is [1, 2]
        // rather than [1, 1].
        assertEquals(List.of(1, 2), shadowOf(preview).getResultIntent()
                .getIntegerArrayListExtra(ImagePreviewActivity.EXTRA_DELETE_LIST));
    }

    /** Upload records are kept in the AppDataBase: one row per media id, saved again as an update. */
    @Test
    public void uploadRecordsAreInsertedThenUpdated() throws Exception {
        UploadRecorder record = new UploadRecorder();
        record.mediaId = 41;
        record.timelineId = 7;
        record.path = "/sdcard/DCIM/a.jpg";
        // Both saves run on a worker thread and get() blocks until they finish; the second save
        // has the same mediaId and the assertions below expect it to update the row.
        Executors.newSingleThreadExecutor().submit(() -> {
            record.save();
            record.path = "/sdcard/DCIM/a2.jpg";
            record.isVideo = true;
            record.save();
        }).get();
        List<UploadRecorder> videos = Executors.newSingleThreadExecutor()
                .submit(() -> LibDbManager.Companion.getInstance().dataBase.getUploadRecorderDao().findVideos()).get();
        // Exactly one video row, holding the second path, shows the second save replaced the first
        // instead of adding a row.
        assertEquals(1, videos.size());
        assertEquals("/sdcard/DCIM/a2.jpg", videos.get(0).path);
        // No record has mediaId 42, so the lookup returns null.
        assertNull(Executors.newSingleThreadExecutor()
                .submit(() -> LibDbManager.Companion.getInstance().dataBase.getUploadRecorderDao().findByMediaId(42)).get());
    }
}
