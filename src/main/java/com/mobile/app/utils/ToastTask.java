/*
 * Shows a short toast centred on screen. AppHelper.showToast builds it and runs it on
 * GEInstance.handler's thread.
 */
package com.mobile.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

class ToastTask implements Runnable {

	private final String message;
	private final Context context;

	ToastTask(Context context, String message) {
		this.context = context;
		this.message= message;
	}

	public void run() {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
