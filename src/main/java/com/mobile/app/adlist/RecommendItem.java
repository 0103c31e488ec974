/*
 * One recommended app as the ad list shows it. It holds the fields the app is drawn and downloaded
 * with, plus an installed flag that starts false and changes only through setInstalled.
 */
package com.mobile.app.adlist;

import android.graphics.drawable.Drawable;

/**
 * One recommended app of the ad list.
 */
public class RecommendItem {

	final int appId;
	final String downloadUrl;
	/**
	 * Not final, because PackageStatusThread replaces it from its own thread once the logo has
	 * loaded.
	 */
	Drawable logo;
	final String title;
	final String recommend;
	final String buttonUnit;
	/**
	 * The reward before scaling; AdListAdapter multiplies it by GEList's score parameter for
	 * display.
	 */
	final int egg;
	private final String packageName;
	private boolean installed;

	public RecommendItem(int install, int appId, String downloadUrl, Drawable logo, String title, String recommend,
			String sendType, String buttonUnit, int egg, String packageName) {
		this.appId = appId;
		this.downloadUrl = downloadUrl;
		this.logo = logo;
		this.title = title;
		this.recommend = recommend;
		this.buttonUnit = buttonUnit;
		this.egg = egg;
		this.packageName = packageName;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public boolean isInstalled() {
		return installed;
	}

	public String getPackageName() {
		return packageName;
	}
}
