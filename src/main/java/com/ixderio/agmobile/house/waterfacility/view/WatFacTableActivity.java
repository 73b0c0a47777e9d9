/*
 * Hosts a two-page tabbed form for one water-supply facility record, with a basic-information page
 * and an on-site survey page, and drives the load, edit, save, complete, delete and sample-check
 * flows. Intent extras set the record id, building type, form state and sample mode, and
 * initArguments picks an online or offline repository before initView builds the pages. Once every
 * page reports ready through formReadly, the record is fetched (after the sample history in sample
 * mode), and bindData pushes values, photos and attachments into both fragments and refreshes the
 * bottom buttons. The shared fields mFormState, mStatus, canEdit and isSample decide which buttons
 * show. Each save, complete or delete gathers the fragments' FormRecord values before calling the
 * repository, and all subscriptions live in one CompositeDisposable that onDestroy clears.
 */
package com.ixderio.agmobile.house.waterfacility.view;

import android.annotation.SuppressLint;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.filepicker.utils.FileTypeUtils;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.sample.manager.SampleManager;
import com.ixderio.agmobile.house.sample.model.SampleResultHisBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.agmobile.house.sample.view.SampleResultDialog;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.OfflineUseDateRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.utils.CheckResultDialog;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacInfoBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFileModel;
import com.ixderio.agmobile.house.waterfacility.source.IWatFacRepository;
import com.ixderio.agmobile.house.waterfacility.source.WatFacOfflineRepository;
import com.ixderio.agmobile.house.waterfacility.source.WatFacRepository;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.form.FormFragment;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.util.DateFormatUtil;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.util.SystemUtil;
import com.ixderio.common.dict.LocalDictConfig;
import com.ixderio.common.offline.model.OfflineUseDateBean;
import com.ixderio.common.offline.model.OfflineUseDateDao;
import com.hjq.toast.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 供水设施调查信息表
 *
 */

public class WatFacTableActivity extends AppCompatActivity {

    /**
     * Pager holding the two form pages; validate jumps it to the first page that fails.
     */
    private ViewPager viewPager;
    /**
     * Built once in initView in a fixed order: index 0 is the basic-information fragment and index
     * 1 the on-site fragment. The adapter, the readiness count, validation and data binding all
     * iterate this list.
     */
    private ArrayList<WatFacBaseFragment> fragments;
    private WatFacPagerAdapter pagerAdapter;
    /**
     * Tab titles in the same order as fragments, read by the adapter's getPageTitle.
     */
    private ArrayList<String> pageTitles;

    //参数
    public static final String EXTRA_APPEAR_DETAIL_ID = "EXTRA_APPEAR_DETAIL_ID";
    /**
     * Survey-record id forwarded to getWatFacDetail together with mId; it is read only when
     * EXTRA_APPEAR_DETAIL_ID is present.
     */
    public static final String EXTRA_APPEAR_DCR_ID = "EXTRA_APPEAR_DCR_ID";
    //供水设施对象
    public static final String EXTRA_APPEAR_DETAIL = "EXTRA_APPEAR_DETAIL";
    //楼栋类型
    public static final String EXTRA_APPEAR_DETAIL_BUILDTYPE = "EXTRA_APPEAR_DETAIL_BUILDTYPE";
    public static final String EXTRA_APPEAR_ISSAMPLE = "EXTRA_APPEAR_ISSAMPLE";
    public static final String EXTRA_APPEAR_ISSAMPLECHECK = "EXTRA_APPEAR_ISSAMPLECHECK";
    /**
     * Initial form state read in initArguments; a missing extra means 1, and the value is
     * overridden to 1 when no detail id is given.
     */
    public static final String EXTRA_FORM_STATE = "EXTRA_FORM_STATE";

    /**
     * Caller's edit permission; defaults to true and may later be turned off by the role checks or
     * by the loaded record's sample status.
     */
    public static final String EXTRA_CANEDIT = "EXTRA_CANEDIT";

    //是否可编辑
    private boolean canEdit=true;

    /**
     * Result code set on finish after a successful delete and also after a successful save or
     * completion, so the caller sees the same code for both.
     */
    public static final int FACILITY_DELETE_RESULT=1024;

    //表单可见可编辑（2：编辑，3：只读）
    private int mFormState = 1;
    /**
     * Facility id; when it is empty, formReadly skips detail loading and sample history and treats
     * the form as new.
     */
    private String mId;
    //楼栋类型
    private int buildType;
    private String dcrId;
    /**
     * Facility preloaded from the intent; when present, loadData binds it directly instead of
     * fetching, and onDetailResult replaces it with the fetched bean.
     */
    private WatFacInfoBean watFacInfo;

    /**
     * Chosen once in initArguments: the offline repository when the app runs offline or the intent
     * asks for offline submission, the network one otherwise.
     */
    private IWatFacRepository mRepository;

    //离线保存，离线提交
    private boolean offlineSubmit = false;

    //抽样参数
    private boolean isSample;
    /**
     * Sample-task id, sent with every sample request and added to the submit params as
     * sampletaskid.
     */
    private String mSampTaskId;
    /**
     * Sample task bean whose xzqdm goes with every sample request; an empty string is sent when
     * the bean is absent.
     */
    private SampleTaskBean sampleTask;
    /**
     * getSampleHis requests the check result only when this value is not "2" and the user is a
     * surveyor.
     */
    private String samplePass;
    private int taskStatus;

