/*
 * Builds a form screen from a list of Element descriptions. Each element goes through the widget
 * factory, and the resulting widget is registered in widgetMap under its element code. Its view is
 * added to the container, either directly or, in card style, inside a group container that follows
 * a group divider. Widgets report value changes back here, which shows, hides or refills related
 * widgets before the event is forwarded to registered listeners. Authorization, form state,
 * validation, activity results and lifecycle calls fan out over widgetMap in insertion order, and
 * setPresenter must come before loading any element that needs dictionary or list data.
 */
package com.ixderio.common.common.form;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.view.FormLoadListener;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGDivider;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.BaseFormWidgetKit;
import com.ixderio.common.common.widget.IWidgetFactory;
import com.ixderio.common.common.widget.WidgetFactory;
import com.ixderio.common.common.widget.WidgetListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 描    述：表单
 */
public class FormView implements IFormContract.View, WidgetListener {

    /**
     * Root view that receives dividers, group containers and, outside card style, widget views;
     * anchor and scroll positions are measured among its direct children.
     */
    protected ViewGroup container;
    /**
     * Optional; when null, validate reports the failure without scrolling.
     */
    protected ScrollView mScrollView;
    /**
     * 控件集合，key为元素编号
     */
    protected LinkedHashMap<String, BaseFormWidget> widgetMap;
    protected FormInfo formInfo;
    protected Context context;
    protected IFormContract.Presenter presenter;
    /**
     * Last state given to load or setFormState; setAuthorizeInfo restores it on widgets that are
     * not marked read-only.
     */
    protected int formState;
    protected ArrayList<FormLoadListener> formLoadListeners;
    protected ArrayList<WidgetListener> widgetListeners;
    /**
     * Running counter reset by each load and raised by 256 before every created widget, including
     * those from addElements, so each widget gets a different code.
     */
    protected int requestCode;
    protected IWidgetFactory mWidgetFactory;
    protected List<Element> formElements;
    /**
     * Kept so setFormState can re-apply hidden and read-only overrides after changing the state.
     */
    protected AuthorizeInfo authorizeInfo;
    protected ViewGroup mFloatingContainer;
    /**
     * Every group divider in creation order; removeElements finds the ones to drop through the
     * Element stored as each divider's tag.
     */
    protected ArrayList<AGDivider> dividers;

    /**
     * Card-style group containers; removeEmptyGroup detaches the ones left without children but
     * they stay in this list.
     */
    protected ArrayList<ViewGroup> groupContainers;
    /**
     * Read from the skin in the constructor; setCardStyle changes it only for later load and
     * addElements calls.
     */
    protected boolean mIsCardStyle = false;
    /**
     * Holds subscriptions for asynchronously fetched list data so onDestroy can stop pending
     * deliveries.
     */
    protected CompositeDisposable mCompositeDisposable;

    public FormView(ViewGroup container) {
        this(container, null);
    }

    public FormView(ViewGroup container, ScrollView scrollView) {
        this(container, scrollView, new WidgetFactory());
    }

    public FormView(ViewGroup container, ScrollView scrollView, IWidgetFactory widgetFactory) {
        formLoadListeners = new ArrayList<>();
        widgetListeners = new ArrayList<>();
        widgetMap = new LinkedHashMap<>();
        this.container = container;
        this.context = container.getContext();
        this.mScrollView = scrollView;
        this.mWidgetFactory = widgetFactory;
        this.dividers = new ArrayList<>();
        this.groupContainers = new ArrayList<>();
        mCompositeDisposable = new CompositeDisposable();
        mIsCardStyle = SkinManager.getInstance().getBoolean(context, R.bool.bpm_form_is_card_style);
    }

    @Override
    public void load(FormInfo formInfo, int formState) {
        // formInfo is stored only when it has elements; otherwise the previous formInfo and the
        // views stay untouched.
        if (container == null || formInfo.getElements() == null) {
            return;
        }
        this.formInfo = formInfo;
        load(formInfo.getElements(), formState);
    }

