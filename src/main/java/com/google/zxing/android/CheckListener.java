/*
 * Sets deleteFileToo whenever an option is checked; unchecking never clears it.
 */
package com.google.zxing.android;

import android.content.DialogInterface;

/**
 * Records in DownloadMgr.deleteFileToo that some option was checked.
 */
class CheckListener
  implements DialogInterface.OnMultiChoiceClickListener
{
  final DownloadMgr downloadMgr;

  CheckListener(DownloadMgr mgr)
  {
    this.downloadMgr = mgr;
  }

  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked)
  {
    if (isChecked)
      this.downloadMgr.deleteFileToo = true;
  }
}
