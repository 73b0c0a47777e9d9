/*
 * Turns a house record, a map from field keys to raw values, into display-ready maps driven by one
 * ordered field configuration per house type. getInstant builds an instance, picks the
 * configuration for houseType and attaches a dictionary repository. dataToShow and fomatData then
 * walk that configuration and hand each non-empty value to the inherited helper chosen by its
 * showType. dataToShow yields label-keyed rows in configuration order, while fomatData keeps the
 * record's own keys and order and passes through fields the configuration doesn't list. Both
 * methods replace the shared mMap field on every call, and fomatData also removes fwlx from the
 * instance's configuration.
 */
package com.ixderio.agmobile.house.uploadfacility.util;

import android.content.Context;

import com.ixderio.common.common.form.AgInjection;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 房屋数据处理类
 */

public class HouseMapChangeManage extends BaseMapChangeManage {

    /**
     * Private, so instances come only from getInstant, which fills in the configuration and
     * repository fields.
     */
    private HouseMapChangeManage() {
    }

    public static HouseMapChangeManage getInstant(Context context, int houseType, Map<String, Object> cityLxMap) {
        HouseMapChangeManage houseMapChangeManage = new HouseMapChangeManage();
        // Types 1 to 6 choose their own configuration; any other value, 0 and negatives included,
        // falls to the house0 configuration. cityLxMap is passed along only for type 4, so for
        // other types it is never touched and may be null.
        switch (houseType) {
            case 1:
                houseMapChangeManage.mCofigMap = getHouse1Config();
                break;
            case 2:
                houseMapChangeManage.mCofigMap = getHouse2Config();
                break;
            case 3:
                houseMapChangeManage.mCofigMap = getHouse3Config();
                break;
            case 4:
                houseMapChangeManage.mCofigMap = getHouse4Config(cityLxMap);
                break;
            case 5:
                houseMapChangeManage.mCofigMap = getHouse5Config();
                break;
            case 6:
                houseMapChangeManage.mCofigMap = getHouse6Config();
                break;
            default:
                houseMapChangeManage.mCofigMap = getHouse0Config();
                break;
        }
        // Because the constructor is private, every instance gets both the configuration map and
        // the dictionary repository here, whatever the house type.
        houseMapChangeManage.mIDictRepository = AgInjection.provideDictRepository(context);
        return houseMapChangeManage;
    }

