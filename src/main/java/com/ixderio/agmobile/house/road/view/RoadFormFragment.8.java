package com.ixderio.agmobile.house.road.view;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.common.view.widget.WEUICell;
import com.ixderio.agmobile.house.road.moudle.RoadSectionCountInfoBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.common.common.form.FormFragment;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.widget.WidgetListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Road form that lists a road's sections as navigation cells or, when there is a single section,
 * shows that section's fields directly. It also switches the main-road and non-main-road fields on
 * and off.
 */
public class RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    private List<WEUICell> sectionCells;
    private RoadSectionCountInfoBean sectionCountInfo;

    /**
     * Count of sections shown as cells. It becomes each cell's 1-based id.
     */
    private int index;
    private WEUICell roadCell;
    private RoadSectionInfoBean currentSectionBean;
    /**
     * Sum of the section lengths gathered while building the cells.
     */
    private double dczcLength;

    public Map<String,Map<String,Object>> mSampleChangeHis;
    private boolean isSample;
    private String mBh;
    private List<RoadSectionInfoBean> roadSectionInfoBeanList;
    private AGSelectParam roadParam;
    private AGSelectParam startParam;

    /**
     * Rebuilds the section display from sectionBeanList and shares the list through
     * RoadFacilityManager. Only form code FROM_ROAD_SECTION_FRAGMENT_INFO gets cells and the fdsl
     * count.
     */
    @Override
    public void changeSectionFragment(List<RoadSectionInfoBean> sectionBeanList) {

        RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(sectionBeanList);
        this.roadSectionInfoBeanList = sectionBeanList;
        // Old cells are removed from the form, and the counters are cleared, only when cells exist
        // from an earlier call.
        if(sectionCells.size()>0){
            for (WEUICell sectionCell : sectionCells) {
                mFormPresenter.removeViews(sectionCell);
            }
            index=0;
            dczcLength = 0;
        }
        sectionCells.clear();
        Map<String, Object> dataMap = new HashMap<>();

        // With several sections, each one gets a navigation cell and adds to the count and total
        // length. A single section loads its fields into this form instead. An empty list takes
        // neither branch and leaves dataMap empty.
        if (sectionBeanList.size() > 1) {
            for (RoadSectionInfoBean bean : sectionBeanList
                 ) {
                currentSectionBean = bean;
                index++;
                if(!TextUtils.isEmpty(currentSectionBean.getSectionLength())){

                    // Both branches just add, e.g. lengths "1.5" and "2.25" give 3.75. A
                    // non-numeric length throws NumberFormatException.
                    double b = Double.valueOf(currentSectionBean.getSectionLength());
                    if(dczcLength ==0){
                        dczcLength =b;
                    }else {
                        dczcLength+=b;
                    }
                }

                if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {
                    roadCell = new WEUICell(getActivity());
                    roadCell.setCanNav(true);
                    roadCell.setId(index);
                    String chineseNum = int2chineseNum(index);
                    roadCell.setName("道路分段" + chineseNum);

                    String sectionLength = bean.getSectionLength();
                    if(!TextUtils.isEmpty(sectionLength)){
                        double fdcdL = Double.parseDouble(sectionLength);
                        // new BigDecimal(double) keeps the exact binary value, and HALF_UP works
                        // on that. "12.3456" becomes "12.35", but "1.005" becomes "1.00". The
                        // rounded text is written back into the bean after the total has already
                        // summed the unrounded value.
                        BigDecimal bd = new BigDecimal(fdcdL);
                        bd = bd.setScale(2, RoundingMode.HALF_UP);
                        bean.setSectionLength(String.valueOf(bd));
                    }
                    // The cell text is the section's dcLength with a kilometre suffix, and is
                    // blank when that value is absent.
                    if(bean.getRoadSectionInfos()!=null&&bean.getRoadSectionInfos().get("dcLength")!=null){
                        roadCell.setContent(bean.getRoadSectionInfos().get("dcLength")+"公里");
                    }else{
                        roadCell.setContent("");
                    }
                    roadCell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            int status = MyTaskManager.getInstance().getStatus();
                            // Cell ids are the 1-based section positions, so id - 1 finds the bean
                            // in the list as it stands at click time. This local bean shadows the
                            // loop bean.
                            final RoadSectionInfoBean bean = sectionBeanList.get(id - 1);
                            Intent intent = new Intent(getContext(), RoadBaseInfoSectionActivity.class);
                            IntentLike intentLike = IntentLike.getClearIntentLike();
                            ArrayList<FileBean> mainPhotos = new ArrayList<>();
                            ArrayList<FileBean> unMainPhotos = new ArrayList<>();
                            // The bean's photo lists are copied into ArrayLists for the extras.
                            // addAll throws if either list is null.
                            mainPhotos.addAll(bean.getPhotos());
                            unMainPhotos.addAll(bean.getUnMainRoadPhotos());
                            // roadParam takes precedence, and startParam is the fallback.
                            if (roadParam != null) {
                                intentLike.putExtra("roadParam", roadParam);
                            } else {
                                intentLike.putExtra("roadParam", startParam);
                            }

                            intentLike.putExtra("EXTRA_SECTION_CHANGEHIS", mSampleChangeHis);
                            intentLike.putExtra("bh",mBh);
                            intentLike.putExtra("startDetailAddress", bean.getStartParam());
                            intentLike.putExtra("endDetailAddress", bean.getEndParam());
                            intentLike.putExtra("sectionLength",bean.getSectionLength());
                            intentLike.putExtra("photos", mainPhotos);
                            intentLike.putExtra("unMainRoadphotos", unMainPhotos);
                            intentLike.putExtra("sectionParam", JsonUtil.getJson(bean.getRoadSectionInfos()));
                            intentLike.putExtra("sectionIndex", id - 1);
                            intentLike.putExtra("EXTRA_TASK_ISSAMPLE",isSample);
                            // Status 2 opens the section read-only (state 3, isCanEdit false)
                            // whatever the host's state is.
                            if (status == 2) {
                                intentLike.putExtra(FormFragment.EXTRA_FORM_STATE, 3);
                                intentLike.putExtra("isCanEdit", false);
                            } else {
                                intentLike.putExtra(FormFragment.EXTRA_FORM_STATE, getFormState());
                            }
                            // Request code 1006 marks the section editor's result.
                            startActivityForResult(intent, 1006);
                        }
                    });
                    // Cells are placed by reference to the checkRoadSectionListBtn widget. They
                    // are kept in sectionCells so the next call can remove them.
                    mFormPresenter.addViews("checkRoadSectionListBtn", 1, roadCell);
                    sectionCells.add(roadCell);
                }

            }
        } else if (sectionBeanList.size() == 1) {

            RoadSectionInfoBean bean = sectionBeanList.get(0);
            Map<String, String> roadSectionInfos = bean.getRoadSectionInfos();
            // These casts assume the bean returns ArrayList instances. Any other List type throws
            // ClassCastException.
            ArrayList<FileBean> picList = (ArrayList<FileBean>) bean.getPhotos();
            ArrayList<FileBean> unmainroad_picList = (ArrayList<FileBean>) bean.getUnMainRoadPhotos();

            //-----------------------------------------------处理路幅宽度拼接模板问题
            String roadWidthperArr = roadSectionInfos.get("minHxkd");
            // minHxkd arrives as "min,max" and is split into two keys in the bean's own map. Limit
            // -1 keeps an empty trailing part, so "12," gives min "12" and max "". A value with no
            // comma has no second element.
            if (roadWidthperArr != null) {
                String[] roadWidthArr = roadWidthperArr.split(",",-1);
                roadSectionInfos.put("minHxkd", roadWidthArr[0]);
                roadSectionInfos.put("maxHxkd", roadWidthArr[1]);
            }
            //--------------------------------------------------

            for (Map.Entry<String, String> entry : roadSectionInfos.entrySet()) {
                dataMap.put(entry.getKey(), entry.getValue());
            }

            dataMap.put("sectionLength", bean.getSectionLength());
            setPic(picList);
            if(bean.getUnMainRoadPhotos().size()>0){
                setUnMainRoadPic(unmainroad_picList);
            }

        }
        if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {
            sectionCountInfo = new RoadSectionCountInfoBean();
            sectionCountInfo.setIndex(index);
            sectionCountInfo.setTotalLength(dczcLength);

            // With zero or one section, fdsl is "1" and the main-road widgets apply. Otherwise
            // fdsl is the section count.
            if(sectionBeanList.size()<=1) {
                mFormPresenter.setWidgetValue("fdsl", String.valueOf(1));
                applyMainRoadWidgetVisibility(true);
                // Only dldj "1" exposes highRoadType. Its value "1" keeps the section widgets and
                // hides the non-main-road ones, "2" does the reverse, and other values leave both
                // as they are.
                if(dataMap.get("dldj")!= null && "1".equals(dataMap.get("dldj").toString())){
                    mFormPresenter.setWidgetVisible("highRoadType",true);
                    String highRoadType = mFormPresenter.getWidget("highRoadType").getValue().toString();
                    if("1".equals(highRoadType.toString())){
                        setUnMainRoadFieldsVisible(false);
                        applySectionWidgetVisibility(true);
                    }else if("2".equals(highRoadType.toString())){
                        setUnMainRoadFieldsVisible(true);
                        applySectionWidgetVisibility(false);
                    }
                }
            }else{
                mFormPresenter.setWidgetValue("fdsl", String.valueOf(sectionCountInfo.getIndex()));
                applyMainRoadWidgetVisibility(false);
            }
        }
        // Data is applied after the visibility changes above.
        setData2(dataMap);

    }

    /**
     * Returns the host RoadFormActivity's state, or 1 under any other host.
     */
    private int getFormState() {
        FragmentActivity activity = getActivity();
        if (activity instanceof RoadFormActivity) {
            return ((RoadFormActivity) activity).mFormState;
        } else {
            return 1;
        }
    }


    public String getFdNum() {
        String fdsl = ((AGEditText)mFormPresenter.getWidget("fdsl").getView()).getValue();
        return fdsl;
    }

    // Shows or hides the non-main-road widgets and their dependent fields
    private void setUnMainRoadFieldsVisible(boolean visible) {
        if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)||"FROM_ROADSECTION_INFO".equals(mFormCode)) {

            mFormPresenter.setWidgetVisible("tcrq_unmainroad", visible);
            mFormPresenter.setWidgetVisible("lfxs_unmainroad", visible);
            List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_lfxs");
            String lfxs = String.valueOf(mFormPresenter.getWidget("lfxs_unmainroad").getValue());
            // A stored code is replaced by its dictionary label when one matches, and an unmatched
            // code stays as is. Any failure, such as a null list, yields "", so every label check
            // below fails.
            try {
                for (IDictItem dictItem : list) {
                    if (dictItem.getValue().equals(lfxs)) {
                        lfxs = dictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                lfxs = "";
            }
            // Dependent fields follow visible only when the label calls for them. Otherwise they
            // are hidden even when visible is true.
            if ("其他".equals(lfxs)) {
                mFormPresenter.setWidgetVisible("qtlfxs_unmainroad", visible);
            } else {
                mFormPresenter.setWidgetVisible("qtlfxs_unmainroad", false);
            }
            if ("一幅路".equals(lfxs) || "三幅路".equals(lfxs) || "其他".equals(lfxs)) {
                mFormPresenter.setWidgetVisible("ysfllmkd_unmainroad", visible);
            } else {
                mFormPresenter.setWidgetVisible("ysfllmkd_unmainroad", false);
            }

            if ("两幅路".equals(lfxs) || "四幅路".equals(lfxs)) {
                mFormPresenter.setWidgetVisible("esflzc_unmainroad", visible);
                mFormPresenter.setWidgetVisible("esflyc_unmainroad", visible);
            } else {
                mFormPresenter.setWidgetVisible("esflzc_unmainroad", false);
                mFormPresenter.setWidgetVisible("esflyc_unmainroad", false);
            }

            mFormPresenter.setWidgetVisible("jdcdsds_unmainroad", visible);
            mFormPresenter.setWidgetVisible("jdcds_unmainroad", visible);
            mFormPresenter.setWidgetVisible("zzjdcdkd_unmainroad", visible);
            list = mFormPresenter.getDictItemsOrTreeItems("road_jdckd");
            String zzjdckd = String.valueOf(mFormPresenter.getWidget("zzjdcdkd_unmainroad").getValue());
            try {
                for (IDictItem dictItem : list) {
                    if (dictItem.getValue().equals(zzjdckd)) {
                        zzjdckd = dictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                zzjdckd = "";
            }
            if ("其他".equals(zzjdckd)) {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd_unmainroad", visible);
            } else {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd_unmainroad", false);
            }


            mFormPresenter.setWidgetVisible("sfjfhx_unmainroad", visible);
            mFormPresenter.setWidgetVisible("zzfjdcdkd_unmainroad", visible);
            mFormPresenter.setWidgetVisible("zzrxdkd_unmainroad", visible);
            mFormPresenter.setWidgetVisible("minHxkd_unmainroad", visible);
            String sfjfhx = (String) mFormPresenter.getWidget("sfjfhx_unmainroad").getValue();
            if (TextUtils.equals("1", sfjfhx)) {
                // A "1" here disables the width widget and forces it to "0". Nothing in this
                // method enables it again.
                mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setEnable(false);
                mFormPresenter.setWidgetValue("zzfjdcdkd_unmainroad", "0");
            }

            mFormPresenter.setWidgetVisible("sjsd_unmainroad", visible);
            //请选择建设单位类型
            mFormPresenter.setWidgetVisible("jsdwyw_unmainroad", visible);

            String jsdwyw =  null;
            if (visible) {
                jsdwyw = String.valueOf(mFormPresenter.getWidget("jsdwyw_unmainroad").getValue());
            }
            // The unit-name field shows only while the section is visible and a type other than
            // "1" is chosen.
            if (visible && !StringUtil.isNull(jsdwyw) && !"1".equals(jsdwyw)) {
                mFormPresenter.setWidgetVisible("jsdw_unmainroad", true);
            } else {
                mFormPresenter.setWidgetVisible("jsdw_unmainroad", false);
            }
            //请选择设计单位类型

            mFormPresenter.setWidgetVisible("sjdwyw_unmainroad", visible);
            String sjdwyw = null;
            if (visible ) {
                sjdwyw = String.valueOf(mFormPresenter.getWidget("sjdwyw_unmainroad").getValue());
            }
            if (visible && !StringUtil.isNull(sjdwyw) &&!"1".equals(sjdwyw)) {
                mFormPresenter.setWidgetVisible("sjdw_unmainroad", true);
            } else {
                mFormPresenter.setWidgetVisible("sjdw_unmainroad", false);
            }

            mFormPresenter.setWidgetVisible("gldw_unmainroad", visible);
            mFormPresenter.setWidgetVisible("yhdw_unmainroad", visible);

            mFormPresenter.setWidgetVisible("sjjdkzsf_unmainroad", visible);
            mFormPresenter.setWidgetVisible("qydzgz_unmainroad",visible);
            mFormPresenter.setWidgetVisible("zjycdzx_unmainroad", visible);
            list = mFormPresenter.getDictItemsOrTreeItems("road_dzx");
            String zjycdzx = String.valueOf(mFormPresenter.getWidget("zjycdzx_unmainroad").getValue());
            try {
                for (IDictItem dictItem : list) {
                    if (dictItem.getValue().equals(zjycdzx)) {
                        zjycdzx = dictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                zjycdzx = "";
            }
            // A failed lookup gives "" and hides the date field, the same as "无".
            if ("无".equals(zjycdzx) || "".equals(zjycdzx)) {
                mFormPresenter.setWidgetVisible("zjycdzxsj_unmainroad", false);
            } else {
                mFormPresenter.setWidgetVisible("zjycdzxsj_unmainroad", visible);
            }


            mFormPresenter.setWidgetVisible("photos_unmainroad", visible);
        }
    }

    // Maps section fields to "1"/"0" flags for the fields that depend on them
    private Map<String, String> buildDerivedFieldMap(Map<String, String> source) {
        Map<String, String> result = new HashMap<>();

        Iterator<Map.Entry<String, String>> iterator = source.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, String> m = iterator.next();

            // Only flags are written, never the source values. A failed lookup yields "", which
            // lands in the "0" branches.
            if("lfxs".equals(m.getKey())){
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_lfxs");
                String lfxs = m.getValue();
                try {
                    for (IDictItem dictItem : list) {
                        if (dictItem.getValue().equals(lfxs)) {
                            lfxs = dictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    lfxs = "";
                }
                if("其他".equals(lfxs)){
                    result.put("qtlfxs", "1");
                }else {
                    result.put("qtlfxs", "0");
                }
                if("一幅路".equals(lfxs) || "三幅路".equals(lfxs) || "其他".equals(lfxs))
                {
                    result.put("ysfllmkd","1");
                }else {
                    result.put("ysfllmkd","0");
                }
                if("两幅路".equals(lfxs) || "四幅路".equals(lfxs)){
                    result.put("esflzc","1");
                    result.put("esflyc","1");
                }else {
                    result.put("esflzc","0");
                    result.put("esflyc","0");
                }

            }else if("zzjdcdkd".equals(m.getKey())){
                List<? extends IDictItem> list_jdckd = mFormPresenter.getDictItemsOrTreeItems("road_jdckd");
                String zzjdcdkd = m.getValue();
                try {
                    for (IDictItem dictItem : list_jdckd) {
                        if (dictItem.getValue().equals(zzjdcdkd)) {
                            zzjdcdkd = dictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    zzjdcdkd = "";
                }
                if("其他".equals(zzjdcdkd)){
                    result.put("qtzzjdcdkd", "1");
                }else {
                    result.put("qtzzjdcdkd", "0");
                }
            }else if("zjycdzx".equals(m.getKey())){
                List<? extends IDictItem> list_dzx = mFormPresenter.getDictItemsOrTreeItems("road_dzx");
                String zjycdzx = m.getValue();
                try {
                    for (IDictItem dictItem : list_dzx) {
                        if (dictItem.getValue().equals(zjycdzx)) {
                            zjycdzx = dictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    zjycdzx = "";
                }
                if("无".equals(zjycdzx) || "".equals(zjycdzx)){
                    result.put("zjycdzxsj", "0");
                }else {
                    result.put("zjycdzxsj", "1");
                }
            }else if("sjdwyw".equals(m.getKey())){
                List<? extends IDictItem> list_dzx = mFormPresenter.getDictItemsOrTreeItems("road_sydw");
                String sjdwyw = m.getValue();
                try {
                    for (IDictItem dictItem : list_dzx) {
                        if (dictItem.getValue().equals(sjdwyw)) {
                            sjdwyw = dictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    sjdwyw = "";
                }
                // The design unit's own field is flagged "0" for "无法查明" or for a failed lookup.
                if("无法查明".equals(sjdwyw) || "".equals(sjdwyw)){
                    result.put("sjdw", "0");
                }else {
                    result.put("sjdw", "1");
                }
            }else if("jsdwyw".equals(m.getKey())){
                List<? extends IDictItem> list_dzx = mFormPresenter.getDictItemsOrTreeItems("road_jsdw");
                String jsdwyw = m.getValue();
                try {
                    for (IDictItem dictItem : list_dzx) {
                        if (dictItem.getValue().equals(jsdwyw)) {
                            jsdwyw = dictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    jsdwyw = "";
                }
                if("无法查明".equals(jsdwyw) || "".equals(jsdwyw)){
                    result.put("jsdw", "0");
                }else {
                    result.put("jsdw", "1");
                }
            }else {
                // A key already in the result is left alone, so a flag from a controlling field
                // always wins whatever order the HashMap yields. A "0" is not empty and is kept,
                // and a generic "1" written first is overwritten by the controlling branch.
                if(TextUtils.isEmpty(result.get(m.getKey()))){
                    // dlmc, dlbh and qtdldj never receive a generic "1" flag.
                    if(!"dlmc".equals(m.getKey())  && !"dlbh".equals(m.getKey()) && !"qtdldj".equals(m.getKey()))
                        result.put(m.getKey(),"1");
                }
            }
        }
        return result;
    }
}
