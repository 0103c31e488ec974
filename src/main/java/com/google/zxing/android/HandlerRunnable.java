package com.google.zxing.android;

/**
 * After a download has moved to today's list, has the handler's thread show that list anew.
 */
class HandlerRunnable implements Runnable {

	final DownloadMgr downloadMgr;

	HandlerRunnable(DownloadMgr downloadMgr) {
		this.downloadMgr = downloadMgr;
	}

	@Override
	public void run() {
		downloadMgr.handler.post(new Runnable() {
			@Override
			public void run() {
				downloadMgr.todayAdapter.notifyDataSetChanged();
			}
		});
	}
}
