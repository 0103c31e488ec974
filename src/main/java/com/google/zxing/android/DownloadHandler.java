package com.google.zxing.android;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

class DownloadHandler extends Handler{
	final DownloadMgr downloadMgr;
	
	DownloadHandler(DownloadMgr _downloadMgr) {
		this.downloadMgr = _downloadMgr;
	}
	
	@Override
	public void handleMessage(Message msg) {
		int pausePosition = 0;
		String successfileName = null;
		switch (msg.what) {
		case 1:// 更新下载进度
			downloadMgr.updateProgress(msg.getData().getInt("size"), msg.getData().getInt("type"));
			break;
		case 2:// 下载失败
			Toast.makeText(downloadMgr.getApplicationContext(),
					R.string.fail, Toast.LENGTH_SHORT)
					.show();
					 
			break;
		case 3:
			switch (msg.getData().getInt("sort")) {
				case 0:
					successfileName = ((DownloadItem) downloadMgr.todayItems.get(msg.getData().getInt("position"))).fileName;
					downloadMgr.dbHelper.removeRecord(((DownloadItem) downloadMgr.todayItems.get(msg.getData().getInt("position"))).downloadUrl);
					for (int i = 0; i < 10000; i++) {
						if (!downloadMgr.prefs.getBoolean("todayBoolean" + i, true)&&downloadMgr.prefs.getString("todayName" + i, "error").equalsIgnoreCase(((DownloadItem) downloadMgr.todayItems.get(msg.getData().getInt("position"))).fileName)) {
							downloadMgr.prefs.putBoolean("todayBoolean" + i, true);
							break;
						}																				
					}
					downloadMgr.todayItems.remove(msg.getData().getInt("position"));
					downloadMgr.todayAdapter.notifyDataSetChanged();
					break;

				case 1:
					successfileName = ((DownloadItem) downloadMgr.yesterdayItems.get(msg.getData().getInt("position"))).fileName;
					downloadMgr.dbHelper.removeRecord(((DownloadItem) downloadMgr.yesterdayItems.get(msg.getData().getInt("position"))).downloadUrl);
					for (int i = 0; i < 10000; i++) {
						if (!downloadMgr.prefs.getBoolean("yesterdayBoolean" + i, true)&&downloadMgr.prefs.getString("yesterdayName" + i, "error").equalsIgnoreCase(((DownloadItem) downloadMgr.yesterdayItems.get(msg.getData().getInt("position"))).fileName)) {
							downloadMgr.prefs.putBoolean("yesterdayBoolean" + i, true);
							break;
						}																				
					}
					downloadMgr.yesterdayItems.remove(msg.getData().getInt("position"));
					downloadMgr.yesterdayAdapter.notifyDataSetChanged();
					break;

				case 2:
					successfileName = ((DownloadItem) downloadMgr.weekItems.get(msg.getData().getInt("position"))).fileName;
					downloadMgr.dbHelper.removeRecord(((DownloadItem) downloadMgr.weekItems.get(msg.getData().getInt("position"))).downloadUrl);
					for (int i = 0; i < 10000; i++) {
						if (!downloadMgr.prefs.getBoolean("weekBoolean" + i, true)&&downloadMgr.prefs.getString("weekName" + i, "error").equalsIgnoreCase(((DownloadItem) downloadMgr.weekItems.get(msg.getData().getInt("position"))).fileName)) {
							downloadMgr.prefs.putBoolean("weekBoolean" + i, true);
							break;
						}																				
					}
					downloadMgr.weekItems.remove(msg.getData().getInt("position"));
					downloadMgr.weekAdapter.notifyDataSetChanged();
					break;
					
				case 3:
					successfileName = ((DownloadItem) downloadMgr.monthItems.get(msg.getData().getInt("position"))).fileName;
					downloadMgr.dbHelper.removeRecord(((DownloadItem) downloadMgr.monthItems.get(msg.getData().getInt("position"))).downloadUrl);
					for (int i = 0; i < 10000; i++) {
						if (!downloadMgr.prefs.getBoolean("monthBoolean" + i, true)&&downloadMgr.prefs.getString("monthName" + i, "error").equalsIgnoreCase(((DownloadItem) downloadMgr.monthItems.get(msg.getData().getInt("position"))).fileName)) {
							downloadMgr.prefs.putBoolean("monthBoolean" + i, true);
							break;
						}																				
					}
					downloadMgr.monthItems.remove(msg.getData().getInt("position"));
					downloadMgr.monthAdapter.notifyDataSetChanged();
					break;
					
				case 4:
					successfileName = ((DownloadItem) downloadMgr.earlierItems.get(msg.getData().getInt("position"))).fileName;
					downloadMgr.dbHelper.removeRecord(((DownloadItem) downloadMgr.earlierItems.get(msg.getData().getInt("position"))).downloadUrl);
					for (int i = 0; i < 10000; i++) {
						if (!downloadMgr.prefs.getBoolean("earyBoolean" + i, true)&&downloadMgr.prefs.getString("earyName" + i, "error").equalsIgnoreCase(((DownloadItem) downloadMgr.earlierItems.get(msg.getData().getInt("position"))).fileName)) {
							downloadMgr.prefs.putBoolean("earyBoolean" + i, true);
							break;
						}																				
					}
					downloadMgr.earlierItems.remove(msg.getData().getInt("position"));
					downloadMgr.earlierAdapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			File file = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/"
					+ "QRDownload"
					+ "/" + successfileName);
			if (downloadMgr.autoInstallPending) {
				downloadMgr.autoInstall(file);
				downloadMgr.autoInstallPending = false;
			}
			downloadMgr.refresh();
			break;
		case 4:
			switch (msg.getData().getInt("sort")) {
				case 0:
					File fileToday = new File(Environment.getExternalStorageDirectory()
							.toString()
							+ "/"
							+ "QRDownload"
							+ "/"
							+ ((DownloadItem) downloadMgr.todayItems.get(msg
									.getData().getInt("position"))).fileName);
					downloadMgr.install(fileToday,
							((DownloadItem) downloadMgr.todayItems.get(msg
									.getData().getInt("position"))).packageName);
					break;

				case 1:
					File fileYesterday = new File(Environment.getExternalStorageDirectory()
							.toString()
							+ "/"
							+ "QRDownload"
							+ "/"
							+ ((DownloadItem) downloadMgr.yesterdayItems.get(msg
									.getData().getInt("position"))).fileName);
					downloadMgr.install(fileYesterday,
							((DownloadItem) downloadMgr.yesterdayItems.get(msg
									.getData().getInt("position"))).packageName);
					break;
					
				case 2:
					File fileWeek = new File(Environment.getExternalStorageDirectory()
							.toString()
							+ "/"
							+ "QRDownload"
							+ "/"
							+ ((DownloadItem) downloadMgr.weekItems.get(msg
									.getData().getInt("position"))).fileName);
					downloadMgr.install(fileWeek,
							((DownloadItem) downloadMgr.weekItems.get(msg
									.getData().getInt("position"))).packageName);
					break;
					
				case 3:
					File fileMonth = new File(Environment.getExternalStorageDirectory()
							.toString()
							+ "/"
							+ "QRDownload"
							+ "/"
							+ ((DownloadItem) downloadMgr.monthItems.get(msg
									.getData().getInt("position"))).fileName);
					downloadMgr.install(fileMonth,
							((DownloadItem) downloadMgr.monthItems.get(msg
									.getData().getInt("position"))).packageName);
					break;
					
				case 4:
					File fileEary = new File(Environment.getExternalStorageDirectory()
							.toString()
							+ "/"
							+ "QRDownload"
							+ "/"
							+ ((DownloadItem) downloadMgr.earlierItems.get(msg
									.getData().getInt("position"))).fileName);
					downloadMgr.install(fileEary,
							((DownloadItem) downloadMgr.earlierItems.get(msg
									.getData().getInt("position"))).packageName);
					break;

				default:
					break;
				}
			
			break;
		case 5:
			pausePosition = msg.getData().getInt("pausePosition");
			// 停止相应的下载任务
			downloadMgr.stopTask(((DownloadItem) downloadMgr.activeItems.get(pausePosition)).taskIndex);
			downloadMgr.dbHelper
					.removeRecord(((DownloadItem) downloadMgr.activeItems.get(pausePosition)).url);
			downloadMgr.markPaused(((DownloadItem) downloadMgr.activeItems
					.get(pausePosition)).title);
			downloadMgr.activeItems.remove(pausePosition);
			downloadMgr.refresh();
			
			break;
		case 6:
			pausePosition = msg.getData().getInt("pausePosition");
			downloadMgr.startTask(((DownloadItem) downloadMgr.activeItems
					.get(pausePosition)).taskIndex);
			downloadMgr.resumeDownload(
					((DownloadItem) downloadMgr.activeItems.get(pausePosition)).title,
					((DownloadItem) downloadMgr.activeItems.get(pausePosition)).size,
					((DownloadItem) downloadMgr.activeItems.get(pausePosition)).progress);
			downloadMgr.removeActive(pausePosition);
			downloadMgr.updateActiveList();
			downloadMgr.activeAdapter.notifyDataSetChanged();
			break;
		case 7:
			switch (msg.getData().getInt("sort")) {
			case 0:
				File fileToday = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ "QRDownload"
						+ "/"
						+ ((DownloadItem) downloadMgr.todayItems.get(msg.getData().getInt(
								"position"))).fileName);
				downloadMgr.install(fileToday,
						((DownloadItem) downloadMgr.todayItems.get(msg.getData().getInt("position")))
								.packageName);
				break;

			case 1:
				File fileYesterday = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ "QRDownload"
						+ "/"
						+ ((DownloadItem) downloadMgr.yesterdayItems.get(msg.getData().getInt(
								"position"))).fileName);
				downloadMgr.install(fileYesterday,
						((DownloadItem) downloadMgr.yesterdayItems.get(msg.getData().getInt("position")))
								.packageName);
				break;
				
			case 2:
				File fileWeek = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ "QRDownload"
						+ "/"
						+ ((DownloadItem) downloadMgr.weekItems.get(msg.getData().getInt(
								"position"))).fileName);
				downloadMgr.install(fileWeek,
						((DownloadItem) downloadMgr.weekItems.get(msg.getData().getInt("position")))
								.packageName);
				break;
				
