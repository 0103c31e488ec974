/*
 * Worker that asks the service whether an update is needed. If so, it sets the notification text
 * by language (English for anything except zh_CN) and shows the install notification; if not, it
 * stops the service.
 */
package com.android.module.push;

class PushTextRunnable implements Runnable {

	final MYPush service;
	private final String language;

	PushTextRunnable(final MYPush service, final String language) {
		this.service = service;
		this.language = language;
	}

	@Override
	public void run() {
		if (service.checkUpdate()) {
			if (language.equalsIgnoreCase("zh_CN")) {
				service.contentText = "点击此处查看详情";
			} else if (language.equalsIgnoreCase("en_US")) {
				service.contentText = "Please click here to check details";
			} else {
				service.contentText = "Please click here to check details";
			}
			service.showInstallNotification();
		} else {
			service.stopSelf();
		}
	}

}
