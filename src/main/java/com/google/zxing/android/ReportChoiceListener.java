package com.google.zxing.android;

import android.content.DialogInterface;

/**
 * Keeps the reason chosen in the report dialog, which ReportClickListener sends.
 */
class ReportChoiceListener implements DialogInterface.OnClickListener {

	final DownloadMgr downloadMgr;

	ReportChoiceListener(DownloadMgr downloadMgr) {
		this.downloadMgr = downloadMgr;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		downloadMgr.reportReason = which;
	}
}
