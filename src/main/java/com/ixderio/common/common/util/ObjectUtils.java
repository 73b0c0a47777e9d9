/*
 * Gives a text form of any object: "" for null, the value itself for any CharSequence, and
 * fastjson's JSON text for everything else.
 */
package com.ixderio.common.common.util;

import com.alibaba.fastjson.JSON;

/**
 * 工具 - 对象判断
 */

public class ObjectUtils {
     /**
     * 方法概述: 对象不为null转换字符串, 为null或者空字符串, 返回 “”
     */
     public static String objectToString(Object obj) {
          if (obj == null) {
               return "";
          }else {
               if (obj instanceof CharSequence) {
                    return String.valueOf(obj);
               } else {
                    return JSON.toJSONString(obj);
               }
          }
     }
}
