package com.google.zxing.android;

import android.app.Activity;

import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every added activity so the whole app can be closed in one call; one shared instance is
 * reached through getInstance.
 */
public class ActivityCollector {
	
	private List activities=new ArrayList();
	private static ActivityCollector instance=null;
	
	public static ActivityCollector getInstance(){
		if(instance==null){
			instance=new ActivityCollector();
		}
		return instance;
	}
	
	public void addActivity(Activity activity){
		activities.add(activity);
	}
	
	/**
	 * Sets CaptureActivity.exiting before finishing the activities, then ends the process, so nothing
	 * runs after System.exit.
	 */
	public void exitApp(){
		CaptureActivity.exiting =true;
		for(Activity activity:(List<Activity>)activities){
			activity.finish();
		}
		System.exit(0);
	}
	
}
