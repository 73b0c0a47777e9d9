/*
 * Records one value change with the value before it, modpro, a jhsj long, and the jhr name and id.
 * Jackson binds it through accessors, and clone produces independent copies.
 */
package com.ixderio.agmobile.house.uploadfacility.moudle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModsBean implements Serializable,Cloneable{
    private String val;//： 修改值
    private String  preval;//为改前值。
    private String modpro;
    private long jhsj;//评价时间
    private String jhr;//评价人
    private String jhrId;//评价人id

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getModpro() {
        return modpro;
    }

    public void setModpro(String modpro) {
        this.modpro = modpro;
    }

    public long getJhsj() {
        return jhsj;
    }

    public void setJhsj(long jhsj) {
        this.jhsj = jhsj;
    }

    public String getJhrId() {
        return jhrId;
    }

    public void setJhrId(String jhrId) {
        this.jhrId = jhrId;
    }

    /**
     * The accessor pair exposes the private field jhr under the bean property checkUserName. That
     * is the name Jackson reads and writes, not jhr.
     */
    public String getCheckUserName() {
        return jhr;
    }

    public void setCheckUserName(String checkUserName) {
        this.jhr = checkUserName;
    }

    public String getPreval() {
        return preval;
    }

    public void setPreval(String preval) {
        this.preval = preval;
    }

    /**
     * Object.clone copies each field as is. The fields are Strings and a long, so the copy shares
     * no mutable state. Implementing Cloneable is what stops super.clone from throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
