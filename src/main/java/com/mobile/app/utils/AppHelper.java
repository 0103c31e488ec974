/*
 * Static helpers shared by the download and install code: a persisted notification-ID counter,
 * reflective resource-ID lookup, a blocking bitmap download, a single-field form POST, and a toast
 * posted through GEInstance.handler. The network helpers block the calling thread and report
 * failure by returning null or the string "Null" instead of throwing.
 */
package com.mobile.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.mobile.app.main.GEInstance;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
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

public class AppHelper {
	//get the next notification's Id
    public static int nextNotifyId(Context context){
        SharedPreferences preferences = context.getSharedPreferences("spname", Activity.MODE_PRIVATE);
        int id= preferences.getInt("geNotifyID", 49999)+1;
        preferences.edit().putInt("geNotifyID", id).commit();
        return id;
    }
	/**
	 * Same lookup as ApkDownloader.getResId: reads the static field name from the app's R$type
	 * class, returning 0 when it can't be found or read.
	 */
	public static int getResId(Context paramContext, String type, String name) {
        int resId = 0;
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
	

	/**
	 * Uses a 30 s connect and 50 s read timeout and decodes the body with BitmapFactory. It
	 * returns null on any IOException, including a malformed URL, and also when the data can't be
	 * decoded, since decodeStream then returns null.
	 */
	public static Bitmap downloadBitmap(String url) {
    	URLConnection urlconnect = null;
        URL picUrl = null;
        InputStream input;
		try {
			picUrl = new URL(url);
			urlconnect = picUrl.openConnection();
			urlconnect.setConnectTimeout(30000);
			urlconnect.setReadTimeout(50000);
			urlconnect.connect();
			
			input = urlconnect.getInputStream();
		    Bitmap bm = BitmapFactory.decodeStream(input);
		    input.close();
		    return bm;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Posts one URL-encoded name=value pair, with null turned into an empty string, encoded as
     * ISO-8859-1. It returns the body only on HTTP 200; encoding, transport or read failures and
     * any other status give the literal "Null", which callers test for.
     */
    public static String postForm(String url, String name, String value) {
        name = name==null ? "" : name;
        value = value==null ? "" : value;
    	
        HttpPost request = new HttpPost(url);
        List params = new ArrayList();
        params.add(new BasicNameValuePair(name, value));
        try {
            request.setEntity(new UrlEncodedFormEntity(params, HTTP.ISO_8859_1));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("GEInstance:", "postJson:UnsupportedEncodingException");
            return "Null";
        }

        HttpResponse response;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            response = client.execute(request);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Log.e("GEInstance:", "postJson:ClientProtocolException");
            return "Null";
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("GEInstance:", "postJson:IOException");
            return "Null";
        }
        String result;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            try {
                result = EntityUtils.toString(response.getEntity());
            } catch (ParseException e) {
                result = "Null";
                e.printStackTrace();
                Log.e("GEInstance:", "postJson:ParseException");
            } catch (IOException e) {
                result = "Null";
                e.printStackTrace();
                Log.e("GEInstance:", "postJson:IOException");
            }
        } else {
            result = "Null";
        }
        client.getConnectionManager().shutdown();
        return result;
    }
    
    //显示提示信息
    public static void showToast(Context context, String text){
    	// Posting to GEInstance.handler lets any thread request a toast; ToastTask runs on that
    	// handler's thread.
    	GEInstance.handler.post(new ToastTask(context, text));
    }

}
