/*
 * Shows one water supply facility survey record across three tabbed fragments (management info,
 * monomer list, technical indicators) and lets the user create, edit, save, complete or delete it,
 * or, in sample-check mode, submit a verification conclusion. onCreate reads the launch extras,
 * picks an offline or online repository, builds the fragments and shows a progress dialog. Once
 * formReadly has been called twice, it fills defaults for a new record, or loads sample history
 * (in sample mode) and then the detail, and binds it into the fragments. Throttled button clicks
 * run validation, a legitimacy check, form collection and a repository call, and successful
 * results finish the activity with a result code and post EventBus refreshes. mFormState, canEdit,
 * isSample and mStatus are shared by all of these steps and decide which buttons updateButtons
 * shows, and every request is held in compositeDisposable, which is cleared in onDestroy.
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
import android.widget.LinearLayout;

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
import com.ixderio.agmobile.house.road.moudle.MapAddRoadFacilityReCallEvent;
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
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.OfflineUseDateRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.utils.CheckResultDialog;
import com.ixderio.agmobile.house.waterfacility.moudle.RefreshMonomerListEven;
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
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.DateFormatUtil;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.util.SystemUtil;
import com.ixderio.common.common.view.WidgetLegitimateDialog;
import com.ixderio.common.dict.LocalDictConfig;
import com.ixderio.common.offline.model.OfflineUseDateBean;
import com.ixderio.common.offline.model.OfflineUseDateDao;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 供水设施单位详情
 */
public class QG_WatFacTableActivity extends AppCompatActivity implements QG_FormCommonWatFacFragment.OnTypeChangeListener {
    /**
     * Result code set after a successful delete and also after a successful save or complete in
     * onSubmitResult, so a caller cannot tell the two apart from the code alone.
     */
    public static final int FACILITY_DELETE_RESULT = 1024;
    public static final String EXTRA_APPEAR_DETAIL_ID = "EXTRA_APPEAR_DETAIL_ID";
    public static final String EXTRA_APPEAR_DCR_ID = "EXTRA_APPEAR_DCR_ID";
    public static final String EXTRA_APPEAR_DETAIL_BUILDTYPE = "EXTRA_APPEAR_DETAIL_BUILDTYPE";
    public static final String EXTRA_FORM_STATE = "EXTRA_FORM_STATE";
    /**
     * When this extra holds a serialized WatFacInfoBean, loadData binds it directly and skips the
     * detail request. getIntent never sets it, so a caller must add it to the intent itself.
     */
    public static final String EXTRA_APPEAR_DETAIL = "EXTRA_APPEAR_DETAIL";
    /**
     * Form mode: 1 when no record id was passed, 2 editable, 3 read-only. It is changed by
     * initArguments, the role checks in initView, onEditClick, onSampleHisLoaded and
     * onDetailLoaded, and any value other than 3 makes onBackPressed ask before leaving.
     */
    private int mFormState = 1;
    /**
     * When false while in mode 3 and not in sample mode, updateButtons hides the whole button bar.
     * It is cleared for some roles and for records that onDetailLoaded marks as disabled.
     */
    private boolean canEdit = true;

    /**
     * Record number. An empty value means a new record: formReadly then fills default data instead
     * of loading. It is handed to the fragments under "bh".
     */
    private String mId;
    /**
     * Passed together with mId to getWatFacDetail when the detail is fetched from the repository.
     */
    private String dcrId;
    /**
     * Facility category. It is handed to the fragments as "sslb", to setFormType, to the default
     * data and to submitWatFacInfo.
     */
    private int buildType;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Fixed order: index 0 management form, 1 monomer list, 2 site form. validate and
     * checkLegitimate use these indexes to jump to the failing page, and onPageSelected treats
     * index 1 as the monomer page.
     */
    private List<Fragment> fragments;
    private ArrayList<String> pageTitles;
    private ViewGroup btn_container;
    private Button btn_delete;
    private Button btn_submit;
    private Button btn_save;
    private WatFacPagerAdapter pagerAdapter;
    /**
     * Chosen once in initArguments and used for every load, submit and delete, so offline records
     * keep going through the offline repository for the activity's whole life.
     */
    private IWatFacRepository mRepository;
    private WatFacInfoBean watFacInfo;
    /**
     * Also kept outside the list so checkAndSubmit can ask it whether any monomer exists and
     * bindData can pass it the record status.
     */
    private QG_MonomerListFragment monomerFragment;
    private LinearLayout targetTipLayout;

