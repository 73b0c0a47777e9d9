package com.ixderio.agmobile.house.road.view;
import android.text.TextUtils;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.road.moudle.RoadPhoto;
import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.util.RoadChangeUtils;
import com.ixderio.agmobile.house.road.util.RoadUtils;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.locationtech.jts.geom.Point;

/**
 * One form fragment with branches for several form codes. It also groups loaded road sections into
 * list items, merging a main express road with its non-main counterpart.
 */
public class RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

	private String roadCode;
	private boolean addressEdited;
	private String currentSectionKey;
	private String defaultSectionKey;
	private String photoKey;
	private RoadSectionInfoBean editingSection;
	private List<String> deletedPhotoIds;
	private String filterKeyword;
	private List<RoadSectionInfoBean> sectionInfoList;
	private Map<String, String> roadSectionVisibleInfo;

	@Override
	public void setData2(Map<String, Object> formData) {

		if ("FROM_ROADFACILITY_INFO".equals(mFormCode)) {
			for (Map.Entry<String, Object> entry : formData.entrySet()) {
				// If several keys contain "photo", the last one iterated wins.
				if (entry.getKey().contains("photo")) {
					photoKey = entry.getKey();
				}
				BaseFormWidget widget;

				widget = mFormPresenter.getWidget(entry.getKey());
				if (widget != null && entry.getValue() != null) {
					if("0".equals(String.valueOf(entry.getValue()))){
						widget.setValue("0");
					}else{
						widget.setValue(String.valueOf(entry.getValue()));
					}
				}
			}
		} else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {

			if (formData.containsKey("id")) {
				currentSectionKey = String.valueOf(formData.get("id"));
			}
			if (formData.containsKey("id_unmainroad")) {
				defaultSectionKey = String.valueOf(formData.get("id_unmainroad"));
			}
			BaseFormWidget widget;
			BaseFormWidget widget2;
			List<String> list = new ArrayList<>();

			try {
				widget = mFormPresenter.getWidget("sfjfhx");
				
				if(widget!=null) {
					widget.setValue(formData.get("sfjfhx"));
				}
				widget2 = mFormPresenter.getWidget("sfjfhx_unmainroad");

				if(widget2!=null) {
					widget2.setValue(formData.get("sfjfhx_unmainroad"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String minHxkd = null;
			String maxHxkd = null;
			for (Map.Entry entry : formData.entrySet()) {
				widget = mFormPresenter.getWidget((String) entry.getKey());
				BaseFormWidget widget1;

				if ("minHxkd".equals(entry.getKey())) {
					minHxkd = String.valueOf(entry.getValue());
				}
				if ("maxHxkd".equals(entry.getKey())) {
					maxHxkd = String.valueOf(entry.getValue());
				}
				// Only empty widgets are filled, so values already set, such as sfjfhx above, are
				// not overwritten. The sectionLength key is never copied from formData.
				if (widget != null && entry.getValue() != null && !"sectionLength".equals(entry.getKey())
						&& StringUtil.isNull(String.valueOf(widget.getValue()))) {
					widget.setValue(String.valueOf(entry.getValue()));
				}
				// The road's year (tcrq) becomes the earliest time the zjycdzxsj picker allows. If
				// parsing fails, the error is logged and the previous minimum stays.
				if (widget != null && entry.getValue() != null && "tcrq".equals(entry.getKey())) {
					widget1 = mFormPresenter.getWidget("zjycdzxsj");
					if(widget1!=null) {
						YearTimePicker yearTimePicker = (YearTimePicker) widget1.getView();
						if (!TextUtils.isEmpty(entry.getValue().toString())) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
							String str = entry.getValue().toString();
							try {
								Date date = sdf.parse(str);
								long millSeconds = date.getTime();
								yearTimePicker.setMinMillseconds(millSeconds);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
				if (widget != null && entry.getValue() != null && "tcrq_unmainroad".equals(entry.getKey())) {
					widget1 = mFormPresenter.getWidget("zjycdzxsj_unmainroad");
					if(widget1!=null) {
						YearTimePicker yearTimePicker = (YearTimePicker) widget1.getView();
						if (!TextUtils.isEmpty(entry.getValue().toString())) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
							String str = entry.getValue().toString();
							try {
								Date date = sdf.parse(str);
								long millSeconds = date.getTime();
								yearTimePicker.setMinMillseconds(millSeconds);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			}

			// The range widget takes "min,max" and needs both keys. If either is missing it gets
			// "," as an empty pair.
			widget = mFormPresenter.getWidget("minHxkd");
			if (widget != null) {
				if (minHxkd != null && maxHxkd != null) {
					widget.setValue(minHxkd + "," + maxHxkd);
				} else {
					widget.setValue(",");
				}
			}
			widget2 = mFormPresenter.getWidget("minHxkd_unmainroad");

			if (widget2 != null) {
				try {
					// The non-main range arrives as one "min,max" string. Each part is parsed as
					// an integer, so "08,20" becomes "8,20". Any failure, such as a missing key, a
					// non-string value or a single part, falls back to ",".
					String fisrt = (String) formData.get("minHxkd_unmainroad");
					String[] strings = fisrt.split(",");
					widget2.setValue(Integer.parseInt(strings[0]) + "," + Integer.parseInt(strings[1]));
				} catch (Exception e) {
					e.printStackTrace();
					widget2.setValue(",");
				}
			}
			
		
		}else if("FROM_ROADBASEINFO_INFO".equals(mFormCode)){
			if (formData.containsKey("status")) {
				roadCode = String.valueOf(formData.get("status"));
			}
			BaseFormWidget formWidget;
			String province = "";
			String city = "";
			String xzqdm = "";
			String town = "";
			String dlzc = "";
			for (Map.Entry entry : formData.entrySet()) {
				// The address parts and dlzc skip the generic widget set and are written after the
				// loop. This lets task values fill in missing ones.
				if (TextUtils.equals("province", (String) entry.getKey()) && entry.getValue() != null) {
					province = entry.getValue().toString();
					continue;
				}
				if (TextUtils.equals("city", (String) entry.getKey()) && entry.getValue() != null) {
					city = entry.getValue().toString();
					continue;
				}
				if (TextUtils.equals("xzqdm", (String) entry.getKey()) && entry.getValue() != null) {
					xzqdm = entry.getValue().toString();
					continue;
				}
				if (TextUtils.equals("town", (String) entry.getKey()) && entry.getValue() != null) {
					town = entry.getValue().toString();
					continue;
				}
				if (TextUtils.equals("dlzc", (String) entry.getKey()) && entry.getValue() != null) {
					// Road length is kept at two decimals, e.g. 3.14159 becomes "3.14".
					dlzc = String.format("%.2f", Double.valueOf(entry.getValue().toString()));
					continue;
				}
				// The timestamp is replaced in formData with formatted text before the widget is
				// set below, so the widget shows the formatted value. An unparsable value becomes
				// an empty string. Surveyor, organisation and survey-time fields appear only when
				// a time was parsed.
				if (TextUtils.equals("dcsj", (String) entry.getKey()) && entry.getValue() != null) {
					String dcsj = StringUtil.getNotNullString(entry.getValue(), "");
					String dataSurveyTime = "";
					try {
						dataSurveyTime = TimeUtil.parseTimeStamp(Long.parseLong(dcsj));
					} catch (Exception e) {}
					formData.put("dcsj", dataSurveyTime);
					if (StringUtil.isNotNull(dataSurveyTime)) {
						BaseFormWidget dcrFormWidget = mFormPresenter.getWidget("dcr");
						if (dcrFormWidget != null) {
							dcrFormWidget.setVisible(true);
						}
						BaseFormWidget orgNameFormWidget = mFormPresenter.getWidget("orgName");
						if (orgNameFormWidget != null) {
							orgNameFormWidget.setVisible(true);
						}
						BaseFormWidget dcsjFormWidget = mFormPresenter.getWidget("dcsj");
						if (dcsjFormWidget != null) {
							dcsjFormWidget.setVisible(true);
						}
					}
				}else if (TextUtils.equals("jhsj", (String) entry.getKey()) && entry.getValue() != null) {
					String dcsj = StringUtil.getNotNullString(entry.getValue(), "");
					String dataSurveyTime = "";
					try {
						dataSurveyTime = TimeUtil.parseTimeStamp(Long.parseLong(dcsj));
					} catch (Exception e) {}
					formData.put("jhsj", dataSurveyTime);
				}
				formWidget = mFormPresenter.getWidget((String) entry.getKey());
				if (formWidget != null && entry.getValue() != null) {
					formWidget.setValue(String.valueOf(entry.getValue()));
				}
			}
			// Task data fills province, city and xzqdm only when formData left them empty. Town
			// and dlzc never come from the task.
			TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
			if (taskDetail != null) {
				if (!TextUtils.isEmpty(taskDetail.getProvince())) {
					if (!StringUtil.isNotNull(province)) {
						province = taskDetail.getProvince();
					}
				}
				if (!TextUtils.isEmpty(taskDetail.getCity())) {
					if (!StringUtil.isNotNull(city)) {
						city = taskDetail.getCity();
					}
				}
				if (!TextUtils.isEmpty(taskDetail.getXzqdm())) {
					if (!StringUtil.isNotNull(xzqdm)) {
						xzqdm = taskDetail.getXzqdm();
					}
				}
			}
			if (StringUtil.isNotNull(province)) {
				formWidget = mFormPresenter.getWidget("province");
				if (null != formWidget) {
					formWidget.setValue(province);
				}
			}
			if (StringUtil.isNotNull(city)) {
				formWidget = mFormPresenter.getWidget("city");
				if (null != formWidget) {
					formWidget.setValue(city);
				}
			}
			if (StringUtil.isNotNull(xzqdm)) {
				formWidget = mFormPresenter.getWidget("xzqdm");
				if (null != formWidget) {
					formWidget.setValue(xzqdm);
				}
			}
			if (StringUtil.isNotNull(town)) {
				formWidget = mFormPresenter.getWidget("town");
				if (null != formWidget) {
					formWidget.setValue(town);
				}
			}
			if (StringUtil.isNotNull(dlzc)) {
				formWidget = mFormPresenter.getWidget("dlzc");
				// dlzc is written only into a visible widget that is still empty.
				if (null != formWidget && formWidget.isVisible() && StringUtil.isNull(String.valueOf(formWidget.getValue()))) {
					formWidget.setValue(dlzc);
				}
			}
		} else {

			if (formData.containsKey("id")) {
				currentSectionKey = String.valueOf(formData.get("id"));
			}
			if (formData.containsKey("id_unmainroad")) {
				defaultSectionKey = String.valueOf(formData.get("id_unmainroad"));
			}
			for (Map.Entry entry : formData.entrySet()) {
				BaseFormWidget widget = mFormPresenter.getWidget((String) entry.getKey());
				if (widget != null && entry.getValue() != null) {
					widget.setValue(String.valueOf(entry.getValue()));
				}
				if (widget != null && entry.getValue() != null && "tcrq".equals(entry.getKey())) {
					BaseFormWidget widget1 = mFormPresenter.getWidget("zjycdzxsj");
					if(widget1!=null) {
						YearTimePicker yearTimePicker = (YearTimePicker) widget1.getView();
						if (!TextUtils.isEmpty(entry.getValue().toString())) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
							String str = entry.getValue().toString();
							try {
								Date date = sdf.parse(str);
								long millSeconds = date.getTime();
								yearTimePicker.setMinMillseconds(millSeconds);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				if (widget != null && entry.getValue() != null && "tcrq_unmainroad".equals(entry.getKey())) {
					BaseFormWidget widget1 = mFormPresenter.getWidget("zjycdzxsj_unmainroad");
					if(widget1!=null) {
						YearTimePicker yearTimePicker = (YearTimePicker) widget1.getView();
						if (!TextUtils.isEmpty(entry.getValue().toString())) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
							String str = entry.getValue().toString();
							try {
								Date date = sdf.parse(str);
								long millSeconds = date.getTime();
								yearTimePicker.setMinMillseconds(millSeconds);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// These widgets get the raw object after the loop, replacing the string set in the
			// loop.
			try {
				BaseFormWidget widget = mFormPresenter.getWidget("zzfjdcdkd");
				if(widget!=null) {
					widget.setValue(formData.get("zzfjdcdkd"));
				}
				BaseFormWidget widget2 = mFormPresenter.getWidget("zzfjdcdkd_unmainroad");

				if(widget2!=null) {
					widget2.setValue(formData.get("zzfjdcdkd_unmainroad"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs after every branch, whatever the form code.
		judgmentReviewState(formData);
	}

	/**
	 * 主路图片选择器为空时，设置其初始图片
	 */
	public void setPic(ArrayList<FileBean> fileBeans) {
		NewAGImagePicker picker;
		BaseFormWidget formWidget = mFormPresenter.getWidget("photos");
		if (formWidget != null) {
			picker = (NewAGImagePicker) formWidget.getView();
		} else {
			picker = null;
		}
		// Initial photos are added only to an empty picker, so existing choices are kept.
		if (picker != null && picker.getValue().size() == 0) {
			picker.addImages(fileBeans);
		}
	}

	/**
	 * 非主路图片选择器为空时，设置其初始图片
	 */
	public void setUnMainRoadPic(ArrayList<FileBean> fileBeans) {
		NewAGImagePicker picker;
		BaseFormWidget formWidget = mFormPresenter.getWidget("photos_unmainroad");
		if (formWidget != null) {
			picker = (NewAGImagePicker) formWidget.getView();
		} else {
			picker = null;
		}
		// Initial photos are added only to an empty picker, so existing choices are kept.
		if (picker != null && picker.getValue().size() == 0) {
			picker.addImages(fileBeans);
		}
	}

	@Override
	public void handleRoadSection(List<RoadSectionDetailBean> list) {
		for (int i = 0; i < list.size(); i++) {
			RoadSectionDetailBean roadInfo = list.get(i);

			String qdmc = roadInfo.getQdmc();//起点名称
			Point qdzb = RoadChangeUtils.handlePointStr(roadInfo.getQdzb());//起点坐标
			String zdmc = roadInfo.getZdmc();//终点名称
			Point zdzb = RoadChangeUtils.handlePointStr(roadInfo.getZdzb());//终点坐标
			String points = roadInfo.getPoints();//道路范围
			RoadSectionInfoBean infoBean = new RoadSectionInfoBean();//路段项
			infoBean.setPoints(points);
			String geoJson = SelectParamUtil.transformGeoStr(points);

			Map<String, String> roadSectionMap = RoadChangeUtils.generateRoadSectionMap(roadInfo);//路段详情信息
			List<RoadPhoto> photoList = roadInfo.getFileList();//路段的图片信息
			List<String> deletedPhotoIdsTemp = new ArrayList<>(); // 路段图片id
			List<FileBean> fileBeanList = new ArrayList<>();//路段的图片信息
			if (!ListUtil.isEmpty(photoList)) {
				for (RoadPhoto photo : photoList) {
					FileBean fileBean = new FileBean();
					fileBean.setId(String.valueOf(photo.getFileId()));

					// Offline or after an address edit, photos count as already uploaded. A local
					// file that still exists is shown full size; otherwise the thumbnail is shown.
					// Online, the server path goes through the token image loader.
					if (HouseUrlManager.OFFLINE || addressEdited) {
						String tempPath = photo.getFilePath();
						// 本地文件存在时用原图，否则用缩略图
						fileBean.setUploaded(true);
						if (tempPath != null && new File(tempPath).exists()) {
							fileBean.setPath(tempPath);
						} else {
							fileBean.setThumbPath(photo.getThumbFilePath());
						}
					} else {
						fileBean.setPath(GlideTokenImageLoader.getImgUrl(photo.getFilePath()));
					}
					fileBeanList.add(fileBean);
					deletedPhotoIdsTemp.add(String.valueOf(photo.getFileId()));
				}
			}
			// Every existing photo id of every row is appended. This list is not cleared in this
			// method.
			deletedPhotoIds.addAll(deletedPhotoIdsTemp);


			try {
				AGSelectParam qd = SelectParamUtil.CreateRoadSelectParam(qdmc, qdzb, geoJson);
				qd.setX(qdzb.getX());
				qd.setY(qdzb.getY());

				AGSelectParam zd = SelectParamUtil.CreateRoadSelectParam(zdmc, zdzb, geoJson);
				zd.setX(zdzb.getX());
				zd.setY(zdzb.getY());
				// Length is set only when there is more than one row. Metres become kilometres at
				// two decimals, then go back through Double to drop trailing zeros: 2500 m gives
				// "2.50", stored as "2.5".
				if (list.size() > 1) {
					double b = JTSGeometryUtil.getLineStringLength(qd.getAgFindResult().getGeometry());
					String sectionLength = String.format("%.2f", b / 1000);
					infoBean.setSectionLength(String.valueOf(Double.valueOf(sectionLength)));
				}

				infoBean.setStartParam(qd);
				infoBean.setEndParam(zd);
				infoBean.setRoadSectionInfos(roadSectionMap);
				infoBean.setPhotos(fileBeanList);

				infoBean.setRoadPhoto(roadInfo.getRoadPhoto());
				infoBean.setId(roadInfo.getId());

				Map<String, String> roadSectionInfo = new HashMap<>();
				String dldj = roadSectionMap.get("dldj");
				// dldj holds a dictionary value, so it is swapped for its label before the
				// comparison below. A value with no matching item keeps its raw value.
				for (IDictItem dictItem : mFormPresenter.getDictItemsOrTreeItems("road_level")) {
					if (StringUtil.isTwoStringEqual(dictItem.getValue(), dldj)) {
						dldj = dictItem.getLabel();
						break;
					}
				}
				// Rows with no isMain flag, or of any other road level, each become their own
				// section with their own derived-field map.
				if (roadInfo.getIsMain() != null && StringUtil.isTwoStringEqual(dldj, "快速路")) {
					if ("1".equals(roadInfo.getIsMain())) {
						filterKeyword = roadInfo.getPoints();
						editingSection = infoBean;
						editingSection.setMainRoadId(infoBean.getId());
						roadSectionVisibleInfo = buildDerivedFieldMap(infoBean.getRoadSectionInfos());
					} else {
						// 与主路范围相同的非主路并入主路项
						if (filterKeyword.equals(roadInfo.getPoints())) {
							// Clearing the keyword keeps a later row with the same range from
							// being merged into this section again.
							filterKeyword = "";
							Map<String, String> info = editingSection.getRoadSectionInfos();
							for (Map.Entry<String, String> entry : buildDerivedFieldMap(infoBean.getRoadSectionInfos()).entrySet()) {
								// The non-main values go into the shared maps under keys with an
								// "_unmainroad" suffix, matching the non-main widget keys used in
								// setData2.
								roadSectionVisibleInfo.put(entry.getKey() + "_unmainroad", entry.getValue());
							}

							for (Map.Entry<String, String> entry : infoBean.getRoadSectionInfos().entrySet()) {
								info.put(entry.getKey() + "_unmainroad", entry.getValue());
							}
							editingSection.setRoadSectionInfos(info);
							editingSection.setRoadSectionVisibleInfo(roadSectionVisibleInfo);
							editingSection.setUnMainRoadPhoto(infoBean.getRoadPhoto());
							editingSection.setUnMainRoadPhotos(infoBean.getPhotos());
							editingSection.setUnMainRoadId(infoBean.getId());
							sectionInfoList.add(editingSection);
						}
					}
				} else {
					infoBean.setRoadSectionVisibleInfo(buildDerivedFieldMap(infoBean.getRoadSectionInfos()));
					sectionInfoList.add(infoBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 对路段排序
		sectionInfoList = RoadUtils.sortRoadSectionInfoBean(sectionInfoList);
		changeSectionFragment(sectionInfoList);
	}

}
