/*
 * Handles the OK button of the market dialog. It records a Market/Ok event, starts a download of a
 * fixed URL, sets two preferences and dismisses marketDialog.
 */
package com.google.zxing.client.android.download;

import android.content.DialogInterface;

import com.analytics.agent.EventAgent;
import com.google.zxing.android.PrefHelper;

class MarketOkListener implements DialogInterface.OnClickListener {

  final DownloadResultHandler owner;

  MarketOkListener(DownloadResultHandler handler) {
    this.owner = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EventAgent.onEvent(DownloadResultHandler.appContext, "Market", "Ok");
    owner.startDownload("http://down.market.example/1");
    PrefHelper ps = new PrefHelper(DownloadResultHandler.appContext);
    ps.put("marketdown", true);
    // nameonce makes saveDownloadRecord store the next saved file name as marketname, once.
    ps.put("nameonce", true);
    owner.marketDialog.dismiss();
  }

}
