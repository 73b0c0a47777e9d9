/*
 * Packages the current task's locally edited survey records into one archive per export, with one
 * public method for each record family: houses, roads, bridges, and the water-supply types chosen
 * by a parameter. Each method works in the same order. First, on the calling thread, it clears any
 * earlier folder and archive for the task and recreates the folder. Then, inside an Observable
 * that runs on the io scheduler, it queries the records, copies each record's existing photos into
 * the folder and rewrites the record's attribute map for upload. Last, it writes the records as
 * data.json, zips the folder and emits the archive path once. Records whose bh does not parse as a
 * long lose their bh, and some of them are dropped entirely.
 */
package com.ixderio.agmobile.house.task.source;

import android.os.Environment;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.file.AMFileUtil;
import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.offline.utils.OverlayBuildUtils;
import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.model.TaskExport;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.FacilityLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.uploadfacility.util.StringHandUtil;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.util.ZipPwdUtils;
import com.ixderio.common.offline.model.FacilityLocalBean;
import com.ixderio.common.offline.model.PhotoLocalBean;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Polygon;
import org.osmdroid.views.overlay.Polyline;

/**
 * Keeps no fields. Each export reads the task from MyTaskManager and the user from LoginManager at
 * the moment it needs them, so those singletons must already be set before a method is called and
 * before its Observable is subscribed.
 */
public class TaskExportRepository {

