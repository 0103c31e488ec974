package com.google.zxing.client.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.zxing.android.DownloadMgr;
import com.google.zxing.android.PrefHelper;
import com.google.zxing.android.R;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.result.URIParsedResult;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Stubs;

@RunWith(RobolectricTestRunner.class)
public class DownloadResultHandlerTest {

  CaptureActivity activity;
  PrefHelper prefs;
  /**
   * Holds the latest handler built by handler(), which download, the tests and tearDown all use.
   */
  DownloadResultHandler handler;

  @Before
  public void setUp() {
    // Each test starts with storage mounted; withNoStorageNothingIsRecorded switches it off
    // afterwards.
    ShadowEnvironment.setExternalStorageState("mounted");
    Stubs.start();
    // Built from the default intent, which carries no image data.
    activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
    prefs = new PrefHelper(activity);
  }

  @After
  public void tearDown() {
    if (handler != null) {
      // download treats running false as the end of the analysis; here it is set for whatever
      // handler the test left behind.
      handler.running = false;
    }
  }

  DownloadResultHandler handler(String url) {
    // The second URIParsedResult argument, the title, is null.
    handler = new DownloadResultHandler(activity, new URIParsedResult(url, null));
    return handler;
  }

  /** Downloads the address and waits until the analysis has ended. */
  DownloadResultHandler download(String url) {
    // Action 0 is the download; actions 1 and 2 share by e-mail and SMS, as
    // theAddressIsSharedOrSearched shows.
    handler(url).performAction(0);
    // The wait ends on the first of four outcomes: the handler stopped, it started an activity, or
    // one of its two dialogs is showing. peek leaves the started intent in place for started() to
    // take.
    Stubs.waitFor(() -> !handler.running || shadowOf(activity).peekNextStartedActivity() != null
        || (handler.safeDialog != null && handler.safeDialog.isShowing())
        || (handler.sameDialog != null && handler.sameDialog.isShowing()));
    return handler;
  }

