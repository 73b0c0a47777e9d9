/*
 * Keeps house survey data on the device: form fields go to a local attribute store as SubmitBean
 * records keyed by bh, photos to a photo store, and outlines to two Spatialite layers, 底图房屋
 * (base-map houses) and 调查房屋 (surveyed houses). Status strings follow a house through them: "0"
 * for a base-map record, "1" for a local save, "2" when the caller reports it as submitted.
 * submitHouse is the central write path; editHouseShape, houseSplit (through cutHouseSave) and
 * houseMerge build a flat field map and reuse it. A second group of methods instead calls the
 * server with EasyHttp and maps its success/message/content JSON into ApiResult values. Spatialite
 * work runs between openDatabase and closeDatabase calls, and for submitHouse and the delete
 * methods the file copies and deletions wait for the subscriber on the io scheduler.
 */
package com.ixderio.agmobile.house.uploadfacility.source;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.offline.model.AGShape;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.agmobile.house.offline.utils.OverlayBuildUtils;
import com.ixderio.agmobile.house.searchDialog.bean.InspectorbuildingBean;
import com.ixderio.agmobile.house.searchDialog.bean.JN_BuildingDangerBean;
import com.ixderio.agmobile.house.searchDialog.bean.WJ_BuildingDangerBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInspectorbuildingDangerBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.InformationListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.SfldBean;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.uploadfacility.util.StringHandUtil;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.ObjectUtils;
import com.ixderio.common.common.util.UUIDUtils;
import com.ixderio.common.offline.model.PhotoLocalBean;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MultipartBody;

import org.locationtech.jts.geom.Geometry;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayWithIW;
import org.osmdroid.views.overlay.Polygon;

import retrofit2.HttpException;

/**
 * The only instance state is the two local data sources and the user and task values copied in the
 * constructor; no method changes them, so a repository built before a login or task change keeps
 * the old values.
 */
public class HouseOfflineRepository implements IHouseRepository {

    /**
     * Holds SubmitBean attribute records; every lookup in this class passes a map holding "bh",
     * and getHouseDetail also adds "type".
     */
    private AttributesLocalDataSource attributesLocalDataSource;
    /**
     * Holds PhotoLocalBean rows, which are looked up here by photoId or groupId and deleted by
     * photoId or bh.
     */
    private PhotoLocalDataSource photoLocalDataSource;

    /**
     * Copies from LoginManager and MyTaskManager taken once in the constructor; photo paths, layer
     * inserts and new records built by cutHouseSave use these copies rather than reading the
     * managers again.
     */
    private String userId ;
    private String userName;
    private String loginName;
    private String mTaskId ;
    private TaskDetail taskDetail;

    /**
     * Format template for full-size photo paths; the String.format calls below pass login name, a
     * task folder made of task name, handled task type and task id joined by "-", house bh, group
     * id and file name, in that order.
     */
    private String photoPathTemplate = TaskConstant.PHOTO_PATH;


    /**
     * Requires a logged-in user and a set task: getCurrentUser() is dereferenced at once, and
     * taskDetail is dereferenced later each time a photo path is built.
     */
    public HouseOfflineRepository() {
        attributesLocalDataSource = new AttributesLocalDataSource();
        photoLocalDataSource = new PhotoLocalDataSource();
        userId = LoginManager.getInstance().getCurrentUser().getUserId();
        userName = LoginManager.getInstance().getCurrentUser().getUserName();
        loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
        mTaskId = MyTaskManager.getInstance().getMyTaskId();
        taskDetail = MyTaskManager.getInstance().getTaskDetail();
    }

