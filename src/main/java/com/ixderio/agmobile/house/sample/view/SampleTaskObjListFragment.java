/*
 * Loads and shows one tab of sampled check objects for a task. It reads the task context and its
 * tab status from its arguments, then asks the repository for either the regular or the
 * danger-source object list. Each SampleTaskObjectBean is turned into a ListShowBean with a row
 * type, result and status labels, and the total count is shown on the tab badge. Filter changes
 * the user makes on this tab are passed to SampleTaskObjListActivity, which copies them to the
 * other tabs; the isInit and otherFilterChange flags keep that from echoing back. Tapping a row
 * opens a form chosen by the row type, with the sampling extras added. The fragment is subscribed
 * to the default EventBus from onCreate until onDestroy, and reloads when a RefreshListEven
 * arrives.
 */
package com.ixderio.agmobile.house.sample.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.danger.view.DangerFormActivity;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.view.adapter.SampleObjListAdapter;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.QG_WatFacTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.WatFacTableActivity;
import com.ixderio.agmobile.house.waterpipe.view.WatPipeTableActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 抽查巡查任务，核查对象排查和未排查列表
 */
public class SampleTaskObjListFragment extends BaseViewListFragment<ListShowBean> {

    /**
     * -1 for the single combined tab, 1 or 2 for the split tabs. loadDatas sends 1 and 2 as the
     * status value.
     */
    private int examineStatus = 0;
    protected ISampleTaskRepository mRepository;
    private String mTaskId;
    /**
     * This tab's index in the host activity. It is sent back so the host skips this tab when
     * copying filters.
     */
    private int mPage = 0;
    private String taskType;
    /**
     * Replaced by the tasktype filter value on every load, and null when that filter is absent. It
     * is read only for type 1 rows with an empty fwlb.
     */
    private String taskTypeCode = "0";//0房屋 1 工地 默认房屋
    private int taskStatus;
    private String samplePass;
    private SampleTaskBean sampleListBean;
    private String taskSubType;
    /**
     * The host sets this just before it reloads this tab.
     */
    private boolean otherFilterChange = false;//其他参数选择改变，自动加载
    /**
     * Cleared once the first load has built its request.
     */
    private boolean isInit = true;//是否初始化完毕，解决多次加载问题
    private boolean isDanger;

    /**
     * Writes examineStatus and page into the given bundle, so each caller must pass a separate
     * bundle per fragment. A null bundle is replaced by an empty one.
     */
    public static SampleTaskObjListFragment newInstance(int examineStatus, int page, Bundle args) {
        SampleTaskObjListFragment fragment = new SampleTaskObjListFragment();
        if (args == null)
            args = new Bundle();
        args.putInt("examineStatus", examineStatus);
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // loadDatas also creates the repository if it is still null, so a load that runs before
        // this point still has one.
        mRepository = new SampleTaskRepository();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check stops the same subscriber from being registered twice with the default
        // EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Defaults match the activity's: status 0 and page 0 when the keys are missing.
        examineStatus = getArguments().getInt("examineStatus", 0);
        mPage = getArguments().getInt("page", 0);
        mTaskId = getArguments().getString("EXTRA_TASKID");
        taskType = getArguments().getString("EXTRA_TASKTYPE");
        taskStatus = getArguments().getInt("EXTRA_TASK_STATUS", 0);
        samplePass = getArguments().getString("EXTRA_SAMP_PASS");
        sampleListBean = (SampleTaskBean) getArguments().getSerializable("EXTRA_SAMP_LISTBEAN");
        // Defaults to an empty string, so a missing sub type never equals "1".
        taskSubType = getArguments().getString("EXTRA_TASK_SUB_TYPE", "");
        isDanger = getArguments().getBoolean("EXTRA_IS_DANGER", false);

    }

    @Override
    protected BaseViewListAdapter<ListShowBean> initAdapter() {
        return new SampleObjListAdapter(getContext());
    }


