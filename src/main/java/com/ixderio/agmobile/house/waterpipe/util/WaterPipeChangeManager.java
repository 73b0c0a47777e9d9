/*
 * Holds the ordered field table for water-pipe records and uses it to convert raw record maps.
 * Each entry maps a field code to a ChangeConfig, which gives a show type, a label, and either a
 * dictionary code, a local dictionary or a unit. getInstant pairs the table with a dictionary
 * repository. dataToShow walks the table to build a map keyed by label, and fomatData walks the
 * input to rewrite only the configured codes. Both replace the inherited mMap field with a fresh
 * map, fill it through inherited helpers chosen by show type, and return it.
 */
package com.ixderio.agmobile.house.waterpipe.util;

import android.content.Context;

import com.ixderio.agmobile.house.uploadfacility.util.BaseMapChangeManage;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WaterPipeChangeManager extends BaseMapChangeManage {

    /**
     * Builds a new, separate instance on every call; the context is used only to get the
     * dictionary repository.
     */
    public static WaterPipeChangeManager getInstant(Context context) {
        WaterPipeChangeManager wmd = new WaterPipeChangeManager();
        wmd.mCofigMap = getWaterPipeConfig();
        wmd.mIDictRepository = AgInjection.provideDictRepository(context);
        return wmd;

    }
    
    /**
     * Returns a new table on each call. LinkedHashMap keeps insertion order and dataToShow
     * iterates this table, so the order of these puts is the order of the displayed rows.
     */
    public static LinkedHashMap<String, BaseMapChangeManage.ChangeConfig> getWaterPipeConfig() {
        LinkedHashMap<String, ChangeConfig> config = new LinkedHashMap<>();
        config.put("gxlx", new ChangeConfig(2, "管线类型").setDictCode("water_pipe_type"));
        config.put("zfzgbm", new ChangeConfig(0, "政府主管单位"));
        config.put("ywgldw", new ChangeConfig(0, "运维管理单位"));
        config.put("sjsynx", new ChangeConfig(2, "结构设计使用年限").setDictCode("water_pipe_synn"));
        config.put("sjaqdj", new ChangeConfig(2, "结构设计安全等级").setDictCode("water_pipe_aqdj"));
        config.put("kzsfld", new ChangeConfig(2, "抗震设防烈度").setDictCode("water_pipe_kzsfld"));
        config.put("kzsflb", new ChangeConfig(2, "抗震设防类别").setDictCode("water_pipe_kzsflb"));
        config.put("sfdzdld", new ChangeConfig(1, "是否处于地震断裂带",LocalDictConfig.YESORNOOTHER));
        config.put("sfczbldz", new ChangeConfig(1, "是否存在不良地质",LocalDictConfig.YESORNOOTHER));
        config.put("sfcyqsc", new ChangeConfig(1, "是否处于浅部砂层中",LocalDictConfig.YESORNOOTHER));
        config.put("gdwz", new ChangeConfig(0, "管道位置(所在路段)"));
        // Show type 4 sends these two lengths to the numeric helpers with km as the unit; the
        // other rows that carry a unit use show type 0.
        config.put("gxcd", new ChangeConfig(4, "自动计算管线长度", "km"));
        config.put("dcgxcd", new ChangeConfig(4, "单根管道长度", "km"));
        config.put("gxgl", new ChangeConfig(0, "管线管龄", "年"));
        config.put("gxgs", new ChangeConfig(0, "管线根数", "根"));
        config.put("gj", new ChangeConfig(0, "管径(DN)"));
        config.put("dmccc", new ChangeConfig(0, "断面尺寸(长)", "mm"));
        config.put("dmcck", new ChangeConfig(0, "断面尺寸(宽)", "mm"));
        config.put("gc", new ChangeConfig(2, "管材").setDictCode("water_pipe_gc"));
        config.put("bz", new ChangeConfig(0, "备注"));
        config.put("dcsj", new ChangeConfig(3, "日期"));
        return config;
    }


    public LinkedHashMap<String, Object> dataToShow(Map<String, Object> data) {
        return dataToShow(data, null);

    }

    /**
     * Produces one row per configured field, keyed by label rather than code. A code listed in
     * canVisibleList is left out entirely. A code that is missing from data, or whose value
     * isEmpty accepts, still gets a row with "". For example, data {gc: null} with no gxlx yields
     * "" under both the gxlx label and the gc label.
     */
    public LinkedHashMap<String, Object> dataToShow(Map<String, Object> data, List<String> canVisibleList) {
        if (mCofigMap == null) {
            mCofigMap = getWaterPipeConfig();
        }
        // Each call makes a fresh map, so a map returned earlier is not touched by this call.
        mMap = new LinkedHashMap<>();
        for (Map.Entry<String, ChangeConfig> e : mCofigMap.entrySet()) {
            String name = e.getKey();
            ChangeConfig config = e.getValue();
            if (canVisibleList != null && canVisibleList.contains(name))
                continue;
            if (data.containsKey(name)) {
                Object value = data.get(name);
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
                        break;
                    // A show type outside 0 to 5 adds no row at all for that field, unlike an
                    // empty or missing value.
                    default:
                        break;
                }
            }else
                mMap.put(config.name, "");
        }
        return mMap;
    }

    /**
     * Keeps the input's own keys and iteration order. Configured codes are converted by the get*
     * helper that matches their show type, and every other key is copied unchanged. Unlike in
     * dataToShow, an empty configured value is kept as it is.
     */
    public LinkedHashMap<String, Object> fomatData(Map<String, Object> from) {
        if (mCofigMap == null) {
            mCofigMap = getWaterPipeConfig();
        }
        mMap = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : from.entrySet()) {
            String name = e.getKey();
            if (mCofigMap.containsKey(name)) {
                Object value = from.get(name);
                if (isEmpty(value)) {
                    mMap.put(name, value);
                    continue;
                }
                ChangeConfig config = mCofigMap.get(name);
                switch (config.showType) {
                    case 0:
                        mMap.put(name, getString(value, config));
                        break;
                    case 1:
                        mMap.put(name, getLocalDict(value, config));
                        break;
                    case 2:
                        mMap.put(name, getDict(value, config));
                        break;
                    case 3:
                        mMap.put(name, getTime(value, config));
                        break;
                    case 4:
                        mMap.put(name, getDouble(value, config));
                        break;
                    case 5:
                        mMap.put(name, getYMD(value, config));
                        break;
                    // A configured code with a show type outside 0 to 5 is dropped from the
                    // result.
                    default:
                        break;
                }
            } else
                mMap.put(name, e.getValue());
        }
        return mMap;
    }


    /**
     * Private, so instances come only from getInstant.
     */
    private WaterPipeChangeManager() {
    }
}
