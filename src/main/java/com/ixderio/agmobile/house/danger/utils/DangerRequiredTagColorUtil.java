/*
 * Marks form widgets with one of two icons according to how their indicator may be edited.
 * setRequiredTagColor fills a green and a red group of indicator codes. The codes come from the
 * five restriction lists in HouseUrlManager.configInfoBean when
 * HouseUrlManager.isIndicatorsModifyEnabled is set, or from a fixed set when
 * HouseUrlManager.IS_CAN_NOT_MODIFY is set; with neither flag it does nothing. applyTagColors then
 * looks each code up in the view's widget map and passes the widget to setGreenColor or
 * setRedColor, which skip codes that have no widget.
 */
package com.ixderio.agmobile.house.danger.utils;

import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.mine.model.ConfigInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DangerRequiredTagColorUtil {

    public static class RequiredTagConfigBean {
        public int colorTypr;
        public String lable;

        public RequiredTagConfigBean(int colorTypr, String lable) {
            this.colorTypr = colorTypr;
            this.lable = lable;
        }
    }

    /**
     * 由无转有的指标中，显示红色标记的指标
     */
    private static List<String> redTagIndicators = new ArrayList<String>(){
        {
            // Consulted only when sorting the third config list: these four codes get the red
            // icon, and every other code in that list gets the green one.
            add("fwaqdj");//房屋安全等级
            add("jddwmc");//鉴定单位名称
            add("tyssxydm"); //统一社会信用代码
            add("jdsj"); //鉴定时间
        }

    };


    /**
     * Both groups may hold the same code more than once, since several config lists can name it; a
     * repeated code just has its icon set again. A code in both groups goes through the green pass
     * and then the red pass.
     */
    public static void setRequiredTagColor(IFormContract.View view) {
        List<String> greenTagNeedEnableIndicators = new ArrayList<>();
        List<String> redTagNeedEnableIndicators = new ArrayList<>();
        //区级配置了指标修改
        if (HouseUrlManager.isIndicatorsModifyEnabled) {
            ConfigInfoBean configInfoBean = HouseUrlManager.configInfoBean;
            // With a null configInfoBean both groups stay empty, yet applyTagColors is still
            // called and marks nothing.
            if (configInfoBean != null) {
                List<String> indicatorsNoModify = configInfoBean.getIndicatorsNoModify();//1不可修改
                List<String> indicatorsNoModifyOthersForApp = configInfoBean.getIndicatorsNoModifyOthersForApp();//2默认值不可修改
                List<String> indicatorsIncrModifyOthersForApp = configInfoBean.getIndicatorsIncrModifyOthersForApp();//3 由无转有，默认值不可修改
                List<String> indicatorsYesOrNo = configInfoBean.getIndicatorsYesOrNo();//4由否改成是
                List<String> indicatorsIncrModify = configInfoBean.getIndicatorsIncrModify();//5指标值不可取消

                // Codes from the first two config lists are always red in this method, whatever
                // their current value.
                if (indicatorsNoModify != null && !indicatorsNoModify.isEmpty()) {
                    redTagNeedEnableIndicators.addAll(indicatorsNoModify);
                }

                if (indicatorsNoModifyOthersForApp != null && !indicatorsNoModifyOthersForApp.isEmpty()) {
                    redTagNeedEnableIndicators.addAll(indicatorsNoModifyOthersForApp);
                }
                if (indicatorsIncrModifyOthersForApp != null && !indicatorsIncrModifyOthersForApp.isEmpty()) {
                    // The third list is split by redTagIndicators: for example "jdsj" lands in the
                    // red group, while a code such as "cs" lands in the green group.
                    for (String str : indicatorsIncrModifyOthersForApp) {
                        if (redTagIndicators.contains(str)) {
                            redTagNeedEnableIndicators.add(str);
                        } else {
                            greenTagNeedEnableIndicators.add(str);
                        }
                    }
                }

                // The fourth and fifth lists are added to the green group as a whole.
                if (indicatorsYesOrNo != null && !indicatorsYesOrNo.isEmpty()) {
                    greenTagNeedEnableIndicators.addAll(indicatorsYesOrNo);
                }
                if (indicatorsIncrModify != null && !indicatorsIncrModify.isEmpty()) {
                    greenTagNeedEnableIndicators.addAll(indicatorsIncrModify);
                }

            }
            applyTagColors(view, greenTagNeedEnableIndicators, redTagNeedEnableIndicators);
        }
        else if (HouseUrlManager.IS_CAN_NOT_MODIFY) {
            // Fixed fallback used when isIndicatorsModifyEnabled is off; its red group repeats the
            // four codes of redTagIndicators explicitly.
            greenTagNeedEnableIndicators.add("sfaqjd");
            greenTagNeedEnableIndicators.add("sfwfjs");
            greenTagNeedEnableIndicators.add("wfjsqk");
            greenTagNeedEnableIndicators.add("wfspqk");
            greenTagNeedEnableIndicators.add("glcs");
            greenTagNeedEnableIndicators.add("qtglcs");
            greenTagNeedEnableIndicators.add("gccs");
            greenTagNeedEnableIndicators.add("qtgccs");
            greenTagNeedEnableIndicators.add("wfjscc");
            greenTagNeedEnableIndicators.add("qtwfjscc");
            greenTagNeedEnableIndicators.add("xzqksx");//须提供的相关证件
            greenTagNeedEnableIndicators.add("pcqk");//最近一次安全排查情况
            redTagNeedEnableIndicators.add("fwyt");//用途
            redTagNeedEnableIndicators.add("jzgn");//建筑功能
            redTagNeedEnableIndicators.add("qtjzgn");//其他建筑功能
            redTagNeedEnableIndicators.add("bxss");
            redTagNeedEnableIndicators.add("bxssbw");
            redTagNeedEnableIndicators.add("qtbxssbw");
            redTagNeedEnableIndicators.add("aqyhcp");

            redTagNeedEnableIndicators.add("jddwmc");//鉴定单位名称
            redTagNeedEnableIndicators.add("tyssxydm"); //统一社会信用代码
            redTagNeedEnableIndicators.add("jdsj"); //鉴定时间
            redTagNeedEnableIndicators.add("fwaqdj");//房屋安全等级

            redTagNeedEnableIndicators.add("tdxz");//土地性质
            redTagNeedEnableIndicators.add("tdxzxflx");//土地性质细分类型
            redTagNeedEnableIndicators.add("qttdxzxflx");//其他土地性质细分类型

            redTagNeedEnableIndicators.add("jyxkhy");
            applyTagColors(view, greenTagNeedEnableIndicators, redTagNeedEnableIndicators);
        }
    }

    private static void applyTagColors(IFormContract.View view, List<String> greenTagNeedEnableIndicators, List<String> redTagNeedEnableIndicators) {
        //先为绿色列表中的组件加标记，再为红色列表中的组件加标记
        Map<String, BaseFormWidget> widgetMap = view.getWidgetMap();
        // widgetMap.get returns null for a code with no widget on this form; setGreenColor and
        // setRedColor ignore null, so such codes are skipped.
        for (int i = 0; i < greenTagNeedEnableIndicators.size(); i++) {
            BaseFormWidget greenWidget = widgetMap.get(greenTagNeedEnableIndicators.get(i));
            setGreenColor(greenWidget);
        }

        for (int i = 0; i < redTagNeedEnableIndicators.size(); i++) {
            BaseFormWidget redWidget = widgetMap.get(redTagNeedEnableIndicators.get(i));
            setRedColor(redWidget);
        }

    }

    /**
     * Public so callers can mark a single widget; a null widget is ignored. It differs from
     * setRedColor only in the drawable passed to showSampleTarget.
     */
    public static void setGreenColor(BaseFormWidget widget) {
        if (widget != null) {
            widget.showSampleTarget(R.drawable.ic_add_edit, true);
        }
    }

    public static void setRedColor(BaseFormWidget widget) {
        if (widget != null) {
            widget.showSampleTarget(R.drawable.ic_cannot_edit, true);
        }
    }
}
