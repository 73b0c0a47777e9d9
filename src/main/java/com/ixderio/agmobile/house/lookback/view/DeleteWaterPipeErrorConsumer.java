/*
 * RxJava error callback for DeleteWaterPipeWithCoorClickListener: it prints the stack trace and
 * shows a fixed failure toast, reaching the activity through the listener's activity field.
 */
package com.ixderio.agmobile.house.lookback.view;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;

import io.reactivex.functions.Consumer;

class DeleteWaterPipeErrorConsumer implements Consumer<Throwable> {

	final DeleteWaterPipeWithCoorClickListener listener;

	DeleteWaterPipeErrorConsumer(DeleteWaterPipeWithCoorClickListener deletewaterpipewithcoorclicklistener) {
		this.listener = deletewaterpipewithcoorclicklistener;
	}

	@Override
	public void accept(Throwable throwable)
			throws Exception
	{
		throwable.printStackTrace();
		ToastUtil.shortToast(listener.activity, "\u5220\u9664\u5931\u8D25");
	}
}
