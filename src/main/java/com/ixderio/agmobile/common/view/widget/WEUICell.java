/*
 * Draws a list row with a name, a text or a switch, an optional icon and arrow, and top and bottom
 * dividers whose margins follow the row's place in a list. The constructor reads the XML
 * attributes, inflates the row layout and lets initViews apply them. Clicks always reach the cell
 * itself as its own listener: onClick toggles the switch when it is shown, then passes the click
 * to the outside listener kept by the overridden setOnClickListener. As a form field it reports
 * "1" or "0" from the switch state, and several interface methods do nothing.
 */
package com.ixderio.agmobile.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.combineview.ICheckView;
import com.ixderio.agmobile.common.view.combineview.ICombineView;

import skin.support.content.res.SkinCompatResources;

public class WEUICell extends LinearLayout implements View.OnClickListener, ICheckView<String>, ICombineView<String> {
    private String name;
    private CharSequence content;
    /**
     * Only read by setCanNav, where a text area keeps its arrow hidden.
     */
    private boolean isTextArea = false;
    private boolean isTop;
    private boolean isBottom;
    private boolean canNav;
    private boolean switchShown;
    /**
     * Mirrors setEnabled; onClick ignores every click while it is false.
     */
    private boolean enabled = true;
    private int iconResId;
    private TextView nameView;
    private TextView contentView;
    private ImageView arrowView;
    private LinearLayout backgroundLayout;
    private View topDivider;
    private View bottomDivider;
    private WEUISwitch switchView;
    private ImageView iconView;
    private int nameColor;
    //container
    private ViewGroup contentContainer;

    /**
     * Outside listener. The listener actually registered with the View is this cell or null, never
     * this one.
     */
    private OnClickListener clickListener;

    public WEUICell(Context context) {
        this(context, null);
    }

