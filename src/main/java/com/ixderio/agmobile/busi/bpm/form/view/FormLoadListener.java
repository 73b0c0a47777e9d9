/*
 * Receives the outcome of a form load: completion, or the failure's Throwable.
 */
package com.ixderio.agmobile.busi.bpm.form.view;

/**
 * 表单加载完成或错误返回的回调
 *
 */

public interface FormLoadListener {

    void onLoadFinish();

    void onLoadError(Throwable e);
}
