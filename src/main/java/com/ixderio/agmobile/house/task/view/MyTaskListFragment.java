/*
 * Shows a paged list of survey tasks and sends a tapped task either to a statistics screen or,
 * after its detail is fetched, to a map, progress-list or water-object screen. loadDatas picks a
 * repository call from the status argument and the admin flag, and cleans up the filter parameters
 * first. The repository is online or offline according to HouseUrlManager.OFFLINE and is created
 * in onCreateView. Opening a task chains a data-verify-status request into a task-detail request,
 * resets the map environment first for privileged roles, then stores the task in the MyTaskManager
 * singleton and starts an activity. As a TaskDownloadListener the fragment also generates offline
 * packages, downloads, unzips and imports them, and marks local tasks ready, with most
 * subscriptions held in one CompositeDisposable that onDestroy clears.
 */
package com.ixderio.agmobile.house.task.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.file.AMFileUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.ui.progressdialog.DefaultProgressDialogMaker;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.mylocaltask.MyLocalTaskSurveyListActivity;
import com.ixderio.agmobile.house.offline.input.model.InputListBean;
import com.ixderio.agmobile.house.offline.input.source.InputRespository;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.surveystatistic.view.TaskStatisticActivity;
import com.ixderio.agmobile.house.surveystatistic.view.WaterTaskStatisticActivity;
import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.ITaskLocalDataSource;
import com.ixderio.agmobile.house.task.source.ITaskRepository;
import com.ixderio.agmobile.house.task.source.MyOfflineTaskRepository;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.ixderio.agmobile.house.task.source.TaskLocalDataSource;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.util.TaskDownloadManager;
import com.ixderio.agmobile.house.task.view.adapter.MyTaskListAdapter1;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.FacilityLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.IAttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.IFacilityLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.IPhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.uploadfacility.util.StringHandUtil;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.util.ZipPwdUtils;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.dict.web.WebDictRepository;
import com.ixderio.common.mine.source.UserInfoRepository;
import com.ixderio.common.offline.model.TaskLocalBean;
import com.hjq.toast.ToastUtils;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.realm.RealmList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * List fragment over MyTaskBean items that is passed to its own adapter in initAdapter, so its
 * listener methods below are what the adapter's package, download and data-ready actions call.
 */
public class MyTaskListFragment extends BaseViewListFragment<MyTaskBean> implements TaskDownloadListener {

    /**
     * Extra key under which the tapped task bean is handed to the statistics activities.
     */
    public static final String EXTRA_TASK_BEAN = "EXTRA_TASK_BEAN";

    /**
     * Holds the detail, environment, download, import and package-generation subscriptions, so
     * clearing it in onDestroy stops their callbacks once the fragment is gone.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Built in onCreateView and null before that, which is why every show and dismiss below checks
     * it first.
     */
    private Dialog progressDialog;
    /**
     * Task status from the arguments, default 1; together with isAdmin it picks the repository
     * call in loadDatas and whether a taskType filter is added.
     */
    private int mStatus = 1;
    /**
     * This fragment's page index in the host activity, passed back through loadDatasOtherPage so
     * the host knows which page is asking.
     */
    private int mPage = 0;
    /**
     * The three user fields come from the logged-in user in initArguments and stay null when no
     * user is logged in; loginName is formatted into every temp directory path.
     */
    private String userId;
    private String userName;
    private String loginName;
    /**
     * In statistic mode a tap opens a statistics screen instead of fetching the task detail.
     */
    private boolean isStatistic;
    private boolean isAdmin;
    /**
     * Set in onCreateView; while it is still null, loadDatas returns an empty result instead of
     * making a request.
     */
    protected ITaskRepository mRepository;

