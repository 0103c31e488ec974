/*
 * Background service that checks a server for a newer build of the host app and can download it
 * with a progress notification. onCreate fills the shared AppConstants values, deletes APKs from
 * earlier runs and starts CheckUpdateTask on a thread. checkUpdate posts the package name,
 * version, channel and language to indexUrl, then decides from the JSON reply and stored
 * preferences whether to offer an update. An intent with downtype 1 starts DownloadTask for the
 * parsed URL and a loop that redraws the notification each second from progress; downtype 2 stops
 * the service.
 */
package com.android.module.updata;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.app.module.midlet.AppConstants;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MYUpdata extends Service implements Runnable {

	NotificationManager notificationManager;
	/**
	 * Keeps run() looping; it is set to true only in onStart when a download begins.
	 */
	private boolean downloading;
	private Notification notification;
	/**
	 * Percent done shown in the notification; run() ends its loop only when this equals exactly
	 * 100.
	 */
	int progress;
	/**
	 * The server's open value; only 1 lets checkUpdate offer an update.
	 */
	private int openFlag;
	/**
	 * Static, so the last parsed title and message can be reached without a service instance.
	 */
	public static String title;
	public static String message;
	String downloadUrl;
	/**
	 * Server version from the last reply, compared with the stored indexversion so the same
	 * version is not offered twice inside one time window.
	 */
	private int versionCode;
	int retryCount;
	int contentLength = 0;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	UpdateHandler updateHandler = new UpdateHandler(this);
	
	// Looks up a resource id of the host app through its R class by reflection; 0 if not found
	private int getResourceId(Context context, String className, String resName) {
		int resId = 0;
		Class cls = null;
		try {
			cls = Class.forName(context.getPackageName() + ".R$" + className);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return resId;
		}
		Field field = null;
		try {
			field = cls.getField(resName);
		} catch (SecurityException e) {
			e.printStackTrace();
			return resId;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return resId;
		}
		try {
			// Reads a static field; the object passed to get is ignored.
			resId = Integer.parseInt(field.get(field.getName()).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return resId;
	}

	/**
	 * Posts jsonStr as the single form field jsonMapKey to url + jsonMapKey and returns the body
	 * of a 200 reply. Any other status, a network or encoding failure, or a url equal to
	 * unknownValue gives an empty string. With the initConfig values, the target is indexUrl
	 * followed by "jsonmap".
	 */
	public static String postRequest(String url, String jsonStr) {
		String result = "";
		if (url.equalsIgnoreCase(AppConstants.unknownValue))
			return result;
		String posturl = url + AppConstants.jsonMapKey;
		HttpPost httpPost = new HttpPost(posturl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(AppConstants.jsonMapKey, jsonStr));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.ISO_8859_1));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return result;
		}
		HttpResponse httpResponse;
		DefaultHttpClient client = new DefaultHttpClient();
		// Only the connect timeout is set here: 2000 ms after initConfig.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), AppConstants.connectTimeout);
		try {
			httpResponse = client.execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				result = EntityUtils.toString(httpResponse.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		client.getConnectionManager().shutdown();
		return result;
	}

	/**
	 * Opens the system package installer for the file through an ACTION_VIEW intent with the APK
	 * MIME type; NEW_TASK is needed because a Service has no activity task.
	 */
	void installApk(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Removes APKs left from earlier runs, using the file names stored under indexApkNameKey and
	 * pushApkNameKey; any exception is only printed.
	 */
	private void deleteOldApks() {
		try {
			SharedPreferences sp = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
			String indexapkname = sp.getString(AppConstants.indexApkNameKey, AppConstants.unknownValue);
			File indexapkfile = new File(AppConstants.saveDir + indexapkname);
			if (indexapkfile.exists()) {
				indexapkfile.delete();
			}
			String pushapkname = sp.getString(AppConstants.pushApkNameKey, AppConstants.unknownValue);
			File pushapkfile = new File(AppConstants.saveDir + pushapkname);
			if (pushapkfile.exists()) {
				pushapkfile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs DownloadTask with the given URL on a new thread; no reference to the thread is kept.
	 */
	private void startTextCheck(String url) {
		DownloadTask downloadTask = new DownloadTask(this, url);
		Thread d = new Thread(downloadTask);
		d.start();
	}

	/**
	 * Fills the shared AppConstants keys, URL, save path, timeout and notification id that the
	 * other methods read, so onCreate calls it first. It also stores the device language and picks
	 * the error messages. Any locale other than zh_CN or en_US is stored as en_US.
	 */
	private void initConfig() {
		AppConstants.unknownValue = "unknown";
		AppConstants.indexOpenKey = "indexopen";
		AppConstants.indexVersionKey = "indexversion";
		AppConstants.wifiOnlyKey = "wifionly";
		AppConstants.prefsName = "my";
		AppConstants.languageKey = "language";
		AppConstants.indexUrlKey = "indexurl";
		AppConstants.indexApkNameKey = "indexapkname";
		AppConstants.pushApkNameKey = "pushapkname";
		AppConstants.jsonMapKey = "jsonmap";
		AppConstants.allDataKey = "androidlistalldata";
		AppConstants.indexUrl = "http://update.store.example/update/index/";
		// Ends with a slash, so deleteOldApks appends file names to it directly.
		AppConstants.saveDir = Environment.getExternalStorageDirectory().toString() + "/MYSoft/";
		AppConstants.connectTimeout = 2000;
		AppConstants.downloadNotifyId = 10001;
		prefs = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
		prefsEditor = prefs.edit();
		Configuration config = getResources().getConfiguration();
		String language = config.locale.toString();
		if (language.equalsIgnoreCase("zh_CN")) {
			prefsEditor.putString(AppConstants.languageKey, "zh_CN").commit();
			AppConstants.downloadUrlErrorMsg = "     下载失败\n 更新地址错误";
			AppConstants.checkFailedMsg = "     更新失败\n 检测升级失败";
			AppConstants.sdCardErrorMsg = "     下载失败\n请检测内存卡状态";
		} else if (language.equalsIgnoreCase("en_US")) {
			prefsEditor.putString(AppConstants.languageKey, "en_US").commit();
			AppConstants.downloadUrlErrorMsg = "        updata error\ndownload address error";
			AppConstants.checkFailedMsg = "          updata error\ncheck updata fail";
			AppConstants.sdCardErrorMsg = "          updata error\nplease check your SD card";
		} else {
			prefsEditor.putString(AppConstants.languageKey, "en_US").commit();
			AppConstants.downloadUrlErrorMsg = "        updata error\ndownload address error";
			AppConstants.checkFailedMsg = "          updata error\ncheck updata fail";
			AppConstants.sdCardErrorMsg = "          updata error\nplease check your SD card";
		}
	}

	/**
	 * Reads url, title, message, versioncode and open into fields in that order. A missing or
	 * mistyped key returns false with a log tag naming the step, and the fields read before it
	 * stay set. On success, the file name after the last slash of url is stored; for example,
	 * .../files/app.apk stores app.apk.
	 */
	private boolean parseUpdateJson(String jsonStr) {
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			logError("analysisJson-ErrorOne");
			return false;
		}
		try {
			downloadUrl = jObject.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
			logError("analysisJson-ErrorTwo");
			return false;
		}
		try {
			title = jObject.getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
			logError("analysisJson-ErrorThree");
			return false;
		}
		try {
			message = jObject.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
			logError("analysisJson-ErrorFour");
			return false;
		}
		try {
			versionCode = jObject.getInt("versioncode");
		} catch (JSONException e) {
			e.printStackTrace();
			logError("analysisJson-ErrorFive");
			return false;
		}
		try {
			openFlag = jObject.getInt("open");
		} catch (JSONException e) {
			e.printStackTrace();
			logError("analysisJson-ErrorSix");
			return false;
		}
		prefsEditor.putString(AppConstants.indexApkNameKey, downloadUrl.substring(
				downloadUrl.lastIndexOf("/") + 1)).commit();
		return true;
	}

	/**
	 * Redraws the text and progress bar from progress using the RemoteViews built in
	 * showDownloadNotification, which must run first.
	 */
	private void updateNotification() {
		notification.contentView.setTextViewText(getResourceId(this, "id",
				"mayitextview"), title + "  " + progress + "%");
		notification.contentView.setProgressBar(getResourceId(this, "id",
				"mayiprogressbar"), 100, progress, false);
		notificationManager.notify(AppConstants.downloadNotifyId, notification);
	}

	/**
	 * Builds the download notification: an indeterminate progress bar, a ticker chosen by the
	 * stored language, and a content intent with no target and auto-cancel. It then starts the
	 * run() refresh loop on its own thread.
	 */
	private void showDownloadNotification() {
		notification.icon = android.R.drawable.stat_sys_download;
		String contentText = AppConstants.unknownValue;
		SharedPreferences sp = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
		String language = sp.getString(AppConstants.languageKey, "zh_CN");
		String tickerText = "";
		if (language.equalsIgnoreCase("zh_CN")) {
			tickerText = "开始下载...";
		} else {
			tickerText = "begin downloading...";
		}
		notification.tickerText = tickerText;
		notification.contentView = new RemoteViews(getPackageName(),
				getResourceId(this, "layout", "mynotification"));
		notification.contentView.setProgressBar(getResourceId(this, "id",
				"mayiprogressbar"), 100, 0, true);
		notification.contentView.setTextViewText(getResourceId(this, "id",
				"mayitextview"), title + "  " + progress + "%");
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(MYUpdata.this, 0, intent,
				0);
		notification.contentIntent = pi;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(AppConstants.downloadNotifyId, notification);
		Thread updateThread = new Thread(this);
		updateThread.start();
	}

	/**
	 * Starts MYUpdataDialog from the service, which needs NEW_TASK because it is outside an
	 * activity.
	 */
	final void openUpdateDialog() {
		Intent updataIntent = new Intent(this, MYUpdataDialog.class);
		updataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(updataIntent);
	}

	/**
	 * Returns whether to offer the update. When wifiOnlyKey is set it needs wifi; otherwise wifi
	 * or any available network will do. The reply must then parse. With checkSwitch true, need
	 * stays true. With checkSwitch false and open equal to 1, need stays true if more than
	 * 363600000 ms have passed since the stored indexTimeKey time (which restarts the window), or
	 * if the server version differs from the stored one. Every other case, and any exception,
	 * gives false.
	 */
	final boolean checkUpdate() {
		boolean need = true;
		try {
			boolean bNet = prefs.getBoolean(AppConstants.wifiOnlyKey, false);
			if (bNet) {
				boolean checkWifi = isWifiConnected();
				logError("checkWifi:" + checkWifi);
				if (checkWifi) {
					String jsonStr = buildRequestJson();
					String downloadstr = postRequest(AppConstants.indexUrl, jsonStr);
					logError("download:" + downloadstr);
					if (downloadstr.length() > 0
							&& parseUpdateJson(downloadstr)) {
						boolean checkSwitch = prefs.getBoolean("checkSwitch", false);
						if (checkSwitch) {
							logError("checkSwitch:" + checkSwitch);
						} else {
							if (openFlag == 1) {
								if (System.currentTimeMillis()
										- prefs.getLong(AppConstants.indexTimeKey, 0) > 363600000L) {
									prefsEditor.putLong(AppConstants.indexTimeKey,
											System.currentTimeMillis()).commit();
								} else {
									// Storing the new version makes the next check inside the same
									// window return false for it.
									if (prefs.getInt(AppConstants.indexVersionKey, 0) != versionCode) {
										prefsEditor.putInt(AppConstants.indexVersionKey, versionCode)
												.commit();
									} else {
										need = false;
									}
								}
							} else {
								need = false;
							}
						}
					} else {
						need = false;
					}
				} else {
					logError("B");
					need = false;
				}
			} else {
				// Same steps as the wifi-only branch, with the looser network condition.
				boolean checkWifi = isWifiConnected();
				if (checkWifi || isNetworkConnected()) {
					String jsonStr = buildRequestJson();
					String downloadstr = postRequest(AppConstants.indexUrl, jsonStr);
					logError("download:" + downloadstr);
					if (downloadstr.length() > 0
							&& parseUpdateJson(downloadstr)) {
						boolean checkSwitch = prefs.getBoolean("checkSwitch", false);
						if (checkSwitch) {
							logError("checkSwitch:" + checkSwitch);
						} else {
							if (openFlag == 1) {
								if (System.currentTimeMillis()
										- prefs.getLong(AppConstants.indexTimeKey, 0) > 363600000L) {
									prefsEditor.putLong(AppConstants.indexTimeKey,
											System.currentTimeMillis()).commit();
								} else {
									if (prefs.getInt(AppConstants.indexVersionKey, 0) != versionCode) {
										prefsEditor.putInt(AppConstants.indexVersionKey, versionCode)
												.commit();
									} else {
										need = false;
									}
								}
							} else {
								need = false;
							}
						}
					} else {
						need = false;
					}
				} else {
					need = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logError("C");
			need = false;
		}
		return need;
	}

	/**
	 * True only when there is an active network and it is available; with no active network the
	 * info is null and the result is false.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isAvailable();
	}

	/**
	 * Wifi counts as connected only when it is enabled and reports a non-zero IP address.
	 */
	private boolean isWifiConnected() {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wm.getConnectionInfo();
		int ipAddress = wInfo == null ? 0 : wInfo.getIpAddress();
		return wm.isWifiEnabled() && ipAddress != 0;
	}

	/**
	 * Builds {allDataKey: {packagename, versioncode, channel, language}}. The inner object is
	 * attached last, so if any lookup throws, "{}" is sent.
	 */
	private String buildRequestJson() {
		JSONObject jsonpackage = new JSONObject();
		JSONObject jObject = new JSONObject();
		try {
			String packageName = getPackageName();
			PackageInfo packInfo = getPackageManager().getPackageInfo(
					packageName, 0);
			SharedPreferences sp = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
			jsonpackage.put("packagename", packageName);
			jsonpackage.put("versioncode", packInfo.versionCode);
			jsonpackage.put("channel", getChannel());
			jsonpackage.put("language", sp.getString(AppConstants.languageKey, "zh_CN"));
			jObject.put(AppConstants.allDataKey, jsonpackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jObject.toString();
	}

	private String getChannel() {
		String channelString = AppConstants.unknownValue;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// With no meta-data the bundle is null, so the exception path returns unknownValue; a
			// missing key returns null.
			channelString = info.metaData.getString("MAYICHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelString;
	}

	/**
	 * Runs CheckUpdateTask on a new thread so the network check is off the main thread.
	 */
	public void startUpdateThread() {
		Thread checkThread = new Thread(new CheckUpdateTask(this));
		checkThread.start();
	}

	/**
	 * Logs at error level, using the simple class name as the tag.
	 */
	protected void logError(String str) {
		String name = getClass().toString().substring(
				getClass().toString().lastIndexOf(".") + 1,
				getClass().toString().length());
		Log.e(name, str);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			initConfig();
			deleteOldApks();
			openFlag = 1;
			versionCode = 0;
			downloading = false;
			notification = new Notification();
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			title = AppConstants.unknownValue;
			message = AppConstants.unknownValue;
			downloadUrl = AppConstants.unknownValue;
			startUpdateThread();
		} else {
			stopSelf();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// a service that the system restarts after killing it gets no intent
		int mark = intent == null ? 0 : intent.getIntExtra("downtype", 0);
		// downtype 1 shows the download notification, runs DownloadTask for downloadUrl and starts
		// a refresh loop. 2 stops the service, and any other value, including a null intent, does
		// nothing.
		if (mark == 1) {
			downloading = true;
			showDownloadNotification();
			startTextCheck(downloadUrl);
			Thread updateThread = new Thread(this);
			updateThread.start();
		} else if (mark == 2) {
			stopSelf();
		}
	}

	@Override
	public void run() {
		while (downloading) {
			try {
				if (progress != 100) {
					updateNotification();
					Thread.sleep(1000);
				} else {
					notificationManager.cancel(AppConstants.downloadNotifyId);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				notificationManager.cancel(AppConstants.downloadNotifyId);
			}
		}
	}
}
