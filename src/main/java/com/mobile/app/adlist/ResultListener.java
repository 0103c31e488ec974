package com.mobile.app.adlist;

/**
 * Hears that an app the ad SDK offered has been installed.
 */
public interface ResultListener {

	void onResult(String packageName);
}
