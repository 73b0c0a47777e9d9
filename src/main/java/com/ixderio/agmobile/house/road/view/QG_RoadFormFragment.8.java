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
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.common.common.form.FormFragment;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.widget.WidgetListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    private String mSampleTaskId; // 抽样的taskId
    private boolean isSample; // 是否为抽样

    private int index;
    private RoadSectionInfoBean currentSection;
    private WEUICell sectionCell;
    private List<WEUICell> sectionCells;
    private double roadLength;
    private List<RoadSectionInfoBean> roadSectionInfoBeanList;

    private String mBh;

    private RoadSectionCountInfoBean sectionCountInfo;
    private AGSelectParam roadParam;

    //保存分段更改记录
    public Map<String, Map<String, Object>> mSampleChangeHis;
    public Map<String, Map<String, SampleItemInfoPopUpBean>> mSampleItemInfoPopUpMaps;
    public boolean targetCanEdit;
    public String mPPass;
    public String mDcsj;
    private SampleTaskBean sampleListBean;
    private AGSelectParam startParam;

    //修改分段的回调
    @Override
    public void changeSectionFragment(final List<RoadSectionInfoBean> mainAndUnMainRoadList) {
        RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(mainAndUnMainRoadList);
        roadSectionInfoBeanList = mainAndUnMainRoadList;
        if (sectionCells.size() > 0) {
            //当切换分段选择的面板的时候，先删除所有分段信息的按钮
            for (WEUICell sectionCell : sectionCells) {
                mFormPresenter.removeViews(sectionCell);
            }
            index = 0;
            roadLength = 0;
        }
        //清空所有分段信息的按钮
        sectionCells.clear();
        Map<String, Object> roadSectionDataMap = new HashMap<>();
        //设置总体的里程和道路长度
        if (mainAndUnMainRoadList.size() > 1) {
            for (final RoadSectionInfoBean sectionInfoBean : mainAndUnMainRoadList) {
                currentSection = sectionInfoBean;
                index++;
                if (!TextUtils.isEmpty(sectionInfoBean.getSectionLength())) {
                    // A non-numeric length throws NumberFormatException and stops the rebuild of
                    // the section buttons.
                    double length = Double.valueOf(sectionInfoBean.getSectionLength());
                    roadLength += length;
                }
                //改变道路分段信息按钮上的文字(第一段、第二段....)
                if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {
                    //点击分段，查看某一段详细内容
                    sectionCell = new WEUICell(getActivity());
                    sectionCell.setCanNav(true);
                    // The cell id is the 1-based section number, and the click handler reads the
                    // bean back with id - 1, so ids and list order must stay aligned.
                    sectionCell.setId(index);
                    final String NumInChinese = int2chineseNum(index);
                    sectionCell.setName("道路分段" + NumInChinese);

                    String strLength = sectionInfoBean.getSectionLength();
                    if (!TextUtils.isEmpty(strLength)) {
                        double length = Double.parseDouble(strLength);
                        BigDecimal decimal = new BigDecimal(length);
                        sectionInfoBean.setSectionLength(String.valueOf(decimal.setScale(2, RoundingMode.HALF_UP)));
                    }

                    if (sectionInfoBean.getRoadSectionInfos() != null && sectionInfoBean.getRoadSectionInfos().get("dcLength") != null) {
                        sectionCell.setContent("");
                    } else {
                        sectionCell.setContent("");
                    }

                    sectionCell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            int status = MyTaskManager.getInstance().getStatus();
                            // The list captured here is the one passed to this call. A later call
                            // builds new cells, so stale ids never read the new list.
                            RoadSectionInfoBean roadSectionInfoBean = mainAndUnMainRoadList.get(id - 1);
                            Intent intent = new Intent(getContext(), RoadBaseInfoSectionActivity.class);
                            IntentLike intentLike = IntentLike.getClearIntentLike();
                            final ArrayList<FileBean> photos = new ArrayList<>();
                            final ArrayList<FileBean> unMainRoadphotos = new ArrayList<>();
                            // Both photo lists must be non-null, because ArrayList.addAll throws
                            // on null.
                            photos.addAll(roadSectionInfoBean.getPhotos());
                            unMainRoadphotos.addAll(roadSectionInfoBean.getUnMainRoadPhotos());
                            // If roadParam is null, startParam is sent under the same key, so the
                            // receiver always reads "roadParam".
                            if (null != roadParam) {
                                intentLike.putExtra("roadParam", roadParam);
                            } else {
                                intentLike.putExtra("roadParam", startParam);
                            }
                            intentLike.putExtra("EXTRA_SAMP_LISTBEAN", sampleListBean);
                            intentLike.putExtra("EXTRA_SECTION_CHANGEHIS", mSampleChangeHis);
                            intentLike.putExtra("EXTRA_SECTION_SAMPLEITEMINFO", mSampleItemInfoPopUpMaps);
                            intentLike.putExtra("EXTRA_TARGETCANEDIT", targetCanEdit);
                            intentLike.putExtra("EXTRA_PPAS", mPPass);
                            intentLike.putExtra("EXTRA_DCSJ", mDcsj);
                            intentLike.putExtra("bh", mBh);
                            intentLike.putExtra("startDetailAddress", roadSectionInfoBean.getStartParam());
                            intentLike.putExtra("endDetailAddress", roadSectionInfoBean.getEndParam());
                            intentLike.putExtra("sectionLength", roadSectionInfoBean.getSectionLength());

                            intentLike.putExtra("photos", photos);
                            intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
                            intentLike.putExtra("unMainRoadphotos", unMainRoadphotos);
                            intentLike.putExtra("sectionParam", JsonUtil.getJson(roadSectionInfoBean.getRoadSectionInfos()));
                            intentLike.putExtra("sectionIndex", id - 1);
                            // When the bean has no mainRoadId, its own id is sent as mainRoadId
                            // instead.
                            intentLike.putExtra("mainRoadId", StringUtil.isEmpty(roadSectionInfoBean.getMainRoadId()) ? roadSectionInfoBean.getId() : roadSectionInfoBean.getMainRoadId());
                            intentLike.putExtra("unMainRoadId", roadSectionInfoBean.getUnMainRoadId());
                            intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);

                            // Status 2 always opens the section as form state 3 with isCanEdit
                            // false. Otherwise the state comes from the host activity.
                            if (status == 2){
                                intentLike.putExtra(FormFragment.EXTRA_FORM_STATE, 3);
                                intentLike.putExtra("isCanEdit", false);
                            }else {
                                intentLike.putExtra(FormFragment.EXTRA_FORM_STATE, getFormStateFromActivity());
                            }
                            // The result comes back with request code 1006.
                            startActivityForResult(intent, 1006);
                        }
                    });
                    mFormPresenter.addViews("checkRoadSectionListBtn", 1, sectionCell);
                    sectionCells.add(sectionCell);
                }
            }
        } else if (mainAndUnMainRoadList.size() == 1) {
            // With a single section, its fields go straight into this form through setData2, and
            // no section buttons are built.
            RoadSectionInfoBean roadSectionInfoBean = mainAndUnMainRoadList.get(0);
            Map<String, String> map = roadSectionInfoBean.getRoadSectionInfos();
            // These casts require the bean to hold ArrayList instances. Any other List type throws
            // ClassCastException.
            ArrayList<FileBean> photos1 = (ArrayList<FileBean>) roadSectionInfoBean.getPhotos();
            ArrayList<FileBean> photos2 = (ArrayList<FileBean>) roadSectionInfoBean.getUnMainRoadPhotos();
            String minhxkd = map.get("minHxkd");
            //判断minhxkd是否不为null，切割minhxkd的min和max
            if (minhxkd != null) {
                // The limit -1 keeps a trailing empty part, so "3.5," gives min "3.5" and max "".
                // The value must contain a comma, or minhxkds[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] minhxkds = minhxkd.split(",", -1);
                map.put("minHxkd", minhxkds[0]);
                map.put("maxHxkd", minhxkds[1]);
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                roadSectionDataMap.put(entry.getKey(), entry.getValue());
            }
            roadSectionDataMap.put("sectionLength", roadSectionInfoBean.getSectionLength());
            setPic(photos1);
            if (roadSectionInfoBean.getUnMainRoadPhotos().size() > 0) {
                setUnMainRoadPic(photos2);
            }
        }
        //填写分段的数量，边界处数据有特殊处理
        if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {
            sectionCountInfo = new RoadSectionCountInfoBean();
            sectionCountInfo.setIndex(index);
            sectionCountInfo.setTotalLength(roadLength);
            // An empty list also reports one section here.
            if (mainAndUnMainRoadList.size() <= 1) {
                mFormPresenter.setWidgetValue("fdsl", String.valueOf(1));
                applySectionFieldVisibility(true);
                // The road-type fields change only when dldj and bhfzdlbs are both "1". If
                // highRoadType is anything other than "1" or "2", the visibility stays as it was.
                if (roadSectionDataMap.get("dldj") != null
                        && "1".equals(roadSectionDataMap.get("dldj").toString())) {
                    if (roadSectionDataMap.get("bhfzdlbs") != null) {
                        if ("1".equals(roadSectionDataMap.get("bhfzdlbs").toString())) {
                            mFormPresenter.setWidgetVisible("highRoadType", true);
                            // toString throws NullPointerException if highRoadType has no value.
                            final String lx = mFormPresenter.getWidget("highRoadType").getValue().toString();
                            if ("1".equals(lx.toString())) {
                                //不是辅道的处理
                                setUnMainRoadVisible(false);
                                applyRoadFieldVisibility(true);
                            } else if ("2".equals(lx.toString())) {
                                //辅道的处理
                                setUnMainRoadVisible(true);
                                applyRoadFieldVisibility(false);
                            }
                        }
                    }
                }
            } else {
                // With several sections, the count is the number of buttons built in this call.
                mFormPresenter.setWidgetValue("fdsl", String.valueOf(sectionCountInfo.getIndex()));
                applySectionFieldVisibility(false);
            }
        }
        //为每个分段的详细数据填写上之前选好的分段对应信息
        setData2(roadSectionDataMap);
    }

    //取所在页面的表单状态，默认为1
    private int getFormStateFromActivity() {
        int formState = 1;
        FragmentActivity activity = getActivity();
        if (activity instanceof RoadFormActivity) {
            formState = ((RoadFormActivity) activity).mFormState;
        }
        return formState;
    }

    /**
     * 获取分段的数量
     */
    public String getFdNum() {
        // The fdsl widget's view must be an AGEditText, or the cast throws ClassCastException.
        return ((AGEditText) mFormPresenter.getWidget("fdsl").getView()).getValue();
    }


    /**
     * This only acts for the two section form codes, and does nothing for others. Dependent fields
     * are shown only when isVisible is true and their condition holds; otherwise they are always
     * hidden.
     */
    private void setUnMainRoadVisible(boolean isVisible) {
        //显示或隐藏辅道相关字段
        if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            mFormPresenter.setWidgetVisible("tcrq_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("lfxs_unmainroad", isVisible);  //路幅形式
            //显示或者隐藏其他
            List<? extends IDictItem> lkfwlx = mFormPresenter.getDictItemsOrTreeItems("road_lfxs");
            // The stored value is swapped for its dictionary label so it can be compared with the
            // Chinese labels below. If nothing matches, the raw value stays and no label test
            // passes.
            String lfxs = String.valueOf(mFormPresenter.getWidget("lfxs_unmainroad").getValue());
            try {
                for (IDictItem item : lkfwlx) {
                    if (item.getValue().equals(lfxs)) {
                        lfxs = item.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                // A failed lookup leaves an empty label, which hides every field that depends on
                // it.
                lfxs = "";
            }
            if ("其他".equals(lfxs)) {
                mFormPresenter.setWidgetVisible("qtlfxs_unmainroad", isVisible);
            } else {
                mFormPresenter.setWidgetVisible("qtlfxs_unmainroad", false);
            }
            if ("一幅路".equals(lfxs) || "三幅路".equals(lfxs) || "其他".equals(lfxs)) {
                mFormPresenter.setWidgetVisible("ysfllmkd_unmainroad", isVisible);
            } else {
                mFormPresenter.setWidgetVisible("ysfllmkd_unmainroad", false);
            }
            if ("两幅路".equals(lfxs) || "四幅路".equals(lfxs)) {
                mFormPresenter.setWidgetVisible("esflzc_unmainroad", isVisible);
                mFormPresenter.setWidgetVisible("esflyc_unmainroad", isVisible);
            } else {
                mFormPresenter.setWidgetVisible("esflzc_unmainroad", false);
                mFormPresenter.setWidgetVisible("esflyc_unmainroad", false);

            }
            mFormPresenter.setWidgetVisible("jdcdsds_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("jdcds_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("zzjdcdkd_unmainroad", isVisible);
            //显示或者隐藏其他
            List<? extends IDictItem> zzcdk = mFormPresenter.getDictItemsOrTreeItems("road_jdckd");
            String zzjdckd = String.valueOf(mFormPresenter.getWidget("zzjdcdkd_unmainroad").getValue());
            try {
                for (IDictItem item : zzcdk) {
                    if (item.getValue().equals(zzjdckd)) {
                        zzjdckd = item.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                zzjdckd = "";
            }
            if ("其他".equals(zzjdckd)) {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd_unmainroad", isVisible);
            } else {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd_unmainroad", false);
            }
            mFormPresenter.setWidgetVisible("sfjfhx_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("zzfjdcdkd_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("zzrxdkd_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("minHxkd_unmainroad", isVisible);
            // When sfjfhx is "1", the width is forced to "0" and locked. This branch never
            // re-enables it.
            if (TextUtils.equals("1", (String) mFormPresenter.getWidget("sfjfhx_unmainroad").getValue())) {
                mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setEnable(false);
                mFormPresenter.setWidgetValue("zzfjdcdkd_unmainroad", "0");
            }

            mFormPresenter.setWidgetVisible("sjsd_unmainroad", isVisible);      //设计速度
            mFormPresenter.setWidgetVisible("jsdwyw_unmainroad", isVisible);
            if (isVisible) {
                String jsdwyw = String.valueOf(mFormPresenter.getWidget("jsdwyw_unmainroad").getValue());
                // The unit name is shown only when the yes/no field has a value other than "1".
                boolean b = !StringUtil.isNull(jsdwyw) && !"1".equals(jsdwyw);
                mFormPresenter.setWidgetVisible("jsdw_unmainroad", b);
            } else {
                mFormPresenter.setWidgetVisible("jsdw_unmainroad", false);
            }
            mFormPresenter.setWidgetVisible("sjdwyw_unmainroad", isVisible);
            if (isVisible) {
                String sjdwyw = String.valueOf(mFormPresenter.getWidget("sjdwyw_unmainroad").getValue());
                boolean b = !StringUtil.isNull(sjdwyw) && !"1".equals(sjdwyw);
                mFormPresenter.setWidgetVisible("sjdw_unmainroad", b);
            } else {
                mFormPresenter.setWidgetVisible("sjdw_unmainroad", false);
            }
            mFormPresenter.setWidgetVisible("gldw_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("yhdw_unmainroad", isVisible);

            mFormPresenter.setWidgetVisible("sjjdkzsf_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("qydzgz_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("zjycdzx_unmainroad", isVisible);
            //显示或者隐藏其他
            List<? extends IDictItem> dzx = mFormPresenter.getDictItemsOrTreeItems("road_dzx");
            String zjycdzx = String.valueOf(mFormPresenter.getWidget("zjycdzx_unmainroad").getValue());
            try {
                for (IDictItem item : dzx) {
                    if (item.getValue().equals(zjycdzx)) {
                        zjycdzx = item.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                zjycdzx = "";
            }
            // A missing or failed label counts as "无", so the time field stays hidden.
            if ("无".equals(zjycdzx) || "".equals(zjycdzx)) {
                mFormPresenter.setWidgetVisible("zjycdzxsj_unmainroad", false);
            } else {
                mFormPresenter.setWidgetVisible("zjycdzxsj_unmainroad", isVisible);
            }
            mFormPresenter.setWidgetVisible("photos_unmainroad", isVisible);    //照片
        }
    }

}
