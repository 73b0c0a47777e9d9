/*
 * A time range field that remembers a default pair of times and falls back to them when given an
 * empty or unparsable value.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGTimeInterval;

/**
 * 时间跨度控件(可重置为默认值)
 */

public class CanReSetTimeInterval extends AGTimeInterval {
    /**
     * Default start and end in milliseconds. They are 0 until keepDefTime copies the current
     * mTime1 and mTime2.
     */
    protected long mDefTime1;
    protected long mDefTime2;


    public CanReSetTimeInterval(Context context) {
        super(context);

    }

    public CanReSetTimeInterval(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call after the initial times are set, so later resets return to them.
     */
    protected synchronized void keepDefTime(){
        mDefTime1 = mTime1;
        mDefTime2 = mTime2;
    }

    @Override
    public void setValue(String value) {

        try {
            if (StringUtil.isNull(value)) {
                mTime1 = mDefTime1;
                mTime2 = mDefTime2;
            } else {
                String[] split = value.split(",");
                if (mFormatValue == null) {
                    mTime1 = Long.parseLong(split[0]);
                    if (split.length > 1) {
                        mTime2 = Long.parseLong(split[1]);
                    }
                } else {
                    mTime1 = mFormatValue.parse(split[0]).getTime();
                    if (split.length > 1) {
                        mTime2 = mFormatValue.parse(split[1]).getTime();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mTime1 = mDefTime1;
            mTime2 = mDefTime2;
        } finally {
            updateDisplay();
        }
    }
}
