package com.ixderio.agmobile.house.road.view;
import android.text.TextUtils;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.widget.WidgetListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {
    /**
     * Last non-null start param on the base-info form, or the last start param on the section
     * fragment form; set only in renewRoadPolyLineInfo.
     */
    private AGSelectParam startParam;
    private AGSelectParam endParam;
    private String lengthValue;
    /**
     * Last flag passed to applyRoadFieldVisibility for the two road section form codes.
     */
    private boolean isRoadEditItemVisable;

    /**
     * 根据字典项把道路字段的值转换为 "0"/"1" 标记
     *
     * @param attr 字段名与字典值的映射
     */
    private Map<String, String> convertDictValuesToFlags(Map<String, String> attr) {
        // The result holds only "0"/"1" flags, never the original dictionary codes. A key in attr
        // gets an entry only through one of the branches below.
        Map<String, String> tempHashMap = new HashMap<>();
        for (Map.Entry<String, String> entry : attr.entrySet()) {
            if ("lfxs".equals(entry.getKey())) {
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_lfxs");
                String value = entry.getValue();
                // A code with no matching item keeps its raw value, so none of the label tests
                // below match it. Any exception during the lookup, such as a null list or a null
                // item value, turns the value into "" instead.
                try {
                    for (IDictItem iDictItem : list) {
                        if (iDictItem.getValue().equals(value)) {
                            value = iDictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    value = "";
                }

                // These three rules mirror the lfxs visibility rules in applyRoadFieldVisibility
                // and must stay in line with them.
                if ("其他".equals(value)) {
                    tempHashMap.put("qtlfxs", "1");
                } else {
                    tempHashMap.put("qtlfxs", "0");
                }
                if ("一幅路".equals(value) || "三幅路".equals(value) || "其他".equals(value)) {
                    tempHashMap.put("ysfllmkd", "1");
                } else {
                    tempHashMap.put("ysfllmkd", "0");
                }

                if ("两幅路".equals(value) || "四幅路".equals(value)) {
                    tempHashMap.put("esflzc", "1");
                    tempHashMap.put("esflyc", "1");
                } else {
                    tempHashMap.put("esflzc", "0");
                    tempHashMap.put("esflyc", "0");
                }

            } else if ("zzjdcdkd".equals(entry.getKey())) {
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_jdckd");
                String value = entry.getValue();
                try {
                    for (IDictItem iDictItem : list) {
                        if (iDictItem.getValue().equals(value)) {
                            value = iDictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    value = "";
                }

                if ("其他".equals(value)) {
                    tempHashMap.put("qtzzjdcdkd", "1");
                } else {
                    tempHashMap.put("qtzzjdcdkd", "0");
                }
            } else if ("zjycdzx".equals(entry.getKey())) {
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_dzx");
                String value = entry.getValue();
                try {
                    for (IDictItem iDictItem : list) {
                        if (iDictItem.getValue().equals(value)) {
                            value = iDictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    value = "";
                }

                // An empty value from a failed lookup counts the same as 无, so zjycdzxsj gets "0".
                if ("无".equals(value) || "".equals(value)) {
                    tempHashMap.put("zjycdzxsj", "0");
                } else {
                    tempHashMap.put("zjycdzxsj", "1");
                }
            } else if ("sjdwyw".equals(entry.getKey())) {
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_sydw");
                String value = entry.getValue();
                try {
                    for (IDictItem iDictItem : list) {
                        if (iDictItem.getValue().equals(value)) {
                            value = iDictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    value = "";
                }

                // Only 无法查明 or a failed lookup gives "0". Any other label, including an unmatched
                // raw code, gives "1".
                if ("无法查明".equals(value) || "".equals(value)) {
                    tempHashMap.put("sjdw", "0");
                } else {
                    tempHashMap.put("sjdw", "1");
                }
            } else if ("jsdwyw".equals(entry.getKey())) {
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_jsdw");
                String value = entry.getValue();
                try {
                    for (IDictItem iDictItem : list) {
                        if (iDictItem.getValue().equals(value)) {
                            value = iDictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    value = "";
                }

                if ("无法查明".equals(value) || "".equals(value)) {
                    tempHashMap.put("jsdw", "0");
                } else {
                    tempHashMap.put("jsdw", "1");
                }
            } else if ("dldj".equals(entry.getKey())) {
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_level");
                String value = entry.getValue();
                try {
                    for (IDictItem iDictItem : list) {
                        if (iDictItem.getValue().equals(value)) {
                            value = iDictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    value = "";
                }


                // Only the 快速路 label sets bhfzdlbs to "1". applySectionFieldVisibility shows that
                // widget for every other grade.
                if ("快速路".equals(value) && StringUtil.isNotNull(value)) {
                    tempHashMap.put("bhfzdlbs", "1");
                } else {
                    tempHashMap.put("bhfzdlbs", "0");
                }
            } else if (!"bhfzdlbs".equals(entry.getKey()) && TextUtils.isEmpty(tempHashMap.get(entry.getKey())) && !"dlmc".equals(entry.getKey()) && !"dlbh".equals(entry.getKey()) && !"qtdldj".equals(entry.getKey())) {
                tempHashMap.put(entry.getKey(), "1");
            }
        }
        return tempHashMap;
    }

    /**
     * Acts only for the two road section form codes. Other codes leave every widget and
     * isRoadEditItemVisable untouched. A dependent widget shows only when isVisable is true and
     * its parent label matches; otherwise it is hidden.
     */
    private void applyRoadFieldVisibility(boolean isVisable) {
        if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            isRoadEditItemVisable = isVisable;
            mFormPresenter.setWidgetVisible("tcrq", isVisable);
            mFormPresenter.setWidgetVisible("lfxs", isVisable);
            List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_lfxs");
            // String.valueOf turns a null widget value into "null". That matches no item, so it
            // stays as is and fails every label test below.
            String value = String.valueOf(mFormPresenter.getWidget("lfxs").getValue());
            try {
                for (IDictItem iDictItem : list) {
                    if (iDictItem.getValue().equals(value)) {
                        value = iDictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                value = "";
            }

            if ("其他".equals(value)) {
                mFormPresenter.setWidgetVisible("qtlfxs", isVisable);
            } else {
                mFormPresenter.setWidgetVisible("qtlfxs", false);
            }
            if ("一幅路".equals(value) || "三幅路".equals(value) || "其他".equals(value)) {
                mFormPresenter.setWidgetVisible("ysfllmkd", isVisable);
            } else {
                mFormPresenter.setWidgetVisible("ysfllmkd", false);
            }

            if ("两幅路".equals(value) || "四幅路".equals(value)) {
                mFormPresenter.setWidgetVisible("esflzc", isVisable);
                mFormPresenter.setWidgetVisible("esflyc", isVisable);
            } else {
                mFormPresenter.setWidgetVisible("esflzc", false);
                mFormPresenter.setWidgetVisible("esflyc", false);

            }

            mFormPresenter.setWidgetVisible("jdcdsds", isVisable);
            mFormPresenter.setWidgetVisible("jdcds", isVisable);
            mFormPresenter.setWidgetVisible("zzjdcdkd", isVisable);

            List<? extends IDictItem> listZj = mFormPresenter.getDictItemsOrTreeItems("road_jdckd");
            String valueZj = String.valueOf(mFormPresenter.getWidget("zzjdcdkd").getValue());

            try {
                for (IDictItem iDictItem : listZj) {
                    if (iDictItem.getValue().equals(valueZj)) {
                        valueZj = iDictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                valueZj = "";
            }

            if ("其他".equals(valueZj)) {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd", isVisable);
            } else {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd", false);
            }
            mFormPresenter.setWidgetVisible("sfjfhx", isVisable);

            mFormPresenter.setWidgetVisible("zzfjdcdkd", isVisable);
            mFormPresenter.setWidgetVisible("zzrxdkd", isVisable);
            mFormPresenter.setWidgetVisible("minHxkd", isVisable);

            // The cast requires the sfjfhx value to be a String. When it is "1", zzfjdcdkd is
            // disabled and set to "0". Nothing here re-enables it for other values.
            if (TextUtils.equals("1",(String) mFormPresenter.getWidget("sfjfhx").getValue())) {
                mFormPresenter.getWidget("zzfjdcdkd").setEnable(false);
                mFormPresenter.setWidgetValue("zzfjdcdkd","0");
            }

            mFormPresenter.setWidgetVisible("sjsd", isVisable);
            mFormPresenter.setWidgetVisible("jsdwyw", isVisable);
            if (isVisable) {
                String jsdwywValue = String.valueOf(mFormPresenter.getWidget("jsdwyw").getValue());
                // jsdw shows only when jsdwyw holds a value other than "1".
                mFormPresenter.setWidgetVisible("jsdw", !StringUtil.isNull(jsdwywValue) && !"1".equals(jsdwywValue));
            } else {
                mFormPresenter.setWidgetVisible("jsdw", false);
            }
            mFormPresenter.setWidgetVisible("sjdwyw", isVisable);
            if (isVisable) {
                String sjdwywValue = String.valueOf(mFormPresenter.getWidget("sjdwyw").getValue());
                mFormPresenter.setWidgetVisible("sjdw", !StringUtil.isNull(sjdwywValue) && !"1".equals(sjdwywValue));
            } else {
                mFormPresenter.setWidgetVisible("sjdw", false);
            }
            mFormPresenter.setWidgetVisible("gldw", isVisable);
            mFormPresenter.setWidgetVisible("yhdw", isVisable);
            mFormPresenter.setWidgetVisible("sjjdkzsf", isVisable);
            mFormPresenter.setWidgetVisible("qydzgz", isVisable);
            mFormPresenter.setWidgetVisible("zjycdzx", isVisable);

            List<? extends IDictItem> listZx = mFormPresenter.getDictItemsOrTreeItems("road_dzx");
            String valueZx = String.valueOf(mFormPresenter.getWidget("zjycdzx").getValue());

            try {
                for (IDictItem iDictItem : listZx) {
                    if (iDictItem.getValue().equals(valueZx)) {
                        valueZx = iDictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                valueZx = "";
            }


            // An unmatched code, including "null" from an empty widget, is neither 无 nor "", so
            // zjycdzxsj follows isVisable.
            if ("无".equals(valueZx) || "".equals(valueZx)) {
                mFormPresenter.setWidgetVisible("zjycdzxsj", false);
            } else {
                mFormPresenter.setWidgetVisible("zjycdzxsj", isVisable);
            }
            mFormPresenter.setWidgetVisible("photos", isVisable);

            // Runs after every field visibility above has been set.
            showChangeHisAndSampleItemInfo();
        }
    }

    /**
     * equals is called on mFormCode, so it must be non-null here. Unlike applyRoadFieldVisibility,
     * the dependent widgets (qtlfxs, ysfllmkd, esflzc, esflyc, qtzzjdcdkd, zjycdzxsj) are always
     * hidden, whatever their parent values are.
     */
    private void applySectionFieldVisibility(boolean isVisable) {
        if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            mFormPresenter.setWidgetVisible("dldj", isVisable);

            if (isVisable) {
                String dldjValue = String.valueOf(mFormPresenter.getWidget("dldj").getValue());
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_level");
                // This loop has no catch, so the list and its item values must be non-null or the
                // exception reaches the caller. A code with no match is compared as it is.
                for (IDictItem dictItem : list) {
                    if (dictItem.getValue().equals(dldjValue)) {
                        dldjValue = dictItem.getLabel();
                        break;
                    }
                }
                // bhfzdlbs shows for any non-empty grade except 快速路.
                mFormPresenter.setWidgetVisible("bhfzdlbs", !StringUtil.isNull(dldjValue) && !"快速路".equals(dldjValue));
            } else {
                mFormPresenter.setWidgetVisible("bhfzdlbs", false);
            }
            mFormPresenter.setWidgetVisible("qtdldj", false);

            mFormPresenter.setWidgetVisible("highRoadType", false);
            mFormPresenter.setWidgetVisible("tcrq", isVisable);
            mFormPresenter.setWidgetVisible("lfxs", isVisable);
            mFormPresenter.setWidgetVisible("qtlfxs", false);
            mFormPresenter.setWidgetVisible("ysfllmkd", false);

            mFormPresenter.setWidgetVisible("esflzc", false);
            mFormPresenter.setWidgetVisible("esflyc", false);

            mFormPresenter.setWidgetVisible("jdcdsds", isVisable);
            mFormPresenter.setWidgetVisible("jdcds", isVisable);
            mFormPresenter.setWidgetVisible("zzjdcdkd", isVisable);

            mFormPresenter.setWidgetVisible("qtzzjdcdkd", false);
            mFormPresenter.setWidgetVisible("sfjfhx", isVisable);

            mFormPresenter.setWidgetVisible("zzfjdcdkd", isVisable);
            mFormPresenter.setWidgetVisible("zzrxdkd", isVisable);
            mFormPresenter.setWidgetVisible("minHxkd", isVisable);

            mFormPresenter.setWidgetVisible("sjsd", isVisable);
            mFormPresenter.setWidgetVisible("jsdwyw", isVisable);

            if (isVisable) {
                String jsdwywValue = String.valueOf(mFormPresenter.getWidget("jsdwyw").getValue());
                mFormPresenter.setWidgetVisible("jsdw", !StringUtil.isNull(jsdwywValue) && !"1".equals(jsdwywValue));
            } else {
                mFormPresenter.setWidgetVisible("jsdw", false);
            }
            mFormPresenter.setWidgetVisible("sjdwyw", isVisable);
            if (isVisable) {
                String sjdwywValue = String.valueOf(mFormPresenter.getWidget("sjdwyw").getValue());
                mFormPresenter.setWidgetVisible("sjdw", !StringUtil.isNull(sjdwywValue) && !"1".equals(sjdwywValue));
            } else {
                mFormPresenter.setWidgetVisible("sjdw", false);
            }
            mFormPresenter.setWidgetVisible("gldw", isVisable);
            mFormPresenter.setWidgetVisible("yhdw", isVisable);
            mFormPresenter.setWidgetVisible("sjjdkzsf", isVisable);
            mFormPresenter.setWidgetVisible("qydzgz", isVisable);
            mFormPresenter.setWidgetVisible("zjycdzx", isVisable);

            mFormPresenter.setWidgetVisible("zjycdzxsj", false);

            mFormPresenter.setWidgetVisible("photos", isVisable);

            // Every _unmainroad variant is hidden, whatever isVisable is.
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


            // Without this permission, sectionLength keeps whatever visibility it had before.
            if (UserConstant.canShowZdjsQG()) {
                mFormPresenter.setWidgetVisible("sectionLength", isVisable);
            }
            mFormPresenter.setWidgetVisible("dcLength", isVisable);
            mFormPresenter.setWidgetVisible("locationSectionButton", isVisable);
        }
    }

    /**
     * Swaps the start and end names only on the base-info form, and only when both are non-empty.
     * Both widget views must be AGEditText for the casts to succeed.
     */
    @Override
    public void changeStartAndEnd() {
        if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) {
            AGEditText startEditText = (AGEditText) mFormPresenter.getWidget("startAddress_qdmc").getView();
            AGEditText endEditText = (AGEditText) mFormPresenter.getWidget("endAddress_zdmc").getView();
            String start = startEditText.getValue();
            String end = endEditText.getValue();
            if (StringUtil.isNotEmpty(start) && StringUtil.isNotEmpty(end)) {
                startEditText.setValue(end);
                endEditText.setValue(start);
            }
        }
    }

    /**
     * On the base-info form, a null argument leaves the stored param and its field unchanged. An
     * address is filled only into a field whose text is exactly "", so names already entered
     * survive a redraw. The toast shows even when all three arguments are null.
     */
    @Override
    public void renewRoadPolyLineInfo(AGSelectParam startParam, AGSelectParam endParam, String length) {
        if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) {
            if (startParam != null) {
                this.startParam = startParam;
                AGEditText startEditText = (AGEditText) mFormPresenter.getWidget("startAddress_qdmc").getView();
                if (this.startParam.getDetailAddress() != null && "".equals(startEditText.getValue())) {
                    LogUtil.e(this.startParam.getDetailAddress().getDetailAddress());
                    mFormPresenter.setWidgetValue("startAddress_qdmc", startParam.getDetailAddress().getDetailAddress());
                } else if (this.startParam.getDetailAddress() != null) {
                    LogUtil.e(this.startParam.getDetailAddress().getDetailAddress());
                }
            }
            if (endParam != null) {
                this.endParam = endParam;
                AGEditText endEditText = (AGEditText) mFormPresenter.getWidget("endAddress_zdmc").getView();
                if (this.endParam.getDetailAddress() != null && "".equals(endEditText.getValue())) {
                    mFormPresenter.setWidgetValue("endAddress_zdmc", endParam.getDetailAddress().getDetailAddress());
                }
            }
            if (length != null) {
                // The length is not written to dlzc while that widget is hidden.
                if (mFormPresenter.getWidget("dlzc").isVisible()) {
                    mFormPresenter.setWidgetValue("dlzc", length);
                }
            }
            ToastUtil.shortToast(getContext(), "当前道路已重新绘制!");
        } else if (!mFormCode.equals("FROM_ROADFACILITY_INFO")) {
            if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")){
                // Here null params overwrite the stored ones, unlike the base-info branch.
                this.startParam = startParam;
                this.endParam = endParam;
                // The section list refresh runs before the length update, and it runs even when
                // length is null.
                changeSectionFragment(RoadFacilityManager.getInstance().getRoadSectionInfoBeanList());
                if (length != null) {
                    // lengthValue is stored even when sectionLength is hidden and its widget is
                    // left unchanged.
                    this.lengthValue =length;
                    if (mFormPresenter.getWidget("sectionLength").isVisible()) {
                        mFormPresenter.setWidgetValue("sectionLength", lengthValue);
                    }
                }
            }
        }
    }
}
