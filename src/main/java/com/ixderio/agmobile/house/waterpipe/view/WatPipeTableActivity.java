/*
 * An Android screen for viewing, editing, deleting or spot-check reviewing one water supply
 * pipeline survey record, split into tab pages that are each a form fragment. onCreate reads the
 * launch extras first, which set the mode flags, the form state and the repository, and then
 * builds the fragments and buttons. Loading starts only after every fragment has called
 * formReadly. In sample mode it first fetches the check history, the change history and the
 * verification state, then fetches or reuses the pipeline detail and hands it to every fragment.
 * Save, submit and delete collect values from all pages and go through the repository. The static
 * country-form flag on HouseUrlManager is set from the area code in initArguments and reset in
 * onDestroy.
 */
package com.ixderio.agmobile.house.waterpipe.view;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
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
import com.ixderio.agmobile.house.utils.CheckResultDialog;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeDetailInfoBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.source.IWatPipeRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理栏目-管理信息
 * 一般性能
 * 技术指标
 */
public class WatPipeTableActivity extends AppCompatActivity implements QG_FormManagementWatPipeFragment.OnChangeListener {


    /**
     * Keys shared by getIntent and initArguments. Several other extras, such as "EXTRA_XZQDM",
     * "EXTRA_TASK_ISSAMPLE" and "EXTRA_IS_OFFLINE_SUBMIT", are read under literal strings rather
     * than through these constants.
     */
    public final static String EXTRA_APPEAR_DETAIL_ID = "EXTRA_APPEAR_DETAIL_ID";
    public final static String EXTRA_APPEAR_DCR_ID = "EXTRA_APPEAR_DCR_ID";
    public final static String EXTRA_APPEAR_DETAIL_BUILDTYPE = "EXTRA_APPEAR_DETAIL_BUILDTYPE";
    public final static String EXTRA_APPEAR_DETAIL = "EXTRA_APPEAR_DETAIL";
    public static final String EXTRA_FORM_STATE = "EXTRA_FORM_STATE";
    public static final String EXTRA_CANEDIT = "EXTRA_CANEDIT";
    public static final String EXTRA_APPEAR_ISSAMPLECHECK = "EXTRA_APPEAR_ISSAMPLECHECK";
    public static final String EXTRA_APPEAR_ISSAMPLE = "EXTRA_APPEAR_ISSAMPLE";


    /**
     * Chosen once in initArguments: WatPipeRepository when neither the global OFFLINE flag nor
     * offline submit is set, otherwise WatPipeOfflineRepository. Detail loading, saving and
     * deleting all go through this instance.
     */
    private IWatPipeRepository repository;
    /**
     * Tab pages in display order. An index here is also the ViewPager position and the matching
     * entry in pageTitles, so validate and the tips dialog can jump to a failing page by its
     * index.
     */
    private ArrayList<WatPipeBaseFragment> fragments;
    /**
     * Filled by the second step of getSampleHis. Read by fillWatPipeDetail to mark changed fields
     * on each fragment.
     */
    public Map<String, Object> mSampleChangeHis;
    /**
     * Built only under the country form, from the verification results fetched in getSampleHis. It
     * stays null otherwise.
     */
    public Map<String, SampleItemInfoPopUpBean> mSampleItemInfoPopUpBeans;//指标反显数据
    private ViewPager viewPager;
    private Button btn_delete, btn_submit, btn_save, sampleHisButton, editButton, sampleButton;
    private ViewGroup btn_container;
    private LinearLayout targetTipLayout;
    private String mId;//供水管线编号
    private String mBuildType;
    private String mapCoor;
    private String mSampTaskId;//采样任务编号
    /**
     * Pass flag from the launch extras. getSampleHis and onSampleStateLoaded compare it with "2"
     * to decide whether a survey user must fetch the object result.
     */
    private String sampPass;
    private int taskStatus;
    private SampleTaskBean sampleTask;
    private ArrayList<String> pageTitles;
    /**
     * When true, the offline repository is used even if the global OFFLINE flag is off, photos are
     * treated as local files, and a loaded detail is forced to read-only.
     */
    private boolean offlineSubmit;
    private AGSelectParam selectParam;
    private WatPipeInfoBean watPipeInfo;
    private String dcrId;//单次调查号
    //采样结果dialog (chosen in initArguments, once EXTRA_XZQDM has set the country-form flag)
    protected SampleResultDialog sampleResultDialog;
    protected QG_SampleResultDialog sampleResultDialog_QG;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    public List<SampleResultHisBean> mSampleResultHisList = new ArrayList<>();
    /**
     * Set only for check users in onSampleStateLoaded. It selects which branch of
     * fillWatPipeDetail passes the change history and indicator data to the fragments.
     */
    private boolean targetCanEdit = false;
    /**
     * Pass value from the latest sample object result. It is forwarded to each fragment with the
     * change history.
     */
    public String mPPass = "";
    private boolean isSample = false;
    private boolean sampleDataAllowed = true;//是否有采样权限
    /**
     * Drives applyFormState: 3 shows details, 2 is editing, and any other value, normally 1, is
     * create or refill. onBackPressed skips the exit confirmation only in state 3.
     */
    private int mFormState = 1;//表单状态
    private boolean canEdit = true;
    /**
     * In sample edit mode the save button stays visible only while this equals "2".
     * onSampleStateLoaded copies the object's status into it.
     */
    private String sampleStatus = "2";//是否修改已通过
    /**
     * Starts at 1, not 0, so the Nth call to formReadly, with N pages, is the one that starts
     * loading. See formReadly for a trace.
     */
    private int fragmentReadyCount = 1;
    /**
     * Guards formReadly so the data is loaded at most once, even if fragments report ready again
     * later.
     */
    private boolean dataLoaded = false;
    /**
     * Survey status of the loaded record. It stays -1 until fillWatPipeDetail reads it, so before
     * that the status-based branches in applyFormState and saveOrSubmit see neither 0 nor 2.
     */
    private int mStatus = -1;

    /**
     * 进入界面详情状态
     */
    public static Intent getIntent(Context context, @Nullable  String mId, String dcrId, String buildType, int formState, boolean canEdit
    ,String xzqdm) {
        // The detail id and the single-survey id are written only when non-empty, so initArguments
        // can use hasExtra on the detail id to tell an existing record from a new one. The build
        // type, form state, edit flag and area code are always written.
        Intent intent = new Intent(context, WatPipeTableActivity.class);
        if (!TextUtils.isEmpty(mId)) {
            intent.putExtra(EXTRA_APPEAR_DETAIL_ID, mId);
        }
        if (!TextUtils.isEmpty(dcrId)) {
            intent.putExtra(EXTRA_APPEAR_DCR_ID, dcrId);
        }
        intent.putExtra(EXTRA_APPEAR_DETAIL_BUILDTYPE, buildType);
        intent.putExtra(EXTRA_FORM_STATE, formState);
        intent.putExtra(EXTRA_CANEDIT, canEdit);
        intent.putExtra("EXTRA_XZQDM", xzqdm);
        return intent;
    }

