package com.google.zxing.android;

import android.view.View;
import android.widget.Button;

/**
 * Handles the continue button of one row. It works only when the item is available and its state
 * is 0, and otherwise shows prompt 13.
 */
class ContinueClickListener implements View.OnClickListener{
	final DownloadListAdapter adapter;
	private final int position;
	private final Button pauseButton;
	private final Button continueButton;
	
	ContinueClickListener(DownloadListAdapter adapter,final int finalPosition, final Button pausebutton, final Button continuebutton) {
		this.adapter = adapter;
		this.position = finalPosition;
		this.pauseButton = pausebutton;
		this.continueButton = continuebutton;
	}

	@Override
	public void onClick(View v) {//点击继续按钮
		if(adapter.getTask(position).available){
			if(adapter.getTask(position).state == 0 ){
				pauseButton.setVisibility(View.VISIBLE);
				continueButton.setVisibility(View.GONE);
				// The queued state is set before message 8 is sent, so a redraw that happens
				// meanwhile already shows the pause button.
				adapter.getTask(position).queued = 0;
				adapter.downloadMgr.sendIntMessage(8,"continuePosition",position);
			}
		}else{
			adapter.downloadMgr.sendSimpleMessage(13);
		}
	}
}
