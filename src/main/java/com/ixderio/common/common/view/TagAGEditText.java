/*
 * A labelled single-line input field that extends AGEditText with extra chrome: a tip tag, a
 * top-right tag, a red tag, a reuse switch, help and mark popups, and a second "more" button.
 * initView inflates the layout, binds every child view and wires the switch, help and mark click
 * handlers. A shared isEnable flag is reset by setEnable and setJumpType. Both then recompute the
 * tip-tag and red-tag visibility from it, together with the stored isTvTagVisible and
 * redtagVisible values. Switch changes fan out to every CommonSwitchListener in mListener.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;
import com.ixderio.common.common.util.CommonSwitchListener;
import com.ixderio.common.common.widget.ISampleItemInfoWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 打标签的输入框
 * <p>
 */
public class TagAGEditText extends AGEditText implements ISampleItemInfoWidget {

    protected View iv_arrow;
    protected View btn_more1;
    protected ImageView iv_more1;
    protected TextView tv_more1;

    public TagAGEditText(Context context) {
        super(context);
        mContext = context;
    }

    public TagAGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TagAGEditText(Context context, boolean isMulityLine) {
        super(context, isMulityLine);
        mContext = context;
    }

    //注意！！！不要与mSwitchButton.setVisibility() 混用
    public void showSwitch(boolean visible) {
        // Null-guarded so the call is a no-op if the switch view was not bound.
        if (mSwitchButton != null) {
            mSwitchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isShowSwitch() {
        if (mSwitchButton != null) {
            return mSwitchButton.getVisibility() == View.VISIBLE;
        } else {
            return false;
        }
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The layout is inflated through SkinManager into this view, and every field below is
        // looked up from that inflated tree.
        View view = SkinManager.getInstance().inflate(context, R.layout.view_edit_text, this);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        iv_arrow = view.findViewById(R.id.iv_arrow);
        tv_left = (TextView) view.findViewById(R.id.tv_name);
        tv_requiredTag = view.findViewById(R.id.tv_requiredTag);
        et_right = (EditText) view.findViewById(R.id.et_content);
        tv_error = (TextView) view.findViewById(R.id.tv_error);

        btn_more = view.findViewById(R.id.btn_more);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        tv_more = (TextView) view.findViewById(R.id.tv_more);

        btn_more1 = view.findViewById(R.id.btn_more1);
        iv_more1 = (ImageView) view.findViewById(R.id.iv_more1);
        tv_more1 = (TextView) view.findViewById(R.id.tv_more1);

        tv_redtag = (TextView) view.findViewById(R.id.tv_redtag);
        mSwitchButton = (SwitchButton) view.findViewById(R.id.sw_resue);
        rl_mark = findViewById(R.id.rl_mark);
        rl_mark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created on first tap only if showMarkInfo has not already
                // configured one, so a mark popup built here carries no message.
                if (markInfoPopUp == null) {
                    markInfoPopUp = new HelpInfoPopUp(mContext, false);
                }
                markInfoPopUp.show(v);
            }
        });
        iv_sample_info = (ImageView) view.findViewById(R.id.iv_sample_info);
        rl_sample_info = findViewById(R.id.rl_sample_info);
        rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
        view_paddingLeft = view.findViewById(R.id.view_paddingLeft);
        // Every registered listener receives the new checked state, whether the change came from a
        // user tap or from setReuseCheck.
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (CommonSwitchListener listener : mListener) {
                    listener.onCheck(isChecked);
                }
            }
        });
        rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the mark popup, this lazy instance has no message unless showHelpInfo
                // ran first.
                if (helpInfoPopUp == null) {
                    helpInfoPopUp = new HelpInfoPopUp(mContext, true);
                }
                helpInfoPopUp.show(v);
            }
        });
        setListener();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AGEditText);
        String textViewName = typedArray.getString(R.styleable.AGEditText_textViewName);
        String editTextHint = typedArray.getString(R.styleable.AGEditText_editTextHint);
        // The max length defaults to 50 when the attribute is absent; an explicit -1 skips
        // setMaxLimit so no limit is applied here.
        int maxLength = typedArray.getInt(R.styleable.AGEditText_editTextMaxLength, 50);
        tv_left.setText(textViewName);
        et_right.setHint(editTextHint);
        if (maxLength != -1){
            setMaxLimit(maxLength);
        }

        tvTagText = (TextView) view.findViewById(R.id.tv_tip_tag);
        tvRightTag = (TextView) view.findViewById(R.id.tv_right_tag);

        // The TypedArray is recycled only after all attributes have been read.
        typedArray.recycle();
    }

    /**
     * 设置标签 eg: 保存后继续录入
     *
     * @param tagText
     */
    public void setTvTag(String tagText, boolean isVisible) {
        // The requested visibility is stored so that setEnable and setJumpType can recompute it
        // later. The tag shows only while the field is both requested visible and enabled.
        isTvTagVisible = isVisible;
        tvTagText.setVisibility(isTvTagVisible && isEnable ? View.VISIBLE : View.GONE);
        tvTagText.setText(tagText);
    }

    /**
     * 右上角tag
     *
     * @param tagText
     * @param isVisible
     */
    public void setRightTag(String tagText, boolean isVisible) {
        tvRightTag.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        tvRightTag.setText(tagText);
    }

    /**
     * 设置标签text 颜色
     *
     * @param colorId
     */
    public void setTvTagColor(int colorId) {
        tvTagText.setTextColor(colorId);
    }

    private TextView tvTagText;
    private TextView tvRightTag;
    private boolean isTvTagVisible = false;

    /**
     * Mode 0 hides the red tag, 1 shows it only while enabled, and 2 always shows it.
     */
    private int redtagVisible = 0;//红色tag的显示模式，见setRedtagVisible

    private SwitchButton mSwitchButton;
    protected String mOnText = "不一致";
    protected String mOffText = "一致";
    /**
     * The checked-change handler reads this field on every change, so replacing the list with
     * setSwitchCliclListener takes effect immediately.
     */
    private List<CommonSwitchListener> mListener = new ArrayList<>();

    private Context mContext;
    private ImageView iv_sample_info;
    private View rl_sample_info;
    private HelpInfoPopUp helpInfoPopUp;
    private HelpInfoPopUp markInfoPopUp;
    private View rl_mark;
    /**
     * Cleared by setEnable(false) and by setJumpType. It gates the tip tag and mode-1 red tag.
     */
    private boolean isEnable = true;

    public void showMarkInfo(boolean isShow, String helpInfo, boolean showTitle) {
        rl_mark.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // A fresh popup replaces any earlier one on each call, so the latest message and title
        // setting win.
        markInfoPopUp = new HelpInfoPopUp(mContext, showTitle);
        markInfoPopUp.setHelpInfoMessage(helpInfo);
    }

    public void showHelpInfo(boolean isShow, String helpInfo, boolean showTitle) {
        rl_help.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The left padding view is shown only while the help icon is hidden, and hidden while it
        // shows.
        view_paddingLeft.setVisibility(isShow ? View.GONE : View.VISIBLE);
        helpInfoPopUp = new HelpInfoPopUp(mContext, showTitle);
        helpInfoPopUp.setHelpInfoMessage(helpInfo);
    }

    @Override
    public void showRequireTag(boolean isShow) {
        super.showRequireTag(isShow);

    }

    protected RelativeLayout rl_help;
    protected View view_paddingLeft;

    public String getTitleName() {
        return tv_left.getText().toString();
    }

    @Override
    public void setMoreButtonIcon(@DrawableRes int resIcon) {
        // resIcon 0 hides the whole shared more button, including any text set through
        // setMoreButtonText.
        if (resIcon == 0) {
            btn_more.setVisibility(View.GONE);
            iv_more.setVisibility(View.GONE);
        } else {
            btn_more.setVisibility(View.VISIBLE);
            iv_more.setVisibility(View.VISIBLE);
            iv_more.setImageResource(resIcon);
        }
    }

    public void setMoreButtonBackground(@DrawableRes int resId) {
        // 0 clears the background entirely instead of loading a resource.
        if (resId == 0) {
            btn_more.setBackground(null);
        } else {
            btn_more.setBackgroundResource(resId);
        }
    }

    @Override
    public void setMoreButtonText(@Nullable CharSequence text) {
        // Null or empty text hides the whole button, icon included, since the icon and text share
        // btn_more.
        if (text == null || text.length() == 0) {
            btn_more.setVisibility(View.GONE);
            tv_more.setVisibility(View.GONE);
        } else {
            btn_more.setVisibility(View.VISIBLE);
            tv_more.setVisibility(View.VISIBLE);
            tv_more.setText(text);
        }
    }

    public void setMoreButton1Icon(@DrawableRes int resIcon) {
        if (resIcon == 0) {
            btn_more1.setVisibility(View.GONE);
            iv_more1.setVisibility(View.GONE);
        } else {
            btn_more1.setVisibility(View.VISIBLE);
            iv_more1.setVisibility(View.VISIBLE);
            iv_more1.setImageResource(resIcon);
        }
    }

    public void setMoreButton1Background(@DrawableRes int resId) {
        if (resId == 0) {
            btn_more1.setBackground(null);
        } else {
            btn_more1.setBackgroundResource(resId);
        }
    }

    public void setMoreButton1Text(@Nullable CharSequence text) {
        if (text == null || text.length() == 0) {
            btn_more1.setVisibility(View.GONE);
            tv_more1.setVisibility(View.GONE);
        } else {
            btn_more1.setVisibility(View.VISIBLE);
            tv_more1.setVisibility(View.VISIBLE);
            tv_more1.setText(text);
        }
    }

    public View getMoreButton1() {
        return btn_more1;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Focus events are attached to the inner EditText instead of this compound view, so they
        // fire when the input field itself gains or loses focus.
        et_right.setOnFocusChangeListener(listener);
    }

    private TextView tv_redtag;

    public void setRedtagText(String tag) {
        // An empty tag clears the text and switches to mode 0; any other tag uses mode 1.
        if (StringUtil.isEmpty(tag)) {
            tv_redtag.setText("");
            setRedtagVisible(0);
        } else {
            tv_redtag.setText(tag);
            setRedtagVisible(1);
        }
    }

    public String getRedtagText() {
        // Returns "" whenever the tag is hidden, even if text is set. For example, a mode-1 tag on
        // a disabled field reads as "".
        if (tv_redtag.getVisibility() == View.VISIBLE)
            return tv_redtag.getText().toString();
        else
            return "";
    }

    public void setRedtagText(String tag, boolean isImport) {
        if (StringUtil.isEmpty(tag)) {
            tv_redtag.setText("");
            setRedtagVisible(0);
        } else {
            tv_redtag.setText(tag);
            // Import tags use mode 2 and stay visible even when the field is disabled.
            setRedtagVisible(isImport ? 2 : 1);
        }
    }

    /**
     * 红色tag是否可见的控制逻辑为
     * 0、不可见
     * 1、若可编辑为可见,  不可编辑为不可见
     * 2、可编辑、不可编辑为皆可见
     *
     * @param visible
     */
    public void setRedtagVisible(int visible) {
        redtagVisible = visible;
        // && binds tighter than ||. Traced: mode 1 with isEnable false gives false and the tag is
        // hidden; mode 2 with isEnable false gives true and the tag is shown.
        boolean isVisible = isEnable && visible != 0 || visible == 2;
        tv_redtag.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setSwitchEnable(boolean enable) {
        mSwitchButton.setEnabled(enable);
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        // The flag is updated after super.setEnable so the tag recomputations below see the new
        // state.
        isEnable = enable;
        tvTagText.setVisibility(isTvTagVisible && isEnable ? View.VISIBLE : View.GONE);
        boolean isVisible = isEnable && redtagVisible != 0 || redtagVisible == 2;
        tv_redtag.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setJumpType(OnClickListener onClickListener) {
        // Turns the field into a tap target: it cannot take focus, its hint is cleared and the
        // arrow is shown. A null listener leaves any earlier click listener in place.
        et_right.setFocusable(false);
        et_right.setHint("");
        if (onClickListener != null) {
            et_right.setOnClickListener(onClickListener);
        }
        iv_arrow.setVisibility(View.VISIBLE);
        // The field is treated as disabled without calling super.setEnable. So the tip tag hides,
        // and only a mode-2 red tag stays visible.
        isEnable = false;
        tvTagText.setVisibility(isTvTagVisible && isEnable ? View.VISIBLE : View.GONE);
        boolean isVisible = isEnable && redtagVisible != 0 || redtagVisible == 2;
        tv_redtag.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public String getOnText() {
        return mOnText;
    }

    public void setOnText(String onText) {
        mOnText = onText;
    }

    public String getOffText() {
        return mOffText;
    }

    public void setOffText(String offText) {
        mOffText = offText;
    }

    public List<CommonSwitchListener> getSwitchCliclListener() {
        // Returns the live list, so changes made by the caller affect who is notified.
        return mListener;
    }

    public void setSwitchCliclListener(List<CommonSwitchListener> switchCliclListener) {
        mListener = switchCliclListener;
    }

    public void addSwitchCliclListener(CommonSwitchListener switchCliclListener) {
        // Appends to whatever list is currently held, including a list passed to
        // setSwitchCliclListener.
        mListener.add(switchCliclListener);
    }

    public void setReuseCheck(boolean isChecked) {
        if (mSwitchButton.isChecked() != isChecked) {
            // The checked-change handler notifies the listeners.
            mSwitchButton.setChecked(isChecked);
            return;
        }
        // The state is already equal, so setChecked would not fire the handler. Listeners are
        // notified directly instead, so every call reports the value exactly once.
        for (CommonSwitchListener listener : mListener) {
            listener.onCheck(isChecked);
        }
    }

    public boolean isReuseChecked() {
        return mSwitchButton.isChecked();
    }

    public TextView getTitleTv() {
        return tv_left;
    }
}
