package com.mobile.app.adlist;

import android.os.AsyncTask;

import com.mobile.app.download.DownloadConfig;

class RecommendLoader extends AsyncTask {

	private final GEList activity;

	RecommendLoader(GEList activity) {
		this.activity = activity;
	}

	protected Boolean loadRecommendations(Void... p) {
		String json = this.activity.postJson(
				"http://adserver.example/v1/adrecommend.php?page="+ this.activity.page
						+ DownloadConfig.queryParams, "");
		return this.activity.parseAds(json);
	}

	protected void onRecommendLoaded(Boolean result) {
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
		onRecommendLoaded((Boolean) result);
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
