package com.mobile.app.download;

import android.os.Environment;

/**
 * Settings that the ad SDK's downloads and requests share.
 */
public class DownloadConfig {

	public static int notificationIcon = android.R.drawable.stat_sys_download;

	public static String downloadDir = Environment.getExternalStorageDirectory().toString() + "/GEDownload/";

	// the score before any is stored
	public static int downloadState = 0;

	// the app key and channel that every ad URL appends
	public static String queryParams = "";
}
