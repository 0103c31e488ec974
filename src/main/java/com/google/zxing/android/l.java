package com.google.zxing.android;

import android.content.DialogInterface;

/**
 * Handles a choice in the dialog for one item of one of DownloadMgr's download lists.
 */
class l
  implements DialogInterface.OnClickListener
{
  final DownloadMgr a;
  private final int b;
  private final int c;

  /**
   * listType picks the list (0 to 4), and position indexes into that list.
   */
  l(DownloadMgr mgr, int listType, int position)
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
      // Each case passes the clicked item's L field and the DownloadMgr.ab prefix plus its B field
      // to av.a. Only the list read differs between cases.
      av.a(3, DownloadMgr.b, ((c)this.a.k.get(this.c)).L, String.valueOf(DownloadMgr.ab) + ((c)this.a.k.get(this.c)).B, null, null, "" + this.a.ai);
      break;
    case 1:
      av.a(3, DownloadMgr.b, ((c)this.a.l.get(this.c)).L, String.valueOf(DownloadMgr.ab) + ((c)this.a.l.get(this.c)).B, null, null, "" + this.a.ai);
      break;
    case 2:
      av.a(3, DownloadMgr.b, ((c)this.a.m.get(this.c)).L, String.valueOf(DownloadMgr.ab) + ((c)this.a.m.get(this.c)).B, null, null, "" + this.a.ai);
      break;
    case 3:
      av.a(3, DownloadMgr.b, ((c)this.a.n.get(this.c)).L, String.valueOf(DownloadMgr.ab) + ((c)this.a.n.get(this.c)).B, null, null, "" + this.a.ai);
      break;
    case 4:
      av.a(3, DownloadMgr.b, ((c)this.a.o.get(this.c)).L, String.valueOf(DownloadMgr.ab) + ((c)this.a.o.get(this.c)).B, null, null, "" + this.a.ai);
      break;
    // A listType outside 0 to 4 dismisses the dialog and does nothing else.
    default:
      break;
    }
  }
}
