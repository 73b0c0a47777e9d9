/*
 * Contract for saving, deleting and querying TaskLocalBean records by condition maps; it has the
 * same shape as IBaseMapLocalDataSource but no queryAll.
 */
package com.ixderio.agmobile.house.task.source;

import com.ixderio.common.offline.model.TaskLocalBean;

import java.util.List;
import java.util.Map;

public interface ITaskLocalDataSource {

    void saveTaskBean(TaskLocalBean task);

    void deleteTaskBean(Map<String, String> conditions);

    TaskLocalBean getTaskBeanById(Map<String, String> conditions);

    List<TaskLocalBean> getTaskBeansByUserId(Map<String, String> conditions);

    /**
     * Overload that adds like and range filters.
     */
    List<TaskLocalBean> getTaskBeansByUserId(Map<String, String> conditions, Map<String, String> likeConditions, Map<String, long[]> rangeConditions);

    void deleteAll();

}
