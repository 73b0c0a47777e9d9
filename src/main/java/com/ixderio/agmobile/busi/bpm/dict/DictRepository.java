/*
 * Serves dictionary data, meaning dict types, flat items and tree items, from the local data
 * source. It refreshes that store from the remote source only through updateDicts. Every
 * synchronous getter delegates straight to the local source. Label lookup first matches a code
 * against dict types, then searches each dict's stored items by value and descends into children.
 * Both sources are created in the constructor and held in protected fields.
 */
package com.ixderio.agmobile.busi.bpm.dict;

import com.ixderio.agmobile.busi.bpm.dict.model.Dict;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem;
import com.ixderio.agmobile.busi.bpm.dict.source.local.DictLocalDataSource;
import com.ixderio.agmobile.busi.bpm.dict.source.remote.DictRemoteDataSource;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DictRepository implements IDictRepository {

    protected DictRemoteDataSource mRemoteDataSource;
    protected DictLocalDataSource mLocalDataSource;

    /**
     * Nothing is injected, so each repository builds and holds its own remote and local source.
     */
    public DictRepository() {
        mRemoteDataSource = new DictRemoteDataSource();
        mLocalDataSource = new DictLocalDataSource();
    }

    @Override
    public List<Dict> getAllDicts() {
        return mLocalDataSource.getAllDicts();
    }

    @Override
    public Dict getDictByTypeCode(String typeCode) {
        return mLocalDataSource.getDictByTypeCode(typeCode);
    }

    @Override
    public List<DictItem> getDictItemByParentTypeCode(String parentTypeCode) {
        return mLocalDataSource.getDictItemByParentTypeCode(parentTypeCode);
    }

    @Override
    public List<DictTreeItem> getDictTreeItemByParentTypeCode(String parentTypeCode) {
        return mLocalDataSource.getDictTreeItemByParentTypeCode(parentTypeCode);
    }

    @Override
    public List<DictItem> getAllDictItems() {
        return mLocalDataSource.getAllDictItems();
    }

    @Override
    public List<DictTreeItem> getAllDictTreeItems() {
        return mLocalDataSource.getAllDictTreeItems();
    }

    /**
     * Network calls run on io and local writes on the main thread. Each dict fetches its items
     * separately, so the result holds one Boolean per dict, false where saving failed. An error in any fetch ends the stream
     * after the dicts have already been replaced.
     */
    @Override
    public Observable<List<Boolean>> updateDicts() {
        // 1.从网络拉取值替换Dict

        // 2.Dict转成DictItems和DictTreeItems

        // 3.根据Dict的typeCode取调用getListData接口, 从网络拉取值替换数据库
        return mRemoteDataSource.getAllDict()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::replaceDicts)
                .flatMap(DictRepository::fromList)
                .observeOn(Schedulers.io())
                .flatMap(this::loadDictItems)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::saveDictItemsOrTree)
                .toList()
                .toObservable();
    }

    /**
     * 替换Dicts
     */
    private List<Dict> replaceDicts(List<Dict> list) throws Exception {
        // An empty remote list still clears the local dicts. No dicts then remain, fromList emits
        // nothing, and the result is an empty list.
        if (ListUtil.isEmpty(list)) {
            mLocalDataSource.deleteAllDicts();
            return list;
        }
        // Deleting before saving leaves the store with exactly the remote set, so dicts missing
        // from the response do not survive the refresh.
        mLocalDataSource.deleteAllDicts();
        mLocalDataSource.saveDicts(list);
        return list;
    }

    /**
     * Splits the saved list into one emission per dict, so each dict's items are fetched by a
     * separate request.
     */
    private static ObservableSource<Dict> fromList(List<Dict> list) throws Exception {
        return Observable.fromIterable(list);
    }

    /**
     * Only the string "0" selects flat items; any other typeIsTree value, including null, selects
     * tree items. Because flatMap merges these requests, the item lists and their Booleans may
     * arrive in completion order rather than dict order.
     */
    private ObservableSource loadDictItems(Dict dict) throws Exception {
        if ("0".equals(dict.getTypeIsTree())) {
            return mRemoteDataSource.getDictItemByParentTypeCode(dict.getTypeCode())
                    .map((x) -> assignItemParentCodes(dict, x));
        } else {
            return mRemoteDataSource.getDictTreeItemByParentTypeCode(dict.getTypeCode())
                    .map((x) -> assignTreeItemParentCodes(dict, x));
        }
    }

    /**
     * Stamps every fetched item in place with the owning dict's typeCode. getDictLabelByTypeCode
     * later reads the items back by passing that typeCode as parentTypeCode.
     */
    private static List assignItemParentCodes(Dict dict, List list) throws Exception {
        for (DictItem dictItem : (List<DictItem>) list) {
            dictItem.setParentTypeCode(dict.getTypeCode());
        }

        return list;
    }

    /**
     * Sets the code only on top-level tree items; their children keep whatever they arrived with.
     */
    private static List assignTreeItemParentCodes(Dict dict, List list) throws Exception {
        for (DictTreeItem dictTreeItem : (List<DictTreeItem>) list) {
            dictTreeItem.setParentTypeCode(dict.getTypeCode());
        }

        return list;
    }

    /**
     * The element type is unknown here, so a flat save is tried first and a tree save is the
     * fallback. If both fail, the stack trace is printed and false is returned.
     */
    private Boolean saveDictItemsOrTree(Object list) throws Exception {
        try {
            // The unchecked cast never fails by itself, so only an exception thrown while saving
            // switches to the tree branch.
            mLocalDataSource.saveDictItems((List<DictItem>) list);
        } catch (Exception e) {
            try {
                mLocalDataSource.saveDictTreeItems((List<DictTreeItem>) list);
            } catch (Exception ex) {
                // Returning false instead of rethrowing keeps the stream alive, so the other dicts
                // still save and toList still emits.
                ex.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 根据typeCode查取字典项名称
     */
    @Override
    public String getDictLabelByTypeCode(String typeCode) {
        //从dict取
        List<Dict> dicts = getAllDicts();
        // The first pass compares typeCode with dict type codes. For example, a dict with typeCode
        // "A" and typeName "Area" gives "Area" for "A". typeCode must not be null, because equals
        // is called on it.
        for (Dict dict : dicts) {
            if (typeCode.equals(dict.getTypeCode())) {
                return dict.getTypeName();
            }
        }
        //从dictItem取
        for (int i = 0; i < dicts.size(); i++) {
            Dict dict = dicts.get(i);

            List<? extends IDictItem> dictItems;
            // Here only "1" selects tree items and any other value reads flat items; a null
            // typeIsTree throws because equals is called on it.
            if (dict.getTypeIsTree().equals("1")) {
                dictItems = getDictTreeItemByParentTypeCode(dict.getTypeCode());
            } else {
                dictItems = getDictItemByParentTypeCode(dict.getTypeCode());
            }
            String label = getDictLabelRecursive(dictItems, typeCode);
            if (label != null) {
                return label;
            }
        }
        return null;
    }

    /**
     * Compares every sibling's value before recursing into any child list, so a direct match wins
     * over a deeper one. For example, with items [a(children x), b], searching for b returns b's
     * label before a's children are visited. Every item value must be non-null.
     */
    protected String getDictLabelRecursive(List<? extends IDictItem> iDictItems, String value) {
        for (IDictItem iDictItem : iDictItems) {
            if (iDictItem.getValue().equals(value)) {
                return iDictItem.getLabel();
            }
        }
        for (IDictItem iDictItem : iDictItems) {
            if (iDictItem.getChildren() != null && !iDictItem.getChildren().isEmpty()) {
                String label = getDictLabelRecursive(iDictItem.getChildren(), value);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;

    }

    /**
     * 根据多个字典类型code, 将其值/选中项拼接成splitStr分隔的字符串
     */
    @Override
    public String joinDictLabelByTypeCodes(String splitStr, String... typeCodes) {
        // Codes with no label are skipped without leaving an empty slot. For example, codes A, B
        // and C with labels "x", none and "z", joined with ",", give "x,z".
        StringBuilder builder = new StringBuilder();
        for (String typeCode : typeCodes) {
            String label = getDictLabelByTypeCode(typeCode);
            if (label != null) {
                builder.append(label);
                builder.append(splitStr);
            }
        }
        String str = builder.toString();
        // Removes only the single separator appended after the last label.
        if (str.endsWith(splitStr)) {
            str = str.substring(0, str.length() - splitStr.length());
        }
        return str;
    }

    @Override
    public List<? extends IDictItem> getListDataByClassName(String className) {
        return null;
    }

    @Override
    public Observable<List<? extends IDictItem>> getListData(String parentTypeCode, String typeIsTree) {
        return null;
    }
}