    /**
     * 城市住房、城市非住房、自选地块拆迁居住房
     *
     * @return map
     */
    public static LinkedHashMap<String, ChangeConfig> getHouse0Config() {
        // Each getter builds a new LinkedHashMap per call. The insertion order of the puts below
        // is therefore the row order dataToShow produces, and a change one instance makes to its
        // map, such as fomatData removing fwlx, never reaches another instance.
        LinkedHashMap<String, ChangeConfig> mCofigMap = new LinkedHashMap<String, ChangeConfig>();
        mCofigMap.put("fwbh", new ChangeConfig(0, "建筑编号"));
        mCofigMap.put("mc", new ChangeConfig(0, "小区名称"));
        mCofigMap.put("jzmc", new ChangeConfig(0, "建筑名称"));
        mCofigMap.put("address", new ChangeConfig(0, "建筑地址"));
        mCofigMap.put("households", new ChangeConfig(0, "户数", "户"));
        mCofigMap.put("dscs", new ChangeConfig(0, "地上层数", "层"));
        mCofigMap.put("dxcs", new ChangeConfig(0, "地下层数", "层"));
        mCofigMap.put("fwmj", new ChangeConfig(4, "自动计算建筑面积", "㎡"));
        mCofigMap.put("dcmj", new ChangeConfig(4, "建筑面积", "㎡"));
        mCofigMap.put("gd", new ChangeConfig(4, "建筑高度", "m"));
        mCofigMap.put("buildTime", new ChangeConfig(0, "建造时间", "年"));

        mCofigMap.put("cqdw", new ChangeConfig(0, "产权单位"));
        mCofigMap.put("sfcqdj", new ChangeConfig(1, "产权登记", 112));
        // The residential structure dictionary is used for czfwjglx here, whereas house1 reads the
        // same key against the non-residential one.
        mCofigMap.put("czfwjglx", new ChangeConfig(2, "结构类型").setDictCode("city_residential_structure"));
        mCofigMap.put("sfcyjgz", new ChangeConfig(2, "是否采用减隔震").setDictCode("city_house_sfcyjgz"));
        mCofigMap.put("sfbhxjz", new ChangeConfig(2, "是否保护性建筑").setDictCode("city_house_sfbhxjz"));
        mCofigMap.put("sfzysjjz", new ChangeConfig(2, "是否专业设计建造").setDictCode("city_house_sfzysjjz"));
        mCofigMap.put("dcr", new ChangeConfig(0, "信息采集人"));
        mCofigMap.put("userDescribe", new ChangeConfig(0, "单位"));
        // In dataToShow, rows are keyed by label, so this entry shares the "单位" label with
        // userDescribe and overwrites that value while keeping the position userDescribe took
        // first. When orgName is empty or absent, the userDescribe value is kept.
        mCofigMap.put("orgName", new ChangeConfig(0, "单位"));
        mCofigMap.put("phone", new ChangeConfig(0, "联系电话"));
        mCofigMap.put("dcsj", new ChangeConfig(3, "日期"));
        mCofigMap.put("fwscyy", new ChangeConfig(2, "删除原因").setDictCode("fwscyy"));
        return mCofigMap;
    }

    /**
     * 高速路拆迁城市居住房Map
     *
     * @return map
     */
    public static LinkedHashMap<String, ChangeConfig> getHouse1Config() {
        // Differs from house0 in labelling mc as a unit name, adding fwyt, and having no sfcqdj or
        // orgName entry, so the 单位 row here comes from userDescribe alone.
        LinkedHashMap<String, ChangeConfig> mCofigMap = new LinkedHashMap<String, ChangeConfig>();
        mCofigMap.put("fwbh", new ChangeConfig(0, "建筑编号"));
        mCofigMap.put("mc", new ChangeConfig(0, "单位名称"));
        mCofigMap.put("jzmc", new ChangeConfig(0, "建筑名称"));
        mCofigMap.put("address", new ChangeConfig(0, "建筑地址"));
        mCofigMap.put("fwyt", new ChangeConfig(2, "房屋用途").setDictCode("city_house_purpose"));
        mCofigMap.put("dscs", new ChangeConfig(0, "地上层数", "层"));
        mCofigMap.put("dxcs", new ChangeConfig(0, "地下层数", "层"));
        mCofigMap.put("fwmj", new ChangeConfig(4, "自动计算建筑面积", "㎡"));
        mCofigMap.put("dcmj", new ChangeConfig(4, "建筑面积", "㎡"));
        mCofigMap.put("gd", new ChangeConfig(4, "建筑高度", "m"));
        mCofigMap.put("buildTime", new ChangeConfig(0, "建造时间", "年"));

        mCofigMap.put("cqdw", new ChangeConfig(0, "产权单位（产权人)"));
        mCofigMap.put("czfwjglx", new ChangeConfig(2, "结构类型").setDictCode("city_non_residential_structure"));
        mCofigMap.put("sfcyjgz", new ChangeConfig(2, "是否采用减隔震").setDictCode("city_house_sfcyjgz"));
        mCofigMap.put("sfbhxjz", new ChangeConfig(2, "是否保护性建筑").setDictCode("city_house_sfbhxjz"));
        mCofigMap.put("sfzysjjz", new ChangeConfig(2, "是否专业设计建造").setDictCode("city_house_sfzysjjz"));
        mCofigMap.put("dcr", new ChangeConfig(0, "信息采集人"));
        mCofigMap.put("userDescribe", new ChangeConfig(0, "单位"));
        mCofigMap.put("phone", new ChangeConfig(0, "联系电话"));
        mCofigMap.put("dcsj", new ChangeConfig(3, "日期"));
        mCofigMap.put("fwscyy", new ChangeConfig(2, "删除原因").setDictCode("fwscyy"));
        return mCofigMap;
    }

