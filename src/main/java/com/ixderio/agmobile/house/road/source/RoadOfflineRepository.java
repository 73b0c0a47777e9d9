/*
 * Keeps road survey data on the device for offline work: each road is a SubmitBean record found by
 * bh that holds its form as a JSON string, its facilities are FacilityLocalBean rows, and its
 * photos are PhotoLocalBean rows grouped by groupId, while the shapes go into a Spatialite
 * database. Each public method does its reads and writes at once, on the caller's thread, and then
 * wraps the outcome in an Observable of ApiResult. Where photo files must be copied or deleted,
 * that work is put off to a map step on the io scheduler, which runs only when the stream is
 * subscribed. Each block of layer work opens and closes the shared SpatialiteDatabaseManager
 * itself, and every write to a road record sets modifyStatus to "1". Whenever sections or
 * facilities change, dealAddUpdate rebuilds the change JSON that is kept beside the full form.
 */
package com.ixderio.agmobile.house.road.source;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.offline.model.AGShape;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.agmobile.house.offline.utils.OverlayBuildUtils;
import com.ixderio.agmobile.house.road.moudle.MergeParams;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityDetailBean;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityPhotoBean;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityTotalInfoBean;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadPhoto;
import com.ixderio.agmobile.house.road.moudle.RoadRealBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.moudle.SplitParams;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.FacilityLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.uploadfacility.util.StringHandUtil;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.UUIDUtils;
import com.ixderio.common.offline.model.FacilityLocalBean;
import com.ixderio.common.offline.model.PhotoLocalBean;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.geom.impl.CoordinateArraySequenceFactory;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayWithIW;
import org.osmdroid.views.overlay.Polyline;

import retrofit2.HttpException;

/**
 * Four Spatialite layers are named by literal strings here: a road layer that holds status-0
 * roads, a second road layer that holds roads of status 1 or 2 and receives every newly inserted
 * road polyline, and two facility layers, one for line facilities and one for point facilities,
 * chosen by FacilityLocalBean.isLine.
 */
public class RoadOfflineRepository implements IRoadRepository {

    /**
     * The three local data sources are created per repository instance and are used as plain
     * stores keyed by bh, facilityId, photoId or groupId, through the single-key maps built in
     * each method.
     */
    private AttributesLocalDataSource attributesDataSource = new AttributesLocalDataSource();
    private FacilityLocalDataSource facilityDataSource = new FacilityLocalDataSource();
    private PhotoLocalDataSource photoDataSource = new PhotoLocalDataSource();
    /**
     * The user fields are read from LoginManager once, when the instance is built. Every record,
     * photo row and photo path made later by this instance uses these values, even if a different
     * user logs in afterwards.
     */
    private String userId = LoginManager.getInstance().getCurrentUser().getUserId();
    private String userName = LoginManager.getInstance().getCurrentUser().getUserName();
    private String loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
    /**
     * The task id and task detail are also captured once. Each photo path below is formatted with
     * the text "taskName-taskTypeText-taskId" built from them, so deleting files later only finds
     * the same paths if the task detail has not changed.
     */
    private String mTaskId = MyTaskManager.getInstance().getMyTaskId();
    private TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();

    /**
     * This holds the same template as TaskConstant.PHOTO_PATH. submitRoadFacilityInfo formats its
     * paths through this field, while the road photo code formats through the constant, so both
     * produce identical paths.
     */
    private String photoPathTemplate = TaskConstant.PHOTO_PATH;

