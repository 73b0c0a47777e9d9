/*
 * Looks up dictionary items and the five-level area tree in the stored tables through
 * CommonSynDao. Every query is a one-key map built by params. Each area level is found by its code
 * (the "value" column), and each level's children are found by its id in their parentId column.
 * Label and value lookups loop over a dictionary's items and give the first match, and
 * checkHasNextArea counts the children of an area one level down.
 */
package com.ixderio.common.dict.remote;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.database.CommonSynDao;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.common.dict.web.model.CityBean;
import com.ixderio.common.dict.web.model.ProvinceBean;
import com.ixderio.common.dict.web.model.TownBean;
import com.ixderio.common.dict.web.model.VillageBean;
import com.ixderio.common.dict.web.model.XzqdmBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the dictionaries and the area tree stored on the device, so that they work offline.
 * A lookup that finds nothing gives null.
 */
public class AgDictLocalDataSource {

    private final CommonSynDao commonSynDao = new CommonSynDao();

    /**
     * The items of one dictionary type.
     */
    public List<DictItem> getDictItemByParentTypeCode(String parentTypeCode) {
        return commonSynDao.query(DictItem.class, params("parentTypeCode", parentTypeCode));
    }

    public String getLabelByParentTypeCodeAndValue(String parentTypeCode, String value) {
        for (DictItem item : getDictItemByParentTypeCode(parentTypeCode)) {
            // The first item whose value matches wins. A null value never matches, so the result
            // is null.
            if (value != null && value.equals(item.getValue())) {
                return item.getLabel();
            }
        }
        return null;
    }

    public String getValueByParentTypeCodeAndLabel(String parentTypeCode, String label) {
        for (DictItem item : getDictItemByParentTypeCode(parentTypeCode)) {
            // The same loop in the other direction: the first item whose label matches gives its
            // value.
            if (label != null && label.equals(item.getLabel())) {
                return item.getValue();
            }
        }
        return null;
    }

    public String getProvinceLabelByValue(String value) {
        ProvinceBean bean = byValue(ProvinceBean.class, value);
        return bean == null ? null : bean.getLabel();
    }

    public CityBean getCityByValue(String value) {
        return byValue(CityBean.class, value);
    }

    public String getCityLabelByValue(String value) {
        CityBean bean = getCityByValue(value);
        return bean == null ? null : bean.getLabel();
    }

    public String getCityIdByValue(String value) {
        CityBean bean = getCityByValue(value);
        return bean == null ? null : bean.getId();
    }

    public XzqdmBean getXzqdmByValue(String value) {
        return byValue(XzqdmBean.class, value);
    }

    public String getXzqdmLabelByValue(String value) {
        XzqdmBean bean = getXzqdmByValue(value);
        return bean == null ? null : bean.getLabel();
    }

    public String getXzqdmIdByValue(String value) {
        XzqdmBean bean = getXzqdmByValue(value);
        return bean == null ? null : bean.getId();
    }

    /**
     * The districts of the city with the given code; empty when the city is not stored.
     */
    public List<IDictItem> getXzqdmIdByCity(String cityValue) {
        List<IDictItem> districts = new ArrayList<>();
        CityBean city = getCityByValue(cityValue);
        if (city != null) {
            // Districts point to their city by the city's id, not by its code, so the city is read
            // first to get that id.
            districts.addAll(commonSynDao.query(XzqdmBean.class, params("parentId", city.getId())));
        }
        return districts;
    }

    public TownBean getTownByValue(String value) {
        return byValue(TownBean.class, value);
    }

    public String getTownLabelByValue(String value) {
        TownBean bean = getTownByValue(value);
        return bean == null ? null : bean.getLabel();
    }

    public String getTownIdByValue(String value) {
        TownBean bean = getTownByValue(value);
        return bean == null ? null : bean.getId();
    }

    public VillageBean getVillageByValue(String value) {
        return byValue(VillageBean.class, value);
    }

    public String getVillageLabelByValue(String value) {
        VillageBean bean = getVillageByValue(value);
        return bean == null ? null : bean.getLabel();
    }

    /**
     * Whether the areas one level below the given area are stored.
     *
     * @param value        the area's code
     * @param choosedLevel its level: 1 province, 2 city, 3 district, 4 town (a village, 5, has
     *                     nothing below it)
     */
    public boolean checkHasNextArea(String value, int choosedLevel) {
        String id;
        Class<?> childClass;
        // Each level gives the id of the chosen area and the table of the level below. Example:
        // level 2 with a city code finds that city's id, then counts the districts whose parentId
        // is that id.
        switch (choosedLevel) {
            case 1:
                ProvinceBean province = byValue(ProvinceBean.class, value);
                id = province == null ? null : province.getId();
                childClass = CityBean.class;
                break;
            case 2:
                id = getCityIdByValue(value);
                childClass = XzqdmBean.class;
                break;
            case 3:
                id = getXzqdmIdByValue(value);
                childClass = TownBean.class;
                break;
            case 4:
                id = getTownIdByValue(value);
                childClass = VillageBean.class;
                break;
            // Level 5 and any level outside 1 to 4 have no level below here.
            default:
                return false;
        }
        // An unknown area leaves the id null, which gives false without a count query.
        return id != null && commonSynDao.getCountByParams(childClass, params("parentId", id)) > 0;
    }

    @SuppressWarnings("unchecked")
    private <T> T byValue(Class<T> clazz, String value) {
        // A null code gives null without a query.
        if (value == null) {
            return null;
        }
        // The cast is unchecked: the caller's class decides both the table queried and the result
        // type.
        return (T) commonSynDao.queryFirst(clazz, params("value", value));
    }

    private static Map<String, String> params(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }
}
