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
    // V must be set before h() runs, because h() reads the flag it sets.
    this.a.allDone = true;
    this.a.refreshCounts();
  }
}
