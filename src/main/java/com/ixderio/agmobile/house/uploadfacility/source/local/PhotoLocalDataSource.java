/*
 * Stores PhotoLocalBean records through an ExpandSynDao2 for the user logged in at construction.
 * It adds that user's id to single saved beans and to each key map used for deletes and lookups.
 */
package com.ixderio.agmobile.house.uploadfacility.source.local;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.common.offline.model.ExpandSynDao2;
import com.ixderio.common.offline.model.PhotoLocalBean;

import java.util.List;
import java.util.Map;

public class PhotoLocalDataSource implements IPhotoLocalDataSource {

    protected String userId;
    protected ExpandSynDao2<PhotoLocalBean> mDao;

    public PhotoLocalDataSource() {
        mDao = new ExpandSynDao2<>();
        userId = LoginManager.getInstance().getCurrentUser().getUserId();
    }

    @Override
    public void savePhotoBean(PhotoLocalBean bean){
        bean.setUserId(userId);
        mDao.update(bean);
    }

    @Override
    public void savePhotoBean(List<PhotoLocalBean> beans) {
        mDao.insert(beans);
    }

    @Override
    public void deletePhotoBean(Map<String, String> map) {
        map.put("userId", userId);
        mDao.delete(PhotoLocalBean.class, map);
    }

    @Override
    public PhotoLocalBean getPhotoBeanByPhotoId(Map<String, String> map) {
        map.put("userId", userId);
        PhotoLocalBean bean = mDao.queryFirst(PhotoLocalBean.class, map);
        if(bean!=null){
            return bean;
        }
        return null;
    }

    @Override
    public List<PhotoLocalBean> getPhotoBeansByGroupId(Map<String, String> map) {
        map.put("userId", userId);
        // Only this group query closes the DAO afterwards; save, delete and single lookup leave it
        // open.
        List<PhotoLocalBean> photoLocalBeans = mDao.query(PhotoLocalBean.class, map);
        mDao.close();
        return photoLocalBeans;
    }


}
