/*
 * Holds one bridge record as a flat set of properties that Jackson 1.x fills from JSON through the
 * public setters and that callers read back through the getters. No accessor validates, converts
 * or derives anything, so each value comes out exactly as it was stored. Wrapper and Object fields
 * stay null, and primitive int fields stay 0, when the JSON lacks them. Only the survey time goes
 * through a custom deserializer. Two instances serve as the his and real snapshots inside
 * BridgeInfoBean, and the class is Serializable, so a filled bean can also be written with Java
 * serialization.
 */
package com.ixderio.agmobile.house.bridge.moudle;

import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.common.common.util.CustomLongJsonDateDeserializer;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * With ignoreUnknown set, JSON properties that have no matching setter are dropped instead of
 * failing the whole read, so input that gains new properties still parses. The cost is that a
 * renamed or misspelt property is skipped silently, and its field keeps its default of null or 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BridgeDetailBean implements Serializable {

    private String address;
    private String sjmc;
    private String sjhz;
    private String sjhspl;
    private String kh;
    /**
     * Object-typed fields such as this one take whatever JSON shape arrives: Jackson stores a
     * String, a number such as Integer or Double, a Boolean, a LinkedHashMap for an object, an
     * ArrayList for an array, or null. Callers must check the runtime type before casting; a JSON
     * value 3, for example, arrives as Integer, and casting it to String throws
     * ClassCastException.
     */
    private Object yhdw;
    private Object yhdj;
    private String yhlb;
    private String zxjj;
    private String points;
    private String qlbh;
    private String kymc;
    private String qmjk ;
    private String scyynr ;
    /**
     * Double, Integer and Long wrapper fields like qlzk stay null when the JSON omits them or
     * sends null. Unboxing one into a primitive, as in double d = getQlzk(), then throws
     * NullPointerException, so check for null first.
     */
    private Double qlzk ;
    private String qldxkzzb;
    private String sbjgxs;
    private String jsfy ;
    private String bxdcyy;
    private Object sgdw;
    private String bz;
    private String reviewOption ;
    /**
     * Primitive int fields such as reviewStatus read as 0 when the property is absent, so a real 0
     * cannot be told apart from a missing value. Turning one into Integer to keep that distinction
     * also changes its getter's return type for every caller.
     */
    private int reviewStatus ;
    private String isSubmit;
    private String qllb;
    private Object jldw;
    private Object shzt;
    private Object jsdw;
    private Double dczc;
    private Object zzj;
    /**
     * Stays null, not an empty list, when the JSON has no fileList, so loops over getFileList()
     * need a null check. A JSON array is bound element by element into FileListBean objects
     * because Jackson reads the generic element type from the setter's parameter.
     */
    private List<FileListBean> fileList;
    private String province;
    private String city;
    private Object district;
    private Object town;
    private Object village;
    private int status;
    private String dcr;
    private String dcrId;
    private String orgName;
    private String phone;
    // 调查时间，由自定义反序列化器解析
    @JsonDeserialize(using = CustomLongJsonDateDeserializer.class)
    private Long dcsj;
    /**
     * brType and objectid are primitives as well, so a missing value and an explicit 0 look the
     * same to callers.
     */
    private int brType;
    private String bh;

    private Object taskId;
    /**
     * Because isAdd is a primitive, a bean that never had it set reads 0, not the value 1 that
     * marks a local addition.
     */
    private int isAdd;  //是否本地新增。1:是
    private int objectid;

    private Double qlzc;//桥梁总长(m)
    private String sjsynx;//设计使用年限(a)
    private Object jglx;//结构类型
    private Double zgdg;
    private String gldw;//管理单位
    /**
     * samp, like qlscyy, is an Integer rather than int, so unlike sbks or status it can be null
     * when absent and needs a null check before arithmetic.
     */
    private Integer samp;

    private String xzqy;
    private String xzqdm;

    /**
     * jhsj carries no custom deserializer, unlike dcsj, so it gets Jackson's standard Long
     * conversion and not the conversion applied to dcsj.
     */
    private Long jhsj;
    private String jhr;
    private String jhrId;
    private String jhrdh;
    private String jhrjg;
    private String qlmc;//桥梁名称
    private Integer qlscyy;
    private Double qdzgdg;//起点至箱梁底高程
    private String gjrq;
    private Double qlmj;//桥梁面积（平方米）
    private String xzbz;//(行政编码)
    private String userDescribe;
    private String szdldj;
    private String dxkzzbQg;//  对孔跨布置:至少一侧净空>18m且大于河道行洪宽度
    private String kylbQg;//跨越类别：  城市一级道路、城市二级道路或城市三级道路
    private String jclbQg;//跨越城市道路建筑限界
    private String jgwxbwQg;//架构完整、表面无严重缺损、无缺失
    private String qmjksQg;
    private Double qlzksQg;

    private String gnlx;//功能类型(FK_RELATE.FGNLX)
    private String hqfs;//获取方式(PDR_SBHQFS)
    private String fscyqk;//非接触测量测点情况
    private String fsdazl;//非接触建立档案情况
    private Double sbzdkj;//上部最大孔径
    private String fszzlx;//非接触支座类型
    private String fsfhdj;//非接触防撞护栏等级
    private String fsqtss;//非接触其他设施
    private String fsssflx;//非接触伸缩缝类型
    private String fsjszkdj;//非接触文档表类别
    private String fskzss;//非接触控制室相关信息
    private String fsdqlx;//非接触等桥类型
    private String fsqljcjl;//非接触桥梁检测记录
    private String fsjgwxjl;//非接触结构完好记录
    private String fsfhlx;//非接触防护类型
    private String sbzlcl;//上部主梁板材料
    private String xbqdxs;//下部桥墩形式
    private String fspdrq;//非接触皮带日期
    private String sjdw;//设计单位
    private String zgsw;
    private String xbqdcl;//下部桥墩材料
    private String zgswnd;
    private String usfl ;//使用分类
    private String kzld;//跨涨类型||首孔桥面铺装形式
    private String cztnjxhjzy;//是否耐久性和景观要求
    private String cztsfcx;//是否超限
    private String cztsfcs;//是否承受船撞力
    private String cztsfkqf; //是否考虑抗震
    private Object yCoor;//y坐标
    private Object xCoor;//x坐标
    private int sbks;//上部孔数
    /**
     * hasSurveryed defaults to 0 when absent, so a bean built in code without calling this setter
     * reads 0, not the value 1 that the field's comment assigns.
     */
    private int hasSurveryed;//是否已巡查。1：是
    private String cztsfhp;// 是否考虑护坡
    private String cztsfzj;// 是否考虑振捣
    private String cztsfqfhss;//（否/是）桥墩是否设有防护设施（防护栏或者隔离墩、隔离桩）？
    private String cztqqbldz;
    private String szlm;//首座桥面（二选一）
    private Object endszlm;//末座桥面
    private String xbqtxs;
    private String xbqtjcxs;
    private String xbqtcl;
    private String xbqdjcxs;
    private Object szdlbh;
    private String jcny;
    private String photo;
    /**
     * dataLevel is an int, so beans whose JSON lacks it report 0.
     */
    private int dataLevel;        //用于表示之前是否经预警

    private String xcdcqk;
    private String xdQg;

    /**
     * Every accessor in this class reads or writes its field directly, with no checks or
     * conversions. The setters are also the path Jackson uses to fill the bean, so adding logic to
     * a setter changes how incoming JSON is stored.
     */
    public String getXdQg() {
        return xdQg;
    }

    public void setXdQg(String xdQg) {
        this.xdQg = xdQg;
    }

    public String getJhrId() {
        return jhrId;
    }

    public void setJhrId(String jhrId) {
        this.jhrId = jhrId;
    }

    public String getJclbQg() {

        return jclbQg;
    }

    public String getXcdcqk() {
        return xcdcqk;
    }

    public void setXcdcqk(String xcdcqk) {
        this.xcdcqk = xcdcqk;
    }

    public String getBxdcyy() {
        return bxdcyy;
    }

    public void setBxdcyy(String bxdcyy) {
        this.bxdcyy = bxdcyy;
    }

    public void setJclbQg(String jclbQg) {
        this.jclbQg = jclbQg;
    }

    public String getDxkzzbQg() {
        return dxkzzbQg;
    }

    public void setDxkzzbQg(String dxkzzbQg) {
        this.dxkzzbQg = dxkzzbQg;
    }

    public String getJgwxbwQg() {
        return jgwxbwQg;
    }

    public void setJgwxbwQg(String jgwxbwQg) {
        this.jgwxbwQg = jgwxbwQg;
    }

    public String getKylbQg() {
        return kylbQg;
    }

    public void setKylbQg(String kylbQg) {
        this.kylbQg = kylbQg;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getBz() {
        return bz;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public Double getDczc() {
        return dczc;
    }

    public void setDczc(Double dczc) {
        this.dczc = dczc;
    }

    public Object getShzt() {
        return shzt;
    }

    public void setShzt(Object shzt) {
        this.shzt = shzt;
    }

    public Object getEndszlm() {
        return endszlm;
    }

    public void setEndszlm(Object endszlm) {
        this.endszlm = endszlm;
    }

    public Object getVillage() {
        return village;
    }

    public void setVillage(Object village) {
        this.village = village;
    }

    public int getHasSurveryed() {
        return hasSurveryed;
    }

    public void setHasSurveryed(int hasSurveryed) {
        this.hasSurveryed = hasSurveryed;
    }

    public int getBrType() {
        return brType;
    }

    public void setBrType(int brType) {
        this.brType = brType;
    }

    public String getQlbh() {
        return qlbh;
    }

    public void setQlbh(String qlbh) {
        this.qlbh = qlbh;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    /**
     * brName is declared further down, after this getter and setter; Java allows this because a
     * field belongs to the whole class regardless of where it is written.
     */
    public String getBrName() {
        return brName;
    }

    public void setBrName(String brName) {
        this.brName = brName;
    }

    public int getObjectid() {
        return objectid;
    }

    public void setObjectid(int objectid) {
        this.objectid = objectid;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    /**
     * brName sits among the methods instead of with the other fields but behaves like any of them:
     * null until setBrName is called or the JSON supplies it.
     */
    private String brName;

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGnlx() {
        return gnlx;
    }

    public String getHqfs() {
        return hqfs;
    }

    public void setHqfs(String hqfs) {
        this.hqfs = hqfs;
    }

    public void setGnlx(String gnlx) {
        this.gnlx = gnlx;
    }

    public Double getSbzdkj() {
        return sbzdkj;
    }

    public void setSbzdkj(Double sbzdkj) {
        this.sbzdkj = sbzdkj;
    }

    public String getFszzlx() {
        return fszzlx;
    }

    public void setFszzlx(String fszzlx) {
        this.fszzlx = fszzlx;
    }

    public String getFsfhdj() {
        return fsfhdj;
    }

    public void setFsfhdj(String fsfhdj) {
        this.fsfhdj = fsfhdj;
    }

    public String getFsqtss() {
        return fsqtss;
    }

    public void setFsqtss(String fsqtss) {
        this.fsqtss = fsqtss;
    }

    public String getGldw() {
        return gldw;
    }

    public void setGldw(String gldw) {
        this.gldw = gldw;
    }

    public String getFsfhlx() {
        return fsfhlx;
    }

    public void setFsfhlx(String fsfhlx) {
        this.fsfhlx = fsfhlx;
    }

    public Double getQdzgdg() {
        return qdzgdg;
    }

    public void setQdzgdg(Double qdzgdg) {
        this.qdzgdg = qdzgdg;
    }

    public String getSbjgxs() {
        return sbjgxs;
    }

    public void setSbjgxs(String sbjgxs) {
        this.sbjgxs = sbjgxs;
    }

    public String getCztsfkqf() {
        return cztsfkqf;
    }

    public void setCztsfkqf(String cztsfkqf) {
        this.cztsfkqf = cztsfkqf;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getKzld() {
        return kzld;
    }

    public void setKzld(String kzld) {
        this.kzld = kzld;
    }

    public String getXbqtjcxs() {
        return xbqtjcxs;
    }

    public void setXbqtjcxs(String xbqtjcxs) {
        this.xbqtjcxs = xbqtjcxs;
    }

    public Object getSzdlbh() {
        return szdlbh;
    }

    public void setSzdlbh(Object szdlbh) {
        this.szdlbh = szdlbh;
    }

    public String getXbqtxs() {
        return xbqtxs;
    }

    public void setXbqtxs(String xbqtxs) {
        this.xbqtxs = xbqtxs;
    }

    public String getFspdrq() {
        return fspdrq;
    }

    public void setFspdrq(String fspdrq) {
        this.fspdrq = fspdrq;
    }

    public String getSjmc() {
        return sjmc;
    }

    public void setSjmc(String sjmc) {
        this.sjmc = sjmc;
    }

    public String getSjhz() {
        return sjhz;
    }

    public void setSjhz(String sjhz) {
        this.sjhz = sjhz;
    }

    public String getSzlm() {
        return szlm;
    }

    public void setSzlm(String szlm) {
        this.szlm = szlm;
    }

    public String getSjdw() {
        return sjdw;
    }

    public void setSjdw(String sjdw) {
        this.sjdw = sjdw;
    }

    /**
     * These accessors keep the lower-case letter after get and set (getyCoor, setxCoor). Jackson
     * derives the property name from the method name, so renaming them to getYCoor or setXCoor
     * would change the JSON key they bind to.
     */
    public Object getyCoor() {
        return yCoor;
    }

    public void setyCoor(Object yCoor) {
        this.yCoor = yCoor;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getUserDescribe() {
        return userDescribe;
    }

    public void setUserDescribe(String userDescribe) {
        this.userDescribe = userDescribe;
    }

    public Object getTown() {
        return town;
    }

    public void setTown(Object town) {
        this.town = town;
    }

    public String getCztnjxhjzy() {
        return cztnjxhjzy;
    }

    public void setCztnjxhjzy(String cztnjxhjzy) {
        this.cztnjxhjzy = cztnjxhjzy;
    }

    public String getCztsfhp() {
        return cztsfhp;
    }

    public void setCztsfhp(String cztsfhp) {
        this.cztsfhp = cztsfhp;
    }

    public Object getZzj() {
        return zzj;
    }

    public void setZzj(Object zzj) {
        this.zzj = zzj;
    }

    public Object getJsdw() {
        return jsdw;
    }

    public void setJsdw(Object jsdw) {
        this.jsdw = jsdw;
    }

    public String getFsdazl() {
        return fsdazl;
    }

    public void setFsdazl(String fsdazl) {
        this.fsdazl = fsdazl;
    }

    public String getCztsfcs() {
        return cztsfcs;
    }

    public void setCztsfcs(String cztsfcs) {
        this.cztsfcs = cztsfcs;
    }

    public Double getQlzc() {
        return qlzc;
    }

    public void setQlzc(Double qlzc) {
        this.qlzc = qlzc;
    }

    public String getSbzlcl() {
        return sbzlcl;
    }

    public void setSbzlcl(String sbzlcl) {
        this.sbzlcl = sbzlcl;
    }

    public String getQldxkzzb() {
        return qldxkzzb;
    }

    public void setQldxkzzb(String qldxkzzb) {
        this.qldxkzzb = qldxkzzb;
    }

    public String getFsdqlx() {
        return fsdqlx;
    }

    public void setFsdqlx(String fsdqlx) {
        this.fsdqlx = fsdqlx;
    }

    public String getCztsfcx() {
        return cztsfcx;
    }

    public void setCztsfcx(String cztsfcx) {
        this.cztsfcx = cztsfcx;
    }

    public String getKymc() {
        return kymc;
    }

    public void setKymc(String kymc) {
        this.kymc = kymc;
    }

    public Object getDistrict() {
        return district;
    }

    public void setDistrict(Object district) {
        this.district = district;
    }

    /**
     * Returns the Long that CustomLongJsonDateDeserializer produced during reading, or whatever
     * setDcsj stored. setDcsj bypasses that deserializer, so code that sets the value directly
     * must already supply it in the same Long form.
     */
    public Long getDcsj() {
        return dcsj;
    }

    public void setDcsj(Long dcsj) {
        this.dcsj = dcsj;
    }

    public Object getJglx() {
        return jglx;
    }

    public void setJglx(Object jglx) {
        this.jglx = jglx;
    }

    public Double getQlzk() {
        return qlzk;
    }

    public void setQlzk(Double qlzk) {
        this.qlzk = qlzk;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSbks() {
        return sbks;
    }

    public void setSbks(int sbks) {
        this.sbks = sbks;
    }

    public String getQlmc() {
        return qlmc;
    }

    public void setQlmc(String qlmc) {
        this.qlmc = qlmc;
    }

    public String getFsjgwxjl() {
        return fsjgwxjl;
    }

    public void setFsjgwxjl(String fsjgwxjl) {
        this.fsjgwxjl = fsjgwxjl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZxjj() {
        return zxjj;
    }

    public void setZxjj(String zxjj) {
        this.zxjj = zxjj;
    }

    public String getXbqdjcxs() {
        return xbqdjcxs;
    }

    public void setXbqdjcxs(String xbqdjcxs) {
        this.xbqdjcxs = xbqdjcxs;
    }

    public Double getZgdg() {
        return zgdg;
    }

    public void setZgdg(Double zgdg) {
        this.zgdg = zgdg;
    }

    public String getFskzss() {
        return fskzss;
    }

    public void setFskzss(String fskzss) {
        this.fskzss = fskzss;
    }

    public String getFscyqk() {
        return fscyqk;
    }

    public void setFscyqk(String fscyqk) {
        this.fscyqk = fscyqk;
    }

    public String getCztsfqfhss() {
        return cztsfqfhss;
    }

    public void setCztsfqfhss(String cztsfqfhss) {
        this.cztsfqfhss = cztsfqfhss;
    }


    public Double getQlmj() {
        return qlmj;
    }

    public void setQlmj(Double qlmj) {
        this.qlmj = qlmj;
    }

    public String getSjsynx() {
        return sjsynx;
    }

    public void setSjsynx(String sjsynx) {
        this.sjsynx = sjsynx;
    }


    public String getCztqqbldz() {
        return cztqqbldz;
    }

    public void setCztqqbldz(String cztqqbldz) {
        this.cztqqbldz = cztqqbldz;
    }

    public String getDcr() {
        return dcr;
    }

    public void setDcr(String dcr) {
        this.dcr = dcr;
    }

    public Object getSgdw() {
        return sgdw;
    }

    public void setSgdw(Object sgdw) {
        this.sgdw = sgdw;
    }

    public String getUsfl() {
        return usfl;
    }

    public void setUsfl(String usfl) {
        this.usfl = usfl;
    }

    public String getSzdldj() {
        return szdldj;
    }

    public void setSzdldj(String szdldj) {
        this.szdldj = szdldj;
    }

    public String getZgswnd() {
        return zgswnd;
    }

    public void setZgswnd(String zgswnd) {
        this.zgswnd = zgswnd;
    }

    public Object getYhdw() {
        return yhdw;
    }

    public void setYhdw(Object yhdw) {
        this.yhdw = yhdw;
    }

    public Object getxCoor() {
        return xCoor;
    }

    public void setxCoor(Object xCoor) {
        this.xCoor = xCoor;
    }

    public String getFsjszkdj() {
        return fsjszkdj;
    }

    public void setFsjszkdj(String fsjszkdj) {
        this.fsjszkdj = fsjszkdj;
    }

    public String getDcrId() {
        return dcrId;
    }

    public void setDcrId(String dcrId) {
        this.dcrId = dcrId;
    }

    public String getXzbz() {
        return xzbz;
    }

    public void setXzbz(String xzbz) {
        this.xzbz = xzbz;
    }

    public String getQllb() {
        return qllb;
    }

    public void setQllb(String qllb) {
        this.qllb = qllb;
    }

    public Object getJldw() {
        return jldw;
    }

    public void setJldw(Object jldw) {
        this.jldw = jldw;
    }

    public String getFsssflx() {
        return fsssflx;
    }

    public void setFsssflx(String fsssflx) {
        this.fsssflx = fsssflx;
    }

    public String getXbqdxs() {
        return xbqdxs;
    }

    public void setXbqdxs(String xbqdxs) {
        this.xbqdxs = xbqdxs;
    }

    public String getZgsw() {
        return zgsw;
    }

    public void setZgsw(String zgsw) {
        this.zgsw = zgsw;
    }

    public String getXbqtcl() {
        return xbqtcl;
    }

    public void setXbqtcl(String xbqtcl) {
        this.xbqtcl = xbqtcl;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public Object getYhdj() {
        return yhdj;
    }

    public void setYhdj(Object yhdj) {
        this.yhdj = yhdj;
    }

    public String getCztsfzj() {
        return cztsfzj;
    }

    public void setCztsfzj(String cztsfzj) {
        this.cztsfzj = cztsfzj;
    }

    public String getJcny() {
        return jcny;
    }

    public void setJcny(String jcny) {
        this.jcny = jcny;
    }

    public String getFsqljcjl() {
        return fsqljcjl;
    }

    public void setFsqljcjl(String fsqljcjl) {
        this.fsqljcjl = fsqljcjl;
    }

    public String getXbqdcl() {
        return xbqdcl;
    }

    public void setXbqdcl(String xbqdcl) {
        this.xbqdcl = xbqdcl;
    }

    public String getYhlb() {
        return yhlb;
    }

    public void setYhlb(String yhlb) {
        this.yhlb = yhlb;
    }

    public Object getTaskId() {
        return taskId;
    }

    public void setTaskId(Object taskId) {
        this.taskId = taskId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it change this
     * bean. setFileList likewise keeps the caller's list reference as is.
     */
    public List<FileListBean> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileListBean> fileList) {
        this.fileList = fileList;
    }
    public String getXzqy() {
        return xzqy;
    }

    public void setXzqy(String xzqy) {
        this.xzqy = xzqy;
    }


    public String getKh() {
        return kh;
    }

    public void setKh(String kh) {
        this.kh = kh;
    }

    /**
     * isSubmit is a String while the flag isAdd is an int, so compare isSubmit with equals, never
     * ==, and expect null when it is absent.
     */
    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getGjrq() {
        return gjrq;
    }

    public void setGjrq(String gjrq) {
        this.gjrq = gjrq;
    }


    public String getSjhspl() {
        return sjhspl;
    }

    public void setSjhspl(String sjhspl) {
        this.sjhspl = sjhspl;
    }

    public String getQmjk() {
        return qmjk;
    }

    public void setQmjk(String qmjk) {
        this.qmjk = qmjk;
    }


    public String getJsfy() {
        return jsfy;
    }

    public void setJsfy(String jsfy) {
        this.jsfy = jsfy;
    }

    public Integer getSamp() {
        return samp;
    }

    public void setSamp(Integer samp) {
        this.samp = samp;
    }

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
     * reviewStatus is a primitive int but reviewOption is a String, so a bean whose JSON had
     * neither shows 0 and null respectively.
     */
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

    public Integer getQlscyy() {
        return qlscyy;
    }

    public void setQlscyy(Integer qlscyy) {
        this.qlscyy = qlscyy;
    }

    public String getScyynr() {
        return scyynr;
    }

    public void setScyynr(String scyynr) {
        this.scyynr = scyynr;
    }

    public String getQmjksQg() {
        return qmjksQg;
    }

    public void setQmjksQg(String qmjksQg) {
        this.qmjksQg = qmjksQg;
    }

    public Double getQlzksQg() {
        return qlzksQg;
    }

    public void setQlzksQg(Double qlzksQg) {
        this.qlzksQg = qlzksQg;
    }

    public int getDataLevel() {
        return dataLevel;
    }

    public void setDataLevel(int dataLevel) {
        this.dataLevel = dataLevel;
    }

    /** 回头看类型 */
    private String htklx;

    /**
     * htklx and locked are declared beside their accessors at the end of the class; both are plain
     * Strings that stay null unless set.
     */
    public String getHtklx() {
        return htklx;
    }

    public void setHtklx(String htklx) {
        this.htklx = htklx;
    }

    /** 锁定标记 */
    private String locked;

    /**
     * locked is a String, not a boolean, so it holds whatever text the JSON carries; compare it
     * with equals and handle null.
     */
    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }
}
