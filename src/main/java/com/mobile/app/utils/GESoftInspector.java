/*
 * Broadcast receiver that watches package-added broadcasts and matches the installed package
 * against the pendingInstalls list that ApkDownloader fills. On a match it starts a thread that
 * opens the app's launcher activity, if any, posts the download ID to the server and parses the
 * JSON reply. Status 1 adds the "egg" reward times scoreParam to the stored score and posts
 * InspectorResultTask to the main thread; any other status sends the message to
 * GEInstance.dispatcher. State is shared through the "spname" keys "score", "scoreParam" and
 * "geNotifyID".
 */
package com.mobile.app.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.mobile.app.download.DownloadConfig;
import com.mobile.app.main.GEInstance;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//获得安装前后广播，判断是否安装完成，发积分
public class GESoftInspector extends BroadcastReceiver implements Runnable {

    /**
     * Filled by ApkDownloader on its download thread and read in onReceive; a matched entry is
     * removed, so it is used at most once.
     */
    public static List pendingInstalls = new ArrayList(); //<PendingInstall>

    /**
     * context, packageName and downloadId are set in onReceive and read by run() on the worker
     * thread; packageName is package-private for InspectorResultTask.
     */
    private Context context = null;
    String packageName = null;
    private int downloadId = 0;

    /**
     * Always returns 0. "Null" means postForm failed, and the reply is then ignored. E.g.
     * {"status":1,"egg":10} with scoreParam 1.5 adds 15 to the score. A missing key or non-JSON
     * text is caught and only logged.
     */
    private int handleServerResponse(String jstr) {
        //解析服务器返回的json信息
        try {
            if (!jstr.equals("Null")) {
                JSONObject mjson = new JSONObject(jstr);
                if (mjson.getInt("status") == 1) {
                    int eggs = mjson.getInt("egg");
                    addScore((int) (eggs * getScoreParam()));
                    new Handler(context.getMainLooper()).post(new InspectorResultTask(this, eggs));
                } else {
                    String errmsg = mjson.getString("message");
                    if (GEInstance.dispatcher != null) GEInstance.dispatcher.onAdFailed(errmsg);
                }

                // Once no install is pending, the ID counter goes back to 49999, so the next
                // notification ID is 50000 again.
                if (pendingInstalls.size() == 0) resetNotifyCounter();
            }
        } catch (Exception e) {
            e.printStackTrace();
            logError("analysisJsonException");
        }
        return 0;
    }

    /**
     * Same contract as AppHelper.postForm: body on HTTP 200, otherwise "Null"; here the single
     * parameter has an empty name.
     */
    private String postForm(String url, String content) {
        HttpPost request = new HttpPost(url);
        List params = new ArrayList();
        params.add(new BasicNameValuePair("", content));
        try {
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.ISO_8859_1));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            logError("postJson:UnsupportedEncodingException");
            return "Null";
        }

        HttpResponse response = null;
        try {
            response = new DefaultHttpClient().execute(request);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            logError("postJson:ClientProtocolException");
            return "Null";
        } catch (IOException e) {
            e.printStackTrace();
            logError("postJson:IOException");
            return "Null";
        }
        String result;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            try {
                result = EntityUtils.toString(response.getEntity());
            } catch (ParseException e) {
                result = "Null";
                e.printStackTrace();
                logError("postJson:ParseException");
            } catch (IOException e) {
                result = "Null";
                e.printStackTrace();
                logError("postJson:IOException");
            }
        } else {
            result = "Null";
        }
        return result;
    }

    //NotificationID清零
    private void resetNotifyCounter() {
        context.getSharedPreferences("spname", Activity.MODE_PRIVATE).edit().putInt("geNotifyID", 49999).commit();
    }

    /**
     * Multiplier stored in preferences, default 1. It scales eggs here and again in
     * InspectorResultTask; the int cast truncates, e.g. 3 eggs at 1.5 give 4.
     */
    final float getScoreParam() {
        return context.getSharedPreferences("spname", Activity.MODE_PRIVATE).getFloat("scoreParam", 1F);
    }

    //打印错误信息
    private void logError(String err) {
        if (GEInstance.logEnabled)
            Log.e(getClass().toString().substring(getClass().toString().lastIndexOf(".") + 1, getClass().toString().length()), err);
    }

    /**
     * Adds to "score" (DownloadConfig.downloadState when absent) and stores 0 instead of a
     * negative sum, e.g. current 5 plus -8 stores 0.
     */
    public void addScore(int score) {
        SharedPreferences preferences = context.getSharedPreferences("spname", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        int curScore = preferences.getInt("score", DownloadConfig.downloadState);
        if (curScore + score >= 0) editor.putInt("score", curScore + score).commit();
        else editor.putInt("score", 0).commit();
    }

    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // The data string has the form "package:<name>"; substring(8) strips the 8-character
            // "package:" prefix.
            packageName = intent.getDataString().substring(8);
            for (int i = 0; i < pendingInstalls.size(); i++) {
                // Case-insensitive match. Only the first matching entry is removed and handled,
                // and return stops the scan.
                if (((PendingInstall) pendingInstalls.get(i)).getPackageName().equalsIgnoreCase(packageName)) {
                    downloadId = ((PendingInstall) pendingInstalls.get(i)).getId();
                    pendingInstalls.remove(i);
                    // onReceive runs on the main thread, so the network post and its reply
                    // handling run on a new thread.
                    new Thread(this).start();
                    return;
                }
            }
        }
    }


    @Override
    public void run() {
        Intent queryIntent = new Intent();

        PackageManager mPackageManager = context.getPackageManager();
        queryIntent = mPackageManager.getLaunchIntentForPackage(packageName);
        // packages without a launcher activity have no launch intent
        if (queryIntent != null) context.startActivity(queryIntent);
        // downloadId and DownloadConfig.queryParams are appended to the query as they are; the
        // reply is parsed by handleServerResponse.
        handleServerResponse(this.postForm("http://api.example/v1/success.php?did=" + downloadId + "&do=1" + DownloadConfig.queryParams, ""));
    }
}