  Intent started() {
    // Unlike peek, getNextStartedActivity removes the intent, so each call returns the next one.
    Stubs.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void aDownloadIsRecordedAndOpensTheManager() {
    download("http://files.example/sample.zip");
    assertEquals(DownloadMgr.class.getName(), started().getComponent().getClassName());
    assertEquals("sample.zip", prefs.get("downName0", ""));
    assertEquals(49266, prefs.get("downLength0", 0));
    assertEquals("zip", prefs.get("downAddress0", ""));
    assertEquals("http://files.example/sample.zip", prefs.get("downUrl0", ""));
    // Waiting for the progress dialog to close lets the handler finish its work inside this test.
    Stubs.waitFor(() -> !handler.progressDialog.isShowing());
  }

  @Test
  public void aWarnedFileAsksBeforeItGoesOn() {
    download("http://files.example/notes.txt");
    assertTrue(handler.safeDialog.isShowing());
    // The warning dialog shows the retvirus string.
    assertEquals(activity.getString(R.string.retvirus), shadowOf(handler.safeDialog).getMessage());
    // Confirming the warning lets the download go on as in the first test, down to the record
    // under index 0.
    handler.safeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertEquals(DownloadMgr.class.getName(), started().getComponent().getClassName());
    assertEquals("notes.txt", prefs.get("downName0", ""));
  }

  @Test
  public void breakingOffAWarnedFileRecordsNothing() {
    download("http://files.example/notes.txt");
    // The negative button breaks off: the progress dialog closes, no activity starts and nothing
    // is recorded.
    handler.safeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    Stubs.waitFor(() -> !handler.progressDialog.isShowing());
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertEquals("", prefs.get("downName0", ""));
  }

  @Test
  public void aFileOnRecordOffersTheManager() {
    // A record under index 3 with weekBoolean3 false and the name in capitals, so the match with
    // sample.zip must ignore case.
    prefs.put("weekBoolean3", false);
    prefs.put("weekName3", "SAMPLE.ZIP");
    download("http://files.example/sample.zip");
    assertTrue(handler.sameDialog.isShowing());
    assertEquals(3, prefs.get("openType", -1));
    handler.sameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertEquals(DownloadMgr.class.getName(), started().getComponent().getClassName());
    // The existing record is reused, so nothing new is written under index 0.
    assertEquals("", prefs.get("downName0", ""));
  }

  @Test
  public void aWebPageIsOpenedInstead() {
    // An HTML page is not downloaded but sent to ACTION_VIEW with its own address.
    download("http://files.example/page.html");
    Intent opened = started();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals("http://files.example/page.html", opened.getDataString());
    assertEquals("", prefs.get("downName0", ""));
  }

  @Test
  public void aFailedAddressMovesToTheOneTheServerGives() {
    // After moved.zip fails, the address the server names, sample.zip, is the one that gets
    // recorded.
    download("http://files.example/moved.zip");
    assertEquals(DownloadMgr.class.getName(), started().getComponent().getClassName());
    assertEquals("http://files.example/sample.zip", prefs.get("downUrl0", ""));
  }

  @Test
  public void anInvalidAddressIsOpenedInstead() {
    // The failing address is handed on unchanged as the data of the started intent.
    download("http://files.example/missing.zip");
    assertEquals("http://files.example/missing.zip", started().getDataString());
    assertEquals("", prefs.get("downName0", ""));
  }

  @Test
  public void withNoStorageNothingIsRecorded() {
    // Storage is reported removed after setUp mounted it, so the handler shows the sdcarderrro
    // toast and starts nothing.
    ShadowEnvironment.setExternalStorageState("removed");
    download("http://files.example/sample.zip");
    Stubs.waitFor(() -> !handler.progressDialog.isShowing());
    assertEquals(activity.getString(R.string.sdcarderrro), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void theFileNameComesFromTheHeaderOrTheAddress() throws Exception {
    // Only the handler is needed here; getFileName is called on connections opened directly.
    handler("http://files.example/get");
    // get?id=5 yields readme.txt, a name its address does not hold, so the name comes from the
    // response. notes.txt?x=1 drops its query, and the plain and inline addresses show the other
    // header cases.
    assertEquals("readme.txt", handler.getFileName(connect("http://files.example/get?id=5")));
    assertEquals("notes.txt", handler.getFileName(connect("http://files.example/notes.txt?x=1")));
    assertEquals("plain.txt", handler.getFileName(connect("http://files.example/plain")));
    assertEquals("inline.txt", handler.getFileName(connect("http://files.example/inline.txt")));
    // A name of 100 "a"s plus "-v2.apk" comes back as 13 "a"s plus "-v2.apk", 20 characters in
    // all, so a long name is cut from the front and keeps its end.
    String longName = "a".repeat(100) + "-v2.apk";
    assertEquals("aaaaaaaaaaaaa-v2.apk", handler.getFileName(connect("http://files.example/" + longName)));
  }

  static HttpURLConnection connect(String url) throws Exception {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    // getResponseCode sends the request, so the response headers are there before getFileName
    // reads them.
    conn.getResponseCode();
    return conn;
  }

  @Test
  public void theAddressIsSharedOrSearched() {
    // Action 1 starts a mailto: intent with the address as EXTRA_TEXT; action 2 starts an smsto:
    // intent with it as sms_body.
    handler("http://files.example/sample.zip").performAction(1);
    Intent mail = shadowOf(activity).getNextStartedActivity();
    assertEquals("mailto:", mail.getDataString());
    assertEquals("http://files.example/sample.zip", mail.getStringExtra(Intent.EXTRA_TEXT));
    handler.performAction(2);
    Intent sms = shadowOf(activity).getNextStartedActivity();
    assertEquals("smsto:", sms.getDataString());
    assertEquals("http://files.example/sample.zip", sms.getStringExtra("sms_body"));
    // A plain address offers three actions. A Google Books address gets a fourth, search book
    // contents, which opens the address itself.
    assertEquals(3, handler.getActionCount());
    handler("http://google.com/books?id=abc");
    assertEquals(4, handler.getActionCount());
    assertEquals(R.string.button_search_book_contents, handler.getActionLabel(3));
    handler.performAction(3);
    assertEquals("http://google.com/books?id=abc", shadowOf(activity).getNextStartedActivity().getDataString());
  }
}
