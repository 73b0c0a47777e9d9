/*
 * Runs one step of a multi-fragment form, bound to form code QG_FORM_YH_NON_HOUSE4 on top of
 * DangerBaseFormFragment. setData pushes loaded values into widgets and turns the jdsj
 * epoch-millisecond value into a yyyy-MM-dd string. Only after that does it mark the form
 * initialised, so updateLinkedWidget starts reacting. onValueChange, registered in onFormLoaded,
 * shows or hides dependent widgets as the user changes selections. setPic keeps the ids of images
 * handed to it in mOnlineFiles, and generateFormRecord compares them with the files still in the
 * record to report removed ids under deleteId4, while specialValidate rejects a jdsj earlier than
 * the buildTime year.
 */
package com.ixderio.agmobile.house.danger.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 非自建房表单
 */
public class NonSelfBuildFormFragment4 extends DangerBaseFormFragment implements WidgetListener {
    /**
     * Writes the form state into the caller's bundle and attaches that same bundle as the fragment
     * arguments, so the bundle must be non-null.
     */
    public static NonSelfBuildFormFragment4 newInstance(@FormStatus int formState, Bundle bundle) {
        NonSelfBuildFormFragment4 fragment = new NonSelfBuildFormFragment4();
        bundle.putInt(EXTRA_FORM_STATE, formState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Set after the base initialisation; the two record numbers read below are null when their
        // keys are absent, and mRecord starts empty apart from this form code.
        mFormCode = "QG_FORM_YH_NON_HOUSE4";
        mBh = getArguments().getString("bh");
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        // The listener is registered before delegating, so it is already in place while the base
        // class finishes loading the form.
        mFormPresenter.addWidgetListener(this);
        super.onFormLoaded();
    }

    @Override
    public void setData(Map<String, Object> map, boolean flag) {
        // Base handling runs first; the loop then sets every key that has a matching widget and a
        // non-null value, and keys without a widget are ignored.
        super.setData(map, flag);
        toLast("qtbxssbw", map);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            // jdsj arrives as epoch milliseconds and is formatted with the default time zone and
            // locale, e.g. 1609459200000 in UTC becomes 2021-01-01.
            if (TextUtils.equals("jdsj", entry.getKey())) {
                try {
                    // A null value or the literal "0" clears the date to an empty string, and so
                    // does a value that does not parse as a long, through the catch block.
                    if (entry.getValue() != null && !TextUtils.equals("0", entry.getValue().toString())) {
                        //时间
                        YearTimePicker ddcjsjBaseFormWidget = (YearTimePicker) mFormPresenter.getWidget("jdsj").getView();

                        map.put("jdsj", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(entry.getValue().toString()))));
                    } else {
                        map.put("jdsj", "");
                    }
                } catch (Exception e) {
                    map.put("jdsj", "");
                }
            }
            if (widget != null && entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }
        // Set only after all values are applied, so updateLinkedWidget ignores the changes caused
        // by filling the widgets; the call below then sets qtbxssbw's visibility once from the
        // loaded bxssbw selection.
        initFormData = true;
        updateLinkedWidget("bxssbw");

    }

    @Override
    public FormRecord generateFormRecord() {
        // Drops jdsj when present but empty, so a cleared date is left out of the saved values
        // instead of being sent as an empty string.
        FormRecord fromRecord = super.generateFormRecord();
        Map<String, String> values = fromRecord.getValues();
        if (values.containsKey("jdsj") && TextUtils.isEmpty(values.get("jdsj"))) {
            values.remove("jdsj");
        }
        //是否存在被删除的图片
        Map<String, ArrayList<FileBean>> files = fromRecord.getFiles();
        String deleteId = "";
        // Each id still found among the record's current files is removed from mOnlineFiles
        // itself, so this call consumes the list; e.g. [a, b, c] with files a and c leaves [b],
        // giving "b", and two leftovers b and d give "b,d".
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
        // deleteId4 is written only when at least one id is left over, so an unchanged image set
        // adds no key.
        if (!TextUtils.isEmpty(deleteId)) {
            values.put("deleteId4", deleteId);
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
        // Only codes other than bxss and sfaqjd fall through to updateLinkedWidget.
        String elementCode = widget.getElement().getElementCode();
        if (("bxss").equals(elementCode)) {
            // Tests the oldValue argument; a null becomes the string "null", which lacks 有, so it
            // hides bxssbw, as does any change not made by the user.
            if (StringUtil.isNotEmpty(oldValue + "") && (oldValue + "").contains("有") && userEdit) {
                saveWidgetVisible("bxssbw", true);
                Object selectBxssbw = allValues.get("bxssbw");
                // qtbxssbw is shown only when the stored bxssbw value contains 99 and a qtbxssbw
                // value exists; otherwise its visibility is left to reSetVisible.
                if (selectBxssbw != null && selectBxssbw.toString().contains("99")
                        && allValues.get("qtbxssbw") != null) {
                    setWidgetVisible("qtbxssbw", true);
                } else {
                    reSetVisible("qtbxssbw");
                }

            } else {
                saveWidgetVisible("bxssbw", false);
                setWidgetVisible("qtbxssbw", false);
            }
        } else if (("sfaqjd").equals(elementCode)) {
            // All four dependent widgets follow one rule and each receives the sfaqjd widget's
            // current visibility; any oldValue other than 是, or a non-user change, hides them.
            if ("是".equals(oldValue) && userEdit) {
                saveWidgetVisible("fwaqdj", true, widget.isVisible());
                saveWidgetVisible("jddwmc", true, widget.isVisible());
                saveWidgetVisible("tyssxydm", true, widget.isVisible());
                saveWidgetVisible("jdsj", true, widget.isVisible());

            } else {
                saveWidgetVisible("fwaqdj", false, widget.isVisible());
                saveWidgetVisible("jddwmc", false, widget.isVisible());
                saveWidgetVisible("tyssxydm", false, widget.isVisible());
                saveWidgetVisible("jdsj", false, widget.isVisible());
            }
        } else {
            updateLinkedWidget(elementCode);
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
        if (("bxssbw").equals(changeElementCode)) {
            // Reads the selection from the multi-check popup rather than allValues; a null
            // selection counts as empty and hides qtbxssbw.
            List<String> selectedDyqyItems = ((NewAGMultiCheck) mFormPresenter.getWidget("bxssbw").getView()).getPopuWindow().getSelectedItems();
            if (selectedDyqyItems == null)
                selectedDyqyItems = new ArrayList<>();
            if (selectedDyqyItems.contains("其他")) {
                saveWidgetVisible("qtbxssbw", true, changedWidget.isVisible());
            } else {
                saveWidgetVisible("qtbxssbw", false, changedWidget.isVisible());
            }
        }
    }

    /**
     * 存照片
     */
    @Override
    public void setPic(ArrayList<FileBean> file) {
        // Adds each incoming image id unless an equal id is already present, so repeated calls
        // with the same images keep one copy of each id for generateFormRecord to check later.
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
        // The cast requires the photofile widget's view to be a NewAGImagePicker.
        NewAGImagePicker photoFileWidget = (NewAGImagePicker) mFormPresenter.getWidget("photofile").getView();
        photoFileWidget.addImages(file);
    }

    /**
     * 鉴定时间不能早于房屋建成时间
     */
    @Override
    protected int specialValidate(boolean validateAll, BaseFormWidget baseFormWidget) {
        // Null or hidden widgets get only the base validation.
        if (baseFormWidget == null || !baseFormWidget.isVisible()) {
            return super.specialValidate(validateAll, baseFormWidget);
        }

        if (StringUtil.isTwoStringEqual(baseFormWidget.getElement().getElementCode(), "jdsj")) {
            // buildTime is parsed with pattern yyyy, i.e. 1 January of that year; e.g. buildTime
            // 2010 with jdsj 2009-12-31 shows a toast and returns 2, while 2010-01-01 is not
            // earlier and passes on, and a parse failure is printed and also falls through to the
            // base check.
            String ymdtime = String.valueOf(baseFormWidget.getValue());
            if (StringUtil.isNotNull(ymdtime) && StringUtil.isNotNull(buildTime)) {
                try {
                    Long check = TimeUtil.getDateTimeYMD(ymdtime).getTime();
                    Long build = new SimpleDateFormat("yyyy", Locale.getDefault()).parse(buildTime).getTime();
                    if (check < build) {
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                                "鉴定时间不能早于建成时间");
                        return 2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return super.specialValidate(validateAll, baseFormWidget);
    }
}
