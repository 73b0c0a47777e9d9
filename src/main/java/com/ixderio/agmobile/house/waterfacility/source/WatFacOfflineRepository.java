/*
 * Stores and reads water facility survey records and their photos in the local database, so the
 * work can be done offline. Each facility is one SubmitBean of type "4" found by its bh: its json
 * holds the form attributes and its waterFacilityDTsJson holds a JSON list of QG_MonomerInfoBean
 * entries. Photos are PhotoLocalBean rows tied to a group id and copied into folders built from
 * the login name, task and bh. The submit methods and deleteWatFacInfo by id write database rows
 * at once when called, then return an Observable whose map step runs on the io scheduler and
 * changes files only when a caller subscribes. User and task values are captured once, when an
 * instance is created.
 */
package com.ixderio.agmobile.house.waterfacility.source;

import android.text.TextUtils;
import android.util.Log;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.StringHandUtil;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.agmobile.house.waterfacility.moudle.QG_MonomerInfoBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacInfoBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFileModel;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.UUIDUtils;
import com.ixderio.common.offline.model.PhotoLocalBean;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 供水设施离线存储库，本地数据库操作
 */
public class WatFacOfflineRepository implements IWatFacRepository {
    private List<SubmitBean> submitBeans = new ArrayList<>();

    /**
     * Data sources behind every read and write here: one for the facility records, one for the
     * photo rows.
     */
    private AttributesLocalDataSource attributesLocalDataSource = new AttributesLocalDataSource();
    private PhotoLocalDataSource photoLocalDataSource = new PhotoLocalDataSource();

    /**
     * These field initializers run once per instance, so a later change of user is not seen by an
     * existing repository.
     */
    private String userId = LoginManager.getInstance().getCurrentUser().getUserId();
    private String userName = LoginManager.getInstance().getCurrentUser().getUserName();
    private String loginName = LoginManager.getInstance().getCurrentUser().getLoginName();

    /**
     * Captured once like the user fields. The task name, its handTaskType form and this id are
     * joined with "-" to form the task folder in every photo path built below.
     */
    private String mTaskId = MyTaskManager.getInstance().getMyTaskId();
    private TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
    /**
     * Template for full-size photo paths in submitWatFacInfo. The other methods format
     * TaskConstant.PHOTO_PATH directly, which is the same template.
     */
    private String photoPathTemplate = TaskConstant.PHOTO_PATH;

