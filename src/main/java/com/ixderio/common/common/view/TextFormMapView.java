/*
 * A form field for a location text value, built around an embedded AGEditText whose more button
 * opens a map. The constructor runs initView to inflate and configure the children, then
 * initManager to wire the separate select button. Both buttons call jumpToMap, which passes the
 * current action string to the registered IFormMapClick. Value, enable, hint and required-tag
 * calls are forwarded to the embedded edit text, with a few kept on this view's own title, error
 * and tag views.
 */
package com.ixderio.common.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.location.IRequestAddress;
import com.ixderio.agmobile.common.lib.ui.ClickUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.common.R;

/**
 * Desc:  列表地址选择Item
 * <p>
 */
public class TextFormMapView extends LinearLayout implements ICombineView<String> {

    protected TextView tv_title;
    protected TextView tv_select_location;

    /**
     * tv_cover_hint and view_cover_hint are not assigned in this class, so the null checks in
     * setHint and showHint skip them while unset.
     */
    protected TextView tv_cover_hint;
    protected TextView tv_error;
    protected AGEditText et_location;
    protected View btn_select_location;
    protected IHelpValidate mIHelpValidate;
    private IFormMapClick mMapClick;
    protected TextView tv_require_tag;

    /**
     * This is the default action handed to IFormMapClick; setJumpMapAction replaces it.
     */
    protected String action = "com.ixderio.agmobile.busi.bpm.widget.view.map.arcgis.FacilitySelectWidgetActivity";
    protected String mHint;
    protected String mTitle;
    protected View view_cover_hint;
    protected boolean isShow = false;
    /**
     * Records that the hint state was already forwarded to et_location, so only the first showHint
     * call reaches it.
     */
    protected boolean showedHint;

    public void setFormMapClick(IFormMapClick formMapClick) {
        mMapClick = formMapClick;
    }

    public TextFormMapView(Context context) {
        this(context, null);
    }

    public TextFormMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        initManager();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_widget_map_form, this);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_require_tag = (TextView) view.findViewById(R.id.tv_required_tag);
        tv_error = (TextView) view.findViewById(R.id.tv_error);
        tv_select_location = (TextView) view.findViewById(R.id.tv_select_location);
        btn_select_location = view.findViewById(R.id.btn_select_location);
        et_location = (AGEditText) view.findViewById(R.id.et_location);
        et_location.setMoreButtonIcon(R.drawable.widget_map_ic_select_location);
        et_location.getMoreButton().setVisibility(View.VISIBLE);
        // Limits the embedded input to 200 characters. This view's own setMaxLimit does not change
        // it.
        et_location.setMaxLimit(200);
        ClickUtil.bind(et_location.getMoreButton(), v -> jumpToMap());

        // The standalone title and select button start hidden, so the embedded edit text supplies
        // the visible label and map button.
        btn_select_location.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);
        et_location.setVisibility(View.VISIBLE);
        et_location.getMoreButton().setVisibility(View.VISIBLE);
    }

    protected void initManager() {
        btn_select_location.setOnClickListener(v -> jumpToMap());
    }

    public void setLocationBtnVisible(boolean isVisible) {
        et_location.getMoreButton().setVisibility(isVisible ? VISIBLE : GONE);
        // Both map buttons are toggled together, so this can reveal btn_select_location even
        // though initView hid it.
        btn_select_location.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void setErrorText(String error) {
        tv_error.setText(error);
    }

    @Override
    public void setJumpMapAction(String action) {
        this.action = action;
    }

    public void jumpToMap() {
        // With no click handler registered, taps on either map button do nothing.
        if (mMapClick != null) {
            mMapClick.click(action);
        }
    }

    @Override
    public void setTextViewName(String textViewName) {
        mTitle = textViewName;
        tv_title.setText(textViewName);
        // The name goes to both the hidden tv_title and the embedded edit text, whose label is the
        // one visible by default.
        et_location.setTextViewName(textViewName);
    }

    @Override
    public void setTitleTextColor(int color) {
        // The argument is a color resource id resolved through ResourcesCompat, not a raw ARGB
        // value, unlike setHintTextColor which passes its value straight through.
        tv_title.setTextColor(ResourcesCompat.getColor(getResources(), color, null));
    }

    @Override
    public void setTitleTextSize(int textSize) {
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    public void setHint(String hint) {
        mHint = hint;
        if (tv_cover_hint != null) tv_cover_hint.setText(hint);
        tv_select_location.setText(hint);
        et_location.setHint(hint);
    }

    @Override
    public void setHintTextColor(int color) {
        et_location.setHintTextColor(color);
    }

    @Override
    public void setHintTextSize(int textSize) {
        et_location.setHintTextSize(textSize);
    }

    @Override
    public void showHint(boolean isShow) {
        if (!showedHint) {
            // Only the first call is forwarded. For example, showHint(true) followed by
            // showHint(false) leaves et_location showing its hint, while the cover view follows
            // each call.
            et_location.showHint(isShow);
            showedHint = true;
        }
        if (view_cover_hint == null) return;
        if (isShow) view_cover_hint.setVisibility(VISIBLE);
        else view_cover_hint.setVisibility(GONE);
    }

    @Override
    public void setMaxLimit(int maxLimit) {

    }

    @Override
    public void showRequireTag(boolean isShow) {
        tv_require_tag.setVisibility(isShow ? VISIBLE : GONE);
        et_location.showRequireTag(isShow);
    }

    @Override
    public void showErrorText(boolean isShow) {
        if (isShow) tv_error.setVisibility(VISIBLE);
        else tv_error.setVisibility(GONE);
    }

    @SuppressLint("CheckResult")
    @Override
    public void setEnable(boolean enable) {
        // Only the embedded edit text is enabled or disabled; the standalone select button keeps
        // its listener.
        et_location.setEnable(enable);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // Read-only is the inverse of enabled. For example, setReadOnly(true) calls
        // setEnable(false).
        setEnable(!readOnly);
    }

    @Override
    public String getValue() {
        // The value lives entirely in et_location; this view keeps no copy.
        return et_location.getValue();
    }

    @SuppressLint("CheckResult")
    @Override
    public void setValue(String value) {
        et_location.setValue(value);
    }

    @Override
    public void helpValidate(IHelpValidate helpValidate) {
        mIHelpValidate = helpValidate;
    }

    @Override
    public String getValidateName() {
        return null;
    }

    @Override
    public String getValidateUnit() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    public void setRequestAddress(IRequestAddress requestAddress) {
    }

    public interface IFormMapClick {
        void click(String action);
    }

}
