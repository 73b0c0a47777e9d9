/*
 * Fourth page of a house danger form. It loads form "QG_FORM_YH_HOUSE4" and fills its widgets from
 * a data map. It keeps cross-field rules between the structural-deformation field "bxss", the
 * initial judgement "aqyhcp" and the look-back "htk…" fields, and posts each judgement change over
 * EventBus. setData writes all values and then sets initFormData, and most of the linked logic in
 * onValueChange and refreshLinkedWidgets waits for that flag. Attachment ids collected by setPic
 * and setLookBackPic are compared with the saved record so that the missing ones go out as
 * "deleteId4". specialValidate repeats the value-change rules at validation time and returns 2
 * after showing the toast.
 */
package com.ixderio.agmobile.house.danger.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.danger.bean.AqyhcpCallEvent;
import com.ixderio.agmobile.house.danger.bean.HtkAqyhcpCallEvent;
import com.ixderio.agmobile.house.danger.bean.HtkCpjlywCallEvent;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.classificationcheck.ClassificationCheckView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DangerFormFragment4 extends DangerBaseFormFragment implements WidgetListener {

    /**
     * The "pcqk" entry captured by setData in look-back mode; String.valueOf makes a missing entry
     * "null", which never equals "0", so the pcqk rules in handleHtkCpjlywChange and
     * specialValidate stay off.
     */
    private String pcqkValue;

    /**
     * Writes the form state into the caller's own Bundle and attaches that Bundle, so the
     * arguments are non-null when initArguments reads them.
     */
    public static DangerFormFragment4 newInstance(int formState, Bundle args) {
        DangerFormFragment4 fragment = new DangerFormFragment4();
        args.putInt(EXTRA_FORM_STATE, formState);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        mFormCode = "QG_FORM_YH_HOUSE4";
        mBh = getArguments().getString("bh");
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        // A fresh record that carries only the form code; the base class fills it in later.
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        // The listener is registered before the base loading runs, so any value events fired
        // during that loading also reach onValueChange.
        mFormPresenter.addWidgetListener(this);
        super.onFormLoaded();
        // All three multi-checks start with the flag false; onValueChange later switches it for
        // "aqyhcp" and "gccs" depending on "bxss" and the judgement.
        setMultiCheckSingleClick("aqyhcp", false);
        setMultiCheckSingleClick("gccs", false);
        setMultiCheckSingleClick("htkAqyhcp", false);

        // "htkCpjlyw2" is only a mirror that handleHtkCpjlywChange writes into. The no-op click
        // listener replaces the view's own click handling, and the cast assumes a
        // ClassificationCheckView.
        BaseFormWidget htkCpjlywWidget = mFormPresenter.getWidget("htkCpjlyw2");
        if (htkCpjlywWidget != null) {
            ClassificationCheckView htkCpjlywView = (ClassificationCheckView) htkCpjlywWidget.getView();
            htkCpjlywView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clicks are ignored
                }
            });

        }
    }

    @Override
    public void startLookBack() {
        super.startLookBack();
        // In look-back mode the original judgement and its photos are frozen, and every look-back
        // field is shown; the mirror "htkCpjlyw2" is shown but disabled.
        mFormPresenter.getWidget("aqyhcp").setEnable(false);
        mFormPresenter.getWidget("aqyhcp").setRequiredVisiable(false);
        mFormPresenter.getWidget("photofile").setEnable(false);
        mFormPresenter.setWidgetVisible("tip_htk",true);
        mFormPresenter.setWidgetVisible("htkCpjlyw",true);
        mFormPresenter.setWidgetVisible("htkQqgzsfyyl",true);
        mFormPresenter.setWidgetVisible("htkCpjlyw2",true);
        mFormPresenter.getWidget("htkCpjlyw2").setEnable(false);
        mFormPresenter.setWidgetVisible("htkGlcssfbdw",true);
        mFormPresenter.setWidgetVisible("htkGccssfbdw",true);
        mFormPresenter.setWidgetVisible("htkPhotoFile",true);
    }

    @Override
    public void setData(Map<String, Object> dataMap, boolean isCache) {
        super.setData(dataMap,isCache);
        // pcqkValue is captured before handleHtkCpjlywChange because that method reads it. If the
        // "htkAqyhcp" key is absent, the posted event carries the text "null".
        if(StringUtil.isTwoStringEqual(htk,"1")){//回头看
            Object list = dataMap.get("htkCpjlyw");
            Object aqyhcp = dataMap.get("htkAqyhcp");
            EventBus.getDefault().post(new HtkAqyhcpCallEvent(aqyhcp+""));
            pcqkValue = String.valueOf(dataMap.get("pcqk"));
            mFormPresenter.setWidgetVisible("tip_htk",true);
            mFormPresenter.setWidgetVisible("htkCpjlyw",true);
            mFormPresenter.setWidgetVisible("htkQqgzsfyyl",true);
            mFormPresenter.setWidgetVisible("htkCpjlyw2",true);
            mFormPresenter.setWidgetVisible("htkGlcssfbdw",true);
            mFormPresenter.setWidgetVisible("htkGccssfbdw",true);
            mFormPresenter.setWidgetVisible("htkPhotoFile",true);
            // If initFormData is still false here, this call only sets visibility, posts the event
            // and mirrors the value; its reset rule is skipped.
            handleHtkCpjlywChange(list);
        }
        toLast("qtbxssbw",dataMap);
        // Each non-null entry with a matching widget is written as a string, and keys without a
        // widget are ignored. "aqyhcp" is posted even when its value is null, as "null".
        for(Map.Entry<String,Object> item : dataMap.entrySet()){
            BaseFormWidget widget = mFormPresenter.getWidget(item.getKey());
            if(StringUtil.isTwoStringEqual(item.getKey(),"aqyhcp")){
                EventBus.getDefault().post(new AqyhcpCallEvent(String.valueOf(item.getValue())));
            }
            if (widget != null && item.getValue() != null) {
                widget.setValue(String.valueOf(item.getValue()));
            }

        }
        // Set only after the fill loop, so the branches gated on this flag ignore changes fired
        // while filling.
        initFormData = true;
        // Runs once, now that all values are in, so the "qtbxssbw" visibility matches the loaded
        // "bxssbw" selection.
        refreshLinkedWidgets("bxssbw");
    }

    @Override
    public FormRecord generateFormRecord() {
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> values = formRecord.getValues();
        String deleteIdStr = "";
        Map<String, ArrayList<FileBean>> files = formRecord.getFiles();
        // mOnlineFiles holds ids of attachments already on the server. Each id still present among
        // the record's files is dropped, and the ids left over are the attachments the user
        // removed. Example: online [a, b, c] with a and c still attached gives "b".
        if(mOnlineFiles!=null&&mOnlineFiles.size()>0){
            for(Map.Entry<String, ArrayList<FileBean>> item : files.entrySet()){
                List<FileBean> fileBeans = item.getValue();
                for(FileBean fileBean : fileBeans){
                    for(int i=0;i<mOnlineFiles.size();i++){
                        if(TextUtils.equals(mOnlineFiles.get(i),fileBean.getId())){
                            mOnlineFiles.remove(i);
                        }
                    }
                }
            }
            if(mOnlineFiles.size()>0){
                StringBuilder builder = new StringBuilder();
                // Joins the remaining ids with commas and no trailing separator, e.g. [b, d]
                // becomes "b,d".
                for(int j=0;j<mOnlineFiles.size();j++){
                    builder.append(mOnlineFiles.get(j));
                    if(j!=mOnlineFiles.size()-1){
                        builder.append(",");
                    }
                }
                deleteIdStr = builder.toString();
            }
        }
        //隐患附件删除
        if(!TextUtils.isEmpty(deleteIdStr))
            values.put("deleteId4",deleteIdStr);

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

    @Override
    public void onValueChange(BaseFormWidget widget, Object newValue, @Nullable Object oldValue, boolean currentChange) {
        // Dispatches on the element code; any code not handled here goes to refreshLinkedWidgets,
        // which only acts on "bxssbw".
        String elementCode = widget.getElement().getElementCode();
        if ("bxss".equals(elementCode)) {
            // newValue+"" turns null into "null", so only the contains("有") test and currentChange
            // decide this branch.
            if (StringUtil.isNotEmpty(newValue+"") && (""+newValue).contains("有") && currentChange) {
                saveWidgetVisible("bxssbw", true);
                Object  ty = allValues.get("bxssbw");
                // "qtbxssbw" is shown again only if the stored "bxssbw" contains "99" and a stored
                // "qtbxssbw" value exists; otherwise reSetVisible handles it.
                if(ty!=null&&ty.toString().contains("99")&&allValues.get("qtbxssbw")!=null){
                    setWidgetVisible("qtbxssbw", true);
                }else{
                    reSetVisible("qtbxssbw");
                }
                setMultiCheckSingleClick("aqyhcp", false);
            } else {
                // With no deformation, both detail fields are hidden and the "aqyhcp" flag flips
                // to true.
                saveWidgetVisible("bxssbw", false);
                saveWidgetVisible("qtbxssbw", false);
                setMultiCheckSingleClick("aqyhcp", true);
            }
        }  else if ("aqyhcp".equals(elementCode)) {
            // The option label is compared here, while specialValidate compares the stored value
            // "2". When "bxss" is "1", the user's choice is cleared at once.
            if ("未发现安全隐患".equals(newValue) && currentChange) {
                Object bxss = mFormPresenter.getWidget("bxss").getValue();
                if (StringUtil.isTwoStringEqual(String.valueOf(bxss), "1")) {
                    widget.setValue("");
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "结构状况填写有变形损伤，初步判定不能填写未发现安全隐患");
                }
                setMultiCheckSingleClick("gccs", false);
            } else {
                setMultiCheckSingleClick("gccs", true);
            }
            // The event carries the widget's value as it is now, so a choice cleared just above is
            // sent as "".
            if (this.initFormData) {
                EventBus.getDefault().post(new AqyhcpCallEvent(String.valueOf(widget.getValue())));
            }
        }  else if ("htkCpjlyw".equals(elementCode)) {//初判结论是否有误
            if (this.initFormData) {
                // Re-reads the widget instead of using newValue, so handleHtkCpjlywChange sees
                // whatever the widget actually holds.
                Object value = mFormPresenter.getWidget("htkCpjlyw").getValue();
                this.handleHtkCpjlywChange(value);
            }
        } else if ("htkAqyhcp".equals(elementCode)) {
            // Read before any clearing; a null value becomes "null", which counts as non-empty in
            // the equality rule below.
            String htkAqyhcp = String.valueOf(mFormPresenter.getWidget("htkAqyhcp").getValue());
            if (this.initFormData) {
                if(mDangerType== DangerConstant.DANGERTYPE_LOOK_BACK){
                    if ("未发现安全隐患".equals(newValue) && currentChange) {
                        Object bxss = mFormPresenter.getWidget("bxss").getValue();
                        if (StringUtil.isTwoStringEqual(String.valueOf(bxss), "1")) {
                            widget.setValue("");
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "结构状况填写有变形损伤，安全隐患确认情况不能填写未发现安全隐患");
                            EventBus.getDefault().post(new HtkAqyhcpCallEvent(""));
                            return;
                        }
                    }
                    // The look-back answer must differ from the original judgement. On a clash it
                    // is cleared, an empty event is posted and the method returns before the popup
                    // is dismissed.
                    Object aqyhcp = mFormPresenter.getWidget("aqyhcp").getValue();
                    if (StringUtil.isNotEmpty(htkAqyhcp) && StringUtil.isTwoStringEqual(htkAqyhcp, String.valueOf(aqyhcp))) {
                        widget.setValue("");
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "安全隐患确认情况不能和初步判定相同");
                        EventBus.getDefault().post(new HtkAqyhcpCallEvent(""));
                        return;
                    }
                }
                if(widget != null){
                    if(widget.getView() instanceof NewAGMultiCheck){
                        NewAGMultiCheck multiCheckView = (NewAGMultiCheck) widget.getView();
                        multiCheckView.getPopuWindow().dismiss();
                    }
                }
                // Posts the value read at the start of this branch.
                EventBus.getDefault().post(new HtkAqyhcpCallEvent(htkAqyhcp));
            }
        } else {
            this.refreshLinkedWidgets(elementCode);
        }
    }


    private void handleHtkCpjlywChange(Object value) {
        String htkCpjlyw = String.valueOf(value);
        // "htkAqyhcp" is shown only when the answer is "1".
        if (StringUtil.isTwoStringEqual(htkCpjlyw, "1")) {
            this.setWidgetVisible("htkAqyhcp", true);
        } else {
            this.setWidgetVisible("htkAqyhcp", false);
        }
        // Once data is loaded and pcqk was "0", any answer other than "1" is rejected. Example:
        // choosing "0" clears "htkCpjlyw", and "" is then posted and mirrored.
        if(initFormData&&StringUtil.isTwoStringEqual(pcqkValue,"0")&&(!StringUtil.isTwoStringEqual(htkCpjlyw,"1"))){
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "回头看时，不需要排查改为需要排查“初判结论是否有误”需填写“是”");
            htkCpjlyw = "";
            mFormPresenter.getWidget("htkCpjlyw").setValue("");
        }
        EventBus.getDefault().post(new HtkCpjlywCallEvent(htkCpjlyw));
        // Keeps the read-only mirror in step with the final, possibly cleared, value.
        mFormPresenter.getWidget("htkCpjlyw2").setValue(htkCpjlyw);
    }


    /**
     * 刷新联动的控件
     *
     * @param widgetCode
     */
    private void refreshLinkedWidgets(String widgetCode) {
        // Does nothing until setData has finished, or when the widget does not exist.
        if (!this.initFormData) {
            return;
        }
        BaseFormWidget widget = mFormPresenter.getWidget(widgetCode);
        if (widget == null) {
            return;
        }
        if ("bxssbw".equals(widgetCode)) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck)  mFormPresenter.getWidget("bxssbw").getView();
            // A null selection is treated as empty, so "qtbxssbw" is hidden. The cast assumes
            // "bxssbw" is a NewAGMultiCheck.
            List<String> selectedItems = multiCheck.getPopuWindow().getSelectedItems();
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            if (selectedItems.contains("其他")) {
                // The third argument passes the visibility of "bxssbw" itself along with the
                // wanted visibility of "qtbxssbw".
                this.saveWidgetVisible("qtbxssbw", true, widget.isVisible());
            } else {
                this.saveWidgetVisible("qtbxssbw", false, widget.isVisible());
            }
        }
    }

    @Override
    public void setPic(ArrayList<FileBean> path) {
        // Records each id only once by skipping ids already tracked; the picker still receives the
        // whole list as given.
        outer:
        for (FileBean item : path) {
            for (String id : mOnlineFiles) {
                if (StringUtil.isTwoStringEqual(id, item.getId())) {
                    continue outer;
                }
            }
            mOnlineFiles.add(item.getId());
        }
        NewAGImagePicker photofile = (NewAGImagePicker) mFormPresenter.getWidget("photofile").getView();
        photofile.addImages(path);
    }

    /**
     * Same id tracking as setPic, but the images go into the look-back picker "htkPhotoFile".
     */
    public void setLookBackPic(ArrayList<FileBean> path) {
        outer:
        for (FileBean item : path) {
            for (String id : mOnlineFiles) {
                if (StringUtil.isTwoStringEqual(id, item.getId())) {
                    continue outer;
                }
            }
            mOnlineFiles.add(item.getId());
        }
        ((NewAGImagePicker) mFormPresenter.getWidget("htkPhotoFile").getView()).addImages(path);
    }

    @Override
    protected int specialValidate(boolean validateGlobal, BaseFormWidget widget) {
        // Null or hidden widgets skip the rules below and get only the base check.
        if (widget == null || !widget.isVisible()) {
            return super.specialValidate(validateGlobal,widget);
        }
        String widgetCode = widget.getElement().getElementCode();
        if (StringUtil.isTwoStringEqual(widgetCode, "aqyhcp")) {
            String s = String.valueOf(mFormPresenter.getWidget("htkCpjlyw").getValue());
            // In look-back mode with "htkCpjlyw" set to "1", the original judgement is not checked
            // here; the "htkAqyhcp" branch checks the look-back answer instead.
            if((mDangerType== DangerConstant.DANGERTYPE_LOOK_BACK)&&(StringUtil.isTwoStringEqual(s,"1"))){
                return super.specialValidate(validateGlobal,widget);
            }
            Object bxss = mFormPresenter.getWidget("bxss").getValue();
            Object aqyhcp = mFormPresenter.getWidget("aqyhcp").getValue();
            // Deformation "1" together with judgement "2" fails; the method returns 2 instead of
            // calling the base check.
            if (StringUtil.isTwoStringEqual(String.valueOf(bxss), "1") && (StringUtil.isTwoStringEqual(String.valueOf(aqyhcp), "2"))) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "结构状况填写有变形损伤，初步判定不能填写未发现安全隐患");
                return 2;
            }
        } else if (StringUtil.isTwoStringEqual(widgetCode, "htkAqyhcp")) {
            String htkCpjlyw = String.valueOf(mFormPresenter.getWidget("htkCpjlyw").getValue());
            String htkAqyhcp = String.valueOf(mFormPresenter.getWidget("htkAqyhcp").getValue());
            Object aqyhcp = mFormPresenter.getWidget("aqyhcp").getValue();
            // These rules apply only in look-back mode when the conclusion is marked "1". They
            // mirror onValueChange: first the deformation rule, then the rule that the answer must
            // not equal "aqyhcp".
            if(mDangerType== DangerConstant.DANGERTYPE_LOOK_BACK&&(StringUtil.isTwoStringEqual(htkCpjlyw,"1"))) {
                String bxss = String.valueOf(mFormPresenter.getWidget("bxss").getValue());
                if (StringUtil.isTwoStringEqual(bxss, "1") && (StringUtil.isTwoStringEqual(htkAqyhcp, "2"))) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "结构状况填写有变形损伤，安全隐患确认情况不能填写未发现安全隐患");
                    return 2;
                } else if (StringUtil.isNotEmpty(htkAqyhcp) && StringUtil.isTwoStringEqual(htkAqyhcp, String.valueOf(aqyhcp))) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "安全隐患确认情况不能和初步判定相同");
                    return 2;
                }
            }
        } else if (StringUtil.isTwoStringEqual(widgetCode, "htkCpjlyw") && StringUtil.isTwoStringEqual(pcqkValue,"0")
                && (!StringUtil.isTwoStringEqual(String.valueOf(mFormPresenter.getWidget("htkCpjlyw").getValue()),"1"))) {
            // Applies when pcqk was "0" and the conclusion is anything but "1", the same rule
            // handleHtkCpjlywChange uses.
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "回头看时，不需要排查改为需要排查“初判结论是否有误”需填写“是”");
            return 2;
        }

        // Widgets whose rules passed, or that no rule covers, fall through to the base validation.
        return super.specialValidate(validateGlobal,widget);

    }

}
