/*
 * Drives the third page of a hidden-danger house survey form (form code QG_FORM_YH_HOUSE3) and
 * keeps its indicator widgets linked. Land nature arrives through TdxzCallEvent and is stored in
 * tdxz, where "1" means state land and "2" means collective land; refreshUnselectableItems and
 * specialValidate both use it to block documents of the other land type in the xzqksx multi-check.
 * setData fills the widgets, then sets initFormData, and only after that do onValueChange and
 * handleSelectionChange apply linkage. The sfwfjs answer shows or hides wfjsqk and wfspqk and is
 * broadcast as SfwfjsCallEvent.
 */
package com.ixderio.agmobile.house.danger.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.danger.bean.SfwfjsCallEvent;
import com.ixderio.agmobile.house.danger.bean.TdxzCallEvent;
import com.ixderio.agmobile.house.danger.utils.IndicatorsModifyConfig;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.classificationcheck.ClassificationCheckView;
import com.ixderio.common.common.view.classificationcheck.UnSelectItem;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.ixderio.common.dict.AgDictRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 隐患排查
 */

public class DangerFormFragment3 extends DangerBaseFormFragment implements WidgetListener {


    private String tdxz;//土地性质

    /**
     * Used only by specialValidate when tdxz is "2"; refreshUnselectableItems builds its own local
     * list with the same labels.
     */
    private String[] stateLandDocs = {"国有土地使用权证",
            "建设用地规划许可证",
            "建设工程规划许可证",
            "施工许可证"};

    /**
     * Used only by specialValidate when tdxz is "1".
     */
    private String[] collectiveLandDocs = {"集体建设用地使用权证",
            "宅基地批准书",
            "乡村建设规划许可证"

    };


