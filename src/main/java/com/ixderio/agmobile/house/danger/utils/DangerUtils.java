/*
 * Static helpers for the house hazard-investigation form, holding no state of their own. One group
 * drives the reuse switch on form widgets. It only acts on views that are NewAGMultiCheck,
 * TagAGEditText or YearTimePicker, and for any other view it does nothing or reports false. A
 * second group turns a survey record map into the key/value map that pre-fills the hazard form. It
 * copies fields under new keys and translates comma-separated code lists through the *ChangeYHPC
 * mappers. The rest filters the safety-grade dictionary, checks whether a zone code is a listed
 * pilot zone, and finds the build-year range that holds a given year.
 */
package com.ixderio.agmobile.house.danger.utils;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.uploadfacility.util.HouseEnum;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.util.CommonSwitchListener;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 房屋隐患表单相关工具方法
 */

public class DangerUtils {
    //判断该字段是否为复用字段
    public static boolean isMultipexing(String key, HouseEnum houseEnum, String houseCode, boolean isJs) {
        // The icon key list depends on house type, the house code and the isJs flag, so the same
        // key can be reused for one form and not another.
        DangerSingleExample instant = DangerSingleExample.getInstant();
        List<String> showIconKey = instant.getShowIconKey(houseEnum, houseCode, isJs);
        // The key must match a list entry exactly, since contains uses String equality.
        if (showIconKey.contains(key)) {
            return true;
        }
        return false;
    }

    //始终视为已勾选复用
    public static boolean isWidgetReuseChecked(BaseFormWidget widget) {
        // The widget argument is ignored, so callers such as setReuseWidgetValue always take their
        // "checked" branch.
        return true;
    }

    //设置复用开关是否可用
    public static void setWidgetReuseEnabled(BaseFormWidget widget, boolean isEnable) {
        // A null widget is ignored. The instanceof checks below let a view type outside the three
        // supported ones pass through with no effect.
        if (widget == null) {
            return;
        }
        if (widget.getView() instanceof NewAGMultiCheck) {
            ((NewAGMultiCheck) widget.getView()).setReuseEnable(isEnable);
        }
        if (widget.getView() instanceof TagAGEditText) {
            ((TagAGEditText) widget.getView()).setSwitchEnable(isEnable);
        }
        if (widget.getView() instanceof YearTimePicker) {
            ((YearTimePicker) widget.getView()).setReuseEnable(isEnable);
        }
    }

    //设置是否显示复用开关
    public static void setReuseWidgetVisible(BaseFormWidget widget, boolean visible) {
        if (widget == null) {
            return;
        }
        if (widget.getView() instanceof NewAGMultiCheck) {
            ((NewAGMultiCheck) widget.getView()).showSwitch(visible);
        }
        if (widget.getView() instanceof TagAGEditText) {
            ((TagAGEditText) widget.getView()).showSwitch(visible);
        }
        if (widget.getView() instanceof YearTimePicker) {
            ((YearTimePicker) widget.getView()).showSwitch(visible);
        }
    }

    /**
     * 是否显示复用开关
     *
     * @param widget
     * @return
     */
    public static boolean isReuseWidgetVisible(BaseFormWidget widget) {
        // This answers false both for null and for views without a reuse switch, so callers treat
        // those widgets as plain fields.
        if (widget == null) {
            return false;
        }
        if (widget.getView() instanceof NewAGMultiCheck) {
            return ((NewAGMultiCheck) widget.getView()).isShowSwitch();
        }
        if (widget.getView() instanceof TagAGEditText) {
            return ((TagAGEditText) widget.getView()).isShowSwitch();
        }
        if (widget.getView() instanceof YearTimePicker) {
            return ((YearTimePicker) widget.getView()).isShowSwitch();
        }
        return false;
    }

    //设置复用开关的勾选状态
    public static void setWidgetReuseCheck(BaseFormWidget widget, boolean isCheck) {
        // The three setters follow one pattern: each instanceof test is independent, and at most
        // one matches a given view.
        if (widget == null) {
            return;
        }
        if (widget.getView() instanceof NewAGMultiCheck) {
            ((NewAGMultiCheck) widget.getView()).setReuseCheck(isCheck);
        }
        if (widget.getView() instanceof TagAGEditText) {
            ((TagAGEditText) widget.getView()).setReuseCheck(isCheck);
        }
        if (widget.getView() instanceof YearTimePicker) {
            ((YearTimePicker) widget.getView()).setReuseCheck(isCheck);
        }
    }

    /**
     * The returned listener reads both widgets each time it fires, so it follows later visibility
     * changes of the source widget instead of capturing them at creation.
     */
    public static CommonSwitchListener getCommonListener(BaseFormWidget widget, BaseFormWidget reuseTagWidget) {
        return checked -> applySwitchVisibility(reuseTagWidget, widget, checked);
    }

    /**
     * Source must be non-null, because isVisible is called on it without a check, while a null
     * target simply makes the toggle a no-op.
     */
    private static void applySwitchVisibility(BaseFormWidget target, BaseFormWidget source, boolean switchOn) {
        if (target == null) {
            return;
        }
        // 源控件可见时，开关打开则隐藏目标控件
        if (source.isVisible()) {
            // Example: with the source visible, switching on hides the target and switching off
            // shows it again; while the source is hidden the target is left as it is.
            target.setVisible(!switchOn);
        }
    }


