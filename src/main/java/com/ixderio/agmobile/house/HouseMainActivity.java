/*
 * Runs the main screen after login. In order, it checks the current user and an optional grey
 * update, sends the user back to the login screen if the login manager is destroyed, builds the
 * tab bar, requests permissions, optionally checks the license file, uploads offline usage data,
 * fills in missing fields on stored offline forms, and picks the map request address from a
 * dictionary. One or two MenuFragment instances are added according to the UserConstant role
 * flags, and switchTab shows one and hides the other. Static HouseUrlManager fields are written
 * here for the rest of the app. Background work is held in mCompositeDisposable and cleared in
 * onDestroy.
 */
package com.ixderio.agmobile.house;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.common.auth.AuthDialogActivity;
import com.ixderio.agmobile.busi.common.auth.AuthDownloadListener;
import com.ixderio.agmobile.busi.common.auth.AuthDownloadManager;
import com.ixderio.agmobile.busi.common.auth.AuthFileManager;
import com.ixderio.agmobile.busi.common.auth.AuthTaskService;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.file.FilePathUtil;
import com.ixderio.agmobile.common.lib.permission.PermissionUtil;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.ui.DisplayUtils;
import com.ixderio.agmobile.common.lib.ui.progressdialog.ProgressDialogUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.imagepicker.ImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.view.SystemBarTintManager;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.bridge.moudle.BridgeDetailBean;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.agmobile.house.road.moudle.RoadRealBean;
import com.ixderio.agmobile.house.service.RefreshDataVerifyStatusService;
import com.ixderio.agmobile.house.task.source.OfflineUseDateRepository;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.utils.AgApkUpdateManager;
import com.ixderio.agmobile.house.utils.FXPCRequestAddress;
import com.ixderio.agmobile.house.utils.GreyApkUpdateManager;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.agmobile.house.utils.ZJBRequestAddress;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacInfoBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeDetailInfoBean;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.mine.source.UserInfoRepository;
import com.ixderio.common.offline.model.ExpandSynDao2;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HouseMainActivity extends AppCompatActivity {


    private FrameLayout mainFrame;

    private RelativeLayout tabBtnLayout;
    private RelativeLayout pcBtnLayout;
    private ImageView pcBtnIcon;
    private TextView pcBtnText;
    private RelativeLayout fpBtnLayout;
    private ImageView fpBtnIcon;
    private TextView fpBtnText;
    private TextView mineBtnText;


    /**
     * Which of the two fragments exist depends on the role branch in initView: only the admin or
     * ordinary branch creates both, so this field may stay null in the other branches.
     */
    private MenuFragment fpFragment;
    /**
     * Null in the danger or rectifier branch; switchTab cases 1 and 2 use both fields, so those
     * cases may only run when both were created.
     */
    private MenuFragment pcFragment;
    private SharedPreferencesUtil sharedPrefs;
    /**
     * Falls back to "undefine" when the user lookup throws; createTaskDataDir puts this name into
     * the task data path, so a failed lookup files data under that name.
     */
    private String loginName;
    /**
     * Created only when grey updates are enabled; otherwise it stays null, which is why
     * onActivityResult checks it before forwarding.
     */
    private GreyApkUpdateManager greyUpdateManager;

    //AuthCode
    private boolean authFlag = false;//默认不验证证书,true验证证书
    /**
     * Assigned only inside checkAuth after AuthFileManager.init, so it is null while the license
     * check is switched off.
     */
    private AuthFileManager authFileManager;
    /**
     * Set in onCreate before checkAuth runs; checkAuth uses it both to read and to save the
     * license file.
     */
    private String savePath;
    private String baseUrl = "https://auth-files.example/";
    private String authFileId = "YOUR_AUTH_FILE_ID";
    /**
     * Created in onCreate, before checkOfflineData and onStart add to it, and cleared in
     * onDestroy.
     */
    protected CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_main);
        AppStatusManager.getInstance().judgeAppStatus(HouseMainActivity.this);

        mCompositeDisposable = new CompositeDisposable();
        sharedPrefs = new SharedPreferencesUtil(this);
        // Must come before checkAuth further down, which would otherwise init the auth manager
        // with a null path.
        savePath = new FilePathUtil(HouseMainActivity.this).getAuthCachePath();// 初始化路径


        try {
            // The lookup is wrapped because a missing current user would throw here; the error is
            // printed and startup goes on with the fallback name.
            loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
        } catch (Exception e) {
            e.printStackTrace();
            loginName = "undefine";
        }
        try {
            // Update check failures are only printed, so a broken update check never blocks the
            // rest of onCreate.
            if (HouseUrlManager.IS_GREY_APK_UPDATE) {
                greyUpdateManager = new GreyApkUpdateManager(this, "1", () -> onGreyApkUpdate());
                AgApkUpdateManager.checkGreyVersionUpdate(this, greyUpdateManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns before any view or fragment setup, so none of the later steps run for a
        // destroyed login; the name lookup and update check above have already run by then.
        if (LoginManager.isDestroyed()) {
            startActivity(new Intent(this, JSLoginActivity.class));
            finish();
            return;
        }

        initData();   //加载的是空方法

        initView();

        requestPermissions();  //申请权限

        //设置图片选择器的视图加载器
        ImagePicker.getInstance().setImageLoader(GlideTokenImageLoader.getInstance());

        // 鉴定授权
        checkAuth(authFlag);

        // Unlike the lookup at the top of onCreate, this call reads the current user's login name
        // with no fallback.
        uploadOfflineUseDate();

        // Runs at most until one pass succeeds; see the IS_UPDATE flag inside.
        checkOfflineData();

        changeMapServer();
    }
    /**
     * Reads the dictionary items under "system_map_server_type": item 0's label is the switch and
     * item 1's label is the server URL. Example: labels "true" and a URL that does not contain
     * DEFAULT_SERVER_URL give ZJBRequestAddress and that URL. A first label other than "true"
     * gives FXPCRequestAddress and the default URL. In that case SERVER_TYPE is set false.
     */
    protected void changeMapServer() {
        List<DictItem> dictItemByParentTypeCode = new AgDictRepository().getDictItemByParentTypeCode("system_map_server_type");
        // With fewer than two items there is no URL to read, so the defaults are applied and
        // SERVER_TYPE is left as it was.
        if (dictItemByParentTypeCode.size() <= 1) {
            resetMapServer();
            return;
        }
        String serverUrl = dictItemByParentTypeCode.get(1).getLabel();
        HouseUrlManager.SERVER_TYPE = StringUtil.isTwoStringEqual(dictItemByParentTypeCode.get(0).getLabel(), "true");

        AgInjection.initRequestAddress(HouseUrlManager.SERVER_TYPE ? new ZJBRequestAddress() : new FXPCRequestAddress());
        HouseUrlManager.SERVER_URL =HouseUrlManager.SERVER_TYPE?serverUrl:HouseUrlManager.DEFAULT_SERVER_URL;
        // A configured URL that already contains the default one is treated as no switch: address
        // and URL go back to the defaults, while SERVER_TYPE stays true.
        if (HouseUrlManager.SERVER_TYPE && serverUrl.contains(HouseUrlManager.DEFAULT_SERVER_URL)) {
            resetMapServer();
        }
    }

    protected void initData() {

    }


    /**
     * The single place that pairs FXPCRequestAddress with DEFAULT_SERVER_URL; changeMapServer uses
     * it for both of its fallback cases.
     */
    protected void resetMapServer() {
        AgInjection.initRequestAddress(new FXPCRequestAddress());
        HouseUrlManager.SERVER_URL = HouseUrlManager.DEFAULT_SERVER_URL;
    }

    private void uploadOfflineUseDate() {
        new OfflineUseDateRepository().uploadOfflineUseDate(LoginManager.getInstance().getCurrentUser().getLoginName());
    }

    /**
     * Lollipop and later get the given color through DisplayUtils, while KitKat only gets a
     * transparent bar. After either branch, every version also gets a SystemBarTintManager tint of
     * the same color.
     */
    protected void setStatusBarColor(int color) {
        new SystemBarTintManager(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DisplayUtils.setStatusBarTransparentLollipop(this, color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DisplayUtils.setStatusBarTransparent(this);

        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(color);

    }

    /**
     * 检查授权信息
     */
    public void checkAuth(boolean islimit) {
        // With authFlag at its default of false, both onCreate and receiveFront return here
        // without touching the license.
        if (!islimit) {
            return;
        }
        //  自动读取savePath下的证书
        AuthFileManager.init(savePath);
        authFileManager = AuthFileManager.getInstance();

        // Each successful download reruns the whole check from init, so the service starts only
        // once the saved file reads as accessible.
        if (!authFileManager.getIsAccessible()) {
            ProgressDialogUtil.showProgressDialog(this, "正在下载证书...", false);
            AuthDownloadManager.getInstance()
                    .serverUrl(baseUrl)
                    .downLoadPath(authFileId)
                    .savePath(savePath)
                    .saveName("augur_auth").Download(new AuthDownloadListener() {
                @Override
                public void success() {
                    ProgressDialogUtil.dismissProgressDialog();

                    //下载成功后重新检查授权
                    checkAuth(islimit);
                }

                @Override
                public void failed() {
                    ProgressDialogUtil.dismissProgressDialog();

                    // A failed download leaves the screen usable behind a dialog activity that
                    // shows the "no certificate" message with state 1.
                    Intent intent = new Intent(getApplicationContext(), AuthDialogActivity.class);
                    intent.putExtra("extra_content", "无证书，请联系管理员！");
                    intent.putExtra("extra_state", 1);
                    startActivity(intent);
                }
            });
        } else {
            // Reached only when the license file under savePath is accessible.
            this.startService(new Intent(this, AuthTaskService.class));
        }
    }

    /**
     * Reruns the license check on the main thread when the string "front" is posted on EventBus;
     * any other string, such as the "back" posted from onDestroy, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFront(String front) {
        //判断终止服务字段
        if ("front".equals(front)) {
            checkAuth(authFlag);
        }
    }

    /**
     * Sets up the tab bar and adds the menu fragments to fl_main according to the user's role,
     * then selects the starting tab.
     */
    private void initView() {
        setStatusBarColor(Color.TRANSPARENT);

        mainFrame = (FrameLayout) findViewById(R.id.fl_main);

        tabBtnLayout = (RelativeLayout) findViewById(R.id.rl_tab_btn);
        pcBtnLayout = (RelativeLayout) findViewById(R.id.rl_pc_btn);
        pcBtnIcon = (ImageView) findViewById(R.id.iv_pc_btn);
        pcBtnText = (TextView) findViewById(R.id.tv_pc_btn);
        fpBtnLayout = (RelativeLayout) findViewById(R.id.rl_fp_btn);
        fpBtnIcon = (ImageView) findViewById(R.id.iv_fp_btn);
        fpBtnText = (TextView) findViewById(R.id.tv_fp_btn);
        mineBtnText = (TextView) findViewById(R.id.ll_mine);
        // 点击切换监听
        pcBtnLayout.setOnClickListener(view -> switchTab(1));
        fpBtnLayout.setOnClickListener(view -> switchTab(2));
        // 点击进入我的页面
        mineBtnText.setOnClickListener(view -> openMine(view));

        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        // After a recreation the restored menus are replaced by the ones added below.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof MenuFragment) {
                tran.remove(restored);
            }
        }
        // Admin and ordinary users get two tabs: pc is the getInstance(true) fragment and fp is
        // the getInstance(false) one, tagged "pc" and "fp".
        if (UserConstant.isAdmin || UserConstant.isOrdinary) { //管理员或者普通权限
            fpFragment = MenuFragment.getInstance(false); //普通权限
            pcFragment = MenuFragment.getInstance(true);  //管理权限
            tran.add(R.id.fl_main, pcFragment, "pc");
            tran.add(R.id.fl_main, fpFragment, "fp");
            tran.commit();
            // Commits run in queue order, so the hide and show committed by switchTab apply after
            // the adds above.
            switchTab(1);
        } else if (UserConstant.isDanger_Admin || UserConstant.isDanger_QC || UserConstant.isDanger_Ordinary || UserConstant.isDanger_District || UserConstant.isDanger || UserConstant.isRectifier) {//安全隐患的管理员或者普通权限，以及整治权限
            // Danger-related and rectifier roles get a single getInstance(true) fragment, and
            // switchTab(0) hides the tab bar.
            fpFragment = MenuFragment.getInstance(true); //管理权限
            tran.add(R.id.fl_main, fpFragment).commit();
            switchTab(0);
        } else {
            // Every other role gets a single getInstance(false) fragment with the tab bar hidden.
            pcFragment = MenuFragment.getInstance(false); //普通权限
            tran.add(R.id.fl_main, pcFragment).commit();
            switchTab(0);
        }
    }

    private void openMine(View v) {
        Intent intent = new Intent(this, MineActivity.class);//MineActivity
        startActivity(intent);
    }


    /**
     * 1 styles the left tab as selected and shows pcFragment, 2 does the same for the right tab
     * and fpFragment, and any other value only hides the tab bar. Each call commits its own
     * transaction.
     */
    private void switchTab(int type) {
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case 1:
                tabBtnLayout.setVisibility(View.VISIBLE);
                pcBtnLayout.setBackgroundResource(R.drawable.common_menu_tab_left_sed);
                pcBtnIcon.setImageResource(R.drawable.common_ic_menu_pc_sed);
                pcBtnText.setTextColor(HouseApplication.getHouseApplicationContext().getResources().getColor(R.color.white));
                fpBtnLayout.setBackgroundResource(R.drawable.common_menu_tab_right_nor);
                fpBtnIcon.setImageResource(R.drawable.common_ic_menu_fp_nor);
                fpBtnText.setTextColor(HouseApplication.getHouseApplicationContext().getResources().getColor(R.color.smap_text_defal));

                tran.hide(fpFragment);
                tran.show(pcFragment);
                tran.commit();
                break;
            case 2:
                tabBtnLayout.setVisibility(View.VISIBLE);
                pcBtnLayout.setBackgroundResource(R.drawable.common_menu_tab_left_nor);
                pcBtnIcon.setImageResource(R.drawable.common_ic_menu_pc_nor);
                pcBtnText.setTextColor(HouseApplication.getHouseApplicationContext().getResources().getColor(R.color.smap_text_defal));
                fpBtnLayout.setBackgroundResource(R.drawable.common_menu_tab_right_sed);
                fpBtnIcon.setImageResource(R.drawable.common_ic_menu_fp_sed);
                fpBtnText.setTextColor(HouseApplication.getHouseApplicationContext().getResources().getColor(R.color.white));

                tran.hide(pcFragment);
                tran.show(fpFragment);
                tran.commit();
                break;
            default:
                tabBtnLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Asks for nine permissions. The task data directory is created only when the callback's list
     * has all nine, so a partial grant leaves it missing until a later onCreate asks again.
     */
    private void requestPermissions() {
        PermissionUtil.instance()
                .with(this)
                .permissions(Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE//包含写入和读取内存
                )
                .check(permissions -> {
                    if (permissions == null || permissions.size() < 9) { //申请的9个权限，不足9个的话，离线表单功能就用不了了。
                        ToastUtil.shortToast(HouseMainActivity.this, "请打开系统设置，并授予相关权限,拒绝权限不能使用更新和表单功能");
                    } else {
                        createTaskDataDir();//创建表单的文件存储目录
                    }
                });
    }

    /**
     * mkdirs also creates any missing parents, and its result is ignored. Example: loginName
     * "user1" is placed into TASK_DATA_PATH by String.format, and a failed lookup uses "undefine"
     * instead.
     */
    private void createTaskDataDir() {
        File file = new File(String.format(TaskConstant.TASK_DATA_PATH, loginName));
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Back sends the whole task to the background instead of finishing, so this activity stays
     * alive and onDestroy is not reached through the back key. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwards results so the grey update manager can handle the screens it started; nothing is
     * forwarded when no manager was created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (greyUpdateManager != null) {
            greyUpdateManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared PermissionUtil instance that requestPermissions used.
        PermissionUtil.destroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Clearing disposes any offline backfill still running, so IS_UPDATE stays unset and the
        // pass runs again on the next launch.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        // Posted after unregistering, so this activity's own receiveFront does not get it.
        EventBus.getDefault().post("back");

        SpatialiteDatabaseManager.get().realCloseDatabase();
    }


    boolean unusedFlag = false;

    /**
     * Only while logged in. The first onStart of this instance starts
     * RefreshDataVerifyStatusService. Each later onStart, such as on return from MineActivity or
     * from the background, adds a refreshDataVerifyStatus call to mCompositeDisposable instead.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (LoginManager.getInstance().isLogin()) {//登录状态
            if (!firstStart) {
                mCompositeDisposable.add(new UserInfoRepository().refreshDataVerifyStatus());
            } else {
                startService(new Intent(this, RefreshDataVerifyStatusService.class));
                firstStart = false;
            }
        }
    }

    /**
     * Field initializers run when the activity is constructed, so this is already true at the
     * first onStart even though it is declared after it. Only a new instance resets it.
     */
    boolean firstStart = true; //是否第一次启动


    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/江苏省房屋市政调查/cache/images/";

    /**
     * 查询离线表单 并更新到本地。
     */

    protected void checkOfflineData() {
        SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
        if (sp.getBoolean("IS_UPDATE", false)) {
            return;
        }

        // Runs as a Single, so any exception thrown in this block, for example from parsing, goes
        // to the error consumer instead of onSuccess.
        Disposable disposable = Single.create((SingleOnSubscribe<Integer>) e -> {
            ExpandSynDao2 expandSynDao2 = new ExpandSynDao2();
            List<SubmitBean> submitBeanList = expandSynDao2.queryAll(SubmitBean.class);

            submitBeanList.size();
            for (SubmitBean submitBean : submitBeanList) {
                // A row that already has a province is skipped. After a failed pass, the rows
                // already filled in are not parsed again on the retry.
                if (StringUtil.isNotNull(submitBean.getProvince())) {
                    continue;
                }

                // A row with no type is saved unchanged.
                if (submitBean.getType() == null) {
                    expandSynDao2.update(submitBean);
                    continue;
                }

                // Type codes map to beans: "0" and "1" house detail, "2" road, "3" bridge, "4"
                // water facility, "5" water pipe. Any other code matches no case and the row is
                // saved unchanged below.
                switch (submitBean.getType()) {
                    case "0":
                    case "1":
                        HouseDetailBean houseDetailBean = (HouseDetailBean) GsonUtils.getObject(submitBean.getJson(),
                                new TypeToken<HouseDetailBean>() {
                                }.getType(), true);
                        submitBean.setProvince(houseDetailBean.getProvince());
                        submitBean.setCity(houseDetailBean.getCity());
                        submitBean.setXzqdm(houseDetailBean.getXzqdm());
                        submitBean.setTown(houseDetailBean.getTown());
                        submitBean.setVillage(houseDetailBean.getVillage());
                        submitBean.setDcr(houseDetailBean.getDcr());
                        submitBean.setJhr(houseDetailBean.getJhr());
                        submitBean.setFwlx(houseDetailBean.getFwlx());
                        submitBean.setXcdcqk(houseDetailBean.getXcdcqk());
                        // The int review status is stored as text, for example 2 becomes "2"; the
                        // other cases below do the same with String.valueOf.
                        int reviewStatus = houseDetailBean.getReviewStatus();
                        String status = String.valueOf(reviewStatus);
                        submitBean.setReviewStatus(status);
                        break;
                    case "2":
                        RoadRealBean roadRealBean = (RoadRealBean) GsonUtils.getObject(submitBean.getJson(),
                                new TypeToken<RoadRealBean>() {
                                }.getType(), true);
                        submitBean.setProvince(roadRealBean.getProvince());
                        submitBean.setCity(roadRealBean.getCity());
                        submitBean.setXzqdm(roadRealBean.getXzqdm());
                        submitBean.setTown(roadRealBean.getTown());
                        submitBean.setDcr(roadRealBean.getDcr());
                        submitBean.setJhr(roadRealBean.getJhr());
                        submitBean.setDlmc(roadRealBean.getDlmc());
                        submitBean.setXcdcqk(roadRealBean.getXcdcqk());

                        submitBean.setReviewStatus(String.valueOf(roadRealBean.getReviewStatus()));
                        break;
                    case "3":
                        BridgeDetailBean bridgeDetailBean = (BridgeDetailBean) GsonUtils.getObject(submitBean.getJson(),
                                new TypeToken<BridgeDetailBean>() {
                                }.getType(), true);
                        submitBean.setProvince(bridgeDetailBean.getProvince());
                        submitBean.setCity(bridgeDetailBean.getCity());
                        submitBean.setXzqdm(bridgeDetailBean.getXzqdm());
                        // The bridge bean's town and village are cast to String here. A value of
                        // another type throws ClassCastException, which ends the pass through the
                        // error path without setting IS_UPDATE.
                        submitBean.setTown((String) bridgeDetailBean.getTown());
                        submitBean.setVillage((String) bridgeDetailBean.getVillage());
                        submitBean.setReviewStatus(String.valueOf(bridgeDetailBean.getReviewStatus()));

                        submitBean.setDcr(bridgeDetailBean.getDcr());
                        submitBean.setJhr(bridgeDetailBean.getJhr());
                        submitBean.setXcdcqk(bridgeDetailBean.getXcdcqk());
                        break;
                    case "4":
                        WatFacInfoBean watFacInfoBean = (WatFacInfoBean) GsonUtils.getObject(submitBean.getJson(),
                                new TypeToken<WatFacInfoBean>() {
                                }.getType(), true);
                        submitBean.setProvince(watFacInfoBean.getProvince());
                        submitBean.setCity(watFacInfoBean.getCity());
                        submitBean.setXzqdm(watFacInfoBean.getXzqdm());
                        submitBean.setTown(watFacInfoBean.getTown());
                        submitBean.setSslb(watFacInfoBean.getSslb());

                        submitBean.setDcr(watFacInfoBean.getDcr());
                        submitBean.setJhr(watFacInfoBean.getJhr());
                        submitBean.setXcdcqk(watFacInfoBean.getXcdcqk());

                        submitBean.setReviewStatus(String.valueOf(watFacInfoBean.getReviewStatus()));
                        break;
                    case "5":
                        WatPipeDetailInfoBean watPipeDetailInfoBean = (WatPipeDetailInfoBean) GsonUtils.getObject(submitBean.getJson(),
                                new TypeToken<WatPipeDetailInfoBean>() {
                                }.getType(), true);
                        submitBean.setProvince(watPipeDetailInfoBean.getProvince());
                        submitBean.setCity(watPipeDetailInfoBean.getCity());
                        submitBean.setXzqdm(watPipeDetailInfoBean.getXzqdm());
                        submitBean.setTown(watPipeDetailInfoBean.getTown());


                        submitBean.setDcr(watPipeDetailInfoBean.getDcr());
                        submitBean.setJhr(watPipeDetailInfoBean.getJhr());

                        submitBean.setXcdcqk(watPipeDetailInfoBean.getXcdcqk());

                        submitBean.setReviewStatus(String.valueOf(watPipeDetailInfoBean.getReviewStatus()));
                        break;
                }

                // Saves the row whether or not the switch changed it.
                expandSynDao2.update(submitBean);
            }
            // Only reached when every row has been handled; the 1 is what the consumer checks
            // before setting the flag.
            e.onSuccess(1);

        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (integer == 1) {
                    sp.setBoolean("IS_UPDATE", true);
                }
            }
        }, Throwable::printStackTrace);
        // Disposing this before success, as onDestroy does, leaves IS_UPDATE unset, so the pass
        // runs again next time.
        mCompositeDisposable.add(disposable);
    }

    // 灰度更新回调，无需处理
    private static void onGreyApkUpdate() {
    }

}
