/*
 * Turns a bridge record's raw field map into display data, driven by an ordered config that maps
 * each field key to a display mode, a Chinese label and an optional dictionary code or unit.
 * getInstant builds an instance with that config and a dictionary repository. dataToShow produces
 * label-to-value pairs in config order. fomatData keeps the record's own keys and converts only
 * the configured ones. Both methods replace the inherited mMap on every call and return it, then
 * dispatch on showType to helpers of the base class.
 */
package com.ixderio.agmobile.house.bridge.util;

import android.content.Context;

import com.ixderio.agmobile.house.uploadfacility.util.BaseMapChangeManage;
import com.ixderio.common.common.form.AgInjection;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BridgeMapChangeManage extends BaseMapChangeManage  {

    /**
     * Because the constructor is private, instances come only from getInstant, which sets the
     * config and the dictionary repository together.
     */
    private BridgeMapChangeManage(){}

    public static BridgeMapChangeManage getInstant(Context context){
        BridgeMapChangeManage bridgeMapChangeManage = new BridgeMapChangeManage();
        bridgeMapChangeManage.mCofigMap = getBridgeConfig();
        bridgeMapChangeManage.mIDictRepository = AgInjection.provideDictRepository(context);
        return bridgeMapChangeManage;
    }

    /**
     * A new map is built on each call, and its insertion order is the display order. The first
     * ChangeConfig argument is the showType that dataToShow switches on; for example, 2 goes
     * through putDict with the dict code set here. The third argument, where given, is a unit such
     * as "m".
     */
    public static LinkedHashMap<String, ChangeConfig> getBridgeConfig(){
        LinkedHashMap<String, ChangeConfig> map = new LinkedHashMap();
        map.put("qlbh",new ChangeConfig(0,"桥梁编号"));
        map.put("qlmc",new ChangeConfig(0,"桥梁名称"));
        map.put("sjmc",new ChangeConfig(0,"设计名称(曾用名)"));
        map.put("qllb",new ChangeConfig(2,"桥梁类别").setDictCode("bridge_lb"));
        map.put("gldw",new ChangeConfig(0,"管理单位"));
        map.put("sjdw",new ChangeConfig(0,"设计单位"));
        map.put("szlm",new ChangeConfig(0,"起点所在道路(线路)名称"));
        map.put("endszlm",new ChangeConfig(0,"终点所在道路(线路)名称"));
        map.put("szdldj",new ChangeConfig(2,"所在道路(线路)等级").setDictCode("bridge_szdldj"));
        map.put("jcny",new ChangeConfig(5,"建成日期"));
        map.put("gjrq",new ChangeConfig(5,"改建日期"));
        map.put("yhlb",new ChangeConfig(2,"养护类别").setDictCode("bridge_yhlb"));
        map.put("kymc",new ChangeConfig(0,"跨越名称"));
        map.put("sjsynx",new ChangeConfig(2,"设计使用年限").setDictCode("bridge_sjsynx"));
        map.put("kzld",new ChangeConfig(2,"抗震烈度").setDictCode("bridge_kzld"));
        map.put("zxjj",new ChangeConfig(2,"斜度").setDictCode("bridge_zxjj"));
        map.put("gnlx",new ChangeConfig(2,"功能类型").setDictCode("bridge_gnlb"));
        map.put("zgsw",new ChangeConfig(0,"最高水位","m"));
        map.put("zgswnd",new ChangeConfig(0,"最高水位日期"));
        map.put("sjhspl",new ChangeConfig(2,"设计洪水频率").setDictCode("bridge_sjhspl"));
        map.put("qmjk",new ChangeConfig(4,"桥面净宽","m"));
        map.put("jsfy",new ChangeConfig(4,"工程投资","元"));
        map.put("qlzc",new ChangeConfig(4,"自动计算桥梁总长","m"));
        map.put("dczc",new ChangeConfig(4,"桥梁总长","m"));
        map.put("qlzk",new ChangeConfig(4,"桥梁总宽","m"));
        map.put("qlmj",new ChangeConfig(4,"桥梁面积","㎡"));
        map.put("dcr",new ChangeConfig(0,"信息采集人"));
        // userDescribe and orgName share the label "单位". In dataToShow, orgName's value therefore
        // overwrites userDescribe's under that label, and the LinkedHashMap keeps the position of
        // the first insertion.
        map.put("userDescribe",new ChangeConfig(0,"单位"));
        map.put("orgName",new ChangeConfig(0,"单位"));
        map.put("phone",new ChangeConfig(0,"联系电话"));
        map.put("dcsj",new ChangeConfig(3,"日期"));
        map.put("qlscyy",new ChangeConfig(2,"删除原因").setDictCode("qlscyy"));
        return map;
    }

    /**
     * Same as the two-argument form, with no keys excluded.
     */
    public LinkedHashMap<String, Object> dataToShow(Map<String, Object> map) {
        return dataToShow(map,null);
    }

    public LinkedHashMap<String, Object> dataToShow(Map<String, Object> map, List<String> list) {
        // If mCofigMap is null, the default bridge config is restored before use.
        if(mCofigMap == null){
            mCofigMap = getBridgeConfig();
        }
        // mMap is reassigned on every call, so a map returned by an earlier call is no longer the
        // one being filled.
        mMap = new LinkedHashMap<>();
        for (Map.Entry<String, ChangeConfig> configEntry : mCofigMap.entrySet()) {
            String key = configEntry.getKey();
            ChangeConfig chageConfig = configEntry.getValue();
            // Keys in the exclusion list are dropped completely, and no label is written for them.
            if(list != null && list.contains(key)){
                continue;
            }
            // Configured fields that are missing or empty in the record still appear, as their
            // label with "". A record with only qlbh set still lists every other label.
            if(!map.containsKey(key)){
                mMap.put(chageConfig.name,"");
                continue;
            }
            Object v = map.get(key);
            if(isEmpty(v)){
                mMap.put(chageConfig.name,"");
                continue;
            }
            // A showType outside 0 to 5 adds nothing for that field, so its label is missing from
            // the output.
            switch (chageConfig.showType) {
                case 0:
                    putString(v, chageConfig);
                    break;
                case 1:
                    putLocalDict(v, chageConfig);
                    break;
                case 2:
                    putDict(v, chageConfig);
                    break;
                case 3:
                    putTime(v, chageConfig);
                    break;
                case 4:
                    putDouble(v, chageConfig);
                    break;
                case 5:
                    putYMD(v, chageConfig);
                    break;
            }
        }
        return mMap;
    }

    /**
     * The result is keyed by field key, not label. It follows the input map's iteration order, and
     * keys outside the config pass through unchanged.
     */
    public LinkedHashMap<String, Object> fomatData(Map<String, Object> map) {
        if (mCofigMap == null) {
            mCofigMap = getBridgeConfig();
        }
        mMap = new LinkedHashMap<>();
        for (Map.Entry<String, Object> stringObjectEntry : map.entrySet()) {
            String view_key = stringObjectEntry.getKey();
            if (!mCofigMap.containsKey(view_key)) {
                mMap.put(view_key, stringObjectEntry.getValue());
                continue;
            }
            // This reads the same value as the entry being iterated.
            Object v = map.get(view_key);
            if (isEmpty(v)) {
                // 为空时兼容问题跳过
                mMap.put(view_key, "");
                continue;
            }
            ChangeConfig chageConfig = mCofigMap.get(view_key);
            // In fomatData, a configured key whose showType matches no case is left out of the
            // result.
            switch (chageConfig.showType) {
                case 0:
                    mMap.put(view_key, getString(v, chageConfig));
                    break;
                case 1:
                    mMap.put(view_key, getLocalDict(v, chageConfig));
                    break;
                case 2:
                    mMap.put(view_key, getDict(v, chageConfig));
                    break;
                case 3:
                    mMap.put(view_key, getTime(v, chageConfig));
                    break;
                case 4:
                    mMap.put(view_key, getDouble(v, chageConfig));

                    break;
                case 5:
                    mMap.put(view_key, getYMD(v, chageConfig));
                    break;
            }
        }
        return mMap;
    }
}
