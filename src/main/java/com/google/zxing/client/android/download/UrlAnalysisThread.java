/*
 * Checks a URL on a background thread before a download. Every 25 ms it raises the owner's
 * progress by one, posts message 1 and runs a step at fixed values. At 10 it opens the connection,
 * at 15 it gets the response code, and at 25 it reports through ResultReporter. At 35 or 45 it
 * acts on the report's "ret", then it runs the same file-name, extension and save steps as
 * DownloadProgressThread at 55, 65 and 100. All its state lives on the owner.
 */
package com.google.zxing.client.android.download;

import com.google.zxing.android.ResultReporter;
import com.google.zxing.android.storage.StorageState;
import com.google.zxing.client.android.CaptureActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class UrlAnalysisThread extends Thread {

  UrlAnalysisThread(DownloadResultHandler downloadResultHandler, String strUrl) {
    this.owner = downloadResultHandler;
    url = strUrl;
  }

  final DownloadResultHandler owner;
  private final String url;

  @Override
  public void run()
  {
    // each tick advances the progress; the analysis steps run at fixed progress values
    while (true) {
      if (owner.running) {
        if (!owner.progressDialog.isShowing()) {
          owner.running = false;
          owner.progress = 0;
          break;
        }
        owner.progress = owner.progress + 1;
        owner.postWhat(1);
        if (owner.progress == 10) {
          try {
            // A malformed URL also sets hasError for openUrl to consume; the thread then ends.
            owner.url = new URL(url);
          } catch (MalformedURLException e) {
            owner.hasError = true;
            owner.logMessage("MalformedURLException");
            owner.postWhat(8);
            e.printStackTrace();
            break;
          }
          try {
            // open a connection
            owner.connection = (HttpURLConnection) owner.url.openConnection();
          } catch (IOException e) {
            owner.logMessage("IOException");
            owner.postWhat(8);
            e.printStackTrace();
            break;
          }

        } else if (owner.progress == 15) {
          try {
            owner.connection.setConnectTimeout(4000); // 4 second timeout
            // getResponseCode makes the request, so a timeout or network failure is caught here,
            // posts 8 and ends the thread.
            owner.responseCode = owner.connection.getResponseCode();
            owner.logMessage("responCode:" + owner.responseCode);
          } catch (Exception e1) {
            e1.printStackTrace();
            owner.postWhat(8);
            owner.logMessage("analysisUrlException");
            break;
          }
        } else if (owner.progress == 25) {
          // Read after the response code is fetched; this URL is used in the reports and in the
          // saved record.
          owner.analysedUrl = owner.connection.getURL().toString();
          owner.logMessage("analysisUrl:" + owner.analysedUrl);
          // 200 and 206 count as success and are reported as type 4. Any other code is reported as
          // type 1 with the content length as text, -1 when unknown.
          if ((owner.responseCode == HttpURLConnection.HTTP_OK) || (owner.responseCode == HttpURLConnection.HTTP_PARTIAL)) {
            owner.responseOk = true;
            ResultReporter.report(4, CaptureActivity.context, owner.analysedUrl, null, null, null, "4");
          } else {
            owner.responseFailed = true;
            ResultReporter.report(1, CaptureActivity.context, owner.analysedUrl, null, (owner.connection.getContentLength() + ""), null, "4");
          }
        } else if (owner.progress == 35 && owner.responseFailed) {
          // Runs only after a failed response. A missing "ret" posts 8 and the ticks go on; "0"
          // posts 8 and stops the thread; any other value moves the download to the URL stored
          // under key "0".
          owner.responseFailed = false;
          if (ResultReporter.results == null || ResultReporter.results.get("ret") == null) {
            owner.postWhat(8);
          } else if (ResultReporter.results.get("ret").equals("0")) {
            owner.postWhat(8);
            break;
          } else {
            owner.postWhat(7);
            final String otherUrl = (String) ResultReporter.results.get("0");
            // the new progress dialog belongs to the main thread, after message 7 closed this one
            owner.activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                owner.startDownload(otherUrl);
              }
            });
            break;
          }
        } else if (owner.progress == 45 && owner.responseOk) {
          // After a good response, message 0 is posted only when the report has a "ret" other than
          // "-1"; either way the ticks go on to the file-name step.
          owner.responseOk = false;
          if (ResultReporter.results != null && ResultReporter.results.get("ret") != null
              && !ResultReporter.results.get("ret").equals("-1")) {
            owner.postWhat(0);
          }
        } else if (owner.progress == 55) {
          owner.fileName = owner.getFileName(owner.connection);
          if (owner.fileName.length() > 0) {
            // Checking Already Downloaded File
            if (owner.checkDownloadedFile(owner.fileName)) {
              owner.postWhat(9);
              break;
            }
          } else {
            owner.postWhat(8);
          }
        } else if (owner.progress == 65) {
          try {
            String fileAddress = "";
            // Same check as in DownloadProgressThread: a name with no dot throws and posts 8, and
            // an extension outside the table posts 8 once the last key, 60, fails.
            fileAddress = owner.fileName.substring(owner.fileName.lastIndexOf("."), owner.fileName.length());
            owner.logMessage("fileAddress:" + fileAddress);
            for (int i = 0; i < owner.mimeTypes.size(); i++) {
              if (!fileAddress.trim().equalsIgnoreCase((String)owner.mimeTypes.get(Integer.toString(i)))) {
                if (i == owner.mimeTypes.size() - 1) {
                  owner.postWhat(8);
                  break;
                }
                continue;
              } else {
                break;
              }
            }
          } catch (Exception e) {
            owner.logMessage("GetFileAddressError");
            e.printStackTrace();
            owner.postWhat(8);
          }
        } else if (owner.progress == 100) {
          try {
            if (StorageState.isExternalStorageUnmounted()) {
              owner.postWhat(11);
              owner.postWhat(7);
              break;
            }
            owner.saveDownloadRecord(owner.analysedUrl, owner.connection);
            owner.openDownloadManager();
            owner.postWhat(7);
            break;
          } catch (Exception e) {
            owner.logMessage("OpenManagerError");
            e.printStackTrace();
            owner.postWhat(8);
            break;
          }
        }
        try {
          // At 25 ms a tick, a full run from 0 to 100 takes at least 2.5 seconds.
          Thread.sleep(25);
          continue;
        } catch (InterruptedException e) {
          owner.logMessage("InterruptedException");
          owner.postWhat(8);
          e.printStackTrace();
          break;
        }

      } else {
        break;
      }
    }
  }

}