    @Override
    protected Observable<ApiResult<List<ListShowBean>>> loadDatas(int pageIndex, int pageSize, Map<String, String> filterParams) {
        if (mRepository == null) {
            mRepository = new SampleTaskRepository();
        }
        taskTypeCode = filterParams.get("tasktype");
        // Filters are pushed to the other tabs only when this tab reloads after its first load and
        // the reload was not started by the host. Both the first load and host-driven reloads skip
        // the push.
        if (!isInit && !otherFilterChange) {
            ((SampleTaskObjListActivity) getActivity()).loadDatasOtherPage(mPage, filterParams);
        }

        // A null filter map is replaced by an empty one before parsing. parseFilterParams changes
        // the map it is given in place.
        Map<String, String> params = filterParams;
        if (params == null) {
            params = new HashMap<>();
        }

        //筛选参数处理
        Map<String, String> mConfig = parseFilterParams(params);

        // For example, the first of two tabs (examineStatus 1) sends status 1, while the single
        // combined tab (-1) sends no status.
        switch (examineStatus) {
            case 1:
                mConfig.put("status", "1");
                break;
            case 2:
                mConfig.put("status", "2");
                break;
            default:
                break;
        }
        //供水 特殊处理
        if (StringUtil.isTwoStringEqual("4", taskType)) {
            String sslb = StringUtil.isTwoStringEqual(taskSubType, "1") ? "1" : "2";
            mConfig.put("taskWatertype", sslb);
        }

        // Both flags are reset when the request is built, not when it completes, so the next load
        // on this tab counts as user-driven.
        otherFilterChange = false;//点击搜索后重置
        isInit = false;
        // Danger tasks use the danger list endpoint. The conversion below is the same as for the
        // regular list.
        if (isDanger) {
            return mRepository.getDangerSampleTaskObjectList(pageIndex, pageSize, mTaskId, mConfig).map(new Function<ApiResult<List<SampleTaskObjectBean>>, ApiResult<List<ListShowBean>>>() {
                        @Override
                        public ApiResult<List<ListShowBean>> apply(ApiResult<List<SampleTaskObjectBean>> listApiResult) throws Exception {
                            List<ListShowBean> data = new ArrayList<>();
                            ApiResult<List<ListShowBean>> result = new ApiResult<>();
                            // When the call fails or the data is null, the result is unsuccessful
                            // and carries no data. The badge shows pageInfo.total as text, and
                            // only on success with page info.
                            if (listApiResult.isSuccess() && listApiResult.getData() != null) {
                                for (SampleTaskObjectBean bean : listApiResult.getData()) {
                                    data.add(convertToListShowBean(bean));
                                }
                                result.setSuccess(true);
                                result.setData(data);
                                if (listApiResult.getPageInfo() != null) {
                                    setTabBadge(listApiResult.getPageInfo().total + "");
                                }
                            } else {
                                result.setSuccess(false);
                            }
                            return result;
                        }
                    }
            ).observeOn(AndroidSchedulers.mainThread());
        }
        // Regular list. Its conversion and badge rules are the same as in the danger branch.
        return mRepository.getSampleTaskObjectList(pageIndex, pageSize, mTaskId, mConfig).map(new Function<ApiResult<List<SampleTaskObjectBean>>, ApiResult<List<ListShowBean>>>() {
                    @Override
                    public ApiResult<List<ListShowBean>> apply(ApiResult<List<SampleTaskObjectBean>> listApiResult) throws Exception {
                        List<ListShowBean> data = new ArrayList<>();
                        ApiResult<List<ListShowBean>> result = new ApiResult<>();
                        if (listApiResult.isSuccess() && listApiResult.getData() != null) {
                            for (SampleTaskObjectBean bean : listApiResult.getData()) {
                                data.add(convertToListShowBean(bean));
                            }
                            result.setSuccess(true);
                            result.setData(data);
                            if (listApiResult.getPageInfo() != null) {
                                setTabBadge(listApiResult.getPageInfo().total + "");
                            }
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                }
        ).observeOn(AndroidSchedulers.mainThread());
    }

    private ListShowBean convertToListShowBean(SampleTaskObjectBean bean) {
        ListShowBean showBean = new ListShowBean();
        // Danger rows use getHousebh as their id and other rows use getBh. The whole bean is
        // stored so onItemClick can read getBh again.
        if (isDanger) {
            showBean.setId(bean.getHousebh());
        } else {
            showBean.setId(bean.getBh());
        }
        showBean.setUserid(bean.getUserId());
        showBean.setXzqdm(bean.getXzqdm());
        showBean.setSerializableBean(bean);
        String ppass = bean.getpPass();//核查结果


        // For task type 1: fwlb 0110 gives type 0 with type_more 0, 0120 gives type 0 with
        // type_more 1, and any other non-empty fwlb gives type 1. An empty fwlb falls back to the
        // tasktype filter, where "0" means type 0.
        if ("1".equals(bean.getTaskType())) {
            if (StringUtil.isNotNull(bean.getFwlb())) {//若填写房屋类别，则按房屋类别区分；否则默认
                if ("0110".equals(bean.getFwlb())) {
                    showBean.setType(0);
                    showBean.setType_more(0);
                } else if ("0120".equals(bean.getFwlb())) {
                    showBean.setType(0);
                    showBean.setType_more(1);
                } else {
                    showBean.setType(1);
                }
            } else {//房屋类别为空，按筛选的tasktype区分
                if (StringUtil.isTwoStringEqual(taskTypeCode, "0")) {//TODO 住房，未区分居住房屋和非居住房屋
                    showBean.setType(0);
                } else { //工地
                    showBean.setType(1);
                }
            }
        } else {
            // For other task types, the numeric task type becomes the row type, or 0 when it is
            // empty.
            showBean.setType(!TextUtils.isEmpty(bean.getTaskType()) ? Integer.parseInt(bean.getTaskType()) : 0);
            // A numeric sslb becomes type_more. Anything else, such as pipe, gives -1, and
            // onItemClick uses -1 to open the pipe form.
            if ("4".equals(bean.getTaskType())) {
                String sslb = bean.getSslb();
                try {
                    showBean.setType_more(Integer.parseInt(sslb));
                } catch (Exception e) {
                    showBean.setType_more(-1);
                }
            }
        }


        String judging = "";//核查结果
        // Danger rows pass only when ppass is "0". For other rows, "1" passes, any value
        // containing 2 or 3 fails (for example "23"), exactly "4" awaits a re-check, and anything
        // else leaves the label empty.
        if (isDanger) {
            judging = StringUtil.isTwoStringEqual(ppass, "0") ? "通过" : "不通过";
        } else {
            if (StringUtil.isTwoStringEqual(ppass, "1")) {
                judging = "通过";
            } else if (StringUtil.isNotNull(ppass) && (ppass.contains("2") || ppass.contains("3"))) {
                judging = "不通过";
            } else if (StringUtil.isTwoStringEqual(ppass, "4")) {
                judging = "待复核";
            }
        }
        showBean.setRightUpTv(judging);

        String status = bean.getStatus();//整改状态
        String rectifyStatusText = "";
        // Danger rows never show a rectification label. Other rows label status 1, 2 and 4, and
        // any other status leaves the label empty.
        if (!isDanger) {
            if (StringUtil.isTwoStringEqual(status, "1")) {//1 无须整改
                rectifyStatusText = "无需整改";
            } else if (StringUtil.isTwoStringEqual(status, "2")) {//2 待整改
                rectifyStatusText = "待整改";
            } else if (StringUtil.isTwoStringEqual(status, "4")) {//4已整改
                rectifyStatusText = "已整改";
            }
        }
        showBean.setRightDownTv(rectifyStatusText);

        String title = "名称";
        // Category "1" marks the row as new.
        if (StringUtil.isTwoStringEqual("1", bean.getCategory())) {
            showBean.setShowNew(true);
        }
        // Type 1 rows use the unit or community name prefix when the fragment's sub type is "1",
        // and the building address prefix otherwise. Water rows with sslb "pipe" use the pipeline
        // name prefix, and unknown types keep the generic prefix.
        if (StringUtil.isTwoStringEqual("1", bean.getTaskType())) {
            title = StringUtil.isTwoStringEqual("1", taskSubType) ? "单位/小区名称" : "建筑地址";
        } else if (StringUtil.isTwoStringEqual("2", bean.getTaskType())) {
            title = "道路名称";
        } else if (StringUtil.isTwoStringEqual("3", bean.getTaskType())) {
            title = "桥梁名称";
        } else if (StringUtil.isTwoStringEqual("4", bean.getTaskType())) {
            title = StringUtil.isTwoStringEqual("pipe", bean.getSslb()) ? "管线名称" : "设施名称";
        }
        // Null object numbers, names and surveyor values are shown as empty text.
        showBean.setLeftUpTv(StringUtil.getNotNullString(bean.getObjbh(), ""));//objcode
        showBean.setLeftDownTv(title + ":" + StringUtil.getNotNullString(bean.getMc(), ""));//objname
        showBean.setMarkTv("调查人:" + StringUtil.getNotNullString(bean.getDcr(), ""));
        return showBean;
    }


    /**
     * Splits a comma-separated time value into startTime and endTime and removes time. For
     * example, "a,b" gives startTime a and endTime b. A value with no comma is removed without
     * adding either key, and an empty time is left in place. The map is modified in place and
     * returned.
     */
    protected Map<String, String> parseFilterParams(Map<String, String> filterParams) {
        if (filterParams.containsKey("time")) {
            if (!StringUtil.isNull(filterParams.get("time"))) {
                String timeInterval = filterParams.get("time");
                String[] split = timeInterval.split(",");
                if (split.length >= 2) {
                    filterParams.put("startTime", split[0]);
                    filterParams.put("endTime", split[1]);
                }
                filterParams.remove("time");
            }
        }
        return filterParams;
    }

    @Override
    public void onItemClick(View view, int position, ListShowBean data) {
        //1房屋，2道路，3桥梁，4供水
        Intent intent;
        // Type 1 opens the house table with category 0130, or the danger form for danger rows.
        // Types 2, 3 and 4 open road, bridge and water forms. Any other type opens the house table
        // with 0110, or 0120 when type_more is 1.
        switch (data.getType()) {
            case 1:
                if (isDanger) {
                    // Danger rows open DangerFormActivity with the application context, the row id
                    // and the bean's getBh value.
                    intent = DangerFormActivity.getIntent(getActivity().getApplicationContext(), "", "",
                            data.getId(), ((SampleTaskObjectBean) data.getSerializableBean()).getBh(), "0130", "", "", data.getXzqdm(), "", 999);

                } else {

                    intent = HouseTableActivity.getIntent(getActivity(),
                            data.getId(), "0130", 3, false, data.getXzqdm());
                }
                break;
            case 2:
                intent = RoadFormActivity.getIntent(getActivity(),
                        data.getId(), 3, false, data.getUserid(), data.getXzqdm());
                break;
            case 3:
                intent = BridgeTableActivity.getIntent(getActivity(),
                        data.getId(), "", 3, false, data.getXzqdm());
                break;

            case 4:
                // A numeric facility sub type opens a facility form, picking
                // QG_WatFacTableActivity when HouseUrlManager sets IS_COUNTRY_FORM for the row's
                // xzqdm. A type_more of -1 opens the pipe form with "-1" as its sub type.
                if (data.getType_more() != -1) {
                    HouseUrlManager.setIsCountryFormByXZQDM(data.getXzqdm());
                    if (HouseUrlManager.IS_COUNTRY_FORM) {
                        intent = QG_WatFacTableActivity.getIntent(getActivity(),
                                data.getId(), data.getUserid(), data.getType_more(), 3, false);
                    } else
                        intent = WatFacTableActivity.getIntent(getActivity(),
                                data.getId(), data.getUserid(), data.getType_more(), 3, false);
                } else {
                    intent = WatPipeTableActivity.getIntent(getActivity(),
                            data.getId(), data.getUserid(), data.getType_more() + "", 3, false, data.getXzqdm());
                }
                break;
            default:
                if (isDanger) {
                    intent = DangerFormActivity.getIntent(getActivity().getApplicationContext(), "", "",
                            data.getId(), ((SampleTaskObjectBean) data.getSerializableBean()).getBh(), (data.getType_more() == 1) ? "0120" : "0110", "", "", data.getXzqdm(), "", 999);
                } else {
                    intent = HouseTableActivity.getIntent(getActivity(),
                            data.getId(), (data.getType_more() == 1) ? "0120" : "0110", 3, false, data.getXzqdm());
                }
                break;

        }

        // Road rows put the sampling extras on the object from IntentLike.getIntentLike() instead
        // of on the intent. Every other row type puts them on the intent itself.
        if (data.getType() == 2) {
            IntentLike intentLike = IntentLike.getIntentLike();
            intentLike.putExtra("EXTRA_TASK_ISSAMPLE", true);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            intentLike.putExtra("EXTRA_TASK_STATUS", taskStatus);
            intentLike.putExtra("EXTRA_SAMP_PASS", samplePass);
            intentLike.putExtra("EXTRA_SAMP_LISTBEAN", sampleListBean);
        } else {
            intent.putExtra("EXTRA_TASK_ISSAMPLE", true);
            intent.putExtra("EXTRA_TASKID", mTaskId);
            intent.putExtra("EXTRA_TASK_STATUS", taskStatus);
            intent.putExtra("EXTRA_SAMP_PASS", samplePass);
            intent.putExtra("EXTRA_SAMP_LISTBEAN", sampleListBean);
        }
        startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(View view, int position, ListShowBean data) {
        // Returns true, so a long press is consumed and nothing else happens.
        return true;
    }

    public void setOtherFilterChange(boolean otherFilterChange) {
        this.otherFilterChange = otherFilterChange;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RefreshListEven event) {
        // Reloads this tab and sets RESULT_FIRST_USER on the host activity.
        loadDatas(true);
        getActivity().setResult(Activity.RESULT_FIRST_USER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
