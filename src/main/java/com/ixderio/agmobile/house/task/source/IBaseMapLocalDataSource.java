/*
 * Contract for saving, deleting and querying BaseMapLocalBean records; each lookup selects rows
 * through a map of field conditions.
 */
package com.ixderio.agmobile.house.task.source;

import com.ixderio.common.offline.model.BaseMapLocalBean;

import java.util.List;
import java.util.Map;

public interface IBaseMapLocalDataSource {
    void saveBaseMapLocalBean(BaseMapLocalBean baseMapLocalBean);

    void deleteBaseMapLocalBean(Map<String, String> conditions);

    BaseMapLocalBean getBaseMapLocalBeanById(Map<String, String> conditions);

    List<BaseMapLocalBean> getBaseMapLocalBeansByUserId(Map<String, String> conditions);

    /**
     * Adds like-match and long-array range filters on top of the exact conditions.
     */
    List<BaseMapLocalBean> getBaseMapLocalBeansByUserId(Map<String, String> conditions, Map<String, String> likeConditions, Map<String, long[]> rangeConditions);

    void deleteAll();

    List<BaseMapLocalBean> queryAll();
}
