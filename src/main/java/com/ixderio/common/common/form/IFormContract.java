/*
 * Defines a view–presenter contract for a dynamic form. The View renders Elements, Widgets and
 * extra android Views, validates input, holds widget and load listeners, and resolves dictionary
 * items. The Presenter decides which elements and views to show and loads them from a FormInfo, a
 * FormRecord, both, or a form id and record id. It turns the current input into a FormRecord and
 * saves or submits it as an RxJava Observable. The two sides are linked through View.setPresenter,
 * and each declares its own lifecycle, onActivityResult and authorization setters. Every varargs
 * or List convenience overload funnels into the three-argument addElements.
 */
package com.ixderio.common.common.form;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.view.FormLoadListener;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.view.combineview.AGDivider;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:这是一个表单该实现的接口
 */

public interface IFormContract {

    /**
     * Rendering side of the contract: it draws what the Presenter hands over and exposes widgets,
     * dividers, containers and dictionaries back to callers.
     */
    interface View {

        /**
         * P调用，设置Presenter实例
         * @param presenter
         */
        void setPresenter(Presenter presenter);

        /*
            V呈现Presenter给的元素
         */

        void removeAllViews();

        /**
         * 添加Element
         * @param parentId 父节点为null表示form节点
         * @param elements
         */
        void addElements(@Nullable String parentId, int index, Element... elements);

        /**
         * Shortcut that calls the three-argument overload with a null parent, which that
         * overload's doc defines as the form node, and with index 0. An empty call passes an empty
         * array.
         */
        default void addElements(Element... elements) {
            addElements(null, 0, elements);
        }

        /**
         * Removes by element id, unlike the overload below, which removes by parent node.
         */
        void removeElements(String... elementIds);

        /**
         * 移除Element
         * @param parentId 父节点为null表示form节点
         * @param all 是否移除所有，包括移除不属于表单的子元素
         */
        void removeElements(String parentId, boolean all);

        /**
         * 渲染Element和Widget
         * @param elements
         * @param formState
         */
        void load(List<Element> elements, int formState);

        /**
         * 渲染配置类的Element和Widget
         * @param formInfo
         * @param formState
         */
        void load(FormInfo formInfo, int formState);

        /**
         * 渲染配置类的Element和Widget
         * @param formInfo
         * @param formState
         * @param finished 结束回调
         */
        void load(FormInfo formInfo, int formState, Runnable finished);

        /**
         * 添加需要呈现的View，一般是放置分页view、提交按钮等
         * @param parentId
         * @param index
         * @param views
         */
        void addViews(@Nullable String parentId, int index, android.view.View... views);

        /**
         * 移除View
         * @param views
         */
        void removeViews(android.view.View... views);

        /**
         * Exposes the view's AGDivider list. The contract declares no setter, so its contents come
         * only from the View implementation.
         */
        List<AGDivider> getDividers();

        /**
         * 设置Widgets和显示Elements时是否带边框
         * @param card 带边框
         */
        void setCardStyle(boolean card);

        /**
         * 生命周期方法
         */
        void onResume();

        /**
         * 生命周期方法
         */
        void onPause();

        /**
         * 生命周期方法
         */
        void onDestroy();

        /**
         * 校验数据
         * @return 是否通过校验
         */
        boolean validate();

        /**
         * 设置Widget监听器
         */
        void addWidgetListener(WidgetListener listener);

        /**
         * 移除Widget监听器
         */
        void removeWidgetListener(WidgetListener listener);



        /**
         * Load listeners are declared on both View and Presenter with the same add/remove pair, so
         * each side keeps its own registration.
         */
        void addLoadListener(FormLoadListener formLoadListener);
        void removeLoadListener(FormLoadListener formLoadListener);


        /**
         * Takes only the state int that the load overloads also receive, with no elements or
         * FormInfo alongside it.
         */
        void setFormState(int formState);

