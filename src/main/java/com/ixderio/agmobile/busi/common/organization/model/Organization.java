/*
 * Keeps one organisation's record in about fifty plain fields, each with a realmGet$/realmSet$
 * pair that reads or writes only that field. The ten public accessors for id, orgId, orgName,
 * orgRank and the two unit GB codes go through those pairs rather than the fields, so an override
 * of a pair decides what they see. On a plain instance they reduce to direct field access.
 * User.getCurrentOrg picks the current organisation by comparing its own orgId with getOrgId here.
 */
package com.ixderio.agmobile.busi.common.organization.model;

import io.realm.OrganizationRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * An organisation unit of the logged-in user (User.getOrganizations()), as the OPUS user-org
 * endpoints return it. It has no primary key: it is stored inside its User.
 */
public class Organization extends RealmObject implements OrganizationRealmProxyInterface, Serializable {

    /**
     * The String flags such as isTopOrg, isActive, isPublic, orgDeleted and isLeaf hold text, not
     * booleans; a new instance has null in each, and nothing in this class reads them as true or
     * false.
     */
    private String isTopOrg;
    private String unitGbSysCode;
    private String unitGbType;
    private String unitGbCode;
    private String orgId;
    private String orgCode;
    private String orgName;
    private String orgShortName1;
    private String orgShortName2;
    private String orgType;
    private String orgRank;
    private String orgFundsForm;
    private String opuOmId;
    private String orgProperty;
    private String opusOmType;
    private String orgNature;
    private String orgFunc;
    private String orgTel;
    private String orgLinkMan;
    private String orgFoundTime;
    private String orgLinkTel;
    private String orgSeq;
    private String orgApprovalNumber;
    private String orgZipCode;
    private String orgEmail;
    private String orgWeibo;
    private String orgAddress;
    private String orgWebsite;
    private String orgDeleted;
    /**
     * The int fields start at 0 and the boolean fields at false, so a count or flag that was never
     * set reads as 0 or false rather than as unknown.
     */
    private int orgSortNo;
    private int orgLevel;
    private int subDeptCount;
    private int subPosCount;
    private int subGroupCount;
    private int subUnitCount;
    private int subUserCount;
    private String isActive;
    private String isPublic;
    private String creater;
    private String createTime;
    private String modifier;
    private String modifyTime;
    /**
     * pId and parentOrgId are separate fields, as are id and orgId, and name and orgName; nothing
     * in this class keeps either member of a pair in step with the other.
     */
    private String pId;
    private String pName;
    private String name;
    private String id;
    private String type;
    private String isLeaf;
    private String iconSkin;
    private String parentOrgId;
    private boolean isParent;
    private boolean open;
    private boolean isHorizontal;
    private boolean nocheck;