    /**
     * Saves one house form locally and returns an Observable that finishes the photo file work.
     * map holds the form as strings: bh, fwlb, xcdcqk and coor, with fzyfList as JSON text and
     * removeAssistHouseBh and deletePhotoId as comma lists. files maps a photo group key to the
     * chosen files. Every database and store write happens synchronously inside this call; only
     * copying new photos and deleting removed photo files waits for a subscriber. map itself is
     * changed: bh, dcsj and points-related keys may be added and fzyfList removed.
     */
    @Override
    public Observable<ApiResult<String>> submitHouse(HashMap<String, String> map, Map<String, List<? extends FileBean>> files, boolean isRevert,
                                                     boolean isSubmitedToServer, int HOUSETYPE) {
        // Carries the list of new photo records from the synchronous part to the io-thread step at
        // the end.
        ApiResult<List<PhotoLocalBean>> apiResult = new ApiResult<>();
        // Read fresh for the record's taskId; photo paths and the survey-layer insert below use
        // the mTaskId copy instead.
        String myTaskId = MyTaskManager.getInstance().getMyTaskId();
        // fwlb "0130" makes the record type "1"; any other or missing fwlb gives "0".
        // cutHouseSave, createBean and getHouseDetail use the same rule.
        String type = "0";
        if (map.containsKey("fwlb") && TextUtils.equals("0130", map.get("fwlb"))) {
            type = "1";
        }

        // Records removed from the photo store during this call, kept so their thumbnail and
        // full-size files can be deleted in the io step.
        List<PhotoLocalBean> deletePhotoBeans = new ArrayList<>();//未真正删除的照片
        Map<String, String> key = new HashMap<>();

        SubmitBean submitBean = null;
        // Stays null unless a fzyfList arrives; when set it holds fzyfList as parsed
        // HouseDetailBean objects, so the saved JSON carries an array instead of the original
        // string.
        HashMap<String, Object> newmap = null;
        // Maps each assist house bh to its photo group id; the photo loop uses it for file keys
        // ending in "__auxiliaryPhone".
        HashMap<String, String> auxiliaryPhone = new HashMap<>();
        // Comma list of assist houses to detach from this main house, saved back into the JSON as
        // removeAssistHouseBh.
        String removeAssistHouseLabel = "";
        // Collects assist bh values when xcdcqk is "0", so they are detached below instead of
        // linked.
        String removeBh = "";
        // The removeAssistHouseBh list read from the previously saved JSON, shortened as houses
        // reappear in fzyfList.
        String removeAssistHouseBh = "";
        // Set when bh is known but has no local record, or its record has status "0"; such a house
        // is taken out of the base layer once its survey overlay is written.
        boolean isBaseHousePtr = false;
        boolean isNew = false;
        // No bh means a brand-new house: its bean id later becomes bh and is written back into
        // map, so the layer row, JSON and photo paths share one key.
        if (!map.containsKey("bh") || TextUtils.isEmpty(map.get("bh"))) {
            submitBean = new SubmitBean();
            isNew = true;
        } else {
            key.put("bh", map.get("bh"));
            submitBean = attributesLocalDataSource.getDataBeanByBh(key);

            // A bh with no local record is handled like a base-map house, so a fresh bean is used
            // and isBaseHousePtr is set to clear the base-layer row.
            if (submitBean == null) {
                submitBean = new SubmitBean();
                isBaseHousePtr = true;
            } else if ("0".equals(submitBean.getStatus())) {
                //底图房屋转调查房屋，需修改底图房屋状态
                isBaseHousePtr = true;
            }

            // zd holds the xcdcqk value; "0" sends every listed assist house to the removal list
            // instead of linking it.
            String zd = map.get("xcdcqk");
            String fzyfList = map.get("fzyfList");

            //若有辅助房屋列表
            if (StringUtil.isNotNull(fzyfList)) {
                // fzyfList arrives as JSON text and is parsed with Gson into HouseDetailBean
                // items.
                List<HouseDetailBean> assistHouseList = new Gson().fromJson(fzyfList, new TypeToken<List<HouseDetailBean>>() {
                }.getType());
                newmap = new HashMap<>();
                newmap.put("fzyfList", assistHouseList);
                if (assistHouseList != null && assistHouseList.size() > 0) {
                    // Reads the stored removal list from the main record's JSON; a missing or
                    // unparsable JSON throws inside this try, is printed, and leaves the value
                    // empty.
                    try {
                        String jsonStr = submitBean.getJson();
                        JSONObject jsonObject = JSON.parseObject(jsonStr);
                        removeAssistHouseBh = jsonObject.getString("removeAssistHouseBh");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < assistHouseList.size(); i++) {
                        HouseDetailBean assistHouseBean = assistHouseList.get(i);
                        // With xcdcqk "0" each assist bh is only queued: bh values A and B give
                        // removeBh "A,B". On the last item newmap is cleared, so no fzyfList is
                        // saved for this house.
                        if (StringUtil.isTwoStringEqual("0", zd)) {
                            //如果识底（剔除注销的辅助房屋）跳过
                            if (i != 0) {
                                removeBh += ",";
                            }
                            removeBh += assistHouseBean.getBh();
                            if(i == assistHouseList.size() - 1) {
                                newmap.clear();
                            }
                            continue;
                        }

                        HashMap<String, String> keys = new HashMap<>();
                        // An assist house listed again is taken off the stored removal list. The
                        // three patterns cover a leading or middle entry, a last entry and a sole
                        // entry: from "A,B,C", removing B matches "B," and leaves "A,C"; removing
                        // C matches ",C" and leaves "A,B"; from "A", removing A leaves "".
                        if (StringUtil.isNotNull(removeAssistHouseBh)) {
                            if (removeAssistHouseBh.contains(assistHouseBean.getBh() + ",")) {
                                removeAssistHouseBh = removeAssistHouseBh.replace(assistHouseBean.getBh() + ",", "");
                            } else if (removeAssistHouseBh.contains("," + assistHouseBean.getBh())) {
                                removeAssistHouseBh = removeAssistHouseBh.replace("," + assistHouseBean.getBh(), "");
                            } else if (removeAssistHouseBh.contains(assistHouseBean.getBh())) {
                                removeAssistHouseBh = removeAssistHouseBh.replace(assistHouseBean.getBh(), "");
                            }
                        }
                        keys.put("bh", assistHouseBean.getBh());
                        SubmitBean assistHouseRecord = attributesLocalDataSource.getDataBeanByBh(keys);
                        // Only assist houses that already have a local record are linked, redrawn
                        // and saved; listed houses without one appear only inside the main house's
                        // fzyfList.
                        if (assistHouseRecord != null) {

                            // The child's deleteBh list is folded into the main house's unless
                            // already contained, so deletions recorded on the child stay with the
                            // main record: main "X1" and child "Y2" give "X1,Y2".
                            if (StringUtil.isNotEmpty(assistHouseRecord.getDeleteBh())) {
                                if (StringUtil.isEmpty(submitBean.getDeleteBh())) {
                                    submitBean.setDeleteBh(assistHouseRecord.getDeleteBh());
                                } else if (!submitBean.getDeleteBh().contains(assistHouseRecord.getDeleteBh())) {
                                    submitBean.setDeleteBh(submitBean.getDeleteBh() + "," + assistHouseRecord.getDeleteBh());
                                }
                            }

                            // zzBhQg links the child to this main house; getHouseDetail follows it
                            // to open the main house, and the modifyStatus rule at the end of this
                            // method reads it.
                            assistHouseRecord.setZzBhQg(map.get("bh"));
                            //影像
                            String photoStr = assistHouseRecord.getPhotoGroupId_str();
                            if (StringUtil.isNull(photoStr)) {
                                photoStr = String.valueOf(UUIDUtils.getNumUUID());
                                assistHouseRecord.setPhotoGroupId_str(photoStr);
                            }
                            //更新子楼影像信息
                            assistHouseRecord.setPhotoGroupId_str(photoStr);
                            // Keyed by assist bh; the photo loop splits each file key on
                            // "__auxiliaryPhone" to find this entry.
                            auxiliaryPhone.put(assistHouseBean.getBh(), photoStr);

                            Map<String, Object> properties = new LinkedHashMap<>();
                            properties.put("bh", assistHouseRecord.getBh());
                            // Opened for the layer checks, deletion and overlay update below, and
                            // closed again once points are taken from the polygon.
                            SpatialiteDatabaseManager.get().openDatabase();
                            //辅助房屋信息
                            Polygon polygon = OverlayBuildUtils.getPolygonByCoor(assistHouseBean.getCoor(), properties);
                            if (StringUtil.isNull(assistHouseBean.getCoor()) && StringUtil.isNotNull(assistHouseBean.getPoints())) {
                                try {
                                    polygon = OverlayBuildUtils.getPolygonByCoor(SelectParamUtil.wktToCoor(assistHouseBean.getPoints()), properties);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (StringUtil.isNull(assistHouseBean.getCoor()) && assistHouseBean.getAssistReal() != null && StringUtil.isNotNull(assistHouseBean.getAssistReal().getPoints())) {
                                try {
                                    polygon = OverlayBuildUtils.getPolygonByCoor(SelectParamUtil.wktToCoor(assistHouseBean.getAssistReal().getPoints()), properties);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // CheckTaskColumn runs on both layers before either is changed, the
                            // same order the main-house save uses below.
                            SpatialiteDatabaseManager.get().CheckTaskColumn("底图房屋");
                            SpatialiteDatabaseManager.get().CheckTaskColumn("调查房屋");
                            Map<String, String> querykey = new HashMap<>();
                            querykey.put("bh", assistHouseRecord.getBh());

                            Map<String, String> assistHouseAttributes = new HashMap<>();
                            // Assist houses are always written with fwlb and buildType "0130" and
                            // type "1", and take the main form's xcdcqk.
                            assistHouseAttributes.put("buildType", "0130");
                            assistHouseAttributes.put("fwlb", "0130");
                            assistHouseAttributes.put("type", "1");
                            assistHouseAttributes.put("xcdcqk", map.get("xcdcqk"));

                            // Status follows the main save: "2" when isSubmitedToServer, otherwise
                            // "1".
                            if(isSubmitedToServer){
                                assistHouseAttributes.put("status","2");
                            }else{
                                assistHouseAttributes.put("status","1");
                            }
                            // The child leaves the base layer and its survey-layer row is updated
                            // under the same bh with these attributes.
                            SpatialiteDatabaseManager.get().deleteByBh("底图房屋", assistHouseRecord.getBh());
                            SpatialiteDatabaseManager.get().updateOverLay(polygon, "调查房屋", querykey, assistHouseAttributes, null);
                            // points mirror the polygon just written, so getHouseDetail and the
                            // layer agree.
                            assistHouseRecord.setPoints(JTSGeometryUtil.toWkt(polygon));
                            SpatialiteDatabaseManager.get().closeDatabase();

                            // Linked children get modifyStatus "0" and detached ones "1", matching
                            // the zzBhQg rule applied to the main house at the end of this method.
                            assistHouseRecord.setModifyStatus("0");
                            assistHouseRecord.setType("1");
                            try {
                                // If this child was earlier saved as a main house with its own
                                // fzyfList, its former children that still point at it are
                                // detached: their deleteBh leaves its list, zzBhQg is cleared,
                                // status and modifyStatus become "1", and address fields are
                                // copied from its JSON. Afterwards fzyfList is dropped from its
                                // JSON. Any exception stops this step and is printed, and the
                                // record is still saved below.
                                if(assistHouseRecord.getJson().contains("fzyfList")) {
                                    JSONObject mainHouse = JSON.parseObject(assistHouseRecord.getJson());
                                    JSONArray ja = mainHouse.getJSONArray("fzyfList");
                                    for(int j = 0 ; j< ja.size(); j++){
                                        JSONObject jo = ja.getJSONObject(j);
                                        HashMap<String, String> bhKey = new HashMap<>();
                                        bhKey.put("bh", jo.get("bh").toString());
                                        SubmitBean subB = attributesLocalDataSource.getDataBeanByBh(bhKey);
                                        if(subB != null && StringUtil.isTwoStringEqual(subB.getZzBhQg(), assistHouseRecord.getBh())){

                                            // Removal tries ",deleteBh" first: child list "X1,Y2"
                                            // and grandchild "Y2" match ",Y2" and leave "X1".
                                            if(StringUtil.isNotEmpty(assistHouseRecord.getDeleteBh()) && StringUtil.isNotEmpty(subB.getDeleteBh())){
                                                if(assistHouseRecord.getDeleteBh().contains("," + subB.getDeleteBh())){
                                                    assistHouseRecord.setDeleteBh(assistHouseRecord.getDeleteBh().replace("," + subB.getDeleteBh(), ""));
                                                }else if(assistHouseRecord.getDeleteBh().contains(subB.getDeleteBh())){
                                                    assistHouseRecord.setDeleteBh(assistHouseRecord.getDeleteBh().replace(subB.getDeleteBh(), ""));
                                                }

                                            }

                                            subB.setZzBhQg("");
                                            subB.setStatus("1");
                                            subB.setModifyStatus("1");
                                            JSONObject subJson = JSON.parseObject(subB.getJson());
                                            subJson.put("province", mainHouse.get("province"));
                                            subJson.put("city", mainHouse.get("city"));
                                            subJson.put("xzqdm", mainHouse.get("xzqdm"));
                                            subJson.put("town", mainHouse.get("town"));
                                            subJson.put("village", mainHouse.get("village"));
                                            subJson.put("zuQg", mainHouse.get("zuQg"));
                                            subJson.put("luQg", mainHouse.get("luQg"));
                                            subJson.put("haoQg", mainHouse.get("haoQg"));
                                            subJson.put("address", mainHouse.get("address"));
                                            subB.setJson(subJson.toJSONString());
                                            attributesLocalDataSource.saveDataBean(subB);
                                            // Each detached child's survey-layer row gets status
                                            // "1"; the database is opened and closed per child.
                                            SpatialiteDatabaseManager.get().openDatabase();
                                            HashMap<String, String> submitedkey = new HashMap<>();
                                            submitedkey.put("bh", subB.getBh());
                                            Map<String, String> attributes = new HashMap<>();
                                            attributes.put("status", "1");
                                            SpatialiteDatabaseManager.get().updateAttribute("调查房屋", submitedkey, attributes);
                                            SpatialiteDatabaseManager.get().closeDatabase();
                                        }
                                    }
                                    mainHouse.remove("fzyfList");
                                    assistHouseRecord.setJson(mainHouse.toJSONString());

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Saved after the detachment step, so the record keeps zzBhQg, the new
                            // points, the photo group id and the trimmed JSON.
                            attributesLocalDataSource.saveDataBean(assistHouseRecord);
                        }
                    }
                }
            }

            // removeAssistHouseLabel joins removeBh with the form's removeAssistHouseBh: removeBh
            // "A,B" plus form "C" gives "A,B,C"; with an empty removeBh the form value is used
            // alone.
            if (StringUtil.isNull(removeBh)) {
                removeAssistHouseLabel = map.get("removeAssistHouseBh");
            } else {
                String mapRemoveBh = map.get("removeAssistHouseBh");
                mapRemoveBh = StringUtil.isNull(mapRemoveBh) ? "" : "," + mapRemoveBh;
                removeAssistHouseLabel = removeBh + mapRemoveBh;
            }
            // Each bh in the list is detached from this main house: its deleteBh is taken out of
            // the main record, zzBhQg cleared, status and modifyStatus set to "1", and address
            // fields copied from the form.
            if(StringUtil.isNotNull(removeAssistHouseLabel)) {
                String[] houseList = removeAssistHouseLabel.split(",");
                if (houseList != null && houseList.length > 0) {
                    for (String item : houseList) {
                        HashMap<String, String> childKey = new HashMap<>();
                        childKey.put("bh", item);
                        SubmitBean childSub = attributesLocalDataSource.getDataBeanByBh(childKey);
                        if (childSub != null) {

                            if(StringUtil.isNotEmpty(submitBean.getDeleteBh()) && StringUtil.isNotEmpty(childSub.getDeleteBh())){
                                if(submitBean.getDeleteBh().contains("," + childSub.getDeleteBh())){
                                    submitBean.setDeleteBh(submitBean.getDeleteBh().replace("," + childSub.getDeleteBh(), ""));
                                }else if(submitBean.getDeleteBh().contains(childSub.getDeleteBh())){
                                    submitBean.setDeleteBh(submitBean.getDeleteBh().replace(childSub.getDeleteBh(), ""));
                                }

                            }

                            childSub.setZzBhQg("");
                            childSub.setStatus("1");
                            childSub.setModifyStatus("1");

                            // The child JSON is read into a Gson JsonObject so the address
                            // properties can be overwritten in place and written back as text.
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.fromJson(childSub.getJson(), new TypeToken<JsonObject>(){}.getType());
                            jsonObject.addProperty("province", map.get("province"));
                            jsonObject.addProperty("city", map.get("city"));
                            jsonObject.addProperty("xzqdm", map.get("xzqdm"));
                            jsonObject.addProperty("town", map.get("town"));
                            jsonObject.addProperty("village", map.get("village"));
                            jsonObject.addProperty("zuQg", map.get("zuQg"));
                            jsonObject.addProperty("luQg", map.get("luQg"));
                            jsonObject.addProperty("haoQg", map.get("haoQg"));
                            jsonObject.addProperty("address", map.get("address"));
                            childSub.setJson(gson.toJson(jsonObject));
                            attributesLocalDataSource.saveDataBean(childSub);

                        }
                        // The survey-layer row is reset to status "1" even when the bh has no
                        // local record.
                        SpatialiteDatabaseManager.get().openDatabase();
                        HashMap<String, String> layerKey = new HashMap<>();
                        layerKey.put("bh", item);
                        Map<String, String> statusAttributes = new HashMap<>();
                        statusAttributes.put("status", "1");
                        SpatialiteDatabaseManager.get().updateAttribute("调查房屋", layerKey, statusAttributes);
                        SpatialiteDatabaseManager.get().closeDatabase();
                    }
                }
            }
            // After the detach loop the stored removal list, minus houses listed again, is
            // appended: label "A" and leftover "D" give "A,D". The leftovers are kept in the JSON
            // but not detached again here.
            if (StringUtil.isNull(removeAssistHouseLabel)) {
                removeAssistHouseLabel = removeAssistHouseBh;
            } else {
                String leftoverRemoveBh = removeAssistHouseBh;
                leftoverRemoveBh = StringUtil.isNull(leftoverRemoveBh) ? "" : "," + leftoverRemoveBh;
                removeAssistHouseLabel += leftoverRemoveBh;
            }
        }

        // Only non-empty form values overwrite bean fields, so a blank field keeps what an earlier
        // save stored.
        if (submitBean != null) {
            // isAdd is true for a new house or for a bh containing "_add", the suffix houseSplit
            // gives the new piece.
            submitBean.setAdd(!map.containsKey("bh") || TextUtils.isEmpty(map.get("bh")) || map.get("bh").contains("_add"));
            submitBean.setSurveyPerson(userName);
            submitBean.setUserId(userId);
            submitBean.setSaveTime(System.currentTimeMillis());
            submitBean.setTaskId(myTaskId);
            if(!TextUtils.isEmpty(map.get("province"))){
                submitBean.setProvince(map.get("province"));
            }
            if(!TextUtils.isEmpty(map.get("city"))){
                submitBean.setCity(map.get("city"));
            }
            if(!TextUtils.isEmpty(map.get("xzqdm"))){
                submitBean.setXzqdm(map.get("xzqdm"));
            }
            if(!TextUtils.isEmpty(map.get("town"))){
                submitBean.setTown(map.get("town"));
            }
            if(!TextUtils.isEmpty(map.get("village"))){
                submitBean.setVillage(map.get("village"));
            }

            if(!TextUtils.isEmpty(map.get("jhr"))){
                submitBean.setJhr(map.get("jhr"));
            }

            if(!TextUtils.isEmpty(map.get("dcr"))){
                submitBean.setDcr(map.get("dcr"));
            }

            if(!TextUtils.isEmpty(map.get("mc"))){
                submitBean.setTitleName(map.get("mc"));
            }

            if(!TextUtils.isEmpty(map.get("reviewStatus"))){
                submitBean.setReviewStatus(map.get("reviewStatus"));
            }
            if(!TextUtils.isEmpty(map.get("fwlb"))){
                submitBean.setFwlb(map.get("fwlb"));
            }
            if(!TextUtils.isEmpty(map.get("houseType"))){
                submitBean.setHouseType(map.get("houseType"));
            }
            if(!TextUtils.isEmpty(map.get("address"))){
                submitBean.setAddress(map.get("address"));
            }
            if(!TextUtils.isEmpty(map.get("fwbh"))){
                submitBean.setFwbh(map.get("fwbh"));
            }
            if(!TextUtils.isEmpty(map.get("xcdcqk"))){
                submitBean.setXcdcqk(map.get("xcdcqk"));
            }

            // A new house takes its bean id as bh, and map gets the same value so newmap, the
            // layer and photo paths agree.
            if (isNew) {
                submitBean.setBh(submitBean.getId());
                map.put("bh", submitBean.getBh());
            } else {
                submitBean.setBh(map.get("bh"));
            }
            // dcsj is the save time in milliseconds as text, also stored on the bean as saveTime.
            map.put("dcsj", submitBean.getSaveTime() + "");
            // When fzyfList was parsed, its string form is removed from map so putAll does not
            // overwrite the parsed list in newmap.
            if(newmap != null) {
                map.remove("fzyfList");
            }if(newmap == null){
                newmap = new HashMap<>();
            }
            newmap.putAll(map);
            // Only a non-empty removal list is written into the JSON.
            if(StringUtil.isNotNull(removeAssistHouseLabel)) {
                newmap.put("removeAssistHouseBh", removeAssistHouseLabel.toString());
            }
            // json is the whole form plus fzyfList and removeAssistHouseBh; getHouseDetail,
            // editHouseShape and houseMerge read it back.
            submitBean.setJson(JsonUtil.getJson(newmap));
            submitBean.setType(type);
            if(isSubmitedToServer){
                submitBean.setStatus("2");
            }else{
                submitBean.setStatus("1");
            }

            // Falls back to an empty string when coor is missing or empty, and that is what the
            // polygon builder receives.
            String coor = newmap.containsKey("coor") && !TextUtils.isEmpty(ObjectUtils.objectToString(newmap.get("coor"))) ? ObjectUtils.objectToString(newmap.get("coor")) : "";
            // These properties go with the polygon into the survey layer and make up its attribute
            // columns.
            LinkedHashMap<String, Object> properties = new LinkedHashMap<>();
            properties.put("bh", submitBean.getBh());
            properties.put("type", type);
            properties.put("buildType", newmap.get("fwlb"));
            properties.put("fwlb", newmap.get("fwlb"));
            properties.put("status", submitBean.getStatus());
            properties.put("xcdcqk", map.get("xcdcqk"));

            SpatialiteDatabaseManager.get().openDatabase();
            Polygon polygon = OverlayBuildUtils.getPolygonByCoor(coor, properties);
            SpatialiteDatabaseManager.get().CheckTaskColumn("底图房屋");
            SpatialiteDatabaseManager.get().CheckTaskColumn("调查房屋");
            Map<String, String> layerKey = new HashMap<>();
            layerKey.put("bh", submitBean.getBh());
            // New and base-map houses need a survey-layer row: map key isEdit, set by
            // editHouseShape, updates the overlay found by bh; otherwise a new one is inserted
            // with the task and user ids. Houses already in the survey layer get geometry and
            // attributes updated in place.
            if (isNew || isBaseHousePtr) {
                if (map.get("isEdit") != null) {
                    SpatialiteDatabaseManager.get().updateOverLay(polygon, "调查房屋", layerKey, null, null);
                } else {
                    SpatialiteDatabaseManager.get().insertOverlay(polygon, "调查房屋", null, mTaskId, userId);
                }
                // A base-map house is deleted from the base layer once its survey row exists.
                if(isBaseHousePtr){
                    layerKey.put("bh", submitBean.getBh());
                    Map<String, String> layerAttributes = new HashMap<>();
                    layerAttributes.put("survey","1");
                    SpatialiteDatabaseManager.get().deleteByBh("底图房屋", submitBean.getBh());
                }
            } else {
                Map<String, String> layerAttributes = new HashMap<>();
                layerAttributes.put("buildType", ObjectUtils.objectToString(newmap.get("fwlb")));
                layerAttributes.put("fwlb", ObjectUtils.objectToString(newmap.get("fwlb")));
                layerAttributes.put("type", type);
                layerAttributes.put("status", submitBean.getStatus());
                layerAttributes.put("xcdcqk", map.get("xcdcqk"));
                SpatialiteDatabaseManager.get().updateOverLay(polygon, "调查房屋", layerKey, layerAttributes, null);
            }
            // points always reflect the polygon written in this call.
            submitBean.setPoints(JTSGeometryUtil.toWkt(polygon));

            SpatialiteDatabaseManager.get().closeDatabase();

            //删除照片
            for (String photoId : StringHandUtil.handString(ObjectUtils.objectToString(newmap.get("deletePhotoId")))) {
                Map<String,String> arg = new HashMap<>();
                arg.put("photoId",photoId);
                PhotoLocalBean photoLocalBean = photoLocalDataSource.getPhotoBeanByPhotoId(arg);
                if (photoLocalBean != null) {
                    deletePhotoBeans.add(photoLocalBean);
                }
                //删掉数据库photobean记录
                photoLocalDataSource.deletePhotoBean(arg);
            }

            //添加照片
            List<PhotoLocalBean> photoLocalBeans = new ArrayList<>();//转移照片
            String groupId = "";
            if (files != null) {
                // Each files key names a photo group. photosfile, photo_lfbxqxzp and
                // photo_kzcszpQg reuse the bean's existing group id for that kind or create a new
                // one; a key ending in "__auxiliaryPhone" uses the group id stored for that assist
                // house.
                for (Map.Entry<String, List<? extends FileBean>> mapItem : files.entrySet()) {
                    if (mapItem.getValue().size() > 0 && "photosfile".equals(mapItem.getKey())) {
                        if (StringUtil.isNull(submitBean.getPhotoGroupId_str())) {
                            groupId = String.valueOf(UUIDUtils.getNumUUID());
                        } else {
                            groupId = submitBean.getPhotoGroupId_str();
                        }
                        if(((List) mapItem.getValue()).size() > 0) {
                            submitBean.setPhotoGroupId_str(groupId);
                        }else{
                            submitBean.setPhotoGroupId_str("");
                        }
                    } else if (mapItem.getValue().size() > 0 && "photo_lfbxqxzp".equals(mapItem.getKey())) {
                        if (StringUtil.isNull(submitBean.getLfbxqxzpGroupId_str())) {
                            groupId = String.valueOf(UUIDUtils.getNumUUID());
                        } else {
                            groupId = submitBean.getLfbxqxzpGroupId_str();
                        }
                        if(((List) mapItem.getValue()).size() > 0) {
                            submitBean.setLfbxqxzpGroupId_str(groupId);
                        }else{
                            submitBean.setLfbxqxzpGroupId_str("");
                        }
                    }else if (mapItem.getValue().size() > 0 && "photo_kzcszpQg".equals(mapItem.getKey())) {
                        if (StringUtil.isNull(submitBean.getKzcszpQgGroupId_str())) {
                            groupId = String.valueOf(UUIDUtils.getNumUUID());
                        } else {
                            groupId = submitBean.getKzcszpQgGroupId_str();
                        }
                        if(((List) mapItem.getValue()).size() > 0) {
                            submitBean.setKzcszpQgGroupId_str(groupId);
                        }else{
                            submitBean.setKzcszpQgGroupId_str("");
                        }
                    }
                    else if(mapItem.getValue().size() > 0 && mapItem.getKey().contains("__auxiliaryPhone")){
                        // split keeps the text before the suffix: "B12__auxiliaryPhone" gives
                        // "B12", whose group id was put into auxiliaryPhone above.
                        groupId = auxiliaryPhone.get(mapItem.getKey().split("__auxiliaryPhone")[0]);
                    }
                    List<? extends FileBean> fileBeans = mapItem.getValue();
                    for (FileBean fileBean : fileBeans) {
                        // Files already uploaded are skipped. Each other file gets a new record
                        // whose name is groupId_photoId.png: group 42 and photo p7 give
                        // "42_p7.png".
                        if (!fileBean.isUploaded()) {

                            PhotoLocalBean photoLocalBean = new PhotoLocalBean();
                            // The photo id is the bean's own generated id, so file name and record
                            // share it.
                            photoLocalBean.setPhotoId(photoLocalBean.getId());
                            photoLocalBean.setGroupId("" + groupId);
                            photoLocalBean.setFileName(photoLocalBean.getGroupId() + "_" + photoLocalBean.getPhotoId() + ".png");

                            // The destination paths use the same format arguments as the delete
                            // code in the io step, so a saved photo can later be found from its
                            // bh, group id and file name.
                            photoLocalBean.setFilePath(String.format(photoPathTemplate, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, submitBean.getBh(), groupId, photoLocalBean.getFileName()));
                            photoLocalBean.setThumbFilePath(String.format(TaskConstant.THUMB_PHOTO_PATH, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, submitBean.getBh(), groupId, photoLocalBean.getFileName()));
                            // Source paths are kept so the io step can copy from them.
                            photoLocalBean.setSrcPath(fileBean.getPath());
                            photoLocalBean.setSrcThumbFilePath(fileBean.getThumbPath());
                            photoLocalBean.setTaskId(mTaskId);
                            photoLocalBean.setBh(submitBean.getBh());
                            photoLocalBean.setUserId(userId);
                            photoLocalBeans.add(photoLocalBean);
                            // Each record is saved before its file is copied, which happens only
                            // when the Observable is subscribed.
                            photoLocalDataSource.savePhotoBean(photoLocalBean);
                        }
                    }
                }
            }
            // With an original JSON a change set is built: MapUtil decides whether there is
            // something to report and returns the differing fields. Photo, geometry, status and
            // bookkeeping keys are dropped, and bh, xzqdm, isAddUpdate, fwlb, fwbh and the region
            // fields are always added. submitJson is that map as JSON, or "" when isAddUpdate is
            // false.
            String lastJson = submitBean.getOriginalJson();
            if (!TextUtils.isEmpty(lastJson)) {
                HashMap lastDataMap = (HashMap) GsonUtils.getObject(lastJson, new com.google.gson.reflect.TypeToken<HashMap<String, Object>>() {
                }.getType());


                boolean isAddUpdate = MapUtil.isToAddUpdate(lastDataMap, newmap);
                HashMap diffMap = MapUtil.compareObjData(lastDataMap, newmap);
                diffMap.remove("kzgzcsPhoto");
                diffMap.remove("bxyssPhoto");
                diffMap.remove("lfbxqxzp");
                diffMap.remove("kzgzcszpQg");
                diffMap.remove("photo");
                diffMap.remove("points");
                diffMap.remove("usfl");
                diffMap.remove("status");
                diffMap.remove("isAdd");
                diffMap.remove("objectid");
                diffMap.remove("taskId");
                diffMap.remove("reportTime");
                diffMap.remove("dcrId");
                diffMap.remove("mqsfld");
                diffMap.put("bh", submitBean.getBh());
                diffMap.put("xzqdm", map.get("xzqdm"));
                diffMap.put("isAddUpdate", "1");
                diffMap.put("fwlb", submitBean.getFwlb());
                diffMap.put("fwbh", submitBean.getFwbh());
                diffMap.put("province", newmap.get("province"));
                diffMap.put("city", newmap.get("city"));
                diffMap.put("xzqdm", newmap.get("xzqdm"));
                diffMap.put("town", newmap.get("town"));
                diffMap.put("village", newmap.get("village"));
                // houseType is only included for fwlb "0130".
                if(TextUtils.equals("0130", submitBean.getFwlb()))diffMap.put("houseType", submitBean.getHouseType());
                submitBean.setSubmitJson(isAddUpdate ? GsonUtils.getJson(diffMap) : "");

            }

            // A house linked to a main house (zzBhQg set) gets modifyStatus "0", any other "1";
            // cutHouseSave uses the same rule.
            if(StringUtil.isNotEmpty(submitBean.getZzBhQg())){
                submitBean.setModifyStatus("0");
            }else {
                submitBean.setModifyStatus("1");
            }
            // The bean is saved last, after layer and photo work, so its points and photo group
            // ids are final.
            attributesLocalDataSource.saveDataBean(submitBean);
            apiResult.setData(photoLocalBeans);
            apiResult.setSuccess(true);
            apiResult.setCode(200);
        } else {
            apiResult.setSuccess(false);
        }
        // The emitted value carries the new photo records; the map step runs on the io scheduler,
        // so no file is copied or deleted until the caller subscribes.
        return Observable.just(apiResult).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io()).map(photoBeans -> {
                    ApiResult<String> result = new ApiResult();
                    if (photoBeans.isSuccess()) {
                        //转移新的图片至指定路径
                        for(PhotoLocalBean photoLocalBean : photoBeans.getData()) {
                            // A copy is skipped when source and destination are the same path;
                            // thumbnails are checked separately.
                            if (!TextUtils.equals(photoLocalBean.getSrcPath(), photoLocalBean.getFilePath())) {
                                AMFileOpUtil.copyFile(photoLocalBean.getSrcPath(), photoLocalBean.getFilePath());
                            }
                            if (!TextUtils.equals(photoLocalBean.getSrcThumbFilePath(), photoLocalBean.getThumbFilePath())) {
                                AMFileOpUtil.copyFile(photoLocalBean.getSrcThumbFilePath(), photoLocalBean.getThumbFilePath());
                            }
                        }
                        //删除指定路径下图片
                        for(PhotoLocalBean photoLocalBean : deletePhotoBeans) {
                            AMFileOpUtil.deleteFile(String.format(TaskConstant.THUMB_PHOTO_PATH, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, photoLocalBean.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                            AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, photoLocalBean.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                        }
                        result.setSuccess(true);
                    } else {
                        result.setSuccess(false);
                    }
                    return result;
                });
    }

    @Override
    public Observable<ApiResult<List<HouseListBean>>> getMyHouseList(int page, int size, int status, Map<String, String> map) {
        // Fetches one page of houses from the server rather than local storage: page and size go
        // out as pageNum and pageSize, and entries of map as extra query parameters.
        GetRequest getRequest = EasyHttp.get("building/myCityHouseList")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(page))
                .params("pageSize", String.valueOf(size));

        for(Map.Entry<String, String> param : map.entrySet()) {
            // Null values are skipped so they are not sent as parameters.
            if(param.getValue() == null){
                continue;
            }
            getRequest.params(param.getKey(), param.getValue());
        }
        return getRequest.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        // An HTTP error is turned into its response body so the server's own
                        // success and message JSON can still be parsed; any other error becomes
                        // "", which makes the JSONObject constructor throw and sends the failure
                        // on to the subscriber.
                        if(throwable.getCause() instanceof HttpException){
                            return Observable.just((((HttpException)throwable.getCause()).response().errorBody().string()));
                        }
                        return Observable.just("");
                    }
                })
                .map(jsonStr -> {
                    ApiResult<List<HouseListBean>> apiResult = new ApiResult<>();
                    // getBoolean and getString throw when success or message are missing, which
                    // also ends the stream with an error.
                    org.json.JSONObject jsonObject = new org.json.JSONObject(jsonStr);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if(success){
                        String content = jsonObject.getString("content");
                        org.json.JSONObject contentJson = new org.json.JSONObject(content);
                        String itemList = contentJson.getString("list");
                        // An empty list string gives an empty list without calling Gson.
                        List<HouseListBean> houseList = TextUtils.isEmpty(itemList) ? new ArrayList<>() : new Gson().fromJson(itemList, new TypeToken<List<HouseListBean>>(){}.getType());
                        apiResult.setData(houseList);
                        apiResult.setSuccess(true);
                    }else{
                        apiResult.setSuccess(false);
                        apiResult.setMessage(message);
                    }
                    return apiResult;
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<List<InformationListBean>>> getInformationAcquistionList(int type, int page, String taskId, String shName, boolean isTask) {
        return null;
    }

    @Override
    public Observable<ApiResult<Map<String, Object>>> getInformationAcquisitionDetail(String bh) {
        return null;
    }

    /**
     * Removes a surveyed house locally, all before returning: the base-layer row with the same bh
     * is marked survey "1", the survey-layer row is deleted, and photo records and the attribute
     * record are deleted by bh. Subscribing then deletes the house's whole photo directory on the
     * io scheduler.
     */
    @Override
    public Observable<ApiResult<String>> deleteHouse(String taskId, String bh, String buildType, String status) {
        ApiResult<String> apiResult = new ApiResult<>();
        SpatialiteDatabaseManager.get().openDatabase();
        HashMap<String, String> key = new HashMap<>();
        key.put("bh", bh);
        Map<String, String> attributes = new HashMap<>();
        attributes.put("survey", "1");
        SpatialiteDatabaseManager.get().updateAttribute("底图房屋", key, attributes);
        SpatialiteDatabaseManager.get().deleteByBh("调查房屋", bh);
        SpatialiteDatabaseManager.get().closeDatabase();

        HashMap<String, String> photo = new HashMap<>();
        photo.put("bh", bh);
        // The same {bh} map is the key for both the photo store and the attribute store.
        photoLocalDataSource.deletePhotoBean(photo);
        attributesLocalDataSource.deleteDataBean(photo);

        apiResult.setSuccess(true);
        apiResult.setData(bh);

        return Observable.just(apiResult).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map(houseBh -> {
            ApiResult<String> result = new ApiResult<>();
            if (houseBh.isSuccess()) {
                // PHOTO_PATH_BH_DIR takes the same first three arguments as the photo path
                // templates: login name, task folder and bh.
                AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH_BH_DIR, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, bh));
                result.setSuccess(true);
            } else {
                result.setSuccess(false);
            }
            return result;
        });
    }

    /**
     * Deletes a house by bh. A locally added house (isAdd) loses its survey row, photo records and
     * attribute record. Any other house loses only its survey row and keeps its record with sfsc
     * "0" and modifyStatus "1", so the deletion stays on record. An empty bh returns a failure at
     * once, and any exception returns "删除失败".
     */
    @Override
    public Observable<ApiResult<String>> deleteHouseQG(String type, String bh, String buildType) {

        ApiResult<String> apiResult = new ApiResult<>();
        try {
            HashMap<String, String> key = new HashMap<>();
            if (TextUtils.isEmpty(bh)) {
                apiResult.setSuccess(false);
                return Observable.just(apiResult);
            }
            key.put("bh", bh);
            SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(key);
            if (submitBean.isAdd()) {
                SpatialiteDatabaseManager.get().openDatabase();
                SpatialiteDatabaseManager.get().deleteByBh("调查房屋", bh);
                SpatialiteDatabaseManager.get().closeDatabase();
                //删除房屋
                HashMap<String, String> photo = new HashMap<>();
                photo.put("bh", bh);
                photoLocalDataSource.deletePhotoBean(photo);
                attributesLocalDataSource.deleteDataBean(key);
                apiResult.setSuccess(true);
                apiResult.setData(bh);
            } else {
                //删除房屋
                SpatialiteDatabaseManager.get().openDatabase();
                SpatialiteDatabaseManager.get().deleteByBh("调查房屋", bh);
                SpatialiteDatabaseManager.get().closeDatabase();
                submitBean.setSfsc("0");
                submitBean.setModifyStatus("1");
                attributesLocalDataSource.saveDataBean(submitBean);
                apiResult.setSuccess(true);
                apiResult.setData(bh);
            }
        } catch (Exception e) {
            e.printStackTrace();
            apiResult.setMessage("删除失败");
            apiResult.setSuccess(false);
            return Observable.just(apiResult);
        }

        // In both branches, subscribing deletes the photo directory for bh, as long as the
        // result's data holds the bh.
        return Observable.just(apiResult).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map(houseBh -> {
            ApiResult<String> result = new ApiResult<>();
            if (houseBh.isSuccess()) {
                if(StringUtil.isNotNull(houseBh.getData())) {
                    AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH_BH_DIR, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, bh));
                }
                result.setSuccess(true);
            } else {
                result.setSuccess(false);
            }
            return result;
        });
    }

    /**
     * Soft-deletes a house: nothing is removed, the layer row gets usfl "0", and the record gets
     * sfsc "0", modifyStatus "1" and the reasons scyy and qtscyy from param. Without a local
     * record one is built by createBean and saved, so the deletion of a base-map house is kept.
     * The base layer is updated when there is no record or status is "0", otherwise the survey
     * layer. An empty bh or any exception returns a failure.
     */
    @Override
    public Observable<ApiResult<String>> deleteHouse(HashMap<String, String> param) {
        ApiResult<String> apiResult = new ApiResult<>();
        try {
            HashMap<String, String> key = new HashMap<>();
            if (TextUtils.isEmpty(param.get("bh"))) {
                apiResult.setSuccess(false);
                return Observable.just(apiResult);
            }
            key.put("bh", param.get("bh"));
            SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(key);

            Map<String, String> attributes = new HashMap<>();
            attributes.put("usfl", "0");
            SpatialiteDatabaseManager.get().openDatabase();
            //删除要素
            if (submitBean == null) {
                submitBean = createBean(param, true);
                SpatialiteDatabaseManager.get().updateAttribute("底图房屋", key, attributes);

            } else if ("0".equals(submitBean.getStatus())) {
                SpatialiteDatabaseManager.get().updateAttribute("底图房屋", key, attributes);

            } else {
                SpatialiteDatabaseManager.get().updateAttribute("调查房屋", key, attributes);
            }
            submitBean.setModifyStatus("1");
            submitBean.setSfsc("0");
            submitBean.setScyy(param.get("scyy"));
            submitBean.setQtscyy(param.get("qtscyy"));
            attributesLocalDataSource.saveDataBean(submitBean);
            // The database is opened before the branch and closed only after the record is saved.
            SpatialiteDatabaseManager.get().closeDatabase();
            apiResult.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            apiResult.setMessage("删除失败");
            apiResult.setSuccess(false);
            return Observable.just(apiResult);
        }
        return Observable.just(apiResult);
    }

    /**
     * Undoes a soft delete by setting usfl "1" on the layer and sfsc on the record: "1" for an
     * existing record, "2" for one built now by createBean. The layer follows status: "0" updates
     * the base layer, "1" or "2" the survey layer, and any other status changes only the record.
     */
    @Override
    public Observable<ApiResult<String>> revertDeletedHouse(HashMap<String, String> param) {
        String buildType = param.get("buildType");
        String bh = param.get("bh");
        HashMap<String, String> key;
        ApiResult<String> apiResult = new ApiResult<>();

        key = new HashMap<>();
        key.put("bh", bh);
        SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(key);
        if (submitBean == null) {
            submitBean = createBean(param, true);
            submitBean.setSfsc("2");
        } else {
            submitBean.setSfsc("1");
        }

        submitBean.setModifyStatus("1");
        Map<String, String> attributes = new HashMap<>();
        attributes.put("usfl", "1");
        SpatialiteDatabaseManager.get().openDatabase();
        // A record built by createBean always has status "0", so it takes the base-layer branch.
        switch (submitBean.getStatus()) {
            case "0":
                submitBean.setStatus("0");
                SpatialiteDatabaseManager.get().updateAttribute("底图房屋", key, attributes);
                break;
            case "1":
            case "2":
                SpatialiteDatabaseManager.get().updateAttribute("调查房屋", key, attributes);
                break;
        }
        attributesLocalDataSource.saveDataBean(submitBean);
        SpatialiteDatabaseManager.get().closeDatabase();
        apiResult.setSuccess(true);
        return Observable.just(apiResult);
    }

    /**
     * Rebuilds a HouseInfoBean from local data: the stored JSON becomes a HouseDetailBean, the
     * three photo groups are loaded from the photo store, each listed assist house is replaced by
     * its own record's detail and photos, and bean fields overwrite what the JSON held. A bh
     * without a record gives success false.
     */
    @Override
    public Observable<ApiResult<HouseInfoBean>> getHouseDetail(String fwlb, String bh) {
        // type follows the "0130" rule and goes into the lookup key together with bh.
        String type = TextUtils.equals("0130", fwlb) ? "1" : "0";

        HouseDetailBean houseDetailBean;
        ApiResult<HouseInfoBean> apiResult = new ApiResult<>();
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("bh", bh);
        SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(map);
        if (submitBean != null) {
            //有注册信息的查询注册信息
            if (StringUtil.isNotNull(submitBean.getZzBhQg())) {
                HashMap<String, String> values = new HashMap<>();
                values.put("type", "1");
                values.put("bh", submitBean.getZzBhQg());
                SubmitBean mainHouseBean = attributesLocalDataSource.getDataBeanByBh(values);
                if (mainHouseBean == null) {
                    mainHouseBean = submitBean;
                }
                submitBean = mainHouseBean;
            }
            String jsonResult = submitBean.getJson();
            List<FileListBean> fileListBeans = new ArrayList();
            List<FileListBean> lfbxqxzpFileBeans = new ArrayList();
            List<FileListBean> kzgzcszpqgBean = new ArrayList();
            String photoGroupId_str = submitBean.getPhotoGroupId_str();

            // Each non-empty group id loads its PhotoLocalBean rows and maps them to FileListBean;
            // the lfbxqxzp and kzcszpQg groups below do the same into their own lists.
            if (StringUtil.isNotNull(photoGroupId_str)) {
                Map<String, String> photoKey = new HashMap<>();
                photoKey.put("groupId", photoGroupId_str);
                List<PhotoLocalBean> photoLocalBeans = photoLocalDataSource.getPhotoBeansByGroupId(photoKey);
                for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setGroupId(photoLocalBean.getGroupId());
                    fileListBean.setFileName(photoLocalBean.getFileName());
                    fileListBean.setFilePath(photoLocalBean.getFilePath());
                    fileListBean.setThumbFilePath(photoLocalBean.getThumbFilePath());
                    fileListBean.setFileId(photoLocalBean.getPhotoId());
                    fileListBeans.add(fileListBean);
                }
            }

            String lfbxqxzpGroupId_str = submitBean.getLfbxqxzpGroupId_str();
            if (StringUtil.isNotNull(lfbxqxzpGroupId_str)) {
                Map<String, String> photoKey = new HashMap<>();
                photoKey.put("groupId", lfbxqxzpGroupId_str);
                List<PhotoLocalBean> photoLocalBeans = photoLocalDataSource.getPhotoBeansByGroupId(photoKey);
                for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setGroupId(photoLocalBean.getGroupId());
                    fileListBean.setFileName(photoLocalBean.getFileName());
                    fileListBean.setFilePath(photoLocalBean.getFilePath());
                    fileListBean.setThumbFilePath(photoLocalBean.getThumbFilePath());
                    fileListBean.setFileId(photoLocalBean.getPhotoId());
                    lfbxqxzpFileBeans.add(fileListBean);
                }
            }

            String kzgzcszpqgGroupId_str = submitBean.getKzcszpQgGroupId_str();
            if (StringUtil.isNotNull(kzgzcszpqgGroupId_str)) {
                Map<String, String> photoKey = new HashMap<>();
                photoKey.put("groupId", kzgzcszpqgGroupId_str);
                List<PhotoLocalBean> photoLocalBeans = photoLocalDataSource.getPhotoBeansByGroupId(photoKey);
                for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setGroupId(photoLocalBean.getGroupId());
                    fileListBean.setFileName(photoLocalBean.getFileName());
                    fileListBean.setFilePath(photoLocalBean.getFilePath());
                    fileListBean.setThumbFilePath(photoLocalBean.getThumbFilePath());
                    fileListBean.setFileId(photoLocalBean.getPhotoId());
                    kzgzcszpqgBean.add(fileListBean);
                }
            }
            // The JSON is parsed after the photo lists are built; the lists are attached near the
            // end.
            houseDetailBean = (HouseDetailBean) GsonUtils.getObject(jsonResult, new TypeToken<HouseDetailBean>() {
            }.getType(),true);
            //有辅助房屋得情况
            List<HouseDetailBean> fzyfList = houseDetailBean.getFzyfList();

            // Items with an empty bh or no local record stay as parsed from the main JSON; found
            // ones are replaced at the same index by their own detail with their photos.
            if (fzyfList != null && fzyfList.size() > 0) {
                for(int j = 0; j < fzyfList.size(); j++){
                    HouseDetailBean fzyfItem = fzyfList.get(j);
                    String houseBh = fzyfItem.getBh();
                    if(StringUtil.isNotNull(houseBh)) {
                        Map<String, String> assistKey = new HashMap<>();
                        assistKey.put("bh", houseBh);
                        SubmitBean assistHouseRecord = attributesLocalDataSource.getDataBeanByBh(assistKey);
                        if (assistHouseRecord != null) {
                            HouseDetailBean assistHouseDetail = (HouseDetailBean) GsonUtils.getObject(assistHouseRecord.getJson(), new TypeToken<HouseDetailBean>() {
                            }.getType());

                            //处理下这个子楼的图片
                            List<FileListBean> assistFileListBeans = new ArrayList();
                            String photoGroupId_1_str = assistHouseRecord.getPhotoGroupId_str();
                            if (StringUtil.isNotNull(photoGroupId_1_str)) {
                                Map<String, String> photoKey = new HashMap<>();
                                photoKey.put("groupId", photoGroupId_1_str);
                                List<PhotoLocalBean> photoLocalBeans = photoLocalDataSource.getPhotoBeansByGroupId(photoKey);
                                for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                                    FileListBean fileListBean = new FileListBean();
                                    fileListBean.setGroupId(photoLocalBean.getGroupId());
                                    fileListBean.setFileName(photoLocalBean.getFileName());
                                    fileListBean.setFilePath(photoLocalBean.getFilePath());
                                    fileListBean.setThumbFilePath(photoLocalBean.getThumbFilePath());
                                    fileListBean.setFileId(photoLocalBean.getPhotoId());
                                    assistFileListBeans.add(fileListBean);
                                }
                            }
                            assistHouseDetail.setFileList(assistFileListBeans);
                            fzyfList.set(j, assistHouseDetail);
                        }
                    }
                }
                houseDetailBean.setFzyfList(fzyfList);
            }
            HouseInfoBean houseInfoBean = new HouseInfoBean();
            // points and bh come from the bean, not the JSON, so a redrawn outline saved by
            // submitHouse is shown.
            houseDetailBean.setPoints(submitBean.getPoints());
            houseDetailBean.setBh(submitBean.getBh());
            // isAdd is 1 when the record is marked isAdd or its original JSON had isAdd 1; a
            // missing or bad original JSON leaves the second test false.
            boolean isAdd = false;
            try {
                String origin = submitBean.getOriginalJson();
                HouseDetailBean originalDetail = new Gson().fromJson(origin, new com.google.gson.reflect.TypeToken<HouseDetailBean>() {
                }.getType());
                if(originalDetail != null){
                    isAdd = originalDetail.getIsAdd() == 1 ? true : false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            houseDetailBean.setIsAdd((submitBean.isAdd() || isAdd) ? 1 : 0);
            houseDetailBean.setDcsj(submitBean.getSaveTime());
            houseDetailBean.setDcr(submitBean.getSurveyPerson());
            houseDetailBean.setUsfl(submitBean.getSfsc());
            // An empty status reads as 0; otherwise the text must parse as an integer.
            houseDetailBean.setStatus(TextUtils.isEmpty(submitBean.getStatus()) ? 0 : Integer.parseInt(submitBean.getStatus()));
            houseDetailBean.setFileList(fileListBeans);
            houseDetailBean.setLfbxqxzpList(lfbxqxzpFileBeans);
            houseDetailBean.setKzgzcszpQgFile(kzgzcszpqgBean);
            houseDetailBean.setUsfl(submitBean.getSfsc());
            houseDetailBean.setIsSubmit(submitBean.getIsSubmit());
            houseInfoBean.setReal(houseDetailBean);
            apiResult.setSuccess(true);
            apiResult.setData(houseInfoBean);
        } else {
            apiResult.setSuccess(false);
        }
        return Observable.just(apiResult);
    }

