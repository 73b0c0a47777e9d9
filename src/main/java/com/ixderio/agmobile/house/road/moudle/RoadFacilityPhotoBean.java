package com.ixderio.agmobile.house.road.moudle;

import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;

/**
 * One entry of the photo list that common/listPhotos returns for a photo group.
 */
public class RoadFacilityPhotoBean extends FileListBean {
}
