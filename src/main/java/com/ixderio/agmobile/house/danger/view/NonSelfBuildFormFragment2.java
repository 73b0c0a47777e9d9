/*
 * Drives the "QG_FORM_YH_NON_HOUSE2" form: it loads a value map into widgets, links selection
 * widgets to their follow-up fields and to their REUSE_TAG copies, and reports removed online
 * files when the record is built. initArguments sets the form code and record, and onFormLoaded
 * registers this fragment as the widget listener. setData then writes the values, sets
 * initFormData, installs switch listeners through onWidgetReuseChanged and runs the jglx and gkjnr
 * rules once. After that, onValueChange routes each widget change either to a branch here or to
 * refreshDependentWidgets. refreshDependentWidgets does nothing while initFormData is false.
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
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NonSelfBuildFormFragment2 extends DangerBaseFormFragment implements WidgetListener {

    /**
     * Writes formState into the caller's Bundle under EXTRA_FORM_STATE and attaches that same
     * Bundle, so the Bundle passed in is changed and must not be null.
     */
    public static NonSelfBuildFormFragment2 newInstance(int formState, Bundle arguments) {
        NonSelfBuildFormFragment2 fragment = new NonSelfBuildFormFragment2();
        arguments.putInt(EXTRA_FORM_STATE,formState);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // The form code is assigned before the record is created so the new FormRecord carries it;
        // "bh" and "EXTRA_ONLYEDIT_BH" are read from arguments, which must already be set, as
        // newInstance does.
        mFormCode = "QG_FORM_YH_NON_HOUSE2";
        mBh = getArguments().getString("bh");
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        // Registered before the base onFormLoaded runs, so any value change raised during that
        // call already reaches onValueChange.
        mFormPresenter.addWidgetListener(this);
        super.onFormLoaded();
    }


    @Override
    public void setData(Map<String, Object> values, boolean isLoadFromNet) {
        super.setData(values, isLoadFromNet);
        toLast("qtgkjnr", values);
        toLast("subJglx", values);
        toLast("qtjglx", values);



        toLast(DangerConstant.REUSE_TAG + "subJglx", values);
        toLast(DangerConstant.REUSE_TAG + "qtjglx", values);


        // Each key that matches a widget has its value written as a string, with null becoming "";
        // an empty result also gets setWiggetReuse(key, false, false). Keys with no widget are
        // skipped.
        Set<Map.Entry<String, Object>> set = values.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget == null) continue;
            Object value = entry.getValue() == null ? "" : entry.getValue();
            String valueStr = String.valueOf(value);
            widget.setValue(valueStr);
            if(StringUtil.isNull(valueStr))
            {
                setWiggetReuse(entry.getKey(), false, false);
            }
        }
        // The flag is set only after the loop, so any refresh triggered by setValue above returns
        // at once; the two calls below then apply the jglx and gkjnr rules once against the loaded
        // values, with value null.
        initFormData = true;
        // Installs the jglx and sgdw switch listeners now that the widgets hold the loaded values.
        onWidgetReuseChanged();
        refreshDependentWidgets("jglx", null);
        refreshDependentWidgets("gkjnr", null);

    }

    @Override
    public FormRecord generateFormRecord() {
        // Ids in mOnlineFiles that no file in the record still carries are sent comma-joined under
        // "deleteId2". Example: mOnlineFiles ["a","b","c"] with a record file whose id is "b"
        // gives "a,c". Matched ids are removed from mOnlineFiles itself, so the field shrinks on
        // each call.
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> map = formRecord.getValues();
        String deleteId = "";
        Map<String, ArrayList<FileBean>> fileMap = formRecord.getFiles();
        if (mOnlineFiles != null && mOnlineFiles.size() > 0) {
            for (Map.Entry<String, ArrayList<FileBean>> entry : fileMap.entrySet()) {
                for (FileBean bean : entry.getValue()) {
                    for (int i = 0; i < mOnlineFiles.size(); i++) {
                        if (TextUtils.equals(mOnlineFiles.get(i), bean.getId())) {
                            mOnlineFiles.remove(i);
                        }
                    }
                }
            }

            // If every online id was matched, or mOnlineFiles was null or empty, deleteId stays ""
            // and no "deleteId2" entry is added.
            if (mOnlineFiles.size() > 0) {
                StringBuilder idSb = new StringBuilder();
                for (int i = 0; i < mOnlineFiles.size(); i++) {
                    idSb.append(mOnlineFiles.get(i));
                    // Puts a comma only between ids, never after the last one.
                    if (i != mOnlineFiles.size() - 1) {
                        idSb.append(",");
                    }
                }
                deleteId = idSb.toString();
            }
        }

        if (!TextUtils.isEmpty(deleteId)) {
            map.put("deleteId2", deleteId);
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
    public void onValueChange(BaseFormWidget widget, Object oldValue, @Nullable Object value, boolean isFromUser) {
        // Each branch tests the value passed as oldValue together with isFromUser: a follow-up
        // field is shown only for a user change matching the option, and any other change hides
        // it.
        String elementCode = widget.getElement().getElementCode();
        // This if stands outside the else-if chain below, so "sgdw" also reaches the final else
        // and is passed to refreshDependentWidgets, which has no "sgdw" case.
        if ("sgdw".equals(elementCode)) {
            if ("其他".equals(oldValue) && isFromUser) {
                saveWidgetVisible("qtsgdw", true);
            } else {
                // Hiding qtsgdw also empties it so no hidden text is kept; getWidget("qtsgdw")
                // must return a widget here, as the REUSE_TAG branch needs its own.
                mFormPresenter.getWidget("qtsgdw").setValue(null);
                saveWidgetVisible("qtsgdw", false);
            }
        }
        if ((DangerConstant.REUSE_TAG + "sgdw").equals(elementCode)) {
            if ("其他".equals(oldValue) && isFromUser) {
                saveWidgetVisible(DangerConstant.REUSE_TAG + "qtsgdw", true);
            } else {
                mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "qtsgdw").setValue(null);
                saveWidgetVisible(DangerConstant.REUSE_TAG + "qtsgdw", false);
            }
        } else if ("sfgkj".equals(elementCode)) {
            if ("是".equals(oldValue) && isFromUser) {
                saveWidgetVisible("gkjcs", true);
                saveWidgetVisible("gkjnr", true);
                reSetVisible("qtgkjnr");
            } else {
                saveWidgetVisible("gkjcs", false);
                saveWidgetVisible("gkjnr", false);
                setWidgetVisible("qtgkjnr", false);
            }
        } else if ((DangerConstant.REUSE_TAG + "sfgkj").equals(elementCode)) {
            if ("是".equals(oldValue) && isFromUser) {
                saveWidgetVisible("gkjcs", true);
                saveWidgetVisible("gkjnr", true);
                reSetVisible("qtgkjnr");
            } else {
                saveWidgetVisible("gkjcs", false);
                saveWidgetVisible("gkjnr", false);
                setWidgetVisible("qtgkjnr", false);
            }
        } else if ("sfzx".equals(elementCode)) {
            if ("是".equals(oldValue) && isFromUser) {
                saveWidgetVisible("zxsfkbztjg", true);
            } else {
                saveWidgetVisible("zxsfkbztjg", false);
            }
        } else
            refreshDependentWidgets(elementCode, oldValue);

    }


    /**
     * Hooks the switch of the jglx and sgdw multi-checks so that toggling it shows or hides the
     * plain follow-up fields and their REUSE_TAG copies. Each listener reads the current selection
     * at the moment the switch fires.
     */
    protected void onWidgetReuseChanged() {
        BaseFormWidget jglxWidget = mFormPresenter.getWidget("jglx");
        BaseFormWidget subJglxWidget = mFormPresenter.getWidget("subJglx");
        BaseFormWidget qtJglxWidget = mFormPresenter.getWidget("qtjglx");

        BaseFormWidget reuseJglxWidget = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "jglx");
        BaseFormWidget reuseSubJglxWidget = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "subJglx");
        BaseFormWidget reuseQtJglxWidget = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "qtjglx");
        if (jglxWidget != null) {
            List<String> reuseSelecteds = ((NewAGMultiCheck) reuseJglxWidget.getView()).getPopuWindow().getSelectedItems();
            boolean selectedztReuse = reuseSelecteds.contains("砌体结构");
            boolean selectedotrReuse = reuseSelecteds.contains("其他");
            ((NewAGMultiCheck) jglxWidget.getView()).addSwitchCliclListener(isCheck -> {
                // The jglx selection is read each time the switch fires, as in the sgdw listener.
                List<String> selecteds = ((NewAGMultiCheck) jglxWidget.getView()).getPopuWindow().getSelectedItems();
                boolean selectedzt = selecteds.contains("砌体结构");
                boolean selectedotr = selecteds.contains("其他");
                // Switch off: subJglx is hidden if "砌体结构" is selected, qtjglx if "其他" is, and in
                // either case both reuse copies are hidden. Example: ["其他"] hides qtjglx and both
                // reuse fields but leaves subJglx; an empty selection changes nothing.
                if(!isCheck)
                {
                    if(selectedzt)
                    {
                        subJglxWidget.setVisible(false);

                        reuseSubJglxWidget.setVisible(false);
                        reuseQtJglxWidget.setVisible(false);

                    }
                    if(selectedotr)
                    {
                        qtJglxWidget.setVisible(false);

                        reuseSubJglxWidget.setVisible(false);
                        reuseQtJglxWidget.setVisible(false);

                    }
                } else {
                    // Switch on: the plain fields follow the selection, and the reuse copies are
                    // emptied and hidden.
                    subJglxWidget.setVisible(selectedzt);
                    qtJglxWidget.setVisible(selectedotr);

                    reuseSubJglxWidget.setValue(null);
                    reuseQtJglxWidget.setValue(null);

                    reuseSubJglxWidget.setVisible(false);
                    reuseQtJglxWidget.setVisible(false);

                }
            });
        }

        BaseFormWidget qtsgdwWidget = mFormPresenter.getWidget("qtsgdw");
        BaseFormWidget sgdwWidget = mFormPresenter.getWidget("sgdw");

        BaseFormWidget reuseQtsgdwWidget = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "qtsgdw");
        BaseFormWidget reuseSgdwWidget = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "sgdw");

        if (sgdwWidget != null) {
            // The sgdw listener is added only when DangerUtils.isMultipexing accepts "sgdw" for
            // mHouseEnum and mXzqdm; its last flag is true only when mInvestigationStatus equals
            // "0".
            if(DangerUtils.isMultipexing("sgdw", mHouseEnum, mXzqdm, StringUtil.isTwoStringEqual("0",mInvestigationStatus))) {


                ((NewAGMultiCheck) sgdwWidget.getView()).addSwitchCliclListener(isCheck -> {
                             // Like the jglx listener, this one reads the current selection each
                             // time the switch fires.
                             NewAGMultiCheck check = (NewAGMultiCheck) sgdwWidget.getView();
                             List<String> selecteds = check.getPopuWindow().getSelectedItems();
                             boolean selectedzt = selecteds.contains("其他");

                             // Switch off hides qtsgdw and its reuse copy only when "其他" is
                             // selected, and only the ones that are visible.
                             if(!isCheck)
                             {
                                 if(selectedzt)
                                 {
                                     if(qtsgdwWidget.isVisible() )
                                     {
                                         qtsgdwWidget.setVisible(false);
                                     }
                                     if( reuseQtsgdwWidget.isVisible())
                                     {
                                         reuseQtsgdwWidget.setVisible(false);
                                     }
                                 }
                             } else {
                                 qtsgdwWidget.setVisible(selectedzt);
                                 // With the switch on, the reuse qtsgdw shows only when "其他" is
                                 // selected and the TagAGEditText of qtsgdw has its reuse box
                                 // unchecked. Example: "其他" selected with the box checked shows
                                 // qtsgdw and hides the reuse copy.
                                 reuseQtsgdwWidget.setVisible(selectedzt&&!((TagAGEditText)qtsgdwWidget.getView()).isReuseChecked());
                             }


                         }
                );

            }



        }


    }


    /**
     * 表单联动
     */
    private void refreshDependentWidgets(String changedEleCode, Object value) {
        // Returns until setData has set initFormData, and returns for element codes that have no
        // widget.
        if (!initFormData) {
            return;
        }

        BaseFormWidget changedWidget = mFormPresenter.getWidget(changedEleCode);
        if (changedWidget == null) return;

        if ("jglx".equals(changedEleCode)) {
            BaseFormWidget jglxWidget = mFormPresenter.getWidget("jglx");
            NewAGMultiCheck agMultiCheckJglx = (NewAGMultiCheck) jglxWidget.getView();
            List<String> selectedJglxs = agMultiCheckJglx.getPopuWindow().getSelectedItems();
            if (selectedJglxs == null) selectedJglxs = new ArrayList<>();

            if (selectedJglxs.contains("砌体结构")) {
                // The third argument is the visibility of jglx itself, passed to every
                // saveWidgetVisible call in this branch.
                saveWidgetVisible("subJglx", true, changedWidget.isVisible());
            } else {
                saveWidgetVisible("subJglx", false, changedWidget.isVisible());
                // When "砌体结构" is not chosen, subJglx is hidden and the reuse subJglx also gets
                // setWiggetReuse(..., true, true).
                setWiggetReuse(DangerConstant.REUSE_TAG + "subJglx", true, true);
            }

            if (selectedJglxs.contains("其他")) {
                saveWidgetVisible("qtjglx", true, changedWidget.isVisible());

            } else{
                saveWidgetVisible("qtjglx", false, changedWidget.isVisible());
                BaseFormWidget qtjglxWidget = mFormPresenter.getWidget("qtjglx");
                // The reuse qtjglx is shown only when jglx has no selection at all and qtjglx is
                // still visible after the call above. Example: an empty selection with qtjglx left
                // visible shows the reuse qtjglx.
                if(qtjglxWidget.isVisible()&&selectedJglxs.size()==0)
                {
                    saveWidgetVisible(DangerConstant.REUSE_TAG + "qtjglx", true, changedWidget.isVisible());
                }

            }
        }
        else if((DangerConstant.REUSE_TAG + "jglx").equals(changedEleCode)){

            List<String> selectedJglxs = ((NewAGMultiCheck)mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "jglx").getView()).getPopuWindow().getSelectedItems();

            if (selectedJglxs == null) selectedJglxs = new ArrayList<>();

            if (selectedJglxs.contains("砌体结构")) {
                // Here the reuse subJglx takes the visibility of the reuse jglx widget, so it
                // stays hidden while that widget is hidden.
                saveWidgetVisible(DangerConstant.REUSE_TAG + "subJglx", changedWidget.isVisible(), changedWidget.isVisible());
            } else {
                saveWidgetVisible(DangerConstant.REUSE_TAG + "subJglx", false, changedWidget.isVisible());
                setWiggetReuse(DangerConstant.REUSE_TAG + "subJglx", true, true);


                BaseFormWidget subJglxWidget = mFormPresenter.getWidget("subJglx");
                // Same empty-selection fallback as for qtjglx, but checked against the plain
                // subJglx.
                if(subJglxWidget.isVisible()&&selectedJglxs.size()==0)
                {
                    saveWidgetVisible(DangerConstant.REUSE_TAG + "subJglx", true, changedWidget.isVisible());
                }
            }

            if (selectedJglxs.contains("其他")) {
                saveWidgetVisible(DangerConstant.REUSE_TAG + "qtjglx", true, changedWidget.isVisible());

            } else{
                saveWidgetVisible(DangerConstant.REUSE_TAG + "qtjglx", false, changedWidget.isVisible());
                BaseFormWidget qtjglxWidget = mFormPresenter.getWidget("qtjglx");
                if(qtjglxWidget.isVisible()&&selectedJglxs.size()==0)
                {
                    saveWidgetVisible(DangerConstant.REUSE_TAG + "qtjglx", true, changedWidget.isVisible());
                }

            }
        }else if ("gkjnr".equals(changedEleCode)) {
            BaseFormWidget gkjnrWidget = mFormPresenter.getWidget("gkjnr");
            NewAGMultiCheck agMultiCheckJglx = (NewAGMultiCheck) gkjnrWidget.getView();
            List<String> selecteds = agMultiCheckJglx.getPopuWindow().getSelectedItems();
            if (selecteds == null) selecteds = new ArrayList<>();

            // qtgkjnr follows whether "其他" is among the gkjnr selections; a null selection counts
            // as empty.
            if (selecteds.contains("其他")) {
                saveWidgetVisible("qtgkjnr", true, changedWidget.isVisible());
            } else
                saveWidgetVisible("qtgkjnr", false, changedWidget.isVisible());
        } else if ("subJglx".equals(changedEleCode)) {
            BaseFormWidget subJglxWidget = mFormPresenter.getWidget("subJglx");
            NewAGMultiCheck agMultiCheckJglx = (NewAGMultiCheck) subJglxWidget.getView();
            if (agMultiCheckJglx != null) {
                List<String> selecteds = agMultiCheckJglx.getPopuWindow().getSelectedItems();
                if (selecteds == null) selecteds = new ArrayList<>();
            }
        }

    }


}
