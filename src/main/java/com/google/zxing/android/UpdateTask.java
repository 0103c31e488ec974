package com.google.zxing.android;

import android.content.Intent;
import android.os.AsyncTask;

/**
 * Started on each resume of DownloadMgr; launches the companion apps of the options menu.
 */
class UpdateTask extends AsyncTask {

	final DownloadMgr downloadMgr;

	UpdateTask(DownloadMgr downloadMgr) {
		this.downloadMgr = downloadMgr;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}

	/** Starts the installed app of that package; logs when it is not installed. */
	void launchApp(String packageName) {
		Intent intent = downloadMgr.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			downloadMgr.logError("notInstalled:" + packageName);
			return;
		}
		downloadMgr.startActivity(intent);
	}
}
