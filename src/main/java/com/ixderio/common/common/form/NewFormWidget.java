/*
 * Form widget whose maximum-limit check counts comma-separated selections for ICheckView widgets,
 * and counts characters of a String value or the size of a List value for other widgets. The check
 * passes whenever the widget is hidden or the limit is not positive.
 */
package com.ixderio.common.common.form;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.common.view.combineview.ICheckView;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.common.common.widget.BaseFormWidget;

import java.util.List;

public class NewFormWidget extends BaseFormWidget {

    public NewFormWidget(@NonNull Context context, @NonNull Element element, ICombineView combineView) {
        super(context, element, combineView);
    }
    // ***** 内部逻辑 *****

    @Override
    protected  boolean checkMaxLimit(String validateName, String validUnit){
        if(isVisible()) {
            // 检查是否超过最大限制
            if (mMaxLimit <= 0) return true;
            if (mICombineView instanceof ICheckView) { // 多选的最大限制是按选项数量来限制
                // The value is treated as a comma-joined String: "a,b,c" counts 3. An empty string
                // splits into one element, so it counts 1.
                String values[] = ((String)getValue()).split(",");
                int count = values.length;
                return checkMaxLimitByLength(validateName, validUnit, count);
            } else { // 其他的是按字符长度来限制
                if(getValue() instanceof String) {
                    String value = (String) getValue();
                    int length = 0;
                    try {
                        if (value != null) {
                            // CRLF is counted as one character: "a\r\nb" becomes length 3, not 4.
                            value = value.replaceAll("\r\n", "\n");
                            length = value.length();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return checkMaxLimitByLength(validateName, validUnit, length);
                }
                if(getValue() instanceof List<?>){
                    return checkMaxLimitByLength(validateName, validUnit, ((List) getValue()).size());
                }
            }
        }
        // Hidden widgets, and values that are neither String nor List, pass the check.
        return true;
    }
}
