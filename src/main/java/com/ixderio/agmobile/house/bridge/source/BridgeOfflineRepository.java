/*
 * Reads and writes bridge survey records offline, using three local stores: an attribute store of
 * SubmitBean records keyed by bh, a photo store of PhotoLocalBean rows tied to a photo group id,
 * and a Spatialite database with the "底图桥梁" and "调查桥梁" line layers. Each public method does its
 * record and layer work at once on the calling thread, then wraps the outcome in an ApiResult
 * inside Observable.just. Photo file copying and folder deletion wait in a map step that runs only
 * when the caller subscribes. User and task identity are read once in the constructor and used in
 * every record, layer row and photo path. Each method that touches Spatialite calls openDatabase
 * before its layer calls and closeDatabase after them.
 */
package com.ixderio.agmobile.house.bridge.source;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.bridge.moudle.BridgeDetailBean;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.agmobile.house.offline.utils.OverlayBuildUtils;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.uploadfacility.util.StringHandUtil;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.UUIDUtils;
import com.ixderio.common.offline.model.PhotoLocalBean;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Geometry;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;

/**
 * Implements IBridgeRepository against on-device storage only; no request to a server is made
 * anywhere in this class.
 */
public class BridgeOfflineRepository implements IBridgeRepository {

    /**
     * Holds one SubmitBean per bh; bridge records are written with type "3", and
     * getBridgeInfoDetail queries with that type.
     */
    private AttributesLocalDataSource attributesDataSource;
    /**
     * Holds photo rows linked to a record by group id and bh; rows are added and removed here
     * while the image files are handled separately.
     */
    private PhotoLocalDataSource photoDataSource;

    /**
     * Task id captured at construction; it is stamped on records, new layer rows and photos, and
     * forms part of every photo folder name.
     */
    private String mTaskId;
    private String userId, userName, loginName;
    /**
     * Template for full-size photo paths in submitBridge; thumbnail and deletion paths use the
     * TaskConstant constants directly.
     */
    private String photoPathTemplate = TaskConstant.PHOTO_PATH;
    /**
     * Supplies task name and type for the "name-type-id" folder segment that all photo paths
     * share.
     */
    private TaskDetail taskDetail;

    /**
     * Calls getCurrentUser() without a null check, so an instance needs a logged-in user; the task
     * must also be selected first, because the task detail is kept and read later.
     */
    public BridgeOfflineRepository() {
        attributesDataSource = new AttributesLocalDataSource();
        photoDataSource = new PhotoLocalDataSource();
        userId = LoginManager.getInstance().getCurrentUser().getUserId();
        userName = LoginManager.getInstance().getCurrentUser().getUserName();
        loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
        mTaskId = MyTaskManager.getInstance().getMyTaskId();
        taskDetail = MyTaskManager.getInstance().getTaskDetail();
    }

