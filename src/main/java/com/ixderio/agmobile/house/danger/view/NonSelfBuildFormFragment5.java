/*
 * Runs the remediation step of the same multi-fragment form, bound to form code
 * QG_FORM_YH_NON_HOUSE5. setData loads values into widgets and then sets the visibility of the
 * three 其他 text widgets from the loaded multi-check selections. onValueChange keeps those
 * companions in step and keeps 全部拆除 and 部分拆除 from being selected together in wfjscc. setPic and
 * generateFormRecord share mOnlineFiles to report removed image ids under deleteId5. During a full
 * validation, specialValidate fails an empty zzPhotoFile when any other visible widget has
 * content.
 */
package com.ixderio.agmobile.house.danger.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 非自建房表单（整治情况）
 */
public class NonSelfBuildFormFragment5 extends DangerBaseFormFragment implements WidgetListener {
    /**
     * Writes the form state into the caller's bundle and attaches that same bundle as the fragment
     * arguments, so the bundle must be non-null.
     */
    public static NonSelfBuildFormFragment5 newInstance(@FormStatus int formState, Bundle bundle) {
        NonSelfBuildFormFragment5 fragment = new NonSelfBuildFormFragment5();
        bundle.putInt(EXTRA_FORM_STATE, formState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Set after the base initialisation; the record numbers are null when their keys are
        // absent, and mRecord carries only this form code.
        mFormCode = "QG_FORM_YH_NON_HOUSE5";
        mBh = getArguments().getString("bh");
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        // Registering before delegating means the listener is active while the base class finishes
        // loading.
        mFormPresenter.addWidgetListener(this);
        super.onFormLoaded();
    }

    @Override
    public void setData(Map<String, Object> data, boolean hasTaskForm) {
        // After the base handling, every key with a matching widget and a non-null value is copied
        // into that widget; initFormData flips only afterwards, so the three calls below are what
        // first set qtglcs, qtgccs and qtwfjscc visibility.
        super.setData(data, hasTaskForm);
        toLast("qtglcs", data);
        toLast("qtwfjscc", data);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget!=null&&entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }
        initFormData = true;
        updateLinkedWidget("glcs");
        updateLinkedWidget("gccs");
        updateLinkedWidget("wfjscc");
    }

    @Override
    public FormRecord generateFormRecord() {
        FormRecord fromRecord = super.generateFormRecord();
        Map<String, String> values = fromRecord.getValues();
        //是否存在被删除的图片
        Map<String, ArrayList<FileBean>> files = fromRecord.getFiles();
        String deleteId = "";
        // Ids still present in the record's files are removed from mOnlineFiles itself; e.g. [a,
        // b, c] with files a and c leaves [b], so deleteId is "b", and two leftovers join as
        // "b,d".
        if (mOnlineFiles != null && mOnlineFiles.size() > 0) {
            //有在线附件，判断哪个被删除了
            //遍历现有的图片，将现有的图片id从mOnlineFiles删去，如果原来有现在没有，说明被删除,记录这些被删除的附件
            for (Map.Entry<String, ArrayList<FileBean>> fileGroup : files.entrySet()) {
                List<FileBean> oneGroupImages = fileGroup.getValue();
                for (FileBean fileBean : oneGroupImages) {
                    for (int i = 0; i < mOnlineFiles.size(); i++) {
                        if (TextUtils.equals(mOnlineFiles.get(i), fileBean.getId())) {
                            //说明在mOnlineFiles也存在，不需要添加
                            mOnlineFiles.remove(i);
                        }
                    }
                }
            }
            //挑完图后还要在mOnlineFiles，说明被删除了,生成新的字符串
            if (mOnlineFiles.size() > 0) {
                StringBuilder str = new StringBuilder();
                for (int i = 0; i < mOnlineFiles.size(); i++) {
                    str.append(mOnlineFiles.get(i));
                    if (i != mOnlineFiles.size() - 1)
                        str.append(",");
                }
                deleteId = str.toString();
            }
        }
        // deleteId5 is added only when something is left over, so an unchanged image set adds no
        // key.
        if (!TextUtils.isEmpty(deleteId)) {
            values.put("deleteId5", deleteId);
        }
        return fromRecord;
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object oldValue, @Nullable Object newValue, boolean userEdit) {
        String elementCode = widget.getElement().getElementCode();
        // Linked visibility is updated before the demolition check, which only ever removes 全部拆除
        // or 部分拆除, so the 其他 test is not affected by it.
        updateLinkedWidget(elementCode);
        // Runs only for user edits of wfjscc: when oldValue equals 全部拆除, 部分拆除 is removed from the
        // selection, and the reverse; e.g. [全部拆除, 部分拆除, 其他] with oldValue 全部拆除 becomes [全部拆除, 其他].
        if (StringUtil.isTwoStringEqual("wfjscc", elementCode) && userEdit) {
            //全部拆除不能和部分拆除同时选
            NewAGMultiCheck newAGMultiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("wfjscc").getView();
            if (newAGMultiCheck != null) {
                List<String> wfjsccSelectList = newAGMultiCheck.getPopuWindow().getSelectedItems();
                if (wfjsccSelectList == null)
                    wfjsccSelectList = new ArrayList<>();
                if ("全部拆除".equals(oldValue.toString())) {
                    if (wfjsccSelectList.contains("部分拆除")) {
                        wfjsccSelectList.remove("部分拆除");
                        // The trimmed selection is copied into a new ArrayList before being handed
                        // back to the popup.
                        ArrayList<String> newWfjsccSelectList = new ArrayList<>();
                        newWfjsccSelectList.addAll(wfjsccSelectList);
                        newAGMultiCheck.getPopuWindow().setSelectedItems(newWfjsccSelectList);
                    }
                } else if ("部分拆除".equals(oldValue.toString())) {
                    if (wfjsccSelectList.contains("全部拆除")) {
                        wfjsccSelectList.remove("全部拆除");
                        ArrayList<String> newWfjsccSelectList = new ArrayList<>();
                        newWfjsccSelectList.addAll(wfjsccSelectList);
                        newAGMultiCheck.getPopuWindow().setSelectedItems(newWfjsccSelectList);
                    }
                }
            }

        }

    }

