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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;

/**
 * Road form fragment whose submitted values and upload files depend on mFormCode. Section data is
 * shared through RoadFacilityManager.
 */
public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    /**
     * Filled only while building a record for FROM_ROAD_SECTION_FRAGMENT_INFO, and cleared at the
     * start of each build.
     */
    private Map<String, List<FileBean>> photoFileGroups;//图片集合
    private SubmitkOnClickListener submitClickListener;
    private SubmitAddRoadInfoOnClickListener submitAddRoadInfoListener;

    private RoadSectionSubmitClickListener roadSectionSubmitListener;

    private AGSelectParam startParam;
    private AGSelectParam endParam;
    /**
     * Photo ids marked as deleted. Ids still attached when a record is built are removed from the
     * list before it is sent.
     */
    private List<String> deleteSxPhotoIds;//标记已删除的图片id
    private List<RoadSectionInfoBean> roadSectionInfoBeanList;
    private List<String> currentPhotoIds;//现有道路的照片
    private List<String> deletePhotoIds;//删除的道路照片
    private boolean offlineAddressFlag;
    /**
     * Builds the values for submission for the current mFormCode. Each form code adds, rewrites or
     * removes keys in the base record's value map. Unknown codes return the base record unchanged.
     */
    @Override
    public FormRecord generateFormRecord() {
        FormRecord formRecord = super.generateFormRecord();

        Map<String, String> valuesMap = formRecord.getValues();
        Map filesMap = formRecord.getFiles();
        if ("QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
            String bh = RoadFacilityManager.getInstance().getBh();
            if (!TextUtils.isEmpty(bh)) {
                valuesMap.put("bh", bh);
            }

            // dcsj and jhsj are removed from the submitted values of this form.
            if (valuesMap.containsKey("dcsj")) {
                valuesMap.remove("dcsj");
            }
            valuesMap.remove("jhsj");

            AGSelectParam startAddress = startParam;
            AGSelectParam endAddress = endParam;
            //存储区域坐标信息
            if (null != startAddress) {
                valuesMap.put("qdzb", startAddress.getX() + "," + startAddress.getY());
                if(HouseUrlManager.OFFLINE || offlineAddressFlag) valuesMap.put("qdmc", startAddress.getAddr());
            }
            if (null != endAddress) {
                valuesMap.put("zdzb", endAddress.getX() + "," + endAddress.getY());
                if(HouseUrlManager.OFFLINE || offlineAddressFlag)  valuesMap.put("zdmc", endAddress.getAddr());
            }

            String qdmc = String.valueOf(mFormPresenter.getWidget("startAddress_qdmc").getValue());
            String zdmc = String.valueOf(mFormPresenter.getWidget("endAddress_zdmc").getValue());

            // These widget values always replace the qdmc and zdmc put above.
            valuesMap.put("qdmc", qdmc);
            valuesMap.put("zdmc", zdmc);

            // The road line is taken from the end point's lookup result and sent as coor in the
            // same "x,y;x,y" form.
            Geometry geometry = endAddress.getAgFindResult().getGeometry();
            if (geometry != null) {
                LineString lineString = (LineString) geometry;
                int num = lineString.getNumPoints();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < num; i++) {
                    Coordinate coordinate = lineString.getCoordinates()[i];
                    builder.append(coordinate.getX());
                    builder.append(",");
                    builder.append(coordinate.getY());
                    if (i < num - 1) {
                        builder.append(";");
                    }
                }
                valuesMap.put("coor", builder.toString());
            }

            // Widget keys removed because their values were copied into qdmc and zdmc above.
            valuesMap.remove("startAddress_qdmc");
            valuesMap.remove("endAddress_zdmc");

            // Count and summary fields are removed so they are not submitted with the base road
            // record.
            valuesMap.remove("gj");
            valuesMap.remove("yxljsl");
            valuesMap.remove("yxhdsl");
            valuesMap.remove("yxjcksl");
            valuesMap.remove("gljqksl");
            valuesMap.remove("gbpqksl");
            valuesMap.remove("gdqqksl");
            valuesMap.remove("yxqlsl");
            valuesMap.remove("yxqlcd");
            valuesMap.remove("yxsdsl");
            valuesMap.remove("yxsdcd");

            User user = LoginManager.getInstance().getCurrentUser();
            // The phone number comes from the "moible" preference first, then the user's mobile
            // number, then the DingTalk account. It can stay empty if none is set.
            valuesMap.put("userDescribe", new SharedPreferencesUtil(getContext()).getString("userDescribe", ""));
            String phoneNum = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext())
                    .getString("moible", "");
            if (StringUtil.isNull(phoneNum)) {
                if (!TextUtils.isEmpty(user.getUserMobile())){
                    phoneNum = user.getUserMobile();
                } else if (!TextUtils.isEmpty(user.getDingtalkAccount())){
                    phoneNum = user.getDingtalkAccount();
                }
            }

            // Both flags can be set, in which case the same number goes into both fields.
            if (UserConstant.isQC) {
                valuesMap.put("jhrdh", phoneNum);
            }

            if (UserConstant.isSurvey){
                valuesMap.put("phone", phoneNum);
            }
        } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            // Ids of photos still present in the form's file lists are dropped. The rest are sent
            // comma-separated, as in "a,b".
            if (deleteSxPhotoIds.size() > 0) {
                for (Object entry : filesMap.entrySet()) {
                    List<FileBean> list = (List<FileBean>) ((Map.Entry) entry).getValue();
                    for (FileBean bean : list) {
                        for (int i = 0; i < deleteSxPhotoIds.size(); i++) {
                            if (TextUtils.equals(deleteSxPhotoIds.get(i), bean.getId())) {
                                deleteSxPhotoIds.remove(i);
                            }
                        }
                    }
                }
            }
            if (deleteSxPhotoIds.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < deleteSxPhotoIds.size(); i++) {
                    builder.append(deleteSxPhotoIds.get(i));
                    if (i != deleteSxPhotoIds.size() - 1) {
                        builder.append(",");
                    }
                }
                valuesMap.put("deleteSxPhotoId", builder.toString());
            }
            // A Point is sent as "x,y" and replaces the address field. A LineString is sent as
            // "x,y" pairs joined by ";". For example, points (1,2) and (3,4) give
            // "1.0,2.0;3.0,4.0".
            Geometry geometry = endParam.getAgFindResult().getGeometry();
            if (geometry instanceof Point) {
                Point centerPoint = (Point) geometry;
                valuesMap.put("coor", centerPoint.getX() + "," + centerPoint.getY());
                valuesMap.remove("address");
            } else if (geometry instanceof LineString) {
                LineString lineString = (LineString) geometry;
                int num = lineString.getNumPoints();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < num; i++) {
                    Coordinate coordinate = lineString.getCoordinates()[i];
                    builder.append(coordinate.getX());
                    builder.append(",");
                    builder.append(coordinate.getY());
                    if (i < num - 1) {
                        builder.append(";");
                    }
                }
                valuesMap.put("coor", builder.toString());
            }

        } else if (mFormCode.equals("FROM_ROADSECTION_INFO")) {  //路段信息
            valuesMap.remove("startAddress_qdmc");
            valuesMap.remove("endAddress_zdmc");
        } else if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            List<RoadSectionInfoBean> list = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
            currentPhotoIds.clear();
            // With zero or one stored section, the current form values replace the stored list as
            // a single entry. With exactly one, that entry keeps its ids, length and road photo
            // values. With more than one, the stored list is used as it is.
            if (list.size() <= 1) {
                List<RoadSectionInfoBean> listBean = new ArrayList<>();
                RoadSectionInfoBean roadBean = new RoadSectionInfoBean();
                List<FileBean> photoFileList = (List<FileBean>) filesMap.get("photos");
                List<FileBean> photoUnMainRoadFileList = (List<FileBean>) filesMap.get("photos_unmainroad");
                roadBean.setPhotos(photoFileList);
                roadBean.setUnMainRoadPhotos(photoUnMainRoadFileList);
                roadBean.setRoadSectionInfos(valuesMap);
                roadBean.setStartParam(startParam);
                roadBean.setEndParam(endParam);

                if (list.size() == 1) {
                    roadBean.setRoadPhoto(list.get(0).getRoadPhoto());
                    roadBean.setUnMainRoadPhoto(list.get(0).getUnMainRoadPhoto());
                    roadBean.setSectionLength(list.get(0).getSectionLength());
                    roadBean.setMainRoadId(list.get(0).getMainRoadId());
                    roadBean.setUnMainRoadId(list.get(0).getUnMainRoadId());
                    roadBean.setId(list.get(0).getId());
                }

                listBean.add(roadBean);
                RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(listBean);
                list = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
            }

            // These keys are rebuilt below from the section list: roadSection as JSON and sffd as
            // a flag.
            valuesMap.remove("roadSection");
            valuesMap.remove("sffd");
            valuesMap.remove("roadSectionId");

            photoFileGroups.clear();
            List<RoadSectionInfoBean> listSingleBean = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                RoadSectionInfoBean bean = list.get(i);
                Map<String, String> roadSectionInfoMap = bean.getRoadSectionInfos();
                String dldj = roadSectionInfoMap.get("dldj"); //道路等级
                String isJoinMainRoad = roadSectionInfoMap.get("bhfzdlbs"); //是否加入主辅路标识
                List<IDictItem> roadLevelList = mFormPresenter.getDictItemsOrTreeItems("road_level");
                // Falls back to the raw dldj value when no road_level dictionary item matches.
                String roadLevel = dldj;
                for (IDictItem item : roadLevelList) {
                    if (StringUtil.isTwoStringEqual(item.getValue(), dldj)) {
                        roadLevel = item.getLabel();
                        break;
                    }
                }
                //如果是快速路  且处于主辅路断路时，主跟辅路拆成两条路
                if (StringUtil.isTwoStringEqual(roadLevel, "快速路") && StringUtil.isNotNull(isJoinMainRoad) && StringUtil.isTwoStringEqual("1", isJoinMainRoad)) {
                    RoadSectionInfoBean mainBean = new RoadSectionInfoBean();
                    RoadSectionInfoBean unMainBean = new RoadSectionInfoBean();

                    Map<String, String> infoMap = new HashMap<>();
                    Map<String, String> unMainInfoMap = new HashMap<>();
                    // These shared fields are copied first, so the auxiliary row carries the same
                    // length and level values as the main row.
                    unMainInfoMap.put("sectionLength", roadSectionInfoMap.get("sectionLength"));  //附加主辅路
                    unMainInfoMap.put("dcLength", roadSectionInfoMap.get("dcLength"));  //附加主辅路
                    unMainInfoMap.put("dldj", roadSectionInfoMap.get("dldj"));  //附加主辅路
                    unMainInfoMap.put("bhfzdlbs", roadSectionInfoMap.get("bhfzdlbs"));  //附加主辅路
                    //分别存储主辅路信息
                    for (Map.Entry<String, String> entry : roadSectionInfoMap.entrySet()) {
                        // Keys containing "_unmainroad" go to the auxiliary row with that text
                        // removed, so "x_unmainroad" becomes "x". All other keys go to the main
                        // row. A suffixed key can overwrite one of the four shared values copied
                        // just above.
                        if (entry.getKey().contains("_unmainroad")) {
                            unMainInfoMap.put(entry.getKey().replace("_unmainroad", ""), entry.getValue());
                        } else {
                            infoMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    infoMap.put("isMain", "1");
                    unMainInfoMap.put("isMain", "2");

                    mainBean.setPhotos(bean.getPhotos());
                    mainBean.setStartParam(bean.getStartParam());
                    mainBean.setEndParam(bean.getEndParam());
                    mainBean.setRoadPhoto(bean.getRoadPhoto());
                    mainBean.setSectionLength(bean.getSectionLength());
                    mainBean.setRoadSectionInfos(infoMap);
                    // Each split row takes its own server id (main or auxiliary), not the id of
                    // the combined bean.
                    mainBean.setId(bean.getMainRoadId());

                    unMainBean.setPhotos(bean.getUnMainRoadPhotos());
                    unMainBean.setStartParam(bean.getStartParam());
                    unMainBean.setEndParam(bean.getEndParam());
                    unMainBean.setRoadPhoto(bean.getUnMainRoadPhoto());
                    unMainBean.setSectionLength(bean.getSectionLength());
                    unMainBean.setRoadSectionInfos(unMainInfoMap);
                    unMainBean.setId(bean.getUnMainRoadId());

                    listSingleBean.add(mainBean);
                    listSingleBean.add(unMainBean);
                } else {
                    Map<String, String> infoMap = new HashMap<>();
                    for (Map.Entry<String, String> entry : roadSectionInfoMap.entrySet()) {
                        if (!entry.getKey().contains("_unmainroad"))
                            infoMap.put(entry.getKey(), entry.getValue());
                    }
                    infoMap.put("isMain", "1");
                    bean.setRoadSectionInfos(infoMap);
                    listSingleBean.add(bean);
                }
            }

            if (listSingleBean.size() > 0) {
                // Photo groups are numbered from 1 ("photofile1", "photofile2", ...) in the same
                // order as the rows in modelList. A split express road therefore uses two
                // consecutive groups. getUploadFile returns these groups.
                int i = 1;
                List<Map<String, String>> modelList = new ArrayList<>();
                for (RoadSectionInfoBean bean : listSingleBean) {
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    AGSelectParam startParam = bean.getStartParam();
                    AGSelectParam endParam = bean.getEndParam();
                    Map<String, String> roadSectionInfoMap = bean.getRoadSectionInfos();
                    roadSectionInfoMap.remove("roadSection");

                    String hxkdStr = roadSectionInfoMap.get("minHxkd");
                    if(hxkdStr!=null) {
                        // Expects "min,max", for example "5,8" gives minHxkd "5" and maxHxkd "8".
                        // The limit -1 keeps a trailing empty part, so "5," gives maxHxkd "".
                        String[] necMaxValues = hxkdStr.split(",", -1);
                        roadSectionInfoMap.put("minHxkd", necMaxValues[0]);
                        roadSectionInfoMap.put("maxHxkd", necMaxValues[1]);
                    }

                    //存放图片
                    List<FileBean> photoList = bean.getPhotos();
                    for (FileBean bean1 : photoList) {
                        currentPhotoIds.add(bean1.getId());
                    }
                    photoFileGroups.put("photofile" + i, photoList);
                    i++;

                    //存储区域坐标信息
                    if (startParam != null) {
                        map.put("qdmc", startParam.getAddr());
                        map.put("qdzb", startParam.getX() + "," + startParam.getY());
                    }

                    if (endParam != null) {
                        map.put("zdmc", endParam.getAddr());
                        map.put("zdzb", endParam.getX() + "," + endParam.getY());
                    }

                    if (roadSectionInfoMap != null) {
                        map.putAll(roadSectionInfoMap);
                    }
                    // The same bean id is sent both as id and as websectionid.
                    map.put("id", bean.getId());
                    map.put("websectionid",bean.getId());
                    Geometry geometry = null;
                    if (endParam != null) {
                        geometry = endParam.getAgFindResult().getGeometry();
                    }

                    if (geometry != null) {
                        LineString lineString = (LineString) geometry;
                        int num = lineString.getNumPoints();
                        StringBuilder builder = new StringBuilder();
                        for (int j = 0; j < num; j++) {
                            Coordinate coordinate = lineString.getCoordinates()[j];
                            builder.append(coordinate.getX());
                            builder.append(",");
                            builder.append(coordinate.getY());
                            if (j < num - 1) {
                                builder.append(";");
                            }
                        }
                        map.put("coor", builder.toString());
                    }

                    // An empty road photo value or "0" is sent as an empty string.
                    if (!TextUtils.isEmpty(bean.getRoadPhoto()) && !"0".equals(bean.getRoadPhoto())) {
                        map.put("roadPhoto", bean.getRoadPhoto());
                    } else {
                        map.put("roadPhoto", "");
                    }
                    modelList.add(map);
                }

                // sffd is "1" when at least one section row is sent, and "0" together with an
                // empty JSON array otherwise.
                valuesMap.put("roadSection", new Gson().toJson(modelList));
                valuesMap.put("sffd", "1");
            } else {
                valuesMap.put("roadSection", "[]");
                valuesMap.put("sffd", "0");
            }

            // Photo ids still in use are dropped from deletePhotoIds, whether they belong to a
            // section or to a file list in the form. Only the rest are reported as deleted.
            for (String id : currentPhotoIds) {
                for (int i = 0; i < deletePhotoIds.size(); i++) {
                    if (TextUtils.equals(deletePhotoIds.get(i), id)) {
                        deletePhotoIds.remove(i);
                    }
                }
            }
            if (deletePhotoIds.size() > 0) {
                for (Object entry : filesMap.entrySet()) {
                    List<FileBean> list1 = (List<FileBean>) ((Map.Entry) entry).getValue();
                    for (FileBean bean : list1) {
                        for (int i = 0; i < deletePhotoIds.size(); i++) {
                            if (TextUtils.equals(deletePhotoIds.get(i), bean.getId())) {
                                deletePhotoIds.remove(i);
                            }
                        }
                    }
                }
            }
            if (deletePhotoIds.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < deletePhotoIds.size(); i++) {
                    String str = deletePhotoIds.get(i);
                    // Skips an id whose text already appears in the joined string, so repeated ids
                    // are sent once.
                    if (!builder.toString().contains(str)) {
                        builder.append(str);
                        if (i != deletePhotoIds.size() - 1) {
                            builder.append(",");
                        }
                    }
                }
                valuesMap.put("deletePhotoId", builder.toString());
            }
        }
        return formRecord;
    }

    @Override
    public Map<String, List<FileBean>> getUploadFile() {
        return photoFileGroups;
    }

    /**
     * The parameterless submit always passes flag 1.
     */
    @Override
    protected void submit() {
        submit(1);
    }

    /**
     * Returns a map of widget key to "1" (visible) or "0" (hidden). Keys whose widget lookup
     * returns null are left out.
     */
    @Override
    public Map<String, String> getRoadSectionVisibleInfos() {
        Map<String, String> visibleMainRoadInfos = new HashMap<>();
        Map<String, String> visibleUnMainRoadInfos = new HashMap<>();
        String dcdj = "";
        String roadType = "";
        // If either widget cannot be read, both values count as empty, and the single-road branch
        // below is used.
        try {
            dcdj = String.valueOf(mFormPresenter.getWidget("dldj").getValue());
            roadType = String.valueOf(mFormPresenter.getWidget("bhfzdlbs").getValue());
        }catch(Exception e){
            e.printStackTrace();
            dcdj = "";
            roadType = "";
        }


        List<IDictItem> roadLevelList = mFormPresenter.getDictItemsOrTreeItems("road_level");
        String roadLevel = dcdj;
        for (IDictItem item : roadLevelList) {
            if (item.getValue().equals(dcdj)) {
                roadLevel = item.getLabel();
                break;
            }
        }

        //如果是快速路  且处于主辅路断路时，主跟辅路拆成两条路
        if ("快速路".equals(roadLevel) && StringUtil.isNotNull(roadType) && StringUtil.isTwoStringEqual(roadType, "1")) {
            // Visibility depends on highRoadType, so it is set to "1" for the main-road layout,
            // read, then set to "2" for the auxiliary layout. The widget is left at "2"
            // afterwards.
            mFormPresenter.getWidget("highRoadType").setValue("1");
            Map<String, String> widgetValuesMap = mFormPresenter.getWidgetValues();
            for (Map.Entry<String, String> entry : widgetValuesMap.entrySet()) {
                if (mFormPresenter.getWidget(entry.getKey()) != null) {
                    if (mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                        visibleMainRoadInfos.put(entry.getKey(), "1");
                    } else {
                        visibleMainRoadInfos.put(entry.getKey(), "0");
                    }
                }
            }

            mFormPresenter.getWidget("highRoadType").setValue("2");

            Map<String, String> curWidgetValuesMap = mFormPresenter.getWidgetValues();
            for (Map.Entry<String, String> entry : curWidgetValuesMap.entrySet()) {
                if (mFormPresenter.getWidget(entry.getKey()) != null) {
                    if (mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                        visibleUnMainRoadInfos.put(entry.getKey(), "1");
                    } else {
                        visibleUnMainRoadInfos.put(entry.getKey(), "0");
                    }
                }
            }

            // From the auxiliary pass only keys containing "unmainroad" are merged, so every other
            // key keeps its main-road visibility.
            for (Map.Entry<String, String> entry : visibleUnMainRoadInfos.entrySet()) {
                if (entry.getKey().contains("unmainroad")) {
                    visibleMainRoadInfos.put(entry.getKey(), entry.getValue());
                }
            }

        } else {
            Map<String, String> widgetValuesMap = mFormPresenter.getWidgetValues();
            for (Map.Entry<String, String> entry : widgetValuesMap.entrySet()) {
                if (mFormPresenter.getWidget(entry.getKey()) != null) {
                    if (mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                        visibleMainRoadInfos.put(entry.getKey(), "1");
                    } else {
                        visibleMainRoadInfos.put(entry.getKey(), "0");
                    }
                }
            }
        }
        return visibleMainRoadInfos;
    }

    /**
     * 提交
     */
    @Override
    protected void submit(int flag) {

        if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {  //设施信息
            if (submitClickListener != null && validate()) {
                // Submission stops with a message when no location geometry exists, for example
                // after the facility type changed.
                if (endParam == null || endParam.getAgFindResult() == null || endParam.getAgFindResult().getGeometry() == null) {
                    DialogUtil.MessageBox(getActivity(), "提示", "当前未绘制位置，或因变化了设施类型导致原位置信息失效，请点击新增位置信息按钮并完成位置信息添加后再次提交。");
                    return;
                }

                List<FileBean> list = (List) mFormPresenter.getFiles().get("fac_photos");

                RoadFacilitlyBean bean = new RoadFacilitlyBean();
                bean.setFacilitieInfo(mFormPresenter.getWidgetValues());
                if (endParam != null) {
                    bean.setEndParam(endParam);
                }

                bean.setPhotoList(list);
                submitClickListener.onAddRoadFacilityItemClick(bean, flag);
            }
        } else if ("FROM_ROADSECTION_INFO".equals(mFormCode)) {  //路段信息
            if (roadSectionSubmitListener != null) {
                // Both address widgets hold AGSelectParam values for this form.
                AGSelectParam startParam = (AGSelectParam) mFormPresenter.getWidget("startAddress_qdmc").getValue();
                AGSelectParam endParam = (AGSelectParam) mFormPresenter.getWidget("endAddress_zdmc").getValue();

                Map<String, String> visibleMainRoadInfos = new HashMap<>();

                Map<String, String> widgetValuesMap = mFormPresenter.getWidgetValues();
                for (Map.Entry<String, String> entry : widgetValuesMap.entrySet()) {
                    if (mFormPresenter.getWidget(entry.getKey()) != null) {
                        if (mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                            visibleMainRoadInfos.put(entry.getKey(), "1");
                        } else {
                            visibleMainRoadInfos.put(entry.getKey(), "0");
                        }
                    }
                }

                roadSectionSubmitListener.onItemClick(startParam, endParam, visibleMainRoadInfos);
            }
        }
    }

    @Override
    public void setSubmitkOnClickListener(SubmitkOnClickListener submitkOnClickListener) {
        submitClickListener = submitkOnClickListener;
    }

    public void setSubmitAddRoadInfoOnClickListener(SubmitAddRoadInfoOnClickListener submitAddRoadInfoListener) {
        this.submitAddRoadInfoListener = submitAddRoadInfoListener;
    }

    @Override
    public void setRoadSectionSubmitClickListener(RoadSectionSubmitClickListener submitClickListener) {
        roadSectionSubmitListener = submitClickListener;
    }
}
