/*
 * Tests the banner of the ad SDK. setUp configures a GEInstance with app key, channel, logging off
 * and a notification icon. banner asks it for a banner in a fresh LinearLayout and waits until the
 * container holds its single ViewFlipper. One test checks the values the SDK stores in
 * DownloadConfig, one image per ad, flipping, and the FlipRotation animation for type 4. The other
 * checks that a click opens GEList while the SDK is initialized, and downloads the ad's APK once
 * GEInstance.initialized is cleared.
 */
package com.mobile.app.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.google.zxing.android.R;
import com.mobile.app.adlist.GEList;
import com.mobile.app.download.AppItem;
import com.mobile.app.download.DownloadConfig;
import com.mobile.app.main.GEInstance;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import support.Stubs;

@RunWith(RobolectricTestRunner.class)
public class AdFlipperTest {

  Activity activity;
  GEInstance ads;

  @Before
  public void setUp() {
    ShadowEnvironment.setExternalStorageState("mounted");
    Stubs.start();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // as DownloadMgr.initGEAd sets the SDK up
    ads = new GEInstance();
    ads.init(activity, "app1", "main");
    ads.setLogEnabled(false);
    ads.setNotificationIcon(R.drawable.launcher_icon);
  }

  ViewFlipper banner(int animationType) {
    LinearLayout container = new LinearLayout(activity);
    ads.showBanner(20, animationType, container);
    // waitFor idles the main looper on each pass, so a banner added through posted work shows up
    // in the container.
    Stubs.waitFor(() -> container.getChildCount() == 1);
    return (ViewFlipper) container.getChildAt(0);
  }

  @Test
  public void theBannerShowsOneImagePerAd() {
    ViewFlipper flipper = banner(2);
    // init stores the app key and channel as the query string "&appkey=app1&channel=main".
    assertEquals("&appkey=app1&channel=main", DownloadConfig.queryParams);
    assertEquals(R.drawable.launcher_icon, DownloadConfig.notificationIcon);
    // Two children, one per ad, each tagged with its AppItem.
    assertEquals(2, flipper.getChildCount());
    assertTrue(flipper.getChildAt(0).getTag() instanceof AppItem);
    assertTrue(flipper.isFlipping());
    // A second banner, with animation type 4, carries a FlipRotation.
    assertTrue(banner(4).getAnimation() instanceof FlipRotation);
  }

  @Test
  public void aClickOpensTheAdListOrDownloadsTheApp() throws Exception {
    ViewFlipper flipper = banner(0);
    flipper.performClick();
    assertEquals(GEList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    // With the static flag cleared, the same click downloads the ad's app instead of opening the
    // list.
    GEInstance.initialized = false;
    flipper.performClick();
    Stubs.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent install = shadowOf(activity).getNextStartedActivity();
    // The install intent uses the APK MIME type and the file Notes.apk in
    // DownloadConfig.downloadDir.
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals(new File(DownloadConfig.downloadDir, "Notes.apk").getPath(), install.getData().getPath());
  }
}
