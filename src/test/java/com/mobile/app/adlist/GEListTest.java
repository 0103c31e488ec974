package com.mobile.app.adlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.app.download.DownloadConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.GESoftInspector;
import com.mobile.app.utils.PendingInstall;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Stubs;

@RunWith(RobolectricTestRunner.class)
public class GEListTest {

  SharedPreferences settings;
  GEList list;

  @Before
  public void setUp() {
    ShadowEnvironment.setExternalStorageState("mounted");
    Stubs.start();
    // The SDK is set up before any GEList starts; settings reads the spname preferences that hold
    // score, scoreParam, buttonunit and testID.
    new GEInstance().init(RuntimeEnvironment.getApplication(), "app1", "main");
    settings = RuntimeEnvironment.getApplication().getSharedPreferences("spname", 0);
  }

  @After
  public void tearDown() {
    // Clearing stubs.ads gives later tests the default list again.
    System.clearProperty("stubs.ads");
  }

  GEList open() {
    list = Robolectric.buildActivity(GEList.class).setup().get();
    // Both conditions must hold: an adapter is set and the progress bar is hidden, so loading has
    // finished.
    Stubs.waitFor(() -> list.listView.getAdapter() != null && list.progressBar.getVisibility() == View.GONE);
    return list;
  }

  String order() {
    StringBuilder order = new StringBuilder();
    for (Object item : list.ads) {
      // Each entry is the title plus "(installed)" when isInstalled holds, separated by spaces and
      // trimmed, e.g. "Notes Maps(installed) Music(installed)".
      order.append(((RecommendItem) item).title).append(((RecommendItem) item).isInstalled() ? "(installed) " : " ");
    }
    return order.toString().trim();
  }

  View row(int position) {
    // A null convertView makes the adapter build a fresh row view.
    return list.adapter.getView(position, null, list.listView);
  }

  int id(String name) {
    return list.getResourceId(list, "id", name);
  }

  @Test
  public void theListShowsTheAppsWithInstalledOnesLast() {
    // With Maps installed, both Maps and Music count as installed and move after Notes.
    // aClickDownloadsTheApp shows the order without this: Maps Notes Music.
    Stubs.installApp("com.example.maps");
    open();
    assertEquals("Notes Maps(installed) Music(installed)", order());
    // The header shows the title and a score of 0. The egg label of a row reads +30金币 for an app
    // not installed and 已安装 for one installed.
    assertEquals("精品软件推荐", ((TextView) list.findViewById(id("gelistscreenTitle"))).getText());
    assertEquals("0", ((TextView) list.findViewById(id("gelistscreenEgg"))).getText());
    assertEquals("+30金币", ((TextView) row(0).findViewById(id("gelistitemEgg"))).getText());
    assertEquals("已安装", ((TextView) row(1).findViewById(id("gelistitemEgg"))).getText());
    // Waits until the first app's logo has loaded before the screen is closed.
    Stubs.waitFor(() -> ((RecommendItem) list.ads.get(0)).logo != null);
    list.findViewById(id("gelistscreenBackButton")).performClick();
    assertEquals("返回", ((Button) list.findViewById(id("gelistscreenBackButton"))).getText());
    assertTrue(list.isFinishing());
  }

  @Test
  public void theTestIdSettingKeepsInstalledAppsInPlace() {
    Stubs.installApp("com.example.maps");
    // With testID true, installed apps keep the server's order instead of moving last.
    settings.edit().putBoolean("testID", true).commit();
    open();
    assertEquals("Maps Notes Music(installed)", order());
  }

  @Test
  public void aClickDownloadsTheApp() {
    open();
    assertEquals("Maps Notes Music(installed)", order());
    // Row 0 is Maps, which is not installed, so the click downloads it.
    list.listView.performItemClick(row(0), 0, 0);
    // the downloader opens the install screen, then waits for the package (GESoftInspector)
    Stubs.waitFor(() -> pending("com.example.maps"));
    Intent install = shadowOf(list).getNextStartedActivity();
    // The install screen gets the APK saved as the title plus .apk in DownloadConfig.downloadDir.
    assertEquals(new File(DownloadConfig.downloadDir, "Maps.apk").getPath(), install.getData().getPath());
    assertEquals("Download started", ShadowToast.getTextOfLatestToast());
  }

