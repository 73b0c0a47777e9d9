/*
 * Declares the Realm accessor pairs for one stored road upload record, with 15 columns, each read
 * by realmGet$ and written by realmSet$. Unlike the house interfaces, its numeric columns are
 * boxed types, so each of them can hold null.
 */
package io.realm;

public interface MyUploadRoadListBeanRealmProxyInterface {
    public String realmGet$taskId();
    public void realmSet$taskId(String value);
    public String realmGet$dlmc();
    public void realmSet$dlmc(String value);
    public String realmGet$xzqdm();
    public void realmSet$xzqdm(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$dlbh();
    public void realmSet$dlbh(String value);
    /**
     * photo, status and isAdd are declared as Integer rather than int, so callers that unbox them
     * must handle null first.
     */
    public Integer realmGet$photo();
    public void realmSet$photo(Integer value);
    public String realmGet$dcr();
    public void realmSet$dcr(String value);
    public String realmGet$dcrId();
    public void realmSet$dcrId(String value);
    /**
     * dcsj is declared as Long rather than long, so it can also be null.
     */
    public Long realmGet$dcsj();
    public void realmSet$dcsj(Long value);
    public Integer realmGet$status();
    public void realmSet$status(Integer value);
    public Integer realmGet$isAdd();
    public void realmSet$isAdd(Integer value);
    public String realmGet$filePath();
    public void realmSet$filePath(String value);
    public String realmGet$bh();
    public void realmSet$bh(String value);
    public String realmGet$orgName();
    public void realmSet$orgName(String value);
    public String realmGet$province();
    public void realmSet$province(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
}
