/*
 * Reads, saves and clears dictionary records in local storage through one CommonSynDao that each
 * instance creates in its constructor. Lookups by code build a one-entry attribute map naming the
 * field to match and pass it to query. Whole-table reads use queryAll, saves hand the list to
 * update, and clears call deleteAll once per class. The typed methods cover Dict, DictItem and
 * DictTreeItem, and the last three methods accept any IDictItem class.
 */
package com.ixderio.agmobile.busi.bpm.dict.source.local;

import com.ixderio.agmobile.busi.bpm.dict.model.Dict;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem;
import com.ixderio.agmobile.common.lib.database.CommonSynDao;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字典本地数据源
 *
 */
public class DictLocalDataSource {

    /**
     * 同步数据库操作者
     */
    private CommonSynDao commonSynDao;

    /**
     * Each data source owns a separate DAO instance, so several instances do not share this field.
     */
    public DictLocalDataSource() {
        commonSynDao = new CommonSynDao();
    }

    /**
     * 获取所有 Dict
     * @return
     */
    public List<Dict> getAllDicts(){
        return commonSynDao.queryAll(Dict.class);
    }

    /**
     * 根据字典 typeCode 获取 Dict
     * @param typeCode
     * @return
     */
    public Dict getDictByTypeCode(String typeCode){
        Map<String,String> searchAttr = new HashMap<>();
        // The map key is the attribute the DAO filters on, so it must keep the spelling
        // "typeCode".
        searchAttr.put("typeCode",typeCode);
        List<Dict> queryList = commonSynDao.query(Dict.class,searchAttr);
        // Returns null when ListUtil reports no match; if several Dicts share a typeCode, only the
        // first one the DAO returns is used.
        return ListUtil.isEmpty(queryList) ? null : queryList.get(0);
    }
    /**
     * 根据父字典编码获取 DictItem
     *
     * @param parentTypeCode
     * @return
     */
    public List<DictItem> getDictItemByParentTypeCode(String parentTypeCode) {
        Map<String,String> searchAttr = new HashMap<>();
        // Matches items whose parentTypeCode equals the given code, so passing a Dict's typeCode
        // lists that Dict's items.
        searchAttr.put("parentTypeCode",parentTypeCode);
        return commonSynDao.query(DictItem.class,searchAttr);
    }

    /**
     * 获取树形结构的 DictItem
     * @param parentTypeCode
     * @return
     */
    public List<DictTreeItem> getDictTreeItemByParentTypeCode(String parentTypeCode){
        Map<String,String> searchAttr = new HashMap<>();
        searchAttr.put("parentTypeCode",parentTypeCode);
        // Same filter as the flat lookup, but it reads the DictTreeItem class.
        return commonSynDao.query(DictTreeItem.class,searchAttr);
    }

    /**
     * 获取所有 DictItem
     * @return
     */
    public List<DictItem> getAllDictItems(){
        return commonSynDao.queryAll(DictItem.class);
    }

    /**
     * 获取所有树形结构的 DictItem
     * @return
     */
    public List<DictTreeItem> getAllDictTreeItems(){
        return commonSynDao.queryAll(DictTreeItem.class);
    }

    /**
     * 保存多个 Dict
     * @param dicts
     */
    public void saveDicts(List<Dict> dicts){
        commonSynDao.update(dicts);
    }

    /**
     * 保存多个 DictItem
     * @param dictItems
     */
    public void saveDictItems(List<DictItem> dictItems){
        commonSynDao.update(dictItems);
    }

    /**
     * 保存多个树形结构的 DictItem
     * @param dictTreeItems
     */
    public void saveDictTreeItems(List<DictTreeItem> dictTreeItems){
        commonSynDao.update(dictTreeItems);
    }

    /**
     * 删除所有字典数据，包括 Dict、DictItem、DictTreeItem
     */
    public void deleteAllDicts(){
        // Clears only these three classes; data stored under other IDictItem classes through
        // savaListData stays until deleteAllListDatas is called for that class.
        commonSynDao.deleteAll(Dict.class);
        commonSynDao.deleteAll(DictItem.class);
        commonSynDao.deleteAll(DictTreeItem.class);
    }

    /**
     * 存储一串实现 IDictItem 接口的数据
     * @param data
     */
    public void savaListData(List<? extends IDictItem> data){
        // The list may hold any IDictItem implementation, and it is passed to the same update call
        // as the typed save methods.
        commonSynDao.update(data);
    }

    /**
     * 获取一串实现 IDictItem 类型的数据
     * @param clazz
     * @return
     */
    public List<? extends IDictItem> getListDataByClass(Class<? extends IDictItem> clazz){
        // Returns every stored row of the given class, with no filter.
        return commonSynDao.queryAll(clazz);
    }

    /**
     * 删除 clazz 类型的所有数据
     * @param clazz
     */
    public void deleteAllListDatas(Class<? extends IDictItem> clazz){
        commonSynDao.deleteAll(clazz);
    }

}
