/*
 * Drives a rural house survey form whose field visibility, warnings and uploaded values depend on
 * one another. Once the form loads, it registers itself on the EventBus and as the widget
 * listener, and adds text watchers that put red tags beside the floor-count and area fields. It
 * keeps a reference area, calculatedArea, equal to the map footprint area mapArea times the floor
 * count. setFormType and onValueChange show, hide, clear or disable fields, and setData loads
 * stored values and rebuilds the same dependent state. generateFormRecord strips hidden fields
 * before upload, validate blocks submission on two cross-field rules, and checkWidgetLegitimate
 * gathers non-blocking tips.
 */
package com.ixderio.agmobile.house.uploadfacility.view.appear;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.uploadfacility.moudle.BuildTimeReCallEvent;
import com.ixderio.agmobile.house.uploadfacility.source.JGLXEvent;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TextFormMapView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.LocalDictConfig;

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
 * Implements WidgetListener so that onValueChange receives changes from every widget once
 * onFormLoaded has added this fragment as a listener.
 */
public class QG_CountryHouseFragment2 extends HouseBaseFragment implements WidgetListener {

    /**
     * Read from OfflineSubmitManager in initArguments. Together with HouseUrlManager.OFFLINE it
     * decides whether onFormLoaded takes the footprint area from selectedGeometry.
     */
    private boolean offlineSubmit;
    /**
     * When it is non-null and has a find result, onFormLoaded copies that result's geometry into
     * selectedGeometry, but only in offline mode.
     */
    private AGSelectParam selectParam;

    /**
     * Read from the "isAdd" argument, which defaults to true when the key is absent.
     */
    private boolean isAdd;
    /**
     * Stays -1 until setFormType runs. generateFormRecord treats 1 specially by uploading
     * dcmj_independent as dcmj.
     */
    private int formType = -1;
    /**
     * Last text that updateCalculatedArea read from the "cs" widget, used as the floor multiplier.
     */
    private String floorCount = "";
    private boolean isCheck = false;

    /**
     * Only a Polygon here replaces mapArea, and only in offline mode.
     */
    private Geometry selectedGeometry;

    /**
     * Footprint area of the mapped building. It starts from the EXTRA_MAP_AREA argument and is
     * overwritten by the offline geometry, by the WKT "points" in setData, or by a positive
     * WebAddressEvent area.
     */
    private double mapArea = 0;
    /**
     * Reference total area, rounded to 2 decimals. When it is 0, the "more than 10 times larger"
     * area checks never fire, because their first clause requires it to be positive.
     */
    private double calculatedArea = 0;


    /**
     * Writes formState into the caller's bundle, which is changed in place and must be non-null,
     * and then uses that bundle as the arguments. This guarantees getArguments() is non-null in
     * initArguments.
     */
    public static QG_CountryHouseFragment2 newInstance(int formState, Bundle bundle) {
        QG_CountryHouseFragment2 fragment = new QG_CountryHouseFragment2();
        bundle.putInt(HouseBaseFragment.EXTRA_FORM_STATE, formState);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * After the base re-edit, it restores the mutual exclusion between jdsfaq and aqjdjl from
     * their current values. If both hold a value, the second block runs last and overrides the
     * widget-level enable flags set by the first.
     */
    @Override
    public void reEdit(boolean isReEdit) {
        super.reEdit(isReEdit);
        // 鉴定是否安全与鉴定结论互斥，已填写其一时禁用另一个
        BaseFormWidget qtjzfsWidget = mFormPresenter.getWidget("jdsfaq");
        BaseFormWidget aqjdWidget = mFormPresenter.getWidget("aqjdjl");
        String jzfsValue = "";
        if (qtjzfsWidget != null) {
            jzfsValue = ((NewAGMultiCheck) qtjzfsWidget.getView()).getValue();
        }
        String jtllValue = "";
        if (aqjdWidget != null) {
            jtllValue = ((NewAGMultiCheck) aqjdWidget.getView()).getValue();
        }
        if (!TextUtils.isEmpty(jzfsValue) || !TextUtils.isEmpty(jtllValue)) {
            if (!TextUtils.isEmpty(jzfsValue)) {
                mFormPresenter.getWidget("jdsfaq").setEnable(true);
                mFormPresenter.getWidget("aqjdjl").setEnable(false);
                mFormPresenter.getWidget("aqjdjl").getView().setEnabled(false);
            }
            if (!TextUtils.isEmpty(jtllValue)) {
                mFormPresenter.getWidget("jdsfaq").setEnable(false);
                mFormPresenter.getWidget("aqjdjl").setEnable(true);
                mFormPresenter.getWidget("jdsfaq").getView().setEnabled(false);
            }
        }
        // Re-broadcasts the structure labels so that listeners match the restored form.
        postJglxEvent();
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        mFormCode = "QG_FORM_COUNTRY_HOUSE_INFO_NEW2";
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        // Bundle.getDouble returns 0.0 when the key is missing, so a missing area leaves
        // calculatedArea at 0 until another source supplies one.
        mapArea = getArguments().getDouble("EXTRA_MAP_AREA");
        isAdd = getArguments().getBoolean("isAdd", true);
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);


    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // EventBus throws if an object is registered twice, so the check keeps a repeated
        // onFormLoaded safe. onDestroyView undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mFormPresenter.addWidgetListener(this);
        // 表单加载完成回调
        FragmentActivity activity = getActivity();
        // Only a HouseTableActivity host is told the form is ready; any other host is skipped.
        if (activity instanceof HouseTableActivity) {
            ((HouseTableActivity) activity).formReadly();
        }

        /**
         * CS建筑层数变化时
         * 当建筑层数=1时，dbkjqtQg 只能选 否，否则可选 是/否
         * 当建筑层数>10且小于等于50时，CS建筑层数控件旁边红字提示：建筑层数超过10层
         *
         */
        final BaseFormWidget csWidget = mFormPresenter.getWidget("cs");
        if (csWidget != null) {
            final TagAGEditText csView = (TagAGEditText) csWidget.getView();
            // Runs on every keystroke in the floor-count field and rebuilds the dbkjqtQg options
            // each time.
            csView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Empty or non-numeric text throws here, and the catch clears the tag
                        // without changing the dbkjqtQg options.
                        int value = Integer.parseInt(s.toString());
                        BaseFormWidget dbkjqtWidget = mFormPresenter.getWidget("dbkjqtQg");
                        // One floor limits dbkjqtQg to the "no" option. validate repeats this
                        // rule, rejecting cs "1" with dbkjqtQg "1".
                        if (value == 1) {
                            dbkjqtWidget.initData(LocalDictConfig.onlyNo());
                        } else {
                            dbkjqtWidget.initData(LocalDictConfig.yesOrNo());
                        }
                        // The warning covers 11 through 50 inclusive. For example, "12" shows the
                        // tag, while "10" and "51" clear it.
                        if (value > 10 && value <= 50) {
                            csView.setRedtagText("建筑层数超过10层", true);
                        } else {
                            csView.setRedtagText("", true);
                        }

                    } catch (Exception e) {
                        csView.setRedtagText("", true);
                    }


                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }


        /**
         * 建筑面积变化时
         * 当面积小于5m2时，红字提示：建筑面积小于5m2
         * 与自动计算面积相差超过10倍时，红字提示
         *
         */
        final BaseFormWidget dcmjWidget = mFormPresenter.getWidget("dcmj");
        if (dcmjWidget != null) {
            final TagAGEditText dcmjView = (TagAGEditText) dcmjWidget.getView();
            // Text watcher for the dcmj area field. It recomputes both area tips from scratch on
            // each change and replaces the tag with the result.
            dcmjView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        double value = Double.parseDouble(s.toString());
                        String tips = "";
                        // A value below 5 starts the message. For example, 3.5 gives the "under
                        // 5m²" text.
                        if (value < 5) {
                            tips = "建筑面积小于5m²";

                        }
                        // With calculatedArea 80, a value above 800 or below 8 adds the mismatch
                        // text. When calculatedArea is 0, only a negative value can satisfy the
                        // second clause.
                        if ((calculatedArea > 0 && value > calculatedArea * 10)//系统计算建议值0~10倍
                                ||
                                value * 10 < calculatedArea
                        ) {
                            // When both tips apply they are joined with a newline, so 3.5 against
                            // a reference of 80 shows two lines.
                            if (StringUtil.isNotNull(tips)) {
                                tips += "\n";
                            }
                            tips += "建筑面积与自动计算数值相差较大";
                        }
                        // An empty tips string clears any tag left by an earlier entry.
                        dcmjView.setRedtagText(tips, true);
                    } catch (Exception e) {
                        dcmjView.setRedtagText("", true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        /**
         * 独立建筑面积变化时
         * 当面积小于5m2或大于1000m2时，红字提示
         * 与自动计算面积相差超过10倍时，红字提示
         *
         */
        final BaseFormWidget dcmjIndependentWidget = mFormPresenter.getWidget("dcmj_independent");
        if (dcmjIndependentWidget != null) {
            final TagAGEditText dcmjIndependentView = (TagAGEditText) dcmjIndependentWidget.getView();
            // Only this field sets its tag colour explicitly here.
            dcmjIndependentView.setTvTagColor(Color.RED);
            // Same checks as the dcmj watcher, except that the range rule also flags values above
            // 1000.
            dcmjIndependentView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        double value = Double.parseDouble(s.toString());
                        String tips = "";
                        // Values from 5 to 1000 inclusive pass. For example, 1000.5 triggers the
                        // tag.
                        if (value < 5 || value > 1000) {
                            tips = "建筑面积小于5m²或者大于1000m²";
                        }
                        if ((calculatedArea > 0 && value > calculatedArea * 10)//系统计算建议值0~10倍
                                ||
                                value * 10 < calculatedArea
                        ) {
                            if (StringUtil.isNotNull(tips)) {
                                tips += "\n";
                            }
                            tips += "建筑面积与自动计算数值相差较大";
                        }
                        dcmjIndependentView.setRedtagText(tips, true);
                    } catch (Exception e) {
                        dcmjIndependentView.setRedtagText("", true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // fwmj stays hidden without this permission, and updateCalculatedArea writes into fwmj
        // only while it is visible.
        if (UserConstant.canShowZdjsQG()) {
            // 有权限时显示自动计算的房屋面积
            mFormPresenter.getWidget("fwmj").setVisible(true);
        }
        // In offline mode the geometry comes from the selection parameter instead of the server.
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            if (selectParam != null && selectParam.getAgFindResult() != null) {
                selectedGeometry = selectParam.getAgFindResult().getGeometry();
            }
        }
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            // Non-polygon geometries leave mapArea at the argument value.
            if (selectedGeometry instanceof Polygon) {
                mapArea = GeodesicUtils.geodesicAreas(selectedGeometry);
            }
        }
        // Runs after mapArea has reached its final value for this load, so the first reference
        // area uses it.
        updateCalculatedArea();
        // 层数变化时重新计算面积
        AGEditText cslc = (AGEditText) mFormPresenter.getWidget("cs").getView();
        // A second watcher on the same "cs" field. It uses afterTextChanged so the widget value
        // already holds the new text when updateCalculatedArea reads it.
        cslc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCalculatedArea();

            }
        });

        // Marks the computed area as reference only. updateCalculatedArea sets the same tag again
        // when it writes the empty-floor case.
        TagAGEditText fwmj = (TagAGEditText) mFormPresenter.getWidget("fwmj").getView();
        fwmj.setRightTag("(仅供参考，实际面积以调查填报数据为主)", true);
    }

    /**
     * 更新面积数值
     */
    private void updateCalculatedArea() {
        BaseFormWidget floorCountWidget = mFormPresenter.getWidget("cs");
        if (floorCountWidget != null && floorCountWidget.isVisible()) {
            // String.valueOf turns the widget value into text that BigDecimal later parses as the
            // multiplier.
            floorCount = String.valueOf(floorCountWidget.getValue());
            if (StringUtil.isNull(floorCount)) {
                calculatedArea = mapArea;
                if (mFormPresenter.getWidget("fwmj").isVisible()) {
                    // new BigDecimal(double) starts from the exact binary value and is then
                    // rounded, so 40.126 is shown as "40.13".
                    mFormPresenter.setWidgetValue("fwmj", String.valueOf(new BigDecimal(calculatedArea).setScale(2, RoundingMode.HALF_UP)));
                    TagAGEditText fwmj = (TagAGEditText) mFormPresenter.getWidget("fwmj").getView();
                    fwmj.setRightTag("(仅供参考，实际面积以调查填报数据为主)", true);
                }
            } else {
                BigDecimal multiplication = new BigDecimal(StringUtil.isNull(floorCount) ? "0" : floorCount).multiply(new BigDecimal(mapArea));
                // calculatedArea keeps the rounded value, so every later ratio check compares
                // against 2-decimal figures.
                calculatedArea = multiplication.setScale(2, RoundingMode.HALF_UP).doubleValue();
                if (mFormPresenter.getWidget("fwmj").isVisible()) {
                    mFormPresenter.setWidgetValue("fwmj", String.valueOf(calculatedArea));
                }
            }
        }
    }

    @Override
    public FormRecord generateFormRecord() {
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> values = formRecord.getValues();
        // 隐藏的字段不上传
        if (!mFormPresenter.getWidget("jglxQg").isVisible()) {
            values.remove("jglxQg");
            values.remove("qtjglxQg");
        }
        if (!mFormPresenter.getWidget("jzytQg").isVisible()) {
            values.remove("jzytQg");
            values.remove("qtjzytQg");
        }
        // 类型为1时，以独立建筑面积的值作为 dcmj 上传
        if (formType == 1) {
            values.put("dcmj", values.get("dcmj_independent"));
            values.remove("dcmj_independent");
        }
        return formRecord;
    }

    @Override
    public void setFormType(String fwlb, String dlfs, String klx) {
        boolean b = StringUtil.isNull(dlfs) || TextUtils.equals(dlfs, "1");
        int type;
        if (b) {
            type = 1;
            try {
                type = Integer.parseInt(klx);
            } catch (Exception e) {
            }
        } else {
            type = 0;
        }
        this.formType = type;

        // 表单类型辅助控件帮助
        if (mLastHelp != 0 && type == 0) {
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getCountryFZZHouseHelp());
            mLastHelp = 0;
        } else if (mLastHelp != 1 && type == 1) {
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getCountryDLZZHouseHelp());
            mLastHelp = 1;
        } else if (mLastHelp != 2 && type == 2) {
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getCountryJHZZHouseHelp());
            mLastHelp = 2;
        }

        // Captures the first selected label before initData replaces the options, because the
        // reload would otherwise lose the selection.
        BaseFormWidget jglxWidget = mFormPresenter.getWidget("jglxQg");
        String value = "";
        if (jglxWidget != null) {
            if (jglxWidget.getValue() != null) {
                List<String> jglxList = ((NewAGMultiCheck) jglxWidget.getView()).getPopuWindow().getSelectedItems();
                if (jglxList != null && !jglxList.isEmpty()) {
                    value = jglxList.get(0);
                }
            }
        }

        // 按表单类型重新加载结构类型字典，并恢复原来选中的项
        if (jglxWidget != null) {
            String dictTypeCode = "house_jglx_qg";
            // Type 2 uses its own structure dictionary.
            if (type == 2) {
                dictTypeCode = "house_jhzz_jglx_qg";
            }
            List<DictItem> dictItemByParentTypeCode = new AgDictRepository().getDictItemByParentTypeCode(dictTypeCode);
            jglxWidget.initData(dictItemByParentTypeCode);
            if (StringUtil.isNotEmpty(value)) {
                // The old selection is matched by label, and the first matching item's value is
                // set. A label missing from the new dictionary leaves jglxQg empty.
                for (DictItem dictItem : dictItemByParentTypeCode) {
                    if (StringUtil.isTwoStringEqual(dictItem.getLabel(), value)) {
                        jglxWidget.setValue(dictItem.getValue());
                        break;
                    }
                }
            }
        }
        reSetVisible("qtjglxQg");
        //独立建筑占地面积
        setWidgetVisible("dcmj_independent",type==1);
        setWidgetVisible("sfjgaqjd",type==1 || type==0);
        setWidgetVisible("jzfsQg",type==1 || type==0);
        // Types 0 and 1 share the structure and appraisal subfields. Other types force them
        // hidden, except that type 2 leaves czqtQg, lwgQg and dbkjqtQg as they were.
        if (type == 0 || type == 1) {
            reSetVisible("tmjgQg");
            reSetVisible("czqtQg");
            reSetVisible("lwgQg");
            reSetVisible("dbkjqtQg");
            reSetVisible("qtjzfsQg");
            reSetVisible("aqjdnf");
            reSetVisible("aqjdjl");
            reSetVisible("jdsfaq");
        } else {
            if (type != 2) {
                setWidgetVisible("czqtQg", false);
                setWidgetVisible("lwgQg", false);
                setWidgetVisible("dbkjqtQg", false);
            }
            setWidgetVisible("tmjgQg", false);
            setWidgetVisible("qtjzfsQg", false);
            setWidgetVisible("aqjdnf", false);
            setWidgetVisible("aqjdjl", false);
            setWidgetVisible("jdsfaq", false);
        }

        //类型为0时才有jzytQg
         setWidgetVisible("jzytQg",(type==0));

        // The use-related subfields follow jzytQg, which is visible only for type 0.
        if (type == 0) {
            reSetVisible("qtjzytQg");
            reSetVisible("jyssQg");
            reSetVisible("ylssQg");

        } else {
            setWidgetVisible("qtjzytQg", false);
            setWidgetVisible("jyssQg", false);
            setWidgetVisible("ylssQg", false);
        }


        // Recomputed because the type change may have changed which area fields are shown, and the
        // reference feeds their checks.
        updateCalculatedArea();

        // Types 0 and 2 show dcmj, and type 1 shows dcmj_independent, so each of these types shows
        // exactly one area field. Any other type hides both.
        setWidgetVisible("dcmj", (type==2 || type==0));
    }

    @Override
    public void setData(Map<String, Object> data) {
        String points = "";
        String jglxDatas = "";
        String subJglxDatas = "";
        String jzytDatas = "";
        String qtjzytData = "";
        String dcmjData = "";
        // Adding this key before iterating clears dcmj_independent through the generic setValue.
        // The stored dcmj value refills it after the loop.
        data.put("dcmj_independent","");
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (TextUtils.equals("points", entry.getKey()) && entry.getValue() != null) {
                points = entry.getValue().toString();
            } else if (TextUtils.equals("dcsj", entry.getKey()) && entry.getValue() != null) {
                String slang = StringUtil.getNotNullString(entry.getValue(), "");
                long time = 0;
                String tiemStr = "";
                try {
                    time = Long.parseLong(slang);
                    tiemStr = TimeUtil.parseTimeStamp(time);
                } catch (Exception e) {
                }
                data.put("dcsj", tiemStr);
            } else if (TextUtils.equals("fwmj", entry.getKey()) && entry.getValue() != null) {
                String slang = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    // A stored fwmj both fills the field and seeds calculatedArea. The
                    // updateCalculatedArea call at the end overrides it while "cs" is visible.
                    calculatedArea = new BigDecimal(slang).setScale(2,RoundingMode.HALF_UP).doubleValue();
                    data.put("fwmj", String.valueOf(calculatedArea));
                } catch (Exception e) {
                }
            } else if (TextUtils.equals("dcmj", entry.getKey()) && entry.getValue() != null) {
                dcmjData = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                BigDecimal multiplication = new BigDecimal(dcmjData);
                    dcmjData = String.valueOf(multiplication.setScale(2, RoundingMode.HALF_UP));
                } catch (Exception e) {
                }
                continue;
            } else if (TextUtils.equals("jglxQg", entry.getKey()) && entry.getValue() != null) {
                jglxDatas = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("jzytQg", entry.getKey()) && entry.getValue() != null) {
                jzytDatas = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("qtjzytQg", entry.getKey()) && entry.getValue() != null) {
                qtjzytData = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("propertiesMultiplex", entry.getKey()) && entry.getValue() != null) {
                continue;
            } else if (TextUtils.equals("subJglx", entry.getKey()) && entry.getValue() != null) {
                subJglxDatas = entry.getValue().toString();
            }
            //建造日期 传值
            else if (TextUtils.equals("jzndQg", entry.getKey()) && entry.getValue() != null) {
                try {
                    String jglxDataValue = entry.getValue().toString();
                    String jzndValue = "0";
                    if (jglxDataValue.contains("-")) {
                        int index = jglxDataValue.indexOf("-");
                        jzndValue = jglxDataValue.substring(index - 4, index);
                    } else if (jglxDataValue.contains("及以后")) {
                        int index = jglxDataValue.indexOf("年");
                        jzndValue = jglxDataValue.substring(index - 4, index);
                    }
                    EventBus.getDefault().post(new BuildTimeReCallEvent(jzndValue , 0L));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Fallback for every key that did not continue: a value is written only when a widget
            // with that code exists.
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget != null && entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }

        }
        if (StringUtil.isNotNull(jglxDatas)) {
            BaseFormWidget jglxWidget = mFormPresenter.getWidget("jglxQg");
            if (jglxWidget != null) {
                jglxWidget.setValue(jglxDatas);
            }
        }
        if (StringUtil.isNotNull(subJglxDatas)) {
            BaseFormWidget subJglx = mFormPresenter.getWidget("subJglx");
            if (subJglx != null) {
                subJglx.setValue(subJglxDatas);
            }
        }
        if (StringUtil.isNotNull(dcmjData)) {
            BaseFormWidget dcmjWidget = mFormPresenter.getWidget("dcmj");
            if (dcmjWidget != null) {
                dcmjWidget.setValue(dcmjData);
            }
        }

        if (StringUtil.isNotNull(dcmjData)) {
            BaseFormWidget dcmjWidget = mFormPresenter.getWidget("dcmj_independent");
            if (dcmjWidget != null) {
                dcmjWidget.setValue(dcmjData);
            }
        }

        // Repeats the jzytQg branch of onValueChange so the other, education and medical subfields
        // match the loaded selection.
        if (StringUtil.isNotEmpty(jzytDatas)) {
            BaseFormWidget jzytWidget = mFormPresenter.getWidget("jzytQg");
            if (jzytWidget != null) {
                jzytWidget.setValue(jzytDatas);
            }
            // 手动触发选择, 其他 教育设施 医疗卫生
            List<String> selectedItems = ((NewAGMultiCheck) mFormPresenter.getWidget("jzytQg").getView()).getPopuWindow().getSelectedItems();
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            if (selectedItems.contains("其他")) {
                saveWidgetVisible("qtjzytQg", true, jzytWidget.isVisible());
            } else {
                saveWidgetVisible("qtjzytQg", false, jzytWidget.isVisible());
            }

            if (selectedItems.contains("教育设施")) {
                saveWidgetVisible("jyssQg", true, jzytWidget.isVisible());
            } else {
                saveWidgetVisible("jyssQg", false, jzytWidget.isVisible());
            }

            if (selectedItems.contains("医疗卫生")) {
                saveWidgetVisible("ylssQg", true, jzytWidget.isVisible());
            } else {
                saveWidgetVisible("ylssQg", false, jzytWidget.isVisible());
            }
        }
        if (StringUtil.isNotEmpty(qtjzytData)) {
            BaseFormWidget qtjzytWidget = mFormPresenter.getWidget("qtjzytQg");
            if (qtjzytWidget != null) {
                qtjzytWidget.setValue(qtjzytData);
            }
        }

        // Empty or invalid WKT throws and is logged, and mapArea keeps its previous value.
        try {
            Geometry geometry = JTSGeometryUtil.wktToGeometry(points);
            mapArea = GeodesicUtils.geodesicAreas(geometry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateCalculatedArea();
        postJglxEvent();

    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object value, @Nullable Object itemObject, boolean isCheck) {
        String code = widget.getElement().getElementCode();
        if ("jglxQg".equals(code)) {
            String dictValue = ((IDictItem) itemObject).getLabel();

            // Both spellings of "other" are accepted. Checking such an item shows qtjglxQg;
            // unchecking it, or changing any other item, hides it and clears its text.
            if (StringUtil.isNotNull(dictValue) && dictValue.contains("其他") || (StringUtil.isNotNull(dictValue) && dictValue.contains("其它"))) {
                if (isCheck) {
                    saveWidgetVisible("qtjglxQg", true, widget.isVisible());
                } else {
                    saveWidgetVisible("qtjglxQg", false, widget.isVisible());
                    mFormPresenter.getWidget("qtjglxQg").setValue("");
                }
            } else {
                saveWidgetVisible("qtjglxQg", false, widget.isVisible());
                mFormPresenter.getWidget("qtjglxQg").setValue("");
            }

            // 砖石结构
            if (StringUtil.isNotNull(dictValue) && dictValue.contains("砖石结构") && isCheck) {
                saveWidgetVisible("czqtQg", true, widget.isVisible());
                saveWidgetVisible("lwgQg", true, widget.isVisible());
                saveWidgetVisible("dbkjqtQg", true, widget.isVisible());
            } else {
                saveWidgetVisible("czqtQg", false, widget.isVisible());
                saveWidgetVisible("lwgQg", false, widget.isVisible());
                saveWidgetVisible("dbkjqtQg", false, widget.isVisible());
                mFormPresenter.getWidget("czqtQg").setValue("");
                mFormPresenter.getWidget("lwgQg").setValue("");
                mFormPresenter.getWidget("dbkjqtQg").setValue("");
            }

            // 土木结构
            if (StringUtil.isNotNull(dictValue) && dictValue.contains("土木结构") && isCheck) {
                saveWidgetVisible("tmjgQg", true, widget.isVisible());
            } else {
                saveWidgetVisible("tmjgQg", false, widget.isVisible());
            }
            postJglxEvent();
        } else if ("tmjgQg".equals(code)) {
            // A tmjgQg change can change getLwgLable, so the structure event is posted again.
            postJglxEvent();
        } else if ("jzfsQg".equals(code)) {
            // 判断 其他
            String dictValue = ((IDictItem) itemObject).getLabel();
            NewAGMultiCheck view = (NewAGMultiCheck) widget.getView();
            // Selecting an "other" build method shows qtjzfsQg. Any other item hides it and clears
            // its text.
            if (StringUtil.isNotNull(dictValue) && dictValue.contains("其他")) {
                saveWidgetVisible("qtjzfsQg", true, widget.isVisible());
            } else {
                saveWidgetVisible("qtjzfsQg", false, widget.isVisible());
                mFormPresenter.getWidget("qtjzfsQg").setValue("");
            }

            // 判断 自行建造
            if (StringUtil.isNotNull(dictValue) && dictValue.contains("自行建造")) {
                view.setRedtagText("自行建造:指农户独立或亲朋好友帮忙建造，不发生人工费用");
            } else {
                view.setRedtagText("");
            }

        } else if ("jzytQg".equals(code)) {
            //其他
            List<String> selectedItems = ((NewAGMultiCheck) mFormPresenter.getWidget("jzytQg").getView()).getPopuWindow().getSelectedItems();
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            if (selectedItems.contains("其他")) {
                saveWidgetVisible("qtjzytQg", true, widget.isVisible());
            } else {
                saveWidgetVisible("qtjzytQg", false, widget.isVisible());
            }

            //教育设施
            if (selectedItems.contains("教育设施")) {
                saveWidgetVisible("jyssQg", true, widget.isVisible());
            } else {
                saveWidgetVisible("jyssQg", false, widget.isVisible());
            }

            //医疗卫生
            if (selectedItems.contains("医疗卫生")) {
                saveWidgetVisible("ylssQg", true, widget.isVisible());
            } else {
                saveWidgetVisible("ylssQg", false, widget.isVisible());
            }
        } else if ("sfjgaqjd".equals(code)) {
            //是
            String dictValue = ((IDictItem) itemObject).getLabel();
            // Any label containing "是" shows the appraisal year, conclusion and safety fields. Any
            // other label hides all three.
            if (StringUtil.isNotNull(dictValue) && dictValue.contains("是")) {
                saveWidgetVisible("aqjdnf", true, widget.isVisible());
                saveWidgetVisible("aqjdjl", true, widget.isVisible());
                saveWidgetVisible("jdsfaq", true, widget.isVisible());

            } else {
                saveWidgetVisible("aqjdnf", false, widget.isVisible());
                saveWidgetVisible("aqjdjl", false, widget.isVisible());
                saveWidgetVisible("jdsfaq", false, widget.isVisible());
            }
        } else if ("aqjdjl".equals(code)) {
            ((IDictItem) itemObject).getLabel();
            // Checking aqjdjl disables jdsfaq at both widget and view level and clears its
            // selection. Unchecking re-enables it. The jdsfaq branch below mirrors this, so at
            // most one of the two keeps a selection.
            NewAGMultiCheck jssfaqwidget = (NewAGMultiCheck) mFormPresenter.getWidget("jdsfaq").getView();
            if (isCheck) {
                mFormPresenter.getWidget("jdsfaq").setEnable(false);
                mFormPresenter.getWidget("jdsfaq").getView().setEnabled(false);
                jssfaqwidget.getPopuWindow().clearSelection();
            } else {
                mFormPresenter.getWidget("jdsfaq").setEnable(true);
                mFormPresenter.getWidget("jdsfaq").getView().setEnabled(true);
            }
        } else if ("jdsfaq".equals(code)) {
            NewAGMultiCheck jdjlwidget = (NewAGMultiCheck) mFormPresenter.getWidget("aqjdjl").getView();
            if (isCheck) {
                mFormPresenter.getWidget("aqjdjl").setEnable(false);
                mFormPresenter.getWidget("aqjdjl").getView().setEnabled(false);
                jdjlwidget.getPopuWindow().clearSelection();
            } else {
                mFormPresenter.getWidget("aqjdjl").setEnable(true);
                mFormPresenter.getWidget("aqjdjl").getView().setEnabled(true);
            }
        } else if ("lwgQg".equals(code)) {
            // 如果承重墙体不为3，则去除已选中的石板或石条
            Object czqtValue = mFormPresenter.getWidget("czqtQg").getValue();
            NewAGMultiCheck lwgWidget = (NewAGMultiCheck) mFormPresenter.getWidget("lwgQg").getView();
            if (((IDictItem) itemObject).getLabel().contains("石板或石条") && !"3".equals(czqtValue)) {
                ToastUtil.shortToast(getContext(), "只有当承重墙体选择为石时，楼屋盖才能选择石板或石条");
                lwgWidget.getPopuWindow().getSelectedItems().remove("石板或石条");
                ArrayList<String> list = new ArrayList<>();
                list.addAll(lwgWidget.getPopuWindow().getSelectedItems());
                lwgWidget.getPopuWindow().setSelectedItems(list);
            }

            postJglxEvent();
        }else if("czqtQg".equals(code)){
            //承重墙体变化时清空楼屋盖的选择
            NewAGMultiCheck lwgWidget = (NewAGMultiCheck) mFormPresenter.getWidget("lwgQg").getView();
            // Any change to czqtQg empties the lwgQg selection and refreshes its display, so an
            // lwgQg choice that no longer fits cannot remain.
            ArrayList<String> list = new ArrayList<>();
            lwgWidget.getPopuWindow().setSelectedItems(list);
            lwgWidget.refreshContent();
        } else if ("jzndQg".equals(code)) {
            // Uses the same year extraction as setData. A null value throws, and the exception is
            // logged, so no event is posted.
            try {
                //增加时间事件
                String jglxDataValue = value.toString();
                String jzndValue = "0";
                //判断是否包含"-"
                if (jglxDataValue.contains("-")) {
                    int index = jglxDataValue.indexOf("-");
                    jzndValue = jglxDataValue.substring(index - 4, index);
                } else if (jglxDataValue.contains("及以后")) {
                    int index = jglxDataValue.indexOf("年");
                    jzndValue = jglxDataValue.substring(index - 4, index);
                }
                EventBus.getDefault().post(new BuildTimeReCallEvent(jzndValue, 0L));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent event) {
        if (event != null) {
            if (event.area>0) {
                mapArea = event.area;
                updateCalculatedArea();
            }
            TextFormMapView map = (TextFormMapView) mFormPresenter.getWidget("map").getView();
            // The address fills the map field only while it is empty, so an existing address is
            // kept.
            if (event.webAddressBean != null && "".equals(map.getValue())) {
                mFormPresenter.setWidgetValue("map", event.webAddressBean.getDetailAddress());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean validate(boolean isSubmit, boolean isShowTip) {
        // 建造年代为1990年前时，结构类型不能为钢筋混凝土、钢结构
        Object jzndQg = mFormPresenter.getWidget("jzndQg").getValue();
        Object jglxQg = mFormPresenter.getWidget("jglxQg").getValue();
        if (jzndQg != null && jglxQg != null) {
            String jzndQgStr = (String) jzndQg;
            String jglxQgStr = (String) jglxQg;
            // jzndQg codes "1" or "2" combined with jglxQg codes "5" or "6" are rejected, matching
            // the pairing the toast describes.
            if ((StringUtil.isTwoStringEqual(jzndQgStr, "1") || StringUtil.isTwoStringEqual(jzndQgStr, "2")) && (StringUtil.isTwoStringEqual(jglxQgStr, "5") || StringUtil.isTwoStringEqual(jglxQgStr, "6"))) {
                ToastUtil.longToast(getContext(), "建造年代为1990年前，结构类型不允许填报钢筋混凝土、钢结构");
                return false;
            }
        }

        // 只有层数=1时，不存在底部砌体框架结构
        Object csValue = mFormPresenter.getWidget("cs").getValue();
        BaseFormWidget dbkjqtWidget = mFormPresenter.getWidget("dbkjqtQg");
        Object dbkjqt = dbkjqtWidget.getValue();
        // Applies only while dbkjqtQg is visible: cs "1" with dbkjqtQg "1" is rejected.
        if (csValue != null && dbkjqt != null && dbkjqtWidget.isVisible()) {
            String csValStr = (String) csValue;
            String dbkjqtStr = (String) dbkjqt;
            if (StringUtil.isTwoStringEqual(csValStr, "1") && StringUtil.isTwoStringEqual(dbkjqtStr, "1")) {
                ToastUtil.longToast(getContext(), "一层房屋不存在底层砌体框架结构");
                return false;
            }
        }
        return super.validate(isSubmit, isShowTip);
    }

    @Override
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        ArrayList<WidgetTipsBean> tips = new ArrayList<>();
        try {
            BaseFormWidget csWidget = mFormPresenter.getWidget("cs");
            if (csWidget.isVisible()) {
                // Warns above 10 floors with no upper limit, unlike the text watcher, which stops
                // at 50.
                if (Integer.parseInt(csWidget.getValue().toString()) > 10) {
                    WidgetTipsBean tipsBean = new WidgetTipsBean(1, csWidget, "建筑层数", "农村房屋层数超过10层");
                    tips.add(tipsBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseFormWidget dcmjWidget = mFormPresenter.getWidget("dcmj");
            // Parsing comes before the visibility test, so an empty area throws and adds no tip
            // even when the field is shown.
            double value = Double.parseDouble(dcmjWidget.getValue().toString());
            // Unlike the text watchers, both ratio clauses require calculatedArea > 0. For
            // example, with reference 50, a value of 501 or 4.9 adds the tip.
            if (dcmjWidget.isVisible() && calculatedArea > 0 && (//系统计算建议值0~10倍
                    value > calculatedArea * 10
                            //10倍
                            || value * 10 < calculatedArea
            )) {
                WidgetTipsBean tipsBean = new WidgetTipsBean(1, dcmjWidget, "建筑面积", "填写值与系统自动计算数值相差较大");
                tips.add(tipsBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseFormWidget dcmjWidget = mFormPresenter.getWidget("dcmj_independent");
            double value = Double.parseDouble(dcmjWidget.getValue().toString());
            if (dcmjWidget.isVisible() && calculatedArea > 0 && (//系统计算建议值0~10倍
                    value > calculatedArea * 10
                            //10倍
                            || value * 10 < calculatedArea
            )) {
                WidgetTipsBean tipsBean = new WidgetTipsBean(1, dcmjWidget, "建筑面积", "填写值与系统自动计算数值相差较大");
                tips.add(tipsBean);
            }
            // This range tip is independent of the ratio tip, so a single value can add both.
            if (dcmjWidget.isVisible() && (
                    value > 1000 || value < 5
            )) {
                WidgetTipsBean tipsBean = new WidgetTipsBean(1, dcmjWidget, "建筑面积", "小于5㎡或超过1000㎡，请确认是否正确，若情况属实，可忽略");
                tips.add(tipsBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 鉴定时间，应大于建造时间年份，不超过调查时年份
            BaseFormWidget jdsjWidget = mFormPresenter.getWidget("aqjdnf");
            // A visible appraisal year that fails checkSingleDate adds a tip.
            if (jdsjWidget.isVisible() && !checkSingleDate(jdsjWidget.getValue().toString())) {
                WidgetTipsBean tipsBean = new WidgetTipsBean(1, jdsjWidget, "鉴定时间", "应大于建造时间年份，不超过调查时年份");
                tips.add(tipsBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 地上层数、高度 5m
            BaseFormWidget dscsWidget = mFormPresenter.getWidget("dscs");
            String dscsStr = dscsWidget.getValue().toString();
            BaseFormWidget gdWidget = mFormPresenter.getWidget("gd");
            String gdStr = gdWidget.getValue().toString();
            int dscs = Integer.parseInt(dscsStr);
            double gd = Double.parseDouble(gdStr);
            // Average storey height is gd / dscs. For example, gd 16 and dscs 3 gives 5.33, which
            // adds the tip. With dscs 0 and a positive gd the division gives Infinity, so the tip
            // is also added.
            if (dscsWidget.isVisible() && gdWidget.isVisible() && gd / dscs > 5) {
                WidgetTipsBean tipsBean = new WidgetTipsBean(0, dscsWidget, "层数、建筑高度", "层高高于5m");
                tips.add(tipsBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tips;
    }

    /**
     * Returns the display label of jglxQg, or "" when the widget is missing or hidden.
     */
    public String getJglxLable() {
        BaseFormWidget jglxWidget = mFormPresenter.getWidget("jglxQg");
        if (jglxWidget != null && jglxWidget.isVisible()) {
            NewAGMultiCheck jglxMultiCheck = (NewAGMultiCheck) jglxWidget.getView();
            return jglxMultiCheck.getLabel();
        } else {
            return "";
        }
    }


    /**
     * tmjgQg takes precedence: its label is returned whenever it is visible, then lwgQg's label,
     * otherwise "".
     */
    public String getLwgLable() {
        BaseFormWidget tmjgWidget = mFormPresenter.getWidget("tmjgQg");
        BaseFormWidget lwgWidget = mFormPresenter.getWidget("lwgQg");
        if (tmjgWidget != null && tmjgWidget.isVisible()) {
            NewAGMultiCheck tmjgMulticheck = (NewAGMultiCheck) tmjgWidget.getView();
            return tmjgMulticheck.getLabel();
        }

        if (lwgWidget != null && lwgWidget.isVisible()) {
            NewAGMultiCheck lwgMulticheck = (NewAGMultiCheck) lwgWidget.getView();
            return lwgMulticheck.getLabel();
        }
        return "";
    }

    /**
     * Broadcasts the current structure and floor-cover labels. When mFormState is 3 the structure
     * label is sent as empty, while the lwg label is still sent.
     */
    private void postJglxEvent() {
        JGLXEvent event = new JGLXEvent();
        if (mFormState == 3) {
            // 此表单状态下结构类型置空
            event.jglx = "";
        } else {
            event.jglx = getJglxLable();
        }
        event.lwg = getLwgLable();
        EventBus.getDefault().post(event);
    }

    @Override
    public String getmWeb_Coor() {
        return null;
    }

}
