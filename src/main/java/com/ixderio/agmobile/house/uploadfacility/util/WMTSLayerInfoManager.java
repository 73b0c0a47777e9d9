/*
 * Caches AGWMTSLayerInfo objects by layer key in a HashMap held by a process-wide singleton.
 * setWmtsLayerInfo stores or replaces the entry for a key, and getWmtsLayerInfo returns it, or
 * null for a key never set.
 */
package com.ixderio.agmobile.house.uploadfacility.util;

import com.ixderio.common.map.common.customlayer.model.AGWMTSLayerInfo;

import java.util.HashMap;

public class WMTSLayerInfoManager {
    private static WMTSLayerInfoManager instance;

    private HashMap<String, AGWMTSLayerInfo> wmtsLayerInfos = new HashMap<>();

    private WMTSLayerInfoManager() {

    }

    /**
     * Double-checked creation under the class lock; with the private constructor, this is the only
     * way to obtain the instance.
     */
    public static WMTSLayerInfoManager getInstance() {
        if (instance == null) {
            synchronized (WMTSLayerInfoManager.class) {
                if (instance == null)
                    instance = new WMTSLayerInfoManager();
            }
        }
        return instance;
    }

    public AGWMTSLayerInfo getWmtsLayerInfo(String layerKey) {
        return wmtsLayerInfos.get(layerKey);
    }

    public void setWmtsLayerInfo(String layerKey, AGWMTSLayerInfo AGWMTSLayerInfo) {
        wmtsLayerInfos.put(layerKey, AGWMTSLayerInfo);
    }

}
