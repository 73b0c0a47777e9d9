/*
 * A compound multi-choice form field for Android that shows dictionary items in one of two ways:
 * as a single summary line that opens a popup of checkable items, or as a grid of checkable cells
 * in a RecyclerView. The mode is fixed before initView inflates the layout. Nearly every public
 * method branches on mIsSingleLine and forwards to mPopup or mAdapter, and in popup mode it then
 * calls refreshContent to redraw the summary text. initData turns IDictItem lists into labels, or
 * into a parent-to-child label map when mShowDictChildren is set. getValue writes the selection as
 * a comma string or Gson JSON, and setValue parses it back, using mDictItems to map between labels
 * and codes.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.ui.GridSpacingItemDecoration;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import skin.support.widget.SkinCompatSupportable;

/**
 * Plugs into the form framework as an ICheckView fed with IDictItem lists and an ICombineView
 * whose value is a String, so validation reaches it through helpValidate, getValue and setValue.
 */
public class AGMultiCheck extends LinearLayout implements View.OnClickListener, ICheckView<List<IDictItem>>,ICombineView<String>,
        SkinCompatSupportable {
    /**
     * Set by helpValidate; in popup mode notifyValidate calls it each time the popup is dismissed.
     */
    protected ICombineView.IHelpValidate mIHelpValidate;
    protected TextView tv_name;           //查询选项名称
    protected AGCheckPopup mPopup;          //浮动选项框
    protected RecyclerView rv_content;  //平铺方式呈现时的容器
    /**
     * Used by initView to build the grid; setSpanCount(int) reuses defaultDividerWidthDp as the
     * spacing.
     */
    protected int defaultSpanCount = 4;
    protected int defaultDividerWidthDp = 10;
    protected GridLayoutManager mGridLayoutManager;
    protected AGMultiCheckAdapter mAdapter;
    protected GridSpacingItemDecoration mSpacingDecoration;

    /**
     * Takes priority over mIsSingleLine when choosing the layout; only the three-argument
     * constructor can set it.
     */
    protected boolean mIsFilterMode = false;        //默认视图类型
    /**
     * The field defaults to false (grid), but initAttribute defaults the XML attribute to true, so
     * a field declared in XML without isSingleLine gets popup mode.
     */
    protected boolean mIsSingleLine = false;         //默认将控件显示为一行（默认false:为整个布局； true；将控件显示为一行）
    protected View tv_requiredTag;                             //必填标签
    protected boolean mIsReturnDictCode;                 //是否返回字典编码值
    protected TextView tv_error;    //错误输入提示
    /**
     * The last list passed to initData; code lookups read it, and in grid mode its last element is
     * the item whose selection reveals et_extra.
     */
    protected List<IDictItem> mDictItems;
    protected View ll_bg;
    protected boolean isReadOnly;
    protected boolean mIsRequire = false;
    protected boolean mAllowTextInput = false;
    protected CharSequence[] mTextInputLabels;
    protected CharSequence[] mTextInputHints;
    protected boolean immersive;
    protected boolean mShowDividerTop = true;
    /**
     * Stays 0 until setMaxLimit; the popup closes on a selection only when this equals 1 and
     * mDismissWhenSingleSelection is true.
     */
    protected int mMaxLimit;
    protected AGMultiCheckAdapter.OnItemClickListener onItemSelectedListener;
    protected AGMultiCheckAdapter.BeforeClickListener onBeforeItemClickListener;
    protected PopupWindow.OnDismissListener onDismissListener;
    protected ImageView iv_arrow;
    protected TextView tv_content;
    protected TextView tv_content_readonly;
    protected EditText et_extra;
    protected boolean mEditable;
    /**
     * TypedArray.getString returns null when the attribute is absent, so this may hold null after
     * inflation from XML.
     */
    protected String mName = "";
    /**
     * Only read in popup mode; setHint ignores calls in grid mode.
     */
    protected String mHint = "";
    /**
     * When true, items are shown as parent groups with child labels, and getValue/setValue use
     * JSON or child lookups instead of flat labels.
     */
    protected boolean mShowDictChildren = false;
    protected boolean mDismissWhenSingleSelection = true;
    protected ViewGroup view_title;

    /**
     * No attributes, so every flag keeps its field default and the grid layout is built.
     */
    public AGMultiCheck(Context context) {
        super(context);

        initView(context, null, getFilterViewLayout(), getLineViewLayout(), getViewLayout());
    }

    public AGMultiCheck(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before initView, because the layout choice and the popup setup read the flags
        // and text-input arrays loaded here.
        initAttribute(context, attrs);

        initView(context, attrs, getFilterViewLayout(), getLineViewLayout(), getViewLayout());
    }

    public AGMultiCheck(Context context, boolean isSingleLine, boolean isFilterMode) {
        super(context);

        // Flags are assigned before initView because it reads them to pick the layout and to
        // decide whether to create mPopup or mAdapter.
        mIsSingleLine = isSingleLine;
        mIsFilterMode = isFilterMode;

        initView(context, null, getFilterViewLayout(), getLineViewLayout(), getViewLayout());
        // In popup mode this fills the summary with the hint, since nothing is selected yet.
        refreshContent();
    }

    public AGMultiCheck(Context context, boolean isSingleLine) {
        this(context, isSingleLine, false);
    }

    protected void initAttribute(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AGMultiCheck);
            mName = typedArray.getString(R.styleable.AGMultiCheck_checkboxTextViewName);
            // Defaults to true, unlike the field default of false.
            mIsSingleLine = typedArray.getBoolean(R.styleable.AGMultiCheck_isSingleLine, true);
            mIsRequire = typedArray.getBoolean(R.styleable.AGMultiCheck_isRequire, false);
            mAllowTextInput = typedArray.getBoolean(R.styleable.AGMultiCheck_allowTextInput, false);
            mTextInputLabels = typedArray.getTextArray(R.styleable.AGMultiCheck_textInputLabels);
            mTextInputHints = typedArray.getTextArray(R.styleable.AGMultiCheck_textInputHints);
            immersive = typedArray.getBoolean(R.styleable.AGMultiCheck_immersive,false);
            mShowDividerTop = typedArray.getBoolean(R.styleable.AGMultiCheck_showDividerTop,true);
            typedArray.recycle();
        }
    }

    /**
     * Builds the child views for the chosen mode: in popup mode mPopup is created and rv_content,
     * mAdapter and mGridLayoutManager stay null; in grid mode the reverse holds, so later methods
     * guard on mIsSingleLine before touching either.
     */
    protected void initView(Context context, AttributeSet attrs, int teamCheckFilterViewLayout, int teamCheckLineViewLayout, int teamCheckViewLayout) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AGMultiCheck);
            mName = typedArray.getString(R.styleable.AGMultiCheck_checkboxTextViewName);
            typedArray.recycle();
        }

        int layoutId = 0;
        // Example: with mIsFilterMode true the filter layout is used whatever mIsSingleLine says;
        // otherwise true gives the line layout and false gives the full grid layout.
        if (!mIsFilterMode) {
            if (mIsSingleLine) {
                layoutId = teamCheckLineViewLayout;
            } else {
                layoutId = teamCheckViewLayout;
            }
        } else {
            layoutId = teamCheckFilterViewLayout;
        }

        // Passing this as the parent attaches the inflated layout to this LinearLayout, so
        // findViewById on either view reaches the same children.
        View view = SkinManager.getInstance().inflate(context, layoutId, this);

        tv_name = view.findViewById(R.id.tv_name);
        ll_bg = view.findViewById(R.id.ll_bg);
        view_title = view.findViewById(R.id.ll_title);
        tv_requiredTag = view.findViewById(R.id.tv_requiredTag);
        tv_error = view.findViewById(R.id.tv_error);
        et_extra = view.findViewById(R.id.et_extra);

        tv_name.setText(mName);
        showRequireTag(mIsRequire);

        if (mIsSingleLine) {
            tv_content_readonly = findViewById(R.id.tv_content_readonly);
            iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
            // This listener lives in onDismissListener, so a later call to setOnDismissListener
            // replaces it and dismissals then stop triggering validation.
            setOnDismissListener(() -> notifyValidate());

            tv_content = (TextView) view.findViewById(R.id.tv_content);
            mPopup = new AGCheckPopup(getContext(), mName);
            // The bridge reads onBeforeItemClickListener and onItemSelectedListener at click time,
            // so listeners set after construction are still honoured.
            mPopup.setOnItemClickListener(new AGCheckListAdapter.OnItemClickListener() {
                @Override
                public boolean onBeforeItemClick(String item, int position) {
                    if (onBeforeItemClickListener != null) {
                        return onBeforeItemClickListener.onBeforeClick(item, position);
                    }
                    // With no caller listener, the adapter's own default decides whether the click
                    // proceeds.
                    return super.onBeforeItemClick(item, position);
                }

                @Override
                public void onItemClick(String item, int position, boolean isSelected) {
                    // Closes the popup when exactly one choice is allowed, so a single pick
                    // behaves like a drop-down.
                    if (isSelected && mDismissWhenSingleSelection && mMaxLimit == 1) {
                        mPopup.dismiss();
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemClick(item, position, isSelected);
                    }
                }
            });
            // After every dismissal the summary is rebuilt from the popup's selection before the
            // caller's dismiss listener runs.
            mPopup.setOnDismissListener(() -> onPopupDismissed());
            mPopup.setAllowTextInput(mAllowTextInput);
            if(mTextInputLabels != null)
                mPopup.setTextInputLabels(mTextInputLabels);
            if(mTextInputHints != null)
                mPopup.setTextInputHints(mTextInputHints);
            // The whole row acts as the trigger; onClick opens the popup unless the field is
            // read-only.
            setOnClickListener(this);
        } else {
            rv_content = (RecyclerView) view.findViewById(R.id.rv_content);

            mAdapter = new AGMultiCheckAdapter(getContext());

            mGridLayoutManager = new GridLayoutManager(getContext(), defaultSpanCount);
            mSpacingDecoration = new GridSpacingItemDecoration(getContext(), defaultSpanCount, defaultDividerWidthDp);
            rv_content.addItemDecoration(mSpacingDecoration);
            rv_content.setLayoutManager(mGridLayoutManager);
            // Nested scrolling is disabled so the grid scrolls with its parent rather than inside
            // it.
            rv_content.setNestedScrollingEnabled(false);
            rv_content.setAdapter(mAdapter);
        }
        // Applies the divider flag read from XML (true by default) to view_widget_divider_top in
        // the inflated layout.
        setShowDividerTop(mShowDividerTop);
    }

    private void notifyValidate() {
        if (mIHelpValidate != null) {
            mIHelpValidate.validate();
        }
    }

    private void onPopupDismissed() {
        refreshContent();
        if(onDismissListener != null)
            onDismissListener.onDismiss();
    }

    /**
     * Subclasses may override these three getters to supply other layouts that keep the same view
     * ids.
     */
    protected int getFilterViewLayout() {
        return R.layout.view_multicheckbox_filter;
    }

    protected int getLineViewLayout() {
        return R.layout.view_multicheckbox_line;
    }

    protected int getViewLayout() {
        return R.layout.view_multicheckbox;
    }

    @Override
    public void setTextViewName(String text) {
        tv_name.setText(text);
        if(mIsSingleLine){
            // mPopup exists only in popup mode, so the title is passed on only there.
            mPopup.setTitle(text);
        }
    }

    @Override
    public void setTitleTextColor(@ColorRes int resId) {
        tv_name.setTextColor(ResourcesCompat.getColor(getResources(), resId, null));
    }

    @Override
    public void setTitleTextSize(int size) {
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setItemList(List<String> items) {
        if (mIsSingleLine) {
            // The old selection is cleared before new items arrive, so labels from a previous list
            // do not stay selected.
            mPopup.getSelectedItems().clear();
            mPopup.setItems(items);
            refreshContent();
        } else {
            mAdapter.getSelectedList().clear();
            mAdapter.notifyDataSetChanged(items);
        }
    }

    /**
     * 单行模式下无效，需要使用setItemsMap方法
     * @param selectedIndexArray
     * @param items
     */
    public void setItemList(List<String> items, List<Integer> selectedIndexArray){
        if (!mIsSingleLine) {
            // The previous selection is dropped and replaced by the indices given with the new
            // items.
            mAdapter.getSelectedList().clear();
            mAdapter.notifyDataSetChanged(items, selectedIndexArray);
        }
    }

    /**
     * Grouped items are supported only by the popup; in grid mode this call does nothing.
     */
    public void setItemsMap(LinkedHashMap<String, List<String>> itemsMap){
        if(mIsSingleLine){
            mPopup.clearSelection();
            mPopup.setItemsMap(itemsMap);
            refreshContent();
        }
    }

    public List<String> getSelectedItemList() {
        if (mIsSingleLine) {
            return mPopup.getSelectedItems();
        } else {
            return mAdapter.getSelectedList();
        }
    }

    public Map<String,List<String>> getSelectedItemsMap(){
        if(mIsSingleLine){
            return mPopup.getSelectedItemsMap();
        }
        // Grid mode has no grouped selection, so callers get null there.
        return null;
    }

    public void setSelectedItemList(List<String> selectedMap) {
        if (mIsSingleLine) {
            // In popup mode the summary is redrawn; in grid mode the adapter alone holds the new
            // selection.
            mPopup.setSelectedItems(selectedMap);
            refreshContent();
        } else {
            mAdapter.setSelectedList(selectedMap);
        }
    }

    public void setSelectedItemsMap(HashMap<String,List<String>> selectedMap){
        if(mIsSingleLine){
            mPopup.setSelectedItemsMap(selectedMap);
            refreshContent();
        }
    }

    /**
     * Grid mode has only one extra text box, so only the first value of the map is used; a null or
     * empty map leaves et_extra unchanged, and the box is shown only when text input is on.
     */
    public void setInputTexts(Map<String,CharSequence> inputTexts){
        if(mIsSingleLine) {
            mPopup.setInputTexts(inputTexts);
        }
        else{
            if(inputTexts != null){
                Iterator<CharSequence> iterator = inputTexts.values().iterator();
                if (iterator.hasNext()){
                    CharSequence text = iterator.next();
                    et_extra.setText(text);
                    if(mAllowTextInput) {
                        et_extra.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * In grid mode the extra text is keyed by the label of the last dictionary item, the option
     * that reveals et_extra. It returns null before initData, with no items or when text input is
     * off.
     */
    public Map<String,CharSequence> getInputTexts(){
        if(mIsSingleLine) {
            return mPopup.getInputTexts();
        }
        else{
            if(mDictItems == null || mDictItems.isEmpty()){
                return null;
            }

            if(mAllowTextInput){
                Map<String,CharSequence> inputTexts = new HashMap<>();
                String inputText = et_extra.getText().toString();
                inputTexts.put(mDictItems.get(mDictItems.size()-1).getLabel(), inputText);
                return inputTexts;
            }
            return null;
        }
    }

    /**
     * mEditable records the state; ll_bg is toggled in both modes, while the popup or the grid
     * cells and et_extra follow the mode.
     */
    @Override
    public void setEnable(boolean enable) {
        mEditable = enable;
        ll_bg.setEnabled(enable);
        if (mIsSingleLine) {
            mPopup.setSelectable(enable);
            refreshContent();
        } else {
            mAdapter.setSelectable(enable);
            et_extra.setEnabled(enable);
        }
    }

    @Override
    public void setReadOnly(boolean isReadOnly){
        this.isReadOnly = isReadOnly;
        setEnable(!isReadOnly);
        if(isReadOnly){
            if(mIsSingleLine){
                //显示readonly的TextView并隐藏箭头Icon和TextView
                tv_content.setVisibility(GONE);
                iv_arrow.setVisibility(GONE);
                tv_content_readonly.setVisibility(VISIBLE);
            }
        }
        else{
            if(mIsSingleLine){
                tv_content.setVisibility(VISIBLE);
                iv_arrow.setVisibility(VISIBLE);
                tv_content_readonly.setVisibility(GONE);
            }
        }
    }

    @Override
    public void showRequireTag(boolean isShow) {
        if (isShow){
            tv_requiredTag.setVisibility(VISIBLE);
        }
        else{
            tv_requiredTag.setVisibility(GONE);
        }

    }

    @Override
    public void setErrorText(String text) {
        tv_error.setText(text);
    }

    /**
     * The old decoration is removed before the new one is added, so the spacing is not applied
     * twice. The call is ignored in popup mode, where rv_content is null.
     */
    public void setSpanCount(int spanCount, int dividerWidth) {
        if (!mIsSingleLine) {
            rv_content.removeItemDecoration(mSpacingDecoration);
            mSpacingDecoration = new GridSpacingItemDecoration(getContext(), spanCount, dividerWidth);
            rv_content.addItemDecoration(mSpacingDecoration);
            mGridLayoutManager.setSpanCount(spanCount);
        }
    }

    public void setSpanCount(int spanCount) {
        setSpanCount(spanCount, defaultDividerWidthDp);
    }

    @Override
    public void setColumnCount(int count){
        setSpanCount(count);
    }

    public void setOnBeforeItemClickListener(AGMultiCheckAdapter.BeforeClickListener onBeforeItemClickListener) {
        // In popup mode the listener is stored for the popup bridge set up in initView; in grid
        // mode it goes straight to the adapter.
        if (mIsSingleLine) {
            this.onBeforeItemClickListener = onBeforeItemClickListener;
        } else {
            mAdapter.setOnBeforeItemClickListener(onBeforeItemClickListener);
        }
    }

    public void setOnItemClickListener(AGMultiCheckAdapter.OnItemClickListener onItemSelectedListener) {
        if (mIsSingleLine) {
            this.onItemSelectedListener = onItemSelectedListener;
        } else {
            this.onItemSelectedListener = onItemSelectedListener;
            // In grid mode the caller's listener is wrapped so each click can first show or hide
            // et_extra.
            mAdapter.setOnItemSelectedListener((item, position, isSelected)->onAdapterItemSelected(onItemSelectedListener, item, position, isSelected));
        }
    }

    /**
     * Example: with items A, B, Other and text input on, selecting Other shows et_extra and
     * deselecting it hides it again. When mDictItems is null the method returns before the
     * caller's listener is called.
     */
    private void onAdapterItemSelected(AGMultiCheckAdapter.OnItemClickListener onItemSelectedListener, String item, int position, boolean isSelected) {
        if (mAllowTextInput){
            if(mDictItems == null){
                return;
            }
            String itemExtra = mDictItems.get(mDictItems.size() - 1).getLabel();
            if (mAdapter.getSelectedList().contains(itemExtra)) {
                et_extra.setVisibility(VISIBLE);
            }
            else{
                et_extra.setVisibility(GONE);
            }
        }
        onItemSelectedListener.onItemClick(item,position,isSelected);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Rebuilds tv_content (short summary) and tv_content_readonly (full list) from the popup
     * selection; in grid mode it does nothing.
     */
    public void refreshContent(){
        if(mIsSingleLine){
            List<String> selectedLabels;
            if(mShowDictChildren){
                // Children mode flattens every group's selected child labels, in the map's
                // iteration order, into one list.
                selectedLabels = new ArrayList<>();
                Map<String, List<String>> selectedLabelsMap = mPopup.getSelectedItemsMap();
                for (List<String> value : selectedLabelsMap.values()){
                    selectedLabels.addAll(value);
                }
            }
            else{
                selectedLabels = mPopup.getSelectedItems();
            }
            if(selectedLabels.isEmpty()){
                // showHint(true) keeps a custom mHint or falls back to the default hint string,
                // and that hint is then shown.
                showHint(true);
                tv_content.setText(mHint);
                tv_content_readonly.setText("");
            }
            else{
                if(selectedLabels.size() == 1){
                    tv_content.setText(selectedLabels.get(0));
                    tv_content_readonly.setText(selectedLabels.get(0));
                }
                else{
                    // Example: with labels A, B, C selected, tv_content shows "A" followed by the
                    // multicheck_selection string formatted with the count 3.
                    String multiSelect = getContext().getString(R.string.multicheck_selection);
                    multiSelect = String.format(multiSelect, selectedLabels.size());
                    String tvContent = selectedLabels.get(0).concat(multiSelect);
                    tv_content.setText(tvContent);
                    String tvReadOnlyContent;
                    if(selectedLabels.isEmpty()){
                        tvReadOnlyContent = getContext().getString(R.string.multicheck_select_nothing);
                    }
                    else{
                        Map<String, CharSequence> inputTexts = mPopup.getInputTexts();
                        // Example: with selection A, Other and input texts {Other: "x"}, the
                        // read-only text becomes "A,Other:x" once the trailing comma is cut.
                        if(mAllowTextInput && inputTexts != null && !inputTexts.isEmpty()){
                            tvReadOnlyContent = "";
                            for (String item : selectedLabels) {
                                tvReadOnlyContent += item;
                                if(inputTexts.containsKey(item)){
                                    CharSequence charSequence = inputTexts.get(item);
                                    tvReadOnlyContent += ":".concat(String.valueOf(charSequence));
                                }
                                tvReadOnlyContent += ",";
                            }
                        }
                        else{
                            tvReadOnlyContent = "";
                            for (String item : selectedLabels) {
                                tvReadOnlyContent += item + ",";
                            }
                        }
                        if (tvReadOnlyContent.endsWith(",")) {
                            tvReadOnlyContent = tvReadOnlyContent.substring(0, tvReadOnlyContent.length() - 1);
                        }
                    }
                    tv_content_readonly.setText(tvReadOnlyContent);
                }
            }
        }
    }

    @Override
    public void applySkin() {

        // The popup re-skins itself; in grid mode rebinding every cell lets them pick up the new
        // skin.
        if(mIsSingleLine){
            mPopup.applySkin();
        }
        else {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setAllowTextInput(boolean allowTextInput){
        // In grid mode only the flag changes; it then controls whether et_extra appears and
        // whether getInputTexts returns a map.
        mAllowTextInput = allowTextInput;
        if(mIsSingleLine) mPopup.setAllowTextInput(allowTextInput);
    }

    @Override
    public void setAllowCancelCheck(boolean allowCancelCheck){
        if(mIsSingleLine) {
            mPopup.setAllowCancelSelect(allowCancelCheck);
        }
        else{
            mAdapter.setAllowCancelSelect(allowCancelCheck);
        }
    }

    @Override
    public void setShowDictChildren(boolean showDictChildren){
        // Only popup mode supports grouped items. When the flag actually changes and data exist,
        // initData runs again because the item shape switches between flat labels and groups, and
        // that also clears the selection.
        if(mIsSingleLine){
            if(mShowDictChildren != showDictChildren && mDictItems != null){
                mShowDictChildren = showDictChildren;
                initData(mDictItems);
            }
            else{
                mShowDictChildren = showDictChildren;
            }
        }
    }

    @Override
    public void setSelection(int position){
        if(mIsSingleLine){
            mPopup.setSelection(position);
            refreshContent();
        }
        else{
            mAdapter.setSelection(position);
        }
    }

    /**
     * Each code is turned into the label of the first dictionary item with that value; codes that
     * match nothing are dropped. Does nothing before initData or in grid mode.
     */
    @Override
    public void setTextInputCodes(String[] labels){
        if(mIsSingleLine){
            if(mDictItems == null)
                return;
            List<String> list = new ArrayList<>();
            for (String code : labels) {
                for (IDictItem dictItem : mDictItems) {
                    if(dictItem.getValue().equals(code)){
                        list.add(dictItem.getLabel());
                        break;
                    }
                }
            }
            setTextInputLabels(list.toArray(new String[0]));
        }
    }

    @Override
    public void setTextInputLabels(String[] labels){
        if(mIsSingleLine){
            mPopup.setTextInputLabels(labels);
        }
    }

    @Override
    public void setTextInputHints(String[] hints){
        if(mIsSingleLine){
            mPopup.setTextInputHints(hints);
        }
    }

    public void setExtraSelection(String name, List<? extends IDictItem> itemList){
        if(mIsSingleLine){
            // A null name or list clears the popup's extra selection; otherwise the items are
            // reduced to their labels.
            if(name == null || itemList == null){
                mPopup.setExtraSelection(null, null);
            }
            else{
                List<String> items = new ArrayList<>();
                for (IDictItem dictItem : itemList) items.add(dictItem.getLabel());
                mPopup.setExtraSelection(name,items);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(mIsSingleLine){
            if (isReadOnly){
                return;
            }
            // The soft keyboard is hidden after the popup opens so it does not cover the choices;
            // any failure is only printed.
            mPopup.show(v);
            try {
                if(getContext().getSystemService(Context.INPUT_METHOD_SERVICE) == null){
                    return;
                }
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setMaxLimit(int count){
        // The limit is stored here as well, because the popup listener compares it with 1 to
        // decide whether to close.
        mMaxLimit = count;
        if(mIsSingleLine){
            mPopup.setAllowSelectCount(count);
        }
        else{
            mAdapter.setAllowSelectCount(count);
        }
    }

    @Override
    public void setHint(String hint){
        if(mIsSingleLine){
            mHint = hint;
        }
    }

    @Override
    public void showHint(boolean isShow){
        // Passing false overwrites any custom hint with the "select nothing" text; passing true
        // keeps a custom hint or uses the default hint when mHint is empty.
        if(!isShow){
            setHint(getContext().getString(R.string.multicheck_select_nothing));
        }
        else{
            setHint(StringUtil.isEmpty(mHint) ? getContext().getString(R.string.multicheck_select_hint) : mHint);
        }
    }

    @Override
    public void showErrorText(boolean isShow) {
        if(isShow){
            tv_error.setVisibility(VISIBLE);
        }
        else{
            tv_error.setVisibility(GONE);
        }
    }

    /**
     * Builds the value in one of four formats chosen by mIsReturnDictCode and mShowDictChildren.
     * Plain formats join entries with commas and append ":text" to any item with input text;
     * children formats are Gson JSON maps.
     */
    @Override
    public String getValue() {
        String returnValue = "";
        Map<String,CharSequence> map = getInputTexts();
        List<String> selectedValues = getSelectedItemList();
        Map<String,List<String>> selectedValuesMap = getSelectedItemsMap();
        if(mIsReturnDictCode) {
            earliestReturn:{
                // Example: selected map {Fruit: [Apple]}, where Fruit has code F and Apple has
                // code a, gives {"F":["a"]}. Child labels with no matching child are skipped, and
                // a parent without children maps to an empty list.
                if (mShowDictChildren){
                    Map<String,List<String>> codesMap = new HashMap<>();
                    if (mDictItems != null){
                        for (IDictItem dictItem : mDictItems){
                            for (Map.Entry<String, List<String>> entry : selectedValuesMap.entrySet()){
                                if (entry.getKey().equals(dictItem.getLabel())){
                                    List<String> codes = new ArrayList<>();
                                    if (dictItem.getChildren() != null){
                                        for (String childLabel : entry.getValue()){
                                            for (IDictItem childDictItem : dictItem.getChildren()){
                                                if (childDictItem.getLabel().equals(childLabel)) {
                                                    codes.add(childDictItem.getValue());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    codesMap.put(dictItem.getValue(),codes);
                                    break;
                                }
                            }
                        }
                    }
                    returnValue = new Gson().toJson(codesMap);
                    break earliestReturn;
                }
                returnValue = "";
                //获取编码值
                if (mDictItems == null){
                    break earliestReturn;
                }
                // Codes follow dictionary order, not selection order. Example: items A=1 and B=2,
                // selection B, A, input {B: "x"} gives "1,2:x," before the final trim.
                for (IDictItem dictItem : mDictItems){
                    for (String item : selectedValues){
                        if (dictItem.getLabel().equals(item)){
                            returnValue = appendValueWithInputText(map, returnValue, dictItem.getValue(), item);
                            break ;
                        }
                    }
                }
            }
        }

        // Label mode keeps selection order. Example: selection B, A with input {A: "y"} gives
        // "B,A:y".
        earliestReturn:{
            if(!mIsReturnDictCode){
                if (mShowDictChildren){
                    returnValue = new Gson().toJson(selectedValuesMap);
                    break earliestReturn;
                }
                returnValue = "";
                for (String item : selectedValues) {
                    returnValue = appendValueWithInputText(map, returnValue, item, item);
                }
            }
        }

        // Each entry ends with a comma, so the last one is cut here.
        if (returnValue.endsWith(",")) {
            returnValue = returnValue.substring(0, returnValue.length() - 1);
        }
        return returnValue;
    }

    @Override
    public void setValue(String value) {
        // A null value leaves the current selection unchanged.
        if (value == null){
            return;
        }
        earliestReturn:{
            // Tokens may be child codes or child labels, and each matching child is added under
            // its parent's label. mDictItems must already be set by initData, because it is
            // iterated without a null check.
            if (mShowDictChildren){
                String[] values = value.split(",");
                Map<String,List<String>> codesMap = new HashMap<>();
                for (IDictItem dictItem : mDictItems){
                    if (dictItem.getChildren() != null && !dictItem.getChildren().isEmpty()){
                        for (IDictItem childDictItem : dictItem.getChildren()){
                            for (String v : values){
                                if (v.equals(childDictItem.getValue()) || v.equals(childDictItem.getLabel())){
                                    if (codesMap.containsKey(dictItem.getLabel())){
                                        codesMap.get(dictItem.getLabel()).add(childDictItem.getLabel());
                                    }
                                    else{
                                        List<String> codes = new ArrayList<>();
                                        codes.add(childDictItem.getLabel());
                                        codesMap.put(dictItem.getLabel(),codes);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                setSelectedItemsMap((HashMap<String, List<String>>) codesMap);
                break earliestReturn;
            }
            // In grid code mode the item with text comes last, so the commas after the first colon
            // belong to its text.
            int parts = !mIsSingleLine && mIsReturnDictCode && mAllowTextInput && value.contains(":") ? value.substring(0, value.indexOf(':')).split(",", -1).length : 0;
            // Example: "1,3:a,b" gives a prefix "1,3" of 2 parts, so the split yields "1" and
            // "3:a,b". When parts is 0, the split behaves as a plain split that drops trailing
            // empty strings.
            String[] values = value.split(",", parts);
            List<String> list = new ArrayList<>();
            Map<String, CharSequence> inputMap = new HashMap<>();
            // Each dictionary item is matched against the tokens by code or label, so the
            // selection comes out in dictionary order; a plain match is tried before the
            // "code:text" form.
            if(mIsReturnDictCode){
                //根据字典编码获取选项名称
                if (mDictItems != null) {
                    for (IDictItem dictItem : mDictItems) {
                        for (String s : values)
                            if (dictItem.getValue().equals(s)||dictItem.getLabel().equals(s)) {
                                list.add(dictItem.getLabel());
                                break ;
                            }else if(mAllowTextInput){
                                // Only the first colon separates the item from its text, so the
                                // text may itself contain colons.
                                String[] split = s.split(":", 2);
                                if(split.length > 1 &&(dictItem.getValue().equals(split[0]) || dictItem.getLabel().equals(split[0]))){
                                    list.add(dictItem.getLabel());
                                    inputMap.put(dictItem.getLabel(),split[1]);
                                    break ;
                                }
                            }
                    }
                }
            }
            else{
                // Example with text input on: "Other:abc" selects Other with text "abc", while "A"
                // selects A.
                for (String s : values) {
                    if(mAllowTextInput){
                        String[] split = s.split(":", 2);
                        if(split.length > 1){
                            list.add(split[0]);
                            inputMap.put(split[0],split[1]);
                        }
                        else{
                            list.add(s);
                        }
                    }else{
                        list.add(s);
                    }
                }
            }
            // Position 0 is passed because the parsed list does not carry the item's real
            // position.
            if(list.size() == 1 && onItemSelectedListener != null){
                onItemSelectedListener.onItemClick(list.get(0),0,true);
            }
            // The input texts are set before the selection because setSelectedItemList calls
            // refreshContent, which reads them for the read-only text.
            setInputTexts(inputMap);
            setSelectedItemList(list);
        }
    }

    /**
     * Looks up input text by the label item but writes put, which is either the code or the label.
     * Example: put "2", item "B", map {B: "x"} appends "2:x,"; with no text it appends "2,".
     */
    private String appendValueWithInputText(Map<String, CharSequence> map, String returnValue, String put, String item) {
        String inputTextValue = "";
        if(map != null && map.containsKey(item)){
            inputTextValue = map.get(item).toString();
        }
        if(!inputTextValue.isEmpty()){
            returnValue += put;
            returnValue += ":";
            returnValue += inputTextValue;
            returnValue += ",";
        }
        else{
            returnValue += put;
            returnValue += ",";
        }
        return returnValue;
    }

    @Override
    public String getValidateName() {
        return getContext().getString(R.string.validate_check_name);
    }

    @Override
    public String getValidateUnit() {
        return getContext().getString(R.string.validate_check_unit);
    }

    @Override
    public void helpValidate(ICombineView.IHelpValidate helpValidate) {
        mIHelpValidate = helpValidate;
    }

    /**
     * Replaces both the dictionary and the shown items and clears the selection. In children mode
     * only parents with a non-empty child list become groups; a null list yields no items.
     */
    @Override
    public void initData(List<IDictItem> dictItems) {
        mDictItems = dictItems;
        if(mShowDictChildren){
            LinkedHashMap<String,List<String>> labelsMap = new LinkedHashMap<>();
            if(mDictItems != null){
                for (IDictItem dictItem : mDictItems){
                    if (dictItem.getChildren() != null && !dictItem.getChildren().isEmpty()){
                        List<String> labels = new ArrayList<>();
                        for (IDictItem item : dictItem.getChildren()){
                            labels.add(item.getLabel());
                        }
                        labelsMap.put(dictItem.getLabel(),labels);
                    }
                }
            }
            setItemsMap(labelsMap);
        }
        else{
            List<String> labels = new ArrayList<>();
            if(mDictItems != null){
                for (IDictItem dictItem : mDictItems){
                    labels.add(dictItem.getLabel());
                }
            }
            setItemList(labels);
        }
    }

    @Override
    public void setIsReturnCode(boolean isReturnCode) {
        mIsReturnDictCode = isReturnCode;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        // Adapts the label-based click listener so the caller also receives the clicked IDictItem.
        setOnItemClickListener((selectDictLabel, position, isSelected) -> dispatchItemSelected(onItemSelectedListener, selectDictLabel, position, isSelected));
    }

    private void dispatchItemSelected(OnItemSelectedListener onItemSelectedListener, String selectDictLabel, int position, boolean isSelected) {
        if(onItemSelectedListener == null){
            return;
        }
        // Stays null when no top-level item has this label, for example for a child label in
        // children mode.
        IDictItem selDictItem = null;
        if (mDictItems != null) {
            for (IDictItem dictItem : mDictItems) {
                if (dictItem.getLabel().equals(selectDictLabel)) {
                    selDictItem = dictItem;
                    break;
                }
            }
        }
        onItemSelectedListener.onItemSelected(selectDictLabel, selDictItem, position, isSelected);
    }

    @Override
    public List<IDictItem> getSelectedData() {
        List<IDictItem> items = new ArrayList<>();
        List<String> labels = getSelectedItemList();
        if(mDictItems != null){
            for (String label : labels){
                for (IDictItem dictItem : mDictItems){
                    if(dictItem.getLabel().equals(label)){
                        items.add(dictItem);
                        break;
                    }
                }
            }
        }
        return items;
    }

    public void setTitleGone(){
        if(view_title != null){
            view_title.setVisibility(GONE);
        }
    }

    public void setShowDividerTop(boolean showDividerTop) {
        mShowDividerTop = showDividerTop;
        // Looks the divider up in the current layout on each call.
        findViewById(R.id.view_widget_divider_top).setVisibility(showDividerTop ? VISIBLE : GONE);
    }

    @Override
    public View getView() {
        return this;
    }
}
