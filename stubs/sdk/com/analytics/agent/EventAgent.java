// Stand-in for the analytics SDK's event call (no registry serves it): it only logs the event,
// so the project's code runs without the vendor's library.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class EventAgent {

  public static void onEvent(Context context, String event, String label) {
    Log.i("analytics", event + ":" + label);
  }
}
