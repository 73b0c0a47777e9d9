/*
 * Drives one page of a house danger-inspection form (form code QG_FORM_YH_HOUSE5) on top of
 * DangerBaseFormFragment and its mFormPresenter. Answers from other pages arrive as EventBus
 * events, which store sfwfjs, aqyhcp, htkCpjlyw and htkAqyhcp in fields. onValueChange and
 * specialValidate read those fields to clear or reject the measure fields glcs, gccs and wfjscc.
 * changeZZPhoto recomputes whether the rectification photo zzPhotoFile is marked required. setData
 * fills the widgets and then sets initFormData, which refreshOtherField and the clearing branches
 * of onValueChange wait for before they act. generateFormRecord builds the saved record and lists
 * under deleteId5 the online attachment ids no longer in the form.
 */
package com.ixderio.agmobile.house.danger.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.danger.bean.AqyhcpCallEvent;
import com.ixderio.agmobile.house.danger.bean.HtkAqyhcpCallEvent;
import com.ixderio.agmobile.house.danger.bean.HtkCpjlywCallEvent;
import com.ixderio.agmobile.house.danger.bean.OrganizationBean;
import com.ixderio.agmobile.house.danger.bean.SfwfjsCallEvent;
import com.ixderio.agmobile.house.danger.utils.IndicatorsModifyConfig;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment registers itself as the presenter's WidgetListener in onFormLoaded, so every widget
 * value change is routed to onValueChange from then on.
 */
public class DangerFormFragment5 extends DangerBaseFormFragment implements WidgetListener {

    public String aqyhcp;//是否已发现安全隐患
    public String sfwfjs;//是否为违法建设
    /**
     * Set only by onHtkCpjlywCallEvent; useNewAqyhcp compares it with "1" to choose which rule set
     * the glcs and gccs checks use.
     */
    public String htkCpjlyw;
    /**
     * Set only by onHtkAqyhcpCallEvent; the glcs and gccs rules require it to equal "2" only on
     * the useNewAqyhcp() branch.
     */
    public String htkAqyhcp;

