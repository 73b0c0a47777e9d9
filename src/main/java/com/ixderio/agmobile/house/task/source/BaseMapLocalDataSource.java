/*
 * Stores and reads BaseMapLocalBean records by passing each call straight to one ExpandSynDao2,
 * with key/value maps as the selection conditions.
 */
package com.ixderio.agmobile.house.task.source;

import com.ixderio.common.offline.model.BaseMapLocalBean;
import com.ixderio.common.offline.model.ExpandSynDao2;

import java.util.List;
import java.util.Map;

public class BaseMapLocalDataSource implements IBaseMapLocalDataSource {
    /**
     * One DAO per data source, shared by every method; it is protected so that subclasses reuse
     * the same instance.
     */
    protected ExpandSynDao2<BaseMapLocalBean> mDao = new ExpandSynDao2<>();
    @Override
    public void saveBaseMapLocalBean(BaseMapLocalBean baseMapLocalBean) {
        mDao.update(baseMapLocalBean);
    }

    @Override
    public void deleteBaseMapLocalBean(Map<String, String> conditions) {
        mDao.delete(BaseMapLocalBean.class,conditions);
    }

    @Override
    public BaseMapLocalBean getBaseMapLocalBeanById(Map<String, String> conditions) {
        // The result is null exactly when queryFirst returns null.
        BaseMapLocalBean localBean=mDao.queryFirst(BaseMapLocalBean.class,conditions);
        if(localBean!=null) {
            return localBean;
        }else{
            return null;
        }
    }

    @Override
    public List<BaseMapLocalBean> getBaseMapLocalBeansByUserId(Map<String, String> conditions) {
        List<BaseMapLocalBean> list=mDao.query(BaseMapLocalBean.class,conditions);
        // Both list queries close the DAO after reading, while save, the deletes, queryAll and the
        // single lookup leave it as it is.
        mDao.close();
        return list;
    }

    @Override
    public List<BaseMapLocalBean> getBaseMapLocalBeansByUserId(Map<String, String> conditions, Map<String, String> likeConditions, Map<String, long[]> rangeConditions) {
        // Adds like-matching and long-array range filters to the exact-match conditions; both
        // extra maps are passed through unchanged.
        List<BaseMapLocalBean> list=mDao.blurredQuery(BaseMapLocalBean.class,conditions,likeConditions,rangeConditions);
        mDao.close();
        return list;
    }

    @Override
    public void deleteAll() {
        mDao.deleteAll(BaseMapLocalBean.class);
    }

    @Override
    public List<BaseMapLocalBean> queryAll() {
        return mDao.queryAll(BaseMapLocalBean.class);
    }
}
