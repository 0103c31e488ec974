package com.google.zxing.android;

import android.content.DialogInterface;

/**
 * Sends the report of one finished file, with the reason chosen in the report dialog.
 */
class ReportClickListener
  implements DialogInterface.OnClickListener
{
  final DownloadMgr downloadMgr;
  private final int listType;
  private final int position;

  /**
   * listType picks the list (0 to 4), and position indexes into that list.
   */
  ReportClickListener(DownloadMgr mgr, int listType, int position)
  {
    this.downloadMgr = mgr;
    this.listType = listType;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // the list type selects which download list the clicked item belongs to
    switch (this.listType)
    {
    case 0:
      // Each case reports the clicked item's url and its path in the download folder. Only the list
      // read differs between cases.
      ResultReporter.report(3, DownloadMgr.appContext, ((DownloadItem)this.downloadMgr.todayItems.get(this.position)).url, DownloadMgr.downloadDir + ((DownloadItem)this.downloadMgr.todayItems.get(this.position)).name, null, null, "" + this.downloadMgr.reportReason);
      break;
    case 1:
      ResultReporter.report(3, DownloadMgr.appContext, ((DownloadItem)this.downloadMgr.yesterdayItems.get(this.position)).url, DownloadMgr.downloadDir + ((DownloadItem)this.downloadMgr.yesterdayItems.get(this.position)).name, null, null, "" + this.downloadMgr.reportReason);
      break;
    case 2:
      ResultReporter.report(3, DownloadMgr.appContext, ((DownloadItem)this.downloadMgr.weekItems.get(this.position)).url, DownloadMgr.downloadDir + ((DownloadItem)this.downloadMgr.weekItems.get(this.position)).name, null, null, "" + this.downloadMgr.reportReason);
      break;
    case 3:
      ResultReporter.report(3, DownloadMgr.appContext, ((DownloadItem)this.downloadMgr.monthItems.get(this.position)).url, DownloadMgr.downloadDir + ((DownloadItem)this.downloadMgr.monthItems.get(this.position)).name, null, null, "" + this.downloadMgr.reportReason);
      break;
    case 4:
      ResultReporter.report(3, DownloadMgr.appContext, ((DownloadItem)this.downloadMgr.earyItems.get(this.position)).url, DownloadMgr.downloadDir + ((DownloadItem)this.downloadMgr.earyItems.get(this.position)).name, null, null, "" + this.downloadMgr.reportReason);
      break;
    // A listType outside 0 to 4 dismisses the dialog and does nothing else.
    default:
      break;
    }
  }
}
