/*
 * Holds one water supply or drainage facility record as a Jackson-mapped, Java-serializable bean;
 * each field is private and reached through a plain getter and setter that read or write it with
 * no checks or conversion. Jackson 1.x fills it from JSON by matching keys to accessor names, and
 * because unknown properties are ignored, any key without a matching setter is silently dropped
 * instead of failing. Most values, including codes, dates and measurements, stay as strings that
 * are never parsed here, so their format and range are left to whoever reads or writes them.
 * Primitive int fields read as 0 when a key is absent, while the boxed Integer and Long fields
 * stay null.
 */
package com.ixderio.agmobile.house.waterfacility.moudle;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 供排水设施信息补充
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WatFacInfoBean implements Serializable {

    /**
     * Primitive int, so a record whose JSON lacks this key reads as 0, a value outside the three
     * listed levels.
     */
    private int dataLevel;// 1.待审核 2.已审核 3.已上报
    private String reviewOption;// 填写审核意见
    /**
     * Independent of shzt further down: this is an int coded 1 or 2, shzt a string coded 0 to 3,
     * and no accessor copies or checks one against the other.
     */
    private int reviewStatus;// 审批状态 1.审核通过 2.审核不通过

    /**
     * Reads 0 until set, which is neither supply nor drainage, so a fresh bean carries no facility
     * class.
     */
    private int usfl;// 设施分类：1.供水  2.排水
    /**
     * Kept as plain text; nothing in this class parses the date-time or enforces the format given
     * above.
     */
    private String dcsj;// 签收到审核的时间,格式2008-08-08 08：08：08
    /**
     * Primitive here but Integer in WatFacListBean, so a missing status becomes 0 in this bean and
     * null in the list bean.
     */
    private int status;// 主表状态，1未开始，2已完成，3待审核
    /**
     * Stored as given; no accessor relates it to dcrId or dcr.
     */
    private String taskId;// 排水数据关联人员id
    private String attachfile;// 附件
    private String photo;// image文档的id
    private String bh;// 编号
    private String orgName;// 填报出的所在机构的名称,默认自己所在的机构
    private String dcr;// 填报人员
    private String dcrId;
    private String phone;
    /**
     * Boxed, so an unset flag stays null and is distinct from 2; auto-unboxing a null value into
     * an int throws NullPointerException.
     */
    private Integer samp;// 抽样标志（1.是 2.否）
    /**
     * Codes are strings, so they must be compared by string value, for example "2".equals(shzt); a
     * null shzt means no status was supplied.
     */
    private String shzt;// 审核状态（0=未上报 1=待审核 2=审核通过 3=审核不通过）
    private String xcdcqk;// 现场调查情况
    private String bxdcyy;// 补密作废的原因(1.位置移位 2.分类变更0……供水改为排水，排水改供水 3.其他)

    private String zfzgbm;// 主管部门
    private String ywgldw;// 养护单位
    private String wgjc;// 外观检查
    private String qtwgjc;// 其他外观检查
    private String gjgcf;// 高架管穿越
    private String qtgjgcf;// 其他高架管穿越
    private String gm;// 挂名管线
    private String bfgm;

    private String qsxs;// 倾斜程度
    private String bz;// 备注

    private String gylc;// 管渠类型
    private String gylcyjtj;// 预加工筒径
    private String gylcxn;// 管渠型内
    private String gylcsd;// 管渠深度
    private String gylchh;// 井盖规格
    private String gylcxdfs;// 敲打方式
    private String gylcgl;// 管渠管龄
    private String gylcsdcl;// 是否穿越地下建筑物

    // 地下建筑物
    private String dybyfdj;// 调压设备爆炸防护等级
    private String dygdfh;// 调压柜底防护
    private String dzckq;// 地质储矿区或有岩溶地区
    /**
     * Each field ending in Dt has its own getter and setter and is stored apart from the field
     * before it, so setting one never changes the other.
     */
    private String dzckqDt;
    private String dzzhyh;// 地质灾害隐患点
    private String qscyxrj;// 管渠渠身与建筑物最外的边沿(水平)间距离
    private String sjsynx;// 设计使用年限
    private String sjsynxDt;// 设计使用年限
    private String jgsjaqdj;// 建构筑物结构设计安全等级
    private String jgsjaqdjDt;
    private String kzsfld;// 基础设计的抗震设防烈度
    private String kzsfldDt;
    private String kzsflb;// 基础设计的抗震设防类别
    private String kzsflbDt;
    private String dzdld;//  场地等效剪切淡化试验调查
    private String dzdldDt;
    private String sjfz;// 地下建（构）筑物结构计算活荷载数值
    /**
     * sjfzwfcm and sjxzwfcm are likewise separate properties beside their load values, with no
     * code tying them together.
     */
    private String sjfzwfcm;
    private String sjfzDt;
    private String sjxz;// 地下建（构）筑物结构计算雪荷载数值
    private String sjxzwfcm;
    private String sjxzDt;
    private String sfczbldz;// 是否处于不良地质条件的场地
    private String sfczbldzDt;
    private String sfcyqsc;// 是否存在渠身卸载的情况
    private String sfcyqscDt;
    /**
     * For Java serialization of this bean to succeed, a non-null list here and every WatFileModel
     * in it must themselves be serializable.
     */
    private List<WatFileModel> fileList;
    /**
     * Jackson names the property from getAttatchList and setAttatchList, so the JSON key must be
     * spelled attatchList exactly; any other spelling is dropped because unknown keys are ignored.
     */
    private List<WatFileModel> attatchList;

    private String province;// 省份
    private String city;// 地区
    private String xzqdm;// 行政区
    private String town;// 街道乡镇
    private String ssmc;// 所属系统
    private String ssbh;// 所属系统编号
    private String sslb;// 设施类别（排水）// 污水\雨水\调蓄池\污水处理厂
    private String jcrq;// 检查日期
    private String jzwzdmj;// 构筑物占地面积
    private String jzwzgd;// 检查井构筑物高度

    private String ywqscQg;
    private String jhr;
    private String jhrdh;
    private String jhrjg;
    /**
     * Boxed Long, so it stays null when absent; nothing here converts it, and unboxing a null into
     * long throws NullPointerException.
     */
    private Long jhsj;

    private String gylcbl;// 管渠材料
    private String gylccq;// 管渠厂区

    private String jgxs;// 结构形式
    private String qtjgxs;// 其他结构形式
    private String fhbz;// 防护爆炸
    private String fhbzyz;// 防护爆炸压值（Pa）
    private String gylcxd;// 管渠相对高程
    private String gylcqsc;// 管渠渠身长
    private String gylccxdj;// 管渠材质或等级

    private String sfmxsj;// 是否填写数据

    public String getXcdcqk() {
        return xcdcqk;
    }

    /**
     * Like every setter in this class, stores the argument exactly as given, including null or an
     * empty string, with no trimming or validation.
     */
    public void setXcdcqk(String xcdcqk) {
        this.xcdcqk = xcdcqk;
    }

    public String getBxdcyy() {
        return bxdcyy;
    }

    public void setBxdcyy(String bxdcyy) {
        this.bxdcyy = bxdcyy;
    }

    /**
     * Returns null for an unset flag; test for null before comparing with an int.
     */
    public Integer getSamp() {
        return samp;
    }

    /**
     * Any Integer is accepted, including values other than 1 and 2.
     */
    public void setSamp(Integer samp) {
        this.samp = samp;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * No default organization is filled in anywhere in this bean; the field stays null until this
     * setter or incoming JSON sets it.
     */
    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgName() {
        return orgName;
    }

    /**
     * Declared between methods yet treated by Jackson like any other property, through
     * getUserDescribe and setUserDescribe.
     */
    private String userDescribe;

    public String getUserDescribe() {
        return userDescribe;
    }

    public void setUserDescribe(String userDescribe) {
        this.userDescribe = userDescribe;
    }

    public void setDcr(String dcr) {
        this.dcr = dcr;
    }

    public String getDcr() {
        return dcr;
    }

    /**
     * Returns 0 for a bean built from JSON without a status key.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int; the 1-to-3 status codes are not enforced here.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getSsmc() {
        return ssmc;
    }

    public void setSsmc(String ssmc) {
        this.ssmc = ssmc;
    }

    public String getSslb() {
        return sslb;
    }

    public void setSslb(String sslb) {
        this.sslb = sslb;
    }

    public String getZfzgbm() {
        return zfzgbm;
    }

    public void setZfzgbm(String zfzgbm) {
        this.zfzgbm = zfzgbm;
    }

    public String getYwgldw() {
        return ywgldw;
    }

    public void setYwgldw(String ywgldw) {
        this.ywgldw = ywgldw;
    }

    public String getJcrq() {
        return jcrq;
    }

    public void setJcrq(String jcrq) {
        this.jcrq = jcrq;
    }

    public String getJzwzdmj() {
        return jzwzdmj;
    }

    public void setJzwzdmj(String jzwzdmj) {
        this.jzwzdmj = jzwzdmj;
    }

    public String getJzwzgd() {
        return jzwzgd;
    }

    public void setJzwzgd(String jzwzgd) {
        this.jzwzgd = jzwzgd;
    }

    public String getSjsynx() {
        return sjsynx;
    }

    public void setSjsynx(String sjsynx) {
        this.sjsynx = sjsynx;
    }

    public String getJgsjaqdj() {
        return jgsjaqdj;
    }

    public void setJgsjaqdj(String jgsjaqdj) {
        this.jgsjaqdj = jgsjaqdj;
    }

    public String getKzsfld() {
        return kzsfld;
    }

    public void setKzsfld(String kzsfld) {
        this.kzsfld = kzsfld;
    }

    public String getKzsflb() {
        return kzsflb;
    }

    public void setKzsflb(String kzsflb) {
        this.kzsflb = kzsflb;
    }

    public String getDzdld() {
        return dzdld;
    }

    public void setDzdld(String dzdld) {
        this.dzdld = dzdld;
    }

    public String getSjfz() {
        return sjfz;
    }

    public void setSjfz(String sjfz) {
        this.sjfz = sjfz;
    }

    public String getSjxz() {
        return sjxz;
    }

    public void setSjxz(String sjxz) {
        this.sjxz = sjxz;
    }

    public String getSfczbldz() {
        return sfczbldz;
    }

    public void setSfczbldz(String sfczbldz) {
        this.sfczbldz = sfczbldz;
    }

    public String getQsxs() {
        return qsxs;
    }

    public void setQsxs(String qsxs) {
        this.qsxs = qsxs;
    }

    public String getFhbz() {
        return fhbz;
    }

    public void setFhbz(String fhbz) {
        this.fhbz = fhbz;
    }

    /**
     * The value is text, so digits, decimal separator and any unit suffix are whatever the caller
     * stored.
     */
    public String getFhbzyz() {
        return fhbzyz;
    }

    public void setFhbzyz(String fhbzyz) {
        this.fhbzyz = fhbzyz;
    }

    public String getGm() {
        return gm;
    }

    public void setGm(String gm) {
        this.gm = gm;
    }

    public String getGylc() {
        return gylc;
    }

    public void setGylc(String gylc) {
        this.gylc = gylc;
    }

    public String getGylchh() {
        return gylchh;
    }

    public void setGylchh(String gylchh) {
        this.gylchh = gylchh;
    }

    public String getGylcxn() {
        return gylcxn;
    }

    public void setGylcxn(String gylcxn) {
        this.gylcxn = gylcxn;
    }

    public String getGylcsd() {
        return gylcsd;
    }

    public void setGylcsd(String gylcsd) {
        this.gylcsd = gylcsd;
    }

    public String getGylccq() {
        return gylccq;
    }

    public void setGylccq(String gylccq) {
        this.gylccq = gylccq;
    }

    public String getGylcgl() {
        return gylcgl;
    }

    public void setGylcgl(String gylcgl) {
        this.gylcgl = gylcgl;
    }

    public String getGylcxd() {
        return gylcxd;
    }

    public void setGylcxd(String gylcxd) {
        this.gylcxd = gylcxd;
    }

    public String getGylcsdcl() {
        return gylcsdcl;
    }

    public void setGylcsdcl(String gylcsdcl) {
        this.gylcsdcl = gylcsdcl;
    }

    public String getGylcqsc() {
        return gylcqsc;
    }

    public void setGylcqsc(String gylcqsc) {
        this.gylcqsc = gylcqsc;
    }

    public String getGylcxdfs() {
        return gylcxdfs;
    }

    public void setGylcxdfs(String gylcxdfs) {
        this.gylcxdfs = gylcxdfs;
    }

    public String getBfgm() {
        return bfgm;
    }

    public void setBfgm(String bfgm) {
        this.bfgm = bfgm;
    }

    public String getDygdfh() {
        return dygdfh;
    }

    public void setDygdfh(String dygdfh) {
        this.dygdfh = dygdfh;
    }

    public String getDybyfdj() {
        return dybyfdj;
    }

    public void setDybyfdj(String dybyfdj) {
        this.dybyfdj = dybyfdj;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getJgxs() {
        return jgxs;
    }

    public void setJgxs(String jgxs) {
        this.jgxs = jgxs;
    }

    public String getQtjgxs() {
        return qtjgxs;
    }

    public void setQtjgxs(String qtjgxs) {
        this.qtjgxs = qtjgxs;
    }

    public String getWgjc() {
        return wgjc;
    }

    public void setWgjc(String wgjc) {
        this.wgjc = wgjc;
    }

    public String getQtwgjc() {
        return qtwgjc;
    }

    public void setQtwgjc(String qtwgjc) {
        this.qtwgjc = qtwgjc;
    }

    public String getSfmxsj() {
        return sfmxsj;
    }

    public void setSfmxsj(String sfmxsj) {
        this.sfmxsj = sfmxsj;
    }

    public String getGjgcf() {
        return gjgcf;
    }

    public void setGjgcf(String gjgcf) {
        this.gjgcf = gjgcf;
    }

    public String getQtgjgcf() {
        return qtgjgcf;
    }

    public void setQtgjgcf(String qtgjgcf) {
        this.qtgjgcf = qtgjgcf;
    }

    public String getDzzhyh() {
        return dzzhyh;
    }

    public void setDzzhyh(String dzzhyh) {
        this.dzzhyh = dzzhyh;
    }

    public String getDzckq() {
        return dzckq;
    }

    public void setDzckq(String dzckq) {
        this.dzckq = dzckq;
    }

    public String getQscyxrj() {
        return qscyxrj;
    }

    public void setQscyxrj(String qscyxrj) {
        this.qscyxrj = qscyxrj;
    }

    public String getAttachfile() {
        return attachfile;
    }

    public void setAttachfile(String attachfile) {
        this.attachfile = attachfile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Returns the stored text unchanged, for example 2008-08-08 08:08:08 stays that string rather
     * than becoming a date object.
     */
    public String getDcsj() {
        return dcsj;
    }

    public void setDcsj(String dcsj) {
        this.dcsj = dcsj;
    }

    public String getShzt() {
        return shzt;
    }

    /**
     * Any string is kept, including codes outside 0 to 3.
     */
    public void setShzt(String shzt) {
        this.shzt = shzt;
    }

    public String getDcrId() {
        return dcrId;
    }

    public void setDcrId(String dcrId) {
        this.dcrId = dcrId;
    }

    /**
     * Returns the stored reference rather than a copy, or null if no list was ever set, so callers
     * that iterate must check for null first.
     */
    public List<WatFileModel> getFileList() {
        return fileList;
    }

    /**
     * Keeps the caller's list object itself; later changes the caller makes to that list show
     * through getFileList.
     */
    public void setFileList(List<WatFileModel> fileList) {
        this.fileList = fileList;
    }

    public List<WatFileModel> getAttatchList() {
        return attatchList;
    }

    public void setAttatchList(List<WatFileModel> attatchList) {
        // Keeps the list object passed in, as setFileList does, so this list is shared with the
        // caller too.
        this.attatchList = attatchList;
    }

    /**
     * Returns 0 when the class was never set, for example after deserializing JSON without a usfl
     * key.
     */
    public int getUsfl() {
        return usfl;
    }

    /**
     * Takes any int; values other than 1 and 2 are not rejected.
     */
    public void setUsfl(int usfl) {
        this.usfl = usfl;
    }

    public String getDzckqDt() {
        return dzckqDt;
    }

    /**
     * Sets only the Dt value; dzckq is untouched.
     */
    public void setDzckqDt(String dzckqDt) {
        this.dzckqDt = dzckqDt;
    }

    public String getSjsynxDt() {
        return sjsynxDt;
    }

    public void setSjsynxDt(String sjsynxDt) {
        this.sjsynxDt = sjsynxDt;
    }

    public String getJgsjaqdjDt() {
        return jgsjaqdjDt;
    }

    public void setJgsjaqdjDt(String jgsjaqdjDt) {
        this.jgsjaqdjDt = jgsjaqdjDt;
    }

    public String getKzsfldDt() {
        return kzsfldDt;
    }

    public void setKzsfldDt(String kzsfldDt) {
        this.kzsfldDt = kzsfldDt;
    }

    public String getKzsflbDt() {
        return kzsflbDt;
    }

    public void setKzsflbDt(String kzsflbDt) {
        this.kzsflbDt = kzsflbDt;
    }

    public String getDzdldDt() {
        return dzdldDt;
    }

    public void setDzdldDt(String dzdldDt) {
        this.dzdldDt = dzdldDt;
    }

    public String getSjfzwfcm() {
        return sjfzwfcm;
    }

    public void setSjfzwfcm(String sjfzwfcm) {
        this.sjfzwfcm = sjfzwfcm;
    }

    public String getSjfzDt() {
        return sjfzDt;
    }

    public void setSjfzDt(String sjfzDt) {
        this.sjfzDt = sjfzDt;
    }

    public String getSjxzwfcm() {
        return sjxzwfcm;
    }

    public void setSjxzwfcm(String sjxzwfcm) {
        this.sjxzwfcm = sjxzwfcm;
    }

    public String getSjxzDt() {
        return sjxzDt;
    }

    public void setSjxzDt(String sjxzDt) {
        this.sjxzDt = sjxzDt;
    }

    public String getSfczbldzDt() {
        return sfczbldzDt;
    }

    public void setSfczbldzDt(String sfczbldzDt) {
        this.sfczbldzDt = sfczbldzDt;
    }

    public String getSfcyqsc() {
        return sfcyqsc;
    }

    public void setSfcyqsc(String sfcyqsc) {
        this.sfcyqsc = sfcyqsc;
    }

    public String getSfcyqscDt() {
        return sfcyqscDt;
    }

    public void setSfcyqscDt(String sfcyqscDt) {
        this.sfcyqscDt = sfcyqscDt;
    }

    public String getGylcbl() {
        return gylcbl;
    }

    public void setGylcbl(String gylcbl) {
        this.gylcbl = gylcbl;
    }

    public String getGylcyjtj() {
        return gylcyjtj;
    }

    public void setGylcyjtj(String gylcyjtj) {
        this.gylcyjtj = gylcyjtj;
    }

    public String getGylccxdj() {
        return gylccxdj;
    }

    public void setGylccxdj(String gylccxdj) {
        this.gylccxdj = gylccxdj;
    }

    public String getSsbh() {
        return ssbh;
    }

    public void setSsbh(String ssbh) {
        this.ssbh = ssbh;
    }

    /**
     * May return null; assigning the result to a primitive long without a check throws on an unset
     * bean.
     */
    public Long getJhsj() {
        return jhsj;
    }

    /**
     * Accepts null, which clears the value.
     */
    public void setJhsj(Long jhsj) {
        this.jhsj = jhsj;
    }

    public String getJhr() {
        return jhr;
    }

    public void setJhr(String jhr) {
        this.jhr = jhr;
    }

    public String getJhrdh() {
        return jhrdh;
    }

    public void setJhrdh(String jhrdh) {
        this.jhrdh = jhrdh;
    }

    public String getJhrjg() {
        return jhrjg;
    }

    public void setJhrjg(String jhrjg) {
        this.jhrjg = jhrjg;
    }

    /**
     * Returns 0 while no review result has been recorded, since only 1 and 2 are listed codes.
     */
    public int getReviewStatus() {
        return reviewStatus;
    }

    /**
     * Any int is stored; values other than 1 and 2 are kept as they are.
     */
    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getYwqscQg() {
        return ywqscQg;
    }

    public void setYwqscQg(String ywqscQg) {
        this.ywqscQg = ywqscQg;
    }

    public String getReviewOption() {
        return reviewOption;
    }

    /**
     * Stores the review text as given; nothing links it to reviewStatus, so one can be set without
     * the other.
     */
    public void setReviewOption(String reviewOption) {
        this.reviewOption = reviewOption;
    }

    /**
     * Returns 0 for a bean whose level was never set.
     */
    public int getDataLevel() {
        return dataLevel;
    }

    /**
     * Takes any int; nothing restricts it to the three listed levels.
     */
    public void setDataLevel(int dataLevel) {
        this.dataLevel = dataLevel;
    }
}
