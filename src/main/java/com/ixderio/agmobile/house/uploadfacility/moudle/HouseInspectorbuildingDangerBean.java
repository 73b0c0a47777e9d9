/*
 * Holds one building record's data. The fields are strings for identifiers, region names and
 * codes, coordinates, counts, photo references and status values, plus two long time values, an
 * int del value and a nested PhotomapBean. Each field has exactly one getter and one setter, which
 * store and return the value unchanged, with no validation, defaulting or conversion, so null and
 * any text pass straight through. Several accessors are named differently from the field they use.
 * That matters to anything that maps the class by accessor names rather than by field names.
 */
package com.ixderio.agmobile.house.uploadfacility.moudle;

/**
 * Unlike HouseInfoBean, this class implements neither Serializable nor Cloneable and has no
 * Jackson annotation.
 */
public class HouseInspectorbuildingDangerBean {

    /**
     * The accessors are spelled getPhotomap and setPhotomap, so a bean-property view names this
     * photomap, with a lower-case m.
     */
    private PhotomapBean photoMap;
    /**
     * The gemory-prefixed region fields are separate from xzqdm, city, town and province; setting
     * one never updates its counterpart.
     */
    private String gemoryxzqdm;

    private String sfxxbc;
    /**
     * Kept as text, so the value is never parsed here and any numeric check belongs to the caller.
     */
    private String jzmj;//建筑面积

    /**
     * photov1 to photov12 are twelve independent slots, not an indexed list, so code wanting all
     * of them must call each accessor by name.
     */
    private String photov1;
    private String photov2;
    private String photov3;
    private String photov4;
    private String photov5;
    private String photov6;
    private String photov7;
    private String photov8;
    private String photov9;
    private String photov10;
    private String photov11;
    private String photov12;
    private String gemorycity;
    private String gemorytown;
    private String gemoryprovince;
    private String jcnd;
    private String dcrid;
    /**
     * A primitive int, so a record whose del was never set reads 0, the same as an explicit 0.
     */
    private int del;
    private String glyxm;//管理员姓名
    private String jtnf;
    /**
     * Primitive long, unlike the string fields, so it can never be null and reads 0 when it was
     * never set.
     */
    private long cjsj;//创建时间
    private long gxsj;//更新时间
    private String cjrid;
    private String gxrid;
    private String gxrzh;
    private String cjrzh;
    /**
     * These plain region names sit beside the gemory-prefixed ones; each pair is stored
     * independently.
     */
    private String city;//市
    private String province;//省
    private String town;
    private String glyid;
    private String bh;//编号
    private String cqrmc;//产权人名称
    private String lxrdh;//联系人电话
    private String dcr;
    /**
     * Floor counts are held as strings, so comparing them without parsing is lexical: "10" sorts
     * before "9".
     */
    private String dxcs;//地下层数
    private String dscs;//地上层数
    private String sfyxcxfp;
    private String sffpjsy;
    private String ynxaqyh;
    private String sfsjrymjcs;
    private String sjyt;//实际用途
    private String anyhphoto;
    private String pcjl;
    private String synx;//使用年限
    private String jzwgphoto;
    private String tdxz;//土地性质
    private String ywwygl;
    private String xqmc;//小区名称
    private String jglx;//结构类型
    private String xzsyyt;//现状使用用途
    /**
     * sjlatitude and sjlongitude are stored apart from latitude and longitude; nothing here keeps
     * the two pairs in step.
     */
    private String sjlatitude;//实际纬度
    private String latitude;
    private String longitude;
    /**
     * Reached only through getHushu and setHushu, so accessor-based mapping sees it as hushu, not
     * householdCount.
     */
    private String householdCount;
    private String mc;
    private String address;
    /**
     * Reached only through getTjzt and setTjzt.
     */
    private String submitStatus;
    private String lxrxm;//联系人姓名
    private String status;
    /**
     * The ids string is stored separately from jzwgphoto; setting either leaves the other as it
     * was.
     */
    private String jzwgphotoids;
    private String id;
    /**
     * Like jzwgphotoids, this is a separate string from anyhphoto, with no link kept between the
     * two.
     */
    private String anyhphotoids;
    private String ownerid;
    private String xzqdm;
    private String symc;
    private String htsm;
    private String bdjzlx;
    /**
     * Exposed as getSfzjf and setSfzjf; the field name does not match the accessor name.
     */
    private String sfjylrysyhqd;
    private String zjfFlag;
    /**
     * Exposed as getSfdlcq and setSfdlcq.
     */
    private String dlcqFlag;//是否单栋产权
    /**
     * Exposed as getSfczjzaqyh and setSfczjzaqyh.
     */
    private String zjjzaqyhFlag;
    private String sjlongitude;//实际经度
    private String jysname;
    private String orgname;
    private String jsyid;

