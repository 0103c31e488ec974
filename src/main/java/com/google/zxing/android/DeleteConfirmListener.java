/*
 * Sends its fixed list position to DownloadMgr.sendIntMessage under the key pausePosition with
 * code 5; the position is set when the dialog is built.
 */
package com.google.zxing.android;

import android.content.DialogInterface;

/**
 * Confirms the cancel of the download at position: DownloadHandler's message 5.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final DownloadMgr downloadMgr;
	private final int position;

	DeleteConfirmListener(DownloadMgr downloadMgr, int position) {
		this.downloadMgr = downloadMgr;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		downloadMgr.sendIntMessage(5, "pausePosition", position);
	}
}