    /**
     * Unlike the other helpers there is no null guard, so widget must be non-null before getView
     * is called.
     */
    public static void addReuseWidgetListener(BaseFormWidget widget, CommonSwitchListener switchListener) {
        if (widget.getView() instanceof NewAGMultiCheck) {
            ((NewAGMultiCheck) widget.getView()).addSwitchCliclListener(switchListener);
        }
        if (widget.getView() instanceof TagAGEditText) {
            ((TagAGEditText) widget.getView()).addSwitchCliclListener(switchListener);
        }
        if (widget.getView() instanceof YearTimePicker) {
            ((YearTimePicker) widget.getView()).addSwitchCliclListener(switchListener);
        }
    }


    //设置值到控件或其复用控件
    public static void setReuseWidgetValue(IFormContract.Presenter presenter, String widgetName, String value) {
        // The lookup is by the field name as registered in the presenter; an unknown name silently
        // does nothing.
        BaseFormWidget widget = presenter.getWidget(widgetName);
        if (widget == null) {
            return;
        }
        // When no reuse switch is shown, the field has no companion to consider and the value is
        // written straight into it.
        if (!isReuseWidgetVisible(widget)) {
            widget.setValue(value);
            return;
        }
        // The companion widget is found by prefixing the field name with DangerConstant.REUSE_TAG.
        // If that companion is not registered, the method returns without writing the value
        // anywhere.
        BaseFormWidget reuseTagWidget = presenter.getWidget(DangerConstant.REUSE_TAG + widgetName);
        if (widget != null && reuseTagWidget != null) {
            // isWidgetReuseChecked returns true for every widget, so this branch writes to widget,
            // not reuseTagWidget.
            boolean isReuseCheck = DangerUtils.isWidgetReuseChecked(widget);
            if (isReuseCheck)//这种情况值设置到widget中
            {
                widget.setValue(value);
            } else {
                reuseTagWidget.setValue(value);
            }
            return;
        }

    }

    /**
     * 为复用字段显示复用图标
     *
     * @param view
     * @param houseEnum
     * @param type
     * @param isJs
     */
    public static void showMultiplexingIcon(IFormContract.View view, HouseEnum houseEnum, String type, boolean isJs) {

        // This is the same key list used by isMultipexing, so both agree on which fields count as
        // reused.
        DangerSingleExample instant = DangerSingleExample.getInstant();
        List<String> showIconKey = instant.getShowIconKey(houseEnum, type, isJs);
        Map<String, BaseFormWidget> map = view.getWidgetMap();
        for (Map.Entry<String, BaseFormWidget> entry : map.entrySet()) {
            BaseFormWidget widget = entry.getValue();
            // Only matching widgets are touched, and showDangerInfo is never called with false
            // here. A marker set by an earlier call therefore stays when the key list changes.
            if (showIconKey.contains(entry.getKey())) {
                widget.showDangerInfo(true);
            }

        }
    }


    /**
     * 将调查数据转换为隐患排查复用数据
     *
     * @param isSd
     * @param surveyData
     * @return
     */
    public static Map<String, Object> investigationMultiplexingForJiangsu(boolean isSd, Map<String, Object> surveyData) {
        // Unlike investigationMultiplexing, there is no completeness check and no house-type
        // branching. Every listed field is copied whenever surveyData is non-null, and null input gives
        // an empty map.
        Map<String, Object> data = new HashMap<>();
        // An empty map, not null, is returned, so callers can read from the result without a null
        // check.
        if (surveyData == null) {
            return data;
        }
        // String.valueOf turns a missing entry into the text "null", not a Java null, so these
        // locals are never null.
        String fwlb = String.valueOf(surveyData.get("fwlb"));
        String status = String.valueOf(surveyData.get("status"));
        String fwlx = String.valueOf(surveyData.get("fwlx"));
        String houseCode = String.valueOf(surveyData.get("houseType"));
        boolean isCore = StringUtil.isTwoStringEqual("0130", fwlb);
        // The identifying and region fields are copied under the same keys they had in the survey
        // data.
        data.put("fwbh", surveyData.get("fwbh"));

        //已加载的数据不修改坐标
        if (!isSd)
            data.put("points", surveyData.get("points"));

        data.put("bh", surveyData.get("bh"));
        data.put("fwlb", surveyData.get("fwlb"));
        data.put("province", surveyData.get("province"));
        data.put("city", surveyData.get("city"));
        data.put("xzqdm", surveyData.get("xzqdm"));
        data.put("town", surveyData.get("town"));
        data.put("village", surveyData.get("village"));

        String xzqdm = String.valueOf(surveyData.get("xzqdm"));
        // Building-use codes are translated list-wise, e.g. "7,99" becomes "1,99"; an absent value
        // reaches the mapper as "null" and maps to no code.
        data.put("jzgn", jzgnChangeYHPC(String.valueOf(surveyData.get("jzytQg"))));
        data.put("qtjzgn", surveyData.get("qtjzytQg"));

        // Here the owner name comes from hzxm, whereas the non-core branches of
        // investigationMultiplexing take it from cqdw.
        data.put("cqr", surveyData.get("hzxm"));

        data.put("sgdw", surveyData.get("sgdw"));
        // The other-construction text for sgdw comes from qtjzfsQg, the key the other method also
        // uses for qtsgdw.
        data.put("qtsgdw", surveyData.get("qtjzfsQg"));

        // Design mode is reduced to "1" for source "1", "2" for source "0", and empty for anything
        // else.
        data.put("sjfs", sjfsChangeYHPC(String.valueOf(surveyData.get("fwsjfs"))));

        data.put("zuQg", surveyData.get("zuQg"));
        data.put("luQg", surveyData.get("luQg"));
        data.put("sfzh", surveyData.get("sfz"));
        data.put("fwyt", surveyData.get("fwyt"));

        data.put("tdxz", surveyData.get("tdxz"));
        data.put("tdxzxflx", surveyData.get("tdxzxflx"));

        data.put("sfgkj", surveyData.get("sfgkj"));
        data.put("gkjcs", surveyData.get("gkjcs"));
        data.put("gkjnr", surveyData.get("gkjnr"));
        data.put("aqyhcp", surveyData.get("aqyhcp"));
        if (!isSd)
            data.put("dcmj", surveyData.get("dcmj"));
        data.put("haoQg", surveyData.get("haoQg"));

        // The structure type is copied without code mapping. It is read from jglxQg for fwlb
        // "0130" and czfwjglx otherwise, and because of String.valueOf a missing value is stored
        // as the text "null".
        data.put("jglx", String.valueOf(surveyData.get(StringUtil.isTwoStringEqual("0130", fwlb) ? "jglxQg" : "czfwjglx")));

        data.put("subJglx", surveyData.get("lwgQg"));

        data.put("qtjglx", surveyData.get("qtjglxQg"));
        data.put("cs", surveyData.get("cs"));
        // The build year is taken from jzndQg and stored as jznd, with no range lookup.
        data.put("jznd", surveyData.get("jzndQg"));

        data.put("sfaqjd", surveyData.get("sfaqjd"));
        data.put("fwaqdj", surveyData.get("fwaqdj"));

        return data;
    }

