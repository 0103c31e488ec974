/*
 * Turns the what codes that DownloadRunnable sends into toasts: 1 means storage is not mounted and
 * 0 means a bad download address. Other codes are ignored, and messages are handled on the looper
 * of the thread that created the handler.
 */
package com.android.module.push;

import android.os.Handler;
import android.os.Message;

import com.app.module.midlet.AppConstants;

class PushMessageHandler extends Handler {

	final MYPush service;

	PushMessageHandler(final MYPush service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// storage not mounted
		case 1:
			service.showToast(AppConstants.sdCardErrorMsg);
			break;

		// invalid download address
		case 0:
			service.showToast(AppConstants.downloadUrlErrorMsg);
			break;
		}
	}

}
