/*
 * Wraps a CommonSynDao for FormRecord to read and write records in the local Realm store. Cached
 * server rows are told apart by isLocal being false and grouped by viewCode. updateRecordsCached
 * replaces a view's whole cache by deleting its rows before saving the new list.
 */
package com.ixderio.agmobile.busi.bpm.record.source;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.database.CommonSynDao;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 云检记录本地
 */
public class RecordLocalDataSource {
    private CommonSynDao<FormRecord> commonSynDao;

    public RecordLocalDataSource(){
        commonSynDao =new CommonSynDao<>();
    }

    /**
     * 保存云检记录
     * @param formRecordList
     */
    public void saveRecords(List<FormRecord> formRecordList){
        commonSynDao.update(formRecordList);
    }

    /**
     * 在表单条件下根据组织机构和用户的条件过滤服务访问
     * @param formCode
     * @return
     */
    public List<FormRecord> getRecordsByForm(String orgId,String userId,String formCode){
        // Field names must match FormRecord's field names as Realm sees them.
        HashMap<String,String> conditions =new HashMap<>();
        conditions.put("orgId",orgId);
        conditions.put("formCode",formCode);
        conditions.put("userId",userId);
        List<FormRecord> formRecordList = commonSynDao.query(FormRecord.class,conditions);
        return formRecordList;
    }

    /**
     * 根据表单查询所有的缓存数据
     * @param viewCode
     * @return
     */
    public List<FormRecord> getRecordsCached(String viewCode,String userId){
        RealmQuery<FormRecord> query = commonSynDao.getQuery(FormRecord.class);
        // Only rows of this view and user that are not local, so locally kept records are
        // excluded.
        query.equalTo("viewCode",viewCode)
                .equalTo("userId",userId)
                .equalTo("isLocal",false);
        return commonSynDao.getEntityByQuery(query);
    }

    /**
     * 更新缓存数据
     *
     * @param viewCode
     * @param formRecordList
     */
    public void updateRecordsCached(String viewCode, List<FormRecord> formRecordList) {
        RealmQuery<FormRecord> query = commonSynDao.getQuery(FormRecord.class);
        // The delete filter has no userId, so cached rows of every user for this view go, while
        // getRecordsCached reads per user.
        query.equalTo("viewCode", viewCode)
                .equalTo("isLocal", false);
        // Deleting first keeps rows missing from the new list from lingering in the cache.
        commonSynDao.delete(query);
        saveRecords(formRecordList);
    }

    /**
     * 批量删除记录
     * @param recordsList
     */
    public void deleteRecords(List<FormRecord> recordsList){
        // Collects primary keys so all rows go in one delete by recordId; an empty list yields an
        // empty id array.
        List<String> recordIds =new ArrayList<>();
        for(FormRecord formRecord:recordsList){
            recordIds.add(formRecord.getRecordId());
        }
        commonSynDao.delete(FormRecord.class,"recordId",recordIds.toArray(new String[]{}));
    }

}