    @Override
    public void load(FormInfo formInfo, int formState, Runnable runAfterLoaded) {
        // Posting defers the load to the container's UI-thread queue, so this returns before any
        // widget exists; the callback runs after load, even when load returned early for missing
        // elements.
        container.post(() -> loadThenRun(formInfo, formState, runAfterLoaded));
    }

    private void loadThenRun(FormInfo formInfo, int formState, Runnable runAfterLoaded) {
        load(formInfo, formState);
        runAfterLoaded.run();
    }

    @Override
    public void load(List<Element> elements, int formState) {
        if (container == null || elements == null) {
            return;
        }
        this.formElements = elements;
        this.formState = formState;
        // Reset per load, so the first widget gets 40960 + 256 = 41216, the second 41472, and so
        // on.
        requestCode = 40960;
        // Stays null outside card style, because addGroupContainer returns null there and widgets
        // go straight into container.
        ViewGroup groupContainer = null;
        // 是否显示控件顶部的分割线
        boolean showTopDivider = false;
        // 初始化所有控件
        for (int i = 0; i < elements.size(); i++) {
            Element element = elements.get(i);
            // A divider_group element only opens a new section (divider plus fresh group
            // container); it never becomes a widget or enters widgetMap.
            if (element.getWidget().getWidgetCode().equals("divider_group")) {
                addGroupDivider(container, element);
                groupContainer = addGroupContainer(container);
                showTopDivider = false;
                continue;
            }
            BaseFormWidget widget = mWidgetFactory.create(context, element);
            // 工厂无法创建的控件直接跳过
            if (widget == null)
                continue;
            // A section also opens when the first element has a group id, or when the group id
            // differs from the previous element's, including changes from or to null.
            if (i == 0) {
                if (element.getGroupId() != null) {
                    addGroupDivider(container, element);
                    groupContainer = addGroupContainer(container);
                    showTopDivider = false;
                }
            } else {
                // The previous element is read from the list even if the factory skipped it; for
                // group ids [null, "a", "a", null] dividers go before the second and fourth
                // elements.
                String previousGroupId = elements.get(i - 1).getGroupId();
                String groupId = element.getGroupId();
                if (previousGroupId != null || groupId != null) {
                    if (previousGroupId == null) {
                        addGroupDivider(container, element);
                        groupContainer = addGroupContainer(container);
                        showTopDivider = false;
                    } else {
                        if (groupId == null) {
                            addGroupDivider(container, element);
                            groupContainer = addGroupContainer(container);
                            showTopDivider = false;
                        } else if (!groupId.equals(previousGroupId) && !groupId.equals(previousGroupId)) {
                            addGroupDivider(container, element);
                            groupContainer = addGroupContainer(container);
                            showTopDivider = false;
                        }
                    }
                }
            }

            // Each widget starts in the form state; setAuthorizeInfo may override it later.
            widget.setFormState(formState);
            // 传递requestCode
            requestCode += 256;
            widget.setRequestCode(requestCode);

            if (widget instanceof BaseFormWidgetKit) {
                ((BaseFormWidgetKit) widget).setFormView(this);
            }

            // Routes value changes through onValueChange here, which updates related widgets
            // before outside listeners hear of it.
            widget.setWidgetListener(this);

            // 将控件添加进widgetMap里面，方便调用
            widgetMap.put(element.getElementCode(), widget);

            if (mIsCardStyle) {
                // In card style, widgets placed before any group boundary still get a container,
                // created lazily for the first one.
                if (groupContainer == null) {
                    groupContainer = addGroupContainer(container);
                }
                // Group containers are added hidden and shown once they receive a widget, so a
                // section without widgets shows no empty card.
                groupContainer.setVisibility(View.VISIBLE);
                groupContainer.addView(widget.getView());
            } else {
                container.addView(widget.getView());
            }

            // 首个控件不要显示top divider
            View topDivider = widget.getView().findViewById(R.id.view_widget_divider_top);
            // The first widget of the form and the first after each section start hide their top
            // line; later ones show it.
            if (topDivider != null) {
                topDivider.setVisibility(showTopDivider ? View.VISIBLE : View.GONE);
            }

            showTopDivider = true;
        }
        // Data setup runs in a second pass over all of widgetMap, so widgets left from an earlier
        // load or addElements are initialized again.
        for (BaseFormWidget widget : widgetMap.values()) {
            initWidgetDictCode(widget);
        }
    }