    /**
     * 城市->农村居住房的map
     *
     * @return map
     */
    public static LinkedHashMap<String, ChangeConfig> getHouse2Config() {
        // Every rural configuration (types 2 to 6) puts houseType first. Type 2 records household
        // details (hzxm, sfz, czrk) and a single cs floor count instead of separate above- and
        // below-ground counts.
        LinkedHashMap<String, ChangeConfig> mCofigMap = new LinkedHashMap<String, ChangeConfig>();
        mCofigMap.put("houseType", new ChangeConfig(1, "房屋类别", 111));
        mCofigMap.put("fwbh", new ChangeConfig(0, "建筑编号"));
        mCofigMap.put("address", new ChangeConfig(0, "建筑地址"));
        mCofigMap.put("fwlx", new ChangeConfig(2, "房屋类型").setDictCode("country_house_fwlx"));
        mCofigMap.put("hzxm", new ChangeConfig(0, "户主姓名"));
        mCofigMap.put("sfz", new ChangeConfig(0, "身份证号"));
        mCofigMap.put("czrk", new ChangeConfig(0, "常住人口数", "人"));
        mCofigMap.put("cs", new ChangeConfig(0, "建筑层数", "层"));
        mCofigMap.put("fwmj", new ChangeConfig(4, "自动计算建筑面积", "㎡"));
        mCofigMap.put("dcmj", new ChangeConfig(4, "建筑面积", "㎡"));
        mCofigMap.put("gd", new ChangeConfig(4, "建筑高度", "m"));
        mCofigMap.put("buildTime", new ChangeConfig(0, "建造时间", "年"));
        // The rebuild flag is stored under sfzxgkj here but under sfszcg in types 4 and 5, with
        // the same dictionary code; data must use the key of its own type or the row stays empty.
        mCofigMap.put("sfzxgkj", new ChangeConfig(2, "是否改扩建").setDictCode("country_house_jhzz_sfgz"));
        mCofigMap.put("gkjsj", new ChangeConfig(0, "改扩建时间"));
        mCofigMap.put("dcr", new ChangeConfig(0, "信息采集人"));
        mCofigMap.put("userDescribe", new ChangeConfig(0, "单位"));
        mCofigMap.put("phone", new ChangeConfig(0, "联系电话"));
        mCofigMap.put("dcsj", new ChangeConfig(3, "日期"));
        mCofigMap.put("fwscyy", new ChangeConfig(2, "删除原因").setDictCode("fwscyy"));
        return mCofigMap;
    }