			case 3:
				File fileMonth = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ "QRDownload"
						+ "/"
						+ ((DownloadItem) downloadMgr.monthItems.get(msg.getData().getInt(
								"position"))).fileName);
				downloadMgr.install(fileMonth,
						((DownloadItem) downloadMgr.monthItems.get(msg.getData().getInt("position")))
								.packageName);
				break;
			
			case 4:
				File fileEary = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ "QRDownload"
						+ "/"
						+ ((DownloadItem) downloadMgr.earlierItems.get(msg.getData().getInt(
								"position"))).fileName);
				downloadMgr.install(fileEary,
						((DownloadItem) downloadMgr.earlierItems.get(msg.getData().getInt("position")))
								.packageName);
				break;

			default:
				break;
			}
			break;
		case 8:// 继续下载
			downloadMgr.setBusy(true);
			DownloadItem item = downloadMgr.createItem(
					((DownloadItem) downloadMgr.activeItems.get(msg.getData().getInt(
							"continuePosition"))).title, true);
			downloadMgr.activeItems.remove(msg.getData().getInt(
					"continuePosition"));
			downloadMgr.activeItems.add(0, item);// 把该项加入到index为0的位置
			downloadMgr.savePosition(
					((DownloadItem) downloadMgr.activeItems.get(0)).title, 0);// 标记成第一项
			if (downloadMgr.isGame) {
				downloadMgr.startDownload(
						((DownloadItem) downloadMgr.activeItems.get(0)).url,
						downloadMgr.downloadDir, 3);
			} else {
				downloadMgr.startDownload(
						((DownloadItem) downloadMgr.activeItems.get(0)).url,
						downloadMgr.downloadDir, 1);
			}
			downloadMgr.activeAdapter.notifyDataSetChanged();
			break;
		case 10:
			downloadMgr.activeAdapter.notifyDataSetChanged();
			break;
		case 11:
			downloadMgr.prefs.putBoolean("neterror", true);
			downloadMgr.showMessage(downloadMgr.getString(R.string.neterror));
			break;
		case 12:
			downloadMgr.prefs.putBoolean("neterror", false);
			downloadMgr.showMessage(downloadMgr.getString(R.string.netresume));
			break;
		case 13:
			downloadMgr.showMessage(downloadMgr.getString(R.string.mutilerror));
			break;

		default:
			break;
		}
	}
}