  static boolean pending(String packageName) {
    // Searches the static pendingInstalls list shared with GESoftInspector for the package.
    for (Object item : GESoftInspector.pendingInstalls) {
      if (((PendingInstall) item).getPackageName().equals(packageName)) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void anAppAlreadyThereIsLaunchedAndRewardedOnce() throws Exception {
    Stubs.installApp("com.example.music");
    // scoreParam multiplies the server's reward, here giving 20 points under factor 2. buttonunit
    // is appended in the toast, giving "恭喜你得到20 coins".
    settings.edit().putFloat("scoreParam", 2f).putString("buttonunit", " coins").commit();
    open();
    // Row 2 is Music, which is installed, so the click launches it instead of downloading it.
    list.listView.performItemClick(row(2), 2, 2);
    Stubs.waitFor(() -> list.getScore() > 0);
    assertEquals(20, list.getScore());
    assertEquals("com.example.music", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
    Stubs.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("恭喜"));
    assertEquals("恭喜你得到20 coins", ShadowToast.getTextOfLatestToast());

    // the server rewards an app's install once, however often it is clicked
    list.listView.performItemClick(row(2), 2, 2);
    // The latch lets the test thread block until the serial executor reaches the queued countDown.
    CountDownLatch clicked = new CountDownLatch(1);
    AsyncTask.SERIAL_EXECUTOR.execute(clicked::countDown); // runs when the click's DownloadTask is done
    clicked.await();
    // The second click leaves the score at 20.
    assertEquals(20, list.getScore());
  }

  @Test
  public void flingingToTheEndLoadsTheNextPagesUntilTheServerHasNoMore() throws Exception {
    JSONArray apps = new JSONArray();
    for (int i = 1; i <= 12; i++) {
      // Twelve apps with ids 301 to 312, none installed, each with an egg of 1.
      apps.put(new JSONObject().put("appid", 300 + i).put("packagename", "com.example.app" + i).put("title", "App" + i)
          .put("recommend", "").put("download", "").put("logo", "").put("egg", 1).put("install", 0).put("sendtype", "1"));
    }
    System.setProperty("stubs.ads", new JSONObject().put("apps", apps).toString());
    open();
    // The first page shows 10 of the 12 apps.
    assertEquals(10, list.adapter.getCount());
    OnScrollListener scroll = shadowOf(list.listView).getOnScrollListener();
    // The scroll state is set to fling once. Each of the three rounds then selects the last row
    // and waits for pageLoaded.
    scroll.onScrollStateChanged(list.listView, OnScrollListener.SCROLL_STATE_FLING);
    for (int fling = 1; fling <= 3; fling++) {
      list.listView.setSelection(list.listView.getCount() - 1);
      Stubs.waitFor(() -> list.pageLoaded);
    }
    // Page 2 brings the last 2 apps; the third round adds nothing.
    assertEquals(12, list.adapter.getCount());
    assertEquals(2, list.page); // page 2 answered status 0, so page 3 was not asked for
  }

  @Test
  public void theScoreNeverFallsBelowZero() {
    settings.edit().putInt("score", 3).commit();
    open();
    // 3 - 5 would be -2, but the score stops at 0.
    list.addScore(-5);
    assertEquals(0, list.getScore());
  }

  @Test
  public void aNullOrRefusedAnswerAddsNoApps() {
    open();
    // The text Null and an answer with status 0 are both refused, and the three apps already
    // loaded stay.
    assertFalse(list.parseAds("Null"));
    assertFalse(list.parseAds("{\"status\":0}"));
    assertEquals(3, list.ads.size());
  }
}
