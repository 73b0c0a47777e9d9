/*
 * Shows one bridge survey record as three tabbed form pages, fills them from a stored or fetched
 * record, and saves, submits or deletes it through an online or offline bridge repository;
 * sample-check tasks also load check history and let a checker record a conclusion. onCreate reads
 * the launch extras first, then builds the pages and buttons and shows a progress dialog. Each
 * formReadly call counts one ready page, and the last one starts loading (getSampleHis, then
 * loadData, loadBridgeInfo and fillData). fillData sets mStatus and redraws the buttons from
 * mFormState. A save or submit runs validate, an optional confirm dialog, checkWidgets and finally
 * submitForm.
 */
package com.ixderio.agmobile.house.bridge.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.bridge.moudle.BridgeDetailBean;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.bridge.source.BridgeOfflineRepository;
import com.ixderio.agmobile.house.bridge.source.BridgeRepository;
import com.ixderio.agmobile.house.bridge.source.IBridgeRepository;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.source.RoadRepository;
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
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.agmobile.house.utils.CheckResultDialog;
import com.ixderio.agmobile.house.utils.DeleteTipDialog;
import com.ixderio.common.common.form.FormFragment;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.WidgetLegitimateDialog;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Its fields are shared by the RxJava callbacks below, which read and overwrite flags such as
 * mFormState, canEdit and mStatus after loads finish, so a button's visibility depends on which
 * load ran last.
 */
public class BridgeTableActivity extends AppCompatActivity {
    /**
     * Written by getIntent only when the id is non-empty. initArguments treats the presence of
     * this key, not its value, as the sign that an existing record is opened rather than a new
     * one.
     */
    public static final String EXTRA_APPEAR_DETAIL_ID = "EXTRA_APPEAR_DETAIL_ID";
    public static final String EXTRA_APPEAR_DETAIL = "EXTRA_APPEAR_DETAIL";
    public static final String EXTRA_APPEAR_DCR_ID = "EXTRA_APPEAR_DCR_ID";
    /**
     * Written by getIntent under the same non-empty-id check as the id itself, so a new record
     * never carries a type.
     */
    public static final String EXTRA_APPEAR_DETAIL_BUILDTYPE = "EXTRA_APPEAR_DETAIL_BUILDTYPE";
    /**
     * Read by initArguments with a default of false. The flag is then forced to true when no
     * record id was passed.
     */
    public static final String EXTRA_APPEAR_ISADD = "EXTRA_APPEAR_ISADD";
    public static final String EXTRA_CANEDIT = "EXTRA_CANEDIT";
    public static final String EXTRA_APPEAR_ISSAMPLE = "EXTRA_APPEAR_ISSAMPLE";
    public static final String EXTRA_APPEAR_ISSAMPLECHECK = "EXTRA_APPEAR_ISSAMPLECHECK";
    public static final String EXTRA_FORM_STATE = "EXTRA_FORM_STATE";
    /**
     * Record number of the bridge. It is handed to the pages as "bh" and used as the key for every
     * fetch, delete, submit and sample call. Empty means a new record, which formReadly never
     * loads.
     */
    private String mId;
    /**
     * The field starts as true, but initArguments replaces it from the extra, which defaults to
     * false.
     */
    private boolean isAdd = true;
    /**
     * Page mode, read from the comments in updateButtonVisibility: 3 is browse, 2 is re-edit, and
     * 1 (or any other value) is the add/edit layout. Sample tasks, some roles and read-only
     * records force it to 3.
     */
    private int mFormState = 1;
    private boolean canEdit = true;
    /**
     * When the intent carries a ready bean, loadData fills the pages from it and skips the network
     * fetch.
     */
    private BridgeInfoBean bridgeInfo;
    /**
     * Drawn length from the map screen. 0 means none was given. When online, fillData writes it
     * over the record's qlzc.
     */
    private double mapLength;
    private String dcrId;
    /**
     * Chosen once in initArguments, offline when either the global OFFLINE flag or the per-launch
     * offline extra is set.
     */
    private IBridgeRepository bridgeRepository;
    private boolean isOffline = false;
    private boolean isSample = false;
    /**
     * Defaults to true when the extra is absent. With isSample, true makes formReadly load the
     * check history before the record, and false hides the whole button bar.
     */
    private boolean sampData = false;
    private String mSampTaskId;
    private SampleTaskBean sampleTask;
    private int taskStatus;
    /**
     * Holds the fetch, delete, submit and sample subscriptions so that onDestroy can dispose of
     * them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The dialog is chosen in initArguments, from the flag as EXTRA_XZQDM sets it, the same flag
     * loadSampleCheck reads. Exactly one of the two dialogs is non-null.
     */
    protected SampleResultDialog sampleResultDialog;
    /**
     * Built with this activity as its argument, unlike the other dialog. It is used only on the
     * country-form path of loadSampleCheck.
     */
    protected QG_SampleResultDialog sampleResultDialog_QG;
    /**
     * Compared with "2" in getSampleHis to decide whether a survey user needs the object result.
     */
    private String sampPass;
    /**
     * Controls the save button of a sample task in re-edit mode, which is visible only while this
     * equals "2". getSampleHis may replace it with the server status.
     */
    private String sampStatus = "2";
    /**
     * Makes formReadly start loading only once, even if more ready calls arrive after the count is
     * reached.
     */
    private boolean dataLoaded = false;
    private String mWeb_Coor;
    private ArrayList<BridgeBaseFragment> fragments;
    private ArrayList<String> tabTitles;
    private FormPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ViewGroup btn_container;
    private Button btn_submit;
    private Button btn_save;
    private Button sampleHisButton;
    private Button btn_delete;
    private Button editButton;
    private Button sampleButton;
    /**
     * Starts at 1, so the load begins on the call that finds the count already equal to the page
     * count. With 3 pages, the first two calls raise it to 2 and 3, and the third call loads.
     */
    private int readyCount = 1;
    /**
     * Used only by deleteWithReason, which fills it from the pages on the first delete and reuses
     * it on later attempts. submitForm builds its own local map with the same name.
     */
    private HashMap<String, String> formValues;
    /**
     * -1 until fillData copies the record status in. updateButtonVisibility branches on 0 and 2.
     * The save-confirm text shows that 2 is the surveyed state, which a plain save turns back into
     * in-progress.
     */
    private int mStatus = -1;
    private String roadBh;
    public List<SampleResultHisBean> mSampleResultHisList = new ArrayList<>();//核查历史
    public boolean targetCanEdit = false;//指标是否可编辑
    /**
     * Empty until getSampleHis reads it from the object result. fillData passes it on to each
     * page.
     */
    public String mPPass = "";
    public Map<String, Object> mSampleChangeHis;//核查指标 变动历史
    public Map<String, SampleItemInfoPopUpBean> mSampleItemInfoPopUpBeans;//核查任务指标评定 根据指标点击弹窗信息获取
    /**
     * Tip bar shown by setTopHint once the target-rating mode is turned on in fillData.
     */
    private LinearLayout targetTipLayout;

