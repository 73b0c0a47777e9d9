/*
 * Shows one status tab of a paged list of surveyed records (city and country houses, roads,
 * bridges, water pipes), loading each page through MyTaskCompleteStatusRepository and mapping it
 * into ListShowBean rows. On the pending tab (examineStatus 3) a long press starts a multi-select
 * of up to 20 rows. Submit sends each selected row through a per-type pipeline: a build*Cache
 * method reads the local record and photos, a submit*Cache method picks the delete, restore or
 * submit call, and an after*Submit method marks the local record submitted. Failed rows are
 * retried for at most three rounds. In tag-filtered mode on tab 2 the same footer instead removes
 * a tag from the chosen rows. The selection and batch counters are shared fields that
 * resetSelectMode zeroes, and a RefreshListEven posted at the end makes this fragment reload
 * itself.
 */
package com.ixderio.agmobile.house.task.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.bridge.source.BridgeRepository;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.myupload.modle.BridgeListBean;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.myupload.modle.RoadListBean;
import com.ixderio.agmobile.house.myupload.view.adapter.MyUploadListAdapter;
import com.ixderio.agmobile.house.offline.model.AGShape;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.task.model.SubmitCacheBean;
import com.ixderio.agmobile.house.task.model.SubmitResultBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.MyTaskCompleteStatusRepository;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.ixderio.agmobile.house.task.source.OfflineUseDateRepository;
import com.ixderio.agmobile.house.task.source.TaskExportRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.adapter.MySubmitDataAdapter;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.FacilityLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.uploadfacility.util.StringHandUtil;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.agmobile.house.waterfacility.view.QG_WatFacTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.WatFacTableActivity;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeListBean;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.agmobile.house.waterpipe.view.WatPipeTableActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.util.UUIDUtils;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.dict.LocalDictConfig;
import com.ixderio.common.dict.web.model.TagBean;
import com.ixderio.common.offline.model.FacilityLocalBean;
import com.ixderio.common.offline.model.PhotoLocalBean;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上报的查询
 */
public class MyTaskCompleteStatusListArrayFragment extends BaseViewListFragment<ListShowBean> {
    /**
     * Argument keys written by newInstance and read back by initArguments; the two must keep using
     * the same strings or the values silently fall back to their defaults.
     */
    private static final String BUNDLE_KEY_STATUS = "examineStatus";
    private static final String BUNDLE_KEY_PAGE = "page";
    private static final String BUNDLE_KEY_AREA_CODE = "areaCode";
    private static final String BUNDLE_KEY_TYPE = "type";
    //状态
    private int examineStatus = 0;
    /**
     * Request code for every form screen opened from a row; onActivityResult only forwards to the
     * base class, so nothing here reacts to the form's result.
     */
    private static final int REQUEST_CODE_FORM = 1001;
    //是否是新增的
    private boolean addOnly = true;
    //行政区划编码
    private String areaCode;
    //页码
    private int mPage = 0;
    //type
    private int mType;
    /**
     * Created in onCreateView; loadDatas returns an empty ApiResult while this is still null, so a
     * load that starts before the view exists yields no rows instead of failing.
     */
    protected MyTaskCompleteStatusRepository mRepository;
    /**
     * Set by either onAttach overload and cleared in onDetach. The select-limit toast and the
     * export dialogs use it, so those only work while the fragment is attached.
     */
    private Context mContext;
    //通过上报的时候当前列表的类型
    private int objectType;
    /**
     * Upper bound on how many rows one submit can take. onItemClick refuses a 21st selection, and
     * select-all only selects the first 20 rows.
     */
    private static final int MAX_SELECT_COUNT = 20;
    /**
     * Working copy of the cap, also shown as the denominator of the submit button label, e.g.
     * "提交(3/20)" after three picks.
     */
    private int maxSelectCount = MAX_SELECT_COUNT;
    //选中的
    private List<ListShowBean> selectedBeans = new ArrayList<>();
    /**
     * Footer buttons. On the pending tab autoClickButton is select-all; in tag-removal mode it is
     * the 移出标签 entry button, and submit and cancel only appear after it is pressed.
     */
    private Button autoClickButton, submitButton, cancelButton;
    /**
     * Parent of the three buttons; a long press or a tag-filtered load shows it, and
     * resetSelectMode hides it outside tag-removal mode.
     */
    private View footerContainer;
    /**
     * Local stores for form attributes, photos and road facilities, created in onCreateView and
     * read by the build*Cache methods, markBeanSubmitted and fillItemDefaults.
     */
    private AttributesLocalDataSource attributesDataSource;
    private PhotoLocalDataSource photoDataSource;
    private FacilityLocalDataSource facilityDataSource;
    /**
     * Snapshot from onCreateView; the end of a submit batch reads the current user's login name
     * again for the use-date upload.
     */
    private String loginName;
    /**
     * True while rows are being picked. While set, onItemClick toggles a row's selection instead
     * of opening its form, and onItemLongClick does nothing.
     */
    private boolean selectMode;
    //已选择的数量
    private int selectedCount;
    /**
     * Latest submit subscription. Each one is also added to mCompositeDisposable, so onDestroy
     * cancels a submit still in flight.
     */
    private Disposable mDisposable;
    private String mTaskId;
    /**
     * Holds the last record loaded by one of the build*Cache methods.
     */
    private SubmitBean submitBean;
    /** The record each build*Cache method loaded, by bh; a successful item saves its own. */
    private final Map<String, SubmitBean> submitBeanByBh = Collections.synchronizedMap(new HashMap<>());
    private TaskDetail taskDetail;
    /**
     * Rounds sent in the current batch. The first call and every retry increase it before sending,
     * and the batch stops after round 3. resetSelectMode sets it back to 0.
     */
    private int submitCount = 0;
    /**
     * Successful items summed over all rounds of one batch, not per round; it is compared with
     * selectedCount after each round.
     */
    private int successCount = 0;
    /**
     * During a batch it saves a use-date record for each item that succeeded; uploadUseDate sends
     * the saved records when the batch ends.
     */
    OfflineUseDateRepository offlineUseDateRepository = new OfflineUseDateRepository();
    //是否打了标签的
    public boolean isTagFilter = false;
    /**
     * Tag name from the last tag-filtered load; submitBeans uses it to look up the TagBean and
     * passes it to deleteTag.
     */
    public String mTagName = "";
    /**
     * Set by the host activity through setOtherFilterChange. While true, the next load does not
     * ask the activity to load its other page; every load clears it.
     */
    private boolean otherFilterChanged = false;
    /**
     * True until the first loadDatas call, so the very first load also skips the other-page
     * request.
     */
    private boolean isInit = true;

    /**
     * Shortcut that passes an empty area code and type 0; the list type is then worked out in
     * loadDatas.
     */
    public static MyTaskCompleteStatusListArrayFragment newInstance(int examineStatus, int page) {
        return newInstance(examineStatus, page, "", 0);
    }