    @Override
    public Observable<ApiResult<HouseInspectorbuildingDangerBean>> queryHouseByTbbh(String dm) {
        // Posts bh as multipart form data and maps the server's success, message and content JSON
        // into an ApiResult.
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.addFormDataPart("bh", dm);
        PostRequest getRequest = EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsByTbbh")
                .baseUrl(HouseUrlManager.getBaseUrl());
        getRequest.requestBody(requestBody.build());
        return getRequest.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        // Same error handling as getMyHouseList: an HTTP error body is parsed, any
                        // other error becomes "" and fails the parse.
                        if(throwable.getCause() instanceof HttpException){
                            return Observable.just((((HttpException)throwable.getCause()).response().errorBody().string()));
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<HouseInspectorbuildingDangerBean>>() {
                    @Override
                    public ApiResult<HouseInspectorbuildingDangerBean> apply(String result) throws Exception {
                        ApiResult<HouseInspectorbuildingDangerBean> apiResult = new ApiResult<>();
                        HouseInspectorbuildingDangerBean dangerBean = new HouseInspectorbuildingDangerBean();
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        // content is read with getString, so a response without content fails the
                        // stream; the other query methods guard it with has().
                        String content = jsonObject.getString("content");
                        apiResult.setMessage(message);
                        if (success) {
                            apiResult.setSuccess(true);
                            if (content != null) {
                                dangerBean = new Gson().fromJson(content, new TypeToken<HouseInspectorbuildingDangerBean>() {

                                }.getType());
                            }
                            apiResult.setData(dangerBean);
                        } else {
                            apiResult.setSuccess(false);
                        }
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<InspectorbuildingBean>> queryFwrelationByPage(String pageNum, String pageSize, String xzqmc, String xzqdm, String ssjd, String dz, String lxr, String xqmc) {
        // Paged server query for related houses, filtered by city, xzqdm, town, address, contact
        // name and xqmc.
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.addFormDataPart("pageNum", pageNum);
        requestBody.addFormDataPart("pageSize", pageSize);
        requestBody.addFormDataPart("city", xzqmc);
        requestBody.addFormDataPart("xzqdm", xzqdm);
        requestBody.addFormDataPart("town", ssjd);
        requestBody.addFormDataPart("address", dz);
        requestBody.addFormDataPart("lxrmc", lxr);
        requestBody.addFormDataPart("xqmc", xqmc);
        PostRequest getRequest = EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationByPage")
                .baseUrl(HouseUrlManager.getBaseUrl());
        getRequest.requestBody(requestBody.build());
        return getRequest.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if(throwable.getCause() instanceof HttpException){
                            return Observable.just((((HttpException)throwable.getCause()).response().errorBody().string()));
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<InspectorbuildingBean>>() {
                    @Override
                    public ApiResult<InspectorbuildingBean> apply(String result) throws Exception {
                        // Logs the raw response before parsing.
                        LogUtil.e("获取关联房屋数据：" + result);
                        ApiResult<InspectorbuildingBean> apiResult = new ApiResult<>();
                        InspectorbuildingBean inspectorbuildingBean = new InspectorbuildingBean();
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        // has() guards a missing content key, which leaves content null and keeps
                        // the empty bean created above.
                        String content = jsonObject.has("content") ? jsonObject.optString("content") : null;
                        apiResult.setMessage(message);
                        if (success) {
                            apiResult.setSuccess(true);
                            if (content != null) {
                                inspectorbuildingBean = new Gson().fromJson(content, new TypeToken<InspectorbuildingBean>() {

                                }.getType());
                            }
                            apiResult.setData(inspectorbuildingBean);
                        } else {
                            apiResult.setSuccess(false);
                        }
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<InspectorbuildingBean>> queryFwrelationAppByPage(String pageNum, String pageSize, String xzqmc, String xzqdm, String ssjd, String xqmc) {
        // Same request and parsing as queryFwrelationByPage on another endpoint, with xqmc sent as
        // queryname and no address or contact filter.
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.addFormDataPart("pageNum", pageNum);
        requestBody.addFormDataPart("pageSize", pageSize);
        requestBody.addFormDataPart("city", xzqmc);
        requestBody.addFormDataPart("xzqdm", xzqdm);
        requestBody.addFormDataPart("town", ssjd);
        requestBody.addFormDataPart("queryname", xqmc);
        PostRequest getRequest = EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationAppByPage")
                .baseUrl(HouseUrlManager.getBaseUrl());
        getRequest.requestBody(requestBody.build());
        return getRequest.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if(throwable.getCause() instanceof HttpException){
                            return Observable.just((((HttpException)throwable.getCause()).response().errorBody().string()));
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<InspectorbuildingBean>>() {
                    @Override
                    public ApiResult<InspectorbuildingBean> apply(String result) throws Exception {
                        LogUtil.e("获取关联房屋数据：" + result);
                        ApiResult<InspectorbuildingBean> apiResult = new ApiResult<>();
                        InspectorbuildingBean inspectorbuildingBean = new InspectorbuildingBean();
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        String content = jsonObject.has("content") ? jsonObject.optString("content") : null;
                        apiResult.setMessage(message);
                        if (success) {
                            apiResult.setSuccess(true);
                            if (content != null) {
                                inspectorbuildingBean = new Gson().fromJson(content, new TypeToken<InspectorbuildingBean>() {

                                }.getType());
                            }
                            apiResult.setData(inspectorbuildingBean);
                        } else {
                            apiResult.setSuccess(false);
                        }
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<JN_BuildingDangerBean>> queryJiangNingBuildingDangerAndFileDirsByPage(String pageNum, String pageSize, String xzqdm, String xqmc) {
        // Paged query for the JiangNing endpoint; the xzqdm argument is sent as the form field
        // jzyt and xqmc as queryname.
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.addFormDataPart("pageNum", pageNum);
        requestBody.addFormDataPart("pageSize", pageSize);
        requestBody.addFormDataPart("jzyt", xzqdm);
        requestBody.addFormDataPart("queryname", xqmc);
        PostRequest getRequest = EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryJiangNingBuildingDangerAndFileDirsByPage")
                .baseUrl(HouseUrlManager.getBaseUrl());
        getRequest.requestBody(requestBody.build());
        return getRequest.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if(throwable.getCause() instanceof HttpException){
                            return Observable.just((((HttpException)throwable.getCause()).response().errorBody().string()));
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<JN_BuildingDangerBean>>() {
                    @Override
                    public ApiResult<JN_BuildingDangerBean> apply(String result) throws Exception {
                        LogUtil.e("获取关联房屋数据：" + result);
                        ApiResult<JN_BuildingDangerBean> apiResult = new ApiResult<>();
                        JN_BuildingDangerBean dangerBean = new JN_BuildingDangerBean();
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        String content = jsonObject.has("content") ? jsonObject.optString("content") : null;
                        apiResult.setMessage(message);
                        if (success) {
                            apiResult.setSuccess(true);
                            if (content != null) {
                                dangerBean = new Gson().fromJson(content, new TypeToken<JN_BuildingDangerBean>() {

                                }.getType());
                            }
                            apiResult.setData(dangerBean);
                        } else {
                            apiResult.setSuccess(false);
                        }
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<WJ_BuildingDangerBean>> queryWuJiangBuildingDangerAndFileDirsByPage(String pageNum, String pageSize, String xzqdm, String xqmc) {
        // Same fields and parsing as the JiangNing query, sent to the WuJiang endpoint and read
        // into WJ_BuildingDangerBean.
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.addFormDataPart("pageNum", pageNum);
        requestBody.addFormDataPart("pageSize", pageSize);
        requestBody.addFormDataPart("jzyt", xzqdm);
        requestBody.addFormDataPart("queryname", xqmc);
        PostRequest getRequest = EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryWuJiangBuildingDangerAndFileDirsByPage")
                .baseUrl(HouseUrlManager.getBaseUrl());
        getRequest.requestBody(requestBody.build());
        return getRequest.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if(throwable.getCause() instanceof HttpException){
                            return Observable.just((((HttpException)throwable.getCause()).response().errorBody().string()));
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<WJ_BuildingDangerBean>>() {
                    @Override
                    public ApiResult<WJ_BuildingDangerBean> apply(String result) throws Exception {
                        LogUtil.e("获取关联房屋数据：" + result);
                        ApiResult<WJ_BuildingDangerBean> apiResult = new ApiResult<>();
                        WJ_BuildingDangerBean dangerBean = new WJ_BuildingDangerBean();
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        String content = jsonObject.has("content") ? jsonObject.optString("content") : null;
                        apiResult.setMessage(message);
                        if (success) {
                            apiResult.setSuccess(true);
                            if (content != null) {
                                dangerBean = new Gson().fromJson(content, new TypeToken<WJ_BuildingDangerBean>() {

                                }.getType());
                            }
                            apiResult.setData(dangerBean);
                        } else {
                            apiResult.setSuccess(false);
                        }
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> bindFwbhAndId(String fwbh, String id) {
        // Binds a house number to a record id on the server; the form field for fwbh is named bh.
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.addFormDataPart("bh", fwbh);
        requestBody.addFormDataPart("id", id);
        PostRequest getRequest = EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/updateRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationBind")
                .baseUrl(HouseUrlManager.getBaseUrl());
        getRequest.requestBody(requestBody.build());
        return getRequest.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if(throwable.getCause() instanceof HttpException){
                            return Observable.just((((HttpException)throwable.getCause()).response().errorBody().string()));
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String result) throws Exception {
                        LogUtil.e("关联房屋数据结果：" + result);
                        ApiResult<String> apiResult = new ApiResult<>();
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        String content = jsonObject.has("content") ? jsonObject.optString("content") : null;
                        apiResult.setMessage(message);
                        if (success) {
                            apiResult.setSuccess(true);
                            // content is returned as raw text, not parsed into a bean.
                            apiResult.setData(content);
                        } else {
                            apiResult.setSuccess(false);
                        }
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> cancleBind(String id) {
        // Reverses a binding for an id; message and content are passed through as in
        // bindFwbhAndId.
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.addFormDataPart("id", id);
        PostRequest getRequest = EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/cancelRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationBind")
                .baseUrl(HouseUrlManager.getBaseUrl());
        getRequest.requestBody(requestBody.build());
        return getRequest.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if(throwable.getCause() instanceof HttpException){
                            return Observable.just((((HttpException)throwable.getCause()).response().errorBody().string()));
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String result) throws Exception {
                        LogUtil.e("取消关联房屋数据结果：" + result);
                        ApiResult<String> apiResult = new ApiResult<>();
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        String content = jsonObject.has("content") ? jsonObject.optString("content") : null;
                        apiResult.setMessage(message);
                        if (success) {
                            apiResult.setSuccess(true);
                            apiResult.setData(content);
                        } else {
                            apiResult.setSuccess(false);
                        }
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<InspectorbuildingBean>> queryFwrelationDistanceByPage(String pageNum, String pageSize, String x, String y, String distance, String xzqmc, String xzqdm, String ssjd, String xqmc) {
        // Distance-limited variant of the relation query: x and y go out as longitude and latitude
        // with distance, posted to the same endpoint as queryFwrelationByPage.
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.addFormDataPart("pageNum", pageNum);
        requestBody.addFormDataPart("pageSize", pageSize);
        requestBody.addFormDataPart("city", xzqmc);
        requestBody.addFormDataPart("xzqdm", xzqdm);
        requestBody.addFormDataPart("town", ssjd);
        requestBody.addFormDataPart("distance", distance);
        requestBody.addFormDataPart("longitude", x);
        requestBody.addFormDataPart("latitude", y);
        requestBody.addFormDataPart("queryname", xqmc);
        PostRequest getRequest = EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationByPage")
                .baseUrl(HouseUrlManager.getBaseUrl());
        getRequest.requestBody(requestBody.build());
        return getRequest.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if(throwable.getCause() instanceof HttpException){
                            return Observable.just((((HttpException)throwable.getCause()).response().errorBody().string()));
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<InspectorbuildingBean>>() {
                    @Override
                    public ApiResult<InspectorbuildingBean> apply(String result) throws Exception {
                        LogUtil.e("获取关联房屋数据：" + result);
                        ApiResult<InspectorbuildingBean> apiResult = new ApiResult<>();
                        InspectorbuildingBean inspectorbuildingBean = new InspectorbuildingBean();
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        String content = jsonObject.has("content") ? jsonObject.optString("content") : null;
                        apiResult.setMessage(message);
                        if (success) {
                            apiResult.setSuccess(true);
                            if (content != null) {
                                inspectorbuildingBean = new Gson().fromJson(content, new TypeToken<InspectorbuildingBean>() {

                                }.getType());
                            }
                            apiResult.setData(inspectorbuildingBean);
                        } else {
                            apiResult.setSuccess(false);
                        }
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<HouseInfoBean>> getListPhotos(HouseInfoBean mHouseInfoBean) {
        return null;
    }

    @Override
    public Observable<String> getHouseDetailString(String fwlb, String bh) {
        // fwlb "0130" selects building/getCountryHouse, any other value building/getHouse.
        String url = "building/getHouse";
        if(TextUtils.equals(fwlb, "0130")){
            url = "building/getCountryHouse";
        }
        // Returns the raw JSON text of one house; errors pass through as the error body or "",
        // with no parsing here.
        return EasyHttp.get(url)
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh)
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if(throwable.getCause() instanceof HttpException){
                            return Observable.just((((HttpException)throwable.getCause()).response().errorBody().string()));
                        }
                        return Observable.just("");
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<SfldBean>> getSfld(String id, String jzyt) {
        // Queries building/getSfld with residence set to id.
        GetRequest getRequest = EasyHttp.get("building/getSfld")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("residence", id);
        // jzyt is sent only when non-empty.
        if(!TextUtils.isEmpty(jzyt)){
            getRequest.params("jzyt", jzyt);
        }
        return getRequest.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if(throwable.getCause() instanceof HttpException){
                            return Observable.just((((HttpException)throwable.getCause()).response().errorBody().string()));
                        }
                        return Observable.just("");
                    }
                })
                .map(str ->{
                    ApiResult<SfldBean> result = new ApiResult<>();
                    org.json.JSONObject jsonObject = new org.json.JSONObject(str);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if(success){
                        String content = jsonObject.getString("content");
                        SfldBean sfldBean = null;
                        // Success with empty content, or content Gson reads as null, is still
                        // reported as a failure carrying the server message.
                        if(!TextUtils.isEmpty(content)){
                            sfldBean = new Gson().fromJson(content, SfldBean.class);
                        }
                        if(sfldBean != null){
                            result.setData(sfldBean);
                            result.setSuccess(true);
                        }else{
                            result.setSuccess(false);
                            result.setMessage(message);
                        }
                    }else{
                        result.setSuccess(false);
                        result.setMessage(message);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Saves a redrawn outline through submitHouse. A house without a record uses the given map
     * with the outline's WKT as points; one with a record loads its stored JSON and sets isEdit
     * "1", which makes submitHouse update the existing survey overlay instead of inserting one.
     * fwmj is recomputed from the geodesic area and the floor counts, and coor from the geometry.
     * A map without bh returns a failure.
     */
    @Override
    public Observable<ApiResult<String>> editHouseShape(Overlay overlay, HashMap<String, String> map){
        String bh = null;
        HashMap<String, String> shape = new HashMap<>();
        ApiResult<String> apiResult = new ApiResult<>();
        if(map.get("bh") != null){
            bh = map.get("bh");
        }
        if(bh == null){
            apiResult.setSuccess(false);
            return Observable.just(apiResult);
        }
        String wkt = JTSGeometryUtil.toWkt(overlay);
        HashMap<String, String> keys = new HashMap<>();
        keys.put("bh", map.get("bh"));
        SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(keys);

        if(submitBean == null){
            // shape is the caller's own map in this branch, so changes made to it here and in
            // submitHouse are visible to the caller.
            shape = map;
            shape.put("points", wkt);
        }else {
            shape.put("isEdit", "1");
            String json = submitBean.getJson();
            // The stored fields are copied in as text, then bh is set again from map.
            shape.putAll((Map<String, String>) GsonUtils.getObject(json, new TypeToken<HashMap<String, String>>() {
            }.getType()));
            shape.put("bh", map.get("bh"));
        }
        // The outline goes through WKT to a JTS Geometry, which gives both the coor text and the
        // geodesic area.
        Geometry geometry = JTSGeometryUtil.wktToGeometry(wkt);
        String coor = SelectParamUtil.GeometryToCoor(geometry);
        double squar = GeodesicUtils.geodesicAreas(geometry);
        //地上层数、地下层数、层数
        int dscs= 0;
        try {
            dscs = Integer.parseInt(shape.get("dscs"));
        }catch (Exception e){}
        int dxcs= 0;
        try {
            dxcs = Integer.parseInt(shape.get("dxcs"));
        }catch (Exception e){}
        int cs = 0;
        try {
            cs = Integer.parseInt(shape.get("cs"));
        }catch (Exception e){}
        String fwlx = shape.get("fwlx");
        // fwlx "1" multiplies the area by cs; any other value multiplies it by dscs + dxcs.
        // Example: fwlx "2", dscs 3, dxcs 1 and area 120.5 give "482.0".
        String fwmj = StringUtil.isNotNull(fwlx) && StringUtil.isTwoStringEqual("1",fwlx) ? String.valueOf(cs * squar):String.valueOf((dscs + dxcs) * squar);
        shape.put("fwmj", fwmj);
        if(!TextUtils.isEmpty(coor))shape.put("coor", coor);
        // Saved with status "1" (isSubmitedToServer false) and no files, so the io step has
        // nothing to copy.
        return submitHouse(shape, null, false, false, 3);
    }

    /**
     * Like the two-argument editHouseShape, but fwmj is the area times mReadSquar, the stored
     * fzyfList is kept as JSON text so submitHouse can parse it again, and the save keeps status
     * "2" when the house or its main house was already submitted. A child house also takes fwlb
     * and houseType from its main house.
     */
    public Observable<ApiResult<String>> editHouseShape(Overlay overlay, HashMap<String, String> map, int mReadSquar) {
        HashMap<String, String> shape = new HashMap<>();
        ApiResult<String> apiResult = new ApiResult<>();
        String bh = null;
        if(map.get("bh") != null){
            bh = map.get("bh");
        }
        if(bh == null){
            apiResult.setSuccess(false);
            return Observable.just(apiResult);
        }
        String wkt = JTSGeometryUtil.toWkt(overlay);
        HashMap<String, String> keys = new HashMap<>();
        keys.put("bh", map.get("bh"));
        SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(keys);
        boolean status = false;
        if(submitBean == null){
            shape = map;
            shape.put("points", wkt);
        }else {
            shape.put("isEdit", "1");
            //含辅助房屋列表时，列表以字符串形式放入
            try {
                if (submitBean.getJson().contains("fzyfList")){
                    JSONObject object = JSON.parseObject(submitBean.getJson());
                    // fzyfList is replaced by its JSON text because submitHouse reads that key as
                    // a string.
                    object.put("fzyfList" , object.getJSONArray("fzyfList").toString());
                    shape.putAll(JSONObject.toJavaObject(object, Map.class));
                }else {
                    shape.putAll((Map<String, String>) GsonUtils.getObject(submitBean.getJson(), new TypeToken<HashMap<String, String>>() {
                    }.getType()));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            //是否已提交
            status = "2".equals(submitBean.getStatus());
            shape.put("bh", map.get("bh"));
            // keys is reused for the main house lookup.
            if(StringUtil.isNotEmpty(submitBean.getZzBhQg())){
                keys.put("bh", submitBean.getZzBhQg());
                SubmitBean mainHouseBean = attributesLocalDataSource.getDataBeanByBh(keys);
                if (mainHouseBean != null) {
                    //根据注册房屋设置类型
                    shape.put("fwlb", mainHouseBean.getFwlb());
                    shape.put("houseType", mainHouseBean.getHouseType());

                    if ("2".equals(mainHouseBean.getStatus())){
                        status = true;
                    }
                }
            }
        }

        Geometry geometry = JTSGeometryUtil.wktToGeometry(wkt);
        String coor = SelectParamUtil.GeometryToCoor(geometry);
        double squar = GeodesicUtils.geodesicAreas(geometry);
        //倍数不为0时，fwmj为面积乘以该倍数
        double areaMultiplier = mReadSquar == 0 ? squar : mReadSquar * squar;
        String fwmj = String.valueOf(areaMultiplier);
        shape.put("fwmj", fwmj);
        if(!TextUtils.isEmpty(coor))shape.put("coor", coor);

        return submitHouse(shape, null, false, status, 3);
    }

    /**
     * Splits one house into two: geometries[0] stays with bh and geometries[1] becomes a new
     * house, and squares holds their areas as text in the same order, so both arrays need at least
     * two items. splitType 0 means the house is still a base-map house; any other value means it
     * is already in the survey layer. Both pieces get attribute records through cutHouseSave. A
     * geometry that cannot be converted shows a toast and returns a failure before anything is
     * written.
     */
    public Observable<ApiResult<String>> houseSplit(Context context, String bh, String fwbh, String houseType, int splitType, String mXzqdm, String mBuildingName, Geometry[] geometries, String[] squares) {

        //切割后两块房屋
        SpatialiteDatabaseManager.get().openDatabase();
        // A MapView built from context is passed to the OSM overlay conversion.
        Overlay keptOverlay = JTSGeometryUtil.toOSMOverlay(geometries[0], new MapView(context));
        Overlay newOverlay = JTSGeometryUtil.toOSMOverlay(geometries[1], new MapView(context));

        if(keptOverlay == null || newOverlay == null){
            ToastUtils.show("切割失败，请检查");
            SpatialiteDatabaseManager.get().closeDatabase();
            ApiResult<String> failResult = new ApiResult<String>();
            failResult.setSuccess(false);
            return Observable.just(failResult);
        }

        // Base-map house: its base row keeps the first piece and is marked survey "1", and a
        // survey row with the same bh, fwlb, fwmj, status "1" and fwbh is inserted; cutHouseSave
        // then records it.
        if (splitType == 0) {

            //底图转调的切割
            Map<String, String> key = new HashMap<>();
            key.put("bh", bh);
            Map<String, String> attributes = new HashMap<>();
            attributes.put("fwmj", squares[0]);
            attributes.put("survey", "1");

            //更新房屋图层
            SpatialiteDatabaseManager.get().updateOverLay(keptOverlay, "底图房屋", key, attributes, null);
            //新建调查房屋
            Map<String, Object> keptProperties = new LinkedHashMap<>();
            keptProperties.put("bh", bh);
            keptProperties.put("fwlb", houseType);
            keptProperties.put("fwmj", squares[0]);
            keptProperties.put("status", "1");
            keptProperties.put("fwbh", fwbh);

            ((OverlayWithIW) keptOverlay).setRelatedObject(keptProperties);

            SpatialiteDatabaseManager.get().insertOverlay(keptOverlay, "调查房屋", null, mTaskId, LoginManager.getInstance().getCurrentUser().getUserId());
            Map<String, String> keptParams = new HashMap<>();
            keptParams.put("bh", bh);
            keptParams.put("fwmj", squares[0]);
            keptParams.put("fwlb", houseType);
            keptParams.put("fwbh", fwbh);
            String wkt = JTSGeometryUtil.toWkt(keptOverlay);
            String coor = "";
            // A coor conversion failure is printed and leaves coor empty.
            try {
                coor = SelectParamUtil.wktToCoor(wkt);

            } catch (Exception e) {
                e.printStackTrace();
            }
            keptParams.put("coor", coor);

            // cutHouseSave does its work before returning, so its Observable does not need to be
            // subscribed.
            cutHouseSave(keptOverlay, keptParams);

        } else {
            // Survey house: only the geometry and fwmj of its survey row change.
            Map<String, String> key = new HashMap<>();
            key.put("bh", bh);
            Map<String, String> attributes = new HashMap<>();
            attributes.put("fwmj", squares[0]);
            SpatialiteDatabaseManager.get().updateOverLay(keptOverlay, "调查房屋", key, attributes, null);
            Map<String, String> keptParams = new HashMap<>();
            keptParams.put("bh", bh);
            keptParams.put("fwmj", squares[0]);
            String wkt = JTSGeometryUtil.toWkt(keptOverlay);
            String coor = "";
            try {
                coor = SelectParamUtil.wktToCoor(wkt);

            } catch (Exception e) {
                e.printStackTrace();
            }
            keptParams.put("coor", coor);

            cutHouseSave(keptOverlay, keptParams);

        }

        // The new piece's bh ends in "_add", which submitHouse and houseMerge read as a locally
        // added house.
        String uuid = UUID.randomUUID().toString() + "_add";
        Map<String, String> newProperties = new HashMap<>();
        newProperties.put("xzqdm", mXzqdm);
        newProperties.put("xmc", mBuildingName);
        newProperties.put("fwlb", houseType);
        newProperties.put("fwmj", squares[1]);
        newProperties.put("status", "1");
        newProperties.put("usfl", "1");
        newProperties.put("bh", uuid);

        ((OverlayWithIW) newOverlay).setRelatedObject(newProperties);

        SpatialiteDatabaseManager.get().insertOverlay(newOverlay, "调查房屋", null, mTaskId, LoginManager.getInstance().getCurrentUser().getUserId());
        // Closed once both layer writes are done; cutHouseSave writes only to the attribute store.
        SpatialiteDatabaseManager.get().closeDatabase();
        Map<String, String> newParams = new HashMap<>();
        newParams.put("bh", uuid);
        newParams.put("fwmj", squares[1]);
        newParams.put("fwlb", houseType);
        String wkt = JTSGeometryUtil.toWkt(newOverlay);
        String coor = "";
        try {
            coor = SelectParamUtil.wktToCoor(wkt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        newParams.put("coor", coor);

        cutHouseSave(newOverlay, newParams);

        ApiResult<String> apiResult = new ApiResult<String>();
        apiResult.setSuccess(true);
        return Observable.just(apiResult).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Writes the attribute record for one split piece, recomputing coor and fwmj from the overlay.
     * A surveyed record (status not "0") has its JSON updated; a base-map record (status "0") is
     * also promoted to status "1" with a new save time; with no record a new one is built from
     * map. In every case points become the overlay's WKT and modifyStatus follows the zzBhQg rule.
     * The result is a failure only when bh is missing.
     */
    public Observable<ApiResult<String>> cutHouseSave(Overlay overlay, Map<String, String> map){
        ApiResult<String> apiResult = new ApiResult<>();
        String bh = null;

        if(map.get("bh") != null){
            bh = map.get("bh");
        }
        if(bh == null){
            apiResult.setSuccess(false);
            return Observable.just(apiResult);
        }
        // Same "0130" type rule as submitHouse; only a newly built record uses it.
        String type = "0";
        if(map.containsKey("fwlb") && TextUtils.equals("0130", map.get("fwlb"))){
            type = "1";
        }
        String wkt = JTSGeometryUtil.toWkt(overlay);
        Geometry geometry = JTSGeometryUtil.wktToGeometry(wkt);
        String coor = SelectParamUtil.GeometryToCoor(geometry);
        double squar = GeodesicUtils.geodesicAreas(geometry);

        HashMap<String, String> keys = new HashMap<>();
        keys.put("bh", map.get("bh"));
        SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(keys);
        if(submitBean != null && !"0".equals(submitBean.getStatus())){
            String json = submitBean.getJson();
            // Parsed with a Gson that registers SerializerUnReadFzyfBean for Map; the floor-count
            // casts below expect text and fall back to 0 on any failure.
            Map<String, Object> newMap = new GsonBuilder().registerTypeAdapter(Map.class, new SerializerUnReadFzyfBean()).create()
                    .fromJson(json, new TypeToken<Map<String, Object>>() {
                    }.getType());

            int dscsCount = 0;
            try {
                dscsCount = Integer.parseInt((String) newMap.get("dscs"));
            } catch (Exception e) {
            }
            int dxcsCount = 0;
            try {
                dxcsCount = Integer.parseInt((String) newMap.get("dxcs"));
            } catch (Exception e) {
            }
            int csCount = 0;
            try {
                csCount = Integer.parseInt((String) newMap.get("cs"));
            } catch (Exception e) {
            }
            String fwlx = (String) newMap.get("fwlx");
            // Same area rule as editHouseShape: cs 2, area 50.0 and fwlx "1" give "100.0"; dscs 3,
            // dxcs 0 and fwlx "2" give "150.0".
            String fwmj = StringUtil.isNotNull(fwlx) && StringUtil.isTwoStringEqual("1", fwlx) ? String.valueOf(csCount * squar) : String.valueOf((dscsCount + dxcsCount) * squar);
            newMap.put("fwmj", fwmj);
            newMap.put("coor", coor);
            submitBean.setJson(GsonUtils.getJson(newMap));
            if (StringUtil.isNotEmpty(submitBean.getZzBhQg())) {
                submitBean.setModifyStatus("0");
            } else {
                submitBean.setModifyStatus("1");
            }
            submitBean.setPoints(JTSGeometryUtil.toWkt(overlay));
        } else if (submitBean != null) {
            String originData = submitBean.getJson();
            Map<String, String> dataMap = (Map<String, String>) GsonUtils.getObject(originData, new TypeToken<Map<String, String>>() {
            }.getType());
            String dscs = dataMap.get("dscs");
            String dxcs = dataMap.get("dxcs");
            String cs = dataMap.get("cs");

            int dscsCount = 0;
            try {
                dscsCount = Integer.parseInt(dscs);
            }catch (Exception e){}
            int dxcsCount = 0;
            try {
                dxcsCount = Integer.parseInt(dxcs);
            }catch (Exception e){}
            int csCount = 0;
            try {
                csCount = Integer.parseInt(cs);
            }catch (Exception e){}
            String fwlx = dataMap.get("fwlx");
            String fwmj = StringUtil.isNotNull(fwlx) && StringUtil.isTwoStringEqual("1",fwlx) ? String.valueOf(csCount * squar):String.valueOf((dscsCount + dxcsCount) * squar);
            dataMap.put("fwmj", fwmj);
            dataMap.put("coor", coor);
            submitBean.setSaveTime(System.currentTimeMillis());
            // Promotes the base-map record to a locally saved survey record.
            submitBean.setStatus("1");
            submitBean.setJson(GsonUtils.getJson(dataMap));
            if (StringUtil.isNotEmpty(submitBean.getZzBhQg())) {
                submitBean.setModifyStatus("0");
            } else {
                submitBean.setModifyStatus("1");
            }
            submitBean.setPoints(JTSGeometryUtil.toWkt(overlay));
        } else {
            submitBean = new SubmitBean();
            submitBean.setSurveyPerson(userName);
            submitBean.setUserId(userId);
            submitBean.setTaskId(mTaskId);
            submitBean.setSaveTime(System.currentTimeMillis());
            if (!TextUtils.isEmpty(map.get("mc"))) {
                submitBean.setTitleName(map.get("mc"));
            }
            if (!TextUtils.isEmpty(map.get("fwlb"))) {
                submitBean.setFwlb(map.get("fwlb"));
            }
            if (!TextUtils.isEmpty(map.get("houseType"))) {
                submitBean.setHouseType(map.get("houseType"));
            }
            if (!TextUtils.isEmpty(map.get("address"))) {
                submitBean.setAddress(map.get("address"));
            }
            if (!TextUtils.isEmpty(map.get("fwbh"))) {
                submitBean.setFwbh(map.get("fwbh"));
            }
            if (!TextUtils.isEmpty(map.get("xcdcqk"))) {
                submitBean.setXcdcqk(map.get("xcdcqk"));
            }

            submitBean.setBh(map.get("bh"));
            map.put("dcsj", submitBean.getSaveTime() + "");
            // A brand-new piece has no floor counts, so fwmj is the plain geodesic area.
            map.put("fwmj",  String.valueOf(squar));
            submitBean.setType(type);
            submitBean.setStatus("1");
            // map itself, with dcsj and fwmj added, becomes the JSON, so the caller's map is
            // changed.
            submitBean.setJson(GsonUtils.getJson(map));
            if (StringUtil.isNotEmpty(submitBean.getZzBhQg())) {
                submitBean.setModifyStatus("0");
            } else {
                submitBean.setModifyStatus("1");
            }
            submitBean.setPoints(JTSGeometryUtil.toWkt(overlay));
        }

        attributesLocalDataSource.saveDataBean(submitBean);

        apiResult.setSuccess(true);
        return Observable.just(apiResult);
    }

    /**
     * 初始化房屋图层，底图房屋
     *
     * @param map
     */
    protected SubmitBean createBean(HashMap<String, String> map, boolean isAdd) {
        // Builds, but does not save, a base-map record: status "0", isAdd true, type by the "0130"
        // rule, bh from map or the bean's own id, json from map, and points from the coor polygon.
        // Callers set sfsc and modifyStatus and then save it. The caller's map gains dcsj here and
        // fwbh when it had none.
        String mTaskId = MyTaskManager.getInstance().getMyTaskId();
        String type = "0";
        if (map.containsKey("fwlb") && TextUtils.equals("0130", map.get("fwlb"))) {
            type = "1";
        }
        SubmitBean submitBean = new SubmitBean();
        submitBean.setAdd(true);
        submitBean.setSurveyPerson(userName);
        submitBean.setUserId(userId);
        submitBean.setSaveTime(System.currentTimeMillis());
        submitBean.setTaskId(mTaskId);
        submitBean.setStatus("0");
        if (!map.containsKey("fwbh")) {
            map.put("fwbh", submitBean.getBh());
        }
        if (!TextUtils.isEmpty(map.get("mc"))) {
            submitBean.setTitleName(map.get("mc"));
        }
        if (!TextUtils.isEmpty(map.get("fwlb"))) {
            submitBean.setFwlb(map.get("fwlb"));
        }
        if (!TextUtils.isEmpty(map.get("houseType"))) {
            submitBean.setHouseType(map.get("houseType"));
        }
        if (!TextUtils.isEmpty(map.get("address"))) {
            submitBean.setAddress(map.get("address"));
        }
        if (!TextUtils.isEmpty(map.get("fwbh"))) {
            submitBean.setFwbh(map.get("fwbh"));
        }
        if (!TextUtils.isEmpty(map.get("bh"))) {
            submitBean.setBh(map.get("bh"));
        } else {
            submitBean.setBh(submitBean.getId());
        }
        map.put("dcsj", submitBean.getSaveTime() + "");
        submitBean.setJson(JsonUtil.getJson(map));
        submitBean.setType(type);

        // Falls back to an empty string when coor is missing or empty.
        String coor = map.containsKey("coor") && !TextUtils.isEmpty(map.get("coor")) ? map.get("coor") : "";
        LinkedHashMap<String, Object> properties = new LinkedHashMap<>();
        properties.put("bh", submitBean.getBh());
        properties.put("type", type);
        properties.put("buildType", map.get("fwlb"));
        properties.put("fwlb", map.get("fwlb"));
        properties.put("status", submitBean.getStatus());

        // Only the WKT is kept; no layer is written here.
        Polygon polygon = OverlayBuildUtils.getPolygonByCoor(coor, properties);
        submitBean.setPoints(JTSGeometryUtil.toWkt(polygon));

        return submitBean;
    }

    /**
     * Merges house targetBh into house bh. bh is saved through submitHouse from its stored JSON
     * and layer fields, with coor and fwmj replaced by coorlabel and mtotalsquar. targetBh is then
     * added to bh's deleteBh, removed from both layers, and removed from the attribute store when
     * locally added or modified. type 0 reads bh from the base layer, any other value from the
     * survey layer, and type 2 saves with status "2". Any exception returns "房屋合并失败".
     */
    @Override
    public Observable<ApiResult<String>> houseMerge(Context context, String bh, int type, String targetBh, int targetType, double mtotalsquar, String coorlabel, String lfbxqxzp, String auxiliaryReal, String photoFiles1,String photoFiles2) {
        try {
            AttributesLocalDataSource source = new AttributesLocalDataSource();
            AGShape agShape;
            SpatialiteDatabaseManager.get().openDatabase();
            if (type == 0 ) {//底图转调
                agShape = SpatialiteDatabaseManager.get().queryShapeFileById("底图房屋", bh);
            } else {//底图房屋已转调
                agShape = SpatialiteDatabaseManager.get().queryShapeFileById("调查房屋", bh);
            }

            HashMap<String, String> shape = new HashMap<>();
            HashMap<String, String> key = new HashMap<>();
            key.put("bh", bh);
            SubmitBean submitBean = source.getDataBeanByBh(key);

            if(submitBean != null){
                String json = submitBean.getJson();
                //从辅助房屋列表中移除被合并的房屋
                try {
                    // targetBh is removed from bh's own fzyfList, and fzyfList is stored as text
                    // because submitHouse parses it from a string.
                    if (json.contains("fzyfList")){
                        JSONObject object = JSON.parseObject(json);
                        JSONArray jsonArray = object.getJSONArray("fzyfList");
                        int mNum = -1;
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // mNum keeps the index of the last item whose bh equals targetBh.
                            if (StringUtil.isTwoStringEqual(jsonObject.get("bh").toString(), targetBh)) {
                                mNum = i;
                            }
                        }
                        if (mNum != -1) {
                            jsonArray.remove(mNum);
                        }
                        object.put("fzyfList" , jsonArray.toString());
                        shape.putAll(JSONObject.toJavaObject(object, Map.class));
                    }else {
                        shape.putAll((Map<String, String>) GsonUtils.getObject(json, new TypeToken<HashMap<String, String>>() {
                        }.getType()));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Non-empty layer fields overwrite JSON values, with coor and fwmj set on the feature
            // first so the merged outline and area win. Without a layer feature nothing is saved
            // through submitHouse.
            if (agShape != null) {
                agShape.getFileds().put("coor", coorlabel);
                agShape.getFileds().put("fwmj", String.valueOf(mtotalsquar));
                for (Map.Entry entry : agShape.getFileds().entrySet()) {
                    if (!TextUtils.isEmpty((CharSequence) entry.getKey())
                            && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                        shape.put((String) entry.getKey(), (String) entry.getValue());
                    }
                }

                boolean ma = false;
                if(type == 2){
                    ma = true;
                }

                // Only the synchronous writes of submitHouse run, since its Observable is not
                // subscribed; files is null, so there are no photos to copy.
                submitHouse(shape, null, false, ma, 3);
            }
            // Read again because submitHouse has just rewritten this record.
            SubmitBean survivorBean = source.getDataBeanByBh(key);
            if(survivorBean != null){
                // A locally added target (bh containing "_add") is not put in deleteBh; others are
                // appended: "X1" plus "T9" gives "X1,T9".
                if(!targetBh.contains("_add")){
                    if(StringUtil.isNotEmpty(survivorBean.getDeleteBh())){
                        survivorBean.setDeleteBh(survivorBean.getDeleteBh() + "," + targetBh);
                    }else {
                        survivorBean.setDeleteBh(targetBh);
                    }
                }
                source.saveDataBean(survivorBean);
            }

            // When bh is a child, its deleteBh list is folded into its main house unless already
            // contained.
            if(survivorBean != null && StringUtil.isNotEmpty(survivorBean.getZzBhQg())){
                HashMap<String, String> mainKey = new HashMap<>();
                mainKey.put("bh", survivorBean.getZzBhQg());
                SubmitBean mainBean = source.getDataBeanByBh(mainKey);

                if(mainBean != null && StringUtil.isNotEmpty(survivorBean.getDeleteBh())){
                    if(StringUtil.isEmpty(mainBean.getDeleteBh())){
                        mainBean.setDeleteBh(survivorBean.getDeleteBh());
                    }else if(!mainBean.getDeleteBh().contains(survivorBean.getDeleteBh())){
                        mainBean.setDeleteBh(mainBean.getDeleteBh() + "," + survivorBean.getDeleteBh());
                    }
                    source.saveDataBean(mainBean);
                }
            }

            //新加底图房屋更改状态
            SpatialiteDatabaseManager.get().openDatabase();
            // The database was opened again above because submitHouse closed it; the target is
            // looked up in the base layer first, then the survey layer.
            AGShape targetShape = SpatialiteDatabaseManager.get().queryShapeFileById("底图房屋", targetBh);
            if(targetShape == null){
                targetShape = SpatialiteDatabaseManager.get().queryShapeFileById("调查房屋", targetBh);
            }
            // No target feature in either layer ends with a failure result; the changes already
            // saved for bh stay in place.
            if (targetShape == null) {
                SpatialiteDatabaseManager.get().closeDatabase();
                ApiResult<String> result = new ApiResult<>();
                result.setSuccess(false);
                result.setMessage("房屋合并失败");
                return Observable.just(result);
            }
            // The feature's status overrides the targetType argument; an unparsable status keeps
            // the argument. Status 0 marks a base-map feature, which is deleted there.
            String status = (String) targetShape.getFileds().get("status");
            try {
                targetType = Integer.parseInt(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (targetType == 0) {//底图房屋
                SpatialiteDatabaseManager.get().deleteByBh("底图房屋", targetBh);
            }
            key = new HashMap<>();
            key.put("bh", targetBh);
            SubmitBean targetBean = source.getDataBeanByBh(key);
            // The target's record is deleted only if it was locally added or has modifyStatus "1";
            // when it was a child, it is also removed from its main house's fzyfList, which is
            // saved back as an array.
            if(targetBean != null) {
                if (targetBean.isAdd() || "1".equals(targetBean.getModifyStatus())) {//新增调查房屋或者调查房屋直接删除
                    source.deleteDataBean(key);
                }
                if(StringUtil.isNotEmpty(targetBean.getZzBhQg())){
                    HashMap<String, String> mainKey = new HashMap<>();
                    mainKey.put("bh", targetBean.getZzBhQg());
                    SubmitBean mainBean = source.getDataBeanByBh(mainKey);
                    if(mainBean != null){
                        String json = mainBean.getJson();
                        if(json != null) {
                            if (json.contains("fzyfList")) {
                                JSONObject object = JSON.parseObject(json);
                                JSONArray jsonArray = object.getJSONArray("fzyfList");
                                int mNum = -1;
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (StringUtil.isTwoStringEqual(jsonObject.get("bh").toString(), targetBh)) {
                                        mNum = i;
                                    }
                                }
                                if (mNum != -1) {
                                    jsonArray.remove(mNum);
                                }
                                object.put("fzyfList", jsonArray);
                                mainBean.setJson(object.toJSONString());
                                source.saveDataBean(mainBean);
                            }
                        }

                    }
                }
            }

            // Reached on every successful path, so the target's survey-layer feature is always
            // deleted.
            SpatialiteDatabaseManager.get().deleteByBh("调查房屋", targetBh);

            SpatialiteDatabaseManager.get().closeDatabase();

            ApiResult<String> result = new ApiResult<>();
            result.setSuccess(true);
            return Observable.just(result);
        } catch (Exception e) {
            e.printStackTrace();
            ApiResult<String> result = new ApiResult<>();
            result.setSuccess(false);
            result.setMessage("房屋合并失败");
            return Observable.just(result);
        }
    }

    /**
     * Gson deserializer that turns a JSON object into a flat map: fzyfList stays a JsonArray and
     * every other value is read with getAsString, so numbers and booleans become text, for example
     * 3 becomes "3". A nested object or JSON null under another key, or a fzyfList that is not an
     * array, makes the Gson call throw.
     */
    public static class SerializerUnReadFzyfBean implements JsonDeserializer<HashMap<String, Object>>{

        @Override
        public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // Throws when the input is not a JSON object.
            JsonObject jobject = json.getAsJsonObject();

            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry: jobject.entrySet()) {
                if(StringUtil.isTwoStringEqual("fzyfList", entry.getKey())){
                    map.put(entry.getKey(), entry.getValue().getAsJsonArray());
                }else {
                    map.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            return map;
        }
    }




}
