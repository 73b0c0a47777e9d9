package com.ixderio.agmobile.house.road.view;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.agmobile.house.road.moudle.RoadFacilitlyBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.utils.BundleLike;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TextFormMapView;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.locationtech.jts.geom.LineString;

/**
 * Road form fragment that wires widgets, listeners and prefilled values after the form loads,
 * branching on mFormCode.
 */
public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    private String sectionParam;
    private ArrayList<FileBean> photos;
    private ArrayList<FileBean> unMainRoadPhotos;
    private String sectionId;//主路id
    private String unMainRoadSectionId;//支路id
    private String lengthValue;
    private AGSelectParam startParam, endParam;
    private RoadFacilitlyBean facilitlyBean;
    private String mSampleTaskId;
    private boolean isSample;
    private boolean offlineAddressFlag;
    private int facilityType;
    private boolean facilityTypeLocked;
    private SampleTaskBean sampleListBean;
    private BundleLike arguments;
    private BaseFormWidget checkRoadSectionWidget;
    private double roadLength;
    private double dcLength;
    private int index;
    private List<String> deleteSxPhotoIds;

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // The sample target applies only to the facility form on the country form, in sample mode
        // with checking enabled, and only for orgRank "0". The online flag selects the variant.
        if (StringUtil.isTwoStringEqual(mFormCode, "FROM_ADDROADFACILITY_INFO") && HouseUrlManager.IS_COUNTRY_FORM && isSample && UserConstant.isCheck){
            if (sampleListBean != null && StringUtil.isTwoStringEqual(sampleListBean.getOrgRank(), "0")){
                setSampleTarget("road",sampleListBean.getOnline() == 1 ? true : false);
            }
        }
        // Counters are reset on every load, so a reloaded form starts from zero.
        index = 0;
        roadLength = 0.0D;
        // The base button row is hidden for all road forms.
        btn_container.setVisibility(View.GONE);
        // Registers this fragment for widget events from the presenter.
        this.mFormPresenter.addWidgetListener(this);
        if ("FROM_ADDROADFACILITY_INFO".equals(this.mFormCode)) {
            showRoadFacilityHelp(true);
        } else {
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getRoadHelp(), true);
        }

        if ("QG_FROM_ROADBASEINFO_INFO".equals(this.mFormCode)) {
            // Prefill runs only in form state 1 and only when a start point was passed in.
            if (mFormState == 1) {
                if (startParam != null) {
                    DetailAddress address = startParam.getDetailAddress();
                    TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
                    if (taskDetail != null) {
                        // Each field prefers the task detail value and falls back to the start
                        // address only when that value is empty. When there is no task detail,
                        // none of province, city or xzqdm is filled.
                        if (!TextUtils.isEmpty(taskDetail.getProvince())) {
                            String province = taskDetail.getProvince();
                            mFormPresenter.getWidget("province").setValue(province);
                        } else if (address != null) {
                            mFormPresenter.getWidget("province").setValue(address.getProvince());
                        }

                        if (!TextUtils.isEmpty(taskDetail.getCity())) {
                            String city = taskDetail.getCity();
                            mFormPresenter.getWidget("city").setValue(city);
                        } else if (address != null) {
                            mFormPresenter.getWidget("city").setValue(address.getCity());
                        }

                        if (!TextUtils.isEmpty(taskDetail.getXzqdm())) {
                            String xzqdm = taskDetail.getXzqdm();
                            mFormPresenter.getWidget("xzqdm").setValue(xzqdm);
                        } else if (address != null) {
                            mFormPresenter.getWidget("xzqdm").setValue(address.getDistrict());
                        }
                    }
                }
            }
            // Section length passed in by the caller. It may be absent.
            String sectionLenth = arguments.getStringExtra("sectionLength");
            if (UserConstant.canShowZdjsQG()) {
                mFormPresenter.getWidget("dlzc").setVisible(true);
                ((TagAGEditText) mFormPresenter.getWidget("dlzc").getView()).setRightTag("(仅供参考，实际道路总长以调查填报数据为主)", true);
            }

            if (StringUtil.isNotNull(sectionLenth)) {
                // The computed length is written into dlzc only when the widget is shown, which
                // happens only when canShowZdjsQG allows it.
                if (mFormPresenter.getWidget("dlzc").isVisible()) {
                    mFormPresenter.setWidgetValue("dlzc", sectionLenth);
                }
                // Stored in the manager whether or not the dlzc widget is visible, because the
                // dczc watcher compares against it.
                RoadFacilityManager.getInstance().setDlzc(Double.valueOf(sectionLenth));
             }

            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("dczc");
            if (baseFormWidget != null) {
                TagAGEditText tagAGEditText = (TagAGEditText) baseFormWidget.getView();
                tagAGEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try {
                            double dczc = Double.parseDouble(charSequence.toString());
                           RoadFacilityManager.getInstance().setDczc(dczc);
                            // Flags the entered total when it differs from the computed total by
                            // more than a factor of ten either way. With dlzc 100, a dczc of 9 is
                            // flagged (90 < 100), 1001 is flagged (> 1000), and 10 through 1000
                            // pass.
                            if (dczc * 10 < RoadFacilityManager.getInstance().getDlzc() || dczc > RoadFacilityManager.getInstance().getDlzc() * 10) {
                                tagAGEditText.setRedtagText("道路长度与自动计算数值相差较大", true);
                            } else {
                                tagAGEditText.setRedtagText("", true);
                            }
                        } catch (Exception e) {
                           // Text that does not parse, such as an empty field, clears the stored
                           // total to null and removes the warning, so a half-typed value never
                           // leaves a stale warning.
                           RoadFacilityManager.getInstance().setDczc(null);
                            tagAGEditText.setRedtagText("", true);
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
            }

            // The dlbh map click is wired only when a start point exists.
            if (startParam != null) {
                ((TextFormMapView) mFormPresenter.getWidget("dlbh").getView()).setFormMapClick(type -> startMapWebEdit(type));
                if (startParam.getDetailAddress() != null) {
                    mFormPresenter.setWidgetValue("startAddress_qdmc", startParam.getDetailAddress().getDetailAddress());
                }
            }
            // The end address is filled only when both the end param and its address exist.
            if(endParam != null && endParam.getDetailAddress() != null){
            mFormPresenter.setWidgetValue("endAddress_zdmc",endParam.getDetailAddress().getDetailAddress());
        }
        } else if ("FROM_ROADFACILITY_INFO".equals(this.mFormCode)) {
            // 设施列表表单无需额外处理
        } else if ("FROM_ADDROADFACILITY_INFO".equals(this.mFormCode)) {
            ((NewAGImagePicker) mFormPresenter.getWidget("fac_photos").getView()).setRedtagText("存在隐患的需要拍摄照片");
            String wzmc = arguments.getStringExtra("position");
            // An existing facility restores its end point, data and photos. A new one only takes
            // the position name.
            if (facilitlyBean != null) {
                if (facilitlyBean.getEndParam() != null) {
                    endParam = facilitlyBean.getEndParam();
                    // A line geometry as end point resets dcLength to 0.
                    if (endParam.getAgFindResult().getGeometry() instanceof LineString) {
                        dcLength = 0;
                    }
                }
                setData(facilitlyBean.getFacilitieInfo());
                if (facilitlyBean.getPhotoList() != null) {
                    for (FileBean fileBean : facilitlyBean.getPhotoList()) {
                        // Records the ids of the photos already attached to this facility before
                        // they are loaded into the picker.
                        deleteSxPhotoIds.add(fileBean.getId());
                    }
                }
                mFormPresenter.getWidget("fac_photos").setValue(facilitlyBean.getPhotoList());
                ((WEUIButton) mFormPresenter.getWidget("map_btn").getButton()).setText("查看/绘制设施空间图形");
            } else {
                if (wzmc != null) {
                    mFormPresenter.getWidget("wzmc").setValue(wzmc);
                }
                ((WEUIButton) mFormPresenter.getWidget("map_btn").getButton()).setText("绘制设施空间图形");
            }
            facilityTypeLocked = false;
            // Derives facilityType. sslx "1" gives 0. Otherwise zycztlb 12, 14, 15 or 17 gives 1,
            // and anything else gives 2. String.valueOf turns a null widget value into "null", so
            // an empty zycztlb lands in 2.
            if (StringUtil.isTwoStringEqual("1", String.valueOf(mFormPresenter.getWidget("sslx").getValue()))) {
                facilityType = 0;
            } else {
                String fl = String.valueOf(mFormPresenter.getWidget("zycztlb").getValue());
                if (StringUtil.isTwoStringEqual("12", fl) ||
                        StringUtil.isTwoStringEqual("14", fl) ||
                        StringUtil.isTwoStringEqual("15", fl) ||
                        StringUtil.isTwoStringEqual("17", fl)) {
                    facilityType = 1;
                } else {
                    facilityType = 2;
                }
            }
            //给按钮设置监听器，进入地图编辑
            BaseFormWidget mapButton = mFormPresenter.getWidget("map_btn");
            mapButton.setEnable(true);
            // The intent and its extras are built once, at load time. The read-only flag and
            // startParam coordinates seen by the map editor are those of this moment.
            final Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
            final IntentLike extra = IntentLike.getClearIntentLike();
            extra.putExtra("EXTRA_MAP_OTHERINFO", SelectParamUtil.lineParamToCoor(startParam));
            extra.putExtra("EXTRA_READONLY", mFormState == 3);
            mapButton.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFacilityMapEdit(extra, intent, v);
                }
            });
            // Placeholder protection applies only offline or when the offline address flag is set.
            if (HouseUrlManager.OFFLINE || offlineAddressFlag){
                final NewAGImagePicker fac_photos = (NewAGImagePicker) mFormPresenter.getWidget("fac_photos").getView();
                fac_photos.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                    @Override
                    public void onDeleteButtonClick(View view, int i, String path, ArrayList<String> arrayList) {
                        // Images with no file on disk are placeholders and cannot be removed. Only
                        // images backed by a local file are deleted.
                        if (!new File(path).exists()) {
                            ToastUtils.show("不可删除占位图");
                        } else {
                            fac_photos.removeImage(i);
                        }
                    }

                });
            }
            // Runs after the facility data is loaded.
            showChangeHisAndSampleItemInfo();

        } else if ("FROM_ROADSECTION_INFO".equals(this.mFormCode)) {
            // Start and end names are filled only when the params and their addresses exist.
            if (startParam != null && startParam.getDetailAddress() != null) {
                mFormPresenter.setWidgetValue("startAddress_qdmc", startParam.getDetailAddress().getDetailAddress());
            }
            if (endParam != null && endParam.getDetailAddress() != null) {
                mFormPresenter.setWidgetValue("endAddress_zdmc", endParam.getDetailAddress().getDetailAddress());
            }
            //获取段长长度，赋值给“段长”字段
            lengthValue = arguments.getStringExtra("sectionLength");
            sectionParam = arguments.getStringExtra("sectionParam");
            // sectionParam is read as a flat String-to-String map before being applied by
            // setData2.
            Map sectionInfos = (Map) JsonUtil.getObject(sectionParam, new TypeToken<HashMap<String,String>>() {}.getType());
            setData2(sectionInfos);
            // The main road and branch road photos and ids are read separately from the arguments.
            photos = (ArrayList<FileBean>) arguments.getSerializableExtra("photos");
            if (photos != null) {
                mFormPresenter.setWidgetValue("photos", photos);
            }
            unMainRoadPhotos = (ArrayList<FileBean>) arguments.getSerializableExtra("unMainRoadphotos");
            sectionId = arguments.getStringExtra("mainRoadId");
            unMainRoadSectionId = arguments.getStringExtra("unMainRoadId");
            if (unMainRoadPhotos != null) {
                mFormPresenter.setWidgetValue("photos_unmainroad", unMainRoadPhotos);
            }
            if (UserConstant.canShowZdjsQG()) {
                mFormPresenter.getWidget("sectionLength").setVisible(true);
            }
            // lengthValue is shown only when the sectionLength widget was made visible just above.
            if (lengthValue != null && mFormPresenter.getWidget("sectionLength").isVisible()) {
                mFormPresenter.setWidgetValue("sectionLength", lengthValue);
                ((TagAGEditText) mFormPresenter.getWidget("sectionLength").getView()).setRightTag("(仅供参考，实际分段长度以调查填报数据为主)", true);
            }

            BaseFormWidget mapButton = mFormPresenter.getWidget("locationSectionButton");
            mapButton.setEnable(true);
            mapButton.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
                    IntentLike map = IntentLike.getClearIntentLike();
                    map.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
                    map.putExtra("EXTRA_READONLY", mFormState == 3);
                    map.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(endParam));
                    // Sample tasks use the sample task id, and all others use the current task id
                    // from MyTaskManager.
                    map.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
                    ArrayList<Integer> integers = new ArrayList<>();
                    integers.add(2);
                    map.putExtra("EXTRA_ADDTYPES", integers);
                    map.putExtra("EXTRA_MAP_USE_TYPE", 1);
                    getActivity().startActivity(intent);
                }
            });
            setHXKDAndJDCDListent();
            // Same placeholder rule as the facility photos, applied to the section photos.
            if (HouseUrlManager.OFFLINE || offlineAddressFlag){
                final NewAGImagePicker photos = (NewAGImagePicker) mFormPresenter.getWidget("photos").getView();
                photos.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                    @Override
                    public void onDeleteButtonClick(View view, int i, String path, ArrayList<String> arrayList) {
                        if (!new File(path).exists()) {
                            ToastUtils.show("不可删除占位图");
                        } else {
                            photos.removeImage(i);
                        }
                    }

                });
            }
            // The dcLength warning is attached only when the form defines that widget.
            BaseFormWidget widget = mFormPresenter.getWidget("dcLength");
            if (widget != null){
                final TagAGEditText view = (TagAGEditText) widget.getView();
                view.setTvTagColor(Color.RED);
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try {
                            double l = Double.parseDouble(lengthValue);
                            String s = charSequence.toString();
                            double d = Double.parseDouble(s);
                            // Same factor-of-ten rule, against the section length passed in. With
                            // l = 50, 501 and 4 are flagged (4 × 10 = 40 < 50), while 5 through
                            // 500 are not.
                            if (d > l*10 ||d*10< l){
                                view.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", true);
                            }else {
                                view.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                            }
                        }catch (Exception e){
                            view.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        } else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {
            // Shares this form's presenter through the RoadFacilityManager singleton.
            RoadFacilityManager.getInstance().setmFormPresenter(mFormPresenter);
            checkRoadSectionWidget = mFormPresenter.getWidget("checkRoadSectionListBtn");
            checkRoadSectionWidget.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //首次点击时加入列表，之后只更新列表中已有的一项
                    if (roadSectionInfoBeanList.size() == 1){
                        Map<String, String> infos = getRoadSectionVisibleInfos();
                        RoadSectionInfoBean roadSectionInfoBean = roadSectionInfoBeanList.get(0);
                        roadSectionInfoBean.setRoadSectionInfos(mFormPresenter.getWidgetValues());
                        roadSectionInfoBean.setRoadSectionVisibleInfo(infos);
                    }else if (roadSectionInfoBeanList.size() == 0){
                        Map<String, String> infos = getRoadSectionVisibleInfos();
                        RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                        roadSectionInfoBean.setRoadSectionInfos(mFormPresenter.getWidgetValues());
                        roadSectionInfoBean.setStartParam(startParam);
                        roadSectionInfoBean.setEndParam(endParam);
                        roadSectionInfoBean.setDcLength(dcLength);
                        roadSectionInfoBean.setSectionLength(String.valueOf(RoadFacilityManager.getInstance().getDlzc()));
                        roadSectionInfoBean.setRoadSectionVisibleInfo(infos);
                        roadSectionInfoBeanList.add(roadSectionInfoBean);
                    }
                    addRoadSectionListener.onItemClick(roadSectionInfoBeanList);
                }
            });
            // The computed section length and its reference-only tag are shown only when
            // canShowZdjsQG allows it.
            if (UserConstant.canShowZdjsQG()) {
                mFormPresenter.getWidget("sectionLength").setVisible(true);
                ((TagAGEditText) mFormPresenter.getWidget("sectionLength").getView()).setRightTag("(仅供参考，实际分段长度以调查填报数据为主)", true);
            }
            // Taken from the manager's dlzc, the same value that seeds sectionLength for a new
            // list entry.
            lengthValue = String.valueOf(RoadFacilityManager.getInstance().getDlzc());
            if (!TextUtils.isEmpty(lengthValue) && mFormPresenter.getWidget("sectionLength").isVisible()) {
                mFormPresenter.setWidgetValue("sectionLength", lengthValue);
            }

            BaseFormWidget mapButton = mFormPresenter.getWidget("locationSectionButton");
            mapButton.setEnable(true);
            mapButton.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
                    IntentLike map = IntentLike.getClearIntentLike();
                    map.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
                    map.putExtra("EXTRA_READONLY", mFormState == 3);
                    map.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(endParam));
                    map.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
                    ArrayList<Integer> integers = new ArrayList<>();
                    integers.add(2);
                    map.putExtra("EXTRA_ADDTYPES", integers);
                    map.putExtra("EXTRA_MAP_USE_TYPE", 1);
                    getActivity().startActivity(intent);
                }
            });
            if (HouseUrlManager.OFFLINE || offlineAddressFlag){
                final NewAGImagePicker photos = (NewAGImagePicker) mFormPresenter.getWidget("photos").getView();
                photos.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                    @Override
                    public void onDeleteButtonClick(View view, int i, String path, ArrayList<String> arrayList) {
                        if (!new File(path).exists()) {
                            ToastUtils.show("不可删除占位图");
                        } else {
                            photos.removeImage(i);
                        }
                    }

                });
            }
            BaseFormWidget widget = mFormPresenter.getWidget("dcLength");
            if (widget != null){
                final TagAGEditText view = (TagAGEditText) widget.getView();
                view.setTvTagColor(Color.RED);
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try {
                            double l = Double.parseDouble(lengthValue);
                            String s = charSequence.toString();
                            double d = Double.parseDouble(s);
                            if (d > l*10 ||d*10< l){
                                view.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", true);
                            }else {
                                view.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                            }
                        }catch (Exception e){
                            view.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
            setHXKDAndJDCDListent();
        }
        // Tells the host activity that the form widgets exist. Each host type is checked
        // separately.
        FragmentActivity activity = getActivity();
        if (activity instanceof RoadFormActivity){
            ((RoadFormActivity) activity).formReadly();
        };
        if (activity instanceof RoadBaseInfoSectionActivity){
            ((RoadBaseInfoSectionActivity) activity).formReadly();
        };
        BaseFormWidget tcrq = mFormPresenter.getWidget("tcrq");
        final BaseFormWidget zjycdzxsj = mFormPresenter.getWidget("zjycdzxsj");
        // Picking the tcrq date sets the earliest selectable zjycdzxsj date, so the later date
        // cannot be picked before it. An already entered value is left unchanged.
        if (tcrq != null) {
            ((YearTimePicker) tcrq.getView()).setTimePickerClickListener(new YearTimePicker.TimePickerClickListener() {
                @Override
                public void onItemClick(String type, long millseconds) {
                    if (zjycdzxsj != null){
                        ((YearTimePicker) zjycdzxsj.getView()).setMinMillseconds(millseconds);
                    }
                }
            });
        }

        // Same date ordering for the branch road fields.
        BaseFormWidget tcrq_unmainroad = mFormPresenter.getWidget("tcrq_unmainroad");
        final BaseFormWidget zjycdzxsj_unmainroad = mFormPresenter.getWidget("zjycdzxsj_unmainroad");
        if (tcrq_unmainroad != null) {
            ((YearTimePicker) tcrq_unmainroad.getView()).setTimePickerClickListener(new YearTimePicker.TimePickerClickListener() {
                @Override
                public void onItemClick(String type, long millseconds) {
                    if (zjycdzxsj_unmainroad != null){
                        ((YearTimePicker) zjycdzxsj_unmainroad.getView()).setMinMillseconds(millseconds);
                    }
                }
            });
        }
    }

    private BaseRoadFormFragment.addRoadSectionClickListener addRoadSectionListener;
    private List<RoadSectionInfoBean> roadSectionInfoBeanList;


}
