package com.google.zxing.android;

import android.content.DialogInterface;
import android.os.Message;

/**
 * The menu of a finished file (R.array.finishclick): open it, delete it, or report it.
 */
class FinishOptionListener implements DialogInterface.OnClickListener {

	final DownloadMgr downloadMgr;
	private final int position;
	private final int listType;

	FinishOptionListener(DownloadMgr downloadMgr, int position, int listType) {
		this.downloadMgr = downloadMgr;
		this.position = position;
		this.listType = listType;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Message message = new Message();
		message.getData().putInt("sort", listType);
		message.getData().putInt("position", position);
		switch (which) {
		case 0:
			message.what = 4;
			downloadMgr.handler.sendMessage(message);
			break;
		case 1:
			// ConfirmClickListener sends it once the delete is confirmed
			downloadMgr.handlerMessage = message;
			downloadMgr.showDeleteAllDialog();
			break;
		case 2:
			downloadMgr.showReportDialog(position, listType);
			break;
		}
	}
}
