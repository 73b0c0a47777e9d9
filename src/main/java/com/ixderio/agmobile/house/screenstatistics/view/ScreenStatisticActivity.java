/*
 * Shows a statistics fragment under a four-level region filter: province, city, xzqdm and town.
 * onCreate reads the user's region code and level before building the filter, since the form's
 * defaults and locked levels come from them. Picking a city or xzqdm asks the dictionary
 * repository whether the next level is stored locally and, if not, fetches it while a progress
 * dialog shows; the result handlers then fill the next widget's options. Reset restores the codes
 * derived from the user's region.
 */
package com.ixderio.agmobile.house.screenstatistics.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.filter.FilterView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.web.model.CityBean;
import com.ixderio.common.dict.web.model.ProvinceBean;
import com.ixderio.common.dict.web.model.XzqdmBean;

import java.util.ArrayList;
import java.util.List;

public class ScreenStatisticActivity extends AppCompatActivity {
  /**
   * Overwritten in loadUserRegionConfig before the form is built; getViewInfos slices its first
   * six characters into the xzqdm, city and province codes.
   */
  public String mRegionCode = "0";
  /**
   * Each filter level whose index is below this value is locked and preselected; an unparsable
   * orgRank leaves it at 0, which unlocks every level.
   */
  public int mLevel = 0;
  protected FilterView mView;
  private FrameLayout contentLayout;

