package com.google.zxing.android;

import android.content.DialogInterface;

/**
 * Asks DownloadMgr's handler to act on a message with code 3.
 */
class o
  implements DialogInterface.OnClickListener
{
  final DownloadMgr a;

  o(DownloadMgr mgr)
  {
    this.a = mgr;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The shared message ag is reused with what set to 3 before it is sent.
    this.a.ag.what = 3;
    this.a.Z.sendMessage(this.a.ag);
    dialog.dismiss();
  }
}