    @Override
    public Observable<ApiResult<BridgeInfoBean>> getBridgeInfoDetail(String bh, String bridgeType) {
        ApiResult<BridgeInfoBean> result = new ApiResult<>();

        Map<String,String> params = new HashMap<>();
        params.put("type", "3");
        params.put("bh", bh);
        SubmitBean submitBean = attributesDataSource.getDataBeanByBh(params);
        if (submitBean != null) {
            String json = submitBean.getJson();
            String groupId = submitBean.getPhotoGroupId_str();

            Map<String,String> map = new HashMap<>();
            map.put("groupId", groupId);
            // Photos are found through the record's photo group id; a record with no group puts a
            // null value in the query map.
            List<PhotoLocalBean> photoLocalBeen = photoDataSource.getPhotoBeansByGroupId(map);

            List<FileListBean> fileListBeen = new ArrayList<>();
            FileListBean fileListBean;
            // Converts each photo row into a FileListBean, and the photo id becomes the file id
            // that the caller sees.
            for (PhotoLocalBean localBean : photoLocalBeen) {
                fileListBean = new FileListBean();
                fileListBean.setGroupId(localBean.getGroupId());
                fileListBean.setFileName(localBean.getFileName());
                fileListBean.setFilePath(localBean.getFilePath());
                fileListBean.setThumbFilePath(localBean.getThumbFilePath());
                fileListBean.setFileId(localBean.getPhotoId());
                fileListBeen.add(fileListBean);
            }

            // The json holds the latest merged attributes, and the setters below run after
            // parsing, so record columns win over any matching keys in the json.
            BridgeDetailBean bridgeDetailBean = GsonUtils.getObject(json,new com.google.gson.reflect.TypeToken<BridgeDetailBean>() {
            }.getType(),true);
            BridgeInfoBean bridgeInfoBean = new BridgeInfoBean();

            boolean isAdd = false;
            // A missing or unparsable original json, or a null isAdd inside it, throws here and is
            // caught, which leaves isAdd false.
            try {
                BridgeDetailBean bridgeBean = JSONObject.parseObject(submitBean.getOriginalJson(),BridgeDetailBean.class);
                if(bridgeBean.getIsAdd()==1){
                    isAdd = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is 0 only when both the record flag and the original json flag are off;
            // for example, record false with original isAdd 1 gives 1.
            bridgeDetailBean.setIsAdd((!submitBean.isAdd() && !isAdd)?0:1);
            bridgeDetailBean.setPoints(submitBean.getPoints());
            bridgeDetailBean.setBh(submitBean.getBh());
            // An empty status maps to 0, and the string "2" becomes 2.
            bridgeDetailBean.setStatus(!TextUtils.isEmpty(submitBean.getStatus())?Integer.parseInt(submitBean.getStatus()):0);
            bridgeDetailBean.setDcr(submitBean.getSurveyPerson());
            bridgeDetailBean.setIsSubmit(submitBean.getIsSubmit());
            bridgeDetailBean.setUsfl(submitBean.getSfsc());
            bridgeDetailBean.setFileList(fileListBeen);
            bridgeInfoBean.setReal(bridgeDetailBean);

            result.setSuccess(true);
            result.setData(bridgeInfoBean);
        } else {
            result.setSuccess(false);
        }
        return Observable.just(result);
    }

    @Override
    public Observable<ApiResult<String>> submitBridge(HashMap<String, String> attributes,
                                                      Map<String, List<? extends FileBean>> fileMap,
                                                      boolean isEdit, boolean isCommit, int reportState) {
        ApiResult result = new ApiResult<>();

        // Collects the rows of photos removed below, so that commitPhotoFiles can still rebuild
        // their file paths after the rows are gone from the store.
        List<PhotoLocalBean> deleteList = new ArrayList<>();

        SubmitBean submitBean;
        Map<String, String> params = new HashMap<>();
        // isNewAdd means a bh was given but no local record exists; isInClud means no bh was given
        // at all. Together they choose between inserting and updating the layer row.
        boolean isNewAdd = false;
        boolean isInClud = false;
        if (attributes.containsKey("bh") && !TextUtils.isEmpty(attributes.get("bh"))) {
            params.put("bh", attributes.get("bh"));
            //查询数据库里的这个桥梁
            submitBean = attributesDataSource.getDataBeanByBh(params);
            // The fresh record gets its bh from attributes later; isNewAdd then causes an insert
            // into "调查桥梁" and a survey flag on the "底图桥梁" row with that bh.
            if(submitBean==null){
                submitBean = new SubmitBean();
                isNewAdd = true;
            }
        } else {
            //默认新增
            submitBean = new SubmitBean();
            isInClud = true;
        }

        if (submitBean != null) {
            // The record counts as added when bh is missing, empty or contains "_add"; for
            // example, "12_add" gives true and "12" gives false.
            submitBean.setAdd(!attributes.containsKey("bh") || TextUtils.isEmpty(attributes.get("bh")) || attributes.get("bh").contains("_add"));//是否新增
            submitBean.setSaveTime(System.currentTimeMillis());//调查时间
            // Only non-empty values overwrite, so an empty province or city in this save keeps the
            // value already on the record.
            if (!TextUtils.isEmpty(attributes.get("province"))) {
                submitBean.setProvince(attributes.get("province"));
            }
            if (!TextUtils.isEmpty(attributes.get("city"))) {
                submitBean.setCity(attributes.get("city"));
            }
            if (!TextUtils.isEmpty(attributes.get("xzqdm"))) {
                submitBean.setXzqdm(attributes.get("xzqdm"));
            }
            if (!TextUtils.isEmpty(attributes.get("town"))) {
                submitBean.setTown(attributes.get("town"));
            }
            if (!TextUtils.isEmpty(attributes.get("village"))) {
                submitBean.setVillage(attributes.get("village"));
            }
            if (!TextUtils.isEmpty(attributes.get("jhr"))) {
                submitBean.setJhr(attributes.get("jhr"));
            }
            if (!TextUtils.isEmpty(attributes.get("dcr"))) {
                submitBean.setDcr(attributes.get("dcr"));//调查人
            }
            if (!TextUtils.isEmpty(attributes.get("reviewStatus"))) {
                submitBean.setReviewStatus(attributes.get("reviewStatus"));
            }
            // dcsj carries the same millisecond timestamp as saveTime, so the json and the record
            // agree on when the save happened.
            attributes.put("dcsj", submitBean.getSaveTime() + "");
            // When dcr is absent or differs from the current user's name, phone and either
            // userDescribe or orgName are set to empty; the merge below then writes those empty
            // values over any stored ones.
            if (!attributes.containsKey("dcr") || !userName.equals(attributes.get("dcr"))) {
                attributes.put("phone", "");
                if(HouseUrlManager.IS_COUNTRY_FORM){
                    attributes.put("userDescribe", "");
                }else{
                    attributes.put("orgName", "");
                }
            }

            // Reads the old json before replacing it, so the merge can keep keys that this save
            // does not send.
            String oldAttribut = submitBean.getJson();
            submitBean.setJson(JsonUtil.getJson(attributes));

            // New attributes are put over the old map; for example, old {a:1,b:2} plus new {b:3}
            // gives {a:1,b:3}. If parsing fails, the json stays as the new attributes alone, set
            // just above.
            if(!TextUtils.isEmpty(oldAttribut)){
                try {
                    HashMap<String, String> map = JsonUtil.getObject(oldAttribut, new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
                    }.getType());
                    map.putAll(attributes);
                    submitBean.setJson(JsonUtil.getJson(map));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            submitBean.setSurveyPerson(userName);//设置调查人
            submitBean.setTaskId(mTaskId);
            submitBean.setUserId(userId);
            // With no bh given, the new record's own id becomes the bh, and that one id then links
            // the record, its layer row and its photos.
            if (isInClud) {
                //新增bh
                submitBean.setBh(submitBean.getId());
            } else {
                submitBean.setBh(attributes.get("bh"));
            }
            if (!TextUtils.isEmpty(attributes.get("qlbh"))) {
                submitBean.setQlbh(attributes.get("qlbh"));
            }
            if (!TextUtils.isEmpty(attributes.get("qlmc"))) {
                submitBean.setTitleName(attributes.get("qlmc"));
            }
            submitBean.setType("3");
            // The status chosen here is written both to the record and to the polyline attributes
            // built below.
            if (isCommit) {
                submitBean.setStatus("2");//设置为已提交
            } else {
                submitBean.setStatus("1");//设置为暂存
            }

            // An absent coor becomes an empty string before it is handed to OverlayBuildUtils.
            String coor = "";
            if (attributes.containsKey("coor") && !TextUtils.isEmpty(attributes.get("coor"))) {
                coor = attributes.get("coor");
            }

            // A LinkedHashMap keeps bh, type and status in insertion order as the polyline's
            // related attributes.
            Map<String, Object> bridgeAttr = new LinkedHashMap<>();
            bridgeAttr.put("bh", submitBean.getBh());
            bridgeAttr.put("type", "3");
            bridgeAttr.put("status", submitBean.getStatus());

           SpatialiteDatabaseManager.get().openDatabase();

            Polyline newLine = (Polyline) OverlayBuildUtils.getPolylineByCoor(coor, bridgeAttr);

            // Both layers go through CheckTaskColumn before any insert or update touches them.
            SpatialiteDatabaseManager.get().CheckTaskColumn("底图桥梁");
            SpatialiteDatabaseManager.get().CheckTaskColumn("调查桥梁");

            // An existing local record updates its "调查桥梁" row, matched by bh, with the new
            // geometry, status and xcdcqk. Otherwise a new row tagged with the task and user id is
            // inserted.
            if (!isInClud && !isNewAdd) {
                Map<String, String> where = new HashMap<>();
                where.put("bh", submitBean.getBh());
                Map<String, String> values = new HashMap<String, String>();
                values.put("status", submitBean.getStatus());

                values.put("xcdcqk", attributes.get("xcdcqk"));//现场调查信息

                SpatialiteDatabaseManager.get().updateOverLay(newLine , "调查桥梁",where, values,null);
            } else {
                SpatialiteDatabaseManager.get().insertOverlay(newLine, "调查桥梁", null, mTaskId, userId);

                // Only for a bh with no local record is the same bh also updated on "底图桥梁",
                // setting survey to "1".
                if(isNewAdd){
                    Map<String, String> where = new HashMap<>();
                    where.put("bh", submitBean.getBh());

                    Map<String, String> values = new HashMap<String, String>();
                    values.put("survey", "1");

                    SpatialiteDatabaseManager.get().updateOverLay(newLine, "底图桥梁",where, values,null);
                }
            }
            // The record keeps the WKT of the polyline just written, so the record and the layer
            // row hold the same geometry.
            submitBean.setPoints(JTSGeometryUtil.toWkt(newLine));
            SpatialiteDatabaseManager.get().closeDatabase();

            //处理删除附件
            String deletePhotoId = attributes.get("deletePhotoId");
            // Each id is looked up before its row is deleted, so its bh, group and file name
            // survive in deleteList for the file removal later; ids with no row are still passed
            // to the delete.
            List<String> deleteIdList = StringHandUtil.handString(deletePhotoId);
            for (String id : deleteIdList) {
                Map<String,String> photoIdParams = new HashMap<>();
                photoIdParams.put("photoId", id);
                PhotoLocalBean photoBean = photoDataSource.getPhotoBeanByPhotoId(photoIdParams);
                if (photoBean != null) {
                    deleteList.add(photoBean);
                }
                photoDataSource.deletePhotoBean(photoIdParams);
            }

            List<PhotoLocalBean> finalResultFile = new ArrayList<>();
            // A group id is created only once, on the first entry when the record has none, and
            // every later entry reuses it. A null or empty fileMap leaves the group unchanged.
            String finalGroupId = submitBean.getPhotoGroupId_str();
            if (fileMap != null) {
                for (Map.Entry<String, List<? extends FileBean>> entryOfFor : fileMap.entrySet()) {
                    if (StringUtil.isNull(submitBean.getPhotoGroupId_str())) {
                        finalGroupId = String.valueOf(UUIDUtils.getNumUUID());
                        submitBean.setPhotoGroupId_str(finalGroupId);
                    } else {
                        finalGroupId = submitBean.getPhotoGroupId_str();
                    }

                    PhotoLocalBean photoBean;
                    for (FileBean file : entryOfFor.getValue()) {
                        // Files already uploaded are skipped; only new picks get a row and a
                        // target path.
                        if (!file.isUploaded()) {
                            //新增
                            photoBean = new PhotoLocalBean();
                            // The photo id is the bean's own id, and the file name is
                            // "<groupId>_<photoId>.png".
                            photoBean.setPhotoId(photoBean.getId());
                            photoBean.setGroupId(finalGroupId);
                            photoBean.setFileName(photoBean.getGroupId() + "_" + photoBean.getPhotoId() + ".png");
                            // The path arguments are the login name, the "taskName-type-taskId"
                            // segment, bh, group id and file name; for example, task name "A",
                            // handTaskType "T" and task id "9" give the segment "A-T-9".
                            photoBean.setFilePath(String.format(photoPathTemplate, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, submitBean.getBh(), finalGroupId, photoBean.getFileName()));
                            photoBean.setThumbFilePath(String.format(TaskConstant.THUMB_PHOTO_PATH, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                                    submitBean.getBh(), finalGroupId, photoBean.getFileName()));
                            // The source paths are kept so that commitPhotoFiles can copy from
                            // them after the save; the row is stored now, before its file exists
                            // at the target.
                            photoBean.setSrcPath(file.getPath());
                            photoBean.setSrcThumbFilePath(file.getThumbPath());
                            photoBean.setTaskId(mTaskId);
                            photoBean.setBh(submitBean.getBh());
                            photoBean.setUserId(userId);
                            finalResultFile.add(photoBean);

                            photoDataSource.savePhotoBean(photoBean);
                        }
                    }
                }
            }
            submitBean.setPhotoGroupId_str(finalGroupId);

            // The change json is built only when an original json exists. compareData of original
            // against current, minus the listed bookkeeping keys, then always gains bh, xzqdm,
            // qlbh and isAddUpdate "1". Records without an original keep their earlier submitJson.
            String originJson = submitBean.getOriginalJson();
            if(!TextUtils.isEmpty(originJson)) {
                HashMap<String, String> originDataValue = (HashMap<String, String>) GsonUtils.getObject(originJson, new TypeToken<HashMap<String, String>>() {
                }.getType());
                HashMap<String, String> changedData = MapUtil.compareData(originDataValue, attributes);
                changedData.remove("brType");
                changedData.remove("brName");
                changedData.remove("photo");
                changedData.remove("points");
                changedData.remove("hasSurveryed");
                changedData.remove("status");
                changedData.remove("isAdd");
                changedData.remove("objectid");
                changedData.remove("taskId");
                changedData.remove("dcrId");
                changedData.remove("dcrId");
                changedData.remove("usfl");
                changedData.remove("sbks");
                changedData.put("bh", submitBean.getBh());
                changedData.put("xzqdm", attributes.get("xzqdm"));
                changedData.put("isAddUpdate", "1");
                changedData.put("qlbh", submitBean.getQlbh());
                submitBean.setSubmitJson(GsonUtils.getJson(changedData));
            }
            submitBean.setModifyStatus("1");//设置已经修改过
            // Everything above only changes the record in memory; this single save writes it.
            attributesDataSource.saveDataBean(submitBean);
            result.setSuccess(true);
            // The raw ApiResult lets the new photo list travel as data; commitPhotoFiles casts it
            // back and returns a String result without the list.
            result.setData(finalResultFile);
        } else {
            result.setSuccess(false);
        }

        // The stores and the layer are already updated when this returns; only the file copies and
        // deletions in commitPhotoFiles wait for a subscriber.
        return Observable.just(result)
                .subscribeOn(AndroidSchedulers.mainThread()) // 指定 subscribe() 发生在主线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                .map(apiResult -> commitPhotoFiles(deleteList, apiResult));
    }

    /**
     * Copies each new photo and its thumbnail from the source to the target path when the two
     * differ, so a source already at its target is not copied onto itself. It then deletes both
     * files of every removed photo. An exception thrown inside map reaches the subscriber as an
     * error.
     */
    private ApiResult<String> commitPhotoFiles(List<PhotoLocalBean> deleteList, ApiResult apiResult) throws Exception {
        ApiResult<String> result = new ApiResult<>();
        if (apiResult.isSuccess()) {
            for(PhotoLocalBean photo : (List<PhotoLocalBean>)apiResult.getData()) {
                if (!TextUtils.equals(photo.getSrcPath(), photo.getFilePath())) {
                    AMFileOpUtil.copyFile(photo.getSrcPath(), photo.getFilePath());
                }
                if (!TextUtils.equals(photo.getSrcThumbFilePath(), photo.getThumbFilePath())) {
                    AMFileOpUtil.copyFile(photo.getSrcThumbFilePath(), photo.getThumbFilePath());
                }
            }

            for(PhotoLocalBean photo : deleteList) {
                // Rebuilds each path from the photo's own bh, group id and file name using the
                // same formula as submitBridge, so it matches the stored paths while the login
                // name and task are unchanged.
                AMFileOpUtil.deleteFile(String.format(TaskConstant.THUMB_PHOTO_PATH, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                        photo.getBh(), photo.getGroupId(), photo.getFileName()));
                AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH,loginName,taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                        photo.getBh(), photo.getGroupId(),photo.getFileName()));
            }
            result.setSuccess(true);
        } else {
            result.setSuccess(false);
        }
        return result;
    }


    @Override
    public Observable<ApiResult<HouseInfoBean>> getListPhotos(HouseInfoBean houseInfoBean) {
        return null;
    }

    @Override
    public Observable<ApiResult<String>> deleteBridge(String bh, String deleteReason, String deleteResult) {
        ApiResult<String> result = new ApiResult<>();

        SpatialiteDatabaseManager.get().openDatabase();

        Map<String, String> where = new HashMap<>();
        where.put("bh", bh);
        Map<String, String> value = new HashMap<>();
        value.put("survey", "1");
        SpatialiteDatabaseManager.get().updateAttribute("底图桥梁", where, value);
        SpatialiteDatabaseManager.get().closeDatabase();

        Map<String,String> bhParams = new HashMap<>();
        bhParams.put("bh", bh);
        photoDataSource.deletePhotoBean(bhParams);
        attributesDataSource.deleteDataBean(bhParams);

        result.setSuccess(true);
        result.setData(bh);

        return Observable.just(result)
                .subscribeOn(AndroidSchedulers.mainThread()) // 指定 subscribe() 发生在主线程
                .observeOn(Schedulers.io()) // 指定 Subscriber 的回调发生在子线程
                .map(apiResult -> deleteBridgePhotoDir(bh, apiResult));
    }

    /**
     * The folder path is PHOTO_PATH_BH_DIR filled with the login name, the task segment and bh; it
     * is deleted only if the incoming result succeeded.
     */
    private ApiResult<String> deleteBridgePhotoDir(String bh, ApiResult<String> result) throws Exception {
        ApiResult<String> finalResult = new ApiResult<>();
        String filePath;
        if (result.isSuccess()) {
            filePath = String.format(TaskConstant.PHOTO_PATH_BH_DIR,loginName,taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, bh);
            AMFileOpUtil.deleteFile(filePath);
            finalResult.setSuccess(true);
        } else {
            finalResult.setSuccess(false);
        }
        return finalResult;
    }

    @Override
    public Observable<ApiResult<String>> deleteBridgeQG(String bh, String deleteResult) {
        ApiResult<String> result = new ApiResult<>();
        try {
            Map<String,String> bhParams = new HashMap<>();
            if(TextUtils.isEmpty(bh)){
                result.setSuccess(false);
                return Observable.just(result);
            }
            bhParams.put("bh", bh);
            SubmitBean bean = attributesDataSource.getDataBeanByBh(bhParams);
            if(bean.isAdd()){
                SpatialiteDatabaseManager.get().openDatabase();
                //删除图层属性
                SpatialiteDatabaseManager.get().deleteByBh("调查桥梁",bh);
                SpatialiteDatabaseManager.get().closeDatabase();

                Map<String,String> photoBhParams = new HashMap<>();
                photoBhParams.put("bh", bh);
                //删除本地图片
                photoDataSource.deletePhotoBean(photoBhParams);
                //删除桥梁属性记录
                attributesDataSource.deleteDataBean(bhParams);
                // Both branches set the data to bh, so the folder deletion step runs after either
                // one.
                result.setSuccess(true);
                result.setData(bh);
            }else{
                SpatialiteDatabaseManager.get().openDatabase();
                //删除图层属性
                SpatialiteDatabaseManager.get().deleteByBh("调查桥梁",bh);
                SpatialiteDatabaseManager.get().closeDatabase();
                bean.setSfsc("0");
                bean.setModifyStatus("1");//设置已经修改过
                attributesDataSource.saveDataBean(bean);
                result.setSuccess(true);
                result.setData(bh);
            }
        }catch (Exception e){
            e.printStackTrace();
            result.setMessage("删除失败");
            result.setSuccess(false);
            return Observable.just(result);
        }
        return Observable.just(result)
                .subscribeOn(AndroidSchedulers.mainThread()) // 指定 subscribe() 发生在主线程
                .observeOn(Schedulers.io()) // 指定 Subscriber 的回调发生在子线程
                .map(apiResult -> deleteBridgePhotoDirIfExists(bh, apiResult));
    }

    /**
     * Deletes the bh photo folder only when the result succeeded and carries a non-empty bh.
     */
    private ApiResult<String> deleteBridgePhotoDirIfExists(String bh, ApiResult<String> result) throws Exception {
        ApiResult<String> finalResult = new ApiResult<>();
        String filePath;
        if (result.isSuccess()) {
            if(StringUtil.isNotNull(result.getData())){
                filePath = String.format(TaskConstant.PHOTO_PATH_BH_DIR,loginName,taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, bh);
                AMFileOpUtil.deleteFile(filePath);
            }
            finalResult.setSuccess(true);
        } else {
            finalResult.setSuccess(false);
        }
        return finalResult;
    }

    @Override
    public Observable<ApiResult<String>> deleteBridge(HashMap<String, String> attributes) {
        ApiResult<String> result = new ApiResult<>();

        SubmitBean submitBean;
        Map<String, String> params = new HashMap<>();
        boolean isNewAddBridge = false;
        boolean isInClud = false;
        if (attributes.containsKey("bh") && !TextUtils.isEmpty(attributes.get("bh"))) {
            params.put("bh", attributes.get("bh"));
            //查询数据库里的这个桥梁
            submitBean = attributesDataSource.getDataBeanByBh(params);
            if(submitBean==null){
                submitBean = new SubmitBean();
                submitBean.setStatus("0");
                isNewAddBridge = true;
            }
        } else {
            //默认新增
            submitBean = new SubmitBean();
            isInClud = true;
        }

        if (submitBean != null) {
            submitBean.setAdd(!attributes.containsKey("bh") || TextUtils.isEmpty(attributes.get("bh")) || attributes.get("bh").contains("_add"));//是否新增
            submitBean.setSaveTime(System.currentTimeMillis());//调查时间
            // dcsj is added to attributes, but the json takes the attributes only when the record
            // has none yet, so an existing json is left as it was.
            attributes.put("dcsj", "" + submitBean.getSaveTime());

            if(submitBean.getJson() == null){
                submitBean.setJson(JsonUtil.getJson(attributes));
            }
            submitBean.setSurveyPerson(userName);//设置调查人
            submitBean.setTaskId(mTaskId);
            submitBean.setUserId(userId);
            if (isInClud) {
                //新增bh
                submitBean.setBh(submitBean.getId());
            } else {
                submitBean.setBh(attributes.get("bh"));
            }
            if (!TextUtils.isEmpty(attributes.get("qlbh"))) {
                submitBean.setQlbh(attributes.get("qlbh"));
            }
            if (!TextUtils.isEmpty(attributes.get("qlmc"))) {
                submitBean.setTitleName(attributes.get("qlmc"));
            }
            submitBean.setType("3");

            String coor = "";
            if (attributes.containsKey("coor") && !TextUtils.isEmpty(attributes.get("coor"))) {
                coor = attributes.get("coor");
            }

            Map<String, Object> bridgeAttr = new LinkedHashMap<>();
            bridgeAttr.put("bh", submitBean.getBh());
            bridgeAttr.put("type", "3");
            bridgeAttr.put("status", submitBean.getStatus());
            bridgeAttr.put("xcdcqk", attributes.get("xcdcqk"));//现场调查信息

            SpatialiteDatabaseManager.get().openDatabase();
            Polyline overlay = (Polyline) OverlayBuildUtils.getPolylineByCoor(coor, bridgeAttr);
            //坐标串得不到有效线段时改用geom
            if (overlay.getActualPoints().size() < 2 && attributes.get("geom")!=null) {
                overlay = (Polyline)JTSGeometryUtil.fromWkt(attributes.get("geom"),null);
                overlay.setRelatedObject(bridgeAttr);
            }

            SpatialiteDatabaseManager.get().CheckTaskColumn("底图桥梁");
            SpatialiteDatabaseManager.get().CheckTaskColumn("调查桥梁");

            // An existing record sets status and usfl "0" on its "调查桥梁" row; a bh with no record
            // sets usfl "0" on "底图桥梁"; with no bh at all, no layer row is written.
            if (!isInClud && !isNewAddBridge) {
                Map<String, String> where = new HashMap<>();
                where.put("bh", submitBean.getBh());
                Map<String, String> values = new HashMap<String, String>();
                values.put("status", submitBean.getStatus());
                values.put("usfl", "0");
                SpatialiteDatabaseManager.get().updateOverLay(overlay, "调查桥梁",where,values,null);
            }else if(isNewAddBridge){
                //本地没有记录的桥梁，将底图桥梁的usfl置为0
                Map<String, String> where = new HashMap<>();
                where.put("bh", submitBean.getBh());
                Map<String, String> values = new HashMap<String, String>();
                values.put("usfl", "0");
                SpatialiteDatabaseManager.get().updateOverLay(overlay, "底图桥梁",where,values,null);
            }
            // The record stores the WKT of whichever polyline was finally chosen, from the coor
            // path or the geom path.
            submitBean.setPoints(JTSGeometryUtil.toWkt(overlay));
            SpatialiteDatabaseManager.get().closeDatabase();

            submitBean.setModifyStatus("1");//设置已经修改过
            submitBean.setSfsc("0");//是否删除
            submitBean.setScyy(attributes.get("scyy"));//删除原因
            submitBean.setQtscyy(attributes.get("qtscyy"));//其他删除原因
            attributesDataSource.saveDataBean(submitBean);
            result.setSuccess(true);
        } else {
            result.setSuccess(false);
        }
        return Observable.just(result);
    }

    @Override
    public Observable<ApiResult<String>> revertDeletedBridge(HashMap<String, String> attr) {
        String bh = attr.get("bh");
        ApiResult<String> result = new ApiResult<>();
        Map<String, String> params = new HashMap<>();
        params.put("bh", bh);
        SubmitBean bean = attributesDataSource.getDataBeanByBh(params);
        if (bean == null) {
            bean = new SubmitBean();
            bean.setSfsc("2");//是否删除
            bean.setStatus("0");//本地状态记录
            bean.setType("3");
            bean.setSaveTime(System.currentTimeMillis());
            bean.setJson(JsonUtil.getJson(attr));
            bean.setSurveyPerson(userName);//设置调查人
            bean.setTaskId(mTaskId);
            bean.setUserId(userId);
            bean.setBh(attr.get("bh"));
        } else {
            bean.setSfsc("1");//是否删除
        }
        bean.setModifyStatus("1");//设置已经修改过
        attributesDataSource.saveDataBean(bean);

        bean.setModifyStatus("1");
        Map<String, String> where = new HashMap<>();
        Map<String, String> value = new HashMap<>();
        where.put("bh", bh);
        value.put("usfl", "1");
        SpatialiteDatabaseManager.get().openDatabase();
        // Status "0" points to the "底图桥梁" row and "1" or "2" to the "调查桥梁" row; any other status
        // updates no layer.
        switch (bean.getStatus()) {
            case "0":
                SpatialiteDatabaseManager.get().updateAttribute("底图桥梁", where, value);
                break;
            case "1":
            case "2":
                SpatialiteDatabaseManager.get().updateAttribute("调查桥梁", where, value);
                break;
        }
        SpatialiteDatabaseManager.get().closeDatabase();
        result.setSuccess(true);
        return Observable.just(result);
    }

    @Override
    public Observable<ApiResult<String>> editBridgeShape(Overlay overlay, HashMap<String, String> attributes) {
        ApiResult<String> result = new ApiResult<>();
        if (attributes.get("bh") == null) {
            result.setSuccess(false);
            return Observable.just(result);
        }

        // The overlay goes to WKT and then to a JTS Geometry, from which both the coordinate
        // string and the line length are derived, so both describe the same shape.
        String shape = JTSGeometryUtil.toWkt(overlay);
        Geometry geometry = JTSGeometryUtil.wktToGeometry(shape);
        String coor = SelectParamUtil.GeometryToCoor(geometry); // 坐标串
        double qlzc = JTSGeometryUtil.getLineStringLength(geometry); // 桥梁长度

        Map<String,String> bhParams = new HashMap<>();
        bhParams.put("bh", attributes.get("bh"));

        SubmitBean submitBean = attributesDataSource.getDataBeanByBh(attributes);

        SpatialiteDatabaseManager.get().openDatabase();
        SpatialiteDatabaseManager.get().CheckTaskColumn("底图桥梁");
        SpatialiteDatabaseManager.get().CheckTaskColumn("调查桥梁");
        if (submitBean == null || "0".equals(submitBean.getStatus())) {
            SpatialiteDatabaseManager.get().updateOverLay(overlay, "底图桥梁", bhParams, null, null);
        } else {
            SpatialiteDatabaseManager.get().updateOverLay(overlay, "调查桥梁",bhParams, null,null);
            submitBean.setPoints(shape);
            submitBean.setModifyStatus("1");
            // 修改本地保存的json原数据
            HashMap<String, String> oldAttribute = (HashMap<String, String>) GsonUtils.getObject(submitBean.getJson(),
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());

            try {
                oldAttribute.put("coor", coor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The length is stored as the text of the double; for example, 12.5 becomes "12.5".
            oldAttribute.put("qlzc", String.valueOf(qlzc));
            submitBean.setJson(GsonUtils.getJson(oldAttribute));
            attributesDataSource.saveDataBean(submitBean);
        }
        SpatialiteDatabaseManager.get().closeDatabase();
        result.setSuccess(true);
        return Observable.just(result);
    }

}
