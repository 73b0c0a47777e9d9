/*
 * Contract for saving, deleting and querying FacilityLocalBean records by key maps, including all
 * facilities that share a bh.
 */
package com.ixderio.agmobile.house.uploadfacility.source.local;

import com.ixderio.common.offline.model.FacilityLocalBean;

import java.util.List;
import java.util.Map;

public interface IFacilityLocalDataSource {

    // 保存
    void saveFacilityBean(FacilityLocalBean FacilityBean);

    void saveFacilityBeans(List<FacilityLocalBean> facilityLocalBeanList);

    // 刪除
    void deleteFacilityBean(Map<String, String> map);

    // 查询
    FacilityLocalBean getFacilityBeanById(Map<String, String> map);

    // 根据业务对象编号查询出所有设施
    List<FacilityLocalBean> getFacilityBeansByBh(Map<String, String> map);

}