    /**
     * Exports house records by querying type "1" and then type "0". It gathers up to three photo
     * groups per record and derives a "coor" string from polygon WKT when one is missing. Nothing
     * beyond the folder setup runs until the returned Observable is subscribed.
     */
    public Observable<String> exportHouse() {
        TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
        // Folder name is the task name, the handled task type and the task id joined by "-". For
        // example, a task named "A" with id 7 becomes "A-" plus the handTaskType result plus "-7",
        // so repeated exports of the same task reuse this name.
        String folderName = taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + taskDetail.getId();
        // The working folder sits under external storage, in a folder named after the application
        // and then 数据导出. That path depends on external storage being available when this line
        // runs.
        final String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                AppUtils.getApplicationName() + "/" + "数据导出" + "/" + folderName;
        final String jsonPath = folderPath + "/" + "data.json";
        File file = new File(folderPath);
        // Clearing the earlier folder first keeps photos from a previous export of the same task
        // out of the new archive.
        if (file.exists()) {
            AMFileUtil.deleteFile(file);
        }
        // The archive path is the folder path plus ".zjbrc", so it lies beside the folder rather
        // than inside it; an older archive at that path is removed before the new one is built.
        final String zipPath = folderPath + ".zjbrc";
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        // Recreates the folder that photos and data.json are written into; this happens eagerly,
        // even if the Observable is never subscribed.
        file.mkdirs();
        // The value 1 only triggers the map step. Because of subscribeOn at the end, the database
        // reads, copying and zipping run on an io thread. Any exception thrown inside, such as a
        // failed number parse or a wrong geometry cast, ends the stream with onError and emits no
        // path.
        return Observable.just(1)
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(@NonNull Integer integer) throws Exception {
                        AttributesLocalDataSource attributesLocalDataSource = new AttributesLocalDataSource();
                        PhotoLocalDataSource photoLocalDataSource = new PhotoLocalDataSource();
                        // The user id is read at subscription time, not when exportHouse is
                        // called, so a change of login in between affects the query and every
                        // record's userId.
                        String useLoginName = LoginManager.getInstance().getCurrentUser().getUserId();
                        Map<String, String> queryParams = new HashMap<>();
                        // order and resultMap start empty and are passed straight to each query;
                        // the code here reads neither of them afterwards.
                        Map<String, String> order = new HashMap<>();
                        Map<String, long[]> resultMap = new HashMap<>();
                        String taskId = MyTaskManager.getInstance().getMyTaskId();
                        queryParams.put("userId", useLoginName);
                        queryParams.put("type", "1");
                        queryParams.put("taskId", taskId);
                        queryParams.put("modifyStatus", "1");

                        List<SubmitBean> allBeans = new ArrayList<>();
                        // The same queryParams map is reused for both queries, and only "type" is
                        // changed between them, so the records of type "1" come first in the
                        // export list, followed by those of type "0".
                        allBeans.addAll(attributesLocalDataSource.getTaskBeansByUserId(queryParams, order, resultMap));
                        queryParams.put("type", "0");
                        allBeans.addAll(attributesLocalDataSource.getTaskBeansByUserId(queryParams, order, resultMap));
                        List<TaskExport> taskExports = new ArrayList<>();
                        for (SubmitBean bean : allBeans) {
                            // isBHEmpty is true when bh is null, blank or not a whole number in
                            // long range; for example "12345" keeps it false while "tmp-3" or null
                            // sets it true. It later decides whether bh is stripped and whether
                            // the record is skipped.
                            boolean isBHEmpty = false;
                            try {
                                Long.parseLong(bean.getBh());
                            } catch (Exception e) {
                                isBHEmpty = true;
                            }
                            String json = bean.getJson();
                            String status = bean.getStatus();
                            // Attributes are parsed from the record's JSON as a map of strings.
                            // This map is edited in place below and becomes the exported
                            // valuesMap.
                            HashMap<String, Object> attrsMap = GsonUtils.getObject(json, new TypeToken<HashMap<String, String>>() {
                            }.getType());
                            // imagesPath maps a photo field key to its list of FileBean. It feeds
                            // transToDeletePhotoIds and is then exported as photosMap, so its keys
                            // are the field names the package carries.
                            Map<String, Object> imagesPath = new HashMap<>();
                            List<FileBean> photoFile = new ArrayList<>();
                            List<FileBean> lfbxqxzpFile = new ArrayList<>();
                            List<FileBean> kzgzcszpQgFile = new ArrayList<>();
                            //拍照
                            String photoGroupId = bean.getPhotoGroupId_str();
                            // The main photo group is read only when its id is non-empty. Each
                            // photo that still exists on disk is copied to 照片/<groupId>/<upload
                            // name> inside the working folder.
                            if (StringUtil.isNotNull(photoGroupId)) {
                                Map<String, String> photoParams = new HashMap<>();
                                photoParams.put("groupId", photoGroupId);
                                List<PhotoLocalBean> photoLocalBeans = photoLocalDataSource.getPhotoBeansByGroupId(photoParams);
                                for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                                    // Photos whose file is gone are skipped silently, so they are
                                    // neither copied nor listed in photofile.
                                    if (!new File(photoLocalBean.getFilePath()).exists()) {
                                        continue;
                                    }
                                    FileBean fileBean = new FileBean();
                                    fileBean.setPath(photoLocalBean.getFilePath());
                                    fileBean.setName(photoLocalBean.getFileName());
                                    fileBean.setId(photoLocalBean.getPhotoId());
                                    // The relative path is built from the group id and
                                    // getNameForUpload. Photos from different groups therefore
                                    // land in separate subfolders under the shared 照片 folder.
                                    String mPhotoPath = "照片" + "/" + photoGroupId + "/" + fileBean.getNameForUpload();
                                    String dstPath = folderPath + "/" + mPhotoPath;
                                    AMFileOpUtil.copyFile(photoLocalBean.getFilePath(), dstPath);
                                    // The path is rewritten to the relative form after the copy,
                                    // so data.json refers to the file inside the archive instead
                                    // of its original device location.
                                    fileBean.setPath(mPhotoPath);
                                    photoFile.add(fileBean);
                                }
                            }

                            // Second photo group, handled exactly like the first one but collected
                            // into lfbxqxzpFile.
                            String lfbxqxzpGroupId = bean.getLfbxqxzpGroupId_str();
                            if (StringUtil.isNotNull(lfbxqxzpGroupId)) {
                                Map<String, String> photoParams = new HashMap<>();
                                photoParams.put("groupId", lfbxqxzpGroupId);
                                List<PhotoLocalBean> photoLocalBeans = photoLocalDataSource.getPhotoBeansByGroupId(photoParams);
                                for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                                    if (!new File(photoLocalBean.getFilePath()).exists()) {
                                        continue;
                                    }
                                    FileBean fileBean = new FileBean();
                                    fileBean.setPath(photoLocalBean.getFilePath());
                                    fileBean.setName(photoLocalBean.getFileName());
                                    fileBean.setId(photoLocalBean.getPhotoId());
                                    String mPhotoPath = "照片" + "/" + lfbxqxzpGroupId + "/" + fileBean.getNameForUpload();
                                    String dstPath = folderPath + "/" + mPhotoPath;
                                    AMFileOpUtil.copyFile(photoLocalBean.getFilePath(), dstPath);
                                    fileBean.setPath(mPhotoPath);
                                    lfbxqxzpFile.add(fileBean);
                                }
                            }
                            // Third photo group, with the same copy-and-rewrite steps, collected
                            // into kzgzcszpQgFile. Its export key, "kzgzcszpQgFile", differs from
                            // the getter's name.
                            String kzcszpQgGroupId = bean.getKzcszpQgGroupId_str();
                            if (StringUtil.isNotNull(kzcszpQgGroupId)) {
                                Map<String, String> photoParams = new HashMap<>();
                                photoParams.put("groupId", kzcszpQgGroupId);
                                List<PhotoLocalBean> photoLocalBeans = photoLocalDataSource.getPhotoBeansByGroupId(photoParams);
                                for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                                    if (!new File(photoLocalBean.getFilePath()).exists()) {
                                        continue;
                                    }
                                    FileBean fileBean = new FileBean();
                                    fileBean.setPath(photoLocalBean.getFilePath());
                                    fileBean.setName(photoLocalBean.getFileName());
                                    fileBean.setId(photoLocalBean.getPhotoId());
                                    String mPhotoPath = "照片" + "/" + kzcszpQgGroupId + "/" + fileBean.getNameForUpload();
                                    String dstPath = folderPath + "/" + mPhotoPath;
                                    AMFileOpUtil.copyFile(photoLocalBean.getFilePath(), dstPath);
                                    fileBean.setPath(mPhotoPath);
                                    kzgzcszpQgFile.add(fileBean);
                                }
                            }

                            // All three keys are put even when their lists are empty, so every
                            // house record carries the same three photo fields.
                            imagesPath.put("photofile", photoFile);
                            imagesPath.put("lfbxqxzpFile", lfbxqxzpFile);
                            imagesPath.put("kzgzcszpQgFile", kzgzcszpQgFile);
                            // transToDeletePhotoIds receives the record's photoIds together with
                            // the full photo lists before the pruning loop below removes entries.
                            // Its result is stored as deletePhotoId, and moving this call after
                            // the loop would change what it sees.
                            String deletPhotoId = StringHandUtil.transToDeletePhotoIds(bean.getPhotoIds(), (HashMap) imagesPath);
                            attrsMap.put("deletePhotoId", deletPhotoId);
                            //新增的（bh不是数字），不上传bh
                            if (isBHEmpty) {
                                // Records with a non-numeric bh are exported without any bh
                                // attribute.
                                attrsMap.remove("bh");
                            }

