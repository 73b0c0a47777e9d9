/*
 * A form row that pairs a title, required tag and error text with one input widget: a multi-select
 * dropdown, a text field, an on/off switch or a segmented control. A mode string picks that
 * widget; the two header modes show only a styled title. The constructor inflates the layout,
 * reads XML attributes and then calls setMode, which hides every input widget and reveals the one
 * for the mode. Most later setters and getters branch on mMode, so the mode has to be set before
 * data, listeners or enable state. A separate "more" button opens a dialog that edits an extra
 * text kept in mExtraContent. setEnable and setExtraContent decide whether that text is reached
 * through the button or shown inline.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.other.SoftInputUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.segmentcontrolview.SegmentControlView;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.common.view.widget.WEUISwitch;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Description: 行内编辑项 - 该控件对下拉框、输入框、开关、分段选择等控件进行了整合。
 */
public class AGInlineItem extends RelativeLayout implements ICheckView<List<IDictItem>>, ICombineView<String> {

    /**
     * 各种模式：
     * 下拉多选框模式，
     * 文本输入模式，
     * 开关模式，
     * 分段式模式，
     * 标题栏模式
     */
    public static final String MODE_SPINNER = "1";
    /**
     * Mode values are compared with equals in the switch statements below; a value matching none
     * of these leaves all input widgets hidden and makes getValue return null.
     */
    public static final String MODE_TEXT = "2";
    public static final String MODE_SWITCH = "3";
    public static final String MODE_SEGMENT = "4";
    public static final String MODE_HEADER = "100";
    public static final String MODE_SUB_HEADER = "101";
    /**
     * Starts as the dropdown mode and is replaced by the inlineItemMode attribute when present,
     * then applied by setMode at the end of initView.
     */
    protected String mMode = MODE_SPINNER;

    protected LinearLayout container_name;
    protected TextView tv_name;
    protected TextView tv_requiredTag;
    protected TextView tv_error;
    protected ViewGroup container_right;
    protected AGMultiSpinner agMultiSpinner;
    protected AGEditText agEditText;
    protected WEUISwitch weuiSwitch;
    protected SegmentControlView segmentControlView;
    protected View btn_more;
    protected TextView tv_more;
    protected ImageView iv_more;
    protected View view_right_margin;
    protected ViewGroup view_input;
    protected EditText et_input;
    /**
     * Holds the text saved from the extra dialog; starting empty makes the dialog open blank and
     * the more icon show its plain or disabled look.
     */
    protected String mExtraContent = "";
    protected TextView tv_extra_title;
    protected String mExtraDialogTitle;
    /* 是否返回代码，否则返回文字标签；默认返回标签 */
    protected boolean mIsReturnCode;
    /* 阅读模式时自动展开更多扩展信息 */
    protected boolean mExpandWhenRead = true;
    /**
     * False until setEnable is called, so the extra dialog opens read-only and without buttons
     * until then.
     */
    protected boolean mIsEnable;
    /**
     * Dictionary from initData; in segment mode the control's index i maps to entry i of this
     * list.
     */
    protected List<IDictItem> mDictItems;

    /**
     * Set by helpValidate; the text watcher in initView calls it after every edit of the text
     * field.
     */
    protected IHelpValidate mIHelpValidate;

    /**
     * Kept so setValue and setSelection can notify the listener themselves in switch and segment
     * modes.
     */
    private OnItemSelectedListener itemSelectedListener;
    protected ImageView iv_title_dropdown;
    protected View view_extra_placeholder;

    public AGInlineItem(Context context) {
        this(context,null);
    }

