package com.ixderio.agmobile.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.ImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.bean.ImageItem;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.MyTaskCompleteStatusListActivity;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.form.FormFragment;
import com.ixderio.common.common.form.FormPages;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.mine.source.UserInfoRepository;

import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * The survey screens as the user works them, for the tests of the survey parts: the pages of a
 * form screen, its button bar, the photo picker's answer, the confirmation dialogs and the task's
 * survey map as the task list opens it.
 */
public final class SurveyScreens {

    private static final Map<Integer, Long> lastTaps = new HashMap<>();

    private SurveyScreens() {
    }

    /** The form page of that class the screen shows. */
    public static <T extends Fragment> T page(FragmentActivity form, Class<T> type) {
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The view of the dialog of that class, once the screen shows it. */
    public static View shown(FragmentActivity form, Class<? extends Fragment> type) {
        StartChain.pump(() -> form.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance)
                && page(form, type).getView() != null);
        return page(form, type).getView();
    }

    /**
     * Taps the screen's own button (the pages hold hidden buttons of the same ids). The screens
     * drop a second tap on a button within two seconds, so a repeated tap waits that out.
     */
    public static void tap(Activity form, int id) throws InterruptedException {
        long wait = lastTaps.getOrDefault(id, 0L) + 2100 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastTaps.put(id, System.currentTimeMillis());
        ViewGroup screen = (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = screen.getChildCount() - 1; i >= 0; i--) {
            if (screen.getChildAt(i).getId() == R.id.btn_container) {
                View button = screen.getChildAt(i).findViewById(id);
                assertEquals(View.VISIBLE, button.getVisibility());
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button bar");
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the lower and upper value of a range field. */
    public static void typeRange(FormFragment page, String code, String min, String max) {
        View range = FormPages.widget(page, code).getView();
        ((EditText) range.findViewById(R.id.et_input1)).setText(min);
        ((EditText) range.findViewById(R.id.et_input2)).setText(max);
    }

    /** Taps "add" in the page's photo field and picks new photos in the gallery it opens. */
    public static void pickPhotos(Activity form, FormFragment page, String code, int count) throws Exception {
        pickPhotos(form, (AGImagePicker) FormPages.widget(page, code).getView(), count);
    }

    /** Taps "add" in a photo field and picks new photos in the gallery it opens. */
    public static void pickPhotos(Activity form, AGImagePicker picker, int count) throws Exception {
        RecyclerView photos = picker.findViewById(R.id.photo_layout);
        photos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 480, 800);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                    "photo-" + System.nanoTime() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ImageItem item = new ImageItem();
            item.path = picture.getPath();
            items.add(item);
        }
        int before = picker.getValue().size();
        shadowOf(form).receiveResult(started.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        StartChain.pump(() -> picker.getValue().size() == before + count);
    }

    /**
     * Chooses a task in the task list: the task's data-verify state and detail are read from the
     * server and it becomes the current task, as the list does before it opens the task's map or
     * object list.
     */
    public static void chooseTask(String taskId) throws Exception {
        TaskDetail[] detail = new TaskDetail[1];
        new UserInfoRepository().getDataVerifyStatus(taskId)
                .flatMap(verified -> new MyTaskRepository().getTaskDitale(taskId))
                .subscribe(result -> detail[0] = result.getData(), Throwable::printStackTrace);
        StartChain.pump(() -> detail[0] != null);
        TaskDetail task = detail[0];
        MyTaskManager manager = MyTaskManager.getInstance();
        manager.setMyTaskSelectParam(SelectParamUtil.createAGSelectParam("", task.getCoor()));
        manager.setMyTaskId(taskId);
        manager.setStatus(task.getStatus());
        manager.setMyTaskType(task.getTaskType());
        manager.setTaskDetail(task);
        manager.setXzqdm(task.getXzqdm());
        manager.setTaskCoor(task.getCoor());
    }

    /** The survey map of a task as the task list opens it, with the object types it may add. */
    public static MainMapWebMapActivity openTaskMap(String taskId, int taskType, int addType) {
        IntentLike intentLike = IntentLike.getClearIntentLike();
        ArrayList<Integer> addTypes = new ArrayList<>();
        addTypes.add(addType);
        intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
        intentLike.putExtra("EXTRA_TASKTYPE", String.valueOf(taskType));
        intentLike.putExtra("EXTRA_TASKID", taskId);
        intentLike.putExtra("EXTRA_TASK_STATUS", 1);
        intentLike.putExtra("EXTRA_TASKLEADERID", "u-survey");
        intentLike.putExtra("EXTRA_TITLE", taskId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMapWebMapActivity.class);
        MainMapWebMapActivity map = Robolectric.buildActivity(MainMapWebMapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    /**
     * The task package's layers in the device's spatial store, as the task list loads them after
     * the download: the server's shapefiles of the task, each loaded into its table.
     */
    public static void loadTaskLayers(StubServer server, String taskId) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "offline/getShpZip?taskId=" + taskId)
                .header("Authorization", LoginManager.getInstance().getCurrentUser().getAuthentication().generateHeader())
                .build();
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shape-" + System.nanoTime());
        List<File> shapefiles = new ArrayList<>();
        try (Response response = new OkHttpClient().newCall(request).execute();
             ZipInputStream zip = new ZipInputStream(response.body().byteStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                if (file.getName().endsWith(".shp")) {
                    shapefiles.add(file);
                }
            }
        }
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        for (File shapefile : shapefiles) {
            SpatialiteDatabaseManager.get().loadShapeFileIntoDb(mapView, shapefile.getPath(), taskId, null);
        }
    }

    /**
     * Submits the task's records that wait on the device, from the task's progress list as the
     * task list opens it: the "待提交" page, a long press on the first record, select all, submit;
     * the user waits for the submission's end and leaves the list.
     */
    public static void submitWaiting(int taskType) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTaskCompleteStatusListActivity.class)
                .putExtra("EXTRA_TYPE", taskType).putExtra("EXTRA_ISLEADER", false);
        ActivityController<MyTaskCompleteStatusListActivity> screen =
                Robolectric.buildActivity(MyTaskCompleteStatusListActivity.class, intent).setup();
        MyTaskCompleteStatusListActivity list = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = viewPager(list.getWindow().getDecorView());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment waiting = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView rows = waiting.getView().findViewById(R.id.rv_datas);
        StartChain.pump(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        rows.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        waiting.getView().findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the submission is over when its spinner closes; then the user leaves the list, whose
        // pages stop listening for list refreshes (left open, they would answer later tests' events)
        StartChain.pump(() -> !ProgressDialogUtil.isShowing());
        screen.pause().stop().destroy();
    }

    private static ViewPager viewPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = viewPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
