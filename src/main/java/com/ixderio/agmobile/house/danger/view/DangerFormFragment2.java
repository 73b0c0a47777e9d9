/*
 * Runs the second dangerous-house form (form code QG_FORM_YH_HOUSE2). It loads a previous record
 * into the widgets, shows or hides dependent fields as choices change, and adds the ids of dropped
 * online files when the record is built. Calls come in a set order: initArguments sets up the
 * record, onFormLoaded registers the fragment as widget listener, and setData fills the widgets,
 * sets initFormData, attaches switch-click listeners and runs the jglx and gkjnr linkage once.
 * Later changes arrive through onValueChange, which either applies a fixed show/hide rule or hands
 * off to updateLinkedWidgets. Widgets whose code starts with DangerConstant.REUSE_TAG are paired
 * copies of the plain fields and are handled next to them.
 */
package com.ixderio.agmobile.house.danger.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.danger.utils.DangerUtils;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 危险房屋表单2
 */
public class DangerFormFragment2 extends DangerBaseFormFragment implements WidgetListener {

    /**
     * The form state is written into the caller's own bundle, and that same bundle becomes the
     * arguments, so the caller's bundle also gains EXTRA_FORM_STATE; a null bundle throws here.
     */
    public static DangerFormFragment2 newInstance(int formState, Bundle navigationParams) {
        DangerFormFragment2 formFragment = new DangerFormFragment2();
        navigationParams.putInt(EXTRA_FORM_STATE, formState);
        formFragment.setArguments(navigationParams);
        return formFragment;
    }

    @Override
    protected void initArguments() {
        // Super runs first, so any value it gives these fields is replaced by the ones below; the
        // record is created with the form code already set.
        super.initArguments();
        mFormCode = "QG_FORM_YH_HOUSE2";
        mBh = getArguments().getString("bh");
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        // The listener is added before super.onFormLoaded, so the fragment is already registered
        // when the base loading step runs.
        mFormPresenter.addWidgetListener(this);
        super.onFormLoaded();
    }


