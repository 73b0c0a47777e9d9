/*
 * Extends AGEditField with a mark icon, a help icon and a character counter. Each help popup is
 * either built lazily on its first click or replaced whenever showMarkInfo or showHelpInfo sets a
 * message and colour. setMaxLimit installs a length filter and registers this object as the text
 * watcher, so onTextChanged keeps tv_size showing the typed length over maxLimit.
 */
package com.ixderio.common.common.form;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixderio.agmobile.common.view.combineview.AGEditField;
import com.ixderio.common.R;
import com.ixderio.common.common.view.HelpInfoPopUp;

public class NewAGEditField extends AGEditField {

    private Context mContext;
    private View rl_mark;
    private HelpInfoPopUp markInfoPopUp;
    private HelpInfoPopUp helpInfoPopUp;
    protected RelativeLayout rl_help;
    protected View view_paddingLeft;

    private View rl_sample_info;
    private ImageView iv_sample_info;

    public NewAGEditField(Context context) {
        this(context, null);
    }

    public NewAGEditField(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        rl_mark = findViewById(R.id.rl_mark);
        rl_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built here only if showMarkInfo has not already created one. A popup built here
                // gets no message and uses false for its colour flag, while the help popup below
                // uses true.
                if (markInfoPopUp == null) {
                    markInfoPopUp = new HelpInfoPopUp(mContext, false);
                }
                markInfoPopUp.show(v);
            }
        });
        rl_help = (RelativeLayout) findViewById(R.id.rl_help);
        view_paddingLeft = findViewById(R.id.view_paddingLeft);
        rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpInfoPopUp == null) {
                    helpInfoPopUp = new HelpInfoPopUp(mContext, true);
                }
                helpInfoPopUp.show(v);
            }
        });
        iv_sample_info = (ImageView) findViewById(R.id.iv_sample_info);
        rl_sample_info = findViewById(R.id.rl_sample_info);
    }

    @Override
    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
        // The counter is made visible only for a positive limit, but the text and filter are set
        // for any value. A limit of 0 lets no characters through LengthFilter.
        if(maxLimit>0) {
            tv_size.setVisibility(VISIBLE);
        }
        tv_size.setText("0/" + maxLimit);
        et_right.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLimit)});
        // Removing before adding keeps this watcher registered once across repeated setMaxLimit
        // calls. Without the removal, each call would add another watcher and onTextChanged would
        // run several times per edit.
        et_right.removeTextChangedListener(this);
        et_right.addTextChangedListener(this);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.view_edit_field;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            String text = s.toString();
            // Empty text shows 0/limit. Typing "abc" with maxLimit 10 shows 3/10.
            if (TextUtils.isEmpty(s.toString())) {
                tv_size.setText("0/" + maxLimit);
                return;
            }
            tv_size.setText(text.length() + "/" + maxLimit);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showMarkInfo(boolean flag, String message, boolean blue) {
        rl_mark.setVisibility(flag ? View.VISIBLE : View.GONE);
        // Each call replaces the popup with a new one carrying the message and colour flag, so the
        // click handler then shows this one instead of creating its own.
        markInfoPopUp = new HelpInfoPopUp(mContext, blue);
        markInfoPopUp.setHelpInfoMessage(message);
    }

    public void showHelpInfo(boolean flag, String message, boolean blue) {
        rl_help.setVisibility(flag ? View.VISIBLE : View.GONE);
        // The left padding view takes the help icon's place: it is visible exactly when the help
        // icon is gone.
        view_paddingLeft.setVisibility(flag ? View.GONE : View.VISIBLE);
        helpInfoPopUp = new HelpInfoPopUp(mContext, blue);
        helpInfoPopUp.setHelpInfoMessage(message);
    }

    @Override
    public void setTitleTextSize(int sizeSp) {
        // Ignores sizeSp and always applies 16 to the title.
        super.setTitleTextSize(16);
    }
}
