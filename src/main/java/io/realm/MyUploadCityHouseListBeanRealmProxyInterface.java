/*
 * Declares the accessor pairs Realm uses for one stored city-house upload record: each persisted
 * column is read through a realmGet$ method and written through a realmSet$ method with the same
 * type. A model class implementing this interface routes its field reads and writes through these
 * pairs. Of the 44 columns, 34 are Strings, 8 are int, one is long and one is double. The
 * primitive ones can never be set to null, since a primitive parameter cannot carry it. The column
 * names and types match the country-house interface one for one, so code that copies between the
 * two can map each pair directly.
 */
package io.realm;

public interface MyUploadCityHouseListBeanRealmProxyInterface {
    /**
     * objectid is a primitive int, so this record has no way to mark it as absent with null.
     */
    public int realmGet$objectid();
    public void realmSet$objectid(int value);
    public String realmGet$taskId();
    public void realmSet$taskId(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$xzqdm();
    public void realmSet$xzqdm(String value);
    public String realmGet$fwbh();
    public void realmSet$fwbh(String value);
    /**
     * photo is an int here, while the road interface declares it as Integer, so only the road
     * record can hold null for it.
     */
    public int realmGet$photo();
    public void realmSet$photo(int value);
    public String realmGet$dcr();
    public void realmSet$dcr(String value);
    public String realmGet$dcrId();
    public void realmSet$dcrId(String value);
    /**
     * dcsj is a primitive long; the road interface uses a boxed Long for the same name, which also
     * admits null.
     */
    public long realmGet$dcsj();
    public void realmSet$dcsj(long value);
    /**
     * status and isAdd are plain ints here, unlike the boxed Integer versions in the road
     * interface.
     */
    public int realmGet$status();
    public void realmSet$status(int value);
    public int realmGet$isAdd();
    public void realmSet$isAdd(int value);
    public String realmGet$filePath();
    public void realmSet$filePath(String value);
    public String realmGet$mc();
    public void realmSet$mc(String value);
    public String realmGet$fwyt();
    public void realmSet$fwyt(String value);
    public String realmGet$fwlb();
    public void realmSet$fwlb(String value);
    public String realmGet$jzmc();
    public void realmSet$jzmc(String value);
    public String realmGet$rk();
    public void realmSet$rk(String value);
    public String realmGet$gd();
    public void realmSet$gd(String value);
    public String realmGet$cqdw();
    public void realmSet$cqdw(String value);
    /**
     * buildTime is kept as text, not as a number or date, so any parsing or ordering of it is left
     * to callers.
     */
    public String realmGet$buildTime();
    public void realmSet$buildTime(String value);
    /**
     * fwmj is the only double column in this interface; every other numeric column is int or long.
     */
    public double realmGet$fwmj();
    public void realmSet$fwmj(double value);
    public String realmGet$households();
    public void realmSet$households(String value);
    public String realmGet$gzsj();
    public void realmSet$gzsj(String value);
    public String realmGet$czfwjglx();
    public void realmSet$czfwjglx(String value);
    public String realmGet$qtfwyt();
    public void realmSet$qtfwyt(String value);
    public String realmGet$qtjglx();
    public void realmSet$qtjglx(String value);
    public String realmGet$sfkzjg();
    public void realmSet$sfkzjg(String value);
    public String realmGet$ywlfbxqx();
    public void realmSet$ywlfbxqx(String value);
    public String realmGet$cbjl();
    public void realmSet$cbjl(String value);
    /**
     * ywwygl is an int, although the columns around it are Strings.
     */
    public int realmGet$ywwygl();
    public void realmSet$ywwygl(int value);
    public String realmGet$mqsfld();
    public void realmSet$mqsfld(String value);
    public String realmGet$mqsflb();
    public void realmSet$mqsflb(String value);
    public String realmGet$jzsflb();
    public void realmSet$jzsflb(String value);
    public String realmGet$jzsfld();
    public void realmSet$jzsfld(String value);
    public String realmGet$sfszcg();
    public void realmSet$sfszcg(String value);
    /**
     * dscs, usfl and houseType are ints, so each always holds a number.
     */
    public int realmGet$dscs();
    public void realmSet$dscs(int value);
    public String realmGet$jgsj();
    public void realmSet$jgsj(String value);
    public int realmGet$usfl();
    public void realmSet$usfl(int value);
    public int realmGet$houseType();
    public void realmSet$houseType(int value);
    public String realmGet$bh();
    public void realmSet$bh(String value);
    public String realmGet$bz();
    public void realmSet$bz(String value);
    /**
     * orgName, province and city close the list and are also declared, as Strings, in the road
     * interface.
     */
    public String realmGet$orgName();
    public void realmSet$orgName(String value);
    public String realmGet$province();
    public void realmSet$province(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
}