    /**
     * 将调查数据转换为隐患排查复用数据，
     * 数据不完整时清空除编号和行政区信息外的全部字段
     *
     * @param isSd
     * @param surveyData
     * @return
     */
    public static Map<String, Object> investigationMultiplexing(boolean isSd, Map<String, Object> surveyData) {
        // The result is a new map, except in the incomplete-data case below, where the caller's
        // own map is changed and returned.
        Map<String, Object> data = new HashMap<>();
        if (surveyData == null) {
            return data;
        }
        // All five lookups go through String.valueOf, so the checks below compare text and never
        // see a Java null.
        String fwlb = String.valueOf(surveyData.get("fwlb"));
        String status = String.valueOf(surveyData.get("status"));
        String fwlx = String.valueOf(surveyData.get("fwlx"));
        String houseCode = String.valueOf(surveyData.get("houseType"));
        String xzqdm = String.valueOf(surveyData.get("xzqdm"));
        // Data counts as incomplete when fwlb is empty, status is "0", or fwlb is "0130" with an
        // empty houseType, or fwlb "0130" with houseType "1" but an empty fwlx.
        if (StringUtil.isNull(fwlb) || StringUtil.isTwoStringEqual("0", status) || (StringUtil.isTwoStringEqual("0130", fwlb) && StringUtil.isNull(houseCode)) || (StringUtil.isTwoStringEqual("0130", fwlb) && StringUtil.isTwoStringEqual("1", houseCode) && StringUtil.isNull(fwlx))) {
            for (Map.Entry<String, Object> entry : surveyData.entrySet()) {
                // Every key except bh, fwbh, fwlb, province, city and xzqdm has its value set to
                // null. The keys themselves stay in the map.
                if (!StringUtil.isTwoStringEqual("bh", entry.getKey()) && !StringUtil.isTwoStringEqual("fwbh", entry.getKey()) && !StringUtil.isTwoStringEqual("fwlb", entry.getKey()) && !StringUtil.isTwoStringEqual("province", entry.getKey()) && !StringUtil.isTwoStringEqual("city", entry.getKey()) && !StringUtil.isTwoStringEqual("xzqdm", entry.getKey())) {
                    surveyData.put(entry.getKey(), null);
                }
            }
            // The returned map is surveyData itself, with its original keys, not the renamed keys
            // used below, so the caller's map is changed in place.
            return surveyData;
        }
        // The house type is picked in order: fwlb "0110" gives CITY_ZZ, "0120" gives CITY_FZZ,
        // then houseCode "2" gives COUNTRY_FZZ, fwlx "1" gives COUNTRY_DLZZ, fwlx "2" gives
        // COUNTRY_JHZZ, and anything else falls to COUNTRY_FZYF.
        HouseEnum newHouseType = HouseEnum.UNKNOWN;

        if (StringUtil.isTwoStringEqual("0110", fwlb)) {
            newHouseType = HouseEnum.CITY_ZZ;
        } else if (StringUtil.isTwoStringEqual("0120", fwlb)) {
            newHouseType = HouseEnum.CITY_FZZ;
        } else if (StringUtil.isTwoStringEqual("2", houseCode)) {
            newHouseType = HouseEnum.COUNTRY_FZZ;
        } else if (StringUtil.isTwoStringEqual("1", fwlx)) {
            newHouseType = HouseEnum.COUNTRY_DLZZ;
        } else if (StringUtil.isTwoStringEqual("2", fwlx)) {
            newHouseType = HouseEnum.COUNTRY_JHZZ;
        } else {
            newHouseType = HouseEnum.COUNTRY_FZYF;
        }
        // Only fwlb "0130" counts as core. A core record can still get any COUNTRY_* type,
        // depending on houseCode and fwlx.
        boolean isCore = StringUtil.isTwoStringEqual("0130", fwlb);
        data.put("fwbh", surveyData.get("fwbh"));


        //已加载的数据不修改坐标
        if (!isSd)
            data.put("points", surveyData.get("points"));
        data.put("bh", surveyData.get("bh"));
        data.put("fwlb", surveyData.get("fwlb"));
        data.put("province", surveyData.get("province"));
        data.put("city", surveyData.get("city"));
        data.put("xzqdm", surveyData.get("xzqdm"));
        data.put("town", surveyData.get("town"));
        data.put("village", surveyData.get("village"));

        // Region codes that HouseUrlManager reports as the country form use the field set below.
        // Other or empty codes use the mapping in the else branch.
        if (StringUtil.isNotNull(xzqdm) && HouseUrlManager.checkIsCountryFormByXZQDM(xzqdm)) {
            // The source key depends only on fwlb: jglxQg for "0130", czfwjglx for anything else.
            String jglxHouse = String.valueOf(surveyData.get(StringUtil.isTwoStringEqual("0130", fwlb) ? "jglxQg" : "czfwjglx"));

            if (isCore) {
                // A core COUNTRY_FZYF record keeps only the identifying and region fields copied
                // above.
                if (newHouseType == HouseEnum.COUNTRY_FZYF) {
                    return data;
                }

                // Building use is copied only for COUNTRY_FZZ. For example, a source value of
                // "1,4" maps to "10,10", since both codes map to "10" and duplicates are kept.
                if (newHouseType == HouseEnum.COUNTRY_FZZ) {
                    data.put("jzgn", jzgnChangeYHPC(String.valueOf(surveyData.get("jzytQg"))));
                    data.put("qtjzgn", surveyData.get("qtjzytQg"));
                }
                // Owner, construction and design mode are copied only for these two types.
                // COUNTRY_JHZZ records skip them.
                if (newHouseType == HouseEnum.COUNTRY_DLZZ || newHouseType == HouseEnum.COUNTRY_FZZ) {
                    data.put("cqr", surveyData.get("hzxm"));
                    // In this branch sgdw is read from jzfsQg, while the Jiangsu variant reads it
                    // from sgdw.
                    data.put("sgdw", surveyData.get("jzfsQg"));
                    data.put("qtsgdw", surveyData.get("qtjzfsQg"));
                    data.put("sjfs", sjfsChangeYHPC(String.valueOf(surveyData.get("fwsjfs"))));
                }

                data.put("zuQg", surveyData.get("zuQg"));
                data.put("luQg", surveyData.get("luQg"));

                if (!isSd)
                    data.put("dcmj", surveyData.get("dcmj"));
                data.put("haoQg", surveyData.get("haoQg"));
                // Core records use the core table in jglxQgChanggeYHPC; for example "5,2" becomes
                // "3,8".
                data.put("jglx", jglxQgChanggeYHPC(isCore, jglxHouse, fwlb));
                data.put("subJglx", surveyData.get("lwgQg"));
                data.put("qtjglx", surveyData.get("qtjglxQg"));


                data.put("cs", surveyData.get("cs"));
                data.put("jznd", surveyData.get("jzndQg"));

            } else {

                // Non-core records take floor count from dscs and owner from cqdw, not from the cs
                // and hzxm keys used for core records.
                data.put("luQg", surveyData.get("luQg"));
                data.put("haoQg", surveyData.get("haoQg"));

                if (!isSd)
                    data.put("dcmj", surveyData.get("dcmj"));

                data.put("dongQg", surveyData.get("dongQg"));

                data.put("cqr", surveyData.get("cqdw"));
                data.put("cs", surveyData.get("dscs"));

                data.put("buildTime", surveyData.get("buildTime"));

                // For non-core records design mode comes from sfzysjjz, where "1" maps to "1" and
                // "0" maps to "2".
                data.put("sjfs", sjfsChangeYHPC(String.valueOf(surveyData.get("sfzysjjz"))));

                // Here isCore is false, so the fwlb-dependent table applies: "0110" uses the
                // 1/4/5/6 codes, other values use 1001/2003/4/5.
                data.put("jglx", jglxQgChanggeYHPC(isCore, jglxHouse, fwlb));

                data.put("qtjglx", surveyData.get("qtjglx"));
                data.put("sfgkj", surveyData.get("sfszcg"));

            }


        } else {
            // Outside the country form, structure type is mapped by house type rather than by
            // fwlb, and the core source key is jglx, not jglxQg.
            if (!isSd)
                data.put("dcmj", surveyData.get("dcmj"));

            data.put("jglx", jglxSdChanggeYHPC(isCore, String.valueOf(surveyData.get(StringUtil.isTwoStringEqual("0130", fwlb) ? "jglx" : "czfwjglx")), newHouseType));

            if (isCore) {

                // Floor count is copied only when it is non-empty, so a missing cs leaves the key
                // absent rather than storing the text "null".
                if (newHouseType == HouseEnum.COUNTRY_DLZZ)
                {
                    if (StringUtil.isNotNull(String.valueOf(surveyData.get("cs")))) {
                        data.put("cs", surveyData.get("cs"));
                    }

                    data.put("sfgkj", surveyData.get("sfzxgkj"));
                }

                // The sub structure type is mapped and de-duplicated. For example "3,4,1" becomes
                // "3,1", because 3 and 4 both map to "3".
                if (newHouseType == HouseEnum.COUNTRY_DLZZ || newHouseType == HouseEnum.COUNTRY_JHZZ || newHouseType == HouseEnum.COUNTRY_FZZ) {
                    data.put("buildTime", surveyData.get("buildTime"));
                    data.put("subJglx", lwgSdChangeYHPC(String.valueOf(surveyData.get("subJglx"))));
                }

                // Owner name and ID number are copied only for detached (COUNTRY_DLZZ) and
                // COUNTRY_FZYF types.
                if (newHouseType == HouseEnum.COUNTRY_DLZZ || newHouseType == HouseEnum.COUNTRY_FZYF) {
                    data.put("cqr", surveyData.get("hzxm"));
                    data.put("sfzh", surveyData.get("sfz"));
                }


                if (newHouseType == HouseEnum.COUNTRY_DLZZ || newHouseType == HouseEnum.COUNTRY_FZZ) {
                    data.put("sjfs", sjfsChangeYHPC(String.valueOf(surveyData.get("fwsjfs"))));
                }

                // For COUNTRY_JHZZ and COUNTRY_FZZ the floor count prefers dscs and falls back to
                // cs. COUNTRY_FZZ is not in the DLZZ block above, so this is its only source of
                // cs.
                if (newHouseType == HouseEnum.COUNTRY_JHZZ || newHouseType == HouseEnum.COUNTRY_FZZ) {
                    String domesticBuiCs = String.valueOf(surveyData.get("dscs"));
                    if (StringUtil.isNotNull(domesticBuiCs)) {
                        data.put("cs", domesticBuiCs);
                    } else {
                        // The fallback is stored as text, so a missing cs is stored as "null"
                        // here, unlike the guarded copy for COUNTRY_DLZZ.
                        data.put("cs", String.valueOf(surveyData.get("cs")));
                    }
                    data.put("sfgkj", surveyData.get("sfszcg"));
                }

                // qtjglx is set for every core type in this branch, COUNTRY_FZYF included.
                data.put("qtjglx", surveyData.get("subQtjglx"));
            } else {
                // Non-core records outside the country form take owner from cqdw and copy dscs
                // only when it is non-empty.
                data.put("cqr", surveyData.get("cqdw"));
                if (StringUtil.isNotNull(String.valueOf(surveyData.get("dscs")))) {
                    data.put("cs", surveyData.get("dscs"));
                }

                data.put("buildTime", surveyData.get("buildTime"));

                data.put("sjfs", sjfsChangeYHPC(String.valueOf(surveyData.get("sfzysjjz"))));

                // Unlike the other copies of qtjglx, this one is stored through String.valueOf, so
                // an absent value becomes the text "null".
                data.put("qtjglx", String.valueOf(surveyData.get("qtjglx")));
                data.put("sfgkj", surveyData.get("sfszcg"));
            }

        }

        // Keys that no branch set are simply absent from the result, so consumers must treat
        // missing keys as "no reuse value".
        return data;
    }


