/*
 * Tests GESoftInspector, the receiver for package installs, and an ApkDownloader run without
 * storage. setUp records what the SDK reports into told: failures and rewards through
 * GEInstance.dispatcher, installs through a ListenerRegistry set as GEList.adManager. tearDown
 * clears both statics and stubs.ads. installed adds a pending install for com.example.music under
 * a download id and delivers ACTION_PACKAGE_ADDED to a new receiver. The reward test gets a
 * download id from the server and installs twice, expecting one reward and then a failure.
 */
package com.mobile.app.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.mobile.app.adlist.GEList;
import com.mobile.app.adlist.ListenerRegistry;
import com.mobile.app.main.AdListener;
import com.mobile.app.main.GEInstance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Stubs;

@RunWith(RobolectricTestRunner.class)
public class GESoftInspectorTest {

  Application app;
  /**
   * Reports are kept in arrival order, so the whole list can be compared as text.
   */
  final List<String> told = new ArrayList<>();

  @Before
  public void setUp() {
    ShadowEnvironment.setExternalStorageState("mounted");
    Stubs.start();
    app = RuntimeEnvironment.getApplication();
    new GEInstance().init(app, "app1", "main");
    GEInstance.dispatcher = new AdListener() {
      @Override
      public void onAdFailed(String message) {
        told.add("failed:" + message);
      }

      @Override
      public void onAdSucceed(int score) {
        told.add("succeeded:" + score);
      }
    };
    GEList.adManager = new ListenerRegistry();
    GEList.adManager.addListener(packageName -> told.add("installed:" + packageName));
  }

  @After
  public void tearDown() {
    GEInstance.dispatcher = null;
    GEList.adManager = null;
    System.clearProperty("stubs.ads");
  }

  /** An app that ApkDownloader downloaded (download id from the ad server) is installed. */
  void installed(int did) {
    // The pending entry ties the package to the download id the reward is claimed for.
    GESoftInspector.pendingInstalls.add(new PendingInstall(did, "com.example.music"));
    // as the system delivers it to the manifest's receiver (Robolectric matches no data scheme)
    new GESoftInspector().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.music")));
  }

  @Test
  public void anInstallIsRewardedWithTheStoredFactor() throws Exception {
    Stubs.installApp("com.example.music");
    // Factor 1.5 times the egg of 10 set below gives the 15 points expected.
    app.getSharedPreferences("spname", 0).edit().putFloat("scoreParam", 1.5f).commit();
    // an app of its own, as the server rewards each app once and GEListTest claims Music's reward
    System.setProperty("stubs.ads", "{\"apps\":[{\"appid\":201,\"egg\":10,\"install\":1}]}");
    // The server's down.php answer for appid 201 carries the download id as did.
    int did = new JSONObject(Stubs.get("http://adserver.example/v1/down.php?appid=201")).getInt("did");
    installed(did);
    // Two reports are expected: the install listener first, then the reward.
    Stubs.waitFor(() -> told.size() == 2);
    assertEquals("[installed:com.example.music, succeeded:15]", told.toString());
    assertEquals(15, app.getSharedPreferences("spname", 0).getInt("score", -1));
    // The installed app is also launched.
    assertEquals("com.example.music", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

    // A second install under the same download id earns nothing and is reported as a failure.
    installed(did);
    Stubs.waitFor(() -> told.size() == 3);
    assertEquals("failed:No reward for this download", told.get(2));
  }

  @Test
  public void withNoStorageTheDownloaderSaysSo() {
    ShadowEnvironment.setExternalStorageState("removed");
    // run is called on the test thread instead of being started; idling the main looper then lets
    // the 未检测到存储卡 toast appear.
    new ApkDownloader(app, "Notes", "Write things down", "http://files.example/push-app.apk", null, "com.example.notes", 1).run();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("未检测到存储卡", ShadowToast.getTextOfLatestToast());
  }
}
