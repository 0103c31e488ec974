/*
 * Turns integer-coded messages into changes on the shared DownloadMgr: progress updates, a failure
 * toast, removing a finished entry from one of five date groups, opening a finished file,
 * cancelling, pausing, continuing or retrying an active download, and network-state toasts. All
 * state it touches lives in DownloadMgr: the five finished lists and their adapters, the active
 * downloadList with downAdapter, prefs, and downloadHelper. Each case reads an index from the
 * message's Bundle ("position", "pausePosition" or "continuePosition"), and most group cases also
 * read "sort", where 0 to 4 select today, yesterday, week, month and eary. Because the lists are
 * addressed by index, every case reads the item's fields before it removes or moves that item.
 */
package com.google.zxing.android;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/**
 * The implicit super() binds this Handler to the Looper of the thread that constructs it, so every
 * case below runs on that thread, however many download threads send messages.
 */
class DownloadHandler extends Handler{
	/**
	 * Every case acts on this one manager, so the handler holds no list or flag of its own.
	 */
	final DownloadMgr downloadMgr;
	
	DownloadHandler(DownloadMgr _downloadMgr) {
		this.downloadMgr = _downloadMgr;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Read only by cases 5 and 6, each from the Bundle key "pausePosition".
		int pausePosition = 0;
		// Set only by the five inner cases of case 3; with any other "sort" it stays null while
		// the file path is still built from it.
		String successfileName = null;
		switch (msg.what) {
		case 1:// 更新下载进度
			// The Bundle's "size" and "type" go in handleDownloadEvent's two argument places; case
			// 9 fills the same places with an item's downloadedLength and slotId.
			downloadMgr.handleDownloadEvent(msg.getData().getInt("size"), msg.getData().getInt("type"));
			break;
		case 2:// 下载失败
			Toast.makeText(downloadMgr.getApplicationContext(),
					R.string.fail, Toast.LENGTH_SHORT)
					.show();
					 
			break;
		case 3:
			// Deletes a finished entry; each of the five branches follows the same steps on its
			// own list, adapter and prefs prefix.
			switch (msg.getData().getInt("sort")) {
				case 0:
					// The name is taken before the removal below shifts the list, because the file
					// path after the switch needs it.
					successfileName = ((DownloadItem) downloadMgr.todayItems.get(msg.getData().getInt("position"))).name;
					downloadMgr.downloadHelper.delete(((DownloadItem) downloadMgr.todayItems.get(msg.getData().getInt("position"))).url);
					// Scans prefs slots 0 to 9999 for the first one whose todayBoolean flag is
					// false and whose todayName matches the item's name ignoring case, and sets
					// that flag to true. A missing flag reads as true, so an unused slot never
					// matches, and break leaves any later duplicates untouched.
					for (int i = 0; i < 10000; i++) {
						if (!downloadMgr.prefs.get("todayBoolean" + i, true)&&downloadMgr.prefs.get("todayName" + i, "error").equalsIgnoreCase(((DownloadItem) downloadMgr.todayItems.get(msg.getData().getInt("position"))).name)) {
							downloadMgr.prefs.put("todayBoolean" + i, true);
							break;
						}																				
					}
					// Removal comes after every read through "position", since it shifts later
					// entries down one index.
					downloadMgr.todayItems.remove(msg.getData().getInt("position"));
					downloadMgr.todayAdapter.notifyDataSetChanged();
					break;

				case 1:
					successfileName = ((DownloadItem) downloadMgr.yesterdayItems.get(msg.getData().getInt("position"))).name;
					downloadMgr.downloadHelper.delete(((DownloadItem) downloadMgr.yesterdayItems.get(msg.getData().getInt("position"))).url);
					for (int i = 0; i < 10000; i++) {
						if (!downloadMgr.prefs.get("yesterdayBoolean" + i, true)&&downloadMgr.prefs.get("yesterdayName" + i, "error").equalsIgnoreCase(((DownloadItem) downloadMgr.yesterdayItems.get(msg.getData().getInt("position"))).name)) {
							downloadMgr.prefs.put("yesterdayBoolean" + i, true);
							break;
						}																				
					}
					downloadMgr.yesterdayItems.remove(msg.getData().getInt("position"));
					downloadMgr.yesterdayAdapter.notifyDataSetChanged();
					break;

				case 2:
					successfileName = ((DownloadItem) downloadMgr.weekItems.get(msg.getData().getInt("position"))).name;
					downloadMgr.downloadHelper.delete(((DownloadItem) downloadMgr.weekItems.get(msg.getData().getInt("position"))).url);
					for (int i = 0; i < 10000; i++) {
						if (!downloadMgr.prefs.get("weekBoolean" + i, true)&&downloadMgr.prefs.get("weekName" + i, "error").equalsIgnoreCase(((DownloadItem) downloadMgr.weekItems.get(msg.getData().getInt("position"))).name)) {
							downloadMgr.prefs.put("weekBoolean" + i, true);
							break;
						}																				
					}
					downloadMgr.weekItems.remove(msg.getData().getInt("position"));
					downloadMgr.weekAdapter.notifyDataSetChanged();
					break;
					
				case 3:
					successfileName = ((DownloadItem) downloadMgr.monthItems.get(msg.getData().getInt("position"))).name;
					downloadMgr.downloadHelper.delete(((DownloadItem) downloadMgr.monthItems.get(msg.getData().getInt("position"))).url);
					for (int i = 0; i < 10000; i++) {
						if (!downloadMgr.prefs.get("monthBoolean" + i, true)&&downloadMgr.prefs.get("monthName" + i, "error").equalsIgnoreCase(((DownloadItem) downloadMgr.monthItems.get(msg.getData().getInt("position"))).name)) {
							downloadMgr.prefs.put("monthBoolean" + i, true);
							break;
						}																				
					}
					downloadMgr.monthItems.remove(msg.getData().getInt("position"));
					downloadMgr.monthAdapter.notifyDataSetChanged();
					break;
					
				case 4:
					successfileName = ((DownloadItem) downloadMgr.earyItems.get(msg.getData().getInt("position"))).name;
					downloadMgr.downloadHelper.delete(((DownloadItem) downloadMgr.earyItems.get(msg.getData().getInt("position"))).url);
					for (int i = 0; i < 10000; i++) {
						if (!downloadMgr.prefs.get("earyBoolean" + i, true)&&downloadMgr.prefs.get("earyName" + i, "error").equalsIgnoreCase(((DownloadItem) downloadMgr.earyItems.get(msg.getData().getInt("position"))).name)) {
							downloadMgr.prefs.put("earyBoolean" + i, true);
							break;
						}																				
					}
					downloadMgr.earyItems.remove(msg.getData().getInt("position"));
					downloadMgr.earyAdapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			// The file lives at <external storage>/QRDownload/<name>; for a name a.apk that is
			// <root>/QRDownload/a.apk.
			File file = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/"
					+ "QRDownload"
					+ "/" + successfileName);
			// deleteFileToo works once: the file on disk goes only when the flag is set, and
			// resetting it stops the next removal from deleting its file as well.
			if (downloadMgr.deleteFileToo) {
				downloadMgr.deleteFile(file);
				downloadMgr.deleteFileToo = false;
			}
			// Runs for any "sort", including one outside 0 to 4.
			downloadMgr.refreshCounts();
			break;
		case 4:
			// Opens a finished file from the chosen group, passing the same QRDownload path that
			// case 3 builds and the item's address.
			switch (msg.getData().getInt("sort")) {
				case 0:
					File fileToday = new File(Environment.getExternalStorageDirectory()
							.toString()
							+ "/"
							+ "QRDownload"
							+ "/"
							+ ((DownloadItem) downloadMgr.todayItems.get(msg
									.getData().getInt("position"))).name);
					downloadMgr.openFile(fileToday,
							((DownloadItem) downloadMgr.todayItems.get(msg
									.getData().getInt("position"))).address);
					break;

				case 1:
					File fileYesterday = new File(Environment.getExternalStorageDirectory()
							.toString()
							+ "/"
							+ "QRDownload"
							+ "/"
							+ ((DownloadItem) downloadMgr.yesterdayItems.get(msg
									.getData().getInt("position"))).name);
					downloadMgr.openFile(fileYesterday,
							((DownloadItem) downloadMgr.yesterdayItems.get(msg
									.getData().getInt("position"))).address);
					break;
					
				case 2:
					File fileWeek = new File(Environment.getExternalStorageDirectory()
							.toString()
							+ "/"
							+ "QRDownload"
							+ "/"
							+ ((DownloadItem) downloadMgr.weekItems.get(msg
									.getData().getInt("position"))).name);
					downloadMgr.openFile(fileWeek,
							((DownloadItem) downloadMgr.weekItems.get(msg
									.getData().getInt("position"))).address);
					break;
					
				case 3:
					File fileMonth = new File(Environment.getExternalStorageDirectory()
							.toString()
							+ "/"
							+ "QRDownload"
							+ "/"
							+ ((DownloadItem) downloadMgr.monthItems.get(msg
									.getData().getInt("position"))).name);
					downloadMgr.openFile(fileMonth,
							((DownloadItem) downloadMgr.monthItems.get(msg
									.getData().getInt("position"))).address);
					break;
					
				case 4:
					File fileEary = new File(Environment.getExternalStorageDirectory()
							.toString()
							+ "/"
							+ "QRDownload"
							+ "/"
							+ ((DownloadItem) downloadMgr.earyItems.get(msg
									.getData().getInt("position"))).name);
					downloadMgr.openFile(fileEary,
							((DownloadItem) downloadMgr.earyItems.get(msg
									.getData().getInt("position"))).address);
					break;

				default:
					break;
				}
			
			break;
		case 5:
			// Cancels an active item: its slot is released, its downloadHelper record deleted and
			// its write flag cleared by name, all before the list removal below shifts the
			// indices.
			pausePosition = msg.getData().getInt("pausePosition");
			// 停止相应的下载任务
			downloadMgr.releaseSlot(((DownloadItem) downloadMgr.downloadList.get(pausePosition)).slotId);
			downloadMgr.downloadHelper
					.delete(((DownloadItem) downloadMgr.downloadList.get(pausePosition)).url);
			downloadMgr.clearWriteFlag(((DownloadItem) downloadMgr.downloadList
					.get(pausePosition)).name);
			downloadMgr.downloadList.remove(pausePosition);
			downloadMgr.refreshCounts();
			
			break;
		case 6:
			pausePosition = msg.getData().getInt("pausePosition");
			// Pausing keeps the slot reserved and stores name, percent and progress so case 8 can
			// restore them; demoteItem runs before promoteReadyItem, and only then is the adapter
			// told to redraw.
			downloadMgr.reserveSlot(((DownloadItem) downloadMgr.downloadList
					.get(pausePosition)).slotId);
			downloadMgr.savePauseItem(
					((DownloadItem) downloadMgr.downloadList.get(pausePosition)).name,
					((DownloadItem) downloadMgr.downloadList.get(pausePosition)).percent,
					((DownloadItem) downloadMgr.downloadList.get(pausePosition)).progress);
			downloadMgr.demoteItem(pausePosition);
			downloadMgr.promoteReadyItem();
			downloadMgr.downAdapter.notifyDataSetChanged();
			break;
		case 7:
			// Performs exactly what case 4 does for the same "sort" and "position".
			switch (msg.getData().getInt("sort")) {
			case 0:
				File fileToday = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ "QRDownload"
						+ "/"
						+ ((DownloadItem) downloadMgr.todayItems.get(msg.getData().getInt(
								"position"))).name);
				downloadMgr.openFile(fileToday,
						((DownloadItem) downloadMgr.todayItems.get(msg.getData().getInt("position")))
								.address);
				break;

			case 1:
				File fileYesterday = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ "QRDownload"
						+ "/"
						+ ((DownloadItem) downloadMgr.yesterdayItems.get(msg.getData().getInt(
								"position"))).name);
				downloadMgr.openFile(fileYesterday,
						((DownloadItem) downloadMgr.yesterdayItems.get(msg.getData().getInt("position")))
								.address);
				break;
				
			case 2:
				File fileWeek = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ "QRDownload"
						+ "/"
						+ ((DownloadItem) downloadMgr.weekItems.get(msg.getData().getInt(
								"position"))).name);
				downloadMgr.openFile(fileWeek,
						((DownloadItem) downloadMgr.weekItems.get(msg.getData().getInt("position")))
								.address);
				break;
				
