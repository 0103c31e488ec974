/*
 * Wraps the private SharedPreferences file "downloads" with typed get and put overloads. Each put
 * commits synchronously, so the value is on disk when it returns. Each get returns the default
 * when the key is missing.
 */
package com.google.zxing.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The download records that the scanner writes and DownloadMgr reads, kept in SharedPreferences.
 */
public class PrefHelper {

	private final SharedPreferences prefs;

	public PrefHelper(Context context) {
		prefs = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);
	}

	public String get(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * Reading a key stored with a different type throws ClassCastException.
	 */
	public int get(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public boolean get(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void put(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
