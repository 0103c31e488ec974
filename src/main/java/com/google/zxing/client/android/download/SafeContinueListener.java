/*
 * Handles the OK button of the safety dialog: it records a Safe/Continue event, calls
 * startProgress to resume the steps at progress 50, then dismisses safeDialog.
 */
package com.google.zxing.client.android.download;

import android.content.DialogInterface;

import com.analytics.agent.EventAgent;

class SafeContinueListener implements DialogInterface.OnClickListener {

  final DownloadResultHandler owner;

  SafeContinueListener(DownloadResultHandler handler) {
    this.owner = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EventAgent.onEvent(DownloadResultHandler.appContext, "Safe", "Continue");
    owner.startProgress();
    owner.safeDialog.dismiss();
  }

}
