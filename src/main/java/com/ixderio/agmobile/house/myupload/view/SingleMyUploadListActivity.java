/*
 * Sets up a one-page list screen of submitted records whose filter panel is a form built in code,
 * with filter fields shown or hidden according to the chosen object type. The base activity asks
 * for fragments, page titles and view infos; this class supplies one fragment, one empty title and
 * one filter form stored under that title. initContract connects a ViewListView, built with a
 * widget factory, to a ViewListPresenter. When the object type spinner changes,
 * onFilterWidgetValueChange switches field visibility through setWidgetVisible and then passes the
 * event on to the base class. setWidgetVisible reads the pageTitles field, so getPageTitles must
 * have run before it.
 */
package com.ixderio.agmobile.house.myupload.view;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.ViewListPresenter;
import com.ixderio.common.common.viewlist.ViewListView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类的介绍：提交记录页面
 */
public class SingleMyUploadListActivity extends BaseViewListActivity {

    /**
     * Fragment list handed to the base activity; it is rebuilt on every getFragments call.
     */
    private ArrayList<SingleMyUploadListFragment> fragments;
    /**
     * Titles of the pages; setWidgetVisible loops over this field, so it stays null until
     * getPageTitles has run at least once.
     */
    private ArrayList<String> pageTitles;

    /**
     * The title is set after the super call, so this value replaces any title the base
     * initialisation set.
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        mTitleText = "提交记录";
    }

    /**
     * Returns a single fragment, matching the single entry returned by getPageTitles.
     */
    @Override
    protected ArrayList<SingleMyUploadListFragment> getFragments() {
        fragments = new ArrayList<>();
        fragments.add(SingleMyUploadListFragment.newInstance());

        return fragments;
    }

    /**
     * One page whose title is the empty string; that empty string is also the key for the filter
     * form in getViewInfos and the title used to look up filter widgets.
     */
    @Override
    protected ArrayList<String> getPageTitles() {
        pageTitles = new ArrayList<>();
        // Every call replaces the field with a new list, so the field always holds the list from
        // the latest call.
        pageTitles.add("");
        return pageTitles;
    }

    /**
     * Maps each page title to its filter form; with one page this is a single entry whose key is
     * the empty title.
     */
    @Override
    protected Map<String, ViewInfo> getViewInfos() {
        Map<String, ViewInfo> viewInfoMap = new HashMap<>();
        // Calls getPageTitles again rather than reading the field, which also makes sure the field
        // is filled.
        viewInfoMap.put(getPageTitles().get(0),createViewInfo());

        return viewInfoMap;
    }

    /**
     * Builds the filter form in order. Widgets marked isVisible(false) start hidden, so before any
     * type switch the visible fields are task name, object type, house number, community name,
     * address and survey status. The object type spinner allows one choice, starts at index 0 and
     * cannot be cleared, so it always holds a value for the handler to compare. Each element code
     * here must match the codes used in onFilterWidgetValueChange, or setWidgetVisible will find
     * no widget and skip it.
     */
    private ViewInfo createViewInfo() {
        ViewInfo viewInfo = new FormBuilder()
                .addElement(new ElementBuilder("taskName")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "任务名称")
                                .addProperty("tips", "输入调查任务名称筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("object_type")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "类别")
                                .allowCancelCheck(false)
                                .defaultSelection(0)
                                .maxLimit(1)
                                .initData(LocalDictConfig.getObjectTypeDic())
                                .build())
                        .build()).addElement(new ElementBuilder("fwbh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "房屋编号")
                                .addProperty("tips", "输入调查房屋编号筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("qlbh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "桥梁编号")
                                .addProperty("tips", "输入调查桥梁编号筛选")
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("dlbh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "道路编号")
                                .addProperty("tips", "输入调查道路编号筛选")
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("mc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "小区名称")
                                .addProperty("tips", "输入调查小区名称筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("dlmc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "道路名称")
                                .addProperty("tips", "输入调查道路名称筛选")
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("qlmc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "桥梁名称")
                                .addProperty("tips", "输入调查桥梁名称筛选")
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("sslb")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "设施类别")
                                .maxLimit(1)
                                .initData(LocalDictConfig.getSslbTypeDic())
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("ssmc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "设施名称")
                                .addProperty("tips", "输入调查设施名称筛选")
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwlb")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "房屋类型")
                                .initData(LocalDictConfig.getBuildTypeCity())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("houseType")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "房屋类型")
                                .initData(LocalDictConfig.getHouseType())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("gxlx")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "管线类型")
                                .maxLimit(1)
                                .initData(LocalDictConfig.getGxlxTypeDic())
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("address")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "地址")
                                .addProperty("tips", "输入地址筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("status")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "调查状态")
                                .maxLimit(1)
                                .initData(LocalDictConfig.getSurveyStatus())
                                .build())
                        .build())
                .buildAsViewInfo();
        // Every filter field is in this one form; fields for the other object types are already
        // present but hidden, so a type switch only changes visibility and never adds widgets.
        return viewInfo;
    }

