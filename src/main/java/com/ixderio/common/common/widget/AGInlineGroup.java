/*
 * Splits one form element's children into groups, each opened by a title element, and shows one
 * group at a time inside the container. init walks the children once to build ordered group and
 * title maps, then shows the first group. A group's widgets are built the first time showGroup
 * selects it, and are then kept in mGroupWidgetMap and mWidgets. Values given before a group is
 * built wait in mValueMap and mExtraValueMap and are applied when it is built, and getValue merges
 * live widgets with mValueMap. With a FormScrollView, a floating copy of the current title is
 * pinned once the container scrolls out; clicking it or the title opens a dropdown to switch
 * groups.
 */
package com.ixderio.common.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.view.FormScrollView;
import com.ixderio.agmobile.common.view.combineview.AGInlineItem;
import com.ixderio.agmobile.common.view.multispinner.MultiSpinnerAdapter;
import com.ixderio.agmobile.common.view.multispinner.MultiSpinnerPopWindow;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.common.form.IFormContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 行内布局分组控件
 */

public class AGInlineGroup extends BaseFormWidgetKit {
    /**
     * Key of the group that collects children appearing before any title element; that group gets
     * no entry in mTitleMap.
     */
    public static final String DEFAULT_GROUP_CODE = "GROUP_DEFAULT";

    /**
     * Last map given to setValue, kept so groups built later by showGroup get their values and
     * getValue can report codes of unbuilt groups.
     */
    protected Map<String, String> mValueMap;
    /**
     * Last map given to setExtraValue, applied to each group's widgets when showGroup builds them.
     */
    protected Map<String, String> mExtraValueMap;
    /**
     * 是否将值与附加内容以逗号拼接在一起读写
     */
    protected boolean mJoinExtraValue;

    /**
     * Group code to its elements in source order, with the title element as the first entry of
     * each titled group; insertion order decides which group init shows and the order getValue
     * reports codes in.
     */
    protected LinkedHashMap<String, ArrayList<Element>> mGroupElementMap;
    /**
     * Group code to display title in title order; its values fill the dropdown and are matched
     * back to codes on selection, so two groups with the same title resolve to the first.
     */
    protected LinkedHashMap<String, String> mTitleMap;
    /**
     * Every widget built so far across all groups, used by initChildrenData() to load dictionary
     * data.
     */
    protected ArrayList<BaseFormWidget> mWidgets;
    /**
     * A key exists only after showGroup has shown that group once; other methods use its presence
     * to tell built groups from unbuilt ones.
     */
    protected LinkedHashMap<String, ArrayList<BaseFormWidget>> mGroupWidgetMap;
    /**
     * Title copy placed in the form's floating container, created on the first showGroup call.
     */
    protected AGInlineItem mFloatingView;
    /**
     * Title view of the shown group, set only when that group's first element is a title; it gates
     * the scroll listener and supplies the floating title's text.
     */
    protected AGInlineItem mTopView;
    protected String mCurrentGroup;
    protected boolean mExpandWhenRead;
    protected boolean mShowExpandTitle;
    /**
     * Boxed so null means setEnable has not been called yet; showGroup disables new widgets only
     * when it holds FALSE.
     */
    private Boolean mEnabledState;


    public AGInlineGroup(Context context, Element element) {
        super(context, element);
    }

    @Override
    public void init() {
        // These defaults must be set before showGroup below, which builds the first group and
        // pushes mExpandWhenRead and mShowExpandTitle into it.
        mJoinExtraValue = false;
        mExpandWhenRead=true;
        mShowExpandTitle=true;
        List<Element> elements = mElement.getElements();
        mGroupElementMap = new LinkedHashMap<>();
        mWidgets = new ArrayList<>();
        mGroupWidgetMap = new LinkedHashMap<>();
        mTitleMap=new LinkedHashMap<>();
        String groupCode = DEFAULT_GROUP_CODE;
        // A title element starts a new group as its first element; others join the latest group.
        // E.g. children [A, T1, B, T2, C] with titles T1 and T2 give GROUP_DEFAULT=[A], T1=[T1,B],
        // T2=[T2,C].
        for (Element element : elements) {
            if (isTitleElement(element)) {
                groupCode = element.getElementCode();
                // Falls back to the element code when the widget has no title property.
                String groupTitle=element.getWidget().getStringProperty("title", groupCode);
                mTitleMap.put(groupCode,groupTitle);
            }
            if (mGroupElementMap.containsKey(groupCode)) {
                mGroupElementMap.get(groupCode).add(element);
            } else {
                ArrayList<Element> list = new ArrayList<>();
                list.add(element);
                mGroupElementMap.put(groupCode, list);
            }
        }
        // Only the first group is built here, the rest on demand; with no children the map is
        // empty and nothing is shown.
        Iterator<Map.Entry<String, ArrayList<Element>>> iterator = mGroupElementMap.entrySet().iterator();
        if(iterator.hasNext()){
            Map.Entry<String, ArrayList<Element>> group = iterator.next();
            showGroup(group.getKey());
        }
    }

