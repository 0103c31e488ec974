/*
 * Drives CaptureActivity under Robolectric with native graphics. scan starts it with an intent
 * whose data is an image file from the stubs.dir directory. text reads back the result title and
 * the labels of the result buttons. The tests check the screen for a code image and for an image
 * with no code. A third test checks that a scan stores a language and server addresses in the
 * shared preferences and starts the MYUpdata service and then the MYPush service. StartScanner
 * reuses scan and text.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.module.push.MYPush;
import com.android.module.updata.MYUpdata;
import com.app.module.midlet.AppConstants;
import com.app.module.midlet.MYTest;
import com.google.zxing.android.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import support.Stubs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

  static CaptureActivity scan(File image) {
    // The image travels to the activity as the intent's file URI.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).setData(Uri.fromFile(image));
    // setup drives the activity through its lifecycle, so the tests read the result screen as soon
    // as get returns.
    return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
  }

  static String text(CaptureActivity activity) {
    StringBuilder text = new StringBuilder(((TextView) activity.findViewById(R.id.result_title)).getText());
    LinearLayout buttons = activity.findViewById(R.id.result_buttons);
    // The loop starts at 1, so the first child of result_buttons is left out. Each later child is
    // read as a Button and joined with " | ", giving for example "Found a web address | Download |
    // Share by e-mail | Share by SMS".
    for (int i = 1; i < buttons.getChildCount(); i++) {
      text.append(" | ").append(((Button) buttons.getChildAt(i)).getText());
    }
    return text.toString();
  }

  @Test
  public void aScannedAddressOffersItsActions() {
    CaptureActivity activity = scan(new File(System.getProperty("stubs.dir"), "sample-code.png"));
    assertEquals("Found a web address | Download | Share by e-mail | Share by SMS", text(activity));
    // The scanned activity is also expected in the static field context.
    assertEquals(activity, CaptureActivity.context);
  }

  @Test
  public void anImageWithNoCodeSaysSo() {
    CaptureActivity activity = scan(new File(System.getProperty("stubs.dir"), "files/banner1.png"));
    assertEquals("No code was found in the image", text(activity));
  }

  @Test
  public void theScannerStartsTheUpdateAndPushSdk() throws Exception {
    Stubs.start();
    Application app = RuntimeEnvironment.getApplication();
    // The statistics count is read before the scan so that waitForStatisticsAfter at the end waits
    // for a report made after it.
    int reported = MYTest.statistics();
    scan(new File(System.getProperty("stubs.dir"), "sample-code.png"));
    SharedPreferences prefs = app.getSharedPreferences(AppConstants.prefsName, 0);
    assertEquals("en_US", prefs.getString(AppConstants.languageKey, ""));
    assertEquals("http://update.example/update/index/", prefs.getString(AppConstants.staticsUrlKey, ""));
    assertEquals(AppConstants.indexUrl, prefs.getString(AppConstants.indexUrlKey, ""));
    assertEquals(AppConstants.pushUrl, prefs.getString(AppConstants.pushUrlKey, ""));
    // getNextStartedService removes the service it returns, so these two calls check the start
    // order: MYUpdata first, MYPush second.
    assertEquals(MYUpdata.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    assertEquals(MYPush.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    MYTest.waitForStatisticsAfter(reported);
  }
}
