/*
 * Handles the cancel button of the same-file dialog: it records a Same/Cancel event, posts message
 * 7 and dismisses sameDialog without opening the download manager.
 */
package com.google.zxing.client.android.download;

import android.content.DialogInterface;

import com.analytics.agent.EventAgent;
import com.google.zxing.client.android.CaptureActivity;

class SameCancelListener implements DialogInterface.OnClickListener {

  final DownloadResultHandler owner;

  SameCancelListener(DownloadResultHandler handler) {
    this.owner = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EventAgent.onEvent(CaptureActivity.context, "Same", "Cancel");
    owner.postWhat(7);
    owner.sameDialog.dismiss();
  }

}
