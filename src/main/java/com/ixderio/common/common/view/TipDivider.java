/*
 * Title divider view with a name line, an optional red message, an error line, a right-hand "more"
 * text and a help icon that opens a HelpInfoPopUp. initView reads the name attributes, inflates
 * the layout through SkinManager, binds the child views and wires the help icon, then applies the
 * name. The popup field is shared by two paths: showHelpInfo replaces it with a popup holding the
 * message, and the help icon click creates a bare one only when none exists yet. showName and
 * setTextViewName both show the name line and hide the divider the same way.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGDivider;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;

/**
 * 带帮助提示显示的标题栏
 */
public class TipDivider extends AGDivider {
    /**
     * Kept from initView so the help click listener and showHelpInfo can build popups later.
     */
    private Context mContext;
    protected TextView tv_more;
    /**
     * redmsg文本
     */
    protected TextView tv_redmsg;
    /**
     * 带错误分割线的文字显示框
     */
    protected TextView tv_error;
    /**
     * 帮助图标
     */
    protected RelativeLayout rl_help;
    /**
     * 分割线左侧的view，对齐使用
     */
    protected View view_paddingLeft;
    /**
     * 提示框
     */
    private HelpInfoPopUp helpInfoPopUp;

    public TipDivider(Context context) {
        this(context, null);
    }

    /**
     * 提供设置name的入口
     *
     * @param name     name的名字
     * @param showName true展示name分割线，false展示最上面的textview
     */
    public TipDivider(Context context, String name, boolean showName) {
        // Delegates to the attribute constructor so initView runs first and the child views exist
        // before the name is applied.
        this(context, null);
        showName(name, showName);
    }

    public TipDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);

        mContext = context;
        if (attrs != null) {
            // Reads the AGDivider styleable only when the view is inflated from XML; the
            // code-built constructors pass null, so mName and showName keep whatever they already
            // hold.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AGDivider);
            mName = a.getString(R.styleable.AGDivider_dividerName);
            showName = a.getBoolean(R.styleable.AGDivider_showName, false);
            a.recycle();
        }

        View view = SkinManager.getInstance().inflate(context, defStyleAttr, TipDivider.this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        tv_redmsg = (TextView) view.findViewById(R.id.tv_redmsg);
        view_divider = view.findViewById(R.id.view_divider);
        tv_error = (TextView) view.findViewById(R.id.tv_error);
        rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
        //分割线左侧的view，对齐使用
        view_paddingLeft = view.findViewById(R.id.view_paddingLeft);
        // Lazy creation: if showHelpInfo was never called, the popup is built with dismiss true
        // and no message set.
        rl_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //提示框尚未创建时才创建
                if (helpInfoPopUp == null) {
                    helpInfoPopUp = new HelpInfoPopUp(mContext, true);
                }

                helpInfoPopUp.show(v);

            }
        });

        // Applied only after the views are bound, since showName writes to tv_name and
        // view_divider.
        showName(mName, showName);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.view_tip_divider;
    }

    @Override
    public void setErrorText(String errorText) {
        super.setErrorText(errorText);
        // Empty or missing text hides the error line and any other text shows it, so the line
        // takes no space until an error is set.
        if (StringUtil.isNotEmpty(errorText)) {
            tv_error.setVisibility(View.VISIBLE);
        } else {
            tv_error.setVisibility(View.GONE);
        }
        tv_error.setText(errorText);
    }

    /**
     * 设置红色的文本
     *
     * @param redStr
     */
    public void setRedmsgText(String redStr) {
        // Same rule as the error line: the red message is gone while the text is empty.
        if (StringUtil.isNotEmpty(redStr)) {
            tv_redmsg.setVisibility(View.VISIBLE);
        } else {
            tv_redmsg.setVisibility(View.GONE);
        }
        tv_redmsg.setText(redStr);
    }

    /**
     * 展示帮助popupwindow
     *
     * @param showHelp true:展示popupwindow
     * @param msg      提示内容
     */
    public void showHelpInfo(boolean showHelp, String msg, boolean dismiss) {
        rl_help.setVisibility(showHelp ? View.VISIBLE : View.GONE);
        //只有帮助图标展示的时候，左边paddingleft才消失
        view_paddingLeft.setVisibility(showHelp ? View.GONE : View.VISIBLE);
        // A new popup is made on every call, replacing the one the help icon would otherwise
        // reuse; this is the only place the dismiss flag reaches the popup.
        helpInfoPopUp = new HelpInfoPopUp(mContext, dismiss);
        helpInfoPopUp.setHelpInfoMessage(msg);

    }

    /**
     * 重写父类方法，不显示错误提示
     *
     * @param showErrorText true show
     */
    @Override
    public void showErrorText(boolean showErrorText) {

    }

    /**
     * 展示右边的更多文本
     *
     * @param moreText more文本
     */
    public void setTvMoreText(String moreText) {
        tv_more.setText(moreText);
        // The text is set first and visibility follows it: gone when StringUtil.isNull(moreText)
        // holds, visible otherwise.
        tv_more.setVisibility(StringUtil.isNull(moreText) ? View.GONE : View.VISIBLE);
    }

    public void setTvMoreClick(View.OnClickListener onClickListener) {
        tv_more.setOnClickListener(onClickListener);
    }

    /**
     * 展示名字
     *
     * @param name     name分割线
     * @param showName true展示name分割线，false展示最上面的textview
     */
    @Override
    protected void showName(String name, boolean showName) {
        tv_name.setVisibility(View.VISIBLE);//无论展示哪个，都展示
        view_divider.setVisibility(View.GONE);//无论展示哪个，都没有下面粘贴的view
        tv_name.setText(name);
    }

    @Override
    public void setTextViewName(String name) {
        tv_name.setText(name);
        tv_name.setVisibility(VISIBLE);
        view_divider.setVisibility(GONE);//无论展示哪个，都没有下面粘贴的view
    }

    /**
     * 获取textview
     *
     * @return textview
     */
    public TextView getTitleTv() {
        // Returns the same TextView that showName and setTextViewName write to.
        return tv_name;
    }

}
