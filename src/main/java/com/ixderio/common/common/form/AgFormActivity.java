/*
 * Holds back form loading in an activity until HouseUrlManager.DICTPREPARE turns true, polling the
 * flag every 500 ms on the main thread. initContract wires a FormView that uses an AwWidgetFactory
 * to a FormPresenter fed by repositories from AgInjection and BpmInjection. loadForm either calls
 * the parent at once or starts the poll. The poll's Disposable is stored so that cancel can stop
 * it, which happens after the first successful load and in onDestroy.
 */
package com.ixderio.common.common.form;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.common.common.manager.HouseUrlManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * HouseUrlManager.DICTPREPARE为false时，每500ms检查一次，直到DICTPREPARE为true再加载表单
 *
 */

public class AgFormActivity extends FormActivity{
    private Disposable mDisposable;
   /**
    * A subclass may set this to false so that loadForm loads at once, even while the dictionary
    * flag is still false.
    */
   protected boolean mIsCheckForm=true;
    @Override
    protected void initContract(ViewGroup container, ScrollView scrollView) {
        mFormView = new FormView(container, scrollView, new AwWidgetFactory());
        mFormPresenter = new FormPresenter(this, mFormView, AgInjection.provideFormRepository(this), BpmInjection.provideRecordRepository(this), AgInjection.provideDictRepository(this));
    }

    @Override
    protected void loadForm() {
        // The activity polls only when the flag is false and checking is on; if either condition
        // fails, it loads immediately in the else branch.
        if (!HouseUrlManager.DICTPREPARE&&mIsCheckForm) {
            /**
             *当前dispose==false,当取消订阅后，dispose==true,
             */
            Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onComplete() {
                        }
                        @Override
                        public void onError(@NonNull Throwable e) {
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Stored before the first tick arrives, so that cancel can stop the
                            // interval.
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(@NonNull Long aLong) {
                            if(HouseUrlManager.DICTPREPARE){
                                // Loading and then disposing in the same tick means the parent
                                // load runs once, at most about 500 ms after the flag becomes
                                // true.
                                AgFormActivity.super.loadForm();
                                cancel();
                            }

                        }
                    });

        } else {
            super.loadForm();
        }

    }

    public void cancel() {
        // Calling cancel before any poll has started, or a second time, does nothing.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes before the parent teardown, so no later tick calls loadForm on a destroyed
        // activity.
        cancel();
        super.onDestroy();
    }
}
