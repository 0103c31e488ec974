/*
 * Alarm receiver that MYBoot schedules: every broadcast it gets, whatever its action, starts the
 * MYPush service, so the service is started once per alarm interval.
 */
package com.app.module.midlet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.module.push.MYPush;

public class MYPushClock extends BroadcastReceiver {
	
	private void startPushService(Context context) {
		Intent pushIntent = new Intent(context, MYPush.class);
		pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(pushIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		startPushService(context);
	}
	
}
