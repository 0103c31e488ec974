/*
 * Robolectric tests of the update service MYUpdata and its dialog MYUpdataDialog. Each test first
 * calls check(), which creates a fresh service, keeps its controller in a field and returns the
 * started dialog intent or null. Robolectric only records the services an activity starts, so the
 * button tests hand the recorded intent back to that same controller with startCommand. check()
 * therefore has to run before controller is used. Shared preferences written by one check stay for
 * later checks in the same test, and the prompt-count test depends on that.
 */
package com.android.module.updata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.module.midlet.AppConstants;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import support.Stubs;

@RunWith(RobolectricTestRunner.class)
public class MYUpdataTest {

  Application app;
  ServiceController<MYUpdata> controller;

  @Before
  public void setUp() {
    // Set before Stubs.start and every check, so the code under test sees external storage as
    // mounted.
    ShadowEnvironment.setExternalStorageState("mounted");
    Stubs.start();
    app = RuntimeEnvironment.getApplication();
  }

  /** Sets the channel that the update check posts. */
  static void channel(String channel) {
    Context app = RuntimeEnvironment.getApplication();
    // Edits the application metadata held by the shadow package manager, so a check() run
    // afterwards sees the new value.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
        .putString("MAYICHANNEL", channel);
  }

  /** Starts the update service and waits for its answer: the dialog, or the service stopping. */
  Intent check() {
    // Kept in the field so later steps can deliver start commands to this same service instance.
    controller = Robolectric.buildService(MYUpdata.class).create();
    // The condition accepts either outcome, so a check that opens nothing still ends. peek leaves
    // the intent queued for the next line, which consumes it and yields null when the service
    // stopped without starting an activity.
    Stubs.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || shadowOf(controller.get()).isStoppedBySelf());
    return shadowOf(app).getNextStartedActivity();
  }

  static int id(Context context, String name) {
    // Resolves a view id by its name at runtime, through the resources of the given context.
    return context.getResources().getIdentifier(name, "id", context.getPackageName());
  }

  @Test
  public void anUpdateOpensTheDialog() {
    Intent dialog = check();
    assertEquals(MYUpdataDialog.class.getName(), dialog.getComponent().getClassName());
    MYUpdataDialog activity = Stubs.noNetworkOnMainThread(() -> Robolectric.buildActivity(MYUpdataDialog.class, dialog).setup().get());
    assertEquals("Scanner 2", activity.getTitle());
    TextView text = activity.findViewById(id(activity, "midtextindex"));
    Stubs.waitForImage(text, 48);
    assertTrue(text.getText().toString().contains("reads codes faster"));
    assertEquals("download", ((Button) activity.findViewById(id(activity, "myokbuttonindex"))).getText());
    assertEquals("nexttime", ((Button) activity.findViewById(id(activity, "mycancelbuttonindex"))).getText());
  }

  @Test
  public void theUpdateButtonDownloadsAndInstalls() throws Exception {
    MYUpdataDialog activity = Robolectric.buildActivity(MYUpdataDialog.class, check()).setup().get();
    activity.findViewById(id(activity, "myokbuttonindex")).performClick();
    Intent start = shadowOf(activity).getNextStartedService();
    // The download button must send downtype 1; 0 here means the extra was missing.
    assertEquals(1, start.getIntExtra("downtype", 0));
    // Flags 0 and start id 2 go to the service created by check(), because the activity's
    // startService call is only recorded.
    controller.withIntent(start).startCommand(0, 2);
    Stubs.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", install.getType());
    File apk = new File(install.getData().getPath());
    assertEquals(new File(AppConstants.saveDir, "scanner-2.apk").getPath(), apk.getPath());
    // The saved file must match, byte for byte, files/app.apk in the directory named by the
    // stubs.dir system property.
    assertArrayEquals(Files.readAllBytes(new File(System.getProperty("stubs.dir"), "files/app.apk").toPath()), Files.readAllBytes(apk.toPath()));
  }

  @Test
  public void theLaterButtonStopsTheService() {
    MYUpdataDialog activity = Robolectric.buildActivity(MYUpdataDialog.class, check()).setup().get();
    activity.findViewById(id(activity, "mycancelbuttonindex")).performClick();
    // The cancel button's recorded intent is delivered the same way. After it the service must
    // have stopped itself and the dialog must be finishing.
    controller.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
    assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aRestartWithNoIntentIsTaken() {
    check();
    // a service that the system restarts after killing it is started with no intent
    controller.get().onStartCommand(null, 0, 2);
  }

  @Test
  public void withinTheCheckWindowAVersionPromptsOnce() {
    // The first two checks both open the dialog, after which indexVersionKey holds 2 and a third
    // check opens nothing.
    assertTrue(check() != null);
    assertTrue(check() != null);
    assertEquals(2, app.getSharedPreferences(AppConstants.prefsName, 0).getInt(AppConstants.indexVersionKey, 0));
    assertNull(check());
  }

  @Test
  public void aClosedOrBrokenAnswerOpensNothing() {
    // Both channel values must end check() with no started activity; each call creates a new
    // service.
    channel("quiet");
    assertNull(check());
    channel("broken");
    assertNull(check());
  }

  @Test
  public void wifiOnlyChecksNothingWithoutWifi() {
    // commit writes synchronously, so the flag is in place before check() creates the service.
    app.getSharedPreferences(AppConstants.prefsName, 0).edit().putBoolean(AppConstants.wifiOnlyKey, true).commit();
    ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
    assertNull(check());
  }
}