    /**
     * Stores the given reference as it is, with no trimming or format check; the other setters
     * work the same way.
     */
    public void setJzmj(String jzmj){
        this.jzmj = jzmj;
    }

    public String getJzmj() {
        return jzmj;
    }

    /**
     * The parameter is householdCount, but the property name seen through accessors is hushu.
     */
    public void setHushu(String householdCount){
        this.householdCount = householdCount;
    }

    public String getHushu() {
        return householdCount;
    }

    public String getDcrid() {
        return dcrid;
    }

    public void setDcrid(String dcrid) {
        this.dcrid = dcrid;
    }

    public String getSynx() {
        return synx;
    }

    public void setSynx(String synx) {
        this.synx = synx;
    }

    /**
     * Returns submitStatus; no tjzt field exists.
     */
    public String getTjzt() {
        return submitStatus;
    }

    public void setTjzt(String tjzt) {
        this.submitStatus = tjzt;
    }

    public String getSfxxbc() {
        return sfxxbc;
    }

    public void setSfxxbc(String sfxxbc) {
        this.sfxxbc = sfxxbc;
    }

    /**
     * Returns zjfFlag unchanged, including null when it was never set.
     */
    public String getSfzjf() {
        return zjfFlag;
    }

    public void setSfzjf(String sfzjf) {
        this.zjfFlag = sfzjf;
    }

    public String getSjyt() {
        return sjyt;
    }

    public void setSjyt(String sjyt) {
        this.sjyt = sjyt;
    }

    public String getGemoryxzqdm() {
        return gemoryxzqdm;
    }

    public void setGemoryxzqdm(String gemoryxzqdm) {
        this.gemoryxzqdm = gemoryxzqdm;
    }

    /**
     * Returns 0 for a record whose del was never set.
     */
    public int getDel() {
        return del;
    }

    public void setDel(int del) {
        this.del = del;
    }

    public String getYnxaqyh() {
        return ynxaqyh;
    }

    public void setYnxaqyh(String ynxaqyh) {
        this.ynxaqyh = ynxaqyh;
    }

    public String getDscs() {
        return dscs;
    }

    public void setDscs(String dscs) {
        this.dscs = dscs;
    }

    public String getGlyid() {
        return glyid;
    }

    public void setGlyid(String glyid) {
        this.glyid = glyid;
    }

    public String getGemorycity() {
        return gemorycity;
    }

    public void setGemorycity(String gemorycity) {
        this.gemorycity = gemorycity;
    }

    /**
     * Returns the plain province, not gemoryprovince.
     */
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

    public String getSfyxcxfp() {
        return sfyxcxfp;
    }

