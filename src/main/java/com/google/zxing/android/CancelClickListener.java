/*
 * Opens the manager's delete dialog for the row position fixed when the adapter bound this view,
 * without checking the task's state first.
 */
package com.google.zxing.android;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
	final DownloadListAdapter adapter;
	private final int position;
	
	CancelClickListener(DownloadListAdapter adapter, final int finalPosition) {
		this.adapter = adapter;
		this.position = finalPosition;
	}

	@Override
	public void onClick(View v) {//点击取消按钮
		adapter.downloadMgr.showDeleteDialog(position);
	}
}
