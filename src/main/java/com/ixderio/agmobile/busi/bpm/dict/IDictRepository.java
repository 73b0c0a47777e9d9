/*
 * Contract for dictionary access with one asynchronous refresh that reports a Boolean per
 * dictionary. It offers synchronous reads of dict types and of their flat or tree items by parent
 * type code. Label lookups turn type codes or item values into display names. The list-data
 * methods return items generically as IDictItem.
 */
package com.ixderio.agmobile.busi.bpm.dict;

import com.ixderio.agmobile.busi.bpm.dict.model.Dict;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem;
import com.ixderio.agmobile.common.view.combineview.IDictItem;

import io.reactivex.Observable;

import java.util.List;

public interface IDictRepository {

    Observable<List<Boolean>> updateDicts();

    List<Dict> getAllDicts();

    Dict getDictByTypeCode(String typeCode);

    List<DictItem> getDictItemByParentTypeCode(String parentTypeCode);

    List<DictTreeItem> getDictTreeItemByParentTypeCode(String parentTypeCode);

    List<DictItem> getAllDictItems();  // 获取所有非树形字典项

    List<DictTreeItem> getAllDictTreeItems();  // 获取所有的树形字典项

    /**
     * 根据typeCode查取字典项名称
     */
    String getDictLabelByTypeCode(String typeCode);

    /**
     * 根据多个字典类型code, 将其值/选中项拼接成contactValueSplitWith分隔的字符串
     */
    String joinDictLabelByTypeCodes(String contactValueSplitWith, String... typeCodes);

    List<? extends IDictItem> getListDataByClassName(String className);


    Observable<List<? extends IDictItem>> getListData(String className, String typeIsTree);

}