    public void setSfyxcxfp(String sfyxcxfp) {
        this.sfyxcxfp = sfyxcxfp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGemoryprovince() {
        return gemoryprovince;
    }

    public void setGemoryprovince(String gemoryprovince) {
        this.gemoryprovince = gemoryprovince;
    }

    public String getJcnd() {
        return jcnd;
    }

    public void setJcnd(String jcnd) {
        this.jcnd = jcnd;
    }

    public String getGxrid() {
        return gxrid;
    }

    public void setGxrid(String gxrid) {
        this.gxrid = gxrid;
    }

    /**
     * Returns the longitude field, not sjlongitude.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSffpjsy() {
        return sffpjsy;
    }

    public void setSffpjsy(String sffpjsy) {
        this.sffpjsy = sffpjsy;
    }

    public String getJzwgphotoids() {
        return jzwgphotoids;
    }

    public void setJzwgphotoids(String jzwgphotoids) {
        this.jzwgphotoids = jzwgphotoids;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    /**
     * The photo accessors are not declared in numeric order; photov11 comes before photov1.
     */
    public String getPhotov11() {
        return photov11;
    }

    public void setPhotov11(String photov11) {
        this.photov11 = photov11;
    }

    public String getPhotov1() {
        return photov1;
    }

    public void setPhotov1(String photov1) {
        this.photov1 = photov1;
    }

    public String getPhotov12() {
        return photov12;
    }

    public void setPhotov12(String photov12) {
        this.photov12 = photov12;
    }

    public String getPhotov2() {
        return photov2;
    }

    public void setPhotov2(String photov2) {
        this.photov2 = photov2;
    }

    public String getDxcs() {
        return dxcs;
    }

    public void setDxcs(String dxcs) {
        this.dxcs = dxcs;
    }

    public String getPhotov3() {
        return photov3;
    }

    public void setPhotov3(String photov3) {
        this.photov3 = photov3;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getPhotov10() {
        return photov10;
    }

    public void setPhotov10(String photov10) {
        this.photov10 = photov10;
    }

    public String getPhotov8() {
        return photov8;
    }

    public void setPhotov8(String photov8) {
        this.photov8 = photov8;
    }

    public String getPhotov9() {
        return photov9;
    }

    public void setPhotov9(String photov9) {
        this.photov9 = photov9;
    }

    public String getXzsyyt() {
        return xzsyyt;
    }

    public void setXzsyyt(String xzsyyt) {
        this.xzsyyt = xzsyyt;
    }

    public String getJtnf() {
        return jtnf;
    }

    public void setJtnf(String jtnf) {
        this.jtnf = jtnf;
    }

    public String getPhotov4() {
        return photov4;
    }

    public void setPhotov4(String photov4) {
        this.photov4 = photov4;
    }

    public String getPhotov5() {
        return photov5;
    }

    public void setPhotov5(String photov5) {
        this.photov5 = photov5;
    }

    public String getPhotov6() {
        return photov6;
    }

    public void setPhotov6(String photov6) {
        this.photov6 = photov6;
    }

    public String getPhotov7() {
        return photov7;
    }

    public void setPhotov7(String photov7) {
        this.photov7 = photov7;
    }

    /**
     * Returns 0 when gxsj was never set.
     */
    public long getGxsj() {
        return gxsj;
    }

    public void setGxsj(long gxsj) {
        this.gxsj = gxsj;
    }

    public String getJglx() {
        return jglx;
    }

    public void setJglx(String jglx) {
        this.jglx = jglx;
    }

    public String getSjlatitude() {
        return sjlatitude;
    }

    public void setSjlatitude(String sjlatitude) {
        this.sjlatitude = sjlatitude;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLxrdh() {
        return lxrdh;
    }

    public void setLxrdh(String lxrdh) {
        this.lxrdh = lxrdh;
    }

    /**
     * Returns dlcqFlag, whose field name differs from the accessor.
     */
    public String getSfdlcq() {
        return dlcqFlag;
    }

    public void setSfdlcq(String sfdlcq) {
        this.dlcqFlag = sfdlcq;
    }

    public String getPcjl() {
        return pcjl;
    }

    public void setPcjl(String pcjl) {
        this.pcjl = pcjl;
    }

    public String getTdxz() {
        return tdxz;
    }

    public void setTdxz(String tdxz) {
        this.tdxz = tdxz;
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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getSymc() {
        return symc;
    }

    public void setSymc(String symc) {
        this.symc = symc;
    }

    /**
     * Returns zjjzaqyhFlag.
     */
    public String getSfczjzaqyh() {
        return zjjzaqyhFlag;
    }

    public void setSfczjzaqyh(String sfczjzaqyh) {
        this.zjjzaqyhFlag = sfczjzaqyh;
    }

    /**
     * Returns 0 when cjsj was never set, since the field is a primitive long.
     */
    public long getCjsj() {
        return cjsj;
    }

    public void setCjsj(long cjsj) {
        this.cjsj = cjsj;
    }

    public String getDcr() {
        return dcr;
    }

    public void setDcr(String dcr) {
        this.dcr = dcr;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getHtsm() {
        return htsm;
    }

    public void setHtsm(String htsm) {
        this.htsm = htsm;
    }

    public String getJysname() {
        return jysname;
    }

    public void setJysname(String jysname) {
        this.jysname = jysname;
    }

    public String getYwwygl() {
        return ywwygl;
    }

    public void setYwwygl(String ywwygl) {
        this.ywwygl = ywwygl;
    }

    public String getJzwgphoto() {
        return jzwgphoto;
    }

    public void setJzwgphoto(String jzwgphoto) {
        this.jzwgphoto = jzwgphoto;
    }

    public String getSfsjrymjcs() {
        return sfsjrymjcs;
    }

    public void setSfsjrymjcs(String sfsjrymjcs) {
        this.sfsjrymjcs = sfsjrymjcs;
    }

    public String getSfjylrysyhqd() {
        return sfjylrysyhqd;
    }

    public void setSfjylrysyhqd(String sfjylrysyhqd) {
        this.sfjylrysyhqd = sfjylrysyhqd;
    }

    public String getJsyid() {
        return jsyid;
    }

    public void setJsyid(String jsyid) {
        this.jsyid = jsyid;
    }

    public String getAnyhphoto() {
        return anyhphoto;
    }

    public void setAnyhphoto(String anyhphoto) {
        this.anyhphoto = anyhphoto;
    }

    public String getCjrid() {
        return cjrid;
    }

    public void setCjrid(String cjrid) {
        this.cjrid = cjrid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAnyhphotoids() {
        return anyhphotoids;
    }

    public void setAnyhphotoids(String anyhphotoids) {
        this.anyhphotoids = anyhphotoids;
    }

    /**
     * Returns the stored object itself, so changes made through it show up in this bean.
     */
    public PhotomapBean getPhotomap() {
        return photoMap;
    }

    /**
     * Stores the reference as given; null is accepted and then returned by getPhotomap.
     */
    public void setPhotomap(PhotomapBean photomap) {
        this.photoMap = photomap;
    }

    public String getGxrzh() {
        return gxrzh;
    }

    public void setGxrzh(String gxrzh) {
        this.gxrzh = gxrzh;
    }

    public String getSjlongitude() {
        return sjlongitude;
    }

    public void setSjlongitude(String sjlongitude) {
        this.sjlongitude = sjlongitude;
    }

    public String getBdjzlx() {
        return bdjzlx;
    }

    public void setBdjzlx(String bdjzlx) {
        this.bdjzlx = bdjzlx;
    }

    public String getGemorytown() {
        return gemorytown;
    }

    public void setGemorytown(String gemorytown) {
        this.gemorytown = gemorytown;
    }

    public String getLxrxm() {
        return lxrxm;
    }

    public void setLxrxm(String lxrxm) {
        this.lxrxm = lxrxm;
    }

    public String getCqrmc() {
        return cqrmc;
    }

    public void setCqrmc(String cqrmc) {
        this.cqrmc = cqrmc;
    }

    public String getGlyxm() {
        return glyxm;
    }

    public void setGlyxm(String glyxm) {
        this.glyxm = glyxm;
    }

    public String getXqmc() {
        return xqmc;
    }

    public void setXqmc(String xqmc) {
        this.xqmc = xqmc;
    }

    public String getCjrzh() {
        return cjrzh;
    }

    public void setCjrzh(String cjrzh) {
        this.cjrzh = cjrzh;
    }

    /**
     * Static nested, so it can be created without an enclosing HouseInspectorbuildingDangerBean;
     * it declares no fields or methods.
     */
    public static class PhotomapBean {


    }
}
