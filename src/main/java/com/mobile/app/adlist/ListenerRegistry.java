/*
 * Keeps listeners in the order they registered and passes each installed package name to all of
 * them in that order. A listener added twice is called twice, and removeListener drops only its
 * first occurrence.
 */
package com.mobile.app.adlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners that an app has been installed.
 */
public class ListenerRegistry {

	private final List<ResultListener> listeners = new ArrayList<ResultListener>();

	public void addListener(ResultListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ResultListener listener) {
		listeners.remove(listener);
	}

	public void onAppInstalled(String packageName) {
		for (ResultListener listener : listeners) {
			listener.onResult(packageName);
		}
	}
}
