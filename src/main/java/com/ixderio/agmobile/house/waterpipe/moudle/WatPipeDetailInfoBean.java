/*
 * Holds one water-pipe survey record as a mutable JavaBean. Jackson 1.x binds it to and from JSON
 * through its getter/setter pairs, and Java serialization can carry it because the class
 * implements Serializable. Its properties cover location, survey results, pipe attributes,
 * Dt-suffixed companions of several attribute fields, handover data, and review and check results.
 * Every method only reads or writes its own field, so there is no shared state, no validation and
 * no required call order. Any consistency between related properties must be kept by whoever fills
 * the bean.
 */
package com.ixderio.agmobile.house.waterpipe.moudle;

import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown=true, Jackson skips a JSON key that matches no property here instead of
 * failing the whole record. The other side of this is that a key spelled "hasSurveyed" does not
 * match the setter setHasSurveryed, so it is silently dropped and the property stays null.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class WatPipeDetailInfoBean implements Serializable{

    private String deletePhotoId;//照片id
    private String bh;
    private String province ;//省
    private String city ;//市
    private String xzqdm ;//区
    private String town ;//街道乡镇
    private String dcr;//调查人
    private String phone;
    private String orgName;


    /**
     * coor, shape and srid are stored as received. Nothing here parses them or checks them against
     * each other, so a caller that replaces one must keep the others consistent itself.
     */
    private String coor;
    private String shape;
    private Integer srid;
    /**
     * These boxed Integers stay null when the JSON omits them. Unboxing such as getShzt() == 1
     * then throws NullPointerException, so callers should check for null or compare with
     * Integer.valueOf(1).equals(...).
     */
    private Integer usfl;//普查
    private Integer shzt;
    /**
     * Because the field is an Integer, it has a third state, null, when the key is absent, and
     * that state matches neither 1 nor 0.
     */
    private Integer isAdd;//1-代表data数据的   0-代表同步数据
    /**
     * xgfjList and fileList are two separate List<FileListBean> properties. Each setter stores the
     * reference it is given and each getter returns that same reference, so changes made to a
     * returned list show up in the bean. Either list is null until set.
     */
    private List<FileListBean> xgfjList ;
    private Integer hasSurveryed;



    private String dcrId;//调查人ID


    private String dcsj;//调查时间
    /**
     * The declared type Number lets whole and decimal JSON values arrive as different Number
     * subclasses. A cast such as (Double) getDcgxcd() can therefore fail on a value like 12, so
     * read it through doubleValue() or intValue(), after a null check.
     */
    private Number dcgxcd;//调查结果-管线长度


    private String points;
    private String userDescribe;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }



    public void setDcr(String dcr) {
        this.dcr = dcr;
    }

    public String getDcr() {
        return dcr;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getUserDescribe() {
        return userDescribe;
    }

    public void setUserDescribe(String userDescribe) {
        this.userDescribe = userDescribe;
    }

    /**
     * bz is an ordinary read/write property whose field is declared among the methods. Jackson
     * still finds it through setBz and getBz.
     */
    private String bz;



    public void setBz(String bz) {
        this.bz = bz;
    }
    public String getBz() {
        return bz;
    }


    public String getXcdcqk() {
        return xcdcqk;
    }

    public void setXcdcqk(String xcdcqk) {
        this.xcdcqk = xcdcqk;
    }

    /**
     * Nothing here makes xcdcqk and bxdcyy exclusive. Both can be filled, or both can be null, and
     * a reader must decide which one applies.
     */
    private String xcdcqk ;//现场调查情况

    private String bxdcyy ;//不宜调查原因




    public String getBxdcyy() {
        return bxdcyy;
    }

    public void setBxdcyy(String bxdcyy) {
        this.bxdcyy = bxdcyy;
    }








    public void setPoints(String points) {
        this.points = points;
    }

    public String getPoints() {
        return points;
    }


    public void setFileList(List<FileListBean> fileList) {
        this.fileList = fileList;
    }

    public List<FileListBean> getFileList() {
        return fileList;
    }

    private List<FileListBean> fileList;
    public void setXgfjList(List<FileListBean> xgfjList) {
        this.xgfjList = xgfjList;
    }

    public List<FileListBean> getXgfjList() {
        return xgfjList;
    }

    public void setHasSurveryed(Integer hasSurveryed) {
        this.hasSurveryed = hasSurveryed;
    }

    public Integer getHasSurveryed() {
        return hasSurveryed;
    }


    public String getDcrId() {
        return dcrId;
    }

    public void setDcrId(String dcrId) {
        this.dcrId = dcrId;
    }

    public String getDcsj() {
        return dcsj;
    }

    public void setDcsj(String dcsj) {
        this.dcsj = dcsj;
    }

    public Number getDcgxcd() {
        return dcgxcd;
    }

    /**
     * Accepts any Number, including null. No range or sign check is made, so a negative length is
     * stored as given.
     */
    public void setDcgxcd(Number dcgxcd) {
        this.dcgxcd = dcgxcd;
    }

    //以上为调查结构



    public Integer getShzt() {
        return shzt;
    }

    public void setShzt(Integer shzt) {
        this.shzt = shzt;
    }

    public Integer getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(Integer isAdd) {
        this.isAdd = isAdd;
    }

    public Integer getUsfl() {
        return usfl;
    }

    public void setUsfl(Integer usfl) {
        this.usfl = usfl;
    }

    /**
     * Pipe attribute block. Every field here is a plain carrier, and no getter or setter trims,
     * validates or converts its value.
     */
    private String gxbh;//管线编号
    private String gxlx;//管线类型
    private String zfzgbm;//主管部门
    private String ywgldw;//养护管理单位
    private String sjsynx;//设计使用年限
    private String sjaqdj;//设计防洪（潮）水位
    private String kzsfld;//是否连接下河道口
    private String kzsflb;//是否初期雨水、污水连接

    private String sfdzdld;//是否私占泄洪、调洪水库、滞洪区跌洪、调洪等
    private String sfczbldz;//是否存在城中村不利地段
    private String ssfs;//输送方式
    /**
     * status is a boxed Integer and is null when absent, unlike the primitive reviewStatus and
     * dataLevel further down.
     */
    private Integer status;
    /**
     * The units in these comments are not enforced or converted anywhere in this class. A value
     * such as 150 for gj is kept exactly as the sender supplied it.
     */
    private Number gxcd;//管线长度（米）
    private Number gxgs;//管内水深（毫米）
    private Number gxgl;//管龄（月）
    private Number gj;//管径（毫米）
    private Number dmccc;//地面存盖（厘米）
    private Number dmcck;//地面存盖
    /**
     * Each qt-prefixed field (qtgc, qtjkfs, qttsjd, qtwgjc) is stored independently of its base
     * field. Changing gc does not clear qtgc, so callers must reset the free-text partner
     * themselves when the choice changes.
     */
    private String gc;//管材
    private String qtgc;//其它管材
    private String jkfs;//接口方式
    private String qtjkfs;//其它接口方式
    private String fsfs;//放散方式
    private String tsjd;//水体监督
    private String qttsjd;//其它监督
    private String wgjc;//污水检查井
    private String qtwgjc;//其它污水检查井
    private String dzzhyh;//昼夜昼夜未关闭的低洼地有昼夜昼夜未关闭的低洼地
    private String dzckq;//低-地下通道、过街涵洞等地下空间
    private String attachfile;//附表名
    /**
     * photo and deletePhotoId are independent strings. Setting one never touches the other.
     */
    private String photo;//照片id
    private String taskId;
    /**
     * isSubmit is a String rather than a Boolean, so a check must compare text, for example
     * "1".equals(getIsSubmit()), which also copes with null.
     */
    private String isSubmit;

    //标签
    private String dzckqDt;//低-地下通道、过街涵洞等地下空间
    /**
     * Each Dt field is a separate String beside the field with the same stem; for example,
     * sjsynxDt sits beside sjsynx. Setting sjsynx leaves sjsynxDt unchanged, so the pair must be
     * updated together by the caller.
     */
    private String sjsynxDt;//设计使用年限
    private String sjaqdjDt;//设计防洪（潮）水位
    private String kzsfldDt;//是否连接下河道口
    private String kzsflbDt;//是否初期雨水、污水连接
    private String sfdzdldDt;//是否私占泄洪、调洪水库、滞洪区跌洪、调洪等
    private String sfczbldzDt;//是否存在城中村不利地段
    /**
     * sfcyqsc is itself a base field placed in this block, with sfcyqscDt as its companion.
     */
    private String sfcyqsc;//是否存在雨期涉水
    private String sfcyqscDt;//是否存在雨期涉水

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSrid() {
        return srid;
    }

    public void setSrid(Integer srid) {
        this.srid = srid;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getCoor() {
        return coor;
    }

    public void setCoor(String coor) {
        this.coor = coor;
    }

    public String getDeletePhotoId() {
        return deletePhotoId;
    }

    public void setDeletePhotoId(String deletePhotoId) {
        this.deletePhotoId = deletePhotoId;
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

    public String getGxlx() {
        return gxlx;
    }

    public void setGxlx(String gxlx) {
        this.gxlx = gxlx;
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

    public String getSjsynx() {
        return sjsynx;
    }

    public void setSjsynx(String sjsynx) {
        this.sjsynx = sjsynx;
    }

    public String getSjaqdj() {
        return sjaqdj;
    }

    public void setSjaqdj(String sjaqdj) {
        this.sjaqdj = sjaqdj;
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

    public String getSfdzdld() {
        return sfdzdld;
    }

    public void setSfdzdld(String sfdzdld) {
        this.sfdzdld = sfdzdld;
    }

    public String getSfczbldz() {
        return sfczbldz;
    }

    public void setSfczbldz(String sfczbldz) {
        this.sfczbldz = sfczbldz;
    }

    public String getSsfs() {
        return ssfs;
    }

    public void setSsfs(String ssfs) {
        this.ssfs = ssfs;
    }

    public Number getGxcd() {
        return gxcd;
    }

    public void setGxcd(Number gxcd) {
        this.gxcd = gxcd;
    }

    public Number getGxgs() {
        return gxgs;
    }

    public void setGxgs(Number gxgs) {
        this.gxgs = gxgs;
    }

    public Number getGxgl() {
        return gxgl;
    }

    public void setGxgl(Number gxgl) {
        this.gxgl = gxgl;
    }

    public Number getGj() {
        return gj;
    }

    public void setGj(Number gj) {
        this.gj = gj;
    }

    public Number getDmccc() {
        return dmccc;
    }

    public void setDmccc(Number dmccc) {
        this.dmccc = dmccc;
    }

    public Number getDmcck() {
        return dmcck;
    }

    public void setDmcck(Number dmcck) {
        this.dmcck = dmcck;
    }

    public String getGc() {
        return gc;
    }

    public void setGc(String gc) {
        this.gc = gc;
    }

    public String getQtgc() {
        return qtgc;
    }

    public void setQtgc(String qtgc) {
        this.qtgc = qtgc;
    }

    public String getJkfs() {
        return jkfs;
    }

    public void setJkfs(String jkfs) {
        this.jkfs = jkfs;
    }

    public String getQtjkfs() {
        return qtjkfs;
    }

    public void setQtjkfs(String qtjkfs) {
        this.qtjkfs = qtjkfs;
    }

    public String getFsfs() {
        return fsfs;
    }

    public void setFsfs(String fsfs) {
        this.fsfs = fsfs;
    }

    public String getTsjd() {
        return tsjd;
    }

    public void setTsjd(String tsjd) {
        this.tsjd = tsjd;
    }

    public String getQttsjd() {
        return qttsjd;
    }

    public void setQttsjd(String qttsjd) {
        this.qttsjd = qttsjd;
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

    public String getGxbh() {
        return gxbh;
    }

    public void setGxbh(String gxbh) {
        this.gxbh = gxbh;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getDzckqDt() {
        return dzckqDt;
    }

    public void setDzckqDt(String dzckqDt) {
        this.dzckqDt = dzckqDt;
    }

    public String getSjsynxDt() {
        return sjsynxDt;
    }

    public void setSjsynxDt(String sjsynxDt) {
        this.sjsynxDt = sjsynxDt;
    }

    public String getSjaqdjDt() {
        return sjaqdjDt;
    }

    public void setSjaqdjDt(String sjaqdjDt) {
        this.sjaqdjDt = sjaqdjDt;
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

    public String getSfdzdldDt() {
        return sfdzdldDt;
    }

    public void setSfdzdldDt(String sfdzdldDt) {
        this.sfdzdldDt = sfdzdldDt;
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



    private String gdwz;

    public String getGdwz() {
        return gdwz;
    }

    public void setGdwz(String gdwz) {
        this.gdwz = gdwz;
    }


    /**
     * samp is a boxed Integer, so it is null when the key is missing and must not be unboxed
     * unchecked.
     */
    private Integer samp;

    public Integer getSamp() {
        return samp;
    }

    public void setSamp(Integer samp) {
        this.samp = samp;
    }

/**
 * jhsj is held as a Long, unlike dcsj and jcrq, which are Strings. It is null when absent, and
 * callers must handle it as a number, not as text.
 */
private Long jhsj ;
 private String jhr;//交汇人
    private String jhrdh;//交汇人电话
    private String jhrjg;//交汇人结果

    public Long getJhsj() {
        return jhsj;
    }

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
     * Being a primitive int, reviewStatus defaults to 0 when the JSON omits it. That default reads
     * as "not passed" under the meaning above, so a record that was never reviewed cannot be told
     * apart from one that failed.
     */
    private int reviewStatus ;//复核状态 1通过 0不通过  审核状态 1通过 0不通过

    public int getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getReviewOption() {
        return reviewOption;
    }

    public void setReviewOption(String reviewOption) {
        this.reviewOption = reviewOption;
    }

    private String reviewOption;//复核意见


    public String getJcrq() {
        return jcrq;
    }

    public void setJcrq(String jcrq) {
        this.jcrq = jcrq;
    }

    private String jcrq ;//检查日期

    /**
     * Absent from JSON, dataLevel defaults to 0, the no-problem level. The setter accepts any int,
     * so values outside 0..2, such as 3 or -1, are stored without complaint.
     */
    private int  dataLevel;//检查类型：0：无质量问题；1：一般质量问题；2：严重质量问题  给点添加颜色  + - ×


    public int getDataLevel() {
        return dataLevel;
    }

    public void setDataLevel(int dataLevel) {
        this.dataLevel = dataLevel;
    }
}