    /**
     * 结构类型编码转换为隐患排查编码
     *
     * @param isCore
     * @param value
     * @param fwlb
     * @return
     */
    public static String jglxQgChanggeYHPC(boolean isCore, String value, String fwlb) {
        // Empty input returns "". Otherwise each comma-separated code is mapped on its own, and
        // the results are joined with commas in input order.
        if (StringUtil.isNotNull(value)) {
            // Codes are compared exactly, so surrounding spaces such as "1, 5" stop the second
            // code from matching.
            String[] arr = value.split(",");
            StringBuilder valuebBuilder = new StringBuilder();
            if (arr != null && arr.length > 0) {
                for (String str : arr) {
                    String mappedValue = "";
                    // Core table: 1→1, 5→3, 6→4, 4→6, 2→8, 3→7, 99→99. Any other code maps to ""
                    // and is dropped.
                    if (isCore) {
                        if (StringUtil.isTwoStringEqual("1", str)) {
                            mappedValue = "1";
                        } else if (StringUtil.isTwoStringEqual("5", str)) {
                            mappedValue = "3";
                        } else if (StringUtil.isTwoStringEqual("6", str)) {
                            mappedValue = "4";
                        } else if (StringUtil.isTwoStringEqual("4", str)) {
                            mappedValue = "6";
                        } else if (StringUtil.isTwoStringEqual("2", str)) {
                            mappedValue = "8";
                        } else if (StringUtil.isTwoStringEqual("3", str)) {
                            mappedValue = "7";
                        } else if (StringUtil.isTwoStringEqual("99", str)) {//其他
                            mappedValue = "99";
                        }

                    } else {

                        // For non-core records, fwlb "0110" selects the 1/4/5/6 source codes, and
                        // any other fwlb selects the 1001/2003/4/5 codes.
                        if (StringUtil.isTwoStringEqual(fwlb, "0110")) {
                            if (StringUtil.isTwoStringEqual("1", str)) {
                                mappedValue = "1";
                            } else if (StringUtil.isTwoStringEqual("4", str)) {
                                mappedValue = "3";
                            } else if (StringUtil.isTwoStringEqual("5", str)) {
                                mappedValue = "4";
                            } else if (StringUtil.isTwoStringEqual("6", str)) {
                                mappedValue = "5";
                            }

                        } else {
                            if (StringUtil.isTwoStringEqual("1001", str)) {
                                mappedValue = "1";
                            } else if (StringUtil.isTwoStringEqual("2003", str)) {
                                mappedValue = "3";
                            } else if (StringUtil.isTwoStringEqual("4", str)) {
                                mappedValue = "4";
                            } else if (StringUtil.isTwoStringEqual("5", str)) {
                                mappedValue = "5";
                            }
                        }
                        // This check runs after both non-core tables, so 99999 maps to "99"
                        // whichever table applied.
                        if (StringUtil.isTwoStringEqual("99999", str)) {//其他
                            mappedValue = "99";
                        }
                    }
                    // Unmapped codes add nothing, so "7,1" under the core table gives "1" with no
                    // leading comma. When no code maps at all, the result is "".
                    if (StringUtil.isNotNull(mappedValue))
                        if (valuebBuilder.length() > 0) {
                            valuebBuilder.append(",").append(mappedValue);
                        } else {
                            valuebBuilder.append(mappedValue);
                        }

                }

                return valuebBuilder.toString();
            }
        }
        return "";
    }

