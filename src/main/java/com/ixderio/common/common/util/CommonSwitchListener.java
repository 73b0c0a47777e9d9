package com.ixderio.common.common.util;

/**
 * Told when a widget's switch (the "reuse" toggle of a form field) is turned on or off.
 */
public interface CommonSwitchListener {

    void onCheck(boolean checked);
}
