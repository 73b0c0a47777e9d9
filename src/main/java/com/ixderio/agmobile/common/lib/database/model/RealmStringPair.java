/*
 * Stores one string key and one string value as a Realm object, and converts between lists of
 * these pairs and string maps in both directions. toMap keeps the list order, and fromMap follows
 * the iteration order of the given map.
 */
package com.ixderio.agmobile.common.lib.database.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储 String 类型的键值对的数据实体类
 */
public class RealmStringPair extends RealmObject {
    private String key;
    private String value;

    public RealmStringPair() {
    }

    public RealmStringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns null for a null list. When two pairs share a key, the later value wins but the key
     * keeps its first position, e.g. [(a,1),(b,2),(a,3)] gives {a=3, b=2}.
     */
    public static LinkedHashMap<String, String> toMap(List<RealmStringPair> realmStringPairs) {
        if (realmStringPairs == null) {
            return null;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (RealmStringPair realmStringPair : realmStringPairs) {
            map.put(realmStringPair.getKey(), realmStringPair.getValue());
        }
        return map;
    }

    /**
     * Returns null for a null map; otherwise each entry becomes a new unmanaged pair in a new
     * RealmList.
     */
    public static RealmList<RealmStringPair> fromMap(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        RealmList<RealmStringPair> list = new RealmList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(new RealmStringPair(entry.getKey(), entry.getValue()));
        }
        return list;
    }
}
