/*
 * Runnable that downloads the APK at the given URL into AppConstants.saveDir, keeping byte counts
 * and percent progress in fields of the MYUpdata service. When the download ends, it cancels the
 * download notification, stops the service and hands the file to installApk. Every early exit
 * cancels the notification and stops the service without installing: an empty or unnamed URL, no
 * content length, unmounted storage or any exception. The file-name checks read
 * service.downloadUrl, while the connection uses the url passed to the constructor.
 */
package com.android.module.updata;

import android.os.Environment;

import com.app.module.midlet.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class DownloadTask implements Runnable {
  
  final MYUpdata service;
  
  private final String url;
  
  DownloadTask(final MYUpdata service, String url) {
    this.service = service;
    this.url = url;
  }
  
  @Override
  public void run() {
    InputStream inputStream = null;
    FileOutputStream outputStream = null;
    try
    {
        if (service.downloadUrl.length() <= 0) {
            return;
        }
        // The file name is the text after the last slash, so ".../app.apk" gives "app.apk". A URL
        // ending in "/" gives an empty name, which is rejected here, as is "unknown".
        if (service.downloadUrl.substring(service.downloadUrl.lastIndexOf("/") + 1).equalsIgnoreCase(AppConstants.unknownValue) 
                || service.downloadUrl.substring(service.downloadUrl.lastIndexOf("/") + 1).equalsIgnoreCase("")) {
            service.notificationManager.cancel(AppConstants.downloadNotifyId);
            service.stopSelf();
            return;
        }
        URL url = new URL(this.url);
        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(AppConstants.connectTimeout);
        conn.connect();
        inputStream = conn.getInputStream();
        // retryCount holds the content length that the progress percentage divides by; -1 means
        // the server sent no length.
        service.retryCount = conn.getContentLength();
        if (inputStream == null || service.retryCount == -1) {
            service.logError("ConnectError");
            service.notificationManager.cancel(AppConstants.downloadNotifyId);
            service.stopSelf();
            return;
        }
        // 检测SD卡是否正常
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            service.notificationManager.cancel(AppConstants.downloadNotifyId);
            service.stopSelf();
            return;
        }
        // 如果不存在目录，创建
        File dir = new File(AppConstants.saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 创建文件
        File file = new File(dir, service.downloadUrl.substring(service.downloadUrl.lastIndexOf("/") + 1));
        outputStream = new FileOutputStream(file);
        // 往文件写入数据
        byte[] temp = new byte[1024 * 10];
        while (true) {
            int i = inputStream.read(temp);
            service.contentLength += i;
            // Percent done: with 5000 of 20000 bytes read, (500000 + 100) / 20000 = 25 in integer
            // division.
            service.progress = ((service.contentLength*100)+100) / service.retryCount;
            if (i <= 0) {
                break;
            }
            outputStream.write(temp, 0, i);
        }
        // 安装
        service.notificationManager.cancel(AppConstants.downloadNotifyId);
        service.stopSelf();
        service.installApk(file);
        // 关闭输入输出流
        outputStream.flush();
        if (outputStream != null) {
            outputStream.close();
        }
        if (inputStream != null) {
            inputStream.close();
        }
    } catch (Exception e) {
        service.logError("DownloadException");
        e.printStackTrace();
        service.notificationManager.cancel(AppConstants.downloadNotifyId);
        service.stopSelf();
        return;
    } finally {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
  }
}
