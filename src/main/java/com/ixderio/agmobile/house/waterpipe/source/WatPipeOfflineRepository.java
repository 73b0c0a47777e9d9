/*
 * Offline implementation of the water pipe repository. Every operation works against two local
 * stores: attribute records (SubmitBean rows looked up by bh) together with their photo records,
 * and a Spatialite layer of pipe geometries. Each result is wrapped in an ApiResult and emitted
 * with Observable.just. Attribute JSON, the stored WKT points and the spatial overlay are kept in
 * step by hand: submitWaterPipe opens the spatial database, inserts or updates the overlay, closes
 * it, and then saves the SubmitBean. Submit and the two single-id deletes defer file copying and
 * deletion to a map step that runs after that work. Split and merge reuse the save helpers, and
 * merge calls submitWaterPipe directly.
 */
package com.ixderio.agmobile.house.waterpipe.source;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.offline.model.AGShape;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.agmobile.house.offline.utils.OverlayBuildUtils;
import com.ixderio.agmobile.house.road.moudle.MergeParams;
import com.ixderio.agmobile.house.road.moudle.SplitParams;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.uploadfacility.util.StringHandUtil;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeDetailInfoBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.UUIDUtils;
import com.ixderio.common.offline.model.PhotoLocalBean;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.locationtech.jts.geom.Geometry;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayWithIW;
import org.osmdroid.views.overlay.Polyline;

/**
 * 离线情况
 */

public class WatPipeOfflineRepository implements IWatPipeRepository {
    private AttributesLocalDataSource attributesDataSource;
    private PhotoLocalDataSource photoDataSource;
    /**
     * User and task values are read once in the constructor and never refreshed. A change of
     * logged-in user or current task needs a new repository instance before ownership fields and
     * photo paths reflect it.
     */
    private String userId;
    private String userName;
    private String loginName;
    private String mTaskId;
    /**
     * taskName, taskType and mTaskId together build the task folder label
     * "taskName-handTaskType(taskType)-taskId", which every photo and thumbnail path and every
     * photo directory uses.
     */
    private TaskDetail taskDetail;
    /**
     * Format template for a stored photo path. It is filled with the login name, the task folder
     * label, the pipe bh, the photo group id and the file name, in that order.
     */
    private String photoPathTemplate = TaskConstant.PHOTO_PATH;

    /**
     * Needs a logged-in user and a current task at construction time, because the user fields and
     * taskDetail are dereferenced here and again later when photo paths are built.
     */
    public WatPipeOfflineRepository() {
        attributesDataSource = new AttributesLocalDataSource();
        photoDataSource = new PhotoLocalDataSource();
        userId = LoginManager.getInstance().getCurrentUser().getUserId();
        userName = LoginManager.getInstance().getCurrentUser().getUserName();
        loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
        mTaskId = MyTaskManager.getInstance().getMyTaskId();
        taskDetail = MyTaskManager.getInstance().getTaskDetail();
    }

    @Override
    public Observable<ApiResult<WatPipeInfoBean>> getWaterPipeInfoDetail(String id, String type) {
        ApiResult<WatPipeInfoBean> apiResult = new ApiResult<>();

        // The query matches on type "5" and bh equal to id. Records of any other type are not
        // found even when their bh matches.
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("type","5");
        conditionMap.put("bh", id);
        SubmitBean dataBean = attributesDataSource.getDataBeanByBh(conditionMap);
        try {
            if (dataBean != null) {
                String json = dataBean.getJson();
                String photoGroupId = dataBean.getPhotoGroupId_str();
                Map<String, String> photoBeanMap = new HashMap<>();
                // Photos are linked to the record through its photo group id. The group id is
                // turned into a string before the lookup.
                photoBeanMap.put("groupId", photoGroupId + "");
                List<PhotoLocalBean> photoLocalBeans = photoDataSource.getPhotoBeansByGroupId(photoBeanMap);
                List<FileListBean> fileList = new ArrayList<>();
                // Each stored photo is converted into a FileListBean for the detail view, and the
                // local photoId becomes the fileId.
                for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setGroupId(photoLocalBean.getGroupId());
                    fileListBean.setFileName(photoLocalBean.getFileName());
                    fileListBean.setFilePath(photoLocalBean.getFilePath());
                    fileListBean.setThumbFilePath(photoLocalBean.getThumbFilePath());
                    fileListBean.setFileId(photoLocalBean.getPhotoId());
                    fileList.add(fileListBean);
                }

                // The current edited JSON, not the original one, supplies the detail fields shown
                // to the caller.
                WatPipeDetailInfoBean watPipeDetailInfoBean = (WatPipeDetailInfoBean) GsonUtils.getObject(json, new TypeToken<WatPipeDetailInfoBean>() {}.getType(), true);

                WatPipeInfoBean watPipeInfoBean = new WatPipeInfoBean();
                boolean isAdd;
                // The add flag is read from the original JSON. A missing original, a null isAdd or
                // any parse failure throws inside this block and falls back to false.
                try {
                    String originalJson = dataBean.getOriginalJson();
                    WatPipeDetailInfoBean parseObject = JSONObject.parseObject(originalJson, WatPipeDetailInfoBean.class);
                    Integer isAddInt = parseObject.getIsAdd();
                    isAdd = isAddInt == 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    isAdd = false;
                }
                // The pipe counts as added when either the record's own add flag or the original
                // isAdd is set. For example, a record flag of false with an original isAdd of 1
                // gives 1.
                watPipeDetailInfoBean.setIsAdd(dataBean.isAdd() || isAdd ? 1 : 0);
                watPipeDetailInfoBean.setPoints(dataBean.getPoints());
                watPipeDetailInfoBean.setBh(dataBean.getBh());
                // 状态为空时按1处理
                int status = dataBean.getStatus() == null ? 1 : Integer.parseInt(dataBean.getStatus());
                watPipeDetailInfoBean.setStatus(status);
                watPipeDetailInfoBean.setFileList(fileList);
                watPipeDetailInfoBean.setIsSubmit(dataBean.getIsSubmit());
                // usfl is taken from sfsc. A null or non-numeric sfsc throws here, so such a
                // record cannot be shown and the call returns success false.
                watPipeDetailInfoBean.setUsfl(Integer.parseInt(dataBean.getSfsc()));
                watPipeDetailInfoBean.setDcr(dataBean.getSurveyPerson());
                watPipeInfoBean.setReal(watPipeDetailInfoBean);
                apiResult.setSuccess(true);
                apiResult.setData(watPipeInfoBean);
            } else {
                // 无离线数据
                apiResult.setSuccess(false);
            }
        } catch (Exception e) {
            // Any exception during conversion turns the whole lookup into an unsuccessful result
            // with no data.
            e.printStackTrace();
            apiResult.setSuccess(false);
            // 离线查询时发生异常
        }