    /**
     * Runs on the main thread because it writes to widgets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSfwfjsCallEvent(SfwfjsCallEvent sfwfjsCallEvent){
        if(sfwfjsCallEvent!=null) {
            sfwfjs   = sfwfjsCallEvent.getSfwfjs();
            // When sfwfjs is "0", wfjscc and its free-text companion qtwfjscc are emptied and
            // qtwfjscc is hidden, so no answer survives that the wfjscc rule in specialValidate
            // would reject.
            if(StringUtil.isTwoStringEqual("0",sfwfjs)) {
                mFormPresenter.getWidget("wfjscc").setValue("");
                mFormPresenter.getWidget("qtwfjscc").setValue("");
                mFormPresenter.getWidget("qtwfjscc").setVisible(false);
            }
            // Runs whatever the new value is, because wfjscc may have just been emptied and the
            // photo requirement depends on it.
            changeZZPhoto();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAqyhcpCallEvent(AqyhcpCallEvent aqyhcpCallEvent){
        if(aqyhcpCallEvent!=null) {
            aqyhcp          = aqyhcpCallEvent.getAqyhcp();
            // On the new screen (useNewAqyhcp true) the event only records aqyhcp and leaves every
            // widget untouched.
            if(!useNewAqyhcp()) {
                // With aqyhcp "2", both measure groups and their free-text fields are emptied and
                // the free-text fields hidden, so no value remains that the glcs or gccs rules
                // would reject.
                if(StringUtil.isTwoStringEqual(aqyhcp,"2")) {
                    mFormPresenter.getWidget("glcs").setValue("");
                    mFormPresenter.getWidget("qtglcs").setValue("");
                    mFormPresenter.getWidget("qtglcs").setVisible(false);
                    mFormPresenter.getWidget("gccs").setValue("");
                    mFormPresenter.getWidget("qtgccs").setValue("");
                    mFormPresenter.getWidget("qtgccs").setVisible(false);
                }
                changeZZPhoto();
            }
        }
    }
    /**
     * Only stores the flag; no widget changes here, so the switch between rule sets takes effect
     * at the next rule check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHtkCpjlywCallEvent(HtkCpjlywCallEvent htkCpjlywCallEvent){
        if(htkCpjlywCallEvent!=null) {
            htkCpjlyw          = htkCpjlywCallEvent.gethtkCpjlyw();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHtkAqyhcpCallEvent(HtkAqyhcpCallEvent htkAqyhcpCallEvent){
        if(htkAqyhcpCallEvent!=null) {
            htkAqyhcp          = htkAqyhcpCallEvent.getqyhpdqk();
            useNewAqyhcp();
        }
    }


    /**
     * Re-enables editing with reEdit(true). Then, only in DANGERTYPE_LOOK_BACK mode and once
     * HouseUrlManager.configInfoBean is loaded, it passes each indicator widget and its current
     * formValues entry to IndicatorsModifyConfig. sfaqjd goes through noToYes, the multi-check
     * measures through indicatorsModify together with formValues, and the free-text fields through
     * indicatorsModifyOther. A missing entry reaches these calls as the string "null" because of
     * String.valueOf.
     */
    @Override
    public void startLookBack() {
        super.startLookBack();
        reEdit(true);
        if (mDangerType == DangerConstant.DANGERTYPE_LOOK_BACK) {
            if (HouseUrlManager.configInfoBean != null) {
                ArrayList<String> sfaqjd = new ArrayList<>();
                sfaqjd.add("sfaqjd");
                new IndicatorsModifyConfig().noToYes(mFormPresenter.getWidget("sfaqjd"), "sfaqjd", String.valueOf(formValues.get("sfaqjd")), sfaqjd);
                ArrayList<String> nameZiduan = new ArrayList<>();
                nameZiduan.add("glcs");
                nameZiduan.add("gccs");
                new IndicatorsModifyConfig().indicatorsModify(mFormPresenter.getWidget("glcs"), "glcs", formValues, String.valueOf(formValues.get("glcs")), nameZiduan);
                new IndicatorsModifyConfig().indicatorsModify(mFormPresenter.getWidget("gccs"), "gccs", formValues, String.valueOf(formValues.get("gccs")), nameZiduan);
                ArrayList<String> nameZiduanQT = new ArrayList<>();
                nameZiduanQT.add("fwaqdj");
                nameZiduanQT.add("qtglcs");
                nameZiduanQT.add("qtgccs");
                new IndicatorsModifyConfig().indicatorsModifyOther(mFormPresenter.getWidget("fwaqdj"), "fwaqdj", String.valueOf(formValues.get("fwaqdj")), nameZiduanQT);
                new IndicatorsModifyConfig().indicatorsModifyOther(mFormPresenter.getWidget("qtglcs"), "qtglcs", String.valueOf(formValues.get("qtglcs")), nameZiduanQT);
                new IndicatorsModifyConfig().indicatorsModifyOther(mFormPresenter.getWidget("qtgccs"), "qtgccs", String.valueOf(formValues.get("qtgccs")), nameZiduanQT);
                // 是否违法建设为“是”，或 htk 不为“1”时，违法建设处置情况也纳入处理
                if ((StringUtil.isTwoStringEqual("1", String.valueOf(formValues.get("sfwfjs")))) || (!StringUtil.isTwoStringEqual("1", htk))) {
                    // wfjscc and qtwfjscc are appended to the shared code lists only at this
                    // point, after the glcs, gccs and free-text calls above have already been made
                    // with the shorter lists.
                    nameZiduan.add("wfjscc");
                    new IndicatorsModifyConfig().indicatorsModify(mFormPresenter.getWidget("wfjscc"), "wfjscc", formValues, String.valueOf(formValues.get("wfjscc")), nameZiduan);

                    nameZiduanQT.add("qtwfjscc");
                    new IndicatorsModifyConfig().indicatorsModifyOther(mFormPresenter.getWidget("qtwfjscc"), "qtwfjscc", String.valueOf(formValues.get("qtwfjscc")), nameZiduanQT);
                }
            }
        }
    }