    /**
     * Saves road attributes without photos or facilities. It looks up the record by bh, writes the
     * road polyline into the layers, merges a fixed set of form keys into the stored JSON and
     * rebuilds roadSection from the section list held by RoadFacilityManager. Unlike
     * submitRoadInfo, a stored status of "2" is kept rather than overwritten, and the result
     * carries only the success flag.
     */
    public Observable<ApiResult<String>> editRoadInfo(HashMap<String, String> map) {
        ApiResult<String> result = new ApiResult<>();
        SubmitBean dataBean = null;
        boolean isAdd = false;
        boolean noBh = true;
        HashMap<String, String> sqlMap = new HashMap<>();
        // There are three cases. An empty or absent bh makes a brand-new record (noBh). A bh with
        // no stored record makes isAdd true, so a fresh bean is used for a road that already has a
        // shape. A bh with a stored record is a plain update of that record.
        if (map.containsKey("bh") && !TextUtils.isEmpty(map.get("bh"))) {
            noBh = false;
            sqlMap.put("bh", map.get("bh"));
            dataBean = attributesDataSource.getDataBeanByBh(sqlMap);
            if (dataBean == null) {
                isAdd = true;
                dataBean = new SubmitBean();
            }
        } else {
            dataBean = new SubmitBean();
        }
        if (dataBean != null) {
            // The add flag is true when there is no bh or when the bh contains "_add", which is
            // the suffix splitRoad gives to a newly split piece. For example, bh "R001" gives
            // false, while "3f2c-..._add" or an empty bh gives true.
            dataBean.setAdd(!map.containsKey("bh") || TextUtils.isEmpty(map.get("bh")) || map.get("bh").contains("_add"));
            dataBean.setSurveyPerson(userName);
            dataBean.setUserId(userId);
            dataBean.setTaskId(mTaskId);

            if (noBh) {
                // A new record has no bh, so the bean's own id becomes its bh. From then on,
                // lookups by bh find this record and its layer row.
                dataBean.setBh(dataBean.getId());
            } else {
                dataBean.setBh(map.get("bh"));
            }

            dataBean.setType("2");
            dataBean.setSaveTime(System.currentTimeMillis());
            String status = dataBean.getStatus();
            // Only a status already equal to "2" survives. Null, empty, "0" or "1" all become "1",
            // so saving a road that came from the status-0 layer moves it to status 1.
            if (!StringUtil.isNotNull(status) || !StringUtil.isTwoStringEqual(status, "2")) {
                dataBean.setStatus("1");
            }

            String coor = "";
            if (map.containsKey("coor") && !TextUtils.isEmpty(map.get("coor"))) {
                coor = map.get("coor");
            }

            // These attributes are attached to the polyline built from coor before the insert or
            // update. LinkedHashMap keeps bh, type and status in the order they were put.
            Map<String, Object> relatedObject = new LinkedHashMap<>();
            relatedObject.put("bh", dataBean.getBh());
            relatedObject.put("type", "2");
            relatedObject.put("status", dataBean.getStatus());

            // The database stays open while the polyline is built, the column checks run and the
            // insert or update happens. It is closed only after the points WKT has been taken from
            // the same overlay.
            SpatialiteDatabaseManager.get().openDatabase();
            Overlay polyline = OverlayBuildUtils.getPolylineByCoor(coor, relatedObject);

            // Both road layers are passed through CheckTaskColumn before either one is written
            // below, whichever branch runs.
            SpatialiteDatabaseManager.get().CheckTaskColumn("\u5e95\u56fe\u9053\u8def");
            SpatialiteDatabaseManager.get().CheckTaskColumn("\u8c03\u67e5\u9053\u8def");

            // For a new record or isAdd, the polyline is inserted into the layer that holds status
            // 1 and 2 roads. For isAdd, the matching row in the status-0 layer also gets survey
            // "1", so the road is marked in both layers. An existing record only has its status
            // written to its row in the status 1 and 2 layer.
            if (noBh || isAdd) {
                SpatialiteDatabaseManager.get().insertOverlay(polyline, "\u8c03\u67e5\u9053\u8def", null, mTaskId, userId);
                if (isAdd) {
                    Map<String, String> tempSql = new HashMap<>();
                    tempSql.put("bh", dataBean.getBh());
                    Map<String, String> updateMap = new HashMap<>();
                    updateMap.put("survey", "1");
                    SpatialiteDatabaseManager.get().updateOverLay(polyline, "\u5e95\u56fe\u9053\u8def", tempSql, updateMap, null);
                }
            } else {
                Map<String, String> tempSql = new HashMap<>();
                tempSql.put("bh", dataBean.getBh());
                Map<String, String> updateMap = new HashMap<>();
                updateMap.put("status", dataBean.getStatus());
                SpatialiteDatabaseManager.get().updateOverLay(polyline, "\u8c03\u67e5\u9053\u8def", tempSql, updateMap, null);
            }

            // The points column gets the WKT of the polyline exactly as it was built from the
            // form's coor string.
            dataBean.setPoints(JTSGeometryUtil.toWkt(polyline));
            SpatialiteDatabaseManager.get().closeDatabase();

            // The section selections come from the RoadFacilityManager singleton, so they must
            // already have been filled in for this road by whoever calls this method. Its size
            // decides below whether the stored sections are refreshed or replaced.
            List<RoadSectionInfoBean> roadSectionInfoBeanList = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
            String tempJson = dataBean.getJson();
            JsonObject jsonObject = null;
            String roadSectionStr = null;
            // A stored JSON that is empty, or that Gson cannot read into an object, starts a fresh
            // JsonObject. Otherwise the previous roadSection string is pulled out so it can be
            // refreshed below.
            if (StringUtil.isNull(tempJson)) {
                jsonObject = new JsonObject();
            } else {
                jsonObject = GsonUtils.getObject(tempJson, JsonObject.class);
                if (jsonObject != null) {
                    roadSectionStr = jsonObject.get("roadSection").getAsString();
                } else {
                    jsonObject = new JsonObject();
                }
            }

            // Only these seven keys are copied, and only when they are non-empty. Every other key
            // already in the stored JSON is kept, and a blank form field never overwrites a stored
            // value.
            copyMapValueToJson(jsonObject, map, "bh");
            copyMapValueToJson(jsonObject, map, "coor");
            copyMapValueToJson(jsonObject, map, "qdzb");
            copyMapValueToJson(jsonObject, map, "zdzb");
            copyMapValueToJson(jsonObject, map, "qdmc");
            copyMapValueToJson(jsonObject, map, "zdmc");
            copyMapValueToJson(jsonObject, map, "dlzc");

            List<RoadSectionDetailBean> dataList = new ArrayList<>();
            // When there are no stored sections or the manager holds none, a single section is
            // built from the form's coor, qdzb and zdzb. Blank fields are left unset on that
            // section.
            if (StringUtil.isNull(roadSectionStr) || roadSectionInfoBeanList.size() < 1) {
                RoadSectionDetailBean roadSectionDetailBean = new RoadSectionDetailBean();
                if (StringUtil.isNotNull(map.get("coor"))) {
                    roadSectionDetailBean.setCoor(map.get("coor"));
                }
                if (StringUtil.isNotNull(map.get("qdzb"))) {
                    roadSectionDetailBean.setQdzb(map.get("qdzb"));
                }
                if (StringUtil.isNotNull(map.get("zdzb"))) {
                    roadSectionDetailBean.setZdzb(map.get("zdzb"));
                }
                dataList.add(roadSectionDetailBean);
            } else {
                dataList = GsonUtils.getObject(roadSectionStr, new TypeToken<List<RoadSectionDetailBean>>() {
                }.getType());
                // Stored sections are paired with manager entries by position, and only when the
                // two lists have the same size. If the counts differ, the stored sections are
                // dropped and roadSection is saved as an empty list.
                if (dataList.size() == roadSectionInfoBeanList.size()) {
                    for (int i = 0; i < dataList.size(); i++) {
                        RoadSectionDetailBean roadSectionDetailBean = dataList.get(i);
                        RoadSectionInfoBean roadSectionInfoBean = roadSectionInfoBeanList.get(i);
                        AGSelectParam qdSelectParam = roadSectionInfoBean.getStartParam();
                        AGSelectParam zdSelectParam = roadSectionInfoBean.getEndParam();
                        if (qdSelectParam != null) {
                            // Start and end points are written as "x,y" using the default string
                            // form of the numbers. For example, x 120.15 and y 30.28 give
                            // "120.15,30.28".
                            roadSectionDetailBean.setQdzb(qdSelectParam.getX() + "," + qdSelectParam.getY());
                        }
                        if (zdSelectParam != null) {
                            roadSectionDetailBean.setZdzb(zdSelectParam.getX() + "," + zdSelectParam.getY());
                        }
                        Geometry geometry = null;
                        // The section's shape is taken from the end selection's find result. It is
                        // cast to a LineString, so that result must hold a line for any section
                        // whose end selection is set.
                        if (zdSelectParam != null) {
                            geometry = zdSelectParam.getAgFindResult().getGeometry();
                        }

                        if (geometry != null) {
                            LineString geom = (LineString) geometry;
                            int pointCount = geom.getNumPoints();
                            StringBuilder strBuilder = new StringBuilder();
                            // This builds a coordinate string of the form "x,y;x,y;..." with no
                            // trailing separator. For example, points (1,2), (3,4) and (5,6) give
                            // "1.0,2.0;3.0,4.0;5.0,6.0", which the next steps store as coor and
                            // turn into WKT.
                            for (int j = 0; j < pointCount; j++) {
                                Coordinate coorTemp = geom.getCoordinates()[j];
                                strBuilder.append(coorTemp.getX());
                                strBuilder.append(",");
                                strBuilder.append(coorTemp.getY());
                                if (j < pointCount - 1) {
                                    strBuilder.append(";");
                                }
                            }
                            String coorTemp = strBuilder.toString();
                            roadSectionDetailBean.setCoor(coorTemp);
                            // The section's WKT is made from the same string as its coor, so the
                            // two always describe the same shape.
                            roadSectionDetailBean.setPoints(SelectParamUtil.coorFormatToWKT(coorTemp));
                        }
                    }
                } else {//否则置空
                    dataList = new ArrayList<RoadSectionDetailBean>();
                }
            }

            dataBean.setModifyStatus("1");
            // roadSection is stored as a JSON string nested inside the JSON object. Readers such
            // as getRoadInfoDetail therefore parse the record JSON first and then parse this
            // string again.
            jsonObject.addProperty("roadSection", GsonUtils.getJson(dataList));
            tempJson = GsonUtils.getJson(jsonObject);
            dataBean.setJson(tempJson);

            attributesDataSource.saveDataBean(dataBean);
            result.setSuccess(true);
        } else {
            result.setSuccess(false);
        }
        // All the work above has already run on the caller's thread before the Observable is
        // built. The schedulers only decide where the ready result is delivered.
        return Observable.just(result).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This is the same-key case of copyMapValueToJsonAs: the parameter named bh is simply the key
     * to copy.
     */
    private void copyMapValueToJson(JsonObject jsonObject, Map<String, String> tempMap, String bh) {
        copyMapValueToJsonAs(jsonObject, tempMap, bh, bh);
    }

    /**
     * A value rejected by StringUtil.isNull is skipped, so any property already held in jsonObject
     * under newKey stays as it was.
     */
    private void copyMapValueToJsonAs(JsonObject jsonObject, Map<String, String> tempMap, String key, String newKey) {
        String tempValue = tempMap.get(key);
        if (StringUtil.isNull(tempValue)) {
            return;
        }
        jsonObject.addProperty(newKey, tempValue);
    }

    /**
     * This overload passes its int as isDelBh and false as isDelMap to the six-argument form. The
     * other arguments are passed on unchanged.
     */
    @Override
    public Observable<ApiResult<String>> submitRoadInfo(HashMap<String, String> map, Map<String, List<? extends FileBean>> fileMap,
                                                        int isDelMap, boolean fromUpload, int isSfsc) {
        return submitRoadInfo(map, fileMap, false, isDelMap, fromUpload, isSfsc);
    }

    /**
     * Saves the whole road form: record fields, shape, deleted and new section photos, the
     * facility snapshot and the add/update change set. On success the stream finally carries the
     * bh as its data, after the photo files have been copied on the io scheduler.
     */
    @Override
    public Observable<ApiResult<String>> submitRoadInfo(HashMap<String, String> map, Map<String, List<? extends FileBean>> fileMap,
                                                        boolean isDelMap, int isDelBh, boolean fromUpload, int isSfsc) {
        ApiResult result = new ApiResult<>();
        List<PhotoLocalBean> uploadPhoto = new ArrayList<>();//上传图片
        List<PhotoLocalBean> removedPhoto = new ArrayList<>();//删除的图片
        SubmitBean dataBean = null;
        boolean isAdd = false;
        boolean noBh = true;
        HashMap<String, String> sqlMap = new HashMap<>();
        if (map.containsKey("bh") && !TextUtils.isEmpty(map.get("bh"))) {
            noBh = false;
            sqlMap.put("bh", map.get("bh"));
            dataBean = attributesDataSource.getDataBeanByBh(sqlMap);
            if (dataBean == null) {
                isAdd = true;
                dataBean = new SubmitBean();
            }
        } else {
            dataBean = new SubmitBean();
        }
        if (dataBean != null) {
            dataBean.setAdd(!map.containsKey("bh") || TextUtils.isEmpty(map.get("bh")) || map.get("bh").contains("_add"));
            dataBean.setSurveyPerson(userName);
            dataBean.setUserId(userId);
            dataBean.setTaskId(mTaskId);

            // Administrative and header fields are copied only when the form value is non-empty,
            // so an empty field leaves the stored value in place.
            if (!TextUtils.isEmpty(map.get("province"))) {
                dataBean.setProvince(map.get("province"));
            }
            if (!TextUtils.isEmpty(map.get("city"))) {
                dataBean.setCity(map.get("city"));
            }
            if (!TextUtils.isEmpty(map.get("xzqdm"))) {
                dataBean.setXzqdm(map.get("xzqdm"));
            }
            if (!TextUtils.isEmpty(map.get("town"))) {
                dataBean.setTown(map.get("town"));
            }
            if (!TextUtils.isEmpty(map.get("village"))) {
                dataBean.setVillage(map.get("village"));
            }
            if (!TextUtils.isEmpty(map.get("jhr"))) {
                dataBean.setJhr(map.get("jhr"));
            }
            if (!TextUtils.isEmpty(map.get("dcr"))) {
                dataBean.setDcr(map.get("dcr"));
            }
            if (!TextUtils.isEmpty(map.get("reviewStatus"))) {
                dataBean.setReviewStatus(map.get("reviewStatus"));
            }
            if (!TextUtils.isEmpty(map.get("dlbh"))) {
                dataBean.setDlbh(map.get("dlbh"));
            }
            if (!TextUtils.isEmpty(map.get("dlmc"))) {
                dataBean.setTitleName(map.get("dlmc"));
            }

            if (noBh) {
                dataBean.setBh(dataBean.getId());
            } else {
                dataBean.setBh(map.get("bh"));
            }

            dataBean.setType("2");
            dataBean.setSaveTime(System.currentTimeMillis());

            // Status is always reset here, unlike in editRoadInfo. It becomes "2" when fromUpload
            // is true and "1" otherwise, even if the stored record already had "2".
            if (fromUpload) {
                dataBean.setStatus("2");
            } else {
                dataBean.setStatus("1");
            }

            String coor = "";
            if (map.containsKey("coor") && !TextUtils.isEmpty(map.get("coor"))) {
                coor = map.get("coor");
            }

            Map<String, Object> relatedObject = new LinkedHashMap<>();
            relatedObject.put("bh", dataBean.getBh());
            relatedObject.put("type", "2");
            relatedObject.put("status", dataBean.getStatus());
            // xcdcqk rides along on the polyline for an insert. For an existing record it is also
            // written into that record's row through the update map below.
            relatedObject.put("xcdcqk", map.get("xcdcqk"));

            SpatialiteDatabaseManager.get().openDatabase();
            Overlay polyline = OverlayBuildUtils.getPolylineByCoor(coor, relatedObject);

            SpatialiteDatabaseManager.get().CheckTaskColumn("\u5e95\u56fe\u9053\u8def");
            SpatialiteDatabaseManager.get().CheckTaskColumn("\u8c03\u67e5\u9053\u8def");

            if (noBh || isAdd) {
                // objectid is set only for a brand-new record, using its generated bh. An isAdd
                // record keeps whatever objectid its road already had.
                if (noBh) {
                    relatedObject.put("objectid", dataBean.getBh());
                }
                SpatialiteDatabaseManager.get().insertOverlay(polyline, "\u8c03\u67e5\u9053\u8def", null, mTaskId, userId);
                if (isAdd) {
                    Map<String, String> tempSql = new HashMap<>();
                    tempSql.put("bh", dataBean.getBh());
                    Map<String, String> updateMap = new HashMap<>();
                    updateMap.put("survey", "1");
                    SpatialiteDatabaseManager.get().updateOverLay(polyline, "\u5e95\u56fe\u9053\u8def", tempSql, updateMap, null);
                }
            } else {
                Map<String, String> tempSql = new HashMap<>();
                tempSql.put("bh", dataBean.getBh());
                Map<String, String> updateMap = new HashMap<>();
                updateMap.put("status", dataBean.getStatus());
                updateMap.put("xcdcqk", map.get("xcdcqk"));
                SpatialiteDatabaseManager.get().updateOverLay(polyline, "\u8c03\u67e5\u9053\u8def", tempSql, updateMap, null);
            }

            dataBean.setPoints(JTSGeometryUtil.toWkt(polyline));
            SpatialiteDatabaseManager.get().closeDatabase();

            // Sections come from the form's roadSection JSON. fileMap entries are matched to this
            // list by position below, so the list must have at least as many entries as fileMap.
            List<RoadSectionDetailBean> dataList = GsonUtils.getObject(map.get("roadSection"), new TypeToken<List<RoadSectionDetailBean>>() {
            }.getType(), true);

            //对需要删除的照片执行删除操作
            List<String> deletePhotoIdList = StringHandUtil.handString(map.get("deletePhotoId"));
            // Each id in deletePhotoId is first read so that its file names are known for the
            // later file cleanup, and is then deleted. An id with no stored row is still passed to
            // delete, but it adds nothing to removedPhoto.
            for (String photoId : deletePhotoIdList) {
                Map<String, String> photoSql = new HashMap<>();
                photoSql.put("photoId", photoId);
                PhotoLocalBean photo = photoDataSource.getPhotoBeanByPhotoId(photoSql);
                if (photo != null) {
                    removedPhoto.add(photo);
                }
                photoDataSource.deletePhotoBean(photoSql);
            }

            //表单上传的照片
            if (fileMap != null) {
                // The entries are sorted by key with MapUtil.sortMapByKey and then matched to
                // sections by index. For example, keys "0" and "1" go to sections 0 and 1. The key
                // text itself is not used beyond this ordering.
                int index = 0;
                fileMap = MapUtil.sortMapByKey(fileMap);
                for (Map.Entry<String, List<? extends FileBean>> next : fileMap.entrySet()) {
                    RoadSectionDetailBean roadSectionDetailBean = dataList.get(index);
                    // A section keeps its existing roadPhoto group, or else it gets a new numeric
                    // UUID. All of that section's photos share one group, and saving again adds
                    // more photos to the same group.
                    String groupId = "";
                    if (roadSectionDetailBean != null) {
                        String photoGroupId = roadSectionDetailBean.getRoadPhoto();
                        if (roadSectionDetailBean != null && StringUtil.isNotNull(photoGroupId)) {
                            groupId = photoGroupId;
                        } else {
                            groupId = String.valueOf(UUIDUtils.getNumUUID());
                        }
                    } else {
                        groupId = String.valueOf(UUIDUtils.getNumUUID());
                    }
                    List<? extends FileBean> files = next.getValue();
                    for (FileBean file : files) {
                        // Files already marked as uploaded are skipped. Only new picks get a
                        // PhotoLocalBean row and a file copy.
                        if (!file.isUploaded()) {
                            PhotoLocalBean photo = new PhotoLocalBean();
                            // The photo id is the bean's own id, and the file name is
                            // "<groupId>_<photoId>.png". For example, group 8812 and photo id ab12
                            // give "8812_ab12.png".
                            photo.setPhotoId(photo.getId());
                            photo.setGroupId("" + groupId);
                            photo.setFileName(photo.getGroupId() + "_" + photo.getPhotoId() + ".png");
                            // The template is filled with, in order: the login name,
                            // "taskName-taskTypeText-taskId", the bh, the groupId and the file
                            // name. The thumbnail uses the same values with its own template, and
                            // the file cleanup rebuilds exactly these values.
                            photo.setFilePath(String.format(TaskConstant.PHOTO_PATH,
                                    loginName,
                                    taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                                    dataBean.getBh(),
                                    groupId,
                                    photo.getFileName()
                            ));
                            photo.setThumbFilePath(String.format(TaskConstant.THUMB_PHOTO_PATH,
                                    loginName,
                                    taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                                    dataBean.getBh(),
                                    groupId, photo.getFileName()));
                            // The picked file's source paths are saved so that commitRoadPhotos
                            // can copy them to the target paths later. The row is saved now,
                            // before any file exists at its target path.
                            photo.setSrcPath(file.getPath());
                            photo.setSrcThumbFilePath(file.getThumbPath());
                            photo.setTaskId(mTaskId);
                            photo.setBh(dataBean.getBh());
                            photo.setUserId(userId);
                            uploadPhoto.add(photo);
                            photoDataSource.savePhotoBean(photo);
                        }

                    }
                    if (roadSectionDetailBean != null) {
                        // The section now points at its photo group, and its fileList is cleared
                        // so the photo objects are not written into the roadSection JSON.
                        roadSectionDetailBean.setRoadPhoto(groupId);
                        roadSectionDetailBean.setFileList(null);
                    }
                    index++;
                }
            }

            // The updated sections go back into the form map, and the whole form map then becomes
            // the record JSON. This replaces the stored JSON wholesale rather than merging keys as
            // editRoadInfo does.
            map.put("roadSection", GsonUtils.getJson(dataList));
            String tempJson = GsonUtils.getJson(map);

            dataBean.setJson(tempJson);

            Map<String, String> FacilitySql = new HashMap<>();
            // The facility snapshot is made from every facility row saved under the form's bh. It
            // is stored as JSON so dealAddUpdate can compare it with the record's
            // originalFacilityJson.
            String bhStr = map.get("bh");
            FacilitySql.put("bh", bhStr);
            List<HashMap<String, String>> savedFacilityList = getSavedFacilityMapList(FacilitySql);
            tempJson = GsonUtils.getJson(savedFacilityList);
            dataBean.setFacilityJson(tempJson);

            // This must run after setFacilityJson and after roadSection has been written back to
            // the map, because dealAddUpdate reads both of them.
            dealAddUpdate(dataBean, map);
            dataBean.setModifyStatus("1");

            attributesDataSource.saveDataBean(dataBean);
            result.setSuccess(true);
            // The data field temporarily carries the list of new photos and the message carries
            // the bh. commitRoadPhotos uses the list and then returns the bh as its own data.
            result.setData(uploadPhoto);
            result.setMessage(dataBean.getBh());
        } else {
            result.setSuccess(false);
        }
        // The record and photo rows are already saved before this returns. Only the file copies
        // and deletions wait for a subscriber and run on the io scheduler, and an exception from a
        // copy ends the stream with an error.
        return Observable.just(result).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map(data -> commitRoadPhotos(removedPhoto, data));
    }


    /**
     * Copies each new photo and its thumbnail from the source path to the target path, and then
     * deletes the files of removed photos. On success the result's data becomes the bh that
     * submitRoadInfo put in the message.
     */
    private ApiResult commitRoadPhotos(List<PhotoLocalBean> removedPhoto, ApiResult result) throws Exception {
        ApiResult apiResult = new ApiResult();
        if (result.isSuccess()) {
            List<PhotoLocalBean> uploadPhoto = (List<PhotoLocalBean>) result.getData();
            for (PhotoLocalBean photo : uploadPhoto) {
                // TextUtils.equals skips the copy when source and target are the same path, so a
                // photo that is already in place is not copied onto itself.
                if (!TextUtils.equals(photo.getSrcPath(), photo.getFilePath())) {
                    AMFileOpUtil.copyFile(photo.getSrcPath(), photo.getFilePath());
                }
                if (!TextUtils.equals(photo.getSrcThumbFilePath(), photo.getThumbFilePath())) {
                    AMFileOpUtil.copyFile(photo.getSrcThumbFilePath(), photo.getThumbFilePath());
                }
            }
            // The paths of removed files are rebuilt from the templates, not read from the stored
            // filePath. They match only while the login name and task detail are the same as when
            // the photo was saved.
            for (PhotoLocalBean photo : removedPhoto) {
                //清理已删除的照片文件
                AMFileOpUtil.deleteFile(String.format(TaskConstant.THUMB_PHOTO_PATH,
                        loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                        photo.getBh(), photo.getGroupId(), photo.getFileName()));
                AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH,
                        loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                        photo.getBh(), photo.getGroupId(), photo.getFileName()));
            }
            apiResult.setSuccess(true);
            apiResult.setData(result.getMessage());
        } else {
            apiResult.setSuccess(false);
        }
        return apiResult;
    }

    /**
     * Turns each facility row under the given bh into its form map, with status removed and
     * serialNum added as a string. For example, serialNum 3 becomes "3". The order of the list
     * follows what getFacilityBeansByBh returns, and the list is the snapshot that dealAddUpdate
     * compares.
     */
    public List<HashMap<String, String>> getSavedFacilityMapList(Map<String, String> sqlMap) {
        List<FacilityLocalBean> dataBeans = facilityDataSource.getFacilityBeansByBh(sqlMap);
        List<HashMap<String, String>> savedFacilityJson = new ArrayList<>();
        for (FacilityLocalBean bean : dataBeans) {
            HashMap<String, String> json = GsonUtils.getObject(bean.getJson(), new TypeToken<HashMap<String, String>>() {
            }.getType());
            json.remove("status");
            json.put("serialNum", "" + bean.getSerialNum());
            savedFacilityJson.add(json);
        }
        return savedFacilityJson;
    }

    /**
     * Builds the change set sent alongside the full form. It does this only when the record has an
     * originalJson; otherwise nothing is written and submitJson and submitFacilityJson keep their
     * earlier values. Road fields are compared with MapUtil.compareData, and sections and
     * facilities with MapUtil.compareMapList using kind "1" and kind "2".
     */
    public void dealAddUpdate(SubmitBean dataBean, HashMap<String, String> map) {
        String oldJson = dataBean.getOriginalJson();
        String originalSectionJson = dataBean.getOriginalSectionJson();
        String originalFacilityJson = dataBean.getOriginalFacilityJson();
        String newRoadSectionJson = map.get("roadSection");
        String newFacilityJson = dataBean.getFacilityJson();

        if (!TextUtils.isEmpty(oldJson)) {
            HashMap<String, String> oldMap = GsonUtils.getObject(oldJson, new TypeToken<HashMap<String, String>>() {
            }.getType());
            HashMap<String, String> newMap = MapUtil.compareData(oldMap, map);
            // These keys are removed from the changed fields, so local bookkeeping values never
            // appear in submitJson.
            newMap.remove("points");
            newMap.remove("usfl");
            newMap.remove("isAdd");
            newMap.remove("taskId");
            newMap.remove("status");

            // Identifying fields are put back whether or not they changed, so every change set
            // names its road. isAddUpdate "1" and dcsj, the save time in milliseconds, are added
            // as well.
            newMap.put("dlbh", dataBean.getDlbh());
            newMap.put("bh", dataBean.getBh());

            newMap.put("xzqdm",map.get("xzqdm"));
            newMap.put("isAddUpdate", "1");
            newMap.put("dcsj",dataBean.getSaveTime()+"");

            List<HashMap<String, String>> oldRoadSectionList = new ArrayList<>();
            List<HashMap<String, String>> newRoadSectionList = new ArrayList<>();

            if (!TextUtils.isEmpty(originalSectionJson)) {
                oldRoadSectionList = GsonUtils.getObject(originalSectionJson, new TypeToken<List<HashMap<String, String>>>() {
                }.getType());
            }

            if (!TextUtils.isEmpty(newRoadSectionJson)) {
                // fastjson is used here so each section's nested fileList can be dropped before
                // Gson reads the sections as flat string maps.
                JSONArray newJsonArray = JSON.parseArray(newRoadSectionJson);
                for(int i = 0; i< newJsonArray.size();i++){
                    com.alibaba.fastjson.JSONObject item =  newJsonArray.getJSONObject(i);
                    item.remove("fileList");//不需要照片
                }
                newRoadSectionList = GsonUtils.getObject(newJsonArray.toJSONString(), new TypeToken<List<HashMap<String, String>>>() {
                }.getType());
            }

            // Each section difference is stamped with the road's bh before the list is nested into
            // submitJson as a JSON string.
            List<HashMap<String, String>> sltList = MapUtil.compareMapList(oldRoadSectionList, newRoadSectionList, "1");
            for (HashMap<String,String> item : sltList){
                item.put("bh",dataBean.getBh());
            }
            newMap.put("roadSection", GsonUtils.getJson(sltList));
            dataBean.setSubmitJson(GsonUtils.getJson(newMap));


            List<HashMap<String, String>> oldFacilityList = new ArrayList<>();
            List<HashMap<String, String>> newFacilityList = new ArrayList<>();

            if (!TextUtils.isEmpty(originalFacilityJson)) {
                oldFacilityList = GsonUtils.getObject(originalFacilityJson, new TypeToken<List<HashMap<String, String>>>() {
                }.getType());
            }

            if (!TextUtils.isEmpty(newFacilityJson)) {
                newFacilityList = GsonUtils.getObject(newFacilityJson, new TypeToken<List<HashMap<String, String>>>() {
                }.getType());
            }

            sltList = MapUtil.compareMapList(oldFacilityList, newFacilityList, "2");
            for (HashMap<String,String> item : sltList){
                item.put("bh",dataBean.getBh());
            }

            // roadPhoto, status and isNew are removed from every facility difference.
            // submitFacilityJson is written only when there is at least one difference, so an
            // empty comparison leaves the earlier value in place.
            if (!ListUtil.isEmpty(sltList)) {
                for (HashMap<String, String> sltMap : sltList) {
                    sltMap.remove("roadPhoto");
                    sltMap.remove("status");
                    sltMap.remove("isNew");
                }
                dataBean.setSubmitFacilityJson(GsonUtils.getJson(sltList));
            }
        }

    }

    /**
     * Assembles the road's detail entirely from local stores. The road JSON is parsed into
     * RoadRealBean, each section gets its photos by group, each facility gets its photos, and the
     * statistics are added. Record fields override what was parsed, and any exception turns into
     * success false.
     */
    @Override
    public Observable<ApiResult<RoadInfoDetail>> getRoadInfoDetail(String bh, String planViewId) {
        ApiResult<RoadInfoDetail> result = new ApiResult<>();
        try {
            RoadInfoDetail infoBean = new RoadInfoDetail();
            Map<String, String> param = new HashMap<>();
            param.put("type", "2");
            // The lookup map also carries type "2", along with the bh.
            param.put("bh", bh);
            SubmitBean dataBean = attributesDataSource.getDataBeanByBh(param);
            if (dataBean != null) {

                String tempJson = dataBean.getJson();
                String roadPhoto = dataBean.getPhotoSectionGroupIds();
                String statisticJson = dataBean.getStatisticJson();

                StringHandUtil.handString(roadPhoto);

                //--------------道路信息----------
                RoadRealBean roadBean = GsonUtils.getObject(tempJson, new TypeToken<RoadRealBean>() {
                }.getType(), true);

                // org.json is used only to check whether roadSection is present. If the key is
                // absent, the section list stays empty.
                List<RoadSectionDetailBean> sectionList = new ArrayList<>();
                JSONObject mainObject = new JSONObject(tempJson);
                if (mainObject.has("roadSection")) {
                    sectionList = GsonUtils.getObject(mainObject.getString("roadSection"), new TypeToken<List<RoadSectionDetailBean>>() {
                    }.getType());
                }

                for (int i = 0; i < sectionList.size(); i++) {
                    RoadSectionDetailBean roadSectionDetailBean = sectionList.get(i);
                    String coor = roadSectionDetailBean.getCoor();
                    String roadSectionPhotoGroupId = roadSectionDetailBean.getRoadPhoto();
                    Polyline polyline = OverlayBuildUtils.getPolylineByCoor(coor, null);

                    // A section with no stored WKT gets one made from its coor. A WKT already
                    // stored is kept as it is.
                    if (TextUtils.isEmpty(roadSectionDetailBean.getPoints())) {
                        roadSectionDetailBean.setPoints(JTSGeometryUtil.toWkt(polyline));
                    }

                    //路段照片
                    Map<String, String> sltMap = new HashMap<>();
                    // A missing group id is queried as an empty string, so the photo lookup always
                    // gets a value for groupId.
                    if (StringUtil.isNull(roadSectionPhotoGroupId)) {
                        roadSectionPhotoGroupId = "";
                    }
                    sltMap.put("groupId", roadSectionPhotoGroupId);
                    List<PhotoLocalBean> photoBeans = photoDataSource.getPhotoBeansByGroupId(sltMap);

                    List<RoadPhoto> photosTemp = new ArrayList<>();
                    for (PhotoLocalBean photoBean : photoBeans) {
                        RoadPhoto photoObj = new RoadPhoto();
                        photoObj.setGroupId(photoBean.getGroupId());
                        photoObj.setFileName(photoBean.getFileName());
                        photoObj.setFilePath(photoBean.getFilePath());
                        photoObj.setThumbFilePath(photoBean.getThumbFilePath());
                        photoObj.setFileId(photoBean.getPhotoId());
                        photosTemp.add(photoObj);
                    }

                    roadSectionDetailBean.setFileList(photosTemp);
                }

                //  附属设施
                Map<String, String> sltMap = new HashMap<>();
                sltMap.put("bh", bh);
                List<FacilityLocalBean> facilityBeansByBh = facilityDataSource.getFacilityBeansByBh(sltMap);
                List<RoadFacilityDetailBean> rfs = new ArrayList<>();
                // Facilities are built the same way as in getRoadFacilityInfoDetail: the form JSON
                // is parsed, stored points, id and bh are laid over it, and the photos of its
                // group are attached.
                for (FacilityLocalBean bean : facilityBeansByBh) {
                    String tempStr = bean.getJson();
                    String photoGroupId_str = bean.getPhotoGroupId_str();

                    RoadFacilityDetailBean roadFacilityDetailBean = GsonUtils.getObject(tempStr, new TypeToken<RoadFacilityDetailBean>() {
                    }.getType());
                    roadFacilityDetailBean.setPoints(bean.getPoints());
                    roadFacilityDetailBean.setId(bean.getFacilityId());
                    roadFacilityDetailBean.setBh(bean.getBh());
                    Map<String, String> temp = new HashMap<>();
                    temp.put("groupId", photoGroupId_str);
                    List<PhotoLocalBean> photoBeans = photoDataSource.getPhotoBeansByGroupId(temp);
                    List<RoadPhoto> photoDetails = new ArrayList<>();
                    for (PhotoLocalBean photoBean : photoBeans) {
                        RoadPhoto photoObj = new RoadPhoto();
                        photoObj.setGroupId(photoBean.getGroupId());
                        photoObj.setFileName(photoBean.getFileName());
                        photoObj.setFilePath(photoBean.getFilePath());
                        photoObj.setThumbFilePath(photoBean.getThumbFilePath());
                        photoObj.setFileId(photoBean.getPhotoId());
                        photoDetails.add(photoObj);
                    }
                    roadFacilityDetailBean.setFileList(photoDetails);
                    rfs.add(roadFacilityDetailBean);
                }

                //---------------统计数据
                RoadFacilityTotalInfoBean roadFacilityTotalBean = GsonUtils.getObject(statisticJson, new TypeToken<RoadFacilityTotalInfoBean>() {
                }.getType());

                roadBean.setPoints(dataBean.getPoints());
                roadBean.setBh(dataBean.getBh());
                // isAdd is 1 when the record's own flag is set or when its originalJson has isAdd
                // equal to 1. For example, flag false and originalJson {"isAdd":1} give 1. If
                // originalJson cannot be parsed, including when it is empty, the error is caught
                // and only the flag counts.
                int isAdd = 0;
                try {
                    RoadRealBean parseObject = com.alibaba.fastjson.JSONObject.parseObject(dataBean.getOriginalJson(), RoadRealBean.class);
                    isAdd = parseObject.getIsAdd() == 1 ? 1 : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                roadBean.setIsAdd(dataBean.isAdd() || isAdd != 0 ? 1 : 0);
                roadBean.setDcr(dataBean.getSurveyPerson());
                // dcsj falls back to the record's save time only when the JSON gave none.
                if (roadBean.getDcsj() == null) {
                    roadBean.setDcsj(dataBean.getSaveTime());
                }
                // An empty status becomes 0. A status that is not a number throws, and the outer
                // catch turns the whole call into success false.
                roadBean.setStatus(TextUtils.isEmpty(dataBean.getStatus()) ? 0 : Integer.parseInt(dataBean.getStatus()));//当前任务中状态
                roadBean.setIsSubmit(dataBean.getIsSubmit());
                roadBean.setUsfl(dataBean.getSfsc());

                infoBean.setReal(roadBean);
                infoBean.setRoadSectionList(sectionList);
                infoBean.setRoadFacilityList(rfs);
                infoBean.setRfs(roadFacilityTotalBean);

                result.setSuccess(true);
                result.setData(infoBean);

            } else {
                result.setSuccess(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setSuccess(false);
        }

        return Observable.just(result);
    }

    /**
     * Marks a road as deleted without removing anything: sfsc becomes "0", usfl "0" is written to
     * its layer rows and to the facility layers, and the record is saved with modifyStatus "1".
     */
    @Override
    public Observable<ApiResult<String>> deleteRoad(HashMap<String, String> map) {
        ApiResult<String> result = new ApiResult<>();
        SubmitBean dataBean = null;
        boolean isAdd = false;
        HashMap<String, String> sqlMap = new HashMap<>();
        if (map.containsKey("bh") && !TextUtils.isEmpty(map.get("bh"))) {
            sqlMap.put("bh", map.get("bh"));
            dataBean = attributesDataSource.getDataBeanByBh(sqlMap);
            // With no stored record, the fresh bean gets status "0", so the road is handled as a
            // status-0 road from here on.
            if (dataBean == null) {
                isAdd = true;
                dataBean = new SubmitBean();
                dataBean.setStatus("0");
            }
        } else {
            dataBean = new SubmitBean();
        }
        if (dataBean != null) {
            try {
                dataBean.setAdd(!map.containsKey("bh") || TextUtils.isEmpty(map.get("bh")) || map.get("bh").contains("_add"));
                // A stored JSON is kept. Only a record without one takes the form map as its JSON.
                if (dataBean.getJson() == null) {
                    dataBean.setJson(JsonUtil.getJson(map));
                }
                dataBean.setSurveyPerson(userName);
                dataBean.setUserId(userId);
                dataBean.setTaskId(mTaskId);

                if (!TextUtils.isEmpty(map.get("dlbh"))) {
                    dataBean.setDlbh(map.get("dlbh"));
                }
                if (!TextUtils.isEmpty(map.get("dlmc"))) {
                    dataBean.setTitleName(map.get("dlmc"));
                }

                // Here the bh is taken straight from the form, unlike the edit paths, which make
                // one from the bean id when it is missing.
                dataBean.setBh(map.get("bh"));

                dataBean.setType("2");
                dataBean.setSaveTime(System.currentTimeMillis());

                // 0表示已删除
                dataBean.setSfsc("0");
                dataBean.setScyy(map.get("scyy"));
                dataBean.setQtscyy(map.get("qtscyy"));

                String coor = "";
                if (map.containsKey("coor") && !TextUtils.isEmpty(map.get("coor"))) {
                    coor = map.get("coor");
                }

                Map<String, Object> relatedObject = new LinkedHashMap<>();
                relatedObject.put("bh", dataBean.getBh());
                relatedObject.put("type", "2");
                relatedObject.put("status", dataBean.getStatus());

                SpatialiteDatabaseManager.get().openDatabase();
                Overlay polyline = OverlayBuildUtils.getPolylineByCoor(coor, relatedObject);
                // When coor yields fewer than two points, the shape is rebuilt from the WKT in the
                // form's geom key, with the same attributes attached. Both casts need the overlay
                // to be a Polyline.
                if(((Polyline)polyline).getActualPoints().size() < 2){
                    if(map.get("geom") != null){
                        polyline = JTSGeometryUtil.fromWkt(map.get("geom"),null);
                        ((Polyline) polyline).setRelatedObject(relatedObject);
                    }
                }

                // A record that was just created updates its status-0 layer row. A stored record
                // writes its status together with usfl "0" to its row in the status 1 and 2 layer.
                if (isAdd) {
                    Map<String, String> tempSql = new HashMap<>();
                    tempSql.put("bh", dataBean.getBh());
                    Map<String, String> updateMap = new HashMap<>();
                    updateMap.put("usfl", "0");
                    SpatialiteDatabaseManager.get().updateOverLay(polyline, "\u5e95\u56fe\u9053\u8def", tempSql, updateMap, null);
                } else {
                    Map<String, String> tempSql = new HashMap<>();
                    tempSql.put("bh", dataBean.getBh());
                    Map<String, String> updateMap = new HashMap<>();
                    updateMap.put("status", dataBean.getStatus());
                    updateMap.put("usfl", "0");
                    SpatialiteDatabaseManager.get().updateOverLay(polyline, "\u8c03\u67e5\u9053\u8def", tempSql, updateMap, null);
                }

                // Whichever branch ran above, the status-0 layer row with this bh is also given
                // usfl "0".
                Map<String, String> temp_sql = new HashMap<>();
                temp_sql.put("bh", map.get("bh"));
                Map<String, String> params = new HashMap<>();
                params.put("bh", map.get("bh"));
                Map<String, String> updateMap = new HashMap<>();
                updateMap.put("usfl", "0");//路段的usfl为0表示已删除
                SpatialiteDatabaseManager.get().updateOverLay(polyline, "\u5e95\u56fe\u9053\u8def", params, updateMap, null);

                //如果有子图层，一并停用（删除）
                List<FacilityLocalBean> dataBeansByBh = facilityDataSource.getFacilityBeansByBh(temp_sql);
                // For each facility row, the layer chosen by isLine gets usfl "0". The filter used
                // is sqlMap, which holds the bh only when the form's bh was non-empty.
                if (dataBeansByBh.size() > 0) {
                    for (FacilityLocalBean bean : dataBeansByBh) {
                        if (bean.isLine()) {
                            SpatialiteDatabaseManager.get().updateAttribute("\u9053\u8def\u9644\u5c5e\u7ebf\u8bbe\u65bd", sqlMap, updateMap);
                        } else {
                            SpatialiteDatabaseManager.get().updateAttribute("\u9053\u8def\u9644\u5c5e\u70b9\u8bbe\u65bd", sqlMap, updateMap);
                        }
                    }

                }

                dataBean.setPoints(JTSGeometryUtil.toWkt(polyline));
                SpatialiteDatabaseManager.get().closeDatabase();
                dataBean.setModifyStatus("1");
                attributesDataSource.saveDataBean(dataBean);
                result.setSuccess(true);
                result.setCode(200);
            } catch (JsonSyntaxException e) {
                result.setSuccess(false);
                result.setMessage("插入失败");
                e.printStackTrace();
            }
        }
        return Observable.just(result);
    }

    /**
     * Removes a road completely. The status-0 layer row gets survey "1", the road's rows in the
     * status 1 and 2 layer and both facility layers are deleted, and the record, facility and
     * photo rows are removed. Its photo folder is then deleted on the io scheduler.
     */
    @Override
    public Observable<ApiResult<String>> deleteRoad(String bh, int dataType, String basePath, String serviceUrl) {
        ApiResult<String> result = new ApiResult<>();
        SpatialiteDatabaseManager.get().openDatabase();

        {
            Map<String, String> sltMap = new HashMap<>();
            sltMap.put("bh", bh);
            Map<String, String> tempMap = new HashMap<>();
            tempMap.put("survey", "1");

            // survey "1" is written to the status-0 layer row before the matching rows in the
            // other road layer and the facility layers are deleted by bh.
            SpatialiteDatabaseManager.get().updateAttribute("\u5e95\u56fe\u9053\u8def", sltMap, tempMap);
            //  删除调查道路
            SpatialiteDatabaseManager.get().deleteByBh("\u8c03\u67e5\u9053\u8def", bh);

            //  删除道路的附属配套
            SpatialiteDatabaseManager.get().deleteByBh("\u9053\u8def\u9644\u5c5e\u7ebf\u8bbe\u65bd", bh);
            SpatialiteDatabaseManager.get().deleteByBh("\u9053\u8def\u9644\u5c5e\u70b9\u8bbe\u65bd", bh);
        }

        SpatialiteDatabaseManager.get().closeDatabase();

        {
            // The local record, facility and photo rows are deleted by bh only after the database
            // has been closed. Each of these stores is keyed the same way.
            Map<String, String> param = new HashMap<>();
            param.put("bh", bh);
            attributesDataSource.deleteDataBean(param);
            facilityDataSource.deleteFacilityBean(param);
            photoDataSource.deletePhotoBean(param);
        }

        result.setSuccess(true);
        result.setCode(200);
        result.setData(bh);
        return Observable.just(result).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map(data -> deleteRoadPhotoDir(bh, data));
    }

    /**
     * Deletes the road's whole photo folder, whose path is built from PHOTO_PATH_BH_DIR with the
     * login name, the task text and the bh. Nothing is deleted when the incoming result failed.
     */
    private ApiResult deleteRoadPhotoDir(String bh, ApiResult data) throws Exception {
        ApiResult apiResult = new ApiResult();
        if (data.isSuccess()) {
            //  道路照片文件夹
            {
                AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH_BH_DIR,
                        loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, bh));
            }
            apiResult.setSuccess(true);
        } else {
            apiResult.setSuccess(false);
        }
        return apiResult;
    }

    /**
     * Deletes a road in one of two ways depending on whether its record was added locally. A
     * record must exist for the bh: if it does not, isAdd() throws a NullPointerException, which
     * the catch turns into a failure carrying a message.
     */
    @Override
    public Observable<ApiResult<String>> deleteRoadQG(String bh, int dataType, String basePath) {
        ApiResult<String> result = new ApiResult<>();
        try {
            Map<String, String> param = new HashMap<>();
            if (TextUtils.isEmpty(bh)) {
                result.setSuccess(false);
                return Observable.just(result);
            } else {
                param.put("bh", bh);
                SubmitBean dataBean = attributesDataSource.getDataBeanByBh(param);
                // For a road added locally, its layer rows, photo rows and record are all removed.
                // For any other road, the layer rows are removed but the record is kept with sfsc
                // "0" and modifyStatus "1".
                if (dataBean.isAdd()) {//本地新增
                    SpatialiteDatabaseManager.get().openDatabase();
                    {
                        //  删除调查道路
                        SpatialiteDatabaseManager.get().deleteByBh("\u8c03\u67e5\u9053\u8def", bh);

                        //  删除道路的附属配套
                        SpatialiteDatabaseManager.get().deleteByBh("\u9053\u8def\u9644\u5c5e\u7ebf\u8bbe\u65bd", bh);
                        SpatialiteDatabaseManager.get().deleteByBh("\u9053\u8def\u9644\u5c5e\u70b9\u8bbe\u65bd", bh);
                    }
                    SpatialiteDatabaseManager.get().closeDatabase();
                    Map<String, String> photoParam = new HashMap<>();
                    photoParam.put("bh", bh);
                    photoDataSource.deletePhotoBean(photoParam);
                    attributesDataSource.deleteDataBean(param);

                    result.setSuccess(true);
                    result.setData(bh);
                } else {
                    // In this branch the photo rows stay in place. The photo folder step below
                    // still runs, because the result's data is the bh.
                    SpatialiteDatabaseManager.get().openDatabase();
                    {
                        //  删除调查道路
                        SpatialiteDatabaseManager.get().deleteByBh("\u8c03\u67e5\u9053\u8def", bh);

                        //  删除道路的附属配套
                        SpatialiteDatabaseManager.get().deleteByBh("\u9053\u8def\u9644\u5c5e\u7ebf\u8bbe\u65bd", bh);
                        SpatialiteDatabaseManager.get().deleteByBh("\u9053\u8def\u9644\u5c5e\u70b9\u8bbe\u65bd", bh);
                    }
                    SpatialiteDatabaseManager.get().closeDatabase();
                    dataBean.setSfsc("0");
                    dataBean.setModifyStatus("1");
                    attributesDataSource.saveDataBean(dataBean);
                    result.setSuccess(true);
                    result.setData(bh);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setMessage("删除失败");
            result.setSuccess(false);
            return Observable.just(result);
        }
        // The folder step is reached only after a successful delete. An empty bh and a caught
        // exception both return earlier and skip it.
        return Observable.just(result).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map(data -> deleteRoadPhotoDirIfAny(bh, data));
    }

    /**
     * The folder is deleted only when the result succeeded and its data is a non-empty bh.
     */
    private ApiResult deleteRoadPhotoDirIfAny(String bh, ApiResult data) throws Exception {
        ApiResult apiResult = new ApiResult();
        if (data.isSuccess()) {
            if (StringUtil.isNotNull((String) data.getData())) {
                //  道路照片文件夹
                {
                    AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH_BH_DIR,
                            loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, bh));
                }
            }
            apiResult.setSuccess(true);
        } else {
            apiResult.setSuccess(false);
        }
        return apiResult;
    }

    /**
     * Saves one road facility. It decides between point and line, writes the shape into the
     * matching facility layer, handles deleted and new photos in a single group, gives the
     * facility a serialNum, and refreshes the road record's statistics, facility snapshot and
     * change set.
     */
    @Override
    public Observable<ApiResult<String>> submitRoadFacilityInfo(HashMap<String, String> map,
                                                                Map<String, List<? extends FileBean>> fileMap,
                                                                HashMap<String, String> statisticMap,
                                                                boolean isStl, int dataType) {
        ApiResult result = new ApiResult<>();
        List<PhotoLocalBean> uploadPhoto = new ArrayList<>();//上传图片
        List<PhotoLocalBean> removedPhoto = new ArrayList<>();//删除的图片
        try {
            //  组件基本信息
            FacilityLocalBean dataBean = null;
            boolean isAdd = false;

            String zycztlb = "";
            if (map.containsKey("zycztlb")) {
                zycztlb = map.get("zycztlb");
            }

            String sslx = "";
            if (map.containsKey("sslx")) {
                sslx = map.get("sslx");
            }

            // isNew "0" loads the existing facility by the form's id, and any other value or a
            // missing key makes a new one. If the id is not found, dataBean stays null and the
            // result is a failure.
            if (map.containsKey("isNew") && "0".equals(map.get("isNew"))) {//不是新增组件
                Map<String, String> params = new HashMap<>();
                params.put("facilityId", map.get("id"));
                dataBean = facilityDataSource.getFacilityBeanById(params);
                isAdd = false;
            } else {

                dataBean = new FacilityLocalBean();
                isAdd = true;
            }
            if (dataBean != null) {
                // A facility is a point when sslx is "1" or zycztlb is "12", "14", "15" or "17".
                // Everything else, including a form without these keys, is a line. For example,
                // sslx "2" with zycztlb "14" gives a point.
                if (StringUtil.isTwoStringEqual("1", sslx)
                        || StringUtil.isTwoStringEqual("12", zycztlb)
                        || StringUtil.isTwoStringEqual("14", zycztlb)
                        || StringUtil.isTwoStringEqual("15", zycztlb)
                        || StringUtil.isTwoStringEqual("17", zycztlb)) {
                    dataBean.setLine(false);
                } else {
                    dataBean.setLine(true);
                }
                // A new facility uses its own bean id as facilityId. That id is the "id" attribute
                // on the shape and part of the update filter below.
                if (TextUtils.isEmpty(dataBean.getFacilityId())) {
                    dataBean.setFacilityId(dataBean.getId());
                }
                dataBean.setAdd(isAdd);
                // The facility JSON is the whole form map and is replaced completely on each save.
                dataBean.setJson(GsonUtils.getJson(map));
                dataBean.setSurveyPerson(userName);
                dataBean.setTaskId(mTaskId);
                dataBean.setUserId(userId);
                dataBean.setBh(map.get("bh"));
                dataBean.setSaveTime(System.currentTimeMillis());

                String coor = "";
                if (map.containsKey("coor") && !TextUtils.isEmpty(map.get("coor"))) {
                    coor = map.get("coor");
                }

                Overlay line = null;
                Geometry point = null;

                Map<String, Object> relatedObject = new LinkedHashMap<>();
                relatedObject.put("bh", dataBean.getBh());
                relatedObject.put("id", dataBean.getFacilityId());

                SpatialiteDatabaseManager.get().openDatabase();

                SpatialiteDatabaseManager.get().CheckTaskColumn("\u9053\u8def\u9644\u5c5e\u70b9\u8bbe\u65bd");
                SpatialiteDatabaseManager.get().CheckTaskColumn("\u9053\u8def\u9644\u5c5e\u7ebf\u8bbe\u65bd");

                // A line is stored as the WKT of the polyline built from coor, and a point as the
                // JTS text of the point geometry. Both end up in the points field.
                if (dataBean.isLine()) {
                    line = OverlayBuildUtils.getPolylineByCoor(coor, relatedObject);
                    dataBean.setPoints(JTSGeometryUtil.toWkt(line));
                } else {
                    point = OverlayBuildUtils.getPointByCoor(coor, relatedObject);
                    dataBean.setPoints(point.toText());
                }

                // A new facility is inserted, and an existing one is updated, with bh and id as
                // the filter. Only the point layer receives the point geometry as the extra
                // argument; the line layer gets null there.
                if (isAdd) {
                    if (dataBean.isLine()) {
                        SpatialiteDatabaseManager.get().insertOverlay(line, "\u9053\u8def\u9644\u5c5e\u7ebf\u8bbe\u65bd", null, mTaskId, userId);
                    } else {
                        SpatialiteDatabaseManager.get().insertOverlay(line, "\u9053\u8def\u9644\u5c5e\u70b9\u8bbe\u65bd", point, mTaskId, userId);
                    }
                } else {
                    Map<String, String> tempSql = new HashMap<>();
                    tempSql.put("bh", dataBean.getBh());
                    tempSql.put("id", dataBean.getFacilityId());
                    if (dataBean.isLine()) {
                        SpatialiteDatabaseManager.get().updateOverLay(line, "\u9053\u8def\u9644\u5c5e\u7ebf\u8bbe\u65bd", tempSql, null, null);
                    } else {
                        SpatialiteDatabaseManager.get().updateOverLay(line, "\u9053\u8def\u9644\u5c5e\u70b9\u8bbe\u65bd", tempSql, null, point);
                    }
                }
                SpatialiteDatabaseManager.get().closeDatabase();
                //  删除组件照片
                List<String> deleteSxPhotoId = StringHandUtil.handString(map.get("deleteSxPhotoId"));
                // Photo ids listed in deleteSxPhotoId are handled as on the road form: each one is
                // read first for the later file cleanup and then deleted.
                for (String photoId : deleteSxPhotoId) {
                    Map<String, String> photoSql = new HashMap<>();
                    photoSql.put("photoId", photoId);
                    PhotoLocalBean bean = photoDataSource.getPhotoBeanByPhotoId(photoSql);
                    if (bean != null) {
                        removedPhoto.add(bean);
                    }
                    photoDataSource.deletePhotoBean(photoSql);
                }

                //  表单上传的照片
                String groupId = StringUtil.isNull(dataBean.getPhotoGroupId_str()) ? "" : dataBean.getPhotoGroupId_str();
                for (Map.Entry<String, List<? extends FileBean>> next : fileMap.entrySet()) {
                    if (StringUtil.isNull(dataBean.getPhotoGroupId_str())) {
                        //对照片信息表赋值
                        groupId = String.valueOf(UUIDUtils.getNumUUID());
                        dataBean.setPhotoGroupId_str(groupId);
                    } else {
                        groupId = dataBean.getPhotoGroupId_str();
                    }
                    List<? extends FileBean> files = next.getValue();
                    for (FileBean file : files) {
                        if (!file.isUploaded()) {
                            PhotoLocalBean photo = new PhotoLocalBean();
                            photo.setPhotoId(photo.getId());
                            photo.setGroupId(groupId);
                            photo.setFileName(photo.getGroupId() + "_" + photo.getPhotoId() + ".png");
                            // The paths use the same scheme as road photos: login name, task text,
                            // bh, group and file name.
                            photo.setFilePath(String.format(photoPathTemplate,
                                    loginName,
                                    taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                                    dataBean.getBh(),
                                    groupId,
                                    photo.getFileName()
                            ));
                            photo.setThumbFilePath(String.format(TaskConstant.THUMB_PHOTO_PATH,
                                    loginName,
                                    taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                                    dataBean.getBh(),
                                    groupId, photo.getFileName()));
                            photo.setSrcPath(file.getPath());
                            photo.setSrcThumbFilePath(file.getThumbPath());
                            photo.setTaskId(mTaskId);
                            photo.setBh(dataBean.getBh());
                            photo.setUserId(userId);
                            uploadPhoto.add(photo);
                            photoDataSource.savePhotoBean(photo);
                        }
                    }
                }
                dataBean.setPhotoGroupId_str(groupId);

                //  对整个表进行属性赋值
                Map<String, String> temp_sql = new HashMap<>();
                temp_sql.put("bh", map.get("bh"));

                // A road record must already exist for the bh, since the statistics map from the
                // caller replaces its statisticJson.
                SubmitBean submitBean = attributesDataSource.getDataBeanByBh(temp_sql);
                submitBean.setStatisticJson(GsonUtils.getJson(statisticMap));

                List<FacilityLocalBean> facilityBeansByBh = facilityDataSource.getFacilityBeansByBh(temp_sql);
                if (!ListUtil.isEmpty(facilityBeansByBh)) {
                    // The new number is the first returned row's serialNum plus one, so it depends
                    // on the order getFacilityBeansByBh returns. For example, a first row of 4
                    // gives 5, and no rows gives 1. This also runs for an existing facility, which
                    // then gets a new number.
                    int serialNum = facilityBeansByBh.get(0).getSerialNum() + 1;
                    dataBean.setSerialNum(serialNum);
                } else {
                    dataBean.setSerialNum(1);
                }
                facilityDataSource.saveFacilityBean(dataBean);

                // The snapshot is rebuilt after the facility has been saved, so it includes this
                // facility. The road's own stored JSON then serves as the form map for
                // dealAddUpdate.
                submitBean.setFacilityJson(GsonUtils.getJson(getSavedFacilityMapList(temp_sql)));

                dealAddUpdate(submitBean,GsonUtils.getObject(submitBean.getJson(), new TypeToken<HashMap<String, String>>() {
                }.getType()));
                submitBean.setModifyStatus("1");
                attributesDataSource.saveDataBean(submitBean);
                result.setSuccess(true);
                result.setData(uploadPhoto);
            } else {
                result.setSuccess(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setSuccess(false);
        }
        return Observable.just(result).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map(data -> commitFacilityPhotos(removedPhoto, data));
    }

    /**
     * Follows the same copy-then-delete steps as commitRoadPhotos, but the result carries only the
     * success flag and no data.
     */
    private ApiResult commitFacilityPhotos(List<PhotoLocalBean> removedPhoto, ApiResult result) throws Exception {
        ApiResult apiResult = new ApiResult();
        if (result.isSuccess()) {
            List<PhotoLocalBean> uploadPhoto = (List<PhotoLocalBean>) result.getData();
            for (PhotoLocalBean photo : uploadPhoto) {
                if (!TextUtils.equals(photo.getSrcPath(), photo.getFilePath())) {
                    AMFileOpUtil.copyFile(photo.getSrcPath(), photo.getFilePath());
                }
                if (!TextUtils.equals(photo.getSrcThumbFilePath(), photo.getThumbFilePath())) {
                    AMFileOpUtil.copyFile(photo.getSrcThumbFilePath(), photo.getThumbFilePath());
                }
            }

            for (PhotoLocalBean photo : removedPhoto) {
                //清理已删除的照片文件
                AMFileOpUtil.deleteFile(String.format(TaskConstant.THUMB_PHOTO_PATH,
                        loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                        photo.getBh(), photo.getGroupId(), photo.getFileName()));
                AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH,
                        loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                        photo.getBh(), photo.getGroupId(), photo.getFileName()));
            }

            apiResult.setSuccess(true);
        } else {
            apiResult.setSuccess(false);
        }
        return apiResult;
    }

    /**
     * Builds the statistics and the facility list, with photos, for a road. If there is no road
     * record for the bh, the statistic lookup throws and the result is success false.
     */
    @Override
    public Observable<ApiResult<RoadFacilityInfoDetail>> getRoadFacilityInfoDetail(String bh, boolean isStl) {
        ApiResult<RoadFacilityInfoDetail> result = new ApiResult<>();
        try {
            RoadFacilityInfoDetail infoBean = new RoadFacilityInfoDetail();
            Map<String, String> temp_sql = new HashMap<>();
            temp_sql.put("bh", bh);
            //---------------得到统计数据------------
            String statisticJson = attributesDataSource.getDataBeanByBh(temp_sql).getStatisticJson();
            RoadFacilityTotalInfoBean roadFacilityTotalBean = GsonUtils.getObject(statisticJson, new TypeToken<RoadFacilityTotalInfoBean>() {
            }.getType());

            List<FacilityLocalBean> dataBeansByBh = facilityDataSource.getFacilityBeansByBh(temp_sql);
            //赋值
            List<RoadFacilityDetailBean> rfs = new ArrayList<>();

            // Each facility's form JSON is parsed, and then its stored points, facilityId and bh
            // are laid over the parsed values, together with the photos of its group.
            for (FacilityLocalBean bean : dataBeansByBh) {
                String tempStr = bean.getJson();
                String photoGroupId_str = bean.getPhotoGroupId_str();
                //  得到照片信息
                Map<String, String> photoSIlMap = new HashMap<>();
                photoSIlMap.put("groupId", photoGroupId_str);
                List<PhotoLocalBean> photoBeans = photoDataSource.getPhotoBeansByGroupId(photoSIlMap);
                List<RoadPhoto> photoDetails = new ArrayList<>();
                for (PhotoLocalBean photoBean : photoBeans) {
                    RoadPhoto photoObj = new RoadPhoto();
                    photoObj.setGroupId(photoBean.getGroupId());
                    photoObj.setFileName(photoBean.getFileName());
                    photoObj.setFilePath(photoBean.getFilePath());
                    photoObj.setThumbFilePath(photoBean.getThumbFilePath());
                    photoObj.setFileId(photoBean.getPhotoId());
                    photoDetails.add(photoObj);
                }

                //赋值
                RoadFacilityDetailBean roadFacilityDetailBean = GsonUtils.getObject(tempStr, new TypeToken<RoadFacilityDetailBean>() {
                }.getType());
                roadFacilityDetailBean.setPoints(bean.getPoints());
                roadFacilityDetailBean.setId(bean.getFacilityId());
                roadFacilityDetailBean.setBh(bean.getBh());
                roadFacilityDetailBean.setFileList(photoDetails);
                rfs.add(roadFacilityDetailBean);
            }

            infoBean.setRfs(roadFacilityTotalBean);
            infoBean.setRoadFacilityList(rfs);

            result.setSuccess(true);
            result.setData(infoBean);
        } catch (Exception e) {
            result.setSuccess(false);
        }
        return Observable.just(result).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes one facility. Its shape is removed by id from the layer chosen by isLine, and only
     * if that succeeds are its photo rows, its row, the snapshot and the change set updated. The
     * group id is returned so its photo folder can be deleted on the io scheduler.
     */
    @Override
    public Observable<ApiResult<String>> deleteRoadFacility(String bh, String jsonId, HashMap<String, String> statisticMap, boolean isStl) {
        ApiResult<String> result = new ApiResult<>();
        try {
            Map<String, String> temp_sql = new HashMap<>();
            temp_sql.put("facilityId", jsonId);
            temp_sql.put("bh", bh);
            Map<String, String> bhMap = new HashMap<>();
            bhMap.put("bh", bh);
            SubmitBean dataBean = attributesDataSource.getDataBeanByBh(bhMap);
            FacilityLocalBean dataBeanByBh = facilityDataSource.getFacilityBeanById(temp_sql);
            String photoGroupId_str = dataBeanByBh.getPhotoGroupId_str();
            Map<String, String> photoSIlMap = new HashMap<>();
            photoSIlMap.put("groupId", photoGroupId_str);

            // The new statistics are set only on the bean in memory. They are saved only when the
            // layer delete succeeds, because saveDataBean is reached only in that branch.
            dataBean.setStatisticJson(GsonUtils.getJson(statisticMap));
            //  删除图层数据
            boolean delete = false;

            if (dataBeanByBh.isLine()) {
                SpatialiteDatabaseManager.get().openDatabase();
                delete = SpatialiteDatabaseManager.get().deleteById("\u9053\u8def\u9644\u5c5e\u7ebf\u8bbe\u65bd", jsonId);
                SpatialiteDatabaseManager.get().closeDatabase();
            } else {
                SpatialiteDatabaseManager.get().openDatabase();
                delete = SpatialiteDatabaseManager.get().deleteById("\u9053\u8def\u9644\u5c5e\u70b9\u8bbe\u65bd", jsonId);
                SpatialiteDatabaseManager.get().closeDatabase();
            }

            if (delete) {
                photoDataSource.deletePhotoBean(photoSIlMap);
                facilityDataSource.deleteFacilityBean(temp_sql);

                dataBean.setFacilityJson(GsonUtils.getJson(getSavedFacilityMapList(bhMap)));

                dealAddUpdate(dataBean,GsonUtils.getObject(dataBean.getJson(), new TypeToken<HashMap<String, String>>() {
                }.getType()));

                dataBean.setModifyStatus("1");
                attributesDataSource.saveDataBean(dataBean);
                result.setSuccess(true);
                // The group id becomes the result's data. A null group id becomes the string
                // "null" here.
                result.setData("" + photoGroupId_str);
            } else {
                result.setSuccess(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setSuccess(false);
        }
        return Observable.just(result).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map(data -> deleteFacilityPhotoGroupDir(bh, data));
    }

    /**
     * Deletes the photo folder of a single group, whose path is built from PHOTO_PATH_GROUP_DIR
     * with the login name, the task text, the bh and the group id taken from the result's data.
     */
    private ApiResult deleteFacilityPhotoGroupDir(String bh, ApiResult data) throws Exception {
        ApiResult apiResult = new ApiResult();
        if (data.isSuccess()) {
            AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH_GROUP_DIR,
                    loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                    bh, data.getData()));
            apiResult.setSuccess(true);
        } else {
            apiResult.setSuccess(false);
        }
        return apiResult;
    }

    /**
     * This is the only network call in the class: a GET to common/listPhotos with the photoId. The
     * body is parsed as a list of RoadFacilityPhotoBean, and the success flag of the result is
     * left at its default.
     */
    @Override
    public Observable<ApiResult<List<RoadFacilityPhotoBean>>> getListPhotos(String itemId) {

        return EasyHttp.get("common/listPhotos")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("photoId", itemId)
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        // An HTTP error body is passed on as if it were a normal body, and parsing
                        // it may then throw inside the map step. Any other error becomes an empty
                        // string, which Gson reads as null, so the data is null.
                        if (throwable.getCause() instanceof HttpException) {
                            ResponseBody responseBody = ((HttpException) throwable.getCause()).response().errorBody();
                            String result = responseBody.string();
                            return Observable.just(result);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<List<RoadFacilityPhotoBean>>>() {
                    @Override
                    public ApiResult<List<RoadFacilityPhotoBean>> apply(String data) throws Exception {
                        List<RoadFacilityPhotoBean> retn = new Gson().fromJson(data, new TypeToken<List<RoadFacilityPhotoBean>>() {
                        }.getType());
                        ApiResult<List<RoadFacilityPhotoBean>> result = new ApiResult<List<RoadFacilityPhotoBean>>();
                        result.setData(retn);
                        return result;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Restores a road marked as deleted. sfsc becomes "2", and usfl "1" is written to its road
     * layer row and to the facility layers. A road with no record gets a new record with status
     * "0" built from the given attributes.
     */
    @Override
    public Observable<ApiResult<String>> revertDeletedRoad(HashMap<String, String> roadAttributes) {
        ApiResult<String> result = new ApiResult<>();

        Map<String, String> param = new HashMap<>();
        param.put("bh", roadAttributes.get("bh"));
        SubmitBean dataBean = attributesDataSource.getDataBeanByBh(param);
        if (dataBean == null) {
            dataBean = new SubmitBean();
            dataBean.setBh(roadAttributes.get("bh"));
            dataBean.setStatus("0");
            dataBean.setSfsc("2");
            dataBean.setSurveyPerson(userName);
            dataBean.setUserId(userId);
            dataBean.setTaskId(mTaskId);
            dataBean.setType("2");
            dataBean.setJson(JsonUtil.getJson(roadAttributes));
            dataBean.setSaveTime(System.currentTimeMillis());
        } else {
            dataBean.setSfsc("2");
        }
        dataBean.setModifyStatus("1");
        attributesDataSource.saveDataBean(dataBean);

        Map<String, String> resumeNoMap = new HashMap<>();
        resumeNoMap.put("usfl", "1");
        SpatialiteDatabaseManager.get().openDatabase();
        // Status "0" selects the status-0 road layer, and "1" or "2" the other road layer. Any
        // other value updates no road layer, and a null status throws in the switch.
        switch (dataBean.getStatus()) {
            case "0":
                SpatialiteDatabaseManager.get().updateAttribute("\u5e95\u56fe\u9053\u8def", param, resumeNoMap);
                break;
            case "1":
                SpatialiteDatabaseManager.get().updateAttribute("\u8c03\u67e5\u9053\u8def", param, resumeNoMap);
                break;
            case "2":
                SpatialiteDatabaseManager.get().updateAttribute("\u8c03\u67e5\u9053\u8def", param, resumeNoMap);
                break;
        }

        //如果有子图层，一并恢复
        Map<String, String> temp_sql = new HashMap<>();
        temp_sql.put("bh", roadAttributes.get("bh"));
        List<FacilityLocalBean> dataBeansByBh = facilityDataSource.getFacilityBeansByBh(temp_sql);
        // Each facility row updates the layer chosen by isLine, filtered by the road's bh, so a
        // road with several facilities writes the same update several times.
        if (dataBeansByBh.size() > 0) {
            for (FacilityLocalBean bean : dataBeansByBh) {
                if (bean.isLine()) {
                    SpatialiteDatabaseManager.get().updateAttribute("\u9053\u8def\u9644\u5c5e\u7ebf\u8bbe\u65bd", param, resumeNoMap);
                } else {
                    SpatialiteDatabaseManager.get().updateAttribute("\u9053\u8def\u9644\u5c5e\u70b9\u8bbe\u65bd", param, resumeNoMap);
                }
            }

        }

        SpatialiteDatabaseManager.get().closeDatabase();
        result.setSuccess(true);
        return Observable.just(result);
    }

    /**
     * Replaces a road's shape. A stored record whose status is not "0" updates its row in the
     * status 1 and 2 layer, its points and, for type "2", its JSON. With no record or status "0",
     * only the status-0 layer row is updated and no record is saved.
     */
    @Override
    public Observable<ApiResult<String>> editRoadShape(Overlay mCurrentEditShape, HashMap<String, String> map) {
        ApiResult<String> result = new ApiResult<>();
        if (map.get("bh") == null) {
            result.setSuccess(false);
            return Observable.just(result);
        }
        Map<String, String> sql = new HashMap<>();
        sql.put("bh", map.get("bh"));

        SubmitBean dataBean = attributesDataSource.getDataBeanByBh(sql);
        {
            SpatialiteDatabaseManager.get().openDatabase();

            SpatialiteDatabaseManager.get().CheckTaskColumn("\u5e95\u56fe\u9053\u8def");
            SpatialiteDatabaseManager.get().CheckTaskColumn("\u8c03\u67e5\u9053\u8def");

            if (dataBean != null && !"0".equals(dataBean.getStatus())) {
                SpatialiteDatabaseManager.get().updateOverLay(mCurrentEditShape, "\u8c03\u67e5\u9053\u8def", sql, null, null);
                dataBean.setPoints(JTSGeometryUtil.toWkt(mCurrentEditShape));
                dataBean.setModifyStatus("1");
                // For type "2" the stored JSON is rebuilt from the new shape: coor, dlzc, and each
                // section's endpoints and coor are recomputed by buildRoadJsonFromOverlay.
                if ("2".equals(dataBean.getType())) {//同步更新json中的坐标、长度和路段
                    HashMap<String, String> joson_map = buildRoadJsonFromOverlay(dataBean.getJson(), mCurrentEditShape);
                    String json = GsonUtils.getJson(joson_map);
                    dataBean.setJson(json);
                }
                attributesDataSource.saveDataBean(dataBean);
            } else {
                SpatialiteDatabaseManager.get().updateOverLay(mCurrentEditShape, "\u5e95\u56fe\u9053\u8def", sql, null, null);
            }

            SpatialiteDatabaseManager.get().closeDatabase();
        }

        result.setSuccess(true);
        return Observable.just(result);
    }

    /**
     * Rewrites the road JSON to fit a new shape. coor comes from the shape's WKT, dlzc is the line
     * length divided by 1000 and rounded to two decimals, and each section's endpoints are snapped
     * onto the new line so its coor can be cut out again.
     */
    private HashMap<String, String> buildRoadJsonFromOverlay(String json, Overlay overlay2) {
        HashMap<String, String> gsonMap = GsonUtils.getObject(json, new TypeToken<HashMap<String, String>>() {
        }.getType());

        //  修改coor
        try {
            // If the WKT cannot be turned into a coordinate string, the error is only printed and
            // the stored coor is kept.
            gsonMap.put("coor", SelectParamUtil.wktToCoor(JTSGeometryUtil.toWkt(overlay2)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //  修改路段
        List<RoadSectionDetailBean> roadSectionList = GsonUtils.getObject(gsonMap.get("roadSection"), new TypeToken<List<RoadSectionDetailBean>>() {
        }.getType());
        // The reader uses a floating precision model with SRID 3857, so the parsed LineString
        // carries that SRID.
        GeometryFactory geometryFactory = new GeometryFactory(new PrecisionModel(), 3857, CoordinateArraySequenceFactory.instance());
        WKTReader wktReader = new WKTReader(geometryFactory);
        double length = 0.0;
        try {
            LineString geom = (LineString) wktReader.read(JTSGeometryUtil.toWkt(overlay2));
            length = JTSGeometryUtil.getLineStringLength(geom);
            // For example, a length of 12345.678 becomes 12.345678 after dividing by 1000, and
            // "%.2f" rounds that to 12.35.
            length = Double.valueOf(String.format("%.2f", length / 1000));

            for (RoadSectionDetailBean item : roadSectionList) {
                // qdzb and zdzb must each be an "x,y" pair. Otherwise the snapped point stays null
                // and the Coordinate built from it below cannot be made.
                String[] qd_point_str = item.getQdzb().split(",");
                GeoPoint qd_geo_point = null;
                if (qd_point_str.length == 2) {
                    // Each endpoint is moved to the nearest point on the new line, so that
                    // extractLineBetween can find it lying exactly on one of the line's segments.
                    qd_geo_point = nearestPointOnLine(Double.parseDouble(qd_point_str[0]), Double.parseDouble(qd_point_str[1]), geom);
                    item.setQdzb(qd_geo_point.getLongitude() + "," + qd_geo_point.getLatitude());
                }

                String[] zd_point_str = item.getZdzb().split(",");
                GeoPoint zd_geo_point = null;
                if (zd_point_str.length == 2) {
                    zd_geo_point = nearestPointOnLine(Double.parseDouble(zd_point_str[0]), Double.parseDouble(zd_point_str[1]), geom);
                    item.setZdzb(zd_geo_point.getLongitude() + "," + zd_geo_point.getLatitude());
                }


                Coordinate qd_coor = new Coordinate(qd_geo_point.getLongitude(), qd_geo_point.getLatitude());
                Coordinate zd_coor = new Coordinate(zd_geo_point.getLongitude(), zd_geo_point.getLatitude());
                // The section's coor becomes the part of the new line between its snapped start
                // and end, written as "x,y;x,y".
                LineString lineTemp = extractLineBetween(qd_coor, zd_coor, geom);

                String tempCoor = "";
                for (int i = 0; i < lineTemp.getNumPoints(); i++) {
                    Point pt = lineTemp.getPointN(i);
                    String coor_str = pt.getX() + "," + pt.getY();
                    if (TextUtils.isEmpty(tempCoor)) {
                        tempCoor = coor_str;
                    } else {
                        tempCoor += ";" + coor_str;
                    }
                }
                item.setCoor(tempCoor);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // dlzc stays "0.0" when the shape's WKT cannot be parsed, because length is set only
        // inside the try block.
        gsonMap.put("dlzc", "" + length);
        gsonMap.put("roadSection", GsonUtils.getJson(roadSectionList));
        return gsonMap;
    }

    /**
     * Splits a road into two pieces. The first coordinate string keeps the road's bh and the first
     * length, and the second becomes a new road with a "_add" bh and the second length. Facilities
     * of the old bh are removed from both facility layers, and each piece's record is written
     * through cutRoadSave.
     */
    @Override
    public Observable<ApiResult<String>> splitRoad(Context context, SplitParams mainParams, int dataType, String commScope, boolean displayLengthString, String planViewId) {
        SpatialiteDatabaseManager.get().openDatabase();
        String bh = mainParams.getBh();
        List<String> coorList = mainParams.getCoorList();
        List<Double> lengthList = mainParams.getLengthList();

        Geometry geometry1 = JTSGeometryUtil.wktToGeometry(SelectParamUtil.coorFormatToWKT(coorList.get(0)));
        Geometry geometry2 = JTSGeometryUtil.wktToGeometry(SelectParamUtil.coorFormatToWKT(coorList.get(1)));

        // A MapView is created for each conversion because toOSMOverlay takes one; this needs a
        // Context that can build views.
        Overlay overlay1 = JTSGeometryUtil.toOSMOverlay(geometry1, new MapView(context));
        Overlay overlay2 = JTSGeometryUtil.toOSMOverlay(geometry2, new MapView(context));

        // If either piece cannot become an overlay, a toast is shown, the database is closed and a
        // failed result is returned before anything is written.
        if (overlay1 == null || overlay2 == null) {
            ToastUtils.show("打断失败，请检查");
            SpatialiteDatabaseManager.get().closeDatabase();
            ApiResult<String> failResult = new ApiResult<String>();
            failResult.setSuccess(false);
            return Observable.just(failResult);
        }

        // A status-0 road gets survey "1" on its status-0 layer row, and its first piece is
        // inserted into the other road layer. For any other status, the existing row in that other
        // layer is updated in place with the first piece's shape.
        if (mainParams.getStatus() == 0) {
            //  底图道路的路段打断后需要新生成调查道路
            {
                Map<String, String> sltMap = new HashMap<>();
                sltMap.put("bh", bh);
                Map<String, String> tempMap = new HashMap<>();
                tempMap.put("survey", "1");
                SpatialiteDatabaseManager.get().updateOverLay(overlay1, "\u5e95\u56fe\u9053\u8def", sltMap, tempMap, null);

                //  此处生成新实体
                {
                    Map<String, Object> dataMap = new LinkedHashMap<>();
                    dataMap.put("bh", bh);
                    dataMap.put("dlzc", lengthList.get(0).toString());
                    // The attributes attached before the insert are the bh, the first length and
                    // status "1". They replace anything already attached to the first overlay.
                    dataMap.put("status", "1");
                    ((OverlayWithIW) overlay1).setRelatedObject(dataMap);
                }
                SpatialiteDatabaseManager.get().insertOverlay(overlay1, "\u8c03\u67e5\u9053\u8def", null, mTaskId, LoginManager.getInstance().getCurrentUser().getUserId());
            }

            {
                //  删除打断路段关联的附属配套
                SpatialiteDatabaseManager.get().deleteByBh("\u9053\u8def\u9644\u5c5e\u7ebf\u8bbe\u65bd", bh);
                SpatialiteDatabaseManager.get().deleteByBh("\u9053\u8def\u9644\u5c5e\u70b9\u8bbe\u65bd", bh);
            }

            // For a status-0 road, the first piece's form carries only the bh, dlzc and coor.
            // cutRoadSave therefore keeps any stored roadSection, or saves none for a new record.
            Map<String,String> roadParams =  new HashMap<>();
            roadParams.put("bh", bh);
            roadParams.put("dlzc", lengthList.get(0).toString());

            //  生成新的外业表单
            String dc_coor = JTSGeometryUtil.toWkt(overlay1);
            String dc_coor_str = "";
            try {
                dc_coor_str = SelectParamUtil.wktToCoor(dc_coor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            roadParams.put("coor", dc_coor_str);
            cutRoadSave(overlay1, roadParams);
        } else {
            //  调查道路的路段打断后需要更改shape

            Map<String, String> sltMap = new HashMap<>();
            sltMap.put("bh", bh);
            Map<String, String> tempMap = new HashMap<>();
            tempMap.put("dlzc", lengthList.get(0).toString());
            tempMap.put("status", "1");
            SpatialiteDatabaseManager.get().updateOverLay(overlay1, "\u8c03\u67e5\u9053\u8def", sltMap, tempMap, null);

            {
                //  删除打断路段关联的附属配套
                SpatialiteDatabaseManager.get().deleteByBh("\u9053\u8def\u9644\u5c5e\u7ebf\u8bbe\u65bd", bh);
                SpatialiteDatabaseManager.get().deleteByBh("\u9053\u8def\u9644\u5c5e\u70b9\u8bbe\u65bd", bh);
            }

            //  生成新的外业表单
            Map<String,String> roadParams =  new HashMap<>();
            roadParams.put("bh", bh);
            roadParams.put("dlzc", lengthList.get(0).toString());

            String dc_coor = JTSGeometryUtil.toWkt(overlay1);
            String dc_coor_str = "";
            try {
                dc_coor_str = SelectParamUtil.wktToCoor(dc_coor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            roadParams.put("coor", dc_coor_str);
            // A single section covering the whole first piece replaces the stored sections. qdzb
            // is its first coordinate pair and zdzb its last. For example, "1,2;3,4;5,6" gives
            // qdzb "1,2" and zdzb "5,6".
            Gson gson = new Gson();
            List<JsonObject> roadSectionDetailBeans = new ArrayList<>();
            JsonObject roadSectionDetailBean = new JsonObject();
            String[] coor_pt = dc_coor_str.split(";");
            String qd_coor_str = coor_pt[0];
            String zd_coor_str = coor_pt[coor_pt.length - 1];
            roadSectionDetailBean.addProperty("qdzb", qd_coor_str);
            roadSectionDetailBean.addProperty("zdzb", zd_coor_str);
            roadParams.put("coor", dc_coor_str);
            roadSectionDetailBean.addProperty("coor", dc_coor_str);
            roadSectionDetailBean.addProperty("sfjfhx", "0");
            roadSectionDetailBean.addProperty("sectionLength", lengthList.get(1).toString());
            roadSectionDetailBeans.add(roadSectionDetailBean);
            roadParams.put("roadSection", gson.toJson(roadSectionDetailBeans));

            roadParams.put("roadSection", gson.toJson(roadSectionDetailBeans));
            cutRoadSave(overlay1, roadParams);
        }

        //  第二段都添加到调查道路表中
        String newBh = UUID.randomUUID().toString()+"_add";
        {
            // The second piece's bh is a random UUID ending in "_add", which the save paths treat
            // as a local addition. The same value is used as its objectid, and usfl is "1".
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("dlzc", lengthList.get(1).toString());
            dataMap.put("status", "1");
            dataMap.put("usfl", "1");
            dataMap.put("bh", newBh);
            dataMap.put("objectid", newBh);
            ((OverlayWithIW) overlay2).setRelatedObject(dataMap);
        }
        SpatialiteDatabaseManager.get().insertOverlay(overlay2, "\u8c03\u67e5\u9053\u8def", null, mTaskId, LoginManager.getInstance().getCurrentUser().getUserId());

        // The database is closed before the cutRoadSave calls that follow, since those write only
        // local records.
        SpatialiteDatabaseManager.get().closeDatabase();

        {
            //  生成新的外业json
            Map<String,String> roadParams =  new HashMap<>();
            roadParams.put("bh", newBh);
            roadParams.put("dlzc", lengthList.get(1).toString());

            String dc_coor = JTSGeometryUtil.toWkt(overlay2);
            String dc_coor_str = "";
            try {
                dc_coor_str = SelectParamUtil.wktToCoor(dc_coor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            roadParams.put("coor", dc_coor_str);
            Gson gson = new Gson();
            List<JsonObject> roadSectionDetailBeans = new ArrayList<>();
            JsonObject roadSectionDetailBean = new JsonObject();
            // The second piece gets a single section covering all of it, built the same way from
            // its first and last coordinate pairs.
            String[] coor_pt = dc_coor_str.split(";");
            String qd_coor_str = coor_pt[0];
            String zd_coor_str = coor_pt[coor_pt.length - 1];
            roadSectionDetailBean.addProperty("qdzb", qd_coor_str);
            roadSectionDetailBean.addProperty("zdzb", zd_coor_str);
            roadParams.put("coor", dc_coor_str);
            roadSectionDetailBean.addProperty("coor", dc_coor_str);
            roadSectionDetailBean.addProperty("sfjfhx", "0");
            roadSectionDetailBean.addProperty("sectionLength", lengthList.get(1).toString());
            roadSectionDetailBeans.add(roadSectionDetailBean);
            roadParams.put("roadSection", gson.toJson(roadSectionDetailBeans));

            cutRoadSave(overlay2, roadParams);
        }

        ApiResult<String> success = new ApiResult<>();
        success.setSuccess(true);
        // The Observables returned by cutRoadSave are never subscribed. Their saves have already
        // run when they were called, and this result is delivered on the main thread.
        return Observable.just(success).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Writes the record for one split piece without touching the layers. coor is recomputed from
     * currentShape, dlzc is read from tempMap, and every case ends with status "1", the piece's
     * WKT and modifyStatus "1". Each facility row under the bh is deleted in the first two cases.
     */
    public Observable<ApiResult<String>> cutRoadSave(Overlay currentShape, Map<String, String> tempMap) {
        ApiResult<String> apiResult = new ApiResult<>();

        if (tempMap.get("bh") == null) {
            apiResult.setSuccess(false);
            return Observable.just(apiResult);
        }

        String wkt = JTSGeometryUtil.toWkt(currentShape);
        String coor = "";
        try {
            coor = SelectParamUtil.wktToCoor(wkt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A dlzc that is missing or not a number is caught and leaves 0. For example, "1.25" is
        // stored as "1.25", and null is stored as "0.0".
        double dlzc = 0;
        try {
            dlzc = Double.parseDouble(tempMap.get("dlzc"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        SubmitBean dataBean = null;
        Map<String, String> sltMap = new HashMap<>();
        sltMap.put("bh", tempMap.get("bh"));
        dataBean = attributesDataSource.getDataBeanByBh(sltMap);
        // A stored record whose status is not "0" has dlzc, coor and, if given, roadSection
        // updated in its JSON. Its facility snapshot and facility change set are cleared, and its
        // save time is left unchanged.
        if (dataBean != null && !"0".equals(dataBean.getStatus())) {//必须不是初始状态
            //  对原始json进行修改
            String json_str = dataBean.getJson();
            Map<String, String> jsonMap = new Gson().fromJson(json_str, new TypeToken<Map<String, String>>() {
            }.getType());
            jsonMap.put("dlzc", String.valueOf(dlzc));
            jsonMap.put("coor", coor);
            if (tempMap.containsKey("roadSection")) {
                jsonMap.put("roadSection", tempMap.get("roadSection"));
            }
            dataBean.setJson(GsonUtils.getJson(jsonMap));
            dataBean.setFacilityJson("");
            dataBean.setSubmitFacilityJson("");
            facilityDataSource.deleteFacilityBean(sltMap);
            dataBean.setModifyStatus("1");

            dataBean.setStatus("1");
            dataBean.setPoints(JTSGeometryUtil.toWkt(currentShape));
        } else if (dataBean != null) {
            Map<String, String> jsonMap = GsonUtils.getObject(dataBean.getJson(), new TypeToken<Map<String, String>>() {
            }.getType());
            jsonMap.put("dlzc", String.valueOf(dlzc));
            jsonMap.put("coor", coor);
            if (tempMap.containsKey("roadSection")) {
                jsonMap.put("roadSection", tempMap.get("roadSection"));
            }
            dataBean.setSaveTime(System.currentTimeMillis());

            dataBean.setStatus("1");
            dataBean.setFacilityJson("");
            dataBean.setSubmitFacilityJson("");
            facilityDataSource.deleteFacilityBean(sltMap);
            dataBean.setJson(GsonUtils.getJson(jsonMap));
            dataBean.setModifyStatus("1");
            dataBean.setPoints(JTSGeometryUtil.toWkt(currentShape));

        } else {
            // With no stored record, a new one is created whose JSON is tempMap plus dcsj and
            // dlzc. This changes the caller's map, and the coor in the JSON is the one the caller
            // put in tempMap.
            dataBean = new SubmitBean();
            dataBean.setSurveyPerson(userName);
            dataBean.setUserId(userId);
            dataBean.setTaskId(mTaskId);
            dataBean.setSaveTime(System.currentTimeMillis());

            dataBean.setBh(tempMap.get("bh"));

            dataBean.setType("2");
            tempMap.put("dcsj",dataBean.getSaveTime()+"");
            tempMap.put("dlzc", String.valueOf(dlzc));

            dataBean.setStatus("1");
            dataBean.setJson(GsonUtils.getJson(tempMap));
            dataBean.setModifyStatus("1");
            dataBean.setPoints(JTSGeometryUtil.toWkt(currentShape));
        }

        attributesDataSource.saveDataBean(dataBean);
        apiResult.setSuccess(true);
        return Observable.just(apiResult);
    }

    /**
     * Merges roads into the road named by bh. That road gets the merged coor, dlzc and a single
     * section through submitRoadInfo, its facilities are cleared, and the merged bhs are added to
     * its deleteBh. Each merged road is then removed from the layers, and its record is dropped
     * when it was added or modified locally.
     */
    @Override
    public Observable<ApiResult<String>> mergeRoad(int dataType, String commScope, HashMap<String, String> map, Map<String, List<? extends FileBean>> fileMap) {
        try {
            String bh = map.get("bh");
            AttributesLocalDataSource attributesLocalDataSource = new AttributesLocalDataSource();
            SpatialiteDatabaseManager.get().openDatabase();
            AGShape featureParamsTemp = null;
            // The shape is read from the status-0 road layer when the form's status is "0", and
            // from the other road layer otherwise.
            if ("0".equals(map.get("status"))) {
                featureParamsTemp = SpatialiteDatabaseManager.get().queryShapeFileById("\u5e95\u56fe\u9053\u8def", bh);
            } else {
                featureParamsTemp = SpatialiteDatabaseManager.get().queryShapeFileById("\u8c03\u67e5\u9053\u8def", bh);
            }
            Map<String, String> param = new HashMap<>();
            param.put("bh", bh);
            SubmitBean dataBean = attributesLocalDataSource.getDataBeanByBh(param);
            HashMap<String, String> roadJsonMap = new HashMap<>();
            if (dataBean != null) {
                roadJsonMap = GsonUtils.getObject(dataBean.getJson(), new TypeToken<HashMap<String, String>>() {
                }.getType());
            }
            if (featureParamsTemp != null) {
                roadJsonMap.put("coor", map.get("coor"));
                roadJsonMap.put("dlzc", map.get("dlzc"));
                // Layer attributes fill in only keys that are missing from the stored JSON and
                // only when non-empty, so JSON values win. For example, a JSON dlmc of "A" stays
                // "A" even if the layer holds "B".
                for (Map.Entry<String, String> next : featureParamsTemp.getFileds().entrySet()) {
                    if (!TextUtils.isEmpty(next.getKey()) && !TextUtils.isEmpty(next.getValue())) {
                        if (!roadJsonMap.containsKey(next.getKey())) {
                            roadJsonMap.put(next.getKey(), next.getValue());
                        }
                    }
                }

                //路段信息
                String coor = map.get("coor");
                Gson gsons = new Gson();
                List<JsonObject> roadSectionDetailBeans = new ArrayList<>();
                JsonObject roadSectionDetailBean = new JsonObject();
                // A single section covers the whole merged line, from its first coordinate pair to
                // its last, with the merged dlzc as its length.
                String[] coor_pt = coor.split(";");
                String qd_coor_str = coor_pt[0];
                String zd_coor_str = coor_pt[coor_pt.length - 1];
                roadSectionDetailBean.addProperty("qdzb", qd_coor_str);
                roadSectionDetailBean.addProperty("zdzb", zd_coor_str);
                roadJsonMap.put("coor", coor);
                roadSectionDetailBean.addProperty("coor", coor);
                roadSectionDetailBean.addProperty("sfjfhx", "0");
                roadSectionDetailBean.addProperty("sectionLength", map.get("dlzc"));
                roadSectionDetailBeans.add(roadSectionDetailBean);
                roadJsonMap.put("roadSection", gsons.toJson(roadSectionDetailBeans));
                // This goes through the five-argument overload with fromUpload false, so the
                // status becomes "1", and with no files. submitRoadInfo opens and closes the
                // database itself, which is why it is opened again below before more layer work.
                submitRoadInfo(roadJsonMap, null, 1, false, 3);
            }

            // The record is read again so that the facility clearing and the deleteBh update act
            // on what submitRoadInfo has just saved.
            SubmitBean mergedBean = attributesLocalDataSource.getDataBeanByBh(param);
            List<MergeParams.DeleteListDTO> deleteListDTOS = new Gson().fromJson(map.get("deleteList"), new TypeToken<List<MergeParams.DeleteListDTO>>() {
            }.getType());

            if (mergedBean != null) {
                //  删除道路的配套设施
                mergedBean.setFacilityJson("");
                mergedBean.setSubmitFacilityJson("");
                facilityDataSource.deleteFacilityBean(param);
                SpatialiteDatabaseManager.get().openDatabase();

                //  删除道路的附属配套图层数据
                SpatialiteDatabaseManager.get().deleteByBh("\u9053\u8def\u9644\u5c5e\u7ebf\u8bbe\u65bd", mergedBean.getBh());
                SpatialiteDatabaseManager.get().deleteByBh("\u9053\u8def\u9644\u5c5e\u70b9\u8bbe\u65bd", mergedBean.getBh());

                // The merged bhs are joined with "_____" and put in front of any deleteBh already
                // stored. For example, A and B with a stored "C" give "A_____B_____C".
                StringBuilder deleteSb = new StringBuilder();
                for (int i = 0; i < deleteListDTOS.size(); i++) {
                    String mergedBh = deleteListDTOS.get(i).getBh();
                    deleteSb.append(mergedBh);
                    if (i < deleteListDTOS.size() - 1) {
                        deleteSb.append("_____");
                    }
                }
                if (StringUtil.isEmpty(mergedBean.getDeleteBh())) {
                    mergedBean.setDeleteBh(deleteSb.toString());
                } else {
                    mergedBean.setDeleteBh(deleteSb.toString() + "_____" + mergedBean.getDeleteBh());
                }
                attributesLocalDataSource.saveDataBean(mergedBean);
            }

            SpatialiteDatabaseManager.get().openDatabase();
            // Each merged bh is looked up in the status-0 road layer first and then in the other
            // road layer. If one is found in neither, the method returns a failure, and the
            // changes already made above stay in place.
            for (int i = 0; i < deleteListDTOS.size(); i++) {
                String mergedBh = deleteListDTOS.get(i).getBh();
                AGShape SHPFeatures = SpatialiteDatabaseManager.get().queryShapeFileById("\u5e95\u56fe\u9053\u8def", mergedBh);
                if (SHPFeatures == null) {
                    SHPFeatures = SpatialiteDatabaseManager.get().queryShapeFileById("\u8c03\u67e5\u9053\u8def", mergedBh);
                }
                if (SHPFeatures == null) {
                    SpatialiteDatabaseManager.get().closeDatabase();
                    ApiResult<String> apiResult = new ApiResult<>();
                    apiResult.setSuccess(false);
                    apiResult.setMessage("道路组合失败");
                    return Observable.just(apiResult);
                }
                //  删除数据
                String usflString = SHPFeatures.getFileds().get("status");
                try {
                    int usfl = Integer.parseInt(usflString);
                    if (usfl == 0) {
                        SpatialiteDatabaseManager.get().deleteByBh("\u5e95\u56fe\u9053\u8def", mergedBh);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Map<String, String> sltMap = new HashMap<>();
                sltMap.put("bh", mergedBh);
                SubmitBean specificBeanByBh = attributesLocalDataSource.getDataBeanByBh(sltMap);
                if (specificBeanByBh != null) {
                    // The merged road's record is deleted only when it was added locally or has
                    // modifyStatus "1"; any other record is kept.
                    if (specificBeanByBh.isAdd() || "1".equals(specificBeanByBh.getModifyStatus())) {
                        attributesLocalDataSource.deleteDataBean(sltMap);
                    }
                }

                SpatialiteDatabaseManager.get().deleteByBh("\u8c03\u67e5\u9053\u8def", mergedBh);
            }
            SpatialiteDatabaseManager.get().closeDatabase();

            ApiResult<String> apiResult = new ApiResult<>();
            apiResult.setSuccess(true);
            return Observable.just(apiResult);
        } catch (Exception e) {
            e.printStackTrace();
            SpatialiteDatabaseManager.get().closeDatabase();
            ApiResult<String> apiResult = new ApiResult<>();
            apiResult.setSuccess(false);
            apiResult.setMessage("道路组合失败");
            return Observable.just(apiResult);
        }
    }

    //截取线上起点与终点之间的部分
    private LineString extractLineBetween(Coordinate coor1, Coordinate coor2, LineString connectionLine) {

        // 创建源线的副本，防止修改原线
        LineString lineCopy = (LineString) connectionLine.copy();
        // Returns the part of connectionLine from coor1 to coor2 as a new LineString. It finds the
        // segment that holds each point, keeps the line's vertices between them, reverses them if
        // coor2 comes first, and puts the two points at the ends. For example, on
        // (0,0),(10,0),(20,0),(30,0) with start (5,0) and end (25,0), the result is
        // (5,0),(10,0),(20,0),(25,0).
        Coordinate start = coor1.copy();
        Coordinate end = coor2.copy();

        int startIndex = -1, endIndex = -1;
        boolean reversed = false; // 标记起点和终点是否顺序相反

        // 遍历原线的每一段线段，查找 start 和 end 点位置
        for (int i = 0; i < lineCopy.getNumPoints() - 1; i++) {
            // A segment is tested for the start point before the end point. The first point found
            // sets startIndex to the first vertex after it, and the second point found sets
            // endIndex and ends the loop.
            Coordinate startSegment = lineCopy.getCoordinateN(i);
            Coordinate endSegment = lineCopy.getCoordinateN(i + 1);
            LineString segment = new GeometryFactory().createLineString(new Coordinate[]{startSegment, endSegment});


            // 检查 start 点是否在该线段上
            if (isCoordinateOnLine(start, segment)) {
                if (startIndex != -1) {
                    // 已找到另一点，当前线段为结束位置
                    endIndex = i;
                    break;
                }
                // startIndex points at the first vertex after the segment that holds the point.
                // For example, a point on segment 0 gives startIndex 1.
                startIndex = i + 1;
            }
            // 检查 end 点是否在该线段上
            if (isCoordinateOnLine(end, segment)) {
                if (startIndex != -1) {
                    // 已找到另一点，当前线段为结束位置
                    endIndex = i;
                    break;
                }
                // 如果 end 在 start 之前找到，表示点顺序反转
                startIndex = i + 1;
                reversed = true;
            }
        }

        // 构建从 start 到 end 的点序列
        List<Coordinate> segmentBetween = new ArrayList<>();
        // When both points lie on the same segment, startIndex is one more than endIndex, and only
        // the two endpoints remain. For example, (2,0) and (8,0) on the line above give just
        // (2,0),(8,0). When a point is not found on any segment, the result is also just the two
        // endpoints.
        if (startIndex != -1 && endIndex != -1) {
            if (startIndex > endIndex) {
                // 两点之间没有中间点，返回空序列
            } else if (startIndex == endIndex) {
                // 两点之间只有一个中间点
                segmentBetween.add(lineCopy.getCoordinateN(startIndex));
            } else {
                // 构建从 start 到 end 的点序列
                segmentBetween = Arrays.asList(lineCopy.getCoordinates()).subList(startIndex, endIndex + 1);
            }
        }

        // In the reversed case, coor2 was found first. For example, start (25,0) and end (5,0)
        // take the vertices (10,0),(20,0), flip them, and give (25,0),(20,0),(10,0),(5,0).
        if (reversed) {
            // 如果起点和终点顺序相反，则翻转坐标序列
            Collections.reverse(segmentBetween);
        }

        // subList returns a view of the coordinate array, so the vertices are copied into a new
        // ArrayList before the two endpoints are added to it.
        List<Coordinate> retnList = new ArrayList<>(segmentBetween);
        retnList.add(0, start);
        retnList.add(end);
        return new GeometryFactory().createLineString(retnList.toArray(new Coordinate[0]));
    }

    /**
     * 判断给定坐标点是否在线段上
     */
    private boolean isCoordinateOnLine(Coordinate coord, LineString line) {
        // 使用GeometryFactory创建点
        Point point = new GeometryFactory().createPoint(coord);

        // 获取最近两点，若最近的点与coord完全相同，则该点在线上
        Coordinate[] nearestPoints = (Coordinate[]) JTSGeometryUtil.nearestPoints(line, point);
        // The point counts as lying on the segment only when the first nearest point equals coord
        // exactly in x and y. There is no tolerance, so a tiny rounding difference makes the test
        // fail.
        return nearestPoints[0].equals(coord);
    }

    /**
     * 找到点在轨迹线上的最近点
     */
    private GeoPoint nearestPointOnLine(double longitude, double latitude, LineString line) {
        // osmdroid's GeoPoint takes latitude first, so the arguments are given in that order here.
        // The returned point's longitude is the x value and its latitude the y value.
        return JTSGeometryUtil.getNearestPointFromGeometry(new GeoPoint(latitude, longitude), line);
    }
}
