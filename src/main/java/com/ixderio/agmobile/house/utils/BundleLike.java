/*
 * Stores typed values under string keys in a HashMap, much like Android's Bundle but without
 * parceling. Each putExtra overload boxes its value and returns this, so calls can be chained,
 * e.g. new BundleLike().putExtra("id", 5).putExtra("name", "x"). The getters cast the stored
 * object back and return the given default when the key is absent or holds another type. The map
 * is not synchronized, so one instance should stay on one thread.
 */
package com.ixderio.agmobile.house.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 功能：模仿Bundle的一个数据传输类
 */
public class BundleLike {


    /**
     * Every overload writes to this one map, so putting an existing key with another type replaces
     * the earlier value.
     */
    private HashMap<String, Object> extras;

    public BundleLike() {
        super();
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }
    }

    /**
     * 清空值
     */
    public BundleLike clear() {

        // Removes every entry and returns this, so the same instance can be refilled in a chain.
        extras.clear();
        return this;
    }

    /**
     * 添加boolean值<br>
     */
    public BundleLike putExtra(String key, boolean value) {
        extras.put(key, value);
        return this;
    }

    /**
     * 添加 byte值
     */
    public BundleLike putExtra(String key, byte value) {
        extras.put(key, value);
        return this;
    }

    /**
     * 添加 char值
     */
    public BundleLike putExtra(String key, char value) {
        extras.put(key, value);
        return this;
    }

    /**
     * 添加 short值
     */
    public BundleLike putExtra(String key, short value) {
        extras.put(key, value);
        return this;
    }

    /**
     * 添加 int值
     */
    public BundleLike putExtra(String key, int value) {
        // An int is boxed to Integer and must be read back with getIntExtra; getLongExtra's cast
        // to Long fails and returns the default.
        extras.put(key, value);
        return this;
    }
    /**
     * 添加long值
     */
    public BundleLike putExtra(String key, long value) {
        extras.put(key, value);
        return this;
    }

    /**
     * 添加 float值
     */
    public BundleLike putExtra(String key, float value) {
        extras.put(key, value);
        return this;
    }
    /**
     * 添加double值
     */
    public BundleLike putExtra(String key, double value) {
        extras.put(key, value);
        return this;
    }

    /**
     * 添加 String值
     */
    public BundleLike putExtra(String key, String value) {
        // String values take this overload rather than the Serializable one, and either
        // getStringExtra or getSerializableExtra can read them back.
        extras.put(key, value);
        return this;
    }

    /**
     * 添加 Serializable值
     */
    public BundleLike putExtra(String key, Serializable value) {
        extras.put(key, value);
        return this;
    }

    /**
     * 取得boolean值
     */
    public boolean getBooleanExtra(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            if (extras.containsKey(key)) {
                // A value of another type throws ClassCastException, and a stored null throws
                // NullPointerException on unboxing; both are caught, and the default is returned.
                result = (Boolean) extras.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 取得byte值
     */
    public byte getByteExtra(String key, byte defaultValue) {
        byte result = defaultValue;
        try {
            if (extras.containsKey(key)) {
                result = (Byte) extras.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 取得short值
     */
    public short getShortExtra(String key, short defaultValue) {
        short result = defaultValue;
        try {
            if (extras.containsKey(key)) {
                result = (Short) extras.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 取得char值
     */
    public char getCharExtra(String key, char defaultValue) {
        char result = defaultValue;
        try {
            if (extras.containsKey(key)) {
                result = (Character) extras.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 取得int值
     */
    public int getIntExtra(String key, int defaultValue) {
        int result = defaultValue;
        try {
            if (extras.containsKey(key)) {
                result = (Integer) extras.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 取得long值
     */
    public long getLongExtra(String key, long defaultValue) {
        long result = defaultValue;
        try {
            if (extras.containsKey(key)) {
                result = (Long) extras.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 取得float值
     */
    public float getFloatExtra(String key, float defaultValue) {
        float result = defaultValue;
        try {
            if (extras.containsKey(key)) {
                result = (Float) extras.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 取得double值
     */
    public double getDoubleExtra(String key, double defaultValue) {
        double result = defaultValue;
        try {
            if (extras.containsKey(key)) {
                result = (Double) extras.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 取得String值
     */
    public String getStringExtra(String key) {
        // A missing key gives an empty string here.
        return getStringExtra(key,"");
    }

    /**
     * 取得String值
     */
    public String getStringExtra(String key, String defaultValue) {
        String result = defaultValue;
        try {
            if (extras.containsKey(key)) {
                // Unlike the primitive getters, a key stored with null returns null rather than
                // the default.
                result = (String) extras.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 取得Serializable值
     */
    public Serializable getSerializableExtra(String key) {
        // There is no default parameter: an absent key and a value that is not Serializable both
        // give null.
        Serializable result = null;
        try {
            if (extras.containsKey(key)) {
                result = (Serializable) extras.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

}
