/*
 * Robolectric tests of the MYPush service and its MYPushDialog, run with Stubs started, external
 * storage mounted and the language stored as en_US before each test. Each test creates a service
 * and waits until it either posts the push notification or stops itself. It then checks the
 * notification, the dialog that the content intent opens, the services and activities that get
 * started, and the toasts shown. Every controller built is kept so that tearDown can destroy it.
 */
package com.android.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.app.module.midlet.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.AppToast;
import support.Stubs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppToast.class)
public class MYPushTest {

  Application app;
  SharedPreferences prefs;
  NotificationManager notifications;
  ServiceController<MYPush> controller;
  /**
   * controller holds only the latest service, while this list holds every one built, so that
   * tearDown reaches each of them.
   */
  List<ServiceController<MYPush>> services = new ArrayList<>();

  @Before
  public void setUp() {
    // Mounted for every test; the storage test switches it to removed and back again.
    ShadowEnvironment.setExternalStorageState("mounted");
    Stubs.start();
    app = RuntimeEnvironment.getApplication();
    prefs = app.getSharedPreferences(AppConstants.prefsName, 0);
    // commit writes synchronously, so the language is stored before any service is created.
    prefs.edit().putString(AppConstants.languageKey, "en_US").commit();
    notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /** Stops the services as a device does after stopSelf, which Robolectric leaves to the test. */
  @After
  public void tearDown() {
    for (ServiceController<MYPush> service : services) {
      service.destroy();
    }
  }

  MYPush create() {
    // create runs only onCreate; each test calls onStartCommand itself where it needs it.
    controller = Robolectric.buildService(MYPush.class).create();
    services.add(controller);
    return controller.get();
  }

  /** Starts the push service and waits for its answer: a notification, or the service stopping. */
  Notification check() {
    create();
    // The wait ends on either outcome; the second create in aPushIsNotifiedOnce relies on the
    // stopped case.
    Stubs.waitFor(() -> shadowOf(notifications).size() > 0 || shadowOf(controller.get()).isStoppedBySelf());
    return shadowOf(notifications).getNotification(AppConstants.pushNotifyId);
  }

  static int id(Context context, String name) {
    // Resolves a view id by its resource name in the context's own package, giving 0 when there is
    // none.
    return context.getResources().getIdentifier(name, "id", context.getPackageName());
  }

  MYPushDialog openDialog(Notification notification) {
    // This is the intent that the notification's PendingIntent wraps, and the assert checks that
    // it targets MYPushDialog before the activity is built with it.
    Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(MYPushDialog.class.getName(), intent.getComponent().getClassName());
    // setup runs create, start and resume, so the dialog's views exist when the tests look them
    // up.
    return Robolectric.buildActivity(MYPushDialog.class, intent).setup().get();
  }

  @Test
  public void aPushIsNotifiedAndOpensItsDialog() {
    Notification notification = check();
    assertEquals("Please click here to check details", shadowOf(notification).getContentText());
    // The service stores the push id and the frequency from the answer it received.
    assertEquals(7, prefs.getInt(AppConstants.pushIdKey, 0));
    assertEquals(7200, prefs.getLong(AppConstants.frequencyKey, 0));
    MYPushDialog dialog = Stubs.noNetworkOnMainThread(() -> openDialog(notification));
    assertEquals("Notes app", dialog.getTitle());
    TextView text = dialog.findViewById(id(dialog, "midtextpush"));
    Stubs.waitForImage(text, 48);
    assertEquals("Try the notes app.\n\n\uFFFC", text.getText().toString());
    assertEquals("download", ((Button) dialog.findViewById(id(dialog, "myokbuttonpush"))).getText());
    assertEquals("cancel", ((Button) dialog.findViewById(id(dialog, "mycancelbuttonpush"))).getText());
  }

  @Test
  public void theDownloadButtonInstallsAndCancelStops() {
    Notification notification = check();
    MYPushDialog dialog = openDialog(notification);
    dialog.findViewById(id(dialog, "myokbuttonpush")).performClick();
    Intent start = shadowOf(dialog).getNextStartedService();
    // The download button asks the service for a download with downtype 1.
    assertEquals(1, start.getIntExtra("downtype", 0));
    // startCommand takes the flags first and then the start id, so this delivers the dialog's
    // intent to the same service with no flags and start id 2.
    controller.withIntent(start).startCommand(0, 2);
    // The download finishes asynchronously, so the test polls until an activity has been started.
    Stubs.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent install = shadowOf(app).getNextStartedActivity();
    // The APK MIME type, which routes the intent to the package installer.
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals(new File(AppConstants.saveDir, "push-app.apk").getPath(), install.getData().getPath());
    assertEquals("push-app.apk", prefs.getString(AppConstants.pushApkNameKey, ""));

    // A second dialog from the same notification, this time to test the cancel button.
    dialog = openDialog(notification);
    dialog.findViewById(id(dialog, "mycancelbuttonpush")).performClick();
    controller.withIntent(shadowOf(dialog).getNextStartedService()).startCommand(0, 3);
    // Cancel is checked only by the service having stopped itself.
    assertTrue(shadowOf(controller.get()).isStoppedBySelf());
  }

  @Test
  public void aRestartWithNoIntentIsTaken() {
    // check first starts the service the normal way, so the null-intent start reaches a created
    // service.
    check();
    // a service that the system restarts after killing it is started with no intent
    controller.get().onStartCommand(null, 0, 2);
  }

  @Test
  public void aPushIsNotifiedOnce() {
    check();
    // A second service, created after the first one has notified, must stop itself and leave the
    // notification count at one.
    create();
    Stubs.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
    assertEquals(1, shadowOf(notifications).size());
  }

  @Test
  public void noStorageOrABadAddressIsTold() {
    // the texts that MY's init sets for the language
    AppConstants.sdCardErrorMsg = "check your SD card";
    AppConstants.downloadUrlErrorMsg = "download address error";
    // The service is created and checked while storage is still mounted.
    check();
    // Storage is removed only after the check, so the download request that follows finds no
    // storage.
    ShadowEnvironment.setExternalStorageState("removed");
    controller.withIntent(new Intent().putExtra("downtype", 1)).startCommand(0, 2);
    // The toast appears asynchronously, so the test polls until one has been shown.
    Stubs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(AppConstants.sdCardErrorMsg, ShadowToast.getTextOfLatestToast());

    // with no storage the service makes no check, so it has no address
    create();
    ShadowEnvironment.setExternalStorageState("mounted");
    // The new service receives the same download request that the button sends.
    controller.withIntent(new Intent().putExtra("downtype", 1)).startCommand(0, 2);
    // The count is 2 because the toast from the first half is counted too.
    Stubs.waitFor(() -> ShadowToast.shownToastCount() == 2);
    assertEquals(AppConstants.downloadUrlErrorMsg, ShadowToast.getTextOfLatestToast());
  }
}
