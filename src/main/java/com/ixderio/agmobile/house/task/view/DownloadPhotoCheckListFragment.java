/*
 * Shows one page of survey records for choosing photos to download, filtered by the review status
 * and page index passed in its arguments. loadDatas reads the filters, chooses a country-house,
 * road or city-house query by object type, and turns each result into a ListShowBean row. Tapping
 * a row opens the matching form activity with the add-mode flag taken from the last filter parse.
 * Tapping a row's check box toggles the row in BeanCheckManager, grouped by task id and capped by
 * the host activity's limit. Several methods cast getActivity() to DownloadPhotoCheckActivity, so
 * the fragment must be hosted by that activity.
 */
package com.ixderio.agmobile.house.task.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.myupload.modle.RoadListBean;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.task.source.MyTaskCompleteStatusRepository;
import com.ixderio.agmobile.house.task.util.BeanCheckManager;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.adapter.DownloadPhotoCheckAdapter;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.QG_WatFacTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.WatFacTableActivity;
import com.ixderio.agmobile.house.waterpipe.view.WatPipeTableActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DownloadPhotoCheckListFragment extends BaseViewListFragment<ListShowBean> implements DownloadPhotoCheckAdapter.OnItemCheckClickListener{
    /**
     * Created in onCreateView, so loadDatas can only run once the view has been created.
     */
    protected MyTaskCompleteStatusRepository mRepository;
    /**
     * Set through setOtherFilterChange; when true, the next loadDatas call does not forward the
     * reload to the host activity.
     */
    private boolean otherFilterChanged = false;
    /**
     * True only until the first loadDatas call, so the initial load is not forwarded to the host
     * activity.
     */
    private boolean isInit = true;

    /**
     * Recomputed from the isAdd filter on each parse, then put into every form intent opened from
     * a row.
     */
    private boolean addMode = true;

    /**
     * 审核状态
     */
    private int examineStatus = 0;

    /**
     * Both values go into the arguments bundle under the keys that initArguments reads back.
     */
    public static DownloadPhotoCheckListFragment newInstance(int checkStatus,
                                                        int page){
        DownloadPhotoCheckListFragment fragment = new DownloadPhotoCheckListFragment();
        Bundle args = new Bundle();
        args.putInt("examineStatus", checkStatus);
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mRepository = new MyTaskCompleteStatusRepository();
        return v;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        examineStatus = getArguments().getInt("examineStatus", 0);
        // mPage is set from the "page" argument, so each fragment reports its own page index to
        // the host activity.
        mPage = getArguments().getInt("page", 0);
    }

    @Override
    protected void initView() {
        // The cast below depends on initAdapter returning a DownloadPhotoCheckAdapter.
        super.initView();
        ((DownloadPhotoCheckAdapter)mAdapter).setOnItemCheckClickListener(this);
    }


    @Override
    protected BaseViewListAdapter<ListShowBean> initAdapter() {
        return new DownloadPhotoCheckAdapter(getContext());
    }

    @Override
    protected Observable<ApiResult<List<ListShowBean>>> loadDatas(int pageNum, int pageSize, Map<String, String> params) {

        // After the first load, a reload started on this page passes its page index and the
        // unparsed params to the host activity; a reload caused by a filter change on another page
        // is not passed on.
        if(!isInit && !otherFilterChanged){
            ((DownloadPhotoCheckActivity)getActivity()).loadDatasOtherPage(mPage,params);
        }

        // Both flags are cleared here, so only one call is skipped after a filter change from
        // another page.
        otherFilterChanged = false;
        isInit = false;

        params = parseFilterParams(params);
        int objectType;
        // A missing or non-numeric object_type makes parseInt throw, and any value other than 0 or
        // 1 is replaced. In both cases the type comes from MyTaskManager. For example, "7" with a
        // task type of 2 loads roads.
        try {
            objectType = Integer.parseInt(params.get("object_type"));
            if(objectType != 0 && objectType != 1){
                objectType = MyTaskManager.getInstance().getMyTaskType();
            }
        } catch (Exception e) {
            objectType  = MyTaskManager.getInstance().getMyTaskType();
        }

        // Type 1 loads country houses and type 2 loads roads. Type 0 and any other value load city
        // houses.
        switch (objectType){
            case 1:
                // observeOn moves delivery of the converted list to the Android main thread, so
                // the adapter is updated on the UI thread.
                return mRepository.getCountryHouseList(pageNum,pageSize,examineStatus,params)
                        .map(result -> convertCountryHouses(result))
                        .observeOn(AndroidSchedulers.mainThread());
            case 2:
                return mRepository.getRoadUploadList(pageNum,pageSize,examineStatus,params)
                        .map(result -> convertRoadResults(result))
                        .observeOn(AndroidSchedulers.mainThread());
            default:
                return mRepository.getCityHouseList(pageNum,pageSize,examineStatus,params)
                           .map(result -> convertCityHouses(result))
                           .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * The success flag depends only on whether the data list is non-null. A null list gives
     * success false with an empty list, so the adapter never receives null.
     */
    private ApiResult<List<ListShowBean>> convertCountryHouses(ApiResult<List<HouseListBean>> result) throws Exception {
        List<HouseListBean> houses = result.getData();
        List<ListShowBean> items = new ArrayList<>();
        ApiResult<List<ListShowBean>> apiResult = new ApiResult<>();
        if (houses != null) {
            apiResult.setSuccess(true);
            for (HouseListBean h :
                    houses) {
                items.add(buildHouseItem(h, 1));
            }
        } else {
            apiResult.setSuccess(false);
        }
        apiResult.setData(items);
        return apiResult;
    }

    /**
     * Same conversion as for houses: success is true only for a non-null list, and each road
     * becomes a type 2 row.
     */
    private ApiResult<List<ListShowBean>> convertRoadResults(ApiResult<List<RoadListBean>> result) throws Exception {
        List<RoadListBean> roadListBeans = result.getData();
        List<ListShowBean> items = new ArrayList<>();
        ApiResult<List<ListShowBean>> apiResult = new ApiResult<>();
        if (roadListBeans != null) {
            apiResult.setSuccess(true);
            for (RoadListBean r :
                    roadListBeans) {
                items.add(buildRoadItem(r));
            }
        } else {
            apiResult.setSuccess(false);
        }
        apiResult.setData(items);
        return apiResult;
    }

    /**
     * City houses are built with object type 0, which selects the city labels in buildHouseItem.
     */
    private ApiResult<List<ListShowBean>> convertCityHouses(ApiResult<List<HouseListBean>> result) throws Exception {
        List<HouseListBean> houses = result.getData();
        List<ListShowBean> items = new ArrayList<>();
        ApiResult<List<ListShowBean>> apiResult = new ApiResult<>();
        if (houses != null) {
            apiResult.setSuccess(true);
            for (HouseListBean h :
                    houses) {
                items.add(buildHouseItem(h, 0));
            }
        } else {
            apiResult.setSuccess(false);
        }
        apiResult.setData(items);
        return apiResult;
    }

    /**
     * The map passed in is changed in place and also returned. Keys that are not used are removed
     * before the repository call.
     */
    protected Map<String, String> parseFilterParams(Map<String, String> params) {

        // "time" is always removed. A value such as "t1,t2" becomes startTime t1 and endTime t2. A
        // value with no comma is dropped without adding either key.
        String time = params.get("time");
        params.remove("time");
        if (!TextUtils.isEmpty(time)){
            String[] ss = time.split(",");
            if(ss.length >= 2){
                params.put("startTime",ss[0]);
                params.put("endTime",ss[1]);
            }
        }

        // 是否新增查询
        addMode = StringUtil.isTwoStringEqual("0",params.get("isAdd"));

        // 管线类型为空则取消参数
        if ((StringUtil.isNull(params.get("gxlx")))){
            params.remove("gxlx");
        }

        // 所属类别为空则取消参数
        if ((StringUtil.isNull(params.get("sslb")))){
            params.remove("sslb");
        }

        // 去除关键字参数
        if (params.containsKey("keyword")) {
            params.remove("keyword");
        }

        return params;
    }

    /**
     * Object type 0 is used for city houses and any other value for country houses. The value is
     * also stored as the row type that onItemClick switches on.
     */
    private ListShowBean buildHouseItem(HouseListBean house, int objectType) {
        ListShowBean item = new ListShowBean();
        item.setId(house.getBh());
        if(objectType == 0) {
            String gowith = "城镇住宅";
            // type_more 0 or 1 is read back in onItemClick to choose form category "0110" or
            // "0120".
            item.setType_more(0);
            if (TextUtils.equals("0120",house.getFwlb())){
                // 房屋类别0120为非住宅
                gowith = "城镇非住宅";
                item.setType_more(1);
            }
            item.setStrtype(gowith);
        } else {
            // Country rows do not set type_more. Only houseType 2 gives the non-residential label.
            String addressFrom = (2 == house.getHouseType()) ? "农村非住宅" : "农村住宅";
            item.setStrtype(addressFrom);
        }

        // The image is set only when a file path exists; its host is passed through
        // ServerIpAddressManger.changeIPToRealHost.
        if (house.getFilePath() != null) {
            item.setImg(ServerIpAddressManger.changeIPToRealHost(house.getFilePath()));
        }

        item.setTaskid(house.getTaskId());
        item.setLeftDownTv(house.getAddress());
        item.setType(objectType);
        item.setSfsc(String.valueOf(house.getUsfl()));
        item.setXzqdm(house.getXzqdm());

        // getDcsj is passed to Date as a millisecond timestamp and formatted as a Chinese
        // year-month-day string.
        item.setRightDownTv(TimeUtil.getStringTimeYMDChines(new Date(house.getDcsj())));
        item.setMarkTv("房屋编号:" + StringUtil.getNotNullString(house.getFwbh(), ""));

        String jzmc = StringUtil.getNotNullString(house.getJzmc(), "");
        // The title falls back to the house number when the building name is null or empty.
        if (TextUtils.isEmpty(jzmc)) {
            item.setLeftUpTv(StringUtil.getNotNullString(house.getFwbh(), ""));
        } else {
            item.setLeftUpTv(jzmc);
        }

        return item;
    }

    /**
     * Road rows use type 2, so a tap opens RoadFormActivity. The surveyor id is stored so that
     * screen receives it.
     */
    private ListShowBean buildRoadItem(RoadListBean road) {
        ListShowBean item = new ListShowBean();
        item.setId(road.getBh());

        if (road.getFilePath() != null) {
            item.setImg(ServerIpAddressManger.changeIPToRealHost(road.getFilePath()));
        }
        item.setLeftDownTv(road.getAddress());
        item.setTaskid(road.getTaskId());
        item.setUserid(road.getDcrId());
        item.setSfsc(String.valueOf(road.getUsfl()));

        item.setType(2);
        item.setXzqdm(road.getXzqdm());
        item.setStrtype("市政道路");
        // With no survey time, the lower-right text is left unset rather than formatted.
        if (road.getDcsj() != null) {
            item.setRightDownTv(TimeUtil.getStringTimeYMDChines(new Date(road.getDcsj())));
        }

        // A null or empty road number is shown as "无", and an empty road name is handled the same
        // way below.
        if(!TextUtils.isEmpty(StringUtil.getNotNullString(road.getDlbh(),""))){
            item.setMarkTv("道路编号:" + road.getDlbh());
        } else {
            item.setMarkTv("道路编号:无");
        }

        String dlmc = StringUtil.getNotNullString(road.getDlmc(), "");
        if(TextUtils.isEmpty(dlmc)){
            item.setLeftUpTv("无");
        }else{
            item.setLeftUpTv(dlmc);
        }

        return item;
    }



    @Override
    public void onItemClick(View view, int position, ListShowBean itemBean) {
        Intent intent ;
        // Every form gets mode 3, and its boolean argument is true unless MyTaskManager status is
        // 2.
        switch (itemBean.getType()) {
            case 1:
                intent = HouseTableActivity.getIntent(getActivity(), itemBean.getId(), "0130", 3, MyTaskManager.getInstance().getStatus() != 2,itemBean.getXzqdm());
                break;
            case 2:
                intent = RoadFormActivity.getIntent(getActivity(), itemBean.getId(), 3,
                        MyTaskManager.getInstance().getStatus() != 2, itemBean.getUserid(),itemBean.getXzqdm());
                // For roads, the add-mode flag is also stored in IntentLike, in addition to the
                // extra put on every intent below.
                IntentLike.getIntentLike().putExtra("EXTRA_APPEAR_ISADD",addMode);
                break;
            case 3:
                intent = BridgeTableActivity.getIntent(getActivity(), itemBean.getId()
                        ,"", 3, MyTaskManager.getInstance().getStatus() != 2,itemBean.getXzqdm());
                intent.putExtra("EXTRA_APPEAR_DCR_ID", itemBean.getUserid());
                break;
            case 4:
                // 区分乡镇表单和区县表单
                HouseUrlManager.setIsCountryFormByXZQDM(itemBean.getXzqdm());

                if (HouseUrlManager.IS_COUNTRY_FORM){
                    intent = QG_WatFacTableActivity.getIntent(getActivity(), itemBean.getId(), itemBean.getUserid(), itemBean.getType_more(), 3, MyTaskManager.getInstance().getStatus() != 2);
                }else {
                    intent = WatFacTableActivity.getIntent(getActivity(), itemBean.getId(), itemBean.getUserid(), itemBean.getType_more(), 3, MyTaskManager.getInstance().getStatus() != 2);
                }
                break;
            case 5:
                intent = WatPipeTableActivity.getIntent(getActivity(), itemBean.getId(), itemBean.getUserid(), "" + itemBean.getType_more(),
                        3, MyTaskManager.getInstance().getStatus() != 2,itemBean.getXzqdm());
                break;
            default:
                // Rows with any other type, including city houses (0), open HouseTableActivity
                // with category "0120" when type_more is 1 and "0110" otherwise.
                intent = HouseTableActivity.getIntent(getActivity(), itemBean.getId(), itemBean.getType_more()==1?"0120":"0110", 3, MyTaskManager.getInstance().getStatus() != 2,itemBean.getXzqdm());
                break;
        }

        // 把之前界面中增量或增存量的状态传到表单中
        intent.putExtra("EXTRA_APPEAR_ISADD", addMode);
        // The extra is added after the switch, so every branch, including the road branch, sends
        // it.
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(View view, int position, ListShowBean itemBean) {
        // Long presses perform no action in this fragment.
        return false;
    }

    // 接收其他页面筛选变化
    public void setOtherFilterChange(boolean changed){
        // The host calls this with true when a filter changes on another page, so the following
        // reload is not reported back to it.
        otherFilterChanged = changed;
    }

    @Override
    public void onItemCheckClick(View view, int position, ListShowBean itemBean) {
        // The selected count and the limit come from the host activity. Selections are kept in
        // BeanCheckManager, grouped by task id.
        int curCount = ((DownloadPhotoCheckActivity)getActivity()).getSelectedCount();
        int maxCount = ((DownloadPhotoCheckActivity)getActivity()).getMaxCount();
        if(!BeanCheckManager.getInstance().getAllBeansByType(itemBean.getTaskid()).contains(itemBean.getId())){
            // 没有勾选
            if(curCount < maxCount){
                BeanCheckManager.getInstance().addBeanInType(itemBean.getTaskid(),itemBean.getId());
                curCount ++;
            } else{
                ToastUtil.shortToast(getContext(),"最多选择" + maxCount + "个");
            }
        } else {
            // 删除
            BeanCheckManager.getInstance().removeBeanOutType(itemBean.getTaskid(),itemBean.getId());
            // Unchecking always succeeds and lowers the local count, so onControl receives the
            // updated total.
            curCount --;
        }
        // The redraw lets the adapter show the new check states before the host updates its
        // controls.
        mAdapter.newNotifyDataSetChanged();
        ((DownloadPhotoCheckActivity)getActivity()).onControl(curCount,maxCount);
    }
}
