/*
 * Opens DownloadMgr's finish dialog for the tapped position with list type 3, passing the manager
 * as the third argument.
 */
package com.google.zxing.android;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener
  implements AdapterView.OnItemClickListener
{
  final DownloadMgr downloadMgr;

  ItemClickListener(DownloadMgr mgr)
  {
    this.downloadMgr = mgr;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.downloadMgr.showFinishDialog(position, 3, this.downloadMgr);
  }
}