    /**
     * 农村->农村拆迁居住房
     *
     * @return map
     */
    public static LinkedHashMap<String, ChangeConfig> getHouse3Config() {
        LinkedHashMap<String, ChangeConfig> mCofigMap = new LinkedHashMap<String, ChangeConfig>();
        mCofigMap.put("houseType", new ChangeConfig(1, "房屋类别", 111));
        mCofigMap.put("fwbh", new ChangeConfig(0, "建筑编号"));
        mCofigMap.put("address", new ChangeConfig(0, "建筑地址"));
        mCofigMap.put("fwlx", new ChangeConfig(2, "房屋类型").setDictCode("country_house_fwlx"));
        // Here jzmc is labelled as a compound name, and the household count is read from azhs, not
        // households as in house0.
        mCofigMap.put("jzmc", new ChangeConfig(0, "建筑小区名称"));
        mCofigMap.put("azhs", new ChangeConfig(0, "户数", "户"));
        mCofigMap.put("dscs", new ChangeConfig(0, "地上层数", "层"));
        mCofigMap.put("dxcs", new ChangeConfig(0, "地下层数", "层"));
        mCofigMap.put("fwmj", new ChangeConfig(4, "自动计算建筑面积", "㎡"));
        mCofigMap.put("dcmj", new ChangeConfig(4, "建筑面积", "㎡"));
        mCofigMap.put("gd", new ChangeConfig(4, "建筑高度", "m"));
        mCofigMap.put("buildTime", new ChangeConfig(0, "建造时间", "年"));
        mCofigMap.put("jglx", new ChangeConfig(2, "结构类型").setDictCode("country_house_jhzz_jglx"));
        mCofigMap.put("dcr", new ChangeConfig(0, "信息采集人"));
        mCofigMap.put("userDescribe", new ChangeConfig(0, "单位"));
        mCofigMap.put("phone", new ChangeConfig(0, "联系电话"));
        mCofigMap.put("dcsj", new ChangeConfig(3, "日期"));
        mCofigMap.put("fwscyy", new ChangeConfig(2, "删除原因").setDictCode("fwscyy"));
        return mCofigMap;
    }

    /**
     * 农村->农村居住房
     *
     * @return ConfigMap
     */
    public static LinkedHashMap<String, ChangeConfig> getHouse4Config(Map<String, Object> map) {
        LinkedHashMap<String, ChangeConfig> mCofigMap = new LinkedHashMap<String, ChangeConfig>();
        mCofigMap.put("houseType", new ChangeConfig(1, "房屋类别", 111));
        mCofigMap.put("fwbh", new ChangeConfig(0, "建筑编号"));
        mCofigMap.put("address", new ChangeConfig(0, "建筑地址"));
        mCofigMap.put("fwlx", new ChangeConfig(2, "房屋类型").setDictCode("country_house_fwlx"));
        mCofigMap.put("hzxm", new ChangeConfig(0, "户主姓名"));
        // Placed right after hzxm, so in dataToShow the deletion-reason row comes fifth here
        // rather than last as in the other types.
        mCofigMap.put("fwscyy", new ChangeConfig(2, "删除原因").setDictCode("fwscyy"));
        mCofigMap.put("fwyt", new ChangeConfig(2, "用途").setDictCode("country_house_fzyf_yt"));
        mCofigMap.put("cs", new ChangeConfig(0, "建筑层数", "层"));
        mCofigMap.put("fwmj", new ChangeConfig(4, "自动计算建筑面积", "㎡"));
        mCofigMap.put("dcmj", new ChangeConfig(4, "建筑面积", "㎡"));
        mCofigMap.put("gd", new ChangeConfig(4, "建筑高度", "m"));
        mCofigMap.put("buildTime", new ChangeConfig(0, "建造时间", "年"));
        mCofigMap.put("sfszcg", new ChangeConfig(2, "是否改扩建").setDictCode("country_house_jhzz_sfgz"));
        // gzsj pairs with sfszcg here, while type 2 pairs gkjsj with sfzxgkj under a different
        // label.
        mCofigMap.put("gzsj", new ChangeConfig(0, "改造时间"));
        mCofigMap.put("dcr", new ChangeConfig(0, "信息采集人"));
        mCofigMap.put("userDescribe", new ChangeConfig(0, "单位"));
        mCofigMap.put("phone", new ChangeConfig(0, "联系电话"));
        mCofigMap.put("dcsj", new ChangeConfig(3, "日期"));
        return mCofigMap;
    }

