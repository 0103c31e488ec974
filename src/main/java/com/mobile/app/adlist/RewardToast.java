/*
 * Shows the reward as a Toast, using the same scaled egg value awardEgg credits and the unit label
 * stored in preferences.
 */
package com.mobile.app.adlist;

import android.content.Context;
import android.content.SharedPreferences;

class RewardToast implements Runnable{
    private final int egg;
	private final DownloadTask task;
	RewardToast(DownloadTask task,int egg){
	    this.task = task;
	    this.egg=egg;
	}

	@Override
	public void run() {
		SharedPreferences sp = this.task.context.getSharedPreferences("spname",
				Context.MODE_PRIVATE);
		// For example, 10 eggs with factor 2 and no stored unit shows 恭喜你得到20金币.
		this.task.activity.showToast("恭喜你得到"
				+ (int) (egg * this.task.activity.getScoreParam())
				+ sp.getString("buttonunit", "金币"));
	}
}
