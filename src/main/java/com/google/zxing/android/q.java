package com.google.zxing.android;

import android.view.View;

/**
 * Sets V to false, then refreshes through h().
 */
public class q
  implements View.OnClickListener
{
  final DownloadMgr a;

  public q(DownloadMgr mgr)
  {
    this.a = mgr;
  }

  @Override
  public void onClick(View view)
  {
    // V must be set before h() runs, because h() is called right after it.
    this.a.V = false;
    this.a.h();
  }
}