    /**
     * 更新关联的控件
     */
    private void updateLinkedWidget(String changeElementCode) {
        // Changes before setData finishes are ignored.
        if (!initFormData) {
            return;
        }
        BaseFormWidget changedWidget = mFormPresenter.getWidget(changeElementCode);
        if (changedWidget == null) {
            return;
        }
        // Each of the three multi-checks drives its own 其他 text widget, shown only when the
        // selection contains 其他; a null selection counts as empty, and the changed widget's
        // visibility is passed along. A code matching none of them does nothing.
        if (("glcs").equals(changeElementCode)) {
            List<String> selectedDyqyItems = ((NewAGMultiCheck) mFormPresenter.getWidget("glcs").getView()).getPopuWindow().getSelectedItems();
            if (selectedDyqyItems == null)
                selectedDyqyItems = new ArrayList<>();
            if (selectedDyqyItems.contains("其他")) {
                saveWidgetVisible("qtglcs", true, changedWidget.isVisible());
            } else {
                saveWidgetVisible("qtglcs", false, changedWidget.isVisible());
            }
        } else if (("gccs").equals(changeElementCode)) {
            List<String> selectedDyqyItems = ((NewAGMultiCheck) mFormPresenter.getWidget("gccs").getView()).getPopuWindow().getSelectedItems();
            if (selectedDyqyItems == null)
                selectedDyqyItems = new ArrayList<>();
            if (selectedDyqyItems.contains("其他")) {
                saveWidgetVisible("qtgccs", true, changedWidget.isVisible());
            } else {
                saveWidgetVisible("qtgccs", false, changedWidget.isVisible());
            }
        } else if (("wfjscc").equals(changeElementCode)) {
            List<String> selectedDyqyItems = ((NewAGMultiCheck) mFormPresenter.getWidget("wfjscc").getView()).getPopuWindow().getSelectedItems();
            if (selectedDyqyItems == null)
                selectedDyqyItems = new ArrayList<>();
            if (selectedDyqyItems.contains("其他")) {
                saveWidgetVisible("qtwfjscc", true, changedWidget.isVisible());
            } else {
                saveWidgetVisible("qtwfjscc", false, changedWidget.isVisible());
            }
        }
    }

    /**
     * 存照片
     */
    @Override
    public void setPic(ArrayList<FileBean> file) {
        // Adds each incoming image id unless an equal id is already present, so repeated calls
        // keep one copy of each id for generateFormRecord to compare.
        for (FileBean fileBean : file) {
            boolean needAdd = true;
            for (String string : mOnlineFiles) {
                if (StringUtil.isTwoStringEqual(string, fileBean.getId())) {
                    needAdd = false;
                    break;
                }
            }
            if (needAdd) {
                mOnlineFiles.add(fileBean.getId());
            }
        }
        // The cast requires the zzPhotoFile widget's view to be a NewAGImagePicker.
        NewAGImagePicker picBaseFormWidget = (NewAGImagePicker) mFormPresenter.getWidget("zzPhotoFile").getView();
        picBaseFormWidget.addImages(file);
    }

    /**
     * 其他可见控件有填写而整治照片未填写时，提示需上传整治照片
     */
    @Override
    protected int specialValidate(boolean validateAll, BaseFormWidget baseFormWidget) {
        // Null or hidden widgets get only the base validation.
        if (baseFormWidget == null || !baseFormWidget.isVisible()) {
            return super.specialValidate(validateAll, baseFormWidget);
        }
        String elementCode = baseFormWidget.getElement().getElementCode();
        // The photo rule applies only during a full validation and only while checking
        // zzPhotoFile; single-widget checks skip it.
        if (validateAll) {
            if (StringUtil.isTwoStringEqual(elementCode, "zzPhotoFile")) {
                Map<String, BaseFormWidget> allWidget = mFormView.getWidgetMap();
                // A true result from checkEmptyByType is read here as "has content", as the 未填写
                // branch below shows.
                boolean hasIsEdit = checkEmptyByType(baseFormWidget);
                if (!hasIsEdit) {
                    //未填写
                    for (Map.Entry<String, BaseFormWidget> entry : allWidget.entrySet()) {
                        if (StringUtil.isTwoStringEqual("zzPhotoFile", entry.getKey())) {
                            continue;
                        }
                        BaseFormWidget currentWidget = entry.getValue();
                        //只要其中一个控件填写了,就需要图片
                        if (currentWidget.isVisible()) {
                            if (checkEmptyByType(currentWidget)) {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "填写了整治情况，完成时需上传整治照片");
                                return 2;
                            }
                        }

                    }
                }
            }
        }
        return super.specialValidate(validateAll, baseFormWidget);
    }

}
