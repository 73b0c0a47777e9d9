/*
 * Carries password-expiry data as a plain mutable holder with two nullable Long values and an
 * expired flag, each read and written only through its own getter and setter, with no check tying
 * the flag to the numbers.
 */
package com.ixderio.common.mine.model;

public class CheckPassword {

    private Long expiredMicroseconds;
    private Long passwordUpdateTimeStamp;
    /**
     * A primitive, so it reads false until set, while both Long fields stay null and must be
     * checked before unboxing.
     */
    private boolean expired;

    public Long getExpiredMicroseconds() {
        return expiredMicroseconds;
    }

    public void setExpiredMicroseconds(Long expiredMicroseconds) {
        this.expiredMicroseconds = expiredMicroseconds;
    }

    public Long getPasswordUpdateTimeStamp() {
        return passwordUpdateTimeStamp;
    }

    public void setPasswordUpdateTimeStamp(Long passwordUpdateTimeStamp) {
        this.passwordUpdateTimeStamp = passwordUpdateTimeStamp;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
