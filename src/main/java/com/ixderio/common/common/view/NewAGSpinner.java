/*
 * Adds only getLabel to AGMultiSpinner, and the constructors pass straight through. getLabel joins
 * the parent's current selected keys with commas; for example, [A, B] gives "A,B", and an empty
 * selection gives an empty string.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixderio.agmobile.common.view.combineview.AGMultiSpinner;

public class NewAGSpinner extends AGMultiSpinner {

    public NewAGSpinner(Context context) {
        super(context);
    }

    public NewAGSpinner(Context context, boolean allowSelectNull) {
        super(context, allowSelectNull);
    }

    public NewAGSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getLabel(){
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < getCurrentSelectedKeys().size(); i++){
            if(i !=0) {
                builder.append(",");
            }
           builder.append(getCurrentSelectedKeys().get(i));
        }
        return builder.toString();
    }
}
