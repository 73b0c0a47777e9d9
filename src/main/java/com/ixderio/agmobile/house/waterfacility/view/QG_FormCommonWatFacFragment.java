/*
 * A fragment that runs the "FORM_WATFAC_INFO1" water-facility form: it fills the widgets from
 * saved data, shows or hides the detail widgets that depend on multi-select answers, and blanks
 * hidden details when the record is built. After the form loads it registers itself as the widget
 * listener, so onValueChange sees user edits. setFormType stores mType and loads the option lists
 * for it, and onValueChange relies on that value when reacting to "gylc". setData ends by raising
 * initFormData, which later gates the "no investigation" confirmation dialog. An optional
 * OnTypeChangeListener learns the "gylcbl" answer while data is filled.
 */
package com.ixderio.agmobile.house.waterfacility.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QG_FormCommonWatFacFragment extends WatFacBaseFragment implements WidgetListener {

    ArrayList<String> pendingItems = new ArrayList<>();
    /**
     * Stays -1 until setFormType runs; with -1 or any value outside 1 to 4, no type branch in
     * onValueChange reacts to "gylc" changes.
     */
    private int mType = -1;

    /**
     * Holds only the ids taken from the FileBeans passed to setPic, rebuilt from scratch on each
     * call.
     */
    private ArrayList<String> picIds;

    /**
     * formState is written into the caller's own extras bundle before it becomes the arguments, so
     * extras must be non-null and keeps the EXTRA_FORM_STATE key afterwards.
     */
    public static QG_FormCommonWatFacFragment newInstance(int formState, Bundle extras) {
        QG_FormCommonWatFacFragment qg_formCommonWatFacFragment = new QG_FormCommonWatFacFragment();
        extras.putInt(EXTRA_FORM_STATE, formState);
        qg_formCommonWatFacFragment.setArguments(extras);
        return qg_formCommonWatFacFragment;
    }

    @Override
    protected void initArguments() {
        // The base call runs first so the form code and the fresh empty FormRecord set here
        // replace whatever it assigned.
        super.initArguments();
        mFormCode = "FORM_WATFAC_INFO1";
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getWaterFacHelp());
        // Registration happens only after loading, so onValueChange fires for edits on a built
        // form.
        mFormPresenter.addWidgetListener(this);
        FragmentActivity activity = getActivity();
        // Only a QG_WatFacTableActivity host is told the form is ready; any other host gets no
        // notification.
        if (activity instanceof QG_WatFacTableActivity) {
            ((QG_WatFacTableActivity) activity).formReadly();
        }
    }

    @Override
    public FormRecord generateFormRecord() {

        // The values map is changed in place, so the returned record carries the blanked entries
        // below.
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> value = formRecord.getValues();

        // hidden detail fields are saved empty
        if (mFormPresenter.getWidget("dzckqDt") != null && !mFormPresenter.getWidget("dzckqDt").isVisible()) {
            // A hidden widget can still hold text from earlier, and blanking it keeps that text
            // out of the saved record.
            value.put("dzckqDt", "");
        }

        if (mFormPresenter.getWidget("dzdldDt") != null && !mFormPresenter.getWidget("dzdldDt").isVisible()) {
            value.put("dzdldDt", "");
        }
        return formRecord;
    }

    @Override
    public void setPic(ArrayList<FileBean> picIds) {
        // The argument must be non-null, since the loop below iterates it directly.
        this.picIds = new ArrayList<>();
        for (FileBean id : picIds) {
            this.picIds.add(id.getId());
        }
    }

    @Override
    protected void setFormType(int type) {
        boolean isTypeQG = type == 1;
        boolean isTypeQYS = type == 2;
        this.mType = type;
        // Neither widget is null-checked, so the form must already contain "gylc" and "gylcbl"
        // when this runs.
        BaseFormWidget gylcWidget = mFormPresenter.getWidget("gylc");
        BaseFormWidget gylcblWidget = mFormPresenter.getWidget("gylcbl");
        if (this.mType == 1) {
            gylcWidget.initData(mFormPresenter.getDictItemsOrTreeItems("water_gylc_qg"));
        }

        if (this.mType == 2) {
            gylcWidget.initData(mFormPresenter.getDictItemsOrTreeItems("water_plant_gylc"));
        }

        // Types 3 and 4 both swap the process widget for "gylcbl" and give it the title "工艺流程-补氯";
        // types 1 and 2 only load a dictionary into "gylc".
        if (this.mType == 3) {
            gylcWidget.setVisible(false);
            gylcblWidget.setVisible(true);
            gylcblWidget.setTitle("工艺流程-补氯");
        }

        if (this.mType == 4) {
            gylcWidget.setVisible(false);
            gylcblWidget.setVisible(true);
            gylcblWidget.setTitle("工艺流程-补氯");
        }

        // Type 1 loads "water_gylc_yjtj" options into the dosing widget, type 2 renames it
        // "应急药剂投加" and loads "water_plant_gylcyjtj", and types 3 and 4 leave it untouched.
        if (isTypeQG) {
            ((NewAGMultiCheck)mFormPresenter.getWidget("gylcyjtj").getView()).initData((List) mFormPresenter.getDictItemsOrTreeItems("water_gylc_yjtj"));
        }

        if (isTypeQYS) {
            ((NewAGMultiCheck)mFormPresenter.getWidget("gylcyjtj").getView()).setTextViewName("应急药剂投加");
            ((NewAGMultiCheck)mFormPresenter.getWidget("gylcyjtj").getView()).initData((List) mFormPresenter.getDictItemsOrTreeItems("water_plant_gylcyjtj"));
        }
    }

    /**
     * Fills the form with the saved values and restores the visibility of dependent widgets.
     *
     * @param data
     */
    @Override
    public void setData(Map<String, Object> data) {
        // Location and structure values are collected during the loop and applied after it, in a
        // fixed order.
        String town = "";
        String province = "";
        String city = "";
        String xzqdm = "";
        String jgxs = "";

        // The "ssbh" widget is hidden when the key is missing, null or an empty string.
        if (data.get("ssbh") == null || TextUtils.isEmpty(data.get("ssbh").toString())) {
            setWidgetVisible("ssbh", false);
        }
        // Keys whose branch ends in continue skip the generic widget fill at the bottom of the
        // loop; every other key falls through to it.
        for (Map.Entry<String, Object> item : data.entrySet()) {
            if (TextUtils.equals("province", item.getKey()) && item.getValue() != null) {
                province = item.getValue().toString();
                continue;
            } else if (TextUtils.equals("city", item.getKey()) && item.getValue() != null) {
                city = item.getValue().toString();
                continue;
            } else if (TextUtils.equals("xzqdm", item.getKey()) && item.getValue() != null) {
                xzqdm = item.getValue().toString();
                continue;
            } else if (TextUtils.equals("town", item.getKey()) && item.getValue() != null) {
                town = item.getValue().toString();
                continue;
            } else if (TextUtils.equals("jzwzdmj", item.getKey()) && item.getValue() != null || TextUtils.equals("jzwzgd", item.getKey()) && item.getValue() != null) {
                if (item.getValue().toString().contains(".00")) {
                    item.setValue(item.getValue().toString().replace(".00", ""));
                }
            } else if (TextUtils.equals("dcsj", item.getKey()) && item.getValue() != null) {
                // A value that fails to parse as a long, for example "abc", throws inside the try
                // and leaves s empty, so the survey time is stored back as "".
                String timeStamp = StringUtil.getNotNullString(item.getValue(), "");
                String s = "";
                try {
                    s = TimeUtil.parseTimeStamp(Long.parseLong(timeStamp));
                } catch (Exception e) {
                }
                data.put("dcsj", s);
            } else if (TextUtils.equals("jgxs", item.getKey()) && item.getValue() != null) {
                // Kept for the check after the loop, where "2" hides the "jzwzgd" widget.
                jgxs = item.getValue().toString();
                continue;
            } else if (TextUtils.equals("gylcbl", item.getKey())) {
                if (onTypeChangeListener != null) {
                    // The listener receives "是" only when the value equals "1"; a null or any
                    // other value gives "否". The entry still falls through to the generic fill.
                    String techComponents = item.getValue() != null && StringUtil.isTwoStringEqual("1", item.getValue().toString()) ? "是" : "否";
                    onTypeChangeListener.OnTypeChange(techComponents);
                }
            }
            BaseFormWidget widget = mFormPresenter.getWidget(item.getKey());
            // Null values are skipped, so such a widget keeps whatever it showed before.
            if (widget != null && item.getValue() != null) {
                widget.setValue(String.valueOf(item.getValue()));
            }
        }
        // Applying these after the loop sets province, city, xzqdm and town in that order, however
        // the map happens to iterate.
        if (StringUtil.isNotNull(province)) {
            BaseFormWidget provinceWidget = mFormPresenter.getWidget("province");
            if (provinceWidget != null) {
                provinceWidget.setValue(province);
            }
        }

        if (StringUtil.isNotNull(city)) {
            BaseFormWidget cityWidget = mFormPresenter.getWidget("city");
            if (cityWidget != null) {
                cityWidget.setValue(city);
            }
        }

        if (StringUtil.isNotNull(xzqdm)) {
            BaseFormWidget xzqdmWidget = mFormPresenter.getWidget("xzqdm");
            if (xzqdmWidget != null) {
                xzqdmWidget.setValue(xzqdm);
            }
        }

        if (StringUtil.isNotNull(town)) {
            BaseFormWidget townWidget = mFormPresenter.getWidget("town");
            if (townWidget != null) {
                townWidget.setValue(town);
            }
        }

        BaseFormWidget gylcWidget = mFormPresenter.getWidget("gylc");
        // The selection is read back from the widget just filled rather than from data, and each
        // sub-widget is shown when its code occurs as a substring; nothing here hides a widget.
        String gylcString = ((AGMultiCheck) gylcWidget.getView()).getValue();
        if (gylcString.contains("water_plant_gylchh")) {
            setWidgetVisible("gylchh", true);
        }

        if (gylcString.contains("water_plant_gylcxn")) {
            setWidgetVisible("gylcxn", true);
        }

        // "water_plant_gylcsd" is a prefix of "water_plant_gylcsdcl", so the longer code is
        // removed first. A value of "water_plant_gylcsdcl" alone leaves "" and "gylcsd" stays
        // hidden, while "water_plant_gylcsd,water_plant_gylcsdcl" still contains the shorter code
        // and shows it.
        if (gylcString.replace("water_plant_gylcsdcl", "").contains("water_plant_gylcsd")) {
            setWidgetVisible("gylcsd", true);
        }

        if (gylcString.contains("water_plant_gylccq")) {
            setWidgetVisible("gylccq", true);
        }

        if (gylcString.contains("water_plant_gylcgl")) {
            setWidgetVisible("gylcgl", true);
        }

        if (gylcString.contains("water_plant_gylcxd")) {
            setWidgetVisible("gylcxd", true);
        }

        if (gylcString.contains("water_plant_gylccxdj")) {
            setWidgetVisible("gylccxdj", true);
        }

        if (gylcString.contains("water_plant_gylcsdcl")) {
            setWidgetVisible("gylcsdcl", true);
        }

        // Any selected code containing "yjtj" shows the dosing widget, whichever type's dictionary
        // it came from.
        if (gylcString.contains("yjtj")) {
            setWidgetVisible("gylcyjtj", true);
        }

        if (gylcString.contains("water_pump_gylcqsc")) {
            setWidgetVisible("gylcqsc", true);
        }

        if (gylcString.contains("water_pump_gylcxdfs")) {
            setWidgetVisible("gylcxdfs", true);
        }

        if (gylcString.contains("gylcbl")) {
            setWidgetVisible("gylcbl", true);
        }

        BaseFormWidget dzdldWidget = mFormPresenter.getWidget("dzdld");
        String dzdldString = ((AGMultiCheck) dzdldWidget.getView()).getValue();
        // "dzdldDt" is only ever shown here, while "dzckqDt" below is set either way.
        if (dzdldString.contains("99999")) {
            setWidgetVisible("dzdldDt", true);
        }

        if (StringUtil.isNotNull(jgxs)) {
            BaseFormWidget jzwzgdWidget = mFormPresenter.getWidget("jzwzgd");
            if (StringUtil.isTwoStringEqual(jgxs, "2") && jzwzgdWidget != null) {
                jzwzgdWidget.setVisible(false);
            }
        }

        String gbwxString = ((NewAGMultiCheck) mFormPresenter.getWidget("dzckq").getView()).getValue();
        if (gbwxString.contains("99999")) {
            saveWidgetVisible("dzckqDt", true);
        } else
            saveWidgetVisible("dzckqDt", false);

        NewAGMultiCheck dzzhyhWidget = (NewAGMultiCheck) mFormPresenter.getWidget("dzzhyh").getView();
        List<String> itemList = dzzhyhWidget.getPopuWindow().getSelectedItems();
        // Unless the value is exactly "5", the red tag shows the warning to photograph hazards
        // relative to the plant whenever at least one item is selected, and is cleared when none
        // is.
        if (!"5".equals(dzzhyhWidget.getValue())) {
            dzzhyhWidget.setRedtagText(itemList.size() == 0 ? "" : "当厂区周边存在灾害隐患时，应拍摄灾害隐患与厂区位置关系的远景照片");
        }

        // initFormData is raised only after every widget has been filled, and the "不需要调查" dialog
        // in onValueChange is shown only while it is true.
        judgmentReviewState(data);
        initFormData = true;
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object value, @Nullable Object item, boolean isChecked) {
        // Looked up on every event, so the form must contain "dzzhyh" even for changes to other
        // widgets.
        NewAGMultiCheck dzzhyhWidget = (NewAGMultiCheck) mFormPresenter.getWidget("dzzhyh").getView();
        String itemCode = widget.getElement().getElementCode();
        if ("gylc".equals(itemCode)) {
            if (this.mType == 1) {
                NewAGMultiCheck gylc = (NewAGMultiCheck) widget.getView();
                // Picking "无" replaces the whole selection with it and closes the popup. Picking
                // another item while "无" is selected leaves only that item; for example ["无"] plus
                // X becomes [X].
                if (gylc != null && "无".equals(value.toString())) {
                    // "无" excludes every other selection
                    ArrayList<String> barrierItem = new ArrayList<>();
                    barrierItem.add("无");
                    gylc.getPopuWindow().setSelectedItems(barrierItem);
                    gylc.getPopuWindow().dismiss();
                } else if (gylc != null && gylc.getPopuWindow().getSelectedItems().contains("无")) {
                    gylc.getPopuWindow().clearSelection();
                    ArrayList<String> otherBarrierList = new ArrayList<>();
                    otherBarrierList.add(value.toString());
                    gylc.getPopuWindow().setSelectedItems(otherBarrierList);
                }

                // Checked after the exclusivity adjustment, so the dosing widget stays visible
                // only while "药剂投加" remains selected.
                if (gylc != null && gylc.getPopuWindow().getSelectedItems().contains("药剂投加")) {
                    saveWidgetVisible("gylcyjtj", true);
                } else {
                    saveWidgetVisible("gylcyjtj", false);
                }

            } else if (this.mType == 2) {
                // Type 2 casts item to IDictItem, so the event must carry a dictionary item. Each
                // listed code shows its sub-widget when checked and hides it when unchecked, and
                // unlisted codes change nothing.
                IDictItem w = (IDictItem) item;
                if (TextUtils.equals(w.getValue(), "water_plant_gylchh") && isChecked) {
                    saveWidgetVisible("gylchh", true);
                } else if (TextUtils.equals(w.getValue(), "water_plant_gylchh") && !isChecked) {
                    saveWidgetVisible("gylchh", false);
                }

                if (TextUtils.equals(w.getValue(), "water_plant_gylcyjtj") && isChecked) {
                    saveWidgetVisible("gylcyjtj", true);
                } else if (TextUtils.equals(w.getValue(), "water_plant_gylcyjtj") && !isChecked) {
                    saveWidgetVisible("gylcyjtj", false);
                }

                if (TextUtils.equals(w.getValue(), "water_plant_gylcxn") && isChecked) {
                    saveWidgetVisible("gylcxn", true);
                } else if (TextUtils.equals(w.getValue(), "water_plant_gylcxn") && !isChecked) {
                    saveWidgetVisible("gylcxn", false);
                }

                if (TextUtils.equals(w.getValue(), "water_plant_gylcsd") && isChecked) {
                    saveWidgetVisible("gylcsd", true);
                } else if (TextUtils.equals(w.getValue(), "water_plant_gylcsd") && !isChecked) {
                    saveWidgetVisible("gylcsd", false);
                }

                if (TextUtils.equals(w.getValue(), "water_plant_gylccq") && isChecked) {
                    saveWidgetVisible("gylccq", true);
                } else if (TextUtils.equals(w.getValue(), "water_plant_gylccq") && !isChecked) {
                    saveWidgetVisible("gylccq", false);
                }

                if (TextUtils.equals(w.getValue(), "water_plant_gylcgl") && isChecked) {
                    saveWidgetVisible("gylcgl", true);
                } else if (TextUtils.equals(w.getValue(), "water_plant_gylcgl") && !isChecked) {
                    saveWidgetVisible("gylcgl", false);
                }

                if (TextUtils.equals(w.getValue(), "water_plant_gylcxd") && isChecked) {
                    saveWidgetVisible("gylcxd", true);
                } else if (TextUtils.equals(w.getValue(), "water_plant_gylcxd") && !isChecked) {
                    saveWidgetVisible("gylcxd", false);
                }

                if (TextUtils.equals(w.getValue(), "water_plant_gylcsdcl") && isChecked) {
                    saveWidgetVisible("gylcsdcl", true);
                } else if (TextUtils.equals(w.getValue(), "water_plant_gylcsdcl") && !isChecked) {
                    saveWidgetVisible("gylcsdcl", false);
                }
            }
            // Types 3 and 4 toggle the pump sub-widgets the same way; type 4 reacts only to
            // "water_pump_gylcbl".
            if (this.mType == 3) {
                IDictItem w = (IDictItem) item;

                if (TextUtils.equals(w.getValue(), "water_pump_gylcqsc") && isChecked) {
                    saveWidgetVisible("gylcqsc", true);
                } else if (TextUtils.equals(w.getValue(), "water_pump_gylcqsc") && !isChecked) {
                    saveWidgetVisible("gylcqsc", false);
                }

                if (TextUtils.equals(w.getValue(), "water_pump_gylcxdfs") && isChecked) {
                    saveWidgetVisible("gylcxdfs", true);
                } else if (TextUtils.equals(w.getValue(), "water_pump_gylcxdfs") && !isChecked) {
                    saveWidgetVisible("gylcxdfs", false);
                }

                if (TextUtils.equals(w.getValue(), "water_pump_gylcbl") && isChecked) {
                    saveWidgetVisible("gylcbl", true);
                } else if (TextUtils.equals(w.getValue(), "water_pump_gylcbl") && !isChecked) {
                    saveWidgetVisible("gylcbl", false);
                }
            } else if (this.mType == 4) {
                final IDictItem w = (IDictItem) item;

                if (TextUtils.equals(w.getValue(), "water_pump_gylcbl") && isChecked) {
                    saveWidgetVisible("gylcbl", true);
                } else if (TextUtils.equals(w.getValue(), "water_pump_gylcbl") && !isChecked) {
                    saveWidgetVisible("gylcbl", false);
                }
            }
        } else if ("dzzhyh".equals(itemCode)) {
            NewAGMultiCheck dzzhyh = (NewAGMultiCheck) widget.getView();
            // The list is taken before the selection is adjusted below, and the red-tag text is
            // chosen from it.
            List<String> itemList = dzzhyhWidget.getPopuWindow().getSelectedItems();
            // "无明显异常" is exclusive in the same way "无" is for type 1: picking it clears everything
            // else, closes the popup and clears the tag.
            if ("无明显异常".equals(value.toString())) {
                dzzhyhWidget.getPopuWindow().clearSelection();
                ArrayList<String> barrierItem = new ArrayList<>();
                barrierItem.add("无明显异常");
                dzzhyhWidget.getPopuWindow().setSelectedItems(barrierItem);
                dzzhyhWidget.getPopuWindow().dismiss();
                dzzhyh.setRedtagText("");
            } else {
                dzzhyh.setRedtagText(itemList.size() == 0 ? "" : "当厂区周边存在灾害隐患时，应拍摄灾害隐患与厂区位置关系的远景照片");
                if (itemList.contains("无明显异常")) {
                    dzzhyhWidget.getPopuWindow().clearSelection();
                    ArrayList<String> otherBarrierList = new ArrayList<>();
                    otherBarrierList.add(value.toString());
                    dzzhyhWidget.getPopuWindow().setSelectedItems(otherBarrierList);
                }
            }
        } else if ("dzckq".equals(itemCode)) {
            // The detail widget is shown only by an event that checks "无法查明"; any other event on
            // this widget hides it.
            if ("无法查明".equals(value.toString()) && isChecked) {
                saveWidgetVisible("dzckqDt", true);
            } else {
                saveWidgetVisible("dzckqDt", false);
            }
        } else if ("dzdld".equals(itemCode)) {
            if ("无法查明".equals(value.toString()) && isChecked) {
                saveWidgetVisible("dzdldDt", true);
            } else {
                saveWidgetVisible("dzdldDt", false);
            }
        } else if ("xcdcqk".equals(itemCode)) {
            NewAGMultiCheck xcdcqkWidget = (NewAGMultiCheck) widget.getView();
            if ("不需要调查".equals(value) && isChecked) {
                saveWidgetVisible("bxdcyy", true);
                // The dialog cannot be dismissed by cancelling. Confirming keeps the choice and
                // marks the widget with the notice that only photos will be saved. The other
                // button clears "xcdcqk", hides the reason widget and clears the tag.
                if (initFormData)
                    DialogUtil.MessageBoxCannotCancel(getActivity(), "提示", "您已选择不需要调查，所有调查指标将不保存，仅保存拍摄的照片。", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        xcdcqkWidget.setRedtagText("您已选择不需要调查，所有调查指标将不保存，仅保存拍摄的照片。");
                    }, (dialogInterface, i) -> {
                        xcdcqkWidget.setValue("");
                        saveWidgetVisible("bxdcyy", false);
                        if (initFormData)
                            xcdcqkWidget.setRedtagText("");
                        dialogInterface.dismiss();
                    });
            } else {
                saveWidgetVisible("bxdcyy", false);
                if (initFormData)
                    xcdcqkWidget.setRedtagText("");
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public boolean isNoNeedInvestigate() {
        // The widget value is cast to String, so it must be a String or null.
        String xcdcqkKey = (String) mFormPresenter.getWidget("xcdcqk").getValue();
        List<DictItem> investigation = LocalDictConfig.QG_investigation();
        // The first dictionary entry labelled "不需要调查" decides the result by comparing its value
        // with the stored key; if no entry has that label the result is false.
        for (DictItem item : investigation) {
            if (StringUtil.isTwoStringEqual("不需要调查", item.getLabel())) {
                if (StringUtil.isTwoStringEqual(xcdcqkKey,item.getValue()))
                    return true;
                else
                    return false;
            }
        }

        return  false;
    }

    @Override
    public boolean noNeedToInvestigateValidate() {
        // Only the "bxdcyy" reason widget is validated here.
        return mFormPresenter.getWidget("bxdcyy").validate();
    }

    /**
     * Optional; when null, "gylcbl" values met in setData are not reported.
     */
    private OnTypeChangeListener onTypeChangeListener;

    public interface OnTypeChangeListener {
        void OnTypeChange(String techComponents);
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public QG_FormCommonWatFacFragment setmOnTypeChangeListener(OnTypeChangeListener onTypeChangeListener) {
        this.onTypeChangeListener = onTypeChangeListener;
        return this;
    }

}
