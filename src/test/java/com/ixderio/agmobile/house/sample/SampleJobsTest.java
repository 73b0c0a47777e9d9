/*
 * Drives the sampling repository and two verdict dialogs against a stub HTTP server under
 * Robolectric. Before each test, start() runs Rx io and main-thread work on the trampoline
 * scheduler, initialises RealmSingleton with a new Realm file, starts the stub server and points
 * the four ServerIpAddressManger address fields at it before HouseUrlManager.initUrl runs; stop()
 * tears this down. The repository tests sign in through logIn, then read and write tasks, objects,
 * verdicts and verification records, relying on the server's seeded data and on what earlier calls
 * in the same test wrote there. The dialog tests build a FragmentActivity, show a dialog and idle
 * the main looper so its view exists, then work its widgets and read the listener's output and the
 * latest toast.
 */
package com.ixderio.agmobile.house.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.sample.model.SampleResultHisBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.model.SampleVerificationBean;
import com.ixderio.agmobile.house.sample.model.TargetBean;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.view.DangerSampleResultDialog;
import com.ixderio.agmobile.house.sample.view.QG_SampleResultDialog;
import com.ixderio.agmobile.house.service.SignedInServiceTest;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.view.FrameEditField;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.SampleYesOrNoCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmConfiguration;
import stubserver.StubServer;