    /**
     * The view gets the fragment manager, which it needs to host the fragment pages, and the
     * widget factory that turns the form description into widgets; the presenter is then bound to
     * that view.
     */
    @Override
    protected void initContract(ViewGroup rootView) {
        mView = new ViewListView(rootView, getSupportFragmentManager(),new AwWidgetFactory());
        mPresenter = new ViewListPresenter(mView);
    }

    /**
     * Acts only on changes to the object_type element; changes to other filter widgets go straight
     * to the base class. Each branch sets all thirteen toggled fields explicitly, so no field
     * keeps visibility left over from the previous type. Task name and object type are never
     * toggled and stay visible throughout.
     */
    @Override
    protected Void onFilterWidgetValueChange(String pageTitle, BaseFormWidget widget, Object oldValue, @Nullable Object newValue, boolean isUserChange) {
        // Compares element codes, so the check does not depend on the widget's title text.
        if (TextUtils.equals(widget.getElement().getElementCode(), "object_type")) {
            // Reads the widget's current value rather than newValue, and compares it as a string.
            // String.valueOf turns a null value into "null", which matches none of "1" to "5" and
            // so falls to the final branch.
            if(TextUtils.equals(String.valueOf(widget.getValue()),"1")){//房屋
                setWidgetVisible("fwbh", true);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("mc", false);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", true);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", true);
                setWidgetVisible("status", true);
            }else if(TextUtils.equals(String.valueOf(widget.getValue()),"2")){//道路
                setWidgetVisible("fwbh", false);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", true);
                setWidgetVisible("mc", false);
                setWidgetVisible("dlmc", true);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", false);
                setWidgetVisible("status", true);
            }else if(TextUtils.equals(String.valueOf(widget.getValue()),"3")){//桥梁
                setWidgetVisible("fwbh", false);
                setWidgetVisible("qlbh", true);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("mc", false);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("qlmc", true);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", false);
                setWidgetVisible("status", true);
            }else if(TextUtils.equals(String.valueOf(widget.getValue()),"4")){//设施
                setWidgetVisible("fwbh", false);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("mc", false);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("sslb", true);
                setWidgetVisible("ssmc", true);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", false);
                setWidgetVisible("status", true);
            }else if(TextUtils.equals(String.valueOf(widget.getValue()),"5")){//管线
                setWidgetVisible("fwbh", false);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("mc", false);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", false);
                setWidgetVisible("gxlx", true);
                setWidgetVisible("address", false);
                setWidgetVisible("status", true);
            }else{//小区
                setWidgetVisible("fwbh", true);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("mc", true);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", true);
                setWidgetVisible("houseType", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", true);
                setWidgetVisible("status", true);
            }
        }
        // The base handler runs after visibility is updated, for every widget, so its own handling
        // of the change is kept.
        return super.onFilterWidgetValueChange(pageTitle, widget, oldValue, newValue, isUserChange);
    }

    /**
     * Applies the same visibility to the widget with this element code on every page; a page that
     * has no such widget is skipped, so an unknown code does nothing.
     */
    private void setWidgetVisible(String elementCode, boolean visible) {
        for (String title : pageTitles) {
            BaseFormWidget widget = mView.getFilterWidget(title, elementCode);
            if (widget != null) {
                widget.setVisible(visible);
            }
        }
    }

    /**
     * Only forwards to the base class; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
