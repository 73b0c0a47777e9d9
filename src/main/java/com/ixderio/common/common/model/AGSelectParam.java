/*
 * Extends BaseSelectParam with one AGFindResult value, stored by reference through a plain getter
 * and setter.
 */
package com.ixderio.common.common.model;

public class AGSelectParam extends BaseSelectParam {
    private AGFindResult agFindResult;

    public AGFindResult getAgFindResult() {
        return agFindResult;
    }

    public void setAgFindResult(AGFindResult agFindResult) {
        this.agFindResult = agFindResult;
    }
}
