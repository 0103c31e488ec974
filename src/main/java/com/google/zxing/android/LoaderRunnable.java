/*
 * The loop ends when running turns false or the thread is interrupted. Network messages depend on
 * the stored neterror flag: 11 is sent when the network is down while the flag is false, and 12
 * when it is up while the flag is true.
 */
package com.google.zxing.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * While DownloadMgr runs: every second refreshes the download list (10) and tells when the
 * network is lost (11) or back (12).
 */
class LoaderRunnable implements Runnable {

	final DownloadMgr downloadMgr;

	LoaderRunnable(DownloadMgr downloadMgr) {
		this.downloadMgr = downloadMgr;
	}

	@Override
	public void run() {
		ConnectivityManager cm = (ConnectivityManager) downloadMgr.getSystemService(Context.CONNECTIVITY_SERVICE);
		while (downloadMgr.running) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			boolean connected = info != null && info.isConnected();
			// neterror is only read here, so 11 or 12 is sent again each second as long as the
			// stored flag disagrees with the network state.
			boolean netError = downloadMgr.prefs.get("neterror", false);
			if (!connected && !netError) {
				downloadMgr.handler.sendEmptyMessage(11);
			} else if (connected && netError) {
				downloadMgr.handler.sendEmptyMessage(12);
			}
			downloadMgr.handler.sendEmptyMessage(10);
		}
	}
}
