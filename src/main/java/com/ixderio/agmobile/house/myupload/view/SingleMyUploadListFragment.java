/*
 * Shows a paged list of the user's uploaded survey records of five kinds: city or country houses,
 * roads, bridges, water facilities and water pipes, with the kind chosen by the "object_type"
 * filter entry. loadDatas first normalises the filter with parseFilterParams, then picks the
 * matching repository query and converts each raw bean into a ListShowBean with the matching
 * to*ShowBean method, on the main thread. Tapping a row fetches the row's task detail first, then
 * opens the form activity for that row's type; the form is editable unless the task status is 2.
 * The form also receives the isAddMode flag recorded by the last filter parse. The fragment is
 * registered on the default EventBus from onCreate to onDestroy, so a RefreshListEven posted while
 * it lives reloads the list.
 */
package com.ixderio.agmobile.house.myupload.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.myupload.modle.BridgeListBean;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.myupload.modle.RoadListBean;
import com.ixderio.agmobile.house.myupload.source.IMyUploadRepository;
import com.ixderio.agmobile.house.myupload.source.MyUploadRepository;
import com.ixderio.agmobile.house.myupload.view.adapter.MyUploadListAdapter;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.agmobile.house.waterfacility.view.QG_WatFacTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.WatFacTableActivity;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeListBean;
import com.ixderio.agmobile.house.waterpipe.view.WatPipeTableActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.dict.LocalDictConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills the hooks of BaseViewListFragment: the adapter factory, the paged data source, and row
 * click and long-click handling.
 */
public class SingleMyUploadListFragment extends BaseViewListFragment<ListShowBean> {
    /**
     * Holds the host context only between attach and detach; both onAttach overloads set it and
     * onDetach clears it.
     */
    private Context mContext;
    /**
     * Created in onCreateView, so loadDatas can only run after the view has been created.
     */
    protected IMyUploadRepository mRepository;
    /**
     * Defaults to true and is overwritten on every load by parseFilterParams; it becomes true only
     * when the filter's "isAdd" entry equals "0", and is later forwarded to each opened form.
     */
    private boolean isAddMode = true;
    /**
     * The pending task-detail request from the last row tap. It is disposed before a new tap
     * replaces it and again in onDestroy, so at most one such request is active at a time.
     */
    private Disposable mTaskDetailDisposable;

    /**
     * The Bundle is empty and this class reads no arguments from it.
     */
    public static SingleMyUploadListFragment newInstance() {
        SingleMyUploadListFragment fragment = new SingleMyUploadListFragment();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class builds the view first; the repository is created afterwards and is needed
        // by every later loadDatas call.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mRepository = new MyUploadRepository();
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration only happens
        // when the fragment is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected BaseViewListAdapter<ListShowBean> initAdapter() {
        // MyUploadListAdapter renders the ListShowBean rows produced by the conversion methods
        // below.
        return new MyUploadListAdapter(getContext());
    }

