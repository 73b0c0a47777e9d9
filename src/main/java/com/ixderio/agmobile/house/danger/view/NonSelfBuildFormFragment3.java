/*
 * Drives the "QG_FORM_YH_NON_HOUSE3" form: it loads values into widgets and enforces selection
 * rules on the xzqksx multi-check. Those rules use the land-type code tdxz, which arrives through
 * an EventBus TdxzCallEvent. setData writes the values, sets initFormData and runs the xzqksx rule
 * once. onValueChange then handles sfwfjs itself and sends other codes to refreshLandUseRules.
 * specialValidate applies the same tdxz check when the form is validated, and requires at least
 * one of wfjsqk and wfspqk to be filled.
 */
package com.ixderio.agmobile.house.danger.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.danger.bean.TdxzCallEvent;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NonSelfBuildFormFragment3 extends DangerBaseFormFragment implements WidgetListener {

    /**
     * Stores formState in the caller's Bundle and attaches that same Bundle, which must not be
     * null.
     */
    public static NonSelfBuildFormFragment3 newInstance(int formState, Bundle arguments) {
        NonSelfBuildFormFragment3 fragment = new NonSelfBuildFormFragment3();
        arguments.putInt(EXTRA_FORM_STATE,formState);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // The form code is set before the FormRecord is built so the record carries it.
        mFormCode = "QG_FORM_YH_NON_HOUSE3";
        mBh = getArguments().getString("bh");
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        // Registered before the base load runs, so value changes raised during it reach
        // onValueChange.
        mFormPresenter.addWidgetListener(this);
        super.onFormLoaded();
    }

    /**
     * Holds the last tdxz delivered by TdxzCallEvent and stays null until one arrives;
     * refreshLandUseRules and specialValidate compare it with "1" and "2".
     */
    private String tdxz;
    @Override
    public void setData(Map<String, Object> values, boolean isLoadFromNet) {
        super.setData(values, isLoadFromNet);
        toLast("jyxkhy", values);
        // Only non-null values are written; null entries leave their widget unchanged, and keys
        // without a widget are skipped.
        Set<Map.Entry<String, Object>> set = values.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget == null) continue;
            Object value = entry.getValue();
            if (value != null) {
                String valueStr = String.valueOf(value);
                widget.setValue(valueStr);
            }
        }
        // Set before the call below because refreshLandUseRules returns while it is false; with
        // value null only the jyxkhy visibility is recomputed.
        initFormData = true;
        refreshLandUseRules("xzqksx", null);
    }

    @Override
    public FormRecord generateFormRecord() {
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> map = formRecord.getValues();
        return formRecord;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * EventBus delivers this on the main thread; a null event leaves tdxz as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuildTimeEvent(TdxzCallEvent event) {
        if (event !=null) {
            tdxz = event.getTdxz();
        }
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object oldValue, @Nullable Object value, boolean isFromUser) {
        String elementCode = widget.getElement().getElementCode();
        // "是" from a user change shows both wfjsqk and wfspqk; any other change to sfwfjs hides
        // both.
        if ("sfwfjs".equals(elementCode)) {
            if ("是".equals(oldValue) && isFromUser) {
                saveWidgetVisible("wfjsqk", true);
                saveWidgetVisible("wfspqk", true);
            } else {
                saveWidgetVisible("wfjsqk", false);
                saveWidgetVisible("wfspqk", false);
            }
        }
        else
            refreshLandUseRules(elementCode, oldValue);
    }

    private void refreshLandUseRules(String changedEleCode, Object value) {
        if (!initFormData) return;

        BaseFormWidget changedWidget = mFormPresenter.getWidget(changedEleCode);
        if (changedWidget == null) return;

        // Only xzqksx has rules; a missing view or a null selection ends or empties the work.
        if ("xzqksx".equals(changedEleCode)) {
            BaseFormWidget xzqksxWidget = mFormPresenter.getWidget("xzqksx");
            NewAGMultiCheck agMultiCheckJglx = (NewAGMultiCheck) xzqksxWidget.getView();
            if(agMultiCheckJglx == null){
                return;
            }
            List<String> xzqksxs = agMultiCheckJglx.getPopuWindow().getSelectedItems();
            if (xzqksxs == null) {
                xzqksxs = new ArrayList<>();
            }
            // When value is "经营许可证", jyxkhy follows whether that item is selected; otherwise it
            // also needs "以上手续均无" to be absent.
            if("经营许可证".equals(value)) {
                saveWidgetVisible("jyxkhy", xzqksxs.contains("经营许可证"), changedWidget.isVisible());
            }else{
               boolean jyxkhyVisible = !xzqksxs.contains("以上手续均无") && xzqksxs.contains("经营许可证");
               saveWidgetVisible("jyxkhy", jyxkhyVisible, changedWidget.isVisible());
            }
            if(value != null){
                // "以上手续均无" is exclusive: choosing it leaves only it and closes the popup. Choosing
                // anything else while it is selected replaces the whole selection with that item.
                // Example: ["以上手续均无"] plus "经营许可证" becomes ["经营许可证"].
                if("以上手续均无".equals(value.toString())){
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add("以上手续均无");
                    agMultiCheckJglx.getPopuWindow().setSelectedItems(strings);
                    agMultiCheckJglx.getPopuWindow().dismiss();
                } else if(xzqksxs.contains("以上手续均无")){
                    agMultiCheckJglx.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(value.toString());
                    agMultiCheckJglx.getPopuWindow().setSelectedItems(strings);
                }else if("国有土地使用权证".equals(value.toString())){
                    // When tdxz is "2", a freshly chosen "国有土地使用权证" is removed again with a toast.
                    // Otherwise "集体建设用地使用权证" is dropped if present, so the later of the two
                    // certificates wins.
                    if(StringUtil.isTwoStringEqual(tdxz,"2")){
                        xzqksxs.remove("国有土地使用权证");
                        ArrayList<String> strings = new ArrayList<>();
                        strings.addAll(xzqksxs);
                        agMultiCheckJglx.getPopuWindow().setSelectedItems(strings);
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "土地性质为集体土地的不允许选择国有土地使用权证");
                    }else if(xzqksxs.contains("集体建设用地使用权证")){
                        xzqksxs.remove("集体建设用地使用权证");
                        ArrayList<String> strings = new ArrayList<>();
                        strings.addAll(xzqksxs);
                        agMultiCheckJglx.getPopuWindow().setSelectedItems(strings);
                    }
                }else if("集体建设用地使用权证".equals(value.toString())){
                    // Mirror rule: when tdxz is "1", "集体建设用地使用权证" is removed with a toast;
                    // otherwise a selected "国有土地使用权证" is dropped.
                    if(StringUtil.isTwoStringEqual(tdxz,"1")){
                        xzqksxs.remove("集体建设用地使用权证");
                        ArrayList<String> strings = new ArrayList<>();
                        strings.addAll(xzqksxs);
                        agMultiCheckJglx.getPopuWindow().setSelectedItems(strings);
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "土地性质为国有土地的不允许选择集体建设用地使用权证");
                    }else if(xzqksxs.contains("国有土地使用权证")){
                        xzqksxs.remove("国有土地使用权证");
                        ArrayList<String> strings = new ArrayList<>();
                        strings.addAll(xzqksxs);
                        agMultiCheckJglx.getPopuWindow().setSelectedItems(strings);
                    }
                }
            }


        }
    }

    @Override
    protected int specialValidate(boolean requireCheck, BaseFormWidget formWidget) {
        // Only visible, non-null widgets get the extra checks; all others are decided by the base
        // class.
        if(formWidget != null && formWidget.isVisible()){
            String eleCode = formWidget.getElement().getElementCode();
            // When requireCheck is set for wfjsqk or wfspqk, the result is 2 with a toast if
            // checkEmptyByType returns false for both widgets, and 1 otherwise; the base check is
            // not consulted.
            if(requireCheck && (StringUtil.isTwoStringEqual(eleCode, "wfjsqk") || StringUtil.isTwoStringEqual(eleCode, "wfspqk"))) {
                boolean wfjsqkFilled = checkEmptyByType(mFormPresenter.getWidget("wfjsqk"));
                boolean wfspqkFilled = checkEmptyByType(mFormPresenter.getWidget("wfspqk"));
                if (!wfjsqkFilled && !wfspqkFilled){
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "违法建设和违法审批至少填写一项");
                    return 2;
                }
                return 1;
            } else if(StringUtil.isTwoStringEqual(eleCode, "xzqksx")){
                // With tdxz empty or null the certificate check is skipped. Example: tdxz "2" with
                // "国有土地使用权证" selected returns 2 and shows the toast; no conflict falls through to
                // super.
                if(StringUtil.isNotEmpty(tdxz)){
                    BaseFormWidget xzqksxWidget = mFormPresenter.getWidget("xzqksx");
                    NewAGMultiCheck agMultiCheckJglx = (NewAGMultiCheck) xzqksxWidget.getView();
                    if(agMultiCheckJglx != null){
                        List<String> xzqksxs = agMultiCheckJglx.getPopuWindow().getSelectedItems();
                        if (xzqksxs == null) {
                            xzqksxs = new ArrayList<>();
                        }
                        if(StringUtil.isTwoStringEqual(tdxz,"2") && xzqksxs.contains("国有土地使用权证") ){
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "土地性质为集体土地的不允许选择国有土地使用权证");
                            return 2;
                        }else if(StringUtil.isTwoStringEqual(tdxz,"1") && xzqksxs.contains("集体建设用地使用权证")){
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "土地性质为国有土地的不允许选择集体建设用地使用权证");
                            return 2;
                        }
                    }
                }
            }
            return super.specialValidate(requireCheck,formWidget);
        }else{
            return super.specialValidate(requireCheck,formWidget);
        }
    }
}
