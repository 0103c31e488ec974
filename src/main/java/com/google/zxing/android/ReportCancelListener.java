/*
 * Dialog button listener whose click only dismisses the dialog and sends no report.
 */
package com.google.zxing.android;

import android.content.DialogInterface;

class ReportCancelListener
  implements DialogInterface.OnClickListener
{
  final DownloadMgr downloadMgr;

  ReportCancelListener(DownloadMgr mgr)
  {
    this.downloadMgr = mgr;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
