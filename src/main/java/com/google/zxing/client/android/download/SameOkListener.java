/*
 * Handles the OK button of the same-file dialog: it records a Same/Ok event, opens the download
 * manager activity, posts message 7 and dismisses sameDialog.
 */
package com.google.zxing.client.android.download;

import android.content.DialogInterface;

import com.analytics.agent.EventAgent;

class SameOkListener implements DialogInterface.OnClickListener {

  final DownloadResultHandler owner;

  SameOkListener(DownloadResultHandler handler) {
    this.owner = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EventAgent.onEvent(DownloadResultHandler.appContext, "Same", "Ok");
    owner.openDownloadManager();
    owner.postWhat(7);
    owner.sameDialog.dismiss();
  }

}
