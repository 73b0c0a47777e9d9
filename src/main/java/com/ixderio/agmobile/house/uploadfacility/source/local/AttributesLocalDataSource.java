/*
 * Stores and queries SubmitBean records through an ExpandSynDao2, scoped to the user logged in
 * when the source is created. The lookup, delete and count methods that take a map write that
 * user's id into the caller's map under "userId", replacing any value already there, before
 * calling the DAO; the fuzzy queries and the count put it in the fuzzy map. Most queries close the
 * DAO afterwards. checkSubmit and getSearchedBeans build on the paged query to tell whether a task
 * still has records with modifyStatus "1" of a given type.
 */
package com.ixderio.agmobile.house.uploadfacility.source.local;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.common.offline.model.ExpandSynDao2;
import com.ixderio.common.offline.model.SubmitBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttributesLocalDataSource implements IAttributesLocalDataSource {

    /**
     * Null when no user was logged in at construction; it is then written as null into every
     * filter.
     */
    protected String userId;
    protected ExpandSynDao2<SubmitBean> mDao;

    public AttributesLocalDataSource() {
        mDao = new ExpandSynDao2<>();
        User currentUser = LoginManager.getInstance().getCurrentUser();
        if(currentUser != null) {
            userId = currentUser.getUserId();
        }
    }

    @Override
    public void saveDataBean(SubmitBean bean) {
        // Stamps the owner before the update; saveBatchBean inserts the list without stamping it.
        bean.setUserId(userId);
        mDao.update(bean);
    }

    @Override
    public void saveBatchBean(List<SubmitBean> beans) {
        mDao.insert(beans);
    }

    @Override
    public void deleteDataBean(Map<String, String> bhMap ) {
        bhMap.put("userId", userId);
        mDao.delete(SubmitBean.class, bhMap);
        // Unlike saveDataBean and getDataBeanByBh, the delete closes the DAO afterwards.
        mDao.close();
    }

    @Override
    public SubmitBean getDataBeanByBh(Map<String, String> bhMap) {
        bhMap.put("userId", userId);
        // Returns null when the DAO finds no match.
        SubmitBean dataBean = mDao.queryFirst(SubmitBean.class, bhMap);
        if(dataBean!=null){
            return dataBean;
        }
        return null;
    }

    @Override
    public List<SubmitBean> getDataBeansByUserId(Map<String, String> equalParam) {
        equalParam.put("userId", userId);
        List<SubmitBean> submitBeanList = mDao.query(SubmitBean.class, equalParam);
        mDao.close();
        return submitBeanList;
    }

    @Override
    public List<SubmitBean> getDataBeansByUserId(Map<String, String> equalParam, int pageIndex, int pageSize) {
        equalParam.put("userId", userId);
        List<SubmitBean> submitBeanList = mDao.query(SubmitBean.class, equalParam, pageIndex, pageSize);
        mDao.close();
        return submitBeanList;
    }

    @Override
    public List<SubmitBean> getTaskBeansByUserId(Map<String, String> fuzzyParams, Map<String, String> equalParams, Map<String, long[]> timeScopeParam) {
        // userId goes into the fuzzy map here rather than the equal map, so it is matched the way
        // the DAO matches fuzzy parameters.
        fuzzyParams.put("userId", userId);
        List<SubmitBean> beans = mDao.blurredQuery(SubmitBean.class, fuzzyParams, equalParams, timeScopeParam);
        mDao.close();
        return beans;
    }

    @Override
    public List<SubmitBean> getTaskBeansByUserId(Map<String, String> fuzzyParams, Map<String, String> equalParams, Map<String, long[]> timeScopeParam, String locationType, int pageIndex, int pageSize) {
        fuzzyParams.put("userId", userId);
        List<SubmitBean> beans = mDao.blurredQuery(SubmitBean.class, fuzzyParams, equalParams, timeScopeParam, locationType, pageIndex, pageSize);
        mDao.close();
        return beans;
    }

    @Override
    public long queryCount(Map<String, String> fuzzyParams, Map<String, String> equalParams, Map<String, long[]> timeScopeParams){
        fuzzyParams.put("userId", userId);
        long count = mDao.queryCount(SubmitBean.class, fuzzyParams, equalParams, timeScopeParams);
        mDao.close();
        return count;
    }

    /**
     * 返回true或者false来判断该任务下是否有对应类型的数据
     */
    public boolean checkSubmit(String userId,String taskId,int type) {
        // Types 0 and 1 are checked together by adding both sizes, 2 and 3 each check their own
        // type, and 4 and 7 both check stored type 5; any other type returns false. Each lookup
        // reads one page of at most 10 records, which is enough for a non-empty test.
        if(type == 0||type == 1){
            int size = getSearchedBeans(userId, taskId, 0).size() + getSearchedBeans(userId, taskId, 1).size();
            return size > 0;
        }else if (type == 2) {
            List<SubmitBean> list = getSearchedBeans(userId, taskId, 2);
            return list.size() > 0;
        }else if (type == 3) {
            List<SubmitBean> list = getSearchedBeans(userId, taskId, 3);
            return list.size() > 0;
        }else if (type == 4||type == 7){
            List<SubmitBean> list = getSearchedBeans(userId, taskId, 5);
            return list.size() > 0;
        }
        return false;
    }

    /**
     * The userId argument is put in the map, but getDataBeansByUserId overwrites it with this
     * source's userId; the query asks for page index 1 with page size 10.
     */
    public List<SubmitBean> getSearchedBeans(String userId, String taskId, int type) {
        Map<String, String> equalParam = new HashMap<>();
        equalParam.put("userId", userId);
        equalParam.put("type", type+"");
        equalParam.put("taskId", taskId);
        equalParam.put("modifyStatus", "1");
        return  getDataBeansByUserId(equalParam, 1, 10);
    }

    /**
     * Filters only on modifyStatus "1", with no user restriction, and asks for distinct
     * userLoginName values; the DAO is left open.
     */
    public List<SubmitBean> getUnSubmitDistinctUserLoginName(){
        Map<String, String> equalParam = new HashMap<>();
        equalParam.put("modifyStatus", "1");
        List<String> distinctPropertyNames = new ArrayList<>();
        distinctPropertyNames.add("userLoginName");
        return mDao.distinctQuery(SubmitBean.class, equalParam, distinctPropertyNames);
    }
}
