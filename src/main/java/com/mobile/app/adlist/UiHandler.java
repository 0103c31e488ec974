package com.mobile.app.adlist;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Updates GEList's views on the main thread: 0 shows the loaded list, 1 hides the loading bar,
 * 2 shows it.
 */
class UiHandler extends Handler {

	private final GEList activity;

	UiHandler(GEList activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// GEList.finish releases the views, so a message that was already queued does nothing
		if (activity.ads == null) {
			return;
		}
		switch (msg.what) {
		case 0:
			if (activity.listView.getAdapter() == null) {
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.notifyDataSetChanged();
			}
			break;
		case 1:
			activity.progressBar.setVisibility(View.GONE);
			break;
		case 2:
			activity.progressBar.setVisibility(View.VISIBLE);
			break;
		}
	}
}
