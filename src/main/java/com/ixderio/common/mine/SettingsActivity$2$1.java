package com.ixderio.common.mine;

import java.util.concurrent.Callable;

/**
 * Desc:清除本地任务数据
 *
 */
class SettingsActivity$2$1 implements Callable<Boolean> {
    final SettingsActivity$2 this$1;

    SettingsActivity$2$1(SettingsActivity$2 listener) {
        this.this$1 = listener;
    }

    /**
     * Runs on the io thread chosen by the subscriber. A thrown exception goes to the error toast,
     * not to the success branch.
     */
    public Boolean call() throws Exception {
        return SettingsActivity.clearTaskData();
    }
}
