/*
 * Carries one list row's widget references along with the owning DownloadMgr, and has no logic of
 * its own; every widget field starts null until the code that builds the row assigns it.
 */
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
	protected TextView volumeText;
	protected TextView nameText;
	protected TextView percentText;
	protected TextView speedText;
	protected ProgressBar progressBar;
	protected Button cancelButton;
	protected Button pauseButton;
	protected Button continueButton;
	protected Button retryButton;
	
	protected ImageView fileIcon;
	protected TextView volumeLabel;
	
	protected TextView nameLabel;
	protected TextView typeLabel;
	protected TextView dateLabel;
	protected TextView timeLabel;
}
