package com.ixderio.agmobile.house.road.view;

import android.content.Intent;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Road form page. It validates either the current form or, when several sections exist, every
 * saved section. A failing section is reopened in its editor.
 */
public class RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    private AGSelectParam roadParam;
    private String mBh;
    private AGSelectParam startParam;
    private boolean isFirstLoad;
    private List<RoadSectionInfoBean> roadSectionInfoBeanList;
    private String defaultSectionKey;
    private String currentSectionKey;

    /**
     * Change history keyed by section key, with "-1" used for whole-road forms.
     */
    public Map<String, Map<String, Object>> mSampleChangeHis;

    /**
     * 此方法受 mFormCode 影响
     *
     * @return 返回值如果为false则意味着校验未通过
     */
    @Override
    public boolean validate(boolean isFinish, boolean mustCheckOption) {
        List<RoadSectionInfoBean> sectionInfoBeen = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
        IFormContract.Presenter presenter = RoadFacilityManager.getInstance().getmFormPresenter();
            // The per-section branch runs only when options must be checked and there is more than
            // one section. Otherwise the single form currently on screen is validated below.
            if (mustCheckOption && sectionInfoBeen.size() > 1) {
                // Summed with BigDecimal and rounded to two places after each addition, so
                // "12.345" adds as 12.35. A missing or unparsable section length clears isJs,
                // which skips the total-length check at the end.
                double allSectionLenth = 0;
                boolean isJs = true;
                for (int i = 0; i < sectionInfoBeen.size(); i++) {
                    RoadSectionInfoBean roadSectionInfoBean = sectionInfoBeen.get(i);
                    Map<String, String> roadSectionInfos = roadSectionInfoBean.getRoadSectionInfos();
                    Map<String, String> roadSectionVisibleInfos = roadSectionInfoBean.getRoadSectionVisibleInfo();
                    //计算分段道路长度是否等于总长
                    if (roadSectionInfos.get("dcLength") != null) {
                        try {
                            String dcLength = roadSectionInfos.get("dcLength");
                            BigDecimal b1 = new BigDecimal(allSectionLenth);
                            BigDecimal b2 = new BigDecimal(dcLength);
                            allSectionLenth = b1.add(b2).setScale(2, RoundingMode.HALF_UP).doubleValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            //计算出错，不判断分段长度总和
                            isJs = false;
                        }
                    } else {
                        isJs = false;
                    }
                    // Reset for each section. It is only filled once the "dldj" entry has been
                    // visited, so a "minHxkd_unmainroad" entry reached before it in iteration
                    // order sees an empty level and is not checked as an expressway.
                    String dldjName = "";
                    for (Map.Entry<String, String> entry : roadSectionInfos.entrySet()) {
                        //如果是道路等级，那么将值和label保存下来，为后边判断是否是快速路服务
                        if (StringUtil.isTwoStringEqual(entry.getKey(), "dldj")) {
                            List<? extends IDictItem> items = mFormPresenter.getDictItemsOrTreeItems("road_level");
                            if (entry.getValue() != null) {
                                // The stored code is replaced by its dictionary label. If no item
                                // matches, the raw code remains. If the lookup throws, the name
                                // becomes empty.
                                dldjName = entry.getValue();
                                try {
                                    for (IDictItem item : items) {
                                        if (item.getValue().equals(dldjName)) {
                                            dldjName = item.getLabel();
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    dldjName = "";
                                }
                            }
                        }
                        if ("minHxkd".equals(entry.getKey())) {
                            String minHxkd = entry.getValue();
                            // A leading or trailing comma means one side of the width pair is
                            // blank. This is rejected only on finish.
                            if (isFinish && (minHxkd.startsWith(",") || minHxkd.endsWith(","))) {
                                openSectionEditor(roadSectionInfoBean, i, isFinish);
                                ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                                return false;
                            }
                            if (validateRedLineWidth(minHxkd)) {
                                openSectionEditor(roadSectionInfoBean, i, isFinish);
                                return false;
                            }
                        } else if ("minHxkd_unmainroad".equals(entry.getKey())) {
                            if (StringUtil.isTwoStringEqual(dldjName, "快速路")) {
                                String minHxkd = entry.getValue();
                                if (isFinish && (minHxkd.startsWith(",") || minHxkd.endsWith(","))) {
                                    openSectionEditor(roadSectionInfoBean, i, isFinish);
                                    ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                                    return false;
                                }
                                if (validateRedLineWidth(minHxkd)) {
                                    openSectionEditor(roadSectionInfoBean, i, isFinish);
                                    return false;
                                }
                            }
                        }
                        //如果选项为空，并且键不为id
                        if (StringUtil.isEmpty(entry.getValue()) && !"id".equals(entry.getKey())) {
                            if (isFinish) {
                                // A null visibility map means the section was never saved from its
                                // editor, so it cannot be checked.
                                if (roadSectionVisibleInfos != null) {
                                    //如果控件是可见状态，则不允许为空
                                    if (roadSectionVisibleInfos.get(entry.getKey()) != null && "1".equals(roadSectionVisibleInfos.get(entry.getKey()))) {
                                        //提示为空
                                        openSectionEditor(roadSectionInfoBean, i, isFinish);
                                        return false;
                                    } else if (StringUtil.isTwoStringEqual(dldjName, "快速路")) {
                                        //快速路多了非主路照片
                                        if (roadSectionInfoBean.getPhotos().size() == 0 || roadSectionInfoBean.getUnMainRoadPhotos().size() == 0) {
                                            openSectionEditor(roadSectionInfoBean, i, isFinish);
                                            return false;
                                        }
                                    } else {
                                        //非快速路，只须判断路牌
                                        if (roadSectionInfoBean.getPhotos().size() == 0) {
                                            openSectionEditor(roadSectionInfoBean, i, isFinish);
                                            return false;
                                        }
                                    }
                                } else {
                                    ToastUtil.shortToast(getContext(), "分段信息保存失败请先点击分段信息的保存按钮在进行校验!");
                                    return false;
                                }
                            } else {
                                // On a non-finish save, only widgets whose form definition marks
                                // them required and that are visible in the section block the
                                // save.
                                if (presenter.getWidget(entry.getKey()) != null && presenter.getWidget(entry.getKey()).getElement() != null && presenter.getWidget(entry.getKey()).getElement().getWidget() != null
                                        && presenter.getWidget(entry.getKey()).getElement().getWidget().getBooleanProperty("required", false)) {
                                    if (roadSectionVisibleInfos != null) {
                                        if (roadSectionVisibleInfos.get(entry.getKey()) != null && "1".equals(roadSectionVisibleInfos.get(entry.getKey()))) {
                                            //提示为空
                                            openSectionEditor(roadSectionInfoBean, i, isFinish);
                                            return false;
                                        }
                                    } else {
                                        ToastUtil.shortToast(getContext(), "分段信息保存失败请先点击分段信息的保存按钮在进行校验!");
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
                if (HouseUrlManager.IS_COUNTRY_FORM && isJs) {
                    // The check uses exact double comparison against the road total, and is
                    // skipped when that total is null.
                    if (RoadFacilityManager.getInstance().getDczc() != null && allSectionLenth != RoadFacilityManager.getInstance().getDczc()) {
                        ToastUtil.shortToast(getContext(), "分段道路长度总和不等于道路总长，请确认填写数值是否正确");
                        return false;
                    }
                }
                return true;

            } else {

                BaseFormWidget reviewStatusWidget = mFormPresenter.getWidget("reviewStatus");
                BaseFormWidget reviewOptionWidget = mFormPresenter.getWidget("reviewOption");
                if (reviewStatusWidget != null) {
                    if (reviewStatusWidget.getValue() == null || StringUtil.isNull(reviewStatusWidget.getValue().toString())) {
                        // An empty review status blocks submission only for QC users. The status-4
                        // check below still reads the value.
                        if (UserConstant.isQC) {
                            ToastUtil.shortToast(getContext(), "请填写检核状态后再提交");
                            return false;
                        }
                    }
                    //检核状态为4时要写检核意见
                    if (StringUtil.isTwoStringEqual(reviewStatusWidget.getValue().toString(), "4")) {
                        if (StringUtil.isEmpty(reviewOptionWidget.getValue().toString())) {
                            ToastUtil.shortToast(getContext(), "请填写检核意见后再提交");
                            return false;
                        }
                    }
                }

                List<? extends IDictItem> items = mFormPresenter.getDictItemsOrTreeItems("road_level");

                String dldjName = "";
                if (mFormView.getWidgetMap().get("dldj") != null) {
                    dldjName = String.valueOf(((BaseFormWidget) mFormView.getWidgetMap().get("dldj")).getValue());
                    try {
                        for (IDictItem item : items) {
                            if (item.getValue().equals(dldjName)) {
                                dldjName = item.getLabel();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        dldjName = "";
                    }
                }

                if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
                    // A missing length or a null road total throws while parsing or unboxing. The
                    // exception is caught, and the length check is then skipped.
                    try {
                        //分段信息判断分段长度总和是否等于道路总长
                        double dcLength = Double.parseDouble(mFormPresenter.getWidget("dcLength").getValue().toString());
                        double dczc = RoadFacilityManager.getInstance().getDczc();
                        if (HouseUrlManager.IS_COUNTRY_FORM && dcLength != dczc) {
                            ToastUtil.shortToast(getContext(), "分段道路长度总和不等于道路总长，请确认填写数值是否正确");
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Object minHxkd = mFormPresenter.getWidget("minHxkd").getValue();
                    if (minHxkd != null) {
                        if (validateRedLineWidth(minHxkd.toString())) {
                            return false;
                        }
                    }
                    if ("快速路".equals(dldjName)) {
                        Object minHxkd_unmainroad = mFormPresenter.getWidget("minHxkd_unmainroad").getValue();
                        if (minHxkd_unmainroad != null) {
                            if (validateRedLineWidth(minHxkd_unmainroad.toString())) {
                                return false;
                            }
                        }
                    }
                }

                // A non-finish save stops here with the base validation, so the per-widget empty
                // checks below run only on finish.
                if (!isFinish) {
                    return super.validate();
                }

                // Marks the main-road set for an expressway. After the service-road pass below it
                // becomes "2", and it stays "1" if the main-road pass fails.
                if ("快速路".equals(dldjName)) {
                    ((BaseFormWidget) mFormView.getWidgetMap().get("highRoadType")).setValue("1");
                }

                //否则循环遍历所有控件，
                for (BaseFormWidget widget : mFormView.getWidgetMap().values()) {
                    // The first property of the widget definition is used as the label in messages
                    // and in the review-field comparisons.
                    String label = ((Property) widget.getElement().getWidget().getProperties().get(0)).getValue();
                    //validate为假即有非法数据
                    boolean validate = widget.validate();
                    boolean notEmpty = checkEmptyByType(widget);
                    //如果是公路的红线宽度
                    if ("minHxkd".equals(widget.getElement().getElementCode())) {
                        String minHxkd = (String) widget.getValue();
                        if (minHxkd.startsWith(",") || minHxkd.endsWith(",")) {
                            ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                            return false;
                        }
                    }
                    //单独处理检核状态和检核为空的情况
                    if (TextUtils.equals(label, "检核状态")) {
                        //如果检核状态为空，那么允许提交
                        if (!notEmpty) {
                            continue;
                        }
                    }
                    if (TextUtils.equals(label, "检核意见")) {
                        //如果检核意见为空，那么允许提交
                        if (!notEmpty) {
                            continue;
                        }
                    }
                    //必填 或 非空时 检查输入合法性
                    if ((validate && notEmpty) || (mScrollView == null || !widget.isVisible() || !widget.isEnable() || "form_button".equals(widget.getElement().getWidget().getWidgetCode())
                            || "bz".equals(widget.getElement().getElementId()))) {
                        continue;
                    }
                    mScrollView.scrollTo(0, widget.getView().getTop());
                    // Invalid but filled, and empty, get different messages. Both fail and leave
                    // the view scrolled to the widget.
                    if (!validate && notEmpty) {
                        ToastUtil.shortToast(getContext(), label + "输入不合法");
                    }
                    if (!notEmpty) {
                        ToastUtil.shortToast(getContext(), label + "不能为空");

                    }
                    return false;
                }

                //如果是快速路，那么还要把非主路的控件再循环一遍
                if ("快速路".equals(dldjName)) {
                    ((BaseFormWidget) mFormView.getWidgetMap().get("highRoadType")).setValue("2");
                    for (BaseFormWidget widget : mFormView.getWidgetMap().values()) {
                        // Only service-road widgets, identified by "_unmainroad" in the element
                        // id, are re-checked. Their messages carry a service-road prefix.
                        if (widget.getElement().getElementId().contains("_unmainroad")) {
                            boolean validate = widget.validate();
                            boolean notEmpty = checkEmptyByType(widget);
                            String label = ((Property) widget.getElement().getWidget().getProperties().get(0)).getValue();
                            //如果是公路的红线宽度
                            if ("minHxkd_unmainroad".equals(widget.getElement().getElementCode())) {
                                if (StringUtil.isTwoStringEqual(dldjName, "快速路")) {
                                    String minHxkd = (String) widget.getValue();
                                    if (minHxkd.startsWith(",") || minHxkd.endsWith(",")) {
                                        ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                                        return false;
                                    }
                                }
                            }

                            //必填 或 非空时 检查输入合法性
                            if ((validate && notEmpty) || (mScrollView == null || !widget.isVisible() || !widget.isEnable() || "form_button".equals(widget.getElement().getWidget().getWidgetCode()))) {
                                continue;
                            }
                            mScrollView.scrollTo(0, widget.getView().getTop());
                            if (!validate && notEmpty) {
                                ToastUtil.shortToast(getContext(), "辅路" + label + "输入不合法");
                            }
                            if (!notEmpty) {
                                ToastUtil.shortToast(getContext(), "辅路" + label + "不能为空");

                            }
                            return false;
                        }
                    }
                }
                return true;
            }

    }

    /**
     * Returns true when the value is invalid, after a toast explaining why, so callers abort on
     * true. The value has the form "min,max" and either side may be empty. The limit of -1 keeps a
     * trailing empty field, so "12," splits into "12" and "" and split[1] exists. A side may not
     * start or end with a dot. Each non-empty side must lie strictly between 0 and 200, and max
     * must be at least min. For example "5,3" fails on the ordering and "0,10" fails on the range.
     */
    private boolean validateRedLineWidth(String redLine) {
        String[] split = redLine.split(",", -1);
        String min = split[0];
        String max = split[1];

        if (!TextUtils.isEmpty(min) && (min.endsWith(".") || min.startsWith("."))) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        } else if (!TextUtils.isEmpty(max) && (max.endsWith(".") || max.startsWith("."))) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        }

        if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max) && Double.parseDouble(max) < Double.parseDouble(min)) {
            ToastUtil.shortToast(getContext(), "最小值不可大于最大值");
            return true;
        }

        if (!TextUtils.isEmpty(min) && (Double.parseDouble(min) <= 0 || Double.parseDouble(min) >= 200)) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        } else if (!TextUtils.isEmpty(max) && (Double.parseDouble(max) <= 0 || Double.parseDouble(max) >= 200)) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        }

        return false;
    }

    private void openSectionEditor(RoadSectionInfoBean roadSectionInfoBean, int sectionIndex, boolean isFinish) {
        Intent intent = new Intent(getContext(), RoadBaseInfoSectionActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();

        // The photo lists are copied into new ArrayLists before being put into the extras.
        ArrayList photos = new ArrayList<>();
        ArrayList unMainRoadPhotos = new ArrayList<>();
        photos.addAll(roadSectionInfoBean.getPhotos());
        unMainRoadPhotos.addAll(roadSectionInfoBean.getUnMainRoadPhotos());

        // Falls back to startParam when no road parameter is set.
        if (roadParam != null) {
            intentLike.putExtra("roadParam", roadParam);
        } else {

            intentLike.putExtra("roadParam", startParam);
        }
        intentLike.putExtra("EXTRA_SECTION_CHANGEHIS", mSampleChangeHis);
        //起点详细地址
        intentLike.putExtra("startDetailAddress", roadSectionInfoBean.getStartParam());
        //终点详细地址
        intentLike.putExtra("endDetailAddress", roadSectionInfoBean.getEndParam());
        //长度
        intentLike.putExtra("sectionLength", roadSectionInfoBean.getSectionLength());
        //照片编辑控件
        intentLike.putExtra("photos", photos);
        //编码
        intentLike.putExtra("bh", mBh);
        //照片编辑控件
        intentLike.putExtra("unMainRoadphotos", unMainRoadPhotos);
        //分段参数
        intentLike.putExtra("sectionParam", JsonUtil.getJson(roadSectionInfoBean.getRoadSectionInfos()));
        //分段索引
        intentLike.putExtra("sectionIndex", sectionIndex);
        intentLike.putExtra(EXTRA_FORM_STATE, mFormState);
        //是否校验
        intentLike.putExtra("isValidate", true);
        //保存还是上一步
        intentLike.putExtra("isFinish", isFinish);


        // The editor result returns with request code 1006.
        startActivityForResult(intent, 1006);
    }

    /**
     * byType:  0-String(包括 EditText  TextView 等继承自 TextView的控件)   1-List或数组(包括 Spinner CheckBox RadioGroup DateTimePicker 等控件)
     * 在控件不为必填的情况下检验该控件是否有输入数据
     *
     * @param widget 控件对象
     * @return boolean
     */
    protected boolean checkEmptyByType(BaseFormWidget widget) {
        Object values = widget.getValue();
        boolean isEmpty = false;

        if (values == null) {
            return isEmpty;
        }
        if (values instanceof String) {
            isEmpty = !StringUtil.isEmpty((String) values);
        } else if (values instanceof List) {
            isEmpty = ((List) values).size() != 0;
        } else {
            //其他类型的值视为有输入
            isEmpty = true;
        }
        return isEmpty;
    }

    @Override
    public void onNetworkChange(boolean hasNetwork, boolean shouldPop) {
        //如果只采用离线，那么就直接返回
        if (HouseUrlManager.OFFLINE) {
            return;
        }
        super.onNetworkChange(hasNetwork, shouldPop);

    }

    @Override
    public void saveSampleChangeHis(Map<String, Map<String, Object>> sampleChangeHis) {
        // A null history keeps the previous history and display unchanged.
        if (sampleChangeHis == null) {
            return;
        }
        mSampleChangeHis = sampleChangeHis;
        showChangeHis();
    }


    public void showChangeHis() {
        if (mSampleChangeHis == null || StringUtil.isNull(mFormCode)) {
            return;
        }

        Map<String, Object> changeHis = null;
        //道路基本信息表单
        if ("FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
            // Whole-road forms read the "-1" entry.
            changeHis = mSampleChangeHis.get("-1");
        }
        //分段信息表单
        else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            // Section forms read currentSectionKey once isFirstLoad is set, and defaultSectionKey
            // otherwise.
            if (isFirstLoad) {
                changeHis = mSampleChangeHis.get(currentSectionKey);

            } else {
                changeHis = mSampleChangeHis.get(defaultSectionKey);
            }
            if (changeHis != null && changeHis.containsKey("dldj")) {
                String dldj = String.valueOf(changeHis.get("dldj"));
                //只保留道路等级的变更记录
                if (StringUtil.isNotNull(dldj)) {
                    changeHis = new HashMap<>();
                    changeHis.put("dldj", dldj);
                }
            }
        }
        //道路设施信息表单
        else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            changeHis = mSampleChangeHis.get("-1");
        }

        SampleUtils.setChangeHis(changeHis, mFormView);
    }

    @Override
    public void showSampleResultButton() {

    }
}
