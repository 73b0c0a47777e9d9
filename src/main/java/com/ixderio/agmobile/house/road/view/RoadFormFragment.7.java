package com.ixderio.agmobile.house.road.view;
import android.support.annotation.Nullable;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import java.util.ArrayList;

/**
 * 道路表单fragment
 */
public class RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    private SubmitAddRoadInfoOnClickListener submitAddRoadInfoListener;
    private RoadSectionSubmitClickListener roadSectionSubmitListener;
    private addRoadSectionClickListener addRoadSectionClickListener;
    private checkRoadFacilityClickListener checkRoadFacilityClickListener;

    public void setSubmitAddRoadInfoOnClickListener(SubmitAddRoadInfoOnClickListener listener) {
        submitAddRoadInfoListener = listener;
    }

    @Override
    public void setRoadSectionSubmitClickListener(RoadSectionSubmitClickListener listener) {
        roadSectionSubmitListener = listener;
    }

    @Override
    public void setmAddRoadSectionClickListener(addRoadSectionClickListener listener) {
        addRoadSectionClickListener = listener;
    }

    public void setmCheckRoadFacilityClickListener(checkRoadFacilityClickListener listener) {
        checkRoadFacilityClickListener = listener;
    }

    /**
     * While true, updateDrawMode leaves the draw mode and the chosen shape as they are.
     */
    private boolean canSubmit;
    /**
     * Set by the category branches: 2 for bridges, tunnels and "以上" categories, 1 for culverts,
     * viaducts, interchanges and junctions, and 0 for the rest.
     */
    private int drawMode;
    /**
     * Dropped whenever the draw mode changes.
     */
    private AGSelectParam endParam;

    /**
     * 绘制类型变化时清空已选图形并重置绘制按钮文字
     */
    private void updateDrawMode(int mode) {
        // While canSubmit is true, or the mode is unchanged, the drawn shape and the button label
        // are kept. Only a real change of mode discards endParam.
        if (canSubmit || drawMode == mode) {
            return;
        }
        drawMode = mode;
        // The shape chosen for the old mode no longer fits, so it is dropped and the button asks
        // for a new drawing.
        endParam = null;
        ((WEUIButton) mFormPresenter.getWidget("map_btn").getButton()).setText("绘制设施空间图形");
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object value, @Nullable Object extra, boolean isInvalid) {

        String code = widget.getElement().getElementCode();
        if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {//添加设施

            // Looked up on every field change in this form, so the jgxs widget must exist here
            // even when the changed field is unrelated.
            AGMultiCheck jgxsWidget=(AGMultiCheck) mFormPresenter.getWidget("jgxs").getView();

            if ("zycztlb".equals(code)) {
                // Every category change first hides the optional fields, clears the other-category
                // text and shows jgxs. Each branch below then only re-shows or hides what it
                // needs.
                mFormPresenter.getWidget("isfl").setVisible(false);
                mFormPresenter.getWidget("hdhcdsl").setVisible(false);
                mFormPresenter.getWidget("qtzycztlb").setVisible(false);
                mFormPresenter.getWidget("qtzycztlb").setValue("");
                mFormPresenter.getWidget("jgxs").setVisible(true);
                mFormPresenter.getWidget("yh").setVisible(false);
                // Checked before the exact matches below, so any category containing "以上" except
                // culverts lands here. "4m以上涵洞" contains "涵洞" and falls through to the bridge
                // branch.
                if (value.toString().contains("以上")
                        && !value.toString().contains("涵洞")) {//显示名称和结构形式
                    mFormPresenter.getWidget("wzmc").setVisible(true);
                    mFormPresenter.getWidget("yh").setVisible(true);
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_luji_jgxs"));
                    updateDrawMode(2);
                } else if ("桥梁".equals(value.toString()) ||
                        "4m以上涵洞".equals(value.toString())) {//隐藏名称和结构形式
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("jgxs").setVisible(false);
                    if("桥梁".equals(value.toString())) {
                        updateDrawMode(2);
                    }else {
                        updateDrawMode(1);
                    }
                } else if ("环岛".equals(value.toString())) {
                    mFormPresenter.getWidget("hdhcdsl").setVisible(true);
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("jgxs").setVisible(false);
                    updateDrawMode(0);

                } else if ("隧道".equals(value.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_sd_jgxs"));
                    mFormPresenter.getWidget("hdhcdsl").setVisible(true);
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("hdhcdsl").setValue("");
                    updateDrawMode(2);

                } else if ("高架".equals(value.toString())) {//高架桥类型里面有是否分离
                    mFormPresenter.getWidget("jgxs").setVisible(false);
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("isfl").setVisible(true);
                    updateDrawMode(1);
                }
                else if ("立交".equals(value.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_lj_jgxs"));
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    updateDrawMode(1);
                } else if ("交叉口".equals(value.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_jck_jgxs"));
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    updateDrawMode(1);
                } else if ("其他重要地".equals(value.toString())) {
                    // Same jgxs items as the fallback below. This branch differs only in also
                    // showing qtzycztlb.
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_sc_kklb"));
                    mFormPresenter.getWidget("qtzycztlb").setVisible(true);
                    mFormPresenter.getWidget("wzmc").setVisible(true);
                    updateDrawMode(0);
                }
                else{
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_sc_kklb"));
                    mFormPresenter.getWidget("wzmc").setVisible(true);
                    updateDrawMode(0);
                }
            }else if("sslx".equals(code)) {//设施类型
                AGMultiCheck zycztlbWidget=(AGMultiCheck) mFormPresenter.getWidget("zycztlb").getView();
                // isfl is hidden on every type change. Types other than the two below change
                // nothing else.
                mFormPresenter.getWidget("isfl").setVisible(false);
                //重要承灾体
                if("重要承灾体".equals(value.toString())) {
                    zycztlbWidget.setTextViewName("重要承灾体类别");
                    mFormPresenter.getWidget("zycztlb").initData(mFormPresenter.getDictItemsOrTreeItems("road_zyczt"));
                    jgxsWidget.setTextViewName("结构形式");
                    BaseFormWidget baseWidget = mFormPresenter.getWidget("photos");
                    //重设最大数量
                    NewAGImagePicker nagimagePic = (NewAGImagePicker)baseWidget.getView();
                    // The limit is set on both the form widget and the picker view. The counter
                    // and add button are then refreshed so the picker shows the new limit at once.
                    baseWidget.setMaxLimit(5);
                    nagimagePic.setMaxLimit(5);
                    nagimagePic.updateLengthIndicator();
                    nagimagePic.updatePlusEnable();

                }else if("沿线设施".equals(value.toString())) {
                    zycztlbWidget.setTextViewName("沿线设施类别");
                    mFormPresenter.getWidget("zycztlb").initData(mFormPresenter.getDictItemsOrTreeItems("road_yxss"));
                    updateDrawMode(0);
                    jgxsWidget.setTextViewName("开口类别");
                    BaseFormWidget baseWidget = mFormPresenter.getWidget("photos");
                    //重设最大数量
                    NewAGImagePicker nagimagePic = (NewAGImagePicker)baseWidget.getView();
                    baseWidget.setMaxLimit(5);
                    nagimagePic.setMaxLimit(5);
                    nagimagePic.updateLengthIndicator();
                    nagimagePic.updatePlusEnable();
                }
            }
            else if ("yh".equals(code)) {
                NewAGMultiCheck yhMulti = (NewAGMultiCheck) mFormPresenter.getWidget("yh").getView();

                // 选"无"时只保留"无"，选其他项时去掉"无"
                if (yhMulti != null && "无".equals(value.toString())) {
                    ArrayList<String> selectItems = new ArrayList<>();
                    selectItems.add("无");
                    yhMulti.getPopuWindow().setSelectedItems(selectItems);
                    // Closing the popup right after keeps further picks from being added next to
                    // "无".
                    yhMulti.getPopuWindow().dismiss();
                } else if (yhMulti != null && yhMulti.getPopuWindow().getSelectedItems().contains("无")) {
                    yhMulti.getPopuWindow().clearSelection();
                    ArrayList<String> selectItems = new ArrayList<>();
                    selectItems.add(value.toString());
                    yhMulti.getPopuWindow().setSelectedItems(selectItems);
                }

            }
        } else if (mFormCode.equals("FROM_ROADBASEINFO_INFO")
                   || mFormCode.equals("FROM_ROADSECTION_INFO")
                   || mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {

            // 单位为空或无法查明时隐藏并清空对应的单位控件
            if ("jsdwyw".equals(code)) {
                // The unit field is shown only for a non-empty value other than "无法查明". Otherwise
                // it is hidden and cleared so no stale unit remains. The four checks are separate
                // ifs, but their codes differ, so at most one runs.
                if (!StringUtil.isNull(value.toString()) && !"无法查明".equals(value.toString())) {
                    mFormPresenter.getWidget("jsdw").setVisible(true);
                } else {
                    mFormPresenter.getWidget("jsdw").setVisible(false);
                    mFormPresenter.getWidget("jsdw").setValue("");
                }
            }
            if ("jsdwyw_unmainroad".equals(code)) {
                if (!StringUtil.isNull(value.toString()) && !"无法查明".equals(value.toString())) {
                    mFormPresenter.getWidget("jsdw_unmainroad").setVisible(true);
                } else {
                    mFormPresenter.getWidget("jsdw_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("jsdw_unmainroad").setValue("");
                }
            }
            if ("sjdwyw".equals(code)) {
                if (!StringUtil.isNull(value.toString()) && !"无法查明".equals(value.toString())) {
                    mFormPresenter.getWidget("sjdw").setVisible(true);
                } else {
                    mFormPresenter.getWidget("sjdw").setVisible(false);
                    mFormPresenter.getWidget("sjdw").setValue("");
                }
            }
            if ("sjdwyw_unmainroad".equals(code)) {
                if (!StringUtil.isNull(value.toString()) && !"无法查明".equals(value.toString())) {
                    mFormPresenter.getWidget("sjdw_unmainroad").setVisible(true);
                } else {
                    mFormPresenter.getWidget("sjdw_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("sjdw_unmainroad").setValue("");
                }
            }

            NewAGMultiCheck qydzgzCheck = null;
            // Prefetched for the section forms only. The base info form leaves it null until the
            // qydzgz branch looks it up.
            if (!mFormCode.equals("FROM_ROADBASEINFO_INFO")) {
                qydzgzCheck = (NewAGMultiCheck) mFormPresenter.getWidget("qydzgz").getView();
            }

            // Falls back to "1" when the form has no highRoadType widget. String.valueOf turns a
            // null value into "null", which never matches "2" either.
            String highRoadType = "1"; // 默认为主路
            if (mFormPresenter.getWidget("highRoadType") != null) {
                highRoadType = String.valueOf(mFormPresenter.getWidget("highRoadType").getValue());
            }

            if ("dldj".equals(code)) {
                // Any change of road grade resets the layout to main road, whatever highRoadType
                // held before.
                setUnMainRoadFieldsVisible(false); // 隐藏辅路对应控件
                applySectionWidgetVisibility(true); // 显示主路对应控件

                // "其他" reveals a free-text grade. Any other grade hides and clears it.
                if ("其他".equals(value.toString())) {
                    mFormPresenter.getWidget("qtdldj").setVisible(true);
                } else {
                    mFormPresenter.getWidget("qtdldj").setVisible(false);
                    mFormPresenter.getWidget("qtdldj").setValue("");
                }
                // highRoadType is shown only for 快速路. Hiding it leaves its value as it is.
                if ("快速路".equals(value.toString())) {
                    // 只有当选"快速路"时才显示"highRoadType"
                    mFormPresenter.getWidget("highRoadType").setVisible(true);
                } else {
                    mFormPresenter.getWidget("highRoadType").setVisible(false);
                }
            } else if ("highRoadType".equals(code)) {
                // highRoadType is matched here by its label, while the auxiliary branches compare
                // its stored value with "2".
                if ("主路".equals(value.toString())) {
                    // 主路
                    setUnMainRoadFieldsVisible(false); // 隐藏辅路对应控件
                    applySectionWidgetVisibility(true); // 显示主路对应控件
                } else if ("辅路".equals(value.toString())) {
                    // 辅路
                    setUnMainRoadFieldsVisible(true); // 显示辅路相关控件
                    applySectionWidgetVisibility(false); // 隐藏主路对应控件
                }
            } else if ("lfxs".equals(code) || "lfxs_unmainroad".equals(code)) {
                if ("其他".equals(value.toString())) {
                    if ("lfxs".equals(code)) {
                        mFormPresenter.getWidget("qtlfxs").setVisible(true);
                    } else if ("lfxs_unmainroad".equals(code)) {
                        // Auxiliary road widgets are only touched when highRoadType holds "2".
                        // With the default "1" or any other value, these branches do nothing.
                        if ("2".equals(highRoadType)) {
                            // 只有当highRoadType为2时才处理辅路控件
                            mFormPresenter.getWidget("qtlfxs_unmainroad").setVisible(true);
                        }
                    }
                } else {
                    if ("lfxs".equals(code)) {
                        mFormPresenter.getWidget("qtlfxs").setVisible(false);
                        mFormPresenter.getWidget("qtlfxs").setValue("");
                    } else if ("lfxs_unmainroad".equals(code)) {
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("qtlfxs_unmainroad").setVisible(false);
                            mFormPresenter.getWidget("qtlfxs_unmainroad").setValue("");
                        }
                    }
                }
                // 两幅路/四幅路
                if ("两幅路".equals(value.toString()) || "四幅路".equals(value.toString())) {
                    if ("lfxs".equals(code)) {
                        mFormPresenter.getWidget("ysfllmkd").setVisible(false);
                        mFormPresenter.getWidget("esflzc").setVisible(true);
                        mFormPresenter.getWidget("esflyc").setVisible(true);
                    } else if ("lfxs_unmainroad".equals(code)) {
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("ysfllmkd_unmainroad").setVisible(false);
                            mFormPresenter.getWidget("esflzc_unmainroad").setVisible(true);
                            mFormPresenter.getWidget("esflyc_unmainroad").setVisible(true);
                        }
                    }
                } else {
                    if ("lfxs".equals(code)) {
                        mFormPresenter.getWidget("ysfllmkd").setVisible(true);
                        mFormPresenter.getWidget("esflzc").setVisible(false);
                        mFormPresenter.getWidget("esflyc").setVisible(false);
                    } else if ("lfxs_unmainroad".equals(code)) {
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("ysfllmkd_unmainroad").setVisible(true);
                            mFormPresenter.getWidget("esflzc_unmainroad").setVisible(false);
                            mFormPresenter.getWidget("esflyc_unmainroad").setVisible(false);
                        }
                    }
                }
            } else if ("zzjdcdkd".equals(code) || "zzjdcdkd_unmainroad".equals(code)) {
                if ("其他".equals(value.toString())) {
                    if ("zzjdcdkd".equals(code)) {
                        // 主路
                        mFormPresenter.getWidget("qtzzjdcdkd").setVisible(true);
                    } else if ("zzjdcdkd_unmainroad".equals(code)) {
                        // 辅路
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setVisible(true);
                        }
                    }
                } else {
                    if ("zzjdcdkd".equals(code)) {
                        mFormPresenter.getWidget("qtzzjdcdkd").setVisible(false);
                        mFormPresenter.getWidget("qtzzjdcdkd").setValue("");
                    } else if ("zzjdcdkd_unmainroad".equals(code)) {
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setVisible(false);
                            mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setValue("");
                        }
                    }
                }
            } else if ("sfjfhx".equals(code) || "sfjfhx_unmainroad".equals(code)) {
                // Only a "是" that arrives with isInvalid set locks the width. A "是" without it
                // takes the else branch and re-enables the field.
                if ("是".equals(value.toString()) && isInvalid) {
                    if ("sfjfhx".equals(code)) {
                        // The main road width is forced to "0" before locking, while the auxiliary
                        // branch below only disables the field and keeps its value.
                        mFormPresenter.getWidget("zzfjdcdkd").setValue("0");
                        mFormPresenter.getWidget("zzfjdcdkd").setEnable(false);
                    } else if ("sfjfhx_unmainroad".equals(code)) {
                        // 辅路
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setEnable(false);
                        }
                    }
                } else {
                    if ("sfjfhx".equals(code)) {
                        // Re-enabling and clearing happen only in form states 1 and 2. In any
                        // other state the field keeps its enabled flag and value.
                        if (mFormState == 1 || mFormState == 2) {
                            mFormPresenter.getWidget("zzfjdcdkd").setEnable(true);
                            mFormPresenter.getWidget("zzfjdcdkd").setValue("");
                        }
                    } else if ("sfjfhx_unmainroad".equals(code)) {
                        // 辅路
                        if ("2".equals(highRoadType)) {
                            if (mFormState == 1 || mFormState == 2) {
                                mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setEnable(true);
                                mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setValue("");
                            }
                        }
                    }
                }
            } else if ("zjycdzx".equals(code) || "zjycdzx_unmainroad".equals(code)) {
                // "无" hides the time field without clearing it, so an earlier entry stays in the
                // hidden field.
                if ("无".equals(value.toString())) {
                    if ("zjycdzx".equals(code)) {
                        // 主路
                        mFormPresenter.getWidget("zjycdzxsj").setVisible(false);
                    } else if ("zjycdzx_unmainroad".equals(code)) {
                        // 辅路
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("zjycdzxsj_unmainroad").setVisible(false);
                        }
                    }
                } else {
                    if ("zjycdzx".equals(code)) {
                        mFormPresenter.getWidget("zjycdzxsj").setVisible(true);
                    } else if ("zjycdzx_unmainroad".equals(code)) {
                        // 辅路
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("zjycdzxsj_unmainroad").setVisible(true);
                        }
                    }
                }
            } else if (code.contains("qydzgz")) {
                if ("qydzgz".equals(code)) {
                    // 主路
                    qydzgzCheck = (NewAGMultiCheck) mFormPresenter.getWidget("qydzgz").getView();
                } else if ("qydzgz_unmainroad".equals(code)) {
                    // 辅路
                    qydzgzCheck = (NewAGMultiCheck) mFormPresenter.getWidget("qydzgz_unmainroad").getView();
                }
                // 选"无"时只保留"无"，选其他项时去掉"无"
                if (qydzgzCheck != null && "无".equals(value.toString())) {
                    ArrayList<String> selectItems = new ArrayList<>();
                    selectItems.add("无");
                    qydzgzCheck.getPopuWindow().setSelectedItems(selectItems);
                    qydzgzCheck.getPopuWindow().dismiss();
                } else if (qydzgzCheck != null && qydzgzCheck.getPopuWindow().getSelectedItems().contains("无")) {
                    qydzgzCheck.getPopuWindow().clearSelection();
                    ArrayList<String> selectItems = new ArrayList<>();
                    selectItems.add(value.toString());
                    qydzgzCheck.getPopuWindow().setSelectedItems(selectItems);
                }
            }
        }
    }
}