    /**
     * A missing mode property defaults to "1", so such an element is not a title.
     */
    public static boolean isTitleElement(Element element){
        return element.getWidget().getStringProperty("mode", "1").equals("100");
    }

    @Override
    public void setFormView(IFormContract.View formView) {
        super.setFormView(formView);
        // The floating title needs formView's scroll view, so it can only be wired once the form
        // view is set.
        initFloatingView();
    }

    /**
     * 初始化字典数据
     */
    @Override
    protected void initChildrenData() {
        // Covers only widgets built so far; groups built later load their dictionaries through
        // initChildrenData(String) in showGroup.
        if (mWidgets == null || mWidgets.isEmpty()) {
            return;
        }
        for (BaseFormWidget widget : mWidgets) {
           formView.initWidgetDictCode(widget);
        }
    }

    /**
     * 初始化字典数据
     */
    protected void initChildrenData(String groupCode) {
        // Does nothing for a group that has not been built.
        if (mGroupWidgetMap.containsKey(groupCode)) {
           for(BaseFormWidget widget : mGroupWidgetMap.get(groupCode)){
               formView.initWidgetDictCode(widget);
           }
        }
    }

    protected void initFloatingView() {
        // Pinning works only with a FormScrollView; any other scroll view leaves the floating
        // title unused.
        if (formView.getScrollView() == null || !(formView.getScrollView() instanceof FormScrollView)) {
            return;
        }
        ((FormScrollView) formView.getScrollView())
                .addFormScrollChangedListener(new FormScrollView.FormScrollChangedListener() {
                    // Tracks whether the floating title and its divider were added to the floating
                    // container, so they are added once per listener.
                    boolean floatingAdded = false;
                    // In card style the container sits inside a card, so the threshold becomes the
                    // parent's top instead of the container's own.
                    boolean cardStyle=SkinManager.getInstance().getBoolean(mContext, R.bool.bpm_form_is_card_style);
                    @Override
                    public void onScrollChanged(int x, int y, int oldx, int oldy) {
                        // With no title view on top of the current group, or while this widget is
                        // hidden, the floating container is left as it is.
                        if (mTopView == null||!isVisible()) {
                            return;
                        }

                        // E.g. a container whose top is 400 counts as scrolled out once y reaches
                        // 400 or more.
                        boolean scrollOut=cardStyle?y >= ((ViewGroup) AGInlineGroup.this.container.getParent()).getTop():y >= AGInlineGroup.this.container.getTop();
                        //滑出去
                        if (scrollOut) {
                            //添加浮动条目
                            if (!floatingAdded && mFloatingView != null) {
                                // The divider is inflated without attaching it, then added right
                                // after the floating title.
                                formView.getFloatingContainer().addView(mFloatingView);
                                View divider = LayoutInflater.from(mContext).inflate(R.layout.view_divider_horizontal, formView.getFloatingContainer(), false);
                                formView.getFloatingContainer().addView(divider);
                                floatingAdded = true;
                            }
                            // Scrolling back hides the container but keeps its children, so the
                            // title is not added twice.
                            formView.getFloatingContainer().setVisibility(View.VISIBLE);
                            mFloatingView.setVisibility(View.VISIBLE);
                        } else {
                            //去掉浮动条目
                            formView.getFloatingContainer().setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public Map<String, String> getValue() {
        // LinkedHashMap keeps group order and element order within each group.
        LinkedHashMap<String, String> value = new LinkedHashMap<>();
        // Groups never shown have no widgets, so each of their non-title codes is reported with
        // the value cached in mValueMap, or "" when none is cached.
        for (Map.Entry<String, ArrayList<Element>> group : mGroupElementMap.entrySet()) {
            if (mGroupWidgetMap.containsKey(group.getKey())) {
                for (BaseFormWidget widget : mGroupWidgetMap.get(group.getKey())) {
                    if(isTitleElement(widget.getElement())){continue;}
                    // Join mode reads the AGInlineItem directly; value "3" with extra "note" gives
                    // "3,note", while an empty extra gives just "3".
                    if (mJoinExtraValue) {
                        AGInlineItem agInlineItem = (AGInlineItem) widget.getView();
                        String viewValue = agInlineItem.getValue();
                        String viewExtraContent = agInlineItem.getExtraContent();
                        if (!TextUtils.isEmpty(viewExtraContent)) {
                            viewValue = viewValue.concat(",").concat(viewExtraContent);
                        }
                        value.put(widget.getElement().getElementCode(), viewValue);
                    } else {
                        value.put(widget.getElement().getElementCode(), (String) widget.getValue());
                    }
                }
            } else {
                for (Element element : group.getValue()) {
                    if(isTitleElement(element)){continue;}
                    String code = element.getElementCode();
                    value.put(code, mValueMap != null && mValueMap.get(code) != null ? mValueMap.get(code) : "");
                }
            }
        }
        return value;
    }

    /**
     * Unlike getValue, codes in unbuilt groups report "" here, not any cached extra value.
     */
    public Map<String, String> getExtraValue() {
        LinkedHashMap<String, String> value = new LinkedHashMap<>();
        for (Map.Entry<String, ArrayList<Element>> group : mGroupElementMap.entrySet()) {
            if (mGroupWidgetMap.containsKey(group.getKey())) {
                for (BaseFormWidget widget : mGroupWidgetMap.get(group.getKey())) {
                    if(isTitleElement(widget.getElement())){continue;}
                    AGInlineItem agInlineItem = (AGInlineItem) widget.getView();
                    value.put(widget.getElement().getElementCode(), agInlineItem.getExtraContent());
                }
            } else {
                for (Element element : group.getValue()) {
                    if(isTitleElement(element)){continue;}
                    value.put(element.getElementCode(), "");
                }
            }
        }
        return value;
    }

    public LinkedHashMap<String, ArrayList<Element>> getGroupElementMap() {
        return mGroupElementMap;
    }

    /**
     * 根据元素编码获取子元素
     */
    public Element getChildElement(String elementCode) {
        // Searches every group, title elements included, and returns the first element with that
        // code, or null.
        for (ArrayList<Element> elements : mGroupElementMap.values()) {
            for(Element element:elements) {
                if (element.getElementCode().equals(elementCode)) {
                    return element;
                }
            }
        }
        return null;
    }

    @Override
    public void setValue(Map<String, String> value) {
        // Replaces rather than merges the cache, so codes left out are lost for groups built
        // later; built groups are refilled now.
        mValueMap = new HashMap<>();
        mValueMap.putAll(value);

        for (ArrayList<BaseFormWidget> widgets : mGroupWidgetMap.values()) {
            setWidgetValue(widgets);
        }
    }


    @Override
    public void setEnable(boolean isEnabled) {
        super.setEnable(isEnabled);
        // Remembered so widgets built later by showGroup can get the disabled state.
        mEnabledState = isEnabled;
        // setEnable may run before init has created the map.
        if(mGroupWidgetMap==null){return;}
        for (ArrayList<BaseFormWidget> widgets : mGroupWidgetMap.values()) {
            for(BaseFormWidget widget:widgets){
                widget.setEnable(isEnabled);
            }
        }
    }

    @Override
    public void setFormState(int state) {
        // Only built widgets change here; showGroup hands mFormState to widgets it creates later.
        super.setFormState(state);
        if(mGroupWidgetMap==null){return;}
        for (ArrayList<BaseFormWidget> widgets : mGroupWidgetMap.values()) {
            for(BaseFormWidget widget:widgets){
                widget.setFormState(state);
            }
        }
    }

    public void setExtraValue(Map<String, String> extraValue) {
        mExtraValueMap = new HashMap<>();
        mExtraValueMap.putAll(extraValue);

        for (ArrayList<BaseFormWidget> widgets : mGroupWidgetMap.values()) {
            setWidgetExtraValue(widgets);
        }
    }

    /**
     * An empty or absent cache leaves widgets untouched, and codes missing from the map keep their
     * current values.
     */
    protected void setWidgetValue(List<BaseFormWidget> widgets) {
        if (mValueMap == null || mValueMap.isEmpty()) {
            return;
        }
        for (BaseFormWidget widget : widgets) {
            try {
                String elementCode = widget.getElement().getElementCode();
                if (mValueMap.containsKey(elementCode)) {
                    // Undoes the join in getValue: "3,note" sets value "3" and extra "note"; a
                    // value without a comma sets only the value, and parts after the second are
                    // not used.
                    if (mJoinExtraValue) {
                        String[] values = mValueMap.get(elementCode).split(",");
                        AGInlineItem view = (AGInlineItem) widget.getView();
                        view.setValue(values[0]);
                        if (values.length > 1) {
                            view.setExtraContent(values[1]);
                        }
                    } else {
                        widget.setValue(mValueMap.get(elementCode));
                    }
                }
            }catch (Exception e){
                // A failure on one widget is printed and the loop goes on with the next one.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as setWidgetValue but for extra content, with no comma splitting.
     */
    protected void setWidgetExtraValue(List<BaseFormWidget> widgets) {
        if (mExtraValueMap == null || mExtraValueMap.isEmpty()) {
            return;
        }
        for (BaseFormWidget widget : widgets) {
            String elementCode = widget.getElement().getElementCode();
            if (mExtraValueMap.containsKey(elementCode)) {
                ((AGInlineItem) widget.getView()).setExtraContent(mExtraValueMap.get(elementCode));
            }
        }
    }

    /**
     * Opens a single-choice popup of all group titles under the anchor's name text, with the
     * anchor's current title preselected; picking a title switches to the first group carrying it.
     */
    protected void showGroupDropDown(AGInlineItem anchorView) {
        final MultiSpinnerPopWindow popMultiSpinner = new MultiSpinnerPopWindow(mContext, R.layout.view_inlinegroup_popup_layout);
        MultiSpinnerAdapter popMultiSpinnerAdatper = new MultiSpinnerAdapter(mContext);
        popMultiSpinnerAdatper.setAllowCancelSelect(false);
        popMultiSpinnerAdatper.setAllowSelectCount(1);
        ArrayList<String> displayTitles = new ArrayList<>(mTitleMap.values());
        ArrayList<String> selectedTitles =new ArrayList<>();
        selectedTitles.add(anchorView.getTextViewName());
        popMultiSpinnerAdatper.refreshData(displayTitles);
        popMultiSpinnerAdatper.setSelectedItems(selectedTitles);
        popMultiSpinner.setAdatper(popMultiSpinnerAdatper);
        popMultiSpinner.setItemListener((index,id,data,select)->{
            for(Map.Entry<String,String> entry:mTitleMap.entrySet()){
                if (entry.getValue().equals(id)) {
                    AGInlineGroup.this.showGroup(entry.getKey());
                    break;
                }
            }
        });
        popMultiSpinner.setOnDismissListener(()->{
            // The arrow turns back when the popup closes, whatever closed it.
            anchorView.toggleTitleSpinnerArrow(false);
        });
        anchorView.toggleTitleSpinnerArrow(true);
        popMultiSpinner.showAsDropDown(anchorView.findViewById(R.id.tv_name));
    }

    /**
     * For a built group, every built widget is shown or hidden so only that group is visible; for
     * an unbuilt group, all built widgets are hidden and the new group is built, added and filled.
     */
    protected void showGroup(String groupCode) {
        mCurrentGroup=groupCode;
        if (mGroupWidgetMap.containsKey(groupCode)) {
            for (Map.Entry<String, ArrayList<BaseFormWidget>> entry : mGroupWidgetMap.entrySet()) {
                boolean show = entry.getKey().equals(groupCode);
                int i=0;
                for (BaseFormWidget widget : entry.getValue()) {
                    // Only a title that is the first widget of the shown group becomes mTopView;
                    // otherwise mTopView keeps its old value.
                    if(i==0&&show&&isTitleElement(widget.getElement())){
                        mTopView= (AGInlineItem) widget.getView();
                    }
                    widget.setVisible(show);
                    i++;
                }
            }
        } else {
            for(ArrayList<BaseFormWidget> widgets:mGroupWidgetMap.values()){
                for(BaseFormWidget widget:widgets){
                    widget.setVisible(false);
                }
            }
            ArrayList<Element> elements = mGroupElementMap.get(groupCode);
            ArrayList<BaseFormWidget> widgets = new ArrayList<>();
            int i=0;
            for (Element element : elements) {
                // Each element gets a plain BaseFormWidget around a new AGInlineItem, taking the
                // current form state and, only if disabled earlier, the disabled state.
                BaseFormWidget widget = new BaseFormWidget(mContext, element, new AGInlineItem(mContext));
                widget.setFormState(mFormState);
                if (Boolean.FALSE.equals(mEnabledState)) {
                    widget.setEnable(mEnabledState);
                }
                widgets.add(widget);
                // New views are appended, so groups appear in the container in the order they were
                // first shown.
                this.addChildView(widget.getView());
                if(i==0&&isTitleElement(element)){
                    mTopView=(AGInlineItem)widget.getView();
                }
                i++;
            }
            mGroupWidgetMap.put(groupCode, widgets);
            mWidgets.addAll(widgets);
            // When called from init before setFormView, formView is null and dictionary loading is
            // skipped here.
            if(formView!=null) {
                initChildrenData(groupCode);
            }
            // Values and extras cached by earlier setValue and setExtraValue calls are applied to
            // the new group only.
            setWidgetValue(widgets);
            setWidgetExtraValue(widgets);
            // Reapplies the stored flags to every built widget, the new ones included.
            setExpandWhenRead(mExpandWhenRead);
            setShowExpandTitle(mShowExpandTitle);
        }

        // Built once; group count is fixed after init, so whether it opens the dropdown is decided
        // only here.
        if (mFloatingView == null) {
            mFloatingView = new AGInlineItem(mContext);
            mFloatingView.setMode("100");
            mFloatingView.findViewById(R.id.view_divider_bottom).setVisibility(View.VISIBLE);
            if (mGroupElementMap.size() > 1) {

                mFloatingView.showTitleSpinnerArrow(true);
                mFloatingView.setClickable(true);
                mFloatingView.setOnClickListener(v -> {
                    showGroupDropDown(mFloatingView);
                });
            }else{
                mFloatingView.showTitleSpinnerArrow(false);
                mFloatingView.setClickable(false);
            }
        }
        if (mTopView != null) {
            if (mGroupElementMap.size() > 1) {
                mTopView.showTitleSpinnerArrow(true);
                mTopView.setClickable(true);
                mTopView.setOnClickListener(v -> {
                    showGroupDropDown(mTopView);
                });
            }else{
                mTopView.showTitleSpinnerArrow(false);
                mTopView.setClickable(false);
            }
            // The floating title always mirrors the text of the current top title.
            mFloatingView.setTextViewName(mTopView.getTextViewName());
        }

    }

    /**
     * Changes how later reads and writes treat values; groups already filled are not rewritten.
     */
    public void setIsJoinExtraValue(boolean isJoinExtraValue) {
        this.mJoinExtraValue = isJoinExtraValue;
    }

    public String getCurrentGroup() {
        return mCurrentGroup;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Showing the group again does not show the floating title; the next scroll past the
        // threshold does.
        if (mFloatingView != null && !visible) {
            mFloatingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean validate() {
        // Only built widgets are checked, so unbuilt groups always pass; the first failing widget
        // ends the check.
        for (ArrayList<BaseFormWidget> widgets : mGroupWidgetMap.values()) {
            for (BaseFormWidget widget : widgets) {
                if (!widget.validate()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stored so groups built later get the same setting.
     */
    public void setExpandWhenRead(boolean expandWhenRead) {
        mExpandWhenRead = expandWhenRead;
        for (ArrayList<BaseFormWidget> widgets : mGroupWidgetMap.values()) {
            for (BaseFormWidget widget : widgets) {
                ((AGInlineItem)widget.getView()).setExpandWhenRead(mExpandWhenRead);
            }
        }
    }

    /**
     * Stored so groups built later get the same setting.
     */
    public void setShowExpandTitle(boolean showExpandTitle) {
        mShowExpandTitle = showExpandTitle;
        for (ArrayList<BaseFormWidget> widgets : mGroupWidgetMap.values()) {
            for (BaseFormWidget widget : widgets) {
                ((AGInlineItem)widget.getView()).setShowExpandTitle(mShowExpandTitle);
            }
        }
    }
}