    /**
     * 农村->非住房
     *
     * @return config map
     */
    public static LinkedHashMap<String, ChangeConfig> getHouse5Config() {
        LinkedHashMap<String, ChangeConfig> mCofigMap = new LinkedHashMap<>();
        mCofigMap.put("houseType", new ChangeConfig(1, "房屋类别", 111));
        mCofigMap.put("fwbh", new ChangeConfig(0, "建筑编号"));
        mCofigMap.put("address", new ChangeConfig(0, "建筑地址"));
        mCofigMap.put("jzmc", new ChangeConfig(0, "建筑名称"));
        // The property, use and structure entries of this type use xcxxcj dictionary codes that no
        // other configuration here shares.
        mCofigMap.put("cqxz", new ChangeConfig(2, "产权性质").setDictCode("country_house_xcxxcj_cqxz"));
        mCofigMap.put("cqdw", new ChangeConfig(0, "产权单位"));
        mCofigMap.put("fwyt", new ChangeConfig(2, "建筑用途").setDictCode("country_house_xcxxcj_jzyt"));
        mCofigMap.put("dscs", new ChangeConfig(0, "地上层数", "层"));
        mCofigMap.put("dxcs", new ChangeConfig(0, "地下层数", "层"));
        mCofigMap.put("fwmj", new ChangeConfig(4, "自动计算建筑面积", "㎡"));
        mCofigMap.put("dcmj", new ChangeConfig(4, "建筑面积", "㎡"));
        mCofigMap.put("gd", new ChangeConfig(4, "建筑高度", "m"));
        mCofigMap.put("buildTime", new ChangeConfig(0, "建造时间", "年"));
        mCofigMap.put("jglx", new ChangeConfig(2, "结构类型").setDictCode("country_house_xcxxcj_jglx"));
        mCofigMap.put("sfszcg", new ChangeConfig(2, "是否进行改扩建").setDictCode("country_house_jhzz_sfgz"));
        mCofigMap.put("dcr", new ChangeConfig(0, "信息采集人"));
        mCofigMap.put("userDescribe", new ChangeConfig(0, "单位"));
        mCofigMap.put("phone", new ChangeConfig(0, "联系电话"));
        mCofigMap.put("dcsj", new ChangeConfig(3, "日期"));
        mCofigMap.put("fwscyy", new ChangeConfig(2, "删除原因").setDictCode("fwscyy"));
        return mCofigMap;
    }

    /**
     * 农村->农村安置居住房
     *
     * @return Hashmap
     */
    public static LinkedHashMap<String, ChangeConfig> getHouse6Config() {
        // Type 6 has no floor, area, height or build-time entries, so such fields in the data get
        // no row from dataToShow.
        LinkedHashMap<String, ChangeConfig> mCofigMap = new LinkedHashMap<>();
        mCofigMap.put("houseType", new ChangeConfig(1, "房屋类别", 111));
        mCofigMap.put("fwbh", new ChangeConfig(0, "建筑编号"));
        mCofigMap.put("address", new ChangeConfig(0, "建筑地址"));
        mCofigMap.put("fwlx", new ChangeConfig(2, "房屋类型").setDictCode("country_house_fwlx"));
        mCofigMap.put("hzxm", new ChangeConfig(0, "户主姓名"));
        mCofigMap.put("sfz", new ChangeConfig(0, "身份证号"));
        mCofigMap.put("fwyt", new ChangeConfig(2, "用途").setDictCode("country_house_fzyf_yt"));
        mCofigMap.put("dcr", new ChangeConfig(0, "信息采集人"));
        mCofigMap.put("userDescribe", new ChangeConfig(0, "单位"));
        mCofigMap.put("phone", new ChangeConfig(0, "联系电话"));
        mCofigMap.put("dcsj", new ChangeConfig(3, "日期"));
        mCofigMap.put("fwscyy", new ChangeConfig(2, "删除原因").setDictCode("fwscyy"));
        return mCofigMap;
    }

    /**
     * Same as the two-argument form with no field hidden.
     */
    public LinkedHashMap<String, Object> dataToShow(Map<String, Object> data) {
        return dataToShow(data, null);
    }

