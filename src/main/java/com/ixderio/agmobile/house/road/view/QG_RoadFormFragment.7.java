package com.ixderio.agmobile.house.road.view;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.agmobile.house.utils.CheckResultDialog;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import java.util.ArrayList;
import java.util.List;

/**
 * 道路表单Fragment
 */

public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    /**
     * Reset to null whenever the facility type changes.
     */
    private AGSelectParam startParam;

    /**
     * 设施空间图形类型，切换时清除已绘制的图形
     */
    private int facilityType;
    /**
     * While true, facilityType and startParam are frozen against category changes in the form.
     */
    private boolean facilityTypeLocked;

    private int roadFacilityHelpState;

    /**
     * Kept for the add-road-section action. Replacing it drops any previously set listener.
     */
    private BaseRoadFormFragment.addRoadSectionClickListener addRoadSectionListener;

    @Override
    public void setmAddRoadSectionClickListener(BaseRoadFormFragment.addRoadSectionClickListener addRoadSectionListener) {
        this.addRoadSectionListener = addRoadSectionListener;
    }

    private BaseRoadFormFragment.checkRoadFacilityClickListener checkRoadFacilityListener;

    /**
     * Kept for the check-road-facility action. Replacing it drops any previously set listener.
     */
    public void setmCheckRoadFacilityClickListener(BaseRoadFormFragment.checkRoadFacilityClickListener checkRoadFacilityListener) {
        this.checkRoadFacilityListener = checkRoadFacilityListener;
    }

    /**
     * Does nothing while facilityTypeLocked is set or the type is unchanged, so an already drawn
     * shape survives repeated selections of the same category. Only a real change drops startParam
     * and resets the map button text, forcing the shape to be drawn again.
     */
    private void updateFacilityType(int type) {
        if (facilityTypeLocked)
            return;
        if (facilityType == type)
            return;
        facilityType = type;
        startParam = null;
        WEUIButton button = (WEUIButton) mFormPresenter.getWidget("map_btn").getButton();
        button.setText("绘制设施空间图形");

    }

    /**
     * Shows the help text only when the road/non-road state differs from the last one shown.
     * roadFacilityHelpState is 1 after road help and 0 after non-road help. It starts at 0, so a
     * first call with false shows nothing and only a first call with true does.
     */
    private void showRoadFacilityHelp(boolean isRoad) {
        // 道路设施帮助提示，状态未变化时不重复显示
        if (roadFacilityHelpState != 1 && isRoad) {
            String htmlTxt = HelpMsgUtils.getRoadFacilitlyHelp(isRoad);
            HelpMsgUtils.showHelpMsg(mFormView, htmlTxt);
            roadFacilityHelpState = 1;
        } else if (roadFacilityHelpState != 0 && !isRoad) {
            String htmlTxt = HelpMsgUtils.getRoadFacilitlyHelp(isRoad);
            HelpMsgUtils.showHelpMsg(mFormView, htmlTxt);
            roadFacilityHelpState = 0;
        }
    }

    /**
     * @param widget    发生表单变化的控件
     * @param newVal    控件最新的值
     * @param extra     控件变化值中的特殊属性，如扩展属性，额外的控件
     */
    @Override
    public void onValueChange(BaseFormWidget widget, Object newVal, @Nullable Object extra, boolean isChecked) {
        final String elementCode = widget.getElement().getElementCode();
        if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            AGMultiCheck jgxs_multicheck = (AGMultiCheck) mFormPresenter.getWidget("jgxs").getView();
            // All dependent widgets are reset to a common baseline first, and each branch then
            // re-shows only what its category needs. The last selection therefore never leaves
            // fields from a previous category visible. qtzycztlb is also cleared so a stale
            // free-text entry is not kept.
            if ("zycztlb".equals(elementCode)) {
                mFormPresenter.getWidget("isfl").setVisible(false);
                mFormPresenter.getWidget("hdhcdsl").setVisible(false);
                mFormPresenter.getWidget("qtzycztlb").setVisible(false);
                mFormPresenter.getWidget("qtzycztlb").setValue("");
                mFormPresenter.getWidget("jgxs").setVisible(true);
                mFormPresenter.getWidget("yh").setVisible(false);

                // Order matters: any value containing "以上" but not "涵洞" is caught here before the
                // exact matches below, while "4m以上涵洞" falls through to the next branch and gets
                // type 1.
                if (newVal.toString().contains("以上") && !newVal.toString().contains("涵洞")) {
                    mFormPresenter.getWidget("wzmc").setVisible(true);
                    mFormPresenter.getWidget("yh").setVisible(true);
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_luji_jgxs"));
                    updateFacilityType(2);
                } else if ("桥梁".equals(newVal.toString()) || "4m以上涵洞".equals(newVal.toString())) {
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("jgxs").setVisible(false);
                    if ("桥梁".equals(newVal.toString()))
                        updateFacilityType(2);
                    else
                        updateFacilityType(1);
                } else if ("环岛".equals(newVal.toString())) {
                    mFormPresenter.getWidget("hdhcdsl").setVisible(true);
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("jgxs").setVisible(false);
                    updateFacilityType(0);
                } else if ("隧道".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_sd_jgxs"));
                    mFormPresenter.getWidget("hdhcdsl").setVisible(true);
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("hdhcdsl").setValue("");
                    updateFacilityType(2);
                } else if ("高架".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jgxs").setVisible(false);
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("isfl").setVisible(true);
                    updateFacilityType(1);
                } else if ("立交".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_lj_jgxs"));
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    updateFacilityType(1);
                } else if ("交叉口".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_jck_jgxs"));
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    updateFacilityType(1);
                } else if ("其他重要地".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_sc_kklb"));
                    mFormPresenter.getWidget("wzmc").setVisible(true);
                    mFormPresenter.getWidget("qtzycztlb").setVisible(true);
                    updateFacilityType(0);
                } else {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_sc_kklb"));
                    mFormPresenter.getWidget("wzmc").setVisible(true);
                    updateFacilityType(0);
                }
            } else if ("sslx".equals(elementCode)) {
                AGMultiCheck zycztlb_multicheck = (AGMultiCheck) mFormPresenter.getWidget("zycztlb").getView();
                mFormPresenter.getWidget("isfl").setVisible(false);
                if ("重要承灾体".equals(newVal.toString())) {
                    showRoadFacilityHelp(true);
                    zycztlb_multicheck.setTextViewName("重要承灾体类别");
                    mFormPresenter.getWidget("zycztlb").initData(mFormPresenter.getDictItemsOrTreeItems("road_zyczt"));
                    jgxs_multicheck.setTextViewName("结构形式");
                } else if ("沿线设施".equals(newVal.toString())) {
                    showRoadFacilityHelp(false);
                    zycztlb_multicheck.setTextViewName("沿线设施类别");
                    mFormPresenter.getWidget("zycztlb").initData(mFormPresenter.getDictItemsOrTreeItems("road_yxss"));
                    updateFacilityType(0);
                    jgxs_multicheck.setTextViewName("开口类别");
                }
            } else if ("yh".equals(elementCode)) {
                NewAGMultiCheck yh_multicheck = (NewAGMultiCheck) mFormPresenter.getWidget("yh").getView();
                // "无" is exclusive. Picking it replaces the whole selection with just "无" and
                // closes the popup. Picking anything while "无" is selected clears it and keeps
                // only the new item. A null newVal would throw here.
                if (yh_multicheck != null && "无".equals(newVal.toString())) {
                    ArrayList<String> selectedItems = new ArrayList<>();
                    selectedItems.add("无");
                    yh_multicheck.getPopuWindow().setSelectedItems(selectedItems);
                    yh_multicheck.getPopuWindow().dismiss();
                } else if (yh_multicheck != null && yh_multicheck.getPopuWindow().getSelectedItems().contains("无")) {
                    yh_multicheck.getPopuWindow().clearSelection();
                    ArrayList<String> selectedItems = new ArrayList<>();
                    selectedItems.add(newVal.toString());
                    yh_multicheck.getPopuWindow().setSelectedItems(selectedItems);
                }
            }
        } else if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO") || mFormCode.equals("FROM_ROADSECTION_INFO") || mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            if ("jsdwyw".equals(elementCode)) {
                // An empty answer or "无法查明" hides the dependent unit field and also clears it, so
                // a previously typed value is not kept. The same rule repeats for the three pairs
                // below.
                if (!StringUtil.isNull(newVal.toString()) && !"无法查明".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jsdw").setVisible(true);
                } else {
                    mFormPresenter.getWidget("jsdw").setVisible(false);
                    mFormPresenter.getWidget("jsdw").setValue("");
                }
            }
            if ("jsdwyw_unmainroad".equals(elementCode)) {
                if (!StringUtil.isNull(newVal.toString()) && !"无法查明".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jsdw_unmainroad").setVisible(true);
                } else {
                    mFormPresenter.getWidget("jsdw_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("jsdw_unmainroad").setValue("");
                }
            }
            if ("sjdwyw".equals(elementCode)) {
                if (!StringUtil.isNull(newVal.toString()) && !"无法查明".equals(newVal.toString())) {
                    mFormPresenter.getWidget("sjdw").setVisible(true);
                } else {
                    mFormPresenter.getWidget("sjdw").setVisible(false);
                    mFormPresenter.getWidget("sjdw").setValue("");
                }
            }
            if ("sjdwyw_unmainroad".equals(elementCode)) {
                if (!StringUtil.isNull(newVal.toString()) && !"无法查明".equals(newVal.toString())) {
                    mFormPresenter.getWidget("sjdw_unmainroad").setVisible(true);
                } else {
                    mFormPresenter.getWidget("sjdw_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("sjdw_unmainroad").setValue("");
                }
            }
            // On the section forms this starts as the qydzgz widget. On QG_FROM_ROADBASEINFO_INFO
            // it stays null until the qydzgz branch below assigns it.
            NewAGMultiCheck yh_multicheck = null;
            if (!mFormCode.equals("QG_FROM_ROADBASEINFO_INFO"))
                yh_multicheck = (NewAGMultiCheck) mFormPresenter.getWidget("qydzgz").getView();

            //填报道路是否是主路
            String fbroad = "1";
            // Defaults to "1" when the form has no highRoadType widget. All *_unmainroad widgets
            // below are touched only when this value is "2".
            if (mFormPresenter.getWidget("highRoadType") != null)
                fbroad = String.valueOf(mFormPresenter.getWidget("highRoadType").getValue());
            // Resets the non-main-road state before acting on the chosen grade. "其他" shows qtdldj,
            // and any other grade hides and clears it.
            if ("dldj".equals(elementCode)) {
                setUnMainRoadVisible(false);
                applyRoadFieldVisibility(true);
                // 根据道路等级选择”其他“显示其他道路等级的输入框
                if ("其他".equals(newVal.toString())) {
                    mFormPresenter.getWidget("qtdldj").setVisible(true);
                } else {
                    mFormPresenter.getWidget("qtdldj").setVisible(false);
                    mFormPresenter.getWidget("qtdldj").setValue("");
                }
                //判断是否选择快速路，显示是否为辅助道路表视图
                if ("快速路".equals(newVal.toString())) {
                    mFormPresenter.getWidget("bhfzdlbs").setVisible(true);
                } else {
                    mFormPresenter.getWidget("bhfzdlbs").setVisible(false);
                    mFormPresenter.getWidget("bhfzdlbs").setValue("");
                    setUnMainRoadVisible(false);
                    applyRoadFieldVisibility(true);
                    mFormPresenter.getWidget("highRoadType").setVisible(false);
                    mFormPresenter.getWidget("highRoadType").setValue("1");
                }
            } else if ("bhfzdlbs".equals(elementCode)) {
                // Answering anything but "是" undoes the auxiliary-road choice in the same way as a
                // non-expressway grade.
                if ("是".equals(newVal.toString())) {
                    mFormPresenter.getWidget("highRoadType").setVisible(true);
                } else {
                    setUnMainRoadVisible(false);
                    applyRoadFieldVisibility(true);
                    mFormPresenter.getWidget("highRoadType").setVisible(false);
                    mFormPresenter.getWidget("highRoadType").setValue("1");
                }

            } else if ("highRoadType".equals(elementCode)) {
                // "辅路" shows the *_unmainroad fields and applies the non-main-road field
                // visibility. "主路" reverts both.
                if ("主路".equals(newVal.toString())) {
                    setUnMainRoadVisible(false);
                    applyRoadFieldVisibility(true);
                } else if ("辅路".equals(newVal.toString())) {
                    setUnMainRoadVisible(true);
                    applyRoadFieldVisibility(false);
                }

            } else if ("zzjdcdkd".equals(elementCode) || "zzjdcdkd_unmainroad".equals(elementCode)) {
                // The plain field reacts always, while the *_unmainroad counterpart reacts only
                // when fbroad is "2". The "其他" input is cleared when hidden.
                if ("其他".equals(newVal.toString())) {
                    if ("zzjdcdkd".equals(elementCode)) {
                        mFormPresenter.getWidget("qtzzjdcdkd").setVisible(true);
                    } else if ("zzjdcdkd_unmainroad".equals(elementCode)) {
                        if ("2".equals(fbroad)) {
                            mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setVisible(true);
                        }
                    }
                } else {
                    if ("zzjdcdkd".equals(elementCode)) {
                        mFormPresenter.getWidget("qtzzjdcdkd").setVisible(false);
                        mFormPresenter.getWidget("qtzzjdcdkd").setValue("");
                    } else if ("zzjdcdkd_unmainroad".equals(elementCode)) {
                        if ("2".equals(fbroad)) {
                            mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setVisible(false);
                            mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setValue("");
                        }
                    }
                }
            } else if ("sfjfhx".equals(elementCode) || "sfjfhx_unmainroad".equals(elementCode)) {
                // Only a checked "是" forces the non-motor lane width to "0" and locks it.
                // Unchecking or choosing another value unlocks and clears it, but only when
                // mFormState is 1 or 2. In any other state the locked "0" stays.
                if ("是".equals(newVal.toString()) && isChecked) {
                    if ("sfjfhx".equals(elementCode)) {
                        mFormPresenter.getWidget("zzfjdcdkd").setValue("0");
                        mFormPresenter.getWidget("zzfjdcdkd").setEnable(false);
                    } else if ("sfjfhx_unmainroad".equals(elementCode)) {
                        if ("2".equals(fbroad)) {
                            mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setValue("0");
                            mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setEnable(false);
                        }
                    }

                } else {
                    if ("sfjfhx".equals(elementCode)) {
                        if (mFormState == 1 || mFormState == 2) {
                            mFormPresenter.getWidget("zzfjdcdkd").setEnable(true);
                            mFormPresenter.getWidget("zzfjdcdkd").setValue("");
                        }
                    } else if ("sfjfhx_unmainroad".equals(elementCode)) {
                        if ("2".equals(fbroad)) {
                            if (mFormState == 1 || mFormState == 2) {
                                mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setEnable(true);
                                mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setValue("");
                            }
                        }
                    }
                }
            } else if ("zjycdzx".equals(elementCode) || "zjycdzx_unmainroad".equals(elementCode)) {
                // Any answer other than "无" shows the matching time field. Its value is not
                // cleared when it is hidden.
                if ("无".equals(newVal.toString())) {
                    if ("zjycdzx".equals(elementCode)) {
                        mFormPresenter.getWidget("zjycdzxsj").setVisible(false);
                    } else if ("zjycdzx_unmainroad".equals(elementCode)) {
                        if ("2".equals(fbroad)) {
                            mFormPresenter.getWidget("zjycdzxsj_unmainroad").setVisible(false);
                        }
                    }
                } else {
                    if ("zjycdzx".equals(elementCode)) {
                        mFormPresenter.getWidget("zjycdzxsj").setVisible(true);
                    } else if ("zjycdzx_unmainroad".equals(elementCode)) {
                        if ("2".equals(fbroad)) {
                            mFormPresenter.getWidget("zjycdzxsj_unmainroad").setVisible(true);
                        }
                    }
                }
            } else if (elementCode.contains("qydzgz")) {
                if ("qydzgz".equals(elementCode)) {
                    yh_multicheck = (NewAGMultiCheck) mFormPresenter.getWidget("qydzgz").getView();
                } else if ("qydzgz_unmainroad".equals(elementCode)) {
                    yh_multicheck = (NewAGMultiCheck) mFormPresenter.getWidget("qydzgz_unmainroad").getView();
                }
                if (yh_multicheck != null && "无".equals(newVal.toString())) {
                    ArrayList<String> selectedItems = new ArrayList<>();
                    selectedItems.add("无");
                    yh_multicheck.getPopuWindow().setSelectedItems(selectedItems);
                    yh_multicheck.getPopuWindow().dismiss();
                } else if (yh_multicheck != null && yh_multicheck.getPopuWindow().getSelectedItems().contains("无")) {
                    yh_multicheck.getPopuWindow().clearSelection();
                    ArrayList<String> selectedItems = new ArrayList<>();
                    selectedItems.add(newVal.toString());
                    yh_multicheck.getPopuWindow().setSelectedItems(selectedItems);
                }
            } else if ("xcdcqk".equals(elementCode)) {
                final NewAGMultiCheck newAGMultiCheck = (NewAGMultiCheck) widget.getView();
                // Compares the raw newVal object, so this matches only when it is a String. bxdcyy
                // is shown whenever this option is checked, but the confirmation dialog and red
                // tag appear only once initFormData is set.
                if ("不需要调查".equals(newVal) && isChecked) {
                    mFormPresenter.getWidget("bxdcyy").setVisible(true);
                    if (initFormData) {
                        DialogUtil.MessageBoxCannotCancel(getActivity(),
                                "提示",
                                "您已选择不需要调查，所有调查指标将不保存。",
                                (dialog, which) -> onSkipSurveyConfirmed(newAGMultiCheck, dialog, which),
                                (dialog, which) -> onSkipSurveyCancelled(newAGMultiCheck, dialog, which));
                        // Until the dialog is answered, the red tag carries the longer text that
                        // mentions photos. Confirming replaces it with the shorter text, and
                        // cancelling removes it.
                        newAGMultiCheck.setRedtagText("您已选择不需要调查，所有调查指标将不保存，仅保存拍摄的照片。");
                    }
                } else {
                    mFormPresenter.getWidget("bxdcyy").setVisible(false);
                    if (initFormData) {
                        newAGMultiCheck.setRedtagText("");
                    }
                }
            }
        }
    }

    /**
     * Confirming keeps the "不需要调查" selection and only updates the red tag.
     */
    private static void onSkipSurveyConfirmed(NewAGMultiCheck check, DialogInterface dialog, int which) {
        dialog.dismiss();
        check.setRedtagText("您已选择不需要调查，所有调查指标将不保存。");
    }

    /**
     * Cancelling undoes the choice. It clears the value, hides bxdcyy and, once initFormData is
     * set, removes the red tag before closing the dialog.
     */
    private void onSkipSurveyCancelled(NewAGMultiCheck check, DialogInterface dialog, int which) {
        check.setValue("");
        mFormPresenter.getWidget("bxdcyy").setVisible(false);
        if (initFormData)
            check.setRedtagText("");
        dialog.dismiss();
    }

    @Override
    public void showSampleResultButton() {
        // The button is enabled only when the host activity is present and has a non-empty history
        // list. Otherwise hcjg keeps its current state. The cast assumes the host is
        // RoadFormActivity.
        if (getActivity() != null) {
            List sampleResultHisList = ((RoadFormActivity)getActivity()).mSampleResultHisList;
            if (sampleResultHisList != null && !sampleResultHisList.isEmpty()) {
                BaseFormWidget hcjgWidget = mFormPresenter.getWidget("hcjg");
                hcjgWidget.setVisible(true);
                hcjgWidget.getButton().setEnabled(true);
                // The list reference captured here is the one shown on every click, until this
                // method runs again.
                hcjgWidget.getButton().setOnClickListener(v -> showSampleResultDialog(sampleResultHisList, v));
            }
        }
    }

    private void showSampleResultDialog(List sampleResultHisList, View v) {
        CheckResultDialog.showTipDialog(getActivity(), sampleResultHisList);
    }
}
