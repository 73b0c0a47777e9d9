/*
 * Drives a rural-house survey form. It reads launch arguments, fills the form widgets from a
 * stored record, and shows, hides, enables or clears dependent widgets as the user picks values.
 * It also trims the record before it is saved. A single footprint area feeds updateBuildingArea,
 * which writes the floor-scaled house area into the fwmj widget whenever floors, form type or area
 * change; that area comes from arguments, a map event, a picked feature or the record's WKT
 * points. Two modes are chosen by HouseUrlManager.OFFLINE or offline submission: online keeps
 * address and coordinate text, while offline keeps an AGSelectParam holding address and geometry.
 * setFormType fixes formType, which then decides both widget visibility and how generateFormRecord
 * merges the independent height and survey-area fields, and EventBus registration runs from
 * onFormLoaded until onDestroyView.
 */
package com.ixderio.agmobile.house.uploadfacility.view.appear;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.uploadfacility.moudle.BuildTimeReCallEvent;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.AGFindResult;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TextFormMapView;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;

/**
 * Implements WidgetListener so that, once onFormLoaded adds it to the presenter, every widget
 * value change is reported to onValueChange.
 */
public class FormCountryHouseFragment2 extends HouseBaseFragment implements WidgetListener {
    /**
     * Footprint area in square metres, multiplied by the floor count in updateBuildingArea. It
     * comes from EXTRA_MAP_AREA online, from the geodesic area of a polygon or of the record's WKT
     * points, or from a positive WebAddressEvent area.
     */
    private double area;
    /**
     * Epoch milliseconds at the start of the chosen build year. It stays 0 until a year is picked
     * or loaded in setData, and it is used as the lower bound of the renovation and
     * safety-appraisal year pickers.
     */
    private long buildTimeMillis;
    private String mBuildType;
    /**
     * Set from OfflineSubmitManager; together with HouseUrlManager.OFFLINE it selects the offline
     * path in every mode check of this class.
     */
    private boolean offlineSubmit;
    private String mTaskId;
    /**
     * Coordinate text used online. It is taken from EXTRA_MAP_COOR, from WKT points converted in
     * setData, or from the coor of a WebAddressEvent.
     */
    private String mWeb_Coor;
    private boolean isCheck = false;

    /**
     * Writes status into the caller's own bundle under EXTRA_FORM_STATE and installs that same
     * bundle as the arguments, so the caller's Bundle object is changed as well.
     */
    public static FormCountryHouseFragment2 newInstance(int status, Bundle bundle) {
        FormCountryHouseFragment2 formCountryHouseFragment = new FormCountryHouseFragment2();
        bundle.putInt(EXTRA_FORM_STATE, status);
        formCountryHouseFragment.setArguments(bundle);
        return formCountryHouseFragment;
    }

    private boolean isAdd;
    private DetailAddress detailAddress;