    /**
     * Builds label-to-value rows by walking the configuration rather than the data, so both the
     * set of rows and their order come from the configuration. invisibleFields is matched by field
     * key, not label, and a listed field gets no row at all. With the house0 configuration, data
     * {fwbh: "A1"} and invisibleFields ["phone"], the result starts with 建筑编号 built from "A1",
     * then 小区名称, 建筑名称 and the rest as "", and has no 联系电话 row.
     */
    public LinkedHashMap<String, Object> dataToShow(Map<String, Object> data, List<String> invisibleFields) {
        // Falls back to the house1 configuration when no configuration has been set; getInstant
        // always sets one.
        if (mCofigMap == null) {
            mCofigMap = getHouse1Config();
        }
        // A new map is assigned to the mMap field on each call, so rows from an earlier call are
        // not mixed in; a map returned earlier is left as it was.
        mMap = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, ChangeConfig> entry : mCofigMap.entrySet()) {
            String key = entry.getKey();
            ChangeConfig value = entry.getValue();
            if (invisibleFields != null && invisibleFields.contains(key)) {
                continue;
            }
            // An empty value or a missing key gives an "" row under the label, but only when that
            // label has no row yet, so a later empty field never blanks a label an earlier field
            // filled.
            if (data.containsKey(key)) {
                Object obj = data.get(key);
                if (isEmpty(obj)) {
                    if (!mMap.containsKey(value.name)) {
                        mMap.put(value.name, "");
                    }
                    continue;
                }
                // A showType outside 0 to 4 adds no row at all for a non-empty value, unlike the
                // empty case above.
                switch (value.showType) {
                    case 0:
                        putString(obj, value);
                        break;
                    case 1:
                        putLocalDict(obj, value);
                        break;
                    case 2:
                        putDict(obj, value);
                        break;
                    case 3:
                        putTime(obj, value);
                        break;
                    case 4:
                        putDouble(obj, value);
                        break;
                }
            } else if (!mMap.containsKey(value.name)) {
                mMap.put(value.name, "");
            }
        }
        return mMap;
    }

    /**
     * Unlike dataToShow, walks the data, keeps field keys as output keys and follows the data
     * map's iteration order; keys the configuration doesn't list are copied with their raw value.
     */
    public LinkedHashMap<String, Object> fomatData(Map<String, Object> data) {
        if (mCofigMap == null) {
            mCofigMap = getHouse1Config();
        }
        // The removal changes this instance's configuration for good, so a later dataToShow on the
        // same instance has no 房屋类型 row either. As fwlx is then unknown to the configuration, an
        // fwlx value in data is copied raw by the pass-through at the end of the loop.
        if (mCofigMap.containsKey("fwlx")) {//详情界面不显示房屋类型
            mCofigMap.remove("fwlx");
        }
        mMap = new LinkedHashMap<String, Object>();
        for (Map.Entry entry : data.entrySet()) {
            String key = (String) entry.getKey();
            if (mCofigMap.containsKey(key)) {
                Object obj = data.get(key);
                // Empty values always become "" under their own key; there is no label merging
                // here because output keys are the data's unique keys.
                if (isEmpty(obj)) {
                    mMap.put(key, "");
                    continue;
                }
                ChangeConfig value = mCofigMap.get(key);
                // Besides the five cases dataToShow handles, showType 5 goes through getYMD; any
                // other showType leaves the key out of the result.
                switch (value.showType) {
                    case 0:
                        mMap.put(key, getString(obj, value));
                        continue;
                    case 1:
                        mMap.put(key, getLocalDict(obj, value));
                        continue;
                    case 2:
                        mMap.put(key, getDict(obj, value));
                        continue;
                    case 3:
                        mMap.put(key, getTime(obj, value));
                        continue;
                    case 4:
                        mMap.put(key, getDouble(obj, value));
                        continue;
                    case 5:
                        mMap.put(key, getYMD(obj, value));
                        continue;
                }
                continue;
            }
            // Reached only for keys absent from the configuration; the value object is put
            // unchanged.
            mMap.put(key, entry.getValue());
        }
        return mMap;
    }
}
