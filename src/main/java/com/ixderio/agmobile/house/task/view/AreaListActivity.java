/*
 * Shows a filter form with single-choice province and city pickers above one AreaListFragment that
 * lists the areas under the chosen city. The launching intent supplies the title and a task type;
 * the type goes into the MyTaskManager singleton and into the fragment. The form reads the
 * "orgAllPath" preference and counts its "/" characters into mCount. That count locks the province
 * picker once it exceeds 1 and the city picker once it exceeds 2, and the fragment also receives
 * it. Activity results are passed on to the fragments, and some MyTaskManager selections are
 * cleared on destroy.
 */
package com.ixderio.agmobile.house.task.view;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.ViewListPresenter;
import com.ixderio.common.common.viewlist.ViewListView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.web.model.CityBean;
import com.ixderio.common.dict.web.model.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 行政区划列表界面
 */
public class AreaListActivity extends BaseViewListActivity {

  /**
   * Task type from EXTRA_TYPE (0 when absent); also given to MyTaskManager and to the fragment,
   * which uses it to pick the next screen.
   */
  private int type;
  private ArrayList<AreaListFragment> mFragments;
  /**
   * Number of "/" characters in the stored org path, set by getAreaViewInfo; it stays 0 until that
   * method has run.
   */
  private int mCount;

  @Override
  protected void initArguments() {
    super.initArguments();
    mTitleText = getIntent().getStringExtra("EXTRA_TITLE");
    // Replaces a title containing a known keyword with a fixed short title; the checks run in
    // order and the first match wins, so a title containing both the house and road keywords
    // becomes the house title.
    if (!StringUtil.isNull(mTitleText)) {
      if (mTitleText.contains("房屋"))
        mTitleText = "房屋建筑";
      else if (mTitleText.contains("道路"))
        mTitleText = "市政道路";
      else if (mTitleText.contains("桥梁"))
        mTitleText = "市政桥梁";
      else if (mTitleText.contains("供水"))
        mTitleText = "供水设施";
    }
    type = getIntent().getIntExtra("EXTRA_TYPE", 0);
    // The type is kept in the MyTaskManager singleton as well, so other screens can read it;
    // onDestroy does not reset it.
    MyTaskManager.getInstance().setMyTaskType(type);
  }

  @Override
  protected void initView() {
    super.initView();
    mView.setBackButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @Override
  protected ArrayList<AreaListFragment> getFragments() {
    // Builds the list anew on each call with a single page-0 fragment; mFragments must be set here
    // before onActivityResult iterates it.
    mFragments = new ArrayList<>();
    mFragments.add(AreaListFragment.newInstance(type, 0, mCount));
    return mFragments;
  }

  @Override
  protected Map<String, ViewInfo> getViewInfos() {
    Map<String, ViewInfo> viewInfoMap = new HashMap<>();
    // The form is keyed by the first page title, so the filter belongs to the single fragment's
    // page.
    viewInfoMap.put(getPageTitles().get(0), getAreaViewInfo());
    return viewInfoMap;
  }

  /**
   * Counts the start positions in s1 where s2 begins, overlaps included: "/a/b/" with "/" gives 3
   * (indexes 0, 2, 4), and "aaa" with "aa" gives 2; an empty s1 gives 0.
   */
  public static int strCount(String s1, String s2) {
    int num = 0;
    int start = s1.length();
    for (int i = 0; i < start; i++) {
      if (i == s1.indexOf(s2, i)) {
        num++;
      }
    }
    return num;
  }

  private ViewInfo getAreaViewInfo() {

    List provinceNames = new AgDictRepository().getDicItemFromLocal(ProvinceBean.class);

    SharedPreferencesUtil shared = new SharedPreferencesUtil(this);
    String result = shared.getString("orgAllPath", "");

    // For example, a path of "/x/y/" gives 3, which disables both pickers and, once passed to the
    // fragment, makes it open the user's area straight away.
    mCount = strCount(result, "/");

    // The province picker is linked to "city" through relativeElements, and each picker starts on
    // its first item and cannot be unchecked, so a city value is normally present for the
    // fragment's query.
    return new FormBuilder().addElement(
            new ElementBuilder("province")
                    .widget(new WidgetBuilder("NEW_CHECK_BOX")
                            .addProperty("title", "所属省")
                            .maxLimit(1)
                            .isEnable(mCount<=1)
                            .defaultSelection(0)
                            .allowCancelCheck(false)
                            .initData(provinceNames)
                            .relativeElements("city")
                            .build())
                    .build())
            .addElement(new ElementBuilder("city")
                    .widget(new WidgetBuilder("GET_AREAID_CHECK_BOX")
                            .addProperty("title", "所属市")
                            .maxLimit(1)
                            .isEnable(mCount<=2)
                            .allowCancelCheck(false)
                            .defaultSelection(0)
                            .build())
                    .build())
            .buildAsViewInfo();
  }


  @Override
  protected void initContract(ViewGroup rootView) {
    mView = new ViewListView(rootView, getSupportFragmentManager(), new AwWidgetFactory());
    mPresenter = new ViewListPresenter(mView);
  }

  @Override
  protected Void onFilterWidgetValueChange(String filterKey, BaseFormWidget widget, Object oldValue,
          @Nullable Object newValue, boolean refresh) {
    if (StringUtil.isTwoStringEqual(widget.getElement().getElementCode(), "city")) {
      boolean isCity = newValue instanceof CityBean;
    }
    return super.onFilterWidgetValueChange(filterKey, widget, oldValue, newValue, refresh);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Only the select parameter and the task id are cleared; the task type set in initArguments is
    // left as it is.
    MyTaskManager.getInstance().setMyTaskSelectParam(null);
    MyTaskManager.getInstance().setMyTaskId(null);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //将事件重新分发给子Fragment
    for (AreaListFragment fragment : mFragments) {
      // Each fragment refreshes its adapter only when the result code is RESULT_OK.
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }


}
