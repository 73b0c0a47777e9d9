/*
 * Drives the water-pipe record form "QG_FORM_WATPIPE_INFO4": it fills widgets from a data map and
 * keeps dependent widgets in step with the user's choices. initArguments sets the form code and a
 * fresh record. onFormLoaded then trims the laying-method dictionary, registers this fragment as
 * the widget listener and notifies a hosting WatPipeTableActivity. setData and onValueChange apply
 * the same rules: "Dt" widgets follow values containing "99999", "无明显异常" is kept exclusive in
 * multi-selects, and choosing "直埋" for fsfs clears, hides and locks wgjc. Each of these steps
 * assumes the fsfs, wgjc and dzzhyh widgets exist, because their lookups are not null-checked.
 */
package com.ixderio.agmobile.house.waterpipe.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QG_FormGeneralWatPipeFragment extends WatPipeBaseFragment implements WidgetListener {

	/**
	 * Writes formState into the caller's own Bundle and reuses that Bundle as the arguments, so
	 * extras is modified and must not be null.
	 */
	public static QG_FormGeneralWatPipeFragment newInstance(int formState, Bundle extras) {
		QG_FormGeneralWatPipeFragment fragment = new QG_FormGeneralWatPipeFragment();
		extras.putInt(EXTRA_FORM_STATE, formState);
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	protected void initArguments() {
		super.initArguments();
		mFormCode = "QG_FORM_WATPIPE_INFO4";
		offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
		mRecord = new FormRecord();
		mRecord.setFormCode(mFormCode);
	}


	@Override
	protected void onFormLoaded() {
		super.onFormLoaded();
		HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getWaterPipeHelp());
		mFormPresenter.addWidgetListener(this);
		FragmentActivity activity = this.getActivity();
		if (activity instanceof WatPipeTableActivity) {
			WatPipeTableActivity watPipeTableActivity = (WatPipeTableActivity) activity;
			watPipeTableActivity.formReadly();

		}

		//去掉铺设方式中的“直埋、明装”选项
		List<? extends IDictItem> fsfs = mFormPresenter.getDictItemsOrTreeItems("water_pipe_fsfs");
		// Only an item whose label is exactly "直埋、明装" is removed, and only the first such item; if
		// no label matches, the list reaches the fsfs widget unchanged.
		int index = -1;
		for (IDictItem dict : fsfs) {

			if (StringUtil.isTwoStringEqual("直埋、明装", dict.getLabel())) {
				index = fsfs.indexOf(dict);
				break;
			}
		}
		if (index != -1) {
			fsfs.remove(index);
		}

		// The fsfs widget may be absent from this form, so the trimmed list is only applied when
		// the lookup succeeds.
		if (mFormPresenter.getWidget("fsfs") != null) {
			mFormPresenter.getWidget("fsfs").initData(fsfs);
		}
	}

	@Override
	public void reEdit(boolean edit) {
		super.reEdit(edit);

		String fsfsValue = (String) mFormPresenter.getWidget("fsfs").getValue();

		List<? extends IDictItem> fsfs = mFormPresenter.getDictItemsOrTreeItems("water_pipe_fsfs");
		for (IDictItem dict : fsfs) {
			BaseFormWidget wgjc = mFormPresenter.getWidget("wgjc");
			if ("直埋".equals(dict.getLabel()) && StringUtil.isTwoStringEqual(fsfsValue, dict.getValue())) {//直埋
				NewAGMultiCheck wgjcMulti = (NewAGMultiCheck) wgjc.getView();

				ArrayList<String> selectedItems = new ArrayList<>();
				wgjcMulti.getPopuWindow().setSelectedItems(selectedItems);

				wgjc.setReadOnly(true);
				wgjc.setVisible(false);
				break;

			} else {
				wgjc.setReadOnly(false);
				wgjc.setVisible(true);
			}

		}

		// The red-tag texts depend on the fsfs, dzzhyh and wgjc labels, so they are recomputed
		// after the visibility change above.
		refreshRedtagTexts();
	}
	@Override
	public FormRecord generateFormRecord() {
		FormRecord record = super.generateFormRecord();

		record.getValues();

		return record;
	}

	/**
	 * Set in initArguments from OfflineSubmitManager.
	 */
	private boolean offlineSubmit;

	@Override
	public void setData(Map<String, Object> formData) {
		String province = "";
		String city = "";
		String xzqdm = "";
		String town = "";
		String points = "";
		
		String qtwg = "";

		for (Map.Entry<String, Object> element : formData.entrySet()) {
			if (TextUtils.equals("qtwgjc", element.getKey()) && element.getValue()!=null) {
				qtwg = element.getValue().toString();
				continue;
			}
			if (TextUtils.equals("province", element.getKey()) && element.getValue()!=null) {
				province = element.getValue().toString();
				continue;
			}
			if (TextUtils.equals("city", element.getKey()) && element.getValue()!=null) {
				city = element.getValue().toString();
				continue;
			}
			if (TextUtils.equals("xzqdm", element.getKey()) && element.getValue()!=null) {
				xzqdm = element.getValue().toString();
				continue;
			}
			if (TextUtils.equals("town", element.getKey()) && element.getValue()!=null) {
				town = element.getValue().toString();
				continue;
			}
			if (TextUtils.equals("points", element.getKey()) && element.getValue()!=null) {
				points = element.getValue().toString();
			}
			
			// 调查时间
			if(TextUtils.equals("dcsj", element.getKey()) && element.getValue() != null){
				String dcsj = StringUtil.getNotNullString(element.getValue(), "");
				try {
					dcsj = TimeUtil.parseTimeStamp(Long.parseLong(dcsj));
				} catch (Exception e) {
					dcsj = "";
				}
				formData.put("dcsj", dcsj);
				
			}
			
			
			// Keys without a matching widget are ignored, and null values leave the widget
			// untouched; + "" turns non-string values into text.
			BaseFormWidget widget = mFormPresenter.getWidget(element.getKey());
			if (widget != null) {
				if (element.getValue() != null) {
					widget.setValue(element.getValue() + "");
				}
			}

		}

		if (StringUtil.isNotNull(province)) {
			BaseFormWidget widget = mFormPresenter.getWidget("province");
			if (widget != null) {
				widget.setValue(province);
			}
		}

		if (StringUtil.isNotNull(city)) {
			BaseFormWidget widget = mFormPresenter.getWidget("city");
			if (widget != null) {
				widget.setValue(city);
			}
		}

		if (StringUtil.isNotNull(xzqdm)) {
			BaseFormWidget widget = mFormPresenter.getWidget("xzqdm");
			if (widget != null) {
				widget.setValue(xzqdm);
			}
		}
		if (StringUtil.isNotNull(town)) {
			BaseFormWidget widget = mFormPresenter.getWidget("town");
			if (widget != null) {
				widget.setValue(town);
			}
		}
		if (StringUtil.isNotNull(qtwg)) {
			BaseFormWidget widget = mFormPresenter.getWidget("qtwgjc");
			if (widget != null) {
				widget.setValue(qtwg);
			}
		}
		// qtwgjc is shown only when the wgjc popup selection, already filled by the loop above,
		// contains "其他".
		BaseFormWidget wgjctemp=mFormPresenter.getWidget("wgjc");
		NewAGMultiCheck wgjc = (NewAGMultiCheck) wgjctemp.getView();
		boolean isHasQtwg = wgjc.getPopuWindow().getSelectedItems().contains("其他");
		if (isHasQtwg) {
			saveWidgetVisible("qtwgjc", true);
		} else {
			saveWidgetVisible("qtwgjc", false);
		}
		
		boolean showPoint = TextUtils.isEmpty(points) ? true : false;

		// These reads assume each of the seven widgets exists and returns a non-null value. Each
		// value is tested by substring, and a match only shows its "Dt" widget; nothing is hidden
		// here. dzckq is not in this list, so dzckqDt is only handled in onValueChange.
		String sjsynx = ((AGMultiCheck)mFormPresenter.getWidget("sjsynx").getView()).getValue();
		String sjaqdj = ((AGMultiCheck)mFormPresenter.getWidget("sjaqdj").getView()).getValue();
		String kzsfld = ((AGMultiCheck)mFormPresenter.getWidget("kzsfld").getView()).getValue();
		String kzsflb = ((AGMultiCheck)mFormPresenter.getWidget("kzsflb").getView()).getValue();
		String sfdzdld = ((AGMultiCheck)mFormPresenter.getWidget("sfdzdld").getView()).getValue();
		String sfczbldz = ((AGMultiCheck)mFormPresenter.getWidget("sfczbldz").getView()).getValue();
		String sfcyqsc = ((AGMultiCheck)mFormPresenter.getWidget("sfcyqsc").getView()).getValue();

		if(sjsynx.contains("99999")){
			setWidgetVisible("sjsynxDt",true);
		}
		if(sjaqdj.contains("99999")){
			setWidgetVisible("sjaqdjDt",true);
		}
		if(kzsfld.contains("99999")){
			setWidgetVisible("kzsfldDt",true);
		}
		if(kzsflb.contains("99999")){
			setWidgetVisible("kzsflbDt",true);
		}
		if(sfdzdld.contains("99999")){
			setWidgetVisible("sfdzdldDt",true);
		}
		if(sfczbldz.contains("99999")){
			setWidgetVisible("sfczbldzDt",true);
		}
		if(sfcyqsc.contains("99999")){
			setWidgetVisible("sfcyqscDt",true);
		}

		initFormData = true;
		
		// In form state 3 the red-tag texts are not refreshed, and wgjc is not made editable in
		// the loop below.
		if(this.mFormState != 3) {
			refreshRedtagTexts();
		}

		// Same wgjc rule as reEdit, except that state 3 leaves read-only untouched when no "直埋"
		// match is found.
		String fsfsValue = (String) mFormPresenter.getWidget("fsfs").getValue();
		List<? extends IDictItem> fsfs = mFormPresenter.getDictItemsOrTreeItems("water_pipe_fsfs");
		for (IDictItem dict : fsfs) {
			BaseFormWidget wgjcInner = mFormPresenter.getWidget("wgjc");
			//直埋
			if ("直埋".equals(dict.getLabel()) && StringUtil.isTwoStringEqual(fsfsValue, dict.getValue())) {
				NewAGMultiCheck wgjcMulti = (NewAGMultiCheck) wgjcInner.getView();

				ArrayList<String> selectedItems = new ArrayList<>();
				wgjcMulti.getPopuWindow().setSelectedItems(selectedItems);

				wgjcInner.setReadOnly(true);
				wgjcInner.setVisible(false);
				break;

			} else {
				if(this.mFormState != 3) {
					wgjcInner.setReadOnly(false);
				}
				wgjcInner.setVisible(true);
			}

		}


	}

	@Override
	public void onValueChange(BaseFormWidget baseFormWidget, Object oValue, @Nullable Object oldValue, boolean isFromUser) {
		String elementCode = baseFormWidget.getElement().getElementCode();
		// qtgc is visible only while gc equals exactly "其他".
		if("gc".equals(elementCode)) {
			if("其他".equals(oValue.toString())) {
				mFormPresenter.getWidget("qtgc").setVisible(true);
			}else {
				mFormPresenter.getWidget("qtgc").setVisible(false);
			}
		}
		
		BaseFormWidget wgjcInner = mFormPresenter.getWidget("wgjc");
		NewAGMultiCheck wgjcMulti = (NewAGMultiCheck) wgjcInner.getView();
		NewAGMultiCheck dzzhyhMulti = (NewAGMultiCheck) mFormPresenter.getWidget("dzzhyh").getView();
		
		
		// wgjc keeps "无明显异常" exclusive. Picking it replaces the whole selection and closes the
		// popup. Picking anything else while it is selected replaces the selection with the new
		// item, so a selection [无明显异常] plus a pick of X becomes [X]. qtwgjc is emptied and hidden
		// whenever "其他" is not selected.
		if("wgjc".equals(elementCode)) {
			NewAGMultiCheck newView = (NewAGMultiCheck) baseFormWidget.getView();
			List<String> wgjcSelRes = wgjcMulti.getPopuWindow().getSelectedItems();
			if(!wgjcSelRes.contains("其他")) {
				saveWidgetVisible("qtwgjc", false);
				mFormPresenter.getWidget("qtwgjc").setValue("");
			}else {
				saveWidgetVisible("qtwgjc", true);
			}
			if("无明显异常".equals(oValue.toString())){
				wgjcMulti.getPopuWindow().clearSelection();
				ArrayList<String> selectedItems = new ArrayList<>();
				selectedItems.add("无明显异常");
				wgjcMulti.getPopuWindow().setSelectedItems(selectedItems);

				saveWidgetVisible("qtwgjc", false);
				mFormPresenter.getWidget("qtwgjc").setValue("");
				newView.setRedtagText("");
				wgjcMulti.getPopuWindow().dismiss();
			}else {
				// The warning depends on the selection read before this change; an empty selection
				// clears it.
				newView.setRedtagText(wgjcSelRes.size() == 0 ? "":"当明装管线外观存在异常时，应拍摄异常处的清晰照片");
				if(wgjcSelRes.contains("无明显异常")){
					wgjcMulti.getPopuWindow().clearSelection();
					ArrayList<String> selectedItems = new ArrayList<>();
					selectedItems.add(oValue.toString());
					wgjcMulti.getPopuWindow().setSelectedItems(selectedItems);
				}
			}
		}


		// Only one branch of this else-if chain runs per event. When the new value contains
		// "99999", the matching "Dt" widget is shown; otherwise it is hidden and emptied, so no
		// text is kept for a hidden field.
		if(StringUtil.isTwoStringEqual("sjsynx",elementCode)){
			String sjsynx = ((AGMultiCheck)mFormPresenter.getWidget("sjsynx").getView()).getValue();
			if(sjsynx.contains("99999")){
				setWidgetVisible("sjsynxDt",true);
			}else{
				setWidgetVisible("sjsynxDt",false);
				BaseFormWidget dtWidget = mFormPresenter.getWidget("sjsynxDt");
				if(dtWidget != null){
					dtWidget.setValue("");
				}
			}
		}else if(StringUtil.isTwoStringEqual("sjaqdj",elementCode)){
			String sjaqdj = ((AGMultiCheck)mFormPresenter.getWidget("sjaqdj").getView()).getValue();
			if(sjaqdj.contains("99999")){
				setWidgetVisible("sjaqdjDt",true);
			}else{
				setWidgetVisible("sjaqdjDt",false);
				BaseFormWidget dtWidget = mFormPresenter.getWidget("sjaqdjDt");
				if(dtWidget != null){
					dtWidget.setValue("");
				}
			}
		}else if(StringUtil.isTwoStringEqual("kzsfld",elementCode)){
			String kzsfld = ((AGMultiCheck)mFormPresenter.getWidget("kzsfld").getView()).getValue();
			if(kzsfld.contains("99999")){
				setWidgetVisible("kzsfldDt",true);
			}else{
				setWidgetVisible("kzsfldDt",false);
				BaseFormWidget dtWidget = mFormPresenter.getWidget("kzsfldDt");
				if(dtWidget != null){
					dtWidget.setValue("");
				}
			}
		}else if(StringUtil.isTwoStringEqual("kzsflb",elementCode)){
			String kzsflb = ((AGMultiCheck)mFormPresenter.getWidget("kzsflb").getView()).getValue();
			if(kzsflb.contains("99999")){
				setWidgetVisible("kzsflbDt",true);
			}else{
				setWidgetVisible("kzsflbDt",false);
				BaseFormWidget dtWidget = mFormPresenter.getWidget("kzsflbDt");
				if(dtWidget != null){
					dtWidget.setValue("");
				}
			}
		}else if(StringUtil.isTwoStringEqual("sfdzdld",elementCode)){
			String sfdzdld = ((AGMultiCheck)mFormPresenter.getWidget("sfdzdld").getView()).getValue();
			if(sfdzdld.contains("99999")){
				setWidgetVisible("sfdzdldDt",true);
			}else{
				setWidgetVisible("sfdzdldDt",false);
				BaseFormWidget dtWidget = mFormPresenter.getWidget("sfdzdldDt");
				if(dtWidget != null){
					dtWidget.setValue("");
				}
			}
		}else if(StringUtil.isTwoStringEqual("sfczbldz",elementCode)){
			String sfczbldz = ((AGMultiCheck)mFormPresenter.getWidget("sfczbldz").getView()).getValue();
			if(sfczbldz.contains("99999")){
				setWidgetVisible("sfczbldzDt",true);
			}else{
				setWidgetVisible("sfczbldzDt",false);
				BaseFormWidget dtWidget = mFormPresenter.getWidget("sfczbldzDt");
				if(dtWidget != null){
					dtWidget.setValue("");
				}
			}
		}else if(StringUtil.isTwoStringEqual("sfcyqsc",elementCode)){
			String sfcyqsc = ((AGMultiCheck)mFormPresenter.getWidget("sfcyqsc").getView()).getValue();
			if(sfcyqsc.contains("99999")){
				setWidgetVisible("sfcyqscDt",true);
			}else{
				setWidgetVisible("sfcyqscDt",false);
				BaseFormWidget dtWidget = mFormPresenter.getWidget("sfcyqscDt");
				if(dtWidget != null){
					dtWidget.setValue("");
				}
			}
		}else if(StringUtil.isTwoStringEqual("dzckq",elementCode)) {
			String dzckq = ((AGMultiCheck) mFormPresenter.getWidget("dzckq").getView()).getValue();
			if (dzckq.contains("99999")) {
				setWidgetVisible("dzckqDt", true);
			} else {
				setWidgetVisible("dzckqDt", false);
				BaseFormWidget dtWidget = mFormPresenter.getWidget("dzckqDt");
				if (dtWidget != null) {
					dtWidget.setValue("");
				}
			}
		}
		
		
		// dzzhyh follows the same exclusivity rule for "无明显异常" as wgjc, and its warning text is
		// cleared when the prior selection is empty.
		if("dzzhyh".equals(elementCode)) {
			NewAGMultiCheck newView = (NewAGMultiCheck) baseFormWidget.getView();
			List<String> dzzhyhSelRes = dzzhyhMulti.getPopuWindow().getSelectedItems();
			if("无明显异常".equals(oValue.toString())) {
				dzzhyhMulti.getPopuWindow().clearSelection();
				ArrayList<String> selectedItems = new ArrayList<>();
				selectedItems.add(oValue.toString());
				dzzhyhMulti.getPopuWindow().setSelectedItems(selectedItems);
				dzzhyhMulti.getPopuWindow().dismiss();
				newView.setRedtagText("");
			}else {
				newView.setRedtagText(dzzhyhSelRes.size() == 0 ? 
						"":"当管线周边存在灾害隐患时，应拍摄灾害隐患与厂区位置关系的远景照片");
				if(dzzhyhSelRes.contains("无明显异常")) {
					dzzhyhMulti.getPopuWindow().clearSelection();
					ArrayList<String> selectedItems = new ArrayList<>();
					selectedItems.add(oValue.toString());
					dzzhyhMulti.getPopuWindow().setSelectedItems(selectedItems);
				}
			}
		}

		// This runs after the chain above has set dzckqDt through setWidgetVisible. Here
		// saveWidgetVisible shows it only for the exact value "无法查明" when the change comes from
		// the user; any other value or programmatic change hides it.
		if("dzckq".equals(elementCode)){
			if("无法查明".equals(oValue.toString()) && isFromUser){
				saveWidgetVisible("dzckqDt",true);
			}else{
				saveWidgetVisible("dzckqDt",false);
			}
		}

		// Only form states 1 and 2 react to fsfs. A user choosing "直埋" clears and locks wgjc and
		// empties qtwgjc. Any other value, or a programmatic "直埋", takes the else branch and shows
		// and unlocks wgjc.
		if("fsfs".equals(elementCode) && (mFormState == 1 || mFormState == 2)){
			NewAGMultiCheck newView = (NewAGMultiCheck) baseFormWidget.getView();
			if("直埋".equals(oValue.toString()) && isFromUser){
				ArrayList<String> selectedItems = new ArrayList<>();
				wgjcMulti.getPopuWindow().setSelectedItems(selectedItems);
				wgjcInner.setVisible(false);

				//无管线外观时，单独填写异常的输入项也不显示
				BaseFormWidget qtwgWidget = mFormPresenter.getWidget("qtwgjc");
				qtwgWidget.setValue("");
				qtwgWidget.setVisible(false);


				wgjcInner.setReadOnly(true);
				newView.setRedtagText("");
				NewAGMultiCheck wgjctemp=(NewAGMultiCheck) mFormPresenter.getWidget("wgjc").getView();
				wgjctemp.setRedtagText("");
			}else {
				// The warning is set only for the exact value "明装" and is cleared for every other
				// value.
				newView.setRedtagText("明装".equals(oValue.toString()) ?
						"当管线铺设方式为“明装”时，应拍摄管线照片":"");

				wgjcInner.setVisible(true);
				wgjcInner.setReadOnly(false);

			}

		}


	}
	


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	ArrayList<String> pendingStrings = new ArrayList<>();

	@Override
	public void setPic(ArrayList<FileBean> uploadedPic) {
		picIds = new ArrayList<>();
		for (FileBean fb : uploadedPic) {
			picIds.add(fb.getId());
		}
	}

	/**
	 * Stays null until setPic is called.
	 */
	private ArrayList<String> picIds;


	/**
	 * Works from the widgets' display labels, not their values. The fsfs warning needs the label
	 * to be exactly "明装". The dzzhyh and wgjc warnings appear when the label is non-empty and does
	 * not contain "无明显异常", so an empty label and a label containing "无明显异常" both clear them.
	 */
	private void refreshRedtagTexts() {
		NewAGMultiCheck fsfsMulti = (NewAGMultiCheck) mFormPresenter.getWidget("fsfs").getView();
		
		if("明装".equals(fsfsMulti.getLabel())) {
			fsfsMulti.setRedtagText("当管线铺设方式为“明装”时，应拍摄管线照片");
		}else {
			fsfsMulti.setRedtagText("");
		}
		
		NewAGMultiCheck dzzhyhMulti = (NewAGMultiCheck) mFormPresenter.getWidget("dzzhyh").getView();
		if(StringUtil.isNotNull(dzzhyhMulti.getLabel()) 
				&& !dzzhyhMulti.getLabel().contains("无明显异常")){
			dzzhyhMulti.setRedtagText("当管线周边存在灾害隐患时，应拍摄灾害隐患与厂区位置关系的远景照片");
		}else {
			dzzhyhMulti.setRedtagText("");
		}
		
		
		NewAGMultiCheck wgjcMulti = (NewAGMultiCheck) mFormPresenter.getWidget("wgjc").getView();
		if(StringUtil.isNotNull(wgjcMulti.getLabel())
				&& !wgjcMulti.getLabel().contains("无明显异常")){
			wgjcMulti.setRedtagText("当明装管线外观存在异常时，应拍摄异常处的清晰照片");
		}else {
			wgjcMulti.setRedtagText("");
		}
	}
}
