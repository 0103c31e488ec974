package com.google.zxing.android;

import android.content.DialogInterface;

/**
 * Records in DownloadMgr.ah that some option was checked.
 */
class n
  implements DialogInterface.OnMultiChoiceClickListener
{
  final DownloadMgr a;

  n(DownloadMgr mgr)
  {
    this.a = mgr;
  }

  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked)
  {
    // Unchecking never clears the flag, so any one check keeps it true.
    if (isChecked)
      this.a.ah = true;
  }
}