    public AGInlineItem(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    /**
     * getViewLayout is called from here, so a subclass override runs before the subclass's own
     * fields are initialised and must return a constant.
     */
    public AGInlineItem(Context context, AttributeSet attrs, int resId) {
        super(context, attrs, resId);
        initView(context, attrs, getViewLayout());
    }

    /**
     * The layout must provide every id looked up below, because later methods use these views
     * without null checks.
     */
    protected void initView(Context ctx, AttributeSet attrs, int viewLayoutResId) {
        SkinManager.getInstance().inflate(ctx, viewLayoutResId, this);

        tv_name = findViewById(R.id.tv_name);
        tv_requiredTag = findViewById(R.id.tv_requiredTag);
        tv_error = findViewById(R.id.tv_error);
        iv_title_dropdown = findViewById(R.id.iv_title_dropdown);

        btn_more = findViewById(R.id.btn_inline_more);
        tv_more = findViewById(R.id.tv_inline_more);
        iv_more = findViewById(R.id.iv_inline_more);

        view_right_margin = findViewById(R.id.view_right_margin);

        container_name = findViewById(R.id.container_name);
        container_right = findViewById(R.id.container_right);
        view_input = findViewById(R.id.view_input);
        et_input = findViewById(R.id.et_input);
        tv_extra_title = findViewById(R.id.tv_extra_title);
        view_extra_placeholder = findViewById(R.id.view_extra_placeholder);

        agMultiSpinner = findViewById(R.id.ag_multi_spinner);
        agEditText = findViewById(R.id.ag_edit_text);
        weuiSwitch = findViewById(R.id.weui_switch);
        segmentControlView = findViewById(R.id.segment_control_view);
        View view_divider_bottom = findViewById(R.id.view_divider_bottom);
        // The row's bottom divider is always hidden.
        view_divider_bottom.setVisibility(GONE);

        // 设置只显示下啦框，去除EditText的颜色
        agMultiSpinner.showOnlySpinner(true);
        agEditText.showOnlyEditText(true);

        // 设置EditText的text变化监听，告诉AGInlineItem的validate方法有变化
        agEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null check is needed because a validator exists only after helpValidate has been
                // called.
                if (mIHelpValidate != null) {
                    mIHelpValidate.validate();
                }
            }
        });

        // 各种监听
        btn_more.setOnClickListener(this::onMoreClick);

        // 属性解析
        if (attrs != null) {
            // The try/finally recycles the TypedArray even if one of the setters below throws.
            TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.AGInlineItem);
            try {
                String name = ta.getString(R.styleable.AGInlineItem_name);
                String content = ta.getString(R.styleable.AGInlineItem_content);
                String contentHint = ta.getString(R.styleable.AGInlineItem_contentHint);
                // When the attributes are absent, -1 is passed unchanged to the dropdown's limit
                // setters.
                int maxLimit = ta.getInt(R.styleable.AGInlineItem_maxLimit, -1);
                int minLimit = ta.getInt(R.styleable.AGInlineItem_minLimit, -1);
                boolean showMore = ta.getBoolean(R.styleable.AGInlineItem_showMoreButton, false);
                boolean checked = ta.getBoolean(R.styleable.AGInlineItem_switchChecked, false);
                String mode = ta.getString(R.styleable.AGInlineItem_inlineItemMode);
                // A missing mode attribute keeps the current mode, which is MODE_SPINNER unless
                // changed.
                if (mode != null) {
                    mMode = mode;
                }
                mExtraDialogTitle = ta.getString(R.styleable.AGInlineItem_extraDialogTitle);

                tv_name.setText(name);
                agEditText.setValue(content);
                agEditText.setHint(contentHint);
                agMultiSpinner.setMaxLimit(maxLimit);
                agMultiSpinner.setMinLimit(minLimit);
                // The more button and the right margin view are kept mutually exclusive; the
                // margin shows only when the button is hidden.
                btn_more.setVisibility(showMore ? VISIBLE : GONE);
                view_right_margin.setVisibility(showMore ? GONE : VISIBLE);
                weuiSwitch.setChecked(checked, false);
            } finally {
                ta.recycle();
            }
        }

        // Applied last so the attribute values are already set; in header modes this also hides
        // the more button whatever showMoreButton said.
        setMode(mMode);
    }

    private void onMoreClick(View v) {
        showExtraDialog();
    }

    /**
     * 返回该控件的布局文件ID
     */
    protected int getViewLayout() {
        // Subclasses may return another layout, provided it has the same view ids that initView
        // looks up.
        return R.layout.view_inline_item;
    }

    @Override
    public AGMultiSpinner getSpinner() {
        return agMultiSpinner;
    }

    @Override
    public void setMode(String mode) {
        // Every call first hides all input widgets and clears row clicks, so switching modes never
        // leaves two widgets visible.
        this.mMode = mode;

        container_right.setVisibility(GONE);
        agMultiSpinner.setVisibility(GONE);
        agEditText.setVisibility(GONE);
        weuiSwitch.setVisibility(GONE);
        segmentControlView.setVisibility(GONE);

        // Calls go to super so that any override of these methods in a subclass is bypassed.
        super.setOnClickListener(null);
        super.setClickable(false);

        switch (mode) {
            case MODE_SPINNER:
                container_right.setVisibility(VISIBLE);
                agMultiSpinner.setVisibility(VISIBLE);
                break;
            case MODE_TEXT:
                container_right.setVisibility(VISIBLE);
                agEditText.setVisibility(VISIBLE);
                break;
            // Unlike the dropdown and text modes, container_right stays hidden here and in segment
            // mode.
            case MODE_SWITCH:
                weuiSwitch.setVisibility(VISIBLE);
                super.setClickable(true);
                // The whole row becomes a tap target that flips the switch.
                super.setOnClickListener(this::toggleSwitch);
                break;
            case MODE_SEGMENT:
                segmentControlView.setVisibility(VISIBLE);
                break;
            case MODE_HEADER:
                // Both header modes centre the title, remove its padding and hide the more button
                // and margin; only MODE_HEADER also draws the title in fake bold.
                container_name.setGravity(Gravity.CENTER);
                tv_name.setPadding(0, 0, 0, 0);
                tv_name.getPaint().setFakeBoldText(true);
                btn_more.setVisibility(GONE);
                view_right_margin.setVisibility(GONE);
                break;
            case MODE_SUB_HEADER:
                container_name.setGravity(Gravity.CENTER);
                tv_name.setPadding(0, 0, 0, 0);
                // not bold
                btn_more.setVisibility(GONE);
                view_right_margin.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Row click handler for switch mode, set up by setMode.
     */
    private void toggleSwitch(View v) {
        weuiSwitch.toggle();
    }

    public View getMoreButton() {
        return btn_more;
    }

    public void setMoreButtonText(CharSequence text) {
        tv_more.setText(text);
    }

    public void setMoreButtonIcon(@DrawableRes int resId) {
        iv_more.setImageResource(resId);
    }

    /**
     * 更多的弹窗
     */
    public void showExtraDialog() {
        // A new dialog view is inflated on each call, so no state is kept between openings except
        // mExtraContent.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_inlineitem_extra_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .create();

        ViewGroup title_container = (ViewGroup) dialogView.findViewById(R.id.title_container);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        EditText et_dialog_content = (EditText) dialogView.findViewById(R.id.et_dialog_content);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) dialogView.findViewById(R.id.btn_confirm);

        // The title comes from the extraDialogTitle attribute or from setExtraTitles; without one,
        // the whole title row is hidden.
        if (StringUtil.isEmpty(mExtraDialogTitle)) {
            title_container.setVisibility(GONE);
        } else {
            tv_title.setText(mExtraDialogTitle);
        }
        et_dialog_content.setText(mExtraContent);
        // Puts the cursor after the prefilled text.
        et_dialog_content.setSelection(et_dialog_content.getText().length());

        // Cancel leaves mExtraContent untouched, so edits made in the dialog are discarded.
        btn_cancel.setOnClickListener(v -> dismissExtraDialog(et_dialog_content, dialog, v));
        btn_confirm.setOnClickListener(v -> saveExtraDialog(et_dialog_content, dialog, v));

        // In read-only state the text cannot be edited and both buttons are hidden, so the dialog
        // can be left only through AlertDialog's default cancel (back key or outside tap).
        et_dialog_content.setEnabled(mIsEnable);
        if (!mIsEnable) {
            btn_cancel.setVisibility(GONE);
            btn_confirm.setVisibility(GONE);
        }

        dialog.show();
    }

    /**
     * Calls SoftInputUtil with the dialog's field before dismissing, while that field is still
     * attached.
     */
    private static void dismissExtraDialog(EditText et_dialog_content, AlertDialog dialog, View v) {
        SoftInputUtil.toggle(et_dialog_content, false);
        dialog.dismiss();
    }

    /**
     * Only mExtraContent and the more icon change here; et_input keeps the text from the last
     * setExtraContent call.
     */
    private void saveExtraDialog(EditText et_dialog_content, AlertDialog dialog, View v) {
        mExtraContent = et_dialog_content.getText().toString();
        SoftInputUtil.toggle(et_dialog_content, false);
        dialog.dismiss();
        highlightMoreIcon();

    }

    /**
     * 根据当前点击以后更多的图标，是否要高亮显示（表示该表项中有值）
     */
    protected void highlightMoreIcon() {
        // Three looks: empty and enabled is plain, empty and disabled is greyed, and any non-empty
        // text is highlighted regardless of enable state. Backgrounds go through
        // SkinCompatResources so they follow the current skin.
        if (TextUtils.isEmpty(mExtraContent)) {
            if (mIsEnable) {
                btn_more.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.sel_btn_in_widget_plain));
                iv_more.setImageResource(R.mipmap.ic_more_points_primary);
            } else {
                btn_more.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.sel_btn_in_widget_plain_disabled));
                iv_more.setImageResource(R.mipmap.ic_more_points_disabled);
            }
        } else {
            btn_more.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.sel_btn_in_widget_plain_highlight));
            iv_more.setImageResource(R.mipmap.ic_more_points_highlight);
        }
    }

    public String getExtraContent() {
        return mExtraContent;
    }

    public void setExtraContent(String extraContent) {
        // Header rows ignore extra content completely, leaving both the field and the more button
        // as they were.
        if (mMode.equals(MODE_HEADER) || mMode.equals(MODE_SUB_HEADER))
            return;

        mExtraContent = extraContent;
        et_input.setText(mExtraContent);
        highlightMoreIcon();

        // Same layout rule as the end of setEnable. For example, with expansion on, enable off and
        // content "abc", the button hides, the margin shows and view_input shows the text inline.
        // With enable on, the inline area hides and the button shows.
        if (!mExpandWhenRead || mIsEnable) {
            view_input.setVisibility(GONE);
            btn_more.setVisibility(VISIBLE);
            view_right_margin.setVisibility(GONE);
        } else {
            btn_more.setVisibility(GONE);
            view_right_margin.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(mExtraContent)) {
                view_input.setVisibility(VISIBLE);
            } else
                view_input.setVisibility(GONE);
        }
    }

    /**
     * 设置是否在标题右下角显示下拉箭头
     */
    public void showTitleSpinnerArrow(boolean show) {
        // Only changes visibility; the arrow's rotation is driven by toggleTitleSpinnerArrow.
        iv_title_dropdown.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 点击标题展开或收起，同时让下啦小箭头旋转起来。
     *
     * @param isExpand 是否展开
     */
    public void toggleTitleSpinnerArrow(boolean isExpand) {
        // Expanding animates from 0 to 180 degrees and collapsing from 180 to 0, over 200 ms with
        // deceleration. The start angle is fixed, so a repeated call with the same flag snaps back
        // to the start first.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(isExpand ? 0.0f : 180.0f, isExpand ? 180.0f : 0.0f);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(this::updateArrowRotation);
        valueAnimator.start();
    }

    /**
     * 更新小箭头角度
     *
     * @param valueAnimator
     */
    private void updateArrowRotation(ValueAnimator valueAnimator) {
        // The animator was built with ofFloat, so the animated value is a Float.
        float rotation = (float) valueAnimator.getAnimatedValue();
        iv_title_dropdown.setRotation(rotation);
    }

    /**
     * 获取名称
     */
    public String getTextViewName() {
        // Reads the title text currently shown, whether it came from the name attribute or
        // setTextViewName.
        return tv_name.getText().toString();
    }

    /**
     * 设置是否阅读模式时分成展开两行显示编辑信息
     */
    public void setExpandWhenRead(boolean expandWhenRead) {
        // setEnable is rerun with the current enable flag because it holds the logic that lays out
        // the inline area and the more button.
        mExpandWhenRead = expandWhenRead;
        // 更新一下视图
        setEnable(mIsEnable);
    }

    /**
     * 设置是否显示扩展信息的标题行或占位行
     */
    public void setShowExpandTitle(boolean showExpandTitle) {
        // The extra title and its placeholder are mutually exclusive, so the row keeps the same
        // slot filled either way.
        tv_extra_title.setVisibility(showExpandTitle ? VISIBLE : GONE);
        view_extra_placeholder.setVisibility(showExpandTitle ? GONE : VISIBLE);

    }

    @Override
    public void setTextViewName(String label) {
        tv_name.setText(label);
    }

    @Override
    public void setTitleTextColor(int textColor) {
        // textColor is a colour resource id that is resolved here without a theme, not an ARGB
        // value.
        tv_name.setTextColor(ResourcesCompat.getColor(getResources(), textColor, null));
    }

    @Override
    public void setTitleTextSize(int size) {
        // The size is taken in scaled pixels.
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setHint(String hint) {
        // Like the other hint methods, this only acts in text mode and does nothing in any other
        // mode.
        if (mMode.equals(MODE_TEXT)) {
            agEditText.setHint(hint);
        }
    }

    @Override
    public void setHintTextColor(int textColor) {
        if (mMode.equals(MODE_TEXT)) {
            agEditText.setHintTextColor(textColor);
        }
    }

    @Override
    public void setHintTextSize(int size) {
        if (mMode.equals(MODE_TEXT)) {
            agEditText.setHintTextSize(size);
        }
    }

    @Override
    public void showHint(boolean show) {
        if (mMode.equals(MODE_TEXT)) {
            agEditText.showHint(show);
        }
    }

    @Override
    public void showRequireTag(boolean show) {
        // Only toggles the tag's visibility; it adds no validation of its own.
        tv_requiredTag.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setErrorText(String error) {
        tv_error.setText(error);
    }

    @Override
    public void showErrorText(boolean show) {
        tv_error.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * et_input follows the flag in every mode, while the input widget changed depends on mMode;
     * header modes change only the extra-content layout below.
     */
    @Override
    public void setEnable(boolean enable) {
        mIsEnable = enable;
        et_input.setEnabled(enable);
        switch (mMode) {
            case MODE_TEXT:
                agEditText.setEnable(enable);
                break;
            case MODE_SPINNER:
                agMultiSpinner.setEnable(enable);
                break;
            case MODE_SWITCH:
                // In switch mode both the row and the switch itself lose their tap handling when
                // disabled.
                super.setClickable(enable);
                weuiSwitch.setClickable(enable);
                break;
            case MODE_SEGMENT:
                segmentControlView.setEnabled(enable);
                break;
        }

        // In read-only state with expansion on, the extra text shows inline if there is any;
        // header rows keep the right margin hidden.
        if (mExpandWhenRead && !mIsEnable) {
            btn_more.setVisibility(GONE);
            if (!mMode.equals(MODE_HEADER) && !mMode.equals(MODE_SUB_HEADER))
                view_right_margin.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(mExtraContent)) {
                view_input.setVisibility(VISIBLE);
            } else {
                view_input.setVisibility(GONE);
            }
        } else {
            // The editable or non-expanding layout hides the inline area; header rows leave the
            // button and margin as setMode left them.
            view_input.setVisibility(GONE);
            if (!mMode.equals(MODE_HEADER) && !mMode.equals(MODE_SUB_HEADER)) {
                btn_more.setVisibility(VISIBLE);
                view_right_margin.setVisibility(GONE);
            }
        }
    }

    @Override
    public String getValue() {
        // Stays null for header modes and unknown modes.
        String multiSpinnerValue = null;
        switch (mMode) {
            case MODE_TEXT:
                multiSpinnerValue = agEditText.getValue();
                break;
            case MODE_SPINNER:
                multiSpinnerValue = agMultiSpinner.getValue();
                break;
            case MODE_SWITCH:
                // The switch state is reported as "1" or "0", the same codes setValue accepts.
                multiSpinnerValue = weuiSwitch.isChecked() ? "1" : "0";
                break;
            case MODE_SEGMENT:
                multiSpinnerValue = "";
                // The selected index is looked up in mDictItems; for example, with items A/01 and
                // B/02, index 1 gives "02" when mIsReturnCode is set and "B" otherwise. An index
                // outside the list gives "".
                int position = segmentControlView.getSelectedIndex();
                if (mDictItems != null && mDictItems.size() > position) {
                    IDictItem item = mDictItems.get(position);
                    multiSpinnerValue = mIsReturnCode ? item.getValue() : item.getLabel();
                }
                break;
        }
        return multiSpinnerValue;
    }

    @Override
    public void setValue(String value) {
        boolean result;
        switch (mMode) {
            case MODE_TEXT:
                agEditText.setValue(value);
                break;
            case MODE_SPINNER:
                agMultiSpinner.setValue(value);
                break;
            case MODE_SWITCH:
                // Null gives unchecked. Otherwise the switch is checked when the value is exactly
                // "1" or contains 有, 是, 对 or 开 but none of 不, 没 or 未. For example, "1" or "是"
                // checks it and "0" or "没有" unchecks it.
                result = value != null && (value.equals("1") || (value.contains("有") || value.contains("是") || value.contains("对") || value.contains("开"))
                        && !value.contains("不") && !value.contains("没") && !value.contains("未"));
                // Notifies the stored listener directly with no dictionary item and index 0,
                // reporting the same "1"/"0" code that getValue returns.
                weuiSwitch.setChecked(result, false);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(result ? "1" : "0", null, 0, result);
                }
                break;
            case MODE_SEGMENT:
                // Selects the first item whose label or value equals the given string; with no
                // match, the selection is unchanged and no one is notified. For example, "02" or
                // "B" both select index 1 in the A/01, B/02 list.
                if (mDictItems != null) {
                    for (int i = 0; i < mDictItems.size(); i++) {
                        IDictItem item = mDictItems.get(i);
                        if (item.getLabel().equals(value) || item.getValue().equals(value)) {
                            segmentControlView.setSelectedIndex(i);
                            if (itemSelectedListener != null) {
                                itemSelectedListener.onItemSelected(value, item, i, true);
                            }
                            break;
                        }
                    }
                }

                break;
        }
    }

    @Override
    public String getValidateName() {
        // Only the text and dropdown modes have a validation name; every other mode returns null.
        switch (mMode) {
            case MODE_TEXT:
                return agEditText.getValidateName();
            case MODE_SPINNER:
                return agMultiSpinner.getValidateName();
            case MODE_SWITCH:
                break;
        }
        return null;
    }

    @Override
    public String getValidateUnit() {
        // Same mode split as getValidateName.
        switch (mMode) {
            case MODE_TEXT:
                return agEditText.getValidateUnit();
            case MODE_SPINNER:
                return agMultiSpinner.getValidateUnit();
        }
        return null;
    }

    @Override
    public View getView() {
        // The row itself is the view handed to callers of the combine-view interface.
        return this;
    }

    @Override
    public void helpValidate(IHelpValidate iHelpValidate) {
        // The validator is stored for every mode but forwarded only to the dropdown; text mode
        // reaches it through the text watcher set up in initView.
        this.mIHelpValidate = iHelpValidate;
        switch (mMode) {
            case MODE_SPINNER:
                agMultiSpinner.helpValidate(iHelpValidate);
                break;
        }
    }

    @Override
    public void setInputType(String inputType) {
        if (mMode.equals(MODE_TEXT)) {
            agEditText.setInputType(inputType);
        }
    }

    @Override
    public void showButton(boolean show) {
        // In header modes the button still follows the flag, but the right margin is left as it
        // is.
        btn_more.setVisibility(show ? VISIBLE : GONE);
        if (!mMode.equals(MODE_HEADER) && !mMode.equals(MODE_SUB_HEADER)) {
            view_right_margin.setVisibility(show ? GONE : VISIBLE);
        }
    }

    @Override
    public void setExtraTitles(String... extraTitles) {
        // Only the first title is used, both as the dialog title and as the text of the extra
        // title row.
        if (extraTitles != null && extraTitles.length > 0) {
            this.mExtraDialogTitle = extraTitles[0];
            tv_extra_title.setText(mExtraDialogTitle);
        }
    }

    @Override
    public void initData(List<IDictItem> list) {
        // The list is stored in every mode. The dropdown takes the items themselves, and the
        // segmented control takes their labels in list order, which keeps index positions aligned
        // for getValue, setValue and setSelection.
        this.mDictItems = list;
        if ((mMode.equals(MODE_SPINNER))) {
            agMultiSpinner.initData(list);
        } else {
            // mDictItems was just set from list, so this also guards the loop against a null list.
            if (mMode.equals(MODE_SEGMENT) && mDictItems !=null) {
                ArrayList<String> labels = new ArrayList<>();
                for (IDictItem item : list) {
                    labels.add(item.getLabel());
                }
                segmentControlView.setTexts(labels.toArray(new String[0]));
            }
        }
    }

    @Override
    public void setIsReturnCode(boolean retCode) {
        // Stored for segment-mode getValue and forwarded only to the dropdown.
        this.mIsReturnCode = retCode;
        if ((mMode.equals(MODE_SPINNER))) {
            agMultiSpinner.setIsReturnCode(retCode);
        }
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // Wiring depends on the mode at call time, so this must follow setMode. In text and header
        // modes the listener is only stored.
        this.itemSelectedListener = listener;
        if (mMode.equals(MODE_SPINNER)) {
            agMultiSpinner.setOnItemSelectedListener(listener);
        } else if (mMode.equals(MODE_SWITCH)) {
            // Reports the new state as "1"/"0" with no item and index 0, the same shape as
            // switch-mode setValue.
            weuiSwitch.setOnCheckedChangeListener((switchView, isChecked) -> {
                if (listener != null) {
                    listener.onItemSelected(isChecked ? "1" : "0",null,0,isChecked);
                }
            });
        } else if (mMode.equals(MODE_SEGMENT)) {
            // mDictItems is read when the segment changes, not now, so initData may come after
            // this call.
            segmentControlView.setOnSegmentChangedListener(index -> notifySegmentSelected(listener, index));
        }
    }

    /**
     * Reports the item's label even when mIsReturnCode is set. If the index is past the end of the
     * list, the item is null and the value is "".
     */
    private void notifySegmentSelected(OnItemSelectedListener listener, int index) {
        IDictItem item = null;
        String itemValue = "";
        if (mDictItems != null && mDictItems.size() > index) {
            item = mDictItems.get(index);
            itemValue = item.getLabel();
        }
        if (listener != null) {
            listener.onItemSelected(itemValue, item, index, true);
        }
    }

    @Override
    public void setMaxLimit(int maxLimit) {
        // Only the dropdown and text modes have a limit; other modes ignore it.
        if (mMode.equals(MODE_SPINNER)) {
            agMultiSpinner.setMaxLimit(maxLimit);
        } else if (mMode.equals(MODE_TEXT)) {
            agEditText.setMaxLimit(maxLimit);
        }
    }

    @Override
    public void setAllowCancelCheck(boolean allow) {
        // Only the dropdown supports unticking a choice; other modes ignore this.
        if (mMode.equals(MODE_SPINNER)) {
            agMultiSpinner.setAllowCancelCheck(allow);
        }
    }

    @Override
    public void setSelection(int position) {
        // In segment mode the listener call reads mDictItems at position, so when a listener is
        // set, initData must first supply a list that covers that position.
        if (mMode.equals(MODE_SPINNER)) {
            agMultiSpinner.setSelection(position);
        } else if (mMode.equals(MODE_SEGMENT)) {
            segmentControlView.setSelectedIndex(position);
            if (itemSelectedListener != null) {
                IDictItem item = mDictItems.get(position);
                itemSelectedListener.onItemSelected(item.getLabel(), item, position, true);
            }
        }
    }
}
