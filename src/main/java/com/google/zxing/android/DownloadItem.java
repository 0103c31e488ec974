package com.google.zxing.android;

import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

/**
 * One row of DownloadMgr's lists: a running download (rowType 1) or a finished file (rowType 2).
 */
public class DownloadItem {

	int rowType;
	int iconId = android.R.drawable.stat_sys_download;
	Drawable icon;
	String name;
	String showName;
	String address;
	String volume;
	String url;
	boolean flag;
	int year;
	int month;
	int day;
	int hour;
	int minute;

	int slotId;
	int type;
	int queued;
	boolean paused;
	boolean needsRestart;
	boolean available = true;
	int state;
	int totalLength;
	int downloadedLength;
	int progress;
	int maxProgress;
	String percent = "0.00%";
	int speed;
	private int lastLength;
	private long lastTime = System.currentTimeMillis();

	/** A download of totalLength bytes in slot slotId; type 0 runs now, 1 waits for a slot. */
	DownloadItem(int totalLength, String volume, String name, String address, String showName, int month, int day,
			String url, int slotId, int type) {
		this.rowType = 1;
		this.totalLength = totalLength;
		this.maxProgress = totalLength;
		this.volume = volume;
		this.name = name;
		this.address = address;
		this.showName = showName;
		this.month = month;
		this.day = day;
		this.url = url;
		this.slotId = slotId;
		this.type = type;
	}

	/** A finished file, shown in the list sort (0 today to 4 earlier); flag marks an APK. */
	DownloadItem(Drawable icon, String name, String address, String volume, boolean flag, String showName, int year,
			int month, int day, int hour, int minute, int sort, String url) {
		this.rowType = 2;
		this.icon = icon;
		this.name = name;
		this.address = address;
		this.volume = volume;
		this.flag = flag;
		this.showName = showName;
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.url = url;
	}

	void setProgress(int progress) {
		this.progress = progress;
		this.downloadedLength = progress;
	}

	void setPercent(String percent) {
		this.percent = percent;
	}

	void refreshPercent() {
		percent = new DecimalFormat("0.00").format(totalLength > 0 ? downloadedLength * 100.0 / totalLength : 0) + "%";
	}

	/** The speed in K/s since the last refresh. */
	void refreshSpeed() {
		long now = System.currentTimeMillis();
		if (now > lastTime) {
			speed = (int) ((downloadedLength - lastLength) * 1000L / (now - lastTime) / 1024);
			lastLength = downloadedLength;
			lastTime = now;
		}
	}
}