        /**
         * 初始化Widget的固定字典
         * @param widget
         */
        void initWidgetDictCode(BaseFormWidget widget);


        /**
         * 返回widgetId到Widget实例的映射
         * @return
         */
        Map<String, BaseFormWidget> getWidgetMap();

        /**
         * 返回供用户使用的字典项或者树形项实体类
         * @param dictCode
         * @return Dict/TreeNode
         */
        List<? extends IDictItem> getDictItemsOrTreeItems(String dictCode);

        ScrollView getScrollView();

        /**
         * Paired with the getter below: the container set here is what getFloatingContainer
         * returns.
         */
        void setFloatingContainer(ViewGroup floatingContainer);

        ViewGroup getFloatingContainer();

        /**
         * Activity results are declared separately on View and Presenter with the same signature,
         * so each side receives them through its own method.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
        /**
         * The same AuthorizeInfo setter is declared on Presenter, so each side receives it through
         * its own setter.
         */
        void setAuthorizeInfo(AuthorizeInfo authorizeInfo);
    }

    /**
     * Supplying side of the contract: it feeds elements and views to the View, loads data through
     * several overloads, and builds, saves and submits FormRecords.
     */
    interface Presenter {
        /*
            P提供Element给V
         */

        /**
         * 添加Element
         * @param parentId 父节点为null表示form节点
         * @param elements
         */
        void addElements(@Nullable String parentId, int index, Element... elements);

        /**
         * Same shortcut as on View: null parent (the form node) and index 0, with the elements
         * passed on as given.
         */
        default void addElements(Element... elements) {
            addElements(null, 0, elements);
        }

        /**
         * Copies the list into an array and goes through the varargs default above. A null list
         * throws NullPointerException at toArray, and an empty list becomes an empty array.
         */
        default void addElements(List<Element> elements) {
            addElements(elements.toArray(new Element[]{}));
        }

        /**
         * List form of the three-argument overload. It keeps the parent and index and converts the
         * list with toArray, so a null list fails there.
         */
        default void addElements(@Nullable String parentId, int index, List<Element> elements) {
            addElements(parentId, index, elements.toArray(new Element[]{}));
        }

        /**
         * Id-based removal, the counterpart of View.removeElements(String...).
         */
        void removeElements(String... elementIds);

        /**
         * 移除Element
         * @param parentId 父节点为null表示form节点
         * @param all 是否移除所有，包括移除不属于表单的子元素
         */
        void removeElements(String parentId, boolean all);

        /**
         * 提供需要呈现的View，一般是分页view、提交按钮等
         * @param parentId
         * @param views
         */
        void addViews(@Nullable String parentId, int index, android.view.View... views);

        /**
         * 移除View
         * @param views
         */
        void removeViews(android.view.View... views);

         /*
            表单相关接口
         */

        /**
         * 渲染配置类的Element和Widget
         * @param formInfo
         * @param formState
         */
        void load(FormInfo formInfo, int formState);

        /**
         * 渲染表单记录的数据
         * @param formRecord
         * @param formState
         */
        void load(FormRecord formRecord, int formState);

        /**
         * 渲染表单记录的数据
         * @param formRecord
         * @param formState
         */
        void loadByPage(FormRecord formRecord, int formState, FormPageCallback callback);

        /**
         * 渲染配置类和表单记录的数据
         * @param formInfo
         * @param formRecord
         * @param formState
         */
        void load(FormInfo formInfo, FormRecord formRecord, int formState);

        /**
         * 根据formId和recordId渲染数据
         * @param formId
         * @param recordId
         */
        void load(String formId, String recordId, int formState);

        /**
         * Paged form of load(formId, recordId, formState). Results are reported through
         * FormPageCallback instead of a return value.
         */
        void loadByPage(String formId, String recordId, int formState, FormPageCallback callback);

        /**
         * 校验数据
         * @return 是否通过校验
         */
        boolean validate();

        /**
         * 生成FormRecord对象
         * @return
         */
        FormRecord generateFormRecord();