    /**
     * Kept up to date by both onAttach overloads and cleared in onDetach; used as the context for
     * the task-package import.
     */
    private Context mContext;
    private ITaskLocalDataSource taskLocalDataSource;
    private IFacilityLocalDataSource facilityLocalDataSource;
    private IAttributesLocalDataSource attributesLocalDataSource;
    private IPhotoLocalDataSource photoLocalDataSource;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Reads the bundle written by newInstance with the same keys, so getArguments must be
        // non-null here; the fragment should be created through newInstance.
        mStatus = getArguments().getInt("status", 1);
        mPage = getArguments().getInt("page", 0);
        isStatistic = getArguments().getBoolean("EXTRA_STATISTIC", false);
        isAdmin = getArguments().getBoolean("EXTRA_IS_ADMIN", false);
        User currentUser = LoginManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            userId = currentUser.getUserId();
            userName = currentUser.getUserName();
            loginName = currentUser.getLoginName();
        }

        // taskLocalDataSource is what onAllDataReady uses to mark a downloaded task as ready.
        taskLocalDataSource = new TaskLocalDataSource();
        attributesLocalDataSource = new AttributesLocalDataSource();
        photoLocalDataSource = new PhotoLocalDataSource();
        facilityLocalDataSource = new FacilityLocalDataSource();
    }

    @Override
    protected void initView() {
        super.initView();
        // Pull-to-refresh is always off, and load-more paging is only turned on when the app is
        // online.
        refresh_layout.setEnableRefresh(false);
        if (HouseUrlManager.OFFLINE) {
            refresh_layout.setEnableLoadMore(false);
        } else {
            refresh_layout.setEnableLoadMore(true);
        }
        ((MyTaskListAdapter1) mAdapter).setOnTaskItemClickListenerListener(new MyTaskListAdapter1.IOnTaskItemClickListener() {
            @Override
            public void onPhotoCheckClick(MyTaskBean data) {
                // The task id goes through the MyTaskManager singleton rather than the intent, and
                // the host activity starts the screen with request code 1001, so its result
                // reaches the activity's onActivityResult, not this fragment's.
                MyTaskManager.getInstance().setMyTaskId(data.getId());
                Intent intent = new Intent(getContext(), DownloadPhotoCheckActivity.class);
                getActivity().startActivityForResult(intent, 1001);
            }

            @Override
            public void onJumpMapClick(MyTaskBean data) {
                // The map jump shares the item-tap path; the progress-list action differs only by
                // passing true for showProgressList.
                openTaskDetail(data, false);
            }


            @Override
            public void onProgressLiskClick(MyTaskBean data) {
                openTaskDetail(data, true);
            }
        });
    }

    @Override
    protected BaseViewListAdapter<MyTaskBean> initAdapter() {
        // The adapter receives the status and statistic flag so it can vary its rows per page.
        return new MyTaskListAdapter1(getContext(), this, mStatus, isStatistic);
    }

    @Override
    protected Observable<ApiResult<List<MyTaskBean>>> loadDatas(int page, int rows, Map<String, String> params) {
        // A taskType filter from MyTaskManager is added unless this is a status-0 page for a
        // non-admin; a stored type of 0 or less adds nothing. Example: status 2, type 3 adds
        // taskType=3.
        if (mStatus != 0 || isAdmin) {
            int taskType = MyTaskManager.getInstance().getMyTaskType();
            if (taskType > 0) {
                params.put("taskType", String.valueOf(taskType));
            }
        }
        // Every load after the first tells the host activity to reload its other page with the
        // same params; when setOtherFilterChange(true) came first, that call is skipped so a
        // reload started by the other page does not bounce back. Both flags reset after each load.
        if (!isInit) {
            if (!isOtherFilterChanged) {
                ((MyTaskListActivity) getActivity()).loadDatasOtherPage(mPage, params);
            }
        }
        isOtherFilterChanged = false;
        isInit = false;
        //其他页面筛选条件参数
        Map<String, String> filterParams = parseFilterParams(params);
        // Before onCreateView has run there is no repository, so an empty ApiResult is emitted
        // instead of a request.
        if (mRepository == null) {
            return Observable.just(new ApiResult<List<MyTaskBean>>()).subscribeOn(AndroidSchedulers.mainThread());
        }
        // Example: status 2 for a non-admin calls getMyTaskList; status 0, or any status for an
        // admin, calls getAllTaskList.
        if (mStatus != 0 && !isAdmin) {
            return mRepository.getMyTaskList(page, rows, mStatus, filterParams);
        } else {
            return mRepository.getAllTaskList(page, rows, mStatus, filterParams);
        }

    }

    /**
     * 解析 其他页面 筛选条件 参数
     */
    protected Map<String, String> parseFilterParams(Map<String, String> params) {
        // The map is changed in place and returned. The combined "time" key is always removed;
        // "A,B" becomes startTime=A and endTime=B, while a value without a comma sets neither.
        String time = params.get("time");
        params.remove("time");
        if (!TextUtils.isEmpty(time)) {
            String[] is = time.split(",");
            if (is.length >= 2) {
                params.put("startTime", is[0]);
                params.put("endTime", is[1]);
            }
        }

        // A start or end time that is empty or exactly "0" is dropped, so an unset picker sends no
        // bound at all.
        if (params.containsKey("startTime")) {
            String startTime = params.get("startTime");
            if (StringUtil.isEmpty(startTime) || StringUtil.isTwoStringEqual("0", startTime)) {
                params.remove("startTime");
            }
        }

        if (params.containsKey("endTime")) {
            String endTime = params.get("endTime");
            if (StringUtil.isEmpty(endTime) || StringUtil.isTwoStringEqual("0", endTime)) {
                params.remove("endTime");
            }
        }

        // Region keys are only checked when all three are present; if any one is null, all three
        // are removed together so a partial region is never sent.
        if (params.containsKey("province") && params.containsKey("city") && params.containsKey("xzqdm")) {
            String province = params.get("province");
            String city = params.get("city");
            String xzqdm = params.get("xzqdm");
            if (StringUtil.isNull(province) || StringUtil.isNull(city) || StringUtil.isNull(xzqdm)) {
                params.remove("province");
                params.remove("city");
                params.remove("xzqdm");
            }
        }

        return params;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onItemClick(View itemView, int position, final MyTaskBean data) {
        // A plain item tap takes the same route as the map jump, without the progress list.
        openTaskDetail(data, false);
    }


    @SuppressLint("CheckResult")
    private void openTaskDetail(final MyTaskBean data, final boolean showProgressList) {
        // A null item is ignored.
        if (data == null) {
            return;
        }
        if (isStatistic) {
            // A status-0 task only shows a toast and stops; task type 4 opens the water statistics
            // screen, any other type the general one, both receiving the bean under
            // EXTRA_TASK_BEAN.
            if (data.getStatus() == 0) {
                ToastUtils.show("\u4efb\u52a1\u672a\u5206\u914d\uff0c\u4e0d\u53ef\u7edf\u8ba1");
                return;
            }
            Intent intent = null;
            if (data.getTaskType() == 4){
                intent = new Intent(getActivity(), WaterTaskStatisticActivity.class);
            }else{
                intent = new Intent(getActivity(), TaskStatisticActivity.class);
            }
            intent.putExtra(EXTRA_TASK_BEAN, data);
            getActivity().startActivity(intent);
        } else {
            // The dialog shown here is dismissed in handleTaskDetail or in one of the error paths
            // below.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            //获取任务详情之前，获取区域字典和标签列表
            if (data != null && StringUtil.isNotNull(data.getXzqdm())) {
                // Assumes a logged-in user. The task's region code is compared with the first six
                // characters of the first organization's unit code; example: unit code "ABCDEF12"
                // gives "ABCDEF", and a task code "ABCDEF" skips the fetch.
                RealmList<Organization> organizations = LoginManager.getInstance().getCurrentUser().getOrganizations();
                String xzqdm = "";
                if (organizations != null && organizations.size() > 0) {
                    xzqdm = organizations.get(0).getUnitGbSysCode();
                }
                // No organization, a unit code shorter than six characters or a different prefix
                // all fetch the task region's area dictionary and save it locally.
                if (StringUtil.isNull(xzqdm) || xzqdm.length() < 6 || !StringUtil.isTwoStringEqual(data.getXzqdm(), xzqdm.substring(0, 6))) {
                    WebDictRepository webDictRepository = new WebDictRepository();
                    // This subscription is not added to compositeDisposable, and nothing waits for
                    // it before the detail request below.
                    Disposable getAreaDit = webDictRepository
                            .getListSelfAndChildrenAreaDic(data.getXzqdm())
                            .flatMap(new Function<ApiResult<CommonAreaBean>, ObservableSource<?>>() {
                                @Override
                                public ObservableSource<?> apply(ApiResult<CommonAreaBean> commonAreaBeanApiResult) throws Exception {
                                    if (commonAreaBeanApiResult.isSuccess() && commonAreaBeanApiResult.getData() != null
                                            && StringUtil.isNotNull(commonAreaBeanApiResult.getData().getId())) {
                                        // 将获取到的区域字典缓存到本地数据库
                                        return AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext())
                                                .saveAreaDicFromAreaId(commonAreaBeanApiResult.getData());
                                    } else {
                                        // A failed area lookup completes without emitting
                                        // anything.
                                        return Observable.empty();
                                    }
                                }
                            })
                            .subscribe(o -> ignoreResult(o), Throwable::printStackTrace);
                }

                //获取标签列表，存入缓存
                WebDictRepository mDictRepository = new WebDictRepository();
                // Only task type 1 loads tag lists, kinds "1" and "2", into static TaskUtil
                // fields; both run alongside the detail request and may finish after the next
                // screen opens.
                if (data.getTaskType() == 1) {
                    Disposable tagDisposable = mDictRepository.getTagList(data.getXzqdm(), "1")
                            .subscribe(result -> cacheTagList(result), Throwable::printStackTrace);

                    Disposable tag_couDisposable = mDictRepository.getTagList(data.getXzqdm(), "2")
                            .subscribe(result -> cacheTagCountList(result), Throwable::printStackTrace);

                }
            }

            //获取数据校验状态后，再获取任务详情
           UserInfoRepository userInfoRepository = new UserInfoRepository();
           // The verify-status response is not read; it only makes the detail request wait for it.
           // An error in either request goes to onTaskDetailError.
           Disposable disposable = userInfoRepository
                   .getDataVerifyStatus(data.getId())
                   .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                   .flatMap(new Function<ApiResult<String>, ObservableSource<? extends ApiResult<TaskDetail>>>() {
                       @Override
                       public ObservableSource<? extends ApiResult<TaskDetail>> apply(ApiResult<String> stringApiResult) throws Exception {
                           return mRepository.getTaskDitale(data.getId());
                       }
                   })
                   .subscribe(new io.reactivex.functions.Consumer<ApiResult<TaskDetail>>() {
                       @Override
                       public void accept(final ApiResult<TaskDetail> taskDetailApiResult) throws Exception {
                           // Admin, district and check users, and survey users whose organization
                           // rank is "1" or "2", first reset the map environment for the task's
                           // city; any other user goes straight to handleTaskDetail.
                           if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isCheck
                                   || ((StringUtil.isTwoStringEqual("1", UserConstant.orgRank) || StringUtil.isTwoStringEqual("2", UserConstant.orgRank)) && UserConstant.isSurvey)) {
                               TaskDetail taskDetail = taskDetailApiResult.getData();
                               WebLayerRepository layerRepository = new WebLayerRepository();
                               // This call reads taskDetail.getCity() without first checking that
                               // the detail result succeeded.
                               compositeDisposable.add(layerRepository.updateEnvironment(taskDetail.getCity(), getContext())
                                       .subscribe(result -> {
                                           if (result.isSuccess() && result.getData() != null) {
                                               String areaCode = result.getData();
                                               // The response data is a JSON string; a missing
                                               // province, city or zoneInfo key makes getString
                                               // throw, which RxJava passes to the error lambda
                                               // below, giving the same toast.
                                               JSONObject jsonObject = new JSONObject(areaCode);

                                               String province = jsonObject.getString("province");
                                               String city = jsonObject.getString("city");
                                               String zoneInfo = jsonObject.getString("zoneInfo");
                                               // The static map URL and zone info are updated
                                               // before handleTaskDetail, so the screen it starts
                                               // sees the task's region.
                                               HouseUrlManager.resetMapUrl(province, city);
                                               HouseUrlManager.zoneInfo = zoneInfo;
                                               handleTaskDetail(taskDetailApiResult, data, showProgressList);
                                           } else {
                                               // An unsuccessful environment result dismisses the
                                               // dialog, shows a toast and opens nothing.
                                               if (progressDialog != null && progressDialog.isShowing()) {
                                                   progressDialog.dismiss();
                                               }
                                               ToastUtil.shortToast(getContext(), "\u83b7\u53d6\u884c\u653f\u533a\u7f16\u53f7\u9519\u8bef");
                                           }

                                       }, e -> {
                                           if (progressDialog != null && progressDialog.isShowing()) {
                                               progressDialog.dismiss();
                                           }
                                           ToastUtil.shortToast(getContext(), "\u83b7\u53d6\u884c\u653f\u533a\u7f16\u53f7\u9519\u8bef");
                                           e.printStackTrace();
                                       }));
                           } else {
                               // Users outside the privileged roles skip the environment reset.
                               handleTaskDetail(taskDetailApiResult, data, showProgressList);
                           }


                       }
                   }, e -> onTaskDetailError(e));
           // Only the outer detail chain is added here; the environment subscription is added on
           // its own inside the consumer.
           compositeDisposable.add(disposable);

        }
    }

    /**
     * 缓存类型 1 的标签列表
     */
    private static void cacheTagList(ApiResult result) throws Exception {
        // Only a successful result replaces the static list, so a failed request leaves the last
        // cached list in place.
        if (result != null && result.isSuccess()) {
            TaskUtil.tagList = (List) result.getData();
        }
    }

    /**
     * 缓存类型 2 的标签列表
     */
    private static void cacheTagCountList(ApiResult result) throws Exception {
        // Same rule as cacheTagList, for the kind-2 list.
        if (result != null && result.isSuccess()) {
            TaskUtil.tagList_cou = (List) result.getData();
        }
    }

    /**
     * 任务详情请求出错处理错误
     */
    private void onTaskDetailError(Throwable e) throws Exception {
        // Prints the error, closes the dialog if it is showing and shows a retry toast.
        e.printStackTrace();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ToastUtil.shortToast(getActivity(), "\u83b7\u53d6\u4efb\u52a1\u8be6\u60c5\u5931\u8d25\uff0c\u8bf7\u8c03\u6574\u7f51\u7edc\u8fd4\u56de\u91cd\u8bd5");
    }

    /**
     * 处理任务详情
     *
     * @param data                当前 item 所在的任务
     */
    private void handleTaskDetail(ApiResult<TaskDetail> taskDetailApiResult, final MyTaskBean data, boolean showProgressList) throws Exception {
        // The dialog is closed first, whichever branch runs below.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (taskDetailApiResult != null && taskDetailApiResult.isSuccess()) {
            TaskDetail taskDetail = taskDetailApiResult.getData();
            String taskCoor = taskDetail.getCoor();
            // The task's coordinate string becomes the selection parameter stored in MyTaskManager
            // for the map.
            AGSelectParam agSelectParam = SelectParamUtil.createAGSelectParam("", taskCoor);
            Intent intent = new Intent(getActivity(), MainMapWebMapActivity.class);
            // 设置任务的相关信息
            IntentLike intentLike = IntentLike.getClearIntentLike();
            // All task state is written into the MyTaskManager singleton before any activity is
            // started below.
            MyTaskManager.getInstance().setMyTaskSelectParam(agSelectParam);
            MyTaskManager.getInstance().setMyTaskId(data.getId());
            MyTaskManager.getInstance().setStatus(data.getStatus());
            MyTaskManager.getInstance().setActualDate(data.getActualDate());
            MyTaskManager.getInstance().setMyTaskType(data.getTaskType());
            MyTaskManager.getInstance().setTaskDetail(taskDetail);
            MyTaskManager.getInstance().setXzqdm(taskDetail.getXzqdm());
            MyTaskManager.getInstance().setTaskCoor(taskCoor);
            // This local userId holds the task leader's id; isLeader is true only when it is
            // non-empty and equal to the current user's id.
            String userId = data.getLeaderId();
            boolean isLeader = (!TextUtils.isEmpty(userId) && userId.equals(LoginManager.getInstance().getCurrentUser().getUserId()));


            //判断任务类型
            if (data.getTaskType() != 4) {
                switch (data.getTaskType()) {
                    case 2:
                        intentLike.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{2}));
                        break;
                    case 3:
                        intentLike.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{3}));
                        break;
                    default:
                        intentLike.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{0, 1}));
                        break;
                }
                intentLike.putExtra("EXTRA_TASKTYPE", String.valueOf(data.getTaskType()));
                TaskUtil.taskCoor = taskCoor;
                intentLike.putExtra("EXTRA_TASKID", data.getId());
                intentLike.putExtra("EXTRA_TASK_STATUS", data.getStatus());
                intentLike.putExtra("EXTRA_TASKLEADERID", data.getLeaderId());
                intentLike.putExtra("EXTRA_TITLE", data.getTaskName());
                // The progress-list action replaces the map intent with the local survey list when
                // offline or the completion-status list when online, adding the type and leader
                // flag.
                if (showProgressList) {
                    if (HouseUrlManager.OFFLINE) {
                        intent = new Intent(getActivity(), MyLocalTaskSurveyListActivity.class);
                    } else {
                        intent = new Intent(getActivity(), MyTaskCompleteStatusListActivity.class);
                    }
                    intent.putExtra("EXTRA_TYPE", data.getTaskType());
                    intent.putExtra("EXTRA_ISLEADER", isLeader);
                }
                getActivity().startActivity(intent);
            } else {
                // Water tasks (type 4) open the same progress list, or else the object-change
                // screen with add type 7 and the task's extras on the Intent.
                if (showProgressList) {
                    if (HouseUrlManager.OFFLINE) {
                        intent = new Intent(getActivity(), MyLocalTaskSurveyListActivity.class);
                    } else {
                        intent = new Intent(getActivity(), MyTaskCompleteStatusListActivity.class);
                    }
                    intent.putExtra("EXTRA_TYPE", data.getTaskType());
                    intent.putExtra("EXTRA_ISLEADER", isLeader);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), WaterTaskObjectChangeActivity.class);
                    intent.putExtra("EXTRA_TASKTYPE", String.valueOf(data.getTaskType()));
                    TaskUtil.taskCoor = taskCoor;
                    intent.putExtra("EXTRA_TASK_STATUS", data.getStatus());
                    intent.putExtra("EXTRA_TASKID", data.getId());
                    intent.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{7}));
                    intent.putExtra("EXTRA_TASKLEADERID", data.getLeaderId());
                    intent.putExtra("EXTRA_TITLE", data.getTaskName());
                    getActivity().startActivity(intent);
                }

            }
        } else if (4096 == (taskDetailApiResult.getCode())) {
            ToastUtil.shortToast(getActivity(), taskDetailApiResult.getMessage());
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtil.shortToast(getActivity(), "\u83b7\u53d6\u4efb\u52a1\u8be6\u60c5\u5931\u8d25\uff0c\u8bf7\u8c03\u6574\u7f51\u7edc\u8fd4\u56de\u91cd\u8bd5" + "\uff0c\u5931\u8d25\u539f\u56e0\uff1a" + taskDetailApiResult.getMessage());
        }
    }

    /**
     * 将数组转为 ArrayList
     */
    private static ArrayList<Integer> toIntegerList(Integer[] values) {
        // Returns a new ArrayList with the values in array order; an empty array gives an empty
        // list.
        ArrayList<Integer> list = new ArrayList<>();
        Collections.addAll(list, values);
        return list;
    }

    @Override
    public boolean onItemLongClick(View itemView, int position, MyTaskBean data) {
        // Long presses are not consumed.
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads record the context so it is set whichever one the platform calls.
        if (context != null) {
            mContext = context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            mContext = activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep the detached activity.
        mContext = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The repository is picked once per view from the OFFLINE flag, after the base class has
        // built the view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (HouseUrlManager.OFFLINE) {
            mRepository = new MyOfflineTaskRepository();
        } else {
            mRepository = new MyTaskRepository();
        }
        DefaultProgressDialogMaker dialogMaker = new DefaultProgressDialogMaker();
        // The dialog text comes from the app resources; getActivity must be non-null here.
        dialogMaker.setContent(getActivity().getResources().getString(com.ixderio.agmobile.house.R.string.progressdialog_please_wait));
        progressDialog = dialogMaker.makeDialog(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app status check runs again on every resume.
        AppStatusManager.getInstance().judgeAppStatus(getActivity());
    }

    /**
     * isInit is true only until the first loadDatas, so the first load never calls back to the
     * host activity.
     */
    private boolean isOtherFilterChanged = false;
    private boolean isInit = true;

    /**
     * Public hook that makes the next loadDatas skip its callback to the host activity.
     */
    public void setOtherFilterChange(boolean isChange) {
        isOtherFilterChanged = isChange;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result only redraws the current rows; it does not reload data.
        if (resultCode == Activity.RESULT_OK) {
            mAdapter.newNotifyDataSetChanged();
        }
    }

    /**
     * The bundle keys must match the ones initArguments reads.
     */
    public static MyTaskListFragment newInstance(int status, int page, boolean isStatistic, boolean isAdmin) {
        MyTaskListFragment fragment = new MyTaskListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putInt("page", page);
        bundle.putBoolean("EXTRA_STATISTIC", isStatistic);
        bundle.putBoolean("EXTRA_IS_ADMIN", isAdmin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides clearing subscriptions, the shared download flag is reset so TaskDownloadManager
        // is not left marked as downloading, then the adapter is shut down and temp files are
        // deleted.
        compositeDisposable.clear();
        TaskDownloadManager.getInstance().setDownloading(false);
        if (mAdapter != null && mAdapter instanceof MyTaskListAdapter1) {
            ((MyTaskListAdapter1) mAdapter).exit();
        }
        deleteTempFiles();
    }

    /**
     * 删除解密目录和任务包下载文件
     */
    private void deleteTempFiles() {
        //删除解密目录
        AMFileUtil.deleteFile(new File(String.format(TaskConstant.DECRYPT_DIR(), loginName)));

        //删除任务包下载文件
        AMFileUtil.deleteFile(new File(String.format(TaskConstant.TASK_PACKAGE_FILE_DOWNLOAD_PATH, loginName)));
    }

    /**
     * 下载、解压、导入任务包，返回 shp 压缩包路径
     */
    @Override
    @SuppressLint("CheckResult")
    public void onTaskDownload(final MyTaskBean data, final DownloadProgressCallBack<String> callback) {
        // The flag is set before any work; leftovers from the last package are deleted first so
        // unzip starts from empty folders.
        TaskDownloadManager.getInstance().setDownloading(true);

        //删除上次的解密目录和任务包文件
        AMFileUtil.deleteFile(new File(String.format(TaskConstant.DECRYPT_DIR(), loginName)));
        AMFileUtil.deleteFile(new File(String.format(TaskConstant.TASK_PACKAGE_FILE_DOWNLOAD_PATH, loginName)));

        //任务包文件目录名命名 任务名-任务类型-任务id
        final String taskDirName = data.getTaskName() + "-" + StringHandUtil.handTaskType(data.getTaskType()) + "-" + data.getId();
        //任务包文件名 任务名-任务类型-任务id.zjbrc
        final String taskPackageFileName = taskDirName + ".zjbrc";
        // The stored package path is passed through changeIPToRealHost; an empty result reports an
        // error with code 500 and downloads nothing.
        String offlineFilePath = ServerIpAddressManger.changeIPToRealHost(data.getOfflineFilePath());
        if (TextUtils.isEmpty(offlineFilePath)) {
            callback.onError(new ApiException(new Exception("\u8fd8\u672a\u751f\u6210\u79bb\u7ebf\u5305"), 500));
            return;
        }
        // onStart and update are empty, so no progress reaches the caller's callback; a download
        // error is forwarded and the temp files are deleted.
        Disposable disposable = mRepository.getTaskPackageFileNew(offlineFilePath, taskPackageFileName, new DownloadProgressCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException e) {
                callback.onError(e);
                deleteTempFiles();
            }

            @Override
            public void onComplete(String s) {
                //解压任务包
                try {
                    // The downloaded file is unzipped into the decrypt folder under the task
                    // folder name and imported into the task data path; any exception reports an
                    // error and stops before the import.
                    ZipPwdUtils.unzipImport(s, String.format(TaskConstant.DECRYPT_DIR(), loginName) + "/" + taskDirName, String.format(TaskConstant.TASK_DATA_PATH, loginName) + "/" + taskDirName);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(new ApiException(new Exception("\u4efb\u52a1\u5305\u89e3\u538b\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u751f\u6210\u79bb\u7ebf\u4efb\u52a1\u5305\u540e\u518d\u4e0b\u8f7d"), 500));
                    return;
                }
                //shp 数据导入数据库
                InputListBean inputBean = new InputListBean();
                inputBean.setTaskId(data.getId());
                inputBean.setTaskName(data.getTaskName());
                inputBean.setTaskType(StringHandUtil.handTaskType(data.getTaskType()));
                inputBean.setAllTaskName(taskDirName);
                compositeDisposable.add(new InputRespository(mContext)
                        .inputTaskForm(inputBean)
                        .subscribe(new io.reactivex.functions.Consumer<ApiResult<String>>() {
                            @Override
                            public void accept(ApiResult<String> importApiResult) throws Exception {
                                //向数据库导入数据失败
                                if (!importApiResult.isSuccess()) {
                                    callback.onError(new ApiException(new Exception("\u4efb\u52a1\u5305\u6570\u636e\u5bfc\u5165\u5931\u8d25\uff0c" + importApiResult.getMessage()), 500));
                                } else {
                                    //返回shp离线包路径
                                    callback.onComplete(String.format(TaskConstant.DECRYPT_SHP_PATH(), loginName, inputBean.getAllTaskName()) + "/" + inputBean.getTaskId() + "_shape.zip");
                                }
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                // An exception from the import stream is reported with code 500.
                                callback.onError(new ApiException(new Exception("\u4efb\u52a1\u5305\u6570\u636e\u5bfc\u5165\u5931\u8d25"), 500));
                            }
                        }));
            }

            @Override
            public void update(long readLength, long countLength, boolean done) {
            }
        });
        // The download subscription is kept so onDestroy can stop it.
        compositeDisposable.add(disposable);
    }

    @Override
    public void onAllDataReady(String taskId) {
        // Finds the local task bean by task id and current user id, sets its success flag to "1"
        // and saves it; any exception, such as no matching bean, is printed and ignored.
        Map<String, String> param = new HashMap<>();
        param.put("taskId", taskId);
        param.put("userId", userId);

        try {
            TaskLocalBean localBean = taskLocalDataSource.getTaskBeanById(param);
            localBean.setSuccess("1");
            taskLocalDataSource.saveTaskBean(localBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskDownload(DownloadTask task) {

    }

    /**
     * 生成离线包
     */
    @SuppressLint("CheckResult")
    @Override
    public void onOfflinePackageGenerate(final MyTaskBean task) {
        // The dialog stays up through both requests and is closed by dismissAll on success or on
        // error.
        ProgressDialogUtil.showProgressDialog(getActivity(), "\u6b63\u5728\u751f\u6210\u4efb\u52a1\u5305\uff0c\u65f6\u95f4\u53ef\u80fd\u6bd4\u8f83\u4e45\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85", false);
        // The first request yields a JSON signal string, requestDownloadUrl turns it into the
        // download-URL request, and the result is handled on the main thread.
        Disposable disposable = mRepository.getTaskPackageSignal(task.getId(), task.getTaskType())
                .flatMap(result -> requestDownloadUrl(task, result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onOfflinePackageResult(result),
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                ProgressDialogUtil.dismissAll();
                                ToastUtils.show("\u751f\u6210\u4efb\u52a1\u5305\u5931\u8d25");
                            }
                        });
        compositeDisposable.add(disposable);
    }

    private ObservableSource<ApiResult<String>> requestDownloadUrl(MyTaskBean task, String signal) throws Exception {
        // The signal must hold "success" and, when true, a "content" field that is itself a JSON
        // string with "uuid"; a missing key throws and goes to the error consumer.
        JSONObject jsonObject = new JSONObject(signal);
        boolean success = jsonObject.getBoolean("success");
        if (success) {
            String content = jsonObject.getString("content");
            JSONObject contentObject = new JSONObject(content);
            String uuid = contentObject.getString("uuid");
            if (!TextUtils.isEmpty(uuid)) {
                // Only a non-empty uuid makes the second request; otherwise a no-argument
                // ApiResult is emitted, and its isSuccess value decides the toast.
                return mRepository.getTaskDownloadUrl(task.getId(), task.getTaskType(), uuid);
            } else {
                return Observable.just(new ApiResult<String>());
            }
        } else {
            return Observable.just(new ApiResult<String>());
        }
    }

    private void onOfflinePackageResult(ApiResult result) throws Exception {
        // On success the list is reloaded through the base class so the row can show its new
        // package state.
        ProgressDialogUtil.dismissAll();
        if (result.isSuccess()) {
            loadDatas(true);
            ToastUtils.show("\u751f\u6210\u4efb\u52a1\u5305\u6210\u529f");
        } else {
            ToastUtils.show("\u751f\u6210\u4efb\u52a1\u5305\u5931\u8d25");
        }
    }

    /**
     * No-op consumer that drains the area-dictionary save stream.
     */
    private static void ignoreResult(Object b) throws Exception {

    }
}
