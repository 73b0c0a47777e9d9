/*
 * Keeps a process-wide registry of string entries grouped by info type, in an insertion-ordered
 * map. Adding appends to the type's list and keeps duplicates. Removing drops one matching entry.
 * Reading returns the stored list, or a new empty list for an unknown type.
 */
package com.ixderio.agmobile.house.task.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 实体类核对管理者
 *
 */

public class BeanCheckManager {

    private static BeanCheckManager instance;
    private LinkedHashMap<String,List<String>> beansByType;

    private BeanCheckManager(){
        beansByType=new LinkedHashMap<>(10);
    }

    public static BeanCheckManager getInstance(){
        if (instance==null){
            synchronized (BeanCheckManager.class){
                if (instance==null){
                    instance=new BeanCheckManager();
                }
            }
        }
        return instance;
    }


    public void addBeanInType(String infotype,String bean){
        if (beansByType.get(infotype)!=null){
            // Duplicates are kept: adding "a" twice to one type gives ["a", "a"].
            beansByType.get(infotype).add(bean);
        }else{
            List<String> beans=new ArrayList<>();
            beans.add(bean);
            beansByType.put(infotype,beans);
        }

    }

    public void removeBeanOutType(String infotype,String bean){
        if (beansByType.get(infotype)!=null){
            // List.remove(Object) drops only the first equal entry. A list left empty stays in the
            // map.
            beansByType.get(infotype).remove(bean);
        }
    }


    public List<String> getAllBeansByType(String infotype){
        if (beansByType.get(infotype)==null){
            // For an unknown type the empty list is not stored, so adding to it does not register
            // anything.
            return new ArrayList<>();
        }
        // Returns the stored list itself, so changes made by the caller change the registry.
        return beansByType.get(infotype);
    }

    public void clear (){
        // Drops all types and their lists at once.
        beansByType.clear();
    }


}
