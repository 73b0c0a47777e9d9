/*
 * Describes one form widget as Realm data: its code, its name, its container and composite flags,
 * and a list of string key/value properties, plus an in-memory object map that Realm does not
 * persist. The typed getters all go through getProperty, which scans the list for the first
 * matching key, and then convert the stored text. A missing key yields the caller's default, while
 * a value that is present but malformed makes the parse throw.
 */
package com.ixderio.agmobile.busi.bpm.form.model;

import android.support.annotation.Nullable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class WidgetModel extends RealmObject {
    /**
     * 是否为容器元素，值为0或1
     */
    private String isContainerWidget;
    /**
     * 是否为组合元素，值为0或1
     */
    private String isCompositeWidget;
    private String widgetCode;      // 组件代号
    private String widgetName;      // 组件名称
    private RealmList<Property> properties;   // 属性

    @Ignore
    private HashMap<String, Object> objMap;

    public Object getObjectProperty(String key, Object defValue) {
        if (objMap == null) return defValue;
        else {
            // The keys are scanned with equals instead of a direct get, so a key that is present
            // with a null value returns null rather than defValue.
            Set<String> keys = objMap.keySet();
            for (String k : keys) {
                if (k.equals(key)) {
                    return objMap.get(key);
                }
            }
        }
        return defValue;
    }

    @Nullable
    public Object getObjectProperty(String key) {
        if (objMap == null) return null;
        else {
            Set<String> keys = objMap.keySet();
            for (String k : keys) {
                if (k.equals(key)) {
                    return objMap.get(key);
                }
            }
        }
        return null;
    }

    @Nullable
    public Property getProperty(String key) {
        if (properties == null) return null;
        // Linear scan; if several properties share a key, the first one in list order wins.
        for (Property property : properties) {
            if (property.getKey().equals(key)) {
                return property;
            }
        }
        return null;
    }

    @Nullable
    public String getStringProperty(String key) {
        Property property = getProperty(key);
        if (property == null) {
            return null;
        } else {
            return property.getValue();
        }
    }

    public String getStringProperty(String key, String defValue) {
        Property property = getProperty(key);
        if (property == null) {
            return defValue;
        } else {
            return property.getValue();
        }
    }

    public int getIntProperty(String key, int defValue) {
        Property property = getProperty(key);
        if (property == null) {
            return defValue;
        } else {
            // The default applies only when the key is absent; a stored value such as "1.5" or ""
            // throws NumberFormatException.
            return Integer.parseInt(property.getValue());
        }
    }

    public boolean getBooleanProperty(String key, boolean defValue) {
        Property property = getProperty(key);
        if (property == null) {
            return defValue;
        } else {
            // Server flags use "1" and "0"; anything else goes to Boolean.parseBoolean, which is
            // true only for "true" in any letter case, so "yes" gives false.
            if (property.getValue().equals("1"))
                return true;
            if (property.getValue().equals("0"))
                return false;
            return Boolean.parseBoolean(property.getValue());
        }
    }

    public double getDoubleProperty(String key, double defValue) {
        Property property = getProperty(key);
        if (property == null) {
            return defValue;
        } else {
            // Same rule as getIntProperty: an absent key gives defValue, and unparseable text
            // throws NumberFormatException.
            return Double.parseDouble(property.getValue());
        }
    }

    public float getFloatProperty(String key, float defValue) {
        Property property = getProperty(key);
        if (property == null) {
            return defValue;
        } else {
            return Float.parseFloat(property.getValue());
        }
    }

    public String getWidgetCode() {
        return widgetCode;
    }

    public void setWidgetCode(String widgetCode) {
        this.widgetCode = widgetCode;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(RealmList<Property> properties) {
        this.properties = properties;
    }

    public HashMap<String, Object> getObjMap() {
        return objMap;
    }

    public void setObjMap(HashMap<String, Object> objMap) {
        this.objMap = objMap;
    }

    /**
     * Holds "1" or "0" as text; FormRepository.sortElementGroups compares these strings to decide
     * whether a widget's children are flattened into the form.
     */
    public String getIsContainerWidget() {
        return isContainerWidget;
    }

    public void setIsContainerWidget(String isContainerWidget) {
        this.isContainerWidget = isContainerWidget;
    }

    public String getIsCompositeWidget() {
        return isCompositeWidget;
    }

    public void setIsCompositeWidget(String isCompositeWidget) {
        this.isCompositeWidget = isCompositeWidget;
    }
}
