/*
 * Applies edit limits to the fields of a house danger form: setUnCancelSelectItems receives one
 * widget with its key, current value and the house detail map, and either disables the widget or
 * marks options as not clickable, not cancellable or not selectable. The rules run in a fixed
 * order: the cached per-field configs first, then the yes/no rules for sfaqjd and sfwfjs, then the
 * dictionary-driven option rules, then disabling rules that read other fields from the map. The
 * per-field config list is built from AgDictRepository on the first call and kept in a static
 * field for later calls. Option-level limits are applied through ClassificationCheckView.
 */
package com.ixderio.agmobile.house.danger.utils;

import android.view.View;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.view.classificationcheck.ClassificationCheckView;
import com.ixderio.common.common.view.classificationcheck.UnSelect;
import com.ixderio.common.common.view.classificationcheck.UnSelectItem;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 隐患房屋限制 不可点击选项 不可选选项
 */
public class DangerItemSelectConfig {
    /**
     * One repository instance serves every dictionary lookup made by the static methods here.
     */
    private final static AgDictRepository dictRepository = new AgDictRepository();

    /**
     * Stays null until getUnSelectConfigs first runs, then holds the same list for every later
     * call.
     */
    private static List<UnSelect> selectConfigs;

    private static List<UnSelect> getUnSelectConfigs(){
        // The dictionary is read only on this first build, so items added to it afterwards do not
        // change which labels are locked.
        if (selectConfigs == null) {
            selectConfigs = new ArrayList<>();

            // 房屋用途
            selectConfigs.add(buildUnSelect("fwyt", dictRepository.getDictItemByParentTypeCode("yhpc_fwyt")));
            // 建筑功能
            selectConfigs.add(buildUnSelect("jzgn", dictRepository.getDictItemByParentTypeCode("yhpc_jzgn")));
            // 病险事故部位
            selectConfigs.add(buildUnSelect("bxssbw", dictRepository.getDictItemByParentTypeCode("yhpc_bxssbw")));
            // 安全隐患
            selectConfigs.add(buildUnSelect("aqyhcp", dictRepository.getDictItemByParentTypeCode("yhpc_aqyhcp")));
            //土地使用性质
            selectConfigs.add(buildUnSelect("tdxz", dictRepository.getDictItemByParentTypeCode("yhpc_tdxz")));
            //土地性质细分类型
            List<DictItem> tdxzxflx = dictRepository.getDictItemByParentTypeCode("yhpc_gytd");
            // Adds the yhpc_jttd items in place to the list from the yhpc_gytd lookup, so the
            // tdxzxflx config locks labels from both.
            tdxzxflx.addAll(dictRepository.getDictItemByParentTypeCode("yhpc_jttd"));
            selectConfigs.add(buildUnSelect("tdxzxflx", tdxzxflx));
            // bxss takes its item list from LocalDictConfig instead of a repository lookup.
            selectConfigs.add(buildUnSelect("bxss", LocalDictConfig.isHasNJgzk()));
            // 其他字段整体不可编辑
            selectConfigs.add(new UnSelect("qtjzgn", true));
            selectConfigs.add(new UnSelect("qtbxssbw", true));
            selectConfigs.add(new UnSelect("qttdxzxflx", true));
        }

        return selectConfigs;
    }

    /**
     * Wraps every item's label in an UnSelectItem with the not-modifiable message; an empty item
     * list yields an UnSelect with no items.
     */
    private static UnSelect buildUnSelect(String fieldName, List<DictItem> itemList) {
        List<UnSelectItem> unSelectItemList = new ArrayList<>();
        for (DictItem item : itemList) {
            unSelectItemList.add(new UnSelectItem(item.getLabel(), "该指标值不可修改"));
        }
        UnSelect unSelect = new UnSelect(fieldName, unSelectItemList);
        return unSelect;
    }

