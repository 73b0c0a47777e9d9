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
 * Form fragment shared by several road forms; setData and generateFormRecord2 both branch on
 * mFormCode, so each form code gets its own fill and submit rules.
 */
public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    private String sectionId;
    private String unMainRoadSectionId;
    private List<RoadSectionInfoBean> roadSectionInfoBeanList;
    /**
     * Ids of the photos held by the road sections, rebuilt on every generateFormRecord2 call for
     * the section sub form.
     */
    private List<String> currentPhotoIds;
    /**
     * Photo lists keyed photofile1, photofile2, … in section order, cleared and refilled on every
     * generateFormRecord2 call.
     */
    private Map<String, List<FileBean>> photoFileGroups;
    private List<String> deletePhotoIds;
    private List<String> deleteSxPhotoIds;

    private AGSelectParam startParam;
    private AGSelectParam endParam;
    private boolean offlineAddressFlag;

    @Override
    public void setData(Map<String,String> map) {
        // A null map leaves every widget as it is.
        if (map == null) return;
        if("FROM_ROADFACILITY_INFO".equals(mFormCode) || "QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)){
            // The dialog is shown and dismissed within this same call.
            ProgressDialog mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage("设施信息统计中");
            mDialog.show();
            for(Map.Entry<String,String> entry:map.entrySet()){
                BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
                if(widget==null||entry.getValue()==null) continue;
                // gj is turned into a 0/1 flag: "0" or "无" gives "0", any other non-null value
                // gives "1", so "3" becomes "1".
                if("gj".equals(entry.getKey())){
                    if("0".equals(String.valueOf(entry.getValue())) || "无".equals(String.valueOf(entry.getValue()))){
                        widget.setValue("0");
                    }else {
                        widget.setValue("1");
                    }
                }else {
                    widget.setValue(entry.getValue());
                }
            }
            if(mDialog.isShowing()) mDialog.dismiss();
        }else if("FROM_ADDROADFACILITY_INFO".equals(mFormCode)){
            String sslx = "";
            String zycztlb = "";
            for(Map.Entry<String,String> entry:map.entrySet()){
                if(TextUtils.equals("sslx",entry.getKey())&&entry.getValue()!=null){
                    sslx = entry.getValue();
                    continue;
                }
                if(TextUtils.equals("zycztlb",entry.getKey())&&entry.getValue()!=null){
                    zycztlb = entry.getValue();
                    continue;
                }
            }
            // sslx and zycztlb are set before any other widget, wherever they sit in the map; the
            // loop below skips them so each is set only once.
            if(StringUtil.isNotNull(sslx)){
                BaseFormWidget widget  = mFormPresenter.getWidget("sslx");
                if(widget!=null){
                    widget.setValue(sslx);
                }
            }
            if(StringUtil.isNotNull(zycztlb)){
                BaseFormWidget widget  = mFormPresenter.getWidget("zycztlb");
                if(widget!=null){
                    widget.setValue(zycztlb);
                }
            }
            // Unlike the other branches, this pass hands null values to setValue as well.
            for(Map.Entry<String,String> entry:map.entrySet()){
                BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
                if("zycztlb".equals(entry.getKey())||"sslx".equals(entry.getKey())||widget==null) continue;
                widget.setValue(entry.getValue());
            }
        }else {
            for(Map.Entry<String,String> entry:map.entrySet()){
                BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
                if(widget==null||entry.getValue()==null) continue;
                widget.setValue(entry.getValue());
            }
        }
    }

    @Override
    public FormRecord generateFormRecord2() {
        // The record from the base class is edited in place through its values and files maps, and
        // that same object is returned.
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> values = formRecord.getValues();
        Map<String, List<FileBean>> files = formRecord.getFiles();
        if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) { //道路设施采集
            String bh = RoadFacilityManager.getInstance().getBh();
            if(!TextUtils.isEmpty(bh)){
                values.put("bh",bh);
            }
            // dcsj and jhsj are not sent with the road base form.
            values.remove("dcsj");
            values.remove("jhsj");
            AGSelectParam startParam = this.startParam;
            AGSelectParam endParam = this.endParam;
            // A start address from the selection is sent only offline or when offlineAddressFlag
            // is set; the coordinates are sent whenever a start point exists.
            if (startParam != null&& (HouseUrlManager.OFFLINE||offlineAddressFlag)) {
                values.put("qdzb", startParam.getX() + "," + startParam.getY());
                values.put("qdmc",startParam.getAddr());
            }else if(startParam != null){
                values.put("qdzb", startParam.getX() + "," + startParam.getY());
            }
            if (endParam != null)
            {
                values.put("zdzb", endParam.getX() + "," + endParam.getY());
                if(HouseUrlManager.OFFLINE||offlineAddressFlag)
                    values.put("zdmc", endParam.getAddr());
            }
            // These two puts overwrite any qdmc or zdmc set above, so the address widgets' text is
            // what gets sent.
            values.put("qdmc", String.valueOf(mFormPresenter.getWidget("startAddress_qdmc").getValue()));
            values.put("zdmc",String.valueOf(mFormPresenter.getWidget("endAddress_zdmc").getValue()));
            // coor lists the line's vertices as "x,y" joined by ";", so points (1,2) and (3,4)
            // give "1.0,2.0;3.0,4.0".
            if (endParam != null) {
                Geometry findres = endParam.getAgFindResult().getGeometry();
                if(findres!=null){
                    LineString lineStr = (LineString) findres;
                    int number = lineStr.getNumPoints();
                    Coordinate[] coors = lineStr.getCoordinates();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < number; i++) {
                        sb.append(coors[i].getX());
                        sb.append(",");
                        sb.append(coors[i].getY());
                        if (i < (number - 1)) {
                            sb.append(";");
                        }
                    }
                    values.put("coor", sb.toString());
                }
            }
            // These keys exist only as form fields and are not sent with the road base form.
            values.remove("startAddress_qdmc");
            values.remove("endAddress_zdmc");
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
            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getContext());
            // An empty string is sent when no userDescribe has been stored.
            String userDescribe = sharedPreferencesUtil.getString("userDescribe", "");
            values.put("userDescribe", userDescribe);
            SharedPreferencesUtil pre = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
            String moble = pre.getString("moible", "");
            // Contact number order: the stored value first, then the user's mobile, then the
            // DingTalk account; it stays empty if none is set.
            if(StringUtil.isNull(moble)){
                String userPhone = moble;
                if(!TextUtils.isEmpty(currentUser.getUserMobile())){
                    userPhone = currentUser.getUserMobile();
                }else if(!TextUtils.isEmpty(currentUser.getDingtalkAccount())){
                    userPhone = currentUser.getDingtalkAccount();
                }
                moble = userPhone;
            }
            // The number goes to jhrdh and/or phone depending on the user flags; both can be set
            // at once.
            if (UserConstant.isQC)
                values.put("jhrdh", moble);
            if (UserConstant.isSurvey)
                values.put("phone", moble);
        }
        else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)){ //其他设施采集
            // Ids still present among the record's files are dropped, so only photos that were
            // really removed are listed for deletion.
            if (deleteSxPhotoIds.size() > 0)
            {
                Iterator<Map.Entry<String, List<FileBean>>> it = files.entrySet().iterator();

                while (it.hasNext())
                {
                    List<FileBean> fileBeans = it.next().getValue();
                    for (FileBean fileBean : fileBeans)
                    {
                        for (int j = 0; j < deleteSxPhotoIds.size(); j++)
                        {
                            if (TextUtils.equals(deleteSxPhotoIds.get(j), fileBean.getId()))
                            {
                                deleteSxPhotoIds.remove(j);
                            }
                        }
                    }
                }
            }
            if (deleteSxPhotoIds.size() > 0)
            {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < deleteSxPhotoIds.size(); i++)
                {
                    String photoId = deleteSxPhotoIds.get(i);
                    stringBuilder.append(photoId);
                    if (i != (deleteSxPhotoIds.size() - 1))
                    {
                        stringBuilder.append(",");
                    }
                }
                // Remaining ids are joined with commas, for example ["a","b"] gives "a,b".
                values.put("deleteSxPhotoId", stringBuilder.toString());
            }
            // A point gives a single "x,y" coor and drops address; a line gives the ";"-joined
            // vertex list; any other geometry leaves coor unset.
            Geometry geometry = endParam.getAgFindResult().getGeometry();
            if (geometry instanceof Point)
            {
                Point pt = (Point) geometry;

                values.put("coor", pt.getX() + "," + pt.getY());
                values.remove("address");
            }
            else if (geometry instanceof LineString)
            {
                LineString line = (LineString) geometry;
                int number = line.getNumPoints();
                Coordinate[] coors = line.getCoordinates();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < number; i++) {
                    sb.append(coors[i].getX());
                    sb.append(",");
                    sb.append(coors[i].getY());
                    if (i < (number - 1)) {
                        sb.append(";");
                    }
                }
                values.put("coor", sb.toString());
            }
        }
        else if ("FROM_ROADSECTION_INFO".equals(mFormCode))//道路路段
        {
            values.remove("startAddress_qdmc");
            values.remove("endAddress_zdmc");
            values.put("id", sectionId);
            // id_unmainroad is sent only when a non-main-road section id exists.
            if(StringUtil.isNotNull(unMainRoadSectionId)){
                values.put("id_unmainroad",unMainRoadSectionId);
            }
        }else if("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode))//道路路段子表单
        {
            List<RoadSectionInfoBean> roadSectionInfoBeans = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
            currentPhotoIds.clear();
            // With at most one stored section, the current form contents become that single
            // section, keeping roadPhoto, unMainRoadPhoto and sectionLength from the stored one
            // when there is one. The manager's list is replaced and read back, so the loop below
            // always sees at least one section.
            if(roadSectionInfoBeans.size() <= 1){
                List<RoadSectionInfoBean> roadSectionInfoBeanList = new ArrayList<>();
                RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                List<FileBean> beans = files.get("photos");
                List<FileBean> unMainRoadBeans = files.get("photos_unmainroad");
                roadSectionInfoBean.setPhotos(beans);
                roadSectionInfoBean.setUnMainRoadPhotos(unMainRoadBeans);

                roadSectionInfoBean.setRoadSectionInfos(values);

                roadSectionInfoBean.setStartParam(startParam);
                roadSectionInfoBean.setEndParam(endParam);
                if (roadSectionInfoBeans.size() == 1){
                    roadSectionInfoBean.setRoadPhoto(roadSectionInfoBeans.get(0).getRoadPhoto());
                    roadSectionInfoBean.setUnMainRoadPhoto(roadSectionInfoBeans.get(0).getUnMainRoadPhoto());
                    roadSectionInfoBean.setSectionLength(roadSectionInfoBeans.get(0).getSectionLength());
                }
                roadSectionInfoBeanList.add(roadSectionInfoBean);
                RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(roadSectionInfoBeanList);
                roadSectionInfoBeans = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
            }
            // The section keys are cleared from the top-level values here and rebuilt from the
            // section list below.
            values.remove("roadSection");
            values.remove("sffd");
            values.remove("roadSectionId");
            photoFileGroups.clear();
            List<RoadSectionInfoBean> roadSectionInfoBeanList = new ArrayList<>();
            for(int z = 0;z < roadSectionInfoBeans.size();z++){
                RoadSectionInfoBean roadSectionInfoBean = roadSectionInfoBeans.get(z);
                Map<String, String> sectionInfoMap = roadSectionInfoBean.getRoadSectionInfos();
                String dldj = sectionInfoMap.get("dldj");
                String isMainRoad = sectionInfoMap.get("bhfzdlbs");
                // dldj holds a road_level dictionary value; its label is looked up so it can be
                // compared with "快速路", while the maps below keep the raw value.
                List<IDictItem> dictItems = mFormPresenter.getDictItemsOrTreeItems("road_level");
                for(IDictItem iDictItem:dictItems){
                    if(StringUtil.isTwoStringEqual(iDictItem.getValue(),dldj)){
                        dldj = iDictItem.getLabel();
                        break;
                    }
                }
                // A "快速路" section with bhfzdlbs "1" becomes two entries. The main entry (isMain
                // "1") keeps the keys without "_unmainroad". The non-main entry (isMain "2") takes
                // the suffixed keys with the suffix stripped, so "xx_unmainroad" becomes "xx", and
                // it also gets its own photos and road photo.
                if(StringUtil.isTwoStringEqual(dldj,"快速路")&&StringUtil.isNotNull(isMainRoad)&&StringUtil.isTwoStringEqual("1",isMainRoad)){ //拆分为主路和非主路
                    RoadSectionInfoBean roadSectionInfoBean1 = new RoadSectionInfoBean();
                    RoadSectionInfoBean roadSectionInfoBean2 = new RoadSectionInfoBean();
                    Map<String,String> roadInfoBeanMap = new HashMap<>();
                    Map<String,String> unMainRoadBeanMap = new HashMap<>();

                    // Shared fields are copied first so the non-main entry has them too; a
                    // suffixed key with the same base name, put later, overrides them.
                    unMainRoadBeanMap.put("sectionLength",sectionInfoMap.get("sectionLength"));
                    unMainRoadBeanMap.put("dcLength",sectionInfoMap.get("dcLength"));
                    unMainRoadBeanMap.put("dldj",sectionInfoMap.get("dldj"));
                    unMainRoadBeanMap.put("bhfzdlbs",sectionInfoMap.get("bhfzdlbs"));

                    Set<Map.Entry<String,String>> entrySet = sectionInfoMap.entrySet();
                    for(Map.Entry<String,String> entry:entrySet){
                        if(entry.getKey().contains("_unmainroad")){
                            unMainRoadBeanMap.put(entry.getKey().replace("_unmainroad",""),entry.getValue());
                        }else {
                            roadInfoBeanMap.put(entry.getKey(),entry.getValue());
                        }
                    }

                    roadInfoBeanMap.put("isMain","1");
                    unMainRoadBeanMap.put("isMain","2");

                    roadSectionInfoBean1.setPhotos(roadSectionInfoBean.getPhotos());
                    roadSectionInfoBean1.setStartParam(roadSectionInfoBean.getStartParam());
                    roadSectionInfoBean1.setEndParam(roadSectionInfoBean.getEndParam());
                    roadSectionInfoBean1.setRoadPhoto(roadSectionInfoBean.getRoadPhoto());
                    roadSectionInfoBean1.setSectionLength(roadSectionInfoBean.getSectionLength());
                    roadSectionInfoBean1.setRoadSectionInfos(roadInfoBeanMap);

                    roadSectionInfoBean2.setPhotos(roadSectionInfoBean.getUnMainRoadPhotos());
                    roadSectionInfoBean2.setStartParam(roadSectionInfoBean.getStartParam());
                    roadSectionInfoBean2.setEndParam(roadSectionInfoBean.getEndParam());
                    roadSectionInfoBean2.setRoadPhoto(roadSectionInfoBean.getUnMainRoadPhoto());
                    roadSectionInfoBean2.setSectionLength(roadSectionInfoBean.getSectionLength());
                    roadSectionInfoBean2.setRoadSectionInfos(unMainRoadBeanMap);

                    roadSectionInfoBeanList.add(roadSectionInfoBean1);
                    roadSectionInfoBeanList.add(roadSectionInfoBean2);
                }else { //其他情况
                    // Any other section keeps only the main-road keys and is marked isMain "1";
                    // the stored bean itself is updated and reused.
                    Map<String,String> roadInfoBeanMap = new HashMap<>();
                    Set<Map.Entry<String,String>> entrySet = sectionInfoMap.entrySet();
                    for(Map.Entry<String,String> entry:entrySet){
                        if(!entry.getKey().contains("_unmainroad")){
                            roadInfoBeanMap.put(entry.getKey(),entry.getValue());
                        }
                    }
                    roadInfoBeanMap.put("isMain","1");
                    roadSectionInfoBean.setRoadSectionInfos(roadInfoBeanMap);
                    roadSectionInfoBeanList.add(roadSectionInfoBean);
                }
            }

            if(roadSectionInfoBeanList.size() > 0){
                int photonum = 1;
                List<LinkedHashMap<String, String>> roadSectionInfoList = new ArrayList<>();
                for(RoadSectionInfoBean roadSectionInfoBean:roadSectionInfoBeanList){
                    LinkedHashMap<String, String> mapInfos = new LinkedHashMap<>();
                    AGSelectParam startParam = roadSectionInfoBean.getStartParam();
                    AGSelectParam endParam = roadSectionInfoBean.getEndParam();
                    Map<String, String> roadSectionInfos = roadSectionInfoBean.getRoadSectionInfos();
                    roadSectionInfos.remove("roadSection");
                    // minHxkd holds "min,max" and must contain a comma. With limit -1 empty parts
                    // are kept, so "10,20" gives 10 and 20, and "10," gives 10 and "".
                    String minHxkdAndMaxHxKd = roadSectionInfos.get("minHxkd");
                    if(minHxkdAndMaxHxKd!=null){
                        String[] minAndMaxHxKdSplit = minHxkdAndMaxHxKd.split(",",-1);
                        roadSectionInfos.put("minHxkd",minAndMaxHxKdSplit[0]);
                        roadSectionInfos.put("maxHxkd",minAndMaxHxKdSplit[1]);
                    }
                    List<FileBean> beans = roadSectionInfoBean.getPhotos();
                    for(FileBean bean:beans){
                        currentPhotoIds.add(bean.getId());
                    }
                    // Photo groups are numbered from 1 in list order, so a split section takes two
                    // consecutive numbers.
                    photoFileGroups.put("photofile" + photonum, beans);
                    photonum++;
                    if(startParam!=null){
                        // Start and end fields are put first; putAll below lets section keys with
                        // the same names override them, and the LinkedHashMap keeps this order in
                        // the JSON.
                        mapInfos.put("qdmc",startParam.getAddr());
                        mapInfos.put("qdzb",startParam.getX()+","+startParam.getY());
                    }
                    if(endParam!=null){
                        mapInfos.put("zdmc",endParam.getAddr());
                        mapInfos.put("zdzb", endParam.getX() + "," + endParam.getY());
                    }
                    if(roadSectionInfos!=null){
                        mapInfos.putAll(roadSectionInfos);
                    }
                    Geometry findres = null;
                    if(endParam!=null){
                        findres = endParam.getAgFindResult().getGeometry();
                    }
                    if(findres!=null){
                        LineString lineStr = (LineString) findres;
                        int number = lineStr.getNumPoints();
                        Coordinate[] coors = lineStr.getCoordinates();
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < number; i++) {
                            sb.append(coors[i].getX());
                            sb.append(",");
                            sb.append(coors[i].getY());
                            if (i < (number - 1)) {
                                sb.append(";");
                            }
                        }
                        mapInfos.put("coor", sb.toString());
                    }
                    // A roadPhoto that is empty or "0" is sent as "".
                    if(!TextUtils.isEmpty(roadSectionInfoBean.getRoadPhoto())&&!"0".equals(roadSectionInfoBean.getRoadPhoto())){
                        mapInfos.put("roadPhoto",roadSectionInfoBean.getRoadPhoto());
                    }else {
                        mapInfos.put("roadPhoto","");
                    }
                    if(!TextUtils.isEmpty(roadSectionInfoBean.getId())){
                        mapInfos.put("id",roadSectionInfoBean.getId());
                    }
                    roadSectionInfoList.add(mapInfos);
                }
                // roadSection carries every section as a JSON array and sffd "1" marks it as
                // filled.
                values.put("roadSection",new Gson().toJson(roadSectionInfoList));
                values.put("sffd","1");
            }else {
                values.put("roadSection","[]");
                values.put("sffd","0");
            }
            // Ids still used by any section's photos are not deleted.
            for(String currentId:currentPhotoIds){
                for(int i = 0;i < deletePhotoIds.size();i++){
                    if(TextUtils.equals(deletePhotoIds.get(i),currentId)){
                        deletePhotoIds.remove(i);
                    }
                }
            }
            // Ids still present among the record's files are not deleted either.
            if (deletePhotoIds.size() > 0)
            {
                Iterator<Map.Entry<String, List<FileBean>>> it = files.entrySet().iterator();
                while (it.hasNext())
                {
                    List<FileBean> fileBeans = it.next().getValue();
                    for (FileBean fileBean : fileBeans)
                    {
                        for (int j = 0; j < deletePhotoIds.size(); j++)
                        {
                            if (TextUtils.equals(deletePhotoIds.get(j), fileBean.getId()))
                            {
                                deletePhotoIds.remove(j);
                            }
                        }
                    }
                }
            }
            if (deletePhotoIds.size() > 0){
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < deletePhotoIds.size(); i++){
                    String photoId = deletePhotoIds.get(i);
                    // An id already in the joined string is not appended again.
                    if(!stringBuilder.toString().contains(photoId)){
                        stringBuilder.append(photoId);
                        if (i != (deletePhotoIds.size() - 1)){
                            stringBuilder.append(",");
                        }
                    }
                }
                values.put("deletePhotoId", stringBuilder.toString());
            }
        }
        return formRecord;
    }
}
