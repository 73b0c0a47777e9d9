package com.ixderio.agmobile.house.road.view;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.agmobile.common.view.widget.WEUICell;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGFindResult;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.google.gson.reflect.TypeToken;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Road facility form that takes map-drawn geometry from WebAddressEvent, stores results coming
 * back from the per-section editor, and validates either every road section or the single form
 * shown.
 */
public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    private List<RoadSectionInfoBean> roadSectionInfoBeanList;

    private List<WEUICell> sectionCells;


    private AGSelectParam endParam;

    /**
     * Acts only on the add-facility form and only for "FACILITY_EDTI" events. Other forms that
     * receive the same event are left untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent webAddressEvent) {
        if (webAddressEvent == null) return;
        if (!mFormCode.equals("FROM_ADDROADFACILITY_INFO")) return;

        // coor is preferred. strat_point is used only when coor is null or blank.
        if (webAddressEvent.type.equals("FACILITY_EDTI")) {
            String wktStr = "";
            if (StringUtil.isNotNull(webAddressEvent.coor)) {
                wktStr = SelectParamUtil.coorFormatToWKT(webAddressEvent.coor);
            } else {
                wktStr = SelectParamUtil.coorFormatToWKT(webAddressEvent.strat_point);
            }

            // If no WKT could be built, the event is dropped and endParam keeps its previous
            // geometry and address.
            if (StringUtil.isNull(wktStr)) return;
            // endParam is created once and reused, so an event without an address bean keeps the
            // address set by an earlier event.
            if (endParam == null) {
                endParam = new AGSelectParam();
            }

            DetailAddress webAddressBean = webAddressEvent.strat_webAddressBean;
            AGFindResult agFindPointResult = new AGFindResult();
            if (webAddressBean != null) {
                endParam.setDetailAddress(webAddressBean);
                endParam.setAddr(webAddressBean.getDetailAddress());
            }
            // A new AGFindResult is built for every event, so the stored geometry is always
            // replaced and never merged.
            agFindPointResult.setGeometry(JTSGeometryUtil.wktToGeometry(wktStr));
            endParam.setAgFindResult(agFindPointResult);

            WEUIButton weuiButton = (WEUIButton) mFormPresenter.getWidget("map_btn").getButton();
            weuiButton.setText("查看/绘制设施空间图形");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the road-section form handles results from request 1006.
        if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            if (requestCode == 1006) {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String json = bundle.getString("sectionParam", "");
                    AGSelectParam startPoint = (AGSelectParam) bundle.getSerializable("startDetailAddress");
                    AGSelectParam endPoint = (AGSelectParam) bundle.getSerializable("endDetailAddress");
                    String visiblieInfo = bundle.getString("roadSectionVisibleInfo", "");
                    Map map = (Map) JsonUtil.getObject(json, new TypeToken<Map<String, String>>() {
                    }.getType());
                    Map vislbileMap = (Map) JsonUtil.getObject(visiblieInfo, new TypeToken<Map<String, String>>() {
                    }.getType());
                    // -1 means the result names no section, and then nothing is saved.
                    int sectionIndex = bundle.getInt("sectionIndex", -1);
                    Map photoStrMap = (Map) bundle.getSerializable("sectionPhoto");

                    //保存分段
                    if (sectionIndex != -1) {
                        String length = (String) map.get("sectionLength");
                        if (!TextUtils.isEmpty(length)) {
                            // The length is rounded half-up to two decimals before it is stored.
                            // For example, "3.14159" becomes "3.14" and "5" becomes "5.00".
                            double dclength = Double.parseDouble(length);
                            BigDecimal dclBigDecimal = new BigDecimal(dclength).setScale(2, RoundingMode.HALF_UP);
                            map.put("sectionLength", String.valueOf(dclBigDecimal));
                        }
                        // sectionIndex addresses both roadSectionInfoBeanList and sectionCells, so
                        // the two lists must stay aligned by index.
                        roadSectionInfoBeanList.get(sectionIndex).setRoadSectionInfos(map);
                        roadSectionInfoBeanList.get(sectionIndex).setPhotos((List) photoStrMap.get("photos"));
                        roadSectionInfoBeanList.get(sectionIndex).setRoadSectionVisibleInfo(vislbileMap);
                        roadSectionInfoBeanList.get(sectionIndex).setUnMainRoadPhotos((List) photoStrMap.get("photos_unmainroad"));
                        roadSectionInfoBeanList.get(sectionIndex).setSectionLength((String) map.get("sectionLength"));
                        // A missing start or end point keeps the section's earlier value instead
                        // of clearing it.
                        if (startPoint != null) {
                            roadSectionInfoBeanList.get(sectionIndex).setStartParam(startPoint);
                        }
                        if (endPoint != null) {
                            roadSectionInfoBeanList.get(sectionIndex).setEndParam(endPoint);
                        }
                        //改变按钮的提示
                        if (StringUtil.isNotEmpty((String) map.get("dcLength"))) {
                            sectionCells.get(sectionIndex).setContent("");
                        } else {
                            sectionCells.get(sectionIndex).setContent("");
                        }
                        //将分段信息存到固定的地方
                        RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(roadSectionInfoBeanList);
                    }
                }
            }
        }
    }

    @Override
    public List<? extends IDictItem> getRoadFacilityType(String param) {
        List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems(param);
        return list;
    }

    /**
     * 将阿拉伯数字转化中文
     */
    public static String int2chineseNum(int num) {
        String[] s1 = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] s2 = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String result = "";
        int n = 0;//用来每输出一位就向低位移一位
        while (num > 0) {
            int k = num % 10;
            result = s1[k] + s2[n] + result;
            num = num / 10;
            n++;
        }
        result = result
                .replaceAll("零[千百十]", "零")
                .replaceAll("零+万", "万")
                .replaceAll("零+亿", "亿")
                .replaceAll("亿万", "亿零")
                .replaceAll("零+", "零")
                .replaceAll("零$", "");
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded so that a fragment that was never registered is not unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean validate(boolean checkAll, boolean isAllChildForm) {

        // This local list hides the field and is the copy kept in RoadFacilityManager.
        List<RoadSectionInfoBean> roadSectionInfoBeanList = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
        IFormContract.Presenter presenter = RoadFacilityManager.getInstance().getmFormPresenter();
        // The per-section checks run only when there are two or more sections. Otherwise
        // validation falls through to the single-form checks below.
        if (isAllChildForm && roadSectionInfoBeanList.size() > 1) {
            double totalLength = 0;
            boolean isSectionCorrect = true;
            for (int i = 0; i < roadSectionInfoBeanList.size(); i++) {
                RoadSectionInfoBean roadSectionInfoBean = roadSectionInfoBeanList.get(i);
                Map<String, String> sectionInfos = roadSectionInfoBean.getRoadSectionInfos();
                Map<String, String> visibleInfo = roadSectionInfoBean.getRoadSectionVisibleInfo();

                // A missing or unparsable dcLength does not fail validation. It only turns off the
                // total-length comparison further down.
                if (sectionInfos.get("dcLength")!=null) {
                    try {
                        String dcLength = sectionInfos.get("dcLength");
                        // The running total is rounded to two decimals after every addition. For
                        // example, 100.25 + 50.5 gives 150.75.
                        BigDecimal dc1 = new BigDecimal(totalLength);
                        BigDecimal dc2 = new BigDecimal(dcLength);
                        BigDecimal dc3 = dc1.add(dc2).setScale(2, RoundingMode.HALF_UP);
                        totalLength = dc3.doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSectionCorrect = false;
                    }
                }else{
                    isSectionCorrect = false;
                }


                // dldjName and bhfzdlbs are filled while the entries are walked, so the
                // "minHxkd_unmainroad" check sees them only if their entries come earlier in the
                // map.
                String dldjName = "";
                String bhfzdlbs = "";
                for (Map.Entry<String, String> entry : sectionInfos.entrySet()) {
                    /**
                     * 以下模块为道路模块分段信息是否填写
                     */


                    if (StringUtil.isTwoStringEqual(entry.getKey(), "dldj")) {
                        // The stored level code is turned into its dictionary label so it can be
                        // compared with "快速路". If no item matches, the raw code is kept.
                        List<? extends IDictItem> levels = mFormPresenter.getDictItemsOrTreeItems("road_level");
                        if (entry.getValue() != null) {
                            String select = entry.getValue();
                            try {
                                for (IDictItem iDictItem : levels) {
                                    if (iDictItem.getValue().equals(select)) {
                                        select = iDictItem.getLabel();
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                select = "";
                            }
                            dldjName = select;
                        }
                    }
                    if (StringUtil.isTwoStringEqual(entry.getKey(), "bhfzdlbs")) {
                        bhfzdlbs = entry.getValue();
                    }

                    if ("minHxkd".equals(entry.getKey())) {
                        String redLineWidth = entry.getValue();
                        if (checkAll){
                            // A leading or trailing comma means one part of the red-line width was
                            // left blank.
                            if (redLineWidth.startsWith(",")||redLineWidth.endsWith(",")){
                                startSectionActivity(roadSectionInfoBean, i, checkAll);
                                ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                                return false;
                            }
                        }

                        if (validateRoadWidth(redLineWidth)) {
                            startSectionActivity(roadSectionInfoBean, i, checkAll);
                            return false;
                        }
                    } else if ("minHxkd_unmainroad".equals(entry.getKey())) {
                        // The side-road red-line width is checked only for "快速路" sections whose
                        // bhfzdlbs is "1".
                        if (StringUtil.isTwoStringEqual(dldjName, "快速路") && StringUtil.isNotNull(bhfzdlbs) && StringUtil.isTwoStringEqual("1", bhfzdlbs)) {
                            String redLineWidth = entry.getValue();
                            if (checkAll){
                                if (redLineWidth.startsWith(",")||redLineWidth.endsWith(",")){
                                    startSectionActivity(roadSectionInfoBean, i, checkAll);
                                    ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                                    return false;
                                }
                            }
                            if (validateRoadWidth(redLineWidth)) {
                                startSectionActivity(roadSectionInfoBean, i, checkAll);
                                return false;
                            }
                        }
                    }

                    // "id" is never treated as a missing value.
                    if (StringUtil.isEmpty(entry.getValue())&&!"id".equals(entry.getKey())) {
                        // 如果是checkall则对所有属性都就行校验，如果不是checkAll，则只校验必填项
                        if (checkAll) {
                            //检查是否有分段的数据出现
                            if (visibleInfo == null) {
                                ToastUtil.shortToast(getContext(), "分段信息保存失败请先点击分段信息的保存按钮在进行校验!");
                                return false;
                            } else {
                                // An empty field sends the user back to its section only when that
                                // field is flagged "1" in the section's visibility map.
                                if (visibleInfo.get(entry.getKey()) != null && "1".equals(visibleInfo.get(entry.getKey()))) {
                                    startSectionActivity(roadSectionInfoBean, i, checkAll);
                                    return false;
                                }
                                if (StringUtil.isTwoStringEqual(dldjName, "快速路") && StringUtil.isNotNull(bhfzdlbs) && StringUtil.isTwoStringEqual(bhfzdlbs, "1")) {
                                    // Once any non-id field is empty, photos are also required:
                                    // both photo lists for "快速路" sections with bhfzdlbs "1", the
                                    // main list otherwise.
                                    if (roadSectionInfoBean.getPhotos().size()==0||roadSectionInfoBean.getUnMainRoadPhotos().size()==0){
                                        startSectionActivity(roadSectionInfoBean, i, checkAll);
                                        return false;
                                    }
                                } else {
                                    if (roadSectionInfoBean.getPhotos().size()==0){
                                        startSectionActivity(roadSectionInfoBean, i, checkAll);
                                        return false;
                                    }
                                }
                            }
                        } else {
                            // Without checkAll, an empty field blocks only when its widget in the
                            // manager's presenter is marked both "required" and
                            // "PROPERTY_REQUIRED_WHEN_SAVE".
                            if (presenter.getWidget(entry.getKey()) != null
                                    && presenter.getWidget(entry.getKey()).getElement() != null
                                    && presenter.getWidget(entry.getKey()).getElement().getWidget() != null
                                    && presenter.getWidget(entry.getKey()).getElement().getWidget().getBooleanProperty("required", false)
                                    && presenter.getWidget(entry.getKey()).getElement().getWidget().getBooleanProperty("PROPERTY_REQUIRED_WHEN_SAVE", false)) {
                                if (visibleInfo == null) {
                                    ToastUtil.shortToast(getContext(), "分段信息保存失败请先点击分段信息的保存按钮在进行校验!");
                                    return false;
                                } else {
                                    if (visibleInfo.get(entry.getKey()) != null && "1".equals(visibleInfo.get(entry.getKey()))) {
                                        startSectionActivity(roadSectionInfoBean, i, checkAll);
                                        return false;
                                    }
                                }
                            }
                        }

                    }
                }
            }
            // The sum must equal dczc exactly. It is checked only on the country form, when every
            // section length parsed, and when dczc is set.
            if (HouseUrlManager.IS_COUNTRY_FORM&&isSectionCorrect&&RoadFacilityManager.getInstance().getDczc()!=null){
                Double dczc = RoadFacilityManager.getInstance().getDczc();
                if (totalLength!=dczc.doubleValue()){
                    ToastUtil.shortToast(getContext(),"分段道路长度总和不等于道路总长，请确认填写数值是否正确");
                    return false;
                }
            }
            return true;
        }

        BaseFormWidget checkStatus = mFormPresenter.getWidget("reviewStatus");
        BaseFormWidget checkSuggest = mFormPresenter.getWidget("reviewOption");
        // QC users must choose a review status. Status "4" also requires a review opinion.
        if (checkStatus != null) {
            if ((checkStatus.getValue()==null|| StringUtil.isNull(checkStatus.getValue().toString()))&& UserConstant.isQC){
                ToastUtil.shortToast(getContext(),"请填写检核状态后再提交");
                return false;
            }else if (StringUtil.isTwoStringEqual(checkStatus.getValue().toString(),"4")&&StringUtil.isEmpty(checkSuggest.getValue().toString())){
                ToastUtil.shortToast(getContext(),"请填写检核意见后再提交");
                return false;
            }
        }
        List<? extends IDictItem> levels = mFormPresenter.getDictItemsOrTreeItems("road_level");
        String dldjName = "";
        String bhfzdlbs = "";
        String select = "";
        if (mFormView.getWidgetMap().get("dldj") != null) {
            select = String.valueOf(((BaseFormWidget) mFormView.getWidgetMap().get("dldj")).getValue());
            try {
                for (IDictItem iDictItem : levels) {
                    if (iDictItem.getValue().equals(select)) {
                        select = iDictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                select = "";
            }
            dldjName = select;
        }
        if (mFormView.getWidgetMap().get("bhfzdlbs") != null) {
            bhfzdlbs = String.valueOf(((BaseFormWidget) mFormView.getWidgetMap().get("bhfzdlbs")).getValue());
        }

        // On the single-section form, a length that can't be parsed or a null dczc (the unboxing
        // throws) is caught, and the length comparison is skipped.
        if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            try {
                double dcLength = Double.parseDouble(mFormPresenter.getWidget("dcLength").getValue().toString());
                double dczcLength = RoadFacilityManager.getInstance().getDczc();
                if (HouseUrlManager.IS_COUNTRY_FORM&&dcLength != dczcLength) {
                    ToastUtil.shortToast(getContext(), "分段道路长度总和不等于道路总长，请确认填写数值是否正确");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Object redLineWidth = mFormPresenter.getWidget("minHxkd").getValue();
            if (redLineWidth != null && validateRoadWidth(redLineWidth.toString())) {
                return false;
            }

            // The side-road width is checked only when the level label is "快速路" and bhfzdlbs is
            // "1".
            if ("快速路".equals(dldjName) && StringUtil.isNotNull(bhfzdlbs) && StringUtil.isTwoStringEqual(bhfzdlbs, "1")) {
                Object unRedLineWidthe = mFormPresenter.getWidget("minHxkd_unmainroad").getValue();
                if (unRedLineWidthe != null && validateRoadWidth(unRedLineWidthe.toString())) {
                    return false;
                }
            }
        }
        // highRoadType is "1" while the main widgets are checked. It is switched to "2" only after
        // that pass succeeds.
        if (checkAll) {
            if ("快速路".equals(dldjName) && StringUtil.isNotNull(bhfzdlbs) && StringUtil.isTwoStringEqual(bhfzdlbs, "1")) {
                ((BaseFormWidget) mFormView.getWidgetMap().get("highRoadType")).setValue("1");
            }
            for (Object o : mFormView.getWidgetMap().values()) {
                BaseFormWidget widget = (BaseFormWidget) o;
                // The first widget property is used as the field label in the toasts.
                String name = ((Property) widget.getElement().getWidget().getProperties().get(0)).getValue();
                boolean result = widget.validate();
                boolean isNotEmpty = checkEmptyByType(widget);
                if ("minHxkd".equals(widget.getElement().getElementCode())) {
                    BaseFormWidget redLineWidth = widget;
                    String redLineWidthe = (String) redLineWidth.getValue();
                    if (redLineWidthe.startsWith(",") || redLineWidthe.endsWith(",")) {
                        ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                        return false;
                    }
                }

                // An empty review status or opinion is skipped here because it was already handled
                // above.
                if ((TextUtils.equals(name, "检核状态") && !isNotEmpty)
                        || (TextUtils.equals(name, "检核意见") && !isNotEmpty)) {
                    continue;
                }

                if (!result || !isNotEmpty) {
                    // A failing widget blocks only if the scroll view exists, the widget is
                    // visible and enabled, it is not a form button, and it is not "xcdcqk" or
                    // "bz". Without a scroll view, nothing here blocks.
                    if ((mScrollView != null && widget.isVisible() && widget.isEnable()) && !"form_button".equals(widget.getElement().getWidget().getWidgetCode())&&!"xcdcqk".equals(widget.getElement().getElementId())
                            &&!"bz".equals(widget.getElement().getElementId())) {
                        mScrollView.scrollTo(0, widget.getView().getTop());
                        // A filled but invalid value is reported as illegal. An empty value is
                        // reported as missing.
                        if (!result&&isNotEmpty) {
                            ToastUtil.shortToast(getContext(), name + "输入不合法");
                        }
                        if (!isNotEmpty) {
                            ToastUtil.shortToast(getContext(), name + "不能为空");
                        }
                        return false;
                    }
                }
            }


            if ("快速路".equals(dldjName) && StringUtil.isNotNull(bhfzdlbs) && StringUtil.isTwoStringEqual(bhfzdlbs, "1")) {
                ((BaseFormWidget) mFormView.getWidgetMap().get("highRoadType")).setValue("2");
                // Second pass: only side-road widgets, those whose element id contains
                // "_unmainroad", are checked, and their messages carry the "辅路" prefix.
                for (Object o : mFormView.getWidgetMap().values()) {
                    BaseFormWidget widget = (BaseFormWidget) o;
                    if (widget.getElement().getElementId().contains("_unmainroad")) {
                        boolean result = widget.validate();
                        boolean isNotEmpty = checkEmptyByType(widget);
                        String name = ((Property) widget.getElement().getWidget().getProperties().get(0)).getValue();
                        if ("minHxkd_unmainroad".equals(widget.getElement().getElementCode()) && StringUtil.isTwoStringEqual(dldjName, "快速路")
                                && StringUtil.isNotNull(bhfzdlbs)
                                && StringUtil.isTwoStringEqual(bhfzdlbs, "1")) {
                            BaseFormWidget minHxkd = widget;
                            String minHxkdWidth = (String) minHxkd.getValue();
                            if (minHxkdWidth.startsWith(",") || minHxkdWidth.endsWith(",")) {
                                ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                                return false;
                            }
                        }

                        if (!result || !isNotEmpty) {
                            if ((mScrollView != null && widget.isVisible() && widget.isEnable()) && !"form_button".equals(widget.getElement().getWidget().getWidgetCode())) {
                                mScrollView.scrollTo(0, widget.getView().getTop());

                                if (!result&&isNotEmpty) {
                                    ToastUtil.shortToast(getContext(), "辅路" + name + "输入不合法");
                                }
                                if (!isNotEmpty) {
                                    ToastUtil.shortToast(getContext(), "辅路" + name + "不能为空");
                                }

                                return false;
                            }
                        }
                    }
                }
            }
        } else {
            // Without checkAll, the base form's own validation decides.
            return super.validate();
        }
        return true;
    }

}
