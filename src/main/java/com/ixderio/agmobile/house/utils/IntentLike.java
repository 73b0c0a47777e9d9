/*
 * A single shared key-value store for passing values from one screen to the next. One instance is
 * created on first use and holds one HashMap that every caller shares. The sender fills it through
 * chained putExtra calls, and the receiver reads the same entries back through the typed getters.
 * getClearIntentLike empties old entries before a new hand-off, while getIntentLike returns
 * whatever was last stored. When a key is missing or holds another type, each getter prints the
 * exception and returns a default, an empty string or null.
 */
package com.ixderio.agmobile.house.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**控制类似activity间跳转数据传递
 */

public class IntentLike {
    /**
     * All callers share this map through the single instance; values are stored boxed, and the
     * boxed type decides which getter can read them back.
     */
    private HashMap<String,Object> map;
    /**
     * volatile so that threads passing the unlocked null check see the instance fully built once
     * it has been assigned inside the lock.
     */
    private static volatile IntentLike instans;
    private IntentLike(){
        if(map == null){
            map = new HashMap<String, Object>();
        }
    }
    /**
     * The unlocked test skips the lock once the instance exists. The second test inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static final IntentLike getIntentLike(){
        if(instans==null){
            synchronized (IntentLike.class){
                if(instans == null){
                    instans = new IntentLike();
                }
            }
        }
        return instans;
    }
    /**
     * Creates the instance the same way as getIntentLike, but clears the map of an existing
     * instance first; a new instance is already empty, so the caller always starts with no
     * entries.
     */
    public static final IntentLike getClearIntentLike(){
        if(instans==null){
            synchronized (IntentLike.class){
                if(instans == null){
                    instans = new IntentLike();
                }
            }
        }else {
            instans.map.clear();
        }
        return instans;
    }

    /**
     * 清空存入的数据
     */
    public IntentLike clear(){
        map.clear();
        return instans;
    }
    /**
     * 指定key存入一个boolean类型的值
     */
    public IntentLike putExtra(String key,boolean value){
        // A repeated key replaces the earlier value, and returning the shared instance allows
        // chaining such as putExtra("a", true).putExtra("b", 2).
        map.put(key,value);
        return instans;
    }
    /**
     * 指定key存入一个byte类型的值
     */
    public IntentLike putExtra(String key,byte value){
        map.put(key,value);
        return instans;
    }
    /**
     * 指定key存入一个char类型的值
     */
    public IntentLike putExtra(String key,char value){
        map.put(key,value);
        return instans;
    }
    /**
     * 指定key存入一个short类型的值
     */
    public IntentLike putExtra(String key,short value){
        map.put(key,value);
        return instans;
    }
    /**
     * 指定key存入一个int类型的值
     */
    public IntentLike putExtra(String key,int value){
        // A literal such as 5 lands here and is stored as an Integer, so only getIntExtra reads
        // it; getLongExtra on the same key throws ClassCastException inside its try and returns
        // its default.
        map.put(key,value);
        return instans;
    }
    /**
     * 指定key存入一个long类型的值
     */
    public IntentLike putExtra(String key,long value){
        map.put(key,value);
        return instans;
    }
    /**
     * 指定key存入一个float类型的值
     */
    public IntentLike putExtra(String key,float value){
        map.put(key,value);
        return instans;
    }
    /**
     * 指定key存入一个double类型的值
     */
    public IntentLike putExtra(String key,double value){
        map.put(key,value);
        return instans;
    }
    /**
     * 指定key存入一个String类型的值
     */
    public IntentLike putExtra(String key,String value){
        // String is also Serializable, but Java picks this more specific overload for String
        // arguments.
        map.put(key,value);
        return instans;
    }

    /**
     * 指定key存入一个Serializable类型的值
     */
    public IntentLike putExtra(String key,Serializable value){
        map.put(key,value);
        return instans;
    }

    /**
     * 指定key存入一个Map类型的值
     */
    public IntentLike putExtra(String key, Map value){
        map.put(key,value);
        return instans;
    }

    /**
     * 获取boolean类型的数据
     * @param key 键
     * @param defval 默认值
     * @return 得到的值
     */
    public boolean getBooleanExtra(String key,boolean defval){
        try {
            // A missing key skips straight to defval. A stored null or a value of another boxed
            // type makes the unboxing cast throw, and the catch also falls back to defval.
            if(map.containsKey(key)){
                return (boolean) map.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return defval;
    }

    /**
     * 获取byte类型的数据
     * @param key 键
     * @param defval 默认值
     * @return 得到的值
     */
    public byte getByteExtra(String key, byte defval){
        try {
            if(map.containsKey(key)){
                return (byte) map.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return defval;
    }

    /**
     * 获取short类型的数据
     * @param key 键
     * @param defval 默认值
     * @return 得到的值
     */
    public short getShortExtra(String key, short defval){
        try {
            if(map.containsKey(key)){
                return (short) map.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return defval;
    }
    /**
     * 获取char类型的数据
     * @param key 键
     * @param defval 默认值
     * @return 得到的值
     */
    public char getCharExtra(String key, char defval){
        try {
            if(map.containsKey(key)){
                return (char) map.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return defval;
    }

    /**
     * 获取int类型的数据
     * @param key 键
     * @param defval 默认值
     * @return 得到的值
     */
    public int getIntExtra(String key, int defval){
        try {
            if(map.containsKey(key)){
                return (int) map.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return defval;
    }

    /**
     * 获取long类型的数据
     * @param key 键
     * @param defval 默认值
     * @return 得到的值
     */
    public long getLongExtra(String key, long defval){
        try {
            if(map.containsKey(key)){
                return (long) map.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return defval;
    }

    /**
     * 获取float类型的数据
     * @param key 键
     * @param defval 默认值
     * @return 得到的值
     */
    public float getFloatExtra(String key, float defval){
        try {
            if(map.containsKey(key)){
                return (float) map.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return defval;
    }
    /**
     * 获取double类型的数据
     * @param key 键
     * @param defval 默认值
     * @return 得到的值
     */
    public double getDoubleExtra(String key, double defval){
        try {
            if(map.containsKey(key)){
                return (double) map.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return defval;
    }
    /**
     * 获取String类型的数据
     * @param key 键
     * @return 得到的值
     */
    public String getStringExtra(String key){
        try {
            if(map.containsKey(key)){
                return (String) map.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // A missing key yields an empty string here, unlike getSerializableExtra and getMapExtra,
        // which return null.
        return "";
    }

    /**
     * 获取Serializable类型的数据
     * @param key 键
     * @return 得到的值
     */
    public Serializable getSerializableExtra(String key){
        try {
            if(map.containsKey(key)){
                return (Serializable)map.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Null comes back both for a missing key and for a stored value that is not Serializable.
        return null;
    }

    /**
     * 获取Map类型的数据
     * @param key 键
     * @return 得到的值
     */
    public Map getMapExtra(String key){
        try {
            if(map.containsKey(key)){
                return (Map) map.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


}
