package com.google.zxing.android;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on list type 4 does the same thing as a tap.
 */
class ListLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final DownloadMgr a;

  ListLongClickListener(DownloadMgr mgr)
  {
    this.a = mgr;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.a.showFinishDialog(position, 4, this.a);
    // Returning true takes the long press, so no tap follows it.
    return true;
  }
}
