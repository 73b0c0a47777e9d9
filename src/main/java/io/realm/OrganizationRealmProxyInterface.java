/*
 * Declares the Realm accessor pairs for one stored organization, each column read by realmGet$ and
 * written by realmSet$ with the same type. It has 54 columns: 43 Strings, 7 ints and 4 booleans.
 * Flag-like values are split between the two kinds of column. isTopOrg, orgDeleted, isActive,
 * isPublic and isLeaf are Strings, while isParent, open, isHorizontal and nocheck are booleans.
 * Any code that reads a flag therefore has to know which of the two kinds it is. The primitive int
 * and boolean columns can never be set to null.
 */
package io.realm;

public interface OrganizationRealmProxyInterface {
    /**
     * isTopOrg is a String, not a boolean, so its value is whatever text was stored.
     */
    public String realmGet$isTopOrg();
    public void realmSet$isTopOrg(String value);
    public String realmGet$unitGbSysCode();
    public void realmSet$unitGbSysCode(String value);
    public String realmGet$unitGbType();
    public void realmSet$unitGbType(String value);
    public String realmGet$unitGbCode();
    public void realmSet$unitGbCode(String value);
    public String realmGet$orgId();
    public void realmSet$orgId(String value);
    public String realmGet$orgCode();
    public void realmSet$orgCode(String value);
    public String realmGet$orgName();
    public void realmSet$orgName(String value);
    public String realmGet$orgShortName1();
    public void realmSet$orgShortName1(String value);
    public String realmGet$orgShortName2();
    public void realmSet$orgShortName2(String value);
    public String realmGet$orgType();
    public void realmSet$orgType(String value);
    public String realmGet$orgRank();
    public void realmSet$orgRank(String value);
    public String realmGet$orgFundsForm();
    public void realmSet$orgFundsForm(String value);
    public String realmGet$opuOmId();
    public void realmSet$opuOmId(String value);
    public String realmGet$orgProperty();
    public void realmSet$orgProperty(String value);
    public String realmGet$opusOmType();
    public void realmSet$opusOmType(String value);
    public String realmGet$orgNature();
    public void realmSet$orgNature(String value);
    public String realmGet$orgFunc();
    public void realmSet$orgFunc(String value);
    public String realmGet$orgTel();
    public void realmSet$orgTel(String value);
    public String realmGet$orgLinkMan();
    public void realmSet$orgLinkMan(String value);
    /**
     * orgFoundTime is kept as text, like createTime and modifyTime below.
     */
    public String realmGet$orgFoundTime();
    public void realmSet$orgFoundTime(String value);
    public String realmGet$orgLinkTel();
    public void realmSet$orgLinkTel(String value);
    public String realmGet$orgSeq();
    public void realmSet$orgSeq(String value);
    public String realmGet$orgApprovalNumber();
    public void realmSet$orgApprovalNumber(String value);
    public String realmGet$orgZipCode();
    public void realmSet$orgZipCode(String value);
    public String realmGet$orgEmail();
    public void realmSet$orgEmail(String value);
    public String realmGet$orgWeibo();
    public void realmSet$orgWeibo(String value);
    public String realmGet$orgAddress();
    public void realmSet$orgAddress(String value);
    public String realmGet$orgWebsite();
    public void realmSet$orgWebsite(String value);
    /**
     * orgDeleted is a String flag, so checking it means comparing text rather than testing a
     * boolean.
     */
    public String realmGet$orgDeleted();
    public void realmSet$orgDeleted(String value);
    /**
     * orgSortNo is an int, while the org item interface keeps its sortNo as a String, so their
     * sort values are stored in different forms.
     */
    public int realmGet$orgSortNo();
    public void realmSet$orgSortNo(int value);
    /**
     * orgLevel is an int and cannot be null.
     */
    public int realmGet$orgLevel();
    public void realmSet$orgLevel(int value);
    /**
     * The five sub-counts (department, position, group, unit, user) are primitive ints, so a count
     * that was never set still reads back as a number.
     */
    public int realmGet$subDeptCount();
    public void realmSet$subDeptCount(int value);
    public int realmGet$subPosCount();
    public void realmSet$subPosCount(int value);
    public int realmGet$subGroupCount();
    public void realmSet$subGroupCount(int value);
    public int realmGet$subUnitCount();
    public void realmSet$subUnitCount(int value);
    public int realmGet$subUserCount();
    public void realmSet$subUserCount(int value);
    /**
     * isActive and isPublic are Strings, not booleans.
     */
    public String realmGet$isActive();
    public void realmSet$isActive(String value);
    public String realmGet$isPublic();
    public void realmSet$isPublic(String value);
    public String realmGet$creater();
    public void realmSet$creater(String value);
    /**
     * createTime and modifyTime are Strings, so they are not stored as timestamps.
     */
    public String realmGet$createTime();
    public void realmSet$createTime(String value);
    public String realmGet$modifier();
    public void realmSet$modifier(String value);
    public String realmGet$modifyTime();
    public void realmSet$modifyTime(String value);
    /**
     * pId and pName sit beside parentOrgId as separate String columns. Each of them is read and
     * written on its own.
     */
    public String realmGet$pId();
    public void realmSet$pId(String value);
    public String realmGet$pName();
    public void realmSet$pName(String value);
    /**
     * name, id and type are Strings, and the org item interface also declares these three names as
     * Strings.
     */
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    /**
     * isLeaf is a String, while isParent just below it is a boolean.
     */
    public String realmGet$isLeaf();
    public void realmSet$isLeaf(String value);
    public String realmGet$iconSkin();
    public void realmSet$iconSkin(String value);
    public String realmGet$parentOrgId();
    public void realmSet$parentOrgId(String value);
    /**
     * isParent, open, isHorizontal and nocheck are the only boolean columns in this interface.
     */
    public boolean realmGet$isParent();
    public void realmSet$isParent(boolean value);
    public boolean realmGet$open();
    public void realmSet$open(boolean value);
    public boolean realmGet$isHorizontal();
    public void realmSet$isHorizontal(boolean value);
    public boolean realmGet$nocheck();
    public void realmSet$nocheck(boolean value);
}
