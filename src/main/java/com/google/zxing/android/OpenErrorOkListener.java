package com.google.zxing.android;

import android.content.DialogInterface;

/**
 * No app opens the file: searches the market for an app for its kind.
 */
class OpenErrorOkListener implements DialogInterface.OnClickListener {

	final DownloadMgr downloadMgr;
	private final String kind;

	OpenErrorOkListener(DownloadMgr downloadMgr, String kind) {
		this.downloadMgr = downloadMgr;
		this.kind = kind;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		downloadMgr.openUrl("market://search?q=" + kind);
		dialog.dismiss();
	}
}