    @Override
    public void setData(Map<String, Object> lastForm, boolean isUpdate) {
        super.setData(lastForm, isUpdate);
        toLast("qtgkjnr", lastForm);
        toLast("subJglx", lastForm);
        toLast("qtjglx", lastForm);
        toLast(DangerConstant.REUSE_TAG + "subJglx", lastForm);
        toLast(DangerConstant.REUSE_TAG + "qtjglx", lastForm);

        // Keys with no matching widget are skipped; a null value becomes "" because String.valueOf
        // on a null object would write the text "null" into the widget.
        Iterator<Map.Entry<String, Object>> entries = lastForm.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Object> entry = entries.next();
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget == null) {
                continue;
            }
            String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
            widget.setValue(value);
            // 值为空时取消复用
            if (StringUtil.isNull(value)) {
                // Only empty values switch reuse off; a non-empty value leaves the key's reuse
                // state as it was.
                setWiggetReuse(entry.getKey(), false, false);
            }
        }
        // The flag is set only after every value is written, so any updateLinkedWidgets call made
        // during the loop returns early; the two explicit calls below then apply the linkage once
        // from the loaded selections.
        initFormData = true;
        onWidgetReuseChanged();
        updateLinkedWidgets("jglx", null);
        updateLinkedWidgets("gkjnr", null);
    }

    @Override
    public FormRecord generateFormRecord() {
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> values = formRecord.getValues();

        Map<String, ArrayList<FileBean>> files = formRecord.getFiles();
        String deleteTmpIds = "";
        // Ids in mOnlineFiles that the record's files still contain are removed from the field in
        // place; for example, with ids [a, b, c] and a file with id b left, the list becomes [a,
        // c], and a second call sees only what is left.
        if (mOnlineFiles != null && mOnlineFiles.size() > 0) {
            for (Map.Entry<String, ArrayList<FileBean>> entry : files.entrySet()) {
                for (FileBean file : entry.getValue()) {
                    for (int i = 0; i < mOnlineFiles.size(); i++) {
                        if (TextUtils.equals(mOnlineFiles.get(i), file.getId())) {
                            mOnlineFiles.remove(i);
                        }
                    }
                }
            }
            if (mOnlineFiles.size() > 0) {
                // The remaining ids are joined with commas and no trailing comma, so [a, c] gives
                // "a,c".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mOnlineFiles.size(); i++) {
                    sb.append(mOnlineFiles.get(i));
                    if (i != mOnlineFiles.size() - 1) {
                        sb.append(",");
                    }
                }
                deleteTmpIds = sb.toString();
            }
        }
        // 删除留档文件ids。
        if (!TextUtils.isEmpty(deleteTmpIds)) {
            // The key is written only when at least one id remains; otherwise the values map has
            // no deleteId2 entry.
            values.put("deleteId2", deleteTmpIds);
        }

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
    public void onValueChange(BaseFormWidget widget, Object value, @Nullable @androidx.annotation.Nullable Object oldValue, boolean fromUser) {
        // Each change is routed by element code; codes with no rule of their own fall through to
        // updateLinkedWidgets at the end.
        String code = widget.getElement().getElementCode();
        if ("sgdw".equals(code)) {
            // Only a user change to 其他 shows qtsgdw; any other value, or a change with fromUser
            // false even to 其他, clears and hides it.
            if ("其他".equals(value) && fromUser) {
                saveWidgetVisible("qtsgdw", true);
            } else {
                mFormPresenter.getWidget("qtsgdw").setValue(null);
                saveWidgetVisible("qtsgdw", false);
            }
        }
        // This is a separate if, not part of the chain above, so code sgdw also reaches the final
        // else and calls updateLinkedWidgets, which has no branch for sgdw.
        if ((DangerConstant.REUSE_TAG + "sgdw").equals(code)) {
            if ("其他".equals(value) && fromUser) {
                saveWidgetVisible(DangerConstant.REUSE_TAG + "qtsgdw", true);
            } else {
                mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "qtsgdw").setValue(null);
                saveWidgetVisible(DangerConstant.REUSE_TAG + "qtsgdw", false);

            }
        } else if ("sfgkj".equals(code)) {
            // The plain and the reuse sfgkj both drive the same plain widgets; on show, qtgkjnr
            // goes through reSetVisible instead of being forced visible, while on hide it is
            // hidden directly.
            if ("是".equals(value) && fromUser) {
                saveWidgetVisible("gkjcs", true);
                saveWidgetVisible("gkjnr", true);
                reSetVisible("qtgkjnr");
            } else {
                saveWidgetVisible("gkjcs", false);
                saveWidgetVisible("gkjnr", false);
                setWidgetVisible("qtgkjnr", false);
            }
        } else if ((DangerConstant.REUSE_TAG + "sfgkj").equals(code)) {
            if ("是".equals(value) && fromUser) {
                saveWidgetVisible("gkjcs", true);
                saveWidgetVisible("gkjnr", true);
                reSetVisible("qtgkjnr");
            } else {
                saveWidgetVisible("gkjcs", false);
                saveWidgetVisible("gkjnr", false);
                setWidgetVisible("qtgkjnr", false);
            }
        } else if ("sfzx".equals(code)) {
            if ("是".equals(value) && fromUser) {
                saveWidgetVisible("zxsfkbztjg", true);
            } else {
                saveWidgetVisible("zxsfkbztjg", false);
            }
        } else if ("sfzgs".equals(code)) {
            if ("是".equals(value) && fromUser) {
                // The sfzgs widget's own visibility is passed as the third argument in both cases.
                saveWidgetVisible("sfljdc", true, widget.isVisible());
            } else {
                saveWidgetVisible("sfljdc", false, widget.isVisible());
            }
        } else {
            // Until setData has set initFormData this call does nothing, so changes during loading
            // do not run the linkage.
            updateLinkedWidgets(code, value);
        }
    }

    protected void onWidgetReuseChanged() {
        BaseFormWidget jglx = mFormPresenter.getWidget("jglx");
        BaseFormWidget subjglx = mFormPresenter.getWidget("subJglx");
        BaseFormWidget qtjglx = mFormPresenter.getWidget("qtjglx");

        BaseFormWidget reuseJglx = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "jglx");
        BaseFormWidget reuseSubJglx = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "subJglx");
        BaseFormWidget reuseQtJglx = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "qtjglx");

        if (jglx != null) {
            List<String> selectedItems = ((NewAGMultiCheck) jglx.getView()).getPopuWindow().getSelectedItems();
            // Both flags reflect the selection when the listener is registered; the click listener
            // reads the selection again at click time.
            boolean visibleSubJglx = selectedItems.contains("砌体结构");
            boolean visibleQtjlhx = selectedItems.contains("其他");

            List<String> reuseSelectedItems = ((NewAGMultiCheck) reuseJglx.getView()).getPopuWindow().getSelectedItems();
            reuseSelectedItems.contains("砌体结构");
            reuseSelectedItems.contains("其他");

            ((NewAGMultiCheck) jglx.getView()).addSwitchCliclListener((ck) -> {
                List<String> items = ((NewAGMultiCheck) jglx.getView()).getPopuWindow().getSelectedItems();
                updateJglxVisibility(items.contains("砌体结构"), subjglx, reuseSubJglx, reuseQtJglx, items.contains("其他"), qtjglx, ck);
            });
        }

        BaseFormWidget sgdwOther = mFormPresenter.getWidget("qtsgdw");
        BaseFormWidget sgdw = mFormPresenter.getWidget("sgdw");

        BaseFormWidget reuseQtsgrwOtherWidget = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "qtsgdw");
        mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "sgdw");

        // The sgdw listener is added only when DangerUtils.isMultipexing accepts sgdw for this
        // mHouseEnum and mXzqdm, with the flag true when mInvestigationStatus equals "0".
        if (sgdw != null && DangerUtils.isMultipexing("sgdw", mHouseEnum, mXzqdm, StringUtil.isTwoStringEqual("0", mInvestigationStatus))) {
            ((NewAGMultiCheck) sgdw.getView()).addSwitchCliclListener(ck -> {
                updateSgdwOtherVisibility(sgdw, sgdwOther, reuseQtsgrwOtherWidget, ck);
            });
        }

    }

    /**
     * When checked, subjglx shows only when 砌体结构 is selected and qtjglx only when 其他 is; for
     * example, with just 砌体结构, subjglx shows, qtjglx hides, and both reuse copies are emptied and
     * hidden. When unchecked with only 其他 selected, qtjglx and both reuse copies hide and subjglx
     * keeps its state.
     */
    private static void updateJglxVisibility(boolean visibleSubJglx, BaseFormWidget subjglx, BaseFormWidget reuseSubJglx, BaseFormWidget reuseQtJglx, boolean visibleQtjlhx, BaseFormWidget qtjglx, boolean ck) {
        // Unchecking hides the sub fields only where the flags say they are shown.
        if (!ck) {
            if (visibleSubJglx) {
                subjglx.setVisible(false);
                reuseSubJglx.setVisible(false);
                reuseQtJglx.setVisible(false);
            }
            if (visibleQtjlhx) {
                qtjglx.setVisible(false);
                reuseSubJglx.setVisible(false);
                reuseQtJglx.setVisible(false);
            }
        } else {
            // 砌体结构
            subjglx.setVisible(visibleSubJglx);
            qtjglx.setVisible(visibleQtjlhx);

            // On a checked click the reuse copies are cleared and hidden whatever the selection.
            reuseSubJglx.setValue(null);
            reuseQtJglx.setValue(null);

            reuseSubJglx.setVisible(false);
            reuseQtJglx.setVisible(false);
        }
    }

    /**
     * 设置施工单位“其他”的显示
     */
    private static void updateSgdwOtherVisibility(BaseFormWidget sgdw, BaseFormWidget qtsgdw, BaseFormWidget reuseQtsgrwOtherWidget, boolean ck) {
        // As for jglx, the selection is read at click time, so the result follows the current
        // choices.
        List<String> selectedItems = ((NewAGMultiCheck) sgdw.getView()).getPopuWindow().getSelectedItems();
        boolean visibleOther = selectedItems.contains("其他");
        if (!ck) {
            // When unchecked, each field is hidden only if 其他 is selected and it is currently
            // shown; with no 其他, nothing changes.
            if (visibleOther && qtsgdw.isVisible()) {
                qtsgdw.setVisible(false);
            }
            if (visibleOther && reuseQtsgrwOtherWidget.isVisible()) {
                reuseQtsgrwOtherWidget.setVisible(false);
            }
        } else {
            // 显示施工单位“其他”
            qtsgdw.setVisible(visibleOther);
            // The reuse copy shows only when 其他 is selected and qtsgdw's reuse box is unchecked;
            // with 其他 selected and the box checked, qtsgdw shows and the copy hides.
            boolean reuseQtsgdwVisible = visibleOther && !((TagAGEditText) qtsgdw.getView()).isReuseChecked();
            reuseQtsgrwOtherWidget.setVisible(reuseQtsgdwVisible);
        }
    }

    /**
     * 根据选中项联动显示相关控件，表单数据加载完才进行更新
     *
     * @param code
     */
    private void updateLinkedWidgets(String code, Object value) {
        if (!initFormData) {
            return;
        }
        // A code with no widget returns here, so unknown codes have no effect.
        BaseFormWidget fwzlWidget = mFormPresenter.getWidget(code);
        if (fwzlWidget == null) {
            return;
        }

        if ("jglx".equals(code)) {
            List<String> selectedItems = ((NewAGMultiCheck) mFormPresenter.getWidget("jglx").getView()).getPopuWindow().getSelectedItems();
            // A null selection is treated as empty, so neither 砌体结构 nor 其他 matches and both
            // dependent fields are hidden.
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            boolean contains = selectedItems.contains("砌体结构");
            if (contains) {
                saveWidgetVisible("subJglx", true, fwzlWidget.isVisible());
            } else {
                saveWidgetVisible("subJglx", false, fwzlWidget.isVisible());
                // With no 砌体结构 selected, reuse is switched on for the reuse subJglx copy as well
                // as hiding subJglx.
                setWiggetReuse(DangerConstant.REUSE_TAG + "subJglx", true, true);
            }

            boolean containsOther = selectedItems.contains("其他");
            if (containsOther) {
                saveWidgetVisible("qtjglx", true, fwzlWidget.isVisible());
            } else {
                saveWidgetVisible("qtjglx", false, fwzlWidget.isVisible());
                // The reuse qtjglx copy is shown only when qtjglx still reports visible after the
                // hide call and nothing at all is selected.
                if (mFormPresenter.getWidget("qtjglx").isVisible() && selectedItems.size() == 0) {
                    saveWidgetVisible(DangerConstant.REUSE_TAG + "qtjglx", true, fwzlWidget.isVisible());
                }
            }

        } else if ((DangerConstant.REUSE_TAG + "jglx").equals(code)) {
            List<String> selectedItems = ((NewAGMultiCheck) mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "jglx").getView()).getPopuWindow().getSelectedItems();
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            boolean contains = selectedItems.contains("砌体结构");
            if (contains) {
                // With 砌体结构 selected in the reuse jglx, the reuse subJglx copy takes the reuse
                // jglx widget's own visibility instead of being forced visible.
                saveWidgetVisible(DangerConstant.REUSE_TAG + "subJglx", fwzlWidget.isVisible(), fwzlWidget.isVisible());
            } else {
                saveWidgetVisible(DangerConstant.REUSE_TAG + "subJglx", false, fwzlWidget.isVisible());
                setWiggetReuse(DangerConstant.REUSE_TAG + "subJglx", true, true);
                // This check reads the plain subJglx, not the reuse copy, and applies only to an
                // empty selection.
                if (mFormPresenter.getWidget("subJglx").isVisible() && selectedItems.size() == 0) {
                    saveWidgetVisible(DangerConstant.REUSE_TAG + "subJglx", true, fwzlWidget.isVisible());
                }
            }

            boolean containsOther = selectedItems.contains("其他");
            if (containsOther) {
                saveWidgetVisible(DangerConstant.REUSE_TAG + "qtjglx", true, fwzlWidget.isVisible());
            } else {
                saveWidgetVisible(DangerConstant.REUSE_TAG + "qtjglx", false, fwzlWidget.isVisible());
                if (mFormPresenter.getWidget("qtjglx").isVisible() && selectedItems.size() == 0) {
                    saveWidgetVisible(DangerConstant.REUSE_TAG + "qtjglx", true, fwzlWidget.isVisible());
                }
            }

        } else if ("gkjnr".equals(code)) {
            List<String> selectedItems = ((NewAGMultiCheck) mFormPresenter.getWidget("gkjnr").getView()).getPopuWindow().getSelectedItems();
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            // qtgkjnr follows whether 其他 is among the gkjnr selections, with gkjnr's own
            // visibility passed as the third argument.
            boolean contains = selectedItems.contains("其他");
            if (contains) {
                saveWidgetVisible("qtgkjnr", true, fwzlWidget.isVisible());
            } else {
                saveWidgetVisible("qtgkjnr", false, fwzlWidget.isVisible());

            }
        } else if ("subJglx".equals(code)) {
            NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("subJglx").getView();
            if (view != null && view.getPopuWindow().getSelectedItems() == null) {
                new ArrayList<>();
            }
        }
    }
}
