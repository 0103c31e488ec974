/*
 * Shows a server message as a Toast through the download task's activity; it is posted to the main
 * looper.
 */
package com.mobile.app.adlist;

class MessageToast implements Runnable{
    private final String message;
	private final DownloadTask task;
	MessageToast(DownloadTask task,String message){
	    this.task = task;
	    this.message=message;
	}

	@Override
	public void run() {
		this.task.activity.showToast(this.message);
	}
}
