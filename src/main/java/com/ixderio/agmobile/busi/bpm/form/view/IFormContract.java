/*
 * Defines the two halves of the form screen and how they talk to each other. View draws the form:
 * it loads a FormInfo or a list of Elements into widgets, exposes them by name, validates them,
 * and adds or removes elements and raw views at run time. Presenter owns the data: it loads form
 * metadata from the network or from a FormRecord, tracks attachments, saves or submits the form as
 * a FormRecord through an RxJava Observable, and changes individual widgets by name. The two are
 * linked through View.setPresenter. Both carry onActivityResult and lifecycle hooks so that a host
 * screen can forward those events.
 */
package com.ixderio.agmobile.busi.bpm.form.view;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.widget.WidgetListener;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.view.combineview.AGDivider;
import com.ixderio.agmobile.common.view.combineview.IDictItem;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contract only groups the two nested interfaces and declares no members of its own.
 */
public interface IFormContract {


    /**
     * The drawing side of the form. A host such as FormViewFragment implements it by delegating to
     * a FormView. Calls that target a widget identify it by name, and getWidgetMap returns the
     * widgets grouped under those names.
     */
    interface View {

        /**
         * 设置Presenter
         */
        void setPresenter(IFormContract.Presenter presenter);

        /**
         * 设置表单状态
         */
        void setFormState(int formState);

        /**
         * 设置表单中的元素权限信息
         */
        void setAuthorizeInfo(AuthorizeInfo authorizeInfo);

        /**
         * 加载表单并绘制组件
         */
        void load(final FormInfo formInfo, int formState);

        /**
         * 加载表单并绘制组件并执行异步过程中的回调
         */
        void load(final FormInfo formInfo, int formState, Runnable runnable);

        /**
         * 加载组件
         */
        void load(List<Element> elements, int formState);

        /**
         * 添加加载表单过程中的监听
         */
        void addLoadListener(FormLoadListener listener);

        /**
         * 移除加载表单的监听
         */
        void removeLoadListener(FormLoadListener listener);

        /**
         * 添加组件的点击事件的监听
         */
        void addWidgetListener(WidgetListener listener);

        /**
         * 移除组件的点击事件的监听
         */
        void removeWidgetListener(WidgetListener listener);

        /**
         * 由于表单中的单选,复选是根据数据字典或类实体动态加载的,所以当表单元素的数据字典或类实体改变时
         * 要重新加载以方便重新查询数据
         */
        void initWidgetDictCode(BaseFormWidget widget);

        /**
         * 清除表单中的所有组件
         */
        void removeAllViews();

        /**
         * 获得表单中下拉组件，单选组件，复选组件所要显示的字典项列表
         *
         * @param widgetName 组件的名字
         */
        List<? extends IDictItem> getDictItemsOrTreeItems(String widgetName);

        /**
         * 获得表单中拥有值的组件,根据组件名字分组
         */
        Map<String, BaseFormWidget> getWidgetMap();

        /**
         * 验证表单数据是否合法
         */
        boolean validate();

        /**
         * 获得表单的FormScrollView
         */
        ScrollView getScrollView();

        /**
         * 设置用来放表单中的浮动View的容器
         */
        void setFloatingContainer(ViewGroup container);

        /**
         * 获得用来放表单中的浮动View的容器
         */
        ViewGroup getFloatingContainer();

        /**
         * 获得所有的分割线
         */
        List<AGDivider> getDividers();

        /**
         * 设置表单的风格，是否采用卡片式
         *
         * @param cardStyle true：卡片式风格 false:无卡片式
         */
        void setCardStyle(boolean cardStyle);

        /**
         * 动态向指定容器添加组件，如果传入的容器名称不存在或为空，则会加至顶级层。
         *
         * @param containerName 容器名称
         * @param index         位置索引
         * @param elements      多个组件
         */
        void addElements(@Nullable String containerName, int index, Element... elements);

        /**
         * A shorthand that passes a null container and index 0. Under the rule of the abstract
         * overload, the elements therefore go to the top level at position 0.
         */
        default void addElements(Element... elements) {
            this.addElements(null, 0, elements);
        }

        /**
         * 移除指定组件例如：BaseFormWidget, InputFormWidget, GridListWidget等
         */
        void removeElements(String... elementCodes);

        /**
         * 移除指定组件例如：BaseFormWidget, InputFormWidget, GridListWidget等
         *
         * @param infoCode 指定的数据项名称或关键字，可以为空
         * @param fuzzy    为模糊删除还是精准删除，true: 模糊删除，false：精准删除
         */
        void removeElements(String infoCode, boolean fuzzy);

