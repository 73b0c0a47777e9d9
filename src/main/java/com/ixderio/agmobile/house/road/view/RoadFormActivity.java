/*
 * Hosts a three-tab road survey form (base information with facility counts, sections, facility
 * list) backed by an online or offline road repository. Intent extras read through IntentLike set
 * the form state (1 new, 2 edit, 3 read-only), the sampling mode and any split or merge data. A
 * read-only open fetches the road detail and its start and end addresses before the tabs are
 * built. When the counter in formReadly completes, the detail fills the fragments, and sampling
 * mode then chains in history and check results. Save, complete, delete and conclusion actions
 * confirm by dialog, call the repositories, post a refresh event and finish.
 */
package com.ixderio.agmobile.house.road.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.common.Callback2;
import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.road.moudle.MapAddRoadFacilityReCallEvent;
import com.ixderio.agmobile.house.road.moudle.MapAddRoadSectionReCallEvent;
import com.ixderio.agmobile.house.road.moudle.MapReAddRoadPolyLineReCallEvent;
import com.ixderio.agmobile.house.road.moudle.RoadFacilitlyBean;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityDetailBean;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadPhoto;
import com.ixderio.agmobile.house.road.moudle.RoadRealBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionCountInfoBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionCountReCallEvent;
import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.source.IRoadRepository;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.sample.manager.SampleManager;
import com.ixderio.agmobile.house.sample.model.SampleResultHisBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.model.SampleVerificationBean;
import com.ixderio.agmobile.house.sample.model.TargetBean;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.agmobile.house.sample.view.QG_SampleResultDialog;
import com.ixderio.agmobile.house.sample.view.SampleResultDialog;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.utils.BundleLike;
import com.ixderio.agmobile.house.utils.CheckResultDialog;
import com.ixderio.agmobile.house.utils.DeleteTipDialog;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.agmobile.house.webmap.moudle.WebSectionEvent;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.form.AgFormFragment;
import com.ixderio.common.common.form.FormFragment;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.WidgetLegitimateDialog;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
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
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;

/**
 * Most fields are written by the asynchronous load and save callbacks and read later by
 * updateButtons, the submit paths and the facility listeners, so what they hold depends on which
 * loads have already completed.
 */
public class RoadFormActivity extends AppCompatActivity {

    /**
     * Serves the activity's fragments list directly; the list is built once in initView before
     * this adapter is attached, and getCount reads its live size.
     */
    private class RoadFormPagerAdapter extends FragmentPagerAdapter {

        RoadFormPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The default title is used only when no titles exist; otherwise titles are indexed by
            // position, so tabTitles needs at least as many entries as fragments (three each
            // here).
            return (tabTitles == null || tabTitles.size() == 0) ? super.getPageTitle(position) : tabTitles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Runs whenever the pager settles on a page, so currentFragment always names the visible
         * form fragment, which buildFacilityList later uses for dictionary lookups.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (fragments.get(position) instanceof BaseRoadFormFragment) {
                currentFragment = (BaseRoadFormFragment) fragments.get(position);
            }
            if (!isSample) {
                // Position 2 is the facility list tab, which has its own add button, so outside
                // sampling the save and complete bar is hidden there. On the other tabs it is
                // shown again only while editing is allowed, so read-only users never see it
                // reappear by swiping.
                if (position == 2) {
                    btn_container.setVisibility(View.GONE);
                } else {
                    if (canEdit) {
                        btn_container.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private ViewGroup btn_container;
    private Button btn_delete;
    private Button btn_save;
    private Button btn_submit;
    private Button editButton;
    private Button sampleHisButton;
    private LinearLayout tipLayout;
    private ViewPager viewPager;
    /**
     * Tab fragments in pager order: index 0 base information, 1 sections, 2 facility list;
     * onActivityResult, validate and the pager-ready counter rely on these positions.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> tabTitles;
    private Button sampleButton;
    public String mSampTaskId;
    /**
     * True when opened from a sampling task; onCreate then forces read-only state, and the form
     * gains sample history, change records and conclusion dialogs.
     */
    private boolean isSample = false;
    /**
     * When false in sampling mode, formReadly skips loading sample history and updateButtons hides
     * the whole button bar.
     */
    private boolean sampleData = true;
    private SampleTaskBean sampleTaskBean;
    /**
     * Replaced only when the server returns a non-null list; more than one entry marks the record
     * as rechecked in both conclusion dialogs, and a non-empty list shows the history button.
     */
    public List<SampleResultHisBean> mSampleResultHisList = new ArrayList<>();
    /**
     * Built by fomartSampleChangeHis: keys are section ids, plus "-1" for road-level fields.
     */
    public Map<String, Map<String, Object>> mSampleChangeHis;

    /**
     * Computed for check users in handleCheckResult and passed to the fragments and to the
     * add-facility screen.
     */
    public boolean targetCanEdit = false;
    /**
     * Pass flag of the sample object; handleCheckResult checks its digits to decide whether a
     * surveyor may rework the record.
     */
    public String mPPass = "";
    public String mDcsj = "";
    /**
     * Cleared by the role check in initView and by loadRoadDetail for sampled or offline records;
     * false outside sampling makes read-only state hide the button bar.
     */
    private boolean canEdit = true;
    /**
     * Task pass flag from the intent; the value "2" keeps surveyors from loading the sample object
     * result and thus from being switched into edit.
     */
    private String sampPass;

    /**
     * Latest section list delivered by map editing events and forwarded to the section fragment.
     */
    private List<RoadSectionInfoBean> roadSectionInfoBeanList = new ArrayList<>();
    private RoadSectionCountInfoBean sectionCountInfo;
    /**
     * Start and end parameters of the road line; set from the intent, from the loaded detail or
     * from map events, and copied into fragment bundles and child screens.
     */
    private AGSelectParam startAddress;
    private AGSelectParam endAddress;
    /**
     * Length string taken from the intent for new roads; scaled by 1000 before it is handed to the
     * add-facility screen.
     */
    private String sectionLength;
    private String roadLength;
    private RoadFormPagerAdapter pagerAdapter;
    /**
     * Which result dialog exists is decided by HouseUrlManager.IS_COUNTRY_FORM when the activity
     * object is built, and again in onCreate right after setIsCountryFormByXZQDM. Exactly one of
     * the two dialog fields is non-null, and every later use checks or relies on that.
     */
    protected SampleResultDialog sampleResultDialog = HouseUrlManager.IS_COUNTRY_FORM ? null : new SampleResultDialog();
    protected QG_SampleResultDialog sampleResultDialog_QG = HouseUrlManager.IS_COUNTRY_FORM ? new QG_SampleResultDialog(this) : null;
    private BaseRoadFormFragment baseInfoFragment;
    private BaseRoadFormFragment sectionFragment;
    private BaseRoadFormFragment currentFragment;
    private RoadFacilitlyListFragment facilityListFragment;
    private BaseRoadFormFragment facilityFragment;
    /**
     * Rebuilt by buildFacilityList; when it is empty, the complete action first asks whether to
     * finish without facilities.
     */
    private List<RoadFacilitlyBean> facilityList = new ArrayList<>();
    /**
     * Field map of the loaded road record, null for new roads; a non-null map without "dlmc"
     * blocks adding facilities.
     */
    private Map<String, Object> roadInfoMap = null;

    private int taskStatus;
    /**
     * Split and merge inputs: coorList goes out with operation type 3, deleteList and mergeCoor
     * (sent as "coor") with operation type 4.
     */
    private String deleteList;
    private String mergeCoor;
    private String coorList;
    /**
     * Form state 1 new, 2 edit, 3 read-only; it moves from 3 to 2 through the edit button or a
     * check result, and to 3 through sampling, role checks or sampled and offline records.
     */
    public int mFormState = 1;
    private RoadInfoDetail roadInfoDetail;
    private String roadId;
    private String userId;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Record status sent with online deletes; taken from the intent in edit state or from the
     * loaded detail, with 0 when the server gives none.
     */
    private Integer status;

    private IRoadRepository roadRepository;

    private AttributesLocalDataSource attributesDataSource = new AttributesLocalDataSource();
    private boolean isSplit = false;
    private boolean isMerge = false;
    private boolean isOffline = false;
    /**
     * Survey status copied from the sample object; in sampling edit state the save button shows
     * only while it equals "2", its default.
     */
    private String sampleStatus = "2";
    /**
     * Stays -1 until a detail is filled; 0 blocks adding facilities, and 2 triggers the
     * status-change prompts in submit and relabels the buttons.
     */
    private int mStatus = -1;


    /**
     * Editable launch without a user id; delegates with canEdit true.
     */
    public static Intent getIntent(Context context, @Nullable String bh, int formState,
                                   String XZQDM) {
        return getIntent(context, bh, formState, true, null, XZQDM);
    }

    public static Intent getIntent(Context context, @Nullable String bh, int formState, boolean canEdit,
                                   String UserId, String XZQDM) {
        // The extras are written to the cleared IntentLike holder rather than to the returned
        // Intent, and onCreate reads them back through IntentLike.getIntentLike.
        Intent intent = new Intent(context, RoadFormActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();
        // An empty or null road number leaves EXTRA_APPEAR_DETAIL_ID unset, as a new road has
        // none.
        if (!TextUtils.isEmpty(bh)) {
            intentLike.putExtra("EXTRA_APPEAR_DETAIL_ID", bh);
        }
        intentLike.putExtra("EXTRA_FORM_STATE", formState);
        intentLike.putExtra("EXTRA_CANEDIT", canEdit);
        intentLike.putExtra("EXTRA_XZQDM", XZQDM);
        intentLike.putExtra("userid", UserId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appear_table);
        // EventBus throws when an already registered subscriber registers again, hence the guard;
        // onDestroy unregisters with the same check.
        if (!EventBus.getDefault().isRegistered(RoadFormActivity.this)) {
            EventBus.getDefault().register(RoadFormActivity.this);
        }
        IntentLike intentLike = IntentLike.getIntentLike();
        mFormState = intentLike.getIntExtra("EXTRA_FORM_STATE", 1);
        canEdit = intentLike.getBooleanExtra("EXTRA_CANEDIT", true);
        isSample = intentLike.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
        sampleData = intentLike.getBooleanExtra("EXTRA_SAMP_DATA", true);
        userId = intentLike.getStringExtra("userid");
        String XZQDM = intentLike.getStringExtra("EXTRA_XZQDM");
        // The country-form flag lives globally in HouseUrlManager and is reset in onDestroy. Every
        // later choice between QG and plain fragments or dialogs reads it, so it is set before the
        // dialogs are rebuilt and before initView runs.
        HouseUrlManager.setIsCountryFormByXZQDM(XZQDM);
        sampleResultDialog = HouseUrlManager.IS_COUNTRY_FORM ? null : new SampleResultDialog();
        sampleResultDialog_QG = HouseUrlManager.IS_COUNTRY_FORM ? new QG_SampleResultDialog(this) : null;
        if (isSample) {
            //抽样时以只读状态打开
            mFormState = 3;
            // Sampling opens carry the task id, the task pass flag, the task bean and a task
            // status; sampleTaskBean is later dereferenced for surveyors in initView.
            mSampTaskId = intentLike.getStringExtra("EXTRA_TASKID");
            sampPass = intentLike.getStringExtra("EXTRA_SAMP_PASS");
            sampleTaskBean = (SampleTaskBean) intentLike.getSerializableExtra("EXTRA_SAMP_LISTBEAN");
            taskStatus = intentLike.getIntExtra("EXTRA_TASK_STATUS", 0);
        }

        // Offline submission is also published globally through OfflineSubmitManager and, together
        // with HouseUrlManager.OFFLINE, selects the offline repository and local photo paths in
        // buildFacilityList.
        isOffline = intentLike.getBooleanExtra("EXTRA_IS_OFFLINE_SUBMIT", false);
        OfflineSubmitManager.getInstance().setOfflineSubmit(isOffline);

        // Split launches carry the section coordinates in coorList; merge launches carry
        // deleteList and the merged line in mergeRoadcoor, which submitRoad and saveRoad send with
        // operation type 3 or 4.
        isSplit = intentLike.getBooleanExtra("isSpilt", false);
        coorList = intentLike.getStringExtra("coorList");

        isMerge = intentLike.getBooleanExtra("isMerge", false);
        deleteList = intentLike.getStringExtra("deleteList");
        mergeCoor = intentLike.getStringExtra("mergeRoadcoor");

        // Either global offline mode or a per-launch offline submission switches all loads and
        // saves to the offline repository for this activity's lifetime.
        if (HouseUrlManager.OFFLINE || isOffline) {
            roadRepository = new RoadOfflineRepository();
        } else {
            roadRepository = new RoadRepository();
        }

        roadId = IntentLike.getIntentLike().getStringExtra("EXTRA_APPEAR_DETAIL_ID");
        // Read-only opens, including every sampling open, load the detail first so the addresses
        // exist before the bundles are built; new and edit opens build the view at once.
        if (mFormState == 3) {
            //只读状态先读取道路详情，返回后再初始化界面
            loadRoadDetail();
        } else {
            initView();
        }
    }

    /**
     * 获取抽样核查结果
     */
    public void getSampleHis() {
        // Runs four requests in sequence through flatMap: check history, change history,
        // verification targets on country forms, then the sample object result or a code-666
        // placeholder. Each step stores its data in fields and fragments before starting the next,
        // so handleCheckResult sees everything already in place.
        ISampleTaskRepository repository = new SampleTaskRepository();
        Disposable disposable = repository.getSampleResultHis(ObjectType.ROAD, roadId, mSampTaskId, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm())
                .flatMap(new Function<ApiResult<List<SampleResultHisBean>>, ObservableSource<ApiResult<Map<String, Object>>>>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public ObservableSource<ApiResult<Map<String, Object>>> apply( ApiResult<List<SampleResultHisBean>> sampleResultHisBeanApiResult) throws Exception {
                        List<SampleResultHisBean> sampleResultHisBeans = sampleResultHisBeanApiResult.getData();
                        // A null history keeps the previous list, so the history button and
                        // recheck flags keep their earlier basis.
                        if (sampleResultHisBeans != null) {
                            mSampleResultHisList = sampleResultHisBeans;
                        }
                        return repository.getSampleChangeHis(roadId, mSampTaskId, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm());
                    }
                }).flatMap(new Function<ApiResult<Map<String, Object>>, ObservableSource<ApiResult<List<TargetBean>>>>() {
                    @Override
                    public ObservableSource<ApiResult<List<TargetBean>>> apply(ApiResult<Map<String, Object>> mapApiResult) throws Exception {
                        Map<String, Object> mapMap = mapApiResult.getData();
                        // Change records go to both form fragments only; the facility list
                        // fragment receives none.
                        if (mapMap != null) {
                            mSampleChangeHis = fomartSampleChangeHis(mapMap);
                            if (baseInfoFragment != null) {
                                baseInfoFragment.saveSampleChangeHis(mSampleChangeHis);
                            }
                            if (sectionFragment != null) {
                                sectionFragment.saveSampleChangeHis(mSampleChangeHis);
                            }
                        }
                        // Non-country forms, and country forms without a task bean, skip the
                        // verification request with an empty ApiResult; the next step reads
                        // verification data only on country forms.
                        if (HouseUrlManager.IS_COUNTRY_FORM && sampleTaskBean != null) {
                            return repository.getVerificationResultsByBh(ObjectType.ROAD, mSampTaskId, roadId, sampleTaskBean.getXzqdm());
                        } else {
                            return Observable.just(new ApiResult());
                        }
                    }
                }).flatMap(new Function<ApiResult<List<TargetBean>>, ObservableSource<ApiResult<SampleTaskObjectBean>>>() {
                    @Override
                    public ObservableSource<ApiResult<SampleTaskObjectBean>> apply(ApiResult<List<TargetBean>> apiResult) throws Exception {
                        //核查信息转换成记录信息
                        if (HouseUrlManager.IS_COUNTRY_FORM && apiResult.getData() != null) {
                            // Verification targets are converted into popup item info keyed per
                            // field group and handed to both form fragments.
                            Map<String,  Map<String, SampleItemInfoPopUpBean>> stringMapMap = SampleUtils.targetBeanToSampleItemInfoPopUpBeans_Road(apiResult.getData());
                            if(baseInfoFragment != null){
                                baseInfoFragment.saveSampleItemInfo(stringMapMap);
                            }
                            if(sectionFragment != null){
                                sectionFragment.saveSampleItemInfo(stringMapMap);
                            }
                        }

                        // Operator precedence groups this as (surveyor and task pass not "2") or
                        // (country form and check user); only those users fetch the object result,
                        // all others fall through to the 666 placeholder.
                        if (!StringUtil.isTwoStringEqual("2", sampPass) && UserConstant.isSurvey
                                || (HouseUrlManager.IS_COUNTRY_FORM && UserConstant.isCheck)) {
                            return repository.getSampleObjectResult(roadId, mSampTaskId, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm());
                        }
                        //无需获取核查结果时以 666 标记
                        ApiResult<SampleTaskObjectBean> result = new ApiResult<>();
                        result.setCode(666);
                        return Observable.just(result);
                    }
                })
                .subscribe(result -> handleCheckResult(result)
                        , e -> onCheckError(e));
        compositeDisposable.add(disposable);
    }
    /**
     * Applies the last step of getSampleHis. On success it copies the pass flag, may switch a
     * surveyor into edit state, or computes targetCanEdit for check users, then refreshes the
     * buttons. Code 666 only refreshes the buttons and anything else is toasted as a failure. The
     * progress dialog opened by startLoading is closed in every branch.
     */
    private void handleCheckResult(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            SampleTaskObjectBean sampleTaskObjectBean = (SampleTaskObjectBean) result.getData();
            mPPass = (sampleTaskObjectBean).getpPass();
            if (!StringUtil.isTwoStringEqual("2", sampPass) && UserConstant.isSurvey) {
                String status = (sampleTaskObjectBean).getStatus();
                // A surveyor whose pass flag contains 2, 3 or 4 may rework the record. For
                // example, pPass "3" sets mFormState to 2 and stores the object's status, which
                // updateButtons compares with "2" to show or hide save.
                if (StringUtil.isNotNull(mPPass) && (mPPass.contains("2")
                        || mPPass.contains("3") || mPPass.contains("4"))) {
                    sampleStatus = status;
                    mFormState = 2;
                }
            } else if (UserConstant.isCheck) {
                targetCanEdit = SampleUtils.checkSmapCanEdit(sampleTaskBean, sampleTaskObjectBean);
            }
            updateButtons(mFormState);

            // On country forms all three fragments, the facility list included, receive the edit
            // permission, pass flag and survey time.
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                if (baseInfoFragment != null) {
                    baseInfoFragment.saveSampleTargetCanEdit(targetCanEdit, mPPass, mDcsj);
                }
                if (sectionFragment != null) {
                    sectionFragment.saveSampleTargetCanEdit(targetCanEdit, mPPass, mDcsj);
                }
                if (facilityListFragment != null) {
                    facilityListFragment.saveSampleTargetCanEdit(targetCanEdit, mPPass, mDcsj);
                }
            }
        } else if (result != null && result.getCode() == 666) {
            updateButtons(mFormState);
        } else if (result == null || result.getCode() != 666) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + (result == null ? "请重试" : result.getMessage()));
        }

        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
    }
    /**
     * Shared error path of the sample history chain: closes the loading dialog and reports a
     * generic failure.
     */
    private static void onCheckError(Throwable throwable) throws Exception{
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    /**
     * 核查记录整理、转换
     *
     * @param sampleChangeHis
     */
    public static Map<String, Map<String, Object>> fomartSampleChangeHis(Map<String, Object> sampleChangeHis) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        // Null or empty input returns an empty map without a "-1" entry.
        if (sampleChangeHis == null || sampleChangeHis.size() == 0) return result;
        if (sampleChangeHis.containsKey("sections")) {
            String sections = String.valueOf(sampleChangeHis.get("sections"));
            try {
                JSONArray sectionsArray = JSON.parseArray(sections);
                if (sectionsArray != null && sectionsArray.size() > 0) {
                    for (int i = 0; i < sectionsArray.size(); i++) {
                        JSONObject sectionObj = sectionsArray.getJSONObject(i);
                        if (sectionObj == null) continue;
                        Map<String, Object> sectionMap = JSON.toJavaObject(sectionObj, Map.class);
                        if (sectionMap.containsKey("id")) {
                            String id = String.valueOf(sectionMap.get("id")).split("<o>")[0];
                            sectionMap.remove("id");
                            result.put(id, sectionMap);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block removes "sections" from the caller's map even when parsing
                // fails, so the input map is always changed and the road-level entry never carries
                // raw section data.
                sampleChangeHis.remove("sections");
            }
        }
        // The remaining input map itself becomes the road-level entry under "-1".
        result.put("-1", sampleChangeHis); //存到了全局信息中

        return result;
    }

    @SuppressLint("CheckResult")
    private void initView() {
        BundleLike baseRoadFormInfoBundle = new BundleLike();
        BundleLike roadSectionFormInfoBundle = new BundleLike();
        BundleLike roadFacilityFormInfoBundle = new BundleLike();
        IntentLike intentLike = IntentLike.getIntentLike();
        if (mFormState == 1) {//新增界面
            // A new road starts with empty facility and section lists in the shared manager so
            // data from a previously opened road is not carried over. bh becomes roadId or an
            // empty string, and an empty bh later routes the add-facility button through saveRoad.
            RoadFacilityManager.getInstance().setRoadFacilitlyBeans(new ArrayList<RoadFacilitlyBean>());
            RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(new ArrayList<RoadSectionInfoBean>());
            this.startAddress = (AGSelectParam) intentLike.getSerializableExtra("startDetailAddress");
            this.endAddress = (AGSelectParam) intentLike.getSerializableExtra("endDetailAddress");
            this.sectionLength = intentLike.getStringExtra("sectionLength");
            baseRoadFormInfoBundle.putExtra("startDetailAddress", startAddress);
            baseRoadFormInfoBundle.putExtra("endDetailAddress", endAddress);
            baseRoadFormInfoBundle.putExtra("sectionLength", sectionLength);

            roadSectionFormInfoBundle.putExtra("startDetailAddress", startAddress);
            roadSectionFormInfoBundle.putExtra("endDetailAddress", endAddress);
            roadSectionFormInfoBundle.putExtra("sectionLength", sectionLength);

            roadFacilityFormInfoBundle.putExtra("startDetailAddress", startAddress);
            roadFacilityFormInfoBundle.putExtra("endDetailAddress", endAddress);
            roadFacilityFormInfoBundle.putExtra("sectionLength", sectionLength);
            RoadFacilityManager.getInstance().setBh(TextUtils.isEmpty(roadId) ? "" : roadId);
        } else if (mFormState == 2) {//编辑界面
            if (startAddress == null) {
                this.startAddress = (AGSelectParam) intentLike.getSerializableExtra("startDetailAddress");
            }
            if (endAddress == null) {
                this.endAddress = (AGSelectParam) intentLike.getSerializableExtra("endDetailAddress");
            }
            // Edit opens without a prior load take the detail from the intent; getReal is read
            // immediately for the survey time, so that extra must be present.
            if (roadInfoDetail == null) {
                roadInfoDetail = (RoadInfoDetail) intentLike.getSerializableExtra("roadInfoDetail");
                mDcsj = String.valueOf(roadInfoDetail.getReal().getDcsj());
            }

            this.status = intentLike.getIntExtra("status", 0);
            roadId = intentLike.getStringExtra("EXTRA_APPEAR_DETAIL_ID");
            baseRoadFormInfoBundle.putExtra("startDetailAddress", startAddress);
            baseRoadFormInfoBundle.putExtra("endDetailAddress", endAddress);
            baseRoadFormInfoBundle.putExtra("bh", roadId);

            roadSectionFormInfoBundle.putExtra("startDetailAddress", startAddress);
            roadSectionFormInfoBundle.putExtra("endDetailAddress", endAddress);
            roadSectionFormInfoBundle.putExtra("bh", roadId);

            roadFacilityFormInfoBundle.putExtra("startDetailAddress", startAddress);
            roadFacilityFormInfoBundle.putExtra("endDetailAddress", endAddress);
            roadFacilityFormInfoBundle.putExtra("bh", roadId);
            RoadFacilityManager.getInstance().setBh(roadId);
        } else if (mFormState == 3) {
            roadId = intentLike.getStringExtra("EXTRA_APPEAR_DETAIL_ID");
            baseRoadFormInfoBundle.putExtra("startDetailAddress", startAddress);
            baseRoadFormInfoBundle.putExtra("endDetailAddress", endAddress);
            baseRoadFormInfoBundle.putExtra("bh", roadId);

            roadSectionFormInfoBundle.putExtra("startDetailAddress", startAddress);
            roadSectionFormInfoBundle.putExtra("endDetailAddress", endAddress);
            roadSectionFormInfoBundle.putExtra("bh", roadId);

            roadFacilityFormInfoBundle.putExtra("startDetailAddress", startAddress);
            roadFacilityFormInfoBundle.putExtra("endDetailAddress", endAddress);
            roadFacilityFormInfoBundle.putExtra("bh", roadId);
            RoadFacilityManager.getInstance().setBh(roadId);
        }

        // Sampling details are copied into all three bundles so each fragment can adjust its own
        // widgets.
        if (isSample) {
            baseRoadFormInfoBundle.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
            roadSectionFormInfoBundle.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
            roadFacilityFormInfoBundle.putExtra("EXTRA_TASK_ISSAMPLE", isSample);

            baseRoadFormInfoBundle.putExtra("EXTRA_TASKID", mSampTaskId);
            roadSectionFormInfoBundle.putExtra("EXTRA_TASKID", mSampTaskId);
            roadFacilityFormInfoBundle.putExtra("EXTRA_TASKID", mSampTaskId);

            baseRoadFormInfoBundle.putExtra("EXTRA_SAMP_LISTBEAN", sampleTaskBean);
            roadSectionFormInfoBundle.putExtra("EXTRA_SAMP_LISTBEAN", sampleTaskBean);
            roadFacilityFormInfoBundle.putExtra("EXTRA_SAMP_LISTBEAN", sampleTaskBean);
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        editButton = (Button) findViewById(R.id.btn_edit);
        sampleButton = findViewById(R.id.btn_sample);
        btn_container = findViewById(R.id.btn_container);
        sampleHisButton = findViewById(R.id.btn_sample_his);
        tipLayout = findViewById(R.id.ll_target_tip);

        // A surveyor in a sampling task with pass flag "1" is not forced read-only while
        // usersampTotal minus passTotal differs from modifyPasstotal. For example 10 - 7 = 3
        // against 2 clears the flag, while 3 against 3 keeps it. This branch dereferences
        // sampleTaskBean, so surveyor sampling opens require it.
        boolean isExamine_Road = UserConstant.isExamine_Road;
        if (UserConstant.isSurvey && isSample && StringUtil.isTwoStringEqual(sampleTaskBean.getSampPass(), "1")
                && sampleTaskBean.getUsersampTotal() - sampleTaskBean.getPassTotal() != sampleTaskBean.getModifyPasstotal()) {
            isExamine_Road = false;
        }
        // These roles view only: the bar is hidden, state becomes 3 and canEdit false, and
        // updateButtons later keeps the bar hidden through that same state.
        if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isOrdinary || isExamine_Road) {
            btn_container.setVisibility(View.GONE);
            mFormState = 3;
            canEdit = false;
        }

        TitleBar defaultTopBar = (TitleBar) findViewById(R.id.title_bar);
        //构造顶部栏
        String title = "道路调查信息";
        defaultTopBar.setTitle(title);

        //初始化 fragment
        fragments = new ArrayList<>();

        //初始化 选项页面标题
        tabTitles = new ArrayList<>();
        tabTitles.add("道路基本信息及设施统计信息");
        tabTitles.add("分段信息");
        tabTitles.add("道路设施现场调查信息");

        //给 fragment 设置参数 BundleLike,并添加到 Fragments 集合中
        //基本信息
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            // Country forms use QG fragments with their own base form key; the section and
            // facility keys are shared by both variants.
            baseInfoFragment = QG_RoadFormFragment.newInstance("QG_FROM_ROADBASEINFO_INFO", baseRoadFormInfoBundle, mFormState);
        } else {
            baseInfoFragment = RoadFormFragment.newInstance("FROM_ROADBASEINFO_INFO", baseRoadFormInfoBundle, mFormState);
        }

        //分段信息
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            sectionFragment = QG_RoadFormFragment.newInstance("FROM_ROAD_SECTION_FRAGMENT_INFO", roadSectionFormInfoBundle, mFormState);
        } else {
            sectionFragment = RoadFormFragment.newInstance("FROM_ROAD_SECTION_FRAGMENT_INFO", roadSectionFormInfoBundle, mFormState);
        }
        // Opens the map web editor for sections with map use type 2 and add types [2], passing the
        // line end parameter, the road number, the section list and whether the editor is
        // read-only.
        sectionFragment.setmAddRoadSectionClickListener(new BaseRoadFormFragment.addRoadSectionClickListener() {
            @Override
            public void onItemClick(List<RoadSectionInfoBean> roadSectionBeans) {
                Intent intent = new Intent(RoadFormActivity.this, MapWebEditActivity.class);
                IntentLike extras = IntentLike.getClearIntentLike();
                extras.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(endAddress));
                extras.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
                extras.putExtra("bh", roadId);
                extras.putExtra("EXTRA_TASKID", isSample ? mSampTaskId : "");
                extras.putExtra("EXTRA_READONLY", mFormState == 3 ? true : false);
                extras.putExtra("EXTRA_TASKID", MyTaskManager.getInstance().getMyTaskId());
                ArrayList<Integer> types = new ArrayList<>();
                types.add(2);
                extras.putExtra("EXTRA_MAP_SECTION_LIST", (ArrayList<RoadSectionInfoBean>) roadSectionBeans);
                extras.putExtra("EXTRA_ADDTYPES", types);
                extras.putExtra("EXTRA_MAP_USE_TYPE", 2);

                startActivity(intent);
            }
        });

        //道路设施
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            facilityFragment = QG_RoadFormFragment.newInstance("FROM_ROADFACILITY_INFO", roadFacilityFormInfoBundle, mFormState);
        } else {
            facilityFragment = RoadFormFragment.newInstance("FROM_ROADFACILITY_INFO", roadFacilityFormInfoBundle, mFormState);
        }
        facilityListFragment = RoadFacilitlyListFragment.newInstance(roadFacilityFormInfoBundle);//facilityListFragment-附属设施
        // Add-facility flow: refuses for unsaved or read-only roads, opens the add screen for a
        // road that has a number and a status other than 0, and otherwise saves the road silently
        // and retries.
        facilityListFragment.setAddBtnOnClickListener(new RoadFacilitlyListFragment.AddBtnOnClickListener() {
            @Override
            public void onItemClick() {
                // A loaded record without "dlmc" counts as unsaved; new roads have a null map and
                // pass this check.
                if (roadInfoMap != null && roadInfoMap.get("dlmc") == null) {
                    //如果新增时，道路没有保存，提示用户新增道路后再新增附属设施
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请先保存道路后再添加附属设施");
                    return;
                }

                if (mFormState == 3) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "当前不可添加附属设施");
                    return;
                }
                String bh = RoadFacilityManager.getInstance().getBh();
                // Trace: the branch is taken only when bh is not empty and, offline, mStatus is
                // not 0; online with mStatus 0 is refused inside. An empty bh, or offline with
                // mStatus 0, goes to saveRoad instead.
                if (!"".equals(bh) && (!(HouseUrlManager.OFFLINE || isOffline) || mStatus != 0)) {
                    if (!(HouseUrlManager.OFFLINE || isOffline)) {
                        if (mStatus == 0) {
                            ToastUtil.longToast(HouseApplication.getHouseApplicationContext(), "仅可对调查中或已完成的道路添加附属设施，请先填写道路基本信息并保存后再添加附属设施信息");
                            return;
                        }
                    } else if (mStatus == 0) {
                        ToastUtil.longToast(HouseApplication.getHouseApplicationContext(), "离线模式添加道路附属设施需要先对道路保存或完成，请先保存或完成道路调查再添加附属设施");
                        return;
                    }
                    Intent intent = new Intent(RoadFormActivity.this, AddNewRoadFacilitlyInfoActivity.class);
                    IntentLike extras = IntentLike.getClearIntentLike();
                    extras.putExtra("EXTRA_FORM_STATE", 1);//新增状态
                    extras.putExtra("EXTRA_TASKID", isSample ? mSampTaskId : "");
                    extras.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
                    extras.putExtra("EXTRA_TASKID", mSampTaskId);
                    extras.putExtra("EXTRA_SAMP_LISTBEAN", sampleTaskBean);
                    extras.putExtra("bh", bh);
                    extras.putExtra("EXTRA_TARGETCANEDIT", targetCanEdit);
                    extras.putExtra("EXTRA_PPAS", mPPass);
                    extras.putExtra("EXTRA_DCSJ", mDcsj);
                    extras.putExtra("startDetailAddress", startAddress);
                    extras.putExtra("endDetailAddress", endAddress);
                    extras.putExtra("isNew", true);
                    if (sectionLength != null) {
                        // The intent length is scaled by 1000 and sent as text; for example "1.25"
                        // becomes "1250.0".
                        extras.putExtra("sectionLength", String.valueOf(Double.valueOf(sectionLength) * 1000));
                    }
                    // Request code 102; onActivityResult forwards every result to the dialogs and
                    // the first two fragments only.
                    startActivityForResult(intent, 102);
                } else {
                    // saveRoad refreshes bh, mStatus and the addresses through reloadRoadDetail,
                    // and on success the same listener runs again with that state.
                    saveRoad(new Callback2<String>() {
                        @Override
                        public void onSuccess(String s) {
                            facilityListFragment.getAddBtnOnClickListener().onItemClick();
                        }

                        @Override
                        public void onFail(Exception e) {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "当前道路还未生成,请先新增道路再添加道路附属设施");
                        }
                    });
                }
            }
        });

        fragments.add(baseInfoFragment);
        fragments.add(sectionFragment);
        fragments.add(facilityListFragment);

        // Never hides here, since three titles were just added.
        if (tabTitles.size() <= 0) tabLayout.setVisibility(View.GONE);

        //给 ViewPager 设置 FragmentPagerAdapter 适配器
        pagerAdapter = new RoadFormPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps all three pages alive at once instead of destroying off-screen ones, so the form
        // records of every tab can be read from any tab.
        viewPager.setOffscreenPageLimit(fragments.size());// 预加载

        tabLayout.setupWithViewPager(viewPager);


        // throttleFirst drops further taps within two seconds of the first, which guards against
        // double deletes and duplicate submits.
        RxView.clicks(btn_delete)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        delete();
                    }
                });
        RxView.clicks(btn_submit)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submit(true);
                    }
                });
        RxView.clicks(btn_save)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submit(false);
                    }
                });
        RxView.clicks(editButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Switching to edit state makes updateButtons show the edit buttons and
                        // call reEdit(true) on both form fragments.
                        mFormState = 2;
                        updateButtons(mFormState);
                    }
                });

        RxView.clicks(sampleButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(o -> onSampleClick(o));

        // Buttons are set for the initial state now; handleCheckResult and fillRoadDetail call
        // updateButtons again once status data arrives.
        updateButtons(mFormState);
        startLoading();
    }

    private void onSampleClick(Object o) throws Exception{
        submitSampleVerification();
    }

    public void startLoading() {
        ProgressDialogUtil.showProgressDialog(this, false);
    }

    private int pageIndex = 1;

    /**
     * Counts ready signals: pageIndex starts at 1, and with three fragments the first call raises
     * it to 2 while the second finds 2 < 2 false and fills the form. Each later call fills again,
     * since pageIndex is never reset.
     */
    @SuppressLint("CheckResult")
    public void formReadly() {
        if (pageIndex < (fragments.size() - 1)) {
            pageIndex++;
        } else {
            //子页面都加载完毕后再填充数据
            if ((mFormState == 2) || (mFormState == 3)) {
                // Only edit and read-only states have a detail to fill; a new road skips straight
                // to closing the dialog or loading sample data.
                if (roadInfoDetail != null) {
                    fillRoadDetail(roadInfoDetail);
                }
            }
            // Sampling with data defers closing the progress dialog to handleCheckResult or
            // onCheckError.
            if (isSample && sampleData) {
                // 获取抽样核查结果
                getSampleHis();
            } else {
                if (ProgressDialogUtil.isShowing()) {
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }

        }
    }


    /**
     * Shows the banner above the form that marks sample check targets.
     */
    protected void setTopHint() {
        tipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Pushes a loaded road detail into the fragments: sample styling, base fields, sections,
     * facility list and facility counts, and it mirrors facilities and counts into
     * RoadFacilityManager. It runs from formReadly after all pages exist.
     */
    private void fillRoadDetail(RoadInfoDetail roadInfoDetail) {
        //抽样样式调整
        for (Fragment fragment : fragments) {
            if (fragment instanceof AgFormFragment) {
                // Target styling applies only to country-form check users of a sampling task whose
                // organisation rank is "0"; the online flag comes from the task bean.
                if (HouseUrlManager.IS_COUNTRY_FORM && isSample && UserConstant.isCheck && sampleTaskBean != null && StringUtil.isTwoStringEqual(sampleTaskBean.getOrgRank(), "0")) {
                    ((AgFormFragment) fragment).setSampleTarget("road", sampleTaskBean.getOnline() == 1);
                    setTopHint();
                }
            }
        }

        RoadRealBean roadRealBean = roadInfoDetail.getReal();
        List<FileBean> addInfoImageBean = new ArrayList<>();

        // mStatus comes from the record here, so the buttons are refreshed right away to pick up
        // the status-dependent labels.
        if (roadRealBean != null) {
            roadInfoMap = MapUtil.objectToMap(roadRealBean);
            mStatus = roadRealBean.getStatus();
            updateButtons(mFormState);
        }

        List<RoadPhoto> realFileList = roadRealBean.getFileList();
        if (realFileList != null && realFileList.size() > 0) {
            for (RoadPhoto photoBean : realFileList) {
                FileBean imageBean = new FileBean();
                imageBean.setId(String.valueOf(photoBean.getFileId()));
                imageBean.setPath(GlideTokenImageLoader.getImgUrl(photoBean.getFilePath()));
                addInfoImageBean.add(imageBean);
            }
        }

        //如果不存在分段数据，将主表的数据转换为分段
        try {
            // Roads stored without sections get one synthetic section copied from the main record,
            // with endpoint names, grade fields and the points, and "sfjfhx" set to "0".
            if ((roadInfoDetail.getRoadSectionList() == null || roadInfoDetail.getRoadSectionList().isEmpty()) && roadInfoDetail.getReal() != null) {
                RoadRealBean road = roadInfoDetail.getReal();
                RoadSectionDetailBean roadSectionDetailBean = new RoadSectionDetailBean();
                List<RoadSectionDetailBean> roadSectionDetailBeanList = new ArrayList<>();
                roadSectionDetailBeanList.add(roadSectionDetailBean);
                roadInfoDetail.setRoadSectionList(roadSectionDetailBeanList);

                //坐标
                roadSectionDetailBean.setPoints(road.getPoints());
                //主属性
                roadSectionDetailBean.setBh(road.getBh());
                roadSectionDetailBean.setQdmc(road.getQdmc());
                roadSectionDetailBean.setZdmc(road.getZdmc());
                roadSectionDetailBean.setDldj(road.getDldj());
                roadSectionDetailBean.setBhfzdlbs(road.getBhfzdlbs());
                roadSectionDetailBean.setQtdldj(road.getQtdldj());
                roadSectionDetailBean.setSfjfhx("0");

                String geoStr = SelectParamUtil.transformGeoStr(road.getPoints());
                String qd = "";
                String zd = "";
                try {
                    // The converted coordinates are split on ';' and the first and last entries
                    // become the start and end coordinates; for "a;b;c" start is "a" and end is
                    // "c". A failure leaves both empty.
                    String[] coors = SelectParamUtil.wktToCoor(geoStr).split(";");
                    qd = coors[0];
                    zd = coors[coors.length - 1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stored endpoint coordinates win; the derived ones fill in only when the record
                // has none.
                if (StringUtil.isEmpty(road.getQdzb())) {
                    roadSectionDetailBean.setQdzb(qd);
                } else {
                    roadSectionDetailBean.setQdzb(road.getQdzb());
                }
                if (StringUtil.isEmpty(road.getZdzb())) {
                    roadSectionDetailBean.setZdzb(zd);
                } else {
                    roadSectionDetailBean.setZdzb(road.getZdzb());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //分段、道路基本信息
        sectionFragment.handleRoadSection(roadInfoDetail.getRoadSectionList());
        baseInfoFragment.setData2(roadInfoMap);

        //附属设施
        List<RoadFacilityDetailBean> roadFacilityDetailBeans = roadInfoDetail.getRoadFacilityList();
        // Facility counts are derived from the same list the facility tab shows, so the base tab
        // totals and the list agree.
        buildFacilityList(roadFacilityDetailBeans);
        LinkedHashMap<String, String> facilityMap = buildFacilityInfoMap(facilityList);
        baseInfoFragment.setData(facilityMap);

        ApiResult<List<RoadFacilitlyBean>> apiResult = new ApiResult<>();
        apiResult.setData(this.facilityList);

        //将道路设施参数添加到道路设施管理类中
        RoadFacilityManager.getInstance().setRoadFacilitlyBeans(facilityList);
        facilityListFragment.showDatas(apiResult);
        // The manager always receives a map, empty when no counts were built.
        if (facilityMap != null) {
            RoadFacilityManager.getInstance().setRaodFacilityInfoMap(facilityMap);
        } else {
            RoadFacilityManager.getInstance().setRaodFacilityInfoMap(new HashMap<String, String>());
        }
    }

    private void delete() {
        // The road number is read before the reason dialog opens, so doDelete uses the number
        // current at click time.
        String bh = RoadFacilityManager.getInstance().getBh();
        DeleteTipDialog.showTipDialog(this, "dlscyy", (scyy, qtscyy) -> doDelete(bh, scyy, qtscyy));
    }

    /**
     * Deletes after the reason dialog. Form values from every FormFragment are gathered only on
     * the first delete and then reused, with the delete reasons overwritten on each attempt.
     */
    private void doDelete(String bh, String scyy, String qtscyy) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("删除中");
        progressDialog.show();
        if (formValues == null) {
            formValues = new HashMap<>();
            for (Fragment fragment : fragments) {
                if (fragment instanceof FormFragment) {
                    FormRecord formRecoder = ((FormFragment) fragment).generateFormRecord();
                    formValues.putAll(formRecoder.getValues());
                }
            }
        }
        formValues.put("scyy", scyy);
        formValues.put("qtscyy", qtscyy);

        Observable<ApiResult<String>> deleteObservable;
        // Offline mode sends the full form values; online mode sends only the number, status and
        // the two reasons.
        if (HouseUrlManager.OFFLINE) {
            deleteObservable = roadRepository.deleteRoad(formValues);
        } else {
            deleteObservable = roadRepository.deleteRoad(bh, status, scyy, qtscyy);
        }

        Disposable disposable = deleteObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<String>>() {
                    @Override
                    public void accept(ApiResult<String> stringApiResult) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // On success the road leaves the uploaded map layer (type 2), the list is
                        // told to refresh and the activity finishes with result 1.
                        if (stringApiResult != null && stringApiResult.isSuccess()) {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除成功");
                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
                            setResult(1);
                            EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                            finish();
                        } else {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        throwable.printStackTrace();
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除失败");
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Entry for save (false) and complete (true) after validation. Split and merge go straight to
     * a confirmed submit with operation 3 or 4. Otherwise the path depends on facilities, mStatus
     * and sampling, and ends in saveOrSubmit.
     */
    private void submit(boolean isSubmit) {
        if (!validate(isSubmit)) return;

        if (isSplit) {
            //道路打断需要传参coorList:分段坐标集合
            submitWithType(3, isSubmit);
        } else if (isMerge) {
            //道路组合需要传参deleteList:组合的道路集合, coor:道路组合的结果
            submitWithType(4, isSubmit);
        } else {
            // Completing with no facilities asks first; on yes, a non-sampling road not yet in
            // state 2 gets a second prompt about the status change before saveOrSubmit.
            if (isSubmit && (facilityList == null || facilityList.size() == 0)) {
                DialogUtil.MessageBox(RoadFormActivity.this, "提示", "无附属设施，是否确认完成?", (dialog, which) -> {
                    if (dialog != null) {
                        if (isSubmit && mStatus != 2 && !isSample) {
                            DialogUtil.MessageBox(RoadFormActivity.this, "提示", "完成后，调查状态会调整为已调查，请确认是否继续。", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveOrSubmit(isSubmit, false);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                        } else {
                            saveOrSubmit(isSubmit, false);
                        }

                        dialog.dismiss();
                    }
                }, (dialog, which) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
                return;
            }
            if (!validate(isSubmit)) {
                return;
            }
            // Saving a road already in state 2 warns that its status goes back to in progress;
            // cancelling does nothing.
            if (!isSubmit && mStatus == 2 && !isSample) {
                DialogUtil.MessageBox(RoadFormActivity.this, "提示", "保存后，调查状态会调整为调查中，请确认是否继续。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveOrSubmit(isSubmit, false);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            } else if (isSubmit && mStatus != 2 && !isSample) {
                DialogUtil.MessageBox(RoadFormActivity.this, "提示", "完成后，调查状态会调整为已调查，请确认是否继续。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveOrSubmit(isSubmit, false);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else {
                // No prompt was shown on this path, so saveOrSubmit asks for the final
                // confirmation itself.
                saveOrSubmit(isSubmit, true);
            }
        }
    }

    /**
     * 道路组合或打断
     *
     * @param splitType 3:道路打断;4:道路组合
     * @param isSubmit
     */
    private void submitWithType(int splitType, boolean isSubmit) {
        // Split and merge always ask for confirmation before sending.
        submitRoad(splitType, isSubmit, true);
    }

    /**
     * Lazily built by doDelete from every form record; null until the first delete.
     */
    private HashMap<String, String> formValues;

    /**
     * Merges the base form values with the section fragment's "roadSection" and "deletePhotoId",
     * adds split or merge data, checks photo sizes and then sends, after a confirmation when
     * needConfirm is set. Only section photos are uploaded.
     */
    private void submitRoad(int operationType, boolean submit, boolean needConfirm) {
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, List<? extends FileBean>> uploadFiles = new HashMap<>();
        FormRecord baseFormRecord = baseInfoFragment.generateFormRecord();
        FormRecord sectionFormRecord = sectionFragment.generateFormRecord();
        Map<String, String> sectionAndDeleteMap = new HashMap<>();
        sectionAndDeleteMap.put("roadSection", sectionFormRecord.getValues().get("roadSection"));
        sectionAndDeleteMap.put("deletePhotoId", sectionFormRecord.getValues().get("deletePhotoId"));
        Map<String, List<FileBean>> sectionUploadFile = sectionFragment.getUploadFile();
        map.putAll(baseFormRecord.getValues());
        map.putAll(sectionAndDeleteMap);

        if (operationType == 3) {
            map.put("coorList", coorList);
        } else if (operationType == 4) {
            map.put("deleteList", deleteList);
            map.put("coor", mergeCoor);
        }

        uploadFiles.putAll(sectionUploadFile);
        boolean isUploadSuccess = true;
        // A file whose size value divided by 1024 exceeds 1000 aborts the send; a value of
        // 1,100,000 gives about 1074.2 and is rejected. break leaves only the current list, but
        // the flag already stops the send.
        for (Map.Entry<String, List<? extends FileBean>> entry : uploadFiles.entrySet()) {
            List<? extends FileBean> fileBeans = entry.getValue();
            for (FileBean item : fileBeans) {
                File picFile = new File(item.getPath() == null ? "" : item.getPath());
                double size = FileUtils.getFileSize(picFile) / 1024.0;
                if (size > 1000) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "文件名为“"+picFile.getName()+"”的图片过大,请重新选择图片");
                    isUploadSuccess = false;
                    break;
                }
            }
        }
        if (!isUploadSuccess)
            return;

        // The prompt says complete or save according to submit.
        if (needConfirm) {
            DialogUtil.MessageBox(RoadFormActivity.this, "提醒", "是否确定要" + (submit ? "完成" : "保存") + "该条道路信息？", new DialogInterface.OnClickListener() {
                @SuppressLint("CheckResult")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doSubmit(operationType, submit, map, uploadFiles);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else {
            doSubmit(operationType, submit, map, uploadFiles);
        }

    }

    /**
     * Sends the prepared values and files and reacts by operation type. Split or merge finishes
     * with RESULT_OK; normal saves and completions register the returned number in the uploaded
     * layer and finish with result 1. Failures keep the activity open with a toast.
     */
    private void doSubmit(int operationType, boolean submit, HashMap<String, String> map, HashMap<String, List<? extends FileBean>> uploadFiles) {
        final ProgressDialog progressDialog = new ProgressDialog(RoadFormActivity.this);
        progressDialog.setMessage("请稍候");
        progressDialog.show();

        // Sampling saves carry the task id under "sampletaskid".
        if (isSample) {
            map.put("sampletaskid", mSampTaskId);
        }
        Disposable disposable = roadRepository.submitRoadInfo(map, uploadFiles, isSample, operationType, submit, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<String>>() {
                    @Override
                    public void accept(ApiResult<String> stringApiResult) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Split and merge results read isSuccess without a null check, unlike the
                        // normal branch below.
                        if (operationType == 3 || operationType == 4) {
                            if (stringApiResult.isSuccess()) {
                                if (operationType == 3)
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "道路打断成功");
                                else
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "道路组合成功");
                                setResult(RESULT_OK);
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                finish();
                            } else {
                                if (operationType == 3)
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "道路打断失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                                else
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "道路组合失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                            }
                        } else {
                            if (stringApiResult != null && stringApiResult.isSuccess()) {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), submit ? "调查完成" : "保存成功");
                                //上传时插入地图已上传图层
                                String mBh = stringApiResult.getData();
                                MyUploadLayerRefreshManager.getInstance().addMyUploadBh(mBh, 2);
                                setResult(1);
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                finish();
                            } else {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), (submit ? "调查失败:" : "保存失败:") + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        throwable.printStackTrace();
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), submit ? "调查失败" : "保存失败");
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Silent save used before adding a facility: no validation, no dialog and no progress
     * indicator. The values are gathered as in submitRoad, and on success roadId becomes the
     * returned number and the detail is reloaded before the callback runs.
     */
    private void saveRoad(Callback2<String> callback) {
        // Operation type follows the launch: 3 for split, 4 for merge, otherwise 1.
        int operationType = isSplit ? 3 : (isMerge ? 4 : 1);
        boolean submit = false;
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, List<? extends FileBean>> uploadFiles = new HashMap<>();
        FormRecord baseFormRecord = baseInfoFragment.generateFormRecord();
        FormRecord sectionFormRecord = sectionFragment.generateFormRecord();
        Map<String, String> sectionAndDeleteMap = new HashMap<>();
        sectionAndDeleteMap.put("roadSection", sectionFormRecord.getValues().get("roadSection"));
        sectionAndDeleteMap.put("deletePhotoId", sectionFormRecord.getValues().get("deletePhotoId"));
        Map<String, List<FileBean>> sectionUploadFile = sectionFragment.getUploadFile();
        map.putAll(baseFormRecord.getValues());
        map.putAll(sectionAndDeleteMap);

        if (operationType == 3) {
            map.put("coorList", coorList);
        } else if (operationType == 4) {
            map.put("deleteList", deleteList);
            map.put("coor", mergeCoor);
        }

        uploadFiles.putAll(sectionUploadFile);

        if (isSample) {
            map.put("sampletaskid", mSampTaskId);
        }

        Disposable disposable = roadRepository.submitRoadInfo(map, uploadFiles, isSample, operationType, submit, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<String>>() {
                    @Override
                    public void accept(ApiResult<String> stringApiResult) throws Exception {

                        if (operationType == 3 || operationType == 4) {
                            if (stringApiResult.isSuccess()) {
                                if (operationType == 3)
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "道路打断成功");
                                else
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "道路组合成功");
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                // The returned data is the road number; reloadRoadDetail stores it
                                // in the manager and refreshes status and addresses.
                                roadId = stringApiResult.getData();
                                reloadRoadDetail(callback);
                            } else {
                                if (operationType == 3)
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "道路打断失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                                else
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "道路组合失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                                // Failures call onFail with null, which the add-facility listener
                                // answers with its own toast.
                                callback.onFail(null);
                            }

                        } else {
                            if (stringApiResult != null && stringApiResult.isSuccess()) {

                                //上传时插入地图已上传图层
                                String mBh = stringApiResult.getData();
                                MyUploadLayerRefreshManager.getInstance().addMyUploadBh(mBh, 2);
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                roadId = mBh;
                                reloadRoadDetail(callback);
                            } else {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "保存失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                                callback.onFail(null);
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "保存失败");
                        callback.onFail(null);
                    }
                });
        compositeDisposable.add(disposable);
    }

    @SuppressLint("CheckResult")
    private void loadRoadDetail() {
        roadId = IntentLike.getIntentLike().getStringExtra("EXTRA_APPEAR_DETAIL_ID");
        if (roadId != null) {

            Disposable disposable = roadRepository.getRoadInfoDetail(roadId.toString(), userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<RoadInfoDetail>>() {
                        @Override
                        public void accept(ApiResult<RoadInfoDetail> stringApiResult) throws Exception {

                            if (stringApiResult != null && stringApiResult.isSuccess()) {
                                if (stringApiResult.getData() != null) {
                                    RoadRealBean roadRealBean = stringApiResult.getData().getReal();
                                    if (roadRealBean != null) {
                                        String startDetail = roadRealBean.getQdmc();
                                        // Stored coordinates are "x,y" text; handlePointStr
                                        // returns null when they are missing or malformed.
                                        Point startPoint = handlePointStr(roadRealBean.getQdzb());

                                        String endDetail = roadRealBean.getZdmc();
                                        Point endPoint = handlePointStr(roadRealBean.getZdzb());

                                        String geoStr = SelectParamUtil.transformGeoStr(roadRealBean.getPoints());

                                        // The road geometry is expected to be a line; its end
                                        // points serve as fallbacks for missing coordinates.
                                        LineString geometry = (LineString) wktToGeometry(geoStr);

                                        if (roadRealBean.getQdmc() != null) {
                                            startDetail = roadRealBean.getQdmc();
                                        }

                                        if (roadRealBean.getQdzb() != null) {
                                            startPoint = handlePointStr(roadRealBean.getQdzb());
                                        } else {
                                            startPoint = geometry.getStartPoint();
                                        }

                                        if (roadRealBean.getZdmc() != null) {
                                            endDetail = roadRealBean.getZdmc();
                                        }

                                        if (roadRealBean.getZdzb() != null) {
                                            endPoint = handlePointStr(roadRealBean.getZdzb());
                                        } else {
                                            endPoint = geometry.getEndPoint();
                                        }
                                        // Coordinates are compared as text, so equal values
                                        // written differently count as different. Geometry start
                                        // (120.1, 30.2) gives "120.1,30.2", which matches a stored
                                        // "120.1,30.2" but not "120.10,30.20", and in that case
                                        // the geometry point is used.
                                        if (geometry != null) {
                                            //起/终点坐标与几何端点不一致时，使用几何端点
                                            String startCoorPoint = geometry.getStartPoint().getX() + "," + geometry.getStartPoint().getY();
                                            String endCoorPoint = geometry.getEndPoint().getX() + "," + geometry.getEndPoint().getY();
                                            if (!startCoorPoint.equals(roadRealBean.getQdzb())) {
                                                startPoint = geometry.getStartPoint();
                                            }
                                            if (!endCoorPoint.equals(roadRealBean.getZdzb())) {
                                                endPoint = geometry.getEndPoint();
                                            }
                                        }

                                        Integer samp = roadRealBean.getSamp();
                                        // Precedence groups this as (not sampling, sampled record
                                        // and sampled editing disabled) or offline submission;
                                        // either makes the form read-only.
                                        if (!isSample && samp != null && 1 == samp && !HouseUrlManager.SAMP_CAN_EDIT
                                                || isOffline) {//已抽样的非抽样任务或离线提交时只读
                                            mFormState = 3;
                                            canEdit = false;
                                        }

                                        roadInfoDetail = stringApiResult.getData();
                                        if (roadInfoDetail.getReal().getStatus() != null) {
                                            status = roadInfoDetail.getReal().getStatus();
                                        } else {
                                            status = 0;
                                        }

                                        // The survey time is kept as text and passed to fragments
                                        // and the add-facility screen; a null value becomes
                                        // "null".
                                        mDcsj = String.valueOf(roadInfoDetail.getReal().getDcsj());

                                        try {
                                            AGSelectParam startAddress = SelectParamUtil.CreateRoadSelectParam(startDetail, startPoint, geoStr);
                                            startAddress.setX(startPoint.getX());
                                            startAddress.setY(startPoint.getY());

                                            AGSelectParam endAddress = SelectParamUtil.CreateRoadSelectParam(endDetail, endPoint, geoStr);
                                            endAddress.setX(endPoint.getX());
                                            endAddress.setY(endPoint.getY());

                                            RoadFormActivity.this.startAddress = startAddress;
                                            RoadFormActivity.this.endAddress = endAddress;


                                            //道路基本信息需要使用服务器返回的长度
                                            if(roadRealBean.getDlzc() == null){
                                                //服务器返回的长度为空时，根据坐标算出长度
                                                double length = JTSGeometryUtil.getLineStringLength(RoadFormActivity.this.endAddress.getAgFindResult().getGeometry());
                                                // Length from geometry, divided by 1000 and rounded
                                                // to two decimals via formatting: 1234.567 gives
                                                // 1.234567, then "1.23", then 1.23.
                                                double scale = Double.valueOf(String.format("%.2f", length / 1000));
                                                roadInfoDetail.getReal().setDlzc(scale);
                                            }
                                            //将道路基本参数添加到道路设施管理类中
                                            RoadFacilityManager.getInstance().setDlzc(Double.valueOf(roadInfoDetail.getReal().getDlzc().toString()));
                                            RoadFacilityManager.getInstance().setDczc(roadInfoDetail.getReal().getDczc());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // initView runs even when building the addresses failed;
                                        // startAddress and endAddress then keep their previous
                                        // values.
                                        initView();
                                    }
                                } else {
                                    ToastUtil.shortToast(HouseApplication.application, "获取道路详情失败:该条道路记录已被删除");
                                    finish();
                                }
                            } else {
                                if (stringApiResult != null && stringApiResult.getMessage() != null) {
                                    ToastUtil.shortToast(HouseApplication.application, "获取道路详情失败:" + stringApiResult.getMessage());
                                } else {
                                    ToastUtil.shortToast(HouseApplication.application, "获取道路详情失败");
                                }
                                finish();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();

                            ToastUtil.shortToast(HouseApplication.application, "获取道路详情失败，请调整网络返回重试");
                            finish();
                        }
                    });

            compositeDisposable.add(disposable);
        } else {
            ToastUtil.shortToast(HouseApplication.application, "当前道路编号为空获取道路详情失败!");
        }
    }

    /**
     * Reload used after saveRoad: updates roadInfoDetail, status, mStatus, the addresses and the
     * manager's lengths, then reports through the callback. Unlike loadRoadDetail it neither
     * changes the form state nor rebuilds the view.
     */
    private void reloadRoadDetail(Callback2<String> callback) {
        // The manager's number is updated before the request, even when the new number is null.
        RoadFacilityManager.getInstance().setBh(roadId);
        if (roadId != null) {

            Disposable disposable = roadRepository.getRoadInfoDetail(roadId.toString(), userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<RoadInfoDetail>>() {
                        @Override
                        public void accept(ApiResult<RoadInfoDetail> stringApiResult) throws Exception {

                            if (stringApiResult != null && stringApiResult.isSuccess()) {
                                if (stringApiResult.getData() != null) {
                                    RoadRealBean roadRealBean = stringApiResult.getData().getReal();
                                    if (roadRealBean != null) {
                                        String startDetail = roadRealBean.getQdmc();
                                        Point startPoint = handlePointStr(roadRealBean.getQdzb());

                                        String endDetail = roadRealBean.getZdmc();
                                        Point endPoint = handlePointStr(roadRealBean.getZdzb());

                                        String geoStr = SelectParamUtil.transformGeoStr(roadRealBean.getPoints());
                                        LineString geometry = (LineString) wktToGeometry(geoStr);

                                        if (roadRealBean.getQdmc() != null) {
                                            startDetail = roadRealBean.getQdmc();
                                        }

                                        if (roadRealBean.getQdzb() != null) {
                                            startPoint = handlePointStr(roadRealBean.getQdzb());
                                        } else {
                                            startPoint = geometry.getStartPoint();
                                        }

                                        if (roadRealBean.getZdmc() != null) {
                                            endDetail = roadRealBean.getZdmc();
                                        }

                                        if (roadRealBean.getZdzb() != null) {
                                            endPoint = handlePointStr(roadRealBean.getZdzb());
                                        } else {
                                            endPoint = geometry.getEndPoint();
                                        }

                                        if (geometry != null) {
                                            //起/终点坐标与几何端点不一致时，使用几何端点
                                            String startCoorPoint = geometry.getStartPoint().getX() + "," + geometry.getStartPoint().getY();
                                            String endCoorPoint = geometry.getEndPoint().getX() + "," + geometry.getEndPoint().getY();
                                            if (!startCoorPoint.equals(roadRealBean.getQdzb())) {
                                                startPoint = geometry.getStartPoint();
                                            }
                                            if (!endCoorPoint.equals(roadRealBean.getZdzb())) {
                                                endPoint = geometry.getEndPoint();
                                            }
                                        }

                                        roadInfoDetail = stringApiResult.getData();
                                        if (roadInfoDetail.getReal().getStatus() != null) {
                                            status = roadInfoDetail.getReal().getStatus();
                                            // mStatus is refreshed here too, so the add-facility
                                            // retry sees the saved road's status.
                                            mStatus = roadInfoDetail.getReal().getStatus();
                                        } else {
                                            status = 0;
                                            mStatus = 0;
                                        }

                                        try {
                                            AGSelectParam startAddress = SelectParamUtil.CreateRoadSelectParam(startDetail, startPoint, geoStr);
                                            startAddress.setX(startPoint.getX());
                                            startAddress.setY(startPoint.getY());

                                            AGSelectParam endAddress = SelectParamUtil.CreateRoadSelectParam(endDetail, endPoint, geoStr);
                                            endAddress.setX(endPoint.getX());
                                            endAddress.setY(endPoint.getY());

                                            RoadFormActivity.this.startAddress = startAddress;
                                            RoadFormActivity.this.endAddress = endAddress;


                                            //道路基本信息需要使用服务器返回的长度
                                            if(roadRealBean.getDlzc() == null){
                                                //服务器返回的长度为空时，根据坐标算出长度
                                                double length = JTSGeometryUtil.getLineStringLength(RoadFormActivity.this.endAddress.getAgFindResult().getGeometry());
                                                double scale = Double.valueOf(String.format("%.2f", length / 1000));
                                                roadInfoDetail.getReal().setDlzc(scale);
                                            }

                                            //将道路基本参数添加到道路设施管理类中
                                            RoadFacilityManager.getInstance().setDlzc(Double.valueOf(roadInfoDetail.getReal().getDlzc().toString()));
                                            RoadFacilityManager.getInstance().setDczc(roadInfoDetail.getReal().getDczc());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Success is reported with null data.
                                        callback.onSuccess(null);
                                    }
                                } else {
                                    ToastUtil.shortToast(HouseApplication.application, "获取道路详情失败:该条房屋记录已被删除");
                                    callback.onFail(null);
                                }
                            } else {
                                ToastUtil.shortToast(HouseApplication.application, "获取道路详情失败" + (stringApiResult != null && stringApiResult.getMessage() != null ? ":" + stringApiResult.getMessage() : ""));
                                callback.onFail(null);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            ToastUtil.shortToast(HouseApplication.application, "获取道路详情失败，请调整网络返回重试");
                            callback.onFail(null);
                        }
                    });

            compositeDisposable.add(disposable);
        } else {
            // A null number ends with a toast only; the callback is not called.
            ToastUtil.shortToast(HouseApplication.application, "当前道路编号为空获取道路详情失败!");
        }
    }

    /**
     * Validation before save or complete. When the first QG fragment is marked as needing no
     * survey, only its reduced checks run on QG fragments, and the pager jumps to the first
     * failing tab. Otherwise only completion validates the base and section fragments; saving
     * always passes.
     */
    private boolean validate(boolean isSubmit) {
        if (hasNoInvestigateFragment()) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (!(fragment instanceof QG_RoadFormFragment)) {
                    continue;
                }
                boolean valid = ((QG_RoadFormFragment) fragment).noNeedToInvestigateValidate();
                if (!valid) {
                    viewPager.setCurrentItem(i);
                    return false;
                }
            }
            return true;
        }
        if (isSubmit) {
            if (baseInfoFragment != null && !baseInfoFragment.validate(isSubmit, false)) {
                viewPager.setCurrentItem(0);
                return false;
            }
            if (baseInfoFragment != null && !sectionFragment.validate(isSubmit, true)) {
                viewPager.setCurrentItem(1);
                return false;
            }
        }
        return true;
    }

    /**
     * The first QG fragment found decides; without one the answer is false.
     */
    private boolean hasNoInvestigateFragment() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof QG_RoadFormFragment) {
                return ((QG_RoadFormFragment) fragment).isNoNeedInvestigate();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sampleResultDialog != null) {
            sampleResultDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (sampleResultDialog_QG != null) {
            sampleResultDialog_QG.onActivityResult(requestCode, resultCode, data);
        }
        Fragment baseInfoFragment = fragments.get(0);
        if (baseInfoFragment != null) {
            baseInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
        Fragment sectionFragment = fragments.get(1);
        if (sectionFragment != null) {
            sectionFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGeometryEvent(MapAddRoadSectionReCallEvent mapAddRoadSectionReCallEvent) {
        if (mapAddRoadSectionReCallEvent != null) {
            roadSectionInfoBeanList = mapAddRoadSectionReCallEvent.getRoadSectionInfoBeanList();
            sectionFragment.changeSectionFragment(roadSectionInfoBeanList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGeometryEvent(WebSectionEvent s) {
        if (s != null) {
            roadSectionInfoBeanList = s.roadSectionInfoBeanList;
            sectionFragment.changeSectionFragment(roadSectionInfoBeanList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSectionCountEvent(RoadSectionCountReCallEvent sectionCountReCallEvent) {
        if (sectionCountReCallEvent != null) {
            sectionCountInfo = sectionCountReCallEvent.getmRoadSectionCountInfoBean();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveReDrawRoadPolyLineEvent(MapReAddRoadPolyLineReCallEvent callEvent) {
        if (callEvent != null && !callEvent.getReNewFacility()) {
            baseInfoFragment.renewRoadPolyLineInfo(callEvent.getStartParam(), callEvent.getEndParam(), callEvent.getRoadLength());
            startAddress = callEvent.getStartParam();
            endAddress = callEvent.getEndParam();
            roadLength = callEvent.getRoadLength();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent event) {
        try {
            if (event != null) {
                if (event.type.equals("ROAD_EDTI")) {
                    if (event.isChange) {
                        // When the event says start and end were swapped, the base fragment swaps
                        // its fields first.
                        baseInfoFragment.changeStartAndEnd();
                    }
                    AGSelectParam startParam = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(event.coor));
                    AGSelectParam endParam = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(event.coor));
                    if (event.strat_webAddressBean != null) {
                        startParam.setDetailAddress(event.strat_webAddressBean);
                        startParam.setX(event.strat_webAddressBean.getX());
                        startParam.setY(event.strat_webAddressBean.getY());
                    }

                    if (event.end_webAddressBean != null) {
                        endParam.setDetailAddress(event.end_webAddressBean);
                        endParam.setX(event.end_webAddressBean.getX());
                        endParam.setY(event.end_webAddressBean.getY());
                    }

                    // Converted by dividing by 1000 and rounding to two places with HALF_UP:
                    // 1234.5 gives "1.23", 2468 gives "2.47".
                    double roadLength = event.length / 1000.0;
                    String reLen = String.valueOf(new BigDecimal(roadLength).setScale(2, RoundingMode.HALF_UP));
                    baseInfoFragment.renewRoadPolyLineInfo(startParam, endParam, reLen);
                    RoadFormActivity.this.startAddress = startParam;
                    RoadFormActivity.this.endAddress = endParam;
                    RoadFormActivity.this.roadLength = reLen;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSectionEvent(MapAddRoadSectionReCallEvent s) {
        if (s != null) {
            roadSectionInfoBeanList = s.getRoadSectionInfoBeanList();
            sectionFragment.changeSectionFragment(roadSectionInfoBeanList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAddFromInfoEvent(MapAddRoadFacilityReCallEvent roadFacilityCallBackEvent) {

        if (roadFacilityCallBackEvent != null) {
            facilityAdded = true;
            loadFacilityDetail(roadFacilityCallBackEvent.isSample());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HouseUrlManager.resetIsCountryForm();
        compositeDisposable.clear();
        if (EventBus.getDefault().isRegistered(RoadFormActivity.this)) {
            EventBus.getDefault().unregister(RoadFormActivity.this);
        }
        RoadFacilityManager.getInstance().setmFormPresenter(null);
    }

    /**
     * Reloads facilities for the manager's current road number and refreshes the list, the shared
     * manager and the counts on the base tab.
     */
    private void loadFacilityDetail(boolean isSample) {
        String bh = RoadFacilityManager.getInstance().getBh();

        Disposable disposable = roadRepository.getRoadFacilityInfoDetail(bh, isSample)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<RoadFacilityInfoDetail>>() {
                    @Override
                    public void accept(ApiResult<RoadFacilityInfoDetail> roadFacilityInfoDetailApiResult) throws Exception {
                        // A missing payload is reported as a failure and leaves the current list
                        // in place.
                        if (roadFacilityInfoDetailApiResult.getData() != null) {
                            Map<String, String> infoMap = new HashMap<>();
                            List<RoadFacilityDetailBean> roadFacilityList = roadFacilityInfoDetailApiResult.getData().getRoadFacilityList();
                            Map<String, String> roadFacilityInfoDetail = MapUtil.objectToMap2(roadFacilityInfoDetailApiResult.getData().getRfs(), false);
                            buildFacilityList(roadFacilityList);
                            ApiResult<List<RoadFacilitlyBean>> apiResult = new ApiResult<>();
                            apiResult.setData(facilityList);
                            RoadFacilityManager.getInstance().setRoadFacilitlyBeans(facilityList);
                            LinkedHashMap<String, String> facilityMap = buildFacilityInfoMap(facilityList);
                            RoadFacilityManager.getInstance().setRaodFacilityInfoMap(facilityMap);
                            baseInfoFragment.setData(facilityMap);
                            facilityListFragment.showDatas(apiResult);
                        } else {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取道路设施信息失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取道路设施信息失败");
                    }
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Converts server facility records into list beans with photos, a readable type, a two-decimal
     * length and start and end parameters. A null input keeps the previous facilityList; any other
     * input replaces it.
     */
    private void buildFacilityList(List<RoadFacilityDetailBean> roadFacilityDetailBeans) {
        if (roadFacilityDetailBeans != null) {
            facilityList = new ArrayList<>();
            for (RoadFacilityDetailBean item : roadFacilityDetailBeans) {
                List<RoadPhoto> infoImageBean = item.getFileList();
                Map<String, String> sectionMap = new LinkedHashMap<>();
                List<FileBean> addInfoImageBean = new ArrayList<>();
                RoadFacilitlyBean facilitlyBean = new RoadFacilitlyBean();
                sectionMap = MapUtil.objectToMap2(item, false);
                if (infoImageBean != null && infoImageBean.size() > 0) {
                    for (RoadPhoto photoBean : infoImageBean) {
                        FileBean imageBean = new FileBean();
                        imageBean.setId(String.valueOf(photoBean.getFileId()));
                        // Offline photos count as uploaded, and a missing local file falls back to
                        // the thumbnail path; online photos use a tokenised image URL.
                        if (HouseUrlManager.OFFLINE || isOffline) {
                            File file = new File(photoBean.getFilePath());
                            imageBean.setUploaded(true);
                            if (file.exists()) {
                                imageBean.setPath(photoBean.getFilePath());
                            } else {
                                imageBean.setThumbPath(photoBean.getThumbFilePath());
                            }
                        } else {
                            imageBean.setPath(GlideTokenImageLoader.getImgUrl(photoBean.getFilePath()));
                        }
                        addInfoImageBean.add(imageBean);
                    }
                }
                facilitlyBean.setPhotoList(addInfoImageBean);
                //处理设施类型
                String findNewRoadFacilitlyZycztlb = sectionMap.get("sslx");
                String accordingZycztlb = sectionMap.get("zycztlb");
                // The stored "zycztlb" value is first turned into its label from "road_zyczt",
                // then looked up in "road_yxss"; whichever matches last fills "facilityType". Both
                // dictionaries come from currentFragment, which setPrimaryItem sets.
                List<? extends IDictItem> dataList_zycztlb = currentFragment.getRoadFacilityType("road_zyczt");
                List<? extends IDictItem> dataList_sslx = currentFragment.getRoadFacilityType("road_yxss");
                for (IDictItem item1 : dataList_zycztlb) {
                    if (item1.getValue().equals(accordingZycztlb)) {
                        accordingZycztlb = item1.getLabel();
                        break;
                    }
                }
                for (IDictItem item1 : dataList_sslx) {
                    if (item1.getValue().equals(accordingZycztlb)) {
                        accordingZycztlb = item1.getLabel();
                        break;
                    }
                }
                sectionMap.put("facilityType", accordingZycztlb);
                facilitlyBean.setFacilitieInfo(sectionMap);
                facilitlyBean.setId(item.getId());
                facilitlyBean.setBh(item.getBh());
                facilitlyBean.setPhotoId(item.getPhoto());

                item.getLength();

                //dcLength 为空时长度记为0
                if (item.getDcLength() != null) {
                    facilitlyBean.setSectionLength(String.format("%.2f", item.getDcLength()));
                } else {
                    facilitlyBean.setSectionLength("0");
                }

                // Point facilities get only an end parameter whose coordinates come from its
                // detail address; line facilities get both ends from the line geometry.
                if (item.getPoints().contains("POINT")) {
                    try {
                        String startDetail = item.getQdmc();
                        String geoStr = item.getPoints();
                        Point wktToGeometry = (Point) JTSGeometryUtil.wktToGeometry(geoStr);
                        AGSelectParam agSelectParam = SelectParamUtil.CreateRoadSelectParam(startDetail, wktToGeometry, geoStr);
                        agSelectParam.setX(agSelectParam.getDetailAddress().getX());
                        agSelectParam.setY(agSelectParam.getDetailAddress().getY());
                        facilitlyBean.setEndParam(agSelectParam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    LineString geometry = (LineString) wktToGeometry(SelectParamUtil.transformGeoStr(item.getPoints()));
                    int i = geometry.getNumPoints();
                    Point startPoint = geometry.getStartPoint();
                    String startDetail = item.getQdmc();
                    String endDetail = item.getZdmc();
                    Point endPoint = geometry.getEndPoint();
                    String geoStr = SelectParamUtil.transformGeoStr(item.getPoints());
                    try {
                        AGSelectParam startAddress = SelectParamUtil.CreateRoadSelectParam(startDetail, startPoint, geoStr);
                        startAddress.setX(startPoint.getX());
                        startAddress.setY(startPoint.getY());

                        AGSelectParam endAddress = SelectParamUtil.CreateRoadSelectParam(endDetail, endPoint, geoStr);
                        endAddress.setX(endPoint.getX());
                        endAddress.setY(endPoint.getY());

                        facilitlyBean.setStartParam(startAddress);
                        facilitlyBean.setEndParam(endAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                facilityList.add(facilitlyBean);
            }
        }
    }

    /**
     * Parses "x,y" into a point, for example "120.5,30.25" gives (120.5, 30.25); null or malformed
     * text prints the error and returns null.
     */
    private Point handlePointStr(String pointStr) {
        try {
            String[] coors = pointStr.split(",");
            return new GeometryFactory().createPoint(new Coordinate(Double.parseDouble(coors[0]), Double.parseDouble(coors[1])));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Geometry wktToGeometry(String wktString) {
        return JTSGeometryUtil.wktToGeometry(wktString);
    }

    /**
     * Builds the facility counts for the base tab. Each category from getFacilityKeyMap counts
     * facilities whose "zycztlb" label contains the category name, and bridges and tunnels also
     * sum their section lengths. Example: two bridges with "12.50" and "7.50" plus one interchange
     * give yxqlsl "2", yxqlcd "20.0" and yxljsl "1", with every other count "0".
     */
    private LinkedHashMap<String, String> buildFacilityInfoMap(List<RoadFacilitlyBean> data) {
        LinkedHashMap<String, String> facilityKey = getFacilityKeyMap();
        LinkedHashMap<String, String> facilityInfo = new LinkedHashMap<>();
        for (Map.Entry<String, String> item : facilityKey.entrySet()) {
            String facilityType = item.getKey();
            int count = 0;
            double yxGdZmlc = 0;
            for (RoadFacilitlyBean facilitlyBean : data) {
                String itemType = facilitlyBean.getFacilitieInfo().get("zycztlb");
                // The dictionary is fetched from the base fragment for each facility in each
                // category.
                List<? extends IDictItem> dataList = baseInfoFragment.getRoadFacilityType("road_zyczt");
                for (IDictItem item1 : dataList) {
                    if (item1.getValue().equals(itemType)) {
                        itemType = item1.getLabel();
                        break;
                    }
                }
                // Only the bridge and tunnel categories accumulate length; null lengths are
                // skipped, and other text must parse as a double.
                if (item.getKey().contains("桥梁") || item.getKey().contains("隧道")) {
                    if (itemType != null && itemType.contains(item.getKey())) {
                        count++;
                        if (facilitlyBean.getSectionLength() != null) {
                            yxGdZmlc = yxGdZmlc + Double.valueOf(facilitlyBean.getSectionLength());
                        }
                    }
                } else if (itemType != null && itemType.contains(item.getKey())) {
                    count++;
                }
            }
            // The length totals go to fixed keys: bridges to "yxqlcd", tunnels to "yxsdcd".
            if (item.getKey().contains("桥梁") || item.getKey().contains("隧道")) {
                if (item.getKey().contains("桥梁")) {
                    if (count == 0) {
                        facilityInfo.put(item.getValue(), "0");
                    } else {
                        facilityInfo.put(item.getValue(), String.valueOf(count));
                    }
                    if (yxGdZmlc == 0) {
                        facilityInfo.put("yxqlcd", "0");
                    } else {
                        facilityInfo.put("yxqlcd", String.valueOf(yxGdZmlc));
                    }
                } else if (item.getKey().contains("隧道")) {
                    if (count == 0) {
                        facilityInfo.put(item.getValue(), "0");
                    } else {
                        facilityInfo.put(item.getValue(), String.valueOf(count));
                    }
                    if (yxGdZmlc == 0) {
                        facilityInfo.put("yxsdcd", "0");
                    } else {
                        facilityInfo.put("yxsdcd", String.valueOf(yxGdZmlc));
                    }
                }
            } else {
                if (count == 0) {
                    facilityInfo.put(item.getValue(), "0");
                } else {
                    facilityInfo.put(item.getValue(), String.valueOf(count));
                }
            }
        }
        return facilityInfo;
    }

    /**
     * Category label to output field; LinkedHashMap keeps this order, which is the order of
     * entries in buildFacilityInfoMap's result.
     */
    private LinkedHashMap<String, String> getFacilityKeyMap() {
        LinkedHashMap<String, String> facilityKey = new LinkedHashMap<>();
        facilityKey.put("高架", "gj");
        facilityKey.put("立交", "yxljsl");
        facilityKey.put("环岛", "yxhdsl");
        facilityKey.put("交叉口", "yxjcksl");
        facilityKey.put("8m以上填方路基", "gljqksl");
        facilityKey.put("10m以上挖方边坡", "gbpqksl");
        facilityKey.put("6m以上挡墙", "gdqqksl");
        facilityKey.put("桥梁", "yxqlsl");
        facilityKey.put("隧道", "yxsdsl");
        return facilityKey;
    }

    /**
     * Sets the button bar from form state, sampling, role and status. It first shows the bar, so
     * every hide has to come from a branch below; the role check in initView relies on state 3
     * with canEdit false to hide it again here.
     */
    private void updateButtons(int formState) {
        btn_container.setVisibility(View.VISIBLE);
        if (formState == 3) {//查看
            // Read-only: outside sampling the bar hides unless editing is allowed, in which case
            // only the edit button shows. Sampling hides all edit actions and leaves the
            // conclusion button for check users.
            if (!canEdit && !isSample) {
                btn_container.setVisibility(View.GONE);
            } else if (isSample) {
                editButton.setVisibility(View.GONE);
                btn_delete.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                btn_save.setVisibility(View.GONE);
                if (sampleData) {
                    sampleButton.setVisibility(UserConstant.isCheck ? View.VISIBLE : View.GONE);
                } else {
                    btn_container.setVisibility(View.GONE);
                }
            } else if (canEdit) {
                editButton.setVisibility(View.VISIBLE);
                btn_delete.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                btn_save.setVisibility(View.GONE);
            }
        } else if (formState == 2) {//编辑
            // Edit state shows delete, complete and save, then narrows by sampling, QC role and
            // mStatus, and re-enables both form fragments.
            editButton.setVisibility(View.GONE);
            btn_delete.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
            if (isSample) {
                btn_delete.setVisibility(View.GONE);
                // Sampling edits hide delete, keep save only while sampleStatus is "2", and label
                // the send button "提交".
                btn_save.setVisibility(StringUtil.isTwoStringEqual(sampleStatus, "2") ? View.VISIBLE : View.GONE);
                if (sampleData) {
                    sampleButton.setVisibility(UserConstant.isCheck ? View.VISIBLE : View.GONE);
                } else {
                    btn_container.setVisibility(View.GONE);
                }
                btn_submit.setText("提交");
            } else {
                // QC users get no complete button and a save labelled "提交"; once mStatus is 2,
                // save disappears and the complete button returns, labelled "提交" for QC and "完成"
                // otherwise.
                btn_submit.setVisibility(UserConstant.isQC ? View.GONE : View.VISIBLE);
                btn_save.setText(UserConstant.isQC ? "提交" : "保存");
                if (mStatus == 2) {
                    if (UserConstant.isQC) {
                        btn_save.setVisibility(View.GONE);
                    }
                    btn_submit.setText(UserConstant.isQC ? "提交" : "完成");
                    btn_submit.setVisibility(View.VISIBLE);
                }
            }
            if (baseInfoFragment != null) {
                baseInfoFragment.reEdit(true);
            }
            if (sectionFragment != null) {
                sectionFragment.reEdit(true);
            }

        } else {//新增
            // New records never show delete or edit; the remaining buttons follow the same
            // sampling, QC and status rules as edit state.
            btn_container.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (isSample) {
                btn_delete.setVisibility(View.GONE);
                if (sampleData) {
                    sampleButton.setVisibility(UserConstant.isCheck ? View.VISIBLE : View.GONE);
                } else {
                    btn_container.setVisibility(View.GONE);
                }
                btn_submit.setText("提交");
            } else {
                if (mStatus == 2) {
                    if (UserConstant.isQC) {
                        btn_save.setVisibility(View.GONE);
                    }
                    btn_submit.setText(UserConstant.isQC ? "提交" : "完成");
                    btn_submit.setVisibility(View.VISIBLE);
                } else {
                    btn_save.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(UserConstant.isQC ? View.GONE : View.VISIBLE);
                }
            }
        }
        // The history button appears only in sampling mode with at least one history entry.
        if (isSample && mSampleResultHisList != null && !mSampleResultHisList.isEmpty()) {
            sampleHisButton.setVisibility(View.VISIBLE);
            sampleHisButton.setOnClickListener(view -> showSampleHis(view));
        } else {
            sampleHisButton.setVisibility(View.GONE);
        }

        // Country forms never allow deleting, and sampling on them also hides save, which
        // overrides the branches above.
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            btn_delete.setVisibility(View.GONE);
            if (isSample) {
                btn_save.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示核查记录
     *
     * @param view
     */
    private void showSampleHis(View view) {
        CheckResultDialog.showTipDialog(this, mSampleResultHisList);
    }

    /**
     * 获取核查信息并显示核查结论对话框
     */
    @SuppressLint("CheckResult")
    private void submitSampleVerification() {
        ISampleTaskRepository repository = new SampleTaskRepository();
        ProgressDialogUtil.showProgressDialog(this, false);

        Disposable disposable;

        if (HouseUrlManager.IS_COUNTRY_FORM) {

            Observable<ApiResult<SampleVerificationBean>> verificationObservable = repository.verificationConclusion(ObjectType.ROAD, mSampTaskId, roadId, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm()).subscribeOn(Schedulers.io());
            Observable<ApiResult<SampleTaskObjectBean>> sampleResultObservable = repository.getSampleObjectResult(roadId, mSampTaskId, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm()).subscribeOn(Schedulers.io());

            // Both results must succeed with object data present; then the verification is
            // attached to the object. Otherwise an empty ApiResult goes on, which
            // showQgSampleDialog reports as a failure.
            disposable = Observable.zip(verificationObservable, sampleResultObservable, new BiFunction<ApiResult<SampleVerificationBean>, ApiResult<SampleTaskObjectBean>, ApiResult<SampleTaskObjectBean>>() {
                @Override
                public ApiResult<SampleTaskObjectBean> apply(ApiResult<SampleVerificationBean> verificationBeanApiResult, ApiResult<SampleTaskObjectBean> sampleTaskObjectBeanApiResult) throws Exception {
                    if (verificationBeanApiResult != null && verificationBeanApiResult.isSuccess() && sampleTaskObjectBeanApiResult != null && sampleTaskObjectBeanApiResult.isSuccess() && sampleTaskObjectBeanApiResult.getData() != null) {
                        ApiResult<SampleTaskObjectBean> result = new ApiResult<>();
                        SampleTaskObjectBean sampleTaskObjectBean = sampleTaskObjectBeanApiResult.getData();
                        sampleTaskObjectBean.setSampleVerificationBean(verificationBeanApiResult.getData());
                        result.setData(sampleTaskObjectBean);
                        result.setSuccess(true);
                        return result;
                    } else {
                        return new ApiResult<>();
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> showQgSampleDialog(repository, result)
                    , e -> onVerifyLoadError(e));
        } else {
            disposable = repository.getSampleObjectResult(roadId, mSampTaskId, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> showSampleDialog(repository, result)
                    , e -> onSampleLoadError(e));
        }

        compositeDisposable.add(disposable);

    }
    /**
     * Configures and shows the country conclusion dialog. The dialog is read-only when the task or
     * object forbids editing; otherwise its listener sends the chosen conclusion through
     * changeQgConclusion.
     */
    private void showQgSampleDialog(ISampleTaskRepository repository, ApiResult result) throws Exception{
        ProgressDialogUtil.dismissAll();
        if (result != null && result.isSuccess()) {
            SampleTaskObjectBean sampleTaskObjectBean = (SampleTaskObjectBean) result.getData();

            // A missing object or pass flag "4" is passed to the dialog with the true flag.
            if (sampleTaskObjectBean == null || (StringUtil.isTwoStringEqual("4", sampleTaskObjectBean.getpPass()))) {
                sampleResultDialog_QG.setSampleTaskObjectBean(sampleTaskObjectBean, true);
            } else {
                sampleResultDialog_QG.setSampleTaskObjectBean(sampleTaskObjectBean, false);
            }
            if (sampleTaskObjectBean != null) {
                // More than one history entry marks a recheck.
                boolean isRectify = mSampleResultHisList.size() > 1;
                sampleResultDialog_QG.setHasHisCheck(isRectify);
            }
            // Online check tasks switch the dialog into online mode only for check users in
            // sampling.
            if (UserConstant.isCheck && isSample && sampleTaskBean != null && sampleTaskBean.getOnline() == 1) {
                sampleResultDialog_QG.setOnline(true);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            sampleResultDialog_QG.setFragmentManager(fragmentManager);
            if (!SampleUtils.checkSmapCanEdit(sampleTaskBean, sampleTaskObjectBean)) {
                sampleResultDialog_QG.setEnable(false);
            } else {
                sampleResultDialog_QG.setSampleResultListent((sampleResult, sampleResultReason, conclusionAccBh, conclusionPhoto, map) ->
                        changeQgConclusion(repository, sampleResult, sampleResultReason, conclusionAccBh, conclusionPhoto, map));
            }

            sampleResultDialog_QG.showDialog();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + (result == null ? "请重试" : result.getMessage()));
        }
    }
    /**
     * Sends the conclusion with reason, attachment number, photo id and files for this road and
     * task.
     */
    private void changeQgConclusion(ISampleTaskRepository repository, String sampleResult, String sampleResultReason, String conclusionAccBh, String conclusionPhoto, Map<String, List<? extends FileBean>> map) {
        Disposable disposable = repository.changeInspectDetailConclusion(roadId, mSampTaskId, sampleResult, sampleResultReason, conclusionAccBh, conclusionPhoto, map, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onQgConclusionSubmitted(result)
                , e -> onQgConclusionError(e));

        compositeDisposable.add(disposable);
    }
    /**
     * A successful conclusion records the road as checked in SampleManager, refreshes the sample
     * list and closes with result 1.
     */
    private void onQgConclusionSubmitted(ApiResult result) throws Exception{
        if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论成功");
            SampleManager.getInstent().addCheck(roadId);
            EventBus.getDefault().post(new RefreshListEven(ObjectType.SAMPLE));
            setResult(1);
            finish();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败:" + (result == null ? "请重试" : result.getMessage()));
        }
    }
    private static void onQgConclusionError(Throwable throwable) throws Exception{
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败");
    }
    private static void onVerifyLoadError(Throwable throwable) throws Exception{
        ProgressDialogUtil.dismissAll();
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }
    /**
     * Non-country version of the conclusion dialog, using sampleResultDialog, which exists only on
     * non-country forms.
     */
    private void showSampleDialog(ISampleTaskRepository repository, ApiResult result) throws Exception{
        ProgressDialogUtil.dismissAll();
        if (result != null && result.isSuccess()) {
            SampleTaskObjectBean sampleTaskObjectBean = (SampleTaskObjectBean) result.getData();

            // Check users do not get an object whose pass flag is "4"; all other users always get
            // the object.
            if (sampleTaskObjectBean != null && (!StringUtil.isTwoStringEqual("4", sampleTaskObjectBean.getpPass()) || !UserConstant.isCheck)) {
                sampleResultDialog.setSampleTaskObjectBean(sampleTaskObjectBean);
            }
            if (sampleTaskObjectBean != null) {
                // Precedence groups this as (status "4" and pass "4") or more than one history
                // entry; either one means the dialog needs no picture.
                boolean isRectify = StringUtil.isTwoStringEqual(sampleTaskObjectBean.getStatus(), "4") && StringUtil.isTwoStringEqual
                        (sampleTaskObjectBean.getpPass(), "4") || mSampleResultHisList.size() > 1;
                sampleResultDialog.setNoNeedPic(isRectify);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            sampleResultDialog.setFragmentManager(fragmentManager);
            if (!SampleUtils.checkSmapCanEdit(sampleTaskBean, sampleTaskObjectBean)) {
                sampleResultDialog.setEnable(false);
            } else {
                sampleResultDialog.setSampleResultListent((sampleResult, sampleResultReason, conclusionAccBh, conclusionPhoto, map) ->
                        changeConclusion(repository, sampleResult, sampleResultReason, conclusionAccBh, conclusionPhoto, map));
            }

            sampleResultDialog.showDialog();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + (result == null ? "请重试" : result.getMessage()));
        }
    }
    /**
     * Same submission as changeQgConclusion, finishing through the non-country handlers.
     */
    private void changeConclusion(ISampleTaskRepository repository, String sampleResult, String sampleResultReason, String conclusionAccBh, String conclusionPhoto, Map<String, List<? extends FileBean>> map) {
        Disposable disposable = repository.changeInspectDetailConclusion(roadId, mSampTaskId, sampleResult, sampleResultReason, conclusionAccBh, conclusionPhoto, map, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onConclusionSubmitted(result)
                , e-> onConclusionError(e));

        compositeDisposable.add(disposable);
    }
    private void onConclusionSubmitted(ApiResult result) throws Exception{
        if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论成功");
            SampleManager.getInstent().addCheck(roadId);
            EventBus.getDefault().post(new RefreshListEven(ObjectType.SAMPLE));
            setResult(1);
            finish();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败:" + (result == null ? "请重试" : result.getMessage()));
        }
    }
    private static void onConclusionError(Throwable throwable) throws Exception{
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败");
    }
    private static void onSampleLoadError(Throwable throwable) throws Exception{
        ProgressDialogUtil.dismissAll();
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    //是否新增过道路设施
    private boolean facilityAdded = false;

    /**
     * Runs the widget check unless the form is marked as needing no survey, then sends a normal
     * save or completion (operation 1).
     */
    private void saveOrSubmit(boolean isSubmit, boolean needConfirm) {
        boolean validate;
        if (hasNoInvestigateFragment()) {
            validate = true;
        } else {
            validate = checkWidgetLegitimate(isSubmit);
        }
        if (!validate) return;
        submitRoad(1, isSubmit, needConfirm);
    }

    /**
     * Collects widget warnings from both form fragments. If any exist, a dialog lists them and
     * this returns false, so sending then happens only through the dialog's confirm, without
     * another confirmation. Cancel jumps to the warned page and scrolls the base fragment to the
     * widget.
     */
    private boolean checkWidgetLegitimate(boolean isSubmit) {
        ArrayList<WidgetTipsBean> allWidgetTipList = new ArrayList<>();
        ArrayList<WidgetTipsBean> baseInfoTipsBeens = baseInfoFragment.checkWidgetLegitimate();
        if (baseInfoTipsBeens != null && baseInfoTipsBeens.size()>0) {
            allWidgetTipList.addAll(baseInfoTipsBeens);
        }
        ArrayList<WidgetTipsBean> sectionTipsBeens = sectionFragment.checkWidgetLegitimate();
        if (sectionTipsBeens != null && sectionTipsBeens.size()>0) {
            allWidgetTipList.addAll(sectionTipsBeens);
        }

        if (allWidgetTipList.size() > 0) {//如果有值， 则显示
            WidgetLegitimateDialog widgetLegitimateDialog = WidgetLegitimateDialog.newInstent(RoadFormActivity.this, allWidgetTipList);
            widgetLegitimateDialog.setListent(new WidgetLegitimateDialog.IWidgetLegitimateDialogListent() {
                @Override
                public void cancelClick(View view, WidgetTipsBean tipsBean) {
                    viewPager.setCurrentItem(tipsBean.getPage());
                    baseInfoFragment.scrollTo(tipsBean.getWidget());
                }

                @Override
                public void sureClick(View view, WidgetTipsBean tipsBean) {
                    // Confirming despite warnings sends directly with needConfirm false.
                    submitRoad(1, isSubmit, false);
                }
            });
            widgetLegitimateDialog.show(getSupportFragmentManager(), "");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        if (mFormState == 3) {
            super.onBackPressed();
        } else {
            DialogUtil.MessageBox(RoadFormActivity.this, "提醒", "退出前，请确认当前信息是否保存。", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RoadFormActivity.super.onBackPressed();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }
}
