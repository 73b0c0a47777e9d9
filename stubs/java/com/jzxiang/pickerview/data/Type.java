// Stand-in for com.jzxiang.pickerview.data.Type (TimePickerDialog library, not served): which
// fields the picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL,
    YEAR_MONTH_DAY,
    YEAR_MONTH,
    HOURS_MINS,
    YEAR
}