    /**
     * @param baseFormWidget 表单控件
     * @param key            自定控件key
     * @param value          当前控件选中的值
     * @param map           房屋详情map
     */
    public static void setUnCancelSelectItems(BaseFormWidget baseFormWidget, String key, Object value, Map<String, Object> map) {
        // String.valueOf turns a null value into the text "null", so the rules below receive a
        // four-character string, never null.
        String nowValue = String.valueOf(value);

        //不可点击
        for (UnSelect unSelect : getUnSelectConfigs()) {
            // Every config whose key matches is applied; a key with no config passes this loop
            // untouched.
            if (StringUtil.isTwoStringEqual(key, unSelect.getKey())) {
                if (unSelect.isUnEnable()) {
                    baseFormWidget.setEnable(false);
                } else {
                    // Item-level configs take effect only when the view is a
                    // ClassificationCheckView; for any other view nothing is changed here.
                    if (baseFormWidget.getView() instanceof ClassificationCheckView) {
                        ClassificationCheckView classificationCheckView = ((ClassificationCheckView) baseFormWidget.getView());
                        classificationCheckView.setCanNotClickItem(unSelect.getUnSelectItems());
                    }
                }
            }
        }

        // 是/否类字段限制
        applyYesNoRule(baseFormWidget, key, map, nowValue, "sfaqjd");
        // Each call acts only when key equals its target, so at most one of these two yes/no rules
        // touches a given widget.
        applyYesNoRule(baseFormWidget, key, map, nowValue, "sfwfjs");


        //跟字典有关的选项限制 不可点击选项 不可选选项
        applyDictRules(baseFormWidget, key, map, nowValue);

        //限制不可输入 不可选择
        applyDisableRules(baseFormWidget, key, map, nowValue);


    }

    /**
     * 是/否字段只能由否改成是
     * @param baseFormWidget 表单控件
     * @param key            当前控件key
     * @param map            房屋详情map
     * @param nowValue       当前选中的值
     * @param targetKey      目标key
     */
    private static void applyYesNoRule(BaseFormWidget baseFormWidget, String key, Map<String, Object> map, String nowValue, String targetKey) {

        // When the current value is "1", both 是 and 否 become not clickable, freezing the answer;
        // any value other than "1" or "0", including "null", adds no limit.
        if (StringUtil.isTwoStringEqual(key, targetKey)) {
            if (StringUtil.isTwoStringEqual("1", nowValue)) {
                List<UnSelectItem> unSelectItemList = new ArrayList<>();
                unSelectItemList.add(new UnSelectItem("是", "该指标值只能由否改成是"));
                unSelectItemList.add(new UnSelectItem("否", "该指标值只能由否改成是"));

                ((ClassificationCheckView) baseFormWidget.getView()).setCanNotClickItem(unSelectItemList);

            } else if (StringUtil.isTwoStringEqual("0", nowValue)) {
                // With "0" both options are marked not cancellable, carrying the message that the
                // value may only go from 否 to 是.
                List<UnSelectItem> unSelectItemList = new ArrayList<>();
                unSelectItemList.add(new UnSelectItem("是", "该指标值只能由否改成是"));
                unSelectItemList.add(new UnSelectItem("否", "该指标值只能由否改成是"));
                ((ClassificationCheckView) baseFormWidget.getView()).setCanNotCancelSelectItem(unSelectItemList);
            }
        }

    }



