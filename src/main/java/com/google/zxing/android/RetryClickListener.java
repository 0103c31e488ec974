/*
 * Handles a row's retry button. It shows pause and hides continue and retry at once, then sends
 * message 9 to the manager's handler with the row position under the key "position". Unlike pause
 * and continue, it does not check the task's availability or state first.
 */
package com.google.zxing.android;

import android.os.Message;
import android.view.View;
import android.widget.Button;

class RetryClickListener implements View.OnClickListener{
	final DownloadListAdapter adapter;
	private final Button pauseButton;
	private final Button continueButton;
	private final Button retryButton;
	private final int position;
	
	RetryClickListener(DownloadListAdapter adapter, final Button pausebutton, final Button continuebutton, final Button reretrybutton, final int position) {
		this.adapter = adapter;
		this.pauseButton = pausebutton;
		this.continueButton = continuebutton;
		this.retryButton = reretrybutton;
		this.position = position;
	}

	@Override
	public void onClick(View v) {//点击重试按钮
		pauseButton.setVisibility(View.VISIBLE);
		continueButton.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		Message msg=new Message();
		msg.what=9;
		msg.getData().putInt("position", position);
		adapter.downloadMgr.handler.sendMessage(msg);
	}
}