    /**
     * initArguments must run before initView, because initView reads isSample, sampleTask,
     * mFormState, canEdit and the country-form flag to decide which fragments and buttons to
     * build.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appear_table);
        initArguments();
        initView();
    }

    private void initArguments() {
        // All state comes from the launch intent. If there is no intent, every field keeps its
        // default and repository stays unset.
        Intent intent = getIntent();
        if (intent != null) {
            canEdit = intent.getBooleanExtra(EXTRA_CANEDIT, true);
            mFormState = intent.getIntExtra(EXTRA_FORM_STATE, 1);
            offlineSubmit = intent.getBooleanExtra("EXTRA_IS_OFFLINE_SUBMIT", false);
            // The country-form flag is static and must be set before the dialogs below and the
            // fragments in initView are chosen. Exactly one of the two result dialogs is created,
            // and the other stays null.
            HouseUrlManager.setIsCountryFormByXZQDM(intent.getStringExtra("EXTRA_XZQDM"));
            sampleResultDialog = HouseUrlManager.IS_COUNTRY_FORM ? null : new SampleResultDialog();
            sampleResultDialog_QG = HouseUrlManager.IS_COUNTRY_FORM ? new QG_SampleResultDialog(this) : null;
            OfflineSubmitManager.getInstance().setOfflineSubmit(offlineSubmit);
            // Without a detail id this is a new record, so the form state is forced to 1 (create)
            // whatever EXTRA_FORM_STATE said.
            if (intent.hasExtra(EXTRA_APPEAR_DETAIL_ID)) {
                mId = intent.getStringExtra(EXTRA_APPEAR_DETAIL_ID);
                dcrId = intent.getStringExtra(EXTRA_APPEAR_DCR_ID);
            } else {
                mFormState = 1;
            }
            watPipeInfo = (WatPipeInfoBean) intent.getSerializableExtra(EXTRA_APPEAR_DETAIL);
            mBuildType = intent.getStringExtra(EXTRA_APPEAR_DETAIL_BUILDTYPE);
            isSample = intent.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
            // Sample mode overrides the form state to 3 and is the only path that reads the task
            // extras. Outside sample mode sampleTask stays null, which is why later calls pass ""
            // instead of its area code.
            if(isSample){
                mFormState = 3;
                mSampTaskId = intent.getStringExtra("EXTRA_TASKID");
                sampPass = intent.getStringExtra("EXTRA_SAMP_PASS");
                sampleTask = (SampleTaskBean) getIntent().getSerializableExtra("EXTRA_SAMP_LISTBEAN");
                taskStatus = getIntent().getIntExtra("EXTRA_TASK_STATUS",0);
                sampleDataAllowed = getIntent().getBooleanExtra("EXTRA_SAMP_DATA",true);
            }
            // Online mode reads the map coordinate, and offline mode reads the selected address
            // parameter instead. Only one of mapCoor and selectParam is ever set.
            if ((!HouseUrlManager.OFFLINE ) && !offlineSubmit) {
                repository = new WatPipeRepository();
                mapCoor = intent.getStringExtra("EXTRA_MAP_COOR");
            } else {
                repository = new WatPipeOfflineRepository();
                selectParam = (AGSelectParam) getIntent().getSerializableExtra("detailAddress");
            }
        }
    }

    @SuppressLint("CheckResult")
    private void initView() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        btn_container = (ViewGroup) findViewById(R.id.btn_container);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);
        sampleHisButton = (Button) findViewById(R.id.btn_sample_his);
        editButton = (Button) findViewById(R.id.btn_edit);
        sampleButton = (Button) findViewById(R.id.btn_sample);
        targetTipLayout = (LinearLayout) findViewById(R.id.ll_target_tip);
        // Starts from the water pipe examine flag. It is cleared for a survey user in sample mode
        // when sampPass is "1" and the users' sample total minus the pass total differs from the
        // modify-pass total. Example: 10 − 7 = 3, which is not 2, so canShowEdit becomes false.
        boolean canShowEdit = UserConstant.isExamine_WaterPipe;
        if (UserConstant.isSurvey && isSample) {//如果是采样，但是状态是重新采样
            Integer modifyPassTotal = sampleTask.getModifyPasstotal();//重新采样数量
            if (StringUtil.isTwoStringEqual(sampleTask.getSampPass(),"1") && sampleTask.getUsersampTotal() - sampleTask.getPassTotal() != modifyPassTotal) {
                canShowEdit = false;
            }
        }
        //核查不可以编辑
        if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isOrdinary || canShowEdit) {
            canEdit = false;
            mFormState = 3;
        }
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("供水管线调查信息");

        // One argument bundle is shared by every page. The task id is the real id only in sample
        // mode and "" otherwise.
        Bundle args = new Bundle();
        args.putSerializable("detailAddress", selectParam);
        args.putBoolean("EXTRA_TASK_ISSAMPLE",isSample);
        args.putCharSequence("bh", mId);
        args.putSerializable("EXTRA_MAP_COOR", mapCoor);
        args.putSerializable("EXTRA_SAMP_LISTBEAN", sampleTask);
        if (isSample) {
            args.putSerializable("EXTRA_TASKID", mSampTaskId);
        } else {
            args.putSerializable("EXTRA_TASKID", "");
        }
        fragments = new ArrayList<>();
        // The country form gets three pages and the province form two. The titles below must stay
        // in the same order and count, because the adapter looks them up by the same position.
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            fragments.add(QG_FormManagementWatPipeFragment.newInstance(mFormState, args));
            fragments.add(QG_FormGeneralWatPipeFragment.newInstance(mFormState, args));
            fragments.add(QG_FormTechWatPipeFragment.newInstance(mFormState, args));
        } else {
            fragments.add(FormCommonWatPipeFragment.newInstance(mFormState, args));
            fragments.add(FormSiteWatPipeFragment.newInstance(mFormState, args));
        }
        pageTitles = new ArrayList<>();
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            pageTitles.add("管理信息");
            pageTitles.add("一般性能");
            pageTitles.add("技术指标");
        } else {
            pageTitles.add("基本信息");
            pageTitles.add("现场调查信息");
        }
        WatPipePageAdapter pageAdapter = new WatPipePageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // Setting the limit to the page count keeps every page alive. Validation, value collection
        // and setData then always reach all fragments, not just the visible ones.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 切换Fragment隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setupWithViewPager(viewPager);

        // throttleFirst lets the first tap through and drops further taps for two seconds, so one
        // quick double tap cannot start two deletes, saves or submits.
        RxView.clicks(btn_delete).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> delete());
        RxView.clicks(btn_submit).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> saveOrSubmit(true));
        RxView.clicks(btn_save).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> saveOrSubmit(false));
        // Switching to edit only changes local state and the buttons. applyFormState(2) also calls
        // reEdit(true) on every fragment.
        RxView.clicks(editButton).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> {
            mFormState = 2;
            applyFormState(2);
        });
        RxView.clicks(sampleButton).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> fetchSampleResult());

        // A new record applies its state right away. An existing record waits until
        // fillWatPipeDetail has read the survey status, which some button choices depend on.
        if(StringUtil.isNull(mId)){
            applyFormState(mFormState);
        }
        // The progress dialog stays up until formReadly finds no id, or until the detail load
        // finishes or fails.
        startLoading();
    }

    /**
     * 应用表单状态
     */
    private void applyFormState(int formState) {
        // The container is shown first, and each state then hides or shows individual buttons. A
        // button that a branch does not touch keeps whatever visibility the layout or an earlier
        // call gave it.
        btn_container.setVisibility(View.VISIBLE);
        if (formState == 3) {//详情
            // In detail state, a non-sample user without edit rights sees no buttons at all. A
            // non-sample user with edit rights sees only the edit button.
            if(!canEdit && !isSample){//非采样 没有编辑权限
                btn_container.setVisibility(View.GONE);
            }else {
                if(isSample ){//采样
                    editButton.setVisibility(View.GONE);
                    btn_delete.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                    btn_save.setVisibility(View.GONE);
                    // In sample detail mode only the sample verdict button can appear, and only
                    // when the task data is visible and the user is a check user.
                    if (!sampleDataAllowed || !UserConstant.isCheck) {//采样任务是否可以看  无汇交无检查都不显示
                        btn_container.setVisibility(View.GONE);
                    } else {
                        btn_container.setVisibility(View.VISIBLE);
                        sampleButton.setVisibility(View.VISIBLE);//采样状态
                    }
                }else if(canEdit){//有编辑权限，显示编辑按钮
                    editButton.setVisibility(View.VISIBLE);
                    btn_delete.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                    btn_save.setVisibility(View.GONE);
                }
            }
        } else if(formState == 2 ){ //编辑
            // Edit state shows save and submit. In sample mode, save is then hidden unless
            // sampleStatus is "2", and submit is labelled "提交".
            btn_container.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            btn_delete.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
            if (isSample) {//采样
                btn_delete.setVisibility(View.GONE);
                if (!sampleDataAllowed) {//采样任务是否可以看  无汇交无检查都不显示
                    btn_container.setVisibility(View.GONE);
                } else {
                    if (UserConstant.isCheck) {//采样状态
                        sampleButton.setVisibility(View.VISIBLE);
                    } else {
                        sampleButton.setVisibility(View.GONE);
                    }
                }
                if(!StringUtil.isTwoStringEqual(sampleStatus, "2")){//采样未通过
                    btn_save.setVisibility(View.GONE);
                }
                btn_submit.setText("提交");
            } else {//非采样，有编辑权限
                // Delete is offered only for status 0. Example: a QC user on a status 2 record
                // ends with save hidden and a visible submit labelled "提交", while a normal user
                // sees "完成".
                if(mStatus == 0){//未调查 才能删除
                    btn_delete.setVisibility(View.VISIBLE);
                }
                btn_submit.setVisibility(UserConstant.isQC ? View.GONE : View.VISIBLE);//质检不能提交
                btn_save.setText(UserConstant.isQC ? "提交" : "保存");
                if(mStatus == 2){//已调查
                    if(UserConstant.isQC) btn_save.setVisibility(View.GONE);
                    btn_submit.setText(UserConstant.isQC ? "提交":"完成"); //普通用户修改已完成调查才显示完成
                    btn_submit.setVisibility(View.VISIBLE);
                }
            }
            // Every page is switched back to editable, whichever branch above ran.
            for (WatPipeBaseFragment fragment : fragments) {
                fragment.reEdit(true);
            }
        } else {//创建和重填
            // Create or refill state shows delete by default, but sample mode hides it again and
            // the country-form block below hides it as well.
            btn_container.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            if (isSample) {//采样
                btn_delete.setVisibility(View.GONE);
                if (!sampleDataAllowed) {//采样任务是否可以看  无汇交无检查都不显示
                    btn_container.setVisibility(View.GONE);
                } else {
                    if (UserConstant.isCheck) {//采样状态
                        sampleButton.setVisibility(View.VISIBLE);
                    } else {
                        sampleButton.setVisibility(View.GONE);
                    }
                }
                btn_submit.setText("提交");
            } else {//非采样
                if(mStatus == 2){//已调查
                    if(UserConstant.isQC) btn_save.setVisibility(View.GONE);
                    btn_submit.setText(UserConstant.isQC ? "提交":"完成"); //普通用户修改已完成调查才显示完成，质检完成和提交
                    btn_submit.setVisibility(View.VISIBLE);
                }else {//未调查、调查中、待审核
                    btn_save.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(UserConstant.isQC ? View.GONE : View.VISIBLE);
                }
            }
        }

        // The history button appears only in sample mode with at least one loaded history entry.
        // Otherwise it is hidden whatever the state.
        if (isSample) {
            if (mSampleResultHisList != null && !mSampleResultHisList.isEmpty()) {
                sampleHisButton.setVisibility(View.VISIBLE);//查看检查历史
                sampleHisButton.setOnClickListener(this::showSampleHistory);
            } else {
                sampleHisButton.setVisibility(View.GONE);
            }
        } else {
            sampleHisButton.setVisibility(View.GONE);//查看检查历史
        }

        // Applied last so it wins over every branch above: the country form never shows delete,
        // and in sample mode it never shows save.
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            btn_delete.setVisibility(View.GONE);
            if (isSample) {
                btn_save.setVisibility(View.GONE);
            }
        }

    }

    private void showSampleHistory(View view) {
        // Shows the history list that getSampleHis loaded; it does not fetch again.
        CheckResultDialog.showTipDialog(this, mSampleResultHisList);
    }

    @SuppressLint("CheckResult")
    private void fetchSampleResult() {
        // A fresh sample task repository is created per call. The progress dialog shown here is
        // dismissed by whichever result or error handler runs.
        ISampleTaskRepository repository = new SampleTaskRepository();
        ProgressDialogUtil.showProgressDialog(this, false);
        Disposable disposable;
        if (HouseUrlManager.IS_COUNTRY_FORM) {//大库
            // Under the country form, the verification conclusion and the object result are
            // requested in parallel on the io scheduler and joined with zip.
            Observable<ApiResult<SampleVerificationBean>> sampleVerificationBeanObservable =
                    repository.verificationConclusion(ObjectType.WATERPIPE,mSampTaskId, mId, sampleTask == null ? "" : sampleTask.getXzqdm()).subscribeOn(Schedulers.io());
            Observable<ApiResult<SampleTaskObjectBean>> verificationResultObservable =
                    repository.getSampleObjectResult(mId,mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm()).subscribeOn(Schedulers.io());
            // zip waits for both replies. The merged result succeeds only when both succeeded and
            // the object data is non-null; the conclusion is then attached to the object bean. Any
            // other combination yields an empty ApiResult, which the handler treats as failure
            // unless ApiResult defaults to success.
            disposable = Observable.zip(sampleVerificationBeanObservable, verificationResultObservable,
                    new BiFunction<ApiResult<SampleVerificationBean>, ApiResult<SampleTaskObjectBean>, ApiResult<SampleTaskObjectBean>>() {
                        @Override
                        public ApiResult<SampleTaskObjectBean> apply(ApiResult<SampleVerificationBean> sampleVerificationBeanApiResult, ApiResult<SampleTaskObjectBean> sampleTaskObjectBeanApiResult) throws Exception {
                            if (sampleVerificationBeanApiResult != null && sampleVerificationBeanApiResult.isSuccess() && sampleTaskObjectBeanApiResult != null && sampleTaskObjectBeanApiResult.isSuccess()) {
                                if (sampleTaskObjectBeanApiResult.getData() != null) {
                                    ApiResult<SampleTaskObjectBean> taskObject = new ApiResult<>();
                                    SampleTaskObjectBean sampleTaskObjectBean = sampleTaskObjectBeanApiResult.getData();
                                    sampleTaskObjectBean.setSampleVerificationBean(sampleVerificationBeanApiResult.getData());
                                    taskObject.setData(sampleTaskObjectBean);
                                    taskObject.setSuccess(true);
                                    return taskObject;
                                }
                            }
                            return new ApiResult<>();
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(apiResult -> {
                showCountryResultDialog(repository, apiResult);
            }, throwable -> {
                onCountryFetchError(throwable);
            });
        } else {//省库
            disposable = repository
                    .getSampleObjectResult(mId, mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiResult -> {
                        showSampleResultDialog(repository, apiResult);
                    }, throwable -> {
                        onSampleFetchError(throwable);
                    });
        }
        // Tracked so onDestroy can clear the subscription if the screen closes before the reply
        // arrives.
        compositeDisposable.add(disposable);
    }

    /**
     * Sets up and shows the country verdict dialog. It is reachable only when the country flag was
     * set, which is when sampleResultDialog_QG exists.
     */
    private void showCountryResultDialog(ISampleTaskRepository repository, ApiResult apiResult) throws Exception {
        ProgressDialogUtil.dismissAll();
        if (apiResult != null && apiResult.isSuccess()) {
            SampleTaskObjectBean sampleTaskObjectBean = (SampleTaskObjectBean) apiResult.getData();
            // A pass value of "4" sends the flag true; a null bean also takes this branch and
            // passes null.
            if (sampleTaskObjectBean != null && !StringUtil.isTwoStringEqual("4", sampleTaskObjectBean.getpPass())) {
                sampleResultDialog_QG.setSampleTaskObjectBean(sampleTaskObjectBean, false);
            } else {
                sampleResultDialog_QG.setSampleTaskObjectBean(sampleTaskObjectBean, true);
            }
            if (sampleTaskObjectBean != null) {
                // The dialog is told there is history only when more than one history entry
                // exists. A single entry counts as none.
                boolean hasHis = mSampleResultHisList.size() > 1;
                sampleResultDialog_QG.setHasHisCheck(hasHis);
            }
            // The online flag is raised only for a check user on a sample task whose online value
            // is 1.
            if (UserConstant.isCheck && isSample && sampleTask != null && (sampleTask.getOnline() == 1)) {
                sampleResultDialog_QG.setOnline(true);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            sampleResultDialog_QG.setFragmentManager(fragmentManager);
            // If the checker may not edit this object, the dialog is disabled and gets no
            // listener, so it cannot submit a conclusion.
            if (!SampleUtils.checkSmapCanEdit(sampleTask, sampleTaskObjectBean)) {
                sampleResultDialog_QG.setEnable(false);
            } else {
                sampleResultDialog_QG.setSampleResultListent((resultBy, status, statusReson, pPass, sampleResultPassPicList) -> {
                    submitCountryConclusion(repository, resultBy, status, statusReson, pPass, sampleResultPassPicList);
                });
            }
            // The watermark is turned off after showDialog, not before.
            sampleResultDialog_QG.showDialog();
            sampleResultDialog_QG.setWaterMark(false);
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                    "获取核查信息失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
        }
    }
    private void submitCountryConclusion(ISampleTaskRepository repository, String resultBy, String status, String statusReson, String pPass,
                                         Map<String, List<? extends FileBean>> sampRecordBeans) {
        // Sends the chosen result, status, reason, pass value and picture map for this record and
        // task, with the task's area code or "" when there is no task.
        Disposable subscribe = repository.changeInspectDetailConclusion(mId, mSampTaskId, resultBy, status, statusReson, pPass, sampRecordBeans, sampleTask == null ? "" : sampleTask.getXzqdm())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> {
                    onCountryConclusionSubmitted(apiResult);
                }, throwable -> {
                    onCountryConclusionError(throwable);
                });
        compositeDisposable.add(subscribe);
    }

    private void onCountryConclusionSubmitted(ApiResult apiResult) throws Exception {
        if (apiResult != null && apiResult.isSuccess()) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论成功");
            // On success the record is marked as checked, the sample list is told to refresh,
            // result code 1 is set and the screen closes. On failure it stays open with a toast.
            SampleManager.getInstent().addCheck(mId);//添加标记
            EventBus.getDefault().post(new RefreshListEven(ObjectType.SAMPLE));//通知列表刷新核查列表
            setResult(1);
            finish();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
        }
    }

    /**
     * Static because it only logs and toasts; it needs no activity state.
     */
    private static void onCountryConclusionError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败");
    }

    /**
     * Dismisses the progress dialog opened by fetchSampleResult before reporting the failure.
     */
    private static void onCountryFetchError(Throwable throwable) throws Exception {
        ProgressDialogUtil.dismissAll();
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    private void showSampleResultDialog(ISampleTaskRepository repository, ApiResult apiResult) throws Exception {
        ProgressDialogUtil.dismissAll();
        if (apiResult != null && apiResult.isSuccess()) {
            // A new province dialog is built on every fetch and replaces the one from
            // initArguments. onActivityResult then forwards to whichever instance was built last.
            sampleResultDialog = new SampleResultDialog();
            SampleTaskObjectBean sampleTaskObjectBean = (SampleTaskObjectBean) apiResult.getData();
            // The object bean is not passed to the dialog when its pass value is "4" and the user
            // is a check user.
            if (sampleTaskObjectBean != null && !(StringUtil.isTwoStringEqual("4", sampleTaskObjectBean.getpPass()) && UserConstant.isCheck)) {
                sampleResultDialog.setSampleTaskObjectBean(sampleTaskObjectBean);
            }
            if (sampleTaskObjectBean != null) {
                // No picture is needed when both status and pass are "4", or when more than one
                // history entry exists. Example: status "4" with pass "3" and two history entries
                // still gives true.
                boolean noNeedPic = StringUtil.isTwoStringEqual(sampleTaskObjectBean.getStatus(), "4")
                        && StringUtil.isTwoStringEqual(sampleTaskObjectBean.getpPass(), "4");
                boolean hasHis = mSampleResultHisList.size() > 1;
                noNeedPic = noNeedPic || hasHis;
                sampleResultDialog.setNoNeedPic(noNeedPic);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            sampleResultDialog.setFragmentManager(fragmentManager);
            if (!SampleUtils.checkSmapCanEdit(sampleTask, sampleTaskObjectBean)) {
                sampleResultDialog.setEnable(false);
            } else {
                sampleResultDialog.setSampleResultListent((resultBy, status, statusReson, pPass, sampRecordBeans) -> {
                    submitConclusion(repository, resultBy, status, statusReson, pPass, sampRecordBeans);
                });
            }
            sampleResultDialog.showDialog();
            sampleResultDialog.setWaterMark(false);
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                    "获取核查信息失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
        }
    }

    private void submitConclusion(ISampleTaskRepository repository, String resultBy, String status, String statusReson, String pPass,
                                  Map<String, List<? extends FileBean>> sampRecordBeans) {
        // Same request as the country path; only the success handler differs, and it has the same
        // effects.
        Disposable subscribe = repository.changeInspectDetailConclusion(mId, mSampTaskId, resultBy, status, statusReson, pPass, sampRecordBeans, sampleTask == null ? "" : sampleTask.getXzqdm())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> {
                    onConclusionSubmitted(apiResult);
                }, throwable -> {
                    onConclusionError(throwable);
                });
        compositeDisposable.add(subscribe);
    }

    private void onConclusionSubmitted(ApiResult apiResult) throws Exception {
        if (apiResult != null && apiResult.isSuccess()) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论成功");
            SampleManager.getInstent().addCheck(mId);//添加标记
            EventBus.getDefault().post(new RefreshListEven(ObjectType.SAMPLE));//通知列表刷新核查列表
            setResult(1);
            finish();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
        }
    }

    private static void onConclusionError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败");
    }

    private static void onSampleFetchError(Throwable throwable) throws Exception {
        ProgressDialogUtil.dismissAll();
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    private void delete() {
        // Nothing is sent until the user confirms. The negative button does nothing.
        DialogUtil.MessageBox(this, "提醒", "是否确定要删除该条供水管线信息？",
                new DialogInterface.OnClickListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are merged from every FormFragment page. On a duplicate key the
                        // later page's value wins, because putAll overwrites.
                        HashMap<String, String> values = new HashMap<>();
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof FormFragment) {
                                FormRecord record = ((FormFragment) fragment).generateFormRecord();
                                values.putAll(record.getValues());
                            }
                        }
                        Observable<ApiResult<String>> loadObservable;
                        // The branch depends on the global OFFLINE flag alone: offline deletes by
                        // the merged form values, online by the record id.
                        if(HouseUrlManager.OFFLINE){
                            loadObservable = repository.deleteWaterPipe(values);
                        }else {
                            loadObservable = repository.deleteWaterPipe(mId);
                        }
                         // On success the pipeline list is told to refresh, result 1 is set and
                         // the screen closes.
                         loadObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                                    @Override
                                    public void accept(ApiResult<String> apiResult) throws Exception {
                                        if (apiResult != null && apiResult.isSuccess()) {
                                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除成功");
                                            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));//通知列表刷新
                                            setResult(1);
                                            finish();
                                        } else {
                                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        throwable.printStackTrace();
                                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除失败");
                                    }
                                });
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    /**
     * 保存或提交
     *
     * @param isSubmit true 提交 false 保存
     */
    private void saveOrSubmit(boolean isSubmit) {
        // Nothing happens unless every page validates. Failing validation has already switched to
        // the failing page.
        if (validate(isSubmit))//校验数据是否填写完整
        {
            // Saving a record that was already surveyed (status 2) asks first, because it moves
            // the status back to in progress.
            if (!isSubmit && mStatus == 2 && !isSample) {//如果是保存且为已调查
                DialogUtil.MessageBox(this, "提示", "保存后，调查状态会调整为调查中，请确认是否继续。",
                        (dialogInterface, i) -> submitIfLegitimate(isSubmit),
                        (dialogInterface, i) -> {});
            }else if(isSubmit && mStatus != 2 && !isSample){//非采样 如果是完成且为未调查
                // Outside sample mode, finishing a record not yet at status 2 asks first, because
                // it moves the status to surveyed. All other combinations go straight to the
                // widget check.
                DialogUtil.MessageBox(this, "提示", "完成后，调查状态会调整为已调查，请确认是否继续。",
                        (dialogInterface, i) -> submitIfLegitimate(isSubmit),
                        (dialogInterface, i) -> {});
            }else {
                submitIfLegitimate(isSubmit);
            }
        }
    }

    private boolean validate(boolean isSubmit) {
        // In no-investigation mode each page runs its lighter check instead of full validation. In
        // both modes the first failing page is shown and later pages are not checked.
        if (isNoInvestigateMode()) {
            for (int i = 0; i < fragments.size(); i++) {
                if (!fragments.get(i).noNeedToInvestigateValidate()) {
                    viewPager.setCurrentItem(i);
                    return false;
                }
            }
            return true;
        } else {
            for (int i = 0; i < fragments.size(); i++) {
                if (!fragments.get(i).validate(isSubmit)) {
                    viewPager.setCurrentItem(i);
                    return false;
                }
            }
            return true;
        }
    }

    private boolean isNoInvestigateMode() {
        // Only the country management page carries this switch. The province form has no such
        // page, so it always returns false.
        for (WatPipeBaseFragment fragment : fragments) {
            if (fragment instanceof QG_FormManagementWatPipeFragment) {
                return ((QG_FormManagementWatPipeFragment) fragment).isNoNeedInvestigate();
            }
        }
        return false;
    }

    /**
     * 上传
     *
     * @param isSubmit 是否提交
     */
    @SuppressLint("CheckResult")
    private void uploadWaterPipe(boolean isSubmit) {
        // Gathers all pages' values, files and removed photo ids without validating; saveOrSubmit
        // has already validated.
        HashMap<String, String> formValues = new HashMap<>();
        Map<String, List<? extends FileBean>> filePaths = new HashMap<>();
        List<String> deletePhotoIds = new ArrayList<>();//照片删除

        for (Fragment fragment : fragments) {//获取数据，不验证
            if (fragment instanceof FormFragment) {
                FormRecord record = ((FormFragment) fragment).generateFormRecord();
                formValues.putAll(record.getValues());
                filePaths.putAll(record.getFiles());
            }
            // Only the site page and the country tech page hold photos, so only their ids are
            // collected.
            if (fragment instanceof FormSiteWatPipeFragment) {
                deletePhotoIds.addAll(((FormSiteWatPipeFragment) fragment).getAllPhotoIds());
            }
            if (fragment instanceof QG_FormTechWatPipeFragment) {
                deletePhotoIds.addAll(((QG_FormTechWatPipeFragment) fragment).getAllPhotoIds());
            }
        }
        //校验文件尺寸，不能超过1000kb
        Iterator<Map.Entry<String, List<? extends FileBean>>> it = filePaths.entrySet().iterator();
        // The file size from FileUtils, divided by 1024.0, must not exceed 1000. The break only
        // leaves the current field's list, so one oversized file per field gets its own toast
        // before the method returns.
        boolean tag = true;
        while (it.hasNext()) {
            for (FileBean fb : it.next().getValue()) {
                File file = new File(fb.getPath() == null ? "" : fb.getPath());
                double fileSize = FileUtils.getFileSize(file) / 1024.0;
                if (fileSize > 1000) {
                    tag = false;
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "文件名为“" + file.getName() + "”的图片过大,请重新选择图片");
                    break;
                }
            }
        }
        if (!tag) return;
        //删除的附件ID
        String deletePhotos = "";
        // Ids are joined with commas and no trailing separator. Example: ids 11 and 12 become
        // "11,12". The key is added only when at least one id was collected.
        if (deletePhotoIds.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < deletePhotoIds.size(); i++) {
                sb.append(deletePhotoIds.get(i));
                if (i != deletePhotoIds.size() - 1) {
                    sb.append(",");
                }
            }
            deletePhotos = sb.toString();
        }
        if (!TextUtils.isEmpty(deletePhotos)) {
            formValues.put("deletePhotoId", deletePhotos);
        }
        // This local dialog is separate from ProgressDialogUtil and is dismissed in both the
        // success and the error handler.
        ProgressDialog duDialog = new ProgressDialog(this);
        duDialog.setMessage("请稍候");
        duDialog.show();

        // Only sample submissions carry the task id.
        if (isSample) {//采样时传采样任务号
            formValues.put("sampletaskid", mSampTaskId);
        }

        // 提交表单数据和图片数据
        repository.submitWaterPipe(formValues, filePaths, isSample, isSubmit, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<String>>() {
                               @Override
                               public void accept(ApiResult<String> apiResult) throws Exception {
                                   // Closes the local progress dialog before reporting. A failed
                                   // reply keeps the screen open so the user can retry.
                                   if(duDialog!=null &&duDialog.isShowing()){
                                       duDialog.dismiss();
                                   }
                                   if (apiResult != null && apiResult.isSuccess()) {
                                       ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                                               isSubmit ? "调查完成" : "保存成功");
                                       // On success result 1 is set, the pipeline list is told to
                                       // refresh and the screen closes. The toast says "调查完成" for
                                       // submit and "保存成功" for save.
                                       setResult(1);
                                       EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));//通知列表刷新
                                       finish();
                                   } else {
                                       ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                                               (isSubmit ? "调查失败:" : "保存失败:") + (apiResult == null ? "请重试" : apiResult.getMessage()));
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   throwable.printStackTrace();
                                   if(duDialog!=null &&duDialog.isShowing()){
                                       duDialog.dismiss();
                                   }
                                   ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                                           isSubmit ? "调查失败" : "保存失败");
                               }
                           }
                );
    }

    public void startLoading(){
        // The dialog is not cancelable. Every load path ends with dismissLoading, which dismisses
        // all progress dialogs.
        ProgressDialogUtil.showProgressDialog(this,false);
    }
    public void dismissLoading(){
        ProgressDialogUtil.dismissAll();
    }

    /**
     * 表单准备就绪
     */
    @SuppressLint("CheckResult")
    public void formReadly() {
        // Each page calls this once it is ready. With three pages and the counter starting at 1,
        // the first call raises it to 2, the second to 3, and the third call loads. dataLoaded
        // blocks any later call.
        if (fragmentReadyCount < fragments.size()) {
            fragmentReadyCount++;
            return;
        } else if (dataLoaded) {
            return;
        } else {
            dataLoaded = true;
        }
        // Without an id there is nothing to load, so only the dialog is closed. Sample mode with
        // visible data fetches the sample state first, and getSampleHis then calls loadData
        // itself.
        if (!TextUtils.isEmpty(mId)) {
            if (isSample && sampleDataAllowed) {
                getSampleHis();
            } else {
                loadData();
            }
        } else {
            dismissLoading();
        }
    }

    public void getSampleHis() {
        ISampleTaskRepository repository = new SampleTaskRepository();
        // Four requests run in a strict chain through flatMap: check history, change history,
        // verification results (country form with a task only), then the object result. Each step
        // stores its data in a field before starting the next.
        Disposable subscribe = repository.getSampleResultHis(ObjectType.WATERPIPE,mId, mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm())
                .flatMap(new Function<ApiResult<List<SampleResultHisBean>>, ObservableSource<ApiResult<Map<String, Object>>>>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public ObservableSource<ApiResult<Map<String, Object>>> apply(@NonNull ApiResult<List<SampleResultHisBean>> listApiResult) throws Exception {
                        // A missing data list keeps the previous history list, which starts empty.
                        if (listApiResult.getData() != null) {
                            mSampleResultHisList = listApiResult.getData();
                        }
                        return repository.getSampleChangeHis(mId, mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm());
                    }
                }).flatMap(new Function<ApiResult<Map<String, Object>>, ObservableSource<ApiResult<List<TargetBean>>>>() {
                    @Override
                    public ObservableSource<ApiResult<List<TargetBean>>> apply(ApiResult<Map<String, Object>> mapApiResult) throws Exception {
                        if (mapApiResult.getData() != null) {
                            mSampleChangeHis = mapApiResult.getData();
                        }
                        // Without the country form or a task, an empty result is passed on so the
                        // chain continues.
                        if (HouseUrlManager.IS_COUNTRY_FORM && sampleTask != null) {
                            return repository.getVerificationResultsByBh(ObjectType.WATERPIPE,mSampTaskId, mId, sampleTask.getXzqdm());
                        } else {
                            return Observable.just(new ApiResult<>());
                        }
                    }
                }).flatMap(new Function<ApiResult<List<TargetBean>>, ObservableSource<ApiResult<SampleTaskObjectBean>>>() {
                    @Override
                    public ObservableSource<ApiResult<SampleTaskObjectBean>> apply(ApiResult<List<TargetBean>> targetBeanApiResult) throws Exception {
                        if (HouseUrlManager.IS_COUNTRY_FORM) {
                            if (targetBeanApiResult.getData() != null) {
                                List<TargetBean> targetBeens = targetBeanApiResult.getData();
                                mSampleItemInfoPopUpBeans = SampleUtils.targetBeanToSampleItemInfoPopUpBeans(targetBeens);
                            }
                        }
                        // The object result is fetched for a survey user whose pass flag is not
                        // "2", or for a check user under the country form.
                        if ((!StringUtil.isTwoStringEqual("2", sampPass) && UserConstant.isSurvey) || (HouseUrlManager.IS_COUNTRY_FORM && UserConstant.isCheck)) {
                            return repository.getSampleObjectResult(mId, mSampTaskId, sampleTask == null ? "" : sampleTask.getXzqdm());
                        }
                        // Code 666 marks that the fetch was skipped, so onSampleStateLoaded shows
                        // no error toast for it.
                        ApiResult<SampleTaskObjectBean> apiResult = new ApiResult<>();
                        apiResult.setCode(666);
                        return Observable.just(apiResult);
                    }
                }).subscribe(apiResult -> {
                    onSampleStateLoaded(apiResult);
                }, throwable -> {
                    onSampleStateError(throwable);
                });
        compositeDisposable.add(subscribe);

    }

    private void onSampleStateLoaded(ApiResult apiResult) throws Exception {
        if (apiResult != null && apiResult.isSuccess()) {
            SampleTaskObjectBean sampleTaskObjectBean = (SampleTaskObjectBean) apiResult.getData();
            // A survey user is switched to edit state when the pass value contains "2", "3" or
            // "4". The object's status is copied into sampleStatus first, so applyFormState can
            // decide on the save button.
            mPPass = sampleTaskObjectBean.getpPass();
            if ((!StringUtil.isTwoStringEqual("2", sampPass) && UserConstant.isSurvey)) {
                String status = sampleTaskObjectBean.getStatus();
                if (StringUtil.isNotNull(mPPass) && (mPPass.contains("2") || mPPass.contains("3") || mPPass.contains("4"))) {
                    sampleStatus = status;
                    mFormState = 2;
                    applyFormState(mFormState);
                }
            } else if (UserConstant.isCheck) {//核查人员登录
                // Check users keep the result of the edit-permission test for use in
                // fillWatPipeDetail.
                targetCanEdit = SampleUtils.checkSmapCanEdit(sampleTask, sampleTaskObjectBean);
            }
        } else if (apiResult == null || apiResult.getCode() != 666) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
        }
        // The detail is loaded whatever the outcome, so the form still fills when the sample state
        // cannot be read.
        loadData();
    }

    private void onSampleStateError(Throwable throwable) throws Exception {
        // Here too the detail load goes ahead despite the error.
        loadData();
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    //加载数据
    private void loadData() {
        // A record passed in through EXTRA_APPEAR_DETAIL is shown directly. Otherwise it is
        // fetched by id.
        if(watPipeInfo == null){
            fetchWatPipeDetail();
        }else {
            fillWatPipeDetail(watPipeInfo);
        }
    }

    @SuppressLint("CheckResult")
    private void fetchWatPipeDetail() {
        // 拉取供水管线详情
        Disposable disposable = repository.getWaterPipeInfoDetail(mId,"")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> {
                    // The handlers run on the main thread, and the subscription is tracked for
                    // onDestroy.
                    onWatPipeDetailLoaded(apiResult);
                }, throwable -> {
                    onWatPipeDetailError(throwable);
                });

        compositeDisposable.add(disposable);
    }

    private void onWatPipeDetailLoaded(ApiResult apiResult) throws Exception {
        if (apiResult != null && apiResult.isSuccess()) {
            WatPipeInfoBean _watPipeInfo = (WatPipeInfoBean) apiResult.getData();
            // A reply without real data counts as a failure. The loading dialog is dismissed on
            // every path through this method.
            if (_watPipeInfo != null && _watPipeInfo.getReal() != null) {
                watPipeInfo = _watPipeInfo;
                Integer isSample = watPipeInfo.getReal().getSamp();
                // && binds tighter than ||, so the form goes read-only either when offline submit
                // is set, or when all of these hold: not opened as a sample, the record's sample
                // value is 1, and sample editing is off.
                if (!this.isSample && isSample != null && 1 == isSample && !HouseUrlManager.SAMP_CAN_EDIT || offlineSubmit) {
                    mFormState = 3;
                    canEdit = false;
                }
                fillWatPipeDetail(watPipeInfo);
            } else {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取供水管线详情失败，无详情数据");
            }
        } else {
            if (apiResult != null && apiResult.getMessage() != null) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取供水管线详情失败:" + apiResult.getMessage());
            } else {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取供水管线详情失败");
            }
        }
        dismissLoading();
    }

    private void onWatPipeDetailError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        // Network or parse errors end the load; the form stays empty.
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取供水管线详情失败，出现未知错误");
        dismissLoading();
    }

    //填充详情
    private void fillWatPipeDetail(WatPipeInfoBean watPipeInfo) {
        // The status must be read before applyFormState, because the delete, save and submit
        // buttons depend on it.
        dismissLoading();

        WatPipeDetailInfoBean real = watPipeInfo.getReal();
        WatPipeDetailInfoBean his = watPipeInfo.getHis();
        mStatus = real.getStatus();//调查状态
        applyFormState(mFormState);
        List<Map<String, Object>> dataLiset = new ArrayList<>();
        Map<String, Object> data;
        ArrayList<FileBean> photoFileList = new ArrayList<>();
        // Both beans are converted to maps. The historical data is used only when the real data
        // map is null.
        data = his != null ? MapUtil.objectToMap(his) : null;
        List<FileListBean> photoList = real.getFileList();//现场照片列表
        List<FileListBean> xgfjList = real.getXgfjList();//相关附件列表
        if(photoList != null && photoList.size()>0){
            for (FileListBean fileItem : photoList){
                FileBean fileBean = new FileBean();
                fileBean.setId(fileItem.getFileId());
                // Offline photos are marked uploaded and point to the local file if it exists,
                // otherwise to the thumbnail path. Online photos point to the image URL built by
                // GlideTokenImageLoader.
                if (HouseUrlManager.OFFLINE || offlineSubmit) {
                    String filePath = fileItem.getFilePath();
                    fileBean.setUploaded(true);
                    if (filePath != null && new File(filePath).exists()) {
                        fileBean.setPath(filePath);
                    } else {
                        fileBean.setThumbPath(fileItem.getThumbFilePath());
                    }
                }else {
                    fileBean.setPath(GlideTokenImageLoader.getImgUrl(fileItem.getFilePath()));
                }
                photoFileList.add(fileBean);
            }
        }
        //相关附件列表
        ArrayList<FileBean> xgFileList = new ArrayList<>();
        if (!ListUtil.isEmpty(xgfjList)) {
            for (FileListBean fileListBean : xgfjList) {
                FileBean fileBean = new FileBean();
                // The display name joins name and extension. Example: "plan" and "pdf" give
                // "plan.pdf". The extension also picks the icon.
                fileBean.setName(fileListBean.getFileName() + "." + fileListBean.getExtension());
                fileBean.setMimeType(fileListBean.getExtension());
                fileBean.setIcon(FileTypeUtils.getFileTypeBySuffix(fileBean.getMimeType()).getIcon());
                fileBean.setUploaded(true);
                fileBean.setId(fileListBean.getFileId());
                fileBean.setPath(GlideTokenImageLoader.getImgUrl(fileListBean.getFilePath()));
                xgFileList.add(fileBean);
            }
        }
        Map<String, Object> realData = MapUtil.objectToMap(real);
        dataLiset.add(data);
        dataLiset.add(realData);
        if(realData != null){
            data = realData;
        }
        // String.valueOf turns a missing survey time into the text "null" rather than failing.
        String dcsj = String.valueOf(data.get("dcsj"));
        // Photos go to the site page or the country tech page, attachments to the common page.
        // Every page then receives the same data map.
        for (WatPipeBaseFragment fragment : fragments) {
            if(fragment instanceof FormSiteWatPipeFragment){
                ((FormSiteWatPipeFragment) fragment).setPic(photoFileList);
            }
            if(fragment instanceof QG_FormTechWatPipeFragment){
                ((QG_FormTechWatPipeFragment) fragment).setPic(photoFileList);
            }
            if(fragment instanceof FormCommonWatPipeFragment){
                ((FormCommonWatPipeFragment) fragment).setPic(xgFileList);
            }
            fragment.setData(data);
            if (HouseUrlManager.IS_COUNTRY_FORM) {//大库
                // Under the country form, a non-checker's pages get change history and indicator
                // data only when at least one of them is non-empty.
                if (!targetCanEdit) {//非操作人员
                    //如果之前修改过 保存修改记录状态
                    if (mSampleChangeHis != null && mSampleChangeHis.size() > 0) {//设置展示到页面的元素，修改数据背景色或者显示问题指标
                        fragment.setChangeHisAndSampleItemInfo(targetCanEdit, mPPass, mSampleChangeHis, mSampleItemInfoPopUpBeans, dcsj);
                    } else if (mSampleItemInfoPopUpBeans != null && mSampleItemInfoPopUpBeans.size() > 0) {
                        fragment.setChangeHisAndSampleItemInfo(targetCanEdit, mPPass, mSampleChangeHis, mSampleItemInfoPopUpBeans, dcsj);
                    }
                } else {//核查人员 不论 修改记录，反显数据保存到adapter里 供修改对比使用
                    // A checker's pages always get both, even when empty, so edits can be compared
                    // later.
                    fragment.setChangeHisAndSampleItemInfo(targetCanEdit, mPPass, mSampleChangeHis, mSampleItemInfoPopUpBeans, dcsj);
                }
            } else {//省库 如果之前修改过 保存修改记录状态 点击查看，修改记录
                // Under the province form, pages only show the change history, and only when there
                // is some.
                if (mSampleChangeHis != null && mSampleChangeHis.size() > 0) {
                    fragment.showChangeHis(mSampleChangeHis);
                }
            }
            //抽查设置 如果是核查人员 展示提示语
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                if (isSample && UserConstant.isCheck) {//如果是采样和核查人员
                    // The target view and top hint are shown for a check user on a sample task
                    // with org rank "0". The online flag is passed through.
                    if (sampleTask != null && StringUtil.isTwoStringEqual("0", sampleTask.getOrgRank())) {
                        fragment.setSampleTarget("watPipe", sampleTask.getOnline() == 1);//采样
                        setTopHint();
                    }
                }
            }
        }
    }
    protected void setTopHint() {
        // The hint layout is only ever shown here; nothing hides it again.
        targetTipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only one of the two dialogs exists, decided by the country flag.
        if (sampleResultDialog != null) {
            sampleResultDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (sampleResultDialog_QG != null) {
            sampleResultDialog_QG.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on to every page, not only the visible one.
        for (WatPipeBaseFragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    //管线类型改变
    @Override
    public void onTypeChange(String type) {
        // Raised by the country management page when the pipeline type changes. The tech page is
        // the only one that reacts.
        for (WatPipeBaseFragment fragment : fragments) {
            if (fragment instanceof QG_FormTechWatPipeFragment) {
                ((QG_FormTechWatPipeFragment) fragment).onGxlxChange(type);
            }
        }
    }

    private class WatPipePageAdapter extends FragmentPagerAdapter {

        WatPipePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Returns the pre-built fragments rather than creating new ones, so the list built in
            // initView is what the pager shows.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to the default title when no titles exist.
            if (pageTitles == null || pageTitles.size() == 0) return super.getPageTitle(position);
            return pageTitles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
    private void submitIfLegitimate(boolean isSubmit) {
        // Upload starts here only when no page reports a tip. Otherwise the tips dialog decides.
        if (checkWidgetLegitimate(isSubmit))
            uploadWaterPipe(isSubmit);//上传
    }
    //检验校验提示
    private boolean checkWidgetLegitimate(boolean isSubmit) {
        // Tips from all pages are merged in page order. Each tip carries its page index for
        // navigation.
        ArrayList<WidgetTipsBean> tips = new ArrayList<>();
        for (WatPipeBaseFragment fragment : fragments) {
            ArrayList<WidgetTipsBean> tipsBeans = fragment.checkWidgetLegitimate();
            if (tipsBeans != null && tipsBeans.size() > 0) {
                tips.addAll(tipsBeans);
            }
        }
        if (tips.size() > 0) {
            WidgetLegitimateDialog dialog = WidgetLegitimateDialog.newInstent(this, tips);
            dialog.setListent(new WidgetLegitimateDialog.IWidgetLegitimateDialogListent() {
                @Override
                public void cancelClick(View view,WidgetTipsBean tips) {
                    // Cancel jumps to the tip's page and scrolls to its widget so the user can fix
                    // it.
                    int page = tips.getPage();
                    viewPager.setCurrentItem(page);
                    fragments.get(page).scrollTo(tips.getWidget());
                }

                @Override
                public void sureClick(View view, WidgetTipsBean tips) {
                    // Confirming uploads despite the tips.
                    uploadWaterPipe(isSubmit);//上传
                }
            });
            dialog.show(getSupportFragmentManager(), "");
            // Returning false keeps submitIfLegitimate from uploading a second time.
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears the tracked subscriptions, so pending replies no longer reach this closed screen.
        compositeDisposable.clear();
        super.onDestroy();
        // Resets the static country flag that initArguments set, so it does not carry over to the
        // next screen that reads it.
        HouseUrlManager.resetIsCountryForm();
    }

    @Override
    public void onBackPressed() {
        // Detail state exits directly. Other states ask the user to confirm, since unsaved input
        // would be lost.
        if (mFormState == 3) {
            super.onBackPressed();
        } else {
            DialogUtil.MessageBox(this, "提醒", "退出前，请确认当前信息是否保存。", (dialogInterface, i) -> {
                super.onBackPressed();
            }, (dialogInterface, i) -> {
            });
        }
    }

}
