/*
 * Fetches one page of recommendations in the background, using the activity's current page index.
 * It then parses the page on the main thread and signals the UI handler before and after.
 */
package com.mobile.app.adlist;

import android.os.AsyncTask;

import com.mobile.app.download.DownloadConfig;

class RecommendLoader extends AsyncTask {

	private final GEList activity;

	RecommendLoader(GEList activity) {
		this.activity = activity;
	}

	protected String loadRecommendations(Void... p) {
		// page is read when the background step runs, after the scroll listener has incremented
		// it.
		return this.activity.postJson(
				"http://adserver.example/v1/adrecommend.php?page="+ this.activity.page
						+ DownloadConfig.queryParams, "");
	}

	protected void onRecommendLoaded(String json) {
		boolean result = this.activity.parseAds(json);// 在主线程加入列表，布局中的ListView不会看到未通知的改变
		// Set even when parsing fails, so a later fling can retry; message 1 is sent every time,
		// and 0 only when parsing succeeded.
		this.activity.pageLoaded = true;
		this.activity.sendHandlerMessage(1);
		if (result) {
			this.activity.sendHandlerMessage(0);
		}
	}

	protected void updateProgress(Void... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadRecommendations((Void[]) params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		onRecommendLoaded((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.activity.sendHandlerMessage(2);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		updateProgress((Void[]) values);
	}
}
