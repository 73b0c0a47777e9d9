/*
 * Drives the bridge construction-information form (form code FORM_BRIDGE_INFO2) on top of
 * BridgeBaseFragment. It fixes the form code and record, listens for widget changes, and converts
 * the fspdrq date between stored millisecond values and display text. A build time published on
 * the EventBus is cached in bridgeBuildTime and applied as the fspdrq picker's lower bound each
 * time the picker is opened, so the event may arrive before or after the form loads. Several
 * multi-selects treat one option as exclusive of all others. The EventBus subscription is taken in
 * initArguments and dropped in onDestroyView.
 */
package com.ixderio.agmobile.house.bridge.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.house.bridge.moudle.BridgeBuildTimeReCallEvent;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormConstructionBridgeFragment extends BridgeBaseFragment implements WidgetListener {

    /**
     * 建造年份确定之后拿到年份，从此年份之后开始日期的选择
     */
    private long bridgeBuildTime;
    /**
     * 是否强制离线提交
     */
    private boolean offlineSubmit;

    /**
     * The form state is written into the caller's bundle, which then becomes the fragment's
     * arguments, so the bundle passed in is modified and must not be null.
     */
    public static FormConstructionBridgeFragment newInstance(int formState, Bundle bundle) {
        FormConstructionBridgeFragment fragment = new FormConstructionBridgeFragment();
        bundle.putInt(EXTRA_FORM_STATE, formState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();

        // The guard matters because EventBus throws when an already registered subscriber
        // registers again, so initArguments can run more than once without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mFormCode = "FORM_BRIDGE_INFO2";
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
        //是否强制离线提交
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // Registers this fragment so onValueChange receives widget changes of this form; fspdrq is
        // then cleared and given a 'please select' hint so it starts empty.
        mFormPresenter.addWidgetListener(this);
        // 初始化日期为空字符串
        mFormPresenter.getWidget("fspdrq").setValue("");
        ((ICombineView) mFormPresenter.getWidget("fspdrq").getView()).setHint("请选择");
        // The host is told the form is ready only when it is a BridgeTableActivity; in any other
        // host this step is skipped.
        FragmentActivity activity = getActivity();
        if (activity instanceof BridgeTableActivity) {
            ((BridgeTableActivity) activity).formReadly();
        }
        //打开日期选择器时以建造时间作为最小可选日期
        BaseFormWidget w = mFormPresenter.getWidget("fspdrq");
        if (w != null) {
            final YearTimePicker view = (YearTimePicker) w.getView();
            // The minimum is set when the picker is shown rather than here, because the build time
            // may arrive later through onBridgeBuildTimeEvent; reading the field on each click
            // uses the latest value.
            view.setTimePIckerShowClickListener(new YearTimePicker.TimePIckerShowClickListener() {
                @Override
                public void onItemClick() {
                    view.setMinMillseconds(bridgeBuildTime);
                }
            });
        }
    }


    /**
     * Drops fspdrq from the submitted values when it is null or empty, so an unset date is left
     * out rather than sent as an empty string; a non-empty value passes unchanged.
     */
    @Override
    public FormRecord generateFormRecord() {
        FormRecord record = super.generateFormRecord();
        Map<String, String> values = record.getValues();
        if (values.containsKey("fspdrq")) {
            if (TextUtils.isEmpty(values.get("fspdrq"))) {
                values.remove("fspdrq");
            }
        }
        return record;
    }

    /**
     * Fills widgets from a key-to-value map, skipping keys without a widget and null values; every
     * other value is set as its String.valueOf text.
     */
    @Override
    public void setData(Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget != null && entry.getValue() != null) {
                // fspdrq arrives as a millisecond count and is turned into yyyy-MM-dd text in the
                // default locale and time zone; the result replaces the value under the same,
                // already present key in data, so the map's size does not change during the
                // iteration.
                if (TextUtils.equals("fspdrq", entry.getKey())) {
                    // The text '0' counts as no date and becomes an empty string.
                    if (entry.getValue() != null && !TextUtils.equals("0", entry.getValue().toString())) {
                        try {
                            data.put("fspdrq", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(entry.getValue().toString()))));
                        } catch (Exception e) {
                            if (HouseUrlManager.OFFLINE || offlineSubmit) {
                                data.put("fspdrq", entry.getValue().toString());
                            } else {
                                data.put("fspdrq", "");
                            }
                        }
                    } else {
                        data.put("fspdrq", "");
                    }
                }

                widget.setValue(String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Handles both initial and user changes alike, since isInit and extraData are not consulted.
     * For the multi-selects below one option is exclusive: choosing it leaves only that option
     * selected and closes the popup, and choosing any other option while it is selected clears the
     * selection and keeps just the new choice. Example: with '无' selected, picking 'A' leaves only
     * 'A'.
     */
    @Override
    public void onValueChange(BaseFormWidget widget, Object data, @Nullable Object extraData, boolean isInit) {
        String elementCode = widget.getElement().getElementCode();
        //多选的特殊处理
        if ("fsssflx".equals(elementCode)) {
            final NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("fsssflx").getView();
            if (view != null && "无".equals(data.toString())) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("无");
                view.getPopuWindow().setSelectedItems(strings);
                view.getPopuWindow().dismiss();
            } else {
                // Acts only when the exclusive option is currently selected; otherwise the
                // selection is left to the widget.
                if (view != null && view.getPopuWindow().getSelectedItems().contains("无")) {
                    view.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(data.toString());
                    view.getPopuWindow().setSelectedItems(strings);
                }
            }
        } else if ("fsjszkdj".equals(elementCode)) {
            YearTimePicker view = (YearTimePicker) mFormPresenter.getWidget("fspdrq").getView();
            // '未评定' (not assessed) hides fspdrq; any other value of fsjszkdj shows it again, so
            // switching back restores the field.
            if ("未评定".equals(data.toString())) {
                mFormPresenter.setWidgetVisible("fspdrq",false);
            }else{
                mFormPresenter.setWidgetVisible("fspdrq",true);
            }

        } else if ("fszzlx".equals(elementCode)) {
            final NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("fszzlx").getView();
            if (view != null && "无".equals(data.toString())) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("无");
                view.getPopuWindow().setSelectedItems(strings);
                view.getPopuWindow().dismiss();
            } else {
                if (view != null && view.getPopuWindow().getSelectedItems().contains("无")) {
                    view.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(data.toString());
                    view.getPopuWindow().setSelectedItems(strings);
                }
            }
        } else if ("fsfhlx".equals(elementCode)) {
            final NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("fsfhlx").getView();
            if (view != null && "无".equals(data.toString())) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("无");
                view.getPopuWindow().setSelectedItems(strings);
                view.getPopuWindow().dismiss();
            } else {
                if (view != null && view.getPopuWindow().getSelectedItems().contains("无")) {
                    view.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(data.toString());
                    view.getPopuWindow().setSelectedItems(strings);
                }
            }
        } else if ("fskzss".equals(elementCode)) {
            final NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("fskzss").getView();
            // fskzss uses '不详' (unknown) as its exclusive option instead of '无'.
            if (view != null && "不详".equals(data.toString())) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("不详");
                view.getPopuWindow().setSelectedItems(strings);
                view.getPopuWindow().dismiss();
            } else {
                if (view != null && view.getPopuWindow().getSelectedItems().contains("不详")) {
                    view.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(data.toString());
                    view.getPopuWindow().setSelectedItems(strings);
                }
            }
        } else if ("fsdqlx".equals(elementCode)) {
            final NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("fsdqlx").getView();
            if (view != null && "无".equals(data.toString())) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("无");
                view.getPopuWindow().setSelectedItems(strings);
                view.getPopuWindow().dismiss();
            } else {
                if (view != null && view.getPopuWindow().getSelectedItems().contains("无")) {
                    view.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(data.toString());
                    view.getPopuWindow().setSelectedItems(strings);
                }
            }
        } else if ("fsqtss".equals(elementCode)) {
            final NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("fsqtss").getView();
            if (view != null && "无".equals(data.toString())) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("无");
                view.getPopuWindow().setSelectedItems(strings);
                view.getPopuWindow().dismiss();
            } else {
                if (view != null && view.getPopuWindow().getSelectedItems().contains("无")) {
                    view.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(data.toString());
                    view.getPopuWindow().setSelectedItems(strings);
                }
            }
        } else if ("fscyqk".equals(elementCode)) {
            final NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("fscyqk").getView();
            if (view != null && "无".equals(data.toString())) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("无");
                view.getPopuWindow().setSelectedItems(strings);
                view.getPopuWindow().dismiss();
            } else {
                if (view != null && view.getPopuWindow().getSelectedItems().contains("无")) {
                    view.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(data.toString());
                    view.getPopuWindow().setSelectedItems(strings);
                }
            }
        } else if ("fsdazl".equals(elementCode)) {
            final NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("fsdazl").getView();
            if (view != null && "无".equals(data.toString())) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("无");
                view.getPopuWindow().setSelectedItems(strings);
                view.getPopuWindow().dismiss();
            } else {
                if (view != null && view.getPopuWindow().getSelectedItems().contains("无")) {
                    view.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(data.toString());
                    view.getPopuWindow().setSelectedItems(strings);
                }
            }
        }
    }

    /**
     * Only delegates to the base class; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delivered on the main thread, the same thread on which the picker's click listener reads
     * bridgeBuildTime; a null event leaves the previous value in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBridgeBuildTimeEvent(BridgeBuildTimeReCallEvent event) {
        if (event != null) {
            bridgeBuildTime = event.getBridgeBuildTime();
        }
    }

    /**
     * Matches the registration in initArguments; after this, build-time events are no longer
     * received until registration runs again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