    @Override
    public Observable<ApiResult<List<WatFacListBean>>> getWatFacList(int page, int rows, int taskId, final Map<String, String> params) {
        return Observable.fromCallable(new Callable<ApiResult<List<WatFacListBean>>>() {
            @Override
            public ApiResult<List<WatFacListBean>> call() throws Exception {
                ApiResult<List<WatFacListBean>> result = new ApiResult<>();
                // Writes each incoming filter to the debug log, one key=value line per entry.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    Log.d("ywdev", entry.getKey() + "=>" + entry.getValue());
                }
                List<WatFacListBean> list = new ArrayList<>();
                HashMap<String, String> equalParams = new HashMap<>();
                HashMap<String, String> likeParams = new HashMap<>();
                HashMap<String, long[]> betweenParams = new HashMap<>();

                // Fixed filters: only this user's type "4" records of the current task. status is
                // added as an exact match only when given.
                equalParams.put("userId", userId);
                equalParams.put("type", "4");
                equalParams.put("taskId", mTaskId);
                if (!TextUtils.isEmpty(params.get("status"))) {
                    equalParams.put("status", params.get("status"));
                }

                // ssmc and reviewStatus are passed as partial-match filters rather than exact
                // ones.
                if (!TextUtils.isEmpty(params.get("ssmc"))) {
                    likeParams.put("ssmc", params.get("ssmc"));
                }
                if (!TextUtils.isEmpty(params.get("reviewStatus"))) {
                    likeParams.put("reviewStatus", params.get("reviewStatus"));
                }

                // Each bound stays at -1 when its filter is absent, so the data source always
                // receives a two-element saveTime range.
                long[] saveTimeRange = new long[]{-1, -1};
                if (!TextUtils.isEmpty(params.get("startTime"))) {
                    saveTimeRange[0] = Long.parseLong(params.get("startTime"));
                }
                if (!TextUtils.isEmpty(params.get("endTime"))) {
                    // The end bound is widened by 2 * 3600 * 1000 = 7,200,000 ms. For example
                    // endTime "5000" gives an upper bound of 7,205,000.
                    saveTimeRange[1] = Long.parseLong(params.get("endTime")) + 2 * 3600 * 1000;
                }

                betweenParams.put("saveTime", saveTimeRange);

                try {
                    // Sorted by saveTime and paged with the caller's page and rows, which are
                    // passed through unchanged.
                    List<SubmitBean> submitBeans = attributesLocalDataSource.getTaskBeansByUserId(equalParams, likeParams, betweenParams, "saveTime", page, rows);
                    for (SubmitBean submitBean : submitBeans) {
                        // The list item is rebuilt from the stored attribute JSON, then the fields
                        // kept as separate record columns overwrite the JSON values.
                        WatFacListBean watFacListBean = GsonUtils.getObject(submitBean.getJson(), WatFacListBean.class);
                        watFacListBean.setBh(submitBean.getBh());
                        // sfsc must hold an integer. Any record where parsing fails throws, and
                        // the catch below then fails the whole page, not only that record.
                        watFacListBean.setUsfl(Integer.parseInt(submitBean.getSfsc()));
                        // An empty status becomes 0 in the list, while the detail view uses 1 for
                        // the same case.
                        watFacListBean.setStatus(parseStatus(submitBean.getStatus()));
                        watFacListBean.setIsSubmit(submitBean.getIsSubmit());
                        watFacListBean.setSsbh(submitBean.getSsbh());
                        list.add(watFacListBean);
                    }
                    result.setSuccess(true);
                    result.setData(list);
                } catch (Exception e) {
                    result.setSuccess(false);
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<WatFacInfoBean>> getWatFacDetail(String id, String orgId) {
        ApiResult<WatFacInfoBean> result = new ApiResult<>();

        Map<String, String> equalParams = new HashMap<>();
        equalParams.put("type", "4");
        equalParams.put("bh", id);
        // Matched on type "4" and bh; a null record gives a failed result and no data.
        SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(equalParams);
        if (submitBean != null) {
            String json = submitBean.getJson();
            String photoGroupId = submitBean.getPhotoGroupId_str();

            Map<String, String> paramsMap = new HashMap<>();
            // String concatenation turns a null group id into the text "null", which is then used
            // as the lookup key.
            paramsMap.put("groupId", photoGroupId + "");
            List<PhotoLocalBean> photoLocalBeans = photoLocalDataSource.getPhotoBeansByGroupId(paramsMap);
            List<WatFileModel> watFileModels = new ArrayList<>();
            // Each photo row is copied into a WatFileModel, with its photoId used as the file id.
            for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                WatFileModel fileModel = new WatFileModel();
                fileModel.setGroupId(photoLocalBean.getGroupId());
                fileModel.setFileName(photoLocalBean.getFileName());
                fileModel.setFilePath(photoLocalBean.getFilePath());
                fileModel.setThumbFilePath(photoLocalBean.getThumbFilePath());
                fileModel.setFileId(photoLocalBean.getPhotoId());
                watFileModels.add(fileModel);
            }

            // The attribute JSON is parsed first, then record columns overwrite bh, dcr, usfl and
            // status in the parsed bean.
            WatFacInfoBean watFacInfoBean = (WatFacInfoBean) GsonUtils.getObject(json, new TypeToken<WatFacInfoBean>() {
            }.getType());
            watFacInfoBean.setBh(submitBean.getBh());
            watFacInfoBean.setFileList(watFileModels);
            watFacInfoBean.setDcr(submitBean.getSurveyPerson());
            watFacInfoBean.setUsfl(Integer.parseInt(submitBean.getSfsc()));
            // An empty status is shown as 1 here; otherwise the stored text must parse as an
            // integer or this call throws.
            watFacInfoBean.setStatus(TextUtils.isEmpty(submitBean.getStatus()) ? 1 : Integer.parseInt(submitBean.getStatus()));
            result.setSuccess(true);
            result.setData(watFacInfoBean);
        } else {
            result.setSuccess(false);
        }
        return Observable.just(result);
    }

    @Override
    public Observable<ApiResult<String>> submitWatFacInfo(final HashMap<String, String> attributes, final Map<String, List<? extends FileBean>> allFileDic, final boolean hasDeletePhoto, final int recyclerPosition, final boolean isSubmit, final int phtoType) {
        // Carries the newly recorded photo rows into the map step, which copies their files.
        final ApiResult<List<PhotoLocalBean>> result = new ApiResult<>();

        // Rows of removed photos, captured before their database rows are deleted so the map step
        // can still rebuild their file paths.
        final List<PhotoLocalBean> deletePhotoList = new ArrayList<>();

        Map<String, String> equalParams = new HashMap<>();
        equalParams.put("bh", attributes.get("bh"));
        // Matched on bh alone, without the type filter the reads use. A missing record is replaced
        // by a new bean, so saving always proceeds.
        SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(equalParams);
        if (submitBean == null) {
            submitBean = new SubmitBean();
        }

        // A submit is refused before anything is written when any stored entry's status is not 2,
        // and the failure carries a message for the caller.
        if (isSubmit) {
            try {
                List<QG_MonomerInfoBean> monomerInfoBeans = GsonUtils.getObject(submitBean.getWaterFacilityDTsJson(), new TypeToken<List<QG_MonomerInfoBean>>() {
                }.getType());
                for (QG_MonomerInfoBean monomerInfoBean : monomerInfoBeans) {
                    if (monomerInfoBean.getStatus() != 2) {
                        ApiResult<String> apiResult = new ApiResult<String>();
                        apiResult.setSuccess(false);
                        apiResult.setMessage("存在单体未完成调查");
                        return Observable.just(apiResult);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (submitBean != null) {
            // The save time in milliseconds is also stored in the attributes as dcsj, so it ends
            // up in the saved JSON.
            submitBean.setSaveTime(System.currentTimeMillis());
            attributes.put("dcsj", submitBean.getSaveTime() + "");

            // When dcr is missing or names someone other than the current user, phone is blanked,
            // along with userDescribe or orgName depending on IS_COUNTRY_FORM.
            if (!attributes.containsKey("dcr") || !userName.equals(attributes.get("dcr"))) {
                attributes.put("phone", "");
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    attributes.put("userDescribe", "");
                } else {
                    attributes.put("orgName", "");
                }
            }
            // Serialized only after dcsj and the blanked fields are set, so the stored JSON holds
            // those changes.
            submitBean.setJson(JsonUtil.getJson(attributes));
            submitBean.setSurveyPerson(userName);
            submitBean.setTaskId(mTaskId);
            submitBean.setUserId(userId);
            // reviewStatus and ssmc are copied to their own columns only when non-empty, so an
            // empty value keeps the previous column value.
            if (!TextUtils.isEmpty(attributes.get("reviewStatus"))) {
                submitBean.setReviewStatus(attributes.get("reviewStatus"));
            }
            if (!TextUtils.isEmpty(attributes.get("ssmc"))) {
                submitBean.setSsmc(attributes.get("ssmc"));
            }

            // Without a bh in the attributes, the bean's own id becomes its bh, and the photo
            // paths below use that value.
            if (StringUtil.isEmpty(attributes.get("bh"))) {
                submitBean.setBh(submitBean.getId());
            } else {
                submitBean.setBh(attributes.get("bh"));
            }

            submitBean.setType("4");//供水设施调查包type=4
            if (isSubmit) {
                submitBean.setStatus("2");//供水设施调查包提交状态为2
            } else {
                submitBean.setStatus("1");//供水设施调查包保存状态为1
            }

            String deletePhotoId = attributes.get("deletePhotoId");
            // deletePhotoId is turned into a list of photo ids; each row is read before it is
            // deleted.
            List<String> deletePhotoIds = StringHandUtil.handString(deletePhotoId);
            for (String deletePhotoIdTemp : deletePhotoIds) {
                Map<String, String> params = new HashMap<>();
                params.put("photoId", deletePhotoIdTemp);
                PhotoLocalBean photoLocalBean = photoLocalDataSource.getPhotoBeanByPhotoId(params);
                if (photoLocalBean != null) {
                    deletePhotoList.add(photoLocalBean);
                }
                // The row is deleted even when no bean was found for the id.
                photoLocalDataSource.deletePhotoBean(params);
            }
            List<PhotoLocalBean> photoBeans = new ArrayList<>();

            String photoGroupId = StringUtil.isNull(submitBean.getPhotoGroupId_str()) ? "" : submitBean.getPhotoGroupId_str();
            for (Map.Entry<String, List<? extends FileBean>> entry : allFileDic.entrySet()) {
                // The first pass gives a record without a group one new numeric UUID, and every
                // later entry reuses it, so all photos of a facility share one group.
                if (StringUtil.isNull(submitBean.getPhotoGroupId_str())) {
                    photoGroupId = UUIDUtils.getNumUUID() + "";
                    submitBean.setPhotoGroupId_str(photoGroupId);
                } else {
                    photoGroupId = submitBean.getPhotoGroupId_str();
                }
                for (FileBean fileBean : entry.getValue()) {
                    // Files already uploaded are skipped, so only new local files get rows and
                    // copies.
                    if (fileBean.isUploaded()) {
                        continue;
                    }
                    PhotoLocalBean photoLocalBean = new PhotoLocalBean();
                    // The photo id reuses the new bean's own id, and the file name joins group and
                    // photo id, e.g. group "12" and id "34" give "12_34.png".
                    photoLocalBean.setPhotoId(photoLocalBean.getId());
                    photoLocalBean.setGroupId(photoGroupId + "");
                    photoLocalBean.setFileName(photoLocalBean.getGroupId() + "_" + photoLocalBean.getPhotoId() + ".png");
                    // Full-size and thumbnail paths take the same arguments: login name, task
                    // folder, bh, group id and file name.
                    photoLocalBean.setFilePath(String.format(photoPathTemplate, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, submitBean.getBh(), photoGroupId, photoLocalBean.getFileName()));
                    photoLocalBean.setThumbFilePath(String.format(TaskConstant.THUMB_PHOTO_PATH, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, submitBean.getBh(), photoGroupId, photoLocalBean.getFileName()));
                    // The picked files' current locations are kept as source paths; the map step
                    // copies from them to the paths above.
                    photoLocalBean.setSrcPath(fileBean.getPath());
                    photoLocalBean.setSrcThumbFilePath(fileBean.getThumbPath());
                    photoLocalBean.setTaskId(mTaskId);
                    photoLocalBean.setBh(submitBean.getBh());
                    photoLocalBean.setUserId(userId);
                    photoBeans.add(photoLocalBean);
                    // Each row is saved here, before any file has been copied.
                    photoLocalDataSource.savePhotoBean(photoLocalBean);
                }
            }
            // If allFileDic is empty, the loop never runs and the stored group id is kept.
            submitBean.setPhotoGroupId_str(photoGroupId);

            // Only a record with original JSON gets a submit JSON. It holds the result of
            // comparing original and current attributes, minus bookkeeping keys.
            String originalJson = submitBean.getOriginalJson();
            if (!TextUtils.isEmpty(originalJson)) {
                HashMap<String, String> originalAttrs = GsonUtils.getObject(originalJson, new TypeToken<HashMap<String, String>>() {
                }.getType());
                HashMap<String, String> deleteMap = MapUtil.compareData(originalAttrs, attributes);
                deleteMap.remove("photo");
                deleteMap.remove("points");
                deleteMap.remove("status");
                deleteMap.remove("isAdd");
                deleteMap.remove("objectid");
                deleteMap.remove("taskId");
                deleteMap.remove("dcrId");
                deleteMap.remove("usfl");
                deleteMap.remove("attachfile");
                // bh, isAddUpdate "1" and the province, city and xzqdm values are always added,
                // whether or not they changed.
                deleteMap.put("bh", submitBean.getBh());
                deleteMap.put("isAddUpdate", "1");
                deleteMap.put("province", attributes.get("province"));
                deleteMap.put("city", attributes.get("city"));
                deleteMap.put("xzqdm", attributes.get("xzqdm"));
                submitBean.setSubmitJson(GsonUtils.getJson(deleteMap));
            }
            // Marks the record as modified before it is written.
            submitBean.setModifyStatus("1");
            attributesLocalDataSource.saveDataBean(submitBean);
            result.setSuccess(true);
            result.setData(photoBeans);
        } else {
            result.setSuccess(false);
        }

        // Just emits as soon as it is subscribed; observeOn moves the map step with its file work
        // onto the io scheduler.
        return Observable.just(result)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Function<ApiResult<List<PhotoLocalBean>>, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(ApiResult<List<PhotoLocalBean>> listApiResult) throws Exception {
                        ApiResult<String> result = new ApiResult<>();
                        if (listApiResult.isSuccess()) {
                            for (PhotoLocalBean photoLocalBean : listApiResult.getData()) {
                                // A copy is skipped when source and destination are the same path,
                                // which would otherwise copy a file onto itself.
                                if (!TextUtils.equals(photoLocalBean.getSrcPath(), photoLocalBean.getFilePath())) {
                                    AMFileOpUtil.copyFile(photoLocalBean.getSrcPath(), photoLocalBean.getFilePath());
                                }
                                if (!TextUtils.equals(photoLocalBean.getSrcThumbFilePath(), photoLocalBean.getThumbFilePath())) {
                                    AMFileOpUtil.copyFile(photoLocalBean.getSrcThumbFilePath(), photoLocalBean.getThumbFilePath());
                                }
                            }
                            // Files of removed photos are deleted using each photo's own bh and
                            // group id.
                            for (PhotoLocalBean photoLocalBean : deletePhotoList) {
                                AMFileOpUtil.deleteFile(String.format(TaskConstant.THUMB_PHOTO_PATH, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, photoLocalBean.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                                AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, photoLocalBean.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                            }
                            result.setSuccess(true);
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                });
    }

    @Override
    public Observable<ApiResult<String>> deleteWatFacInfo(final String id) {
        final ApiResult<String> result = new ApiResult<>();

        Map<String, String> params = new HashMap<>();
        params.put("bh", id);
        // Both deletes match rows on the same bh value passed in as id.
        photoLocalDataSource.deletePhotoBean(params);
        attributesLocalDataSource.deleteDataBean(params);
        result.setSuccess(true);
        result.setData(id);

        return Observable.just(result)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Function<ApiResult<String>, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(ApiResult<String> pointApiResult) throws Exception {
                        ApiResult<String> result = new ApiResult<>();
                        if (pointApiResult.isSuccess()) {
                            // Deletes the whole bh folder for this facility under the current task
                            // folder.
                            AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH_BH_DIR, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, id));
                            result.setSuccess(true);
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                });
    }

    @Override
    public Observable<ApiResult<String>> deleteWatFacInfo(HashMap<String, String> attributes) {
        ApiResult<String> result = new ApiResult<>();

        Map<String, String> equalParams = new HashMap<>();
        equalParams.put("bh", attributes.get("bh"));
        SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(equalParams);
        if (submitBean == null) {
            submitBean = new SubmitBean();
        }

        if (submitBean != null) {
            submitBean.setSaveTime(System.currentTimeMillis());
            // As in submitWatFacInfo, the save time is written into the attributes as dcsj before
            // they are serialized.
            attributes.put("dcsj", submitBean.getSaveTime() + "");

            submitBean.setJson(JsonUtil.getJson(attributes));
            submitBean.setSurveyPerson(userName);
            submitBean.setTaskId(mTaskId);
            submitBean.setUserId(userId);
            if (!TextUtils.isEmpty(attributes.get("ssmc"))) {
                submitBean.setSsmc(attributes.get("ssmc"));
            }

            submitBean.setBh(attributes.get("bh"));
            submitBean.setType("4");//供水设施调查包type=4
            // Sets sfsc to "0"; revertDeletedWatFac sets it back to "1", and the list exposes it
            // as usfl.
            submitBean.setSfsc("0");

            submitBean.setModifyStatus("1");
            attributesLocalDataSource.saveDataBean(submitBean);
            result.setSuccess(true);
        } else {
            result.setSuccess(false);
        }
        return Observable.just(result);
    }

    @Override
    public Observable<ApiResult<String>> revertDeletedWatFac(HashMap<String, String> attributes) {
        ApiResult<String> result = new ApiResult<>();

        Map<String, String> equalParams = new HashMap<>();
        equalParams.put("bh", attributes.get("bh"));
        SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(equalParams);
        if (submitBean == null) {
            result.setSuccess(false);
            result.setMessage("在线删除历史数据暂时无法恢复");
        } else {
            submitBean.setSfsc("1");
            submitBean.setModifyStatus("1");
            attributesLocalDataSource.saveDataBean(submitBean);
            result.setSuccess(true);
        }
        return Observable.just(result);
    }

    @Override
    public Observable<ApiResult<String>> deleteMonomerInfo(String wfsBh, String monomerId, HashMap<String, String> attributes, boolean isOnline) {
        ApiResult<String> result = new ApiResult<>();
        try {
            Map<String, String> equalParams = new HashMap<>();
            equalParams.put("bh", wfsBh);
            SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(equalParams);

            // A missing facility record fails with a message, before any parsing.
            if (submitBean == null) {
                result.setSuccess(false);
                result.setMessage("删除失败");
                return Observable.just(result);
            } else {
                String waterFacilityDTsJson = submitBean.getWaterFacilityDTsJson();
                List<QG_MonomerInfoBean> monomerInfoBeans = GsonUtils.getObject(waterFacilityDTsJson, new TypeToken<List<QG_MonomerInfoBean>>() {
                }.getType());
                // An empty monomerId or an empty stored list skips the loop, and the result
                // returns with success never set.
                if (!StringUtil.isEmpty(monomerId) && monomerInfoBeans != null)
                    for (int i = 0; i < monomerInfoBeans.size(); i++) {
                        if (StringUtil.isTwoStringEqual(monomerInfoBeans.get(i).getId(), monomerId)) {
                            QG_MonomerInfoBean monomerInfoBean = monomerInfoBeans.get(i);
                            // Removing during the index loop does no harm because the method
                            // returns right after this match.
                            monomerInfoBeans.remove(monomerInfoBean);
                            waterFacilityDTsJson = GsonUtils.getJson(monomerInfoBeans);
                            //保存修改的到本地数据库
                            submitBean.setWaterFacilityDTsJson(waterFacilityDTsJson);
                            submitBean.setModifyStatus("1");
                            StringBuilder deleteDtIds = new StringBuilder();
                            if (StringUtil.isNotEmpty(submitBean.getDeleteDtIds())) {
                                deleteDtIds.append(submitBean.getDeleteDtIds());
                            }
                            // Removed ids are kept as a comma-ended list; for example "7," plus id
                            // 9 gives "7,9,".
                            deleteDtIds.append(monomerId).append(",");
                            submitBean.setDeleteDtIds(deleteDtIds.toString());
                            attributesLocalDataSource.saveDataBean(submitBean);
                            //删除相关联的图片
                            if (StringUtil.isNotEmpty(monomerInfoBean.getPhoto())) {
                                HashMap<String, String> photoParams = new HashMap<>();
                                photoParams.put("groupId", monomerInfoBean.getPhoto());
                                photoLocalDataSource.deletePhotoBean(photoParams);
                            }
                            result.setSuccess(true);
                            return Observable.just(result);
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setSuccess(false);
            result.setMessage("删除失败");
        }
        return Observable.just(result);
    }

    @Override
    public Observable<ApiResult<String>> submitMonomerInfo(HashMap<String, String> attrs, Map<String, List<FileBean>> allFileDic, HashMap<String, String> dtRelationFeatures, boolean isLocation, int phtoType) {
        ApiResult<String> apiResult = new ApiResult<>();
        ApiResult<List<PhotoLocalBean>> result = new ApiResult<>();
        try {
            final List<PhotoLocalBean> deletePhotoList = new ArrayList<>();
            Map<String, String> equalParams = new HashMap<>();
            equalParams.put("bh", attrs.get("bh"));
            SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(equalParams);
            List<QG_MonomerInfoBean> monomerInfoBeans = GsonUtils.getObject(submitBean.getWaterFacilityDTsJson(), new TypeToken<List<QG_MonomerInfoBean>>() {
            }.getType());
            String newId = attrs.get("id");
            QG_MonomerInfoBean monomerInfoBean = null;
            String json = "";
            // An entry is updated only when attrs has an id that matches a stored entry.
            if (!StringUtil.isEmpty(newId) && monomerInfoBeans != null) {
                for (int i = 0; i < monomerInfoBeans.size(); i++) {
                    if (StringUtil.isTwoStringEqual(monomerInfoBeans.get(i).getId(), newId)) {
                        monomerInfoBean = monomerInfoBeans.get(i);
                        // Merging through a map keeps stored fields absent from attrs. For example
                        // stored {id:"x", name:"a", photo:"g1"} and attrs {id:"x", name:"b"} give
                        // {id:"x", name:"b", photo:"g1"}.
                        String jsonFormer = GsonUtils.getJson(monomerInfoBean);
                        HashMap<String, Object> params = GsonUtils.getObject(jsonFormer, new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                        params.putAll(attrs);
                        String jsonLatter = GsonUtils.getJson(params);
                        QG_MonomerInfoBean bean = GsonUtils.getObject(jsonLatter, QG_MonomerInfoBean.class);
                        monomerInfoBeans.set(i, bean);
                        monomerInfoBean = bean;
                        // The loop does not stop at the first match, so every entry with that id
                        // is merged and the last one becomes monomerInfoBean.
                        json = GsonUtils.getJson(monomerInfoBeans);
                    }
                }
            }
            // No match means a new entry. Its id is "local" plus a numeric UUID, and the same
            // value serves as its photo group.
            if (StringUtil.isEmpty(json) || monomerInfoBean == null) {
                //添加
                monomerInfoBean = GsonUtils.getObject(GsonUtils.getJson(attrs), QG_MonomerInfoBean.class);
                monomerInfoBean.setId("local" + UUIDUtils.getNumUUID().toString());
                monomerInfoBean.setPhoto(monomerInfoBean.getId());
                if (monomerInfoBeans == null) {
                    monomerInfoBeans = new ArrayList<>();
                }
                monomerInfoBeans.add(monomerInfoBean);
                json = GsonUtils.getJson(monomerInfoBeans);
            }

            // On the update path this refers to the merged entry held in the list. Its
            // photo group decides where the new files go.
            if (StringUtil.isEmpty(monomerInfoBean.getPhoto())) {
                monomerInfoBean.setPhoto(UUIDUtils.getNumUUID().toString());
                json = GsonUtils.getJson(monomerInfoBeans);
            }
            // deleteSxPhotoId is handled like deletePhotoId in submitWatFacInfo: each row is
            // captured, then deleted.
            String deleteSxPhotoId = attrs.get("deleteSxPhotoId");
            List<String> deleteSxPhotoIds = StringHandUtil.handString(deleteSxPhotoId);
            for (String deleteIdTemp : deleteSxPhotoIds) {
                Map<String, String> params = new HashMap<>();
                params.put("photoId", deleteIdTemp);
                PhotoLocalBean photoLocalBean = photoLocalDataSource.getPhotoBeanByPhotoId(params);
                if (photoLocalBean != null) {
                    deletePhotoList.add(photoLocalBean);
                }
                photoLocalDataSource.deletePhotoBean(params);
            }
            List<PhotoLocalBean> photoBeans = new ArrayList<>();

            // All new files are stored in the entry's photo group, under the facility's bh folder.
            for (Map.Entry<String, List<FileBean>> entry : allFileDic.entrySet()) {
                for (FileBean fileBean : entry.getValue()) {
                    if (fileBean.isUploaded()) {
                        continue;
                    }
                    PhotoLocalBean photoLocalBean = new PhotoLocalBean();
                    photoLocalBean.setPhotoId(photoLocalBean.getId());
                    photoLocalBean.setGroupId(monomerInfoBean.getPhoto());
                    // The file name joins group and photo id with ".png", as in submitWatFacInfo.
                    photoLocalBean.setFileName(photoLocalBean.getGroupId() + "_" + photoLocalBean.getPhotoId() + ".png");
                    photoLocalBean.setFilePath(String.format(TaskConstant.PHOTO_PATH, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, submitBean.getBh(), monomerInfoBean.getPhoto(), photoLocalBean.getFileName()));
                    photoLocalBean.setThumbFilePath(String.format(TaskConstant.THUMB_PHOTO_PATH, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, submitBean.getBh(), monomerInfoBean.getPhoto(), photoLocalBean.getFileName()));
                    photoLocalBean.setSrcPath(fileBean.getPath());
                    photoLocalBean.setSrcThumbFilePath(fileBean.getThumbPath());
                    photoLocalBean.setTaskId(mTaskId);
                    photoLocalBean.setBh(submitBean.getBh());
                    photoLocalBean.setUserId(userId);
                    photoBeans.add(photoLocalBean);
                    photoLocalDataSource.savePhotoBean(photoLocalBean);
                }
            }

            //保存修改的到本地数据库
            submitBean.setWaterFacilityDTsJson(json);
            submitBean.setModifyStatus("1");
            // The updated entry list and the modified flag are written in one save, after all
            // photo rows.
            attributesLocalDataSource.saveDataBean(submitBean);

            result.setSuccess(true);
            result.setData(photoBeans);

            // Same file step as submitWatFacInfo: copy new photos whose paths differ, then delete
            // the files of removed ones.
            return Observable.just(result)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .map(new Function<ApiResult<List<PhotoLocalBean>>, ApiResult<String>>() {
                        @Override
                        public ApiResult<String> apply(ApiResult<List<PhotoLocalBean>> listApiResult) throws Exception {
                            ApiResult<String> result = new ApiResult<>();
                            if (listApiResult.isSuccess()) {
                                for (PhotoLocalBean photoLocalBean : listApiResult.getData()) {
                                    if (!TextUtils.equals(photoLocalBean.getSrcPath(), photoLocalBean.getFilePath())) {
                                        AMFileOpUtil.copyFile(photoLocalBean.getSrcPath(), photoLocalBean.getFilePath());
                                    }
                                    if (!TextUtils.equals(photoLocalBean.getSrcThumbFilePath(), photoLocalBean.getThumbFilePath())) {
                                        AMFileOpUtil.copyFile(photoLocalBean.getSrcThumbFilePath(), photoLocalBean.getThumbFilePath());
                                    }
                                }
                                for (PhotoLocalBean photoLocalBean : deletePhotoList) {
                                    AMFileOpUtil.deleteFile(String.format(TaskConstant.THUMB_PHOTO_PATH, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, photoLocalBean.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                                    AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, photoLocalBean.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                                }
                                result.setSuccess(true);
                            } else {
                                result.setSuccess(false);
                            }
                            return result;
                        }
                    });
        } catch (Exception e) {
            apiResult.setMessage("提交失败");
            apiResult.setSuccess(false);
            e.printStackTrace();
        }
        return Observable.just(apiResult);
    }

    @Override
    public Observable<ApiResult<QG_MonomerInfoBean>> getMonomerInfoDetail(String wfsBh, String monomerId, boolean isOfflineCache) {
        ApiResult<QG_MonomerInfoBean> result = new ApiResult<>();
        try {
            Map<String, String> equalParams = new HashMap<>();
            equalParams.put("bh", wfsBh);
            SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(equalParams);
            String waterFacilityDTsJson = submitBean.getWaterFacilityDTsJson();
            List<QG_MonomerInfoBean> monomerInfoBeans = GsonUtils.getObject(waterFacilityDTsJson, new TypeToken<List<QG_MonomerInfoBean>>() {
            }.getType());
            if (monomerInfoBeans != null) {
                for (QG_MonomerInfoBean bean : monomerInfoBeans) {
                    if (StringUtil.isTwoStringEqual(bean.getId(), monomerId)) {
                        // An entry without a photo group gets a fresh one in memory only; the
                        // record is not saved, so the group lasts only for this result.
                        if (StringUtil.isEmpty(bean.getPhoto())) {
                            bean.setPhoto(UUIDUtils.getNumUUID().toString());
                        }
                        //查询与单体关联的照片
                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("groupId", bean.getPhoto());
                        // Photo rows are loaded by the entry's group id and copied into file
                        // models.
                        List<PhotoLocalBean> photoLocalBeans = photoLocalDataSource.getPhotoBeansByGroupId(paramsMap);
                        List<WatFileModel> watFileModels = new ArrayList<>();
                        for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                            WatFileModel fileModel = new WatFileModel();
                            fileModel.setGroupId(photoLocalBean.getGroupId());
                            fileModel.setFileName(photoLocalBean.getFileName());
                            fileModel.setFilePath(photoLocalBean.getFilePath());
                            fileModel.setThumbFilePath(photoLocalBean.getThumbFilePath());
                            fileModel.setFileId(photoLocalBean.getPhotoId());
                            watFileModels.add(fileModel);
                        }
                        bean.setFileList(watFileModels);
                        result.setSuccess(true);
                        result.setData(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setSuccess(false);
        }
        return Observable.just(result);
    }

    @Override
    public Observable<ApiResult<List<QG_MonomerInfoBean>>> getMonomerList(String wfsBh, int pageNum, int pageSize, boolean isOfflineCache) {
        ApiResult<List<QG_MonomerInfoBean>> result = new ApiResult<>();
        try {
            Map<String, String> equalParams = new HashMap<>();
            equalParams.put("bh", wfsBh);
            SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(equalParams);
            String waterFacilityDTsJson = submitBean.getWaterFacilityDTsJson();
            List<QG_MonomerInfoBean> monomerInfoBeans = GsonUtils.getObject(waterFacilityDTsJson, new TypeToken<List<QG_MonomerInfoBean>>() {
            }.getType());
            result.setSuccess(true);
            result.setData(monomerInfoBeans);
        } catch (Exception e) {
            e.printStackTrace();
            result.setSuccess(false);
        }
        return Observable.just(result);
    }


    /**
     * Turns a stored status into an int, with empty or null giving 0; for example "2" gives 2.
     * Text that is not a number throws, and in getWatFacList that fails the whole page.
     */
    private int parseStatus(String status) {
        return TextUtils.isEmpty(status) ? 0 : Integer.parseInt(status);
    }
}
