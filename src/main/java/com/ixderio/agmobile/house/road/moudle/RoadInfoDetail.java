/*
 * Top-level Jackson container for a road detail response. It bundles section details, facility
 * details, the rfs summary counts, the his history block and a real block. Each part is bound
 * independently by property name, so any of them is null when absent from the JSON. Unknown
 * properties are ignored.
 */
package com.ixderio.agmobile.house.road.moudle;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RoadInfoDetail implements Serializable {
	private List<RoadSectionDetailBean> roadSectionList; // 道路区段详情信息
	private List<RoadFacilityDetailBean> roadFacilityList; // 道路设施详情信息
	private RoadFacilityTotalInfoBean rfs; // 道路信息汇总
	private RoadHisBean his; // 历史数据
	/**
	 * Bound by name, like his, as a RoadRealBean alongside the history block.
	 */
	private RoadRealBean real;

	public RoadFacilityTotalInfoBean getRfs() {
		return rfs;
	}

	public void setRfs(RoadFacilityTotalInfoBean rfs) {
		this.rfs = rfs;
	}

	/**
	 * Returns the stored list reference itself, so callers that change it also change this object.
	 */
	public List<RoadFacilityDetailBean> getRoadFacilityList() {
		return roadFacilityList;
	}

	public void setRoadFacilityList(List<RoadFacilityDetailBean> roadFacilityList) {
		this.roadFacilityList = roadFacilityList;
	}

	public List<RoadSectionDetailBean> getRoadSectionList() {
		return roadSectionList;
	}

	public void setRoadSectionList(List<RoadSectionDetailBean> roadSectionList) {
		this.roadSectionList = roadSectionList;
	}

	public RoadHisBean getHis() {
		return his;
	}

	public void setHis(RoadHisBean his) {
		this.his = his;
	}

	public RoadRealBean getReal() {
		return real;
	}

	public void setReal(RoadRealBean real) {
		this.real = real;
	}
}