        /**
         * 向表单中添加原生的View
         * 动态向指定容器添加视图，如果传入的容器名称不存在或为空，则会加至本层。
         *
         * @param containerName 布局名称
         * @param index         位置索引
         * @param views         多个组件
         */
        void addViews(@Nullable String containerName, int index, android.view.View... views);

        /**
         * 移除View
         *
         * @param views View列表
         */
        void removeViews(android.view.View... views);

        /**
         * 监听Activity中onActivityResult事件
         *
         * @param requestCode 请求码
         * @param resultCode  结果码
         * @param intent      intent
         */
        void onActivityResult(int requestCode, int resultCode, Intent intent);

        /**
         * Lifecycle hooks that let the form release or restore widget state. FormViewFragment
         * calls this one before its own super.onDestroy.
         */
        void onDestroy();

        /**
         * FormViewFragment calls this before its own super.onPause.
         */
        void onPause();

        /**
         * FormViewFragment calls this after its own super.onResume, so the form resumes only once
         * the host has.
         */
        void onResume();
    }


    /**
     * The data side of the form. The overloads of load start from four inputs: an element code
     * with an object id fetched over the network, a saved FormRecord, a FormInfo alone, or a
     * FormInfo paired with a FormRecord. The loadByPage variants report through a FormPageCallback
     * so that layout need not wait for every part of the data. save and submit return Observable
     * streams of FormRecord, so callers get the result by subscribing. The setWidget methods
     * address one widget by its name.
     */
    interface Presenter {
        /**
         * 设置当前工作流Id
         */
        void setWorkflowId(String workflowId);

        /**
         * 设置表单状态
         */
        void setFormState(int formState);

        /**
         * 设置权限
         */
        void setAuthorizeInfo(AuthorizeInfo authorizeInfo);

        /**
         * 从网络加载表单原数据，并转换成表单与表单记录实体类
         *
         * @param elementCode 元素编号
         * @param objectId    实体标识
         * @param formState   表单状态
         */
        void load(String elementCode, String objectId, int formState);

        /**
         * 从网络加载表单原数据，并转换成表单与表单记录实体类
         *
         * @param formRecord 表单记录实体类
         * @param formState  表单状态
         */
        void load(FormRecord formRecord, int formState);

        /**
         * 加载表单到布局，并发出数据
         * 此方法的formInfo用于防止分页加载的一部分，或者表单元素是本地的某个配置
         */
        void load(FormInfo formInfo, int formState);

        /**
         * 加载表单到布局，并发出数据
         */
        void load(FormInfo formInfo, FormRecord formRecord, int formState);

        /**
         * 加载表单原数据并绘制布局，用来分页加载的接口
         * 在加载数据完成后异步处理一部分，不阻塞加载布局速度
         */
        void loadByPage(FormRecord formRecord, int formState, FormPageCallback callback);

        /**
         * 加载表单原数据并绘制布局，用来分页加载的接口
         * 在加载数据完成后异步处理一部分，不阻塞加载布局速度
         */
        void loadByPage(String elementCode, String objectId, int formState, FormPageCallback callback);

        /**
         * 添加表单加载过程中的监听
         */
        void addLoadListener(FormLoadListener listener);

        /**
         * 移除表单加载过程中的监听
         */
        void removeLoadListener(FormLoadListener listener);

        /**
         * 添加表单中组件点击监听
         */
        void addWidgetListener(WidgetListener listener);

        /**
         * 移除表单中组件点击监听
         */
        void removeWidgetListener(WidgetListener listener);

        /**
         * Looks up a single widget by name. It is the single-item counterpart of getWidgets and
         * getWidgetMap.
         */
        BaseFormWidget getWidget(String name);

        /**
         * 获得表单中的元素的名字与显示值
         */
        @Deprecated
        HashMap<String, String> getWidgetLabels();

        /**
         * 获得表单中组件的值
         */
        HashMap<String, String> getWidgetValues();

        /**
         * 获得所有的表单控件
         */
        List<BaseFormWidget> getWidgets(String wName, boolean b);

        /**
         * 获得表单中下拉组件，单选组件，复选组件所要显示的字典项列表
         */
        List<? extends IDictItem> getDictItemsOrTreeItems(String widgetName);

        /**
         * Returns the FormInfo model of the current form, the same type that View.load draws from.
         */
        FormInfo getFormInfo();

        /**
         * 从表单中得到所有的附件
         */
        HashMap<String, ArrayList<FileBean>> getFiles();

        /**
         * 从表单中得到所有的可编辑附件
         */
        HashMap<String, ArrayList<FileBean>> getEditFiles();

        /**
         * 获得清除的的附件列表
         */
        HashMap<String, ArrayList<FileBean>> getRemovedFiles();