    @Override
    public void initWidgetDictCode(BaseFormWidget widget) {

        // Sources are tried in order: inline initData, then the dictArray JSON, then dictTypeCode
        // from the presenter; the first two return on success, and a failure in either falls
        // through to the next.
        Object data = widget.getElement().getWidget().getObjectProperty("initData");
        if (data != null) {
            try {
                widget.initData(data);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String json = widget.getElement().getWidget().getStringProperty("dictArray");
        if (!StringUtil.isEmpty(json)) {
            try {
                // The TypeToken gives Gson the full ArrayList<DictItem> type, which a plain class
                // literal could not carry.
                ArrayList<DictItem> dictItemArray = new Gson().fromJson(json, new TypeToken<ArrayList<DictItem>>() {
                }.getType());

                if (dictItemArray != null) {
                    widget.initData(dictItemArray);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 字典表编码
        String dictTypeCode = widget.getElement().getWidget().getStringProperty("dictTypeCode");
        // 添加到字典项列表头部的数据
        String headDictArray = widget.getElement().getWidget().getStringProperty("headDictArr");
        // 添加到字典树列表尾部的数据
        String footDictArray = widget.getElement().getWidget().getStringProperty("footDictArr");
        if (!StringUtil.isEmpty(dictTypeCode)) {
            // Needs the presenter; the returned list itself receives the head and foot items
            // below.
            List datas = presenter.getDictItemsOrTreeItems(dictTypeCode);
            // Head items are inserted at index 0 only for a non-empty list whose first entry is a
            // DictItem; for tree data headDictArr is ignored.
            if (!StringUtil.isEmpty(headDictArray) && !ListUtil.isEmpty(datas) && datas.get(0) instanceof DictItem) {
                try {
                    datas.addAll(0, new Gson().fromJson(new JSONArray(headDictArray).toString(), new TypeToken<ArrayList<DictItem>>() {
                    }.getType()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Foot items are appended only when the first entry is a DictTreeItem, so each extra
            // list applies to one shape of dictionary data.
            if (!StringUtil.isEmpty(footDictArray) && !ListUtil.isEmpty(datas) && datas.get(0) instanceof DictTreeItem) {
                try {
                    datas.addAll(new Gson().fromJson(new JSONArray(footDictArray).toString(), new TypeToken<ArrayList<DictTreeItem>>() {
                    }.getType()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (datas != null) {
                widget.initData(datas);
            }
        }

        // 如果需要向列表数据的控件初始化数据，要在配置文件中添加 listDataUrl 和 dataClassName，
        // listDataUrl指定的是需要请求的地址
        // dataClassName指定的需要生成的实体类
        String url = widget.getElement().getWidget().getStringProperty("listDataUrl");
        String className = widget.getElement().getWidget().getStringProperty("dataClassName");
        if (!StringUtil.isEmpty(url) && !StringUtil.isEmpty(className)) {
            // Data the presenter already holds for this class name is used at once; otherwise it
            // is fetched, delivered on the main thread, and errors are only printed.
            List datas = presenter.getListDataByClassName(className);
            if (!ListUtil.isEmpty(datas)) {
                widget.initData(datas);
            } else {
                Disposable disposable = presenter.getListData(url, className)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(listData -> initWidgetData(widget, listData), Throwable::printStackTrace);
                // Tracked so onDestroy can cancel the subscription before a late result reaches a
                // destroyed widget.
                mCompositeDisposable.add(disposable);
            }
        }
    }

    /**
     * A null or empty result leaves the widget's current data unchanged.
     */
    private static void initWidgetData(BaseFormWidget widget, List listData) throws Exception {
        if (!ListUtil.isEmpty(listData)) {
            widget.initData(listData);
        }
    }

    /**
     * Dividers always go straight into container, never inside a group container, and are recorded
     * for later removal.
     */
    protected void addGroupDivider(ViewGroup container, Element element) {
        AGDivider divider = createGroupDivider(element);
        container.addView(divider);
        dividers.add(divider);
    }

    /**
     * An empty or missing title gives an untitled divider; the element is set as tag so
     * removeElements can match the divider by element code, summoner or summonTag.
     */
    protected AGDivider createGroupDivider(Element element) {
        AGDivider divider = null;
        // 拿到元素的 title 属性
        String title = element.getWidget().getStringProperty("title");
        int titleColor = element.getWidget().getIntProperty("titleTextColor",R.color.widget_text_key);
        int fontSize = element.getWidget().getIntProperty("titleTextSize",16);
        if (title != null && !title.isEmpty()) {
            divider = new AGDivider(context, title,true);
        } else {
            divider = new AGDivider(context, "",false);
        }
        divider.setTag(element);

        divider.setTitleTextColor(titleColor);
        divider.setTitleTextSize(fontSize);

        return divider;
    }

    /**
     * Returns null outside card style, which makes load place widgets directly in container.
     */
    protected ViewGroup addGroupContainer(ViewGroup container) {
        ViewGroup groupContainer = null;
        if (mIsCardStyle) {
            groupContainer = createGroupContainer();
            container.addView(groupContainer);
            // Hidden until load or addElements puts a widget inside.
            groupContainer.setVisibility(View.GONE);

            groupContainers.add(groupContainer);
        }
        return groupContainer;
    }
    
    protected ViewGroup createGroupContainer() {
        // Inflated with container only for layout parameters and not attached, so the caller
        // decides where it goes.
        return (ViewGroup) SkinManager.getInstance().inflate(context, R.layout.view_widget_group_container, container, false);
    }

    @Override
    public void addLoadListener(FormLoadListener listener) {
        formLoadListeners.add(listener);
    }

    @Override
    public void addWidgetListener(WidgetListener listener) {
        widgetListeners.add(listener);
    }

    @Override
    public void removeWidgetListener(WidgetListener listener) {
        widgetListeners.remove(listener);
    }

    /**
     * 移除所有控件的View
     */
    @Override
    public void removeAllViews() {
        // Only detaches views; widgetMap, dividers and groupContainers keep their entries.
        if (container != null)
            container.removeAllViews();
    }

    @Override
    public void removeLoadListener(FormLoadListener formLoadListener) {
        // ArrayList.remove drops only the first occurrence of a listener added twice.
        if (formLoadListeners.contains(formLoadListener)) {
            formLoadListeners.remove(formLoadListener);
        }
    }

    @Override
    public List getDictItemsOrTreeItems(String dictTypeCode) {
        return this.presenter.getDictItemsOrTreeItems(dictTypeCode);
    }


    @Override
    public Map<String, BaseFormWidget> getWidgetMap() {
        // Returns the live map, so callers' changes affect validation, lifecycle forwarding and
        // lookups here.
        return widgetMap;
    }

    @Override
    public void setPresenter(IFormContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setFormState(int formState) {
        this.formState = formState;
        for (BaseFormWidget widget : widgetMap.values()) {
            widget.setFormState(formState);
        }
        // Re-applying authorization keeps hidden and read-only overrides from being replaced by
        // the new state.
        if (authorizeInfo != null) {
            setAuthorizeInfo(authorizeInfo);
        }
    }

    @Override
    public void setAuthorizeInfo(AuthorizeInfo authorizeInfo) {
        // Stored even when null or without form elements, which stops re-application in
        // setFormState.
        this.authorizeInfo = authorizeInfo;
        if (authorizeInfo == null || authorizeInfo.getFormElements() == null) {
            return;
        }

        for (BaseFormWidget widget : widgetMap.values()) {
            AuthorizeElement authorizeElement = authorizeInfo.getFormAuthorizeElement(widget.getElement().getElementCode());
            // Widgets without an authorize entry keep their current visibility and state.
            if (authorizeElement == null) {
                continue;
            }
            // 判断是否隐藏
            if ("1".equals(authorizeElement.getIsHidden())) {
                // Only the string "1" hides; any other value, including null, shows the widget.
                widget.setVisible(false);
            } else {
                widget.setVisible(true);
            }
            // 判断是否只读
            if ("1".equals(authorizeElement.getIsReadonly())) {
                // Read-only widgets get state 3 whatever the form state is; others return to
                // this.formState, undoing an earlier read-only marking.
                widget.setFormState(3);
            } else {
                widget.setFormState(this.formState);
            }
        }
    }

    /**
     * Stops at the first failing widget in map order. Scrolling needs both a scroll view and a
     * visible widget. The scroll offset is taken from the widget's row in the container.
     */
    @Override
    public boolean validate() {
        for (BaseFormWidget widget : widgetMap.values()) {
            if (!widget.validate()) {
                LogUtil.e(getClass().getSimpleName(), "元素编号为 " + widget.getElement().getElementCode() + "的控件校验不通过");
                if (mScrollView != null && widget.isVisible()) {
                    View row = getDirectChild(widget.getView());
                    // In card style the row is the group container, so a group at y = 800 holding
                    // the widget at y = 120 scrolls to 920; outside card style the widget view is
                    // the row and only its top is used.
                    mScrollView.scrollTo(0, row.getTop() + (row == widget.getView() ? 0 : widget.getView().getTop()));
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public ScrollView getScrollView() {
        return mScrollView;
    }

    @Override
    public void setFloatingContainer(ViewGroup container) {
        mFloatingContainer = container;
    }

    @Override
    public ViewGroup getFloatingContainer() {
        return mFloatingContainer;
    }

    @Override
    public List<AGDivider> getDividers() {
        return dividers;
    }

    @Override
    public void setCardStyle(boolean cardStyle) {
        // Views already built keep their layout.
        mIsCardStyle = cardStyle;
    }

    @Override
    public void addElements(@Nullable String elementCode, int howToAdd, Element... elements) {
        if (ListUtil.isEmpty(elements)) {
            return;
        }
        LinkedHashMap<String, BaseFormWidget> tempMap = new LinkedHashMap<>();

        ArrayList<View> viewGroups = new ArrayList<>();
        ViewGroup groupContainer = null;
        // The first new widget shows its top line only when inserted after an existing anchor
        // widget; otherwise it starts a fresh run like the top of the form.
        boolean showTopDivider = !TextUtils.isEmpty(elementCode) && (howToAdd == 0) && (widgetMap.get(elementCode) != null);
        for (int i = 0; i < elements.length; i++) {
            Element element = elements[i];
            // Unlike load, only divider_group elements open sections here, and views are collected
            // in viewGroups to be inserted together at the anchor afterwards.
            if (element.getWidget().getWidgetCode().equals("divider_group")) {
                AGDivider divider = createGroupDivider(element);
                viewGroups.add(divider);
                dividers.add(divider);
                groupContainer = createGroupContainer();
                groupContainers.add(groupContainer);
                showTopDivider = false;
                continue;
            }
            BaseFormWidget widget = mWidgetFactory.create(context, element);
            // 工厂无法创建的控件直接跳过
            if (widget == null)
                continue;

            widget.setFormState(formState);
            // 传递requestCode
            requestCode += 256;
            widget.setRequestCode(requestCode);

            if (widget instanceof BaseFormWidgetKit) {
                ((BaseFormWidgetKit) widget).setFormView(this);
            }

            widget.setWidgetListener(this);

            tempMap.put(element.getElementCode(), widget);

            if (mIsCardStyle) {
                if (groupContainer == null) {
                    // Same lazy container as in load, for widgets arriving before any
                    // divider_group.
                    groupContainer = createGroupContainer();

                    groupContainers.add(groupContainer);
                }
                groupContainer.setVisibility(View.VISIBLE);
                groupContainer.addView(widget.getView());

                // A container is queued once, after its divider or where its first widget appears.
                if (!viewGroups.contains(groupContainer)) {
                    viewGroups.add(groupContainer);
                }
            } else {
                viewGroups.add(widget.getView());
            }

            // 首个控件不要显示top divider
            View topDivider = widget.getView().findViewById(R.id.view_widget_divider_top);
            if (topDivider != null) {
                topDivider.setVisibility(showTopDivider ? View.VISIBLE : View.GONE);
            }

            showTopDivider = true;

        }

        // 批量添加控件
        widgetMap.putAll(tempMap);

        int anchorIndex = -1;
        if (!TextUtils.isEmpty(elementCode)) {
            BaseFormWidget widget = widgetMap.get(elementCode);
            if (widget != null) {
                // The anchor is the direct child of container holding the anchor widget, so in
                // card style insertion happens beside its whole group; howToAdd 0 inserts after it
                // (index 3 becomes 4), any other value before it.
                anchorIndex = container.indexOfChild(getDirectChild(widget.getView()));
                if (howToAdd == 0) {
                    ++anchorIndex;
                }
                // An index equal to the child count means appending, handled by -1.
                if (anchorIndex == container.getChildCount()) {
                    anchorIndex = -1;
                }
            }
        }

        // Each insert advances the index, so views keep their order: [d, g] inserted at 4 put d at
        // 4 and g at 5.
        for (View view : viewGroups) {
            if (anchorIndex == -1) {
                container.addView(view);
            } else {
                container.addView(view, anchorIndex);
                ++anchorIndex;
            }
        }

        // Only the new widgets get data setup, unlike load's pass over the whole map.
        for (BaseFormWidget widget : tempMap.values()) {
            initWidgetDictCode(widget);
        }
    }

    @Override
    public void removeElements(String... elementCodes) {
        // Codes not in widgetMap are skipped here but can still remove a divider whose element
        // carries that code.
        for (String elementCode : elementCodes) {
            BaseFormWidget widget = widgetMap.get(elementCode);
            if (widget != null) {
                // removeFromParent covers both placements, directly in container or inside a card
                // group.
                removeFromParent(widget.getView());
                widgetMap.remove(elementCode);
            }
        }

        Iterator<AGDivider> dividerIterator = dividers.iterator();
        while (dividerIterator.hasNext()) {
            AGDivider divider = dividerIterator.next();
            if (divider.getTag() instanceof Element) {
                Element element = (Element) divider.getTag();
                for (String elementCode : elementCodes) {
                    if (elementCode.equals(element.getElementCode())) {
                        removeFromParent(divider);
                        dividerIterator.remove();
                        break;
                    }
                }
            }
        }

        // Card groups emptied by the removal are detached afterwards.
        removeEmptyGroup();
    }

    @Override
    public void removeElements(String elementCode, boolean isRecursive) {
        ArrayList<String> elementCodes = new ArrayList<>();
        elementCodes.add(elementCode);

        ArrayList<String> removedCodes = new ArrayList<>();
        for (Map.Entry<String, BaseFormWidget> entry : widgetMap.entrySet()) {
            Element element = entry.getValue().getElement();
            for (String code : elementCodes) {
                if (code.equals(element.getSummoner()) || code.equals(element.getSummonTag())) {
                    removedCodes.add(element.getElementCode());
                    if (isRecursive) {
                        // The break right after the add ends the inner loop, so the list is not
                        // iterated further after it grows.
                        elementCodes.add(element.getElementCode());
                    }
                    break;
                }
            }
        }

        for (String removedCode : removedCodes) {
            BaseFormWidget widget = widgetMap.remove(removedCode);
            removeFromParent(widget.getView());
        }

        // Dividers are matched against the grown code list, so recursive removal also drops
        // dividers summoned by removed widgets.
        Iterator<AGDivider> dividerIterator = dividers.iterator();
        while (dividerIterator.hasNext()) {
            AGDivider divider = dividerIterator.next();
            if (divider.getTag() instanceof Element) {
                Element element = (Element) divider.getTag();
                for (String code : elementCodes) {
                    if (code.equals(element.getSummoner()) || code.equals(element.getSummonTag())) {
                        removeFromParent(divider);
                        dividerIterator.remove();
                        break;
                    }
                }
            }
        }

        removeEmptyGroup();
    }

    @Override
    public void addViews(@Nullable String elementCode, int howToAdd, View... views) {
        // Same anchor rule as addElements; these views go into container only and are not
        // registered in widgetMap.
        int anchorIndex = -1;
        if (!TextUtils.isEmpty(elementCode)) {
            BaseFormWidget widget = widgetMap.get(elementCode);
            if (widget != null) {
                anchorIndex = container.indexOfChild(getDirectChild(widget.getView()));
                if (howToAdd == 0) {
                    ++anchorIndex;
                }
                if (anchorIndex == container.getChildCount()) {
                    anchorIndex = -1;
                }
            }
        }

        for (View view : views) {
            if (anchorIndex == -1) {
                container.addView(view);
            } else {
                container.addView(view, anchorIndex);
                ++anchorIndex;
            }
        }
    }

    @Override
    public void removeViews(View... views) {
        for (View view : views) {
            // Removes only direct children of container; a view inside a group container stays.
            container.removeView(view);
        }
    }

    /**
     * Climbs from a widget view to its ancestor that is a direct child of container, which in card
     * style is the group container; a view outside container yields its topmost View ancestor.
     */
    private View getDirectChild(View view) {
        while (view.getParent() != container && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Groups are detached from container but stay in groupContainers.
     */
    protected void removeEmptyGroup() {
        for (ViewGroup groupContainer : groupContainers) {
            if (groupContainer.getChildCount() == 0) {
                container.removeView(groupContainer);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Broadcast to every widget; the requestCode counter gave each widget its own code.
        for (BaseFormWidget widget : widgetMap.values()) {
            widget.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (widgetMap != null) {
            for (BaseFormWidget widget : widgetMap.values()) {
                widget.onDestroy();
            }
        }
        if (formLoadListeners != null) {
            // Registered listeners are dropped so the form no longer forwards events.
            formLoadListeners.clear();
        }
        if (widgetListeners != null) {
            widgetListeners.clear();
        }
        if (mCompositeDisposable != null) {
            // clear disposes every tracked subscription while leaving the composite able to take
            // new ones.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void onResume() {
        if (widgetMap != null) {
            for (BaseFormWidget widget : widgetMap.values()) {
                widget.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        if (widgetMap != null) {
            for (BaseFormWidget widget : widgetMap.values()) {
                widget.onPause();
            }
        }
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object oldValue, Object newValue, boolean isVisible) {

        // Each related code is matched by scanning widgetMap's element codes; codes without a
        // widget are ignored.
        String[] relativeElementCodes = widget.getRelativeElementCodes();
        if (relativeElementCodes != null && relativeElementCodes.length != 0) {

            ArrayList<BaseFormWidget> widgets = new ArrayList<>();
            for (String code : relativeElementCodes) {
                for (BaseFormWidget currentWidget : widgetMap.values()) {
                    if (currentWidget.getElement().getElementCode().equals(code)) {
                        widgets.add(currentWidget);
                        break;
                    }
                }
            }

            // A value that is not an IDictItem only sets the related widgets' visibility to
            // isVisible.
            if (newValue == null || !(newValue instanceof IDictItem)) {
                for (BaseFormWidget formWidget : widgets) {
                    formWidget.setVisible(isVisible);
                }
            } else {
                // A visible dictionary choice feeds its children to every related widget and shows
                // it, then hides them all if there are no children; an exception from initData
                // ends the loop, leaving later widgets unchanged.
                if (isVisible) {
                    IDictItem dictItem = (IDictItem) newValue;
                    try {
                        for (BaseFormWidget formWidget : widgets) {
                            formWidget.initData(dictItem.getChildren());
                            formWidget.setVisible(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (dictItem.getChildren() == null || dictItem.getChildren().isEmpty()) {
                        for (BaseFormWidget formWidget : widgets) {
                            formWidget.setVisible(false);
                        }
                    }
                } else {
                    // When hidden, related widgets are first cleared with null data.
                    for (BaseFormWidget formWidget : widgets) {
                        formWidget.initData(null);
                        formWidget.setVisible(false);
                    }
                }
            }
        }
        // Outside listeners are told after related widgets are updated, so they see the new state.
        for (WidgetListener widgetListener : widgetListeners) {
            widgetListener.onValueChange(widget, oldValue, newValue, isVisible);
        }
    }


}
