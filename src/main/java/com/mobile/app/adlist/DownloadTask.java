/*
 * Handles one tap on a recommended app, off the main thread. The background step posts to the
 * server's down endpoint. A status of 1 yields a download id that starts an ApkDownloader. Any
 * other status launches the package if it has a launch intent, and with a nonzero id posts to the
 * success endpoint and credits the returned egg count, scaled by the stored score factor. Toasts
 * are posted to the main looper because the work runs on a worker thread, and the task result is
 * always null.
 */
package com.mobile.app.adlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.mobile.app.download.DownloadConfig;
import com.mobile.app.utils.ApkDownloader;

import org.json.JSONObject;

class DownloadTask  extends AsyncTask {
	/**
	 * Package-visible so MessageToast and RewardToast can reach the activity's showToast and score
	 * factor.
	 */
	final GEList activity;
	private String appTitle;
	private String recommend;
	private String downloadUrl;
	private Bitmap icon;
	private String packageName;
	private int appId;
	/**
	 * Used to launch the installed package and, from RewardToast, to read the unit label from
	 * preferences.
	 */
	Context context;
	
	public DownloadTask(GEList activity, final Context context,
			final String appTitle, final String recommend,
			final String downloadUrl, final Bitmap icon,
			final String packageName, final int appId) {
		this.activity = activity;
		this.context = context;
		this.appTitle = appTitle;
		this.recommend = recommend;
		this.downloadUrl = downloadUrl;
		this.icon = icon;
		this.packageName = packageName;
		this.appId = appId;
	}

	/**
	 * postJson returns the string "Null" on any network failure or non-200 reply, which
	 * handleDownloadResponse treats as no response, returning 0.
	 */
	private int requestDid() {
		String json = "";
		json = this.activity.postJson("http://adserver.example/v1/down.php?appid="
						+ appId + DownloadConfig.queryParams, "");
		
		return handleDownloadResponse(json);
	}
	/**
	 * 根据彩蛋数发放奖励
	 * @return 总是返回0
	 */
	private int awardEgg(String json) {
		int did;
		did = 0;
		try {
			if (!json.equals("Null")) {
				JSONObject mJsonObject = new JSONObject(json);
				int status = mJsonObject.getInt("status");
				this.activity.log("status:" + status);
				if (status == 1) {
					int egg = mJsonObject.getInt("egg");
					// The count is scaled and truncated; for example, 15 eggs with factor 1.5
					// credits 22.
					this.activity.addScore((int) (egg*this.activity.getScoreParam()));//加分
					// A handler on the main looper is needed because this runs inside
					// doInBackground, and Toasts must be shown from the UI thread.
					Handler mHandler = new Handler(this.context
							.getMainLooper());
					mHandler.post(new RewardToast(this, egg));//显示获得奖励的对话框
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.activity.log("analysisJsonException");
		}
		return did;
	}

	/**
	 * 处理请求下载的结果，如果新建下载任务成功，则返回did；
	 * 否则执行拉起应用操作，并请求success.php兑换奖励。
	 * @return 新建下载任务的did，否则为0
	 */
	private int handleDownloadResponse(String json) {
		int did;
		did = 0;
		try {
			if (!json.equals("Null")) {
				JSONObject mJsonObject = new JSONObject(json);
				String msg = mJsonObject.getString("message");
				// The message is toasted for every parsed reply, before status is checked; a
				// missing "message" key throws and skips all that follows.
				Handler mHandler = new Handler(this.activity.getMainLooper());
				mHandler.post(new MessageToast(this, msg));// 显示服务器提示信息
				int status = mJsonObject.getInt("status");
				this.activity.log("status:" + status);
				if (status == 1) {// 请求成功，新建下载任务
					did = mJsonObject.getInt("did");
				} else {// 请求失败，表示需要拉起应用和兑换金币
					Intent intent = new Intent();
					intent = this.context
							.getPackageManager()
							.getLaunchIntentForPackage(packageName);
					if (intent != null) this.context.startActivity(intent);// 拉起应用
					// The id is read even on a failure status; a missing key throws and is caught
					// below, so the app has already been launched but no reward is requested.
					int launchDid = mJsonObject.getInt("did");
					if (launchDid != 0) {
						String didJsonString = this.activity.postJson("http://adserver.example/v1/success.php?did="
										+ launchDid + "&do=1"+ DownloadConfig.queryParams, "");
						this.activity.log("didJsonString:"+ didJsonString);
						awardEgg(didJsonString);// 兑换金币，并弹出一个Toast提示获得多少彩蛋。
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			this.activity.log("analysisJsonException");
		}
		return did;
	}
	
	protected Boolean startDownload(Void... arg0) {
		int did = requestDid();// 请求开始下载,取得did;
		// Zero covers both a failed request and the launch-and-reward path, so no download starts
		// in either case.
		if (did != 0) {// 下载任务成功创建
			new ApkDownloader(
					this.context, 
					appTitle,
					recommend, 
					downloadUrl,
					icon, 
					packageName,
					did).start();// 开始下载
		}
		
		return null;
	}

	protected void onResult(Boolean result) {
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// The cast succeeds only if execute was given a Void array; a plain Object array would
		// throw ClassCastException.
		return startDownload((Void[])arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread; result is null because startDownload always returns null.
		onResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
