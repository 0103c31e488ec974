/*
 * The app that one banner ad offers. start asks the ad server on a background thread whether the
 * app may be downloaded. When the answer's status is 1, it passes the returned download id to
 * ApkDownloader along with the app's title, description, URL, icon and package name.
 */
package com.mobile.app.download;

import android.content.Context;
import android.graphics.Bitmap;

import com.mobile.app.utils.ApkDownloader;
import com.mobile.app.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app that one banner ad offers.
 */
public class AppItem {

	private final int appId;
	private final String downloadUrl;
	private final String title;
	private final String recommend;
	private final Bitmap icon;
	private final String packageName;

	public AppItem(int appId, int linkType, String downloadUrl, String title, String recommend, Bitmap icon, String packageName) {
		this.appId = appId;
		this.downloadUrl = downloadUrl;
		this.title = title;
		this.recommend = recommend;
		this.icon = icon;
		this.packageName = packageName;
	}

	/** Asks the ad server for a download id, then downloads the app. */
	public void start(final Context context) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The URL carries the app id plus the key and channel that GEInstance.init put
					// into DownloadConfig.queryParams; before init runs, that part is empty.
					JSONObject json = new JSONObject(AppHelper.postForm("http://adserver.example/v1/down.php?appid=" + appId + DownloadConfig.queryParams, null, null));
					// Any other status means no download. A missing status or did field makes
					// getInt throw JSONException, which is only printed.
					if (json.getInt("status") == 1) {
						new ApkDownloader(context, title, recommend, downloadUrl, icon, packageName, json.getInt("did")).start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
