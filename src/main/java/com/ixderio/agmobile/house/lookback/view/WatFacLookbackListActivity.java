/*
 * Runs a two-tab list screen of lookback records for water supply plants. Each tab is backed by a
 * WatFacLookbackListFragment, and both tabs use the same filter form layout. The base activity
 * drives setup through the overridden hooks: initArguments sets the title, initContract builds the
 * view and presenter, the title, fragment and ViewInfo hooks supply the tabs, and initView wires
 * up the export icon, the page listener and the filter reset. mTitles and mFragments share
 * indexes, so title i and fragment i belong to the same tab. loadDatasOtherPage copies filter
 * values from one tab to the others.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.ViewListPresenter;
import com.ixderio.common.common.viewlist.ViewListView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.LocalDictConfig;
import com.ixderio.common.dict.remote.AgDictLocalDataSource;
import com.ixderio.common.dict.web.model.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatFacLookbackListActivity extends BaseViewListActivity {
    /**
     * Tab titles in page order, rebuilt on every getPageTitles call; loadDatasOtherPage uses them
     * as keys to find a tab's filter widgets.
     */
    private ArrayList<String> mTitles;
    /**
     * Fragments in page order. The export action, loadDatasOtherPage and onActivityResult all read
     * them by index or iterate over them.
     */
    private ArrayList<WatFacLookbackListFragment> mFragments;

    /**
     * Full county-level area code used to derive the default province and city codes in
     * getWatFacViewInfo; when it is null or empty, all three default values stay empty.
     */
    private String mAreaCode;

    /**
     * Index of the fragment that the export action reads from and the page listener compares
     * against; getPageTitles sets it to 1 again each time it runs.
     */
    private int unsubmitposition = 1;

    protected AgDictLocalDataSource agDictLocalDataSource = new AgDictLocalDataSource();

    @Override
    protected void initArguments() {
        super.initArguments();
        // Assigned after super.initArguments(), so this title replaces any value the base set.
        mTitleText = "供水厂站回头看";
    }

    @Override
    protected void initView() {
        super.initView();
        // The export icon is used only by the export click handler and the page listener below.
        ImageView iv_export = (ImageView) mView.findViewById(R.id.iv_export);

        iv_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the records in the fragment at unsubmitposition. With zero or fewer
                // records, a toast is shown and no dialog opens.
                int size = mFragments.get(unsubmitposition).getDataCount();
                if (size <= 0) {
                    ToastUtil.longToast(getApplicationContext(), "当前没有待提交数据");
                    return;
                }
                DialogUtil.MessageBox(WatFacLookbackListActivity.this,
                        "提示",
                        "确定要导出全部待提交数据吗？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs the export only when the confirmation dialog's positive
                                // button is pressed; the negative handler below does nothing, so
                                // the dialog just closes.
                                exportUnsubmitData();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

            }
        });
        mView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hides the export icon whenever a page other than unsubmitposition is selected;
                // this listener never sets it visible.
                if (position != unsubmitposition) {
                    iv_export.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mView.setResetListener(eleMap -> {
            int rank;
            try {
                // The user's org rank decides which region fields keep their value on reset. If it
                // cannot be parsed, rank 3 is used, which keeps province, city and county.
                rank = Integer.parseInt(UserConstant.orgRank);
            } catch (Exception e) {
                e.printStackTrace();
                rank = 3;
            }
            for (BaseFormWidget baseWidget : eleMap.values()) {
                // Facility category is cleared only while its widget is visible, and lookback type
                // is always cleared. A region level is kept when the rank is above its level. For
                // example, rank 2 keeps province and city but clears xzqdm. Every other field is
                // cleared.
                if (StringUtil.isTwoStringEqual("sslb", baseWidget.getElement().getElementCode())) {
                    if (baseWidget.isVisible()) {
                        baseWidget.setValue("");
                    }
                } else if (StringUtil.isTwoStringEqual("htklxs", baseWidget.getElement().getElementCode())) {
                    baseWidget.setValue("");
                } else if ((StringUtil.isTwoStringEqual("province", baseWidget.getElement().getElementCode())
                        && rank > 0)
                        || (StringUtil.isTwoStringEqual("city", baseWidget.getElement().getElementCode())
                        && rank > 1)
                        || (StringUtil.isTwoStringEqual("xzqdm", baseWidget.getElement().getElementCode())
                        && rank > 2)) {
                    // region levels fixed by the user's rank keep their value
                } else {
                    baseWidget.setValue("");
                }
            }
        });
    }

    @Override
    protected ArrayList<String> getPageTitles() {
        // Builds a new list on every call, so getViewInfos calling this replaces mTitles and
        // resets unsubmitposition.
        mTitles = new ArrayList<>();
        mTitles.add("待回头看");
        mTitles.add("已回头看");
        unsubmitposition = 1;
        return mTitles;
    }

    @Override
    protected ArrayList<WatFacLookbackListFragment> getFragments() {
        mFragments = new ArrayList<>();
        // The two arguments of newInstance are 0,0 for the first tab and 1,1 for the second,
        // matching their positions in mTitles.
        mFragments.add(WatFacLookbackListFragment.newInstance(0, 0));
        mFragments.add(WatFacLookbackListFragment.newInstance(1, 1));
        return mFragments;
    }

    @Override
    protected Map<String, ViewInfo> getViewInfos() {
        Map<String, ViewInfo> viewInfoMap = new HashMap<>();
        List<String> pageTitles = getPageTitles();
        // Each tab is given its own ViewInfo from a separate getWatFacViewInfo call, so the tabs
        // share a layout but not widget state.
        viewInfoMap.put(pageTitles.get(0), getWatFacViewInfo());
        viewInfoMap.put(pageTitles.get(1), getWatFacViewInfo());
        return viewInfoMap;
    }

    @Override
    protected void initContract(ViewGroup container) {
        // The mView created here is the view that initView, loadDatasOtherPage and the export flow
        // rely on.
        mView = new ViewListView(container, getSupportFragmentManager(), new AwWidgetFactory());
        mPresenter = new ViewListPresenter(mView);
    }

    private ViewInfo getWatFacViewInfo() {
        AgDictRepository dictRepository = new AgDictRepository();
        // Province items loaded from the local dictionary become the choices of the province
        // widget.
        List provinceItemList = dictRepository.getDicItemFromLocal(ProvinceBean.class);

        // orgRank above 3 gives rank 1, which only picks the user's area code for com. If orgRank
        // does not parse, rank stays 0.
        int rank = 0;
        try {
            rank = Integer.parseInt(UserConstant.orgRank) > 3 ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String province = "";
        String city = "";
        String county = "";
        // Defaults to 3 when parsing fails. In that case the area-code block is skipped, so the
        // province, city and county defaults all stay empty.
        int orgRank = 3;
        try {
            orgRank = Integer.parseInt(UserConstant.orgRank);
            // Derives the parent codes by keeping a prefix and padding with zeros: "110105" gives
            // city "110100" and province "110000". A code shorter than 4 characters throws after
            // county is set, leaving city and province empty.
            if (StringUtil.isNotNull(mAreaCode)) {
                county = mAreaCode;
                city = mAreaCode.substring(0, 4) + "00";
                province = mAreaCode.substring(0, 2) + "0000";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String com = rank != 0 ? HouseUrlManager.userAreaCode : "";
        // Each region widget is disabled and preselected at index 0 when orgRank is above its
        // level. For example, orgRank 2 locks province and city and leaves the county selectable.
        // relativeElements chains province to city, city to xzqdm and xzqdm to town, so a choice
        // at one level feeds the next.
        return new FormBuilder()
                .addElement(new ElementBuilder("province").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "所属省")
                        .maxLimit(1).isEnable(orgRank <= 0).defaultSelection(orgRank > 0 ? 0 : -1).defaultValue(province).initData(provinceItemList).relativeElements("city").build()).build())
                .addElement(new ElementBuilder("city").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "所属市")
                        .maxLimit(1).isEnable(orgRank <= 1).defaultSelection(orgRank > 1 ? 0 : -1).defaultValue(city).relativeElements("xzqdm").build()).build())
                .addElement(new ElementBuilder("xzqdm").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "所属区县")
                        .maxLimit(1).isEnable(orgRank <= 2).defaultSelection(orgRank > 2 ? 0 : -1).defaultValue(county).relativeElements("town").build()).build())
                .addElement(new ElementBuilder("sslb").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "设施类别")
                        .initData(LocalDictConfig.getSslbTypeDic()).build()).build())
                .addElement(new ElementBuilder("htklxs").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "回头看类型")
                        .dictTypeCode("facility_qs_htklx").build()).build())

                .addElement(new ElementBuilder("jzwzdmj").widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL").addProperty("title", "建(构)筑物占地面积(m²)")
                        .addProperty("tips", "输入面积").textInputType("numberDecimal").build()).build())
                .addElement(new ElementBuilder("jzwzgd").widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL").addProperty("title", "建(构)筑物总高度(m)")
                        .addProperty("tips", "输入高度").textInputType("numberDecimal").build()).build())
                .addElement(new ElementBuilder("fhbz").widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL").addProperty("title", "净水厂防洪标准(年)")
                        .addProperty("tips", "输入净水厂防洪标准").textInputType("numberDecimal").build()).build())
                .addElement(new ElementBuilder("gm").widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL").addProperty("title", "规模(万m³/日)")
                        .addProperty("tips", "输入规模").textInputType("numberDecimal").build()).build())
                .addElement(new ElementBuilder("bfgm").widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL").addProperty("title", "泵站规模(m³/h)")
                        .addProperty("tips", "输入泵站规模").textInputType("numberDecimal").build()).build())

                .addElement(new ElementBuilder("ssbh").widget(new WidgetBuilder("textbox").addProperty("title", "设施编号")
                        .addProperty("tips", "输入设施编号筛选").build()).build())
                .addElement(new ElementBuilder("ssmc").widget(new WidgetBuilder("textbox").addProperty("title", "设施名称")
                        .addProperty("tips", "输入设施名称筛选").build()).build())
                .addElement(new ElementBuilder("status").widget(
                        new WidgetBuilder("spinner").addProperty("title","调查状态")
                                .maxLimit(1)
                                .isVisible(false)
                                .initData(LocalDictConfig.getSurveyStatus()).build()).build())
                .addElement(new ElementBuilder("time").widget(new WidgetBuilder("MAXCURRENT_TIME_INTERVAL").addProperty("title", "调查时间")
                        .addProperty("tips", "输入调查时间筛选").build()).build())

                .addElement(new ElementBuilder("htkDcr").widget(new WidgetBuilder("textbox").addProperty("title", "回头看操作员")
                        .addProperty("tips", "输入操作员名称筛选").build()).build())
                .addElement(new ElementBuilder("htkDcsj").widget(new WidgetBuilder("MAXCURRENT_TIME_INTERVAL").addProperty("title", "回头看完成时间")
                        .addProperty("tips", "输入完成时间筛选").build()).build())
                .buildAsViewInfo();

    }

    /**
     * Applies the given filter values to every tab except pos, then marks that tab's filter as
     * changed by another page and asks the view to reload it.
     */
    public void loadDatasOtherPage(int pos, Map<String, String> keymap) {
        for (int i = 0; i < mFragments.size(); i++) {
            if (pos != i) {
                try {
                    for (Map.Entry entry : keymap.entrySet()) {
                        // Finds the widget by the other tab's title and the filter key; keys that
                        // tab lacks return null and are skipped.
                        BaseFormWidget baseFormWidget = mView.getFilterWidget(mTitles.get(i), (String) entry.getKey());
                        if (baseFormWidget != null)
                            baseFormWidget.setValue(entry.getValue());
                    }
                    mFragments.get(i).setOtherFilterChange(true);
                    mView.notifyLoadData(i, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result to every fragment after the base activity has handled it, so each
        // fragment can check the request code itself.
        for (WatFacLookbackListFragment f : mFragments) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void exportUnsubmitData() {
        // Delegates to the fragment at unsubmitposition, the same fragment whose record count was
        // checked before the dialog opened.
        mFragments.get(unsubmitposition).exportUnsubmitData();
    }
}
