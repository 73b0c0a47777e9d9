/*
 * Formats road record maps for display, driven by an ordered table of field keys mapped to
 * ChangeConfig entries that carry a show type and a label. getInstant builds a fresh, configured
 * instance on every call. dataToShow returns rows keyed by label in table order. fomatData keeps
 * the input's own keys and converts only the configured ones. Both methods rebuild the inherited
 * mMap and return it, so the next call on the same instance replaces the earlier result.
 */
package com.ixderio.agmobile.house.road.util;

import android.content.Context;

import com.ixderio.agmobile.house.uploadfacility.util.BaseMapChangeManage;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RoadMapChangeManage extends BaseMapChangeManage {

    /**
     * This is not a singleton, since each call builds a new instance. The insertion order of the
     * LinkedHashMap fixes the row order that dataToShow produces. The first ChangeConfig argument
     * picks the switch branch: 0 goes to the string helpers, 1 to the local dictionary helpers, 2
     * to the dictionary helpers and 3 to the time helpers.
     */
    public static RoadMapChangeManage getInstant(Context context) {
        RoadMapChangeManage roadMapChangeManage = new RoadMapChangeManage();
        LinkedHashMap<String, ChangeConfig> cofigMap = new LinkedHashMap<>();
        cofigMap.put("dlmc", new ChangeConfig(0, "道路名称"));
        cofigMap.put("dlbh", new ChangeConfig(0, "道路编号"));
        cofigMap.put("qdmc", new ChangeConfig(0, "道路起点"));
        cofigMap.put("zdmc", new ChangeConfig(0, "道路终点"));
        cofigMap.put("dlzc", new ChangeConfig(0, "自动计算道路总长", "公里"));
        cofigMap.put("dczc", new ChangeConfig(0, "道路总长", "公里"));
        cofigMap.put("gctz", new ChangeConfig(0, "工程投资", "万元"));
        cofigMap.put("csjzsmx", new ChangeConfig(1, "是否为城市救灾生命线",LocalDictConfig.ISCITYLIFE));
        cofigMap.put("dcr", new ChangeConfig(0, "信息采集人"));
        cofigMap.put("userDescribe", new ChangeConfig(0, "单位"));
        cofigMap.put("phone", new ChangeConfig(0, "联系电话"));
        cofigMap.put("dcsj", new ChangeConfig(3, "日期"));
        // setDictCode returns the config itself, so the dictionary code is attached before the
        // entry is put into the map.
        cofigMap.put("dlscyy", new ChangeConfig(2, "删除原因").setDictCode("dlscyy"));
        roadMapChangeManage.mCofigMap = cofigMap;
        // The dictionary repository comes from the given context and is stored on the instance for
        // the helpers to use.
        roadMapChangeManage.mIDictRepository = AgInjection.provideDictRepository(context);
        return roadMapChangeManage;
    }

    /**
     * Delegates with a null dictCode list.
     */
    public LinkedHashMap<String, Object> dataToShow(Map<String, Object> json) {
        return dataToShow(json, null);
    }

    /**
     * The loop walks the config table, not the input, so the result always has exactly one entry
     * per configured field, keyed by its label. For example, json {"dlmc":"X"} fills "道路名称"
     * through putString and sets every other label to "". Input keys that are not in the table are
     * dropped.
     */
    public LinkedHashMap<String, Object> dataToShow(Map<String, Object> json, List<String> dictCode) {
        mMap = new LinkedHashMap<>();
        for (java.util.Map.Entry<String, ChangeConfig> entry : mCofigMap.entrySet()) {
            String key = entry.getKey();
            ChangeConfig config = entry.getValue();
            // A key that is present but holds an empty value still passes this check, and the
            // isEmpty test below then turns it into "".
            if (json.containsKey(key)) {
                Object value = json.get(key);
                if (isEmpty(value)) {
                    mMap.put(config.name, "");
                    continue;
                }
                switch (config.showType) {
                    case 0:
                        putString(value, config);
                        break;
                    case 1:
                        putLocalDict(value, config);
                        break;
                    case 2:
                        putDict(value, config);
                        break;
                    case 3:
                        putTime(value, config);
                        break;
                    case 4:
                        putDouble(value, config);
                        break;
                    case 5:
                        putYMD(value, config);
                    default:
                        break;
                }
            } else {
                mMap.put(config.name, "");
            }
        }
        return mMap;
    }

    /**
     * The loop walks the input, so the output keeps every input key in the input's iteration
     * order. Keys outside the config table are copied unchanged. Configured keys with empty values
     * become "", and the rest are converted by the get helper for their show type. For example,
     * {"dcsj":t,"x":1} gives dcsj formatted by getTime and x kept as 1.
     */
    public LinkedHashMap<String, Object> fomatData(Map<String, Object> json) {
        mMap = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            String key = entry.getKey();
            if (mCofigMap.containsKey(key)) {
                // This returns the same value as entry.getValue().
                Object value = json.get(key);
                if (isEmpty(value)) {
                    mMap.put(key, "");
                    continue;
                }
                ChangeConfig config = mCofigMap.get(key);
                switch (config.showType) {
                    case 0:
                        mMap.put(key, getString(value, config));
                        break;
                    case 1:
                        mMap.put(key, getLocalDict(value, config));
                        break;
                    case 2:
                        mMap.put(key, getDict(value, config));
                        break;
                    case 3:
                        mMap.put(key, getTime(value, config));
                        break;
                    case 4:
                        mMap.put(key, getDouble(value, config));
                        break;
                    case 5:
                        mMap.put(key, getYMD(value, config));
                    default:
                        break;
                }
            } else {
                mMap.put(key, entry.getValue());
            }
        }
        return mMap;
    }
}
