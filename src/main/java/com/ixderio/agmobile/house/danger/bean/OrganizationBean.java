/*
 * Serializable organization record; IDangerRepository.getOrganNameFuzzyQuery returns a list of
 * these for a keyword search. Only id, name and socialCode are typed String and isDelete int,
 * while the other seven fields are typed Object, so callers must check the runtime type of those
 * values before casting.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;

public class OrganizationBean implements Serializable {
    /**
     * Primitive int, so it reads as 0 when never set and cannot tell an absent value from an
     * explicit 0.
     */
    private int isDelete;
    private String id;
    private String name;
    private String socialCode;
    /**
     * Typed Object, like the six fields after it: the stored value comes back exactly as set, and
     * a wrong cast by the caller fails with ClassCastException there.
     */
    private Object address;
    private Object legalPerson;
    private Object legalPersonCard;
    private Object contactPerson;
    private Object contactPersonTel;
    private Object licenseFileList;
    private Object certList;

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSocialCode() {
        return socialCode;
    }

    public void setSocialCode(String socialCode) {
        this.socialCode = socialCode;
    }

    public Object getAddress() {
        return address;
    }

    public void setAddress(Object address) {
        this.address = address;
    }

    public Object getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(Object legalPerson) {
        this.legalPerson = legalPerson;
    }

    public Object getLegalPersonCard() {
        return legalPersonCard;
    }

    public void setLegalPersonCard(Object legalPersonCard) {
        this.legalPersonCard = legalPersonCard;
    }

    public Object getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(Object contactPerson) {
        this.contactPerson = contactPerson;
    }

    public Object getContactPersonTel() {
        return contactPersonTel;
    }

    public void setContactPersonTel(Object contactPersonTel) {
        this.contactPersonTel = contactPersonTel;
    }

    public Object getLicenseFileList() {
        return licenseFileList;
    }

    public void setLicenseFileList(Object licenseFileList) {
        this.licenseFileList = licenseFileList;
    }

    public Object getCertList() {
        return certList;
    }

    public void setCertList(Object certList) {
        this.certList = certList;
    }
}