    @Override
    protected Observable<ApiResult<List<ListShowBean>>> loadDatas(int pageNo, int pageSize, Map<String, String> filter) {
        // parseFilterParams edits the caller's map in place and returns that same map, so the
        // caller sees the renamed time keys and removed entries.
        filter = parseFilterParams(filter);
        int type = 0;
        // A missing or non-numeric "object_type" makes parseInt throw (parseInt(null) also
        // throws), and the exception is swallowed so type stays 0. For example "3" picks bridges,
        // while "abc" or no entry falls to the default city-house query.
        try {
            type = Integer.parseInt(filter.get("object_type"));
        } catch (Exception e) {
        }
        Observable<ApiResult<List<ListShowBean>>> observable = null;
        switch (type) {
            case 1:
                // Country houses get objectType 1, which onItemClick later routes to the house
                // form with code "0130".
                observable = mRepository.getCountryHouseList(pageNo, pageSize, -1, filter).map(houseListBeen -> convertCountryHouseList(houseListBeen)).observeOn(AndroidSchedulers.mainThread());
                break;
            case 2:
                observable = mRepository.getRoadUploadList(pageNo, pageSize, -1, filter)
                        .map(new Function<List<RoadListBean>, ApiResult<List<ListShowBean>>>() {
                            @Override
                            public ApiResult<List<ListShowBean>> apply(List<RoadListBean> roadListBeen) throws Exception {
                                // The wrapper reports failure only when the repository emits a
                                // null list; an empty list still gives success with empty data.
                                // Data is never null either way.
                                List<ListShowBean> listShowBeen = new ArrayList<>();
                                ApiResult<List<ListShowBean>> dataList = new ApiResult<>();
                                if (roadListBeen != null) {
                                    dataList.setSuccess(true);
                                    for (RoadListBean bean : roadListBeen) {
                                        listShowBeen.add(toRoadShowBean(bean));
                                    }
                                } else {
                                    dataList.setSuccess(false);
                                }
                                dataList.setData(listShowBeen);
                                return dataList;
                            }
                        }).observeOn(AndroidSchedulers.mainThread());
                break;
            case 3:
                // Same wrapping as the road branch, converting each record with toBridgeShowBean.
                observable = mRepository.getBridgeHouseList(pageNo, pageSize, -1, filter)
                        .map(new Function<List<BridgeListBean>, ApiResult<List<ListShowBean>>>() {
                            @Override
                            public ApiResult<List<ListShowBean>> apply(List<BridgeListBean> bridgeListBeen) throws Exception {
                                List<ListShowBean> listShowBeen = new ArrayList<>();
                                ApiResult<List<ListShowBean>> dataList = new ApiResult<>();
                                if (bridgeListBeen != null) {
                                    dataList.setSuccess(true);
                                    for (BridgeListBean bean : bridgeListBeen) {
                                        listShowBeen.add(toBridgeShowBean(bean));
                                    }
                                } else {
                                    dataList.setSuccess(false);
                                }
                                dataList.setData(listShowBeen);
                                return dataList;
                            }
                        }).observeOn(AndroidSchedulers.mainThread());
                break;
            case 4:
                // Same wrapping for water facilities through toWatFacShowBean.
                observable = mRepository.getWatFacListBean(pageNo, pageSize, -1, filter)
                        .map(new Function<List<WatFacListBean>, ApiResult<List<ListShowBean>>>() {
                            @Override
                            public ApiResult<List<ListShowBean>> apply(List<WatFacListBean> watFacListBeen) throws Exception {
                                List<ListShowBean> listShowBeen = new ArrayList<>();
                                ApiResult<List<ListShowBean>> dataList = new ApiResult<>();
                                if (watFacListBeen != null) {
                                    dataList.setSuccess(true);
                                    for (WatFacListBean bean : watFacListBeen) {
                                        listShowBeen.add(toWatFacShowBean(bean));
                                    }
                                } else {
                                    dataList.setSuccess(false);
                                }
                                dataList.setData(listShowBeen);
                                return dataList;
                            }
                        }).observeOn(AndroidSchedulers.mainThread());
                break;
            case 5:
                // Same wrapping for water pipes through toWatPipeShowBean.
                observable = mRepository.getWatPipeListBean(pageNo, pageSize, -1, filter)
                        .map(new Function<List<WatPipeListBean>, ApiResult<List<ListShowBean>>>() {
                            @Override
                            public ApiResult<List<ListShowBean>> apply(List<WatPipeListBean> WatPipeListBeen) throws Exception {
                                List<ListShowBean> listShowBeen = new ArrayList<>();
                                ApiResult<List<ListShowBean>> dataList = new ApiResult<>();
                                if (WatPipeListBeen != null) {
                                    dataList.setSuccess(true);
                                    for (WatPipeListBean bean : WatPipeListBeen) {
                                        listShowBeen.add(toWatPipeShowBean(bean));
                                    }
                                } else {
                                    dataList.setSuccess(false);
                                }
                                dataList.setData(listShowBeen);
                                return dataList;
                            }
                        }).observeOn(AndroidSchedulers.mainThread());
                break;
            default:
                // Handles 0 and every other number not matched above, for example 6, as city
                // houses with objectType 0.
                observable = mRepository.getCityHouseList(pageNo, pageSize, -1, filter).map(houseListBeen -> convertCityHouseList(houseListBeen)).observeOn(AndroidSchedulers.mainThread());
                break;
        }
        return observable;
    }

