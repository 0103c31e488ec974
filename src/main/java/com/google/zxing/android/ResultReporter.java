package com.google.zxing.android;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Reports a download to the safety server and keeps its answer in results: "ret" (-1 clean,
 * 0 invalid, 1 virus, 2 other) and, for a failed address, "0", an address to use instead.
 * type: 0 downloaded, 1 address failed, 3 reported by the user, 4 address analysed.
 */
public class ResultReporter {

	public static Map results;

	public static void report(final int type, Context context, final String url, final String path, final String length,
			final String speed, final String kind) {
		// the request runs on a thread of its own, as the main thread may not use the network
		Thread request = new Thread() {
			@Override
			public void run() {
				results = post("type=" + type + "&url=" + encode(url) + "&path=" + encode(path) + "&length=" + encode(length)
						+ "&speed=" + encode(speed) + "&kind=" + encode(kind));
			}
		};
		request.start();
		try {
			request.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static Map post(String form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://safe.example/v1/report.php").openConnection();
			conn.setConnectTimeout(4000);
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			Map answer = new HashMap();
			for (Iterator keys = json.keys(); keys.hasNext();) {
				String key = (String) keys.next();
				answer.put(key, json.getString(key));
			}
			return answer;
		} catch (Exception e) {
			Log.e("ResultReporter", "report:" + e);
			return null;
		}
	}
}
