/*
 * Html.ImageGetter for the update dialog. It fetches each image URL with an HTTP GET, writes the
 * body byte by byte to the fixed file "index" in AppConstants.saveDir, and decodes that file into
 * a Drawable sized to its intrinsic bounds. Html.fromHtml calls it once per image in turn, so each
 * image overwrites the file left by the one before.
 */
package com.android.module.updata;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.app.module.midlet.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class ImageDownloader implements Html.ImageGetter {
  
  final MYUpdataDialog dialog;
  
  ImageDownloader(MYUpdataDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public Drawable getDrawable(String url) {
    Drawable drawable = null;
    HttpGet getRequest = new HttpGet(url); 
    DefaultHttpClient httpclient = new DefaultHttpClient();
    FileOutputStream fileOutputStream = null;
    try {
      HttpResponse response = httpclient.execute(getRequest); 
      InputStream content = response.getEntity().getContent();
      int count = 0;
      new File(AppConstants.saveDir).mkdirs();
      fileOutputStream = new FileOutputStream(new File(AppConstants.saveDir + "/index"));
      count = content.read(); 
      // The 10-second limit runs from the first byte read. Past it, the method returns null
      // without decoding anything.
      long startTime = System.currentTimeMillis();
      while (count != -1) {
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 10000L) {
         return drawable;
        }
        fileOutputStream.write(count);
        count = content.read();
      } 
      fileOutputStream.flush();
      fileOutputStream.close();
      drawable = Drawable.createFromPath(AppConstants.saveDir + "/index");
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    } catch (Exception e) {
      e.printStackTrace();
      dialog.logError("Exception");
    } finally {
      // Shuts the client down on every path so its connections are released.
      httpclient.getConnectionManager().shutdown();
      try {
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return drawable;
  }
}
