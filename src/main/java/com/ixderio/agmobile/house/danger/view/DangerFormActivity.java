/*
 * Hosts the tabbed self-built house safety form: it reads launch extras, builds one fragment per
 * tab that all receive one shared argument Bundle, and starts loading house and danger records
 * once the fragments have reported ready through formReadly. Loading goes through the house and
 * danger repositories, and mId chooses between a house-detail-only path and a danger-detail path,
 * which may also fetch change history before filling the fragments. mFormState (1 edit, 3 view),
 * mDangerType, mStatus, xzStatus and isSample together decide which buttons show, and setFormState
 * must be re-run whenever one of them changes. Saving and submitting pass in order through
 * submitWithChecks, validation, widget legitimacy tips, confirmation dialogs and submitForm, which
 * flattens every fragment's record into one request. Results from the farm-house relevance screen,
 * the map request and the sample dialog come back through onActivityResult.
 */
package com.ixderio.agmobile.house.danger.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.danger.bean.DangerFarmHouseRelevanceInfoBean;
import com.ixderio.agmobile.house.danger.bean.DangerHisListBean;
import com.ixderio.agmobile.house.danger.bean.DangerIndication;
import com.ixderio.agmobile.house.danger.bean.DangerInfoBean;
import com.ixderio.agmobile.house.danger.bean.DangerInfoDetail;
import com.ixderio.agmobile.house.danger.bean.DangerSubmitSuccessBean;
import com.ixderio.agmobile.house.danger.bean.DangerZlHisBean;
import com.ixderio.agmobile.house.danger.bean.JumpToMainCallEvent;
import com.ixderio.agmobile.house.danger.bean.VerifyProcessBean;
import com.ixderio.agmobile.house.danger.source.DangerRepository;
import com.ixderio.agmobile.house.danger.source.IDangerRepository;
import com.ixderio.agmobile.house.danger.utils.DangerUtils;
import com.ixderio.agmobile.house.sample.manager.SampleManager;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.view.DangerSampleResultDialog;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.IHouseRepository;
import com.ixderio.agmobile.house.uploadfacility.util.HouseBusinessUtils;
import com.ixderio.agmobile.house.uploadfacility.util.HouseEnum;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.CenteredImageSpan;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.BackTipTitleBar;
import com.ixderio.common.common.view.CurrencyDialog;
import com.ixderio.common.common.view.WidgetLegitimateDialog;
import com.evlarel.agmobile.captcha.utils.DisplayUtil;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 自建房安全表格容器 Activity
 */
public class DangerFormActivity extends AppCompatActivity {

    /**
     * Tab captions that FormPagerAdapter returns by position, so entry i must name
     * formFragments.get(i); when only four pages exist, the fifth caption is simply never
     * requested.
     */
    private ArrayList<String> tabTitles;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private BackTipTitleBar titleBar;

    /**
     * Reads formFragments directly, so it is created only after initView has filled that list.
     */
    private FormPagerAdapter pagerAdapter;

    /**
     * Pages in tab order. validate, submitForm and fillDangerFragments walk this list, and they
     * rely on its indexes matching ViewPager positions so that setCurrentItem(i) lands on the page
     * that failed.
     */
    private ArrayList<DangerBaseFormFragment> formFragments = new ArrayList<>();

    //1：编辑 3：查看
    private int mFormState = 1;//当前表格页面状态
    /**
     * Chooses the workflow: titles, button layout, request fields and confirmation texts all
     * branch on it. The value 999 also switches the detail request to send mId as bh instead of
     * id.
     */
    private int mDangerType = DangerConstant.DANGERTYPE_YHPC;//当前页面的排查类型
    /**
     * Selects the fragment family in initView; only the DangerFormFragment branch adds
     * EXTRA_DANGERTYPE to the shared Bundle.
     */
    private boolean useFormOne = true;  //表格一

    private ViewGroup btn_container;//按钮条的group
    private Button farmhouseButton;//农房关联按钮
    private Button historyButton;//查看修改记录按钮
    private Button editButton;//编辑按钮
    private Button btn_submit;//提交按钮
    private Button btn_save;//保存按钮
    private Button sampleButton;//查看核查结论按钮

    /**
     * Used as the general top hint banner: setTopHint gives it the form_dnager_top_hint text, and
     * toggleTopHint shows or hides it.
     */
    private ViewGroup netErrorGroup;
    /**
     * Shown by setTopHint only for users with investigate permission when either HouseUrlManager
     * modify-restriction flag is set.
     */
    private ViewGroup modifyTipGroup;//可编辑指标不能修改的提示条

    /**
     * Filled by onHouseDetailLoaded on the house-only path; onActivityResult applies relevance
     * data to it only when dangerInfo is null.
     */
    private HouseInfoBean houseInfo;//房屋信息
    private String houseCategory;//房屋类别
    private String mBh;//房屋编号
    private String houseBuildingNo;//房屋编号
    private String hazardHouseNo;//隐患编号
    /**
     * Danger record id. When it is empty, requestDangerDetail takes the house-only path. After a
     * save that stays on screen it is replaced with the id from the response, so later saves and
     * withdraws target that record.
     */
    private String mId;
    /**
     * Set by onDangerDetailLoaded. When present, relevance results are written into its detail
     * instead of into houseInfo.
     */
    private DangerInfoBean dangerInfo;//隐患信息
    public String mBuildType;//房屋类型
    private String mapCoor;//地图坐标
    /**
     * Derived from the house geometry by SelectParamUtil.wktToCoor in the detail callbacks. It
     * stays unset while initView builds the Bundle, so fragments get the real value later through
     * setPcCoor.
     */
    private String pcCoor;//排查坐标
    private String city;//市
    /**
     * Both this and mXzqdm come from EXTRA_XZQDM. This copy goes to the relevance screen and into
     * the xzqdm of relevance results, while mXzqdm is sent with the repository requests.
     */
    private String mRegionCode;//行政区代码
    private String mXzqdm;
    private String province;//省
    private String town;//镇
    private String address;//详细地址
    /**
     * Computed only when the house geometry string is non-empty; otherwise it stays null and
     * fragments receive null through setHouseEnum.
     */
    private HouseEnum mHouseEnum;
    /**
     * -1 until a detail response arrives. The edit, save, back and commit logic compares it with
     * 2. It is updated from the detail, from the "status" entry in fillDangerFragments, and from
     * submit responses.
     */
    private int mStatus = -1;
    private int sampleTaskStatus;
    /**
     * Starts at "1" and is replaced by the loaded record's xzstatus, which may be empty or null.
     * "2" and "3" block look-back editing, and "3" turns the edit button into a withdraw action.
     */
    private String xzStatus = "1";	//数据修正状态

    /**
     * Read only by withdrawDanger's failure branch, which adds a region hint when its "village"
     * value is shorter than 12 characters.
     */
    private HashMap<String, String> villageMap = new HashMap<>();

    /**
     * Filled by loadHistory only for ZLGL. It controls the history button for users without
     * investigate permission and is handed to DangerResultPopUp when the popup is first built.
     */
    public List <DangerZlHisBean> mDangerHisList;
    /**
     * Result of getDangerHis. fillDangerFragments removes "fwmj" from its map and passes the rest
     * to each page's showDangerChangeHis.
     */
    public DangerHisListBean mDangerChangeHis;
    //质量管理排查记录选择结果
    public DangerResultPopUp mDangerResultPopUp;

    private IHouseRepository houseRepository;
    private IDangerRepository dangerRepository;

    /**
     * Built together with the activity. showSampleResult configures and shows it, and
     * onActivityResult forwards every result to it.
     */
    protected DangerSampleResultDialog dangerSampleResultDialog = new DangerSampleResultDialog(this);

    private String samplePassFlag;
    /**
     * Supplies the xzqdm for both sample requests; when it is null they send "".
     */
    private SampleTaskBean sampleTask;
    /**
     * Set from EXTRA_TASK_ISSAMPLE. While it is true the form stays read-only and setFormState
     * shows only the sample conclusion button.
     */
    private boolean isSample = false;
    private String mSampTaskId; //任务id


    private boolean sampleDataFlag = true;//默认是true
    //农房关联申请
    private final int relevanceRequestCode = 5003;
    /**
     * Becomes true once a relevance result arrives. From then on fillHouseFragments uses the
     * relevance variant of the multiplexing helper instead of the YHPC one.
     */
    private boolean relevanceApplied = false; //是否应用过关联结果
    private boolean showTopHint = true;

    //跳转地图的位置
    double lat = 0;
    /**
     * Together with lat and zoom, it is filled from a request 1008 result before either of the
     * JumpToMainCallEvent posts that carry it.
     */
    double lng = 0;
    int zoom = 0;

    /**
     * Holds the request subscriptions and the look-back click subscription; onDestroy clears it so
     * their callbacks stop after the screen is gone.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * @param context
     * @param bh       房屋详情接口需要
     * @param id       隐患表格详情接口需要
     * @return
     */
    public static Intent getIntent(Context context, @Nullable String bh, @Nullable String fwbh, @Nullable String id, @Nullable String hazardHouseNo, @Nullable  String buildType, String province, String city, String adCode, String coor,int dangerType) {
        // Each optional string goes in only when it is non-empty, so an absent value reads back as
        // null in initArguments. province, city, adCode, coor and dangerType are put
        // unconditionally, even when null. adCode becomes EXTRA_XZQDM, which initArguments copies
        // into both mRegionCode and mXzqdm. Sample-mode extras are not set here, so these intents
        // open the normal edit or view flow.
        Intent intent = new Intent(context, DangerFormActivity.class);
        if (!TextUtils.isEmpty(bh))
            intent.putExtra("bh", bh);
        if (!TextUtils.isEmpty(fwbh))
            intent.putExtra("EXTRA_APPEAR_FWBH", fwbh);
        if (!TextUtils.isEmpty(buildType))
            intent.putExtra("EXTRA_APPEAR_DETAIL_BUILDTYPE", buildType);

        if (!TextUtils.isEmpty(id))
            intent.putExtra("ID", id);
        if (!TextUtils.isEmpty(hazardHouseNo)) {
            intent.putExtra("EXTRA_YHFWBH", hazardHouseNo);
        }
        if (!TextUtils.isEmpty(buildType))
            intent.putExtra("EXTRA_APPEAR_DETAIL_BUILDTYPE", buildType);
        //这里要把province,city,mRegionCode,mapCoor等也传过来
        intent.putExtra("EXTRA_PROVINCE", province);
        intent.putExtra("EXTRA_CITY", city);
        intent.putExtra("EXTRA_XZQDM", adCode);
        intent.putExtra("EXTRA_MAP_COOR", coor);
        intent.putExtra("EXTRA_DANGERTYPE",dangerType); //排查类型
        return intent;
    }

    /**
     * Arguments must be read before initView, because initView uses mDangerType, isSample and the
     * ids to choose titles, form state and fragment arguments.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danger_table);
        initArguments();
        initView();
    }

    /**
     * In sample mode the form is forced to state 3 here, and initView and setFormState enforce the
     * same rule again. EXTRA_XZQDM also sets HouseUrlManager's country-form setting, which
     * onDestroy resets, so that shared state follows this screen's lifetime. A missing dangerType
     * extra falls back to DANGERTYPE_YHPC.
     */
    private void initArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            isSample = intent.getBooleanExtra("EXTRA_TASK_ISSAMPLE",false);
            sampleDataFlag = intent.getBooleanExtra("EXTRA_SAMP_DATA",true);
            if (isSample){
                mFormState=3;
                mSampTaskId = intent.getStringExtra("EXTRA_TASKID");
                samplePassFlag = intent.getStringExtra("EXTRA_SAMP_PASS");
                sampleTask = (SampleTaskBean) intent.getSerializableExtra("EXTRA_SAMP_LISTBEAN");
                sampleTaskStatus = intent.getIntExtra("EXTRA_TASK_STATUS",0);
            }
            mBuildType = intent.getStringExtra("EXTRA_APPEAR_DETAIL_BUILDTYPE");
            houseBuildingNo = intent.getStringExtra("EXTRA_APPEAR_FWBH");
            hazardHouseNo = intent.getStringExtra("EXTRA_YHFWBH");
            mId = intent.getStringExtra("ID");
            mBh = intent.getStringExtra("bh");

            //接收地图坐标，城市，地址行政区代码等
            mapCoor = intent.getStringExtra("EXTRA_MAP_COOR");
            city = intent.getStringExtra("EXTRA_CITY");
            mRegionCode = intent.getStringExtra("EXTRA_XZQDM");