    /**
     * 是否使用新安全隐患排查页面
     */
    public boolean useNewAqyhcp(){
        // True only in look-back mode with htkCpjlyw equal to "1"; in any other form type the
        // older rule set is used regardless of events.
        return mDangerType == DangerConstant.DANGERTYPE_LOOK_BACK&&StringUtil.isTwoStringEqual(htkCpjlyw,"1");
    }

    /**
     * The state is written into the caller's own Bundle, which must therefore be non-null;
     * initArguments later reads bh and EXTRA_ONLYEDIT_BH from that same bundle.
     */
    public static DangerFormFragment5 newInstance(int state, Bundle bundle) {
        DangerFormFragment5 fragment = new DangerFormFragment5();
        bundle.putInt(EXTRA_FORM_STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        // After the base arguments are read, the form code is fixed and an empty FormRecord tagged
        // with that code is created; getArguments() is dereferenced directly, so the fragment must
        // be built through newInstance.
        super.initArguments();
        mFormCode = "QG_FORM_YH_HOUSE5";
        mBh = getArguments().getString("bh");
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        // Registers the listener before calling super, so any value change the base class fires
        // while loading is already routed here.
        mFormPresenter.addWidgetListener(this);
        super.onFormLoaded();

        final BaseFormWidget jddwmcWidget = mFormPresenter.getWidget("jddwmc");
        ((TagAGEditText) jddwmcWidget.getView()).setJumpType(v -> {
            openOrganizationSearch(jddwmcWidget, v);
        });

        // Passes false for gccs to setMultiCheckSingleClick, the setting this base-class helper
        // applies to that multi-check.
        setMultiCheckSingleClick("gccs", false);
    }

    /**
     * Seeds the search with the widget's current text; String.valueOf turns a null value into
     * "null". Request code 1009 is the one onActivityResult matches.
     */
    private void openOrganizationSearch(BaseFormWidget widget, View v) {
        Intent intent = new Intent(getActivity(), OrganizationActivity.class);
        intent.putExtra("EXTRA_SEARCH_NAME", String.valueOf(widget.getValue()));
        startActivityForResult(intent, 1009);
    }

    @Override
    public void setData(Map<String, Object> datas, boolean fromLookBack) {
        // Widgets are filled only after the base class has applied the data; the three toLast
        // calls run on datas before the loop.
        super.setData(datas, fromLookBack);
        toLast("qtglcs", datas);
        toLast("qtwfjscc", datas);
        toLast("sfaqjd", datas);
        for (Map.Entry<String, Object> stringObjectEntry : datas.entrySet()) {
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget(stringObjectEntry.getKey());
            // jdsj arrives as epoch milliseconds in text form. A null value or "0" becomes "", a
            // parse failure also becomes "", and any other value is formatted as yyyy-MM-dd in the
            // default time zone. For example, "86400000" gives 1970-01-02 under UTC. The result is
            // put back into datas under the same key.
            if (TextUtils.equals("jdsj", stringObjectEntry.getKey())) {
                if (stringObjectEntry.getValue() == null || TextUtils.equals("0", stringObjectEntry.getValue().toString())) {
                    datas.put("jdsj", "");
                } else {
                    try {
                        YearTimePicker view = (YearTimePicker) mFormPresenter.getWidget("jdsj").getView();
                        datas.put("jdsj", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(stringObjectEntry.getValue().toString()))));
                    } catch (Exception e) {
                        datas.put("jdsj", "");
                    }
                }
            }
            // Entries with a null value, and codes with no widget on this page, are skipped.
            if (baseFormWidget != null && stringObjectEntry.getValue() != null) {
                baseFormWidget.setValue(String.valueOf(stringObjectEntry.getValue()));
            }
        }
        // initFormData is set only after every widget is filled, so refreshOtherField calls
        // triggered while filling return early. The three explicit calls below then sync the
        // free-text fields once against the loaded selections.
        changeZZPhoto();
        initFormData = true;
        refreshOtherField("glcs");
        refreshOtherField("gccs");
        refreshOtherField("wfjscc");
    }

    @Override
    public FormRecord generateFormRecord() {
        // An empty jdsj is removed from the values map rather than being saved as an empty string.
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> stringStringMap = formRecord.getValues();
        LogUtil.e(stringStringMap);
        if (stringStringMap.containsKey("jdsj") && TextUtils.isEmpty(stringStringMap.get("jdsj"))) {
            stringStringMap.remove("jdsj");
        }
        Map<String, ArrayList<FileBean>> imgs = formRecord.getFiles();
        String deleteId5 = "";
        // mOnlineFiles holds the ids recorded by setPic. Every id still attached to any file field
        // of the form is removed from that list itself, so after this call the field keeps only
        // the detached ids.
        if (mOnlineFiles != null && mOnlineFiles.size() > 0) {
            //每个仍在表单中的附件，都从mOnlineFiles中将其剔除
            for (Map.Entry<String, ArrayList<FileBean>> fileBeanEntry : imgs.entrySet()) {
                for (FileBean fileBean : fileBeanEntry.getValue()) {
                    for (int i = 0; i < mOnlineFiles.size(); i++) {
                        if (TextUtils.equals(mOnlineFiles.get(i), fileBean.getId())) {
                            mOnlineFiles.remove(i);
                        }
                    }
                }
            }
            // The ids that remain are joined with commas and no trailing separator. For example,
            // online [a, b, c] with only b still attached gives "a,c".
            if (mOnlineFiles.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < mOnlineFiles.size(); i++) {
                    stringBuilder.append(mOnlineFiles.get(i));
                    if (i != (mOnlineFiles.size() - 1)) {
                        stringBuilder.append(",");
                    }
                }
                deleteId5 = stringBuilder.toString();
            }
        }
        //现在需要将已经删掉的清单写入
        if (TextUtils.isEmpty(deleteId5) == false) {
            // deleteId5 is written only when at least one id remains, so a form with no removed
            // attachments carries no such key.
            stringStringMap.put("deleteId5", deleteId5);
        }
        return formRecord;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1009 is handled. The chosen organization fills the
        // name, the social code (tyssxydm) and jdjgId widgets together, so the three stay
        // consistent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1009:
                    OrganizationBean result = (OrganizationBean) data.getSerializableExtra("EXTRA_SEARCH_NAME_RESULT");

                    if (result != null) {
                        mFormPresenter.getWidget("jddwmc").setValue(result.getName());
                        mFormPresenter.getWidget("tyssxydm").setValue(result.getSocialCode());
                        mFormPresenter.getWidget("jdjgId").setValue(result.getId());
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 管理措施、工程措施、违法建设处置情况有一项不为空时，整治照片显示为必填
     */
    protected void changeZZPhoto() {
        // zzPhotoFile is marked required when at least one of glcs, gccs or wfjscc has a value
        // that isNotNull accepts. A missing measure widget or a null value throws, which is caught
        // below and leaves the marker unchanged.
        try {
            BaseFormWidget glcs = mFormPresenter.getWidget("glcs");
            BaseFormWidget gccs = mFormPresenter.getWidget("gccs");
            BaseFormWidget wfjscc = mFormPresenter.getWidget("wfjscc");

            BaseFormWidget zzPhotoFile = mFormPresenter.getWidget("zzPhotoFile");
            if (zzPhotoFile != null)
                zzPhotoFile.setRequiredVisiable(StringUtil.isNotNull(glcs.getValue().toString()) || StringUtil.isNotNull(gccs.getValue().toString()) || StringUtil.isNotNull(wfjscc.getValue().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onValueChange(BaseFormWidget baseFormWidget, Object o, @Nullable @androidx.annotation.Nullable Object o1, boolean fromUser) {
        // Any change to the three measure fields first refreshes the photo marker. User edits then
        // go through the per-field rules below. Non-user changes to wfjscc, glcs and gccs skip
        // those rules and fall to the final else, which only refreshes the free-text field.
        String cCode = baseFormWidget.getElement().getElementCode();
        if (StringUtil.isTwoStringEqual("wfjscc",cCode)
                ||StringUtil.isTwoStringEqual("glcs",cCode)
                ||StringUtil.isTwoStringEqual("gccs",cCode)) {
            changeZZPhoto();
        }
        if(StringUtil.isTwoStringEqual("wfjscc",cCode)&& fromUser){
            // "违法建设处置情况"判断联动
            // 规则一：当"是否违法建设"填写“否”时，"违法建设处置情况"不可填写，提示“违法建设和违法审批填写为“否”时，违法建设查处不可填写”
            if(StringUtil.isTwoStringEqual("0",sfwfjs)){
                baseFormWidget.setValue("");
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),"违法建设和违法审批填写为“否”时，违法建设查处不可填写 ");
                changeZZPhoto();
                return;
            }
            refreshOtherField(cCode);
            // "违法建设处置情况"判断联动
            // 规则二："违法建设处置情况"子项“部分拆除”和“全部拆除”互斥。
            NewAGMultiCheck newAGMultiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("wfjscc").getView();
            if (newAGMultiCheck != null) {
                List<String> selectedItems = newAGMultiCheck.getPopuWindow().getSelectedItems();
                List<String> list = selectedItems == null ? new ArrayList<>() : selectedItems;
                if ("全部拆除".equals(o.toString())) {
                    if(list.contains("部分拆除")){
                        list.remove("部分拆除");
                        ArrayList<String> arrayList= new ArrayList<String>();
                        arrayList.addAll(list);
                        newAGMultiCheck.getPopuWindow().setSelectedItems(arrayList);
                    }
                }else if ("部分拆除".equals(o.toString())) {
                    if(list.contains("全部拆除")){
                        list.remove("全部拆除");
                        ArrayList<String> arrayList= new ArrayList<String>();
                        arrayList.addAll(list);
                        newAGMultiCheck.getPopuWindow().setSelectedItems(arrayList);
                    }
                }
            }
        } else if(StringUtil.isTwoStringEqual("glcs",cCode)&& fromUser){
            // 未发现安全隐患且鉴定结论不为C级或D级时，管理措施不能填写
            String fwaqdj = String.valueOf(mFormPresenter.getWidget("fwaqdj").getValue());
            if(this.useNewAqyhcp()){
                if(StringUtil.isTwoStringEqual(htkAqyhcp,"2")&&StringUtil.isTwoStringEqual(aqyhcp,"2") && !(StringUtil.isTwoStringEqual(fwaqdj, "3") || StringUtil.isTwoStringEqual(fwaqdj, "4"))){
                    if(initFormData) {
                        baseFormWidget.setValue("");
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "安全隐患确认情况填写“未发现安全隐患”且鉴定结论不为C级和D级，管理措施不能填写");
                        changeZZPhoto();
                    }
                    return;
                }
            }else{
                if(StringUtil.isTwoStringEqual(aqyhcp,"2")&& !(StringUtil.isTwoStringEqual(fwaqdj, "3") || StringUtil.isTwoStringEqual(fwaqdj, "4"))){
                    if(initFormData) {
                        baseFormWidget.setValue("");
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "初步判定填写“未发现安全隐患”且鉴定结论不为C级和D级，管理措施不能填写");
                        changeZZPhoto();
                    }
                    return;
                }
            }

            refreshOtherField(cCode);
        } else if(StringUtil.isTwoStringEqual("gccs",cCode)&& fromUser){
            // 未发现安全隐患且鉴定结论不为C级或D级时，工程措施不能填写
            String fwaqdj = String.valueOf(mFormPresenter.getWidget("fwaqdj").getValue());
            if(this.useNewAqyhcp()){
                if(StringUtil.isTwoStringEqual(htkAqyhcp,"2")&&StringUtil.isTwoStringEqual(aqyhcp,"2") && !(StringUtil.isTwoStringEqual(fwaqdj, "3") || StringUtil.isTwoStringEqual(fwaqdj, "4"))){
                    if(initFormData) {
                        baseFormWidget.setValue("");
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "安全隐患确认情况填写“未发现安全隐患”且鉴定结论不为C级和D级，工程措施不能填写");
                        changeZZPhoto();
                    }
                    return;
                }
            }else{
                if(StringUtil.isTwoStringEqual(aqyhcp,"2")&& !(StringUtil.isTwoStringEqual(fwaqdj, "3") || StringUtil.isTwoStringEqual(fwaqdj, "4"))){
                    if(initFormData) {
                        baseFormWidget.setValue("");
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "初步判定填写“未发现安全隐患”且鉴定结论不为C级和D级，工程措施不能填写");
                        changeZZPhoto();
                    }
                    return;
                }
            }
            refreshOtherField(cCode);
        }else if ("sfaqjd".equals(cCode)) {
            // This branch also runs for non-user changes. Only a user choice of 是 shows the four
            // appraisal fields; any other value, or a programmatic change, hides them and clears
            // jdjgId. sfaqjd's own visibility is passed as the third argument.
            if ("是".equals(o) && fromUser) {
                //选“是”时显示鉴定相关字段
                saveWidgetVisible("fwaqdj", true, baseFormWidget.isVisible());
                saveWidgetVisible("jddwmc", true, baseFormWidget.isVisible());
                saveWidgetVisible("tyssxydm", true, baseFormWidget.isVisible());
                saveWidgetVisible("jdsj", true, baseFormWidget.isVisible());
            } else {
                saveWidgetVisible("fwaqdj", false, baseFormWidget.isVisible());
                saveWidgetVisible("jddwmc", false, baseFormWidget.isVisible());
                saveWidgetVisible("tyssxydm", false, baseFormWidget.isVisible());
                saveWidgetVisible("jdsj", false, baseFormWidget.isVisible());
                setWidgetValue("jdjgId", "");
            }
        }else{
            // Codes other than glcs, gccs and wfjscc are ignored by refreshOtherField, so this
            // call only matters for non-user changes to those three.
            refreshOtherField(cCode);
        }
    }

    // "管理措施"、"工程措施"及"违法建设处置情况"勾选“其他”时，显示对应的“其他”输入框，否则隐藏
    private void refreshOtherField(String elementCode){
        // Does nothing until setData has set initFormData, or when the widget is missing from the
        // page.
        if(!initFormData){
            return;
        }
        BaseFormWidget baseFormWidget = mFormPresenter.getWidget(elementCode);
        if(baseFormWidget ==null){
            return;
        }
        // For each of the three multi-checks, the matching free-text field is shown exactly when
        // the popup selection contains 其他. A null or empty selection hides it. The view is cast to
        // NewAGMultiCheck, so these codes must use that widget type.
        if("glcs".equals(elementCode)){
            NewAGMultiCheck newAGMultiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("glcs").getView();

            List<String> selectedItems = newAGMultiCheck.getPopuWindow().getSelectedItems();
            List<String> list = selectedItems == null ? new ArrayList<>() : selectedItems;
            if (list.contains("其他")) {
                saveWidgetVisible("qtglcs", true, baseFormWidget.isVisible());
            } else {
                saveWidgetVisible("qtglcs", false, baseFormWidget.isVisible());
            }
        }else if("gccs".equals(elementCode)){
            NewAGMultiCheck newAGMultiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("gccs").getView();

            List<String> selectedItems = newAGMultiCheck.getPopuWindow().getSelectedItems();
            List<String> list = selectedItems == null ? new ArrayList<>() : selectedItems;
            if (list.contains("其他")) {
                saveWidgetVisible("qtgccs", true, baseFormWidget.isVisible());
            } else {
                saveWidgetVisible("qtgccs", false, baseFormWidget.isVisible());
            }
        }else if("wfjscc".equals(elementCode)){
            NewAGMultiCheck newAGMultiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("wfjscc").getView();

            List<String> selectedItems = newAGMultiCheck.getPopuWindow().getSelectedItems();
            List<String> list = selectedItems == null ? new ArrayList<>() : selectedItems;
            if (list.contains("其他")) {
                saveWidgetVisible("qtwfjscc", true, baseFormWidget.isVisible());
            } else {
                saveWidgetVisible("qtwfjscc", false, baseFormWidget.isVisible());
            }
        }
    }

    @Override
    public void setPic(ArrayList<FileBean> filePaths) {
        // Each incoming id is added to mOnlineFiles unless already listed, so repeated calls store
        // each id once. generateFormRecord later compares this list against the form's
        // attachments.
        for (FileBean filePath : filePaths) {
            boolean isNew = true;
            for (String imageBean : mOnlineFiles) {
                if (StringUtil.isTwoStringEqual(imageBean, filePath.getId())) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                mOnlineFiles.add(filePath.getId());

            }
        }
        ((NewAGImagePicker) mFormPresenter.getWidget("zzPhotoFile").getView()).addImages(filePaths);
    }


    @Override
    protected int specialValidate(boolean allrequired, BaseFormWidget baseFormWidget) {
        // Rules apply only to visible widgets. Each rule that fails shows a toast and returns 2; a
        // rule that passes falls back to the base validation.
        if (baseFormWidget != null && baseFormWidget.isVisible()) {
            String ecode = baseFormWidget.getElement().getElementCode();
            // The appraisal date may not precede buildTime parsed as a year, which gives 1 January
            // of that year in the default zone. For example, buildTime "2010" with jdsj 2009-12-31
            // fails. A parse exception is printed and control falls through to the base
            // validation.
            if (StringUtil.isTwoStringEqual(ecode, "jdsj")) {
                String time = String.valueOf(baseFormWidget.getValue());
                if (StringUtil.isNotNull(time) && StringUtil.isNotNull(buildTime)) {
                    try {
                        //鉴定时间
                        Long jdsj = TimeUtil.getDateTimeYMD(time).getTime();
                        //建成时间
                        Long jcsj = new SimpleDateFormat("yyyy", Locale.getDefault()).parse(buildTime).getTime();
                        if (jdsj < jcsj) {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),"鉴定时间不能早于建成时间");
                            return 2;
                        } else {
                            return super.specialValidate(allrequired, baseFormWidget);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if (allrequired && StringUtil.isTwoStringEqual(ecode, "zzPhotoFile")) {
                //这里做特殊处理。当“措施”字段有一项不为空时，整改照片变为必填项
                Map<String, BaseFormWidget> widgetMap = mFormView.getWidgetMap();
                boolean zzPhotoFile = checkEmptyByType(baseFormWidget);
                if (!zzPhotoFile) {
                    for (Map.Entry<String, BaseFormWidget> stringBaseFormWidgetEntry : widgetMap.entrySet()) {
                        if (StringUtil.isTwoStringEqual("glcs", stringBaseFormWidgetEntry.getKey()) || StringUtil.isTwoStringEqual("gccs", stringBaseFormWidgetEntry.getKey()) || StringUtil.isTwoStringEqual("wfjscc", stringBaseFormWidgetEntry.getKey())) {
                            BaseFormWidget widget = stringBaseFormWidgetEntry.getValue();
                            if (widget.isVisible()) {
                                if (checkEmptyByType(widget)) {
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),"填写了整治情况，完成时需上传整治照片");
                                    return 2;
                                }
                            }
                        }
                    }
                }
                // 当"是否违法建设"填写“否”时，"违法建设处置情况"不可填写，提示“违法建设和违法审批填写为“否”时，违法建设查处不可填写”
            }else if (StringUtil.isTwoStringEqual(ecode, "wfjscc")){
                // Repeats the onValueChange rule at validation time, so a value that reached
                // wfjscc without a user edit is still rejected while sfwfjs is "0".
                if(StringUtil.isTwoStringEqual("0",sfwfjs)
                        && StringUtil.isNotEmpty((String.valueOf(baseFormWidget.getValue()))) ) {
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "违法建设和违法审批填写为“否”时，违法建设查处不可填写 ");
                        return 2;
                }
            }else if (StringUtil.isTwoStringEqual(ecode,"glcs")){
                // 未发现安全隐患且鉴定结论不为C级或D级时，管理措施不能填写
                String fwaqdj = String.valueOf(mFormPresenter.getWidget("fwaqdj").getValue());

                if(this.useNewAqyhcp()){
                    if(StringUtil.isTwoStringEqual(htkAqyhcp,"2")&&StringUtil.isTwoStringEqual(aqyhcp,"2") && !(StringUtil.isTwoStringEqual(fwaqdj, "3") || StringUtil.isTwoStringEqual(fwaqdj, "4"))
                        && StringUtil.isNotEmpty((String.valueOf(baseFormWidget.getValue()))) ){
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),"安全隐患确认情况填写“未发现安全隐患”且鉴定结论不为C级和D级，管理措施不能填写");
                        return 2;
                    }
                }else{
                    if(StringUtil.isTwoStringEqual(aqyhcp,"2")&& !(StringUtil.isTwoStringEqual(fwaqdj, "3") || StringUtil.isTwoStringEqual(fwaqdj, "4"))
                        && StringUtil.isNotEmpty((String.valueOf(baseFormWidget.getValue()))) ){
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),"初步判定填写“未发现安全隐患”且鉴定结论不为C级和D级，管理措施不能填写");
                        return 2;
                    }
                }
            }else if (StringUtil.isTwoStringEqual(ecode,"gccs")){
                // 未发现安全隐患且鉴定结论不为C级或D级时，工程措施不能填写
                String fwaqdj = String.valueOf(mFormPresenter.getWidget("fwaqdj").getValue());
                if(this.useNewAqyhcp()){
                    if(StringUtil.isTwoStringEqual(htkAqyhcp,"2")&&StringUtil.isTwoStringEqual(aqyhcp,"2") && !(StringUtil.isTwoStringEqual(fwaqdj, "3") || StringUtil.isTwoStringEqual(fwaqdj, "4"))
                            && StringUtil.isNotEmpty((String.valueOf(baseFormWidget.getValue()))) ){
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),"安全隐患确认情况填写“未发现安全隐患”且鉴定结论不为C级和D级，工程措施不能填写");
                        return 2;
                    }
                }else{
                    if(StringUtil.isTwoStringEqual(aqyhcp,"2")&& !(StringUtil.isTwoStringEqual(fwaqdj, "3") || StringUtil.isTwoStringEqual(fwaqdj, "4"))
                            && StringUtil.isNotEmpty((String.valueOf(baseFormWidget.getValue()))) ){
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),"初步判定填写“未发现安全隐患”且鉴定结论不为C级和D级，工程措施不能填写");
                        return 2;
                    }
                }
            }
            // Widgets that pass every rule here, and hidden widgets below, use the base validation
            // unchanged.
            return super.specialValidate(allrequired, baseFormWidget);
        }
        return super.specialValidate(allrequired, baseFormWidget);
    }

}
