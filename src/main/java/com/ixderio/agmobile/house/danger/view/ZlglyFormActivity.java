/*
 * Shows the person records passed in through the launching Intent as read-only groups inside a
 * form built by AgFormActivity. initArguments reads the record list and an optional title before
 * the form loads. onFormLoaded then sets the title bar, registers this activity as a widget
 * listener and calls addZlglyView once per record. If the list is missing or empty, a toast is
 * shown and the activity finishes. The button container is hidden in both cases, so the screen
 * offers nothing to submit.
 */
package com.ixderio.agmobile.house.danger.view;

import android.support.annotation.Nullable;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.danger.bean.DangerInfoDetail;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.form.AgFormActivity;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.util.ArrayList;

public class ZlglyFormActivity extends AgFormActivity implements WidgetListener {

    /**
     * Filled from the "EXTRA_ZLGLY" extra and null when that extra is absent; onFormLoaded treats
     * null the same as an empty list.
     */
    private ArrayList<DangerInfoDetail.ZlglyBean> mData;
    /**
     * Running counter that suffixes group keys and element ids; it only ever increases for the
     * life of the activity.
     */
    private int mItemCount =0;
    private String title;
    @Override
    protected void initArguments() {
        super.initArguments();

        mFormCode = "FORM_CQR";
        // Unchecked cast, so the caller must put an ArrayList of ZlglyBean under this key; any
        // other Serializable throws ClassCastException here.
        mData = (ArrayList<DangerInfoDetail.ZlglyBean>) getIntent().getSerializableExtra("EXTRA_ZLGLY");
        title = getIntent().getStringExtra("EXTRA_TITLE");
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        mFormPresenter.addWidgetListener(this);
        // A title supplied by the caller wins; otherwise a fixed default title is shown.
        if (StringUtil.isNotNull(title)){
            title_bar.setTitleText(title);
        }else {
            title_bar.setTitleText("质量管理员审批记录");
        }
        title_bar.setBackListener(this::goBack);
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                addZlglyView(mData.get(i));
            }
        }else {
            ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(),"没有获取到质量管理员信息");
            // finish() does not return, so the button container below is still hidden before the
            // activity closes.
            finish();
        }
        btn_container.setVisibility(View.GONE);
    }

    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * Appends one group of five elements: a divider tip, then four disabled text boxes filled from
     * the bean's user name, getPcrjg, mobile and parsed getCrjs values. The counter is incremented
     * while building groupKey, so the element ids use the new value; on the first call the group
     * key ends in 0 and every element id ends in 1.
     */
    public void addZlglyView( DangerInfoDetail.ZlglyBean bean) {
        // 为每个添加的元素设置一个全局唯一的id
        String groupKey = "zlgly_time" + (mItemCount++);
        //修改日期
        String time = "";
        // A failed timestamp parse is only logged; the time box is then left empty and the group
        // is still added.
        try {
            time = TimeUtil.parseTimeStamp(bean.getCrjs());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFormPresenter.addElements(
                groupKey, 0,
                new ElementBuilder("tip_zlgly" + mItemCount)
                        .widget(new WidgetBuilder("DIVIDER_TIP_GROUP")
                                .title("")
                                .build())
                        .build(),
                new ElementBuilder("zlgly_name" + mItemCount)
                        .widget(new WidgetBuilder("textbox")
                                .title("质量管理员")
                                .defaultValue(valueOrEmpty(bean.getUserName()))
                                .isEnable(false)
                                .build())
                        .build(),
                new ElementBuilder("zlgly_dw" + mItemCount)
                        .widget(new WidgetBuilder("textbox")
                                .title("所属单位")
                                .defaultValue(valueOrEmpty(bean.getPcrjg()))
                                .isEnable(false)
                                .build())
                        .build(),
                new ElementBuilder("zlgly_phone" + mItemCount)
                        .widget(new WidgetBuilder("textbox")
                                .title("联系电话")
                                .defaultValue(valueOrEmpty(bean.getMobile()))
                                .isEnable(false)
                                .build())
                        .build(),
                new ElementBuilder("zlgly_time" + mItemCount)
                        .widget(new WidgetBuilder("textbox")
                                .title("修改时间")
                                .defaultValue(time)
                                .isEnable(false)
                                .build())
                        .build()
        );

    }

    @Override
    public void onValueChange(BaseFormWidget formWidget, Object value, @Nullable Object valueName, boolean isByCode) {

    }
    /**
     * Turns any value into display text: null gives "", otherwise String.valueOf is used, and
     * strings that StringUtil.isNull reports also become "".
     */
    private String valueOrEmpty(Object value) {
        if (value == null) {
            return "";
        }
        String str = String.valueOf(value);
        if (StringUtil.isNull(str)) {
            return "";
        }
        return str;
    }

}
