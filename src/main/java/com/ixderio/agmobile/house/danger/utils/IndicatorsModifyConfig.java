/*
 * Locks parts of form widgets according to five indicator lists in HouseUrlManager.configInfoBean.
 * setIndicatorsModify is the entry point for one widget: it passes the widget's code and value to
 * five checks in a fixed order, and each check returns at once unless its list contains the code.
 * A check either disables the whole widget through setEnable(false), or, when the widget's view is
 * a ClassificationCheckView, hands it UnSelectItem entries to block clicking, selecting or
 * cancelling those items. Each entry pairs an item label with a message, so items are named by
 * label text, while stored values are matched to item codes through hasCode.
 */
package com.ixderio.agmobile.house.danger.utils;

import android.view.View;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.view.classificationcheck.ClassificationCheckView;
import com.ixderio.common.common.view.classificationcheck.UnSelect;
import com.ixderio.common.common.view.classificationcheck.UnSelectItem;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.mine.model.ConfigInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndicatorsModifyConfig {

    /**
     * One entry per item, all with the same message, so every item passed in becomes unclickable;
     * an empty datas gives an empty list, and datas must not be null since the loop iterates it.
     */
    private <T extends IDictItem> UnSelect buildAllUnSelect(String code, List<T> datas) {
        List<UnSelectItem> list = new ArrayList<>();
        for (T dicItem : datas) {
            list.add(new UnSelectItem(dicItem.getLabel(), "该指标值不可修改"));
        }
        UnSelect unSelect = new UnSelect(code, list);
        return unSelect;
    }

    /**
     * Whether value, comma-separated codes of which each may carry its input text as "code:text",
     * holds code. For example, "1,9:note" holds "1" and "9" but not "19".
     */
    static boolean hasCode(String value, String code) {
        for (String part : value.split(",")) {
            int colon = part.indexOf(':');
            // A null code matches no part, since String.equals(null) is false, so the method then
            // returns false.
            if ((colon < 0 ? part : part.substring(0, colon)).equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching splits value on commas, so value "1,3" locks the items whose values are "1" and "3".
     * value must not be null here.
     */
    private UnSelect buildUnSelectByValue(String code, String value, List<IDictItem> dicItems) {
        List<UnSelectItem> list = new ArrayList<>();
        for (IDictItem dicItem : dicItems) {
            // This code test sits inside the loop but does not depend on the item: for gccs either
            // every item is locked or, when value fails StringUtil.isNotNull, none is.
            if (StringUtil.isTwoStringEqual(code, "gccs")) {  //gccs有值时所有选项均不可修改
                if (StringUtil.isNotNull(value)) {
                    list.add(new UnSelectItem(dicItem.getLabel(), "该指标值不可修改"));
                }
            } else {
                //已选中的值不可取消
                if (hasCode(value, dicItem.getValue())) {
                    list.add(new UnSelectItem(dicItem.getLabel(), "该指标值不能取消"));
                }
            }
        }
        // These extra entries test for the characters "1" and "2" anywhere in value, so value
        // "1,2" adds both fixed entries alongside those from the loop.
        if (StringUtil.isTwoStringEqual(code, "wfjscc")) {
            //已选中的拆除项不可选
            if (value.contains("1")) {
                list.add(new UnSelectItem("部分拆除", "该指标值不可选"));
            }
            if (value.contains("2")) {
                list.add(new UnSelectItem("全部拆除", "该指标值不可选"));
            }
        }
        UnSelect unSelect = new UnSelect(code, list);
        return unSelect;
    }


    /**
     * String.valueOf turns a null value into the text "null", so every check below gets a non-null
     * string; map is read only by indicatorsModify, for the tdxz value. With a null configInfoBean
     * no check runs and the widget is left as it is. A code in several lists is restricted by each
     * matching check, in this order.
     */
    public void setIndicatorsModify(BaseFormWidget baseFormWidget, String code, Object value, Map<String, Object> map) {
        String strValue = String.valueOf(value);
        ConfigInfoBean configInfoBean = HouseUrlManager.configInfoBean;
        if (configInfoBean != null) {
            List<String> indicatorsNoModify = configInfoBean.getIndicatorsNoModify();
            List<String> indicatorsNoModifyOthersForApp = configInfoBean.getIndicatorsNoModifyOthersForApp();
            List<String> indicatorsIncrModifyOthersForApp = configInfoBean.getIndicatorsIncrModifyOthersForApp();//3 由无转有，默认值不可修改
            List<String> indicatorsYesOrNo = configInfoBean.getIndicatorsYesOrNo();
            List<String> indicatorsIncrModify = configInfoBean.getIndicatorsIncrModify();

            //1不可修改
            noModify(baseFormWidget, code, indicatorsNoModify);
            //2默认值不可修改
            noModifyOther(baseFormWidget, code, strValue, indicatorsNoModifyOthersForApp);
            //3 由无转有，默认值不可修改
            indicatorsModifyOther(baseFormWidget, code, strValue, indicatorsIncrModifyOthersForApp);
            //4由否改成是
            noToYes(baseFormWidget, code, strValue, indicatorsYesOrNo);
            //5指标值不可取消
            indicatorsModify(baseFormWidget, code, map, strValue, indicatorsIncrModify);
        }
    }

    /**
     * 由无转有，默认值不可修改  indicatorsIncrModifyOthersForApp
     *
     * @param baseFormWidget 组件
     * @param code           指标code
     * @param value          指标value
     * @param incrOthersList 需要判断的指标集合
     */
    public void indicatorsModifyOther(BaseFormWidget baseFormWidget, String code, String value, List<String> incrOthersList) {
        //是否需要判断
        boolean isNeedChange = false;
        if (incrOthersList != null && !incrOthersList.isEmpty()) {
            if (incrOthersList.contains(code)) {
                isNeedChange = true;
            }
        }
        if (!isNeedChange) {
            return;
        }

        // Same effect as noModifyOther: a filled value disables the widget and an empty one leaves
        // it editable. The two lists are told apart in DangerRequiredTagColorUtil, where codes of
        // this list may get the green icon.
        if (StringUtil.isNotNull(value)) {
            baseFormWidget.setEnable(false);
        }

    }



    /**
     * 指标值不可取消  indicatorsIncrModify
     *
     * @param baseFormWidget 组件
     * @param code           指标code
     * @param map            所有指标
     * @param value          指标value
     * @param noModifyList   指标集合
     */
    public void indicatorsModify(BaseFormWidget baseFormWidget, String code, Map<String, Object> map, String value, List<String> noModifyList) {
        //是否需要判断
        boolean isNeedChange = false;
        if (noModifyList != null && !noModifyList.isEmpty()) {
            if (noModifyList.contains(code)) {
                isNeedChange = true;
            }
        }
        if (!isNeedChange) {
            return;
        }
        //改变组件不可修改的数据项
        View view = baseFormWidget.getView();
        // Widgets whose view is not a ClassificationCheckView are left untouched by this check.
        if (view instanceof ClassificationCheckView) {
            ClassificationCheckView dicView = (ClassificationCheckView) view;
            List<IDictItem> dicData = dicView.getDicData();
            // tdxz为1时gyList中的证件不可选，为2时jtList中的证件不可选；已选中的值不可取消
            if (StringUtil.isTwoStringEqual(code, "xzqksx")) {
                // When value fails StringUtil.isNotEmpty, nothing is set for xzqksx.
                if (StringUtil.isNotEmpty(value)) {
                    // A missing tdxz key yields "null", which matches neither "1" nor "2", so the
                    // loop adds nothing and only the fixed last entry is set.
                    String tdxzvalue = String.valueOf(map.get("tdxz"));
                    List<UnSelectItem> allDatas = new ArrayList<>();
                    List<UnSelectItem> tridDatas = new ArrayList<>();
                    List<String> gyList = new ArrayList<>();
                    gyList.add("集体建设用地使用权证");
                    gyList.add("宅基地批准书");
                    gyList.add("乡村建设规划许可证");

                    List<String> jtList = new ArrayList<>();
                    jtList.add("国有土地使用权证");
                    jtList.add("建设用地规划许可证");
                    jtList.add("建设工程规划许可证");
                    jtList.add("施工许可证");
                    for (IDictItem dictItem : dicData) {
                        // A label in the blocked list goes to tridDatas even if it is selected,
                        // because the else-if skips the selection check; for example with tdxz "1"
                        // an item whose label is in gyList becomes unselectable, while any other
                        // item whose value appears in value becomes unclickable.
                        if (StringUtil.isTwoStringEqual(tdxzvalue, "1")) {
                            if (gyList.contains(dictItem.getLabel())) {
                                tridDatas.add(new UnSelectItem(dictItem.getLabel(), "该指标值不可选"));
                            } else if (hasCode(value, dictItem.getValue())) {  //已选中的值不可取消
                                allDatas.add(new UnSelectItem(dictItem.getLabel(), "该指标值不能取消"));
                            }
                        } else if (StringUtil.isTwoStringEqual(tdxzvalue, "2")) {
                            if (jtList.contains(dictItem.getLabel())) {
                                tridDatas.add(new UnSelectItem(dictItem.getLabel(), "该指标值不可选"));
                            } else if (hasCode(value, dictItem.getValue())) {  //已选中的值不可取消
                                allDatas.add(new UnSelectItem(dictItem.getLabel(), "该指标值不能取消"));
                            }

                        }
                    }
                    // Added whenever value is not empty, whatever tdxz holds.
                    UnSelectItem unSelectItem = new UnSelectItem("以上手续均无", "该指标不可选");
                    allDatas.add(unSelectItem);
                    dicView.setCanNotClickItem(allDatas);
                    dicView.setCanNotSelectItem(tridDatas);
                }
            } else {
                // When reached from setIndicatorsModify, value is never null here, which
                // buildUnSelectByValue needs for split and contains.
                UnSelect unSelect = buildUnSelectByValue(code, value, dicData);
                dicView.setCanNotClickItem(unSelect.getUnSelectItems());
            }
        }


    }

    /**
     * 由否改成是  indicatorsYesOrNo
     *
     * @param baseFormWidget 组件
     * @param code           指标code
     * @param value          指标value
     * @param list           指标集合
     */
    public void noToYes(BaseFormWidget baseFormWidget, String code, String value, List<String> list) {
        //是否需要判断
        boolean isNeedChange = false;
        if (list != null && !list.isEmpty()) {
            if (list.contains(code)) {
                isNeedChange = true;
            }
        }
        if (!isNeedChange) {
            return;
        }
        View view = baseFormWidget.getView();
        // Only ClassificationCheckView widgets are affected; for codes other than pcqk, any value
        // other than "1" or "0", such as "null", sets nothing.
        if (view instanceof ClassificationCheckView) {
            List<UnSelectItem> unClickableItems = new ArrayList<>();
            if (StringUtil.isTwoStringEqual(code, "pcqk")){
                // For pcqk the unclickable entry is added only when value passes
                // StringUtil.isNull.
                if (StringUtil.isNull(value)){
                    UnSelectItem unSelectItem = new UnSelectItem("不需要排查", "该指标不可选");
                    unClickableItems.add(unSelectItem);
                    ((ClassificationCheckView) view).setCanNotClickItem(unClickableItems);
                }
            }else{
                // With "1" both labels go to setCanNotClickItem; with "0" the same two labels go
                // to setCanNotCancelSelectItem instead.
                if (StringUtil.isTwoStringEqual("1", value)) {//是如果改为否，就画横线
                    UnSelectItem yesItem = new UnSelectItem("是", "该指标值只能由否改成是");
                    unClickableItems.add(yesItem);
                    UnSelectItem noItem = new UnSelectItem("否", "该指标值只能由否改成是");
                    unClickableItems.add(noItem);
                    ((ClassificationCheckView) view).setCanNotClickItem(unClickableItems);

                } else if (StringUtil.isTwoStringEqual("0", value)) {//否不可取消
                    List<UnSelectItem> unCancelableItems = new ArrayList<>();
                    UnSelectItem yesItem = new UnSelectItem("是", "该指标值只能由否改成是");
                    unCancelableItems.add(yesItem);
                    UnSelectItem noItem = new UnSelectItem("否", "该指标值只能由否改成是");
                    unCancelableItems.add(noItem);

                    ((ClassificationCheckView) view).setCanNotCancelSelectItem(unCancelableItems);

                }
            }

        }

    }

    /**
     * 不可修改  indicatorsNoModify
     *
     * @param baseFormWidget 组件
     * @param code           指标code
     * @param list           指标集合
     */
    public void noModify(BaseFormWidget baseFormWidget, String code, List<String> list) {
        //是否需要判断
        boolean isNeedChange = false;
        if (list != null && !list.isEmpty()) {
            if (list.contains(code)) {
                isNeedChange = true;
            }
        }
        if (!isNeedChange) {
            return;
        }
        View view = baseFormWidget.getView();
        if (view instanceof ClassificationCheckView) {
            ClassificationCheckView dicView = (ClassificationCheckView) view;
            List<IDictItem> dicData = dicView.getDicData();
            // For tdxzxflx the locked labels come from the yhpc_gytd and yhpc_jttd dictionaries
            // combined, not from dicData, so the list covers both dictionaries whatever the view
            // currently holds.
            if (StringUtil.isTwoStringEqual(code,"tdxzxflx")){
                AgDictRepository agDictRepository = new AgDictRepository();
                List<DictItem> gytdItems = agDictRepository.getDictItemByParentTypeCode("yhpc_gytd");
                List<DictItem> jttdItems = agDictRepository.getDictItemByParentTypeCode("yhpc_jttd");
                // addAll appends the second dictionary's items to the list returned for the first.
                gytdItems.addAll(jttdItems);

                UnSelect unSelect = buildAllUnSelect(code, gytdItems);
                dicView.setCanNotClickItem(unSelect.getUnSelectItems());
            }else{
                UnSelect unSelect = buildAllUnSelect(code, dicData);
                dicView.setCanNotClickItem(unSelect.getUnSelectItems());
            }

        } else {
            // Unlike noModifyOther, a widget whose view is not a ClassificationCheckView is
            // disabled whether or not it holds a value.
            baseFormWidget.setEnable(false);
        }

    }

    /**
     * 默认值不可修改  indicatorsNoModifyOthersForApp  noModifyOther
     *
     * @param baseFormWidget 组件
     * @param code           指标code
     * @param value          指标value
     * @param noModifyList   指标集合
     */
    public void noModifyOther(BaseFormWidget baseFormWidget, String code, String value, List<String> noModifyList) {
        //是否需要判断
        boolean isNeedChange = false;
        if (noModifyList != null && !noModifyList.isEmpty()) {
            if (noModifyList.contains(code)) {
                isNeedChange = true;
            }
        }
        if (!isNeedChange) {
            return;
        }
        //默认值有值就不可以修改
        if (StringUtil.isNotNull(value)) {
            baseFormWidget.setEnable(false);
        }
    }
}
