/*
 * Handles the cancel button of the safety dialog: it records a Safe/Break event, posts message 7
 * and dismisses safeDialog, and does not start the progress thread.
 */
package com.google.zxing.client.android.download;

import android.content.DialogInterface;

import com.analytics.agent.EventAgent;
import com.google.zxing.client.android.CaptureActivity;

class SafeBreakListener implements DialogInterface.OnClickListener {

  final DownloadResultHandler owner;

  SafeBreakListener(DownloadResultHandler handler) {
    this.owner = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EventAgent.onEvent(CaptureActivity.context, "Safe", "Break");
    owner.postWhat(7);
    owner.safeDialog.dismiss();
  }

}
