/*
 * Declares realmGet$ and realmSet$ accessor pairs for every stored field of
 * MyUploadBridgeListBean, a flat record with no links or lists to other objects. Most fields are
 * Strings. qlmj, qlzc, qlzk, qdzgdg and sbzdkj are doubles; jcny, fspdrq and dcsj are longs; sbks,
 * objectid, status, isAdd, photo and usfl are ints. Primitive getters never return null and their
 * setters cannot take it, so a missing value in those fields can only be shown by a chosen number.
 */
package io.realm;

public interface MyUploadBridgeListBeanRealmProxyInterface {
    public String realmGet$bh();
    public void realmSet$bh(String value);
    public String realmGet$brType();
    public void realmSet$brType(String value);
    public String realmGet$brName();
    public void realmSet$brName(String value);
    public String realmGet$qlmc();
    public void realmSet$qlmc(String value);
    /**
     * qlmj, qlzc and qlzk are doubles, so a value such as 0.1 is stored as the nearest binary
     * fraction and exact equality checks on it can fail.
     */
    public double realmGet$qlmj();
    public void realmSet$qlmj(double value);
    public double realmGet$qlzc();
    public void realmSet$qlzc(double value);
    public double realmGet$qlzk();
    public void realmSet$qlzk(double value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$zzj();
    public void realmSet$zzj(String value);
    public String realmGet$qllb();
    public void realmSet$qllb(String value);
    public String realmGet$xbqdxs();
    public void realmSet$xbqdxs(String value);
    public String realmGet$xbqdcl();
    public void realmSet$xbqdcl(String value);
    public String realmGet$xbqdjcxs();
    public void realmSet$xbqdjcxs(String value);
    public String realmGet$xbqtxs();
    public void realmSet$xbqtxs(String value);
    public String realmGet$xbqtcl();
    public void realmSet$xbqtcl(String value);
    public String realmGet$xbqtjcxs();
    public void realmSet$xbqtjcxs(String value);
    /**
     * sbks is an int, unlike the String fields around it; its setter accepts any value from
     * -2147483648 to 2147483647.
     */
    public int realmGet$sbks();
    public void realmSet$sbks(int value);
    public String realmGet$zxjj();
    public void realmSet$zxjj(String value);
    public String realmGet$jsdw();
    public void realmSet$jsdw(String value);
    public String realmGet$jldw();
    public void realmSet$jldw(String value);
    public String realmGet$sgdw();
    public void realmSet$sgdw(String value);
    public String realmGet$sjdw();
    public void realmSet$sjdw(String value);
    public String realmGet$kymc();
    public void realmSet$kymc(String value);
    /**
     * jcny and fspdrq are primitive longs among String fields, so callers must convert them to and
     * from any text form themselves.
     */
    public long realmGet$jcny();
    public void realmSet$jcny(long value);
    public long realmGet$fspdrq();
    public void realmSet$fspdrq(long value);
    public String realmGet$fsqljcjl();
    public void realmSet$fsqljcjl(String value);
    public String realmGet$fscyqk();
    public void realmSet$fscyqk(String value);
    public String realmGet$fsdqlx();
    public void realmSet$fsdqlx(String value);
    public String realmGet$fskzss();
    public void realmSet$fskzss(String value);
    public String realmGet$fsqtss();
    public void realmSet$fsqtss(String value);
    public String realmGet$fsssflx();
    public void realmSet$fsssflx(String value);
    public String realmGet$fsjszkdj();
    public void realmSet$fsjszkdj(String value);
    public String realmGet$fsjgwxjl();
    public void realmSet$fsjgwxjl(String value);
    public String realmGet$qlbh();
    public void realmSet$qlbh(String value);
    public String realmGet$jglx();
    public void realmSet$jglx(String value);
    /**
     * qdzgdg is a double while zgdg, further down, is a String; they are separate fields and
     * nothing here converts between them.
     */
    public double realmGet$qdzgdg();
    public void realmSet$qdzgdg(double value);
    public String realmGet$sjmc();
    public void realmSet$sjmc(String value);
    public String realmGet$sjhz();
    public void realmSet$sjhz(String value);
    public String realmGet$sjsynx();
    public void realmSet$sjsynx(String value);
    public String realmGet$xzqdm();
    public void realmSet$xzqdm(String value);
    public String realmGet$xzqy();
    public void realmSet$xzqy(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$province();
    public void realmSet$province(String value);
    public String realmGet$xzbz();
    public void realmSet$xzbz(String value);
    public String realmGet$szlm();
    public void realmSet$szlm(String value);
    public String realmGet$cztnjxhjzy();
    public void realmSet$cztnjxhjzy(String value);
    public String realmGet$qldxkzzb();
    public void realmSet$qldxkzzb(String value);
    public String realmGet$szdldj();
    public void realmSet$szdldj(String value);
    public String realmGet$szdlbh();
    public void realmSet$szdlbh(String value);
    public String realmGet$gldw();
    public void realmSet$gldw(String value);
    public String realmGet$kzld();
    public void realmSet$kzld(String value);
    public String realmGet$sbzlcl();
    public void realmSet$sbzlcl(String value);
    /**
     * sbzdkj is the last double in the record; like the others it holds floating-point values and
     * cannot be null.
     */
    public double realmGet$sbzdkj();
    public void realmSet$sbzdkj(double value);
    public String realmGet$sbjgxs();
    public void realmSet$sbjgxs(String value);
    public String realmGet$fsdazl();
    public void realmSet$fsdazl(String value);
    public String realmGet$fsfhlx();
    public void realmSet$fsfhlx(String value);
    public String realmGet$fsfhdj();
    public void realmSet$fsfhdj(String value);
    public String realmGet$cztsfkqf();
    public void realmSet$cztsfkqf(String value);
    public String realmGet$cztsfqfhss();
    public void realmSet$cztsfqfhss(String value);
    public String realmGet$cztsfcs();
    public void realmSet$cztsfcs(String value);
    public String realmGet$cztsfcx();
    public void realmSet$cztsfcx(String value);
    public String realmGet$cztqqbldz();
    public void realmSet$cztqqbldz(String value);
    public String realmGet$cztsfzj();
    public void realmSet$cztsfzj(String value);
    public String realmGet$cztsfhp();
    public void realmSet$cztsfhp(String value);
    public String realmGet$fszzlx();
    public void realmSet$fszzlx(String value);
    public String realmGet$gnlx();
    public void realmSet$gnlx(String value);
    public String realmGet$yhdw();
    public void realmSet$yhdw(String value);
    public String realmGet$yhdj();
    public void realmSet$yhdj(String value);
    public String realmGet$yhlb();
    public void realmSet$yhlb(String value);
    /**
     * xCoor and yCoor are Strings, not numbers, so any numeric use needs parsing by the caller,
     * and malformed text is not rejected here.
     */
    public String realmGet$xCoor();
    public void realmSet$xCoor(String value);
    public String realmGet$yCoor();
    public void realmSet$yCoor(String value);
    public String realmGet$dcr();
    public void realmSet$dcr(String value);
    public String realmGet$zgdg();
    public void realmSet$zgdg(String value);
    public String realmGet$zgsw();
    public void realmSet$zgsw(String value);
    public String realmGet$zgswnd();
    public void realmSet$zgswnd(String value);
    public String realmGet$dcrId();
    public void realmSet$dcrId(String value);
    /**
     * dcsj is a primitive long, stored apart from dcr and dcrId, which are Strings.
     */
    public long realmGet$dcsj();
    public void realmSet$dcsj(long value);
    public String realmGet$filePath();
    public void realmSet$filePath(String value);
    /**
     * objectid and status are primitive ints: they cannot be null, and any int value is accepted.
     */
    public int realmGet$objectid();
    public void realmSet$objectid(int value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public String realmGet$orgName();
    public void realmSet$orgName(String value);
    public String realmGet$kh();
    public void realmSet$kh(String value);
    public String realmGet$taskId();
    public void realmSet$taskId(String value);
    public String realmGet$town();
    public void realmSet$town(String value);
    /**
     * isAdd is an int rather than a boolean, so it can hold values other than 0 and 1; photo and
     * usfl below are ints as well.
     */
    public int realmGet$isAdd();
    public void realmSet$isAdd(int value);
    public int realmGet$photo();
    public void realmSet$photo(int value);
    public int realmGet$usfl();
    public void realmSet$usfl(int value);
}
