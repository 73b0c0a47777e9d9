/*
 * Shows a paged list of sample tasks or, when the "isdanger" argument is true, danger-source
 * tasks, and opens a task screen when a row is tapped. Page loads go through loadDatas, which
 * reshapes the filter map in parseFilterParams before calling the repository; in offline mode no
 * repository exists and each load yields an empty result. A tap runs a chain: an optional area
 * dictionary sync, a task range request, an environment update that resets map URLs for some user
 * roles, and finally startTaskActivity. That last step hands task details on through the shared
 * IntentLike, the static TaskUtil.taskCoor and the SampleManager singleton, as well as through
 * Intent extras. Pending range and environment requests are held in compositeDisposable and
 * cleared on destroy.
 */
package com.ixderio.agmobile.house.sample.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.ui.progressdialog.DefaultProgressDialogMaker;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.danger.view.DangerInvestigationMapActivity;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.sample.manager.SampleManager;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.view.adapter.SampleTaskListAdapter;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.dict.web.WebDictRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SampleTaskListFragment extends BaseViewListFragment<SampleTaskBean> {
    /**
     * Stays null in offline mode, because onCreateView builds it only when HouseUrlManager.OFFLINE
     * is false; loadDatas checks for that case.
     */
    protected ISampleTaskRepository mRepository;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Status value sent with every list request; initArguments replaces the initial 1 with the
     * "status" argument, or with -1 when that argument is absent.
     */
    private int mStatus = 1;
    private int mPage = 0;
    private boolean otherFilterChanged = false;//删选条件是否发生改变
    /**
     * Built in onCreateView, shown when a row is tapped, and dismissed by whichever handler ends
     * the tap chain.
     */
    private Dialog progressDialog;
    private boolean isInit = true;

    /**
     * true表示风险源任务，false表示样本任务
     */
    private boolean isDanger;

    /**
     * Passes the bundle through unchanged, so only this factory can set the "isdanger" flag that
     * initArguments reads.
     */
    public static SampleTaskListFragment newInstance(Bundle bundle) {
        SampleTaskListFragment f = new SampleTaskListFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Leaves "isdanger" unset, so a fragment made here lists sample tasks.
     */
    public static SampleTaskListFragment newInstance(int status, int page) {
        SampleTaskListFragment f = new SampleTaskListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putInt("page", page);
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (!HouseUrlManager.OFFLINE) {
            mRepository = new SampleTaskRepository();
        }
        // The dialog needs the host activity, so it is created here once the fragment is attached.
        DefaultProgressDialogMaker maker = new DefaultProgressDialogMaker();
        maker.setContent("请稍候");
        progressDialog = maker.makeDialog(getActivity());

        return view;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // A missing "status" gives -1, not the field's initial 1.
        mStatus = getArguments().getInt("status", -1);
        mPage = getArguments().getInt("page", 0);
        isDanger = getArguments().getBoolean("isdanger", false);
    }

    @Override
    protected void initView() {
        super.initView();
        // Pull-to-refresh is off in both modes; only load-more depends on OFFLINE.
        refresh_layout.setEnableRefresh(false);
        if (HouseUrlManager.OFFLINE) {
            refresh_layout.setEnableRefresh(false);
            refresh_layout.setEnableLoadMore(false);
        } else {
            refresh_layout.setEnableLoadMore(true);
        }
    }

    @Override
    protected BaseViewListAdapter<SampleTaskBean> initAdapter() {
        return new SampleTaskListAdapter(getContext());
    }

    @Override
    protected Observable<ApiResult<List<SampleTaskBean>>> loadDatas(int pageIndex, int pageSize, Map<String, String> filterMap) {
        // Filters are reshaped even when no repository exists; in that case a single default
        // ApiResult is returned on the main thread instead of a server call.
        Map<String, String> params = parseFilterParams(filterMap);
        if (mRepository == null) return Observable.just(new ApiResult<List<SampleTaskBean>>()).subscribeOn(AndroidSchedulers.mainThread());

        // isDanger picks the danger-source endpoint; both endpoints receive the same page index,
        // page size, status and reshaped filters.
        if (!isDanger) {
            return mRepository.getSampleTaskList(pageIndex, pageSize, mStatus, params);
        } else {
            return mRepository.getDangerSampleTaskList(pageIndex, pageSize, mStatus, params);
        }
    }

    /**
     * Mutates the caller's filterMap (the time, startTime and endTime keys) before copying it, so
     * the caller sees those edits. A "time" value such as "a,b" becomes startTime "a" and endTime
     * "b"; a value without a comma is dropped. Start or end values that are empty or "0" are
     * removed, so the request carries no bound for them.
     */
    protected Map<String, String> parseFilterParams(Map<String, String> filterMap) {
        String createTime = filterMap.get("time");
        filterMap.remove("time");
        if (!TextUtils.isEmpty(createTime)) {
            String[] date = createTime.split(",");
            if (date.length >= 2) {
                filterMap.put("startTime", date[0]);
                filterMap.put("endTime", date[1]);
            }
        }
        if (filterMap.containsKey("startTime")) {
            String startTime = filterMap.get("startTime");
            if (StringUtil.isEmpty(startTime) || StringUtil.isTwoStringEqual("0", startTime)) {
                filterMap.remove("startTime");
            }
        }
        if (filterMap.containsKey("endTime")) {
            String endTime = filterMap.get("endTime");
            if (StringUtil.isEmpty(endTime) || StringUtil.isTwoStringEqual("0", endTime)) {
                filterMap.remove("endTime");
            }
        }

        // The taskType remapping below changes only this copy, not filterMap.
        Map<String, String> params = new HashMap<>();
        params.putAll(filterMap);

        // Filter codes become a taskType and taskSubtype pair: "0" gives type 1 with subtype 1,
        // "1" keeps type 1 and adds subtype 2, "5" gives type 4 with subtype 4, and "6" gives type
        // 4 with subtype 3. Any other value passes through unchanged, with no subtype.
        String taskType = params.get("taskType");
        if (StringUtil.isNotNull(taskType)) {
            if (StringUtil.isTwoStringEqual(taskType, "0")) {
                params.put("taskType", "1");
                params.put("taskSubtype", "1");
            } else if (StringUtil.isTwoStringEqual(taskType, "1")) {
                params.put("taskSubtype", "2");
            } else if (StringUtil.isTwoStringEqual(taskType, "5")) {
                params.put("taskType", "4");
                params.put("taskSubtype", "4");
            } else if (StringUtil.isTwoStringEqual(taskType, "6")) {
                params.put("taskType", "4");
                params.put("taskSubtype", "3");
            }
        }
        return params;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onItemClick(View itemView, int position, SampleTaskBean baseTaskListBean) {
        if (baseTaskListBean == null) {
            return;
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Only the first organization of the current user is checked.
        String unitGbSysCode = "";
        RealmList<Organization> organizations = LoginManager.getInstance().getCurrentUser().getOrganizations();
        if (organizations != null && organizations.size() > 0) {
            unitGbSysCode = organizations.get(0).getUnitGbSysCode();
        }
        //任务的区县dm和行政区划不等的情况
        if (StringUtil.isNotNull(unitGbSysCode) && unitGbSysCode.length() >= 6 && StringUtil.isTwoStringEqual(baseTaskListBean.getXzqdm(), unitGbSysCode.substring(0, 6))) {

        } else {
            // Reached when the user has no unit code, a code shorter than six characters, or one
            // whose first six characters differ from the task's xzqdm. The area dictionary for
            // xzqdm is fetched and saved locally. Failures are only printed. This subscription is
            // not added to compositeDisposable, and the range request below does not wait for it.
            new WebDictRepository().
                    getListSelfAndChildrenAreaDic(baseTaskListBean.getXzqdm())
                    .flatMap(new Function<ApiResult<CommonAreaBean>, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(ApiResult<CommonAreaBean> commonAreaBeanApiResult) throws Exception {
                            // A failed result, or data without a non-empty id, completes without
                            // saving anything.
                            if (commonAreaBeanApiResult.isSuccess()) {
                                if (commonAreaBeanApiResult.getData() != null && StringUtil.isNotNull(commonAreaBeanApiResult.getData().getId())) {
                                    return AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext()).saveAreaDicFromAreaId(commonAreaBeanApiResult.getData());
                                }
                            }
                            return Observable.empty();
                        }
                    }).subscribe(o -> {
            }, Throwable::printStackTrace);
        }


        String xzqdm = baseTaskListBean.getXzqdm();
        // Results are observed on the main thread because the handlers touch the dialog, show
        // toasts and start activities.
        Disposable disposable = mRepository.getTaskRange(String.valueOf(baseTaskListBean.getTaskType()), xzqdm)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<String>>() {
                    @Override
                    public void accept(ApiResult<String> taskRangeApiResult) throws Exception {
                        // Admin, district, check and danger-check users, and survey users whose
                        // orgRank is "1" or "2", refresh the environment for xzqdm before the
                        // screen opens. Everyone else goes straight to startTaskActivity.
                        if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isCheck || UserConstant.isDanger_Check || ((StringUtil.isTwoStringEqual("1", UserConstant.orgRank) || (StringUtil.isTwoStringEqual("2", UserConstant.orgRank))) && UserConstant.isSurvey)) {
                            //是管理员 请求环境更新接口
                            compositeDisposable.add(new WebLayerRepository().updateEnvironment(xzqdm, getContext())
                                    .subscribe(result -> {
                                                // On success the JSON payload must hold province,
                                                // city and zoneInfo. zoneInfo is stored statically
                                                // and the map URLs are rebuilt from province and
                                                // city. A missing key makes getString throw, and
                                                // RxJava routes that to the error handler below.
                                                if (result.isSuccess() && result.getData() != null) {
                                                    JSONObject jsonObject = new JSONObject(result.getData());
                                                    String newProvince = jsonObject.getString("province");
                                                    String newCity = jsonObject.getString("city");
                                                    HouseUrlManager.zoneInfo = jsonObject.getString("zoneInfo");
                                                    HouseUrlManager.resetMapUrl(newProvince, newCity);
                                                }
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                // A failed or missing range still opens the task
                                                // with an empty path, followed by a warning toast.
                                                if (taskRangeApiResult != null && taskRangeApiResult.isSuccess()) {
                                                    String spatialPath = taskRangeApiResult.getData();
                                                    startTaskActivity(baseTaskListBean, spatialPath);
                                                } else {
                                                    startTaskActivity(baseTaskListBean, "");

                                                    ToastUtil.shortToast(getActivity(), "获取任务范围失败，可能影响您的正常核查，请调整网络返回重试");
                                                }
                                            }, e -> {
                                                // A failed environment update does not block
                                                // navigation; the range result already received is
                                                // still passed on.
                                                e.printStackTrace();
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                startTaskActivity(baseTaskListBean, taskRangeApiResult != null && taskRangeApiResult.isSuccess() ? taskRangeApiResult.getData() : "");
                                            }
                                    ));

                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (taskRangeApiResult != null && taskRangeApiResult.isSuccess()) {
                                String spatialPath = taskRangeApiResult.getData();
                                startTaskActivity(baseTaskListBean, spatialPath);
                            } else {
                                startTaskActivity(baseTaskListBean, "");
                                ToastUtil.shortToast(getActivity(), "获取任务范围失败，可能影响您的正常核查，请调整网络返回重试");
                            }
                        }

                    }
                }, e -> {
                    // A range error has the same outcome as an unsuccessful range result.
                    showTaskRangeError(baseTaskListBean, e);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Closes the dialog, opens the task without a spatial path and shows the same warning as an
     * unsuccessful range result.
     */
    private void showTaskRangeError(SampleTaskBean baseTaskListBean, Throwable e) throws Exception {
        e.printStackTrace();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        startTaskActivity(baseTaskListBean, "");
        ToastUtil.shortToast(getActivity(), "获取任务范围失败，可能影响您的正常核查，请调整网络返回重试");
    }

    /**
     * Picks the target screen from isDanger, taskType and taskSubtype. spatialPath is published
     * through the static TaskUtil.taskCoor, not as an extra.
     */
    private void startTaskActivity(SampleTaskBean baseTaskListBean, String spatialPath) {
        Intent intent = null;
        if (HouseUrlManager.OFFLINE) {

        } else {
            // Both map screens start with add types {8}. For every task that reaches the launch at
            // the end, the switch below overwrites that value.
            if (!isDanger) {
                intent = new Intent(getActivity(), MainMapWebMapActivity.class);
                intent.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{8}));
            } else {
                intent = new Intent(getActivity(), DangerInvestigationMapActivity.class);
                intent.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{8}));
            }
        }
        Integer taskSubType = baseTaskListBean.getTaskSubtype();
        // Type 4 with no subtype opens WaterSampleObjectChangeActivity. Every detail travels as an
        // extra on that Intent, and the method returns without using intent.
        if (baseTaskListBean.getTaskType() == 4 && taskSubType == null) {
            Intent intentLike = new Intent(getActivity(), WaterSampleObjectChangeActivity.class);
            intentLike.putExtra("EXTRA_TASKTYPE", String.valueOf(baseTaskListBean.getTaskType()));
            TaskUtil.taskCoor = spatialPath;
            intentLike.putExtra("EXTRA_TASK_STATUS", baseTaskListBean.getStatus());
            intentLike.putExtra("EXTRA_TASKID", baseTaskListBean.getId());

            // A null total counts as 0, so canFinish is true when both totals are null or equal.
            // For example, sampTotal 5 and checkTotal 5 give true, while 5 and 3 give false. The
            // same two numbers are also stored on the SampleManager singleton.
            int taskTotal;
            if (baseTaskListBean.getSampTotal() == null) {
                taskTotal = 0;
            } else {
                taskTotal = baseTaskListBean.getSampTotal();
            }

            int taskCheck;
            if (baseTaskListBean.getCheckTotal() == null) {
                taskCheck = 0;
            } else {
                taskCheck = baseTaskListBean.getCheckTotal();
            }
            boolean canFinish = taskTotal == taskCheck;

            intentLike.putExtra("EXTRA_TASK_CANFINISH", canFinish);
            SampleManager.getInstent().mTotol = taskTotal;
            SampleManager.getInstent().mCheck = taskCheck;

            intentLike.putExtra("EXTRA_SAMP_PASS", baseTaskListBean.getSampPass());
            intentLike.putExtra("EXTRA_SAMP_LISTBEAN", baseTaskListBean);
            intentLike.putExtra("EXTRA_SAMP_OPINION", baseTaskListBean.getSampOpinion());
            intentLike.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{7}));
            intentLike.putExtra("EXTRA_TASKLEADERID", baseTaskListBean.getLeaderId());
            intentLike.putExtra("EXTRA_TITLE", baseTaskListBean.getTaskName());
            intentLike.putExtra("EXTRA_TASK_ISSAMPLE", true);
            getActivity().startActivity(intentLike);
            return;
        } else {
            switch (baseTaskListBean.getTaskType()) {
                case 2:
                    intent.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{2}));
                    break;
                case 3:
                    intent.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{3}));
                    break;
                case 4:
                    // taskSubType cannot be null here, because type 4 with a null subtype returned
                    // above, so unboxing is safe. Subtype 3 stays on the map screen with add types
                    // {7}. Any other subtype opens SampleTaskObjListActivity with sub type "1" and
                    // returns.
                    if (taskSubType == 3) {
                        intent.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{7}));
                    } else {
                        Intent intentLike = new Intent(getActivity(), SampleTaskObjListActivity.class);
                        intentLike.putExtra("EXTRA_TASKTYPE", String.valueOf(baseTaskListBean.getTaskType()));
                        intentLike.putExtra("EXTRA_TASKID", baseTaskListBean.getId());
                        intentLike.putExtra("EXTRA_TASK_STATUS", baseTaskListBean.getStatus());
                        intentLike.putExtra("EXTRA_SAMP_PASS", baseTaskListBean.getSampPass());
                        intentLike.putExtra("EXTRA_SAMP_LISTBEAN", baseTaskListBean);
                        intentLike.putExtra("EXTRA_TASK_SUB_TYPE", "1");

                        startActivity(intentLike);
                        return;
                    }

                    break;
                default:
                    intent.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{0, 1}));
                    break;
            }
        }

        // From here the task details for the map screen go into the shared IntentLike obtained
        // with getClearIntentLike, not into intent. The launched Intent itself carries only
        // EXTRA_ADDTYPES.
        IntentLike intentLike = IntentLike.getClearIntentLike();
        intentLike.putExtra("EXTRA_TASKTYPE", String.valueOf(baseTaskListBean.getTaskType()));
        TaskUtil.taskCoor = spatialPath;
        // A null or 0 subtype is sent as an empty string, otherwise as text; for example, 3
        // becomes "3".
        intentLike.putExtra("EXTRA_TASK_SUB_TYPE", baseTaskListBean.getTaskSubtype() == null || baseTaskListBean.getTaskSubtype() == 0 ? "" : String.valueOf(baseTaskListBean.getTaskSubtype()));
        intentLike.putExtra("EXTRA_TASKID", baseTaskListBean.getId());
        intentLike.putExtra("EXTRA_TASK_STATUS", baseTaskListBean.getStatus());
        intentLike.putExtra("EXTRA_TASKLEADERID", baseTaskListBean.getLeaderId());

        // Same null-as-0 rule and canFinish test as the type-4 branch above, and SampleManager is
        // updated again.
        int taskTotal;
        if (baseTaskListBean.getSampTotal() == null) {
            taskTotal = 0;
        } else {
            taskTotal = baseTaskListBean.getSampTotal();
        }

        int taskCheck;
        if (baseTaskListBean.getCheckTotal() == null) {
            taskCheck = 0;
        } else {
            taskCheck = baseTaskListBean.getCheckTotal();
        }
        boolean canFinish = taskTotal == taskCheck;

        intentLike.putExtra("EXTRA_TASK_CANFINISH", canFinish);
        SampleManager.getInstent().mTotol = taskTotal;
        SampleManager.getInstent().mCheck = taskCheck;

        intentLike.putExtra("EXTRA_SAMP_PASS", baseTaskListBean.getSampPass());
        intentLike.putExtra("EXTRA_SAMP_LISTBEAN", baseTaskListBean);
        intentLike.putExtra("EXTRA_SAMP_OPINION", baseTaskListBean.getSampOpinion());
        intentLike.putExtra("EXTRA_TITLE", baseTaskListBean.getTaskName());
        intentLike.putExtra("EXTRA_TASK_ISSAMPLE", true);
        // Repeats the add-type choice on the IntentLike. Only subtype 3 can reach case 4 here,
        // since other type-4 subtypes returned earlier.
        switch (baseTaskListBean.getTaskType()) {
            case 2:
                intentLike.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{2}));
                break;
            case 3:
                intentLike.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{3}));
                break;
            case 4:
                if (taskSubType == 3) {
                    intentLike.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{7}));
                }
                break;
            default:
                intentLike.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{0, 1}));
                break;
        }
        getActivity().startActivity(intent);
    }

    /**
     * Builds an ArrayList because putExtra accepts it as a Serializable; for example, {0, 1}
     * yields [0, 1].
     */
    private static ArrayList<Integer> toIntegerList(Integer[] intArr) {
        ArrayList<Integer> list = new ArrayList<>();
        Collections.addAll(list, intArr);
        return list;
    }

    @Override
    public boolean onItemLongClick(View rootView, int position, SampleTaskBean baseTaskListBean) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    /**
     * 其他删选条件是否发生改变
     */
    public void setOtherFilterChange(boolean flag) {
        otherFilterChanged = flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers the adapter's newNotifyDataSetChanged; other results leave the
        // shown rows as they are.
        if (resultCode == Activity.RESULT_OK) {
            mAdapter.newNotifyDataSetChanged();
        }
    }


    /**
     * EventBus delivers RefreshListEven on the main thread. The list reloads through the base
     * class's loadDatas(true), and the host activity's result code is set to 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RefreshListEven even) {
        loadDatas(true);
        getActivity().setResult(1);
    }

    @Override
    public void onDestroy() {
        // Disposes pending task-range lookups so their callbacks do not open screens or toasts
        // after the fragment is gone. The environment request is in this container too; the
        // area-dictionary request is not.
        super.onDestroy();
        compositeDisposable.clear();
    }
}
