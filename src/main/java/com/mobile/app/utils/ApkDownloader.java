/*
 * Downloads an APK from a URL into the configured download directory on a worker thread, with a
 * progress notification whose layout and view IDs are found by name through reflection. The
 * constructor posts the notification at once. start() then runs run() on a new thread. Each
 * failure path logs, cancels the notification and returns. After a full read, the file goes to the
 * system package installer and a PendingInstall is added to GESoftInspector.pendingInstalls, so
 * the broadcast receiver can later match the package-added event to installId.
 */
package com.mobile.app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.mobile.app.download.DownloadConfig;
import com.mobile.app.main.GEInstance;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloader implements Runnable {

    /**
     * Running sum of read() results; divided by totalBytes to get the percentage shown in the
     * notification.
     */
    private int downloadedBytes;
    private int notifyId;
    private Notification notification;
    private NotificationManager notificationManager;
    private String tickerText;

    /**
     * Taken from the response's Content-Length; -1 (header absent) makes run() abort, because no
     * percentage could be computed.
     */
    private int totalBytes;
    private String url;
    private Handler handler;
    private Bitmap icon;
    /**
     * Download ID handed to PendingInstall, so GESoftInspector can report it once the package is
     * installed.
     */
    private int installId;
  
    private String packageName;
    private String appName;
    /**
     * Package-private so NoStorageToaster can read it for its toast.
     */
    Context context;

    
    public ApkDownloader(Context paramContext, String appName, String titleText, String url, Bitmap icon, String packageName, int id) {
        this.context = paramContext;
        this.appName= appName;
        this.tickerText = titleText;
        this.url = url;
        this.icon = icon;
        this.packageName = packageName;
        this.installId = id;
        // Taken from the persisted counter, so each downloader gets its own notification slot;
        // just after a reset the first ID is 50000.
        this.notifyId = AppHelper.nextNotifyId(paramContext);
        this.downloadedBytes = 0;
        this.totalBytes = 0;
        // Bound to the main looper so run(), on its worker thread, can post the no-storage toast
        // to the UI thread.
        this.handler = new Handler(paramContext.getMainLooper());
        showNotification();
    }

    //获取资源ID(type is R.class's inside classes)
    private int getResId(Context paramContext, String type, String name) {
        int resId=0;
        Class localClass;
        try {
            localClass = Class.forName(paramContext.getPackageName() + ".R$" + type);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            return resId;
        }
        Field localField;
        try {
            localField = localClass.getField(name);
        } catch (SecurityException e) {
            e.printStackTrace();
            return resId;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return resId;
        }
        try {
            // The field is static, so the object passed to get is ignored; the boxed value is
            // turned into an int through its string form.
            resId = Integer.parseInt(localField.get(localField.getName()).toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return resId;
    }

    //安装APK
    private void installApk(File file) {
       	Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
		PendingInstall pending = new PendingInstall(installId, packageName);
        GESoftInspector.pendingInstalls.add(pending);
    }

    private void logError(String err) {
        if (GEInstance.logEnabled)
            Log.e(getClass().toString().substring(getClass().toString().lastIndexOf(".") + 1, getClass().toString().length()), err);
    }

    private int getNotifyId() {
        return this.notifyId;
    }

    /**
     * Null-safe and swallows IOException, so error paths can close both streams without further
     * handling.
     */
    private static void close(Closeable stream) {
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the compare. The added separator
     * keeps a sibling such as "/sdcard/dl2/x.apk" from matching base "/sdcard/dl". If either path
     * can't be resolved, the answer is false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the notification from layout "genotidown" with title "appName 0%" and an
     * indeterminate progress bar (max 100), then posts it under notifyId; run() later updates the
     * same object and ID.
     */
    private void showNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = DownloadConfig.notificationIcon;
        notification.when = System.currentTimeMillis();
        notification.tickerText = tickerText;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        
        
        notification.contentView= new RemoteViews(context.getPackageName(), getResId(context, "layout", "genotidown"));
        // The icon is optional; without it the layout's own image stays.
        if (icon!=null) notification.contentView.setImageViewBitmap(getResId(context, "id", "genotidownIcon"), icon);
        notification.contentView.setTextViewText(getResId(context, "id", "genotidownTitle"), appName+" "+0+"%");
        notification.contentView.setProgressBar(getResId(context, "id", "genotidownProgress"), 100, 0, true);

        notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationManager.notify(getNotifyId(), notification);
    }

    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        // Nothing is written unless external storage is mounted; otherwise the else branch shows a
        // toast and drops the notification.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	File downloadDir = new File(DownloadConfig.downloadDir);
	        if(!downloadDir.exists()) downloadDir.mkdirs();

	        // The name comes from appName, so one holding separators or ".." could resolve
	        // elsewhere; the canonical check below rejects such names before any file is opened.
	        File localFile = new File(downloadDir, appName+".apk");
	        if (!isInsideDir(downloadDir, localFile)) {
	            logError("localFile outside downloadDir");
	            notificationManager.cancel(getNotifyId());
	            return;
	        }

	        URL downURL;
	        try {
	            downURL = new URL(url);
	        } catch (MalformedURLException e) {
	            logError("new URL():MalformedURLException");
	            e.printStackTrace();
	            notificationManager.cancel(getNotifyId());
	            return;
	        }
	
	        URLConnection urlconnect;
	        try {
	            urlconnect = downURL.openConnection();
	        } catch (IOException e) {
	            logError("downURL.openConnection():IOException");
	            e.printStackTrace();
	            notificationManager.cancel(getNotifyId());
	            return;
	        }
	
	        urlconnect.setConnectTimeout(30000);
	
	        try {
	            urlconnect.connect();
	        } catch (IOException e) {
	            logError("urlconnect.connect():IOException");
	            e.printStackTrace();
	            notificationManager.cancel(getNotifyId());
	            return;
	        }
	
	        InputStream input;
	        try {
	            input = urlconnect.getInputStream();
	        } catch (IOException e) {
	            logError("urlconnect.getInputStream():IOException");
	            e.printStackTrace();
	            notificationManager.cancel(getNotifyId());
	            return;
	        }
	
	        // getContentLength returns -1 when the length is unknown; a null stream is closed by
	        // the null-safe close before returning.
	        this.totalBytes=urlconnect.getContentLength();
	        if ((input==null) || (this.totalBytes==-1)) {
	            logError("DownloadNull");
	            close(input);
	            notificationManager.cancel(getNotifyId());
	            return;
	        }
	
	        FileOutputStream output;
	        try {
	            output = new FileOutputStream(localFile);
	        } catch (FileNotFoundException e) {
	            logError("new FileOutputStream():FileNotFoundException");
	            e.printStackTrace();
	            notificationManager.cancel(getNotifyId());
	            return;
	        }
	
	        // 10 KB buffer. i counts reads, and the notification is refreshed only on every 1001st
	        // read; with full buffers that is about 10 MB between updates.
	        byte[] arrayOfByte = new byte[10240];
	        int i=0;
	        while (true) {
	            int len;
	            try {
	                len = input.read(arrayOfByte);
	            } catch (IOException e) {
	                logError("input.read():IOException");
	                e.printStackTrace();
	                close(output);
	                close(input);
	                notificationManager.cancel(getNotifyId());
	                return;
	            }
	            this.downloadedBytes += len;
	            if (++i > 1000) {
		            // E.g. 5,000,000 of 20,000,000 bytes gives 0.25, so the title shows "25%" and
		            // the bar, now determinate, shows 25.
		            float percent=(float)this.downloadedBytes/this.totalBytes;
		            notification.contentView.setTextViewText(
		            		AppHelper.getResId(
		            		  		context, 
		            		  		"id", 
		            		  		"genotidownTitle"
		            			), 
		            		appName+" "+(int)(percent*100)+"%");
		            notification.contentView.setProgressBar(
		            		AppHelper.getResId(context, "id", "genotidownProgress"), 
		            		100, 
		            		(int)(percent*100), 
		            		false
		            	);
		            notificationManager.notify(getNotifyId(), notification);
		            i=0;
	            }
	
	            // read returns -1 at end of stream, which ends the loop before any write.
	            if (len <= 0) break;
	            try {
	                output.write(arrayOfByte, 0, len);
	            } catch (IOException e) {
	                logError(" output.write():IOException");
	                e.printStackTrace();
	                close(output);
	                close(input);
	                notificationManager.cancel(getNotifyId());
	                return;
	            }
	        }
	        installApk(localFile);
	
	        try {
	            output.flush();
	        } catch (IOException e) {
	            logError("output.flush():IOException");
	            e.printStackTrace();
	            notificationManager.cancel(getNotifyId());
	            return;
	        }
	
	        if (output != null) {
	            try {
	                output.close();
	            } catch (IOException e) {
	                logError("output.close():IOException");
	                e.printStackTrace();
	                notificationManager.cancel(getNotifyId());
	                return;
	            }
	        }
	
	        if (input !=null) {
	            try {
	                input.close();
	            } catch (IOException e) {
	                logError("input.close():IOException");
	                e.printStackTrace();
	                notificationManager.cancel(getNotifyId());
	                return;
	            }
	        }
	
	        // After a complete download both streams are closed and the progress notification is
	        // removed.
	        notificationManager.cancel(getNotifyId());
        }else{
            // The toast must run on the main thread, so it goes through the main-looper handler.
            handler.post(new NoStorageToaster(this));
            notificationManager.cancel(getNotifyId());
        }
    }

}