    /**
     * @param baseFormWidget 表单控件
     * @param key            当前Key表单值
     * @param map           当前表单map
     * @param currentValue 对应字典选中的值
     */
    private static void applyDictRules(BaseFormWidget baseFormWidget, String key, Map<String, Object> map, String currentValue) {
        View view = baseFormWidget.getView();
        if (view instanceof ClassificationCheckView) {
            // Each of the five calls below returns an empty list unless key matches its target
            // key, so at most one adds locks; note the pairings, such as wfjscc reading
            // yhpc_wfjzcc and wfjsqk reading yhpc_wfjzlx.
            ClassificationCheckView classificationCheckView = ((ClassificationCheckView) view);

            //字典相关字段 已选选项不可取消
            classificationCheckView.setCanNotClickItem(buildDictUnSelectItems(key, currentValue, "glcs", "yhpc_glcs", map));
            classificationCheckView.setCanNotClickItem(buildDictUnSelectItems(key, currentValue, "gccs", "yhpc_gccs", map));
            classificationCheckView.setCanNotClickItem(buildDictUnSelectItems(key, currentValue, "wfjscc", "yhpc_wfjzcc", map));
            classificationCheckView.setCanNotClickItem(buildDictUnSelectItems(key, currentValue, "wfjsqk", "yhpc_wfjzlx", map));
            classificationCheckView.setCanNotClickItem(buildDictUnSelectItems(key, currentValue, "wfspqk", "yhpc_wfsplx", map));

            //按土地性质限制可选的手续
            if (StringUtil.isTwoStringEqual(key, "xzqksx")) {
                if (StringUtil.isNotEmpty(currentValue)) {
                    // A missing tdxz becomes the text "null", which equals neither "1" nor "2", so
                    // the loop adds nothing and only the 以上手续均无 lock below applies.
                    String tdxz = String.valueOf(map.get("tdxz"));

                    List<UnSelectItem> unSelectItems = new ArrayList<>();
                    List<UnSelectItem> unNextSelectItems = new ArrayList<>();
                    List<DictItem> list = dictRepository.getDictItemByParentTypeCode("yhpc_yqdxzxksx");

                    // With tdxz "1" the three labels in jtList become unselectable; with "2" the
                    // four in gyList do, and every other item is locked against cancelling only if
                    // its code is already in currentValue.
                    List<String> jtList = new ArrayList<>();
                    jtList.add("集体建设用地使用权证");
                    jtList.add("宅基地批准书");
                    jtList.add("乡村建设规划许可证");
                    List<String> gyList = new ArrayList<>();
                    gyList.add("国有土地使用权证");
                    gyList.add("建设用地规划许可证");
                    gyList.add("建设工程规划许可证");
                    gyList.add("施工许可证");

                    for (DictItem dictItem : list) {
                        // Example: tdxz "2" sends the 施工许可证 item to unNextSelectItems whatever
                        // currentValue holds, while a 集体建设用地使用权证 item is locked only if its code
                        // was already chosen.
                        if (StringUtil.isTwoStringEqual(tdxz, "1")) {
                            if (jtList.contains(dictItem.getLabel())) {
                                unNextSelectItems.add(new UnSelectItem(dictItem.getLabel(), "该指标值不可选"));
                            } else {
                                // Matching is by whole code, so currentValue "10" counts only the
                                // item valued "10" as chosen.
                                if (IndicatorsModifyConfig.hasCode(currentValue, dictItem.getValue())) {
                                    unSelectItems.add(new UnSelectItem(dictItem.getLabel(), "该指标值不能取消"));
                                }

                            }
                        } else if (StringUtil.isTwoStringEqual(tdxz, "2")) {
                            if (gyList.contains(dictItem.getLabel())) {
                                unNextSelectItems.add(new UnSelectItem(dictItem.getLabel(), "该指标值不可选"));
                            } else {
                                if (IndicatorsModifyConfig.hasCode(currentValue, dictItem.getValue())) {
                                    unSelectItems.add(new UnSelectItem(dictItem.getLabel(), "该指标值不能取消"));
                                }
                            }
                        }

                    }
                    // Added for every tdxz, so once any procedure is chosen the 以上手续均无 option
                    // cannot be clicked.
                    unSelectItems.add(new UnSelectItem("以上手续均无", "该指标不可选"));
                    // Cancel locks and selection blocks go to separate setters on the view.
                    classificationCheckView.setCanNotClickItem(unSelectItems);
                    classificationCheckView.setCanNotSelectItem(unNextSelectItems);
                }

            }


            if (StringUtil.isTwoStringEqual(key, "pcqk")) {
                // Blocks 不需要排查 only when StringUtil.isNull accepts currentValue, which arrives as
                // "null" rather than null when the widget had no value.
                if (StringUtil.isNull(currentValue)) {
                    List<UnSelectItem> unNextSelectItems = new ArrayList<>();
                    unNextSelectItems.add(new UnSelectItem("不需要排查", "该指标不可选"));
                    classificationCheckView.setCanNotSelectItem(unNextSelectItems);
                }
            }

        }
    }

