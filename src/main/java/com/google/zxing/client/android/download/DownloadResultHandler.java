/*
 * Offers actions for a scanned URI result and drives a staged download of the linked file.
 * startDownload shows a cancelable progress dialog and starts a UrlAnalysisThread. That thread,
 * and the DownloadProgressThread that startProgress starts later, read and write this object's
 * progress, running flag, connection, file name and response flags, and report back through
 * postWhat to a MessageHandler. Downloads are tracked in 100 numbered preference slots:
 * saveDownloadRecord fills the first free one, and checkDownloadedFile searches them and five
 * further record groups for a name.
 */
package com.google.zxing.client.android.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.zxing.android.DownloadMgr;
import com.google.zxing.android.PrefHelper;
import com.google.zxing.android.R;
import com.google.zxing.android.ResultReporter;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles URI results, offering a download of the linked file.
 */
public final class DownloadResultHandler extends ResultHandler {

  /**
   * The static extension table is refilled on each construction, but the same 61 keys are
   * overwritten, so its size stays 61. appContext is static, so the dialogs built here use the
   * activity of the most recently created handler.
   */
  public DownloadResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
    initMimeTypes();
    appContext = activity;
    progress = 0;
    running = true;
    responseCode = 0;
  }

  public static Context appContext;
  ProgressDialog progressDialog = null; // progress dialog shown when
                                        // processing a download URL
  AlertDialog safeDialog = null; // safety check
  AlertDialog sameDialog = null; // same file check
  AlertDialog marketDialog = null; // market app download offer

  int responseCode;
  String analysedUrl;
  String currentUrl;

  private static final int[] actionLabels = { R.string.startdownmgr, R.string.button_share_by_email,
      R.string.button_share_by_sms, R.string.button_search_book_contents, };

  private MessageHandler handler = new MessageHandler(this);

  /**
   * Maps the decimal strings "0" to "60" to lower-case extensions with a leading dot; the
   * extension check walks it by index.
   */
  static final Map mimeTypes = new HashMap();
  URL url = null;
  HttpURLConnection connection = null;
  /**
   * The analysis thread sets one of these two at progress 25 and clears it when it acts on it, at
   * 35 or 45.
   */
  boolean responseFailed = false;
  boolean responseOk = false;
  private Thread worker = null;
  String fileName = null;

  boolean enabled = true;

  /**
   * Set when the URL cannot be parsed; openUrl consumes it once to send message 5 with currentUrl.
   */
  boolean hasError = false;

  @Override
  public int getActionCount() {
    // A URI with the books prefix gets four actions; any other URI gets three, which drops the
    // last label, the book-contents search.
    return isGoogleBooksResult() ? actionLabels.length : actionLabels.length - 1;
  }

  @Override
  public int getActionLabel(int index) {
    return actionLabels[index];
  }

  @Override
  protected void logMessage(String msg) {
    // Class.toString gives "class" plus the full name, so the tag is the text after the last dot,
    // "DownloadResultHandler". Messages are logged at error level.
    String logTag =
        getClass().toString().substring(getClass().toString().lastIndexOf(".") + 1, getClass().toString().length());
    Log.e(logTag, msg);
  }

  @Override
  public void performAction(int action) {

    // The cast assumes the result is a URIParsedResult. Action indexes follow the order of
    // actionLabels.
    String result = ((URIParsedResult) getResult()).getURI();
    switch (action) {

    case 0:
      startDownload(result);
      // An action index outside 0 to 3 does nothing.
      running = true;
      break;

    case 1:
      shareByEmail(result);
      logMessage("shareByEmail:" + result);
      break;
    case 2:
      shareBySMS(result);
      logMessage("shareBySMS:" + result);
      break;
    case 3:
      searchBookContents(result);
      logMessage("searchBookContents:" + result);
      break;
    }

  }

  /**
   * Shared with the worker threads: each tick increments progress, and clearing running makes the
   * loop exit at its next check.
   */
  int progress;
  boolean running;

  @Override
  public int getTitleResId() {
    return R.string.result_uri;
  }

  private boolean isGoogleBooksResult() {
    URIParsedResult uriResult = (URIParsedResult) getResult();
    String uri = uriResult.getURI();
    return uri.startsWith("http://google.com/books?id=");
  }

  /**
   * Takes the name from Content-Disposition when the header gives one, otherwise from the last
   * URL path segment with any query removed.
   */
  String getFileName(HttpURLConnection conn) {
    String returnName = null;
    String headerName = conn.getHeaderField("Content-Disposition");
    // Without a filename= header the name is the text after the last slash, so a URL ending in
    // /files/a.apk?v=2 gives "a.apk".
    if (headerName == null || !headerName.contains("filename=")) {
      String urlName = conn.getURL().toString();
      returnName = urlName.substring(urlName.lastIndexOf('/') + 1);
      if (returnName.contains("?")) {
        returnName = urlName.substring(urlName.lastIndexOf('/') + 1, urlName.indexOf("?"));
      }
    } else {
      // The name may be quoted and followed by more parameters: filename="a.apk"; size=3 gives a.apk.
      Pattern pattern = Pattern.compile(".*filename=\"?([^\";]*)");
      Matcher matcher = pattern.matcher(headerName);
      if (matcher.find()) {
        String temp = matcher.group(1);
        returnName = temp.trim();
      }
    }
    // A name longer than 100 characters keeps only its last 20, so a 120-character name keeps
    // characters 100 to 119, including its extension.
    if (returnName.length() > 100) {
      returnName = returnName.substring(returnName.length() - 20, returnName.length());
    }
    logMessage("getFileName->returnName:" + returnName);
    return returnName;
  }

  private void sendMessageWithData(int contentType, String key, String value) {
    Message msg = new Message();
    msg.getData().putString(key, value);
    msg.what = contentType;
    handler.sendMessage(msg);
  }

  // stores the download in the first free record slot
  void saveDownloadRecord(String url, HttpURLConnection conn) {
    PrefHelper ps = new PrefHelper(activity);
    // Slot i is free while "isWrite"+i reads true, the default for a slot never written. With all
    // 100 slots taken, nothing is saved.
    int downRecordsCount = 100;

    // kind is the lower-cased text after the last dot, so "Game.APK" gives "apk".
    String kind = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
    for (int i = 0; i < downRecordsCount; i++) {

      if (!ps.get("isWrite" + i, true)) {
        continue;
      } else {
        ps.put("isWrite" + i, false);
        ps.put("downUrl" + i, url);
        ps.put("downLength" + i, conn.getContentLength());
        ps.put("downName" + i, fileName);
        ps.put("downAddress" + i, kind);
        // MarketOkListener sets nameonce, so only the first record saved after that is also stored
        // as marketname.
        if (ps.get("nameonce", false)) {
          ps.put("marketname", fileName);
          ps.put("nameonce", false);
        }
        break;
      }
    }

  }

  /**
   * Worker threads report through this method; what each what value does is decided by the
   * MessageHandler.
   */
  void postWhat(int contentType) {
    Message msg = new Message();
    msg.what = contentType;
    handler.sendMessage(msg);
  }

  final void startProgress() {
    running = true;
    // Starting at 50 means the new DownloadProgressThread's first steps are at 55 and later. It
    // reuses the connection opened by the earlier analysis.
    progress = 50;
    progressDialog =
        ProgressDialog.show(appContext, appContext.getString(R.string.diatitle) + " " + progress + "%",
            appContext.getString(R.string.diamessage), false, true);
    worker = new DownloadProgressThread(this);
    worker.start();

  }

  final void showMarketDialog() {
    marketDialog =
        new AlertDialog.Builder(appContext).setIcon(R.drawable.launcher_icon).setTitle(R.string.app_name)
            .setMessage(R.string.marketmessage).setPositiveButton(R.string.okbutton, new MarketOkListener(this))
            .setNegativeButton(R.string.cancelbutton, new MarketCancelListener(this)).create();
    marketDialog.show();
  }

  final void showSameDialog() {
    sameDialog =
        new AlertDialog.Builder(appContext).setIcon(R.drawable.launcher_icon).setTitle(R.string.app_name)
            .setMessage(R.string.samemessage).setPositiveButton(R.string.okbutton, new SameOkListener(this))
            .setNegativeButton(R.string.cancelbutton, new SameCancelListener(this)).create();
    sameDialog.show();
  }

  final void showSafeDialog() {
    safeDialog =
        new AlertDialog.Builder(appContext).setIcon(R.drawable.launcher_icon).setTitle(R.string.app_name)
            .setPositiveButton(R.string.okbutton, new SafeContinueListener(this))
            .setNegativeButton(R.string.cancelbutton, new SafeBreakListener(this)).create();
    // The message depends on the "ret" value from ResultReporter: 0, 1 and 2 each pick a string,
    // and any other number leaves the dialog without a message.
    switch (Integer.parseInt((String) ResultReporter.results.get("ret"))) {
    case 0:
      safeDialog.setMessage(appContext.getString(R.string.retinvalid));
      break;
    case 1:
      safeDialog.setMessage(appContext.getString(R.string.retvirus));
      break;
    case 2:
      safeDialog.setMessage(appContext.getString(R.string.retother));
      break;
    }
    safeDialog.show();
  }

  final void stopProgress() {
    running = false;
    progress = 0;
    // Dismissing the dialog also makes a running worker thread stop at its next isShowing check.
    progressDialog.dismiss();
  }

  private void initMimeTypes() {
    mimeTypes.put("0", ".3gp");
    mimeTypes.put("1", ".apk");
    mimeTypes.put("2", ".asf");
    mimeTypes.put("3", ".avi");
    mimeTypes.put("4", ".bin");
    mimeTypes.put("5", ".bmp");
    mimeTypes.put("6", ".c");
    mimeTypes.put("7", ".class");
    mimeTypes.put("8", ".conf");
    mimeTypes.put("9", ".cpp");
    mimeTypes.put("10", ".doc");
    mimeTypes.put("11", ".exe");
    mimeTypes.put("12", ".gif");
    mimeTypes.put("13", ".gtar");
    mimeTypes.put("14", ".gz");
    mimeTypes.put("15", ".h");
    mimeTypes.put("16", ".jar");
    mimeTypes.put("17", ".java");
    mimeTypes.put("18", ".jpeg");
    mimeTypes.put("19", ".jpg");
    mimeTypes.put("20", ".m3u");
    mimeTypes.put("21", ".m4a");
    mimeTypes.put("22", ".m4b");
    mimeTypes.put("23", ".m4p");
    mimeTypes.put("24", ".m4u");
    mimeTypes.put("25", ".m4v");
    mimeTypes.put("26", ".mov");
    mimeTypes.put("27", ".mp2");
    mimeTypes.put("28", ".mp3");
    mimeTypes.put("29", ".mp4");
    mimeTypes.put("30", ".mpc");
    mimeTypes.put("31", ".mpe");
    mimeTypes.put("32", ".mpeg");
    mimeTypes.put("33", ".mpg");
    mimeTypes.put("34", ".mpg4");
    mimeTypes.put("35", ".mpga");
    mimeTypes.put("36", ".msg");
    mimeTypes.put("37", ".ogg");
    mimeTypes.put("38", ".pdf");
    mimeTypes.put("39", ".png");
    mimeTypes.put("40", ".pps");
    mimeTypes.put("41", ".ppt");
    mimeTypes.put("42", ".prop");
    mimeTypes.put("43", ".rar");
    mimeTypes.put("44", ".rc");
    mimeTypes.put("45", ".rmvb");
    mimeTypes.put("46", ".rtf");
    mimeTypes.put("47", ".sh");
    mimeTypes.put("48", ".tar");
    mimeTypes.put("49", ".tgz");
    mimeTypes.put("50", ".txt");
    mimeTypes.put("51", ".wav");
    mimeTypes.put("52", ".wma");
    mimeTypes.put("53", ".wmv");
    mimeTypes.put("54", ".wps");
    mimeTypes.put("55", ".xml");
    mimeTypes.put("56", ".z");
    mimeTypes.put("57", ".zip");
    mimeTypes.put("58", ".swf");
    mimeTypes.put("59", ".xsl");
    mimeTypes.put("60", ".bz2");
  }

  final void startDownload(String strUrl) {
    currentUrl = strUrl;
    progressDialog =
        ProgressDialog.show(appContext, appContext.getString(R.string.diatitle) + " " + progress + "%",
            appContext.getString(R.string.diamessage), false, true);
    // The dialog window is sized to half the screen width and half the screen height.
    progressDialog
        .getWindow()
        .setLayout(appContext.getResources().getDisplayMetrics().widthPixels / 2,
            appContext.getResources().getDisplayMetrics().heightPixels / 2);
    // ProgressDialog.show returns a dialog already shown, so progress normally keeps its current
    // value and the analysis thread counts up from there.
    if (!progressDialog.isShowing()) {
      progress = 0;
    }
    running = true;
    // The analysis thread advances progress; the dialog title set above shows only the starting
    // value.
    worker = new UrlAnalysisThread(this, strUrl);
    worker.start();

  }

  final boolean checkDownloadedFile(String checkName) {
    PrefHelper ps = new PrefHelper(activity);
    int downRecordsCount = 100;
    // Scans slot by slot, checking the six record groups in order within each slot. The first
    // case-insensitive name match stores its group number, 0 to 5, as openType and returns true.
    for (int i = 0; i < downRecordsCount; i++) {
      if (!ps.get("isWrite" + i, true)
          && ps.get("downName" + i, "error").equalsIgnoreCase(checkName)) {
        ps.put("openType", 0);
        return true;
      }
      if (!ps.get("todayBoolean" + i, true)
          && ps.get("todayName" + i, "error").equalsIgnoreCase(checkName)) {
        ps.put("openType", 1);
        return true;
      }
      if (!ps.get("yesterdayBoolean" + i, true)
          && ps.get("yesterdayName" + i, "error").equalsIgnoreCase(checkName)) {
        ps.put("openType", 2);
        return true;
      }
      if (!ps.get("weekBoolean" + i, true)
          && ps.get("weekName" + i, "error").equalsIgnoreCase(checkName)) {
        ps.put("openType", 3);
        return true;
      }
      if (!ps.get("monthBoolean" + i, true)
          && ps.get("monthName" + i, "error").equalsIgnoreCase(checkName)) {
        ps.put("openType", 4);
        return true;
      }
      if (!ps.get("earyBoolean" + i, true)
          && ps.get("earyName" + i, "error").equalsIgnoreCase(checkName)) {
        ps.put("openType", 5);
        return true;
      }
    }
    return false;
  }

  final void openDownloadManager() {
    activity.startActivity(new Intent(activity, DownloadMgr.class));
  }

  final void openUrl(String url) {
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      activity.startActivity(intent);
    } catch (Exception e) {
      // hasError is cleared before sending, so a second failure posts nothing until the URL
      // analysis sets it again.
      if (hasError) {
        hasError = false;
        sendMessageWithData(5, "url", currentUrl);
      }
      e.printStackTrace();
      logMessage("openUrlException");
    }
  }

  protected void showToast(String message) {
    // The toast is centred on the screen instead of shown in its default position.
    final Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

}
