/*
 * Checks the photo upload service against the stub server's photo store and the progress events it
 * posts on the default EventBus. Each test writes files into the app's image folder with a
 * modification time in 2021 and then creates the service. With the inherited schedulers, io and
 * main work run on the calling thread, so creating the service runs the whole upload. Two tests
 * swap the main scheduler for a queue that run drains, which lets them destroy the service or cut
 * the network between a request and its reply. The last test measures the upload dialog's progress
 * bar.
 */
package com.ixderio.agmobile.house.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.manager.HouseUrlManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.Store;

/**
 * The photo upload service sends the photos left on the device to the server, in batches, and
 * posts its progress.
 */
public class UploadImageServiceTest extends SignedInServiceTest {

    @Test
    public void uploadServiceSendsEveryPhotoOnceInBatchesOfTen() throws Exception {
        // mkdirs must succeed, so the folder must not exist yet; the service looks for photos in
        // this folder.
        File dir = new File(Environment.getExternalStorageDirectory(), "江苏省房屋市政调查/cache/images");
        assertTrue(dir.mkdirs());
        // photos taken before December 2021 are the ones still to send
        long taken = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2021-06-01 10:00:00").getTime();
        // Twelve files that start with the JPEG marker bytes, each with a different third byte,
        // all dated to the old time.
        for (int i = 0; i < 12; i++) {
            File photo = new File(dir, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
            }
            assertTrue(photo.setLastModified(taken));
        }
        // later.jpg keeps its current time and notes.txt is not a .jpg, so neither should be among
        // the 12 photos the store holds.
        File later = new File(dir, "later.jpg");
        try (FileOutputStream out = new FileOutputStream(later)) {
            out.write(1);
        }
        File notes = new File(dir, "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write(1);
        }
        assertTrue(notes.setLastModified(taken));
        ProgressListener listener = new ProgressListener();
        List<String> progress = listener.progress;
        EventBus.getDefault().register(listener);
        try {
            // create returns only after every batch has been answered, which is why the store can
            // be checked straight away.
            ServiceController<UploadImageService> first = Robolectric.buildService(UploadImageService.class).create();

            List<Store.Photo> photos = server.store().photos();
            assertEquals(12, photos.size());
            List<String> names = new ArrayList<>();
            for (Store.Photo photo : photos) {
                names.add(photo.fileName);
                assertEquals("1", photo.appType);
                // createTime is the file's modification time in the same pattern used to set it.
                assertEquals("2021-06-01 10:00:00", photo.createTime);
            }
            for (int i = 0; i < 12; i++) {
                assertTrue(names.contains("photo" + i + ".jpg"));
            }
            // a batch of 10, the last 2, then everything is done
            assertEquals("[9/12, 11/12, 0/0]", progress.toString());
            // In the progress list, current is 9 after the first ten photos and 11 after the last
            // two, one less than the count sent; 0/0 is posted when nothing is left.
            first.destroy();

            // started again (a new process), it knows the photos went up and sends nothing
            Robolectric.buildService(UploadImageService.class).create().destroy();
            // The second service finds nothing to send, so the store still holds exactly 12 and no
            // photo is sent twice.
            assertEquals(12, server.store().photos().size());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the listener on the
            // shared default bus for later tests.
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void serviceDestroyedWhileABatchIsOnItsWaySendsNoFurtherBatch() throws Exception {
        oldPhotos(12);
        // the answers come back on a main thread that runs only when the test lets it
        List<Runnable> main = new ArrayList<>();
        // Main-thread work is queued in main instead of run, so each reply waits until run drains
        // the queue.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.from(main::add));
        ProgressListener listener = new ProgressListener();
        EventBus.getDefault().register(listener);
        try {
            ServiceController<UploadImageService> service = Robolectric.buildService(UploadImageService.class).create();
            // The io call for the first batch has already reached the server, but its reply is
            // still queued.
            assertEquals(10, server.store().photos().size());
            service.destroy();
            // The queued reply now reaches a destroyed service: no second batch goes out and no
            // progress is posted.
            run(main);
            assertEquals(10, server.store().photos().size());
            assertEquals("[]", listener.progress.toString());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void unreachableServerEndsTheRunAndTheNextStartSendsThePhotos() throws Exception {
        oldPhotos(3);
        List<Runnable> main = new ArrayList<>();
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.from(main::add));
        String url = HouseUrlManager.URL;
        int closed;
        // The socket is closed at once, so the URL points at a local port that was just free and
        // is most likely refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        HouseUrlManager.URL = "http://127.0.0.1:" + closed + "/risk-census/";
        ServiceController<UploadImageService> offline = Robolectric.buildService(UploadImageService.class).create();
        run(main);
        // the failed batch is not sent again at once: the service stops until it is started again
        assertTrue(main.isEmpty());
        assertTrue(shadowOf(offline.get()).isStoppedBySelf());
        offline.destroy();

        // Restores the real URL and synchronous main thread so the fresh service uploads all three
        // photos within create.
        HouseUrlManager.URL = url;
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Robolectric.buildService(UploadImageService.class).create().destroy();
        assertEquals(3, server.store().photos().size());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void progressBarTakesTheHeightItIsGiven() {
        // the upload dialog's bar is 10dp high
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_uploadprosse, null);
        dialog.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // xhdpi has a density of 2, so the layout's 10dp bar measures 20 px.
        assertEquals(20, dialog.findViewById(R.id.bar_percent_progress).getMeasuredHeight());
        // a wrapped bar keeps its app:height, or the height set on it
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.height, "6dp").build();
        BarPercentView bar = new BarPercentView(context, attrs);
        int width = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
        bar.measure(width, height);
        // The 6dp attribute at density 2 gives 12 px, well below the 300 px limit.
        assertEquals(12, bar.getMeasuredHeight());
        BarPercentView set = new BarPercentView(context, attrs);
        // The value passed to setHeight is used as the measured height as given, 30, replacing the
        // attribute's 12.
        set.setHeight(30);
        set.measure(width, height);
        assertEquals(30, set.getMeasuredHeight());
    }

    /** Photos taken before December 2021 (the ones still to send) in the app's image folder. */
    private static void oldPhotos(int count) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "江苏省房屋市政调查/cache/images");
        assertTrue(dir.mkdirs());
        long taken = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2021-06-01 10:00:00").getTime();
        for (int i = 0; i < count; i++) {
            File photo = new File(dir, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
            }
            assertTrue(photo.setLastModified(taken));
        }
    }

    /** Runs what was posted to the main thread (a run that keeps posting stops after 20). */
    private static void run(List<Runnable> main) {
        // Runnables are taken first in, first out, including any that a running one posts.
        for (int i = 0; i < 20 && !main.isEmpty(); i++) {
            main.remove(0).run();
        }
    }

    /** Records the upload progress the service posts, as current/total. */
    public static class ProgressListener {
        final List<String> progress = new ArrayList<>();

        @Subscribe
        public void onEvent(UploadEvent event) {
            progress.add(event.current + "/" + event.total);
        }
    }
}
