/*
 * Runs a water-pipe survey form on top of its base fragment. During argument setup it fixes the
 * form code, creates an empty record and registers on the EventBus. Once the form loads it links
 * widgets: text in "gj" locks "dmccc"/"dmcck" and the reverse, "dcgxcd" is checked against ten
 * times "gxcd", and picking "其他" in "gc" shows "qtgc". setData fills widgets from a value map and
 * caches the values those locks need, so reEdit can reapply them. Map events update "gxcd" and the
 * stored coordinate, and onDestroyView unregisters from the EventBus.
 */
package com.ixderio.agmobile.house.waterpipe.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QG_FormTechWatPipeFragment extends WatPipeBaseFragment implements WidgetListener {

    /**
     * Ids copied from the last setPic call. While this is null or empty, generateFormRecord leaves
     * photoIds untouched.
     */
    private ArrayList<String> pickedPhotoIds;
    /**
     * Starts as the "EXTRA_MAP_COOR" argument and is replaced by the coor of each WebAddressEvent
     * received.
     */
    private String mapCoor;

    /**
     * The caller's bundle is written into (form state under EXTRA_FORM_STATE) and becomes the
     * fragment's arguments, so it must be non-null and is not copied.
     */
    public static QG_FormTechWatPipeFragment newInstance(int formState, Bundle bundle) {
        QG_FormTechWatPipeFragment fragment = new QG_FormTechWatPipeFragment();
        bundle.putInt(EXTRA_FORM_STATE, formState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // onFormLoaded reads this flag together with HouseUrlManager.OFFLINE to decide whether the
        // photo picker guards deletions.
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        mFormCode = "QG_FORM_WATPIPE_INFO5";
        mapCoor = getArguments().getString("EXTRA_MAP_COOR");
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
        // greenrobot EventBus throws if the same subscriber registers twice, so the check keeps a
        // repeated initArguments call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getWaterPipeHelp());
        // Registering as widget listener is what routes value changes to onValueChange.
        mFormPresenter.addWidgetListener(this);


        FragmentActivity activity = getActivity();
        // The host activity is only told the form is ready when it is a WatPipeTableActivity.
        // Other hosts get no call.
        if (activity instanceof WatPipeTableActivity) {
            ((WatPipeTableActivity) activity).formReadly();
        }
        // In offline modes, deleting a picker entry whose url is not an existing local file shows
        // a toast saying placeholder images can't be removed. Only existing files are removed at
        // that position.
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            final NewAGImagePicker imagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView();
            imagePicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View view, int position, String url, ArrayList<String> urls) {
                    File file = new File(url);
                    if (!file.exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else {
                        imagePicker.removeImage(position);
                    }
                }
            });
        }
        // Must run after the form is loaded, because it fetches the "gxcd", "dmccc", "dmcck" and
        // "gj" views from the presenter.
        DjAndDmcc();
        final TagAGEditText gxcdView = (TagAGEditText) mFormPresenter.getWidget("gxcd").getView();
        if (gxcdView != null) {
            gxcdView.setRightTag("(为图形绘制的长度，仅供参考，实际管线长度以调查填报数据为准)", true);
        }
        TagAGEditText dcgxcdView = (TagAGEditText) mFormPresenter.getWidget("dcgxcd").getView();
        // Example: if gxcd holds 12.5, the threshold is 125, so typing 125 or more into dcgxcd
        // shows the warning toast. Text in either field that does not parse as a number throws,
        // and the exception is caught and printed, so no toast appears.
        dcgxcdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (gxcdView == null || charSequence == null) {
                    return;
                }
                try {
                    double dcgxcdRes = Double.parseDouble(charSequence.toString());
                    double gxcdRes = Double.parseDouble(gxcdView.getValue()) * 10;
                    if (dcgxcdRes >= gxcdRes) {
                        ToastUtils.show("填写值与自动计算数值相差较大，请确认填写数据是否正确");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        ((TagAGEditText) mFormPresenter.getWidget("dcgxcd").getView()).setRedtagText("(汇总统计时，按照单根管道长度*管道根数进行统计)");

    }


    @Override
    public void setPic(ArrayList<FileBean> value) {
        // Each call replaces the id list with the ids of value in order, while the picker gets the
        // images appended to what it already shows.
        pickedPhotoIds = new ArrayList<>();
        for (FileBean fileBean : value
        ) {
            pickedPhotoIds.add(fileBean.getId());
        }
        final NewAGImagePicker imagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView();
        imagePicker.addImages(value);

    }


    @Override
    public FormRecord generateFormRecord() {
        // jhsj is removed from the submitted values. setData only ever writes a formatted display
        // string into that key.
        FormRecord record = super.generateFormRecord();
        Map<String, String> values = record.getValues();
        Map<String, ArrayList<FileBean>> files = record.getFiles();
        values.remove("jhsj");
        // When photos were set, photoIds is reset to the picked ids, and the loop drops ids equal
        // to a FileBean id found in the record's files. Example: picked [a, b, c] with files
        // holding b leaves [a, c].
        if (pickedPhotoIds != null && pickedPhotoIds.size() > 0) {
            photoIds.clear();
            photoIds.addAll(pickedPhotoIds);
            if (photoIds != null && photoIds.size() > 0) {
                for (Map.Entry<String, ArrayList<FileBean>> entry : files.entrySet()) {
                    for (FileBean fileBean : entry.getValue()
                    ) {
                        for (int i = 0; i < photoIds.size(); i++) {
                            if (TextUtils.equals(photoIds.get(i), fileBean.getId())) {
                                photoIds.remove(i);
                            }
                        }
                    }
                }
            }
        }
        return record;
    }

    /**
     * Returned directly by getAllPhotoIds, so callers holding the list see later changes made by
     * generateFormRecord.
     */
    ArrayList<String> photoIds = new ArrayList<>();
    private boolean offlineSubmit;

    public List<String> getAllPhotoIds() {
        return photoIds;
    }

    /**
     * Writes into the caller's map: jhsj is replaced by its display form. qtwgjc is held back and
     * set after the loop, so it is applied after every other widget.
     */
    @Override
    public void setData(Map<String, Object> values) {
        String qtwgjc = "";
        for (Map.Entry<String, Object> entry : values.entrySet()
        ) {
            if (TextUtils.equals("qtwgjc", entry.getKey()) && entry.getValue() != null) {
                qtwgjc = String.valueOf(entry.getValue());
                continue;
            }
            if (TextUtils.equals("jhsj", entry.getKey()) && entry.getValue() != null) {
                // The stored value is parsed as a long and formatted by TimeUtil. If parsing
                // fails, the key is set to an empty string.
                String value = StringUtil.getNotNullString(entry.getValue(), "");
                String showValue = "";
                try {
                    showValue = TimeUtil.parseTimeStamp(Long.parseLong(value));
                } catch (Exception e) {
                }
                values.put("jhsj", showValue);
            }

            // The gj, dmccc, dmcck and gxlx values are cached so gjAndDn and reEdit can apply the
            // locks without reading widget text.
            if (TextUtils.equals("gj", entry.getKey()) && entry.getValue() != null) {
                gjValue = String.valueOf(entry.getValue());
            }
            if (TextUtils.equals("dmccc", entry.getKey()) && entry.getValue() != null) {
                dmcccValue = String.valueOf(entry.getValue());
            }
            if (TextUtils.equals("dmcck", entry.getKey()) && entry.getValue() != null) {
                dmcckValue = String.valueOf(entry.getValue());
            }
            if (TextUtils.equals("gxlx", entry.getKey()) && entry.getValue() != null) {
                gxlx = String.valueOf(entry.getValue());
            }
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget == null || entry.getValue() == null) {
                continue;
            }
            widget.setValue(String.valueOf(entry.getValue()));
        }
        if (StringUtil.isNotNull(qtwgjc)) {
            BaseFormWidget widget = mFormPresenter.getWidget("qtwgjc");
            if (widget != null) {
                widget.setValue(qtwgjc);
            }
        }
        // Runs after all values are cached, so the locks reflect the complete data set.
        gjAndDn();
        // 控制计算长度展示
        TagAGEditText gxcdwidget = (TagAGEditText) mFormPresenter.getWidget("gxcd").getView();
        // The computed length field is only ever made visible here and never hidden. Without the
        // permission, its visibility stays as the form set it.
        if (UserConstant.canShowZdjsQG()) {
            gxcdwidget.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Uses the cached values, not current widget text. A non-empty gj disables dmccc and dmcck,
     * and a non-empty dmccc or dmcck disables gj. If both are filled, all three end up disabled.
     */
    protected void gjAndDn() {
        if (StringUtil.isNotEmpty(gjValue)) {
            BaseFormWidget dmccc = mFormPresenter.getWidget("dmccc");
            BaseFormWidget dmcck = mFormPresenter.getWidget("dmcck");
            if (dmccc != null) {
                dmccc.setEnable(false);
            }
            if (dmcck != null) {
                dmcck.setEnable(false);
            }
        }
        if (StringUtil.isNotEmpty(dmcccValue) || StringUtil.isNotEmpty(dmcckValue)) {
            BaseFormWidget gj = mFormPresenter.getWidget("gj");
            if (gj != null) {
                gj.setEnable(false);
            }
        }
    }

    private String gjValue = "";
    private String dmcckValue = "";
    private String dmcccValue = "";
    private String gxlx = "";

    @Override
    public void reEdit(boolean reEditable) {
        // The base reEdit runs first, so the gj/dmccc/dmcck locks and the gxgs rule are applied on
        // top of whatever it sets.
        super.reEdit(reEditable);
        gjAndDn();
        onGxlxChange(gxlx);
    }






    @Override
    public void onValueChange(BaseFormWidget baseFormWidget, Object o, @Nullable Object t1, boolean userInput) {
        // Only the "gc" element is handled; changes to other widgets are ignored.
        String elementCode = baseFormWidget.getElement().getElementCode();

        if ("gc".equals(elementCode)) {
            if ("其他".equals(o.toString())) {
                mFormPresenter.getWidget("qtgc").setVisible(true);
            } else {
                mFormPresenter.getWidget("qtgc").setVisible(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so no map event reaches a fragment without
        // form views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread because it writes to a widget. Example: length 3.14159 becomes
     * "3.14" and 2.5 becomes "2.50". A zero or negative length leaves gxcd unchanged, but coor is
     * stored either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent event) {
        if (event != null) {
            if (event.length > 0) {
                if (mFormPresenter.getWidget("gxcd") != null) {
                    mFormPresenter.setWidgetValue("gxcd", String.valueOf(new BigDecimal(event.length).setScale(2, RoundingMode.HALF_UP)));
                }
            }
            mapCoor = event.coor;
        }
    }


    /**
     * Registers on the same "gxcd" view the same right tag that onFormLoaded sets.
     */
    protected void DjAndDmcc() {
        final TagAGEditText gxcdView = (TagAGEditText) mFormPresenter.getWidget("gxcd").getView();
        if (gxcdView != null) {
            gxcdView.setRightTag("(为图形绘制的长度，仅供参考，实际管线长度以调查填报数据为准)", true);
        }
        final TagAGEditText dmcccView = (TagAGEditText) mFormPresenter.getWidget("dmccc").getView();
        final TagAGEditText dmcckView = (TagAGEditText) mFormPresenter.getWidget("dmcck").getView();
        final TagAGEditText gjView = (TagAGEditText) mFormPresenter.getWidget("gj").getView();
        // One watcher is shared by dmccc and dmcck. After each edit in either field, gj is enabled
        // only while both are empty.
        TextWatcher linkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                boolean empty = StringUtil.isEmpty(dmcckView.getValue()) && StringUtil.isEmpty(dmcccView.getValue());
                gjView.setEnable(empty);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        dmcccView.addTextChangedListener(linkWatcher);
        dmcckView.addTextChangedListener(linkWatcher);
        gjView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // gj's own text decides dmccc and dmcck together: both are enabled exactly when gj
                // is empty.
                dmcckView.setEnable(StringUtil.isEmpty(charSequence.toString()));
                dmcccView.setEnable(StringUtil.isEmpty(charSequence.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Two values have rules: gxlx "配水干管（单根）" or "2" forces gxgs to "1", and "输水管道" or "1" clears
     * gxgs if it is "1". Any other gxgs value is kept. In form state 2, the clearing case is
     * undone by restoring the old value, and gxgs is disabled only for the single-pipe case.
     * Example: gxlx "1", gxgs "1" gives "" and, in state 2, back to "1".
     */
    public void onGxlxChange(String gxlxValue) {
        BaseFormWidget widget = mFormPresenter.getWidget("gxgs");
        if (widget == null) {
            return;
        }
        boolean isChange = StringUtil.isTwoStringEqual(gxlxValue, "输水管道") || StringUtil.isTwoStringEqual(gxlxValue, "1");
        String oldValue = widget.getValue().toString();
        String value = widget.getValue().toString();
        value = (isChange && StringUtil.isTwoStringEqual(widget.getValue().toString(), "1")) ? "" : value;
        widget.setValue((StringUtil.isTwoStringEqual(gxlxValue, "配水干管（单根）") || StringUtil.isTwoStringEqual(gxlxValue, "2")) ? "1" : value);
        if (mFormState == 2) {
            if (isChange) {
                widget.setValue(oldValue);
            }
            widget.setEnable(!(StringUtil.isTwoStringEqual(gxlxValue, "配水干管（单根）") || StringUtil.isTwoStringEqual(gxlxValue, "2")));
        }
    }

    @Override
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        // An empty picker adds a level-2 tip for the photo field. Any exception while reading it,
        // such as a failed cast, is printed, and no tip is added.
        ArrayList<WidgetTipsBean> tipsBean = new ArrayList<>();
        try {
            BaseFormWidget photoWidget = mFormPresenter.getWidget("photosfile");
            AGImagePicker agImagePicker = (AGImagePicker) photoWidget.getView();
            ArrayList<FileBean> listPhoto = agImagePicker.getValue();
            if (listPhoto.size() <= 0) {
                tipsBean.add(new WidgetTipsBean(2, photoWidget, "现场照片", "未上传"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tipsBean;
    }

    @Override
    public boolean noNeedToInvestigateValidate() {
        return mFormPresenter.getWidget("photosfile").validate();
    }



}