        /**
         * 保存FormRecord到离线数据库
         * @return 保存成功返回保存后的FormRecord
         */
        Observable<FormRecord> save(FormRecord formRecord);

        /**
         * 保存当前表单到服务器
         * @return 保存成功返回保存后的FormRecord
         */
        Observable<FormRecord> save();

        /**
         * 保存FormRecord到服务器
         * @return
         */
        Observable<FormRecord> submit(FormRecord formRecord);

        /**
         * 提交当前表单到服务器
         * @return 保存成功返回保存后的FormRecord
         */
        Observable<FormRecord> submit();

        /**
         * 获取一个表单所有子表单记录（用于网上采集非堆叠非关联表单的配置）
         * @return
         */
        ArrayList<FormRecord> getOtherFormRecords();

        /**
         * 获取表单形态
         * @return
         */
        int getFormState();

        /**
         * Returns the FormInfo in use, alongside getFormState for the current state int.
         */
        FormInfo getFormInfo();

        void setFormState(int formState);

        /**
         * 删除Form
         * @param formRecord
         */
        void deleteRecord(FormRecord formRecord);

        /**
         * Single-widget lookup by id. getWidgets below returns a list for one id and takes an
         * extra autoAddMarkId flag.
         */
        BaseFormWidget getWidget(String widgetId);

        List<BaseFormWidget> getWidgets(String widgetId, boolean autoAddMarkId);

        /**
         * 设置Widget为可见或者不可见
         * @param widgetId
         * @param visible
         */
        void setWidgetVisible(String widgetId, boolean visible);

        /**
         * 设置Widget值
         * @param widgetId
         * @param value
         */
        void setWidgetValue(String widgetId, Object value);

        /**
         * 设置Widget字典
         * @param widgetId
         * @param dictCodes
         */
        void setWidgetDicts(String widgetId, String dictCodes);

        /**
         * 设置Widget监听器
         */
        void addWidgetListener(WidgetListener listener);

        /**
         * 移除Widget监听器
         */
        void removeWidgetListener(WidgetListener listener);

        /**
         * Presenter-side load listener registration, separate from the View's pair.
         */
        void addLoadListener(FormLoadListener formLoadListener);
        void removeLoadListener(FormLoadListener formLoadListener);

        /**
         * 生命周期方法
         */
        void onResume();

        /**
         * 生命周期方法
         */
        void onPause();

        /**
         * 生命周期方法
         */
        void onDestroy();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Sets the workflow id. This contract declares no getter for it.
         */
        void setWorkflowId(String workflowId);

        /**
         * 返回widgetName到value的映射
         * @return
         */
        HashMap<String, String> getWidgetValues();

        /**
         * 获取文件列表
         * @return
         */
        HashMap<String, ArrayList<FileBean>> getFiles();

        /**
         * 获取编辑文件列表
         * @return
         */
        HashMap<String, ArrayList<FileBean>> getEditFiles();

        /**
         * 获取被删除的文件列表
         * @return
         */
        HashMap<String, ArrayList<FileBean>> getRemovedFiles();
        /**
         * 返回widgetName到label的映射
         * @return
         */
        @Deprecated
        HashMap<String, String> getWidgetLabels();

        /**
         * Presenter counterpart of View.setAuthorizeInfo.
         */
        void setAuthorizeInfo(AuthorizeInfo authorizeInfo);

        /**
         * 返回列表数据
         * @param baseId
         * @param parentCode
         * @return
         */
        Observable<List<? extends IDictItem>> getListData(String baseId, String parentCode);

        /**
         * 返回统一类名下的列表数据
         * @param className
         * @return
         */
        List<? extends IDictItem> getListDataByClassName(String className);

        /**
         * 返回供用户使用的字典项或者树形项实体类
         * @param dictCode
         * @return Dict/TreeNode
         */
        List<? extends IDictItem> getDictItemsOrTreeItems(String dictCode);
    }
}