  private String cityCode = "";
  private String districtCode = "";
  private String provinceCode = "";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_screen_statistic);
    // Must run before initView, because getViewInfos reads mRegionCode and mLevel while initView
    // builds the filter.
    loadUserRegionConfig();
    initView();
    initData();
  }


  private void initView() {
    contentLayout = (FrameLayout) findViewById(R.id.fl_content);
    mView = new FilterView(contentLayout, getSupportFragmentManager());
    // Widget value changes go to onFilterWidgetValueChange, which loads child regions on demand.
    mView.setFilterWidgetValueChangeListener(this::onFilterWidgetValueChange);
    mView.showListToggle(false);
    mView.showSearch(false);
    mView.getSearchTitle().setTitle("排查进度统计");
    ViewInfo viewInfo = getViewInfos();
    if (viewInfo != null) {
      mView.showFilter(true);
    }
    mView.init(new ScreenStatisticFragment(), viewInfo);

    // The map is keyed by element code; reset puts back the three codes getViewInfos derived and
    // clears town, so a user tied to one xzqdm returns to it.
    mView.setResetListener((map) -> {
      ((BaseFormWidget) map.get("province")).setValue(provinceCode);
      ((BaseFormWidget) map.get("xzqdm")).setValue(districtCode);
      ((BaseFormWidget) map.get("city")).setValue(cityCode);
      ((BaseFormWidget) map.get("town")).setValue("");
    });
    mView.setBackButtonListener(view ->
      finish()
    );
  }

  /**
   * 获取用户行政区划配置
   */
  private void loadUserRegionConfig(){
    mRegionCode = UserConstant.unitGbSysCode;
    try {
      // A parse failure, including a null orgRank, is only logged, leaving mLevel at 0.
      mLevel = Integer.parseInt(UserConstant.orgRank);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Handles only the city and xzqdm elements, matched by the widget's element code rather than the
   * key argument; every path returns null.
   */
  @SuppressLint("CheckResult")
  protected Void onFilterWidgetValueChange(String key, BaseFormWidget widget, Object preValue, @Nullable Object newValue, boolean fromUser) {
    String elementCode = widget.getElement().getElementCode();
    AgDictRepository dictRepository = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext());
    if (StringUtil.isTwoStringEqual(elementCode, "city")) {
      CityBean city = (CityBean) newValue;
      if (city == null) {
        return null;
      }
      // checkHasNextArea gets the city value and level 2; only when it reports false is a request
      // made, keyed by the city id rather than the value.
      boolean hasNext = dictRepository.checkHasNextArea(city.getValue(), 2);
      if (!hasNext) {
        //没有更多级的地区数据，请求网络数据
        ProgressDialogUtil.showProgressDialog(this,false);
        // The progress dialog shown just above is dismissed by both the success and error
        // handlers, so it closes however this request ends.
        dictRepository.saveNextLevelAreaDic(city.getId())
          .subscribe(
            apiResult -> populateDistricts(apiResult),
            throwable -> onCityAreaError(throwable)
          );
      }
      return null;
    } else if (StringUtil.isTwoStringEqual(elementCode, "xzqdm")) {
      // The xzqdm widget may deliver any of three item types, each supplying the id and value used
      // below; any other type, including null, ends handling.
      String cityId = "";
      String cityValue = "";
      if (newValue instanceof XzqdmBean) {
        cityId = ((XzqdmBean) newValue).getId();
        cityValue = ((XzqdmBean) newValue).getValue();
      } else if (newValue instanceof CommonAreaBean) {
        cityId = ((CommonAreaBean) newValue).getId();
        cityValue = ((CommonAreaBean) newValue).getValue();
      } else if (newValue instanceof DictItem) {
        cityId = ((DictItem) newValue).getId();
        cityValue = ((DictItem) newValue).getValue();
      } else {
        return null;
      }

      if (!StringUtil.isNotNull(cityId) || !StringUtil.isNotNull(cityValue)) {
        return null;
      }
      // Same check as for a city, at level 3, with town options loaded through populateTowns.
      boolean hasNext = dictRepository.checkHasNextArea(cityValue, 3);
      if (!hasNext) {
        //没有更多级的地区数据，请求网络数据
        ProgressDialogUtil.showProgressDialog(this,false);
        dictRepository.saveNextLevelAreaDic(cityId)
          .subscribe(
            apiResult -> populateTowns(apiResult),
            throwable -> onDistrictAreaError(throwable)
          );
      }
      return null;
    }
    return null;
  }

  /**
   * 选择市后，刷新县级选项
   */
  private void populateDistricts(ApiResult result) throws Exception {
    if (ProgressDialogUtil.isShowing()) {
      ProgressDialogUtil.dismissProgressDialog();
    }
    List<CommonAreaBean> districts = (List<CommonAreaBean>) result.getData();
    if (districts == null || districts.size() <= 0) {
      ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取行政区划失败，请稍后再试");
    } else {
      List<DictItem> districtItems = new ArrayList<>();
      for (CommonAreaBean area : districts) {
        DictItem cityItem = new DictItem();
        cityItem.setValue(area.getValue());
        cityItem.setId(area.getId());
        cityItem.setLabel(area.getLabel());
        districtItems.add(cityItem);
      }
      // Replaces the xzqdm widget's options with the fetched list and makes it visible.
      BaseFormWidget satelliteItemWidget = mView.getFilterWidget("xzqdm");
      satelliteItemWidget.initData(districtItems);
      satelliteItemWidget.setVisible(true);
    }
  }

  /**
   * 当更新市区时出错
   */
  private static void onCityAreaError(Throwable e) throws Exception {
    // Needs no activity instance, touching only static helpers; it logs the failure and closes the
    // dialog, leaving the xzqdm options unchanged.
    e.printStackTrace();
    if (ProgressDialogUtil.isShowing()) {
      ProgressDialogUtil.dismissProgressDialog();
    }
  }

  /**
   * 选择县后，刷新乡镇选项
   */
  private void populateTowns(ApiResult result) throws Exception {
    // Same flow as populateDistricts, but the converted list fills the town widget.
    if (ProgressDialogUtil.isShowing()) {
      ProgressDialogUtil.dismissProgressDialog();
    }
    List<CommonAreaBean> districts = (List<CommonAreaBean>) result.getData();
    if (districts == null || districts.size() <= 0) {
      ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取行政区划失败，请稍后再试");
    } else {
      List<DictItem> districtItems = new ArrayList<>();
      for (CommonAreaBean area : districts) {
        DictItem cityItem = new DictItem();
        cityItem.setValue(area.getValue());
        cityItem.setId(area.getId());
        cityItem.setLabel(area.getLabel());
        districtItems.add(cityItem);
      }
      BaseFormWidget mapTypePhotoTypeWidget = mView.getFilterWidget("town");
      mapTypePhotoTypeWidget.initData(districtItems);
      mapTypePhotoTypeWidget.setVisible(true);
    }
  }

  /**
   * 当更新街道出错时
   */
  private static void onDistrictAreaError(Throwable e) throws Exception {
    e.printStackTrace();
    if (ProgressDialogUtil.isShowing()) {
      ProgressDialogUtil.dismissProgressDialog();
    }
  }

  /**
   * Builds the four-level filter form and, as a side effect, sets the three derived region codes.
   */
  protected ViewInfo getViewInfos() {
    List dicItemFromLocal = new AgDictRepository().getDicItemFromLocal(ProvinceBean.class);

    if (StringUtil.isNotNull(mRegionCode)) {
      // Requires at least six characters, or substring throws. Example: for a code beginning
      // 123456, districtCode is 123456, cityCode 123400 and provinceCode 120000.
      districtCode = mRegionCode.substring(0, 6);
      cityCode = mRegionCode.substring(0, 4) + "00";
      provinceCode = mRegionCode.substring(0, 2) + "0000";
    }


    // Example for mLevel 2: province and city are disabled with selection index 0, while xzqdm and
    // town stay enabled, xzqdm with index -1. relativeElements links each level to the next,
    // province down to town.
    return new FormBuilder()
      .addElement(new ElementBuilder("province")
        .widget(new WidgetBuilder("NEW_CHECK_BOX")
          .addProperty("title", "省(市、区)")
          .maxLimit(1)
          .isEnable(mLevel < 1 ? true : false)//精确到什么级别
          .defaultSelection(mLevel > 0 ? 0 : -1)//精确到什么级别
          .defaultValue(provinceCode)
          .allowCancelCheck(false)//必须要选省，不能取消
          .initData(dicItemFromLocal)
          .relativeElements("city")
          .build())
        .build())
      .addElement(new ElementBuilder("city")
        .widget(new WidgetBuilder("NEW_CHECK_BOX")
          .addProperty("title", "市(州、盟)")
          .maxLimit(1)
          .isEnable(mLevel < 2 ? true : false)//精确到什么级别
          .defaultSelection(mLevel > 1 ? 0 : -1)//精确到什么级别
          .defaultValue(cityCode)
          .relativeElements("xzqdm")
          .build())
        .build())
      .addElement(new ElementBuilder("xzqdm")
        .widget(new WidgetBuilder("NEW_CHECK_BOX")
          .addProperty("title", "县(市、区、旗)")
          .maxLimit(1)
          .isEnable(mLevel < 3 ? true : false)//精确到什么级别
          .defaultSelection(mLevel > 2 ? 0 : -1)//精确到什么级别
          .defaultValue(districtCode)
          .relativeElements("town")
          .build())
        .build())
      .addElement(new ElementBuilder("town")
        .widget(new WidgetBuilder("NEW_CHECK_BOX")
          .addProperty("title", "乡(镇、街道)")
          .maxLimit(1)
          .isEnable(mLevel < 4 ? true : false)//精确到什么级别
          .build())
        .build())
      .buildAsViewInfo();
  }

  /**
   * 初始化数据
   */
  private void initData() {

  }


}
