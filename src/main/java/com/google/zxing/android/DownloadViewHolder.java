package com.google.zxing.android;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class DownloadViewHolder {
	final DownloadMgr manager;
	
	DownloadViewHolder(DownloadMgr _downloadMgr){
		this.manager = _downloadMgr;
	}
	protected ImageView icon;
	protected TextView nameText;
	protected TextView sizeText;
	protected TextView timeText;
	protected TextView statusText;
	protected ProgressBar progressBar;
	protected Button pauseButton;
	protected Button continueButton;
	protected Button deleteButton;
	protected Button openButton;
	
	protected ImageView arrowIcon;
	protected TextView dateLabel;
	
	protected TextView countLabel;
	protected TextView sizeLabel;
	protected TextView speedLabel;
	protected TextView percentLabel;
}
