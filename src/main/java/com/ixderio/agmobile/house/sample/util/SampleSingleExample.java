/*
 * Keeps process-wide lookup tables of form control names: control-to-upload-field renames, paired
 * interval keys, and field names excluded from verification. The single instance is reached
 * through getInstant. Each getter builds its HashMap on the first call and returns that same
 * mutable map afterwards, so entries a caller adds or removes are seen by every later caller.
 */
package com.ixderio.agmobile.house.sample.util;

import com.ixderio.common.common.model.ObjectType;

import java.util.HashMap;
import java.util.Map;

/**
 * SampleSingleExample
 * 普查使用的单例类
 */
public class SampleSingleExample {

    /**
     * Private, so getInstant is the only way to obtain an instance.
     */
    private SampleSingleExample() {
    }

    private static SampleSingleExample instance = null;

    /**
     * The outer null check skips locking once the instance exists. The inner check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static SampleSingleExample getInstant() {
        if (instance == null) {
            synchronized (SampleSingleExample.class) {
                if (instance == null) {
                    instance = new SampleSingleExample();
                }
            }
        }
        return instance;
    }

    private Map<String, String> viewNameToUpCodeMap;
    private Map<String, String> textIntervalKey;
    private Map<String, ObjectType> unTargetItem;
    private Map<String, ObjectType> unTargetItemContains;

    /**
     * Maps each of three field keys to a companion key, for example minHxkd to maxHxkd. Any other
     * key returns null from get.
     */
    public Map<String, String> getTextIntervalKey() {
        if (textIntervalKey == null) {
            textIntervalKey = new HashMap<>();
            textIntervalKey.put("qlzk", "qlzksQg");
            textIntervalKey.put("qmjk", "qmjksQg");
            textIntervalKey.put("minHxkd", "maxHxkd");
        }
        return textIntervalKey;
    }

    /**
     * 控件名与上传后对应的反馈字段（upcode）的映射
     */
    public Map<String, String> getViewNameToUpCodeMap() {
        if (viewNameToUpCodeMap == null) {
            viewNameToUpCodeMap = new HashMap<>();
            // photosfile and photofile both map to photo, so several control names can share one
            // upcode and the map cannot be reversed to recover the control name.
            viewNameToUpCodeMap.put("photosfile","photo");
            viewNameToUpCodeMap.put("photofile", "photo");
            // Lookups are by exact key, so photos maps to roadPhoto while photosfile, though it
            // starts with the same letters, maps to photo.
            viewNameToUpCodeMap.put("photos","roadPhoto");
            viewNameToUpCodeMap.put("dcmj_independent", "dcmj");
            viewNameToUpCodeMap.put("startAddress_qdmc", "qdmc");
            viewNameToUpCodeMap.put("endAddress_zdmc", "zdmc");
        }
        return viewNameToUpCodeMap;
    }

    /**
     * 获取不需要验证的项
     */
    public Map<String, ObjectType> getUnTargetItem() {
        if (unTargetItem == null) {
            unTargetItem = new HashMap<>();
            // Every entry carries ObjectType.ALL, so no field here is tied to a narrower object
            // type.
            unTargetItem.put("fwbh", ObjectType.ALL);
            unTargetItem.put("province", ObjectType.ALL);
            unTargetItem.put("city", ObjectType.ALL);
            unTargetItem.put("xzqdm", ObjectType.ALL);
            unTargetItem.put("dcr", ObjectType.ALL);
            unTargetItem.put("userDescribe", ObjectType.ALL);
            unTargetItem.put("phone", ObjectType.ALL);
            unTargetItem.put("dcsj", ObjectType.ALL);
            unTargetItem.put("dlbh", ObjectType.ALL);
            unTargetItem.put("qlbh", ObjectType.ALL);
            unTargetItem.put("ssbh", ObjectType.ALL);
            unTargetItem.put("gxbh", ObjectType.ALL);// 管线编号
            unTargetItem.put("gxgl", ObjectType.ALL);// 管线管理单位
            unTargetItem.put("gxcd", ObjectType.ALL);// 管线长度
            unTargetItem.put("jhr", ObjectType.ALL);// 经手人
            unTargetItem.put("jhsj", ObjectType.ALL);// 经手时间
            unTargetItem.put("jhrjg", ObjectType.ALL);// 经手人机构
            unTargetItem.put("jhrdh", ObjectType.ALL);// 经手人电话
            unTargetItem.put("reviewStatus", ObjectType.ALL);
            unTargetItem.put("reviewOption", ObjectType.ALL);// 审核意见
            unTargetItem.put("dlzc", ObjectType.ALL);
            unTargetItem.put("qlzc", ObjectType.ALL);
            unTargetItem.put("sectionLength", ObjectType.ALL);
            unTargetItem.put("fwmj", ObjectType.ALL);  // 房屋面积
            unTargetItem.put("fdsl", ObjectType.ALL);  // 房牍数量
        }
        return unTargetItem;
    }


    /**
     * 获取不需要验证的项  某些控件依赖于，地图传过来的参数，所以需要根据模糊查询
     */
    public Map<String, ObjectType> getUnTargetItemContains() {
        if (unTargetItemContains == null) {
            unTargetItemContains = new HashMap<>();
            // Holds a single entry. Unlike the keys of getUnTargetItem, its key is a fragment
            // rather than a whole control name.
            unTargetItemContains.put("__auxiliaryId",ObjectType.ALL);
        }
        return unTargetItemContains;
    }

}
