/*
 * Base form fragment for the road screens. It declares what a host activity calls on a road form:
 * setting data, validating, building a FormRecord, reporting section addresses, scrolling to a
 * widget, returning to edit mode and storing sample-check data. It also declares the callback
 * interfaces through which the form reports clicks. Every body here is empty or returns a fixed
 * default (null, or true for validate), so an instance of this class itself keeps no listener and
 * no data. RoadBaseInfoSectionActivity holds its form only through this type and calls
 * checkWidgetLegitimate, validate, generateFormRecord2, getRoadSectionVisibleInfos and the sample
 * setters on it.
 */
package com.ixderio.agmobile.house.road.view;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.road.moudle.RoadFacilitlyBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.common.common.form.AgFormFragment;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.widget.BaseFormWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseRoadFormFragment extends AgFormFragment {


    protected boolean initFormData = false;

    protected void submit(int id) {

    }

    public void setSubmitkOnClickListener(SubmitkOnClickListener submitkOnClickListener) {
    }

    public void setmAddRoadSectionClickListener(addRoadSectionClickListener mAddRoadSectionClickListener) {
    }
    public void setRoadSectionSubmitClickListener(RoadSectionSubmitClickListener roadSectionSubmitClickListener) {
    }

    public void setData(Map<String, String> paramListMap) {
    }

    public void setData2(Map<String, Object> paramListMap) {
    }

    /**
     * 表单数据验证
     */
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        return null;
    }

    /**
     * The default accepts the form without looking at either flag. The activity's own validate
     * helper likewise returns true when no form exists yet.
     */
    public boolean validate(boolean showTip, boolean jumpform) {
        return true;
    }

    public FormRecord generateFormRecord2() {
        return null;
    }

    public List<? extends IDictItem> getRoadFacilityType(String code) {
        return null;
    }

    public void renewRoadPolyLineInfo(AGSelectParam startAddress, AGSelectParam endAddress, String sectionLength) {
    }

    public Map<String, String> getRoadSectionVisibleInfos() {
        return null;
    }

    public void changeSectionFragment(List<RoadSectionInfoBean> roadSectionInfoBeans) {
    }

    /**
     * 修改起始终点
     */
    public void changeStartAndEnd() {
    }

    public void handleRoadSection(List<RoadSectionDetailBean> roadSectionDetailBeans) {
    }

    public void scrollTo(BaseFormWidget widget) {

    }

    public Map<String, List<FileBean>> getUploadFile() {
        return null;
    }

    public interface SubmitkOnClickListener{
        void onAddRoadFacilityItemClick(RoadFacilitlyBean roadFacilitlyBean, int position);
    }


    public interface SubmitAddRoadInfoOnClickListener{
        void onAddRoadInfoItemClick();
    }

    public interface checkRoadFacilityClickListener {
        void onItemClick();
    }

    /**
     * Receives the chosen start and end addresses plus the visible section fields.
     * RoadBaseInfoSectionActivity registers one that copies the two addresses into its own fields.
     */
    public interface RoadSectionSubmitClickListener{
        void onItemClick(AGSelectParam startAddress, AGSelectParam endAddress, Map<String, String> roadSectionVisibleInfos);
    }


    public interface addRoadSectionClickListener{
        void onItemClick(List<RoadSectionInfoBean> roadSectionInfoBeans);
    }

    public void reEdit(boolean showKeyboard) {

    }

    public void saveSampleChangeHis(Map<String, Map<String, Object>> changHistroyInfos) {

    }

    public void showSampleResultButton() {

    }

    public void saveSampleItemInfo(Map<String, Map<String, SampleItemInfoPopUpBean>> mSampleItemInfoPopUpMaps) {

    }

    public void saveSampleTargetCanEdit(boolean targetCanEdit, String pPass, String dcsj) {

    }
}
