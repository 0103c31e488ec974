/*
 * Reads the statistics base URL and language from the shared prefs and builds a JSON body with
 * package name, version code, language, model and SDK level. It then posts that body to the base
 * URL with "statistics/" appended.
 */
package com.android.module.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.android.module.updata.MYUpdata;
import com.app.module.midlet.AppConstants;

import org.json.JSONObject;

/**
 * Reports the device (model, Android version, app and language) to the statistics URL that MY
 * stores, on a thread of its own.
 */
public class DeviceStats {

	public void reportStatistics(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
		// With no stored URL, unknownValue is used as the base.
		final String url = prefs.getString(AppConstants.staticsUrlKey, AppConstants.unknownValue);
		final JSONObject request = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put("packagename", context.getPackageName());
			data.put("versioncode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
			data.put("language", prefs.getString(AppConstants.languageKey, "zh_CN"));
			data.put("model", Build.MODEL);
			data.put("sdk", Build.VERSION.SDK_INT);
			request.put(AppConstants.allDataKey, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread() {
			@Override
			public void run() {
				MYUpdata.postRequest(url + "statistics/", request.toString());
			}
		}.start();
	}
}
