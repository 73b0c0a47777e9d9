/*
 * RxJava error callback that prints the throwable's stack trace and shows a fixed failure toast on
 * the stored activity, the same handling the click listeners write inline.
 */
package com.ixderio.agmobile.house.lookback.view;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;

import io.reactivex.functions.Consumer;

class DeleteRoadErrorConsumer implements Consumer<Throwable> {

    final RoadLookBackMapActivity activity;

    DeleteRoadErrorConsumer(RoadLookBackMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable)
        throws Exception
    {
        throwable.printStackTrace();
        ToastUtil.shortToast(activity, "\u5220\u9664\u5931\u8D25");
    }
}
