package com.ixderio.agmobile.house.road.view;

import android.text.TextUtils;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.road.moudle.RoadPhoto;
import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.util.RoadChangeUtils;
import com.ixderio.agmobile.house.road.util.RoadUtils;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.locationtech.jts.geom.Point;

public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    private String roadStatus;
    private String sectionId;
    private String unMainRoadSectionId;
    private String photoKey;
    private boolean offlineAddressFlag;
    private List<String> deletePhotoIds;
    private String mainRoadPoints;
    private RoadSectionInfoBean mainRoadSectionInfo;
    private List<RoadSectionInfoBean> roadSectionInfoList;
    /**
     * Flags for the merged main section. Accessory entries are added under keys ending in
     * "_unmainroad".
     */
    private Map<String,String> roadSectionVisibleInfo;
    @Override
    public void setData2(Map<String, Object> roadInfo) {
        if ("FROM_ROADFACILITY_INFO".equals(mFormCode)) {
            for (Map.Entry<String, Object> entry : roadInfo.entrySet()) {
                // If several keys contain "photo", the last one iterated is kept.
                if (entry.getKey().contains("photo")) {
                    photoKey = entry.getKey();
                }

                BaseFormWidget baseFormWidget = mFormPresenter.getWidget(entry.getKey());
                if (baseFormWidget != null && entry.getValue() != null) {
                    if ("0".equals(String.valueOf(entry.getValue()))) {
                        baseFormWidget.setValue("0");
                    } else {
                        baseFormWidget.setValue(String.valueOf(entry.getValue()));
                    }
                }
            }


        }else if("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)){
            if (roadInfo.containsKey("id")) {
                sectionId = String.valueOf(roadInfo.get("id"));
            }
            if (roadInfo.containsKey("id_unmainroad")) {
                unMainRoadSectionId = String.valueOf(roadInfo.get("id_unmainroad"));
            }

            try {
                BaseFormWidget  widget = mFormPresenter.getWidget("sfjfhx");
                if (widget != null) {
                    widget.setValue(roadInfo.get("sfjfhx"));
                }

                 widget = mFormPresenter.getWidget("sfjfhx_unmainroad");
                if (widget != null) {
                    widget.setValue(roadInfo.get("sfjfhx_unmainroad"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A key present with a null value yields the text "null" here, not null, so the
            // combined width below can contain "null".
            String minHxkd = null, maxHxkd = null;
            for (Map.Entry entry : roadInfo.entrySet()) {
                BaseFormWidget  widget = mFormPresenter.getWidget((String) entry.getKey());
                if ("minHxkd".equals(entry.getKey())) {
                    minHxkd = String.valueOf(entry.getValue());
                }
                if ("maxHxkd".equals(entry.getKey())) {
                    maxHxkd = String.valueOf(entry.getValue());
                }
                if (widget != null && entry.getValue() != null) {
                    if (!"sectionLength".equals(entry.getKey())){
                        // Only empty widgets are filled. sfjfhx and sfjfhx_unmainroad, set above
                        // from the raw objects, therefore keep those values, and sectionLength is
                        // never filled from roadInfo.
                        if (StringUtil.isNull(String.valueOf(widget.getValue()))){
                            widget.setValue(String.valueOf(entry.getValue()));
                        }
                    }
                }

                //竣工日期设置为年选择
                if (widget != null && entry.getValue() != null  && "tcrq".equals(entry.getKey())) {
                    BaseFormWidget  widgetjg = mFormPresenter.getWidget("zjycdzxsj");
                    if (widgetjg!=null){
                        // The widget's view must be a YearTimePicker. The cast sits outside the
                        // try, so any other view type throws out of setData2.
                        YearTimePicker v = (YearTimePicker) widgetjg.getView();
                        //起算时间根据建成时间设置
                        if (!TextUtils.isEmpty(entry.getValue().toString())) {
                            // Only a year is parsed. "2015" becomes 1 January 2015, 00:00 local
                            // time, and that becomes the earliest selectable value. A parse
                            // failure is only logged and leaves the picker's minimum unchanged.
                            SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy");
                            String dateStr = entry.getValue().toString();
                            try {
                                Date date = simpleDateFormat.parse(dateStr);
                                v.setMinMillseconds(date.getTime());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (widget != null && entry.getValue() != null  && "tcrq_unmainroad".equals(entry.getKey())) {
                    BaseFormWidget  widgetjg = mFormPresenter.getWidget("zjycdzxsj_unmainroad");
                    if (widgetjg!=null){
                        YearTimePicker v = (YearTimePicker) widgetjg.getView();
                        //起算时间根据建成时间设置
                        if (!TextUtils.isEmpty(entry.getValue().toString())) {
                            SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy");
                            String dateStr = entry.getValue().toString();
                            try {
                                Date date = simpleDateFormat.parse(dateStr);
                                v.setMinMillseconds(date.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }


            // Both bounds go into one widget as "min,max", e.g. 20 and 40 give "20,40". If either
            // key is missing the widget gets ",".
            BaseFormWidget  widget = mFormPresenter.getWidget("minHxkd");
            if (widget != null) {
                    if (minHxkd!=null && maxHxkd!= null){
                        widget.setValue(minHxkd+","+maxHxkd);
                    }else {
                        widget.setValue(",");
                    }
            }
            widget = mFormPresenter.getWidget("minHxkd_unmainroad");
            if (widget != null ) {
                    if (roadInfo.get("minHxkd_unmainroad")!= null){
                        try {
                            // The value must be a String of two integers separated by a comma.
                            // "020,40" is written back as "20,40". A non-String value, a single
                            // part, or non-numeric parts fall to ",".
                            String[] kdStrs = ((String) roadInfo.get("minHxkd_unmainroad")).split(",");
                            widget.setValue(Integer.parseInt(kdStrs[0]) + "," + Integer.parseInt(kdStrs[1]));
                        } catch (Exception e) {
                            e.printStackTrace();
                            widget.setValue(",");
                        }

                    }
            }

        }else if("QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)){

            if (roadInfo.containsKey("status")){
                roadStatus = String.valueOf(roadInfo.get("status"));
            }

            String province="";
            String city ="";
            String xzqDm="";
            String town="";

            String dlzc="";
            // The region fields and dlzc are captured and skipped with continue, so the generic
            // setter never sees them. They are written after the task fallback below.
            for (Map.Entry entry : roadInfo.entrySet()) {
                if(TextUtils.equals("province",(String)entry.getKey())&&entry.getValue()!=null){
                    province = entry.getValue().toString();
                    continue;
                }
                if(TextUtils.equals("city",(String)entry.getKey())&&entry.getValue()!=null){
                    city = entry.getValue().toString();
                    continue;
                }
                if(TextUtils.equals("xzqdm",(String)entry.getKey())&&entry.getValue()!=null){
                    xzqDm = entry.getValue().toString();
                    continue;
                }
                if(TextUtils.equals("town",(String)entry.getKey())&&entry.getValue()!=null){
                    town = entry.getValue().toString();
                    continue;
                }
                if(TextUtils.equals("dlzc",(String)entry.getKey())&&entry.getValue()!=null){
                    // The value must be numeric text. Double.valueOf is not guarded here, so
                    // anything else throws out of setData2. The result has two decimals, e.g.
                    // 3.14159 gives "3.14".
                    dlzc = String.format("%.2f", Double.valueOf(entry.getValue().toString()));
                    continue;
                }

                if(TextUtils.equals("dcsj",(String)entry.getKey())&&entry.getValue()!=null){
                    String key = "";

                    //时间戳要转换成时间
                    String timeStr=StringUtil.getNotNullString(entry.getValue(), "");

                    try {
                        key = TimeUtil.parseTimeStamp(Long.parseLong(timeStr));
                    }catch (Exception e){

                    }
                    // The converted text replaces the timestamp in roadInfo, so
                    // judgmentReviewState later sees it. A non-numeric timestamp leaves an empty
                    // string.
                    roadInfo.put("dcsj",key);

                    // The survey-related widgets are shown only when the timestamp converted
                    // successfully.
                    if(StringUtil.isNotNull(key)){
                        BaseFormWidget widgetdcr = mFormPresenter.getWidget("dcr");
                        if(widgetdcr!=null){widgetdcr.setVisible(true);}

                        BaseFormWidget userDescribewideget = mFormPresenter.getWidget("userDescribe");
                        if(userDescribewideget!=null){userDescribewideget.setVisible(true);}

                        BaseFormWidget dcsjwedget = mFormPresenter.getWidget("dcsj");
                        if(dcsjwedget!=null){dcsjwedget.setVisible(true);}
                    }

                }else if(TextUtils.equals("jhsj",(String)entry.getKey())&&entry.getValue()!=null){
                    String jhsjKey="";
                    String timeStr=StringUtil.getNotNullString(entry.getValue(), "");
                    try {
                        jhsjKey = TimeUtil.parseTimeStamp(Long.parseLong(timeStr));
                    }catch (Exception e){
                    }
                    roadInfo.put("jhsj",jhsjKey);
                }

                else if(TextUtils.equals("reviewStatus",(String)entry.getKey()) &&
                        StringUtil.isNotNull((String)entry.getKey()) && !TextUtils.equals((String)entry.getValue(),"1") && !TextUtils.equals((String)entry.getValue(),"0") ){

                    BaseFormWidget widgetjhr =  mFormPresenter.getWidget("jhr");
                    BaseFormWidget widgetjhrjg =  mFormPresenter.getWidget("jhrjg");
                    BaseFormWidget widgetjhrdh =  mFormPresenter.getWidget("jhrdh");
                    BaseFormWidget widgetjhrsj =  mFormPresenter.getWidget("jhsj");
                    BaseFormWidget widgetStatus =  mFormPresenter.getWidget("reviewStatus");
                    if(widgetStatus!=null&&entry.getValue()!=null){
                        widgetStatus.setValue(String.valueOf(entry.getValue()));
                    }
                    if(widgetjhr!=null){
                        widgetjhr.setVisible(true);
                    }
                    if(widgetjhrjg!=null){
                        widgetjhrjg.setVisible(true);
                    }
                    if(widgetjhrdh!=null){
                        widgetjhrdh.setVisible(true);
                    }
                    if(widgetjhrsj!=null){
                        widgetjhrsj.setVisible(true);
                    }
                    // The status has already been written above, so the generic setter is skipped.
                    continue;
                }

                BaseFormWidget widget = mFormPresenter.getWidget((String) entry.getKey());
                if (widget != null && entry.getValue() != null) {
                    widget.setValue(String.valueOf(entry.getValue()));
                }



            }

            //设置行政区划为任务行政区划
            TaskDetail taskDetail=MyTaskManager.getInstance().getTaskDetail();
            if (taskDetail!=null){
                if(!TextUtils.isEmpty(taskDetail.getProvince())&&!StringUtil.isNotNull(province)){
                    province=taskDetail.getProvince();
                }
                if(!TextUtils.isEmpty(taskDetail.getCity())&&!StringUtil.isNotNull(city)){
                    city=taskDetail.getCity();
                }
                if(!TextUtils.isEmpty(taskDetail.getXzqdm())&&!StringUtil.isNotNull(xzqDm)){
                    xzqDm=taskDetail.getXzqdm();
                }
            }

            if(StringUtil.isNotNull(province)){
                BaseFormWidget baseFormWidget = mFormPresenter.getWidget("province");
                if(baseFormWidget!=null){
                    baseFormWidget.setValue(province);
                }
            }
            if(StringUtil.isNotNull(city)){
                BaseFormWidget baseFormWidget = mFormPresenter.getWidget("city");
                if(baseFormWidget!=null){
                    baseFormWidget.setValue(city);
                }
            }
            if(StringUtil.isNotNull(xzqDm)){
                BaseFormWidget baseFormWidget = mFormPresenter.getWidget("xzqdm");
                if(baseFormWidget!=null){
                    baseFormWidget.setValue(xzqDm);
                }
            }
            if(StringUtil.isNotNull(town)){
                BaseFormWidget baseFormWidget = mFormPresenter.getWidget("town");
                if(baseFormWidget!=null){
                    baseFormWidget.setValue(town);
                }
            }

            if(StringUtil.isNotNull(dlzc)){
                BaseFormWidget baseFormWidget = mFormPresenter.getWidget("dlzc");
                // dlzc is written only to a visible widget that is still empty, so an existing
                // entry is kept.
                if(baseFormWidget!=null&&baseFormWidget.isVisible()){
                    if(StringUtil.isNull(String.valueOf(baseFormWidget.getValue()))){
                        baseFormWidget.setValue(dlzc);
                    }
                }
            }

        }else {
            if (roadInfo.containsKey("id")) {
                sectionId = String.valueOf(roadInfo.get("id"));
            }
            if (roadInfo.containsKey("id_unmainroad")) {
                unMainRoadSectionId = String.valueOf(roadInfo.get("id_unmainroad"));
            }

            for (Map.Entry entry : roadInfo.entrySet()) {
                BaseFormWidget  widget = mFormPresenter.getWidget((String) entry.getKey());
                ((String) entry.getKey()).equals("zzjdcdkd");
                if (widget != null && entry.getValue() != null) {
                    widget.setValue(String.valueOf(entry.getValue()));
                }

                //竣工日期设置为年选择
                if (widget != null && entry.getValue() != null  && "tcrq".equals(entry.getKey())) {
                    BaseFormWidget  widgetjg = mFormPresenter.getWidget("zjycdzxsj");
                    if (widgetjg!=null){
                        YearTimePicker v = (YearTimePicker) widgetjg.getView();
                        //起算时间根据建成时间设置
                        if (!TextUtils.isEmpty(entry.getValue().toString())) {
                            SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy");
                            String dateStr = entry.getValue().toString();
                            try {
                                Date date = simpleDateFormat.parse(dateStr);
                                v.setMinMillseconds(date.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (widget != null && entry.getValue() != null  && "tcrq_unmainroad".equals(entry.getKey())) {
                    BaseFormWidget  widgetjg = mFormPresenter.getWidget("zjycdzxsj_unmainroad");
                    if (widgetjg!=null){
                        YearTimePicker v = (YearTimePicker) widgetjg.getView();
                        //起算时间根据建成时间设置
                        if (!TextUtils.isEmpty(entry.getValue().toString())) {
                            SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy");
                            String dateStr = entry.getValue().toString();
                            try {
                                Date date = simpleDateFormat.parse(dateStr);
                                v.setMinMillseconds(date.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            try {
                // This runs after the loop, so these two widgets end up with the raw objects from
                // roadInfo rather than their String.valueOf text.
                BaseFormWidget widget = mFormPresenter.getWidget("zzfjdcdkd");
                if (widget != null) {
                    widget.setValue(roadInfo.get("zzfjdcdkd"));
                }

                widget = mFormPresenter.getWidget("zzfjdcdkd_unmainroad");
                if (widget != null) {
                    widget.setValue(roadInfo.get("zzfjdcdkd_unmainroad"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs after every branch, once all widgets are filled. initFormData is set last.
        judgmentReviewState(roadInfo);
        initFormData = true;
    }



    public void setPic(ArrayList<FileBean> files) {
        BaseFormWidget pictureWidget = mFormPresenter.getWidget("photos");
        if (pictureWidget==null){
            pictureWidget =  mFormPresenter.getWidget("fac_photos");
        }
        NewAGImagePicker imageView =null;
        if (pictureWidget!=null){
            imageView = (NewAGImagePicker) pictureWidget.getView();
        }
        if (imageView != null) {
            // Images are added only to an empty picker, so repeated calls do not duplicate photos.
            // The "photos" widget takes precedence over "fac_photos".
            if (imageView.getValue().size()==0){
                imageView.addImages(files);
            }
        }
    }

    //分段附属的照片
    public void setUnMainRoadPic(ArrayList<FileBean> files) {
        BaseFormWidget pictureWidget = mFormPresenter.getWidget("photos_unmainroad");
        NewAGImagePicker imageView =null;
        if (pictureWidget!=null){
            imageView = (NewAGImagePicker) pictureWidget.getView();
        }
        if (imageView != null) {
            // Same rule as setPic: only an empty picker receives the accessory photos.
            if (imageView.getValue().size()==0){
                imageView.addImages(files);
            }
        }
    }

    /**
     * 处理道路段的信息
     *
     * @param dataList
     */
    @Override
    public void handleRoadSection(List<RoadSectionDetailBean> dataList) {
        String startName, endName, sectionLength, section_points;
        Point startPoint, endPoint;
        RoadSectionInfoBean roadSectionInfoBean;
        List<RoadPhoto> photoList;
        Map<String, String> itemMap;
        AGSelectParam startAGSelectParam;
        AGSelectParam endAGSelectParam;
        for (RoadSectionDetailBean roadSectionDetailBean : dataList) {
            startName = roadSectionDetailBean.getQdmc();
            String startCoordinate = roadSectionDetailBean.getQdzb();
            startPoint = RoadChangeUtils.handlePointStr(startCoordinate);
            endName = roadSectionDetailBean.getZdmc();
            String endCoordinate = roadSectionDetailBean.getZdzb();
            endPoint = RoadChangeUtils.handlePointStr(endCoordinate);
            section_points = roadSectionDetailBean.getPoints();
            roadSectionInfoBean = new RoadSectionInfoBean();
            // The bean keeps the raw points string. The transformed form is used only to build the
            // start and end select parameters.
            roadSectionInfoBean.setPoints(section_points);
            section_points = SelectParamUtil.transformGeoStr(section_points);
            itemMap = RoadChangeUtils.generateRoadSectionMap(roadSectionDetailBean);
            photoList = roadSectionDetailBean.getFileList();
            List<String> photoIds = new ArrayList<>();
            List<FileBean> fileBeans = new ArrayList<>();
            if (!ListUtil.isEmpty(photoList)) {
                for (RoadPhoto photo : photoList) {
                    FileBean data = new FileBean();
                    data.setId(String.valueOf(photo.getFileId()));
                    // Offline, a photo uses its local file if it still exists, otherwise its
                    // thumbnail. It is marked uploaded either way. Online, the path becomes an
                    // image URL.
                    if (HouseUrlManager.OFFLINE || offlineAddressFlag) {
                        String path = photo.getFilePath();
                        data.setUploaded(true);
                        if (path != null && new File(path).exists()) {
                            data.setPath(path);
                        } else {
                            data.setThumbPath(photo.getThumbFilePath());
                        }
                    } else {
                        data.setPath(GlideTokenImageLoader.getImgUrl(photo.getFilePath()));
                    }
                    fileBeans.add(data);
                    photoIds.add(String.valueOf(photo.getFileId()));
                }
            }
            // Ids are collected before the try, so a section that later fails still contributes
            // its photo ids. deletePhotoIds must already be a list when this runs.
            deletePhotoIds.addAll(photoIds);


            try {
                startAGSelectParam = SelectParamUtil.CreateRoadSelectParam(startName, startPoint, section_points, 0);
                endAGSelectParam = SelectParamUtil.CreateRoadSelectParam(endName, endPoint, section_points, 1);

                // Length is filled in only when there is more than one section. The start
                // parameter's geometry length is divided by 1000 and kept to two decimals; e.g.
                // 1234.5 gives "1.23", and a value like 1.20 ends up as "1.2" after
                // Double.valueOf.
                if(dataList.size()>1){
                    double lengthDouble = JTSGeometryUtil.getLineStringLength(startAGSelectParam.getAgFindResult().getGeometry())/1000.0;
                    String lengthStr = String.format("%.2f", lengthDouble);//保留2位小数
                    sectionLength= String.valueOf(Double.valueOf(lengthStr));
                    roadSectionInfoBean.setSectionLength(sectionLength);
                }



                roadSectionInfoBean.setStartParam(startAGSelectParam);
                roadSectionInfoBean.setEndParam(endAGSelectParam);
                roadSectionInfoBean.setRoadSectionInfos(itemMap);
                roadSectionInfoBean.setPhotos(fileBeans);
                roadSectionInfoBean.setRoadPhoto(roadSectionDetailBean.getRoadPhoto());
                roadSectionInfoBean.setId(roadSectionDetailBean.getId());
                roadSectionInfoBean.setDcLength(roadSectionDetailBean.getDcLength());


                Map<String, String> roadSectionInfos= new HashMap<>();
                String dldj = itemMap.get("dldj");
                String bhfzlbs = itemMap.get("bhfzdlbs");     //判断是否为分段附属
                // dldj arrives as a dictionary value and is swapped for its label, because the
                // express-road test below compares against the label text.
                for (IDictItem item : mFormPresenter.getDictItemsOrTreeItems("road_level")) {
                    if (StringUtil.isTwoStringEqual(item.getValue(), dldj)) {
                        dldj = item.getLabel();
                        break;
                    }
                }
                //如果是主路且道路等级为快速路，就是主路附属组件
                if(roadSectionDetailBean.getIsMain() !=null && StringUtil.isTwoStringEqual(dldj,"快速路")&& !StringUtil.isNull(bhfzlbs)&& StringUtil.isTwoStringEqual("1",bhfzlbs)){

                    //主路
                    if("1".equals(roadSectionDetailBean.getIsMain())){
                        // The main section is held back and not added here. It reaches
                        // roadSectionInfoList only when an accessory with identical points
                        // follows, so a main section without a matching accessory never appears in
                        // the list.
                        mainRoadPoints = roadSectionDetailBean.getPoints();
                        mainRoadSectionInfo = roadSectionInfoBean;
                        mainRoadSectionInfo.setMainRoadId(roadSectionInfoBean.getId());
                        roadSectionVisibleInfo = convertDictValuesToFlags(roadSectionInfoBean.getRoadSectionInfos());

                    }else {//附属
                        // Pairing relies on order: the main section must come before its accessory
                        // in dataList. Otherwise mainRoadPoints is still null, the exception is
                        // caught, and the accessory is dropped. Resetting to "" stops a second
                        // accessory with the same points from merging into the same main section.
                        if(mainRoadPoints.equals(roadSectionDetailBean.getPoints())){
                            mainRoadPoints = "";
                            roadSectionInfos = mainRoadSectionInfo.getRoadSectionInfos();


                            Map<String, String> unMainRoadSectionInfos = convertDictValuesToFlags(roadSectionInfoBean.getRoadSectionInfos());
                            for(Map.Entry<String,String> entry :unMainRoadSectionInfos.entrySet()){
                                // Accessory keys get the "_unmainroad" suffix so they sit beside
                                // the main section's keys in one map, e.g. "dldj" becomes
                                // "dldj_unmainroad".
                                String key = entry.getKey()+"_unmainroad";
                                roadSectionVisibleInfo.put(key,entry.getValue());
                            }
                            for(Map.Entry<String,String> entry : roadSectionInfoBean.getRoadSectionInfos().entrySet()){
                                roadSectionInfos.put(entry.getKey()+"_unmainroad",entry.getValue());
                            }
                            mainRoadSectionInfo.setRoadSectionInfos(roadSectionInfos);
                            mainRoadSectionInfo.setRoadSectionVisibleInfo(roadSectionVisibleInfo);
                            mainRoadSectionInfo.setUnMainRoadPhoto(roadSectionInfoBean.getRoadPhoto());
                            mainRoadSectionInfo.setUnMainRoadPhotos(roadSectionInfoBean.getPhotos());
                            mainRoadSectionInfo.setUnMainRoadId(roadSectionInfoBean.getId());
                            roadSectionInfoList.add(mainRoadSectionInfo);
                        }
                    }
                }else {
                    roadSectionInfoBean.setRoadSectionVisibleInfo(convertDictValuesToFlags(roadSectionInfoBean.getRoadSectionInfos()));
                    roadSectionInfoList.add(roadSectionInfoBean);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sorting happens once, after all sections, main-plus-accessory pairs included, have been
        // added.
        roadSectionInfoList = RoadUtils.sortRoadSectionInfoBean(roadSectionInfoList);

        QG_RoadFormFragment.this.changeSectionFragment(roadSectionInfoList);
    }


}