    /**
     * 按房屋类型将结构类型编码转换为隐患排查编码
     *
     * @param isCore
     * @param value
     * @param newHouseType
     * @return
     */
    public static String jglxSdChanggeYHPC(boolean isCore, String value, HouseEnum newHouseType) {
        // The mapping follows the same join rules as jglxQgChanggeYHPC, but for core records the
        // table is chosen by newHouseType rather than by fwlb.
        if (StringUtil.isNotNull(value)) {
            String[] arr = value.split(",");
            StringBuilder valuebBuilder = new StringBuilder();
            if (arr != null && arr.length > 0) {
                for (String str : arr) {
                    String mappedValue = "";
                    if (isCore) {
                        // Each COUNTRY_* type has its own table. For example code "10" maps to "7"
                        // for COUNTRY_FZZ but to "2" for COUNTRY_DLZZ.
                        switch (newHouseType) {
                            case COUNTRY_FZZ:
                                if (StringUtil.isTwoStringEqual("1", str)) {
                                    mappedValue = "1";
                                } else if (StringUtil.isTwoStringEqual("12", str)) {
                                    mappedValue = "2";
                                } else if (StringUtil.isTwoStringEqual("3", str)) {
                                    mappedValue = "3";
                                } else if (StringUtil.isTwoStringEqual("4", str)) {
                                    mappedValue = "4";
                                } else if (StringUtil.isTwoStringEqual("9", str)) {
                                    mappedValue = "6";
                                } else if (StringUtil.isTwoStringEqual("8", str)) {
                                    mappedValue = "5";
                                } else if (StringUtil.isTwoStringEqual("6", str)) {
                                    mappedValue = "8";
                                } else if (StringUtil.isTwoStringEqual("10", str)) {
                                    mappedValue = "7";
                                } else if (StringUtil.isTwoStringEqual("11", str)) {
                                    mappedValue = "99";
                                }
                                break;
                            case COUNTRY_DLZZ:
                                if (StringUtil.isTwoStringEqual("1", str)) {
                                    mappedValue = "1";
                                } else if (StringUtil.isTwoStringEqual("10", str)) {
                                    mappedValue = "2";
                                } else if (StringUtil.isTwoStringEqual("8", str)) {
                                    mappedValue = "3";
                                } else if (StringUtil.isTwoStringEqual("9", str)) {
                                    mappedValue = "4";
                                } else if (StringUtil.isTwoStringEqual("6", str)) {
                                    mappedValue = "6";
                                } else if (StringUtil.isTwoStringEqual("5", str)) {
                                    mappedValue = "5";
                                } else if (StringUtil.isTwoStringEqual("3", str)) {
                                    mappedValue = "8";
                                } else if (StringUtil.isTwoStringEqual("7", str)) {
                                    mappedValue = "7";
                                } else if (StringUtil.isTwoStringEqual("99999", str)) {
                                    mappedValue = "99";
                                }
                                break;
                            case COUNTRY_JHZZ:
                                if (StringUtil.isTwoStringEqual("1", str)) {
                                    mappedValue = "1";
                                } else if (StringUtil.isTwoStringEqual("2", str)) {
                                    mappedValue = "2";
                                } else if (StringUtil.isTwoStringEqual("3", str)) {
                                    mappedValue = "3";
                                } else if (StringUtil.isTwoStringEqual("4", str)) {
                                    mappedValue = "4";
                                } else if (StringUtil.isTwoStringEqual("5", str)) {
                                    mappedValue = "5";
                                } else if (StringUtil.isTwoStringEqual("6", str)) {
                                    mappedValue = "99";
                                }
                                break;
                            // COUNTRY_FZYF and the city types have no core table, so a core record
                            // of those types maps every code to "" and the result is "".
                            default:
                                break;
                        }
                    } else {

                        // Non-core records use the CITY_ZZ table only for that exact type; every
                        // other type, CITY_FZZ included, uses the 1001/2003/4/5 table.
                        if (newHouseType == HouseEnum.CITY_ZZ) {
                            if (StringUtil.isTwoStringEqual("1", str)) {
                                mappedValue = "1";
                            } else if (StringUtil.isTwoStringEqual("4", str)) {
                                mappedValue = "3";
                            } else if (StringUtil.isTwoStringEqual("5", str)) {
                                mappedValue = "4";
                            } else if (StringUtil.isTwoStringEqual("6", str)) {
                                mappedValue = "5";
                            }

                        } else {
                            if (StringUtil.isTwoStringEqual("1001", str)) {
                                mappedValue = "1";
                            } else if (StringUtil.isTwoStringEqual("2003", str)) {
                                mappedValue = "3";
                            } else if (StringUtil.isTwoStringEqual("4", str)) {
                                mappedValue = "4";
                            } else if (StringUtil.isTwoStringEqual("5", str)) {
                                mappedValue = "5";
                            }
                        }
                        // As in the other mapper, 99999 becomes "99" regardless of which non-core
                        // table ran.
                        if (StringUtil.isTwoStringEqual("99999", str)) {//其他
                            mappedValue = "99";
                        }
                    }
                    if (StringUtil.isNotNull(mappedValue))
                        if (valuebBuilder.length() > 0) {
                            valuebBuilder.append(",").append(mappedValue);
                        } else {
                            valuebBuilder.append(mappedValue);
                        }

                }

                return valuebBuilder.toString();
            }
        }
        return "";
    }