    /**
     * Held by field as well as in fragments. The order of fragments (common, construction, other)
     * is what the tab titles, validate's page jumps and onActivityResult's index 2 depend on.
     */
    private BridgeBaseFragment commonFragment;
    private BridgeBaseFragment constructionFragment;
    private BridgeBaseFragment otherFragment;

    /**
     * This static overload has a different signature from Activity.getIntent(), so the no-argument
     * calls inside this class still return the launch intent. The region code is always written
     * under "EXTRA_XZQDM", even when null, and initArguments reads it to choose the country or
     * regular form.
     */
    public static Intent getIntent(Context context, @Nullable String id, String type, int formState, boolean canEdit, String xzqdm) {
        Intent intent = new Intent(context, BridgeTableActivity.class);
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra(EXTRA_APPEAR_DETAIL_ID, id);
        }
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra(EXTRA_APPEAR_DETAIL_BUILDTYPE, type);
        }
        intent.putExtra(EXTRA_FORM_STATE, formState);
        intent.putExtra("EXTRA_XZQDM", xzqdm);
        intent.putExtra(EXTRA_CANEDIT, canEdit);
        return intent;
    }

    /**
     * initArguments must run before initView, because initView reads isSample, sampleTask,
     * mFormState and the country-form flag that initArguments sets.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appear_table);
        initArguments();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusManager.getInstance().judgeAppStatus(this);
    }

    /**
     * Reads every launch extra into fields and sets two global switches: the country-form flag in
     * HouseUrlManager and the offline-submit flag in OfflineSubmitManager. If the intent is null,
     * every field keeps its declared default and no repository or dialog is created.
     */
    private void initArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            canEdit = intent.getBooleanExtra(EXTRA_CANEDIT, true);
            mFormState = intent.getIntExtra(EXTRA_FORM_STATE, 1);
            isAdd = intent.getBooleanExtra(EXTRA_APPEAR_ISADD, false);
            isOffline = intent.getBooleanExtra("EXTRA_IS_OFFLINE_SUBMIT", false);
            // Sets a static flag that initView, loadSampleCheck, getSampleHis, fillData and
            // needsNoInvestigation all read afterwards. onDestroy resets it.
            HouseUrlManager.setIsCountryFormByXZQDM(intent.getStringExtra("EXTRA_XZQDM"));
            sampleResultDialog = HouseUrlManager.IS_COUNTRY_FORM ? null : new SampleResultDialog();
            sampleResultDialog_QG = HouseUrlManager.IS_COUNTRY_FORM ? new QG_SampleResultDialog(this) : null;
            OfflineSubmitManager.getInstance().setOfflineSubmit(isOffline);
            // Without an id extra, the form is forced into add mode, whatever EXTRA_FORM_STATE or
            // EXTRA_APPEAR_ISADD said.
            if (intent.hasExtra(EXTRA_APPEAR_DETAIL_ID)) {
                mId = intent.getStringExtra(EXTRA_APPEAR_DETAIL_ID);
                dcrId = intent.getStringExtra(EXTRA_APPEAR_DCR_ID);
            } else {//新增
                mFormState = 1;
                isAdd = true;
            }
            bridgeInfo = (BridgeInfoBean) intent.getSerializableExtra(EXTRA_APPEAR_DETAIL);
            mWeb_Coor = intent.getStringExtra("EXTRA_MAP_COOR");
            mapLength = intent.getDoubleExtra("EXTRA_MAP_LENGTH", 0);
            roadBh = intent.getStringExtra("BRIDGEINROADBH");
            isSample = intent.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
            // Defaults to true, unlike the other boolean extras here, which default to false.
            sampData = intent.getBooleanExtra("EXTRA_SAMP_DATA", true);

            // A sample task always opens in browse mode. This overrides the FORM_STATE extra and
            // the add-mode forcing above.
            if (isSample) {
                mFormState = 3;
                mSampTaskId = intent.getStringExtra("EXTRA_TASKID");
                sampPass = intent.getStringExtra("EXTRA_SAMP_PASS");
                sampleTask = (SampleTaskBean) intent.getSerializableExtra("EXTRA_SAMP_LISTBEAN");
                taskStatus = getIntent().getIntExtra("EXTRA_TASK_STATUS", 0);
            }
            // Offline when either the app-wide OFFLINE flag or this launch's offline extra is set.
            // Delete and submit then go through the offline repository.
            if (HouseUrlManager.OFFLINE || isOffline) {
                bridgeRepository = new BridgeOfflineRepository();
            } else {
                bridgeRepository = new BridgeRepository();
            }
        }
    }

    /**
     * Builds the three pages and the pager, wires the throttled buttons, and opens the progress
     * dialog that the load path later dismisses. The role checks here run after initArguments, so
     * they override the extras.
     */
    @SuppressLint("CheckResult")
    private void initView() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        btn_container = (ViewGroup) findViewById(R.id.btn_container);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        sampleHisButton = (Button) findViewById(R.id.btn_sample_his);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        editButton = (Button) findViewById(R.id.btn_edit);
        sampleButton = (Button) findViewById(R.id.btn_sample);
        targetTipLayout = (LinearLayout) findViewById(R.id.ll_target_tip);
        // Examiners are read-only by default. A survey user on a sample task with sampPass "1"
        // keeps editing when usersampTotal minus passTotal differs from modifyPasstotal. Example:
        // 10 − 6 = 4 against 3 clears the flag, while against 4 the flag stays. The checks are
        // short-circuited, so sampleTask is read only after isSurvey and isSample hold.
        boolean bridgeCheck = (UserConstant.isExamine_Bridge);
        if (UserConstant.isSurvey && isSample && StringUtil.isTwoStringEqual(sampleTask.getSampPass(), "1") && sampleTask.getUsersampTotal() - sampleTask.getPassTotal() != sampleTask.getModifyPasstotal()) {
            bridgeCheck = false;
        }
        // These roles, or a set examiner flag, force browse mode and disable editing, whatever the
        // extras asked for.
        if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isOrdinary || bridgeCheck) {
            canEdit = false;
            mFormState = 3;
        }
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);

        titleBar.setTitleText("桥梁调查信息");
        // One bundle is handed to all three pages. The record id goes under "bh", and isAdd is
        // stored as a Serializable Boolean rather than with putBoolean.
        Bundle bundle = new Bundle();
        bundle.putCharSequence("EXTRA_MAP_COOR", mWeb_Coor);
        bundle.putDouble("EXTRA_MAP_LENGTH", mapLength);
        bundle.putCharSequence("bh", mId);
        bundle.putSerializable("isAdd", isAdd);
        bundle.putBoolean("EXTRA_TASK_ISSAMPLE", isSample);
        // The task id is sent only for sample tasks. Other tasks get an empty string.
        bundle.putSerializable("EXTRA_TASKID", isSample ? mSampTaskId : "");
        bundle.putSerializable("EXTRA_SAMP_LISTBEAN", sampleTask);

        fragments = new ArrayList<>();
        // The country and regular variants are added in the same order. Index 2 must stay the
        // other-info page, because onActivityResult forwards to fragments.get(2).
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            commonFragment = QG_FormCommonBridgeFragment.newInstance(mFormState, bundle);
            constructionFragment = QG_FormConstructionBridgeFragment.newInstance(mFormState, bundle);
            otherFragment = QG_FormOtherBridgeFragment.newInstance(mFormState, bundle);
            fragments.add(commonFragment);
            fragments.add(constructionFragment);
            fragments.add(otherFragment);
        } else {
            commonFragment = FormCommonBridgeFragment.newInstance(mFormState, bundle);
            constructionFragment = FormConstructionBridgeFragment.newInstance(mFormState, bundle);
            otherFragment = FormOtherBridgeFragment.newInstance(mFormState, bundle);
            fragments.add(commonFragment);
            fragments.add(constructionFragment);
            fragments.add(otherFragment);
        }

        // Tab titles are matched to pages by index in getPageTitle, so their count and order must
        // match fragments.
        tabTitles = new ArrayList<>();
        tabTitles.add("基本信息");
        tabTitles.add("附属设施信息");
        tabTitles.add("承灾体隐患及其他信息");

        pagerAdapter = new FormPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the page count, the pager creates every page at once and keeps
        // all of them. This is what lets all pages report ready and lets the validate, record and
        // fill loops reach every page, not just the visible one.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                InputMethodManager imm = (InputMethodManager) BridgeTableActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(BridgeTableActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // throttleFirst passes the first tap and drops any further taps for 2 seconds. This keeps
        // a double tap from sending a delete, save or submit twice.
        RxView.clicks(btn_delete).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> onDeleteClick(o));
        RxView.clicks(btn_submit).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> onSubmitClick(o));
        RxView.clicks(btn_save).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> onSaveClick(o));
        RxView.clicks(editButton).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> onEditClick(o));
        RxView.clicks(sampleButton).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> onSampleClick(o));


        // Only new records get their buttons here. For an existing record, fillData sets them once
        // mStatus and any forced read-only mode are known.
        if (StringUtil.isNull(mId)) updateButtonVisibility(mFormState);
        startLoading();
    }

    private void onDeleteClick(Object o) throws Exception {
        delete();
    }

    private void onSubmitClick(Object o) throws Exception {
        saveOrSubmit(true);
    }

    private void onSaveClick(Object o) throws Exception {
        saveOrSubmit(false);
    }

    /**
     * Switching to mode 2 also calls reEdit(true) on every page through updateButtonVisibility.
     */
    private void onEditClick(Object o) throws Exception {
        mFormState = 2;
        updateButtonVisibility(mFormState);
    }

    private void onSampleClick(Object o) throws Exception {
        loadSampleCheck();
    }

    /**
     * Sets the button bar from the page mode, the sample flags, the user role and mStatus. The
     * history button and the country-form hiding run after every branch, so they override the
     * branches.
     */
    private void updateButtonVisibility(int formState) {
        btn_container.setVisibility(View.VISIBLE);
        if (formState == 3) {//浏览
            // In browse mode, the bar shows only when the record is editable or is a sample task.
            // Otherwise the whole container is hidden.
            if (canEdit || isSample) {

                //浏览状态下，抽样编辑，核查评定可编辑
                if (isSample) {
                    editButton.setVisibility(View.GONE);
                    btn_delete.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                    btn_save.setVisibility(View.GONE);
                    // For samples, the check button is offered only to the check role. Without
                    // sample data, the whole bar is hidden.
                    if (sampData) {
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
            } else {
                btn_container.setVisibility(View.GONE);
            }
        } else if (formState == 2) {//重新编辑
            btn_container.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            btn_delete.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);

            //重新提交状态，抽样编辑，核查评定可编辑
            if (isSample) {
                btn_delete.setVisibility(View.GONE);
                if (sampData) {
                    sampleButton.setVisibility(UserConstant.isCheck ? View.VISIBLE : View.GONE);
                } else {
                    btn_container.setVisibility(View.GONE);
                }

                // A sample's save button stays only while sampStatus is "2". That is its default,
                // and getSampleHis may replace it with the server status.
                btn_save.setVisibility(StringUtil.isTwoStringEqual(sampStatus, "2") ? View.VISIBLE : View.GONE);
                btn_submit.setText("提交");
            } else {
                // For a record in status 0, delete is hidden when the record is new and shown when
                // it is not.
                if (mStatus == 0) {
                    if (isAdd) {
                        btn_delete.setVisibility(View.GONE);
                    } else {
                        btn_delete.setVisibility(View.VISIBLE);
                    }
                }
                // For the QC role, the submit button is hidden and the save button is labelled 提交.
                // That button still runs saveOrSubmit(false), so a QC "submit" goes down the save
                // path.
                btn_submit.setVisibility(UserConstant.isQC ? View.GONE : View.VISIBLE);
                btn_save.setText(UserConstant.isQC ? "提交" : "保存");

                // A surveyed record (status 2) shows the submit button as 完成, or 提交 for QC. QC
                // also loses the save button here.
                if (mStatus == 2) {
                    if (UserConstant.isQC)
                        btn_save.setVisibility(View.GONE);
                    btn_submit.setText(UserConstant.isQC ? "提交" : "完成");
                    btn_submit.setVisibility(View.VISIBLE);
                }
            }
            // Runs on every switch into mode 2, so all three pages, not just the visible one,
            // become editable.
            for (BridgeBaseFragment formFragment : fragments) {
                formFragment.reEdit(true);
            }
        } else {
            btn_container.setVisibility(View.VISIBLE);
            if (isAdd) {
                btn_delete.setVisibility(View.GONE);
            } else {
                btn_delete.setVisibility(View.VISIBLE);
            }
            editButton.setVisibility(View.GONE);
            if (isSample) {
                btn_delete.setVisibility(View.GONE);
                if (sampData) {
                    sampleButton.setVisibility(UserConstant.isCheck ? View.VISIBLE : View.GONE);
                } else {
                    btn_container.setVisibility(View.GONE);
                }
                btn_submit.setText("提交");
            } else {
                // For status 2, the same labels as in re-edit apply. Otherwise save is always
                // shown and submit is hidden only for QC.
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

        //核查记录
        if (isSample && mSampleResultHisList != null && !mSampleResultHisList.isEmpty()) {
            sampleHisButton.setVisibility(View.VISIBLE);
            sampleHisButton.setOnClickListener(v -> onSampleHisClick(v));
        } else sampleHisButton.setVisibility(View.GONE);

        //隐藏一些按钮
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            btn_delete.setVisibility(View.GONE);
            if (isSample) btn_save.setVisibility(View.GONE);
        }
    }

    private void onSampleHisClick(View v) {
        CheckResultDialog.showTipDialog(BridgeTableActivity.this, mSampleResultHisList);
    }

    //核查信息
    @SuppressLint("CheckResult")
    private void loadSampleCheck() {
        ISampleTaskRepository sampleTaskRepository = new SampleTaskRepository();
        ProgressDialogUtil.showProgressDialog(this, false);
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            // Both requests run on io threads in parallel. The combiner puts the verification bean
            // into the object bean. If either call fails or has no object data, it returns a bare
            // ApiResult with no data and success not set to true.
            Disposable subscribe = Observable.zip(sampleTaskRepository.verificationConclusion(ObjectType.BRIDGE, mSampTaskId, mId, sampleTask == null ? "" : sampleTask.getXzqdm()).subscribeOn(Schedulers.io()), sampleTaskRepository.getSampleObjectResult(mId, mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm()).subscribeOn(Schedulers.io()),
                    new BiFunction<ApiResult<SampleVerificationBean>, ApiResult<SampleTaskObjectBean>, ApiResult<SampleTaskObjectBean>>() {
                        @Override
                        public ApiResult<SampleTaskObjectBean> apply(ApiResult<SampleVerificationBean> verificationBeanApiResult, ApiResult<SampleTaskObjectBean> sampleTaskObjectBeanApiResult) throws Exception {
                            if (verificationBeanApiResult != null && verificationBeanApiResult.isSuccess() && sampleTaskObjectBeanApiResult != null && sampleTaskObjectBeanApiResult.isSuccess() && sampleTaskObjectBeanApiResult.getData() != null) {
                                ApiResult apiResult = new ApiResult();
                                SampleTaskObjectBean sampleTaskObjectBean = sampleTaskObjectBeanApiResult.getData();
                                SampleVerificationBean verificationBean = verificationBeanApiResult.getData();
                                sampleTaskObjectBean.setSampleVerificationBean(verificationBean);
                                apiResult.setData(sampleTaskObjectBean);
                                apiResult.setSuccess(true);
                                return apiResult;
                            } else {
                                return new ApiResult<SampleTaskObjectBean>();
                            }
                        }
                    }
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
                @Override
                public void accept(ApiResult result) throws Exception {
                    ProgressDialogUtil.dismissAll();
                    if (result != null && result.isSuccess()) {
                        SampleTaskObjectBean sampleTaskObjectBean = (SampleTaskObjectBean) result.getData();
                        // The second argument is true when the object bean is missing or its pPass
                        // is "4", and false otherwise.
                        if (sampleTaskObjectBean == null || StringUtil.isTwoStringEqual("4", sampleTaskObjectBean.getpPass())) {
                            sampleResultDialog_QG.setSampleTaskObjectBean(sampleTaskObjectBean, true);
                        } else {
                            sampleResultDialog_QG.setSampleTaskObjectBean(sampleTaskObjectBean, false);
                        }
                        if (sampleTaskObjectBean != null) {
                            // Only a history with more than one entry counts as an earlier check.
                            // For example, 2 entries give true. The list is filled by
                            // getSampleHis, so it is empty if that call never ran.
                            boolean haschecked = mSampleResultHisList.size() > 1 ? true : false;
                            sampleResultDialog_QG.setHasHisCheck(haschecked);
                        }
                        if (UserConstant.isCheck && isSample && sampleTask != null && sampleTask.getOnline() == 1) {
                            sampleResultDialog_QG.setOnline(true);
                        }
                        FragmentManager manager = getSupportFragmentManager();
                        sampleResultDialog_QG.setFragmentManager(manager);

                        // Without edit permission, the dialog is disabled and no listener is set,
                        // so no conclusion can be sent from it. Otherwise confirming it calls
                        // submitCountryConclusion.
                        if (!SampleUtils.checkSmapCanEdit(sampleTask, sampleTaskObjectBean)) {//系统抽样数据是否有修改权限
                            sampleResultDialog_QG.setEnable(false);
                        } else {
                            sampleResultDialog_QG.setSampleResultListent((pass, auditOpinion, checkResult, checkExplain, picMap) ->
                                    submitCountryConclusion(sampleTaskRepository, pass, auditOpinion, checkResult, checkExplain, picMap));
                        }
                        sampleResultDialog_QG.showDialog();
                    } else {
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + ((result == null) ? "请重试" : result.getMessage()));
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ProgressDialogUtil.dismissAll();
                    throwable.printStackTrace();
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
                }
            });

            compositeDisposable.add(subscribe);
        } else {
            Disposable subscribe = sampleTaskRepository.getSampleObjectResult(mId, mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
                @Override
                public void accept(ApiResult result) throws Exception {
                    ProgressDialogUtil.dismissAll();
                    if (result != null && result.isSuccess()) {
                        SampleTaskObjectBean sampleTaskObjectBean = (SampleTaskObjectBean) result.getData();
                        // The bean is handed to the dialog unless it is null, or its pPass is "4"
                        // and the user has the check role.
                        if (sampleTaskObjectBean != null && (!StringUtil.isTwoStringEqual("4", sampleTaskObjectBean.getpPass()) || !UserConstant.isCheck)) {
                            sampleResultDialog.setSampleTaskObjectBean(sampleTaskObjectBean);
                        }
                        if (sampleTaskObjectBean != null) {
                            // The picture requirement is dropped when both status and pPass are
                            // "4", or when the history has more than one entry.
                            boolean tatus4F = StringUtil.isTwoStringEqual(sampleTaskObjectBean.getStatus(), "4") && StringUtil.isTwoStringEqual(sampleTaskObjectBean.getpPass(), "4");
                            sampleResultDialog.setNoNeedPic(tatus4F || mSampleResultHisList.size() > 1);
                        }
                        FragmentManager manager = getSupportFragmentManager();
                        sampleResultDialog.setFragmentManager(manager);
                        if (!SampleUtils.checkSmapCanEdit(sampleTask, sampleTaskObjectBean)) {//系统抽样数据是否有修改权限
                            sampleResultDialog.setEnable(false);
                        } else {
                            sampleResultDialog.setSampleResultListent((pass, auditOpinion, checkResult, checkExplain, picMap) ->
                                    submitConclusion(sampleTaskRepository, pass, auditOpinion, checkResult, checkExplain, picMap));
                        }
                        sampleResultDialog.showDialog();
                    } else {
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + ((result == null) ? "请重试" : result.getMessage()));
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ProgressDialogUtil.dismissAll();
                    throwable.printStackTrace();
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
                }
            });
            compositeDisposable.add(subscribe);
        }
    }

    /**
     * On success, marks the record as checked in SampleManager, posts a sample-list refresh,
     * returns result code 1 and closes the screen. On failure, the screen stays open so the dialog
     * can be used again.
     */
    private void submitCountryConclusion(ISampleTaskRepository sampleTaskRepository, String pass, String auditOpinion, String checkResult, String checkExplain, Map picMap) {
        Disposable subscribe = sampleTaskRepository.changeInspectDetailConclusion(mId, mSampTaskId, pass, auditOpinion, checkResult, checkExplain, picMap, sampleTask == null ? "" : sampleTask.getXzqdm()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
            @Override
            public void accept(ApiResult result) throws Exception {
                if (result != null && result.isSuccess()) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论成功");
                    SampleManager.getInstent().addCheck(mId);
                    EventBus.getDefault().post(new RefreshListEven(ObjectType.SAMPLE));
                    setResult(1);
                    finish();
                } else {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败:" + ((result == null) ? "请重试" : result.getMessage()));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败");
            }
        });

        compositeDisposable.add(subscribe);
    }

    /**
     * Sends the same request and takes the same success and failure steps as
     * submitCountryConclusion. It is the listener used by the regular-form dialog.
     */
    private void submitConclusion(ISampleTaskRepository sampleTaskRepository, String pass, String auditOpinion, String checkResult, String checkExplain, Map picMap) {
        Disposable subscribe = sampleTaskRepository.changeInspectDetailConclusion(mId, mSampTaskId, pass, auditOpinion, checkResult, checkExplain, picMap, sampleTask == null ? "" : sampleTask.getXzqdm()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
            @Override
            public void accept(ApiResult result) throws Exception {
                if (result != null && result.isSuccess()) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论成功");
                    SampleManager.getInstent().addCheck(mId);
                    EventBus.getDefault().post(new RefreshListEven(ObjectType.SAMPLE));
                    setResult(1);
                    finish();
                } else {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败:" + ((result == null) ? "请重试" : result.getMessage()));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败");
            }
        });

        compositeDisposable.add(subscribe);
    }

    /**
     * A delete goes ahead only after the reason dialog returns a reason and an optional other
     * reason. Cancelling the dialog sends nothing.
     */
    private void delete() {
        //删除需要选择原因
        DeleteTipDialog.showTipDialog(this, "qlscyy", (tip, otherTip) -> {
            deleteWithReason(tip, otherTip);
        });
    }

    /**
     * Builds the record's values from the FormFragment pages in page order, so a key repeated on a
     * later page overwrites an earlier one. The map is built once and kept, so a second attempt
     * reuses the first attempt's page values with the new reasons written over.
     */
    private void deleteWithReason(String tip, String otherTip) {
        Observable observable;
        if (formValues == null) {
            formValues = new HashMap<>();
            for (Fragment fragment : fragments) {//按顺序
                if (fragment instanceof FormFragment) {
                    FormRecord re = ((FormFragment) fragment).generateFormRecord();
                    formValues.putAll(re.getValues());
                }
            }
        }
        //增加删除原因和其他删除原因
        formValues.put("scyy", tip);
        formValues.put("qtscyy", otherTip);

        // Offline deletes send the whole record map with its reasons. Online deletes send only the
        // id and the two reasons.
        if (HouseUrlManager.OFFLINE) {
            observable = bridgeRepository.deleteBridge(formValues);
        } else {
            observable = bridgeRepository.deleteBridge(mId, tip, otherTip);
        }
        Disposable disposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
            @Override
            public void accept(ApiResult result) throws Exception {
                // On success, removes the id from the upload-layer list (type 3), posts a
                // bridge-list refresh, returns result code 1 and closes the screen.
                if (result != null && result.isSuccess()) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除成功");
                    MyUploadLayerRefreshManager.getInstance().removeUploadBh(mId, 3);
                    EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                    setResult(1);
                    finish();
                } else {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除失败:" + ((result == null) ? "请重试" : result.getMessage()));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除失败");
            }
        });
        compositeDisposable.add(disposable);
    }

    /**
     * Runs validate first and stops if it fails. A save on a surveyed non-sample record, or a
     * submit on a not-yet-surveyed non-sample record, must be confirmed, because the status
     * changes. Every other case, such as a submit on status 2 or any sample task, goes straight to
     * checkAndSubmit. Declining a confirm does nothing.
     */
    private void saveOrSubmit(boolean isSubmit) {
        boolean checkValidate = validate(isSubmit);
        if (checkValidate) {
            //提交桥梁为调查完成，保存为调查中,提交核查只保存
            if (!isSubmit && mStatus == 2 && !isSample) {//保存状态
                DialogUtil.MessageBox(this, "提示", "保存后，调查状态会调整为调查中，请确认是否继续。", (dialog, which) -> {
                    checkAndSubmit(isSubmit);
                }, (dialog, which) -> {
                });
            } else if (isSubmit && mStatus != 2 && !isSample) {
                DialogUtil.MessageBox(this, "提示", "完成后，调查状态会调整为已调查，请确认是否继续。", (dialog, which) -> {
                    checkAndSubmit(isSubmit);
                }, (dialog, which) -> {
                });
            } else {
                checkAndSubmit(isSubmit);
            }
        }
    }

    /**
     * When the record is marked as needing no investigation, a lighter check runs for both save
     * and submit. Otherwise only a submit validates the pages, and a plain save skips the checks.
     * The first failing page is brought to the front and the later pages are not checked.
     */
    private boolean validate(boolean isSubmit) {
        //不需要调查,非空判断
        if (needsNoInvestigation()) {
            for (int i = 0; i < fragments.size(); i++) {
                boolean b = fragments.get(i).noNeedToInvestigateValidate();
                if (!b) {
                    viewPager.setCurrentItem(i);
                    return false;
                }
            }
            return true;
        }
        if (isSubmit) {
            for (int i = 0; i < fragments.size(); i++) {
                boolean b = fragments.get(i).validate(isSubmit);
                if (!b) {
                    viewPager.setCurrentItem(i);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 是否因不需要调查，所以直接不做非空判断的提交
     */
    private boolean needsNoInvestigation() {
        for (BridgeBaseFragment fragment : fragments) {
            if (fragment instanceof QG_FormCommonBridgeFragment) {
                return ((QG_FormCommonBridgeFragment) fragment).isNoNeedInvestigate();
            }
        }
        return false;
    }

    @SuppressLint("CheckResult")
    private void submitForm(boolean isSubmit) {
        HashMap<String, String> formValues = new HashMap<>();
        Map<String, List<? extends FileBean>> picValues = new HashMap<>();
        for (Fragment fragment : fragments) {//按顺序
            if (fragment instanceof BridgeBaseFragment) {
                FormRecord re = ((BridgeBaseFragment) fragment).generateFormRecord();
                formValues.putAll(re.getValues());
                picValues.putAll(re.getFiles());
            }
        }
        //照片是否过大
        boolean larger = false;
        // Sizes are bytes divided by 1024 and compared with 1000. For example, 1,100,000 bytes is
        // about 1074.2 and is rejected. The break leaves only the inner loop, so each picture
        // field can still raise its own toast.
        for (Map.Entry<String, List<? extends FileBean>> pic : picValues.entrySet()) {
            List<? extends FileBean> picList = pic.getValue();
            for (FileBean p : picList) {
                File file = new File(p.getPath() == null ? "" : p.getPath());
                double fileSize = (double) FileUtils.getFileSize(file) / 1024.;
                double baseFileSize = (double) 1000;
                if (fileSize > baseFileSize) {
                    larger = true;
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "文件名为“" + file.getName() + "”的图片过大,请重新选择图片");
                    break;
                }
            }
        }
        if (larger) return;

        //提交
        ProgressDialog mDialog = new ProgressDialog(this);
        mDialog.setMessage("请稍候");
        mDialog.show();

        // Sample submissions also carry the task id, so the server can link the record to the
        // task.
        if (isSample)
            formValues.put("sampletaskid", mSampTaskId);

        Disposable disposable = bridgeRepository.submitBridge(formValues, picValues, isSample, isSubmit, 2)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull ApiResult result) throws Exception {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        if (result != null && result.isSuccess()) {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), isSubmit ? "调查完成" : "保存成功");
                            // On success, the result data is cast to String as the saved record's
                            // id. It is registered in the upload-layer list with type 3 before the
                            // list refresh and finish.
                            String resultId = (String) result.getData();
                            MyUploadLayerRefreshManager.getInstance().addMyUploadBh(resultId, 3);
                            setResult(1);
                            EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                            finish();
                        } else {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), (isSubmit ? "调查失败:" : "保存失败:") + ((result == null) ? "请重试" : result.getMessage()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), isSubmit ? "调查失败" : "保存失败");
                    }
                });
        compositeDisposable.add(disposable);
    }

    public void startLoading() {
        ProgressDialogUtil.showProgressDialog(this, false);
    }

    /**
     * Each call counts one ready page. Only the call that completes the count starts loading, and
     * dataLoaded blocks any repeat. A new record (empty mId) only dismisses the progress dialog.
     */
    @SuppressLint("CheckResult")
    public void formReadly() {
        if (readyCount < fragments.size()) {
            readyCount++;
        } else {
            if (dataLoaded) {
                return;
            }
            dataLoaded = true;
            if (!TextUtils.isEmpty(mId)) {
                // A sample task with sample data loads its history first, so the change history
                // and target info are already in the fields when fillData runs.
                if (!(isSample && sampData)) {
                    loadData();
                } else {
                    getSampleHis();
                }
            } else {
                if (ProgressDialogUtil.isShowing()) {
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }
        }
    }

    /**
     * Chains four requests in order, each saving its data into a field before the next starts:
     * check history, change history, the previous verification targets (country form only), then
     * the object result. When a step is skipped, a placeholder ApiResult is passed on. In every
     * outcome, loadData runs afterwards.
     */
    public void getSampleHis() {
        ISampleTaskRepository sampleRepository = new SampleTaskRepository();
        Disposable subscribe = sampleRepository.getSampleResultHis(ObjectType.BRIDGE, mId, mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm())
                //获取核查历史记录
                .flatMap(new Function<ApiResult<List<SampleResultHisBean>>, ObservableSource<ApiResult<Map<String, Object>>>>() {
                    @Override
                    @SuppressLint("CheckResult")
                    public ObservableSource<ApiResult<Map<String, Object>>> apply(@NonNull ApiResult<List<SampleResultHisBean>> listApiResult) throws Exception {
                        if (listApiResult.getData() != null) {
                            mSampleResultHisList = listApiResult.getData();
                        }
                        return sampleRepository.getSampleChangeHis(mId, mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm());
                    }
                }).flatMap(new Function<ApiResult<Map<String, Object>>, ObservableSource<ApiResult<List<TargetBean>>>>() {
                    @Override
                    public ObservableSource<ApiResult<List<TargetBean>>> apply(ApiResult<Map<String, Object>> mapApiResult) throws Exception {
                        if (mapApiResult.getData() != null) {
                            mSampleChangeHis = mapApiResult.getData();
                        }
                        //获取库上次核查的指标
                        if (HouseUrlManager.IS_COUNTRY_FORM && sampleTask != null) {
                            return sampleRepository.getVerificationResultsByBh(ObjectType.BRIDGE, mSampTaskId, mId, sampleTask.getXzqdm());
                        } else {
                            // The placeholder has no data, so the next step leaves
                            // mSampleItemInfoPopUpBeans unchanged.
                            return Observable.just(new ApiResult<List<TargetBean>>());
                        }
                    }
                }).flatMap(new Function<ApiResult<List<TargetBean>>, ObservableSource<ApiResult<SampleTaskObjectBean>>>() {
                    @Override
                    public ObservableSource<ApiResult<SampleTaskObjectBean>> apply(ApiResult<List<TargetBean>> listApiResult) throws Exception {
                        if (HouseUrlManager.IS_COUNTRY_FORM && listApiResult.getData() != null) {
                            List<TargetBean> targetBeans = listApiResult.getData();
                            mSampleItemInfoPopUpBeans = SampleUtils.targetBeanToSampleItemInfoPopUpBeans(targetBeans);
                        }

                        // The object result is fetched for a survey user whose sampPass is not
                        // "2", or for a check user on the country form. Otherwise a result with
                        // code 666 stands in, and the subscriber treats that code as no error.
                        if ((!StringUtil.isTwoStringEqual("2", sampPass) && UserConstant.isSurvey) ||
                                (HouseUrlManager.IS_COUNTRY_FORM && UserConstant.isCheck)) {
                            return sampleRepository.getSampleObjectResult(mId, mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm());
                        } else {
                            ApiResult<SampleTaskObjectBean> objectApiResult = new ApiResult<>();
                            objectApiResult.setCode(666);
                            return Observable.just(objectApiResult);
                        }
                    }
                }).subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            SampleTaskObjectBean sampleTaskObjectBean = (SampleTaskObjectBean) result.getData();
                            mPPass = sampleTaskObjectBean == null ? "" : sampleTaskObjectBean.getpPass();
                            if (!StringUtil.isTwoStringEqual("2", sampPass) && UserConstant.isSurvey) {
                                String qcstatus = sampleTaskObjectBean == null ? null : sampleTaskObjectBean.getStatus();
                                // A survey user whose pPass contains 2, 3 or 4 is switched to
                                // re-edit with the server status. For example, pPass "3" with
                                // status "2" gives mode 2 with the save button shown.
                                if (StringUtil.isNotNull(mPPass) && (mPPass.contains("2") || mPPass.contains("3") || mPPass.contains("4"))) {
                                    sampStatus = qcstatus;
                                    mFormState = 2;
                                    updateButtonVisibility(mFormState);
                                }
                            } else if (UserConstant.isCheck) {//核查权限指标是否可编辑
                                targetCanEdit = SampleUtils.checkSmapCanEdit(sampleTask, sampleTaskObjectBean);
                            }
                        } else if (result == null || result.getCode() != 666) {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + ((result == null) ? "请重试" : result.getMessage()));
                        }
                        loadData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The record still loads even if a sample request failed, so the form is
                        // never left empty.
                        loadData();
                        throwable.printStackTrace();
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
                    }
                });
        compositeDisposable.add(subscribe);
    }


    /**
     * A bean passed in by the intent is used as it is. Otherwise the record is fetched. Without an
     * id, a road number fills the road name, and if there is none the progress dialog is closed.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(mId)) {
            if (bridgeInfo == null) {
                loadBridgeInfo();
            } else {
                fillData(bridgeInfo);
            }
        } else {
            if (StringUtil.isNotNull(roadBh)) {//根据所选道路编号填充道路
                loadRoadName();
            } else {
                if (ProgressDialogUtil.isShowing()) {
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private void loadRoadName() {
        RoadRepository roadRepository = new RoadRepository();
        roadRepository.getRoadInfoDetail(roadBh, "").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<RoadInfoDetail>>() {
                    @Override
                    public void accept(ApiResult<RoadInfoDetail> result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            Map<String, Object> values = new LinkedHashMap<>();
                            if (result.getData() != null) {
                                String dlName = result.getData().getReal().getDlmc();
                                for (BridgeBaseFragment fragment : fragments)
                                    fragment.setRoadName(dlName, dlName);
                            }
                        }
                        if (ProgressDialogUtil.isShowing()) {
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (ProgressDialogUtil.isShowing()) {
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void loadBridgeInfo() {
        Disposable disposable = bridgeRepository.getBridgeInfoDetail(mId, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<BridgeInfoBean>>() {
                    @Override
                    public void accept(ApiResult<BridgeInfoBean> result) throws Exception {
                        if (ProgressDialogUtil.isShowing()) {
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                        if (result != null && result.isSuccess()) {
                            Map<String, Object> values = new LinkedHashMap<>();
                            BridgeInfoBean bridgeInfoBean = result.getData();
                            if (bridgeInfoBean != null && bridgeInfoBean.getReal() != null) {
                                bridgeInfo = bridgeInfoBean;

                                //是否有抽样数据
                                Integer samp = bridgeInfo.getReal().getSamp();
                                // && binds tighter than ||, so this reads as (non-sample, samp
                                // equal to 1 and SAMP_CAN_EDIT off) or offline. An offline record
                                // is therefore always read-only.
                                if (!isSample && samp != null && 1 == samp && !HouseUrlManager.SAMP_CAN_EDIT || isOffline) {//抽样数据不可编辑
                                    mFormState = 3;
                                    canEdit = false;
                                }

                                fillData(bridgeInfo);
                            } else {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取桥梁详情失败:该条桥梁记录已被删除");
                            }

                        } else {
                            if (result != null && TextUtils.equals("查询不到数据", result.getMessage())) {
                                ToastUtil.shortToast(HouseApplication.application, "获取桥梁详情失败:该条桥梁记录已被删除");
                            } else {
                                ToastUtil.shortToast(HouseApplication.application, "获取桥梁详情失败:" + ((result != null && result.getMessage() != null) ? result.getMessage() : "请重试"));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (ProgressDialogUtil.isShowing()) {
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取桥梁详情失败，请调整网络返回重试");
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Fills every page with the same real data map and file list, after the mode is final. It also
     * hands each page the check history or target info the sample loads gathered.
     */
    private void fillData(BridgeInfoBean bean) {
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        BridgeDetailBean real = bean.getReal();
        BridgeDetailBean his = bean.getHis();
        if (real == null) return;
        // mStatus is set before the buttons are redrawn, because updateButtonVisibility branches
        // on it.
        mStatus = real.getStatus();
        //修改按钮
        updateButtonVisibility(mFormState);
        //绘制的长度
        if (!HouseUrlManager.OFFLINE && !isOffline && (mapLength != 0)) {
            bridgeInfo.getReal().setQlzc(mapLength);
            real.setQlzc(mapLength);
        }

        Map<String, Object> hisDatas = null;
        List<Map<String, Object>> formDataMapList = new ArrayList<>();
        ArrayList<FileBean> picUrls = new ArrayList<>();

        if (his != null) {
            hisDatas = MapUtil.objectToMap(his);
        }

        List<FileListBean> fileLayerList = real.getFileList();
        if (fileLayerList != null && fileLayerList.size() > 0) {
            for (FileListBean fileLayer : fileLayerList) {
                FileBean picBean = new FileBean();
                picBean.setId(fileLayer.getFileId());
                // Offline files are marked as uploaded. The local path is used when the file
                // exists, and the thumbnail path otherwise. Online files get a loader URL built
                // from the stored path.
                if (HouseUrlManager.OFFLINE || isOffline) {//离线
                    String path = fileLayer.getFilePath();
                    picBean.setUploaded(true);
                    if (path != null && new File(path).exists()) {
                        picBean.setPath(path);
                    } else {
                        picBean.setThumbPath(fileLayer.getThumbFilePath());
                    }
                } else {
                    picBean.setPath(GlideTokenImageLoader.getImgUrl(fileLayer.getFilePath()));
                }
                picUrls.add(picBean);
            }
        }

        Map<String, Object> realDatas = MapUtil.objectToMap(real);
        formDataMapList.add(hisDatas);//按顺序
        formDataMapList.add(realDatas);

        // If dcsj is missing, String.valueOf gives the text "null" rather than a null reference.
        Map<String, Object> mapValues = (realDatas == null) ? hisDatas : realDatas;
        String completionDate = String.valueOf(mapValues.get("dcsj"));
        //按顺序
        for (BridgeBaseFragment fragment : fragments) {
            fragment.setPic(picUrls);
            fragment.setData(mapValues);
            // The country form hands check data to a page when it is read-only and has change
            // history, when it is read-only and has target popup info, or when targets are
            // editable. A read-only page with neither gets nothing. Regular forms get only a
            // non-empty change history.
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                if (!targetCanEdit && mSampleChangeHis != null && mSampleChangeHis.size() > 0) {
                    fragment.setChangeHisAndSampleItemInfo(targetCanEdit, mPPass, mSampleChangeHis, mSampleItemInfoPopUpBeans, completionDate);//核查记录赋值,只读赋值
                } else if (!targetCanEdit && mSampleItemInfoPopUpBeans != null && mSampleItemInfoPopUpBeans.size() > 0) {
                    fragment.setChangeHisAndSampleItemInfo(targetCanEdit, mPPass, mSampleChangeHis, mSampleItemInfoPopUpBeans, completionDate);//核查指标点击弹窗
                } else if (targetCanEdit) {
                    fragment.setChangeHisAndSampleItemInfo(targetCanEdit, mPPass, mSampleChangeHis, mSampleItemInfoPopUpBeans, completionDate);
                }
            } else {
                if (mSampleChangeHis != null && mSampleChangeHis.size() > 0)
                    fragment.showChangeHis(mSampleChangeHis);//核查记录赋值
            }
            // Target rating is turned on only for a country-form sample task viewed by a check
            // user whose task orgRank is "0". setTopHint runs once for each page, but only shows
            // the tip bar.
            if (HouseUrlManager.IS_COUNTRY_FORM && isSample && UserConstant.isCheck && sampleTask != null && StringUtil.isTwoStringEqual(sampleTask.getOrgRank(), "0")) {
                fragment.setSampleTarget("bridge", sampleTask.getOnline() == 1);//指标评定
                setTopHint();//顶部提示
            }
        }
    }

    protected void setTopHint() {
        targetTipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Records needing no investigation skip the widget checks and are sent directly. Otherwise
     * checkWidgets either clears the send or leaves it to its dialog.
     */
    private void checkAndSubmit(boolean isSubmit) {
        boolean b = true;
        //提交时校验填报的数据是否合法
        if (!needsNoInvestigation()) {
            b = checkWidgets(isSubmit);
        }
        if (b) submitForm(isSubmit);
    }

    /**
     * Gathers warnings from all pages. If there are any, it shows them and returns false, so the
     * caller does not send. Confirming in the dialog then calls submitForm itself, and cancelling
     * jumps to the flagged widget.
     */
    private boolean checkWidgets(boolean isSubmit) {
        ArrayList<WidgetTipsBean> tipsList = new ArrayList<>();
        for (BridgeBaseFragment fragment : fragments) {
            List<WidgetTipsBean> subfragmentTipList = fragment.checkWidgetLegitimate();
            if (subfragmentTipList != null && subfragmentTipList.size() > 0) {
                tipsList.addAll(subfragmentTipList);
            }
        }
        if (tipsList.size() > 0) {//有不合法控件，提示是否确认继续提交
            WidgetLegitimateDialog dialog = WidgetLegitimateDialog.newInstent(BridgeTableActivity.this, tipsList);
            dialog.setListent(new WidgetLegitimateDialog.IWidgetLegitimateDialogListent() {
                @Override
                public void cancelClick(View view, WidgetTipsBean tipsBean) {
                    //滚动到不合法控件的位置
                    viewPager.setCurrentItem(tipsBean.getPage());
                    // tipsBean.getPage() is used as an index into fragments, so it must be a page
                    // position.
                    fragments.get(tipsBean.getPage()).scrollTo(tipsBean.getWidget());
                }

                @Override
                public void sureClick(View view, WidgetTipsBean tipsBean) {
                    submitForm(isSubmit);
                }
            });
            dialog.show(getSupportFragmentManager(), "");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sampleResultDialog != null)
            sampleResultDialog.onActivityResult(requestCode, resultCode, data);

        if (sampleResultDialog_QG != null)
            sampleResultDialog_QG.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
        fragments.get(2).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HouseUrlManager.resetIsCountryForm();
        compositeDisposable.clear();
    }

    @Override
    public void onBackPressed() {
        if (mFormState == 3) {
            super.onBackPressed();
        } else {
            DialogUtil.MessageBox(this, "提醒", "退出前，请确认当前信息是否保存。", (dialog, which) -> {
                super.onBackPressed();
            }, (dialog, which) -> {
            });
        }
    }

    /**
     * Reads the activity's fragments and tabTitles lists by position. getPageTitle falls back to
     * the default title only when there are no titles.
     */
    private class FormPagerAdapter extends FragmentPagerAdapter {
        FormPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (tabTitles == null || tabTitles.size() == 0) ? super.getPageTitle(position) : tabTitles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
