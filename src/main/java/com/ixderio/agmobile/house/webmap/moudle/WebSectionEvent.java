/*
 * A serializable event carrying a public list of road section info beans; the list stays null
 * until assigned.
 */
package com.ixderio.agmobile.house.webmap.moudle;

import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;

import java.io.Serializable;
import java.util.List;

public class WebSectionEvent implements Serializable {

    public List<RoadSectionInfoBean> roadSectionInfoBeanList;
}
