package com.google.zxing.android;

import android.content.DialogInterface;

/**
 * Asks DownloadMgr's handler to act on a message with code 3.
 */
class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final DownloadMgr a;

  ConfirmClickListener(DownloadMgr mgr)
  {
    this.a = mgr;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The shared message handlerMessage is reused with what set to 3 before it is sent.
    this.a.handlerMessage.what = 3;
    this.a.handler.sendMessage(this.a.handlerMessage);
    dialog.dismiss();
  }
}
