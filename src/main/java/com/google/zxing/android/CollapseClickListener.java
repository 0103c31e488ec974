package com.google.zxing.android;

import android.view.View;

/**
 * Sets V to false, then refreshes through h().
 */
public class CollapseClickListener
  implements View.OnClickListener
{
  final DownloadMgr a;

  public CollapseClickListener(DownloadMgr mgr)
  {
    this.a = mgr;
  }

  @Override
  public void onClick(View view)
  {
    // allDone is set first, because refreshCounts() reads it.
    this.a.allDone = false;
    this.a.refreshCounts();
  }
}
