/*
 * Serializable holder for a public key string, a timestamp and two flags, exposed only through
 * getters and setters with no logic.
 */
package com.ixderio.common.mine.model;

import java.io.Serializable;

public class EncryptInfo implements Serializable {
    private String publicKey;
    /**
     * A primitive long, so it reads 0 rather than null when never set, and both flags read false.
     */
    private long timestamp;
    private boolean encryptedFlag;
    private boolean debugger;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public boolean isEncryptedFlag() {
        return encryptedFlag;
    }

    public void setEncryptedFlag(boolean encryptedFlag) {
        this.encryptedFlag = encryptedFlag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDebugger() {
        return debugger;
    }

    public void setDebugger(boolean debugger) {
        this.debugger = debugger;
    }
}
