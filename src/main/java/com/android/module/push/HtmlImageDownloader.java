/*
 * Supplies images for the HTML push message. Each image source URL is fetched with HttpClient into
 * one file, saveDir/push, and loaded from there as a Drawable. Each call overwrites that same
 * file.
 */
package com.android.module.push;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.app.module.midlet.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class HtmlImageDownloader implements Html.ImageGetter {

	final MYPushDialog dialog;

	HtmlImageDownloader(final MYPushDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		HttpGet httpGet = new HttpGet(source);
		HttpClient httpClient = new DefaultHttpClient();
		FileOutputStream fileOutput = null;
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			new File(AppConstants.saveDir).mkdirs();
			fileOutput = new FileOutputStream(new File(AppConstants.saveDir
					+ "/push"));
			// Copies one byte at a time; if the copy goes past 10 seconds, the method returns null
			// and no image is shown.
			int currentByte = is.read();
			long begin = System.currentTimeMillis();
			// give up after 10 seconds
			while (currentByte != -1) {
				if ((System.currentTimeMillis() - begin) <= 10000) {
					fileOutput.write(currentByte);
					currentByte = is.read();
				} else {
					return drawable;
				}
			}
			fileOutput.flush();
			fileOutput.close();
			Drawable d = Drawable.createFromPath(AppConstants.saveDir + "/push");
			// A Drawable with empty bounds draws nothing, so the bounds are set to the image's own
			// width and height.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		} catch (Exception e) {
			e.printStackTrace();
			dialog.logError("Exception");
		} finally {
			// Any exception leads to a null result, and the connection manager is shut down on
			// every path.
			httpClient.getConnectionManager().shutdown();
			try {
				if (fileOutput != null) {
					fileOutput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}

}
