package com.google.zxing.android;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping an item in list type 4 opens its item handler.
 */
class u
  implements AdapterView.OnItemClickListener
{
  final DownloadMgr a;

  u(DownloadMgr mgr)
  {
    this.a = mgr;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The position is passed as given, with list type 4 and the manager as context.
    DownloadMgr.access$3000(this.a, position, 4, this.a);
  }
}
