/*
 * Shows one tab of locally stored survey records for a single examine status. It loads them page
 * by page from an offline repository and turns each record into a ListShowBean for the shared list
 * adapter. loadDatas picks the record kind (city house, country house, road, bridge or water pipe)
 * from the object_type filter or from MyTaskManager, cleans the filter map through
 * parseFilterParams, and maps each page on the main thread while refreshing the tab badge from the
 * stored total. A click opens the form activity that matches the bean type set by the converters,
 * along with the addFlag that parseFilterParams last stored. The fragment stays registered on the
 * default EventBus from onCreate to onDestroy, so refresh events reload the list.
 */
package com.ixderio.agmobile.house.mylocaltask;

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
import com.ixderio.agmobile.house.mylocaltask.source.OfflineTaskCompleteStatusRepository;
import com.ixderio.agmobile.house.myupload.modle.BridgeListBean;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.myupload.modle.RoadListBean;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.QG_WatFacTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.WatFacTableActivity;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeListBean;
import com.ixderio.agmobile.house.waterpipe.view.WatPipeTableActivity;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.dict.LocalDictConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLocalTaskSurveyListFragment extends BaseViewListFragment<ListShowBean> {

    /**
     * Tab index given to newInstance and read back in initArguments. It is only handed to the
     * activity's loadDatasOtherPage and is separate from the paging number that loadDatas
     * receives.
     */
    private int mPage = 0;
    /**
     * Status filter sent with every repository query. Its string form is also the key for
     * MyTaskManager totals, and it selects the badge in updateTabBadge, which only reacts to 0, 1
     * and 2.
     */
    private int examineStatus = 0;

    /**
     * 筛选条件 isAdd 为 "0" 时为 true
     */
    private boolean addFlag = true;
    private boolean otherFilterChanged = false;//是否由于其他筛选条件的变化引发的数据请求

    private boolean isInit = true;//是否为首次加载

    /**
     * Built in onCreateView rather than at construction, so it is null until the view exists;
     * every branch of loadDatas dereferences it.
     */
    private OfflineTaskCompleteStatusRepository offlineTaskStatusRepository;
    private AttributesLocalDataSource attributesLocalDataSource;
    private PhotoLocalDataSource photoLocalDataSource;

    /**
     * The bundle keys must match the ones initArguments reads, or both values silently fall back
     * to 0.
     */
    public static MyLocalTaskSurveyListFragment newInstance(int examineStatus, int page) {
        MyLocalTaskSurveyListFragment fragment = new MyLocalTaskSurveyListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("examineStatus", examineStatus);
        bundle.putInt("page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard matters because EventBus throws if the same subscriber is registered twice,
        // for example when onCreate runs again on a reused instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // New repository and data source instances are made each time the view is created,
        // replacing any from an earlier view.
        offlineTaskStatusRepository = new OfflineTaskCompleteStatusRepository();
        attributesLocalDataSource = new AttributesLocalDataSource();
        photoLocalDataSource = new PhotoLocalDataSource();
        return view;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Missing arguments default to status 0 and page 0.
        examineStatus = getArguments().getInt("examineStatus", 0);
        mPage = getArguments().getInt("page", 0);
    }

    @Override
    protected BaseViewListAdapter<ListShowBean> initAdapter() {
        return new MyLocalTaskSurveyListAdapter(getContext());
    }

    @Override
    protected Observable<ApiResult<List<ListShowBean>>> loadDatas(int page, int pageSize, Map<String, String> params) {
        // Only a reload that is neither the first load nor caused by setOtherFilterChange is
        // forwarded, with this tab index and the raw params, to the hosting activity. The cast
        // throws ClassCastException if the fragment sits in any other activity.
        if (!isInit && !otherFilterChanged) {
            ((MyLocalTaskSurveyListActivity) getActivity()).loadDatasOtherPage(mPage, params);
        }
        // Both flags are cleared before any branch runs, so setOtherFilterChange(true) suppresses
        // the forwarding for exactly one following load.
        otherFilterChanged = false;
        isInit = false;
        // parseFilterParams edits the same map in place and updates addFlag, which onItemClick
        // later reads.
        params = parseFilterParams(params);
        int type;
        // Only 0 or 1 is taken from the filter. For example, object_type "1" gives 1 (country
        // houses) and "0" gives 0 (city houses, through the default branch). "3", a missing key or
        // a non-numeric value makes parseInt throw or fail the check, and the type then comes from
        // MyTaskManager.
        try {
            type = Integer.parseInt(params.get("object_type"));
            if (type != 0 && type != 1) {
                type = MyTaskManager.getInstance().getMyTaskType();
            }
        } catch (Exception e) {
            type = MyTaskManager.getInstance().getMyTaskType();
        }

        // Types 2 to 4 can only come from MyTaskManager. Every value not listed, 0 included, uses
        // the city house list.
        switch (type) {
            case 1:
                // observeOn moves the mapping below onto the main thread, which lets it call
                // updateTabBadge directly.
                return offlineTaskStatusRepository
                        .getCountryHouseList(page, pageSize, examineStatus, params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<List<HouseListBean>, ApiResult<List<ListShowBean>>>() {
                            @Override
                            public ApiResult<List<ListShowBean>> apply(List<HouseListBean> houseListBeen) throws Exception {
                                List<ListShowBean> houseListShowBeans = new ArrayList<>();
                                ApiResult<List<ListShowBean>> result = new ApiResult<>();
                                // A null or empty page is reported as unsuccessful with empty data.
                                // The badge total comes from MyTaskManager and
                                // not from the page size. A non-numeric total makes parseInt
                                // throw, and the stream then fails.
                                if (houseListBeen != null && houseListBeen.size() > 0) {
                                    result.setSuccess(true);
                                    String countTotal = MyTaskManager.getInstance().getTaskObjectTotalByType(examineStatus + "");
                                    int total = 0;
                                    if (!TextUtils.isEmpty(countTotal)) {
                                        total = Integer.parseInt(countTotal);
                                    }
                                    updateTabBadge(examineStatus, total);
                                    for (HouseListBean bean : houseListBeen) {
                                        // The second argument 1 marks these as country houses,
                                        // which sets their label and their type for onItemClick.
                                        ListShowBean houseListShowBean = toHouseListShowBean(bean, 1);
                                        houseListShowBeans.add(houseListShowBean);
                                    }
                                } else {
                                    result.setSuccess(false);
                                    updateTabBadge(examineStatus, getTaskObjectTotal());
                                }
                                result.setData(houseListShowBeans);
                                return result;
                            }
                        });
            // Road records follow the same success, badge and empty-page rules as the country
            // house branch.
            case 2:
                return offlineTaskStatusRepository
                        .getRoadUploadList(page, pageSize, examineStatus, params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<List<RoadListBean>, ApiResult<List<ListShowBean>>>() {
                            @Override
                            public ApiResult<List<ListShowBean>> apply(List<RoadListBean> roadListBeans) throws Exception {
                                List<ListShowBean> houseListShowBeans = new ArrayList<>();
                                ApiResult<List<ListShowBean>> result = new ApiResult<>();
                                if (roadListBeans != null && roadListBeans.size() > 0) {
                                    result.setSuccess(true);
                                    String countTotal = MyTaskManager.getInstance().getTaskObjectTotalByType(examineStatus + "");
                                    int total = 0;
                                    if (!TextUtils.isEmpty(countTotal)) {
                                        total = Integer.parseInt(countTotal);
                                    }
                                    updateTabBadge(examineStatus, total);

                                    for (RoadListBean bean : roadListBeans) {
                                        ListShowBean houseListShowBean = toRoadListShowBean(bean);
                                        houseListShowBeans.add(houseListShowBean);
                                    }
                                } else {
                                    result.setSuccess(false);
                                    updateTabBadge(examineStatus, getTaskObjectTotal());
                                }
                                result.setData(houseListShowBeans);
                                return result;
                            }
                        });
            // Bridge records follow the same success, badge and empty-page rules.
            case 3:

                return offlineTaskStatusRepository
                        .getBridgeHouseList(page, pageSize, examineStatus, params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<List<BridgeListBean>, ApiResult<List<ListShowBean>>>() {
                            @Override
                            public ApiResult<List<ListShowBean>> apply(List<BridgeListBean> bridgeListBeans) throws Exception {
                                List<ListShowBean> houseListShowBeans = new ArrayList<>();
                                ApiResult<List<ListShowBean>> result = new ApiResult<>();
                                if (bridgeListBeans != null && bridgeListBeans.size() > 0) {
                                    result.setSuccess(true);
                                    String countTotal = MyTaskManager.getInstance().getTaskObjectTotalByType(examineStatus + "");
                                    int total = 0;
                                    if (!TextUtils.isEmpty(countTotal)) {
                                        total = Integer.parseInt(countTotal);
                                    }
                                    updateTabBadge(examineStatus, total);
                                    for (BridgeListBean bean : bridgeListBeans) {
                                        ListShowBean houseListShowBean = toBridgeListShowBean(bean);
                                        houseListShowBeans.add(houseListShowBean);
                                    }
                                } else {
                                    result.setSuccess(false);
                                    updateTabBadge(examineStatus, getTaskObjectTotal());
                                }
                                result.setData(houseListShowBeans);
                                return result;
                            }
                        });
            // Pipe records follow the same rules, but toWatPipeListShowBean tags each item with
            // type 5, not 4, so onItemClick sends them to the pipe form.
            case 4:

                return offlineTaskStatusRepository
                        .getWatPipeListBean(page, pageSize, examineStatus, params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<List<WatPipeListBean>, ApiResult<List<ListShowBean>>>() {
                            @Override
                            public ApiResult<List<ListShowBean>> apply(List<WatPipeListBean> watPipeListBeans) throws Exception {
                                List<ListShowBean> houseListShowBeans = new ArrayList<>();
                                ApiResult<List<ListShowBean>> result = new ApiResult<>();
                                if (watPipeListBeans != null && watPipeListBeans.size() > 0) {
                                    result.setSuccess(true);
                                    String countTotal = MyTaskManager.getInstance().getTaskObjectTotalByType(examineStatus + "");
                                    int total = 0;
                                    if (!TextUtils.isEmpty(countTotal)) {
                                        total = Integer.parseInt(countTotal);
                                    }
                                    updateTabBadge(examineStatus, total);
                                    for (WatPipeListBean bean : watPipeListBeans) {
                                        ListShowBean houseListShowBean = toWatPipeListShowBean(bean);
                                        houseListShowBeans.add(houseListShowBean);
                                    }
                                } else {
                                    result.setSuccess(false);
                                    updateTabBadge(examineStatus, getTaskObjectTotal());
                                }
                                result.setData(houseListShowBeans);
                                return result;
                            }
                        });
            // City houses are converted with type 0, so their label and form code depend on each
            // record's fwlb.
            default:
                return offlineTaskStatusRepository
                        .getCityHouseList(page, pageSize, examineStatus,params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(houseListBeen -> {
                            List<ListShowBean> houseListShowBeans = new ArrayList<>();
                            ApiResult<List<ListShowBean>> result = new ApiResult<>();
                            if (houseListBeen != null && houseListBeen.size() > 0) {
                                result.setSuccess(true);
                                String countTotal = MyTaskManager.getInstance().getTaskObjectTotalByType(examineStatus + "");
                                int total = 0;
                                if (!TextUtils.isEmpty(countTotal)) {
                                    total = Integer.parseInt(countTotal);
                                }
                                updateTabBadge(examineStatus, total);

                                for (HouseListBean bean : houseListBeen) {
                                    ListShowBean houseListShowBean = toHouseListShowBean(bean, 0);
                                    houseListShowBeans.add(houseListShowBean);
                                }
                            } else {
                                result.setSuccess(false);
                                updateTabBadge(examineStatus, getTaskObjectTotal());
                            }
                            result.setData(houseListShowBeans);
                            return result;
                        });
        }
    }

    /**
     * Builds a road row with type 2. The title is the road name or "无", and the mark line shows
     * the road number or "无".
     */
    private ListShowBean toRoadListShowBean(RoadListBean bean) {
        ListShowBean houseListShowBean = new ListShowBean();
        houseListShowBean.setId(bean.getBh());
        // The image path is passed to changeIPToRealHost only when present; otherwise the image
        // stays unset.
        if (bean.getFilePath() != null)
            houseListShowBean.setImg(ServerIpAddressManger.changeIPToRealHost(bean.getFilePath()));
        houseListShowBean.setUserid(bean.getDcrId());
        houseListShowBean.setType(2);
        houseListShowBean.setIsSubmit(bean.getIsSubmit());
        houseListShowBean.setSfsc(String.valueOf(bean.getUsfl()));
        houseListShowBean.setStrtype("市政道路");
        houseListShowBean.setXzqdm(bean.getXzqdm());
        houseListShowBean.setDataLevel(bean.getDataLevel());
        houseListShowBean.setMarkTv("道路编号:" + StringUtil.getNotNullString(bean.getDlbh(), "无"));
        String name = StringUtil.getNotNullString(bean.getDlmc(), "");
        if (TextUtils.isEmpty(name)) {
            houseListShowBean.setLeftUpTv("无");
        } else {
            houseListShowBean.setLeftUpTv(name);
        }

        fillDefaultLeftUpText(houseListShowBean);
        return houseListShowBean;
    }

    /**
     * Builds a bridge row with type 3 and carries the surveyor id, which onItemClick forwards as
     * an extra.
     */
    private ListShowBean toBridgeListShowBean(BridgeListBean bean) {
        ListShowBean houseListShowBean = new ListShowBean();
        houseListShowBean.setId(bean.getBh());
        if (bean.getFilePath() != null)
            houseListShowBean.setImg(ServerIpAddressManger.changeIPToRealHost(bean.getFilePath()));
        houseListShowBean.setType(3);
        houseListShowBean.setIsSubmit(bean.getIsSubmit());
        houseListShowBean.setSfsc(String.valueOf(bean.getUsfl()));
        houseListShowBean.setStrtype("市政桥梁");
        houseListShowBean.setMarkTv("桥梁编号:" + StringUtil.getNotNullString(bean.getQlbh(), "无"));
        houseListShowBean.setUserid(bean.getDcrId());
        houseListShowBean.setXzqdm(bean.getXzqdm());
        houseListShowBean.setDataLevel(bean.getDataLevel());
        String name = StringUtil.getNotNullString(bean.getQlmc(), "");
        if (TextUtils.isEmpty(name)) {
            // With no bridge name, the title falls back to sjmc and then to qlbh. If both are
            // null, the null title is replaced with "无" by fillDefaultLeftUpText.
            houseListShowBean.setLeftUpTv(StringUtil.getNotNullString(bean.getSjmc(), bean.getQlbh()));
        } else {
            houseListShowBean.setLeftUpTv(name);
        }
        fillDefaultLeftUpText(houseListShowBean);
        return houseListShowBean;
    }

    /**
     * Builds a house row. type 0 means city and 1 means country, and the same value becomes the
     * bean type used by onItemClick.
     */
    private ListShowBean toHouseListShowBean(HouseListBean bean, int type) {
        ListShowBean houseListShowBean = new ListShowBean();
        houseListShowBean.setId(bean.getBh());
        if (type == 0) {
            String houseTypeName = "城镇住宅";
            houseListShowBean.setType_more(0);
            // Only fwlb "0120" gets the non-residential label and Type_more 1. onItemClick turns
            // Type_more 1 back into "0120" and any other value into "0110".
            if (TextUtils.equals("0120", bean.getFwlb())) {
                houseTypeName = "城镇非住宅";
                houseListShowBean.setType_more(1);
            }
            houseListShowBean.setStrtype(houseTypeName);
        } else {
            // Country records are labelled non-residential only when houseType is exactly 2; any
            // other value gets the residential label.
            houseListShowBean.setStrtype(2 == bean.getHouseType() ? ("农村非住宅") : ("农村住宅"));
        }

        if (bean.getFilePath() != null)
            houseListShowBean.setImg(ServerIpAddressManger.changeIPToRealHost(bean.getFilePath()));
        houseListShowBean.setType(type);
        houseListShowBean.setSfsc(String.valueOf(bean.getUsfl()));
        houseListShowBean.setIsSubmit(bean.getIsSubmit());
        houseListShowBean.setXzqdm(bean.getXzqdm());
        houseListShowBean.setDataLevel(bean.getDataLevel());
        houseListShowBean.setMarkTv("房屋编号:" + StringUtil.getNotNullString(bean.getFwbh(), "无"));
        String name = "";
        // Only city houses use jzmc as the title. Country houses always fall back to fwbh, or "无"
        // when that is null.
        if (type == 0) {
            name = StringUtil.getNotNullString(bean.getJzmc(), "");
        }
        if (TextUtils.isEmpty(name)) {
            houseListShowBean.setLeftUpTv(StringUtil.getNotNullString(bean.getFwbh(), "无"));
        } else {
            houseListShowBean.setLeftUpTv(name);
        }
        fillDefaultLeftUpText(houseListShowBean);
        return houseListShowBean;
    }

    /**
     * Every converter ends with this call, so an empty or null title is shown as "无".
     */
    private void fillDefaultLeftUpText(ListShowBean houseListShowBean) {
        if (TextUtils.isEmpty(houseListShowBean.getLeftUpTv())) {
            houseListShowBean.setLeftUpTv("无");
        }
    }

    /**
     * Rewrites the filter map in place and returns that same map. For example, time "t1,t2"
     * becomes startTime "t1" and endTime "t2". The time key is always removed, so an empty value
     * or one with no comma leaves no time range at all.
     */
    protected Map<String, String> parseFilterParams(Map<String, String> params) {
        String time = params.get("time");
        params.remove("time");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            // startTime 、endTime  添加进map中
            if (split.length >= 2) {
                params.put("startTime", split[0]);
                params.put("endTime", split[1]);
            }
        }

        String isAdd = params.get("isAdd");
        // addFlag becomes true only when isAdd is exactly "0"; a missing isAdd makes it false.
        addFlag = StringUtil.isTwoStringEqual("0", isAdd);
        // gxlx and sslb are dropped only when StringUtil.isNull reports them, so a present value
        // is sent unchanged.
        if (StringUtil.isNull(params.get("gxlx"))) {
            params.remove("gxlx");
        }
        if (StringUtil.isNull(params.get("sslb"))) {
            params.remove("sslb");
        }
        // keyword is always removed before the query, so a search term never reaches the
        // repository.
        if (params.containsKey("keyword")) {
            params.remove("keyword");
        }
        return params;
    }

    /**
     * Builds a pipe row with type 5. The pipe kind goes into Type_more and is looked up in the
     * local dictionary to get the label.
     */
    private ListShowBean toWatPipeListShowBean(WatPipeListBean bean) {
        ListShowBean houseListShowBean = new ListShowBean();
        houseListShowBean.setId(bean.getBh());
        if (bean.getFilePath() != null)
            houseListShowBean.setImg(ServerIpAddressManger.changeIPToRealHost(bean.getFilePath()));
        houseListShowBean.setLeftDownTv("");
        houseListShowBean.setType(5);
        houseListShowBean.setSfsc(String.valueOf(bean.getUsfl()));
        // A null-like gxlx gives 0, but a non-numeric one makes parseInt throw, which fails the
        // page's map step and the stream.
        houseListShowBean.setType_more(StringUtil.isNull(bean.getGxlx()) ? 0 : Integer.parseInt(bean.getGxlx()));
        houseListShowBean.setXzqdm(bean.getXzqdm());
        houseListShowBean.setDataLevel(bean.getDataLevel());
        houseListShowBean.setIsSubmit(bean.getIsSubmit());
        //设置管线类型
        for (DictItem map : LocalDictConfig.getGxlxTypeDic()) {
            if (StringUtil.isTwoStringEqual(bean.getGxlx() + "", map.getValue())) {
                houseListShowBean.setStrtype(map.getLabel());
                break;
            }
        }
        // dcsj is read as epoch milliseconds, since Date(long) expects that. A null or non-numeric
        // value throws here.
        houseListShowBean.setRightDownTv(TimeUtil.getStringTimeYMDChines(new Date(Long.parseLong(bean.getDcsj()))));
        houseListShowBean.setMarkTv("管线编号:" + StringUtil.getNotNullString(bean.getGxbh(), "无"));
        houseListShowBean.setUserid(bean.getDcrId());
        String name = StringUtil.getNotNullString("", "");
        if (TextUtils.isEmpty(name)) {
            // The title shows the pipe number, or "无" when it is null.
            houseListShowBean.setLeftUpTv(StringUtil.getNotNullString(bean.getGxbh(), "无"));
        } else {
            houseListShowBean.setLeftUpTv(name);
        }
        fillDefaultLeftUpText(houseListShowBean);
        return houseListShowBean;
    }

    /**
     * Mark the next load as caused by a change in other filters, so loadDatas skips forwarding to
     * the activity. loadDatas clears the flag again.
     */
    public void setOtherFilterChange(boolean changed) {
        this.otherFilterChanged = changed;
    }

    @Override
    public void onItemClick(View view, int position, ListShowBean bean) {
        // An item with isSubmit "1" is not opened; the toast sends the user to the online copy.
        if (TextUtils.equals("1", bean.getIsSubmit())) {
            BaseApplication.showToast("表单已提交至服务器，请在线查看");
            return;
        }
        try {
            int dataLevel = bean.getDataLevel();
            // The user rank is capped at 3 before comparing. For example, orgRank "5" gives 3, so
            // data at level 2 is blocked and data at level 3 opens. The check runs only when
            // HouseUrlManager.OFFLINE is set and dataLevel is not 0. A non-numeric orgRank is
            // caught, and the click goes ahead.
            int userLevel = Math.min(Integer.parseInt(UserConstant.orgRank), 3);
            if (HouseUrlManager.OFFLINE && dataLevel != 0)
                if (dataLevel < userLevel) {
                    ToastUtil.shortToast(getActivity(), "当前登录用户级别与数据归属级别不匹配，不可以调查！");
                    return;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent;
        // Dispatches on the type the converters set: 0 and default for city houses, 1 for country
        // houses, 2 for roads, 3 for bridges and 5 for pipes.
        switch (bean.getType()) {
            case 1:
                // Country houses always open with form code "0130", whatever their label.
                intent = HouseTableActivity.getIntent(getActivity(), bean.getId(), "0130", 3, true, bean.getXzqdm());
                break;
            case 2:
                intent = RoadFormActivity.getIntent(getActivity(), bean.getId(), 3, true, bean.getUserid(), bean.getXzqdm());
                IntentLike intentLike = IntentLike.getIntentLike();
                intentLike.putExtra("EXTRA_APPEAR_ISADD", addFlag);
                break;
            case 3:
                intent = BridgeTableActivity.getIntent(getActivity(), bean.getId(), "", 3, true, bean.getXzqdm());
                // The surveyor id is added as an extra because this getIntent takes no surveyor
                // argument.
                intent.putExtra("EXTRA_APPEAR_DCR_ID", bean.getUserid());
                break;
            case 4:
                // setIsCountryFormByXZQDM updates the static IS_COUNTRY_FORM flag from the region
                // code, and that flag then picks which facility form opens.
                HouseUrlManager.setIsCountryFormByXZQDM(bean.getXzqdm());
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    intent = QG_WatFacTableActivity.getIntent(getActivity(), bean.getId(), bean.getUserid(), bean.getType_more(), 3, true);
                } else {
                    intent = WatFacTableActivity.getIntent(getActivity(), bean.getId(), bean.getUserid(), bean.getType_more(), 3, true);
                }
                break;
            case 5:
                intent = WatPipeTableActivity.getIntent(getActivity(), bean.getId(), bean.getUserid(), bean.getType_more() + "", 3, true, bean.getXzqdm());
                break;
            default:
                intent = HouseTableActivity.getIntent(getActivity(), bean.getId(), bean.getType_more() == 1 ? "0120" : "0110", 3, true, bean.getXzqdm());
        }
        // Every form gets the addFlag left by the most recent parseFilterParams call, so it
        // reflects the filter used for the last load, not a per-item value.
        intent.putExtra("EXTRA_APPEAR_ISADD", addFlag);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(View view, int position, ListShowBean bean) {
        // Long clicks are not consumed and have no action here.
        return false;
    }

    /**
     * 收到刷新列表事件时重新加载数据
     *
     * @param even
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RefreshListEven even) {
        // Because the subscriber uses the main thread mode, the reload is started on the UI thread
        // whenever any RefreshListEven is posted.
        loadDatas(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in onCreate, so a destroyed fragment receives no
        // more events.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the stored total for the current examine status, with empty or null giving 0. A
     * non-numeric total throws from parseInt.
     */
    private int getTaskObjectTotal() {
        String countTotal = MyTaskManager.getInstance().getTaskObjectTotalByType(examineStatus + "");
        return TextUtils.isEmpty(countTotal) ? 0 : Integer.parseInt(countTotal);
    }

    /**
     * Statuses 0, 1 and 2 all set this fragment's badge to the same text, for example total 12
     * gives "12". Any other status leaves the badge unchanged.
     */
    private void updateTabBadge(int status, int total) {
        String badgeNo = String.valueOf(total);
        switch (status) {
            case 0:
                setTabBadge(badgeNo);
                break;
            case 1:
                setTabBadge(badgeNo);
                break;
            case 2:
                setTabBadge(badgeNo);
                break;
            default:
                break;
        }
    }
}
