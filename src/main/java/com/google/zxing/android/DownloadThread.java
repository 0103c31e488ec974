package com.google.zxing.android;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one block of a file (block threadId, counted from 1) into its place in the file,
 * from where it stopped, until the block is done or the task's slot is stopped.
 */
public class DownloadThread extends Thread {

	private final MultiThreadDownloader downloader;
	private final URL url;
	private final File file;
	private final int blockSize;
	private int downloadedLength;
	private final int threadId;
	private final int taskIndex;
	private boolean finished;

	public DownloadThread(MultiThreadDownloader downloader, URL url, File file, int blockSize, int downloadedLength,
			int threadId, int taskIndex) {
		this.downloader = downloader;
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.downloadedLength = downloadedLength;
		this.threadId = threadId;
		this.taskIndex = taskIndex;
	}

	@Override
	public void run() {
		int start = blockSize * (threadId - 1) + downloadedLength;
		// the last block ends with the file, before a whole block; a stopped task starts no transfer
		if (downloadedLength < blockSize && start < downloader.contentLength && !DownloadMgr.slotStopped[taskIndex]) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestProperty("Range", "bytes=" + start + "-" + (blockSize * threadId - 1));
				InputStream in = conn.getInputStream();
				RandomAccessFile out = new RandomAccessFile(file, "rwd");
				out.seek(start);
				byte[] buffer = new byte[8192];
				int length;
				while (!DownloadMgr.slotStopped[taskIndex] && (length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
					downloadedLength += length;
					downloader.saveThreadProgress(threadId, downloadedLength);
					downloader.addDownloaded(length);
					DownloadMgr.slotFailed[taskIndex] = false;
				}
				out.close();
				in.close();
			} catch (Exception e) {
				downloader.log("Thread " + threadId + ":" + e);
				downloadedLength = -1;
				// the first failure of a task is told to the manager, which marks its row
				if (!DownloadMgr.slotFailed[taskIndex]) {
					DownloadMgr.slotFailed[taskIndex] = true;
					((DownloadMgr) DownloadMgr.appContext).handler.sendEmptyMessage(2);
				}
				return;
			}
		}
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	/** The bytes of this block written so far, or -1 after a failure. */
	public int getDownloadedLength() {
		return downloadedLength;
	}
}
