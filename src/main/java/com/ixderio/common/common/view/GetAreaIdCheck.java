/*
 * A multi-check for area dictionary items whose getValue turns the current selection into one of
 * four forms, chosen by two inherited flags. With dictionary codes and child display both on, it
 * returns JSON mapping each selected parent's code to its selected children's codes. With codes
 * but no children, it returns a comma list of code or code:text entries. Without codes, it returns
 * either the parent-to-children label map as JSON or the same comma list built from labels.
 */
package com.ixderio.common.common.view;

import android.content.Context;

import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.common.dict.web.model.CityBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取区域的值，若配置了显示子级，则返回json对象，若没有配置，则返回字符串，key为编码，value为输入的文本
 */

public class GetAreaIdCheck extends AGMultiCheck {
    public GetAreaIdCheck(Context context) {
        super(context);
    }

    public GetAreaIdCheck(Context context, boolean isReturnDictCode) {
        super(context, isReturnDictCode);
    }

    /**
     * 当前控件的值，若没有显示子节点，则返回一个字符串，key为id,value为输入的文本，若显示子级，返回json对象
     */
    @Override
    public String getValue() {
        String value = "";

        // 各项输入的文本，key为项的名称
        Map<String, CharSequence> map = getInputTexts();
        // 选择的项的名称，[a1,a2,a3]
        List<String> list = getSelectedItemList();
        // 显示子级时选中的项，key为父级名称，value为子级名称
        Map<String, List<String>> selectedItemsMap = getSelectedItemsMap();

        if (mIsReturnDictCode) {
            // Parents are matched to selectedItemsMap by label, and children by label within that
            // parent. A parent with no children list maps to an empty list, and labels that match
            // nothing are dropped.
            if (mShowDictChildren) {
                Map<String, List<String>> dataMap = new HashMap<>();
                if (mDictItems != null) {
                    for (IDictItem item : mDictItems) {
                        for (Map.Entry<String, List<String>> entry : selectedItemsMap.entrySet()) {
                            if (entry.getKey().equals(item.getLabel())) {
                                List<String> selectChildId = new ArrayList<>();
                                if (item.getChildren() != null) {
                                    for (String str : entry.getValue()) {
                                        for (IDictItem childItem : item.getChildren()) {
                                            if (childItem.getLabel().equals(str)) {
                                                selectChildId.add(childItem.getValue());
                                                break;
                                            }
                                        }
                                    }
                                }
                                dataMap.put(item.getValue(), selectChildId);
                                break;
                            }
                        }
                    }
                }
                return new Gson().toJson(dataMap);
            } else {
                StringBuilder builder = new StringBuilder();

                if (mDictItems != null) {
                    for ( IDictItem item : mDictItems) {
                        // Items are walked in mDictItems order, not in selection order, so the
                        // output follows the dictionary's order.
                        appendSelectedItem(map, list, builder, item);
                    }
                }

                value = builder.toString();


            }
        }

        if (!mIsReturnDictCode) {
            if (mShowDictChildren) {
                return new Gson().toJson(selectedItemsMap);
            } else {
                StringBuilder builder = new StringBuilder();
                // Labels take the place of codes here. For example, selections [a1, a2] with "x"
                // typed for a1 give "a1:x,a2," before the trailing comma is trimmed.
                for (String str : list) {
                    appendCodeAndText(map, builder, str, str);
                }
                value = builder.toString();
            }
        }

        //去掉最后一个逗号
        if (value.endsWith(",")) {
            value = value.substring(0, value.length() - 1);
        }

        return value;

    }

    /**
     * Adds at most one entry per item, for the first selected label equal to the item's label.
     * CityBean items use their id as the code; other items use their dictionary value.
     */
    private void appendSelectedItem(Map<String, CharSequence> map, List<String> list, StringBuilder builder, IDictItem item) {
        for (String str : list) {
            if (item.getLabel().equals(str)) {
                if(item instanceof CityBean){
                    appendCodeAndText(map, builder, ((CityBean)item).getId(), str);
                }else {
                    appendCodeAndText(map, builder, item.getValue(), str);
                }
                break;
            }
        }
    }

    /**
     * Looks up the typed text by label. When there is none or it is empty, only "code," is
     * appended; otherwise "code:text," is appended.
     */
    private void appendCodeAndText(Map<String, CharSequence> map, StringBuilder builder, String value, String key) {
        String text = "";
        if (map != null && map.containsKey(key)) {
            text = map.get(key).toString();
        }

        if (!text.isEmpty()) {
            builder.append(value);
            builder.append(":");
            builder.append(text);
            builder.append(",");
        } else {
            builder.append(value);
            builder.append(",");
        }
    }


}