            mXzqdm = intent.getStringExtra("EXTRA_XZQDM");
            mDangerType = intent.getIntExtra("EXTRA_DANGERTYPE",DangerConstant.DANGERTYPE_YHPC);
            HouseUrlManager.setIsCountryFormByXZQDM(intent.getStringExtra("EXTRA_XZQDM"));
        }
        // Every load, submit and withdraw request in this screen goes through these two
        // repositories.
        houseRepository = new HouseRepository();
        dangerRepository = new DangerRepository();
    }

    /**
     * Shows one of two banners. Investigators under a modify restriction get an icon legend with
     * an arrow that expands the general hint. Everyone else gets the general hint straight away,
     * with no toggle.
     */
    protected void setTopHint() {
        if (UserConstant.isDanger && (HouseUrlManager.IS_CAN_NOT_MODIFY || HouseUrlManager.isIndicatorsModifyEnabled)) {
            modifyTipGroup.setVisibility(View.VISIBLE);
            Bitmap bookmark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cannot_edit);
            bookmark = CenteredImageSpan.imageScale(bookmark, DisplayUtil.dip2px(BaseApplication.getHouseApplicationContext(), 12), DisplayUtil.dip2px(BaseApplication.getHouseApplicationContext(), 12));  //控制图片的大小
            CenteredImageSpan cannotEditSpan = new CenteredImageSpan(this, bookmark);

            Bitmap addEditBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_edit);
            addEditBitmap = CenteredImageSpan.imageScale(addEditBitmap, DisplayUtil.dip2px(BaseApplication.getHouseApplicationContext(), 12), DisplayUtil.dip2px(BaseApplication.getHouseApplicationContext(), 12));
            CenteredImageSpan addEditSpan = new CenteredImageSpan(this, addEditBitmap);

            SpannableString spannableString = new SpannableString("已排查房屋:T标记指标值不能修改;T标记指标值只能由否改成是,或者只能增加指标值");
            // Each span replaces one placeholder character with an icon. Index 6 is the first "T",
            // after the six-character prefix that ends in ':'. Index 17 is the second "T", found
            // by counting the eleven characters "T标记指标值不能修改;" that start at 6.
            spannableString.setSpan(cannotEditSpan, 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(addEditSpan, 17, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView tvTip = (TextView) modifyTipGroup.findViewById(R.id.tv_tip);
            ImageView ivMoreTip = (ImageView) modifyTipGroup.findViewById(R.id.iv_more_tip);
            tvTip.setText(spannableString);
            ivMoreTip.setOnClickListener(v ->toggleTopHint(ivMoreTip,v));

        } else {
            netErrorGroup.setVisibility(View.VISIBLE);
        }

        // The hint text is filled in both branches, so a later toggle only changes visibility.
        TextView tvError = (TextView) netErrorGroup.findViewById(R.id.tv_error);
        ImageView ivError = (ImageView) netErrorGroup.findViewById(R.id.iv_error);
        ivError.setImageResource(R.drawable.ic_top_alert);
        tvError.setTextSize(12.0f);
        tvError.setText(getApplicationContext().getText(R.string.form_dnager_top_hint));


    }

    /**
     * Reached only from the arrow in the modify-tip banner. It flips the hint banner and rotates
     * the arrow to 180 degrees while the hint is visible and back to 0 while it is hidden.
     */
    private void toggleTopHint(ImageView ivMoreTip,View v) {
        if (netErrorGroup.getVisibility()==View.VISIBLE){
            netErrorGroup.setVisibility(View.GONE);
            ivMoreTip.setRotation(0.0f);
        }else {
            netErrorGroup.setVisibility(View.VISIBLE);
            ivMoreTip.setRotation(180.0f);
        }

    }

    /**
     * Order matters here. setTopHint needs the banner views looked up first, the fragments take
     * mFormState as decided just above, startLoading resets readiness counting before any data
     * load, and setFormState runs last so the buttons reflect the final state.
     */
    @SuppressLint("CheckResult")
    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        netErrorGroup = findViewById(R.id.view_net_error);
        modifyTipGroup = findViewById(R.id.ll_modify_tip);
        btn_container = (ViewGroup) findViewById(R.id.btn_container);
        sampleButton = findViewById(R.id.btn_sample);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        historyButton = findViewById(R.id.btn_his);//查看修改历史
        editButton = findViewById(R.id.btn_edit);//编辑
        titleBar = (BackTipTitleBar) findViewById(R.id.title_bar);
        titleBar.setMoreButtonVisible(false);
        // Default title; LOOK_BACK and ZLGL override it just below.
        titleBar.setTitle("自建房安全排查");
        if (mDangerType==DangerConstant.DANGERTYPE_LOOK_BACK){
            titleBar.setTitle("自建房安全排查回头看");
        }
        if (mDangerType==DangerConstant.DANGERTYPE_ZLGL){
            titleBar.setTitle("房屋质量修正");
        }
        farmhouseButton = findViewById(R.id.btn_farmhouseRevence);
        farmhouseButton.setVisibility(View.VISIBLE);
        // The button bar stays hidden until setFormState at the end of initView shows it.
        btn_container.setVisibility(View.GONE);

        setTopHint();

        // Users without investigate permission always start in view state 3. Investigators start
        // editable unless they are in sample mode.
        if (UserConstant.isDanger) {//是否具有排查权限
            if (isSample){
                mFormState = 3;
            }else {
                mFormState = 1;
            }
        } else {
            mFormState = 3;

            if (mDangerType==DangerConstant.DANGERTYPE_ZLGL){
                // Only users without investigate permission on ZLGL see this label. The submit
                // handler still passes isSaveReview true, which submitForm turns into xzstatus
                // "3".
                btn_submit.setText("提交审核");
            }
        }

        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
            tabTitles.add("基本情况");
            tabTitles.add("建设情况");
            tabTitles.add("管理情况");
            tabTitles.add("排查情况");
            tabTitles.add("整治情况");
        }

        // Every fragment receives this same Bundle instance. mId and the other ids are copied now,
        // so later changes to them reach fragments through setData or submitSuccsse rather than
        // through these arguments.
        Bundle bundle = buildFragmentArguments();

        if (useFormOne) {
            formFragments = new ArrayList<>();

            // Added before any newInstance call, so all five DangerFormFragment pages see the
            // workflow type.
            bundle.putInt("EXTRA_DANGERTYPE",mDangerType);
            DangerFormFragment1 fragmentFormOne = DangerFormFragment1.newInstance(mFormState, bundle);
            DangerFormFragment2 fragmentFormTwo = DangerFormFragment2.newInstance(mFormState, bundle);
            DangerFormFragment3 fragmentFormThree = DangerFormFragment3.newInstance(mFormState, bundle);
            DangerFormFragment4 fragmentFormFour = DangerFormFragment4.newInstance(mFormState, bundle);
            DangerFormFragment5 fragmentFormFive = DangerFormFragment5.newInstance(mFormState, bundle);

            formFragments.add(fragmentFormOne);
            formFragments.add(fragmentFormTwo);
            formFragments.add(fragmentFormThree);
            formFragments.add(fragmentFormFour);
            // The ZZ type leaves out the fifth page, giving four pages and four tabs; getCount
            // then returns 4, so the fifth caption is never shown.
            if (mDangerType!=DangerConstant.DANGERTYPE_ZZ)
                formFragments.add(fragmentFormFive);
        } else {
            NonSelfBuildFormFragment1 fragmentFormOne = NonSelfBuildFormFragment1.newInstance(mFormState, bundle);
            NonSelfBuildFormFragment2 fragmentFormTwo = NonSelfBuildFormFragment2.newInstance(mFormState, bundle);
            NonSelfBuildFormFragment3 fragmentFormThree = NonSelfBuildFormFragment3.newInstance(mFormState, bundle);
            NonSelfBuildFormFragment4 fragmentFormFour = NonSelfBuildFormFragment4.newInstance(mFormState, bundle);
            NonSelfBuildFormFragment5 fragmentFormFive = NonSelfBuildFormFragment5.newInstance(mFormState, bundle);

            formFragments.add(fragmentFormOne);
            formFragments.add(fragmentFormTwo);
            formFragments.add(fragmentFormThree);
            formFragments.add(fragmentFormFour);
            formFragments.add(fragmentFormFive);
        }

        pagerAdapter = new FormPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every fragment alive, so entered values survive
        // tab switches and submitForm can read all pages at once.
        viewPager.setOffscreenPageLimit(formFragments.size());//防止切换时重新刷新视图

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Hides the soft keyboard when another tab is selected, so a field on the page just
            // left does not keep it open.
            @Override
            public void onPageSelected(int position) {
                //切换页面时收起软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Resets the readiness counter and shows the progress dialog that the load path dismisses
        // later.
        startLoading();

        if (pagerAdapter != null) {
            // With getItemPosition returning POSITION_NONE, this makes the pager ask the adapter
            // for every page again.
            pagerAdapter.notifyDataSetChanged();
        }

        // Tabs are created from the adapter's getPageTitle values.
        tabLayout.setupWithViewPager(viewPager);

        // Submit passes submit=true and isSaveReview=true. throttleFirst lets through only the
        // first click in each two-second window, so a quick double tap does not send two requests.
        RxView.clicks(btn_submit)//提交按钮
                .throttleFirst(2, TimeUnit.SECONDS) // 2秒内只发一个事件
                .subscribe(o ->{
                    submitWithChecks(true,false,false,true);
                } );

        // The edit button does three jobs, chosen at click time: it starts look-back for
        // LOOK_BACK, offers to withdraw when xzStatus is "3", and otherwise returns the form to
        // edit mode.
        RxView.clicks(editButton)//编辑按钮
                .throttleFirst(2, TimeUnit.SECONDS) // 2秒内只发一个事件
                .subscribe(o -> {
                    if (mDangerType == DangerConstant.DANGERTYPE_LOOK_BACK){
                        // Look-back is refused while a saved record (status 2 with an id) has a
                        // quality correction pending, meaning xzStatus "2" or "3".
                        if (mStatus == 2 && StringUtil.isNotEmpty(mId) && (StringUtil.isTwoStringEqual("2", xzStatus) || StringUtil.isTwoStringEqual("3", xzStatus))){
                            DialogUtil.MessageBox(this, "提示",
                                    "该房屋处于质量管理数据修正流程中，暂不可进行“回头看”操作！\n如需进行“回头看”操作，可由区县质量管理员撤回该房屋的数据修正申请，或由省级排查管理员完成数据修正审核。",
                                    "关闭",
                                    (dialog, which) -> {
                                    }, null);
                        } else{
                            // The form switches to state 1 and every page starts look-back. Save
                            // is hidden after setFormState has shown it again, so only submit
                            // remains.
                            mFormState = 1;
                            setFormState(mFormState);
                            for (DangerBaseFormFragment fragment: formFragments){
                                fragment.startLookBack();
                            }
                            btn_save.setVisibility(View.GONE);
                        }
                    } else if(StringUtil.isTwoStringEqual("3",xzStatus)){//修正状态为3时确认是否撤回
                        DialogUtil.MessageBox(this, "提示",
                                "撤回后，此次修改的指标内容将不再记录，请确认是否撤回！", "确认", (dialogInterface, i) -> {
                                    withdrawDanger();
                                }, (dialogInterface, i) -> {

                                }
                        );
                    } else {
                        // Plain re-edit: state 1 plus reEdit(true) on every page, the reverse of
                        // the reEdit(false) that setFormState applies to investigators in view
                        // state.
                        mFormState = 1;
                        setFormState(mFormState);

                        for (DangerBaseFormFragment fragment: formFragments){
                            fragment.reEdit(true);
                        }
                    }
                });

        RxView.clicks(historyButton)//修改历史按钮
                .throttleFirst(2, TimeUnit.SECONDS) // 2秒内只发一个事件
                .subscribe(o -> {
                    // The popup is built once, on the first click, from the history list loaded by
                    // then, and it is anchored to the save button.
                    if (mDangerResultPopUp == null) {
                        mDangerResultPopUp = new DangerResultPopUp(this, mXzqdm, mDangerHisList);
                    }
                    mDangerResultPopUp.show(btn_save);
                });

        RxView.clicks(btn_save)//保存按钮
                .throttleFirst(2, TimeUnit.SECONDS) // 2秒内只发一个事件
                .subscribe(o -> {
                    // For ZLGL, save passes submit=true with isSaveReview=false. That sends it
                    // through checkBeforeCommit's submit branch to the correction confirmation,
                    // and submitForm then writes xzstatus "2". Other types save with submit=false.
                    submitWithChecks(mDangerType==DangerConstant.DANGERTYPE_ZLGL,false,false,false);
                });

        RxView.clicks(farmhouseButton)//农房关联按钮
                .throttleFirst(2, TimeUnit.SECONDS) // 2秒内只发一个事件
                .subscribe(o -> {
                    openFarmHouseRelevance();
                });

        RxView.clicks(sampleButton)//查看核查结论按钮
                .throttleFirst(2, TimeUnit.SECONDS) // 2秒内只发一个事件
                .subscribe(o -> {fetchSampleConclusion();});

        // Applies the button layout for the state chosen above.
        setFormState(mFormState);
    }

    /**
     * 核查控制器点击事件-查看核查结论
     */
    @SuppressLint("CheckResult")
    private void fetchSampleConclusion() {

        // A new repository for each click. The same instance is handed through showSampleResult to
        // submitSampleConclusion, so fetching and saving the conclusion share it. The progress
        // dialog shown here is closed in showSampleResult or in the error callback.
        ISampleTaskRepository sampleTaskRepository = new SampleTaskRepository();
        ProgressDialogUtil.showProgressDialog(this, false);
        Disposable disposable = sampleTaskRepository.getDangerSampleObjectResult(this.hazardHouseNo, mSampTaskId,sampleTask==null?"":sampleTask.getXzqdm())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            showSampleResult(sampleTaskRepository, result);
                        },
                        throwable -> {
                            ProgressDialogUtil.dismissProgressDialog();
                            throwable.printStackTrace();
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查结论失败");
                        });
        compositeDisposable.add(disposable);
    }

    /**
     * 显示核查控制器的核查结论弹窗
     */
    private void showSampleResult(ISampleTaskRepository sampleTaskRepository, ApiResult result) throws Exception {
        // Either way the progress dialog is closed at the end. On success, the dialog's listener
        // is set before showDialog so that saving a conclusion can reach submitSampleConclusion.
        if (result != null && result.isSuccess()) {
            FragmentManager fm = getSupportFragmentManager();
            dangerSampleResultDialog.setFragmentManager(fm);
            dangerSampleResultDialog.setSampleTaskObjectBean((SampleTaskObjectBean) result.getData(), true);
            // Passes the six conclusion values plus the files map straight through to the save
            // request.
            dangerSampleResultDialog.setSampleResultListent((organizeUserId, orientcheckconclusion, orientcheckopinion1, orientcheckopinion2,orientcheckopinion3, files) -> {
                submitSampleConclusion(sampleTaskRepository, organizeUserId, orientcheckconclusion,orientcheckopinion1,orientcheckopinion2, orientcheckopinion3, files);
            });
            dangerSampleResultDialog.showDialog();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查结论失败:" + result.getMessage());
        }
        ProgressDialogUtil.dismissProgressDialog();
    }

    /**
     * 核查控制器查看结论点击事件-保存核查结论
     */
    @SuppressLint("CheckResult")
    private void submitSampleConclusion(ISampleTaskRepository sampleTaskRepository, String organizeUserId, String orientcheckconclusion,String orientcheckopinion1, String orientcheckopinion2,String orientcheckopinion3, Map files) {
        ProgressDialogUtil.showProgressDialog(this, false);

        // Uses the same hazard house number and task id as the fetch; xzqdm falls back to "" when
        // sampleTask is null.
        Disposable disposable = sampleTaskRepository.dangerChangeInspectDetailConclusion(this.hazardHouseNo,mSampTaskId, organizeUserId, orientcheckconclusion,orientcheckopinion1,orientcheckopinion2, orientcheckopinion3, files,sampleTask==null?"":sampleTask.getXzqdm())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            onConclusionSubmitted((ApiResult) result);
                        }, throwable -> {
                            onConclusionSubmitError((Throwable) throwable);
                        });
        compositeDisposable.add(disposable);
    }

    /**
     * On success, mId is marked as checked in SampleManager, sample lists get a refresh event,
     * result code 1 is set and the screen closes. On failure the screen stays open and shows the
     * server message, or "请重试" when the result is null.
     */
    private void onConclusionSubmitted(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            //提交核查结论成功，并更新本地数据
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论成功");

            SampleManager.getInstent().addCheck(mId);

            EventBus.getDefault().post(new RefreshListEven(ObjectType.SAMPLE));

            setResult(1);

            finish();
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败:" + (result == null ? "请重试" : result.getMessage()));
        }
        ProgressDialogUtil.dismissProgressDialog();
    }

    /**
     * Static because it only uses static helpers; it closes the progress dialog before showing the
     * toast.
     */
    private static void onConclusionSubmitError(Throwable throwable) throws Exception {
        ProgressDialogUtil.dismissProgressDialog();
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交核查结论失败");
    }

    /**
     * 撤回数据修正申请
     */
    private void withdrawDanger(){
        // Reached from the edit button after the user confirms while xzStatus is "3". On success
        // it sets result 1, posts a refresh event and closes. The progress dialog is closed only
        // if it is still showing, in both outcomes.
        ProgressDialogUtil.showProgressDialog(this, false);
        Disposable disposable = dangerRepository.withdraw(mId,mXzqdm)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<ApiResult<String>>() {
                            @Override
                            public void accept(ApiResult<String> result) throws Exception {
                                if (ProgressDialogUtil.isShowing())
                                    ProgressDialogUtil.dismissProgressDialog();
                                if (result != null && result.isSuccess()) {
                                    //更新房屋列表
                                    setResult(1);
                                    EventBus.getDefault().post(new RefreshListEven());
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "操作成功");
                                    finish();
                                } else {
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "撤回失败:" + ((result == null || result.getMessage() == null) ? "请重试" : result.getMessage()));
                                    if (StringUtil.isNotEmpty(villageMap.get("village")) && (villageMap.get("village")).length() < 12) {
                                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请重新选择行政区划后再重试");
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                if (ProgressDialogUtil.isShowing())
                                    ProgressDialogUtil.dismissProgressDialog();
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "撤回失败:");
                            }
                        }
                );
        compositeDisposable.add(disposable);
    }

    /**
     * Snapshot of the launch ids and the current form state, taken once in initView before any
     * response arrives.
     */
    private Bundle buildFragmentArguments() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bh", mBh);//房屋编号
        bundle.putSerializable("ID", mId);
        bundle.putSerializable("EXTRA_APPEAR_DETAIL_BUILDTYPE", mBuildType);
        bundle.putSerializable("EXTRA_MAP_COOR", mapCoor);
        bundle.putSerializable("EXTRA_MAP_PC_COOR", pcCoor);
        bundle.putSerializable("EXTRA_FORM_STATE", mFormState);
        return bundle;
    }


    /**
     * 设置表格状态并刷新按钮的显示
     */
    private void setFormState(int formState) {
        // Sample mode overrides the requested state with 3 and shows only the sample button.
        // Otherwise submit and save start visible. State 3 hides the bar, except for ZLGL, where
        // the quality-control user's correction status decides. In any other state the bar shows
        // with edit hidden.
        mFormState = formState;
        btn_container.setVisibility(View.VISIBLE);

        if (isSample){
            mFormState = 3;
            farmhouseButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
            historyButton.setVisibility(View.GONE);
            sampleButton.setVisibility(View.VISIBLE);

        }else {
            sampleButton.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);

            if (mFormState == 3) {
                if (mDangerType==DangerConstant.DANGERTYPE_ZLGL){

                    btn_save.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);

                    // Quality-control user: a pending correction ("2" or "3") shows the edit
                    // button, labelled withdraw for "3". Otherwise the button gets the correction
                    // label, and the bar is visible only when history is. For example, with
                    // xzStatus "1" and history hidden, the bar is GONE.
                    if (UserConstant.isDanger_QC){ //当前用户是质量管理员，则可以修改房屋质量指标信息。
                        if (StringUtil.isTwoStringEqual("3", xzStatus) || StringUtil.isTwoStringEqual("2", xzStatus)){ //已修正,则不具有修正功能
                            editButton.setVisibility(View.VISIBLE);
                            if (StringUtil.isTwoStringEqual("3", xzStatus)){
                                editButton.setText("撤回");
                            }
                        }else {
                            editButton.setText("数据修正");
                            btn_container.setVisibility(historyButton.getVisibility());
                        }
                    }else {
                        btn_container.setVisibility(historyButton.getVisibility());
                    }

                }else {
                    btn_container.setVisibility(View.GONE);
                }

                // In view state, investigators' pages are locked through reEdit(false); other
                // users' pages keep the state they were created with.
                if (UserConstant.isDanger) {
                    for (DangerBaseFormFragment fragment: formFragments){
                        fragment.reEdit(false);
                    }
                }
            } else {
                btn_container.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 点击“农房关联”按钮
     */
    private void openFarmHouseRelevance() {
        // Passes mRegionCode (or "" when null) under "city". The chosen record comes back to
        // onActivityResult under relevanceRequestCode.
        Intent intent = new Intent(this, DangerFarmHouseRelevanceActivity.class);
        intent.putExtra("city",mRegionCode == null ? "":mRegionCode);
        startActivityForResult(intent, relevanceRequestCode);
    }

    /**
     * Shorthand that checks pcqk as well.
     */
    private boolean validate(boolean submit){
        return validate(submit,true);
    }

    /**
     * 数据校验
     */
    private boolean validate(boolean submit,boolean checkPcqk) {
        // With the no-investigation choice, each page runs the lighter
        // noNeedToInvestigateValidate; otherwise it runs the full validate. The first page that
        // fails is selected and checking stops there. The result is true only when every page
        // passes, which includes an empty page list.
        if (isNoInvestigate()){
            for (int i = 0; i < formFragments.size(); i++) {
                if (!formFragments.get(i).noNeedToInvestigateValidate(submit)){
                    viewPager.setCurrentItem(i);
                    return false;
                }
            }
        }else {
            for (int i = 0; i < formFragments.size(); i++) {
                //跳转到未填写完成的表单界面
                if (!formFragments.get(i).validate(submit,checkPcqk)) {
                    viewPager.setCurrentItem(i);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the choice held by the first DangerFormFragment1. When there is no such page, as in
     * the non-self-build family, it returns true, so validation and submitWithChecks take the
     * no-investigation path.
     */
    private boolean isNoInvestigate() {
        for (DangerBaseFormFragment fragment : formFragments) {
            if (fragment instanceof DangerFormFragment1){
                return fragment.isNoNeedInvestigate();
            }
        }
        return true;
    }

    /**
     * 合法性检查提交
     * @param submit
     */
    private void submitIfLegal(boolean submit,boolean isExit,boolean isReturnIfTableNoEdit,boolean isSaveReview) {
        // Goes straight on only when there are no tips. Otherwise the tips dialog's confirm button
        // calls checkBeforeCommit later with the same four flags.
        if (checkWidgetLegitimacy(submit, isExit, isReturnIfTableNoEdit,isSaveReview)) {
            checkBeforeCommit(submit,isExit,isReturnIfTableNoEdit,isSaveReview);
        }
    }

    /**
     * 检查控件合法性
     * @return 控件均合法返回true
     */
    private boolean checkWidgetLegitimacy(boolean submit,boolean isExit,boolean isReturnIfTableNoEdit,boolean isSaveReview){

        // Collects warning tips from every page. Any tip opens the dialog and makes this return
        // false, so the caller does not continue a second time. Cancel jumps to the widget, and
        // confirm continues with the commit checks.
        ArrayList<WidgetTipsBean> mTipsList = new ArrayList<>();
        for (DangerBaseFormFragment fragment: formFragments){
            ArrayList<WidgetTipsBean> fTips = fragment.checkWidgetLegitimate();
            if (fTips!=null && fTips.size()>0){
                mTipsList.addAll(fTips);
            }
        }


        if (mTipsList.size()>0){
            WidgetLegitimateDialog sureDialog = WidgetLegitimateDialog.newInstent(this,mTipsList);
            sureDialog.setListent(new WidgetLegitimateDialog.IWidgetLegitimateDialogListent() {
                @Override
                public void cancelClick(View view, WidgetTipsBean bean) {
                    // bean.getPage() indexes both the pager and formFragments, which works because
                    // the two keep the same order.
                    viewPager.setCurrentItem(bean.getPage());
                    ((DangerBaseFormFragment)formFragments.get(bean.getPage())).scrollTo(bean.getWidget());
                }

                @Override
                public void sureClick(View view, WidgetTipsBean bean) {
                    checkBeforeCommit(submit, isExit, isReturnIfTableNoEdit,isSaveReview);
                }
            });
            sureDialog.show(getSupportFragmentManager(),"");
            return false;
        }
        return true;
    }

    /**
     * 保存表格的实现方法
     * @param submit
     * @param isExit
     */
    @SuppressLint("CheckResult")
    private void saveForm(boolean submit,boolean isExit,boolean isReturnIfTableNoEdit,boolean isSaveReview) {

        // Passes an empty zlglSpr, so on this path submitForm adds no zlglspr entry.
        submitForm(submit, isExit, "",isReturnIfTableNoEdit,isSaveReview);

    }

    /**
     * 图片,录音,录像单独拿出来
     */
    @SuppressLint("CheckResult")
    private void submitForm(boolean submit, boolean isExit, String zlglSpr, boolean isReturnIfTableNoEdit,boolean isSaveReview) {
        // Builds one flat field map plus a files map from every page and then post-processes it:
        // blank ids, reuse JSON, coordinate fallback, merged delete ids, reuse write-back, and the
        // workflow flags. Afterwards it sends the request, and the response decides whether to
        // close, return to the map, or refresh the pages in place.
        LogUtil.e(submit);

        HashMap<String, String> data = new HashMap<>();
        HashMap files = new HashMap<>();
        List<Map<String, String>> dataReuse = new ArrayList<>();
        HashMap<String, String> dataReuseBasic = new HashMap<>();

        //整理表格数据
        for (DangerBaseFormFragment fragment : formFragments) {
            FormRecord formRecord = fragment.generateFormRecord();
            Map<String, String> formData = formRecord.getValues();
            // A blank "id" is dropped so a new record is not sent with an empty id. Because putAll
            // is used, a key supplied by a later page replaces the same key from an earlier page.
            if (formData.containsKey("id") && StringUtil.isEmpty(formData.get("id"))) {
                formData.remove("id");
            }
            data.putAll(formData);//平铺的数据,字段和接口对应好就OK了
            files.putAll(formRecord.getFiles());
            // Each page turns its own values into reuse rows, given the submit flag and the
            // current mId. The combined rows are serialized to JSON under
            // yhpcHouseIndicatorJsonString only when there is at least one.
            List<Map<String, String>> reuseData = fragment.getReuseData(formData,submit,mId);
            dataReuse.addAll(reuseData);
        }
        //复用指标数据转为json
        if (dataReuse != null && dataReuse.size() > 0) {
            String strReuse = new Gson().toJson(dataReuse);
            data.put("yhpcHouseIndicatorJsonString", strReuse);
        }

        //如果coor为空，则赋值coor
        if (data.get("coor") == null && StringUtil.isNotNull(mapCoor)) {
            data.put("coor",  mapCoor);
        }

        // Merges the per-page delete lists into one comma-joined value that skips empty parts. For
        // example, deleteId2 "a", no deleteId4 and deleteId5 "b" give "a,b". The three source keys
        // are removed, and "deleteId" is always sent, possibly as "".
        String deleteId2 = data.get("deleteId2");
        String deleteId4 = data.get("deleteId4");
        String deleteId5 = data.get("deleteId5");
        String deleteId = "";
        if (StringUtil.isNotNull(deleteId2)){
            deleteId += deleteId2;
        }
        if (StringUtil.isNotNull(deleteId4)){
            if (StringUtil.isNotNull(deleteId)){
                deleteId += ",";
            }
            deleteId += deleteId4;
        }
        if (StringUtil.isNotNull(deleteId5)){
            if (StringUtil.isNotNull(deleteId)){
                deleteId += ",";
            }
            deleteId += deleteId5;
        }
        data.remove("deleteId2");
        data.remove("deleteId4");
        data.remove("deleteId5");
        data.put("deleteId",deleteId);

        //复用标记的字段值写回原字段
        Iterator<String> it = data.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (key.contains(DangerConstant.REUSE_TAG) && StringUtil.isNotNull(data.get(key))) {
                String s = key.replace(DangerConstant.REUSE_TAG, "");
                data.put(s, data.get(key));
            }
        }

        if (StringUtil.isNotNull(zlglSpr)){
            data.put("zlglspr",zlglSpr);
        }

        // The submit button (isSaveReview true) sends xzstatus "3"; the save button sends "2".
        if (mDangerType==DangerConstant.DANGERTYPE_ZLGL){
            if (isSaveReview){     //提交审核，状态为待审核
                data.put("xzstatus","3");
            }else {
                data.put("xzstatus","2"); //仅保存，状态为待提交
            }

        }

        // Look-back uploads carry htk "1". fillDangerFragments reads htk back into lookBackFlag,
        // which decides whether checkBeforeCommit shows the first-look-back warning.
        if (mDangerType==DangerConstant.DANGERTYPE_LOOK_BACK){
            data.put("htk","1");//上传时打标
        }


        ProgressDialogUtil.showProgressDialog(this, false);
        // The dialog is non-cancelable while the request runs, and each callback closes it first.
        Disposable disposable = dangerRepository.submitDangerHouse(data,files,submit, 2)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<ApiResult<DangerSubmitSuccessBean>>() {
                            @Override
                            public void accept(ApiResult<DangerSubmitSuccessBean> result) throws Exception {
                                if (ProgressDialogUtil.isShowing())
                                    ProgressDialogUtil.dismissProgressDialog();
                                if (result != null && result.isSuccess()) {
                                    DangerSubmitSuccessBean dangerSubmitSuccessBean = result.getData();
                                    //更新房屋列表
                                    setResult(1);
                                    EventBus.getDefault().post(new RefreshListEven());
                                    // Message choice: submit by an investigator gives "排查完成" for
                                    // YHPC and "提交完成" for other types. Submit by a user without
                                    // investigate permission gives "提交成功" when isSaveReview is
                                    // true and "保存成功" otherwise. Any save gives "保存成功".
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), submit ? UserConstant.isDanger ? mDangerType == DangerConstant.DANGERTYPE_YHPC ? "排查完成" : "提交完成" : isSaveReview?"提交成功":"保存成功" : "保存成功");
                                    // Return-to-map path: close, then ask the main screen to move
                                    // to lat/lng/zoom, skipping the in-place refresh.
                                    if (isReturnIfTableNoEdit) {
                                        finish();
                                        EventBus.getDefault().post(new JumpToMainCallEvent(lat, lng, zoom));
                                        return;
                                    }
                                    // Only a plain save that is not leaving the screen stays here;
                                    // a submit or an exit save closes it. Status and id are taken
                                    // from the response so later requests target the saved record.
                                    if (!submit && !isExit) {
                                        if (dangerSubmitSuccessBean != null) {

                                            mStatus = dangerSubmitSuccessBean.getStatus();
                                            for (DangerBaseFormFragment fragment: formFragments){

                                                fragment.setStatus(mStatus);
                                            }

                                            // Re-applies the button layout for the new mStatus
                                            // with the unchanged form state.
                                            setFormState(mFormState);
                                            mId = dangerSubmitSuccessBean.getId();

                                            ArrayList<FileBean> list = new ArrayList<>();
                                            ArrayList<FileBean> zzList = new ArrayList<>();
                                            ArrayList<FileBean> aqzcList = new ArrayList<>();

                                            List<FileListBean> data = dangerSubmitSuccessBean.getPhotoList();
                                            List<FileListBean> zzData = dangerSubmitSuccessBean.getZzPhotoFileList();
                                            List<FileListBean> aqzcData = dangerSubmitSuccessBean.getAqzcPhotoFileList();
                                            if (data != null && data.size() > 0){
                                                for (FileListBean bean:data){
                                                    FileBean fileBean = new FileBean();
                                                    fileBean.setId(bean.getFileId());
                                                    fileBean.setPath(GlideTokenImageLoader.getImgUrl(bean.getFilePath()));
                                                    list.add(fileBean);
                                                }
                                            }

                                            if (zzData != null && zzData.size() > 0){
                                                for (FileListBean bean:zzData){
                                                    FileBean fileBean = new FileBean();
                                                    fileBean.setId(bean.getFileId());
                                                    fileBean.setPath(GlideTokenImageLoader.getImgUrl(bean.getFilePath()));
                                                    zzList.add(fileBean);
                                                }
                                            }

                                            if (aqzcData != null && aqzcData.size() > 0){
                                                for (FileListBean bean:aqzcData){
                                                    FileBean fileBean = new FileBean();
                                                    fileBean.setId(bean.getFileId());
                                                    fileBean.setPath(GlideTokenImageLoader.getImgUrl(bean.getFilePath()));
                                                    aqzcList.add(fileBean);
                                                }
                                            }

                                            // Page 4 gets the main and look-back photo groups, and
                                            // page 5 gets the ZZ group. Each widget is emptied,
                                            // online files are cleared, and the group id is taken
                                            // from the first returned file before the new list is
                                            // set. Every page then receives submitSuccsse.
                                            for (DangerBaseFormFragment fragment: formFragments){
                                                if (fragment instanceof DangerFormFragment4){
                                                    fragment.setWidgetValueEmptyList("photofile");
                                                    fragment.mOnlineFiles.clear();
                                                    if (data != null && data.size() > 0){
                                                        fragment.setWidgetValue("photo",data.get(0).getGroupId());
                                                    }
                                                    fragment.setPic(list);
                                                    fragment.setWidgetValueEmptyList("htkPhotoFile");
                                                    if (aqzcData != null && aqzcData.size() > 0){
                                                        fragment.setWidgetValue("htkFileId",aqzcData.get(0).getGroupId());
                                                    }
                                                    ((DangerFormFragment4) fragment).setLookBackPic(aqzcList);
                                                } else if (fragment instanceof DangerFormFragment5){
                                                    fragment.setWidgetValueEmptyList("zzPhotoFile");
                                                    fragment.mOnlineFiles.clear();
                                                    if (zzData != null && zzData.size() > 0){
                                                        fragment.setWidgetValue("zzPhoto",zzData.get(0).getGroupId());
                                                    }
                                                    fragment.setPic(zzList);
                                                }
                                                fragment.submitSuccsse(dangerSubmitSuccessBean);
                                            }
                                        }
                                    } else {
                                        finish();
                                    }
                                } else {
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), (submit && (mDangerType!=DangerConstant.DANGERTYPE_ZLGL  || isSaveReview) ? "提交失败:" : "保存失败:") + (result == null || result.getMessage() == null ? "请重试" : result.getMessage()));

                                    // Here data is the request map, because the response list of
                                    // the same name is local to the success branch. A village code
                                    // shorter than 12 characters adds a hint to choose the region
                                    // again.
                                    if (StringUtil.isNotEmpty(data.get("village")) && data.get("village").length() < 12) {
                                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请重新选择行政区划后再重试");
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                if (ProgressDialogUtil.isShowing())
                                    ProgressDialogUtil.dismissProgressDialog();
                                // Same rule as the failure message above: ZLGL saves report "保存失败"
                                // even though they pass submit=true.
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), submit && (mDangerType!=DangerConstant.DANGERTYPE_ZLGL  || isSaveReview) ? "提交失败" : "保存失败");

                            }
                        }
                );
        compositeDisposable.add(disposable);
    }


    /**
     * 表格数据监听
     */
    private int PENDING_LOAD_COUNT = 1;//需要全部页面onReady
    /**
     * Keeps the load from starting more than once after each startLoading.
     */
    private boolean DATA_READY = false;

    /**
     * The counter starts at 1 so that the call which finds it equal to the page count is the last
     * readiness signal. With five pages, calls one to four raise it from 1 to 5, and the fifth
     * call starts loading.
     */
    public void startLoading(){
        DATA_READY = false;
        PENDING_LOAD_COUNT = 1;
        ProgressDialogUtil.showProgressDialog(this, false);
    }

    /**
     * Counts one readiness signal per call until the page count is reached. Calls after loading
     * has started return early. Without both mBh and mId there is nothing to load, so only the
     * progress dialog is closed and the form stays blank.
     */
    @SuppressLint("CheckResult")
    public void formReadly() {
        if (PENDING_LOAD_COUNT < formFragments.size()){
            PENDING_LOAD_COUNT++;
            return;
        }

        //处理数据
        if (DATA_READY)
            return;

        DATA_READY = true;

        if (StringUtil.isNotNull(mBh) || StringUtil.isNotNull(mId)) {//mId可能为空，此时通过mBh来获取房屋详情
            loadData();

        } else {
            if (ProgressDialogUtil.isShowing())
                ProgressDialogUtil.dismissProgressDialog();
        }
    }

    @SuppressLint("CheckResult")
    private void loadHistory(DangerInfoBean data) {
        // The flag asks for investigator history when the user has investigate permission, or is a
        // district user on YHPC. Because observeOn comes before flatMap, mDangerChangeHis is set
        // on the main thread; it is stored whenever data is present, even when the call failed.
        Disposable disposable = dangerRepository.getDangerHis(mId, mXzqdm, UserConstant.isDanger || (UserConstant.isDanger_District && mDangerType==DangerConstant.DANGERTYPE_YHPC))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<ApiResult, ObservableSource<ApiResult>>() {
                    @Override
                    public ObservableSource<ApiResult> apply(ApiResult apiResult) throws Exception {
                        if (apiResult.getData() != null)
                            mDangerChangeHis = (DangerHisListBean) apiResult.getData();

                        if (mDangerType==DangerConstant.DANGERTYPE_ZLGL){
                            // Only ZLGL chains the history list request. Other types get a locally
                            // built ApiResult with code 666, which the subscriber treats as a
                            // silent non-success.
                            return (ObservableSource) dangerRepository.getDangerHisList(mXzqdm,mId);
                        } else {
                            apiResult = new ApiResult();
                            apiResult.setCode(666); //由于这里请求失败不需要提示错误信息，故加这个code.使其不走下面的错误提示
                            return Observable.just(apiResult);
                        }
                    }
                }).subscribe(
                        apiResult -> {
                            // Success, failure and error all end in fillDangerFragments, so a
                            // history problem never blocks the form. This subscriber closes the
                            // progress dialog that onDangerDetailLoaded left open.
                            if (apiResult != null && apiResult.isSuccess()) {
                                mDangerHisList = (List<DangerZlHisBean>) apiResult.getData();
                            } else {
                                if (apiResult == null || apiResult.getCode() != 666)
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),"获取质量管理员修改记录失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
                            }
                            if (ProgressDialogUtil.isShowing())
                                ProgressDialogUtil.dismissProgressDialog();
                            fillDangerFragments(data);
                        },
                        throwable -> {
                            if (ProgressDialogUtil.isShowing())
                                ProgressDialogUtil.dismissProgressDialog();
                            fillDangerFragments(data);
                            throwable.printStackTrace();
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),"获取质量管理员修改记录失败");
                        }
                );
        compositeDisposable.add(disposable);
    }

    /**
     * Single entry point for loading, called from formReadly once all pages are ready.
     */
    private void loadData() {
        requestDangerDetail();
    }

    /**
     * Without mId, only the house detail is fetched, with build type "0130" requested as
     * "0130_Danger". With mId, the danger detail is fetched, first running the house detail when
     * both mBh and mBuildType are known. An error in that first request ends the chain in
     * onDangerDetailError.
     */
    @SuppressLint("CheckResult")
    private void requestDangerDetail() {
        Disposable disposable;
        if (StringUtil.isEmpty(mId)) {
            String queryType = mBuildType;
            if (StringUtil.isTwoStringEqual("0130", queryType)) {
                queryType = "0130_Danger";
            }
            disposable = houseRepository.getHouseDetail(queryType, mBh)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onHouseDetailLoaded(result), throwable -> onHouseDetailError(throwable));
        } else {
            Map<String, Object> parameter = new HashMap<>();

            // Only the value 999 sends mId under "bh"; menu is "1" for ZLGL and "0" otherwise.
            if (mDangerType!= 999){
                parameter.put("id", mId);
            }else {//999时按编号查询
                parameter.put("bh", mId);
            }

            parameter.put("xzqdm", mXzqdm);
            parameter.put("menu", mDangerType==DangerConstant.DANGERTYPE_ZLGL ? "1" : "0");//0 排查查询 1 质量管理

            Observable houseObservable;//有房屋编号和类型时先获取房屋详情
            if (StringUtil.isNotNull(mBh) && StringUtil.isNotNull(mBuildType)) {

                String queryType = mBuildType;
                if (StringUtil.isTwoStringEqual("0130", queryType)) {
                    queryType = "0130_Danger";
                }
                // The house result is used only for the side effects in parseHouseDetail
                // (mHouseEnum and pcCoor), which run before the switch to the main thread.
                houseObservable = houseRepository.getHouseDetail(queryType, mBh).map(result -> parseHouseDetail(result));
            } else {
                houseObservable = Observable.just(new ApiResult());
            }

            // fetchDangerDetail ignores the house result it is given and just issues the danger
            // detail request with the prepared parameters.
            disposable = houseObservable.flatMap((Function<ApiResult, ObservableSource>) result -> fetchDangerDetail(parameter, result))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onDangerDetailLoaded((ApiResult) result),
                            throwable -> onDangerDetailError((Throwable) throwable));
        }

        compositeDisposable.add(disposable);
    }

    /**
     * A response counts as usable only when its real part has a non-empty bh. House type and
     * coordinate are derived only when geometry is present, and a parse exception is logged and
     * leaves the earlier values. The location fields copied here are the ones
     * applyRelevanceToHouse writes back later.
     */
    private void onHouseDetailLoaded(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            if (result.getData() != null && ((HouseInfoBean) result.getData()).getReal() != null && !TextUtils.isEmpty(((HouseInfoBean) result.getData()).getReal().getBh())) {

                HouseDetailBean houseDetailBean = ((HouseInfoBean) result.getData()).getReal();
                String wkt = houseDetailBean.getPoints();
                if (!TextUtils.isEmpty(wkt)) {
                    try {
                        mHouseEnum = HouseBusinessUtils.getHouseTyep(houseDetailBean.getFwlb(),houseDetailBean.getHouseType(), houseDetailBean.getFwlx());
                        pcCoor = SelectParamUtil.wktToCoor(wkt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                houseInfo = (HouseInfoBean) result.getData();
                houseCategory = houseInfo.getReal().getFwlb();
                this.province = houseInfo.getReal().getProvince();
                this.city = houseInfo.getReal().getCity();
                this.town = houseInfo.getReal().getTown();
                this.address = houseInfo.getReal().getAddress();
                fillHouseFragments((HouseInfoBean) result.getData());
            } else {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:该条房屋记录已被删除");
            }
        } else if (result != null && TextUtils.equals("上报成功", result.getMessage())) {
            // A non-success result whose message is "上报成功" gets the same deleted-record message as
            // a success without usable data.
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:该条房屋记录已被删除");
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:" + (result == null ? "请重试" : result.getMessage()));
        }
        if (ProgressDialogUtil.isShowing())
            ProgressDialogUtil.dismissProgressDialog();
    }

    /**
     * Static because it touches no instance state; it reports a network problem and closes the
     * progress dialog.
     */
    private static void onHouseDetailError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (ProgressDialogUtil.isShowing())
            ProgressDialogUtil.dismissProgressDialog();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败，请调整网络返回重试");
    }

    /**
     * Passes the response through unchanged. It only updates mHouseEnum and pcCoor, shows no
     * message and does not fill pages, since the danger detail that follows does that.
     */
    private ApiResult parseHouseDetail(ApiResult result) throws Exception {

        if (result != null && result.isSuccess()) {
            HouseInfoBean houseInfoBean = (HouseInfoBean) result.getData();

            if (houseInfoBean != null && houseInfoBean.getReal() != null){
                HouseDetailBean houseDetailBean = houseInfoBean.getReal();

                String wkt = houseDetailBean.getPoints();
                if (!TextUtils.isEmpty(wkt)) {
                    try {
                        mHouseEnum = HouseBusinessUtils.getHouseTyep(houseDetailBean.getFwlb(),houseDetailBean.getHouseType(), houseDetailBean.getFwlx());
                        pcCoor = SelectParamUtil.wktToCoor(wkt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    private ObservableSource fetchDangerDetail(Map parameter, ApiResult dangerResult) throws Exception {
        return dangerRepository.getDangerDetail(parameter);
    }

    /**
     * Stores the record, copies its location fields, and hands mStatus to every page. A finished
     * record (status 2) with both an id and an xzqdm loads history before filling; any other
     * record is filled straight away.
     */
    private void onDangerDetailLoaded(ApiResult result) throws Exception {
        boolean loadHistory = true;
        //获取自建房详情数据
        if (result != null && result.isSuccess()) {

            if (result.getData() != null && ((DangerInfoBean) result.getData()).getData() != null){
                if (result.getData() != null && ((DangerInfoBean) result.getData()).getData() != null) {
                    dangerInfo = (DangerInfoBean) result.getData();
                    houseCategory = dangerInfo.getData().getFwlb();
                    this.province = dangerInfo.getData().getProvince();
                    this.city = dangerInfo.getData().getCity();
                    this.town = dangerInfo.getData().getTown();
                    this.address = dangerInfo.getData().getAddress();
                    DangerInfoBean data = dangerInfo;
                    if (data != null && data.getData() != null) {
                        mStatus = data.getData().getStatus();
                        for (DangerBaseFormFragment fragment : formFragments) {
                            fragment.setStatus(mStatus);
                        }
                    }

                    if (mStatus == 2 && StringUtil.isNotNull(mId) && StringUtil.isNotNull(mXzqdm)) {
                        loadHistory(data);
                        loadHistory = false;
                    } else {
                        fillDangerFragments(data);
                    }
                } else {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:该条房屋记录已被删除");
                }
            } else {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:该条房屋记录已被删除");
            }

        } else if (result != null && TextUtils.equals("上报成功", result.getMessage())) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:该条房屋记录已被删除");
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:" + (result == null ? "请重试" : result.getMessage()));
        }
        // When loadHistory is in flight, its subscriber closes the dialog instead, so the spinner
        // stays up until the form is filled.
        if (loadHistory && ProgressDialogUtil.isShowing())
            ProgressDialogUtil.dismissProgressDialog();

    }

    private static void onDangerDetailError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (ProgressDialogUtil.isShowing())
            ProgressDialogUtil.dismissProgressDialog();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败，请调整网络返回重试");
    }

    /**
     * 数据修正状态
     * @return
     */
    public String getmXzStatus() {
        // Accessor pair for xzStatus. The setter only changes what the next setFormState and the
        // next edit click see; it does not refresh the buttons itself.
        return xzStatus;
    }

    public void setmXzStatus(String xzStatus) {
        this.xzStatus = xzStatus;
    }

    /**
     * 填充房屋数据到表单中
     */
    private void fillHouseFragments(HouseInfoBean data) {
        // Uses the real part of the house record and falls back to the his part when real is null.
        // Fields are multiplexed with the relevance variant after a relevance result, with the
        // YHPC variant otherwise, and left unchanged for other types. Each page then gets
        // coordinate, type, the multiplexing icon and setData without restricted editing.
        if (ProgressDialogUtil.isShowing())
            ProgressDialogUtil.dismissProgressDialog();
        Map<String, Object> maps;
        HouseDetailBean houseDetailBean = data.getReal();
        if (houseDetailBean == null){
            houseDetailBean = data.getHis();
        }
        maps = MapUtil.objectToMap(houseDetailBean,true);
        if (relevanceApplied){//当前房屋数据已经关联过农房，则复核和复查数据
            maps = DangerUtils.investigationMultiplexingForJiangsu(false,maps);
        }else if (mDangerType==DangerConstant.DANGERTYPE_YHPC){
            maps = DangerUtils.investigationMultiplexing(false,maps);//复核和复查数据
        }

        if (formFragments != null && formFragments.size() > 0) {
            for (DangerBaseFormFragment fragment : formFragments) {
                fragment.setPcCoor(pcCoor);
                fragment.setHouseEnum(mHouseEnum);

                String xzqdm = "";
                String status = "";
                // Without an "xzqdm" entry both values stay "". When the key exists but "status"
                // does not, String.valueOf yields the text "null".
                if (maps != null && maps.containsKey("xzqdm")) {
                    xzqdm = String.valueOf(maps.get("xzqdm"));
                    status = String.valueOf(maps.get("status"));
                }
                fragment.showMultiplexingIcon(xzqdm,status);
                fragment.setData(maps,false);
            }
        }
        // ZLGL has no correction actions for a house that has no danger record, so the bar is
        // hidden.
        if (mDangerType == DangerConstant.DANGERTYPE_ZLGL){
            btn_container.setVisibility(View.GONE);
        }
    }

    /**
     * 填充隐患数据到表单中
     */
    private void fillDangerFragments(DangerInfoBean data) {

        // Called after the detail load, after history, and after a relevance result. It converts
        // three photo groups, merges audit reasons and reuse indicators into one field map, and
        // hands page-specific data to each page. It then decides the buttons, and finally copies
        // xzstatus and htk into the activity. Without detail data it returns right after closing
        // the progress dialog.
        if (ProgressDialogUtil.isShowing())
            ProgressDialogUtil.dismissProgressDialog();

        DangerInfoDetail dangerInfoDetail = data.getData();
        if (dangerInfoDetail == null) {
            return;
        }

        // Each server file becomes a FileBean with its id and a loadable URL. The main group goes
        // to page 4, the ZZ group to page 5, and the third group to page 4's look-back pictures.
        ArrayList<FileBean> list = new ArrayList<>();
        ArrayList<FileBean> zzList = new ArrayList<>();
        ArrayList<FileBean> aqzcList = new ArrayList<>();

        List<FileListBean> pic = data.getPhotoList();
        List<FileListBean> zzPic = data.getZzPhotoFileList();
        List<FileListBean> aqzcPic = data.getAqzcPhotoFileList();

        if (pic != null && pic.size() > 0){
            for (FileListBean bean:pic){
                FileBean fileBean = new FileBean();
                fileBean.setId(bean.getFileId());
                fileBean.setPath(GlideTokenImageLoader.getImgUrl(bean.getFilePath()));
                list.add(fileBean);
            }
        }

        if (zzPic != null && zzPic.size() > 0){
            for (FileListBean bean:zzPic){
                FileBean fileBean = new FileBean();
                fileBean.setId(bean.getFileId());
                fileBean.setPath(GlideTokenImageLoader.getImgUrl(bean.getFilePath()));
                zzList.add(fileBean);
            }
        }

        if (aqzcPic != null && aqzcPic.size() > 0){
            for (FileListBean bean:aqzcPic){
                FileBean fileBean = new FileBean();
                fileBean.setId(bean.getFileId());
                fileBean.setPath(GlideTokenImageLoader.getImgUrl(bean.getFilePath()));
                aqzcList.add(fileBean);
            }
        }

        Map<String, Object> maps = MapUtil.objectToMap(dangerInfoDetail);


        //将审核原因及说明传到指标项中
        VerifyProcessBean verifyProcessBean = data.getVerifyProcess();
        // The audit reason, explanation and process id are copied into the field map so that pages
        // can show them beside the indicators.
        if (verifyProcessBean!=null){

            Map <String, Object> verifyProcessMap = MapUtil.objectToMap(verifyProcessBean);

            maps.put("modifyReason",verifyProcessMap.get("modifyReason"));
            maps.put("modifyExplain",verifyProcessMap.get("modifyExplain"));
            maps.put("verifyProcessId",verifyProcessMap.get("id"));
        }



        //填充复用指标信息
        List<DangerIndication> reuseList = data.getDnagerIndicationList();
        // For each reuse indicator, the record's own value is kept under REUSE_TAG + key and the
        // plain key takes the indicator's value. For example, a record value "1" and an indicator
        // value "3" for one key leave REUSE_TAG+key = "1" and key = "3".
        for (DangerIndication bean: reuseList){
            maps.put( DangerConstant.REUSE_TAG + bean.getColumnKey(), maps.get(bean.getColumnKey()));
            maps.put(bean.getColumnKey(), bean.getColumnValue());
        }

        // A null pccs is treated as 0, so "pccs > 0" below is false for it.
        int pccs;
        if (dangerInfoDetail.getPccs()==null){
            pccs = 0 ;
        }else {
            pccs = dangerInfoDetail.getPccs();
        }

        if (formFragments != null && formFragments.size() > 0) {
            for (DangerBaseFormFragment fragment : formFragments) {
                if (fragment instanceof DangerFormFragment1){
                    ArrayList<DangerInfoDetail.ZlglyBean> recordList = dangerInfoDetail.getRecordList();
                    ArrayList<DangerInfoDetail.ZlglyBean> htkRecordList = dangerInfoDetail.getHtkRecordList();
                    ((DangerFormFragment1)fragment).setRecordInfo(recordList,htkRecordList);
                } else if(fragment instanceof DangerFormFragment4){
                    fragment.setPic(list);
                    ((DangerFormFragment4) fragment).setLookBackPic(aqzcList);
                } else if (fragment instanceof DangerFormFragment5){
                    fragment.setPic(zzList);
                }

                fragment.setPcCoor(pcCoor);
                fragment.setHouseEnum(mHouseEnum);

                String xzqdm = "";
                String status = "";
                if (maps != null && maps.containsKey("xzqdm")) {
                    xzqdm = String.valueOf(maps.get("xzqdm"));
                    status = String.valueOf(maps.get("status"));
                    // mStatus is replaced from the map's status on each pass; a non-numeric value,
                    // including the text "null", is logged and keeps the previous value.
                    try {
                        mStatus = Integer.parseInt(status);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                fragment.showMultiplexingIcon(xzqdm,status);

                // Restricted editing applies only to YHPC investigators on a finished record whose
                // pcqk is not "0" and pccs is not 99, under either modify flag. For example, with
                // pccs 99 the flag stays false and the page loads freely editable.
                boolean flag = false;
                if (mDangerType==DangerConstant.DANGERTYPE_YHPC){
                    if (UserConstant.isDanger && mStatus==2 && !StringUtil.isTwoStringEqual(String.valueOf(maps.get("pcqk")),"0") && pccs!=99 && (HouseUrlManager.IS_CAN_NOT_MODIFY || HouseUrlManager.isIndicatorsModifyEnabled) ){
                        flag = true;
                    }
                }
                fragment.setData(maps,flag);

                String xgcs = "";
                if (maps.containsKey("xgcs")){
                    xgcs = String.valueOf(maps.get("xgcs"));
                }
                // Change history is shown when it was loaded and the type is ZLGL, or xgcs is
                // present and not "0", or the history type is not "2". A key that is present with
                // a null value becomes the text "null", which counts as non-zero.
                if (mDangerChangeHis != null && ((mDangerType==DangerConstant.DANGERTYPE_ZLGL) ||
                        (StringUtil.isNotNull(xgcs) && !StringUtil.isTwoStringEqual(xgcs,"0")) ||
                        !StringUtil.isTwoStringEqual(mDangerChangeHis.getType(),"2"))) {
                    mDangerChangeHis.getMap().remove("fwmj");
                    fragment.showDangerChangeHis(mDangerChangeHis.getMap());
                }

            }
        }



        // Investigators outside look-back: a pending correction (xzstatus "3") hides the bar and
        // explains why. With IS_CAN_NOT_COMMIT, a record with pccs above 0 goes to view state, and
        // any finished record (status 2) hides save.
        if (UserConstant.isDanger){

            if (mDangerType!=DangerConstant.DANGERTYPE_LOOK_BACK){
                if (StringUtil.isTwoStringEqual(dangerInfoDetail.getXzstatus(), "3") ){//如果质量管理员数据修正，则继续编辑按钮不可见
                    btn_container.setVisibility(View.GONE);
                    DialogUtil.MessageBox(this, "提示",
                            "该房屋处于质量管理数据修正流程中，暂不可进行排查操作！\n如需进行排查操作，可由区县质量管理员撤回该房屋的数据修正申请，或由省级排查管理员完成数据修正审核。",
                            "关闭",
                            (dialog, which) -> {
                            }, null);
                }

                if (HouseUrlManager.IS_CAN_NOT_COMMIT  && pccs>0 ){
                    setFormState(3);
                }

                if (mStatus == 2 && HouseUrlManager.IS_CAN_NOT_COMMIT  ){
                    btn_save.setVisibility(View.GONE);
                }
                if (mStatus == 2 && HouseUrlManager.IS_CAN_NOT_MODIFY ){
                    btn_save.setVisibility(View.GONE);
                } if (mStatus == 2 ){
                    btn_save.setVisibility(View.GONE);
                }
            }
            // Look-back forces view state, then shows the bar with only the edit button, labelled
            // for look-back. The button turns blue once htk is "1". Records with pcqk 0 also get a
            // click handler that shows the refusal dialog; that subscription is tracked so
            // onDestroy clears it.
            if (mDangerType==DangerConstant.DANGERTYPE_LOOK_BACK){
                setFormState(3);

                if (StringUtil.isTwoStringEqual(dangerInfoDetail.getHtk(), "1")){
                    editButton.setBackgroundColor(getResources().getColor(R.color.look_back_blue));
                }
                btn_container.setVisibility(View.VISIBLE);
                btn_save.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                editButton.setText("回头看");

                //不需要排查的数据不允许回头看
                if (dangerInfoDetail.getPcqk()!=null && dangerInfoDetail.getPcqk()==0){
                    compositeDisposable.add(
                            RxView.clicks(editButton)//回头看按钮
                                    .throttleFirst(2, TimeUnit.SECONDS) // 2秒内只发一个事件
                                    .subscribe(o -> onLookBackClicked(o)));
                }
            }

        } else {
            // Users without investigate permission see history in ZLGL only when the list holds at
            // least one entry.
            if (mDangerType==DangerConstant.DANGERTYPE_ZLGL){
                if (mDangerHisList!= null && mDangerHisList.size()>0){
                    historyButton.setVisibility(View.VISIBLE);
                }
            }
        }


        // These values are copied only after the button logic above, so setFormState calls made
        // above still saw the previous xzStatus; the ZLGL block below uses the new one.
        xzStatus = dangerInfoDetail.getXzstatus();
        lookBackFlag = dangerInfoDetail.getHtk();

        // ZLGL shows actions only for finished records. An empty xzStatus becomes "1" before
        // setFormState(3) applies the quality-control layout.
        if (mDangerType==DangerConstant.DANGERTYPE_ZLGL){
            if (mStatus != 2 ){ //状态非已排查，则不显示按钮
                btn_container.setVisibility(View.GONE);
            } else {
                if (StringUtil.isEmpty(xzStatus)){ //工作状态字段为空，默认为1,无
                    xzStatus = "1";
                }
                setFormState(3);
            }
        }
    }

    /**
     * htk of the loaded record; any value other than "1" makes checkBeforeCommit show the
     * first-look-back warning before a look-back submit.
     */
    private String lookBackFlag;


    /**
     * 点击“回头看”按钮
     * @param o
     * @throws Exception
     */
    private void onLookBackClicked(Object o) throws Exception {
        // Shows the refusal message only; the click value is ignored.
        DialogUtil.MessageBox(this, "提示",
                "不需要排查的数据不可以进行回头看！",
                "关闭",
                (dialog, which) -> {
                }, null);
    }

    /**
     * Every result, whatever its code, is first forwarded to all pages, then checked for the
     * relevance and map codes, and finally passed to the sample dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (DangerBaseFormFragment fragment :formFragments){
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        //农房关联结束后应用关联结果
        if (requestCode == relevanceRequestCode && resultCode == RESULT_OK){
            // A relevance result without the extra is ignored. Otherwise the data goes into the
            // loaded danger record when there is one, or else into the house record, and the pages
            // are filled again.
            if (data != null && data.hasExtra("mRelevanceInfoBean")){
                relevanceApplied = true;
                DangerFarmHouseRelevanceInfoBean.ContentBean.ListBean mRelevanceInfoBean = (DangerFarmHouseRelevanceInfoBean.ContentBean.ListBean) data.getSerializableExtra("mRelevanceInfoBean");
                if (dangerInfo != null){
                    DangerInfoDetail dangerInfoDetail = applyRelevanceToDanger(mRelevanceInfoBean);
                    dangerInfo.setData(dangerInfoDetail);
                    fillDangerFragments(dangerInfo);
                } else if(houseInfo != null){
                    HouseDetailBean houseDetailBean = applyRelevanceToHouse(mRelevanceInfoBean);
                    houseInfo.setReal(houseDetailBean);
                    fillHouseFragments(houseInfo);
                }
            }
        }


        // Request 1008 returns map coordinates. In view state the screen leaves through
        // super.onBackPressed, skipping this class's save prompt. In edit state it asks first:
        // saving passes isReturnIfTableNoEdit=true, so submitForm closes and posts the jump after
        // a successful save, while declining leaves at once.
        if (resultCode == RESULT_OK && requestCode == 1008 ){
            lat = data.getDoubleExtra("EXTRA_LAT",0);
            lng = data.getDoubleExtra("EXTRA_LNG",0);
            zoom = data.getIntExtra("EXTRA_ZOOM",0);
            if (mFormState==3){
                super.onBackPressed();
                EventBus.getDefault().post(new JumpToMainCallEvent(lat, lng, zoom));
            } else {
                DialogUtil.MessageBox(this, "提示",
                        "跳转前是否要保存属性数据",
                        "保存", (dialog, which) -> {
                            submitWithChecks(mStatus==2,false,true, false);
                        }, (dialog, which) -> {
                            super.onBackPressed();
                            EventBus.getDefault().post(new JumpToMainCallEvent(lat, lng, zoom));
                        });
            }
        }

        if (dangerSampleResultDialog != null) {
            dangerSampleResultDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 应用隐患表关联数据
     */
    private DangerInfoDetail applyRelevanceToDanger(DangerFarmHouseRelevanceInfoBean.ContentBean.ListBean relevanceInfoBean){
        // Writes into dangerInfo's existing detail and returns that same object. Location fields
        // come from this activity (null becomes ""), while address parts, owner and certificate
        // come from the relevance record. The coded fields below change only for the listed codes,
        // and any other code leaves the current value.
        DangerInfoDetail dangerInfoDetail =  dangerInfo.getData();
        dangerInfoDetail.setProvince(this.province == null? "": this.province);
        dangerInfoDetail.setCity(this.city == null ? "" : this.city);
        dangerInfoDetail.setXzqdm(this.mRegionCode == null?"" :this.mRegionCode );
        dangerInfoDetail.setTown(this.town == null? "": this.town);
        dangerInfoDetail.setAddress(this.address == null ? "" : this.address);
        dangerInfoDetail.setZuQg(relevanceInfoBean.getAddressGroup() == null ? "" : relevanceInfoBean.getAddressGroup());
        dangerInfoDetail.setLuQg(relevanceInfoBean.getAddressRoad()== null ? "" : relevanceInfoBean.getAddressRoad());
        dangerInfoDetail.setHaoQg(relevanceInfoBean.getAddressNumber() == null ? "" : relevanceInfoBean.getAddressNumber());
        dangerInfoDetail.setCqr(relevanceInfoBean.getPropertyOwner() == null ? "" : relevanceInfoBean.getPropertyOwner() );
        dangerInfoDetail.setSfzh(relevanceInfoBean.getCertNumber() == null ? "": relevanceInfoBean.getCertNumber() );
        // Usage is set only when the house type is 0: manageHave "1" maps to "1" and "2" maps to
        // "2".
        if ((relevanceInfoBean.getHouseType()==0 && relevanceInfoBean.getManageHave().equals("1"))) {
            dangerInfoDetail.setFwyt("1");
        } else if ((relevanceInfoBean.getHouseType() == 0 && relevanceInfoBean.getManageHave().equals("2"))) {
            dangerInfoDetail.setFwyt("2");
        }
        if (relevanceInfoBean.getLandType() == 1) {
            dangerInfoDetail.setTdxz("2");
            dangerInfoDetail.setTdxzxflx("1");
        } else if (relevanceInfoBean.getLandType() == 2) {
            dangerInfoDetail.setTdxz("2");
        }
        if (relevanceInfoBean.getBuildStorey() == 1) {
            dangerInfoDetail.setCs(1);
        } else if (relevanceInfoBean.getBuildStorey() == 2) {
            dangerInfoDetail.setCs(2);
        }
        dangerInfoDetail.setDcmj(relevanceInfoBean.getBuildArea());
        if (relevanceInfoBean.getBuildYear() == 1) {
            dangerInfoDetail.setJznd(String.valueOf(1));
        } else if (relevanceInfoBean.getBuildYear() == 2) {
            dangerInfoDetail.setJznd(String.valueOf(2));
        } else if (relevanceInfoBean.getBuildYear() == 3) {
            dangerInfoDetail.setJznd(String.valueOf(3));
        } else if (relevanceInfoBean.getBuildYear() == 4) {
            dangerInfoDetail.setJznd(String.valueOf(4));
        }
        // Structure codes map as 1→"1" (and sub type "1"), 2→"1", 3→"8", 4→"3", 5→"6", 6→"4",
        // 7→"7", 8→"99".
        if (relevanceInfoBean.getStructType() == 1) {
            dangerInfoDetail.setJglx("1");
            dangerInfoDetail.setSubJglx("1");
        } else if (relevanceInfoBean.getStructType() == 2) {
            dangerInfoDetail.setJglx("1");
        } else if (relevanceInfoBean.getStructType() == 3) {
            dangerInfoDetail.setJglx("8");
        } else if (relevanceInfoBean.getStructType() == 4) {
            dangerInfoDetail.setJglx("3");
        } else if (relevanceInfoBean.getStructType() == 5) {
            dangerInfoDetail.setJglx("6");
        } else if (relevanceInfoBean.getStructType() == 6) {
            dangerInfoDetail.setJglx("4");
        } else if (relevanceInfoBean.getStructType() == 7) {
            dangerInfoDetail.setJglx("7");
        } else if (relevanceInfoBean.getStructType() == 8) {
            dangerInfoDetail.setJglx("99");
        }

        if (relevanceInfoBean.getHouseTransformType() == 1) {
            dangerInfoDetail.setSfgkj("1");
        } else if (relevanceInfoBean.getHouseTransformType() == 2) {
            dangerInfoDetail.setSfgkj("0");
        }

        // The transform count is copied only when it is exactly "1", so the field becomes the
        // integer 1.
        if (relevanceInfoBean.getHouseTransformNum() !=null && StringUtil.isTwoStringEqual("1", relevanceInfoBean.getHouseTransformNum())) {
            dangerInfoDetail.setGkjcs(Integer.valueOf(relevanceInfoBean.getHouseTransformNum()));
        }

        if (relevanceInfoBean.getHouseSafeJudge() == 1) {
            dangerInfoDetail.setAqyhcp("2");
        }

        // Safe-define codes "1" to "4" each set sfaqjd to "1" and fwaqdj to the same code.
        if (StringUtil.isTwoStringEqual("1", relevanceInfoBean.getHouseSafeDefine())) {
            dangerInfoDetail.setSfaqjd("1");
            dangerInfoDetail.setFwaqdj("1");
        } else if (StringUtil.isTwoStringEqual("2", relevanceInfoBean.getHouseSafeDefine())) {
            dangerInfoDetail.setSfaqjd("1");
            dangerInfoDetail.setFwaqdj("2");
        } else if (StringUtil.isTwoStringEqual("3", relevanceInfoBean.getHouseSafeDefine())) {
            dangerInfoDetail.setSfaqjd("1");
            dangerInfoDetail.setFwaqdj("3");
        } else if (StringUtil.isTwoStringEqual("4", relevanceInfoBean.getHouseSafeDefine())) {
            dangerInfoDetail.setSfaqjd("1");
            dangerInfoDetail.setFwaqdj("4");
        }

        // Build mode is compared as text: 4 maps to "99", and 1, 2 and 3 keep their own code.
        if (StringUtil.isTwoStringEqual("4",String.valueOf(relevanceInfoBean.getBuildMode()))) {
            dangerInfoDetail.setSgdw("99");
        } else if (StringUtil.isTwoStringEqual("1",String.valueOf(relevanceInfoBean.getBuildMode()))) {
            dangerInfoDetail.setSgdw("1");
        } else if (StringUtil.isTwoStringEqual("2", String.valueOf(relevanceInfoBean.getBuildMode()))) {
            dangerInfoDetail.setSgdw("2");
        } else if (StringUtil.isTwoStringEqual("3", String.valueOf(relevanceInfoBean.getBuildMode()))) {
            dangerInfoDetail.setSgdw("3");
        }

        // Transform content maps as 5→"99", 2→"6", 3→"2", 1→"1".
        if (StringUtil.isTwoStringEqual("5", relevanceInfoBean.getHouseTransformContent())) {
            dangerInfoDetail.setGkjnr("99");
        } else if (StringUtil.isTwoStringEqual("2", relevanceInfoBean.getHouseTransformContent())) {
            dangerInfoDetail.setGkjnr("6");
        } else if (StringUtil.isTwoStringEqual("3", relevanceInfoBean.getHouseTransformContent())) {
            dangerInfoDetail.setGkjnr("2");
        } else if (StringUtil.isTwoStringEqual("1", relevanceInfoBean.getHouseTransformContent())) {
            dangerInfoDetail.setGkjnr("1");
        }

        return dangerInfoDetail;
    }

    /**
     * 应用房屋详情关联数据
     */
    private HouseDetailBean applyRelevanceToHouse(DangerFarmHouseRelevanceInfoBean.ContentBean.ListBean relevanceInfoBean){
        // Applies the same code rules to houseInfo's real part and returns it. The differences are
        // the targets: owner and certificate go to hzxm and sfz, cs and the transform count stay
        // strings, the year goes to jzndQg, and structure goes to jglxQg with lwgQg for code 1.
        HouseDetailBean houseInfo =  this.houseInfo.getReal();

        houseInfo.setProvince(this.province == null? "": this.province);
        houseInfo.setCity(this.city == null ? "" : this.city);
        houseInfo.setXzqdm(this.mRegionCode == null?"" :this.mRegionCode );
        houseInfo.setTown(this.town == null? "": this.town);
        houseInfo.setAddress(this.address == null ? "" : this.address);
        houseInfo.setZuQg(relevanceInfoBean.getAddressGroup() == null ? "" : relevanceInfoBean.getAddressGroup());
        houseInfo.setLuQg(relevanceInfoBean.getAddressRoad()== null ? "" : relevanceInfoBean.getAddressRoad());
        houseInfo.setHaoQg(relevanceInfoBean.getAddressNumber() == null ? "" : relevanceInfoBean.getAddressNumber());
        houseInfo.setHzxm(relevanceInfoBean.getPropertyOwner() == null ? "" : relevanceInfoBean.getPropertyOwner() );
        houseInfo.setSfz(relevanceInfoBean.getCertNumber() == null ? "": relevanceInfoBean.getCertNumber() );
        if (relevanceInfoBean.getHouseType()==0 && relevanceInfoBean.getManageHave().equals("1")) {
            houseInfo.setFwyt("1");
        } else if (relevanceInfoBean.getHouseType() == 0 && relevanceInfoBean.getManageHave().equals("2")) {
            houseInfo.setFwyt("2");
        }
        if (relevanceInfoBean.getLandType() == 1) {
            houseInfo.setTdxz("2");
            houseInfo.setTdxzxflx("1");
        } else if (relevanceInfoBean.getLandType() == 2) {
            houseInfo.setTdxz("2");
        }
        if (relevanceInfoBean.getBuildStorey() == 1) {
            houseInfo.setCs(String.valueOf(1));
        } else if (relevanceInfoBean.getBuildStorey() == 2) {
            houseInfo.setCs(String.valueOf(2));
        }
        houseInfo.setDcmj(relevanceInfoBean.getBuildArea());
        if (relevanceInfoBean.getBuildYear() == 1) {
            houseInfo.setJzndQg(String.valueOf(1));
        } else if (relevanceInfoBean.getBuildYear() == 2) {
            houseInfo.setJzndQg(String.valueOf(2));
        } else if (relevanceInfoBean.getBuildYear() == 3) {
            houseInfo.setJzndQg(String.valueOf(3));
        } else if (relevanceInfoBean.getBuildYear() == 4) {
            houseInfo.setJzndQg(String.valueOf(4));
        }
        if (relevanceInfoBean.getStructType() == 1) {
            houseInfo.setJglxQg("1");
            houseInfo.setLwgQg("1");
        } else if (relevanceInfoBean.getStructType() == 2) {
            houseInfo.setJglxQg("1");
        } else if (relevanceInfoBean.getStructType() == 3) {
            houseInfo.setJglxQg("8");
        } else if (relevanceInfoBean.getStructType() == 4) {
            houseInfo.setJglxQg("3");
        } else if (relevanceInfoBean.getStructType() == 5) {
            houseInfo.setJglxQg("6");
        } else if (relevanceInfoBean.getStructType() == 6) {
            houseInfo.setJglxQg("4");
        } else if (relevanceInfoBean.getStructType() == 7) {
            houseInfo.setJglxQg("7");
        } else if (relevanceInfoBean.getStructType() == 8) {
            houseInfo.setJglxQg("99");
        }

        if (relevanceInfoBean.getHouseTransformType() == 1) {
            houseInfo.setSfgkj("1");
        } else if (relevanceInfoBean.getHouseTransformType() == 2) {
            houseInfo.setSfgkj("0");
        }

        if (relevanceInfoBean.getHouseTransformNum() !=null && StringUtil.isTwoStringEqual("1", relevanceInfoBean.getHouseTransformNum())) {
            houseInfo.setGkjcs(relevanceInfoBean.getHouseTransformNum());
        }

        if (relevanceInfoBean.getHouseSafeJudge() == 1) {
            houseInfo.setAqyhcp("2");
        }

        if (StringUtil.isTwoStringEqual("1", relevanceInfoBean.getHouseSafeDefine())) {
            houseInfo.setSfaqjd("1");
            houseInfo.setFwaqdj("1");
        } else if (StringUtil.isTwoStringEqual("2", relevanceInfoBean.getHouseSafeDefine())) {
            houseInfo.setSfaqjd("1");
            houseInfo.setFwaqdj("2");
        } else if (StringUtil.isTwoStringEqual("3", relevanceInfoBean.getHouseSafeDefine())) {
            houseInfo.setSfaqjd("1");
            houseInfo.setFwaqdj("3");
        } else if (StringUtil.isTwoStringEqual("4", relevanceInfoBean.getHouseSafeDefine())) {
            houseInfo.setSfaqjd("1");
            houseInfo.setFwaqdj("4");
        }
        if (StringUtil.isTwoStringEqual("4",String.valueOf(relevanceInfoBean.getBuildMode()))) {
            houseInfo.setSgdw("99");
        } else if (StringUtil.isTwoStringEqual("1",String.valueOf(relevanceInfoBean.getBuildMode()))) {
            houseInfo.setSgdw("1");
        } else if (StringUtil.isTwoStringEqual("2", String.valueOf(relevanceInfoBean.getBuildMode()))) {
            houseInfo.setSgdw("2");
        } else if (StringUtil.isTwoStringEqual("3", String.valueOf(relevanceInfoBean.getBuildMode()))) {
            houseInfo.setSgdw("3");
        }
        if (StringUtil.isTwoStringEqual("5", relevanceInfoBean.getHouseTransformContent())) {
            houseInfo.setGkjnr("99");
        } else if (StringUtil.isTwoStringEqual("2", relevanceInfoBean.getHouseTransformContent())) {
            houseInfo.setGkjnr("6");
        } else if (StringUtil.isTwoStringEqual("3", relevanceInfoBean.getHouseTransformContent())) {
            houseInfo.setGkjnr("2");
        } else if (StringUtil.isTwoStringEqual("1", relevanceInfoBean.getHouseTransformContent())) {
            houseInfo.setGkjnr("1");
        }

        return houseInfo;
    }


    /**
     * Undoes the HouseUrlManager country-form setting made in initArguments, stops tracked
     * callbacks, and releases the history popup if it was built.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HouseUrlManager.resetIsCountryForm();
        compositeDisposable.clear();
        if (mDangerResultPopUp != null){
            mDangerResultPopUp.onDestroy();
        }
    }

    /**
     * View state and unfinished ZLGL records leave at once. Otherwise the user is asked whether to
     * save first; "yes" saves with submit equal to "record is finished" and isExit=true, so
     * submitForm closes after success, and "no" leaves through the superclass.
     */
    @Override
    public void onBackPressed() {

        if(mFormState==3){
            super.onBackPressed();
            return;
        }

        if (mDangerType==DangerConstant.DANGERTYPE_ZLGL && mStatus != 2){
            super.onBackPressed();
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示")
                .setMessage("是否保存当前页面信息后再退出？")
                .setPositiveButton("是", (paramDialogInterface, paramInt) -> {
                    submitWithChecks(mStatus==2,true,false, false);
                }).setNegativeButton("否", (paramDialogInterface, paramInt) -> {
            DangerFormActivity.super.onBackPressed();
        });
        AlertDialog ad = dialog.show();
        // The confirm button is shown bold and the decline button normal, so "yes" stands out.
        Button qr = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        qr.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        Button qx = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
        qx.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }

    //提交和保存的入口，先校验再决定是否弹窗
    private void submitWithChecks(boolean submit,boolean isExit,boolean isReturnIfTableNoEdit,boolean isSaveReview){

        // Entry point for submit, save, back-save and map-save. Validation selects the first
        // failing page and stops. The no-investigation choice needs an extra confirmation, because
        // only photos will be kept, and cancelling it does nothing.
        if (validate(submit)) {
            if (isNoInvestigate()) {
                DialogUtil.MessageBox(this, "提示",
                        "您已选择不需要排查，所有排查指标将不保存，仅保存拍摄的照片。",
                        (dialog, which) -> {
                            submitIfLegal(submit, isExit, isReturnIfTableNoEdit, isSaveReview);
                        }, (dialog, which) -> {
                        });

                return;
            }

            submitIfLegal(submit, isExit, isReturnIfTableNoEdit, isSaveReview);
        }
    }


    //按排查类型和修改规则弹出确认框后保存
    private void checkBeforeCommit(boolean submit,boolean isExit,boolean isReturnIfTableNoEdit,boolean isSaveReview){
        // Saving a finished record warns that its status will go back to in progress. Submits
        // branch on the HouseUrlManager flags: IS_CAN_NOT_COMMIT is checked first, then
        // IS_CAN_NOT_MODIFY, then neither. Plain saves of unfinished records go straight to
        // saveForm.
        if (!submit && mStatus == 2){
            DialogUtil.MessageBox(this, "提示",
                    "保存后，排查状态会调整为排查中，请确认是否继续。",
                    (dialog, which) -> {
                        saveForm(submit, isExit, isReturnIfTableNoEdit, isSaveReview);
                    }, (dialog, which) -> {
                    });
        } else if (submit) {
            if (HouseUrlManager.IS_CAN_NOT_COMMIT ){
                if (mDangerType==DangerConstant.DANGERTYPE_ZLGL){
                    DialogUtil.MessageBox(this, "提示",
                            isSaveReview?
                                    "提交后，数据修正状态调整为待审核，将由省级排查管理员进行审核，请确认是否提交!":
                                    "保存后，数据修正状态调整为待提交，请确认是否保存！",
                            "确认", (dialog, which) -> {
                                saveForm(submit, isExit, isReturnIfTableNoEdit, isSaveReview);
                            }, (dialog, which) -> {});
                    return;
                }

                // Look-back submits skip the confirmation under this flag and are sent directly.
                if (mDangerType==DangerConstant.DANGERTYPE_LOOK_BACK){
                    saveForm(submit, isExit, isReturnIfTableNoEdit, isSaveReview);
                    return;
                }


                String content = "提交后，房屋图形和指标数据将不允许修改，请确认是否提交！";
                SpannableStringBuilder spannable = new SpannableStringBuilder(content);
                // Red and bold cover indexes 14 to 18 of the message, the five characters "不允许修改"
                // between "将" and the second comma.
                spannable.setSpan(new ForegroundColorSpan(Color.RED),14,19,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new StyleSpan(Typeface.BOLD),14,19,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                DialogUtil.MessageBox(this, "提示",
                        spannable,
                        "提交", (dialog, which) -> {
                            saveForm(submit, isExit, isReturnIfTableNoEdit, isSaveReview);
                        }, (dialog, which) -> {
                        });

            } else if (HouseUrlManager.IS_CAN_NOT_MODIFY){
                if (mDangerType==DangerConstant.DANGERTYPE_ZLGL){
                    DialogUtil.MessageBox(this, "提示",
                            isSaveReview?
                                    "提交后，数据修正状态调整为待审核，将由省级排查管理员进行审核，请确认是否提交!":
                                    "保存后，数据修正状态调整为待提交，请确认是否保存！",
                            "确认", (dialog, which) -> {
                                saveForm(submit, isExit, isReturnIfTableNoEdit, isSaveReview);
                            }, (dialog, which) -> {});
                    return;
                }

                if (mDangerType==DangerConstant.DANGERTYPE_LOOK_BACK){
                    saveForm(submit, isExit, isReturnIfTableNoEdit, isSaveReview);
                    return;
                }

                // Builds a legend like setTopHint's, with 14dp icons, for the modify-restricted
                // confirmation.
                Bitmap bookmark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cannot_edit);
                bookmark = CenteredImageSpan.imageScale(bookmark, DisplayUtil.dip2px(BaseApplication.getHouseApplicationContext(), 14), DisplayUtil.dip2px(BaseApplication.getHouseApplicationContext(), 14));  //控制图片的大小
                CenteredImageSpan cannotEditSpan = new CenteredImageSpan(this, bookmark);

                Bitmap addEditBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_edit);
                addEditBitmap = CenteredImageSpan.imageScale(addEditBitmap, DisplayUtil.dip2px(BaseApplication.getHouseApplicationContext(), 14), DisplayUtil.dip2px(BaseApplication.getHouseApplicationContext(), 14));
                CenteredImageSpan addEditSpan = new CenteredImageSpan(this, addEditBitmap);

                SpannableString spannable = new SpannableString("提交后,排查状态将变成已排查,T标记指标将不能修改,T标记指标只能增量修改，请确认是否提交?");
                // Index 15 is the first "T", just after "已排查,", and index 26 is the second "T",
                // just after the comma that ends "将不能修改".
                spannable.setSpan(cannotEditSpan, 15, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(addEditSpan, 26, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                CurrencyDialog.showTipDialog(this,"温馨提示",spannable,null,"确定", "取消",
                        (dialog, which) -> {
                            saveForm(submit, isExit, isReturnIfTableNoEdit, isSaveReview);
                        }, (dialog, which) -> {
                        });

            } else {
                // pcqk comes from the last DangerFormFragment1 in the list. First completion of a
                // record whose pcqk is not "0" needs confirmation, and so does the first look-back
                // submit; any other submit is sent directly.
                String pcqk = null;
                for (DangerBaseFormFragment fragment: formFragments){
                    if (fragment instanceof DangerFormFragment1){
                        pcqk = ((DangerFormFragment1) fragment).getPcqk();//是否已排查
                    }
                }
                if ( mStatus != 2 && !StringUtil.isTwoStringEqual(pcqk,"0") ){
                    DialogUtil.MessageBox(this, "提示",
                            "提交后排查状态调整为已排查，将不能再次排查修改数据，请确认是否提交！",
                            (dialog, which) -> {
                                saveForm(submit, isExit, isReturnIfTableNoEdit, isSaveReview);
                            }, (dialog, which) -> {
                            });
                }  else {
                    if (mDangerType==DangerConstant.DANGERTYPE_LOOK_BACK && !StringUtil.isTwoStringEqual(lookBackFlag,"1")) {
                        //首次回头看提交前的确认弹窗
                        DialogUtil.MessageBox(this, "提示",
                                "本次“回头看”操作提交后，该房屋的排查数据将不可进行修改，以后进行“回头看”操作只可修改整治情况相关指标，请确认是否提交！",
                                (dialog, which) -> {
                                    saveForm(submit, isExit, isReturnIfTableNoEdit, isSaveReview);
                                }, (dialog, which) -> {
                                });
                        return;
                    }
                    saveForm(submit, isExit, isReturnIfTableNoEdit, isSaveReview);
                }
            }


        } else {
            // Plain save of a record that is not finished: no confirmation needed.
            saveForm(submit, isExit, isReturnIfTableNoEdit, isSaveReview);
        }
    }

    /**
     * 表格页面的适配器
     */
    private class FormPagerAdapter extends FragmentPagerAdapter {

        /**
         * Serves the existing instances in formFragments instead of creating pages itself.
         */
        FormPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return formFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (tabTitles != null && tabTitles.size() != 0) {
                return tabTitles.get(position);
            }
            return super.getPageTitle(position);
        }

        /**
         * Each instance's hashCode becomes its id, so a different fragment object at the same
         * position is treated as a new page.
         */
        @Override
        public long getItemId(int position) {
            return formFragments.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return formFragments.size();
        }

        /**
         * Reports every page as changed, so notifyDataSetChanged makes the pager request all pages
         * again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
