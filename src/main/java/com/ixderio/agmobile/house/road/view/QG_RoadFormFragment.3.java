package com.ixderio.agmobile.house.road.view;
import android.content.Intent;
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
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.view.NewAGHelpInfoTextInterval;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 全国调查的路段页面
 */
public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {


    // 计算宽度提示
    private String[] errorWidgetNames;

    private String roadStatus;


    private int facilityType;

    private boolean isSample;
    private String mSampleTaskId;


    private String mBh;


    private AGSelectParam startParam;

    private AGSelectParam endParam;


    /**
     * 打开地图
     * @param tag
     */
    private void startMapWebEdit(String tag) {
        Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
        IntentLike like = IntentLike.getClearIntentLike();
        like.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(startParam));
        like.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
        like.putExtra("EXTRA_READONLY", mFormState == 3);

        // The focus point is sent as an "x,y" string built from startParam, so startParam must not
        // be null.
        like.putExtra("EXTRA_ROAD_FOCUS", startParam.getX() + "," + startParam.getY());
        ArrayList<Integer> types = new ArrayList<>();
        types.add(2);
        like.putExtra("EXTRA_ADDTYPES", types);
        like.putExtra("bh", mBh);
        // Sample tasks use their own task id; otherwise the current task id from MyTaskManager is
        // used.
        like.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
        like.putExtra("STATUS", roadStatus);

        like.putExtra("EXTRA_MAP_SECTION_LIST",
                (ArrayList) RoadFacilityManager.getInstance().getRoadSectionInfoBeanList());
        getActivity().startActivity(intent);
    }





    /**
     * 打开地图编辑设施位置信息
     *
     * @param like
     * @param intent
     * @param view
     */
    private void startFacilityMapEdit(IntentLike like, Intent intent, View view) {
        // 未选择类别时提示
        if (StringUtil.isNull(String.valueOf(mFormPresenter.getWidget("zycztlb").getValue()))) {
            DialogUtil.MessageBox(getActivity(), "提示", "请先选择重要承灾体类别或沿线设施类别才可新增编辑设施位置信息。");
            return;
        }
        // When endParam is null, EXTRA_MAP_COOR keeps whatever the caller put in like.
        if (endParam != null) {
            AGSelectParam finalEndParam = endParam;
            like.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(finalEndParam));
        }

        ArrayList<Integer> types = new ArrayList<>();
        types.add(2);
        like.putExtra("EXTRA_ADDTYPES", types);

        like.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
        like.putExtra("EXTRA_MAP_USE_TYPE", 3);
        like.putExtra("EXTRA_MAP_FACTYPE", facilityType);
        startActivity(intent);

    }


    /**
     * checkHXKD needs both minHxkd and minHxkd_unmainroad widgets to exist. Other fields may be
     * absent, because the helpers skip null widgets. The final refresh shows the current errors
     * before the user types anything.
     */
    public void setHXKDAndJDCDListent() {
        checkHXKD();

        addTextWatcherToWidget("jdcds");
        addTextWatcherToWidget("ysfllmkd");
        addTextWatcherToWidget("esflzc");
        addTextWatcherToWidget("esflyc");
        addTextWatcherToWidget("zzfjdcdkd");
        addTextWatcherToWidget("zzrxdkd");
        addTextWatcherToWidget("qtzzjdcdkd");

        addTextWatcherToWidget("jdcdss_unmainroad");
        addTextWatcherToWidget("ysfllmkds_unmainroad");
        addTextWatcherToWidget("esflzcs_unmainroad");
        addTextWatcherToWidget("esflycs_unmainroad");
        addTextWatcherToWidget("zzfjdcdkds_unmainroad");
        addTextWatcherToWidget("zzrxdkds_unmainroad");
        addTextWatcherToWidget("qtzzjdcdkd_unmainroad");


        addMultiCheckListener("lfxs");
        addMultiCheckListener("zzjdcdkd");
        addMultiCheckListener("lfxs_unmainroad");
        addMultiCheckListener("zzjdcdkd_unmainroad");

        refreshValidationTips();
    }



    /**
     * 给EditText添加TextWatcher监听器
     * @param widgetName
     */
    private void addTextWatcherToWidget(String widgetName) {
        BaseFormWidget widget = mFormPresenter.getWidget(widgetName);
        if (widget != null) {
            // The widget's view must be a TagAGEditText, or the cast throws.
            TagAGEditText editText = (TagAGEditText) widget.getView();
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke re-runs the full validation and redraws all tips.
                    refreshValidationTips();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * 给多选框添加监听器
     * @param widgeName
     */
    private void addMultiCheckListener(final String widgeName) {
        BaseFormWidget widget = mFormPresenter.getWidget(widgeName);
        if (widget != null) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) widget.getView();
            // The widget name is captured so one callback can serve the main-road and _unmainroad
            // checks.
            multiCheck.setOnItemSelectedListener((val, label, position, select) -> onMultiCheckChanged(widgeName, val, label, position, select));
        }
    }

    /**
     * 多选框值改变时触发回调
     *
     * @param widgetName
     * @param val
     * @param label
     * @param position
     * @param select
     */
    private void onMultiCheckChanged(String widgetName, final String val, final Object label, final int position, final boolean select) {
        // With no highRoadType widget this stays "1". In that case the _unmainroad branches below,
        // which require "2", change nothing.
        String highRoadType = "1";
        if (mFormPresenter.getWidget("highRoadType") != null) {
            highRoadType = String.valueOf(mFormPresenter.getWidget("highRoadType").getValue());
        }
        if ("lfxs".equals(widgetName) || "lfxs_unmainroad".equals(widgetName)) {
            // Visibility follows only the value of the item just clicked. The select flag is not
            // consulted.
            if ("其他".equals(val.toString())) {
                if ("lfxs".equals(widgetName)) {
                    mFormPresenter.getWidget("qtlfxs").setVisible(true);
                } else if ("lfxs_unmainroad".equals(widgetName) && "2".equals(highRoadType)) {
                    mFormPresenter.getWidget("qtlfxs_unmainroad").setVisible(true);
                }
            } else {
                if ("lfxs".equals(widgetName)) {
                    mFormPresenter.getWidget("qtlfxs").setVisible(false);
                    // Hiding the "其他" field also clears it, so no stale text is kept with the
                    // form.
                    mFormPresenter.getWidget("qtlfxs").setValue("");
                } else if ("lfxs_unmainroad".equals(widgetName) && "2".equals(highRoadType)) {
                    mFormPresenter.getWidget("qtlfxs_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("qtlfxs_unmainroad").setValue("");
                }

            }

            // "两幅路" and "四幅路" show esflzc/esflyc and hide ysfllmkd. Any other value does the
            // reverse.
            if ("两幅路".equals(val.toString()) || "四幅路".equals(val.toString())) {
                if ("lfxs".equals(widgetName)) {
                    mFormPresenter.getWidget("ysfllmkd").setVisible(false);
                    mFormPresenter.getWidget("esflzc").setVisible(true);
                    mFormPresenter.getWidget("esflyc").setVisible(true);
                } else if ("lfxs_unmainroad".equals(widgetName) && "2".equals(highRoadType)) {
                    mFormPresenter.getWidget("ysfllmkd_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("esflzc_unmainroad").setVisible(true);
                    mFormPresenter.getWidget("esflyc_unmainroad").setVisible(true);
                }

            } else {
                if ("lfxs".equals(widgetName)) {
                    mFormPresenter.getWidget("ysfllmkd").setVisible(true);
                    mFormPresenter.getWidget("esflzc").setVisible(false);
                    mFormPresenter.getWidget("esflyc").setVisible(false);
                } else if ("lfxs_unmainroad".equals(widgetName) && "2".equals(highRoadType)) {
                    mFormPresenter.getWidget("ysfllmkd_unmainroad").setVisible(true);
                    mFormPresenter.getWidget("esflzc_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("esflyc_unmainroad").setVisible(false);
                }
            }
        } else if ("zzjdcdkd".equals(widgetName) || "zzjdcdkd_unmainroad".equals(widgetName)) {
            if ("其他".equals(val.toString())) {
                if ("zzjdcdkd".equals(widgetName)) {
                    mFormPresenter.getWidget("qtzzjdcdkd").setVisible(true);
                } else if ("zzjdcdkd_unmainroad".equals(widgetName) && "2".equals(highRoadType)) {
                    mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setVisible(true);
                }
            } else {
                if("zzjdcdkd".equals(widgetName)) {
                    mFormPresenter.getWidget("qtzzjdcdkd").setVisible(false);
                    mFormPresenter.getWidget("qtzzjdcdkd").setValue("");
                } else if ("zzjdcdkd_unmainroad".equals(widgetName) && "2".equals(highRoadType)) {
                    mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setValue("");
                }

            }
        }
        // Shown or hidden width fields change what gets checked, so the tips are recomputed after
        // every toggle.
        refreshValidationTips();
    }


    /**
     * 更新所有特殊校验的提示信息
     *
     */
    private void refreshValidationTips() {
        // Tips for the same element code are merged into one bean per widget. The later bean wins,
        // with its own message first and the earlier one appended unless already contained. For
        // example, "a" then "b" gives "b\na". An empty later message takes over the earlier text.
        ArrayList<WidgetTipsBean> tipsBeans = checkWidgetLegitimate();

        // 去除重复的信息，避免TagAGEditText发生显示异常
        Map<String, WidgetTipsBean> checkMap = new HashMap<>();
        for (WidgetTipsBean wt : tipsBeans) {
            // Tips without a widget cannot be shown or keyed, so they are dropped.
            if (wt.getWidget() != null) {
                String widgetId = wt.getWidget().getElement().getElementCode();
                if (checkMap.containsKey(widgetId)) {
                    // 如果有重复的，弄到一起去
                    String msg = checkMap.get(widgetId).getMsg();
                    if (StringUtil.isEmpty(wt.getMsg())) {
                        wt.setMsg(msg);
                    } else if (!wt.getMsg().contains(msg)) {
                        wt.setMsg(wt.getMsg() + "\n" + msg);
                    }
                    checkMap.put(widgetId, wt);
                } else {
                    checkMap.put(widgetId, wt);
                }
            }
        }

        // 显示新的信息
        for (Map.Entry<String, WidgetTipsBean> entry : checkMap.entrySet()) {
            WidgetTipsBean wt = entry.getValue();
            if (wt.getWidget() != null) {
                View view = wt.getWidget().getView();
                if (view instanceof TagAGEditText) {
                    ((TagAGEditText) view).setRedtagText(wt.getMsg(), true);
                } else if (view instanceof NewAGHelpInfoTextInterval) {
                    NewAGHelpInfoTextInterval helpInfoTextInterval = (NewAGHelpInfoTextInterval) view;
                    helpInfoTextInterval.setErrorText(wt.getMsg());
                    helpInfoTextInterval.showErrorText(true);
                }

            }
        }

        // 隐藏已校验通过的
        for (String widgetName : errorWidgetNames) {
            BaseFormWidget w = mFormPresenter.getWidget(widgetName);
            if (w != null) {
                boolean existFlag = false;
                for (WidgetTipsBean wt : tipsBeans) {
                    if (wt.getWidget() != null && StringUtil.isTwoStringEqual(widgetName, wt.getWidget().getElement().getElementCode())) {
                        existFlag = true;
                        break;
                    }
                }
                if (!existFlag) {
                    // 不存在
                    View view = w.getView();
                    if (view instanceof TagAGEditText) {
                        ((TagAGEditText) view).setRedtagText("", true);
                    } else if (view instanceof NewAGHelpInfoTextInterval) {
                        NewAGHelpInfoTextInterval helpInfoTextInterval = (NewAGHelpInfoTextInterval) view;
                        helpInfoTextInterval.showErrorText(false);
                    }
                }
            }
        }

    }


    @Override
    public void reEdit(boolean showMap) {
        // With no presenter yet, the call is ignored and mFormState is left unchanged.
        if (mFormPresenter == null) return;
        // true gives state 2. false gives state 3, which startMapWebEdit passes on as
        // EXTRA_READONLY.
        if (showMap) {
            mFormPresenter.setFormState(2);
            mFormState = 2;
        } else {
            mFormPresenter.setFormState(3);
            mFormState = 3;
        }
        // On this form code, when sfjfhx is "1", zzfjdcdkd is forced to "0" and locked. The value
        // is cast to String, so it must be a String or null.
        if(mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")&& TextUtils.equals("1", (String) mFormPresenter.getWidget("sfjfhx").getValue())) {
            mFormPresenter.setWidgetValue("zzfjdcdkd","0");
            mFormPresenter.getWidget("zzfjdcdkd").setEnable(false);

        }
        if(mFormCode.equals("FROM_ROADSECTION_INFO") || mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            BaseFormWidget mainRoadCommontext = mFormPresenter.getWidget("jsdwyw");
            String mainCommontext = (String) mainRoadCommontext.getValue();
            // jsdw appears only when jsdwyw is visible, non-empty and not "1". The three blocks
            // below apply the same rule to their own pairs.
            if(mainRoadCommontext.isVisible()&&!StringUtil.isNull(mainCommontext) &&
                    !"1".equals(mainCommontext)){
                mFormPresenter.getWidget("jsdw").setVisible(true);
            }else{
                mFormPresenter.getWidget("jsdw").setVisible(false);
            }

            BaseFormWidget unMainRoadCommontext = mFormPresenter.getWidget("jsdwyw_unmainroad");
            String unMainCommontext = (String) unMainRoadCommontext.getValue();
            if(unMainRoadCommontext.isVisible()&&!StringUtil.isNull(unMainCommontext) &&
                    !"1".equals(unMainCommontext)){
                mFormPresenter.getWidget("jsdw_unmainroad").setVisible(true);
            }else{
                mFormPresenter.getWidget("jsdw_unmainroad").setVisible(false);
            }

            BaseFormWidget mainRoadCommontext1 = mFormPresenter.getWidget("sjdwyw");
            String mainCommontext1 = (String) mainRoadCommontext1.getValue();
            if(mainRoadCommontext1.isVisible()&&!StringUtil.isNull(mainCommontext1) &&
                    !"1".equals(mainCommontext1)){
                mFormPresenter.getWidget("sjdw").setVisible(true);
            }else{
                mFormPresenter.getWidget("sjdw").setVisible(false);
            }

            BaseFormWidget unMainRoadCommontext1 = mFormPresenter.getWidget("sjdwyw_unmainroad");
            String unMainCommontext1 = (String) unMainRoadCommontext1.getValue();
            if(unMainRoadCommontext1.isVisible()&&!StringUtil.isNull(unMainCommontext1) &&
                    !"1".equals(unMainCommontext1)){
                mFormPresenter.getWidget("sjdw_unmainroad").setVisible(true);
            }else{
                mFormPresenter.getWidget("sjdw_unmainroad").setVisible(false);
            }
        }

    }


    public void checkHXKD() {

        //红线宽度
        NewAGHelpInfoTextInterval interval = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("minHxkd").getView();
        if (interval != null) {
            // The check runs through the widget's helpValidate callback rather than immediately.
            interval.helpValidate(() -> {
                validateHxkdInterval(interval);
            });
        }
        NewAGHelpInfoTextInterval interval_unmainroad = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("minHxkd_unmainroad").getView();
        if (interval_unmainroad != null) {
            interval_unmainroad.helpValidate(() -> {
                validateHxkdIntervalUnmainroad(interval_unmainroad);
            });
        }
    }

    /**
     * 验证红线宽度
     *
     * @param interval
     */
    private void validateHxkdInterval(NewAGHelpInfoTextInterval interval) {
        String value = interval.getValue();
        // The value is expected as "min,max". The limit -1 keeps a trailing empty part, so "1,"
        // gives {"1",""}. A value with no comma has no hxkds[1] and throws here.
        String[] hxkds = value.split(",", -1);  //-1,为了"1,"会拆分成{"1",""}数组，而不是{"1"}

        String hxkd_str = hxkds[0];
        String maxhxkd_str = hxkds[1];

        // Leading or trailing dots such as "1." or ".5" are rejected before any Double.parseDouble
        // call. This check must stay ahead of the numeric checks below.
        if (!TextUtils.isEmpty(hxkd_str) && (hxkd_str.endsWith(".") || hxkd_str.startsWith("."))) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }
        if (!TextUtils.isEmpty(maxhxkd_str) && (maxhxkd_str.endsWith(".") || maxhxkd_str.startsWith("."))) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }


        // The order check runs before the range checks. So "250,10" reports "最小值不可大于最大值" rather
        // than the range message. Either side may be left empty, and it is then skipped.
        if (!TextUtils.isEmpty(hxkd_str) && !TextUtils.isEmpty(maxhxkd_str) && Double.parseDouble(maxhxkd_str) < Double.parseDouble(hxkd_str)) {
            interval.setErrorText("最小值不可大于最大值");
            interval.showErrorText(true);
            return;
        }

        // Both bounds are exclusive: 0 and 200 fail, while 0.1 and 199.9 pass.
        if (!TextUtils.isEmpty(hxkd_str)
                && (Double.parseDouble(hxkd_str) <= 0 || Double.parseDouble(hxkd_str) >= 200)) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }
        if (!TextUtils.isEmpty(maxhxkd_str)
                && (Double.parseDouble(maxhxkd_str) <= 0 || Double.parseDouble(maxhxkd_str) >= 200)) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }

        // This is reached only when every check above passes. refreshValidationTips can then clear
        // the error text on this widget if no other rule still reports it.
        refreshValidationTips();
    }


    /**
     * Same rules as validateHxkdInterval, applied to the minHxkd_unmainroad widget.
     */
    private void validateHxkdIntervalUnmainroad(NewAGHelpInfoTextInterval interval) {
        String value = interval.getValue();
        String[] hxkds = value.split(",", -1);  //-1,为了"1,"会拆分成{"1",""}数组，而不是{"1"}

        String hxkd_str = hxkds[0];
        String maxhxkd_str = hxkds[1];

        if (!TextUtils.isEmpty(hxkd_str) && (hxkd_str.endsWith(".") || hxkd_str.startsWith("."))) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }
        if (!TextUtils.isEmpty(maxhxkd_str) && (maxhxkd_str.endsWith(".") || maxhxkd_str.startsWith("."))) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }


        if (!TextUtils.isEmpty(hxkd_str) && !TextUtils.isEmpty(maxhxkd_str) && Double.parseDouble(maxhxkd_str) < Double.parseDouble(hxkd_str)) {
            interval.setErrorText("最小值不可大于最大值");
            interval.showErrorText(true);
            return;
        }

        if (!TextUtils.isEmpty(hxkd_str)
                && (Double.parseDouble(hxkd_str) <= 0 || Double.parseDouble(hxkd_str) >= 200)) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }
        if (!TextUtils.isEmpty(maxhxkd_str)
                && (Double.parseDouble(maxhxkd_str) <= 0 || Double.parseDouble(maxhxkd_str) >= 200)) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }

        refreshValidationTips();
    }


}
