package com.mobile.app.adlist;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click on a recommended app asks the ad server for it (DownloadTask); the footer does nothing.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	private final GEList activity;

	ItemClickListener(GEList activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= activity.ads.size()) {
			return;
		}
		RecommendItem item = (RecommendItem) activity.ads.get(position);
		new DownloadTask(activity, activity, item.title, item.recommend, item.downloadUrl,
				GEList.drawableToBitmap(item.logo), item.getPackageName(), item.appId).execute(new Void[] {});
	}
}