    /**
     * Stores all four values in the argument bundle, which the framework keeps across fragment
     * recreation; initArguments reads them back.
     */
    public static MyTaskCompleteStatusListArrayFragment newInstance(int examineStatus, int page, String areaCode, int type) {
        MyTaskCompleteStatusListArrayFragment listFragment = new MyTaskCompleteStatusListArrayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_STATUS, examineStatus);
        bundle.putString(BUNDLE_KEY_AREA_CODE, areaCode);
        bundle.putInt(BUNDLE_KEY_TYPE, type);
        bundle.putInt(BUNDLE_KEY_PAGE, page);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    /**
     * Lets the base class build the view, then creates the repository and the three local data
     * sources and snapshots the task id, the login name and the task detail from the singletons.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRepository = new MyTaskCompleteStatusRepository();
        attributesDataSource = new AttributesLocalDataSource();
        photoDataSource = new PhotoLocalDataSource();
        facilityDataSource = new FacilityLocalDataSource();
        mTaskId = MyTaskManager.getInstance().getMyTaskId();
        loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
        taskDetail = MyTaskManager.getInstance().getTaskDetail();
        return view;
    }

    /**
     * Registers for EventBus so onReceiveRecallDialogEvent gets the RefreshListEven this fragment
     * posts after a submit. The isRegistered check matters because EventBus throws when the same
     * subscriber registers twice; onDestroy unregisters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reads back what newInstance stored. A missing int key gives 0, and a missing area code gives
     * null, which loadDatas treats like no area code.
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        examineStatus = getArguments().getInt(BUNDLE_KEY_STATUS, 0);
        mPage = getArguments().getInt(BUNDLE_KEY_PAGE, 0);
        mType = getArguments().getInt(BUNDLE_KEY_TYPE, 0);
        areaCode = getArguments().getString(BUNDLE_KEY_AREA_CODE);
    }

    /**
     * Wires the three footer buttons after the base class has set up the list. The layout must
     * contain footer_container, btn_submit, btn_cancel and btn_auto_click.
     */
    @Override
    protected void initView() {
        super.initView();
        footerContainer = findViewById(R.id.footer_container);
        submitButton = (Button) findViewById(R.id.btn_submit);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        autoClickButton = (Button) findViewById(R.id.btn_auto_click);
        submitButton.setOnClickListener(new View.OnClickListener() {
            // Collects the batch, checks that this type is not already under review, then starts
            // submitBeans behind a progress dialog.
            @Override
            @SuppressLint("CheckResult")
            public void onClick(View v) {

                // Read up front and passed to submitBeans, where it alone picks the per-type
                // pipeline; the type worked out below only decides which review flag blocks the
                // submit.
                int myTaskType = MyTaskManager.getInstance().getMyTaskType();
                // Appends every currently selected row to selectedBeans. The list is emptied only
                // by resetSelectMode, and the retry loop filters it against each round's results.
                for (ListShowBean bean : mAdapter.getDatas()) {
                    if (bean.isSelected())
                        selectedBeans.add(bean);
                }

                // objectType is the last load's object_type filter. Values 0 and 1 are kept; any
                // other value falls back to mType when an area code was given, or else to the task
                // type. Example: objectType 3, areaCode set and mType 2 gives type 2.
                int type = objectType;
                if (type != 0 && type != 1) {
                    try {
                        if (StringUtil.isNotNull(areaCode)) {
                            type = mType;
                        } else {
                            type = MyTaskManager.getInstance().getMyTaskType();
                        }
                    } catch (Exception e) {
                        if (StringUtil.isNotNull(areaCode)) {
                            type = mType;
                        } else {
                            type = MyTaskManager.getInstance().getMyTaskType();
                        }
                    }
                }
                if (!ListUtil.isEmpty(selectedBeans)) {

                    // Each type has its own review flag in UserConstant; type 0 and any unknown
                    // type use the city house flag. A set flag stops the submit before any request
                    // is made.
                    boolean isExamine;
                    //如果已经提交审核了，那么不能再次提交审核
                    switch (type) {
                        case 1:
                            isExamine = UserConstant.isExamine_CountryHouse;
                            break;
                        case 2:
                            isExamine = UserConstant.isExamine_Road;
                            break;
                        case 3:
                            isExamine = UserConstant.isExamine_Bridge;
                            break;
                        case 4:
                            isExamine = UserConstant.isExamine_WaterPipe;
                            break;
                        default:
                            isExamine = UserConstant.isExamine_CityHouse;
                            break;
                    }
                    if (isExamine) {
                        ToastUtil.shortToast(getActivity(), "已提交审核，不可提交");
                        return;
                    }

                    //开始提交
                    ProgressDialogUtil.showProgressDialog(getContext(), "正在提交，请耐心等待", false);
                    // The progress dialog is not cancelable; every end path of submitBeans,
                    // including its error handlers, dismisses all progress dialogs.
                    submitBeans(selectedBeans, myTaskType);

                } else {
                    ToastUtil.shortToast(getActivity(), "请选择要提交的数据");
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves select mode. In tag-removal mode the 移出标签 button stays visible and only
                // submit and cancel hide; otherwise the whole footer hides.
                resetSelectMode((isTagFilter && examineStatus == 2) ? true : false);
            }
        });

        autoClickButton.setOnClickListener(v -> {
            // In tag-removal mode this button only enters select mode: it swaps itself for submit
            // and cancel and turns on checkboxes in whichever adapter is in use, without selecting
            // any row.
            if (isTagFilter && examineStatus == 2) {
                autoClickButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                selectMode = true;
                if (mAdapter instanceof MySubmitDataAdapter) {
                    ((MySubmitDataAdapter) mAdapter).setSelectMode(true);
                } else if (mAdapter instanceof MyUploadListAdapter) {
                    ((MyUploadListAdapter) mAdapter).setSelectMode(true);
                }
                submitButton.setText("提交(" + selectedCount + "/" + maxSelectCount + ")");
                mAdapter.newNotifyDataSetChanged();

                return;
            }

            // Select-all toggle over the first min(row count, 20) rows. If all of them are already
            // selected they are cleared; otherwise all are selected. Example: with 25 rows and the
            // first 20 selected, those 20 are cleared and the count becomes 0. Rows 21 to 25 are
            // always cleared.
            boolean isSelectedAll = true; //初始值为全选
            // A null data list counts as 0 rows; both loops then do nothing and selectedCount
            // becomes 0.
            int selectCount = mAdapter.getDatas() == null ? 0 : mAdapter.getDatas().size();
            int rowCount = selectCount;
            selectCount = selectCount > maxSelectCount ? maxSelectCount : selectCount;

            for (int i = 0; i < selectCount; i++) {
                if (!mAdapter.getDatas().get(i).isSelected()) {
                    isSelectedAll = false;
                    break;
                }
            }
            for (int i = 0; i < rowCount; i++) {
                mAdapter.getDatas().get(i).setSelected(i < selectCount && !isSelectedAll);
            }
            // selectedCount is assigned rather than counted, which keeps it equal to the number of
            // rows marked by the loop above.
            selectedCount = !isSelectedAll ? selectCount : 0;
            mAdapter.newNotifyDataSetChanged();
            submitButton.setText("提交(" + selectedCount + "/" + maxSelectCount + ")");
        });
    }

    /**
     * 提交选中的数据
     *
     * @param selectedBeans
     */
    private void submitBeans(List<ListShowBean> selectedBeans, int submitType) {
        // Two paths. Tag-removal mode sends one deleteTag call for all selected ids with no retry.
        // Otherwise each row is submitted by type, the round's results are counted, and failed
        // rows are sent again until all succeed or three rounds have run.
        if (isTagFilter && examineStatus == 2) {
            List<String> tagList = new ArrayList<>();
            for (ListShowBean bean : selectedBeans) {
                tagList.add(bean.getId());
            }
            // TaskUtil looks up the tag by object type and name to get its area code. If it finds
            // none, nothing is sent and the user sees the failure toast.
            TagBean tagBean = TaskUtil.findTagBeanForName(objectType, mTagName);
            if (tagBean == null) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交失败，请稍后再试");
                resetSelectMode(true);
                ProgressDialogUtil.dismissAll();
                return;
            }
            // The object type goes to the server as objectType plus one, in text: objectType 1 is
            // sent as "2". Success and failure both reset the selection and dismiss the dialog.
            mDisposable = deleteTag(tagList, mTagName, (objectType + 1) + "", tagBean.getXzqdm())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiResult -> {
                        if (apiResult.isSuccess()) {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交成功");
                            resetSelectMode(true);
                            ProgressDialogUtil.dismissAll();
                        } else {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交失败，请稍后再试");
                            resetSelectMode(true);
                            ProgressDialogUtil.dismissAll();
                        }
                        // Posting RefreshListEven makes this same fragment reload its list and set
                        // the host activity's result to 1.
                        EventBus.getDefault().post(new RefreshListEven());
                    }, throwable -> {
                        throwable.printStackTrace();
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "提交失败，请稍后再试");
                        resetSelectMode(true);
                        ProgressDialogUtil.dismissAll();
                        EventBus.getDefault().post(new RefreshListEven());
                    });
        } else {
            // Counted before sending. Retries re-enter this branch, so the third call is the last
            // round.
            submitCount++;
            // flatMap sends the rows of a round at the same time, and their results can arrive in
            // any order. Each result is therefore matched back to its row by bh, never by
            // position.
            mDisposable = Observable.fromIterable(selectedBeans)
                    .flatMap(new Function<ListShowBean, ObservableSource<SubmitResultBean>>() {
                        @Override
                        @SuppressLint("CheckResult")
                        public ObservableSource<SubmitResultBean> apply(ListShowBean listShowBean) throws Exception {
                            Observable<SubmitResultBean> submitHouseObs;
                            // submitType is the task type, not the row's own type: 1 house, 2
                            // road, 3 bridge, 4 water pipe. Any other value sends nothing and
                            // emits a fresh SubmitResultBean after the same delay.
                            switch (submitType) {
                                case 1:
                                    // delay holds each item's result for 500 ms and moves its
                                    // emission onto RxJava's computation scheduler, so the next
                                    // flatMap runs off the main thread.
                                    submitHouseObs = submitHouse(listShowBean).delay(500, TimeUnit.MILLISECONDS);
                                    break;
                                case 2:
                                    submitHouseObs = submitRoad(listShowBean).delay(500, TimeUnit.MILLISECONDS);
                                    break;
                                case 3:
                                    submitHouseObs = submitBridge(listShowBean).delay(500, TimeUnit.MILLISECONDS);
                                    break;
                                case 4:
                                    submitHouseObs = submitWaterPipe(listShowBean).delay(500, TimeUnit.MILLISECONDS);
                                    break;
                                default:
                                    submitHouseObs = Observable.just(new SubmitResultBean()).delay(500, TimeUnit.MILLISECONDS);
                                    break;
                            }

                            return submitHouseObs;
                        }
                    })
                    .flatMap(new Function<SubmitResultBean, ObservableSource<SubmitResultBean>>() {
                        @Override
                        public ObservableSource<SubmitResultBean> apply(@NonNull SubmitResultBean submitResultBean) throws Exception {
                            // Only items that were submitted or deleted record a use date. The
                            // record is looked up by bh in submitBeanByBh because the submitBean
                            // field may already hold another item's record by the time this runs.
                            if (submitResultBean.isSuccess() || submitResultBean.isDeleteSuccess()) {
                                offlineUseDateRepository.saveOfflineDate(submitBeanByBh.get(submitResultBean.getBh()));
                            }
                            return Observable.just(submitResultBean);
                        }
                    })
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(results -> {
                        // toList above waits for every item of the round, so this handler sees the
                        // whole round at once. An error in any single item skips it and goes to
                        // the error handler instead.
                        boolean isAllSuccess;
                        // successCount keeps adding across rounds; each failed item shows its own
                        // server message as a toast.
                        for (SubmitResultBean result : results) {
                            if (result.isSuccess() || result.isDeleteSuccess()) {
                                successCount++;
                            } else {
                                ToastUtil.shortToast(getContext(), result.getMessage());
                            }
                        }
                        Log.d("ywdev","数据提交次数："+submitCount+"\n提交数据条数："+selectedCount+"\n提交数据成功条数："+successCount);

                        //全部提交成功，或者提交了3次了，那么就不提交了
                        isAllSuccess = successCount == selectedCount;
                        // Example: 5 picked, 3 succeed in round one and the other 2 in round two;
                        // successCount reaches 5 and the batch ends after round two. If one item
                        // keeps failing, round three ends it with the toast "提交5条，成功4条".
                        if (submitCount == 3 || isAllSuccess) {
                            ToastUtil.shortToast(getContext(), "提交" + selectedCount + "条，成功" + successCount + "条");
                            resetSelectMode((isTagFilter && examineStatus == 2) ? true : false);
                            // The login name is read again from LoginManager here, then the saved
                            // use dates are uploaded and the list reloads through RefreshListEven.
                            String loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
                            uploadUseDate(loginName);
                            EventBus.getDefault().post(new RefreshListEven());
                            ProgressDialogUtil.dismissAll();
                        } else {
                            //再提交一次
                            List<ListShowBean> selBeans = new ArrayList<>();
                            // The retry set holds each selected row whose result in this round
                            // failed. Rows that succeeded, or whose id matches no result's bh, are
                            // left out. The recursive call keeps the same type and the progress
                            // dialog stays up.
                            for (ListShowBean bean : MyTaskCompleteStatusListArrayFragment.this.selectedBeans) {
                                for (SubmitResultBean result : results) {
                                    if (bean.getId() != null && bean.getId().equals(result.getBh())) {
                                        if (!result.isDeleteSuccess() && !result.isSuccess()) {
                                            selBeans.add(bean);
                                        }
                                    }
                                }
                            }
                            submitBeans(selBeans, submitType);
                        }
                    }, throwable -> {
                        // Any error ends the whole batch at once: no retry, no summary toast, no
                        // use-date upload, but the selection resets and the list reloads.
                        throwable.printStackTrace();
                        resetSelectMode((isTagFilter && examineStatus == 2) ? true : false);
                        EventBus.getDefault().post(new RefreshListEven());
                        ProgressDialogUtil.dismissAll();
                    });
        }

        // Both paths register their subscription here so that clearing mCompositeDisposable in
        // onDestroy cancels a submit that is still running.
        mCompositeDisposable.add(mDisposable);
    }

    /**
     * 标签调用删除的接口
     */
    private Observable<ApiResult<String>> deleteTag(List<String> tagList, String tag, String objectType, String xzqdm) {
        // Uses a fresh MyTaskRepository for each call and hands the reply back on the main thread.
        MyTaskRepository mRepository = new MyTaskRepository();
        return mRepository.deleteTag(tagList, tag, objectType, xzqdm)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 提交房屋
     *
     * @param listShowBean
     * @return
     */
    private Observable<SubmitResultBean> submitHouse(ListShowBean listShowBean) {
        // The build step is subscribed on the main thread and reads the local stores there. The
        // network call starts on an io thread. afterHouseSubmit runs back on the main thread to
        // mark the local record.
        return Observable.just(listShowBean)
                .map(bean -> buildHouseCache(bean))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(cache -> submitHouseCache(cache))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> afterHouseSubmit(bean));
    }

    /**
     * Turns one local house record into a SubmitCacheBean: every form value as a string, photo
     * lists keyed by upload field, child rows from fzyfList, delete markers and the sfsc, scyy and
     * qtscyy flags. It also stores the loaded SubmitBean in submitBean and submitBeanByBh for the
     * use-date save.
     */
    private SubmitCacheBean buildHouseCache(ListShowBean listShowBean) throws Exception {
        SubmitCacheBean cache = new SubmitCacheBean();
        String bh = listShowBean.getId();
        // Ids created offline contain "_add". For these records bh is removed from the parameters
        // before sending, and offlineAdd is carried into the cache.
        boolean offlineAdd = bh.contains("_add");
        Map<String, String> params = new HashMap<>();
        params.put("bh", bh);
        submitBean = attributesDataSource.getDataBeanByBh(params);
        submitBeanByBh.put(bh, submitBean);
        String json = submitBean.getJson();
        String originalJson = submitBean.getOriginalJson();
        String submitJson = submitBean.getSubmitJson();
        String status = submitBean.getStatus();
        HashMap<String, Object> houseParams;

        // Only a record with both originalJson and submitJson uses submitJson; in every other case
        // the plain json is used.
        if (!TextUtils.isEmpty(originalJson) && !TextUtils.isEmpty(submitJson)) {
            houseParams = GsonUtils.getObject(submitJson, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        } else {
            houseParams = GsonUtils.getObject(json, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        }

        // Gson reads JSON numbers in an Object map as Double, so 12 comes back as 12.0. This loop
        // writes "12" back and keeps 12.5 as "12.5". Replacing the value of a key that already
        // exists is allowed while iterating a HashMap's entrySet.
        try {
            for (Map.Entry<String, Object> entry : houseParams.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    houseParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                } else if (value instanceof Double) {
                    String doubleValue = String.valueOf(value);
                    if (doubleValue.endsWith(".0")) {
                        doubleValue = doubleValue.substring(0, doubleValue.length() - 2);
                    }
                    houseParams.put(entry.getKey(), doubleValue);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        Map<String, String> buildParams = new HashMap<>();
        Map<String, List<FileBean>> photos = new HashMap<>();
        for (Map.Entry<String, Object> entry : houseParams.entrySet()) {
            // fzyfList stays a JSON array text so it can be parsed again below; every other value
            // is turned into a string.
            if (StringUtil.isTwoStringEqual(entry.getKey(), "fzyfList")) {
                buildParams.put(entry.getKey(), JSON.toJSONString(entry.getValue()));
            } else {
                String strValue = String.valueOf(entry.getValue());
                // Values written in scientific notation are rewritten in plain form through
                // BigDecimal. For example, a Double printed as "1.2345678E7" is sent as
                // "12345678". A value that fails to convert is kept as it was.
                String patternStr = "^([\\+|-]?\\d+(.{0}|.\\d+))[Ee]{1}([\\+|-]?\\d+)";
                boolean isConvert = Pattern.matches(patternStr, strValue);
                if (isConvert) {
                    try {
                        strValue = new BigDecimal(strValue).toPlainString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                buildParams.put(entry.getKey(), strValue);

            }
        }

        List<FileBean> housePhotos = new ArrayList<>();
        List<FileBean> lfbxPhotos = new ArrayList<>();
        List<FileBean> kzcszPhotos = new ArrayList<>();

        // Three optional photo groups, each loaded only when its group id is set, fill the
        // photofile, lfbxqxzpFile and kzcszpQgFile lists added to the photo map below.
        String photoGroupId = submitBean.getPhotoGroupId_str();
        if (StringUtil.isNotNull(photoGroupId)) {
            Map<String, String> groupParams = new HashMap<>();
            groupParams.put("groupId", photoGroupId);
            List<PhotoLocalBean> photoBeans = photoDataSource.getPhotoBeansByGroupId(groupParams);
            for (PhotoLocalBean photoBean : photoBeans) {
                FileBean bean = new FileBean();
                bean.setPath(photoBean.getFilePath());
                bean.setName(photoBean.getFileName());
                bean.setId(photoBean.getPhotoId());
                housePhotos.add(bean);
            }
        }
        String lfbxqxzpGroupId = submitBean.getLfbxqxzpGroupId_str();
        if (StringUtil.isNotNull(lfbxqxzpGroupId)) {
            Map<String, String> groupParams = new HashMap<>();
            groupParams.put("groupId", lfbxqxzpGroupId);
            List<PhotoLocalBean> photoBeans = photoDataSource.getPhotoBeansByGroupId(groupParams);
            for (PhotoLocalBean photoBean : photoBeans) {
                FileBean bean = new FileBean();
                bean.setPath(photoBean.getFilePath());
                bean.setName(photoBean.getFileName());
                bean.setId(photoBean.getPhotoId());
                lfbxPhotos.add(bean);
            }
        }
        String kzcszpQgGroupId = submitBean.getKzcszpQgGroupId_str();
        if (StringUtil.isNotNull(kzcszpQgGroupId)) {
            Map<String, String> groupParams = new HashMap<>();
            groupParams.put("groupId", kzcszpQgGroupId);
            List<PhotoLocalBean> photoBeans = photoDataSource.getPhotoBeansByGroupId(groupParams);
            for (PhotoLocalBean photoBean : photoBeans) {
                FileBean bean = new FileBean();
                bean.setPath(photoBean.getFilePath());
                bean.setName(photoBean.getFileName());
                bean.setId(photoBean.getPhotoId());
                kzcszPhotos.add(bean);
            }
        }

        // Each child row in fzyfList is replaced by a small object built from that child's own
        // local record: its bh without "_add", fwbh blank when the child was added locally,
        // coordinates from its WKT points, fixed fwlb, houseType and fwlx codes, and zzBhQg set to
        // this parent's bh.
        String fzyfList = buildParams.get("fzyfList");
        if (StringUtil.isNotNull(fzyfList)) {
            JSONArray fzyfArray = JSONArray.parseArray(fzyfList);
            if (fzyfArray != null && fzyfArray.size() > 0) {
                JSONArray param = new JSONArray();
                for (int i = 0; i < fzyfArray.size(); i++) {
                    JSONObject fzyfObj = fzyfArray.getJSONObject(i);
                    Map<String, String> groupParams = new HashMap<>();
                    groupParams.put("bh", String.valueOf(fzyfObj.get("bh")));
                    // Loads the child's own record; inside this loop the local name hides the
                    // submitBean field.
                    SubmitBean submitBean = attributesDataSource.getDataBeanByBh(groupParams);
                    JSONObject obj = new JSONObject();
                    String fzyfBh = submitBean.getBh();
                    if (StringUtil.isNotEmpty(fzyfBh)) {
                        fzyfBh = fzyfBh.replace("_add", "");
                    }
                    obj.put("bh", fzyfBh);
                    obj.put("fwbh", submitBean.isAdd() ? "" : submitBean.getFwbh());
                    String points = submitBean.getPoints();
                    // If the WKT cannot be converted, coor is left unset; submitHouseCache later
                    // fills a blank coor from the spatial database.
                    try {
                        obj.put("coor", SelectParamUtil.wktToCoor(points));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    obj.put("fwlb", "0130");
                    obj.put("houseType", "1");
                    obj.put("fwlx", "4");
                    obj.put("zzBhQg", bh);
                    param.add(obj);
                    String fzyfFactoryPhotoId = submitBean.getPhotoGroupId_str();
                    if (StringUtil.isNotNull(fzyfFactoryPhotoId)) {
                        List<FileBean> fzyfPhotos = new ArrayList<>();
                        Map<String, String> fzyfGroupParams = new HashMap<>();
                        fzyfGroupParams.put("groupId", fzyfFactoryPhotoId);
                        List<PhotoLocalBean> photoBeans = photoDataSource.getPhotoBeansByGroupId(fzyfGroupParams);
                        for (PhotoLocalBean photoBean : photoBeans) {
                            FileBean bean = new FileBean();
                            bean.setPath(photoBean.getFilePath());
                            bean.setName(photoBean.getFileName());
                            bean.setId(photoBean.getPhotoId());
                            fzyfPhotos.add(bean);
                        }
                        // A child's photos go under its bh plus "__auxiliaryPhone"; bh "123" gives
                        // the key "123__auxiliaryPhone".
                        photos.put(fzyfBh + "__auxiliaryPhone", fzyfPhotos);
                    }
                }
                buildParams.put("fzyfList", JSONArray.toJSONString(param));
            }
        }

        photos.put("photofile", housePhotos);
        photos.put("lfbxqxzpFile", lfbxPhotos);
        photos.put("kzcszpQgFile", kzcszPhotos);
        //裁剪photoids
        String deletePhotoId = StringHandUtil.transToDeletePhotoIds(submitBean.getPhotoIds(), (HashMap) photos);
        // transToDeletePhotoIds gets the stored photo ids and the full photo map before the loop
        // below removes photos whose id parses as a long; its result is sent as deletePhotoId.
        buildParams.put("deletePhotoId", deletePhotoId);

        // Offline-added records drop bh here, after it was used above as zzBhQg for each child
        // row.
        if (offlineAdd) {
            buildParams.remove("bh");
        }
        if (!TextUtils.isEmpty(submitBean.getDeleteBh())) {
            buildParams.put("deleteBh", submitBean.getDeleteBh());
        }
        //去除已经上传到服务器端的图片参数
        for (Map.Entry<String, List<FileBean>> entry : photos.entrySet()) {
            // Photos whose id parses as a long are removed from the upload lists, so only photos
            // with other ids are uploaded. Example: id "1024" is dropped and a non-numeric id is
            // kept. Parse failures are ignored silently.
            Iterator<FileBean> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                FileBean bean = iterator.next();
                try {
                    Long.parseLong(bean.getId());
                    iterator.remove();
                } catch (Exception e) {
                }
            }
        }
        // The cache carries everything submitHouseCache needs, so the network step does not read
        // the local stores except for blank child coordinates.
        cache.setValues(buildParams);
        cache.setPhotos(photos);
        cache.setStatus(status);
        cache.setBh(bh);
        cache.setFwlb(submitBean.getFwlb());
        cache.setSfsc(submitBean.getSfsc());
        cache.setScyy(submitBean.getScyy());
        cache.setQtscyy(submitBean.getQtscyy());
        cache.setOfflineAdd(offlineAdd);
        return cache;
    }

    /**
     * Picks the server call from sfsc: "0" deletes, "2" restores a deleted record, and any other
     * value, including null, submits the form. Every branch maps the reply to a SubmitResultBean
     * keyed by the cache's bh so submitBeans can match it.
     */
    private ObservableSource<SubmitResultBean> submitHouseCache(SubmitCacheBean cache) throws Exception {
        HouseRepository houseRepository = new HouseRepository();
        // 删除的用单独的接口去处理
        if (TextUtils.equals("0", cache.getSfsc())) {
            // In country form mode a delete is one deleteHouseQG call by bh. Otherwise the form is
            // submitted first, and the id returned in the reply's data is then deleted with the
            // scyy and qtscyy reasons.
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                return houseRepository.deleteHouseQG(cache.getFwlb(), cache.getBh(), "1").map(apiResult -> {
                    SubmitResultBean result = new SubmitResultBean();
                    result.setBh(cache.getBh());
                    result.setMessage(apiResult.getMessage());
                    if (apiResult.isSuccess()) {
                        result.setDeleteSuccess(true);
                    } else {
                        result.setDeleteSuccess(false);
                    }
                    return result;
                });
            } else {
                return houseRepository.submitHouse(cache.getValues(), cache.getPhotos(), false, TextUtils.equals("2", cache.getStatus()), 3)
                        .flatMap(new Function<ApiResult<String>, ObservableSource<SubmitResultBean>>() {
                            @Override
                            public ObservableSource<SubmitResultBean> apply(ApiResult<String> stringApiResult) throws Exception {
                                if (stringApiResult.isSuccess()) {
                                    return houseRepository.deleteHouse(cache.getFwlb(), stringApiResult.getData(), cache.getScyy(), cache.getQtscyy()).map(new Function<ApiResult, SubmitResultBean>() {
                                        @Override
                                        public SubmitResultBean apply(ApiResult apiResult) throws Exception {
                                            SubmitResultBean result = new SubmitResultBean();
                                            result.setBh(cache.getBh());
                                            // The message comes from the submit reply, not from
                                            // the delete reply.
                                            result.setMessage(stringApiResult.getMessage());
                                            if (apiResult.isSuccess()) {
                                                result.setDeleteSuccess(true);
                                            } else {
                                                result.setDeleteSuccess(false);
                                            }
                                            return result;
                                        }
                                    });
                                } else {
                                    // If the submit step fails, no delete is tried and the item
                                    // counts as failed with the submit reply's message.
                                    SubmitResultBean result = new SubmitResultBean();
                                    result.setBh(cache.getBh());
                                    result.setMessage(stringApiResult.getMessage());
                                    result.setSuccess(false);
                                    return Observable.just(result);
                                }
                            }
                        });
            }
        } else if (TextUtils.equals("2", cache.getSfsc())) {
            // The restore call sends bh and fwlb as buildType. On failure the server message is
            // kept for the failure toast.
            HashMap<String, String> params = new HashMap<>();
            params.put("bh", cache.getBh());
            params.put("buildType", cache.getFwlb());
            return houseRepository.revertDeletedHouse(params)
                    .map(apiResult -> {
                        SubmitResultBean result = new SubmitResultBean();
                        result.setBh(cache.getBh());
                        if (apiResult.isSuccess()) {
                            result.setSuccess(true);
                        } else {
                            result.setDeleteSuccess(false);
                            result.setMessage(apiResult.getMessage());
                        }
                        return result;
                    });
        } else {
            try {
                // 处理辅助用房数据
                Object fzyfList = cache.getValues().get("fzyfList");
                // Child rows whose coor is blank, for example because WKT conversion failed while
                // building, get coordinates from the geom field of the row with the same bh in the
                // 调查房屋 spatial table.
                if (fzyfList != null) {
                    JSONArray houseList = JSONArray.parseArray((String) fzyfList);
                    for (int i = 0; i < houseList.size(); i++) {
                        JSONObject house = houseList.getJSONObject(i);
                        if (StringUtil.isEmpty(house.getString("coor"))) {
                            String fzyfBh = house.getString("bh");
                            //查询数据库
                            AGShape shape = SpatialiteDatabaseManager.get().queryShapeFileById("调查房屋", fzyfBh);
                            if (shape != null) {
                                String wkt = (String) shape.getFileds().get("geom");
                                house.put("coor", SelectParamUtil.wktToCoor(wkt));
                            }
                        }
                    }
                    cache.getValues().put("fzyfList", houseList.toJSONString());
                }

                // On the pending tab the outgoing values are sent to the crash reporter as a
                // caught exception whose text begins with the stored login name.
                if (examineStatus == 3 && cache != null) {
                    String userName = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext()).getString("loginName", "");
                    Gson gson = new Gson();
                    CrashReport.postCatchedException(new Throwable(userName + gson.toJson(cache.getValues())));
                }
            } catch (Exception e) {
                // A failure while preparing child rows is only logged; the submit below still runs
                // with the values as they are.
                e.printStackTrace();
            }
            // The normal path: a plain submit, with the server message kept on failure.
            return houseRepository.submitHouse(cache.getValues(), cache.getPhotos(),
                    false, TextUtils.equals("2", cache.getStatus()), 3)
                    .map(apiResult -> {
                        SubmitResultBean result = new SubmitResultBean();
                        result.setBh(cache.getBh());
                        if (apiResult.isSuccess()) {
                            result.setSuccess(true);
                        } else {
                            result.setSuccess(false);
                            result.setMessage(apiResult.getMessage());
                        }
                        return result;
                    });
        }
    }

    /**
     * Runs on the main thread once the reply arrives; only items that succeeded or were deleted
     * get marked.
     */
    private SubmitResultBean afterHouseSubmit(SubmitResultBean resultBean) throws Exception {
        if (resultBean.isDeleteSuccess() || resultBean.isSuccess()) {
            markBeanSubmitted(resultBean.getBh());
        }
        return resultBean;
    }

    /**
     * Reloads the record by bh, sets modifyStatus "0" and isSubmit "1", and saves it. For type "1"
     * records whose json holds fzyfList, each child bh in that array is also marked as submitted.
     * A bh with no local record is skipped.
     */
    private void markBeanSubmitted(String bh) {

        Map<String, String> params = new HashMap<>();
        params.put("bh", bh);
        SubmitBean submitBean = attributesDataSource.getDataBeanByBh(params);
        if (submitBean != null) {
            submitBean.setModifyStatus("0");
            submitBean.setIsSubmit("1");
            attributesDataSource.saveDataBean(submitBean);
            Map<String, String> childParams = new HashMap<>();
            JSONArray array = null;
            if ("1".equals(submitBean.getType())) {
                // contains is a plain text check on the raw json; parseObject then expects
                // fzyfList to be an array of objects that each have a bh.
                if (submitBean.getJson().contains("fzyfList")) {
                    array = JSON.parseObject(submitBean.getJson()).getJSONArray("fzyfList");
                    for (int i = 0; i < array.size(); i++) {
                        childParams.put("bh", array.getJSONObject(i).get("bh").toString());
                        SubmitBean sub = attributesDataSource.getDataBeanByBh(childParams);
                        sub.setIsSubmit("1");
                        attributesDataSource.saveDataBean(sub);
                    }
                }
            }
        }
    }

    /**
     * Sends the use-date records saved during the batch; it is called once per batch, after the
     * last round.
     */
    private void uploadUseDate(String loginName) {
        offlineUseDateRepository.uploadOfflineUseDate(loginName);
    }

    /**
     * 提交道路
     *
     * @param listShowBean
     * @return
     */
    private Observable<SubmitResultBean> submitRoad(ListShowBean listShowBean) {
        // Same thread layout as submitHouse: build on the main thread, network on io, marking on
        // the main thread.
        return Observable.just(listShowBean)
                .map(bean -> buildRoadCache(bean))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(cache -> submitRoadCache(cache))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> afterRoadSubmit(bean));
    }

    /**
     * Builds a road's cache: form values as a String map, road sections with their photos, road
     * facilities with their photos, delete markers and the delete and restore flags.
     */
    private SubmitCacheBean buildRoadCache(ListShowBean listShowBean) throws Exception {
        SubmitCacheBean cache = new SubmitCacheBean();
        String bh = listShowBean.getId();
        boolean offlineAdd = bh.contains("_add");
        Map<String, String> params = new HashMap<>();
        params.put("bh", bh);
        submitBean = attributesDataSource.getDataBeanByBh(params);
        submitBeanByBh.put(bh, submitBean);
        String json = submitBean.getJson();
        String facilityJson = submitBean.getFacilityJson();
        String originalJson = submitBean.getOriginalJson();
        String submitJson = submitBean.getSubmitJson();
        String submitFacilityJson = submitBean.getSubmitFacilityJson();
        String status = submitBean.getStatus();
        HashMap<String, String> houseParams = GsonUtils.getObject(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        //已修改状态，配置Json
        boolean isModifySubmit = false; //标记是否经过了修改 ，条件：1.originJson有内容 2.submitJson有内容
        if (!TextUtils.isEmpty(originalJson) && !TextUtils.isEmpty(submitJson)) {
            houseParams = GsonUtils.getObject(submitJson, new TypeToken<HashMap<String, String>>() {
            }.getType());
            isModifySubmit = true;
        }
        Map<String, List<FileBean>> photos = new HashMap<>();

        List<HashMap<String, String>> roadSectionParams = new ArrayList<>();

        // roadSection is read from the same JSON chosen above. Sections are written back out
        // without their fileList so that every field can be read as a String map.
        JSONObject jsonObject = JSONObject.parseObject(isModifySubmit ? submitJson : json);
        if (jsonObject.containsKey("roadSection")) {
            List<RoadSectionDetailBean> roadSectionDetails = GsonUtils.getObject(jsonObject.getString("roadSection"),
                    new TypeToken<List<RoadSectionDetailBean>>() {
                    }.getType());
            if (roadSectionDetails != null && !roadSectionDetails.isEmpty()) {
                for (RoadSectionDetailBean parentBean : roadSectionDetails) {
                    parentBean.setFileList(null);
                }
            }
            roadSectionParams = GsonUtils.getObject(new Gson().toJson(roadSectionDetails), new TypeToken<List<HashMap<String, String>>>() {
            }.getType());
        }

        // For section i (counting from 0), photos from its roadPhoto group go under "photofile"
        // plus i+1, so the first section uses photofile1. A missing coor is built from points, and
        // points is never sent.
        if (!ListUtil.isEmpty(roadSectionParams)) {
            for (int i = 0; i < roadSectionParams.size(); i++) {
                String roadPhoto = roadSectionParams.get(i).get("roadPhoto");
                if (offlineAdd) {
                    roadSectionParams.get(i).remove("bh");
                }
                String points = roadSectionParams.get(i).get("points");
                String coor = roadSectionParams.get(i).get("coor");
                //构建coor
                if (!TextUtils.isEmpty(points) && TextUtils.isEmpty(coor)) {
                    roadSectionParams.get(i).put("coor", SelectParamUtil.wktToCoor(points));
                }
                Map<String, String> photoParams = new HashMap<>();
                // An empty roadPhoto makes the lookup use group "0".
                photoParams.put("groupId", TextUtils.isEmpty(roadPhoto) ? "0" : roadPhoto);
                List<PhotoLocalBean> photoBeans = photoDataSource.getPhotoBeansByGroupId(photoParams);
                List<FileBean> roadFiles = new ArrayList<>();
                for (PhotoLocalBean bean : photoBeans) {
                    FileBean fileBean = new FileBean();
                    fileBean.setName(bean.getFileName());
                    fileBean.setPath(bean.getFilePath());
                    fileBean.setId(bean.getPhotoId());
                    roadFiles.add(fileBean);
                }
                photos.put("photofile" + (i + 1), roadFiles);
                // roadPhoto is removed from the section when it is null or empty by
                // StringUtil.isNull, or when it parses as a long; any other value is kept and
                // sent.
                boolean modifyPhotoGroupId = StringUtil.isNull(roadPhoto) ? true : false;
                try {
                    Long.parseLong(roadPhoto);
                    modifyPhotoGroupId = true;
                } catch (Exception e) {

                }
                if (modifyPhotoGroupId) {
                    roadSectionParams.get(i).remove("roadPhoto");
                }
                //移除points参数
                roadSectionParams.get(i).remove("points");

            }
            houseParams.put("roadSection", GsonUtils.getJson(roadSectionParams));
        }

        Map<String, String> bhParams = new HashMap<>();
        bhParams.put("bh", bh);
        // Facilities are loaded from the facility store by the road's bh. Their photos go under
        // facilityfile1, facilityfile2 and so on, in the order the store returns them.
        List<FacilityLocalBean> facilityBeans = facilityDataSource.getFacilityBeansByBh(bhParams);
        int i = 1;
        for (FacilityLocalBean fbean : facilityBeans) {
            String facilityPhotoGroupId = fbean.getPhotoGroupId_str();

            Map<String, String> photoParams = new HashMap<>();
            photoParams.put("groupId", facilityPhotoGroupId);

            List<FileBean> facilityFiles = new ArrayList<>();
            List<PhotoLocalBean> photoBeans = photoDataSource.getPhotoBeansByGroupId(photoParams);
            for (PhotoLocalBean fileBean : photoBeans) {
                FileBean bean = new FileBean();
                bean.setName(fileBean.getFileName());
                bean.setPath(fileBean.getFilePath());
                bean.setId(fileBean.getPhotoId());
                facilityFiles.add(bean);
            }
            photos.put("facilityfile" + i, facilityFiles);
            i++;
        }

        List<Map<String, String>> facilityParams = GsonUtils.getObject(facilityJson, new TypeToken<List<Map<String, String>>>() {
        }.getType());

        //如果是新增又修改，那么取修改参数
        if (!TextUtils.isEmpty(originalJson) && !TextUtils.isEmpty(submitFacilityJson)) {
            // The facility list comes from facilityJson, or from submitFacilityJson when the
            // record has an originalJson and a non-empty submitFacilityJson.
            facilityParams = GsonUtils.getObject(submitFacilityJson, new TypeToken<List<HashMap<String, String>>>() {
            }.getType());
        }
        if (!ListUtil.isEmpty(facilityParams)) {
            // For each facility, bh is removed for offline adds, an id that is missing or contains
            // "_add" becomes "", deleteSxPhotoId and points are removed, coor is built from points
            // when missing, and photo is removed when empty or numeric.
            for (int j = 0; j < facilityParams.size(); j++) {
                String photo = facilityParams.get(j).get("photo");
                if (offlineAdd) {
                    facilityParams.get(j).remove("bh");
                }
                //去除id参数
                if (!TextUtils.isEmpty(facilityParams.get(j).get("id"))) {

                    //如果id包含_add，那么设置为空
                    if (facilityParams.get(j).get("id").contains("_add")) {
                        facilityParams.get(j).put("id", "");
                    }
                } else {
                    facilityParams.get(j).put("id", "");
                }
                facilityParams.get(j).remove("deleteSxPhotoId");
                if (!facilityParams.get(j).containsKey("coor")) {
                    if (facilityParams.get(j).containsKey("points")) {
                        facilityParams.get(j).put("coor", SelectParamUtil.wktToCoor(facilityParams.get(j).get("points")));
                    }
                }
                // Same rule as roadPhoto above: an empty or numeric photo group id is not sent.
                boolean modifyPhotoGroupId = StringUtil.isNull(photo) ? true : false;
                try {
                    Long.parseLong(photo);
                    modifyPhotoGroupId = true;
                } catch (Exception e) {

                }
                if (modifyPhotoGroupId) {
                    facilityParams.get(j).remove("photo");
                }
                //移除points参数
                facilityParams.get(j).remove("points");
            }

            //按serialNum倒序排序
            try {
                // Sorts by serialNum from highest to lowest, e.g. 3, 2, 1. A missing or
                // non-numeric serialNum makes the comparator throw; the catch only logs it and the
                // build goes on with the list as it stands.
                Collections.sort(facilityParams, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> o1, Map<String, String> o2) {
                        if (o1 == null && o2 == null) {
                            return 0;
                        }
                        if (o1 == null) {
                            return 1;
                        }
                        if (o2 == null) {
                            return -1;
                        }
                        return Long.compare(Long.parseLong(o2.get("serialNum")), Long.parseLong(o1.get("serialNum")));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // serialNum is only used for the ordering and is removed from every facility before
            // sending.
            for (Map<String, String> param : facilityParams) {
                param.remove("serialNum");
            }
            houseParams.put("roadFacility", GsonUtils.getJson(facilityParams));
        }

        //裁剪imgIds
        StringHandUtil.transToDeletePhotoIds(submitBean.getPhotoIds(), (HashMap) photos);
        houseParams.put("deletePhotoId", "");

        // Offline-added roads drop bh; deleteBh is forwarded when the record has one.
        if (offlineAdd) {
            houseParams.remove("bh");
        }
        if (!TextUtils.isEmpty(submitBean.getDeleteBh())) {
            houseParams.put("deleteBh", submitBean.getDeleteBh());
        }

        //去除已经上传到服务器端的图片参数
        for (Map.Entry<String, List<FileBean>> entry : photos.entrySet()) {
            // Same rule as for houses: photos whose id parses as a long are not uploaded. Here
            // each parse failure is logged.
            Iterator<FileBean> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                FileBean bean = iterator.next();
                try {
                    Long.parseLong(bean.getId());
                    iterator.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        cache.setValues(houseParams);
        cache.setPhotos(photos);
        cache.setStatus(status);
        cache.setBh(bh);
        cache.setSfsc(submitBean.getSfsc());
        cache.setScyy(submitBean.getScyy());
        cache.setQtscyy(submitBean.getQtscyy());
        cache.setOfflineAdd(offlineAdd);
        return cache;
    }

    /**
     * Checks in this order: sfsc "2" restores; otherwise status "0" or sfsc "0" submits the form
     * and then deletes the returned id; anything else just submits.
     */
    private ObservableSource<SubmitResultBean> submitRoadCache(SubmitCacheBean cache) throws Exception {
        RoadRepository roadRepository = new RoadRepository();
        if (TextUtils.equals("2", cache.getSfsc())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("bh", cache.getBh());
            return roadRepository.revertDeletedRoad(params).
                    map(apiResult -> {
                        SubmitResultBean result = new SubmitResultBean();
                        result.setBh(cache.getBh());
                        if (apiResult.isSuccess()) {
                            result.setSuccess(true);
                        } else {
                            result.setDeleteSuccess(false);
                        }
                        return result;
                    });
        } else if (TextUtils.equals("0", cache.getStatus()) || TextUtils.equals("0", cache.getSfsc())) {
            // The delete step parses status as an int and uses 0 when status is null.
            return roadRepository.submitRoadInfo(cache.getValues(), cache.getPhotos(), 1, TextUtils.equals("2", cache.getStatus()), 3)
                    .flatMap(new Function<ApiResult<String>, ObservableSource<SubmitResultBean>>() {
                        @Override
                        public ObservableSource<SubmitResultBean> apply(ApiResult<String> stringApiResult) throws Exception {
                            if (stringApiResult.isSuccess()) {
                                // Country form mode deletes with deleteRoadQG; otherwise
                                // deleteRoad also gets the scyy and qtscyy reasons.
                                if (HouseUrlManager.IS_COUNTRY_FORM) {
                                    return roadRepository.deleteRoadQG(stringApiResult.getData(), cache.getStatus() != null ? Integer.parseInt(cache.getStatus()) : 0, "1").map((ApiResult result) -> {
                                        SubmitResultBean resultBean = new SubmitResultBean();
                                        resultBean.setBh(cache.getBh());
                                        if (result.isSuccess()) {
                                            resultBean.setDeleteSuccess(true);
                                        } else {
                                            resultBean.setDeleteSuccess(false);
                                        }
                                        return resultBean;
                                    });
                                } else {
                                    return roadRepository.deleteRoad(stringApiResult.getData(), cache.getStatus() != null ? Integer.parseInt(cache.getStatus()) : 0, cache.getScyy(), cache.getQtscyy()).map((ApiResult result) -> {
                                        SubmitResultBean resultBean = new SubmitResultBean();
                                        resultBean.setBh(cache.getBh());
                                        if (result.isSuccess()) {
                                            resultBean.setDeleteSuccess(true);
                                        } else {
                                            resultBean.setDeleteSuccess(false);
                                        }
                                        return resultBean;
                                    });
                                }
                            } else {
                                SubmitResultBean resultBean = new SubmitResultBean();
                                resultBean.setBh(cache.getBh());
                                resultBean.setSuccess(false);
                                return Observable.just(resultBean);
                            }
                        }
                    });
        } else {
            // The plain submit keeps no server message, so a failure shows an empty toast.
            return roadRepository.submitRoadInfo(cache.getValues(), cache.getPhotos(), 1, TextUtils.equals("2", cache.getStatus()), 3)
                    .map(result -> {
                        SubmitResultBean resultBean = new SubmitResultBean();
                        resultBean.setBh(cache.getBh());
                        if (result.isSuccess()) {
                            resultBean.setSuccess(true);
                        } else {
                            resultBean.setSuccess(false);
                        }
                        return resultBean;
                    });
        }
    }

    /**
     * Road counterpart of afterHouseSubmit; marks the record by bh on success or deletion.
     */
    private SubmitResultBean afterRoadSubmit(SubmitResultBean resultBean) throws Exception {
        if (resultBean.isDeleteSuccess() || resultBean.isSuccess()) {
            markBeanSubmitted(resultBean.getBh());
        }
        return resultBean;
    }

    /**
     * 提交桥梁
     *
     * @param listShowBean
     * @return
     */
    private Observable<SubmitResultBean> submitBridge(ListShowBean listShowBean) {
        // Same thread layout as submitHouse.
        return Observable.just(listShowBean)
                .map(bean -> buildBridgeCache(bean))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(cache -> submitBridgeCache(cache))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> afterBridgeSubmit(bean));
    }

    /**
     * Simpler than the house builder: one photo group under photofile, no child rows and no
     * deleteBh, with values read directly as a String map.
     */
    private SubmitCacheBean buildBridgeCache(ListShowBean listShowBean) throws Exception {
        SubmitCacheBean cache = new SubmitCacheBean();
        String bh = listShowBean.getId();
        boolean offlineAdd = bh.contains("_add");
        Map<String, String> params = new HashMap<>();
        params.put("bh", bh);
        submitBean = attributesDataSource.getDataBeanByBh(params);
        submitBeanByBh.put(bh, submitBean);
        String json = submitBean.getJson();
        String originalJson = submitBean.getOriginalJson();
        String submitJson = submitBean.getSubmitJson();
        String status = submitBean.getStatus();
        HashMap<String, String> houseParams = GsonUtils.getObject(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        if (!TextUtils.isEmpty(originalJson) && !TextUtils.isEmpty(submitJson)) {
            houseParams = GsonUtils.getObject(submitJson, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        String photoGroupId = submitBean.getPhotoGroupId_str();

        Map<String, String> photoParams = new HashMap<>();
        // The photo group is looked up even when its id is empty.
        photoParams.put("groupId", photoGroupId);
        List<PhotoLocalBean> photoBeans = photoDataSource.getPhotoBeansByGroupId(photoParams);

        List<FileBean> houseFiles = new ArrayList<>();
        for (PhotoLocalBean photoBean : photoBeans) {
            FileBean bean = new FileBean();
            bean.setPath(photoBean.getFilePath());
            bean.setName(photoBean.getFileName());
            bean.setId(photoBean.getPhotoId());
            houseFiles.add(bean);
        }

        Map<String, List<FileBean>> photos = new HashMap<>();
        photos.put("photofile", houseFiles);
        //裁剪imgIds
        String deletePhotoId = StringHandUtil.transToDeletePhotoIds(submitBean.getPhotoIds(), (HashMap) photos);
        houseParams.put("deletePhotoId", deletePhotoId);

        // Offline-added bridges drop bh before the photos whose id parses as a long are filtered
        // out.
        if (offlineAdd) {
            houseParams.remove("bh");
        }
        //去除已经上传到服务器端的图片参数
        for (Map.Entry<String, List<FileBean>> entry : photos.entrySet()) {
            Iterator<FileBean> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                FileBean bean = iterator.next();
                try {
                    Long.parseLong(bean.getId());
                    iterator.remove();
                } catch (Exception e) {

                }
            }
        }

        cache.setValues(houseParams);
        cache.setPhotos(photos);
        cache.setStatus(status);
        cache.setBh(bh);
        cache.setSfsc(submitBean.getSfsc());
        cache.setScyy(submitBean.getScyy());
        cache.setQtscyy(submitBean.getQtscyy());
        cache.setOfflineAdd(offlineAdd);
        return cache;
    }

    /**
     * sfsc "0" submits and then deletes the returned id (deleteBridgeQG in country form mode,
     * otherwise deleteBridge with the reasons); "2" restores; any other value just submits.
     */
    private ObservableSource<SubmitResultBean> submitBridgeCache(SubmitCacheBean cache) throws Exception {
        BridgeRepository bridgeRepository = new BridgeRepository();
        if (TextUtils.equals("0", cache.getSfsc())) {
            return bridgeRepository.submitBridge(cache.getValues(), cache.getPhotos(), false, TextUtils.equals("2", cache.getStatus()), 3)
                    .flatMap(new Function<ApiResult<String>, ObservableSource<SubmitResultBean>>() {
                        @Override
                        public ObservableSource<SubmitResultBean> apply(ApiResult<String> stringApiResult) throws Exception {
                            if (stringApiResult.isSuccess()) {
                                if (HouseUrlManager.IS_COUNTRY_FORM) {
                                    return bridgeRepository.deleteBridgeQG(stringApiResult.getData(), "1").map((ApiResult result) -> {
                                        SubmitResultBean resultBean = new SubmitResultBean();
                                        resultBean.setBh(cache.getBh());
                                        if (result.isSuccess()) {
                                            resultBean.setDeleteSuccess(true);
                                        } else {
                                            resultBean.setDeleteSuccess(false);
                                        }
                                        return resultBean;
                                    });
                                } else {
                                    return bridgeRepository.deleteBridge(stringApiResult.getData(), cache.getScyy(), cache.getQtscyy()).map((ApiResult result) -> {
                                        SubmitResultBean resultBean = new SubmitResultBean();
                                        resultBean.setBh(cache.getBh());
                                        if (result.isSuccess()) {
                                            resultBean.setDeleteSuccess(true);
                                        } else {
                                            resultBean.setDeleteSuccess(false);
                                        }
                                        return resultBean;
                                    });
                                }
                            } else {
                                SubmitResultBean resultBean = new SubmitResultBean();
                                resultBean.setBh(cache.getBh());
                                resultBean.setSuccess(false);
                                return Observable.just(resultBean);
                            }
                        }
                    });
        } else if (TextUtils.equals("2", cache.getSfsc())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("bh", cache.getBh());
            return bridgeRepository.revertDeletedBridge(params).map(apiResult -> {
                SubmitResultBean result = new SubmitResultBean();
                result.setBh(cache.getBh());
                if (apiResult.isSuccess()) {
                    result.setSuccess(true);
                } else {
                    result.setDeleteSuccess(false);
                }
                return result;
            });
        } else {
            return bridgeRepository.submitBridge(cache.getValues(), cache.getPhotos(), false, TextUtils.equals("2", cache.getStatus()), 3)
                    .map(result -> {
                        SubmitResultBean resultBean = new SubmitResultBean();
                        resultBean.setBh(cache.getBh());
                        if (result.isSuccess()) {
                            resultBean.setSuccess(true);
                        } else {
                            resultBean.setSuccess(false);
                        }
                        return resultBean;
                    });
        }
    }

    /**
     * Bridge counterpart of afterHouseSubmit.
     */
    private SubmitResultBean afterBridgeSubmit(SubmitResultBean resultBean) throws Exception {
        if (resultBean.isDeleteSuccess() || resultBean.isSuccess()) {
            markBeanSubmitted(resultBean.getBh());
        }
        return resultBean;
    }

    /**
     * 提交给排水
     *
     * @param listShowBean
     * @return
     */
    private Observable<SubmitResultBean> submitWaterPipe(ListShowBean listShowBean) {
        // Same thread layout as submitHouse.
        return Observable.just(listShowBean)
                .map(bean -> buildPipeCache(bean))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(cache -> submitPipeCache(cache))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> afterPipeSubmit(bean));
    }

    /**
     * Like the bridge builder, but the photo list key is photosfile, deleteBh is forwarded, and bh
     * is removed after the photo filtering rather than before.
     */
    private SubmitCacheBean buildPipeCache(ListShowBean listShowBean) throws Exception {
        SubmitCacheBean cache = new SubmitCacheBean();
        String bh = listShowBean.getId();
        boolean offlineAdd = bh.contains("_add");
        Map<String, String> params = new HashMap<>();
        params.put("bh", bh);
        submitBean = attributesDataSource.getDataBeanByBh(params);
        submitBeanByBh.put(bh, submitBean);
        String json = submitBean.getJson();
        String originalJson = submitBean.getOriginalJson();
        String submitJson = submitBean.getSubmitJson();
        String status = submitBean.getStatus();
        HashMap<String, String> houseParams = GsonUtils.getObject(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        if (!TextUtils.isEmpty(originalJson) && !TextUtils.isEmpty(submitJson)) {
            houseParams = GsonUtils.getObject(submitJson, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        String photoGroupId = submitBean.getPhotoGroupId_str();

        Map<String, String> photoParams = new HashMap<>();
        photoParams.put("groupId", photoGroupId);
        List<PhotoLocalBean> photoBeans = photoDataSource.getPhotoBeansByGroupId(photoParams);

        List<FileBean> houseFiles = new ArrayList<>();
        for (PhotoLocalBean photoBean : photoBeans) {
            FileBean bean = new FileBean();
            bean.setPath(photoBean.getFilePath());
            bean.setName(photoBean.getFileName());
            bean.setId(photoBean.getPhotoId());
            houseFiles.add(bean);
        }

        Map<String, List<FileBean>> photos = new HashMap<>();
        photos.put("photosfile", houseFiles);
        //裁剪imgIds
        String deletePhotoId = StringHandUtil.transToDeletePhotoIds(submitBean.getPhotoIds(), (HashMap) photos);
        houseParams.put("deletePhotoId", deletePhotoId);

        //去除已经上传到服务器端的图片参数
        for (Map.Entry<String, List<FileBean>> entry : photos.entrySet()) {
            Iterator<FileBean> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                FileBean bean = iterator.next();
                try {
                    Long.parseLong(bean.getId());
                    iterator.remove();
                } catch (Exception e) {

                }
            }
        }
        if (offlineAdd) {
            houseParams.remove("bh");
        }
        if (!TextUtils.isEmpty(submitBean.getDeleteBh())) {
            houseParams.put("deleteBh", submitBean.getDeleteBh());
        }
        cache.setValues(houseParams);
        cache.setPhotos(photos);
        cache.setStatus(status);
        cache.setBh(bh);
        cache.setSfsc(submitBean.getSfsc());
        cache.setScyy(submitBean.getScyy());
        cache.setQtscyy(submitBean.getQtscyy());
        cache.setOfflineAdd(offlineAdd);
        return cache;
    }

    /**
     * Unlike roads and bridges, a pipe delete goes straight to the server by bh with no submit
     * first. "2" restores, and any other value submits.
     */
    private ObservableSource<SubmitResultBean> submitPipeCache(SubmitCacheBean cache) throws Exception {
        WatPipeRepository bridgeRepository = new WatPipeRepository();
        if (TextUtils.equals("0", cache.getSfsc())) {
            boolean deleteQG = HouseUrlManager.IS_COUNTRY_FORM;
            if (deleteQG) {
                // The country-form delete passes "1" and an empty string along with the bh.
                return bridgeRepository.deleteWaterPipeQG(cache.getBh(), "1", "").map(apiResult -> {
                    SubmitResultBean result = new SubmitResultBean();
                    result.setBh(cache.getBh());
                    if (apiResult.isSuccess()) {
                        result.setDeleteSuccess(true);
                    } else {
                        result.setDeleteSuccess(false);
                    }
                    return result;
                });
            } else {
                return bridgeRepository.deleteWaterPipe(cache.getBh()).map(apiResult -> {
                    SubmitResultBean result = new SubmitResultBean();
                    result.setBh(cache.getBh());
                    if (apiResult.isSuccess()) {
                        result.setDeleteSuccess(true);
                    } else {
                        result.setDeleteSuccess(false);
                    }
                    return result;
                });
            }
        } else if (TextUtils.equals("2", cache.getSfsc())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("bh", cache.getBh());
            return bridgeRepository.revertDeletedPipe(params).map(apiResult -> {
                SubmitResultBean result = new SubmitResultBean();
                result.setBh(cache.getBh());
                if (apiResult.isSuccess()) {
                    result.setSuccess(true);
                } else {
                    result.setDeleteSuccess(false);
                }
                return result;
            });
        } else {
            return bridgeRepository.submitWaterPipe(cache.getValues(), cache.getPhotos(), false, TextUtils.equals("2", cache.getStatus()), 3)
                    .map(result -> {
                        SubmitResultBean resultBean = new SubmitResultBean();
                        resultBean.setBh(cache.getBh());
                        if (result.isSuccess()) {
                            resultBean.setSuccess(true);
                        } else {
                            resultBean.setSuccess(false);
                        }
                        return resultBean;
                    });
        }
    }

    /**
     * Pipe counterpart of afterHouseSubmit.
     */
    private SubmitResultBean afterPipeSubmit(SubmitResultBean resultBean) throws Exception {
        if (resultBean.isDeleteSuccess() || resultBean.isSuccess()) {
            markBeanSubmitted(resultBean.getBh());
        }
        return resultBean;
    }

    /**
     * 重置选择模式
     *
     * @param isTagFilter
     */
    private void resetSelectMode(boolean isTagFilter) {
        // Ends select mode and zeroes every per-batch value: the selection flag of every row in
        // mDatas, selectedBeans, selectedCount, submitCount and successCount. The parameter hides
        // the field of the same name; true keeps the 移出标签 button showing with submit and cancel
        // hidden, false hides that button and the whole footer.
        selectMode = false;
        if (isTagFilter) {
            autoClickButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            autoClickButton.setVisibility(View.GONE);
            footerContainer.setVisibility(View.GONE);
        }
        for (ListShowBean bean : mDatas) {
            bean.setSelected(false);
        }

        if (mAdapter instanceof MySubmitDataAdapter) {
            ((MySubmitDataAdapter) mAdapter).setSelectMode(false);
        } else if (mAdapter instanceof MyUploadListAdapter) {
            ((MyUploadListAdapter) mAdapter).setSelectMode(false);
        }
        mAdapter.newNotifyDataSetChanged();
        selectedBeans.clear();
        selectedCount = 0;
        submitCount = 0;
        successCount = 0;
    }

    /**
     * 初始化adapter
     *
     * @return
     */
    @Override
    protected BaseViewListAdapter<ListShowBean> initAdapter() {
        // The pending tab gets MySubmitDataAdapter and every other tab gets MyUploadListAdapter.
        // On tab 0 its left and right buttons open a form through onItemClick with actionIsClick
        // false, which lets 未调查房屋 rows open too.
        if (examineStatus == 3) {
            return new MySubmitDataAdapter(getContext());
        } else {
            MyUploadListAdapter adapter = new MyUploadListAdapter(getContext());
            if (examineStatus == 0) {
                adapter.setListShowListent(new MyUploadListAdapter.IListShowItemClickListent() {
                    @Override
                    public void leftClick(int position, ListShowBean bean) {
                        // Overwrites the row's type before opening it: 0 reaches the default
                        // branch of onItemClick's switch, and 1 opens HouseTableActivity with
                        // "0130".
                        bean.setType(0);
                        onItemClick(null, position, bean, false);
                    }

                    @Override
                    public void rightClick(int position, ListShowBean bean) {
                        bean.setType(1);
                        onItemClick(null, position, bean, false);
                    }
                });
            }
            return adapter;
        }
    }

    /**
     * 子类实现获取列表数据源方法
     *
     * @param pageIndex 分页的页码
     * @param pageSize  分页大小
     * @param params    列表刷新的时候根据过滤条件所带的参数
     * @return 分页的列表数据
     */
    @Override
    protected Observable<ApiResult<List<ListShowBean>>> loadDatas(int pageIndex, int pageSize, Map<String, String> params, boolean isLoadMore) {
        // Loads one page for the list type worked out from the filter, the area code and the task
        // type, and maps it to ListShowBean rows. On success it updates the tab badge, and on the
        // house lists it also sets up the tag-removal footer.
        if (mRepository == null) return Observable.just(new ApiResult<>());

        if (params == null) params = new HashMap<>();
        //加载的完成待提交，则取消multiple多选
        if (examineStatus == 3 || (isTagFilter && examineStatus == 2)) {
            // On the pending tab, or in tag-removal mode, every load clears the selection, so
            // picks never carry over to a new set of rows.
            resetSelectMode((isTagFilter && examineStatus == 2) ? true : false);
        }
        // Only a load-more after the first load, with no pending other-filter change, asks the
        // host activity to load its other page with this fragment's page number. The cast requires
        // the host to be MyTaskCompleteStatusListActivity.
        if (!isInit && !otherFilterChanged) {
            if (isLoadMore) {
                ((MyTaskCompleteStatusListActivity) getActivity()).loadDatasOtherPage(mPage, params);
            }
        }
        otherFilterChanged = false;
        isInit = false;
        // parseFilterParams edits the same map and returns it, so the caller's params are changed
        // as well.
        Map<String, String> filterParams = parseFilterParams(params);
        isTagFilter = filterParams.containsKey("tag") && StringUtil.isNotNull(filterParams.get("tag")) ? true : false;
        if (isTagFilter) {
            mTagName = filterParams.get("tag");
        }

        // An area code is sent as lastAreaCode with an "xzqdm-" prefix; code "123" gives
        // "xzqdm-123".
        if (StringUtil.isNotNull(areaCode)) {
            filterParams.put("lastAreaCode", "xzqdm-" + areaCode);
        }
        int type;
        // object_type decides the list. 0 and 1 are used as they are; any other number, or a
        // missing or unparsable value, falls back to mType when an area code exists or else to the
        // task type. objectType keeps the parsed value even when type is replaced. Example:
        // object_type "3", no area code, task type 2 gives the road list.
        try {
            type = Integer.parseInt(filterParams.get("object_type"));
            objectType = type;
            if (type != 0 && type != 1) {
                if (StringUtil.isNotNull(areaCode)) {
                    type = mType;
                } else {
                    type = MyTaskManager.getInstance().getMyTaskType();
                }
            }
        } catch (Exception e) {
            if (StringUtil.isNotNull(areaCode)) {
                type = mType;
            } else {
                type = MyTaskManager.getInstance().getMyTaskType();
            }
        }
        // 2 uses getRoadUploadList, 1 getCountryHouseList, 3 getBridgeHouseList, 4
        // getWatPipeListBean, and any other value getCityHouseList. Each branch builds rows on the
        // main thread.
        switch (type) {
            case 2:
                return mRepository.getRoadUploadList(pageIndex, pageSize, examineStatus, filterParams)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(apiResult -> {
                            List<RoadListBean> roadList = apiResult.getData();
                            List<ListShowBean> showBeans = new ArrayList<>();
                            ApiResult<List<ListShowBean>> result = new ApiResult<>();
                            if (apiResult.isSuccess() && roadList != null) {
                                result.setSuccess(true);

                                // Badge rule: outside the pending tab the count is MyTaskManager's
                                // total for this status; on the pending tab it is the page-info
                                // total, and without page info the badge is left unchanged. A
                                // failed load sets it to 0.
                                int count = MyTaskManager.getInstance().getTaskObjectTotal(examineStatus);
                                if (!(examineStatus == 3)) {
                                    updateTabBadge(examineStatus, count);
                                } else {
                                    if (apiResult.getPageInfo() != null) {
                                        updateTabBadge(examineStatus, apiResult.getPageInfo().total);
                                    }
                                }

                                for (RoadListBean bean : roadList) {
                                    showBeans.add(toRoadItem(bean));
                                }

                            } else {
                                result.setSuccess(false);
                                updateTabBadge(examineStatus, 0);
                            }
                            result.setData(showBeans);
                            return result;
                        });
            case 1:
                return mRepository.getCountryHouseList(pageIndex, pageSize, examineStatus, filterParams)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(apiResult -> {
                            List<HouseListBean> houseList = apiResult.getData();
                            List<ListShowBean> showBeans = new ArrayList<>();
                            ApiResult<List<ListShowBean>> result = new ApiResult<>();
                            if (apiResult.isSuccess() && houseList != null) {
                                result.setSuccess(true);


                                if (!(examineStatus == 3)) {
                                    int countryCount = MyTaskManager.getInstance().getTaskObjectTotal(examineStatus);
                                    updateTabBadge(examineStatus, countryCount);
                                } else {
                                    if (apiResult.getPageInfo() != null) {
                                        updateTabBadge(examineStatus, apiResult.getPageInfo().total);
                                    }
                                }
                                for (HouseListBean bean : houseList) {
                                    showBeans.add(toHouseItem(bean, 1));
                                }
                                // Tag filter on tab 2 shows the footer with only the 移出标签 button;
                                // plain tab 2 hides the footer. Only the two house branches change
                                // the footer here.
                                if (isTagFilter && examineStatus == 2) {
                                    footerContainer.setVisibility(View.VISIBLE);
                                    autoClickButton.setText("移出标签");
                                    submitButton.setVisibility(View.GONE);
                                    cancelButton.setVisibility(View.GONE);
                                    autoClickButton.setVisibility(View.VISIBLE);
                                } else if (examineStatus == 2) {
                                    footerContainer.setVisibility(View.GONE);
                                }
                            } else {
                                result.setSuccess(false);
                                updateTabBadge(examineStatus, 0);
                            }
                            result.setData(showBeans);
                            return result;
                        });
            case 3:
                return mRepository.getBridgeHouseList(pageIndex, pageSize, examineStatus, filterParams)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(apiResult -> {
                            List<BridgeListBean> bridgeList = apiResult.getData();
                            List<ListShowBean> showBeans = new ArrayList<>();
                            ApiResult<List<ListShowBean>> result = new ApiResult<>();
                            if (apiResult.isSuccess() && bridgeList != null) {
                                result.setSuccess(true);

                                int count = MyTaskManager.getInstance().getTaskObjectTotal(examineStatus);
                                if (!(examineStatus == 3)) {
                                    updateTabBadge(examineStatus, count);
                                } else {
                                    if (apiResult.getPageInfo() != null) {
                                        updateTabBadge(examineStatus, apiResult.getPageInfo().total);
                                    }
                                }

                                for (BridgeListBean bean : bridgeList) {
                                    showBeans.add(toBridgeItem(bean));
                                }

                            } else {
                                result.setSuccess(false);
                                updateTabBadge(examineStatus, 0);
                            }
                            result.setData(showBeans);
                            return result;
                        });
            case 4:
                return mRepository.getWatPipeListBean(pageIndex, pageSize, examineStatus, filterParams)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(apiResult -> {
                            List<WatPipeListBean> pipeList = apiResult.getData();
                            List<ListShowBean> showBeans = new ArrayList<>();
                            ApiResult<List<ListShowBean>> result = new ApiResult<>();
                            if (apiResult.isSuccess() && pipeList != null) {
                                result.setSuccess(true);

                                int count = MyTaskManager.getInstance().getTaskObjectTotal(examineStatus);
                                if (!(examineStatus == 3)) {
                                    updateTabBadge(examineStatus, count);
                                } else {
                                    if (apiResult.getPageInfo() != null) {
                                        updateTabBadge(examineStatus, apiResult.getPageInfo().total);
                                    }
                                }

                                for (WatPipeListBean bean : pipeList) {
                                    showBeans.add(toPipeItem(bean));
                                }

                            } else {
                                result.setSuccess(false);
                                updateTabBadge(examineStatus, 0);
                            }
                            result.setData(showBeans);
                            return result;
                        });
            default:
                return mRepository.getCityHouseList(pageIndex, pageSize, examineStatus, filterParams)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(apiResult -> {
                            List<HouseListBean> houseList = apiResult.getData();
                            List<ListShowBean> showBeans = new ArrayList<>();
                            ApiResult<List<ListShowBean>> result = new ApiResult<>();
                            if (apiResult.isSuccess() && houseList != null) {
                                result.setSuccess(true);
                                if (!(examineStatus == 3)) {
                                    int count = MyTaskManager.getInstance().getTaskObjectTotal(examineStatus);
                                    updateTabBadge(examineStatus, count);
                                } else {
                                    if (apiResult.getPageInfo() != null) {
                                        updateTabBadge(examineStatus, apiResult.getPageInfo().total);
                                    }
                                }
                                for (HouseListBean bean : houseList) {
                                    showBeans.add(toHouseItem(bean, 0));
                                }

                                if (isTagFilter && examineStatus == 2) {
                                    footerContainer.setVisibility(View.VISIBLE);
                                    autoClickButton.setText("移出标签");
                                    submitButton.setVisibility(View.GONE);
                                    cancelButton.setVisibility(View.GONE);
                                    autoClickButton.setVisibility(View.VISIBLE);
                                } else if (examineStatus == 2) {
                                    footerContainer.setVisibility(View.GONE);
                                }
                            } else {
                                result.setSuccess(false);
                                updateTabBadge(examineStatus, 0);
                            }
                            result.setData(showBeans);
                            return result;
                        });
        }
    }

    /**
     * Road rows get type 2, so a click opens RoadFormActivity. sfsc comes from usfl, the image
     * host is rewritten by ServerIpAddressManger, and a missing number or name shows as 无.
     */
    private ListShowBean toRoadItem(RoadListBean bean) {
        ListShowBean item = new ListShowBean();
        item.setId(bean.getBh());
        if (bean.getFilePath() != null) {
            item.setImg(ServerIpAddressManger.changeIPToRealHost(bean.getFilePath()));
        }
        item.setUserid(bean.getDcrId());
        item.setType(2);
        item.setSfsc(String.valueOf(bean.getUsfl()));
        item.setType(2);
        item.setXzqdm(bean.getXzqdm());
        item.setStrtype("市政道路");
        if (!TextUtils.isEmpty(StringUtil.getNotNullString(bean.getDlbh(), ""))) {
            item.setMarkTv("道路编号:" + bean.getDlbh());
        } else {
            item.setMarkTv("道路编号:" + "无");
        }
        String tvTitle = StringUtil.getNotNullString(bean.getDlmc(), "");
        if (TextUtils.isEmpty(tvTitle)) {
            item.setLeftUpTv("无");
        } else {
            item.setLeftUpTv(tvTitle);
        }
        fillItemDefaults(item);
        return item;
    }

    /**
     * Bridge rows get type 3. The title falls back from qlmc to sjmc, and then to qlbh when sjmc
     * is null.
     */
    private ListShowBean toBridgeItem(BridgeListBean bean) {
        ListShowBean item = new ListShowBean();
        item.setId(bean.getBh());
        if (bean.getFilePath() != null) {
            item.setImg(ServerIpAddressManger.changeIPToRealHost(bean.getFilePath()));
        }
        item.setSfsc(String.valueOf(bean.getUsfl()));
        item.setType(3);
        item.setXzqdm(bean.getXzqdm());
        item.setStrtype("市政桥梁");
        item.setMarkTv("桥梁编号:" + StringUtil.getNotNullString(bean.getQlbh(), "无"));
        item.setUserid(bean.getDcrId());
        String tvTitle = StringUtil.getNotNullString(bean.getQlmc(), "");
        if (TextUtils.isEmpty(tvTitle)) {
            item.setLeftUpTv(StringUtil.getNotNullString(bean.getSjmc(), bean.getQlbh()));
        } else {
            item.setLeftUpTv(tvTitle);
        }
        fillItemDefaults(item);
        return item;
    }

    /**
     * type 0 builds a city row whose strtype and type_more switch on fwlb "0120". type 1 builds a
     * country row labelled by houseType 2. A status of 0 replaces the label with 未调查房屋, which
     * onItemClick uses to block normal taps. Country rows always take fwbh as the title.
     */
    private ListShowBean toHouseItem(HouseListBean bean, int type) {
        ListShowBean item = new ListShowBean();
        item.setId(bean.getBh());
        if (type == 0) {
            item.setType_more(0);
            item.setStrtype("城镇住宅");
            if (TextUtils.equals("0120", bean.getFwlb())) {
                item.setStrtype("城镇非住宅");
                item.setType_more(1);
            }
        } else {
            item.setStrtype(2 == bean.getHouseType() ? "农村非住宅" : "农村住宅");
        }

        if (bean.getStatus() == 0) {
            item.setStrtype("未调查房屋");
        }

        if (bean.getFilePath() != null) {
            item.setImg(ServerIpAddressManger.changeIPToRealHost(bean.getFilePath()));
        }
        item.setType(type);
        item.setSfsc(String.valueOf(bean.getUsfl()));

        item.setXzqdm(bean.getXzqdm());
        item.setPhotoGroupId(bean.getPhoto());
        // With child rows the mark text shows their count instead of the house number.
        if (bean.getFzyfCount() > 0) {
            item.setMarkTv("辅助用房数量:" + bean.getFzyfCount());
        } else {
            item.setMarkTv("房屋编号:" + StringUtil.getNotNullString(bean.getFwbh(), "无"));
        }
        String tvTitle = type == 0 ? (StringUtil.getNotNullString(bean.getJzmc(), "")) : "";
        if (TextUtils.isEmpty(tvTitle)) {
            item.setLeftUpTv(StringUtil.getNotNullString(bean.getFwbh(), "无"));
        } else {
            item.setLeftUpTv(tvTitle);
        }
        fillItemDefaults(item);
        return item;
    }

    /**
     * Pipe rows get type 5, which opens WatPipeTableActivity. type_more is gxlx as an int, or 0
     * when gxlx is empty or "undefined". strtype is the label of the matching gxlx dictionary
     * item, and dcsj is read as epoch milliseconds for the date text.
     */
    private ListShowBean toPipeItem(WatPipeListBean bean) {
        ListShowBean item = new ListShowBean();
        item.setId(bean.getBh());
        if (bean.getFilePath() != null) {
            item.setImg(ServerIpAddressManger.changeIPToRealHost(bean.getFilePath()));
        }
        item.setLeftDownTv("");
        item.setType(5);
        item.setXzqdm(bean.getXzqdm());
        item.setSfsc(String.valueOf(bean.getUsfl()));
        item.setType_more(StringUtil.isNull(bean.getGxlx()) || StringUtil.isTwoStringEqual("undefined", bean.getGxlx()) ? 0 : Integer.parseInt(bean.getGxlx()));
        for (DictItem gxlxItem : LocalDictConfig.getGxlxTypeDic()) {
            if (StringUtil.isTwoStringEqual(String.valueOf(bean.getGxlx()), gxlxItem.getValue())) {
                item.setStrtype(gxlxItem.getLabel());
                break;
            }
        }
        if (StringUtil.isNotNull(bean.getDcsj())) {
            item.setRightDownTv(TimeUtil.getStringTimeYMDChines(new Date(Long.parseLong(bean.getDcsj()))));
        }
        item.setMarkTv("管线编号:" + StringUtil.getNotNullString(bean.getGxbh(), "无"));
        item.setUserid(bean.getDcrId());
        // tvTitle is always empty here, so the title is gxbh, and 无 when that is empty too.
        String tvTitle = StringUtil.getNotNullString("", "");
        if (TextUtils.isEmpty(tvTitle)) {
            item.setLeftUpTv(StringUtil.getNotNullString(bean.getGxbh(), ""));
        } else {
            item.setLeftUpTv(tvTitle);
        }
        fillItemDefaults(item);
        return item;
    }

    /**
     * Only on the pending tab, a row without a server image looks up local photos by bh, and also
     * by group id unless that id is "init", then shows the first one's file path. Any row still
     * without a title gets 无.
     */
    private void fillItemDefaults(ListShowBean item) {
        if (TextUtils.isEmpty(item.getImg())) {
            if (examineStatus == 3) {
                //注意bh的对应关系
                Map<String, String> params = new HashMap<>();
                params.put("bh", item.getId());
                if (!StringUtil.isTwoStringEqual("init", item.getPhotoGroupId())) {
                    params.put("groupId", item.getPhotoGroupId());
                }
                List<PhotoLocalBean> photoBeans = photoDataSource.getPhotoBeansByGroupId(params);
                if (!ListUtil.isEmpty(photoBeans)) {
                    item.setImg(photoBeans.get(0).getFilePath());
                }
            }
        }
        if (TextUtils.isEmpty(item.getLeftUpTv())) {
            item.setLeftUpTv("无");
        }
    }

    /**
     * Changes params in place. time "a,b" becomes startTime a and endTime b, skipping parts that
     * are empty or "0"; for example "0,99" sets only endTime. checkTime fills checkStartTime and
     * checkEndTime the same way. A value without a comma is dropped.
     */
    protected Map<String, String> parseFilterParams(Map<String, String> params) {
        String timeStr = params.get("time");
        params.remove("time");
        if (!TextUtils.isEmpty(timeStr)) {
            String[] times = timeStr.split(",");
            if (times.length >= 2) {
                if (!StringUtil.isEmpty(times[0]) && !StringUtil.isTwoStringEqual("0", times[0])) {
                    params.put("startTime", times[0]);
                }
                if (!StringUtil.isEmpty(times[1]) && !StringUtil.isTwoStringEqual("0", times[1])) {
                    params.put("endTime", times[1]);
                }
            }
        }
        String checkTimeStr = params.get("checkTime");
        params.remove("checkTime");
        if (!TextUtils.isEmpty(checkTimeStr)) {
            String[] checkTimes = checkTimeStr.split(",");
            if (checkTimes.length >= 2) {
                if (!StringUtil.isEmpty(checkTimes[0]) && !StringUtil.isTwoStringEqual("0", checkTimes[0])) {
                    params.put("checkStartTime", checkTimes[0]);
                }
                if (!StringUtil.isEmpty(checkTimes[1]) && !StringUtil.isTwoStringEqual("0", checkTimes[1])) {
                    params.put("checkEndTime", checkTimes[1]);
                }
            }
        }
        // addOnly is true only when isAdd is exactly "0"; onItemClick passes it to every form.
        addOnly = StringUtil.isTwoStringEqual("0", params.get("isAdd"));
        if (StringUtil.isNull(params.get("gxlx"))) {
            params.remove("gxlx");
        }
        if (StringUtil.isNull(params.get("sslb"))) {
            params.remove("sslb");
        }
        // keyword is always removed, as are empty gxlx and sslb values.
        if (params.containsKey("keyword")) {
            params.remove("keyword");
        }

        // Outside tab 2 a numeric UUID is appended to the tag value, so tag "A" is sent as "A"
        // followed by digits; loadDatas has already read the raw tag name into mTagName before
        // this returns.
        if (params.containsKey("tag") && StringUtil.isNotNull(params.get("tag")) && examineStatus != 2) {
            params.put("tag", params.get("tag") + UUIDUtils.getNumUUID());
        }
        return params;
    }

    /**
     * item点击事件
     *
     * @param view
     * @param position
     * @param item
     */
    @Override
    public void onItemClick(View view, int position, ListShowBean item) {
        // A direct tap; actionIsClick true makes 未调查房屋 rows ignore it.
        onItemClick(view, position, item, true);
    }

    /**
     * In select mode a tap toggles the row and refuses new picks at the cap. Otherwise it opens
     * the row's form screen, picked by the row's type.
     */
    public void onItemClick(View view, int position, ListShowBean item, boolean actionIsClick) {
        if (selectMode) {
            if (!item.isSelected()) {
                if (selectedCount < maxSelectCount) {
                    mAdapter.getDatas().get(position).setSelected(true);
                    selectedCount++;
                } else {
                    ToastUtil.shortToast(mContext, "最多选择" + maxSelectCount + "个");
                }
            } else {
                mAdapter.getDatas().get(position).setSelected(false);
                // Deselecting always lowers the count by one, so the count stays right only while
                // selection changes go through this method, the long press or select-all.
                selectedCount--;
            }
            mAdapter.newNotifyDataSetChanged();
            //重置数量
            submitButton.setText("提交(" + selectedCount + "/" + maxSelectCount + ")");

        } else {
            // On the pending tab, rows with sfsc "0" do not open.
            String status = item.getSfsc();
            if (status != null && "0".equals(status) && examineStatus == 3) {
                return;
            }
            // A QC user cannot open rows on tab 0.
            if (UserConstant.isQC) {
                if (examineStatus == 0) {
                    ToastUtil.shortToast(getContext(), "未调查数据无法检核");
                    return;
                }
            }
            //过滤未调查房屋
            if (actionIsClick && (StringUtil.isTwoStringEqual(item.getStrtype(), "未调查房屋"))) {
                return;
            }

            Intent intent;
            // Every form opens in mode 3, with a boolean that is true unless MyTaskManager's
            // status is 2. The pending-tab flag and addOnly are added to each intent after the
            // switch.
            switch (item.getType()) {
                case 1://房屋
                    intent = HouseTableActivity.getIntent(getActivity(), item.getId(), "0130", 3, MyTaskManager.getInstance().getStatus() != 2, item.getXzqdm());
                    break;
                case 2://道路
                    intent = RoadFormActivity.getIntent(getActivity(), item.getId(), 3,
                            MyTaskManager.getInstance().getStatus() != 2, item.getUserid(), item.getXzqdm());
                    // For roads the same two extras also go into the shared IntentLike holder as
                    // well as onto the intent below.
                    IntentLike intentLike = IntentLike.getIntentLike();
                    if (examineStatus == 3) {
                        intentLike.putExtra("EXTRA_IS_OFFLINE_SUBMIT", true);
                    }
                    intentLike.putExtra("EXTRA_APPEAR_ISADD", addOnly);
                    break;
                case 3://桥梁
                    intent = BridgeTableActivity.getIntent(getActivity(), item.getId(), "", 3, MyTaskManager.getInstance().getStatus() != 2, item.getXzqdm());
                    intent.putExtra("EXTRA_APPEAR_DCR_ID", item.getUserid());
                    break;
                // Sets the global HouseUrlManager.IS_COUNTRY_FORM from the row's area code before
                // picking one of the two facility forms; the submit*Cache methods read the same
                // switch later.
                case 4:
                    HouseUrlManager.setIsCountryFormByXZQDM(item.getXzqdm());
                    if (HouseUrlManager.IS_COUNTRY_FORM) {
                        intent = QG_WatFacTableActivity.getIntent(getActivity(), item.getId(), item.getUserid(), item.getType_more(), 3, MyTaskManager.getInstance().getStatus() != 2);
                    } else {
                        intent = WatFacTableActivity.getIntent(getActivity(), item.getId(), item.getUserid(), item.getType_more(), 3, MyTaskManager.getInstance().getStatus() != 2);
                    }
                    break;
                case 5:
                    intent = WatPipeTableActivity.getIntent(getActivity(), item.getId(), item.getUserid(), item.getType_more() + "", 3, MyTaskManager.getInstance().getStatus() != 2, item.getXzqdm());
                    break;
                default:
                    intent = HouseTableActivity.getIntent(getActivity(), item.getId(), item.getType_more() == 1 ? "0120" : "0110", 3, MyTaskManager.getInstance().getStatus() != 2, item.getXzqdm());
                    break;
            }
            if (examineStatus == 3) {
                intent.putExtra("EXTRA_IS_OFFLINE_SUBMIT", true);
            }
            intent.putExtra("EXTRA_APPEAR_ISADD", addOnly);

            startActivityForResult(intent, REQUEST_CODE_FORM);

        }
    }

    /**
     * item长按事件
     *
     * @param view
     * @param position
     * @param listShowBean
     * @return
     */

    @Override
    public boolean onItemLongClick(View view, int position, ListShowBean listShowBean) {
        // Only the pending tab starts select mode by a long press, with the pressed row as the
        // first pick. Other tabs, or a select mode already on, take the press and do nothing.
        if (examineStatus != 3) {
            return true;
        }
        if (selectMode) return true;
        //标记当前的selectmode
        selectMode = true;
        if (mAdapter instanceof MySubmitDataAdapter) {
            ((MySubmitDataAdapter) mAdapter).setSelectMode(true);
        } else if (mAdapter instanceof MyUploadListAdapter) {
            ((MyUploadListAdapter) mAdapter).setSelectMode(true);
        }
        selectedCount++;
        //重置数量
        submitButton.setText("提交(" + selectedCount + "/" + maxSelectCount + ")");


        mAdapter.getDatas().get(position).setSelected(true);
        mAdapter.newNotifyDataSetChanged();

        autoClickButton.setVisibility(View.VISIBLE);
        footerContainer.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Both overloads keep mContext set, whichever one the framework calls.
     */
    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        if (context != null)
            this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null)
            this.mContext = activity;
    }

    /**
     * Clears mContext so the fragment does not hold its activity once detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Called by the host activity; see otherFilterChanged for its effect on the next load.
     */
    public void setOtherFilterChange(boolean changed) {
        this.otherFilterChanged = changed;
    }
    /**
     * 子类实现获取列表数据源方法
     *
     * @param pageIndex 分页的页码
     * @param pageSize  分页大小
     * @param params    列表刷新的时候根据过滤条件所带的参数
     * @return 分页的列表数据
     */
    @Override
    protected Observable<ApiResult<List<ListShowBean>>> loadDatas(int pageIndex, int pageSize, Map<String, String> params) {
        // This fragment loads through the four-argument loadDatas; this overload returns null.
        return null;
    }

    /**
     * Only forwards to the base class; forms opened with REQUEST_CODE_FORM get no handling here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Runs on the main thread for each RefreshListEven, including the ones this fragment posts
     * after a submit. It reloads through the base class and sets the host activity's result code
     * to 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RefreshListEven evn) {
        loadDatas(true, false);
        getActivity().setResult(1);
    }

    /**
     * Cancels outstanding requests, including a running submit or export, and unregisters from
     * EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Statuses 0 to 3 all set the same badge text, case 2 by falling through into case 3; any
     * other status leaves the badge unchanged.
     */
    private void updateTabBadge(int examineStatus, int examineCount) {
        String badgeStr = String.valueOf(examineCount);
        switch (examineStatus) {
            case 0:
                setTabBadge(badgeStr);
                break;
            case 1:
                setTabBadge(badgeStr);
                break;
            case 2:
                setTabBadge(badgeStr);
            case 3:
                setTabBadge(badgeStr);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 for a null or empty data list.
     */
    public int getDataCount() {
        if (ListUtil.isEmpty(mAdapter.getDatas()))
            return 0;
        return mAdapter.getDatas().size();
    }

    //导出未提交的数据
    public void exportUnsubmitData() {
        // Works only on the pending tab. It picks the export by task type (type 4 exports pipes
        // with argument 5) and shows a cancelable progress dialog on subscribe. A task type
        // outside 1 to 4 does nothing.
        if (examineStatus != 3) return;

        TaskExportRepository repository = new TaskExportRepository();
        int myTaskType = MyTaskManager.getInstance().getMyTaskType();
        Observable<String> exportDataObs = null;
        switch (myTaskType) {
            case 1:
                exportDataObs = repository.exportHouse();
                break;
            case 2:
                exportDataObs = repository.exportRoad();
                break;
            case 3:
                exportDataObs = repository.exportBridge();
                break;
            case 4:
                exportDataObs = repository.exportWatPipe(5);
                break;
            default:
                break;
        }
        if (exportDataObs != null) {
            Disposable disposable = exportDataObs.observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            ProgressDialogUtil.showProgressDialog(mContext, "正在导出待提交数据，请等候", true);
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String exportDataPath) throws Exception {
                            ProgressDialogUtil.dismissAll();
                            // Shows the saved path from the application name onward; ".../<app
                            // name>/out/x.db" is shown as "<app name>/out/x.db".
                            DialogUtil.MessageBox(mContext, "导出完成", "导出文件保存在\n“" + exportDataPath.substring(exportDataPath.indexOf(AppUtils.getApplicationName())) + "”中");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ProgressDialogUtil.dismissAll();
                            ToastUtil.shortToast(mContext, "导出失败，请重试");
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }
}
