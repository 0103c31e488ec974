// Stand-in for the analytics SDK that DownloadMgr calls (no registry serves it): it only logs
// the calls, so the project's code runs without the vendor's library.
package com.a.a;

import android.app.Activity;
import android.util.Log;

public class a {

  private static boolean logEnabled;

  /** Turns the SDK's logging on or off. */
  public static void a(boolean enabled) {
    logEnabled = enabled;
  }

  /** Called from an activity's onPause. */
  public static void a(Activity activity) {
    log("pause " + activity.getClass().getSimpleName());
  }

  /** Called from an activity's onResume. */
  public static void b(Activity activity) {
    log("resume " + activity.getClass().getSimpleName());
  }

  private static void log(String msg) {
    if (logEnabled) {
      Log.i("analytics", msg);
    }
  }
}
