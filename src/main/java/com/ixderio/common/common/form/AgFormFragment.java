/*
 * Provides a form fragment that waits for HouseUrlManager.DICTPREPARE before loading, polling
 * every 500 ms on the main thread and calling the parent loadForm once the flag is true.
 * newInstance packs the form code, the state and an optional record into the arguments Bundle.
 * initContract builds the view from the widget factory that AgInjection supplies, and a presenter
 * from the AgInjection and BpmInjection repositories. cancel stops the poll and is shared by the
 * poll and onDestroy, while judgmentReviewState hides the review widgets depending on the form
 * data and the user's role.
 */
package com.ixderio.common.common.form;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.SampleRequiredTagColorUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

/**
 * HouseUrlManager.DICTPREPARE为false时，每500ms检查一次，直到DICTPREPARE为true再加载表单
 *
 */

public class AgFormFragment extends FormFragment {

    private Disposable mDisposable;

    public static  AgFormFragment newInstance(String formCode, int formState, @Nullable FormRecord formRecord){
        Bundle extras = new Bundle();
        extras.putString(EXTRA_FORM_CODE, formCode);
        extras.putInt(EXTRA_FORM_STATE, formState);
        // A null record is left out of the Bundle, so the EXTRA_FORM_RECORD key is then absent.
        if (formRecord != null) {
            extras.putSerializable(EXTRA_FORM_RECORD, formRecord);
        }
        AgFormFragment fragment = new AgFormFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected void initContract(ViewGroup container, ScrollView scrollView) {
        // The factory comes from AgInjection.provideWidgetFactory, so a factory registered through
        // initWidgetFactory replaces the default AwWidgetFactory here.
        mFormView = new FormView(container, scrollView, AgInjection.provideWidgetFactory());
        mFormPresenter = new FormPresenter(getContext(), mFormView,AgInjection.provideFormRepository(getContext()),
                BpmInjection.provideRecordRepository(getContext()), AgInjection.provideDictRepository(getContext()));
    }

    /**
     *设置 表单填写范例内容
     */
    public void setSampleTarget(String widgetCode, boolean title) {
        SampleRequiredTagColorUtil.setRequiredTagColor(widgetCode, mFormView, title);
    }

    @Override
    protected void loadForm() {
        // Unlike the activity, this class has no switch to skip the check, so it always waits for
        // the flag.
        if (HouseUrlManager.DICTPREPARE) {
            super.loadForm();
        } else {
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
                            // Stored so that cancel, called from onNext or onDestroy, can stop the
                            // interval.
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(@NonNull Long aLong) {
                            if (HouseUrlManager.DICTPREPARE) {
                                // Loads once and then disposes right away, so later ticks are not
                                // delivered.
                                AgFormFragment.super.loadForm();
                                cancel();
                            }

                        }
                    });


        }

    }

    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        // The poll is stopped first, so a pending tick cannot load a form into a destroyed
        // fragment.
        cancel();
        super.onDestroy();
    }

    /**
     *根据用户角色判断显示不显示审核意见和审核状态
     */
    protected void judgmentReviewState(Map<String, Object> formInstData) {
        try {
            // A missing "jhr" key or a null value leaves jhr null; any other value is used through
            // toString.
            Object jhrObject =formInstData.get("jhr");
            String jhr= null;
            if (jhrObject!=null){
                jhr=jhrObject.toString();
            }
            // Both widgets are hidden only when jhr is null or empty and the user is not QC. For
            // example, jhr "" with isQC false hides both, while isQC true leaves them as they
            // were. This method never makes them visible.
            if(((jhr == null || StringUtil.isEmpty(jhr))&&!UserConstant.isQC)) {
                 mFormPresenter.setWidgetVisible("reviewStatus", false);
                 mFormPresenter.setWidgetVisible("reviewOption", false);
             }
        } catch (Exception e) {
            // A null map makes get throw here; the exception is only printed, and no widget is
            // hidden.
            e.printStackTrace();
        }
    }


}