    /**
     * 数据装换
     */
    private ApiResult<List<ListShowBean>> convertCountryHouseList(List<HouseListBean> houseListBeen) throws Exception {
        // Wraps house records the same way as the list branches in loadDatas, tagging each one as
        // a country house with objectType 1.
        List<ListShowBean> listShowBeen = new ArrayList<>();
        ApiResult<List<ListShowBean>> dataList = new ApiResult<>();
        if (houseListBeen != null) {
            dataList.setSuccess(true);
            for (HouseListBean bean : houseListBeen) {
                listShowBeen.add(toHouseShowBean(bean, 1));
            }
        } else {
            dataList.setSuccess(false);
        }
        dataList.setData(listShowBeen);
        return dataList;
    }

    /**
     * 数据装换
     */
    private ApiResult<List<ListShowBean>> convertCityHouseList(List<HouseListBean> houseListBeen) throws Exception {
        // Identical to the country conversion except that each record gets objectType 0, which
        // lets toHouseShowBean split city records into residential and non-residential.
        List<ListShowBean> listShowBeen = new ArrayList<>();
        ApiResult<List<ListShowBean>> dataList = new ApiResult<>();
        if (houseListBeen != null) {
            dataList.setSuccess(true);
            for (HouseListBean bean : houseListBeen) {
                listShowBeen.add(toHouseShowBean(bean, 0));
            }
        } else {
            dataList.setSuccess(false);
        }
        dataList.setData(listShowBeen);
        return dataList;
    }

    private ListShowBean toRoadShowBean(RoadListBean bean) {
        // Maps a road record onto the generic row fields. Type 2 is what onItemClick switches on
        // to open RoadFormActivity.
        ListShowBean resultBean = new ListShowBean();
        resultBean.setId(bean.getBh());
        if (bean.getFilePath() != null)
            resultBean.setImg(ServerIpAddressManger.changeIPToRealHost(bean.getFilePath()));
        resultBean.setLeftDownTv(bean.getAddress());
        resultBean.setUserid(bean.getDcrId());
        resultBean.setTaskid(bean.getTaskId());
        resultBean.setType(2);
        resultBean.setXzqdm(bean.getXzqdm());

        // Status 2 shows the finished label "已调查"; every other value, including 0 or 1, shows
        // "调查中".
        if (bean.getStatus() == 2) {
            resultBean.setRightUpTv("已调查");
        } else {
            resultBean.setRightUpTv("调查中");
        }
        resultBean.setStrtype("市政道路");
        // getDcsj is used directly as epoch milliseconds for the Date; any failure while
        // formatting leaves the lower-right text unset.
        try {
            resultBean.setRightDownTv(TimeUtil.getStringTimeYMDChines(new Date(bean.getDcsj())));
        } catch (Exception e) {
        }
        // The road number line is only shown when a number exists, whereas the bridge and house
        // rows always show their prefix even when the number is blank.
        if (StringUtil.isNotNull(bean.getDlbh())) {
            resultBean.setMarkTv("道路编号:" + StringUtil.getNotNullString(bean.getDlbh(), ""));
        }
        String roadname = StringUtil.getNotNullString(bean.getDlmc(), "");
        // An empty road name shows "无" in the title position.
        if (TextUtils.isEmpty(roadname)) {
            resultBean.setLeftUpTv("无");
        } else {
            resultBean.setLeftUpTv(roadname);
        }
        return resultBean;
    }

