package com.google.zxing.android;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on list type 3 does the same thing as a tap.
 */
class ItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final DownloadMgr downloadMgr;

  ItemLongClickListener(DownloadMgr mgr)
  {
    this.downloadMgr = mgr;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.downloadMgr.showFinishDialog(position, 3, this.downloadMgr);
    // Returning true takes the long press, so no tap follows it.
    return true;
  }
}
