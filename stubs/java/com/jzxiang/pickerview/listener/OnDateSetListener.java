// Stand-in for com.jzxiang.pickerview.listener.OnDateSetListener (TimePickerDialog library, not
// served): receives the picked time in milliseconds, or -1 when cancel clears the value.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