    /**
     * 数据转换
     */
    private ListShowBean toBridgeShowBean(BridgeListBean bean) {
        // Bridge rows carry type 3, which onItemClick turns into BridgeTableActivity with the
        // surveyor id added as an extra.
        ListShowBean resultBean = new ListShowBean();
        resultBean.setId(bean.getBh());
        resultBean.setTaskid(bean.getTaskId());
        if (bean.getFilePath() != null)
            resultBean.setImg(ServerIpAddressManger.changeIPToRealHost(bean.getFilePath()));
        resultBean.setLeftDownTv(bean.getAddress());
        resultBean.setType(3);
        resultBean.setXzqdm(bean.getXzqdm());
        if (bean.getStatus() == 2) {
            resultBean.setRightUpTv("已调查");
        } else {
            resultBean.setRightUpTv("调查中");
        }
        resultBean.setStrtype("市政桥梁");
        try {
            resultBean.setRightDownTv(TimeUtil.getStringTimeYMDChines(new Date(bean.getDcsj())));
        } catch (Exception e) {
        }
        // The prefix is always set, so a bridge without a number shows the prefix alone.
        resultBean.setMarkTv("桥梁编号:" + StringUtil.getNotNullString(bean.getQlbh(), ""));
        resultBean.setUserid(bean.getDcrId());
        String leftUpTv = StringUtil.getNotNullString(bean.getQlmc(), "");
        // With no bridge name, the title comes from getSjmc, with getQlbh passed as
        // getNotNullString's default.
        if (TextUtils.isEmpty(leftUpTv)) {
            resultBean.setLeftUpTv(StringUtil.getNotNullString(bean.getSjmc(), bean.getQlbh()));
        } else {
            resultBean.setLeftUpTv(leftUpTv);
        }
        return resultBean;
    }

    /**
     * 数据转换
     */
    private ListShowBean toHouseShowBean(HouseListBean bean, int objectType) {
        // objectType is 0 for city houses and 1 for country houses. For city houses, type_more
        // records whether the record is non-residential, which onItemClick later uses to choose
        // the house code.
        ListShowBean resultBean = new ListShowBean();
        resultBean.setId(bean.getBh());
        resultBean.setTaskid(bean.getTaskId());
        if (objectType == 0) {
            String strType = "城镇住宅";
            resultBean.setType_more(0);
            // Only the exact code "0120" gives type_more 1 and the "城镇非住宅" label. Any other
            // getFwlb, null included, stays 0 with "城镇住宅". On click, 1 maps back to "0120" and 0
            // to "0110".
            if (TextUtils.equals("0120", bean.getFwlb())) {
                strType = "城镇非住宅";
                resultBean.setType_more(1);
            }
            resultBean.setStrtype(strType);
        } else {
            // Country rows take their label from getHouseType, where 2 means the "农村非住宅" label,
            // and leave type_more at its default.
            resultBean.setStrtype(2 == bean.getHouseType() ? "农村非住宅" : "农村住宅");
        }


        if (bean.getFilePath() != null)
            resultBean.setImg(ServerIpAddressManger.changeIPToRealHost(bean.getFilePath()));
        resultBean.setLeftDownTv(bean.getAddress());
        resultBean.setType(objectType);
        resultBean.setXzqdm(bean.getXzqdm());
        try {
            resultBean.setRightDownTv(TimeUtil.getStringTimeYMDChines(new Date(bean.getDcsj())));
        } catch (Exception e) {
        }
        resultBean.setMarkTv("房屋编号:" + StringUtil.getNotNullString(bean.getFwbh(), ""));
        String leftUpTv = StringUtil.getNotNullString(bean.getJzmc(), "");
        // With no building name, the title falls back to the house number, or to an empty string
        // if both are missing.
        if (TextUtils.isEmpty(leftUpTv)) {
            resultBean.setLeftUpTv(StringUtil.getNotNullString(bean.getFwbh(), ""));
        } else {
            resultBean.setLeftUpTv(leftUpTv);
        }
        if (bean.getStatus() == 2) {
            resultBean.setRightUpTv("已调查");
        } else {
            resultBean.setRightUpTv("调查中");
        }
        return resultBean;
    }

