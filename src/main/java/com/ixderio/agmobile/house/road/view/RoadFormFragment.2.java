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
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.utils.BundleLike;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.locationtech.jts.geom.LineString;

public class RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {
    private int index;
    private AGSelectParam startParam;
    private AGSelectParam endParam;
    private String roadName;
    private String sectionEndId;
    private ArrayList<FileBean> photoFiles;
    private ArrayList<FileBean> attachmentFiles;
    private BaseFormWidget checkRoadSectionButton;
    /**
     * 道路分段信息
     */
    private List<RoadSectionInfoBean> roadSectionInfoBeanList;
    private double dczcLength;
    private double dcLength;
    /**
     * 任务id
     */
    private String mSampleTaskId;
    //是否是抽样任务
    private boolean isSample;
    private int drawMode;
    private boolean canSubmit;
    private RoadFacilitlyBean facilityBean;
    private List<String> deletedFacilityPhotoIds;
    private BaseRoadFormFragment.addRoadSectionClickListener addRoadSectionClickListener;
    private boolean isOffline;
    private BundleLike arguments;

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // Counters are reset on each load, so a reloaded form does not keep values from the
        // previous one.
        index = 0;
        dczcLength = 0.00;
        btn_container.setVisibility(View.GONE);
        // The listener is registered before any widget values are set below, so those changes also
        // reach this fragment.
        mFormPresenter.addWidgetListener(this);
        if ("FROM_ROADBASEINFO_INFO".equals(mFormCode)) {  //道路普查信息
            // Prefilling happens only in form state 1 and only when a start point was passed in.
            if (mFormState == 1 && startParam != null) {
                DetailAddress detailAddress = startParam.getDetailAddress();
                TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
                //优先使用任务的属性，任务没有的话，再从地址中剪
                if (taskDetail != null) {
                    if (!TextUtils.isEmpty(taskDetail.getProvince())) {
                        String province = taskDetail.getProvince();
                        mFormPresenter.getWidget("province").setValue(province);
                    } else if (detailAddress != null) {
                        mFormPresenter.getWidget("province").setValue(detailAddress.getProvince());
                    }
                    if (!TextUtils.isEmpty(taskDetail.getCity())) {
                        String city = taskDetail.getCity();
                        mFormPresenter.getWidget("city").setValue(city);
                    } else if (detailAddress != null) {
                        mFormPresenter.getWidget("city").setValue(detailAddress.getCity());
                    }
                    if (!TextUtils.isEmpty(taskDetail.getXzqdm())) {
                        String xzqdm = taskDetail.getXzqdm();
                        mFormPresenter.getWidget("xzqdm").setValue(xzqdm);
                    } else if (detailAddress != null) {
                        mFormPresenter.getWidget("xzqdm").setValue(detailAddress.getDistrict());
                    }

                }
            }
            String sectionLength = arguments.getStringExtra("sectionLength");
            // Only these roles see the total-length field. The value is written into the widget
            // only if it is visible, but it is stored in the manager for every role.
            if (UserConstant.isAdmin || UserConstant.isOrdinary || UserConstant.isDistrict || UserConstant.isCheck) {
                mFormPresenter.getWidget("dlzc").setVisible(true);
                TagAGEditText fixTagAGEditText = (TagAGEditText) mFormPresenter.getWidget("dlzc").getView();
                fixTagAGEditText.setRightTag("(仅供参考，实际道路总长以调查填报数据为主)", true);
            }

            if (StringUtil.isNotNull(sectionLength)) {
                if (mFormPresenter.getWidget("dlzc").isVisible()) {
                    mFormPresenter.setWidgetValue("dlzc", sectionLength);
                }
                // sectionLength must be numeric text here; Double.valueOf throws on anything else.
                // The stored value is the reference for the dczc warning.
                RoadFacilityManager.getInstance().setDlzc(Double.valueOf(sectionLength));
            }
            BaseFormWidget dzczdzcFormWidget = mFormPresenter.getWidget("dczc");
            if (dzczdzcFormWidget != null) {
                TagAGEditText fixTagAGEditText = (TagAGEditText) dzczdzcFormWidget.getView();
                fixTagAGEditText.setTvTagColor(Color.RED);
                fixTagAGEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            double currentValue = Double.parseDouble(s.toString());
                            RoadFacilityManager.getInstance().setDczc(currentValue);
                            // Warns when the entered value is more than ten times, or less than a
                            // tenth of, the stored reference length. With a reference of 200,
                            // values above 2000 or below 20 show the tag, while 20 and 2000
                            // themselves do not. The value is stored in the manager before this
                            // check, so it holds the latest entry even while the warning shows.
                            if (currentValue > RoadFacilityManager.getInstance().getDlzc() * 10 || currentValue * 10 < RoadFacilityManager.getInstance().getDlzc() + 0) {
                                fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", true);
                            } else {
                                fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                            }
                        } catch (Exception E) {
                            fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                            RoadFacilityManager.getInstance().setDczc(null);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            if (startParam != null) {
                TextFormMapView mapView = (TextFormMapView) mFormPresenter.getWidget("dlbh").getView();

                mapView.setFormMapClick((key) -> openMapEdit(key));
                if (startParam.getDetailAddress() != null)
                    mFormPresenter.setWidgetValue("startAddress", startParam.getDetailAddress().getDetailAddress());
            }

            if (endParam != null && endParam.getDetailAddress() != null) {
                mFormPresenter.setWidgetValue("endAddress", endParam.getDetailAddress().getDetailAddress());
            }

        } else if ("FROM_ROADFACILITY_INFO".equals(mFormCode)) { //道路普查部件信息

        } else if (mFormCode.equals("FROM_ADDROADFACILITY_INFO")) { //新增部件信息||修改部件信息
            String position = arguments.getStringExtra("position");
            if (facilityBean != null) {
                if (facilityBean.getEndParam() != null) {
                    endParam = facilityBean.getEndParam();
                    // endParam must carry a find result, or this dereference throws. A line
                    // geometry resets dcLength to 0.
                    if (endParam.getAgFindResult().getGeometry() instanceof LineString) {
                        dcLength = 0;
                    }
                }
                setData(facilityBean.getFacilitieInfo());
                if (facilityBean.getPhotoList() != null) {
                    for (FileBean fileBean : facilityBean.getPhotoList()) {
                        // Ids of the facility's existing photos are collected here.
                        // deletedFacilityPhotoIds must already be initialised, or this throws.
                        deletedFacilityPhotoIds.add(fileBean.getId());
                    }
                }
                mFormPresenter.getWidget("photos").setValue(facilityBean.getPhotoList());
                WEUIButton mapButton = (WEUIButton) mFormPresenter.getWidget("map_btn").getButton();
                mapButton.setText("查看/绘制设施空间图形");

            } else {
                if (position != null) {
                    mFormPresenter.getWidget("wzmc").setValue(position);
                }
                WEUIButton mapButton = (WEUIButton) mFormPresenter.getWidget("map_btn").getButton();
                mapButton.setText("绘制设施空间图形");
            }
            // Submission stays blocked after load until something later sets this flag again.
            canSubmit = false;
            Object sslx = mFormPresenter.getWidget("sslx").getValue();
            // drawMode is 0 when sslx is "1". Otherwise it is 1 for zycztlb 12, 14, 15 or 17, and
            // 2 for anything else. A missing value becomes the text "null" and so falls through to
            // 2.
            if (StringUtil.isTwoStringEqual("1", String.valueOf(sslx))) {
                drawMode = 0;
            } else {
                Object lxType = mFormPresenter.getWidget("zycztlb").getValue();
                String lxValue = String.valueOf(lxType);
                if (StringUtil.isTwoStringEqual("12", lxValue) || StringUtil.isTwoStringEqual("14", lxValue) || StringUtil.isTwoStringEqual("15", lxValue) || StringUtil.isTwoStringEqual("17", lxValue)) {
                    drawMode = 1;
                } else {
                    drawMode = 2;
                }
            }
            BaseFormWidget mapWidget = mFormPresenter.getWidget("map_btn");
            mapWidget.setEnable(true);
            // The intent and its extras are built once, at form load. The start coordinates and
            // the read-only flag are fixed then, and every click reuses them.
            Intent mapIntent = new Intent(getActivity(), MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("EXTRA_MAP_OTHERINFO", SelectParamUtil.lineParamToCoor(startParam));
            // The map opens read-only when the form is in state 3.
            intentLike.putExtra("EXTRA_READONLY", mFormState == 3 ? true : false);
            mapWidget.getButton().setOnClickListener(view -> startMapEditIfValid(intentLike, mapIntent, view));

            //如果是离线
            if (HouseUrlManager.OFFLINE || isOffline) {
                NewAGImagePicker mNewAGImagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photos").getView();
                mNewAGImagePicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                    @Override
                    public void onDeleteButtonClick(View v, int imagIndex, String imageUrl, ArrayList<String> images) {
                        File file = new File(imageUrl);
                        // Offline, only images whose path exists as a local file can be removed.
                        // Anything else is kept and the user gets a toast instead.
                        if (file.exists()) {//如果是离线图片
                            mNewAGImagePicker.removeImage(imagIndex);
                        } else {
                            ToastUtils.show("不可删除占位图");

                        }
                    }
                });
            }
            if (isSample) {
                showChangeHis();
            }
        } else if ("FROM_ROADSECTION_INFO".equals(mFormCode)) {
            if (startParam != null && startParam.getDetailAddress() != null) {
                mFormPresenter.setWidgetValue("startAddress", startParam.getDetailAddress().getDetailAddress());
            }

            if (endParam != null && endParam.getDetailAddress() != null) {
                mFormPresenter.setWidgetValue("endAddress", endParam.getDetailAddress().getDetailAddress());
            }

            // roadName holds the "sectionLength" extra, and it is the reference value for the
            // dcLength check below.
            roadName = arguments.getStringExtra("sectionLength");
            sectionEndId = arguments.getStringExtra("sectionParam");
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // sectionEndId is JSON from the "sectionParam" extra. The anonymous TypeToken subclass
            // keeps the generic type, so Gson yields a String-to-String map.
            Map<String, Object> road = (Map<String, Object>) JsonUtil.getObject(sectionEndId, type);
            setData2(road);

            photoFiles = (ArrayList<FileBean>) arguments.getSerializableExtra("photos");
            if (photoFiles != null) {
                mFormPresenter.setWidgetValue("photos", photoFiles);
            }

            attachmentFiles = (ArrayList<FileBean>) arguments.getSerializableExtra("unMainRoadphotos");
            if (attachmentFiles != null) {
                mFormPresenter.setWidgetValue("photos_unmainroad", attachmentFiles);
            }

            if (UserConstant.isAdmin || UserConstant.isOrdinary || UserConstant.isDistrict || UserConstant.isCheck) {
                mFormPresenter.getWidget("sectionLength").setVisible(true);
            }
            if (roadName != null && mFormPresenter.getWidget("sectionLength").isVisible()) {
                mFormPresenter.setWidgetValue("sectionLength", roadName);
                TagAGEditText fixTagAGEditText = (TagAGEditText) mFormPresenter.getWidget("sectionLength").getView();
                fixTagAGEditText.setRightTag("(仅供参考，实际分段长度以调查填报数据为主)", true);
            }

            BaseFormWidget mapWidget = mFormPresenter.getWidget("locationSectionButton");
            mapWidget.setEnable(true);
            mapWidget.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the facility branch, this intent is rebuilt on each click, so
                    // isSample, endParam and the task id are read at click time. The sample task
                    // id is used only for sample tasks; otherwise the current task's id is used.
                    Intent mapIntent = new Intent(getActivity(), MapWebEditActivity.class);
                    IntentLike intentLike = IntentLike.getClearIntentLike();
                    intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
                    intentLike.putExtra("EXTRA_READONLY", mFormState == 3 ? true : false);
                    intentLike.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(endParam));
                    intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
                    ArrayList<Integer> addTypes = new ArrayList<>();
                    addTypes.add(2);
                    intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
                    intentLike.putExtra("EXTRA_MAP_USE_TYPE", 1);
                    getActivity().startActivity(mapIntent);
                }
            });

            //如果是离线
            if (HouseUrlManager.OFFLINE || isOffline) {
                NewAGImagePicker mNewAGImagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photos").getView();
                mNewAGImagePicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                    @Override
                    public void onDeleteButtonClick(View v, int imagIndex, String imageUrl, ArrayList<String> images) {
                        File file = new File(imageUrl);
                        if (file.exists()) {//如果是离线图片
                            mNewAGImagePicker.removeImage(imagIndex);
                        } else {
                            ToastUtils.show("不可删除占位图");

                        }
                    }
                });
            }

            BaseFormWidget dzczdzcFormWidget = mFormPresenter.getWidget("dcLength");
            if (dzczdzcFormWidget != null) {
                TagAGEditText fixTagAGEditText = (TagAGEditText) dzczdzcFormWidget.getView();
                fixTagAGEditText.setTvTagColor(Color.RED);
                fixTagAGEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            double currentValue = Double.parseDouble(roadName);
                            double dcCurrentValue = Double.parseDouble(s.toString());
                            // Same ten-times rule as the road-level check, but the reference is
                            // roadName parsed on every keystroke. If roadName is null or
                            // non-numeric, parseDouble throws, the catch hides the tag, and no
                            // warning is ever shown.
                            if (dcCurrentValue > currentValue * 10 || dcCurrentValue * 10 < currentValue + 0) {
                                fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", true);
                            } else {
                                fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                            }
                        } catch (Exception E) {
                            fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            bindTagWatchers();
            checkHXKD();
        }
        //道路分段调查
        else if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {

            // The manager is given this presenter so that it can read this form's widgets.
            RoadFacilityManager.getInstance().setmFormPresenter(mFormPresenter);
            checkRoadSectionButton = mFormPresenter.getWidget("checkRoadSectionListBtn");
            checkRoadSectionButton.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With exactly one section, only its form values and visible info are
                    // refreshed; its start/end params and lengths stay as they were. With none, a
                    // new section is built from the current params and lengths. With more than
                    // one, the list goes to the listener unchanged. The list and the listener must
                    // both be set before this button is clicked.
                    if (roadSectionInfoBeanList.size() == 1) {
                        Map<String, String> roadSectionVisibleInfo = getRoadSectionVisibleInfos();
                        RoadSectionInfoBean roadSectionInfoBean = roadSectionInfoBeanList.get(0);
                        roadSectionInfoBean.setRoadSectionInfos(mFormPresenter.getWidgetValues());
                        roadSectionInfoBean.setRoadSectionVisibleInfo(roadSectionVisibleInfo);

                    } else if (roadSectionInfoBeanList.size() == 0) {
                        Map<String, String> roadSectionVisibleInfo = getRoadSectionVisibleInfos();
                        RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                        roadSectionInfoBean.setRoadSectionInfos(mFormPresenter.getWidgetValues());
                        roadSectionInfoBean.setStartParam(startParam);
                        roadSectionInfoBean.setEndParam(endParam);
                        roadSectionInfoBean.setDcLength(dcLength);
                        roadSectionInfoBean.setSectionLength(String.valueOf(RoadFacilityManager.getInstance().getDlzc()));
                        roadSectionInfoBean.setRoadSectionVisibleInfo(roadSectionVisibleInfo);
                        roadSectionInfoBeanList.add(roadSectionInfoBean);
                    }
                    addRoadSectionClickListener.onItemClick(roadSectionInfoBeanList);
                }
            });

            if (UserConstant.isAdmin || UserConstant.isOrdinary || UserConstant.isDistrict || UserConstant.isCheck) {
                mFormPresenter.getWidget("sectionLength").setVisible(true);
                TagAGEditText fixTagAGEditText = (TagAGEditText) mFormPresenter.getWidget("sectionLength").getView();
                fixTagAGEditText.setRightTag("(仅供参考，实际分段长度以调查填报数据为主)", true);
            }

            // String.valueOf never returns an empty string, so the isEmpty test below passes
            // whenever the widget is visible. A missing manager value therefore reaches the widget
            // as text, and the dcLength watcher then treats it as unparsable.
            roadName = String.valueOf(RoadFacilityManager.getInstance().getDlzc());
            if (!TextUtils.isEmpty(roadName) && mFormPresenter.getWidget("sectionLength").isVisible()) {
                mFormPresenter.setWidgetValue("sectionLength", roadName);
            }

            BaseFormWidget mapWidget = mFormPresenter.getWidget("locationSectionButton");
            mapWidget.setEnable(true);
            mapWidget.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mapIntent = new Intent(getActivity(), MapWebEditActivity.class);
                    IntentLike intentLike = IntentLike.getClearIntentLike();
                    intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
                    intentLike.putExtra("EXTRA_READONLY", mFormState == 3 ? true : false);
                    intentLike.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(endParam));
                    intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
                    ArrayList<Integer> addTypes = new ArrayList<>();
                    addTypes.add(2);
                    intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
                    intentLike.putExtra("EXTRA_MAP_USE_TYPE", 1);
                    getActivity().startActivity(mapIntent);
                }
            });

            //如果是离线
            if (HouseUrlManager.OFFLINE || isOffline) {
                NewAGImagePicker mNewAGImagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photos").getView();
                mNewAGImagePicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                    @Override
                    public void onDeleteButtonClick(View v, int imagIndex, String imageUrl, ArrayList<String> images) {
                        File file = new File(imageUrl);
                        if (file.exists()) {//如果是离线图片
                            mNewAGImagePicker.removeImage(imagIndex);
                        } else {
                            ToastUtils.show("不可删除占位图");

                        }
                    }
                });
            }

            bindTagWatchers();

            BaseFormWidget dzczdzcFormWidget = mFormPresenter.getWidget("dcLength");
            if (dzczdzcFormWidget != null) {

                TagAGEditText fixTagAGEditText = (TagAGEditText) dzczdzcFormWidget.getView();
                fixTagAGEditText.setTvTagColor(Color.RED);
                fixTagAGEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            double currentValue = Double.parseDouble(roadName);
                            double dcCurrentValue = Double.parseDouble(s.toString());
                            if (dcCurrentValue > currentValue * 10 || dcCurrentValue * 10 < currentValue + 0) {
                                fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", true);
                            } else {
                                fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                            }
                        } catch (Exception E) {
                            fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            checkHXKD();
        }
        // The host activity is told the form is ready only after every branch has finished wiring
        // its widgets.
        FragmentActivity activity = getActivity();
        if (activity instanceof RoadFormActivity) {
            RoadFormActivity roadFormActivity = (RoadFormActivity) activity;
            roadFormActivity.formReadly();
        }
        if (activity instanceof RoadBaseInfoSectionActivity) {
            RoadBaseInfoSectionActivity roadFormActivity = (RoadBaseInfoSectionActivity) activity;
            roadFormActivity.formReadly();
        }

        BaseFormWidget tcrqWidget = mFormPresenter.getWidget("tcrq");
        BaseFormWidget zjycdzxsjWidget = mFormPresenter.getWidget("zjycdzxsj");

        if (tcrqWidget != null) {
            // Picking a tcrq date becomes the minimum selectable for zjycdzxsj, so the later date
            // cannot be set before it. Each widget is looked up once here, and the listener keeps
            // that reference.
            YearTimePicker yearTimePicker = (YearTimePicker) tcrqWidget.getView();
            yearTimePicker.setTimePickerClickListener(new YearTimePicker.TimePickerClickListener() {
                @Override
                public void onItemClick(String value, long timeMillise) {
                    if (zjycdzxsjWidget != null) {
                        YearTimePicker yearTimePicker = (YearTimePicker) zjycdzxsjWidget.getView();
                        yearTimePicker.setMinMillseconds(timeMillise);
                    }
                }
            });
        }

        BaseFormWidget tcrqWidget2 = mFormPresenter.getWidget("tcrq_unmainroad");
        BaseFormWidget zjycdzxsjWidget2 = mFormPresenter.getWidget("zjycdzxsj_unmainroad");
        // The same minimum-date rule applies to the non-main-road pair.
        if (tcrqWidget2 != null) {
            YearTimePicker yearTimePicker = (YearTimePicker) tcrqWidget2.getView();
            yearTimePicker.setTimePickerClickListener(new YearTimePicker.TimePickerClickListener() {
                @Override
                public void onItemClick(String value, long timeMillise) {
                    if (zjycdzxsjWidget2 != null) {
                        YearTimePicker yearTimePicker = (YearTimePicker) zjycdzxsjWidget2.getView();
                        yearTimePicker.setMinMillseconds(timeMillise);
                    }
                }
            });
        }

    }
    
}
