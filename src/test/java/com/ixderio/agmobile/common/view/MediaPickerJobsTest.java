/*
 * Drives each picker field of the survey form through Robolectric, from the click that opens a
 * picker to the field showing what was picked. A plain activity hosts the field, a click on the
 * empty layout's first cell starts a picker for a result, and the shadow captures that start
 * instead of launching it. The test builds the picker from the captured intent, selects rows,
 * confirms, and hands the picker's result code and intent back to the field's onActivityResult.
 * Image and video rows come from FakeMediaProvider, and the helpers write real files under
 * external storage so copies, thumbnails, sizes and file listings exist on disk. Rows must be
 * settled before itemAt is called, because a RecyclerView only creates view holders during a
 * layout pass.
 */
package com.ixderio.agmobile.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.combineview.AgFilePicker;
import com.ixderio.agmobile.common.view.filepicker.ui.WEUIFilePickerActivity;
import com.ixderio.agmobile.common.view.imagepicker.ui.ImageGridActivity;
import com.ixderio.agmobile.common.view.imagepicker.ui.ImageViewActivity;
import com.ixderio.agmobile.common.view.imagepicker.view.BGASortableNinePhotoLayout;
import com.ixderio.agmobile.common.view.videopicker.PickerActivity;
import com.ixderio.common.common.view.ImageAndPdfFilePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The media jobs of a survey form: a picker field opens its picker, the user picks, and the form
 * hands the result back to the field, which then shows what was picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPickerJobsTest {

    @Before
    public void setUp() {
        // Work subscribed on the io scheduler runs on the calling thread instead, so the pickers'
        // background loading finishes inside the click or settle that starts it; tearDown's reset
        // puts the default handlers back.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The row lists are static and outlive a test, so they are emptied first; otherwise rows
        // left by an earlier test would change the grid counts asserted below.
        FakeMediaProvider.IMAGES.clear();
        FakeMediaProvider.VIDEOS.clear();
        // Registered under MediaStore's authority, so the pickers' media queries are answered from
        // the IMAGES and VIDEOS rows.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void picksPhotosIntoTheNinePhotoLayout() throws Exception {
        File older = png("DCIM/older.png");
        File newer = png("DCIM/newer.png");
        // Rows are added newest first (dateAdded 2000 before 1000), and the check that
        // value.get(0) is newer.png depends on this order.
        FakeMediaProvider.IMAGES.add(image(newer, 2000));
        FakeMediaProvider.IMAGES.add(image(older, 1000));
        AppCompatActivity form = formActivity();
        AGImagePicker picker = new AGImagePicker(form);
        // The limit is the denominator of the indicator: two picked with a limit of 9 reads "2/9".
        picker.setMaxLimit(9);
        show(form, picker);
        BGASortableNinePhotoLayout photos = form.findViewById(R.id.photo_layout);

        // With no value set, position 0 of the layout is the cell that starts the picker.
        itemAt(photos, 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), started.intent.getComponent().getClassName());

        // Building the grid from the captured intent gives it the extras the field put on the
        // request.
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, started.intent).setup().get();
        // Lets the trampoline-loaded rows bind and lay out, so that itemAt finds holders.
        settle(grid);
        RecyclerView gridList = grid.findViewById(R.id.recycler_view);
        // the camera cell, then the photos
        assertEquals(3, gridList.getAdapter().getItemCount());
        itemAt(gridList, 1).performClick();
        // Settling between the clicks lets the work queued by the first selection run, and lets
        // the list lay out again before the second row is looked up.
        settle(grid);
        itemAt(gridList, 2).performClick();
        // Confirming finishes the grid, and the shadow keeps its result code and intent for the
        // hand-over below.
        grid.findViewById(R.id.btn_more).performClick();
        assertTrue(grid.isFinishing());

        // Robolectric does not deliver results between activities built this way, so the field
        // gets its own request code together with the grid's result.
        picker.onActivityResult(started.requestCode, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        // Runs anything the field posted to the main thread after the result, before its value and
        // views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, photos.getItemCount());
        ArrayList<FileBean> value = picker.getValue();
        assertEquals(2, value.size());
        FileBean first = value.get(0);
        assertEquals("newer.png", first.getName());
        // the field keeps a copy in the image cache, and a thumbnail
        assertNotEquals(newer.getPath(), first.getPath());
        assertTrue(new File(first.getPath()).exists());
        assertTrue(new File(first.getThumbPath()).exists());
        // The indicator shows the picked count over the max limit: 2 of 9.
        assertEquals("2/9", ((TextView) form.findViewById(R.id.tv_indicator)).getText().toString());
    }

    @Test
    public void keepsTwoPhotosOfTheSameNameApart() throws Exception {
        // Both files have the same name but sit in different folders, so any cache path built from
        // the name alone would collide.
        File first = png("DCIM/a/same.png");
        File second = png("DCIM/b/same.png");
        FakeMediaProvider.IMAGES.add(image(first, 2000));
        FakeMediaProvider.IMAGES.add(image(second, 1000));
        AppCompatActivity form = formActivity();
        AGImagePicker picker = new AGImagePicker(form);
        picker.setMaxLimit(9);
        show(form, picker);
        BGASortableNinePhotoLayout photos = form.findViewById(R.id.photo_layout);

        itemAt(photos, 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, started.intent).setup().get();
        settle(grid);
        RecyclerView gridList = grid.findViewById(R.id.recycler_view);
        itemAt(gridList, 1).performClick();
        settle(grid);
        itemAt(gridList, 2).performClick();
        grid.findViewById(R.id.btn_more).performClick();
        picker.onActivityResult(started.requestCode, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<FileBean> value = picker.getValue();
        assertEquals(2, value.size());
        // Position 1 holds the row with the older date, which is the one in folder b.
        assertEquals("same.png", value.get(1).getName());
        // each photo keeps its own copy and thumbnail in the cache
        assertNotEquals(value.get(0).getPath(), value.get(1).getPath());
        assertNotEquals(value.get(0).getThumbPath(), value.get(1).getThumbPath());
    }

    @Test
    public void opensAPhotoInThePreview() throws Exception {
        AppCompatActivity form = formActivity();
        AGImagePicker picker = new AGImagePicker(form);
        ArrayList<FileBean> value = new ArrayList<>();
        value.add(bean(png("DCIM/one.png")));
        value.add(bean(png("DCIM/two.png")));
        // The value is set before show, so the layout starts with the two photos and no picker is
        // needed.
        picker.setValue(value);
        show(form, picker);

        // Position 1 is the second photo. A plain start (not for a result) opens the preview.
        itemAt(form.findViewById(R.id.photo_layout), 1).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());

        ImageViewActivity preview = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        // The pager opens at the clicked index, and the indicator shows it one-based over the
        // count: index 1 of 2 reads "2/2".
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_indicator)).getText().toString());
    }

    @Test
    public void picksAVideo() throws Exception {
        File clip = file("DCIM/clip.mp4", 2048);
        // The video row is built by hand. The SIZE (2048, from clip.length()) and DURATION (15000
        // ms) columns are what the bean's size and time interval are checked against.
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Video.Media.DATA, clip.getPath());
        row.put(MediaStore.Video.Media.DISPLAY_NAME, clip.getName());
        row.put(MediaStore.Video.Media.DATE_ADDED, 1000L);
        row.put(MediaStore.Video.Media.SIZE, clip.length());
        row.put(MediaStore.Video.Media._ID, 7);
        row.put(MediaStore.Video.Media.DURATION, 15000L);
        FakeMediaProvider.VIDEOS.add(row);
        AppCompatActivity form = formActivity();
        // With the true flag the same field starts PickerActivity instead of the image grid.
        AGImagePicker picker = new AGImagePicker(form, true);
        // The 30 reaches the request as extra_duration_limit_picker, as the assertion below
        // confirms.
        picker.setVideoParameters(1.0d, 30);
        show(form, picker);
        BGASortableNinePhotoLayout videos = form.findViewById(R.id.photo_layout);

        itemAt(videos, 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(30, started.intent.getIntExtra("extra_duration_limit_picker", -1));

        PickerActivity videoPicker = Robolectric.buildActivity(PickerActivity.class, started.intent).setup().get();
        settle(videoPicker);
        RecyclerView list = videoPicker.findViewById(R.id.recycler_view);
        // the record cell, then the video
        assertEquals(2, list.getAdapter().getItemCount());
        itemAt(list, 1).performClick();
        videoPicker.findViewById(R.id.btn_more).performClick();

        picker.onActivityResult(started.requestCode, shadowOf(videoPicker).getResultCode(), shadowOf(videoPicker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, videos.getItemCount());
        FileBean video = picker.getValue().get(0);
        assertEquals(clip.getPath(), video.getPath());
        // The row has no MIME column, yet the bean carries video/mp4.
        assertEquals("video/mp4", video.getMimeType());
        assertEquals(2048, video.getSize());
        assertEquals(15000, video.getTimeInterval());
    }

    @Test
    public void picksAFile() throws Exception {
        // Written at the root of external storage, where the browser is expected to list it.
        File report = file("report.pdf", 100);
        AppCompatActivity form = formActivity();
        AgFilePicker picker = new AgFilePicker(form);
        show(form, picker);
        BGASortableNinePhotoLayout files = form.findViewById(R.id.photo_layout);

        itemAt(files, 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(WEUIFilePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        // No limit was set on this field, and the request still carries a select limit of 9.
        assertEquals(9, started.intent.getIntExtra("selectLimit", -1));

        WEUIFilePickerActivity browser = Robolectric.buildActivity(WEUIFilePickerActivity.class, started.intent).setup().get();
        settle(browser);
        RecyclerView list = browser.findViewById(R.id.recycler_view);
        View row = null;
        // The row is found by its title because the test does not fix the browser's order of
        // entries.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View candidate = itemAt(list, i);
            if ("report.pdf".equals(((TextView) candidate.findViewById(R.id.item_file_title)).getText().toString())) {
                row = candidate;
            }
        }
        // Selection goes through the row's check view. A click on the row itself is not used here.
        row.findViewById(R.id.view_check).performClick();
        browser.findViewById(R.id.btn_more).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());

        // Nothing is idled after this hand-over; the count and value are read straight away.
        picker.onActivityResult(started.requestCode, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());

        assertEquals(1, files.getItemCount());
        FileBean picked = picker.getValue().get(0);
        assertEquals(report.getPath(), picked.getPath());
        assertEquals("report.pdf", picked.getName());
        assertEquals(100, picked.getSize());
    }

    @Test
    public void picksACameraPhotoWithTheImageAndPdfPicker() throws Exception {
        // cameras name their photos with the extension in capitals
        file("IMG_0001.JPG", 100);
        AppCompatActivity form = formActivity();
        ImageAndPdfFilePicker picker = new ImageAndPdfFilePicker(form);
        show(form, picker);

        itemAt(form.findViewById(R.id.photo_layout), 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        WEUIFilePickerActivity browser = Robolectric.buildActivity(WEUIFilePickerActivity.class, started.intent).setup().get();
        settle(browser);
        RecyclerView list = browser.findViewById(R.id.recycler_view);
        View row = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View candidate = itemAt(list, i);
            if ("IMG_0001.JPG".equals(((TextView) candidate.findViewById(R.id.item_file_title)).getText().toString())) {
                row = candidate;
            }
        }
        // Fails with a message if the capital-extension photo was filtered out of the listing.
        assertNotNull("the photo is listed", row);
        row.findViewById(R.id.view_check).performClick();
        browser.findViewById(R.id.btn_more).performClick();

        picker.onActivityResult(started.requestCode, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        assertEquals("IMG_0001.JPG", picker.getValue().get(0).getName());
    }

    /**
     * Set up through resume, so the activity has a window and decor view for show and settle.
     */
    private static AppCompatActivity formActivity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void show(Activity activity, View widget) {
        // The widget replaces the whole content view, so R.id lookups on the activity find only
        // the field's views.
        activity.setContentView(widget);
        settle(activity);
    }

    /** Lets the views lay out, so that list rows exist. */
    private static void settle(Activity activity) {
        // Runs posted tasks and advances the fake clock 200 ms. The explicit measure and layout at
        // a fixed 1080×1920 then make the lists create holders for their visible rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static View itemAt(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so this throws unless settle ran after the list last changed.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static File file(String name, int size) throws Exception {
        // The name may contain folders, such as DCIM/a, and mkdirs creates them first.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes, so the file's length equals size (100 or 2048), as the size
            // assertions expect.
            out.write(new byte[size]);
        }
        return file;
    }

    private static File png(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        // Writes a real 64×48 PNG, so decoding, copying and thumbnailing work on a valid image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Only the path, MIME type and date-added columns are filled; dateAdded sets the order in
     * which rows are listed.
     */
    private static Map<String, Object> image(File file, long dateAdded) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        row.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        return row;
    }

    private static FileBean bean(File file) {
        // Only the path and name are set, which is enough for the layout and the preview in
        // opensAPhotoInThePreview.
        FileBean bean = new FileBean();
        bean.setPath(file.getPath());
        bean.setName(file.getName());
        return bean;
    }
}