    /**
     * 数据转换
     */
    private ListShowBean toWatFacShowBean(WatFacListBean bean) {
        // Water facility rows have no address line and carry type 4. type_more holds the numeric
        // category that the facility form receives on click.
        ListShowBean resultBean = new ListShowBean();
        resultBean.setId(bean.getBh());
        resultBean.setTaskid(bean.getTaskId());
        if (bean.getFilePath() != null)
            resultBean.setImg(ServerIpAddressManger.changeIPToRealHost(bean.getFilePath()));
        resultBean.setLeftDownTv("");
        resultBean.setType(4);
        resultBean.setXzqdm(bean.getXzqdm());

        // getSslb may be a comma-separated list, and only its first entry is parsed: "3,5" gives
        // type_more 3, "7" gives 7, and null or a non-numeric value like "x" gives 0.
        if (bean.getSslb() != null && bean.getSslb().contains(",")) {
            String value = bean.getSslb().split(",")[0];
            try {
                resultBean.setType_more(bean.getSslb() == null ? 0 : Integer.parseInt(value));
            } catch (Exception e) {
                e.printStackTrace();
                resultBean.setType_more(0);
            }
        } else {
            try {
                resultBean.setType_more(bean.getSslb() == null ? 0 : Integer.parseInt(bean.getSslb()));
            } catch (Exception e) {
                e.printStackTrace();
                resultBean.setType_more(0);
            }
        }

        if (bean.getStatus() == 2) {
            resultBean.setRightUpTv("已调查");
        } else {
            resultBean.setRightUpTv("调查中");
        }
        // The category label is looked up by matching the whole getSslb string against the
        // dictionary values; a null getSslb is compared as the text "null". The first match wins,
        // and if nothing matches the label stays unset.
        List<DictItem> typeList = LocalDictConfig.getSslbTypeDic();
        for (DictItem item : typeList) {
            if (StringUtil.isTwoStringEqual(String.valueOf(bean.getSslb()), item.getValue())) {
                resultBean.setStrtype(item.getLabel());
                break;
            }
        }

        try {
            // Here getDcsj is a string holding epoch milliseconds, so it is parsed to a long
            // first; a null or non-numeric value leaves the date text unset.
            resultBean.setRightDownTv(TimeUtil.getStringTimeYMDChines(new Date(Long.parseLong(bean.getDcsj()))));
        } catch (Exception e) {
        }
        resultBean.setMarkTv("设施编号:" + StringUtil.getNotNullString(bean.getBh(), ""));
        resultBean.setUserid(bean.getDcrId());
        String leftUpTv = StringUtil.getNotNullString(bean.getSsmc(), "");
        // A missing facility name falls back to the facility's getBh value.
        if (TextUtils.isEmpty(leftUpTv)) {
            resultBean.setLeftUpTv(StringUtil.getNotNullString(bean.getSsmc(), bean.getBh()));
        } else {
            resultBean.setLeftUpTv(leftUpTv);
        }
        return resultBean;
    }

    /**
     * 数据转换
     */
    private ListShowBean toWatPipeShowBean(WatPipeListBean bean) {
        // Water pipe rows have no address line and carry type 5. type_more holds the numeric pipe
        // type, passed to WatPipeTableActivity as a string on click.
        ListShowBean resultBean = new ListShowBean();
        resultBean.setId(bean.getBh());
        resultBean.setTaskid(bean.getTaskId());
        if (bean.getFilePath() != null)
            resultBean.setImg(ServerIpAddressManger.changeIPToRealHost(bean.getFilePath()));
        resultBean.setLeftDownTv("");
        resultBean.setType(5);
        resultBean.setXzqdm(bean.getXzqdm());

        // A getGxlx value that StringUtil.isNull treats as null gives type_more 0; otherwise the
        // value is parsed, for example "2" gives 2.
        resultBean.setType_more(StringUtil.isNull(bean.getGxlx()) ? 0 : Integer.parseInt(bean.getGxlx()));

        if (bean.getStatus() == 2) {
            resultBean.setRightUpTv("已调查");
        } else {
            resultBean.setRightUpTv("调查中");
        }
        // Same first-match dictionary lookup as for facilities, using the pipe type dictionary and
        // the getGxlx text.
        List<DictItem> typeList = LocalDictConfig.getGxlxTypeDic();
        for (DictItem item : typeList) {
            if (StringUtil.isTwoStringEqual(String.valueOf(bean.getGxlx()), item.getValue())) {
                resultBean.setStrtype(item.getLabel());
                break;
            }
        }
        try {
            resultBean.setRightDownTv(TimeUtil.getStringTimeYMDChines(new Date(Long.parseLong(bean.getDcsj()))));
        } catch (Exception e) {
        }
        // The mark line and the title both come from the pipe's getBh value.
        resultBean.setMarkTv("管线编号:" + StringUtil.getNotNullString(bean.getBh(), ""));
        resultBean.setUserid(bean.getDcrId());
        String leftUpTv = StringUtil.getNotNullString("", "");
        if (TextUtils.isEmpty(leftUpTv)) {
            resultBean.setLeftUpTv(StringUtil.getNotNullString(bean.getBh(), bean.getBh()));
        } else {
            resultBean.setLeftUpTv(leftUpTv);
        }
        return resultBean;
    }

