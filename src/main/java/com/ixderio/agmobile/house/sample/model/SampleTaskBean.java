/*
 * Serializable description of one inspection or sampling task: its identity and creator, its
 * location (province, city, town, village, xzqdm), its times, type and status codes, and its
 * sampling counts and ratio. It is passed between screens whole, for example as the
 * EXTRA_SAMP_LISTBEAN entry the road facility list reads. Every field has a plain getter and
 * setter that store and return the value unchanged, and no field is derived from another. Codes
 * and counts are boxed Integers that can be null, while the time fields and objectid are
 * primitives that default to 0.
 */
package com.ixderio.agmobile.house.sample.model;

import java.io.Serializable;

public class SampleTaskBean implements Serializable {
    /**
     * bhLeaderId  (原考核id)
     */
    private String leaderId;

    /**
     * 考核名称
     */
    //bhName  (原考核名称)
    private String leaderName;

    /**
     * 地图上 图斑上的 编号
     */
    private long objectid;

    /**
     * 省份名称 广西
     */
    private String province;

    /**
     * 市名称
     */
    private String city;
    /**
     * task.id
     */
    private String id;

    /**
     * 创建方名字
     */
    private String createUserName;

    /**
     * 创建方的id (原监管方id)
     */
    private String createUserId;
    /**
     * 地图上 图层 名称 town,cguserId
     */
    private String taskName;


    /**
     * 创建时间  巡查时间
     */
    private long createTime;


    /**
     * A primitive long, like createTime and planDate, so a task without this value reads 0, which
     * cannot be told apart from an explicit 0.
     */
    private long actualDate;

    /**
     * 地图上 图层 名称 town,cg
     */
    private String town;

    /**
     * 任务种类 :
     * value="12":路灯  桥梁
     * value="24":泵站
     * value="6" ：管线  下水道   管渠
     * value="4":井盖
     */
    private Integer taskType;

    /**
     * 01带审核  02 已审核  04带复审  06 已复审  07  复查1级
     * <p>
     * 任务状态：-1表示退回，0表示待分配，1表示待办结，2表示待质检，3已质检，4待抽查，5已完成，6待抽审，7抽查中，8复查一级，9复查二级，10生成整改图, 11待抽检，12待督察
     * <p>
     * 表示验收已通过
     */
    private Integer status;

    /**
     * 任务状态：-1表示退回，0表示待分配，1表示待办结，2表示待质检，3已质检，4待抽查，5已完成，6待抽审，7抽查中，8复查一级，9复查二级，10生成整改图
     * <p>
     * 不确定
     */
    private Integer modifyPasstotal;

    /**
     * 不确定
     */
    private Integer usersampTotal;

    /**
     * 不确定
     */
    private Object delete;

    /**
     * 要是被抽检的地角户
     */
    private String assigndcy;

    /**
     * 抽审意见
     */
    private String audit;

    /**
     * 抽查总数
     */
    private Integer sampTotal;

    /**
     * 不确定这里是什么？任务派出时的，合格数？验收中 又多了个合格数
     */
    private Integer passTotal;

    /**
     * 复查方式 值 :
     * 随机=0
     * 手动=1; u-sam-redotask的 typeId=0
     * 未抽查的=2； u-sam-redotask的 typeId=1
     * 已抽查未复查的=3 ；u-sam-redotask的 typeId=2
     * 已复任务=7 ；u-sam-redotask的 typeId=7
     */
    private Integer sampMethod;

    /**
     * 这里不确定
     */
    private double sampRatio;

    /*
     * 巡查抽查：0为不合格，1为合格
     */
    private String sampPass;

    /**
     * 道路设施业务录入编号
     */
    private String xzqdm;

    /**
     * 街道 镇
     */
    private String village;

    /**
     * 不确定
     */
    private String orgRank;

    /**
     * 退回时的 意见
     */
    private String sampOpinion;


    /**
     * 巡查任务单类型: 抽查任务与现场巡查, 2为抽查任务
     */
    private Integer taskSubtype;