        /**
         * Reads back the form state given as an int to setFormState and to the load overloads.
         */
        int getFormState();

        /**
         * 获得从该表单映射过来的表单
         */
        ArrayList<FormRecord> getOtherFormRecords();

        /**
         * 当配置文件中的表单是有数据字典动态获取切需要请求接口的，所以就有此接口
         */
        Observable<List<? extends IDictItem>> getListData(String url, String classname);

        /**
         * 当配置文件中的表单是以实体类作为绑定数据，直接获得实体List
         */
        List<? extends IDictItem> getListDataByClassName(String classname);

        /**
         * 验证表单内的所有必填选项是否为空
         */
        boolean validate();

        /**
         * 保存当前表单到本地，并生成{@link FormRecord}
         * 获取当前表单记录信息，方便保存到本地
         */
        Observable<FormRecord> save();

        /**
         * 保存当前表单到本地,并生成{@link FormRecord}
         * 在保存之前可修改当前表单信息
         *
         * @param formRecord formRecord实体
         */
        Observable<FormRecord> save(FormRecord formRecord);

        /**
         * 生成当前表单实体{@link FormRecord}
         */
        FormRecord generateFormRecord();

        /**
         * 提交当前表单到服务器或者向工作流推进流程
         */
        Observable<FormRecord> submit();

        /**
         * 修改当前表单的状态信息，再提交当前表单到服务器或者向工作流推进流程
         *
         * @param formRecord formRecord实体
         */
        Observable<FormRecord> submit(final FormRecord formRecord);

        /**
         * 删除当前表单对应的本地表单记录
         */
        void deleteRecord(final FormRecord formRecord);

        /**
         * 设置表单中指定组件的值。
         *
         * @param widgetName 组件名称，不可为空
         * @param value      组件值
         */
        void setWidgetValue(final String widgetName, @Nullable Object value);

        /**
         * 设置表单组件的数据字典
         *
         * @param widgetName 组件名称，不可为空
         * @param dictCode   数据字典编号
         */
        void setWidgetDicts(final String widgetName, final String dictCode);

        /**
         * 设置表单中指定组件的可见性
         *
         * @param widgetName 组件名称，不可为空
         * @param visible    组件可见性
         */
        void setWidgetVisible(final String widgetName, final boolean visible);

        /**
         * 动态向指定容器添加组件，如果传入的容器名称不存在或为空，则会加至顶级层。
         *
         * @param containerName 容器名称
         * @param index         位置索引
         * @param elements      多个组件
         */
        void addElements(@Nullable String containerName, int index, Element... elements);

        /**
         * Forwards with a null container and index 0, so the elements land at the top level at
         * position 0.
         */
        default void addElements(Element... elements) {
            this.addElements(null, 0, elements);
        }

        /**
         * Copies the list into an array with toArray(new Element[0]) and reuses the varargs
         * shorthand, so the call ends as addElements(null, 0, array). A null list throws at
         * toArray. An empty list passes an empty array through.
         */
        default void addElements(List<Element> elements) {
            this.addElements(elements.toArray(new Element[0]));
        }

        /**
         * Uses the same list-to-array conversion as the overload above, but keeps the caller's
         * container name and index.
         */
        default void addElements(@Nullable String containerName, int index, List<Element> elements) {
            this.addElements(containerName, index, elements.toArray(new Element[0]));
        }

        /**
         * 移除指定组件例如：BaseFormWidget, InputFormWidget, GridListWidget等
         */
        void removeElements(String... elementCodes);

        /**
         * 移除指定组件例如：BaseFormWidget, InputFormWidget, GridListWidget等
         *
         * @param infoCode 指定的数据项名称或关键字，可以为空
         * @param fuzzy    为模糊删除还是精准删除，true: 模糊删除，false：精准删除
         */
        void removeElements(String infoCode, boolean fuzzy);

        /**
         * 向表单中添加原生的View
         * 动态向指定容器添加视图，如果传入的容器名称不存在或为空，则会加至本层。
         *
         * @param containerName 布局名称
         * @param index         位置索引
         * @param views         多个组件
         */
        void addViews(@Nullable String containerName, int index, android.view.View... views);

        /**
         * 移除组件
         *
         * @param views 组件列表
         */
        void removeViews(android.view.View... views);

        /**
         * 监听Activity中onActivityResult事件
         *
         * @param requestCode 请求码
         * @param resultCode  结果码
         * @param intent      intent
         */
        void onActivityResult(int requestCode, int resultCode, Intent intent);

        /**
         * These lifecycle hooks mirror those on View, so a host can forward the same Activity or
         * Fragment events to the presenter.
         */
        void onDestroy();

        void onPause();

        void onResume();
    }
}
