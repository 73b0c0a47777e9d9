/*
 * Drives a form for surveying an urban house: it fills widgets from launch arguments, task
 * defaults and a saved data map, reacts to widget changes, and turns widget values back into a
 * FormRecord for submission. Map area comes from arguments, from the record's WKT points in
 * setData, from an offline polygon, or from WebAddressEvent. recalculateBuildArea multiplies that
 * area by the dxcs and dscs floor counts to fill fwmj and set buildArea, which the survey-area
 * checks compare against. onValueChange shows, hides and reloads dependent fields for use,
 * structure type, survey status and build year, and otherFunctionFlag carries the use choice into
 * setCzfwjglx. Calls follow the form lifecycle: initArguments registers on EventBus and reads
 * arguments, onFormLoaded needs the presenter's widgets, setData sets initFormData last so later
 * survey-status changes open a confirmation dialog, and onDestroyView unregisters.
 */
package com.ixderio.agmobile.house.uploadfacility.view.appear;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.BuildTimeReCallEvent;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TextFormMapView;
import com.ixderio.common.common.view.TipDivider;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;

/**
 * 城镇房屋调查表单
 *
 */
public class QG_FormCityHouseFragment1 extends HouseBaseFragment implements WidgetListener{

    /**
     * Read from the isAdd argument, defaulting to true; setFormType shows fwbh only when this is
     * false, the form state is not 1 and mClick_type is 0.
     */
    private boolean isAdd;
    private String mTaskId;
    /**
     * Coordinate string of the house outline: seeded from EXTRA_MAP_COOR, replaced from the
     * record's WKT points in setData and by each WebAddressEvent, passed to the map editor and
     * written to coor on submit.
     */
    public String mWeb_Coor;
    /**
     * 离线时用于计算地图面积
     */
    private Geometry geometry;
    private DetailAddress detailAddress;
    private DetailAddress webAddress;
    /**
     * True only when setData receives a status of "0"; false when the status key is absent or
     * holds any other value.
     */
    private boolean isCheck = false;
    /**
     * Base footprint for recalculateBuildArea; it stays zero until the argument, the saved WKT
     * outline, an offline polygon or a WebAddressEvent with positive area supplies a value.
     */
    private double mapArea=0.0; // 地图面积
    /**
     * Last computed or loaded building area; the survey-area watcher and checkWidgetLegitimate
     * compare dcmj against it, so it must be recalculated whenever mapArea or a floor count
     * changes.
     */
    private double buildArea = 0; // 建筑面积
    /**
     * Cached text of the dxcs and dscs widgets, refreshed at the start of each
     * recalculateBuildArea; because they are fields, a missing widget leaves the previous text in
     * use.
     */
    private String dxcsValue = "";
    private String dscsValue = "";

    private AGSelectParam selectParam;
    /**
     * Raw status from setData, forwarded to the map editor as STATUS; stays null if no loaded
     * record carried one.
     */
    private String status;
    /**
     * The fwlb argument, forwarded to the map editor as EXTRA_FWLB.
     */
    private String mBuildType;
    /**
     * 是否离线提交
     */
    private boolean offlineSubmit;

    /**
     * 其他功能选择标志
     */
    private boolean otherFunctionFlag=false;
    /**
     * 地址提示
     */
    private int addressTipState= 3;

