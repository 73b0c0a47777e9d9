package com.ixderio.agmobile.house.road.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.view.NewAGHelpInfoTextInterval;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import java.util.ArrayList;
import java.util.List;

public class RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    // 打开地图编辑页，参数经 IntentLike 传递
    private void openMapEdit(String taskId) {
        Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();
        intentLike.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(startParam));
        intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
        intentLike.putExtra("EXTRA_READONLY", mFormState == 3);
        // Focus is passed as "x,y" from the start point, so startParam must be non-null here, as
        // on the line above.
        intentLike.putExtra("EXTRA_ROAD_FOCUS", startParam.getX() + "," + startParam.getY());
        List<Integer> addTypes = new ArrayList<Integer>();
        addTypes.add(2);
        intentLike.putExtra("EXTRA_ADDTYPES", (ArrayList<Integer>) addTypes);
        intentLike.putExtra("bh", mBh);
        // Sample tasks carry their own task id; the others use the current task from
        // MyTaskManager.
        intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
        intentLike.putExtra("STATUS", roadCode);
        intentLike.putExtra("EXTRA_MAP_SECTION_LIST", (ArrayList) RoadFacilityManager.getInstance().getRoadSectionInfoBeanList());
        getActivity().startActivity(intent);
    }

    private void startMapEditIfValid(IntentLike intentLike, Intent intent, View view) {
        // A zycztlb category must be chosen before the map opens. Otherwise a message box is shown
        // and nothing else is added.
        if (StringUtil.isNull(String.valueOf(mFormPresenter.getWidget("zycztlb").getValue()))) {
            DialogUtil.MessageBox(getActivity(), "提示", "请先选择重要承灾体类别或沿线设施类别才可新增编辑设施位置信息。");
            return;
        }
        // End coordinates are put only when endParam is set; otherwise EXTRA_MAP_COOR is left as
        // it was.
        if (endParam != null) {
            intentLike.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(endParam));
        }
        List<Integer> addTypes = new ArrayList<Integer>();
        addTypes.add(2);
        intentLike.putExtra("EXTRA_ADDTYPES", (ArrayList<Integer>) addTypes);
        intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
        // The fixed use type 3 and drawMode tell the map page how the facility is drawn.
        intentLike.putExtra("EXTRA_MAP_USE_TYPE", 3);
        intentLike.putExtra("EXTRA_MAP_FACTYPE", drawMode);
        startActivity(intent);

    }

    // 车道数超过8时提示
    private void bindTagWatchers() {
        BaseFormWidget wdth = mFormPresenter.getWidget("jdcds");
        if (wdth != null) {
            TagAGEditText tagEdit = (TagAGEditText) wdth.getView();
            tagEdit.setTvTagColor(Color.RED);
            tagEdit.addTextChangedListener(new TextWatcher() {
                @Override

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Empty, non-numeric or beyond-int text throws here and clears the tag
                        // instead of warning.
                        int WIDHT = Integer.parseInt(s.toString());
                        // The warning appears only above 8; exactly 8 clears it.
                        if (WIDHT > 8) {
                            tagEdit.setTvTag("车道数超过8，请确认车道数是否准确！", true);
                        } else {
                            tagEdit.setTvTag("", false);
                        }
                    } catch (Exception e) {
                        tagEdit.setTvTag("", false);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }

        BaseFormWidget wdth_main = mFormPresenter.getWidget("jdcds_unmainroad");
        if (wdth_main != null) {
            TagAGEditText tagEdit = (TagAGEditText) wdth_main.getView();
            tagEdit.setTvTagColor(Color.RED);
            tagEdit.addTextChangedListener(new TextWatcher() {
                @Override

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // This uses the same rule as the jdcds watcher, for the unmainroad lane
                        // count.
                        int WIDHT = Integer.parseInt(s.toString());
                        if (WIDHT > 8) {
                            tagEdit.setTvTag("车道数超过8，请确认车道数是否准确！", true);
                        } else {
                            tagEdit.setTvTag("", false);
                        }
                    } catch (Exception e) {
                        tagEdit.setTvTag("", false);
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }
    }
    @Override

    public void reEdit(boolean reEdit) {
        // Without a presenter nothing changes, mFormState included.
        if (mFormPresenter == null) {
            return;
        }
        // State 3 is the read-only state, the same one passed as EXTRA_READONLY to the map page;
        // re-editing uses 2.
        mFormPresenter.setFormState(reEdit ? 2 : 3);
        // This is kept in step with the presenter so openMapEdit reads the same state.
        mFormState = (reEdit ? 2 : 3);
        // sfjfhx 为 "1" 时，zzfjdcdkd 置为 0 且不可编辑
        if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO") && TextUtils.equals("1", (String) mFormPresenter.getWidget("sfjfhx").getValue())) {
            mFormPresenter.setWidgetValue("zzfjdcdkd","0");
            mFormPresenter.getWidget("zzfjdcdkd").setEnable(false);    //设置为不可编辑
        }
        if (mFormCode.equals("FROM_ROADSECTION_INFO") || mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            // 建设单位
            BaseFormWidget baseFormWidget_jsdwyw = mFormPresenter.getWidget("jsdwyw");
            String jsdwyw = (String) baseFormWidget_jsdwyw.getValue();
            // jsdw shows only when jsdwyw is itself visible, filled and not "1". Every other case
            // hides it, so stale fields are hidden again on each call.
            if (baseFormWidget_jsdwyw.isVisible() && !StringUtil.isNull(jsdwyw) && !"1".equals(jsdwyw)) {
                mFormPresenter.getWidget("jsdw").setVisible(true);
            } else {
                mFormPresenter.getWidget("jsdw").setVisible(false);
            }
            //次要
            BaseFormWidget baseFormWidget_jsdwyw_unmainroad = mFormPresenter.getWidget("jsdwyw_unmainroad");
            String  jsdwyw_unmainroad = (String) baseFormWidget_jsdwyw_unmainroad.getValue();
            // This uses the same visibility rule for the unmainroad pair.
            if (baseFormWidget_jsdwyw_unmainroad.isVisible() && !StringUtil.isNull(jsdwyw_unmainroad) && !"1".equals(jsdwyw_unmainroad)) {
                mFormPresenter.getWidget("jsdw_unmainroad").setVisible(true);
            } else {
                mFormPresenter.getWidget("jsdw_unmainroad").setVisible(false);
            }
            // 设计单位
            BaseFormWidget baseFormWidget_sjdwyw = mFormPresenter.getWidget("sjdwyw");
            String sjdwyw = (String) baseFormWidget_sjdwyw.getValue();
            // This uses the same visibility rule for sjdw.
            if (baseFormWidget_sjdwyw.isVisible() && !StringUtil.isNull(sjdwyw) && !"1".equals(sjdwyw)) {
                mFormPresenter.getWidget("sjdw").setVisible(true);
            } else {
                mFormPresenter.getWidget("sjdw").setVisible(false);
            }
            //次要
            BaseFormWidget baseFormWidget_sjdwyw_unmainroad = mFormPresenter.getWidget("sjdwyw_unmainroad");
            String  sjdwyw_unmainroad = (String) baseFormWidget_sjdwyw_unmainroad.getValue();
            if (baseFormWidget_sjdwyw_unmainroad.isVisible() && !StringUtil.isNull(sjdwyw_unmainroad) && !"1".equals(sjdwyw_unmainroad)) {
                mFormPresenter.getWidget("sjdw_unmainroad").setVisible(true);
            } else {
                mFormPresenter.getWidget("sjdw_unmainroad").setVisible(false);
            }
        }
    }
    /**
     * 校验红线宽度区间
     */
    public void checkHXKD() {
        NewAGHelpInfoTextInterval tw = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("minHxkd").getView();
        if (tw != null) {
            // Validation is handed to the widget as a callback instead of running right away.
            tw.helpValidate(() -> validateRoadWidth(tw));
        }

        NewAGHelpInfoTextInterval tw_unmainroad = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("minHxkd_unmainroad").getView();
        if (tw_unmainroad != null) {
            tw_unmainroad.helpValidate(() -> validateRoadWidthUnmain(tw_unmainroad));
        }
    }
    private static void validateRoadWidth(NewAGHelpInfoTextInterval tw) {
        String value = tw.getValue();
        // A limit of -1 keeps trailing empty fields, so "12," gives max "" instead of a
        // one-element array. The value must contain a comma, or split[1] fails.
        String[] split = value.split(",",-1);
        String min = split[0];
        String max = split[1];
        // A leading or trailing dot is rejected before any parsing, even though Java would parse
        // "5." and ".5".
        if (!TextUtils.isEmpty(min) && (min.endsWith(".") || min.startsWith("."))) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(max) && (max.endsWith(".") || max.startsWith("."))) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max) && Double.parseDouble(max) < Double.parseDouble(min)) {
            tw.setErrorText("最小值不可大于最大值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(min) && (Double.parseDouble(min) <= 0 || Double.parseDouble(min) >= 200)) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(max) && (Double.parseDouble(max) <= 0 || Double.parseDouble(max) >= 200)) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else {
            tw.showErrorText(false);
        }
    }

    private static void validateRoadWidthUnmain(NewAGHelpInfoTextInterval tw) {
        String value = tw.getValue();
        // This applies the same rules as validateRoadWidth to the unmainroad interval.
        String[] split = value.split(",", -1);
        String min = split[0];
        String max = split[1];
        if (!TextUtils.isEmpty(min) && (min.endsWith(".") || min.startsWith("."))) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(max) && (max.endsWith(".") || max.startsWith("."))) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max) && Double.parseDouble(max) < Double.parseDouble(min)) {
            tw.setErrorText("最小值不可大于最大值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(min) && (Double.parseDouble(min) <= 0 || Double.parseDouble(min) >= 200)) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(max) && (Double.parseDouble(max) <= 0 || Double.parseDouble(max) >= 200)) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else {
            tw.showErrorText(false);
        }
    }
    
    private AGSelectParam startParam;
    private AGSelectParam endParam;
    private boolean isSample; // 是否是样本
    private int drawMode;
    private String mBh;
    private String roadCode;
    private String mSampleTaskId;
}