    public static DangerFormFragment3 newInstance(int state, Bundle extras) {
        DangerFormFragment3 pickFragment = new DangerFormFragment3();
        // The state is written into the caller's bundle, and that same bundle becomes the
        // fragment's arguments.
        extras.putInt(EXTRA_FORM_STATE, state);
        pickFragment.setArguments(extras);
        return pickFragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // The form code is also stamped onto a fresh FormRecord below, so a record produced before
        // any load still carries it.
        mFormCode = "QG_FORM_YH_HOUSE3";
        mBh = getArguments().getString("bh");
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    /**
     * 加载表单完毕回调
     */
    @Override
    protected void onFormLoaded() {
        // Registered before super.onFormLoaded so that value changes raised while the base class
        // finishes loading already reach onValueChange.
        mFormPresenter.addWidgetListener(this);
        super.onFormLoaded();
    }

    /**
     * 查看和修改状态下对指标选项是否可选进行联动
     */
    @Override
    public void startLookBack() {
        super.startLookBack();
        // When htk is "1", the look-back linkage is skipped entirely.
        if (!StringUtil.isTwoStringEqual(htk, "1")) {
            //1.是否违法建设
            List<String> values1 = new ArrayList<>();
            values1.add("sfwfjs");
            new IndicatorsModifyConfig().noToYes(mFormPresenter.getWidget("sfwfjs"), "sfwfjs", String.valueOf(formValues.get("sfwfjs")), values1);
            //2.违法建设情况
            List<String> values2 = new ArrayList<>();
            values2.add("wfjsqk");
            values2.add("wfspqk");
            new IndicatorsModifyConfig().indicatorsModify(mFormPresenter.getWidget("wfjsqk"), "wfjsqk", formValues, String.valueOf(formValues.get("wfjsqk")), values2);
            //3.违法审批情况
            new IndicatorsModifyConfig().indicatorsModify(mFormPresenter.getWidget("wfspqk"), "wfspqk", formValues, String.valueOf(formValues.get("wfspqk")), values2);

        }
    }

    @Override
    public void setData(Map<String, Object> examValue, boolean isEditMode) {
        super.setData(examValue, isEditMode);
        toLast("jyxkhy", examValue);
        // Each non-null value is pushed into its widget as a string; keys with no matching widget
        // are skipped.
        for (Iterator<Map.Entry<String, Object>> it = examValue.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> item = it.next();
            BaseFormWidget baseWidget = mFormPresenter.getWidget(item.getKey());
            if (baseWidget != null && item.getValue() != null)
                baseWidget.setValue(String.valueOf(item.getValue()));
            //是否有违法建设发送监听
            if(StringUtil.isTwoStringEqual(item.getKey(),"sfwfjs")) {
                // The value is sent as String.valueOf, so a null sfwfjs value is broadcast as the
                // text "null".
                EventBus.getDefault().post(new SfwfjsCallEvent(String.valueOf(item.getValue())));
            }
        }
        // 属性回显时按土地性质设置不可选的指标项
        refreshUnselectableItems();
        //回显完成后再执行联动代码
        initFormData = true;
        // initFormData must be true first, or handleSelectionChange returns at once. With null
        // fieldData, only the jyxkhy visibility step runs: for example, a selection of [经营许可证]
        // shows it, and [经营许可证, 以上手续均无] hides it.
        handleSelectionChange("xzqksx", null);

    }

    /**
     * 按土地性质设置现状情况手续中不可选的指标项
     */
    private void refreshUnselectableItems(){
        // In the not-modifiable state, nothing is changed if indicator modification is switched
        // off or the config lists xzqksx as incrementally modifiable.
        if (isCanNotModify) {
            if (!HouseUrlManager.isIndicatorsModifyEnabled) {
                return;
            }
            if (HouseUrlManager.configInfoBean != null && HouseUrlManager.configInfoBean.getIndicatorsIncrModify() != null && HouseUrlManager.configInfoBean.getIndicatorsIncrModify().contains("xzqksx")) {
                return;
            }
        }
        // The xzqksx view is cast here to ClassificationCheckView and in handleSelectionChange to
        // NewAGMultiCheck, so that widget's view must satisfy both casts.
        ClassificationCheckView collectiveView = (ClassificationCheckView) mFormPresenter.getWidget("xzqksx").getView();
        List<String> collectiveDocs = new ArrayList<String>();
        collectiveDocs.add("集体建设用地使用权证");//集体用地的指标
        collectiveDocs.add("宅基地批准书");//集体用地的指标
        collectiveDocs.add("乡村建设规划许可证");//集体用地的指标
        List<String> stateLandDocs = new ArrayList<String>();
        stateLandDocs.add("国有土地使用权证");//国有用地的指标
        stateLandDocs.add("建设用地规划许可证");//国有用地的指标
        stateLandDocs.add("建设工程规划许可证");//国有用地的指标
        stateLandDocs.add("施工许可证");//国有用地的指标
        List<UnSelectItem> list = new ArrayList<>();
        // Only labels present in this dictionary can be marked. When tdxz is neither "1" nor "2",
        // the list stays empty and is still passed to the view.
        List<DictItem> items = new AgDictRepository().getDictItemByParentTypeCode("yhpc_yqdxzxksx");
        for (DictItem item : items) {
            if (StringUtil.isTwoStringEqual(tdxz, "1")) {//国有土地时集体用地手续不可选
                if (collectiveDocs.contains(item.getLabel()))
                    list.add(new UnSelectItem(item.getLabel(), "该指标值不可选"));
            } else if (StringUtil.isTwoStringEqual(tdxz, "2")) {//集体土地时国有用地手续不可选
                if (stateLandDocs.contains(item.getLabel()))
                    list.add(new UnSelectItem(item.getLabel(), "该指标值不可选"));
            }

        }
        collectiveView.setCanNotSelectItem(list, true);
    }

    @Override
    public FormRecord generateFormRecord() {
        FormRecord record = super.generateFormRecord();
        record.getValues();
        return record;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuildTimeEvent(TdxzCallEvent event) {
        if (event == null) {
            return;
        }
        // A null land nature falls through to the empty-list case in refreshUnselectableItems.
        tdxz = event.getTdxz();//更新土地性质
        refreshUnselectableItems();
    }

    @Override
    public void onValueChange(BaseFormWidget baseFormWidget, Object o, @Nullable Object tag, boolean b) {
        String elementCode = baseFormWidget.getElement().getElementCode();
        if ("sfwfjs".equals(elementCode)) {
            // Both violation detail fields appear only when the answer is "是" and the flag is
            // true; any other combination hides both.
            if ("是".equals(o) && b) {
                saveWidgetVisible("wfjsqk", true);
                saveWidgetVisible("wfspqk", true);
            } else {
                saveWidgetVisible("wfjsqk", false);
                saveWidgetVisible("wfspqk", false);
            }


            // Before setData finishes, setData posts its own event, so posting here too would send
            // it twice for load-time values.
            if (initFormData) {//解决自动回显赋值问题
                EventBus.getDefault().post(new SfwfjsCallEvent(String.valueOf(baseFormWidget.getValue())));
            }
        } else {
            handleSelectionChange(elementCode, o);
        }
    }



    private void handleSelectionChange(String widgetElementCode, Object fieldData) {

        // Changes that arrive while the form is still being filled are ignored, so loaded
        // selections are not rewritten.
        if (!initFormData) {
            return;
        }
        BaseFormWidget widget = mFormPresenter.getWidget(widgetElementCode);
        if (widget == null) {
            return;
        }
        if ("xzqksx".equals(widgetElementCode)) {//多选指标

            NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("xzqksx").getView();
            if (view != null) {
                // The selection read here already includes the item just toggled, and the branches
                // below compare against it.
                List<String> strings = view.getPopuWindow().getSelectedItems();
                if (strings == null)
                    strings = new ArrayList<String>();
                if ("经营许可证".equals(fieldData)) {
                    //经营许可证 属性项是否显示
                    saveWidgetVisible("jyxkhy", strings.contains("经营许可证"), widget.isVisible());
                } else {
                    // For any other change, the business licence field stays visible only if the
                    // licence is selected and "以上手续均无" is not.
                    saveWidgetVisible("jyxkhy", !strings.contains("以上手续均无")&&strings.contains("经营许可证"), widget.isVisible());

                }
                if (fieldData != null) {
                    // "以上手续均无" is exclusive: picking it replaces the whole selection with that
                    // single item.
                    if ("以上手续均无".equals(fieldData.toString())) {//选择了以上手续均无
                        List<String> items = new ArrayList<String>();
                        items.add("以上手续均无");
                        view.getPopuWindow().setSelectedItems(items);
                        //收起列表
                        view.getPopuWindow().dismiss();
                    } else if (strings.contains("以上手续均无")) {//之前已经选中了以上手续均无需要清空
                        view.getPopuWindow().clearSelection();
                        List<String> items = new ArrayList<String>();
                        items.add(fieldData.toString());
                        view.getPopuWindow().setSelectedItems(items);
                    } else if ("国有土地使用权证".equals(fieldData.toString())) {//如果选中国有土地使用权证，若之前选中集体土地不能选中。
                        if (strings.contains("集体建设用地使用权证")) {
                            removeSelectItem(view, "集体建设用地使用权证", strings);//移除选中
                        }
                    } else if ("集体建设用地使用权证".equals(fieldData.toString())) {//集体用地情况
                        if (strings.contains("国有土地使用权证")) {
                            removeSelectItem(view, "国有土地使用权证", strings);//移除选中
                        }
                    }
                }
            }
        }


    }

    /**
     * The caller's list is modified in place, and a copy of it is then set as the new selection.
     */
    protected void removeSelectItem(NewAGMultiCheck view, String item, List<String> list) {
        list.remove(item);
        List<String> items = new ArrayList<String>();
        items.addAll(list);
        view.getPopuWindow().setSelectedItems(items);
    }

    @Override
    protected int specialValidate(boolean isJump, BaseFormWidget widget) {
        // Hidden widgets skip every special rule and go straight to the base validation.
        if (widget != null && widget.isVisible()) {
            String elementCode = widget.getElement().getElementCode();
            // On a jump, the pair passes if either field returns true from checkEmptyByType, and
            // it returns 1 without calling the base check. If both return false, a toast is shown
            // and 2 is returned.
            if (isJump && (StringUtil.isTwoStringEqual(elementCode, "wfjsqk") || StringUtil.isTwoStringEqual(elementCode, "wfspqk"))) {
                boolean wfjsVal = checkEmptyByType(mFormPresenter.getWidget("wfjsqk"));
                boolean wfspVal = checkEmptyByType(mFormPresenter.getWidget("wfspqk"));
                if (wfjsVal || wfspVal) {
                    return 1;//必填项判空通过
                } else {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "违法建设和违法审批至少填写一项");
                    return 2;
                }
            } else if (StringUtil.isTwoStringEqual(elementCode, "xzqksx")) {
                // With no land nature recorded, any combination of documents is allowed.
                if (StringUtil.isNotEmpty(tdxz)) {//如果已填写土地性质
                    NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("xzqksx").getView();
                    if (view != null) {
                        List<String> strings = view.getPopuWindow().getSelectedItems();
                        if (strings == null)
                            strings = new ArrayList<String>();
                        if (StringUtil.isTwoStringEqual(tdxz, "2")) {//集体土地不允许选择国有用地手续
                            // Only the first conflicting document, in array order, is reported,
                            // and 2 is returned at once.
                            for (String item : stateLandDocs) {
                                if (strings.contains(item)) {
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "土地性质为集体土地的不允许选择" + item);
                                    return 2;
                                }

                            }
                        }
                        if (StringUtil.isTwoStringEqual(tdxz, "1")) {//国有土地不允许选择集体用地手续
                            for (String item : collectiveLandDocs) {
                                if (strings.contains(item)) {
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "土地性质为国有土地的不允许选择" + item);
                                    return 2;
                                }

                            }
                        }
                    }
                }


            }
            // Documents that pass the land-nature rule still go through the base validation.
            return super.specialValidate(isJump, widget);
        }

        return super.specialValidate(isJump, widget);
    }

}
