/*
 * On a thread of its own, loads the logo from logoUrl and sets it on every RecommendItem in
 * GEList.ads whose package name matches. It then asks GEList to redraw with message 0.
 */
package com.mobile.app.adlist;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Loads the logo of one recommended app, then has the list show it.
 */
class PackageStatusThread extends Thread {

	private final GEList activity;
	private final String logoUrl;
	private final String packageName;

	PackageStatusThread(GEList activity, String logoUrl, String packageName) {
		this.activity = activity;
		this.logoUrl = logoUrl;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		Drawable logo = activity.loadDrawable(logoUrl);
		List ads = activity.ads;
		// ads is read once, and the null check ends the loop at once when GEList holds no list.
		for (int i = 0; ads != null && i < ads.size(); i++) {
			RecommendItem item = (RecommendItem) ads.get(i);
			if (item.getPackageName().equals(packageName)) {
				item.logo = logo;
			}
		}
		// Sent even when no item matched, so the list redraws either way.
		activity.sendHandlerMessage(0);
	}
}