    /**
     * Writes the form state into the caller's bundle, so that bundle is changed and must not be
     * null, then attaches it as the arguments that initArguments later reads.
     */
    public static QG_FormCityHouseFragment1 newInstance(int from, Bundle bundle){
        QG_FormCityHouseFragment1 f = new QG_FormCityHouseFragment1();
        bundle.putInt(EXTRA_FORM_STATE,from);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Checking first keeps a repeated call from registering twice, which EventBus rejects with
        // an exception; the subscription feeds onWebAdressEvent and is removed in onDestroyView.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Fixed form code, also stamped onto the new FormRecord created below.
        mFormCode = "QG_FORM_CITY_HOUSE_INFO_T1";
        // Offline submit status is sampled once here; onFormLoaded uses it to decide whether
        // mapArea is recomputed from the local geometry.
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        mWeb_Coor = getArguments().getString("EXTRA_MAP_COOR");
        webAddress = (DetailAddress) getArguments().getSerializable("EXTRA_WEB_ADDRESS");
        // getDouble returns 0.0 when EXTRA_MAP_AREA is absent, so recalculateBuildArea yields zero
        // until another area source arrives.
        mapArea = getArguments().getDouble("EXTRA_MAP_AREA");
        mBh = getArguments().getString("bh");
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        isAdd = getArguments().getBoolean("isAdd",true);
        mBuildType = getArguments().getString("fwlb");
        mTaskId = getArguments().getString("EXTRA_TASKID");
        if(selectParam!= null){
            detailAddress = selectParam.getDetailAddress();//地址
        }

        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);

    }

    /**
     * Runs when the widgets exist: registers this fragment for value changes, prefills the address
     * in state 1, wires the map click, tips and text watchers, and computes the initial building
     * area before the floor watchers are attached.
     */
    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();

        mFormPresenter.addWidgetListener(this);

        // The address tip follows the form state at load time; reEdit later forces it to 2, and
        // setAddressEditingTips shows the tip only for 1 or 2.
        addressTipState = mFormState;

        // In state 1, province, city and xzqdm each take the task detail value when non-empty,
        // otherwise the matching detailAddress value if one is set; with no task detail nothing is
        // prefilled.
        if (mFormState == 1) {
            //默认显示
            TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
            if (taskDetail != null) {
                if (!TextUtils.isEmpty(taskDetail.getProvince())) {
                    String province = taskDetail.getProvince();
                    mFormPresenter.getWidget("province").setValue(province);
                } else {
                    if (detailAddress != null)
                        mFormPresenter.getWidget("province").setValue(detailAddress.getProvince());
                }
                if (!TextUtils.isEmpty(taskDetail.getCity())) {
                    String city = taskDetail.getCity();
                    mFormPresenter.getWidget("city").setValue(city);
                } else {
                    if (detailAddress != null)
                        mFormPresenter.getWidget("city").setValue(detailAddress.getCity());
                }
                if (!TextUtils.isEmpty(taskDetail.getXzqdm())) {
                    String xzqdm = taskDetail.getXzqdm();
                    mFormPresenter.getWidget("xzqdm").setValue(xzqdm);
                } else {
                    if (detailAddress != null)
                        mFormPresenter.getWidget("xzqdm").setValue(detailAddress.getDistrict());
                }

            }
        }


        // The tip widget is cast to TipDivider, so the form definition must give tip_dz that view
        // type or the cast fails.
        ICombineView tvTipDz = (TipDivider) mFormPresenter.getWidget("tip_dz").getView();
        setAddressEditingTips(tvTipDz);
        //点击打开地图
        ((TextFormMapView)mFormPresenter.getWidget("fwbh").getView()).setFormMapClick((v)->{
            this.openMapEditor((String)v);
        });

        // fwmj is shown only when UserConstant.canShowZdjsQG allows it, and recalculateBuildArea
        // writes fwmj only while it is visible.
        if (UserConstant.canShowZdjsQG()) {
            mFormPresenter.getWidget("fwmj").setVisible(true);
        }

        BaseFormWidget timePikerWid = mFormPresenter.getWidget("buildTime");
        if (timePikerWid != null) {
            YearTimePicker ageText = (YearTimePicker) timePikerWid.getView();
            ageText.addTextValueChangeListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Parses the year on each change: below 1900 the heritage-building prompt is
                    // shown, otherwise it is hidden; for example 1850 shows it, while 1950 or an
                    // empty field (which fails to parse and lands in the catch) hides it.
                    try {
                        int age = Integer.parseInt(s.toString());
                        if (age < 1900) {
                            ageText.showTagMessage("确认调查对象是否为古建筑或文保建筑，若不是请修改年份，若是请继续填报", true);
                        } else {
                            ageText.showTagMessage("确认调查对象是否为古建筑或文保建筑，若不是请修改年份，若是请继续填报", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ageText.showTagMessage("确认调查对象是否为古建筑或文保建筑，若不是请修改年份，若是请继续填报", false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        }

        // Tells a hosting HouseTableActivity that the form is ready; any other host gets no
        // notice.
        FragmentActivity activity = getActivity();
        if (activity instanceof HouseTableActivity) {
            ((HouseTableActivity)activity).formReadly();
        }

        // When working offline, globally or through offline submit, mapArea is recomputed from the
        // local geometry if it is a polygon; a null or non-polygon geometry leaves mapArea
        // unchanged.
        if(HouseUrlManager.OFFLINE || offlineSubmit ){
            if(geometry instanceof Polygon) {
                mapArea = GeodesicUtils.geodesicAreas(geometry);
            }
        }

        /** 监听层数，算建筑面积 */
        recalculateBuildArea();
        // The initial calculation has already run, so these watchers only handle later edits; both
        // widgets must exist or neither watcher is attached.
        BaseFormWidget dxcsWidget = mFormPresenter.getWidget("dxcs");
        BaseFormWidget dscsWidget = mFormPresenter.getWidget("dscs");
        if(dxcsWidget != null && dscsWidget != null){
            AGEditText dxcsEdit = (AGEditText)dxcsWidget.getView();
            AGEditText dscsEdit = (AGEditText)dscsWidget.getView();
            dxcsEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recalculates after each edit, so a change to either floor count updates
                    // fwmj, buildArea and the layer height tag on gd at once.
                    recalculateBuildArea();
                }
            });

            dscsEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    recalculateBuildArea();
                }
            });
        }

        // 建成年份
        BaseFormWidget timePickerWidget = mFormPresenter.getWidget("buildTime");
        if (timePickerWidget != null) {
            YearTimePicker ageText = (YearTimePicker) timePickerWidget.getView();
            ageText.addTextValueChangeListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A second watcher on the same picker: a non-zero year before 1980 shows the
                    // early-build tag, any other parsed year clears it, and unparseable text
                    // leaves the tag as it was; for example 1975 tags, 1985 or 0 clears.
                    try {
                        int age = Integer.parseInt(s.toString());
                        if (age != 0 && age < 1980) {
                            ageText.showTagMessage("建成时间早于1980年", true);
                        } else {
                            ageText.showTagMessage("", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // 跳转刷新建成年份
            ageText.setTimePickerClickListener(new YearTimePicker.TimePickerClickListener() {
                // Choosing a year broadcasts BuildTimeReCallEvent with the chosen item and its
                // date value; setData posts the same event with a null date for a loaded year.
                @Override
                public void onItemClick(String dateItem,long date) {
                    EventBus.getDefault().post(new BuildTimeReCallEvent(dateItem,date));
                }

            });
        }

        // 调查面积
        BaseFormWidget dcmjWidget = mFormPresenter.getWidget("dcmj");
        if (dcmjWidget != null) {
            TagAGEditText fwdcmjEdit = (TagAGEditText) dcmjWidget.getView();
            fwdcmjEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Builds the red tag text from scratch on each change; text that is not a
                    // number throws into the catch and the previous tag stays.
                    try {
                        double fwdcmj = Double.parseDouble(String.valueOf(s));
                        // 调查面积太小 联动提示
                        String redTag = "";
                        // Both warnings can apply together: entering 3 with buildArea 100 gives
                        // the small-area line, a newline, then the difference line.
                        if (fwdcmj < 5) {
                            redTag = "建筑面积小于5m²";
                        }
                        // 调查面积与自动计算面积相差甚远
                        if ((buildArea > 0 && fwdcmj > 10 * buildArea) || fwdcmj * 10 < buildArea) {
                            if (StringUtil.isNotNull(redTag)) {
                                redTag += "\n";
                            }
                            redTag += "建筑面积与自动计算数值相差较大";
                        }
                        // Called even with empty text so a warning shown earlier is cleared once
                        // the value becomes acceptable.
                        fwdcmjEdit.setRedtagText(redTag, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // 建筑高度
        BaseFormWidget cgWidget = mFormPresenter.getWidget("gd");
        if (cgWidget != null) {
            TagAGEditText etEdit = (TagAGEditText) cgWidget.getView();
            etEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Height changes rerun the whole area calculation, which also refreshes the
                    // layer height tag on gd.
                    recalculateBuildArea();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

    }

    /**
     * 打开地图编辑
     * @param houseCoor
     */
    private void openMapEditor(String houseCoor) {
        // Extras go onto the IntentLike from getClearIntentLike rather than onto the Intent;
        // EXTRA_ADDTYPES carries the single type 0, EXTRA_READONLY is true only in form state 3,
        // and ISUSEDISLODGE is true when mClick_type is 1 or less.
        Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();
        intentLike.putExtra("EXTRA_MAP_COOR",mWeb_Coor);
        ArrayList<Integer> addTypes = new ArrayList<>();
        addTypes.add(0);
        intentLike.putExtra("EXTRA_ADDTYPES",addTypes);
        intentLike.putExtra("EXTRA_TASK_ISSAMPLE",isSample);
        intentLike.putExtra("EXTRA_READONLY",mFormState == 3);
        intentLike.putExtra("bh",mBh);
        intentLike.putExtra("EXTRA_ONLYEDIT_BH",mFWBh);
        intentLike.putExtra("EXTRA_FWLB",mBuildType);
        intentLike.putExtra("EXTRA_TASKID",mTaskId);
        intentLike.putExtra("STATUS",status);
        intentLike.putExtra("ISUSEDISLODGE",mClick_type <= 1);
        getActivity().startActivity(intent);
    }

    /** 重新计算建筑面积 */
    private void recalculateBuildArea() {
        // Reads both floor widgets fresh, then takes one of two paths: with neither count filled
        // the map area itself becomes buildArea; otherwise the summed counts multiply the map area
        // and the result also drives the layer height check on gd.
        BaseFormWidget dxcsWidget = mFormPresenter.getWidget("dxcs");
        BaseFormWidget dscsWidget = mFormPresenter.getWidget("dscs");
        if (dxcsWidget != null) {
            dxcsValue = String.valueOf(dxcsWidget.getValue());
        }
        if (dscsWidget != null) {
            dscsValue = String.valueOf(dscsWidget.getValue());
        }
        // 地上地下层数都没填时，直接使用地图面积
        if (StringUtil.isNull(dxcsValue) && StringUtil.isNull(dscsValue)) {
            buildArea = mapArea;
            if (mFormPresenter.getWidget("fwmj").isVisible()) {
                mFormPresenter.setWidgetValue("fwmj", String.valueOf(new BigDecimal(buildArea).setScale(2, RoundingMode.HALF_UP)));
                ((TagAGEditText) mFormPresenter.getWidget("fwmj").getView()).
                        setRightTag("(仅供参考，实际面积以调查填报数据为主)", true);
            }
        } else {
            // 总层数乘以地图面积
            BigDecimal targetBigDecimal = (new BigDecimal(TextUtils.isEmpty(dxcsValue) ? "0" : dxcsValue))
                    .add(new BigDecimal(TextUtils.isEmpty(dscsValue) ? "0" : dscsValue));
            // Empty counts are treated as zero; with dxcs 1, dscs 5 and mapArea 80.456 the total 6
            // gives 482.736, rounded half up to 482.74, which is stored and written to fwmj as is.
            buildArea = targetBigDecimal.multiply(new BigDecimal(mapArea)).setScale(2, RoundingMode.HALF_UP)
                    .doubleValue();

            if (mFormPresenter.getWidget("fwmj").isVisible()) {
                mFormPresenter.setWidgetValue("fwmj", String.valueOf(buildArea));
            }

            BaseFormWidget gdWidget = mFormPresenter.getWidget("gd");
            if (gdWidget != null) {
                TagAGEditText triedittext = (TagAGEditText) gdWidget.getView();

                String gdStr = String.valueOf(gdWidget.getValue());
                // Layer height is gd over the total count truncated to int: gd 18 over 6 floors
                // gives 3.0 and clears the tag, gd 36 gives 6.0 and tags it; a zero count or empty
                // height gives 0 and also clears the tag.
                double gd = new BigDecimal(TextUtils.isEmpty(gdStr) ? "0" : gdStr).doubleValue();
                int layers = targetBigDecimal.intValue();
                double cg = layers == 0 ? 0 : gd/layers;
                // 如果算出层高不在1.5-5范围内提示
                if (cg != 0 && (cg > 5 || cg < 1.5)) {
                    triedittext.setRedtagText("层高低于1.5m或高于5m", true);
                } else {
                    triedittext.setRedtagText("", true);
                }
            }

        }
    }

    /**
     * Loads a saved record into the widgets: converts timestamps and areas, collects address parts
     * to apply after the loop together with task defaults, reveals the review fields for non-empty
     * review states other than 0 and 1, then derives coordinates and map area from points and
     * recomputes the building area. initFormData is set last, so survey-status changes fired while
     * loading do not open the confirmation dialog.
     */
    @Override
    public void setData(Map<String, Object> dataMap) {
        if (dataMap.containsKey("status")) {
            status = String.valueOf(dataMap.get("status"));
            isCheck = TextUtils.equals("0", status);
        } else {
            isCheck = false;
        }
        // 点击类型大于1或没有房屋编号时 置空房屋编号的值
        if (mClick_type > 1 || !dataMap.containsKey("fwbh")) {
            dataMap.put("fwbh", null);
        }

        String province = "";
        String city = "";
        String district = "";
        String street = "";
        String community = "";
        String tdType = "";//结构类型子项
        String recordUser ="";//调查人
        String dcmj = "";//建筑面积
        String coor ="";
        // Branches ending in continue keep their entry from the generic assignment at the bottom;
        // points, address, dcsj, jhsj, fwmj, buildTime and a dcmj that fails to parse fall through
        // and are also set on the widget with the same key.
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            if (TextUtils.equals("points", entry.getKey()) && entry.getValue() != null) {
                coor = entry.getValue().toString();
            } else if (TextUtils.equals("address", entry.getKey()) && entry.getValue() != null) {
                entry.getValue().toString();
            } else if (TextUtils.equals("dcsj", entry.getKey()) && entry.getValue() != null) {
                String time = StringUtil.getNotNullString(entry.getValue(), "");
                String date = "";
                try {
                    // A timestamp is turned into display text by TimeUtil and stored back under
                    // the same key; a non-numeric value becomes an empty string.
                    date = TimeUtil.parseTimeStamp(Long.parseLong(time));
                } catch (Exception e) {
                }
                dataMap.put("dcsj", date);
            } else if (TextUtils.equals("jhsj", entry.getKey()) && entry.getValue() != null) {
                String time = StringUtil.getNotNullString(entry.getValue(), "");
                String date = "";
                try {
                    date = TimeUtil.parseTimeStamp(Long.parseLong(time));
                } catch (Exception e) {
                }
                dataMap.put("jhsj", date);
            } else if (TextUtils.equals("fwmj", entry.getKey()) && entry.getValue() != null) {
                String fwmj = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    // A stored fwmj such as "123.456" becomes 123.46 in both buildArea and the
                    // map; unparseable text leaves both unchanged.
                    BigDecimal bigDecimal = new BigDecimal(fwmj);
                    buildArea = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
                    dataMap.put("fwmj", String.valueOf(buildArea));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals("dcmj", entry.getKey()) && entry.getValue() != null) {
                dcmj = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    // A parsable dcmj is rounded to two places and held back until after the loop;
                    // if parsing fails the raw text stays in dcmj and the entry also falls through
                    // to the generic assignment.
                    BigDecimal bigDecimal = new BigDecimal(dcmj);
                    dcmj = String.valueOf(bigDecimal.setScale(2, RoundingMode.HALF_UP));
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals("buildTime", entry.getKey()) && entry.getValue() != null) {
                // 建成年份
                EventBus.getDefault().post(new BuildTimeReCallEvent(String.valueOf(entry.getValue()),null));
            } else if (TextUtils.equals("province",entry.getKey()) && entry.getValue() != null) {
                province = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("city",entry.getKey()) && entry.getValue() != null) {
                city = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("xzqdm",entry.getKey()) && entry.getValue() != null) {
                district = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("town",entry.getKey()) && entry.getValue() != null) {
                street = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("village",entry.getKey()) && entry.getValue() != null) {
                community = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("subJglx",entry.getKey()) && entry.getValue() != null) {
                tdType = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("dcr",entry.getKey()) && entry.getValue() != null ) {
                recordUser = entry.getValue().toString();
                continue;
            } else if(TextUtils.equals("reviewStatus",entry.getKey()) && StringUtil.isNotNull(StringUtil.getNotNullString(entry.getValue(), ""))
                    && (!TextUtils.equals((String)entry.getValue(),"1") &&
                    !TextUtils.equals((String)entry.getValue(),"0") )) {
                // Only a non-empty review status other than "1" and "0" reaches here; it sets the
                // review widget and reveals the four review fields, while "0" or "1" fall through
                // to the generic assignment and the fields keep their current visibility.
                BaseFormWidget jhrWidget = mFormPresenter.getWidget("jhr");
                BaseFormWidget jhrjgWidget = mFormPresenter.getWidget("jhrjg");
                BaseFormWidget jhrdhWidget = mFormPresenter.getWidget("jhrdh");
                BaseFormWidget jhsjWidget = mFormPresenter.getWidget("jhsj");
                BaseFormWidget reviewWidget = mFormPresenter.getWidget("reviewStatus");
                if (reviewWidget != null && entry.getValue() != null) {
                    reviewWidget.setValue(String.valueOf(entry.getValue()));
                }
                if (jhrWidget != null) {
                    jhrWidget.setVisible(true);
                }
                if (jhrjgWidget != null) {
                    jhrjgWidget.setVisible(true);
                }
                if (jhrdhWidget != null) {
                    jhrdhWidget.setVisible(true);
                }
                if (jhsjWidget != null) {
                    jhsjWidget.setVisible(true);
                }
                continue;
            }
            BaseFormWidget form = mFormPresenter.getWidget(entry.getKey());
            if (form != null) {
                if (entry.getValue() != null) {
                    form.setValue(String.valueOf(entry.getValue()));
                }
            }
        }
        //数据中没有省市区时使用任务中的默认值
        TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
        // Task defaults fill only province, city and xzqdm, and only where the record left them
        // blank; town, village and the rest come from the record alone.
        if (taskDetail != null) {
            if (!TextUtils.isEmpty(taskDetail.getProvince()) && !StringUtil.isNotNull(province)) {
                province = taskDetail.getProvince();
            }

            if (!TextUtils.isEmpty(taskDetail.getCity()) && !StringUtil.isNotNull(city)) {
                city = taskDetail.getCity();
            }
            if (!TextUtils.isEmpty(taskDetail.getXzqdm()) && !StringUtil.isNotNull(district)) {
                district = taskDetail.getXzqdm();
            }
        }
        //省
        if (StringUtil.isNotNull(province)) {
            BaseFormWidget provinceWidget = mFormPresenter.getWidget("province");
            if (provinceWidget != null) {
                provinceWidget.setValue(province);
            }
        }
        //市
        if (StringUtil.isNotNull(city)) {
            BaseFormWidget cityWidget = mFormPresenter.getWidget("city");
            if (cityWidget != null) {
                cityWidget.setValue(city);
            }
        }
        //区
        if (StringUtil.isNotNull(district)) {
            BaseFormWidget districtWidget = mFormPresenter.getWidget("xzqdm");
            if (districtWidget != null) {
                districtWidget.setValue(district);
            }
        }
        //街道
        if (StringUtil.isNotNull(street)) {
            BaseFormWidget townWidget = mFormPresenter.getWidget("town");
            if (townWidget != null) {
                townWidget.setValue(street);
            }
        }
        //居委会
        if (StringUtil.isNotNull(community)) {
            BaseFormWidget vilageWidget = mFormPresenter.getWidget("village");
            if (vilageWidget != null) {
                vilageWidget.setValue(community);
            }
        }
        // Applied after the loop, so it is set after any czfwjglx value from the record has
        // already been assigned there.
        if (StringUtil.isNotNull(tdType)) {
            BaseFormWidget jglxWidget = mFormPresenter.getWidget("subJglx");
            if (jglxWidget != null) {
                jglxWidget.setValue(tdType);
            }
        }
        //建筑面积
        if (StringUtil.isNotNull(dcmj)) {
            BaseFormWidget dcmjWidget = mFormPresenter.getWidget("dcmj");
            if (dcmjWidget != null) {
                dcmjWidget.setValue(dcmj);
            }
        }
        //调查人
        if (StringUtil.isNotNull(recordUser)) {
            BaseFormWidget dcr = mFormPresenter.getWidget("dcr");
            if (dcr != null) {
                dcr.setValue(recordUser);
            }
        }

        //初始化隐藏项--不需要调查原因下拉框
        BaseFormWidget xcdcqk = mFormPresenter.getWidget("xcdcqk");
        // An xcdcqk value of "0" shows the reason dropdown bxdcyy and any other value hides it;
        // the widget is read without a null check, so the form must define it.
        String scene = String.valueOf(xcdcqk.getValue());
        if (TextUtils.equals("0",scene)) {
            saveWidgetVisible("bxdcyy", true);
        } else {
            saveWidgetVisible("bxdcyy", false);
        }

        // When isHouseMerge is set, the incoming points do not replace mWeb_Coor, but the map area
        // below is still taken from them.
        if (!TextUtils.isEmpty(coor) && !isHouseMerge) {
            try {
                mWeb_Coor = SelectParamUtil.wktToCoor(coor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If converting or measuring the WKT throws, the exception is logged and mapArea keeps its
        // previous value, such as the EXTRA_MAP_AREA argument, before buildArea is recomputed.
        try {
           this.mapArea = GeodesicUtils.geodesicAreas(JTSGeometryUtil.wktToGeometry(coor));
        } catch (Exception e) {
            e.printStackTrace();
        }

        recalculateBuildArea();


        // 审核状态
        judgmentReviewState(dataMap);
        initFormData = true;

    }

    @Override
    public boolean validate(boolean showTag) {
        return super.validate(showTag);
    }

    /**
     * Starts from the base record and edits the map from getValues: drops dcsj, jhsj, cdqk and an
     * empty bh, replaces qtjglx with the check widget's label, writes coordinates and a composed
     * address, and stamps the current user's contact details according to the role flags.
     */
    @Override
    public FormRecord generateFormRecord() {
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> values = formRecord.getValues();


        formRecord.getFiles();

        //移除不需要提交的项
        if(values.containsKey("dcsj")){
            values.remove("dcsj");
        }

        if(values.containsKey("jhsj")){
            values.remove("jhsj");
        }
        // bh is removed only when present and empty; a non-empty bh is submitted.
        if(values.containsKey("bh") && TextUtils.isEmpty(values.get("bh"))){
            values.remove("bh");
        }
        if(values.containsKey("cdqk")){
            values.remove("cdqk");
        }
        //设置其他结构类型
        if (values.containsKey("qtjglx")) {
            // qtjglx is submitted as the multi-check's label text rather than its stored value,
            // and only when the key is already present.
            NewAGMultiCheck widget = (NewAGMultiCheck) mFormPresenter.getWidget("qtjglx").getView();
            if (widget != null) {
                values.put("qtjglx", (String.valueOf(widget.getLabel())));
            }
        }

        values.put("coor",mWeb_Coor);

        Object luQg = mFormPresenter.getWidget("luQg").getValue();
        Object haoQg = mFormPresenter.getWidget("haoQg").getValue();
        Object dongQg = mFormPresenter.getWidget("dongQg").getValue();
        StringBuilder builder = new StringBuilder();
        // Each part is appended with its suffix only when non-empty: 东风, 12 and 3 give
        // 东风路(街、巷)12号3栋, only 12 gives 12号, and all empty gives an empty address.
        if (luQg != null && StringUtil.isNotEmpty(luQg.toString())) {
            builder.append(luQg).append("路(街、巷)");
        }
        if (haoQg != null && StringUtil.isNotEmpty(haoQg.toString())) {
            builder.append(haoQg).append("号");
        }
        if (dongQg != null && StringUtil.isNotEmpty(dongQg.toString())) {
            builder.append(dongQg).append("栋");
        }
        values.put("address",builder.toString());

        //设置调查人联系方式和姓名
        User user = LoginManager.getInstance().getCurrentUser();
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
        String moible = sharedPreferencesUtil.getString("moible", "");
        String recordMan = null;
        // The contact number falls back in order: the saved moible preference, then the user's
        // mobile, then the other account field on User; if all are empty it stays empty.
        if(StringUtil.isNull(moible)){
            if(!TextUtils.isEmpty(user.getUserMobile())){
                moible = user.getUserMobile();
            }else {
                if(!TextUtils.isEmpty(user.getDingtalkAccount())){
                    moible = user.getDingtalkAccount();
                }
            }
        }

        // The recorder name comes from the saved userName preference when non-empty, otherwise
        // from the logged-in user's name.
        if (TextUtils.isEmpty(sharedPreferencesUtil.getString("userName", ""))) {
            recordMan = user.getUserName();
        }
        else {
            recordMan = sharedPreferencesUtil.getString("userName", "未知用户");
        }

        // The two role flags are checked independently, so a user flagged as both writes the
        // review contact fields and the survey contact fields.
        if (UserConstant.isQC) {
            //质检员，更新检核人及联系方式
            values.put("jhrdh", moible);
            values.put("jhr", recordMan);
        }

        if (UserConstant.isSurvey) {
            //调查员，更新联系方式和填报人
            values.put("phone", moible);
            values.put("dcr", recordMan);
        }
        return formRecord;
    }

    /**
     *
     * @param widget
     * @param newVal
     * @param extra
     * @param fromInit
     */
    @Override
    public void onValueChange(BaseFormWidget widget, Object newVal, @Nullable Object extra, boolean fromInit) {
        // Dispatches on the changed widget's element code, one branch per field; after the chain,
        // changes to dscs or gd are also checked for layer height.
        String widgetName = widget.getElement().getElementCode();

        // A house category change without a dictionary item is ignored; otherwise the code goes to
        // HouseTableActivity.changeCityOrCountry with empty extra arguments, and other hosts
        // ignore it.
        if("fwlb".equals(widgetName)){
            if(extra == null){
                return;
            }
            String dicCode = ((IDictItem)extra).getValue();
            //选城镇还是农村
            if(getActivity() instanceof HouseTableActivity){
                ((HouseTableActivity)getActivity()).changeCityOrCountry(dicCode,"","");
            }

        }else if ("czfwjglx".equals(widgetName)) {
            //选择了结构类型
            String code = extra == null ? null : ((IDictItem) extra).getValue();
            // A cleared structure type passes null, which setCzfwjglx treats as a short code and
            // so hides both follow-up fields and clears qtjglx.
            setCzfwjglx(code);
        }else if ("sfcyjgz".equals(widgetName)) {
            // The help popup appears whenever the chosen label is non-empty and not 未采用.
            NewAGMultiCheck wid = (NewAGMultiCheck)mFormPresenter.getWidget("sfcyjgz").getView();
            if (wid != null) {
                if (StringUtil.isNotNull(wid.getLabel()) && !"未采用".equals(wid.getLabel()) ) {
                    wid.showHelpPopUp();
                }
            }
        } else if ("fwyt".equals(widgetName)) {
            //选择了房屋用途
             String label = extra == null ? "" : ((IDictItem)extra).getValue();
            // subFwyt is shown first, then reloaded with the list matching use code 15, 1009, 19
            // or 1011; any other code, including an empty one, hides it again.
            saveWidgetVisible("subFwyt",true);
            switch (label){
                case "15":
                    BaseFormWidget subFWYTWidget = mFormPresenter.getWidget("subFwyt");
                    List<? extends IDictItem> dictitems = mFormPresenter.getDictItemsOrTreeItems("city_house_purpose_bgjz");
                    subFWYTWidget.initData(dictitems);
                    break;
                case "1009":
                    BaseFormWidget subFWYTWidget2 = mFormPresenter.getWidget("subFwyt");
                    List<? extends IDictItem> dictitems2 = mFormPresenter.getDictItemsOrTreeItems("city_house_purpose_whjz");
                    subFWYTWidget2.initData(dictitems2);
                    break;
                case "19":
                    BaseFormWidget subFWYTWidget3 = mFormPresenter.getWidget("subFwyt");
                    List<? extends IDictItem> dictitems3 = mFormPresenter.getDictItemsOrTreeItems("city_house_purpose_zhjz");
                    subFWYTWidget3.initData(dictitems3);
                    break;
                case "1011":
                    BaseFormWidget subFWYTWidget4 = mFormPresenter.getWidget("subFwyt");
                    List<? extends IDictItem> dictitems4 = mFormPresenter.getDictItemsOrTreeItems("city_house_purpose_syjz");
                    subFWYTWidget4.initData(dictitems4);
                    break;
                default:
                    saveWidgetVisible("subFwyt",false);
                    break;

            }
            // Use code length decides the free-text use field and otherFunctionFlag: longer than
            // four characters shows qtfwyt and clears the flag, exactly four (such as 1009) hides
            // and clears qtfwyt and sets the flag, and shorter or empty hides, clears and unsets
            // it.
            if(StringUtil.isNotNull(label)&&label.length()>3){
                if(label.length()>4){
                    saveWidgetVisible("qtfwyt", true,widget.isVisible());
                    otherFunctionFlag=false;
                }
                else {
                    saveWidgetVisible("qtfwyt", false,widget.isVisible());
                    mFormPresenter.getWidget("qtfwyt").setValue("");
                    otherFunctionFlag=true;
                }
            }else {
                saveWidgetVisible("qtfwyt", false,widget.isVisible());
                mFormPresenter.getWidget("qtfwyt").setValue("");
                otherFunctionFlag=false;
            }

            // Structure follow-ups are recomputed from the current czfwjglx value because
            // otherFunctionFlag may just have changed; switching use to a four-character code can
            // reveal subJglx for an already chosen four-character structure.
            setCzfwjglx(String.valueOf(mFormPresenter.getWidget("czfwjglx").getValue()));
        }else if ("xcdcqk".equals(widgetName)) {
            //现场调查情况
            NewAGMultiCheck sceneWidget = (NewAGMultiCheck) widget.getView();
            // The reason field and the confirmation follow only when the new value is 不需要调查 and
            // fromInit is true, and the dialog waits until setData has finished. Confirming keeps
            // the choice and shows the warning as red tag text; cancelling clears the value, hides
            // bxdcyy and clears the tag.
            if ("不需要调查".equals(newVal) && fromInit) {
                saveWidgetVisible("bxdcyy", true);
                if (initFormData) {
                    DialogUtil.MessageBoxCannotCancel(getActivity(), "提示",
                            "您已选择不需要调查，所有调查指标将不保存，仅保存拍摄的照片。",
                            (dialog, which) -> {
                                dialog.dismiss();
                                sceneWidget.setRedtagText("您已选择不需要调查，所有调查指标将不保存，仅保存拍摄的照片。");
                            }, (dialog, which) -> {
                                sceneWidget.setValue("");
                                saveWidgetVisible("bxdcyy", false);
                                if (initFormData) {
                                    sceneWidget.setRedtagText("");
                                }
                                dialog.dismiss();
                            });
                }
            } else {
                saveWidgetVisible("bxdcyy", false);
                if (initFormData) {
                    sceneWidget.setRedtagText("");
                }
            }
        } else if ("buildTime".equals(widgetName)) {
            try {
                // Example: 1998 hides sfqdsgxk and clears its value, 1999 shows it; a value that
                // does not parse, such as an empty field, shows it.
                long buildTime = Long.parseLong(String.valueOf(newVal));
                saveWidgetVisible("sfqdsgxk", buildTime >= 1999);
                if (buildTime < 1999) {
                    // 早于1999年时清空是否签订施工许可
                    mFormPresenter.getWidget("sfqdsgxk").setValue("");
                }

            } catch (NumberFormatException e1) {
                e1.printStackTrace();
                saveWidgetVisible("sfqdsgxk", true);
            }
        }



        // Layer height warning: dscs 3 with gd 18 gives 6 and shows a centered long toast; dscs 0
        // with a positive gd divides to infinity and also warns, while empty or non-numeric values
        // are caught and only logged.
        if("dscs".equals(widgetName)||"gd".equals(widgetName)) {
            //地上层数、建筑高度
            try {
                String dscs = mFormPresenter.getWidget("dscs").getValue().toString();
                String gd = mFormPresenter.getWidget("gd").getValue().toString();
                int i = Integer.parseInt(dscs);
                double v = Double.parseDouble(gd);
                if (v / i > 5) {
                    Toast toast = Toast.makeText(getContext(), "层高高于5m，请确认填写值是否正确", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 结构类型选择
     * @param code
     */
    private void setCzfwjglx(String code) {
        // Chooses follow-up fields by code length: longer than four shows qtjglx and hides
        // subJglx; exactly four hides and clears qtjglx and shows subJglx only when
        // otherFunctionFlag is set, loading the zh list for 1001 and the gj list otherwise;
        // shorter or null codes show subJglx with the masonry list only for 1, else hide both.
        if(StringUtil.isNotNull(code) && code.length()>3){
        if(code.length()>4){
                saveWidgetVisible("qtjglx",true);
                saveWidgetVisible("subJglx",false);
            }
        else{
                saveWidgetVisible("qtjglx",false);
                mFormPresenter.getWidget("qtjglx").setValue("");
            if(otherFunctionFlag){
                saveWidgetVisible("subJglx",true);
                BaseFormWidget subJgArr=mFormPresenter.getWidget("subJglx");
                List<? extends IDictItem> dictitems;
                if(StringUtil.isTwoStringEqual(code,"1001"))
                {
                    dictitems=mFormPresenter.getDictItemsOrTreeItems("city_non_residential_structure_zh");
                    subJgArr.initData(dictitems);
                }else{
                    dictitems=mFormPresenter.getDictItemsOrTreeItems("city_non_residential_structure_gj");
                    subJgArr.initData(dictitems);
                }
            }
            else{
                saveWidgetVisible("subJglx",false);
            }
        }
        } else {
            if ("1".equals(code)) {
                saveWidgetVisible("qtjglx", false);
                mFormPresenter.getWidget("qtjglx").setValue("");
                saveWidgetVisible("subJglx", true);
                BaseFormWidget subJgArr = mFormPresenter.getWidget("subJglx");
                List<? extends IDictItem> dictitems = mFormPresenter.getDictItemsOrTreeItems("city_residential_structure_masonry");
                subJgArr.initData(dictitems);
            } else {
                saveWidgetVisible("qtjglx", false);
                mFormPresenter.getWidget("qtjglx").setValue("");
                saveWidgetVisible("subJglx", false);
            }
        }
    }

    /**
     * Set by setFormType; true only for form code 0110.
     */
    private boolean isCityResidence=false;
    /**
     * 设置表单类型（城镇住宅、非住宅）
     *
     * @param formCode 表单类型code
     * @param houseTypeCode 房屋类型
     * @param otherInfo  其他信息
     *
     */
    @Override
    public void setFormType(String formCode,String houseTypeCode,String otherInfo) {
        // Reset before each check, so a later call with any other code switches the form back to
        // the non-residential layout.
        isCityResidence=false;


        if("0110".equals(formCode)) {
            //城镇住宅
            isCityResidence = true;
        }


        //帮助信息
        if (mLastHelp!=1&&isCityResidence) {
            // mLastHelp remembers which help text was shown last, so repeated calls with the same
            // type show it once, and switching between residential and non-residential shows the
            // other text.
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getCityResidenceHouseHelp());
            mLastHelp=1;
        } else if(mLastHelp!=2&&!isCityResidence) {
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getCityUnResidenceHouseHelp());
            mLastHelp=2;
        }
        if(mFormState != 1 && mClick_type == 0 && !isAdd){
            setWidgetVisible("fwbh", true);
        }
        //名称标题
        if ( mFormPresenter != null && mFormPresenter.getWidget("mc") != null) {
            ((ICombineView) mFormPresenter.getWidget("mc").getView()).setTitle(isCityResidence ? "小区名称" : "单位名称");
        }
        // The structure dictionary is swapped for the residential or non-residential list while
        // the current value is saved and set back afterwards; sub and other structure fields are
        // hidden only when the new list loaded.
        if (mFormPresenter != null && mFormPresenter.getWidget("czfwjglx") != null) {
            BaseFormWidget subJglxWidget = mFormPresenter.getWidget("czfwjglx");
            Object obj = subJglxWidget.getValue();
            List<? extends IDictItem> dictItems = mFormPresenter.getDictItemsOrTreeItems(isCityResidence?"city_residential_structure":"city_non_residential_structure");
            if (dictItems != null) {
                subJglxWidget.initData(dictItems);
                setWidgetVisible("subJglx",false);
                setWidgetVisible("qtjglx",false);
            }
            if (obj != null) {
                subJglxWidget.setValue(obj);
            }
        }

        //套数
        setWidgetVisible("taoshuQg",isCityResidence);
        //城镇住宅没有房屋用途
        setWidgetVisible("fwyt",!isCityResidence);
        // Residential forms drop the use fields entirely, clearing fwyt, subFwyt and qtfwyt so
        // earlier use values do not remain in the widgets.
        if(isCityResidence){
            if (mFormPresenter!=null) {
                mFormPresenter.getWidget("fwyt").setValue("");
                mFormPresenter.getWidget("subFwyt").setValue("");
                mFormPresenter.getWidget("qtfwyt").setValue("");
            }
            setWidgetVisible("qtfwyt",false);
            setWidgetVisible("subFwyt",false);
        }

        //设置产权单位名称
        if (mFormPresenter != null && mFormPresenter.getWidget("cqdw") != null) {
            ((ICombineView) mFormPresenter.getWidget("cqdw").getView()).setTitle(isCityResidence ? "产权单位":"产权单位（产权人)");
        }

    }

    /**
     * 重新调查
     * @param isReEdit 重新调查
     */
    @Override
    public void reEdit(boolean isReEdit){
        // Re-editing forces the address tip state to 2 and redraws the tip, since
        // setAddressEditingTips acts only for states 1 and 2.
        super.reEdit(isReEdit);
        if(isReEdit){
            addressTipState = 2;
            if(mFormPresenter != null && mFormPresenter.getWidget("tip_dz") != null){
                ICombineView tvTipDz = (ICombineView) mFormPresenter.getWidget("tip_dz").getView();
                setAddressEditingTips(tvTipDz);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only when registered, matching the guarded registration in initArguments;
        // after this no WebAddressEvent reaches the fragment.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public String getmWeb_Coor() {
        return mWeb_Coor;
    }

    /**
     * Delivered on the main thread, so widgets can be touched directly. A positive area replaces
     * mapArea and recomputes buildArea, while zero or negative areas keep the old one; the
     * coordinates are replaced on every event, even when the area was ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent webAddressEvent){
        if (webAddressEvent != null) {
            if (webAddressEvent.area > 0) {
                this.mapArea = webAddressEvent.area;
                recalculateBuildArea();
            }
            this.mWeb_Coor = webAddressEvent.coor;
        }
    }


    /**
     * Adds the warning only for states 1 and 2; any other state leaves the tip as it is.
     */
    protected void setAddressEditingTips(ICombineView tvTipDz) {
        if (addressTipState == 1 || addressTipState == 2) {
            tvTipDz.setErrorText("路（街、巷）、号、栋不存在可以填无，空值率过高会影响数据提交，核查时不符合实际，会认定该房屋调查结果不符合要求");
        }
    }

    /**
     * 判断现场调查情况有无记录
     * @return
     */
    public boolean isSceneExist() {
        // Casts the value to String, so xcdcqk must hold a String or null; an empty value means no
        // survey status has been chosen.
        return !StringUtil.isEmpty((String)mFormPresenter.getWidget("xcdcqk").getValue());
    }

    /**
     * 是否为不需要调查
     * @return
     */
    public boolean isNoNeedInvestigate() {
        // True only for the value "0", the same code setData uses to show bxdcyy.
        return StringUtil.isTwoStringEqual("0", (String) mFormPresenter.getWidget("xcdcqk").getValue());
    }

    /**
     * 不需要调查时，是否需要调查拍摄照片
     * @param showErrorInfo
     * @return
     */
    public boolean needAddPicture(boolean showErrorInfo) {
        // Photos become optional only when the no-survey validation passes and the reason is "3";
        // every other case, including a failed validation, requires them, and a failed validation
        // can also show a toast.
        if (noNeedToInvestigateValidate(showErrorInfo)) {
            String reason = (String) mFormPresenter.getWidget("bxdcyy").getValue();
            return !"3".equals(reason);
        }
        return true;
    }

    /**
     * 验证：不需要调查
     * @param showMessage
     * @return
     */
    @Override
    public boolean noNeedToInvestigateValidate(boolean showMessage) {
        // Returns false at once unless xcdcqk is "0"; otherwise checks, in order, the review
        // status for QC users, the house category, the address, the reason, and the remark for
        // reason 99, stopping with a toast at the first failure.
        String scene = (String) mFormPresenter.getWidget("xcdcqk").getValue();
        if (StringUtil.isTwoStringEqual("0",scene)) {
            BaseFormWidget provinceWidget = mFormPresenter.getWidget("province");
            BaseFormWidget cityWidget = mFormPresenter.getWidget("city");
            BaseFormWidget districtWidget = mFormPresenter.getWidget("xzqdm");
            BaseFormWidget townWidget = mFormPresenter.getWidget("town");
            BaseFormWidget villageWidget = mFormPresenter.getWidget("village");

            // With showMessage true the village must also hold a value besides passing its own
            // validation, and a failure then asks for the full administrative division.
            boolean hasAddress = provinceWidget.validate() && cityWidget.validate()
                    && districtWidget.validate()   && townWidget.validate() && villageWidget.validate()
                    && (!showMessage || StringUtil.isNotNull(String.valueOf(mFormPresenter.getWidget("village")
                    .getValue())));



            BaseFormWidget widget = mFormPresenter.getWidget("bxdcyy");
            // Both results are computed before the ordered checks below, so these validate calls
            // run even when an earlier check fails.
            boolean investigate = widget.validate();
            boolean houseType = mFormPresenter.getWidget("fwlb").validate();
            //验证检核状态
            BaseFormWidget reviewFlagWidget = mFormPresenter.getWidget("reviewStatus");
            // A QC user with an empty review status is stopped first, before house category or
            // address are considered.
            if (reviewFlagWidget != null && (null == reviewFlagWidget.getValue() || StringUtil.isNull(reviewFlagWidget.getValue().toString()))
                    && UserConstant.isQC) {
                ToastUtil.shortToast(getContext(),"请填写检核状态后再提交");
                return false;
            }

            if(!houseType){
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),"请填写房屋类别");
                return false;
            }

            //地址
            if (!hasAddress) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),showMessage ? "请填写完整的行政区划" :"请填写完整的省、市、区县、街镇");
                return false;
            }
            //原因
            if (!investigate) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),"请填写不需要调查原因");
                return false;
            }

            //说明内容
            Object bz = mFormPresenter.getWidget("bz").getValue();
            // Reason 99 requires the remark bz to be filled; any other reason passes without it.
            if(StringUtil.isTwoStringEqual((String) widget.getValue(),"99") && (bz== null ||StringUtil.isEmpty((String) bz))){
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),"请在备注栏填写不需要调查原因");
                return false;
            }
            return true;
        }
        return false;

    }

    /**
     * Collects tip entries for layer height, build year before 1980, survey area far from
     * buildArea, and survey area under 5. Each check has its own try block, so a missing or
     * unparseable field skips only that check and the list may be empty.
     */
    @Override
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        ArrayList<WidgetTipsBean> list = new ArrayList<WidgetTipsBean>();
        //地上层数和高度
        try {
            BaseFormWidget dscsWidget = mFormPresenter.getWidget("dscs");
            String dscs = dscsWidget.getValue().toString();
            BaseFormWidget gdWidget = mFormPresenter.getWidget("gd");
            String gd = gdWidget.getValue().toString();
            int i = Integer.parseInt(dscs);
            double floorHeight = Double.parseDouble(gd);
            // Example: dscs 4 with gd 20 gives 5.0 and passes, gd 21 gives 5.25 and is listed, and
            // zero floors with a positive height divide to infinity and are listed; both widgets
            // must be visible.
            if (dscsWidget.isVisible() && gdWidget.isVisible()) {
                double v = floorHeight / i;
                if (v > 5 || v < 1.5) {
                    list.add(new WidgetTipsBean(0,dscsWidget,"层数、建筑高度","层高高于5m或低于1.5m"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //建成年份
        try {
            BaseFormWidget gjsjWidget = mFormPresenter.getWidget("buildTime");
            // Only a visible buildTime below 1980 is listed; a year of 0 is listed here although
            // the text watcher leaves 0 untagged.
            if (gjsjWidget.isVisible() && Integer.parseInt(gjsjWidget.getValue().toString()) < 1980) {
                list.add(new WidgetTipsBean(0,gjsjWidget,"建造时间","早于1980年"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //调查面积与建筑面积差值
        try {

            BaseFormWidget dcmjWidget = mFormPresenter.getWidget("dcmj");
            // Parsed before the visibility tests, so an empty or non-numeric dcmj skips both area
            // checks.
            double dcmj = Double.parseDouble(dcmjWidget.getValue().toString());
            //调查面积与面积
            if (dcmjWidget.isVisible() && buildArea > 0
                    && (dcmj * 10 < buildArea || dcmj > buildArea * 10)) {
                // Same ten-times rule as the dcmj text watcher, but only when buildArea is
                // positive.
                list.add(new WidgetTipsBean(0,dcmjWidget,"建筑面积","填写值与系统自动计算数值相差较大"));
            }

            //小于5平方米
            if(dcmjWidget.isVisible() && dcmj<5){
                // Checked separately from the ten-times rule, so a value such as 3 with buildArea
                // 100 yields two entries for dcmj.
                list.add(new WidgetTipsBean(0,dcmjWidget,"建筑面积","小于5平方米"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
