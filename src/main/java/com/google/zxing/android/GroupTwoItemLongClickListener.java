/*
 * Sends a long press on a row to manager.showFinishDialog with the row position and group 2;
 * returning true consumes it, so no click follows.
 */
package com.google.zxing.android;

import android.view.View;
import android.widget.AdapterView;

class GroupTwoItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final DownloadMgr manager;
	
	GroupTwoItemLongClickListener(DownloadMgr _downloadMgr){
		this.manager = _downloadMgr;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		manager.showFinishDialog(position, 2,manager);
		return true;
	}

}
