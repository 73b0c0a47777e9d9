package com.ixderio.agmobile.house.road.moudle;

import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;

/**
 * A photo in a road's, section's or facility's fileList (file id, name, path, thumbnail paths and
 * photo group id), as the server lists it and as the offline store rebuilds it; the same record as
 * a house's FileListBean.
 */
public class RoadPhoto extends FileListBean {
}
