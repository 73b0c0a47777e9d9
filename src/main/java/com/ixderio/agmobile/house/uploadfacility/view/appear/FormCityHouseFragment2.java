/*
 * Survey form page that fixes its form code to FORM_CITY_HOUSE_INFO_T2 and starts an empty
 * FormRecord for it during initArguments. Once the base class has loaded the form, it registers
 * itself for widget changes and tells a hosting HouseTableActivity that the form is ready.
 * setFormType does nothing, and getmWeb_Coor returns an empty string.
 */
package com.ixderio.agmobile.house.uploadfacility.view.appear;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

public class FormCityHouseFragment2 extends HouseBaseFragment implements WidgetListener {
    /**
     * Writes the state into the caller's bundle itself and uses that bundle as the arguments, so
     * bundle must not be null.
     */
    public static FormCityHouseFragment2 newInstance(int state, Bundle bundle) {
        FormCityHouseFragment2 fragment = new FormCityHouseFragment2();
        bundle.putInt(EXTRA_FORM_STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    protected void initArguments() {
        super.initArguments();
        // Set after super.initArguments(), so this code replaces any code the base may have set.
        mFormCode = "FORM_CITY_HOUSE_INFO_T2";
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        mFormPresenter.addWidgetListener(this);
        FragmentActivity activity = getActivity();
        // Only a HouseTableActivity host is told the form is ready; other hosts get no callback.
        if (activity instanceof HouseTableActivity) {
            ((HouseTableActivity) activity).formReadly();
        }
    }

    @Override
    public void setFormType(String code, String type,String fwlx) {
    }

    @Override
    public void onValueChange(BaseFormWidget view, Object value, @Nullable Object data, boolean Bln) {
        String elementCode = view.getElement().getElementCode();
    }

    @Override
    public String getmWeb_Coor() {
        return "";
    }
}