    @Override
    public void reEdit(boolean isModify) {
        super.reEdit(isModify);
        //安全鉴定相关选项，反显处理
        String jdsfaq = ((NewAGMultiCheck) mFormPresenter.getWidget("jdsfaq").getView()).getValue();
        String aqjdjl = ((NewAGMultiCheck) mFormPresenter.getWidget("aqjdjl").getView()).getValue();
        if (!TextUtils.isEmpty(jdsfaq) || !TextUtils.isEmpty(aqjdjl)) {
            if (!TextUtils.isEmpty(jdsfaq)) {
                mFormPresenter.getWidget("jdsfaq").setEnable(true);
                mFormPresenter.getWidget("aqjdjl").setEnable(false);
                mFormPresenter.getWidget("aqjdjl").getView().setEnabled(false);
            }
            if (!TextUtils.isEmpty(aqjdjl)) {
                mFormPresenter.getWidget("jdsfaq").setEnable(false);
                mFormPresenter.getWidget("aqjdjl").setEnable(true);
                mFormPresenter.getWidget("jdsfaq").getView().setEnabled(false);
            }
        }
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        mFormCode = "FORM_COUNTRY_HOUSE_INFO_NEW2";
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        // Online mode reads the map coordinate, web address, area and the two record numbers from
        // arguments. Offline mode reads only the serialized AGSelectParam stored under
        // detailAddress.
        if (!HouseUrlManager.OFFLINE && !offlineSubmit) {
            mWeb_Coor = getArguments().getString("EXTRA_MAP_COOR");
            webAddress = (DetailAddress) getArguments().getSerializable("EXTRA_WEB_ADDRESS");
            area = getArguments().getDouble("EXTRA_MAP_AREA");
            mBh = getArguments().getString("bh");
            mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        } else {
            selectParam = (AGSelectParam) getArguments().getSerializable("detailAddress");
        }
        // A missing isAdd argument counts as true.
        isAdd = getArguments().getBoolean("isAdd", true);
        mBuildType = getArguments().getString("fwlb");
        mTaskId = getArguments().getString("EXTRA_TASKID");
        if (selectParam != null) {
            detailAddress = selectParam.getDetailAddress();
        }
        // A fresh FormRecord tagged with mFormCode is created each time the arguments are loaded.
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // The isRegistered guard is needed because EventBus throws if the same subscriber
        // registers twice; onDestroyView performs the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {//eventBus注册
            EventBus.getDefault().register(this);
        }
        mFormPresenter.addWidgetListener(this);
        FragmentActivity activity = getActivity();
        // Tells the hosting HouseTableActivity that the form is ready, only when the fragment sits
        // in that activity.
        if (activity instanceof HouseTableActivity) {
            ((HouseTableActivity) activity).formReadly();
        }
        //建筑层数超过10层时显示提示信息
        BaseFormWidget csform = mFormPresenter.getWidget("cs");
        // Colours the total-floors tag red and toggles it on every edit.
        if (csform != null) {
            final TagAGEditText cs = (TagAGEditText) csform.getView();
            cs.setTvTagColor(Color.RED);
            cs.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Only whole numbers above 10 show the tag: "11" shows it and "10" hides
                        // it. Empty text or "3.5" fails to parse, lands in the catch and also
                        // hides it.
                        int currentFloors = Integer.parseInt(s.toString());
                        cs.setTvTag("\u519c\u6751\u623f\u5c4b\u5c42\u6570\u8d85\u8fc710\u5c42\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u6b63\u5e38\uff0c\u82e5\u6b63\u5e38\u8bf7\u7ee7\u7eed\u586b\u62a5", currentFloors > 10);
                    } catch (Exception e) {
                        cs.setTvTag("\u519c\u6751\u623f\u5c4b\u5c42\u6570\u8d85\u8fc710\u5c42\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u6b63\u5e38\uff0c\u82e5\u6b63\u5e38\u8bf7\u7ee7\u7eed\u586b\u62a5", false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        //建成时间监控
        final BaseFormWidget buildTimeForm = mFormPresenter.getWidget("buildTime");
        if (buildTimeForm != null) {
            // Watches the build-year text; a parsed year below 1900 shows the tag message.
            final YearTimePicker buildTime = (YearTimePicker) buildTimeForm.getView();
            buildTime.addTextValueChangeListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Example: 1895 shows the message and 1900 hides it. Text that is not a
                        // whole number is printed and hides the message.
                        int year = Integer.parseInt(s.toString());
                        buildTime.showTagMessage("\u786e\u8ba4\u8c03\u67e5\u5bf9\u8c61\u662f\u5426\u4e3a\u53e4\u5efa\u7b51\u6216\u6587\u4fdd\u5efa\u7b51\uff0c\u82e5\u4e0d\u662f\u8bf7\u4fee\u6539\u5e74\u4efd\uff0c\u82e5\u662f\u8bf7\u7ee7\u7eed\u586b\u62a5", year < 1900);

                    } catch (Exception e) {
                        e.printStackTrace();
                        buildTime.showTagMessage("\u786e\u8ba4\u8c03\u67e5\u5bf9\u8c61\u662f\u5426\u4e3a\u53e4\u5efa\u7b51\u6216\u6587\u4fdd\u5efa\u7b51\uff0c\u82e5\u4e0d\u662f\u8bf7\u4fee\u6539\u5e74\u4efd\uff0c\u82e5\u662f\u8bf7\u7ee7\u7eed\u586b\u62a5", false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        //填写值 大于 测算面积*10 或者 小于 测算面积/10 显示提示信息
        //调查面积
        final BaseFormWidget dcmjwidget = mFormPresenter.getWidget("dcmj");
        // Flags a survey area that differs from the computed house area fwmj by more than a factor
        // of ten.
        if (dcmjwidget != null) {
            final TagAGEditText dcmj = (TagAGEditText) dcmjwidget.getView();
            dcmj.setTvTagColor(Color.RED);
            dcmj.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        double newDcmj = Double.parseDouble(s.toString());
                        double fwmj = Double.parseDouble(mFormPresenter.getWidget("fwmj").getValue().toString());
                        // The tag shows only when fwmj is positive and the entry exceeds ten times
                        // fwmj or is below a tenth of it. With fwmj 100, both 1001 and 9 show it,
                        // while 10 and 1000 do not. Unparsable text on either side hides it.
                        dcmj.setTvTag("\u586b\u5199\u503c\u4e0e\u7cfb\u7edf\u81ea\u52a8\u8ba1\u7b97\u6570\u503c\u76f8\u5dee\u8f83\u5927\uff0c\u8bf7\u786e\u8ba4\u586b\u5199\u4fe1\u606f\u662f\u5426\u6b63\u786e", fwmj > 0 && (newDcmj > fwmj * 10 || newDcmj * 10 < fwmj));
                    } catch (Exception e) {
                        dcmj.setTvTag("\u586b\u5199\u503c\u4e0e\u7cfb\u7edf\u81ea\u52a8\u8ba1\u7b97\u6570\u503c\u76f8\u5dee\u8f83\u5927\uff0c\u8bf7\u786e\u8ba4\u586b\u5199\u4fe1\u606f\u662f\u5426\u6b63\u786e", false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        //独立农户-调查面积
        final BaseFormWidget dcmjIndependent = mFormPresenter.getWidget("dcmj_independent");
        // Same factor-of-ten check for the independent survey-area widget, still compared against
        // the shared fwmj value.
        if (dcmjIndependent != null) {
            final TagAGEditText dcmj = (TagAGEditText) dcmjIndependent.getView();
            dcmj.setTvTagColor(Color.RED);
            dcmj.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        double newDcmj = Double.parseDouble(s.toString());
                        double fwmj = Double.parseDouble(mFormPresenter.getWidget("fwmj").getValue().toString());
                        dcmj.setTvTag("\u586b\u5199\u503c\u4e0e\u7cfb\u7edf\u81ea\u52a8\u8ba1\u7b97\u6570\u503c\u76f8\u5dee\u8f83\u5927\uff0c\u8bf7\u786e\u8ba4\u586b\u5199\u4fe1\u606f\u662f\u5426\u6b63\u786e", fwmj > 0 && (newDcmj > fwmj * 10 || newDcmj * 10 < fwmj));
                    } catch (Exception e) {
                        dcmj.setTvTag("\u586b\u5199\u503c\u4e0e\u7cfb\u7edf\u81ea\u52a8\u8ba1\u7b97\u6570\u503c\u76f8\u5dee\u8f83\u5927\uff0c\u8bf7\u786e\u8ba4\u586b\u5199\u4fe1\u606f\u662f\u5426\u6b63\u786e", false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        //建成时间的点击监听
        final BaseFormWidget buildTimeclickwidget = mFormPresenter.getWidget("buildTime");
        if (buildTimeclickwidget != null) {
            final YearTimePicker buildTime = (YearTimePicker) buildTimeclickwidget.getView();
            buildTime.setTimePickerClickListener(new YearTimePicker.TimePickerClickListener() {
                @Override
                public void onItemClick(String text, long shuzisijianchuo) {
                    // A picked build year is posted on EventBus with its timestamp and also kept
                    // in buildTimeMillis for the two pickers below.
                    BuildTimeReCallEvent buildTimeReCallEvent = new BuildTimeReCallEvent(text, shuzisijianchuo);
                    EventBus.getDefault().post(buildTimeReCallEvent);
                    buildTimeMillis = shuzisijianchuo;

                }
            });
        }
        //房屋改造年份、安全鉴定年份 不能早于建成年份
        final BaseFormWidget fwgznfwidget = mFormPresenter.getWidget("fwgznf");
        if (fwgznfwidget != null) {
            final YearTimePicker fwgznf = (YearTimePicker) fwgznfwidget.getView();
            fwgznf.setTimePIckerShowClickListener(new YearTimePicker.TimePIckerShowClickListener() {
                @Override
                public void onItemClick() {
                    // The minimum is set each time this picker opens, so it follows the latest
                    // build year; before any year is known, the minimum is set to 0.
                    fwgznf.setMinMillseconds(buildTimeMillis);
                }
            });
        }
        final BaseFormWidget aqjdtimewidget = mFormPresenter.getWidget("aqjdnf");
        if (aqjdtimewidget != null) {
            final YearTimePicker aqjdtime = (YearTimePicker) aqjdtimewidget.getView();
            aqjdtime.setTimePIckerShowClickListener(new YearTimePicker.TimePIckerShowClickListener() {
                @Override
                public void onItemClick() {
                    // Unlike the renovation picker, no minimum is applied while the build year is
                    // still 0.
                    if (buildTimeMillis != 0) {
                        aqjdtime.setMinMillseconds(buildTimeMillis);
                    }
                }
            });
        }


        //地图控件赋值
        if (!HouseUrlManager.OFFLINE && !offlineSubmit) {
            if (webAddress != null) {
                mFormPresenter.setWidgetValue("map", webAddress.getDetailAddress());
            }
        } else {
            if (selectParam != null) {
                mFormPresenter.setWidgetValue("map", selectParam);//控件赋值方法
                if (selectParam.getAgFindResult() != null) {
                    geometry = selectParam.getAgFindResult().getGeometry();//geometry赋值
                }
            }
        }
        //计算面积单位：平方米
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            if (geometry instanceof Polygon) {
                area = GeodesicUtils.geodesicAreas(geometry);//geometry转化成相应面积
            }
        }
        // Fills fwmj once, now that the area is known.
        updateBuildingArea();

        //层数改变时调用 updateBuildingArea 重新计算房屋面积
        AGEditText dshView = (AGEditText) mFormPresenter.getWidget("cs").getView();//层数
        AGEditText dscsView = (AGEditText) mFormPresenter.getWidget("dscs").getView();//地上层数
        AGEditText dxcsView = (AGEditText) mFormPresenter.getWidget("dxcs").getView();//地下层数
        /**
         * 增加文本改变监听，用于计算 fwmj
         */
        dshView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBuildingArea();
            }
        });

        dscsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBuildingArea();
            }
        });

        dxcsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBuildingArea();
            }
        });


        TagAGEditText fwmjTagEditText = (TagAGEditText) mFormPresenter.getWidget("fwmj").getView();
        // Adds a fixed right-hand note to the house-area field.
        fwmjTagEditText.setRightTag("(\u4ec5\u4f9b\u53c2\u8003\uff0c\u5b9e\u9645\u9762\u79ef\u4ee5\u8c03\u67e5\u586b\u62a5\u6570\u636e\u4e3a\u4e3b)", true);

    }

    /**
     * 当层数、面积改变的时候调用，根据层数与测算面积重新计算房屋面积
     */
    private void updateBuildingArea() {
        // Picks the floor source by checking whether cs is visible, which setFormType decides.
        // When cs is visible, fwmj is cs times area; otherwise it is the sum of dscs and dxcs
        // times area. Each result is rounded HALF_UP to two places.
        BaseFormWidget formCs = mFormPresenter.getWidget("cs");
        //建筑层数可见时，使用建筑层数 * 面积 计算 房屋面积
        if (formCs != null && formCs.isVisible()) {
            totalFloors = String.valueOf(formCs.getValue());
            // Blank floors count as a single storey, so area 85.456 gives fwmj 85.46.
            if (StringUtil.isNull(totalFloors)) {
                //建筑层数 为空时默认为首层
                mFormPresenter.setWidgetValue("fwmj", String.valueOf(
                        new BigDecimal(area).setScale(2, RoundingMode.HALF_UP)));
            } else {
                // Example: cs 3 with area 85.456 gives 256.368, stored as 256.37. The floor text
                // must be a decimal number, because BigDecimal rejects anything else with
                // NumberFormatException.
                BigDecimal floors = new BigDecimal(StringUtil.isNull(totalFloors) ? "0" : totalFloors).multiply(new BigDecimal(area))
                        .setScale(2, RoundingMode.HALF_UP);//保留两位小数
                mFormPresenter.setWidgetValue("fwmj", String.valueOf(floors));//"fwmj":房屋面积
            }
        } else {
            BaseFormWidget formDxcs = mFormPresenter.getWidget("dxcs");
            BaseFormWidget formDscs = mFormPresenter.getWidget("dscs");

            if (formDscs != null) {
                // The floor strings are fields, so a widget that is absent leaves the value from
                // the previous call in place.
                aboveGroundFloors = String.valueOf(formDscs.getValue());
            }
            if (formDxcs != null) {
                undergroundFloors = String.valueOf(formDxcs.getValue());
            }

            if (StringUtil.isNull(aboveGroundFloors) && StringUtil.isNull(undergroundFloors)) {
                //建筑层数 为空时默认为首层
                mFormPresenter.setWidgetValue("fwmj", String.valueOf(
                        new BigDecimal(area).setScale(2, RoundingMode.HALF_UP)));
            } else {
                // A blank side counts as 0. With area 100, dscs 2 and a blank dxcs give 200.00,
                // while dscs 2 and dxcs 1 give 300.00.
                BigDecimal floors = new BigDecimal(StringUtil.isNull(aboveGroundFloors) ? "0" : aboveGroundFloors).add(
                        new BigDecimal(StringUtil.isNull(undergroundFloors) ? "0" : undergroundFloors)
                ).multiply(new BigDecimal(area)).setScale(2, RoundingMode.HALF_UP);//保留两位小数
                mFormPresenter.setWidgetValue("fwmj", String.valueOf(floors));//"fwmj":房屋面积
            }
        }


    }


    @Override
    public FormRecord generateFormRecord() {
        // Removes the values of hidden widgets, together with their other-text and subtype keys,
        // so that answers the user cannot see are not saved.
        FormRecord formRecord = super.generateFormRecord();

        Map<String, String> map = formRecord.getValues();

        //【房屋结构类型】控件不可见时，如果FormRecord 中有相应的值，需要删除
        if (!mFormPresenter.getWidget("jglx").isVisible()) {
            map.remove("jglx");//房屋结构类型
            map.remove("qtjglx");//房屋结构类型是其他
            map.remove("subJglx");//房屋结构类型细分
        }

        //控件不可见时，如果FormRecord 中有相应的值，需要删除
        if (!mFormPresenter.getWidget("ywlfbxqx").isVisible()) {
            map.remove("ywlfbxqx");
        }

        //【房屋用途】控件不可见时，如果FormRecord 中有相应的值，需要删除
        if (!mFormPresenter.getWidget("fwyt").isVisible()) {
            map.remove("fwyt");//房屋用途
            map.remove("qtfwyt");//房屋用途是其他
            map.remove("subFwyt");//房屋用途细分
        }

        //处理成同一个参数
        if (formType == 1) {
            map.put("gd", map.get("gd_independent"));
            map.remove("gd_independent");
            map.put("dcmj", map.get("dcmj_independent"));
            map.remove("dcmj_independent");
        }

        return formRecord;
    }

    /**
     * True when the dictionary flag passed to setFormType is blank or "1". It chooses the dlzz or
     * xcxxcj dictionaries for structure and usage.
     */
    private boolean isDlzz;

    /**
     * Stays -1 until setFormType runs. The values 0, 1, 2 and 4 each drive their own visibility
     * rules there, and 1 also drives the key merge in generateFormRecord.
     */
    private int formType = -1;

    /**
     * These hold the last floor texts read by updateBuildingArea.
     */
    private String totalFloors = ""; // 层数 或 楼层数
    private String aboveGroundFloors = "";//地上层数
    private String undergroundFloors = "";//地下层数

    @Override
    public void setFormType(String formCategory, String isDlzz, String formTypeStr) {

        //为空或为 "1" 时使用 dlzz 字典
        this.isDlzz = StringUtil.isNull(isDlzz) || TextUtils.equals(isDlzz, "1");

        //dlzz 表单默认 formType = 1，否则为 0
        int formType;
        // Only the dlzz form honours formTypeStr. A flag of "1" with "2" gives type 2, with "abc"
        // it stays 1, and any other flag forces 0.
        if (this.isDlzz) {
            formType = 1;
            try {
                formType = Integer.parseInt(formTypeStr);
            } catch (Exception e) {
            }
        } else {
            formType = 0;
        }

        this.formType = formType;

        // Type 1 shows the appraisal, build-method, total-floor and independent height and area
        // fields. Types 0 and 2 instead show name, above-ground and underground floors, height and
        // survey area.
        setWidgetVisible("sfjgaqjd", formType == 1);  //是否有安全检定
        setWidgetVisible("jzfs", formType == 1);//建造方式
        setWidgetVisible("fwsgfs", formType == 1 || formType == 0);

        setWidgetVisible("cs", formType == 1);
        setWidgetVisible("gd_independent", formType == 1);//高度
        setWidgetVisible("dcmj_independent", formType == 1);//调查面积

        // Runs right after cs visibility is set, so that the fwmj formula matches the new form
        // type.
        updateBuildingArea();

        setWidgetVisible("jzmc", formType == 2 || formType == 0);//建筑名称
        setWidgetVisible("dscs", formType == 2 || formType == 0);//地上层数
        setWidgetVisible("dxcs", formType == 2 || formType == 0);//地下层数
        setWidgetVisible("gd", formType == 2 || formType == 0);//高度
        setWidgetVisible("dcmj", formType == 2 || formType == 0);//调查面积

        //房屋面积 ，建成时间
        setWidgetVisible("fwmj", formType != 4);
        setWidgetVisible("buildTime", formType != 4);//建成时间

        //【安全隐患】'安全鉴定年份、安全鉴定结论、是否排除安全隐患' 控件
        if (formType == 1) {
            reSetVisible("aqjdnf");//安全鉴定年份
            reSetVisible("aqjdjl");//安全鉴定结论
            reSetVisible("jdsfaq");//是否排除安全隐患
        } else {
            setWidgetVisible("aqjdnf", false); //安全鉴定年份
            setWidgetVisible("aqjdjl", false); //安全鉴定结论
            setWidgetVisible("jdsfaq", false); //是否排除安全隐患
        }


        //房屋结构类型 jglx
        boolean jglx = formType == 1 || formType == 0 || formType == 2;
        setWidgetVisible("jglx", jglx);
        setWidgetVisible("fwsjfs", formType == 1 || formType == 0);

        //【房屋结构类型】字典
        if (mFormPresenter.getWidget("jglx") != null) {
            // The structure dictionary depends on isDlzz; for type 2 it is replaced again further
            // down.
            mFormPresenter.getWidget("jglx").initData(mFormPresenter.getDictItemsOrTreeItems(this.isDlzz ? "country_house_dlzz_jglx" : "country_house_xcxxcj_jglx"));
        }

        //【房屋用途】
        boolean fwyt = formType == 0 ? true : false;
        setWidgetVisible("fwyt", fwyt);
        BaseFormWidget wgetFwyt = mFormPresenter.getWidget("fwyt");
        if(wgetFwyt != null) {
            wgetFwyt.initData(mFormPresenter.getDictItemsOrTreeItems(this.isDlzz ? "country_house_fzyf_yt" : "country_house_xcxxcj_jzyt"));
        }
        //下拉框标题
        ((ICombineView) mFormPresenter.getWidget("fwyt").getView()).setTitle(this.isDlzz ? "\u7528\u9014" : "\u5efa\u7b51\u7528\u9014");

        //房屋用途细分
        if (formType != 0) {
            // Outside type 0 the usage subtype fields are stored as hidden.
            saveWidgetVisible("subFwyt", false);  //用途细分
            saveWidgetVisible("qtsubFwyt", false);  //用途细分	其他
        }

        //【房屋结构类型】 默认不可见，特殊处理
        saveWidgetVisible("qtjglx", false); //房屋结构类型	其他
        saveWidgetVisible("subJglx", false); //房屋结构类型细分
        saveWidgetVisible("subQtjglx", false); //房屋结构类型细分下的其他

        //根据的不同的表单做不同 初始设置
        if (formType == 2) {
            reSetVisible("qtjglx");
            reSetVisible("subJglx");
        } else {
            setWidgetVisible("qtjglx", false); //房屋结构类型	其他
            setWidgetVisible("subJglx", false); //房屋结构类型细分
        }

        if (formType == 2) {
            // Type 2 loads its own structure dictionary over the one chosen above. It also clears
            // and retitles the other-structure input.
            mFormPresenter.getWidget("jglx").initData(mFormPresenter.getDictItemsOrTreeItems("country_house_jhzz_jglx"));

            //【房屋结构类型】其他的，默认不可见，特殊处理
            setWidgetVisible("qtjglx", false); //房屋结构类型	其他
            mFormPresenter.getWidget("qtjglx").setValue("");
            ((ICombineView) mFormPresenter.getWidget("qtjglx").getView()).setTitle("\u5176\u4ed6");
        }


        // Types 0, 1 and 2 re-apply the other-structure visibility once more after the steps
        // above; any other type hides it.
        if (formType == 1 || formType == 0 || formType == 2) {
            reSetVisible("qtjglx");
        } else {
            setWidgetVisible("qtjglx", false); //房屋结构类型	其他
        }


        // Only type 1 restores the structure subtype and its other-text visibility.
        if (formType == 1) {
            reSetVisible("subJglx");//重置结构细分的可见性
            reSetVisible("subQtjglx");//重置结构细分其他的可见性
        } else {
            setWidgetVisible("subJglx", false);//房屋结构类型细分
            setWidgetVisible("subQtjglx", false); //房屋结构类型细分下的其他
        }
    }

    @Override
    public void setData(Map<String, Object> data) {
        // Both keys are put before the loop, so the later put of gd_independent during iteration
        // only replaces an existing value. For a HashMap, adding a new key mid-iteration would
        // throw ConcurrentModificationException.
        data.put("dcmj_independent", "");
        data.put("gd_independent", "");

        String town = "";  //街道乡镇
        String province = "";//省
        String city = "";//市
        String xzqdm = "";//区县
        String village = "";// 村委会
        String address = "";//地址
        String points = "";
        String fwmj = "";// 房屋面积
        String buildTime = "";
        //调查面积
        String dcmj = "";
        String jglx = ""; // 房屋结构类型
        String subJglx = "";
        String fwyt = "";// 房屋用途
        String subFwyt = "";//房屋用途下细分分类
        String qtFwyt = "";// 房屋用途其他
        String qtSubFwyt = "";
        // Keys that end in continue skip the generic widget assignment at the bottom of the loop.
        // The other keys fall through, so their widget still receives the entry's value.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (TextUtils.equals("fwgznf", entry.getKey()) && entry.getValue() != null) {
                BaseFormWidget widgetFwgznf = mFormPresenter.getWidget("fwgznf");
                // The renovation year goes straight to its widget.
                if (widgetFwgznf != null) widgetFwgznf.setValue(entry.getValue().toString());
                continue;
            } else if (TextUtils.equals("points", entry.getKey()) && entry.getValue() != null) {// wkt值
                // WKT points are only remembered here; they drive coordinates, geometry and area
                // after the loop.
                points = entry.getValue().toString();
            } else if (TextUtils.equals("address", entry.getKey()) && entry.getValue() != null) {// 详细地址
                address = entry.getValue().toString();
            } else if (TextUtils.equals("dcsj", entry.getKey()) && entry.getValue() != null) {
                String dcsj = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    // A numeric timestamp is turned into display text by TimeUtil, and anything
                    // unparsable becomes empty text.
                    dcsj = TimeUtil.parseTimeStamp(Long.parseLong(dcsj));
                } catch (Exception e) {
                    dcsj = "";
                }

                data.put("dcsj", dcsj);
            } else if (TextUtils.equals("fwmj", entry.getKey()) && entry.getValue() != null) {// 房屋面积
                fwmj = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    // Rounded HALF_UP to two places, so 120.456 becomes 120.46. Unparsable text is
                    // left unchanged in data.
                    fwmj = String.valueOf(new BigDecimal(fwmj).setScale(2, RoundingMode.HALF_UP));
                    data.put("fwmj", fwmj);
                } catch (Exception e) {

                }
            } else if (TextUtils.equals("dcmj", entry.getKey()) && entry.getValue() != null) {// 调查面积
                dcmj = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    // Held back so that both survey-area widgets can receive the same rounded
                    // value after the loop.
                    dcmj = String.valueOf(new BigDecimal(dcmj).setScale(2, RoundingMode.HALF_UP));
                } catch (Exception e) {

                }
                continue;
            } else if (TextUtils.equals("gd", entry.getKey()) && entry.getValue() != null) {// 高度
                String gd = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    gd = String.valueOf(new BigDecimal(gd).setScale(2, RoundingMode.HALF_UP));
                    // The rounded height is copied into gd_independent, so whichever height widget
                    // is visible shows it.
                    data.put("gd", gd);
                    data.put("gd_independent", gd);
                } catch (Exception e) {

                }
            } else if (TextUtils.equals("buildTime", entry.getKey()) && entry.getValue() != null) {// 建成时间
                try {
                    buildTime = entry.getValue().toString();
                    // The year text is parsed with the pattern "yyyy" into the start of that year.
                    // The result is posted on EventBus and stored in buildTimeMillis for the
                    // renovation and appraisal pickers; a parse failure is printed and leaves
                    // buildTimeMillis unchanged.
                    EventBus.getDefault().post(new BuildTimeReCallEvent(String.valueOf(entry.getValue()), new SimpleDateFormat("yyyy", Locale.getDefault()).parse(buildTime).getTime()));
                    buildTimeMillis = new SimpleDateFormat("yyyy", Locale.getDefault()).parse(buildTime).getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals("jglx", entry.getKey()) && entry.getValue() != null) {// 房屋结构的值反显
                // The structure and usage values are held back and set after the loop. That way
                // they land after every other field, whatever order the map iterates in.
                jglx = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("fwyt", entry.getKey()) && entry.getValue() != null) {// 房屋用途的值反显
                fwyt = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("subFwyt", entry.getKey()) && entry.getValue() != null) {// 房屋用途下细分分类的值反显
                subFwyt = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("qtfwyt", entry.getKey()) && entry.getValue() != null) {//房屋用途-其他的值反显
                qtFwyt = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("qtsubFwyt", entry.getKey()) && entry.getValue() != null) {//下细分-其他的值反显
                qtSubFwyt = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("propertiesMultiplex", entry.getKey()) && entry.getValue() != null) {//单独处理，不直接赋值
                // Skipped here; offline, setData fills this widget from selectParam instead.
                continue;
            } else if (TextUtils.equals("subJglx", entry.getKey()) && entry.getValue() != null) {//房屋结构类型细分
                subJglx = entry.getValue().toString();
            }

            //其余字段直接赋值到控件
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            // Entries with a null value never reach a widget.
            if (widget != null && entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }


        //【房屋结构类型】 详情设值 特殊处理
        if (StringUtil.isNotNull(jglx)) {
            BaseFormWidget widgetJglx = mFormPresenter.getWidget("jglx");
            if (widgetJglx != null) {
                widgetJglx.setValue(jglx);
            }
        }
        if (StringUtil.isNotNull(subJglx)) {
            BaseFormWidget widgetSubJglx = mFormPresenter.getWidget("subJglx");
            if (widgetSubJglx != null) {
                widgetSubJglx.setValue(subJglx);
            }
        }

        if (StringUtil.isNotNull(province)) {
            BaseFormWidget widgetProvnice = mFormPresenter.getWidget("province");
            if (widgetProvnice != null) widgetProvnice.setValue("");
        }
        if (StringUtil.isNotNull(city)) {
            BaseFormWidget widgetCityg = mFormPresenter.getWidget("city");
            if (widgetCityg != null) widgetCityg.setValue("");
        }
        if (StringUtil.isNotNull(xzqdm)) {
            BaseFormWidget widgetXzqdm = mFormPresenter.getWidget("xzqdm");
            if (widgetXzqdm != null) widgetXzqdm.setValue("");
        }
        if (StringUtil.isNotNull(town)) {
            BaseFormWidget widgetTown = mFormPresenter.getWidget("town");
            if (widgetTown != null) widgetTown.setValue("");
        }
        if (StringUtil.isNotNull(village)) {
            BaseFormWidget widgeVillage = mFormPresenter.getWidget("village");
            if (widgeVillage != null) widgeVillage.setValue("");
        }

        //【房屋用途】 详情设值 特殊处理
        if(StringUtil.isNotEmpty(fwyt)) {
            BaseFormWidget wgetFwyt = mFormPresenter.getWidget("fwyt");
            if(wgetFwyt != null) wgetFwyt.setValue(fwyt);
        }
        if(StringUtil.isNotEmpty(subFwyt)) {
            BaseFormWidget widgetSubFwyt = mFormPresenter.getWidget("subFwyt");
            if(widgetSubFwyt != null)  widgetSubFwyt.setValue(subFwyt);
        }
        if(StringUtil.isNotEmpty(qtFwyt)) {
            BaseFormWidget widgetQtfwyt = mFormPresenter.getWidget("qtfwyt");
            if(widgetQtfwyt != null) widgetQtfwyt.setValue(qtFwyt);
        }
        if(StringUtil.isNotEmpty(qtSubFwyt)) {
            BaseFormWidget widgetQtSubFwyt = mFormPresenter.getWidget("qtsubFwyt");
            if(widgetQtSubFwyt != null) widgetQtSubFwyt.setValue(qtSubFwyt);
        }


        //设值调查面积、独立农户调查面积
        if(StringUtil.isNotEmpty(dcmj)) {
            BaseFormWidget widgetDcmj = mFormPresenter.getWidget("dcmj");
            if(widgetDcmj != null) widgetDcmj.setValue(dcmj);
        }

        // The independent widget gets the same value; for type 1, generateFormRecord later moves
        // it back under dcmj.
        if(StringUtil.isNotEmpty(dcmj)) {
            BaseFormWidget wgetDcmjIndependent = mFormPresenter.getWidget("dcmj_independent");
            if(wgetDcmjIndependent != null)  wgetDcmjIndependent.setValue(dcmj);
        }

        if (!HouseUrlManager.OFFLINE && !offlineSubmit) {
            // Online, the WKT points become mWeb_Coor unless the record is a house merge, and a
            // conversion failure is only printed.
            if (!TextUtils.isEmpty(points) && !isHouseMerge) {
                try {
                    mWeb_Coor = SelectParamUtil.wktToCoor(points);//wkt转经纬度
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (StringUtil.isNotNull(address))
                mFormPresenter.setWidgetValue("map", address);//控件赋值方法

        } else {
            // Offline, an AGSelectParam is built from the points only when no selectParam exists
            // yet.
            if (!TextUtils.isEmpty(points) && selectParam == null) {
                try {
                    selectParam = SelectParamUtil.createAGSelectParam("", points);//wkt转详细地址
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (selectParam != null) {
                if (StringUtil.isNotNull(address))
                    selectParam.setAddr(address);

                // The geometry and area are taken from getAgFindResult() only when it is present.
                if (selectParam.getAgFindResult() != null) {
                    geometry = selectParam.getAgFindResult().getGeometry();
                    area = GeodesicUtils.geodesicAreas(geometry);
                }
                // The map widget and propertiesMultiplex both receive the same selectParam object.
                mFormPresenter.setWidgetValue("map", selectParam);//控件赋值方法
                //保存的数据用来反显
                mFormPresenter.setWidgetValue("propertiesMultiplex", selectParam);//控件赋值方法
            }
        }

        try {
            // In both modes the area is recomputed from the WKT points. If parsing or the area
            // call throws, the exception is printed and area keeps the value set earlier.
            area = GeodesicUtils.geodesicAreas(JTSGeometryUtil.wktToGeometry(points));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs last, so fwmj uses the final area and the floor values just loaded.
        updateBuildingArea();
    }

    @Override
    public void onValueChange(BaseFormWidget formWidget, Object value, @Nullable Object extra, boolean checked) {
        // Each branch keys on the element code of the changed widget. Most branches read the
        // dictionary label from extra; the usage branches read value and checked instead.
        String elementCode = formWidget.getElement().getElementCode();
        if ("wxcd".equals(elementCode)) {
            String lable = ((IDictItem) extra).getLabel();
            // A label containing the fixed other text shows qtwxcd; the changed widget's own
            // visibility is passed along as well.
            if (StringUtil.isNotNull(lable) && lable.contains("\u5176\u4ed6")) {
                //选择其他时显示其他输入框
                saveWidgetVisible("qtwxcd", true, formWidget.isVisible());
            } else {
                saveWidgetVisible("qtwxcd", false, formWidget.isVisible());
            }
        } else if ("jglx".equals(elementCode)) {      //房屋结构类型
            String lable = ((IDictItem) extra).getLabel();
            // Either of the two other spellings shows qtjglx. Any other label hides it and clears
            // its text.
            if (StringUtil.isNotNull(lable) && lable.contains("\u5176\u4ed6") || StringUtil.isNotNull(lable) && lable.contains("\u5176\u5b83")) {
                saveWidgetVisible("qtjglx", true, formWidget.isVisible());  //房屋结构类型	其他可见
            } else {
                saveWidgetVisible("qtjglx", false, formWidget.isVisible());//房屋结构类型	其他不可见
                mFormPresenter.getWidget("qtjglx").setValue("");//清除房屋结构类型	其他的值
            }

            //房屋结构类型为砌体结构时，显示结构细分
            if (formType == 1 || formType == 0 || formType == 2) {
                // For types 0, 1 and 2, only an exact match with the fixed label shows subJglx and
                // loads its subtype dictionary. Any other label hides both subtype fields and
                // clears subQtjglx.
                if (StringUtil.isNotNull(lable) && "\u780c\u4f53\u7ed3\u6784".equals(lable)) {  //结构细分可见
                    saveWidgetVisible("subJglx", true, formWidget.isVisible());
                    mFormPresenter.getWidget("subJglx").initData(mFormPresenter.getDictItemsOrTreeItems("country_house_dlzz_jglx_qtjg"));
                } else {
                    saveWidgetVisible("subJglx", false, formWidget.isVisible());
                    saveWidgetVisible("subQtjglx", false, formWidget.isVisible());
                    mFormPresenter.getWidget("subQtjglx").setValue("");//清空值
                }
            }
        } else if ("subJglx".equals(elementCode)) { //房屋结构类型细分
            String lable = ((IDictItem) extra).getLabel();
            // A subtype label with either other spelling shows subQtjglx; any other label hides it
            // and clears it.
            if (StringUtil.isNotNull(lable) && (lable.contains("\u5176\u4ed6") || lable.contains("\u5176\u5b83"))) {
                saveWidgetVisible("subQtjglx", true, formWidget.isVisible());  // 结构细分下的其他 可见
            } else {
                saveWidgetVisible("subQtjglx", false, formWidget.isVisible());// 结构细分下的其他 不可见
                mFormPresenter.getWidget("subQtjglx").setValue("");//清空值
            }
        } else if ("sfjgaqjd".equals(elementCode)) { //是否有安全鉴定控件
            String lable = ((IDictItem) extra).getLabel();
            // A label containing the fixed character shows the appraisal year, conclusion and
            // hazard fields together; otherwise all three hide.
            if (StringUtil.isNotNull(lable) && lable.contains("\u662f")) {
                //控件联动显示效果
                saveWidgetVisible("aqjdnf", true, formWidget.isVisible());
                saveWidgetVisible("aqjdjl", true, formWidget.isVisible());
                saveWidgetVisible("jdsfaq", true, formWidget.isVisible());
            } else {
                saveWidgetVisible("aqjdnf", false, formWidget.isVisible());
                saveWidgetVisible("aqjdjl", false, formWidget.isVisible());
                saveWidgetVisible("jdsfaq", false, formWidget.isVisible());
            }
        } else if ("aqjdjl".equals(elementCode)) { //安全鉴定结论控件
            ((IDictItem) extra).getLabel();
            // The conclusion and hazard-cleared fields exclude each other. Checking an item in one
            // disables the other and clears its selection, and unchecking re-enables it. reEdit
            // rebuilds the same state when a saved record is opened again.
            NewAGMultiCheck jdsfaq = (NewAGMultiCheck) mFormPresenter.getWidget("jdsfaq").getView();
            if (checked) {
                mFormPresenter.getWidget("jdsfaq").setEnable(false);
                mFormPresenter.getWidget("jdsfaq").getView().setEnabled(false);
                jdsfaq.getPopuWindow().clearSelection();
            } else {
                mFormPresenter.getWidget("jdsfaq").setEnable(true);
                mFormPresenter.getWidget("jdsfaq").getView().setEnabled(true);
            }
        } else if ("jdsfaq".equals(elementCode)) { //是否排除安全隐患控件
            // Mirror of the branch above, with the roles of the two fields swapped.
            NewAGMultiCheck aqjdjl = (NewAGMultiCheck) mFormPresenter.getWidget("aqjdjl").getView();
            if (checked) {
                mFormPresenter.getWidget("aqjdjl").setEnable(false);
                mFormPresenter.getWidget("aqjdjl").getView().setEnabled(false);
                aqjdjl.getPopuWindow().clearSelection();
            } else {
                mFormPresenter.getWidget("aqjdjl").setEnable(true);
                mFormPresenter.getWidget("aqjdjl").getView().setEnabled(true);
            }

        } else if ("sfzxgkj".equals(elementCode)) {
            String lable = ((IDictItem) extra).getLabel();
            // The year field gkjsj follows the yes/no answer, in the same way as the appraisal
            // fields.
            if (StringUtil.isNotNull(lable) && lable.contains("\u662f")) {
                //控件联动显示效果
                saveWidgetVisible("gkjsj", true, formWidget.isVisible());//挂空间时间（年）可见
            } else {
                saveWidgetVisible("gkjsj", false, formWidget.isVisible());//挂空间时间（年）不可见
            }

        } else if ("fwyt".equals(elementCode)) {  //房屋用途
            //每次房屋用途下拉框变化， 隐藏不同的伴生字段
            setWidgetVisible("qtsubFwyt", false);
            String lable = value.toString();
            // Only a checked label counts. Each of the three categories shows subFwyt with its own
            // title, dictionary and hint for the subtype other-input. The other label shows and
            // clears qtfwyt. Anything else, including an unchecked item, hides qtfwyt and subFwyt.
            if (StringUtil.isNotNull(lable) && lable.contains("\u516c\u5171\u670d\u52a1") && checked) { //公共服务建筑
                saveWidgetVisible("subFwyt", true);//用途细分可见
                ((ICombineView) mFormPresenter.getWidget("subFwyt").getView()).setTitle("\u516c\u5171\u670d\u52a1\u5efa\u7b51");
                mFormPresenter.getWidget("subFwyt").initData(mFormPresenter.getDictItemsOrTreeItems("country_house_xcxxcj_jzyt_ggfwjz"));//获取字典，加载列表
                mFormPresenter.getWidget("qtsubFwyt").setHint("\u8bf7\u586b\u5199\u516c\u5171\u670d\u52a1\u5efa\u7b51\u7528\u9014");
            } else if (StringUtil.isNotNull(lable) && lable.contains("\u5546\u4e1a") && checked) {//商业建筑
                saveWidgetVisible("subFwyt", true);
                ((ICombineView) mFormPresenter.getWidget("subFwyt").getView()).setTitle("\u5546\u4e1a\u5efa\u7b51");
                mFormPresenter.getWidget("subFwyt").initData(mFormPresenter.getDictItemsOrTreeItems("country_house_xcxxcj_jzyt_syjz"));
                mFormPresenter.getWidget("qtsubFwyt").setHint("\u8bf7\u586b\u5199\u5177\u4f53\u7528\u9014");

            } else if (StringUtil.isNotNull(lable) && lable.contains("\u5de5\u4e1a") && checked) {//工业仓储建筑
                saveWidgetVisible("subFwyt", true);//用途细分可见
                ((ICombineView) mFormPresenter.getWidget("subFwyt").getView()).setTitle("\u5de5\u4e1a\u4ed3\u50a8\u5efa\u7b51");
                mFormPresenter.getWidget("subFwyt").initData(mFormPresenter.getDictItemsOrTreeItems("country_house_xcxxcj_jzyt_gyjz"));
                mFormPresenter.getWidget("qtsubFwyt").setHint("\u8bf7\u586b\u5199\u5177\u4f53\u7528\u9014");
            } else if (StringUtil.isNotNull(lable) && (lable.contains("\u5176\u4ed6") || lable.contains("\u5176\u5b83")) && checked) {//其他
                saveWidgetVisible("qtfwyt", true, formWidget.isVisible());//用途其他可见
                mFormPresenter.getWidget("qtfwyt").setValue("");//清除房屋用途	其他的值
            } else {
                saveWidgetVisible("qtfwyt", false, formWidget.isVisible());//用途其他不可见
                saveWidgetVisible("subFwyt", false);//用途细分不可见

            }
        } else if ("subFwyt".equals(elementCode)) { //房屋用途二级联动
            String label = String.valueOf(value);
            // Either other spelling in the subtype label shows its free-text input; anything else
            // hides it.
            if (StringUtil.isNotNull(label) && (label.contains("\u5176\u4ed6") || label.contains("\u5176\u5b83"))) { //出现房屋用途二级联动 其他控件
                saveWidgetVisible("qtsubFwyt", true);
            } else {//隐藏房屋用途二级联动 其他控件
                saveWidgetVisible("qtsubFwyt", false);
            }
        } else if ("jglx".equals(elementCode)) {      //房屋结构类型
            String lable = ((IDictItem) extra).getLabel();
            if (StringUtil.isNotNull(lable) && lable.contains("\u5176\u4ed6")) {
                //房屋结构类型	其他
                saveWidgetVisible("qtjglx", true, formWidget.isVisible());
            } else {
                saveWidgetVisible("qtjglx", false, formWidget.isVisible());
                mFormPresenter.getWidget("qtjglx").setValue("");//清空值
            }

            if (StringUtil.isNotNull(lable) && "\u780c\u4f53\u7ed3\u6784".equals(lable) && checked) {  //结构细分可见
                saveWidgetVisible("subJglx", true, formWidget.isVisible());
            } else {
                saveWidgetVisible("subJglx", false, formWidget.isVisible());
            }
        } else if ("fwlx".equals(elementCode)) { //房屋类型
            // Without a dictionary item nothing happens. Otherwise the item value goes to
            // HouseTableActivity with the fixed codes shown, and fwmj is recomputed.
            if (extra == null) return;
            String lable = ((IDictItem) extra).getValue();
            if (getActivity() instanceof HouseTableActivity) {
                ((HouseTableActivity) getActivity()).changeCityOrCountry("0130", "1", lable);
            }

            updateBuildingArea();
        }


        //判断平均层高：高度 / 地上层数，当平均层高大于5米提醒一下
        if ("dscs".equals(elementCode) || "gd".equals(elementCode)) {
            try {
                String dscsStr = mFormPresenter.getWidget("dscs").getValue().toString();
                String gdStr = mFormPresenter.getWidget("gd").getValue().toString();
                int dscs = Integer.parseInt(dscsStr);
                double gd = Double.parseDouble(gdStr);
                double cgd = gd / dscs;
                if (cgd > 5) {
                    Toast toast = Toast.makeText(getContext(), "\u5c42\u9ad8\u9ad8\u4e8e5m\uff0c\u8bf7\u786e\u8ba4\u586b\u5199\u503c\u662f\u5426\u6b63\u786e", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Offline holder of the address and geometry. It comes from the arguments, is built from WKT
     * in setData, or is filled in onActivityResult.
     */
    private AGSelectParam selectParam;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded register in onFormLoaded.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public String getmWeb_Coor() {
        return null;
    }

    /**
     * Online web address taken from the arguments and shown in the map widget by onFormLoaded.
     */
    private DetailAddress webAddress;
    /**
     * Offline geometry whose geodesic area feeds area when it is a polygon.
     */
    private Geometry geometry;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent webAddressEvent) {
        // Delivered on the main thread. A positive area replaces the footprint and recomputes
        // fwmj. The address fills the map widget only while that widget is empty, which keeps a
        // value loaded in setData, and the coordinate text is always replaced.
        if (webAddressEvent != null) {
            if (webAddressEvent.area > 0) {
                area = webAddressEvent.area;
                updateBuildingArea();
            }
            TextFormMapView map = (TextFormMapView) mFormPresenter.getWidget("map").getView();
            if (webAddressEvent.webAddressBean != null && "".equals(map.getValue()))
                mFormPresenter.setWidgetValue("map", webAddressEvent.webAddressBean.getDetailAddress());//控件赋值方法
            this.mWeb_Coor = webAddressEvent.coor;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1001 with an OK result is handled here and is not forwarded to the superclass.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            HouseInfoBean houseInfoBean = (HouseInfoBean) data.getSerializableExtra("EXTRA_APPEAR_DETAIL");

            if (houseInfoBean != null && houseInfoBean.getReal() != null) {
                return;
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Apart from that request, OK results are used only in offline mode.
        if (resultCode == Activity.RESULT_OK) {
            if (HouseUrlManager.OFFLINE || offlineSubmit) {
                DetailAddress DetailAddress = (DetailAddress) data.getSerializableExtra("ADDR_RESULT_KEY");

                // Results without FEATURE_RESULT_KEY are ignored. The area is only recomputed when
                // that geometry is a polygon.
                AGFindResult agFindResult = (AGFindResult) data.getSerializableExtra("FEATURE_RESULT_KEY");
                if (agFindResult == null) {
                    return;
                }
                geometry = agFindResult.getGeometry();
                if (geometry instanceof Polygon) {
                    area = GeodesicUtils.geodesicAreas(geometry);
                    updateBuildingArea();
                }
                // An existing selectParam is updated, otherwise a new one is created. Either way
                // it receives the returned address and a new AGFindResult wrapping the picked
                // geometry.
                if (selectParam != null) {
                    selectParam.setDetailAddress(DetailAddress);
                    AGFindResult Result = new AGFindResult();
                    Result.setGeometry(geometry);
                    selectParam.setAgFindResult(Result);
                } else {
                    selectParam = new AGSelectParam();
                    selectParam.setDetailAddress(DetailAddress);
                    AGFindResult Result = new AGFindResult();
                    Result.setGeometry(geometry);
                    selectParam.setAgFindResult(Result);
                }
            }
        }
    }
}
