package com.google.zxing.android;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on list type 3 does the same thing as a tap.
 */
class ItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final DownloadMgr a;

  ItemLongClickListener(DownloadMgr mgr)
  {
    this.a = mgr;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.a.showFinishDialog(position, 3, this.a);
    // Returning true takes the long press, so no tap follows it.
    return true;
  }
}
