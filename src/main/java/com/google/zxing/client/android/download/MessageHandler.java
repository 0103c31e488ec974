package com.google.zxing.client.android.download;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.android.R;

/**
 * Shows on the main thread what the analysis threads of DownloadResultHandler post.
 */
class MessageHandler extends Handler {

  final DownloadResultHandler owner;

  MessageHandler(DownloadResultHandler owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 0: // the safety server warns: stop and ask
      owner.stopProgress();
      owner.showSafeDialog();
      break;
    case 1: // progress
      owner.progressDialog.setTitle(DownloadResultHandler.appContext.getString(R.string.diatitle) + " " + owner.progress + "%");
      break;
    case 5: // the address cannot be opened either
      owner.showToast(msg.getData().getString("url"));
      break;
    case 7: // done
      owner.stopProgress();
      break;
    case 8: // not a file to download: open the address instead
      owner.stopProgress();
      owner.openUrl(owner.currentUrl);
      break;
    case 9: // downloaded before
      owner.showSameDialog();
      break;
    case 11: // no storage
      owner.showToast(DownloadResultHandler.appContext.getString(R.string.sdcarderrro));
      break;
    }
  }
}
