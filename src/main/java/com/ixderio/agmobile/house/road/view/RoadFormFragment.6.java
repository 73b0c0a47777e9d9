package com.ixderio.agmobile.house.road.view;

import android.text.TextUtils;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.road.moudle.RoadFacilitlyBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.widget.WidgetListener;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;

/**
 * Road form that reshapes the record before upload according to mFormCode. Road base info gets
 * coordinates and contact fields. Facilities get a point or line. Road sections are flattened into
 * one JSON array, with expressways split into main and auxiliary halves.
 */
public class RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {
     private Map<String, List<FileBean>> fileMap;
        private boolean addressEdited;
        private AGSelectParam startParam, endParam;
        private List<String> deletedFacilityPhotoIds;
        private List<String> deletedPhotoIds;
        private List<String> sectionPhotoIds;
        private List<RoadSectionInfoBean> roadSectionInfoBeanList;
        private SubmitkOnClickListener submitClickListener;
        private RoadSectionSubmitClickListener roadSectionSubmitListener;

        @Override
        public FormRecord generateFormRecord() {
                FormRecord record = super.generateFormRecord();
                Map values = record.getValues();
                Map<String, List<FileBean>> files = record.getFiles();

                if ("FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
                        String bh = RoadFacilityManager.getInstance().getBh();
                        if (!TextUtils.isEmpty(bh)) {
                                values.put("bh", bh);
                        }
                        if (values.containsKey("dcsj")) {
                                values.remove("dcsj");
                        }
                        values.remove("jhsj");

                        // Coordinates are sent as "x,y", e.g. x=113.2, y=23.1 gives "113.2,23.1".
                        // The names come from the params only when offline or after an address
                        // edit.
                        if (startParam != null) {
                                values.put("qdzb", startParam.getX() + "," + startParam.getY());
                                if (HouseUrlManager.OFFLINE || addressEdited) {
                                        values.put("qdmc", startParam.getAddr());
                                }
                        }
                        if (endParam != null) {
                                values.put("zdzb", endParam.getX() + "," + endParam.getY());
                                if (HouseUrlManager.OFFLINE || addressEdited) {
                                        values.put("zdmc", endParam.getAddr());
                                }
                        }

                        values.put("qdmc", mFormPresenter.getWidget("startAddress").getValue() + "");
                        values.put("zdmc", mFormPresenter.getWidget("endAddress").getValue() + "");


                        // This branch expects endParam and its find result to be set. The geometry
                        // must be a LineString, since it is cast without a check.
                        Geometry geometry = endParam.getAgFindResult().getGeometry();
                        if (geometry != null) {
                                LineString lineString = (LineString) geometry;
                                int coorSize = lineString.getNumPoints();
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < coorSize; i++) {
                                        Coordinate coordinate = lineString.getCoordinates()[i];
                                        stringBuilder.append(coordinate.getX())
                                                .append(",")
                                                .append(coordinate.getY());
                                        if (i < coorSize - 1) {
                                                stringBuilder.append(";");
                                        }
                                }
                                values.put("coor", stringBuilder.toString());//坐标格式：x1,y1;x2,y2;...
                        }



                        // Widget-only fields are removed so they are not sent with the record.
                        values.remove("startAddress");
                        values.remove("endAddress");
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
                        User currentUser = LoginManager.getInstance().getCurrentUser();
                        // orgName is always present, as "" when the user has none.
                        values.put("orgName", TextUtils.isEmpty(currentUser.getOrgName()) ? "" : currentUser.getOrgName());
                        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
                        // The phone number is taken from the "moible" preference first, then the
                        // user's mobile, then the DingTalk account. It stays "" if all are empty.
                        String mobile = sharedPreferencesUtil.getString("moible", "");
                        if (StringUtil.isNull(mobile)) {
                                if (!TextUtils.isEmpty(currentUser.getUserMobile())) {
                                        mobile = currentUser.getUserMobile();
                                } else if (!TextUtils.isEmpty(currentUser.getDingtalkAccount())) {
                                        mobile = currentUser.getDingtalkAccount();
                                }
                        }
                        // The key depends on the role flags. If both are set, the number is
                        // written under both jhrdh and phone.
                        if (UserConstant.isQC) {
                                values.put("jhrdh", mobile);
                        }
                        if (UserConstant.isSurvey) {
                                values.put("phone", mobile);
                        }
                } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {

                        // Ids of facility photos still present in the record's files are removed
                        // from the delete list first. Only photos actually gone are sent.
                        if (deletedFacilityPhotoIds.size() > 0) {
                                Iterator<Map.Entry<String, List<FileBean>>> iterator = files.entrySet().iterator();
                                while (iterator.hasNext()) {
                                        Map.Entry<String, List<FileBean>> next = iterator.next();
                                        List<FileBean> fileBeans = next.getValue();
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
                                // Remaining ids are joined with commas: ["a","b"] becomes "a,b".
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < deletedFacilityPhotoIds.size(); i++) {
                                        sb.append(deletedFacilityPhotoIds.get(i));
                                        if (i != deletedFacilityPhotoIds.size() - 1) {
                                                sb.append(",");
                                        }
                                }
                                values.put("deleteSxPhotoId", sb.toString());
                        }

                        // A Point becomes a single "x,y" and the address key is dropped. A
                        // LineString becomes "x1,y1;x2,y2;...". Any other geometry sends no coor.
                        Geometry geometry = endParam.getAgFindResult().getGeometry();
                        if (geometry instanceof Point) {
                                Point point = (Point) geometry;
                                values.put("coor", point.getX() + "," + point.getY());
                                values.remove("address");
                        } else if (geometry instanceof LineString) {
                                LineString lineString = (LineString) geometry;
                                int coorSize = lineString.getNumPoints();
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < coorSize; i++) {
                                        Coordinate coordinate = lineString.getCoordinates()[i];
                                        stringBuilder.append(coordinate.getX())
                                                .append(",")
                                                .append(coordinate.getY());
                                        if (i < coorSize - 1) {
                                                stringBuilder.append(";");
                                        }
                                }
                                values.put("coor", stringBuilder.toString());//坐标格式：x1,y1;x2,y2;...
                        }
                } else if (mFormCode.equals("FROM_ROADSECTION_INFO")) {

                        values.remove("startAddress");
                        values.remove("endAddress");

                } else if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {

                        List<RoadSectionInfoBean> roadSectionInfoBeanList = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
                        // Refilled below from the photos of every section entry, then used to
                        // spare those photos from deletion.
                        sectionPhotoIds.clear();
                        // With zero or one stored sections, the list is rebuilt as a single
                        // section from the current form values and files. When exactly one
                        // existed, its id, main and auxiliary ids, road photos and section length
                        // are carried over.
                        if (roadSectionInfoBeanList.size() <= 1) {
                                List<RoadSectionInfoBean> sectionList = new ArrayList<>();
                                RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                                List<FileBean> photoList = files.get("photos");
                                List<FileBean> unMainroadphotos = files.get("photos_unmainroad");

                                roadSectionInfoBean.setPhotos(photoList);
                                roadSectionInfoBean.setUnMainRoadPhotos(unMainroadphotos);

                                // The section takes the record's own values map as its info.
                                roadSectionInfoBean.setRoadSectionInfos(values);
                                roadSectionInfoBean.setStartParam(startParam);
                                roadSectionInfoBean.setEndParam(endParam);
                                if (roadSectionInfoBeanList.size() == 1) {
                                        roadSectionInfoBean.setRoadPhoto(roadSectionInfoBeanList.get(0).getRoadPhoto());
                                        roadSectionInfoBean.setUnMainRoadPhoto(roadSectionInfoBeanList.get(0).getUnMainRoadPhoto());
                                        roadSectionInfoBean.setSectionLength(roadSectionInfoBeanList.get(0).getSectionLength());
                                        roadSectionInfoBean.setMainRoadId(roadSectionInfoBeanList.get(0).getMainRoadId());
                                        roadSectionInfoBean.setUnMainRoadId(roadSectionInfoBeanList.get(0).getUnMainRoadId());
                                        roadSectionInfoBean.setId(roadSectionInfoBeanList.get(0).getId());
                                }
                                sectionList.add(roadSectionInfoBean);

                                RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(sectionList);
                                // Re-read from the manager so the loop below works on the new
                                // one-item list.
                                roadSectionInfoBeanList = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
                        }


                        values.remove("roadSection");
                        values.remove("sffd");
                        values.remove("roadSectionId");
                        // fileMap is what getUploadFile returns. It is cleared so files from an
                        // earlier call do not remain, then refilled below.
                        fileMap.clear();
                        List<RoadSectionInfoBean> roadSectionAllList = new ArrayList<>();//封装后总的路段数据，包含主辅路的图片和表单信息
                        for (int i = 0; i < roadSectionInfoBeanList.size(); i++) {
                                RoadSectionInfoBean roadSectionInfoBean = roadSectionInfoBeanList.get(i);
                                Map<String, String> map = roadSectionInfoBean.getRoadSectionInfos();
                                String dldj = map.get("dldj");
                                for (IDictItem dictItem : mFormPresenter.getDictItemsOrTreeItems("road_level")) {
                                        if (StringUtil.isTwoStringEqual(dictItem.getValue(), dldj)) {
                                                dldj = dictItem.getLabel();
                                                break;
                                        }
                                }
                                // dldj holds the dictionary value, so it is first mapped to its
                                // label through road_level. The split into main and auxiliary road
                                // only happens for the label 快速路.
                                if (StringUtil.isTwoStringEqual(dldj, "快速路")) {
                                        RoadSectionInfoBean mainRoadInfoBean = new RoadSectionInfoBean();//主干道
                                        RoadSectionInfoBean unMainRoadInfoBean = new RoadSectionInfoBean();//辅路
                                        Map<String, String> mainRoadInfoMap = new HashMap<>();
                                        Map<String, String> unMainRoadInfoMap = new HashMap<>();
                                        // These three are copied before the loop. A key with the
                                        // "_unmainroad" suffix for the same name therefore
                                        // overrides them.
                                        unMainRoadInfoMap.put("sectionLength", map.get("sectionLength"));//辅路的路段长度即主干道的路段长度
                                        unMainRoadInfoMap.put("dcLength", map.get("dcLength"));//辅路的丈量长度同主干道
                                        unMainRoadInfoMap.put("dldj", map.get("dldj"));//辅路的道路等级同主干道 dldj
                                        Set<Map.Entry<String, String>> entries = map.entrySet();
                                        for (Map.Entry<String, String> entry : entries) {
                                                // The suffix is stripped, so "x_unmainroad" is
                                                // stored as "x" in the auxiliary map. Any other key
                                                // goes to the main map unchanged.
                                                if (entry.getKey().contains("_unmainroad")) {//辅路信息
                                                        unMainRoadInfoMap.put(entry.getKey().replace("_unmainroad", ""), entry.getValue());
                                                } else {//主路信息
                                                        mainRoadInfoMap.put(entry.getKey(), entry.getValue());
                                                }
                                        }
                                        // isMain marks the half: "1" for main road, "2" for
                                        // auxiliary road. Sections that are not split get no
                                        // isMain key.
                                        mainRoadInfoMap.put("isMain", "1");
                                        unMainRoadInfoMap.put("isMain", "2");


                                        mainRoadInfoBean.setPhotos(roadSectionInfoBean.getPhotos());
                                        mainRoadInfoBean.setStartParam(roadSectionInfoBean.getStartParam());
                                        mainRoadInfoBean.setEndParam(roadSectionInfoBean.getEndParam());
                                        mainRoadInfoBean.setRoadPhoto(roadSectionInfoBean.getRoadPhoto());
                                        mainRoadInfoBean.setSectionLength(roadSectionInfoBean.getSectionLength());
                                        mainRoadInfoBean.setRoadSectionInfos(mainRoadInfoMap);
                                        // The split halves take mainRoadId and unMainRoadId as
                                        // their ids, not the section's own id.
                                        mainRoadInfoBean.setId(roadSectionInfoBean.getMainRoadId());

                                        unMainRoadInfoBean.setPhotos(roadSectionInfoBean.getUnMainRoadPhotos());
                                        unMainRoadInfoBean.setStartParam(roadSectionInfoBean.getStartParam());
                                        unMainRoadInfoBean.setEndParam(roadSectionInfoBean.getEndParam());
                                        unMainRoadInfoBean.setRoadPhoto(roadSectionInfoBean.getUnMainRoadPhoto());
                                        unMainRoadInfoBean.setSectionLength(roadSectionInfoBean.getSectionLength());
                                        unMainRoadInfoBean.setRoadSectionInfos(unMainRoadInfoMap);
                                        unMainRoadInfoBean.setId(roadSectionInfoBean.getUnMainRoadId());

                                        roadSectionAllList.add(mainRoadInfoBean);
                                        roadSectionAllList.add(unMainRoadInfoBean);
                                } else {
                                        // Non-split sections drop every "_unmainroad" key. The
                                        // bean's info map is replaced with the filtered one.
                                        Map<String, String> roadInfoMap = new HashMap<>();//主干道
                                        Set<Map.Entry<String, String>> entries = map.entrySet();
                                        for (Map.Entry<String, String> entry : entries) {
                                                if (!entry.getKey().contains("_unmainroad")) {
                                                        roadInfoMap.put(entry.getKey(), entry.getValue());
                                                }
                                        }
                                        roadSectionInfoBean.setRoadSectionInfos(roadInfoMap);
                                        roadSectionAllList.add(roadSectionInfoBean);
                                }

                        }


                        if (roadSectionAllList.size() > 0) {
                                List<Map<String, String>> list = new ArrayList<>();
                                int index = 1;
                                for (RoadSectionInfoBean roadSectionInfoBean : roadSectionAllList) {

                                        //路段数据
                                        Map<String, String> map = new LinkedHashMap<>();
                                        AGSelectParam startParam = roadSectionInfoBean.getStartParam();
                                        AGSelectParam endParam = roadSectionInfoBean.getEndParam();
                                        Map<String, String> roadSectionInfos = roadSectionInfoBean.getRoadSectionInfos();
                                        // Keeps a nested roadSection value out of each section
                                        // entry.
                                        roadSectionInfos.remove("roadSection");
                                        // The stored value is expected as "min,max". Limit -1
                                        // keeps an empty trailing part, so "3," gives minHxkd "3"
                                        // and maxHxkd "". A value without a comma has no element
                                        // [1].
                                        String widthStr = roadSectionInfos.get("minHxkd");//拆分为最小值和最大值
                                        if (widthStr != null) {
                                                String[] widthValues = widthStr.split(",", -1);
                                                roadSectionInfos.put("minHxkd", widthValues[0]);
                                                roadSectionInfos.put("maxHxkd", widthValues[1]);
                                        }

                                        List<FileBean> photos = roadSectionInfoBean.getPhotos();
                                        for (FileBean fileBean : photos) {
                                                sectionPhotoIds.add(fileBean.getId());
                                        }
                                        // Keys are numbered per entry in roadSectionAllList, not
                                        // per source section. An expressway section takes two
                                        // numbers. For sections [expressway, other], the keys are
                                        // photofile1 (main), photofile2 (auxiliary) and
                                        // photofile3.
                                        fileMap.put("photofile" + index, photos);
                                        index++;


                                        if (startParam != null) {
                                                map.put("qdmc", startParam.getAddr());
                                                map.put("qdzb", startParam.getX() + "," + startParam.getY());
                                        }
                                        if (endParam != null) {
                                                map.put("zdmc", endParam.getAddr());
                                                map.put("zdzb", endParam.getX() + "," + endParam.getY());
                                        }
                                        //路段其他数据
                                        if (roadSectionInfos != null) {
                                                // Section info is added after the address and
                                                // coordinate keys. Any of the same names in the info
                                                // overwrite them. LinkedHashMap keeps qdmc, qdzb,
                                                // zdmc, zdzb first in the JSON.
                                                map.putAll(roadSectionInfos);
                                        }

                                        // id, coor and roadPhoto are put after the info, so they
                                        // win over same-named info keys.
                                        map.put("id", roadSectionInfoBean.getId());
                                        Geometry geometry =null;
                                        if(endParam!=null) {
                                                geometry = endParam.getAgFindResult().getGeometry();
                                        }
                                        if (geometry != null) {
                                                LineString lineString = (LineString) geometry;
                                                int coorSize = lineString.getNumPoints();
                                                StringBuilder stringBuilder = new StringBuilder();
                                                for (int i = 0; i < coorSize; i++) {
                                                        Coordinate coordinate = lineString.getCoordinates()[i];
                                                        stringBuilder.append(coordinate.getX())
                                                                .append(",")
                                                                .append(coordinate.getY());
                                                        if (i < coorSize - 1) {
                                                                stringBuilder.append(";");
                                                        }
                                                }
                                                map.put("coor", stringBuilder.toString());//坐标格式：x1,y1;x2,y2;...
                                        }
                                        // An empty road photo and "0" are both sent as "".
                                        if(!TextUtils.isEmpty(roadSectionInfoBean.getRoadPhoto()) && !"0".equals(roadSectionInfoBean.getRoadPhoto())) {
                                                map.put("roadPhoto", roadSectionInfoBean.getRoadPhoto());
                                        }else{
                                                map.put("roadPhoto",  "");
                                        }
                                        list.add(map);
                                }
                                // The sections go out as one JSON array string, with sffd "1".
                                // With no entries the array is "[]" and sffd is "0".
                                values.put("roadSection", new Gson().toJson(list));
                                values.put("sffd", "1");
                        } else {
                                values.put("roadSection", "[]");
                                values.put("sffd", "0");
                        }

                        //已提交的图片不再删除
                        for (String id : sectionPhotoIds) {
                                for (int i = 0; i < deletedPhotoIds.size(); i++) {
                                        if (TextUtils.equals(deletedPhotoIds.get(i), id)) {
                                                deletedPhotoIds.remove(i);
                                        }
                                }
                        }
                        if (deletedPhotoIds.size() > 0) {
                                Iterator<Map.Entry<String, List<FileBean>>> iterator = files.entrySet().iterator();
                                while (iterator.hasNext()) {
                                        Map.Entry<String, List<FileBean>> next = iterator.next();
                                        List<FileBean> fileBeans = next.getValue();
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
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < deletedPhotoIds.size(); i++) {
                                        String photoId = deletedPhotoIds.get(i);
                                        // An id whose text already appears in the built string is
                                        // not appended again.
                                        if (!sb.toString().contains(photoId)) {
                                                sb.append(photoId);
                                                if (i != deletedPhotoIds.size() - 1) {
                                                        sb.append(",");
                                                }
                                        }
                                }
                                values.put("deletePhotoId", sb.toString());
                        }
                }

                return record;
        }

        @Override
        public Map<String, List<FileBean>> getUploadFile() {
                return fileMap;
        }

        @Override
        protected void submit() {
               submit(1);
        }

        /**
         * 各控件的可见性，1为可见，0为不可见；快速路时同时包含辅路控件
         */
        @Override
        public Map<String, String> getRoadSectionVisibleInfos() {
                Map<String, String> roadSectionInfos = new HashMap<>();
                Map<String, String> unRoadSectionInfos = new HashMap<>();
                String selectRoadType = "";
                try {
                        // If the widget is missing, the type stays "" and no dictionary label
                        // matches. That falls through to the single-road branch.
                        selectRoadType = String.valueOf(mFormPresenter.getWidget("dldj").getValue());
                } catch (Exception e) {
                        e.printStackTrace();
                }
                for (IDictItem dictItem : mFormPresenter.getDictItemsOrTreeItems("road_level")) {
                        if (dictItem.getValue().equals(selectRoadType)) {
                                selectRoadType = dictItem.getLabel();
                                break;
                        }
                }
                // For an expressway, both main and auxiliary visibility are gathered into one map.
                // Otherwise only the current layout is read. Each flag is "1" for visible and "0"
                // for hidden.
                if ("快速路".equals(selectRoadType)) {
                        // Setting highRoadType to "1" first means the visibility read below
                        // reflects the main-road layout. The value is set before getWidgetValues
                        // is called, so the flags match that layout.
                        mFormPresenter.getWidget("highRoadType").setValue("1");
                        Map<String, ?> widgetInfos = mFormPresenter.getWidgetValues();
                        Set<? extends Map.Entry<String, ?>> entries = widgetInfos.entrySet();
                        for (Map.Entry<String, ?> entry : entries) {
                                if (mFormPresenter.getWidget(entry.getKey()) != null) {
                                        if (mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                                                roadSectionInfos.put(entry.getKey(), "1");
                                        } else {
                                                roadSectionInfos.put(entry.getKey(), "0");
                                        }
                                }

                        }

                        // After this pass the highRoadType widget is left holding "2". Only keys
                        // containing "unmainroad" are taken from this auxiliary-road pass, and
                        // they overwrite the main pass's flags for the same keys.
                        mFormPresenter.getWidget("highRoadType").setValue("2");
                        Map<String, ?> unwidgetInfos = mFormPresenter.getWidgetValues();
                        Set<? extends Map.Entry<String, ?>> unentries = unwidgetInfos.entrySet();
                        for (Map.Entry<String, ?> entry : unentries) {
                                if (mFormPresenter.getWidget(entry.getKey()) != null) {
                                        if (mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                                                unRoadSectionInfos.put(entry.getKey(), "1");
                                        } else {
                                                unRoadSectionInfos.put(entry.getKey(), "0");
                                        }
                                }

                        }
                        for (Map.Entry<String, String> unentry : unRoadSectionInfos.entrySet()) {
                                if (unentry.getKey().contains("unmainroad")) {
                                        roadSectionInfos.put(unentry.getKey(), unentry.getValue());
                                }
                        }

                } else {
                        Map<String, ?> widgetInfos = mFormPresenter.getWidgetValues();
                        Set<? extends Map.Entry<String, ?>> entries = widgetInfos.entrySet();
                        for (Map.Entry<String, ?> entry : entries) {
                                if (mFormPresenter.getWidget(entry.getKey()) != null) {
                                        if(mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                                                roadSectionInfos.put(entry.getKey(), "1");
                                        }else{
                                                roadSectionInfos.put(entry.getKey(), "0");
                                        }
                                }

                        }
                }

                return roadSectionInfos;
        }

        @Override
        protected void submit(int type) {
                if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
                        // validate() only runs when a listener is set, because of &&
                        // short-circuiting.
                        if (submitClickListener != null && validate()) {
                                // Facility submission needs a drawn geometry. Without one a
                                // message is shown and nothing is passed on.
                                if (endParam == null||endParam.getAgFindResult()==null||endParam.getAgFindResult().getGeometry()==null)
                                {
                                        DialogUtil.MessageBox(getActivity(), "提示", "当前未绘制位置，或因变化了设施类型导致原位置信息失效，请点击新增位置信息按钮并完成位置信息添加后再次提交。");
                                        return;
                                }
                                                        List<FileBean> photoList = mFormPresenter.getFiles().get("photos");
                                                        RoadFacilitlyBean roadFacilitlyBean = new RoadFacilitlyBean();
                                                        roadFacilitlyBean.setFacilitieInfo(mFormPresenter.getWidgetValues());
                                                        if (endParam != null) {
                                                                roadFacilitlyBean.setEndParam(endParam);
                                                        }

                                                        roadFacilitlyBean.setPhotoList(photoList);
                                                        // type is forwarded unchanged. submit() uses 1.
                                                        submitClickListener.onAddRoadFacilityItemClick(roadFacilitlyBean,type);
                        }

                } else if ("FROM_ROADSECTION_INFO".equals(mFormCode)) {
                        if (roadSectionSubmitListener != null) {
                                // Both address widgets must hold AGSelectParam values, since they
                                // are cast directly.
                                AGSelectParam startParam1 = (AGSelectParam) mFormPresenter.getWidget("startAddress").getValue();
                                AGSelectParam endParam1 = (AGSelectParam) mFormPresenter.getWidget("endAddress").getValue();
                                Map<String, ?> widgetInfos = mFormPresenter.getWidgetValues();
                                Map<String, String> roadSectionInfos = new HashMap<>();
                                Set<? extends Map.Entry<String, ?>> entries = widgetInfos.entrySet();
                                for (Map.Entry<String, ?> entry : entries) {
                                        if (mFormPresenter.getWidget(entry.getKey()) != null) {
                                                if(mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                                                        roadSectionInfos.put(entry.getKey(), "1");
                                                }else{
                                                        roadSectionInfos.put(entry.getKey(), "0");
                                                }
                                        }

                                }
                                // The map passed here holds visibility flags ("1"/"0") per widget,
                                // not the widget values.
                                roadSectionSubmitListener.onItemClick(startParam1, endParam1, roadSectionInfos);
                        }
                }


        }

        @Override
        public void setSubmitkOnClickListener(SubmitkOnClickListener listener) {
                submitClickListener = listener;
        }

}
