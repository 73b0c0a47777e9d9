/*
 * Drives a tabbed house survey form. Intent extras decide the add, edit or view state, sampling
 * mode and split step. One of two fragment sets then goes into a ViewPager: a two-page city set
 * when the build type is "0110" or "0120", and a three-page country set otherwise, using the QG
 * variants when HouseUrlManager.IS_COUNTRY_FORM is set. Each fragment reports readiness through
 * formReadly, and only after the last report does the activity load the house record and, in
 * sampling, its check history, then push values and pictures into the fragments through
 * fillHouseData. Save and complete validate the fragments, merge their FormRecords into one value
 * map and one file map, and submit them through the online or offline repository; sampling
 * conclusions, deletion and linking to other house records use their own asynchronous paths. Most
 * request subscriptions are held in compositeDisposable, which onDestroy clears together with the
 * global country-form flag.
 */
package com.ixderio.agmobile.house.uploadfacility.view.appear;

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
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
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
import com.ixderio.agmobile.house.searchDialog.bean.JN_BuildingDangerBean;
import com.ixderio.agmobile.house.searchDialog.bean.WJ_BuildingDangerBean;
import com.ixderio.agmobile.house.searchDialog.view.RelevanceFramHoseActivity;
import com.ixderio.agmobile.house.searchDialog.view.SearchAndRelevanceActivity;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInspectorbuildingDangerBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.IHouseRepository;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.agmobile.house.utils.CheckResultDialog;
import com.ixderio.agmobile.house.utils.DeleteTipDialog;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseSplitBean;
import com.ixderio.common.common.form.AgFormActivity;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * mFormState is 3 for viewing, 2 for editing and anything else for a new record, as the branches
 * of updateButtonVisibility show. Most methods here read it together with isSample, canEdit,
 * mClick_type and isCityMode, so changing one of these flags changes which buttons show and
 * whether fragments are switched back to editable.
 */
public class HouseTableActivity extends AppCompatActivity {

    /**
     * The true default does not survive: initArguments overwrites it with the EXTRA_APPEAR_ISADD
     * extra, which defaults to false, and sets it back to true only when the intent carries no
     * detail id.
     */
    private boolean isAdd = true;
    public static final String EXTRA_APPEAR_DETAIL = "EXTRA_APPEAR_DETAIL";
    public static final String EXTRA_APPEAR_DETAIL_ID = "EXTRA_APPEAR_DETAIL_ID";
    public static final String EXTRA_APPEAR_FWBH = "EXTRA_APPEAR_FWBH";
    public static final String EXTRA_APPEAR_DETAIL_BUILDTYPE = "EXTRA_APPEAR_DETAIL_BUILDTYPE";
    public static final String EXTRA_APPEAR_ISADD = "EXTRA_APPEAR_ISADD";
    public static final String EXTRA_APPEAR_ISCITY = "EXTRA_APPEAR_ISCITY";
    public static final String EXTRA_APPEAR_ISSAMPLE = "EXTRA_APPEAR_ISSAMPLE";
    public static final String EXTRA_APPEAR_ISSAMPLECHECK = "EXTRA_APPEAR_ISSAMPLECHECK";
    public static final String EXTRA_FORM_STATE = "EXTRA_FORM_STATE";
    public static final String EXTRA_IS_OFFLINE_SUBMIT = "EXTRA_IS_OFFLINE_SUBMIT";
    public static final String EXTRA_CANEDIT = "EXTRA_CANEDIT";
    /**
     * The list the pager adapter reads. It is refilled in place with clear and addAll rather than
     * replaced, so the adapter, the validation loops and onActivityResult always see the current
     * set.
     */
    private ArrayList<HouseBaseFragment> fragments = new ArrayList<>();
    /**
     * Forced to 3 in sampling mode and for the admin, district and examiner roles checked in
     * initView, and set to 1 when no detail id arrives.
     */
    private int mFormState = 1;
    private boolean canEdit = true;
    /**
     * Value 1 also relabels the save and submit buttons. After a successful submit it relaunches
     * this activity with step 2 for the second half of the split. Any value above 0 changes the bh
     * written into the submitted values.
     */
    private int mClick_type = 0;//0普通，1 分割并新建，2:填写下一个自动提交
    private ViewPager viewPager;
    private HouseInfoBean houseInfo;
    /**
     * Fragment sets are cached per kind, so switching city and country back and forth reuses the
     * same instances and only calls reSetLastHelp on them instead of building new ones.
     */
    private ArrayList<HouseBaseFragment> cityFragments;
    /**
     * Starts as an empty list in initView, while cityFragments stays null until the city set is
     * first built.
     */
    private ArrayList<HouseBaseFragment> countryFragments;
    private IHouseRepository houseRepository;
    /**
     * Set by loadCityFragments and loadCountryFragments. It decides the tab titles, the object
     * type sent with sampling requests, and whether a loaded record's fwlb matches the shown set.
     */
    private boolean isCityMode = true;
    private boolean isSample = false;
    /**
     * When false in sampling, the button container is hidden and formReadly goes straight to
     * loadData without fetching check history.
     */
    private boolean sampData = true;
    private String mSampTaskId;
    private String fwbh;
    /**
     * Filled from the sample object result in onSampleHisLoaded. For survey users a value
     * containing "2", "3" or "4" switches the form into edit state, and it is passed on to
     * fragments with the change history.
     */
    public String mPPass = "";
    public String mBuildType;
    private int taskStatus;

    private boolean isHouseMerge;

    private boolean offlineSubmit = false;

    /**
     * 抗震设防的房屋集合
     */
    List<HouseDetailBean> fzyfDetails = new ArrayList<>();
    /**
     * Files taken from the first country QG fragment together with fzyfDetails, just before the
     * view switches from country to city.
     */
    Map<String, List<? extends FileBean>> fzyfFiles = new HashMap<>();

    /**
     * Static factory overloading the no-argument Activity.getIntent, so calls without arguments
     * inside the class still return the launching intent. bh and buildType are only added when
     * non-empty; without the id extra, initArguments treats the launch as a new record.
     */
    public static Intent getIntent(Context context, @Nullable String bh,
                                   String buildType, int formState, boolean canEdit, String xzqdm) {
        Intent intent = new Intent(context, HouseTableActivity.class);
        if (!TextUtils.isEmpty(bh))
            intent.putExtra(EXTRA_APPEAR_DETAIL_ID, bh);
        if (!TextUtils.isEmpty(buildType))
            intent.putExtra(EXTRA_APPEAR_DETAIL_BUILDTYPE, buildType);
        intent.putExtra(EXTRA_FORM_STATE, formState);
        intent.putExtra("EXTRA_XZQDM", xzqdm);
        intent.putExtra(EXTRA_CANEDIT, canEdit);
        return intent;
    }

    /**
     * Record id from EXTRA_APPEAR_DETAIL_ID. When empty, formReadly loads no data and initView
     * shows the new-record buttons. fillHouseData may replace it with the record's own bh when
     * that record carries fzyf entries.
     */
    private String mId;
    private TitleBar titleBar;
    private Button btn_save;
    private Button btn_delete;
    private Button btn_submit;
    private Button btnSample;
    private ViewGroup btn_container;
    private Button btnRevence;
    private Button btnSampleHis;
    private Button btnEdit;
    private ArrayList<String> pageTitles;
    private FormPagerAdapter pagerAdapter;
    /**
     * -1 means no explicit choice, so the build type decides the set; 0 selects the city set and
     * any other value the country set.
     */
    private int cityType = -1;

    //房屋分割关联部分
    private AGSelectParam selectParam;
    /**
     * Online split source: entry 1 of its split_json supplies address, coordinates and area for
     * the second house.
     */
    private WebHouseSplitBean webSplitBean;
    private String mWeb_Coor;
    private DetailAddress detailAddress;

    /**
     * Map area from the intent, defaulting to 0. initArguments writes it into the passed record's
     * fwmj, and every fragment receives it through buildArguments.
     */
    private double mapArea;
    boolean isRevence;
    private SampleTaskBean sampleTaskBean;
    private Button btnFarmRevence;
    private String sampPass;

    /**
     * Holds most request subscriptions so onDestroy can drop them and no callback touches a
     * finished activity's views.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected SampleResultDialog sampleResultDialog = new SampleResultDialog();
    protected QG_SampleResultDialog sampleResultDialog_QG = new QG_SampleResultDialog(this);
    private String sampStatus = "2";
    //核查结论历史记录集合
    public List<SampleResultHisBean> mSampleResultHisList = new ArrayList<>();
    //抽取房屋变更提示
    private LinearLayout llTargetTip;
    //核查修改历史
    public Map<String, Object> mSampleChangeHis;
    //核查指标是否可修改
    public boolean targetCanEdit = false;
    public Map<String, SampleItemInfoPopUpBean> mSampleItemInfoPopUpBeans;

    private String mTaskId;
    /**
     * Result code 3001 for this request makes the activity pass 3001 to its own caller and finish.
     * The no-coordinate request with 3001 instead loads the chosen record into the form.
     */
    private final int requestSearchHouse = 5001;
    private final int requestSearchHouseNoCoor = 5002;
    private final int requestFarmHouse = 5003;
    private String unitGbCode = "";
    private String bh; //房屋的唯一编号
    /**
     * Status from the loaded record, -1 until fillHouseData runs. Status 2 swaps the button labels
     * and selects which confirmation dialog submitHouse shows.
     */
    private int mStatus = -1;
    /**
     * Together with loadedCount, makes formReadly act once per load cycle even though every
     * fragment calls it; startLoading resets both.
     */
    private boolean loadingDone = false;
    private int loadedCount = 1;
    /**
     * When present it is added to the submitted values under the key "deleteBh".
     */
    private String deleteBh; //关联删除的bh

    /**
     * 到本地链接农房
     */
    public void toFramHouseRevence() {
        // The unitGbCode extra is set only for codes starting with one of the two prefixes; for
        // any other code the search screen gets no unit extra. The result arrives in
        // onActivityResult as a JN or WJ bean.
        Intent intent = new Intent(this, RelevanceFramHoseActivity.class);
        if (unitGbCode.startsWith("320115")){
            intent.putExtra("unitGbCode", "320115");
        }else if (unitGbCode.startsWith("320509")){
            intent.putExtra("unitGbCode", "320509");
        }

        startActivityForResult(intent, requestFarmHouse);
    }

    /**
     * 到关联链接房屋
     */

    public void toRevence() {
        // Search for a record to link. With a known address both coordinates come from it (Y as
        // latitude, X as longitude) and the request is requestSearchHouse. Otherwise they are read
        // from the first page's coordinate string and requestSearchHouseNoCoor is used, so
        // onActivityResult can tell the two cases apart.
        Intent intent = new Intent(this, SearchAndRelevanceActivity.class);
        //bh 跳转方的房屋编号, latitude/longitude 模糊查询的坐标
        intent.putExtra("cityCode", "");
        intent.putExtra("bh", mId == null ? "" : mId);
        String latitude = detailAddress != null ? (detailAddress.getY() + "") : "";
        String longitude = detailAddress != null ? (detailAddress.getX() + "") : "";
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        // Both strings come from the same detailAddress, so they are either both empty or both
        // filled.
        if (!latitude.equals("") && !longitude.equals("")) {
            startActivityForResult(intent, requestSearchHouse);
        } else {
            //经纬度使用表单中的坐标
            if (TextUtils.equals("0110", mBuildType) || TextUtils.equals("0120", mBuildType)) {
                intent.putExtra("longitude", ("" + getLatLon("" + cityFragments.get(0).getmWeb_Coor())[0]));
                intent.putExtra("latitude", ("" + getLatLon("" + cityFragments.get(0).getmWeb_Coor())[1]));
            } else {
                intent.putExtra("longitude", ("" + getLatLon("" + countryFragments.get(0).getmWeb_Coor())[0]));
                intent.putExtra("latitude", ("" + getLatLon("" + countryFragments.get(0).getmWeb_Coor())[1]));
            }
            startActivityForResult(intent, requestSearchHouseNoCoor);
        }
    }

