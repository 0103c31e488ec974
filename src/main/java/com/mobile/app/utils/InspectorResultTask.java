/*
 * Runs on the main thread after a rewarded install: tells GEList.adManager which package was
 * installed, then reports the reward (eggs times scoreParam, truncated) to GEInstance.dispatcher;
 * each call happens only if its target is set.
 */
package com.mobile.app.utils;

import com.mobile.app.adlist.GEList;
import com.mobile.app.main.GEInstance;

class InspectorResultTask implements Runnable {
    final GESoftInspector inspector;
    private final int eggs;

    InspectorResultTask(GESoftInspector inspector, int eggs) {
        this.inspector= inspector;
        this.eggs = eggs;
    }

    public void run() {
        if (GEList.adManager != null) GEList.adManager.onAppInstalled(inspector.packageName);
        if (GEInstance.dispatcher != null) GEInstance.dispatcher.onAdSucceed((int)(eggs*inspector.getScoreParam()));
    }
}
