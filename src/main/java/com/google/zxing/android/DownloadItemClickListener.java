package com.google.zxing.android;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a row tap to showFinishDialog with mode 0 and the manager itself.
 */
class DownloadItemClickListener implements AdapterView.OnItemClickListener{
	final DownloadMgr downloadMgr;
	
	DownloadItemClickListener(DownloadMgr downloadMgr) {
		this.downloadMgr = downloadMgr;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			downloadMgr.showFinishDialog(position,0,downloadMgr);
	}
	
}