    /**
     * 是否上传复查，1为上传
     */
    private Integer online;


    /**
     * Boxed, so it can be null as well as 1. Unboxing it into an int without a check throws
     * NullPointerException.
     */
    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public Integer getModifyPasstotal() {
        return modifyPasstotal;
    }

    public Integer getUsersampTotal() {
        return usersampTotal;
    }

    public void setUsersampTotal(Integer usersampTotal) {
        this.usersampTotal = usersampTotal;
    }

    public void setModifyPasstotal(Integer modifyPasstotal) {
        this.modifyPasstotal = modifyPasstotal;
    }

    public String getAssigndcy() {
        return assigndcy;
    }

    public String getOrgRank() {
        return orgRank;
    }

    public void setOrgRank(String orgRank) {
        this.orgRank = orgRank;
    }

    public void setAssigndcy(String assigndcy) {
        this.assigndcy = assigndcy;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    /**
     * Held as text, so compare it with "0" or "1" as strings.
     */
    public String getSampPass() {
        return sampPass;
    }

    public void setSampPass(String sampPass) {
        this.sampPass = sampPass;
    }

    public String getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    /**
     * Declared among the accessors rather than with the other fields, but it is still an ordinary
     * non-transient field that is serialized and defaults to 0.
     */
    private long planDate;

    public long getPlanDate() {
        return planDate;
    }

    public void setPlanDate(long planDate) {
        this.planDate = planDate;
    }

    /**
     * Boxed, so compare with equals and check for null before unboxing.
     */
    public Integer getTaskType() {
        return taskType;
    }

    public void setTaskType(Integer taskType) {
        this.taskType = taskType;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getActualDate() {
        return actualDate;
    }

    public void setActualDate(long actualDate) {
        this.actualDate = actualDate;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A primitive long, so it reads 0 when never set.
     */
    public long getObjectid() {
        return objectid;
    }

    public void setObjectid(long objectid) {
        this.objectid = objectid;
    }

    /**
     * A null status throws NullPointerException when unboxed or used in a switch, so check it
     * first.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    /**
     * checkTotal, sampTotal and passTotal are independent values; nothing in this class keeps them
     * consistent with each other.
     */
    public Integer getCheckTotal() {
        return checkTotal;
    }

    public void setCheckTotal(Integer checkTotal) {
        this.checkTotal = checkTotal;
    }

    public Integer getSampMethod() {
        return sampMethod;
    }

    public void setSampMethod(Integer sampMethod) {
        this.sampMethod = sampMethod;
    }

    public String getSampOpinion() {
        return sampOpinion;
    }

    public void setSampOpinion(String sampOpinion) {
        this.sampOpinion = sampOpinion;
    }

    /**
     * Object-typed, so its runtime type depends on what was stored; check it before casting.
     */
    public Object getDelete() {
        return delete;
    }

    public void setDelete(Object delete) {
        this.delete = delete;
    }


    /**
     * 抽查数
     */
    private Integer checkTotal;

    public Integer getPassTotal() {
        return passTotal;
    }

    public void setPassTotal(Integer passTotal) {
        this.passTotal = passTotal;
    }

    public Integer getSampTotal() {
        return sampTotal;
    }

    public void setSampTotal(Integer sampTotal) {
        this.sampTotal = sampTotal;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    /**
     * A primitive double, so an unset ratio reads 0.0 rather than null.
     */
    public double getSampRatio() {
        return sampRatio;
    }

    public void setSampRatio(double sampRatio) {
        this.sampRatio = sampRatio;
    }

    /**
     * An Integer here, while SampleTaskObjectBean keeps taskSubtype as a String, so comparing or
     * copying between the two needs a conversion.
     */
    public Integer getTaskSubtype() {
        return taskSubtype;
    }

    public void setTaskSubtype(Integer taskSubtype) {
        this.taskSubtype = taskSubtype;
    }

}