			case 3:
				File fileMonth = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ "QRDownload"
						+ "/"
						+ ((DownloadItem) downloadMgr.monthItems.get(msg.getData().getInt(
								"position"))).name);
				downloadMgr.openFile(fileMonth,
						((DownloadItem) downloadMgr.monthItems.get(msg.getData().getInt("position")))
								.address);
				break;
			
			case 4:
				File fileEary = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ "QRDownload"
						+ "/"
						+ ((DownloadItem) downloadMgr.earyItems.get(msg.getData().getInt(
								"position"))).name);
				downloadMgr.openFile(fileEary,
						((DownloadItem) downloadMgr.earyItems.get(msg.getData().getInt("position")))
								.address);
				break;

			default:
				break;
			}
			break;
		case 8:// 继续下载
			downloadMgr.allocateSlot(true);
			// A fresh entry is built from the paused item's name before that item is removed,
			// because after the removal "continuePosition" may point at another entry.
			DownloadItem item = downloadMgr.buildEntry(
					((DownloadItem) downloadMgr.downloadList.get(msg.getData().getInt(
							"continuePosition"))).name, true);
			downloadMgr.downloadList.remove(msg.getData().getInt(
					"continuePosition"));
			// Every later read in this case goes through index 0, the entry just moved to the
			// front.
			downloadMgr.downloadList.add(0, item);// 把该项加入到index为0的位置
			downloadMgr.restorePauseItem(
					((DownloadItem) downloadMgr.downloadList.get(0)).name, 0);// 标记成第一项
			// multiThread picks the thread count passed to startDownloadThread: 3 when set,
			// otherwise 1.
			if (downloadMgr.multiThread) {
				downloadMgr.startDownloadThread(
						((DownloadItem) downloadMgr.downloadList.get(0)).url,
						downloadMgr.downDir, 3);
			} else {
				downloadMgr.startDownloadThread(
						((DownloadItem) downloadMgr.downloadList.get(0)).url,
						downloadMgr.downDir, 1);
			}
			downloadMgr.downAdapter.notifyDataSetChanged();
			break;
		case 9:// 重试
			// Retry changes no list; it flags the item with needsRestart and replays
			// handleDownloadEvent with the item's own downloadedLength and slotId.
			DownloadItem retryItem = (DownloadItem) downloadMgr.downloadList.get(msg.getData().getInt("position"));
			retryItem.needsRestart = true;
			downloadMgr.handleDownloadEvent(retryItem.downloadedLength, retryItem.slotId);
			break;
		case 10:
			downloadMgr.downAdapter.notifyDataSetChanged();
			break;
		case 11:
			// The "neterror" preference records the network state: case 11 sets it true and case
			// 12 sets it false, each with a matching toast.
			downloadMgr.prefs.put("neterror", true);
			downloadMgr.showToast(downloadMgr.getString(R.string.neterror));
			break;
		case 12:
			downloadMgr.prefs.put("neterror", false);
			downloadMgr.showToast(downloadMgr.getString(R.string.netresume));
			break;
		case 13:
			// Only shows a toast; no state changes.
			downloadMgr.showToast(downloadMgr.getString(R.string.mutilerror));
			break;

		default:
			break;
		}
	}
}
