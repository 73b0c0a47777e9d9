/*
 * A survey registration form fragment that fills its widgets from a task, a data map or map-editor
 * events, and turns them back into a FormRecord for submission. Arguments are read in
 * initArguments, then onFormLoaded wires the text watchers and fills defaults, and setData loads a
 * saved record. The fields mapArea and calculatedArea are shared by updateBuildArea, the dcmj
 * warning watcher and onWebAdressEvent, so any of these can change what the others show. Choices
 * in the fwlb, fwyt and czfwjglx widgets drive which dependent widgets are visible and which
 * dictionaries they load.
 */
package com.ixderio.agmobile.house.uploadfacility.view.appear;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.BuildTimeReCallEvent;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TextFormMapView;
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
 * 城市房屋调查登记表
 *
 */

public class FormCityHouseFragment1 extends HouseBaseFragment implements WidgetListener {
    /**
     * Address passed in by the caller under EXTRA_WEB_ADDRESS; it only fills map_address at load
     * time.
     */
    private DetailAddress webAddress;
    /**
     * Read from the isAdd argument, defaulting to true when absent; setFormType shows fwbh only
     * when this is false.
     */
    private boolean isAdd;
    private String mTaskId;
    private User mCurrentUser;
    private boolean offlineSubmit;
    /**
     * Raw status value from setData, forwarded to the map editor as STATUS.
     */
    private String status;
    /**
     * True only when setData found a status equal to "0"; every other status or a missing key
     * leaves it false.
     */
    private boolean isCheck = false;

    /**
     * Used in onFormLoaded only in offline mode, and only when it holds a Polygon.
     */
    private Geometry geometry;

    private AGSelectParam selectParam;
    private DetailAddress paramAddress;

    /**
     * Coordinate string sent to the map editor and written to the record as coor; setData and
     * onWebAdressEvent replace it.
     */
    private String mWeb_Coor;

    /**
     * Stays 0.0 when no EXTRA_MAP_AREA argument is given, because Bundle.getDouble falls back to
     * 0.0.
     */
    private double mapArea = 0.0;  // 地图面积
    /**
     * The threshold for the dcmj warning works only while this is above zero.
     */
    private double calculatedArea = 0.0;   // 系统自动计算的房屋面积

    private String mBuildType;

    /**
     * Last dxcs and dscs text read by updateBuildArea, kept between calls.
     */
    private String dxcs = "";
    private String dscs = "";
    /**
     * Set by the fwyt handler and read by setCzfwjglx: it is true only when the chosen fwyt code
     * has exactly four characters.
     */
    private boolean otherFunctionSelected = false;

    // 为1时显示地址填写提示
    private int addressTipMode = 3;

    // 房屋类别为小区(0110)时为true
    private boolean isCommunity = false;

