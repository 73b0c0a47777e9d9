/*
 * An image picker that turns off the parent's watermark and works out its value type by
 * reflection.
 */
package com.ixderio.common.common.view;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 无水印 图片控件
 */
public class NoMarkNewAGImagePicker extends NewAGImagePicker {
    public NoMarkNewAGImagePicker(Context context) {
        super(context);
    }

    /**
     * Looks two classes above the runtime class and takes the first type argument of that class's
     * first generic interface. It returns null if that interface is not parameterized or if any
     * exception occurs, such as an empty interface array.
     */
    @Override
    public Type getValueType() {
        try {
            Type[] superClass = this.getClass().getSuperclass().getSuperclass().getGenericInterfaces();
            if (superClass[0] instanceof ParameterizedType){
                return ((ParameterizedType) superClass[0]).getActualTypeArguments()[0];
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // 不加水印

    @Override
    protected boolean isAddWaterMark() {
        return false;
    }


}