    /**
     * @param nowKey         当前key
     * @param nowValue       当前选中的值
     * @param targetKey      目标key
     * @param wantCommonName 目标key对应的字典类型编码
     * @return list
     */
    private static ArrayList<UnSelectItem> buildDictUnSelectItems(String nowKey, String nowValue, String targetKey, String wantCommonName, Map<String, Object> map) {
        // Returns an empty list unless nowKey equals targetKey and nowValue is non-empty, so the
        // caller can pass the result on without checking.
        ArrayList<UnSelectItem> selectItems = new ArrayList<>();
        List<DictItem> list;
        if (StringUtil.isTwoStringEqual(nowKey, targetKey) && StringUtil.isNotEmpty(nowValue)) {
            list = dictRepository.getDictItemByParentTypeCode(wantCommonName);
            for (DictItem item : list) {
                // For gccs every dictionary item is locked as not modifiable once any value
                // exists, regardless of which codes are chosen; other keys lock only items whose
                // code hasCode finds in nowValue.
                if (StringUtil.isTwoStringEqual(nowKey, "gccs")) {
                    if (StringUtil.isNotNull(nowValue)) {
                        selectItems.add(new UnSelectItem(item.getLabel(), "该指标值不可修改"));
                    }
                } else {
                    if (IndicatorsModifyConfig.hasCode(nowValue, item.getValue())) {
                        selectItems.add(new UnSelectItem(item.getLabel(), "该指标值不能取消"));
                    }
                }

            }

            // wfjscc uses substring checks, not hasCode: nowValue "12" contains both "1" and "2"
            // and locks both 部分拆除 and 全部拆除, and "10" locks 部分拆除.
            if (StringUtil.isTwoStringEqual(nowKey, "wfjscc")) {
                if (nowValue.contains("1")) {
                    selectItems.add(new UnSelectItem("部分拆除", "该指标值不可选"));
                }
                if (nowValue.contains("2")) {
                    selectItems.add(new UnSelectItem("全部拆除", "该指标值不可选"));
                }
            }

        }
        return selectItems;
    }



    /**
     * 所有限制不能输入 不能点击 选项的地方 都放在这里
     * @param baseFormWidget 表单控件
     * @param key            当前控件key
     * @param map            房屋详情map
     * @param onClickValue   当前选中的值
     */

    private static void applyDisableRules(BaseFormWidget baseFormWidget, String key, Map<String, Object> map, String onClickValue) {
        // A missing entry becomes the text "null", which equals no code and contains neither "99"
        // nor "10", so a missing field leaves the widget enabled.
        String sfaqjd = String.valueOf(map.get("sfaqjd"));
        String glcs = String.valueOf(map.get("glcs"));
        String gccs = String.valueOf(map.get("gccs"));
        String wfjscc = String.valueOf(map.get("wfjscc"));
        String xzqksx = String.valueOf(map.get("xzqksx"));
        // All eight branches sit inside this guard, so the glcs, gccs, wfjscc and xzqksx rules
        // also need sfaqjd to pass isNotEmpty.
        if (StringUtil.isNotEmpty(sfaqjd)) {
            if (StringUtil.isTwoStringEqual(key, "jddwmc")) {
                // An sfaqjd of "1" disables each of jddwmc, tyssxydm, jdsj and fwaqdj.
                if (StringUtil.isTwoStringEqual(sfaqjd, "1")) {
                    baseFormWidget.setEnable(false);
                }
            } else if (StringUtil.isTwoStringEqual(key, "tyssxydm")) {
                if (StringUtil.isTwoStringEqual(sfaqjd, "1")) {
                    baseFormWidget.setEnable(false);
                }
            } else if (StringUtil.isTwoStringEqual(key, "jdsj")) {
                if (StringUtil.isTwoStringEqual(sfaqjd, "1")) {
                    baseFormWidget.setEnable(false);
                }
            }else if (StringUtil.isTwoStringEqual(key, "fwaqdj")) {
                if (StringUtil.isTwoStringEqual(sfaqjd, "1")) {
                    baseFormWidget.setEnable(false);
                }
            } else if (StringUtil.isTwoStringEqual(key, "qtglcs")) {
                // contains does not split codes: glcs "99" or "199" both disable qtglcs; the same
                // holds for gccs and wfjscc below.
                if (glcs.contains("99")) {
                    baseFormWidget.setEnable(false);
                }
            } else if (StringUtil.isTwoStringEqual(key, "qtgccs")) {
                if (gccs.contains("99")) {
                    baseFormWidget.setEnable(false);
                }
            } else if (StringUtil.isTwoStringEqual(key, "qtwfjscc")) {
                if (wfjscc.contains("99")) {
                    baseFormWidget.setEnable(false);
                }
            }
            else if (StringUtil.isTwoStringEqual(key, "jyxkhy")) {
                // xzqksx "10" or "110" disables jyxkhy, while "1,0" does not.
                if (xzqksx.contains("10")) {
                    baseFormWidget.setEnable(false);
                }
            }
        }
    }
}
