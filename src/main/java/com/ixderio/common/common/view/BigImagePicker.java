/*
 * An image picker that keeps the parent picker's behavior, uses a larger layout and finds its
 * value type by reflection.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ixderio.common.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 放大后的图片选择控件
 */

public class BigImagePicker extends NewAGImagePicker {
    public BigImagePicker(Context context) {
        super(context);
    }

    public BigImagePicker(Context context, boolean isRedStar) {
        super(context, isRedStar);
    }

    public BigImagePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImagePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BigImagePicker(Context context, AttributeSet attrs, boolean enableAlbum) {
        super(context, attrs, enableAlbum);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.common_view_big_imagepicker;
    }

    @Override
    public Type getValueType() {
        Type valueType = null;
        try {
            // Goes two levels above the runtime class and reads the first type argument of that
            // class's first generic interface. For a BigImagePicker instance, that class is
            // NewAGImagePicker's superclass. Returns null when the interface is not parameterized
            // or when the lookup throws, for example when there are no interfaces.
            Class<?> aClass = this.getClass().getSuperclass().getSuperclass();
            Type[] genericInterfaces = aClass.getGenericInterfaces();
            if (genericInterfaces[0] instanceof ParameterizedType) {
                Type[] params = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
                valueType = params[0];
                return valueType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueType;
    }
}
