/*
 * Contract for a form field view that holds a value of type T. Callers read and write the value,
 * switch editing on or off, and drive validation through the error text, the error flag and the
 * required tag. Most setters are defaults that do nothing, so an implementation overrides only
 * what it supports.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.view.View;

import com.ixderio.agmobile.busi.bpm.common.model.JumpItem;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface ICombineView<T> {

    View getView();

    void setEnable(boolean editable);

    String getValidateName();

    T getValue();

    String getValidateUnit();

    void setValue(T value);

    void showErrorText(boolean isError);

    void setErrorText(String errorText);

    void showRequireTag(boolean isError);

    void setHint(String hint);

    default void showHint(boolean isShow) {

    }

    default void setHintTextSize(int size) {

    }

    default void setHintTextColor(int color) {

    }

    default void setMinHeight(int minHeight) {

    }

    default void setHeight(int height) {

    }

    default void setInputType(String inputType) {

    }

    default void setDigits(String digits) {

    }

    default void setShowCleanBtn(boolean showCleanBtn) {

    }

    void setTextViewName(String s);

    default void setTitle(String s) {

        // The title is only forwarded to setTextViewName, so an implementation needs to override
        // only that method to handle both.
        setTextViewName(s);
    }

    default View getSpinner() {

        return null;
    }

    default View getButton() {

        return null;
    }

    default void setJumpMapAction(String jumpMapAction) {

    }

    default void setJumpToActivity(JumpItem jumpItem) {

    }

    /**
     * 为comBineview的每个子view添加额外的标签
     */
    default void setExtraTitles(String... extraTitles) {

    }

    default void setColumnCount(int columnCount) {

    }

    interface IHelpValidate {

        void validate();
    }

    void helpValidate(IHelpValidate helpValidate);


    default void setTemplateList(Object templateBtnDataList) {

    }

    default void showTemplateBtn(boolean isShowTemplateBtn) {

    }

    default void showButton(boolean isShow) {

    }

    default void setTagField(String tagField) {
    }

    default String getTagField(){
        return null;
    }

    default void setVideoParameters(double durationSec, int maxSize) {

    }

    default void setUrl(String url) {

    }

    /**
     * Finds T at runtime from the first interface the concrete class itself declares; for a class
     * declared as implementing ICombineView<String>, String is returned. If that first interface
     * is not parameterized, null is returned. If the class declares no interfaces of its own, the
     * empty array makes index 0 throw; the exception is printed and null is returned.
     */
    default Type getValueType() {

        try {
            Type[] genericInterfaces = getClass().getGenericInterfaces();
            if (genericInterfaces[0] instanceof ParameterizedType) {
                return ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments()[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    default boolean checkCombineView() {
        return true;
    }


    default void setTitleTextSize(int titleTextSize) {
    }

    default void setTitleTextColor(int titleTextColor) {
    }

    default void setMinLimit(int minLimit) {
    }

    default void setMaxLimit(int maxLimit) {
    }

    default void setMode(String mode) {
    }

    default void setReadOnly(boolean readOnly){
        // Read-only is the inverse of editable: true here calls setEnable(false).
        setEnable(!readOnly);
    }
}
