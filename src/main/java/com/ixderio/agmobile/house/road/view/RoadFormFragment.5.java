package com.ixderio.agmobile.house.road.view;

import android.app.ProgressDialog;
import android.text.TextUtils;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;

/**
 * 路网表单页面
 */
public class RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {
    private AGSelectParam startParam;
    private AGSelectParam endParam;
    private List<RoadSectionInfoBean> roadSectionInfoBeanList;
    private List<String> deletedPhotoIds;
    private List<String> deletedFacilityPhotoIds;
    private List<String> sectionPhotoIds;
    private Map<String, List<FileBean>> fileMap;
    /**
     * 起止点地址是否编辑过
     */
    private boolean addressEdited;

    /**
     * Fills form widgets from a key-to-value map. Keys without a widget are ignored, and a null
     * map does nothing.
     */
    @Override
    public void setData(Map<String, String> data) {
        if (data == null) {
            return;
        }
        // 设施巡查
        if ("FROM_ROADFACILITY_INFO".equals(mFormCode) || "FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
            // The dialog is shown and dismissed within this same call.
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("设施信息统计中");
            progressDialog.show();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
                if (widget != null && entry.getValue() != null) {
                    // gj 只取 "0" 或 "1"
                    if ("gj".equals(entry.getKey())) {
                        // gj becomes "0" for "0" or "无", and "1" for any other non-null value.
                        if ("0".equals(String.valueOf(entry.getValue())) || "无".equals(String.valueOf(entry.getValue()))) {
                            widget.setValue("0");
                        } else {
                            widget.setValue("1");
                        }
                    } else {
                        widget.setValue(entry.getValue());
                    }
                }
            }
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)){
            // The facility type and the category are applied before every other field. The second
            // loop skips them so each is set once.
            String zycztlb = "";
            String sslx = "";
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (TextUtils.equals("sslx", entry.getKey())) {
                    if (entry.getValue() != null) {
                        sslx = entry.getValue();
                    }
                } else if (TextUtils.equals("zycztlb", entry.getKey())) {
                    if (entry.getValue() != null) {
                        zycztlb = entry.getValue();
                    }
                }
            }
            if (StringUtil.isNotNull(sslx)) {
                BaseFormWidget widget = mFormPresenter.getWidget("sslx");
                if (widget != null) {
                    widget.setValue(sslx);
                }
            }
            if (StringUtil.isNotNull(zycztlb)) {
                BaseFormWidget widget = mFormPresenter.getWidget("zycztlb");
                if (widget != null) {
                    widget.setValue(zycztlb);
                }
            }
            for (Map.Entry<String, String> entry : data.entrySet()) {
                BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
                if (!"zycztlb".equals(entry.getKey()) && !"sslx".equals(entry.getKey())) {
                    if (widget != null) {
                        // This branch passes null values to widgets. The other branches skip them.
                        widget.setValue(entry.getValue());
                    }
                }
            }
        } else {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
                if (widget != null && entry.getValue() != null) {
                    widget.setValue(entry.getValue());
                }
            }
        }
    }

    /**
     * Starts from the base record and reshapes its values and files according to mFormCode. The
     * same record is returned.
     */
    @Override
    public FormRecord generateFormRecord2() {
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> values = formRecord.getValues();
        Map<String, List<FileBean>> files = formRecord.getFiles();
        // 道路基本信息
        if (mFormCode.equals("FROM_ROADBASEINFO_INFO")) {
            // 保存编号
            String fHeadFHouseId = RoadFacilityManager.getInstance().getBh();
            if (!TextUtils.isEmpty(fHeadFHouseId)) {
                values.put("bh", fHeadFHouseId);
            }
            // These two fields are not sent with the base info record.
            values.remove("dcsj");
            values.remove("jhsj");
            AGSelectParam mStartParam = startParam;
            AGSelectParam mEndParam = endParam;
            if (mStartParam != null) {
                // Coordinates are stored as "x,y", e.g. "113.2,23.1".
                values.put("qdzb", mStartParam.getX() + "," + mStartParam.getY());
                if (HouseUrlManager.OFFLINE || addressEdited) {
                    values.put("qdmc", mStartParam.getAddr());
                }
            }
            if (mEndParam != null) {
                values.put("zdzb", mEndParam.getX() + "," + mEndParam.getY());
                if (HouseUrlManager.OFFLINE || addressEdited) {
                    values.put("zdmc", mEndParam.getAddr());
                }
            }
            // The addresses are taken from the start and end address widgets. The widget keys
            // themselves are removed further down.
            values.put("qdmc", String.valueOf(mFormPresenter.getWidget("startAddress").getValue()));
            values.put("zdmc", String.valueOf(mFormPresenter.getWidget("endAddress").getValue()));
            // 线路 坐标
            Geometry geometry = mEndParam.getAgFindResult().getGeometry();
            if (geometry != null) {
                // The end selection's geometry must be a LineString here, or the cast throws
                // ClassCastException.
                LineString lineString = (LineString) geometry;
                int pointCount = lineString.getNumPoints();
                StringBuilder coorsBuilder = new StringBuilder();
                // 线路坐标
                for (int i = 0; i < pointCount; i++) {
                    Coordinate coordinate = lineString.getCoordinates()[i];
                    coorsBuilder.append(coordinate.getX());
                    coorsBuilder.append(",");
                    coorsBuilder.append(coordinate.getY());
                    if (i < pointCount - 1) {
                        coorsBuilder.append(";");
                    }
                }
                values.put("coor", coorsBuilder.toString());
            }
            values.remove("startAddress");
            values.remove("endAddress");
            //设施统计字段
            values.remove("gj");
            values.remove("yxljsl");
            values.remove("yxhdsl");
            values.remove("yxjcksl");
            values.remove("gljqksl");
            values.remove("gbpqksl");
            values.remove("gdqqksl");
            values.remove("yxqlsl");
            values.remove("yxqlcd");
            values.remove("yxsdsl");
            values.remove("yxsdcd");
            // 机构名称
            User user = LoginManager.getInstance().getCurrentUser();
            String s = user.getOrgName();
            // orgName is never null and falls back to an empty string.
            String orgName = TextUtils.isEmpty(s) ? "" : s;
            values.put("orgName", orgName);

            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
            String mobile = sharedPreferencesUtil.getString("moible", "");
            // The mobile number is taken from the stored value first, then the user's mobile, then
            // the DingTalk account. It can remain empty.
            if (StringUtil.isNull(mobile)) {
                if (!TextUtils.isEmpty(user.getUserMobile())) {
                    mobile = user.getUserMobile();
                } else if (!TextUtils.isEmpty(user.getDingtalkAccount())) {
                    mobile = user.getDingtalkAccount();
                }
            }
            // The two flags are checked independently, so both fields may be written.
            if (UserConstant.isQC) {
                values.put("jhrdh", mobile);
            }
            if (UserConstant.isSurvey) {
                values.put("phone", mobile);
            }

        }
        //新增设施
        else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            // Ids whose photo is still present in the form files are dropped from the deletion
            // list.
            if (deletedFacilityPhotoIds.size() > 0) {
                for (Map.Entry<String, List<FileBean>> entry : files.entrySet()) {
                    List<FileBean> fileBeans = entry.getValue();
                    for (FileBean fileBean : fileBeans) {
                        for (int i = 0; i < deletedFacilityPhotoIds.size(); i++) {
                            if (TextUtils.equals(deletedFacilityPhotoIds.get(i), fileBean.getId())) {
                                deletedFacilityPhotoIds.remove(i);
                            }
                        }
                    }
                }
            }
            if (deletedFacilityPhotoIds.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < deletedFacilityPhotoIds.size(); i++) {
                    builder.append(deletedFacilityPhotoIds.get(i));
                    if (i != deletedFacilityPhotoIds.size() - 1) {
                        builder.append(",");
                    }
                }
                // The remaining ids are joined with commas, e.g. "a,b".
                values.put("deleteSxPhotoId", builder.toString());
            }
            Geometry geometry = endParam.getAgFindResult().getGeometry();
            // A point gives a single "x,y" pair and removes the address value. A line gives the
            // ";"-joined list.
            if (geometry instanceof Point) {//点
                Point point = (Point) geometry;
                values.put("coor", point.getX() + "," + point.getY());
                values.remove("address");
            } else if (geometry instanceof LineString) {
                LineString lineString = (LineString) geometry;
                int pointCount = lineString.getNumPoints();
                StringBuilder coorsBuilder = new StringBuilder();
                // 线路坐标
                for (int i = 0; i < pointCount; i++) {
                    Coordinate coordinate = lineString.getCoordinates()[i];
                    coorsBuilder.append(coordinate.getX());
                    coorsBuilder.append(",");
                    coorsBuilder.append(coordinate.getY());
                    if (i < pointCount - 1) {
                        coorsBuilder.append(";");
                    }
                }
                values.put("coor", coorsBuilder.toString());
            }
        }
        //路段基本信息
        else if ("FROM_ROADSECTION_INFO".equals(mFormCode)) {
            // The address widget keys are not part of the section record.
            values.remove("startAddress");
            values.remove("endAddress");
        } else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {
            List<RoadSectionInfoBean> mRoadSectionInfoBeanList = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
            // Cleared on each call so ids from an earlier build are not counted again.
            sectionPhotoIds.clear();
            // With zero or one stored section, the single section is rebuilt from the current form
            // values and photos. With exactly one, its road photo ids and section length are
            // carried over.
            if (mRoadSectionInfoBeanList.size() <= 1) {
                List<RoadSectionInfoBean> roadSectionInfoBeans = new ArrayList<>();
                RoadSectionInfoBean bean = new RoadSectionInfoBean();
                List<FileBean> fileBeanList = files.get("photos");
                List<FileBean> roadPhotoList = files.get("photos_unmainroad");
                bean.setPhotos(fileBeanList);
                bean.setUnMainRoadPhotos(roadPhotoList);
                bean.setRoadSectionInfos(values);
                bean.setStartParam(startParam);
                bean.setEndParam(endParam);
                if (mRoadSectionInfoBeanList.size() == 1) {
                    bean.setRoadPhoto(mRoadSectionInfoBeanList.get(0).getRoadPhoto());
                    bean.setUnMainRoadPhoto(mRoadSectionInfoBeanList.get(0).getUnMainRoadPhoto());
                    bean.setSectionLength(mRoadSectionInfoBeanList.get(0).getSectionLength());
                }
                roadSectionInfoBeans.add(bean);
                RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(roadSectionInfoBeans);
                mRoadSectionInfoBeanList = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
            }
            // These keys are recomputed below from the stored sections.
            values.remove("roadSection");
            values.remove("sffd");
            values.remove("roadSectionId");
            // Rebuilt on each call from the sections below.
            fileMap.clear();
            List<RoadSectionInfoBean> infos = new ArrayList<>();
            for (int a = 0; a < mRoadSectionInfoBeanList.size(); a++) {
                RoadSectionInfoBean bean = mRoadSectionInfoBeanList.get(a);
                Map<String, String> roadSectionInfos = bean.getRoadSectionInfos();
                String dldj = roadSectionInfos.get("dldj");
                // Maps the stored dldj code to its road_level label so it can be compared with
                // "快速路". If no item matches, dldj keeps the raw code.
                List<IDictItem> alllDictItems = mFormPresenter.getDictItemsOrTreeItems("road_level");
                for (IDictItem item : alllDictItems) {
                    if (StringUtil.isTwoStringEqual(item.getValue(), dldj)) {
                        dldj = item.getLabel();
                        break;
                    }
                }
                // Expressway (快速路) sections split into two records: a main-road record with isMain
                // "1" and a non-main-road record with isMain "2". Any other level yields one
                // record with the _unmainroad fields dropped.
                if (StringUtil.isTwoStringEqual(dldj, "快速路")) {
                    RoadSectionInfoBean mainRoadInfo = new RoadSectionInfoBean();
                    RoadSectionInfoBean unMainRoadInfo = new RoadSectionInfoBean();
                    Map<String, String> mainMap = new HashMap<>();
                    Map<String, String> unMainMap = new HashMap<>();
                    // The non-main map is seeded with the shared length fields and the raw dldj
                    // code, not the label, because those keys carry no _unmainroad suffix. For
                    // example, "kd_unmainroad" becomes "kd" in this map.
                    unMainMap.put("sectionLength", roadSectionInfos.get("sectionLength"));
                    unMainMap.put("dcLength", roadSectionInfos.get("dcLength"));
                    unMainMap.put("dldj", roadSectionInfos.get("dldj"));
                    for (Map.Entry<String, String> entry : roadSectionInfos.entrySet()) {
                        if (entry.getKey().contains("_unmainroad")) {
                            String mKey = entry.getKey().replace("_unmainroad", "");
                            unMainMap.put(mKey, entry.getValue());
                        } else {
                            mainMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    mainMap.put("isMain", "1");
                    unMainMap.put("isMain", "2");
                    mainRoadInfo.setPhotos(bean.getPhotos());
                    mainRoadInfo.setStartParam(bean.getStartParam());
                    mainRoadInfo.setEndParam(bean.getEndParam());
                    mainRoadInfo.setRoadPhoto(bean.getRoadPhoto());
                    mainRoadInfo.setSectionLength(bean.getSectionLength());
                    mainRoadInfo.setRoadSectionInfos(mainMap);

                    unMainRoadInfo.setPhotos(bean.getUnMainRoadPhotos());
                    unMainRoadInfo.setStartParam(bean.getStartParam());
                    unMainRoadInfo.setEndParam(bean.getEndParam());
                    unMainRoadInfo.setRoadPhoto(bean.getUnMainRoadPhoto());
                    unMainRoadInfo.setSectionLength(bean.getSectionLength());
                    unMainRoadInfo.setRoadSectionInfos(unMainMap);

                    infos.add(mainRoadInfo);
                    infos.add(unMainRoadInfo);
                } else {
                    Map<String, String> infoMap = new HashMap<>();
                    for (Map.Entry<String, String> entry : roadSectionInfos.entrySet()) {
                        if (!entry.getKey().contains("_unmainroad")) {
                            infoMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    bean.setRoadSectionInfos(infoMap);
                    infos.add(bean);
                }
            }
            if (infos.size() > 0) {
                String sectionJson = "";
                List<Map<String, String>> sectionInfos = new ArrayList<>();
                int sectionNum = 1;
                for (int b = 0; b < infos.size(); b++) {
                    // Insertion order puts the address and coordinate keys first. A same-named key
                    // in roadInfos overwrites them via putAll.
                    Map<String, String> roadMap = new LinkedHashMap<>();
                    RoadSectionInfoBean bean = infos.get(b);
                    // 起点地址和坐标
                    AGSelectParam startParam = bean.getStartParam();
                    // 终点地址和坐标
                    AGSelectParam endParam = bean.getEndParam();
                    // 路段信息
                    Map<String, String> roadInfos = bean.getRoadSectionInfos();
                    roadInfos.remove("roadSection");
                    String hxkd = roadInfos.get("minHxkd");
                    if (hxkd != null) {
                        // minHxkd holds "min,max". The -1 limit keeps a trailing empty part, so
                        // "3," gives minHxkd "3" and maxHxkd "".
                        String[] split = hxkd.split(",", -1);
                        roadInfos.put("minHxkd", split[0]);
                        roadInfos.put("maxHxkd", split[1]);
                    }

                    // 路段图
                    List<FileBean> photos = bean.getPhotos();
                    for (FileBean fileBean : photos) {
                        sectionPhotoIds.add(fileBean.getId());
                    }
                    // Keys count output records, not input sections. An expressway section takes
                    // two numbers, e.g. photofile1 and photofile2.
                    fileMap.put("photofile" + sectionNum, photos);
                    sectionNum++;

                    if (startParam != null) {
                        roadMap.put("qdmc", startParam.getAddr());
                        roadMap.put("qdzb", startParam.getX() + "," + startParam.getY());
                    }
                    if (endParam != null) {
                        roadMap.put("zdmc", endParam.getAddr());
                        roadMap.put("zdzb", endParam.getX() + "," + endParam.getY());
                    }
                    if (roadInfos != null) {
                        roadMap.putAll(roadInfos);
                    }
                    Geometry geometry = null;
                    if (endParam != null) {
                        geometry = endParam.getAgFindResult().getGeometry();
                    }
                    // Without an end selection or geometry, no coor key is written for this
                    // section.
                    if (geometry != null) {
                        LineString line = (LineString) geometry;
                        int pointCount = line.getNumPoints();
                        StringBuilder builder = new StringBuilder();
                        // 线路坐标
                        for (int i = 0; i < pointCount; i++) {
                            Coordinate coordinate = line.getCoordinates()[i];
                            builder.append(coordinate.getX());
                            builder.append(",");
                            builder.append(coordinate.getY());
                            if (i < pointCount - 1) {
                                builder.append(";");
                            }
                        }
                        roadMap.put("coor", builder.toString());
                    }
                    // An empty or "0" photo id is sent as an empty string.
                    if (!TextUtils.isEmpty(bean.getRoadPhoto()) && !"0".equals(bean.getRoadPhoto())) {
                        roadMap.put("roadPhoto", bean.getRoadPhoto());
                    } else {
                        roadMap.put("roadPhoto", "");
                    }
                    if (!TextUtils.isEmpty(bean.getId())) {
                        roadMap.put("id", bean.getId());
                    }
                    sectionInfos.add(roadMap);
                }
                Gson gson = new Gson();
                sectionJson = gson.toJson(sectionInfos);
                values.put("roadSection", sectionJson);
                // sffd is "1" whenever at least one section record exists. Otherwise roadSection
                // is an empty JSON array and sffd is "0".
                values.put("sffd", "1");
            } else {
                values.put("roadSection", "[]");
                values.put("sffd", "0");
            }
            // A deleted id still used by any section photo is no longer reported as deleted.
            for (String photoId : sectionPhotoIds) {
                for (int a = 0; a < deletedPhotoIds.size(); a++) {
                    if (TextUtils.equals(deletedPhotoIds.get(a), photoId)) {
                        deletedPhotoIds.remove(a);
                    }
                }
            }
            // Ids still present among the form's own files are also dropped. Only the remaining
            // ids are sent.
            if (deletedPhotoIds.size() > 0) {
                for (Map.Entry<String, List<FileBean>> entry : files.entrySet()) {
                    List<FileBean> fileBeans = entry.getValue();
                    for (FileBean fileBean : fileBeans) {
                        for (int i = 0; i < deletedPhotoIds.size(); i++) {
                            if (TextUtils.equals(deletedPhotoIds.get(i), fileBean.getId())) {
                                deletedPhotoIds.remove(i);
                            }
                        }
                    }
                }
            }
            if (deletedPhotoIds.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < deletedPhotoIds.size(); i++) {
                    String photoId = deletedPhotoIds.get(i);
                    // An id already present in the joined text is not appended again.
                    if (!builder.toString().contains(photoId)) {
                        builder.append(photoId);
                        if (i != deletedPhotoIds.size() - 1) {
                            builder.append(",");
                        }
                    }
                }
                values.put("deletePhotoId", builder.toString());
            }
        }
        return formRecord;
    }
}
