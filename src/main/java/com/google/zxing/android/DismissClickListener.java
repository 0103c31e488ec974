package com.google.zxing.android;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog.
 */
class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final DownloadMgr a;

  DismissClickListener(DownloadMgr mgr)
  {
    this.a = mgr;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