    /**
     * Reshapes the list filter in place before it is sent to the repository, and records isAddMode
     * as a side effect. The filter must not be null.
     */
    protected Map<String, String> parseFilterParams(Map<String, String> filter) {
        String time = filter.get("time");
        // "time" is removed even when it cannot be split, so the raw value is never sent.
        filter.remove("time");
        if (!TextUtils.isEmpty(time)) {
            // A value "A,B" becomes startTime A and endTime B, and "A,B,C" ignores C. A value
            // without a comma adds neither key.
            String[] date = time.split(",");
            if (date.length >= 2) {
                filter.put("startTime", date[0]);
                filter.put("endTime", date[1]);
            }
        }

        isAddMode = StringUtil.isTwoStringEqual("0", filter.get("isAdd"));

        // Blank pipe type and facility category entries are dropped rather than sent as empty
        // criteria.
        if (StringUtil.isNull(filter.get("gxlx"))) {
            filter.remove("gxlx");
        }

        if (StringUtil.isNull(filter.get("sslb"))) {
            filter.remove("sslb");
        }

        // Any keyword entry is dropped before the query.
        if (filter.containsKey("keyword"))
            filter.remove("keyword");

        return filter;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onItemClick(View view, int position, ListShowBean data) {

        // The progress dialog is only opened if one is not already showing; every result path
        // below closes it again.
        if (!ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.showProgressDialog(getActivity(), false);
        }
        MyTaskRepository repository = new MyTaskRepository();
        // Cancels a request still pending from an earlier tap, so quick repeated taps open at most
        // one form.
        if (mTaskDetailDisposable != null && !mTaskDetailDisposable.isDisposed()) {
            mTaskDetailDisposable.dispose();
        }
        // The task detail decides whether the form opens editable: status 2 passes false, and any
        // other status passes true.
        mTaskDetailDisposable = repository.getTaskDitale(data.getTaskid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<TaskDetail>>() {
                               @Override
                               public void accept(ApiResult<TaskDetail> taskDetailApiResult) throws Exception {
                                   if (ProgressDialogUtil.isShowing()) {
                                       ProgressDialogUtil.dismissProgressDialog();
                                   }
                                   // A null result or one reporting failure goes to the toast
                                   // branch instead of opening a form.
                                   if (taskDetailApiResult != null && taskDetailApiResult.isSuccess()) {
                                       TaskDetail taskDetail = taskDetailApiResult.getData();
                                       Intent intent = null;
                                       switch (data.getType()) {
                                           case 1: //农村房屋信息
                                               intent = HouseTableActivity.getIntent(getActivity(), data.getId(), "0130", 3, (taskDetail.getStatus() == 2) ? false : true, data.getXzqdm());
                                               break;
                                           case 2: //道路信息
                                               // Roads also store the task status in the
                                               // MyTaskManager singleton and put isAddMode into the
                                               // shared IntentLike holder, in addition to the
                                               // intent extra set below.
                                               MyTaskManager.getInstance().setStatus(taskDetail.getStatus());
                                               intent = RoadFormActivity.getIntent(getActivity(), data.getId(), 3, taskDetail.getStatus() == 2 ? false : true, data.getUserid(), data.getXzqdm());
                                               IntentLike.getIntentLike().putExtra("EXTRA_APPEAR_ISADD", isAddMode);
                                               break;
                                           case 3: //桥梁信息
                                               intent = BridgeTableActivity.getIntent(getActivity(), data.getId(), "", 3, (taskDetail.getStatus() == 2) ? false : true, data.getXzqdm());
                                               intent.putExtra("EXTRA_APPEAR_DCR_ID", data.getUserid());
                                               break;
                                           case 4: // 供水设施
                                               // This call sets the static IS_COUNTRY_FORM flag
                                               // from the row's getXzqdm, so it has to run before
                                               // the flag is read to choose QG_WatFacTableActivity
                                               // or WatFacTableActivity.
                                               HouseUrlManager.setIsCountryFormByXZQDM(data.getXzqdm());
                                               if (HouseUrlManager.IS_COUNTRY_FORM) {
                                                   intent = QG_WatFacTableActivity.getIntent(getActivity(), data.getId(), data.getUserid(), data.getType_more(), 3, (taskDetail.getStatus() == 2) ? false : true);
                                               } else {
                                                   intent = WatFacTableActivity.getIntent(getActivity(), data.getId(), data.getUserid(), data.getType_more(), 3, (taskDetail.getStatus() == 2) ? false : true);
                                               }
                                               break;
                                           case 5: // 供水管线
                                               // The pipe form takes the type as text, so type_more
                                               // is concatenated into a string.
                                               intent = WatPipeTableActivity.getIntent(getActivity(), data.getId(), data.getUserid(), data.getType_more()+""
                                                       , 3, (taskDetail.getStatus() == 2) ? false : true, data.getXzqdm());
                                               break;
                                           default:
                                               // City houses (type 0) and any unrecognised type
                                               // open the house form; type_more 1 sends "0120",
                                               // anything else "0110".
                                               intent = HouseTableActivity.getIntent(getActivity(), data.getId(), 1 == data.getType_more() ? "0120" : "0110", 3, (taskDetail.getStatus() == 2) ? false : true, data.getXzqdm());
                                               break;

                                       }
                                       // Every switch branch assigns intent, so each form type
                                       // receives the isAddMode flag recorded by the last filter
                                       // parse.
                                       intent.putExtra("EXTRA_APPEAR_ISADD", isAddMode);
                                       startActivity(intent);
                                   } else {
                                       // The dialog is checked again here, though it was already
                                       // dismissed at the start of the callback.
                                       if (ProgressDialogUtil.isShowing()) {
                                           ProgressDialogUtil.dismissProgressDialog();
                                       }
                                       ToastUtil.shortToast(getActivity(), "获取任务状态失败，请调整网络返回重试");
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            // A network or mapping error shows the same toast as an unsuccessful
                            // result, and no form is opened.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (ProgressDialogUtil.isShowing()) {
                                    ProgressDialogUtil.dismissProgressDialog();
                                }
                                //   获取任务状态失败
                                ToastUtil.shortToast(getActivity(), "获取任务状态失败，请调整网络返回重试");
                            }
                        });
    }

    @Override
    public boolean onItemLongClick(View view, int position, ListShowBean data) {
        // Long presses are not consumed, so the event is left to other handlers.
        return false;
    }

    @Override
    public void onAttach(Context context) {
        // Both onAttach overloads store the host, so mContext is set whichever one the platform
        // calls.
        super.onAttach(context);
        if (context != null) {
            this.mContext = context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            this.mContext = activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference here keeps the detached host from being held by this fragment.
        this.mContext = null;
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. It calls the inherited
     * loadDatas(boolean), not the paged override above, and then sets result 1 on the host
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RefreshListEven event) {
        loadDatas(true);
        getActivity().setResult(1);
    }

    @Override
    public void onDestroy() {
        // The dialog is only closed when a task-detail request was still pending, since that
        // request's callbacks would otherwise have closed it.
        if (mTaskDetailDisposable != null && !mTaskDetailDisposable.isDisposed()) {
            mTaskDetailDisposable.dispose();
            if (ProgressDialogUtil.isShowing()) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        }
        super.onDestroy();
        // Unregistering mirrors the guarded registration in onCreate, so a RefreshListEven is no
        // longer delivered once the fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