    /**
     * 建筑功能编码转换为隐患排查编码
     *
     * @param value
     * @return
     */
    public static String jzgnChangeYHPC(String value) {
        // Unknown building-use codes are dropped, and results are not de-duplicated, so repeated
        // or merged codes can appear twice.
        if (StringUtil.isNotNull(value)) {
            String[] arr = value.split(",");
            StringBuilder valuebBuilder = new StringBuilder();
            if (arr != null && arr.length > 0) {
                for (String str : arr) {
                    String mappedValue = "";
                    if (StringUtil.isTwoStringEqual("7", str)) {
                        mappedValue = "1";
                    } else if (StringUtil.isTwoStringEqual("8", str)) {
                        mappedValue = "2";
                    } else if (StringUtil.isTwoStringEqual("6", str)) {
                        mappedValue = "3";
                    } else if (StringUtil.isTwoStringEqual("9", str)) {
                        mappedValue = "9";
                    } else if (StringUtil.isTwoStringEqual("1", str) || StringUtil.isTwoStringEqual("4", str)) {
                        mappedValue = "10";
                    } else if (StringUtil.isTwoStringEqual("2", str)) {
                        mappedValue = "4";
                    } else if (StringUtil.isTwoStringEqual("5", str)) {
                        mappedValue = "5";
                    } else if (StringUtil.isTwoStringEqual("12", str)) {
                        mappedValue = "6";
                    } else if (StringUtil.isTwoStringEqual("13", str)) {
                        mappedValue = "7";
                    } else if (StringUtil.isTwoStringEqual("3", str)) {
                        mappedValue = "11";
                    } else if (StringUtil.isTwoStringEqual("11", str)) {
                        mappedValue = "12";
                    } else if (StringUtil.isTwoStringEqual("10", str)) {
                        mappedValue = "13";
                    } else if (StringUtil.isTwoStringEqual("99", str)) {
                        mappedValue = "99";
                    }


                    // Each kept code is appended after a comma once the builder is non-empty, so
                    // the output has no leading or trailing comma.
                    if (StringUtil.isNotNull(mappedValue))
                        if (valuebBuilder.length() > 0) {
                            valuebBuilder.append(",").append(mappedValue);
                        } else {
                            valuebBuilder.append(mappedValue);
                        }

                }

                return valuebBuilder.toString();
            }
        }
        return "";
    }

