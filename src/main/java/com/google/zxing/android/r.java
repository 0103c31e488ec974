package com.google.zxing.android;

import java.io.File;

final class r
  implements Runnable
{
  final DownloadMgr a;
  private String b;
  private File c;
  private int d;

  public r(DownloadMgr mgr, String url, File file, int type)
  {
    this.a = mgr;
    this.b = url;
    this.c = file;
    this.d = type;
  }

  @Override
  public void run()
  {
    as downloader = new as(this.a.getApplicationContext(), this.b, this.c, this.d, this.a.ak);
    this.a.ad = downloader.a;
    try
    {
      downloader.a(new s(this, downloader));
    }
    catch (Exception e)
    {
      this.a.a("Exception");
      e.printStackTrace();
    }
  }
}