    /**
     * The given Bundle is changed in place and becomes the fragment's arguments, so it must not be
     * null.
     */
    public static FormCityHouseFragment1 newInstance(int state, Bundle data) {
        FormCityHouseFragment1 f = new FormCityHouseFragment1();
        data.putInt(EXTRA_FORM_STATE, state);
        f.setArguments(data);
        return f;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // EventBus throws when the same subscriber is registered twice, so the check keeps a
        // repeated initArguments call from failing.
        if (!EventBus.getDefault().isRegistered(FormCityHouseFragment1.this)) {
            EventBus.getDefault().register(FormCityHouseFragment1.this);
        }
        mFormCode = "FORM_CITY_HOUSE_INFO_T1";
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        mWeb_Coor = getArguments().getString("EXTRA_MAP_COOR");
        webAddress = (DetailAddress) getArguments().getSerializable("EXTRA_WEB_ADDRESS");
        // Gives the seed value that updateBuildArea multiplies by the level counts.
        mapArea = getArguments().getDouble("EXTRA_MAP_AREA");
        mBh = getArguments().getString("bh");
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        isAdd = getArguments().getBoolean("isAdd", true);
        mBuildType = getArguments().getString("fwlb");
        mTaskId = getArguments().getString("EXTRA_TASKID");
        // paramAddress stays null unless selectParam is already set, and onFormLoaded then skips
        // its fallbacks.
        if (selectParam != null) {
            paramAddress = selectParam.getDetailAddress();
        }
        // A fresh record carrying this form code; generateFormRecord later builds the submitted
        // values from the widgets.
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        mFormPresenter.addWidgetListener(this);
        // Only in form state 1 are province, city and xzqdm prefilled: a non-empty value from the
        // current task wins, else the value comes from paramAddress; xzqdm takes the address's
        // district.
        if (mFormState == 1) {
            TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
            if (taskDetail != null) {
                if (!TextUtils.isEmpty(taskDetail.getProvince())) {
                    String province = taskDetail.getProvince();
                    mFormPresenter.getWidget("province").setValue(province);
                } else {
                    if (paramAddress != null) {
                        mFormPresenter.getWidget("province").setValue(paramAddress.getProvince());
                    }
                }

                if (!TextUtils.isEmpty(taskDetail.getCity())) {
                    String city = taskDetail.getCity();
                    mFormPresenter.getWidget("city").setValue(city);
                } else {
                    if (paramAddress != null) {
                        mFormPresenter.getWidget("city").setValue(paramAddress.getCity());
                    }
                }

                if (!TextUtils.isEmpty(taskDetail.getXzqdm())) {
                    String xzqdm = taskDetail.getXzqdm();
                    mFormPresenter.getWidget("xzqdm").setValue(xzqdm);
                } else {
                    if (paramAddress != null) {
                        mFormPresenter.getWidget("xzqdm").setValue(paramAddress.getDistrict());
                    }
                }

            }
        }


        // Tapping the fwbh map view opens the map editor with the current coordinates.
        TextFormMapView textFormMapView = (TextFormMapView) mFormPresenter.getWidget("fwbh").getView();
        textFormMapView.setFormMapClick(address -> openMapEditor(address));

        // 指定角色显示房屋面积
        if (UserConstant.isAdmin || UserConstant.isOrdinary || UserConstant.isDistrict
                || UserConstant.isDanger_District || UserConstant.isCheck) {
            // The roles listed make fwmj visible; updateBuildArea writes fwmj only while it is
            // visible, so other roles never get the computed value.
            mFormPresenter.getWidget("fwmj").setVisible(true);
        }

        // 默认填充地图地址
        if (webAddress != null) {
            // Only fills map_address at load time; onWebAdressEvent later fills it only when it is
            // still empty.
            mFormPresenter.setWidgetValue("map_address", webAddress.getDetailAddress());
        }

        // 强制显示需要补充的地址提示
        AGEditText editText = ((AGEditText) mFormPresenter.getWidget("map_address").getView());
        // The hint text itself is set only when addressTipMode is 1, which reEdit(true) sets; with
        // the default of 3 this call adds no text.
        editText.showErrorText(true);
        setAddressEditingTips(editText, true);

        final BaseFormWidget baseFormWidget = mFormPresenter.getWidget("buildTime");
        if (baseFormWidget != null) {
        // Each text change parses the year: a value below 1900 shows the check tag, and text that
        // does not parse hides it, for example "1850" shows it while "" or "19a0" hide it.
        YearTimePicker yearTimePicker = (YearTimePicker) baseFormWidget.getView();
            yearTimePicker.addTextValueChangeListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    try {
                        yearTimePicker.showTagMessage("确认调查对象是否为古建筑或文保建筑，若不是请修改年份，若是请继续填报", Integer.parseInt(s.toString()) < 1900);

                    }catch (Exception e){
                        e.printStackTrace();
                        yearTimePicker.showTagMessage("确认调查对象是否为古建筑或文保建筑，若不是请修改年份，若是请继续填报", false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // 给调查面积添加警告提示
        BaseFormWidget dcmj=mFormPresenter.getWidget("dcmj");
        // The warning appears when the entered value is more than ten times calculatedArea or less
        // than a tenth of it; with calculatedArea 100, 1001 and 9 both show it, 10 and 1000 do
        // not, and any unparseable text hides it.
        if(dcmj!=null) {
            final TagAGEditText dcmjView= (TagAGEditText) dcmj.getView();
            dcmjView.setTvTagColor(Color.RED);
            dcmjView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        double area=Double.parseDouble(charSequence.toString());
                        dcmjView.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确",(calculatedArea>0&&( area>calculatedArea*10|| area*10<calculatedArea)));
                    }catch (Exception e){
                        dcmjView.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确",false);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        // The org name always comes from the logged-in user, overwriting whatever the form held.
        mCurrentUser = LoginManager.getInstance().getCurrentUser();
        mFormPresenter.setWidgetValue("orgName", mCurrentUser.getOrgName());

        // Tells the hosting activity that the form is ready, after the main widgets have been set
        // up.
        if (getActivity() instanceof HouseTableActivity) {
            ((HouseTableActivity) getActivity()).formReadly();
        }

        // 离线时根据图形计算地图面积
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            // In offline mode the area comes from the local geometry rather than from the
            // argument, and only when that geometry is a polygon.
            if (geometry instanceof Polygon) {
                mapArea = GeodesicUtils.geodesicAreas(geometry);
            }
        }

        // Runs once at load so fwmj reflects mapArea before the user edits anything.
        updateBuildArea();

        // 监听地下层数和地上层数，实时计算建筑面积
        final BaseFormWidget widgetdxcs = mFormPresenter.getWidget("dxcs");
        // Both widgets must exist; when either is missing neither gets a watcher and the area is
        // only updated at load, in setData and on map events.
        final BaseFormWidget widgetdscs = mFormPresenter.getWidget("dscs");
        if (widgetdxcs != null&&widgetdscs != null) {
            final AGEditText agEditTextdxcs = (AGEditText) widgetdxcs.getView();
            final AGEditText agEditTextdscs = (AGEditText) widgetdscs.getView();
            agEditTextdxcs.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputed after each edit of either count, so partial input such as a
                    // single digit already updates fwmj.
                    updateBuildArea();
                }
            });
            agEditTextdscs.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateBuildArea();
                }
            });

        }

        // 监听建成时间
        BaseFormWidget baseBuildTimeWidget = mFormPresenter.getWidget("buildTime");
        // The same buildTime widget also has the year watcher above; this listener is separate and
        // rebroadcasts picker selections.
        if (baseBuildTimeWidget != null) {
            YearTimePicker yearTimePickerBuild = (YearTimePicker) baseBuildTimeWidget.getView();
            // 时间监听
            yearTimePickerBuild.setTimePickerClickListener(new YearTimePicker.TimePickerClickListener() {
                // The selection is posted as a BuildTimeReCallEvent so that other subscribers can
                // react to the chosen build time.
                @Override
                public void onItemClick(String times, long longTimes) {
                    EventBus.getDefault().post(new BuildTimeReCallEvent(times,longTimes));
                }
            });
        }

    }



    // 打开地图编辑页面
    private void openMapEditor(String address){
        // The extras are collected in an IntentLike built from getClearIntentLike, while
        // startActivity is given the plain Intent.
        Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
        IntentLike likeIntent = IntentLike.getClearIntentLike();
        likeIntent.putExtra("EXTRA_MAP_COOR", mWeb_Coor);

        ArrayList<Integer> types = new ArrayList<>();
        types.add(0);
        likeIntent.putExtra("EXTRA_ADDTYPES", types);
        likeIntent.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
        // Form state 3 opens the editor read-only.
        likeIntent.putExtra("EXTRA_READONLY", mFormState == 3);
        likeIntent.putExtra("bh", mBh);
        likeIntent.putExtra("EXTRA_ONLYEDIT_BH", mFWBh);
        likeIntent.putExtra("EXTRA_FWLB", mBuildType);
        likeIntent.putExtra("EXTRA_TASKID", mTaskId);
        likeIntent.putExtra("STATUS", status);
        // True for a click type of 0 or 1, the same range in which setData keeps fwbh.
        likeIntent.putExtra("ISUSEDISLODGE", mClick_type <= 1);
        getActivity().startActivity(intent);
    }

    @Override
    public String getmWeb_Coor() {
        return mWeb_Coor;
    }

    /**
     * 根据地下、地上层数和地图面积计算房屋面积，未填写层数时取地图面积
     */
    private void updateBuildArea() {
        // Both counts are read again from the widgets on every call; a missing widget leaves the
        // previous dxcs or dscs text in place.
        BaseFormWidget widgetdxcs = mFormPresenter.getWidget("dxcs");
        BaseFormWidget widgetdscs = mFormPresenter.getWidget("dscs");
        if (widgetdxcs != null) {
            dxcs = String.valueOf(widgetdxcs.getValue());
        }
        if (widgetdscs != null) {
            dscs = String.valueOf(widgetdscs.getValue());
        }

        // When at least one count is present the area is (dxcs + dscs) times mapArea, with an
        // empty count taken as 0; for example dxcs "1", dscs "5" and mapArea 120.456 give 6 ×
        // 120.456 = 722.736, rounded half-up to 722.74.
        if (!StringUtil.isNull(dxcs) || !StringUtil.isNull(dscs)) {
            calculatedArea = new BigDecimal(TextUtils.isEmpty(dxcs) ? "0" : dxcs)
                    .add(new BigDecimal(TextUtils.isEmpty(dscs) ? "0" : dscs))
                    .multiply(new BigDecimal(mapArea))
                    .setScale(2, RoundingMode.HALF_UP)
                    .doubleValue();
            // calculatedArea is updated even when fwmj is hidden, so the dcmj warning still has a
            // threshold for roles that cannot see fwmj.
            if (mFormPresenter.getWidget("fwmj").isVisible()) {
                mFormPresenter.setWidgetValue("fwmj", String.valueOf(calculatedArea));
            }
        } else {
            // 未填写层数时，房屋面积取地图面积，并提示仅供参考
            calculatedArea = mapArea;
            if (mFormPresenter.getWidget("fwmj").isVisible()) {
                // Only the displayed text is rounded to two places; calculatedArea keeps the full
                // mapArea value for the dcmj check.
                mFormPresenter.setWidgetValue("fwmj", String.valueOf ( new BigDecimal(calculatedArea).setScale(2, RoundingMode.HALF_UP)));
                TagAGEditText fwmjagEditText = (TagAGEditText) mFormPresenter.getWidget("fwmj").getView();
                fwmjagEditText.setRightTag("(仅供参考，实际面积以调查填报数据为主)",true);

            }
        }
    }




    @Override
    public void setData(Map<String, Object> dataMap) {
        // 审核状态
        if(dataMap.containsKey("status")) {
            // An absent key forces isCheck to false, so a record loaded after an earlier one with
            // status "0" does not keep the old flag.
            status=String.valueOf(dataMap.get("status"));
            isCheck = "0".equals(status);
        }else {
            isCheck=false;
        }
        // 非单选时清空房屋编号
        if (mClick_type > 1 || !dataMap.containsKey("fwbh")) {
            // Setting the value to null makes the widget loop skip fwbh, so it keeps whatever it
            // held before; this happens for multi-select click types and when the map had no fwbh.
            dataMap.put("fwbh", null);
        }
        String area = "";
        String coor = "";
        String address = "";
        String province = "";
        String city = "";
        String xzqdm = "";
        String town = "";
        String village="";
        String subJglx="";
        String dcrname = "";

        // Keys that end in continue are held back and applied after the loop so task defaults can
        // fill their gaps; every other key falls through and is written to the widget of the same
        // code when one exists and the value is not null.
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            if (TextUtils.equals("points", entry.getKey()) && entry.getValue() != null) {
                coor = entry.getValue().toString();
            } else if (TextUtils.equals("address", entry.getKey()) && entry.getValue() != null) {
                address = entry.getValue().toString();
            } else if (TextUtils.equals("dcsj", entry.getKey()) && entry.getValue() != null) {
                // Timestamps are stored as epoch milliseconds and turned into display text; a
                // value that does not parse as a long becomes "", and the converted text is what
                // the widget then gets.
                String dcsj = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    dcsj = TimeUtil.parseTimeStamp(Long.parseLong(dcsj));
                } catch (Exception e) {
                    dcsj = "";
                }
                entry.setValue(dcsj);
            } else if (TextUtils.equals("jhsj", entry.getKey()) && entry.getValue() != null) {
                String jhsj = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    jhsj = TimeUtil.parseTimeStamp(Long.parseLong(jhsj));
                } catch (Exception e) {
                    jhsj = "";
                }
                entry.setValue(jhsj);
            } else if (TextUtils.equals("fwmj", entry.getKey()) && entry.getValue() != null) {

                String decimal = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    // Rounds to two places and writes the text back into the map entry so the
                    // widget shows the rounded value; updateBuildArea at the end of setData may
                    // overwrite both calculatedArea and fwmj.
                    calculatedArea = new BigDecimal(decimal).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    entry.setValue(String.valueOf(calculatedArea));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals("dcmj", entry.getKey()) && entry.getValue() != null) {

                area = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    // The continue sits inside the try, so only a value that parses is held back;
                    // a value that fails stays in area unrounded and is also written to the widget
                    // straight away.
                    area = String.valueOf(new BigDecimal(area).setScale(2, RoundingMode.HALF_UP));
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals("buildTime", entry.getKey()) && entry.getValue() != null) {
                // The stored build time is broadcast as a BuildTimeReCallEvent with no millisecond
                // value, then falls through to fill the buildTime widget.
                EventBus.getDefault().post(new BuildTimeReCallEvent(String.valueOf(entry.getValue()),null));
            } else if (TextUtils.equals("province", entry.getKey()) && entry.getValue() != null) {
                province = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("city", entry.getKey()) && entry.getValue() != null) {
                city = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("xzqdm", entry.getKey()) && entry.getValue() != null) {
                xzqdm = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("town", entry.getKey()) && entry.getValue() != null) {
                town = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("village", entry.getKey()) && entry.getValue() != null) {
                village = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("subJglx", entry.getKey()) && entry.getValue() != null) {
                subJglx = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("dcr", entry.getKey()) && entry.getValue() != null) {
                dcrname = entry.getValue().toString();
                continue;
            }
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget(entry.getKey());
            if (baseFormWidget != null && entry.getValue() != null) {
                baseFormWidget.setValue(String.valueOf(entry.getValue()));
            }
        }

        TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
        if (taskDetail != null) {
            // Task values fill only the fields the map left empty, so values already saved with
            // the record take priority over the current task.
            if (!TextUtils.isEmpty(taskDetail.getProvince()) && !StringUtil.isNotNull(province)) {
                province = taskDetail.getProvince();
            }
            if (!TextUtils.isEmpty(taskDetail.getCity()) && !StringUtil.isNotNull(city)) {
                city = taskDetail.getCity();
            }
            if (!TextUtils.isEmpty(taskDetail.getXzqdm()) && !StringUtil.isNotNull(xzqdm)) {
                xzqdm = taskDetail.getXzqdm();
            }
        }

        // 设置行政区划等字段
        if (StringUtil.isNotNull(province)) {
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("province");
            if (baseFormWidget != null) {
                baseFormWidget.setValue(province);
            }

        }
        if (StringUtil.isNotNull(city)) {
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("city");
            if (baseFormWidget != null) {
                baseFormWidget.setValue(city);
            }

        }
        if (StringUtil.isNotNull(xzqdm)) {
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("xzqdm");
            if (baseFormWidget != null) {
                baseFormWidget.setValue(xzqdm);
            }

        }
        if (StringUtil.isNotNull(town)) {
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("town");
            if (baseFormWidget != null) {
                baseFormWidget.setValue(town);
            }
        }

        if (StringUtil.isNotNull(village)) {
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("village");
            if (baseFormWidget != null) {
                baseFormWidget.setValue(village);
            }
        }

         if (StringUtil.isNotNull(subJglx)) {
             BaseFormWidget baseFormWidget = mFormPresenter.getWidget("subJglx");
            if (baseFormWidget != null) {
                baseFormWidget.setValue(subJglx);
            }
        }



        if (StringUtil.isNotNull(area)) {
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("dcmj");
            if (baseFormWidget != null) {
                baseFormWidget.setValue(area);
            }
        }
        if (StringUtil.isNotNull(dcrname)) {
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("dcr");
            if (baseFormWidget != null) {
                baseFormWidget.setValue(dcrname);
            }
        }

        // 地图坐标赋值
        if (!TextUtils.isEmpty(coor)&&!isHouseMerge) {
            // Skipped when isHouseMerge is set, so merged houses keep their existing coordinates;
            // a conversion failure also leaves mWeb_Coor unchanged.
            try {
                mWeb_Coor = SelectParamUtil.wktToCoor(coor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (StringUtil.isNotNull(address)) {
            mFormPresenter.setWidgetValue("map_address", address);
        }

        // The area comes from the record's geometry; when coor is empty or cannot be parsed the
        // exception is only printed and mapArea keeps its previous value.
        try {
            Geometry geometry = JTSGeometryUtil.wktToGeometry(coor);
            mapArea = GeodesicUtils.geodesicAreas(geometry);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last so fwmj uses the area from the record's geometry and the counts that the
        // widget loop just set.
        updateBuildArea();

        // Receives the map after fwbh may have been nulled and time and area values rewritten by
        // the loop.
        judgmentReviewState(dataMap);
    }

    @Override
    public boolean validate(boolean showWidgetErrorStyle) {
        // No checks are added beyond those of the base form.
        boolean result = super.validate(showWidgetErrorStyle);


         return result;

    }


    @Override
    public FormRecord generateFormRecord() {
        // Starts from the base record's value map and edits it in place, so the returned record
        // carries the changes.
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> values = formRecord.getValues();
        formRecord.getFiles();


        // 时间字段不提交
        if (values.containsKey("dcsj")) {
            // Both time fields exist only for display, since setData converts them from
            // timestamps, and they are left out of the submission.
            values.remove("dcsj");
        }
        if (values.containsKey("jhsj")) {
            values.remove("jhsj");
        }
        // 业务编号
        if (values.containsKey("bh") && TextUtils.isEmpty(values.get("bh"))) {
            // An empty bh is dropped rather than sent as an empty string; a non-empty bh is kept.
            values.remove("bh");
        }
        if (values.containsKey("cdqk")) {
            values.remove("cdqk");
        }
        // Coordinates and address come from fragment state and the map_address widget rather than
        // from the generic widget values.
        values.put("coor", mWeb_Coor);
        values.put("address", String.valueOf(mFormPresenter.getWidget("map_address").getValue()));

        User mCurrentUser = LoginManager.getInstance().getCurrentUser();

        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
        // The phone number comes from the stored "moible" preference first, then the user's
        // mobile, then the user's second account field; if all are empty it stays as the
        // preference value.
        String mobile = sharedPreferencesUtil.getString("moible", "");
        if (StringUtil.isNull(mobile)) {
            if (!TextUtils.isEmpty(mCurrentUser.getUserMobile())) {
                mobile = mCurrentUser.getUserMobile();
            } else if (!TextUtils.isEmpty(mCurrentUser.getDingtalkAccount())) {
                mobile = mCurrentUser.getDingtalkAccount();
            }
        }
        String userName;
        // A stored user name takes priority over the logged-in user's name; the "未知用户" default is
        // never used, because that branch runs only when the stored value is non-empty.
        if (TextUtils.isEmpty(sharedPreferencesUtil.getString("userName", ""))){
            userName= mCurrentUser.getUserName();
        }else {
            userName = sharedPreferencesUtil.getString("userName", "未知用户");
        }

         // The two role checks are independent, so a user flagged as both fills both pairs of
         // fields with the same number and name.
         if (UserConstant.isQC) {
            values.put("jhrdh", mobile);
            values.put("jhr", userName);
        }
            if (UserConstant.isSurvey) {
            values.put("phone", mobile);
            values.put("dcr", userName);
        }


        return formRecord;
    }


    @Override
    public void onValueChange(BaseFormWidget baseFormWidget, Object o, @Nullable Object t, boolean fromUser) {
        final String elementCode = baseFormWidget.getElement().getElementCode();
        if ("fwlb".equals(elementCode)) {
            // Clearing fwlb does nothing, so the activity keeps the last category; any selection
            // is passed to the activity as its dictionary value.
            if (t == null) {
                return;
            }
            String fwlb = ((IDictItem) t).getValue();
            if (getActivity() instanceof HouseTableActivity) {
                ((HouseTableActivity) getActivity()).changeCityOrCountry(fwlb, "", "");
            }
        } else if ("czfwjglx".equals(elementCode)) {
            // A cleared selection passes null, which setCzfwjglx treats like any short code and
            // hides both dependent widgets.
            String czfwjglx = t == null ? null : ((IDictItem) t).getValue();
            setCzfwjglx(czfwjglx);
        } else if ("fwyt".equals(elementCode)) {
            String fwyt = t == null ? "" : ((IDictItem) t).getValue();
            // subFwyt is shown first and hidden again by the default case, so only the four listed
            // codes leave it visible with a matching dictionary.
            saveWidgetVisible("subFwyt", true);
            switch (fwyt) {
                case "19":
                    mFormPresenter.getWidget("subFwyt").initData(mFormPresenter.getDictItemsOrTreeItems("city_house_purpose_zhjz"));
                    break;
                case "15":
                    mFormPresenter.getWidget("subFwyt").initData(mFormPresenter.getDictItemsOrTreeItems("city_house_purpose_bgjz"));
                    break;
                case "1011":
                    mFormPresenter.getWidget("subFwyt").initData(mFormPresenter.getDictItemsOrTreeItems("city_house_purpose_syjz"));
                    break;
                case "1009":
                    mFormPresenter.getWidget("subFwyt").initData(mFormPresenter.getDictItemsOrTreeItems("city_house_purpose_whjz"));
                    break;
                default:
                    saveWidgetVisible("subFwyt", false);

                    break;
            }

            // The code length picks the case: more than four characters shows qtfwyt, exactly four
            // hides and clears it and sets otherFunctionSelected, and three or fewer hides and
            // clears it; for example "1011" sets the flag, while "19" does not.
            if (StringUtil.isNotNull(fwyt) && fwyt.length() > 3) {
                // 编码长度大于4时显示其他房屋用途输入框
                if (fwyt.length() > 4) {
                    saveWidgetVisible("qtfwyt", true, baseFormWidget.isVisible());
                    otherFunctionSelected = false;
                } else {
                    saveWidgetVisible("qtfwyt", false, baseFormWidget.isVisible());
                    mFormPresenter.getWidget("qtfwyt").setValue("");
                    otherFunctionSelected = true;
                }
            } else {
                saveWidgetVisible("qtfwyt", false, baseFormWidget.isVisible());
                mFormPresenter.getWidget("qtfwyt").setValue("");
                otherFunctionSelected = false;
            }

            // Reapplies the structure rules with the current czfwjglx value, since
            // otherFunctionSelected may just have changed and subJglx depends on it.
            String czfwjglx = String.valueOf(mFormPresenter.getWidget("czfwjglx").getValue());
            setCzfwjglx(czfwjglx);

        }
            // 层高 判断
            if ("dscs".equals(elementCode) || "gd".equals(elementCode)) {
            // Any parse failure, such as an empty count or height, is caught and only printed, so
            // no warning appears until both values are numeric.
            try {
                String dscs = mFormPresenter.getWidget("dscs").getValue().toString();
                String gd = mFormPresenter.getWidget("gd").getValue().toString();
                int dscsNum = Integer.parseInt(dscs);
                double height = Double.parseDouble(gd);
                // The average level height is gd divided by dscs; for example a gd of 18 over 3
                // levels gives 6, which is above 5 and shows the warning.
                double a = height / dscsNum;
                if (a > 5) {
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
     * Picks which dependent structure widgets are visible from the czfwjglx code and
     * otherFunctionSelected; qtjglx is cleared whenever it is hidden so a hidden value is not
     * kept.
     */
    private void setCzfwjglx(String czfwjglx) {
        // A code longer than four characters shows qtjglx and hides subJglx; a code of exactly
        // four shows subJglx only when otherFunctionSelected is true.
        if (StringUtil.isNotNull(czfwjglx) && czfwjglx.length() > 3) {
            // 编码长度大于4时显示其他结构类型输入框
            if (czfwjglx.length() > 4) {
                saveWidgetVisible("qtjglx", true);

                saveWidgetVisible("subJglx", false);

            } else {
                saveWidgetVisible("qtjglx", false);

                mFormPresenter.getWidget("qtjglx").setValue("");
                if (otherFunctionSelected) {
                    saveWidgetVisible("subJglx", true);
                    // Code "1001" loads the city_non_residential_structure_zh items; any other
                    // four-character code loads the _gj items.
                    mFormPresenter.getWidget("subJglx").initData(mFormPresenter.getDictItemsOrTreeItems(StringUtil.isTwoStringEqual(czfwjglx, "1001") ? "city_non_residential_structure_zh" : "city_non_residential_structure_gj"));
                } else {
                    saveWidgetVisible("subJglx", false);


                }
            }
        } else {
            // Among short codes only "1" shows subJglx, with the masonry items; anything else,
            // including null, hides both widgets.
            if ("1".equals(czfwjglx)) {
                saveWidgetVisible("qtjglx", false);

                mFormPresenter.getWidget("qtjglx").setValue("");

                saveWidgetVisible("subJglx", true);
                mFormPresenter.getWidget("subJglx").initData(mFormPresenter.getDictItemsOrTreeItems( "city_residential_structure_masonry"));

            } else {
                saveWidgetVisible("qtjglx", false);

                mFormPresenter.getWidget("qtjglx").setValue("");
                saveWidgetVisible("subJglx", false);

            }
        }
    }

    //设置 小区 门牌的 属性
    @Override
    public void setFormType(String type, String category, String dxlx) {
        // 初始化设置  小区 门牌的 属性
        isCommunity = TextUtils.equals(type, "0110");
        // fwbh is shown only for an existing record (not isAdd) opened with click type 0 outside
        // form state 1.
        if (mFormState != 1 && mClick_type == 0 && !isAdd) {
            setWidgetVisible("fwbh", true);
        }
        // 小区 门牌的 标题
        if (mFormPresenter != null && mFormPresenter.getWidget("mc") != null) {
            ICombineView combineView = (ICombineView) mFormPresenter.getWidget("mc").getView();
            combineView.setTitle(isCommunity ? "小区名称" : "单位名称");
        }
        // 按房屋类别切换结构类型字典
        if (mFormPresenter != null && mFormPresenter.getWidget("czfwjglx") != null) {
            // The current value is read before initData and set again afterwards, so the chosen
            // code is reapplied against the new item list; when the dictionary lookup returns null
            // the old items stay.
            BaseFormWidget widget = mFormPresenter.getWidget("czfwjglx");
            Object value = widget.getValue();
            List dictItemsOrTreeItems = mFormPresenter.getDictItemsOrTreeItems(isCommunity ? "city_residential_structure" : "city_non_residential_structure");
            if (dictItemsOrTreeItems != null) {
                widget.initData(dictItemsOrTreeItems);
            }
            if (value != null) {
                widget.setValue(value);
            }
        }

        // 重置联动控件的可见性
        reSetVisible("subJglx");
        // Resets both structure widgets after the dictionary swap; the new czfwjglx items call for
        // a fresh choice before their visibility is set again.
        reSetVisible("qtjglx");

        // 小区 户数
        setWidgetVisible("households", isCommunity);
        // 楼栋 房屋用途
        setWidgetVisible("fwyt", !isCommunity);
        // Community records do not use fwyt, so it and both of its dependent widgets are cleared
        // and hidden so that no stale purpose stays in the record.
        if (isCommunity) {
            if (mFormPresenter != null) {
                mFormPresenter.getWidget("fwyt").setValue("");
                mFormPresenter.getWidget("subFwyt").setValue("");
                mFormPresenter.getWidget("qtfwyt").setValue("");
            }
            setWidgetVisible("qtfwyt", false);
            setWidgetVisible("subFwyt", false);
        }
        if (mFormPresenter != null && mFormPresenter.getWidget("map_address") != null) {
            AGEditText editText = ((AGEditText) mFormPresenter.getWidget("map_address").getView());
            // 始终显示地址提示
            editText.showErrorText(true);
            // Uses the community flag just computed, so the tip shows the building-level example
            // for communities and the house-number example for others.
            setAddressEditingTips(editText, isCommunity);
        }
        // 产权单位标题
        if (mFormPresenter != null && mFormPresenter.getWidget("cqdw") != null) {
            ICombineView combineView = (ICombineView) mFormPresenter.getWidget("cqdw").getView();
            combineView.setTitle(isCommunity ? "产权单位" : "产权单位（产权人)");
        }
    }

    @Override
    public void reEdit(boolean isReedit) {
        super.reEdit(isReedit);
        if (isReedit) {
            // Mode 1 is the only value that setAddressEditingTips acts on, so the address hint
            // appears only after a re-edit has begun.
            addressTipMode = 1;//使 tip可出现编辑地址补充提示
            if (mFormPresenter != null && mFormPresenter.getWidget("map_address") != null) {
                ICombineView editText = (ICombineView) mFormPresenter.getWidget("map_address").getView();
                setAddressEditingTips(editText, isCommunity);
            }
        }
    }

    /**
     * Has no effect unless addressTipMode is 1; the flag only chooses which of the two hint texts
     * is set on the view.
     */
    protected void setAddressEditingTips(ICombineView editText, boolean isCommunity) {
        if (addressTipMode == 1) {
            if (isCommunity) {
                editText.setErrorText("(地址需要具体到楼号，如：XX路（街/巷）XX号XX小区名XX幢)");
            } else {
                editText.setErrorText("(地址需要具体到门牌号，如：XX路（街/巷）XX号)");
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
        // Pairs with the registration in initArguments so a destroyed view no longer receives
        // address events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it updates widgets; this is the path by which the map editor
     * returns area, address and coordinates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent event) {
        if (event != null) {
            // Only a positive area replaces mapArea and refreshes fwmj, so an event without area
            // keeps the current value.
            if (event.area > 0) {
                mapArea = event.area;
                updateBuildArea();
            }
            AGEditText editText = ((AGEditText) mFormPresenter.getWidget("map_address").getView());
            // The map address fills map_address only when the field is empty, so text the user
            // typed is never overwritten.
            if (event.webAddressBean != null&&"".equals(editText.getValue())) {
                mFormPresenter.setWidgetValue("map_address",event.webAddressBean.getDetailAddress());
            }
            // Coordinates are always replaced by the event's value, even when the area and address
            // were not used.
            mWeb_Coor = event.coor;
        }
    }
}
