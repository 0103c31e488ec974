/*
 * Checks a push server for a push, announces it with a notification that opens MYPushDialog, and
 * shows download progress for its APK. checkUpdate posts a JSON body from buildRequestJson to the
 * push URL stored in prefs, then saves the reply's fields into prefs and into apkUrl and apkName.
 * onStart with downtype 1 uses that apkUrl to start a DownloadRunnable and also this service's own
 * thread. That thread redraws the progress notification each second until progress reaches 100 or
 * onDestroy clears downloading.
 */
package com.android.module.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.module.updata.MYUpdata;
import com.app.module.midlet.AppConstants;
import com.app.module.midlet.MY;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push service: asks the push server whether a new push is waiting, shows it as a
 * notification that opens MYPushDialog, and downloads and installs its APK on request.
 */
public class MYPush extends Service implements Runnable {

	NotificationManager notificationManager;
	private Notification notification;
	private boolean downloading;
	int progress;
	int failCount;
	int notifyCount;
	String apkUrl = AppConstants.unknownValue;
	String apkName = AppConstants.unknownValue;
	String contentText;
	SharedPreferences prefs;
	PushMessageHandler handler = new PushMessageHandler(this);
	Message handlerMessage = new Message();

	/**
	 * getIdentifier looks the resource up by name at run time and returns 0 when no such resource
	 * exists.
	 */
	private int getResourceId(String type, String name) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	private boolean isNetworkConnected() {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi counts only when it is enabled and holds a non-zero IP address.
		boolean wifi = wm.isWifiEnabled() && wm.getConnectionInfo() != null && wm.getConnectionInfo().getIpAddress() != 0;
		// When Wi-Fi is up, or the wifi-only preference is set, only the Wi-Fi state decides, so
		// mobile data is tried only when that preference is off.
		if (wifi || prefs.getBoolean(AppConstants.wifiOnlyKey, false)) {
			return wifi;
		}
		NetworkInfo ni = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return ni != null && ni.isAvailable();
	}

	/**
	 * The body is {allDataKey: {...}}; a manifest without meta-data makes metaData null, and the
	 * resulting exception is caught by checkUpdate's catch.
	 */
	private String buildRequestJson() throws JSONException, PackageManager.NameNotFoundException {
		JSONObject data = new JSONObject();
		data.put("packagename", getPackageName());
		data.put("versioncode", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		data.put("channel", getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("MAYICHANNEL"));
		data.put("language", prefs.getString(AppConstants.languageKey, "zh_CN"));
		data.put(AppConstants.pushIdKey, prefs.getInt(AppConstants.pushIdKey, 0));
		return new JSONObject().put(AppConstants.allDataKey, data).toString();
	}

	/** Asks the push server for a push; true when one is open that was not shown yet. */
	final boolean checkUpdate() {
		if (!isNetworkConnected()) {
			return false;
		}
		try {
			// A failed request, bad JSON or a missing key all end in the catch below, which
			// returns false.
			JSONObject json = new JSONObject(MYUpdata.postRequest(prefs.getString(AppConstants.pushUrlKey, AppConstants.pushUrl), buildRequestJson()));
			apkUrl = json.getString("url");
			// The name is the text after the last slash, e.g. "a/b/app.apk" gives "app.apk"; with
			// no slash lastIndexOf is -1 and the whole URL is kept.
			apkName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
			// These fields are saved before "open" is checked, so a closed push still updates
			// title, message, frequency and APK name.
			prefs.edit().putString("apktitle", json.getString("title")).putString("apkmessage", json.getString("message"))
					.putLong(AppConstants.frequencyKey, json.getLong("frequency"))
					.putString(AppConstants.pushApkNameKey, apkName).commit();
			if (json.getInt("open") != 1) {
				return false;
			}
			// The push id advances only for an open push, so the next request reports the last
			// push that was shown.
			prefs.edit().putInt(AppConstants.pushIdKey, json.getInt("pushid")).commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logError("analysisJson-Error");
			return false;
		}
	}

	final void showInstallNotification() {
		Intent intent = new Intent(this, MYPushDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification note = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(prefs.getString("apktitle", "")).setContentText(contentText)
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0)).setAutoCancel(true).build();
		notificationManager.notify(AppConstants.pushNotifyId, note);
	}

	private void showDownloadNotification() {
		// A custom RemoteViews layout looked up by name; updateNotification fills in its text and
		// bar and posts it.
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(getPackageName(), getResourceId("layout", "mynotification"));
		notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		updateNotification();
	}

	private void updateNotification() {
		// The text reads as the title, two spaces, then the percent, e.g. "Title  45%", on a bar
		// whose maximum is 100.
		notification.contentView.setTextViewText(getResourceId("id", "mayitextview"), prefs.getString("apktitle", "") + "  " + progress + "%");
		notification.contentView.setProgressBar(getResourceId("id", "mayiprogressbar"), 100, progress, false);
		notificationManager.notify(AppConstants.pushNotifyId, notification);
	}

	void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	void showToast(String text) {
		MY.showToast(this, text);
	}

	protected void logError(String str) {
		Log.e(getClass().getSimpleName(), str);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Every other method reads prefs or notificationManager, so both must be set here first.
		prefs = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The text runnable starts only when external storage is mounted.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			new Thread(new PushTextRunnable(this, prefs.getString(AppConstants.languageKey, "zh_CN"))).start();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// a service that the system restarts after killing it gets no intent
		int mark = intent == null ? 0 : intent.getIntExtra("downtype", 0);
		// apkUrl holds whatever the last checkUpdate in this instance stored, or unknownValue if
		// none ran.
		if (mark == 1) {
			showDownloadNotification();
			downloading = true;
			new Thread(new DownloadRunnable(this, apkUrl)).start();
			new Thread(this).start();
		} else if (mark == 2) {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		// Clearing the flag ends run()'s loop within about a second, after which it cancels the
		// notification.
		downloading = false;
		super.onDestroy();
	}

	@Override
	public void run() {
		while (downloading && progress < 100) {
			try {
				updateNotification();
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Reached when progress hits 100, when downloading is cleared, or on interrupt, so the
		// notification is removed in each case.
		notificationManager.cancel(AppConstants.pushNotifyId);
	}
}
