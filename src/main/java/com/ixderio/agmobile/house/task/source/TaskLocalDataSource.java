/*
 * Stores and queries TaskLocalBean records through one ExpandSynDao2 instance, using key-value
 * maps as conditions. Both list queries close the DAO after reading. Saving, deleting and the
 * single-record lookup leave it open.
 */
package com.ixderio.agmobile.house.task.source;

import com.ixderio.common.offline.model.ExpandSynDao2;
import com.ixderio.common.offline.model.TaskLocalBean;

import java.util.List;
import java.util.Map;

/**
 * 任务本地数据源
 *
 */

public class TaskLocalDataSource implements ITaskLocalDataSource {

    /**
     * One DAO per data source instance, shared by every method below.
     */
    protected ExpandSynDao2<TaskLocalBean> mDao=new ExpandSynDao2<>();

    @Override
    public void saveTaskBean(TaskLocalBean taskBean) {
        // Writes the bean through the DAO's update call.
        mDao.update(taskBean);
    }

    @Override
    public void deleteTaskBean(Map<String,String> paramMap) {
       mDao.delete(TaskLocalBean.class,paramMap);
    }

    @Override
    public TaskLocalBean getTaskBeanById(Map<String,String> paramMap) {
        TaskLocalBean taskBean=mDao.queryFirst(TaskLocalBean.class,paramMap);
        return taskBean!=null?taskBean:null;
    }

    @Override
    public void deleteAll() {
        mDao.deleteAll(TaskLocalBean.class);
    }

    @Override
    public List<TaskLocalBean> getTaskBeansByUserId(Map<String,String> paramMap) {
        List<TaskLocalBean> taskLocalBeans=mDao.query(TaskLocalBean.class,paramMap);
        // The DAO is closed right after the query, before the list is returned.
        mDao.close();
        return taskLocalBeans;
    }

    @Override
    public List<TaskLocalBean> getTaskBeansByUserId(Map<String,String> paramMap,Map<String,String> blucondition,Map<String,long[]> timeBlucondition) {
        // Passes the fuzzy-match map and the per-field long array map unchanged to blurredQuery,
        // then closes the DAO as the simpler overload does.
        List<TaskLocalBean> taskLocalBeans=mDao.blurredQuery(TaskLocalBean.class,paramMap,blucondition,timeBlucondition);
        mDao.close();
        return taskLocalBeans;
    }
}
