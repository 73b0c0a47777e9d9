/*
 * Serializable record of one object within a sampling task: the facility's names and codes, its
 * location, who entered it and who handled it, the pass verdicts and opinions, attached files and
 * a nested SampleVerificationBean about overlapping objects. Each field is private with a plain
 * getter and setter that store the reference as given, so the file list and the nested bean are
 * shared with whoever set them. All codes, including fwlb, sslb, taskType and taskSubtype, are
 * held as Strings, unlike the Integer codes on SampleTaskBean.
 */
package com.ixderio.agmobile.house.sample.model;

import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;

import java.io.Serializable;
import java.util.ArrayList;

public class SampleTaskObjectBean implements Serializable {
	
	/**
	 * 表 u-sam-taskobject
	 */
	private String id;
	
    /**
     * 设施名称
     */
	private String mc;
    /**
     * 所属镇街
     */
	private String village;
	/**
	 * 所属社区
	 */
	private String town;
	
	/** 
	 * 设施编号
	 */
	private String bhTaskid;
	
	/**
	 * 所属区县
	 */
	private String city;
	
	private String bh;

	private String objName;
	
	/**
	 * 设施类型
	 * 0管线 1井盖 2路灯 3泵站 4桥梁
	 */
	private String fwlb;
	 
	/**
	 * 所属市
	 */
	private String province;
	
	/**
	 * 所属行政区
	 */
	private String xzqdm;
	
	/**
	 * 录入人
	 */
	private String dcr;
	
	/**
	 * 任务-单体表id
	 */
	private String taskId;
	
	/**
	 * 抽查的时候该地角户是否合格
	 */
	private String pPass;
	
	/**
	 * 抽审意见
	 */
	private String status;
	
	/**
	 * 任务类型  巡查抽查：1，强制巡查：2
	 */
	private String taskType;
	
	/*
	 * 不确定这是哪里来的
	 */
	private String category;

	/**
	 * 不确定
	 */
	private String taskWatertype;

	/**
	 * 巡查检查时间
	 */
	private Long checkDate;

	/**
	 * 不确定
	 */
	private String taskSubtype;


	/**
	 * 是否合格
	 */
	private String otherPass;
	/**
	 * 抽审意见
	 */
	private String pOpinion;
	/** 
	 * 0表示地下覆土管线，1是地上管线
	 * 2是抽水站，3是路灯抽水站，4是单盖井，5是双盖井，6是附属设施，7是桥墩，8是限高
	 * 9是桥梁，10是桥下空间，11是下穿隧道，13是监控，30是隐患
	 */
	private String sslb;
	
	/**
	 * 得知是否他人录入，还有修改记录表的名称（u-inf-loganoth-*+sslb+*）（taskType为1时才有switch）
	 */
	private String objbh;
	
	/**
	 * 操作人联系方式
	 */
	private String mobile;

	/**
	 * 操作人的 名字
	 */
	private String userName;
	/**
	 * 操作人的 工号
	 */
	private String userId;

	/**
	 * 里面是 是否有修改记录  yes,是修改别子集人录入的 ，no 是自己录入
	 */
	private String houseBh;

	/**
	 * 里面是重合对象的信息 ，外面单个实体类
	 */
    private SampleVerificationBean sampleVerificationBean;


	/**
	 * Null until set. SampleVerificationBean.getDef() builds a default, with isRight true, isPass
	 * "0" and isMajor "2", for callers that need one.
	 */
	public SampleVerificationBean getSampleVerificationBean() {
		return sampleVerificationBean;
	}

	public void setSampleVerificationBean(SampleVerificationBean sampleVerificationBean) {
		this.sampleVerificationBean = sampleVerificationBean;
	}

	/**
	 * otherPass and pPass are separate verdict strings; setting one leaves the other unchanged.
	 */
	public void setOtherPass(String otherPass) {
		this.otherPass = otherPass;
	}

    public String getOtherPass() {
		return otherPass;
	}

	/**
	 * The accessors spell Housebh with a lowercase b while the field is houseBh, so bean tools
	 * derive the property name housebh from them.
	 */
	public void setHousebh(String houseBh) {
		this.houseBh=houseBh;
	}

	public String getHousebh() {
		return houseBh;
	}

	/**
	 * The category codes are strings such as "0" or "30", so compare them as text rather than as
	 * numbers.
	 */
	public String getSslb() {
		return sslb;
	}

	public void setSslb(String sslb) {
		this.sslb = sslb;
	}

	public String getObjbh() {
		return objbh;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * A String here but an Integer on SampleTaskBean; convert one side before comparing them.
	 */
	public String getTaskSubtype() {
		return taskSubtype;
	}

	public void setTaskSubtype(String taskSubtype) {
		this.taskSubtype = taskSubtype;
	}

	public String getTaskWatertype() {
		return taskWatertype;
	}

	public void setTaskWatertype(String taskWatertype) {
		this.taskWatertype = taskWatertype;
	}

	/**
	 * A boxed Long, so it is null when absent, unlike the primitive times on SampleTaskBean.
	 */
	public Long getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(Long checkDate) {
		this.checkDate = checkDate;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

    public void setObjbh(String objbh) {
		this.objbh = objbh;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBh() {
		return bh;
	}

	public void setBh(String bh) {
		this.bh = bh;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getXzqdm() {
		return xzqdm;
	}

	public void setXzqdm(String xzqdm) {
		this.xzqdm = xzqdm;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * With the lowercase p after get, bean tools derive the property name pPass from this
	 * accessor.
	 */
	public String getpPass() {
		return pPass;
	}
	
	public void setpPass(String pPass) {
		this.pPass = pPass;
	}
	
	public String getTaskType() {
		return taskType;
	}
	
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	
	public String getDcr() {
		return dcr;
	}
	
	public void setDcr(String dcr) {
		this.dcr = dcr;
	}
	
	/**
	 * Declared among the accessors but serialized like any other non-transient field. It holds
	 * FileListBean items, not the FileBean items used by SampleResultHisBean.
	 */
	private ArrayList<FileListBean> fileList;


	public String getProvince() {
		return province;
	}
	
	public void setProvince(String province) {
		this.province = province;
	}
	
	public String getMc() {
		return mc;
	}
	
	public void setMc(String mc) {
		this.mc = mc;
	}
	
	public String getFwlb() {
		return fwlb;
	}
	
	public void setFwlb(String fwlb) {
		this.fwlb = fwlb;
	}
	
	public String getBhTaskid() {
		return bhTaskid;
	}
	
	public void setBhTaskid(String bhTaskid) {
		this.bhTaskid = bhTaskid;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	

	
	/**
	 * Follows the same getp naming as getpPass, so the derived property name is pOpinion.
	 */
	public String getpOpinion() {
		return pOpinion;
	}
	
	public void setpOpinion(String pOpinion) {
		this.pOpinion = pOpinion;
	}
	
	public String getVillage() {
		return village;
	}
	
	public void setVillage(String village) {
		this.village = village;
	}
	
	public String getTaskId() {
		return taskId;
	}
	
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<FileListBean> getFileList() {
		return fileList;
	}

	public void setFileList(ArrayList<FileListBean> fileList) {
		this.fileList = fileList;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
