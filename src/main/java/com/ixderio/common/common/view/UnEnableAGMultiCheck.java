/*
 * Multi-check variant that inflates its own layout, binds an extra tag TextView and keeps the
 * dropdown arrow hidden. initView inflates the layout and binds the tag before it hands over to
 * the parent's initView. After that, setTvTag toggles the tag and sets its text.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;

/**
 * 不可编辑的AGMultiCheck
 */
public class UnEnableAGMultiCheck extends NewAGMultiCheck {
    protected TextView tvTagText;

    public UnEnableAGMultiCheck(Context context) {
        super(context);
    }

    public UnEnableAGMultiCheck(Context context, boolean isNeedAbove) {
        super(context, isNeedAbove);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int singleLine, int multiLine) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AGMultiCheck);
            mName = a.getString(R.styleable.AGMultiCheck_checkboxTextViewName);
            a.recycle();
        }
        //if else来实现三种布局展示
        int layoutId = mIsFilterMode ? defStyleAttr : (mIsSingleLine ? singleLine : multiLine);
        View currView = SkinManager.getInstance().inflate(context, layoutId, UnEnableAGMultiCheck.this);
        tvTagText = (TextView) currView.findViewById(R.id.tv_tip_tag);
        // Runs after the inflate, so tvTagText is already bound when the parent sets up.
        super.initView(context, attrs, defStyleAttr, singleLine, multiLine);
    }

    public void setTvTag(String remark, boolean isShow) {
        tvTagText.setVisibility(isShow ? VISIBLE : GONE);
        tvTagText.setText(remark);
    }

    @Override
    public void setEnable(boolean isEnable) {
        super.setEnable(isEnable);
    }

    @Override
    public void showHint(boolean isShowHint) {
        // Whatever isShowHint is, the hint is blanked when the arrow view exists, and the arrow is
        // then hidden.
        if (iv_arrow != null) {
            setHint("");
        }
        iv_arrow.setVisibility(GONE);
    }
}
