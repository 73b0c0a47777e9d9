package com.ixderio.agmobile.house.road.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.road.moudle.MapAddRoadFacilityReCallEvent;
import com.ixderio.agmobile.house.road.moudle.MapReAddRoadPolyLineReCallEvent;
import com.ixderio.agmobile.house.road.moudle.RoadFacilitlyBean;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityDetailBean;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadPhoto;
import com.ixderio.agmobile.house.road.source.IRoadRepository;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.model.TargetBean;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.utils.BundleLike;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.hjq.toast.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;

/**
 * 新增设施
 */

public class AddNewRoadFacilitlyInfoActivity extends AppCompatActivity {
    private Button btn_submit;
    private Button btn_save;

    /**
     * Created in onCreate as either the country-form or the standard fragment; form generation,
     * submission, dictionary lookups and edit unlocking all go through it, so it must exist before
     * any button or callback fires.
     */
    private BaseRoadFormFragment formFragment;
    /**
     * Road number taken from the "bh" extra; the requests themselves read the number held by
     * RoadFacilityManager, and this value is used for the fragment bundle and the
     * verification-result lookup.
     */
    private String bh; // 道路编号
    private String sectionLength; // 路段长度
    private String position; // 地址描述
    private ViewGroup btn_container;
    private Button btn_delete;
    private AGSelectParam startAddressParam;
    /**
     * The facility passed as "data" in form states 2 and 3, null for a new entry; null means the
     * submit callback appends a bean, non-null means it updates the list entry with the same id.
     */
    private RoadFacilitlyBean currentFacility;
    /**
     * The road's facility list, shared with RoadFacilityManager; fillFacilityBeans replaces it
     * with a fresh list after a server fetch, and an empty list while editing an existing facility
     * is what triggers that fetch.
     */
    private List<RoadFacilitlyBean> facilityBeans = new ArrayList<>();
    /**
     * Form bean kept while the facility list is being fetched, so fetchDetailThenAct can copy its
     * length and info onto the matching fetched entry.
     */
    private RoadFacilitlyBean editedBean;
    /**
     * The bean appended for a new facility; it is removed before the next one is added, so
     * repeated submits from this screen replace the entry instead of adding duplicates.
     */
    private RoadFacilitlyBean addedBean;
    /**
     * Check-change history built in getSampleHis and handed to the fragment in initView; stays
     * null when the history is not loaded or has no data.
     */
    public Map<String, Map<String, Object>> mSampleChangeHis;
    /**
     * Popup data for the check-result windows, filled only for the country form from the
     * verification results.
     */
    public Map<String, Map<String, SampleItemInfoPopUpBean>> mSampleItemInfoPopUpMaps;
    private IRoadRepository roadRepository;
    protected CompositeDisposable mCompositeDisposable;
    private Button editButton;
    /**
     * Form state: 3 is read-only viewing with an edit button, 2 is editing with delete and save,
     * and any other value (default 1) is a new entry with save only.
     */
    private int mFormState = 1;
    private String mSampTaskId;
    private boolean isSample = false;
    private boolean offlineSubmit;
    private boolean isNew = false;
    private boolean canEdit = true;//是否有该配置项的编辑权限
    private SampleTaskBean sampleTask;
    /**
     * This flag and the two strings below are forwarded unchanged to the country-form fragment
     * through saveSampleTargetCanEdit.
     */
    public boolean targetCanEdit = false;
    public String mPPass = "";
    public String mDcsj = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus registration is needed for onReceiveReDrawRoadPolyLineEvent; the guard matters
        // because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_road_view_addnewfacilitieinfo);
        // IntentLike.getIntentLike() supplies the launch extras here, so every value below comes
        // from it, not from getIntent().
        IntentLike intentLike = IntentLike.getIntentLike();
        //表单状态
        mFormState = intentLike.getIntExtra("EXTRA_FORM_STATE", 1);
        bh = intentLike.getStringExtra("bh");
        targetCanEdit = intentLike.getBooleanExtra("EXTRA_TARGETCANEDIT", false);
        mPPass = intentLike.getStringExtra("EXTRA_PPAS");
        mDcsj = intentLike.getStringExtra("EXTRA_DCSJ");
        // May be null; later code passes an empty district code when it is null.
        sampleTask = (SampleTaskBean) intentLike.getSerializableExtra("EXTRA_SAMP_LISTBEAN");
        canEdit = intentLike.getBooleanExtra("isCanEdit", true);

        if (canEdit){//配置项可编辑时，审核状态下仍不可编辑
            canEdit = !(UserConstant.isExamine_Road);
        }

