/*
 * Main-thread task that ApkDownloader posts when external storage isn't mounted; it shows a fixed
 * toast using the downloader's context.
 */
package com.mobile.app.utils;

class NoStorageToaster implements Runnable {
    final ApkDownloader downloader;

    NoStorageToaster(ApkDownloader apkDownloader) {
        this.downloader= apkDownloader;
    }

    public void run() {
        AppHelper.showToast(downloader.context, "未检测到存储卡");
    }
}
