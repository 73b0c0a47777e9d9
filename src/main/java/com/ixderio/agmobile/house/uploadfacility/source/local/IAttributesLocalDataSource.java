/*
 * Contract for the local store of SubmitBean attribute records: single and batch saves, deletes
 * and lookups by key maps, plain and paged queries, fuzzy queries with equality and time-range
 * filters, and a matching count. AttributesLocalDataSource implements it.
 */
package com.ixderio.agmobile.house.uploadfacility.source.local;

import com.ixderio.common.offline.model.SubmitBean;

import java.util.List;
import java.util.Map;

public interface IAttributesLocalDataSource {

    void saveDataBean(SubmitBean bean);

    void deleteDataBean(Map<String, String> map);

    SubmitBean getDataBeanByBh(Map<String, String> map);

    List<SubmitBean> getDataBeansByUserId(Map<String, String> map);

    List<SubmitBean> getDataBeansByUserId(Map<String, String> map, int pageIndex, int pageSize);

    void saveBatchBean(List<SubmitBean> bean);


    List<SubmitBean> getTaskBeansByUserId(Map<String, String> fuzzyParams, Map<String, String> equalParams, Map<String, long[]> timeScopeParam);

    /**
     * Adds a location type and a page index and size to the fuzzy query.
     */
    List<SubmitBean> getTaskBeansByUserId(Map<String, String> fuzzyParams, Map<String, String> equalParams, Map<String, long[]> timeScopeParams, String locationType, int pageIndex, int pageSize);

    long queryCount(Map<String, String> fuzzyParams, Map<String, String> equalParams, Map<String, long[]> timeScopeParams);

}
