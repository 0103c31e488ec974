package com.google.zxing.android;

import android.view.View;

/**
 * Sets V to true, then refreshes through h().
 */
public class ExpandClickListener
  implements View.OnClickListener
{
  final DownloadMgr a;

  public ExpandClickListener(DownloadMgr mgr)
  {
    this.a = mgr;
  }

  @Override
  public void onClick(View view)
  {
    // allDone is set first, because refreshCounts() reads it.
    this.a.allDone = true;
    this.a.refreshCounts();
  }
}
