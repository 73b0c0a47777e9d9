/*
 * Declares the two sides of a model-view-presenter pair for a page that lists a form view's
 * records. The View renders the view info, filter widgets, records, loading hints and error
 * states. The Presenter initializes from a form id and view id, loads pages of records, applies
 * filter, sort and keyword, and deletes records. Both sides carry a state value limited to
 * STATE_DEFAULT, STATE_ONLINE or STATE_LOCAL. Record taps reach the caller through the two
 * listener interfaces at the end.
 */
package com.ixderio.agmobile.busi.bpm.view.view;

import android.support.annotation.IntDef;

import com.ixderio.agmobile.busi.bpm.form.model.FormMeta;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

/**
 * 视图附加数据页 MVP 接口
 */
public interface IViewDataContract {

    /**
     * Source-retained IntDef, so lint can check that values marked with it are one of the three
     * constants below; nothing of it remains in the compiled class.
     */
    @IntDef(value = {STATE_DEFAULT, STATE_ONLINE, STATE_LOCAL})
    @Retention(RetentionPolicy.SOURCE)
    @interface StateType {

    }

    /**
     * Three distinct int values behind StateType. Lint flags any other int passed where StateType
     * is expected, but the runtime still accepts it.
     */
    int STATE_DEFAULT = 1;
    int STATE_ONLINE = 2;
    int STATE_LOCAL = 3;

    interface View {

        void setPresenter(IViewDataContract.Presenter presenter);

        void onDestroy();

        /**
         * 显示视图信息，即 viewId 对应的那个 ViewMeta 的内容
         */
        void initViewInfo(ViewInfo viewInfo);

        /**
         * 初始化筛选设置
         */
        void initFilter(ViewInfo viewInfo);

        Map<String, BaseFormWidget> getFilterWidgetMap();

        Map<String/*orderField*/, String/*orderType*/> getOrderParams();

        /**
         * 显示表单记录
         */
        void showRecords(ApiResult<List<FormRecord>> records);

        /**
         * 显示本地离线数据
         */
        void showRecordsLocal(List<FormRecord> records);

        void clearRecords(boolean prepareToLoadMore);

        /**
         * 显示正在加载的提示框
         */
        void showLoading(boolean active);

        void showNoMore();

        void showNetError(boolean networkError);

        void setState(@StateType int state);

        void showLoadingHint(boolean visible, CharSequence hint, boolean withCancelButton);

        /**
         * 显示抽屉布局
         *
         * @param closeMask 是否顺便关闭蒙版
         * @return View 是否处于展开状态
         */
        boolean showDrawer(boolean closeMask);

        void setTitle(CharSequence title);

        void setBackClickListener(android.view.View.OnClickListener listener);

        void setOnRecordClickListener(OnRecordClickListener listener);

        void setOnRecordLongClickListener(OnRecordLongClickListener listener);

        /**
         * 清除筛选、排序和关键字搜索
         */
        void clear(boolean orders, boolean searching);

        /**
         * 设置新增按钮是否可见
         */
        void setAddButtonVisible(boolean visible);

        void setAddClickListener(android.view.View.OnClickListener l);

        /**
         * 显示筛选菜单
         */
        void showFilter(List<String> filterNames);

        void showKeyword(String keyword);

    }

    /**
     * applyFilter and applyOrder take no arguments, so the filter and sort input they use is not
     * passed through these calls; the View side exposes such input through getFilterWidgetMap and
     * getOrderParams.
     */
    interface Presenter {

        /**
         * @param formId Server side id of the form.
         * @param viewId Server side id of the form view.
         */
        void init(String formId, String viewId);

        boolean isInitialized();

        /**
         * Returns one of the StateType constants. The View has its own setState, so both sides of
         * the pair hold a state value.
         */
        @IViewDataContract.StateType
        int getState();

        void setState(@IViewDataContract.StateType int state);

        /**
         * 查询视图所属表单的字段。用于字典外键转换
         */
        void setFormMeta(List<FormMeta> formMetaList);

        ViewInfo getViewInfo();

        /**
         * 获取字典项或树形字典项
         */
        List getDictItemsOrTreeItems(String formDictId);

        /**
         * 应用筛选并重新查询第一页
         */
        void applyFilter();

        /**
         * 应用排序并重新查询第一页
         */
        void applyOrder();

        /**
         * 查询具有指定关键字的记录
         */
        void applyKeyword(String keyword);

        /**
         * 设置默认排序字段和排序顺序
         */
        void setOrderSetting(boolean sort, String field, String type);

        boolean isLoading();

        void loadRecords(boolean refresh);

        void reload();

        void deleteRecord(FormRecord record);

        void onDestroy();
    }

    /**
     * Both record listeners receive the tapped Android view together with the FormRecord it shows,
     * so a handler can use either one.
     */
    interface OnRecordClickListener {
        void onClick(android.view.View view, FormRecord record);
    }

    interface OnRecordLongClickListener {
        void onLongClick(android.view.View view, FormRecord record);
    }
}
