/*
 * Contract for saving single or listed PhotoLocalBean records and for deleting or querying them by
 * key maps.
 */
package com.ixderio.agmobile.house.uploadfacility.source.local;

import com.ixderio.common.offline.model.PhotoLocalBean;

import java.util.List;
import java.util.Map;

public interface IPhotoLocalDataSource {

    void savePhotoBean(PhotoLocalBean bean);

    void savePhotoBean(List<PhotoLocalBean> bean);

    void deletePhotoBean(Map<String, String> map);

    PhotoLocalBean getPhotoBeanByPhotoId(Map<String, String> map);

    List<PhotoLocalBean> getPhotoBeansByGroupId(Map<String, String> map);


}