        // The task id extra is only read for check tasks; other tasks take their id from
        // MyTaskManager when the bundle is built.
        isSample = intentLike.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);

        if (isSample) {
            mSampTaskId = intentLike.getStringExtra("EXTRA_TASKID");
        }
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();//是否使用的离线配置地址
        isNew = intentLike.getBooleanExtra("isNew", false);
        startAddressParam = (AGSelectParam) intentLike.getSerializableExtra("startDetailAddress");

        //离线模式或离线提交时使用离线仓库
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            roadRepository = new RoadOfflineRepository();
        }else {
            roadRepository = new RoadRepository();
        }

        mCompositeDisposable = new CompositeDisposable();

        // Arguments for the fragment; EXTRA_TASKID carries the check-task id for check tasks and
        // the current task id from MyTaskManager otherwise.
        BundleLike bundle = new BundleLike();
        bundle.putExtra("startDetailAddress", startAddressParam);
        bundle.putExtra("bh", bh);
        bundle.putExtra("EXTRA_TASKID", isSample ? mSampTaskId : MyTaskManager.getInstance().getMyTaskId());
        bundle.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
        bundle.putExtra("EXTRA_SAMP_LISTBEAN", sampleTask);

        // Viewing and editing load an existing facility and record its id in RoadFacilityManager.
        // When no facility is supplied, onCreate stops here: no fragment is created and initView
        // never runs.
        if (mFormState == 3 || mFormState == 2) {
            currentFacility = (RoadFacilitlyBean) intentLike.getSerializableExtra("data");
            if (currentFacility == null) return;
            currentFacility.getFacilitieInfo();
            RoadFacilityManager.getInstance().setId(currentFacility.getId());
            bundle.putExtra("data", currentFacility);
        } else {
            // New-entry path: only the address description and section length are passed, because
            // there is no existing facility to show.
            position = intentLike.getStringExtra("position");
            bundle.putExtra("facilityLength", sectionLength);
            bundle.putExtra("position", position);
        }
        // Whatever list RoadFacilityManager currently holds; it can be empty, which later sends
        // editing and deleting through a server fetch first.
        facilityBeans = RoadFacilityManager.getInstance().getRoadFacilitlyBeans();
        //初始化fragment
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            formFragment = QG_RoadFormFragment.newInstance("FROM_ADDROADFACILITY_INFO", bundle, mFormState);
        } else {
            formFragment = RoadFormFragment.newInstance("FROM_ADDROADFACILITY_INFO", bundle, mFormState);
        }

        //点击提交时动作
        formFragment.setSubmitkOnClickListener(new BaseRoadFormFragment.SubmitkOnClickListener() {
            @Override
            public void onAddRoadFacilityItemClick(RoadFacilitlyBean bean, int submitType) {
                // Editing an existing facility with no shared list means the other facilities of
                // the road are unknown, so the list is fetched before counting; with a list
                // present the bean is merged locally.
                if (currentFacility != null && facilityBeans.size() == 0) {
                    editedBean = bean;
                    fetchDetailThenAct(false, submitType);
                } else {
                    if (currentFacility != null) {
                        for (RoadFacilitlyBean roadFacilitlyBean : facilityBeans) {
                            //根据设施id进行更新
                            if (roadFacilitlyBean.getId().equals(currentFacility.getId())) {
                                roadFacilitlyBean.setSectionLength(bean.getSectionLength());
                                roadFacilitlyBean.setFacilitieInfo(bean.getFacilitieInfo());
                                break;
                            }
                        }
                    } else {
                        facilityBeans.remove(addedBean);
                        addedBean = bean;
                        facilityBeans.add(bean);
                    }
                    // The merged list and its recomputed counts are published back to
                    // RoadFacilityManager before the submit, so other screens see the same figures
                    // that are sent.
                    RoadFacilityManager.getInstance().setRoadFacilitlyBeans(facilityBeans);
                    LinkedHashMap<String, String> infoMap = buildFacilityInfoMap(facilityBeans);
                    RoadFacilityManager.getInstance().setRaodFacilityInfoMap(infoMap);
                    submitFacility(infoMap, submitType);

                }
            }
        });

        // For a check task on an existing facility the history is loaded first, and initView runs
        // from its success or error handler, so the fragment is given the history before it is
        // attached.
        if (isSample && currentFacility != null) {
            getSampleHis();
        } else {
            initView();
        }

    }

    /**
     * 初始化 按钮事件
     */
    @SuppressLint("CheckResult")
    private void initView() {
        btn_container = (ViewGroup) this.findViewById(R.id.btn_container2);
        btn_delete = (Button) this.findViewById(R.id.btn_delete);
        btn_submit = (Button) this.findViewById(R.id.btn_submit);
        btn_save = (Button) this.findViewById(R.id.btn_save);
        editButton = (Button) this.findViewById(R.id.btn_edit);
        // These roles only view: the button bar is hidden, the state is forced to 3 and editing is
        // disabled, and updateButtons keeps the bar hidden because canEdit is false.
        if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isOrdinary) {
            btn_container.setVisibility(View.GONE);
            mFormState = 3;
            canEdit = false;
        }
        // throttleFirst passes only the first click in each two-second window, so double taps
        // cannot open two dialogs or send two requests.
        RxView.clicks(btn_delete).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                delete();
            }
        });
        //提交按钮 调用 submit(2)
        RxView.clicks(btn_submit).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submit(2);
            }
        });
        //保存按钮 调用 submit(1)
        RxView.clicks(btn_save).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Type 1 makes the confirmation ask to 保存 and type 2 to 完成; both values reach the
                // repository unchanged.
                submit(1);
            }
        });
        //编辑按钮 mFormState=2,然后按钮状态切换
        RxView.clicks(editButton).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mFormState = 2;
                updateButtons(mFormState);
            }
        });
        // The initial button layout is applied before the fragment is attached; in state 2 this
        // also calls reEdit(true) on the fragment.
        updateButtons(mFormState);
        // History and popup data must reach the fragment before the replace below attaches it; the
        // popup and target-edit data only apply to the country form.
        if (isSample && formFragment != null) {
            formFragment.saveSampleChangeHis(mSampleChangeHis);
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                formFragment.saveSampleItemInfo(mSampleItemInfoPopUpMaps);
                formFragment.saveSampleTargetCanEdit(targetCanEdit, mPPass, mDcsj);
            }
        }
        // commit() schedules the transaction, so the fragment is attached after this method
        // returns, not immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, formFragment).commit();
    }

    /**
     * 删除
     */
    private void delete() {
        // Same rule as the submit callback: an existing facility with an empty shared list fetches
        // the road's facilities first, then confirmDelete runs with the rebuilt list.
        if (currentFacility != null && facilityBeans.size() == 0) {
            fetchAndDelete(true);
        } else {
            confirmDelete();
        }
    }

    /**
     * 确认删除
     */
    private void confirmDelete() {
        // The road number is read once, before the dialog, and used for the delete request.
        final String roadBh = RoadFacilityManager.getInstance().getBh();
        DialogUtil.MessageBox(this, "提醒", "是否确定要删除该条道路信息？", new DialogInterface.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stays empty for a new (unsaved) facility, in which case statusMap is sent empty.
                LinkedHashMap<String, String> infoMap = new LinkedHashMap<>();
                HashMap<String, String> statusMap = new HashMap<>();
                if (currentFacility != null) {
                    // The loop breaks right after remove, because continuing a for-each over a
                    // list that was just changed throws ConcurrentModificationException.
                    for (RoadFacilitlyBean roadFacilitlyBean : facilityBeans) {
                        if (currentFacility.getId().equals(roadFacilitlyBean.getId())) {
                            facilityBeans.remove(roadFacilitlyBean);
                            break;
                        }
                    }
                    RoadFacilityManager.getInstance().setRoadFacilitlyBeans(facilityBeans);
                   //删除完重新构建map
                    infoMap = buildFacilityInfoMap(facilityBeans);
                    RoadFacilityManager.getInstance().setRaodFacilityInfoMap(infoMap);
                }
                // Turns counts into flags by key substring: "gj" gets only a 0/1 flag, while other
                // keys also keep their value, e.g. yxljsl "2" gives yxlj=1 and yxljsl=2, and "0"
                // gives yxlj=0 and yxljsl=0. For bridges and tunnels a "0" on either key writes
                // the flag, count and length all as 0. The length key follows the count key in the
                // map, so it is applied last.
                for (Map.Entry<String, String> entry : infoMap.entrySet()) {
                    if (entry.getKey().contains("gj")) {
                        if ("0".equals(entry.getValue())) {
                            statusMap.put("gj", "0");
                            continue;
                        }
                        statusMap.put("gj", "1");
                    } else if (entry.getKey().contains("yxlj")) {
                        if ("0".equals(entry.getValue())) {
                            statusMap.put("yxlj", "0");
                            statusMap.put(entry.getKey(), "0");
                            continue;
                        }
                        statusMap.put("yxlj", "1");
                        statusMap.put(entry.getKey(), entry.getValue());
                    } else if (entry.getKey().contains("yxhd")) {
                        if ("0".equals(entry.getValue())) {
                            statusMap.put("yxhd", "0");
                            statusMap.put(entry.getKey(), "0");
                            continue;
                        }
                        statusMap.put("yxhd", "1");
                        statusMap.put(entry.getKey(), entry.getValue());
                    } else if (entry.getKey().contains("yxjck")) {
                        if ("0".equals(entry.getValue())) {
                            statusMap.put("yxjck", "0");
                            statusMap.put(entry.getKey(), "0");
                            continue;
                        }
                        statusMap.put("yxjck", "1");
                        statusMap.put(entry.getKey(), entry.getValue());
                    } else if (entry.getKey().contains("gljqk")) {
                        if ("0".equals(entry.getValue())) {
                            statusMap.put("gljqk", "0");
                            statusMap.put(entry.getKey(), "0");
                            continue;
                        }
                        statusMap.put("gljqk", "1");
                        statusMap.put(entry.getKey(), entry.getValue());
                    } else if (entry.getKey().contains("gbpqk")) {
                        if ("0".equals(entry.getValue())) {
                            statusMap.put("gbpqk", "0");
                            statusMap.put(entry.getKey(), "0");
                            continue;
                        }
                        statusMap.put("gbpqk", "1");
                        statusMap.put(entry.getKey(), entry.getValue());
                    } else if (entry.getKey().contains("gdqqk")) {
                        if ("0".equals(entry.getValue())) {
                            statusMap.put("gdqqk", "0");
                            statusMap.put(entry.getKey(), "0");
                            continue;
                        }
                        statusMap.put("gdqqk", "1");
                        statusMap.put(entry.getKey(), entry.getValue());
                    } else if (entry.getKey().contains("yxql")) {
                        // Example: yxqlsl "2" then yxqlcd "35.5" gives yxql=1, yxqlsl=2,
                        // yxqlcd=35.5.
                        if ("0".equals(entry.getValue()) || entry.getValue().equals(0)) {
                            statusMap.put("yxql", "0");
                            statusMap.put("yxqlsl", "0");
                            statusMap.put("yxqlcd", "0");
                            continue;
                        }
                        if ("yxqlsl".equals(entry.getKey())) {
                            statusMap.put("yxql", "1");
                            statusMap.put(entry.getKey(), entry.getValue());
                            continue;
                        }
                        if ("yxqlcd".equals(entry.getKey())) {
                            statusMap.put("yxql", "1");
                            statusMap.put(entry.getKey(), entry.getValue());
                            continue;
                        }
                    } else if (entry.getKey().contains("yxsd")) {
                        if ("0".equals(entry.getValue()) || entry.getValue().equals(0)) {
                            statusMap.put("yxsd", "0");
                            statusMap.put("yxsdsl", "0");
                            statusMap.put("yxsdcd", "0");
                            continue;
                        }
                        if ("yxsdsl".equals(entry.getKey())) {
                            statusMap.put("yxsd", "1");
                            statusMap.put(entry.getKey(), entry.getValue());
                            continue;
                        }
                        if ("yxsdcd".equals(entry.getKey())) {
                            statusMap.put("yxsd", "1");
                            statusMap.put(entry.getKey(), entry.getValue());
                            continue;
                        }
                    }
                }
                // The progress dialog is dismissed in both the success and error handlers below.
                final ProgressDialog pd = new ProgressDialog(AddNewRoadFacilitlyInfoActivity.this);
                pd.setMessage("删除中");
                pd.show();

                //调用接口
                Disposable d = roadRepository.deleteRoadFacility(roadBh, currentFacility.getId(), statusMap, isSample)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult<String>>() {
                            @Override
                            public void accept(ApiResult<String> r) throws Exception {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                // On success the list and map screens are told to refresh through
                                // EventBus before the activity closes; a null or unsuccessful
                                // result only shows a toast and stays on the screen.
                                if (r != null && r.isSuccess()) {
                                    ToastUtil.shortToast(AddNewRoadFacilitlyInfoActivity.this, "删除成功");
                                    EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                    EventBus.getDefault().post(new MapAddRoadFacilityReCallEvent(isSample));
                                    finish();
                                } else {
                                    ToastUtil.shortToast(AddNewRoadFacilitlyInfoActivity.this, "删除失败");
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                throwable.printStackTrace();
                                ToastUtil.shortToast(AddNewRoadFacilitlyInfoActivity.this, "删除失败");
                            }
                        });
                // Tracking the subscription lets onDestroy cancel a pending delete, so its
                // callbacks do not run on a closed activity.
                if (mCompositeDisposable != null) {
                    mCompositeDisposable.add(d);
                }

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


    }

    /**
     * 提交
     */
    private void submit(int submitType) {
        //调用fragment的submit方法
        formFragment.submit(submitType);
    }

    /**
     * 校验表单和图片后，组装表单字段、图片及设施数量状态，确认后提交
     */
    private void submitFacility(LinkedHashMap<String, String> infoMap, int submitType) {
        //构建map
        HashMap<String, String> formFieldMap = new HashMap<>();
        // Mutable copies of the form values and files, because road number, id, photo and
        // check-task fields are added to them below.
        HashMap<String, List<? extends FileBean>> fileBeanMap = new HashMap<>();
        // Filled from infoMap with the same key-substring flag rules as confirmDelete.
        HashMap<String, String> statusMap = new HashMap<>();

        // The fragment turns the current form into values and file lists; everything sent is
        // derived from this record.
        FormRecord formRecord = formFragment.generateFormRecord();
        formFieldMap.putAll(formRecord.getValues());
        fileBeanMap.putAll(formRecord.getFiles());

        // Only zycztlb is required; the message depends on sslx, where "0" asks for the important
        // hazard-bearer category and any other value asks for the roadside facility category.
        if (!hasRequiredField(formFieldMap)) {
            String sslx = formFieldMap.get("sslx");
            if ("0".equals(sslx)) {
                ToastUtil.shortToast(EasyHttp.getContext(), "请选择重要承灾体类别");
            } else {
                ToastUtil.shortToast(EasyHttp.getContext(), "请选择沿线设施类别");
            }
            return;
        }
        // Rejects images over 1000 KB, computed as bytes divided by 1024: 1,100,000 bytes is about
        // 1074.2 KB and is rejected, while 1,000,000 bytes is about 976.6 KB and passes. The break
        // only leaves the current file list, so each list can produce one toast.
        boolean valid = true;
        //图片文件大小限制
        for (Map.Entry<String, List<? extends FileBean>> entry : fileBeanMap.entrySet()) {
            for (FileBean fileBean : entry.getValue()) {
                String path = fileBean.getPath() == null ? "" : fileBean.getPath();
                File file = new File(path);
                long fileSize = FileUtils.getFileSize(file);//返回的是字节大小
                double kb = fileSize / 1024d;
                if (kb > 1000) {
                    ToastUtils.show("文件名为“" + file.getName() + "”的图片过大,请重新选择图片");
                    valid = false;
                    break;
                }
            }
        }
        if (!valid) {
            return;
        }
        // A road number is required for any submit; an empty one ends in the toast at the bottom
        // of this method.
        String roadBh = RoadFacilityManager.getInstance().getBh();

        if (!TextUtils.isEmpty(roadBh)) {
            //添加道路编号、isNew(离线时)、设施id及图片id
            formFieldMap.put("bh", roadBh);
            // isNew is only added for offline storage, as "1" for a new facility and "0"
            // otherwise.
            if (HouseUrlManager.OFFLINE || offlineSubmit) {
                formFieldMap.put("isNew", isNew ? "1" : "0");
            }
            // Editing an existing facility sends its id and photo id; photo is sent as an empty
            // string when the facility has none.
            if (currentFacility != null) {
                formFieldMap.put("id", currentFacility.getId());
                String photoId = currentFacility.getPhotoId();//设施关联的图片id
                if (!TextUtils.isEmpty(photoId)) {
                    formFieldMap.put("photo", photoId);
                } else {
                    formFieldMap.put("photo", "");
                }
            }
            //状态
            for (Map.Entry<String, String> entry : infoMap.entrySet()) {
                // Same mapping as in confirmDelete, e.g. gdqqksl "0" gives gdqqk=0 and gdqqksl=0,
                // while gdqqksl "1" gives gdqqk=1 and gdqqksl=1.
                if (entry.getKey().contains("gj")) {
                    if ("0".equals(entry.getValue())) {
                        statusMap.put("gj", "0");
                        continue;
                    }
                    statusMap.put("gj", "1");
                } else if (entry.getKey().contains("yxlj")) {
                    if ("0".equals(entry.getValue())) {
                        statusMap.put("yxlj", "0");
                        statusMap.put(entry.getKey(), "0");
                        continue;
                    }
                    statusMap.put("yxlj", "1");
                    statusMap.put(entry.getKey(), entry.getValue());
                } else if (entry.getKey().contains("yxhd")) {
                    if ("0".equals(entry.getValue())) {
                        statusMap.put("yxhd", "0");
                        statusMap.put(entry.getKey(), "0");
                        continue;
                    }
                    statusMap.put("yxhd", "1");
                    statusMap.put(entry.getKey(), entry.getValue());
                } else if (entry.getKey().contains("yxjck")) {
                    if ("0".equals(entry.getValue())) {
                        statusMap.put("yxjck", "0");
                        statusMap.put(entry.getKey(), "0");
                        continue;
                    }
                    statusMap.put("yxjck", "1");
                    statusMap.put(entry.getKey(), entry.getValue());
                } else if (entry.getKey().contains("gljqk")) {
                    if ("0".equals(entry.getValue())) {
                        statusMap.put("gljqk", "0");
                        statusMap.put(entry.getKey(), "0");
                        continue;
                    }
                    statusMap.put("gljqk", "1");
                    statusMap.put(entry.getKey(), entry.getValue());
                } else if (entry.getKey().contains("gbpqk")) {
                    if ("0".equals(entry.getValue())) {
                        statusMap.put("gbpqk", "0");
                        statusMap.put(entry.getKey(), "0");
                        continue;
                    }
                    statusMap.put("gbpqk", "1");
                    statusMap.put(entry.getKey(), entry.getValue());
                } else if (entry.getKey().contains("gdqqk")) {
                    if ("0".equals(entry.getValue())) {
                        statusMap.put("gdqqk", "0");
                        statusMap.put(entry.getKey(), "0");
                        continue;
                    }
                    statusMap.put("gdqqk", "1");
                    statusMap.put(entry.getKey(), entry.getValue());
                } else if (entry.getKey().contains("yxql")) {
                    if ("0".equals(entry.getValue()) || entry.getValue().equals(0)) {
                        statusMap.put("yxql", "0");
                        statusMap.put("yxqlsl", "0");
                        statusMap.put("yxqlcd", "0");
                        continue;
                    }
                    if ("yxqlsl".equals(entry.getKey())) {
                        statusMap.put("yxql", "1");
                        statusMap.put(entry.getKey(), entry.getValue());
                        continue;
                    }
                    if ("yxqlcd".equals(entry.getKey())) {
                        statusMap.put("yxql", "1");
                        statusMap.put(entry.getKey(), entry.getValue());
                        continue;
                    }
                } else if (entry.getKey().contains("yxsd")) {
                    if ("0".equals(entry.getValue()) || entry.getValue().equals(0)) {
                        statusMap.put("yxsd", "0");
                        statusMap.put("yxsdsl", "0");
                        statusMap.put("yxsdcd", "0");
                        continue;
                    }
                    if ("yxsdsl".equals(entry.getKey())) {
                        statusMap.put("yxsd", "1");
                        statusMap.put(entry.getKey(), entry.getValue());
                        continue;
                    }
                    if ("yxsdcd".equals(entry.getKey())) {
                        statusMap.put("yxsd", "1");
                        statusMap.put(entry.getKey(), entry.getValue());
                        continue;
                    }
                }
            }
            // 显示提交对话框
            DialogUtil.MessageBox(AddNewRoadFacilitlyInfoActivity.this, "提醒", "是否确定要" + (submitType == 2 ? "完成" : "保存"), new DialogInterface.OnClickListener() {

                @SuppressLint("CheckResult")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //用户确认，调用接口
                    final ProgressDialog pd = new ProgressDialog(AddNewRoadFacilitlyInfoActivity.this);
                    pd.setMessage("提交中");
                    pd.show();
                    // The check-task fields are added only after the user confirms, into the same
                    // formFieldMap the request below sends.
                    if (isSample) {//核查任务需附带两个字段
                        formFieldMap.put("fromsample", "10");
                        formFieldMap.put("sampletaskid", mSampTaskId);
                    }
                    // The request sends the form values, the image files, the status flags and the
                    // check and submit-type flags together.
                    Disposable d = roadRepository.submitRoadFacilityInfo(formFieldMap, fileBeanMap, statusMap, isSample, submitType)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ApiResult<String>>() {
                                @Override
                                public void accept(ApiResult<String> r) throws Exception {
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    // Result code 1 tells the caller the save succeeded; the
                                    // refresh events update the list and map screens before
                                    // finish.
                                    if (r != null && r.isSuccess()) {
                                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "保存成功");
                                        setResult(1);
                                        EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                        EventBus.getDefault().post(new MapAddRoadFacilityReCallEvent(isSample));
                                        finish();
                                    } else {
                                        // Shows the server message when a result arrived, or a
                                        // retry hint when the result is null.
                                        ToastUtil.shortToast(AddNewRoadFacilitlyInfoActivity.this, "保存失败:" + (r != null ? r.getMessage() : "请重试"));
                                    }

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    ToastUtil.shortToast(AddNewRoadFacilitlyInfoActivity.this, "保存失败");
                                }
                            });
                    // Kept for onDestroy, so a pending submit is cancelled when the activity is
                    // destroyed.
                    if (mCompositeDisposable != null) {
                        mCompositeDisposable.add(d);
                    }


                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else {
            ToastUtil.shortToast(this, "当前关联道路的编号为空");
        }
    }


    /**
     * Checks only the zycztlb value; a missing or empty value fails.
     */
    private boolean hasRequiredField(HashMap<String, String> formFieldMap) {
        String roadName = formFieldMap.get("zycztlb");

        return !TextUtils.isEmpty(roadName);
    }

    /**
     * 根据当前状态更新按钮显示
     *
     * @param state 表单状态
     */
    private void updateButtons(int state) {
        // The bar is made visible first so each call starts from the same state; state 3 then
        // hides it again when editing is not allowed or this is a check task.
        btn_container.setVisibility(View.VISIBLE);
        // Viewing shows only the edit button inside the bar; check tasks also keep save visible.
        // The submit button is hidden in every branch of this method.
        if (state == 3) {
            if (!canEdit || isSample) {
                btn_container.setVisibility(View.GONE);
            }
            editButton.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.GONE);
            if (!isSample) {
                btn_save.setVisibility(View.GONE);
            }
            btn_submit.setVisibility(View.GONE);
        } else if (state == 2) {
            editButton.setVisibility(View.GONE);
            btn_delete.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.GONE);
            if (formFragment != null) {
                formFragment.reEdit(true);
            }
        } else {
            btn_delete.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            btn_save.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unchanged to the form fragment.
        formFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread; it only reaches the form when the event asks for the facility to be
     * renewed, passing the new start and end points and the road length.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)   // ThreadMode: 在哪个线程执行这个方法
    public void onReceiveReDrawRoadPolyLineEvent(MapReAddRoadPolyLineReCallEvent renewRoadPolyLineInfoEvent) {
        if (renewRoadPolyLineInfoEvent != null && renewRoadPolyLineInfoEvent.getReNewFacility())
            formFragment.renewRoadPolyLineInfo(renewRoadPolyLineInfoEvent.getStartParam(), renewRoadPolyLineInfoEvent.getEndParam(), renewRoadPolyLineInfoEvent.getRoadLength());
    }


    /**
     * For each category in buildFacilityKeyMap, counts the facilities whose category label
     * contains the category name, and for bridges and tunnels also sums their section lengths.
     * Example: bridges of length "120" and "35.5" plus one interchange give yxqlsl "2", yxqlcd
     * "155.5", yxljsl "1" and "0" for every other key.
     */
    private LinkedHashMap<String, String> buildFacilityInfoMap(List<RoadFacilitlyBean> facilityBeans) {
        LinkedHashMap<String, String> infoMap = buildFacilityKeyMap();
        LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();
        // Dictionary of category codes and labels; each facility's stored code is translated to
        // its label before the substring match, and an unmatched code is compared as it is.
        List<? extends IDictItem> items = formFragment.getRoadFacilityType("road_zyczt");
        for (Map.Entry<String, String> entry : infoMap.entrySet()) {
            int count = 0;
            String s = entry.getKey();
            double length = 0.0;
            for (RoadFacilitlyBean roadFacilitlyBean : facilityBeans) {
                String facilitieInfo = roadFacilitlyBean.getFacilitieInfo().get("zycztlb");
                for (IDictItem item : items) {
                    if (item.getValue().equals(facilitieInfo)) {
                        facilitieInfo = item.getLabel();
                        break;
                    }
                }
                // Only bridge and tunnel categories sum lengths; a null or unparsable length still
                // counts the facility but adds nothing to the total.
                if (s.contains("桥梁") || s.contains("隧道")) {
                    if (facilitieInfo != null && facilitieInfo.contains(entry.getKey())) {
                        count++;
                        if (roadFacilitlyBean.getSectionLength() != null) {
                            try {
                                double lenthValue = Double.valueOf(roadFacilitlyBean.getSectionLength());
                                length = length + lenthValue;
                            } catch (Exception e) {
                                // 长度无法解析时不计入
                            }
                        }
                    }
                } else {
                    if (facilitieInfo != null && facilitieInfo.contains(entry.getKey())) count++;
                }
            }

            if (entry.getKey().contains("桥梁") || entry.getKey().contains("隧道")) {
                if (entry.getKey().contains("桥梁")) {
                    if (count == 0) {
                        statusMap.put(entry.getValue(), "0");
                    } else {
                        statusMap.put(entry.getValue(), String.valueOf(count));
                    }
                    // A total of 0 is written as "0", not String.valueOf(0.0) = "0.0", because the
                    // status mapping only treats the exact string "0" as empty.
                    if (length == 0) {
                        statusMap.put("yxqlcd", "0");
                    } else {
                        statusMap.put("yxqlcd", String.valueOf(length));
                    }
                } else if (entry.getKey().contains("隧道")) {
                    if (count == 0) {
                        statusMap.put(entry.getValue(), "0");
                    } else {
                        statusMap.put(entry.getValue(), String.valueOf(count));
                    }
                    if (length == 0) {
                        statusMap.put("yxsdcd", "0");
                    } else {
                        statusMap.put("yxsdcd", String.valueOf(length));
                    }
                }
            } else {
                if (count == 0) {
                    statusMap.put(entry.getValue(), "0");
                } else {
                    statusMap.put(entry.getValue(), String.valueOf(count));
                }
            }
        }
        return statusMap;
    }

    /**
     * The submit type 1 is ignored on this path, because delete makes fetchDetailThenAct call
     * confirmDelete.
     */
    private void fetchAndDelete(boolean delete) {
        //先从服务端获取设施列表
        fetchDetailThenAct(delete, 1);
    }

    /**
     * Loads the road's facilities from the repository, rebuilds the shared list, applies the
     * pending edit if there is one, recomputes the counts and then deletes or submits, so the
     * counts always include the road's other facilities.
     */
    @SuppressLint("CheckResult")
    private void fetchDetailThenAct(final boolean delete, final int submitType) {
        String roadBh = RoadFacilityManager.getInstance().getBh();
        Disposable d = roadRepository.getRoadFacilityInfoDetail(roadBh, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<RoadFacilityInfoDetail>>() {
                    @Override
                    public void accept(ApiResult<RoadFacilityInfoDetail> result) throws Exception {
                        // Missing data ends the flow with a toast; neither the delete dialog nor
                        // the submit runs.
                        if (result.getData() != null) {
                            List<RoadFacilityDetailBean> roadFacilityList = result.getData().getRoadFacilityList();

                            MapUtil.objectToMap2(result.getData().getRfs(), false);

                            fillFacilityBeans(roadFacilityList);
                            // The fetched list holds the server's old values for the edited
                            // facility, so the form's length and info replace them before
                            // counting.
                            if (!delete && editedBean != null) {
                                for (RoadFacilitlyBean roadFacilitlyBean : facilityBeans) {
                                    if (currentFacility.getId().equals(roadFacilitlyBean.getId())) {
                                        roadFacilitlyBean.setSectionLength(editedBean.getSectionLength());
                                        roadFacilitlyBean.setFacilitieInfo(editedBean.getFacilitieInfo());
                                        break;
                                    }
                                }
                            }
                            RoadFacilityManager.getInstance().setRoadFacilitlyBeans(facilityBeans);
                            LinkedHashMap<String, String> infoMap = buildFacilityInfoMap(facilityBeans);
                            RoadFacilityManager.getInstance().setRaodFacilityInfoMap(infoMap);
                            if (delete)
                                confirmDelete();
                            else
                                submitFacility(infoMap, submitType);
                        } else {
                            ToastUtil.shortToast(AddNewRoadFacilitlyInfoActivity.this, "获取道路设施列表信息失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.shortToast(AddNewRoadFacilitlyInfoActivity.this, "获取道路设施列表信息失败");
                    }
                });
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(d);
        }

    }

    /**
     * A null list leaves facilityBeans as it was. Otherwise it is replaced by one bean per server
     * facility, carrying photos, the info map with a facilityType label, id, road number, photo
     * id, length and end point.
     */
    private void fillFacilityBeans(List<RoadFacilityDetailBean> roadFacilityList) {
        if (roadFacilityList != null) {
            facilityBeans = new ArrayList<>();
            for (RoadFacilityDetailBean roadFacility : roadFacilityList) {
                List<RoadPhoto> photos = roadFacility.getFileList();
                List<FileBean> list = new ArrayList<>();
                RoadFacilitlyBean roadFacilitlyBean = new RoadFacilitlyBean();
                Map<String, String> infoMaps = MapUtil.objectToMap2(roadFacility, false);
                if (photos != null && photos.size() > 0) {
                    for (RoadPhoto roadPhoto : photos) {
                        FileBean bean = new FileBean();
                        bean.setId(String.valueOf(roadPhoto.getFileId()));
                        // Each photo keeps its file id, and its path becomes a loadable image URL
                        // built by GlideTokenImageLoader.
                        bean.setPath(GlideTokenImageLoader.getImgUrl(roadPhoto.getFilePath()));
                        list.add(bean);
                    }
                }
                roadFacilitlyBean.setPhotoList(list);
                String zycztlb = infoMaps.get("zycztlb");
                // The stored category code is replaced by its dictionary label in facilityType;
                // the raw code stays when no entry matches.
                List<? extends IDictItem> items = formFragment.getRoadFacilityType("cztlb");
                for (IDictItem item : items) {
                    if (item.getValue().equals(zycztlb)) {
                        zycztlb = item.getLabel();
                        break;
                    }
                }
                infoMaps.put("facilityType", zycztlb);
                roadFacilitlyBean.setFacilitieInfo(infoMaps);

                roadFacilitlyBean.setId(roadFacility.getId());
                roadFacilitlyBean.setBh(roadFacility.getBh());
                roadFacilitlyBean.setPhotoId(roadFacility.getPhoto());
                if (roadFacility.getLength() != null) {
                    roadFacilitlyBean.setSectionLength(String.valueOf(roadFacility.getLength()));
                }
                // A point geometry in WKT is parsed directly; any other geometry takes its end
                // point from zdzb and converts the whole string with transformGeoStr. A failure
                // inside either try only prints the error and leaves the end point unset.
                if (roadFacility.getPoints().contains("POINT")) {
                    String qdmc = roadFacility.getQdmc();
                    String points = roadFacility.getPoints();
                    try {
                        Point geometry = (Point) JTSGeometryUtil.wktToGeometry(points);
                        final AGSelectParam endParam = SelectParamUtil.CreateRoadSelectParam(qdmc, geometry, points);
                        endParam.setX(endParam.getDetailAddress().getX());
                        endParam.setY(endParam.getDetailAddress().getY());
                        roadFacilitlyBean.setEndParam(endParam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String zdmc = roadFacility.getZdmc();
                    // This call is outside the try, so a malformed zdzb throws out of this method
                    // and reaches the error consumer of fetchDetailThenAct's subscription, which
                    // shows the fetch-failed toast.
                    Point point = handlePointStr(roadFacility.getZdzb());
                    String points = SelectParamUtil.transformGeoStr(roadFacility.getPoints());
                    try {
                        final AGSelectParam endParam = SelectParamUtil.CreateRoadSelectParam(zdmc, point, points);
                        endParam.setX(point.getX());
                        endParam.setY(point.getY());
                        roadFacilitlyBean.setEndParam(endParam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                facilityBeans.add(roadFacilitlyBean);
            }
        }
    }

    /**
     * Parses "x,y" into a JTS point, e.g. "12.5,40.25" becomes Point(12.5 40.25); fewer than two
     * parts throws ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
     */
    private Point handlePointStr(String zdzb) {
        String[] split = zdzb.split(",");
        GeometryFactory factory = new GeometryFactory();
        Point point = factory.createPoint(new Coordinate(Double.parseDouble(split[0]), Double.parseDouble(split[1])));
        return point;
    }

    /**
     * 设施类别名称与统计字段的对应关系
     *
     * @return 类别名称 -> 字段名
     */
    private LinkedHashMap<String, String> buildFacilityKeyMap() {
        // Insertion order fixes the order of the keys built from these labels and so the order in
        // which the status mapping applies them; matching is by substring, so any label containing
        // "桥梁" counts as a bridge.
        LinkedHashMap<String, String> infoMap = new LinkedHashMap<>();

        infoMap.put("高架", "gj");
        infoMap.put("立交", "yxljsl");
        infoMap.put("交叉口", "yxjcksl");
        infoMap.put("8m以上填方路基", "gljqksl");
        infoMap.put("10m以上挖方边坡", "gbpqksl");
        infoMap.put("6m以上挡墙", "gdqqksl");
        infoMap.put("桥梁", "yxqlsl");
        infoMap.put("隧道", "yxsdsl");
        return infoMap;
    }

    /**
     * 获取核查历史
     *
     * @see #onSampleHisLoaded(ApiResult)
     * @see #onSampleHisError(Throwable)
     */
    @SuppressLint("CheckResult")
    public void getSampleHis() {
        // Loads the change history and then, for the country form only, the verification results;
        // otherwise the chain emits a new empty ApiResult so it still reaches onSampleHisLoaded.
        ProgressDialogUtil.showProgressDialog(this, false);
        ISampleTaskRepository sampleTaskRepository = new SampleTaskRepository();
        Disposable d = sampleTaskRepository.getSampleChangeHis(currentFacility.getId(), mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm()).flatMap(new Function<ApiResult<Map<String, Object>>, ObservableSource<ApiResult<List<TargetBean>>>>() {
            @Override
            public ObservableSource<ApiResult<List<TargetBean>>> apply(ApiResult<Map<String, Object>> mapApiResult) throws Exception {
                if (mapApiResult.getData() != null) {
                    // The raw history map is reformatted by
                    // RoadFormActivity.fomartSampleChangeHis; with no data the field stays as it
                    // was.
                    mSampleChangeHis = RoadFormActivity.fomartSampleChangeHis(mapApiResult.getData());
                }
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    return sampleTaskRepository.getVerificationResultsByBh(ObjectType.ROADFACILITLY, mSampTaskId, bh, currentFacility.getId(), sampleTask == null ? "" : sampleTask.getXzqdm());
                } else {
                    return Observable.just(new ApiResult<>());
                }
            }
        }).subscribe(new Consumer<ApiResult>() {
            @Override
            public void accept(ApiResult apiResult) throws Exception {
                onSampleHisLoaded(apiResult);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onSampleHisError(throwable);
            }
        });
        // Tracked so onDestroy can cancel the chain while it is still loading.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(d);
        }
    }

    /**
     * 异常窗的样式数据初始化
     */
    private void onSampleHisLoaded(ApiResult mapApiResult) throws Exception {

        // Only the country form builds popup data, from the verification results returned by the
        // second request.
        if (HouseUrlManager.IS_COUNTRY_FORM && mapApiResult.getData() != null) {
            List<TargetBean> targetBeanList = (List<TargetBean>) mapApiResult.getData();
            mSampleItemInfoPopUpMaps = SampleUtils.targetBeanToSampleItemInfoPopUpBeans_Road(targetBeanList);
        }
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        // initView runs on both success and error, so the screen is always built once the history
        // request ends.
        initView();

    }

    private void onSampleHisError(Throwable e) throws Exception {
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        // The form still opens without history; the toast only reports that the check information
        // could not be loaded.
        initView();
        e.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Disposing the composite cancels every pending request added above, so no callback
        // touches the activity after it is destroyed.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
    }
}
