package com.ixderio.agmobile.house.road.view;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.agmobile.common.view.widget.WEUICell;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGFindResult;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.JTSGeometryUtil;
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
 * 道路设施表单页
 */

public class RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {


    private AGSelectParam startParam;
    private AGSelectParam endParam;
    private boolean isFirstLoad;

    private String roadName;
    private List<WEUICell> sectionCells;
    private List<RoadSectionInfoBean> roadSectionInfoBeanList;

    /**
     * 显示或隐藏输入
     *
     * @param isShow
     */
    private void changeSectionWidget(boolean isShow) {
        //道路路段表单
        if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            // isFirstLoad mirrors the last visibility requested for the section form.
            isFirstLoad = isShow;
            mFormPresenter.setWidgetVisible("tcrq", isShow);
            mFormPresenter.setWidgetVisible("lfxs", isShow);
            // Each dictionary lookup below maps the stored code to its label, and the visibility
            // rules compare labels. A code with no match keeps the raw value, which matches no
            // label and so hides the dependent field. Any exception during the lookup gives an
            // empty string, with the same effect.
            List<? extends IDictItem> valueList = mFormPresenter.getDictItemsOrTreeItems("road_lfxs");
            // String.valueOf turns a null widget value into the text "null", so a missing value
            // never matches a dictionary code.
            String value = String.valueOf(mFormPresenter.getWidget("lfxs").getValue());
            // 未匹配到字典项时沿用原值
            String lfxsType = value;
            try {
                for (IDictItem item : valueList) {
                    if (item.getValue().equals(value)) {
                        lfxsType = item.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                lfxsType = "";
            }
            // The free-text field qtlfxs is only offered when the label is "其他". Otherwise it
            // stays hidden even when isShow is true.
            if ("其他".equals(lfxsType)) {
                mFormPresenter.setWidgetVisible("qtlfxs", isShow);
            } else {
                mFormPresenter.setWidgetVisible("qtlfxs", false);
            }
            // ysfllmkd belongs to 一幅路, 三幅路 and 其他. For any other label, including an empty one, it
            // is hidden.
            if (!"一幅路".equals(lfxsType) && !"三幅路".equals(lfxsType) && !"其他".equals(lfxsType)) {
                mFormPresenter.setWidgetVisible("ysfllmkd", false);
            } else {
                mFormPresenter.setWidgetVisible("ysfllmkd", isShow);
            }
            // The pair esflzc/esflyc appears only for 两幅路 and 四幅路.
            if ("两幅路".equals(lfxsType) || "四幅路".equals(lfxsType)) {
                mFormPresenter.setWidgetVisible("esflzc", isShow);
                mFormPresenter.setWidgetVisible("esflyc", isShow);
            } else {
                mFormPresenter.setWidgetVisible("esflzc", false);
                mFormPresenter.setWidgetVisible("esflyc", false);
            }
            mFormPresenter.setWidgetVisible("jdcdsds", isShow);
            mFormPresenter.setWidgetVisible("jdcds", isShow);
            mFormPresenter.setWidgetVisible("zzjdcdkd", isShow);
            List<? extends IDictItem> zzjdkdList = mFormPresenter.getDictItemsOrTreeItems("road_jdckd");
            value = String.valueOf(mFormPresenter.getWidget("zzjdcdkd").getValue());
            String jdckdType = value;
            try {
                for (IDictItem item : zzjdkdList) {
                    if (item.getValue().equals(value)) {
                        jdckdType = item.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                jdckdType = "";
            }
            if ("其他".equals(jdckdType)) {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd", isShow);
            } else {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd", false);
            }
            mFormPresenter.setWidgetVisible("sfjfhx", isShow);
            mFormPresenter.setWidgetVisible("zzfjdcdkd", isShow);
            mFormPresenter.setWidgetVisible("zzrxdkd", isShow);
            mFormPresenter.setWidgetVisible("minHxkd", isShow);
            // This runs whatever isShow is. A value of "1" locks zzfjdcdkd and forces it to "0",
            // so a stale width cannot be kept.
            if (TextUtils.equals("1", (String) mFormPresenter.getWidget("sfjfhx").getValue())) {
                mFormPresenter.getWidget("zzfjdcdkd").setEnable(false);
                mFormPresenter.setWidgetValue("zzfjdcdkd", "0");
            }
            mFormPresenter.setWidgetVisible("sjsd", isShow);
            mFormPresenter.setWidgetVisible("jsdwyw", isShow);
            if (isShow) {
                String jsdwyw = String.valueOf(mFormPresenter.getWidget("jsdwyw").getValue());
                // jsdw is shown only while the section is shown and jsdwyw holds something other
                // than "1".
                if (!StringUtil.isNull(jsdwyw) && !"1".equals(jsdwyw)) {
                    mFormPresenter.setWidgetVisible("jsdw", true);
                } else {
                    mFormPresenter.setWidgetVisible("jsdw", false);
                }
            } else {
                mFormPresenter.setWidgetVisible("jsdw", false);
            }
            mFormPresenter.setWidgetVisible("sjdwyw", isShow);
            if (isShow) {
                String sjdwyw = String.valueOf(mFormPresenter.getWidget("sjdwyw").getValue());
                // The same rule applies to sjdw and sjdwyw.
                if (!StringUtil.isNull(sjdwyw) && !"1".equals(sjdwyw)) {
                    mFormPresenter.setWidgetVisible("sjdw", true);
                } else {
                    mFormPresenter.setWidgetVisible("sjdw", false);
                }
            } else {
                mFormPresenter.setWidgetVisible("sjdw", false);
            }
            mFormPresenter.setWidgetVisible("gldw", isShow);
            mFormPresenter.setWidgetVisible("yhdw", isShow);
            mFormPresenter.setWidgetVisible("sjjdkzsf", isShow);
            mFormPresenter.setWidgetVisible("qydzgz", isShow);
            mFormPresenter.setWidgetVisible("zjycdzx", isShow);
            List<? extends IDictItem> dzxList = mFormPresenter.getDictItemsOrTreeItems("road_dzx");
            value = String.valueOf(mFormPresenter.getWidget("zjycdzx").getValue());
            String dzxText = value;
            try {
                for (IDictItem item : dzxList) {
                    if (item.getValue().equals(value)) {
                        dzxText = item.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                dzxText = "";
            }
            // zjycdzxsj depends on a label other than "无". An empty label from a failed lookup
            // also hides it.
            if (!"无".equals(dzxText) && !"".equals(dzxText)) {
                mFormPresenter.setWidgetVisible("zjycdzxsj", isShow);
            } else {
                mFormPresenter.setWidgetVisible("zjycdzxsj", false);
            }

            mFormPresenter.setWidgetVisible("photos", isShow);
            // This is called after every visibility change so it sees the final widget states.
            showChangeHis();
        }
    }

    /**
     * 显示或隐藏输入
     *
     * @param isShow
     */
    private void changeFormWidget(boolean isShow) {
        //主路表单
        if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            //主路参数
            mFormPresenter.setWidgetVisible("dldj", isShow);
            // Fields that depend on another selection start hidden here. changeSectionWidget
            // decides them later from the stored values.
            mFormPresenter.setWidgetVisible("qtdldj", false);
            mFormPresenter.setWidgetVisible("highRoadType", false);
            mFormPresenter.setWidgetVisible("tcrq", isShow);
            mFormPresenter.setWidgetVisible("lfxs", isShow);
            mFormPresenter.setWidgetVisible("qtlfxs", false);
            mFormPresenter.setWidgetVisible("ysfllmkd", false);
            mFormPresenter.setWidgetVisible("esflzc", false);
            mFormPresenter.setWidgetVisible("esflyc", false);
            mFormPresenter.setWidgetVisible("jdcdsds", isShow);
            mFormPresenter.setWidgetVisible("jdcds", isShow);
            mFormPresenter.setWidgetVisible("zzjdcdkd", isShow);
            mFormPresenter.setWidgetVisible("qtzzjdcdkd", false);
            mFormPresenter.setWidgetVisible("sfjfhx", isShow);
            mFormPresenter.setWidgetVisible("zzfjdcdkd", isShow);
            mFormPresenter.setWidgetVisible("zzrxdkd", isShow);
            mFormPresenter.setWidgetVisible("minHxkd", isShow);
            mFormPresenter.setWidgetVisible("sjsd", isShow);
            mFormPresenter.setWidgetVisible("jsdwyw", isShow);
            if (isShow) {
                String jsdwyw = String.valueOf(mFormPresenter.getWidget("jsdwyw").getValue());
                if (!StringUtil.isNull(jsdwyw) && !"1".equals(jsdwyw)) {
                    mFormPresenter.setWidgetVisible("jsdw", true);
                } else {
                    mFormPresenter.setWidgetVisible("jsdw", false);
                }
            } else {
                mFormPresenter.setWidgetVisible("jsdw", false);
            }
            mFormPresenter.setWidgetVisible("sjdwyw", isShow);
            if (isShow) {
                String sjdwyw = String.valueOf(mFormPresenter.getWidget("sjdwyw").getValue());
                if (!StringUtil.isNull(sjdwyw) && !"1".equals(sjdwyw)) {
                    mFormPresenter.setWidgetVisible("sjdw", true);
                } else {
                    mFormPresenter.setWidgetVisible("sjdw", false);
                }
            } else {
                mFormPresenter.setWidgetVisible("sjdw", false);
            }
            mFormPresenter.setWidgetVisible("gldw", isShow);
            mFormPresenter.setWidgetVisible("yhdw", isShow);
            mFormPresenter.setWidgetVisible("sjjdkzsf", isShow);
            mFormPresenter.setWidgetVisible("qydzgz", isShow);
            mFormPresenter.setWidgetVisible("zjycdzx", isShow);
            mFormPresenter.setWidgetVisible("zjycdzxsj", false);
            mFormPresenter.setWidgetVisible("photos", isShow);
            //次要道路参数
            mFormPresenter.setWidgetVisible("tcrq_unmainroad", false);
            mFormPresenter.setWidgetVisible("lfxs_unmainroad", false);
            mFormPresenter.setWidgetVisible("qtlfxs_unmainroad", false);
            mFormPresenter.setWidgetVisible("ysfllmkd_unmainroad", false);
            mFormPresenter.setWidgetVisible("esflzc_unmainroad", false);
            mFormPresenter.setWidgetVisible("esflyc_unmainroad", false);
            mFormPresenter.setWidgetVisible("jdcdsds_unmainroad", false);
            mFormPresenter.setWidgetVisible("jdcds_unmainroad", false);
            mFormPresenter.setWidgetVisible("zzjdcdkd_unmainroad", false);
            mFormPresenter.setWidgetVisible("qtzzjdcdkd_unmainroad", false);
            mFormPresenter.setWidgetVisible("sfjfhx_unmainroad", false);
            mFormPresenter.setWidgetVisible("zzfjdcdkd_unmainroad", false);
            mFormPresenter.setWidgetVisible("zzrxdkd_unmainroad", false);
            mFormPresenter.setWidgetVisible("minHxkd_unmainroad", false);
            mFormPresenter.setWidgetVisible("sjsd_unmainroad", false);
            mFormPresenter.setWidgetVisible("jsdw_unmainroad", false);
            mFormPresenter.setWidgetVisible("jsdwyw_unmainroad", false);
            mFormPresenter.setWidgetVisible("sjdw_unmainroad", false);
            mFormPresenter.setWidgetVisible("sjdwyw_unmainroad", false);
            mFormPresenter.setWidgetVisible("gldw_unmainroad", false);
            mFormPresenter.setWidgetVisible("yhdw_unmainroad", false);
            mFormPresenter.setWidgetVisible("sjjdkzsf_unmainroad", false);
            mFormPresenter.setWidgetVisible("qydzgz_unmainroad", false);
            mFormPresenter.setWidgetVisible("zjycdzx_unmainroad", false);
            mFormPresenter.setWidgetVisible("zjycdzxsj_unmainroad", false);
            mFormPresenter.setWidgetVisible("photos_unmainroad", false);

            // For other roles, sectionLength visibility is left as it was.
            if (UserConstant.isAdmin || UserConstant.isOrdinary || UserConstant.isDistrict || UserConstant.isCheck) {//以上角色显示路段长度
                mFormPresenter.setWidgetVisible("sectionLength", isShow);
            }


            mFormPresenter.setWidgetVisible("dcLength", isShow);
            mFormPresenter.setWidgetVisible("locationSectionButton", isShow);

        }
    }

    /**
     * This applies a redrawn road line. What it updates depends on mFormCode, and
     * FROM_ROADFACILITY_INFO deliberately does nothing.
     */
    @Override
    public void renewRoadPolyLineInfo(AGSelectParam startAGselectParam, AGSelectParam endAGSelectParam, String RoadName) {
        //道路基础信息
        if (mFormCode.equals("FROM_ROADBASEINFO_INFO")) {
            if (startAGselectParam != null) {
                startParam = startAGselectParam;
                AGEditText editText = (AGEditText) mFormPresenter.getWidget("startAddress").getView();
                // An address from the drawing is only filled in when the field is empty, so text
                // the user typed is not overwritten.
                if (startParam.getDetailAddress() != null && "".equals(editText.getValue())) {
                    LogUtil.e(startParam.getDetailAddress().getDetailAddress());
                    mFormPresenter.setWidgetValue("startAddress", startAGselectParam.getDetailAddress().getDetailAddress());
                } else if (startParam.getDetailAddress() != null) {
                    LogUtil.e(startParam.getDetailAddress().getDetailAddress());
                }
            }
            if (endAGSelectParam != null) {
                endParam = endAGSelectParam;
                AGEditText editText = (AGEditText) mFormPresenter.getWidget("endAddress").getView();
                if (endParam.getDetailAddress() != null && "".equals(editText.getValue())) {
                    mFormPresenter.setWidgetValue("endAddress", endAGSelectParam.getDetailAddress().getDetailAddress());
                }
            }
            if (RoadName != null) {
                // The road name is written only into a visible dlzc field.
                if (mFormPresenter.getWidget("dlzc").isVisible()) {
                    mFormPresenter.setWidgetValue("dlzc", RoadName);
                }
            }
            ToastUtil.shortToast(getContext(), "当前道路已重新绘制!");

        }//道路设施表单无需处理
        else if (mFormCode.equals("FROM_ROADFACILITY_INFO")) {

        }//道路路段表单
        else if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            // Both params are stored even when null. Then the section cells are rebuilt from the
            // list held by RoadFacilityManager.
            startParam = startAGselectParam;
            endParam = endAGSelectParam;

            changeSectionFragment(RoadFacilityManager.getInstance().getRoadSectionInfoBeanList());
            if (RoadName != null) {
                roadName = RoadName;
                if (mFormPresenter.getWidget("sectionLength").isVisible()) {
                    mFormPresenter.setWidgetValue("sectionLength", RoadName);
                }
            }
        }
    }

    //地址回传调用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent event) {
        if (event == null) return;
        //点位信息
        if (mFormCode.equals("FROM_ADDROADFACILITY_INFO")) {
            if (event.type.equals("FACILITY_EDTI")) {//设施空间图形
                String coor;
                // coor takes priority and strat_point is the fallback. If neither converts to WKT,
                // the event is ignored.
                if (StringUtil.isNotNull(event.coor)) {//优先使用coor，否则使用起点
                    coor = SelectParamUtil.coorFormatToWKT(event.coor);
                } else {
                    coor = SelectParamUtil.coorFormatToWKT(event.strat_point);
                }
                if (StringUtil.isNull(coor)) return;

                // endParam is created lazily, so a later event reuses and overwrites the same
                // object.
                if (endParam == null) {
                    endParam = new AGSelectParam();
                }

                DetailAddress startdwt =  event.strat_webAddressBean;
                AGFindResult agFindResult = new AGFindResult();
                if (startdwt!= null) {
                    // The start-point address is written into endParam, and this is the object the
                    // facility geometry is kept on.
                    endParam.setDetailAddress(startdwt);
                    endParam.setAddr(startdwt.getDetailAddress());
                }
                agFindResult.setGeometry(JTSGeometryUtil.wktToGeometry(coor));
                endParam.setAgFindResult(agFindResult);
                WEUIButton button = (WEUIButton) mFormPresenter.getWidget("map_btn").getButton();
                // The relabelled button shows that a geometry is now attached.
                button.setText("查看/绘制设施空间图形");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            // Only results for request 1006 are handled here. data is expected to carry extras
            // when the result is RESULT_OK.
            if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String roadSectionParam = bundle.getString("sectionParam", "");
                AGSelectParam startDetailAddress = (AGSelectParam) bundle.getSerializable("startDetailAddress");
                AGSelectParam endDetailAddress = (AGSelectParam) bundle.getSerializable("endDetailAddress");
                String roadSectionVisibleInfo = bundle.getString("roadSectionVisibleInfo", "");
                Map<String, String> roadSectionParams = (Map<String, String>) JsonUtil.getObject(roadSectionParam, new TypeToken<Map<String, String>>() {
                }.getType());
                Map<String, String> mapRoadSectionVisibleInfo = (Map<String, String>) JsonUtil.getObject(roadSectionVisibleInfo, new TypeToken<Map<String, String>>() {
                }.getType());

                int sectionIndex = bundle.getInt("sectionIndex", -1);
                Map photos = (Map) bundle.getSerializable("sectionPhoto");

                // An index of -1 means the result names no section, so nothing is changed. Any
                // other value must be a valid index into both roadSectionInfoBeanList and
                // sectionCells.
                if (sectionIndex != -1) {
                    String sectionLength = roadSectionParams.get("sectionLength");
                    if (!TextUtils.isEmpty(sectionLength)) {
                        double d = Double.parseDouble(sectionLength);
                        // Rounds to two decimals with HALF_UP. "3.14159" is stored as "3.14" and
                        // "2.5" as "2.50", because BigDecimal keeps the scale in its text.
                        BigDecimal bd = new BigDecimal(d);
                        BigDecimal b = bd.setScale(2, RoundingMode.HALF_UP);
                        roadSectionParams.put("sectionLength", String.valueOf(b));
                    }
                    roadSectionInfoBeanList.get(sectionIndex).setRoadSectionInfos(roadSectionParams);
                    roadSectionInfoBeanList.get(sectionIndex).setPhotos((List) photos.get("photos"));
                    roadSectionInfoBeanList.get(sectionIndex).setRoadSectionVisibleInfo(mapRoadSectionVisibleInfo);
                    roadSectionInfoBeanList.get(sectionIndex).setUnMainRoadPhotos((List) photos.get("photos_unmainroad"));

                    // This reads the already rounded length, so the bean and its info map agree.
                    roadSectionInfoBeanList.get(sectionIndex).setSectionLength(roadSectionParams.get("sectionLength"));
                    // A null address from the result keeps the section's previous start or end
                    // point.
                    if (startDetailAddress != null) roadSectionInfoBeanList.get(sectionIndex).setStartParam(startDetailAddress);
                    if (endDetailAddress != null) roadSectionInfoBeanList.get(sectionIndex).setEndParam(endDetailAddress);
                    if (StringUtil.isNotEmpty(roadSectionParams.get("dcLength"))) {
                        // The cell shows dcLength in 公里. An empty value clears the cell text.
                        sectionCells.get(sectionIndex).setContent(roadSectionParams.get("dcLength") + "公里");
                    } else {
                        sectionCells.get(sectionIndex).setContent("");
                    }

                    // The edited list is pushed back so later reads through RoadFacilityManager
                    // see this section's changes.
                    RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(roadSectionInfoBeanList);

                }
            }

        }
    }

    @Override
    public List<? extends IDictItem> getRoadFacilityType(String type) {
        return mFormPresenter.getDictItemsOrTreeItems(type);
    }

    /**
     * 阿拉伯数字转中文数字
     */
    public static String int2chineseNum(int src) {
        final String[] chineseNum = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        // There are twelve units, which is enough for every digit of a positive int (at most ten
        // digits).
        String[] unit = new String[]{"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String dst = "";
        int count = 0;
        while (src > 0) {
            dst = chineseNum[src % 10] + unit[count] + dst;
            src = src / 10;
            count++;
        }
        // The order of these replacements matters. A zero must first swallow its 千/百/十 unit, and
        // only then can zero runs before 万 or 亿 be merged. For 100000000 the raw text is
        // "一亿零千零百零十零万零千零百零十零". It reduces to "一亿万零零零零", then to "一亿零零零零零", and finally to "一亿".
        // Note that 10 comes out as "一十", not "十".
        return dst.replaceAll("零[千百十]", "零").replaceAll("零+万", "万")
                .replaceAll("零+亿", "亿").replaceAll("亿万", "亿零")
                .replaceAll("零+", "零").replaceAll("零$", "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check limits unregister to fragments that actually registered with EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
