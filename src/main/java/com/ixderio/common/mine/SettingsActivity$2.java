package com.ixderio.common.mine;

import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Desc:删除本地任务数据
 *
 */
 class SettingsActivity$2 implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    SettingsActivity$2(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        ProgressDialogUtil.showProgressDialog(this.activity, false);
        // The clear runs on an io thread so the UI thread stays free. Results come back on the
        // main thread because the dialog and toasts must be touched there.
        Observable.fromCallable(new SettingsActivity$2$1(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            // Both paths close the dialog first, so it closes whichever way the clear ends.
            ProgressDialogUtil.dismissAll();
            ToastUtil.shortToast(this.activity, result.booleanValue()?"已删除本地任务数据":"未能删除本地数据，发生未知错误");
        }, (throwable) -> {
            ProgressDialogUtil.dismissAll();
            ToastUtil.shortToast(this.activity, "删除任务失败，失败原因为：" + throwable.getMessage());
        });
    }
}
