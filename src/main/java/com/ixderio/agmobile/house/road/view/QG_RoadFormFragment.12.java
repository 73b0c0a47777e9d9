package com.ixderio.agmobile.house.road.view;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Form fragment that cross-checks road form values and returns tips for widgets whose values look
 * inconsistent; it also listens for widget events.
 */
public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    private List<RoadSectionInfoBean> roadSectionInfoBeanList;

    /**
     * Returns an empty list when the form code matches no branch. A parse or lookup exception ends
     * that branch's checks, but the tips already added are still returned.
     */
    @Override
    public ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        ArrayList<WidgetTipsBean> widgetTipsList = new ArrayList<>();
        if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) {//道路基本信息表单
            try {
                //"道路总长"控件
                BaseFormWidget dczcWidget = mFormPresenter.getWidget("dczc");//道路总长
                // An empty or non-numeric value throws here and the catch below skips the check.
                double dczcVal = Double.parseDouble(dczcWidget.getValue().toString());

                // The entered value is flagged when it is below a tenth or above ten times the
                // computed total. For example, with a computed value of 500, entering 40 gives 400
                // < 500, and entering 6000 gives 6000 > 5000. Only the lower bound depends on the
                // widget being visible.
                if (((dczcWidget.isVisible() && dczcVal * 10 < RoadFacilityManager.getInstance().getDlzc())
                        || dczcVal > RoadFacilityManager.getInstance().getDlzc() * 10)) {
                    widgetTipsList.add(new WidgetTipsBean(0, dczcWidget, "道路总长", "填写值与系统自动计算数值相差较大"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO") || mFormCode.equals("FROM_ROADSECTION_INFO")) {//路段信息表单
            try {
                // Only the fragment form code skips checks for multiple sections, and then it
                // returns before any widget is read.
                if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO") && roadSectionInfoBeanList.size() > 1) {//多路段时不做检查
                    return widgetTipsList;
                }
                //正常路面区域控件
                BaseFormWidget lfxsWidget = mFormPresenter.getWidget("lfxs");//路幅形式
                BaseFormWidget ysfllmkdWidget = mFormPresenter.getWidget("ysfllmkd");//路面路幅宽度
                BaseFormWidget esflzcWidget = mFormPresenter.getWidget("esflzc");//二三幅路左侧
                BaseFormWidget esflycWidget = mFormPresenter.getWidget("esflyc");//二三幅路右侧
                BaseFormWidget jdcdsWidget = mFormPresenter.getWidget("jdcds");//机动车道数

                BaseFormWidget zzjdcdkdWidget = mFormPresenter.getWidget("zzjdcdkd");//最窄机动车道宽度
                BaseFormWidget qtzzjdcdkdWidget = mFormPresenter.getWidget("qtzzjdcdkd");//其他最窄车道宽度
                BaseFormWidget zzfjdcdkdWidget = mFormPresenter.getWidget("zzfjdcdkd");//最窄非机动车道宽度
                BaseFormWidget zzrxdkdWidget = mFormPresenter.getWidget("zzrxdkd");//最窄人行道宽度

                BaseFormWidget minHxkdWidget = mFormPresenter.getWidget("minHxkd");//红线宽度
                BaseFormWidget photosWidget = mFormPresenter.getWidget("photos");

                int photosSize = ((AGImagePicker) photosWidget.getView()).getValue().size();

                String lfxsStr = ((NewAGMultiCheck) lfxsWidget.getView()).getLabel();
                // A blank field counts as 0, so a missing width or lane count weakens the checks
                // below rather than failing them.
                double ysfllmkd = Double.parseDouble(StringUtil.isNull(ysfllmkdWidget.getValue().toString()) ? "0" : ysfllmkdWidget.getValue().toString());
                double esflzc = Double.parseDouble(StringUtil.isNull(esflzcWidget.getValue().toString()) ? "0" : esflzcWidget.getValue().toString());
                double esflyc = Double.parseDouble(StringUtil.isNull(esflycWidget.getValue().toString()) ? "0" : esflycWidget.getValue().toString());
                double jdcds = Double.parseDouble(StringUtil.isNull(jdcdsWidget.getValue().toString()) ? "0" : jdcdsWidget.getValue().toString());

                String zzjdcdkdStr = ((NewAGMultiCheck) zzjdcdkdWidget.getView()).getLabel();
                double qtzzjdcdkd = Double.parseDouble(StringUtil.isNull(qtzzjdcdkdWidget.getValue().toString()) ? "0" : qtzzjdcdkdWidget.getValue().toString());
                double zzfjdcdkd = Double.parseDouble(StringUtil.isNull(zzfjdcdkdWidget.getValue().toString()) ? "0" : zzfjdcdkdWidget.getValue().toString());
                double zzrxdkd = Double.parseDouble(StringUtil.isNull(zzrxdkdWidget.getValue().toString()) ? "0" : zzrxdkdWidget.getValue().toString());
                String hxkdStr = minHxkdWidget.getValue().toString();
				//机动车道数
                if (jdcds > 8 && jdcds <= 20) {
                    widgetTipsList.add(new WidgetTipsBean(1, jdcdsWidget, "机动车道数", "机动车道数超过8车道"));
                }

                //最窄机动车道宽度选项中带"m"时，取其数值作为车道宽度
                if (StringUtil.isNotNull(zzjdcdkdStr)) {
                    // For a label such as "3.5m", the split gives "3.5", and that value replaces
                    // the typed other width. A label without "m" keeps the typed value.
                    if (zzjdcdkdStr.contains("m")) {
                        String zzjdcdkdStrs[] = zzjdcdkdStr.split("m");//最窄机动车道宽度
                        qtzzjdcdkd = zzjdcdkdStrs.length > 0 ? Double.parseDouble(zzjdcdkdStrs[0]) : 0;
                    }
                } else {
                    // An empty lane-width choice sets the width to 0, which disables both the
                    // road-width and red-line checks below.
                    qtzzjdcdkd = 0;
                }

                //机动车道宽度、路幅形式、机动车道数、最窄非机动车道宽度
                if (StringUtil.isNotNull(lfxsStr) && qtzzjdcdkd > 0) {
                    if (StringUtil.isTwoStringEqual(lfxsStr, "两幅路") || StringUtil.isTwoStringEqual(lfxsStr, "四幅路")) {
                        // This replaces the typed road width for these layouts, so the comparisons
                        // below use the left plus right widths.
                        ysfllmkd = esflzc + esflyc;//两幅路、四幅路：二三幅路左、右侧宽度之和为路面路幅宽度
                    }

                    // Example: 4 lanes at 3.5 need 14. A road width of 12 is flagged as too
                    // narrow.
                    if (qtzzjdcdkd * jdcds > ysfllmkd) {
                        if (StringUtil.isTwoStringEqual(lfxsStr, "两幅路") || StringUtil.isTwoStringEqual(lfxsStr, "四幅路")) {
                            widgetTipsList.add(new WidgetTipsBean(1, esflzcWidget, "路面宽度、机动车道宽度", "路面宽度左侧+右侧<机动车道数*最窄机动车道宽度"));
                        } else {
                            widgetTipsList.add(new WidgetTipsBean(1, ysfllmkdWidget, "路面宽度、机动车道宽度", "路面宽度<机动车道数*最窄机动车道宽度"));
                        }
                    }

                    // Example: 4 lanes at 3.5 plus 2 × 2.5 non-motor lanes gives 19, and × 1.2
                    // gives 22.8. A road width of 23 is flagged as too wide.
                    if ((qtzzjdcdkd * jdcds + zzfjdcdkd * 2) * 1.2 < ysfllmkd) {
                        if (StringUtil.isTwoStringEqual(lfxsStr, "两幅路") || StringUtil.isTwoStringEqual(lfxsStr, "四幅路")) {
                            widgetTipsList.add(new WidgetTipsBean(1, esflzcWidget, "路面宽度、机动车道宽度", "路面宽度左侧+右侧>(机动车道数*最窄机动车道宽度+最窄非机动车道宽度*2)*120%"));
                        } else {
                            widgetTipsList.add(new WidgetTipsBean(1, ysfllmkdWidget, "路面宽度、机动车道宽度", "路面宽度>(机动车道数*最窄机动车道宽度+最窄非机动车道宽度*2)*120%"));
                        }
                    }
                }

                if (qtzzjdcdkd > 0 && StringUtil.isNotNull(hxkdStr)) {//车道宽度、人行道宽度与红线宽度

                    // The value is read as "min,max". The limit of -1 keeps an empty max, so "20,"
                    // gives ["20", ""].
                    String hxs[] = hxkdStr.split(",", -1);
                    boolean isBigDifference5 = false;//红线宽度最小值不是5的倍数
                    if (StringUtil.isNotNull(hxs[0])) {//有红线最小值时，验证车道总宽是否超出及是否是5的倍数
                        double greaterThan5 = Double.parseDouble(hxs[0]);
                        // Example: 14 + 2 × 2.5 + 2 × 3 = 25. A minimum of 24 is flagged.
                        if (qtzzjdcdkd * jdcds + zzfjdcdkd * 2 + zzrxdkd * 2 > greaterThan5) {
                            widgetTipsList.add(new WidgetTipsBean(1, minHxkdWidget, "车道宽度、人行道宽度、红线宽度", "机动车道数*最窄机动车道宽度+最窄非机动车道宽度*2+最窄人行道宽度*2的值，超过红线宽度的最小值"));
                        }
                        // The remainder is taken on a double, so 22.5 % 5 = 2.5 counts as not a
                        // multiple of 5.
                        isBigDifference5 = greaterThan5 % 5 != 0;
                    }

                    if (StringUtil.isNotNull(hxs[1])) {//有红线最大值时，验证是否是5的倍数
                        double lessThan5 = Double.parseDouble(hxs[1]);
                        // The minimum's multiple-of-5 result is only reported here, so it produces
                        // no tip when the max part is empty.
                        if (lessThan5 % 5 != 0 || isBigDifference5) {
                            widgetTipsList.add(new WidgetTipsBean(1, minHxkdWidget, "红线宽度", "红线宽度最小值或最大值不是5的倍数"));
                        }
                    }
                }

                // The main road must have at least one site photo.
                if (photosSize <= 0) {
                    widgetTipsList.add(new WidgetTipsBean(1, photosWidget, "现场照片", "未上传"));
                }

                //快速路且包含辅路时，检查辅路控件
                String dldjValue = ((NewAGMultiCheck) mFormPresenter.getWidget("dldj").getView()).getLabel();
                String bhfzdlbs = ((NewAGMultiCheck) mFormPresenter.getWidget("bhfzdlbs").getView()).getLabel();
                // Both labels must match exactly. Otherwise the side-road widgets are never read.
                if ("快速路".equals(dldjValue) && "是".equals(bhfzdlbs)) {
                    BaseFormWidget lfxsWidget_link = mFormPresenter.getWidget("lfxs_unmainroad");//路幅形式
                    BaseFormWidget ysfllmkdWidget_link = mFormPresenter.getWidget("ysfllmkd_unmainroad");//路面路幅宽度
                    BaseFormWidget esflzcWidget_link = mFormPresenter.getWidget("esflzc_unmainroad");//二三幅路左侧
                    BaseFormWidget esflycWidget_link = mFormPresenter.getWidget("esflyc_unmainroad");//二三幅路右侧
                    BaseFormWidget jdcdsWidget_link = mFormPresenter.getWidget("jdcds_unmainroad");//机动车道数

                    BaseFormWidget zzjdcdkdWidget_link = mFormPresenter.getWidget("zzjdcdkd_unmainroad");//最窄机动车道宽度
                    BaseFormWidget qtzzjdcdkdWidget_link = mFormPresenter.getWidget("qtzzjdcdkd_unmainroad");//其他最窄车道宽度
                    BaseFormWidget zzfjdcdkdWidget_link = mFormPresenter.getWidget("zzfjdcdkd_unmainroad");//最窄非机动车道宽度
                    BaseFormWidget zzrxdkdWidget_link = mFormPresenter.getWidget("zzrxdkd_unmainroad");//最窄人行道宽度

                    BaseFormWidget minHxkdWidget_link = mFormPresenter.getWidget("minHxkd_unmainroad");//红线宽度
                    BaseFormWidget photosWidget_link = mFormPresenter.getWidget("photos_unmainroad");

                    int photosSize_link = ((AGImagePicker) photosWidget_link.getView()).getValue().size();

                    String lfxsStr_link = ((NewAGMultiCheck) lfxsWidget_link.getView()).getLabel();
                    double ysfllmkd_link = Double.parseDouble(StringUtil.isNull(ysfllmkdWidget_link.getValue().toString()) ? "0" : ysfllmkdWidget_link.getValue().toString());
                    double esflzc_link = Double.parseDouble(StringUtil.isNull(esflzcWidget_link.getValue().toString()) ? "0" : esflzcWidget_link.getValue().toString());
                    double esflyc_link = Double.parseDouble(StringUtil.isNull(esflycWidget_link.getValue().toString()) ? "0" : esflycWidget_link.getValue().toString());
                    double jdcds_link = Double.parseDouble(StringUtil.isNull(jdcdsWidget_link.getValue().toString()) ? "0" : jdcdsWidget_link.getValue().toString());

                    String zzjdcdkdStr_link = ((NewAGMultiCheck) zzjdcdkdWidget_link.getView()).getLabel();
                    double qtzzjdcdkd_link = Double.parseDouble(StringUtil.isNull(qtzzjdcdkdWidget_link.getValue().toString()) ? "0" : qtzzjdcdkdWidget_link.getValue().toString());
                    double zzfjdcdkd_link = Double.parseDouble(StringUtil.isNull(zzfjdcdkdWidget_link.getValue().toString()) ? "0" : zzfjdcdkdWidget_link.getValue().toString());
                    double zzrxdkd_link = Double.parseDouble(StringUtil.isNull(zzrxdkdWidget_link.getValue().toString()) ? "0" : zzrxdkdWidget_link.getValue().toString());
                    String hxkdStr_link = minHxkdWidget_link.getValue().toString();

					//机动车道数
                    if (jdcds_link > 8 && jdcds_link <= 20) {
                        widgetTipsList.add(new WidgetTipsBean(1, jdcdsWidget_link, "辅路:机动车道数", "机动车道数超过8车道"));
                    }

                    //最窄机动车道宽度选项中带"m"时，取其数值作为车道宽度
                    if (StringUtil.isNotNull(zzjdcdkdStr_link)) {
                        if (zzjdcdkdStr_link.contains("m")) {
                            String zzjdcdkdStrs_link[] = zzjdcdkdStr_link.split("m");//最窄机动车道宽度
                            // For a label such as "3.5m", the value 3.5 replaces the typed
                            // side-road width.
                            qtzzjdcdkd_link = zzjdcdkdStrs_link.length > 0 ? Double.parseDouble(zzjdcdkdStrs_link[0]) : 0;
                        }
                    } else {
                        qtzzjdcdkd_link = 0;
                    }

                    //机动车道宽度、路幅形式、机动车道数、最窄非机动车道宽度
                    if (StringUtil.isNotNull(lfxsStr_link) && qtzzjdcdkd_link > 0) {
                        if (StringUtil.isTwoStringEqual(lfxsStr_link, "两幅路") || StringUtil.isTwoStringEqual(lfxsStr_link, "四幅路")) {
                            // The left plus right widths replace the typed side-road width for
                            // these layouts.
                            ysfllmkd_link = esflzc_link + esflyc_link;//两幅路、四幅路：二三幅路左、右侧宽度之和为路面路幅宽度
                        }

                        if (qtzzjdcdkd_link * jdcds_link > ysfllmkd_link) {
                            if (StringUtil.isTwoStringEqual(lfxsStr_link, "两幅路") || StringUtil.isTwoStringEqual(lfxsStr_link, "四幅路")) {
                                widgetTipsList.add(new WidgetTipsBean(1, jdcdsWidget_link, "辅路:路面宽度、机动车道宽度", "路面宽度左侧+右侧<机动车道数*最窄机动车道宽度"));
                            } else {
                                widgetTipsList.add(new WidgetTipsBean(1, jdcdsWidget_link, "辅路:路面宽度、机动车道宽度", "路面宽度<机动车道数*最窄机动车道宽度"));
                            }
                        }

                        // Same 120% upper bound as the main road, for example (3.5 × 4 + 2.5 × 2)
                        // × 1.2 = 22.8.
                        if ((qtzzjdcdkd_link * jdcds_link + zzfjdcdkd_link * 2) * 1.2 < ysfllmkd_link) {
                            if (StringUtil.isTwoStringEqual(lfxsStr_link, "两幅路") || StringUtil.isTwoStringEqual(lfxsStr_link, "四幅路")) {
                                widgetTipsList.add(new WidgetTipsBean(1, esflzcWidget_link, "路面宽度、机动车道宽度", "路面宽度左侧+右侧>(机动车道数*最窄机动车道宽度+最窄非机动车道宽度*2)*120%"));
                            } else {
                                widgetTipsList.add(new WidgetTipsBean(1, ysfllmkdWidget_link, "路面宽度、机动车道宽度", "路面宽度>(机动车道数*最窄机动车道宽度+最窄非机动车道宽度*2)*120%"));
                            }
                        }

                    }
                    //车道宽度、人行道宽度与红线宽度
                    if (qtzzjdcdkd_link > 0 && StringUtil.isNotNull(hxkdStr_link)) {
                        // A limit of -1 keeps an empty max part, for example "20," gives ["20",
                        // ""].
                        String hxs[] = hxkdStr_link.split(",", -1);
                        boolean isBigDifference5 = false;//红线宽度最小值不是5的倍数
                        if (StringUtil.isNotNull(hxs[0])) {//有红线最小值时，验证车道总宽是否超出及是否是5的倍数
                            double greaterThan5_link = Double.parseDouble(hxs[0]);
                            if (qtzzjdcdkd_link * jdcds_link + zzfjdcdkd_link * 2 + zzrxdkd_link * 2 > greaterThan5_link) {
                                widgetTipsList.add(new WidgetTipsBean(1, minHxkdWidget_link, "辅路:车道宽度、人行道宽度、红线宽度", "机动车道数*最窄机动车道宽度+最窄非机动车道宽度*2+最窄人行道宽度*2的值，超过红线宽度的最小值"));
                            }
                            // The minimum's flag is reported only in the max branch below.
                            isBigDifference5 = greaterThan5_link % 5 != 0;
                        }

                        if (StringUtil.isNotNull(hxs[1])) {//有红线最大值时，验证是否是5的倍数
                            double lessThan5_link = Double.parseDouble(hxs[1]);
                            // The tip is added when either the side-road minimum or maximum leaves
                            // a remainder when divided by 5.
                            if (lessThan5_link % 5 != 0 || isBigDifference5) {
                                widgetTipsList.add(new WidgetTipsBean(1, minHxkdWidget_link, "红线宽度", "红线宽度最小值或最大值不是5的倍数"));
                            }
                        }
                    }

                    if (photosSize_link <= 0) {
                        widgetTipsList.add(new WidgetTipsBean(1, photosWidget_link, "辅路:现场照片", "未上传"));
                    }
                    //快速路辅路检查end
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return widgetTipsList;
    }

    @Override
    public void scrollTo(BaseFormWidget widget) {
        // Other form codes ignore scroll requests.
        if (!mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) { // 仅道路基本信息表单滑动到异常控件
            return;
        }
        // getTop is measured against the widget view's parent, so the target position assumes that
        // parent spans the scroll content.
        mScrollView.scrollTo(0, widget.getView().getTop());
    }

}
