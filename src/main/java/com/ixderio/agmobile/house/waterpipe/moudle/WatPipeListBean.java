/*
 * Holds a lighter water-pipe record as a mutable JavaBean that Jackson 1.x binds through
 * getter/setter pairs and that Java serialization can carry. Apart from filePath, htklx and
 * canSubmit, every property here also exists in WatPipeDetailInfoBean with the same name and type.
 * Copying by name between the two therefore moves those values unchanged, while filePath, htklx
 * and canSubmit have no counterpart there. Every method only reads or writes its own field, with
 * no validation, shared state or call order.
 */
package com.ixderio.agmobile.house.waterpipe.moudle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Because unknown keys are skipped, a payload shaped for WatPipeDetailInfoBean can be bound here.
 * Its extra keys, such as dcr, phone or xgfjList, are dropped rather than raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WatPipeListBean implements Serializable {

    /**
     * These boxed Integers are null when their keys are missing. Compare with
     * Integer.valueOf(...).equals(...) or check for null before unboxing.
     */
    private Integer usfl;//普查
    private Integer shzt;
    private Integer isAdd;//1-代表data数据的   0-代表同步数据
    private Integer hasSurveryed;
    /**
     * deletePhotoId, photo and filePath are three independent strings. Setting one does not update
     * the others.
     */
    private String deletePhotoId;//照片id


    private String dcrId;//调查人ID


    private String dcsj;//调查时间
    /**
     * Whole and decimal JSON numbers can arrive as different Number subclasses, so read this with
     * doubleValue() or intValue() after a null check instead of casting.
     */
    private Number dcgxcd;//调查结果-管线长度


    private String points;
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }

    private String photo;
    /**
     * filePath exists only in this class. Turning a list record into a WatPipeDetailInfoBean by
     * copying same-named properties loses it.
     */
    private String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPoints() {
        return points;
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

    private String gxbh;//管线编号
    private String city;//市
    private String xzqdm;//区
    private String gxlx;//管线类型
    private String zfzgbm;//主管部门
    private String ywgldw;//养护管理单位
    private String sjsynx;//设计使用年限
    private String sjaqdj;//设计防洪(潮)水位
    private String kzsfld;//是否连接下河道口
    private String kzsflb;//是否初期雨水、污水连接

    private String sfdzdld;//是否私占泄洪、调洪水库、滞洪区跌洪、调洪等
    private String sfczbldz;//是否存在城中村不利地段
    private String ssfs;//输送方式
    /**
     * status and srid stay null when absent. Nothing here checks srid against shape or coor.
     */
    private Integer status;
    private Integer srid;
    /**
     * No unit conversion happens here or in the detail bean. Copying gxcd through dmcck between
     * the two classes moves the raw number exactly as received.
     */
    private Number gxcd;//管线长度（米）
    private Number gxgs;//管内水深（毫米）
    private Number gxgl;//管龄（月）
    private Number gj;//管径（毫米）
    private Number dmccc;//地面存盖（尺）
    private Number dmcck;//地面存盖（宽）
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
    private String taskId;
    /**
     * isSubmit is text, and its setter and getter sit far apart below. Use
     * "1".equals(getIsSubmit())-style checks, which also cope with null.
     */
    private String isSubmit;

    public Integer getHasSurveryed() {
        return hasSurveryed;
    }

    public void setHasSurveryed(Integer hasSurveryed) {
        this.hasSurveryed = hasSurveryed;
    }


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

    /**
     * shape and coor are declared after their accessors. Jackson still exposes them as ordinary
     * properties through those getters and setters.
     */
    private String shape;
    private String coor;

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getBh() {
        return bh;
    }

    public String getGxbh() {
        return gxbh;
    }

    public void setGxbh(String gxbh) {
        this.gxbh = gxbh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    /**
     * bh and province are read and written only through the accessors around them. No
     * normalisation is applied.
     */
    private String bh;
    private String province;//省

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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private String bz;

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getBz() {
        return bz;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    /**
     * As a primitive, dataLevel becomes 0 when the JSON omits it, which is the no-problem level.
     * The setter stores any int, including ones outside 0..2.
     */
    private int dataLevel;//检查类型：0：无质量问题；1：一般质量问题；2：严重质量问题  给点添加颜色  + - ×


    public int getDataLevel() {
        return dataLevel;
    }

    public void setDataLevel(int dataLevel) {
        this.dataLevel = dataLevel;
    }

    /** 回头看类型 */
    private String htklx;

    /**
     * htklx is a plain String with no fixed set of values enforced here. It is null when absent.
     */
    public String getHtklx() {
        return htklx;
    }

    public void setHtklx(String htklx) {
        this.htklx = htklx;
    }

    /** "1" 可提交 */
    private String canSubmit;

    /**
     * Only the value "1" carries the documented meaning. Callers should test
     * "1".equals(getCanSubmit()), so that null or any other text counts as not submittable without
     * risking a NullPointerException.
     */
    public String getCanSubmit() {
        return canSubmit;
    }

    public void setCanSubmit(String canSubmit) {
        this.canSubmit = canSubmit;
    }
}
