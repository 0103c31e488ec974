package com.google.zxing.android;

import android.content.DialogInterface;

/**
 * Keeps the reason chosen in the report dialog, which DownloadClickListener sends.
 */
class RepairChoiceListener implements DialogInterface.OnClickListener {

	final DownloadMgr downloadMgr;

	RepairChoiceListener(DownloadMgr downloadMgr) {
		this.downloadMgr = downloadMgr;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		downloadMgr.sortMode = which;
	}
}
