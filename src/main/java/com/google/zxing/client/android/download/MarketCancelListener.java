/*
 * Handles the cancel button of the market dialog: it records a Market/Cancel event through
 * EventAgent and dismisses the owner's marketDialog without starting a download.
 */
package com.google.zxing.client.android.download;

import android.content.DialogInterface;

import com.analytics.agent.EventAgent;

class MarketCancelListener implements DialogInterface.OnClickListener {

  final DownloadResultHandler owner;

  MarketCancelListener(DownloadResultHandler handler) {
    this.owner = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EventAgent.onEvent(DownloadResultHandler.appContext, "Market", "Cancel");
    owner.marketDialog.dismiss();
  }

}
