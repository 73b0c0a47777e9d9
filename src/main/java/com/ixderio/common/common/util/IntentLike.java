/*
 * Holds named values in one process-wide map so screens can pass data to each other without
 * putting it in an Android Intent. Callers take the shared instance from getIntentLike, or from
 * getClearIntentLike to start from an empty map, chain putExtra calls, and the receiving side
 * reads values back with the typed getters. Because all callers share one map, a value stays until
 * overwritten or cleared, and a writer that clears it drops values not yet read. The getters
 * return a fallback when a key is missing or holds a value of another type.
 */
package com.ixderio.common.common.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IntentLike {

    /**
     * Values are stored boxed, so the box type chosen by the putExtra overload decides which
     * getter can read a value back.
     */
    private HashMap<String, Object> extras;

    private static volatile IntentLike instance;

    /**
     * Private so the map is only reached through the shared instance from the static accessors.
     */
    private IntentLike() {
        if (extras == null) {
            extras = new HashMap<>();
        }
    }

    public static final IntentLike getIntentLike() {
        if (instance == null) {
            synchronized (IntentLike.class) {
                if (instance == null) {
                    instance = new IntentLike();
                }
            }
        }
        return instance;
    }

    /**
     * Same as getIntentLike, but an existing instance has its map emptied first; a newly created
     * one is already empty.
     */
    public static final IntentLike getClearIntentLike() {
        if (instance == null) {
            synchronized (IntentLike.class) {
                if (instance == null) {
                    instance = new IntentLike();
                }
            }
        } else {
            instance.extras.clear();
        }
        return instance;
    }

    public IntentLike clear() {
        extras.clear();
        return this;
    }

    /**
     * Putting under a name that already exists replaces the old value, whatever its type.
     */
    public IntentLike putExtra(String name, boolean value) {
        extras.put(name, value);
        return this;
    }

    public IntentLike putExtra(String name, byte value) {
        extras.put(name, value);
        return this;
    }

    public IntentLike putExtra(String name, char value) {
        extras.put(name, value);
        return this;
    }

    public IntentLike putExtra(String name, short value) {
        extras.put(name, value);
        return this;
    }

    public IntentLike putExtra(String name, int value) {
        extras.put(name, value);
        return this;
    }

    public IntentLike putExtra(String name, long value) {
        extras.put(name, value);
        return this;
    }

    public IntentLike putExtra(String name, float value) {
        extras.put(name, value);
        return this;
    }

    public IntentLike putExtra(String name, double value) {
        extras.put(name, value);
        return this;
    }

    /**
     * A String argument picks this overload over the Serializable one; both store in the same map,
     * so getSerializableExtra can also return it.
     */
    public IntentLike putExtra(String name, String value) {
        extras.put(name, value);
        return this;
    }

    public IntentLike putExtra(String name, Serializable value) {
        extras.put(name, value);
        return this;
    }

    public IntentLike putExtra(String name, Map value) {
        extras.put(name, value);
        return this;
    }

    /**
     * The cast from Object unboxes through the wrapper type; a stored value of another type throws
     * ClassCastException and a stored null throws NullPointerException, and both are caught,
     * giving defaultValue.
     */
    public boolean getBooleanExtra(String name, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            if (extras.containsKey(name)) {
                result = (boolean) extras.get(name);
            }
        } catch (Exception e) {
            result = defaultValue;
            e.printStackTrace();
        }
        return result;
    }

    public byte getByteExtra(String name, byte defaultValue) {
        byte result = defaultValue;
        try {
            if (extras.containsKey(name)) {
                result = (byte) extras.get(name);
            }
        } catch (Exception e) {
            result = defaultValue;
            e.printStackTrace();
        }
        return result;
    }

    public short getShortExtra(String name, short defaultValue) {
        short result = defaultValue;
        try {
            if (extras.containsKey(name)) {
                result = (short) extras.get(name);
            }
        } catch (Exception e) {
            result = defaultValue;
            e.printStackTrace();
        }
        return result;
    }

    public char getCharExtra(String name, char defaultValue) {
        char result = defaultValue;
        try {
            if (extras.containsKey(name)) {
                result = (char) extras.get(name);
            }
        } catch (Exception e) {
            result = defaultValue;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * No widening happens on read: putExtra("n", (short) 3) stores a Short, so getIntExtra("n",
     * -1) gives -1.
     */
    public int getIntExtra(String name, int defaultValue) {
        int result = defaultValue;
        try {
            if (extras.containsKey(name)) {
                result = (int) extras.get(name);
            }
        } catch (Exception e) {
            result = defaultValue;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * For example putExtra("n", 5) stores an Integer, so getLongExtra("n", 0L) fails the cast to
     * Long and returns 0.
     */
    public long getLongExtra(String name, long defaultValue) {
        long result = defaultValue;
        try {
            if (extras.containsKey(name)) {
                result = (long) extras.get(name);
            }
        } catch (Exception e) {
            result = defaultValue;
            e.printStackTrace();
        }
        return result;
    }

    public float getFloatExtra(String name, float defaultValue) {
        float result = defaultValue;
        try {
            if (extras.containsKey(name)) {
                result = (float) extras.get(name);
            }
        } catch (Exception e) {
            result = defaultValue;
            e.printStackTrace();
        }
        return result;
    }

    public double getDoubleExtra(String name, double defaultValue) {
        double result = defaultValue;
        try {
            if (extras.containsKey(name)) {
                result = (double) extras.get(name);
            }
        } catch (Exception e) {
            result = defaultValue;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A missing key or a non-String value gives "", but a key stored with a null String returns
     * null.
     */
    public String getStringExtra(String name) {
        String result = "";
        try {
            if (extras.containsKey(name)) {
                result = (String) extras.get(name);
            }
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Any Serializable value qualifies, including Strings and boxed primitives from the other
     * overloads; a missing key gives null.
     */
    public Serializable getSerializableExtra(String name) {
        Serializable result = null;
        try {
            if (extras.containsKey(name)) {
                result = (Serializable) extras.get(name);
            }
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the key is missing or its value is not a Map.
     */
    public Map getMapExtra(String name) {
        Map result = null;
        try {
            if (extras.containsKey(name)) {
                result = (Map) extras.get(name);
            }
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

}
