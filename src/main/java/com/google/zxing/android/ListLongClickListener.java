package com.google.zxing.android;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on list type 4 does the same thing as a tap.
 */
class ListLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final DownloadMgr downloadMgr;

  ListLongClickListener(DownloadMgr mgr)
  {
    this.downloadMgr = mgr;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.downloadMgr.showFinishDialog(position, 4, this.downloadMgr);
    // Returning true takes the long press, so no tap follows it.
    return true;
  }
}
