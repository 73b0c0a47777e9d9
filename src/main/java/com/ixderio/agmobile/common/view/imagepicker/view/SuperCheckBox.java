package com.ixderio.agmobile.common.view.imagepicker.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * 列表项上的勾选框。As with any CompoundButton, a click toggles the state before the click
 * listener runs, so the listener reads the new state from isChecked().
 */
public class SuperCheckBox extends AppCompatCheckBox {

    public SuperCheckBox(Context context) {
        super(context);
    }

    public SuperCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