    /**
     * Replaced by the sampled object's status in onSampleHisResult; in sample edit mode, save
     * shows only while this equals "2".
     */
    private String sampleStatus = "2";//抽样对象状态，控制保存按钮是否显示

    private Button btn_delete;
    private Button btn_submit;
    private Button btn_save;
    private Button editButton;
    private Button sampleButton;
    private Button sampleHisButton;
    /**
     * Bottom bar that wraps every action button; hiding it hides all of them at once.
     */
    private ViewGroup btn_container;

    //抽样的变更历史
    public Map<String, Object> mSampleChangeHis;
    /**
     * Filled by getSampleHis. The history button shows only when the list is non-empty, and more
     * than one entry lets the result dialog skip pictures.
     */
    public List<SampleResultHisBean> mSampleResultHisList = new ArrayList<>();
    /**
     * Kept as a field so onActivityResult can forward picker results to the dialog.
     */
    protected SampleResultDialog sampleResultDialog;
    /**
     * Owns every request subscription; onDestroy clears it so that late results are disposed
     * together with the screen.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Builds the launch intent. An empty id is left out, which makes initArguments treat the
     * screen as a new record and force form state 1; an empty dcrId is likewise omitted.
     */
    public static Intent getIntent(Context context, @Nullable String id, @Nullable String dcrId, int buildType, int formState, boolean canEdit) {
        Intent intent = new Intent(context, WatFacTableActivity.class);
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra(EXTRA_APPEAR_DETAIL_ID, id);
        }
        if (!TextUtils.isEmpty(dcrId)) {
            intent.putExtra(EXTRA_APPEAR_DCR_ID, dcrId);
        }
        intent.putExtra(EXTRA_APPEAR_DETAIL_BUILDTYPE, buildType);
        intent.putExtra(EXTRA_FORM_STATE, formState);
        intent.putExtra(EXTRA_CANEDIT, canEdit);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before initView because the view setup depends on the form state,
        // the edit flag and the sample flag.
        setContentView(R.layout.activity_appear_table);
        initArguments();
        initView();
        // Records offline use for module "4" after setup; the call does nothing unless the app
        // runs offline.
        saveOfflineDate("4");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusManager.getInstance().judgeAppStatus(this);
    }

    /**
     * Logs today's offline use for this user and module, then uploads the log; both steps run only
     * in offline mode.
     */
    public void saveOfflineDate(String module) {
        //记录离线使用时间（保存离线使用时间）
        if (HouseUrlManager.OFFLINE) {
            OfflineUseDateDao offlineUseDateDao = new OfflineUseDateDao();
            String nowDate = DateFormatUtil.getFormatYMD(System.currentTimeMillis());
            String userId = LoginManager.getInstance().getCurrentUser().getLoginName();
            // Work continues only when no entry flagged "1" exists for this user, date and module.
            if (offlineUseDateDao.queryByUserIdAndDate(userId, nowDate, module, "1") == null) {
                // A local entry is created only if no "0" entry exists either, so at most one
                // entry is stored per user, day and module.
                if (offlineUseDateDao.queryByUserIdAndDate(userId, nowDate, module, "0") == null) {
                    // Province, city and area code come from the current task detail and are
                    // stored together with the device's Android id.
                    TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
                    OfflineUseDateBean offlineUseDateBean = new OfflineUseDateBean(nowDate, userId, module, taskDetail.getProvince(),
                            taskDetail.getCity(), taskDetail.getXzqdm(), SystemUtil.getAndroidId(BaseApplication.getHouseApplicationContext()));
                    offlineUseDateDao.save(offlineUseDateBean);
                }
                //上传离线使用时间
                Disposable disposable = new OfflineUseDateRepository().uploadOfflineUseDate(userId);
                if (disposable != null) {
                    compositeDisposable.add(disposable);
                }
            }
        }
    }

    /**
     * Reads the intent extras into fields in a fixed priority: caller values first, then a missing
     * detail id resets the state to 1, then sample mode forces read-only state 3.
     */
    private void initArguments() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        canEdit = intent.getBooleanExtra(EXTRA_CANEDIT,true);
        mFormState = intent.getIntExtra(EXTRA_FORM_STATE, 1);
        if (intent.hasExtra(EXTRA_APPEAR_DETAIL_ID)) {
            mId = intent.getStringExtra(EXTRA_APPEAR_DETAIL_ID);
            dcrId = intent.getStringExtra(EXTRA_APPEAR_DCR_ID);
        } else {
            // No id means a new record, so any form state the caller passed is ignored.
            mFormState = 1;
        }
        // May be null; loadData then falls back to fetching the detail.
        watFacInfo = (WatFacInfoBean) intent.getSerializableExtra(EXTRA_APPEAR_DETAIL);
        buildType = intent.getIntExtra(WatFacTableActivity.EXTRA_APPEAR_DETAIL_BUILDTYPE, 1);
        offlineSubmit = intent.getBooleanExtra("EXTRA_IS_OFFLINE_SUBMIT", false);
        isSample = intent.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);

        if (isSample) {
            // Sample mode opens read-only; onSampleHisResult can lift the form to state 2 once a
            // sample result exists.
            mFormState = 3;
            mSampTaskId = getIntent().getStringExtra("EXTRA_TASKID");
            samplePass = getIntent().getStringExtra("EXTRA_SAMP_PASS");
            sampleTask = (SampleTaskBean) getIntent().getSerializableExtra("EXTRA_SAMP_LISTBEAN");
            taskStatus = getIntent().getIntExtra("EXTRA_TASK_STATUS", 0);
        }

        // Publishes the offline-submit flag globally before any form code runs.
        OfflineSubmitManager.getInstance().setOfflineSubmit(offlineSubmit);//设置离线提交的Flag

        if (HouseUrlManager.OFFLINE || offlineSubmit){
            mRepository = new WatFacOfflineRepository();
        }else {
            mRepository = new WatFacRepository();
        }
    }

    /**
     * Wires the title, the two form fragments, the pager, the tabs and the throttled buttons. The
     * role checks run before the fragments are created, so read-only roles build them in state 3.
     */
    @SuppressLint("CheckResult")
    private void initView() {
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        //底部按钮
        btn_container = (ViewGroup) findViewById(R.id.btn_container);
        btn_delete = findViewById(R.id.btn_delete);
        btn_submit = findViewById(R.id.btn_submit);
        btn_save = findViewById(R.id.btn_save);
        editButton = findViewById(R.id.btn_edit);
        sampleButton = findViewById(R.id.btn_sample);
        sampleHisButton = findViewById(R.id.btn_sample_his);

        // Admin, district, ordinary and water-facility examiner roles always view the form
        // read-only, whatever the intent asked.
        if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isOrdinary || UserConstant.isExamine_WaterFacility){
            canEdit = false;
            mFormState = 3;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("供水厂站调查信息");
        Bundle bundle = new Bundle();

        // Each fragment receives the sample flag through this bundle.
        bundle.putBoolean("EXTRA_TASK_ISSAMPLE", isSample);

        fragments = new ArrayList<>();
        fragments.add(FormCommonWatFacFragment.newInstance(mFormState,bundle));
        fragments.add(FormSiteWatFacFragment.newInstance(mFormState,bundle));

        pageTitles = new ArrayList<>();
        pageTitles.add("基本信息");
        pageTitles.add("现场调查信息");

        pagerAdapter = new WatFacPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, 2, so both pages stay alive while either one is shown.
        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(WatFacTableActivity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The tabs take their labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // Each button ignores further taps for two seconds after the first, so a double tap does
        // not start two requests.
        RxView.clicks(btn_delete).throttleFirst(2, TimeUnit.SECONDS).subscribe(this::onDeleteClick);
        RxView.clicks(btn_submit).throttleFirst(2, TimeUnit.SECONDS).subscribe(this::onSubmitClick);
        RxView.clicks(btn_save).throttleFirst(2, TimeUnit.SECONDS).subscribe(this::onSaveClick);
        RxView.clicks(editButton).throttleFirst(2, TimeUnit.SECONDS).subscribe(this::onEditClick);
        RxView.clicks(sampleButton).throttleFirst(2, TimeUnit.SECONDS).subscribe(this::onSampleClick);

        // New records set their buttons here; existing records wait for bindData, which knows the
        // record status.
        if (StringUtil.isNull(mId)){
            updateButtons(mFormState);
        }

        startLoading();
    }

    private void onDeleteClick(Object obj) throws Exception {
        delete();
    }

    private void onSubmitClick(Object obj) throws Exception {
        // Submit means complete: validation runs and the repository receives isComplete true.
        submitForm(true);
    }

    private void onSaveClick(Object obj) throws Exception {
        // Save skips validation and sends isComplete false.
        submitForm(false);
    }

    private void onEditClick(Object obj) throws Exception {
        // Switches to edit state; updateButtons with 2 also tells each fragment to re-enable
        // editing.
        mFormState = 2;
        updateButtons(2);
    }

    private void onSampleClick(Object obj) throws Exception {
        loadSampleObject();
    }

    /**
     * Survey status of the last bound bean, -1 until bindData runs. The value 2 changes the submit
     * label and the save and complete confirmations.
     */
    private int mStatus = -1;

    /**
     * Sets bottom-button visibility and labels for a form state: 3 is read-only, 2 is editing and
     * any other value gets the new-record layout. Sample mode, user roles and mStatus refine each
     * case, and fragments are re-enabled only in state 2.
     */
    private void updateButtons(int formState) {
        btn_container.setVisibility(View.VISIBLE);
        if (formState == 3) {
            // In read-only state the bar stays only when editing is allowed or in sample mode;
            // otherwise it is hidden.
            if (canEdit || isSample) {
                if (isSample) {
                    btn_container.setVisibility(View.VISIBLE);
                    //抽样不能修改
                    editButton.setVisibility(View.GONE);
                    btn_delete.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                    btn_save.setVisibility(View.GONE);
                    //核查员才有按钮，其他人不显示
                    if (UserConstant.isCheck) {
                        sampleButton.setVisibility(View.VISIBLE);
                    } else {
                        sampleButton.setVisibility(View.GONE);
                    }
                } else if (canEdit) {
                    // Read-only but editable: only the edit button is offered.
                    editButton.setVisibility(View.VISIBLE);
                    btn_delete.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                    btn_save.setVisibility(View.GONE);
                }
            } else {
                //不可编辑，不显示按钮
                btn_container.setVisibility(View.GONE);
            }
        } else if (formState == 2) {
            btn_container.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            btn_delete.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);

            //抽样变化
            if (isSample) {//抽样
                btn_delete.setVisibility(View.GONE);
                //核查员才有按钮，其他人不显示
                if(UserConstant.isCheck){
                    sampleButton.setVisibility(View.VISIBLE);
                }else{
                    sampleButton.setVisibility(View.GONE);
                }
                // Sample editing shows save only while sampleStatus equals "2".
                btn_save.setVisibility(StringUtil.isTwoStringEqual(sampleStatus,"2") ? View.VISIBLE : View.GONE);

                btn_submit.setText("提交");

            } else {//普通
                //质检员不能提交
                btn_submit.setVisibility(UserConstant.isQC ? View.GONE : View.VISIBLE);
                btn_save.setText(UserConstant.isQC ? "提交" : "保存");
                // When the record status is 2, submit is shown again, labeled complete for
                // surveyors and submit for QC users, and QC users lose the save button.
                if(mStatus == 2){
                    if(UserConstant.isQC){
                        btn_save.setVisibility(View.GONE);
                    }
                    btn_submit.setText(UserConstant.isQC ? "提交" : "完成");
                    btn_submit.setVisibility(View.VISIBLE);
                }
            }

            //设置Fragment状态
            for (WatFacBaseFragment fragment : fragments) {
                // Fragments are switched to editable only in state 2; the other states leave them
                // as they were created.
                fragment.reEdit(true);
            }
        } else {

            btn_container.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);

            //抽样变化
            if (isSample) {//抽样
                btn_delete.setVisibility(View.GONE);
                //核查员才有按钮，其他人不显示
                if(UserConstant.isCheck){
                    sampleButton.setVisibility(View.VISIBLE);
                }else{
                    sampleButton.setVisibility(View.GONE);
                }
                btn_submit.setText("提交");
            }else{//普通
                // The new-record layout follows the same status-2 rule as the edit state.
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

        // The history button shows only in sample mode with at least one history entry; its click
        // listener is reattached on each call.
        if (isSample && mSampleResultHisList != null && !mSampleResultHisList.isEmpty()){
            sampleHisButton.setVisibility(View.VISIBLE);
            sampleHisButton.setOnClickListener(this::onSampleHisClick);
        }else {
            sampleHisButton.setVisibility(View.GONE);
        }

        // Country-level forms never offer delete, whichever branch ran above.
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            btn_delete.setVisibility(View.GONE);
        }

    }

    private void onSampleHisClick(View view) {
        CheckResultDialog.showTipDialog(this, mSampleResultHisList);
    }

    /**
     * 获取抽样
     */
    @SuppressLint("CheckResult")
    private void loadSampleObject() {
        // Fetches the check result for this object and task, using the area code or an empty
        // string, and opens the result dialog on the main thread.
        ISampleTaskRepository repository = new SampleTaskRepository();
        // Both the success handler and the error handler dismiss this progress dialog.
        ProgressDialogUtil.showProgressDialog(HouseApplication.getHouseApplicationContext(), false);
        Disposable disposable = repository.getSampleObjectResult(mId, mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> showSampleResult(repository, apiResult),
                        throwable -> onSampleLoadError(throwable));

        compositeDisposable.add(disposable);
    }

    /**
     * Builds the check-result dialog from the fetched object. It prefills the dialog, decides
     * whether pictures are required, and enables conclusion submission only when SampleUtils
     * allows editing.
     */
    private void showSampleResult(ISampleTaskRepository repository, ApiResult<SampleTaskObjectBean> apiResult) throws Exception {
        ProgressDialogUtil.dismissAll();
        if (apiResult != null && apiResult.isSuccess()) {
            sampleResultDialog = new SampleResultDialog().setObjecType(LocalDictConfig.getWatResultType());
            SampleTaskObjectBean bean = apiResult.getData();
            // A checker does not see the earlier result prefilled when its pass value is "4".
            if (bean != null && !(StringUtil.isTwoStringEqual("4", bean.getpPass()) && UserConstant.isCheck)){
                sampleResultDialog.setSampleTaskObjectBean(bean);
            }
            if (bean != null){
                // && binds before ||, so pictures are waived when status and pass are both "4", or
                // when more than one history entry exists. For example, status "4", pass "3" and
                // two history entries give true.
                boolean notNeedPic =  StringUtil.isTwoStringEqual(bean.getStatus(),"4") && StringUtil.isTwoStringEqual(bean.getpPass(),"4") || mSampleResultHisList.size() > 1;
                sampleResultDialog.setNoNeedPic(notNeedPic);
            }
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            sampleResultDialog.setFragmentManager(supportFragmentManager);
            //不能修改提示
            if (!SampleUtils.checkSmapCanEdit(sampleTask, bean)){
                sampleResultDialog.setEnable(false);
            }else {
                sampleResultDialog.setSampleResultListent((sampleResult, note, accountName, accountId, sampleChangeHis) -> submitConclusion(repository, sampleResult, note, accountName, accountId, sampleChangeHis));
            }
            sampleResultDialog.showDialog();
            sampleResultDialog.setWaterMark(false);
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
        }
    }

    /**
     * Sends the chosen conclusion, note, account and changed files for this object and task, and
     * handles the reply on the main thread.
     */
    private void submitConclusion(ISampleTaskRepository repository, String sampleResult, String note, String accountName, String accountId, Map<String, List<? extends FileBean>> sampleChangeHis) {
        Disposable disposable = repository.changeInspectDetailConclusion(mId, mSampTaskId, sampleResult, note,
                accountName, accountId, sampleChangeHis, sampleTask == null ? "" : sampleTask.getXzqdm())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> onConclusionResult(apiResult),
                        WatFacTableActivity::onConclusionError);
        compositeDisposable.add(disposable);
    }

    /**
     * On success, marks the object as checked, posts a refresh for sample lists, returns result
     * code 1 and closes the screen; otherwise shows the server message in a toast.
     */
    private void onConclusionResult(ApiResult apiResult) throws Exception{
        if (apiResult != null && apiResult.isSuccess()) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论成功");
            SampleManager.getInstent().addCheck(mId);
            EventBus.getDefault().post(new RefreshListEven(ObjectType.SAMPLE));
            setResult(1);
            finish();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
        }
    }

    /**
     * Static because it uses no instance state; it only logs and shows a toast, and the screen
     * stays open.
     */
    private static void onConclusionError(Throwable throwable) throws Exception{
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败");
    }

    private static void onSampleLoadError(Throwable throwable) throws Exception{
        ProgressDialogUtil.dismissAll();
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    /**
     * Asks for confirmation; only the positive button starts the delete.
     */
    private void delete() {
        DialogUtil.MessageBox(this, "提醒", "是否确定要删除该设施信息？", this::onDeleteConfirmed, WatFacTableActivity::onDeleteCancelled);
    }

    private static void onDeleteCancelled(DialogInterface dialogInterface, int i) {
    }

    /**
     * Gathers all form values from the FormFragment pages; later pages overwrite earlier ones on
     * duplicate keys.
     */
    private void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        ProgressDialogUtil.showProgressDialog(this, "正在删除", false);
        HashMap<String, String> params = new HashMap<>();
        for (Fragment fragment : fragments) {
            if (fragment instanceof FormFragment) {
                FormRecord formRecord = ((FormFragment) fragment).generateFormRecord();
                params.putAll(formRecord.getValues());
            }
        }
        Observable<ApiResult<String>> observable;
        // An offline delete passes the whole value map, an online delete passes only mId.
        if (HouseUrlManager.OFFLINE){
            observable = mRepository.deleteWatFacInfo(params);
        }else {
            observable = mRepository.deleteWatFacInfo(mId);
        }
        Disposable disposable = observable
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeleteResult,
                        this::onDeleteError);

        compositeDisposable.add(disposable);
    }

    /**
     * Success returns FACILITY_DELETE_RESULT and closes the screen; failure keeps it open.
     */
    private void onDeleteResult(ApiResult apiResult) throws Exception{
        ProgressDialogUtil.dismissAll();
        if (apiResult != null && apiResult.isSuccess()) {
            ToastUtil.shortToast(this, "删除成功");
            setResult(FACILITY_DELETE_RESULT);
            finish();
        } else {
            ToastUtil.shortToast(this, "删除失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
        }
    }

    private void onDeleteError(Throwable throwable)throws Exception{
        ProgressDialogUtil.dismissAll();
        throwable.printStackTrace();
        ToastUtil.shortToast(this, "删除失败");
    }

    /**
     * Validates when completing, then asks for confirmation when the action changes the survey
     * status of a non-sample record; otherwise it submits at once.
     */
    private void submitForm(boolean isComplete) {
        if (!validate(isComplete)) {
            return;
        }
        // Saving a record whose status is 2 warns that the status will return to in-progress.
        if (!isComplete && mStatus == 2 && !isSample){
            DialogUtil.MessageBox(this, "提示", "保存后，调查状态会调整为调查中，请确认是否继续。",
                    (dialogInterface, i) -> onSaveConfirmed(isComplete, dialogInterface, i), WatFacTableActivity::onSaveCancelled);
        }else if (isComplete && mStatus != 2 && !isSample){
            // Completing a record not yet at status 2 warns that it will move to surveyed; sample
            // records and all other cases go straight to doSubmit.
            DialogUtil.MessageBox(this, "提示", "完成后，调查状态会调整为已调查，请确认是否继续。",
                    (dialogInterface, i) -> onCompleteConfirmed(isComplete, dialogInterface, i), WatFacTableActivity::onCompleteCancelled);
        }else {
            doSubmit(isComplete);
        }
    }

    private static void onCompleteCancelled(DialogInterface dialogInterface, int i) {
    }

    private void onCompleteConfirmed(boolean isComplete, DialogInterface dialogInterface, int i) {
        doSubmit(isComplete);
    }

    private static void onSaveCancelled(DialogInterface dialogInterface, int i) {
    }

    private void onSaveConfirmed(boolean isComplete, DialogInterface dialogInterface, int i) {
        doSubmit(isComplete);
    }

    /**
     * 表单是否有效
     */
    private boolean validate(boolean isComplete) {
        // Only completion checks completeness; a plain save is always valid. The pager jumps to
        // the first failing page, for example page 1 when page 0 passes and page 1 fails.
        if (isComplete) {
            //验证各表单是否完整
            for (int i = 0; i < fragments.size(); i++) {
                if (!(fragments.get(i).validate(isComplete))) {
                    viewPager.setCurrentItem(i);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Collects values, files and photo ids to delete from the pages and rejects oversized files.
     * It then submits through the repository with the sample flag, the building type and the
     * completion flag.
     */
    @SuppressLint("CheckResult")
    private void doSubmit(boolean isComplete) {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, List<? extends FileBean>> files = new HashMap<>();
        List<String> deletePicList = new ArrayList<>();
        for (Fragment fragment : fragments) {
            if (fragment instanceof FormFragment) {
                FormRecord formRecord = ((FormFragment) fragment).generateFormRecord();
                params.putAll(formRecord.getValues());
                files.putAll(formRecord.getFiles());
            }
            // Only the on-site page contributes photo ids for deletion.
            if (fragment instanceof FormSiteWatFacFragment){
                deletePicList.addAll(((FormSiteWatFacFragment) fragment).getAllPhotoIds());
            }
        }

        //附件文件
        boolean mIsFileSized = true;
        for (Map.Entry<String, List<? extends FileBean>> entry : files.entrySet()){
            for (FileBean fileBean : entry.getValue()){
                // A null path becomes an empty path so that a File can still be built.
                File file = new File(fileBean.getPath() == null ? "" : fileBean.getPath());
                long fileSize = FileUtils.getFileSize(file);
                // The size is converted to kilobytes by dividing by 1024, and anything above 1000
                // KB is rejected. For example, 1,100,000 bytes is about 1074 KB and fails, while
                // 1,024,000 bytes is exactly 1000 KB and passes.
                double fileSizeKB = fileSize / 1024.0;
                if (fileSizeKB > 1000){
                    ToastUtils.show("文件名为“" + file.getName() + "”的图片过大,请重新选择图片");
                    mIsFileSized = false;
                    // break leaves only the current list, so other file lists are still checked
                    // and may also show a toast; any failure cancels the whole submit.
                    break;
                }
            }
        }
        if (!mIsFileSized){
            return;
        }

        String deletePicId = "";

        // Joins the ids with commas and no trailing comma, so [a, b, c] becomes "a,b,c".
        if (deletePicList.size() > 0){
            StringBuilder stringBuilder = new StringBuilder();
            for (int i=0;i<deletePicList.size();i++){
                stringBuilder.append(deletePicList.get(i));
                if (i != deletePicList.size() - 1){
                    stringBuilder.append(",");
                }
            }
            deletePicId = stringBuilder.toString();
        }

        // The deletePhotoId key is sent only when there is something to delete.
        if (!TextUtils.isEmpty(deletePicId)){
            params.put("deletePhotoId",deletePicId);
        }

        // Shown after the size check, so a rejected file never leaves a progress dialog open.
        ProgressDialogUtil.showProgressDialog(this, "请稍候", false);
        if (isSample) {
            //抽样id
            params.put("sampletaskid", mSampTaskId);
        }

        Disposable disposable = mRepository.submitWatFacInfo(params, files, isSample, buildType, isComplete, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> onSubmitResult(isComplete, apiResult),
                        throwable -> onSubmitError(isComplete, throwable));
        compositeDisposable.add(disposable);
    }

    /**
     * A successful save or completion closes the screen with FACILITY_DELETE_RESULT; the toast
     * says completed or saved depending on isComplete.
     */
    private void onSubmitResult(boolean isComplete, ApiResult apiResult) throws Exception {
        ProgressDialogUtil.dismissAll();
        if (apiResult != null && apiResult.isSuccess()) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), isComplete ? "调查完成" : "保存成功");
            setResult(FACILITY_DELETE_RESULT);
            finish();
        } else {
            ToastUtil.shortToast(this, (isComplete ? "调查失败:" : "保存失败:") + (apiResult == null ? "请重试" : apiResult.getMessage()));
        }
    }

    /**
     * The error path keeps the screen open so the user can try again.
     */
    private void onSubmitError(boolean isComplete, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ProgressDialogUtil.dismissAll();
        ToastUtil.shortToast(this, isComplete ? "调查失败" : "保存失败");
    }

    //判断是否添加View完成
    private int readyCount = 1;
    /**
     * Guards formReadly so that the fill runs only once, even if pages report ready again.
     */
    private boolean formReadyDone = false;

    /**
     * 表单准备就绪
     */
    @SuppressLint("CheckResult")
    public void formReadly() {
        //当添加完最后一个表单时，重新填充表单
        if (readyCount < fragments.size()) {
            // Each early call counts one ready page. readyCount starts at 1, so with two pages the
            // first call raises it to 2 and returns, and the second call passes the check.
            readyCount++;
            return;
        }
        //只填充一次
        if (formReadyDone) {
            return;
        }
        formReadyDone = true;

        //设置表单楼栋类型
        for (WatFacBaseFragment fragment : fragments) {
            // The building type is pushed to every page before any data is bound.
            fragment.setFormType(buildType);
        }

        //填充表单
        if (!TextUtils.isEmpty(mId)) {
            //如果带着抽样任务进来，获取调查信息
            if (isSample) {
                // Sample mode loads the history first; its handlers run loadData whether the
                // history request succeeds or fails.
                getSampleHis();
            } else {
                loadData();
            }
        } else {
            //新增表单
            dismissLoading();
        }
    }


    /**
     * Chains three requests in order: result history, then change history, then the object's check
     * result. Each step stores its data in fields before the next request is issued.
     */
    public void getSampleHis() {
        ISampleTaskRepository sampleRepository = new SampleTaskRepository();
        Disposable disposable = sampleRepository.getSampleResultHis(ObjectType.WATFACILITY, mId, mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm())
                .flatMap(new Function<ApiResult<List<SampleResultHisBean>>, ObservableSource<ApiResult<Map<String, Object>>>>() {
                    @Override
                    @SuppressLint("CheckResult")
                    public ObservableSource<ApiResult<Map<String, Object>>> apply(@NonNull ApiResult<List<SampleResultHisBean>> result) throws Exception {
                        if (result.getData() != null) {
                            // A null data list keeps the previous list instead of clearing it.
                            mSampleResultHisList = result.getData();
                        }
                        //获取变更历史
                        return sampleRepository.getSampleChangeHis(mId, mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm());
                    }
                }).flatMap(new Function<ApiResult<Map<String, Object>>, ObservableSource<ApiResult<SampleTaskObjectBean>>>() {
                    @Override
                    public ObservableSource<ApiResult<SampleTaskObjectBean>> apply(ApiResult<Map<String, Object>> result) throws Exception {
                        if (result.getData() != null) {
                            mSampleChangeHis = result.getData();
                        }
                        //获取核查信息
                        if (!StringUtil.isTwoStringEqual("2", samplePass) && UserConstant.isSurvey) {
                            return sampleRepository.getSampleObjectResult(mId, mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm());
                        } else {
                            ApiResult<SampleTaskObjectBean> apiResult = new ApiResult<SampleTaskObjectBean>();
                            apiResult.setCode(666);
                            return Observable.just(apiResult);
                        }
                    }
                })
                .subscribe(apiResult -> onSampleHisResult(apiResult),
                        throwable ->onSampleHisError(throwable));
        compositeDisposable.add(disposable);
    }
    /**
     * Enters edit state 2 only when the pass value contains 2, 3 or 4, and adopts the object
     * status for the save-button rule.
     */
    private void onSampleHisResult(ApiResult apiResult) throws Exception{
        if (apiResult != null && apiResult.isSuccess()) {
            SampleTaskObjectBean sampleTaskObjectBean = (SampleTaskObjectBean) apiResult.getData();
            String objectStatus = sampleTaskObjectBean.getStatus();
            String sampleResult = sampleTaskObjectBean.getpPass();
            // Uses contains, so any pass value containing one of those digits counts, for example
            // "3" or "23".
            boolean haveSampleResult = StringUtil.isNotNull(sampleResult) && (sampleResult.contains("2") || sampleResult.contains("3") || sampleResult.contains("4"));
            if (haveSampleResult) {
                sampleStatus = objectStatus;
                mFormState = 2;
                updateButtons(mFormState);
            }
        } else if(apiResult == null || apiResult.getCode() != 666){  //666：未请求核查信息时本地构造的结果
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
        }
        // Detail loading always follows, on success or on failure.
        loadData();
    }

    private void onSampleHisError(Throwable throwable) throws Exception{
        // Loads the detail before reporting, so an error in the history chain still shows the
        // form.
        loadData();
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    /**
     * Uses the bean preloaded from the intent when one was given; otherwise fetches it.
     */
    private void loadData() {
        if (watFacInfo == null) {
            loadDetail();
        } else {
            bindData(watFacInfo);
        }
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        Disposable disposable = mRepository.getWatFacDetail(mId, dcrId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> onDetailResult(apiResult),
                        throwable -> onDetailError(throwable));
        compositeDisposable.add(disposable);
    }

    /**
     * Stores the fetched bean, may downgrade the form to read-only, binds the bean, and always
     * dismisses loading.
     */
    private void onDetailResult(ApiResult apiResult) throws Exception {
        if (apiResult != null && apiResult.isSuccess()) {
            WatFacInfoBean watFacInfoBean = (WatFacInfoBean) apiResult.getData();
            if (watFacInfoBean != null) {
                watFacInfo = watFacInfoBean;
                //对象抽样状态
                Integer sampStatus = watFacInfo.getSamp();
                // By precedence this reads as (not sample and samp equals 1 and sample records not
                // editable) or offline submit, so under offline submission a fetched record always
                // becomes read-only.
                if (!isSample && sampStatus != null && 1 == sampStatus && !HouseUrlManager.SAMP_CAN_EDIT || offlineSubmit) {
                    //不可编辑
                    mFormState = 3;
                    canEdit = false;
                }
                bindData(watFacInfo);
            } else {
                ToastUtil.shortToast(this, "获取供水设施详情失败");
            }
        } else {
            if (apiResult != null && apiResult.getMessage() != null) {
                ToastUtil.shortToast(this, "获取供水设施详情失败:" + apiResult.getMessage());
            } else {
                ToastUtil.shortToast(this, "获取供水设施详情失败");
            }
        }
        dismissLoading();
    }

    private void onDetailError(Throwable throwable)throws Exception {
        throwable.printStackTrace();
        ToastUtil.shortToast(this, "获取供水设施详情失败");
        dismissLoading();
    }

    /**
     * Flattens the bean into a field map and converts the photo and attachment models into
     * FileBean lists. It then hands them to the pages along with any change history.
     */
    private void bindData(WatFacInfoBean watFacInfoBean) {
        LinkedHashMap<String, Object> vLinkedHashMap = MapUtil.objectToMap(watFacInfoBean);
        List<WatFileModel> photos = watFacInfoBean.getFileList();
        List<WatFileModel> fileList = watFacInfoBean.getAttatchList();
        ArrayList<FileBean> photoList = new ArrayList<>();

        // The status is set before updateButtons so that the status-2 rules see the loaded value.
        mStatus = watFacInfoBean.getStatus();
        updateButtons(mFormState);

        if (!ListUtil.isEmpty(photos)) {
            for (WatFileModel houseFileModel : photos) {
                FileBean f = new FileBean();
                f.setId(houseFileModel.getFileId());
                // Online photos use the remote path through GlideTokenImageLoader. Offline photos
                // are marked as uploaded and use the local file if it exists, else the thumbnail
                // path.
                if (!HouseUrlManager.OFFLINE && !offlineSubmit){
                    String remoteImgUrl = houseFileModel.getFilePath();
                    f.setPath(GlideTokenImageLoader.getImgUrl(remoteImgUrl));
                }else {
                    String imgPath = houseFileModel.getFilePath();
                    f.setUploaded(true);
                    if (imgPath != null && new File(imgPath).exists()) {
                        f.setPath(imgPath);
                    } else {
                        f.setThumbPath(houseFileModel.getThumbFilePath());
                    }
                }
                photoList.add(f);
            }
        }

        ArrayList<FileBean> returnFileList = new ArrayList<>();

        if (!ListUtil.isEmpty(fileList)) {
            for (WatFileModel houseFileModel : fileList) {
                FileBean f = new FileBean();
                // The display name joins name and extension, so report and pdf give report.pdf;
                // the extension also serves as the mime type and picks the icon.
                f.setName(houseFileModel.getFileName()+"."+houseFileModel.getExtension());
                f.setMimeType(houseFileModel.getExtension());
                f.setIcon(FileTypeUtils.getFileTypeBySuffix(f.getMimeType()).getIcon());
                f.setUploaded(true);
                f.setId(houseFileModel.getFileId());
                // Attachments always use the URL from GlideTokenImageLoader, online or offline.
                f.setPath(GlideTokenImageLoader.getImgUrl(houseFileModel.getFilePath()));
                returnFileList.add(f);
            }
        }

        // Every page gets the full map; photos go to the on-site page and attachments to the basic
        // page.
        for (WatFacBaseFragment fragment : fragments) {
            fragment.setData(vLinkedHashMap);
            if (fragment instanceof FormSiteWatFacFragment){
                fragment.setPic(photoList);
            }
            if (fragment instanceof FormCommonWatFacFragment){
                fragment.setPic(returnFileList);
            }
            //显示历史变更
            if (mSampleChangeHis != null && mSampleChangeHis.size() > 0) {
                // Change history is shown on each page only when it has entries.
                fragment.showChangeHis(mSampleChangeHis);
            }
        }

    }

    public void dismissLoading(){

    }

    public void startLoading(){

    }


    /**
     * Serves the prebuilt fragments by index; the count and titles come from the activity's lists.
     */
    private class WatFacPagerAdapter extends FragmentPagerAdapter {

        WatFacPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to the default title when no titles are set.
            if (pageTitles == null || pageTitles.size() == 0) {
                return super.getPageTitle(position);
            }
            return pageTitles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The open sample dialog sees the result first, then the framework, then every page.
        if (sampleResultDialog != null){
            sampleResultDialog.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        //将onActivityResult分发给Fragment
        for (WatFacBaseFragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared country-form flag when the screen is destroyed.
        HouseUrlManager.resetIsCountryForm();
        // Disposes pending requests so that no handler runs after destruction.
        compositeDisposable.clear();
    }

    @Override
    public void onBackPressed() {
        // Read-only screens close directly; any editable state asks the user to confirm leaving
        // without saving.
        if (mFormState == 3) {
            super.onBackPressed();
        } else {
            DialogUtil.MessageBox(this, "提醒", "退出前，请确认当前信息是否保存。", this::onBackConfirmed, WatFacTableActivity::onBackCancelled);
        }
    }

    private static void onBackCancelled(DialogInterface dialogInterface, int i) {
    }

    private void onBackConfirmed(DialogInterface dialogInterface, int i) {
        // Calls the framework's back handling directly, bypassing this override's dialog.
        WatFacTableActivity.super.onBackPressed();
    }
}