        // No schedulers are applied, so the value is emitted on the subscriber's thread, after all
        // database reads have already run on the caller's thread.
        return Observable.just(apiResult);
    }

    /**
     * 保存供水管线的属性、空间信息及照片到本地
     * @param keyValue              属性键值对
     * @param photoParams           图片信息
     * @param isPhotoUploaded       图片是否已经上传
     * @param isPosted              是否已经上报
     * @param type                  类型
     * @return
     */
    @Override
    public Observable<ApiResult<String>> submitWaterPipe(HashMap<String, String> keyValue, Map<String, List<? extends FileBean>> photoParams, boolean isPhotoUploaded, boolean isPosted, int type) {
        // Left raw because its data temporarily holds a List of PhotoLocalBean.
        // copyAndDeletePhotos later replaces it with an ApiResult that has no data.
        ApiResult apiResult = new ApiResult<>();

        // 要删除的原始照片
        List<PhotoLocalBean> willDeletePhotos = new ArrayList<>();

        // Stays empty when the record has no original JSON, and in that case gxbh is written as
        // null below.
        HashMap<String, String> oldKeyValue = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("bh", keyValue.get("bh"));
        // When no record exists for this bh, a new SubmitBean is created and the bh is replaced by
        // a prefix plus the new bean's id. isNewAdd then selects an overlay insert instead of an
        // update.
        SubmitBean dataItem = attributesDataSource.getDataBeanByBh(params);

        boolean isNewAdd = false;
        if (dataItem == null) {
            dataItem = new SubmitBean();
            keyValue.put("bh", "（离线新增）" + dataItem.getId());
            isNewAdd = true;
        }

        if (dataItem != null) {
            if (dataItem.getOriginalJson() != null) {
                oldKeyValue =
                        (HashMap<String, String>) GsonUtils.getObject(dataItem.getOriginalJson(),
                                new TypeToken<HashMap<String, String>>() {}.getType());
            }
            // 在同一个任务里，一次填写，多次提交的数据，覆盖前一次提交的数据
            // 记录保存时间
            dataItem.setSaveTime(System.currentTimeMillis());
            // 记录保存时间
            keyValue.put("dcsj", "" + dataItem.getSaveTime());
            // 保存关系表编号
            keyValue.put("gxbh", oldKeyValue.get("gxbh"));

            // 若没有填写调查人的情况下，则不显示电话，所属组织机构名称
            if (!keyValue.containsKey("dcr")
                    || !userName.equals(keyValue.get("dcr"))) {
                keyValue.put("phone", "");
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    keyValue.put("userDescribe", "");
                } else {
                    keyValue.put("orgName", "");
                }
            }

            // Captured before the overwrite below, so fields saved earlier can be merged back in.
            String jsonStr = dataItem.getJson();

            // 将属性键值对转为json保存
            dataItem.setJson(JsonUtil.getJson(keyValue));

            // 合并原有json中的字段
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    HashMap<String, String> jsonStrMap = (HashMap<String, String>) JsonUtil
                            .getObject(jsonStr,
                                    new TypeToken<HashMap<String, String>>() {}.getType());
                    // New values win over old ones, and old keys the caller omitted are kept. For
                    // example, old {gxlx:A, bz:x} merged with new {gxlx:B} gives {gxlx:B, bz:x}.
                    // If parsing fails, the JSON stays as keyValue alone.
                    jsonStrMap.putAll(keyValue);
                    dataItem.setJson(JsonUtil.getJson(jsonStrMap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 保存调查人
            dataItem.setSurveyPerson(userName);
            // 保存任务ID
            dataItem.setTaskId(mTaskId);
            // 保存用户ID
            dataItem.setUserId(userId);
            // 保存BH
            dataItem.setBh(keyValue.get("bh"));

            // 用bh的_add来区别是否为新增
            dataItem.setAdd(!keyValue.containsKey("bh")
                    || TextUtils.isEmpty(keyValue.get("bh"))
                    || keyValue.get("bh").contains("_add"));

            // 保存关联编号
            dataItem.setGxbh(oldKeyValue.get("gxbh"));

            // 保存审核状态
            if (!TextUtils.isEmpty(keyValue.get("reviewStatus"))) {
                // The review, jhr, dcr and gxlx fields are only overwritten with non-empty values,
                // so a blank input keeps the previous value.
                dataItem.setReviewStatus(keyValue.get("reviewStatus"));
            }
            if (!TextUtils.isEmpty(keyValue.get("jhr"))) {
                dataItem.setJhr(keyValue.get("jhr"));
            }
            // 保存调查人
            if (!TextUtils.isEmpty(keyValue.get("dcr"))) {
                dataItem.setDcr(keyValue.get("dcr"));
            }
            // 保存管线类型
            if (!TextUtils.isEmpty(keyValue.get("gxlx"))) {
                dataItem.setGxlx(keyValue.get("gxlx"));
            }

            // 保存类型
            dataItem.setType("5");

            // Status "2" is used when posted and "1" otherwise. The same value is written into the
            // overlay attributes and into the spatial update below.
            if (isPosted) {
                // 已上报
                dataItem.setStatus("2");
            } else {
                dataItem.setStatus("1");
            }


            // 地理要素提供的位置信息
            String coor = "";
            if (keyValue.containsKey("coor")) {
                if (!TextUtils.isEmpty(keyValue.get("coor"))) {
                    coor = keyValue.get("coor");
                }
            }

            // Attributes handed to the overlay builder. usfl defaults to "0" and is switched to
            // "1" only for a newly added record.
            Map<String, Object> attrs = new LinkedHashMap<>();
            attrs.put("bh", dataItem.getBh());
            attrs.put("type", "5");
            attrs.put("status", dataItem.getStatus());
            attrs.put("usfl", "0");
            attrs.put("gxbh", dataItem.getGxbh());

            // 保存在空间库
            SpatialiteDatabaseManager.get().openDatabase();
            // Built from coor, which is an empty string when the caller supplied none.
            Polyline poly = OverlayBuildUtils.getPolylineByCoor(coor, attrs);
            // 更新条件
            Map<String, String> whereKeyValues = new HashMap<>();
            whereKeyValues.put("bh", dataItem.getBh());
            // 更新的属性
            Map<String, String> keyValues = new HashMap<>();
            keyValues.put("status", dataItem.getStatus());
            // A new record inserts the polyline under the current task and user. An existing one
            // updates the overlay matched by bh and writes only its status attribute.
            if (isNewAdd) {
                attrs.put("usfl", "1");
                attrs.put("objectid", dataItem.getBh());
                SpatialiteDatabaseManager.get().insertOverlay(poly, "调查供水管线", null, mTaskId, userId);
            } else {
                SpatialiteDatabaseManager.get().updateOverLay(poly, "调查供水管线", whereKeyValues, keyValues, null);
            }

            // 保存空间信息
            dataItem.setPoints(JTSGeometryUtil.toWkt(poly));
            // Closed before the photo work, because the photo store does not go through the
            // spatial database.
            SpatialiteDatabaseManager.get().closeDatabase();
            // 删除照片记录
            for (String s : StringHandUtil.handString(keyValue.get("deletePhotoId"))) {
                Map<String, String> photoMap = new HashMap<>();
                photoMap.put("photoId", s);
                PhotoLocalBean photoBeanByPhotoId = photoDataSource.getPhotoBeanByPhotoId(photoMap);
                // 存在的话，准备删除照片
                if (photoBeanByPhotoId != null) {
                    willDeletePhotos.add(photoBeanByPhotoId);
                }
                photoDataSource.deletePhotoBean(photoMap);
            }

            List<PhotoLocalBean> photoLocalBeans = new ArrayList<>();
            // 保存图片
            String groupId = dataItem.getPhotoGroupId_str();
            if (photoParams != null) {
                Iterator<Map.Entry<String, List<? extends FileBean>>> iterator = photoParams.entrySet()
                        .iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<? extends FileBean>> filebeans = iterator.next();

                    // A record has a single photo group. It is created from a numeric UUID the
                    // first time photos arrive, and then reused for every key in photoParams.
                    if (StringUtil.isNull(dataItem.getPhotoGroupId_str())) {
                        groupId = String.valueOf(UUIDUtils.getNumUUID());
                        dataItem.setPhotoGroupId_str(groupId);
                    } else {
                        groupId = dataItem.getPhotoGroupId_str();
                    }
                    List<? extends FileBean> fileBeenList = filebeans.getValue();
                    for (FileBean fileBean : fileBeenList) {
                        // 如果该文件已经上报过，则不再读取客户端相应的目录保存文件
                        if (fileBean.isUploaded()) {
                            // A file already uploaded gets no new local record and is not copied.
                            continue;
                        }
                        PhotoLocalBean photoLocalBean = new PhotoLocalBean();
                        // The photo id is the bean's own id, and the file name is
                        // groupId_photoId.png. For example, group 123 and id 456 give
                        // "123_456.png".
                        photoLocalBean.setPhotoId(photoLocalBean.getId());
                        photoLocalBean.setGroupId(groupId);
                        photoLocalBean.setFileName(photoLocalBean.getGroupId()
                                + "_" + photoLocalBean.getPhotoId() + ".png");
                        // 准备图片路径
                        photoLocalBean.setFilePath(String.format(photoPathTemplate,
                                loginName,
                                taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                                dataItem.getBh(),
                                groupId,
                                photoLocalBean.getFileName()));
                        photoLocalBean.setThumbFilePath(String.format(TaskConstant.THUMB_PHOTO_PATH,
                                loginName,
                                taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                                dataItem.getBh(),
                                groupId,
                                photoLocalBean.getFileName()));

                        // 保存原始路径
                        photoLocalBean.setSrcPath(fileBean.getPath());
                        // The source paths are kept so the deferred copy step knows where to read
                        // each image and thumbnail from.
                        photoLocalBean.setSrcThumbFilePath(fileBean.getThumbPath());


                        photoLocalBean.setTaskId(mTaskId);
                        photoLocalBean.setBh(dataItem.getBh());
                        photoLocalBean.setUserId(userId);

                        photoLocalBeans.add(photoLocalBean);

                        // The record is saved now, but the file copy happens later in the map
                        // step. Until that step runs, the record points at a path that may not
                        // exist yet.
                        photoDataSource.savePhotoBean(photoLocalBean);
                    }

                }
            }
            // Written back in every case. With no photoParams this is simply the previous group
            // id.
            dataItem.setPhotoGroupId_str(groupId);

            // 原json字符串
            String originalJsonStr = dataItem.getOriginalJson();
            // With an original JSON present, submitJson keeps only the fields that differ between
            // the original and keyValue, minus bookkeeping keys, plus bh, xzqdm and isAddUpdate
            // "1". Without one, any earlier submitJson is left unchanged.
            if (!TextUtils.isEmpty(originalJsonStr)) {
                HashMap<String, String> oldKeyValueHashMap =
                        (HashMap<String, String>) GsonUtils.getObject(originalJsonStr, new TypeToken<HashMap<String, String>>() {}.getType());
                // 字典中值不一样的情况
                HashMap diffMap = MapUtil.compareData(oldKeyValueHashMap, keyValue);
                diffMap.remove("photo");
                diffMap.remove("points");
                diffMap.remove("status");
                diffMap.remove("isAdd");
                diffMap.remove("objectid");
                diffMap.remove("taskId");
                diffMap.remove("dcrId");
                diffMap.remove("usfl");
                diffMap.remove("attachfile");
                diffMap.put("bh", dataItem.getBh());
                diffMap.put("xzqdm", keyValue.get("xzqdm"));
                diffMap.put("isAddUpdate", "1");

                dataItem.setSubmitJson(GsonUtils.getJson(diffMap));
            }


            // 保存修的状态为修改（1表示修改；0表示未修改）
            dataItem.setModifyStatus("1");

            // 保存属性
            attributesDataSource.saveDataBean(dataItem);

            apiResult.setSuccess(true);
            // Handed to copyAndDeletePhotos, which needs the new photo records to know which files
            // to copy.
            apiResult.setData(photoLocalBeans);
        } else
            apiResult.setSuccess(false);

        // All database work above has already run synchronously on the calling thread. Only the
        // file copy and delete map runs, on the io scheduler, after subscription.
        return Observable.just(apiResult)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(_apiResult -> copyAndDeletePhotos(willDeletePhotos, _apiResult));
    }

    /**
     * Copies each new photo and thumbnail from its source path to its stored path, skipping any
     * whose paths are already equal. It then deletes both files of every removed photo using the
     * same path templates. A failing copy or delete throws, and that reaches the subscriber as an
     * error.
     */
    private ApiResult copyAndDeletePhotos(List<PhotoLocalBean> willDeletePhotos, ApiResult apiResult) throws Exception {
        ApiResult<String> result = new ApiResult<>();
        if (apiResult.isSuccess()) {
            List<PhotoLocalBean> photoLocalBeans = (List<PhotoLocalBean>) apiResult.getData();
            for (PhotoLocalBean plb : photoLocalBeans) {
                // Equal paths mean the image already sits at its stored location, so copying it
                // would be a copy onto itself.
                if (!TextUtils.equals(plb.getSrcPath(), plb.getFilePath())) {
                    AMFileOpUtil.copyFile(plb.getSrcPath(), plb.getFilePath());

                }
                if (!TextUtils.equals(plb.getSrcThumbFilePath(), plb.getThumbFilePath())) {
                    AMFileOpUtil.copyFile(plb.getSrcThumbFilePath(), plb.getThumbFilePath());
                }
            }
            for (PhotoLocalBean localBean : willDeletePhotos) {
                // The path is rebuilt from the current task and login values plus the removed
                // photo's own bh, group id and file name, matching how the path was built when the
                // photo was saved.
                AMFileOpUtil.deleteFile(String.format(TaskConstant.THUMB_PHOTO_PATH,
                        loginName,
                        taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                        localBean.getBh(),
                        localBean.getGroupId(),
                        localBean.getFileName()));
                AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH,
                        loginName,
                        taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                        localBean.getBh(),
                        localBean.getGroupId(),
                        localBean.getFileName()));
            }
            result.setSuccess(true);
            return result;
        } else {
            result.setSuccess(false);
            return result;
        }
    }

    @Override
    public Observable<ApiResult<String>> deleteWaterPipe(String id) {
        ApiResult<String> apiResult = new ApiResult<>();
        SpatialiteDatabaseManager.get().openDatabase();
        SpatialiteDatabaseManager.get().deleteByBh("调查供水管线", id);
        SpatialiteDatabaseManager.get().closeDatabase();
        Map<String, String> deleteBhKeyVal = new HashMap<>();
        deleteBhKeyVal.put("bh", id);
        photoDataSource.deletePhotoBean(deleteBhKeyVal);
        attributesDataSource.deleteDataBean(deleteBhKeyVal);

        apiResult.setSuccess(true);
        apiResult.setData(id);

        return Observable.just(apiResult)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(result -> deletePhotoDir(id, result));
    }

    /**
     * Removes the whole photo directory for the bh, using the same login and task folder label as
     * saved photo paths. It does nothing when the upstream result failed.
     */
    private ApiResult deletePhotoDir(String bh, ApiResult result) throws Exception {
        ApiResult<String> apiResult = new ApiResult<>();
        if (result.isSuccess()){
            // 删除该编号对应的照片目录
            AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH_BH_DIR,
                    loginName,
                    taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                    bh));
            apiResult.setSuccess(true);
        }else {
            apiResult.setSuccess(false);
        }
        return apiResult;
    }

    @Override
    public Observable<ApiResult<String>> deleteWaterPipeQG(String id, String qgId, String type) {
        ApiResult<String> apiResult = new ApiResult<>();
        try {
            Map<String, String> params = new HashMap<>();
            if (TextUtils.isEmpty(id)) {
                apiResult.setSuccess(false);
                return Observable.just(apiResult);
            }
            params.put("bh", id);
            SubmitBean dataBean = attributesDataSource.getDataBeanByBh(params);
            if (dataBean.isAdd()) {
                SpatialiteDatabaseManager.get().openDatabase();
                SpatialiteDatabaseManager.get().deleteByBh("调查供水管线", id);
                SpatialiteDatabaseManager.get().closeDatabase();
                Map<String, String> deleteBhKeyVal = new HashMap<>();
                deleteBhKeyVal.put("bh", id);
                photoDataSource.deletePhotoBean(deleteBhKeyVal);
                attributesDataSource.deleteDataBean(params);
                apiResult.setSuccess(true);
                apiResult.setData(id);
            } else {
                SpatialiteDatabaseManager.get().openDatabase();
                SpatialiteDatabaseManager.get().deleteByBh("调查供水管线", id);
                SpatialiteDatabaseManager.get().closeDatabase();
                // Keeping the record with sfsc "0" and modifyStatus "1" leaves a changed,
                // deleted-marked entry for a pipe that is not marked as added.
                dataBean.setSfsc("0");
                dataBean.setModifyStatus("1");
                attributesDataSource.saveDataBean(dataBean);
                apiResult.setSuccess(true);
                apiResult.setData(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception returns this failure directly, without the deferred photo-directory
            // step.
            apiResult.setMessage("删除失败");
            apiResult.setSuccess(false);
            return Observable.just(apiResult);
        }

        return Observable.just(apiResult)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(result -> deletePhotoDirIfPresent(id, result));
    }

    /**
     * Deletes the bh photo directory only when the upstream result succeeded and carries a
     * non-empty id.
     */
    private ApiResult deletePhotoDirIfPresent(String bh, ApiResult result) throws Exception {
        ApiResult<String> apiResult = new ApiResult<>();
        if (result.isSuccess()) {
            // 结果带有编号时，删除相关照片目录
            if (StringUtil.isNotNull((String) result.getData())) {
                AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH_BH_DIR,
                        loginName,
                        taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                        bh));
            }
            apiResult.setSuccess(true);
        } else {
            apiResult.setSuccess(false);
        }
        return apiResult;
    }

    @Override
    public Observable<ApiResult<String>> splitWaterPipe(Context context, SplitParams splitParams, int type, String gxlx, boolean isGxlxStay, String taskId) {
        // 打断：原管线更新为第一段，第二段作为新增管线保存

        //保存断开的管线
        SpatialiteDatabaseManager.get().openDatabase();
        String coor1 = SelectParamUtil.coorFormatToWKT(splitParams.getCoorList().get(0));
        String coor2 = SelectParamUtil.coorFormatToWKT(splitParams.getCoorList().get(1));
        Geometry poly2OneGeometry = JTSGeometryUtil.wktToGeometry(coor1);
        Geometry poly2TwoGeometry = JTSGeometryUtil.wktToGeometry(coor2);
        Overlay cutPolygonOne = JTSGeometryUtil.toOSMOverlay(poly2OneGeometry, new MapView(context));
        Overlay cutPolygonTwo = JTSGeometryUtil.toOSMOverlay(poly2TwoGeometry, new MapView(context));
        // If either piece cannot become an overlay, a toast is shown, the database is closed and
        // the call fails. No store is changed on this path.
        if (cutPolygonOne == null || cutPolygonTwo == null) {
            ToastUtils.show("打断失败，请检查");
            SpatialiteDatabaseManager.get().closeDatabase();
            ApiResult<String> failResult = new ApiResult<>();
            failResult.setSuccess(false);
            return Observable.just(failResult).observeOn(AndroidSchedulers.mainThread());
        }
        // With a non-zero status, the original pipe keeps its bh and takes the first piece's
        // geometry, with no attribute changes. Its record then gets the first length. With status
        // 0, only the second piece is added.
        if (splitParams.getStatus() != 0) {
            //打断后dataBean的status为修改，并Json需要更新

            //更新被打断的管道(一条)
            Map<String, String> whereKeyValues = new HashMap<>();
            whereKeyValues.put("bh", splitParams.getBh());

            //更新的属性（无）
            HashMap<String, String> splitGxcdCond = new HashMap<>();
            SpatialiteDatabaseManager.get().updateOverLay(cutPolygonOne, "调查供水管线",
                    whereKeyValues, splitGxcdCond, null);
            Map<String, String> keyValues = new HashMap<>();
            keyValues.put("bh", splitParams.getBh());
            keyValues.put("gxcd", splitParams.getLengthList().get(0).toString());
            // cutWaterPipeSave recomputes coor itself for existing records. This value only
            // reaches the JSON when it has to create a new record, and it stays empty if the
            // conversion throws.
            String coor = JTSGeometryUtil.toWkt(cutPolygonOne);
            String result = "";
            try {
                result = SelectParamUtil.wktToCoor(coor);
            } catch (Exception parseException) {
                parseException.printStackTrace();

            }
            keyValues.put("coor", result);
            //同步到dataBean
            if (!cutWaterPipeSave(cutPolygonOne, keyValues)) {
                ApiResult<String> apiResult = new ApiResult<>();
                apiResult.setSuccess(false);
                return Observable.just(apiResult).observeOn(AndroidSchedulers.mainThread());
            }
        }

        //打断后要新增一条新增的dataBean，Json另存，status=1，bh为新的
        String newBh = UUID.randomUUID().toString() + "_add";
        Map<String, Object> relatedAttrs = new HashMap<>();
        //打断后dataBean的status为新增
        relatedAttrs.put("status", "1");
        //打断后是新增的几何信息
        relatedAttrs.put("usfl", "1");
        relatedAttrs.put("bh", newBh);
        relatedAttrs.put("objectid", newBh);

        ((OverlayWithIW) cutPolygonTwo).setRelatedObject(relatedAttrs);

        SpatialiteDatabaseManager.get().insertOverlay(cutPolygonTwo, "调查供水管线",
                null, mTaskId, LoginManager.getInstance().getCurrentUser().getUserId());
        SpatialiteDatabaseManager.get().closeDatabase();
        //修改dataBean信息原来的值不变坐标gxcd值变化
        Map<String, String> keyValues2 = new HashMap<>();
        keyValues2.put("bh", newBh);
        keyValues2.put("gxcd", splitParams.getLengthList().get(1).toString());
        String coor2Polygon = JTSGeometryUtil.toWkt(cutPolygonTwo);
        String coor2Result = "";
        try {
            coor2Result = SelectParamUtil.wktToCoor(coor2Polygon);
        } catch (Exception parseException) {
            parseException.printStackTrace();
        }
        keyValues2.put("coor", coor2Result);
        //保存dataBean
        if (!cutWaterPipeSave(cutPolygonTwo, keyValues2)) {
            ApiResult<String> apiResult = new ApiResult<>();
            apiResult.setSuccess(false);
            return Observable.just(apiResult).observeOn(AndroidSchedulers.mainThread());
        }
        ApiResult<String> apiResult = new ApiResult<>();
        apiResult.setSuccess(true);
        return Observable.just(apiResult).observeOn(AndroidSchedulers.mainThread());
    }

    //打断后保存管线数据
    public boolean cutWaterPipeSave(Overlay poly, Map<String, String> keyValues) {
        if (keyValues.get("bh") == null) {
            return false;
        }
        String coor = JTSGeometryUtil.toWkt(poly);
        String result = "";
        try {
            result = SelectParamUtil.wktToCoor(coor);
        } catch (Exception parseException) {
            parseException.printStackTrace();
        }
        double px = 0;
        try {
            px = Double.parseDouble(keyValues.get("gxcd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("bh", keyValues.get("bh"));
        SubmitBean dataBean = attributesDataSource.getDataBeanByBh(params);
        //存在数据带bh的时候,更新点坐标
        if (dataBean != null && !"0".equals(dataBean.getStatus())) {//状态不为0
            String json = dataBean.getJson();
            Map<String, String> dcJsonHashMap = (Map<String, String>) new Gson()
                    .fromJson(json, new TypeToken<Map<String, String>>() {
                    }.getType());

            dcJsonHashMap.put("gxcd", String.valueOf(px));
            dcJsonHashMap.put("coor", result);
            dataBean.setJson(GsonUtils.getJson(dcJsonHashMap));
            dataBean.setModifyStatus("1");
            dataBean.setPoints(JTSGeometryUtil.toWkt(poly));
        } else if (dataBean != null) { //存在数据带bh的时候,更新点坐标
            Map<String, String> ltJsonHashMap = (Map<String, String>) GsonUtils.getObject(dataBean.getJson(), new TypeToken<Map<String, String>>() {
            }.getType());
            ltJsonHashMap.put("gxcd", String.valueOf(px));
            ltJsonHashMap.put("coor", result);
            dataBean.setSaveTime(System.currentTimeMillis());
            dataBean.setStatus("1");
            dataBean.setJson(GsonUtils.getJson(ltJsonHashMap));
            dataBean.setModifyStatus("1"); //字段属性修改了
            dataBean.setPoints(JTSGeometryUtil.toWkt(poly));

        } else {
            //本地没有记录时新建dataBean
            dataBean = new SubmitBean();
            // required
            dataBean.setSurveyPerson(userName);
            dataBean.setUserId(userId);
            dataBean.setTaskId(mTaskId);
            dataBean.setSaveTime(System.currentTimeMillis());
            dataBean.setBh(keyValues.get("bh"));
            dataBean.setType("5");

            keyValues.put("dcsj", "" + dataBean.getSaveTime());
            keyValues.put("gxcd", String.valueOf(px));
            dataBean.setStatus("1");
            dataBean.setJson(GsonUtils.getJson(keyValues));
            dataBean.setModifyStatus("1");
            dataBean.setPoints(JTSGeometryUtil.toWkt(poly));
        }
        attributesDataSource.saveDataBean(dataBean);
        return true;
    }

    @Override
    public Observable<ApiResult<String>> mergeWaterPipe(int type, String task, HashMap<String, String> keyValues, Map<String, List<? extends FileBean>> photos) {
        try {
            //管线编号
            String bh = keyValues.get("bh");
            //从本地取原来的信息
            AttributesLocalDataSource attributesDataSource = new AttributesLocalDataSource();
            //查询空间库中的管线
            SpatialiteDatabaseManager.get().openDatabase();
            // The surviving pipe's shape must exist in the spatial layer. Without it, the
            // attribute rewrite is skipped, but deleteBh and the deletions still go ahead.
            AGShape shape = SpatialiteDatabaseManager.get().queryShapeFileById("调查供水管线", bh);
            //取dataBean
            Map<String, String> params = new HashMap<>();
            params.put("bh", bh);
            SubmitBean dataBeanNew = attributesDataSource.getDataBeanByBh(params);
            HashMap<String, String> json = new HashMap<>();
            if (dataBeanNew != null) {
                json = (HashMap<String, String>) GsonUtils.getObject(dataBeanNew.getJson(), new TypeToken<HashMap<String, String>>() {
                }.getType());
            }
            //合并生成的管线，和原始属性结合起来
            if (shape != null) {
                //保存坐标及长度
                json.put("coor", keyValues.get("coor"));
                json.put("gxcd", keyValues.get("gxcd"));
                // The new coor and gxcd always win. Shape fields only fill keys the JSON lacks,
                // and empty keys or values are skipped.
                for (Map.Entry<String, String> entry : shape.getFileds().entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        if (!json.containsKey(entry.getKey())) {
                            json.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                // 属性替换好了才能创建dataBean
                boolean isPostup = false;
                //保存本地记录
                if ("2".equals(keyValues.get("status"))) {//选择保存上报
                    isPostup = true;
                }
                // The returned Observable is discarded. The attribute and spatial writes inside
                // submitWaterPipe have already run synchronously, and its deferred file step is
                // never subscribed.
                submitWaterPipe(json, null, false, isPostup, 3);
            }

            //记录被合并管线的编号
            SubmitBean dataBean = attributesDataSource.getDataBeanByBh(params);
            List<MergeParams.DeleteListDTO> deleteList = new Gson().fromJson(keyValues.get("deleteList"), new TypeToken<List<MergeParams.DeleteListDTO>>() {
            }.getType());//需要合并管道的bh
            if (dataBean != null) {
                StringBuilder bhs = new StringBuilder();
                // Absorbed bh values are joined with "_____" and put in front of any earlier list.
                // For example, a list of [A, B] with an existing "C" gives "A_____B_____C".
                for (int i = 0; i < deleteList.size(); i++) {
                    MergeParams.DeleteListDTO deleteListDTO = deleteList.get(i);
                    bhs.append(deleteListDTO.getBh());
                    if (i < deleteList.size() - 1) bhs.append("_____");
                }
                if (StringUtil.isEmpty(dataBean.getDeleteBh())) {
                    dataBean.setDeleteBh(bhs.toString());
                } else {
                    dataBean.setDeleteBh(bhs.toString() + "_____" + dataBean.getDeleteBh());
                }
                attributesDataSource.saveDataBean(dataBean);
            }

            //把合并前的管线在空间库中删除
            SpatialiteDatabaseManager.get().openDatabase();
            for (int i = 0; i < deleteList.size(); i++) {
                MergeParams.DeleteListDTO deleteListDTO = deleteList.get(i);
                String cbh = deleteListDTO.getBh();
                AGShape shapeChild = SpatialiteDatabaseManager.get().queryShapeFileById("调查供水管线", cbh);
                // The first absorbed pipe missing from the spatial layer aborts with a failure.
                // Deletions already made for earlier entries, and the saved deleteBh, stay in
                // place.
                if (shapeChild == null) {
                    SpatialiteDatabaseManager.get().closeDatabase();
                    ApiResult<String> failResult = new ApiResult<>();
                    failResult.setSuccess(false);
                    failResult.setMessage("管线组合失败");
                    return Observable.just(failResult);
                }
                Map<String, String> paramsChild = new HashMap<>();
                paramsChild.put("bh", cbh);
                SubmitBean dataBeanChild = attributesDataSource.getDataBeanByBh(paramsChild);
                if (dataBeanChild != null) {
                    // An absorbed record that is neither added nor modified keeps its attribute
                    // row, but its overlay is removed below in every case.
                    if (dataBeanChild.isAdd() || "1".equals(dataBeanChild.getModifyStatus())) {
                        //新增或已修改的数据在合并后删除
                        attributesDataSource.deleteDataBean(paramsChild);
                    }
                }

                SpatialiteDatabaseManager.get().deleteByBh("调查供水管线", cbh);
            }
            SpatialiteDatabaseManager.get().closeDatabase();
            ApiResult<String> apiResult = new ApiResult<>();
            apiResult.setSuccess(true);
            return Observable.just(apiResult);
        } catch (Exception e) {
            e.printStackTrace();
            SpatialiteDatabaseManager.get().closeDatabase();
        }
        ApiResult<String> apiResult = new ApiResult<>();
        apiResult.setSuccess(false);
        apiResult.setMessage("管线组合失败");
        return Observable.just(apiResult);
    }

    @Override
    public Observable<ApiResult<String>> deleteWaterPipe(HashMap<String, String> keyValues) {
        ApiResult<String> apiResult = new ApiResult<>();
        Map<String, String> params = new HashMap<>();
        params.put("bh", keyValues.get("bh"));
        SubmitBean dataItem = attributesDataSource.getDataBeanByBh(params);
        if (dataItem == null) {
            dataItem = new SubmitBean();
        }
        if (dataItem != null) {
            // 在同一个任务里，一次填写，多次提交的数据，覆盖前一次提交的数据
            // 记录保存时间
            dataItem.setSaveTime(System.currentTimeMillis());
            // 记录保存时间
            keyValues.put("dcsj", "" + dataItem.getSaveTime());
            // 保存调查人
            dataItem.setSurveyPerson(userName);
            // 保存任务ID
            dataItem.setTaskId(mTaskId);
            // 保存用户ID
            dataItem.setUserId(userId);
            // 保存BH
            dataItem.setBh(keyValues.get("bh"));

            if (!TextUtils.isEmpty(keyValues.get("gxlx"))) {
                dataItem.setGxlx(keyValues.get("gxlx"));
            }

            // 保存类型
            dataItem.setType("5");

            // 地理要素提供的位置信息
            String coor = "";
            if (keyValues.containsKey("coor")) {
                if (!TextUtils.isEmpty(keyValues.get("coor"))) {
                    coor = keyValues.get("coor");
                }
            }

            Map<String, Object> attrs = new LinkedHashMap<>();
            attrs.put("bh", dataItem.getBh());
            attrs.put("type", "5");
            attrs.put("status", dataItem.getStatus());
            attrs.put("usfl", "0");

            // 保存在空间库
            SpatialiteDatabaseManager.get().openDatabase();
            Polyline poly = (Polyline) OverlayBuildUtils.getPolylineByCoor(coor, attrs);

            // When coor yields fewer than two points and a geom WKT is supplied, that WKT replaces
            // the polyline, carrying the same attributes.
            if (poly.getActualPoints().size() < 2) {
                if (keyValues.get("geom") != null) {
                    poly = (Polyline) JTSGeometryUtil.fromWkt(keyValues.get("geom"), null);
                    poly.setRelatedObject(attrs);
                }
            }
            // 更新条件
            Map<String, String> whereKeyValues = new HashMap<>();
            whereKeyValues.put("bh", dataItem.getBh());
            // 更新的属性
            Map<String, String> keyVlues = new HashMap<>();
            keyVlues.put("status", dataItem.getStatus());
            keyVlues.put("usfl", "0");
            // Writes both the geometry and the usfl "0" attribute to the overlay matched by bh.
            SpatialiteDatabaseManager.get().updateOverLay(poly, "调查供水管线", whereKeyValues, keyVlues, null);

            // 保存空间信息
            dataItem.setPoints(JTSGeometryUtil.toWkt(poly));
            SpatialiteDatabaseManager.get().closeDatabase();
            // 保存修改的状态为修改（1表示修改；0表示未修改）
            dataItem.setModifyStatus("1");
            dataItem.setSfsc("0");
            // 保存属性
            attributesDataSource.saveDataBean(dataItem);

            apiResult.setSuccess(true);
        } else {
            apiResult.setSuccess(false);
        }
        return Observable.just(apiResult);
    }

    @Override
    public Observable<ApiResult<String>> revertDeletedPipe(HashMap<String, String> keyValues) {
        // Undoes a soft delete. An existing record gets sfsc "1" and keeps its JSON. A missing one
        // is created from keyValues with sfsc "2". Both are marked modified, and the overlay
        // matched by bh gets usfl "1" without any change to its geometry.
        String bh = keyValues.get("bh");
        ApiResult<String> apiResult = new ApiResult<>();
        Map<String, String> params = new HashMap<>();
        params.put("bh", bh);
        SubmitBean dataBean = attributesDataSource.getDataBeanByBh(params);
        //本地没有记录的话直接新增
        if (dataBean == null) {
            dataBean = new SubmitBean();
            dataBean.setSaveTime(System.currentTimeMillis());
            // 保存属性
            dataBean.setJson(JsonUtil.getJson(keyValues));
            // required
            dataBean.setSurveyPerson(userName);
            dataBean.setTaskId(mTaskId);
            dataBean.setUserId(userId);
            dataBean.setBh(keyValues.get("bh"));
            dataBean.setType("5");
            dataBean.setSfsc("2");
        } else {
            dataBean.setSfsc("1");
        }
        dataBean.setModifyStatus("1");
        attributesDataSource.saveDataBean(dataBean);

        Map<String, String> keyVlues = new HashMap<>();
        keyVlues.put("usfl", "1");

        SpatialiteDatabaseManager.get().openDatabase();
        // Only attributes are updated here, so the overlay must already exist in the spatial layer
        // for this bh to show as restored.
        SpatialiteDatabaseManager.get().updateAttribute("调查供水管线", params, keyVlues);
        SpatialiteDatabaseManager.get().closeDatabase();
        apiResult.setSuccess(true);
        return Observable.just(apiResult);
    }
}