                            // Removes every listed photo whose id parses as a long and keeps those
                            // whose id does not; for example, id "1024" is dropped and "a1b2"
                            // stays. Those removed files were already copied, so they remain in
                            // the archive even though data.json no longer lists them.
                            for (Map.Entry<String, Object> e : imagesPath.entrySet()) {
                                List<FileBean> files = (List<FileBean>) e.getValue();
                                Iterator<FileBean> iterator = files.iterator();
                                while (iterator.hasNext()) {
                                    FileBean fileBean = iterator.next();
                                    try {
                                        Long.parseLong(fileBean.getId());
                                        iterator.remove();
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                            // Status is reduced to two values: "2" stays "2", and anything else,
                            // including "0", null or empty, is exported as "1".
                            if (TextUtils.equals("2", bean.getStatus())) {
                                attrsMap.put("status", "2");
                            } else {
                                attrsMap.put("status", "1");
                            }

                            // A coor string is derived only when points is present and coor is
                            // absent; an existing coor is never overwritten.
                            if (attrsMap.get("points") != null && attrsMap.get("coor") == null) {
                                String wkt = (String) attrsMap.get("points");
                                // The cast requires the WKT to describe a polygon. Any other
                                // geometry throws ClassCastException here and fails the whole
                                // export through onError.
                                Polygon polygon = (Polygon) JTSGeometryUtil.wktToGeometry(wkt);
                                // The exterior ring is written as "x,y" pairs joined by ";", using
                                // Double's string form, so a point at (0,0) prints as "0.0,0.0".
                                int length = polygon.getExteriorRing().getNumPoints();
                                StringBuilder exteriorRingSb = new StringBuilder();
                                String firstPoint = "";
                                for (int i = 0; i < length; i++) {
                                    Coordinate coordinate = polygon.getExteriorRing().getCoordinateN(i);
                                    exteriorRingSb.append(coordinate.getX());
                                    exteriorRingSb.append(",");
                                    exteriorRingSb.append(coordinate.getY());
                                    // firstPoint is captured right after the first pair is
                                    // appended and before any ";", so it holds exactly "x,y" of
                                    // the first vertex.
                                    if (i == 0) {
                                        firstPoint = exteriorRingSb.toString();
                                    }
                                    // Example: a closed ring (0,0),(1,0),(1,1),(0,0) gives
                                    // "0.0,0.0;1.0,0.0;1.0,1.0;0.0,0.0". The last pair already
                                    // equals the first, so nothing more is added.
                                    if (i < length - 1) {
                                        exteriorRingSb.append(";");
                                    } else {
                                        // If the final vertex differs from the first, the first
                                        // pair is appended again so the string still closes. The
                                        // comparison uses the same double formatting as the
                                        // builder, so equal coordinates match.
                                        if (!TextUtils.equals((coordinate.getX() + "," + coordinate.getY()), firstPoint)) {
                                            exteriorRingSb.append(";" + firstPoint);
                                        }
                                    }
                                }
                                // Holes are encoded with the same rules as the exterior ring, each
                                // one prefixed with ":". A polygon with one hole yields
                                // "exterior:hole", while a polygon without holes adds nothing.
                                StringBuilder interiorRingSbTotal = new StringBuilder();
                                if (polygon.getNumInteriorRing() > 0) {
                                    for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
                                        int interiorLength = polygon.getInteriorRingN(j).getNumPoints();
                                        StringBuilder interiorRingSb = new StringBuilder();
                                        String interiorFirstPoint = "";
                                        for (int i = 0; i < interiorLength; i++) {
                                            Coordinate coordinate = polygon
                                                    .getInteriorRingN(j)
                                                    .getCoordinateN(i);
                                            interiorRingSb.append(coordinate.getX());
                                            interiorRingSb.append(",");
                                            interiorRingSb.append(coordinate.getY());
                                            if (i == 0) {
                                                interiorFirstPoint = interiorRingSb.toString();
                                            }
                                            if (i < interiorLength - 1) {
                                                interiorRingSb.append(";");
                                            } else {
                                                if (!TextUtils.equals((coordinate.getX() + "," + coordinate.getY()), interiorFirstPoint)) {
                                                    interiorRingSb.append(";" + interiorFirstPoint);
                                                }
                                            }
                                        }
                                        // The ":" separator goes before each hole, which leaves no
                                        // leading colon on the exterior part.
                                        interiorRingSbTotal.append(":").append(interiorRingSb);
                                    }
                                }
                                // The exterior string and the joined hole strings are concatenated
                                // into one coor value.
                                attrsMap.put("coor", exteriorRingSb.toString() + interiorRingSbTotal.toString());
                            }

                            // taskId is added to the attributes only when it is non-empty; the
                            // TaskExport below gets it regardless.
                            if (!TextUtils.isEmpty(taskId)) {
                                attrsMap.put("taskId", taskId);
                            }
                            // tjfs is fixed at "3" for every house record; the other exports do
                            // not set it.
                            attrsMap.put("tjfs", "3");
                            TaskExport taskExport = new TaskExport();

                            taskExport.setTaskId(taskId);
                            taskExport.setTaskType(1);
                            taskExport.setValuesMap(attrsMap);
                            taskExport.setPhotosMap(imagesPath);
                            // The TaskExport is already built, but a record with sfsc "0" and a
                            // non-numeric bh is discarded here and left out of data.json. Its
                            // photos were copied earlier, so they still end up in the archive.
                            if (TextUtils.equals("0", bean.getSfsc()) && isBHEmpty) {//新增feature，不上传
                                continue;
                            }
                            // sfsc must be an integer string: a null or non-numeric value throws
                            // here and fails the whole export.
                            taskExport.setSfsc(Integer.parseInt(bean.getSfsc()));
                            taskExport.setUserId(useLoginName);
                            User user = LoginManager.getInstance().getCurrentUser();
                            TaskExport.UserInfo info = new TaskExport.UserInfo();
                            info.setUserId(user.getUserId());
                            info.setUserName(user.getUserName());
                            info.setOrgId(user.getOrgId());
                            info.setOrgName(user.getOrgName());
                            taskExport.setCurrentUser(info);
                            taskExports.add(taskExport);
                        }
                        // data.json is written only after every record's photos are copied,
                        // because the zip step that follows must find both.
                        FileUtils.writeStringToFile(new File(jsonPath), JsonUtil.getJson(taskExports));
                        // Zipping runs after data.json exists, so the archive contains the JSON
                        // and the 照片 tree together.
                        ZipPwdUtils.zipFolder(zipPath, folderPath);
                        // The working folder is handed to deleteFile only after zipping, so the
                        // archive is built from the complete folder first.
                        AMFileUtil.deleteFile(file);
                        // The archive path is the only value the Observable emits, and it goes to
                        // the subscriber.
                        return zipPath;
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * Exports road records (query type "2"). Per record it copies photos for each road section and
     * each linked facility, rewrites the sections and facilities, and stores them back into the
     * attributes as JSON strings.
     */
    public Observable<String> exportRoad() {
        TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
        String folderName = taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + taskDetail.getId();
        final String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                AppUtils.getApplicationName() + "/" + "数据导出" + "/" + folderName;
        final String photoPath = folderPath + "/" + "照片";
        final String jsonPath = folderPath + "/" + "data.json";
        File file = new File(folderPath);
        if (file.exists()) {
            AMFileUtil.deleteFile(file);
        }
        final String zipPath = folderPath + ".zjbrc";
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        file.mkdirs();

        // As in the other exports, everything below runs on an io thread once the Observable is
        // subscribed, and any thrown exception reaches the subscriber as onError.
        return Observable.just(1)
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(@NonNull Integer integer) throws Exception {
                        AttributesLocalDataSource attributesLocalDataSource = new AttributesLocalDataSource();
                        PhotoLocalDataSource photoLocalDataSource = new PhotoLocalDataSource();
                        FacilityLocalDataSource facilityLocalDataSource = new FacilityLocalDataSource();
                        String useLoginName = LoginManager.getInstance().getCurrentUser().getUserId();
                        Map<String, String> queryParams = new HashMap<>();
                        Map<String, String> order = new HashMap<>();
                        Map<String, long[]> resultMap = new HashMap<>();
                        String taskId = MyTaskManager.getInstance().getMyTaskId();
                        queryParams.put("userId", useLoginName);
                        queryParams.put("type", "2");
                        queryParams.put("taskId", taskId);
                        queryParams.put("modifyStatus", "1");
                        // Unlike the house export, a single query with type "2" supplies all
                        // records.
                        List<SubmitBean> allBeans = attributesLocalDataSource.getTaskBeansByUserId(queryParams, order, resultMap);
                        List<TaskExport> taskExports = new ArrayList<>();
                        for (SubmitBean bean : allBeans) {
                            boolean isBHEmpty = false;
                            try {
                                Long.parseLong(bean.getBh());
                            } catch (Exception e) {
                                isBHEmpty = true;
                            }
                            String json = bean.getJson();
                            String status = bean.getStatus();
                            HashMap<String, Object> attrsMap = GsonUtils.getObject(json, new TypeToken<HashMap<String, String>>() {
                            }.getType());
                            // The facility list comes from its own JSON column on the record,
                            // separate from the attribute JSON.
                            String facilityJSon = bean.getFacilityJson();
                            Map<String, Object> imagesPath = new HashMap<>();
                            List<RoadSectionDetailBean> osbRoadSection = new ArrayList<>();
                            // The attribute JSON is parsed a second time with org.json only to
                            // read roadSection. That value is a string that itself holds a JSON
                            // array, and a record whose JSON is not an object throws here.
                            JSONObject jsonObject = new JSONObject(json);
                            //道路本身拍照


                            if (jsonObject.has("roadSection")) {
                                // roadSection is decoded into beans so each section can be edited.
                                // When the key is absent the list stays empty and no section
                                // photos are exported.
                                String roadSection = jsonObject.getString("roadSection");
                                osbRoadSection = GsonUtils.getObject(roadSection, new TypeToken<List<RoadSectionDetailBean>>() {
                                }.getType());
                            }
                            // The loop index numbers the photo keys, so the first section writes
                            // "photofile1", the second "photofile2", and so on.
                            if (osbRoadSection.size() != 0) {
                                for (int index = 0; index < osbRoadSection.size(); ++index) {
                                    String mCoor = osbRoadSection.get(index).getCoor();
                                    String mRoadPhotoId = osbRoadSection.get(index).getRoadPhoto();
                                    // The polyline is built from the section's coor and used only
                                    // to fill points with its WKT when points is empty.
                                    Polyline polyline = OverlayBuildUtils.getPolylineByCoor(mCoor, null);
                                    if (TextUtils.isEmpty(osbRoadSection.get(index).getPoints())) {
                                        osbRoadSection.get(index).setPoints(JTSGeometryUtil.toWkt(polyline));
                                    }
                                    // When the road's own bh is non-numeric, every section's bh is
                                    // cleared as well, matching the removal of the road's bh
                                    // below.
                                    if (isBHEmpty) {
                                        osbRoadSection.get(index).setBh(null);
                                    }
                                    Map<String, String> photoParams = new HashMap<>();
                                    // A null or empty roadPhoto is turned into "" before the
                                    // lookup, so the query parameter is "" rather than null.
                                    if (StringUtil.isNull(mRoadPhotoId)) {
                                        mRoadPhotoId = "";
                                    }
                                    photoParams.put("groupId", mRoadPhotoId);
                                    List<PhotoLocalBean> photoLocalBeans = photoLocalDataSource.getPhotoBeansByGroupId(photoParams);
                                    List<FileBean> roadPhotoFile = new ArrayList<>();
                                    for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                                        if (!new File(photoLocalBean.getFilePath()).exists()) {
                                            continue;
                                        }
                                        FileBean fileBean = new FileBean();
                                        fileBean.setName(photoLocalBean.getFileName());
                                        fileBean.setPath(photoLocalBean.getFilePath());
                                        fileBean.setId(photoLocalBean.getPhotoId());
                                        // Section photos are copied under 照片/<roadPhoto
                                        // id>/<upload name>, and their FileBean path is rewritten
                                        // to that relative form.
                                        String mPhotoPath = "照片" + "/" + mRoadPhotoId + "/" + fileBean.getNameForUpload();
                                        String dstPath = folderPath + "/" + mPhotoPath;
                                        AMFileOpUtil.copyFile(photoLocalBean.getFilePath(), dstPath);
                                        fileBean.setPath(mPhotoPath);
                                        roadPhotoFile.add(fileBean);
                                    }
                                    // Each section gets its own key even when its photo list is
                                    // empty, so the keys stay aligned with section positions.
                                    imagesPath.put("photofile" + (index + 1), roadPhotoFile);
                                    // roadPhoto is cleared to "" when it is empty or parses as a
                                    // long. For example, "987" and null both become "", while a
                                    // non-numeric id such as "ab-1" is kept as it was.
                                    boolean isAdd = false;
                                    if (StringUtil.isNull(osbRoadSection.get(index).getRoadPhoto())) {
                                        isAdd = true;
                                    } else {
                                        isAdd = false;
                                        try {
                                            Long.parseLong(osbRoadSection.get(index).getRoadPhoto());
                                            isAdd = true;
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (isAdd) {
                                        osbRoadSection.get(index).setRoadPhoto("");
                                    }
                                }
                            }
                            //设施拍照
                            Map<String, String> params = new HashMap<>();
                            // Facilities are looked up by the road's raw bh, including a
                            // non-numeric one, because new roads still link their facilities by
                            // that value.
                            params.put("bh", bean.getBh());
                            List<FacilityLocalBean> facilityLocalBeans = facilityLocalDataSource.getFacilityBeansByBh(params);
                            // This counter numbers the facility photo keys "facilityfile1",
                            // "facilityfile2" and so on in query order. It is separate from the
                            // section loop's index.
                            int index = 1;
                            for (final FacilityLocalBean facilityLocalBean : facilityLocalBeans) {
                                String photogroupid = facilityLocalBean.getPhotoGroupId_str();
                                Map<String, String> photoParams = new HashMap<>();
                                photoParams.put("groupId", photogroupid);
                                List<PhotoLocalBean> photoLocalBeans = photoLocalDataSource.getPhotoBeansByGroupId(photoParams);
                                List<FileBean> photoFile = new ArrayList<>();
                                for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                                    if (!new File(photoLocalBean.getFilePath()).exists()) {
                                        continue;
                                    }
                                    FileBean fileBean = new FileBean();
                                    fileBean.setName(photoLocalBean.getFileName());
                                    fileBean.setPath(photoLocalBean.getFilePath());
                                    fileBean.setId(photoLocalBean.getPhotoId());
                                    String mPhotoPath = "照片" + "/" + photogroupid + "/" + fileBean.getNameForUpload();
                                    String dstPath = folderPath + "/" + mPhotoPath;
                                    AMFileOpUtil.copyFile(photoLocalBean.getFilePath(), dstPath);
                                    fileBean.setPath(mPhotoPath);
                                    photoFile.add(fileBean);
                                }
                                imagesPath.put("facilityfile" + index, photoFile);
                                index++;
                            }

                            // The facility JSON is decoded as a list of string maps. Each map is
                            // edited in place below and then serialized back into roadFacility.
                            List<Map<String, String>> facilitys = GsonUtils.getObject(facilityJSon, new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                            if (!ListUtil.isEmpty(facilitys)) {
                                for (int i = 0; i < facilitys.size(); i++) {
                                    // Facilities of a road with a non-numeric bh lose their own bh
                                    // key too.
                                    if (isBHEmpty) {
                                        facilitys.get(i).remove("bh");
                                    }

                                    // A facility's id is removed when it is present but not
                                    // numeric; an empty or numeric id stays, so "42" is kept and
                                    // "new-1" is dropped.
                                    String bh = facilitys.get(i).get("id");
                                    if (!TextUtils.isEmpty(bh)) {
                                        try {
                                            Long.parseLong(bh);
                                        } catch (Exception e) {
                                            facilitys.get(i).remove("id");
                                        }
                                    }
                                    // deleteSxPhotoId is dropped from every facility before
                                    // export.
                                    facilitys.get(i).remove("deleteSxPhotoId");
                                    // As with house polygons, coor is derived from points only
                                    // when coor is missing, here through
                                    // SelectParamUtil.wktToCoor.
                                    if (!facilitys.get(i).containsKey("coor") && facilitys.get(i).containsKey("points")) {
                                        String points = facilitys.get(i).get("points");
                                        String coor = SelectParamUtil.wktToCoor(points);
                                        facilitys.get(i).put("coor", coor);
                                    }

                                }
                            }


                            // The edited facilities and sections replace the original strings in
                            // the attributes. Because of this, the exported roadFacility and
                            // roadSection carry the cleared bh, removed ids, filled points and
                            // reset roadPhoto values.
                            attrsMap.put("roadFacility", GsonUtils.getJson(facilitys));
                            attrsMap.put("roadSection", GsonUtils.getJson(osbRoadSection));
                            // deletePhotoId is computed across all section and facility photo
                            // lists before the pruning below removes the entries with numeric ids.
                            String deletPhotoId = StringHandUtil.transToDeletePhotoIds(bean.getPhotoIds(), (HashMap) imagesPath);
                            attrsMap.put("deletePhotoId", deletPhotoId);
                            //新增的（bh不是数字），不上传bh
                            if (isBHEmpty) {
                                attrsMap.remove("bh");
                            }

                            // The same pruning as in the house export: files with numeric ids are
                            // unlisted but remain copied in the folder.
                            for (Map.Entry<String, Object> e : imagesPath.entrySet()) {
                                List<FileBean> files = (List<FileBean>) e.getValue();
                                Iterator<FileBean> iterator = files.iterator();
                                while (iterator.hasNext()) {
                                    FileBean fileBean = iterator.next();
                                    try {
                                        Long.parseLong(fileBean.getId());
                                        iterator.remove();
                                    } catch (Exception ex) {
                                    }
                                }
                            }

                            // dcrId is set to the current user id whenever that id is not null.
                            String dcrId = LoginManager.getInstance().getCurrentUser().getUserId();
                            if (dcrId != null) {
                                attrsMap.put("dcrId", dcrId);
                            }

                            // Status is normalized as in the house export: "2" stays, and any
                            // other value becomes "1".
                            if (TextUtils.equals("2", bean.getStatus())) {
                                attrsMap.put("status", "2");
                            } else {
                                attrsMap.put("status", "1");
                            }
                            if (!TextUtils.isEmpty(taskId)) {
                                attrsMap.put("taskId", taskId);
                            }
                            TaskExport taskExport = new TaskExport();
                            taskExport.setTaskId(taskId);
                            // Road records are tagged with task type 2.
                            taskExport.setTaskType(2);
                            taskExport.setValuesMap(attrsMap);
                            taskExport.setPhotosMap(imagesPath);
                            // Roads use a wider skip rule than houses: a non-numeric bh combined
                            // with status "0" or sfsc "0" drops the record. For example, status
                            // "0", sfsc "1" and bh "tmp" is dropped, while the same record with bh
                            // "55" is kept.
                            if ((TextUtils.equals("0", bean.getStatus()) || TextUtils.equals("0", bean.getSfsc()))
                                    && isBHEmpty) {//新增feature并且删除掉没有上传到服务器，那就不上传了
                                continue;
                            }
                            // A null or non-numeric sfsc throws here and ends the export with
                            // onError.
                            taskExport.setSfsc(Integer.parseInt(bean.getSfsc()));
                            taskExport.setUserId(useLoginName);
                            User user = LoginManager.getInstance().getCurrentUser();
                            TaskExport.UserInfo info = new TaskExport.UserInfo();
                            info.setUserId(user.getUserId());
                            info.setUserName(user.getUserName());
                            info.setOrgId(user.getOrgId());
                            info.setOrgName(user.getOrgName());
                            taskExport.setCurrentUser(info);
                            taskExports.add(taskExport);
                        }
                        // Writes data.json, zips the folder and hands the folder to deleteFile, in
                        // that order, then emits the archive path; the order matters for the same
                        // reasons as in the house export.
                        FileUtils.writeStringToFile(new File(jsonPath), JsonUtil.getJson(taskExports));
                        ZipPwdUtils.zipFolder(zipPath, folderPath);
                        AMFileUtil.deleteFile(file);
                        return zipPath;
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * Exports bridge records (query type "3"). Each record has a single photo group exported under
     * "photofile", without the geometry or facility handling of the other exports.
     */
    public Observable<String> exportBridge() {
        TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
        String folderName = taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + taskDetail.getId();
        final String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                AppUtils.getApplicationName() + "/" + "数据导出" + "/" + folderName;
        final String photoPath = folderPath + "/" + "照片";
        final String jsonPath = folderPath + "/" + "data.json";
        File file = new File(folderPath);
        if (file.exists()) {
            AMFileUtil.deleteFile(file);
        }
        final String zipPath = folderPath + ".zjbrc";
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        file.mkdirs();

        return Observable.just(1)
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(@NonNull Integer integer) throws Exception {
                        AttributesLocalDataSource attributesLocalDataSource = new AttributesLocalDataSource();
                        PhotoLocalDataSource photoLocalDataSource = new PhotoLocalDataSource();
                        String useLoginName = LoginManager.getInstance().getCurrentUser().getUserId();
                        Map<String, String> queryParams = new HashMap<>();
                        Map<String, String> order = new HashMap<>();
                        Map<String, long[]> resultMap = new HashMap<>();
                        String taskId = MyTaskManager.getInstance().getMyTaskId();
                        queryParams.put("userId", useLoginName);
                        queryParams.put("type", "3");
                        queryParams.put("taskId", taskId);
                        queryParams.put("modifyStatus", "1");
                        // A single query with type "3" supplies every bridge record.
                        List<SubmitBean> allBeans = attributesLocalDataSource.getTaskBeansByUserId(queryParams, order, resultMap);
                        List<TaskExport> taskExports = new ArrayList<>();
                        for (SubmitBean bean : allBeans) {
                            boolean isBHEmpty = false;
                            try {
                                long bh = Long.parseLong(bean.getBh());
                            } catch (Exception e) {
                                isBHEmpty = true;
                            }
                            String json = bean.getJson();
                            String status = bean.getStatus();
                            HashMap<String, Object> attrsMap = GsonUtils.getObject(json, new TypeToken<HashMap<String, String>>() {
                            }.getType());
                            Map<String, Object> imagesPath = new HashMap<>();
                            // Unlike the house export, this group id is queried without first
                            // checking that it is non-empty.
                            String photoGroupId = bean.getPhotoGroupId_str();
                            Map<String, String> photoParams = new HashMap<>();
                            photoParams.put("groupId", photoGroupId);
                            List<PhotoLocalBean> photoLocalBeans = photoLocalDataSource.getPhotoBeansByGroupId(photoParams);
                            List<FileBean> photoFile = new ArrayList<>();
                            for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                                if (!new File(photoLocalBean.getFilePath()).exists()) {
                                    continue;
                                }
                                FileBean fileBean = new FileBean();
                                fileBean.setPath(photoLocalBean.getFilePath());
                                fileBean.setName(photoLocalBean.getFileName());
                                fileBean.setId(photoLocalBean.getPhotoId());
                                String mPhotoPath = "照片" + "/" + photoGroupId + "/" + fileBean.getNameForUpload();
                                String dstPath = folderPath + "/" + mPhotoPath;
                                AMFileOpUtil.copyFile(photoLocalBean.getFilePath(), dstPath);
                                fileBean.setPath(mPhotoPath);
                                photoFile.add(fileBean);
                            }
                            imagesPath.put("photofile", photoFile);
                            // deletePhotoId is taken from the full list before pruning, as in the
                            // other exports.
                            String deletPhotoId = StringHandUtil.transToDeletePhotoIds(bean.getPhotoIds(), (HashMap) imagesPath);
                            attrsMap.put("deletePhotoId", deletPhotoId);
                            // Removes listed photos whose id parses as a long; their copies remain
                            // in the folder.
                            for (Map.Entry<String, Object> e : imagesPath.entrySet()) {
                                List<FileBean> files = (List<FileBean>) e.getValue();
                                Iterator<FileBean> iterator = files.iterator();
                                while (iterator.hasNext()) {
                                    FileBean fileBean = iterator.next();
                                    try {
                                        Long.parseLong(fileBean.getId());
                                        iterator.remove();
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                            // Here bh is stripped after the photo handling; the result is the same
                            // as removing it earlier, since the photo steps do not read attrsMap.
                            if (isBHEmpty) {
                                attrsMap.remove("bh");
                            }
                            if (TextUtils.equals("2", bean.getStatus())) {
                                attrsMap.put("status", "2");
                            } else {
                                attrsMap.put("status", "1");
                            }
                            if (!TextUtils.isEmpty(taskId)) {
                                attrsMap.put("taskId", taskId);
                            }
                            TaskExport taskExport = new TaskExport();
                            taskExport.setTaskId(taskId);
                            // Bridge records are tagged with task type 3.
                            taskExport.setTaskType(3);
                            taskExport.setValuesMap(attrsMap);
                            taskExport.setPhotosMap(imagesPath);
                            // Same skip rule as houses: sfsc "0" together with a non-numeric bh
                            // leaves the record out.
                            if (TextUtils.equals("0", bean.getSfsc()) && isBHEmpty) {//新增feature并且删除并没有上传到服务器，那么不上传
                                continue;
                            }
                            taskExport.setSfsc(Integer.parseInt(bean.getSfsc()));
                            taskExport.setUserId(useLoginName);
                            User user = LoginManager.getInstance().getCurrentUser();
                            TaskExport.UserInfo info = new TaskExport.UserInfo();
                            info.setUserId(user.getUserId());
                            info.setUserName(user.getUserName());
                            info.setOrgId(user.getOrgId());
                            info.setOrgName(user.getOrgName());
                            taskExport.setCurrentUser(info);
                            taskExports.add(taskExport);

                        }
                        // Writes data.json, then zips, then deletes the working folder, and emits
                        // the archive path.
                        FileUtils.writeStringToFile(new File(jsonPath), JsonUtil.getJson(taskExports));
                        ZipPwdUtils.zipFolder(zipPath, folderPath);
                        AMFileUtil.deleteFile(file);
                        return zipPath;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Exports the water-supply record type given by type, which is also the query type. Only 4 and
     * 5 change the folder suffix and the photo key.
     */
    public Observable<String> exportWatPipe(final int type) {
        TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
        String folderName = taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + taskDetail.getId();
        // The folder name gains a suffix chosen from type: 4 adds "-供水设施", 5 adds "-供水管线", and any
        // other value adds a bare "-". Types 4 and 5 thus get separate folders and archives for
        // the same task.
        final String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                AppUtils.getApplicationName() + "/" + "数据导出" + "/" + folderName
                + "-" + (type == 4 ? "供水设施" : (type == 5 ? "供水管线" : "")) ;
        final String photoPath = folderPath + "/" + "照片";
        final String jsonPath = folderPath + "/" + "data.json";
        File file = new File(folderPath);
        if (file.exists()) {
            AMFileUtil.deleteFile(file);
        }
        final String zipPath = folderPath + ".zjbrc";
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        file.mkdirs();

        return Observable.just(1)
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(@NonNull Integer integer) throws Exception {
                        AttributesLocalDataSource attributesLocalDataSource = new AttributesLocalDataSource();
                        PhotoLocalDataSource photoLocalDataSource = new PhotoLocalDataSource();
                        String useLoginName = LoginManager.getInstance().getCurrentUser().getUserId();
                        Map<String, String> queryParams = new HashMap<>();
                        Map<String, String> order = new HashMap<>();
                        Map<String, long[]> resultMap = new HashMap<>();
                        String taskId = MyTaskManager.getInstance().getMyTaskId();
                        queryParams.put("userId", useLoginName);
                        // type is sent to the query as its decimal string, so 5 becomes "5".
                        queryParams.put("type", type+"");
                        queryParams.put("taskId", taskId);
                        queryParams.put("modifyStatus", "1");
                        List<SubmitBean> allBeans = attributesLocalDataSource.getTaskBeansByUserId(queryParams, order, resultMap);
                        List<TaskExport> taskExports = new ArrayList<>();
                        for (SubmitBean bean : allBeans) {
                            boolean isBHEmpty = false;
                            try {
                                long bh = Long.parseLong(bean.getBh());
                            } catch (Exception e) {
                                isBHEmpty = true;
                            }
                            String json = bean.getJson();
                            String status = bean.getStatus();
                            HashMap<String, Object> attrsMap = GsonUtils.getObject(json, new TypeToken<HashMap<String, String>>() {
                            }.getType());
                            Map<String, Object> imagesPath = new HashMap<>();
                            String photoGroupId = bean.getPhotoGroupId_str();
                            Map<String, String> photoParams = new HashMap<>();
                            photoParams.put("groupId", photoGroupId);
                            List<PhotoLocalBean> photoLocalBeans = photoLocalDataSource.getPhotoBeansByGroupId(photoParams);
                            List<FileBean> photoFile = new ArrayList<>();
                            for (PhotoLocalBean photoLocalBean : photoLocalBeans) {
                                if (!new File(photoLocalBean.getFilePath()).exists()) {
                                    continue;
                                }
                                FileBean fileBean = new FileBean();
                                fileBean.setPath(photoLocalBean.getFilePath());
                                fileBean.setName(photoLocalBean.getFileName());
                                fileBean.setId(photoLocalBean.getPhotoId());
                                String mPhotoPath = "照片" + "/" + photoGroupId + "/" + fileBean.getNameForUpload();
                                String dstPath = folderPath + "/" + mPhotoPath;
                                AMFileOpUtil.copyFile(photoLocalBean.getFilePath(), dstPath);
                                fileBean.setPath(mPhotoPath);
                                photoFile.add(fileBean);
                            }
                            // The photo key is "photofile" for type 4 and "photosfile" for every
                            // other type.
                            if (type == 4){
                                imagesPath.put("photofile", photoFile);
                            } else {
                                imagesPath.put("photosfile", photoFile);
                            }
                            // deletePhotoId is computed from the full list before the numeric-id
                            // pruning below.
                            String deletPhotoId = StringHandUtil.transToDeletePhotoIds(bean.getPhotoIds(), (HashMap) imagesPath);
                            attrsMap.put("deletePhotoId", deletPhotoId);
                            for (Map.Entry<String, Object> e : imagesPath.entrySet()) {
                                List<FileBean> files = (List<FileBean>) e.getValue();
                                Iterator<FileBean> iterator = files.iterator();
                                while (iterator.hasNext()) {
                                    FileBean fileBean = iterator.next();
                                    try {
                                        Long.parseLong(fileBean.getId());
                                        iterator.remove();
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                            // bh is removed after photo handling, as in the bridge export.
                            if (isBHEmpty) {
                                attrsMap.remove("bh");
                            }

                            String dcrId = LoginManager.getInstance().getCurrentUser().getUserId();
                            if (dcrId != null) {
                                attrsMap.put("dcrId", dcrId);
                            }

                            if (TextUtils.equals("2", bean.getStatus())) {
                                attrsMap.put("status", "2");
                            } else {
                                attrsMap.put("status", "1");
                            }

                            if (!TextUtils.isEmpty(taskId)) {
                                attrsMap.put("taskId", taskId);
                            }

                            // dcsj is removed from the exported attributes whenever it is present.
                            if (attrsMap.containsKey("dcsj")){
                                attrsMap.remove("dcsj");
                            }
                            TaskExport taskExport = new TaskExport();
                            taskExport.setTaskId(taskId);
                            // Every record from this method carries task type 5, whatever value
                            // type held.
                            taskExport.setTaskType(5);
                            taskExport.setValuesMap(attrsMap);
                            taskExport.setPhotosMap(imagesPath);
                            // Same skip rule as houses and bridges: sfsc "0" together with a
                            // non-numeric bh drops the record.
                            if (TextUtils.equals("0", bean.getSfsc()) && isBHEmpty) {//新增feature并且删除并没有上传到服务器，那么不上传
                                continue;
                            }
                            taskExport.setSfsc(Integer.parseInt(bean.getSfsc()));
                            taskExport.setUserId(useLoginName);
                            User user = LoginManager.getInstance().getCurrentUser();
                            TaskExport.UserInfo info = new TaskExport.UserInfo();
                            info.setUserId(user.getUserId());
                            info.setUserName(user.getUserName());
                            info.setOrgId(user.getOrgId());
                            info.setOrgName(user.getOrgName());
                            taskExport.setCurrentUser(info);
                            taskExports.add(taskExport);

                        }
                        // Writes data.json, zips the folder into the suffixed archive path and
                        // deletes the folder, then emits that path.
                        FileUtils.writeStringToFile(new File(jsonPath), JsonUtil.getJson(taskExports));
                        ZipPwdUtils.zipFolder(zipPath, folderPath);
                        AMFileUtil.deleteFile(file);
                        return zipPath;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

}
