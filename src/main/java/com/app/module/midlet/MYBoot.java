/*
 * Boot receiver: after BOOT_COMPLETED it schedules a repeating RTC alarm that broadcasts to
 * MYPushClock, and it starts the update service. The repeat interval is the saved push frequency
 * in seconds. When no positive frequency is saved, it falls back to
 * AppConstants.checkIntervalMillis, which is six hours.
 */
package com.app.module.midlet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.module.updata.MYUpdata;

import java.util.Calendar;

public class MYBoot extends BroadcastReceiver {
	
	private final String bootAction = "android.intent.action.BOOT_COMPLETED";
	
	private void startUpdateService(Context context) {
		Intent updateIntent = new Intent(context, MYUpdata.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(updateIntent);
	}
	
	private void scheduleAlarm(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
		Intent serviceIntent = new Intent(context,MYPushClock.class);
		// Request code 1 with the same intent yields the same PendingIntent, so scheduling on each
		// boot replaces the earlier alarm instead of adding another.
		PendingIntent service = PendingIntent.getBroadcast(context, 1, serviceIntent, 0);
		Calendar currentTime = Calendar.getInstance();
		currentTime.setTimeInMillis(System.currentTimeMillis());
		// These sets write back the current values, so the first trigger time is now.
		currentTime.set(Calendar.DAY_OF_WEEK, currentTime.get(Calendar.DAY_OF_WEEK));
		currentTime.set(Calendar.HOUR_OF_DAY, currentTime.get(Calendar.HOUR_OF_DAY));
		currentTime.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE));
		currentTime.set(Calendar.SECOND, currentTime.get(Calendar.SECOND));
		currentTime.set(Calendar.MILLISECOND, currentTime.get(Calendar.MILLISECOND));
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		logError("MYData.SHAREPUSHFREQUENCY:"+prefs.getLong(AppConstants.frequencyKey, 0));
		// The frequency is stored in seconds: 3600 becomes 3600000 ms, one hour.
		if (prefs.getLong(AppConstants.frequencyKey, 0) > 0) {
			// RTC alarms do not wake the device; one that comes due while the device sleeps fires
			// at the next wake.
			alarmManager.setRepeating(AlarmManager.RTC, currentTime.getTimeInMillis(), 1000L*prefs.getLong(AppConstants.frequencyKey, 0), service);
		} 
		else {
			alarmManager.setRepeating(AlarmManager.RTC, currentTime.getTimeInMillis(), AppConstants.checkIntervalMillis, service);
		}
	}
	
	protected void logError(String msg) {
		Log.e(this.getClass().toString().substring(this.getClass().toString().lastIndexOf(".") + 1, this.getClass().toString().length()), msg);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored.
		if (intent.getAction().equalsIgnoreCase(bootAction)) {
			scheduleAlarm(context);
			startUpdateService(context);
		}
	}
	
}
