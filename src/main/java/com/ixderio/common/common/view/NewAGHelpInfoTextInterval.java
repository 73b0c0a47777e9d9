/*
 * A start-and-end range input that adds a help icon, a mark icon and a sample-info area to the
 * inherited AGTextInterval. The constructor binds the icons and creates their popups lazily on
 * tap. showHelpInfo and showMarkInfo replace those popups with ones that carry a message. setValue
 * splits a comma-joined value into the two fields, and setEnable also recolours the background.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGTextInterval;
import com.ixderio.common.R;

/**
 * 功能描述：  带帮助信息弹窗的范围区间(开始和结束)
 */
public class NewAGHelpInfoTextInterval extends AGTextInterval {
    protected RelativeLayout rl_help;
    protected View view_paddingLeft;
    private HelpInfoPopUp helpInfoPopUp ;
    private Context mContext;
    private View rl_mark;
    private HelpInfoPopUp markInfoPopUp ;
    private View rl_sample_info;
    private ImageView iv_sample_info;
    private ViewGroup ll_bg;

    public NewAGHelpInfoTextInterval(Context context, boolean isRequired) {
        super(context, isRequired);
        mContext = context;
        ll_bg = findViewById(R.id.ll_bg);
        rl_mark = findViewById(R.id.rl_mark);
        rl_mark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A popup is created on the first tap only if showMarkInfo has not already
                // supplied one; a popup made here is short-form and carries no message.
                if (markInfoPopUp == null){
                    markInfoPopUp = new HelpInfoPopUp(mContext,false);
                }
                markInfoPopUp.show(view);
            }
        });
        rl_help = findViewById(R.id.rl_help);
        view_paddingLeft = findViewById(R.id.view_paddingLeft);
        rl_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (helpInfoPopUp == null){
                    helpInfoPopUp = new HelpInfoPopUp(mContext,true);
                }
                helpInfoPopUp.show(view);
            }
        });
        iv_sample_info = findViewById(R.id.iv_sample_info);
        rl_sample_info = findViewById(R.id.rl_sample_info);
    }

    public void showMarkInfo(boolean visible, String message, boolean isLongMessage) {
        rl_mark.setVisibility(visible ? VISIBLE : GONE);
        // This replaces any existing popup even when visible is false, so the next tap on the icon
        // shows this message in the chosen form.
        markInfoPopUp = new HelpInfoPopUp(mContext,isLongMessage);
        markInfoPopUp.setHelpInfoMessage(message);
    }

    public void showHelpInfo(boolean visible, String message, boolean isLongMessage) {
        rl_help.setVisibility(visible ? VISIBLE : GONE);
        // The spacer takes the help icon's place: it is shown when the icon is hidden and hidden
        // when the icon shows.
        view_paddingLeft.setVisibility(visible ? GONE : VISIBLE);
        helpInfoPopUp = new HelpInfoPopUp(mContext,isLongMessage);
        helpInfoPopUp.setHelpInfoMessage(message);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.view_textinterval;
    }

    @Override
    public void setValue(String value) {
        if(StringUtil.isNull(value)
                || StringUtil.isTwoStringEqual(",",value)){
            et_input1.setText("");
            et_input2.setText("");
        }else {
            // Examples: "1,2" fills 1 and 2, and "1,2,3" ignores the third part. Java's split
            // drops trailing empty strings, so "5," yields one element and reaches the endsWith
            // branch below, which fills only the start field.
            String[] values = value.split(",");
            if(values.length>1){
                et_input1.setText(values[0]);
                et_input2.setText(values[1]);
            }else {
                if(!value.equals(",")){
                    if(values.length == 1){
                        if(value.endsWith(",")){
                            et_input1.setText(values[0]);
                            et_input2.setText("");
                        }else if(value.startsWith(",")){
                            et_input1.setText("");
                            et_input2.setText(values[0]);
                        }else {
                            // A value with no comma, such as "5", fills both fields with the same
                            // text.
                            et_input1.setText(value);
                            et_input2.setText(value);
                        }
                    }else {
                        et_input1.setText(value);
                        et_input2.setText(value);
                    }
                }
            }
        }
    }

    public String getErrorText(){
        // The error text is returned only while it is displayed; otherwise the result is an empty
        // string.
        if (tv_error.getVisibility() == VISIBLE){
            return tv_error.getText().toString();
        }else {
            return "";
        }
    }

    @Override
    public void setEnable(boolean isEnable) {
        // The parent is updated first, then the background colour marks the field as editable
        // (white) or disabled.
        super.setEnable(isEnable);
        if(isEnable){
            ll_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else {
            ll_bg.setBackgroundColor(mContext.getResources().getColor(R.color.agmobile_form_disabled));
        }
    }

    public TextView getTitleTv() {
        return tv_name;
    }
}
