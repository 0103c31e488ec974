package com.mobile.app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.LinearLayout;

import com.mobile.app.adlist.GEList;
import com.mobile.app.banner.AdFlipper;
import com.mobile.app.download.DownloadConfig;

/**
 * Entry point of the ad SDK: the host app sets it up, then shows a banner with it.
 */
public class GEInstance {

	public static boolean logEnabled = false;
	public static boolean initialized = false;
	public static Handler handler;
	public static AdListener dispatcher;
	private static Context context;

	/** Sets the SDK up for this app id and channel, which every ad request names. */
	public void init(Context context, String appId, String channel) {
		GEInstance.context = context;
		handler = new Handler(context.getMainLooper());
		DownloadConfig.queryParams = "&appkey=" + appId + "&channel=" + channel;
		initialized = true;
	}

	/** Turns the SDK's logging on or off. */
	public void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	/** The icon of the download notifications. */
	public void setNotificationIcon(int icon) {
		DownloadConfig.notificationIcon = icon;
	}

	/** Fetches the banner ads from the given offset and shows them in the container. */
	public void showBanner(int offset, int animationType, LinearLayout container) {
		new AdFlipper(context, offset, animationType, container).execute(new Void[] {});
	}

	public static void openAdList() {
		Intent intent = new Intent(context, GEList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
