/*
 * Keeps the Realm-persisted permission lists of one form: one list for form fields and one for
 * action buttons. Lookups find an AuthorizeElement by code in the chosen list. elementIsHidden and
 * elementIsReadOnly then combine that entry with a caller default. A flag equal to "1" forces
 * true; in every other case, including a missing entry, the caller's default is returned.
 */
package com.ixderio.agmobile.busi.bpm.record.model;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The two lists are reached only through the lookups below, and a null list behaves as an empty
 * one.
 */
public class AuthorizeInfo extends RealmObject {
    /**
     * These two codes select which list a lookup searches; the ElementType annotation restricts
     * arguments to them.
     */
    public static final int TYPE_FORM_ELEMENT = 1;
    public static final int TYPE_ACTION_ELEMENT = 2;
    /**
     * 表单集合权限
     */
    RealmList<AuthorizeElement> formElements;
    /**
     * 按钮集合权限
     */
    RealmList<AuthorizeElement> actionElements;

    public RealmList<AuthorizeElement> getFormElements() {
        return formElements;
    }

    public void setFormElements(RealmList<AuthorizeElement> formElements) {
        this.formElements = formElements;
    }

    public RealmList<AuthorizeElement> getActionElements() {
        return actionElements;
    }

    public void setActionElements(RealmList<AuthorizeElement> actionElements) {
        this.actionElements = actionElements;
    }

    @Nullable
    public AuthorizeElement getFormAuthorizeElement(String elementCode) {
        if (formElements == null) return null;
        for (AuthorizeElement element : this.formElements) {
            // The stored code matches if it equals the argument exactly, or if its upper- or
            // lower-case form does. The argument itself is never case-folded. For example, a
            // stored "Name" matches "Name", "NAME" and "name", but not "nAME". The first match in
            // list order wins.
            if (element.getElementCode().equals(elementCode) ||
                    element.getElementCode().toUpperCase().equals(elementCode) ||
                    element.getElementCode().toLowerCase().equals(elementCode)) {
                return element;
            }
        }
        return null;
    }

    @Nullable
    public AuthorizeElement getActionElement(String elementCode) {
        if (actionElements == null) return null;
        // The same three-way case match as the form lookup, applied to the action list.
        for (AuthorizeElement element : this.actionElements) {
            if (element.getElementCode().equals(elementCode) ||
                    element.getElementCode().toUpperCase().equals(elementCode) ||
                    element.getElementCode().toLowerCase().equals(elementCode)) {
                return element;
            }
        }
        return null;
    }

    /**
     * 元素是否被隐藏
     */
    public boolean elementIsHidden(@ElementType int elementType, String elementCode, boolean defaultValue) {
        AuthorizeElement authorizeElement;
        // Any type other than TYPE_FORM_ELEMENT searches the action list.
        if (elementType == TYPE_FORM_ELEMENT) {
            authorizeElement = this.getFormAuthorizeElement(elementCode);
        } else {
            authorizeElement = this.getActionElement(elementCode);
        }
        if (authorizeElement == null) return defaultValue;
        String isHidden = authorizeElement.getIsHidden();
        // Only an exact "1" overrides the default here; "0", "true" or blank return defaultValue.
        // So this check can only turn hiding on, never off. For example, defaultValue true with
        // isHidden "0" still returns true.
        if (isHidden != null && isHidden.equals("1")) {
            return true;
        }
        return defaultValue;
    }

    /**
     * 元素是否只读
     */
    public boolean elementIsReadOnly(@ElementType int elementType, String elementCode, boolean defaultValue) {
        AuthorizeElement authorizeElement;
        // As with hidden, only the form type searches the form list; every other value searches
        // the action list.
        if (elementType == TYPE_FORM_ELEMENT) {
            authorizeElement = this.getFormAuthorizeElement(elementCode);
        } else {
            authorizeElement = this.getActionElement(elementCode);
        }
        if (authorizeElement == null) return defaultValue;
        String isReadOnly = authorizeElement.getIsReadonly();
        // Like elementIsHidden, an exact "1" gives true and anything else yields defaultValue. So
        // a default of true cannot be lowered by a "0" entry.
        if (isReadOnly != null && isReadOnly.equals("1")) {
            return true;
        }
        return defaultValue;
    }

    /**
     * The annotation uses SOURCE retention, so lint checks the int arguments against the two
     * constants at build time, but nothing checks them at run time.
     */
    @IntDef({TYPE_FORM_ELEMENT, TYPE_ACTION_ELEMENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ElementType {
    }
}
