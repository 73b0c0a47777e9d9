/*
 * A multi-select form field built on AGMultiCheck. It adds help and mark popups, a red hint tag,
 * and a reuse switch whose changes are passed to a list of CommonSwitchListener. initView inflates
 * one of three layouts: filter mode, a single-line row that opens an AGCheckPopup list, or an
 * inline RecyclerView grid. In single-line mode a tap opens the popup, and closing it refreshes
 * the shown content before the dismiss listener runs. getLabel turns the current selection into
 * either comma-joined names or JSON.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.ui.GridSpacingItemDecoration;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGCheckListAdapter;
import com.ixderio.agmobile.common.view.combineview.AGCheckPopup;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheckAdapter;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;
import com.ixderio.common.common.util.CommonSwitchListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewAGMultiCheck extends AGMultiCheck {
    protected RelativeLayout rl_help;
    protected View view_paddingLeft;
    protected HelpInfoPopUp helpInfoPopUp ;
    protected View rl_mark;
    protected HelpInfoPopUp markInfoPopUp ;
    protected View rl_sample_info;
    protected ImageView iv_sample_info;
    protected Context mContext;
    protected TextView tv_redtag;
    protected SwitchButton mSwitchButton;
    //切换按钮回调监听事件
    protected List<CommonSwitchListener> mListener = new ArrayList<>();

    public NewAGMultiCheck(Context context) {
        super(context);
        mContext = context;
    }

    public NewAGMultiCheck(Context context, boolean isFilterMode) {
        super(context, isFilterMode);
        mContext = context;
        // Only this constructor binds rl_mark, rl_help and view_paddingLeft; the one-argument
        // constructor leaves them unassigned.
        rl_mark = findViewById(R.id.rl_mark);
        rl_mark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A short-form popup is created lazily here unless showMarkInfo has already set
                // one.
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
    }

    public void showHelpPopUp() {
        // Lets callers open the help popup without a tap. The popup is anchored at rl_help and is
        // created as long-form if none exists yet.
        if (helpInfoPopUp == null){
            helpInfoPopUp = new HelpInfoPopUp(mContext,true);
        }
        helpInfoPopUp.show(rl_help);
    }

    /**
     * 是否显示切换开关
     *
     * @param isShow
     */
    public void showSwitch(boolean isShow) {
        // The switch comes from sw_resue in initView; if the layout has no such view, the call
        // does nothing.
        if (mSwitchButton != null) {
            mSwitchButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * 是否显示了切换开关
     *
     * @return
     */
    public boolean isShowSwitch() {
        if (mSwitchButton != null) {
            return mSwitchButton.getVisibility() == View.VISIBLE ? true : false;
        }
        return false;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int mutiSelectLayoutId, int multiLineLayout, int multiLineGridLayout) {
        // The default hint is loaded before inflation; showHint(true) falls back to it later.
        mHint = getContext().getString(R.string.multicheck_select_hint);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AGMultiCheck);
            mName = a.getString(R.styleable.AGMultiCheck_checkboxTextViewName);
            a.recycle();
        }
        // Filter mode takes precedence over the single-line flag. Otherwise single-line uses
        // multiLineLayout and the grid form uses multiLineGridLayout, so the initial value is
        // always overwritten.
        int layoutId = multiLineLayout;
        if (mIsFilterMode) {
            layoutId = mutiSelectLayoutId;
        } else {
            layoutId = mIsSingleLine ? multiLineLayout : multiLineGridLayout;
        }
        View view = SkinManager.getInstance().inflate(context, layoutId, this);
        tv_name = view.findViewById(R.id.tv_name);
        ll_bg = view.findViewById(R.id.ll_bg);
        view_title = (ViewGroup) view.findViewById(R.id.ll_title);
        tv_requiredTag = view.findViewById(R.id.tv_requiredTag);
        tv_error = view.findViewById(R.id.tv_error);
        et_extra = view.findViewById(R.id.et_extra);
        iv_sample_info = findViewById(R.id.iv_sample_info);
        rl_sample_info = findViewById(R.id.rl_sample_info);
        tv_name.setText(mName);
        mSwitchButton = view.findViewById(R.id.sw_resue);
        showRequireTag(mIsRequire);
        if (mIsSingleLine) {
            tv_content = view.findViewById(R.id.tv_content);
            tv_content_readonly = findViewById(R.id.tv_content_readonly);
            iv_arrow = findViewById(R.id.iv_arrow);
            tv_redtag = view.findViewById(R.id.tv_redtag);
            final NewAGMultiCheck check = this;
            // Registers a dismiss callback for this view that runs the help validator, if one is
            // set.
            setOnDismissListener(() -> {
                if (check.mIHelpValidate != null) {
                    check.mIHelpValidate.validate();
                }
            });

            // The switch change listener is attached only in single-line mode, and it reads
            // check.mListener at each change.
            mSwitchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                for (CommonSwitchListener listener : check.mListener) {
                    listener.onCheck(isChecked);
                }

            });
            mPopup = new AGCheckPopup(getContext(), mName);
            mPopup.setOnItemClickListener(new AGCheckListAdapter.OnItemClickListener() {
                @Override
                public boolean onBeforeItemClick(String item, int position) {
                    return super.onBeforeItemClick(item, position);
                }

                @Override
                public void onItemClick(String item, int position, boolean isSelected) {
                    // Closes the popup right after a selection when the field allows only one item
                    // and dismiss-on-single-selection is on; deselecting an item never closes it.
                    if (isSelected && mDismissWhenSingleSelection && mMaxLimit == 1) {
                        mPopup.dismiss();
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemClick(item, position, isSelected);
                    }
                }
            });
            // The shown content is refreshed from the selection first, and only then is this
            // view's dismiss listener called.
            mPopup.setOnDismissListener(() -> {
                check.refreshContent();

                if (check.onDismissListener != null) {
                    check.onDismissListener.onDismiss();
                }
            });

            mPopup.setAllowTextInput(mAllowTextInput);
            // Labels and hints are passed to the popup only when they have been set; otherwise the
            // popup is left untouched.
            if(mTextInputLabels != null) mPopup.setTextInputLabels(mTextInputLabels);
            if(mTextInputHints != null)mPopup.setTextInputHints(mTextInputHints);
            // Taps anywhere on the row are routed to onClick below.
            setOnClickListener(this);
        } else {
            rv_content = (RecyclerView) view.findViewById(R.id.rv_content);
            mAdapter = new AGMultiCheckAdapter(getContext());
            mGridLayoutManager = new GridLayoutManager(getContext(), defaultSpanCount);
            final GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(
                    getContext(), defaultSpanCount, defaultDividerWidthDp);
            rv_content.addItemDecoration(itemDecoration);
            rv_content.setLayoutManager(mGridLayoutManager);
            // Nested scrolling is turned off so the grid does not scroll on its own inside a
            // scrolling parent.
            rv_content.setNestedScrollingEnabled(false);
            rv_content.setAdapter(mAdapter);
        }
        setShowDividerTop(mShowDividerTop);
    }

    /**
     * 获取popuwindow
     *
     * @return
     */
    public AGCheckPopup getPopuWindow() {
        return mPopup;
    }

    @Override
    public void onClick(View v) {
        if (mIsSingleLine) {
            // The popup opens for any view except the ll_helpInfo area, and it does so before the
            // read-only check, so that check only skips hiding the keyboard.
            if(v.getId() != R.id.ll_helpInfo) mPopup.show(v);
            if (isReadOnly) return;
            try {
                // A missing input service returns early; any failure while hiding the keyboard is
                // printed and swallowed.
                if(getContext().getSystemService(Context.INPUT_METHOD_SERVICE) == null )return;
                
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void showMarkInfo(boolean visible, String message, boolean isLongMessage) {
        rl_mark.setVisibility(visible ? VISIBLE : GONE);
        // This replaces the popup even when visible is false, so the next tap on the icon shows
        // this message in the chosen form.
        markInfoPopUp = new HelpInfoPopUp(mContext,isLongMessage);
        markInfoPopUp.setHelpInfoMessage(message);
    }

    public void showHelpInfo(boolean visible, String message, boolean isLongMessage) {
        rl_help.setVisibility(visible ? VISIBLE : GONE);
        // The spacer is shown exactly when the help icon is hidden.
        view_paddingLeft.setVisibility(visible ? GONE : VISIBLE);
        helpInfoPopUp = new HelpInfoPopUp(mContext,isLongMessage);
        helpInfoPopUp.setHelpInfoMessage(message);
    }

    @Override
    protected int getLineViewLayout() {
        return R.layout.view_new_multicheckbox_line;
    }

    /**
     * 设置右侧红色提示文字
     *
     * @param text
     */
    public void setRedtagText(String text) {
        // Empty text clears and hides the tag; any other text is set and shown.
        if (StringUtil.isEmpty(text)) {
            tv_redtag.setText("");
            setRedtagVisible(false);
        } else {
            tv_redtag.setText(text);
            setRedtagVisible(true);
        }
    }

    /**
     * 显示或隐藏 右侧红色提示框
     *
     * @param visibility
     */
    public void setRedtagVisible(boolean visibility) {
        tv_redtag.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * 获取选中项（及其输入文本）拼接成的文本
     */
    public String getLabel() {
        Map<String, CharSequence> texts = getInputTexts();
        List<String> selectedItemNames = getSelectedItemList();
        Map<String, List<String>> selectedItemKeysMap = getSelectedItemsMap();
        // When dictionary children are shown, the label is the Gson JSON of the selected key map
        // instead of a joined list.
        if(mShowDictChildren){
            Gson gson = new Gson();
            return gson.toJson(selectedItemKeysMap);
        }
        StringBuilder sb = new StringBuilder();
        // Example: selecting A and B, with input text x for B, builds "A,B:x,"; the trailing comma
        // is removed below, giving "A,B:x". With nothing selected the result is an empty string.
        for (String key : selectedItemNames) {
            appendExtraText(texts, sb, key, key);
        }
        String text = sb.toString();
        if (text.endsWith(",")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    private void appendExtraText(Map<String, CharSequence> inputTexts, StringBuilder sb, String key, String value) {
        String addString = "";
        // The input text is looked up by value but key is what gets written; getLabel passes the
        // same string for both.
        if (inputTexts != null && inputTexts.containsKey(value)) {
            addString = inputTexts.get(value).toString();
        }
        if (!addString.isEmpty()) {
            sb.append(key);
            sb.append(":");
            sb.append(addString);
            sb.append(",");
        } else {
            sb.append(key);
            sb.append(",");
        }
    }


    /**
     * 获取字典数据
     *
     * @return
     */
    public List<IDictItem> getDicData() {
        // Returns the held list itself, not a copy.
        return mDictItems;
    }

    @Override
    public void showHint(boolean showHint) {
        // false shows the nothing-selected string; true restores mHint, or an empty hint when
        // mHint is empty.
        if (!showHint) {
            setHint(getContext().getString(R.string.multicheck_select_nothing));
        } else {
            setHint(StringUtil.isEmpty(mHint) ? "" : mHint);
        }
    }

    /**
     * Returns the live list, so adding to it registers a listener just as addSwitchCliclListener
     * does.
     */
    public  List<CommonSwitchListener> getSwitchCliclListener() {
        return mListener;
    }

    public  void setSwitchCliclListener(List<CommonSwitchListener> switchCliclListener) {
        mListener = switchCliclListener;
    }

    public  void addSwitchCliclListener(CommonSwitchListener listener) {
        mListener.add(listener);
    }

    /**
     * 设置复用默认选择
     *
     * @param isCheck
     */
    public void setReuseCheck(boolean isCheck) {
        // Listeners are notified here when the switch reports no change; otherwise the single-line
        // switch change listener notifies them.
        if (mIsSingleLine && mSwitchButton.isChecked() != isCheck) {
            mSwitchButton.setChecked(isCheck);
            return;
        }
        // In the grid and filter forms initView attaches no change listener, so this loop is how
        // listeners learn the new state.
        mSwitchButton.setChecked(isCheck);
        for (CommonSwitchListener listener : mListener) {
            listener.onCheck(isCheck);
        }
    }

    public void setReuseEnable(boolean isEnable) {
        mSwitchButton.setEnabled(isEnable);
    }

    public boolean isReuseChecked() {
       return mSwitchButton.isChecked();
    }

    public TextView getTitleTv() {
        return tv_name;
    }

    public void setDismissWhenSingleSelection(boolean dismissWhenSingleSelection) {
        // Read in the popup's item click handler, where it only takes effect together with a limit
        // of one item.
        mDismissWhenSingleSelection = dismissWhenSingleSelection;
    }

}
