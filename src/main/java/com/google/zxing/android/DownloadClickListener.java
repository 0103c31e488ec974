package com.google.zxing.android;

import android.content.DialogInterface;

/**
 * Handles a choice in the dialog for one item of one of DownloadMgr's download lists.
 */
class DownloadClickListener
  implements DialogInterface.OnClickListener
{
  final DownloadMgr a;
  private final int b;
  private final int c;

  /**
   * listType picks the list (0 to 4), and position indexes into that list.
   */
  DownloadClickListener(DownloadMgr mgr, int listType, int position)
  {
    this.a = mgr;
    this.b = listType;
    this.c = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // the list type selects which download list the clicked item belongs to
    switch (this.b)
    {
    case 0:
      // Each case reports the clicked item's url and its path in the download folder. Only the list
      // read differs between cases.
      ResultReporter.report(3, DownloadMgr.appContext, ((DownloadItem)this.a.todayItems.get(this.c)).url, String.valueOf(DownloadMgr.downloadDir) + ((DownloadItem)this.a.todayItems.get(this.c)).name, null, null, "" + this.a.sortMode);
      break;
    case 1:
      ResultReporter.report(3, DownloadMgr.appContext, ((DownloadItem)this.a.yesterdayItems.get(this.c)).url, String.valueOf(DownloadMgr.downloadDir) + ((DownloadItem)this.a.yesterdayItems.get(this.c)).name, null, null, "" + this.a.sortMode);
      break;
    case 2:
      ResultReporter.report(3, DownloadMgr.appContext, ((DownloadItem)this.a.weekItems.get(this.c)).url, String.valueOf(DownloadMgr.downloadDir) + ((DownloadItem)this.a.weekItems.get(this.c)).name, null, null, "" + this.a.sortMode);
      break;
    case 3:
      ResultReporter.report(3, DownloadMgr.appContext, ((DownloadItem)this.a.monthItems.get(this.c)).url, String.valueOf(DownloadMgr.downloadDir) + ((DownloadItem)this.a.monthItems.get(this.c)).name, null, null, "" + this.a.sortMode);
      break;
    case 4:
      ResultReporter.report(3, DownloadMgr.appContext, ((DownloadItem)this.a.earyItems.get(this.c)).url, String.valueOf(DownloadMgr.downloadDir) + ((DownloadItem)this.a.earyItems.get(this.c)).name, null, null, "" + this.a.sortMode);
      break;
    // A listType outside 0 to 4 dismisses the dialog and does nothing else.
    default:
      break;
    }
  }
}
