/*
 * Entry activity plus static helpers for the update, push and stats modules. On create, init
 * deletes the APKs named by the last saved index and push names. It then stores the device
 * language and matching error texts in AppConstants, saves the service URLs and the application
 * context, and reports statistics when the network allows. Last, it starts the update and push
 * services. checkUpdate is the manual path: it sets checkSwitch so that a check finding nothing
 * answers with a toast.
 */
package com.app.module.midlet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.module.push.MYPush;
import com.android.module.stats.DeviceStats;
import com.android.module.updata.MYUpdata;

import java.io.File;

public class MY extends Activity {

	/**
	 * Shows a long toast centered on screen with an icon placed before its text. Two marker
	 * strings each pick a platform icon; any other message gets an empty ImageView.
	 */
	public static void showToast(Context context, String flagMessage) {
		Toast toast = Toast.makeText(context, flagMessage, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The cast relies on the default toast view being a LinearLayout.
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageView = new ImageView(context.getApplicationContext());
		if (flagMessage.equalsIgnoreCase("MYData.ADDRESSERROR")) {
			imageView.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		} 
		else if (flagMessage.equalsIgnoreCase("MYData.SDERROR")) {
			imageView.setBackgroundResource(android.R.drawable.ic_menu_report_image);
		}
		toastView.addView(imageView, 0);
		toast.show();
	}
	
	public static void checkUpdate(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
		// commit writes checkSwitch synchronously, so it is stored before the service starts and
		// reads it.
		prefs.edit().putBoolean("checkSwitch", true).commit();
		startUpdateService(context);
		Log.e("MY","checkUpdate");
	}
	
	public static void startPushService(Context context) {
		Intent pushIntent = new Intent(context, MYPush.class);
		pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(pushIntent);
	}
	
	private static void startUpdateService(Context context) {
		Intent updateIntent = new Intent(context, MYUpdata.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(updateIntent);
	}

	private void startAutoDownload(Context context) {
		DeviceStats reporter = new DeviceStats();
		SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
		// With the wifiOnly flag set, statistics are sent only over Wi-Fi; otherwise any available
		// network will do.
		if (prefs.getBoolean(AppConstants.wifiOnlyKey, false)) {
			if (isWifiConnected(context)) {
				reporter.reportStatistics(context);
			} 
		} 
		else {
			if (isNetworkAvailable(context) || isWifiConnected(context)) {
				reporter.reportStatistics(context);
			}
		}
	}

	private void initLanguage(Context context) {
		// The locale as text, such as "zh_CN". zh_CN stores zh_CN; every other locale stores
		// en_US, each with its matching error messages.
		String defaultLanguage = context.getResources().getConfiguration().locale.toString();
		SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		if (defaultLanguage.equalsIgnoreCase("zh_CN")) {
			editor.putString(AppConstants.languageKey, "zh_CN").commit();
			AppConstants.downloadUrlErrorMsg = "     下载失败\n 更新地址错误";
			AppConstants.checkFailedMsg = "     更新失败\n 检测升级失败";
			AppConstants.sdCardErrorMsg = "     下载失败\n请检测内存卡状态";
		} else if (defaultLanguage.equalsIgnoreCase("en_US")) {
			editor.putString(AppConstants.languageKey, "en_US").commit();
			AppConstants.downloadUrlErrorMsg = "        updata error\ndownload address error";
			AppConstants.checkFailedMsg = "          updata error\ncheck updata fail";
			AppConstants.sdCardErrorMsg = "          updata error\nplease check your SD card";
		} else {
			editor.putString(AppConstants.languageKey, "en_US").commit();
			AppConstants.downloadUrlErrorMsg = "        updata error\ndownload address error";
			AppConstants.checkFailedMsg = "          updata error\ncheck updata fail";
			AppConstants.sdCardErrorMsg = "          updata error\nplease check your SD card";
		}
	}

	private void initUrls(Context context) {
		// UpdateHandler shows its toast through this context, so it has to be set before any
		// update check can finish.
		AppConstants.appContext = context.getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(AppConstants.staticsUrlKey, "http://update.example/update/index/").commit();
		editor.putString(AppConstants.indexUrlKey, AppConstants.indexUrl).commit();
		editor.putString(AppConstants.pushUrlKey, AppConstants.pushUrl).commit();
	}
	
	private void deleteOldFiles(Context context) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
			// With no saved name, the path ends in "unknown", and a file of that name is what gets
			// looked for.
			File file = new File(AppConstants.saveDir + prefs.getString(AppConstants.indexApkNameKey, AppConstants.unknownValue));
			if (file.exists()) {
				file.delete();
			}
			file = new File(AppConstants.saveDir + prefs.getString(AppConstants.pushApkNameKey, AppConstants.unknownValue));
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The order matters: deleteOldFiles reads the APK names saved by an earlier run, and initUrls
	 * sets appContext before the services started below can use it.
	 */
	public void init(Context context) {
		deleteOldFiles(context);
		initLanguage(context);
		initUrls(context);
		startAutoDownload(context);
		startUpdateService(context);
		startPushService(context);
	}
	
	public boolean isWifiConnected(Context context) {
		boolean active = false;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();  
		// An address of 0 means Wi-Fi is on but not connected, so both conditions are needed for
		// true.
		int ipAddress = (wifiInfo == null ? 0 : wifiInfo.getIpAddress());
		if (wifi.isWifiEnabled() && ipAddress != 0)
		{
			active = true;
		}
		return active;
	}
	
	public boolean isNetworkAvailable(Context context) {  
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo ni = cm.getActiveNetworkInfo();  
		// Uses isAvailable, so a network that is available but still connecting counts.
		if (ni != null && ni.isAvailable()) {  
			return true;  
		} else {  
			return false;  
		}      
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(this);
	}
	
}
