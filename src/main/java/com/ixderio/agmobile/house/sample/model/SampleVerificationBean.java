/*
 * Serializable flags describing whether a sampled object overlaps another one; the bean is held
 * inside SampleTaskObjectBean, and getDef builds the default case.
 */
package com.ixderio.agmobile.house.sample.model;

import java.io.Serializable;

public class SampleVerificationBean implements Serializable {

    /**
     * 因为这个 是 单独的一个实体类，放在了 taskobject 实体类的 中。
     * 所以一些外面实体类里没有 的属性 ，在这里 添加了过来
      */
    private boolean isRight;//表示两个对象是否重合

    /**
     * Builds a new instance on each call, with isRight true, isPass "0" and isMajor "2", so a
     * caller can change its copy without affecting other defaults.
     */
    public static SampleVerificationBean getDef(){
        SampleVerificationBean verificationBean = new SampleVerificationBean();
        verificationBean.setIsRight(true);
        verificationBean.setIsPass("0");
        verificationBean.setIsMajor("2");
        return verificationBean;
    }

    /**
     * Named isIsRight because the boolean field itself is called isRight. A bean made by the plain
     * constructor reads false here, unlike one from getDef.
     */
    public boolean isIsRight() {
        return isRight;
    }

    public void setIsRight(boolean isRight) {
        this.isRight = isRight;
    }

    private String isMajor;

    public String getIsMajor() {
        return isMajor;
    }

    public void setIsMajor(String isMajor) {
        this.isMajor = isMajor;
    }

    public String getIsPass() {
        return isPass;
    }

    public void setIsPass(String isPass) {
        this.isPass = isPass;
    }

    private String isPass;


}
