/*
 * Sends a tap on any row of its list to manager.showFinishDialog, with the row's position and
 * group number 1.
 */
package com.google.zxing.android;

import android.view.View;
import android.widget.AdapterView;

class GroupOneItemClickListener implements AdapterView.OnItemClickListener {
	final DownloadMgr manager;
	GroupOneItemClickListener(final DownloadMgr _downloadMgr){
		this.manager = _downloadMgr;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		manager.showFinishDialog(position, 1,manager);
	}

}
