/*
 * Downloads an APK from a URL on a worker thread into AppConstants.saveDir and updates the MYPush
 * service's progress fields as it goes, then gives the file to the service to install. Each path
 * that gets past the empty-URL check cancels the push notification and stops the service. An
 * invalid name or unmounted storage is reported to the UI through the service's handler, with what
 * set to 0 or 1.
 */
package com.android.module.push;

import android.os.Environment;

import com.app.module.midlet.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class DownloadRunnable implements Runnable {

	final MYPush service;

	private final String url;

	DownloadRunnable(final MYPush service, final String url) {
		this.service = service;
		this.url = url;
	}

	@Override
	public void run() {
		InputStream is = null;
		FileOutputStream fops = null;
		try {
			// An empty apkUrl skips all the work and leaves the notification and the service
			// untouched.
			if (service.apkUrl.length() > 0) {
				if (service.apkName.equalsIgnoreCase(AppConstants.unknownValue)
						|| service.apkName.equalsIgnoreCase("")) {
					// 0: invalid download address
					service.handlerMessage.what = 0;
					service.handler.sendMessage(service.handlerMessage);
					service.notificationManager.cancel(AppConstants.pushNotifyId);
					service.stopSelf();
					return;
				}
				URLConnection conn = new URL(url).openConnection();
				conn.setConnectTimeout(AppConstants.connectTimeout);
				conn.connect();
				is = conn.getInputStream();

				// failCount holds the content length here, and -1 (length unknown) takes the
				// ConnectError branch.
				service.failCount = conn.getContentLength();
				if (is != null && service.failCount != -1) {
					final String smountState = Environment
							.getExternalStorageState();
					if (smountState.equals(Environment.MEDIA_MOUNTED)) {
						File file = new File(AppConstants.saveDir);
						if (!file.exists()) {
							file.mkdirs();
						}
						File apkfile = new File(file, service.apkName);
						fops = new FileOutputStream(apkfile);
						byte buf[] = new byte[1024 * 10];
						while (true) {
							int numread = is.read(buf);
							service.notifyCount = service.notifyCount + numread;
							// Percentage from the bytes read so far; for example, 5000 of 10000
							// bytes gives (500000 + 100) / 10000 = 50.
							service.progress = ((service.notifyCount * 100) + 100)
									/ service.failCount;
							// read returns -1 at the end of the stream, which ends the download
							// and starts the install.
							if (numread <= 0) {
								service.notificationManager.cancel(AppConstants.pushNotifyId);
								service.stopSelf();
								service.installApk(apkfile);
								fops.flush();
								if (fops != null) {
									fops.close();
								}
								if (is != null) {
									is.close();
								}
								return;
							}
							fops.write(buf, 0, numread);
						}
					} else {
						// 1: storage not mounted
						service.handlerMessage.what = 1;
						service.handler.sendMessage(service.handlerMessage);
						service.notificationManager.cancel(AppConstants.pushNotifyId);
						service.stopSelf();
					}
				} else {
					service.logError("ConnectError");
					service.notificationManager.cancel(AppConstants.pushNotifyId);
					service.stopSelf();
				}
			}
		} catch (Exception e) {
			service.logError("Exception");
			e.printStackTrace();
			service.notificationManager.cancel(AppConstants.pushNotifyId);
			service.stopSelf();
		} finally {
			// Runs on every path, including after the early returns above, so neither stream is
			// left open.
			try {
				if (fops != null) {
					fops.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
