/*
 * A plain data holder for one popup menu entry, with public fields and matching getters and
 * setters. It has a drawable icon, a title given as either a string resource or a literal string,
 * and flags plus an Intent for callers to read.
 */
package com.ixderio.agmobile.common.view.navigation.menu;

import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class MenuItem {

	/**
	 * -1 marks "no icon". The popup adapter then leaves the row's image unset.
	 */
	public int icon = -1;
	/**
	 * -1 means no resource is set, so the adapter shows the literal title instead. A valid
	 * resource id therefore takes precedence over title.
	 */
	public int titleResId = -1;
	public String title;
	public boolean showAsAction;
	public Intent intent;
	public boolean showName;

	public MenuItem() {

	}

	/**
	 * Leaves title null, so this item's label comes from titleResId.
	 */
	public MenuItem(@DrawableRes int icon, @StringRes int titleResId, boolean showAsAction) {
		this.icon = icon;
		this.titleResId = titleResId;
		this.showAsAction = showAsAction;
	}

	/**
	 * Leaves titleResId at -1, so the adapter uses this string as the label.
	 */
	public MenuItem(@DrawableRes int icon, String title, boolean showAsAction) {
		this.icon = icon;
		this.title = title;
		this.showAsAction = showAsAction;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleResId() {
		return titleResId;
	}

	public void setTitleResId(int titleResId) {
		this.titleResId = titleResId;
	}

	public boolean isShowAsAction() {
		return showAsAction;
	}

	public void setShowAsAction(boolean showAsAction) {
		this.showAsAction = showAsAction;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public boolean isShowName() {
		return showName;
	}

	public void setShowName(boolean showName) {
		this.showName = showName;
	}
}
