/*
 * Keeps FacilityLocalBean records for the logged-in user in an ExpandSynDao2. It writes that
 * user's id into single saved beans and into the caller's key map before deletes and queries.
 * getFacilityBeansByBh returns the matching facilities ordered by serialNum, highest first.
 */
package com.ixderio.agmobile.house.uploadfacility.source.local;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.common.offline.model.ExpandSynDao2;
import com.ixderio.common.offline.model.FacilityLocalBean;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FacilityLocalDataSource implements IFacilityLocalDataSource {

    protected ExpandSynDao2<FacilityLocalBean> mDao;

    protected String userId;

    public FacilityLocalDataSource() {

        mDao = new ExpandSynDao2<>();

        // Expects a logged-in user at construction; the id is read once here.
        userId = LoginManager.getInstance().getCurrentUser().getUserId();

    }

    @Override
    public void saveFacilityBean(FacilityLocalBean localBean) {
        localBean.setUserId(userId);
        mDao.update(localBean);
    }

    @Override
    public void saveFacilityBeans(List<FacilityLocalBean> localBeans) {
        // The list is inserted as given; unlike saveFacilityBean, the beans are not stamped with
        // userId.
        mDao.insert(localBeans);
    }

    @Override
    public void deleteFacilityBean(Map<String, String> map) {
        map.put("userId", userId);
        mDao.delete(FacilityLocalBean.class, map);
    }

    @Override
    public FacilityLocalBean getFacilityBeanById(Map<String, String> map) {
        map.put("userId", userId);
        FacilityLocalBean bean = mDao.queryFirst(FacilityLocalBean.class, map);
        if(bean!=null){
            return bean;
        }
        return null;
    }

    // 根据业务对象编号查询出所有设施
    @Override
    public List<FacilityLocalBean> getFacilityBeansByBh(Map<String, String> map) {
        map.put("userId", userId);
        List<FacilityLocalBean> facilityLocalBeans = mDao.query(FacilityLocalBean.class, map);
        //serialNum 降序，null 排在最后
        Collections.sort(facilityLocalBeans, (o1, o2) -> {
            if (o1 == null && o2 == null) {
                return 0;
            }
            if (o1 == null) {
                return 1;
            }
            if (o2 == null) {
                return -1;
            }
            return Long.compare(o2.getSerialNum(), o1.getSerialNum());
        });
        mDao.close();
        return facilityLocalBeans;
    }

}
