/*
 * Extends the AGMultiCheck multi-select field with a switch whose caption flips between mOnText
 * and mOffText and whose changes go to an onSwitchCliclListener. initView redoes the parent's
 * setup: it reads the field name from XML, inflates one of three layouts, and then wires either a
 * popup checklist in single-line mode or an inline grid of checkboxes. In single-line mode,
 * closing the popup refreshes the shown content and then runs the dismiss listener, which is set
 * here to trigger validation.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.ui.GridSpacingItemDecoration;
import com.ixderio.agmobile.common.view.combineview.AGCheckListAdapter;
import com.ixderio.agmobile.common.view.combineview.AGCheckPopup;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheckAdapter;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;

/**
 * 中间带switcher的多选组件
 * */
public class AGReuseMultiCheck extends AGMultiCheck {

    /**
     * Captions for the checked and unchecked switch; they are applied only when the switch
     * toggles.
     */
    protected String mOnText = "不一致";
    protected String mOffText = "一致";
    private onSwitchCliclListener mListener;

    private Switch mSwitch;


    public AGReuseMultiCheck(Context context) {
        super(context);
    }

    public AGReuseMultiCheck(Context context, boolean isSingleLine) {
        super(context, isSingleLine);
    }

    public AGReuseMultiCheck(Context context, boolean isSingleLine, boolean isExpandedIfSingleLine) {
        super(context, isSingleLine, isExpandedIfSingleLine);
    }

    public AGReuseMultiCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initView(Context context, AttributeSet attrs, int theme_color, int theme_color_dark, int theme_color_light) {
        mHint = getContext().getString(R.string.multicheck_select_hint);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AGMultiCheck);
            mName = array.getString(R.styleable.AGMultiCheck_checkboxTextViewName);
            array.recycle();
        }
        //如果是筛选模式，就采用筛选模式的样式
        int res = theme_color;
        // The theme_color values are layout resources passed to inflate. Filter mode keeps
        // theme_color; otherwise single-line uses theme_color_dark and the multi-line grid uses
        // theme_color_light.
        if (!mIsFilterMode) {
            if (mIsSingleLine) {
                res = theme_color_dark;
            } else {
                res = theme_color_light;
            }
        }

        View view = SkinManager.getInstance().inflate(context, res, this);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        ll_bg = view.findViewById(R.id.ll_bg);
        view_title = (ViewGroup) view.findViewById(R.id.ll_title);
        tv_requiredTag = view.findViewById(R.id.tv_requiredTag);
        tv_error = (TextView) view.findViewById(R.id.tv_error);
        et_extra = (EditText) view.findViewById(R.id.et_extra);
        tv_name.setText(mName);
        // The switch is looked up in every layout, but its listener is attached only in the
        // single-line branch.
        mSwitch = (Switch) view.findViewById(R.id.sw_resue);


        showRequireTag(mIsRequire);

        if (mIsSingleLine) {
            tv_content_readonly = (TextView) findViewById(R.id.tv_content_readonly);
            iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
            // The caption is updated first, so the listener sees the switch already showing its
            // new text.
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mSwitch.setText(isChecked ? mOnText : mOffText);
                    if (null != mListener) {
                        mListener.onCheck(buttonView, isChecked);
                    }
                }
            });
            // Registers validation to run when the popup is dismissed rather than on each item
            // tap.
            setOnDismissListener(() -> {
                if (mIHelpValidate != null) mIHelpValidate.validate();
            });

            tv_content = (TextView) view.findViewById(R.id.tv_content);


            mPopup = new AGCheckPopup(getContext(), mName);
            mPopup.setOnItemClickListener(new AGCheckListAdapter.OnItemClickListener() {
                @Override
                public boolean onBeforeItemClick(String item, int position) {
                    // Keeps the listener's default decision on whether an item click goes ahead.
                    return super.onBeforeItemClick(item, position);

                }

                @Override
                public void onItemClick(String item, int position, boolean isChecked) {

                    // The popup closes itself only when an item is checked, mMaxLimit is 1 and
                    // mDismissWhenSingleSelection is set. With a limit of 3, or when an item is
                    // unchecked, it stays open.
                    if (isChecked && mDismissWhenSingleSelection && mMaxLimit == 1) {
                        mPopup.dismiss();
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemClick(item, position, isChecked);
                    }
                }
            });
            // refreshContent runs before the outer dismiss listener, so validation runs after the
            // content is refreshed.
            mPopup.setOnDismissListener(() -> {
                refreshContent();
                if (onDismissListener != null) onDismissListener.onDismiss();
            });
            // Text-input labels and hints are forwarded only when set; otherwise the popup keeps
            // its own values.
            mPopup.setAllowTextInput(mAllowTextInput);
            if (mTextInputLabels != null) mPopup.setTextInputLabels(mTextInputLabels);
            if (mTextInputHints != null) mPopup.setTextInputHints(mTextInputHints);
            // Taps anywhere on the control go to this view's inherited onClick.
            setOnClickListener(this);
        } else {
            rv_content = (RecyclerView) view.findViewById(R.id.rv_content);
            mAdapter = new AGMultiCheckAdapter(getContext());
            // The grid uses defaultSpanCount columns with matching spacing. Nested scrolling is
            // turned off so the list scrolls with its parent instead of on its own.
            mGridLayoutManager = new GridLayoutManager(getContext(), defaultSpanCount);
            rv_content.addItemDecoration(new GridSpacingItemDecoration(getContext(), defaultSpanCount, defaultDividerWidthDp));
            rv_content.setLayoutManager(mGridLayoutManager);
            rv_content.setNestedScrollingEnabled(false);
            rv_content.setAdapter(mAdapter);
        }


        setShowDividerTop(mShowDividerTop);
    }

    @Override
    protected int getLineViewLayout() {
        return R.layout.view_reuse_multicheckbox_line;
    }


    //region get set
    public String getmOnText() {
        return mOnText;
    }

    /**
     * Changing a caption does not redraw the switch; the new text appears on the next toggle.
     */
    public void setmOnText(String mOnText) {
        this.mOnText = mOnText;
    }

    public String getmOffText() {
        return mOffText;
    }

    public void setmOffText(String mOffText) {
        this.mOffText = mOffText;
    }

    public onSwitchCliclListener getSwitchCliclListener() {
        return mListener;
    }

    public void setSwitchCliclListener(onSwitchCliclListener listener) {
        this.mListener = listener;
    }
    //endregion

    public interface onSwitchCliclListener {
        /**
         * Called on each switch change, after the caption is updated.
         */
        void onCheck(CompoundButton buttonView, boolean isChecked);
    }

}