    /**
     * 子结构类型编码转换为隐患排查编码，结果去重
     *
     * @param value
     * @return
     */
    public static String lwgSdChangeYHPC(String value) {
        // Only codes 1 to 4 are recognised; everything else is dropped.
        if (StringUtil.isNotNull(value)) {
            String[] arr = value.split(",");
            StringBuilder valuebBuilder = new StringBuilder();
            if (arr != null && arr.length > 0) {
                for (String str : arr) {
                    String mappedValue = "";
                    if (StringUtil.isTwoStringEqual("1", str)) {

                        mappedValue = "1";
                    } else if (StringUtil.isTwoStringEqual("2", str)) {
                        mappedValue = "2";
                    } else if (StringUtil.isTwoStringEqual("3", str) || StringUtil.isTwoStringEqual("4", str)) {
                        mappedValue = "3";

                    }


                    // The duplicate check is a substring search on the built text. It gives true
                    // membership because every mapped value is a single distinct digit.
                    if (StringUtil.isNotNull(mappedValue) && !valuebBuilder.toString().contains(mappedValue)) {
                        if (valuebBuilder.length() > 0) {
                            valuebBuilder.append(",").append(mappedValue);
                        } else {
                            valuebBuilder.append(mappedValue);
                        }

                    }

                }

                return valuebBuilder.toString();
            }
        }
        return "";
    }

    /**
     * 设计方式编码转换为隐患排查编码
     *
     * @param status
     * @return
     */
    public static String sjfsChangeYHPC(String status) {
        // Only "1" and "0" are recognised: "1" gives "1", "0" gives "2", and any other non-empty
        // value gives "".
        if (StringUtil.isNotNull(status)) {
            if (StringUtil.isNotNull(status)) {
                String result = "";
                if (StringUtil.isTwoStringEqual("1", status)) {
                    result = "1";
                } else if (StringUtil.isTwoStringEqual("0", status)) {
                    result = "2";
                }
                return result;
            }

        }
        return "";
    }

