package com.google.zxing.android;

import android.view.View;
import android.widget.Button;

/**
 * Handles the pause button of one row, mirroring ContinueClickListener. It sets queued to 1
 * and sends message 6 with the row position.
 */
class PauseClickListener implements View.OnClickListener{
	final DownloadListAdapter adapter;
	private final int position;
	private final Button pauseButton;
	private final Button continueButton;
	
	PauseClickListener(DownloadListAdapter adapter, final int finalPosition, final Button pausebutton, final Button continuebutton) {
		this.adapter = adapter;
		this.position = finalPosition;
		this.pauseButton = pausebutton;
		this.continueButton = continuebutton;
	}

	@Override
	public void onClick(View v) {//点击暂停按钮
		if(adapter.getTask(position).available){
			if(adapter.getTask(position).state == 0 ){
				pauseButton.setVisibility(View.GONE);
				continueButton.setVisibility(View.VISIBLE);
				adapter.getTask(position).queued = 1;
				adapter.downloadMgr.sendIntMessage(6,"pausePosition",position);//暂停下载
			}
		}else{
			adapter.downloadMgr.sendSimpleMessage(13);
		}  
	}
}