    public Organization() {
        // Only an instance that is a RealmObjectProxy subclass gets realm$injectObjectContext
        // called here; a plain new Organization() skips it and holds its values only in its own
        // fields.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads the id field, not orgId; because User.getCurrentOrg matches on getOrgId, an
     * organisation with id set but orgId null is never returned as current.
     */
    public String getId() {
        return realmGet$id();
    }

    public String getOrgId() {
        return realmGet$orgId();
    }

    public String getOrgName() {
        return realmGet$orgName();
    }

    /**
     * Writes orgName only; the separate name field is left as it was.
     */
    public void setOrgName(String orgName) {
        realmSet$orgName(orgName);
    }

    /**
     * The rank is kept as a String; nothing here compares or orders ranks.
     */
    public String getOrgRank() {
        return realmGet$orgRank();
    }

    public void setOrgRank(String orgRank) {
        realmSet$orgRank(orgRank);
    }

    /**
     * Each public getter and setter calls the realmGet$/realmSet$ pair instead of touching the
     * field, so a subclass that overrides the pair supplies or stores the value in its place.
     */
    public String getUnitGbCode() {
        return realmGet$unitGbCode();
    }

    public void setUnitGbCode(String unitGbCode) {
        realmSet$unitGbCode(unitGbCode);
    }

    public String getUnitGbSysCode() {
        return realmGet$unitGbSysCode();
    }

    public void setUnitGbSysCode(String unitGbSysCode) {
        realmSet$unitGbSysCode(unitGbSysCode);
    }

    /**
     * From here on, each realmGet$/realmSet$ method reads or writes exactly one field with no
     * check, so a String setter takes null and an int setter takes any value.
     */
    @Override
    public String realmGet$isTopOrg() {
        return isTopOrg;
    }

    @Override
    public void realmSet$isTopOrg(String value) {
        this.isTopOrg = value;
    }

    @Override
    public String realmGet$unitGbSysCode() {
        return unitGbSysCode;
    }

    @Override
    public void realmSet$unitGbSysCode(String value) {
        this.unitGbSysCode = value;
    }

    @Override
    public String realmGet$unitGbType() {
        return unitGbType;
    }

    @Override
    public void realmSet$unitGbType(String value) {
        this.unitGbType = value;
    }

    @Override
    public String realmGet$unitGbCode() {
        return unitGbCode;
    }

    @Override
    public void realmSet$unitGbCode(String value) {
        this.unitGbCode = value;
    }

    @Override
    public String realmGet$orgId() {
        return orgId;
    }

    /**
     * Changing orgId changes what User.getCurrentOrg returns, since it takes the first
     * organisation whose orgId equals the user's. With two entries both holding orgId "A", the
     * earlier one in the list wins.
     */
    @Override
    public void realmSet$orgId(String value) {
        this.orgId = value;
    }

    @Override
    public String realmGet$orgCode() {
        return orgCode;
    }

    @Override
    public void realmSet$orgCode(String value) {
        this.orgCode = value;
    }

    @Override
    public String realmGet$orgName() {
        return orgName;
    }

    /**
     * setOrgName routes through this method, so a subclass override here also governs the public
     * setter.
     */
    @Override
    public void realmSet$orgName(String value) {
        this.orgName = value;
    }

    @Override
    public String realmGet$orgShortName1() {
        return orgShortName1;
    }

    @Override
    public void realmSet$orgShortName1(String value) {
        this.orgShortName1 = value;
    }

    @Override
    public String realmGet$orgShortName2() {
        return orgShortName2;
    }

    @Override
    public void realmSet$orgShortName2(String value) {
        this.orgShortName2 = value;
    }

    @Override
    public String realmGet$orgType() {
        return orgType;
    }

    @Override
    public void realmSet$orgType(String value) {
        this.orgType = value;
    }

    @Override
    public String realmGet$orgRank() {
        return orgRank;
    }

    @Override
    public void realmSet$orgRank(String value) {
        this.orgRank = value;
    }

    @Override
    public String realmGet$orgFundsForm() {
        return orgFundsForm;
    }

    @Override
    public void realmSet$orgFundsForm(String value) {
        this.orgFundsForm = value;
    }

    @Override
    public String realmGet$opuOmId() {
        return opuOmId;
    }

    @Override
    public void realmSet$opuOmId(String value) {
        this.opuOmId = value;
    }

    @Override
    public String realmGet$orgProperty() {
        return orgProperty;
    }

    @Override
    public void realmSet$orgProperty(String value) {
        this.orgProperty = value;
    }

    @Override
    public String realmGet$opusOmType() {
        return opusOmType;
    }

    @Override
    public void realmSet$opusOmType(String value) {
        this.opusOmType = value;
    }

    @Override
    public String realmGet$orgNature() {
        return orgNature;
    }

    @Override
    public void realmSet$orgNature(String value) {
        this.orgNature = value;
    }

    @Override
    public String realmGet$orgFunc() {
        return orgFunc;
    }

    @Override
    public void realmSet$orgFunc(String value) {
        this.orgFunc = value;
    }

    @Override
    public String realmGet$orgTel() {
        return orgTel;
    }

    @Override
    public void realmSet$orgTel(String value) {
        this.orgTel = value;
    }

    @Override
    public String realmGet$orgLinkMan() {
        return orgLinkMan;
    }

    @Override
    public void realmSet$orgLinkMan(String value) {
        this.orgLinkMan = value;
    }

    /**
     * orgFoundTime, like createTime and modifyTime, is kept as the text it was given; nothing here
     * parses it or checks that it is a date.
     */
    @Override
    public String realmGet$orgFoundTime() {
        return orgFoundTime;
    }

    @Override
    public void realmSet$orgFoundTime(String value) {
        this.orgFoundTime = value;
    }

    @Override
    public String realmGet$orgLinkTel() {
        return orgLinkTel;
    }

    @Override
    public void realmSet$orgLinkTel(String value) {
        this.orgLinkTel = value;
    }

    @Override
    public String realmGet$orgSeq() {
        return orgSeq;
    }

    @Override
    public void realmSet$orgSeq(String value) {
        this.orgSeq = value;
    }

    @Override
    public String realmGet$orgApprovalNumber() {
        return orgApprovalNumber;
    }

    @Override
    public void realmSet$orgApprovalNumber(String value) {
        this.orgApprovalNumber = value;
    }

    @Override
    public String realmGet$orgZipCode() {
        return orgZipCode;
    }

    @Override
    public void realmSet$orgZipCode(String value) {
        this.orgZipCode = value;
    }

    @Override
    public String realmGet$orgEmail() {
        return orgEmail;
    }

    @Override
    public void realmSet$orgEmail(String value) {
        this.orgEmail = value;
    }

    @Override
    public String realmGet$orgWeibo() {
        return orgWeibo;
    }

    @Override
    public void realmSet$orgWeibo(String value) {
        this.orgWeibo = value;
    }

    @Override
    public String realmGet$orgAddress() {
        return orgAddress;
    }

    @Override
    public void realmSet$orgAddress(String value) {
        this.orgAddress = value;
    }

    @Override
    public String realmGet$orgWebsite() {
        return orgWebsite;
    }

    @Override
    public void realmSet$orgWebsite(String value) {
        this.orgWebsite = value;
    }

    @Override
    public String realmGet$orgDeleted() {
        return orgDeleted;
    }

    @Override
    public void realmSet$orgDeleted(String value) {
        this.orgDeleted = value;
    }

    @Override
    public int realmGet$orgSortNo() {
        return orgSortNo;
    }

    @Override
    public void realmSet$orgSortNo(int value) {
        this.orgSortNo = value;
    }

    @Override
    public int realmGet$orgLevel() {
        return orgLevel;
    }

    @Override
    public void realmSet$orgLevel(int value) {
        this.orgLevel = value;
    }

    /**
     * The sub*Count values are plain ints with no lower bound checked, so a negative value is
     * stored exactly as given.
     */
    @Override
    public int realmGet$subDeptCount() {
        return subDeptCount;
    }

    @Override
    public void realmSet$subDeptCount(int value) {
        this.subDeptCount = value;
    }

    @Override
    public int realmGet$subPosCount() {
        return subPosCount;
    }

    @Override
    public void realmSet$subPosCount(int value) {
        this.subPosCount = value;
    }

    @Override
    public int realmGet$subGroupCount() {
        return subGroupCount;
    }

    @Override
    public void realmSet$subGroupCount(int value) {
        this.subGroupCount = value;
    }

    @Override
    public int realmGet$subUnitCount() {
        return subUnitCount;
    }

    @Override
    public void realmSet$subUnitCount(int value) {
        this.subUnitCount = value;
    }

    @Override
    public int realmGet$subUserCount() {
        return subUserCount;
    }

    @Override
    public void realmSet$subUserCount(int value) {
        this.subUserCount = value;
    }

    @Override
    public String realmGet$isActive() {
        return isActive;
    }

    @Override
    public void realmSet$isActive(String value) {
        this.isActive = value;
    }

    @Override
    public String realmGet$isPublic() {
        return isPublic;
    }

    @Override
    public void realmSet$isPublic(String value) {
        this.isPublic = value;
    }

    @Override
    public String realmGet$creater() {
        return creater;
    }

    @Override
    public void realmSet$creater(String value) {
        this.creater = value;
    }

    @Override
    public String realmGet$createTime() {
        return createTime;
    }

    @Override
    public void realmSet$createTime(String value) {
        this.createTime = value;
    }

    @Override
    public String realmGet$modifier() {
        return modifier;
    }

    @Override
    public void realmSet$modifier(String value) {
        this.modifier = value;
    }

    @Override
    public String realmGet$modifyTime() {
        return modifyTime;
    }

    @Override
    public void realmSet$modifyTime(String value) {
        this.modifyTime = value;
    }

    /**
     * pId is read and written here independently of parentOrgId, so setting one leaves the other
     * unchanged.
     */
    @Override
    public String realmGet$pId() {
        return pId;
    }

    @Override
    public void realmSet$pId(String value) {
        this.pId = value;
    }

    @Override
    public String realmGet$pName() {
        return pName;
    }

    @Override
    public void realmSet$pName(String value) {
        this.pName = value;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    /**
     * Setting id does not touch orgId, and only orgId takes part in User.getCurrentOrg matching.
     */
    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String value) {
        this.type = value;
    }

    @Override
    public String realmGet$isLeaf() {
        return isLeaf;
    }

    @Override
    public void realmSet$isLeaf(String value) {
        this.isLeaf = value;
    }

    @Override
    public String realmGet$iconSkin() {
        return iconSkin;
    }

    @Override
    public void realmSet$iconSkin(String value) {
        this.iconSkin = value;
    }

    @Override
    public String realmGet$parentOrgId() {
        return parentOrgId;
    }

    @Override
    public void realmSet$parentOrgId(String value) {
        this.parentOrgId = value;
    }

    /**
     * isParent is a boolean while isLeaf is a String; they are set separately, so the two can
     * agree or contradict each other.
     */
    @Override
    public boolean realmGet$isParent() {
        return isParent;
    }

    @Override
    public void realmSet$isParent(boolean value) {
        this.isParent = value;
    }

    @Override
    public boolean realmGet$open() {
        return open;
    }

    /**
     * This open flag belongs to the organisation only and is separate from the open flag on User.
     */
    @Override
    public void realmSet$open(boolean value) {
        this.open = value;
    }

    @Override
    public boolean realmGet$isHorizontal() {
        return isHorizontal;
    }

    @Override
    public void realmSet$isHorizontal(boolean value) {
        this.isHorizontal = value;
    }

    @Override
    public boolean realmGet$nocheck() {
        return nocheck;
    }

    /**
     * As with every setter above, the value is stored as given, and no result tells the caller
     * whether anything changed.
     */
    @Override
    public void realmSet$nocheck(boolean value) {
        this.nocheck = value;
    }
}
