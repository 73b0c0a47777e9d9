/*
 * Holds one process-wide offline-submit flag. getInstance lazily creates the single instance under
 * a class-level lock with a double null check, and callers read or write the flag through that
 * instance.
 */
package com.ixderio.common.common.form;

/**
 * Description:单例模式控制是否是离线同步提交
 */

public class OfflineSubmitManager {

    /**
     * Defaults to false until setOfflineSubmit is called.
     */
    private boolean offlineSubmit;

    private static OfflineSubmitManager instance = null;

    private OfflineSubmitManager(){

    }

    public static OfflineSubmitManager getInstance() {
        if (instance == null) {
            synchronized (OfflineSubmitManager.class) {
                if (instance == null) {
                    instance = new OfflineSubmitManager();
                }
            }
        }
        return instance;
    }

    public boolean isOfflineSubmit() {
        return offlineSubmit;
    }

    public void setOfflineSubmit(boolean offlineSubmit) {
        this.offlineSubmit = offlineSubmit;
    }
}
