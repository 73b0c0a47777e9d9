package com.ixderio.agmobile.house.webmap.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.road.moudle.MergeParams;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadRealBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.moudle.SplitParams;
import com.ixderio.agmobile.house.road.source.IRoadRepository;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.road.util.RoadUtils;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeDetailInfoBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.source.IWatPipeRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.util.IntentLike;
import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Methods marked JavascriptInterface are called by page script through the WebView bridge, on the
 * bridge thread rather than the UI thread.
 */
public class MainMapWebMapActivity extends BaseMapWebActivity{

    private String TAG=MainMapWebMapActivity.class.getSimpleName();

    /**
     * Keyed by object bh. Each caller casts getObject() to its own bean type, so a missing key or
     * another type ends in that caller's catch block unless it is checked first.
     */
    private Map<String, WebCommonBean> webBeanMap = new HashMap<>();
    private String mTaskId;
    /**
     * When true, online split requests send the record's own task id instead of mTaskId.
     */
    private boolean sampleMode = false;


    /**
     * 图属分离、只编辑模式：跳转至房屋编辑页面
     * @param mapPos 地图坐标
     * @param houseObVal houseObVal--object.value
     */
    @JavascriptInterface
    public void jumpHouseEdit(String mapPos,String houseObVal){
        LogUtil.d(TAG,"图属分离、只编辑模式：jumpHouseEdit:"+mapPos+"----"+houseObVal);
        JSONObject houseJSON;
        try {
            houseJSON=new JSONObject(houseObVal);
            String houseBh = String.valueOf(houseJSON.get("bh"));
            String houseFwlb = String.valueOf(houseJSON.get("fwlb"));
            String houseFwbh = String.valueOf(houseJSON.optString("fwbh"));
            Object houseObStatus=houseJSON.opt("status");
            int CS=getFloorCount(houseBh);
            Intent intent = new Intent(this, MapWebEditActivity.class);
            // Extras go on the IntentLike returned by getClearIntentLike, not on the Intent. The
            // Intent only names the target activity, so every value below travels through
            // IntentLike.
            IntentLike intentLike=IntentLike.getClearIntentLike();
            intentLike.putExtra("EXTRA_MAP_COOR", mapPos);
            ArrayList<Integer> addTypeList=new ArrayList<>();
            addTypeList.add(0);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypeList);
            intentLike.putExtra("EXTRA_CS", CS);
            intentLike.putExtra("bh", houseBh);
            intentLike.putExtra("EXTRA_ONLYEDIT_BH", houseFwbh);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            intentLike.putExtra("EXTRA_FWLB", houseFwlb);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            // An absent status is sent as "0".
            intentLike.putExtra("STATUS",houseObStatus!=null?houseObStatus.toString():"0");

            /**国家版：查找分幢关联的房屋*/
            if (HouseUrlManager.IS_COUNTRY_FORM&&StringUtil.isTwoStringEqual("0130",houseFwlb)){
                // The cached entry for houseBh must exist and hold a HouseInfoBean. A missing
                // entry or another type throws, and the catch reports the house as deleted.
                HouseDetailBean houseDetailBean=((HouseInfoBean)webBeanMap.get(houseBh).getObject()).getReal();
                // The attached-house list is added only when non-empty. Otherwise the extra is
                // left unset.
                if (houseDetailBean!=null&&houseDetailBean.getFzyfList()!=null&&houseDetailBean.getFzyfList().size()>0){
                    List<HouseDetailBean> attachedList=houseDetailBean.getFzyfList();
                    ArrayList<String> atBhList=new ArrayList<>();
                    for (HouseDetailBean bean:attachedList){
                        atBhList.add(bean.getBh());
                    }
                    intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", atBhList);
                }
            }
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.shortToast(this,"该房屋已被删除，无法进行调查编辑");
        }
    }

    /**
     * 图属分离、只编辑模式：跳转至道路编辑页面
     * @param mapPos 地图坐标
     * @param roadObVal 道路对象的object.value
     */
    @JavascriptInterface
    public void jumpRoadEdit(String mapPos,String roadObVal){
        LogUtil.d(TAG,"图属分离、只编辑模式：jumpRoadEdit:"+mapPos+"----"+roadObVal);
        JSONObject roadJSON;
        try {
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike=IntentLike.getClearIntentLike();
            ArrayList<Integer> addTypeList=new ArrayList<>();
            addTypeList.add(2);
            roadJSON=new JSONObject(roadObVal);
            Object roadObStatus=roadJSON.opt("status");
            String roadBh = String.valueOf(roadJSON.get("bh"));
            WebCommonBean bean=webBeanMap.get(roadBh);
            // A missing cache entry gets its own toast. Any later failure in this method is only
            // printed, with no message to the user.
            if (bean == null || bean.getObject() == null) {
                ToastUtil.shortToast(this,"该道路已被删除，无法进行调查编辑");
                return;
            }
            RoadInfoDetail roadInfoBean=(RoadInfoDetail) bean.getObject();

            List<RoadSectionDetailBean> roadSectionDetailBeans=roadInfoBean.getRoadSectionList();

            ArrayList<RoadSectionInfoBean> roadSectionInfoBeans=new ArrayList<>();
            // With no stored sections, one section is built from the map object's own start and
            // end fields, and the clicked map position is passed as the coordinate argument.
            if (roadSectionDetailBeans==null||roadSectionDetailBeans.size()==0){//道路的各个分段为空
                RoadSectionInfoBean sectionInfo=new RoadSectionInfoBean();
                // isNull is true both for an absent key and for JSON null, so an end is set only
                // when its name exists. A name without its point key throws, and the jump is
                // silently dropped.
                if (!roadJSON.isNull("start_point_name")){
                    sectionInfo.setStartParam(SelectParamUtil.CreateRoadSelectParam(String.valueOf(roadJSON.get("start_point_name")),
                            String.valueOf(roadJSON.get("start_point")),mapPos));
                }
                if (!roadJSON.isNull("end_point_name")){
                    sectionInfo.setEndParam(SelectParamUtil.CreateRoadSelectParam(String.valueOf(roadJSON.get("end_point_name")),
                            String.valueOf(roadJSON.get("end_point")),mapPos));
                }
                roadSectionInfoBeans.add(sectionInfo);
            }else{
                for (RoadSectionDetailBean bearSec:roadSectionDetailBeans){
                    RoadSectionInfoBean sectionInfo=new RoadSectionInfoBean();
                    sectionInfo.setId(bearSec.getId());
                    sectionInfo.setStartParam(SelectParamUtil.CreateRoadSelectParam(bearSec.getQdmc(),bearSec.getQdzb(),bearSec.getPoints()));
                    sectionInfo.setEndParam(SelectParamUtil.CreateRoadSelectParam(bearSec.getZdmc(),bearSec.getZdzb(),bearSec.getPoints()));
                    sectionInfo.setDcLength(bearSec.getDcLength());
                    sectionInfo.setIsMain(bearSec.getIsMain());
                    sectionInfo.setPoints(bearSec.getPoints());
                    roadSectionInfoBeans.add(sectionInfo);
                }
            }

            intentLike.putExtra("EXTRA_MAP_COOR", mapPos);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypeList);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            intentLike.putExtra("bh", roadBh);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            // getReal() must be non-null here. Otherwise the NullPointerException is swallowed and
            // nothing opens.
            intentLike.putExtra("EXTRA_WEB_START_ADDRESS", roadInfoBean.getReal().getQdmc());
            intentLike.putExtra("EXTRA_WEB_END_ADDRESS", roadInfoBean.getReal().getZdmc());
            intentLike.putExtra("STATUS",roadObStatus!=null?roadObStatus.toString():"0");

            List<RoadSectionInfoBean> sortList=RoadUtils.sortRoadSectionInfoBean(roadSectionInfoBeans);
            // The cast requires sortRoadSectionInfoBean to return an ArrayList. Any other List
            // type throws, the catch swallows it and no editor opens.
            intentLike.putExtra("EXTRA_MAP_SECTION_LIST",(ArrayList<RoadSectionInfoBean>) sortList);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jumpRoadSplit(String json) {

        // The dialog is shown before parsing, so the catch block, the result handler and the error
        // handler each dismiss it.
        showProgressDialog();

        SplitParams splitParams;
        try {
            Gson gson = new Gson();
            splitParams = gson.fromJson(json,SplitParams.class);

            Observable observable;
            if (HouseUrlManager.OFFLINE) {
                // Offline requests use mode 3 and pass mTaskId as both task id arguments. Online
                // requests use mode 2.
                observable = new RoadOfflineRepository().splitRoad(this,splitParams,3,mTaskId,sampleMode,mTaskId);
            } else {
                // In sample mode the road's own task id is read from the cache, so the road must
                // be in webBeanMap. Outside sample mode the cache is not read.
                observable = new RoadRepository().splitRoad(this,splitParams,2,sampleMode?((RoadInfoDetail) webBeanMap.get(splitParams.getBh()).getObject()).getReal().getTaskId():mTaskId,sampleMode,mTaskId);
            }

            Disposable disposable = observable
                    .subscribe((Consumer<ApiResult>) apiResult -> onRoadSplitResult(apiResult),
                            (Consumer<Throwable>) throwable -> onRoadSplitFailed(throwable));
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtil.longToast(MainMapWebMapActivity.this, "道路打断出错");
        }
    }

    /**
     * The dialog is dismissed first so it closes on success and on server-side failure alike. The
     * server message is appended only when present.
     */
    private void onRoadSplitResult(ApiResult apiResult) throws Exception {
        dismissProgressDialog();
        if (apiResult.isSuccess()) {
            ToastUtil.longToast(this, "道路打断成功");
            // Only success posts RefreshListEven, so screens listening on EventBus reload roads.
            // Failures post nothing.
            EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
        } else {
            if (StringUtil.isNotNull(apiResult.getMessage())) {
                ToastUtil.longToast(this, "道路打断出错:" + apiResult.getMessage());
            }
            else {
                ToastUtil.longToast(this, "道路打断出错");
            }
        }
    }

    private void onRoadSplitFailed(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.longToast(this, "道路打断出错");
        dismissProgressDialog();
    }

    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void jumpRoadMerge(String json) {

        showProgressDialog();
        try {
            Gson gson = new Gson();

            MergeParams params = gson.fromJson(json,MergeParams.class);

            IRoadRepository repository;

            if (HouseUrlManager.OFFLINE) {
                repository = new RoadOfflineRepository();
            } else {
                repository = new RoadRepository();
            }

            List<MergeParams.DeleteListDTO> deleteListDTOS = params.getDeleteList();

            // A null deleteList skips the detail lookups and the samp check and merges at once. An
            // empty list runs no lookups, yields an empty list and also merges.
            if (deleteListDTOS != null) {
                Disposable disposable = Observable.fromIterable(deleteListDTOS)
                        .flatMap(dto -> loadRoadDetail(repository, dto))
                        .map(result -> toRoadInfoDetail((ApiResult) result))
                        .toList()
                        .subscribe(list -> checkSelectedRoadsAndMerge(params, repository, list),
                                throwable -> onRoadMergeFailed(throwable));
                compositeDisposable.add(disposable);
            } else {
                mergeRoads(params, repository);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtil.longToast(this, "道路组合出错");
        }
    }

    private static ObservableSource loadRoadDetail(IRoadRepository repository, MergeParams.DeleteListDTO dto) throws Exception {
        return repository.getRoadInfoDetail(dto.getBh(), dto.getDcr_id());
    }

    /**
     * An unsuccessful or empty lookup throws ApiException with code 1000. That fails the whole
     * chain into the error callback, so one bad record cancels the merge.
     */
    private static RoadInfoDetail toRoadInfoDetail(ApiResult result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            return (RoadInfoDetail) result.getData();
        }
        throw new ApiException(new Throwable(), 1000);
    }

    /**
     * Merging is refused if any selected road has samp equal to 1. A null real record or a null
     * samp counts as not under check.
     */
    private void checkSelectedRoadsAndMerge(MergeParams params, IRoadRepository repository, List<RoadInfoDetail> list) throws Exception {
        boolean hasSamp = false;

        for (RoadInfoDetail roadInfoDetail : list) {
            RoadRealBean detail = roadInfoDetail.getReal();
            if (detail != null && detail.getSamp() != null && detail.getSamp() == 1) {
                hasSamp = true;
                break;
            }
        }

        if (hasSamp) {
            dismissProgressDialog();
            ToastUtil.longToast(this, "被选中的道路正在核查中，不能进行合并操作");
        } else {
            mergeRoads(params, repository);
        }
    }

    private void onRoadMergeFailed(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.longToast(this, "道路组合出错");
        dismissProgressDialog();
    }

    private void mergeRoads(MergeParams params, IRoadRepository repository) {

        try {
            Gson gson = new Gson();

            // Every value is sent as a string; for example status 1 becomes "1" and a length of
            // 12.5 becomes "12.5".
            HashMap map = new HashMap<>();
            map.put("bh", params.getBh());
            map.put("status", String.valueOf(params.getStatus()));
            map.put("dlzc", String.valueOf(params.getLength()));
            // deleteList travels as a JSON array string. Gson writes a null list as the text
            // "null".
            map.put("deleteList", gson.toJson(params.getDeleteList()));
            map.put("coor", params.getCoorStr());
            // defaultCoor carries the same coordinate string as coor.
            map.put("defaultCoor", params.getCoorStr());

            // Mode 3 offline and 2 online, matching the split calls.
            Disposable disposable = repository.mergeRoad(HouseUrlManager.OFFLINE ? 3 : 2, mTaskId, map, null)
                    .subscribe(result -> onRoadMergeResult(result),
                            throwable -> onRoadMergeRequestFailed(throwable));

            compositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtil.longToast(this, "道路组合出错");
        }
    }

    private void onRoadMergeResult(ApiResult result) throws Exception {
        dismissProgressDialog();

        if (result.isSuccess()) {
            ToastUtil.longToast(this, "道路组合成功");
            EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
        } else {

            if (StringUtil.isNotNull(result.getMessage())) {
                ToastUtil.longToast(this, "道路组合出错:" + result.getMessage());
            } else {
                ToastUtil.longToast(this, "道路组合出错");
            }
        }
    }

    private void onRoadMergeRequestFailed(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.longToast(this, "道路组合出错");
        dismissProgressDialog();
    }

    // region 管线打断、组合

    @JavascriptInterface
    public void jumpWaterpipeSplit(String json) {
        showProgressDialog();

        SplitParams splitParams;

        try {
            Gson gson = new Gson();

            splitParams = gson.fromJson(json, SplitParams.class);

            String bh = splitParams.getBh();
            // Unlike road split, the cached pipe record is needed in every mode because its gxlx,
            // province, city and xzqdm are copied into the request. A missing entry throws here
            // and ends in the split error toast.
            WatPipeInfoBean infoBean = (WatPipeInfoBean) webBeanMap.get(bh).getObject();
            splitParams.setGxlx(infoBean.getReal().getGxlx());
            splitParams.setProvince(infoBean.getReal().getProvince());
            splitParams.setCity(infoBean.getReal().getCity());
            splitParams.setXzqdm(infoBean.getReal().getXzqdm());

            Observable observable;
            if (HouseUrlManager.OFFLINE) {
                observable = new WatPipeOfflineRepository()
                        .splitWaterPipe(this,splitParams, 3, mTaskId,
                                sampleMode, mTaskId);
            } else {
                // Online split sends the pipe's own task id in sample mode and mTaskId otherwise.
                observable = new WatPipeRepository().splitWaterPipe(this,splitParams, 2,
                        sampleMode ? infoBean.getReal().getTaskId() : mTaskId, sampleMode, mTaskId);
            }

            Disposable disposable = observable
                    .subscribe((Consumer<ApiResult>) apiResult -> onWaterPipeSplitResult(apiResult),
                            (Consumer<Throwable>) throwable -> onWaterPipeSplitFailed(throwable));

            compositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtil.longToast(MainMapWebMapActivity.this, "管线打断出错");
        }
    }

    private void onWaterPipeSplitResult(ApiResult apiResult) throws Exception {
        dismissProgressDialog();
        if (apiResult.isSuccess()) {
            ToastUtil.longToast(this, "管线打断成功");
            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
        } else {
            if (StringUtil.isNotNull(apiResult.getMessage())) {
                ToastUtil.longToast(this, "管线打断出错:" + apiResult.getMessage());
            } else {
                ToastUtil.longToast(this, "管线打断出错");
            }
        }
    }

    private void onWaterPipeSplitFailed(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.longToast(this, "管线打断出错");
        dismissProgressDialog();
    }

    @JavascriptInterface
    public void jumpWaterpipeMerge(String json) {
        showProgressDialog();

        try {
            Gson gson = new Gson();

            MergeParams params = gson.fromJson(json, MergeParams.class);

            IWatPipeRepository repository;
            if (HouseUrlManager.OFFLINE) {
                repository = new WatPipeOfflineRepository();
            } else {
                repository = new WatPipeRepository();
            }

            List<MergeParams.DeleteListDTO> deleteList = params.getDeleteList();

            // Same flow as road merge: a null list merges without the samp check, and otherwise
            // every listed pipe is looked up first.
            if (deleteList != null) {
                Disposable disposable = Observable.fromIterable(deleteList)
                        .flatMap(dto -> loadWaterPipeDetail(repository, dto))
                        .map(result -> toWaterPipeInfoBean((ApiResult) result))
                        .toList()
                        .subscribe(list -> checkSelectedPipesAndMerge(params, repository, list),
                                throwable -> onWaterPipeMergeFailed(throwable));
                compositeDisposable.add(disposable);
            } else {
                mergeWaterPipe(params, repository);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtil.longToast(this, "管线组合出错");
        }
    }

    private static ObservableSource loadWaterPipeDetail(IWatPipeRepository repository, MergeParams.DeleteListDTO dto) throws Exception {
        return repository.getWaterPipeInfoDetail(dto.getBh(), dto.getDcr_id());
    }

    /**
     * An unsuccessful or empty lookup throws ApiException with code 1000 and cancels the whole
     * merge.
     */
    private static WatPipeInfoBean toWaterPipeInfoBean(ApiResult result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            return (WatPipeInfoBean) result.getData();
        }
        throw new ApiException(new Throwable(), 1000);
    }

    /**
     * Same rule as for roads: any pipe with samp equal to 1 blocks the merge, and a null record or
     * a null samp does not.
     */
    private void checkSelectedPipesAndMerge(MergeParams params, IWatPipeRepository repository, List<WatPipeInfoBean> list) throws Exception {
        boolean hasSamp = false;

        for (WatPipeInfoBean infoBean : list) {
            WatPipeDetailInfoBean detail = infoBean.getReal();
            if (detail != null && detail.getSamp() != null && detail.getSamp() == 1) {
                hasSamp = true;
                break;
            }
        }

        if (hasSamp) {
            dismissProgressDialog();
            ToastUtil.longToast(this, "被选中的管线正在核查中，不能进行合并操作");
        } else {
            mergeWaterPipe(params, repository);
        }
    }

    private void onWaterPipeMergeFailed(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.longToast(this, "管线组合出错");
        dismissProgressDialog();
    }

    // endregion

}
