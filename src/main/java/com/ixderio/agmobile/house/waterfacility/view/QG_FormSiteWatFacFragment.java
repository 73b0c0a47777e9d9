/*
 * Drives the site-information form "FORM_WATFAC_INFO2" through the presenter inherited from
 * WatFacBaseFragment. initArguments reads "sslb" and the offline-submit flag and builds an empty
 * FormRecord. onFormLoaded then caps the "qsxs" multi-check, registers this fragment as widget
 * listener and tells a QG_WatFacTableActivity host the form is ready. setFormType stores mType,
 * which setData and onValueChange later read to switch "fhbz" and "fhbzyz" from the "qsxs" value,
 * so setFormType must run before setData for that rule to apply. setPic records loaded photo ids,
 * and generateFormRecord leaves in allPhotoIds those ids no longer present among the record's
 * files.
 */
package com.ixderio.agmobile.house.waterfacility.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QG_FormSiteWatFacFragment extends WatFacBaseFragment implements WidgetListener {

    /**
     * Ids of the photos given to setPic; each call replaces the list, so only the latest call's
     * ids count.
     */
    private ArrayList<String> picIds = new ArrayList<>();

    private int sslbType;
    /**
     * Rebuilt on every generateFormRecord call; getAllPhotoIds hands out this same list, not a
     * copy.
     */
    ArrayList<String> allPhotoIds = new ArrayList<>();

    private boolean offlineSubmit;

    /**
     * Stays -1 until setFormType runs; only the value 1 enables the "fhbz"/"fhbzyz" switching.
     */
    private int mType = -1;

    /**
     * The form state is written into the caller's bundle itself, so bundle must be non-null and is
     * changed.
     */
    public static QG_FormSiteWatFacFragment newInstance(int formState, Bundle bundle) {
        QG_FormSiteWatFacFragment fragment = new QG_FormSiteWatFacFragment();
        bundle.putInt(EXTRA_FORM_STATE, formState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Defaults to 1 when absent; only 2 raises the "qsxs" limit in onFormLoaded.
        sslbType = getArguments().getInt("sslb",1);
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();

        mFormCode = "FORM_WATFAC_INFO2";
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getWaterFacHelp());
        mFormPresenter.addWidgetListener(this);
        AGMultiCheck qsxs = ((AGMultiCheck)mFormPresenter.getWidget("qsxs").getView());
        // For example sslb 2 allows up to 5 choices; 1 or any other value allows one.
        qsxs.setMaxLimit(sslbType == 2 ? 5 : 1);

        FragmentActivity activity = getActivity();
        if (activity instanceof QG_WatFacTableActivity) {
            ((QG_WatFacTableActivity) activity).formReadly();
        }
        // Only in offline mode. The listener replaces the picker's delete handling, so the removal
        // has to be done here explicitly.
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            final NewAGImagePicker photoPicker = (NewAGImagePicker) mFormPresenter.getWidget("photofile").getView();
            photoPicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View view, int position, String imagePath,
                        ArrayList<String> currentImages) {
                    File file = new File(imagePath);
                    // A path with no file on disk is treated as a placeholder: a toast is shown
                    // and the image stays.
                    if (!file.exists()) {
                        ToastUtils.show("不可删除占位图");
                        return;
                    }
                    photoPicker.removeImage(position);
                }
            });
        }
    }

    @Override
    protected void setFormType(int type) {
        // Type codes 1 to 4 choose one flood-standard label each; any other type yields an empty
        // label.
        boolean isLSC = type == 1;
        boolean isJHSQS = type == 2;
        boolean isJYZ = type == 3;
        boolean isTYZ = type == 4;
        this.mType = type;
        // "qsxs" is visible only for types 1 and 2. For every other type, "fhdiv" is removed
        // below.
        setWidgetVisible("qsxs", isLSC || isJHSQS);
        if (!isLSC) {
            mFormPresenter.removeElements("fhdiv");
        }
        ((AGEditText) mFormPresenter.getWidget("fhbz").getView())
                .setTextViewName(getFloodStandardName(isLSC, isJHSQS, isJYZ, isTYZ));
        ((Property) mFormPresenter.getWidget("fhbz").getElement().getWidget()
                .getProperties().get(0)).setValue(getFloodStandardName(isLSC, isJHSQS, isJYZ, isTYZ));
        // The same label is written to both the "fhbz" view and its first property so they match;
        // for example type 3 selects the third label.
        setWidgetVisible("fhbzyz", isLSC);
    }

    @Override
    public void setPic(ArrayList<FileBean> fileBeans) {
        // A fresh list is built from the bean ids before the beans are added to the photo picker.
        picIds = new ArrayList<>();
        for (FileBean fileBean : fileBeans) {
            picIds.add(fileBean.getId());
        }
        NewAGImagePicker photoPicker = (NewAGImagePicker) (mFormPresenter.getWidget("photofile").getView());
        photoPicker.addImages(fileBeans);
    }

    /**
     * 防洪标准名
     * @param lsc  取水构筑物
     * @param jhs  净水厂
     * @param jyz  加压泵站
     * @param tyz  调压站
     * @return 防洪标准名
     */
    private String getFloodStandardName(boolean lsc, boolean jhs, boolean jyz, boolean tyz) {
        // The first true flag wins; setFormType passes at most one true, and all false returns "".
        if (lsc) {
            return "江河湖泊取水构筑物防洪标准(年)";
        } else if (jhs) {
            return "净水厂防洪标准(年)";
        } else if (jyz) {
            return "加压泵站防洪标准(年)";
        } else if (tyz)  {
            return "调压站防洪标准(年)";
        } else return  "";
    }

    @Override
    public FormRecord generateFormRecord() {
        FormRecord formRecord = super.generateFormRecord();

        Map<String, String> values = formRecord.getValues();
        Map<String, ArrayList<FileBean>> files = formRecord.getFiles();
        //移除计划时间
        values.remove("jhsj");
        // Starts from picIds and drops every id matched by a FileBean in any files entry. For
        // example, picIds [a,b,c] with b still among the files leaves [a,c].
        allPhotoIds.clear();
        allPhotoIds.addAll(picIds);
        if (allPhotoIds != null && allPhotoIds.size() > 0) {
            for (Map.Entry<String, ArrayList<FileBean>> entry : files.entrySet()) {
                List<FileBean> fileBeans = entry.getValue();
                for (FileBean fileBean : fileBeans) {
                    for (int i = 0; i < allPhotoIds.size(); i++) {
                        if (TextUtils.equals(allPhotoIds.get(i), fileBean.getId())) {
                            allPhotoIds.remove(i);
                        }
                    }
                }
            }
        }
        return formRecord;
    }

    /**
     * Meaningful only after generateFormRecord has run; before that the list is empty.
     */
    public List<String> getAllPhotoIds() {
        return allPhotoIds;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // Each entry is applied in turn. "jhsj" is converted in place, and a non-default review
        // status is handled on its own.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (TextUtils.equals("jhsj", entry.getKey()) && entry.getValue() != null) {
                String jhsj = StringUtil.getNotNullString(entry.getValue(), "");
                String transJhsj = "";
                try {
                    // A value that is not a number, such as "abc", throws, is caught, and leaves
                    // "jhsj" as an empty string.
                    transJhsj = TimeUtil.parseTimeStamp(Long.parseLong(jhsj));
                } catch (Exception e) {
                }
                data.put("jhsj", transJhsj);
            } else if (TextUtils.equals("reviewStatus", entry.getKey())) {
                // A review status other than "0" or "1" shows the reviewer fields and skips the
                // generic assignment below. A non-String value would fail the cast.
                if (StringUtil.isNotNull(StringUtil.getNotNullString(entry.getValue(), "")) && !TextUtils.equals((String) entry.getValue(), "1") && !TextUtils.equals((String) entry.getValue(), "0")) {
                    BaseFormWidget  jhr = mFormPresenter.getWidget("jhr");
                    BaseFormWidget  jhrjg = mFormPresenter.getWidget("jhrjg");
                    BaseFormWidget  jhrdh = mFormPresenter.getWidget("jhrdh");
                    BaseFormWidget  jhsj = mFormPresenter.getWidget("jhsj");
                    BaseFormWidget  reviewStatus = mFormPresenter.getWidget("reviewStatus");
                    if (reviewStatus != null && entry.getValue() != null) {
                        reviewStatus.setValue(String.valueOf(entry.getValue()));
                    }
                    if (jhr != null) {
                        jhr.setVisible(true);
                    }
                    if (jhrjg != null) {
                        jhrjg.setVisible(true);
                    }
                    if (jhrdh != null) {
                        jhrdh.setVisible(true);
                    }
                    if (jhsj != null) {
                        jhsj.setVisible(true);
                    }
                    continue;
                }
            }
            // Widgets that do not exist and null values are skipped; other values are set as
            // strings.
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget != null) {
                if (entry.getValue() != null) {
                    widget.setValue(String.valueOf(entry.getValue()));
                }
            }
        }

        // Runs after all values are set. For "qsxs": empty hides both fields, containing "1" shows
        // "fhbz", otherwise containing "2" shows "fhbzyz", otherwise both are hidden. "1" is
        // tested first, so "1,2" shows only "fhbz".
        if (mType == 1) {     // 取水构筑物具有具体的防洪标准
            AGMultiCheck view = (AGMultiCheck) mFormPresenter.getWidget("qsxs").getView();
            String value = view.getValue();
            if (StringUtil.isNull(value)) {
                setWidgetVisible("fhbz", false);
                setWidgetVisible("fhbzyz", false);
            } else if (value.contains("1")) {
                setWidgetVisible("fhbz", true);
                setWidgetVisible("fhbzyz", false);
            } else if (value.contains("2")) {
                setWidgetVisible("fhbz", false);
                setWidgetVisible("fhbzyz", true);
            } else {
                setWidgetVisible("fhbz", false);
                setWidgetVisible("fhbzyz", false);
            }
        }

        // Read again from the arguments; the value 1 hides "ywqscQg".
        int sslbType = getArguments().getInt("sslb", 1);
        if (sslbType == 1) {
            setWidgetVisible("ywqscQg", false);
        }
        // Receives the map after "jhsj" was rewritten to its converted text.
        judgmentReviewState(data);
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object value, @Nullable Object extra, boolean validateResult) {
        // "qscyxrj" is shown only while "ywqscQg" equals "有" and the value passed validation.
        String elementCode = widget.getElement().getElementCode();
        if ("ywqscQg".equals(elementCode)) {
            setWidgetVisible("qscyxrj", "有".equals(value) && validateResult);
        } else if ("qsxs".equals(elementCode) && mType == 1) {     // 取水构筑物具有具体的防洪标准
            AGMultiCheck view = (AGMultiCheck) mFormPresenter.getWidget("qsxs").getView();
            String qsxsValue = view.getValue();
            if (StringUtil.isNull(qsxsValue)) {
                setWidgetVisible("fhbz", false);
                setWidgetVisible("fhbzyz", false);
            } else if (qsxsValue.contains("1")) {
                setWidgetVisible("fhbz", true);
                setWidgetVisible("fhbzyz", false);
            } else if (qsxsValue.contains("2")) {
                setWidgetVisible("fhbz", false);
                setWidgetVisible("fhbzyz", true);
            } else {
                setWidgetVisible("fhbz", false);
                setWidgetVisible("fhbzyz", false);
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

    @Override
    public boolean noNeedToInvestigateValidate() {
        // The result rests only on whether the photo widget validates.
        BaseFormWidget widget = mFormPresenter.getWidget("photofile");   // 现场照片
        return widget.validate();
    }

    @Override
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        ArrayList<WidgetTipsBean> widgetTipsBeans = new ArrayList<>();
        try {
            BaseFormWidget widget = mFormPresenter.getWidget("photofile");   // 现场照片
            if (((AGImagePicker) widget.getView()).getValue().size() <= 0) {
                widgetTipsBeans.add(new WidgetTipsBean(2, widget, "现场照片", "未上传"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return widgetTipsBeans;
    }
}