    /**
     * 房屋安全等级为空时，根据另一安全鉴定结果推算等级
     *
     * @return
     */
    public static String fwaqdjChangeYHPC(String fwaqdj, String sd_fwaqdj) {
        // A non-empty fwaqdj is returned unchanged. The second argument is only used when fwaqdj
        // is empty.
        if (!StringUtil.isNotNull(fwaqdj)) {
            if (StringUtil.isNotNull(sd_fwaqdj)) {
                // Example: with fwaqdj empty, sd_fwaqdj "1" yields "5" and "0" yields "6".
                if (StringUtil.isTwoStringEqual("1", sd_fwaqdj)) {
                    fwaqdj = "5";
                    return fwaqdj;
                }
                if (StringUtil.isTwoStringEqual("0", sd_fwaqdj)) {
                    fwaqdj = "6";
                    return fwaqdj;
                }
            }
            // Any other sd_fwaqdj value, or an empty one, turns the empty grade into "".
            fwaqdj = "";
        }

        return fwaqdj;
    }


    /**
     * 获取房屋安全等级字典，按类型过滤
     *
     * @return
     */
    public static List<? extends IDictItem> getFwaqdjDict(String houseCode) {
        // The whole yhpc_fwaqdj dictionary is loaded first, then narrowed by label below.
        List<DictItem> indexDictItemList = new AgDictRepository().getDictItemByParentTypeCode("yhpc_fwaqdj");
        if (StringUtil.isNull(houseCode)) {
            return indexDictItemList;
        }
        List<String> filterValue = new ArrayList<>();
        // "fwaqdj" keeps the four A–D grade labels, and "jdsfaq" keeps the two safe/unsafe labels.
        if (StringUtil.isTwoStringEqual("fwaqdj", houseCode)) {
            filterValue.add("A级");
            filterValue.add("B级");
            filterValue.add("C级");
            filterValue.add("D级");
        } else if (StringUtil.isTwoStringEqual("jdsfaq", houseCode)) {
            filterValue.add("安全");
            filterValue.add("不安全");
        } else {
            // Any other non-empty code returns the unfiltered list, the same as an empty code.
            return indexDictItemList;
        }
        List<DictItem> tempList = new ArrayList<>();
        // Items are kept in dictionary order, and each is added at most once because the inner
        // loop breaks on its first match.
        for (DictItem dictItem : indexDictItemList) {
            for (String itemValue : filterValue) {
                if (StringUtil.isTwoStringEqual(itemValue, dictItem.getLabel())) {
                    tempList.add(dictItem);
                    break;
                }
            }
        }
        return tempList;
    }

    /**
     * 判断行政区是否属于试点区县
     *
     * @param zoneCode
     * @return
     */
    public static boolean isShidian(String zoneCode) {
        // An empty zone code is never a pilot zone, and the dictionary is not queried for it.
        if (StringUtil.isNull(zoneCode))
            return false;
        // The pilot list is read from the shidianquxian dictionary each call, so edits to that
        // dictionary take effect at once.
        List<DictItem> dictItemList = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext())
                .getDictItemByParentTypeCode("shidianquxian");
        if (dictItemList != null) {
            for (DictItem dictItem : dictItemList) {
                // The zone code must equal a dictionary value exactly; prefixes or parent region
                // codes do not match.
                if (dictItem != null && StringUtil.isTwoStringEqual(dictItem.getValue(), zoneCode)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 查找建造年份所在的年代区间
     *
     * @param buildTimes
     * @param requesTime
     * @return
     */
    public static DictItem isInBuildTimeRange(List<DictItem> buildTimes, String requesTime) {
        // buildTimes must be non-null. Ranges are tried in list order and the first one that
        // contains the year wins, so overlapping labels resolve to the earlier item.
        for (DictItem bTime : buildTimes) {
            String buildTime = bTime.getLabel();
            // An open-ended "and later" label keeps the current calendar year as its upper bound.
            String nowTime = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            String startTime = "0";

            // A label like "1980-1990" gives start 1980 and end 1990, both inclusive.
            if (buildTime.contains("-")) {
                String[] parts = buildTime.split("-");
                startTime = parts[0];
                nowTime = parts[1];
            } else if (buildTime.contains("及以后")) {
                int index = buildTime.indexOf("年");
                startTime = buildTime.substring(index - 4, index);
            } else if (buildTime.contains("及以前")) {
                int index = buildTime.indexOf("年");
                nowTime = buildTime.substring(index - 4, index);
            }

            try {
                // Each year string is parsed as 1 January of that year, so comparing the
                // millisecond values compares years.
                Long startCompareValue = new SimpleDateFormat("yyyy", Locale.getDefault()).parse(requesTime).getTime();
                Long endCompareValue = new SimpleDateFormat("yyyy", Locale.getDefault()).parse(nowTime).getTime();
                Long startRangeValue = new SimpleDateFormat("yyyy", Locale.getDefault()).parse(startTime).getTime();
                // Example: requesTime "1985" against "1980-1990" satisfies 1980 ≤ 1985 ≤ 1990, so
                // that item is returned.
                if (startCompareValue >= startRangeValue && startCompareValue <= endCompareValue) {
                    return bTime;
                }
            } catch (Exception e) {
                // A label or request year that cannot be parsed ends the whole search with a
                // RuntimeException instead of skipping that item.
                throw new RuntimeException(e);
            }
        }


        // null means no range in the list contains the requested year, including when the list is
        // empty.
        return null;
    }
}