    /**
     * isOn is handed to showSwitch, so it decides whether the switch is shown, not whether it is
     * checked. The name color then comes from the skin resources and replaces the one read from
     * XML.
     */
    public WEUICell(Context context, boolean isOn) {
        this(context, null);
        showSwitch(isOn);
        nameView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.widget_text_key));
    }

    public WEUICell(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WEUICell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read before inflation because initViews applies them at once. The finally
        // block recycles the TypedArray even if inflation throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WEUICell);
        try {
            isTextArea = a.getBoolean(R.styleable.WEUICell_isTextArea, false);
            name = a.getString(R.styleable.WEUICell_name);
            content = a.getString(R.styleable.WEUICell_content);
            isTop = a.getBoolean(R.styleable.WEUICell_isTop, false);
            canNav = a.getBoolean(R.styleable.WEUICell_canNav, false);
            switchShown = a.getBoolean(R.styleable.WEUICell_showSwitch, false);
            // Switch and arrow exclude each other, so a shown switch turns navigation off.
            if (switchShown) canNav = false;
            // -1 marks "no icon"; initViews hides the icon view for it.
            iconResId = a.getResourceId(R.styleable.WEUICell_icon, -1);
            nameColor = a.getColor(R.styleable.WEUICell_nameColor, SkinCompatResources.getColor(getContext(), R.color.agmobile_text_body));
            // Attaching to this puts the row's views inside the cell, and they must exist before
            // initViews looks them up.
            LayoutInflater.from(context).inflate(R.layout.weui_cell_line, this);
            initViews();
        } finally {
            a.recycle();
        }
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        backgroundLayout = (LinearLayout) findViewById(R.id.ll_bg);
        contentView = (TextView) findViewById(R.id.tv_content);
        topDivider = findViewById(R.id.view_widget_divider_top);
        bottomDivider = findViewById(R.id.view_divider_bottom);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        contentContainer = (ViewGroup) findViewById(R.id.ll_content);
        switchView = (WEUISwitch) findViewById(R.id.sw);
        iconView = (ImageView) findViewById(R.id.iv_icon);

        nameView.setText(name);
        nameView.setTextColor(nameColor);
        contentView.setText(content);

        // updateDividerMargins at the end sets the divider visibility again whenever both dividers
        // have LinearLayout params, so this value lasts only in the other case.
        topDivider.setVisibility(isTop ? GONE : VISIBLE);
        arrowView.setVisibility(canNav ? VISIBLE : GONE);
        contentView.setVisibility(switchShown ? GONE : VISIBLE);
        switchView.setVisibility(switchShown ? VISIBLE : GONE);
        if (iconResId != -1) {
            iconView.setImageResource(iconResId);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        // Goes through super because the overridden setOnClickListener only stores the outside
        // listener.
        super.setOnClickListener(this);
        updateDividerMargins();
    }

    /**
     * Four cases. A middle row has only a top divider, inset by widget_spacing_horizontal. A
     * single row has both dividers at full width. A first row has a full top divider and no bottom
     * one. A last row has an inset top divider and a full bottom one. For three cells this gives a
     * full line on top, inset lines between the rows and a full line at the bottom.
     */
    private void updateDividerMargins() {
        // Margins can only be set on LinearLayout params; otherwise the dividers are left alone
        // and only a log line is written.
        if (topDivider.getLayoutParams() instanceof LinearLayout.LayoutParams
                && bottomDivider.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams topParam = (LinearLayout.LayoutParams) topDivider.getLayoutParams();
            LinearLayout.LayoutParams bottomParam = (LinearLayout.LayoutParams) bottomDivider.getLayoutParams();
            if (!(isTop || isBottom)) {
                topParam.leftMargin = getResources().getDimensionPixelOffset(R.dimen.widget_spacing_horizontal);
                topParam.rightMargin = getResources().getDimensionPixelOffset(R.dimen.widget_spacing_horizontal);
                topDivider.setVisibility(VISIBLE);
                bottomDivider.setVisibility(GONE);
            } else if (isTop && isBottom) {
                topParam.leftMargin = 0;
                topParam.rightMargin = 0;
                bottomParam.leftMargin = 0;
                bottomParam.rightMargin = 0;
                topDivider.setVisibility(VISIBLE);
                bottomDivider.setVisibility(VISIBLE);
            } else if (isTop) {
                topParam.leftMargin = 0;
                topParam.rightMargin = 0;
                topDivider.setVisibility(VISIBLE);
                bottomDivider.setVisibility(GONE);
            } else {
                topParam.leftMargin = getResources().getDimensionPixelOffset(R.dimen.widget_spacing_horizontal);
                topParam.rightMargin = getResources().getDimensionPixelOffset(R.dimen.widget_spacing_horizontal);
                bottomParam.leftMargin = 0;
                bottomParam.rightMargin = 0;
                topDivider.setVisibility(VISIBLE);
                bottomDivider.setVisibility(VISIBLE);
            }
            // The params were changed in place; setting them again makes the views lay out with
            // the new margins.
            topDivider.setLayoutParams(topParam);
            bottomDivider.setLayoutParams(bottomParam);
        } else {
            Log.e("WEUICell", "Unexpected Divider LayoutParam : " + topDivider.getLayoutParams().getClass());
        }
    }

    /**
     * isBottom has no XML attribute, so a cell counts as a last row only after this is called with
     * true.
     */
    public void setPositionInList(boolean isListTop, boolean isListBottom) {
        isTop = isListTop;
        isBottom = isListBottom;
        updateDividerMargins();
    }

    public void setName(String name) {
        this.name = name;
        nameView.setText(this.name);
    }

    public void setNameColor(int color) {
        nameView.setTextColor(color);
    }

    /**
     * Limits the name to a width in ems, on one line, with an ellipsis at the end when the text is
     * longer.
     */
    public void setNameMaxEms(int length) {
        nameView.setMaxEms(length);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setSingleLine(true);
    }

    public void setSingleLine() {
        contentView.setSingleLine(true);
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public void setContent(CharSequence content) {
        this.content = content;
        contentView.setText(content);
    }


    /**
     * Turning navigation off also removes the cell's own click listener, so row taps then reach
     * neither the switch toggle nor the outside listener.
     */
    public void setCanNav(boolean canNav) {
        this.canNav = canNav;
        arrowView.setVisibility(canNav && !isTextArea ? VISIBLE : GONE);
        if (canNav) {
            super.setOnClickListener(this);
        } else {
            super.setOnClickListener(null);
        }
    }

    public void showSwitch(boolean show) {
        switchShown = show;
        if (switchShown) {
            setCanNav(false);
            // setCanNav(false) just cleared the click listener, so it is set again for row taps to
            // toggle the switch.
            super.setOnClickListener(this);
            switchView.setVisibility(VISIBLE);
        } else {
            // Row clicks stop here until setCanNav(true) or showSwitch(true) sets the listener
            // again.
            super.setOnClickListener(null);
            switchView.setVisibility(GONE);
        }
    }

    public WEUISwitch getSwitch() {
        return switchView;
    }

    public ImageView getIconImageView() {
        return iconView;
    }

    /**
     * Passes the state to the switch and background views as well, and keeps it in the field that
     * onClick checks.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
        backgroundLayout.setEnabled(enabled);
        this.enabled = enabled;
    }

    public void setCheckListener(WEUISwitch.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    /**
     * Stores the listener only. Whether the row dispatches clicks at all depends on setCanNav and
     * showSwitch.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    /**
     * The switch toggles before the outside listener runs, so that listener already sees the new
     * checked state.
     */
    @Override
    public void onClick(View view) {
        if (!enabled) return;
        if (switchShown) {
            switchView.toggle();
        }
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void showErrorText(boolean show) {
    }

    @Override
    public void setHint(String hint) {

    }

    @Override
    public void setErrorText(String errorText) {

    }

    @Override
    public void setTextViewName(String name) {
        setName(name);
    }

    @Override
    public void setTitleTextColor(@ColorRes int colorId) {
        nameView.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
    }

    @Override
    public void setTitleTextSize(int textSizeSp) {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    @Override
    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public String getValue() {
        // Checked gives "1" and unchecked gives "0", the same strings setValue accepts.
        return getSwitch().isChecked() ? "1" : "0";
    }

    @Override
    public void setValue(String value) {
        //"1" 或含有"有"/"是"/"对"/"开" 且不含"不"/"没"/"未" 的文字视为选中
        boolean checked = false;
        // Null leaves the switch unchecked. Matching is by substring, so a text with 不, 没 or 未,
        // such as "没有" or "不是", is a negative answer and leaves the switch unchecked.
        if (value != null) {
            // && binds tighter than ||, so the negative-word check applies only to the substring
            // branch. For example, "是" and "开" check the switch, "不是" does not, and "0" does not.
            if (value.equals("1") || (value.contains("有") || value.contains("是") || value.contains("对") || value.contains("开"))
                    && !value.contains("不") && !value.contains("没") && !value.contains("未")) {
                checked = true;
            } else {
                checked = false;
            }
        }
        getSwitch().setChecked(checked, false);
        // Notifies the listener directly, with the same arguments the switch callback passes in
        // setOnItemSelectedListener.
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(checked ? "1" : "0", null, 0, checked);
        }
    }

    @Override
    public void setIsReturnCode(boolean isReturnCode) {

    }

    @Override
    public void initData(String content) {

    }

    @Override
    public void showRequireTag(boolean show) {

    }

    @Override
    public void helpValidate(IHelpValidate helper) {
        this.validateHelper = helper;
    }

    private ICheckView.OnItemSelectedListener itemSelectedListener;
    private IHelpValidate validateHelper;

    @Override
    public void setOnItemSelectedListener(ICheckView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
        // A null listener only clears the field; the switch keeps whatever check listener it
        // already had.
        if (switchView != null && itemSelectedListener != null) {
            switchView.setOnCheckedChangeListener((weuiSwitch, isChecked) -> itemSelectedListener.onItemSelected(isChecked ? "1" : "0", null, 0, isChecked));
        }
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
}
