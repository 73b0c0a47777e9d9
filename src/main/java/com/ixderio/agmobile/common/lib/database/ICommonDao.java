/*
 * Declares a DAO contract over a model type T: inserts, upserts, queries, deletes, max/min
 * aggregates and counts, each taking a CommonDBCallback. Query and aggregate methods both return a
 * value and take a callback. An implementation may therefore answer directly, through the
 * callback, or both; the contract itself does not fix which.
 */
package com.ixderio.agmobile.common.lib.database;

import io.realm.RealmModel;

import java.util.List;
import java.util.Map;

/**
 * T ties the Class<T> and List<T> parameters to one model type, so they are checked at compile
 * time. Filters stay String-to-String maps matched by equality.
 */
public interface ICommonDao<T extends RealmModel> {
    /**
     * param1 重载方法：
     * param 插入数据
     **/
    void insert(final T model, final CommonDBCallback callBack);

    /**
     * param 插入多条数据
     **/
    void insert(final List<T> models, final CommonDBCallback callBack);

    /**
     * param 插入或者更新多条数据
     **/
    void update(List<T> models, final CommonDBCallback callBack);

    /**
     * param 查询全部数据
     **/
    List<T> queryAll(final Class<T> clazz, final CommonDBCallback callBack);

    /**
     * param 更新或者插入一条数据
     **/
    void update(final T model, final CommonDBCallback callBack);

    /**
     * param 条件查询
     **/
    List<T> query(final Class<T> clazz, final Map<String, String> params, final CommonDBCallback callBack);

    /**
     * param 删除全部同类型表中数据
     **/
    void deleteAll(final Class<T> clazz, final CommonDBCallback callBack);

    /**
     * 根据制定字段以及对应的值删除同类型表中数据
     */
    void delete(final Class<T> clazz, final String fieldName, final String value, final CommonDBCallback callBack);

    /**
     * 根据多条件删除数据库
     */
    void delete(final Class<T> clazz, final Map<String, String> params, final CommonDBCallback callBack);

    /**
     * 清空数据库中的数据(所有表)
     **/
    void clearDatabase(final CommonDBCallback callBack);

    /**
     * 根据参数查询符合条件的第一条数据
     **/
    T queryFirst(final Class<T> clazz, final Map<String, String> params, final CommonDBCallback callBack);

    /**
     * 根据字段以及条件,查询最大值
     **/
    Number getFieldMax(final Class<T> clazz, final String fieldName, final Map<String, String> params, final CommonDBCallback callBack);

    /**
     * 根据字段以及条件,查询最小值
     **/
    Number getFieldMin(final Class<T> clazz, final String fieldName, final Map<String, String> params, final CommonDBCallback callBack);

    /**
     * 根据条件，查询数量
     **/
    int getCountByParams(final Class<T> clazz, final Map<String, String> params, final CommonDBCallback callBack);
}
