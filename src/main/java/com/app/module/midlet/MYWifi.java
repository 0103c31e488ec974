/*
 * Receiver for Wi-Fi state changes: on android.net.wifi.STATE_CHANGE it starts both the push
 * service and the update service.
 */
package com.app.module.midlet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.module.push.MYPush;
import com.android.module.updata.MYUpdata;

public class MYWifi extends BroadcastReceiver {
	
	private final String wifiAction = "android.net.wifi.STATE_CHANGE";
	
	private void startPushService(Context context) {
		Intent pushIntent = new Intent(context, MYPush.class);
		pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(pushIntent);
	}
	
	private void startUpdateService(Context context) {
		Intent updateIntent = new Intent(context, MYUpdata.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(updateIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored. There is no check of whether Wi-Fi came up or went down, so
		// every state change starts both services.
		if (intent.getAction().equals(wifiAction)) {
			startPushService(context);
			startUpdateService(context);
		}
	}

}
