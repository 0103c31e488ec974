/*
 * Robolectric tests of the midlet package's entry points: setup of the MY activity,
 * MY.checkUpdate, the boot broadcast and MYPushClock. Started services are read in order with
 * nextService, which consumes Robolectric's queue. So each test asserts services in the order they
 * started and drains the ones it does not check. Statistics are counted by fetching the JSON array
 * from the statistics URL: a test notes the count before acting and polls until it grows. prefs
 * opens the same file as AppConstants.prefsName, so values written by the code under test can be
 * read directly.
 */
package com.app.module.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import com.android.module.push.MYPush;
import com.android.module.updata.MYUpdata;
import com.android.module.updata.MYUpdataDialog;

import java.io.File;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.AppToast;
import support.Stubs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppToast.class)
public class MYTest {

  Application app;
  SharedPreferences prefs;

  @Before
  public void setUp() {
    ShadowEnvironment.setExternalStorageState("mounted");
    Stubs.start();
    app = RuntimeEnvironment.getApplication();
    prefs = app.getSharedPreferences(AppConstants.prefsName, 0);
  }

  public static int statistics() throws Exception {
    // Returns the number of entries in the statistics array; only the change between two calls is
    // used.
    return new JSONArray(Stubs.get("http://update.example/update/index/statistics")).length();
  }

  /** Waits until the stand-in has recorded more device statistics than it had. */
  public static void waitForStatisticsAfter(int reported) {
    Stubs.waitFor(() -> {
      try {
        return statistics() > reported;
      } catch (Exception e) {
        // The lambda cannot throw a checked exception, so a failed fetch is rethrown as
        // AssertionError and fails the test at once.
        throw new AssertionError(e);
      }
    });
  }

  String nextService() {
    // Consumes the next recorded service start; throws NullPointerException when none is left.
    return shadowOf(app).getNextStartedService().getComponent().getClassName();
  }

  @Test
  public void initPreparesTheSdkAndStartsItsServices() throws Exception {
    // Old file names are stored and matching empty files are created, so the test can check
    // afterwards that setup removed both.
    prefs.edit().putString(AppConstants.indexApkNameKey, "old-index.apk").putString(AppConstants.pushApkNameKey, "old-push.apk").commit();
    File index = new File(AppConstants.saveDir, "old-index.apk");
    File push = new File(AppConstants.saveDir, "old-push.apk");
    index.getParentFile().mkdirs();
    index.createNewFile();
    push.createNewFile();
    // Counted before setup, so the later wait only passes on a new report.
    int reported = statistics();
    Robolectric.buildActivity(MY.class).setup();
    assertFalse(index.exists() || push.exists());
    assertEquals("en_US", prefs.getString(AppConstants.languageKey, ""));
    assertTrue(AppConstants.checkFailedMsg.contains("check updata fail"));
    assertEquals(AppConstants.indexUrl, prefs.getString(AppConstants.indexUrlKey, ""));
    assertEquals(AppConstants.pushUrl, prefs.getString(AppConstants.pushUrlKey, ""));
    // The update service is expected first, then the push service.
    assertEquals(MYUpdata.class.getName(), nextService());
    assertEquals(MYPush.class.getName(), nextService());
    waitForStatisticsAfter(reported);
  }

  @Test
  @Config(qualifiers = "zh-rCN")
  public void aChineseDeviceGetsChineseTexts() {
    Robolectric.buildActivity(MY.class).setup();
    // The zh-rCN qualifier gives the device a zh_CN locale, which switches both the static
    // messages and the dialog's button text.
    assertEquals("zh_CN", prefs.getString(AppConstants.languageKey, ""));
    assertTrue(AppConstants.sdCardErrorMsg.contains("内存卡"));
    MYUpdataDialog dialog = Robolectric.buildActivity(MYUpdataDialog.class).setup().get();
    int ok = dialog.getResources().getIdentifier("myokbuttonindex", "id", dialog.getPackageName());
    assertEquals("立即更新", ((Button) dialog.findViewById(ok)).getText());
  }

  @Test
  public void aManualCheckWithNoUpdateSaysSo() {
    // An installed versionCode of 2 is expected to leave the check with no newer version to offer.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
    Robolectric.buildActivity(MY.class).setup();
    // Drains the two services started by setup, so the next one read is the one checkUpdate
    // starts.
    nextService();
    nextService();
    MY.checkUpdate(app);
    assertTrue(prefs.getBoolean("checkSwitch", false));
    assertEquals(MYUpdata.class.getName(), nextService());
    // Robolectric does not run started services, so the service is created by hand to perform the
    // check.
    Robolectric.buildService(MYUpdata.class).create();
    Stubs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("The current for the latest version", ShadowToast.getTextOfLatestToast());
    // checkSwitch was set by checkUpdate and must be cleared once the toast shows.
    assertFalse(prefs.getBoolean("checkSwitch", true));
  }

  @Test
  public void bootSchedulesThePushClockAndChecks() {
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    // A frequency of 60 must give an alarm interval of 60000 ms, that is 60 times 1000.
    prefs.edit().putLong(AppConstants.frequencyKey, 60).commit();
    app.sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
    // Idles the main looper so the broadcast is delivered before the alarm is read.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
    assertEquals(60000L, alarm.getIntervalMs());
    assertEquals(MYPushClock.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    assertEquals(MYUpdata.class.getName(), nextService());
    // With the key removed, the interval must fall back to AppConstants.checkIntervalMillis.
    // onReceive is called directly, so no looper idle is needed.
    prefs.edit().remove(AppConstants.frequencyKey).commit();
    new MYBoot().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
    assertEquals(AppConstants.checkIntervalMillis, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
  }

  @Test
  public void theClockAndWifiStartTheServices() {
    // The explicit intent reaches MYPushClock, which must start MYPush. The wifi state change then
    // starts MYPush followed by MYUpdata.
    app.sendBroadcast(new Intent(app, MYPushClock.class));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(MYPush.class.getName(), nextService());
    app.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE"));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(MYPush.class.getName(), nextService());
    assertEquals(MYUpdata.class.getName(), nextService());
  }
}
