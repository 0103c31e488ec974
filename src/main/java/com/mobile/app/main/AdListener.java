package com.mobile.app.main;

/**
 * What the host app may set as GEInstance.dispatcher to hear of install rewards.
 */
public interface AdListener {

	void onAdFailed(String message);

	void onAdSucceed(int score);
}
