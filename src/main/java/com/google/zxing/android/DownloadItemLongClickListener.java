/*
 * Handles a long press on a row the same way as a tap, and returns true so the press counts as
 * consumed and no item click follows it.
 */
package com.google.zxing.android;

import android.view.View;
import android.widget.AdapterView;

class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final DownloadMgr downloadMgr;
	
	DownloadItemLongClickListener(DownloadMgr downloadMgr) {
		this.downloadMgr = downloadMgr;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		downloadMgr.showFinishDialog(position,0,downloadMgr);
		return true;
	}
}
