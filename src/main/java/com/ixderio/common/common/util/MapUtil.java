/*
 * Turns objects into field-name maps using reflection, and cleans maps of empty entries. It also
 * computes change sets between old and new data. objectToMap and objectToMap2 read every
 * non-static declared field. With hasNull false they skip null, "" and "null" values and strip a
 * trailing ".0" through trimFirstAndLastChar. compareData and compareObjData diff two maps key by
 * key, and compareMapList applies compareData to list entries paired by their "id" value. Several
 * helpers use ObjectUtils.objectToString to treat values of any type as text.
 */
package com.ixderio.common.common.util;

import android.text.TextUtils;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 工具 -  对Map过滤
 */
public class MapUtil {

    /**
     * Shorthand for objectToMap(t, false), which drops empty fields.
     */
    public static LinkedHashMap<String,Object> objectToMap(Object t) {
        return objectToMap(t, false);
    }

    /**
     * 工具 - 对象转换为map 过滤空字段
     * @param t
     * @return
     */
    public static LinkedHashMap<String,Object> objectToMap(Object t, boolean hasNull) {
        // A null object gives an empty map, never null.
        if (t == null) {
            return new LinkedHashMap<>();
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        try {
            // getDeclaredFields covers only the object's own class, not its superclasses. The
            // LinkedHashMap keeps the fields in the order reflection returns them.
            Field[] fields = t.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                // With hasNull true, raw values, nulls included, are stored unconverted. Otherwise
                // each kept value becomes a String, e.g. a Double 12.0 becomes "12".
                if (hasNull) {
                    map.put(field.getName(), field.get(t));
                } else if(field.get(t) == null || "".equals(field.get(t).toString()) || "null".equals(field.get(t).toString())) {
                    continue;
                } else {
                    String value = field.get(t).toString();
                    map.put(field.getName(), trimFirstAndLastChar(value, ".0"));
                }
            }
        } catch (Exception e) {
            // If any field read fails, the fields gathered so far are still returned.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Works like objectToMap, but it returns null for a null object and uses an unordered HashMap.
     * It always stores Strings, so with hasNull true a null field becomes the text "null".
     */
    public static Map<String, String> objectToMap2(Object t, boolean hasNull) {
        if (t == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
            Field[] fields = t.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                if (hasNull) {
                    map.put(field.getName(), String.valueOf(field.get(t)));
                } else if(field.get(t) == null || "".equals(field.get(t).toString()) || "null".equals(field.get(t).toString())) {
                    continue;
                } else {
                    String value = field.get(t).toString();
                    map.put(field.getName(), trimFirstAndLastChar(value, ".0"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 如果字符串包含某个子串， 并且最后两个字符与该子串相同，则去除最后两个字符
     * @param source
     * @param elemment
     * @return
     */
    public static String trimFirstAndLastChar(String source, String elemment) {
        // contains guarantees that source is at least two characters long before substring runs.
        // "12.0" becomes "12", while "1.00" and "3.05" stay unchanged because their last two
        // characters are not ".0".
        if (source.contains(elemment) && TextUtils.equals(source.substring(source.length() - 2), elemment)) {
            return source.substring(0, source.length() - 2);
        }
        return source;
    }

    /**
     * Mutates and returns the same map. It removes keys whose value is null or "".
     */
    public static Map<String, String> removeMapEmptyValue(Map<String, String> map) {
        Iterator<String> it = map.keySet().iterator();
        // Keys are collected first and removed afterwards, because removing while iterating the
        // keySet would throw ConcurrentModificationException.
        List<String> keys = new ArrayList<>();
        while (it.hasNext()) {
            String key = it.next();
            if (TextUtils.isEmpty(map.get(key))) {
                keys.add(key);
            }
        }
        for (String key : keys) {
            map.remove(key);
        }
        return map;
    }


    /**
     * Like removeMapEmptyValue, but for any value type. A null value becomes "" through
     * objectToString before StringUtil.isNull judges it.
     */
    public static Map removeMapNullValue(Map map) {
        Iterator it = map.keySet().iterator();
        List<Object> keys = new ArrayList<>();
        while (it.hasNext()) {
            Object key = it.next();
            if (StringUtil.isNull(ObjectUtils.objectToString(map.get(key)))) {
                keys.add(key);
            }
        }
        for (Object key : keys) {
            map.remove(key);
        }
        return map;
    }


    /**
     * 规则 - 新旧房屋状态是否一致 判断是否存在操作流程保存
     * @param old
     * @param now
     * @return
     */
    public static boolean isToAddUpdate(HashMap<String, Object> old, HashMap<String, Object> now) {
        // A missing or empty "fwlb" in old means no update is recorded.
        if(TextUtils.isEmpty(ObjectUtils.objectToString(old.get("fwlb")))
            || TextUtils.isEmpty(ObjectUtils.objectToString(old.get("fwlb")))) {
            return false;
        }
        // This is true when both old and new "fwlb" are "0130", or when both are in {"0110",
        // "0120"}. Any other pair, including a move between these two groups, returns false.
        if(TextUtils.equals("0130", ObjectUtils.objectToString(old.get("fwlb"))) && TextUtils.equals("0130", ObjectUtils.objectToString(now.get("fwlb")))) {
            return true;
        }
        if((TextUtils.equals("0120", ObjectUtils.objectToString(old.get("fwlb")))
                || TextUtils.equals("0110", ObjectUtils.objectToString(old.get("fwlb"))))
                && (TextUtils.equals("0110", ObjectUtils.objectToString(now.get("fwlb")))
                || TextUtils.equals("0120", ObjectUtils.objectToString(now.get("fwlb"))))) {
            return true;
        }
        return false;
    }


    /**
     * Returns only what changed. Changed or added keys carry the new value, and removed keys with
     * a non-empty old value carry "". For example, old {a:1, b:2, c:3} and new {a:1, b:5, d:7}
     * give {b:5, c:"", d:7}. When oldD is null, newD itself is returned rather than a copy.
     */
    public static HashMap<String, String> compareData(HashMap<String, String> oldD, HashMap<String, String> newD) {

        if (oldD == null) {
            return newD;
        }

        //为了得到新增ID
        ArrayList<String> same = new ArrayList<String>();
        // These key lists are reduced to keys found only in old and only in new after the shared
        // keys are removed.
        ArrayList<String> oldIdList = new ArrayList<String>(oldD.keySet());
        ArrayList<String> newIdList = new ArrayList<String>(newD.keySet());

        //最终返回结果, 变更数据, 新数据给到result
        HashMap<String, String> result = new HashMap<>(newD);
        // The nested scan costs O(old×new). null is used as a temporary "unchanged" marker because
        // it is removed at the end.
        for (Map.Entry<String, String> entry : oldD.entrySet()) {
            for (Map.Entry<String, String> entryNew : newD.entrySet()) {
                if (entry.getKey().equals(entryNew.getKey())) {
                    //找到了相同的key
                    same.add(entryNew.getKey());
                    // 如果相同key下的 value是一样的, 该map值为null
                    if (String.valueOf(entryNew.getValue()).equals(String.valueOf(entry.getValue()))) {
                        // Values are compared through String.valueOf, so a null and the text
                        // "null" count as equal.
                        result.put(entryNew.getKey(), null);
                    }
                    break;
                }
            }
        }
        oldIdList.removeAll(same);
        newIdList.removeAll(same);
        // 删除数据
        for (String key:oldIdList) {
            // Old-only keys with an empty value are left out rather than reported as deleted.
            if (!TextUtils.isEmpty(oldD.get(key))){
                result.put(key, "");
            }
        }
        // 增加数据
        for (String key:newIdList) {
            // Both branches store the new value. A null one is later removed together with the
            // unchanged markers.
            Object obj = newD.get(key);
            if (obj != null) {
                result.put(key, obj.toString());
            } else {
                result.put(key, newD.get(key));
            }

        }
       // Only the null "unchanged" markers are dropped here; "" deletion and cleared values
       // are kept.
       result.values().removeAll(Collections.singleton(null));
        return result;
    }

    /**
     * The same diff as compareData, but on Object values. It compares with equals and treats null
     * as equal only to null. Emptiness of a deleted value is judged through objectToString.
     */
    public static HashMap<String, Object> compareObjData(HashMap<String, Object> oldD, HashMap<String, Object> newD) {

        if (oldD == null) {
            return newD;
        }

        //为了得到新增ID
        ArrayList<String> same = new ArrayList<String>();
        ArrayList<String> oldIdList = new ArrayList<String>(oldD.keySet());
        ArrayList<String> newIdList = new ArrayList<String>(newD.keySet());

        //最终返回结果, 变更数据, 新数据给到result
        HashMap<String, Object> result = new HashMap<>(newD);
        for (Map.Entry<String, Object> entry : oldD.entrySet()) {
            for (Map.Entry<String, Object> entryNew : newD.entrySet()) {
                if (entry.getKey().equals(entryNew.getKey())) {
                    //找到了相同的key
                    same.add(entryNew.getKey());
                    // 如果相同key下的 value是一样的, 该map值为null
                    if (entryNew.getValue() == null ? entry.getValue() == null : entryNew.getValue().equals(entry.getValue())) {
                        result.put(entryNew.getKey(), null);
                    }
                    break;
                }
            }
        }
        oldIdList.removeAll(same);
        newIdList.removeAll(same);
        // 删除数据
        for (String key:oldIdList) {
            if (!TextUtils.isEmpty(ObjectUtils.objectToString(oldD.get(key)))){
                result.put(key, "");
            }
        }
        // 增加数据
        for (String key:newIdList) {

            // New-only keys keep their raw value. A null value is then removed by the sweep below.
            result.put(key, newD.get(key));

        }
        result.values().removeAll(Collections.singleton(null));
        return result;
    }

    /**
     * Pairs old and new entries by their "id" value. Each shared id yields compareData's diff,
     * with "id" and "points" always added back. Type "1" adds "roadPhoto", and type "2" adds
     * "serialNum" and "photo". In both types, an empty or "0" photo value becomes "". New entries
     * whose id is not shared are appended with their id blanked. Old entries without a match do
     * not appear. If no id is shared, newD itself is returned unchanged.
     */
    public static List<HashMap<String, String>> compareMapList(List<HashMap<String, String>> oldD, List<HashMap<String, String>> newD, String type) {
        ArrayList<String> same = new ArrayList<String>();
        for (HashMap<String, String> oldData : oldD) {
            for (HashMap<String, String> newData : newD) {
                // An id is added once for each matching old/new pair, so repeated ids can produce
                // repeated result entries.
                if (oldData.get("id") != null && oldData.get("id").equals(newData.get("id"))) {
                    same.add(newData.get("id"));
                }
            }
        }
        if (ListUtil.isEmpty(same)) {
            return newD;
        }
        List<HashMap<String, String>> result = new ArrayList<>();
        HashMap<String, String> oldData;
        HashMap<String, String> newData;
        HashMap<String, String> resultData;

        for (String id : same) {

            oldData = new HashMap<>();
            newData = new HashMap<>();

            // Only the first entry with the id on each side is used, and an empty map stands in
            // when none is found.
            for (HashMap<String, String> o_Data : oldD) {
                if (o_Data.containsKey("id") && !TextUtils.isEmpty(o_Data.get("id")) && id.equals(o_Data.get("id"))) {
                    oldData = o_Data;
                    break;
                }
            }
            for (HashMap<String,String> n_Data : newD) {
                if (n_Data.containsKey("id") && !TextUtils.isEmpty(n_Data.get("id")) && id.equals(n_Data.get("id"))) {
                    newData = n_Data;
                    break;
                }
            }

            resultData = compareData(oldData, newData);
            // These are re-put because compareData drops unchanged keys, and the id and points
            // must always reach the result.
            resultData.put("id", newData.get("id"));
            resultData.put("points", newData.get("points"));
            if ("1".equals(type)) {
                if (TextUtils.isEmpty(newData.get("roadPhoto")) || "0".equals(newData.get("roadPhoto"))) {
                    resultData.put("roadPhoto", "");
                } else {
                    resultData.put("roadPhoto", newData.get("roadPhoto"));
                }
            }
            if ("2".equals(type)) {
                resultData.put("serialNum", newData.get("serialNum"));
                if (TextUtils.isEmpty(newData.get("photo")) || "0".equals(newData.get("photo"))) {
                    resultData.put("photo","");
                } else {
                    resultData.put("photo", newData.get("photo"));
                }
            }
            result.add(resultData);
        }
        // This loop mutates the maps inside newD, clearing "id" so that they read as new records.
        Iterator<HashMap<String, String>> iterator = newD.iterator();
        List<HashMap<String, String>> temp = new ArrayList<>();
        while (iterator.hasNext()) {
            HashMap<String, String> data = iterator.next();
            if (!same.contains(data.get("id"))) {
                data.put("id", "");
                if ("1".equals(type)) {
                    // Re-putting a key makes sure it exists, with a null value if it was absent.
                    data.put("roadPhoto", data.get("roadPhoto"));
                }
                if ("2".equals(type)) {
                    data.put("photo",data.get("photo"));
                    data.put("serialNum", data.get("serialNum"));

                }
                temp.add(data);
            }
        }

        result.addAll(temp);
        return result;
    }

    /**
     * Copies the map into a TreeMap ordered by natural String key order. A null or empty input
     * gives a new empty HashMap.
     */
    public static Map<String, List<? extends FileBean>> sortMapByKey(Map<String, List<? extends FileBean>> map) {
        if (map == null || map.isEmpty()) {
            return new HashMap<>();
        }
        Map<String, List<? extends FileBean>> sortMap = new TreeMap<String, List<? extends FileBean>>(
                (obj1, obj2) -> {
                    return obj1.compareTo(obj2);
                });
        sortMap.putAll(map);
        return sortMap;
    }

    public static <K, V> Map.Entry<K, V> getLinkedHashMapHead(LinkedHashMap<K, V> map) {
        // Returns the first inserted entry. An empty map makes next() throw
        // NoSuchElementException.
        return map.entrySet().iterator().next();
    }

    public static <K, V> Map.Entry<K, V> getLinkedHashMapTail(LinkedHashMap<K, V> map) {
        // LinkedHashMap has no direct access to its last entry, so the method walks all entries.
        // It returns null for an empty map.
        Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
        Map.Entry<K, V> tail = null;
        while (it.hasNext()) {
            tail = it.next();
        }
        return tail;
    }
}