    /**
     * Takes the first point of a ';'-separated list and splits it on ','. For
     * "120.1,31.2;120.3,31.4" it returns ["120.1", "31.2"], which toRevence reads as index 0 for
     * longitude and index 1 for latitude.
     */
    public String[] getLatLon(String web_coor) {
        if (web_coor != null || !web_coor.equals("")) {
            String[] split_coor = web_coor.split(";");
            if (split_coor != null && split_coor.length > 0) {
                String first = split_coor[0];
                return first.split(",");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appear_table);
        initArguments();
        initView();
    }

    /**
     * Besides filling fields, this sets two process-wide flags: OfflineSubmitManager's
     * offline-submit flag and HouseUrlManager's country-form flag derived from the region code
     * extra. The fragment classes chosen later depend on the second flag, which onDestroy resets.
     */
    private void initArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            isRevence = intent.getBooleanExtra("EXTRA_IS_REVENCE", false);
            canEdit = intent.getBooleanExtra(EXTRA_CANEDIT, true);
            offlineSubmit = intent.getBooleanExtra(EXTRA_IS_OFFLINE_SUBMIT, false);
            OfflineSubmitManager.getInstance().setOfflineSubmit(offlineSubmit);
            mFormState = intent.getIntExtra(EXTRA_FORM_STATE, 1);
            isSample = intent.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
            sampData = intent.getBooleanExtra("EXTRA_SAMP_DATA", true);
            // Sampling always opens in view state; onSampleHisLoaded may later switch to edit
            // state when the check result allows it.
            if (isSample) {
                mFormState = 3;
                mSampTaskId = intent.getStringExtra("EXTRA_TASKID");
                sampPass = intent.getStringExtra("EXTRA_SAMP_PASS");
                sampleTaskBean = (SampleTaskBean) intent.getSerializableExtra("EXTRA_SAMP_LISTBEAN");
                taskStatus = intent.getIntExtra("EXTRA_TASK_STATUS", 0);
            }
            mClick_type = intent.getIntExtra("EXTRA_SPLIT_STEP", 0);
            // Only split step 1 reads a split source, and which one depends on whether the
            // repository works offline.
            if (mClick_type == 1) {
                if (HouseUrlManager.OFFLINE || offlineSubmit) {
                    selectParam = (AGSelectParam) intent.getSerializableExtra("EXTRA_SPLIT_DETAIL_ADDRESS");
                } else {
                    webSplitBean = (WebHouseSplitBean) intent.getSerializableExtra("EXTRA_SPLIT_INFO");
                }

            }
            cityType = intent.getIntExtra(EXTRA_APPEAR_ISCITY, -1);
            mBuildType = intent.getStringExtra(EXTRA_APPEAR_DETAIL_BUILDTYPE);
            fwbh = intent.getStringExtra(EXTRA_APPEAR_FWBH);
            mTaskId = intent.getStringExtra("EXTRA_TASKID");
            isAdd = intent.getBooleanExtra(EXTRA_APPEAR_ISADD, false);
            isHouseMerge = intent.getBooleanExtra("EXTRA_HOUSE_MERGE", false);
            HouseUrlManager.setIsCountryFormByXZQDM(intent.getStringExtra("EXTRA_XZQDM"));
            // Without the id, mFormState becomes 1 and isAdd true, overriding the view state that
            // sampling set a few lines earlier.
            if (intent.hasExtra(EXTRA_APPEAR_DETAIL_ID)) {//没有编号时为新建

                mId = intent.getStringExtra(EXTRA_APPEAR_DETAIL_ID);
            } else {
                mFormState = 1;
                isAdd = true;
            }
            // A record passed in here is used directly by loadData, so no detail request is made.
            this.houseInfo = (HouseInfoBean) intent.getSerializableExtra(EXTRA_APPEAR_DETAIL);
            if (houseInfo != null && houseInfo.getReal() != null) {
                bh = houseInfo.getReal().getBh();
            }
            mWeb_Coor = intent.getStringExtra("EXTRA_MAP_COOR");
            detailAddress = (DetailAddress) intent.getSerializableExtra("EXTRA_WEB_ADDRESS");
            // Whenever houseInfo is present, its real fwmj is overwritten with this area, which is
            // 0 when the extra is missing.
            mapArea = intent.getDoubleExtra("EXTRA_MAP_AREA", 0);
            if (houseInfo != null) {
                houseInfo.getReal().setFwmj(mapArea);
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("EXTRA_DELETE_BH"))) {
                deleteBh = intent.getStringExtra("EXTRA_DELETE_BH");
            }

        }
        // Chosen once per activity. Every later load, submit and delete goes through this
        // instance, with offline storage used when either global offline mode or offline submit is
        // on.
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            houseRepository = new HouseOfflineRepository();
        } else {
            houseRepository = new HouseRepository();
        }
        // Read from shared preferences with "" as default. It decides the farm-house link button
        // and the unit extra sent by toFramHouseRevence.
        unitGbCode = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext()).getString("unitGbSysCode", "");
    }

    /**
     * Builds the views, picks the fragment set, rebuilds the tab titles, attaches the adapter and
     * wires throttled button clicks. Button visibility is set here only for new records; existing
     * records get it from fillHouseData once their status is known.
     */
    @SuppressLint("CheckResult")
    private void initView() {
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        llTargetTip = (LinearLayout) findViewById(R.id.ll_target_tip);
        btn_container = (ViewGroup) findViewById(R.id.btn_container);
        btnFarmRevence = (Button) findViewById(R.id.btn_farmhouseRevence);
        btnRevence = (Button) findViewById(R.id.btn_revence);
        btn_save = (Button) findViewById(R.id.btn_save);
        btnSample = (Button) findViewById(R.id.btn_sample);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btnSampleHis = (Button) findViewById(R.id.btn_sample_his);
        btnEdit = (Button) findViewById(R.id.btn_edit);
        titleBar = findViewById(R.id.title_bar);

        if (isSample) {
            titleBar.setTitle("房屋调查信息");
        }


        // Same rule as the fragment choice below: an explicit cityType wins, otherwise build types
        // "0110" and "0120" mean city.
        final boolean isCity = cityType == -1 ? (TextUtils.equals("0110", mBuildType)
                || TextUtils.equals("0120", mBuildType)) : cityType == 0;
        boolean isOnlyExamin = (isCity ? UserConstant.isExamine_CityHouse : UserConstant.isExamine_CountryHouse);
        // The ternary binds to the whole && chain. For a survey user in sampling with sampPass "1"
        // and usersampTotal minus passTotal not equal to modifyPasstotal, the result is false;
        // otherwise it is the examiner flag. For example totals 10, 6 and 3 give 4 != 3, so this
        // check does not force view state. sampleTaskBean is only dereferenced after isSample is
        // true.
        boolean isCheckToHouseType = UserConstant.isSurvey && isSample &&
                StringUtil.isTwoStringEqual(sampleTaskBean.getSampPass(), "1") &&
                sampleTaskBean.getUsersampTotal() - sampleTaskBean.getPassTotal() != sampleTaskBean.getModifyPasstotal() ? false : isOnlyExamin;

        // These roles, or an examiner not exempted above, get a read-only form: view state, no
        // type-switch button and canEdit false.
        if (UserConstant.isAdmin || UserConstant.isDistrict
                || UserConstant.isDanger_District || UserConstant.isOrdinary
                || isCheckToHouseType) {
            mFormState = 3; //设定为查看状态
            titleBar.setMoreButtonVisible(false);
            canEdit = false;
        }



        // The more button offers a city/country switch. Confirming replaces the fragment set, and
        // the record keeps its old values only until save.
        titleBar.setMoreButtonAction(view -> {
            showAdjustTypeDialog("调整房屋类型，原房屋信息将在点击保存后丢失，是否继续", view);

        });
        countryFragments = new ArrayList<>();
        // Each load call also calls startLoading, which shows the progress dialog that formReadly,
        // fillHouseData or the detail callbacks dismiss later.
        if (cityType != -1) {
            if (cityType == 0) {
                loadCityFragments(true);
            } else {
                loadCountryFragments(true);
            }
        } else {
            if (TextUtils.equals("0110", mBuildType) || TextUtils.equals("0120", mBuildType)) {
                loadCityFragments(true);
            } else {
                loadCountryFragments(true);
            }
        }

        //UserConstant.isOrdinary 普通用户
        boolean isClickable = isCityMode ? UserConstant.isExamine_CityHouse : UserConstant.isExamine_CountryHouse;
        // A second role check, now using isCityMode set by the load call above. It can force view
        // state for an examiner of the shown kind even when the earlier check used the build type.
        if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isOrdinary || isClickable) {
            mFormState = 3;
            titleBar.setMoreButtonVisible(false);
            canEdit = false;
        }

        // Replaces the titles that loadCityFragments or loadCountryFragments just wrote. On first
        // show the country third title depends on IS_COUNTRY_FORM, while after a manual switch
        // loadCountryFragments' fixed third title stays.
        pageTitles = new ArrayList<>();
        pageTitles.add("基本信息");
        if (!isCityMode) {
            pageTitles.add("建筑信息");
        }
        if (!isCityMode) {
            pageTitles.add(HouseUrlManager.IS_COUNTRY_FORM ? "抗震设防信息" : "抗震设防信息及使用情况");
        } else {
            pageTitles.add("使用情况");
        }
        // The adapter exists only from here on, so the launch-time load calls skipped
        // notifyDataSetChanged because pagerAdapter was still null.
        pagerAdapter = new FormPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page of the current set alive, so the validation loops and
        // generateFormRecord calls can reach fragments that are not on screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Hides the soft keyboard whenever another tab is selected, so it does not stay
                // over the new page.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(HouseTableActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // For the first step of a split, both buttons lead on to the second house after
        // submitting.
        if (mClick_type == 1) {
            btn_submit.setText("完成" + "并填写另一个");
            btn_save.setText("保存" + "并填写另一个");
        }
        tabLayout.setupWithViewPager(viewPager);
        // throttleFirst drops further taps for two seconds after one is handled, so a double tap
        // cannot start two deletes or two submits.
        RxView.clicks(btn_delete).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                delete();
            }
        });
        RxView.clicks(btn_submit).throttleFirst(2, TimeUnit.SECONDS).subscribe(
                o -> onSubmitClicked(o)
        );
        RxView.clicks(btn_save).throttleFirst(2, TimeUnit.SECONDS).subscribe(
                o -> onSaveClicked(o)
        );
        RxView.clicks(btnSample).throttleFirst(2, TimeUnit.SECONDS).subscribe(
                o -> onSampleClicked(o));
        RxView.clicks(btnEdit).throttleFirst(2, TimeUnit.SECONDS).subscribe(
                o -> onEditClicked(o));
        RxView.clicks(btnRevence).throttleFirst(2, TimeUnit.SECONDS).subscribe(
                o -> onRevenceClicked(o));
        RxView.clicks(btnFarmRevence).throttleFirst(2, TimeUnit.SECONDS).subscribe(
                o -> onFarmRevenceClicked(o));

        // Existing records wait for fillHouseData, which knows mStatus, before setting the
        // buttons.
        if (StringUtil.isNull(mId)) {
            updateButtonVisibility(mFormState);
        }
    }

    private void showAdjustTypeDialog(String message, View view) {
        DialogUtil.MessageBox(this, "提醒", message,
                (dialog, which) -> onAdjustTypeConfirmed(dialog, which),
                (dialog, which) -> onAdjustCancelled(dialog, which));

    }

    /**
     * Country to city first saves the QG country fzyf list and its files with generateFzyfBean,
     * while the country fragments are still in the list, since loadCityFragments replaces them.
     */
    private void onAdjustTypeConfirmed(DialogInterface dialog, int which) {
        if (isCityMode) {
            loadCountryFragments(false);
        } else {
            generateFzyfBean();
            loadCityFragments(false);
        }
    }

    private static void onAdjustCancelled(DialogInterface dialog, int which) {
        // 取消操作，无需处理
    }

    /**
     * Submit means complete (true); save in onSaveClicked below means false. The flag selects both
     * the validation depth and the dialog text in submitHouse.
     */
    private void onSubmitClicked(Object o) throws Exception {
        submitHouse(true);
    }

    private void onSaveClicked(Object o)  throws Exception {
        submitHouse(false);
    }

    private void onSampleClicked(Object o) throws Exception {
        loadSampleCheckResult();
    }

    /**
     * Entering edit state goes through updateButtonVisibility, whose edit branch also calls
     * reEdit(true) on every fragment.
     */
    private void onEditClicked(Object o) throws Exception {
        mFormState = 2;
        updateButtonVisibility(mFormState);
    }

    private void onRevenceClicked(Object o) throws Exception {
        toRevence();
    }

    private void onFarmRevenceClicked(Object o)  throws Exception  {
        toFramHouseRevence();
    }

    /**
     * 获取抗震设防中的房屋信息
     */
    protected void generateFzyfBean() {
        try {
            Gson gson = new Gson();
            for (HouseBaseFragment fragment : fragments) {
                if (fragment instanceof QG_CountryHouseFragment1) {
                    FormRecord formRecord = fragment.generateFormRecord();
                    if (StringUtil.isNull((String) formRecord.getValues().get("fzyfList"))) {
                        return;
                    }
                    fzyfDetails.addAll(gson.fromJson((String) formRecord.getValues().get("fzyfList"),
                            new TypeToken<List<HouseDetailBean>>() {}.getType()));
                    fzyfFiles.putAll(formRecord.getFiles());
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 单独提交抗震设防的房屋
     */
    @SuppressLint("CheckResult")
    protected void releaseFzyf() {
        try {
            Gson gson = new Gson();
            for (HouseDetailBean bean : fzyfDetails) {
                bean.setFwlx("1");
                String s = gson.toJson(bean);
                HashMap<String, String> values = gson.fromJson(s, new TypeToken<HashMap<String, String>>() {
                }.getType());
                houseRepository.submitHouse(values, new HashMap<>(), false, false, 3)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(HouseTableActivity::checkResult);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    private static void checkResult(ApiResult apiResult) throws Exception {
        if (apiResult.isSuccess()) {

        }
    }

    /**
     * One bundle shared by every fragment of a set. "click_type" is written twice and the later
     * putInt replaces the serializable value. EXTRA_TASKID carries the sampling task id in
     * sampling mode and the plain task id otherwise.
     */
    private Bundle buildArguments() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_WEB_ADDRESS", detailAddress);
        bundle.putCharSequence("EXTRA_MAP_COOR", mWeb_Coor);
        bundle.putBoolean("EXTRA_HOUSE_MERGE", isHouseMerge);
        bundle.putDouble("EXTRA_MAP_AREA", mapArea);
        bundle.putSerializable("EXTRA_SAMP_LISTBEAN", sampleTaskBean);
        bundle.putSerializable("isAdd", isAdd);
        bundle.putSerializable("EXTRA_TASK_ISSAMPLE", isSample);
        bundle.putSerializable("click_type", mClick_type);
        bundle.putSerializable("bh", mId);
        bundle.putSerializable("EXTRA_ONLYEDIT_BH", fwbh);
        bundle.putSerializable("EXTRA_TASKID", isSample ? mSampTaskId : mTaskId);
        //房屋类别
        bundle.putSerializable("fwlb", mBuildType);
        bundle.putInt("click_type", mClick_type);
        return bundle;
    }

    /**
     * Titles are always rebuilt. Fragments are only swapped at launch or when leaving country
     * mode, so a repeated call in city mode changes nothing else. Cached fragments are reset, new
     * ones are built from the QG or plain classes depending on IS_COUNTRY_FORM.
     */
    private void loadCityFragments(boolean isLaunch) {
        if (pageTitles == null) {
            pageTitles = new ArrayList<>();
        }
        pageTitles.clear();
        pageTitles.add("基本信息");
        pageTitles.add("使用情况");
        if (isLaunch || !isCityMode) {
            if (cityFragments != null && cityFragments.size() != 0) {
                for (HouseBaseFragment fragment : cityFragments) {
                    fragment.reSetLastHelp();
                }
            } else {
                Bundle bundle = buildArguments();
                cityFragments = new ArrayList<>();
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    QG_FormCityHouseFragment1 qgFormCityHouseFragment1 = QG_FormCityHouseFragment1.newInstance(mFormState, bundle);
                    QG_FormCityHouseFragment3 qgFormCityHouseFragment3 = QG_FormCityHouseFragment3.newInstance(mFormState, bundle);
                    cityFragments.add(qgFormCityHouseFragment1);
                    cityFragments.add(qgFormCityHouseFragment3);
                } else {
                    FormCityHouseFragment1 formCityHouseFragment1 = FormCityHouseFragment1.newInstance(mFormState, bundle);
                    FormCityHouseFragment3 formCityHouseFragment3 = FormCityHouseFragment3.newInstance(mFormState, bundle);
                    cityFragments.add(formCityHouseFragment1);
                    cityFragments.add(formCityHouseFragment3);
                }
            }
            // Clearing and refilling keeps the same list object that the adapter and other methods
            // hold.
            fragments.clear();
            fragments.addAll(cityFragments);
            isCityMode = true;
            // startLoading must run before the fragments can call formReadly, because it resets
            // the counter those calls advance.
            startLoading();
            if (pagerAdapter != null)
                pagerAdapter.notifyDataSetChanged();
            changeTitleBarText();
        }
    }

    /**
     * Mirror of loadCityFragments for the three-page country set; it swaps fragments only at
     * launch or when leaving city mode.
     */
    private void loadCountryFragments(boolean isLaunch) {
        if (pageTitles == null) {
            pageTitles = new ArrayList<>();
        }
        pageTitles.clear();
        pageTitles.add("基本信息");
        pageTitles.add("建筑信息");
        pageTitles.add("抗震设防信息及使用情况");
        if (isLaunch || isCityMode) {
            if (countryFragments != null && countryFragments.size() != 0) {
                for (HouseBaseFragment fragment : countryFragments) {
                    fragment.reSetLastHelp();
                }
            } else {
                Bundle bundle = buildArguments();
                countryFragments = new ArrayList<>();
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    QG_CountryHouseFragment1 qgCountryHouseFragment1 = QG_CountryHouseFragment1.newInstance(mFormState, bundle);
                    QG_CountryHouseFragment2 qgCountryHouseFragment2 = QG_CountryHouseFragment2.newInstance(mFormState, bundle);
                    QG_CountryHouseFragment3 qgCountryHouseFragment3 = QG_CountryHouseFragment3.newInstance(mFormState, bundle);
                    countryFragments.add(qgCountryHouseFragment1);
                    countryFragments.add(qgCountryHouseFragment2);
                    countryFragments.add(qgCountryHouseFragment3);
                } else {
                    FormCountryHouseFragment1 formCountryHouseFragment1 = FormCountryHouseFragment1.newInstance(mFormState, bundle);
                    FormCountryHouseFragment2 formCountryHouseFragment2 = FormCountryHouseFragment2.newInstance(mFormState, bundle);
                    FormCountryHouseFragment3 formCountryHouseFragment3 = FormCountryHouseFragment3.newInstance(mFormState, bundle);
                    countryFragments.add(formCountryHouseFragment1);
                    countryFragments.add(formCountryHouseFragment2);
                    countryFragments.add(formCountryHouseFragment3);
                }
            }
            fragments.clear();
            fragments.addAll(countryFragments);
            isCityMode = false;

            startLoading();
            if (pagerAdapter != null)
                pagerAdapter.notifyDataSetChanged();
            changeTitleBarText();
        }

    }

    /**
     * getItemId returns the fragment's hashCode, so a swapped-in instance gets a new id and
     * FragmentPagerAdapter does not reuse the old fragment stored under that position's tag.
     * POSITION_NONE makes notifyDataSetChanged rebuild every page after a switch.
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
            // Titles come from pageTitles when it has entries; otherwise the adapter's default
            // title is used.
            if (pageTitles != null && pageTitles.size() != 0) {
                return pageTitles.get(position);
            }
            return super.getPageTitle(position);
        }

        @Override
        public long getItemId(int position) {
            return fragments.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Changes only the state and the more-button text; callers that also need new buttons call
     * updateButtonVisibility after it.
     */
    public int changeFormState(int formState) {
        mFormState = formState;
        changeTitleBarText();
        return mFormState;
    }

    /**
     * The type-switch text is set only outside view state, and only in sampling or for users who
     * examine neither kind. In every other case the button is hidden; nothing here makes it
     * visible again.
     */
    public void changeTitleBarText() {
        boolean isCityHouse = UserConstant.isExamine_CityHouse || UserConstant.isExamine_CountryHouse;
        boolean isClickable = mFormState != 3 && (isSample || !isCityHouse);
        if (isClickable) {
            titleBar.setMoreButtonText(isCityMode ? "变更为农村房屋" : "变更为城镇房屋");
        } else {
            titleBar.setMoreButtonVisible(false);
        }
    }

    /**
     * Three branches follow form state: view shows at most the edit or sample button, edit shows
     * save and submit with role-specific labels and re-enables fragments, and anything else is the
     * new-record layout. The IS_COUNTRY_FORM block at the end runs last, so its hiding wins over
     * the branches.
     */
    private void updateButtonVisibility(int mFormState) {
        btn_container.setVisibility(View.VISIBLE);
        if (mFormState == 3) {//查询
            // A read-only, non-sampling form shows no buttons at all.
            if (!canEdit && !isSample) {
                btn_container.setVisibility(View.GONE);
            } else if (isSample) {
                btnFarmRevence.setVisibility(View.GONE);
                btnRevence.setVisibility(View.GONE);
                btnEdit.setVisibility(View.GONE);
                btn_delete.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                btn_save.setVisibility(View.GONE);
                // In sampling only the sample button can appear, and only for users with the check
                // role. Without sample data the whole container is hidden.
                if (sampData) {
                    btnSample.setVisibility(UserConstant.isCheck ? View.VISIBLE : View.GONE);
                } else {
                    btn_container.setVisibility(View.GONE);
                }
            } else if (canEdit) {
                btnEdit.setVisibility(View.VISIBLE);
                btn_delete.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                btn_save.setVisibility(View.GONE);
                btnRevence.setVisibility(View.GONE);
                btnFarmRevence.setVisibility(View.GONE);
            }
        } else if (mFormState == 2) {//编辑
            btn_container.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
            // The farm-house link button appears only for unit codes starting with one of these
            // two prefixes; unitGbCode defaults to "" when unset.
            if (unitGbCode != null && (unitGbCode.startsWith("320115") || unitGbCode.startsWith("320509"))) {
                btnFarmRevence.setVisibility(View.VISIBLE);
            } else {
                btnFarmRevence.setVisibility(View.GONE);
            }

            btnRevence.setVisibility(View.GONE);
            if (unitGbCode != null && (unitGbCode.startsWith("320115") || unitGbCode.startsWith("320509"))) {
                btnFarmRevence.setVisibility(View.VISIBLE);
            } else {
                btnFarmRevence.setVisibility(View.GONE);
            }
            if (isSample) { //核查类型
                btn_delete.setVisibility(View.GONE); //删除按钮隐藏
                btnRevence.setVisibility(View.GONE); //关联按钮隐藏
                btnFarmRevence.setVisibility(View.GONE);
                if (sampData) {
                    btnSample.setVisibility(UserConstant.isCheck ? View.VISIBLE : View.GONE);
                } else {
                    btn_container.setVisibility(View.GONE);
                }
                btn_submit.setText("提交");
            } else {
                // Delete is offered only in the normal flow, not during a split. For status 0 it
                // is hidden again when the record is a new addition.
                if (mClick_type == 0) {
                    btn_delete.setVisibility(View.VISIBLE);
                } else {
                    btn_delete.setVisibility(View.GONE);
                }
                if (mStatus == 0 && mClick_type == 0) {
                    if (isAdd) {
                        btn_delete.setVisibility(View.GONE);
                    } else {
                        btn_delete.setVisibility(View.VISIBLE);
                    }
                }
                // For QC users the submit button is hidden and save is relabeled, so save is their
                // only way to send. Status 2 then hides save and shows submit instead.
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
            // Entering edit state makes every fragment editable again.
            for (HouseBaseFragment fragment : fragments) {
                fragment.reEdit(true);
            }
        } else { //新增
            btn_container.setVisibility(View.VISIBLE);
            btnRevence.setVisibility(View.GONE);

            if (unitGbCode != null && (unitGbCode.startsWith("320115") || unitGbCode.startsWith("320509"))) {
                btnFarmRevence.setVisibility(View.VISIBLE);
            } else {
                btnFarmRevence.setVisibility(View.GONE);
            }

            // A new addition has nothing to delete. Other records show delete only in the normal
            // flow.
            if (isAdd) {
                btn_delete.setVisibility(View.GONE);
            } else if (mClick_type == 0) {
                btn_delete.setVisibility(View.VISIBLE);
            } else {
                btn_delete.setVisibility(View.GONE);
            }
            btnEdit.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
            if (isSample) { //核查房屋
                btn_delete.setVisibility(View.GONE); //核查时隐藏删除按钮
                if (sampData) {
                    btnSample.setVisibility(UserConstant.isCheck ? View.VISIBLE : View.GONE);
                } else {
                    btn_container.setVisibility(View.GONE);
                }
                btn_submit.setText("提交");
            } else {
                // Status 2 follows the same QC rule as edit state; other statuses show save, plus
                // submit for non-QC users.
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

        // The history button shows only in sampling with at least one history entry. Its listener
        // is set again on every call, which replaces the previous one.
        if (isSample && mSampleResultHisList != null && !mSampleResultHisList.isEmpty()) {
            btnSampleHis.setVisibility(View.VISIBLE);
            btnSampleHis.setOnClickListener(v -> {
                showSampleHistoryDialog(v);
            });
        }else {
            btnSampleHis.setVisibility(View.GONE);
        }
        // In country-form mode delete never shows, and in sampling save never shows either,
        // whatever the branches above decided.
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            btn_delete.setVisibility(View.GONE);
            if (isSample) {
                btn_save.setVisibility(View.GONE);
            }
        }
    }

    private void showSampleHistoryDialog(View v) {
        CheckResultDialog.showTipDialog(this, mSampleResultHisList);
    }

    @SuppressLint("CheckResult")
    private void loadSampleCheckResult() {
        // 请求核查信息并显示核查结论弹出框
        ISampleTaskRepository sampleRepository = new SampleTaskRepository();
        ProgressDialogUtil.showProgressDialog(this, false);
        Disposable disposable;
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            ObjectType objectType = isCityMode ? ObjectType.CITY : ObjectType.COUNTRY;
            // The conclusion request uses bh when it is set and falls back to mId, while the
            // object result request below always uses mId. Both run on the io scheduler so zip can
            // wait for them together.
            Observable<ApiResult<SampleVerificationBean>> verificationConclusionObservable = sampleRepository
                    .verificationConclusion(objectType,
                            mSampTaskId, StringUtil.isEmpty(bh) ? mId : bh, mBuildType, sampleTaskBean == null ? "" :
                                    sampleTaskBean.getXzqdm()).subscribeOn(Schedulers.io());
            Observable<ApiResult<SampleTaskObjectBean>> verificationResultObservable = sampleRepository.getSampleObjectResult(mId,
                    mSampTaskId, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm()).subscribeOn(Schedulers.io());
            disposable = Observable.zip(verificationConclusionObservable, verificationResultObservable,
                    new BiFunction<ApiResult<SampleVerificationBean>, ApiResult<SampleTaskObjectBean>, ApiResult<SampleTaskObjectBean>>() {
                        @Override
                        public ApiResult<SampleTaskObjectBean> apply(ApiResult<SampleVerificationBean> verificationBeanApiResult, ApiResult<SampleTaskObjectBean> sampleTaskObjectBeanApiResult) throws Exception {
                            // A merged success needs both calls to succeed and the object data to
                            // be non-null. The conclusion is attached to the object bean, and any
                            // other case returns a fresh ApiResult that the subscriber treats as
                            // failure when isSuccess reports false.
                            if (verificationBeanApiResult != null && verificationBeanApiResult.isSuccess() && sampleTaskObjectBeanApiResult != null && sampleTaskObjectBeanApiResult.isSuccess() && sampleTaskObjectBeanApiResult.getData() != null) {
                                ApiResult<SampleTaskObjectBean> groupResultBean = new ApiResult<>();
                                SampleTaskObjectBean taskObjectBean = sampleTaskObjectBeanApiResult.getData();
                                //组合核查数据
                                taskObjectBean.setSampleVerificationBean(verificationBeanApiResult.getData());
                                groupResultBean.setData(taskObjectBean);
                                groupResultBean.setSuccess(true);
                                return groupResultBean;
                            } else {
                                return new ApiResult<>();
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ApiResult<SampleTaskObjectBean> sampleTaskObjectBeanApiResult) -> {

                                ProgressDialogUtil.dismissAll();
                                if (sampleTaskObjectBeanApiResult != null && sampleTaskObjectBeanApiResult.isSuccess()) {
                                    SampleTaskObjectBean taskObjectBean = sampleTaskObjectBeanApiResult.getData();
                                    // Passes true as the second argument when the check result
                                    // pPass is "4" or the bean is null, false otherwise.
                                    if (taskObjectBean != null && !StringUtil.isTwoStringEqual("4", taskObjectBean.getpPass())) {
                                        sampleResultDialog_QG.setSampleTaskObjectBean(taskObjectBean, false);
                                    } else {
                                        sampleResultDialog_QG.setSampleTaskObjectBean(taskObjectBean, true);
                                    }
                                    if (taskObjectBean != null) {
                                        // History counts only when there is more than one entry.
                                        boolean isHide = mSampleResultHisList.size() > 1;
                                        sampleResultDialog_QG.setHasHisCheck(isHide);
                                    }
                                    if (UserConstant.isCheck && isSample && sampleTaskBean != null && sampleTaskBean.getOnline() == 1) {
                                        sampleResultDialog_QG.setOnline(true);
                                    }
                                    FragmentManager fm = getSupportFragmentManager();
                                    sampleResultDialog_QG.setFragmentManager(fm);
                                    // When SampleUtils reports the task or object as not editable,
                                    // the dialog is disabled and gets no submit listener.
                                    boolean isSubmit = SampleUtils.checkSmapCanEdit(sampleTaskBean, taskObjectBean);

                                    if (!isSubmit) {
                                        sampleResultDialog_QG.setEnable(false);
                                    } else {
                                        sampleResultDialog_QG.setSampleResultListent((pPass, zpID, text, id, changeHis) -> {
                                            submitSampleConclusionQG(sampleRepository, pPass, zpID,
                                                    text, id, changeHis);
                                        });
                                    }

                                    sampleResultDialog_QG.showDialog();


                                } else {
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + (sampleTaskObjectBeanApiResult == null ? "请重试" : sampleTaskObjectBeanApiResult.getMessage()));
                                }

                            },
                            throwable -> {
                                ProgressDialogUtil.dismissAll();
                                throwable.printStackTrace();
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");

                            });
        } else {
            // The plain path makes a single request keyed on bh when set, otherwise mId, with no
            // subscribeOn here.
            Observable<ApiResult<SampleTaskObjectBean>> sampleCheckInfoObservable = sampleRepository
                    .getSampleObjectResult(StringUtil.isEmpty(bh) ? mId : bh,
                            mSampTaskId, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm());
            disposable = sampleCheckInfoObservable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ApiResult<SampleTaskObjectBean> sampleTaskObjectBeanApiResult) -> {
                                ProgressDialogUtil.dismissAll();
                                if (sampleTaskObjectBeanApiResult != null && sampleTaskObjectBeanApiResult.isSuccess()) {
                                    SampleTaskObjectBean taskObjectBean = sampleTaskObjectBeanApiResult.getData();
                                    // The bean goes into the dialog unless its pPass is "4" and
                                    // the user has the check role.
                                    if (taskObjectBean != null && (!StringUtil.isTwoStringEqual("4", taskObjectBean.getpPass()) || !UserConstant.isCheck)) {
                                        sampleResultDialog.setSampleTaskObjectBean(taskObjectBean);
                                    }
                                    if (taskObjectBean != null) {
                                        //true 不需要图片, false 需要图片
                                        boolean isHide = StringUtil.isTwoStringEqual(taskObjectBean.getStatus(), "4") && StringUtil.isTwoStringEqual(taskObjectBean.getpPass(), "4") ? true : mSampleResultHisList.size() > 1;
                                        sampleResultDialog.setNoNeedPic(isHide);
                                    }
                                    FragmentManager fm = getSupportFragmentManager();
                                    sampleResultDialog.setFragmentManager(fm);
                                    boolean isSubmit = SampleUtils.checkSmapCanEdit(sampleTaskBean, taskObjectBean);

                                    if (!isSubmit) {
                                        sampleResultDialog.setEnable(false);
                                    } else {
                                        sampleResultDialog.setSampleResultListent((pPass, zpID, text, id, changeHis) -> {
                                            submitSampleConclusion(sampleRepository, pPass, zpID,
                                                    text, id, changeHis);
                                        });
                                    }

                                    sampleResultDialog.showDialog();


                                } else {
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + (sampleTaskObjectBeanApiResult == null ? "请重试" : sampleTaskObjectBeanApiResult.getMessage()));
                                }

                            },
                            throwable -> {
                                ProgressDialogUtil.dismissAll();
                                throwable.printStackTrace();
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");

                            });
        }

        compositeDisposable.add(disposable);

    }

    private static void onConclusionSubmitError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败");
    }

    /**
     * QG submission keys the conclusion on mId; the plain variant below prefers bh. Both pass an
     * empty region code when there is no task bean.
     */
    private void submitSampleConclusionQG(ISampleTaskRepository sampleTaskRepository, String pPass, String zpID,
                                          String text, String id, Map<String, List<? extends FileBean>> changeHis) {
        Disposable disposable = sampleTaskRepository.changeInspectDetailConclusion(mId,
                mSampTaskId, pPass, zpID, text, id, changeHis, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onConclusionSubmitted,
                        HouseTableActivity::onConclusionSubmitError
                );

        compositeDisposable.add(disposable);
    }

    /**
     * On success the record is marked as checked in SampleManager, sample lists get a refresh
     * event, result code 1 is set and the activity finishes; a failure only shows a toast and
     * keeps the dialog's data.
     */
    private void onConclusionSubmitted(ApiResult apiResult) throws Exception {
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

    private void submitSampleConclusion(ISampleTaskRepository sampleTaskRepository, String pPass, String zpID,
                                        String text, String id, Map<String, List<? extends FileBean>> changeHis) {
        Disposable disposable = sampleTaskRepository.changeInspectDetailConclusion(StringUtil.isEmpty(bh) ? mId : bh,
                mSampTaskId, pPass, zpID, text, id, changeHis, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onSampleConclusionSubmitted,
                        HouseTableActivity::onSampleConclusionSubmitError
                );

        compositeDisposable.add(disposable);
    }

    private void onSampleConclusionSubmitted(ApiResult apiResult) throws Exception {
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

    private static void onSampleConclusionSubmitError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败");
    }

    /**
     * The dialog collects a deletion reason from the "fwscyy" option list and optional free text,
     * and hands both to deleteHouse.
     */
    private void delete() {
        DeleteTipDialog.showTipDialog(this, "fwscyy", (reason, qtscyy) -> deleteHouse(reason, qtscyy));
    }

    /**
     * Built once from the fragments' records on the first offline delete. Later attempts reuse it
     * and only overwrite the two reason keys, so form edits made after the first attempt are not
     * picked up.
     */
    private HashMap<String, String> deleteParams;

    /**
     * The branch tests HouseUrlManager.OFFLINE alone, so with only offlineSubmit set the delete
     * goes through the id-based call on the offline repository. Offline deletes send the whole
     * form as parameters; online ones send build type, id and reasons.
     */
    private void deleteHouse(String reason, String qtscyy) {
        Observable<ApiResult<String>> result;

        if (HouseUrlManager.OFFLINE) {
            if (deleteParams == null) {
                deleteParams = new HashMap<>();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof FormFragment) {
                        FormRecord formRecord = ((FormFragment) fragment).generateFormRecord();
                        deleteParams.putAll(formRecord.getValues());
                    }
                }
            }
            deleteParams.put("scyy", reason);
            deleteParams.put("qtscyy", qtscyy);
            result = houseRepository.deleteHouse(deleteParams);
        } else {
            result = houseRepository.deleteHouse(mBuildType, mId, reason, qtscyy);
        }
        Disposable disposable = result
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onDeleteResult,
                        HouseTableActivity::onDeleteError
                );

        compositeDisposable.add(disposable);
    }

    /**
     * On success mId is removed from the upload layer's list, lists get a refresh event, result
     * code 1 is set and the activity finishes.
     */
    private void onDeleteResult(ApiResult apiResult) throws Exception {
        if (apiResult != null && apiResult.isSuccess()) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除成功");
            MyUploadLayerRefreshManager.getInstance().removeUploadBh(mId, 1);
            EventBus.getDefault().post(new RefreshListEven());
            setResult(1);
            finish();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
        }
    }

    private static void onDeleteError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "删除失败");
    }

    /**
     * Validation runs first, then the confirmation dialog. Outside sampling, saving a status-2
     * record warns that the survey status will go back to in progress, and completing any record
     * not at status 2 warns that it will become surveyed. Completing a status-2 record or any
     * sampling submit skips the dialog, for example mStatus 2 with isComplete true submits at
     * once.
     */
    private void submitHouse(boolean isComplete) {
        if (!validate(isComplete)) {
            return;
        }
        if (!isComplete && mStatus == 2 && !isSample) {
            DialogUtil.MessageBox(this, "提示", "保存后，调查状态会调整为调查中，请确认是否继续。",
                    (dialog, which) -> onSubmitWarningConfirmed(isComplete, dialog, which),
                    (dialog, which) -> onSubmitCancelled(dialog, which));
        } else if (isComplete && mStatus != 2 && !isSample) {
            DialogUtil.MessageBox(this, "提示", "完成后，调查状态会调整为已调查，请确认是否继续。",
                    (dialog, which) -> onCompleteWarningConfirmed(isComplete, dialog, which),
                    (dialog, which) -> onCompleteCancelled(dialog, which));
        } else {
            validateAndSubmit(isComplete);
        }
    }

    private void onSubmitWarningConfirmed(boolean isComplete, DialogInterface dialog, int which) {
        validateAndSubmit(isComplete);
    }

    private static void onSubmitCancelled(DialogInterface dialog, int which) {
        // 取消操作，无需处理
    }

    private void onCompleteWarningConfirmed(boolean isComplete, DialogInterface dialog, int which) {
        validateAndSubmit(isComplete);
    }

    private static void onCompleteCancelled(DialogInterface dialog, int which) {
        // 取消操作，无需处理
    }

    /**
     * 校验表单数据
     */
    private boolean validate(boolean isComplete) {
        return validate(isComplete, true);
    }

    /**
     * When the first matching fragment reports a scene photo and the no-need-to-investigate
     * choice, only the lighter noNeedToInvestigateValidate runs and the method returns true. When
     * that choice is off, completing outside country-form mode is refused. Otherwise complete runs
     * full validation on every page and save only checks the QG third pages for site photos. Each
     * failure moves the pager to the failing page.
     */
    private boolean validate(boolean isComplete, boolean isODS) {
        boolean haveCheckNoNeed = hasScenePhoto();
        if (haveCheckNoNeed) {
            boolean noNeedCase = checkNoNeedInvestigate();
            if (noNeedCase) {
                boolean selectVisible = true;
                for (int i = 0; i < fragments.size(); i++) {
                    HouseBaseFragment fragment = fragments.get(i);
                    if (!fragment.noNeedToInvestigateValidate(isComplete)) {
                        viewPager.setCurrentItem(i);
                        return false;
                    }
                    // needAddPicture is asked only of the QG first pages. When it returns false
                    // the loop stops, so later pages are not checked.
                    if (fragment instanceof QG_CountryHouseFragment1) {
                        selectVisible = ((QG_CountryHouseFragment1) fragment).needAddPicture(isComplete);
                    }
                    if (fragment instanceof QG_FormCityHouseFragment1) {
                        selectVisible = ((QG_FormCityHouseFragment1) fragment).needAddPicture(isComplete);
                    }
                    if (!selectVisible)
                        break;
                }
                return true;
            } else if (!HouseUrlManager.IS_COUNTRY_FORM && isComplete) {
                // The toast says that a record marked as needing further investigation cannot be
                // completed.
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "选择了需补充调查不可完成");
                return false;
            }
        }
        if (isComplete) {
            for (int i = 0; i < fragments.size(); i++) {
                if (!fragments.get(i).validate(isComplete, isODS)) {
                    viewPager.setCurrentItem(i);
                    return false;
                }
            }
        } else {
            for (int i = 0; i < fragments.size(); i++) {
                HouseBaseFragment fragment = fragments.get(i);
                if ((fragment instanceof QG_CountryHouseFragment3)) {
                    if (!fragment.noNeedToInvestigateValidate(true)) {
                        viewPager.setCurrentItem(i);
                        ToastUtil.shortToast(HouseTableActivity.this, "请上传现场照片(1-3张)");
                        return false;
                    }
                } else if (fragment instanceof QG_FormCityHouseFragment3) {
                    if (!fragment.noNeedToInvestigateValidate(true)) {
                        viewPager.setCurrentItem(i);
                        ToastUtil.shortToast(HouseTableActivity.this, "请上传现场照片(1-3张)");
                        return false;
                    }
                }

            }
        }
        return true;
    }

    /**
     * 是否存在现场照片
     *
     * @return 是否
     */
    private boolean hasScenePhoto() {
        for (HouseBaseFragment fragment : fragments) {
            if (fragment instanceof FormCityHouseFragment3) {
                return ((FormCityHouseFragment3) fragment).isSceneExist();
            } else if (fragment instanceof FormCountryHouseFragment3) {
                return ((FormCountryHouseFragment3) fragment).isSceneExist();
            } else if (fragment instanceof QG_CountryHouseFragment1) {
                return ((QG_CountryHouseFragment1) fragment).isSceneExist();
            } else if (fragment instanceof QG_FormCityHouseFragment1) {
                return ((QG_FormCityHouseFragment1) fragment).isSceneExist();
            }
        }
        return false;
    }

    /**
     * Same first-match rule as hasScenePhoto, so for the plain sets the answer comes from the
     * third page and for the QG sets from the first.
     */
    private boolean checkNoNeedInvestigate() {
        for (HouseBaseFragment fragment : fragments) {
            if (fragment instanceof FormCityHouseFragment3) {
                return ((FormCityHouseFragment3) fragment).isNoNeedInvestigate();
            } else if (fragment instanceof FormCountryHouseFragment3) {
                return ((FormCountryHouseFragment3) fragment).isNoNeedInvestigate();
            } else if (fragment instanceof QG_CountryHouseFragment1) {
                return ((QG_CountryHouseFragment1) fragment).isNoNeedInvestigate();
            } else if (fragment instanceof QG_FormCityHouseFragment1) {
                return ((QG_FormCityHouseFragment1) fragment).isNoNeedInvestigate();
            }
        }
        return false;
    }

    @SuppressLint("CheckResult")
    private void submitFormRecords(final boolean isComplete) {
        HashMap<String, String> values = new HashMap<>();
        Map<String, List<? extends FileBean>> files = new HashMap<>();
        for (Fragment fragment : fragments) {
            if (fragment instanceof FormFragment) {
                FormRecord formRecord = ((FormFragment) fragment).generateFormRecord();
                Map<String, String> fragmentValues = formRecord.getValues();
                if (values.containsKey("jglx")) {
                    fragmentValues.remove("jglx");
                }
                values.putAll(fragmentValues);
                Map<String, ArrayList<FileBean>> formFiles = formRecord.getFiles();
                files.putAll(formFiles);
            }
        }
        //关联删除的房屋编号
        if (!TextUtils.isEmpty(deleteBh)) {
            values.put("deleteBh", deleteBh);
        }
        // The two QG delete lists become one comma-joined "deletePhotoId": "a1" and "b3" give
        // "a1,b3", only "b3" gives "b3", and neither gives "".
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            String id1 = values.get("deletePhotoId1");
            String id3 = values.get("deletePhotoId3");
            String id = "";
            if (StringUtil.isNotNull(id1)) {
                id = id + id1;
            }
            if (StringUtil.isNotNull(id3)) {
                if (StringUtil.isNotNull(id)) {
                    id = id + ",";
                }
                id = id + id3;
            }
            values.remove("deletePhotoId1");
            values.remove("deletePhotoId3");
            values.put("deletePhotoId", id);
        }
        // Split step 1 submits under mId; step 2 and above blank bh so the second house is stored
        // as a new record.
        if (mClick_type > 0) {
            values.put("bh", mId);
        }
        if (mClick_type > 1) {
            values.put("bh", "");
        }
        boolean canNext = true;
        // Any picture whose getFileSize value divided by 1024 exceeds 1000 stops the submit with a
        // toast naming the file. break leaves only the inner list, so one toast can appear per
        // file list. A null path becomes File("").
        for (Map.Entry<String, List<? extends FileBean>> entry : files.entrySet()) {
            List<? extends FileBean> list = entry.getValue();
            for (FileBean localImageBean : list) {
                File file = new File(localImageBean.getPath() == null ? "" : localImageBean.getPath());
                double fileSize = FileUtils.getFileSize(file);
                if (fileSize / 1024.0 > 1000) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "文件名为“" + file.getName() + "”的图片过大,请重新选择图片");
                    canNext = false;
                    break;
                }
            }
        }
        if (!canNext) {
            return;
        }
        // This dialog is local to the call and dismissed in both callbacks below.
        ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍候");
        mProgressDialog.show();
        // Sampling submits carry the sampling task id, and the house's own task id when the form
        // did not supply one.
        if (isSample) {
            values.put("sampletaskid", mSampTaskId);
            if (StringUtil.isNull(values.get("taskId"))) {
                if (houseInfo != null)
                    values.put("taskId", String.valueOf(houseInfo.getReal().getTaskId()));
            }
        }
        Disposable disposable = houseRepository.submitHouse(values, files, isSample, isComplete, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ApiResult<String>>() {
                            @Override
                            public void accept(ApiResult<String> stringApiResult) throws Exception {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                if (stringApiResult != null && stringApiResult.isSuccess()) {
                                    // The returned data is the stored bh, which is registered with
                                    // the upload layer manager before the flow continues.
                                    String bh = stringApiResult.getData();
                                    //加入待上传表中
                                    MyUploadLayerRefreshManager.getInstance().addMyUploadBh(bh, 1);
                                    // The second split step relaunches this activity in edit state
                                    // with the same id and build type, an empty region code and
                                    // step 2. Online it takes address, coordinates and area from
                                    // split_json entry 1; offline it takes the select param's
                                    // "detailObject". Any exception on this path still finishes
                                    // the activity.
                                    if (mClick_type == 1) {
                                        try {
                                            //分割+新建流程
                                            Intent intent = getIntent(HouseTableActivity.this, mId, mBuildType, 2, true, "");
                                            intent.putExtra(AgFormActivity.EXTRA_TITLE, "分割房屋");
                                            intent.putExtra(EXTRA_APPEAR_ISCITY, cityType);
                                            if (!HouseUrlManager.OFFLINE && !offlineSubmit) {
                                                WebHouseSplitBean.SplitJsonBean splitJsonBean = webSplitBean.getSplit_json().get(1);
                                                intent.putExtra("EXTRA_WEB_ADDRESS", splitJsonBean.getAddress_json());
                                                intent.putExtra("EXTRA_MAP_COOR", splitJsonBean.getCoor());
                                                intent.putExtra("EXTRA_MAP_AREA", splitJsonBean.getArea());
                                                intent.putExtra(EXTRA_APPEAR_DETAIL, houseInfo);
                                            } else {
                                                intent.putExtra("detailAddress", selectParam);
                                                intent.putExtra(EXTRA_APPEAR_DETAIL, (HouseInfoBean) selectParam.getAgFindResult().getAttributes().get("detailObject"));
                                            }
                                            intent.putExtra(EXTRA_APPEAR_ISADD, false);
                                            intent.putExtra("EXTRA_SPLIT_STEP", 2);
                                            startActivityForResult(intent, 1003);
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            finish();
                                        }
                                    } else {
                                        // Only global offline mode sends the fzyf houses saved by
                                        // generateFzyfBean, each as its own submit.
                                        if (HouseUrlManager.OFFLINE) {
                                            // 触发单独提交
                                            releaseFzyf();
                                        }
                                        setResult(1);
                                        EventBus.getDefault()
                                                .post(new RefreshListEven());

                                        String message = isComplete ? "调查完成" : "保存成功";
                                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), message);
                                        finish();
                                    }
                                } else {
                                    String message = isComplete ? "调查失败:" : "保存失败:";
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), message + ((stringApiResult == null || stringApiResult.getMessage() == null) ? "请重试" : stringApiResult.getMessage()));
                                    // A non-empty village code shorter than 12 characters, such as
                                    // "3201", adds a second toast asking the user to pick the
                                    // region again.
                                    if (StringUtil.isNotEmpty(values.get("village")) && values.get("village").length() < 12) {
                                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请重新选择行政区划后再重试");
                                    }

                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                String message = isComplete ? "调查失败" : "保存失败";
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), message);
                            }
                        }
                );

        compositeDisposable.add(disposable);
    }


    /**
     * The counter starts at 1 because the call that reaches the fragment count is the one that
     * triggers loading, not an extra call after it.
     */
    public void startLoading() {
        loadingDone = false;
        loadedCount = 1;
        ProgressDialogUtil.showProgressDialog(this, false);
    }

    @SuppressLint("CheckResult")
    public void formReadly() {
        if (loadedCount < fragments.size()) {
            loadedCount = loadedCount + 1;
            return;
        }
        if (loadingDone)
            return;
        loadingDone = true;
        if (!TextUtils.isEmpty(mId)) {
            if (!isSample || !sampData) {
                loadData();
            } else {
                getSampleHis();
            }
        } else {
            if (ProgressDialogUtil.isShowing())
                ProgressDialogUtil.dismissProgressDialog();
        }

    }

    /**
     * 获取核查等信息
     */
    @SuppressLint("CheckResult")
    public void getSampleHis() {
        ISampleTaskRepository sampleRepository = new SampleTaskRepository();
        ObjectType objectType = isCityMode ? ObjectType.CITY : ObjectType.COUNTRY;
        // 获取全部核查记录
        Disposable disposable = sampleRepository
                .getSampleResultHis(objectType, mId,
                        mSampTaskId, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm()
                )
                .flatMap(new Function<ApiResult<List<SampleResultHisBean>>, ObservableSource<ApiResult<Map<String, Object>>>>() {
                    @Override
                    public ObservableSource<ApiResult<Map<String, Object>>> apply(@NonNull ApiResult<List<SampleResultHisBean>> result) throws Exception {
                        if (result.getData() != null) {
                            mSampleResultHisList = result.getData();
                        }
                        return sampleRepository.getSampleChangeHis(mId, mSampTaskId, sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm());
                    }
                })
                .flatMap(new Function<ApiResult<Map<String, Object>>, ObservableSource<ApiResult<List<TargetBean>>>>() {
                    @Override
                    public ObservableSource<ApiResult<List<TargetBean>>> apply(ApiResult<Map<String, Object>> result) throws Exception {
                        if (result.getData() != null) {
                            mSampleChangeHis = result.getData();
                        }
                        if (HouseUrlManager.IS_COUNTRY_FORM && sampleTaskBean != null) {
                            return sampleRepository.getVerificationResultsByBh(
                                    isCityMode ? ObjectType.CITY : ObjectType.COUNTRY,
                                    mSampTaskId,
                                    StringUtil.isEmpty(bh) ? mId : bh, mBuildType, sampleTaskBean.getXzqdm());
                        } else {
                            // Outside country-form mode or without a task bean, an empty result
                            // keeps the chain going without a request.
                            return Observable.just(new ApiResult<List<TargetBean>>());
                        }
                    }
                })
                .flatMap(new Function<ApiResult<List<TargetBean>>, ObservableSource<ApiResult<SampleTaskObjectBean>>>() {
                    @Override
                    public ObservableSource<ApiResult<SampleTaskObjectBean>> apply(ApiResult<List<TargetBean>> result) throws Exception {
                        if (HouseUrlManager.IS_COUNTRY_FORM && result.getData() != null) {
                            List<TargetBean> targetBeans = result.getData();
                            mSampleItemInfoPopUpBeans = SampleUtils.targetBeanToSampleItemInfoPopUpBeans(targetBeans);
                        }
                        // The object result is needed by survey users whose sampPass is not "2",
                        // to decide editability, and by checkers in country-form mode, to compute
                        // targetCanEdit.
                        if ((!StringUtil.isTwoStringEqual("2", sampPass) && UserConstant.isSurvey)
                                || (HouseUrlManager.IS_COUNTRY_FORM && UserConstant.isCheck)) {
                            return sampleRepository.getSampleObjectResult
                                    (StringUtil.isEmpty(bh) ? mId : bh, mSampTaskId,
                                            sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm());
                        } else {
                            // A result with code 666 marks the skipped request; onSampleHisLoaded
                            // recognises it and shows no error toast.
                            ApiResult apiResult = new ApiResult<SampleTaskObjectBean>();
                            apiResult.setCode(666);
                            return Observable.just(apiResult);
                        }
                    }
                }).subscribe(
                        this::onSampleHisLoaded,
                        this::onSampleHisError
                );


        compositeDisposable.add(disposable);


    }

    /**
     * Survey users whose sampPass is not "2" move to edit state when pPass contains "2", "3" or
     * "4", and the status is kept in sampStatus. Checkers instead get targetCanEdit from
     * SampleUtils. loadData runs at the end in every case, so a failed history lookup still shows
     * the record.
     */
    private void onSampleHisLoaded(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            SampleTaskObjectBean taskObjectBean = (SampleTaskObjectBean) result.getData();
            mPPass = taskObjectBean.getpPass();
            if ((!StringUtil.isTwoStringEqual("2", sampPass) && UserConstant.isSurvey)) {
                String status = taskObjectBean.getStatus();
                if (StringUtil.isNotNull(mPPass)
                        && (mPPass.contains("2")
                        || mPPass.contains("3")
                        || mPPass.contains("4"))) { //包含核查结论未通过表示可编辑
                    sampStatus = status;
                    changeFormState(2);
                    updateButtonVisibility(mFormState);
                }
            } else {
                if (UserConstant.isCheck) {
                    targetCanEdit = SampleUtils.checkSmapCanEdit(sampleTaskBean, taskObjectBean);
                }
            }
        } else {
            if (result == null || result.getCode() != 666) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + (result == null ? "请重试" : result.getMessage()));
            }
        }
        loadData();
    }

    /**
     * The record is still loaded before the error is reported, so the form does not stay empty.
     */
    private void onSampleHisError(Throwable throwable) throws Exception {
        loadData();
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    /**
     * An intent-supplied or previously loaded record is shown at once; otherwise it is fetched
     * from the repository.
     */
    private void loadData() {
        if (houseInfo == null) {
            loadHouseDetail();
        } else {
            fillHouseData(houseInfo, isRevence);
        }
    }

    /**
     * 设置各表单的房屋类别
     */
    public void changeCityOrCountry(String fwlb, String houseType, String fwlx) {
        mBuildType = fwlb;
        for (HouseBaseFragment fragment : fragments) {
            fragment.setFormType(fwlb, houseType, fwlx);
            if (HouseUrlManager.IS_COUNTRY_FORM
                    && isSample && UserConstant.isCheck &&
                    sampleTaskBean != null && StringUtil.isTwoStringEqual(sampleTaskBean.getOrgRank(), "0")) {
                fragment.setSampleTarget(fwlb, sampleTaskBean.getOnline() == 1 ? true : false);
                setTopHint();
            }
        }
    }

    /**
     * 提示抽取房屋已变更
     */
    protected void setTopHint() {
        llTargetTip.setVisibility(View.VISIBLE);
    }


    @SuppressLint("CheckResult")
    private void loadHouseDetail() {
        Disposable disposable = houseRepository.getHouseDetail(mBuildType, mId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onHouseDetailLoaded,
                        HouseTableActivity::onHouseDetailError
                );

        compositeDisposable.add(disposable);
    }

    /**
     * A record without data, real part or bh is reported as deleted. A house taken for sampling
     * (samp 1) opened outside sampling becomes view-only unless SAMP_CAN_EDIT is set, and an
     * offline-submitted record always does. The progress dialog is dismissed on every path.
     */
    private void onHouseDetailLoaded(ApiResult apiResult) throws Exception {
        if (apiResult != null && apiResult.isSuccess()) {

            if (apiResult.getData() == null || ((HouseInfoBean) apiResult.getData()).getReal() == null || TextUtils.isEmpty(((HouseInfoBean) apiResult.getData()).getReal().getBh())) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:该条房屋记录已被删除");

            } else {
                houseInfo = (HouseInfoBean) apiResult.getData();
                if (houseInfo != null) {
                    HouseDetailBean real = houseInfo.getReal();
                    if (real != null) {
                        Integer samp = real.getSamp();
                        //非核查时已抽取的房屋或离线提交的房屋只能查看
                        if ((!isSample && samp != null && 1 == samp && !HouseUrlManager.SAMP_CAN_EDIT) || offlineSubmit) {
                            changeFormState(3);
                            canEdit = false;
                        }
                    }
                }
                fillHouseData(houseInfo, isRevence);

            }

        } else if (apiResult != null && TextUtils.equals("上报成功", apiResult.getMessage())) {

            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:该条房屋记录已被删除");
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
        }
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
    }

    private static void onHouseDetailError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败，请调整网络返回重试");
    }

    /**
     * Loads the linked record by its tbbh and fills the form from it through
     * onAssociatedHouseLoaded.
     */
    public void queryAssociatedHouseDetail(String bh) {
        houseRepository.queryHouseByTbbh(bh)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onAssociatedHouseLoaded,
                        this::onAssociatedHouseError
                );

    }

    /**
     * The linked record replaces the real part of houseInfo and is shown with the link flag set,
     * so fragments can treat its pictures as linked data. The same sampling rule as
     * onHouseDetailLoaded may make the form read-only.
     */
    private void onAssociatedHouseLoaded(ApiResult apiResult) throws Exception {
        if (apiResult.isSuccess()) {
            HouseDetailBean detail = toHouseDetail((HouseInspectorbuildingDangerBean) apiResult.getData());
            houseInfo.setReal(detail);
            if (houseInfo != null && detail != null) {
                int samp = detail.getSamp();
                if (!isSample && 1 == samp && !HouseUrlManager.SAMP_CAN_EDIT) {
                    mFormState = 3;//设定为无编辑权
                    canEdit = false;
                }
            }
            fillHouseData(houseInfo, true);
        } else {
            ToastUtil.shortToast(this, "获取关联房屋数据详情失败！");
        }
    }

    private void onAssociatedHouseError(Throwable throwable) throws Exception {
        ToastUtil.shortToast(this, "获取关联数据失败！");
        throwable.printStackTrace();
    }

    /**
     * Copies a danger-survey record into the house form model, converting its coded and text
     * fields into this form's codes, photo lists and split address.
     */
    private HouseDetailBean toHouseDetail(HouseInspectorbuildingDangerBean bh) {
        HouseDetailBean houseInfoBean = new HouseDetailBean();
        houseInfoBean.setXqmc(bh.getXqmc());
        houseInfoBean.setCqdw(bh.getCqrmc());
        houseInfoBean.setDscs(bh.getDscs());
        houseInfoBean.setDxcs(bh.getDxcs());
        houseInfoBean.setBuildTime(bh.getJtnf());
        houseInfoBean.setMc(bh.getXqmc());
        // A missing name, or one containing the text "null", becomes an empty building name.
        if (null == bh.getMc() || bh.getMc().contains("null")) {
            houseInfoBean.setJzmc("");
        } else {
            houseInfoBean.setJzmc(bh.getMc());
        }
        houseInfoBean.setJzmj(bh.getJzmj());
        // Only values that pass isNumeric are parsed into dcmj, so Double.valueOf gets no text it
        // cannot read.
        if (bh.getJzmj() != null && isNumeric(bh.getJzmj())) {
            houseInfoBean.setDcmj(Double.valueOf(bh.getJzmj()));
        }
        houseInfoBean.setHouseholds(bh.getHushu());
        if (bh.getAddress() == null) {
            houseInfoBean.setLuQg(null);
            houseInfoBean.setHaoQg(null);
        } else {
            // The address is split after its first "路": "中山路12号" gives "中山路" and "12号". Without
            // that character indexOf gives -1, so the first part is "" and the whole address goes
            // to the second.
            houseInfoBean.setLuQg(bh.getAddress().substring(0, bh.getAddress().indexOf("路") + 1));
            houseInfoBean.setHaoQg(bh.getAddress().substring(bh.getAddress().indexOf("路") + 1, bh.getAddress().length()));

        }

        houseInfoBean.setBh(bh.getBh());
        houseInfoBean.setHzxm(bh.getCqrmc());
        if (bh.getCqrmc() != null && !bh.getCqrmc().equals("")) {
            houseInfoBean.setHzlxQg("1");
        }
        houseInfoBean.setCs(bh.getDscs());

        //建筑结构
        houseInfoBean.setCzfwjglx(convertCarryingType(bh.getJglx()));

        // The same jglx code feeds two fields through two different tables; for example "0" gives
        // "4" for the city structure field and "5" for the QG structure field.
        houseInfoBean.setJglxQg(convertInstitutionType(bh.getJglx()));

        //建造年代
        if (!TextUtils.isEmpty(bh.getJcnd()) && !bh.getJcnd().equals("null")) {
            // Codes "1" and "2" both become "1", and any other integer code is lowered by one, so
            // "5" becomes "4". Non-integer text leaves the field unset.
            if (bh.getJcnd().equals("1") || bh.getJcnd().equals("2")) {
                houseInfoBean.setJzndQg("1");
            } else {
                if (bh.getJcnd().matches("-?[0-9]+"))
                    houseInfoBean.setJzndQg(String.valueOf(Integer.valueOf(bh.getJcnd()) - 1));
            }
        }
        houseInfoBean.setYwwygl(bh.getYwwygl());
        //乡镇街道
        houseInfoBean.setTown(bh.getTown());

        // Photos arrive as comma-separated path strings. All four photov lists are appended to
        // photov1List, which becomes the lfbxqxzp list, and the building photos go to the general
        // file list.
        List<FileListBean> imgFileList = new ArrayList<>();
        List<FileListBean> photov1List = new ArrayList<>();
        //对列表中的照片属性进行赋值
        if (bh.getPhotov1() != null) {
            String photov1 = bh.getPhotov1();
            if (photov1 != null && StringUtil.isNotEmpty(photov1)) {
                String[] photov1Array = photov1.split(",");
                List<String> photov1PathList = Arrays.asList(photov1Array);
                if (photov1PathList != null && photov1PathList.size() != 0) {
                    for (String path : photov1PathList) {
                        FileListBean photov1FileBean = new FileListBean();
                        photov1FileBean.setFilePath(path);
                        photov1List.add(photov1FileBean);
                    }
                    houseInfoBean.setLfbxqxzpList(photov1List);
                }
            }
        }
        if (bh.getPhotov2() != null) {
            String photov2 = bh.getPhotov2();
            if (photov2 != null && StringUtil.isNotEmpty(photov2)) {
                String[] photov2Array = photov2.split(",");
                List<String> photov2PathList = Arrays.asList(photov2Array);
                if (photov2PathList != null && photov2PathList.size() != 0) {
                    for (String path : photov2PathList) {
                        FileListBean photov1FileBean = new FileListBean();
                        photov1FileBean.setFilePath(path);
                        photov1List.add(photov1FileBean);
                    }
                    houseInfoBean.setLfbxqxzpList(photov1List);
                }
            }
        }

        if (bh.getPhotov3() != null) {
            String photov3 = bh.getPhotov3();
            if (photov3 != null && StringUtil.isNotEmpty(photov3)) {
                String[] photov3Array = photov3.split(",");
                List<String> photov3PathList = Arrays.asList(photov3Array);
                if (photov3PathList != null && photov3PathList.size() != 0) {
                    for (String path : photov3PathList) {
                        FileListBean photov1FileBean = new FileListBean();
                        photov1FileBean.setFilePath(path);
                        photov1List.add(photov1FileBean);
                    }
                    houseInfoBean.setLfbxqxzpList(photov1List);
                }
            }
        }
        if (bh.getPhotov4() != null) {
            String photov4 = bh.getPhotov4();
            if (photov4 != null && StringUtil.isNotEmpty(photov4)) {
                String[] photov4Array = photov4.split(",");
                List<String> photov4PathList = Arrays.asList(photov4Array);
                if (photov4PathList != null && photov4PathList.size() != 0) {
                    for (String path : photov4PathList) {
                        FileListBean photov1FileBean = new FileListBean();
                        photov1FileBean.setFilePath(path);
                        photov1List.add(photov1FileBean);
                    }
                    houseInfoBean.setLfbxqxzpList(photov1List);
                }
            }
        }
        if (bh.getJzwgphoto() != null) {
            String jzwgphoto = bh.getJzwgphoto();
            if (jzwgphoto != null && StringUtil.isNotEmpty(jzwgphoto)) {
                String[] jzwgphotoArray = jzwgphoto.split(",");
                List<String> jzwgphotoPathList = Arrays.asList(jzwgphotoArray);
                if (jzwgphotoPathList != null && jzwgphotoPathList.size() != 0) {
                    for (String path : jzwgphotoPathList) {
                        FileListBean jzwgphotoFileBean = new FileListBean();
                        jzwgphotoFileBean.setFilePath(path);
                        imgFileList.add(jzwgphotoFileBean);
                    }
                    houseInfoBean.setFileList(imgFileList);
                }
            }
        }


        // The yes/no flag follows the photo list: "1" when any lfbxqxzp photo was copied, "0"
        // otherwise.
        if (houseInfoBean.getLfbxqxzpList() != null && !houseInfoBean.getLfbxqxzpList().isEmpty()) {
            houseInfoBean.setYwlfbxqx("1");
        } else {
            houseInfoBean.setYwlfbxqx("0");
        }
        return houseInfoBean;
    }

    /**
     * Accepts an optional minus sign followed by digits with an optional fractional part, or by a
     * dot and digits. "12", "-3.5", "7." and ".25" pass; "" and "1e3" do not. Callers check for
     * null first.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("-?([0-9]+\\.?[0-9]*|\\.[0-9]+)");
        if (!pattern.matcher(str).matches()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Five known codes map to this form's city structure codes; null or any other value gives "".
     */
    private String convertCarryingType(String jglx) {
        String czfwjg = "";
        if (jglx != null) {
            if (jglx.equals("0")) {
                czfwjg = "4";
            } else if (jglx.equals("1")) {
                czfwjg = "5";
            } else if (jglx.equals("2")) {
                czfwjg = "6";
            } else if (jglx.equals("3")) {
                czfwjg = "1";
            } else if (jglx.equals("4")) {
                czfwjg = "99999";
            }

        }

        return czfwjg;
    }

    /**
     * Same five inputs as convertCarryingType but a different target table, for the QG structure
     * field; unknown or null values give "".
     */
    private String convertInstitutionType(String jglx) {
        String jglxqg = "";
        if (jglx != null) {
            if (jglx.equals("0")) {
                jglxqg = "5";
            } else if (jglx.equals("1")) {
                jglxqg = "6";
            } else if (jglx.equals("2")) {
                jglxqg = "2";
            } else if (jglx.equals("3")) {
                jglxqg = "1";
            } else if (jglx.equals("4")) {
                jglxqg = "99";
            }

        }

        return jglxqg;
    }

    /**
     * Matches by substring in a fixed order, so the first rule that fits wins: "砖混结构" gives "3",
     * "钢结构" gives "6", and "钢筋混凝土" gives "5" because it does not contain "钢结构". Text that fits
     * none gives "".
     */
    private String convertStructureType(String jglx) {
        String jglxqg = "";
        if (jglx != null) {
            if (jglx.contains("混合") || jglx.contains("混杂") || jglx.contains("砖混")) {
                jglxqg = "3";
            } else if (jglx.contains("钢结构")) {
                jglxqg = "6";
            } else if (jglx.contains("混凝土")) {
                jglxqg = "5";
            } else if (jglx.contains("木结构")) {
                jglxqg = "2";
            } else if (jglx.contains("砌体结构")) {
                jglxqg = "1";
            } else if (jglx.contains("其他")) {
                jglxqg = "7";
            }
        }
        return jglxqg;
    }


    /**
     * The decimal text "1985.5" passes isNumeric, but Integer.valueOf throws, the exception is
     * swallowed and the result is "". "1995" gives "3". A value past the 2015 check always reaches
     * the last branch.
     */
    private String convertBuildYear(String jcnd) {
        //建造年代：1:1980年及以前 2:1981年-1990年 3:1991年—2000年 4:2000-2010年 5:2011年-2015 建造年代 6:2016年及以后
        String jznd = "";
        if (jcnd != null) {
            if (isNumeric(jcnd)) {
                try {
                    int jcndInt = Integer.valueOf(jcnd);
                    if (jcndInt <= 1980) {
                        jznd = "1";
                    } else if (jcndInt <= 1990) {
                        jznd = "2";
                    } else if (jcndInt <= 2000) {
                        jznd = "3";
                    } else if (jcndInt <= 2010) {
                        jznd = "4";
                    } else if (jcndInt <= 2015) {
                        jznd = "5";
                    } else if (jcndInt >= 2016) {
                        jznd = "6";
                    }
                } catch (Exception e) {
                }
            }
        }
        return jznd;
    }

    /**
     * Pushes a record into the current fragments. It sets mStatus and the buttons, blanks points
     * and address during splits, builds three picture lists, then compares the record's fwlb with
     * the shown set. On a match each page gets the record with its type, pictures and sampling
     * info; on a mismatch each page gets the raw record with a forced type.
     */
    private void fillHouseData(HouseInfoBean houseInfoBean, boolean isRevence) {
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        HouseDetailBean real = houseInfoBean.getReal();
        HouseDetailBean hisReal = houseInfoBean.getHis();
        if (real == null) {
            return;
        }

        mStatus = real.getStatus();
        updateButtonVisibility(mFormState);

        // During a split, location data from the source record is cleared so that neither half
        // inherits its points or address.
        if (mClick_type != 0) {
            if (hisReal != null) {
                hisReal.setPoints("");
                hisReal.setAddress("");
            }
            if (real != null) {
                real.setPoints("");
                real.setAddress("");
            }
        }
        Map<String, Object> hisMap = null;
        List<Map<String, Object>> values = new ArrayList<>();
        ArrayList<FileBean> fileBeanList = new ArrayList<>();
        ArrayList<FileBean> pic2 = new ArrayList<>();
        ArrayList<FileBean> qgPicList = new ArrayList<>();
        //快照
        if (hisReal != null) {
            hisMap = MapUtil.objectToMap(hisReal);
        }
        //实时
        List<FileListBean> fileList = real.getFileList();
        List<FileListBean> photov1list = real.getLfbxqxzpList();

        List<FileListBean> gzcsphotov2List = real.getKzgzcszpQgFile();//抗震设防信息中的房屋照片
        List<HouseDetailBean> fzyfList = real.getFzyfList();//抗震设防中的房屋

        //房屋模块的图，进行赋值
        if (fileList != null && fileList.size() > 0) {
            // Offline, pictures are marked as uploaded and use the local file when it still
            // exists, falling back to the thumbnail path. Online, each path becomes a URL through
            // GlideTokenImageLoader. The two loops below follow the same rule.
            for (FileListBean fileListBean : fileList) {
                FileBean localImageBean = new FileBean();
                localImageBean.setId(fileListBean.getFileId());
                if (HouseUrlManager.OFFLINE || offlineSubmit) {
                    String filePath = fileListBean.getFilePath();
                    localImageBean.setUploaded(true);
                    if (filePath == null || !new File(filePath).exists()) {
                        localImageBean.setThumbPath(fileListBean.getThumbFilePath());
                    } else {
                        localImageBean.setPath(fileListBean.getFilePath());
                    }
                } else {
                    localImageBean.setPath(GlideTokenImageLoader.getImgUrl(fileListBean.getFilePath()));
                }
                fileBeanList.add(localImageBean);
            }

        }
        //抗震设防信息中房屋照片的赋值
        if (gzcsphotov2List != null && gzcsphotov2List.size() > 0) {
            for (FileListBean fileListBean : gzcsphotov2List) {
                FileBean localImageBean = new FileBean();
                localImageBean.setId(fileListBean.getFileId());

                if (HouseUrlManager.OFFLINE || offlineSubmit) {
                    localImageBean.setUploaded(true);
                    String filePath = fileListBean.getFilePath();
                    if (filePath == null || !new File(filePath).exists()) {
                        localImageBean.setThumbPath(fileListBean.getThumbFilePath());
                    } else {
                        localImageBean.setPath(fileListBean.getFilePath());
                    }
                } else {
                    localImageBean.setPath(GlideTokenImageLoader.getImgUrl(fileListBean.getFilePath()));
                }
                qgPicList.add(localImageBean);
            }

        }

        if (photov1list != null && photov1list.size() > 0) {
            for (FileListBean fileListBean : photov1list) {
                FileBean localImageBean = new FileBean();
                localImageBean.setId(fileListBean.getFileId());
                if (HouseUrlManager.OFFLINE || offlineSubmit) {
                    localImageBean.setUploaded(true);
                    String filePath = fileListBean.getFilePath();
                    if (filePath == null || !new File(filePath).exists()) {
                        localImageBean.setThumbPath(fileListBean.getThumbFilePath());
                    } else {
                        localImageBean.setPath(fileListBean.getFilePath());
                    }
                } else {
                    localImageBean.setPath(GlideTokenImageLoader.getImgUrl(fileListBean.getFilePath()));
                }

                pic2.add(localImageBean);
            }
        }


        Map<String, Object> detail = MapUtil.objectToMap(real);
        boolean isCountry = !TextUtils.equals("0110", real.getFwlb()) && !TextUtils.equals("0120", real.getFwlb());

        // True when the shown set and the record agree: city mode with "0110" or "0120", or
        // country mode with anything else. City mode with "0130" is a mismatch.
        boolean isEqual = isCityMode && !isCountry || !isCityMode && isCountry;

        if (!isEqual) {
            // On a mismatch, the form type is forced to the current set ("0110" or "0130"). Only
            // bh and fwbh are taken from baseValues.
            changeCityOrCountry(isCityMode ? "0110" : "0130", "1", "1");
            Map<String, Object> baseValues = new HashMap<>();
            if (real != null) {
                baseValues.put("bh", real.getBh());
                baseValues.put("status", real.getStatus());
                baseValues.put("fwbh", real.getFwbh());
                baseValues.put("jzmc", real.getJzmc());
                baseValues.put("province", real.getProvince());
                baseValues.put("city", real.getCity());
                baseValues.put("xzqdm", real.getXzqdm());

                baseValues.put("town", real.getTown());
                baseValues.put("village", real.getVillage());
                baseValues.put("address", real.getAddress());
                baseValues.put("points", real.getPoints());

                baseValues.put("fwmj", real.getFwmj());

                baseValues.put("dcr", real.getDcr());
                baseValues.put("phone", real.getPhone());

                baseValues.put("ywlfbxqx", real.getYwlfbxqx());


                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    baseValues.put("userDescribe", real.getUserDescribe());
                    baseValues.put("reviewStatus", String.valueOf(real.getReviewStatus()));
                    baseValues.put("reviewOption", real.getReviewOption());
                    baseValues.put("jhr", real.getJhr());
                    baseValues.put("jhrjg", real.getJhrjg());
                    baseValues.put("jhrdh", real.getJhrdh());
                    baseValues.put("jhsj", String.valueOf(real.getJhsj()));
                } else {
                    baseValues.put("orgName", real.getOrgName());
                }
                baseValues.put("dcsj", real.getDcsj());
            } else {
                if (hisReal != null) {
                    baseValues.put("bh", hisReal.getBh());
                    baseValues.put("fwbh", hisReal.getFwbh());
                }
            }
            if (fragments != null && fragments.size() > 0) {
                for (HouseBaseFragment fragment : fragments) {
                    fragment.setData(detail);
                    fragment.mBh = String.valueOf(baseValues.get("bh"));
                    fragment.mFWBh = String.valueOf(baseValues.get("fwbh"));
                    // Split step 2 and above get no pictures, so the second house starts without
                    // the first one's photos. The mismatch path never sets the third picture list.
                    if (mClick_type <= 1) {
                        fragment.setPic(fileBeanList, isRevence);
                        fragment.setPic2(pic2, isRevence);
                    }

                }
            }

        } else {
            // House type and fwlx are passed on only for "0130" records; other build types send
            // empty strings.
            changeCityOrCountry(real.getFwlb(), TextUtils.equals("0130", real.getFwlb()) ? real.getHouseType() : "",
                    TextUtils.equals("0130", real.getFwlb()) ? real.getFwlx() : "");
            values.add(hisMap);
            values.add(detail);
            // The current record map is used for display; dcsj is read from it as text, so a
            // missing key gives "null".
            Map<String, Object> mvalue = detail != null ? detail : hisMap;
            String dcsj = String.valueOf(mvalue.get("dcsj"));
            if (fragments != null && fragments.size() > 0) {
                for (HouseBaseFragment fragment : fragments) {
                    // The QG country first page gets the fzyf list. When the list is non-empty,
                    // mId and the page's bh switch to the record's own bh, so later submits and
                    // sampling calls use it.
                    if (fragment instanceof QG_CountryHouseFragment1) {
                        ((QG_CountryHouseFragment1) fragment).setAuxiliaryData(fzyfList);
                        if (fzyfList != null && fzyfList.size() > 0) {
                            mId = real.getBh();
                            fragment.mBh = mId;
                        }
                    }
                    if (mClick_type <= 1) {
                        fragment.setPic(fileBeanList, isRevence);
                        fragment.setPic2(pic2, isRevence);
                        fragment.setPic3(qgPicList, isRevence);
                    }

                    fragment.setData(mvalue);
                    if (HouseUrlManager.IS_COUNTRY_FORM) {
                        // In country-form mode sampling info goes to each page only when targets
                        // are editable or some change or target data exists. Other modes show only
                        // a non-empty change history.
                        if (targetCanEdit || (mSampleChangeHis != null && mSampleChangeHis.size() > 0)
                                || (mSampleItemInfoPopUpBeans != null && mSampleItemInfoPopUpBeans.size() > 0)) {
                            fragment.setChangeHisAndSampleItemInfo(targetCanEdit, mPPass, mSampleChangeHis, mSampleItemInfoPopUpBeans, dcsj);
                        }
                    } else {
                        if (mSampleChangeHis != null && mSampleChangeHis.size() > 0) {
                            fragment.showChangeHis(mSampleChangeHis);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1005 == requestCode && resultCode == RESULT_OK) {
            String information_id = data.getStringExtra("EXTRA_INFORMATION_ID");
            if (StringUtil.isNull(information_id)) {
                return;
            }
            // Without an id in the result nothing is loaded; otherwise the progress dialog stays
            // up until onInformationLoaded or the error handler dismisses it.
            ProgressDialogUtil.showProgressDialog(HouseApplication.getHouseApplicationContext(), false);
            Disposable disposable = houseRepository.getInformationAcquisitionDetail(information_id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::onInformationLoaded,
                            HouseTableActivity::onSafetyInfoError
                    );

            compositeDisposable.add(disposable);
        }

        if (sampleResultDialog != null)
            sampleResultDialog.onActivityResult(requestCode, resultCode, data);
        if (sampleResultDialog_QG != null)
            sampleResultDialog_QG.onActivityResult(requestCode, resultCode, data);
        for (HouseBaseFragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }


        if (resultCode == 3001) {
            // A coordinate-based search ending with 3001 closes this form and passes 3001 to its
            // caller; any other request ending with 3001 loads the chosen bh into the form.
            if (requestCode == requestSearchHouse) {
                setResult(3001);
                finish();
            } else {
                if (data != null) {
                    queryAssociatedHouseDetail("" + data.getStringExtra("bh"));
                }

            }

        } else if (requestCode == requestFarmHouse && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("JN_BuildingDangerBean")) {

                // A JN pick replaces the real record, may make the form read-only for sampled
                // houses, and fills the pages with the link flag set.
                HouseDetailBean houseDetailBean = toHouseDetailFromJn((JN_BuildingDangerBean.ListBean) data.getSerializableExtra("JN_BuildingDangerBean"));
                houseInfo.setReal(houseDetailBean);
                if (houseInfo != null && houseDetailBean != null) {
                    int samp = houseDetailBean.getSamp();
                    if (!isSample && 1 == samp && !HouseUrlManager.SAMP_CAN_EDIT) {
                        mFormState = 3;//设定为无编辑权
                        canEdit = false;
                    }
                }
                fillHouseData(houseInfo, true);

                // The set is then matched to the picked record's fwlb. When the set changes, its
                // fragments report ready again, and if mId is set loadData refills them from
                // houseInfo, which now holds the picked record.
                if (houseInfo.getReal().getFwlb() != null && (houseInfo.getReal().getFwlb().equals("0110") || houseInfo.getReal().getFwlb().equals("0120"))) {
                    loadCityFragments(false);
                } else {
                    loadCountryFragments(false);
                }
            } else if (data != null && data.hasExtra("WJ_BuildingDangerBean")) {
                // A WJ pick follows the same steps as the JN branch, using its own conversion.
                HouseDetailBean houseDetailBean = toHouseDetailFromWj((WJ_BuildingDangerBean.ListBean) data.getSerializableExtra("WJ_BuildingDangerBean"));
                houseInfo.setReal(houseDetailBean);
                if (houseInfo != null && houseDetailBean != null) {
                    int samp = houseDetailBean.getSamp();
                    if (!isSample && 1 == samp && !HouseUrlManager.SAMP_CAN_EDIT) {
                        mFormState = 3;//设定为无编辑权
                        canEdit = false;
                    }
                }
                fillHouseData(houseInfo, true);

                if (houseInfo.getReal().getFwlb() != null && (houseInfo.getReal().getFwlb().equals("0110") || houseInfo.getReal().getFwlb().equals("0120"))) {
                    loadCityFragments(false);
                } else {
                    loadCountryFragments(false);
                }
            }


        }
    }


    /**
     * "houseType" is removed before the map reaches the fragments, so the information record
     * leaves that field unchanged. The progress dialog is dismissed first on both outcomes.
     */
    private void onInformationLoaded(ApiResult apiResult) throws Exception {
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        if (apiResult != null && apiResult.isSuccess()) {
            Map<String, Object> datas = (Map<String, Object>) apiResult.getData();
            if (datas.containsKey("houseType")) datas.remove("houseType");
            for (HouseBaseFragment fragment : fragments) {
                fragment.showInformationInfo(datas);
            }
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋安全信息失败，请调整网络返回重试");
        }
    }

    private static void onSafetyInfoError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋安全信息失败，请调整网络返回重试");
    }

    /**
     * cqdw is first set from the city name and then replaced with cqrxm, so the owner name is what
     * remains. Both build-year fields come from convertBuildYear and both structure fields from
     * convertStructureType.
     */
    private HouseDetailBean toHouseDetailFromJn(JN_BuildingDangerBean.ListBean associatedHouseInfo) {
        HouseDetailBean houseInfoBean = new HouseDetailBean();
        houseInfoBean.setXqmc(associatedHouseInfo.getCommunityName());
        houseInfoBean.setCqdw(associatedHouseInfo.getCityName());
        houseInfoBean.setBuildTime(associatedHouseInfo.getJcnd());
        houseInfoBean.setJznd(convertBuildYear(associatedHouseInfo.getJcnd()));
        houseInfoBean.setJzndQg(convertBuildYear(associatedHouseInfo.getJcnd()));
        houseInfoBean.setMc(associatedHouseInfo.getCommunityName());
        houseInfoBean.setJzmc(associatedHouseInfo.getJzdz());
        houseInfoBean.setFwlb(associatedHouseInfo.getFwlb());

        houseInfoBean.setJzmj(associatedHouseInfo.getJzmj());
        if (associatedHouseInfo.getJzmj() != null && isNumeric(associatedHouseInfo.getJzmj())) {
            houseInfoBean.setDcmj(Double.valueOf(associatedHouseInfo.getJzmj()));
        }
        houseInfoBean.setZuQg(associatedHouseInfo.getJzzm());
        houseInfoBean.setLuQg(associatedHouseInfo.getJzlm());
        houseInfoBean.setHaoQg(associatedHouseInfo.getJzhm());

        houseInfoBean.setHzxm(associatedHouseInfo.getCqrxm());
        houseInfoBean.setCqdw(associatedHouseInfo.getCqrxm());
        if (associatedHouseInfo.getCqrxm() != null && !associatedHouseInfo.getCqrxm().equals("")) {
            houseInfoBean.setHzlxQg("1");
        }

        houseInfoBean.setCzfwjglx(convertStructureType(associatedHouseInfo.getJglx()));
        houseInfoBean.setJglxQg(convertStructureType(associatedHouseInfo.getJglx()));
        houseInfoBean.setTown(associatedHouseInfo.getTownName());
        return houseInfoBean;
    }

    /**
     * Text answers become codes: "是"/"否" give "1"/"0", "有"/"无" give "1"/"0", and the four
     * isolation texts give "1" to "4". Any other text leaves the field unset. jzmc is set from
     * jzdz and then replaced by the record's own jzmc.
     */
    private HouseDetailBean toHouseDetailFromWj(WJ_BuildingDangerBean.ListBean associatedHouseInfo) {
        HouseDetailBean houseInfoBean = new HouseDetailBean();
        houseInfoBean.setXqmc(associatedHouseInfo.getCommunityName());
        houseInfoBean.setCqdw(associatedHouseInfo.getCityName());
        houseInfoBean.setBuildTime(associatedHouseInfo.getJcnd());

        houseInfoBean.setJznd(convertBuildYear(associatedHouseInfo.getJcnd()));
        houseInfoBean.setJzndQg(convertBuildYear(associatedHouseInfo.getJcnd()));
        houseInfoBean.setMc(associatedHouseInfo.getCommunityName());
        houseInfoBean.setJzmc(associatedHouseInfo.getJzdz());
        houseInfoBean.setFwlb(associatedHouseInfo.getFwlb());
        houseInfoBean.setDscs(associatedHouseInfo.getDscs());
        houseInfoBean.setDxcs(associatedHouseInfo.getDxcs());
        houseInfoBean.setTaoshuQg(associatedHouseInfo.getTaoshu());
        houseInfoBean.setJzmc(associatedHouseInfo.getJzmc());
        if (associatedHouseInfo.getSfcyjgz() != null && associatedHouseInfo.getSfcyjgz().equals("未采用")) {
            houseInfoBean.setSfcyjgz("3");
        } else if (associatedHouseInfo.getSfcyjgz() != null && associatedHouseInfo.getSfcyjgz().equals("减震")) {
            houseInfoBean.setSfcyjgz("1");
        } else if (associatedHouseInfo.getSfcyjgz() != null && associatedHouseInfo.getSfcyjgz().equals("隔震")) {
            houseInfoBean.setSfcyjgz("2");
        } else if (associatedHouseInfo.getSfcyjgz() != null && associatedHouseInfo.getSfcyjgz().equals("减震、隔震")) {
            houseInfoBean.setSfcyjgz("4");
        }
        if (associatedHouseInfo.getSfkzjg() != null && associatedHouseInfo.getSfkzjg().equals("是")) {
            houseInfoBean.setSfkzjg("1");
        } else if (associatedHouseInfo.getSfkzjg() != null && associatedHouseInfo.getSfkzjg().equals("否")) {
            houseInfoBean.setSfkzjg("0");
        }
        if (associatedHouseInfo.getSfszcg() != null && associatedHouseInfo.getSfszcg().equals("是")) {
            houseInfoBean.setSfszcg("1");
        } else if (associatedHouseInfo.getSfszcg() != null && associatedHouseInfo.getSfszcg().equals("否")) {
            houseInfoBean.setSfszcg("0");
        }
        houseInfoBean.setJgsj(associatedHouseInfo.getJgsj());
        if (associatedHouseInfo.getYwwygl() != null && associatedHouseInfo.getYwwygl().equals("有")) {
            houseInfoBean.setYwwygl("1");
        } else if (associatedHouseInfo.getYwwygl() != null && associatedHouseInfo.getYwwygl().equals("无")) {
            houseInfoBean.setYwwygl("0");
        }
        houseInfoBean.setJzmj(associatedHouseInfo.getJzmj());
        if (associatedHouseInfo.getJzmj() != null && isNumeric(associatedHouseInfo.getJzmj())) {
            houseInfoBean.setDcmj(Double.valueOf(associatedHouseInfo.getJzmj()));
        }

        houseInfoBean.setZuQg(associatedHouseInfo.getJzzm());
        houseInfoBean.setLuQg(associatedHouseInfo.getJzlm());
        houseInfoBean.setHaoQg(associatedHouseInfo.getJzhm());

        houseInfoBean.setHzxm(associatedHouseInfo.getCqrxm());
        houseInfoBean.setCqdw(associatedHouseInfo.getCqrxm());

        if (associatedHouseInfo.getSfcqdj() != null && associatedHouseInfo.getSfcqdj().equals("是")) {
            houseInfoBean.setSfcqdj("1");
        } else if (associatedHouseInfo.getSfcqdj() != null && associatedHouseInfo.getSfcqdj().equals("否")) {
            houseInfoBean.setSfcqdj("0");
        }
        if (associatedHouseInfo.getCqrxm() != null && !associatedHouseInfo.getCqrxm().equals("")) {
            houseInfoBean.setHzlxQg("1");
        }

        houseInfoBean.setCzfwjglx(convertStructureType(associatedHouseInfo.getJglx()));
        houseInfoBean.setJglxQg(convertStructureType(associatedHouseInfo.getJglx()));
        houseInfoBean.setTown(associatedHouseInfo.getTownName());
        return houseInfoBean;
    }

    /**
     * Widget checks run after validate; when they find problems, submitting is left to the dialog
     * opened by checkWidgetLegitimate.
     */
    private void validateAndSubmit(boolean isComplete) {
        if (!checkWidgetLegitimate(isComplete)) {
            return;
        }
        submitFormRecords(isComplete);
    }

    /**
     * Collects warnings from every page, or only from the QG third pages when the
     * no-need-to-investigate choice is on. If any exist a dialog lists them: cancel jumps to the
     * page and widget, confirm submits anyway. Returning false keeps validateAndSubmit from
     * submitting a second time.
     */
    private boolean checkWidgetLegitimate(boolean isComplete) {
        ArrayList<WidgetTipsBean> widgetTipsBeanList = new ArrayList<>();
        for (HouseBaseFragment fragment : fragments) {
            if (!checkNoNeedInvestigate() || (fragment instanceof QG_CountryHouseFragment3 || fragment instanceof QG_FormCityHouseFragment3)) {
                List<WidgetTipsBean> tipsBeanList = fragment.checkWidgetLegitimate();
                if (tipsBeanList != null && tipsBeanList.size() > 0) {
                    widgetTipsBeanList.addAll(tipsBeanList);
                }
            }


        }

        if (widgetTipsBeanList.size() > 0) {
            WidgetLegitimateDialog legitimateDialog = WidgetLegitimateDialog.newInstent(HouseTableActivity.this, widgetTipsBeanList);
            legitimateDialog.setListent(new WidgetLegitimateDialog.IWidgetLegitimateDialogListent() {
                @Override
                public void cancelClick(View view, WidgetTipsBean tipsBean) {
                    viewPager.setCurrentItem(tipsBean.getPage());
                    fragments.get(tipsBean.getPage()).scrollTo(tipsBean.getWidget());
                }

                @Override
                public void sureClick(View view, WidgetTipsBean tipsBean) {
                    submitFormRecords(isComplete);
                }
            });
            legitimateDialog.show(getSupportFragmentManager(), "");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HouseUrlManager.resetIsCountryForm();
        compositeDisposable.clear();
        mClick_type = 0;

        fzyfDetails.clear();
        fzyfFiles.clear();
    }

    @Override
    public void onBackPressed() {
        if (mFormState == 3) {
            super.onBackPressed();
        } else {
            DialogUtil.MessageBox(this, "提醒", "退出前，请确认当前信息是否保存。",
                    (dialog, which) -> onBackConfirmed(dialog, which),
                    (dialog, which) -> onBackCancelled(dialog, which));
        }
    }

    /**
     * Calls the superclass method directly, so confirming does not open the dialog again.
     */
    private void onBackConfirmed(DialogInterface dialog, int which) {
        super.onBackPressed();
    }

    private static void onBackCancelled(DialogInterface dialog, int which) {
        // 取消操作，无需处理
    }

    public void queryFramHouseAssociatedDetail(String bh) {
    }
}
