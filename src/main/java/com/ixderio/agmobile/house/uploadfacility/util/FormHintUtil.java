/*
 * Builds a new map from form field keys to the placeholder hint shown for each field. Text-entry
 * fields get the fill-in prompt, choice fields get the select prompt, and a few fields get text of
 * their own. Each call returns a new HashMap, so a caller may change it without affecting other
 * callers.
 */
package com.ixderio.agmobile.house.uploadfacility.util;

import java.util.HashMap;
import java.util.Map;

public class FormHintUtil {

    public static final Map<String, String> getFormHintConfig() {
        Map<String, String> data = new HashMap<>();
        data.put("households", "请填写");
        data.put("sfzh", "请填写");
        data.put("rk", "请填写");
        data.put("cqdw", "请填写");
        data.put("jzmj", "请填写");
        data.put("fjs", "请填写");
        data.put("zjdmj", "请填写");
        data.put("cs", "请填写");
        data.put("gd", "请填写");
        data.put("dxcs", "请填写");
        data.put("buildTime", "请填写");
        data.put("jznd", "请填写");
        data.put("gzsj", "请填写");
        data.put("jgsj", "请填写");
        data.put("areaCode", "请选择");
        data.put("mqsyzk", "请选择");
        data.put("propertyManagement", "请选择");
        data.put("ywqqjgcl", "请选择");
        data.put("czfwjglx", "请选择");
        data.put("jglx", "请选择");
        data.put("jzyt", "请选择");
        data.put("yt", "请选择");//用途

        data.put("live", "请选择");//是否居住
        data.put("sfszcg", "请选择");//是否有四址存根
        data.put("sfkzjg", "请选择");
        data.put("kzsf", "请选择");
        data.put("kzgzcs", "请选择");
        data.put("jzfs", "请选择");//建筑风貌
        data.put("szqk", "请选择");
        data.put("ywlfbxqx", "请选择");
        data.put("cbjl", "请选择");
        // The address field's hint tells the user to use the icon at the right end of the input.
        data.put("map", "点击右端图标选择或填写房屋地址");
        data.put("userName", "信息采集人");
        data.put("userDescribe", "单位");
        data.put("orgName", "单位");
        data.put("reportTime", "未知采集时间");

        return data;
    }
}