    //是否离线提交
    private boolean offlineSubmit = false;
    /**
     * Only non-empty ids are put, so initArguments' hasExtra check treats a missing id as a new
     * record and forces mode 1 whatever formState says. The offline-submit and sample extras that
     * initArguments reads are not set here, so callers that need them must add them to the
     * returned intent.
     */
    public static Intent getIntent(Context context, @Nullable String mId, @Nullable String dcrId, int buildType, int formState, boolean canEdit) {
        Intent intent = new Intent(context, QG_WatFacTableActivity.class);
        if (!TextUtils.isEmpty(mId)) {
            intent.putExtra(EXTRA_APPEAR_DETAIL_ID, mId);
        }

        if (!TextUtils.isEmpty(dcrId)) {
            intent.putExtra(EXTRA_APPEAR_DCR_ID, dcrId);
        }

        intent.putExtra(EXTRA_APPEAR_DETAIL_BUILDTYPE, buildType);

        intent.putExtra(EXTRA_FORM_STATE, formState);

        intent.putExtra("EXTRA_CANEDIT", canEdit);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appear_table);
        initArguments();
        initView();
        // Logs today's offline usage under the type code "4" for the current user.
        saveOfflineDate("4");
    }

    /**
     * 记录离线使用日期
     * @param type
     */
    public void saveOfflineDate(String type) {
        // Only runs in global offline mode. It first looks for a row for this user, day and type
        // flagged "1", and if one exists nothing more happens. Otherwise it looks for a "0" row,
        // creates and saves one if there is none, and then starts an upload of that user's usage
        // rows. For example, the first open of the day finds neither row, saves a new one and
        // uploads.
        if (HouseUrlManager.OFFLINE) {
            //离线记录使用日期
            OfflineUseDateDao dao = new OfflineUseDateDao();
            String date = DateFormatUtil.getFormatYMD(System.currentTimeMillis());
            String userId = LoginManager.getInstance().getCurrentUser().getLoginName();
            OfflineUseDateBean bean = dao.queryByUserIdAndDate(userId, date, type, "1");
            if (bean == null) {
                bean = dao.queryByUserIdAndDate(userId, date, type, "0");
                if (bean == null) {
                    TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
                    // Region fields come from the current task detail in MyTaskManager, so a task
                    // must already be selected before this screen opens in offline mode.
                    bean = new OfflineUseDateBean(date, userId, type, taskDetail.getProvince(), taskDetail.getCity(), taskDetail.getXzqdm(), SystemUtil.getAndroidId(BaseApplication.getHouseApplicationContext()));
                    dao.save(bean);
                }
                OfflineUseDateRepository repository = new OfflineUseDateRepository();
                // compositeDisposable is a field initialized at construction, so it already exists
                // here even though onCreate runs this before initView.
                Disposable disposable = repository.uploadOfflineUseDate(userId);
                if (disposable != null) {
                    compositeDisposable.add(disposable);
                }
            }
        }
    }

    private void initArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            // The key "EXTRA_CANEDIT" is the same literal that getIntent writes, and it defaults
            // to editable when absent.
            canEdit = intent.getBooleanExtra("EXTRA_CANEDIT", true);
            mFormState = intent.getIntExtra(EXTRA_FORM_STATE, 1);
            if (intent.hasExtra(EXTRA_APPEAR_DETAIL_ID)) {
                mId = intent.getStringExtra(EXTRA_APPEAR_DETAIL_ID);
                dcrId = intent.getStringExtra(EXTRA_APPEAR_DCR_ID);
            } else {
                // With no record id the activity always starts as a new form, overriding
                // EXTRA_FORM_STATE.
                mFormState = 1;
            }
            watFacInfo = (WatFacInfoBean) intent.getSerializableExtra(EXTRA_APPEAR_DETAIL);
            buildType = intent.getIntExtra(EXTRA_APPEAR_DETAIL_BUILDTYPE, 1);

            offlineSubmit = intent.getBooleanExtra("EXTRA_IS_OFFLINE_SUBMIT", false);

            isSample = intent.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
            // Sample mode starts read-only (mode 3) whatever the other extras say.
            // onSampleHisLoaded may later switch it to mode 2 once the check result is known.
            if (isSample) {
                mFormState = 3;
                mSampTaskId = intent.getStringExtra("EXTRA_TASKID");
                sampPass = intent.getStringExtra("EXTRA_SAMP_PASS");
                sampleTaskBean = (SampleTaskBean) intent.getSerializableExtra("EXTRA_SAMP_LISTBEAN");

                taskStatus = getIntent().getIntExtra("EXTRA_TASK_STATUS", 0);
            }

            // Publishes the offline-submit flag on the shared OfflineSubmitManager singleton so
            // other components can read it.
            OfflineSubmitManager.getInstance().setOfflineSubmit(offlineSubmit);
            // Either global offline mode or an offline-submitted record sends all data access
            // through the local repository.
            if (HouseUrlManager.OFFLINE || offlineSubmit) {
                mRepository = new WatFacOfflineRepository();
            } else {
                mRepository = new WatFacRepository();
            }
        }
    }

    @SuppressLint("CheckResult")
    private void initView() {

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        btn_container = (ViewGroup) findViewById(R.id.btn_container);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        editButton = (Button) findViewById(R.id.btn_edit);
        sampleHisButton = (Button) findViewById(R.id.btn_sample_his);
        sampleButton = (Button) findViewById(R.id.btn_sample);
        targetTipLayout = (LinearLayout) findViewById(R.id.ll_target_tip);

        // Starts from the role flag, and the sample check below can only turn it off, never on.
        boolean canExamine = UserConstant.isExamine_WaterFacility;

        // Applies only to surveyors in sample mode where the task's sampPass is "1". Example:
        // usersampTotal 10 and passTotal 7 give 3; if modifyPasstotal is also 3, canExamine keeps
        // its role value, but if it is 2, canExamine becomes false.
        boolean newCanExamine = UserConstant.isSurvey && isSample && StringUtil.isTwoStringEqual(sampleTaskBean.getSampPass(), "1");
        if (newCanExamine) {
            int passTotal = sampleTaskBean.getUsersampTotal() - sampleTaskBean.getPassTotal();
            int modifyPassTotal = sampleTaskBean.getModifyPasstotal();
            if (passTotal != modifyPassTotal) {
                canExamine = false;
            }
        }
        // Admin, district, ordinary and examining users always get a read-only form with the
        // button bar hidden.
        if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isOrdinary || canExamine) {
            btn_container.setVisibility(View.GONE);
            mFormState = 3;
            canEdit = false;

        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("供水厂站调查信息");

        // One bundle is shared by all three fragments. mStatus is still -1 here because only
        // bindData sets it after loading.
        Bundle bundle = new Bundle();

        bundle.putBoolean("EXTRA_TASK_ISSAMPLE", isSample);
        bundle.putInt("sslb",buildType);
        bundle.putString("bh",mId);
        bundle.putString("EXTRA_TASKID",mSampTaskId);
        bundle.putInt("STATUS",mStatus);
        bundle.putSerializable("EXTRA_SAMP_LISTBEAN", sampleTaskBean);
        bundle.putBoolean("EXTRA_CANEDIT",canEdit);
        //存放各个Tab页的fragment
        fragments = new ArrayList<>();
        // Registers this activity so OnTypeChange can forward the management form's type changes
        // to the monomer list.
        fragments.add(QG_FormCommonWatFacFragment.newInstance(mFormState,bundle).setmOnTypeChangeListener(this));
        monomerFragment = QG_MonomerListFragment.newInstance(mFormState,bundle,offlineSubmit);
        fragments.add(monomerFragment);
        fragments.add(QG_FormSiteWatFacFragment.newInstance(mFormState,bundle));
        //存放标题栏
        pageTitles = new ArrayList<>();

        pageTitles.add("管理信息");
        pageTitles.add("单体信息");
        pageTitles.add("技术指标及其他信息");
        pagerAdapter = new WatFacPagerAdapter(getSupportFragmentManager());
        //ViewPager设置适配器
        viewPager.setAdapter(pagerAdapter);
        // Keeping all three pages alive lets validate, generateFormRecord and bindData reach every
        // fragment even if the user never opened its tab.
        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hides the soft keyboard on every page switch so input from one tab does not
                // cover the next.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow()
                            .getDecorView().getWindowToken(), 0);
                }

                // Entering the monomer page stores the bar's visibility and hides the bar, and
                // leaving restores it. INVISIBLE is the sentinel for nothing saved yet. Example:
                // the bar is VISIBLE; selecting page 1 saves VISIBLE and hides it, and then
                // selecting page 2 shows it again.
                if (fragments.size() == 3 && position == 1) {
                    savedContainerVisibility = btn_container.getVisibility();
                    btn_container.setVisibility(View.GONE);
                } else if (savedContainerVisibility != View.INVISIBLE) {
                    btn_container.setVisibility(savedContainerVisibility);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //TabLayout
        tabLayout.setupWithViewPager(viewPager);

        // throttleFirst(2, SECONDS) passes the first tap and drops further taps for two seconds,
        // so a double tap cannot start two submits or deletes.
        RxView.clicks(btn_delete).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> onDeleteClick(o));
        RxView.clicks(btn_submit).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> onSubmitClick(o));
        RxView.clicks(btn_save).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> onSaveClick(o));
        RxView.clicks(editButton).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> onEditClick(o));
        RxView.clicks(sampleButton).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> onSampleClick(o));

        // New records set their buttons now. Existing records get them in bindData, once mStatus
        // is known.
        if (StringUtil.isNull(mId)) {
            updateButtons(mFormState);
        }

        // This progress dialog stays up until formReadly's new-record path, loadData or the detail
        // callbacks call dismissLoading.
        startLoading();
    }

    private void onDeleteClick(Object v) throws Exception {
        delete();
    }

    private void onSubmitClick(Object v) throws Exception {
        checkAndSubmit(true);
    }

    private void onSaveClick(Object v) throws Exception {
        checkAndSubmit(false);
    }

    private void onEditClick(Object v) throws Exception {
        // Mode 2 both shows the save and submit buttons and calls reEdit(true) on the fragments to
        // unlock their fields.
        mFormState = 2;
        updateButtons(mFormState);
    }

    private void onSampleClick(Object v) throws Exception {
        submitVerification();
    }

    /**
     * Sets the bar and each button from formState, isSample, the role flags and mStatus. Mode 3 is
     * read-only, mode 2 is editing, and any other value is treated as a new record.
     */
    private void updateButtons(int formState) {

        btn_container.setVisibility(View.VISIBLE);

        if (formState == 3) {

            // Read-only mode: sample mode shows only the conclusion button, and only to check
            // users. Otherwise an editable record shows just the edit button, and with neither
            // condition the bar is hidden.
            if (canEdit || isSample) {
                if (isSample) {
                    btn_container.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.GONE);
                    btn_delete.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                    btn_save.setVisibility(View.GONE);
                    if (UserConstant.isCheck ) {
                        sampleButton.setVisibility(View.VISIBLE);
                    } else {
                        sampleButton.setVisibility(View.GONE);
                    }
                } else {
                    if (canEdit) {
                        editButton.setVisibility(View.VISIBLE);
                        btn_delete.setVisibility(View.GONE);
                        btn_submit.setVisibility(View.GONE);
                        btn_save.setVisibility(View.GONE);
                    }
                }

            } else {
                btn_container.setVisibility(View.GONE);
            }
        } else if (formState == 2) {

            // Editing mode shows delete, submit and save, then narrows them down by sample mode
            // and role.
            btn_container.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            btn_delete.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
            if (isSample) {
                btn_delete.setVisibility(View.GONE);
                if (UserConstant.isCheck ) {
                    sampleButton.setVisibility(View.VISIBLE);
                } else {
                    sampleButton.setVisibility(View.GONE);
                }

                // In sample mode, save appears only while the sample object status is "2", and the
                // final isSample check below hides it again.
                btn_save.setVisibility(StringUtil.isTwoStringEqual(sampleStatus, "2") ? View.VISIBLE : View.GONE);
                btn_submit.setText("提交");
            } else {

                // QC users get no submit button, and their save button is relabelled "提交". When
                // mStatus is 2, submit is shown for everyone as "完成" (or "提交" for QC), and QC
                // users lose the save button.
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

            // Unlocks every form and monomer fragment, so the change is not limited to the page
            // currently showing.
            for (Fragment fragment : fragments) {
                if (fragment instanceof WatFacBaseFragment) {
                    ((WatFacBaseFragment) fragment).reEdit(true);
                }else if (fragment instanceof QG_MonomerListFragment) {
                    ((QG_MonomerListFragment) fragment).reEdit(true);
                }
            }
        } else {
            // New-record mode. Delete is shown here as well, and in sample mode it is hidden.
            btn_container.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);

            if (isSample) {
                btn_delete.setVisibility(View.GONE);
                if (UserConstant.isCheck) {
                    sampleButton.setVisibility(View.VISIBLE);
                } else {
                    sampleButton.setVisibility(View.GONE);
                }
                btn_submit.setText("提交");
            } else {
                btn_submit.setVisibility(UserConstant.isQC ? View.GONE : View.VISIBLE);
                // A record with status 2 hides save and relabels submit. Other statuses show save,
                // labelled "提交" for QC users and "保存" otherwise.
                if (mStatus == 2) {
                    btn_save.setVisibility(View.GONE);
                    btn_submit.setText(UserConstant.isQC ? "提交" : "完成");
                    btn_submit.setVisibility(View.VISIBLE);
                } else {
                    btn_save.setVisibility(View.VISIBLE);
                    btn_save.setText(UserConstant.isQC ? "提交" : "保存");
                }
            }
        }

        // The history button appears only in sample mode once getSampleHis has loaded at least one
        // entry. The listener is set again on every call.
        if (isSample && mSampleResultHisList != null && !mSampleResultHisList.isEmpty()) {
            sampleHisButton.setVisibility(View.VISIBLE);
            sampleHisButton.setOnClickListener(v -> onSampleHisClick(v));
        } else {
            sampleHisButton.setVisibility(View.GONE);
        }
        // Runs after every branch, so in sample mode the save button always ends up hidden,
        // whatever a branch set.
        if (isSample) {
            btn_save.setVisibility(View.GONE);
        }
    }

    private void onSampleHisClick(View v) {
        CheckResultDialog.showTipDialog(this, mSampleResultHisList);
    }

    @SuppressLint("CheckResult")
    private void submitVerification() {
        ISampleTaskRepository sampleRepository = new SampleTaskRepository();
        ProgressDialogUtil.showProgressDialog(this, false);
        Disposable disposable;
        if(HouseUrlManager.IS_COUNTRY_FORM){
            Observable<ApiResult<SampleVerificationBean>> sampleTaskVerification = sampleRepository.verificationConclusion(ObjectType.WATFACILITY, mSampTaskId, mId,sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm()).subscribeOn(Schedulers.io());
            Observable<ApiResult<SampleTaskObjectBean>> sampleTaskObject = sampleRepository.getSampleObjectResult(mId,mSampTaskId,sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm()).subscribeOn
                    (Schedulers.io());
            // The merged result counts as successful only when both calls succeed and the object
            // result has data. The verification data is then attached to that object. In any other
            // case an empty ApiResult goes on, and showVerificationResult reports it as a failure.
            disposable = Observable.zip(sampleTaskVerification, sampleTaskObject,
                    new BiFunction<ApiResult<SampleVerificationBean>, ApiResult<SampleTaskObjectBean>, ApiResult<SampleTaskObjectBean>>() {
                        @Override
                        public ApiResult<SampleTaskObjectBean> apply(ApiResult<SampleVerificationBean> sampleVerificationBeanApiResult, ApiResult<SampleTaskObjectBean> sampleResultBeanApiResult) throws Exception {
                            if(sampleVerificationBeanApiResult != null && sampleVerificationBeanApiResult.isSuccess()
                                    && sampleResultBeanApiResult != null && sampleResultBeanApiResult.isSuccess()&&sampleResultBeanApiResult.getData()!=null){
                                ApiResult<SampleTaskObjectBean> sampleTaskBeanApiResult = new ApiResult<>();
                                SampleTaskObjectBean sampleTaskObjectBean = sampleResultBeanApiResult.getData();
                                sampleTaskObjectBean.setSampleVerificationBean(sampleVerificationBeanApiResult.getData());
                                sampleTaskBeanApiResult.setData(sampleTaskObjectBean);
                                sampleTaskBeanApiResult.setSuccess(true);
                                return sampleTaskBeanApiResult;
                            } else {
                                return new ApiResult<>();
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> showVerificationResult(sampleRepository, result),
                            e -> onVerificationLoadError(e)
                    );
        }else {
            disposable = sampleRepository.getSampleObjectResult(mId,mSampTaskId,sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> showSampleResult(sampleRepository, result),
                            e -> onSampleLoadError(e)
                    );
        }


        compositeDisposable.add(disposable);
    }

    /**
     * Fills the country-form dialog. The second argument to setSampleTaskObjectBean is false only
     * when the object is non-null and its pPass is not "4".
     */
    private void showVerificationResult(ISampleTaskRepository sampleRepository, ApiResult<SampleTaskObjectBean> result) throws Exception {
        ProgressDialogUtil.dismissAll();
        if (result != null && result.isSuccess()) {
            SampleTaskObjectBean sampleTaskObjectBean = result.getData();
            if(sampleTaskObjectBean != null && !StringUtil.isTwoStringEqual("4", sampleTaskObjectBean.getpPass()) ){
                sampleResultDialog_QG.setSampleTaskObjectBean(sampleTaskObjectBean, false);
            } else {
                sampleResultDialog_QG.setSampleTaskObjectBean(sampleTaskObjectBean, true);
            }


            if(sampleTaskObjectBean != null){
                // The history check flag is set when more than one history entry was loaded by
                // getSampleHis.
                boolean isHasHis = mSampleResultHisList.size() > 1;
                sampleResultDialog_QG.setHasHisCheck(isHasHis);
            }

            // Marks the dialog online only for check users in sample mode whose task bean has
            // online set to 1.
            if(UserConstant.isCheck && isSample && sampleTaskBean != null && sampleTaskBean.getOnline()==1){
                sampleResultDialog_QG.setOnline(true);
            }
            sampleResultDialog_QG.setFragmentManager(getSupportFragmentManager());
            //是否有修改权限
            if(!SampleUtils.checkSmapCanEdit(sampleTaskBean,sampleTaskObjectBean)){
                sampleResultDialog_QG.setEnable(false);
            } else {
                sampleResultDialog_QG.setSampleResultListent((res, reason, targetBaseId, status, targetInfos) -> submitVerificationConclusion(sampleRepository, res, reason,
                        targetBaseId, status,targetInfos));
            }

            //打开样本核查结论对话框
            sampleResultDialog_QG.showDialog();
            //不添加图片水印
            sampleResultDialog_QG.setWaterMark(false);
        } else {
            // Falls back to "请重试" when there is no result object to read a message from.
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + (null == result ? "请重试" : result.getMessage()));
        }
    }

    /**
     * Sends the chosen conclusion, reason, target and attached files for this record and sample
     * task. The region code is empty when there is no task bean.
     */
    private void submitVerificationConclusion(ISampleTaskRepository sampleRepository, String res, String reason,
                                              String targetBaseId, String status, Map<String, List<? extends FileBean>> targetInfos) {
        Disposable disposable = sampleRepository.changeInspectDetailConclusion(mId, mSampTaskId, res, reason,
                targetBaseId, status, targetInfos,sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onVerificationSubmitted(result),
                        e -> onVerificationError(e));

        compositeDisposable.add(disposable);
    }

    /**
     * On success, records mId as checked in SampleManager, asks the sample list to refresh,
     * returns result code 1 and closes.
     */
    private void onVerificationSubmitted(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论成功");
            SampleManager.getInstent().addCheck(mId);
            EventBus.getDefault().post(new RefreshListEven(ObjectType.SAMPLE));
            setResult(1);
            finish();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                    "提交核查结论失败:" + (result == null ? "请重试" : result.getMessage()));
        }
    }

    /**
     * No progress dialog is dismissed because submitVerificationConclusion does not open one.
     */
    private static void onVerificationError(Throwable e) throws Exception {
        e.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败");
    }

    /**
     * Dismisses the progress dialog opened by submitVerification.
     */
    private static void onVerificationLoadError(Throwable e) throws Exception {
        ProgressDialogUtil.dismissAll();
        e.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    /**
     * Fills the dialog used outside country-form mode, creating a new dialog on each call and
     * replacing the one made at construction.
     */
    private void showSampleResult(ISampleTaskRepository sampleRepository, ApiResult<SampleTaskObjectBean> result) throws Exception {
        ProgressDialogUtil.dismissAll();
        if (result != null && result.isSuccess()) {
            sampleResultDialog = new SampleResultDialog().setObjecType(LocalDictConfig.getWatResultType());
            SampleTaskObjectBean sampleTaskObjectBean = result.getData();
            if(sampleTaskObjectBean != null ){
                // The object is withheld from the dialog only when its pPass is "4" and the user
                // is a check user.
                if(!(StringUtil.isTwoStringEqual("4",sampleTaskObjectBean.getpPass()) && UserConstant.isCheck)){
                    sampleResultDialog.setSampleTaskObjectBean(sampleTaskObjectBean);
                }

            }

            if(sampleTaskObjectBean != null){
                // Pictures are not required when both status and pPass are "4", or when more than
                // one history entry exists. Example: status "4" and pPass "2" with one history
                // entry still need pictures.
                boolean noNeedPic =  (StringUtil.isTwoStringEqual(sampleTaskObjectBean.getStatus(),"4") && StringUtil.isTwoStringEqual(sampleTaskObjectBean.getpPass(), "4")) ||mSampleResultHisList.size()>1;
                sampleResultDialog.setNoNeedPic(noNeedPic);
            }

            sampleResultDialog.setFragmentManager(getSupportFragmentManager());
            //是否有修改权限
            if(!SampleUtils.checkSmapCanEdit(sampleTaskBean,sampleTaskObjectBean)){
                sampleResultDialog.setEnable(false);
            } else {
                sampleResultDialog.setSampleResultListent((res, reason, targetBaseId, status, targetInfos) -> submitSampleConclusion(sampleRepository, res, reason,
                        targetBaseId, status,targetInfos));
            }
            sampleResultDialog.showDialog();
            //不添加图片水印
            sampleResultDialog.setWaterMark(false);
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + (null == result ? "请重试" : result.getMessage()));
        }
    }

    private void submitSampleConclusion(ISampleTaskRepository sampleRepository, String res, String reason,
                                        String targetBaseId, String status, Map<String, List<? extends FileBean>> targetInfos) {
        // Same request as submitVerificationConclusion, used by the non-country dialog.
        Disposable disposable = sampleRepository.changeInspectDetailConclusion(mId, mSampTaskId, res, reason,
                targetBaseId, status,targetInfos, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSampleConclusionSubmitted(result),
                        e -> onSampleConclusionError(e)
                );

        compositeDisposable.add(disposable);
    }

    /**
     * On success, follows the same steps as onVerificationSubmitted: marks the record checked,
     * refreshes the sample list, sets result code 1 and finishes.
     */
    private void onSampleConclusionSubmitted(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论成功");
            SampleManager.getInstent().addCheck(mId);
            EventBus.getDefault().post(new RefreshListEven(ObjectType.SAMPLE));
            setResult(1);
            finish();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                    "提交核查结论失败:" + (result == null ? "请重试" : result.getMessage()));
        }
    }

    private static void onSampleConclusionError(Throwable e) throws Exception {
        e.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败");
    }

    private static void onSampleLoadError(Throwable e) throws Exception {
        ProgressDialogUtil.dismissAll();
        e.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    private void delete() {
        // Nothing is deleted until the user confirms. The cancel callback does nothing.
        DialogUtil.MessageBox(QG_WatFacTableActivity.this, "", "该设施信息将被清空，确认是否删除？", R.color.agmobile_text_warn
                , this::onDeleteConfirm, QG_WatFacTableActivity::onDeleteCancel);
    }

    private void onDeleteConfirm(DialogInterface dialog, int which) {
        // Collects the current values of every FormFragment, and later fragments overwrite keys
        // they share with earlier ones.
        ProgressDialogUtil.showProgressDialog(QG_WatFacTableActivity.this, "正在删除", false);
        HashMap<String, String> values = new HashMap<>();
        for (Fragment fragment : fragments) {
            if (fragment instanceof FormFragment) {
                FormRecord formRecord = ((FormFragment) fragment).generateFormRecord();
                values.putAll(formRecord.getValues());
            }
        }

        Observable<ApiResult<String>> resultObservable;
        // The overload is chosen by HouseUrlManager.OFFLINE alone, not by offlineSubmit. Offline
        // deletion receives the collected field values, and online deletion receives only the
        // record id.
        if (HouseUrlManager.OFFLINE) {
            resultObservable = mRepository.deleteWatFacInfo(values);
        } else {
            resultObservable = mRepository.deleteWatFacInfo(mId);
        }
        Disposable disposable = resultObservable.observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onDeleteResult(result),
                        e -> onDeleteError(e));

        compositeDisposable.add(disposable);
    }

    /**
     * A successful delete closes the screen with FACILITY_DELETE_RESULT. A failed one keeps the
     * screen open and shows the message.
     */
    private void onDeleteResult(ApiResult result) throws Exception {
        ProgressDialogUtil.dismissAll();
        if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除成功");
            setResult(FACILITY_DELETE_RESULT);
            finish();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                    "删除失败:" + (result == null ? "请重试" : result.getMessage()));
        }
    }

    private static void onDeleteError(Throwable e) throws Exception {
        ProgressDialogUtil.dismissAll();
        e.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除失败");
    }

    private static void onDeleteCancel(DialogInterface dialog, int which) {
    }

    /**
     * After validation, at most one confirmation is shown, chosen in order: complete with no
     * monomers, save of a status-2 record, or complete of a record not in status 2 (the last two
     * only outside sample mode). Example: completing a status-1 record with no monomers shows only
     * the monomer prompt, and its confirm saves directly without the status prompt.
     */
    private void checkAndSubmit(boolean complete) {
        if (validate(complete)) {

            if (complete && !monomerFragment.checkHaveMonomer()) {
                DialogUtil.MessageBox(
                        QG_WatFacTableActivity.this, "提示", "无单体信息，是否确认完成？",
                        (dialog, which) -> onCompleteConfirm(complete, dialog, which),
                        (dialog, which) -> onDialogDismiss(dialog, which));
            } else if (!complete && mStatus == 2 && !isSample) {
                DialogUtil.MessageBox(QG_WatFacTableActivity.this, "提示", "保存后，调查状态会调整为调查中，请确认是否继续。"
                        , (dialog, which) -> onSaveConfirm(complete, dialog, which), (dialog, which) -> onSaveCancel(dialog, which));
            } else if (complete && mStatus != 2 && !isSample) {

                DialogUtil.MessageBox(QG_WatFacTableActivity.this, "提示", "完成后，调查状态会调整为已调查，请确认是否继续。"
                        , (dialog, which) -> onCompleteStatusConfirm(complete, dialog, which), (dialog, which) -> onCancelClick(dialog, which));
            } else {
                checkAndSave(complete);
            }
        }
    }

    private void onCompleteConfirm(boolean complete, DialogInterface dialog, int which) {
        // Saves only when a dialog instance was passed, and then dismisses it.
        if (dialog != null) {
            checkAndSave(complete);
            dialog.dismiss();
        }
    }

    private static void onDialogDismiss(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onSaveConfirm(boolean complete, DialogInterface dialog, int which) {
        checkAndSave(complete);
    }

    private static void onSaveCancel(DialogInterface dialog, int which) {
    }

    private void onCompleteStatusConfirm(boolean complete, DialogInterface dialog, int which) {
        checkAndSave(complete);
    }

    private static void onCancelClick(DialogInterface dialog, int which) {
    }

    /**
     * Walks the form fragments in page order and stops at the first failure, switching the pager
     * to that page. When the management form says no investigation is needed, a lighter check
     * replaces the full validate(complete).
     */
    private boolean validate(boolean complete) {
        boolean noNeedToInvestigate = isNoNeedToInvestigate();
        if (noNeedToInvestigate) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof WatFacBaseFragment) {
                    boolean pass = ((WatFacBaseFragment) fragment).noNeedToInvestigateValidate();
                    if (!pass) {
                        viewPager.setCurrentItem(i);
                        return false;
                    }
                }
            }
            return true;
        } else {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof WatFacBaseFragment) {
                    boolean pass = ((WatFacBaseFragment) fragments.get(i)).validate(complete);
                    if (!pass) {
                        viewPager.setCurrentItem(i);
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Takes the answer from the first QG_FormCommonWatFacFragment in the list, and returns false
     * if there is none.
     */
    private boolean isNoNeedToInvestigate() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof QG_FormCommonWatFacFragment) {
                return ((QG_FormCommonWatFacFragment) fragment).isNoNeedInvestigate();
            }
        }
        return false;
    }

    @SuppressLint("CheckResult")
    private void submitForm(boolean complete) {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, List<? extends FileBean>> filePaths = new HashMap<>();
        List<String> deletePhotoIds = new ArrayList<>();
        for (Fragment fragment : fragments) {

            if (fragment instanceof FormFragment) {
                FormRecord formRecord = ((FormFragment) fragment).generateFormRecord();
                params.putAll(formRecord.getValues());
                filePaths.putAll(formRecord.getFiles());
            }

            if (fragment instanceof  QG_FormSiteWatFacFragment) {
                deletePhotoIds.addAll(((QG_FormSiteWatFacFragment) fragment).getAllPhotoIds());
            }
        }

        //判断图片是否大于1000KB
        boolean isCountinue = true;
        // A file is rejected when its size divided by 1024 exceeds 1000. Example: 1,100,000 bytes
        // gives about 1074.2 and is rejected, while 1,000,000 bytes gives about 976.6 and passes.
        // The break leaves only the current list, so later entries are still scanned and may show
        // more toasts.
        Iterator<Map.Entry<String,List<? extends FileBean>>> entries = filePaths.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, List<? extends FileBean>> entry = entries.next();
            for (FileBean bean:entry.getValue() ) {
                File file = new File(bean.getPath()!=null?bean.getPath(): "");
                double fileSize = FileUtils.getFileSize(file)/ 1024.0;
                if (fileSize > 1000.0 ) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "文件名为“" + file.getName() + "”的图片过大,请重新选择图片");
                    isCountinue = false;
                    break;
                }
            }
        }

        if (!isCountinue) {
            return;
        }

        // Joins the ids with commas, for example ["a","b","c"] becomes "a,b,c". The key is added
        // only when at least one id exists.
        String deletePhotoId = "";
        if (deletePhotoIds.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < deletePhotoIds.size(); i++) {
                sb.append(deletePhotoIds.get(i));
                if (i != deletePhotoIds.size() - 1) {
                    sb.append(",");
                }
            }
            deletePhotoId = sb.toString();
        }

        if (!TextUtils.isEmpty(deletePhotoId)) {
            params.put("deletePhotoId", deletePhotoId);
        }


        ProgressDialogUtil.showProgressDialog(QG_WatFacTableActivity.this, "请稍候", false);

        // Sample-mode submits carry the sample task id so they are recorded against that task.
        if(isSample){
          params.put("sampletaskid", mSampTaskId);
        }

        Disposable disposable = mRepository.submitWatFacInfo(params, filePaths,isSample,buildType, complete,2
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSubmitResult(complete, result),
                        e -> onSubmitError(complete, e));

        compositeDisposable.add(disposable);
    }

    /**
     * Success posts a list refresh, returns FACILITY_DELETE_RESULT and closes. The toast text
     * depends on whether this was a complete or a save.
     */
    private void onSubmitResult(boolean complete, ApiResult result) throws Exception {
        ProgressDialogUtil.dismissAll();
        if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), complete ? "调查完成" :"保存成功");
            EventBus.getDefault().post(new RefreshListEven());
            setResult(FACILITY_DELETE_RESULT);
            finish();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                    (complete ? "调查失败:" : "保存失败:") + (result == null ? "请重试" : result.getMessage()));
        }
    }

    private static void onSubmitError(boolean complete, Throwable e) throws Exception {
        e.printStackTrace();
        ProgressDialogUtil.dismissAll();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), complete ? "调查失败" : "保存失败");
    }

    public void startLoading() {
        ProgressDialogUtil.showProgressDialog(QG_WatFacTableActivity.this, false);
    }

    public void dismissLoading() {
        ProgressDialogUtil.dismissAll();
    }


    /**
     * Record status, -1 until bindData reads it from the loaded bean. The value 2 changes button
     * labels in updateButtons and the confirmation chosen in checkAndSubmit.
     */
    private int mStatus = -1;

    private Button editButton;
    /**
     * Readiness counter used by formReadly, starting at 1.
     */
    private int formReadyCount = 1;

    /**
     * 检查全部完成后，再进行相应的操作
     */
    private boolean formReadyDone = false;

    @SuppressLint("CheckResult")
    public void formReadly() {
        if (formReadyCount < fragments.size() - 1) {
            formReadyCount = formReadyCount + 1;
            return;
        }

        if (formReadyDone) {
            return;
        }

        formReadyDone = true;

        // The form type must be set before data is bound, because loading and default filling
        // follow right after.
        for (Fragment fragment : fragments
                ) {
            if (fragment instanceof WatFacBaseFragment) {
                ((WatFacBaseFragment) fragment).setFormType(buildType);
            }
        }

        //编辑
        if (!TextUtils.isEmpty(mId)) {
            // Sample mode loads the check history first. Its callbacks then call loadData, so the
            // detail is always loaded after the sample state is known.
            if(isSample){
                getSampleHis();
            } else {
                loadData();
            }
        } else {
            //新增
            fillDefaultData();
            dismissLoading();
        }

    }

    private void fillDefaultData() {
        // A new record is pre-filled from the current task's region, with sslb set to buildType
        // and status "1".
        HashMap<String, Object> data = new HashMap<>();
        data.put("taskId", MyTaskManager.getInstance().getMyTaskId());
        data.put("province", MyTaskManager.getInstance().getTaskDetail().getProvince());
        data.put("city", MyTaskManager.getInstance().getTaskDetail().getCity());
        data.put("xzqdm", MyTaskManager.getInstance().getTaskDetail().getXzqdm());
        data.put("town", MyTaskManager.getInstance().getTaskDetail().getTown());
        data.put("sslb", buildType);
        data.put("status", "1");

        for (Fragment fragment : fragments) {
            if (fragment instanceof WatFacBaseFragment) {
                ((WatFacBaseFragment) fragment).setData(data);
            }
        }
    }

    /**
     * Starts empty and not null, so the size checks in the dialogs and updateButtons work before
     * or without a history load.
     */
    public List<SampleResultHisBean> mSampleResultHisList = new ArrayList<>();
    public Map<String,Object> mSampleChangeHis;
    public Map<String,SampleItemInfoPopUpBean> mSampleItemInfoPopUpBeans;
    /**
     * Set by onSampleHisLoaded for check users and read by bindData when passing change info to
     * the fragments.
     */
    public boolean targetCanEdit = false;
    public String mPPass = "";
    public String mDcsj = "";
    /**
     * 获取抽查核查列表
     */
    public void getSampleHis() {
        ISampleTaskRepository sampleRepository = new SampleTaskRepository();
        Disposable resultDisposable = sampleRepository.getSampleResultHis(ObjectType.WATFACILITY, mId, mSampTaskId,sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm())
                .flatMap(new Function<ApiResult<List<SampleResultHisBean>>, ObservableSource<ApiResult<Map<String,Object>>>>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public ObservableSource<ApiResult<Map<String, Object>>> apply(@NonNull ApiResult<List<SampleResultHisBean>> listApiResult) throws Exception {
                        // The previous list is kept when the response carries no data.
                        if (listApiResult.getData() != null) {
                            mSampleResultHisList = listApiResult.getData();
                        }
                        return sampleRepository.getSampleChangeHis(mId,mSampTaskId,sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm());
                    }
                }).flatMap(new Function<ApiResult<Map<String, Object>>, ObservableSource<ApiResult<List<TargetBean>>>>() {
                    @Override
                    public ObservableSource<ApiResult<List<TargetBean>>> apply(ApiResult<Map<String, Object>> mapApiResult) throws Exception {
                        if(mapApiResult.getData() != null){
                            mSampleChangeHis = mapApiResult.getData();
                        }
                        //获取标签悬浮框信息
                        if(HouseUrlManager.IS_COUNTRY_FORM && sampleTaskBean != null){
                            return sampleRepository.getVerificationResultsByBh(ObjectType.WATFACILITY, mSampTaskId, mId, sampleTaskBean.getXzqdm());
                        } else {
                            // The placeholder keeps the chain going when tag info is not needed.
                            // The next step ignores its empty data outside country-form mode.
                            return Observable.just(new ApiResult<>());
                        }

                    }
                }).flatMap(new Function<ApiResult<List<TargetBean>>, ObservableSource<ApiResult<SampleTaskObjectBean>>>() {
                    @Override
                    public ObservableSource<ApiResult<SampleTaskObjectBean>> apply(ApiResult<List<TargetBean>> listApiResult) throws Exception {
                        // Converts tag beans into the pop-up map keyed as SampleUtils builds it,
                        // and only in country-form mode.
                        if(HouseUrlManager.IS_COUNTRY_FORM){
                            if(listApiResult.getData()!=null){
                                List<TargetBean> targetBeans = listApiResult.getData();
                                mSampleItemInfoPopUpBeans = SampleUtils.targetBeanToSampleItemInfoPopUpBeans(targetBeans);
                            }
                        }
                        //核查未通过可编辑(且为调查人员)||核查人员查看核查结论
                        if ((!StringUtil.isTwoStringEqual("2", sampPass) && UserConstant.isSurvey) || (HouseUrlManager.IS_COUNTRY_FORM && UserConstant.isCheck)) {
                            //核查不通过，需要查看核查结论的内容
                            return sampleRepository.getSampleObjectResult(mId,mSampTaskId,sampleTaskBean == null ? "" :
                                    sampleTaskBean.getXzqdm());
                        } else {
                            //核查通过
                            ApiResult<SampleTaskObjectBean> apiResult = new ApiResult<>();
                            // Code 666 marks that no check result was needed. onSampleHisLoaded
                            // uses it to skip the failure toast for this case.
                            apiResult.setCode(666);
                            return Observable.just(apiResult);
                        }
                    }
                }).subscribe(sampleTaskObjectBeanApiResult -> onSampleHisLoaded(sampleTaskObjectBeanApiResult),
                e -> onSampleHisError(e));
        compositeDisposable.add(resultDisposable);
    }

    /**
     * Survey users whose sample did not pass get an editable form (mode 2) when pPass contains
     * "2", "3" or "4", and sampleStatus takes the object's status. Check users instead learn
     * whether tags may be edited. loadData runs in every case.
     */
    private void onSampleHisLoaded(ApiResult<SampleTaskObjectBean> result) throws Exception {
        if (result != null && result.isSuccess()) {
            SampleTaskObjectBean sampleTaskObjectBean = result.getData();
            mPPass = sampleTaskObjectBean.getpPass();
            //如果核查不通过（且为调查人员）或者核查人员核查，获取变更状态
            if (!StringUtil.isTwoStringEqual("2", sampPass) && UserConstant.isSurvey) {
                String status = sampleTaskObjectBean.getStatus();
                if (StringUtil.isNotNull(mPPass) && (mPPass.contains("2") || mPPass.contains("3") || mPPass.contains("4"))) {
                    sampleStatus = status;
                    mFormState = 2;
                    updateButtons(mFormState);
                }
            } else if (UserConstant.isCheck) {//核查人员显示能否编辑标签
                targetCanEdit =  SampleUtils.checkSmapCanEdit(sampleTaskBean,sampleTaskObjectBean);
            }
        } else {
            // Stays silent for the 666 "not needed" result and toasts for real failures.
            if (null == result || result.getCode() != 666) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                        "获取核查信息失败:" + (null == result ? "请重试" : result.getMessage()));
            }
        }
        //数据初始化
        loadData();
    }

    private void onSampleHisError(Throwable e) throws Exception {
        // Loading goes on even when the history chain fails, so the form still shows its data.
        loadData();
        e.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    /**
     * Uses the bean passed in the intent when one exists. Otherwise it fetches the detail by mId
     * and dcrId.
     */
    private void loadData() {
        if (null == watFacInfo) {
            loadDetailFromRepository();
        } else {
            bindData(watFacInfo);
            dismissLoading();
        }
    }

    private void loadDetailFromRepository() {
        Disposable disposable = mRepository.getWatFacDetail(mId,dcrId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onDetailLoaded(result),
                        e -> onDetailError(e));

        compositeDisposable.add(disposable);
    }

    /**
     * Decides whether the record must be shown read-only before binding it, because bindData's
     * updateButtons reads mFormState and canEdit. Example: outside sample mode, samp equal to 1
     * and SAMP_CAN_EDIT false give mode 3 with editing off. An offline-submitted record is always
     * locked.
     */
    private void onDetailLoaded(ApiResult<WatFacInfoBean> result) throws Exception {
        if (result != null && result.isSuccess()) {
            WatFacInfoBean watFacInfoBean = result.getData();
            if (null != watFacInfoBean) {
                watFacInfo = watFacInfoBean;
                boolean needDisable = false;
                Integer samp = watFacInfoBean.getSamp();
                if (!isSample && samp != null && 1 == samp && !HouseUrlManager.SAMP_CAN_EDIT) {
                    needDisable = true;
                }
                //离线提交的核查信息不让编辑
                if (offlineSubmit) {
                    needDisable = true;
                }
                if (needDisable) {
                    mFormState = 3;
                    canEdit = false;
                }
                bindData(watFacInfo);
            } else {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取供水设施详情失败");
            }
        } else {
            if (null != result && null != result.getMessage()) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取供水设施详情失败:" + result.getMessage());
            } else {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取供水设施详情失败");
            }
        }
        dismissLoading();
    }

    private void onDetailError(Throwable e) throws Exception {
        e.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取供水设施详情失败");
        dismissLoading();
    }

    private String sampPass;
    private boolean isSample;
    private int taskStatus;
    /**
     * Converts the bean to a field map for every form fragment. fileList becomes photos for the
     * site form, and attatchList becomes attachments for the management form. It also records
     * mStatus, refreshes the buttons and sends change or check info. For the monomer list it posts
     * a refresh instead.
     */
    private void bindData(WatFacInfoBean watFacInfoBean) {

        LinkedHashMap<String, Object> data = MapUtil.objectToMap(watFacInfoBean);

        List<WatFileModel> watFiles = watFacInfoBean.getFileList();
        List<WatFileModel> watFileses = watFacInfoBean.getAttatchList();
        ArrayList<FileBean> picPaths = new ArrayList<>();
        mStatus = watFacInfoBean.getStatus();
        monomerFragment.setStatus(mStatus);
        updateButtons(mFormState);
        mDcsj = watFacInfoBean.getDcsj();
        if (!ListUtil.isEmpty(watFiles)) {
            for (WatFileModel watFileModel : watFiles) {


                FileBean picPath = new FileBean();

                picPath.setId(watFileModel.getFileId());

                // In offline modes a photo is marked uploaded and uses its local path when that
                // file exists, otherwise its thumbnail path. Online photos get a loader URL built
                // from the stored path.
                if (HouseUrlManager.OFFLINE || offlineSubmit) {
                    String thumbPath = watFileModel.getFilePath();
                    picPath.setUploaded(true);
                    if (thumbPath != null && new File(thumbPath).exists()) {
                        picPath.setPath(thumbPath);
                    } else {
                        picPath.setThumbPath(watFileModel.getThumbFilePath());
                    }
                } else {
                    picPath.setPath(GlideTokenImageLoader.getImgUrl(watFileModel.getFilePath()));
                }
                picPaths.add(picPath);
            }
        }

        ArrayList<FileBean> filePaths = new ArrayList<>();
        if (!ListUtil.isEmpty(watFileses)) {
            for (WatFileModel watFileModel : watFileses) {
                FileBean filePath = new FileBean();
                // The display name is name plus "." plus extension, for example "report" and "pdf"
                // give "report.pdf". The extension also serves as the MIME type and picks the
                // icon.
                filePath.setName(watFileModel.getFileName() + "." + watFileModel.getExtension());
                filePath.setMimeType(watFileModel.getExtension());
                filePath.setIcon(FileTypeUtils.getFileTypeBySuffix(filePath.getMimeType()).getIcon());
                filePath.setUploaded(true);
                filePath.setId(watFileModel.getFileId());
                filePath.setPath(GlideTokenImageLoader.getImgUrl(watFileModel.getFilePath()));
                filePaths.add(filePath);
            }
        }


        for (Fragment fragment : fragments) {
            if (fragment instanceof WatFacBaseFragment) {
                WatFacBaseFragment watFacBaseFragment = (WatFacBaseFragment) fragment;
                watFacBaseFragment.setData(data);
                if (watFacBaseFragment instanceof QG_FormSiteWatFacFragment) {
                    watFacBaseFragment.setPic(picPaths);
                }

                if (watFacBaseFragment instanceof QG_FormCommonWatFacFragment) {
                    watFacBaseFragment.setPic(filePaths);
                }

                if(HouseUrlManager.IS_COUNTRY_FORM){
                    // In country-form mode, change and tag info is passed when tags are editable
                    // or change history exists. Otherwise it is passed only when tag pop-up info
                    // exists. Outside country-form mode, only a non-empty change history is shown.
                    if(!targetCanEdit && (mSampleChangeHis == null || mSampleChangeHis.size() <= 0)){
                        if(mSampleItemInfoPopUpBeans != null && mSampleItemInfoPopUpBeans.size() > 0){
                            watFacBaseFragment.setChangeHisAndSampleItemInfo(targetCanEdit,mPPass,mSampleChangeHis,mSampleItemInfoPopUpBeans,mDcsj);
                        }
                    }else{
                        watFacBaseFragment.setChangeHisAndSampleItemInfo(targetCanEdit,mPPass,mSampleChangeHis,mSampleItemInfoPopUpBeans,mDcsj);
                    }
                } else {
                    if(mSampleChangeHis != null && mSampleChangeHis.size() > 0){
                        watFacBaseFragment.showChangeHis(mSampleChangeHis);
                    }
                }


                //设置抽查核查结论弹出框
                if(HouseUrlManager.IS_COUNTRY_FORM){
                    // Tag targets and the top tip appear only for check users in sample mode whose
                    // task has orgRank "0". Online mode is taken from the task's online flag.
                    if(isSample && UserConstant.isCheck ){
                        if(sampleTaskBean != null && StringUtil.isTwoStringEqual(sampleTaskBean.getOrgRank(),"0")){
                            watFacBaseFragment.setSampleTarget("waterFac",sampleTaskBean.getOnline()==1);
                            setTopHint();
                        }
                    }
                }
            } else {
                //刷新单体列表
                postRefreshMonomers(false);
            }
        }
    }

    /**
     * 设置悬浮框
     */
    protected void setTopHint() {
        targetTipLayout.setVisibility(View.VISIBLE);
    }

    //切换到单体页前按钮栏的可见性
    private int savedContainerVisibility = View.INVISIBLE;




    /**
     * Serves the fixed fragment list. Titles come from pageTitles, with the default title used
     * when that list is null or empty.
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

    /**
     * IS_COUNTRY_FORM is read once at construction, so exactly one of the two dialogs exists for
     * this activity's lifetime, and each sample path uses its own.
     */
    protected SampleResultDialog sampleResultDialog = HouseUrlManager.IS_COUNTRY_FORM ? null :new SampleResultDialog();
    protected QG_SampleResultDialog sampleResultDialog_QG = HouseUrlManager.IS_COUNTRY_FORM ? new QG_SampleResultDialog(this).setIsWatFac(true) : null;
    private SampleTaskBean sampleTaskBean;

    /**
     * 核查对象状态
     */
    private String sampleStatus = "2";
    /**
     * 核查结论按钮
     */
    private Button sampleButton;
    /**
     * 核查历史按钮
     */
    private Button sampleHisButton;
    /**
     * 核查任务id
     */
    private String mSampTaskId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to whichever dialog exists and to every fragment, so each can react to
        // the results meant for it.
        if (sampleResultDialog != null) {
            sampleResultDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (sampleResultDialog_QG != null) {
            sampleResultDialog_QG.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : fragments
                ) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared country-form flag, then clears compositeDisposable to cancel any
        // pending requests so their callbacks do not touch a destroyed activity.
        HouseUrlManager.resetIsCountryForm();
        compositeDisposable.clear();
    }

    /**
     * Created with the activity itself, before onCreate, which is why saveOfflineDate and the
     * first requests can add to it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void OnTypeChange(String isBLSystem) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof QG_MonomerListFragment) {
                ((QG_MonomerListFragment) fragment).setIsBLSystem(isBLSystem);
            }
        }
    }

    private boolean hasAddedFacility = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAddFromInfoEvent(MapAddRoadFacilityReCallEvent event) {
        if (event != null) {
            hasAddedFacility = true;
            postRefreshMonomers(event.isSample());
        }
    }

    private void postRefreshMonomers(boolean isSampleTask){
        // Always posts the refresh with the value 1.
        EventBus.getDefault().post(new RefreshMonomerListEven(1));
    }

    private void checkAndSave(boolean complete) {
        // Submits only when no legitimacy warnings exist. With warnings, the dialog's confirm
        // button submits instead.
        if (checkLegitimate(complete)) {
            submitForm(complete);
        }
    }

    /**
     * Collects widget warnings from every form fragment. If there are any, it shows them and
     * returns false. Cancel jumps to the warning's page and scrolls to its widget, while confirm
     * submits anyway with the same complete flag.
     */
    private boolean checkLegitimate(boolean complete) {
        ArrayList<WidgetTipsBean> errorTips = new ArrayList<>();
        for (Fragment fragment : fragments) {
            if (fragment instanceof WatFacBaseFragment) {
                List<WidgetTipsBean> list = ((WatFacBaseFragment) fragment).checkWidgetLegitimate();
                if (null != list && list.size() > 0) {
                    errorTips.addAll(list);
                }
            }
        }
        if (errorTips.size() > 0) {
            WidgetLegitimateDialog dialog = WidgetLegitimateDialog.newInstent(this, errorTips);
            dialog.setListent(new WidgetLegitimateDialog.IWidgetLegitimateDialogListent() {
                @Override
                public void cancelClick(View view, WidgetTipsBean tipsBean) {
                    viewPager.setCurrentItem(tipsBean.getPage());
                    Fragment fragment = fragments.get(tipsBean.getPage());
                    if (fragment instanceof WatFacBaseFragment) {
                        ((WatFacBaseFragment) fragment).scrollTo(tipsBean.getWidget());
                    }
                }

                @Override
                public void sureClick(View view, WidgetTipsBean tipsBean) {
                    submitForm(complete);
                }
            });
            dialog.show(getSupportFragmentManager(), "");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Any mode except read-only asks before leaving, so unsaved input is not lost by accident.
        if (mFormState != 3) {
            DialogUtil.MessageBox(
                    QG_WatFacTableActivity.this, "提醒", "退出前，请确认当前信息是否保存。",
                    (dialog, which) -> onBackConfirm(dialog, which),
                    (dialog, which) -> onBackCancel(dialog, which));
        } else {
            super.onBackPressed();
        }
    }

    private void onBackConfirm(DialogInterface dialog, int which) {
        // Calls the superclass directly, which skips this class's prompt and closes the screen.
        super.onBackPressed();
    }

    private static void onBackCancel(DialogInterface dialog, int which) {
    }
}