/**
 * The sampling checks against the stub backend, signed in as the seeded check users: the task
 * lists, a task's objects before and after a verdict, the verdict with its photo and history,
 * the per-field verification records and the automatic check they sum up to; and the verdict
 * dialog's refusal of a fail without an error type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HouseApplication.class)
public class SampleJobsTest {

    /**
     * Created in start() and stopped in stop(), so each test gets its own server; its baseUrl() is
     * both the host the address fields are set to and where logIn signs in.
     */
    private StubServer server;
    private Context context;
    /**
     * One instance serves every call in a test; what its calls return changes with the user logIn
     * last signed in, as the switch to the surveyor in the verdict test shows.
     */
    private final ISampleTaskRepository repository = new SampleTaskRepository();

    @Before
    public void start() throws Exception {
        // Trampoline runs scheduled work at once on the calling thread, so io and main-thread
        // scheduling in the repository never leaves blockingFirst() waiting on another thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        context = RuntimeEnvironment.getApplication();
        // Cleared before the Realm and server setup so that no session left by a previous test
        // carries into this one.
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        // The nanoTime suffix gives every test its own Realm file, so records one test writes are
        // not read by the next.
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("sample-test-" + System.nanoTime() + ".realm").build());
        server = StubServer.start(0);
        String host = server.baseUrl();
        ServerIpAddressManger.GEOSERVER_LOGIN_IPADDRESS = host;
        ServerIpAddressManger.GEOSERVER__RISK_CENSUS_IPADDRESS = host;
        ServerIpAddressManger.GEOSERVER_MAP_IPADDRESS = host;
        ServerIpAddressManger.REAL_HOST = host;
        HouseUrlManager.initUrl(HouseUrlManager.DEFAULT_ENVIRONMENT, context);
    }

    @After
    public void stop() {
        // The sessions are dropped and the server stopped, and the Rx plugin resets remove the
        // trampoline handlers so they do not stay in force after this class.
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void checkerListsTheTasksAndTheObjectsToCheck() throws Exception {
        logIn("check");
        // First page of 10 with -1 and an empty filter map; in the seeded data the first of the
        // six tasks is samp-city-1, with 2 objects sampled and none checked yet.
        List<SampleTaskBean> tasks = repository.getSampleTaskList(1, 10, -1, new HashMap<>()).blockingFirst().getData();
        assertEquals("samp-city-1", tasks.get(0).getId());
        assertEquals(6, tasks.size());
        assertEquals(2, (int) tasks.get(0).getSampTotal());
        assertEquals(0, (int) tasks.get(0).getCheckTotal());
        // the danger task is not a census task, and the census checker checks none
        assertTrue(repository.getDangerSampleTaskList(1, 10, -1, new HashMap<>()).blockingFirst().getData().isEmpty());

        // the objects still to check, with what the list shows of them
        Map<String, String> pending = new HashMap<>();
        // status 1 selects the objects not yet checked; the total of 2 matches the task's
        // sampTotal above, and the first row's fields are checked one by one.
        pending.put("status", "1");
        ApiResult<List<SampleTaskObjectBean>> objects = repository.getSampleTaskObjectList(1, 10, "samp-city-1", pending).blockingFirst();
        assertEquals(2, objects.getPageInfo().total);
        SampleTaskObjectBean house = objects.getData().get(0);
        assertEquals("100001", house.getBh());
        assertEquals("4401060010001", house.getObjbh());
        assertEquals("0110", house.getFwlb());
        assertEquals("1", house.getTaskType());
        assertEquals("u-survey", house.getUserId());

        // the water task's facilities and pipes apart
        Map<String, String> pipes = new HashMap<>();
        // taskWatertype 2 keeps only the pipes of samp-water-1 and leaves its facilities out, so
        // the single row returned has sslb pipe.
        pipes.put("taskWatertype", "2");
        List<SampleTaskObjectBean> water = repository.getSampleTaskObjectList(1, 10, "samp-water-1", pipes).blockingFirst().getData();
        assertEquals(1, water.size());
        assertEquals("pipe", water.get(0).getSslb());
        assertEquals("TH-GX-011", water.get(0).getObjbh());

        // the area the task's map is drawn on
        assertTrue(repository.getTaskRange("1", "440106").blockingFirst().getData().startsWith("MULTIPOLYGON"));
    }

    @Test
    public void inspectorListsTheSelfBuiltHouseTasks() throws Exception {
        logIn("inspector");
        // The inspector's danger list holds only samp-yhpc-1, while the check user's danger list
        // above is empty.
        List<SampleTaskBean> tasks = repository.getDangerSampleTaskList(1, 10, -1, new HashMap<>()).blockingFirst().getData();
        assertEquals(1, tasks.size());
        assertEquals("samp-yhpc-1", tasks.get(0).getId());
        // No filter here: both objects of the task are returned, and the first is identified by
        // its getHousebh() and getBh() values.
        List<SampleTaskObjectBean> objects = repository.getDangerSampleTaskObjectList(1, 10, "samp-yhpc-1", new HashMap<>()).blockingFirst().getData();
        // half of the submitted investigations of the town, by the investigation's id and number
        assertEquals(2, objects.size());
        assertEquals("yh-1", objects.get(0).getHousebh());
        assertEquals("YH440106000901", objects.get(0).getBh());
    }

    @Test
    public void checkerEntersAVerdictWithAPhotoAndTheSurveyorSeesItToRectify() throws Exception {
        logIn("check");
        // A few bytes written to the cache directory give the upload a real file at the path the
        // FileBean carries.
        File photo = new File(context.getCacheDir(), "check.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        FileBean file = new FileBean();
        file.setPath(photo.getPath());
        ArrayList<FileBean> files = new ArrayList<>();
        files.add(file);
        // The single FileBean list goes in under the key photofile; the map's shape lets a call
        // carry several keyed lists.
        Map<String, List<? extends FileBean>> photos = new HashMap<>();
        photos.put("photofile", files);
        // Saves a verdict for object 100011 of samp-city-1 with pPass 3, an opinion and the photo;
        // the result's message is used as the assertion text, so a failure shows what the server
        // replied.
        ApiResult<String> saved = repository.changeInspectDetailConclusion("100011", "samp-city-1", "3", "层数与现场不符",
                "0", "", photos, "440106").blockingFirst();
        assertTrue(saved.getMessage(), saved.isSuccess());

        // Read back: the saved pPass and opinion, the one uploaded photo and the check user's name
        // come back, and the history holds this verdict alone.
        SampleTaskObjectBean result = repository.getSampleObjectResult("100011", "samp-city-1", "440106").blockingFirst().getData();
        assertEquals("3", result.getpPass());
        assertEquals("层数与现场不符", result.getpOpinion());
        assertEquals(1, result.getFileList().size());
        assertEquals("核查员己", result.getUserName());
        List<SampleResultHisBean> history = repository.getSampleResultHis(ObjectType.CITY, "100011", "samp-city-1", "440106").blockingFirst().getData();
        assertEquals(1, history.size());

        // checked now, and counted on the task
        Map<String, String> checked = new HashMap<>();
        // With status 2 the checked list now starts with 100011, and the task's checkTotal has
        // gone from 0 to 1.
        checked.put("status", "2");
        assertEquals("100011", repository.getSampleTaskObjectList(1, 10, "samp-city-1", checked).blockingFirst().getData().get(0).getBh());
        assertEquals(1, (int) repository.getSampleTaskList(1, 10, -1, new HashMap<>()).blockingFirst().getData().get(0).getCheckTotal());

        // the surveyor of the house finds it among the objects to rectify
        logIn("survey");
        // Signed in as the surveyor, status 1 lists the objects to rectify: only 100011, which now
        // carries status 2.
        Map<String, String> toRectify = new HashMap<>();
        toRectify.put("status", "1");
        List<SampleTaskObjectBean> own = repository.getSampleTaskObjectList(1, 10, "samp-city-1", toRectify).blockingFirst().getData();
        assertEquals(1, own.size());
        assertEquals("2", own.get(0).getStatus());
    }

    @Test
    public void verificationRecordsMakeTheAutomaticCheck() throws Exception {
        logIn("check");
        // Records a fail, 0, for the dlmc field of road 200001 with an empty record id; the id the
        // server returns as data is kept to correct this same record below.
        ApiResult<String> saved = repository.saveVerificationResults(ObjectType.ROAD, "samp-road-1", "", "200001",
                "dlmc", "道路名称", "0", "名称有误", "", "440106").blockingFirst();
        assertTrue(saved.isSuccess());
        String id = saved.getData();
        // With that one field failing, the automatic check's isPass is 0.
        assertEquals("0", repository.verificationConclusion(ObjectType.ROAD, "samp-road-1", "200001", "440106").blockingFirst().getData().getIsPass());

        // corrected on the same record
        assertTrue(repository.saveVerificationResults(ObjectType.ROAD, "samp-road-1", id, "200001",
                "dlmc", "道路名称", "1", "", "", "440106").blockingFirst().isSuccess());
        // After the correction the object still has a single record, now 1 for dlmc, so the update
        // changed it rather than adding another; the conclusion turns to 1 with isIsRight true.
        List<TargetBean> targets = repository.getVerificationResultsByBh(ObjectType.ROAD, "samp-road-1", "200001", "440106").blockingFirst().getData();
        assertEquals(1, targets.size());
        assertEquals("1", targets.get(0).getVerificationResults());
        assertEquals("dlmc", targets.get(0).getColumnKey());
        SampleVerificationBean conclusion = repository.verificationConclusion(ObjectType.ROAD, "samp-road-1", "200001", "440106").blockingFirst().getData();
        assertEquals("1", conclusion.getIsPass());
        assertTrue(conclusion.isIsRight());
    }

    @Test
    public void aFailWithoutAnErrorTypeIsRefused() {
        // setup() takes the activity through create, start and resume, giving the dialog a live
        // host and fragment manager.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> verdicts = new ArrayList<>();
        QG_SampleResultDialog dialog = new QG_SampleResultDialog(host);
        dialog.setOnline(true);
        dialog.setFragmentManager(host.getSupportFragmentManager());
        // Only the result argument, the verdict code the dialog sends out, is kept, so an empty
        // list means the submit never reached the listener.
        dialog.setSampleResultListent((result, suggestion, pPass, fileIds, files) -> verdicts.add(result));
        dialog.showDialog();
        // Runs the main-thread work queued by showDialog() so the dialog's view can be read.
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        ((TextView) view.findViewById(R.id.af_suggest).findViewById(R.id.et_content)).setText("与现场不符");
        // with no automatic check on record the dialog presets a fail for wrong attributes
        CheckBox attributes = view.findViewById(R.id.cb_error_attribute);
        assertTrue(attributes.isChecked());

        // With the preset error unticked and fail chosen, the submit is refused with a toast and
        // the listener gets nothing.
        attributes.setChecked(false);
        ((SampleYesOrNoCheckBox) view.findViewById(R.id.sc_result)).checkNo();
        view.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("核查结果选择不通过时需要选择错误类型", ShadowToast.getTextOfLatestToast());
        assertTrue(verdicts.isEmpty());

        // with an error ticked a pass cannot be chosen; the fail stays and goes out as "3"
        attributes.setChecked(true);
        SampleYesOrNoCheckBox result = view.findViewById(R.id.sc_result);
        // Choosing pass while an error is ticked is refused at once: the toast shows and the box
        // keeps value 0.
        result.checkYes();
        assertEquals("存在图形绘制或属性数据错误，不能选择通过", ShadowToast.getTextOfLatestToast());
        assertEquals(0, result.getValue());
        view.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", verdicts.get(0));
    }

    @Test
    public void aFailForAnInputErrorAloneNeedsNoOpinionWhenTheAutomaticCheckFoundItRight() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An automatic check that found the object right, isPass 1, attached to an object whose
        // pPass is 0.
        SampleVerificationBean right = new SampleVerificationBean();
        right.setIsRight(true);
        right.setIsPass("1");
        SampleTaskObjectBean house = new SampleTaskObjectBean();
        house.setpPass("0");
        house.setSampleVerificationBean(right);
        List<String> verdicts = new ArrayList<>();
        DangerSampleResultDialog dialog = new DangerSampleResultDialog(host).setSampleTaskObjectBean(house, true);
        dialog.setFragmentManager(host.getSupportFragmentManager());
        dialog.setSampleResultListent((result, suggestion, otherError, pPass, fileIds, files) -> verdicts.add(result));
        dialog.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        ((SampleYesOrNoCheckBox) view.findViewById(R.id.sc_result)).checkNo();
        ((CheckBox) view.findViewById(R.id.cb_error_infoInput)).setChecked(true);
        // Fail with only the input-error box ticked and no opinion typed still goes through, and
        // the result sent is 1.
        view.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", verdicts.get(0));
    }

    @Test
    public void aLoadedPhotoDeletedAfterASubmitStoppedForTheOtherErrorIsReportedAsDeleted() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SampleTaskObjectBean house = new SampleTaskObjectBean();
        // pPass 5 with two loaded photos, f1 and f2; the listener keeps only fileIds, the ids
        // reported as deleted.
        house.setpPass("5");
        ArrayList<FileListBean> photos = new ArrayList<>();
        for (String id : new String[]{"f1", "f2"}) {
            FileListBean photo = new FileListBean();
            photo.setFileId(id);
            photo.setFilePath("building/file/" + id);
            photos.add(photo);
        }
        house.setFileList(photos);
        List<String> deleted = new ArrayList<>();
        DangerSampleResultDialog dialog = new DangerSampleResultDialog(host).setSampleTaskObjectBean(house, true);
        dialog.setFragmentManager(host.getSupportFragmentManager());
        dialog.setSampleResultListent((result, suggestion, otherError, pPass, fileIds, files) -> deleted.add(fileIds));
        dialog.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        ((SampleYesOrNoCheckBox) view.findViewById(R.id.sc_result)).checkNo();
        ((FrameEditField) view.findViewById(R.id.af_suggest)).setValue("与现场不符");
        // "other" is ticked without its description: the submit stops
        view.findViewById(R.id.tv_sure).performClick();
        // The stopped submit never reaches the listener, so nothing is reported yet.
        assertEquals("请填写其他错误类型!", ShadowToast.getTextOfLatestToast());
        assertTrue(deleted.isEmpty());

        ((NewAGImagePicker) view.findViewById(R.id.ip_check_photo)).removeImage(0);
        ((EditText) view.findViewById(R.id.et_error_other)).setText("门牌有误");
        // With image 0, f1, removed after the stopped submit and the other error described, the
        // second submit goes through and reports only f1 as deleted.
        view.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[f1]", deleted.toString());
    }

    @Test
    public void theErrorTypesChosenStayWhenThePhotoPickerReturns() {
        // The controller is kept so the activity's lifecycle can be driven below while the dialog
        // stays open.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        QG_SampleResultDialog dialog = new QG_SampleResultDialog(host.get());
        dialog.setOnline(true);
        dialog.setFragmentManager(host.get().getSupportFragmentManager());
        dialog.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        CheckBox attributes = view.findViewById(R.id.cb_error_attribute);
        CheckBox graph = view.findViewById(R.id.cb_error_graph);
        attributes.setChecked(false);
        graph.setChecked(true);

        // the picker's screen covers the form and returns to it
        host.pause().stop().restart();
        // Between restart and resume the dialog gets onActivityResult with request code 1010,
        // RESULT_CANCELED and no data, as it would when the picker returns.
        dialog.onActivityResult(1010, Activity.RESULT_CANCELED, null);
        host.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The boxes keep what was chosen before the round trip: graph ticked, and attributes
        // unticked even though the dialog presets it ticked.
        assertTrue(graph.isChecked());
        assertFalse(attributes.isChecked());
    }

    /** Signs the seeded user in at the SSO service and hands the session to LoginManager. */
    private void logIn(String loginName) throws Exception {
        // Both singletons are cleared first so the new user's session replaces the one from any
        // earlier logIn in the same test.
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        // Signs in with the password and organisation shared by the seeded users, at this test's
        // stub server.
        SignedInServiceTest.logIn(loginName, "Survey#2024", "org-th", server.baseUrl());
    }
}
