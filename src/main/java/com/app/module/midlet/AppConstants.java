package com.app.module.midlet;

import android.content.Context;
import android.os.Environment;

public class AppConstants {
	
	public static Context appContext;
	
	public static String indexTimeKey = "indextime";
	
	public static String wifiOnlyKey = "wifionly";
	
	// SharedPreferences's Name
	public static String prefsName = "my";
	
	// APP's language
	public static String languageKey = "language";
	
	// the APP Statictics URL's Key
	public static String staticsUrlKey = "staticsurl";
	
	// the index URL's Key
	public static String indexUrlKey = "indexurl";
	
	// the push URL's Key
	public static String pushUrlKey = "pushurl";
	
	// last index' Apk name's Key
	public static String indexApkNameKey = "indexapkname";
	
	// last push' Apk name's Key
	public static String pushApkNameKey = "pushapkname";
	
	// the push frequency
	public static String frequencyKey = "frequency";
	
	// the push's push id
	public static String pushIdKey = "pushid";
	
	// the push switch
	public static String pushOpenKey = "pushopen";
	
	// the index's version
	public static String indexVersionKey = "indexversion";
	
	// the index switch
	public static String indexOpenKey = "indexopen";
		
	// the push cancel key
	public static String pushCancelKey = "pushcancel";
	
	// the unknown
	public static String unknownValue = "unknown";
	
	public static String jsonMapKey = "jsonmap";
	
	public static String allDataKey = "androidlistalldata";
	
	// the index URL
	public static String indexUrl = "http://update.example/update/index/";
	
	// the push URL
	public static String pushUrl = "http://update.example/update/push/";
	
	// the save directory
	public static String saveDir = Environment.getExternalStorageDirectory().toString() + "/MYSoft/";
	
	// the notification's id when download index
	public static int downloadNotifyId = 20000;
	
	public static int checkNotifyId = 20001;
	
	public static int pushNotifyId = 20002;
	
	// the update and push connect time out
	public static int connectTimeout = 2000;
	
	// index download address error alert
	public static String downloadUrlErrorMsg = unknownValue;
	
	// check update failed alert
	public static String checkFailedMsg = unknownValue;
	
	// SD card error alert
	public static String sdCardErrorMsg = unknownValue;
	
	// the default push check interval
	public static long checkIntervalMillis = 21600000L;
	
}
